/*
 * Sets the call status text to the make-connect string; VideoCallStateListener posts it on the
 * CONNECTING state.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.R;

class VideoConnectingRunnable implements Runnable {
	
	final VideoCallStateListener listener;
	
	VideoConnectingRunnable(VideoCallStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.callStateView.setText(R.string.call_make_connect);
	}
	
}
