/*
 * Runs every screen listed in StartActivity.SCREENS under Robolectric and checks the behaviour
 * they share: the loading dialog and action bar, menu handling, the stored theme colour, session
 * logging, page loading and restore, the load spinner, back navigation, downloads and
 * WebChromeClient callbacks. Each test loops over all screens, and most assertions carry the
 * screen's class name so a failure tells which screen broke. Helpers open a screen through its
 * whole startup, find its WebView, read the native bar's colour by reflection and build the
 * options menu. Session logging is read through StartTest.logged, which collects
 * AnalyticsTracker's messages from Robolectric's log.
 */
package com.dalvelia.class8socialscience.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The jobs of every notes screen, each screen started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Filled once from StartActivity.SCREENS, so a screen added to the start list is tested here
     * with no change; asSubclass throws ClassCastException while the class loads if an entry is
     * not an Activity, which fails every test.
     */
    private static final List<Class<? extends Activity>> SCREENS = new ArrayList<>();

    static {
        for (Class<?> screen : StartActivity.SCREENS) {
            SCREENS.add(screen.asSubclass(Activity.class));
        }
    }

    private static String page(Class<?> screen) {
        return "file:///android_asset/" + screen.getSimpleName() + "/index.html";
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen is as a user first
     * sees it; the cast requires every screen to be a SherlockActivity.
     */
    private static SherlockActivity open(Class<? extends Activity> screen) {
        return (SherlockActivity) Robolectric.buildActivity(screen).setup().get();
    }

    private static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView1);
    }

    /** The colour the native action bar under ActionBarSherlock shows as its background. */
    private static int barColor(Activity screen) {
        // Reads private platform fields by name, mContainerView and then its mBackground; the cast
        // fails if the background is not a plain ColorDrawable.
        Object container = ReflectionHelpers.getField(screen.getActionBar(), "mContainerView");
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    /** The screen's options menu, built as the window builds it. */
    private static Menu menu(Activity screen) {
        // Calls onCreateOptionsMenu directly on a fresh MenuBuilder so the screen's menu code
        // runs; the returned menu is the one whose items later load callbacks change.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void opensWithLoadingDialogAndClassicBarWithUpArrow() {
        for (Class<? extends Activity> screen : SCREENS) {
            SherlockActivity a = open(screen);
            // Dialog id 0 is the one onPageFinished removes; right after setup nothing has called
            // onPageFinished, so it must still be showing.
            Dialog dialog = shadowOf(a).getDialogById(0);
            assertTrue(screen.getName(), dialog instanceof ProgressDialog && dialog.isShowing());
            assertEquals("Loading…", shadowOf((ProgressDialog) dialog).getMessage().toString());
            // A bit test, so the up arrow must be set whatever other display options the screen
            // adds.
            assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // With nothing stored in preferences for this test, the bar must show R.color.classic.
            assertEquals(a.getResources().getColor(R.color.classic), barColor(a));
        }
    }

    @Test
    public void upArrowFinishesAndOtherItemsReachTheScreen() {
        for (Class<? extends Activity> screen : SCREENS) {
            SherlockActivity a = open(screen);
            menu(a);
            // Refresh must be handled, returning true, and reload the WebView exactly once.
            assertTrue(shadowOf(a).clickMenuItem(R.id.refresh));
            assertEquals(1, shadowOf(webView(a)).getReloadInvocations());
            // contentLayout serves as an id the screen has no menu handling for: the false result
            // and the unfinished screen show the click fell through without closing anything.
            assertFalse(screen.getName(), shadowOf(a).clickMenuItem(R.id.contentLayout));
            assertFalse(a.isFinishing());
            // The home id is the up arrow enabled in the first test; selecting it finishes the
            // screen.
            assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
            assertTrue(screen.getName(), a.isFinishing());
        }
    }

    @Test
    public void storedThemeIdIsShownOnCreateAndAgainOnStart() {
        // Any screen serves to reach the default SharedPreferences, which every screen reads.
        Activity any = open(SCREENS.get(0));
        // The stored value is a colour resource id, not a colour, so the expected value below is
        // that resource resolved to a colour.
        PreferenceManager.getDefaultSharedPreferences(any).edit()
                .putInt(ActionBarHelper.THEME_KEY, android.R.color.holo_green_dark).commit();
        int stored = any.getResources().getColor(android.R.color.holo_green_dark);
        for (Class<? extends Activity> screen : SCREENS) {
            // Only create() has run here, so the first check shows the colour is applied before
            // onStart.
            ActivityController<?> controller = Robolectric.buildActivity(screen).create();
            SherlockActivity a = (SherlockActivity) controller.get();
            assertEquals(screen.getName(), stored, barColor(a));
            // Painting the bar black between create and start makes the second check prove onStart
            // applies the stored colour again rather than leaving what create set.
            a.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            controller.start();
            assertEquals(screen.getName(), stored, barColor(a));
        }
    }

    @Test
    public void openingAndLeavingWriteSessionStartAndStop() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Drives the screen all the way to stop so both session messages must have been
            // written.
            Robolectric.buildActivity(screen).setup().pause().stop();
            List<String> logged = StartTest.logged();
            String name = screen.getSimpleName();
            // Log messages from earlier screens stay in the log during the loop, so each check
            // matches this screen's own name in the whole message text.
            assertTrue(logged.contains("Session start: " + name + " (HTML Archive)"));
            assertTrue(name, logged.contains("Session stop: " + name));
        }
    }

    @Test
    public void loadsItsDefaultPageTheRequestedPageOrItsRestoredState() {
        for (Class<? extends Activity> screen : SCREENS) {
            // The controller is kept so this same screen can later save its state and be
            // recreated.
            ActivityController<?> controller = Robolectric.buildActivity(screen).setup();
            WebView first = webView(controller.get());
            assertEquals(page(screen), shadowOf(first).getLastLoadedUrl());
            // The page the reader had gone on to, which WebView keeps in its history.
            String visited = page(screen) + "#part2";
            shadowOf(first).pushEntryToHistory(visited);

            Intent intent = new Intent().putExtra(
                    "com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE", "/chapter.html");
            Activity requested = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("file:///android_asset/" + screen.getSimpleName() + "/chapter.html",
                    shadowOf(webView(requested)).getLastLoadedUrl());

            // The saved state holds the window's views and action bar beside the page history.
            Bundle saved = new Bundle();
            controller.saveInstanceState(saved);
            assertNotNull(screen.getName(), saved.getBundle("android:viewHierarchyState"));
            // recreate() saves state, destroys and rebuilds the screen; the new WebView must load
            // the visited #part2 entry, so restored state wins over the default page.
            WebView restored = webView(controller.recreate().get());
            assertEquals(screen.getName(), visited, shadowOf(restored).getLastLoadedUrl());
        }
    }

    @Test
    public void spinnerShowsWhileAPageLoadsAndGoesWithTheDialogWhenItFinishes() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Only create() has run, so onCreateOptionsMenu has not been called when loading
            // starts below.
            Activity a = Robolectric.buildActivity(screen).create().get();
            WebView view = webView(a);
            // Robolectric's WebView loads no page and never calls its client, so the test calls
            // the screen's client by hand.
            WebViewClient client = shadowOf(view).getWebViewClient();
            assertTrue(shadowOf(a).getDialogById(0).isShowing());

            // Loading began before the menu existed: the menu replays it.
            client.onPageStarted(view, page(screen), null);
            Menu menu = menu(a);
            // A ProgressBar as the refresh item's action view is the spinner.
            assertTrue(screen.getName(), menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);

            client.onPageFinished(view, page(screen));
            // Finishing takes the action view off the refresh item again.
            assertNull(menu.findItem(R.id.refresh).getActionView());
            // Robolectric's removeDialog forgets the dialog without dismissing it.
            assertNull(screen.getName(), shadowOf(a).getDialogById(0));

            // A load that starts once the menu exists must show the spinner at once.
            client.onPageStarted(view, page(screen), null);
            assertNotNull(menu.findItem(R.id.refresh).getActionView());
        }
    }

    @Test
    public void backWalksThePageHistoryFirst() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            WebView view = webView(a);
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            shadowOf(view).setCanGoBack(true);
            // With history, back is consumed and the WebView goes back once.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, shadowOf(view).getGoBackInvocations());

            shadowOf(view).setCanGoBack(false);
            // With no history the down event is passed on to the activity's own back handling.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // A fresh up event carries no tracking from the down event, so FLAG_TRACKING is set by
            // hand; Activity.onKeyUp calls onBackPressed only for a tracked, uncanceled back key,
            // and that finishes the screen.
            a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            assertTrue(screen.getName(), a.isFinishing());
        }
    }

    @Test
    public void aDownloadGoesToAViewerApp() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            // The listener must pass the URL and MIME type into an ACTION_VIEW intent; the user
            // agent, disposition and length of 100 are not checked.
            shadowOf(webView(a)).getDownloadListener().onDownloadStart(
                    "https://example.com/notes.pdf", "agent", "attachment", "application/pdf", 100);
            Intent viewer = shadowOf(a).getNextStartedActivity();
            assertEquals(screen.getName(), Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("https://example.com/notes.pdf", viewer.getDataString());
            assertEquals("application/pdf", viewer.getType());
        }
    }

    @Test
    public void geolocationIsGrantedOnlyWhenEnabledAndQuotaIsDoubled() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            WebChromeClient chrome = shadowOf(webView(a)).getWebChromeClient();
            final List<String> granted = new ArrayList<String>();
            // Records each call as "origin allow retain" so one string shows all three arguments.
            GeolocationPermissions.Callback callback = (origin, allow, retain) ->
                    granted.add(origin + " " + allow + " " + retain);

            chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
            // With geolocationEnabled not set, the callback must not be called at all, neither
            // granting nor refusing.
            assertTrue(screen.getName(), granted.isEmpty());
            // Sets the private field by name, so renaming it breaks this test.
            ReflectionHelpers.setField(a, "geolocationEnabled", true);
            chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
            // Granted but not retained, so the permission is not remembered for later prompts.
            assertEquals("[https://example.com true false]", granted.toString());

            final long[] quota = new long[1];
            // The arguments are url, database id, quota 0, estimated size 5000000 and total quota
            // 0; the updater must receive 10000000, twice the estimate.
            chrome.onExceededDatabaseQuota("https://example.com", "db", 0, 5000000, 0,
                    newQuota -> quota[0] = newQuota);
            assertEquals(10000000, quota[0]);
        }
    }
}
