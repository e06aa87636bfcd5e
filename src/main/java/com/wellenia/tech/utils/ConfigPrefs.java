package com.wellenia.tech.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;

/**
 * Wraps the private "tech_config" preferences file; each instance opens it through the application
 * context.
 */
public class ConfigPrefs {
    private SharedPreferences prefs;

    public ConfigPrefs() {
        prefs = AppConfig.getContext().getSharedPreferences("tech_config", Context.MODE_PRIVATE);
    }

    /**
     * 保存参数.
     *
     * @param key   参数键.
     * @param value 参数值.
     * @return boolean
     */
    public boolean putString(String key, String value) {
        // A null or empty key is refused and reported as false without touching storage.
        if (TextUtils.isEmpty(key)) return false;

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.putString(key, value);
        // commit() writes synchronously, so the value is on disk before true is returned; the
        // commit result itself is not checked.
        editor.commit();

        return true;
    }

    /**
     * 获取string参数.
     *
     * @param key 参数键.
     * @return String
     */
    public String getString(String key) {
        // A missing key reads back as the empty string rather than null.
        return getStringWithDefault(key, "");
    }

    /**
     * 获取string参数.
     *
     * @param key          参数键.
     * @param defaultValue 参数缺位空的缺省值.
     * @return String
     */
    public String getStringWithDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
