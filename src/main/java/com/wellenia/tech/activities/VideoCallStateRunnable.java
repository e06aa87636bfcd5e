/*
 * When run, it starts the ringtone and stores the returned stream id on the activity, where the
 * accepted handler later stops it.
 */
package com.wellenia.tech.activities;

class VideoCallStateRunnable implements Runnable {
	
	final VideoCallActivity activity;
	
	VideoCallStateRunnable(VideoCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.streamId = activity.startRingtone();
	}
	
}
