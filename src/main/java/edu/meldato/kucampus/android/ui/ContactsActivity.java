/*
 * Fetches a list of contacts and then a list of social links through the model layer, and renders
 * both as inflated header sections with clickable rows: one column in portrait, alternating left
 * and right columns in landscape. Control runs from onCreate through executeServicecontacts.
 * ServiceCallContacts stores the contacts in a static list and starts the links call.
 * ServiceCallLinks stores the links and calls displayUI or displayUI_Land, depending on the
 * orientation at that moment. The four callback objects outlive a rotation through
 * onRetainNonConfigurationInstance and are re-pointed at the new activity with setUiBridge. Each
 * row keeps its value in its tag and its kind in its content description, and the shared click
 * listener reads these to send mail, open a link or insert the contact into the device contacts
 * provider.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.Contact;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Phone;
import edu.meldato.kucampus.android.model.RollbackString;
import edu.meldato.kucampus.android.model.Url;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**************************************************************** 
 *
 **********************     Class: ContactsActivity   *******************************
 * 
 * Objective: Inflating contacts header,content layouts to display contacts details.
 * Getting UI data from the contacts and links service call callbacks.
 *
*****************************************************************/

public class ContactsActivity extends Activity {

	/**
	 * Static, so the last fetched links and contacts stay reachable from a rebuilt activity after
	 * rotation. Drawing happens only when both this and mContactList are non-null.
	 */
	private  static List<Url> mUrl = null;
	private static List<Contact> mContactList = null;
	/**
	 * These are the callback objects handed to the model layer. They are kept across configuration
	 * changes and re-pointed at the live activity, so they must stay fields rather than locals.
	 */
	private ServiceCallContacts mServiceThreadContacts = null;
	private ServiceCallLinks mServiceThreadLinks = null;
	private FailureServiceContacts mServiceThreadContactsFailure = null;
	private FailureServiceLinks mServiceThreadLinksFailure = null;
	/**
	 * Every inflate call overwrites these. They always point at the most recently inflated header
	 * or row, so a fill method must finish setting up a row before it inflates the next one.
	 */
	private LinearLayout mLytContactRow,mLytContactContentArea,
	mLytContactContentRows,mLytContactContentsRight,mLytContactContentsLeft;	
	/**
	 * mPrgContactPrgBar is bound by both orientation initializers, and showProgress and
	 * hideProgress rely on one of them having run.
	 */
	private ImageView mPrgContactPrgBar, mImgAddContact, mImgContactRowImg;
	private TextView mContactHeaderTxt, mTxtContactRowTitle, mTxtContactRowValue;
	private View mHeaderView,mContentView;
	/**
	 * Static count of landscape sections placed so far: an even value puts the next section in the
	 * left column and an odd value in the right. It grows once per contact and once for the links
	 * section.
	 */
	private static int mPosition = 0;
	/**
	 * Raw arrays taken from the callbacks. mContactList and mUrl are Arrays.asList views over
	 * them.
	 */
	private static Contact[] mContactArray = null;
	private static Url[] mLinksArray = null;
	private final String TAG = ContactsActivity.class.getCanonicalName();

	/**
	 * Animation Drawable object 
	 */
	private AnimationDrawable mProgressAnim = null;

	/** 
	 * Error message that has to be displayed to the user.
	 */
	private String mErrorMsgtoDisplay = null;
	/**
	 * True while a fetch is running. It is set just before executeServicecontacts and cleared by
	 * displayUI, displayUI_Land and showErrorDialog. It is retained as the dialog flag so that a
	 * rebuilt activity restarts the spinner.
	 */
	private static boolean mActive=false ;

