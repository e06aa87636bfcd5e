/*
 * Parses each page message on WebView's thread and posts its pieces as a JsDispatchTask to the
 * view's main handler, so handler code never runs on WebView's thread.
 */
package com.wellenia.tech.utils.jsbridge;

import android.webkit.JavascriptInterface;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;

import java.util.Map;

/**
 * The Java object the bridge script posts the page's calls to. WebView calls it on its own
 * thread; each message is handed to the main thread.
 */
public class JsMessageReceiver {

    private final BridgeWebView webView;

    JsMessageReceiver(BridgeWebView webView) {
        this.webView = webView;
    }

    /** One call of the page, as JSON {handlerName, data, callbackId}. */
    @JavascriptInterface
    public void send(String message) {
        Logger.debug("bridge", "message from web = " + message);
        Map<String, Object> map = JsonUtils.parseObject(message);
        Object data = map.get("data");
        Object callbackId = map.get("callbackId");
        // Non-string data, such as an object, is turned back into JSON text, and missing data
        // becomes "". A non-string callback id is turned into text, and a missing one stays null.
        webView.mainHandler.post(new JsDispatchTask(webView, (String) map.get("handlerName"),
                data == null ? "" : (data instanceof String ? (String) data : JsonUtils.toJson(data)),
                callbackId == null ? null : callbackId + ""));
    }
}
