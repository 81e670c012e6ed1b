package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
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
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Webliography;
import edu.meldato.kucampus.android.ui.adapter.WebliographyListAdapter;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used for the Webliography tab under My classes.
 * This class show list of webliography items.
 * When click't the list item it open separate activity for webview.
 */
public class MyClassesWebliography extends Fragment implements AdapterView.OnItemClickListener{

	private static final String TAG = "MyClassesWebliography";
	/**
	 * Set in onCreate and compared in onActivityCreated with the activity's orientation to tell a
	 * fresh start from a recreation after rotation.
	 */
	private int orientation; // current configuration
	
	private Context mContext = null;
	private MyClassesActivity mActivity = null;
	private ListView mLstWebliography = null;
	private List<Webliography> mWebliography = null;
	private ImageView mWebliographyProgressBar = null;
	private View mEmptyView = null;
	private FailureTask mFailureTask = null;
	private AnimationDrawable mprogressbarAnimation = null;;
	private ErrorDialogFragment mErrDialog = null;

    /**
     * Static, so it is shared by every instance and survives the fragment being recreated. It is
     * true from the start of a fetch until onFinishWebliographyRetriveTask runs.
     */
    public static boolean isLoading = false;
    
    static Button mbtnerrordialogok = null;
	static TextView txttitle = null;
	static TextView txtcontent = null;
	static RelativeLayout bottomview = null;

	@Override
	public void onAttach(Activity activity) {
		Logger.i(TAG, "--- onAttach");
		super.onAttach(activity);
	}
	
	private void initialize(View v){
		
		mActivity = (MyClassesActivity) getActivity();
		mContext = getActivity().getApplicationContext();
		mActivity = (MyClassesActivity) getActivity();
		
		// display webliography list received from webservice
		mLstWebliography = (ListView) v.findViewById(R.id.list_myclasses_webliography_tablelist);
		mLstWebliography.setOnItemClickListener(this);
        
        //Progress bar animation
        mWebliographyProgressBar = (ImageView) v.findViewById(R.id.pgbar_myclasses_webliography);

		//for changing background for the progress bar for the different phone density
		mWebliographyProgressBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimation = (AnimationDrawable) mWebliographyProgressBar.getBackground();
       	
       	mEmptyView = v.findViewById(R.id.view_myclasses_empty);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myclasses_webliography, container, false);
        initialize(v); // To initialize the object
        
