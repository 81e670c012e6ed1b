/*
 * Lets the user answer the forum post in the static forumPost field, which the caller must assign
 * before starting this activity. populateData fills the title, the HTML body and a "Re :" subject,
 * and labels the button for a topic or a reply. Pressing it runs postReply: a failed network check
 * shows an error, and non-blank text is sent through forumPost and returns REFRESH_TOPIC. Cancel
 * returns RESULT_CANCELED and the exit image returns EXIT_DISCUSSION_BOARD. The last error message
 * is carried across a configuration change and shown again when Constants.ISERRORDIALOG is set.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.ForumPost;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

/**
 * 
 * 
 * DiscussionBoardReplyActivity - Add Discussion post to discussion board
 * 
 */
public class DiscussionBoardReplyActivity extends Activity implements View.OnClickListener {

	// Constants
	public static String TAG = "DISCUSSIONREPLY";
	/**
	 * Result code telling the caller that a reply was submitted and the topic should be reloaded.
	 */
	private final int REFRESH_TOPIC = 10002;
	/**
	 * Result code sent when the exit image is pressed, separate from a plain cancel.
	 */
	private final int EXIT_DISCUSSION_BOARD = 10003;
	/**
	 * Last error text shown, kept so onRetainNonConfigurationInstance can hand it to the recreated
	 * activity.
	 */
	private String mErrorMsgtoDisplay = "";

	Button mBtnReply;
	Button mBtnCancel;
	TextView mTxtTitle;
	/**
	 * Static, so one post is shared by all instances; if it is null the screen stays empty and no
	 * post call is made.
	 */
	public static ForumPost forumPost = null;
	WebView mTxtPostResponse;
	EditText mResponseText;
	EditText mTextSubject;
	ImageView mBtnExit;

	/**
	 * Holds the error message passed from onRetainNonConfigurationInstance to the next instance's
	 * getLastNonConfigurationInstance.
	 */
	private static class OrientationVO {
		private String datatodisplay;

		public String getDatatodisplay() {
			return datatodisplay;
		}

		public void setDatatodisplay(String datatodisplay) {
			this.datatodisplay = datatodisplay;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discussion_board_reply);

		// Assign the components to local variables
		mBtnReply = (Button) findViewById(R.id.btnReply);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mTxtTitle = (TextView) findViewById(R.id.txtPostResponse);
		mTxtPostResponse = (WebView) findViewById(R.id.txtDescription);
		mResponseText = (EditText) findViewById(R.id.txtReply);
		mTextSubject = (EditText) findViewById(R.id.txtSubject);
		mBtnExit = (ImageView) findViewById(R.id.imgaboutgoback);
		mBtnExit.setVisibility(View.VISIBLE);
		// When Constants.SHOWLOGOUT is set, the logout dialog is shown again on every creation,
		// including after rotation.
		if (Constants.SHOWLOGOUT)
			Utils.displayLogout(this);
		// Restore critical data
		OrientationVO orientationVO = (OrientationVO) getLastNonConfigurationInstance();
		// The old dialog was dismissed in onRetainNonConfigurationInstance, so it is rebuilt here,
		// but only when Constants.ISERRORDIALOG records that one was up.
		if (orientationVO != null && Constants.ISERRORDIALOG) {
			mErrorMsgtoDisplay = orientationVO.getDatatodisplay();
			Utils.displayErrDialog(this, mErrorMsgtoDisplay, false);
		}
		if (mBtnExit != null) {
			mBtnExit.setOnClickListener(this);
		}
		if (mBtnReply != null) {
			mBtnReply.setOnClickListener(this);
		}
		if (mBtnCancel != null) {
			mBtnCancel.setOnClickListener(this);
		}
		// Runs last, after all views are looked up, because it writes to most of them.
		populateData();

	}

