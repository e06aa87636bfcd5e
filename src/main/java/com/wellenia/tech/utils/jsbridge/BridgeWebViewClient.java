/*
 * Connects WebView loading events to the view. Each override first runs the base behaviour, then
 * does its own work and forwards the event to BridgeWebView.pageListener when one is set.
 */
package com.wellenia.tech.utils.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Injects the bridge script when a page has loaded and tells the view's page listener.
 */
class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.pageListener != null) {
            webView.pageListener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected before the listener is told, and again on every finished load;
        // the script's own guard stops a second definition.
        view.evaluateJavascript(BridgeWebView.BRIDGE_SCRIPT, null);
        if (webView.pageListener != null) {
            webView.pageListener.onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.pageListener != null) {
            webView.pageListener.onReceivedError(errorCode, description);
        }
    }
}
