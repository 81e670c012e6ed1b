/*
 * A fragment that shows a student's funding per program: a list of program line items ending in a
 * computed total, and a second list for one fund category such as loans. On first display it
 * fetches all ProgramFinancialSummary records, and FundsTask or FailureTask receives the result.
 * FundsTask stores the records and per-program category labels in static fields, then calls
 * displayFunds, which fills both lists through getFundSources. Two popups change the selection:
 * picking a program resets the category to the first one, and picking a category reloads only the
 * second list. The static fields, isLoading and the DataStore popup flags let a recreated view
 * redraw from cached data instead of fetching again.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.DistributionSummary;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.LineItem;
import edu.meldato.kucampus.android.model.ProgramFinancialSummary;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;
import edu.meldato.kucampus.android.ui.adapter.MyAccountFundsAdapter;
import edu.meldato.kucampus.android.ui.adapter.MyAccountProgramFundsAdapter;
import edu.meldato.kucampus.android.ui.component.CustomPopUp;
import edu.meldato.kucampus.android.ui.component.CustomPopUpCallBack;
import edu.meldato.kucampus.android.ui.component.CustomPopUpDismissCallBack;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the click and dismiss callback for the program popup, while FundsPopUp handles
 * the fund-category popup.
 */
public class MyAccountFunds extends Fragment implements CustomPopUpCallBack, CustomPopUpDismissCallBack {
	
	/**
	 * These static fields outlive the fragment instance, so onActivityCreated can redraw cached
	 * data without a new fetch; FundsTask is static and writes them directly.
	 */
	private static List<ProgramFinancialSummary> mFundsList = null;
	/**
	 * Index into the category label list of the currently selected program, so its valid range
	 * depends on that program's label count.
	 */
	private static int mFundsPosition = 0;
	/**
	 * Maps a program id to its ordered, non-empty category labels; programs without a
	 * distributionSummary have no entry, so lookups for them return null.
	 */
	private static Map<Integer, List<String>> mFundsCategoryData = null;
	private static int mCategoryPosition = 0; 
	/**
	 * Static so the static FundsTask can write the fund sources heading, which getFundSources
	 * later overwrites for the selected category.
	 */
	private static TextView mFundSources = null;
	private static final String TAG = MyAccountFunds.class.getCanonicalName();
	
	private ListView fundsProgramListView = null;
	private ListView fundsListView = null;
	private Context mContext = null;
	private ImageView mFundsProgramPrgBar = null;
	private ImageView mFundsPrgBar = null;	
	FundsTask fundsTask = null;
	private MyAccountProgramFundsAdapter mProgramFundsAdapter = null;
	private MyAccountFundsAdapter mFundsAdapter = null;
	private CustomPopUp customPopup = null;
	private CustomPopUp fundsCustomPopup = null;
	private CustomPopAdapter fundsCustomPopupAdapter = null;
	private Button mFundsProgramCategory = null;
	private Button mFundsCategory = null;
	private CustomPopAdapter customPopupAdapter = null;
	private List<LineItem> lineItems = null;
	private FailureTask mFailureTask = null;
	private AnimationDrawable mprogressbarFunds = null;
	private AnimationDrawable mprogressbarFundsProgram = null;
	private ErrorDialogFragment mErrDialog = null;
	private LinearLayout mFundSourcesTable = null;
	
	/**
	 * Orientation recorded in onCreate; onActivityCreated compares it with the current one to
	 * choose between fetching and redrawing cached data.
	 */
	private int orientation = 0;
	private final String OTAG = "Orientation : "+TAG;
	/**
	 * Set true by either start-animation method and false by either stop method, so it reflects
	 * the last call made, not both spinners separately.
	 */
	public static boolean isLoading = false;
	
	/**
	 * This method is a callback when the fragment is first associated with an activity.
	 */
	@Override 
	public void onAttach(Activity activity) {
		Logger.i(OTAG, "***********onAttach***********");
		super.onAttach(activity);
	}
	
