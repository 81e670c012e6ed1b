/*
 * Builds the top-level tab screen that hosts MyClassesActivity, MyGradeActivity and
 * MyAccountActivity as tabs tagged "Tab 1" to "Tab 3". Each tab gets its own inflated indicator
 * with a selector drawable. Tapping the first indicator selects it and calls showLandingPage on
 * the hosted classes activity, so a repeat tap returns that tab to its landing view. The back key
 * does nothing here, and the logout dialog is dismissed when the screen is destroyed.
 */
package edu.meldato.kucampus.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.Utils;

/**
 * KaplanTabActivty - Main Tab Activity
 * 
 */
public class KaplanTabActivity extends MenuActivity {

	/**
	 * Prefix for the tab tags and the log tag; TABIDENTITY + 1 gives "Tab 1", the tag looked up in
	 * the first tab's click listener.
	 */
	private final String TABIDENTITY = "Tab ";
	TabHost tabHost;

	/**
	 * onCreate - Initial Function
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaplantab);

		tabHost = getTabHost();

		if (Constants.SHOWLOGOUT)
			Utils.displayLogout(this);

		Logger.i(TABIDENTITY,"******** onCreate ********");
		// The loop runs i from 1 to 3, so each of the three cases runs once and default is never
		// taken.
		for (int i = 1; i <= 3; i++) {
			// Each tab has unique tag name
			TabHost.TabSpec tab = tabHost.newTabSpec(TABIDENTITY + i);
			// Inflating the tab indicator
			final View indicator = LayoutInflater.from(getApplicationContext()).inflate(R.layout.kaplantab_icon, null);
			View icon = indicator.findViewById(R.id.viewkaplantabicon);

			Intent tabIntent;

			// My Classes, My Grades, My Account Tab set Icon, Intent and
			// Activity
			switch (i) {
			case 1:
				tabIntent = new Intent(this, MyClassesActivity.class);
				tab.setContent(tabIntent);
				icon.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.kaplantab_myclasses_selector));
				tab.setIndicator(indicator);
				break;

			case 2:
				tabIntent = new Intent(this, MyGradeActivity.class);
				tab.setContent(tabIntent);
				icon.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.kaplantab_mygrade_selector));
				tab.setIndicator(indicator);
				break;
			case 3:
				tabIntent = new Intent(this, MyAccountActivity.class);
				tab.setContent(tabIntent);
				icon.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.kaplantab_myaccount_selector));
				tab.setIndicator(indicator);
				break;

			default:
				break;

			}

			// Add the tab to Kaplan Tab Activity
			tabHost.addTab(tab);
		}

		// Replacing the first indicator's click listener also replaces the default tab switch, so
		// setCurrentTab(0) has to be called explicitly.
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				// The tag must match the one built for i = 1; the local activity manager returns
				// the MyClassesActivity hosted under it.
				MyClassesActivity myClassActivity = (MyClassesActivity) getLocalActivityManager().getActivity("Tab 1");
				myClassActivity.showLandingPage();
			}
		});

	}

	/**
	 * onResume()
	 * 
	 */
	@Override
	protected void onResume() {
		Logger.i(TABIDENTITY, "******** onResume ********");
		super.onResume();
	}

	/**
	 * onDestroy()
	 * 
	 */

	@Override
	protected void onDestroy() {
		// The logout dialog is dismissed before the window goes away, so it is not left attached
		// to a destroyed activity.
		Utils.dismissLogoutDialog();
		Logger.i(TABIDENTITY, "******** onDestroy ********");
		super.onDestroy();

	}

	/**
	 * onBackPressed - To handle the Hardware Back Button
	 */

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never closes this screen.
		Logger.i(TABIDENTITY, "******** onBackPressed ********");
		// The back button is disabled in Kaplan Tab Activity.
	}

}
