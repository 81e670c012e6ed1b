package edu.meldato.kucampus.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.ui.KaplanTabActivity;
import edu.meldato.kucampus.android.util.Utils;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

/**
 * The host's part: the API stand-in on this machine (on the loopback address the system property
 * standin.host names, 127.0.0.1 by default) with both environments pointed at it, Wi-Fi up and active,
 * ActivityThread's system context set so that the tab activities start, external storage mounted
 * as on a device with an SD card, and Bouncy Castle first
 * among the security providers, as on Android (the JDK's SunJCE refuses the remembered login's
 * PBEWithMD5AndDES salt).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String USER = "devtester";
	public static final String PASSWORD = "campus1";

	@Before
	public void host() throws Exception {
		String host = System.getProperty("standin.host", "127.0.0.1");
		ApiServer.start(host);
		System.setProperty("development", "http://" + host + "/Api/Json/v");
		System.setProperty("production", "http://" + host + "/Json/v");
		android.app.Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Provider bc = Security.getProvider("BC");
		Security.removeProvider("BC");
		Security.insertProviderAt(bc, 1);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/**
	 * Lets the requests still queued finish and deliver while this test's app is there, so that
	 * none lands in the next test.
	 */
	@After
	public void drain() {
		for (int round = 0; round < 3; round++) {
			FutureTask<Void> marker = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			waitFor(marker::isDone);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Wi-Fi off, the device online over mobile data. */
	public static void mobileDataOnly() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Holds the requests sent after it (the app's AsyncTasks run one by one) until the latch is counted down. */
	public static CountDownLatch holdRequests() {
		CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return held;
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text a TextView under the given view shows. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The next activity that the given one started, waiting for it. */
	public static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Remembers the login as LoginActivity does with Remember Me on. */
	public static void remember(String user, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("username", Utils.encrypt(user)).putString("password", Utils.encrypt(password))
				.putString("yes", "no").putString("no", "yes").commit();
	}

	/** Launches the app with a remembered login and opens the tab screen it starts. */
	public static KaplanTabActivity loggedIn() {
		remember(USER, PASSWORD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent tabs = started(splash);
		assertEquals(KaplanTabActivity.class.getName(), tabs.getComponent().getClassName());
		return Robolectric.buildActivity(KaplanTabActivity.class, tabs).setup().get();
	}
}
