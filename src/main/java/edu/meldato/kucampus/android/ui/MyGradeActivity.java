package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.ClassGrade;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.TermGrades;
import edu.meldato.kucampus.android.ui.adapter.MyGradesAdapter;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;
import edu.meldato.kucampus.android.vo.GradeVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 
 *	This functional class contains a list view, which contains the details about the grades.<br>
 *	It have logic to display the Error popup based on the service call. *
 */
public class MyGradeActivity extends Activity {
	private static final String TAG = MyGradeActivity.class.getCanonicalName();	

	// services
	private ServiceCallMyGrades mServiceThreadMyGrade = null;
	private ServiceCallMyGradesFailure mServiceThreadMyGradeFailure = null;
	
	// ui elements
	private MyGradesAdapter mListAdapter= null;
	private TextView mTxtProgramDescription = null;
	private TextView mTxtCummulativeCredits = null;
	private TextView mTxtCummulativeGPA = null;
	private ListView mListView = null;
	private TextView mGradeTitle = null;
	
	// ui model
	private static boolean mActive = false;
	/**
	 * Static, so grades received by an earlier instance are still here after recreation and can be
	 * rendered without a new request.
	 */
	private static TermGrades[] mTermGrades = null;
	private LinearLayout mLytmygrades= null;
	private ImageView mProgressBar = null;
	private AnimationDrawable mProgressbarAnimation= null;
	private List<GradeVO> mGradeList = null;
	private TextView mTxtDateFormatted = null;

	// error dialog
	private String mErrorMsgtoDisplay = null;
			
