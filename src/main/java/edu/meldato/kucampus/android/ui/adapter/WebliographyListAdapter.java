/*
 * Adapter that shows webliography entries as rows and pads the list with blank rows so it fills
 * the visible height of its parent. The constructor sets the count to the list size, or to 1 when
 * the list is empty. The first getView call measures the parent and may raise that count, then
 * sets a flag so the measurement runs only once. Each row is inflated once and its text views are
 * cached in a ViewHolder kept as the view's tag. Rows past the real data keep their alternating
 * background but hide their text.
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
import edu.meldato.kucampus.android.model.Webliography;
import edu.meldato.kucampus.android.util.Utils;

import java.util.List;

public class WebliographyListAdapter extends BaseAdapter {
	 
	/**
	 * Kept by reference, so later changes to the caller's list show here, though the padded count
	 * is not updated for them.
	 */
	List<Webliography> mWebliographies = null;
	Context mContext = null;
	/**
	 * Rows reported to the list view; it can exceed the data size when blank filler rows are
	 * added.
	 */
	private int mCount = 0;
	/**
	 * False until the first getView has worked out the filler rows; setting it back to false makes
	 * the next getView measure again.
	 */
	private boolean flag = false;
 
	public WebliographyListAdapter(List<Webliography> webliographies, Context context) {
		mWebliographies = webliographies;
		mContext = context;
		setCount((mWebliographies.size() != 0) ? mWebliographies.size() : 1);
	}
	 
	public void setCount(int count){
		mCount = count;
	}
	
	public int getmCount() {
		return mCount;
	}
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	public boolean isFlag() {
		return flag;
	}
	public int getCount() { 
		return mCount;
	}
	 
	public Object getItem(int position) {
		// Filler positions past the data return null instead of throwing.
		return (position < mWebliographies.size()) ? mWebliographies.get(position) : null;
	}
	 
	public long getItemId(int position) {
		return 0;
	}
	 
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The parent's height is known only once it is laid out, so the filler count is worked out
		// here, not in the constructor.
		if(!flag) {
			int listSize = parent.getHeight();
			float itemHeight = mContext.getResources().getDimension(R.dimen.docshare_list_ltem_height);
			// Adding one covers a partly visible last row: a 500 px parent with 60 px rows gives
			// 500 / 60 + 1 = 9 rows.
			int noOfItemsVisible = (listSize / (int)itemHeight) + 1;
			if(mWebliographies.size() < noOfItemsVisible) {
				setCount(noOfItemsVisible);
				// Tells the list view the count grew, so it asks for the added filler rows.
				notifyDataSetChanged();
			}
			flag = true;
		}
		View rowView = convertView;
		ViewHolder holder = null;
		if(rowView == null) {
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myclasses_webliography_list, null, true);
			holder = new ViewHolder();
			holder.rootLayout = ((LinearLayout)rowView.findViewById(R.id.lytlnr_myclasses_webliography_list_root));
			holder.entries = ((TextView)rowView.findViewById(R.id.txt_myclasses_webliography_list_entries));
			holder.url = ((TextView)rowView.findViewById(R.id.txt_myclasses_webliography_list_url));
			holder.date = ((TextView)rowView.findViewById(R.id.txt_myclasses_webliography_list_date));
			holder.category = ((TextView)rowView.findViewById(R.id.txt_myclasses_webliography_list_category));
			holder.submitter = ((TextView)rowView.findViewById(R.id.txt_myclasses_webliography_list_submitter));
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		// Every view is made visible again because a recycled row may have been a hidden filler
		// row.
		if(position < mWebliographies.size()) {
			holder.entries.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.category.setVisibility(View.VISIBLE);
			holder.submitter.setVisibility(View.VISIBLE);
			holder.url.setVisibility(View.VISIBLE);
			final Webliography webliography = mWebliographies.get(position);
			if(webliography != null) {
				// A missing value clears the text a recycled row showed.
				if(webliography.title != null && webliography.title.length() > 0) {
					holder.entries.setText(webliography.title);
				} else {
					holder.entries.setText("");
				}
				if(webliography.URL != null && webliography.URL.length() > 0) {
					holder.url.setText(webliography.URL);
				} else {
					holder.url.setText("");
				}
				if(webliography.lastEditedDate != null && !"".equals(webliography.lastEditedDate))
					holder.date.setText(Utils.dateToShortForm(webliography.lastEditedDate));
				else
					holder.date.setText("");
				if(webliography.categoryName != null && webliography.categoryName.length() > 0) {
					holder.category.setText(webliography.categoryName);
				} else {
					holder.category.setText("");
				}
				if(webliography.submitterName != null && webliography.submitterName.length() > 0) {
					holder.submitter.setText(webliography.submitterName);
				} else {
					holder.submitter.setText("");
				}
			}
		} else {
			holder.entries.setVisibility(View.INVISIBLE);
			holder.date.setVisibility(View.INVISIBLE);
			holder.category.setVisibility(View.INVISIBLE);
			holder.submitter.setVisibility(View.INVISIBLE);
			holder.url.setVisibility(View.INVISIBLE);
		}
		// Even positions get one background and odd positions the other, filler rows included, so
		// the striping carries on into the blank rows.
		if(position % 2 == 0) {
			holder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_whitebg));
		} else {
			holder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_greybg));
		}
		return rowView;
	}
	 
	private static class ViewHolder {
		LinearLayout rootLayout = null;
		TextView entries = null;
		TextView url = null;
		TextView date = null;
		TextView category = null;
		TextView submitter = null;
	}
}
