package com.dalvelia.class8socialscience.notes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows one HTML page in a WebView. The page comes from an intent extra if one is passed,
 * otherwise from restored state, otherwise from a string resource.
 */
public class Html33817 extends SherlockActivity {

	// Holds the page to which WebView navigates to
	WebView webView;

	// Theme management
	private static ThemeProvider themeProvider = new ThemeProvider();
	/**
	 * -1 means the index is not loaded yet. onCreate reads the stored index once, and onStart
	 * reuses it.
	 */
	int themeIndex = -1;
	private int savedIndex = -1;

	private static final String CLASSIC_STYLE = "classic";

	// Top navigation bar's refresh button
	private MenuItem refreshItem;

	boolean pendingRefresh = false;
	
	// True when the progress bar is showing
	boolean progressVisible = false;
	
	// Whether Geolocation is enabled
	boolean geolocationEnabled = false;
	
	/* Whether built-in zoom mechanisms are used.
	 * This should be false if you do not want to use the zoom controls. */
	private boolean zoomControlsEnabled = true;

	// Show indeterminate progress indicator as refresh menu item
	protected final void showProgress() {
		// First make sure we have a menu item to show the progress indicator on
		if (refreshItem != null) {
			// Does nothing until the menu exists. onCreateOptionsMenu replays it when
			// progressVisible is already true.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	// Stop showing indeterminate progress indicator
	protected final void hideProgress() {
		// Make sure we have a menu item to manipulate
		if (refreshItem != null) {
			// Remove the custom view; this restores the original refresh icon
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		// Hooks run first because the default back handling may finish the activity.
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before every findViewById below, which would otherwise return null.
		this.setContentView(R.layout.html33817);

		AnalyticsTracker.init(this);

		// Theme Handling
		if (themeIndex == -1) {
			themeIndex = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, themeProvider.getStyle(this, CLASSIC_STYLE));
			ActionBarHelper.applyTheme(this, actionBar, themeIndex);
		}

		// Create a new CookieSyncManager to keep cookies in sync
		CookieSyncManager.createInstance(this);

		// Find the WebView set up in the layout
		webView = (WebView) this.findViewById(R.id.webView1);

		// Client to handle events when a web page is loaded to WebView
		WebChromeClient webChromeClient = new Html33817ChromeClient(this);

		// Both clients are attached before any page is loaded, so the first load's events reach
		// them.
		webView.setWebChromeClient(webChromeClient);

		// Enable Geolocation
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		// Client to handle events fired by the rendering engine the WebView.
		WebViewClient webViewClient = new Html33817WebClient(this);

		webView.setWebViewClient(webViewClient);

		// Enable JavaScript execution for WebView.
		webView.getSettings().setJavaScriptEnabled(true);

		// Enable JavaScript to open new windows automatically
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Enable Touch screen mode
		webView.getSettings().setLightTouchEnabled(true);

		// Enable database
		webView.getSettings().setDatabaseEnabled(true);
		// Points storage into this app's private data directory, built from the package name.
		webView.getSettings().setDatabasePath(
				"/data/data/" + getPackageName() + "/databases/");

		// Enable DOM storage
		webView.getSettings().setDomStorageEnabled(true);

		// Plugins
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			// setPluginState exists only from API level 8, hence the check.
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		//
		// Zoom
		//

		webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
		
		// The same flag also drives overview mode and wide viewport, so clearing it changes page
		// layout, not just zoom.
		webView.getSettings().setSupportZoom(zoomControlsEnabled);

		/* Used mainly with loadUrl to load urls beyond
		 * the display size of the WebView */
		webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
		
		/* Used by loadUrl to fit the images within page
		 * bounds or use the image at its actual size*/
		webView.getSettings().setUseWideViewPort(zoomControlsEnabled);

		//
		// Downloads
		//

		webView.setDownloadListener(new PageDownloadListener(this));

		//
		// View here any sent pages
		//

		// Get the page that is passed as an extra
		String navPage = "";
		Intent i = getIntent();
		if (i != null) {
			navPage = i.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
		}
		
		// If not available, then load the content from the string resource
		if (navPage == null || navPage.equals("")) {
			// Restore the previous webView state, if available to avoid reloading the page we
			// already have a nice DOM for
			if (savedInstanceState != null) {
				// Restore is tried only without an extra. A passed page is always reloaded from
				// assets, even after recreation.
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html33817_webview_content));
			}
		}
		// Otherwise, load the passed page in the extra
		else {
			webView.loadUrl("file:///android_asset/Html33817" + navPage);
		}

		ActivityHooks.onCreate(
				this,
				(LinearLayout) this.findViewById(R.id.contentLayout),
				AdPosition.NONE
				);
		
		StartupHelper.run(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 0:
				dialog = DialogFactory.createDialog(this);
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = this.getSupportMenuInflater();

		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.webview_options_menu, menu);

		ActionBarHelper.addMenuItems(inflater, menu);

		// Keep up with the refresh menu item so we can toggle the indeterminate progress indicator
		// as the webView page load status changes.
		refreshItem = menu.findItem(R.id.refresh);

		// Handle the 'progress' case where loading started before the menu got created
		if (progressVisible) {
			showProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);

		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only at its start does the key reach default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.refresh:
				
				if (webView != null)
					webView.reload();
				
				break;

			default:
				if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
					result = false;
				}
		}

		return result;
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		
		super.onPause();
		// Called by name so that a WebView without a public onPause is skipped instead of failing.
		this.invokeWebViewMethod("onPause");
		
		// Needs createInstance from onCreate, because getInstance throws if that was never called.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 0:
				DialogFactory.prepareDialog(dialog);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		this.invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();

		ActivityHooks.onResume(this);
	}

	// Calls a no-argument WebView method by name, ignoring it if unavailable
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod sees public methods only. Any lookup or call failure is swallowed.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) { /* Skip */
			} catch (IllegalAccessException e) { /* Skip */
			} catch (InvocationTargetException e) { /* Skip */
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView's state goes into the bundle beside the superclass's.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);

		AnalyticsTracker.startSession(this, "HTML Archive");
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityHooks.onStop(this);
		
		AnalyticsTracker.stopSession(this);
	}
}
