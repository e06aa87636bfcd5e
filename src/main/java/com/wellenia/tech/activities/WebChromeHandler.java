/*
 * Chrome client for the browser's web view. Its only override, the file chooser hook, defers
 * entirely to the WebChromeClient default, so file inputs behave as the default client decides.
 */
package com.wellenia.tech.activities;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

    private final BrowserActivity activity;

    WebChromeHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }
}