        return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "------ onCreate");
		orientation = getActivity().getResources().getConfiguration().orientation;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.i(TAG, "------------ onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// Same orientation means a normal start, so a fetch is attempted. After a rotation no new
		// request is made and only the loading or finished view is restored from isLoading.
		if (orientation == mActivity.getOrientation()) {
			runWebliographyWebService();
		}else{
			orientation = mActivity.getOrientation();
            
			if(isLoading){
                onStartWebliographyRetriveTask();        
            }else{
                onFinishWebliographyRetriveTask();
            }
		}
	}
	
	@Override
	public void onStart() {
		Logger.i(TAG, "--------------- onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.i(TAG, "------------------ onResume");
		super.onResume();
	}

    /**
     *  This function calls the 'webliography web service' if 'isLoading' flag is false and wifi available
     */
	public void runWebliographyWebService() {
		
		// While a request is pending no second one is sent. The progress view is shown again
		// instead.
		if(!isLoading){
			if (NetworkManager.isWifiAvailable(mContext)) {
				CallbackClass callback = new CallbackClass();
				callback.setUiBridge(this);
				mFailureTask = new FailureTask();			
				mFailureTask.setActivity(this);
                
                Webliography weblio = new Webliography();

				Logger.i(TAG, "---------  Starts Webliography WebService ----------");
				// DataStore.selectedClass must already be set; the request is keyed by its
				// externalClassId.
				AsynchronousLinkedList list = weblio.list(DataStore.selectedClass.externalClassId);
                list.callAfterFetch(callback);
				list.callAfterFailure(mFailureTask);	
                onStartWebliographyRetriveTask();
			}else {
				onFinishWebliographyRetriveTask();
				displayAlertDialog(getResources().getString(R.string.connectionfail), Html.fromHtml(getActivity().getString(R.string.internetwarningmsg)).toString());
			}
		}else{
            onStartWebliographyRetriveTask();
        }
		
	}
		
    /**
     * Changes visibility
     */
	private void onStartWebliographyRetriveTask(){
		mWebliographyProgressBar.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		mLstWebliography.setVisibility(View.GONE);
        isLoading = true;
		loadAnimation(mWebliographyProgressBar);
        // Starts every load from an empty list, so the list built on finish never shows an earlier
        // result.
        mWebliography = new ArrayList<Webliography>();
	}
	

	private void loadAnimation(ImageView imgView) {
		// Posting defers start() until the view is attached and laid out. Starting an
		// AnimationDrawable earlier may have no effect.
		imgView.post(new Runnable() {
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}

	private void stopAnimation(ImageView imgView) {
		imgView.post(new Runnable() {
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}
	
	/**
     * Changes visibility, display webliography data and stops loading animation.
    */
	public void onFinishWebliographyRetriveTask(){
		Logger.i(TAG, "onFinishWebliographyRetriveTask");
		mWebliographyProgressBar.setVisibility(View.GONE);
		stopAnimation(mWebliographyProgressBar);
		mEmptyView.setVisibility(View.GONE);
		mLstWebliography.setVisibility(View.VISIBLE);
        isLoading = false;

		// Finish can run without a prior start (rotation while idle, or no network), so the
		// adapter never receives null.
		if(mWebliography == null){
			mWebliography = new ArrayList<Webliography>();
		}
		
		mLstWebliography.setAdapter(new WebliographyListAdapter(mWebliography, mContext));
	}
	
	/**
	 * This function used to show alert dialog when we got any errors from webservice call
	 * @param errTitle
	 * @param errMsg
	 */
	private void displayAlertDialog(String errTitle, String errMsg){
		showErrorDialog(errTitle, errMsg);
		// Also ends the loading state, so isLoading is cleared after any error shown here.
		onFinishWebliographyRetriveTask();
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        Logger.i(TAG, "Opens webview as a seperate Activity");
		// Clicks at positions past the current list size are ignored.
		if (position < mWebliography.size()) {
			try {
				Logger.i(TAG, "**** call specified url started ****");
				Intent i = new Intent(mContext, KaplanWebActivity.class);
				i.putExtra("url", mWebliography.get(position).URL);
				startActivity(i);
				mActivity.overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
				Logger.e(TAG, "Exception in invokeURL method - Activty not found exception", anfe);
			}
		}
	}
	

	@Override
	public void onStop() {
		Logger.i(TAG, "--------------- onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger.i(TAG, "------------ onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "--------- onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		Logger.i(TAG, "--------- onDetach");
		super.onDetach();
	}
		
	/**
	 * This function sets the title and message to the dialog and display the dialog
	 * @param errTitle
	 * @param errMsg
	 */
	private void showErrorDialog(String errTitle, String errMsg) {
        Logger.i(TAG, "showErrorDialog");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);

		// Any dialog still under the same tag is removed first, so at most one error dialog is
		// shown. The back stack entry lets Back dismiss it.
		Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, "errdialog");
	}
	
	/**
	 * This class used to handle the response coming from the webliography web service 
	 * 
	 */
	class CallbackClass implements Callback{
        
        private MyClassesWebliography uiBridge = null;
        private boolean finished = false;
        
        /* (non-Javadoc)
         * @see edu.meldato.kucampus.android.model.Callback#setInfo(edu.meldato.kucampus.android.model.AutogenousObject[])
         */
		@Override
		public void setInfo(AutogenousObject[] response) {
            // Results that arrive with no bridge are dropped. One that arrives while the fragment
            // is hidden is still drawn, so isLoading is cleared and it shows when seen again.
            if(null == uiBridge){
                return;
            }
                
            // Only a non-empty array whose first element is a Webliography replaces the data.
            // Otherwise the empty list from the start of the load is shown.
            if(response != null && response.length > 0 && response[0] instanceof Webliography){
                Logger.i(TAG, "**** Webliography end ****");
                // The cast needs the array's runtime type to be Webliography[]; the instanceof
                // test checks only the first element.
                Webliography[] weblioData = (Webliography[]) response;
                if(weblioData != null){ 
                    mWebliography = Arrays.asList(weblioData);
                }
            }
            finished = true;
            uiBridge.onFinishWebliographyRetriveTask();
            Logger.i(TAG, "---------  Ends Webliography WebService ----------");
		}
		
        /**
         * @return the uiBridge
         */
		public MyClassesWebliography getUiBridge() {
			return uiBridge;
		}

        /**
         * @param uiBridge the uiBridge to set
         */
		public void setUiBridge(MyClassesWebliography uiBridge) {

			// A null bridge is ignored. If the result already arrived, the new bridge is refreshed
			// at once.
			if (null != uiBridge) {
				this.uiBridge = uiBridge;
				if (finished) {
					this.uiBridge.onFinishWebliographyRetriveTask();
				}
			}

		}

        /**
         * @return the finished
         */
		public boolean isFinished() {
			return finished;
		}

        /**
         * @param finished the finished to set
         */
		public void setFinished(boolean finished) {
			this.finished = finished;
		}
		

	}
	
	/**
	 * This class used to handle and display error and failure messages while getting response from
	 * webliography web service
	 *
	 */
	private class FailureTask implements Callback {
		private MyClassesWebliography activity;

		public void setActivity(MyClassesWebliography activity) {
			this.activity = activity;
		}

		@Override
		public void setInfo(AutogenousObject[] failure) {
			// Only the first element is read. While the fragment is not visible, or without a
			// FailureMessage, no dialog is shown but the load still ends.
			if (failure != null && failure.length > 0 && isVisible() && failure[0] instanceof FailureMessage) {
				FailureMessage failuremsg = (FailureMessage) failure[0];											
				activity.displayAlertDialog(getResources().getString(R.string.alert), failuremsg.toString());
			} else {
				activity.onFinishWebliographyRetriveTask();
			}
		}
	}

}
