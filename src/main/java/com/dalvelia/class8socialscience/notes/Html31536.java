/*
 * Shows an HTML page in a WebView inside a SherlockActivity and passes most lifecycle steps on to
 * ActivityHooks. onCreate themes the action bar and configures the WebView, then picks the page in
 * this order: the navigation-page extra appended to an asset path, else WebView state saved by
 * onSaveInstanceState, else a URL from a string resource. onPause and onResume pause and resume
 * the WebView and cookie syncing as a pair. onStart and onStop open and close an analytics
 * session. The refresh item, captured in onCreateOptionsMenu, reloads the page and can show a
 * progress spinner.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html31536 extends SherlockActivity {

	/**
	 * Static, so every instance of this activity shares one provider; onCreate reads its "classic"
	 * style.
	 */
	private static ThemeProvider themeProvider = new ThemeProvider();

	/**
	 * Assigned in onCreate; onKeyDown, onSaveInstanceState and onDestroy use it without a null
	 * check, so they rely on onCreate having run first.
	 */
	WebView webView; // a webview component is what
																// we need to
																// render html

	private int spareInt = -1;

	/**
	 * -1 means "not yet resolved"; onCreate fills it from ActionBarHelper once and onStart passes
	 * it to updateActionBar.
	 */
	int actionBarThemeId = -1;

	boolean cacheFlag = false;

	/**
	 * Stays null until onCreateOptionsMenu runs, so showRefreshProgress and hideRefreshProgress do
	 * nothing before the menu exists.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Read in onCreateOptionsMenu, so a spinner requested before the menu is built is applied once
	 * the refresh item is found.
	 */
	boolean showProgressOnMenu = false;

	/**
	 * Read only once in onCreate; changing it afterwards does not affect the WebView already set
	 * up.
	 */
	boolean geolocationEnabled = false;

	/**
	 * One flag drives four zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;

	// invokes a no-argument WebView method by name, ignoring it if unavailable
	private void callWebViewMethod(final String name) {
		// A null webView is skipped. InvocationTargetException is also caught, so an exception
		// thrown by the WebView method itself is silenced too.
		if (webView != null) {
			try {
				// getMethod with no parameter types finds only a public, no-argument method,
				// inherited ones included.
				final Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (final NoSuchMethodException e) {
				// do nothing
			} catch (final IllegalAccessException e) {
				// do nothing
			} catch (final InvocationTargetException e) {
				// do nothing
			}
		}

	}

	/**
	 * Clearing the action view puts the normal refresh icon back in place of the spinner.
	 */
	protected final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

	}

	/**
	 * Replaces the refresh icon with the indeterminate progress layout until hideRefreshProgress
	 * clears it.
	 */
	protected final void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// The hook runs before super, because the default onBackPressed finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain webView1 and contentLayout, which are looked up later in this
		// method.
		setContentView(R.layout.html31536);

		AnalyticsTracker.init(this);

		// On a new instance the field is always -1, so the theme lookup runs on each creation.
		if (actionBarThemeId == -1) {

			actionBarThemeId = ActionBarHelper.getThemeId(this);
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, themeProvider.getStyle(this,
					"classic"));
			ActionBarHelper.applyTheme(this, actionBar, actionBarThemeId);
		}

		// CookieSyncManager.getInstance in onPause and onResume throws IllegalStateException
		// unless createInstance has been called first.
		android.webkit.CookieSyncManager.createInstance(this);

		// obtain handle to the Web view component

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Html31536ChromeClient(this));

		// Geolocation stays off unless the flag was set before this point.
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new Html31536WebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name: a package "a.b" gives
		// "/data/data/a.b/databases/".
		webView.getSettings().setDatabasePath(
				"/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// setPluginState exists only from API level 8, the first level above ECLAIR_MR1, so older
		// devices skip it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		}

		// With zoomEnabled true, zoom controls, zoom support, overview mode and wide viewport are
		// all on; false turns all four off.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// to handle file downloads
		webView.setDownloadListener(new PageDownloadListener(this));

		// load the HTML page that was specified via the intent

		String asset = "";

		final Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent; the check below treats null
			// and "" the same.
			asset = intent.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
		}

		// A non-empty extra wins over saved state, so after a configuration change the asset is
		// loaded again from the start instead of restored.
		if ((asset != null)
				&& (!asset.equals(""))) {

			final String filename = "file:///android_asset/" + "Html31536"
					+ asset;
			webView.loadUrl(filename);

		} else {

			// Restores the history and page that onSaveInstanceState wrote into this bundle.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);

			} else {

				// First launch with no extra loads the default URL stored as a string resource.
				webView.loadUrl(getString(R.string.Html31536_webview_content));

			}
		}// asset

		// Runs after the WebView is set up, with the content layout and AdPosition.NONE.
		ActivityHooks.onCreate(this, (LinearLayout)
				findViewById(R.id.contentLayout), AdPosition.NONE);

		StartupHelper.run(this);

	}// onCreate

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		// Only id 0 is built here by DialogFactory; any other id falls through to the framework.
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

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.addMenuItems(inflater, menu);

		// Looked up after both inflations so the stored item is the one on screen.
		refreshMenuItem = menu.findItem(R.id.refresh);
		if (showProgressOnMenu) {
			showRefreshProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onDestroy() {
		// Hooks run before the WebView is destroyed and before super.onDestroy.
		ActivityHooks.onDestroy(this);

		webView.destroy();
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Back is consumed only while the WebView has history; returning true keeps the activity
		// open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		// If it wasn't the Back key or there's no web page history, bubble
		// up to the default
		// system behavior.

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Starts true so the refresh case reports the event as handled.
		boolean retval = true;

		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				webView.reload();

			}
			break;

		// ActionBarHelper gets the item first; super is asked only when the helper returns false.
		default:
			// Give action bar helpers a chance to handle this event.
			retval = ActionBarHelper.handleMenuItem(this, item)
					|| super.onOptionsItemSelected(item);
		}
		return retval;
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {

		// Hooks run before super here, the reverse of onResume, where super runs first.
		ActivityHooks.onPause(this);
		super.onPause();

		// Pauses the WebView by reflection, matched by "onResume" in onResume.
		callWebViewMethod("onPause");

		// Paired with startSync in onResume, so syncing only runs while the activity is in the
		// foreground.
		android.webkit.CookieSyncManager.getInstance().stopSync();

	}
	
	/** {@inheritDoc} */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 0:
			DialogFactory.prepareDialog(dialog);
			break;

		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		callWebViewMethod("onResume");

		android.webkit.CookieSyncManager.getInstance().startSync();
		ActivityHooks.onResume(this);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The WebView writes its state into the same bundle that onCreate later passes to
		// restoreState.
		super.onSaveInstanceState(outState);

		webView.saveState(outState);

	}



	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);
		// Uses the theme id resolved in onCreate, which always runs before onStart.
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarThemeId);

		// The session opened here under "HTML Archive" is closed by stopSession in onStop.
		AnalyticsTracker.startSession(this, "HTML Archive");

	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityHooks.onStop(this);
		// Ends the session that onStart opened.
		AnalyticsTracker.stopSession(this);
	}


}
