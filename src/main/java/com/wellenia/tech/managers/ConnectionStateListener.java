/*
 * Keeps ChatManager.connected in step with the chat connection and reacts to disconnect codes.
 * Codes -1023 or -1014 mark the app unlogged and restart it, but only when the environment type is
 * 0. Codes -1013 or -1004 go to reconnectIfStale, whose two-minute throttle decides whether to log
 * in again.
 */
package com.wellenia.tech.managers;

import com.easemob.EMConnectionListener;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.api.ApiConfig;

class ConnectionStateListener implements EMConnectionListener {

	final ChatManager manager;

	ConnectionStateListener(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected() {
		manager.connected = true;
	}

	@Override
	public void onDisconnected(int error) {
		Logger.log(ChatManager.TAG, "disconnected=" + error);
		manager.connected = false;
		if (-1023 == error
				|| -1014 == error) {
			if (ApiConfig.getInstance().getEnvType() == 0) {

				TechManager.getInstance().setUnlogin(true);
				TechManager.restartApp();
			}
		} else if (-1013 == error
				|| -1004 == error) {
			manager.reconnectIfStale();
		}
	}
}
