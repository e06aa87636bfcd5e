/* Stand-in for the Tencent MTA statistics SDK (not served): network state; b() is the active network's type name. */
package com.tencent.wxop.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class f {
    private static f instance;
    private final Context context;

    private f(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized f a(Context context) {
        if (instance == null) instance = new f(context);
        return instance;
    }

    /** "WIFI", "MOBILE" (or the type name of another network), "" when not connected. */
    public String b() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "MOBILE";
        return info.getTypeName() == null ? "" : info.getTypeName();
    }
}
