/*
 * Styles a screen's action bar from a stored colour resource and answers the up arrow. getThemeId
 * reads the colour id from the default preferences, and updateActionBar paints the bar with it. An
 * id of 0 is skipped, so a missing preference leaves the bar's own look.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** Action-bar style, theme and menu handling shared by the screens. */
final class ActionBarHelper {

    /** Preference holding the colour resource id of the chosen action-bar theme. */
    static final String THEME_KEY = "actionBarTheme";

    /** The theme id stored in the app's default preferences, 0 when none is stored. */
    static int getThemeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_KEY, 0);
    }

    /** The up arrow on every screen but the start, and the style's background. */
    static void applyStyle(ActionBar actionBar, boolean isHome, int style) {
        // Passing true for isHome hides the up arrow.
        actionBar.setDisplayHomeAsUpEnabled(!isHome);
        updateActionBar(actionBar, style);
    }

    /**
     * Has the same effect as updateActionBar; the up-arrow setting stays as it was.
     */
    static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
        updateActionBar(actionBar, themeId);
    }

    /** Puts the colour resource themeId on the bar; 0 keeps what the bar shows. */
    static void updateActionBar(ActionBar actionBar, int themeId) {
        // A null bar or an id of 0 changes nothing, so a screen with no stored theme keeps its
        // default background.
        if (actionBar != null && themeId != 0) {
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    actionBar.getThemedContext().getResources().getColor(themeId)));
        }
    }

    /** No menu item is shared by all screens. */
    static void addMenuItems(MenuInflater inflater, Menu menu) {
    }

    /** The up arrow finishes the screen, back to the start; other items are left to the screen. */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        // android.R.id.home is the id the up arrow reports when tapped.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Returning false lets the screen handle the item itself.
        return false;
    }
}
