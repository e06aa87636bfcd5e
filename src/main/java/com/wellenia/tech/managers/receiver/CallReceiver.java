package com.wellenia.tech.managers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellenia.tech.activities.VideoCallActivity;
import com.wellenia.tech.activities.VoiceCallActivity;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The caller's chat id, and the kind of call.
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		// An incoming call opens its call screen, which rings until it is answered or refused.
		Intent intent1 = new Intent(context, VoiceCallActivity.class);
		if ("video".equals(type)) {
			intent1 = new Intent(context, VideoCallActivity.class);
		}
		intent1.putExtra("username", from).putExtra("isComingCall", true);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}
}
