/* Stand-in for the Tencent MTA statistics SDK (not served): the per-event reporting config (app key, channel, app version, important). */
package com.tencent.wxop.stat;

public class e {
    private final String appKey, installChannel, appVersion;
    private final boolean important;

    public e(String appKey, String installChannel, String appVersion, boolean important) {
        this.appKey = appKey;
        this.installChannel = installChannel;
        this.appVersion = appVersion;
        this.important = important;
    }

    public String b() { return appVersion; }
    public String c() { return appKey; }
    public String d() { return installChannel; }
    public boolean e() { return important; }
}
