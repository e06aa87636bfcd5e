/*
 * Compares the installed version code with versionId from dataSet.data.detail and reports the
 * download url when the server version is higher, otherwise an empty string.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;

import java.util.Map;

class VersionCheckCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final ResultCallback callback;

	VersionCheckCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		Map dataSet1 = (Map)valMap.get("dataSet");
		Map data = (Map)dataSet1.get("data");
		Map map = (Map)data.get("detail");
		String str = "";
		// newer version available:
		if (AppConfig.getVersionCode() < DateTimeUtils.toIntOrZero(""+map.get("versionId"))) {
			str = ""+map.get("url");
		}
		if (callback != null) {
			callback.onSuccess(str);
		}
	}

}
