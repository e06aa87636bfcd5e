package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;

import java.util.Map;

/**
 * Presenter contract for record edits keyed by a long id. Each setter sends one string value for
 * that id and reports a string result.
 */
public interface RecordDataView extends Presenter {
    void updateStatus(int i, long j, String str, Callable.ResultCallback<String> resultCallback);

    void setRemark(long j, String str, Callable.ResultCallback<String> resultCallback);

    void fetchToken(Callable.ResultCallback<String> resultCallback);

    void checkName(String str, Callable.ResultCallback<String> resultCallback);

    void saveRecord(String str, String str2, String str3, Callable.ResultCallback<String> resultCallback);

    void setFlag(long j, String str, Callable.ResultCallback<String> resultCallback);

    void updateRecord(String str, String str2, String str3, Callable.ResultCallback<String> resultCallback);

    void setNote(long j, String str, Callable.ResultCallback<String> resultCallback);

    void loadConfig(Callable.ResultCallback<Map<String, Object>> resultCallback);

    void setTag(long j, String str, Callable.ResultCallback<String> resultCallback);

    void loadSettings(Callable.ResultCallback<Map<String, Object>> resultCallback);

    void setLabel(long j, String str, Callable.ResultCallback<String> resultCallback);

    /**
     * clearRecords and getTypes are synchronous, unlike the callback-based calls above.
     */
    void clearRecords();

    String[] getTypes();
}
