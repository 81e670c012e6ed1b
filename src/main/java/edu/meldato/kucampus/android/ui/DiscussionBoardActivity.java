package edu.meldato.kucampus.android.ui;

import android.app.Activity;

import edu.meldato.kucampus.android.model.ForumPost;

/**
 * Shows a discussion topic and its responses; Reply opens DiscussionBoardReplyActivity.
 */
public class DiscussionBoardActivity extends Activity {
	public static ForumPost discussionTopic;
}
