package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.models.order.UserProfile;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Presenter contract for contact and friend operations. Most calls are asynchronous and report
 * through a ResultCallback, while the int getters return counts synchronously.
 */
public interface FriendDataView extends Presenter {
    int getUnreadCount(String str);

    void loadUserDetail(long id, Callable.ResultCallback<UserInfo> resultCallback);

    void loadFriendList(Callable.ResultCallback<List<FriendInfo>> resultCallback);

    void uploadFile(File file, Callable.ResultCallback<FileInfo> resultCallback);

    /**
     * The tag, page and size arguments are passed in that order, with the page number before the
     * page size.
     */
    void loadPage(String tag, int page, int size, Callable.ResultCallback<List<UserProfile>> resultCallback);

    void submitForm(String code, String owner, String remark, Callable.ResultCallback<String> resultCallback);

    void submitFormExtended(String code, String owner, String remark, String type, Callable.ResultCallback<String> resultCallback);

    void postData(String tag, Map<String, String> params, Callable.ResultCallback<String> resultCallback);

    void deleteByIds(long[] ids, Callable.ResultCallback<String> resultCallback);

    /**
     * Takes an array plus a start index and a count, so start plus count should stay within the
     * array's length.
     */
    void deleteRange(String[] items, int start, int count, Callable.ResultCallback<String> resultCallback);

    void loadItemDetail(long id, Callable.ResultCallback<CompanyInfo> resultCallback);

    void loadBlacklist(Callable.ResultCallback<List<FriendInfo>> resultCallback);

    void loadUserByName(String tag, Callable.ResultCallback<UserInfo> resultCallback);

    /**
     * Results come back as string-to-string maps, so callers must parse any numbers themselves.
     */
    void queryMap(String tag, String uuid, String type, Callable.ResultCallback<Map<String, String>> resultCallback);

    void removeFriend(long id, Callable.ResultCallback<String> resultCallback);

    void clearCache(Callable.ResultCallback<String> resultCallback);

    void checkStatus(String tag, Callable.ResultCallback<String> resultCallback);

    void refreshToken(Callable.ResultCallback<String> resultCallback);

    void verifyCode(String tag, Callable.ResultCallback<String> resultCallback);

    void clearSession(Callable.ResultCallback<String> resultCallback);

    /**
     * Searches by a pinyin key and returns employees, not friends.
     */
    void searchList(String pinyin, Callable.ResultCallback<List<EmployeeInfo>> resultCallback);

    /**
     * These counts are read synchronously, unlike the other calls, which go through callbacks.
     */
    int getPendingCount();

    void syncData(Callable.ResultCallback<String> resultCallback);

    int getTotalCount();

    void cancelRequest(Callable.ResultCallback<String> resultCallback);

    int getErrorCount();
}
