/*
 * Runs on the UI thread when a voice call is accepted. It stops the ringing sound and reapplies
 * the speaker setting, then shows whether the call is direct or relayed. It restarts the call
 * timer from zero and marks the call state NORMAL, which DisconnectedRunnable later reads.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.wellenia.tech.R;

class AcceptedRunnable implements Runnable {

    private final VoiceCallStateListener parent;

    AcceptedRunnable(VoiceCallStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Any failure while stopping the ring stream is swallowed, so the rest of the UI switch
        // still happens.
        try {
            if (parent.activity.soundPool != null) {
                parent.activity.soundPool.stop(parent.activity.streamId);
            }
        } catch (Exception e) {
        }
        if (!parent.activity.handsFree) {
            parent.activity.setHandsFreeOff();
        }
        TextView isPeerToPeer = (TextView) parent.activity.findViewById(R.id.tv_is_p2p);
        boolean direct = EMChatManager.getInstance().isDirectCall();
        isPeerToPeer.setText(direct ? R.string.call_direct : R.string.call_relay);
        parent.activity.callTimer.setVisibility(View.VISIBLE);
        parent.activity.callTimer.setBase(SystemClock.elapsedRealtime());
        parent.activity.callTimer.start();
        String res = parent.activity.getResources().getString(R.string.call_calling);
        parent.activity.callStateView.setText(res);
        parent.activity.callingState = CallActivity.CallingState.NORMAL;
    }
}
