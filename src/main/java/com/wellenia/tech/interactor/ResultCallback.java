package com.wellenia.tech.interactor;

/**
 * Callback that reports a single integer status.
 */
public interface ResultCallback {
    void onResult(int status);
}
