/*
 * Renders a list of strings as popup rows, in one of two styles chosen by setTypeTwo, and marks
 * one entry as selected. A caller stores the chosen index through setSelectedPosition, which turns
 * the highlight on and redraws, and getView then picks backgrounds, arrow visibility and text
 * layout for each row from that index, the flag and the style. In the default style getView also
 * restyles the first child of the list's own parent, treated as a header, so an index of -1 can
 * highlight that header instead of a row.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;

import java.util.List;

public class CustomPopAdapter extends BaseAdapter {
	private static final String TAG = "CustomPopAdapter";
	private boolean flag = false; // for setting popup items background color
	List<String> contentToDisplay;
	Context mContext;
	private int mSelectedPosition;
	private boolean isTypeTwo = false;

	public CustomPopAdapter(List<String> unitsContent, Context context) {
		contentToDisplay = unitsContent;
		mContext = context;
		Logger.i(TAG, "   ******** CustomPopAdapter **************");
	}

	public void setTypeTwo(boolean flag) {
		isTypeTwo = flag;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}

	/**
	 * Sets flag to true, so a highlight only appears after this call (or setFlag(true)); before
	 * that, the default index 0 highlights nothing. Calling it with 2, for example, redraws the
	 * list and row 2 gets the popup_selected background.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		flag = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contentToDisplay.size();
	}

	@Override
	public Object getItem(int position) {
		return contentToDisplay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The header is looked up one level above the list, as child 0 of the list's parent, so it
		// depends on the layout that hosts this list.
		ViewGroup parentparent = (ViewGroup) parent.getParent();
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());

		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's default look.
		convertView = inflater.inflate(R.layout.myclasses_custom_popup_row,
				null, true);

		holder = new ViewHolder();
		holder.headerView = (RelativeLayout) parentparent.getChildAt(0);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.lnrlyt_myclasses_popup_root);
		holder.elementDisplayText = (TextView) convertView
				.findViewById(R.id.unit_content_name);
		holder.selectedImageView = (ImageView) convertView.findViewById(R.id.img_custom_popup_selectedarrow);
		convertView.setTag(holder);
		if (!isTypeTwo) {
			holder.selectedImageView.setVisibility(View.GONE);
			// for making text left justified
			holder.elementDisplayText.setGravity(Gravity.LEFT);
			holder.elementDisplayText.setPadding(5, 0, 0, 0);

			// With index -1 the header takes the selected background and no row background is set
			// at all. Any other index resets the header and highlights only the matching row.
			if (getSelectedPosition() == -1 && flag) {
				holder.headerView.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.popup_selected));
			} else {
				holder.headerView.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.custom_popup_itembg));
				if (getSelectedPosition() == position && flag) {
					holder.rootLayout.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.popup_selected));
				} else {
					holder.rootLayout.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.custom_popup_itembg));
				}
			}
		} else {
			// Both branches set the same white background and black text; in this style only the
			// arrow shows the selection. INVISIBLE keeps the arrow's space, so text lines up on
			// every row.
			holder.elementDisplayText.setSingleLine(false);
			if (getSelectedPosition() == position && flag) {
				holder.rootLayout
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(
										R.drawable.myclasses_table_ele_whitebg));
				holder.selectedImageView.setVisibility(View.VISIBLE);
				holder.elementDisplayText.setTextColor(mContext.getResources().getColor(R.color.black));
			} else {
				holder.rootLayout
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(
										R.drawable.myclasses_table_ele_whitebg));
				holder.elementDisplayText.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.selectedImageView.setVisibility(View.INVISIBLE);
			}

		}
		// A null entry leaves the row text as the inflated layout gives it.
		if ((contentToDisplay != null)
				&& (contentToDisplay.get(position) != null)) {
			holder.elementDisplayText.setText(contentToDisplay.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout headerView;
		RelativeLayout rootLayout;
		TextView elementDisplayText;
		ImageView selectedImageView;
		
	}
}
