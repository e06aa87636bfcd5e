/*
 * Screen for a one-to-one voice call placed through EMChatManager. onCreate builds the views and
 * registers a call state listener. It then either dials out, with an outgoing ring and a delayed
 * check, or rings for an incoming call and waits for answer or refusal. onClick handles mute,
 * speaker, hang up, refuse and answer. These handlers update flags such as muted, handsFree,
 * hungUp, answered and callingState. When the call manager throws while ending, refusing or
 * answering, the screen closes itself with finishCall(0) and finish.
 */
package com.wellenia.tech.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;

public class VoiceCallActivity extends CallActivity  implements View.OnClickListener{
	
	private LinearLayout comingCallLayout;
	private LinearLayout voiceControls;
	private TextView nickView, durationView;
	private Button refuseButton;
	private Button answerButton;
	private Button hangupButton;
	private ImageView muteIcon;
	private ImageView handsFreeIcon;
	boolean handsFree;
	private boolean muted;
	
    Chronometer callTimer;
    String callStateText;
    boolean answered;
 
    int streamId ;

	boolean hungUp = false;
    

    TextView callStateView;
    /**
     * The outgoing-call check is posted on this handler, taken from WorkTask.getHandler().
     */
    Handler handler = WorkTask.getHandler();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any restored instance finishes and returns before setting content, so the call screen is
		// only built on a fresh start.
		if (savedInstanceState != null) {
			finish();
			return;
		}

	    setContentView( R.layout.activity_voice);
	    
	    //初始化界面
	    comingCallLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
	    refuseButton = (Button) findViewById(R.id.btn_refuse_call);
	    answerButton = (Button) findViewById(R.id.btn_answer_call);
	    hangupButton = (Button) findViewById(R.id.btn_hangup_call);
        muteIcon = (ImageView) findViewById(R.id.iv_mute);
        handsFreeIcon = (ImageView) findViewById(R.id.iv_handsfree);
        callStateView = (TextView) findViewById(R.id.tv_call_state);
        nickView = (TextView) findViewById(R.id.tv_nick);
        durationView = (TextView) findViewById(R.id.tv_calling_duration);
        callTimer = (Chronometer) findViewById(R.id.chronometer);
        voiceControls = (LinearLayout) findViewById(R.id.ll_voice_control);
        
        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        handsFreeIcon.setOnClickListener(this);

        
		// The state listener is registered before setUpCall and before makeVoiceCall, so it is in
		// place when dialling begins.
		setupCallListener();
        
	    setUpCall();
	    nickView.setText(username);

	    //如果是主叫方，加载呼出提示音并呼叫对方
	    if(!comingCall){
	    	
	    	loadOutgoingRing();
	        comingCallLayout.setVisibility(View.INVISIBLE);
	        hangupButton.setVisibility(View.VISIBLE);
	        callStateText = getResources().getString(R.string.call_make_connect);
	        callStateView.setText(callStateText);
	        // VoiceCallCheckRunnable runs 300 ms after dialling starts.
	        handler.postDelayed(new VoiceCallCheckRunnable(this), 300);
	    
	        //呼叫对方
			try {
                EMChatManager.getInstance().makeVoiceCall(username);
            } catch (EMServiceNotReadyException e) {
                e.printStackTrace();
                
                // When the chat service is not ready, no call is placed. The error text is shown
                // through ToastRunnable on the UI thread, and the screen stays open.
                final String st3 = getResources().getString(R.string.call_not_connect);
                runOnUiThread(new ToastRunnable(this, st3));
            }

		}else {
		    //如果是被叫，播放铃声
			voiceControls.setVisibility(View.INVISIBLE);
		    // Incoming calls keep the voice controls hidden until the call is answered.
		    ringIncoming();
		}
	}


	void setupCallListener() {
        // The listener is kept in stateListener as well as registered with the call manager.
        stateListener = new VoiceCallStateListener(this);
		EMChatManager.getInstance().addCallStateChangeListener(stateListener);
    }
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.iv_mute://静音
			// The microphone mute and the muted flag change together, so the flag always matches
			// the last state set here.
			if (muted) {
				audioManager.setMicrophoneMute(false);
				muted = false;
			} else {
				audioManager.setMicrophoneMute(true);
				muted = true;
			}
			
			break;
		case R.id.iv_handsfree://手机扬声器
			// handsFree flips along with the speaker calls, so each tap toggles between the two
			// states.
			if (handsFree) {
				setHandsFreeOff();
				handsFree = false;
			} else {
				setHandsFreeOn();
				handsFree = true;
			}
			
			break;
		case R.id.btn_hangup_call://挂断
			// Disabling the button first keeps a second tap from requesting the end of the call
			// again.
			hangupButton.setEnabled(false);
			if(soundPool != null)
			soundPool.stop(streamId);
			callTimer.stop();
			// hungUp is set before endCall is requested.
			hungUp = true;
			callStateView.setText(getResources().getString(R.string.call_hangup));
			// Only when endCall throws does this branch finish the screen; otherwise it leaves the
			// screen open.
			try {
    			EMChatManager.getInstance().endCall();
			} catch (Exception e) {
                e.printStackTrace();
    		    finishCall(0);
        		finish();

			}
			break;
		case R.id.btn_refuse_call://拒绝接听
            refuseButton.setEnabled(false);
			if(ringtone != null)
				ringtone.stop();
			
			try {
                EMChatManager.getInstance().rejectCall();
            } catch ( Exception e1 ) {
                e1.printStackTrace();
                finishCall(0);
                finish();
            }
			// callingState becomes REFUESD after the reject attempt, even when rejectCall threw
			// and finish was already called.
			callingState = CallingState.REFUESD;
			break;
			
		case R.id.btn_answer_call://接听
			answerButton.setEnabled(false);
            if(ringtone != null)
				ringtone.stop();
				// answerCall runs only for incoming calls, but the layout switch below runs for
				// every answer tap that gets this far.
				if(comingCall){
	    			try {
	    				callStateView.setText("正在接听...");
	    				EMChatManager.getInstance().answerCall();
	    				answered = true;
	    				
	    			} catch (Exception e) {
                        e.printStackTrace();
                        finishCall(0);
                        finish();
                        // When answering fails, break skips the layout switch, since the screen is
                        // already finishing.
                        break;
                    }
	    		}
	    		comingCallLayout.setVisibility(View.INVISIBLE);
	    		hangupButton.setVisibility(View.VISIBLE);
	    		voiceControls.setVisibility(View.VISIBLE);
	    		// An answered call always starts with the speaker off.
	    		setHandsFreeOff();
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back ends the call and stores the timer's current text in callDuration before
		// finishCall(0) and finish.
		EMChatManager.getInstance().endCall();
		callDuration = callTimer.getText().toString();
		finishCall(0);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	
}
