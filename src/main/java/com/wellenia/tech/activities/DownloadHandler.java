/*
 * Passes only the URL on, inside an ACTION_VIEW intent started from the owning BrowserActivity;
 * the user agent, content disposition, MIME type and length are ignored.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Download listener of the order pages: a file the page links to is handed to the system (the
 * browser) to download.
 */
class DownloadHandler implements DownloadListener {
    private final BrowserActivity activity;

    DownloadHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
