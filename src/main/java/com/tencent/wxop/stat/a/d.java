/*
 * Base for statistics events. The constructor captures context-derived values, a timestamp in
 * seconds and a sequence number, and a config object can override some of them. b(JSONObject)
 * writes these common fields before handing the same object to the subclass's a(JSONObject). g()
 * runs b on a fresh JSONObject and returns its string, or an empty string if that throws. The
 * static j is shared by every event and is set during construction.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.common.m;
import com.tencent.wxop.stat.s;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件抽象类，子类通过 a(JSONObject) 填充各自的事件字段
 */
public abstract class d {

    protected Context l;

    protected String b_3 = null;

    protected com.tencent.wxop.stat.common.d e = null;

    protected String g = null;

    protected long c;

    protected int d_3;

    protected String h_2 = null;

    protected String i = null;

    protected int f_2;

    protected boolean k = false;

    private com.tencent.wxop.stat.e a = null;

    protected static String j = null;

    /**
     * This calls the abstract b() while the subclass is still being constructed, so subclasses
     * must return their type without relying on their own fields. Config values replace the
     * context-derived ones only where m.c accepts them.
     */
    d(Context context, int sequence, com.tencent.wxop.stat.e config) {
        this.l = context;
        // E.g. 12345678 ms becomes 12345, since the division truncates.
        this.c = System.currentTimeMillis() / 1000L; // 统一为秒
        this.d_3 = sequence;
        this.h_2 = com.tencent.wxop.stat.b.c(context);
        this.i = m.j(context);
        this.b_3 = com.tencent.wxop.stat.b.b(context);

        if (config != null) {
            this.a = config;
            if (m.c(config.c())) {
                this.b_3 = config.c();
            }
            if (m.c(config.d())) {
                this.h_2 = config.d();
            }
            if (m.c(config.b())) {
                this.i = config.b();
            }
            this.k = config.e();
        }
        this.g = com.tencent.wxop.stat.b.e(context);
        this.e = s.a(context).b(context);
        if (this.b() != f.NETWORK_DETECTOR) {
            this.f_2 = m.s(context);
        } else {
            this.f_2 = -f.NETWORK_DETECTOR.a();
        }

        // Because of short-circuit evaluation, j is refreshed from b.f(context) only when h.b(j)
        // is false. The fresh value is replaced by "0" if m.c rejects it.
        if (!com.tencent.a.a.a.a.h.b(j) && !m.c(j = com.tencent.wxop.stat.b.f(context))) {
            j = "0";
        }
    }

    public abstract boolean a(JSONObject json) throws JSONException;

    public abstract f b();

    /**
     * Any Throwable, including one from the subclass's a(json), is swallowed and yields false, and
     * fields already written stay in json. "av" and "ch" are left out for SESSION_ENV events.
     */
    public boolean b(JSONObject json) {
        boolean success = false;

        try {
            com.tencent.wxop.stat.common.s.a(json, "ky", b_3);
            json.put("et", this.b().a());
            if (e != null) {
                json.put("ui", e.b());
                com.tencent.wxop.stat.common.s.a(json, "mc", e.c());

                int ut = e.d();
                json.put("ut", ut);
                if (ut == 0 && m.w(l) == 1) {
                    json.put("ia", 1);
                }
            }

            com.tencent.wxop.stat.common.s.a(json, "cui", g);
            if (this.b() != f.SESSION_ENV) {
                com.tencent.wxop.stat.common.s.a(json, "av", i);
                com.tencent.wxop.stat.common.s.a(json, "ch", h_2);
            }

            if (this.k) {
                json.put("impt", 1);
            }
            com.tencent.wxop.stat.common.s.a(json, "mid", j);
            json.put("idx", this.f_2);
            json.put("si", this.d_3);
            json.put("ts", this.c);
            json.put("dts", m.a(this.l, false));

            success = a(json);
        } catch (Throwable t) {
        }

        return success;
    }

    public long c() {
        return this.c;
    }

    public com.tencent.wxop.stat.e d() {
        return a;
    }

    public Context e() {
        return this.l;
    }

    public boolean f() {
        return k;
    }

    public String g() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            b(jsonObj);
            ret = jsonObj.toString();
        } catch (Throwable t) {
        }
        return ret;
    }

}
