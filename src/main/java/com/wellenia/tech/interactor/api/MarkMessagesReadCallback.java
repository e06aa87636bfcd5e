/*
 * Completes a mark-as-read request. Once the parsed server map arrives, it marks each id from the
 * constructor as read in a new MessageStore, one at a time. Only after every id is marked does it
 * report to the optional result callback, so local state is updated before the caller hears of
 * success.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.MessageStore;

import java.util.Map;

/**
 * After the server call succeeds, marks each id as read locally, then reports "success".
 */
class MarkMessagesReadCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final long[] ids;
	final ResultCallback callback;

	MarkMessagesReadCallback(ApiInteractor contact, long[] ids, ResultCallback callback) {
		this.contact = contact;
		this.ids = ids;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		// 本地数据库标记消息已读:
		for(long id : ids) {
			// Ids are stored as strings, so the long is turned into text before lookup.
			new MessageStore().markMessageRead(id+"");
		}
		if (callback != null) {
			callback.onSuccess("success");
		}
	}

}
