/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
