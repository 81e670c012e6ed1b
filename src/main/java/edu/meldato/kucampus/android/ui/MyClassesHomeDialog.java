/*
 * Shows the messages in DataStore.pagermessages as a swipeable pager, opened at the index passed
 * in the launching intent. onCreate builds a MyAdapter that makes one MessageFragment per index,
 * and wires the header views. Each page change goes through updateTitleAndCount, which sets the
 * category icon, label and "n / total" counter and records the one-based positionInDisplay. The
 * email button reads positionInDisplay to pick the current message, then opens a send chooser or,
 * when no app handles the send intent, shows an ErrorDialogFragment.
 */
package edu.meldato.kucampus.android.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.util.DataStore;

import java.util.List;

public class MyClassesHomeDialog extends FragmentActivity {

	/**
	 * Copied from the shared list's size once in onCreate, so the pager count and the counter text
	 * stay fixed for this activity.
	 */
	private int mNumItems = 0;
	private MyAdapter mAdapter = null;
	private ViewPager mPager = null;
	private ImageView mCategoryIcon = null;
	private TextView mCategory = null;
	private TextView mCount = null;
	private Button mEmailIcon = null;
	/**
	 * One-based index of the page on screen, written by updateTitleAndCount and read by the email
	 * handler and onSaveInstanceState.
	 */
	int positionInDisplay = 0;
	private ErrorDialogFragment mErrDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry an Integer under "position", used as the zero-based
		// starting index into DataStore.pagermessages.
		int position = (Integer) bundle.get("position");
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myclasses_home_message_pager);

		mNumItems = DataStore.pagermessages.size();

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.homeMessagePager);
		mPager.setAdapter(mAdapter);
		// The page-change listener is attached only after this call, so the header for the
		// starting page is filled by the explicit updateTitleAndCount call at the end of onCreate.
		mPager.setCurrentItem(position);
		mCount = (TextView) findViewById(R.id.txtDialogCount);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				Logger.i("MyClassesHomeDialog====> ", "position====> " + position);
				updateTitleAndCount(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		mCategoryIcon = (ImageView) findViewById(R.id.imgDialogCategoryIcon);
		mCategory = (TextView) findViewById(R.id.txtDialogCategory);
		ImageView cancelIcon = (ImageView) findViewById(R.id.imgDialogCancel);
		cancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyClassesHomeDialog.this.finish();
			}
		});

		mEmailIcon = (Button) findViewById(R.id.imgDialogEmail);
		mEmailIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// positionInDisplay is one-based, so page index 2 gives positionInDisplay 3 and
				// this reads element 2 again.
				Message messageObj = DataStore.pagermessages.get(positionInDisplay-1);
				Intent emailIntent = new Intent(Intent.ACTION_SEND, null);
				emailIntent.setType("plain/text");
				// Asks the package manager whether any activity accepts this send intent; an empty
				// list leads to the error dialog instead of the chooser.
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(emailIntent, 0);
				Logger.i("MyClassesHomeDialog", "list size===> " + list.size());
				if (list.size() > 0) {
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, messageObj.title);
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageObj.body));
					MyClassesHomeDialog.this.startActivity(Intent.createChooser(emailIntent, MyClassesHomeDialog.this.getApplicationContext().getResources().getString(R.string.sendmaildialogmsg)));
				} else {
					showErrorDialog(
						MyClassesHomeDialog.this.getApplicationContext().getResources().getString(R.string.sendmaildialogmsg),
						MyClassesHomeDialog.this.getApplicationContext().getResources().getString(R.string.sendmailerrordialogmsg)
					);
				}
			}
		});

		updateTitleAndCount(position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", positionInDisplay);
		super.onSaveInstanceState(outState);
	}

	private void updateTitleAndCount(int position) {
		Message messageObj = DataStore.pagermessages.get(position);
		String category = messageObj.category;
		int imageSource = 0;

		// Matching ignores case, so "alerts" also picks the alerts icon; any other category leaves
		// imageSource at 0.
		if ("Notifications".equalsIgnoreCase(category)) {
			imageSource = R.drawable.notifications_icon;
		} else if ("Appointments".equalsIgnoreCase(category)) {
			imageSource = R.drawable.appointments_icon;
		} else if ("Alerts".equalsIgnoreCase(category)) {
			imageSource = R.drawable.alerts_icon;
		}

		mCategoryIcon.setImageResource(imageSource);
		mCategory.setText(category);
		// For page index 2 of 5 messages this stores 3, and the counter below reads "3 / 5".
		positionInDisplay = position + 1;
		mCount.setText(new StringBuilder().append(positionInDisplay).append(" / ").append(mNumItems).toString());
	}
	
	private void showErrorDialog(String errTitle, String errMsg){
	    // Create an instance of the dialog fragment and show it
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// Removing an earlier dialog with the same tag inside this transaction keeps at most one
		// error dialog showing; the back-stack entry lets Back dismiss it.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("errdialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    mErrDialog.show(ft, "errdialog");
	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mNumItems;
		}

		@Override
		public Fragment getItem(int position) {
			MessageFragment fragment = new MessageFragment();

			Bundle args = new Bundle();
			// Each page fragment receives only its zero-based index as an argument, not the
			// message itself.
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}
	}
}
