/*
 * Turns the file-upload response into a FileInfo built from the first entry of
 * dataSet.data.detail. A missing dataSet or data map ends in NullPointerException, even when no
 * callback is set, because the lookup runs first. A missing or empty detail list is reported as
 * HttpException with code 0.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;
import java.util.Map;

class DetailInfoCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final ApiInteractor api;
    final Callable.ResultCallback callback;

    DetailInfoCallback(ApiInteractor interactor, Callable.ResultCallback resultCallback) {
        this.api = interactor;
        this.callback = resultCallback;
    }

    @Override
    public void onValue(Map<String, Object> map) {
        List<Map<String, Object>> list = (List) ((Map) ((Map) map.get("dataSet")).get("data")).get("detail");
        if (this.callback == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            this.callback.onFailure(new HttpException("resp url is null"), 0);
        } else {
            // Only the first entry is used; any further entries are ignored.
            this.callback.onSuccess(new FileInfo((Map) list.get(0)));
        }
    }
}
