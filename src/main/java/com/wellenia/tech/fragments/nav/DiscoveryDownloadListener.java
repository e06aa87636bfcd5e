/*
 * Turns a WebView download request into an ACTION_VIEW intent for the URL, started from
 * DiscoveryFrg; the user agent, content disposition, MIME type and length are ignored.
 */
package com.wellenia.tech.fragments.nav;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Download listener for the discovery page: a file the page links to is handed to the system
 * (the browser) to download.
 */
class DiscoveryDownloadListener implements DownloadListener {
    final DiscoveryFrg discoveryFrg;

    DiscoveryDownloadListener(DiscoveryFrg frg) {
        discoveryFrg = frg;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException.
        discoveryFrg.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
