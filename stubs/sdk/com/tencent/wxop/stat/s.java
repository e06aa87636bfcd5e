/* Stand-in for the Tencent MTA statistics SDK (not served): the user store; b(Context) gives the device's user record. */
package com.tencent.wxop.stat;

import android.content.Context;
import android.provider.Settings;

public class s {
    private static s instance;
    private com.tencent.wxop.stat.common.d user;

    public static synchronized s a(Context context) {
        if (instance == null) instance = new s();
        return instance;
    }

    /** ui = ANDROID_ID, no mac, user type 0. */
    public synchronized com.tencent.wxop.stat.common.d b(Context context) {
        if (user == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            user = new com.tencent.wxop.stat.common.d(id == null ? "" : id, "", 0);
        }
        return user;
    }
}
