/*
 * Sets the call status text to the has-connected string; VideoCallStateListener posts it on the
 * CONNECTED state.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.R;

class VideoConnectedRunnable implements Runnable {
	
	final VideoCallStateListener listener;
	
	VideoConnectedRunnable(VideoCallStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.callStateView.setText(R.string.call_has_connect);
	}
	
}
