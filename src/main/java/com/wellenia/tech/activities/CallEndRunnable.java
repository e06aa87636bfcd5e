/*
 * Runs on the UI thread when a video call disconnects. It freezes the chronometer and saves its
 * shown text as the call duration. It then picks one status text and callingState from the SDK
 * error and the activity's answered, hungUp, comingCall and callingState flags. Last it posts
 * CallEndFadeRunnable 200 ms later, which ends the call, fades the screen and finishes the
 * activity.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMCallStateChangeListener;
import com.wellenia.tech.R;

class CallEndRunnable implements Runnable {

    /**
     * Package-visible because CallEndFadeRunnable reaches the activity through it.
     */
    final VideoCallStateListener owner;
    /**
     * When it matches none of the five listed errors, the flag branches decide the outcome.
     */
    private final EMCallStateChangeListener.CallError error;

    CallEndRunnable(VideoCallStateListener owner, EMCallStateChangeListener.CallError error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * The 200 ms delay leaves the chosen status text on screen before the fade and finish.
     */
    private void scheduleFade() {
        owner.activity.handler.postDelayed(new CallEndFadeRunnable(this), 200);
    }

    @Override
    public void run() {
        owner.activity.chronometer.stop();
        // Taken after stop() so the stored duration matches what the user last saw.
        owner.activity.callDuration = owner.activity.chronometer.getText().toString();
        String refusedText = owner.activity.getResources().getString(R.string.call_other_refused);
        String connectionFailureText = owner.activity.getResources().getString(R.string.call_connection_failure);
        String offlineText = owner.activity.getResources().getString(R.string.call_other_offline);
        String busyText = owner.activity.getResources().getString(R.string.call_other_calling);
        String noResponseText = owner.activity.getResources().getString(R.string.call_other_notanswer);
        String hangupText = owner.activity.getResources().getString(R.string.call_hangup);
        String otherHangupText = owner.activity.getResources().getString(R.string.call_other_hangup);
        String notAnsweredText = owner.activity.getResources().getString(R.string.call_notanswer);
        String cancelledText = owner.activity.getResources().getString(R.string.call_cancelled);
        // SDK errors are checked first, so an error wins over the answered and comingCall flags.
        // ERROR_TRANSPORT sets only the text and leaves callingState as it was.
        if (error == EMCallStateChangeListener.CallError.REJECTED) {
            owner.activity.callingState = CallActivity.CallingState.BEREFUESD;
            owner.activity.callStateView.setText(refusedText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
            owner.activity.callStateView.setText(connectionFailureText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_INAVAILABLE) {
            owner.activity.callingState = CallActivity.CallingState.OFFLINE;
            owner.activity.callStateView.setText(offlineText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {
            owner.activity.callingState = CallActivity.CallingState.BUSY;
            owner.activity.callStateView.setText(busyText);
        } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
            owner.activity.callingState = CallActivity.CallingState.NORESPONSE;
            owner.activity.callStateView.setText(noResponseText);
        } else if (owner.activity.answered) {
            owner.activity.callingState = CallActivity.CallingState.NORMAL;
            if (!owner.activity.hungUp) {
                owner.activity.callStateView.setText(otherHangupText);
            }
        } else if (owner.activity.comingCall) {
            // a call the user refused stays refused
            if (owner.activity.callingState != CallActivity.CallingState.REFUESD) {
                owner.activity.callingState = CallActivity.CallingState.UNANSWERED;
            }
            owner.activity.callStateView.setText(notAnsweredText);
        } else if (owner.activity.callingState != CallActivity.CallingState.NORMAL) {
            owner.activity.callingState = CallActivity.CallingState.CANCED;
            owner.activity.callStateView.setText(cancelledText);
        } else {
            owner.activity.callStateView.setText(hangupText);
        }
        // Reached whichever branch ran, so every disconnect ends in the fade and finish.
        scheduleFade();
    }
}
