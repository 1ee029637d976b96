/*
 * Opens dialog id 0 on the given activity, the same id the page-finish handlers pass to
 * removeDialog.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;

/** Start of a screen: its loading dialog shows until its web view client removes it. */
final class StartupHelper {

    static void run(Activity activity) {
        activity.showDialog(0);
    }
}
