/*
 * Lists dropboxes, one row each with the title and the first message's date and grade on
 * alternating white and grey backgrounds. It pads the list with blank rows so it fills the visible
 * height. The count starts as the number of boxes, or 1 when there are none. The first getView
 * call measures the parent, raises the count if fewer boxes fit, and notifies the list. The flag
 * stops that measuring from repeating. Positions at or past mBoxes.size() are drawn as blank rows
 * with no background.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.Dropbox;
import edu.meldato.kucampus.android.util.Utils;

import java.util.List;

/**
 * Adapter for creating dropbox list
 */
public class DropboxListAdapter extends BaseAdapter{
	List<Dropbox> mBoxes = null;
	Context mContext = null;
	
	/**
	 * Replaces the row count without checking mBoxes; getView treats positions past the list's
	 * size as padding.
	 */
	public void setCount(int count) {
		this.mCount = count;
	}

	public int getmCount() {
		return mCount;
	}

	private int mCount = 0;
	/**
	 * False until getView has done its padding measurement; setFlag(false) makes the next getView
	 * measure again.
	 */
	private boolean flag = false;
	
	/**
	 * A null context leaves mBoxes null and the count at 0; otherwise boxes must be non-null,
	 * since its size is read.
	 */
	public DropboxListAdapter(List<Dropbox> boxes, Context context) {
		if(context != null) {
			mBoxes = boxes;
			mContext = context;
			mCount = (mBoxes.size()!=0)?mBoxes.size():1;/*
														 * at least one row,
														 * even when no
														 * dropboxes are
														 * available
														 */
		}
		
	}	
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below mBoxes.size() have an item; padding rows have none.
		return mBoxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
				
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// on first layout, pad the list with empty rows to fill the visible height
		if(!flag){
			// For example, a height of 500 px with a 96 px item height gives 500 / 96 = 5, plus
			// one for the partly visible row, so 6. A parent not yet measured (height 0) gives 1.
			int listSize = parent.getHeight();
			float listItemSize = mContext.getResources().getDimension(R.dimen.docshare_list_ltem_height);
			System.out.println(" List size  \t\t\t-- > " + listSize);
			int n = listSize / (int)listItemSize ;
			n = n+1;
			System.out.println(" No Of Items Visible \t-- > " + n);
			if(mBoxes.size() < n ){
				System.out.println(" updating count --- > " + mBoxes.size());
				setCount(n);
				notifyDataSetChanged();
			}
			// Set whether or not the count changed, so the padding is worked out only once.
			flag = !flag;
		}
		View rowView = convertView;
		ViewHolder holder;

		// Also inflates when a recycled view has no holder tag.
		if (rowView == null || rowView.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			rowView = inflater.inflate(R.layout.myclasses_dropbox_list, null,
					true);
			holder = new ViewHolder();
			holder.rootLayout = (LinearLayout) rowView.findViewById(R.id.lytlnr_myclasses_dropbox_list_root);
			holder.docName = (TextView) rowView.findViewById(R.id.txt_myclasses_dropbox_list_doc_name);
			holder.docDate = (TextView) rowView.findViewById(R.id.txt_myclasses_dropbox_list_date);
			holder.docGrade = (TextView) rowView
					.findViewById(R.id.txt_myclasses_dropbox_list_grade);
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Padding rows get no text and no background; a recycled data row is blanked to match.
		if(position < mBoxes.size()) {
			
			holder.docName.setVisibility(View.VISIBLE);
			holder.docGrade.setVisibility(View.VISIBLE);
			holder.docDate.setVisibility(View.VISIBLE);
			final Dropbox dropBox = mBoxes.get(position);
			if (dropBox != null) {
				// A missing value clears the text a recycled row showed.
				if (dropBox.title != null && dropBox.title.length() > 0) {
					holder.docName.setText((dropBox.title));
				} else {
					holder.docName.setText("");
				}
	
				// Only the first message is read, so the array must have at least one element.
				if (dropBox.dropboxMessages[0] != null) {
	
					if (dropBox.dropboxMessages[0].messageDate != null
							&& !"".equals(dropBox.dropboxMessages[0].messageDate)) {
						holder.docDate
								.setText(Utils
										.dateToShortForm(dropBox.dropboxMessages[0].messageDate));
	
					} else {
						holder.docDate.setText("");
					}
					if (dropBox.dropboxMessages[0].gradeText() != null
							&& dropBox.dropboxMessages[0].gradeText().length() > 0) {
						holder.docGrade.setText(dropBox.dropboxMessages[0].gradeText()
								.toString());
					} else {
						holder.docGrade.setText("");
					}
				}
			}else{
				// A null box hides its text but still gets the striped background below.
				holder.docName.setVisibility(View.INVISIBLE);
				holder.docGrade.setVisibility(View.INVISIBLE);
				holder.docDate.setVisibility(View.INVISIBLE);
			} 
			
			// Even positions are white and odd ones grey, e.g. row 0 is white and row 1 grey.
			if (position % 2==0) {
				holder.rootLayout.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.popup_whitebg));
			}else {
				holder.rootLayout.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.popup_greybg));
			}
		} else {
			holder.docName.setVisibility(View.INVISIBLE);
			holder.docGrade.setVisibility(View.INVISIBLE);
			holder.docDate.setVisibility(View.INVISIBLE);
			holder.rootLayout.setBackgroundDrawable(null);
		}

		return rowView;
    }

	
	private static class ViewHolder {
		LinearLayout rootLayout = null;
		TextView docName = null; //Document Name
		TextView docDate = null; // documents date	
		TextView docGrade = null; // Document Grade
	}
}
