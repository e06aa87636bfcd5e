/* Stand-in for the Tencent MTA mid library (not served): mid check. */
package com.tencent.a.a.a.a;

public class h {
    /** A mid is valid when non-empty. */
    public static boolean b(String mid) { return mid != null && mid.length() > 0; }
}
