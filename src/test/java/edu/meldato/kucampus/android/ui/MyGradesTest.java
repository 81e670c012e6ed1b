/*
 * Checks the My Grades tab on a logged-in or new-student tab screen: it selects the second tab,
 * waits until the grades layout is visible, and compares each adapter row as eight "|"-joined
 * columns. Class rows carry code, name, start date, section, grade and the three numbers. Term
 * rows leave code, date, section and grade empty and put the term name in the name column. Other
 * tests cover the exit prompt on back, an empty grade list and a recreate while a request is held.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.host.AppTest;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyGradesTest extends AppTest {
	/**
	 * Sets the column order of the strings row() returns. Each expected row string in the tests
	 * follows this order.
	 */
	private static final int[] COLUMNS = { R.id.txtmygradecoursecode, R.id.txtmygradecoursename,
			R.id.txtmygradestartdate, R.id.txtmygradeclasssection, R.id.txtmygradegrade, R.id.txtmygradegradepts,
			R.id.txtmygradecredits, R.id.txtmygradeqtypts };


	/** The tab screen of the stand-in's second account, a new student with no grades yet. */
	static KaplanTabActivity newStudent() {
		remember("newstudent", PASSWORD);
		Intent tabs = started(Robolectric.buildActivity(SplashActivity.class).setup().get());
		return Robolectric.buildActivity(KaplanTabActivity.class, tabs).setup().get();
	}

	/** The My Grades tab picked on the tab screen, once its grades are shown. */
	static MyGradeActivity myGrades(KaplanTabActivity tabs) {
		// Index 1 selects the tab whose local activity is registered as "Tab 2".
		tabs.getTabHost().setCurrentTab(1);
		MyGradeActivity grades = (MyGradeActivity) tabs.getLocalActivityManager().getActivity("Tab 2");
		waitFor(() -> grades.findViewById(R.id.lytmygrades).getVisibility() == View.VISIBLE);
		return grades;
	}

	/** The eight columns of a list row as the screen's adapter draws it, joined by "|". */
	static String row(ListView list, int position) {
		// Null convertView inflates a fresh row, so no text from another position can remain.
		View view = list.getAdapter().getView(position, null, list);
		String[] columns = new String[COLUMNS.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = text(view, COLUMNS[i]);
		}
		return String.join("|", columns);
	}

	@Test
	public void showsLatestEnrollmentAndEachTermsClassGradesWithItsTotal() {
		View screen = myGrades(loggedIn()).getWindow().getDecorView();
		assertEquals("Enrollment Date: 04/01/2024", text(screen, R.id.txtmygradeformatted));
		assertEquals("Bachelor of Science in Information Technology", text(screen, R.id.txtmygradesprogram));
		// Cumulative credits 15 are the term credits 10.00 + 5.00. GPA 2.75 is (36.50 + 18.50) /
		// 20 attempted credits.
		assertEquals("15", text(screen, R.id.txtmygradescummcredits));
		assertEquals("2.75", text(screen, R.id.txtmygradescummgpa));

		ListView list = (ListView) screen.findViewById(R.id.lstmygradedata);
		assertEquals("IT101|Introduction to Information Technology|01/15/24|01|A|4.00|5.00|20.00", row(list, 0));
		assertEquals("CM107|College Composition I|01/15/24|03|B+|3.30|5.00|16.50", row(list, 1));
		// Spring total: 5.00 + 5.00 credits and 20.00 + 16.50 = 36.50 quality points, so 36.50 /
		// 10 gives 3.65.
		assertEquals("|Spring 2024||||3.65|10.00|36.50", row(list, 2));
		assertEquals("MM207|Statistics|04/08/24|02|A-|3.70|5.00|18.50", row(list, 3));
		assertEquals("IT133|Software Applications|04/08/24|05|F|0.00|0.00|0.00", row(list, 4));
		// Summer shows 5.00 credits because the F row earns none, yet 1.85 equals 18.50 / 10,
		// which counts both classes' attempted credits.
		assertEquals("|Summer 2024||||1.85|5.00|18.50", row(list, 5));
	}

	@Test
	public void backOnTheTabAsksWhetherToExit() {
		KaplanTabActivity tabs = loggedIn();
		MyGradeActivity grades = myGrades(tabs);
		// The key events go to the tab activity, not MyGradeActivity. The prompt must still be
		// created on the grades activity, which the base-context check below confirms.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(grades, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals(grades.getString(R.string.exitmsg), text(dialog.getWindow().getDecorView(), R.id.txterrdlgcontenttxt));
		// The No button closes the prompt.
		dialog.findViewById(R.id.btnerrdlgno).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noGradesYetEndsTheLoading() {
		ListView list = (ListView) myGrades(newStudent()).findViewById(R.id.lstmygradedata);
		// A null item at position 0 means the adapter has no rows.
		assertNull(list.getAdapter().getItem(0));
	}

	@Test
	public void rotatingWhileGradesLoadShowsEachRowOnce() {
		// The grades of this visit stay cached while the next visit's request waits to be sent.
		myGrades(loggedIn());
		// Released only after the activity is recreated, so the held request completes against the
		// new instance.
		CountDownLatch held = holdRequests();
		MyGradeActivity grades = Robolectric.buildActivity(MyGradeActivity.class).setup().recreate().get();
		held.countDown();
		drain();
		ListAdapter rows = ((ListView) grades.findViewById(R.id.lstmygradedata)).getAdapter();
		// The six rows of the first test (indices 0 to 5) are there, and a seventh would mean the
		// load was applied twice.
		assertNotNull(rows.getItem(5));
		assertNull(rows.getItem(6));
	}
}
