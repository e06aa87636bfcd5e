/*
 * Switches the call screen into the talking state once the call is accepted. It stops the sound
 * stream, turns hands-free on and shows whether the call is direct or relayed. It then starts the
 * timer from now, hides the waiting view, sets the calling state to NORMAL and finally notifies
 * onCallStarted.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.wellenia.tech.R;

class VideoAcceptedRunnable implements Runnable {
	
	final VideoCallStateListener listener;
	
	VideoAcceptedRunnable(VideoCallStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Any exception from stopping the sound is swallowed, so the rest of the switch still
		// runs.
		try {
			// 对方接通电话后停止拨号声
			if(listener.activity.soundPool != null)
				listener.activity.soundPool.stop(listener.activity.streamId);
		} catch (Exception e) { }
		listener.activity.setHandsFreeOn();
		((TextView) listener.activity.findViewById(R.id.tv_is_p2p))
			.setText(EMChatManager.getInstance().isDirectCall() ? 
					R.string.call_direct : R.string.call_relay);
		// answered is set before the timer starts.
		listener.activity.answered = true;
		listener.activity.chronometer.setVisibility(View.VISIBLE);
	    listener.activity.chronometer.setBase(SystemClock.elapsedRealtime());
	    // 开始实时通话计时
	    listener.activity.chronometer.start();
	    listener.activity.waitingView.setVisibility(View.INVISIBLE);
	    listener.activity.callStateView.setText(R.string.call_calling);
	    listener.activity.callingState = CallActivity.CallingState.NORMAL;
	    listener.activity.onCallStarted();
	}
	
}