	/** Following method is the initial triggered when a class has to be initialized.
	 * Initializing views,fetching the orientation.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView; the platform rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts);

		// Read once here to choose which containers get bound. The other orientation's containers
		// stay null, which is why onNewIntent null-checks each one.
		final int orientation = getApplicationContext().getResources().getConfiguration().orientation;
		// Global flag set here and cleared in onDestroy, so other screens can tell whether this
		// one is open.
		Constants.ISCONTACTSOPENED = true;
		
		// Created before any inflation, because inflateHeaderlayout and inflatecontentlayout
		// attach this same instance to every header and row.
		viewonclicklistener = new ViewOnClickListener();
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT){

			initializeviewsportrait();
		}
			
		else{

			initializeviewslandscape();
		}
			
		if(Constants.SHOWLOGOUT){
			Utils.displayLogout(this);
		}

		// Non-null only when the activity is rebuilt after a configuration change. It then holds
		// the ConfigurationData returned by onRetainNonConfigurationInstance.
		if(getLastNonConfigurationInstance() != null){

			final ConfigurationData savedData = (ConfigurationData)getLastNonConfigurationInstance();

			mServiceThreadContacts = savedData.getServiceThreadContacts();
			// Re-pointing each callback at this instance lets a response that arrives after
			// rotation reach the live views. For the links callback, setUiBridge also redraws at
			// once if its response has already been handled.
			mServiceThreadContacts.setUiBridge(this);

			mServiceThreadLinks = savedData.getServiceThreadLinks();
			mServiceThreadLinks.setUiBridge(this);

			mServiceThreadContactsFailure = savedData.getFailureServiceThreadContacts();
			mServiceThreadContactsFailure.setUiBridge(this);

			mServiceThreadLinksFailure = savedData.getFailureServiceThreadLinks();
			mServiceThreadLinksFailure.setUiBridge(this);

			mErrorMsgtoDisplay = savedData.getDatatodisplay();
			// The retained dialog flag is mActive as it stood at rotation. True means the fetch
			// was still running, so the spinner is started again.
			if(savedData.isDialog())
			showProgress();
			
		}else{

			// First start: fresh callbacks, each bound to this instance before any request is
			// made.
			mServiceThreadContacts = new ServiceCallContacts();
			mServiceThreadLinks= new ServiceCallLinks ();
			mServiceThreadContactsFailure = new FailureServiceContacts();
			mServiceThreadLinksFailure = new FailureServiceLinks();

			mServiceThreadContacts.setUiBridge(this);
			mServiceThreadLinks.setUiBridge(this);
			mServiceThreadContactsFailure.setUiBridge(this);
			mServiceThreadLinksFailure.setUiBridge(this);
			// Only Wi-Fi availability is checked. Without it no request is made, and the message
			// is stored so onRetainNonConfigurationInstance can carry it to the next instance.
			if (NetworkManager.isWifiAvailable(getApplicationContext())) {
				mActive=true;
				executeServicecontacts();
			} else {
				mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again";
				Utils.displayErrDialog(this,"Please ensure your device is connected to the internet and try again", false);	
			}

		}
		// Shown after the retained message is restored above, so the dialog shows it again.
		if(Constants.ISERRORDIALOG){
			Utils.displayErrDialog(this, mErrorMsgtoDisplay,true);
		}

		// The back image closes the screen with the same animation pair used in onBackPressed.
		ImageView imggoback = (ImageView) findViewById(R.id.imgaboutgoback);		
		imggoback.setVisibility(View.VISIBLE);
		imggoback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {		
				ContactsActivity.this.finish();
				overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);				
			}
			
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an existing instance is brought back with a new intent. If a fetch is still
		// running, only the spinner is shown again. Otherwise the containers bound for the current
		// orientation are emptied and both lists are fetched again.
		super.onNewIntent(intent);
				overridePendingTransition(R.anim.bottom_to_top , R.anim.fade_out_fast);
				if(mActive){
					showProgress();
				}else{
					if (NetworkManager.isWifiAvailable(getApplicationContext())) {
						if(mLytContactContentArea != null){
							mLytContactContentArea.removeAllViews();
							mLytContactContentArea.requestLayout();
						}
						
						if(mLytContactContentsLeft != null){
							
							mLytContactContentsLeft.removeAllViews();
							mLytContactContentsLeft.requestLayout();
							
						}
						
						
						if(mLytContactContentsRight != null){
							mLytContactContentsRight.removeAllViews();
							mLytContactContentsRight.requestLayout();
							}
									
					// Clearing both lists keeps displayUI from drawing stale data before both new
					// responses have been stored.
					mContactList = null;
					mUrl = null;		
					mActive=true;
					executeServicecontacts();
				} else {
					mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again";
					Utils.displayErrDialog(this,"Please ensure your device is connected to the internet and try again", false);	
				}

				}
		
	}

	/**
	 * Method to inflate the subtabs using ActionBar menu.
	 * @param menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contacts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Method will be called on click of an item in Menu.
	 * Starting a corresponding activity.
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final Intent intent= new Intent();
		try{
			// Each case reports the event as handled. Ids with no case fall through and still
			// return true.
			switch (item.getItemId()) {

			case R.id.menu_logout:

				Logger.i(TAG, "******** Logout Menu Clicked ********");
				Utils.displayLogout(this);

				break;
			case R.id.menu_kaplan_about:
				
				Logger.i(TAG, "******** About Menu Clicked ********");			
				intent.setClass(getApplicationContext(), AboutActivity.class);
				startActivity(intent);
				// The opening transition is applied only while the global flag says the About
				// screen is not already open. The same rule holds for Links below.
				if(!Constants.ISABOUTOPENED){				
				overridePendingTransition(R.anim.bottom_to_top , R.anim.fade_out);
				}
			    break;

			case R.id.menu_links:

				Logger.i(TAG, "******** Links Menu Clicked ********");
				intent.setClass(getApplicationContext(), LinksActivity.class);
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LinksActivity instance forward
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if(!Constants.ISLINKSOPENED){
				overridePendingTransition(R.anim.bottom_to_top , R.anim.fade_out);
				}
				break;
			}
		}catch(ActivityNotFoundException anfe){
			Logger.e(TAG, "Activity not found in Menu Activity",anfe);
		}
		return true;

	}
	/**
	 * Method to retain the data when there is a configuration change.
	 */
	public Object onRetainNonConfigurationInstance() {

		Logger.i(TAG,"*********** onRetainNonConfigurationInstance Started **************");
		// Packs the callbacks, the fetch-in-progress flag and the current error text. The object
		// returned here is what getLastNonConfigurationInstance hands to the next onCreate.
		final ConfigurationData dataToRetain = new ConfigurationData();
		dataToRetain.setServiceThreadContacts(mServiceThreadContacts);
		dataToRetain.setServiceThreadLinks(mServiceThreadLinks);
		dataToRetain.setFailureServiceThreadContacts(mServiceThreadContactsFailure);
		dataToRetain.setFailureServiceThreadLinks(mServiceThreadLinksFailure);
		dataToRetain.setDialog(mActive);
		dataToRetain.setDatatodisplay(mErrorMsgtoDisplay);
		// The error dialog tied to this instance is dismissed before the instance goes away; the
		// next onCreate is responsible for showing it again.
		Utils.dismissErrDialog(this);
		Logger.i(TAG,"*********** onRetainNonConfigurationInstance Ended **************");

		return dataToRetain;

	}

