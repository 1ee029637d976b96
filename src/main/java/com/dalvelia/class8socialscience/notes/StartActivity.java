/*
 * Fills the list from the screen_titles string array and maps a tapped row to the class at the
 * same index in SCREENS. A FacebookInterstitialHelper built from the placement id string starts
 * loading when the activity is created. Each tap passes the screen's start to its show, and the
 * helper is released when the activity is destroyed.
 */
package com.dalvelia.class8socialscience.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/** The start: lists the notes screens by title and opens the chosen one after the interstitial. */
public class StartActivity extends SherlockListActivity {

    /** The screens in the manifest's order, one for each of R.array.screen_titles. */
    static final Class<?>[] SCREENS = {
            Html31472.class, Html31529.class, Html31530.class, Html31531.class,
            Html31532.class, Html31533.class, Html31534.class, Html31535.class,
            Html31536.class, Html31537.class, Html31538.class, Html31539.class,
            Html33812.class, Html33813.class, Html33814.class, Html33815.class,
            Html33816.class, Html33817.class, Html33818.class, Html33819.class,
            Html33820.class, Html33821.class, Html33822.class, Html33823.class,
            Html33824.class, Html33825.class, Html33826.class, Html33827.class };

    private FacebookInterstitialHelper interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.screen_titles)));
        interstitial = new FacebookInterstitialHelper(getString(R.string.facebook_placement_id));
        // Loading at creation gives the ad time to be ready by the first tap.
        interstitial.loadAd(this);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes SCREENS directly, so there must be no more titles than screens, or a
        // tap past the end throws ArrayIndexOutOfBoundsException. For example, the third row opens
        // Html31530.
        final Intent screen = new Intent(this, SCREENS[position]);
        interstitial.show(this, () -> startActivity(screen));
    }

    @Override
    protected void onDestroy() {
        interstitial.releaseAd(this);
        super.onDestroy();
    }
}
