/* Stand-in for the Tencent MTA statistics SDK (not served): the event type, with the types the project's events use and their ids. */
package com.tencent.wxop.stat.a;

public enum f {
    SESSION_ENV(2), NETWORK_MONITOR(1004), NETWORK_DETECTOR(1005);

    private final int id;

    f(int id) { this.id = id; }

    public int a() { return id; }
}
