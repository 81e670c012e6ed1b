/*
 * Lists funding LineItem entries as rows of dollar amounts and pads the list with blank rows so it
 * fills the view. fundType picks the row layout at inflation: "Loans", in any case, gives the loan
 * layout, and anything else gives the other one. Views absent from a layout come back null from
 * findViewById and are skipped. The first getView call computes how many rows are visible, raises
 * mCount to that number when there are fewer items, and redraws. Nothing here resets flag, so this
 * runs once per adapter. Amount strings are parsed as doubles and shown with a dollar sign and two
 * decimals.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.LineItem;

import java.text.DecimalFormat;
import java.util.List;

public class MyAccountFundsAdapter extends BaseAdapter{
	
	// Class specific instance variables
	private Context mContext = null;
	private ViewHolder mViewHolder;
	private List<LineItem> lineItems = null;
	private int mCount = 0;
	private boolean flag=false;
	/**
	 * Fixed at construction, so every row of one adapter uses the same layout and recycled views
	 * always match it.
	 */
	private String fundType="";
	private final String TAG = MyAccountFundsAdapter.class.getCanonicalName();
	
	/**
	 * The view holder object to avoid findViewbyId() call on each list row
	 * just once. And we cache the views for later usage, by use of setTag()
	 * 
	 */
	private static class ViewHolder {
		
		LinearLayout rootLayout;
		TextView description;
		TextView originalAmount;
		TextView fees;
		TextView borrowedAmount;
		TextView receivedAmount;
		TextView refundedAmount;
		TextView pendingDisbursementAmount;
	}
	
	/**
	 * Parameterized Constructor
	 */
	public MyAccountFundsAdapter(Activity myAccountFunds, List<LineItem> lineItems, String fundType) {
		super();
		
		this.lineItems = lineItems;
		this.fundType = fundType;
		mContext = myAccountFunds;
		// An empty list still yields one blank row.
		mCount=lineItems.size()!=0?lineItems.size():1;
	}
	
	public void setCount(int count) {
		this.mCount = count;
	}
	
	@Override
	public int getCount() {
		
		return mCount;
	}

	@Override
	public Object getItem(int location) {
		
		Object lineItem = null;
		
		// Padding positions return null rather than throwing.
		if(location<lineItems.size()){
			lineItem = lineItems.get(location); 
		}
		return lineItem;
	}

	@Override
	public long getItemId(int location) {
		
		return 0;
	}

	@Override
	public View getView(int location, View view, ViewGroup viewGroup) {
		
		// On the first call, work out how many rows fit into the list
		if(!flag)
		{
			int listSize = viewGroup.getHeight();
	        float itemHeight = mContext.getResources().getDimension(R.dimen.myacc_funds__list_ltem_height);

	        Logger.i(TAG," List size              -- > "+listSize);
			// The measured height is only logged; the row count below is computed from 300.
			listSize=300;
	        // The float height is truncated to int before dividing. For example, with a 60-pixel
	        // row height, 300/60 + 1 = 6 rows.
	        int noOfItemsVisible = listSize/(int)itemHeight + 1;

	        Logger.i(TAG," No Of Items Visible    -- > "+noOfItemsVisible);

	        /*
	         *  If there are fewer items than visible rows, raise the count
	         *  so the list is filled with empty rows and refresh it
	        */

	        if(lineItems.size() < noOfItemsVisible){

	            // Incrementing item count to the number of visible rows
	        	Logger.i(TAG," updating count --- > "+lineItems.size());
	            // The count is only raised, never lowered: with 2 items and 6 rows it becomes 6,
	            // and rows 2 to 5 are blank.
	            setCount(noOfItemsVisible);
	            notifyDataSetChanged();
	        }
	        
	        flag=true;
		}
		
		if(null != view && null != view.getTag()) {
			
			mViewHolder = (ViewHolder)view.getTag();
		}
		else {
						
			// A null fundType falls through to the non-loan layout.
			if(fundType!=null && fundType.equalsIgnoreCase("Loans")){
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myaccount_funds_loan_list, null, true);				
			}else{
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myaccount_funds_others_list, null, true);				
			}
			
			mViewHolder = new ViewHolder();
			
			mViewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.lytMyAccFundsRow);
			mViewHolder.description = (TextView) view.findViewById(R.id.txtMyAccFundsDesc);
			mViewHolder.originalAmount = (TextView) view.findViewById(R.id.txtMyAccFundsOrgAmount);
			mViewHolder.fees = (TextView) view.findViewById(R.id.txtMyAccFundsFees);
			mViewHolder.borrowedAmount = (TextView) view.findViewById(R.id.txtMyAccFundsBorrowedAmt);
			mViewHolder.receivedAmount = (TextView) view.findViewById(R.id.txtMyAccFundsAmtReceived);
			mViewHolder.refundedAmount = (TextView) view.findViewById(R.id.txtMyAccFundsRefundedtoStudents);
			// The inflated layout decides which lookups return null. fees, borrowedAmount and
			// originalAmount are null-checked below; the other views are used directly.
			mViewHolder.pendingDisbursementAmount = (TextView) view.findViewById(R.id.txtMyAccFundsPendingDisembursement);
		
			view.setTag(mViewHolder);
		}
		if(location < lineItems.size()){
		
			
			// Visibility is restored because a recycled row may have been hidden as padding.
			mViewHolder.description.setVisibility(View.VISIBLE);
			
			mViewHolder.receivedAmount.setVisibility(View.VISIBLE);
			mViewHolder.refundedAmount.setVisibility(View.VISIBLE);
			mViewHolder.pendingDisbursementAmount.setVisibility(View.VISIBLE);
			
			
			LineItem lineItem = (LineItem) getItem(location);
			
			// The pattern "0.00" always prints two decimals and at least one integer digit. For
			// example, 1234.5 gives "1234.50" and 0.5 gives "0.50"; zero is written out as "$0.00".
			// Separators follow the default locale.
			DecimalFormat df = new DecimalFormat("0.00");
			
			if(lineItem.awardDescription != null) {
				mViewHolder.description.setText(lineItem.awardDescription);
			}else{
				mViewHolder.description.setText("");
			}
			
			if(mViewHolder.fees != null) {
				mViewHolder.fees.setVisibility(View.VISIBLE);
				if(lineItem.feeAmount != null && lineItem.feeAmount.length()>0) {
					
					// Double.valueOf throws NumberFormatException for text that is not a number,
					// and that exception leaves getView; the same holds for each amount below.
					double feeAmount =  Double.valueOf(lineItem.feeAmount).doubleValue();
					if(feeAmount==0.0){
						mViewHolder.fees.setText("$0.00");
					}else{
						// For example, the string "12.5" becomes "$12.50", and a negative value
						// keeps its sign after the dollar, as in "$-3.00".
						mViewHolder.fees.setText("$"+df.format(feeAmount));
					}				
				}else{
					mViewHolder.fees.setText("");
				}
			}
			
			if(mViewHolder.borrowedAmount != null) {
				mViewHolder.borrowedAmount.setVisibility(View.VISIBLE);
				if(lineItem.expectedAmount != null && lineItem.expectedAmount.length()>0) {
					
					// This view and originalAmount below are both filled from expectedAmount.
					double expectedAmount =  Double.valueOf(lineItem.expectedAmount).doubleValue();
					if(expectedAmount==0.0){
						mViewHolder.borrowedAmount.setText("$0.00");
					}else{
						mViewHolder.borrowedAmount.setText("$"+df.format(expectedAmount));
					}	
				}else{
					mViewHolder.borrowedAmount.setText("");
				}
			}
			
			if(mViewHolder.originalAmount != null) {
				mViewHolder.originalAmount.setVisibility(View.VISIBLE);
				if(lineItem.expectedAmount != null && lineItem.expectedAmount.length()>0) {
					
					double expectedAmount =  Double.valueOf(lineItem.expectedAmount).doubleValue();
					if(expectedAmount==0.0){
						mViewHolder.originalAmount.setText("$0.00");
					}else{
						mViewHolder.originalAmount.setText("$"+df.format(expectedAmount));
					}	
				}else{
					mViewHolder.originalAmount.setText("");
				}
			}
			
			// Null or empty amounts clear the text, so a recycled row does not keep the previous
			// item's figure.
			if (lineItem.receivedAmount != null && lineItem.receivedAmount.length()>0) {				
				
				double receivedAmount =  Double.valueOf(lineItem.receivedAmount).doubleValue();
				if(receivedAmount==0.0){
					mViewHolder.receivedAmount.setText("$0.00");
				}else{
					mViewHolder.receivedAmount.setText("$"+df.format(receivedAmount));
				}	
			}else{
				mViewHolder.receivedAmount.setText("");
			}
						
			if(lineItem.refundedAmount != null && lineItem.refundedAmount.length()>0) {
				
				double refundedAmount =  Double.valueOf(lineItem.refundedAmount).doubleValue();
				if(refundedAmount==0.0){
					mViewHolder.refundedAmount.setText("$0.00");
				}else{
					mViewHolder.refundedAmount.setText("$"+df.format(refundedAmount));
				}				
			}else{
				mViewHolder.refundedAmount.setText("");
			}	
			
			if(lineItem.pendingDisbursementAmount != null && lineItem.pendingDisbursementAmount.length()>0) {
				double pendingDisbursementAmount = Double.valueOf(lineItem.pendingDisbursementAmount).doubleValue();
				if(pendingDisbursementAmount==0.0){
					mViewHolder.pendingDisbursementAmount.setText("$0.00");
				}else{
					mViewHolder.pendingDisbursementAmount.setText("$"+df.format(pendingDisbursementAmount));
				}				
				
			}else{
				mViewHolder.pendingDisbursementAmount.setText("");
			}	
		}else{
			
			mViewHolder.description.setVisibility(View.INVISIBLE);
			
			// Views missing from the chosen layout are null and skipped; the views present in both
			// layouts are hidden directly.
			if(mViewHolder.originalAmount != null) {
				mViewHolder.originalAmount.setVisibility(View.INVISIBLE);
			}
			
			if(mViewHolder.fees != null) {
				mViewHolder.fees.setVisibility(View.INVISIBLE);
			}
			
			if(mViewHolder.borrowedAmount != null) {
				mViewHolder.borrowedAmount.setVisibility(View.INVISIBLE);
			}
						
			mViewHolder.receivedAmount.setVisibility(View.INVISIBLE);
			
			mViewHolder.refundedAmount.setVisibility(View.INVISIBLE);
			
			mViewHolder.pendingDisbursementAmount.setVisibility(View.INVISIBLE);
			}
		// The parity of the position, padding rows included, alternates the white and grey
		// backgrounds.
		if(location%2 == 0){
			mViewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_white));
		}else{
			mViewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_grey));
		}
		
		return view;
	}

}
