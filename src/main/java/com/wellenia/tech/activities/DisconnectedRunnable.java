package com.wellenia.tech.activities;

import com.easemob.chat.EMCallStateChangeListener;
import com.wellenia.tech.R;

/**
 * Maps why a voice call ended to a final CallingState and status text, then schedules the fade-out
 * that finishes the activity.
 */
class DisconnectedRunnable implements Runnable {

    final VoiceCallStateListener parent;
    private final EMCallStateChangeListener.CallError error;

    DisconnectedRunnable(VoiceCallStateListener parent, EMCallStateChangeListener.CallError error) {
        this.parent = parent;
        this.error = error;
    }

    private void scheduleFinish() {
        parent.activity.handler.postDelayed(new DisconnectFadeRunnable(this), 200);
    }

    @Override
    public void run() {
        // The timer is stopped before its text is read, so callDuration matches the shown time.
        parent.activity.callTimer.stop();
        parent.activity.callDuration = parent.activity.callTimer.getText().toString();
        String s1 = parent.activity.getResources().getString(R.string.call_other_refused);
        String s2 = parent.activity.getResources().getString(R.string.call_connection_failure);
        String s3 = parent.activity.getResources().getString(R.string.call_other_offline);
        String s4 = parent.activity.getResources().getString(R.string.call_other_calling);
        String s5 = parent.activity.getResources().getString(R.string.call_other_notanswer);
        String s7 = parent.activity.getResources().getString(R.string.call_other_hangup);
        String s8 = parent.activity.getResources().getString(R.string.call_notanswer);
        String s9 = parent.activity.getResources().getString(R.string.call_cancelled);
        String stringText = parent.activity.getResources().getString(R.string.call_hangup);
        // SDK errors are checked before the answered and comingCall flags. ERROR_TRANSPORT changes
        // only the text and keeps the previous callingState.
        if (error == EMCallStateChangeListener.CallError.REJECTED) {
            parent.activity.callingState = CallActivity.CallingState.BEREFUESD;
            parent.activity.callStateView.setText(s1);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
            parent.activity.callStateView.setText(s2);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_INAVAILABLE) {
            parent.activity.callingState = CallActivity.CallingState.OFFLINE;
            parent.activity.callStateView.setText(s3);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {
            parent.activity.callingState = CallActivity.CallingState.BUSY;
            parent.activity.callStateView.setText(s4);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
            parent.activity.callingState = CallActivity.CallingState.NORESPONSE;
            parent.activity.callStateView.setText(s5);
        } else if (parent.activity.answered) {
            parent.activity.callingState = CallActivity.CallingState.NORMAL;
            if (!parent.activity.hungUp) {
                parent.activity.callStateView.setText(s7);
            }
        } else if (parent.activity.comingCall) {
            parent.activity.callingState = CallActivity.CallingState.UNANSWERED;
            parent.activity.callStateView.setText(s8);
        } else if (parent.activity.callingState != CallActivity.CallingState.NORMAL) {
            parent.activity.callingState = CallActivity.CallingState.CANCED;
            parent.activity.callStateView.setText(s9);
        } else {
            parent.activity.callStateView.setText(stringText);
        }
        // Finishing is delayed 200 ms, after the final status text has been set.
        scheduleFinish();
    }
}
