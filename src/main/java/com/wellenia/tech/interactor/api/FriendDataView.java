/*
 * Presenter contract for contacts, companies and notices: users, friends, employees and platform
 * members, friend aliases and the user's own profile, file upload, invitations, code checks, and
 * notice or unread counts. Apart from the four int getters, every method returns nothing and hands
 * its result to the ResultCallback it is given. That result is typed as a model, a list, a map or
 * a raw string.
 */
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

public interface FriendDataView extends Presenter {
    /**
     * Returns a count at once for the given company id, while loadUnreadMessageCount and the
     * notice loaders pass theirs as strings to a callback.
     */
    int getUnreadCount(String companyId);

    /**
     * Looks a user up by numeric id; loadUserByName also yields a UserInfo but takes a String tag.
     */
    void loadUserDetail(long id, Callable.ResultCallback<UserInfo> resultCallback);

    void loadFriendList(Callable.ResultCallback<List<FriendInfo>> resultCallback);

    void uploadFile(File file, Callable.ResultCallback<FileInfo> resultCallback);

    /**
     * The keyword, page and size arguments are passed in that order, with the page number before
     * the page size.
     */
    void loadPlatformMembers(String keyword, int page, int size, Callable.ResultCallback<List<UserProfile>> resultCallback);

    void setFriendAlias(String friendAccount, String friendId, String alias, Callable.ResultCallback<String> resultCallback);

    void updateUserInfo(String nickname, String gender, String birthday, String iconUrl, Callable.ResultCallback<String> resultCallback);

    /**
     * Takes the friend's id with a map of string codes and reports a string result.
     */
    void confirmFriendship(String friendId, Map<String, String> codes, Callable.ResultCallback<String> resultCallback);

    /**
     * Takes several message ids at once, as a long array.
     */
    void markMessagesRead(long[] messageIds, Callable.ResultCallback<String> resultCallback);

    /**
     * Takes the message type ids to load plus a page number and a page size.
     */
    void loadMessages(String[] types, int page, int size, Callable.ResultCallback<String> resultCallback);

    void loadCompanyInfo(long companyId, Callable.ResultCallback<CompanyInfo> resultCallback);

    void loadCompanyMembers(Callable.ResultCallback<List<FriendInfo>> resultCallback);

    void loadUserByName(String tag, Callable.ResultCallback<UserInfo> resultCallback);

    /**
     * Unlike most calls here, the invitation result arrives as a string map rather than a single
     * string.
     */
    void sendCompanyInvitation(String code, String name, String mobile, Callable.ResultCallback<Map<String, String>> resultCallback);

    void loadCompanyNoticeCount(long sendCompanyId, Callable.ResultCallback<String> resultCallback);

    void loadSystemNoticeCount(Callable.ResultCallback<String> resultCallback);

    void deleteFriend(String friendId, Callable.ResultCallback<String> resultCallback);

    void loadUnreadMessageCount(Callable.ResultCallback<String> resultCallback);

    void verifyCode(String tag, Callable.ResultCallback<String> resultCallback);

    void loadPartnerNoticeCount(Callable.ResultCallback<String> resultCallback);

    /**
     * Loads the employees of the given company, not friends.
     */
    void loadEmployees(String companyId, Callable.ResultCallback<List<EmployeeInfo>> resultCallback);

    int getPartnerNoticeCount();

    /**
     * Takes a callback, unlike the checkVersion in AdapterListView, which takes a boolean toast
     * flag.
     */
    void checkVersion(Callable.ResultCallback<String> resultCallback);

    int getUnreadMessageCount();

    void loadAuthorizedCompanies(Callable.ResultCallback<String> resultCallback);

    int getSystemNoticeCount();
}