	/**
	 *  Method to initialize views for Landscape view.
	 */
	private void initializeviewslandscape(){
		Logger.i(TAG,"*********** initializeviewslandscape Started **************");

		mPrgContactPrgBar = (ImageView)findViewById(R.id.prgbarcontacts);
		// The background is set from the drawable resource and then read back and cast. The cast
		// works only if that resource is an animation drawable, otherwise a ClassCastException is
		// thrown.
		mPrgContactPrgBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		mProgressAnim = (AnimationDrawable)mPrgContactPrgBar.getBackground();
		// Landscape binds only the two column containers, so mLytContactContentArea stays null in
		// this orientation.
		mLytContactContentsLeft=(LinearLayout)findViewById(R.id.lytcontactscontentleft);
		mLytContactContentsRight=(LinearLayout)findViewById(R.id.lytcontactscontentright);
		
		Logger.i(TAG,"*********** initializeviewslandscape Ended **************");
	}

	/**
	 *  Method to initialize views for portrait view.
	 */
	private void initializeviewsportrait(){
		
		Logger.i(TAG,"*********** initializeviewsportrait Started **************");
		// Portrait binds the single content area, so the two column containers stay null.
		mLytContactContentArea = (LinearLayout)findViewById(R.id.lytcontactcontentarea);	
		mPrgContactPrgBar = (ImageView)findViewById(R.id.prgbarcontacts);
		mPrgContactPrgBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		mProgressAnim = (AnimationDrawable)mPrgContactPrgBar.getBackground();		
		
		Logger.i(TAG,"*********** initializeviewsportrait Ended **************");
	}

	/**
	 * Making service calls for contacts.
	 */
	private void executeServicecontacts(){

		// The spinner starts first. A new Contact is then given the success callback through
		// listAndCall and the failure callback through callAfterFailure, and the result comes back
		// through those objects rather than as a return value.
		showProgress();
		try{
			Logger.i(TAG,"*********** executeServicecontacts Started **************");
			final Contact contact= new Contact();
			contact.listAndCall(mServiceThreadContacts);
			contact.callAfterFailure(mServiceThreadContactsFailure);
			Logger.i(TAG,"*********** executeServicecontacts Ended **************");

		}catch(Exception e){
			// Any exception is only logged. The spinner keeps running, and mActive keeps whatever
			// value the caller set.
			Logger.i(TAG, "Exception in execute service method"+e.getMessage());
		}
	}

	/**
	 * Making service calls for links.
	 */
	private void executeServicelinks() {

		// Reached from ServiceCallContacts, so the links request is only made after a contacts
		// response.
		showProgress();
		try {
			Logger.i(TAG,"*********** executeServicelinks Started **************");
			final Url url = new Url();
			url.listAndCall(mServiceThreadLinks);
			url.callAfterFailure(mServiceThreadLinksFailure);
			Logger.i(TAG,"*********** executeServicelinks Ended **************");
		} catch (Exception e) {
			Logger.i(TAG, "Exception in execute service method" + e.getMessage());
		}

	}

	/**
	 *  Starting the animation of the progress bar
	 */
	private void showProgress() {
		Logger.i(TAG, "Progress Started");
		mPrgContactPrgBar.setVisibility(View.VISIBLE);
		// The start is posted to the view's queue instead of running at once, so it runs after the
		// current pass, which during onCreate is still building the layout.
		loadAnimation(mPrgContactPrgBar);
	}

	/**
	 *  Ending the animation of the progress bar
	 */
	private void hideProgress() {
		Logger.i(TAG, "Progress Ended");
		// The view is hidden immediately. The stop is posted like the start, and since posted
		// runnables run in order, it comes after any start that is already queued.
		mPrgContactPrgBar.setVisibility(View.GONE);
		stopAnimation(mPrgContactPrgBar);
	}

	/**
	 *  Starting the animation of the progress bar on the view's UI thread.
	 * @param imgview
	 */
	private void loadAnimation(ImageView imgview) {

		imgview.post(new Runnable() {

			public void run() {

				mProgressAnim.start();
			}
		});
	}

	/**
	 *  Stopping the animation of the progress bar
	 * @param imgview
	 */
	private void stopAnimation(ImageView imgview) {

		imgview.post(new Runnable() {

			public void run() {

				mProgressAnim.stop();
			}
		});

	}