	/**
	 * In this method initially we will try to fetch the saved instance,<br>
	 * and based on the current status of the app, it will be continued to process.<br>
	 * Otherwise the grades service is called if a connection is available,<br>
	 * <code>otherwise</code> we will show the error dialog asking to connect to the internet.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mygrade);
		mTxtDateFormatted = (TextView) findViewById(R.id.txtmygradeformatted);
		mTxtProgramDescription = (TextView) findViewById(R.id.txtmygradesprogram);
		mTxtCummulativeCredits = (TextView)findViewById(R.id.txtmygradescummcredits);
		mTxtCummulativeGPA = (TextView)findViewById(R.id.txtmygradescummgpa);
		mListView = (ListView)findViewById(R.id.lstmygradedata);
		mGradeTitle = (TextView)findViewById(R.id.txt_myclasses_title);
		mLytmygrades = (LinearLayout)findViewById(R.id.lytmygrades);
		mGradeTitle.setText("My Grades");
		
		// Creation of the ProgressBar imageView which is used to load the loading animation
		mProgressBar = (ImageView)findViewById(R.id.imgmygradesprgbar);
       	
       	//for changing background for the progress bar for the different phone density
       	mProgressBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
       	mProgressbarAnimation	= (AnimationDrawable) mProgressBar.getBackground();
       	mGradeList = new ArrayList<GradeVO>();

		// trying to fetch saved instance else we will create new instanace for my grades service.
		if (getLastNonConfigurationInstance() != null) {
			ConfigurationData savedData = (ConfigurationData) getLastNonConfigurationInstance();

			mServiceThreadMyGrade = savedData.getServiceThread();
			mServiceThreadMyGrade.setUiBridge(this);
			mServiceThreadMyGradeFailure = savedData.getServiceThreadFailure();
			mServiceThreadMyGradeFailure.setUiBridge(this);
			mErrorMsgtoDisplay = savedData.getDatatodisplay();
			
			// if the isErrodialog constant is true, then we will display the dialog and doesn't proceed.
			if (Constants.ISERRORDIALOG) {
				mTermGrades = null;
				filllist();
				Utils.displayErrDialog(this, mErrorMsgtoDisplay, false);
				
			} else if (savedData.isDialog()) {
			
				// otherwise we will try to fetch and check previous data present or not.
				loadAnimation(mProgressBar);
				if ((getApplicationContext() != null) && (mTermGrades != null)) {
					doUILogicMyGrades(mTermGrades);
				}
			} else {

				// no request was in progress, so the list is shown as it is.
				stopAnimation(mProgressBar);
				filllist();
			}

		} else {

			// this new instance will be used to get data from my grades service.
			mServiceThreadMyGrade = new ServiceCallMyGrades();
			mServiceThreadMyGrade.setUiBridge(this);
			
			// this new instance will be used to get Error or failure data from my grades service.
			mServiceThreadMyGradeFailure = new ServiceCallMyGradesFailure();
			mServiceThreadMyGradeFailure.setUiBridge(this);
			
			// we will check for the connection availability.
			if (NetworkManager.isWifiAvailable(getApplicationContext())) {
				executeServiceMyGrades();
			} else {
				// if the current connection is not available, 
				// we will show "connection error" dialog box and the UI will continue without service.		
				stopAnimation(mProgressBar);
				filllist();
				// Stored so the same message can be retained and shown again after rotation.
				mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again";
				showErrorDialog("Please ensure your device is connected to the internet and try again");

			}
		}
		// based on the constant value we will show the exit dialog.
		if (Constants.SHOWEXIT) {
				Utils.displayExit(this);
		}
	}
	
	/**
	 * This method will be invoked when the orientation of the phone changes - <code> landscape mode </code> or
	 *	<code> portrait mode </code>,<br>
	 * so that the service callbacks and state are handed to the new instance.  
	 * 
	 * @return the new configuration data. 
	 * @see Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {

		ConfigurationData dataToRetian = new ConfigurationData();

		dataToRetian.setServiceThread(mServiceThreadMyGrade);
		dataToRetian.setServiceThreadFailure(mServiceThreadMyGradeFailure);
		dataToRetian.setDialog(mActive);
		dataToRetian.setDatatodisplay(mErrorMsgtoDisplay);

		// The dialog is dismissed with this instance; its text travels in the retained data.
		Utils.dismissErrDialog(this);
		return dataToRetian;
	}

	/**
	 * This method will be used to take care of the callback and failure
	 * and executes the observer design pattern.
     * 
	 */
	private void executeServiceMyGrades() {
		TermGrades myGrades = new TermGrades();
		try {

			Logger.i(TAG, "********* Inside  executeService Start*********");
			// Set before the request starts, so a rotation mid-request takes the loading branch in
			// onCreate. The grades of an earlier request are dropped, so the new instance waits for
			// this one's.
			mActive = true;
			mTermGrades = null;
			loadAnimation(mProgressBar);

			AsynchronousLinkedList list = myGrades.list();		
			list.callAfterFetch(mServiceThreadMyGrade);
			list.callAfterFailure(mServiceThreadMyGradeFailure);
			
			Logger.i(TAG, "********* Inside  executeService End*********");
		} catch (Exception e) {
			Logger.e(TAG, "********Exception in executeServiceMyGrades");
		}

	}

	/**
	 * This method will be used to load the animation for the View object which is referenced.
     * 
	 * @param imgView
	 *            is used to issue the animation load.
	 */
	private void loadAnimation(ImageView imgView) {

		Logger.i(TAG, "********* Inside  loadAnimation Start*********");
		imgView.setVisibility(View.VISIBLE);
		mLytmygrades.setVisibility(View.GONE);
		// Posted so start() runs after the view is attached and laid out.
		imgView.post(new Runnable() {
			public void run() {
				mProgressbarAnimation.start();
			}
		});

	}
	
	/**
	 * This method will be used to stop the animation for the View<br>&nbsp;<code> imgView </code> which is referenced.
     * 
	 * @param imgView
	 *            is used to issue the animation stop.
	 */
	
	private	void stopAnimation(ImageView imgView) {
		Logger.i(TAG, "********* Inside  stopAnimation Start*********");
		imgView.setVisibility(View.GONE);
		mLytmygrades.setVisibility(View.VISIBLE);
		
		imgView.post(new Runnable() {
			public void run() {
				mProgressbarAnimation.stop();
			}
		});
	}

