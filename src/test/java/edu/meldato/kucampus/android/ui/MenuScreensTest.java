/*
 * Covers the screens reached from the options menus after login: Links, Contacts, About and the
 * in-app web page, plus logout. A menu choice is made by filling a RoboMenu from the activity and
 * calling onOptionsItemSelected. The intent it starts is then used to build the next activity with
 * Robolectric. Some cases edit ApiServer's per-account tables and restore them in finally, cut the
 * connection, or hold requests across a rotation. Others call the WebView's client by hand to
 * check the toolbar buttons. The dialog helpers read or tap the latest dialog, then idle the main
 * looper.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.ApiServer;

public class MenuScreensTest extends AppTest {


	/** Logs in as the app does and opens the screen from the tab screen's options menu. */
	static <T extends Activity> T open(Class<T> screen, int menuItem) {
		// loggedIn gives the tab screen. Its menu choice must name the expected class before the
		// screen is built from that intent.
		Intent intent = select(loggedIn(), menuItem);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Picks the item from the activity's own options menu; returns the intent it started, if any. */
	static Intent select(Activity activity, int menuItem) {
		RoboMenu menu = new RoboMenu(activity);
		// The activity fills the menu itself, so the item has the same id and handling as in the
		// app.
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(menuItem);
		assertNotNull(item);
		// Drains intents started earlier, so the value returned after the selection is this
		// choice's own intent or null.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		activity.onOptionsItemSelected(item);
		// Null when the choice starts nothing, as with logout, which asks first.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The rows under a contacts header, as "title=value". */
	static List<String> rows(View header) {
		ViewGroup rows = header.findViewById(R.id.lytcontactrows);
		List<String> result = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Only children holding a content layout count; the other children are passed over.
			if (row.findViewById(R.id.lytcontactscontent) != null) {
				result.add(text(row, R.id.txtcontactstitle) + "=" + text(row, R.id.txtcontactsvalue));
			}
		}
		return result;
	}

	static View row(View header, int index) {
		ViewGroup rows = header.findViewById(R.id.lytcontactrows);
		// Content rows sit at odd child positions, so index 0 reads child 1 and index 3 reads
		// child 7.
		return rows.getChildAt(2 * index + 1).findViewById(R.id.lytcontactscontent);
	}

	static ViewGroup contacts(ContactsActivity screen) {
		ViewGroup area = screen.findViewById(R.id.lytcontactcontentarea);
		// Four headers: three contact types, then the social links.
		waitFor(() -> area.getChildCount() == 4);
		return area;
	}

	/** The stand-in's data of a service (account -> reply); an account left out gets an empty list. */
	static JSONObject standIn(String service) {
		// table is a private static method of ApiServer, called by reflection. Cases that remove
		// an account's entry put it back in finally, so later cases see the full data.
		return ReflectionHelpers.callStaticMethod(ApiServer.class, "table", ClassParameter.from(String.class, service));
	}

	/** Wi-Fi off and no other connection. */
	static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported as disconnected by type and the active network is cleared, so checks
		// by type and checks of the active network both see no connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	static String dialogTitle() {
		// The title is looked up in the window's decor view.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txterrdlgtitletxt);
	}

	static TextView dialogText() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.txterrdlgcontenttxt);
	}

	static void tapDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Idling the main looper runs what the tap posted, such as dismissing the dialog or
		// finishing the activity, before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void linksListsTheFetchedLinksButTheExcludedOnesAndOpensOne() {
		LinksActivity links = open(LinksActivity.class, R.id.menu_links);
		ListView list = links.findViewById(R.id.lstlinks);
		// The list gets its adapter when the links reply has been handled.
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(text(list.getAdapter().getView(i, null, list), R.id.txtlinkstxt));
		}
		// The list holds exactly these four, in this order, and the spinner is hidden once it is
		// filled.
		assertEquals(Arrays.asList("Library", "Career Services", "Academic Calendar", "Student Handbook"), shown);
		assertEquals(View.GONE, links.findViewById(R.id.prgbarlinks).getVisibility());

		// Position 1 is Career Services; tapping it opens the web screen with that link's URL.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent web = started(links);
		assertEquals(KaplanWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://campus.example/careers", web.getStringExtra("url"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSplitsLinksAndContactsInTwoColumns() {
		LinksActivity links = open(LinksActivity.class, R.id.menu_links);
		ListView left = links.findViewById(R.id.lstlinksleft);
		ListView right = links.findViewById(R.id.lstlinksright);
		waitFor(() -> right.getAdapter() != null);
		// In landscape the four links are split two and two between the columns.
		assertEquals(2, left.getAdapter().getCount());
		assertEquals(2, right.getAdapter().getCount());

		// Position 1 of the right column is the fourth link overall, Student Handbook; the click
		// passes no view.
		right.performItemClick(null, 1, 0);
		assertEquals("http://campus.example/handbook", started(links).getStringExtra("url"));

		// The Contacts intent comes from the Links screen's own menu.
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, select(links, R.id.menu_contacts))
				.setup().get();
		ViewGroup leftColumn = contacts.findViewById(R.id.lytcontactscontentleft);
		ViewGroup rightColumn = contacts.findViewById(R.id.lytcontactscontentright);
		// The four headers are spread across both columns.
		waitFor(() -> leftColumn.getChildCount() + rightColumn.getChildCount() == 4);
		// Headers alternate between the columns.
		assertEquals(2, leftColumn.getChildCount());
		// The first header of each column is one of the first two types, in either order.
		assertEquals(new HashSet<>(Arrays.asList("Academic Advising", "Technical Support")), new HashSet<>(Arrays.asList(
				text(leftColumn.getChildAt(0), R.id.txtcontactsheader), text(rightColumn.getChildAt(0), R.id.txtcontactsheader))));
	}

	/** Rotated while the links load in landscape, the portrait screen lists them. */
	@Test
	@Config(qualifiers = "land")
	public void linksLoadingWhileRotatedShowInTheNewOrientation() {
		Intent intent = select(loggedIn(), R.id.menu_links);
		// Requests are held from here, so the links reply cannot arrive before the rotation.
		CountDownLatch held = holdRequests();
		ActivityController<LinksActivity> links = Robolectric.buildActivity(LinksActivity.class, intent).setup();
		// "+port" changes only the orientation qualifier, and configurationChange then rebuilds
		// the activity with the portrait layout.
		RuntimeEnvironment.setQualifiers("+port");
		links.configurationChange();
		// Releasing the hold lets the reply reach the rebuilt activity, whose single portrait list
		// must hold all four links.
		held.countDown();
		ListView list = links.get().findViewById(R.id.lstlinks);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
	}

	/** Brought to the front offline, the links still shown still open. */
	@Test
	public void linksBroughtBackOfflineStillOpen() {
		ActivityController<LinksActivity> links = Robolectric.buildActivity(LinksActivity.class,
				select(loggedIn(), R.id.menu_links)).setup();
		ListView list = links.get().findViewById(R.id.lstlinks);
		waitFor(() -> list.getAdapter() != null);
		// The connection drops only after the links are listed.
		offline();
		// A new intent brings the screen to the front while offline; the links already listed
		// stay.
		links.newIntent(new Intent(links.get(), LinksActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		list.performItemClick(null, 1, 0);
		assertEquals("http://campus.example/careers", started(links.get()).getStringExtra("url"));
		// The offline return puts up the connection dialog, and OK dismisses it.
		tapDialog(R.id.btnerrdlgok);
	}

	/** With no links at all: the no-data text, a new fetch when brought back, and Contacts without social links. */
	@Test
	public void anEmptyLinksListEndsTheLoading() throws Exception {
		Activity tabs = loggedIn();
		// Without the account's Urls entry the service answers with an empty list; the entry is
		// put back in finally.
		Object kept = standIn("Urls").remove(USER);
		try {
			ActivityController<LinksActivity> links = Robolectric.buildActivity(LinksActivity.class,
					select(tabs, R.id.menu_links)).setup();
			View spinner = links.get().findViewById(R.id.prgbarlinks);
			// The spinner hides once the empty reply is handled, and the no-data text shows.
			waitFor(() -> spinner.getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, links.get().findViewById(R.id.txtlinksnodata).getVisibility());
			// Brought back to the front, the screen must stop loading again.
			links.newIntent(new Intent(links.get(), LinksActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			waitFor(() -> spinner.getVisibility() == View.GONE);

			ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, select(tabs, R.id.menu_contacts))
					.setup().get();
			ViewGroup area = contacts(screen);
			// With Urls empty, header 3, the social links, has no rows.
			assertTrue(rows(area.getChildAt(3)).isEmpty());
			assertEquals(View.GONE, screen.findViewById(R.id.prgbarcontacts).getVisibility());
		} finally {
			standIn("Urls").put(USER, kept);
		}
	}

	/** With no contacts the screen still shows the social links and stops loading. */
	@Test
	public void noContactsStillShowTheSocialLinks() throws Exception {
		// Without contacts for the account, the area ends up with a single header.
		Object kept = standIn("Contact").remove(USER);
		try {
			ContactsActivity screen = open(ContactsActivity.class, R.id.menu_contacts);
			ViewGroup area = screen.findViewById(R.id.lytcontactcontentarea);
			waitFor(() -> area.getChildCount() == 1);
			// That header is the social links, with three rows.
			assertEquals(3, rows(area.getChildAt(0)).size());
			assertEquals(View.GONE, screen.findViewById(R.id.prgbarcontacts).getVisibility());
		} finally {
			standIn("Contact").put(USER, kept);
		}
	}

	@Test
	public void linksOfflineShowsTheConnectionDialogAndOkClosesIt() {
		Activity tabs = loggedIn();
		// The connection is cut after login, before Links starts.
		offline();
		LinksActivity links = Robolectric.buildActivity(LinksActivity.class, select(tabs, R.id.menu_links)).setup().get();
		// The dialog is shown through the main looper, so the looper is idled first.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(links.getString(R.string.connectionfail), dialogTitle());

		tapDialog(R.id.btnerrdlgok);
		// OK on the connection dialog finishes the Links screen.
		assertTrue(links.isFinishing());
	}

	/** Rotated with the connection dialog up, Links and Contacts show that dialog again. */
	@Test
	public void theConnectionDialogStaysTheSameWhenRotated() {
		Activity tabs = loggedIn();
		offline();
		ActivityController<LinksActivity> links = Robolectric.buildActivity(LinksActivity.class,
				select(tabs, R.id.menu_links)).setup();
		// recreate destroys and rebuilds the activity, and the dialog seen afterwards must again
		// be the connection dialog.
		links.recreate();
		assertEquals(tabs.getString(R.string.connectionfail), dialogTitle());
		tapDialog(R.id.btnerrdlgok);
		assertTrue(links.get().isFinishing());

		// Contacts is checked the same way, still offline.
		ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class,
				select(tabs, R.id.menu_contacts)).setup();
		contacts.recreate();
		assertEquals(tabs.getString(R.string.connectionfail), dialogTitle());
		tapDialog(R.id.btnerrdlgok);
	}

	/** Mobile data with Wi-Fi off is a connection too: the page loads. */
	@Test
	public void webPageLoadsOverMobileData() {
		loggedIn();
		// Wi-Fi is off and mobile data is on; the page must still load.
		mobileDataOnly();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaplanWebActivity.class)
				.putExtra("url", "http://campus.example/careers");
		KaplanWebActivity page = Robolectric.buildActivity(KaplanWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webviewWbvwcompt);
		// The load happens after setup, so the test waits for the last loaded URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://campus.example/careers", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void webPageLoadsTheUrlWithTheTokenAndItsButtonsNavigate() {
		String url = "http://campus.example/careers";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaplanWebActivity.class).putExtra("url", url);
		loggedIn();
		KaplanWebActivity page = Robolectric.buildActivity(KaplanWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webviewWbvwcompt);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

		// The token issued to USER is read from ApiServer's private static tokens map.
		String token = ((Map<String, String>) ReflectionHelpers.getStaticField(ApiServer.class, "tokens")).get(USER);
		String authorization = "Access_Token access_token=" + token;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The same authorization value goes with the load as an X-Authorization header and into a
		// cookie for the page's URL.
		assertEquals(authorization, shadowOf(web).getLastAdditionalHttpHeaders().get("X-Authorization"));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("X-Authorization=" + authorization));
		assertEquals(View.VISIBLE, page.findViewById(R.id.webviewComponentMain).getVisibility());
		// Once the page has loaded it is shown and its progress bar is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.prgKaplanWeb).getVisibility());

		Button back = page.findViewById(R.id.imgWbvwcomptBack);
		Button forward = page.findViewById(R.id.imgWbvwcomptForward);
		Button refresh = page.findViewById(R.id.imgWbvwcomptRefresh);
		Button stop = page.findViewById(R.id.imgWbvwcomptStop);
		// The WebViewClient is called by hand: a started load enables Stop and disables Refresh.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertTrue(stop.isEnabled());
		assertFalse(refresh.isEnabled());
		stop.performClick();
		// Two history entries make going back possible, and the page ends on the second.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "/jobs");
		// Finished on the last entry: Back on, Forward off, Stop off.
		shadowOf(web).getWebViewClient().onPageFinished(web, url + "/jobs");
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		assertFalse(stop.isEnabled());
		back.performClick();
		// After going back, Forward is on.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(forward.isEnabled());
		forward.performClick();
		refresh.performClick();
		// Back, Forward and Refresh each reached the WebView once; the Stop tap counts toward none
		// of these.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
	}

	@Test
	public void contactsShowsEachTypeWithItsRowsThenTheSocialLinks() {
		ContactsActivity screen = open(ContactsActivity.class, R.id.menu_contacts);
		ViewGroup area = contacts(screen);
		// The headers follow the order of the contact types.
		assertEquals("Academic Advising", text(area.getChildAt(0), R.id.txtcontactsheader));
		assertEquals(Arrays.asList("Home=800-555-0142", "Phone=800-555-0143", "E-mail=advising@campus.example",
				"Website=http://campus.example/advising"), rows(area.getChildAt(0)));
		assertEquals(Arrays.asList("Phone=800-555-0190", "E-mail=support@campus.example",
				"E-mail=helpdesk@campus.example"), rows(area.getChildAt(1)));
		assertEquals(Arrays.asList("Website=http://campus.example/library/help"), rows(area.getChildAt(2)));
		// The add icon shows on header 1 but not on header 2.
		assertEquals(View.VISIBLE, area.getChildAt(1).findViewById(R.id.imgcontactsadd).getVisibility());
		assertEquals(View.GONE, area.getChildAt(2).findViewById(R.id.imgcontactsadd).getVisibility());
		// The social rows have empty values, and their titles come from string resources.
		assertEquals(Arrays.asList(screen.getString(R.string.facebook) + "=", screen.getString(R.string.twitter) + "=",
				screen.getString(R.string.youtube) + "="), rows(area.getChildAt(3)));
		assertEquals(View.GONE, screen.findViewById(R.id.prgbarcontacts).getVisibility());

		// Tapping the Twitter row starts an intent carrying its URL.
		row(area.getChildAt(3), 1).performClick();
		assertEquals("http://social.campus.example/twitter", started(screen).getStringExtra("url"));
		// The icon of the first header's fourth row, its website, opens that URL in
		// KaplanWebActivity.
		row(area.getChildAt(0), 3).findViewById(R.id.imgcontactscontentimg).performClick();
		Intent web = started(screen);
		assertEquals(KaplanWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://campus.example/advising", web.getStringExtra("url"));

		// The send intent has type "plain/text". A resolve info registered for it lets the mail
		// row find a mail app and show the chooser.
		Intent send = new Intent(Intent.ACTION_SEND).setType("plain/text");
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "Compose";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(send, mail);
		// Row 2 of header 1 is its second e-mail, and only that address goes into EXTRA_EMAIL of
		// the wrapped intent.
		row(area.getChildAt(1), 2).performClick();
		Intent chooser = started(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("helpdesk@campus.example"),
				Arrays.asList(mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}

	@Test
	public void contactRowsThatCannotOpenAnythingStayOnTheScreen() {
		ContactsActivity screen = open(ContactsActivity.class, R.id.menu_contacts);
		ViewGroup area = contacts(screen);
		// A phone row (its tag is the number, not a String) and its icon take no branch.
		row(area.getChildAt(0), 0).performClick();
		// Neither the row nor its icon starts an activity.
		row(area.getChildAt(0), 0).findViewById(R.id.imgcontactscontentimg).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());

		// No mail app: the send-mail error dialog instead of the chooser.
		row(area.getChildAt(0), 2).performClick();
		// With no resolver registered, the mail row shows the error dialog; idling lets the dialog
		// appear.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.sendmailerrordialogmsg), dialogText().getText().toString());
		tapDialog(R.id.btnerrdlgok);
		// OK closes only the dialog, and the screen stays open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void addIconWritesTheContactInOneBatch() throws Exception {
		ContactsActivity screen = open(ContactsActivity.class, R.id.menu_contacts);
		ViewGroup area = contacts(screen);
		// The add icon of header 1 writes Technical Support to the contacts provider.
		area.getChildAt(1).findViewById(R.id.imgcontactsadd).performClick();

		List<ContentProviderOperation> ops = shadowOf(screen.getContentResolver())
				.getContentProviderOperations(ContactsContract.AUTHORITY);
		// One raw contact insert comes first, followed by three data rows, all in one batch.
		assertEquals(4, ops.size());
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
		// A single result carrying raw contact id 7 is used to resolve the back references.
		ContentProviderResult[] raw = { new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/7")) };
		List<String> written = new ArrayList<>();
		for (ContentProviderOperation op : ops.subList(1, 4)) {
			ContentValues values = op.resolveValueBackReferences(raw, 1);
			// Each data row's RAW_CONTACT_ID resolves to 7, so all three belong to the inserted
			// raw contact.
			assertEquals(7L, (long) values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
			// data1 holds the name, the number or the address, depending on the MIME type.
			written.add(values.getAsString(ContactsContract.Data.MIMETYPE) + " " + values.getAsString("data1"));
		}
		assertEquals(Arrays.asList(
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + " Technical Support",
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + " 800-555-0190",
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + " support@campus.example"), written);
		// A toast confirms the write.
		assertEquals("Contacts added successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheBundledTextAndItsBackArrowClosesIt() {
		AboutActivity about = open(AboutActivity.class, R.id.menu_kaplan_about);
		// The bundled text is read from the whole window.
		assertTrue(text(about.getWindow().getDecorView(), R.id.txtaboutcotent)
				.startsWith("Campus puts your studies in your pocket."));
		// The back arrow finishes the screen.
		about.findViewById(R.id.imgaboutgoback).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void menusOpenEachOtherAndLogOut() {
		LinksActivity links = open(LinksActivity.class, R.id.menu_links);
		Intent intent = select(links, R.id.menu_contacts);
		assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
		// Going from Links to Contacts reorders Contacts to the front instead of starting it anew.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
		assertEquals(AboutActivity.class.getName(), select(links, R.id.menu_kaplan_about).getComponent().getClassName());

		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		contacts(contacts);
		intent = select(contacts, R.id.menu_kaplan_about);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// Going from Contacts to About sets no flags.
		assertEquals(0, intent.getFlags());
		assertEquals(LinksActivity.class.getName(), select(contacts, R.id.menu_links).getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(ContactsActivity.class.getName(), select(about, R.id.menu_contacts).getComponent().getClassName());
		assertEquals(LinksActivity.class.getName(), select(about, R.id.menu_links).getComponent().getClassName());
		// KaplanWebActivity built without an intent still offers the three menu choices.
		KaplanWebActivity page = Robolectric.buildActivity(KaplanWebActivity.class).setup().get();
		assertEquals(ContactsActivity.class.getName(), select(page, R.id.menu_contacts).getComponent().getClassName());
		assertEquals(LinksActivity.class.getName(), select(page, R.id.menu_links).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), select(page, R.id.menu_kaplan_about).getComponent().getClassName());

		// Logout starts nothing at first; it asks for confirmation in a dialog.
		assertNull(select(about, R.id.menu_logout));
		assertEquals(about.getString(R.string.logoutmsg), dialogText().getText().toString());
		// Yes restarts SplashActivity with exitcode 1, removes the saved password and finishes the
		// screen.
		tapDialog(R.id.btnerrdlgyes);
		Intent splash = started(about);
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(1, splash.getIntExtra("exitcode", 0));
		assertNull(about.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).getString("password", null));
		assertTrue(about.isFinishing());
	}
}
