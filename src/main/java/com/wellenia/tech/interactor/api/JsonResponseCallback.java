/*
 * Sits between the HTTP layer and the per-endpoint handlers. It parses the JSON body and passes
 * the whole map to responseCallback when errorCode is "0"; otherwise it reports a TechException
 * built from errorCode and errorMsg to the result callback. Transport failures skip parsing and go
 * straight to that callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.managers.exp.TechException;

import java.util.Map;

class JsonResponseCallback implements ResultCallback<String> {

	final ApiInteractor contact;
	final ValueCallback2 responseCallback;
	final ResultCallback callback;

	JsonResponseCallback(ApiInteractor contact, ValueCallback2 responseCallback, ResultCallback callback) {
		this.contact = contact;
		this.responseCallback = responseCallback;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String result) {
		Map valMap = JsonUtils.parseObject(result);
		// String concatenation turns a missing errorCode into the text null, which never equals
		// "0", so such a body is reported as a failure.
		String resultCode = DateTimeUtils.emptyIfNull(""+valMap.get("errorCode"));
		String resultMsg = DateTimeUtils.emptyIfNull(""+valMap.get("errorMsg"));
		if (resultCode.equals("0")) {
			responseCallback.onValue(valMap);
		} else {
			if (resultMsg.isEmpty()) {
				// An empty server message is replaced by the error_fail string resource, and the
				// failure is reported with action 0.
				resultMsg = AppConfig.getString(R.string.error_fail);
			}
			if (callback != null) {
				callback.onFailure(new TechException(resultCode, resultMsg), 0);
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable, int action) {
		if (callback != null) {
			callback.onFailure(throwable, action);
		}
	}

}
