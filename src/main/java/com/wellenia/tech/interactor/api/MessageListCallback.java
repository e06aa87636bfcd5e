/*
 * Stores each row of dataSet.data.detail through MessageStore after adding local key names beside
 * the server ones, then reports TotalNum as a string. The nested response maps are cleared
 * afterwards.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.MessageStore;

import java.util.List;
import java.util.Map;

class MessageListCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final ResultCallback callback;

	MessageListCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		Map dataSet1 = (Map)valMap.get("dataSet");
		Map data = (Map)dataSet1.get("data");
		List<Map> detail = (List<Map>) data.get("detail");
		// 数据本地持久化:
		for(Map row : detail) {
			row.put("companyId", row.get("SendCompanyId"));
			row.put("msgId", row.get("Id"));
			row.put("typeId", row.get("TypeId"));
			row.put("title", row.get("Title"));
			row.put("content", row.get("Content"));
			row.put("time", DateTimeUtils.parseDateTime(""+row.get("DateTime")));
			// status is 0 while UnRead is above zero and 1 otherwise; example: UnRead 2 gives 0,
			// UnRead 0 gives 1. UnRead must be an Integer for the cast.
			row.put("status", ((Integer)row.get("UnRead"))>0 ? 0 : 1);
			new MessageStore().saveMessage(row);
		}
		// TotalNum is converted from its text with toIntOrZero, while UnReadNum is cast, so
		// UnReadNum must be an Integer.
		int total = DateTimeUtils.toIntOrZero(""+data.get("TotalNum"));
		int unread = (Integer)data.get("UnReadNum");
		Logger.debug("ContactImpl", "total="+total+",unread="+unread+",cnt="+detail.size());
		detail.clear();;
		data.clear();
		dataSet1.clear();
		if (callback != null) {
			callback.onSuccess(total+"");
		}
	}

}
