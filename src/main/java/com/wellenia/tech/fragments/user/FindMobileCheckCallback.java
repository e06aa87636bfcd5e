/*
 * Handles the reply of the mobile check. One return code goes on to request the SMS code through
 * FindFragment.checkMobile, and any other code shows a toast and restores the request button.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

import java.util.Map;

class FindMobileCheckCallback implements Callable.ResultCallback<String> {
	final FindFragment fragment;

	FindMobileCheckCallback(FindFragment g) {
		this.fragment = g;
	}

	@Override
	public void onSuccess(String t) {
		Logger.log("result", (t == null) ? "null" : t);
		Map<String, Object> map = JsonUtils.parseObject(t);
		// Concatenating with an empty string turns a missing retCode into "null", which falls to
		// the last branch.
		String ret = "" + map.get("retCode");
		if (ret.equals("01121")) {
			fragment.checkMobile();
		} else if (ret.equals("01120")) {
			AppConfig.showToast(fragment.getString(R.string.error_find_mobile_notreg));
			fragment.resetRequestButton();
		} else {
			AppConfig.showToast(""+map.get("retMsg"));
			fragment.resetRequestButton();
		}
	}

	@Override
	public void onFailure(Throwable throwable, int status) {
		// Only connection errors get a toast; other failures just reset the button.
		if (HttpException.ErrorConnect == status) {
			AppConfig.showToast(fragment
					.getString(R.string.error_network_unavailable));
		}
		fragment.resetRequestButton();
	}

}
