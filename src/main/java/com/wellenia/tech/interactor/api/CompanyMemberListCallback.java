/*
 * Turns the memberInfo records of a company member reply into person entries. Each record is
 * copied under the key names PersonStore uses and saved under its hxAccount. The result is then
 * read back from PersonStore by company instead of being built from the reply. Records are changed
 * in place, so the reply's own maps gain the new keys too.
 */
package com.wellenia.tech.interactor.api;

import android.net.Uri;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CompanyMemberListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final ApiInteractor api;
    final Callable.ResultCallback callback;

    CompanyMemberListCallback(ApiInteractor interactor, Callable.ResultCallback resultCallback) {
        this.api = interactor;
        this.callback = resultCallback;
    }

    @Override
    public void onValue(Map<String, Object> output) {
        List<Map<String, Object>> memberInfoList = (List) output.get("memberInfo");
        List<FriendInfo> friendInfos = new ArrayList();
        // A reply without memberInfo gives an empty list and saves nothing.
        if (memberInfoList == null) {
            if (this.callback != null) {
                this.callback.onSuccess(friendInfos);
            }
            return;
        }
        String companyId = "";
        for (Map<String, Object> itemMap : memberInfoList) {
            // Only the first record's companyId is read, and every record is saved with that value
            // as company_id.
            if (companyId.isEmpty()) {
                companyId = itemMap.get("companyId") + "";
            }
            String accountId = itemMap.get("hxAccount") + "";
            itemMap.put("_uid", accountId);
            itemMap.put("uid", itemMap.get("memberId") + "");
            itemMap.put("acc", itemMap.get("account") + "");
            itemMap.put("nickname", itemMap.get("nickName"));
            itemMap.put("name", itemMap.get("memberName"));
            itemMap.put("company_id", companyId);
            itemMap.put("icon", itemMap.get("url"));
            itemMap.put("department", Uri.decode(DateTimeUtils.emptyIfNull(itemMap.get("roleName") + "")));
            itemMap.put("position", Uri.decode(DateTimeUtils.emptyIfNull(itemMap.get("position") + "")));
            itemMap.put("company_name", itemMap.get("companyName"));
            // Each record is saved even when no callback is set.
            new PersonStore().savePerson(accountId, itemMap);
        }
        if (this.callback != null) {
            List<FriendInfo> apiFriendInfos = new PersonStore().listPersonsByCompany(companyId);
            this.callback.onSuccess(apiFriendInfos);
        }
    }
}
