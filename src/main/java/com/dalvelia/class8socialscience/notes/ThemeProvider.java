/*
 * Looks a colour up by resource name in the app's own package at runtime, not through a compiled R
 * field.
 */
package com.dalvelia.class8socialscience.notes;

import android.content.Context;

/** Action-bar styles by name: a style is the colour resource of that name ("classic"). */
final class ThemeProvider {

    /** The colour resource id of the named style, 0 for an unknown name. */
    int getStyle(Context context, String name) {
        // The lookup runs on every call, and renaming the colour resource turns every lookup of
        // the old name into 0.
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
