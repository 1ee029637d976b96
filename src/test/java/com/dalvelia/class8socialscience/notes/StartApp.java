/*
 * Prints, rather than asserts, what a user would see: the start screen's title and numbered list,
 * then the chosen screen's class, loaded URL and page text. A choice runs as in StartTest: the
 * item click, then an idle main looper so a shown ad's posted dismissal runs and the screen
 * starts, then the started intent is built into a real activity.
 */
package com.dalvelia.class8socialscience.notes;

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

import java.io.InputStream;
import java.util.Scanner;

/**
 * Starts the app as its host does here: the launcher activity under Robolectric. Prints the start
 * screen's list; given -Dscreen=N (1 to 28) it chooses that title, and prints the screen that opened
 * and the page it loaded. Run by name (see README), not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println(start.getTitle());
        ListAdapter titles = start.getListAdapter();
        // Numbers from 1 to match -Dscreen, which is turned back into a position from 0 below.
        for (int i = 0; i < titles.getCount(); i++) {
            System.out.println((i + 1) + ". " + titles.getItem(i));
        }
        String chosen = System.getProperty("screen");
        // With no property set, only the list is printed.
        if (chosen == null || chosen.isEmpty()) {
            return;
        }
        shadowOf(start.getListView()).performItemClick(Integer.parseInt(chosen) - 1);
        // Runs the dismissal the shown ad posted to the main looper; before that no screen has
        // started and opened would be null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                .setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ": " + url);
        // Strips the asset URL prefix to get a path the AssetManager opens; the \A delimiter makes
        // Scanner return the whole file as one token.
        try (InputStream page = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            System.out.println(new Scanner(page, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
