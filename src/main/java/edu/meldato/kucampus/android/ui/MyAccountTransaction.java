/*
 * Shows a student's account transaction tab: a program picker, a balance panel and a transaction
 * list grouped by term, with subtotals and a grand total. callWebService requests program
 * summaries and payment schedules. When summaries arrive, ServiceCallDescription requests the
 * payment links and the selected program's student account. Paired Callback inner classes receive
 * each request's success or failure and pass results on only while the fragment is visible and
 * they still hold a uiBridge. Three flags record which results have arrived, and filldata draws
 * the panels only once all three are set.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.PaymentSchedule;
import edu.meldato.kucampus.android.model.PaymentSchedules;
import edu.meldato.kucampus.android.model.ProgramFinancialSummary;
import edu.meldato.kucampus.android.model.StudentAccount;
import edu.meldato.kucampus.android.model.Transaction;
import edu.meldato.kucampus.android.model.Url;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;
import edu.meldato.kucampus.android.ui.adapter.TransactionAdapter;
import edu.meldato.kucampus.android.ui.component.CustomPopUp;
import edu.meldato.kucampus.android.ui.component.CustomPopUpCallBack;
import edu.meldato.kucampus.android.ui.component.CustomPopUpDismissCallBack;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.vo.TransactionVO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  MyAccountTransaction class for transaction tab
 * 
 */

public class MyAccountTransaction extends Fragment implements CustomPopUpCallBack,CustomPopUpDismissCallBack {

	/**
	 * Program id of the selected program. filldataBalance shows only the payment schedule whose
	 * programVersionId equals it, so it must be set before the balance panel is filled.
	 */
	private int mProgramID;
	private LinearLayout mLytTransactionHistory = null;
	/**
	 * Static, so every instance of this fragment shares one value and it outlives a recreated
	 * fragment. onActivityCreated reads it after a rotation to decide whether a load is still
	 * running. loadAnimation sets it; stopAnimation, filldata, the error path and
	 * onActivityCreated clear it.
	 */
	private static boolean mIsLoading =false;
	private ListView mListView = null;
	/**
	 * Raw program-summary response, kept so executeServiceProgram can look up the program id at
	 * the selected index.
	 */
	private AutogenousObject[] mResponse;
	/**
	 * Payment URL taken from the "payment" link. It is read only when the payment button is
	 * clicked, so the latest assignment wins.
	 */
	private String makePaymentLink;
	private final String TAG =MyAccountTransaction.class.getCanonicalName();
	/**
	 * Orientation seen in onCreate. onActivityCreated compares it with the current one to choose
	 * between a fresh load and redrawing data already held.
	 */
	private int orientation;
	/**
	 * Success and failure callbacks, one pair per request. onCreateView replaces them, and
	 * plugLeaks detaches the old ones first.
	 */
	private ServiceCallPaymentSchedules mPaymentSchedulesThread = null;
	private ServiceCallPaymentSchedulesFailure mPaymentSchedulesThreadFailure = null;
	private ServiceCallLinks mLinksServiceThread = null;
	private ServiceCallLinksFailure mLinksServiceThreadFailure = null;
	private ServiceCallDescription mDescriptionServiceThread = null;
	private ServiceCallDescriptionFailure mDescriptionServiceThreadFailure = null;
	private ServiceCallProgram mProgramServiceThread = null;
	private ServiceCallProgramFailure mProgramServiceThreadFailure = null;
	private  TransactionAdapter mListAdaptor = null;
	private List<StudentAccount> mTransdataProgram = null;
	private List<Transaction> mTransaction = null;
	private List<ProgramFinancialSummary>mProgramFinancialSummaries;
	private List<PaymentSchedule> mlstpaymentschedule = null;
	private TextView mTxtDueDateFormated = null;
	private TextView mTxtPastDueAmt = null;
	private TextView mTxtCurDueDate = null;
	private TextView mTxtCurDueamt = null;
	private TextView mTxtTotalAmt = null;
	private TextView mTxtCredits = null;
	private TextView mTxtTutionFee = null;
	private Button mBtnDescription = null;
	private CustomPopUp popupCategory;
	private CustomPopAdapter adapterCategory;
	private ImageView mProgressBar = null;
	private ImageView mProgressBarList = null;
	/**
	 * Set when the summaries, the payment schedules and the program's transactions have arrived,
	 * respectively; filldata waits for all three.
	 */
	private boolean mDescription = false;
	private boolean mBalance = false;
	private boolean mProgram = false;
	/**
	 * Index of the selected program within the summaries. It stays 0, the first program, until the
	 * user picks another in the popup.
	 */
	private int mDescriptionPoistion = 0;
	private AnimationDrawable mprogressbarAnimation = null;
	private AnimationDrawable mprogressbarAnimationList = null;
	/**
	 * Makes the error path show at most one dialog per load; only callWebService clears it, when
	 * it starts a new load.
	 */
	private boolean IsErrorDiaglogDisplayed = false;
	private ErrorDialogFragment mErrDialog = null;
	private final String OTAG = "Orientation : "+TAG ;

