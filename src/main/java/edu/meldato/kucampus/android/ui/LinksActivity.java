package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Url;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is for displaying the list of university links.
 */
public class LinksActivity extends Activity implements AdapterView.OnItemClickListener{
		
	/**
	 * Tag passed to every Logger call in this activity.
	 */
	private final static String TAG = LinksActivity.class.getCanonicalName();
	private ListView mListView = null;
	private ListView mListView_land_left = null;
	private ListView mListView_land_right = null;
	/**
	 * Holds the adapter created last; in landscape it ends up as the right-hand column's adapter,
	 * because filldataLand builds the left one first.
	 */
	private LinksAdaptor mListAdaptor = null;
	private ServiceCall mServiceThread = null;
	private FailureServiceCall mServiceFailureThread = null;
	/**
	 * List that clicks on the single portrait list index into; filldata sets it to the filtered
	 * list, so a row position maps straight to its Url.
	 */
	private List<Url> mUrl = null;
	private ImageView mProgressbar = null;
	private TextView mTxtNoData = null;
	private AnimationDrawable mProgressAnim = null;
	/**
	 * Chosen once in onCreate from the orientation and decides whether a response fills the single
	 * list or is split into two columns.
	 */
	private boolean mPotrait = true;
	/**
	 * Left and right halves of the filtered list, built by filterListLand and indexed directly by
	 * onItemClick for the two landscape lists.
	 */
	private List<Url> filteredListleft = null;
	private List<Url> filteredListright = null;
	/**
	 * Only set by initializeviewslandscape, so both stay null in portrait; showProgressBar and
	 * hideProgressBar rely on this to tell the layouts apart.
	 */
	private FrameLayout mLeft = null;
	private FrameLayout mRight = null;
	/**
	 * True while a request is pending. Being static, it is shared by every instance of this
	 * activity, so onNewIntent and a recreated instance see a request started by an earlier
	 * instance.
	 */
	private static boolean mActive = false;
	/**
	 * Last error text; it is kept through a configuration change so the error dialog can be shown
	 * again with the same message.
	 */
	private String mErrorMsgtoDisplay = null;
	/**
	 * Last successful response. Being static, it outlives the activity instance, so a recreated
	 * activity refills its lists from it without a new request.
	 */
	private static Url[] responseArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.i(TAG, "******** onCreate *********");
		// Any orientation but portrait, including undefined or square, takes the landscape layout.
		int orientation = getApplicationContext().getResources().getConfiguration().orientation;
		// Set while this activity exists and cleared again in onDestroy.
		Constants.ISLINKSOPENED = true;
		
