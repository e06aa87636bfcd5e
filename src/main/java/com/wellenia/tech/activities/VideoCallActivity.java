/*
 * onCreate wires up the buttons, registers a VideoCallStateListener and then runs setUpCall. An
 * outgoing call then loads the ring, shows only the hang-up button, schedules
 * VideoCallStateRunnable and dials. An incoming call rings and waits for the answer or refuse
 * button. Every failure path in onClick ends the same way, with finishCall(1) followed by finish,
 * so a video call record is saved even when the SDK call throws. onBackPressed always ends the
 * call and saves the record with the chronometer's current text.
 */
package com.wellenia.tech.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMVideoCallHelper;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;

/**
 * Call screen for outgoing and incoming video calls, like VoiceCallActivity: the "isComingCall"
 * extra decides the path. Once the call is accepted, the stats line shows the video link's
 * figures from callView every 1.5 s.
 */
public class VideoCallActivity extends CallActivity implements View.OnClickListener {

	private LinearLayout comingCallLayout;
	private Button refuseButton;
	private Button answerButton;
	private Button hangupButton;
	View rootLayout;
	View waitingView;
	TextView callStateView;
	TextView statsText;
	Chronometer chronometer;

	EMVideoCallHelper callView;
	/**
	 * Volatile because onCallStarted hands the stats refresh to a separate thread, while
	 * onCallStarted and onDestroy write this flag on the UI thread.
	 */
	volatile boolean statsRunning;
	boolean answered;
	boolean hungUp = false;
	/**
	 * The stream id that the hang-up button passes to soundPool.stop.
	 */
	int streamId;

	Handler handler = WorkTask.getHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance closes at once instead of setting up a call again.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_video_call);

		rootLayout = findViewById(R.id.root_layout);
		waitingView = findViewById(R.id.ll_waiting);
		comingCallLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		refuseButton = (Button) findViewById(R.id.btn_refuse_call);
		answerButton = (Button) findViewById(R.id.btn_answer_call);
		hangupButton = (Button) findViewById(R.id.btn_hangup_call);
		callStateView = (TextView) findViewById(R.id.tv_call_state);
		statsText = (TextView) findViewById(R.id.tv_call_stats);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		TextView nickView = (TextView) findViewById(R.id.tv_nick);

		refuseButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);

		callView = EMVideoCallHelper.getInstance();
		// The listener is registered before setUpCall and before dialling, so it is in place
		// before the call starts.
		stateListener = new VideoCallStateListener(this);
		EMChatManager.getInstance().addCallStateChangeListener(stateListener);

		setUpCall();
		nickView.setText(username);

		if (!comingCall) {
			loadOutgoingRing();
			comingCallLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			callStateView.setText(R.string.call_make_connect);
			// VideoCallStateRunnable runs 300 ms later on WorkTask's handler.
			handler.postDelayed(new VideoCallStateRunnable(this), 300);
			try {
				EMChatManager.getInstance().makeVideoCall(username);
			} catch (EMServiceNotReadyException e) {
				e.printStackTrace();
				// The toast is posted to the UI thread, and the screen stays open after a failed
				// dial.
				runOnUiThread(new ToastRunnable(this, getResources().getString(R.string.call_not_connect)));
			}
		} else {
			ringIncoming();
		}
	}

	/** The call is up: the stats line starts, refreshed off the UI thread by VideoStatsRunnable. */
	void onCallStarted() {
		statsText.setVisibility(View.VISIBLE);
		statsRunning = true;
		new Thread(new VideoStatsRunnable(this)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_hangup_call:
			// The button is disabled first so a second tap cannot end the call twice.
			hangupButton.setEnabled(false);
			// soundPool exists only on outgoing calls, so an incoming call skips this step.
			if (soundPool != null)
				soundPool.stop(streamId);
			chronometer.stop();
			hungUp = true;
			callStateView.setText(R.string.call_hangup);
			try {
				// When endCall succeeds nothing more happens here; only a failure saves the record
				// and closes the screen at once.
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
				finishCall(1);
				finish();
			}
			break;
		case R.id.btn_refuse_call:
			refuseButton.setEnabled(false);
			if (ringtone != null)
				ringtone.stop();
			try {
				EMChatManager.getInstance().rejectCall();
			} catch (Exception e) {
				e.printStackTrace();
				finishCall(1);
				finish();
			}
			// This is set after the try block, so if rejectCall fails the record is saved with the
			// earlier state, which is CANCED unless something else changed it.
			callingState = CallingState.REFUESD;
			break;
		case R.id.btn_answer_call:
			answerButton.setEnabled(false);
			if (ringtone != null)
				ringtone.stop();
			try {
				callStateView.setText(R.string.call_answering);
				EMChatManager.getInstance().answerCall();
				// This line is reached only if answerCall returned without throwing.
				answered = true;
			} catch (Exception e) {
				e.printStackTrace();
				finishCall(1);
				finish();
				// Leaves the switch so the hang-up controls are not shown for a call that failed
				// to be answered.
				break;
			}
			comingCallLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		EMChatManager.getInstance().endCall();
		// The chronometer's displayed text, such as "01:23", becomes the duration shown in the
		// record.
		callDuration = chronometer.getText().toString();
		finishCall(1);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleared before the base class releases the sounds and removes the listener.
		statsRunning = false;
		super.onDestroy();
	}
}
