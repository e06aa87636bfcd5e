/*
 * Builds one EmployeeInfo per entry of employeeSet, in response order, and hands the list to the
 * callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.models.info.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EmployeeListCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final ResultCallback callback;

	EmployeeListCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		List<Map> dataList = (List<Map>) valMap.get("employeeSet");
		List<EmployeeInfo> dataSet = new ArrayList<EmployeeInfo>();
		for (Map map : dataList) {
			dataSet.add(new EmployeeInfo(map));
		}
		// The callback is optional; with none, the list is built and then dropped.
		if (callback != null) {
			callback.onSuccess(dataSet);
		}
		
	}

}
