/*
 * Reads TotalNum and UnReadNum from dataSet.data, stores the unread count in a field of the
 * ApiInteractor chosen by the request type, and reports the unread count as a string.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;

import java.util.Map;

class UnreadCountCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final String type;
	final long sendCompanyId;
	final ResultCallback callback;

	UnreadCountCallback(ApiInteractor contact, String type, long sendCompanyId, ResultCallback callback) {
		this.contact = contact;
		this.type = type;
		this.sendCompanyId = sendCompanyId;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		Map data = (Map)((Map)valMap.get("dataSet")).get("data");
		int total = (Integer)data.get("TotalNum");
		int unread = (Integer)data.get("UnReadNum");
		Logger.debug("ContactImpl", "total="+total+",unread="+unread);
		// Type 0104 sets partnerNoticeCount, 0201 stores the count in unreadCounts under the
		// sender company id as a string, an empty type sets unreadMessageCount, and any other
		// value sets systemNoticeCount. Example: type 0201 with company 42 and UnReadNum 5 maps
		// "42" to 5.
		if ("0104".equals(type)) {
			contact.partnerNoticeCount = unread;
		} else if ("0201".equals(type)) {
			contact.unreadCounts.put(""+sendCompanyId, unread);
		} else if ("".equals(type)) {
			contact.unreadMessageCount = unread;
		} else {
			contact.systemNoticeCount = unread;
		}
		if (callback != null) {
			callback.onSuccess(unread+"");
		}
	}

}
