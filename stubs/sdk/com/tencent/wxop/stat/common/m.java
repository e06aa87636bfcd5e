/* Stand-in for the Tencent MTA statistics SDK (not served): the util members the project's events call, with plain values. */
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;

public class m {
    private static final AtomicInteger index = new AtomicInteger();

    /** App version name from the package, "" when unknown. */
    public static String j(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    /** A usable value: non-null and non-empty. */
    public static boolean c(String value) { return value != null && value.length() > 0; }

    /** Event index: 1, 2, 3 ... in this process. */
    public static int s(Context context) { return index.incrementAndGet(); }

    /** First-run flag: never set here. */
    public static int w(Context context) { return 0; }

    /** Client-to-server time difference in seconds: none known (no MTA server). */
    public static long a(Context context, boolean refresh) { return 0L; }

    /** Network operator code (MCC+MNC), "" when unknown. */
    public static String i(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }
}
