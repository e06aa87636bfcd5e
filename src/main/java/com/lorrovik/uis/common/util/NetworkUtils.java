/*
 * Reports, through a lazily created shared instance, whether any network is connected.
 * isNetworkConnected asks the ConnectivityManager from AppConfig's context for every network and
 * returns true at the first connected one.
 */
package com.lorrovik.uis.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrovik.uis.AppConfig;

public class NetworkUtils {

	public static NetworkUtils getInstance() {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		return instance;
	}

	private NetworkUtils() {

	}

	public static NetworkUtils instance;

	public boolean isNetworkConnected() {
		Context context = AppConfig.getContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info[] = null;
		int count = 0;
		// A missing service or a null list leaves count at 0, so the result is false.
		if (cm != null && (info = cm.getAllNetworkInfo()) != null) {
			count = info.length;
		}
		for (int i = 0; i < count; ++i) {
			if (info[i].isConnected()) {
				return true;
			}
		}
		return false;
	}
}
