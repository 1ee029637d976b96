/*
 * Shows bundled HTML notes in a WebView inside an action-bar activity. onCreate styles the action
 * bar, configures the WebView (JavaScript, storage, zoom, downloads, chrome and page clients) and
 * picks the first page. That page is an asset path from the launching intent, else the WebView
 * state saved by onSaveInstanceState, else a default URL from string resources. Each lifecycle
 * method forwards its stage to ActivityHooks and AnalyticsTracker and pauses or resumes the
 * WebView and cookie sync together. Back walks the WebView history first, and the menu's refresh
 * item reloads the current page.
 */
package com.dalvelia.class8socialscience.notes;

import android.annotation.SuppressLint;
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

public class Html31534 extends SherlockActivity
{
	WebView mWebView;

	/**
	 * Null until onCreateOptionsMenu finds the refresh item, so the progress helpers do nothing
	 * before the menu exists.
	 */
	private MenuItem refreshItem;
	private static ThemeProvider mThemeProvider = new ThemeProvider();
	/**
	 * -1 means no theme chosen yet; onCreate replaces it with ActionBarHelper.getThemeId, and
	 * onStart passes it on to updateActionBar.
	 */
	int currentThemeIndex = -1;
	private int CLASSIC_THEME_DAY_NIGHT_NAVIGATION = -1;

	/* Control parameters */
	boolean downloadsEnabled = false; 
	boolean showProgress = false;
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	
	 /**
	  * Calls a public no-argument WebView method by name through reflection. If the WebView is
	  * null, the method doesn't exist on this platform, or the call throws, nothing happens and no
	  * error escapes.
	  */
	 private void invokeWebViewMethod(final String methodName) {
	        if (mWebView != null) {
	            try {
	                final Method method = WebView.class.getMethod(methodName);
	                method.invoke(mWebView);
	            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {}
	        }
	    }

	/**
	 * Swaps the refresh item's view for the indeterminate progress layout; hideRefreshProgress
	 * sets it back to null to restore the plain item.
	 */
	protected final void showRefreshProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideRefreshProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}
	  @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html31534);
		
		AnalyticsTracker.init(this);
		
		
			// On a fresh instance the field is always -1 here, so the theme comes from
			// ActionBarHelper.
			if (currentThemeIndex == -1)
				currentThemeIndex = ActionBarHelper.getThemeId(this);

			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null) {
				ActionBarHelper.applyStyle(actionBar, false, mThemeProvider.getStyle(this, "classic"));
				ActionBarHelper.applyTheme(this, actionBar, currentThemeIndex);
			}

		// CookieSyncManager.getInstance in onResume and onPause throws unless createInstance has
		// run first, so this must stay in onCreate.
		CookieSyncManager.createInstance(Html31534.this);
		mWebView = (WebView) this.findViewById(R.id.webView1);
 
		mWebView.setWebChromeClient(new ChromeClient31534(this));
		if (geolocationEnabled)
			mWebView.getSettings().setGeolocationEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient31534(this));
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLightTouchEnabled(true);
		
		/* Enable database */ 
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		
		/* Enable DOM Storage */
		mWebView.getSettings().setDomStorageEnabled(true);
		
		/* Use the web view plug-ins if available */
		 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			 // Runs only on API levels above ECLAIR_MR1 (level 7), that is 8 and up.
			 mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		 
		 /* Can zoom in/out of web page */
		mWebView.getSettings().setBuiltInZoomControls(zoomEnabled);
		mWebView.getSettings().setSupportZoom(zoomEnabled);
		mWebView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		mWebView.getSettings().setUseWideViewPort(zoomEnabled);
		
		/* Downloads*/
		mWebView.setDownloadListener(new PageDownloadListener(this));
		
		/* Display the appropriate page */
 		String navigationPage = "";
 
		Intent launchingIntent = getIntent();
		if (launchingIntent != null)
			navigationPage = launchingIntent.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
		
		// The intent extra wins over saved state, so a recreated activity launched with a page
		// reloads that page instead of restoring its history. getStringExtra returns null when the
		// extra is absent.
		if (navigationPage != null && (!navigationPage.equals(""))) {
			
			// Navigate to the requested location
			String url = "file:///android_asset/Html31534" + navigationPage;
			mWebView.loadUrl(url);
		
		} else if (savedInstanceState != null) {
			
			// We have saved state, so reload and don't show default
			mWebView.restoreState(savedInstanceState);
		
		} else
			mWebView.loadUrl(getString(R.string.Html31534_webview_content));

		ActivityHooks.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout), AdPosition.NONE);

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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.addMenuItems(inflater, menu);

		refreshItem = menu.findItem(R.id.refresh);
		if (showProgress)
			showRefreshProgress();
		          
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    protected void onDestroy() {
        // Hooks run while the WebView still exists; destroy then releases it before
        // super.onDestroy.
        ActivityHooks.onDestroy(this);
        mWebView.destroy();
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the default back handling that ends the activity
		// only runs once the WebView history is empty.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			// If there is back history in the web view, go back in that list
			// instead of the activity.
			mWebView.goBack();
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, so a refresh selection is reported as handled even when there is no
		// WebView to reload.
		boolean rv = true;
		switch (item.getItemId()) {


		case R.id.refresh:
			if (mWebView != null)
				mWebView.reload();
			break;

		default:
			if (!ActionBarHelper.handleMenuItem(this, item))
				rv = super.onOptionsItemSelected(item);
			break;
		}
		return rv;
	}

	
	@Override
    protected void onPause() {
        // Hooks run before super.onPause, and the WebView and cookie sync are paused after it, the
        // reverse of the order in onResume.
        ActivityHooks.onPause(this);
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Prepare relevant dialog
		switch (id) {
		case 0:
			DialogFactory.prepareDialog(dialog);
			break;
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityHooks.onResume(this);
    }
  
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the WebView history into the same bundle that onCreate later passes to
		// restoreState.
		mWebView.saveState(outState);
 	}
	
	@Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), currentThemeIndex);
        // Opens an analytics session named "HTML Archive", closed by stopSession in onStop.
        AnalyticsTracker.startSession(this, "HTML Archive");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityHooks.onStop(this);
        AnalyticsTracker.stopSession(this);
    }
}
