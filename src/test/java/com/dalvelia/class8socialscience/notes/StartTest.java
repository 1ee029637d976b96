/*
 * Tests StartActivity's list of screens and the interstitial shown before a chosen screen opens.
 * An ad loads when the start is set up; choosing a title shows it and holds back the screen, and
 * com.facebook.ads.i posts the dismissal to the main looper, so the screen opens only once the
 * looper is idled. logged() collects AnalyticsTracker's messages from Robolectric's log and is
 * also used by ScreensTest. choose and openedAfterAd split a choice into what opened at once and
 * what opened after the looper ran.
 */
package com.dalvelia.class8socialscience.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The start: its list of screens and the interstitial shown before a chosen screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Prefix of the start screen's own ad helper; a helper built with an empty string logs under a
     * different pool, as the last test shows.
     */
    private static final String USER_POOL = "Facebook Interstitial (User Pool): ";

    /** The messages AnalyticsTracker has written to the log. */
    static List<String> logged() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsTracker.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Chooses the title at position and returns the screen that opened at once, or null. */
    private static Intent choose(StartActivity start, int position) {
        shadowOf(start.getListView()).performItemClick(position);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what started since the previous one.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Lets a shown ad be dismissed and returns the screen opened by then, or null. */
    private static Intent openedAfterAd(StartActivity start) {
        // Runs what the ad posted to the main looper, its dismissal, which is when the chosen
        // screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start).getNextStartedActivity();
    }

    private static void assertOpens(int position, Intent opened) {
        assertEquals(StartActivity.SCREENS[position].getName(), opened.getComponent().getClassName());
    }

    @Test
    public void listsTheScreensAndOpensTheChosenOneOnItsOwnPage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ListAdapter titles = start.getListAdapter();
        // 28 titles, from "Chapter 1" to "Chapter 28", each at the same position as its screen in
        // SCREENS.
        assertEquals(28, titles.getCount());
        assertEquals("Chapter 1", titles.getItem(0));
        assertEquals("Chapter 28", titles.getItem(27));
        // The first, a middle and the last position check the position-to-screen mapping across
        // the list.
        for (int position : new int[] {0, 13, 27}) {
            shadowOf(start.getListView()).performItemClick(position);
            // Works whether the screen started at once or after an ad, since the intent stays
            // queued until read.
            Intent opened = openedAfterAd(start);
            assertOpens(position, opened);
            Activity screen = Robolectric.buildActivity(
                    StartActivity.SCREENS[position].asSubclass(Activity.class), opened).setup().get();
            assertEquals("file:///android_asset/" + StartActivity.SCREENS[position].getSimpleName()
                    + "/index.html", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
    }

    @Test
    public void aLoadedAdIsShownAndTheScreenOpensOnlyOnceItIsDismissed() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(logged().contains(USER_POOL + "Ad loaded"));
        // While the ad shows, nothing opens and no dismissal is logged yet.
        assertNull(choose(start, 0));
        assertFalse(logged().contains(USER_POOL + "Ad dismissed"));
        assertOpens(0, openedAfterAd(start));
        assertTrue(logged().contains(USER_POOL + "Ad dismissed"));
        // The dismissal is logged twice, under the user pool and as a general event.
        assertTrue(logged().contains("General: Facebook Interstitial - Ad dismissed"));
    }

    @Test
    public void withNoAdReadyTheScreenOpensAtOnceAndTheNextChoiceShowsANewAd() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first choice uses up the ad loaded at setup.
        choose(start, 0);
        openedAfterAd(start);
        // With no ad ready the next screen opens at once, yet by the choice after it a new ad has
        // loaded and holds that screen back.
        assertOpens(1, choose(start, 1));
        assertNull(choose(start, 2));
        assertOpens(2, openedAfterAd(start));
    }

    @Test
    public void aLoadErrorReleasesTheAdAndALateCallbackChangesNothing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Reads private fields by name to reach the helper's ad and call its listener methods
        // directly.
        FacebookInterstitialHelper helper = ReflectionHelpers.getField(start, "interstitial");
        com.facebook.ads.a failed = ReflectionHelpers.getField(helper, "interstitialAd");
        // The load-failure callback; afterwards the ad no longer reports loaded, as after its b().
        helper.a(failed, new com.facebook.ads.b());
        assertTrue(logged().contains(USER_POOL + "Ad failed"));
        assertFalse(((com.facebook.ads.i) failed).c());

        // A late load callback on the released ad must not log a second "Ad loaded" nor hold back
        // the next choice.
        helper.a(failed);
        assertEquals(1, java.util.Collections.frequency(logged(), USER_POOL + "Ad loaded"));
        assertOpens(0, choose(start, 0));
    }

    @Test
    public void anAdShowingWhenTheStartIsDestroyedOpensNothing() {
        ActivityController<StartActivity> controller =
                Robolectric.buildActivity(StartActivity.class).setup();
        // The ad is showing, with its dismissal posted but not yet run.
        assertNull(choose(controller.get(), 0));
        controller.pause().stop().destroy();
        // The dismissal posted before destruction then runs, and must open no screen.
        assertNull(openedAfterAd(controller.get()));
    }

    @Test
    public void defaultPoolEventsWaitForTheNextDispatch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        int before = logged().size();
        // A helper built with an empty string loads at once, since the ad reports loaded on load.
        new FacebookInterstitialHelper("").loadAd(start);
        // Nothing is logged yet: messages of this pool wait in AnalyticsTracker until dispatch.
        assertEquals(before, logged().size());
        AnalyticsTracker.dispatch();
        // The held message lands at index before, after everything logged earlier.
        assertTrue(logged().get(before).endsWith("Pool): Ad loaded"));
        assertFalse(logged().get(before).startsWith(USER_POOL));
    }
}
