package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.ForumPost;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.model.Token;
import edu.meldato.kucampus.android.model.UnitItem;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;
import edu.meldato.kucampus.android.ui.adapter.UnitsForumAdapter;
import edu.meldato.kucampus.android.ui.component.CustomPopUp;
import edu.meldato.kucampus.android.ui.component.CustomPopUpCallBack;
import edu.meldato.kucampus.android.ui.component.WebviewComponent;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyClassesUnitsForum extends Fragment implements
		CustomPopUpCallBack {

	/**
	 * Static so the loading flag outlives the fragment instance on rotation. loadAnimation and
	 * showThreadView set it and only stopAnimation clears it. onActivityCreated reads it to choose
	 * between resuming the spinner and showing loaded content.
	 */
	public static boolean isForumListLoading = false;
	private Context mContext = null; // Application context
	private ListView mUnitsForumListView = null; // Handle to forum post list view
	private UnitsForumAdapter mUnitsForumAdapter = null; // Handle to forum post
															// adapter

	private static int mSelectedSubUnit = -1; // -1 indicates it's
											// the unit home
	private UnitItem mUnitItem = null; // Selected unit item
	private Section mSection = null; // Handle to section

	private ForumTask mForumTask = null; // Forum task
	private TokenTask mTokenTask = null; // Token task
	private ImageView mForumDropDown = null; // Handle to forum link drop down
	private CustomPopUp popupSubUnits = null; // Handle to unit drop down list
												// view
	private CustomPopAdapter popupAdapter = null; // Handle to popup adapter
	private TextView mForumTitle = null; // Handle to forum title text view
	private TextView mForumEmpty = null;
	private List<UnitItem> mSubUnitsList = null; // Handle to sub unit list
	private List<ForumPost> mForumPostList = null; // Handle to forum post
													// list
	private WebviewComponent mWebviewComponent = null;
	private ImageView mForumListProgressBar = null; // Handle to forum progress
													// bar
	private FrameLayout mFrameLayout = null;

	private AnimationDrawable mprogressbarAnimation; // Progress bar animation
	private String token = null; // Token value, set when token is fetched from
									// backend
	private String fullyQualifiedUrl = null;

	// Failure callback implementation
	private FailureTask mFailureTask = null;
	private final String TAG = MyClassesUnitsForum.class.getCanonicalName();
	/**
	 * Prefix for lifecycle log lines, which follow creation and rotation.
	 */
	private final String OTAG = "Orientation : " + TAG; // Orientation Log

	private ErrorDialogFragment mErrDialog = null; // Shown when a request fails

	/**
	 * Unit item is set as an instance variable inside course home screen
	 * controller fragment
	 * 
	 * @param item
	 */
	public void setUnitItem(UnitItem item) {
		mUnitItem = item;
	}

	/**
	 * Section item is set as an instance variable inside course home screen
	 * controller fragment
	 * 
	 * @param section
	 */
	public void setSection(Section section) {
		Logger.i(TAG, "mSection==> " + section);
		mSection = section;
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.i(OTAG, "--- onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Recorded before super.onCreate so onActivityCreated can compare it with the current
		// configuration and detect a rotation.
		mOrientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}

	private int mOrientation; // Orientation

	/**
	 * On create view is called when the fragment is instantiated
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView :: started");
		/*
		 * Inflate the layout for this fragment
		 */
		mContext = super.getActivity().getApplicationContext();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View forumView = inflater.inflate(R.layout.myclasses_units_forum,
				container, false);
		mForumDropDown = (ImageView) forumView
				.findViewById(R.id.imgMyClsUnitsForumMore);
		mForumTitle = (TextView) forumView
				.findViewById(R.id.txtMyClsUnitsForumTitle);
		mForumEmpty = (TextView) forumView.findViewById(android.R.id.empty);
		mWebviewComponent = (WebviewComponent) forumView
				.findViewById(R.id.webViewMyClsUnitsForum);
		mUnitsForumListView = (ListView) forumView
				.findViewById(R.id.lstMyClsUnitsForum);

		mForumListProgressBar = (ImageView) forumView
				.findViewById(R.id.prgMyClsUnitsForum);
		// The cast on the next line requires prg_bar_small to be an animation drawable. Any other
		// drawable throws ClassCastException here.
		mForumListProgressBar.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.prg_bar_small));
		mprogressbarAnimation = (AnimationDrawable) mForumListProgressBar
				.getBackground();

		mFrameLayout = (FrameLayout) forumView
				.findViewById(R.id.lytMyClsUnitsForum);
		mSubUnitsList = new ArrayList<UnitItem>();
		// The popup is anchored to the drop down image and reports choices back through
		// onCustomPopUpClick.
		popupSubUnits = new CustomPopUp(mContext, this, mForumDropDown, false,
				true);
		mFailureTask = new FailureTask();
		mFailureTask.setActivity(MyClassesUnitsForum.this);
		Logger.i(TAG, "onCreateView :: ended");

		return forumView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Logger.i(OTAG, "------------ onActivityCreated");

		super.onActivityCreated(savedInstanceState);

		// mOrientation is captured in onCreate, so equal values mean a normal creation: the
		// selection is reset to the unit home and data is fetched again. A different value means
		// the fragment was rebuilt after rotation, and the else branch redraws from the saved
		// state instead.
		if (mOrientation == getActivity().getResources().getConfiguration().orientation) { // Orientation
																						// not
																						// changed
			mSelectedSubUnit = -1;
			if (mUnitItem != null) {
				mForumListProgressBar.setVisibility(View.VISIBLE);
				setUnit(mUnitItem);
			}

		} else { // Handle orientation change
			mOrientation = getActivity().getResources().getConfiguration().orientation;

			/*------------------------------------------- Sub units list ------------------------------*/
			mSubUnitsList = Arrays.asList(mUnitItem.unitItems);
			// Stays true when the unit has no sub units, in which case the unit itself is shown
			// and the drop down is hidden.
			boolean isThreadWithoutSubUnit = true; // True indicates no sub
													// units are present
			if (mSubUnitsList != null && mSubUnitsList.size() != 0) { // 0 -
																		// Indicates
																		// no
																		// sub
																		// units
																		// have
																		// been
																		// set
																		// from
																		// backend

				List<String> subUnitName = new ArrayList<String>();
				for (UnitItem unit : mSubUnitsList) {
					subUnitName.add(unit.shortTitle);
				}

				if (subUnitName != null) {
					popupAdapter = new CustomPopAdapter(subUnitName, mContext);
					// The popup adapter is told the current choice so it reflects the selected sub
					// unit.
					popupAdapter.setSelectedPosition(mSelectedSubUnit);
					popupSubUnits.setListAdapter(popupAdapter);
				}

				isThreadWithoutSubUnit = false;
			}

			/*-------------------------------------------------------------------------*/

			
			mForumTitle.setText(mUnitItem.shortTitle);
			if (mUnitItem != null) {
				UnitItem subUnit = null;
				if (isThreadWithoutSubUnit == false) {
					Logger.i("TEST", "sub unit size is" + mSubUnitsList.size()
							+ "    and selected is " + mSelectedSubUnit);
					// With sub units present, -1 shows the fixed "Unit Home" title rather than a
					// sub unit title.
					if (mSelectedSubUnit == -1) {
						mForumTitle.setText("Unit Home");
					} else {
						mForumTitle
								.setText(mSubUnitsList.get(mSelectedSubUnit).shortTitle);
					}
					mForumDropDown.setVisibility(View.VISIBLE);
					mForumDropDown.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupSubUnits != null) {
								popupSubUnits.show();
							}

						}
					});
					if (mSelectedSubUnit == -1) {
						subUnit = mUnitItem;
					} else {
						subUnit = mUnitItem.unitItems[mSelectedSubUnit];
					}

				} else {
					mForumDropDown.setVisibility(View.GONE);
					subUnit = mUnitItem;

				}

				// Discussion threads load a post list. Anything else loads a web page, which needs
				// a token fetched first.
				if (subUnit.isDiscussionThread()) {
					mForumTask = new ForumTask(mSection, subUnit);
					mForumTask.setActivity(MyClassesUnitsForum.this);
					// No new request is started here. A pending request shows the spinner again;
					// otherwise the content already held in fields is shown.
					if (isForumListLoading) {
						loadAnimation(mForumListProgressBar);
					} else {
						displayForumPostList();
					}

				} else {
					mTokenTask = new TokenTask();
					fullyQualifiedUrl = subUnit.contentURL.fullyQualifiedUrl;
					mTokenTask.setActivity(MyClassesUnitsForum.this);
					if (isForumListLoading) {
						loadAnimation(mForumListProgressBar);
					} else {
						displayWebView();
					}
				}
			} else {
				mForumDropDown.setVisibility(View.GONE);
			}
			/*
			 * Making the forum drop down invisible when the unit name is "Course
			 * home"
			 */
			if (mUnitItem.shortTitle.equalsIgnoreCase("Course Home")) {

				mForumDropDown.setVisibility(View.GONE);
			} else if (!isThreadWithoutSubUnit) {
				mForumDropDown.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * This method will display list of forum posts
	 */
	private void displayForumPostList() {
		stopAnimation(mForumListProgressBar);
		mUnitsForumAdapter = new UnitsForumAdapter(getActivity(), mForumPostList);
		mUnitsForumListView.setVisibility(View.VISIBLE);
		// The empty view appears whenever the adapter has no rows.
		mUnitsForumListView.setEmptyView(mForumEmpty);
		mUnitsForumListView.setAdapter(mUnitsForumAdapter);
	}

	/**
	 * This method will display web view presentation when access token is
	 * available
	 */
	private void displayWebView() {
		 // The fixed prefix means this header value is never empty, so showWebComponentView always
		 // attaches the header.
		 showWebComponentView(fullyQualifiedUrl, "Access_Token access_token="
					+ token);
	}

	/**
	 * Set Unit Item
	 * 
	 * @param unitItem
	 */
	private void setUnit(UnitItem unitItem) {
		mUnitItem = unitItem;

		/*------------------------------------------ Sub units list ------------------------------*/
		mSubUnitsList = Arrays.asList(mUnitItem.unitItems);
		boolean isThreadWithoutSubUnit = true;
		if (mSubUnitsList != null && mSubUnitsList.size() != 0) {
			List<String> subUnitName = new ArrayList<String>();
			for (UnitItem unit : mSubUnitsList) {
				subUnitName.add(unit.shortTitle);
			}

			if (subUnitName != null) {
				popupAdapter = new CustomPopAdapter(subUnitName, mContext);
				popupAdapter.setSelectedPosition(mSelectedSubUnit);
				popupSubUnits.setListAdapter(popupAdapter);
			}

			isThreadWithoutSubUnit = false;
		}

		/*-------------------------------------------------------------------------*/

		setUi(isThreadWithoutSubUnit);
	}

	private void setUi(boolean isThreadWithoutSubUnit) {
		mForumTitle.setText(mUnitItem.shortTitle);
		if (mUnitItem != null) {
			UnitItem subUnit = null;
			if (isThreadWithoutSubUnit == false) {
				Logger.i("TEST", "sub unit size is" + mSubUnitsList.size()
						+ "    and selected is " + mSelectedSubUnit);
				if (mSelectedSubUnit == -1) {
					mForumTitle.setText("Unit Home");
				} else {
					mForumTitle
							.setText(mSubUnitsList.get(mSelectedSubUnit).shortTitle);
				}
				mForumDropDown.setVisibility(View.VISIBLE);
				mForumDropDown.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupSubUnits != null) {
							popupSubUnits.show();
						}

					}
				});
				if (mSelectedSubUnit == -1) {
					subUnit = mUnitItem;
				} else {
					subUnit = mUnitItem.unitItems[mSelectedSubUnit];
				}

			} else {
				mForumDropDown.setVisibility(View.GONE);
				subUnit = mUnitItem;

			}

			if (subUnit.isDiscussionThread()) {
				mForumTask = new ForumTask(mSection, subUnit);
				mForumTask.setActivity(MyClassesUnitsForum.this);
				showThreadView();
			} else {
				mTokenTask = new TokenTask();
				fullyQualifiedUrl = subUnit.contentURL.fullyQualifiedUrl;
				mTokenTask.setActivity(MyClassesUnitsForum.this);
				loadAnimation(mForumListProgressBar);
				mTokenTask.executeTokenService();
			}
		} else {
			mForumDropDown.setVisibility(View.GONE);
		}

		/*
		 * Making the forum drop down invisible when the unit name is " Course
		 * home"
		 */
		if (mUnitItem.shortTitle.equalsIgnoreCase("Course Home")) {
			mForumDropDown.setVisibility(View.GONE);
		} else if (!isThreadWithoutSubUnit) {
			mForumDropDown.setVisibility(View.VISIBLE);
		}
	}

	private void showThreadView() {
		isForumListLoading = true;
		mWebviewComponent.setVisibility(View.GONE);
		mFrameLayout.setVisibility(View.VISIBLE);
		mForumEmpty.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the list's place in the layout while the spinner runs.
		mUnitsForumListView.setVisibility(View.INVISIBLE);
		loadAnimation(mForumListProgressBar);
		mForumTask.executeForumPostService();
	}

	/**
	 * Load progress bar animation
	 * 
	 * @param progBar
	 */
	private void loadAnimation(ImageView progBar) {
		isForumListLoading = true;
		progBar.setVisibility(View.VISIBLE);
		// Posting defers start() until the view is attached and laid out. An AnimationDrawable
		// started earlier may not animate.
		progBar.post(new Runnable() {

			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}

	/**
	 * Stop progress bar animation
	 * 
	 * @param progBar
	 */
	private void stopAnimation(ImageView progBar) {
		isForumListLoading = false;
		progBar.setVisibility(View.GONE);
		// Stopped through the same view queue so it runs after any pending start posted by
		// loadAnimation.
		progBar.post(new Runnable() {

			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}

	/**
	 * This method will display webview data by passing the token and url
	 * 
	 * @param url
	 * @param authorization
	 */
	private void showWebComponentView(String url, String authorization) {

		mWebviewComponent.setVisibility(View.VISIBLE);
		mFrameLayout.setVisibility(View.GONE);
		stopAnimation(mForumListProgressBar); // Stop animation
		/*
		 * Load the given URL inside web view
		 */
		try {
			if (authorization != null && authorization.length() > 0) {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The token travels as a request header on the web view load, not in the URL.
				headers.put("X-Authorization", authorization);
				mWebviewComponent.setmHeaders(headers);
			}
			mWebviewComponent.setUrl(url);

		} catch (Exception ex) {
			Logger.e(TAG, "Exception in webview component display");
		}
	}

	/**
	 * Call back method for popup view list item click
	 */
	@Override
	public void onCustomPopUpClick(int position, View parent) {
		mSelectedSubUnit = position;

		UnitItem subUnit;
		// -1 means the unit home itself. Any other value is an index into both mSubUnitsList and
		// mUnitItem.unitItems, which line up because Arrays.asList returns a list backed by that
		// same array.
		if (mSelectedSubUnit == -1) {
			mForumTitle.setText("Unit Home");
		} else {
			mForumTitle.setText(mSubUnitsList.get(mSelectedSubUnit).shortTitle);
		}
		popupAdapter.setSelectedPosition(mSelectedSubUnit);
		if (mSelectedSubUnit == -1) {
			subUnit = mUnitItem;
		} else {
			subUnit = mUnitItem.unitItems[mSelectedSubUnit];
		}

		// The task is built for every selection but only executed when the sub unit is a
		// discussion thread.
		mForumTask = new ForumTask(mSection, subUnit);
		mForumTask.setActivity(MyClassesUnitsForum.this);
		if (subUnit.isDiscussionThread()) {
			showThreadView();
		} else {
			mForumEmpty.setVisibility(View.GONE);
			mUnitsForumListView.setVisibility(View.INVISIBLE);
			mTokenTask = new TokenTask();
			fullyQualifiedUrl = subUnit.contentURL.fullyQualifiedUrl;
			mTokenTask.setActivity(MyClassesUnitsForum.this);
			loadAnimation(mForumListProgressBar);
			mTokenTask.executeTokenService();
		}

	}

	/**
	 * This method will display alert dialog with given message
	 * 
	 * @param dataToToDisplay
	 */
	private void displayAlertDialog(final String dataToToDisplay) {

		// Backend callbacks may arrive off the main thread, so stopping the spinner and showing
		// the dialog are moved onto the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				stopAnimation(mForumListProgressBar);
                showErrorDialog(getActivity().getApplicationContext()
                        .getResources().getString(R.string.alert), dataToToDisplay);
			}
		});
	}

	/**
	 * Show an error dialog with the given title and message
	 * 
	 * @param errTitle
	 * @param errMsg
	 */
	private void showErrorDialog(final String errTitle, final String errMsg) {

		Logger.i(TAG, "showErrorDialog");

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// Remove any existing error dialog fragment
		Fragment prev = getFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Add the transaction to the back stack so the dialog gets cleaned up
		// properly
		// when the title bar back button is pressed
		ft.addToBackStack(null);
		// Display the error dialog
		mErrDialog.show(ft, "errdialog");

	}

	/**
	 * Receives fetch failures and turns the first FailureMessage into an alert on the owning
	 * fragment.
	 */
	private class FailureTask implements Callback {

		private MyClassesUnitsForum forum;

		public void setActivity(MyClassesUnitsForum activity) {
			forum = activity;
		}

		@Override
		public void setInfo(AutogenousObject[] object) {

			// A failure is only reported while the fragment is visible, so no dialog is raised for
			// a screen the user has already left.
			if ((object != null)
					&& (object.length > 0)
					&& (object[0] instanceof FailureMessage)
					&& forum != null
					&& forum.isVisible()) {
				FailureMessage error = (FailureMessage) object[0];
				forum.displayAlertDialog(error.toString());
			}
		}
	}

	/**
	 * 
	 * Token task callback implementation
	 */
	private class TokenTask implements Callback {

		private MyClassesUnitsForum unitsDiscussion = null;

		public void setActivity(MyClassesUnitsForum activity) {
			unitsDiscussion = activity;
		}

		/**
		 * Executes token service
		 */
		public void executeTokenService() {
			try {
				// The request is only sent when NetworkManager.isWifiAvailable is true. Otherwise
				// the user gets an alert and the spinner is stopped by displayAlertDialog.
				if (NetworkManager.isWifiAvailable(getActivity()
						.getApplicationContext())) {
					Token token = new Token();
					token.listAndCall(this);
				} else {
					unitsDiscussion
							.displayAlertDialog(
									"Please ensure your device is connected to the internet and try again");
				}
			} catch (Exception e) {
				Logger.i(TAG, "Exception in token service call");
				unitsDiscussion.displayAlertDialog("Unable to process data");
			}
		}

		/**
		 * Response from backend will be passed in this method
		 */
		@Override
		public void setInfo(AutogenousObject[] result) {
			Logger.i(TAG, "token result===> " + result);
			// Only a Token as the first element is handled. Any other result leaves the progress
			// bar running and the web view unloaded.
			if (result != null && result.length > 0
					&& result[0] instanceof Token) {
				Token tokenRes = (Token) result[0];
				Logger.i(TAG, "token received");
				// This writes the fragment's token field, which displayWebView reads on the next
				// line.
				token = tokenRes.token;
				unitsDiscussion.stopAnimation(mForumListProgressBar);
				displayWebView();
			}
		}

	}

	/**
	 * 
	 * Forum post task callback implementation
	 */
	private class ForumTask implements Callback {

		private MyClassesUnitsForum unitsDiscussion = null;
		private Section section = null;
		private UnitItem unitItem = null;

		public void setActivity(MyClassesUnitsForum activity) {
			unitsDiscussion = activity;
		}

		private ForumTask(Section section, UnitItem unitItem) {
			this.section = section;
			this.unitItem = unitItem;
		}

		/**
		 * Execute forum post service
		 */
		public void executeForumPostService() {
			try {
				if (NetworkManager.isWifiAvailable(getActivity()
						.getApplicationContext())) {
					ForumPost forumPost = new ForumPost(section, unitItem);
					// A successful fetch is delivered to setInfo below, and a failure goes to
					// mFailureTask.
					AsynchronousLinkedList list = forumPost.list();
					list.callAfterFetch(this);
					list.callAfterFailure(mFailureTask);
				} else {
					unitsDiscussion
							.displayAlertDialog("Please ensure your device is connected to the internet and try again");
				}
			} catch (Exception e) {
				Logger.i(TAG, "Exception in Forum post service call " + e);
				unitsDiscussion.displayAlertDialog("Unable to process data");
			}

		}

		/**
		 * Retrieve forum response and display the posts.
		 */
		@Override
		public void setInfo(AutogenousObject[] forumPost) {
			Logger.i(TAG, "Number of forum posts : " + forumPost.length);
			
			// Results arriving after the fragment is no longer visible are dropped, so neither
			// mForumPostList nor the views are touched.
			if(MyClassesUnitsForum.this.isVisible()==false)
				return;
			if (forumPost.length > 0
					&& forumPost[0] instanceof ForumPost) {
				// This casts the whole array, not just its first element, so the callback must
				// hand over an array whose runtime type is ForumPost[]. An AutogenousObject[]
				// holding posts would throw ClassCastException.
				ForumPost[] forumPostArray = (ForumPost[]) forumPost;
				mForumPostList = Arrays.asList(forumPostArray);
			} else {
				// An empty list still gets an adapter, and the empty view set in
				// displayForumPostList is shown in place of rows.
				mForumPostList = new ArrayList<ForumPost>();
			}
			displayForumPostList();
		}
	}
}
