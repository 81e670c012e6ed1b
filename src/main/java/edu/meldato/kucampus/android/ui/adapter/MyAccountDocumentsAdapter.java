/*
 * Shows Document records as rows with name, status and requested, due and received dates, and pads
 * the list with blank rows so it fills the screen. The constructor starts the row count at the
 * list size, or at 1 for an empty list. The first getView call measures the parent's height,
 * raises the count to the number of rows that fit and triggers a redraw. flag then stops further
 * measuring until setFlag(false) is called. Rows past the end of the list are inflated as usual
 * but their views are made invisible, and all rows alternate two backgrounds by position.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.Document;
import edu.meldato.kucampus.android.ui.MyAccountDocuments;

import java.util.List;

public class MyAccountDocumentsAdapter extends BaseAdapter{
	
	// Class specific instance variables
	private MyAccountDocuments mActivity = null;
	private Context mContext = null;
	private ViewHolder mViewHolder;
	private List<Document> mDocumentList = null;
	/**
	 * False until the first measurement in getView; setFlag(false) makes the next getView call
	 * measure again.
	 */
	private boolean flag=false;
	/**
	 * The number of rows the ListView asks for, which may exceed the list size. setCount changes
	 * it without notifying the list.
	 */
	private int mCount = 0;
	private final String TAG = MyAccountDocumentsAdapter.class.getCanonicalName();
	
	/**
	 * The view holder object to avoid findViewbyId() call on each list row
	 * just once. And we cache the views for later usage, by use of setTag()
	 * 
	 */
	private static class ViewHolder{
		LinearLayout rootLayout;
		ImageView downloadImage;
		TextView documentName;
		TextView status;
		TextView requestedDate;
		TextView dueDate;
		TextView receivedDate;
	}
	
	
	/**
	 * Parameterized Constructor
	 */
	public MyAccountDocumentsAdapter(List<Document> document, MyAccountDocuments myAccountDocuments) {
		
		mDocumentList = document;
		mContext = myAccountDocuments.getActivity().getApplicationContext();
		mActivity = myAccountDocuments;
		// An empty list still yields one blank row.
		mCount=mDocumentList.size()!=0?mDocumentList.size():1;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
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
		
		Object item = null;
		
		// Positions in the padding range return null instead of throwing.
		if(location<mDocumentList.size()){
			item=mDocumentList.get(location);
		}
		return item;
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
	        float itemHeight = mContext.getResources().getDimension(R.dimen.myacc_documents_list_ltem_height);

	        Logger.i(TAG," List size              -- > "+listSize);
	        // The cast truncates the row height before dividing, and the extra 1 covers a partly
	        // visible row: a 500-pixel list with 80-pixel rows gives 500/80 + 1 = 7.
	        int noOfItemsVisible = listSize/(int)itemHeight + 1;

	        Logger.i(TAG," No Of Items Visible    -- > "+noOfItemsVisible);

	        /*
	         *  If there are fewer items than visible rows, raise the count
	         *  so the list is filled with empty rows and refresh it
	        */

	        if(mDocumentList.size() < noOfItemsVisible){

	            // Incrementing item count to the number of visible rows
	        	Logger.i(TAG," updating count --- > "+mDocumentList.size());
	            // With 3 documents and 7 visible rows, the count becomes 7 and rows 3 to 6 are
	            // blank. A list that is already long enough keeps its size.
	            setCount(noOfItemsVisible);
	            notifyDataSetChanged();
	        }
	        
	        // This is set even when the count is unchanged, so measuring runs once per
	        // setFlag(false).
	        flag=true;
		}
		
		if(null != view && null != view.getTag()) {
			
			mViewHolder = (ViewHolder)view.getTag();
		}
		else {
			
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myaccount_documents_list, null, true);
			
			mViewHolder = new ViewHolder();
			
			mViewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.lytMyAccDocsRow);
			mViewHolder.downloadImage = (ImageView) view.findViewById(R.id.btnMyAccDocsFile);
			mViewHolder.documentName = (TextView) view.findViewById(R.id.txtMyAccDocsDocName);
			mViewHolder.status = (TextView) view.findViewById(R.id.txtMyAccDocsStatus);
			mViewHolder.requestedDate = (TextView) view.findViewById(R.id.txtMyAccDocsRequested);
			mViewHolder.dueDate = (TextView) view.findViewById(R.id.txtMyAccDocsDueDate);
			mViewHolder.receivedDate = (TextView) view.findViewById(R.id.txtMyAccDocsReceived);
		
			view.setTag(mViewHolder);
		}
			
		// Every view is made visible again here because a recycled row may have been hidden as
		// padding.
		if(location < mDocumentList.size()){
		
			mViewHolder.downloadImage.setVisibility(View.VISIBLE);
			mViewHolder.documentName.setVisibility(View.VISIBLE);
			mViewHolder.status.setVisibility(View.VISIBLE);
			mViewHolder.requestedDate.setVisibility(View.VISIBLE);
			mViewHolder.dueDate.setVisibility(View.VISIBLE);
			mViewHolder.receivedDate.setVisibility(View.VISIBLE);
			
			Document document = mDocumentList.get(location);
					
			mViewHolder.documentName.setText(document.friendlyName);
			mViewHolder.status.setText(document.friendlyStatus);
			mViewHolder.requestedDate.setText(DateFormat.format("MM/dd/yy", document.dateRequested));
			mViewHolder.dueDate.setText(DateFormat.format("MM/dd/yy", document.dateRequired));
			mViewHolder.receivedDate.setText(DateFormat.format("MM/dd/yy", document.dateReceived));
		}else{
			mViewHolder.downloadImage.setVisibility(View.INVISIBLE);
			mViewHolder.documentName.setVisibility(View.INVISIBLE);
			mViewHolder.status.setVisibility(View.INVISIBLE);
			mViewHolder.requestedDate.setVisibility(View.INVISIBLE);
			mViewHolder.dueDate.setVisibility(View.INVISIBLE);
			mViewHolder.receivedDate.setVisibility(View.INVISIBLE);
		}
		
		 // The parity of the position, padding rows included, picks the background: even rows are
		 // white and odd rows are grey.
		 if(location%2 == 0){
			 mViewHolder.rootLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_whitebg));
		 }else{
			 mViewHolder.rootLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_greybg));
		 }
	     
		return view;
		}
		
	}