	/**
	 * Method to invoke the Call functionality
	 * @param value of the phone number
	 */
	public void call(String value){
		// The value is appended to the tel: scheme unchanged. ACTION_CALL places the call directly
		// and needs the CALL_PHONE permission.
		startActivity( new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+value)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));		
	}

	/**
	 * Method to invoke corresponding Url
	 * @param value of the url
	 */
	public void invokeURL(String value){

		Intent intent= new Intent();
		try{
			Logger.i(TAG, "**** call specified url Started ****");		

			// The target URL goes into the "url" extra for the web activity. Only
			// ActivityNotFoundException is caught.
			intent.setClass(getApplicationContext(), KaplanWebActivity.class);		
			intent.putExtra("url", value);
			startActivity(intent);

			Logger.i(TAG, "**** call specified url Ended ****");
		}catch(android.content.ActivityNotFoundException anfe){
			Logger.e(TAG, "Exception in invokeURL method - Activty not found exception", anfe);
		}
	}

	/**
	 * Sending an e-mail to the given address
	 * @param value of e-mailAddress
	 */
	public void sendEmail(String value){
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			Logger.i(TAG, "**** send email started ****");
			// The same "plain/text" type is used for the handler query and for the chooser. When
			// no activity matches, an error dialog is shown instead.
			emailIntent.setType("plain/text");
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, 0);
			if(activities.size() > 0){
				// EXTRA_EMAIL expects an array of recipients, so the single address is wrapped.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { value });
				this.startActivity(Intent.createChooser(emailIntent, 
						getApplicationContext().getResources().getString(R.string.sendmaildialogmsg)));
			} else 
				Utils.displayErrDialog(this, getApplicationContext().getResources().getString(R.string.sendmailerrordialogmsg),false);
			Logger.i(TAG, "**** send email ended ****");
		} catch (android.content.ActivityNotFoundException anfe) {
			Logger.e(TAG, "Exception in send method", anfe);
		}

	}
	/**
	 * Method to do respective functionality on click of view.
	 * @param view
	 */
	public void doMethod(View view) {

		// String.valueOf turns a null tag into the text "null". The content description is one of
		// "phone", "email" or "url", as set by the fill methods.
		final String value = String.valueOf(view.getTag());
		final String content = (String)view.getContentDescription();

		// Matching ignores case. Rows marked "phone" take no action here; only "email" and "url"
		// rows dispatch.
		if(!content.equalsIgnoreCase("phone")) {
			if(content.equalsIgnoreCase("email")){
					sendEmail(value);
			}	else if(content.equalsIgnoreCase("url")) {
					invokeURL(value);
			}
		}  
	}
	/**
	 *  Method to fill contacts data into the portrait layout
	 * @param contact
	 */
	private void fillContacts(List<Contact> contact) {
		// The list must be non-null, because its size is read here, before the null check further
		// down.
		final int contactListSize = contact.size();
		List<String> headerlist = new ArrayList<String>();
		List<String> contentlist = new ArrayList<String>();
		List<String> ttlelist = new ArrayList<String>();

		try {

			if (contact != null) {
				if (contact.size() > 0) {

					/*
					 * Get all data like contact type from list
					 */
					for (int i = 0; i < contactListSize; i++) {

						final Contact contactobj = contact.get(i);

						String contacttype = contactobj.contactType;

						if(contacttype != null){

							inflateHeaderlayout();

							String headertxt = contacttype ;

							mContactHeaderTxt.setText(headertxt);
							mContactHeaderTxt.setTag(headertxt);
							// The whole Contact is stored on the add button, so addcontacts can
							// read it back from the clicked view.
							mImgAddContact.setTag(contactobj);
							mLytContactContentArea.addView(mHeaderView);
						}

						/* Get Phone & Phone Number for each contact type
						 * from list
						 */
						final List<Phone> phoneList = Arrays.asList(contactobj.Phones);
						final int phonelistsize = phoneList.size();

						if(phoneList != null){
							if(phonelistsize > 0 )	{
								for (int j = 0; j < phonelistsize; j++) {
									RollbackString phoneno = phoneList.get(j).number;
									RollbackString phonetype = phoneList.get(j).phoneType;

									// Normalizes the label. A type matching the home string
									// becomes exactly that string, and anything else becomes the
									// phone string; for example "Mobile" is shown with the phone
									// label. setValue acts on the object held by the Phone itself.
									if (phonetype.toString().equalsIgnoreCase(getString(R.string.home))){
										phonetype.setValue(getString(R.string.home));
									} else if(phonetype.toString().equalsIgnoreCase(getString(R.string.phone))){
										phonetype.setValue(getString(R.string.phone));
									} else {
										phonetype.setValue(getString(R.string.phone));
									}

									// A row is drawn only when a number is present.
									if (phoneno != null && phonetype != null) {

										inflatecontentlayout();
										// The RollbackString objects are passed straight to
										// setText, which accepts only CharSequence, so both must
										// be CharSequence instances.
										mTxtContactRowTitle.setText(phonetype);
										mTxtContactRowValue.setText(phoneno);
										mLytContactRow.setTag(phoneno);
										mLytContactRow.setContentDescription("phone");
										// Each row is preceded by a divider, so a section reads
										// header, divider, row, divider, row.
										mLytContactContentRows.addView(drawdividerline());
										mLytContactContentRows.addView(mContentView);

									}

								}								
							}
						}					


						/* Get Email Address for each contact type
						 * from list
						 */
						final List<String> emaillist = Arrays.asList(contactobj.EmailAddresses);
						final int emaillistsize = emaillist.size();

						if(emaillist != null){
							if(emaillistsize > 0 )	{

								String emailtitle = getString(R.string.email);

								for (int k = 0; k < emaillistsize; k++) {

									String emailid = emaillist.get(k).toString();

									if(emailid != null){

										inflatecontentlayout();
										mTxtContactRowTitle.setText(emailtitle);
										mTxtContactRowValue.setText(emailid);
										mLytContactRow.setTag(emailid);
										mLytContactRow.setContentDescription("email");
										// Icon, tag and content description are set on the row
										// image as well as on the row, so tapping either one
										// reaches doMethod with the same address.
										mImgContactRowImg.setBackgroundResource(R.drawable.mailbtn);
										mImgContactRowImg.setTag(emailid);
										mImgContactRowImg.setContentDescription("email");
										mLytContactContentRows.addView(drawdividerline());
										mLytContactContentRows.addView(mContentView);
									}				

								}
							}
						}

						// Get URL for each contact type from list
						final List<Url> urllist = Arrays.asList(contactobj.Urls);

						if(urllist != null){

							if(urllist.size() > 0 ){

								String urltitle = getString(R.string.url);
								// Only the first Url of the contact is shown, however many there
								// are.
								String link = urllist.get(0).fullyQualifiedUrl;		

								if(link != null){

									inflatecontentlayout();
									mTxtContactRowTitle.setText(urltitle);
									mTxtContactRowValue.setText(link);
									mLytContactRow.setTag(link);
									mLytContactRow.setContentDescription("url");
									mImgContactRowImg.setBackgroundResource(R.drawable.webbtn);
									mImgContactRowImg.setTag(link);
									mImgContactRowImg.setContentDescription("url");
									mLytContactContentRows.addView(drawdividerline());
									mLytContactContentRows.addView(mContentView);

									//no phones and no email addresses, hides the add contact button
									if (phoneList.size() <= 0 && emaillist.size() <= 0) {
										mImgAddContact.setVisibility(View.GONE);
									}

								}

							}

						}				

					}

				}
			}
		} catch (IndexOutOfBoundsException ioobe) {
			// Only IndexOutOfBoundsException is caught, so the rows added before the failure stay
			// on screen.
			Logger.e(TAG,"Exception in fill data method - Index out of bound exeption", ioobe);
		}

	}

	/**
	 *  Method inflating contacts_header layout
	 */
	public  void inflateHeaderlayout(){

		Logger.i(TAG, "**** inflateHeaderlayout Started ****");
		// Inflated without a parent. The view is attached later, when a fill method calls addView.
		mHeaderView =getLayoutInflater().inflate(R.layout.contacts_header, null);
		mContactHeaderTxt = (TextView)mHeaderView.findViewById(R.id.txtcontactsheader);
		mImgAddContact	= (ImageView)mHeaderView.findViewById(R.id.imgcontactsadd);
		mLytContactContentRows = (LinearLayout)mHeaderView.findViewById(R.id.lytcontactrows);
		// Every header's add button shares the one listener, which tells the buttons apart by view
		// id.
		mImgAddContact.setOnClickListener(viewonclicklistener);		
	
		Logger.i(TAG, "**** inflateHeaderlayout Ended ****");
	}

	/**
	 *  Method inflating contact_content layout
	 */
	public void inflatecontentlayout(){

		Logger.i(TAG, "**** inflatecontentlayout Started ****");
		// A new row on every call. Both the row layout and its image get the listener, and the
		// view id decides what a click does.
		mContentView = getLayoutInflater().inflate(R.layout.contact_content, null);
		mLytContactRow = (LinearLayout)mContentView.findViewById(R.id.lytcontactscontent);
		mTxtContactRowTitle =(TextView)mContentView.findViewById(R.id.txtcontactstitle);
		mTxtContactRowValue =(TextView)mContentView.findViewById(R.id.txtcontactsvalue);
		mImgContactRowImg =(ImageView)mContentView.findViewById(R.id.imgcontactscontentimg); 
		mImgContactRowImg.setOnClickListener(viewonclicklistener);
		mLytContactRow.setOnClickListener(viewonclicklistener);
	
		Logger.i(TAG, "**** inflatecontentlayout Ended ****");
	}

	/**
	 *  Method drawing dividing line for views.
	 * @return ImageView
	 */
	public ImageView drawdividerline(){
		
		ImageView separatorview = new ImageView(this);
		// Full width with its natural height, so the line drawable spans the container.
		separatorview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		separatorview.setBackgroundResource(R.drawable.horizontalline);
		
		return separatorview;
	}
	
	/**
	 * Method to display UI in Landscape orientation
	 */
	public void displayUI_Land(){
		Logger.i(TAG,"****** displayUI_Land Started **********");
		// The flag is cleared even when one list is still missing. In that case nothing is drawn
		// and the spinner keeps running.
		mActive=false;
		if(mContactList != null && mUrl != null){

				fillContacts_Land(mContactList);
				fillLinks_Land(mUrl);
			hideProgress();	
		}
		Logger.i(TAG,"****** displayUI_Land Ended **********");
	}


	private void fillContacts_Land(List<Contact> contact) {
		Logger.i(TAG,"****** fillContacts_Land Started **********");
		// As in fillContacts, the list must be non-null because its size is read before the checks
		// below.
		final int contactListSize = contact.size();
		List<String> headerlist = new ArrayList<String>();
		List<String> contentlist = new ArrayList<String>();
		List<String> ttlelist = new ArrayList<String>();

		if(contact != null){
		try {

			if (contact != null) {
				if (contact.size() > 0) {

					/*
					 * Get all data like contact type from list
					 */
					for (int i = 0; i < contactListSize; i++) {
						boolean left;
						// The side comes from the parity of the static counter, which is read
						// before it is incremented. Starting from 0 with three contacts, they go
						// left, right, left, and the links section then lands right at position 3.
						if(mPosition % 2 == 0){
							left=true;
						}else{
							left=false;
						}
						mPosition++;
					

						final Contact contactobj = contact.get(i);

						String contacttype = contactobj.contactType;

						if(contacttype != null){

							inflateHeaderlayout();

							String headertxt = contacttype ;

							mContactHeaderTxt.setText(headertxt);
							mContactHeaderTxt.setTag(headertxt);
							mImgAddContact.setTag(contactobj);
							// Only the header is placed in a column. Its rows go into the header's
							// own rows container, so they follow it in the same column.
							if(left){
							mLytContactContentsLeft.addView(mHeaderView);
							}else{
							mLytContactContentsRight.addView(mHeaderView);
							}
						}

						/* Get Phone & Phone Number for each contact type
						 * from list
						 */
						final List<Phone> phoneList = Arrays.asList(contactobj.Phones);
						final int phonelistsize = phoneList.size();

						if(phoneList != null){
							if(phonelistsize > 0 )	{
								for (int j = 0; j < phonelistsize; j++) {
									RollbackString phoneno = phoneList.get(j).number;
									RollbackString phonetype = phoneList.get(j).phoneType;

									if (phonetype.toString().equalsIgnoreCase(getString(R.string.home))){
										phonetype.setValue(getString(R.string.home));
									} else if(phonetype.toString().equalsIgnoreCase(getString(R.string.phone))){
										phonetype.setValue(getString(R.string.phone));
									} else {
										phonetype.setValue(getString(R.string.phone));
									}

									if (phoneno != null && phonetype != null) {

										inflatecontentlayout();
										mTxtContactRowTitle.setText(phonetype);
										mTxtContactRowValue.setText(phoneno);
										mLytContactRow.setTag(phoneno);
										mLytContactRow.setContentDescription("phone");
										mLytContactContentRows.addView(drawdividerline());
										mLytContactContentRows.addView(mContentView);

									}

								}								
							}
						}					


						/* Get Email Address for each contact type
						 * from list
						 */
						final List<String> emaillist = Arrays.asList(contactobj.EmailAddresses);
						final int emaillistsize = emaillist.size();

						if(emaillist != null){
							if(emaillistsize > 0 )	{

								String emailtitle = getString(R.string.email);

								for (int k = 0; k < emaillistsize; k++) {

									String emailid = emaillist.get(k).toString();

									if(emailid != null){

										inflatecontentlayout();
										mTxtContactRowTitle.setText(emailtitle);
										mTxtContactRowValue.setText(emailid);
										mLytContactRow.setTag(emailid);
										mLytContactRow.setContentDescription("email");
										mImgContactRowImg.setBackgroundResource(R.drawable.mailbtn);
										mImgContactRowImg.setTag(emailid);
										mImgContactRowImg.setContentDescription("email");
										mLytContactContentRows.addView(drawdividerline());
										mLytContactContentRows.addView(mContentView);
									}				

								}
							}
						}

						// Get URL for each contact type from list
						final List<Url> urllist = Arrays.asList(contactobj.Urls);

						if(urllist != null){

							if(urllist.size() > 0 ){

								String urltitle = getString(R.string.url);
								String link = urllist.get(0).fullyQualifiedUrl;		

								if(link != null){

									inflatecontentlayout();
									mTxtContactRowTitle.setText(urltitle);
									mTxtContactRowValue.setText(link);
									mLytContactRow.setTag(link);
									mLytContactRow.setContentDescription("url");
									mImgContactRowImg.setBackgroundResource(R.drawable.webbtn);
									mImgContactRowImg.setTag(link);
									mImgContactRowImg.setContentDescription("url");
									mLytContactContentRows.addView(drawdividerline());
									mLytContactContentRows.addView(mContentView);

									//no phones and no email addresses, hides the add contact button
									if (phoneList.size() <= 0 && emaillist.size() <= 0) {
										mImgAddContact.setVisibility(View.GONE);
									}

								}

							}

						}				

					}

				}
			}
		} catch (IndexOutOfBoundsException ioobe) {
			Logger.e(TAG,"Exception in fill data method - Index out of bound exeption", ioobe);
		}
		}
		Logger.i(TAG,"****** fillContacts_Land Ended **********");
	}
	


	/**
	 * The links section takes the next column slot after the contacts, using the same parity rule.
	 */
	private void fillLinks_Land(List<Url> responseArray) {
		
		Logger.i(TAG,"****** fillLinks_Land Started **********");
		try{
			boolean left;
			if(mPosition % 2 == 0){
				left=true;
			}else{
				left=false;
			}
			mPosition++;
			inflateHeaderlayout();

			final String headertxt="Kaplan Social Networking";
			// Links are not a contact, so the add button is hidden on this header.
			mImgAddContact.setVisibility(View.GONE);
			mContactHeaderTxt.setText(headertxt);
			mContactHeaderTxt.setTag(headertxt);
			if(left){
			mLytContactContentsLeft.addView(mHeaderView);
			}else{
			mLytContactContentsRight.addView(mHeaderView);
			}
			if(responseArray != null){

				if(responseArray.size() > 0 ){

					for(int i=0; i<responseArray.size();i++){

						final String linktitle=responseArray.get(i).name;
						final String link = responseArray.get(i).fullyQualifiedUrl;

						// Only names matching one of three string resources, ignoring case,
						// produce a row, each with its own icon. Any other name is skipped. Only
						// the title text is set; the link lives in both tags, marked "url", so a
						// tap opens the web activity.
						if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.facebook))){									

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.facebook));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.facebookicon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}else if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.twitter))){

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.twitter));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.twittericon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}else if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.youtube))){

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.youtube));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.youtubeicon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}

					}

				}

			}

		}catch (IndexOutOfBoundsException ioobe) {
			Logger.e(TAG,"Exception in fill data method - Index out of bound exeption", ioobe);
		}
		Logger.i(TAG,"****** fillLinks_Land Ended **********");
	}

	/**
	 * Method to fill Social network links details
	 */
	private void fillLinks(List<Url> responseArray) {		
		Logger.i(TAG,"****** fillLinks Started **********");
		try{
			// Portrait version: the links header is appended to the single content area after all
			// contact sections.
			inflateHeaderlayout();

			final String headertxt="Kaplan Social Networking";
			mImgAddContact.setVisibility(View.GONE);
			mContactHeaderTxt.setText(headertxt);
			mContactHeaderTxt.setTag(headertxt);
			mLytContactContentArea.addView(mHeaderView);

			if(responseArray != null){

				if(responseArray.size() > 0 ){

					for(int i=0; i<responseArray.size();i++){

						final String linktitle=responseArray.get(i).name;
						final String link = responseArray.get(i).fullyQualifiedUrl;

						if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.facebook))){									

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.facebook));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.facebookicon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}else if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.twitter))){

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.twitter));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.twittericon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}else if(linktitle!=null && linktitle.equalsIgnoreCase(getString(R.string.youtube))){

							inflatecontentlayout();
							mTxtContactRowTitle.setText(getString(R.string.youtube));
							mLytContactRow.setTag(link);
							mLytContactRow.setContentDescription("url");
							mImgContactRowImg.setBackgroundResource(R.drawable.youtubeicon);
							mImgContactRowImg.setTag(link);
							mImgContactRowImg.setContentDescription("url");
							mLytContactContentRows.addView(drawdividerline());
							mLytContactContentRows.addView(mContentView);
						}

					}

				}

			}

		}catch (IndexOutOfBoundsException ioobe) {
			Logger.e(TAG,"Exception in fill data method - Index out of bound exeption", ioobe);
		}
		Logger.i(TAG,"****** fillLinks Ended **********");
	}


	/**
	 * Method to display UI in Portrait Orientation.
	 */
	private void displayUI() {		
		Logger.i(TAG,"****** displayUI Started **********");	
		mActive=false;
		// Same gate as the landscape version: both lists must be stored before anything is drawn
		// and the spinner is stopped.
		if(mContactList != null && mUrl != null){

			fillContacts(mContactList);
			fillLinks(mUrl);
			hideProgress();
		}
		Logger.i(TAG,"****** displayUI Ended **********");
	}

	/**
	 * Method for adding contact to contact list
	 */
	public void addcontacts(View view){
		Logger.i(TAG,"****** addcontacts Started **********");
		// The operations are applied as one batch. rawContactInsertIndex is 0 because the list is
		// still empty, and each data insert back-references operation 0, so the new raw contact's
		// id becomes its RAW_CONTACT_ID.
		final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int rawContactInsertIndex = ops.size();
		List<String> headerlist = new ArrayList<String>();
		List<String> contentlist = new ArrayList<String>();

		// The tag was set to the Contact by a fill method, so this cast matches what the add
		// button carries.
		final Contact contacts = (Contact)view.getTag();

		final String contactname = contacts.contactType;
		final Phone[] phoneno = contacts.Phones;
		final List<Phone> phoneList = Arrays.asList(phoneno);

		final List<String> emaillist = Arrays.asList(contacts.EmailAddresses);
		try{

			// A null account type and name create a raw contact that is local to the device and
			// not tied to any sync account.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());

			if(contactname!=null){

				// The contact's display name is its contactType text.
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactInsertIndex)
						.withValue(ContactsContract.Data.MIMETYPE,
								StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME, contactname).build());

			}

			if(phoneList != null){

				if(phoneList.size() > 0 ){

					if(phoneno != null){							
						// Only the first phone is written, always as TYPE_HOME whatever its own
						// type. The email insert below likewise writes only the first address, as
						// TYPE_WORK.
						final RollbackString number = phoneList.get(0).number;
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
								.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactInsertIndex)
								.withValue(ContactsContract.Data.MIMETYPE,                        
										ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
										.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number != null ? number.toString() : null)
										.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME).build());
					}	
				}
			}

			if(emaillist != null ){

				if(emaillist.size() > 0){

					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactInsertIndex)
							.withValue(ContactsContract.Data.MIMETYPE,                        
									Email.CONTENT_ITEM_TYPE)
									.withValue(Email.DATA, emaillist.get(0).toString())
									.withValue(Email.TYPE, Email.TYPE_WORK).build());
				}
			}

			// The toast appears only when applyBatch returns. Provider failures surface as
			// RemoteException or OperationApplicationException and are only logged.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Toast.makeText(ContactsActivity.this,"Contacts added successfully",Toast.LENGTH_SHORT).show();

		} catch(android.content.ActivityNotFoundException anfe){
			Logger.e(TAG, "Exception in adding contacts", anfe);
		}
		catch(ArrayIndexOutOfBoundsException aioob){
			Logger.e(TAG, "Exception in adding contacts", aioob);
		}

		catch (RemoteException e) {
			Logger.e(TAG, "Exception in adding contacts", e);
		}

		catch (OperationApplicationException e) {
			Logger.e(TAG, "Exception in adding contacts", e);
		}
		Logger.i(TAG,"****** addcontacts Ended **********");
	}

	private ViewOnClickListener viewonclicklistener = null;
	/**
	 * On click listeners implementation.
	 */
	public class ViewOnClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {

			// The row, value text and row image all route to doMethod, and the header's add image
			// routes to addcontacts. Any other id is ignored.
			switch (view.getId()) {

			case R.id.lytcontactscontent:
				doMethod(view);
				break;
			case R.id.txtcontactsvalue:
				doMethod(view);
				break;
			case R.id.imgcontactscontentimg:
				doMethod(view);
				break;
			case R.id.imgcontactsadd:
				addcontacts(view);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Implementation for failure of service call for contacts.
	 *
	 */
	private class FailureServiceContacts implements Callback{

		private ContactsActivity uiBridge;

		/**
		 * The response is ignored when the activity is finishing or no bridge is set. Only the
		 * first element is examined, and it must be a FailureMessage.
		 */
		public void setInfo(AutogenousObject[] failure) {

			Logger.i(TAG, "****** FailureServiceContacts Response Received **********");

			if (!isFinishing() && (uiBridge != null)) {

				if((failure != null) && (failure.length > 0) && (failure[0] instanceof FailureMessage)) {

					final FailureMessage message = (FailureMessage)failure[0];
					if (uiBridge != null) {
						// showErrorDialog also clears mActive, so a later onNewIntent fetches
						// again instead of only showing the spinner.
						uiBridge.showErrorDialog(message.toString());
						// Removes the activity-managed dialog registered under the loading id, if
						// one exists.
						uiBridge.removeDialog(Constants.LOADING_DIALOG_ID);
					}
				}
			}
		}

		public void setUiBridge(ContactsActivity uiBridge) {

			this.uiBridge = uiBridge;
		}

	}

	/**
	 * Implementation for failure of service call for links.
	 *
	 */
	private class FailureServiceLinks implements Callback{

		private ContactsActivity uiBridge;

		/**
		 * Same handling as FailureServiceContacts, for a failed links request.
		 */
		public void setInfo(AutogenousObject[] failure) {

			Logger.i(TAG, "****** FailureServiceLinks Response Received **********");

			if (!isFinishing() && (uiBridge != null)) {

				if((failure != null) && (failure.length > 0) && (failure[0] instanceof FailureMessage)) {

					final FailureMessage message = (FailureMessage)failure[0];
					if (uiBridge != null) {
						uiBridge.showErrorDialog(message.toString());
						uiBridge.removeDialog(Constants.LOADING_DIALOG_ID);
					}
				}
			}
		}

		public void setUiBridge(ContactsActivity uiBridge) {

			this.uiBridge = uiBridge;
		}

	}

	/**
	 * Implementation for success of service call for contacts.
	 *
	 */
	private class ServiceCallContacts implements Callback{

		private ContactsActivity uiBridge;

		public void setInfo(AutogenousObject[] response) {
		

			// isFinishing, and the calls not made through uiBridge, refer to the activity that
			// created this callback. The list fields are static, so what is stored here is visible
			// to any instance.
			if(!isFinishing() && (uiBridge != null)){
			
				if (uiBridge != null) {
					// An empty Contact[] goes on too, so the links are fetched and the loading ends.
					if(response instanceof Contact[]){

						Logger.i(TAG, "****** ServiceCallContacts Response Received **********");

						// A non-null placeholder is set before the links request starts and is
						// replaced with the response right after.
						mContactList = new ArrayList<Contact>();
						executeServicelinks();	
						 /*
						 * The following lines shuold be changed to avoid using casting
						 */
						mContactArray = (Contact[]) response;
						mContactList=Arrays.asList(mContactArray);	
						
					}
				}
			}
		}

		public void setUiBridge(ContactsActivity uiBridge) {

			this.uiBridge = uiBridge;
		}

	}

	/**
	 * Implementation for success of service call for social links.
	 *
	 */
	private class ServiceCallLinks implements Callback{

		private ContactsActivity uiBridge;
		/**
		 * Set after the first links response has been handled. It lets setUiBridge redraw at once
		 * into a rebuilt activity.
		 */
		private boolean finished = false;
		@Override
		public void setInfo(AutogenousObject[] response) {

			if(!isFinishing() && (uiBridge != null)){
			
					// An empty Url[] draws the contacts without social links, so the loading ends.
					if(response instanceof Url[]){

						Logger.i(TAG, "****** ServiceCallLinks Response Received **********");
						mUrl = new ArrayList<Url>();
						/*
						 * The following lines shuold be changed to avoid using casting
						 */
						mLinksArray = (Url[]) response;
						mUrl = Arrays.asList(mLinksArray);

					
						if(uiBridge != null){
							// The orientation is read again at response time, so the draw method
							// matches the containers the current uiBridge bound.
							if(getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
							uiBridge.displayUI();
						}else{
						uiBridge.displayUI_Land();
						}
					}
					
					setFinished(true);
				
			}
		}

			
		}
		public void setFinished(boolean finished){
			this.finished = finished;

		}
		/**
		 * After a rotation, onCreate binds empty containers and then calls this. If the links
		 * response was already handled, the sections are redrawn from the static lists.
		 */
		public void setUiBridge(ContactsActivity contactsActivity) {

			uiBridge = contactsActivity;
			if(finished){
				if(getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				uiBridge.displayUI();
			}else{
			uiBridge.displayUI_Land();
			}
			}
			
		}

	}
	/**
	 * Method to display error message.
	 * @param dataToDisplay
	 */
	private void showErrorDialog(final String dataToDisplay) {

	
		// Clears the fetch flag and keeps the message, so onRetainNonConfigurationInstance can
		// carry it across a rotation.
		mActive=false;
		mErrorMsgtoDisplay = dataToDisplay;
		Utils.displayErrDialog(this, mErrorMsgtoDisplay,true);

	}


	@Override
	protected void onDestroy() {
		// The global flag is cleared before the platform teardown.
		Constants.ISCONTACTSOPENED = false;		
		super.onDestroy();
	}

	/**
	 * Holds everything that must survive a configuration change. It is static, so it holds no
	 * reference to an activity itself, but the callbacks it stores are inner objects of the
	 * activity that created them.
	 */
	private static class ConfigurationData {

		private ServiceCallContacts serviceThreadContacts;
		private ServiceCallLinks serviceThreadLinks;
		private FailureServiceContacts failureServiceThreadContacts;
		private FailureServiceLinks failureServiceThreadLinks;
		/**
		 * A snapshot of mActive; true makes the next onCreate show the spinner.
		 */
		private boolean dialog;
		private String datatodisplay;


		public ServiceCallContacts getServiceThreadContacts() {
			return serviceThreadContacts;
		}
		public void setServiceThreadContacts(
				ServiceCallContacts serviceThreadContacts) {
			this.serviceThreadContacts = serviceThreadContacts;
		}
		public ServiceCallLinks getServiceThreadLinks() {

			return serviceThreadLinks;
		}
		public void setServiceThreadLinks(ServiceCallLinks serviceThreadLinks) {
			this.serviceThreadLinks = serviceThreadLinks;
		}
		public FailureServiceContacts getFailureServiceThreadContacts() {
			return failureServiceThreadContacts;
		}
		public void setFailureServiceThreadContacts(
				FailureServiceContacts failureServiceThreadContacts) {
			this.failureServiceThreadContacts = failureServiceThreadContacts;
		}
		public FailureServiceLinks getFailureServiceThreadLinks() {
			return failureServiceThreadLinks;
		}
		public void setFailureServiceThreadLinks(
				FailureServiceLinks failureServiceThreadLinks) {
			this.failureServiceThreadLinks = failureServiceThreadLinks;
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
	public void onBackPressed() {
	
		super.onBackPressed();
		// The transition is applied after super.onBackPressed, matching the pair the back image
		// uses.
		overridePendingTransition(R.anim.fade_in,R.anim.top_to_bottom);
	}
}
