/*
 * VoiceCallStateListener runs this on the UI thread on CONNECTED; it replaces the status line with
 * the call_has_connect string resource.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.R;

class ConnectedRunnable implements Runnable {

    private final VoiceCallStateListener parent;

    ConnectedRunnable(VoiceCallStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String stringText = parent.activity.getResources().getString(R.string.call_has_connect);
        parent.activity.callStateView.setText(stringText);
    }
}
