/*
 * Enters the first class of My Classes after login and checks the Gradebook and Webliography
 * course tools. enteredClass and courseTool are shared with the Doc Sharing and Drop Box cases.
 * enteredClass finds My Classes in the tab host and taps the Class Home button of its first
 * schedule row. courseTool opens the Course Tools popup, picks a position and waits until the
 * fragment with the given tag has a view.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GradeBookTest extends AppTest {

	/** My Classes with its first class entered (its row's Class Home button) and its units loaded. */
	static MyClassesActivity enteredClass() {
		KaplanTabActivity tabs = loggedIn();
		// My Classes is the activity the tab host's LocalActivityManager keeps under the id "Tab
		// 1".
		MyClassesActivity classes = (MyClassesActivity) tabs.getLocalActivityManager().getActivity("Tab 1");
		ListView schedule = (ListView) classes.findViewById(R.id.lstHomeClassSchedule);
		// The schedule fills from a reply, so the row is built only once the adapter has at least
		// one entry.
		waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() > 0);
		schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.btnClsSchClassHome).performClick();
		View courseTools = classes.findViewById(R.id.btn_myclasses_btnbar_course_tools);
		// The class counts as entered once the Course Tools button is shown.
		waitFor(() -> courseTools.isShown());
		return classes;
	}

	/** Picks the Course Tools popup's row at the given position and returns the screen it opens. */
	static View courseTool(MyClassesActivity classes, int position, String tag) {
		classes.findViewById(R.id.btn_myclasses_btnbar_course_tools).performClick();
		ListView tools = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_units);
		// The positions used across these cases map 0 to ANNOUNCEMENTS, 1 to GRADEBOOK, 2 to
		// DOC_SHARING, 3 to DROPBOX and 4 to WEBILIOGRAPHY.
		tools.performItemClick(tools.getAdapter().getView(position, null, tools), position, 0);
		waitFor(() -> classes.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& classes.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return classes.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void gradebookShowsEarnedToDateRoundedUpAndEachItem() {
		View gradebook = courseTool(enteredClass(), 1, "GRADEBOOK");
		// The summary text starts empty and is set when the reply arrives.
		waitFor(() -> text(gradebook, R.id.txt_myclasses_gradebook_earneddatevalue).length() > 0);
		// 138 of 160 points is 86.25%, shown rounded up.
		assertEquals("138/160 (87%)", text(gradebook, R.id.txt_myclasses_gradebook_earneddatevalue));
		ListView list = (ListView) gradebook.findViewById(R.id.list_myclasses_gradebook_tablelist);
		// Earned points 18+25+20+75 = 138 and possible points 20+30+20+90 = 160 add up to the
		// summary line checked above.
		String[][] rows = { { "Unit 1: Discussion", "18/20" }, { "Unit 1: Quiz", "25/30" },
				{ "Unit 2: Discussion", "20/20" }, { "Unit 2: Project", "75/90" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.txt_myclasses_gradebook_list_desc));
			assertEquals(rows[i][1], text(row, R.id.txt_myclasses_gradebook_list_earned_possible));
		}
	}

	@Test
	public void webliographyListsEntriesAndATapOpensItsUrl() {
		MyClassesActivity classes = enteredClass();
		View webliography = courseTool(classes, 4, "WEBILIOGRAPHY");
		ListView list = (ListView) webliography.findViewById(R.id.list_myclasses_webliography_tablelist);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getItem(0) != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Loops Explained", text(row, R.id.txt_myclasses_webliography_list_entries));
		assertEquals("http://campus.example/library/loops", text(row, R.id.txt_myclasses_webliography_list_url));
		assertEquals("09/16/24", text(row, R.id.txt_myclasses_webliography_list_date));
		assertEquals("Control Flow", text(row, R.id.txt_myclasses_webliography_list_category));
		assertEquals("Sam Patel", text(row, R.id.txt_myclasses_webliography_list_submitter));

		// Tapping row 1 starts KaplanWebActivity with that entry's URL as the "url" extra.
		list.performItemClick(row, 1, 0);
		Intent web = started(classes);
		assertEquals(KaplanWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://campus.example/library/loops", web.getStringExtra("url"));
	}

	@Test
	public void webliographyRowReusedForAnEntryWithoutCategoryOrSubmitterShowsNone() {
		View webliography = courseTool(enteredClass(), 4, "WEBILIOGRAPHY");
		ListView list = (ListView) webliography.findViewById(R.id.list_myclasses_webliography_tablelist);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getItem(0) != null);
		// Row 1 has a category and a submitter; reusing its view for row 3, which has neither,
		// must clear both to "".
		View row = list.getAdapter().getView(3, list.getAdapter().getView(1, null, list), list);
		assertEquals("Style Guide", text(row, R.id.txt_myclasses_webliography_list_entries));
		assertEquals("", text(row, R.id.txt_myclasses_webliography_list_category));
		assertEquals("", text(row, R.id.txt_myclasses_webliography_list_submitter));
	}

	@Test
	public void repliesThatCameWhileAnotherToolWasOpenShowOnReturn() {
		MyClassesActivity classes = enteredClass();
		// Replies are held while Gradebook and Webliography are opened and Announcements is shown.
		// They are then released and drained, so each tool's data arrives while it is hidden.
		CountDownLatch hold = holdRequests();
		courseTool(classes, 1, "GRADEBOOK");
		courseTool(classes, 4, "WEBILIOGRAPHY");
		courseTool(classes, 0, "ANNOUNCEMENTS");
		hold.countDown();
		drain();
		// Reopening Gradebook must show the summary from the reply that came while it was hidden.
		View gradebook = courseTool(classes, 1, "GRADEBOOK");
		waitFor(() -> text(gradebook, R.id.txt_myclasses_gradebook_earneddatevalue).length() > 0);
		assertEquals("138/160 (87%)", text(gradebook, R.id.txt_myclasses_gradebook_earneddatevalue));
		ListView list = (ListView) courseTool(classes, 4, "WEBILIOGRAPHY")
				.findViewById(R.id.list_myclasses_webliography_tablelist);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getItem(0) != null);
	}
}
