/*
 * Checks the model classes, APIURL's plist reading and the Utils helpers directly, with no screen
 * under test. Asynchronous results land in one-element arrays that callbacks fill. Only the list
 * fetch waits on them through waitFor. The other cases feed reply bytes straight into setInfo and
 * assert at once, so those callbacks must fire before setInfo returns.
 */
package edu.meldato.kucampus.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.util.Utils;

import java.io.StringReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The models, the asset reading and the helpers, without a screen. */
public class ModelTest extends AppTest {
	@Test
	public void listFromAnApiNameAloneDeliversItsElements() {
		// The credentials are remembered, the splash is launched and its next intent is taken
		// before the list is requested, so the fetch runs after the app's own start-up.
		remember(USER, PASSWORD);
		started(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// A lambda may only capture effectively final locals, so it writes into slot 0 of this
		// array; null there means no reply yet.
		AutogenousObject[][] got = new AutogenousObject[1][];
		new AsynchronousLinkedList("Urls").callAfterFetch(list -> got[0] = list);
		waitFor(() -> got[0] != null);
		assertEquals(10, got[0].length);
	}

	@Test
	public void malformedLoginReplyReportsAFailure() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// This static state is set before the User is created and before any reply is fed to it.
		User.activity = activity;
		Library.start(null, activity);
		User user = new User(USER, PASSWORD);
		AutogenousObject[][] failed = new AutogenousObject[1][];
		user.callAfterFailure(failure -> failed[0] = failure);
		// An HTML page where a login reply belongs goes to the failure callback, which is already
		// filled on return, with the connection message as its first element.
		user.setInfo("<html>Bad Gateway</html>".getBytes());
		assertEquals("Please check your internet connection.", failed[0][0].toString());
	}

	@Test
	public void plainTextReplies() {
		Phone phone = new Phone();
		AutogenousObject[][] got = new AutogenousObject[1][];
		phone.callAfterFetch(list -> got[0] = list);
		// A bare "true" body reaches the fetch callback with the Phone itself as the sole element.
		phone.setInfo("true".getBytes());
		assertEquals(phone, got[0][0]);
		// Another body, with no callback registered, must not throw; nothing is asserted.
		new Phone().setInfo("Service Unavailable".getBytes());
	}

	@Test
	public void dottedPathThroughAMissingStep() {
		ClassGrade grade = new ClassGrade();
		// A fresh ClassGrade has no section, so the dotted lookup stops at the missing step with
		// null; the teacher path yields a placeholder text instead.
		assertNull(grade.valueOfFieldNamed("section.sectionNumber"));
		assertEquals("? teacher ?", grade.valueOfFieldNamed("teacher.name"));
	}

	@Test
	public void indentedAssetReadsItsPairs() throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		// The indentation and newlines between tags must be skipped, so only the two key/string
		// pairs end up in the table.
		xpp.setInput(new StringReader("<plist>\n  <dict>\n    <key>Login</key>\n    <string>Login?UserName=%@</string>\n"
				+ "    <key>Urls</key>\n    <string>Urls</string>\n  </dict>\n</plist>\n"));
		Hashtable<String, String> pairs = ReflectionHelpers.callStaticMethod(APIURL.class, "readXML",
				ClassParameter.from(XmlPullParser.class, xpp));
		assertEquals(2, pairs.size());
		assertEquals("Login?UserName=%@", pairs.get("Login"));
		assertEquals("Urls", pairs.get("Urls"));
	}

	@Test
	public void dateTextInShortForm() {
		// The expected text comes from the default locale's SHORT date format, so the check holds
		// under any locale; the input is month/day/year.
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
				.format(new GregorianCalendar(2012, Calendar.JUNE, 19).getTime()), Utils.dateToShortForm("06/19/2012"));
	}

	@Test
	public void mailAppFoundForSending() throws Exception {
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		// Robolectric's package manager gets an activity with an ACTION_SEND filter for
		// text/plain, so a send intent now resolves.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, send);
		assertTrue(Utils.isIntentAvailable(RuntimeEnvironment.getApplication(), Intent.ACTION_SEND));
	}
}
