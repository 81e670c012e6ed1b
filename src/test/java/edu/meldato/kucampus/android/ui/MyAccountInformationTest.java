/*
 * Robolectric tests of the Information section of My Account. openInformation taps the section
 * button and waits for a non-empty time zone, which shows the profile has been loaded into the
 * newly inflated view. The text helpers look up views by id on the activity, so each call sees the
 * section that is currently shown. The Update button switches between a view layout and an edit
 * form, and its label changes between "Update" and "Done". The update test changes the stored
 * profile and saves the first values back at the end, because the other tests expect them.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyAccountInformationTest extends AppTest {
	private MyAccountActivity account;

	/**
	 * Looks the view up on every call, because opening the section again inflates new views.
	 */
	private String text(int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	private void setText(int id, String value) {
		((TextView) account.findViewById(id)).setText(value);
	}

	/** Taps the Information section and waits for its newly inflated view to show the profile. */
	private void openInformation() {
		account.findViewById(R.id.btnMyAccInformation).performClick();
		// Checks that the view exists before reading it, because right after the click the new
		// section may not be inflated yet.
		waitFor(() -> account.findViewById(R.id.txtMyAccInfoTimeZone) != null && text(R.id.txtMyAccInfoTimeZone).length() > 0);
	}

	private void openMyAccount(KaplanTabActivity tabs) {
		tabs.getTabHost().setCurrentTab(2);
		account = (MyAccountActivity) tabs.getLocalActivityManager().getActivity("Tab 3");
		openInformation();
	}

	@Test
	public void informationShowsTheProfile() {
		openMyAccount(loggedIn());
		assertEquals("Central", text(R.id.txtMyAccInfoTimeZone));
		assertEquals("dwhitfield@student.campus.example", text(R.id.txtMyAccInfoEmailAddr));
		assertEquals("(555) 214-8830", text(R.id.txtMyAccInfoHomePhone));
		assertEquals("1 (555) 390-7712", text(R.id.txtMyAccInfoMobilePhone));
		// City, state and zip are joined with no separator, so their texts carry their own commas
		// and spaces.
		assertEquals("418 Maple Avenue, Apt 3B, Springfield, IL, 62704", text(R.id.txtMyAccInfoPrimAddrLine1) + " "
				+ text(R.id.txtMyAccInfoPrimAddrLine2) + " " + text(R.id.txtMyAccInfoPrimAddrCity)
				+ text(R.id.txtMyAccInfoPrimAddrState) + text(R.id.txtMyAccInfoPrimAddrZip));
		assertEquals("PO Box 2290, Peoria, IL, 61602", text(R.id.txtMyAccInfoSecAddrLine1) + " "
				+ text(R.id.txtMyAccInfoSecAddrCity) + text(R.id.txtMyAccInfoSecAddrState) + text(R.id.txtMyAccInfoSecAddrZip));
		// This secondary address has no second line, so that view is hidden rather than shown
		// empty.
		assertEquals(View.GONE, account.findViewById(R.id.txtMyAccInfoSecAddrLine2).getVisibility());
	}

	@Test
	public void updateSavesTheShippingAddressAndPhones() {
		openMyAccount(loggedIn());
		Button update = (Button) account.findViewById(R.id.btnMyAccInfoUpdate);
		// The first tap opens the edit form, filled with the values shown in the view layout.
		update.performClick();
		assertEquals("Done", update.getText().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.lytSecAddressEdit).getVisibility());
		assertEquals("PO Box 2290", text(R.id.edTxtMyAccInfoSecAddrLine1));
		assertEquals("(555) 214-8830", text(R.id.edTxtMyAccInfoHomePhone));
		assertEquals("1 (555) 390-7712", text(R.id.edTxtMyAccInfoMobilePhone));

		setText(R.id.edTxtMyAccInfoSecAddrLine1, "1650 Lakeview Drive");
		setText(R.id.edTxtMyAccInfoHomePhone, "(555) 630-4471");
		update.performClick();
		assertEquals("Update", update.getText().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.lytSecAddressView).getVisibility());
		assertEquals("1650 Lakeview Drive,", text(R.id.txtMyAccInfoSecAddrLine1));
		assertEquals("(555) 630-4471", text(R.id.txtMyAccInfoHomePhone));

		// Opening the section again fetches a fresh profile, which holds what the stand-in stored.
		account.findViewById(R.id.btnMyAccDocuments).performClick();
		openInformation();
		assertEquals("1650 Lakeview Drive,", text(R.id.txtMyAccInfoSecAddrLine1));
		assertEquals("Peoria", text(R.id.txtMyAccInfoSecAddrCity));
		assertEquals("(555) 630-4471", text(R.id.txtMyAccInfoHomePhone));
		assertEquals("1 (555) 390-7712", text(R.id.txtMyAccInfoMobilePhone));

		// Saves the first values back, for the other tests, and waits until the stand-in has them.
		update = (Button) account.findViewById(R.id.btnMyAccInfoUpdate);
		update.performClick();
		setText(R.id.edTxtMyAccInfoSecAddrLine1, "PO Box 2290");
		setText(R.id.edTxtMyAccInfoHomePhone, "5552148830");
		update.performClick();
		// Queues a marker behind the save on the serial AsyncTask executor and waits for it, so
		// the save has been sent before another test reads the profile.
		boolean[] sent = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> sent[0] = true);
		waitFor(() -> sent[0]);
	}

	@Test
	public void entriesWithoutATypeAreSkipped() {
		// This student's profile has entries without a type; the expected values are those of the
		// typed entries.
		openMyAccount(MyGradesTest.newStudent());
		assertEquals("(555) 812-0044", text(R.id.txtMyAccInfoHomePhone));
		assertEquals("77 Elm Street, Dayton, OH, 45402", text(R.id.txtMyAccInfoSecAddrLine1) + " "
				+ text(R.id.txtMyAccInfoSecAddrCity) + text(R.id.txtMyAccInfoSecAddrState) + text(R.id.txtMyAccInfoSecAddrZip));
	}

	@Test
	public void updateTwiceWithNoProfileLoadedReturnsToTheView() {
		KaplanTabActivity tabs = loggedIn();
		tabs.getTabHost().setCurrentTab(2);
		account = (MyAccountActivity) tabs.getLocalActivityManager().getActivity("Tab 3");
		// Runs pending main-thread work so the tab's first section is set up before Information is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		account.findViewById(R.id.btnMyAccInformation).performClick();
		// The connection drops before the section loads its profile.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The Information fragment is committed only after the network is removed, so the section
		// is attached with no active connection.
		account.getSupportFragmentManager().executePendingTransactions();
		Button update = (Button) account.findViewById(R.id.btnMyAccInfoUpdate);
		// Two taps with no profile loaded must still end in the view layout, with the phone view
		// shown and the edit form hidden.
		update.performClick();
		update.performClick();
		assertEquals(View.VISIBLE, account.findViewById(R.id.lytPhoneView).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.lytPhoneEdit).getVisibility());
	}

	@Test
	public void aNewScreenStartsWithTheFormClosed() {
		openMyAccount(loggedIn());
		account.findViewById(R.id.btnMyAccInfoUpdate).performClick();
		// Logs in again while the first screen's form is still open; on the new screen, the first
		// tap must open the form, with its label changing to Done.
		openMyAccount(loggedIn());
		Button update = (Button) account.findViewById(R.id.btnMyAccInfoUpdate);
		update.performClick();
		assertEquals("Done", update.getText().toString());
		assertEquals("PO Box 2290", text(R.id.edTxtMyAccInfoSecAddrLine1));
	}
}
