/*
 * Has one method, so it can be implemented as a small inner class.
 */
package com.wellenia.tech.interactor;

/**
 * Callback that reports a single integer status.
 */
public interface MemberCountListener {
    void onResult(int status);
}
