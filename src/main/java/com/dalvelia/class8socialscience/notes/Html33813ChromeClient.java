/*
 * Answers two WebView requests for one page screen. Requests for more local database storage are
 * always granted at double the estimate. Geolocation is granted only while the screen's
 * geolocationEnabled flag is set.
 */
package com.dalvelia.class8socialscience.notes;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class Html33813ChromeClient extends WebChromeClient {

    /**
     * Keeps the screen itself, so the flag is read anew at each prompt.
     */
    Html33813ChromeClient(Html33813 page)
    {
        super();
        this.page = page;
    }

    /**
     * The current quota and total usage are ignored; only the page's estimate sets the new quota.
     */
    @Override
    public void onExceededDatabaseQuota(
            String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater)
    {
        // Grants twice the estimated size: an estimate of 5 MB yields a 10 MB quota. This leaves
        // room to grow before the next quota request.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(
            String origin, GeolocationPermissions.Callback callback)
    {
        // When geolocation is disabled the callback is never invoked. Passing false for retain
        // means the grant is not remembered, so each request prompts again.
        if (page.geolocationEnabled) {
            // Grants access for this one origin.
            callback.invoke(origin, true, false);
        }
    }


    /**
     * The screen whose flag gates geolocation; only the constructor sets it.
     */
    final Html33813 page;
}//end of class
