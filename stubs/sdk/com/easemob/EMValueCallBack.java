/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
