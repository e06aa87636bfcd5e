/*
 * Holds a string encoded in the given charset, or in UTF-8 when that argument is null or empty.
 * The content type stays text/html until setJsonContentType is called.
 */
package com.lorrovik.uis.net.request;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Logger;

import java.io.UnsupportedEncodingException;

public class JsonRequestBody extends RequestBodyBase {

    public JsonRequestBody(String bodyString) {
        this(bodyString, null);
    }

    public JsonRequestBody(String bodyString, String charset) {
        if (!TextUtils.isEmpty(charset))
            this.charset = charset;

        try {
            body = bodyString.getBytes(this.charset);
        } catch (UnsupportedEncodingException e) {
            Logger.log(e);
        }
    }

    public void setJsonContentType() {
        contentType = "application/json";
    }

}
