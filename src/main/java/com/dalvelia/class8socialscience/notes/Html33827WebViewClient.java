/*
 * Mirrors page loading in the Html33827 screen: a start sets progressVisible and shows progress,
 * and a finish clears the flag, hides progress and takes down the startup dialog.
 */
package com.dalvelia.class8socialscience.notes;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Html33827WebViewClient extends WebViewClient {

    Html33827WebViewClient(Html33827 page)
    {
        super();
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // The flag lets onCreateOptionsMenu show the spinner when loading began before the menu.
        page.progressVisible = true;
        page.showProgress();
    }


    /**
     * Called after every load, not only the first, so removeDialog(0) repeats for each later page.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        page.progressVisible = false;
        page.hideProgress();
        // The loading dialog that StartupHelper showed as the screen started.
        page.removeDialog(0);
    }


    final Html33827 page;
}//end of class