	/**
	 * 
	 * Initializes the menu
	 * 
	 * @param menu
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * OnOptionsItem Selected - onClick on of Menu
	 * 
	 * @param MenuItem
	 *            item
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		try {
			switch (item.getItemId()) {

			case R.id.menu_kaplan_about: {
				Logger.i(TAG, "******** About Menu Clicked ********");
				intent.setClass(getApplicationContext(), AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (!Constants.ISABOUTOPENED) {
					overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
				}
				break;

			}
			case R.id.menu_logout: {
				Logger.i(TAG, "******** Logout Menu Clicked ********");
				Utils.displayLogout(this);
				break;
			}
			case R.id.menu_contacts: {
				Logger.i(TAG, "******** Contacts Menu Clicked ********");

				intent.setClass(getApplicationContext(), ContactsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (!Constants.ISCONTACTSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
				}
				break;

			}
			case R.id.menu_links: {
				Logger.i(TAG, "******** Links Menu Clicked ********");

				intent.setClass(getApplicationContext(), LinksActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (!Constants.ISLINKSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
				}
				break;

			}

			}
		} catch (ActivityNotFoundException exception) {
			Logger.e(TAG, "Activity not found in Menu Activity", exception);
		}
		return true;

	}

	@Override
	public OrientationVO onRetainNonConfigurationInstance() {

		// save the current data, for instance when changing screen orientation
		OrientationVO orientationVO = new OrientationVO();
		// The dialog belongs to the old activity, so it is dismissed here and rebuilt from this
		// message by the new instance.
		orientationVO.setDatatodisplay(mErrorMsgtoDisplay);
		Utils.dismissErrDialog(this);
		return orientationVO;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focuses the reply field on every resume, not only on first display.
		mResponseText.requestFocus();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Populate Data
	 * 
	 */
	private void populateData() {

		if (forumPost != null) {
			// The title is capped at 30 characters: a 45-character title shows only its first 30,
			// and a null title shows as empty.
			mTxtTitle.setText(forumPost.title != null ? (forumPost.title.length() > 30 ? forumPost.title.substring(0, 30) : forumPost.title) : "");
			Logger.i("DiscussionBoardReplyActivity", "forumPost.body===> " + forumPost.body);
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			// An XML declaration is prepended to the post body before it is loaded into the
			// WebView as UTF-8 HTML, with no base URL.
			mTxtPostResponse.loadDataWithBaseURL(null, (new StringBuilder(String.valueOf(header)).append(forumPost.body)).toString(), "text/html", "UTF-8", null);
			// The subject uses the full title, not the 30-character form shown above.
			mTextSubject.setText("Re :"+ forumPost.title);
			if (forumPost.isTopic) {
				mBtnReply.setText(getString(R.string.db_post));
			} else {
				mBtnReply.setText(getString(R.string.db_reply));
			}
		}
	}

	/**
	 * Post the reply
	 * 
	 */
	private void postReply(ForumPost forumPost) {
		// Stops early when NetworkManager.isWifiAvailable returns false, storing the message so it
		// survives rotation.
		if (!NetworkManager.isWifiAvailable(getApplicationContext())) {
			mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again";
			displayAlertDialog("Please ensure your device is connected to the internet and try again");

		} else {

			String replyMsgTxt = mResponseText.getText().toString();
			String subjectText = mTextSubject.getText().toString();

			// Empty replies are ignored
			if (replyMsgTxt != null && replyMsgTxt.trim().length() > 0) {
				if (forumPost != null) {
					// A topic reply also carries the subject; a reply to an ordinary post sends
					// only the text.
					if (forumPost.isTopic) {
						forumPost.postReply(replyMsgTxt, subjectText);
					} else {
						forumPost.postReply(replyMsgTxt);
					}
				}

				Intent intent = new Intent();
				// The result is set and the screen closed right after the post call returns; an
				// empty Intent carries only the code.
				setResult(REFRESH_TOPIC, intent);
				finish();

			}
		}
	}

	/**
	 * 
	 * @param dataToToDisplay
	 *            Display Alerts
	 */
	private void displayAlertDialog(String dataToToDisplay) {
		mErrorMsgtoDisplay = dataToToDisplay;
		Utils.displayErrDialog(DiscussionBoardReplyActivity.this, dataToToDisplay, false);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the stored fields, so the views must have been
		// looked up in onCreate.
		if (v == mBtnCancel) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (v == mBtnReply) {
			postReply(forumPost);
		} else if (v == mBtnExit) {
			Intent intent = new Intent();
			setResult(EXIT_DISCUSSION_BOARD, intent);
			finish();
		}
	}

}
