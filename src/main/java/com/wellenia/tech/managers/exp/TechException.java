/*
 * An exception carrying an integer error code alongside its message. The string-code and
 * message-only constructors both funnel into the int constructor, and a message-only error gets
 * code 0.
 */
package com.wellenia.tech.managers.exp;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.exp.AbstractException;

/**
 * A failure the server reported: its error code and message. The message is shown to the user as
 * it came.
 */
public class TechException extends AbstractException {

    private final int errorCode;

    public TechException(String message) {
        this(0, message);
    }

    public TechException(String errorCode, String message) {
        this(DateTimeUtils.toIntOrZero(errorCode), message);
    }

    public TechException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