	/**
	 * This method is a callback that is triggered when the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "***********onCreate***********");
		// Read before super.onCreate so onActivityCreated has a value to compare against.
		orientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * This method is a callback that is triggered when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Resets both selections so the next fragment starts on the first program and its first
		// category, even though the list data stays cached.
		mCategoryPosition = 0;
		mFundsPosition = 0;
		super.onDestroy();
	}
	
	/**
	 * This method is a callback that is triggered when the fragment is detached from an activity.
	 */
	@Override
	public void onDetach() {
		Logger.i(OTAG, "***********onDetach***********");
		
		// Both popups are dismissed here so neither stays on screen after the fragment leaves its
		// activity.
		if(customPopup != null) {
			customPopup.dismissFromDestroy();
		}
		if(fundsCustomPopup != null) {
			fundsCustomPopup.dismissFromDestroy();
		}
		
		super.onDetach();
	}

	/**
	 * This method is used to create the views for this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		View fundsLayout = inflater.inflate(R.layout.myaccount_funds, container, false);
		fundsProgramListView = (ListView) fundsLayout.findViewById(R.id.lstMyAccFundsProgram);
		mFundsProgramPrgBar = (ImageView) fundsLayout.findViewById(R.id.prgMyAccFundsProgram);
		mFundsProgramPrgBar.setBackgroundDrawable
				(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		// The cast works only if prg_bar_small is an animation drawable; both spinners use it.
		mprogressbarFundsProgram = (AnimationDrawable) mFundsProgramPrgBar.getBackground();
		mFundsPrgBar = (ImageView) fundsLayout.findViewById(R.id.prgMyAccFunds);
		mFundsPrgBar.setBackgroundDrawable
					(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		mprogressbarFunds = (AnimationDrawable) mFundsPrgBar.getBackground();
		mFundsProgramCategory = (Button) fundsLayout.findViewById(R.id.btnMyAccFundsProgramCategory);
		mFundsCategory = (Button) fundsLayout.findViewById(R.id.btnMyAccFundsCategory);
		// The program popup calls back into this fragment for clicks and dismissal, anchored to
		// the program button.
		customPopup = new CustomPopUp(getActivity().getApplicationContext(), this, this, mFundsProgramCategory, true, false);
		// The category popup reports to FundsPopUp, which updates mFundsPosition and reloads only
		// the fund-sources list.
		fundsCustomPopup= new CustomPopUp(getActivity().getApplicationContext(), new FundsPopUp(), new FundsPopUp(), mFundsCategory, true, false);
		mFundSources = (TextView) fundsLayout.findViewById(R.id.txtMyAccFundSources);
		mFundSourcesTable = (LinearLayout) fundsLayout.findViewById(R.id.lytMyAccFundsTable);
		mFundsProgramCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag records that the popup is open so a later onActivityCreated can reopen
				// it; onCustomPopUpDissmiss clears it.
				DataStore.isCategoryPopupShown = true;
				customPopup.show();
			}
		});
		mFundsCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataStore.isSecondCategoryPopupShown = true;
				fundsCustomPopup.show();
			}
		});
		// Both callbacks are static classes that keep a reference to this fragment, set here
		// before executeFundsService can register them.
		mFailureTask = new FailureTask();
		mFailureTask.setActivity(this);		
		fundsTask = new FundsTask();
		fundsTask.setActivity(this);
		return fundsLayout;
	}
	
	/**
	 * This method is invoked when fragment's activity has been created and this fragment's view hierarchy instantiated.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same orientation means a normal creation, so data is fetched; a change means cached data
		// is reused, unless a fetch is still running, in which case the spinners are restarted.
		if(orientation == getActivity().getResources().getConfiguration().orientation) {
			executeFundsService();
		} else {
			
			orientation = getActivity().getResources().getConfiguration().orientation;
			
			//if the service is going to run
			if(isLoading) {
				loadAnimationFund(mFundsPrgBar);
				loadAnimationFundsProgram(mFundsProgramPrgBar);
				
			} else {				
				stopAnimationFunds(mFundsPrgBar);
				stopAnimationFundsProgram(mFundsProgramPrgBar);
				
				// After a 100 ms delay the saved selections are applied to the popup adapters, and
				// each popup is reopened if its DataStore flag says it was open.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {						
						if (customPopupAdapter != null) {
							customPopupAdapter.setSelectedPosition(mCategoryPosition);
							if (DataStore.isCategoryPopupShown) {
								customPopup.show();
							}
						}
						if (fundsCustomPopupAdapter != null) {							
							fundsCustomPopupAdapter.setSelectedPosition(mFundsPosition);
							if (DataStore.isSecondCategoryPopupShown) {
								fundsCustomPopup.show();
							} else {
								fundsCustomPopup.dismiss();
							}
						}
					}
				}, 100);
				
				// Redraws both lists from the static cache without a network call.
				displayFunds();
			}
		}
	}
	
	/**
	 * This method is used to invoke the financial summary service
	 */
	private void executeFundsService() {
		//progressBar
		loadAnimationFund(mFundsPrgBar);
		loadAnimationFundsProgram(mFundsProgramPrgBar);
		
		try{
			//To check if the device is connected to the Internet
			if(NetworkManager.isWifiAvailable(getActivity().getApplicationContext())){
				// Registers fundsTask for success and mFailureTask for failure, so the result is
				// delivered later through Callback.setInfo.
				ProgramFinancialSummary programFinSummary = new ProgramFinancialSummary();
				//Callback			
				programFinSummary.list().callAfterFetch(fundsTask);
				programFinSummary.list().callAfterFailure(mFailureTask);
			} else {
				// When the connectivity check fails no request is made; displayAlertDialog stops
				// the spinners and shows this message.
				displayAlertDialog("Please ensure your device is connected to the internet and try again");
			}
		} catch(Exception e) {
			// Any exception during setup is logged and shown as a generic alert, which also stops
			// the spinners.
			Logger.i(TAG, "Exception in program financial summary service call");
			displayAlertDialog("Unable to process data");
		}
	}
	
