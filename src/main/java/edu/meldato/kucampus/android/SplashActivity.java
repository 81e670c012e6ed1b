package edu.meldato.kucampus.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Library;
import edu.meldato.kucampus.android.model.User;
import edu.meldato.kucampus.android.ui.KaplanTabActivity;
import edu.meldato.kucampus.android.ui.LoginActivity;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

/**
 * It is the first activity intialized
 */
public class SplashActivity extends Activity {
	/**
	 * Log tag of this activity
	 */
	private static final String TAG = SplashActivity.class.getCanonicalName();
	/**
	 * Thread that waits before the login screen is shown
	 */
	private Thread mSplashThread;
	/**
	 * boolean variable to check whether the Progress dialog is displayed or not
	 */
	private boolean mActive = false;
	
	/**
	 * Sets the object for "ServiceCall class
	 */
	private ServiceCall mServiceThread;
	/**
	 * Error message currently displayed, or null
	 */
	private String mErrorMsgtoDisplay = null;
	/**
	 * Sets the object for ServiceCallFailure 
	 */
	private ServiceCallFailure mServiceThreadFailure;
	/**
	 * Sets the imageview object for progresbar 
	 */
	private ImageView mProgressbar;
	/**
	 * Sets the object for AnimationDrawable
	 */
	private AnimationDrawable mProgressbarAnimation;
	public boolean appearedDueToExpiredToken;
	public void log(String message){
		android.util.Log.v("VVVV", message);
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Logger.i(TAG,"********* onNewIntent *********");
	}
	@Override
	protected void onResume(){
		super.onResume();
		Logger.i(TAG,"********* onResume *********");
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set only by relogin(), which restarts this activity with the extra set to true. When it
		// is true, executeService finishes this instance instead of sending the login request.
		appearedDueToExpiredToken = this.getIntent().getBooleanExtra("appearedDueToExpiredToken", false);
		
		GCMIntentService.registerForPush(this);
		User.activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CookieSyncManager.createInstance(getApplicationContext());
		Logger.i(TAG,"********* onCreate *********");
		// An exitcode of 0 finishes the app flow, and 1 reopens the login screen. Both cancel any
		// pending ReloginTask first. Any other value falls through to the normal splash.
		if (getIntent().hasExtra("exitcode")) {
			int extra = getIntent().getExtras().getInt("exitcode");
			Logger.i(TAG,"exitCode====> " + extra);
			if (extra == Constants.EXITCODE) {
				ReloginTask.cancelAny();
				finish();
				return;
			} else if (extra == Constants.LOGOUTCODE) {
				ReloginTask.cancelAny();
				finish();
				final Intent intent = new Intent();
				intent.setClass(SplashActivity.this, LoginActivity.class);
				startActivityForResult(intent, Constants.SPLASHSCREENREQUESTCODE);
				return;

			}
		}
		/**
		 * Calls the content of splashscreen
		 */
		setContentView(R.layout.splashscreen);
		/**
		 * Sets up the progress bar animation
		 */
		mProgressbar = (ImageView) findViewById(R.id.prgsplashprogressBar);
		mProgressbar.setBackgroundDrawable(this.getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
		// The cast only works if prg_bar_small is an animation drawable.
		mProgressbarAnimation = (AnimationDrawable)mProgressbar.getBackground();
		// This is non-null only when the activity is recreated after a configuration change. The
		// surviving callbacks are pointed at this new instance so that late responses reach the
		// live activity.
		if (getLastNonConfigurationInstance() != null) {
			/**
			 * Restores the state retained across the configuration change
			 */
			final ConfigurationData configData = (ConfigurationData) getLastNonConfigurationInstance();
			mServiceThread = configData.getServiceThread();
			mServiceThread.setUiBridge(this);
			mServiceThreadFailure = configData.getServiceThreadFailure();
			mServiceThreadFailure.setUiBridge(this);
			mErrorMsgtoDisplay = configData.getDatatodisplay();
			// This re-shows the message that onRetainNonConfigurationInstance saved from the
			// previous instance.
			if (Constants.ISERRORDIALOG) {
				/**
				 * Displays the error message again
				 */
				Utils.displayErrDialog(this, mErrorMsgtoDisplay, true);

			}

			if (configData.isDialog()) {
				/**
				 * Shows the progress again
				 */
				showProgress();
			}
		} else {
			mServiceThread = new ServiceCall();
			mServiceThread.setUiBridge(this);
			mServiceThreadFailure = new ServiceCallFailure();
			mServiceThreadFailure.setUiBridge(this);
			try {
				/**
				 * Tests for network availability
				 */
				if(NetworkManager.isWifiAvailable(this.getApplicationContext())){
					showProgress();
					fetchsharedpreference();
				}else{
					Logger.i(TAG,"**** Wifi is Disabled ****");
					// The message is kept in the field so it survives rotation through
					// ConfigurationData.
					mErrorMsgtoDisplay = "Please ensure your device is connected to the internet and try again";
					Utils.displayErrDialog(this, mErrorMsgtoDisplay, true);
				}
			} catch (final Exception e) {
				Logger.e(TAG,"Exception in oncreate",e);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		/**
		 * Finishes when the started activity asks for it
		 */
		if (requestCode == Constants.SPLASHSCREENREQUESTCODE) {
			// Result 111 from the login or relogin activity (request 100) closes the splash as
			// well.
			if (resultCode == Constants.LOGINSCREENRESULTCODE) {
				finish();
			}
		}
	}

	/**
	 * Overrides the method onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {

		final ConfigurationData _data = new ConfigurationData();
		_data.setServiceThread(mServiceThread);
		_data.setServiceThreadFailure(mServiceThreadFailure);
		_data.setDialog(mActive);
		_data.setDatatodisplay(mErrorMsgtoDisplay);
		// The dialog belongs to the old instance. The new instance shows it again from the saved
		// message.
		Utils.dismissErrDialog(this);
		return _data;

	}

	private void fetchsharedpreference() {
		Logger.i(TAG,"**** Wifi is enabled ****");
		Library.start(mServiceThread,this);
		final SharedPreferences pref = this.getApplicationContext().getSharedPreferences("loginprefs", MODE_PRIVATE);
		
		// The logout flag is stored under the key "yes". Auto-login runs only when it equals "no"
		// (any case) and both decrypted credentials are non-null. Otherwise the login screen opens
		// after the delay.
		final String didlogout = pref.getString("yes", null);
		final String username = Utils.decrypt(pref.getString("username", null)); 
		final String password = Utils.decrypt(pref.getString("password", null)); 
		if (pref.getAll() != null && pref.getAll().size() > 0 && didlogout != null && didlogout.equalsIgnoreCase("no") && username != null && password != null) {
			Logger.i(TAG,"**** Logged in user ****");
			try {
			
				executeService(username, password);
				
			} catch (final Exception e) {
				Logger.e(TAG,"Exception in executeservice method",e);
			}
		} else {
			/**
			 * Controls the flow to Login Activity
			 */
			Logger.i(TAG,"**** Not logged in user ****");
			mSplashThread = new Thread() {

				@Override
				public void run() {
					// The looper is quit before Looper.loop(), so the loop returns at once and this
					// thread ends after the message is sent.
					Looper.prepare();
					try {
						int mPeriodOfWait = 0;
						// 30 sleeps of 100 ms give 3000 ms of splash before the login screen
						// opens.
						while (mPeriodOfWait < Constants.msplashTime) {
							sleep(100);
							mPeriodOfWait += 100;
						}
						/**
						 * Sends the handler message if three seconds of wait
						 * time is over.
						 */
						handler.sendEmptyMessage(0);
					} catch (final InterruptedException ex) {
						Logger.e(TAG,"Exception in oncreate method - Thread interrupted exception",ex);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			};
			mSplashThread.start();
		}
	}

	/**
	 * Opens the login screen
	 */
	private Handler handler = new Handler() {
		// This handler was created on the activity's main thread, so this code runs there even
		// though mSplashThread sends the message.
		@Override
		public void handleMessage(final Message msg) {
			try {
				hideProgress();
				final Intent intent = new Intent();
				/**
				 * Initializes the the Login Activity
				 */
				intent.setClass(SplashActivity.this, LoginActivity.class);
				startActivityForResult(intent, Constants.SPLASHSCREENREQUESTCODE);
			} catch (final ActivityNotFoundException e) {
				/**
				 * Error method for the Activity not found exception
				 */
				e.printStackTrace();
				Logger.e(TAG,"Exception in handler method - Activity not found exception",e);
			}
		}
	};

	private class ServiceCall implements edu.meldato.kucampus.android.model.Callback {
		private SplashActivity uiBridge;

		@Override
		public void setInfo(final AutogenousObject[] info) {
			// Results that arrive after finish() are dropped. uiBridge is null until setUiBridge
			// is called.
			if(!SplashActivity.this.isFinishing()){
				if(uiBridge == null){
					return;
				}else{
					Logger.i(TAG,"**** Response recieved ****");
					// Only a response whose first element is a User moves on to the tab screen.
					if (info != null && info.length > 0 && info[0] instanceof User && SplashActivity.this.getApplicationContext() != null) {
						/**
						 * Passes to the doUIlogic method by passing the data.
						 */
						uiBridge.doUiLogic(info);
					}
				}
			}
		}

		public void setUiBridge(final SplashActivity splashActivityInstance) {
			uiBridge = splashActivityInstance;

		}

	}

	private class ServiceCallFailure implements edu.meldato.kucampus.android.model.Callback {
		private SplashActivity uiBridge;

		public void setUiBridge(final SplashActivity uiBridge) {
			this.uiBridge = uiBridge;
		}

		@Override
		public void setInfo(final AutogenousObject[] info) {
			if(!SplashActivity.this.isFinishing()){
				if(uiBridge == null){
					return ;
				}
				if (info != null && info.length > 0
						&& info[0] instanceof FailureMessage) {
					/**
					 * Failure message
					 */
					final FailureMessage message = (FailureMessage) info[0];
					if (SplashActivity.this.getApplicationContext() != null) {
						uiBridge.showErrorDialog(message.toString());
						uiBridge.removeDialog(Constants.LOADING_DIALOG_ID);
					}
				}
			}
		}

	}

	/**
	 * Holds the callbacks and dialog state that onRetainNonConfigurationInstance passes across a
	 * configuration change.
	 */
	private class ConfigurationData {

		/**
		 * Returns the instance of serviceCallFailure
		 */
		public ServiceCallFailure getServiceThreadFailure() {
			return ServiceThreadFailure;
		}

		/**
		 * Sets the instance of serviceThreadFailure
		 * 
		 * @param serviceThreadFailure
		 */
		public void setServiceThreadFailure(
				final ServiceCallFailure serviceThreadFailure) {
			ServiceThreadFailure = serviceThreadFailure;
		}

		/**
		 * Returns the instance of service call
		 */
		public ServiceCall getServiceThread() {
			return serviceThread;
		}

		public void setServiceThread(final ServiceCall serviceThread) {
			this.serviceThread = serviceThread;
		}

		public boolean isDialog() {
			return dialog;
		}

		public void setDialog(final boolean dialog) {
			this.dialog = dialog;
		}

		public String getDatatodisplay() {
			return datatodisplay;
		}

		public void setDatatodisplay(final String datatodisplay) {
			this.datatodisplay = datatodisplay;
		}

		private ServiceCallFailure ServiceThreadFailure;
		private ServiceCall serviceThread;
		private boolean dialog;
		private String datatodisplay;

	}

	public void executeService(final String username, final String password) {
		/**
		 * Prints a log format that the username and password are sent out
		 */
		Logger.i(TAG,"**** UserName and Password are sent ****");
		showProgress();
		try {
			// This is saved as the dialog flag so that the progress shows again after rotation.
			// showErrorDialog clears it.
			mActive = true;
			/**
			 * Sends the value of username and password to the serviceCall class
			 */
			final User userObj = new User(username,password);
			// When the activity was restarted for an expired token, this instance closes and only
			// the relogin timer is restarted. No callbacks are attached.
			if(appearedDueToExpiredToken){
				finish();
				startUserTokenExpirationTimer();
				return;
			}
			userObj.callAfterFetch(mServiceThread);
			userObj.callAfterFailure(mServiceThreadFailure);
		} catch (final Exception e) {
			/**
			 * Prints a error message
			 */
			Logger.e(TAG,"Exception in executeService Method",e);
		}
		// On the normal path, the timer starts after the request callbacks are registered.
		startUserTokenExpirationTimer();
	}
	/**
	 * Each call creates a new ReloginTask. ReloginTask.cancelAny is used on the exitcode paths.
	 */
	private void startUserTokenExpirationTimer(){
		// Starts the user token expiration timer.
		new ReloginTask(this);
	}
	/**
	 * Restarts this activity to get a new user token.
	 */
	public void relogin(){
		android.util.Log.v("vvvv", "RELOGIN CALLED on Splashactivity! ------------------------------------------------");
		// The extra sends the new instance down the expired-token branch of executeService.
		final Intent relogin = new Intent();
		relogin.setClass(this, SplashActivity.class);
		relogin.putExtra("appearedDueToExpiredToken", true);
		startActivityForResult(relogin, Constants.SPLASHSCREENREQUESTCODE);
	}
	public void doUiLogic(final Object info) {
		final Intent intent = new Intent();
		try {
			Logger.i(TAG,"**** Redirected to KaplanTabActivity started****");
			hideProgress();
			
			/**
			 * Redirects to the KaplanTabActivity page.
			 */
			intent.setClass(getApplicationContext(), KaplanTabActivity.class);
			startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			/**
			 * Error method for the Activity not found exception
			 */
			Logger.e(TAG,"Exception in doUILogic method - Activty not found exception",e);
		}

	}


	private void showErrorDialog(final String string) {
		/**
		 * Displays th Error Dialog box
		 */
		final String dataToDisplay = string;
		// The fields and the dialog are changed on the UI thread, whichever thread delivers the
		// failure.
		SplashActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActive = false;
				mErrorMsgtoDisplay = dataToDisplay;
				removeDialog(Constants.LOADING_DIALOG_ID);
				Utils.displayErrDialog(SplashActivity.this, dataToDisplay, true);
			}
		});
	}

	private void showProgress(){
		mProgressbar.setVisibility(ImageView.VISIBLE);
		// Posted so that start() runs after the view is attached. An AnimationDrawable started
		// during onCreate may show only its first frame.
		mProgressbar.post(new Runnable(){
			@Override
			public void run() {
				mProgressbarAnimation.start();
			}
		});
	}
	private void hideProgress(){
		mProgressbar.setVisibility(ImageView.INVISIBLE);
		mProgressbar.post(new Runnable(){
			@Override
			public void run() {
				mProgressbarAnimation.stop();
			}
		});
	}
	
}
