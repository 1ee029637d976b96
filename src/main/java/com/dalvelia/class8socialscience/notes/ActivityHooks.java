/*
 * Each screen calls these hooks at its lifecycle steps and on back press. Every hook is empty, so
 * the calls change no state and their order does not matter.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle hooks of every screen, where a banner ad would be placed in the screen's content
 * layout at its AdPosition. Every screen passes AdPosition.NONE and the app has no banner service,
 * so no banner is placed and the hooks have nothing to do.
 */
final class ActivityHooks {

    /**
     * The screen's content layout is received but left unchanged.
     */
    static void onCreate(Activity activity, LinearLayout contentLayout, AdPosition position) {
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }
}
