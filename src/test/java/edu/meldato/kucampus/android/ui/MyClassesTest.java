/*
 * Drives the My Classes tab under Robolectric by logging in, tapping schedule rows, filter
 * buttons, message rows and button-bar popups, and asserting on the views, dialogs and intents
 * that result. home() sets the tabs and classes fields, and the list, enter and popup helpers read
 * them, so home() or an explicit assignment must come first. Asynchronous loads are awaited with
 * waitFor on a view condition, and then idle() drains the main looper so posted fragment and
 * dialog work has run before any assertion. The expected strings and counts are those of the
 * logged-in account's classes and messages.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.host.AppTest;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyClassesTest extends AppTest {
	/**
	 * Tab host from the latest home() call; tests use it to switch tabs or tap the tab widget.
	 */
	KaplanTabActivity tabs;
	/**
	 * First tab's activity ("Tab 1"). It stays null until home() or a test assigns it, and list()
	 * would then throw a NullPointerException.
	 */
	MyClassesActivity classes;


	/** Logs in and waits until My Classes home shows its messages and classes. */
	MyClassesActivity home() {
		// A second home() call in the same test logs in again and replaces both fields with the
		// new screen's activities.
		tabs = loggedIn();
		classes = (MyClassesActivity) tabs.getLocalActivityManager().getActivity("Tab 1");
		// The null check comes first because the schedule list is not in the view tree until the
		// home layout is shown. A non-null adapter means the class schedule has loaded.
		waitFor(() -> list(R.id.lstHomeClassSchedule) != null && list(R.id.lstHomeClassSchedule).getAdapter() != null);
		return classes;
	}

	ListView list(int id) {
		// Searches whatever view tree the classes activity has now, so after navigation the same
		// id can resolve to a different view or to null.
		return (ListView) classes.findViewById(id);
	}

	static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter inflate a fresh row, so the row shows only
		// what getView sets for that position. The row is not one the ListView itself displays.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void idle() {
		// Runs every task queued on the paused main looper, so work posted by a click, such as
		// fragment commits or dialogs, is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the Class Home button of the given class row and waits for the class's units. */
	void enter(int classRow) {
		// In the class home test this bar is visible right after the tap and hidden once the class
		// has loaded. Waiting for it to become GONE and then idling lets the units, or the
		// no-units alert, be posted.
		row(list(R.id.lstHomeClassSchedule), classRow).findViewById(R.id.btnClsSchClassHome).performClick();
		waitFor(() -> classes.findViewById(R.id.lntlyt_myclasses_btnbar).getVisibility() == View.GONE);
		idle();
	}

	static String dialogText(FragmentActivity activity, String tag) {
		// The tag is "errdialog" for error alerts and "dialog" for the exit prompt. assertNotNull
		// turns a missing fragment into an assertion failure instead of a NullPointerException on
		// getView.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(dialog);
		// The error alert and the exit prompt both put their message in txterrdlgcontenttxt.
		return text(dialog.getView(), R.id.txterrdlgcontenttxt);
	}

	@Test
	public void homeShowsMessagesAndClassesAndFiltersByCategory() {
		home();
		assertEquals("My Classes", text(classes, R.id.txt_myclasses_title));
		// On the home screen the units frame stays hidden.
		assertEquals(View.GONE, classes.findViewById(R.id.lytfrm_myclass_unitsListView).getVisibility());
		ListView messages = list(R.id.lstHomeMessages);
		// With no filter tapped yet, all four messages are listed.
		assertEquals(4, messages.getAdapter().getCount());
		View first = row(messages, 0);
		// The prefix is the course code followed by ": ", and the title sits in a separate view.
		assertEquals("CS101: ", text(first, R.id.txtMsgTitlePrefix));
		assertEquals("Welcome to Introduction to Programming", text(first, R.id.txtMsgTitle));
		ListView schedule = list(R.id.lstHomeClassSchedule);
		assertEquals(3, schedule.getAdapter().getCount());
		View second = row(schedule, 1);
		assertEquals("College Writing", text(second, R.id.txtClsSchCourseName));
		assertEquals("EN102", text(second, R.id.txtClsSchCourseNo));
		assertEquals("Okafor", text(second, R.id.txtClsSchInstructor));

		classes.findViewById(R.id.btnHomeNtfcn).performClick();
		// The selected state is checked through the drawable resource the button's background was
		// created from.
		assertEquals(R.drawable.notifications_selectedbtn,
				shadowOf(classes.findViewById(R.id.btnHomeNtfcn).getBackground()).getCreatedFromResId());
		classes.findViewById(R.id.btnHomeAlrts).performClick();
		// Alerts narrows the same ListView to three rows. The adapter is fetched again here, so
		// the change is seen whether the adapter was replaced or only refreshed.
		assertEquals(3, messages.getAdapter().getCount());
		assertEquals("Documents needed", text(row(messages, 1), R.id.txtMsgTitle));
		classes.findViewById(R.id.btnHomeAll).performClick();
		// After Notifications and Alerts have been tapped, All brings back all four messages.
		assertEquals(4, messages.getAdapter().getCount());
	}

	@Test
	public void classesThatArriveBeforeTheScreenShowsAreShownWhenItDoes() {
		// The splash activity is built after the credentials are stored, and started() yields the
		// intent it starts, which then opens the tab screen.
		remember(USER, PASSWORD);
		Intent intent = started(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The controller stops at resume() without visible(), so the schedule finishes loading
		// while the window is not yet shown.
		ActivityController<KaplanTabActivity> start = Robolectric.buildActivity(KaplanTabActivity.class, intent)
				.create().start().postCreate(null).resume();
		classes = (MyClassesActivity) start.get().getLocalActivityManager().getActivity("Tab 1");
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);
		// The test makes the window visible only after the load. It then checks that the three
		// rows were kept and that the progress view is hidden.
		start.visible();
		assertEquals(3, list(R.id.lstHomeClassSchedule).getAdapter().getCount());
		assertEquals(View.GONE, classes.findViewById(R.id.prgHomeClassSchedule).getVisibility());
	}

	@Test
	public void aReusedClassRowShowsOnlyItsOwnCourseNumberAndInstructor() {
		home();
		ListView schedule = list(R.id.lstHomeClassSchedule);
		// Row 2 is a class with no course number and no instructor, so their title labels are
		// GONE.
		View row = row(schedule, 2);
		assertEquals(View.GONE, row.findViewById(R.id.txtClssShCourseNoTitle).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.txtClsSchInstructorTitle).getVisibility());
		// Handing row 2's view back as convertView for position 0 makes the adapter reuse it. The
		// labels hidden for row 2 must become visible again, and the instructor must read "Ada
		// Lee".
		row = schedule.getAdapter().getView(0, row, schedule);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtClssShCourseNoTitle).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtClsSchInstructorColon).getVisibility());
		assertEquals("Ada Lee", text(row, R.id.txtClsSchInstructor));
		// Reusing the view for position 2 again must clear the course number and instructor.
		// Otherwise the "CS101" or "Ada Lee" text set a moment earlier would still show.
		row = schedule.getAdapter().getView(2, row, schedule);
		assertEquals("", text(row, R.id.txtClsSchCourseNo));
		assertEquals("", text(row, R.id.txtClsSchInstructor));
	}

	@Test
	public void aFilterChoiceWithNoCategoryLeavesNoMessages() {
		home();
		// Tapped right after home(), with no other filter tapped before, All is expected to leave
		// the message list empty and show the list's android.R.id.empty view.
		classes.findViewById(R.id.btnHomeAll).performClick();
		assertEquals(0, list(R.id.lstHomeMessages).getAdapter().getCount());
		assertEquals(View.VISIBLE, classes.findViewById(android.R.id.empty).getVisibility());
	}

	/** Taps the second home message and opens the pager the tap starts. */
	MyClassesHomeDialog openSecondMessage() {
		home();
		ListView messages = list(R.id.lstHomeMessages);
		// Position 1 with id 0 fires the list's item-click listener for the second message.
		messages.performItemClick(row(messages, 1), 1, 0);
		// Robolectric records started activities instead of launching them, so the dialog activity
		// is built from the recorded intent here.
		Intent intent = shadowOf(classes).getNextStartedActivity();
		assertEquals(MyClassesHomeDialog.class.getName(), intent.getComponent().getClassName());
		MyClassesHomeDialog dialog = Robolectric.buildActivity(MyClassesHomeDialog.class, intent).setup().get();
		// Lets the pager create its pages before callers look for them.
		idle();
		return dialog;
	}

	@Test
	public void aTappedMessageOpensInThePagerAndGoesToMail() {
		MyClassesHomeDialog dialog = openSecondMessage();
		// Shows the tapped message's position over the four unfiltered messages, so the second
		// message reads "2 / 4".
		assertEquals("2 / 4", text(dialog, R.id.txtDialogCount));
		assertEquals("Appointments", text(dialog, R.id.txtDialogCategory));
		ViewGroup pager = (ViewGroup) dialog.findViewById(R.id.homeMessagePager);
		boolean shown = false;
		// The pager holds several pages as children, so the loop looks for the expected page by
		// title instead of assuming a child index. The shown flag makes the test fail if no page
		// matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (text(page, R.id.txtDialogTitle).equals("Seminar moved to Thursday")) {
				shown = true;
				assertEquals("CS101: ", text(page, R.id.txtDialogTitlePrefix));
				assertTrue(text(page, R.id.txtDialogTime).startsWith("Sep "));
				assertEquals("This week's seminar takes place on Thursday at 8 PM.", text(page, R.id.txtDialogBody).trim());
			}
		}
		assertTrue(shown);

		// Registers a mail activity for ACTION_SEND with type "plain/text" so the package manager
		// can resolve the email button's intent. The next test leaves it out to reach the error
		// path.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);
		dialog.findViewById(R.id.imgDialogEmail).performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual SEND intent in EXTRA_INTENT, and its subject is the shown
		// message's title.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Seminar moved to Thursday", send.getStringExtra(Intent.EXTRA_SUBJECT));

		dialog.findViewById(R.id.imgDialogCancel).performClick();
		// The cancel image finishes the dialog activity.
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void mailWithoutAMailAppShowsTheError() {
		MyClassesHomeDialog dialog = openSecondMessage();
		// No activity is registered for the send intent here, so the tap finds no handler. idle()
		// lets the "errdialog" fragment commit.
		dialog.findViewById(R.id.imgDialogEmail).performClick();
		idle();
		assertEquals("No e-mail application is set up on this device.", dialogText(dialog, "errdialog"));
	}

	/** Taps the button bar button and returns the list of the popup it shows. */
	ListView popup(int button) {
		classes.findViewById(button).performClick();
		// Robolectric keeps the popup shown most recently by the application. All three button-bar
		// popups list their rows in a view with id list_units.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return (ListView) window.getContentView().findViewById(R.id.list_units);
	}

	static String item(ListView list, int position) {
		// Popup adapters hold plain Strings, and the cast fails for any other item type.
		return (String) list.getAdapter().getItem(position);
	}

	@Test
	public void classHomeOpensAnnouncementsAndFillsThePopupsWithItsUnits() {
		home();
		// Taps the row directly instead of calling enter(), so the state just after the tap can be
		// checked. The lntlyt bar shows and the lnrlyt bar is hidden until the class loads, and
		// then they swap.
		row(list(R.id.lstHomeClassSchedule), 0).findViewById(R.id.btnClsSchClassHome).performClick();
		assertEquals(View.VISIBLE, classes.findViewById(R.id.lntlyt_myclasses_btnbar).getVisibility());
		assertEquals(View.GONE, classes.findViewById(R.id.lnrlyt_myclasses_btnbar).getVisibility());
		waitFor(() -> classes.findViewById(R.id.lnrlyt_myclasses_btnbar).getVisibility() == View.VISIBLE);
		idle();
		assertEquals(View.GONE, classes.findViewById(R.id.lntlyt_myclasses_btnbar).getVisibility());

		assertEquals("Introduction to Programming", text(classes, R.id.txt_myclasses_title));
		assertEquals("CS101", text(classes, R.id.txt_myclasses_announcements_course_number));
		assertEquals("Ada Lee", text(classes, R.id.txt_myclasses_announcements_instructor));
		assertTrue(text(classes, R.id.txt_myclasses_announcements_desc).startsWith("Variables"));
		ListView announcements = list(R.id.lst_announcements_homemessages);
		assertEquals(2, announcements.getAdapter().getCount());
		assertEquals("Seminar moved to Thursday", text(row(announcements, 1), R.id.txtMsgTitle));

		ListView home = popup(R.id.btn_myclasses_btnbar_course_home);
		// The Course Home popup shows the header that sits beside its list in the same parent.
		assertEquals(View.VISIBLE, ((View) home.getParent()).findViewById(R.id.lytcustompopupheader).getVisibility());
		assertEquals(2, home.getAdapter().getCount());
		assertEquals("Introduce Yourself", item(home, 1));
		ListView units = popup(R.id.btn_myclasses_btnbar_units);
		assertEquals(3, units.getAdapter().getCount());
		assertEquals("Unit 1", item(units, 0));
		assertEquals("Seminar Discussion", item(units, 2));

		ListView tools = popup(R.id.btn_myclasses_btnbar_course_tools);
		assertEquals(5, tools.getAdapter().getCount());
		assertEquals("Announcements", item(tools, 0));
		assertEquals("Webliography", item(tools, 4));
		// Picking Announcements closes the popup and commits the "ANNOUNCEMENTS" fragment, and the
		// class's course number stays shown.
		tools.performItemClick(row(tools, 0), 0, 0);
		idle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNotNull(classes.getSupportFragmentManager().findFragmentByTag("ANNOUNCEMENTS"));
		assertEquals("CS101", text(classes, R.id.txt_myclasses_announcements_course_number));
	}

	@Test
	public void aClassWithoutUnitsAlertsAndGoesHome() {
		home();
		enter(1);
		// Class 1 has no units, so entering it shows the alert.
		assertEquals("No units were found for this class.", dialogText(classes, "errdialog"));
		DialogFragment alert = (DialogFragment) classes.getSupportFragmentManager().findFragmentByTag("errdialog");
		// Tapping OK on that alert returns to the My Classes home with the units frame hidden
		// again.
		alert.getView().findViewById(R.id.btnerrdlgok).performClick();
		idle();
		assertEquals("My Classes", text(classes, R.id.txt_myclasses_title));
		assertEquals(View.GONE, classes.findViewById(R.id.lytfrm_myclass_unitsListView).getVisibility());
	}

	@Test
	public void aClassWithoutCourseHomeOpensItsUnitsAndShowsNoOtherClassesCourseHome() {
		home();
		enter(2);
		ListView units = popup(R.id.btn_myclasses_btnbar_units);
		// Class 2 has no Course Home entry, so its units popup starts with its first unit.
		assertEquals("Week 1", item(units, 0));
		units.performItemClick(row(units, 0), 0, 0);
		waitFor(() -> classes.findViewById(R.id.txtMyClsUnitsForumTitle) != null);
		assertEquals("Unit Home", text(classes, R.id.txtMyClsUnitsForumTitle));

		classes.onBackPressed();
		idle();
		// enter() reads the schedule list, so each return to home must wait until that list has
		// its adapter again.
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);
		enter(0);
		classes.onBackPressed();
		idle();
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);
		enter(2);
		// Class 0, which has Course Home items, was entered in between. The test expects class 2's
		// Course Home button to show no popup rather than class 0's items.
		classes.findViewById(R.id.btn_myclasses_btnbar_course_home).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aPopupClosedWithoutAPickOpensNothingWhenTheTabComesBack() {
		home();
		enter(0);
		ListView tools = popup(R.id.btn_myclasses_btnbar_course_tools);
		// Row 4 of Course Tools is Webliography.
		tools.performItemClick(row(tools, 4), 4, 0);
		idle();
		popup(R.id.btn_myclasses_btnbar_units);
		// The units popup is closed without a pick. Switching away and back to the first tab must
		// not open Units afterwards, so Webliography stays and no "UNITS" fragment exists.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		tabs.getTabHost().setCurrentTab(1);
		tabs.getTabHost().setCurrentTab(0);
		idle();
		assertNotNull(classes.getSupportFragmentManager().findFragmentByTag("WEBILIOGRAPHY"));
		assertEquals(null, classes.getSupportFragmentManager().findFragmentByTag("UNITS"));
	}

	@Test
	public void backDuringAUnitLoadThenAnotherClassLoadsThatClassesUnits() {
		home();
		row(list(R.id.lstHomeClassSchedule), 0).findViewById(R.id.btnClsSchClassHome).performClick();
		// Back is pressed before class 0's units arrive. Entering class 1 afterwards must show
		// class 1's no-units alert rather than class 0's late result.
		classes.onBackPressed();
		idle();
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);
		enter(1);
		assertEquals("No units were found for this class.", dialogText(classes, "errdialog"));
	}

	@Test
	public void aClassEnteredAfterANewLoginLoadsItsOwnUnits() {
		home();
		enter(0);
		// Logs in again, which rebinds tabs and classes. Class 1 must still load its own empty
		// units and not the ones loaded for class 0.
		home();
		enter(1);
		assertEquals("No units were found for this class.", dialogText(classes, "errdialog"));
	}

	@Test
	public void backAndTheTabLeaveTheClassAndBackOnHomeAsksToExit() {
		home();
		enter(0);
		classes.onBackPressed();
		idle();
		assertEquals("My Classes", text(classes, R.id.txt_myclasses_title));
		assertEquals(View.GONE, classes.findViewById(R.id.lytfrm_myclass_unitsListView).getVisibility());
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);

		enter(0);
		// Tapping the already selected first tab also leaves the class and puts the "HOME"
		// fragment back.
		tabs.getTabWidget().getChildAt(0).performClick();
		idle();
		assertEquals("My Classes", text(classes, R.id.txt_myclasses_title));
		assertNotNull(classes.getSupportFragmentManager().findFragmentByTag("HOME"));
		waitFor(() -> list(R.id.lstHomeClassSchedule).getAdapter() != null);

		// Back on the home screen itself asks whether to exit, through the dialog tagged "dialog".
		classes.onBackPressed();
		idle();
		assertEquals("Do you want to exit the application?", dialogText(classes, "dialog"));
	}
}
