package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.ForumPost;
import edu.meldato.kucampus.android.ui.DiscussionBoardActivity;

import java.util.List;

/**
 * 
 * This adapter class shows the forum posts of a unit,
 * each with a title, an HTML body and a button
 * to open its discussion topic.
 *
 */
public class UnitsForumAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	private List<ForumPost>  mForumPostList = null;
	
	private ViewHolder mViewHolder = null;
	
	private int mCount = 0;
	
	public UnitsForumAdapter(Context context, List<ForumPost> forumPostList){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mForumPostList = forumPostList;
		// A null or empty list gives zero rows. mCount is set here and again by setForumPost.
		mCount = mForumPostList != null? (mForumPostList.size() != 0 ?mForumPostList.size():0):0;		
	}
	
	public void setForumPost(List<ForumPost>  forumPostList){
		mForumPostList = forumPostList;
		mCount = mForumPostList != null ? mForumPostList.size() : 0;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mForumPostList != null? mForumPostList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if(view == null) {
			
			view = mLayoutInflater.inflate(R.layout.myclasses_units_forum_list, null);
			
			mViewHolder = new ViewHolder();

			mViewHolder.title = (TextView)view.findViewById(R.id.txtMyClsUnitsForumListTitle);
			mViewHolder.body = (WebView)view.findViewById(R.id.txtMyClsUnitsForumListDesc);
			// A transparent background lets the row's own background show behind the post body.
			mViewHolder.body.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.body.setHorizontalScrollBarEnabled(false);
			mViewHolder.body.setVerticalScrollBarEnabled(false);
			// Post bodies are loaded with JavaScript turned off.
			mViewHolder.body.getSettings().setJavaScriptEnabled(false);
			mViewHolder.viewTopicBtn = (Button)view.findViewById(R.id.btnMyclsssesUnitsForumViewTopics);
			
			view.setTag(mViewHolder);
		} else {

			mViewHolder = (ViewHolder) view.getTag();
		}
		
		final ForumPost forumPost = mForumPostList.get(position);
		
		// The listener is replaced on every bind, so a recycled row opens the post it currently
		// shows rather than an earlier one.
		mViewHolder.viewTopicBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				// DiscussionBoardActivity reads the post from this static field, so it must be set
				// before the activity starts.
				DiscussionBoardActivity.discussionTopic = forumPost;
				UnitsForumAdapter.this.mContext.startActivity(new Intent(UnitsForumAdapter.this.mContext, DiscussionBoardActivity.class));

			}
		});

		//Setting the content in the list
		
		mViewHolder.title.setText(forumPost.title);

		if (forumPost.body != null) {
			// An XML declaration stating UTF-8 is prepended, and the body is loaded as text/html
			// in UTF-8, as it is (not URL-decoded, so '%' and '#' stay).
			String header ="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			mViewHolder.body.loadDataWithBaseURL(null, header+forumPost.body,"text/html", "UTF-8", null);
		} else {
			mViewHolder.body.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
		}
		
		return view;
	}
	private static class ViewHolder {
		TextView title;
		WebView body;
		Button viewTopicBtn;
		
	}

}