	@Override
	public void onAttach(Activity activity) {
		Logger.i(OTAG, "***********onAttach***********");
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		Logger.i(OTAG, "***********onDetach***********");
		if(popupCategory != null){
			popupCategory.dismissFromDestroy();
		}
		super.onDetach();		
	}
	/**
	 * Detaches the current callbacks from this fragment. Every setInfo checks uiBridge, so
	 * responses to requests started earlier are then dropped instead of touching old views.
	 */
	private void plugLeaks()
	{
		Logger.i(TAG, "plugLeaks!!");
		if(mPaymentSchedulesThread != null)
			mPaymentSchedulesThread.setUiBridge(null);
		if(mPaymentSchedulesThreadFailure != null)
			mPaymentSchedulesThreadFailure.setUiBridge(null);
		if(mLinksServiceThread != null)
			mLinksServiceThread.setUiBridge(null);
		if(mLinksServiceThreadFailure != null)
			mLinksServiceThreadFailure.setUiBridge(null);
		if(mDescriptionServiceThread != null)
			mDescriptionServiceThread.setUiBridge(null);
		if(mDescriptionServiceThreadFailure != null)
			mDescriptionServiceThreadFailure.setUiBridge(null);
		if(mProgramServiceThread != null)
			mProgramServiceThread.setUiBridge(null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "***********onCreate***********");
		// Recorded here so onActivityCreated can tell a rotation from a first start.
		orientation=getActivity().getResources().getConfiguration().orientation;
		// Lists start empty so the fill methods do not meet null before data arrives.
		mTransdataProgram = new ArrayList<StudentAccount>();
		mTransaction = new ArrayList<Transaction>();
		mProgramFinancialSummaries = new ArrayList<ProgramFinancialSummary>();
		mlstpaymentschedule = new ArrayList<PaymentSchedule>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "******** onCreateView *******" );
		final View transactionLayout = inflater.inflate(
				R.layout.myaccount_transaction_history, container, false);
		
