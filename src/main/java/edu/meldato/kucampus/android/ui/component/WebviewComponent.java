package edu.meldato.kucampus.android.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.ApplicationException;
import edu.meldato.kucampus.android.exception.Logger;

import java.util.Map;

/**
 * 
 * <pre>
 *  This is a reusable view component for loading web page in its view area.
 *  This extends relative layout and provides back, forward, refresh and stop
 *  navigation buttons together with a loading progress bar.
 *  
 *  URL can be setup by setUrl() method.
 * </pre>
 */

public class WebviewComponent extends RelativeLayout implements View.OnClickListener {

	/** Members */
	private String mUrl = null;
	private Map<String, String> mHeaders = null;
	private Button mBtnBack = null;
	private Button mBtnForward = null;
	private Button mBtnRefresh = null;
	private Button mBtnStop = null;
	private WebView mWebView = null;
	private PageNavigator mPageNavigator = null;

	private Bundle savedInstanceState = null;
	// Progress bar shown while a webpage is loading.
	private ProgressBar mProgressDialog = null;

	/** Constants */
	private final String TAG = "WebviewComponent";

	private final String BTN_BACK_ENABLED = "BackButton";
	private final String BTN_FORWARD_ENABLED = "ForwardButton";
	private final String BTN_REFRESH_ENABLED = "RefreshButton";
	private final String BTN_STOP_ENABLED = "StopButton";
	private final String IS_PROGRESS_VISIBLE = "isProgressVisible";

	/** *************************** CONSTRUCTORS**************************** */

	public WebviewComponent(final Context context) {
		super(context);
		// The child views and buttons are set up in every constructor, so they exist before setUrl
		// or setSavedInstanceState can be called.
		initizalize();
	}

	public WebviewComponent(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initizalize();
	}

	public WebviewComponent(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initizalize();
	}

	/** **************************** PUBLIC API *************************** */

	/**
	 * Sets the url and loads it in the web view.
	 * 
	 * @param url
	 *            the url to be loaded
	 */
	public void setUrl(final String url) throws ApplicationException {
		if (url == null)
			throw new ApplicationException("Url cannot be null");
		else {
			mUrl = url;
			Logger.i(TAG, "URL======> " + url);

			loadPage(mUrl);
		}
	}

	/**
	 * @return mHeaders
	 */
	public Map<String, String> getmHeaders() {
		return mHeaders;
	}

	/**
	 * @param mHeaders
	 */
	public void setmHeaders(final Map<String, String> mHeaders) {
		this.mHeaders = mHeaders;
	}

	/**
	 * 
	 * <pre>
	 * Set the saved instance state. used as a preparative before the onResume event. 
	 * </pre>
	 * 
	 * @param savedInstanceState
	 *            the savedInstanceState bundle
	 * @param data
	 *            the data Pass earlier retained instance
	 */
	public void setSavedInstanceState(final Bundle savedInstanceState,
			final Object data) {

		// This must be assigned before handleSavedInstanceState, which reads the field rather than
		// a parameter.
		this.savedInstanceState = savedInstanceState;

		handleSavedInstanceState(data);

	}

