/*
 * Handles a successful company-auth response: it joins the companyId of each entry in
 * companyAuthSet into one comma-separated string, saves it through SettingStore.saveTypeZeroConfig
 * and reports success with an empty string.
 */
package com.wellenia.tech.interactor.api;

import android.text.TextUtils;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.SettingStore;

import java.util.List;
import java.util.Map;

class CompanyAuthCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final ResultCallback callback;

	CompanyAuthCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		List<Map> companyAuthSet = (List<Map>) valMap.get("companyAuthSet");
		// Example: entries with companyId 3 and 7 give "3,7"; a missing companyAuthSet saves an
		// empty string.
		String str = "";
		if (companyAuthSet != null) {
			for (Map map : companyAuthSet) {
				if (!TextUtils.isEmpty(str)) {
					str += ",";
				}
				str += map.get("companyId");
			}
		}
		new SettingStore().saveTypeZeroConfig(str);
		if (callback != null) {
			callback.onSuccess("");
		}
		
	}

}
