/*
 * Starts the ringtone and keeps its stream id, which AcceptedRunnable later passes to
 * soundPool.stop.
 */
package com.wellenia.tech.activities;

class VoiceCallCheckRunnable implements Runnable {

    private final VoiceCallActivity activity;

    VoiceCallCheckRunnable(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.streamId = activity.startRingtone();
    }
}
