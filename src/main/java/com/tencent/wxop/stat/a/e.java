/*
 * Network-monitor event that adds three fields to the common ones from d: "op", from a static
 * value filled once from m.i(context); "cn", read at construction; and "sp", the page set through
 * a(String).
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.common.m;
import com.tencent.wxop.stat.common.s;

import org.json.JSONException;
import org.json.JSONObject;

public class e extends d {

    public e(Context context, int eventId, com.tencent.wxop.stat.e config) {
        super(context, eventId, config);
        this.m_2 = com.tencent.wxop.stat.f.a(context).b();
        if (a == null) {
            a = m.i(context);
        }
    }

    private static String a = null;

    private String m_2 = null;

    private String n = null;

    public void a(String page) {
        this.n = page;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        s.a(json, "op", a);
        s.a(json, "cn", this.m_2);
        // With a null page, org.json's put removes "sp" instead of storing a value.
        json.put("sp", this.n);
        return true;
    }

    @Override
    public f b() {
        return f.NETWORK_MONITOR;
    }

}
