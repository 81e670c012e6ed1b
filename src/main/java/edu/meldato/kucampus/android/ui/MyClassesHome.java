/*
 * Runs a fragment that shows a filtered message list beside a list of class sections, both loaded
 * from the server. onActivityCreated shows both spinners and starts the message fetch. MessageTask
 * stores the messages and then starts the class schedule fetch, and ClassScheduleTask flattens the
 * sections and calls displayUI, which binds both lists and hides the spinners. Four toggle buttons
 * set the selection flags read by getCategorywiseMessages; setSelectedButton changes flags and
 * backgrounds, and notifyList re-filters. Fetch failures go through FailureTask or
 * displayAlertDialog to a tagged error dialog. The static isLoading is shared by every instance.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.ClassSchedule;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.ui.adapter.ClassScheduleAdapter;
import edu.meldato.kucampus.android.ui.adapter.MessageListAdapter;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyClassesHome extends Fragment {

	/**
	 * Orientation captured in onCreate; onActivityCreated compares it with the current one to
	 * choose between a fresh load and restoring an already loaded view.
	 */
	private int orientation;
	private ListView mMessageListView = null;
	private MessageListAdapter mMessageListAdapter = null;
	private ClassScheduleAdapter mClassScheduleAdapter = null;
	private Button mAll = null;
	private Button mNotifications = null;
	private Button mAppointments = null;
	private Button mAlerts = null;
	private List<Message> mMessageList = null;
	private List<Section> mClassScheduleList = null;
	private int mMessageListSize = 0;
	private ListView mClassScheduleListView = null;
	private ImageView mClassDescProgressBar = null;
	private AnimationDrawable mClassDescProgressBarAnimation = null;
	private ImageView mMessagesProgressBar = null;
	private AnimationDrawable mMessagesProgressBarAnimation = null;
	private LinearLayout mClassScheduleUpArrow = null;
	private LinearLayout mClassScheduleDownArrow = null;
	private MessageTask mMessageTask = null;
	private FailureTask mFailureTask = null;
	private ClassScheduleTask mClassScheduleTask = null;
	/**
	 * The four selection flags drive both the button backgrounds and the message filter. Selecting
	 * All clears the other three, and selecting any category clears All, but several categories
	 * can be selected together.
	 */
	private boolean mIsBtnAllSelected = false;
	private boolean mIsBtnNotifSelected = false;
	private boolean mIsBtnAlertSelected = false;
	private boolean mIsBtnAppointSelected = false;
	private ErrorDialogFragment mErrDialog = null;
	/**
	 * Static, so it is shared by all instances. Each show method sets it to true and each hide
	 * method sets it to false. onActivityCreated reads it to decide whether to show spinners again
	 * or to rebind data already loaded.
	 */
	public static boolean isLoading;
	private final String TAG = MyClassesHome.class.getCanonicalName();
	private final String OTAG = "Orientation : " + TAG;
	int popUpPosition = 0;

	@Override
	public void onAttach(Activity activity) {

		Logger.i(OTAG, "***********onAttach***********");
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.i(TAG, "***********onCreate***********");
		// Reading the orientation here and again in onActivityCreated means a newly created
		// instance always sees the two values equal and takes the fresh-load branch.
		orientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.i(TAG, "***********onCreateView***********");
		View homeLayout = inflater.inflate(R.layout.myclasses_home, container,
				false);
		mMessageListView = (ListView) homeLayout
				.findViewById(R.id.lstHomeMessages);
		mClassScheduleListView = (ListView) homeLayout
				.findViewById(R.id.lstHomeClassSchedule);
		mAll = (Button) homeLayout.findViewById(R.id.btnHomeAll);
		mNotifications = (Button) homeLayout.findViewById(R.id.btnHomeNtfcn);
		mAppointments = (Button) homeLayout.findViewById(R.id.btnHomeAppntmnts);
		mAlerts = (Button) homeLayout.findViewById(R.id.btnHomeAlrts);
		mMessagesProgressBar = (ImageView) homeLayout
				.findViewById(R.id.prgHomeMessages);
		// The prg_bar_small resource must inflate to an AnimationDrawable, because the cast below
		// depends on it.
		mMessagesProgressBar.setBackgroundDrawable((getActivity()
				.getApplicationContext().getResources()
				.getDrawable(R.drawable.prg_bar_small)));
		mMessagesProgressBarAnimation = (AnimationDrawable) mMessagesProgressBar
				.getBackground();
		mClassDescProgressBar = (ImageView) homeLayout
				.findViewById(R.id.prgHomeClassSchedule);
		mClassDescProgressBar.setBackgroundDrawable((getActivity()
				.getApplicationContext().getResources()
				.getDrawable(R.drawable.prg_bar_small)));
		mClassDescProgressBarAnimation = (AnimationDrawable) mClassDescProgressBar
				.getBackground();
		ViewOnClickListener viewOnClickListener = new ViewOnClickListener();
		mAll.setOnClickListener(viewOnClickListener);
		mNotifications.setOnClickListener(viewOnClickListener);
		mAppointments.setOnClickListener(viewOnClickListener);
		mAlerts.setOnClickListener(viewOnClickListener);
		mClassScheduleUpArrow = (LinearLayout) homeLayout
				.findViewById(R.id.lytClsSchUpArrow);
		mClassScheduleDownArrow = (LinearLayout) homeLayout
				.findViewById(R.id.lytClsSchDownArrow);
		// The three callbacks are created and given this fragment before onActivityCreated starts
		// any fetch. Their methods use homeActivity and the outer mMessageTask, mFailureTask and
		// mClassScheduleTask fields, so they must not run before this point.
		mMessageTask = new MessageTask();
		mMessageTask.setActivity(this);
		mFailureTask = new FailureTask();
		mFailureTask.setActivity(this);
		mClassScheduleTask = new ClassScheduleTask();
		mClassScheduleTask.setActivity(this);
		return homeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG,
				"Condition=======> "
						+ orientation
						+ getActivity().getResources().getConfiguration().orientation);
		// Equal only when onCreate ran for the current orientation. A different value means this
		// same object received a new view after rotation, so stored flags and lists are reused
		// instead of fetched again.
		if (orientation == getActivity().getResources().getConfiguration().orientation) {
			// The default filter is All. Only the message fetch starts here; the class schedule
			// fetch is chained from MessageTask.setInfo.
			mIsBtnAllSelected = true;
			showMessagesDialog();
			showClassSchDialog();
			mMessageTask.executeMessageService();
		} else {
			orientation = getActivity().getResources().getConfiguration().orientation;
			// Each flag is cleared before setSelectedButton because that method toggles. With the
			// flag false, the method selects the button again and applies the drawable for the new
			// orientation. All is handled last, and selecting it clears the other three flags.
			if (mIsBtnAppointSelected) {
				mIsBtnAppointSelected = false;
				setSelectedButton(mAppointments);
			}
			if (mIsBtnNotifSelected) {
				mIsBtnNotifSelected = false;
				setSelectedButton(mNotifications);
			}
			if (mIsBtnAlertSelected) {
				mIsBtnAlertSelected = false;
				setSelectedButton(mAlerts);
			}
			if (mIsBtnAllSelected) {
				mIsBtnAllSelected = false;
				setSelectedButton(mAll);
			}
			// isLoading set to true means a fetch started before rotation has not yet reached
			// displayUI, so only the spinners are shown again. Otherwise the already fetched lists
			// are bound to the new views.
			if (isLoading) {
				// Update all the UI components to display progress bar
				showMessagesDialog();
				showClassSchDialog();
			} else {
				hideMessagesDialog();
				hideClassSchDialog();
				displayUI();
			}
		}

	}

	/**
	 * Display the messages progress indicator
	 * 
	 * 
	 */
	private void showMessagesDialog() {
		mMessagesProgressBar.setVisibility(View.VISIBLE);
		// The animation start is posted to the view's queue, so it runs on the UI thread after the
		// current pass rather than inside this call.
		mMessagesProgressBar.post(new Runnable() {

			@Override
			public void run() {
				mMessagesProgressBarAnimation.start();
			}
		});

		// The filter buttons stay disabled until a hide method runs, so the filter cannot change
		// while data is loading.
		mAll.setClickable(false);
		mNotifications.setClickable(false);
		mAppointments.setClickable(false);
		mAlerts.setClickable(false);
		isLoading = true;

	}

	/**
	 * Hide the messages progress indicator
	 * 
	 * 
	 */
	private void hideMessagesDialog() {
		mMessagesProgressBar.setVisibility(View.GONE);
		mMessagesProgressBar.post(new Runnable() {

			@Override
			public void run() {
				mMessagesProgressBarAnimation.stop();
			}
		});
		mAll.setClickable(true);
		mNotifications.setClickable(true);
		mAppointments.setClickable(true);
		mAlerts.setClickable(true);
		isLoading = false;
	}

	private void showClassSchDialog() {
		mClassDescProgressBar.setVisibility(View.VISIBLE);
		mClassDescProgressBar.post(new Runnable() {

			@Override
			public void run() {
				mClassDescProgressBarAnimation.start();
			}
		});
		mAll.setClickable(false);
		mNotifications.setClickable(false);
		mAppointments.setClickable(false);
		mAlerts.setClickable(false);
		isLoading = true;
	}

	private void hideClassSchDialog() {
		mClassDescProgressBar.setVisibility(View.GONE);
		mClassDescProgressBar.post(new Runnable() {

			@Override
			public void run() {
				mClassDescProgressBarAnimation.stop();

			}
		});
		mAll.setClickable(true);
		mNotifications.setClickable(true);
		mAppointments.setClickable(true);
		mAlerts.setClickable(true);
		isLoading = false;
	}

	/**
	 * Toggles the tapped button, choosing portrait drawables when orientation is portrait and
	 * landscape drawables for any other value. For example, with All selected, tapping Alerts sets
	 * Alerts to true and All to false. Tapping Alerts again leaves nothing selected, and the
	 * filter then returns an empty list.
	 */
	private void setSelectedButton(View view) {

		switch (view.getId()) {
		case R.id.btnHomeAll:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsBtnAllSelected) {
					mAll.setBackgroundResource(R.drawable.all_normalbtn);
					mIsBtnAllSelected = false;
				} else {
					mAll.setBackgroundResource(R.drawable.all_selectedbtn);
					mIsBtnAllSelected = true;
					mIsBtnAlertSelected = false;
					mIsBtnAppointSelected = false;
					mIsBtnNotifSelected = false;
				}
				// The category backgrounds are reset whether All was just selected or just
				// deselected. The category flags are cleared only when All is selected.
				mNotifications
						.setBackgroundResource(R.drawable.notifications_normalbtn);
				mAppointments
						.setBackgroundResource(R.drawable.appointments_normalbtn);
				mAlerts.setBackgroundResource(R.drawable.alerts_normalbtn);
			} else {
				if (mIsBtnAllSelected) {
					mAll.setBackgroundResource(R.drawable.all_button_normal_land);
					mIsBtnAllSelected = false;
				} else {
					mAll.setBackgroundResource(R.drawable.all_button_selected_land);
					mIsBtnAllSelected = true;
					mIsBtnAlertSelected = false;
					mIsBtnAppointSelected = false;
					mIsBtnNotifSelected = false;
				}
				mNotifications
						.setBackgroundResource(R.drawable.notification_button_normal_land);
				mAppointments
						.setBackgroundResource(R.drawable.appointments_button_normal_land);
				mAlerts.setBackgroundResource(R.drawable.alerts_button_normal_land);
			}

			break;
		case R.id.btnHomeNtfcn:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsBtnNotifSelected) {
					mNotifications
							.setBackgroundResource(R.drawable.notifications_normalbtn);
					mIsBtnNotifSelected = false;
				} else {
					mNotifications
							.setBackgroundResource(R.drawable.notifications_selectedbtn);
					mIsBtnNotifSelected = true;
				}
				// Any category tap deselects All and leaves the other category flags as they are.
				mIsBtnAllSelected = false;
				mAll.setBackgroundResource(R.drawable.all_normalbtn);
			} else {
				if (mIsBtnNotifSelected) {
					mNotifications
							.setBackgroundResource(R.drawable.notification_button_normal_land);
					mIsBtnNotifSelected = false;
				} else {
					mNotifications
							.setBackgroundResource(R.drawable.notification_button_selected_land);
					mIsBtnNotifSelected = true;
				}
				mIsBtnAllSelected = false;
				mAll.setBackgroundResource(R.drawable.all_button_normal_land);
			}

			break;
		case R.id.btnHomeAppntmnts:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsBtnAppointSelected) {
					mAppointments
							.setBackgroundResource(R.drawable.appointments_normalbtn);
					mIsBtnAppointSelected = false;
				} else {
					mAppointments
							.setBackgroundResource(R.drawable.appointments_selectedbtn);
					mIsBtnAppointSelected = true;
				}
				mAll.setBackgroundResource(R.drawable.all_normalbtn);
				mIsBtnAllSelected = false;
			} else {
				if (mIsBtnAppointSelected) {
					mAppointments
							.setBackgroundResource(R.drawable.appointments_button_normal_land);
					mIsBtnAppointSelected = false;
				} else {
					mAppointments
							.setBackgroundResource(R.drawable.appointments_button_selected_land);
					mIsBtnAppointSelected = true;
				}
				mAll.setBackgroundResource(R.drawable.all_button_normal_land);
				mIsBtnAllSelected = false;
			}

			break;
		case R.id.btnHomeAlrts:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsBtnAlertSelected) {
					mAlerts.setBackgroundResource(R.drawable.alerts_normalbtn);
					mIsBtnAlertSelected = false;
				} else {
					mAlerts.setBackgroundResource(R.drawable.alerts_selectedbtn);
					mIsBtnAlertSelected = true;
				}
				mAll.setBackgroundResource(R.drawable.all_normalbtn);
				mIsBtnAllSelected = false;
			} else {
				if (mIsBtnAlertSelected) {
					mAlerts.setBackgroundResource(R.drawable.alerts_button_normal_land);
					mIsBtnAlertSelected = false;
				} else {
					mAlerts.setBackgroundResource(R.drawable.alerts_button_selected_land);
					mIsBtnAlertSelected = true;
				}
				mAll.setBackgroundResource(R.drawable.all_button_normal_land);
				mIsBtnAllSelected = false;
			}

			break;
		}
	}

	/**
	 * Re-filters the stored messages with the current flags. The adapter is created only if
	 * displayMessages never built one, for example when no messages were returned. Otherwise the
	 * existing adapter gets the new list.
	 */
	private void notifyList() {
		List<Message> filteredMsgList = getCategorywiseMessages(mMessageList);
		if (mMessageListAdapter == null) {
			mMessageListAdapter = new MessageListAdapter(getActivity(),
					filteredMsgList, mMessageListView, true);
		}
		mMessageListAdapter.setMessageList(filteredMsgList);
		mMessageListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns a new list and never null. With All selected every message is copied in order.
	 * Otherwise a message is kept when its category matches a selected flag, compared ignoring
	 * case. For example, with Notifications and Alerts selected, the categories [Notifications,
	 * Appointments, ALERTS] give two results. A null or empty input, or no flag set, gives an
	 * empty list.
	 */
	private List<Message> getCategorywiseMessages(List<Message> messageList) {

		List<Message> resultList = new ArrayList<Message>();
		Logger.i(TAG, "all:::" + mIsBtnAllSelected + "appoint::::"
				+ mIsBtnAppointSelected + "notif:::" + mIsBtnNotifSelected
				+ "Alert :::::" + mIsBtnAlertSelected);
		if (messageList != null && messageList.size() > 0) {
			for (Message message : messageList) {
				if (mIsBtnAllSelected) {
					resultList.add(message);
				} else {
					if (mIsBtnNotifSelected
							&& message.category
									.equalsIgnoreCase("Notifications")) {
						resultList.add(message);
					}
					if (mIsBtnAppointSelected
							&& message.category
									.equalsIgnoreCase("Appointments")) {
						resultList.add(message);
					}
					if (mIsBtnAlertSelected
							&& message.category
									.equalsIgnoreCase("Alerts")) {
						resultList.add(message);
					}
				}
			}

		}

		return resultList;

	}

	/**
	 * Method to display alert dialog box according to the given title and data
	 * to display
	 * 
	 * @param title
	 * @param dataToToDisplay
	 */
	private void displayAlertDialog(final String title,
			final String dataToToDisplay) {

		// Wrapped in runOnUiThread so it can be called from any thread. It stops both spinners
		// but, unlike the hide methods, leaves the filter buttons unclickable and isLoading
		// unchanged.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mMessagesProgressBar.setVisibility(View.GONE);
				mMessagesProgressBar.post(new Runnable() {

					@Override
					public void run() {
						mMessagesProgressBarAnimation.stop();
					}
				});
				mClassDescProgressBar.setVisibility(View.GONE);
				mClassDescProgressBar.post(new Runnable() {

					@Override
					public void run() {
						mClassDescProgressBarAnimation.stop();
					}
				});
				showErrorDialog(title, dataToToDisplay);
			}
		});
	}

	/**
	 * Any dialog already shown under the "errdialog" tag is removed in the same transaction before
	 * the new one is added, so only one error dialog is on screen. DialogFragment.show commits the
	 * transaction, and the back-stack entry lets Back dismiss it.
	 */
	private void showErrorDialog(String errTitle, String errMsg) {

		Logger.i(TAG, "showErrorDialog");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack("errdialog");
		mErrDialog.show(ft, "errdialog");
	}

	/**
	 * Method to update the UI
	 */
	private synchronized void displayUI() {

		displayMessages(mMessageList);
		displayClassSchedule(mClassScheduleList);
	}

	/**
	 * Displays all the messages
	 * 
	 * @param messageList
	 * 
	 */

	public void displayMessages(List<Message> messageList) {
		Logger.i(TAG, "displayMessages :: started");
		// An empty or null list skips building an adapter, so any earlier adapter, or null, is
		// bound. The empty view then shows when the adapter has no rows. DataStore.messages keeps
		// the full unfiltered list.
		if (messageList != null && messageList.size() > 0) {
			DataStore.messages = messageList;
			mMessageListSize = messageList.size();
			Logger.i(TAG, "Total number of messages : " + mMessageListSize);
			mMessageListAdapter = new MessageListAdapter(getActivity(),
					getCategorywiseMessages(messageList), mMessageListView,
					true);
		}
		hideMessagesDialog();
		// The empty view is looked up in the host activity's hierarchy, not in this fragment's
		// layout.
		mMessageListView.setEmptyView(getActivity().findViewById(
				android.R.id.empty));
		mMessageListView.setAdapter(mMessageListAdapter);
		Logger.i(TAG, "displayMessages :: ended");

	}

	/**
	 * Displays all the class schedule
	 * 
	 * @param classSchedule
	 * 
	 */
	public void displayClassSchedule(List<Section> classSchedule) {

		Logger.i(TAG, "displayClassSchedule :: started");
		// The parameter only decides whether a new adapter is built. The adapter and the logged
		// count both read mClassScheduleList, which displayUI passes here anyway. The cast
		// requires the host activity to be a MyClassesActivity.
		if (classSchedule != null && classSchedule.size() > 0) {
			Logger.i(TAG, "Total number of Classes : "
					+ mClassScheduleList.size());
			mClassScheduleAdapter = new ClassScheduleAdapter(
					(MyClassesActivity) getActivity(), mClassScheduleList);
		}
		hideClassSchDialog();
		mClassScheduleListView
				.setEmptyView(getActivity().findViewById(
						R.id.txtMyclassesEmptyclasses));
		mClassScheduleListView.setAdapter(mClassScheduleAdapter);
		// The scroll arrows are shown after every display, including when the list is empty.
		mClassScheduleUpArrow.setVisibility(View.VISIBLE);
		mClassScheduleDownArrow.setVisibility(View.VISIBLE);
		Logger.i(TAG, "displayClassSchedule :: ended");
	}

	/**
	 * Callback to fetch message data from the server
	 * 
	 * 
	 */
	private class MessageTask implements Callback {

		/**
		 * Set through setActivity in onCreateView; it is the fragment whose dialogs and display
		 * methods the callbacks use.
		 */
		private MyClassesHome homeActivity;

		public void setActivity(MyClassesHome activity) {
			this.homeActivity = activity;
		}

		/**
		 * Method to request the server to fetch message data
		 */
		public void executeMessageService() {
			try {
				// Without a network connection the fetch is not attempted and a connection
				// failure dialog is shown instead.
				if (NetworkManager.isWifiAvailable(getActivity())) {
					Message message = new Message();
					Logger.i(TAG, "MessageTask Start=====> "
							+ (System.currentTimeMillis() / 1000));
					// list() returns at once. The fetched array later arrives in setInfo on
					// mMessageTask, and a failure goes to mFailureTask.
					AsynchronousLinkedList list = message.list();
					list.callAfterFetch(mMessageTask);
					list.callAfterFailure(mFailureTask);
				} else {
					homeActivity.displayAlertDialog(
							getResources().getString(R.string.connectionfail),
							Html.fromHtml(
									getActivity().getString(
											R.string.internetwarningmsg))
									.toString());

				}
			} catch (Exception e) {
				Logger.i(TAG, "Exception in message service call");
				homeActivity.displayAlertDialog(
						getResources().getString(R.string.alert),
						"Unable to process data");
			}

		}

		/**
		 * Callback method
		 */
		@Override
		public void setInfo(AutogenousObject[] messages) {
			Logger.i(TAG, "MessageTask End=====> "
					+ (System.currentTimeMillis() / 1000));
			// A null activity means the fragment is detached, and the result is dropped without a
			// dialog.
			if (getActivity() != null) {
				try {
					// The cast succeeds only if the runtime array type is Message[], not just an
					// array whose first element is a Message. Arrays.asList wraps the array in a
					// fixed-size list.
					if (messages.length > 0 && messages[0] instanceof Message) {
						Message[] messageArray = (Message[]) messages;
						mMessageList = Arrays.asList(messageArray);

					} else {
						mMessageList = new ArrayList<Message>();
					}

					// The schedule fetch starts only after messages arrive, so a failed message
					// fetch never requests the schedule.
					mClassScheduleTask.executeClassScheduleService();

				} catch (Exception e) {
					Logger.i(TAG, "Exception in display Messages method");
					homeActivity.displayAlertDialog(
							getResources().getString(R.string.alert),
							"Unable to process data");
				}

			}

		}

	}

	/**
	 * Callback to fetch class schedule data from the server
	 * 
	 * 
	 */
	private class ClassScheduleTask implements Callback {

		private MyClassesHome homeActivity;

		public void setActivity(MyClassesHome activity) {
			this.homeActivity = activity;
		}

		/**
		 * Method to request the server to fetch class schedule data
		 */
		public void executeClassScheduleService() {

			try {
				if (NetworkManager.isWifiAvailable(getActivity()
						.getApplicationContext())) {
					ClassSchedule classSchedule = new ClassSchedule();
					Logger.i(TAG, "ClassScheduleTask Start=====> "
							+ (System.currentTimeMillis() / 1000));
					// As with messages, the result arrives later in setInfo on mClassScheduleTask,
					// and failures go to mFailureTask.
					AsynchronousLinkedList asyncList = classSchedule.list();
					asyncList.callAfterFetch(mClassScheduleTask);
					asyncList.callAfterFailure(mFailureTask);
				} else {
					homeActivity
							.displayAlertDialog(
									getResources().getString(
											R.string.connectionfail),
									Html.fromHtml(
											getActivity().getString(
													R.string.internetwarningmsg))
											.toString());

				}
			} catch (Exception e) {
				Logger.i(TAG,
						"Exception in class schedule service call");
				homeActivity.displayAlertDialog(
						getResources().getString(R.string.alert),
						"Unable to process data");

			}

		}

		/**
		 * Callback method
		 */
		@Override
		public void setInfo(AutogenousObject[] classSchedule) {
			Logger.i(TAG,
					"ClassScheduleTask End=====> "
							+ (System.currentTimeMillis() / 1000)
							+ " isVisible==> " + isVisible());
			// Unlike the message callback, this one also requires the fragment to be added. A
			// result that arrives while it is hidden is still shown; one for a home that was replaced
			// is dropped.
			if (getActivity() != null && isAdded()) {

				try {
					// Sections from every schedule are flattened in order into one list. For
					// example, schedules holding 3 and 1 sections give 4 rows.
					if (classSchedule.length > 0
							&& classSchedule[0] instanceof ClassSchedule)
					{
						ClassSchedule[] classDescArray = (ClassSchedule[]) classSchedule;
						List<Section> classList = new ArrayList<Section>();
						for (ClassSchedule cSchedule : classDescArray) {
							for (Section cSection : cSchedule.sections) {
								classList.add(cSection);
							}
						}
						mClassScheduleList = classList;
					} else {
						mClassScheduleList = new ArrayList<Section>();
					}

					// Both lists are now set, so displayUI can bind both and hide both spinners.
					homeActivity.displayUI();
				} catch (Exception e) {
					Logger.i(TAG,
							"Exception in display Class Schedule method");
					homeActivity.displayAlertDialog(getResources().getString(R.string.alert),
											"Unable to process data");

				}

			}

		}

	}

	/**
	 * Callback to report failure data
	 * 
	 * 
	 */
	private static class FailureTask implements Callback {

		private MyClassesHome homeActivity;

		public void setActivity(MyClassesHome activity) {
			this.homeActivity = activity;
		}

		/**
		 * Callback method
		 */
		@Override
		public void setInfo(AutogenousObject[] failure) {

			// A failure whose first element is not a FailureMessage, or that arrives for a home
			// that was replaced, is ignored. The spinners are then left running.
			if (failure != null && failure.length > 0
					&& failure[0] instanceof FailureMessage) {

				if (homeActivity != null && homeActivity.isAdded()) {
					// Only the first element is read, and its toString text becomes the dialog
					// body.
					FailureMessage message = (FailureMessage) failure[0];
					homeActivity.displayAlertDialog(homeActivity.getResources()
							.getString(R.string.alert), message.toString());

				}
			}

		}

	}

	/**
	 * One listener is shared by all four buttons. It updates the flags and backgrounds first, then
	 * re-filters with the new flags.
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			setSelectedButton(view);
			notifyList();

		}

	}

	@Override
	public void onDetach() {
		// Clearing each background drawable's callback detaches the drawable from its view, so the
		// animation no longer invalidates that view.
		if (mMessagesProgressBar != null) {
			
		if(mMessagesProgressBar.getBackground() != null){
		mMessagesProgressBar.getBackground().setCallback(null);
		}
		
		}
		if (mClassDescProgressBar != null) {
		if(mClassDescProgressBar.getBackground() != null){
			mClassDescProgressBar.getBackground().setCallback(null);
		}
	    }
		super.onDetach();
		
	}

	
	
}
