/*
 * Shows HTML pages in a WebView inside an action-bar activity. onCreate styles the action bar and
 * configures the WebView. It then chooses what to load: first a page named by the intent extra
 * under the Html33815 asset folder, then the saved WebView state, then a URL from a string
 * resource. The lifecycle callbacks forward to ActivityHooks and AnalyticsTracker, start and stop
 * cookie syncing, and pause or resume the WebView by reflection. The back key steps back through
 * the WebView history before it leaves the page. The refresh menu item reloads the page, and
 * showProgress and hideProgress put a spinner into that item or take it out.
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

public class Html33815 extends SherlockActivity {
    
    WebView webView;
    private MenuItem refreshItem;
    /**
     * Static, so every instance of this activity shares one provider; onCreate only reads the
     * "classic" style from it.
     */
    private static ThemeProvider themeProvider = new ThemeProvider();
    /**
     * -1 means not yet resolved. onCreate fills it from ActionBarHelper, and onStart applies it to
     * the action bar again.
     */
    int themeId = -1;
    private int pendingIndex = -1;
    boolean adVisible = false;
    /**
     * Read by onCreateOptionsMenu: when true, the spinner is shown as soon as the refresh item
     * exists.
     */
    boolean progressVisible = false;
    /**
     * Geolocation is switched on only when this is true; otherwise the WebView keeps its default
     * setting.
     */
    boolean geolocationEnabled = false;
    /**
     * Drives all four zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    
    // Invokes a no-argument WebView method by name; ignored where it is unavailable.
    private void callWebViewMethod(String methodName) {
        // A null webView, as before onCreate assigns it, turns the call into a no-op. An exception
        // thrown inside the invoked method arrives wrapped in InvocationTargetException and is
        // dropped too.
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
    /**
     * Does nothing until onCreateOptionsMenu has stored refreshItem. The progress layout replaces
     * the item's icon as its action view.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Setting the action view to null brings back the plain refresh item.
     */
    protected final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }
    @Override
    public void onBackPressed() {
        // The hook runs first because the default super.onBackPressed finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find webView1 and contentLayout.
        setContentView(R.layout.html33815);
        
        AnalyticsTracker.init(this);
        
        // Only an instance still holding -1 asks ActionBarHelper for the theme.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ActionBarHelper.applyStyle(ab, false, themeProvider.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, ab, themeId);
        }
        
        // Creates the cookie sync manager that onPause and onResume later fetch with getInstance,
        // so those calls depend on this having run.
        CookieSyncManager.createInstance(this);
        
        
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new Html33815ChromeClient(this));
		if (geolocationEnabled) {
		    webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Html33815ViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
		// For package "a.b" this gives "/data/data/a.b/databases/", the app's own database folder.
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
		// Plugin state is set only on SDK levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
		  webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new PageDownloadListener(this));
		
		String navigationPage = "";
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so navigationPage may be null here
        // as well as empty.
        if (intent != null) {
        	navigationPage = intent.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
        }

        // The extra wins over saved state. A recreated activity whose intent still carries it
        // reloads that page instead of restoring its history.
        if ((navigationPage != null) && !navigationPage.equals("")) {
    		String url = "file:///android_asset/Html33815" + navigationPage;
    		webView.loadUrl(url);			
        } else if (savedInstanceState != null) {
            // Restores the history that onSaveInstanceState wrote into this same bundle.
            webView.restoreState(savedInstanceState);
        } else {
    		webView.loadUrl(getString(R.string.Html33815_webview_content));
        }

        
        LinearLayout content = (LinearLayout) this.findViewById(R.id.contentLayout);
        // Runs after setContentView so that the contentLayout container already exists.
        ActivityHooks.onCreate(this, content, AdPosition.NONE);
        
        StartupHelper.run(this);
	
    }    
	
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is built by DialogFactory; any other id goes to the superclass.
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
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.addMenuItems(inflater, menu);
        // Kept so that showProgress and hideProgress can change this item later.
        refreshItem = menu.findItem(R.id.refresh);
        if (progressVisible) {
            showProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }    
    @Override
    protected void onDestroy() {
        // The hook runs before the WebView is destroyed, and super.onDestroy comes last.
        ActivityHooks.onDestroy(this);
        webView.destroy();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Returning true after goBack keeps the key from the superclass. Only when there is no
        // history left does the back key reach the superclass and onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            consumed = true;
        } else
            consumed = super.onKeyDown(keyCode, event);
    
        return consumed;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so refresh reports handled even when webView is null.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default: {
                // Items not matched here go to ActionBarHelper first, and to the superclass only
                // if it declines them.
                handled = ActionBarHelper.handleMenuItem(this, item);
                if (!handled) {
                    handled = super.onOptionsItemSelected(item);
                }
            }
        }
        return handled;
    }	
	@Override
	protected void onPause() {
	    // Pausing mirrors onResume in reverse: hooks, superclass, WebView, then cookie sync.
	    ActivityHooks.onPause(this);
	    super.onPause();
	    callWebViewMethod("onPause");
	    CookieSyncManager.getInstance().stopSync();
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	    switch (id) {
            case 0:
                // Id 0 is handed back to DialogFactory before each showing; other ids get only the
                // superclass behaviour.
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
	    // Stores the WebView's back and forward list in the bundle that onCreate later passes to
	    // restoreState.
	    webView.saveState(outState);
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    ActivityHooks.onStart(this);
	    // Runs on every start and applies the themeId resolved in onCreate again.
	    ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
	    // Opens an analytics session labelled "HTML Archive" that onStop closes with stopSession.
	    AnalyticsTracker.startSession(this, "HTML Archive");
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    ActivityHooks.onStop(this);
	    AnalyticsTracker.stopSession(this);
	}
    
}