	/**
	 * This method will be used to update the view with <code> MyGrade Details </code>.
     * 
	 * @param termGrades
	 *            MyGrades are added to list and will displayed the view.
	 */
	public void doUILogicMyGrades(TermGrades[] termGrades) {
		Logger.i(TAG, "**** doUILogicMyGrades, Start ****");

		// termGrades must not be null; Arrays.asList throws on a null array. An empty array skips
		// straight to filling the list.
		List<TermGrades> termGradeList = Arrays.asList(termGrades);
		
		if (termGradeList != null && termGradeList.size() > 0) {
			
			TermGrades latest = new TermGrades();
			Date latestdate = termGradeList.get(0).enrollment;
			TermGrades filterposition = termGradeList.get(0);
			
			// filterposition tracks the term with the strictly latest enrollment seen so far, so
			// ties keep the earlier term. The header fields are rewritten on every pass, so they
			// end showing that term. For enrollments Jan, Mar, Feb the header ends on Mar. Every
			// enrollment must be non-null.
			for (TermGrades currentdate: termGradeList) {
				Date curdate = currentdate.enrollment;					
				if (curdate.after(latestdate)){
					latest = currentdate;
					latestdate = curdate;	
					filterposition = latest;
				}
				
				mTxtDateFormatted.setText("Enrollment Date: " + DateFormat.format("MM/dd/yyyy", filterposition.enrollment));
				mTxtProgramDescription.setText(filterposition.program.description);
				mTxtCummulativeCredits.setText(filterposition.overallCredits);
				mTxtCummulativeGPA.setText(filterposition.overallGPA);
				
				// For each term, its class rows are appended first, then one summary row flagged
				// as a term. The list reads class rows followed by their term total, in response
				// order.
				GradeVO gradevo = new GradeVO();
				List<ClassGrade> classgradeList = Arrays.asList(currentdate.classGrades);
				for (ClassGrade classgrade: classgradeList) {
					GradeVO gradeobj = new GradeVO();
					gradeobj.setCourseCode(classgrade.section.course.catalogNumber);
					gradeobj.setCourseName(classgrade.section.course.name);
					gradeobj.setStartdate(currentdate.term.startDate);
					gradeobj.setGrade(classgrade.letterGrade);
					gradeobj.setGradePoints(classgrade.gradePoint);
					gradeobj.setCredits(classgrade.creditsEarned);
					gradeobj.setQualityPoints(classgrade.honorPoints);
					gradeobj.setClasssection(classgrade.section.sectionNumber);
					// Rows are appended to mGradeList, which this method never clears.
					mGradeList.add(gradeobj);				
				}
				gradevo.setCourseName(currentdate.term.name);
				gradevo.setGradePoints(currentdate.quarterGPA);
				gradevo.setCredits(currentdate.totalCredits);
				gradevo.setQualityPoints(currentdate.totalHonorPoints);
				gradevo.setTerm(true);
				mGradeList.add(gradevo);
			}					
		}
		
		// add list to list view and to display.
		filllist();
		//once the logic is executed, we will stop the animation.			
		stopAnimation(mProgressBar);

		Logger.i(TAG, "**** doUILogicMyGrades, End ****");
	}
	
