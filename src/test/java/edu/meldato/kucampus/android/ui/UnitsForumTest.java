/*
 * Exercises an entered class's unit content, forum topics and discussion-board replies, starting
 * from GradeBookTest.enteredClass(). pick() taps a view and selects a row in the latest popup, and
 * topics() opens Seminar Discussion and forces the topic rows to be built. board() follows a View
 * Topic tap to the started board. reply() types into the reply screen and, if that screen
 * finishes, passes its result back to the board. WebViews are checked through Robolectric's record
 * of the last URL, headers and HTML they loaded.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static edu.meldato.kucampus.android.ui.GradeBookTest.enteredClass;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.model.ForumPost;
import edu.meldato.kucampus.android.ui.adapter.UnitsForumAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UnitsForumTest extends AppTest {
	/** Units popup rows of class EXT101 (UnitItemExternal.json): Course Home and Course Tools are not listed. */
	static final int UNIT_1 = 0, SEMINAR_DISCUSSION = 2;

	/** Taps a view that opens a popup list (a button of the class screen, the unit drop-down) and picks a row. */
	static void pick(MyClassesActivity classes, int button, int position) {
		classes.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rows = popup.getContentView().findViewById(R.id.list_units);
		// The row view is passed as null, so the click handler must act on the position alone.
		rows.performItemClick(null, position, 0);
	}

	static String html(WebView view) {
		// Reads the HTML from the view's last loadDataWithBaseURL call, which is how topic and
		// post descriptions are shown.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Opens Seminar Discussion and returns its topic list once loaded. */
	static ListView topics(MyClassesActivity classes) {
		pick(classes, R.id.btn_myclasses_btnbar_units, SEMINAR_DISCUSSION);
		// A one-element array lets the lambda store the found list, since a captured local must be
		// effectively final.
		ListView[] topics = new ListView[1];
		waitFor(() -> (topics[0] = classes.findViewById(R.id.lstMyClsUnitsForum)) != null
				&& topics[0].getAdapter() != null);
		// No layout pass runs in the test, so populateItems creates the child views that
		// getChildAt and board() rely on.
		shadowOf(topics[0]).populateItems();
		return topics[0];
	}

	/** Taps the topic row's View Topic button and starts the board it opens. */
	static DiscussionBoardActivity board(MyClassesActivity classes, ListView topics, int row) {
		// row is a child index, valid only after topics() has populated the list.
		topics.getChildAt(row).findViewById(R.id.btnMyclsssesUnitsForumViewTopics).performClick();
		Intent intent = started(classes);
		assertEquals(DiscussionBoardActivity.class.getName(), intent.getComponent().getClassName());
		DiscussionBoardActivity board = Robolectric.buildActivity(DiscussionBoardActivity.class, intent).setup().get();
		ListView posts = board.findViewById(R.id.db_listview1);
		waitFor(() -> posts.getAdapter() != null);
		return board;
	}

	static String[] titles(DiscussionBoardActivity board) {
		ListView posts = board.findViewById(R.id.db_listview1);
		String[] titles = new String[posts.getCount()];
		// Items are ForumPost objects, and their titles are read in list order.
		for (int i = 0; i < titles.length; i++) titles[i] = ((ForumPost) posts.getItemAtPosition(i)).title;
		return titles;
	}

	/** Taps Reply on the board, and on the reply screen types the text and taps the given button. */
	static DiscussionBoardReplyActivity reply(DiscussionBoardActivity board, String text, int button) {
		board.findViewById(R.id.btnReply).performClick();
		// The board starts the reply screen for a result, and the recorded intent is used to build
		// that screen.
		Intent intent = shadowOf(board).getNextStartedActivityForResult().intent;
		DiscussionBoardReplyActivity reply = Robolectric.buildActivity(DiscussionBoardReplyActivity.class, intent)
				.setup().get();
		((EditText) reply.findViewById(R.id.txtReply)).setText(text);
		reply.findViewById(button).performClick();
		// Only a finishing reply screen has a result to deliver. receiveResult feeds its code and
		// intent to the board as if the screen had returned.
		if (reply.isFinishing()) {
			shadowOf(board).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		}
		return reply;
	}

	@Test
	public void unitContentShowsWithTokenAndSubUnitsInDropDown() {
		MyClassesActivity classes = enteredClass();
		pick(classes, R.id.btn_myclasses_btnbar_units, UNIT_1);
		waitFor(() -> classes.findViewById(R.id.webviewWbvwcompt) != null
				&& shadowOf((WebView) classes.findViewById(R.id.webviewWbvwcompt)).getLastLoadedUrl() != null);
		WebView web = classes.findViewById(R.id.webviewWbvwcompt);
		assertEquals("http://campus.example/courses/EXT101/unit1", shadowOf(web).getLastLoadedUrl());
		// The content request carries the access token as lowercase hex in the X-Authorization
		// header.
		assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("X-Authorization")
				.matches("Access_Token access_token=[0-9a-f]+"));
		assertEquals("Unit Home", ((TextView) classes.findViewById(R.id.txtMyClsUnitsForumTitle)).getText().toString());

		// The more image opens the sub-unit drop-down, whose first row is Reading. The unit's URL
		// gains /reading and the title follows.
		pick(classes, R.id.imgMyClsUnitsForumMore, 0);
		waitFor(() -> "http://campus.example/courses/EXT101/unit1/reading".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("Reading", ((TextView) classes.findViewById(R.id.txtMyClsUnitsForumTitle)).getText().toString());
	}

	@Test
	public void threadUnitListsItsTopics() {
		ListView topics = topics(enteredClass());
		assertEquals(2, topics.getCount());
		View row = topics.getChildAt(0);
		assertEquals("Seminar 1 follow-up",
				((TextView) row.findViewById(R.id.txtMyClsUnitsForumListTitle)).getText().toString());
		assertTrue(html(row.findViewById(R.id.txtMyClsUnitsForumListDesc)).contains("first seminar"));
		assertEquals("View Topic",
				((TextView) row.findViewById(R.id.btnMyclsssesUnitsForumViewTopics)).getText().toString());
		assertTrue(html(topics.getChildAt(1).findViewById(R.id.txtMyClsUnitsForumListDesc))
				.contains("seminar #2; 100% of them"));
	}

	@Test
	public void aShorterPostListSwappedInIsListed() {
		ListView topics = topics(enteredClass());
		UnitsForumAdapter adapter = (UnitsForumAdapter) topics.getAdapter();
		// Swaps in a one-item list made of the old second topic. populateItems then rebuilds the
		// children, so the count and first row show the shorter list.
		adapter.setForumPost(Arrays.asList((ForumPost) adapter.getItem(1)));
		adapter.notifyDataSetChanged();
		shadowOf(topics).populateItems();
		assertEquals(1, topics.getCount());
		assertEquals("Questions for the next seminar", text(topics.getChildAt(0), R.id.txtMyClsUnitsForumListTitle));
	}

	@Test
	public void viewTopicShowsTheBoardAndAPickedResponse() {
		MyClassesActivity classes = enteredClass();
		DiscussionBoardActivity board = board(classes, topics(classes), 0);
		assertEquals("Seminar 1 follow-up", ((TextView) board.findViewById(R.id.headerTitleTxt)).getText().toString());
		assertEquals("Re :Seminar 1 follow-up", titles(board)[1]);
		assertEquals("Seminar 1 follow-up", ((TextView) board.findViewById(R.id.titleTxt)).getText().toString());

		ListView posts = board.findViewById(R.id.db_listview1);
		// Position 2 is a reply to the first response, so its title has two "Re :" prefixes.
		shadowOf(posts).performItemClick(2);
		assertEquals("Re :Re :Seminar 1 follow-up", ((TextView) board.findViewById(R.id.titleTxt)).getText().toString());
		assertTrue(html(board.findViewById(R.id.txtDesc)).contains("off-by-one"));
	}

	@Test
	public void replyToTheTopicIsListedAfterReload() {
		MyClassesActivity classes = enteredClass();
		DiscussionBoardActivity board = board(classes, topics(classes), 1);
		DiscussionBoardReplyActivity reply = reply(board, "Could we cover recursion?", R.id.btnReply);
		// On the reply screen the button reads "Post". The subject is the topic title with "Re :",
		// and the topic's description is shown above the text box.
		assertEquals("Post", ((TextView) reply.findViewById(R.id.btnReply)).getText().toString());
		assertEquals("Re :Questions for the next seminar",
				((TextView) reply.findViewById(R.id.txtSubject)).getText().toString());
		assertTrue(html(reply.findViewById(R.id.txtDescription)).contains("seminar #2; 100% of them"));
		ListView posts = board.findViewById(R.id.db_listview1);
		// The new reply joins the topic's posts, so the list grows to two before its row is
		// opened.
		waitFor(() -> posts.getCount() == 2);
		shadowOf(posts).performItemClick(1);
		assertEquals("Re :Questions for the next seminar",
				((TextView) board.findViewById(R.id.titleTxt)).getText().toString());
		assertTrue(html(board.findViewById(R.id.txtDesc)).contains("Could we cover recursion?"));
	}

	@Test
	public void replyToAResponseAnswersThatResponse() {
		MyClassesActivity classes = enteredClass();
		DiscussionBoardActivity board = board(classes, topics(classes), 0);
		int before = titles(board).length;
		// Selecting response 1 before tapping Reply makes the new post answer that response. It is
		// appended at index before, with one more "Re :".
		shadowOf((ListView) board.findViewById(R.id.db_listview1)).performItemClick(1);
		reply(board, "Me too.", R.id.btnReply);
		waitFor(() -> titles(board).length == before + 1);
		assertEquals("Re :Re :Seminar 1 follow-up", titles(board)[before]);
	}

	@Test
	public void aReplyIsPostedOverMobileData() {
		MyClassesActivity classes = enteredClass();
		DiscussionBoardActivity board = board(classes, topics(classes), 0);
		int before = titles(board).length;
		// With only mobile data on, the reply is still sent, the screen finishes and the board
		// gains a post.
		mobileDataOnly();
		assertTrue(reply(board, "Sent over mobile data", R.id.btnReply).isFinishing());
		waitFor(() -> titles(board).length == before + 1);
	}

	@Test
	public void cancelAndEmptyReplyChangeNothingAndExitClosesTheBoard() {
		MyClassesActivity classes = enteredClass();
		DiscussionBoardActivity board = board(classes, topics(classes), 0);
		int before = titles(board).length;
		// Cancel and a whitespace-only reply must add nothing. After waiting for growth, exactly
		// one post, the one from "Sent", is expected.
		reply(board, "Not sent", R.id.btnCancel);
		reply(board, "   ", R.id.btnReply);
		reply(board, "Sent", R.id.btnReply);
		waitFor(() -> titles(board).length > before);
		assertEquals(before + 1, titles(board).length);
		assertTrue(!board.isFinishing());

		// Tapping the reply screen's back image gives the board a result that makes it finish.
		reply(board, "", R.id.imgaboutgoback);
		assertTrue(board.isFinishing());
	}

	@Test
	public void anotherUnitReplacesTheShownOne() {
		MyClassesActivity classes = enteredClass();
		pick(classes, R.id.btn_myclasses_btnbar_units, UNIT_1);
		waitFor(() -> classes.findViewById(R.id.webviewWbvwcompt) != null
				&& shadowOf((WebView) classes.findViewById(R.id.webviewWbvwcompt)).getLastLoadedUrl() != null);

		// Opening Seminar Discussion after Unit 1 loads must replace the web content: the title
		// changes and the forum list is shown.
		topics(classes);
		assertEquals("Seminar Discussion",
				((TextView) classes.findViewById(R.id.txtMyClsUnitsForumTitle)).getText().toString());
		assertTrue(classes.findViewById(R.id.lstMyClsUnitsForum).isShown());
	}
}
