/*
 * Robolectric tests of push messaging. The first launch with a remembered login starts a
 * registration service, and handling it yields a token that User shares; a later launch starts no
 * registration, and its login carries that token to the test API server. Two pushed messages leave
 * a single notification that shows the latest text and opens the splash.
 */
package edu.meldato.kucampus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.model.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

public class PushTest extends AppTest {
	@Test
	public void firstLaunchRegistersAndTheNextLoginCarriesTheId() {
		Application app = RuntimeEnvironment.getApplication();
		remember(USER, PASSWORD);
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent registration = shadowOf(app).getNextStartedService();
		// Robolectric records started services but does not run them, so the registration intent
		// is handled by hand to get the token.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		String id = GCMIntentService.token;
		assertFalse(id.isEmpty());
		assertEquals(id, User.token);
		// Waits until the first splash has started its next activity before launching again.
		started(first);

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The token is already known, so the second launch starts no registration.
		assertNull(shadowOf(app).getNextStartedService());
		started(later);
		// The server stored the token under the user's name, which shows that the login sent it.
		assertEquals(id, ApiServer.pushTokens.get(USER));
	}

	@Test
	public void messageShowsOneNotificationThatOpensTheSplash() {
		push("Grades for Biology 101 are posted");
		push("Class moved to room 4");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// The second message replaced the first instead of adding a notification.
		assertEquals(1, all.size());
		Notification note = all.get(0);
		assertEquals("Class moved to room 4", note.tickerText.toString());
		assertEquals("Class moved to room 4", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Class moved to room 4", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.status_bar_icon, note.icon);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static void push(String message) {
		// The action of a received push; the text travels in the message extra.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}
}
