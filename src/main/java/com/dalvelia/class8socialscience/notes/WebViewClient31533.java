/*
 * Mirrors page loading in the Html31533 screen: a start sets showProgress and calls
 * showRefreshProgress, and a finish clears the flag, hides the progress and takes down the startup
 * dialog.
 */
package com.dalvelia.class8socialscience.notes;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewClient31533 extends WebViewClient {

    WebViewClient31533(Html31533 page)
    {
        super();
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // The flag lets onCreateOptionsMenu show the spinner when loading began before the menu.
        page.showProgress = true;
        page.showRefreshProgress();
    }


    /**
     * Called after every load, not only the first, so removeDialog(0) repeats for each later page.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        page.showProgress = false;
        page.hideRefreshProgress();
        // The loading dialog that StartupHelper showed as the screen started.
        page.removeDialog(0);
    }


    final Html31533 page;
}//end of class
