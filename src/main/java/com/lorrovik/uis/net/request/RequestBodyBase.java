/*
 * Shared base for request bodies: subclasses set charset, contentType and the body bytes, and this
 * class reports them and writes the bytes to a stream.
 */
package com.lorrovik.uis.net.request;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBodyBase implements RequestBody {

    protected String charset = "UTF-8";
    protected String contentType = "text/html";

    protected byte[] body;

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        if (body != null && body.length != 0) {
            os.write(body);
            os.flush();
        }
    }

    @Override
    public long getContentLength() {
        // -1 marks a body that was never set, as opposed to 0 for an empty array.
        return body == null ? -1 : body.length;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }
}
