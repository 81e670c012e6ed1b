package edu.meldato.kucampus.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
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

/**
 * The Class MyAccountProgramFundsAdapter extends the BaseAdapter
 * to show the myaccount program funds availability.
 */
public class MyAccountProgramFundsAdapter extends BaseAdapter {

	/*========================================= Variables ============================================*/	
	private final String TAG = MyAccountProgramFundsAdapter.class.getCanonicalName();
	/** Decides the no. of rows to be displayed currently **/
	private int mCount=0;

	/** The lineItems hold the line item object */
	private List<LineItem> lineItems;

	/** The mViewHolder. */
	private ViewHolder mViewHolder;

	/** The mContext holds the context of the Activity */
	private Context mContext = null;

	/** Set once the number of visible rows has been computed */
	private boolean flag=false;
	/*======================================== Constructor ============================================*/
	/**
	 * Initialising the class control variables along with passing the
	 * parameters received by constructor
	 *
	 * @param context the Context of the calling Activity.
	 * @param lineItems List of details of line item object
	 */
	public MyAccountProgramFundsAdapter(Activity context, List<LineItem> lineItems) {
		this.lineItems = lineItems;
		mContext = context;
		// An empty list still reports one row, so a single blank filler row is drawn instead of
		// nothing. Any position at or past lineItems.size() is treated as filler everywhere in
		// this class.
		mCount= lineItems.size()!=0?lineItems.size():1;
	}

	/**
	 * Sets the row count directly. Counts above lineItems.size() add filler rows: getItem returns
	 * null for them and getView hides their text.
	 */
	public void setCount(int count){
		mCount=count;
	}

	/*=========================================== Methods ============================================*/
	/**
	 * Returns the number of rows to be displayed
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the LineItem at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the item at the specified position, or null for a filler row.
	 */
	public Object getItem(int position) {
		// Positions past the data are filler rows, so they return null instead of indexing past
		// the end of the list.
		return position<lineItems.size()?lineItems.get(position):null;
	}

	/**
	 * Returns the id of the LineItem at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return always 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the view for the LineItem at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the view for the LineItem at the specified position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// Runs only on the first row request and pads the list with blank rows until it fills the
		// parent's height. Example: a 500 px parent with 60 px rows gives 500/60 + 1 = 9 rows.
		// With 3 line items the count becomes 9, so 6 filler rows are drawn. The flag is never
		// reset in this class, so the parent height at that first call is the only one used.
		if (flag==false){
			int listsize= parent.getHeight();
			float fragSize=mContext.getResources().getDimension(R.dimen.myacc_funds__list_ltem_height);
			Logger.i(TAG, " List size              -- > " + listsize);
			int noOfItemsVisible=(listsize/(int)fragSize)+1;
			Logger.i(TAG, " No Of Items Visible    -- > " + noOfItemsVisible);

			// The count only ever grows here. A list that already fills the height keeps its own
			// size.
			if ((lineItems.size())<noOfItemsVisible){
				Logger.i(TAG, " updating count --- > " + lineItems.size());
				setCount(noOfItemsVisible);
				// Tells the list the count changed, so it asks for rows again using the padded
				// count.
				notifyDataSetChanged();			
			}
			flag=true;
		}

		View rowView = convertView;

		// The holder is read from the tag, so a recycled view without one is inflated afresh.
		if (rowView == null || rowView.getTag() == null) {
			LayoutInflater minflater = LayoutInflater.from(parent.getContext());
			rowView = minflater.inflate(R.layout.myaccount_funds_program_list, null, true);

			mViewHolder = new ViewHolder();

			mViewHolder.rootLayout = (LinearLayout)rowView.findViewById(R.id.lytMyAccProgramFundsRow);
			mViewHolder.awardDesc = (TextView)rowView.findViewById(R.id.txtMyAccPrgrmFundsDesc);
			mViewHolder.schedule = (TextView)rowView.findViewById(R.id.txtMyAccPrgrmFundsSchedule);
			mViewHolder.status = (TextView)rowView.findViewById(R.id.txtMyAccPrgrmFundsStatus);

			/** setting the view holder. */
			rowView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) rowView.getTag();
		}

		// Views are recycled between real and filler positions, so visibility is reset here after
		// a filler row may have hidden it.
		if (position<lineItems.size()){
			mViewHolder.awardDesc.setVisibility(View.VISIBLE);
			mViewHolder.schedule.setVisibility(View.VISIBLE);
			mViewHolder.status.setVisibility(View.VISIBLE);

			LineItem item=  (LineItem) getItem(position);

			if (item.awardDescription!=null){
				mViewHolder.awardDesc.setText(item.awardDescription);					
			} else {
				mViewHolder.awardDesc.setText("");
			}

			if (item.expectedAmount!=null && item.expectedAmount.length()>0){
				// "0.00" keeps the leading zero below one, so 0.5 shows as "0.50". A non-numeric
				// amount makes Double.valueOf throw NumberFormatException out of getView.
				DecimalFormat f = new DecimalFormat("0.00");	
				double expectedAmount = Double.valueOf(item.expectedAmount);

				// The typeface is reset first because the view may be recycled from a bold row.
				// Only a description exactly equal to "Total:" is bold.
				mViewHolder.schedule.setTypeface(Typeface.DEFAULT);
				String label = item.awardDescription;
				if("Total:".equals(label))
					mViewHolder.schedule.setTypeface(Typeface.DEFAULT_BOLD);

				if (expectedAmount==0){
					mViewHolder.schedule.setText("$0.00");
				} else {
					mViewHolder.schedule.setText("$"+f.format(expectedAmount));
				}
			} else {
				mViewHolder.schedule.setText("");
			}

			StringBuffer distrubution = new StringBuffer("");
			if (item.scheduledDate!=null){
				String scheduledDate = (String) DateFormat.format("MM/dd/yy", item.scheduledDate);        					
				distrubution.append(scheduledDate);
				Logger.i(TAG, "####################### isnide if ###############");
			} 

			// The status is appended only when a date exists. A status without a date is not
			// shown.
			if (item.status!=null && item.status.length()>0 && distrubution.toString().length()>0){
				mViewHolder.status.setText(distrubution.toString()+" - "+item.status);
			} else {
				mViewHolder.status.setText(distrubution.toString());
			}

		} else {
			mViewHolder.awardDesc.setVisibility(View.INVISIBLE);
			mViewHolder.schedule.setVisibility(View.INVISIBLE);
			mViewHolder.status.setVisibility(View.INVISIBLE);
		}

		// Backgrounds alternate by position on filler rows too, so the striping continues through
		// the padding.
		if (position%2 == 0 ){
			mViewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_white));
		} else {
			mViewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_grey));
		}

		return rowView;
	}

	/*========================================= Inner Class ===========================================*/
	/**
	 * The ViewHolder holds the parts of a row view.
	 */
	private static class ViewHolder {

		LinearLayout rootLayout;
		TextView awardDesc;
		TextView schedule;
		TextView status;

	}
}
