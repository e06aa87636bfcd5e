/* Stand-in for the Tencent MTA statistics SDK (not served): the static config; app key and channel from the manifest meta-data, the rest empty. */
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class b {
    /** App key: meta-data TA_APPKEY. */
    public static String b(Context context) { return meta(context, "TA_APPKEY"); }

    /** Install channel: meta-data InstallChannel. */
    public static String c(Context context) { return meta(context, "InstallChannel"); }

    /** Custom user id: none set. */
    public static String e(Context context) { return ""; }

    /** Device mid: none issued (no MTA server). */
    public static String f(Context context) { return ""; }

    private static String meta(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }
}