	/**
	 * This method is used to display a message when the user does not have any funding data.
	 */
	private void noFunds() {
		displayAlertDialog("No funding data is available for your account.");
	}
	
	/**
	 * This method is used to display the funds data in the list views.	programs funds list
	 */
	private void displayFunds() {
		// Does nothing when the list is null or empty, leaving the spinners as they are.
		if(mFundsList != null && mFundsList.size() > 0) {						
			mFundsProgramCategory.setText(mFundsList.get(mCategoryPosition).studentProgram.description);
			// Category labels are looked up by the selected program's id; a missing entry or empty
			// list hides the category button.
			List<String> financialYrSummary = mFundsCategoryData.get(mFundsList.get(mCategoryPosition).studentProgram.programId);
			if(financialYrSummary != null && financialYrSummary.size() > 0) {
				mFundsCategory.setVisibility(View.VISIBLE);
				mFundsCategory.setText(financialYrSummary.get(mFundsPosition));
				fundsCustomPopupAdapter = new CustomPopAdapter(financialYrSummary, mContext);
				fundsCustomPopupAdapter.setSelectedPosition(mFundsPosition);
				fundsCustomPopup.setListAdapter(fundsCustomPopupAdapter);
			} else {
				mFundsCategory.setVisibility(View.GONE);
			}
			List<String> categoryTitle = new ArrayList<String>();
			for (ProgramFinancialSummary summary : mFundsList) {
				categoryTitle.add(summary.studentProgram.description);
			}
			if (categoryTitle != null) {							
				// The program popup lists every program's description in the same order as
				// mFundsList, so a popup position is a valid index into mFundsList.
				customPopupAdapter = new CustomPopAdapter(categoryTitle, mContext);
				customPopupAdapter.setSelectedPosition(mCategoryPosition);
				customPopup.setListAdapter(customPopupAdapter);
			}
			ProgramFinancialSummary summary = mFundsList.get(mCategoryPosition);
			LineItem[] lineItemArray = summary.distributionDetail.lineItems;
			// Missing line items become an empty list, so the program list then shows only the
			// total row.
			lineItems = lineItemArray == null ? null : Arrays.asList(lineItemArray);				
			if(lineItems == null) {
				lineItems = new ArrayList<LineItem>(); 
			}
					
			//to stop the progress bar
			stopAnimationFunds(mFundsPrgBar);
			stopAnimationFundsProgram(mFundsProgramPrgBar);
			
			Logger.i(TAG, "No. of LineItems :: "+lineItems.size());
			List<LineItem> lineItemsWithTotal = new ArrayList<LineItem>();
			lineItemsWithTotal.addAll(lineItems);
			LineItem lineItem = new LineItem();
			lineItem.awardDescription = "Total:";
			// The total is the sum of parsed expectedAmount values, with null or empty amounts
			// counted as 0, e.g. "100.5", "", "200" gives 300.5, stored as "300.5". Text that is
			// not a number makes Float.valueOf throw NumberFormatException, which nothing here
			// catches.
			float totalAmount = 0;
			
			for(LineItem item:lineItems){		
				float recAmt=0;
				if(item.expectedAmount!=null && item.expectedAmount.length()>0){
				recAmt=Float.valueOf(item.expectedAmount);}
				totalAmount+=recAmt;
			}
			Logger.i(TAG, "totalAmount---------> "+totalAmount);
			lineItem.expectedAmount = String.valueOf(totalAmount);
			lineItemsWithTotal.add(lineItem);
			
			mProgramFundsAdapter = new MyAccountProgramFundsAdapter(getActivity(), lineItemsWithTotal);
			fundsProgramListView.setAdapter(mProgramFundsAdapter);
			// Fills the second list for the stored category position of the selected program.
			getFundSources(mFundsPosition);
		}
	}
	
