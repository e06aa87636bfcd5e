/*
 * Common base for the app's checked errors; extending IOException lets any handler for I/O
 * failures catch them too.
 */
package com.lorrovik.uis.exp;

import java.io.IOException;

public abstract class AbstractException extends IOException {
    protected static final int ErrorBase = 10001;


    public AbstractException() {
    }

    public AbstractException(String message) {
        super(message);
    }

    public AbstractException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        this.initCause(throwable);
    }

    /**
     * Takes the wrapped throwable's message as its own and keeps the throwable as the cause.
     */
    public AbstractException(Throwable throwable) {
        super(throwable.getMessage());
        this.initCause(throwable);
    }

}
