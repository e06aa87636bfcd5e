/*
 * Processes the raw friend list response. Error code 01212 empties the local friend store, 0
 * rebuilds it from friendList, and any other code becomes a TechException for the caller. Each
 * kept friend map gets extra entries under generic person keys before PersonStore saves it. Unless
 * friendList arrives as a string, a FriendSyncTask is then submitted with the same FriendStore.
 */
package com.wellenia.tech.interactor.api;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.managers.exp.TechException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取好友列表回调
 */
class FriendListCallback implements Callable.ResultCallback<String> {
    private Callable.ResultCallback callback;
    ApiInteractor owner;

    FriendListCallback(ApiInteractor owner, Callable.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        Map map = JsonUtils.parseObject(result);
        String errorCode= DateTimeUtils.emptyIfNull(""+map.get("errorCode"));
        String errorMsg= DateTimeUtils.emptyIfNull(""+map.get("errorMsg"));
        FriendStore friendDao = new FriendStore();
        //没有好友
        if(errorCode.equals("01212")){
            friendDao.clearFriends();
            callback.onSuccess(new ArrayList<Map<String, Object>>());
        }else if(errorCode.equals("0")){
            // A friendList sent as a string rather than a list ends handling here. The store is
            // left as it was, no callback fires and no sync task is submitted.
            if ( map.get("friendList") instanceof String) {
                return;
            }
            List<Map<String,Object>> list = (List<Map<String, Object>>) map.get("friendList");
            friendDao.clearFriends();
            for(Map<String,Object> friend : list){
                String hx = DateTimeUtils.emptyIfNull(""+friend.get("friendHxUserAccount"));
                // Entries without a chat account are skipped entirely: they are not saved and get
                // no alias.
                if(!TextUtils.isEmpty(hx)){
                    friend.put("_uid", hx);
                    friend.put("uid", friend.get("friendAccount"));
                    friend.put("nickname", friend.get("friendNickName"));
                    friend.put("name", friend.get("friendName"));
                    friend.put("acc", friend.get("friendLoginName"));
                    // The value is concatenated before the check, so a missing key gives the text
                    // "null", passes, and stores null under department. The same holds for
                    // position and company.
                    if (!TextUtils.isEmpty(""+friend.get("friendRole"))) {
                        friend.put("department", friend.get("friendRole"));// 角色
                    }
                    if (!TextUtils.isEmpty(""+friend.get("friendPosition"))) {
                        friend.put("position", friend.get("friendPosition"));// 职位
                    }
                    if (!TextUtils.isEmpty(""+friend.get("friendCompany"))) {
                        friend.put("company_name", friend.get("friendCompany"));// 公司
                    }
                    friend.put("icon", friend.get("friendImageUrl"));
                    // A missing alias is stored as the text "null".
                    friendDao.setFriendAlias(hx, ""+friend.get("friendAlias"));
                    new PersonStore().savePerson(hx, friend);
                }
            }
            if (callback != null) {
                callback.onSuccess(new FriendStore().listFriends());
            }

        }else{
            if(errorMsg.isEmpty()){
                // Falls back to the generic failure string when errorMsg came back empty.
                errorMsg= AppConfig.getString(R.string.error_fail);
            }
            if(callback != null){
                callback.onFailure(new TechException(errorCode, errorMsg), 0);
            }
        }
        // Runs after the 01212, 0 and error branches alike, and shares friendDao with this
        // handler.
        new FriendSyncTask(this, friendDao).submit();
    }

    @Override
    public void onFailure(Throwable err, int errorCode) {
        if(callback != null){
            callback.onFailure(err, errorCode);
        }
    }
}
