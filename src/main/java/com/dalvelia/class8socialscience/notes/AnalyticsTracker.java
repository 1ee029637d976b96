/*
 * Collects usage events as text in one static queue that every screen shares. When dispatch runs,
 * they are written to the Android log at info level under the AnalyticsTracker tag, in the order
 * they were added.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage tracking. The app names no analytics service, so events go to the Android log: they wait
 * in a queue that dispatch() writes out and empties. Stopping a session dispatches.
 */
final class AnalyticsTracker {

    static final String TAG = "AnalyticsTracker";

    /**
     * An event stays here until a session stops or dispatch is called, so the list grows until
     * then.
     */
    private static final List<String> queue = new ArrayList<String>();

    /** The log needs no setup. */
    static void init(Context context) {
    }

    static void startSession(Activity activity, String name) {
        queue.add("Session start: " + activity.getClass().getSimpleName() + " (" + name + ")");
    }

    static void stopSession(Activity activity) {
        queue.add("Session stop: " + activity.getClass().getSimpleName());
        dispatch();
    }

    static void logEvent(String category, String action) {
        queue.add(category + ": " + action);
    }

    /** Logs the event under the general category as well, labelled with its own category. */
    static void logGeneralEvent(String label, String action) {
        // With label "Menu" and action "Open", the queued text is "General: Menu - Open".
        logEvent("General", label + " - " + action);
    }

    static void dispatch() {
        for (String event : queue) {
            Log.i(TAG, event);
        }
        queue.clear();
    }
}
