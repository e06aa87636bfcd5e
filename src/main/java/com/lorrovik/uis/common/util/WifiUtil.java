/*
 * Looks up the WifiManager from a Context and caches the connection info read once at
 * construction; that info is not refreshed later.
 */
package com.lorrovik.uis.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi工具
 */
public class WifiUtil {

    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

}
