/*
 * Hosts one selected class's screens as fragments, swapped in a single holder under a three-button
 * bar whose popups list Course Home items, five course tools and the class's units. Showing
 * Announcements starts an asynchronous unit load. CallbackClass or FailureTask reports back, and
 * onFinishUnitItemsRetriveTask prepends a synthetic Course Tools entry before
 * createAdaptersForPopUp splits the list among the three popups. A popup pick goes through
 * onCustomPopUpClick to a handler that opens a screen via setView, which tags each fragment with
 * its Screens name. Across rotation, OrientationVo carries the screen, button, popup choice, units
 * and callbacks, while static fields share the units and loading flag with the callbacks.
 */
package edu.meldato.kucampus.android.ui;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.UnitItem;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;
import edu.meldato.kucampus.android.ui.component.CustomPopUp;
import edu.meldato.kucampus.android.ui.component.CustomPopUpCallBack;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.DownloadManager;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is the click listener for its three bar buttons and the callback target of their
 * popups. Its own Callback setInfo does nothing; unit results arrive through the nested
 * CallbackClass and FailureTask instead.
 */
public class MyClassesActivity extends FragmentActivity implements Callback, CustomPopUpCallBack,
		OnClickListener {

	private static final String TAG = "MyClassesActivity";

	/**
	 * Enum for different screens navigation. This enums distinctly represents
	 * different screen identifiers which are using in this screen. Every screen
	 * transition will have this enum as a distinct pointer to that screen and
	 * logic within this screen will be having depending composite statements
	 * built using this enumeration.
	 */
	private enum Screens {
		/**
		 * Each name() is also the tag setView gives the fragment, and onResume and the open
		 * methods look fragments up by that tag.
		 */
		HOME, ANNOUNCEMENTS, GRADEBOOK, DOC_SHARING, DROPBOX, WEBILIOGRAPHY, SEMINAR, WEB, UNITS
	};

	/**
	 * Enum for custom buttons used in this screen. This enums are declare
	 * distinct pointer to the custom buttons of this screen.
	 */
	private enum CustomButtons {
		/**
		 * Marks which bar button is highlighted and which popup's selection onResume restores
		 * after recreation.
		 */
		COURSETOOLS, COURSEHOME, UNITS
	}

	/**
	 * The spinner and its layout take the button bar's place while units load, and
	 * hideProgressAndShowButtonBar swaps them back.
	 */
	private ImageView mProgressBar = null;
	private LinearLayout mProgressBarLnrlyt = null;

	/**
	 * The buttons double as popup anchors: onCustomPopUpClick compares the clicked popup's parent
	 * view to these by identity to decide which handler runs.
	 */
	private Button mBtnCourseHome = null;
	private Button mBtnCourseTools = null;
	private Button mBtnUnits = null;

	/**
	 * Built only by createAdaptersForPopUp after units arrive, and set back to null when returning
	 * home, so a tap before that shows no popup.
	 */
	private CustomPopUp mPopupCourseHome = null;
	private CustomPopUp mPopupCourseTools = null;
	private CustomPopUp mPopupUnits = null;

	/**
	 * The three setXPosition helpers dereference all three adapters, so callers check that every
	 * one is non-null first.
	 */
	private CustomPopAdapter mAdapterCourseHome = null;
	private CustomPopAdapter mAdapterCourseTools = null;
	private CustomPopAdapter mAdapterUnits = null;

	/**
	 * Filled by createAdaptersForPopUp: the item titled Course Home (or null), the synthetic
	 * Course Tools item, and every other item in list order, which the Units popup indexes by
	 * position.
	 */
	private UnitItem mCourseHome = null;
	private UnitItem mCourseTools = null;
	private ArrayList<UnitItem> mUnitsInClass = null;

	private CustomButtons mSelectedButton = null;
	private TextView mTxtMyClassTitle = null;

	/**
	 * The frame is hidden on the home screen and shown from Announcements on; the inner layout is
	 * the button bar that the spinner temporarily replaces.
	 */
	private FrameLayout mBtnFrameLayout = null;
	private LinearLayout mBtnLayout = null;

	/**
	 * The screen last opened; onResume, onBackPressed and OrientationVo all branch on it.
	 */
	private Screens mScreens;

	/**
	 * Fragments are marked retained, and the open methods reuse a fragment found under its tag
	 * before creating a new one.
	 */
	private MyClassesHome mMyClassesHome;
	private MyClassesAnnouncements mMyClassesAnnouncements;
	private MyClassesDocSharing mMyClassesDocSharing;
	private MyClassesWebliography mMyClassesWebliography;
	private MyClassesGradeBook mMyClassesGradeBook;
	private MyClassesDropBox mMyClassesDropBox;
	private MyClassesUnitsForum mMyClassesUnitsForum = null;

	/**
	 * Static, so the values outlive a recreated activity and can be read directly by the static
	 * nested callbacks; null means no units are cached and the next Announcements visit loads
	 * them.
	 */
	private static List<UnitItem> mUnits = null;
	/**
	 * True from onStartUnitItemsRetriveTask until onFinishUnitItemsRetriveTask; while it is false,
	 * both callbacks drop whatever they receive.
	 */
	private static boolean isUnitLoading = false;

	private AnimationDrawable mprogressbarAnimation = null;

	public static boolean isConfigChanged = false;
	/**
	 * Index picked in the selected button's popup. Course Tools uses 0 to 4 in the order
	 * onFinishUnitItemsRetriveTask adds the tools, and -1 on Course Home means the Course Home
	 * item itself.
	 */
	private int mpopupSelectedPosition;

	/**
	 * Callbacks of the most recent load. Replacing them on a new load makes callbacks of earlier
	 * loads fail their identity check and stay silent.
	 */
	private CallbackClass mCallback = null;
	private FailureTask mFailureTask = null;

	/**
	 * Public field to hold the status of popup category is shown or not.
	 * Flag is true for shown and false if not.
	 */
	public boolean isPopCategoryShown = false;

	/**
	 * Holds the last error or exit dialog created.
	 */
	private ErrorDialogFragment mErrDialog = null;

	/**
	 * Resets the class state and returns to the class home screen.
	 */
	public void showLandingPage() {
		final DownloadManager downloadManager = new DownloadManager();
		Logger.i(TAG, "------------ showToast --------- " + mScreens);
		// Same reset as the non-home branch of onBackPressed: the cached units, loading flag,
		// screen fragments and popups are cleared so the next class starts a fresh load.
		mUnits = null;
		isUnitLoading = false;
		mMyClassesGradeBook = null;
		mMyClassesAnnouncements = null;
		mMyClassesDocSharing = null;
		mMyClassesWebliography = null;
		mMyClassesDropBox = null;

		mPopupCourseHome = null;
		mPopupCourseTools = null;
		mPopupUnits = null;

		// Files are cleared through DownloadManager before a new home fragment replaces the
		// current screen.
		downloadManager.deleteFilesInDirectory(getApplicationContext());
		initiateClassHome();
		mBtnFrameLayout.setVisibility(View.GONE);
		mScreens = Screens.HOME;
		setView(mMyClassesHome);
	}

	/**
	 * Default method to be called when the activity is initializing itself.
	 * 
	 * @param savedInstanceState <code>Bundle</code> object is passing as input.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclasses);
		initializeView();

		// Non-null only when the activity is recreated after a configuration change; it is the
		// object returned by onRetainCustomNonConfigurationInstance. The views are freshly
		// inflated in either case.
		final OrientationVo orientationVo = (OrientationVo) getLastCustomNonConfigurationInstance();
		Logger.i(TAG, "--- onCreate-----> " + orientationVo);
		if (orientationVo != null) {
			handleOrientationChange(orientationVo);
		} else {
			// On a fresh start, new callbacks are bound to this instance, and mUnits is cleared so
			// the static cache left by an earlier instance is not reused.
			mCallback = new CallbackClass();
			mCallback.setUiBridge(this);

			mFailureTask = new FailureTask();
			mFailureTask.setActivity(this);

			mScreens = Screens.HOME;
			mUnits = null;
			initiateClassHome();

			mMyClassesHome.setRetainInstance(true);
			setView(mMyClassesHome);
		}
	}

	private void handleOrientationChange(OrientationVo inVo) {

		mSelectedButton = inVo.getSelectedButton();
		mScreens = inVo.getSelectedScreen();
		isUnitLoading = inVo.isUnitLoading();
		mUnits = inVo.getmUnitItems();

		// The callbacks of a load started before rotation are rebound to this instance, so their
		// result lands on the new views. setUiBridge also hands over the stored units at once if
		// that callback is marked finished.
		mCallback = inVo.getCallBack();
		mFailureTask = inVo.getFailureTask();

		mCallback.setUiBridge(this);
		mFailureTask.setActivity(this);

		// Only the highlight is restored here; adapters and popups do not exist yet and are
		// rebuilt in onResume.
		setSelectedBg(mSelectedButton);
		mpopupSelectedPosition = inVo.getPopupSelectedPosition();
	}

	private void hideProgressAndShowButtonBar() {
		mProgressBar.setVisibility(View.GONE);
		// The stop is posted to the view, so it runs after any start posted earlier.
		stopAnimation(mProgressBar);
		mProgressBarLnrlyt.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		Logger.i(TAG, "--------- onStart");

		final OrientationVo orientationVo = (OrientationVo) getLastCustomNonConfigurationInstance();
		if (orientationVo != null) {
			final Handler handler = new Handler();
			// onResume runs after onStart, and it rebuilds popups and adapters from the cached
			// units. The 400 ms delay lets that happen before the saved popup state is applied.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Logger.i(TAG, "To handle orientation Popup ");
					// While a load is still running, the popups do not exist yet, so the saved
					// popup state is not applied.
					if (!isUnitLoading) {
						handlePopupDuringOrientation(orientationVo);
					}
				}
			}, 400);
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		Logger.i(TAG, "------------ onResume" + mScreens);
		Fragment lastViewedFragment;
		if (mScreens == Screens.HOME) {
			mBtnFrameLayout.setVisibility(View.GONE);
			mTxtMyClassTitle.setText(getApplicationContext().getResources().getString(R.string.kucampus));
			lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.HOME.name());
			Logger.i(TAG, "------------ onResume===> " + lastViewedFragment);
			// No Home-tagged fragment exists, for example after the process lost it, so a new home
			// fragment is built and shown.
			if (lastViewedFragment == null) {
				initiateClassHome();
				mMyClassesHome.setRetainInstance(true);
				setView(mMyClassesHome);
			}

		} else {
			mTxtMyClassTitle.setText(DataStore.selectedClass.course.name);

			// The spinner is shown again on this instance's views for a load that started before
			// recreation.
			if (isUnitLoading) {
				Logger.i(TAG, "units Loading");
				onStartUnitItemsRetriveTask();
			} else {
				Logger.i(TAG, "Show button");
				// Rebuilding from the cached units recreates the popups and adapters for this
				// instance.
				if (mUnits != null) {
					onFinishUnitItemsRetriveTask(mUnits);
				}
			}

			// After rotation only the retained fragments survive; a screen whose tagged fragment
			// is missing is opened again from mScreens. A button tapped without a pick from its
			// popup opens nothing.
			if (mSelectedButton == CustomButtons.COURSETOOLS) {
				// The adapters exist only if they were rebuilt just above, so the restore is
				// skipped while units are still loading.
				if (mAdapterCourseTools != null && mAdapterCourseHome != null && mAdapterUnits != null) {
					setCourseToolsPosition(mpopupSelectedPosition);
				}
				if (mScreens == Screens.ANNOUNCEMENTS) {
					if (getSupportFragmentManager().findFragmentByTag(Screens.ANNOUNCEMENTS.name()) == null) {
						openAnnouncements();
					}
				} else if (mScreens == Screens.GRADEBOOK) {
					if (getSupportFragmentManager().findFragmentByTag(Screens.GRADEBOOK.name()) == null) {
						openGradeBook();
					}
				} else if (mScreens == Screens.DOC_SHARING) {
					if (getSupportFragmentManager().findFragmentByTag(Screens.DOC_SHARING.name()) == null) {
						openDocSharing();
					}
				} else if (mScreens == Screens.DROPBOX) {
					if (getSupportFragmentManager().findFragmentByTag(Screens.DROPBOX.name()) == null) {
						openDropBox();
					}
				} else if (mScreens == Screens.WEBILIOGRAPHY) {
					if (getSupportFragmentManager().findFragmentByTag(Screens.WEBILIOGRAPHY.name()) == null) {
						openWebliography();
					}
				}
			} else if (mSelectedButton == CustomButtons.COURSEHOME) {
				lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.UNITS.name());
				if (mAdapterCourseTools != null && mAdapterCourseHome != null && mAdapterUnits != null) {
					setCourseHomePosition(mpopupSelectedPosition);
				}

				if (lastViewedFragment == null && mScreens == Screens.UNITS) {
					// The saved position -1 reopens the Course Home item itself. Any other value
					// indexes its children; for example, 2 reopens the third child.
					final List<UnitItem> itemsInCourseHome = Arrays.asList(mCourseHome.unitItems);
					UnitItem unt;
					if (mpopupSelectedPosition == -1) {
						Logger.i("TAG", "URL in course home is " + mCourseHome.contentURL.fullyQualifiedUrl);
						unt = mCourseHome;
					} else {
						unt = itemsInCourseHome.get(mpopupSelectedPosition);
					}
					openThreadOrWeb(unt);
				}
			} else if (mSelectedButton == CustomButtons.UNITS) {
				lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.UNITS.name());
				if (mAdapterCourseTools != null && mAdapterCourseHome != null && mAdapterUnits != null) {
					setUnitPosition(mpopupSelectedPosition);
				}
				if (lastViewedFragment == null && mScreens == Screens.UNITS) {
					// The position indexes mUnitsInClass, the list the Units popup was built from.
					final UnitItem unt = mUnitsInClass.get(mpopupSelectedPosition);
					openThreadOrWeb(unt);
				}
			}
		}

		Logger.i(TAG, "------------ onResume" + mScreens);
		super.onResume();
	}

	/**
	 * Replaces whatever the holder shows and tags the new fragment with its Screens name, so later
	 * tag lookups find it. Only Home and Announcements change the title and button-bar visibility;
	 * other screens keep what is already there.
	 */
	public void setView(Fragment newFragment) {
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (newFragment instanceof MyClassesHome) {
			mBtnFrameLayout.setVisibility(View.GONE);
			mTxtMyClassTitle.setText(getApplicationContext().getResources().getString(R.string.kucampus));
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.HOME.name());
		} else if (newFragment instanceof MyClassesAnnouncements) {
			mBtnFrameLayout.setVisibility(View.VISIBLE);
			mTxtMyClassTitle.setText(DataStore.selectedClass.course.name);
			if (newFragment instanceof MyClassesAnnouncements) {
				// Announcements is the first class screen, so it starts the unit load. A load
				// already running is not restarted, and cached units are reused. Each load has its
				// own callbacks, so one the user left reports nothing.
				if (!isUnitLoading) {
					// Example: on the first Announcements visit, mUnits is null, so a load starts.
					// On later visits the cached units rebuild the popups without a network call.
					if (mUnits == null) {
						Logger.i(TAG, "UnitItem Start=======> " + System.currentTimeMillis() / 1000);
						final UnitItem unit = new UnitItem();
						try {
							mCallback = new CallbackClass();
							mCallback.setUiBridge(this);
							mFailureTask = new FailureTask();
							mFailureTask.setActivity(this);
							// The list fetch runs asynchronously: success goes to mCallback and
							// failure to mFailureTask, and the spinner and loading flag are set
							// right after both are attached.
							final AsynchronousLinkedList list = unit.list(DataStore.selectedClass);
							list.callAfterFetch(mCallback);
							list.callAfterFailure(mFailureTask);
							onStartUnitItemsRetriveTask();
						} catch (final Exception ex) {
							// A failure here is only logged; no spinner is shown and the loading
							// flag stays false.
							Logger.i(TAG, " Exception is " + ex);
						}
					} else {
						onFinishUnitItemsRetriveTask(mUnits);
					}
					Logger.i(TAG, "******* Unit Item Start *******");
				}
			}
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.ANNOUNCEMENTS.name());
		} else if (newFragment instanceof MyClassesGradeBook) {
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.GRADEBOOK.name());
		} else if (newFragment instanceof MyClassesDocSharing) {
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.DOC_SHARING.name());
		} else if (newFragment instanceof MyClassesDropBox) {
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.DROPBOX.name());
		} else if (newFragment instanceof MyClassesWebliography) {
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.WEBILIOGRAPHY.name());
		} else if (newFragment instanceof MyClassesUnitsForum) {
			transaction.replace(R.id.lyt_sample_myclasses_fragmentholder, newFragment, Screens.UNITS.name());
		}

		// Every switch is added to the back stack. onBackPressed below never calls super, so the
		// back key does not pop these entries.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void openAnnouncements() {
		mScreens = Screens.ANNOUNCEMENTS;
		// Announcements is tool 0, matching its index in the Course Tools list, so the popup
		// highlights the right row.
		mpopupSelectedPosition = 0;
		mSelectedButton = CustomButtons.COURSETOOLS;
		setSelectedBg(mSelectedButton);
		if (mAdapterCourseTools != null) {
			mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
		}
		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.ANNOUNCEMENTS.name());
		if (lastViewedFragment == null) {
			mMyClassesAnnouncements = new MyClassesAnnouncements();
		} else {
			mMyClassesAnnouncements = (MyClassesAnnouncements) lastViewedFragment;
		}
		mMyClassesAnnouncements.setRetainInstance(true);

		setView(mMyClassesAnnouncements);
	}

	public void openDocSharing() {
		mScreens = Screens.DOC_SHARING;
		// Doc Sharing is tool 2 in the Course Tools list.
		mpopupSelectedPosition = 2;
		mSelectedButton = CustomButtons.COURSETOOLS;
		setSelectedBg(mSelectedButton);
		if (mAdapterCourseTools != null) {
			mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
		}

		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.DOC_SHARING.name());
		if (lastViewedFragment == null) {
			mMyClassesDocSharing = new MyClassesDocSharing();
		} else {
			mMyClassesDocSharing = (MyClassesDocSharing) lastViewedFragment;
		}

		mMyClassesDocSharing.setRetainInstance(true);
		setView(mMyClassesDocSharing);
	}

	public void openWebliography() {
		mScreens = Screens.WEBILIOGRAPHY;
		// Webliography is tool 4, the last entry in the Course Tools list.
		mpopupSelectedPosition = 4;
		mSelectedButton = CustomButtons.COURSETOOLS;
		setSelectedBg(mSelectedButton);
		if (mAdapterCourseTools != null) {
			mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
		}

		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.WEBILIOGRAPHY.name());
		if (lastViewedFragment == null) {
			mMyClassesWebliography = new MyClassesWebliography();
		} else {
			mMyClassesWebliography = (MyClassesWebliography) lastViewedFragment;
		}

		mMyClassesWebliography.setRetainInstance(true);
		setView(mMyClassesWebliography);
	}

	public void openDropBox() {
		mScreens = Screens.DROPBOX;
		// Drop Box is tool 3 in the Course Tools list.
		mpopupSelectedPosition = 3;
		mSelectedButton = CustomButtons.COURSETOOLS;
		setSelectedBg(mSelectedButton);
		if (mAdapterCourseTools != null) {
			mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
		}

		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.DROPBOX.name());
		if (lastViewedFragment == null) {
			mMyClassesDropBox = new MyClassesDropBox();
		} else {
			mMyClassesDropBox = (MyClassesDropBox) lastViewedFragment;
		}

		mMyClassesDropBox.setRetainInstance(true);
		setView(mMyClassesDropBox);
	}

	public void openGradeBook() {
		mScreens = Screens.GRADEBOOK;
		// Gradebook is tool 1 in the Course Tools list.
		mpopupSelectedPosition = 1;
		mSelectedButton = CustomButtons.COURSETOOLS;
		setSelectedBg(mSelectedButton);
		if (mAdapterCourseTools != null) {
			mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
		}

		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.GRADEBOOK.name());
		if (lastViewedFragment == null) {
			mMyClassesGradeBook = new MyClassesGradeBook();
		} else {
			mMyClassesGradeBook = (MyClassesGradeBook) lastViewedFragment;
		}

		mMyClassesGradeBook.setRetainInstance(true);
		setView(mMyClassesGradeBook);
	}

	private void setSelectedBg(CustomButtons button) {

		// Exactly one button gets black text on btn_bg, and the other two get white text on
		// btn_unsel_bg. A null argument leaves all three unselected.
		if (button == CustomButtons.COURSETOOLS) {
			mBtnCourseTools.setTextColor(Color.BLACK);
			mBtnCourseTools.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(
					R.drawable.btn_bg));
		} else {
			mBtnCourseTools.setTextColor(Color.WHITE);
			mBtnCourseTools.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(
					R.drawable.btn_unsel_bg));
		}

		if (button == CustomButtons.COURSEHOME) {
			mBtnCourseHome.setTextColor(Color.BLACK);
			mBtnCourseHome
					.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.btn_bg));
		} else {
			mBtnCourseHome.setTextColor(Color.WHITE);
			mBtnCourseHome.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(
					R.drawable.btn_unsel_bg));
		}

		if (button == CustomButtons.UNITS) {
			mBtnUnits.setTextColor(Color.BLACK);
			mBtnUnits.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.btn_bg));
		} else {
			mBtnUnits.setTextColor(Color.WHITE);
			mBtnUnits
					.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.btn_unsel_bg));
		}
	}

	/**
	 * Private method to initialize the controls in the screen.
	 */
	private void initializeView() {
		mProgressBarLnrlyt = (LinearLayout) findViewById(R.id.lntlyt_myclasses_btnbar);
		mProgressBar = (ImageView) findViewById(R.id.pgbar_myclasses_btnbar);
		// The background is set and then cast, so prg_bar_small has to be an AnimationDrawable for
		// the cast to succeed.
		mProgressBar.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimation = (AnimationDrawable) mProgressBar.getBackground();

		mBtnFrameLayout = (FrameLayout) findViewById(R.id.lytfrm_myclass_unitsListView);
		mBtnLayout = (LinearLayout) findViewById(R.id.lnrlyt_myclasses_btnbar);
		mBtnCourseHome = (Button) findViewById(R.id.btn_myclasses_btnbar_course_home);
		mBtnCourseTools = (Button) findViewById(R.id.btn_myclasses_btnbar_course_tools);
		mBtnUnits = (Button) findViewById(R.id.btn_myclasses_btnbar_units);

		mTxtMyClassTitle = (TextView) findViewById(R.id.txt_myclasses_title);

		mBtnCourseHome.setOnClickListener(this);
		mBtnCourseTools.setOnClickListener(this);
		mBtnUnits.setOnClickListener(this);
	}

	/**
	 * Default method for all the controls to be assigned an OnClickListener.
	 * This has the generic reference as <code>Control ID</code> to switch the
	 * actions to be taken place.
	 */
	@Override
	public void onClick(final View v) {
		// Get the control ID
		final int id = v.getId();
		// Switch to have logic check on what all to be handled for which
		// control
		switch (id) {
		// The button is highlighted and recorded even when its popup does not exist yet, so a tap
		// during loading still changes mSelectedButton.
		case R.id.btn_myclasses_btnbar_course_tools:
			if (mPopupCourseTools != null)
				mPopupCourseTools.show();
			mSelectedButton = CustomButtons.COURSETOOLS;
			setSelectedBg(mSelectedButton);
			break;

		case R.id.btn_myclasses_btnbar_course_home:
			if (mPopupCourseHome != null)
				mPopupCourseHome.show();
			mSelectedButton = CustomButtons.COURSEHOME;
			setSelectedBg(mSelectedButton);
			break;

		case R.id.btn_myclasses_btnbar_units:
			if (mPopupUnits != null)
				mPopupUnits.show();
			mSelectedButton = CustomButtons.UNITS;
			setSelectedBg(mSelectedButton);
			break;

		default:
			break;
		}
	}

	/**
	 * Called both when a load starts and from onResume, which re-shows the spinner on a recreated
	 * activity's views.
	 */
	public void onStartUnitItemsRetriveTask() {
		isUnitLoading = true;
		mProgressBarLnrlyt.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		loadAnimation(mProgressBar);
		mBtnLayout.setVisibility(View.GONE);
	}

	/**
	 * Null means the load failed or returned no units; it ends loading and shows the no-units
	 * alert, which takes the user home.
	 */
	public void onFinishUnitItemsRetriveTask(final List<UnitItem> unitItemsTemp) {
		Logger.i(TAG, "******** onFinishUnitItemsRetriveTask ");
		isUnitLoading = false;
		hideProgressAndShowButtonBar();
		if (unitItemsTemp != null) {
			// Copying lets the synthetic entry be prepended without changing the caller's list,
			// which may be the cached mUnits.
			final List<UnitItem> unitItems = new ArrayList<UnitItem>(unitItemsTemp);
			final UnitItem courseTools = new UnitItem();
			courseTools.shortTitle = "Course Tools";
			final List<UnitItem> courseToolsElements = new ArrayList<UnitItem>();

			final UnitItem courseTools_Announcements = new UnitItem();
			courseTools_Announcements.shortTitle = "Announcements";

			final UnitItem courseTools_Gradebook = new UnitItem();
			courseTools_Gradebook.shortTitle = "Gradebook";

			final UnitItem courseTools_DocSharing = new UnitItem();
			courseTools_DocSharing.shortTitle = "Doc Sharing";

			final UnitItem courseTools_DropBox = new UnitItem();
			courseTools_DropBox.shortTitle = "Drop Box";

			final UnitItem courseTools_Webiliography = new UnitItem();
			courseTools_Webiliography.shortTitle = "Webliography";

			courseToolsElements.add(courseTools_Announcements);
			courseToolsElements.add(courseTools_Gradebook);
			courseToolsElements.add(courseTools_DocSharing);
			courseToolsElements.add(courseTools_DropBox);
			courseToolsElements.add(courseTools_Webiliography);

			// The five tools become the children of the synthetic Course Tools item, in the fixed
			// order that the open methods' positions rely on.
			final UnitItem[] courseToolsElementsArr = new UnitItem[courseToolsElements.size()];
			courseToolsElements.toArray(courseToolsElementsArr);

			courseTools.unitItems = courseToolsElementsArr;
			// Example: a result of [Course Home, Unit 1, Unit 2] becomes [Course Tools, Course
			// Home, Unit 1, Unit 2] before the split into popups.
			unitItems.add(0, courseTools);
			final List<String> unitsTitle = new ArrayList<String>();

			for (final UnitItem unitItem : unitItems) {
				unitsTitle.add(unitItem.shortTitle);
			}
			createAdaptersForPopUp(unitItems);
		} else {
			// The final argument is true, so this dialog is told to go home.
			showErrorDialog(getApplicationContext().getResources().getString(R.string.alert), getApplicationContext()
					.getResources().getString(R.string.nounitsalert), true);
		}
	}

	/**
	 * Flag and shown-id codes are 1 for Course Tools, 2 for Course Home and 3 for Units, and 0
	 * means none. These are the codes written by onRetainCustomNonConfigurationInstance.
	 */
	private void handlePopupDuringOrientation(OrientationVo inVo) {
		Logger.i(TAG, "******** handlePopupDuringOrientation " + "Selected position is" + inVo.getPopupSelectedPosition());
		if (mAdapterCourseTools != null && mAdapterCourseHome != null && mAdapterUnits != null) {
			switch (inVo.getPopupSelectedFlag()) {
			case 1:
				setCourseToolsPosition(inVo.getPopupSelectedPosition());
				break;
			case 2:
				setCourseHomePosition(inVo.getPopupSelectedPosition());
				break;
			case 3:
				setUnitPosition(inVo.getPopupSelectedPosition());
				break;
			default:
				break;
			}
		}
		// Reopens whichever popup was showing at rotation time. The popups are built alongside the
		// Course Tools adapter, so a non-null adapter implies they exist.
		if (mAdapterCourseTools != null) {
			switch (inVo.getPopShownId()) {
			case 1:
				Logger.i(TAG, "To handle orientation Popup One ");
				mPopupCourseTools.show();
				break;
			case 2:
				Logger.i(TAG, "To handle orientation Popup Two ");
				mPopupCourseHome.show();
				break;
			case 3:
				Logger.i(TAG, "To handle orientation Popup Three ");
				mPopupUnits.show();
				break;

			default:
				Logger.i(TAG, "To handle orientation Popup Notttthhtithtinng ");
				break;
			}
		}

	}

	/**
	 * Puts the selection in one adapter and clears the flag on the other two. getFlag later tells
	 * onRetainCustomNonConfigurationInstance which popup holds the selection.
	 */
	private void setCourseToolsPosition(int position) {
		mAdapterCourseTools.setSelectedPosition(position);
		mAdapterCourseHome.setFlag(false);
		mAdapterUnits.setFlag(false);
		notifyDataSetChange();
	}

	private void setCourseHomePosition(int position) {
		mAdapterCourseHome.setSelectedPosition(position);
		mAdapterCourseTools.setFlag(false);
		mAdapterUnits.setFlag(false);
		notifyDataSetChange();
	}

	private void setUnitPosition(int position) {
		mAdapterUnits.setSelectedPosition(position);
		mAdapterCourseTools.setFlag(false);
		mAdapterCourseHome.setFlag(false);
		notifyDataSetChange();
	}

	/**
	 * All three lists redraw, so a highlight cleared in one popup disappears along with the new
	 * one appearing.
	 */
	private void notifyDataSetChange() {
		mAdapterCourseTools.notifyDataSetChanged();
		mAdapterCourseHome.notifyDataSetChanged();
		mAdapterUnits.notifyDataSetChanged();
	}

	private void loadAnimation(final ImageView targetView) {
		// Posted to the view's queue, so the start runs after the current UI work rather than
		// while views are still being set up.
		targetView.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}

	private void stopAnimation(final ImageView targetView) {
		targetView.post(new Runnable() {
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}

	private void createAdaptersForPopUp(List<UnitItem> unitItems) {
		// Each popup is created once per class and anchored to its button. Later calls only swap
		// in new adapters.
		if (mPopupCourseHome == null) {
			mPopupCourseHome = new CustomPopUp(getApplicationContext(), this, mBtnCourseHome, false, true);
			Logger.i(TAG, "PopUp id is " + mPopupCourseHome.toString() + "this is " + this.toString()
					+ "   Parent is " + mBtnCourseHome.toString());
		}
		if (mPopupCourseTools == null) {
			mPopupCourseTools = new CustomPopUp(getApplicationContext(), this, mBtnCourseTools, false, false);
			Logger.i(TAG, "PopUp id is " + mPopupCourseTools.toString() + "this is " + this.toString()
					+ "   Parent is " + mBtnCourseTools.toString());
		}
		if (mPopupUnits == null) {
			mPopupUnits = new CustomPopUp(getApplicationContext(), this, mBtnUnits, false, false);
			Logger.i(TAG, "PopUp id is " + mPopupUnits.toString() + "this is " + this.toString() + "   Parent is "
					+ mBtnUnits.toString());
		}

		// The cached list includes the synthetic Course Tools entry.
		mUnits = unitItems;
		mUnitsInClass = new ArrayList<UnitItem>();
		mCourseHome = null;

		// Example: from [Course Tools, Course Home, Unit 1, Unit 2], mCourseTools and mCourseHome
		// are taken out, and mUnitsInClass becomes [Unit 1, Unit 2].
		for (final UnitItem item : unitItems) {
			// Items are sorted by title, ignoring case: one titled "Course Home" and the synthetic
			// "Course Tools" feed their own popups, and every other item becomes a unit. Without a
			// "Course Home" item its popup gets an empty adapter, so it shows nothing.
			if (item.shortTitle.equalsIgnoreCase("Course Home")) {
				mCourseHome = item;
			} else if (item.shortTitle.equalsIgnoreCase("Course Tools")) {
				mCourseTools = item;
			} else {
				mUnitsInClass.add(item);
			}
		}

		if (mCourseHome != null) {
			final UnitItem[] arrCourseHome = mCourseHome.unitItems;
			final List<String> strCourseHome = new ArrayList<String>();
			for (final UnitItem unitItem : arrCourseHome) {
				strCourseHome.add(unitItem.shortTitle);
			}
			if (strCourseHome != null) {
				mAdapterCourseHome = new CustomPopAdapter(strCourseHome, getApplicationContext());
				mPopupCourseHome.setListAdapter(mAdapterCourseHome);
			}
		} else {
			mAdapterCourseHome = new CustomPopAdapter(new ArrayList<String>(), getApplicationContext());
			mPopupCourseHome.setListAdapter(mAdapterCourseHome);
		}

		if (mCourseTools != null) {
			final UnitItem[] arrCourseTools = mCourseTools.unitItems;
			final List<String> strCourseTools = new ArrayList<String>();
			for (final UnitItem unitItem : arrCourseTools) {
				strCourseTools.add(unitItem.shortTitle);
			}
			if (strCourseTools != null) {
				mAdapterCourseTools = new CustomPopAdapter(strCourseTools, getApplicationContext());
				// The tools adapter starts with the current tool highlighted, for example row 0
				// right after Announcements opens.
				mAdapterCourseTools.setSelectedPosition(mpopupSelectedPosition);
				mPopupCourseTools.setListAdapter(mAdapterCourseTools);
			}
		}

		if (mUnitsInClass != null) {
			final List<String> strUnits = new ArrayList<String>();
			for (final UnitItem unitItem : mUnitsInClass) {
				strUnits.add(unitItem.shortTitle);
			}
			if (strUnits != null) {
				mAdapterUnits = new CustomPopAdapter(strUnits, getApplicationContext());
				mPopupUnits.setListAdapter(mAdapterUnits);
			}
		}
	}

	@Override
	public void setInfo(AutogenousObject[] info) {

	}

	@Override
	public void onCustomPopUpClick(int position, View parent) {
		// Popup picks act only when NetworkManager reports Wi-Fi. Otherwise a connection alert
		// appears that does not take the user home.
		if (NetworkManager.isWifiAvailable(getApplicationContext())) {
			if (parent == mBtnCourseTools) {
				if (mAdapterCourseTools != null) {
					setCourseToolsPosition(position);
				}
				// The position is recorded so onResume and OrientationVo can reopen the same pick.
				mpopupSelectedPosition = position;
				handleCourseTools(position);
			} else if (parent == mBtnCourseHome) {
				if (mAdapterCourseHome != null) {
					setCourseHomePosition(position);
				}
				mpopupSelectedPosition = position;
				handleCourseHome(position);
			} else if (parent == mBtnUnits) {
				if (mAdapterUnits != null) {
					setUnitPosition(position);
				}
				mpopupSelectedPosition = position;
				handleUnits(position);
			}
			// All adapters are refreshed once more after the handler, which may itself have
			// changed the selection.
			notifyDataSetChange();
		} else {
			showErrorDialog(getApplicationContext().getResources().getString(R.string.connectionfail),
					"Please ensure your device is connected to the internet and try again", false);
		}
	}

	private void handleUnits(int position) {
		// The position indexes mUnitsInClass. For example, a pick at 1 from [Unit 1, Unit 2] opens
		// Unit 2.
		final UnitItem unitItem = mUnitsInClass.get(position);

		// The screen becomes UNITS even when the alert below is shown instead of a screen.
		mScreens = Screens.UNITS;
		// A unit opens only if it has sub-items or is a discussion thread; otherwise it raises an
		// alert.
		if ((unitItem.unitItems != null && unitItem.unitItems.length != 0) || unitItem.isDiscussionThread()) {
			if (mAdapterUnits != null) {
				mpopupSelectedPosition = position;
				setUnitPosition(mpopupSelectedPosition);
			}
			openThreadOrWeb(unitItem);
		} else {
			showErrorDialog(getApplicationContext().getResources().getString(R.string.alert), "No Sub Units Found",
					false);
		}
	}

	private void openThreadOrWeb(final UnitItem unitItem) {
		// A surviving Units fragment is reused and given the new item and section, so switching
		// units does not create a second tagged fragment.
		final Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(Screens.UNITS.name());
		if (lastViewedFragment == null) {
			mMyClassesUnitsForum = new MyClassesUnitsForum();
		} else {
			mMyClassesUnitsForum = (MyClassesUnitsForum) lastViewedFragment;
		}

		mMyClassesUnitsForum.setRetainInstance(true);
		mMyClassesUnitsForum.setUnitItem(unitItem);
		mMyClassesUnitsForum.setSection(DataStore.selectedClass);
		Logger.i(TAG, "Unit item selected is " + unitItem.shortTitle);
		setView(mMyClassesUnitsForum);
	}

	private void handleCourseHome(int position) {
		final List<UnitItem> itemsInCourseHome = Arrays.asList(mCourseHome.unitItems);
		UnitItem unt;
		// -1 selects the Course Home item itself; any other value indexes its children in popup
		// order.
		if (position == -1) {
			Logger.i("TAG", "URL in course home is " + mCourseHome.contentURL.fullyQualifiedUrl);
			unt = mCourseHome;
		} else {
			unt = itemsInCourseHome.get(position);
		}

		openThreadOrWeb(unt);
	}

	private void handleCourseTools(int position) {
		final List<UnitItem> itemsInCourseTools = Arrays.asList(mCourseTools.unitItems);
		// The choice is made by title, matching the titles set in onFinishUnitItemsRetriveTask. A
		// title that matches none of the branches opens nothing.
		final String selectedTitle = itemsInCourseTools.get(position).shortTitle;

		if (selectedTitle.equalsIgnoreCase("Announcements")) {
			openAnnouncements();
		} else if (selectedTitle.equalsIgnoreCase("Doc Sharing")) {
			openDocSharing();
		} else if (selectedTitle.equalsIgnoreCase("Drop Box")) {
			openDropBox();
		} else if (selectedTitle.equalsIgnoreCase("Gradebook")) {
			openGradeBook();
		} else if (selectedTitle.equalsIgnoreCase("Webliography")) {

			openWebliography();
		}
	}

	private void displayAlertDialog(String dataToToDisplay) {
		final String message = dataToToDisplay;
		// Runs on the UI thread, which lets FailureTask call it from whatever thread reports the
		// failure. The load is then ended with no units, which hides the spinner and raises the
		// no-units alert.
		runOnUiThread(new Runnable() {
			public void run() {
				showErrorDialog(getApplicationContext().getResources().getString(R.string.alert), message, false);
				onFinishUnitItemsRetriveTask(null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		final DownloadManager downloadManager = new DownloadManager();

		// On the home screen, the directory is deleted and an exit confirmation is shown. From any
		// class screen, the state is reset as in showLandingPage and home is shown.
		if (mScreens == Screens.HOME) {
			downloadManager.deleteDirectory(getApplicationContext());
			showTwoButtonErrorDialog();
		} else {
			mUnits = null;
			isUnitLoading = false;
			mMyClassesGradeBook = null;
			mMyClassesAnnouncements = null;
			mMyClassesDocSharing = null;
			mMyClassesWebliography = null;
			mMyClassesDropBox = null;

			mPopupCourseHome = null;
			mPopupCourseTools = null;
			mPopupUnits = null;

			mScreens = Screens.HOME;
			downloadManager.deleteFilesInDirectory(getApplicationContext());
			initiateClassHome();
			mBtnFrameLayout.setVisibility(View.GONE);
			setView(mMyClassesHome);
		}
	}

	private void initiateClassHome() {
		// Each return home preselects Course Tools at Announcements, position 0, and builds a new
		// retained home fragment.
		mSelectedButton = CustomButtons.COURSETOOLS;
		mpopupSelectedPosition = 0;
		setSelectedBg(mSelectedButton);
		mMyClassesHome = new MyClassesHome();
		mMyClassesHome.setRetainInstance(true);
	}

	@Override
	protected void onPause() {
		Logger.i(TAG, "------------ onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Logger.i(TAG, "--------- onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "------ onDestroy");

		// Every popup that exists is dismissed before the activity is destroyed.
		if (mPopupCourseHome != null) {
			mPopupCourseHome.dismiss();
		}

		if (mPopupCourseTools != null) {
			mPopupCourseTools.dismiss();
		}

		if (mPopupUnits != null) {
			mPopupUnits.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The returned object comes back through getLastCustomNonConfigurationInstance in the next
		// instance's onCreate and onStart. Callbacks travel with it so an in-flight load can be
		// rebound.
		final OrientationVo orientationVo = new OrientationVo();
		orientationVo.setSelectedButton(mSelectedButton);
		orientationVo.setSelectedScreen(mScreens);
		orientationVo.setUnitLoading(isUnitLoading);
		orientationVo.setmUnitItems(mUnits);
		orientationVo.setCallBack(mCallback);
		orientationVo.setFailureTask(mFailureTask);
		orientationVo.setPopupSelectedPosition(mpopupSelectedPosition);

		// The popup codes are set only when all three popups exist. Otherwise they keep the int
		// default 0, and nothing is reopened after rotation.
		if (mPopupCourseTools != null && mPopupCourseHome != null && mPopupUnits != null) {
			if (mAdapterCourseTools.getFlag()) {
				orientationVo.setPopupSelectedFlag(1);
			} else if (mAdapterCourseHome.getFlag()) {
				orientationVo.setPopupSelectedFlag(2);
			} else if (mAdapterUnits.getFlag()) {
				orientationVo.setPopupSelectedFlag(3);
			} else {
				orientationVo.setPopupSelectedFlag(0);
			}

			if (mPopupCourseTools.isShowing()) {
				Logger.i(TAG, "------ onRetainCustomNonConfigurationInstance popupCourseTools");
				orientationVo.setPopShownId(1);
			} else if (mPopupCourseHome.isShowing()) {
				Logger.i(TAG, "------ onRetainCustomNonConfigurationInstance popupCourseHome");
				orientationVo.setPopShownId(2);
			} else if (mPopupUnits.isShowing()) {
				Logger.i(TAG, "------ onRetainCustomNonConfigurationInstance popupUnits");
				orientationVo.setPopShownId(3);
			} else {
				Logger.i(TAG, "------ onRetainCustomNonConfigurationInstance Nothing");
				orientationVo.setPopShownId(0);
			}
		}
		return orientationVo;
	}

	/**
	 * Method to get the current orientation of the screen.
	 * 
	 * @return the current orientation in <code>Int</code>
	 * @see {@link android.content.pm.ActivityInfo} - For list of the
	 *      orientations available.
	 */
	public int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	private void showErrorDialog(String errTitle, String errMsg, boolean goHome) {
		Logger.i(TAG, "showErrorDialog");
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setGoHome(goHome);
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// A previous dialog under the same tag is removed in the same transaction as the new one
		// is shown.
		final Fragment prev = getSupportFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, "errdialog");
	}

	private void showTwoButtonErrorDialog() {
		Logger.i(TAG, "showErrorDialog");
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(getResources().getString(R.string.alert));
		mErrDialog.setMessage(getResources().getString(R.string.exitmsg));
		// The buttontwo type asks ErrorDialogFragment for its two-button layout, used here for the
		// exit prompt.
		mErrDialog.setType("buttontwo");

		// The exit prompt uses the tag "dialog", separate from the "errdialog" tag used for
		// errors.
		final Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, "dialog");
	}

	/**
	 * Static, so it holds no implicit reference to a destroyed activity. It survives rotation
	 * inside OrientationVo and is re-pointed through setUiBridge.
	 */
	static class CallbackClass implements Callback {
		private MyClassesActivity uiBridge;

		/**
		 * Will indicate whether the unit items have finished loading or not.
		 */
		private boolean finished = false;

		@Override
		public void setInfo(AutogenousObject[] response) {
			Logger.i(TAG, "UnitItem End=======> " + System.currentTimeMillis() / 1000);

			if (uiBridge != null) {
				// No results are delivered to an activity that is finishing, nor from a load the
				// user left (no load is running, or the activity holds another load's callback).
				if (!uiBridge.isFinishing() && isUnitLoading && uiBridge.mCallback == this) {
					List<UnitItem> unitItems = null;
					Logger.i(TAG, "Response array length ====> " + (response != null ? response.length : 0)
							+ "response--->" + response);
					// Only the first element's type is checked. The cast applies to the array
					// object, so it succeeds only when the array was created as UnitItem[].
					if (response != null && response.length > 0 && response[0] instanceof UnitItem) {
						Logger.i(TAG, "**** Unit end ****");
						final UnitItem[] unitItemArr = (UnitItem[]) response;
						unitItems = new ArrayList<UnitItem>();
						if (unitItemArr != null) {
							unitItems.addAll(Arrays.asList(unitItemArr));
						}
					}
					// An empty or non-unit response passes null, which ends loading with the
					// no-units alert.
					uiBridge.onFinishUnitItemsRetriveTask(unitItems);
				}
			}
		}

		public MyClassesActivity getUiBridge() {
			return uiBridge;
		}

		/**
		 * Sets the activity that receives the unit items. If loading has
		 * already finished, the stored units are handed over at once.
		 * 
		 * @param uiBridge
		 *            the activity to notify.
		 */
		public void setUiBridge(MyClassesActivity uiBridge) {
			// A null argument is ignored, and the previous activity stays bound.
			if (uiBridge != null) {
				this.uiBridge = uiBridge;
				if (this.finished) {
					this.uiBridge.onFinishUnitItemsRetriveTask(mUnits);
				}
			}
		}

		/**
		 * Returns whether the unit items have finished loading or not.
		 * 
		 * @return true if loading completed, false if not finished yet.
		 */
		public boolean isFinished() {
			return finished;
		}

		/**
		 * Use Method to set whether loading is completed or not.
		 * 
		 * @param finished
		 *            the boolean value to set.
		 */
		public void setFinished(boolean finished) {
			this.finished = finished;
		}
	}

	/**
	 * The failure counterpart of CallbackClass. It is also static and retained across rotation,
	 * then rebound with setActivity.
	 */
	static class FailureTask implements Callback {
		private MyClassesActivity activity;

		public void setActivity(MyClassesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void setInfo(AutogenousObject[] failure) {
			// Only the first element is looked at, and only a FailureMessage raises an alert; a
			// load the user left (no load is running, or the activity holds another load's task)
			// reports nothing.
			if (failure != null && failure.length > 0 && activity != null && !activity.isFinishing()
					&& isUnitLoading && activity.mFailureTask == this) {
				if (failure[0] instanceof FailureMessage) {
					final FailureMessage message = (FailureMessage) failure[0];
					// The alert text comes from the FailureMessage's toString.
					activity.displayAlertDialog(message.toString());
				}
			}
		}
	}

	/**
	 * A plain holder carrying one activity's state to its recreated successor. It is built only in
	 * onRetainCustomNonConfigurationInstance and read in onCreate and onStart.
	 */
	private static class OrientationVo {
		private CustomButtons selectedButton;
		private Screens selectedScreen;
		private List<UnitItem> mUnitItems;
		private boolean isUnitLoading;
		private CallbackClass callBack;
		private FailureTask failureTask;
		/**
		 * popShownId and popupSelectedFlag use the codes 1 for Course Tools, 2 for Course Home and
		 * 3 for Units, with 0 for none.
		 */
		private int popShownId;
		private int popupSelectedPosition;
		private int popupSelectedFlag;

		public void setSelectedButton(CustomButtons selectedButton) {
			this.selectedButton = selectedButton;
		}

		public CustomButtons getSelectedButton() {
			return selectedButton;
		}

		public void setSelectedScreen(Screens selectedScreen) {
			this.selectedScreen = selectedScreen;
		}

		public Screens getSelectedScreen() {
			return selectedScreen;
		}

		public void setUnitLoading(boolean isUnitLoading) {
			this.isUnitLoading = isUnitLoading;
		}

		public boolean isUnitLoading() {
			return isUnitLoading;
		}

		public void setmUnitItems(List<UnitItem> mUnitItems) {
			this.mUnitItems = mUnitItems;
		}

		public List<UnitItem> getmUnitItems() {
			return mUnitItems;
		}

		public void setCallBack(CallbackClass callBack) {
			this.callBack = callBack;
		}

		public CallbackClass getCallBack() {
			return callBack;
		}

		public void setFailureTask(FailureTask failureTask) {
			this.failureTask = failureTask;
		}

		public FailureTask getFailureTask() {
			return failureTask;
		}

		public void setPopShownId(int popShownId) {
			this.popShownId = popShownId;
		}

		public int getPopShownId() {
			return popShownId;
		}

		public void setPopupSelectedPosition(int popupSelectedPosition) {
			this.popupSelectedPosition = popupSelectedPosition;
		}

		public int getPopupSelectedPosition() {
			return popupSelectedPosition;
		}

		public void setPopupSelectedFlag(int popupSelectedFlag) {
			this.popupSelectedFlag = popupSelectedFlag;
		}

		public int getPopupSelectedFlag() {
			return popupSelectedFlag;
		}
	}
}
