/*
 * Shows a web page inside a WebviewComponent after first fetching an access token for it. The page
 * address comes from the "url" intent extra. TokenTask requests a Token and, on success, turns it
 * into an "X-Authorization" header and loads the page. TokenFailureTask shows the failure message
 * in an error dialog. Across a configuration change, onRetainNonConfigurationInstance packs the
 * web client state, the loading flag and both tasks into an OrientationVO. onCreate then points
 * those tasks at the new instance through setActivity, which replays any result that already
 * arrived.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.ApplicationException;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Token;
import edu.meldato.kucampus.android.ui.component.WebviewComponent;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.HashMap;

public class KaplanWebActivity extends Activity {

	private final static String TAG = KaplanWebActivity.class
			.getCanonicalName();
	private WebviewComponent mWebviewComponent = null;
	private TokenTask mTokenTask = null;
	private ImageView mProgressBar = null;
	private AnimationDrawable mprogressbarAnimation = null;
	/**
	 * Records whether the progress animation is showing so that a recreated instance can restart
	 * it.
	 */
	private boolean isLoading = false;
	private TokenFailureTask mTokenFailureTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaplanweb);
		Log.i("SampleWebViewComponentActivity", "Oncreate");
		mWebviewComponent = (WebviewComponent) findViewById(R.id.webviewComponentMain);

		mProgressBar = (ImageView) findViewById(R.id.prgKaplanWeb);
		mProgressBar.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.prg_bar_small));
		// The cast only succeeds if prg_bar_small is an animation drawable; it is started and
		// stopped later by loadAnimation and stopAnimation.
		mprogressbarAnimation = (AnimationDrawable) mProgressBar
				.getBackground();

		Bundle extras = getIntent().getExtras();

		// Create view goback button on click listener
		ImageView imggoback = (ImageView) findViewById(R.id.imgaboutgoback);
		imggoback.setVisibility(View.VISIBLE);
		imggoback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade_in,
						R.anim.top_to_bottom);
			}
		});

		// Restore path: both a saved bundle and a retained OrientationVO are needed. The existing
		// tasks are reused instead of requesting a new token, and each setActivity call replays a
		// result that finished while the old instance was going away.
		if (savedInstanceState != null && getLastNonConfigurationInstance() != null) {
			final OrientationVO orientationVo = (OrientationVO) getLastNonConfigurationInstance();
			if(orientationVo.isLoading()) {
				loadAnimation();
			}
			mTokenTask = orientationVo.getTokenTask();
			mTokenTask.setActivity(KaplanWebActivity.this);
			
			mTokenFailureTask = orientationVo.getTokenFailureTask();
			mTokenFailureTask.setActivity(KaplanWebActivity.this);
			
			// The web view is rebuilt from the bundle written by onSaveInstanceState plus the
			// client object retained across the change.
			mWebviewComponent.setSavedInstanceState(savedInstanceState, orientationVo.getWebclient());
		} else if (extras != null && extras.getString("url") != null) {
			mTokenTask = new TokenTask(extras.getString("url"));
			mTokenTask.setActivity(KaplanWebActivity.this);
			
			// The failure task must exist before executeTokenService runs, because that method
			// registers mTokenFailureTask with the Token request.
			mTokenFailureTask = new TokenFailureTask();
			mTokenFailureTask.setActivity(KaplanWebActivity.this);
			// Must follow setActivity, since executeTokenService calls uiBridge.loadAnimation.
			mTokenTask.executeTokenService();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One Intent is filled in by whichever case matches; an unmatched item id does nothing but
		// still returns true.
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
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				// The slide transition is only used when the flag says the target is not already
				// open; REORDER_TO_FRONT brings an existing instance forward rather than creating
				// another.
				if (!Constants.ISCONTACTSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top,
							R.anim.fade_out);
				}
				break;
			case R.id.menu_kaplan_about:
				Logger.i(TAG, "******** About Menu Clicked ********");
				intent.setClass(getApplicationContext(), AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				if (!Constants.ISABOUTOPENED) {
					overridePendingTransition(R.anim.bottom_to_top,
							R.anim.fade_out);
				}
				break;
			case R.id.menu_links:
				Logger.i(TAG, "******** Links Menu Clicked ********");
				intent.setClass(getApplicationContext(), LinksActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				if (!Constants.ISLINKSOPENED) {
					overridePendingTransition(R.anim.bottom_to_top,
							R.anim.fade_out);
				}
				break;
			}
		} catch (ActivityNotFoundException exception) {
			Logger.e(TAG, "Activity not found in Menu Activity", exception);
		}

		return true;
	}

	private void loadAnimation() {
		isLoading = true;
		mProgressBar.setVisibility(View.VISIBLE);
		// Starting is posted to the view's queue so it runs after the current UI work, such as
		// onCreate, has finished; an AnimationDrawable started directly in onCreate may not
		// animate.
		mProgressBar.post(new Runnable() {
			public void run() {
				mprogressbarAnimation.start();
			}
		});
	}

	private void stopAnimation() {
		isLoading = false;
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.post(new Runnable() {
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
	}

	/**
	 * Stops the spinner, then attaches the token as a header only when it is non-empty; a null or
	 * empty token loads the URL without headers.
	 */
	private void showWebComponentView(String url, String token) {
		try {
			stopAnimation();
			if (token != null && token.length() > 0) {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("X-Authorization", token);
				mWebviewComponent.setmHeaders(headers);
			}
			mWebviewComponent.setVisibility(View.VISIBLE);
			// Load Url which is passed by intent extras
			mWebviewComponent.setUrl(url);
		} catch (ApplicationException exception) {
			Logger.e(TAG, "Exception in ShowWebComponentView", exception);
		}
	}

	/**
	 * Runs on the UI thread so that it can be called from a task callback, whichever thread that
	 * callback arrives on.
	 */
	private void displayAlertDialog(final String dataToToDisplay) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopAnimation();
				Utils.displayErrDialog(KaplanWebActivity.this, dataToToDisplay, false);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.top_to_bottom);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The web component writes its own state into the bundle, and onCreate hands that state
		// back through setSavedInstanceState.
		mWebviewComponent.saveState(outState);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The object returned here is what getLastNonConfigurationInstance yields in the next
		// onCreate.
		final OrientationVO orientationVo = new OrientationVO();
		orientationVo.setWebclient(mWebviewComponent.getOnRetainNonConfigurationInstance());
		orientationVo.setLoading(isLoading);
		orientationVo.setTokenTask(mTokenTask);
		orientationVo.setTokenFailureTask(mTokenFailureTask);
		return orientationVo;
	}

	/**
	 * Plain holder for what must survive recreation: the loading flag, the web client state and
	 * both task callbacks.
	 */
	private static class OrientationVO {

		private boolean loading;

		private Object webclient;

		private TokenTask tokenTask;
		
		private TokenFailureTask tokenFailureTask;
		

		public boolean isLoading() {
			return loading;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public Object getWebclient() {
			return webclient;
		}

		public void setWebclient(Object webclient) {
			this.webclient = webclient;
		}

		public TokenTask getTokenTask() {
			return tokenTask;
		}

		public void setTokenTask(TokenTask tokenTask) {
			this.tokenTask = tokenTask;
		}

		public TokenFailureTask getTokenFailureTask() {
			return tokenFailureTask;
		}

		public void setTokenFailureTask(TokenFailureTask tokenFailureTask) {
			this.tokenFailureTask = tokenFailureTask;
		}
		
	}

	/**
	 * Receives a failed token request. It keeps the message so that a later setActivity can show
	 * the dialog again on a recreated activity.
	 */
	private class TokenFailureTask implements Callback {

		private boolean mFinished = false;

		private KaplanWebActivity uiBridge;

		private String mTokenFailure = null;

		public void setActivity(KaplanWebActivity kaplanWebActivity) {
			uiBridge = kaplanWebActivity;
			// Replays the stored failure to the newly attached activity.
			if (mFinished) {
				uiBridge.displayAlertDialog(mTokenFailure);
			}
		}

		@Override
		public void setInfo(AutogenousObject[] failure) {
			if (failure != null && failure.length > 0
					&& failure[0] instanceof FailureMessage) {
				FailureMessage message = (FailureMessage) failure[0];
				// With no activity attached, the failure is dropped and mFinished stays false, so
				// nothing is replayed later.
				if (uiBridge != null) {
					mFinished = true;
					mTokenFailure = message.toString();
					uiBridge.displayAlertDialog(mTokenFailure);
				}
			}
		}
	}

	/**
	 * Receives the token result. It keeps the URL and header value so that the page can be shown
	 * on whichever activity instance is attached.
	 */
	private class TokenTask implements Callback {

		private String mToken = null;
		private boolean mFinished = false;
		private String url;
		private KaplanWebActivity uiBridge;

		public TokenTask(String url) {
			this.url = url;
		}

		public void setActivity(KaplanWebActivity kaplanWebActivity) {
			uiBridge = kaplanWebActivity;
			// If the token arrived during recreation, the new instance loads the page straight
			// away with the stored header.
			if (mFinished) {
				uiBridge.showWebComponentView(url, mToken);
			}
		}

		public void executeTokenService() {
			try {

				// Only a Wi-Fi connection is checked here; without one an error dialog is shown
				// and no request is made.
				if (NetworkManager.isWifiAvailable(KaplanWebActivity.this)) {
						uiBridge.loadAnimation();
						Token token = new Token();
						token.listAndCall(this);
						// The success callback is registered first, then the failure callback on
						// the same Token.
						token.callAfterFailure(mTokenFailureTask);
				}// End isWifiAvailable
				else {
					Utils.displayErrDialog(KaplanWebActivity.this,
							"Please ensure your device is connected to the internet and try again", true);
				}

			} catch (Exception e) {
				// Any exception while starting the request is logged and the spinner is hidden so
				// it does not spin forever.
				Logger.e(TAG, "Exception in executeTokenService", e);
				uiBridge.stopAnimation();
			}

		}

		@Override
		public void setInfo(AutogenousObject[] result) {
			Logger.i(TAG, "token result===> " + result);
			if (result != null && result.length > 0 && result[0] instanceof Token) {
				Token tokenRes = (Token) result[0];				
				Logger.i(TAG, "token ===> received");				
				mFinished = true;
				// Builds the header value, for example a token "abc" becomes "Access_Token
				// access_token=abc". That value is always non-empty, so showWebComponentView
				// always sets the header.
				mToken = "Access_Token access_token=" + tokenRes.token;
				// The token is stored first, so if no activity is attached yet, setActivity shows
				// the page later.
				if (uiBridge != null) {
					uiBridge.showWebComponentView(url, mToken);
				}
			}
		}

	}

}
