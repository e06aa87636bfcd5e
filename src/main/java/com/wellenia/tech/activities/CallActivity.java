package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.WindowManager;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.wellenia.tech.R;

import java.util.UUID;

/**
 * Base of the voice and video call screens: the call's party and direction, the outgoing ring
 * (soundPool) and the incoming ringtone, the audio route, and how the call ended. finishCall
 * keeps the ended call as a record in the chat with the other party, under the call's id.
 */
public class CallActivity extends Activity {

	/** How a call ended, set by the state runnables and the refuse button. */
	enum CallingState {
		CANCED, NORMAL, REFUESD, BEREFUESD, UNANSWERED, OFFLINE, NORESPONSE, BUSY
	}

	String callId;
	String username;
	boolean comingCall;
	SoundPool soundPool;
	int soundId;
	AudioManager audioManager;
	Ringtone ringtone;
	EMCallStateChangeListener stateListener;
	// Until the call is accepted (NORMAL) or ends otherwise, it counts as cancelled.
	CallingState callingState = CallingState.CANCED;
	String callDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		if (stateListener != null) {
			EMChatManager.getInstance().removeCallStateChangeListener(stateListener);
		}
		super.onDestroy();
	}

	/**
	 * Shows the call screen over the lock screen and keeps it lit, so a call can be handled
	 * without unlocking, and reads the call's party and direction; every screen instance gets a
	 * fresh random call id.
	 */
	void setUpCall() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		callId = UUID.randomUUID().toString();
		username = getIntent().getStringExtra("username");
		comingCall = getIntent().getBooleanExtra("isComingCall", false);
	}

	/** Loads the outgoing ring: the pool plays at most one stream at a time, on the ring volume stream. */
	void loadOutgoingRing() {
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
		soundId = soundPool.load(this, R.raw.outgoing, 1);
	}

	/** Rings an incoming call: the device's ringtone, in ringtone mode, through the speaker. */
	void ringIncoming() {
		audioManager.setMode(AudioManager.MODE_RINGTONE);
		audioManager.setSpeakerphoneOn(true);
		ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		ringtone.play();
	}

	/** Plays the loaded outgoing ring in a loop, through the earpiece; returns its stream id. */
	int startRingtone() {
		try {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(false);
			return soundPool.play(soundId, 0.3f, 0.3f, 1, -1, 1);
		} catch (Exception e) {
			return -1;
		}
	}

	void setHandsFreeOn() {
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	void setHandsFreeOff() {
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	/**
	 * Saves the ended call (0 voice, 1 video) in the chat with the other party: how it ended, and
	 * for an accepted call its duration.
	 */
	void finishCall(int callType) {
		int text;
		switch (callingState) {
			case NORMAL:
				text = callType == 0 ? R.string.call_record_voice : R.string.call_record_video;
				break;
			case REFUESD:
				text = R.string.call_refused;
				break;
			case BEREFUESD:
				text = R.string.call_other_refused;
				break;
			case OFFLINE:
				text = R.string.call_other_offline;
				break;
			case BUSY:
				text = R.string.call_other_calling;
				break;
			case NORESPONSE:
				text = R.string.call_other_notanswer;
				break;
			case UNANSWERED:
				text = R.string.call_notanswer;
				break;
			default:
				text = R.string.call_cancelled;
				break;
		}
		EMMessage message = EMMessage.createTxtSendMessage(getString(text, callDuration), username);
		message.setMsgId(callId);
		message.setMsgTime(System.currentTimeMillis());
		message.setUnread(false);
		message.status = EMMessage.Status.SUCCESS;
		EMChatManager.getInstance().saveMessage(message);
	}
}
