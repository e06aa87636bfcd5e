/*
 * Sends one call's answer back into the page by running a script that passes the stored callback
 * id and the answer to the page bridge's _handleResponse.
 */
package com.wellenia.tech.utils.jsbridge;

import org.json.JSONObject;

/**
 * Answer channel of one call: hands the answer to the page's callback of that call.
 */
class JsResponder implements BridgeResponseCallback {

    private final BridgeWebView webView;
    private final String callbackId;

    JsResponder(BridgeWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    @Override
    public void onCallBack(String data) {
        // JSONObject.quote turns both values into JavaScript string literals, so quotes or line
        // breaks in them cannot end the script early; a null answer goes out as an empty string.
        webView.runScript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                + "," + JSONObject.quote(data == null ? "" : data) + ");");
    }
}
