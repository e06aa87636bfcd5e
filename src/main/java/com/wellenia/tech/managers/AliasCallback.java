/*
 * Handles the push service's alias-binding result: status 0 stores is_alias = 1 for the current
 * user through UserManager, and any other status is ignored.
 */
package com.wellenia.tech.managers;

import cn.jpush.android.api.TagAliasCallback;

import com.wellenia.tech.interactor.account.UserManager;

import java.util.Set;

class AliasCallback implements TagAliasCallback {

	final ChatManager manager;

	AliasCallback(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void gotResult(int statusCode, String alias, Set<String> arg2) {
		if (0 == statusCode) { // success
			// 绑定成功，缓存标识
			UserManager userManager = new UserManager();
			userManager.updateField("is_alias", 1);
		}
	}

}
