/*
 * Maps call-state changes from the chat SDK onto UI work. Connecting, connected, accepted and
 * disconnected each post a matching runnable through runOnUiThread, and disconnected also passes
 * the call error. Other states are ignored. The connecting, connected and accepted runnables reach
 * the activity through this listener's activity field.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMCallStateChangeListener;

class VideoCallStateListener implements EMCallStateChangeListener {
	
	final VideoCallActivity activity;
	
	VideoCallStateListener(VideoCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCallStateChanged(CallState callState, CallError error) {
		switch (callState) {
		case CONNECTING: // 正在连接对方
			activity.runOnUiThread(new VideoConnectingRunnable(VideoCallStateListener.this));
			break;
		case CONNECTED: // 双方已经建立连接
			activity.runOnUiThread(new VideoConnectedRunnable(VideoCallStateListener.this));
			break;
		case ACCEPTED: // 电话接通成功
			activity.runOnUiThread(new VideoAcceptedRunnable(VideoCallStateListener.this));
			break;
		case DISCONNNECTED: // 电话断了
			activity.runOnUiThread(new CallEndRunnable(VideoCallStateListener.this, error));
			break;
		default:
			break;
		}
	}
	
}