	/**
	 * Initiates the view component and sets up the on click listener for
	 * navigational buttons
	 */
	private void initizalize() {
		Logger.i(TAG, "initizalize");

		// Reading Inflation layout and binding with respective webview
		// component.
		final LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_* attributes of the inflated root are ignored, and addView
		// then gives it this layout's default parameters.
		final View viewWebcompt = layoutInflater.inflate(
				R.layout.webviewcomponent, null);
		addView(viewWebcompt);

		mWebView = (WebView) viewWebcompt.findViewById(R.id.webviewWbvwcompt);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside Scroll
			// View
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// The WebView takes focus on touch down and up so it can receive key input when
				// placed inside a scrolling parent.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// clicks as usual; this listener only moves focus.
				return false;
			}
		});

		// Linking and mapping the webview related UI components.
		mBtnBack = (Button) viewWebcompt.findViewById(R.id.imgWbvwcomptBack);

		mBtnForward = (Button) viewWebcompt
				.findViewById(R.id.imgWbvwcomptForward);
		mBtnRefresh = (Button) viewWebcompt
				.findViewById(R.id.imgWbvwcomptRefresh);

		mBtnStop = (Button) viewWebcompt.findViewById(R.id.imgWbvwcomptStop);

		// Setting the related on click listener to the buttons
		mBtnBack.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);

		prepareDialog(viewWebcompt);
	}

	/**
	 * Preparing for loading dialog
	 */
	private void prepareDialog(View viewWebcompt) {

		Logger.i(TAG, "prepareDialog");

		mProgressDialog = (ProgressBar) viewWebcompt
				.findViewById(R.id.pgbarWbvwcompt);
	}

	/**
	 * <pre>
	 * Common procedure to load a page in web view and navigate urls to open inside webview 
	 * 
	 *  @param url the url to be loaded
	 * </pre>
	 */
	private void loadPage(final String url) {
		try {
			if (mWebView != null) {
				// Settings are reapplied on every load, including loads started by PageNavigator
				// for rewritten urls.
				mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setLightTouchEnabled(true);
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
				mWebView.getSettings().setCacheMode(
						WebSettings.LOAD_NORMAL);
				mWebView.getSettings().setAllowFileAccess(true);
				// Headers are used only when the map is non-empty; otherwise the page loads with
				// no extra headers and no cookie is set.
				if (getmHeaders() != null && getmHeaders().size() > 0) {
					Logger.i(TAG, "****** Loading with tocken ****** ");

					// The authorization token is also set as a cookie for the
					// url being loaded
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					String cookieString = null;
					cookieString = "X-Authorization="
							+ mHeaders.get("X-Authorization");
					// The cookie is stored for this exact url, while the headers passed to loadUrl
					// go only with this one request.
					cookieManager.setCookie(url, cookieString);
					mWebView.loadUrl(url, mHeaders);
				} else {
					mWebView.loadUrl(url);
				}
			}

			// Each load replaces the client with a new PageNavigator. The latest one loaded or
			// restored is what getOnRetainNonConfigurationInstance hands back.
			mPageNavigator = new PageNavigator(WebviewComponent.this);
			mWebView.setWebViewClient(mPageNavigator);

			// Setting initial enablement for view component
			setNavigatorButtonEnablement(false, false, false, true);
		} catch (Exception e) {
			// Any exception during loading is logged and dropped here, so setUrl's caller never
			// sees it.
			Logger.e(TAG, e.toString());
		}
	}

	private void handleSavedInstanceState(final Object data) {

		Logger.i(TAG, "handleSavedInstanceState");

		mWebView.restoreState(savedInstanceState);

		// A key missing from the bundle reads as false and leaves that button disabled.
		mBtnBack.setEnabled(savedInstanceState.getBoolean(BTN_BACK_ENABLED));
		mBtnForward.setEnabled(savedInstanceState
				.getBoolean(BTN_FORWARD_ENABLED));

		mBtnRefresh.setEnabled(savedInstanceState
				.getBoolean(BTN_REFRESH_ENABLED));
		mBtnStop.setEnabled(savedInstanceState.getBoolean(BTN_STOP_ENABLED));

		// The raw View visibility constant written by saveState is reapplied unchanged. A missing
		// key reads as 0, which is View.VISIBLE.
		mProgressDialog.setVisibility(savedInstanceState
				.getInt(IS_PROGRESS_VISIBLE));

		// data is expected to be the object returned by getOnRetainNonConfigurationInstance.
		// Rebinding it points page callbacks at this view's buttons and progress bar instead of
		// the old view's. With any other value, no PageNavigator is attached here.
		if (data instanceof PageNavigator) {
			// Assigning the existing instance of page navigator from saved one
			final PageNavigator pageNavigator = (PageNavigator) data;
			pageNavigator.setComponent(this);
			mWebView.setWebViewClient(pageNavigator);
			mPageNavigator = pageNavigator;
		}

	}

	/**
	 * The keys written here must match those read in handleSavedInstanceState.
	 */
	public void saveState(final Bundle outState) {

		Logger.i(TAG, "Save State");

		if (mWebView != null)
			mWebView.saveState(outState);
		outState.putBoolean(BTN_BACK_ENABLED, mBtnBack.isEnabled());
		outState.putBoolean(BTN_FORWARD_ENABLED, mBtnForward.isEnabled());
		outState.putBoolean(BTN_REFRESH_ENABLED, mBtnRefresh.isEnabled());
		outState.putBoolean(BTN_STOP_ENABLED, mBtnStop.isEnabled());
		outState.putInt(IS_PROGRESS_VISIBLE, mProgressDialog.getVisibility());

	}

	private void onWebClientPageStarted() {

		Logger.i(TAG, "onWebClientPageStarted");

		if (mProgressDialog.getVisibility() != View.VISIBLE) {

			mProgressDialog.setVisibility(View.VISIBLE);
		}

		// While a page loads, the WebView is not clickable and only Stop is enabled.
		mWebView.setClickable(false);
		setNavigatorButtonEnablement(false, false, true, false);
	}

	private void onWebClientPageFinished() {

		Logger.i(TAG, "onPageFinished");

		if (mProgressDialog.getVisibility() == View.VISIBLE) {
			mProgressDialog.setVisibility(View.GONE);
		}

		mWebView.setClickable(true);

		// Resetting the button enablement once the url is finished loading
		if (mWebView.canGoBack() && mWebView.canGoForward()) {
			Logger.i(TAG, "Can go both forward and backward");

			setNavigatorButtonEnablement(true, true, false, true);
		} else if (mWebView.canGoBack()) {
			Logger.i(TAG, "Can go  backward");

			setNavigatorButtonEnablement(true, false, false, true);
		} else if (mWebView.canGoForward()) {
			Logger.i(TAG, "Can go  forward ");

			setNavigatorButtonEnablement(false, true, false, true);
		} else {
			Logger.i(TAG, "Only Refresh");

			setNavigatorButtonEnablement(false, false, false, true);
		}

	}

	/**
	 * <pre>
	 * Sets the button enablement status based on diffenent logics as clicked or web loading.
	 * 
	 *  @param isBackEnable status of back button
	 *  @param isForwardEnable status of forward button
	 *  @param isStopEnable status of stop button
	 *  @param isRefreshEnable status of refresh button
	 *  
	 * </pre>
	 */
	private void setNavigatorButtonEnablement(final boolean isBackEnable,
			final boolean isForwardEnable, final boolean isStopEnable,
			final boolean isRefreshEnable) {

		// Parameter order is back, forward, stop, refresh. For example, (false, false, true,
		// false) enables only Stop.
		Logger.i(TAG, "setNavigatorButtonEnablement");

		mBtnBack.setEnabled(isBackEnable);

		mBtnForward.setEnabled(isForwardEnable);

		mBtnStop.setEnabled(isStopEnable);

		mBtnRefresh.setEnabled(isRefreshEnable);

	}

	@Override
	public void onClick(final View view) {

		Logger.i(TAG, "onClick");

		switch (view.getId()) {
		case R.id.imgWbvwcomptBack:

			if (mWebView != null) {
				mWebView.goBack();
				Logger.i(TAG, "Goes Back");
			}
			break;

		case R.id.imgWbvwcomptForward:

			if (mWebView != null) {
				mWebView.goForward();
				Logger.i(TAG, "Goes Forward");
			}
			break;

		case R.id.imgWbvwcomptRefresh:

			if (mWebView != null) {
				mWebView.reload();
				Logger.i(TAG, "Refresh");
			}
			break;

		case R.id.imgWbvwcomptStop:

			if (mWebView != null) {
				mWebView.stopLoading();
				Logger.i(TAG, "Stops");
			}
			break;
		}
	}

	/**
	 * This method return non configurable instance
	 * 
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */

	public Object getOnRetainNonConfigurationInstance() {
		// Retaining the page navigator instance
		return mPageNavigator;
	}

	/** ************************* INNER CLASS ************************* */
	/**
	 * <pre>
	 * A customized class for navigating the pages.
	 * This class listens the notifications when a URL is loaded on the Web page.
	 * This is a global class for Web View component which is referred by the
	 * component up on url load of web view.
	 * 
	 * </pre>
	 */
	private static class PageNavigator extends WebViewClient {

		private static final String TAG = "PageNavigator";
		/**
		 * Callbacks go through this field (the class is static and keeps no other view), so
		 * setComponent can redirect them to a recreated view.
		 */
		WebviewComponent webviewComponent;

		/**
		 * <pre>
		 * Constructor for initiating the component instance 
		 * 
		 * This class is eligible for retaining state during config changes.
		 * </pre>
		 */
		public PageNavigator(final WebviewComponent webviewComponent) {
			setComponent(webviewComponent);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// The default handling is kept, so the WebView itself follows links.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			Logger.i(TAG, "onPageStarted");

			if (url.startsWith("vnd.youtube:")) {
				final int n = url.indexOf("?");
				if (n > 0) {
					webviewComponent.loadPage(String.format(
							"http://www.youtube.com/m/v/%s",
							url.substring("vnd.youtube:".length(), n)));
				}
			}
			webviewComponent.onWebClientPageStarted();

		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);

			Logger.i(TAG, "onPageFinished");

			webviewComponent.onWebClientPageFinished();

		}

		public void setComponent(final WebviewComponent webviewComponent) {
			this.webviewComponent = webviewComponent;
		}
	}

}
