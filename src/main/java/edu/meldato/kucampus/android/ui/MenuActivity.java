/*
 * Supplies the options menu for a tab host: onCreateOptionsMenu inflates home_menu, and
 * onOptionsItemSelected sends logout to Utils.displayLogout and opens the contacts, about or links
 * screen for the other three items.
 */
package edu.meldato.kucampus.android.ui;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.Utils;

public class MenuActivity extends TabActivity {

    private static final String TAG = MenuActivity.class.getCanonicalName();

    /**
     * This method will inflate the menu
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        // Inflation happens before the superclass call, and the menu is shown only if that call
        // returns true.
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.TabActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One Intent serves every case; only the three screen-opening branches give it a target
        // class.
        Intent intent = new Intent();
        try {
            switch (item.getItemId()) {
            case R.id.menu_logout:
                Logger.i(TAG, "******** Logout Menu Clicked ********");
                Utils.displayLogout(this);
                break;
            case R.id.menu_contacts:
                Logger.i(TAG, "******** Contacts Menu Clicked ********");
                intent.setClass(getApplicationContext(), ContactsActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running ContactsActivity to the
                // top of the task instead of stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // The bottom-to-top slide is applied only while Constants.ISCONTACTSOPENED is
                // false; otherwise the default transition is used. The about and links cases
                // follow the same pattern with their own flags.
                if (!Constants.ISCONTACTSOPENED) {
                    overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
                }
                break;
            case R.id.menu_kaplan_about:
                Logger.i(TAG, "******** About Menu Clicked ********");
                intent.setClass(getApplicationContext(), AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                if (!Constants.ISABOUTOPENED) {
                    overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
                }
                break;
            case R.id.menu_links:
                Logger.i(TAG, "******** Links Menu Clicked ********");
                intent.setClass(getApplicationContext(), LinksActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                if (!Constants.ISLINKSOPENED) {
                    overridePendingTransition(R.anim.bottom_to_top, R.anim.fade_out);
                }
                break;
            default:
                break;
            }
        } catch (ActivityNotFoundException exception) {
            // A missing activity is only logged, so the method still falls through to return true.
            Logger.e(TAG, "Activity not found in Menu Activity", exception);
        }
        // Returning true reports every item as handled, including ids that match no case.
        return true;
    }
}
