/*
 * Binds a list of Message objects to rows of a ListView and opens a detail screen when a row is
 * tapped. The constructor registers the adapter as the list's item click listener, so the ListView
 * passed in must not be null. getView reuses rows through a ViewHolder stored as each view's tag
 * and held in the shared mViewHolder field between calls. It fills the icon, title prefix, title,
 * optional date and HTML body from the message at that position. A tap publishes the whole current
 * list to DataStore.pagermessages, then starts MyClassesHomeDialog with the tapped position.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.ui.MyClassesHomeDialog;
import edu.meldato.kucampus.android.util.DataStore;

import java.util.List;

public class MessageListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	public static final String TAG = MessageListAdapter.class.getCanonicalName();

	// Class specific instance variables
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private ViewHolder mViewHolder = null;  
	private List<Message> mMessageList = null;
	/**
	 * When false, the date view is hidden once at inflation and is never written to in getView.
	 */
	private boolean mDisplayDate=true;
    
	private static class ViewHolder {
		ImageView category;
		TextView title;
		TextView titlePrefix;
		TextView creationDate;
		TextView body;		 
	}
	 
	public MessageListAdapter(Context context, List<Message> messageList, ListView listView, boolean isDisplayDate ) {
		
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mMessageList = messageList;
		this.mDisplayDate=isDisplayDate;
		listView.setOnItemClickListener(this);
	}
	
	public List<Message> getMessageList() {
		return mMessageList;
	}

	/**
	 * Swapping the list does not redraw the ListView by itself; notifyDataSetChanged is needed for
	 * the rows to follow the new list.
	 */
	public void setMessageList(List<Message> messageList) {
		this.mMessageList = messageList;
	}

	@Override
	public int getCount() {

		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Delegates to List.get, so an out-of-range position throws instead of returning null.
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so item ids cannot tell messages apart.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		Message messageObj = null;
		// This is read on every call, but it only matters when a row is freshly inflated, where it
		// decides whether the date view is looked up.
		int orientation = mContext.getApplicationContext().getResources().getConfiguration().orientation;
		
		if (convertView == null) {
			
			convertView = mLayoutInflater.inflate(R.layout.myclasses_home_message, null);
			
			mViewHolder = new ViewHolder();
			
			mViewHolder.category = (ImageView) convertView.findViewById(R.id.imgMsgIcon);
			mViewHolder.titlePrefix = (TextView) convertView.findViewById(R.id.txtMsgTitlePrefix);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.txtMsgTitle);
			
			// The creation date view is only used in portrait orientation
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				// In landscape, creationDate stays null in this holder, and the date block further
				// down is skipped for that row.
				mViewHolder.creationDate = (TextView) convertView.findViewById(R.id.txtMsgtime);
				if(!mDisplayDate)mViewHolder.creationDate.setVisibility(View.GONE);				
			}
			
			mViewHolder.body = (TextView) convertView.findViewById(R.id.txtMsgBody);
			
			convertView.setTag(mViewHolder);
		}
		else{
			// Recycled rows always carry a ViewHolder tag, since every inflated row gets one
			// before it is returned.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
				

		
		messageObj = mMessageList.get(position);
		int imageSource = 0;
		
		// Matching ignores case. Any other or null category leaves imageSource at 0, which clears
		// the icon a recycled row may still show.
		if("Notifications".equalsIgnoreCase(messageObj.category)){
			imageSource = R.drawable.notifications_icon;			
		}else if("Appointments".equalsIgnoreCase(messageObj.category)){
			imageSource = R.drawable.appointments_icon;			
		}else if("Alerts".equalsIgnoreCase(messageObj.category)){
			imageSource = R.drawable.alerts_icon;			
		}
		
		mViewHolder.category.setImageResource(imageSource);

		if (messageObj.titlePrefix != null && messageObj.titlePrefix.length() > 0) {
			// A prefix such as "Exam" is shown as "Exam: " ahead of the separate title view.
			mViewHolder.titlePrefix.setText(messageObj.titlePrefix + ": ");
		}
		else {
			mViewHolder.titlePrefix.setText("");
		}
		
		if (messageObj.title != null && messageObj.title.length() > 0) {
			mViewHolder.title.setText(messageObj.title);
		}
		else {
			mViewHolder.title.setText("");
		}
				
		if (mViewHolder.creationDate != null && mDisplayDate) {
			if (messageObj.messageDateCreated != null) {
				// The pattern gives a two-digit month, day, four-digit year, then twelve-hour time
				// with an AM/PM marker.
				mViewHolder.creationDate.setText(DateFormat.format("MM.dd.yyyy, hh:mma", messageObj.messageDateCreated));
			}
			else {
				mViewHolder.creationDate.setText("");
			}
		}

		if (messageObj.body != null && messageObj.body.length() > 0) {
			
			try {
				/* Convert HTML String to Spannable Content */
				mViewHolder.body.setText(Html.fromHtml(messageObj.body));
			} catch (Exception e) {
				/*
				* In case of Failure fall back on plain text
				*/
				mViewHolder.body.setText(Html.fromHtml(messageObj.body).toString());
			}
		}
		else 
		{
			mViewHolder.body.setText("");
		}
		
		return convertView;
	}

	/**
	 * This is event handler for clicking on message Item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// The static DataStore field hands the whole list to the dialog, which receives only the
		// index as the "position" extra.
		DataStore.pagermessages=mMessageList;
		Intent intentObj = new Intent(mContext, MyClassesHomeDialog.class);
		intentObj.putExtra("position",pos);

		mContext.startActivity(intentObj); 
	}	
}
