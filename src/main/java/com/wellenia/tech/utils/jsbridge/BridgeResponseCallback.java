/*
 * Built per call by the view, and only when the page sent a callback id.
 */
package com.wellenia.tech.utils.jsbridge;

/**
 * Answer channel of one call from the page: the string given here reaches the page's callback.
 */
public interface BridgeResponseCallback {

    void onCallBack(String data);
}
