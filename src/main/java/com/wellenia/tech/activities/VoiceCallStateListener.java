/*
 * Receives voice call state changes from the SDK and hands each one to a matching Runnable on the
 * UI thread, since those Runnables touch views.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMCallStateChangeListener;

class VoiceCallStateListener implements EMCallStateChangeListener {

    final VoiceCallActivity activity;

    VoiceCallStateListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        // Only CONNECTING, CONNECTED, ACCEPTED and DISCONNNECTED are handled; other states change
        // nothing, and only the disconnect step gets the error.
        switch (callState) {
            case CONNECTING:
                activity.runOnUiThread(new ConnectingRunnable(this));
                break;
            case CONNECTED:
                activity.runOnUiThread(new ConnectedRunnable(this));
                break;
            case ACCEPTED:
                activity.runOnUiThread(new AcceptedRunnable(this));
                break;
            case DISCONNNECTED:
                activity.runOnUiThread(new DisconnectedRunnable(this, error));
                break;
        }
    }
}
