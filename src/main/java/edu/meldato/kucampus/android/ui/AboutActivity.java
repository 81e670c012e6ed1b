/*
 * Shows a scrollable About screen whose text comes from an HTML asset, rendered as plain text,
 * with a back image that closes the screen using a fade-in and top-to-bottom animation. While the
 * activity exists it keeps Constants.ISABOUTOPENED true. The flag is set in onCreate and cleared
 * in onDestroy, and other screens read it to decide whether to play an entry animation. The
 * options menu opens the contacts or links screens, reusing an existing instance, or shows the
 * logout dialog.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * AboutActivity
 * 
 */
public class AboutActivity extends Activity {

	/**
	 * Log tag for every Logger call in this activity.
	 */
	private final String TAG = AboutActivity.class.getCanonicalName();

	/**
	 * OnCreate Method - Initializes the About View
	 * 
	 * @param savedInstanceState
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// Other screens check this flag before starting this activity with REORDER_TO_FRONT and
		// skip their entry animation when it is true, because onNewIntent then plays one instead.
		Constants.ISABOUTOPENED = true;

		try {
			InputStream is = getApplicationContext().getAssets().open("aboutcontent.txt");
			// The buffer is sized from available() and filled by one read; the bytes are decoded
			// with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String text = new String(buffer);

			TextView abouttxt = (TextView) findViewById(R.id.txtaboutcotent);
			abouttxt.setMovementMethod(new ScrollingMovementMethod());
			// fromHtml parses the markup and toString drops its styling, so only the plain text is
			// shown; the movement method lets the TextView scroll itself.
			abouttxt.setText(Html.fromHtml(text).toString());

			ImageView imggoback = (ImageView) findViewById(R.id.imgaboutgoback);
			imggoback.setVisibility(View.VISIBLE);
			imggoback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					// Must follow finish() so these animations replace the default exit
					// transition.
					overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);
				}
			});
		} catch (IOException exception) {
			// If the asset cannot be read, the text and the back image listener are never set, so
			// the hardware back key is the way out.
			Logger.e(TAG, "********* Exception in onCreate ********", exception);
		}

	}

	/**
	 * 
	 * Applies the transition animation when this activity is brought to the
	 * top of the stack
	 * 
	 * @param Intent
	 *            intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when a REORDER_TO_FRONT start reaches this existing instance, which then plays its
		// own entry animation.
		overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out_fast);
	}

	/**
	 * onCreateOptionsMenu - Inflates the Menu
	 * 
	 * @param menu
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.about_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * onOptionsItemSelected - onClick of Menu Items
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		try {
			switch (item.getItemId()) {

			case R.id.menu_logout: {
				Logger.i(TAG, "******** Logout Menu Clicked ********");
				Utils.displayLogout(this);
				break;
			}
			case R.id.menu_contacts: {
				Logger.i(TAG, "******** Contacts Menu Clicked ********");

				intent.setClass(getApplicationContext(), ContactsActivity.class);
				// REORDER_TO_FRONT brings an existing ContactsActivity forward instead of stacking
				// a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (!Constants.ISCONTACTSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
				}
				break;

			}
			case R.id.menu_links: {
				Logger.i(TAG, "******** Links Menu Clicked ********");

				intent.setClass(getApplicationContext(), LinksActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (!Constants.ISLINKSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
				}
				break;

			}

			}
		} catch (ActivityNotFoundException exception) {
			Logger.e(TAG, "Activity not found in Menu Activity", exception);
		}
		// Returns true for every item, including ids no case handles, and also after a caught
		// ActivityNotFoundException.
		return true;
	}

	/**
	 * 
	 * Overridden this method to reset the ISABOUTOPENED Flag
	 * 
	 */
	@Override
	protected void onDestroy() {
		// Cleared here so other screens animate a fresh start of this activity the next time.
		Constants.ISABOUTOPENED = false;
		super.onDestroy();
	}

	/**
	 * onBackPressed - To handle the Hardware Back Button
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);
	}

}