		// Called before the callbacks are replaced, so results still pending for the previous view
		// are ignored.
		plugLeaks();
		mPaymentSchedulesThread = new ServiceCallPaymentSchedules();
		mPaymentSchedulesThread.setUiBridge(this);
		mPaymentSchedulesThreadFailure = new ServiceCallPaymentSchedulesFailure();
		mPaymentSchedulesThreadFailure.setUiBridge(this);
		mLinksServiceThread = new ServiceCallLinks();
		mLinksServiceThread.setUiBridge(this);
		mLinksServiceThreadFailure = new ServiceCallLinksFailure();
		mLinksServiceThreadFailure.setUiBridge(this);
		mDescriptionServiceThread = new ServiceCallDescription();
		mDescriptionServiceThread.setUiBridge(this);
		mDescriptionServiceThreadFailure = new ServiceCallDescriptionFailure();
		mDescriptionServiceThreadFailure.setUiBridge(this);
		mProgramServiceThread = new ServiceCallProgram();
		mProgramServiceThread.setUiBridge(this);
		mProgramServiceThreadFailure = new ServiceCallProgramFailure();
		mProgramServiceThreadFailure.setUiBridge(this);
		mLytTransactionHistory =(LinearLayout)transactionLayout.findViewById(R.id.lyttransactionhistory);
		mListView = (ListView)transactionLayout.findViewById(R.id.lsttransactiondata);
		mTxtDueDateFormated = (TextView)transactionLayout.findViewById(R.id.txttransduedateformatted);
		mTxtPastDueAmt= (TextView)transactionLayout.findViewById(R.id.txttranspastdueamt);
		mTxtCurDueDate=  (TextView)transactionLayout.findViewById(R.id.txttransduedate);
		mTxtCurDueamt= (TextView)transactionLayout.findViewById(R.id.txttranscurdueamt);
		mTxtTotalAmt= (TextView)transactionLayout.findViewById(R.id.txttranstotalamt);
		mTxtCredits= (TextView)transactionLayout.findViewById(R.id.txttranscredit);
		mTxtTutionFee= (TextView)transactionLayout.findViewById(R.id.txttranstutionfee);
		mBtnDescription= (Button)transactionLayout.findViewById(R.id.btntransdescription);
		mProgressBar=(ImageView)transactionLayout.findViewById(R.id.prgbartrans);
		// The drawable is cast to AnimationDrawable on the next line, so prg_bar_small must be an
		// animation drawable or that cast throws ClassCastException.
		mProgressBar.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimation=(AnimationDrawable) mProgressBar.getBackground();
		mProgressBarList=(ImageView)transactionLayout.findViewById(R.id.prgbartranslist);
		mProgressBarList.setBackgroundDrawable(getActivity().getApplicationContext().getResources()
				.getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimationList=(AnimationDrawable) mProgressBarList.getBackground();
		// The popup is anchored to the description button and reports clicks and dismissal back to
		// this fragment through both callback interfaces.
		popupCategory = new CustomPopUp(getActivity().getApplicationContext(), this,this,
				mBtnDescription, true,false);
		mBtnDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembered in DataStore so onActivityCreated can reopen the popup after a
				// rotation.
				DataStore.isCategoryPopupShown =true;
				popupCategory.show();
			}
		});
		return transactionLayout;
	}

	/**
	 * Starts a full load when NetworkManager.isWifiAvailable is true and no load is running; if
	 * one is already running, it only shows the spinner again. Otherwise it empties the list and
	 * shows a connection error. Any exception is logged and swallowed.
	 */
	private void callWebService(){
		try {
			if (NetworkManager.isWifiAvailable(getActivity())) {
				if (!mIsLoading) {
					// Clearing the three flags and the dialog flag makes filldata wait for fresh
					// results and allows one new error dialog.
					mDescription = false;
					mBalance = false;
					mProgram = false;
					IsErrorDiaglogDisplayed = false;
					loadAnimation(mProgressBar);
					// Only the summary and schedule requests start here. The payment-link and
					// transaction requests follow from ServiceCallDescription once summaries
					// exist.
					executeServiceDescription();
					executeServicePaymentSchedule();
				} else {
					loadAnimation(mProgressBar);
				}
			} else {
				stopAnimation(mProgressBar);
				// An empty adapter clears any rows left from a previous load.
				List<TransactionVO> emptyListVO = new ArrayList<TransactionVO>();
				mListAdaptor = new TransactionAdapter(getActivity(), emptyListVO, mListView);
				mListView.setAdapter(mListAdaptor);
				mListAdaptor.notifyDataSetChanged();
				showErrorDialog(getResources().getString(R.string.connectionfail),
						"Please ensure your device is connected to the internet and try again");
				popupCategory.setListAdapter(adapterCategory);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception in oncreate", e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "******** onActivityCreated *******" );
		// The same orientation means a first start, so a stale static mIsLoading is cleared and
		// everything is fetched again.
		if(orientation==getActivity().getResources().getConfiguration().orientation)
		{
			mIsLoading = false;
			callWebService();	
		}
		else
		{
			// After a rotation the new orientation is stored, and data already held is redrawn
			// rather than refetched.
			orientation=getActivity().getResources().getConfiguration().orientation;
			if (NetworkManager.isWifiAvailable(getActivity())) {
				if(mIsLoading)
				{
					loadAnimation(mProgressBar);
				}
				else
				{
					// After 100 ms the popup selection is restored and the popup reopened if it
					// was open before the rotation. Nothing happens if no adapter has been built
					// yet.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adapterCategory != null) {
								adapterCategory.setSelectedPosition(mDescriptionPoistion);
								if (DataStore.isCategoryPopupShown)
									popupCategory.show();
							}
						}
					}, 100);
					// filldata draws only if all three results had already arrived.
					filldata(); }
			} else {
				List<TransactionVO> emptyListVO = new ArrayList<TransactionVO>();
				mListAdaptor = new TransactionAdapter(getActivity(), emptyListVO, mListView);
				mListView.setAdapter(mListAdaptor);
				mListAdaptor.notifyDataSetChanged();
			} 
		}
	}
	/**
	 * Sets the loading flag, hides the content and shows the given view. Whatever view is passed,
	 * the animation started is mprogressbarAnimation. The start is posted so it runs on the UI
	 * thread after the view is laid out.
	 */
	private void loadAnimation(ImageView mProgressBar)
	{
		mIsLoading = true;
		mProgressBar.setVisibility(View.VISIBLE);
		mLytTransactionHistory.setVisibility(View.GONE);
		mProgressBar.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}
	/**
	 * Mirror of loadAnimation: clears the loading flag, hides the given view, shows the content
	 * and stops mprogressbarAnimation.
	 */
	private void stopAnimation(ImageView mProgressBar)
	{
		mIsLoading = false;
		mProgressBar.setVisibility(View.GONE);
		mLytTransactionHistory.setVisibility(View.VISIBLE);
		mProgressBar.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}
	/**
	 * Swaps the transaction list for its own spinner while one program's transactions reload;
	 * mIsLoading is left unchanged.
	 */
	private void loadAnimationForList(ImageView mProgressBarList){
		mProgressBarList.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mProgressBarList.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimationList.start();
			}
		});
	}
	private void stopAnimationForList(ImageView mProgressBarList){
		mProgressBarList.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mProgressBarList.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimationList.stop();
			}
		});
	}
	/*  -------------------------Service Streams-------------------------*/

	/**
	 * Service request to the description 
	 */

	public void executeServiceDescription() {
		// Registers both callbacks on the summary list. Results come back to
		// ServiceCallDescription or its failure twin.
		ProgramFinancialSummary programFinancialSummaries= new ProgramFinancialSummary();
		try 
		{
			Logger.i(TAG,  "********* Inside  executeServiceDescription start*********"); 
			AsynchronousLinkedList list = programFinancialSummaries.list();
			list.callAfterFetch(mDescriptionServiceThread);
			list.callAfterFailure(mDescriptionServiceThreadFailure);
			Logger.i(TAG,  "********* Inside  executeServiceDescription end*********"); 
		} 
		catch(Exception e)
		{
			Logger.e(TAG,  "Exception in executeServiceDescription method",e);
		}
	}

	/**
	 * Service Call for the links used by the Make Payment Button   
	 */
	public void executeServiceMakePayment() {


		try {
			Logger.i(TAG,  "********* Inside  executeServiceMakePayment start*********"); 
			Url url=new Url();
			// Success is registered through listAndCall and failure through list(), both on the
			// same Url object.
			url.listAndCall(mLinksServiceThread);		
			url.list().callAfterFailure(mLinksServiceThreadFailure);
			Logger.i(TAG,  "********* Inside  executeServiceMakePayment end*********"); 
		}

		catch(Exception e)
		{
			Logger.e(TAG,  "Exception in executeServiceMakePayment method",e);	
		}
	}

	/**
	 * Service Call for the payment schedules     
	 */
	public void executeServicePaymentSchedule() {
		PaymentSchedules paymentSchedules  = new PaymentSchedules();
		try
		{
			Logger.i(TAG,  "********* Inside  executeServicePaymentSchedule start*********"); 
			// Success goes to ServiceCallPaymentSchedules and failure to its failure twin, both
			// registered on the same PaymentSchedules object.
			paymentSchedules.listAndCall(mPaymentSchedulesThread);
			paymentSchedules.list().callAfterFailure(mPaymentSchedulesThreadFailure);
			Logger.i(TAG,  "********* Inside  executeServicePaymentSchedule end*********"); 
		}
		catch(Exception e)
		{
			Logger.e(TAG,  "Exception in executeServicePaymentSchedule",e);
		}
	}

	/**
	 * Service Call for the student account of the program selected from the DescriptionServiceThread(ServiceCallDescription) response.
	 * @param DescriptionPoistion
	 */
	public void executeServiceProgram(final int DescriptionPoistion) {
		try {
			Logger.i(TAG,  "********* Inside  executeServiceProgram start*********");
			// Needs mResponse, set by ServiceCallDescription, and an index within it; otherwise
			// the exception is caught and logged and no request is made. A second StudentAccount
			// with the same program id carries only the failure callback.
			StudentAccount studentAccount=new StudentAccount(((ProgramFinancialSummary)mResponse[DescriptionPoistion]).studentProgram.programId);
			studentAccount.listAndCall(mProgramServiceThread);
			new StudentAccount(((ProgramFinancialSummary)mResponse[DescriptionPoistion]).studentProgram.programId)
					.list().callAfterFailure(mProgramServiceThreadFailure);
			Logger.i(TAG,  "********* Inside  executeServiceProgram end*********");
		}
		catch(Exception e)
		{
			Logger.e(TAG,  "Exception in executeServiceProgram",e);
		}
	}

	/* -----------------Threads Defined for Webservice-------------------------*/

	/**
	 * Threads Defined for Make Payment Button
	 */
	private class ServiceCallLinks implements Callback {

		/**
		 * Fragment to report to. plugLeaks sets it to null, which makes setInfo ignore the
		 * response.
		 */
		private MyAccountTransaction uiBridge;
		@Override
		public void setInfo(AutogenousObject[] response) {
			Logger.i(TAG,  "**** ServiceCallLinks, Response received ****");	
			// Passes links on only if the response is non-empty, its first element is a Url, the
			// bridge is set, the fragment is visible and still attached. Otherwise the response is
			// dropped without stopping any spinner.
			if (response != null && response.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible() && response[0] instanceof Url)
			{
				Url[] responseArray = (Url[])response;	
				if(getActivity() != null)
					uiBridge.doUILogicLinks(responseArray);
			}
		}
		public void setUiBridge(MyAccountTransaction uiBridge)
		{
			this.uiBridge = uiBridge;
		};
	}

	private class ServiceCallLinksFailure implements Callback {

		private MyAccountTransaction uiBridge;
		@Override
		public void setInfo(AutogenousObject[] failure) {
			Logger.i(TAG, "**** ServiceCallLinksFailure, Response received****" );
			// A FailureMessage becomes a single error dialog that stops the main spinner.
			if (failure != null && failure.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible()
					&& failure[0] instanceof FailureMessage) {
				FailureMessage message = (FailureMessage) failure[0];
				if(getActivity() != null)
					uiBridge.showErrorDialog(message.toString(),false);
			}

		}
		public void setUiBridge(MyAccountTransaction uiBridge) {
			this.uiBridge = uiBridge;
		}
	}

	/**
	 * Threads Defined for Transaction History pannel - Balance
	 */
	private class ServiceCallPaymentSchedules implements Callback {

		private MyAccountTransaction uiBridge;

		@Override
		public void setInfo(AutogenousObject[] response) {
			Logger.i(TAG,  "**** ServiceCallPaymentSchedules, Response received ****");

			// Same guards as the other callbacks; the result goes to doUILogicVersionID.
			if (response != null && response.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible() && response[0] instanceof PaymentSchedules) {

				final PaymentSchedules[] paymentSchedules = (PaymentSchedules[]) response;

				if(uiBridge != null)
					uiBridge.doUILogicVersionID(paymentSchedules);
			}
		}
		public void setUiBridge(MyAccountTransaction uiBridge)
		{
			this.uiBridge = uiBridge;
		};

	}

	private class ServiceCallPaymentSchedulesFailure implements Callback {

		private MyAccountTransaction uiBridge;
		@Override
		public void setInfo(AutogenousObject[] failure) {
			Logger.i(TAG, "**** ServiceCallPaymentSchedulesFailure, Response received ****");
			if (failure != null && failure.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible()
					&& failure[0] instanceof FailureMessage) {
				FailureMessage message = (FailureMessage) failure[0];
				if(getActivity() != null)
					uiBridge.showErrorDialog(message.toString(),false);
			}

		}
		public void setUiBridge(MyAccountTransaction uiBridge) {
			this.uiBridge = uiBridge;
		}
	}    

	/**
	 * Threads Defined for Transaction History pannel - Description 
	 */
	private class ServiceCallDescription implements Callback {

		private MyAccountTransaction uiBridge;

		@Override
		public void setInfo(AutogenousObject[] response) {

			Logger.i(TAG,  "**** ServiceCallDescription, Response received****");

			// Unlike the other callbacks, an empty or null response is not silently ignored. It
			// ends the load with a "no data" dialog, since the dependent requests need a program
			// to start.
			if(response != null && response.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible())
			{
				if (response[0] instanceof ProgramFinancialSummary)
				{
					// Stored before executeServiceProgram, which reads the program id from it at
					// the current selection.
					mResponse = response;
					executeServiceMakePayment();
					executeServiceProgram(mDescriptionPoistion);
					ProgramFinancialSummary[] programFinancialSummaries = (ProgramFinancialSummary[])response;
					if (getActivity() != null)
						uiBridge.doUILogicDescription(programFinancialSummaries);
				}
			}
			else if(uiBridge != null && MyAccountTransaction.this.isVisible())
			{
				Logger.i(TAG, "Sadly, the other two services won't be executed.  Time to call it.");
				// The two-string overload shows the dialog directly, bypassing the once-per-load
				// flag and leaving the list as it is.
				showErrorDialog(" ", "No transaction data is available for your account.");
				stopAnimation(mProgressBar);
			}
		}
		public void setUiBridge(MyAccountTransaction uiBridge)
		{
			this.uiBridge = uiBridge;
		};

	}

	private class ServiceCallDescriptionFailure implements Callback {

		private MyAccountTransaction uiBridge;

		public void setUiBridge(MyAccountTransaction uiBridge) {
			this.uiBridge = uiBridge;
		}
		@Override
		public void setInfo(AutogenousObject[] failure) {
			Logger.i(TAG, "**** ServiceCallDescriptionFailure, Response received****");

			if (failure != null && failure.length > 0 && uiBridge != null
					&& MyAccountTransaction.this.isVisible()&& failure[0] instanceof FailureMessage) {
				FailureMessage message = (FailureMessage) failure[0];
				if (getActivity() != null)
					uiBridge.showErrorDialog(message.toString(),false);
			}
		}
	}

	/**
	 * Threads Defined for Transaction History pannel - Program transactions
	 */
	private class ServiceCallProgram implements Callback {

		private MyAccountTransaction uiBridge;

		@Override
		public void setInfo(AutogenousObject[] response) {

			Logger.i(TAG,  "****ServiceCallProgram, Response received ****");

			if (response != null && response.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible() && response[0] instanceof StudentAccount) {
				StudentAccount[] studentAccounts = (StudentAccount[])response;	
				if (getActivity() != null)
					uiBridge.doUILogicProgram(studentAccounts);
			}

		}
		public void setUiBridge(MyAccountTransaction uiBridge)
		{
			this.uiBridge = uiBridge;
		};
	}

	private class ServiceCallProgramFailure implements Callback {

		private MyAccountTransaction uiBridge;
		@Override
		public void setInfo(AutogenousObject[] failure) {
			Logger.i(TAG, "****ServiceCallProgramFailure, Response received ****");

			// Passing true makes the error path target the list spinner, since this request also
			// runs when the user switches programs.
			if (failure != null && failure.length > 0 && uiBridge != null && MyAccountTransaction.this.isVisible()	&& failure[0] instanceof FailureMessage) 
			{
				FailureMessage  message = (FailureMessage) failure[0];
				if (getActivity() != null)
					uiBridge.showErrorDialog(message.toString(),true);
			} 

		}

		public void setUiBridge(MyAccountTransaction uiBridge) {
			this.uiBridge = uiBridge;
		}
	}

	/*--------uiBridge Defined for Threads -----------*/




	/**
	 * For MakePayment Button Redirect Process call this Method
	 * @param responseArray
	 */
	public void doUILogicLinks(Url[] responseArray)
	{
		Logger.i(TAG, "**** doUILogicLinks start****");

		List<Url> Lstlinks =new ArrayList<Url>();
		Lstlinks = Arrays.asList(responseArray);
		// Every link is scanned. Each link named "payment" (ignoring case) with a URL reveals the
		// payment button, and the last such link is the one opened.
		for(Url Links:Lstlinks){
			if(Links.name.equalsIgnoreCase("payment")){
				Logger.i(TAG, "********Inside payments List*********");    


				if(Links.fullyQualifiedUrl!=null){
					makePaymentLink = Links.fullyQualifiedUrl;
					makePayment();
				}
			}
		}
		Log.i(TAG, "**** doUILogicLinks end****"); 

	}

	private void makePayment() {
		// getView() must be non-null here, so this works only while the fragment's view exists.
		Button payment = (Button) getView().findViewById(R.id.btntranspayment);
		payment.setVisibility(View.VISIBLE);
		payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stored link is read at click time and passed as the "url" extra to the web
				// activity.
				Intent intent = new Intent(getActivity(), KaplanWebActivity.class);
				intent.putExtra("url", makePaymentLink);
				startActivity(intent);
			}
		});
	}

	/**
	 * For balance of Due Amount ,Total Amount, TuitionFees..
	 * @param paymentSchedules
	 */

	private void doUILogicVersionID(PaymentSchedules[] paymentSchedules)
	{
		Logger.i(TAG, "**** doUILogicVersionID, start****");    
		// Only the first PaymentSchedules element is used; its array holds the schedules that
		// filldataBalance matches by program.
		List<PaymentSchedules> paymentschedules = Arrays.asList(paymentSchedules);
		if(paymentschedules != null && paymentschedules.size() > 0)
		{		        	
			PaymentSchedule[] paySchedule = paymentschedules.get(0).paymentSchedules;    	
			// An empty or null array leaves mBalance false, so filldata never draws and the
			// spinner keeps running.
			if(paySchedule != null  && paySchedule.length > 0)
			{
				mBalance = true;
				mlstpaymentschedule = Arrays.asList(paySchedule);
				filldata();
			}

		}
		Logger.i(TAG, "**** doUILogicVersionID, end****"); 
	}

	/**
	 * For Populating data for Description Panel Combo Box
	 * @param programFinancialSummaries
	 */
	private void doUILogicDescription(
			ProgramFinancialSummary[] programFinancialSummaries) {
		Logger.i(TAG, "**** doUILogicDescription, start****");       
		// Sets mDescription but does not call filldata. The panels are drawn when the balance or
		// program handler next calls it with all flags set.
		final List<ProgramFinancialSummary> programfinancialsummaries = Arrays.asList(programFinancialSummaries);

		if(programfinancialsummaries != null && programfinancialsummaries.size() > 0)
		{   
			mProgramFinancialSummaries= programfinancialsummaries;
			if(mProgramFinancialSummaries!=null){
				mDescription= true;
			}
		}
		Logger.i(TAG, "**** doUILogicDescription, end****"); 
	}

	/**
	 * For Filling Descrition Combo Box
	 */
	private void filldataforDescription(List<ProgramFinancialSummary> mProgramFinancialSummaries){
		Logger.i(TAG, "**** filldataforDescription, start****");    
		final Context context = getActivity().getApplicationContext();
		// Titles keep summary order, so popup position i matches the mResponse index i used by
		// executeServiceProgram.
		if(mProgramFinancialSummaries != null && mProgramFinancialSummaries.size() > 0)
		{	
			List<String> categoryTitle = new ArrayList<String>(); 
			for (ProgramFinancialSummary programfinancialsummary : mProgramFinancialSummaries) {
				categoryTitle.add(programfinancialsummary.studentProgram.description);
			}
			if(categoryTitle != null)
			{
				adapterCategory=new CustomPopAdapter(categoryTitle,context);
				adapterCategory.setSelectedPosition(mDescriptionPoistion);
				popupCategory.setListAdapter(adapterCategory);
			}
			// mDescriptionPoistion must lie within the list or get throws. The button shows the
			// selected program, and mProgramID is taken from it for filldataBalance.
			mBtnDescription.setText(mProgramFinancialSummaries.get(mDescriptionPoistion).studentProgram.description);
			mProgramID = mProgramFinancialSummaries.get(mDescriptionPoistion).studentProgram.programId;

		}
		Logger.i(TAG, "**** filldataforDescription, end****");    
	}

	/**
	 * For Filling Listview Grid
	 * @param studentAccounts
	 */
	private void doUILogicProgram(StudentAccount[] studentAccounts) {
		Logger.i(TAG, "****doUILogicProgram, start ****");	    
		// Only the first student account's transactions are shown. After the first load all three
		// flags are already set, so the filldata call here redraws every panel when the user
		// switches programs.
		mTransdataProgram = Arrays.asList(studentAccounts);
		mTransaction = Arrays.asList(mTransdataProgram.get(0).transactions);
		if(mTransaction != null)
		{
			mProgram = true;
			filldata();
		}

		Logger.i(TAG, "****doUILogicProgram, end ****");	    

	}

	/**
	 * For Filling ListView Grid Data
	 * @param alItem
	 */
	private void filldataProgram(List<Transaction> alItem) {
		// Builds the rows from the field mTransaction; the alItem argument is not read.
		Logger.i(TAG, "****filldataProgram, start ****");	   
		float mTotalCharge = 0;
		float mTotalPayment = 0;
		float mTotalBalance = 0;
		List<TransactionVO> mModifiedTransactionList = new ArrayList<TransactionVO>();
		List<TransactionVO> mModifiedForFinalList = new ArrayList<TransactionVO>();
		TransactionVO mTransactionVO = new TransactionVO();
		int i=0;
		// With no transactions the adapter gets an empty list and no Total row.
		if(mTransaction.size()>0){
			// Distinct term codes in first-seen order; each becomes one group.
			List<String> quotlist=new ArrayList<String>();
			for(Transaction item : mTransaction) {
				String quotstr = item.termCode;
				if(!quotlist.contains(quotstr)) {
					quotlist.add(item.termCode);
				}
			}

			// one subtotal row is appended after each full pass over the transactions of a term
			for(String termcode : quotlist)
			{
				// Each term makes a full pass over all transactions. Counter i counts every visit,
				// so it reaches the list size once per pass and the subtotal follows that term's
				// rows. Example: A(charge 100), B(charge 50), A(payment 30) gives the two A rows,
				// "Subtotal for Term A:" 100/30/70, the B row, subtotal 50/0/50, then Total
				// 150/30/120.
				for(Transaction item : mTransaction) 
				{   
					if(termcode.equalsIgnoreCase(item.termCode)){
						float mCharges = Float.valueOf(item.charges());
						float mPayments = Float.valueOf(item.payments());
						mTransactionVO = new TransactionVO();

						mTransactionVO.setDate(item.date);
						mTransactionVO.setDescription(item.description);
						float mPayment=Math.abs(mPayments);
						float mCharge=Math.abs(mCharges);
						String mStrMPayment = String.format("%.2f",mPayment);
						String mStrMCharge = String.format("%.2f",mCharge);
						String mStrPayments = String.format("%.2f",mPayments);
						String mStrCharges =String.format("%.2f",mCharges);
						// When both amounts are negative, the row shows their absolute values
						// swapped: charges -20 and payments -5 show as charges 5.00 and payments
						// 20.00. Otherwise the signed values are shown. Subtotals add these
						// displayed strings, so the swap carries into them.
						if((mCharges < 0) && (mPayments <0)){
							mTransactionVO.setCharges(mStrMPayment);
							mTransactionVO.setPayments(mStrMCharge);
						}
						else{
							mTransactionVO.setCharges(mStrCharges);
							mTransactionVO.setPayments(mStrPayments);
						}

						mTransactionVO.setBalance(item.balance);
						mModifiedTransactionList.add(mTransactionVO);
						mModifiedForFinalList.add(mTransactionVO);
					}
					i++;
					if(i==mTransaction.size()){
						i=0;
						float termCharge =0;
						float termPayment =0;
						// Sums only the rows gathered since the last subtotal and adds them to the
						// grand totals. An empty string is skipped, while other non-numeric text
						// throws NumberFormatException. Subtotals use String.valueOf, so they read
						// like 100.0 rather than 100.00.
						for(TransactionVO TransVO : mModifiedTransactionList){

							String charges = TransVO.getCharges();
							if(charges.length()>0){
								float f = Float.parseFloat(charges);
								termCharge = termCharge + f;
								mTotalCharge = mTotalCharge + Float.valueOf(charges);
							}
							String payments = TransVO.getPayments();
							if(payments.length()>0 ){
								float f = Float.parseFloat(payments);
								termPayment = termPayment + f;
								mTotalPayment = mTotalPayment + Float.valueOf(payments);
							}
						}
						float mstrbalance = termCharge-termPayment;					
						mTotalBalance = mTotalBalance + Float.valueOf(mTotalBalance);
						// Reset so the next term's subtotal counts only its own rows.
						mModifiedTransactionList = new ArrayList<TransactionVO>();
						Transaction transaction = new Transaction();
						transaction.charges = String.valueOf(termCharge);
						transaction.payments = String.valueOf(termPayment);
						transaction.balance = String.valueOf(mstrbalance);
						transaction.description = "Subtotal for Term "+termcode;
						mTransactionVO = new TransactionVO();
						mTransactionVO.setDescription("Subtotal for Term "+termcode+":");
						mTransactionVO.setCharges(String.valueOf(termCharge));
						mTransactionVO.setPayments(String.valueOf(termPayment));
						mTransactionVO.setBalance(String.valueOf(mstrbalance));
						mTransactionVO.setTotal(true);
						mModifiedForFinalList.add(mTransactionVO);


					}
				}
			}    	

			// Grand total row; its balance is total charges minus total payments.
			mTransactionVO = new TransactionVO();
			mTransactionVO.setDescription("Total");
			mTransactionVO.setCharges(String.valueOf(mTotalCharge));
			mTransactionVO.setPayments(String.valueOf(mTotalPayment));
			mTransactionVO.setBalance(String.valueOf(mTotalCharge-mTotalPayment));
			mModifiedForFinalList.add(mTransactionVO);
		}
		mListAdaptor = new TransactionAdapter(getActivity(), mModifiedForFinalList, mListView);   		
		mListView.setAdapter(mListAdaptor);
		mListAdaptor.notifyDataSetChanged();
		// Hides the list spinner that onCustomPopUpClick shows while a program switch reloads.
		stopAnimationForList(mProgressBarList);
		Logger.i(TAG, "****filldataProgram, end ****");

	}

	/**
	 * For Filling Second Panel data Balance
	 * @param alItem
	 */

	private void filldataBalance(final List<PaymentSchedule> alItem)
	{ 
		Logger.i(TAG, "****filldataBalance, start ****");	
		// Reads mlstpaymentschedule rather than alItem and fills the panel from the schedule
		// matching mProgramID. With none matching, the texts keep their previous values; with
		// several, the last one wins.
		for (PaymentSchedule pay : mlstpaymentschedule) {
			final int versionID = pay.programVersionId;
			if(mProgramID == versionID)
			{   
				// Amounts are trimmed and parsed. A past due of 25.50 and a current amount of 100
				// give a total of 125.5, shown as $125.50.
				float pastamt = Float.valueOf(pay.pastDueAmount.trim());
				float curamt = Float.valueOf(pay.currentAmount.trim());
				float totalamt =pastamt+curamt;

				// dueDate is formatted with Android DateFormat patterns: weekday, month name and
				// day in upper case for the header, and MM/dd/yyyy for the due line.
				mTxtDueDateFormated.setText("AS OF " + DateFormat.format("EEEE, MMMM dd", pay.dueDate).toString().toUpperCase());
				mTxtPastDueAmt.setText(format(pay.pastDueAmount.trim().toString()));
				mTxtCurDueamt.setText(format(pay.currentAmount.trim().toString()));
				mTxtCurDueDate.setText("(Due Date " + DateFormat.format("MM/dd/yyyy", pay.dueDate) + ")");
				mTxtCredits.setText(pay.totalCredits); 
				mTxtTotalAmt.setText(format(String.valueOf(totalamt).toString()));
				mTxtTutionFee.setText(format(pay.totalCostTuitionAndFees.trim().toString()));
			}
		}
		Logger.i(TAG, "****filldataBalance, end ****");	
	}
	private void filldata()
	{
		Logger.i(TAG, "****filldata 935, start ****");

		// Runs only once summaries, schedules and transactions have all arrived, whichever came
		// last. Description is filled first because it sets mProgramID, which filldataBalance
		// matches against.
		if(mDescription && mBalance && mProgram)
		{
			Logger.i(TAG, "all that m stuff");
			mIsLoading =false;
			filldataforDescription(mProgramFinancialSummaries);
			filldataBalance(mlstpaymentschedule);
			filldataProgram(mTransaction);
			// The main spinner is cleared only after all panels are filled.
			stopAnimation(mProgressBar);
		}
		Logger.i(TAG, "****filldata, end ****");
	}


	/**
	 * For Filling Combo Box in POP-UP
	 */

	@Override
	public void onCustomPopUpClick(final int position,View textbox) {
		Logger.i(TAG, "****onCustomPopUpClick, start ****");
		// Without a connection nothing is reloaded, and the error path targets the list spinner.
		if (NetworkManager.isWifiAvailable(getActivity()))
		{
			loadAnimationForList(mProgressBarList);
			// The index is stored before the request, since executeServiceProgram and the later
			// redraw both read it.
			mDescriptionPoistion = position;
			executeServiceProgram(mDescriptionPoistion);
			// The balance switches at once from cached schedules; the transactions follow when
			// ServiceCallProgram answers.
			mProgramID = mProgramFinancialSummaries.get(mDescriptionPoistion).studentProgram.programId;
			filldataBalance(mlstpaymentschedule);	
		}
		else
		{
			showErrorDialog("Please ensure your device is connected to the internet and try again",true);
		}
		Logger.i(TAG, "****onCustomPopUpClick, end ****");
	}

	/**
	 * For Amount Format
	 */
	private String format(final String value)
	{
		Logger.i(TAG, "****format, start ****");
		// Empty input counts as zero. The value is parsed, made positive, formatted with the
		// default locale's grouping to exactly two decimals and prefixed with "$". Negatives are
		// wrapped in parentheses, so "-1234.5" becomes "($1,234.50)" where the locale groups with
		// commas. Non-numeric input throws NumberFormatException.
		String finalValue = value.length() == 0 ? "0.00" : value;
		finalValue = finalValue.trim();

		boolean negative;
		float val = Float.valueOf(finalValue);
		negative = val < 0;
		if (negative)
		{
			val *= -1;
		}

		String result;

		NumberFormat nf = NumberFormat.getInstance();

		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);

		Logger.i(TAG, "****format, end ****");
		result = "$" + nf.format(val);

		if (negative){
			result = "(" + result + ")";
		}

		return result;
	}


	/**
	 * Service Error Pop Up   
	 */
	private void showErrorDialog(final String dataToDisplay,final boolean islist)
	{
		Logger.i(TAG, "****showErrorDialog, start ****");			  
		// Wrapped in runOnUiThread so views are touched on the UI thread whichever thread calls
		// it; getActivity() must be non-null.
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				// The list is always emptied, even when a dialog was already shown for this load.
				List<TransactionVO> emptyListVO = new ArrayList<TransactionVO>();
				mListAdaptor = new TransactionAdapter(getActivity(), emptyListVO, mListView);
				mListView.setAdapter(mListAdaptor);
				mListAdaptor.notifyDataSetChanged();
				if(!IsErrorDiaglogDisplayed)
				{
					IsErrorDiaglogDisplayed = true;
					mIsLoading =false;
					// islist picks which view stopAnimation hides. Either way stopAnimation shows
					// the content and stops the main animation.
					if(islist){
						stopAnimation(mProgressBarList);	
					}
					else{
						stopAnimation(mProgressBar);
					}						
					// Reattaches the current program adapter, which is still null if summaries
					// never arrived.
					popupCategory.setListAdapter(adapterCategory);
					showErrorDialog(getResources().getString(R.string.alert),dataToDisplay);
				}
			}
		});

		Logger.i(TAG, "****showErrorDialog, end ****");
	}



	/**
	 * Opens an ErrorDialogFragment tagged "errdialog", first removing any dialog with that tag in
	 * the same transaction so only one is shown. Adding to the back stack lets Back dismiss it.
	 */
	private void showErrorDialog(final String errTitle, final String errMsg)
	{
		Logger.i(TAG, "showErrorDialog");
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		mErrDialog = new ErrorDialogFragment();

		mErrDialog.setTitle(errTitle);            
		mErrDialog.setMessage(errMsg);

		Fragment prev = fm.findFragmentByTag("errdialog");
		if (prev != null) 
		{
			ft.remove(prev);
		}

		ft.addToBackStack(null);
		mErrDialog.show(ft, "errdialog");
	}
	/**
	 * For DataStore PopUP is Shown or not
	 */
	@Override
	public void onCustomPopUpDissmiss() {
		// Cleared so a rotation does not reopen a popup the user closed.
		DataStore.isCategoryPopupShown =false;

	}
}