		// Must come before the initialize methods, which look up their views by id in this layout.
		setContentView(R.layout.links);
		//Initializing the Views
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			initializeviewsportrait();
			mPotrait = true;
		}else{
			initializeviewslandscape();
			mPotrait = false;
		}
		if(Constants.SHOWLOGOUT){
			Utils.displayLogout(this);
		}
		
		// A retained object means the activity is being recreated after a configuration change;
		// the callbacks of the old instance are kept and pointed at this instance, so a response
		// still in flight updates the new views.
		if(getLastNonConfigurationInstance()!=null){
			ConfigurationData savedData = (ConfigurationData) getLastNonConfigurationInstance();
			mServiceThread = savedData.getServiceThread();
			mServiceThread.setUiBridge(this);
			mServiceFailureThread = savedData.getServiceThreadFailure();
			mServiceFailureThread.setUiBridge(this);
			mErrorMsgtoDisplay = savedData.getDatatodisplay();
			// The flag holds mActive as it was at retain time: a pending request only needs the
			// progress bar; otherwise the lists are rebuilt from the static responseArray for the
			// current orientation.
			if(savedData.isDialog()){
				showProgressBar();
			}else{
				if(getApplicationContext() != null ){
					if(responseArray != null){
						if(mPotrait){
							filldata(filterList(responseArray));
						}else{
							filterListLand(responseArray);
							filldataLand();
						}
					}
				}
			}
		}else {
			// Fresh start: new callbacks are bound to this instance, and a request is made only
			// when NetworkManager reports Wi-Fi; otherwise the error dialog is shown and no
			// request is made.
			mServiceThread = new ServiceCall();
			mServiceThread.setUiBridge(this);
			mServiceFailureThread = new FailureServiceCall();
			mServiceFailureThread.setUiBridge(this);	
			
			if (NetworkManager.isWifiAvailable(getApplicationContext())) {
				executeservice();
			} else {
				mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again"; 
				showErrorDialog("Please ensure your device is connected to the internet and try again");
			}
		}
		// Shown after the retained message is restored above, so the dialog shows it again.
		if(Constants.ISERRORDIALOG){
			Utils.displayErrDialog(this, mErrorMsgtoDisplay,true);
		}
		// The back image finishes with the same fade_in/top_to_bottom pair that onBackPressed
		// uses.
		ImageView imggoback = (ImageView)findViewById(R.id.imgaboutgoback) ;
		imggoback.setVisibility(View.VISIBLE);
		imggoback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);
			}
		});
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.i(TAG, "******** onNewIntent *********");
		overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out_fast);

		// A pending request from earlier is not doubled; only the progress bar is shown and that
		// request's callback will fill the lists.
		if(mActive){
			showProgressBar();
		}else {
			if (NetworkManager.isWifiAvailable(getApplicationContext())) {
				// Cleared only for a new fetch; without Wi-Fi the shown list stays clickable.
				mUrl = null;
				executeservice();
			} else {
				mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again"; 
				showErrorDialog("Please ensure your device is connected to the internet and try again");
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//Inflating the Menu Items
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.links_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//Handling the Menu Items
		Intent intent = new Intent();
		try {
			// Contacts and About are started with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
			// instance is brought forward; the open animation is applied only when that screen's
			// opened flag is false.
			switch (item.getItemId()) 
			{
				case R.id.menu_logout:
					Logger.i(TAG,"******** Logout Menu Clicked ********");
					Utils.displayLogout(this);
					break;
				case R.id.menu_contacts:
					Logger.i(TAG,"******** Contacts Menu Clicked ********");
					intent.setClass(getApplicationContext(), edu.meldato.kucampus.android.ui.ContactsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					Logger.i(TAG, "Constants.ISCONTACTSOPENED========> "+Constants.ISCONTACTSOPENED);
					if(!Constants.ISCONTACTSOPENED){
						overridePendingTransition(R.anim.bottom_to_top,R.anim.fade_out);
					}
					break;
				case R.id.menu_kaplan_about:
					Logger.i(TAG,"******** About Menu Clicked ********");
					intent.setClass(getApplicationContext(), edu.meldato.kucampus.android.ui.AboutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					if(!Constants.ISABOUTOPENED){
						overridePendingTransition(R.anim.bottom_to_top,R.anim.fade_out);
					}
					break;
				default:
					break;
			
			}
		} catch (ActivityNotFoundException e) {
			Logger.e(TAG, "Activity not found in Menu Activity", e);
		}
		// Returns true for every item, including unmatched ids, so the selection is always treated
		// as handled here.
		return true;
	}

	
	//Initializing the views
	private void initializeviewslandscape(){
		Logger.i(TAG, "************ initializeviewslandscape Started **********");
		mLeft = (FrameLayout) findViewById(R.id.flytlinksprgbarleft);
		mRight = (FrameLayout) findViewById(R.id.flytlinksprgbarright);
		
		mListView_land_left = (ListView) findViewById(R.id.lstlinksleft);//Listview
		mListView_land_right = (ListView) findViewById(R.id.lstlinksright);
		
		mProgressbar = (ImageView) findViewById(R.id.prgbarlinks);
        // The background is read back and cast to AnimationDrawable, so prg_bar_small must be an
        // animation drawable or this cast throws ClassCastException.
        mProgressbar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
        mProgressAnim = (AnimationDrawable) mProgressbar.getBackground();
        Logger.i(TAG, "************ initializeviewslandscape Ended **********");
	}
	/**
	 * Portrait uses one list plus a no-data text; mLeft and mRight stay null, which the progress
	 * bar methods check for.
	 */
	private void initializeviewsportrait() {
		Logger.i(TAG, "************ initializeviewsportrait Started **********");
		mListView = (ListView) findViewById(R.id.lstlinks);// Listview
		
		mProgressbar = (ImageView) findViewById(R.id.prgbarlinks);
        mProgressbar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
        mProgressAnim = (AnimationDrawable) mProgressbar.getBackground();
        mTxtNoData = (TextView) findViewById(R.id.txtlinksnodata);//Textview Nodata
        Logger.i(TAG, "************ initializeviewsportrait Ended **********");
	}
	/** Method for retaining the values of Listview and also the service references </br>
	 * */
	@Override
	public Object onRetainNonConfigurationInstance() {
		Logger.i(TAG, "************ initializeviewsportrait Started **********");
		// Only the callbacks, the pending flag and the error text are carried over; the list data
		// survives in the static responseArray instead.
		ConfigurationData dataToRetain = new ConfigurationData();
		dataToRetain.setServiceThread(mServiceThread);
		dataToRetain.setServiceThreadFailure(mServiceFailureThread);
		dataToRetain.setDialog(mActive);
		dataToRetain.setDatatodisplay(mErrorMsgtoDisplay);
		// The error dialog is dismissed before this instance goes away; onCreate shows it again
		// with the retained text when Constants.ISERRORDIALOG is set.
		Utils.dismissErrDialog(this);	
		Logger.i(TAG, "************ initializeviewsportrait Ended **********");
		return dataToRetain;
	}

	/**
	 * Caches a row's text view in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView txtlink;
	}
	
	/**
	 * Wraps the list it is given and reads it on every call, so the list must not change without
	 * notifyDataSetChanged; getCount throws if the list is null.
	 */
	private class LinksAdaptor extends BaseAdapter{
		private List<Url> mFilteredList = new ArrayList<Url>();
		private Context m_context;
		private LayoutInflater m_layoutInflater;
		private ViewHolder mviewHolder;
		public LinksAdaptor(Context context,List<Url> filteredList) {
			super();
			m_context = context;
			m_layoutInflater = LayoutInflater.from(m_context);
			mFilteredList = filteredList;
		}
		@Override
		public int getCount() {
			return mFilteredList.size();
		}
		@Override
		public Object getItem(int position) {
			return mFilteredList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}	
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			
			// Only new rows are inflated; recycled rows get their holder back from the tag, and
			// getView sets the text on every call.
			if(convertview == null){
				convertview = m_layoutInflater.inflate(R.layout.links_content, null);
				mviewHolder = new ViewHolder();
				mviewHolder.txtlink =(TextView)convertview.findViewById(R.id.txtlinkstxt);
				convertview.setTag(mviewHolder);
			}else{
				mviewHolder = (ViewHolder) convertview.getTag();
			}
			mviewHolder.txtlink.setText(mFilteredList.get(position).name);
			// The row's URL is also stored as the text view's tag, though onItemClick reads the
			// URL from the backing list, not from this tag.
			mviewHolder.txtlink.setTag(mFilteredList.get(position).fullyQualifiedUrl);
			return convertview;
		}
	}
	/** Method for showing the failure dialog</br>
	 * */
	private void showErrorDialog(String dataToDisplay) {
		// An error ends the request, so the pending flag is cleared before the dialog is shown.
		mActive = false;
		mErrorMsgtoDisplay=dataToDisplay;
		Utils.displayErrDialog(this, dataToDisplay,true);
	}
	/** Method for filling the data into the list and updating the view</br>
	 * */	
	private void filldata(List<Url> list) {
		Logger.i(TAG, "************ filldata for links Started **********");
		mActive = false;
		mUrl = list;
		if(mPotrait){
			mListView.setVisibility(View.VISIBLE);//show the list view
			mListAdaptor = new LinksAdaptor(this, mUrl);
			
			mListView.setAdapter(mListAdaptor);
			mListView.setOnItemClickListener(this);
			// Each call builds a new adapter for the current list, so the list view always shows
			// the latest response.
			mListAdaptor.notifyDataSetChanged();
		}else{
			Url[] responseArray = list.toArray(new Url[list.size()]);
			filterListLand(responseArray);
			filldataLand();
		}
        hideProgressBar();
        Logger.i(TAG, "************ filldata for links Ended **********");
	}
	
	private void filldataLand() {
		Logger.i(TAG, "************ filldataLand for links Started **********");
		mActive = false;
		mUrl = new ArrayList<Url>();
		// Each column gets its own adapter over its half; both lists share this activity as click
		// listener, and onItemClick tells them apart by the view id.
		mListAdaptor = new LinksAdaptor(this, filteredListleft);
		
		mListView_land_left.setAdapter(mListAdaptor);
		mListView_land_left.setOnItemClickListener(this);
		
		mUrl = new ArrayList<Url>();
		mListAdaptor = new LinksAdaptor(this, filteredListright);
		
		mListView_land_right.setAdapter(mListAdaptor);
		mListView_land_right.setOnItemClickListener(this);
		
		hideProgressBar();
		mListView_land_left.setVisibility(View.VISIBLE);
		mListView_land_right.setVisibility(View.VISIBLE);
		Logger.i(TAG, "************ filldataLand for links Ended **********");
	}
	/**
	 * Method for executing the service api
	 * */
	private void executeservice() {
		Logger.i(TAG, "************ executeservice for links Started **********");
		showProgressBar();
		if (NetworkManager.isWifiAvailable(getApplicationContext())) {
			// Set before the callbacks are registered, so a rotation or new intent during the
			// request treats it as pending.
			mActive = true;
			Url url = new Url();
			try {
				// Registers the success callback and then the failure callback on a new Url; any
				// exception is only logged.
				url.listAndCall(mServiceThread);
				url.callAfterFailure(mServiceFailureThread);
			} catch (Exception e) {
				Logger.e(TAG, "Exception in executeService Method", e);
			}
		} else {
			showErrorDialog("Please ensure your device is connected to the internet and try again");
		}
		Logger.i(TAG, "************ executeservice for links Ended **********");
	}

	/**
	 * Method for Filtering the list
	 * */	
	public void filterListLand(Url[] responseArray){
		Logger.i(TAG, "*********** filterListLand Started ***********");
		mActive = false;
		List<Url> filteredList = new ArrayList<Url>();
		filteredListleft = new ArrayList<Url>();
		filteredListright = new ArrayList<Url>();
	
		
		mUrl = new ArrayList<Url>();
		mUrl = Arrays.asList(responseArray);//Converting the array to List
		int pos = 0; 
		for (Url url : mUrl) {
			String name = url.name;
			// Names are compared ignoring case, and each response entry must have a non-null name
			// or equalsIgnoreCase throws NullPointerException.
			if (name.equalsIgnoreCase("payment")
			||(name.equalsIgnoreCase("youtube")
			|| (name.equalsIgnoreCase("facebook") 
			|| (name.equalsIgnoreCase("twitter") 
			|| (name.equalsIgnoreCase("forgot login") 
			|| (name.equalsIgnoreCase("not a student")
			|| (name.equalsIgnoreCase("itunes")
			|| (name.equalsIgnoreCase("ca privacy policy")
					)))))))) {
				// Excluded links are not shown
			} else {
				filteredList.add(url);
			}
		}
		int listsize = filteredList.size();
		
		// First half goes to the left list, the rest to the right list
		for (Url url : filteredList) {
			if(pos<(listsize/2)){
				filteredListleft.add(url);
			}else{
				filteredListright.add(url);
			}
			pos++;
		}
		Logger.i(TAG,
				"*********** filterListLand Ended ***********");
	}
	
	/**
	 * Method for Filtering the list
	 * */
	public List<Url> filterList(Url[] responseArray) {
		Logger.i(TAG, "*********** filterList Started ***********");
		List<Url> filteredList = new ArrayList<Url>();
		mUrl = Arrays.asList(responseArray);//Converting the array to List
		for (Url url : mUrl) {
			String name = url.name;
			if (name.equalsIgnoreCase("payment")
			||(name.equalsIgnoreCase("youtube")
			|| (name.equalsIgnoreCase("facebook") 
			|| (name.equalsIgnoreCase("twitter") 
			|| (name.equalsIgnoreCase("forgot login") 
			|| (name.equalsIgnoreCase("not a student")
			|| (name.equalsIgnoreCase("itunes")
			|| (name.equalsIgnoreCase("ca privacy policy")
					)))))))) {
				// Excluded links are not shown
			} else {
				Logger.i("Links", "Inside filtered List");
				filteredList.add(url);
			}
		}

		Logger.i(TAG,
				"*********** filterList Ended ***********");
		
		return filteredList;
	}
	
	/** Method for showing the ProgressBar</br>
	 * */	
	public void showProgressBar() {
		// Both frames exist only in landscape, so hiding them here hides the two columns while
		// loading.
		if (mLeft != null && mRight != null) {
			mLeft.setVisibility(FrameLayout.GONE);
			mRight.setVisibility(FrameLayout.GONE);
		}
		// Only the portrait list is hidden here; hideProgressBar does not show it again, and
		// filldata makes it visible.
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		mProgressbar.setVisibility(View.VISIBLE);
		loadAnimation(mProgressbar);
	}
	
	/** Method for hiding the ProgressBar</br>
	 * */	
	public void hideProgressBar() {
		if (mLeft != null && mRight != null){
			mLeft.setVisibility(FrameLayout.VISIBLE);
			mRight.setVisibility(FrameLayout.VISIBLE);
		}
		
		mProgressbar.setVisibility(View.GONE);
		stopAnimation(mProgressbar);
	}
	/**
	 * Starting is posted to the view's message queue, so it runs after the current lifecycle call
	 * rather than inside onCreate.
	 */
	private void loadAnimation(ImageView imageView) {
		
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				mProgressAnim.start();

			}
		});
	}
	private void stopAnimation(ImageView imageView) {
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				mProgressAnim.stop();
			}
		});
	}

	/**
	 * Handles a failed request: when the first element is a FailureMessage, its text goes to the
	 * error dialog of the bound activity; null, empty or other arrays are ignored and leave the
	 * progress bar as it is.
	 */
	private class FailureServiceCall implements Callback {
		private LinksActivity uiBridge;
		
		public void setInfo(AutogenousObject[] failure) {
			// isFinishing refers to the instance that created this callback, while the UI calls go
			// to uiBridge, which after a rotation is the newer instance.
			if (!isFinishing() && uiBridge != null) {
				if (failure != null && failure.length > 0) {
					Logger.i(TAG,"************** Response Received **************");
					if (failure[0] instanceof FailureMessage) {
						FailureMessage failureMessage = (FailureMessage) failure[0];
						if(getApplicationContext() != null ){
							uiBridge.showErrorDialog(failureMessage.toString());
							uiBridge.hideProgressBar();
						}
					}
				}
			}
		}
		
		public void setUiBridge(LinksActivity uiBridge) {
			this.uiBridge = uiBridge;
		}
	}
	/** Service call back method after successfully receiving response</br>
	 * */	
	private class ServiceCall implements Callback {
		private LinksActivity uiBridge;
		public void setUiBridge(LinksActivity uiBridge) {
			this.uiBridge = uiBridge;
		}	
		
		/**
		 * On a non-empty Url response, the array is saved in the static responseArray and shown in
		 * the bound activity's layout; a null or empty response shows the no-data text and clears
		 * the pending flag.
		 */
		public void setInfo(AutogenousObject[] response) {
			if (!isFinishing() && uiBridge != null) {
			if (response != null && response.length > 0) {				
					if (response[0] instanceof Url) {
						Logger.i(TAG, "*********** Response Received ***********");
						// Only the first element is checked, so this cast works only when the
						// array itself was created as a Url array.
						responseArray = (Url[]) response;
						if(uiBridge != null ){
							// mPotrait is read from uiBridge, the instance set most recently, which
							// may have another orientation than the one that created this callback.
							if(uiBridge.mPotrait ){
								// filterList runs on the creating instance and sets its mUrl;
								// filldata then sets the bound activity's own mUrl to the filtered
								// list.
								uiBridge.filldata(filterList(responseArray));
							}else{
								uiBridge.filterListLand(responseArray);
								uiBridge.filldataLand();
							}
						}
					}
				} else {
					// The no-data text only exists in the portrait layout
					if (uiBridge.mTxtNoData != null) {
						uiBridge.mTxtNoData.setVisibility(View.VISIBLE);
					}
					// mActive is static, so this clears the pending flag for every instance of the
					// activity.
					mActive = false;
					uiBridge.hideProgressBar();
				}
			}
		}
	}
	/**
	 * Listener for handling the click on Listview Item
	 * */
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long rowid) {
		Intent intent = new Intent();
		String url = null;
		// The clicked list is told apart by its view id, and position indexes the list behind that
		// view: mUrl for the portrait list, a half for each landscape column.
		switch (adapter.getId()) {
		case R.id.lstlinks:
			url = mUrl.get(position).fullyQualifiedUrl;
			break;
		case R.id.lstlinksleft :
			url = filteredListleft.get(position).fullyQualifiedUrl;
			break;
		case R.id.lstlinksright:
			url = filteredListright.get(position).fullyQualifiedUrl;
			break;
		default:
			break;
		}
		// url stays null when the view id matches no list or the entry has no URL; the user then
		// gets a short toast instead of the web screen.
		if(url!=null){
			intent.setClass(getApplicationContext(),KaplanWebActivity.class);
			intent.putExtra("url", url);//Passing the URL
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), "Unable to load URL", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Plain holder passed from onRetainNonConfigurationInstance to the next onCreate.
	 */
	private static class ConfigurationData {

		private ServiceCall serviceThread;
		private FailureServiceCall ServiceThreadFailure;
		private String datatodisplay;
		private boolean dialog;
		
		public ServiceCall getServiceThread() {
			return serviceThread;
		}
		public void setServiceThread(ServiceCall serviceThread) {
			this.serviceThread = serviceThread;
		}
		public FailureServiceCall getServiceThreadFailure() {
			return ServiceThreadFailure;
		}
		public void setServiceThreadFailure(FailureServiceCall serviceThreadFailure) {
			this.ServiceThreadFailure = serviceThreadFailure;
		}
		
		public boolean isDialog() {
			return dialog;
		}
		public void setDialog(boolean dialog) {
			this.dialog = dialog;
		}
		public String getDatatodisplay() {
			return datatodisplay;
		}
		public void setDatatodisplay(String datatodisplay) {
			this.datatodisplay = datatodisplay;
		}

	}
	
	@Override
	protected void onDestroy() {
		// Clears the opened flag set in onCreate before the activity is torn down.
		Constants.ISLINKSOPENED = false;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same close animation as the back image in onCreate.
		overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);
	}
	
}
