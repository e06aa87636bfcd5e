/* Stand-in for the Tencent MTA statistics SDK (not served): JSON helper. */
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class s {
    /** Puts value under key only when it is non-empty. */
    public static void a(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) json.put(key, value);
    }
}
