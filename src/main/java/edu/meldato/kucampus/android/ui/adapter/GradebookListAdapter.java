package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.Gradebook;

import java.util.List;

/**
 * This is a list view adapter for gradebooks list
 */

public class GradebookListAdapter extends BaseAdapter {
	
	// Instance variables
	List<Gradebook> mGradeBooks = null;
	Context mContext = null;
	private int mCount = 0;
	private boolean flag = false;
	
	/**
	 * The view holder object to avoid findViewbyId() call on each list row
	 * just once. And we cache the views for later usage, by use of setTag()
	 * 
	 */
	private static class ViewHolder{
		
		// UI elements
		LinearLayout rootLayout = null;
		TextView descriptionValue = null;
		TextView pointsEarnedAndPossible = null;		
	}
	
	/**
	 * Parameterized Constructor
	 */
	public GradebookListAdapter(List<Gradebook> gradebook, Context context){
	
		if(null != context){
						
			mGradeBooks = gradebook;
			mContext = context;
			// A count of at least 1 keeps one blank row on screen when there are no gradebooks.
			// With a null context nothing is assigned, and mGradeBooks stays null for getItem and
			// getView.
			setCount(mGradeBooks.size()!=0?mGradeBooks.size():1);
		}
	}
	
	public void setCount(int count) {
		this.mCount = count;
	}
	
	public int getmCount(){
		return mCount;
	}
	
	public void setFlag(boolean flag){
		this.flag=flag;
	}
	
	public boolean isFlag(){
		return flag;
	}
	
	@Override
	public int getCount() {
		
		return mCount;
	}

	@Override
	public Object getItem(int location) {
		
		Object item = null;
		
		if(location<mGradeBooks.size()){
			item=mGradeBooks.get(location);
		}
		return item;
	}

	@Override
	public long getItemId(int location) {
		
		return 0;
	}

	@Override
	public View getView(int location, View view, ViewGroup viewGroup) {
		
		ViewHolder viewHolder = null;		

		// On the first call, work out how many rows fit into the list
		if(!flag){
			
			int listSize = viewGroup.getHeight();
	        float itemHeight = mContext.getResources().getDimension(R.dimen.docshare_list_ltem_height);

	        System.out.println(" List size  \t\t\t-- > "+listSize);
	        // The truncated item height divides the list height, plus one for a partly shown row.
	        // For example, a height of 400 and an item of 60.5 give 400/60 + 1 = 7 rows. A list
	        // height of 0 still gives 1.
	        int noOfItemsVisible = listSize/(int)itemHeight + 1;

	        System.out.println(" No Of Items Visible \t-- > "+noOfItemsVisible);

	        /*
	         *  If there are fewer items than visible rows, raise the count
	         *  so the list is filled with empty rows and refresh it
	        */

	        if(mGradeBooks.size() < noOfItemsVisible){

	            // Incrementing item count to the number of visible rows
	        	System.out.println(" updating count --- > "+mGradeBooks.size());
	            setCount(noOfItemsVisible);
	            notifyDataSetChanged();
	        }
	        
	        // Set after the first pass, so rows are measured only once. Call setFlag(false) to
	        // measure again on the next getView.
	        flag=true;
		}
		
		if(view != null && view.getTag() != null){
			viewHolder = (ViewHolder)view.getTag();
		}
		else{
			
			// Load Layout
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myclasses_gradebook_list, null);
			
			// Create View Holder
			viewHolder = new ViewHolder();
			viewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.lytlnr_myclasses_gradebook_list_root);
			viewHolder.descriptionValue = (TextView) view.findViewById(R.id.txt_myclasses_gradebook_list_desc);
			viewHolder.pointsEarnedAndPossible = (TextView) view.findViewById(R.id.txt_myclasses_gradebook_list_earned_possible);

			// Save View Holder in View
			view.setTag(viewHolder);
		}
		
		// Rows at or past the list size are filler rows. Their text is hidden with INVISIBLE
		// rather than GONE, so each row keeps its full height.
		if(location < mGradeBooks.size()){
			viewHolder.descriptionValue.setVisibility(View.VISIBLE);
			viewHolder.pointsEarnedAndPossible.setVisibility(View.VISIBLE);
			
			Object object = getItem(location);
			
			if(null != object) {
				
				Gradebook gradebook = (Gradebook) object;
				
				if(gradebook!=null){
					
					// gradebook.unit is read in every branch without a null check, so every
					// gradebook must have a unit.
					if(gradebook.title!=null && gradebook.title.length()>0
							&& gradebook.unit.shortTitle!=null
							&& gradebook.unit.shortTitle.length()>0){
						viewHolder.descriptionValue.setText(gradebook.unit.shortTitle+": "+gradebook.title);
					}else if(gradebook.title!=null && gradebook.title.length()>0){
						if(gradebook.unit.shortTitle==null
								|| gradebook.unit.shortTitle.length()<=0){
							viewHolder.descriptionValue.setText(gradebook.title);
						}else{
							viewHolder.descriptionValue.setText("");
						}
					}else{
						viewHolder.descriptionValue.setText(gradebook.unit.shortTitle);
					}
					
					// No grade text clears the one a recycled row showed.
					if(gradebook.gradeText()!=null && !"".equals(gradebook.gradeText())){
						viewHolder.pointsEarnedAndPossible.setText(gradebook.gradeText());
					}else{
						viewHolder.pointsEarnedAndPossible.setText("");
					}
				}						
			}			 
		}else{
			viewHolder.descriptionValue.setVisibility(View.INVISIBLE);
			viewHolder.pointsEarnedAndPossible.setVisibility(View.INVISIBLE);
		}	
		
		// Stripes follow the position, so filler rows continue the white/grey pattern.
		if(location%2 == 0){
			viewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_white));
		}else{
			viewHolder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_grey));
		}
		
		return view;
	}
		
}
