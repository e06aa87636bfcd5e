/*
 * Reacts to app broadcasts by action: restart clears sync records and opens the login screen in a
 * new task, exit ends the process, and boot or screen-on events are only logged.
 */
package com.wellenia.tech.managers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.activities.LoginActivity;
import com.wellenia.tech.interactor.api.SyncManager;

public class TechReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Clears any abort flag so an ordered broadcast continues on to later receivers.
		clearAbortBroadcast();
		Logger.log("Receiver", intent.getAction());
		if(intent.getAction().equals("com.wellenia.tech.TechReceiver.restart")) {
			Logger.log("Receiver", "restart");
			// Sync records are cleared before the login screen starts.
			SyncManager.getInstance().clearRecords();
			Intent intent1 = new Intent(context, LoginActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		} else if(intent.getAction().equals("com.wellenia.tech.TechReceiver.exit")) {
			Logger.log("Receiver", "exit");
			// System.exit stops the whole process at once, including any other running components.
			System.exit(0);
		} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Logger.log("Receiver", "boot completed");
		} else if(intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			Logger.log("Receiver", "screen on");
		}
	}

}
