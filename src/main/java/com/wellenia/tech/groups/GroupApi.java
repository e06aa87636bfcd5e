/*
 * Wraps group operations on the IM server. Each static method builds a JSON POST to the IM base
 * URL plus the operation name, always includes the current user's member id, and posts it with the
 * shared HTTP client. Callback turns the response into calls on a RequestListener: it shows
 * loading when constructed, hides it when the request ends, and reports a parsed map on errorCode
 * 0 or a TechException otherwise. A Callback should be created just before its request is sent,
 * because loading starts in its constructor.
 */
package com.wellenia.tech.groups;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.net.HttpRequest;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.api.ParamBuilder;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.contract.RequestListener;
import com.wellenia.tech.managers.exp.TechException;
import com.wellenia.tech.models.info.LoginAccount;

import java.util.List;
import java.util.Map;

public class GroupApi {

    /**
     * The tag is passed back on every result and error call, so one listener can tell requests
     * apart.
     */
    public static class Callback implements Callable.ResultCallback<String> {
        private String tag;
        private RequestListener listener;

        public Callback(String tag, RequestListener requestListener) {
            this.tag = tag;
            this.listener = requestListener;
            // The listener must be non-null, since showLoading is called on it immediately.
            requestListener.showLoading();
        }

        @Override
        public void onSuccess(String response) {
            if (this.listener != null) {
                this.listener.hideLoading();
            }
            Map result = JsonUtils.parseObject(response);
            // errorCode is read through string conversion, so a missing key gives "null" and
            // parseInt throws a NumberFormatException.
            int errorCode = Integer.parseInt(result.get("errorCode") + "");
            String errorMsg = result.get("errorMsg") + "";
            if (this.listener != null) {
                if (errorCode == 0) {
                    this.listener.onRequestResult(this.tag, Boolean.valueOf(true), result);
                    return;
                }
                // On a nonzero code the listener first gets a false result with no data, then the
                // server's code and message wrapped in a TechException, with error code 0.
                this.listener.onRequestResult(this.tag, Boolean.valueOf(false), null);
                this.listener.onRequestError(this.tag, new TechException(errorCode, errorMsg), 0);
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorCode) {
            if (this.listener != null) {
                this.listener.hideLoading();
                this.listener.onRequestError(this.tag, throwable, errorCode);
            }
        }
    }

    public static void createGroup(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "createGroup";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        String name = new PersonStore().getPersonDetail(userInfo.getHxAccount()).getName();
        // hxAccountList must be a List of account strings; the same list is sent as the member
        // list.
        List<String> list = (List) groupInfo.get("hxAccountList");
        // The group name is the own name followed by at most three member names
        int i = 0;
        for (String hxAccount : list) {
            String memberName = new PersonStore().getPersonDetail(hxAccount).getDisplayName();
            if (!TextUtils.isEmpty(memberName)) {
                name = name + "、" + memberName;
                i++;
                if (i > 2) {
                    break;
                }
            }
        }
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        paramBuilder.put("groupName", name);
        paramBuilder.put("groupDesc", "");
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        // New groups get a 200-member limit and an empty description and image.
        paramBuilder.put("maxMemberCount", Integer.valueOf(200));
        paramBuilder.put("groupImg", "");
        paramBuilder.put("hxAccountList", list);
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }

    /**
     * groupId and hxAccountList are copied from the map as given, with no checks.
     */
    public static void addGroupMember(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "addGroupMember";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        paramBuilder.put("groupId", groupInfo.get("groupId"));
        paramBuilder.put("hxAccountList", groupInfo.get("hxAccountList"));
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }

    public static void getGroupMemberList(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "getGroupMemberList";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        paramBuilder.put("groupId", groupInfo.get("groupId"));
        // Only the first page of up to 200 members is requested.
        paramBuilder.put("pageIndex", Integer.valueOf(1));
        paramBuilder.put("pageSize", Integer.valueOf(200));
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }

    public static void delGroupMember(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "delGroupMember";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        paramBuilder.put("groupId", groupInfo.get("groupId"));
        paramBuilder.put("hxAccountList", groupInfo.get("hxAccountList"));
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }

    public static void deleteGroup(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "deleteGroup";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        paramBuilder.put("groupId", groupInfo.get("groupId"));
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }

    public static void modifyGroup(Map<String, Object> groupInfo, Callback callback) {
        String imUrl = ApiConfig.getInstance().getImUrl() + "modifyGroup";
        LoginAccount userInfo = new UserManager().getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl);
        // The fixed 200 limit and the empty description and image are sent again along with the
        // new name.
        paramBuilder.put("groupName", groupInfo.get("groupName"));
        paramBuilder.put("groupDesc", "");
        paramBuilder.put("userId", Long.valueOf(userInfo.getMemberId()));
        paramBuilder.put("maxMemberCount", Integer.valueOf(200));
        paramBuilder.put("groupImg", "");
        paramBuilder.put("groupId", groupInfo.get("groupId"));
        HttpRequest httpRequest = paramBuilder.toJsonRequest();
        AppConfig.getHttpClient().post(httpRequest, callback);
    }
}
