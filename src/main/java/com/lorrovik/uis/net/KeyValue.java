/*
 * A pair with final fields; getValueStr returns the value's toString(), or null when the value is
 * null.
 */
package com.lorrovik.uis.net;

/**
 * 请求参数的键值对
 */
public class KeyValue {

    public final String key;

    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getValueStr() {
        return value == null ? null : value.toString();
    }
}
