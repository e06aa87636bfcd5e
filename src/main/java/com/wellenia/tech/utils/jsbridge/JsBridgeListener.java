/*
 * Called on the main thread, with a null callback when no answer is expected.
 */
package com.wellenia.tech.utils.jsbridge;

/**
 * Receives the page's messages that name no registered handler.
 */
public interface JsBridgeListener {

    void onJsMessage(String data, BridgeResponseCallback callback);
}
