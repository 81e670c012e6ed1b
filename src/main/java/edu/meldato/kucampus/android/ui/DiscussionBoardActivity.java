/*
 * Screen for one forum topic. The caller sets the static discussionTopic before starting it;
 * onCreate fetches the topic's responses, setInfo lists the topic first with its responses below
 * and selects row 0, and picking a row shows that post's title and HTML body. Reply passes the
 * selected post to the reply screen through that screen's static field and starts it for a result,
 * whose code either reloads the responses or closes this screen.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.ForumPost;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a discussion topic and its responses; Reply opens DiscussionBoardReplyActivity.
 */
public class DiscussionBoardActivity extends Activity implements Callback, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Must be set before this activity is created, since onCreate reads its title and
	 * loadResponses asks it for responses.
	 */
	public static ForumPost discussionTopic;

	// Results of DiscussionBoardReplyActivity
	private final int REFRESH_TOPIC = 10002;
	private final int EXIT_DISCUSSION_BOARD = 10003;

	private ListView mListView;
	private View mProgress;
	private TextView mTitle;
	private WebView mDesc;
	private List<ForumPost> mPosts = new ArrayList<ForumPost>();
	/**
	 * The post that Reply answers; it starts as the topic and then follows the row picked.
	 */
	private ForumPost mSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discussion_board);
		((TextView) findViewById(R.id.headerTitleTxt)).setText(discussionTopic.title);
		mListView = (ListView) findViewById(R.id.db_listview1);
		mProgress = findViewById(R.id.pgbar_db);
		mTitle = (TextView) findViewById(R.id.titleTxt);
		mDesc = (WebView) findViewById(R.id.txtDesc);
		mSelected = discussionTopic;
		mListView.setOnItemClickListener(this);
		findViewById(R.id.btnReply).setOnClickListener(this);
		loadResponses();
	}

	/**
	 * Fetches the topic's responses; setInfo lists them under the topic.
	 */
	private void loadResponses() {
		// With no Wi-Fi reported it shows an error dialog and sends no request, leaving the list
		// as it was.
		if (!NetworkManager.isWifiAvailable(getApplicationContext())) {
			Utils.displayErrDialog(this, "Please ensure your device is connected to the internet and try again", false);
			return;
		}
		mProgress.setVisibility(View.VISIBLE);
		((AnimationDrawable) mProgress.getBackground()).start();
		AsynchronousLinkedList list = discussionTopic.responses();
		// The same callback gets both the responses and a failure, so setInfo has to tell them
		// apart.
		list.callAfterFetch(this);
		list.callAfterFailure(this);
	}

	/**
	 * Gets the responses, or a FailureMessage (which may come from the request's own thread).
	 */
	@Override
	public void setInfo(final AutogenousObject[] result) {
		// UI changes for a failure go through runOnUiThread, as this call may not be on the main
		// thread.
		if (result.length > 0 && result[0] instanceof FailureMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgress.setVisibility(View.GONE);
					Utils.displayErrDialog(DiscussionBoardActivity.this, result[0].toString(), false);
				}
			});
			return;
		}
		mProgress.setVisibility(View.GONE);
		// The list is rebuilt on each load, so a refresh after a reply adds no duplicate rows, and
		// the topic is always row 0.
		mPosts.clear();
		mPosts.add(discussionTopic);
		for (AutogenousObject post : result) {
			mPosts.add((ForumPost) post);
		}
		mListView.setAdapter(new ArrayAdapter<ForumPost>(this, R.layout.post_item, mPosts) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Row 0 uses the topic layout and every other row the post layout; a fresh row is
				// inflated on each call.
				TextView row = (TextView) getLayoutInflater().inflate(
						position == 0 ? R.layout.topic_item : R.layout.post_item, parent, false);
				row.setText(getItem(position).title);
				return row;
			}
		});
		// Selects the topic so the detail pane shows it after every load; onItemClick uses neither
		// the view nor the id.
		onItemClick(mListView, null, 0, 0);
	}

	/**
	 * Shows the picked post's title and body; Reply answers it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelected = mPosts.get(position);
		mListView.setItemChecked(position, true);
		mTitle.setText(mSelected.title);
		// The body is loaded as UTF-8 HTML with an XML declaration in front; the base URL is null,
		// so nothing relative in it resolves against a site.
		mDesc.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + mSelected.body, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		DiscussionBoardReplyActivity.forumPost = mSelected;
		// Request code 0; onActivityResult checks only the result code.
		startActivityForResult(new Intent(this, DiscussionBoardReplyActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as the one from pressing back, leaves this screen as it is.
		if (resultCode == REFRESH_TOPIC) {
			loadResponses();
		} else if (resultCode == EXIT_DISCUSSION_BOARD) {
			finish();
		}
	}
}
