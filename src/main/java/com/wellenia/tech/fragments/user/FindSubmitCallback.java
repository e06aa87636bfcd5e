/*
 * Ends the password submit. Both outcomes first send sendToHost(-1); an errorCode of "0" then
 * sends message 102 with data 102 to the host, and any other reply shows a failure toast.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

class FindSubmitCallback implements Callable.ResultCallback<String> {

	final FindFragment fragment;

	FindSubmitCallback(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String t) {
		fragment.sendToHost(-1);
		if("0".equals(""+JsonUtils.parseObject(t).get("errorCode"))){
			fragment.sendToHost(102, 102);
		}else{
			AppConfig.showToast(AppConfig.getString(R.string.error_find_error));
		}
	}

	@Override
	public void onFailure(Throwable throwable, int status) {
		fragment.sendToHost(-1);
		// Failures other than connection errors end without any message to the user.
		if (HttpException.ErrorConnect == status) {
			AppConfig.showToast(fragment
					.getString(R.string.error_network_unavailable));
		}
	}

}