	/**
	 * This method loads the data when the selected category fund position is changed. funds program list
	 * @param fundsPosition
	 */
	private void getFundSources(int fundsPosition) {
		mFundsPosition = fundsPosition;
		// Category labels come from FundsTask, which adds them in a fixed order: grants, loans,
		// student payments, other.
		List<String> financialYrSummary = mFundsCategoryData.get(mFundsList.get(mCategoryPosition).studentProgram.programId);
					 
		// Stays empty when the program has no labels, so the header falls to the final branch and
		// the list is empty.
		String fundType = "";
		if(financialYrSummary != null && financialYrSummary.size() > 0) {
			mFundSources.setText(financialYrSummary.get(mFundsPosition));
			fundType =  financialYrSummary.get(mFundsPosition);
		} else {
			mFundSources.setText(mContext.getResources().getString(R.string.myaccounts_funds_fund_amounts_title));			
		}
		
		DistributionSummary distSummary = mFundsList.get(mCategoryPosition).distributionSummary;
		List<LineItem> fundsLineItems = new ArrayList<LineItem>();
		View fundsLayout;

		// These four literals must match the labels FundsTask adds exactly, apart from case, or
		// the category falls to the empty default branch.
		if (fundType.equalsIgnoreCase("Grants and Scholarships")) {
			fundsLayout = getActivity().getLayoutInflater().inflate(R.layout.myaccount_funds_others_header, null);
			fundsLineItems = Arrays.asList(distSummary.grantSummary.lineItems);
		} else if (fundType.equalsIgnoreCase("Loans")) {
			fundsLayout = getActivity().getLayoutInflater().inflate(R.layout.myaccount_funds_loan_header, null);
			fundsLineItems = Arrays.asList(distSummary.loanSummary.lineItems);
		} else if (fundType.equalsIgnoreCase("Student Payments")) {
			fundsLayout = getActivity().getLayoutInflater().inflate(R.layout.myaccount_funds_student_payments_header, null);
			fundsLineItems = Arrays.asList(distSummary.studentPaymentSummary.lineItems);
		} else if (fundType.equalsIgnoreCase("Other Resources")) {
			fundsLayout = getActivity().getLayoutInflater().inflate(R.layout.myaccount_funds_others_header, null);
			fundsLineItems = Arrays.asList(distSummary.otherSummary.lineItems);
		} else {
			// Unknown or empty category: a generic header with no line items.
			fundsLayout = getActivity().getLayoutInflater().inflate(R.layout.myaccount_funds_others_header, null);
		}
		mFundsCategory.setText(fundType);

		// The category popup adapter is rebuilt so its highlighted row matches mFundsPosition.
		fundsCustomPopupAdapter = new CustomPopAdapter(financialYrSummary, mContext);
		fundsCustomPopupAdapter.setSelectedPosition(mFundsPosition);
		fundsCustomPopup.setListAdapter(fundsCustomPopupAdapter);
		
		// Replaces the previous header and list, so only one category's table is shown at a time.
		if(mFundSourcesTable!=null) {
			mFundSourcesTable.removeAllViews();
			mFundSourcesTable.addView(fundsLayout);
		}
		// The list view belongs to the newly inflated header layout, so it is looked up again on
		// every call.
		fundsListView = (ListView) fundsLayout.findViewById(R.id.lstMyAccFunds);
		mFundsAdapter = new MyAccountFundsAdapter(getActivity(), fundsLineItems, fundType);	
		fundsListView.setAdapter(mFundsAdapter);
	}
	
