/*
 * Handles the reply of the SMS request. On the success code it shows a toast, schedules the
 * fragment's countdownTask one second later on the WorkTask handler and ends the wait with
 * sendToHost(-1). On any other code it resets the request button.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

import java.util.Map;

class FindSendCodeCallback implements Callable.ResultCallback<String> {
	final FindFragment fragment;

	FindSendCodeCallback(FindFragment g) {
		this.fragment = g;
	}

	@Override
	public void onSuccess(String t) {
		Logger.log("result", (t == null) ? "null" : t);
		Map<String, Object> map = JsonUtils.parseObject(t);
		String ret = "" + map.get("retCode");
		if (ret.equals("01250")) {
			AppConfig.showToast(fragment.getString(R.string.error_find_send_code));
			// This branch does not call resetRequestButton, so the button stays unclickable as
			// onClick left it.
			WorkTask.getHandler().postDelayed(fragment.countdownTask, 1000);
			fragment.sendToHost(-1);
		} else {
			AppConfig.showToast(fragment.getString(R.string.error_find_send_code_error));
			fragment.resetRequestButton();
		}
	}

	@Override
	public void onFailure(Throwable throwable, int status) {
		// Any failure resets the button, and only connection errors add the network toast.
		if (HttpException.ErrorConnect == status) {
			AppConfig.showToast(fragment
					.getString(R.string.error_network_unavailable));
		}
		fragment.resetRequestButton();
	}

}
