/*
 * Displays HTML content in a WebView within an ActionBarSherlock activity and ties the WebView's
 * life to the activity's. onCreate applies the action bar style and theme and wires up the WebView
 * and its clients. It then loads an asset page from the intent extra, or else restores the saved
 * WebView state, or else loads the default URL resource. The bundle that onSaveInstanceState
 * writes is what that restore reads, and the refresh menu item reloads the page while showProgress
 * and hideProgress toggle its spinner.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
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

public class Html33826 extends SherlockActivity {
	WebView webView;
	/**
	 * -1 stands for no theme picked; onCreate fills it from ActionBarHelper, and onStart gives it
	 * to updateActionBar.
	 */
	int themeId = -1;
	private int pendingIndex = -1;
	boolean pendingFlag = false;
	boolean progressVisible = false;
	/**
	 * Remains null before onCreateOptionsMenu, hence the null checks in both progress methods.
	 */
	private MenuItem refreshItem;
	private static ThemeProvider styleProvider = new ThemeProvider();
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	// Calls a no-argument WebView method by name, if this platform version has it
	private void callWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod sees public methods only, including inherited ones; each caught
				// exception simply ends the call, so the calling lifecycle method still finishes
				// its remaining steps.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				// No such method -> ignore
			} catch (IllegalAccessException e) {
				// Cannot access method -> ignore
			} catch (InvocationTargetException e) {
				// Error while invoking method -> ignore
			}
		}
	}

	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.html33826);
		AnalyticsTracker.init(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		final ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, styleProvider.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Created at this point because onPause and onResume obtain the manager through
		// getInstance.
		CookieSyncManager.createInstance(this);
		webView = ((WebView) findViewById(R.id.webView1));
		webView.setWebChromeClient(new Html33826ChromeClient(this));
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Html33826WebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// ECLAIR_MR1 is API level 7, so plugin support is enabled only on API 8 and above.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new PageDownloadListener(this));

		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
		}

		// We have a resource
		if ((page != null) && (!page.equals(""))) {
			String expandedPage = "file:///android_asset/Html33826" + page;

			webView.loadUrl(expandedPage);
		}
		else {
			// Restore the previous state if there is one, else load the default content
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			}
			else {
				webView.loadUrl(getString(R.string.Html33826_webview_content));
			}
		}

		final LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityHooks.onCreate(this, layout, AdPosition.NONE);
		StartupHelper.run(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Dialog 0 is created by DialogFactory and updated through DialogFactory.prepareDialog
		// before every showing in onPrepareDialog; all other ids are left to the superclass.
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
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		ActionBarHelper.addMenuItems(inflater, menu);

		refreshItem = menu.findItem(R.id.refresh);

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
		boolean handled = false;
		// Back moves through the WebView history first; the key reaches the superclass only when
		// there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		}
		return (handled || super.onKeyDown(keyCode, event));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Begins true so that refresh is counted as handled even if the WebView is missing; other
		// items go through ActionBarHelper, then the superclass.
		boolean isHandled = true;

		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}

				break;
			default:
				isHandled = ActionBarHelper.handleMenuItem(this, item);

				if (!isHandled) {
					isHandled = super.onOptionsItemSelected(item);
				}

				break;
		}

		return isHandled;
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		// Comes after the superclass pause; onResume reverses these two steps, resuming the
		// WebView before restarting cookie sync.
		callWebViewMethod("onPause");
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
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView history into the bundle that onCreate passes to restoreState when
		// there is no page extra.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);
		final ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.updateActionBar(actionBar, themeId);

		AnalyticsTracker.startSession(this, "HTML Archive");
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop(this);
		// Stops the analytics session opened in onStart.
		AnalyticsTracker.stopSession(this);
	}
}