	/**
	 * This method loads the animation image for fund programs of user
	 */
	private void loadAnimationFund(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        // start() is posted to the view's queue instead of being called right away, so it runs
        // after the current UI work.
        imageView.post(new Runnable() {
            @Override
            public void run() {
            	mprogressbarFunds.start();
            }
        });
        // Marks a fetch as in progress for onActivityCreated after recreation.
        isLoading = true;
	}
	
	/**
	 * This method loads the animation image for fund programs of user
	 */
	private void loadAnimationFundsProgram(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.post(new Runnable() {
            @Override
            public void run() {
            	mprogressbarFundsProgram.start();
            }
        });
        isLoading = true;
	}
	
	/**
	 * This method stops the loading animation image for fund programs of user.
	 * @param imageView
	 */
	private void stopAnimationFunds(ImageView imageView) {
    	imageView.setVisibility(View.GONE);
    	imageView.post(new Runnable() {
            @Override
            public void run() {
            	mprogressbarFunds.stop();
            }
        });
        isLoading = false;
	}
	
	/**
	 * This method stops the loading animation image for fund programs of user.
	 * @param imageView
	 */
	private void stopAnimationFundsProgram(ImageView imageView) {
    	imageView.setVisibility(View.GONE);
    	imageView.post(new Runnable() {
            @Override
            public void run() {
            	mprogressbarFundsProgram.stop();
            }
        });
        isLoading = false;
	}
	
