/*
 * Implemented per handler name and registered through BridgeWebView.registerHandler; it is always
 * invoked on the main thread.
 */
package com.wellenia.tech.utils.jsbridge;

/**
 * Handler of one named call from the page. It gets the call's data (the JSON text the page sent)
 * and the callback that answers the page; the callback is null when the page expects no answer.
 */
public interface BridgeHandler {

    void handle(String data, BridgeResponseCallback callback);
}
