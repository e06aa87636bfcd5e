/*
 * Url-encoded form body with two ways to fill its bytes: encodeParams(map) encodes a given map,
 * while addParam collects KeyValue pairs that buildFormString then encodes. Each builder stores
 * the result in body and returns the query string. Until one of them runs, body is null, so the
 * length is -1 and nothing is written.
 */
package com.lorrovik.uis.net.request;

import android.net.Uri;

import com.lorrovik.uis.net.KeyValue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormRequestBody extends RequestBodyBase {

    private List<KeyValue> params = new ArrayList<>();

    public FormRequestBody() {

        this("UTF-8");
    }

    public FormRequestBody(String chaset) {
        setContentType("application/x-www-form-urlencoded");
        this.charset = chaset;
    }

    public FormRequestBody addParam(KeyValue param) {
        params.add(param);
        return this;
    }

    /**
     * Joins percent-encoded key=value pairs with '&', adding the separator only once query is
     * non-empty; e.g. a=1 and b=x y give a=1&b=x%20y, in the map's iteration order.
     */
    public String encodeParams(Map<String, Object> params) {
        String query = "";

        for (String key : params.keySet()) {
            query += (query.length() > 0 ? "&" : "");
            query += Uri.encode(key, charset) + "=" + Uri.encode(stringify(params.get(key)), charset);
        }

        body = query.getBytes();
        return query;
    }

    private String stringify(Object o) {
        return o == null ? null : o.toString();
    }

    public String buildFormString() {
        String query = "";

        for (KeyValue param : params) {
            query += (query.length() > 0 ? "&" : "");
            query += Uri.encode(param.key, charset) + "=" + Uri.encode(param.getValueStr(), charset);
        }

        body = query.getBytes();
        return query;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
    }
}
