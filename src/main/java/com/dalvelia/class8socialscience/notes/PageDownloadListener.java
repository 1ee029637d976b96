/*
 * Hands each download a web page starts to whatever app views that kind of content, launched from
 * the activity given at construction.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download from a screen's page to a viewer app: its URL and mime type. */
final class PageDownloadListener implements DownloadListener {

    PageDownloadListener(Activity page)
    {
        this.page = page;
    }

    /**
     * Only url and mimetype are used; the user agent, disposition and length are ignored.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        page.startActivity(intent);
    }

    final Activity page;
}