	/**
	 * This method is used to display the error pop up dialog.
	 */
	private void displayAlertDialog(final String dataToToDisplay) {
		
		// Runs on the UI thread because network callbacks may call this from another thread, and
		// it changes views and starts a fragment transaction.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//to stop the progress bar
				stopAnimationFunds(mFundsPrgBar);
				stopAnimationFundsProgram(mFundsProgramPrgBar);
				
				showErrorDialog(getResources().getString(R.string.alert), dataToToDisplay);
			}
		});
	}

	/**
	 * This method is a callback for the event when a category is selected from the funds program list
	 */
	@Override
	public void onCustomPopUpClick(int position, View mParent) {

		// A new program always starts at its first category, because the old index may be out of
		// range for the new program's labels.
		mCategoryPosition = position;
		mFundsPosition = 0;

		//Getting the fund sources for the 1st position in the fund year summary 
		Log.i(TAG, "Custom Popup Position" + mCategoryPosition);
		// Uses the same programId lookup as displayFunds; with no labels the category button is
		// hidden.
		List<String> financialYrSummary = mFundsCategoryData
		.get(mFundsList.get(mCategoryPosition).studentProgram.programId);		
		if(financialYrSummary != null && financialYrSummary.size() > 0) {
			mFundsCategory.setVisibility(View.VISIBLE);
			mFundsCategory.setText(financialYrSummary.get(mFundsPosition));
			
			getFundSources(mFundsPosition);
		} else {
			mFundsCategory.setVisibility(View.GONE);
		}
		
		mFundsProgramCategory.setText(mFundsList.get(mCategoryPosition).studentProgram.description);
		LineItem[] lineItemArray = mFundsList.get(mCategoryPosition).distributionDetail.lineItems;
		lineItems = lineItemArray == null ? new ArrayList<LineItem>() : Arrays.asList(lineItemArray);		
		// Depends on displayFunds having already created customPopupAdapter and
		// mProgramFundsAdapter.
		customPopupAdapter.setSelectedPosition(mCategoryPosition);
		mProgramFundsAdapter.notifyDataSetInvalidated();

		List<LineItem> lineItemsWithTotal = new ArrayList<LineItem>();
		
		lineItemsWithTotal.addAll(lineItems);
		LineItem lineItem = new LineItem();
		lineItem.awardDescription = "Total:";
		float totalAmount = 0;
		// Same total calculation as in displayFunds: empty or null amounts add 0, and the result
		// is added as a final "Total:" row.
		for(LineItem item:lineItems){		
			float recAmt=0;
			if(item.expectedAmount!=null && item.expectedAmount.length()>0){
			recAmt=Float.valueOf(item.expectedAmount).floatValue();}
			totalAmount+=recAmt;
		}
		lineItem.expectedAmount = String.valueOf(totalAmount);
		lineItemsWithTotal.add(lineItem);
		
		mProgramFundsAdapter = new MyAccountProgramFundsAdapter(getActivity(), lineItemsWithTotal);
		fundsProgramListView.setAdapter(mProgramFundsAdapter);
		getFundSources(mFundsPosition);
	}
    
	/**
	 * This method is used to show Error dialog.
	 * @param errTitle
	 * @param errMsg
	 */
	private void showErrorDialog(String errTitle, String errMsg) {
		
		if(getActivity() != null) {
			Logger.i(TAG, "showErrorDialog");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mErrDialog = new ErrorDialogFragment();
			mErrDialog.setTitle(errTitle);
			mErrDialog.setMessage(errMsg);
			// Any dialog still tagged "errdialog" is removed in the same transaction, so only one
			// error dialog stays tagged.
			Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
	        
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        
	        // Putting the transaction on the back stack lets the back button dismiss the dialog.
	        ft.addToBackStack(null);
	        
	        mErrDialog.show(ft, "errdialog");
		} 
	}

	/**
	 * This method is a callback for the event when the list of category items are dismissed.
	 */
	@Override
	public void onCustomPopUpDissmiss() {
		// Cleared so onActivityCreated does not reopen the program popup after the user closed it.
		DataStore.isCategoryPopupShown = false;
	}
	
	
	
	/**
	 * This is a callback class that executes upon a failure of the financial services
	 */
	private static class FailureTask implements Callback {
		
		/**
		 * A static class holding an explicit fragment reference, which stays null until
		 * setActivity is called.
		 */
		private MyAccountFunds fundsFragment;
				
		public void setActivity(MyAccountFunds fragment) {
			fundsFragment = fragment;
		}
		
		@Override
		public void setInfo(AutogenousObject[] failure) {
			// Shows the failure message only when the first element is a FailureMessage and the
			// fragment is visible; anything else is ignored silently.
			if(failure != null && failure.length > 0 && failure[0] instanceof FailureMessage
					&& fundsFragment != null
					&& fundsFragment.isVisible()) {
				FailureMessage message = (FailureMessage) failure[0];
				fundsFragment.displayAlertDialog(message.toString());
			} 
		}
	}
	
	
	
	/**
	 * This class is used for the custom pop up for the fund year summary 
	 *
	 */
	public class FundsPopUp implements CustomPopUpCallBack, CustomPopUpDismissCallBack {

		@Override
		public void onCustomPopUpClick(int position, View mParent) {
			// Only the category index changes; the program selection and the total list stay as
			// they are.
			mFundsPosition = position;
			getFundSources(mFundsPosition);
		}

		@Override
		public void onCustomPopUpDissmiss() {
			// Cleared so onActivityCreated dismisses this popup instead of reopening it.
			DataStore.isSecondCategoryPopupShown = false;
		}
		
	}
	
	
	
	/**
	 * This is a callback class that executes upon receiving the financial services from myaccounts
	 */
	private static class FundsTask implements Callback {

		/**
		 * Set through setActivity before the fetch is started; until then results are ignored.
		 */
		private MyAccountFunds fundsFragment;
		
		public void setActivity(MyAccountFunds fragment) {
			fundsFragment = fragment;
		}
		
		@Override
		public void setInfo(AutogenousObject[] autogenousObj) {
			// Results that arrive while the fragment is not visible are not displayed, nor alerted.
			// Any other result, including an empty array, goes to the else branch.
			if(autogenousObj != null && autogenousObj.length > 0 
					&& autogenousObj[0] instanceof ProgramFinancialSummary
					&& fundsFragment != null
					&& fundsFragment.isVisible()) {
				
				ProgramFinancialSummary[] financialSummary = (ProgramFinancialSummary[]) autogenousObj;	
				// The shared list is replaced by the new results, so every instance of the
				// fragment reads the latest fetch.
				mFundsList = Arrays.asList(financialSummary);
				mFundsCategoryData = new HashMap<Integer, List<String>>();
				// For each program, only categories with at least one line item get a label. For
				// example, loans plus other resources gives ["Loans", "Other Resources"], where
				// index 1 selects "Other Resources".
				for (ProgramFinancialSummary pfsummary : mFundsList) {
					List<String> financialYrSummary = new ArrayList<String>();
					if(pfsummary.distributionSummary!=null){
					DistributionSummary dSummary = pfsummary.distributionSummary;
										
					if (dSummary.grantSummary != null && dSummary.grantSummary.lineItems != null 
							&& dSummary.grantSummary.lineItems.length > 0) {
						financialYrSummary.add("Grants and Scholarships");
					}
					if (dSummary.loanSummary != null && dSummary.loanSummary.lineItems != null 
							&& dSummary.loanSummary.lineItems.length > 0) {
						financialYrSummary.add("Loans");
					}
					if (dSummary.studentPaymentSummary != null && dSummary.studentPaymentSummary.lineItems != null 
							&& dSummary.studentPaymentSummary.lineItems.length > 0) {
						financialYrSummary.add("Student Payments");
					}
					if (dSummary.otherSummary != null && dSummary.otherSummary.lineItems != null 
							&& dSummary.otherSummary.lineItems.length > 0) {
						financialYrSummary.add("Other Resources");
					}
					
					// The entry is added only for programs that have a distributionSummary, so the
					// lookup below can return null.
					mFundsCategoryData.put(new Integer(pfsummary.studentProgram.programId),
							financialYrSummary);
					}
					// Each pass overwrites the heading, so after the loop it shows the last
					// program's first label until getFundSources replaces it.
					List<String> summary = mFundsCategoryData.get(new Integer(pfsummary.studentProgram.programId));
					if (summary != null && summary.size() > 0) {
						mFundSources.setText(summary.get(0));
					} else {
						mFundSources.setText("Fund Sources");
					}
				}
	            Logger.i(TAG, "No. of programs :: "+mFundsList.size());
				// Draws the first program, since onDestroy and the initial values leave
				// mCategoryPosition at 0 on a fresh fragment.
				fundsFragment.displayFunds();
			} else if (fundsFragment != null && fundsFragment.isVisible()) {
				// Any result not taken by the first branch shows the no-funds alert while visible.
				fundsFragment.noFunds();
			}
		}
	}
	
}
