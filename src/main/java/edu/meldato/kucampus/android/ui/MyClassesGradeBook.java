package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.ClassGrade;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.GradeBinder;
import edu.meldato.kucampus.android.model.Gradebook;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.ui.adapter.GradebookListAdapter;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyClassesGradeBook extends Fragment {

	private static final String TAG = "MyClassesGradeBook";

	/**
	 * flag to check whether GradeBook WebService is loading or not
	 */
	public static boolean isLoading = false; // flag for GradeBook rotation

	/**
	 * instance for the Context to get Application details
	 */
	private Context mContext = null;
	/**
	 * instance for the GradeBook ListView
	 */
	private ListView mLstGradebook = null;
	/**
	 * instance for the GradeBook DataObject
	 */
	private List<Gradebook> mGradeBook = null;
	/**
	 * instance for the GradeBinder Java Wrapper
	 */
	private GradeBinder mGradeBinder = null;
	/**
	 * instance for the CallbackClass
	 */
	private CallbackClass mCallback = null;
	/**
	 * instance for the FailureMessageCallback
	 */
	private FailureTask mFailureTask = null;
	/**
	 * instance for the GradeBook progressbar
	 */
	private ImageView mGradeBookProgressBar = null;
	/**
	 * instance for the Earned TextView
	 */
	private TextView mTxtEarnedToDate = null;
	/**
	 * instance for the Empty View
	 */
	private View mEmptyView = null;

	/**
	 * instance for the GradeBook progressbar AnimationDrawable
	 */
	private AnimationDrawable mprogressbarAnimation = null;

	/**
	 * instance for the GradeBook Orientation
	 */
	private int orientation;

	private MyClassesActivity mActivity = null;

	private ErrorDialogFragment mErrDialog = null;

	/**
	 * This is shown in place of a missing points value.
	 */
	private static final String POINTS_EMPTY = "--";

	@Override
	public void onAttach(Activity activity) {
		Logger.i(TAG, "--- onAttach");
		super.onAttach(activity);
	}

	public void initialize(View mLayout) {
		mActivity = (MyClassesActivity) getActivity();
		mContext = getActivity().getApplicationContext();
		mLstGradebook = (ListView) mLayout
				.findViewById(R.id.list_myclasses_gradebook_tablelist);
		mGradeBookProgressBar = (ImageView) mLayout
				.findViewById(R.id.pgbar_myclasses_gradebook);
		// The background is set and then read back, so prg_bar_small must be an animation drawable
		// or the cast below throws ClassCastException.
		mGradeBookProgressBar.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimation = (AnimationDrawable) mGradeBookProgressBar
				.getBackground();
		mTxtEarnedToDate = (TextView) mLayout
				.findViewById(R.id.txt_myclasses_gradebook_earneddatevalue);
		mEmptyView = mLayout.findViewById(R.id.view_myclasses_empty);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.i(TAG, "--------- onCreateView");

		Logger.i(TAG, "is GradeBook Loading" + isLoading);
		View gradebookView = inflater.inflate(R.layout.myclasses_gradebook,
				container, false);
		initialize(gradebookView);
		return gradebookView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "------ onCreate");
		// The orientation is recorded at creation and checked in onActivityCreated to tell a
		// rotation apart from a fresh start.
		orientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.i(TAG, "------------ onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// The orientation recorded in onCreate is compared with the activity's current one. If it
		// is unchanged, a fetch is started. If it changed, no new fetch is made and the screen is
		// redrawn from the static isLoading flag.
		if (orientation == mActivity.getOrientation()) {
			runGradeBookWebService(DataStore.selectedClass);
		} else {
			orientation = mActivity.getOrientation();
			if (isLoading) {
				onStartGradebookRetriveTask();
			} else {
				onFinishGradebookRetriveTask();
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
	 * Starts fetching the grade book of the given section through a
	 * {@link GradeBinder gradebinder}, unless a fetch is already running. The
	 * result is shown by {@link #onFinishGradebookRetriveTask()}.
	 * 
	 * @param classSchedule
	 *            instance for the ClassSchedule.
	 */
	public void runGradeBookWebService(Section classSchedule) {
		// started the grade binder, only if it is not already started (ie, on
		// rotation)
		if (!isLoading) {
			// A fetch is only started over Wi-Fi. Otherwise the alert is shown and the spinner is
			// cleared through onFinishGradebookRetriveTask.
			if (NetworkManager.isWifiAvailable(mContext)) {
				// Instantiate the success callback
				mCallback = new CallbackClass();
				// Sends UI as a Bridge to callback class
				mCallback.setUiBridge(this);
				mFailureTask = new FailureTask();
				mFailureTask.setActivity(this);
				GradeBinder gradeBinder = new GradeBinder(classSchedule);
				// sending a reference to the callback, which will be invoked
				// when
				// the operation is done (fetch or failure)
				Logger.i(TAG, "---------  Start GradeBook WebService ----------");
				gradeBinder.callAfterFetch(mCallback);
				gradeBinder.callAfterFailure(mFailureTask);
				onStartGradebookRetriveTask();
			} else {
				// fromHtml(...).toString() strips the markup so the dialog gets plain text.
				displayAlertDialog(getResources().getString(R.string.connectionfail),
						Html.fromHtml(getActivity().getString(R.string.internetwarningmsg)).toString());
				onFinishGradebookRetriveTask();
			}
		} else {
			// A fetch is already running, so only the spinner state is restored and no second
			// GradeBinder is created.
			onStartGradebookRetriveTask();
		}
	}

	public void onStartGradebookRetriveTask() {
		Logger.i(TAG, "**** onStartGradebookRetriveTask ****");
		// isLoading is static, so it outlives this fragment instance. That is what lets a
		// recreated fragment know a fetch is still running.
		isLoading = true;
		loadAnimation(mGradeBookProgressBar);
		mGradeBookProgressBar.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		mLstGradebook.setVisibility(View.GONE);
	}

	private void loadAnimation(ImageView imageView) {
		// The start is posted to the view's queue so it runs on the UI thread after the current
		// lifecycle call returns, not while the view is still being set up.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}

	private void stopAnimation(ImageView imageView) {
		imageView.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}

	/**
	 * This method will be called, when the thread complete retrieving data from
	 * DataStore callback
	 */
	public void onFinishGradebookRetriveTask() {
		Logger.i(TAG, "**** onFinishGradebookRetriveTask ****");
		isLoading = false;
		stopAnimation(mGradeBookProgressBar);

		mGradeBookProgressBar.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLstGradebook.setVisibility(View.VISIBLE);

		String pointsEarned = null;
		int iPointsEarned = 0;
		String pointsPossible = null;
		int iPointsPossible = 0;
		// A null mGradeBinder means no successful response has been stored, and the fixed text
		// "0/0 (0%)" is shown.
		if (mGradeBinder != null) {
			ClassGrade myGradePoint = mGradeBinder.classGrade;

			if (myGradePoint != null) {
				if (myGradePoint.pointsEarned != null) {
					// The value must be a decimal integer, or parseInt throws
					// NumberFormatException. A null value shows "--" but counts as 0 in the
					// percentage. For example, earned "45" with possible null gives "45/-- (" +
					// calculatePercentage(45, 0) + "%)".
					iPointsEarned = Integer.parseInt(myGradePoint.pointsEarned);
					pointsEarned = new String(myGradePoint.pointsEarned);
				} else {
					pointsEarned = new String(POINTS_EMPTY);
				}

				if (myGradePoint.possible != null) {
					pointsPossible = new String(myGradePoint.possible);
					iPointsPossible = Integer.parseInt(myGradePoint.possible);
				} else {
					pointsPossible = new String(POINTS_EMPTY);
				}
			} else {
				pointsEarned = new String(POINTS_EMPTY);
				pointsPossible = new String(POINTS_EMPTY);
			}
			mTxtEarnedToDate.setText(new StringBuilder().append(pointsEarned).append("/").append(pointsPossible)
					.append(" ").append("(").append(Utils.calculatePercentage(iPointsEarned, iPointsPossible))
					.append("%)").toString());
		} else {
			mTxtEarnedToDate.setText("0/0 (0%)");
		}

		// An empty list is used so the adapter never receives null after a failure or an empty
		// response.
		if (mGradeBook == null) {
			mGradeBook = new ArrayList<Gradebook>();
		}
		mLstGradebook.setAdapter(new GradebookListAdapter(mGradeBook, mContext));
	}

	/**
	 * Callback class which updates the grade book list if success.
	 */
	class CallbackClass implements Callback {

		/**
		 * instance for the ui information
		 */
		private MyClassesGradeBook uiBridge;
		private boolean finished = false;

		/**
		 * setInfo implements the setInfo method of the Callback interface
		 * to handle the result from the webservice.
		 *
		 * @param response
		 *            AutogenousObject[] that the response from the webservice will
		 *            be sent as that an array with the return objects should a
		 *            single GradeBinder object.
		 */
		@Override
		public void setInfo(AutogenousObject[] response) {
			// A response that arrives while the fragment is hidden or detached is stored and drawn
			// too, so isLoading is cleared and the fragment shows the result when seen again.
			if (uiBridge != null) {
				// Grade Book WS is over
				if (response != null && response.length > 0 && response[0] instanceof GradeBinder) {
					/***** Grade Book Details *****/
					Logger.i(TAG, "**** GradeBinder end ****");
					uiBridge.mGradeBinder = (GradeBinder) response[0];
					if (uiBridge.mGradeBinder != null && uiBridge.mGradeBinder.gradebooks != null) {
						// Arrays.asList returns a fixed-size list backed by the gradebooks array.
						uiBridge.mGradeBook = Arrays.asList(uiBridge.mGradeBinder.gradebooks);
					}
				}
				// This is set even for an empty or malformed response. The list and summary are
				// then redrawn from whatever mGradeBinder and mGradeBook already hold.
				finished = true;
				uiBridge.onFinishGradebookRetriveTask();
				Logger.i(TAG, "---------  Ends GradeBook WebService ----------");
			}
		}

		public MyClassesGradeBook getUiBridge() {
			return uiBridge;
		}

		public void setUiBridge(MyClassesGradeBook uiBridge) {
			// A null bridge is ignored. If a result already arrived, it is replayed at once into
			// the new bridge.
			if (uiBridge != null) {
				this.uiBridge = uiBridge;
				if (finished) {
					this.uiBridge.onFinishGradebookRetriveTask();
				}
			}
		}

		public boolean isFinished() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}
	}

	/**
	 * {@link FailureTask FailureTask} of the Callback interface to handle the
	 * failure from the webservice.
	 * <ul>
	 * <li>Display an error dialog to the user
	 */
	private class FailureTask implements Callback {
		/**
		 * instance for the MyClassesGradeBook fragment
		 */
		private MyClassesGradeBook activity;

		public void setActivity(MyClassesGradeBook activity) {
			this.activity = activity;
		}

		/**
		 * used to set the failure info of the grade book web service and display the
		 * corresponding error message to user. This method also calls the
		 * onFinishGradebookRetriveTask method.
		 * 
		 * @param failure
		 *            AutogenousObject[] which contains failure mesage
		 */
		@Override
		public void setInfo(AutogenousObject[] failure) {
			// Only a visible fragment with a FailureMessage first in the array gets the dialog.
			// Otherwise the load still ends, without a dialog.
			if (failure != null && failure.length > 0 && isVisible() && failure[0] instanceof FailureMessage) {
				FailureMessage message = (FailureMessage) failure[0];
				// getResources() is the outer fragment's, so it depends on this fragment, not on
				// activity.
				activity.displayAlertDialog(getResources().getString(R.string.alert), message.toString());
			} else {
				activity.onFinishGradebookRetriveTask();
			}
		}
	}

	/**
	 * The dialog is shown first, then the spinner is stopped and the list is redrawn.
	 */
	private void displayAlertDialog(String errTitle, String errMsg) {
		showErrorDialog(errTitle, errMsg);
		// stop the progress bar, if the webservice has been started.
		onFinishGradebookRetriveTask();
	}

	@Override
	public void onPause() {
		Logger.i(TAG, "------------------ onPause");
		super.onPause();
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

	private void showErrorDialog(String errTitle, String errMsg) {
		Logger.i(TAG, "showErrorDialog");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);

		// Remove the old dialog
		Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Adding to the back stack lets the back button dismiss the dialog. show() adds it under
		// the same tag and commits the transaction.
		ft.addToBackStack(null);

		// create dialog and the trasaction
		mErrDialog.show(ft, "errdialog");
	}

}
