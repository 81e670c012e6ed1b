package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.model.ForumPost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScratchBoardTest extends AppTest {
	@Test
	public void board() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		edu.meldato.kucampus.android.APIURL.setActivity(a);
		edu.meldato.kucampus.android.model.User.activity = a;
		new edu.meldato.kucampus.android.model.User(USER, PASSWORD);
		waitFor(() -> edu.meldato.kucampus.android.model.User.signature() != null);
		ForumPost topic = new ForumPost();
		topic.topicId = "T1011"; topic.title = "Introduce yourself"; topic.body = "<p>Tell</p>"; topic.isTopic = true;
		DiscussionBoardActivity.discussionTopic = topic;
		DiscussionBoardActivity board = Robolectric.buildActivity(DiscussionBoardActivity.class).setup().get();
		ListView list = board.findViewById(R.id.db_listview1);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("Re :Introduce yourself", ((TextView) board.findViewById(R.id.titleTxt)).getText().toString());
		System.out.println("DESC " + shadowOf((WebView) board.findViewById(R.id.txtDesc)).getLastLoadData().data);
		board.findViewById(R.id.btnReply).performClick();
		Intent next = shadowOf(board).getNextStartedActivityForResult().intent;
		DiscussionBoardReplyActivity reply = Robolectric.buildActivity(DiscussionBoardReplyActivity.class, next).setup().get();
		((EditText) reply.findViewById(R.id.txtReply)).setText("Nice to meet you");
		reply.findViewById(R.id.btnReply).performClick();
		assertTrue(reply.isFinishing());
		shadowOf(board).receiveResult(next, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		waitFor(() -> list.getCount() == 4);
		System.out.println("NEW " + ((ForumPost) list.getItemAtPosition(3)).title + " / " + ((ForumPost) list.getItemAtPosition(3)).body);
	}
}