	/**
	 * This method will show the error dialog, whenever there is any error encountered while
	 * calling the service.<br> &nbsp;<code> it could be either owing to connection issue </code> or
	 * <code> the response got from the service is null or failure </code>
     * 
	 * @param dataToDisplay
	 *            This will update the alert dialog message text. 
	 */
	private void showErrorDialog(final String dataToDisplay) {
		Logger.i(TAG, "****showErrorDialog, start ****");

		mErrorMsgtoDisplay = dataToDisplay;
		
		// View changes and the dialog are posted to the UI thread, so this may be called from any
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Cleared so a rotation after a failure does not take the in-progress branch in
				// onCreate.
				mActive = false;
				stopAnimation(mProgressBar);
				filllist();
				Utils.displayErrDialog(MyGradeActivity.this, dataToDisplay,
						false);
			}

		});

		Logger.i(TAG, "****showErrorDialog, end ****");
	}	
	
	/**
	 * This is overrided to provide the custom exit dialog.
     * 
	 */
	@Override
	public void onBackPressed() {
		// Back always shows the exit dialog instead of finishing directly.
		Utils.displayExit(this);
		
	}
	
	/**
	 * This will make call to fill the list. *
	 */
	private void filllist() {
		
		// A new adapter is built over the same mGradeList each time.
		mListAdapter = new MyGradesAdapter(getApplicationContext(), mGradeList);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();

	}

	/**
	 * 
	 *	This class used to handle the service thread and its failure.<br>
	 *	And it will be used to return while the orientation of the phone changes.
	 */
	private static class ConfigurationData {

		private ServiceCallMyGrades serviceThread;
		private ServiceCallMyGradesFailure ServiceThreadFailure;
		private boolean dialog;
		private String datatodisplay;

		public ServiceCallMyGrades getServiceThread() {
			return serviceThread;
		}

		public void setServiceThread(ServiceCallMyGrades serviceThread) {
			this.serviceThread = serviceThread;
		}

		public ServiceCallMyGradesFailure getServiceThreadFailure() {
			return ServiceThreadFailure;
		}

		public void setServiceThreadFailure(ServiceCallMyGradesFailure serviceThreadFailure) {
			ServiceThreadFailure = serviceThreadFailure;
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

	/**
	 *  This class will collect the response from the service My Grades.
	 */
	private class ServiceCallMyGrades implements Callback {

		private MyGradeActivity uiBridge;

		/**
		 * This method will set the UI bridge for this script.
		 * So that the processing of the response & triggering methods will be controlled. *
		 * 
		 * @param uiBridge 
		 * 			  This is the interface between the service and Model.
		 */
		public void setUiBridge(MyGradeActivity uiBridge) {
			this.uiBridge = uiBridge;
		}

		/** {@inheritDoc} */
		@Override
		public void setInfo(AutogenousObject[] response) {

			Logger.i(TAG, "**** ServiceCallPaymentSchedules, Response recieved ****");

			// Responses arriving while the activity is finishing are dropped. Otherwise grades are
			// cached in the static field before rendering, so a recreated instance can use them. An
			// empty list is rendered too, which ends the loading state.
			if (!isFinishing()) {
				if (uiBridge != null && (response != null && (response.length == 0 || response[0] instanceof TermGrades))) {
					
					mTermGrades = (TermGrades[]) response;
					if (uiBridge != null) {
						uiBridge.doUILogicMyGrades(mTermGrades);
					}					
				} 
			}

		}

	}

	/**
	 *  This class will collect the failure from the service My Grades.
	 */
	private class ServiceCallMyGradesFailure implements Callback {

		private MyGradeActivity uiBridge;

		/**
		 * This method will set the UI bridge for this script.
		 * So that the processing of the Failure & triggering error dialog will be controlled. *
		 * 
		 * @param uiBridge 
		 * 			  This is the interface between the service and Model.
		 */
		public void setUiBridge(MyGradeActivity uiBridge) {
			this.uiBridge = uiBridge;
		}

		/** {@inheritDoc}*/	
		@Override
		public void setInfo(AutogenousObject[] failure) {

			Logger.i(TAG, "**** ServiceCallMyGradesFailure, Response recieved ****");

			// Failures arriving while finishing are dropped. Only the first element is used for
			// the message.
			if (!isFinishing()) {

				if (uiBridge != null
						&& (failure != null && failure.length > 0 && failure[0] instanceof FailureMessage)) {
					FailureMessage failuremsg = (FailureMessage) failure[0];
					uiBridge.showErrorDialog(failuremsg.toString());
				}
			}

		}

	}

}
