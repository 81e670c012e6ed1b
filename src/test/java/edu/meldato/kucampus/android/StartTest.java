/*
 * Robolectric tests of the start flow against the test API server that AppTest sets up: the splash
 * opening the login or, with a remembered login, the tabs; logging in with Remember Me; a wrong
 * password's error dialog; a remembered login rotated while it runs; the relogin task; the three
 * tabs and the options menu; logout; and exit from the back key. Each step builds the next
 * activity from the intent the previous one started, which started waits for.
 */
package edu.meldato.kucampus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.model.User;
import edu.meldato.kucampus.android.ui.AboutActivity;
import edu.meldato.kucampus.android.ui.ContactsActivity;
import edu.meldato.kucampus.android.ui.KaplanTabActivity;
import edu.meldato.kucampus.android.ui.LinksActivity;
import edu.meldato.kucampus.android.ui.LoginActivity;
import edu.meldato.kucampus.android.ui.MyAccountActivity;
import edu.meldato.kucampus.android.ui.MyClassesActivity;
import edu.meldato.kucampus.android.ui.MyGradeActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {
	/** The login screen as the app opens it: from the splash, without a remembered login. */
	static LoginActivity loginScreen() {
		// setup takes the splash through create, start and resume; the intent it starts then
		// builds the login screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Robolectric.buildActivity(LoginActivity.class, started(splash)).setup().get();
	}

	@Test
	public void splashWithoutRememberedLoginOpensTheLoginAfterItsWait() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.prgsplashprogressBar).getBackground() instanceof AnimationDrawable);
		// Nothing starts at once, because the splash moves on only after its wait.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
		// mSplashThread is read by reflection, and the 5 s join checks that the wait ends on its
		// own.
		Thread wait = ReflectionHelpers.getField(splash, "mSplashThread");
		wait.join(5000);
		assertFalse(wait.isAlive());
	}

	@Test
	public void rememberedLoginOpensTheTabs() {
		remember(USER, PASSWORD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(KaplanTabActivity.class.getName(), started(splash).getComponent().getClassName());
	}

	@Test
	public void loginWithRememberMeOpensTheTabsAndTheNextLaunchLogsIn() {
		LoginActivity login = loginScreen();
		TextView button = login.findViewById(R.id.btnloginloginbtn);
		ImageView box = login.findViewById(R.id.imgloginchkbox);
		// The button is enabled only once both fields hold text.
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.etxtloginusername)).setText(USER);
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.etxtloginpassword)).setText(PASSWORD);
		assertTrue(button.isEnabled());
		box.performClick();
		// getCreatedFromResId names the box's background drawable and so gives its checked state.
		assertEquals(R.drawable.checkbox_selected, shadowOf(box.getBackground()).getCreatedFromResId());
		// Tapping the Remember Me label toggles the box as well.
		login.findViewById(R.id.txtloginremeber).performClick();
		assertEquals(R.drawable.checkbox_notselected, shadowOf(box.getBackground()).getCreatedFromResId());
		// Ticked again, so Remember Me is on when the login is sent.
		box.performClick();
		button.performClick();
		assertEquals(KaplanTabActivity.class.getName(), started(login).getComponent().getClassName());

		// The saved login now lets a fresh splash skip the login screen.
		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(KaplanTabActivity.class.getName(), started(next).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheError() {
		// Captured before the login so it can be compared once the login has failed.
		ReloginTask timer = ReloginTask.instance;
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.etxtloginusername)).setText(USER);
		((EditText) login.findViewById(R.id.etxtloginpassword)).setText("campus2");
		login.findViewById(R.id.btnloginloginbtn).performClick();
		// The error arrives asynchronously; waitFor idles the main looper until the latest dialog
		// has the error text view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txterrdlgcontenttxt) != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("Incorrect username or password.",
				((TextView) error.findViewById(R.id.txterrdlgcontenttxt)).getText().toString());
		error.findViewById(R.id.btnerrdlgok).performClick();
		assertFalse(error.isShowing());
		// getNextStartedActivity consumes the intent; null means the failed login opened nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		// No relogin timer for a login that failed.
		assertSame(timer, ReloginTask.instance);
	}

	/** Rotated while the remembered login runs, the screen sends no second login and opens the tabs. */
	@Test
	public void rememberedLoginRotatedWhileRunningIsSentOnce() {
		remember(USER, PASSWORD);
		// Blocks the serial AsyncTask executor so the login request cannot finish before the
		// recreate.
		CountDownLatch held = holdRequests();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// The User sent by the first instance; the recreated screen must not build another.
		User sent = User.user;
		login.recreate();
		assertSame(sent, User.user);
		// Releasing the latch lets the held login finish, and the recreated screen opens the tabs.
		held.countDown();
		assertEquals(KaplanTabActivity.class.getName(), started(login.get()).getComponent().getClassName());
	}

	@Test
	public void reloginTaskLogsInAgain() {
		remember(USER, PASSWORD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the first login has opened its screen before User.user and
		// ReloginTask.instance are read.
		started(splash);
		User first = User.user;
		ReloginTask task = ReloginTask.instance;
		// Runs the task directly on the test thread instead of waiting for it to fire.
		task.run();
		Intent again = started(splash);
		// The splash is reopened with appearedDueToExpiredToken set.
		assertTrue(again.getBooleanExtra("appearedDueToExpiredToken", false));
		SplashActivity relogin = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
		// The relogin splash finishes at once, while its login carries on.
		assertTrue(relogin.isFinishing());
		// A new User with a device hash marks the relogin as done; the hash must differ from the
		// first one and from AUTHFAILURE, and a new ReloginTask must replace the old one.
		waitFor(() -> User.user != first && User.user.deviceHash != null);
		assertNotEquals(first.deviceHash, User.user.deviceHash);
		assertNotEquals("AUTHFAILURE", User.user.deviceHash);
		assertNotSame(task, ReloginTask.instance);
	}

	@Test
	public void tabsShowTheirScreensAndTheMenuOpensItsScreens() {
		KaplanTabActivity tabs = loggedIn();
		TabWidget widget = tabs.getTabWidget();
		assertEquals(3, widget.getTabCount());
		int[] indicators = { R.drawable.kaplantab_myclasses_selector, R.drawable.kaplantab_mygrade_selector,
				R.drawable.kaplantab_myaccount_selector };
		Class<?>[] screens = { MyClassesActivity.class, MyGradeActivity.class, MyAccountActivity.class };
		// Order 1, 2, 0: tab 0 is current at start, so it is visited last, when clicking it
		// switches back to it.
		for (int i : new int[] { 1, 2, 0 }) {
			assertEquals(indicators[i], shadowOf(widget.getChildTabViewAt(i).findViewById(R.id.viewkaplantabicon)
					.getBackground()).getCreatedFromResId());
			widget.getChildTabViewAt(i).performClick();
			// Tab tags run from "Tab 1" to "Tab 3", one above the index.
			assertTrue(screens[i].isInstance(tabs.getLocalActivityManager().getActivity("Tab " + (i + 1))));
		}

		// RoboMenu lets the test build and select the options menu without a real menu bar.
		RoboMenu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		assertEquals("Logout", menu.findItem(R.id.menu_logout).getTitle().toString());
		int[] items = { R.id.menu_contacts, R.id.menu_kaplan_about, R.id.menu_links };
		Class<?>[] opened = { ContactsActivity.class, AboutActivity.class, LinksActivity.class };
		for (int i = 0; i < items.length; i++) {
			tabs.onOptionsItemSelected(menu.findItem(items[i]));
			assertEquals(opened[i].getName(), started(tabs).getComponent().getClassName());
			// Each menu screen opens with the bottom_to_top enter animation.
			assertEquals(R.anim.bottom_to_top, shadowOf((android.app.Activity) tabs).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void logoutForgetsThePasswordAndShowsTheLoginWithTheUserName() {
		KaplanTabActivity tabs = loggedIn();
		RoboMenu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		tabs.onOptionsItemSelected(menu.findItem(R.id.menu_logout));
		// The logout confirmation uses the same content and button ids as the error dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(tabs.getString(R.string.logoutmsg),
				((TextView) dialog.findViewById(R.id.txterrdlgcontenttxt)).getText().toString());
		dialog.findViewById(R.id.btnerrdlgyes).performClick();
		// Logout goes through the splash, which finishes at once and starts the login.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(tabs)).create().get();
		assertTrue(splash.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(splash)).setup().get();
		// The user name stays filled in while the password is cleared.
		assertEquals(USER, ((EditText) login.findViewById(R.id.etxtloginusername)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.etxtloginpassword)).getText().toString());
		// Without a saved password the login screen does not move on by itself.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backOnTheTabsAsksToExitAndYesClosesTheApp() {
		KaplanTabActivity tabs = loggedIn();
		// A full down and up pair of key events, then idling the main looper so the dialog
		// fragment shows.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The exit dialog belongs to the first tab's activity, as a DialogFragment tagged
		// "dialog".
		MyClassesActivity classes = (MyClassesActivity) tabs.getLocalActivityManager().getActivity("Tab 1");
		Dialog dialog = ((DialogFragment) classes.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals(tabs.getString(R.string.exitmsg),
				((TextView) dialog.findViewById(R.id.txterrdlgcontenttxt)).getText().toString());
		dialog.findViewById(R.id.btnerrdlgyes).performClick();
		Intent exit = started(tabs);
		// An exitcode extra of 0 makes the splash finish at once.
		assertEquals(0, exit.getIntExtra("exitcode", -1));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).create().get();
		assertTrue(splash.isFinishing());
		// Exiting also clears the relogin task.
		assertNull(ReloginTask.instance);
	}
}
