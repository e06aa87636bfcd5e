/*
 * Carries one parsed message from JsMessageReceiver, running on WebView's thread, to
 * BridgeWebView.dispatchMessage on the main thread. Its fields are set once at construction, so
 * the posted task shares no changing state.
 */
package com.wellenia.tech.utils.jsbridge;

/**
 * Hands one message of the page to its handler on the main thread.
 */
class JsDispatchTask implements Runnable {

    private final BridgeWebView webView;
    private final String handlerName;
    private final String data;
    private final String callbackId;

    JsDispatchTask(BridgeWebView webView, String handlerName, String data, String callbackId) {
        this.webView = webView;
        this.handlerName = handlerName;
        this.data = data;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        webView.dispatchMessage(handlerName, data, callbackId);
    }
}
