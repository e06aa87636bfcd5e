/*
 * Contract for a request payload: content type, charset, length, and writing its bytes to a
 * stream.
 */
package com.lorrovik.uis.net.request;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

    String getContentType();

    String getCharset();

    long getContentLength();

    void writeTo(OutputStream os) throws IOException;

}
