/*
 * Shows a class's shared documents as alternating white and grey rows, padded with blank rows so
 * the list fills its visible height. The constructor sets the row count to the document count, or
 * 1 when the list is empty. On the first getView after flag is cleared, the adapter measures the
 * parent's height, raises the count if there are fewer documents than rows that fit, and
 * refreshes. Rows past the last document keep their size but hide their text and button layout.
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
import edu.meldato.kucampus.android.exception.ApplicationException;
import edu.meldato.kucampus.android.model.ClassDocument;
import edu.meldato.kucampus.android.ui.MyClassesDocSharing;
import edu.meldato.kucampus.android.util.Utils;

import java.util.List;

public class DocSharingListAdapter extends BaseAdapter {

	private List<ClassDocument> mDocs = null;

	private Context mContext = null;

	/**
	 * Can be larger than mDocs.size() because of padding, so positions at or past the document
	 * count must be handled as blank rows.
	 */
	private int mCount = 0;

	private boolean flag = false; // flag for setting count.

	public List<ClassDocument> getmDocs() {
		return mDocs;
	}

	/**
	 * Replacing the list does not recompute mCount; callers adjust it through setCount and
	 * setFlag.
	 */
	public void setmDocs(List<ClassDocument> mDocs) {
		this.mDocs = mDocs;
	}

	public DocSharingListAdapter(List<ClassDocument> docs,
			MyClassesDocSharing activity) {
		if (activity != null) {
			mDocs = docs;
			mContext = activity.getActivity().getApplicationContext();
			mCount = ((mDocs.size() != 0) ? mDocs.size() : 1);
		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Padded positions have no document and give null.
		return (position < mDocs.size()) ? mDocs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(!flag){
			// pad the list with empty rows so it fills the visible area
			int listSize = parent.getHeight();
			float itemHeight = mContext.getResources().getDimension(R.dimen.docshare_list_ltem_height);
			System.out.println(" List size  \t\t\t-- > "+ listSize);
			// Example: a parent 800 pixels high with a 100-pixel item height gives 800/100 + 1 = 9
			// rows, so 3 documents raise the count to 9, with rows 3 to 8 blank. Setting flag
			// afterwards stops the measurement from repeating on every row; setFlag(false) makes
			// it run again.
			int noOfItemsVisible = listSize/(int)itemHeight + 1;
			if(mDocs.size() < noOfItemsVisible){
				setCount(noOfItemsVisible);
				notifyDataSetChanged();
			}
			flag = true;
		}


		View rowView = convertView;
		ViewHolder holder = null;
		// Only a view carrying a holder tag is reused; anything else is inflated fresh.
		if (rowView != null && rowView.getTag() != null) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			rowView = inflater.inflate(
					R.layout.myclasses_doc_sharing_list, null, true);
			holder = new ViewHolder();
			holder.rootLayout = (LinearLayout) rowView.findViewById(R.id.lytlnr_myclasses_doc_share_list_root);
			holder.docName = (TextView) rowView
					.findViewById(R.id.txt_myclasses_doc_sharing_list_doc_name);
			holder.docOwner = (TextView) rowView
					.findViewById(R.id.txt_myclasses_doc_sharing_list_doc_owner);
			holder.docDate = (TextView) rowView
					.findViewById(R.id.txt_myclasses_doc_sharing_list_doc_date);
			holder.docSize = (TextView) rowView
					.findViewById(R.id.btn_myclasses_doc_sharing_list_doc_size);
			holder.btnLyt = (LinearLayout)rowView.findViewById(R.id.lnrlyt_myclasses_btnlyt);

			rowView.setTag(holder);
		}

		// Padded rows hide these views, so a recycled row must show them again before filling them
		// in.
		if (position < mDocs.size()) {
			holder.docName.setVisibility(View.VISIBLE);
			holder.docOwner.setVisibility(View.VISIBLE);
			holder.docDate.setVisibility(View.VISIBLE);
			holder.btnLyt.setVisibility(View.VISIBLE);

			ClassDocument classDocument = (ClassDocument) getItem(position);
			if (classDocument != null) {

				// A missing value clears the text a recycled row showed.
				if (classDocument.name != null && classDocument.name.length() > 0) {
					holder.docName.setText(classDocument.name);
				} else {
					holder.docName.setText("");
				}

				if (classDocument.documentSubmitter.name != null
						&& classDocument.documentSubmitter.name.length() > 0) {
					holder.docOwner
							.setText(classDocument.documentSubmitter.name);
				} else {
					holder.docOwner.setText("");
				}
				if (classDocument.uploadedTime != null
						&& !"".equals(classDocument.uploadedTime))
					holder.docDate.setText(Utils.dateToShortForm(classDocument.uploadedTime));
				else
					holder.docDate.setText("");

				// A null, empty or non-integer size hides the size and its button layout. Sizes
				// under 1024 show as bytes; larger ones are integer-divided, e.g. "2560" gives "2 K".
				try {
					if (classDocument.size != null
							&& classDocument.size.length() > 0) {

						String sizeString;
						// Example: "500" shows as "500 B".
						if (Integer.parseInt(classDocument.size) < 1024) {
							sizeString = Integer
									.toString(Integer
											.parseInt(classDocument.size))
									+ " B";
						} else {
							sizeString = Integer
									.toString(Integer
											.parseInt(classDocument.size) / 1024)
									+ " K";
						}

						holder.docSize.setText(sizeString);
						holder.docSize.setVisibility(View.VISIBLE);
						holder.btnLyt.setVisibility(View.VISIBLE);
					} else {
						holder.docSize.setVisibility(View.GONE);
						holder.btnLyt.setVisibility(View.GONE);
					}
				} catch (ArithmeticException arithEx) {
					new ApplicationException(arithEx.getMessage());
				} catch (NumberFormatException numberEx) {
					holder.docSize.setVisibility(View.GONE);
					holder.btnLyt.setVisibility(View.GONE);
				}
			}
		} else {
			// INVISIBLE rather than GONE keeps blank rows at full height so the padding fills the
			// list.
			holder.docName.setVisibility(View.INVISIBLE);
			holder.docOwner.setVisibility(View.INVISIBLE);
			holder.docDate.setVisibility(View.INVISIBLE);
			holder.btnLyt.setVisibility(View.INVISIBLE);
		}
		
		// Striping follows position alone, so padded rows continue the alternating pattern.
		if (position % 2 == 0) {
			holder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.popup_whitebg));
		} else {
			holder.rootLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.popup_greybg));
		}


		return rowView;
	}

	private static class ViewHolder {
		LinearLayout rootLayout = null;
		TextView docName = null;
		TextView docOwner = null;
		TextView docDate = null;
		TextView docSize = null;		
		LinearLayout btnLyt = null;

	}

}
