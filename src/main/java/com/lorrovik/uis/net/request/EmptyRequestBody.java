/*
 * A body with no bytes that reports length 0. Its body stays null, so writeTo writes nothing.
 */
package com.lorrovik.uis.net.request;

public class EmptyRequestBody extends RequestBodyBase {

    public EmptyRequestBody() {
        this("UTF-8");
    }

    public EmptyRequestBody(String charset) {
        this.charset = charset;
    }

    @Override
    public long getContentLength() {
        return 0;
    }
}
