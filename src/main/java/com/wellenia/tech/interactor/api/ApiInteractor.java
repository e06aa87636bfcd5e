/*
 * Serves as the app's single gateway to the HTTP API for accounts, friends, companies, messages,
 * file upload and version checks. Each public call builds a request with ApiConfig and posts it
 * through AppConfig's HTTP client. The caller's ResultCallback is paired with a per-request
 * ValueCallback2 through wrapCallback, and that per-request callback turns the response map into
 * the result type. Every callback gets this instance. Unread counters live here: the getters read
 * them, and the fields are package-private so the callbacks in this package can reach them.
 */
package com.wellenia.tech.interactor.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.common.util.XorBase64Codec;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.managers.exp.TechException;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.models.order.UserProfile;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ApiInteractor extends BasePresenter implements FriendDataView {
    /**
     * Unread counts keyed by company id string, read through getUnreadCount.
     */
    Map<String, Integer> unreadCounts;
    /**
     * Partner, message and system notice counters start at zero and are returned as they stand by
     * their getters.
     */
    int partnerNoticeCount;
    int unreadMessageCount;
    int systemNoticeCount;
    /**
     * Page size used for the friend and company-member lists, which always ask for page 1, so up
     * to 10000 entries come back in one request.
     */
    public int pageSize;

    /**
     * Private so the only instance is the one SingletonHolder creates; BasePresenter gets no view
     * (null).
     */
    private ApiInteractor() {
        super(null);
        this.pageSize = 10000;
        this.partnerNoticeCount = 0;
        this.unreadCounts = new ArrayMap();
        this.unreadMessageCount = 0;
        this.systemNoticeCount = 0;
    }

    /**
     * The holder class is initialised by the JVM on first access, so the instance is created once,
     * when getInstance is first called; callers see only the FriendDataView interface.
     */
    public static FriendDataView getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * AccountIdCallback passes the response's "account" entry on to the callback as a string.
     */
    public void loadStringResult(String accountKey, Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getAccountByMap(accountKey), wrapCallback(callback, new AccountIdCallback(this, callback)));
    }

    @Override
    public void loadUserByName(String u8Key, Callable.ResultCallback<UserInfo> callback) {
        // Two steps: the key is first resolved through loadStringResult, and UserIdCallback gets
        // that string while holding the caller's callback.
        loadStringResult(u8Key, new UserIdCallback(this, callback));
    }

    @Override
    public void loadUserDetail(long memberId, Callable.ResultCallback<UserInfo> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getMemberInfoByAccount(memberId), wrapCallback(callback, new MemberInfoCallback(this, memberId, callback)));
    }

    @Override
    public void loadPlatformMembers(String keyword, int page, int limit, Callable.ResultCallback<List<UserProfile>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getMembersFromPlatform(keyword, page, limit), wrapCallback(callback, new MemberListCallback(this, callback)));
    }

    @Override
    public void loadCompanyInfo(long companyId, Callable.ResultCallback<CompanyInfo> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getCompanyInfo(companyId), wrapCallback(resultCallback, new CompanyInfoCallback(this, companyId, resultCallback)));
    }

    @Override
    public void loadFriendList(Callable.ResultCallback<List<FriendInfo>> resultCallback) {
        // Unlike the other requests, this one hands FriendListCallback to the client directly
        // instead of going through wrapCallback.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getFriendList(1, this.pageSize), new FriendListCallback(this, resultCallback));
    }

    @Override
    public void deleteFriend(String friendId, Callable.ResultCallback<String> callback) {
        // The request is sent with the uid from the locally stored person, while
        // FriendRemoveCallback keeps the original friendId.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().deleteFriend(new PersonStore().getPersonDetail(friendId).getUid()), wrapCallback(callback, new FriendRemoveCallback(this, callback, friendId)));
    }

    @Override
    public void confirmFriendship(String friendId, Map<String, String> codes, Callable.ResultCallback<String> callback) {
        // Codes missing from the map are passed as null, because Map.get returns null for absent
        // keys.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().confirmFriendship(new PersonStore().getPersonDetail(friendId).getUid(), codes.get("_url"), codes.get("_company"), codes.get("_role"), codes.get("url"), codes.get("company"), codes.get("role")), wrapCallback(callback, new FriendBlockCallback(this, callback, friendId)));
    }

    @Override
    public void setFriendAlias(String friendAccount, String friendId, String alias, Callable.ResultCallback<String> callback) {
        // The request uses friendAccount, but SaveAccountCallback stores the alias locally under
        // friendId.
        AppConfig.getHttpClient()
                .post(ApiConfig.getInstance().setFriendAlias(friendAccount, alias),
                wrapCallback(callback, new SaveAccountCallback(this, friendId, alias, callback)));
    }

    @Override
    public void updateUserInfo(String nickname, String gender, String birthday, String iconUrl, Callable.ResultCallback<String> callback) {
        // On success, UploadIconCallback writes iconUrl into the current user's stored profile and
        // reports iconUrl back.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().updateUserInfo(nickname, gender, birthday, iconUrl), wrapCallback(callback, new UploadIconCallback(this, iconUrl, callback)));
    }

    @Override
    public void uploadFile(File file, Callable.ResultCallback<FileInfo> callback) {
        // If the bytes can't be read, the failure is reported with code -1 and no request is sent;
        // callback must be non-null on this path because it is called without a check.
        byte[] baos = ImageUtils.getInstance().readBytes(file.getPath());
        if (baos == null) {
            callback.onFailure(new TechException(-1, "baos is null"), -1);
            return;
        }
        // The file content is sent encoded by XorBase64Codec together with the file name;
        // DetailInfoCallback builds a FileInfo from the first "detail" entry of the response.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().uploadFile(file.getName(), XorBase64Codec.encodeToDefaultString(baos)), wrapCallback(callback, new DetailInfoCallback(this, callback)));
    }

    @Override
    public void sendCompanyInvitation(String code, String name, String mobile, Callable.ResultCallback<Map<String, String>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().sendCompanyInvitation(code, name, mobile), wrapCallback(callback, new InvitationCodeCallback(this, callback)));
    }

    @Override
    public void verifyCode(String code, Callable.ResultCallback<String> callback) {
        // ReturnStringCallback ignores the response body and reports the submitted code back on
        // success.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().checkEmployeeCode(code), wrapCallback(callback, new ReturnStringCallback(this, callback, code)));
    }

    @Override
    public void loadCompanyMembers(Callable.ResultCallback<List<FriendInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getMemberInfoByMultiField(1, this.pageSize), wrapCallback(callback, new CompanyMemberListCallback(this, callback)));
    }

    @Override
    public void loadEmployees(String companyId, Callable.ResultCallback<List<EmployeeInfo>> callback) {
        // companyId must be a decimal long; otherwise Long.valueOf throws NumberFormatException
        // before any request is made.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getEmployeesByCompanyId(Long.valueOf(companyId).longValue()), wrapCallback(callback, new EmployeeListCallback(this, callback)));
    }

    @Override
    public void markMessagesRead(long[] messageIds, Callable.ResultCallback<String> callback) {
        // Messages are marked for the member id of the currently logged-in user.
        long memberId = new UserManager().getCurrentUser().getMemberId();
        AppConfig.getHttpClient().post(ApiConfig.getInstance().updateMessageStatus(memberId, messageIds), wrapCallback(callback, new MarkMessagesReadCallback(this, messageIds, callback)));
    }

    @Override
    public void loadSystemNoticeCount(Callable.ResultCallback<String> callback) {
        // The count methods differ only in the type string and in sendCompanyId, which is 0 except
        // for the company notice count.
        loadUnreadCountByType("0101,0102,0103,0105", 0, callback);
    }

    @Override
    public void loadUnreadMessageCount(Callable.ResultCallback<String> callback) {
        loadUnreadCountByType("", 0, callback);
    }

    @Override
    public void loadPartnerNoticeCount(Callable.ResultCallback<String> callback) {
        loadUnreadCountByType("0104", 0, callback);
    }

    @Override
    public void loadCompanyNoticeCount(long sendCompanyId, Callable.ResultCallback<String> callback) {
        loadUnreadCountByType("0201", sendCompanyId, callback);
    }

    /**
     * Builds the types array from a comma-separated string and asks for page 1 with size 1, so at
     * most a single record is fetched. UnreadCountCallback is given the type and sendCompanyId
     * with the response.
     */
    private void loadUnreadCountByType(String type, long sendCompanyId, Callable.ResultCallback<String> callback) {
        LoginAccount item = new UserManager().getCurrentUser();
        long memberId = item.getMemberId();
        long companyId = item.getCompanyIdValue();
        String[] types;
        // An empty or null type gives a zero-length array, for example in loadUnreadMessageCount.
        if (TextUtils.isEmpty(type)) {
            types = new String[0];
        } else if (!type.contains(",")) {
            types = new String[]{type};
        } else {
            // A list such as "0101,0102,0103,0105" goes through splitByComma.
            types = DateTimeUtils.splitByComma(type);
        }
        AppConfig.getHttpClient().post(ApiConfig.getInstance().queryMessages(memberId, types, sendCompanyId, companyId, 1, 1), wrapCallback(callback, new UnreadCountCallback(this, type, sendCompanyId, callback)));
    }

    @Override
    public void loadMessages(String[] types, int page, int size, Callable.ResultCallback<String> callback) {
        LoginAccount item = new UserManager().getCurrentUser();
        long memberId = item.getMemberId();
        long val = item.getCompanyIdValue();
        // sendCompanyId is always 0 here; the company id of the current user is still sent.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().queryMessages(memberId, types, 0, val, page, size), wrapCallback(callback, new MessageListCallback(this, callback)));
    }

    @Override
    public void checkVersion(Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().detectVersion(), wrapCallback(callback, new VersionCheckCallback(this, callback)));
    }

    @Override
    public void loadAuthorizedCompanies(Callable.ResultCallback<String> callback) {
        // The member id is turned into a decimal string by concatenation.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getDataAuthCompByMember(new UserManager().getCurrentUser().getMemberId() + ""), wrapCallback(callback, new CompanyAuthCallback(this, callback)));
    }

    /**
     * Combines the caller's callback and the per-request value callback into one
     * JsonResponseCallback, which is what the HTTP client receives.
     */
    private Callable.ResultCallback wrapCallback(Callable.ResultCallback callback, UiCallbacks.ValueCallback2<Map<String, Object>> callback2) {
        return new JsonResponseCallback(this, callback2, callback);
    }

    @Override
    public int getPartnerNoticeCount() {
        return this.partnerNoticeCount;
    }

    @Override
    public int getUnreadCount(String companyId) {
        // Returns 0 for unknown company ids; the null check avoids unboxing a missing Integer,
        // which would throw NullPointerException.
        return this.unreadCounts.get(companyId) == null ? 0 : this.unreadCounts.get(companyId);
    }

    @Override
    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    @Override
    public int getSystemNoticeCount() {
        return this.systemNoticeCount;
    }

    /**
     * Holder idiom: the static initializer runs only when this class is first used, which is
     * inside getInstance.
     */
    static class SingletonHolder {
        private static FriendDataView instance;

        static {
            SingletonHolder.instance = new ApiInteractor();
        }
    }
}
