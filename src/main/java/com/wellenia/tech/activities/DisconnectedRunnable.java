/*
 * Voice-call end step, run on the UI thread when VoiceCallStateListener sees DISCONNNECTED. It
 * stops callTimer and saves its text as callDuration. It then picks one status text and
 * callingState by checking the SDK error first, then the answered, hungUp and comingCall flags,
 * then the current callingState. Last it posts DisconnectFadeRunnable after 200 ms, which ends the
 * call, fades the root layout and finishes the activity.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMCallStateChangeListener;
import com.wellenia.tech.R;

class DisconnectedRunnable implements Runnable {

    /**
     * Package-visible so DisconnectFadeRunnable can reach the activity as parent.parent.activity.
     */
    final VoiceCallStateListener parent;
    /**
     * Supplied by the SDK callback; only five of its values change the outcome, and any other
     * value falls through to the flag checks.
     */
    private final EMCallStateChangeListener.CallError error;

    DisconnectedRunnable(VoiceCallStateListener parent, EMCallStateChangeListener.CallError error) {
        this.parent = parent;
        this.error = error;
    }

    /**
     * The 200 ms gap keeps the chosen status text visible before the screen fades away.
     */
    private void scheduleFinish() {
        parent.activity.handler.postDelayed(new DisconnectFadeRunnable(this), 200);
    }

    @Override
    public void run() {
        parent.activity.callTimer.stop();
        // Read after stop() so the saved duration is the final figure shown.
        parent.activity.callDuration = parent.activity.callTimer.getText().toString();
        String refusedText = parent.activity.getResources().getString(R.string.call_other_refused);
        String connectionFailureText = parent.activity.getResources().getString(R.string.call_connection_failure);
        String offlineText = parent.activity.getResources().getString(R.string.call_other_offline);
        String busyText = parent.activity.getResources().getString(R.string.call_other_calling);
        String noResponseText = parent.activity.getResources().getString(R.string.call_other_notanswer);
        String otherHangupText = parent.activity.getResources().getString(R.string.call_other_hangup);
        String notAnsweredText = parent.activity.getResources().getString(R.string.call_notanswer);
        String cancelledText = parent.activity.getResources().getString(R.string.call_cancelled);
        String hangupText = parent.activity.getResources().getString(R.string.call_hangup);
        // SDK errors are checked before the answered and comingCall flags. ERROR_TRANSPORT changes
        // only the text and keeps the previous callingState.
        if (error == EMCallStateChangeListener.CallError.REJECTED) {
            parent.activity.callingState = CallActivity.CallingState.BEREFUESD;
            parent.activity.callStateView.setText(refusedText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
            parent.activity.callStateView.setText(connectionFailureText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_INAVAILABLE) {
            parent.activity.callingState = CallActivity.CallingState.OFFLINE;
            parent.activity.callStateView.setText(offlineText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {
            parent.activity.callingState = CallActivity.CallingState.BUSY;
            parent.activity.callStateView.setText(busyText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
            parent.activity.callingState = CallActivity.CallingState.NORESPONSE;
            parent.activity.callStateView.setText(noResponseText);
        } else if (parent.activity.answered) {
            parent.activity.callingState = CallActivity.CallingState.NORMAL;
            if (!parent.activity.hungUp) {
                parent.activity.callStateView.setText(otherHangupText);
            }
        } else if (parent.activity.comingCall) {
            // a call the user refused stays refused
            if (parent.activity.callingState != CallActivity.CallingState.REFUESD) {
                parent.activity.callingState = CallActivity.CallingState.UNANSWERED;
            }
            parent.activity.callStateView.setText(notAnsweredText);
        } else if (parent.activity.callingState != CallActivity.CallingState.NORMAL) {
            parent.activity.callingState = CallActivity.CallingState.CANCED;
            parent.activity.callStateView.setText(cancelledText);
        } else {
            parent.activity.callStateView.setText(hangupText);
        }
        scheduleFinish();
    }
}
