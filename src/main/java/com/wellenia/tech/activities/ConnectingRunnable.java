/*
 * On CONNECTING, shows the activity's prepared callStateText in the status view, on the UI thread.
 */
package com.wellenia.tech.activities;

class ConnectingRunnable implements Runnable {

    private final VoiceCallStateListener parent;

    ConnectingRunnable(VoiceCallStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.callStateView.setText(parent.activity.callStateText);
    }
}
