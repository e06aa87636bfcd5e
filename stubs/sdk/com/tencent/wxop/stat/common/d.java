/* Stand-in for the Tencent MTA statistics SDK (not served): a user record (ui, mac, user type). */
package com.tencent.wxop.stat.common;

public class d {
    private final String ui, mc;
    private final int ut;

    public d(String ui, String mc, int ut) {
        this.ui = ui;
        this.mc = mc;
        this.ut = ut;
    }

    public String b() { return ui; }
    public String c() { return mc; }
    public int d() { return ut; }
}
