/*
 * Answers a bridge call from page script: it ignores the incoming data, hands the reply callback
 * to the activity, sends a code 0 "success" result, and then closes the activity.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

class BrowserJsCallback implements BridgeHandler {
	
	final BrowserActivity activity;
	
	BrowserJsCallback(BrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(String data, BridgeResponseCallback callback) {
		// The callback is stored before sendResult, which answers through it.
		activity.bridgeCallback = callback;
		activity.sendResult(0, "success");
		activity.closeActivity();
	}
	
}
