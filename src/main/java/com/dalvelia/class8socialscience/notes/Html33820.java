/*
 * Shows bundled HTML pages in a WebView and keeps that view in step with the activity lifecycle.
 * onCreate themes the action bar and turns on JavaScript, DOM storage, a database path, plugins
 * and zoom. It then loads the page named by the navigation-page Intent extra, or else the state
 * saved by onSaveInstanceState, or else a default URL from a string resource. onPause and onResume
 * forward to the WebView by reflection and stop or start cookie syncing, and the back key walks
 * the page history before leaving. The refresh menu item reloads the page and can also hold a
 * progress spinner.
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

public class Html33820 extends SherlockActivity {
    /**
     * Static, so every instance of this activity shares one provider; onCreate asks it for the
     * "classic" style.
     */
    private static ThemeProvider styleHelper = new ThemeProvider();
    private MenuItem refreshItem;
    /**
     * -1 means not yet looked up; onCreate fetches the theme only while it is still -1, and
     * onStart reapplies the stored value.
     */
    int themeId = -1;

    // Invokes a no-argument WebView method by name, ignoring it if unavailable
    private void callWebViewMethod(final String method) {
        // webView is set only in onCreate, so a call made before that does nothing.
        if (webView != null) {
            try {
                // getMethod finds public methods only, including inherited ones. Lookup and
                // invocation failures are swallowed, including an exception thrown by the WebView
                // method itself.
                Method m = WebView.class.getMethod(method);
                if (m != null) {
                    m.invoke(webView);
                }
            } catch (NoSuchMethodException nsme) {
            } catch (IllegalAccessException ie) {
            } catch (InvocationTargetException ite) {
            }
        }
    }

    private int pendingIndex = -1;
    boolean reservedFlag = false;
    /**
     * Read in onCreateOptionsMenu, so a spinner requested before the menu exists appears as soon
     * as the refresh item is created.
     */
    boolean progressRequested = false;
    boolean geolocationEnabled = false;
    /**
     * This one flag drives all four zoom and viewport settings, so they switch on or off together.
     */
    private boolean zoomEnabled = true;
    WebView webView;

    protected final void showProgress() {
        // refreshItem stays null until onCreateOptionsMenu runs, so an early call is a no-op.
        if (refreshItem != null)
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    protected final void hideProgress() {
        if (refreshItem != null)
            refreshItem.setActionView(null);
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html33820);

        AnalyticsTracker.init(this);

        // theme
        if (themeId == -1) {
            // Runs only while the field still holds its -1 default.
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ActionBarHelper.applyStyle(ab, false, styleHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, ab, themeId);
        }

        // Must run before the getInstance calls in onPause and onResume, which need an existing
        // CookieSyncManager.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new Html33820ChromeClient(this));
        // False as initialized, so geolocation keeps the WebView default unless the flag is set
        // before onCreate.
        if (geolocationEnabled)  {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Html33820WebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // setPluginState is used only above Eclair MR1, so older platforms skip it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new PageDownloadListener(this));

        // getStringExtra gives null when the extra is absent, and the check below treats null like
        // an empty string.
        String startPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            startPage = intent
                    .getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");
        }
        // An explicit page wins over saved state, and saved state wins over the default page.
        if (startPage != null && !startPage.equals("")) {
            String url = "file:///android_asset/Html33820" + startPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // Restores the history written by onSaveInstanceState, for example after a rotation.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html33820_webview_content));
        }

        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout),
                AdPosition.NONE);

        StartupHelper.run(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            return DialogFactory.createDialog(this);
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.addMenuItems(inflater, menu);
        // Kept so that showProgress and hideProgress can swap this item's view for a spinner and
        // back.
        refreshItem = menu.findItem(R.id.refresh);
        if (this.progressRequested) {
            showProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        // Released after the hooks and before super; webView has no null check here, so onCreate
        // must have completed.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first, and returning true consumes the key. Only
        // when there is no history does default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so that the refresh case reports the event as handled even when webView is
        // null.
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.refresh:
            if (webView != null) {
                webView.reload();
            }
            break;
        default:
            // Short-circuits: super is asked only if the helper leaves the item unhandled.
            handled = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);

        super.onPause();
        // The WebView is paused after super.onPause, while the hooks run before super, the reverse
        // of the order in onResume.
        callWebViewMethod("onPause");
        // Cookie syncing stays stopped while paused; onResume restarts it.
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
        // Mirrors onPause: super first, then the WebView, then cookie sync, with the hooks last.
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityHooks.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        // Puts the WebView history into the bundle that onCreate restores when no start page is
        // given.
        webView.saveState(state);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityHooks.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

        // Opens an analytics session that onStop closes, so each start is paired with a stop.
        AnalyticsTracker.startSession(this, "HTML Archive");
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityHooks.onStop(this);
        AnalyticsTracker.stopSession(this);
    }

}
