/*
 * Single-method contract that takes a chunk callback and a cancel check.
 */
package com.lorrovik.uis.net.request;

import com.lorrovik.uis.common.Callable;

public interface AsyncRequestHandler {
    void execute(Callable.ChunkCallback callback, Callable.CancelCheck cancelCheck);
}
