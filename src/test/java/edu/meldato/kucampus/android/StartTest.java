package edu.meldato.kucampus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.model.User;
import edu.meldato.kucampus.android.ui.KaplanTabActivity;
import edu.meldato.kucampus.android.ui.LoginActivity;

import java.security.Provider;
import java.security.Security;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
	/** Android serves PBEWithMD5AndDES (Utils.encrypt, a 9-byte salt) from Bouncy Castle; the JDK's SunJCE refuses it. */
	@Before
	public void bouncyCastleFirst() {
		Provider bc = Security.getProvider("BC");
		Security.removeProvider("BC");
		Security.insertProviderAt(bc, 1);
	}

	/** The login screen as the app opens it: from the splash, without a remembered login. */
	static LoginActivity loginScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Robolectric.buildActivity(LoginActivity.class, started(splash)).setup().get();
	}

	@Test
	public void splashWithoutRememberedLoginOpensTheLoginAfterItsWait() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.prgsplashprogressBar).getBackground() instanceof AnimationDrawable);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
	}

	@Test
	public void rememberedLoginOpensTheTabs() {
		remember(USER, PASSWORD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(KaplanTabActivity.class.getName(), started(splash).getComponent().getClassName());
		assertNotEquals("AUTHFAILURE", User.user.deviceHash);
	}

	@Test
	public void loginWithRememberMeOpensTheTabsAndTheNextLaunchLogsIn() {
		LoginActivity login = loginScreen();
		TextView button = login.findViewById(R.id.btnloginloginbtn);
		ImageView box = login.findViewById(R.id.imgloginchkbox);
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.etxtloginusername)).setText(USER);
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.etxtloginpassword)).setText(PASSWORD);
		assertTrue(button.isEnabled());
		box.performClick();
		assertEquals(R.drawable.checkbox_selected, shadowOf(box.getBackground()).getCreatedFromResId());
		login.findViewById(R.id.txtloginremeber).performClick();
		assertEquals(R.drawable.checkbox_notselected, shadowOf(box.getBackground()).getCreatedFromResId());
		box.performClick();
		button.performClick();
		assertEquals(KaplanTabActivity.class.getName(), started(login).getComponent().getClassName());

		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(KaplanTabActivity.class.getName(), started(next).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheError() {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.etxtloginusername)).setText(USER);
		((EditText) login.findViewById(R.id.etxtloginpassword)).setText("campus2");
		login.findViewById(R.id.btnloginloginbtn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txterrdlgcontenttxt) != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("Incorrect username or password.",
				((TextView) error.findViewById(R.id.txterrdlgcontenttxt)).getText().toString());
		error.findViewById(R.id.btnerrdlgok).performClick();
		assertFalse(error.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void reloginTaskLogsInAgain() {
		remember(USER, PASSWORD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		started(splash);
		User first = User.user;
		ReloginTask task = ReloginTask.instance;
		task.run();
		Intent again = started(splash);
		assertTrue(again.getBooleanExtra("appearedDueToExpiredToken", false));
		SplashActivity relogin = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
		assertTrue(relogin.isFinishing());
		waitFor(() -> User.user != first && User.user.deviceHash != null);
		assertNotEquals(first.deviceHash, User.user.deviceHash);
		assertNotEquals("AUTHFAILURE", User.user.deviceHash);
		assertNotSame(task, ReloginTask.instance);
	}
}
