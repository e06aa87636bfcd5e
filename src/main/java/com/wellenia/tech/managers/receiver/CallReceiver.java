package com.wellenia.tech.managers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The "from" value is read and discarded.
		intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		// Every call type is ignored; the receiver has no effect yet.
		if ("video".equals(type)) {
			// video calls are not handled here
		}
	}
}
