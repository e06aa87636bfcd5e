/*
 * Turns the memberInfo list of a response into UserProfile objects and passes on the ones whose
 * isInvalid() is false. The callback gets an empty list when memberInfo is absent or every profile
 * is invalid.
 */
package com.wellenia.tech.interactor.api;

import android.text.TextUtils;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.models.order.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MemberListCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final ResultCallback callback;

	MemberListCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		List<UserProfile> profiles = new ArrayList<UserProfile>();		
		// A missing key would become "null", which is not empty, so it is checked for null first.
		if (valMap.get("memberInfo") != null && !TextUtils.isEmpty("" + valMap.get("memberInfo"))) {
			List<Map> array = (List<Map>) valMap.get("memberInfo");
			for (Map map : array) {
				UserProfile profile = new UserProfile(map);
				if (!profile.isInvalid()) {
					profiles.add(profile);
				}
			}
		}
		if (callback != null) {
			callback.onSuccess(profiles);
		}
	}

}
