/*
 * Lists the documents shared in a class, grouped by category, and downloads a tapped document
 * behind a progress dialog. onActivityCreated either fetches the categories for
 * DataStore.selectedClass through Category.list or, after an orientation change, rebuilds the
 * screen from saved state. CallbackClass or FailureTask then ends the load through
 * onFinishDocSharingCategoryRetriveTask, which fills the category popup and the document list. A
 * row tap runs startDownloading: ProIndicator writes byte counts into the dialog's views, and
 * DownloadCallbackClass opens the file and closes the dialog. Static fields carry the loading and
 * downloading flags, the chosen category, the dialog views and the document being downloaded
 * across fragment instances and into the static MyDialogFragment.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.Category;
import edu.meldato.kucampus.android.model.ClassDocument;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.ProgressIndicator;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;
import edu.meldato.kucampus.android.ui.adapter.DocSharingListAdapter;
import edu.meldato.kucampus.android.ui.component.CustomPopUp;
import edu.meldato.kucampus.android.ui.component.CustomPopUpDismissCallBack;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.DownloadManager;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyClassesDocSharing  extends Fragment implements CustomPopUpDismissCallBack, AdapterView.OnItemClickListener
{
	private Context mContext= null;
	private ListView mLstDocSharing= null;
	private List<Category> mCategory=null;
	private ImageView mDocSharingProgressBar=null;
	/**
	 * Index into mCategory of the category shown. It is static, so a recreated fragment reuses it.
	 * A fresh load in onActivityCreated resets it to 0.
	 */
	private static int mCategoryPosition = 0;
	private Button mBtnCategory=null;
	private List<ClassDocument> mDocumentsInCategory= null;
	private View mEmptyView =null;
	private  static final String TAG="MyClassesDocSharing";
	private CustomPopUp popupCategory=null;
	private CustomPopAdapter adapterCategory=null;
	private DocSharingListAdapter mAdapter=null;
	private MyClassesActivity mActivity=null;
	private FailureTask mFailureTask=null;
	private DownloadFailureTask mDownloadFailureTask=null;
	/**
	 * Replaced with a new callback on each download started by startDownloading.
	 */
	private static DownloadCallbackClass mDownloadCallBack;
	/**
	 * Orientation captured in onCreate. onActivityCreated compares it with the activity's
	 * orientation to choose between a fresh fetch and a restore.
	 */
	private int mOrientation;
	private MyDialogFragment mDialog = null;
	/**
	 * These static views are assigned in MyDialogFragment.onCreateView and always point at the
	 * most recently inflated progress dialog. ProIndicator and the restore path write to them.
	 */
	private static TextView mtxtBytesDownloaded=null;
	private static TextView mtxtTotalBytes=null;
	private static RelativeLayout mLytDownloadText=null;
	private static AnimationDrawable mProgressAnim=null;
	/**
	 * Last total-size text shown in the dialog. It is reapplied on restore while isDownloading and
	 * reset to "0 KB" when a download ends.
	 */
	private String mAttachmentTotalSize="0 KB";
	private static ImageView mImageView=null;
	/**
	 * True from onStartDocSharingCategoryRetriveTask until the load finishes or fails. While it is
	 * set, runDocSharingWebService shows the spinner instead of starting a second fetch.
	 */
	public static boolean isLoading=false;
	/**
	 * Set when the total size arrives and cleared on completion or when a touch cancels. The
	 * restore path uses it to re-show the byte counters.
	 */
	static boolean isDownloading=false;
	private MyClassesDocSharing myClassesDocSharing=null;
	private ErrorDialogFragment mErrDialog = null;
	/**
	 * Static so the static MyDialogFragment can call cancel() on it when the dialog is touched.
	 */
	static ClassDocument mDocToDownload=null;
	
	public void onAttach(Activity activity)
	{
		Logger.i(TAG, "--- onAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		Logger.i(TAG, "--------- onCreateView");
		// Kept so that showDialog can pass this fragment to MyDialogFragment.newInstance.
		myClassesDocSharing=this;
		View docShareView=inflater.inflate(R.layout.myclasses_doc_sharing, container,false);
		initialize(docShareView);
		return docShareView;
	}

	/**
	 * Looks up the list, empty view, spinner and category button, and builds the category popup on
	 * the application context. It must run before any start or finish call, because those touch
	 * these views.
	 */
	private void initialize(View docShareView) 
	{
		mActivity=(MyClassesActivity)getActivity();
		mContext=getActivity().getApplicationContext();
		mActivity=(MyClassesActivity)getActivity();
		mDocumentsInCategory=new ArrayList<ClassDocument>();
		mLstDocSharing=(ListView)docShareView.findViewById(R.id.list_myclasses_doc_sharing_tablelist);
		mLstDocSharing.setOnItemClickListener(this);
		mEmptyView =docShareView.findViewById(R.id.view_myclasses_empty);
		mDocSharingProgressBar=(ImageView)docShareView.findViewById(R.id.pgbar_myclasses_doc_sharing);
		mDocSharingProgressBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.prg_bar_small));
		// The spinner's AnimationDrawable is its background, which loadAnimation and stopAnimation
		// later start and stop.
		mProgressAnim = (AnimationDrawable) mDocSharingProgressBar.getBackground();
		mBtnCategory=(Button)docShareView.findViewById(R.id.btn_myclasses_doc_topic_category);
		popupCategory= new CustomPopUp(mContext, this, this,mBtnCategory,true,false);
		mBtnCategory.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				// Records that the popup is open so a restore in onActivityCreated reopens it.
				// onCustomPopUpDissmiss clears the flag.
				DataStore.isCategoryPopupShown=true;
				popupCategory.show();
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		Logger.i(TAG, "------ onCreate");
		// Read before super.onCreate so that onActivityCreated can tell whether the orientation
		// changed since creation.
		mOrientation=getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}


	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.i(TAG, "------------ onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Same orientation means a fresh display: the category choice goes back to the first entry
		// and the categories are fetched again.
		if(mOrientation==mActivity.getOrientation())
		{
			mCategoryPosition = 0;
			runDocSharingWebService(DataStore.selectedClass);
		}
		else
		{
			mOrientation=mActivity.getOrientation();
		
			// A fetch still running only needs the spinner back. CallbackClass or FailureTask will
			// finish it.
			if(isLoading) 
			{
				onStartDocSharingCategoryRetriveTask();
			} 
			else 
			{
				onFinishDocSharingCategoryRetriveTask();
				// The Handler is bound to the main thread's looper. Popup selection, popup
				// reopening and the download counters are applied 100 ms later, after the list has
				// been rebuilt.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() 
				{
					public void run()
					{
						// No adapter exists when the last load brought no categories.
						if(adapterCategory!=null)
							adapterCategory.setSelectedPosition(mCategoryPosition);

						if(DataStore.isCategoryPopupShown)
							popupCategory.show();

						if(isDownloading)
						{
							// isDownloading implies a progress dialog was inflated, so the static
							// layout and text views are set.
							mLytDownloadText.setVisibility(View.VISIBLE);
							mtxtTotalBytes.setText(mAttachmentTotalSize);
						}

					}

				}, 100);
			}	
		}
		
	}

	public void onStart() {
		Logger.i(TAG, "--------------- onStart");
		super.onStart();
	}

	public void onResume()
	{
		Logger.i(TAG, "------------------ onResume");
		super.onResume();
	}
	
	//Web service to get Doc Sharing Category
	public void runDocSharingWebService(Section classSchedule)
	{	
		
		// At most one category fetch runs at a time. A call made while loading just shows the
		// spinner again.
		if(!isLoading)
		{
			// Only a Wi-Fi check gates the request. Otherwise an error dialog is shown and the
			// load is ended.
			if(NetworkManager.isWifiAvailable(mContext))
			{		
				CallbackClass callback = new CallbackClass();
				callback.setUiBridge(this);
				mFailureTask=new FailureTask();
				mFailureTask.setActivity(MyClassesDocSharing.this);
				// The download failure handler is created here only, so startDownloading relies on
				// this method having run once.
				mDownloadFailureTask=new DownloadFailureTask();
				mDownloadFailureTask.setActivity(MyClassesDocSharing.this);
				Category category = new Category();	
				
				try
	            {
					Log.i(TAG,"--------- Starting Doc Sharing WebService ----------");	
				
					// Callbacks are registered on the returned list before the spinner starts.
					// Success goes to CallbackClass and failure to FailureTask.
					AsynchronousLinkedList list = category.list(classSchedule);
					list.callAfterFetch(callback);
					list.callAfterFailure(mFailureTask);
					
					onStartDocSharingCategoryRetriveTask();
	            }
	            
	            catch(Exception ex)
	            {
	            	Logger.i(TAG, "Exception is "+ex.getMessage());
	            	// Any exception while starting the request hides the spinner and shows
	            	// whatever categories are held.
	            	onFinishDocSharingCategoryRetriveTask();
					
	            }
		
			}
			
			else
			{
				displayAlertDialog(getResources().getString(R.string.connectionfail),Html.fromHtml(getActivity().getString(R.string.internetwarningmsg)).toString());
				onFinishDocSharingCategoryRetriveTask();
				Logger.i(TAG, " No network connection");			
			}
		}
		else
		{
			onStartDocSharingCategoryRetriveTask();
		}
	}
	
	//Web service call back 
	class CallbackClass implements Callback	
	{
		
		private MyClassesDocSharing uiBridge = null; 
		private boolean finished = false;
		
		/**
		 * Runs when the category list arrives. Casting the array to Category[] requires the array
		 * itself to be a Category[], not only its first element. finished is set even on an empty
		 * response, so the spinner is always cleared once a bridge exists.
		 */
		public void setInfo(AutogenousObject[] response)
		{
					
			Logger.i(TAG,"doc share response ====> "+isVisible()+" "+isDetached()+" "+isResumed());
			
			// The response is applied even while the fragment is hidden, so isLoading is cleared.
			// Without an activity only the flag is cleared; a restore draws from mCategory.
			if(uiBridge!=null)
			{
				if (response!=null && response.length>0)
				{
					if ( response[0] instanceof Category)
					{
						Logger.i(TAG, "**** GradeBinder end ****");
						finished= true;
						Category[] categories=(Category[])response;
						if(categories!=null)
							mCategory=Arrays.asList(categories);	
					}			
				}
				finished= true;
				if(getActivity()!=null)
					uiBridge.onFinishDocSharingCategoryRetriveTask();
				else
					isLoading=false;
				Logger.i(TAG,"---------  Ends Doc Sharing WebService ----------");	
			}
		}

		public MyClassesDocSharing getUiBridge() 
		{
			return uiBridge;
		}

		public void setUiBridge(MyClassesDocSharing uiBridge)
		{
			// A null bridge is ignored. When the response already arrived, attaching a bridge
			// finishes the load at once, so a late attachment still updates the screen.
			if ( uiBridge!= null )
			{
				this.uiBridge = uiBridge;
				if ( finished )
				{
					this.uiBridge.onFinishDocSharingCategoryRetriveTask();
				
				}
			}
			
		}

		public boolean isFinished() 
		{
			return finished;
		}

		public void setFinished(boolean finished) 
		{
			this.finished = finished;
		}
		
	}
	
	/**
	 * Shows the spinner and empty view, hides the list and marks loading. mCategory is reset so
	 * stale categories cannot be rebuilt while the fetch runs.
	 */
	private void onStartDocSharingCategoryRetriveTask() 
	{
		
		mDocSharingProgressBar.setVisibility(View.VISIBLE);
		mEmptyView .setVisibility(View.VISIBLE);
		mLstDocSharing.setVisibility(View.GONE);
		isLoading=true;
		loadAnimation(mDocSharingProgressBar);
		mCategory= new ArrayList<Category>();
	}
	
	
	/**
	 * Hides the spinner and builds the screen from mCategory. For example, with three categories
	 * and mCategoryPosition 2, the button shows the third title, the popup lists all three titles,
	 * and the list shows the third category's classDocuments. mCategoryPosition must be below
	 * mCategory's size. With no categories, the existing adapter (or one over
	 * mDocumentsInCategory) is reattached.
	 */
	private void onFinishDocSharingCategoryRetriveTask()
	{
		
		mDocSharingProgressBar.setVisibility(View.GONE);
		stopAnimation(mDocSharingProgressBar);
		mEmptyView .setVisibility(View.GONE);
		mLstDocSharing.setVisibility(View.VISIBLE);
		isLoading=false;
		// A finish without a prior start (no network, or a restore) has no list yet.
		if(mCategory==null)
			mCategory=new ArrayList<Category>();
		if(mCategory.size()>0)
		{
			mBtnCategory.setText((mCategory.get(mCategoryPosition).title).toString());
			List<String> categorytitle=new ArrayList<String>();
			for(Category category:mCategory)
			{
				categorytitle.add(category.title);
			}
			
			if(categorytitle!=null)
			{ 				
				adapterCategory = new CustomPopAdapter(categorytitle,mContext);
				popupCategory.setListAdapter(adapterCategory);
			}
			
			mDocumentsInCategory=Arrays.asList(mCategory.get(mCategoryPosition).classDocuments);
			if(mDocumentsInCategory!=null)
			{ 
				mAdapter=new DocSharingListAdapter(mDocumentsInCategory,this);
				mLstDocSharing.setAdapter(mAdapter);
			}
			
		}
		else
		{
			if(mAdapter==null)
				mAdapter=new DocSharingListAdapter(mDocumentsInCategory,this);
			mLstDocSharing.setAdapter(mAdapter);	
		}
	}
	
	@Override
	public void onCustomPopUpClick(int position, View mParent)
	{		
		// The popup position indexes mCategory directly, since the popup adapter was built from
		// the titles in the same order.
		mCategoryPosition = position;
		Logger.i(TAG,"Custom Popup Position"+mCategoryPosition);
		adapterCategory.setSelectedPosition(mCategoryPosition);
		mBtnCategory.setText((mCategory.get(mCategoryPosition).title).toString());
		Logger.i(TAG,"Documents in Category Before clearing"+mDocumentsInCategory.size());
		mDocumentsInCategory=Arrays.asList(mCategory.get(mCategoryPosition).classDocuments);
		Logger.i(TAG,"Documents in Category After clearing"+mDocumentsInCategory.size());
		// The old adapter is invalidated and then replaced with one over the new category's
		// documents.
		mAdapter.notifyDataSetInvalidated();				
		mAdapter=new DocSharingListAdapter(mDocumentsInCategory,this);
		mLstDocSharing.setAdapter(mAdapter);
		Logger.i(TAG,"Adapter Change notify");
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,long rowId)
	{
		// Positions at or past the document count are ignored.
		if(position<mDocumentsInCategory.size())
			startDownloading(position);
	}
	
	/**
	 * Resolves the tapped document and, on Wi-Fi, shows the progress dialog and then requests the
	 * file. Progress goes to a new ProIndicator, completion to a fresh DownloadCallbackClass, and
	 * failure to mDownloadFailureTask. An OutOfMemoryError from the request is only logged.
	 */
	private void startDownloading(int position)
	{
		Logger.i(TAG,"startDownloading Documents in category Size"+mDocumentsInCategory.size()+" position is"+position);
		if(mDocumentsInCategory!=null){
			mDocToDownload=mDocumentsInCategory.get(position);
			if(mDocToDownload!=null){
				if(NetworkManager.isWifiAvailable(mContext))
				{
					ProIndicator progressIndicator=new ProIndicator();
					progressIndicator.setActivity(MyClassesDocSharing.this);	
					try{
						showDialog();
						mDownloadCallBack=new DownloadCallbackClass();
						mDocToDownload.getBinary(mDownloadCallBack, progressIndicator);
						mDocToDownload.callAfterFailure(mDownloadFailureTask);
					}
					catch (OutOfMemoryError e) {
						Logger.i(TAG, "out of memory");
					}
					Logger.i(TAG, "Order to download "+mDocumentsInCategory.get(position).name +" and content Type  is "+mDocumentsInCategory.get(position).contentType);
					
				}
				else
				{
					displayAlertDialog(getResources().getString(R.string.connectionfail),Html.fromHtml(getActivity().getString(R.string.internetwarningmsg)).toString());
				}
			}
		}
	}
	
	// Web service Call back for Failure
	private class FailureTask implements Callback {
		private MyClassesDocSharing activity = null;

		public void setActivity(MyClassesDocSharing activity) {
			this.activity = activity;
		}

		/**
		 * A dialog appears only while the fragment is visible and the first element is a
		 * FailureMessage. displayAlertDialog already finishes the load and clears isLoading, so
		 * the block below then does nothing. Without a dialog, the block ends the load itself.
		 */
		public void setInfo(AutogenousObject[] failure) 
		{
			if (failure != null && failure.length > 0 && isVisible())
			{

				if (failure[0] instanceof FailureMessage) {
					FailureMessage message = (FailureMessage) failure[0];
					activity.displayAlertDialog(getResources().getString(R.string.alert),message.toString());
				}
			}
			// Without a dialog (hidden, or no FailureMessage) the load still ends.
			if(isLoading)
			{
				if(getActivity()!=null)
					activity.onFinishDocSharingCategoryRetriveTask();
				else
					isLoading=false;
			}
		}
	}
	
	//Web service call back for Download Failure 
	private class DownloadFailureTask implements Callback 
	{
		private MyClassesDocSharing activity = null;

		public void setActivity(MyClassesDocSharing activity) {
			this.activity = activity;
		}

		/**
		 * Dismisses the progress dialog and shows the message only while the fragment is visible
		 * and the first element is a FailureMessage. Otherwise nothing is done.
		 */
		public void setInfo(AutogenousObject[] failure) 
		{
			if (failure != null && failure.length > 0 && isVisible())
			{

				if (failure[0] instanceof FailureMessage)
				{
					FailureMessage message = (FailureMessage) failure[0];
					activity.displayDownloadAlertDialog(getResources().getString(R.string.alert),message.toString());
				}
			}
		}
	}

	// Class to update Downloaded Progress
	class ProIndicator implements ProgressIndicator {

		private MyClassesDocSharing activity;

		public void setActivity(MyClassesDocSharing activity) {
			this.activity = activity;
		}

		@Override
		public void setBytesDownloaded(final int size) 
		{
			Logger.e(TAG, "********* setBytesDownloaded **********");
			mActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Sizes below 1024 show as bytes, others as whole kilobytes by integer
					// division: 1023 gives "1023 B" and 1536 gives "1 KB".
					activity.setDownloadedBytes(size<1024?Integer.toString(size)+" B":Integer.toString(size/1024)+" KB");
				}
			});
		}

		@Override
		public void setTotalBytes(final int size) 
		{
			mActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					isDownloading=true;
					// The counters were made INVISIBLE when the dialog was created and appear once
					// a total size is known.
					mLytDownloadText.setVisibility(View.VISIBLE);
					activity.setTotalBytes(size<1024?Integer.toString(size)+" B":Integer.toString(size/1024)+" KB");
				}
			});

		}
	}

	//Downloaded callback
	class DownloadCallbackClass implements Callback
	{
		
		private boolean isCanceled=false;
		
		/**
		 * Does nothing when no activity is held. For a non-empty response it clears the download
		 * directory through DownloadManager and opens the received data under the document's name.
		 * In every held-activity case it resets the download state and closes the dialog.
		 */
		public void setInfo(AutogenousObject[] response)
		{		
			Logger.e(TAG, "********* DownloadCallbackClass setInfo **********");
			if(mActivity!=null)
			{
				if ( response!=null && response.length>0 && !isCanceled)
				{
					ClassDocument document = (ClassDocument) response[0];
					if ( document!=null)
					{
						DownloadManager downloadManager= new DownloadManager();						
						downloadManager.deleteFilesInDirectory(mContext);	
						Logger.i(TAG, "Downloaded  "+document.name +" and Content Type is  is "+document.contentType+" document.data is"+document.data);
						downloadManager.openDownloadedFile(document.data,document.name, mActivity);
					}
				}
				else
				{
					Logger.e(TAG, "Downlaod is already cancelled");
				}
				
				isDownloading=false;
				mAttachmentTotalSize="0 KB";
				dismissDialog();
			}
		}
	}

	//Animate progress bar
	private static void loadAnimation(final ImageView imageView)
	{
		// The animation is started from a posted runnable so it runs once the view is attached.
		// Start and stop act on the passed view's own drawable, as the list spinner and the
		// dialog spinner each have one.
		imageView.post(new Runnable()
		{
			public void run() { ((AnimationDrawable) imageView.getBackground()).start(); }
		});
	}

	//Stop Animation
	private void stopAnimation(final ImageView imageView) 
	{
		imageView.post(new Runnable()
		{
			public void run() 
			{
				((AnimationDrawable) imageView.getBackground()).stop();	
			}
		});
	}

	//Downloading Progress to display Number of bytes
	private void setDownloadedBytes(String size)
	{
		mtxtBytesDownloaded.setText(size);		
	}

	//Total Bytes to display file Size
	private void setTotalBytes(String size)
	{
		// Kept so that a restore can put the total size back into a newly inflated dialog.
		mAttachmentTotalSize=new String(size);
		mtxtTotalBytes.setText(mAttachmentTotalSize);
	}

	//Dismiss the download dialog and show the error
	private void displayDownloadAlertDialog(String errTitle, String errMsg)
	{
		dismissDialog();
		showErrorDialog(errTitle, errMsg);
	}

	/**
	 * Used for category-load errors, so showing the error also ends the load and hides the
	 * spinner.
	 */
	private void displayAlertDialog(String errTitle, String errMsg)
	{
		showErrorDialog(errTitle, errMsg);
		onFinishDocSharingCategoryRetriveTask();		
	}

	public void onPause() 
	{
		Logger.i(TAG, "------------------ onPause");
		super.onPause();
	}

	public void onStop() 
	{
		Logger.i(TAG, "--------------- onStop");
		super.onStop();
	}

	public void onDestroyView() 
	{
		Logger.i(TAG, "------------ onDestroyView");
		super.onDestroyView();
	}
	
	public void onDestroy() 
	{
		Logger.i(TAG, "--------- onDestroy");
		super.onDestroy();
	}

	public void onDetach()
	{
		Logger.i(TAG, "--------- onDetach");
		// The category popup is dismissed before the fragment leaves its activity.
		popupCategory.dismissFromDestroy();
		super.onDetach();
	}

	public void onCustomPopUpDissmiss() 
	{
		DataStore.isCategoryPopupShown=false;
	}
	
	// Dialog creation//
	public  static class MyDialogFragment extends DialogFragment {

		/*
		 * Create a new instance of MyDialogFragment.
		 */
		static MyDialogFragment newInstance(MyClassesDocSharing myClassesDocSharing) 
		{
			
			Logger.i(TAG, "Dialog New Instance");
			MyDialogFragment fragement = new MyDialogFragment();
			fragement.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Translucent);
			// Not cancelable, so the back key does not close it. The key listener below also
			// consumes the search key. Touching the view is the only way to cancel.
			fragement.setCancelable(false);
			fragement.setMenuVisibility(false);
			return fragement;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.myclasses_progress_dialog, container,false);
			// Overwrites the static dialog views so progress goes to this newly inflated dialog.
			mImageView = (ImageView)view.findViewById(R.id.imgProgress);
			mLytDownloadText=(RelativeLayout)view.findViewById(R.id.txt_myclasses_progress_dialog_extrainfo);
			mLytDownloadText.setVisibility(View.INVISIBLE);
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.prg_bar));
			mProgressAnim = (AnimationDrawable) mImageView.getBackground();
			loadAnimation(mImageView);

			mtxtBytesDownloaded=(TextView)view.findViewById(R.id.txt_myclasses_progress_dialog_bytes);
			mtxtTotalBytes=(TextView)view.findViewById(R.id.txt_myclasses_progress_dialog_total);
			
			Dialog dialog = getDialog(); 
			if (dialog != null) {   
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {   
							return true;
						} else { 
							return false; 
						} 
					}
				});
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Touch to cancel download
					if(getDialog()!=null){
						// Dismisses the dialog, clears the downloading flag and cancels the
						// pending document request.
						getDialog().dismiss();
						if(mDocToDownload!=null){
							isDownloading = false;
							Logger.e(TAG, "Download Cancelled");
							mDocToDownload.cancel();
						}
					}
				}
			});
			return view;
			
		}

	}
	
	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction. The new dialog is
	 * added to the back stack.
	 */
	void showDialog() 
	{
		Logger.i(TAG, "Show Download Dialog");
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mDialog = MyDialogFragment.newInstance(myClassesDocSharing);
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		// DialogFragment.show() will add the fragment
		// to the fragment manager, and we are done.
		mDialog.show(ft, "dialog");
	}

	/**
	 * Stops the dialog spinner held in mImageView. The dialog is then found by its tag rather than
	 * through mDialog, so a dialog shown by an earlier instance is also closed.
	 */
	private void dismissDialog() 
	{
		Logger.i(TAG, "Dismiss Download Dialog");
		stopAnimation(mImageView);
		DialogFragment dialogFragment=(DialogFragment)getFragmentManager().findFragmentByTag("dialog");
		if(dialogFragment!=null){
			dialogFragment.dismiss();
		}
	}
	
	/**
	 * Uses the tag "errdialog", separate from "dialog", so an error replaces only an earlier error
	 * and never the progress dialog.
	 */
	private void showErrorDialog(String errTitle, String errMsg) 
	{
		Logger.i(TAG, "showErrorDialog");
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		// DialogFragment.show() will add the fragment
		// to the fragment manager, and we are done.
		mErrDialog.show(ft, "errdialog");
	}
}
