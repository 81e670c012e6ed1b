/*
 * Shows the account's submitted documents in a list and downloads one when it is tapped.
 * DocumentsTask checks Wi-Fi and registers itself and FailureTask as callbacks on a new Document's
 * submitted() request. When documents arrive they are kept in mDocumentsList and bound to the
 * list. A tap calls getBinary on the chosen Document, with this fragment as result callback and a
 * ProIndicator feeding the progress dialog; setInfo then opens the bytes and dismisses the dialog.
 * Static fields (animation, dialog labels, chosen document, size text, isLoading) carry state
 * across rotation and are shared with the static MyDialogFragment.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.Document;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.ProgressIndicator;
import edu.meldato.kucampus.android.ui.adapter.MyAccountDocumentsAdapter;
import edu.meldato.kucampus.android.util.DownloadManager;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAccountDocuments extends Fragment implements Callback{
	
	/**
	 * Shared by the list spinner and the download dialog; whichever inflated last owns it, because
	 * both assign it.
	 */
	static AnimationDrawable	mprogressbarAnimation 						= null;
	private MyAccountDocumentsAdapter documentsAdapter						= null;
	private ListView documentsListView										= null;
	private List<Document> mDocumentsList 									= null;
	private Context mContext												= null;
	private ImageView mProgressBar											= null;
	private DocumentsTask documentsTask										= null;
	private FailureTask mFailureTask										= null;
	/**
	 * Static so the fragment rebuilt after a rotation can tell whether the list fetch was still
	 * pending.
	 */
	public static boolean isLoading											= false;
	private final String TAG												= MyAccountDocuments.class.getCanonicalName();
	private final String OTAG												= "Orientation : " + TAG;
	/**
	 * Read in onCreate and compared in onActivityCreated to tell a first load from a rotation.
	 */
	private int orientation;		
	
	// Download Dialog
	private MyDialogFragment mDialog										= null;
	/**
	 * Assigned by MyDialogFragment.onCreateView and written by ProIndicator and onActivityCreated.
	 */
	private static TextView mBytesDownloaded								= null;
	private static TextView mTotalBytes										= null;
	private static ImageView mImageView										= null;
	/**
	 * Set in startDownloading; tapping the dialog calls cancel() on it.
	 */
	static Document mDocToDownload											= null;
	/**
	 * Formatted total such as "12 KB"; static so it can be put back into the dialog after
	 * rotation; reset to "0 KB" when a download result arrives.
	 */
	private static String mAttachmentTotalSize								= null;
	private boolean isDownloading 											= false;
	
	// Error Dialog
	private ErrorDialogFragment mErrDialog									= null;
	
	@Override
	public void onAttach(Activity activity) {
		Logger.i(OTAG, "***********onAttach***********");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		Logger.i(TAG, "***********onCreate***********");
		// Captured before super.onCreate so onActivityCreated has a baseline to compare.
		orientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The application context is used for the Wi-Fi check and file handling, so those calls do
		// not hold the activity.
		mContext 			= getActivity().getApplicationContext();
		View documentLayout = inflater.inflate(R.layout.myaccount_documents, container, false);
		documentsListView   = (ListView) documentLayout.findViewById(R.id.lstMyAccDocs);
		mProgressBar		= (ImageView) documentLayout.findViewById(R.id.prgMyAccDocs);
		mProgressBar.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		// The cast requires prg_bar_small to be an animation drawable, otherwise a
		// ClassCastException is thrown here.
		mprogressbarAnimation = (AnimationDrawable) mProgressBar.getBackground();
		
		// Initializing the documents Task
		documentsTask = new DocumentsTask();
		documentsTask.setActivity(this);
		mFailureTask = new FailureTask();
		mFailureTask.setActivity(this);
				
		return documentLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A matching orientation starts a fresh fetch; a different one restores the UI from
		// existing state without a new request.
		if (orientation == getActivity().getResources().getConfiguration().orientation) {
			documentsTask.executeDocumentService();
		} else { //orientation changed
			
			// Stores the current orientation so the next comparison uses it.
			orientation = getActivity().getResources().getConfiguration().orientation;
			Logger.i(OTAG, "Orientation changed" + 
					"isLoading :: " + isLoading + 
					"isDownloading :: " + isDownloading  + 
					" mAttachmentTotalSize :: "+ mAttachmentTotalSize);
			
			// A fetch still in flight gets its spinner back; the list is left for the fetch
			// callback to fill.
			if (isLoading) {
				loadAnimation(mProgressBar);
			} else {
				stopAnimation(mProgressBar);
				if (isDownloading) {
					// Restoring the total size shown in the download dialog
					mTotalBytes.setText(mAttachmentTotalSize);
				}
				// Rebuilds the adapter from whatever list is held, or an empty one.
				displayDocuments();
			}
		}
	}
	
	private static void loadAnimation (ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		// Starting is posted to the view's queue so it runs once the view is attached, where
		// AnimationDrawable.start takes effect.
		imageView.post (new Runnable () {
			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
		// Set at once, even though the animation itself starts later.
		isLoading = true;
	}
	
	private void stopAnimation (ImageView imageView) {
		imageView.setVisibility(View.GONE);
		imageView.post (new Runnable () {
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
		isLoading = false;
	}
	
	class DocumentsTask implements Callback {
		
		private MyAccountDocuments documentsFragment;
		
		public DocumentsTask () {
			super();
		}
		
		public void setActivity (MyAccountDocuments fragment) {
			this.documentsFragment = fragment;
		}
		
		public void executeDocumentService () {
			//Start up loading - display progress bar
			loadAnimation (mProgressBar); 
			
			try { 
				if (NetworkManager.isWifiAvailable(getActivity())) {
					Document document = new Document();
					// This task receives the fetched documents and mFailureTask receives failures.
					document.submitted().callAfterFetch(this);
					document.submitted().callAfterFailure(mFailureTask);
				} else {
					documentsFragment.displayAlertDialog("Please ensure your device is connected to the internet and try again");
					}
			} catch (Exception e) { 
				Logger.i(TAG, "Exception in document service call");
				documentsFragment.displayAlertDialog("Unable to process data");
			}
		}
		
		@Override
		public void setInfo(AutogenousObject[] autogenousObj) {
		 
			// Results are ignored when the fragment is detached, the array is empty or the first
			// element is not a Document.
			if(getActivity() != null && autogenousObj.length > 0 && autogenousObj[0] instanceof Document) {
				if (isVisible()) {
					// The cast depends on the array's runtime type being Document[], not only its
					// first element.
					Document[] documentsArray = (Document[]) autogenousObj;
					// Arrays.asList wraps the array as a fixed-size list.
					mDocumentsList = Arrays.asList(documentsArray);
					Logger.i(TAG, "No. of Documents :: " +  mDocumentsList.size());
					stopAnimation(mProgressBar);
					documentsFragment.displayDocuments();
				} 
			}
		}
	}
	
	private class FailureTask implements Callback {
				
		private MyAccountDocuments documentsFragment;
				
		@Override
		public void setInfo(AutogenousObject[] failure) {
			// Only the first FailureMessage is shown, as its toString text.
			if ( failure != null && failure.length > 0 && failure[0] instanceof FailureMessage) {
				if (documentsFragment != null) {
					if (documentsFragment.isVisible()) {
						FailureMessage message = (FailureMessage) failure[0];
						documentsFragment.displayAlertDialog(message.toString());
					}
				}
			}
		}

		public void setActivity(MyAccountDocuments documentFragment) {
			this.documentsFragment = documentFragment;
		}
	}
	
	/**
	 * Posted to the UI thread because callbacks may arrive on another thread; it stops the
	 * spinner, then shows the alert titled with R.string.alert.
	 */
	private void displayAlertDialog (final String dataToToDisplay) {
		getActivity().runOnUiThread(new Runnable () {

			@Override
			public void run() {
				stopAnimation(mProgressBar);
				showErrorDialog (getResources().getString(R.string.alert), dataToToDisplay);
			}
			
		});
	}
	
	private void displayDocuments () {
		// Null when no fetch has completed, for example after rotation before any result; an empty
		// list makes the adapter show nothing.
		if (mDocumentsList == null) {
			mDocumentsList = new ArrayList<Document>();
		}
		documentsAdapter = new MyAccountDocumentsAdapter(mDocumentsList, this);
		documentsListView.setAdapter(documentsAdapter);
		
		// Setting ListView OnItemClick Listener
		documentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Clicks on positions past the data list are ignored.
				if (position < mDocumentsList.size()) {
					startDownloading(position);
				}
			}
		} );
	}
	
	private void showToastMessage (String message) {
		// Toasts are skipped when the fragment is detached or hidden.
		if (getActivity() != null && isVisible()) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void startDownloading (int position) {
		if (mDocumentsList != null) {
			mDocToDownload = mDocumentsList.get(position);
			if (mDocToDownload != null) {
				if (NetworkManager.isWifiAvailable(mContext)) {
					// Marks the dialog as showing so onActivityCreated restores its total after
					// rotation.
					isDownloading = true;
					try {
						showDialog();
						// An OutOfMemoryError from the dialog or the download call is only logged.
						mDocToDownload.getBinary(this, new ProIndicator());
					} catch (OutOfMemoryError e) {
						Logger.i(TAG, "out of memory");
					}
					Logger.i(TAG, "File to download "+ mDocumentsList.get(position).fileName + " and content Type  is "+ mDocumentsList.get(position).contentType);
				} else {
					showErrorDialog (getResources().getString(R.string.connectionfail)
							, "Please ensure your device is connected to the internet and try again");
				}
			}
		}
	}
	
	class ProIndicator implements ProgressIndicator {

		@Override
		public void setBytesDownloaded(int size) {
			final String downloadedSize;
			// Integer division truncates: 900 gives "900 B", 1536 gives 1536/1024 = 1, so "1 KB".
			if (size < 1024) {
				downloadedSize = Integer.toString(size) + " " + "B";
			} else {
				downloadedSize = Integer.toString((size /= 1024)) + " " + "KB";
			}
			// Both labels are set on the UI thread, and the total is rewritten from
			// mAttachmentTotalSize on each progress update.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBytesDownloaded.setText(downloadedSize);
					mTotalBytes.setText(mAttachmentTotalSize);
				}
			});
		}

		@Override
		public void setTotalBytes(int size) {
			// Stored in the static field before posting, so a rotation can restore it; 2048 gives
			// "2 KB".
			if (size < 1024) {
				mAttachmentTotalSize = Integer.toString(size) + " " + "B";
			} else {
				mAttachmentTotalSize = Integer.toString((size /= 1024)) + " " + "KB";
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mTotalBytes.setText(mAttachmentTotalSize);
				}
			});
		}

	}
	
	@Override
	public void setInfo(AutogenousObject[] response) {
		Logger.i(TAG, "Response array length ====> " + response.length);
		if (response != null && response.length > 0) {
			// Only the first element is taken as the downloaded Document; missing or zero-length
			// data gives a toast instead of opening a file.
			Document doc = (Document) response[0];
			if (doc != null && doc.data != null && doc.data.length > 0) {
				DownloadManager downloadManager = new DownloadManager();
				// Clears files through deleteFilesInDirectory, then opens the bytes under
				// doc.fileName with the activity.
				downloadManager.deleteFilesInDirectory(mContext);
				Logger.i(TAG, "Downloaded  " +  doc.fileName +  " and Content Type is  is " + doc.contentType);
				downloadManager.openDownloadedFile(doc.data, doc.fileName, getActivity());
			} else {
				showToastMessage ("Document is empty");
			}
		}
		// Reset on every result, empty ones included, so a later rotation does not restore an old
		// size.
		isDownloading			= false;
		mAttachmentTotalSize	= "0 KB";
		dismissDialog();
	}
	
	void showDialog() {
		Logger.i(TAG, "Show Download Dialog");
		// An earlier dialog under DIALOG_TAG is removed in the same transaction, so only one is
		// shown; the transaction goes on the back stack.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mDialog = MyDialogFragment.newInstance();
		Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mDialog.show(ft, DIALOG_TAG);
	}

	/**
	 * Static nested class so the framework can recreate it; it talks to the fragment only through
	 * the static fields.
	 */
	public static class MyDialogFragment extends DialogFragment {
		
		static MyDialogFragment newInstance() {
			MyDialogFragment fragement = new MyDialogFragment();
			fragement.setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Translucent);
			// Back cannot cancel it; tapping its view dismisses it and cancels the transfer
			// instead.
			fragement.setCancelable(false);
			return fragement;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.myclasses_progress_dialog, container, false);
			
			mImageView = (ImageView) view.findViewById(R.id.imgProgress);
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.prg_bar));
			// Replaces the shared animation with the dialog's spinner, which dismissDialog later
			// stops.
			mprogressbarAnimation = (AnimationDrawable) mImageView.getBackground();
			mImageView.post (new Runnable () {

				@Override
				public void run() {
					mprogressbarAnimation.start();
				}
			});
			
			mBytesDownloaded = (TextView) view.findViewById(R.id.txt_myclasses_progress_dialog_bytes);
			mTotalBytes = (TextView) view.findViewById(R.id.txt_myclasses_progress_dialog_total);

			Dialog dialog = getDialog();
			if (dialog != null) {
				
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The search key is consumed; every other key goes on to default handling.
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
					// Dismisses first, then cancels the chosen document's transfer if one is set.
					if (getDialog() != null) {
						getDialog().dismiss();
						
						if (mDocToDownload != null) {
							mDocToDownload.cancel();
						}
					}
				}
			});
			
			return view;
		}
	}
	
	private void dismissDialog () {
		Logger.i(TAG, "Dismiss Download Dialog");
		// Stops the shared animation, which the download dialog set when it last inflated.
		mImageView.post (new Runnable () {
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
		// Found by tag rather than through mDialog, so a dialog recreated after rotation is
		// dismissed as well.
		DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}
	
	static final String DIALOG_TAG						= "dialog";
	
	// Error Dialog
	private void showErrorDialog(String errTitle, String errMsg) {
		Logger.i(TAG, "showErrorDialog");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// Same replace-then-show pattern as showDialog, under ERR_DIALOG_TAG.
		Fragment prev = getFragmentManager().findFragmentByTag(ERR_DIALOG_TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, ERR_DIALOG_TAG);
	}

	static final String ERR_DIALOG_TAG = "errdialog";
	
}
