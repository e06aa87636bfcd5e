/*
 * Copies the memberInfo object of a response into a new map under local key names, saves it with
 * PersonStore under the hxAccount value, and returns the stored detail for that account. The
 * numeric uid from the request is kept beside it as uid.
 */
package com.wellenia.tech.interactor.api;

import android.support.v4.util.ArrayMap;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.PersonStore;

import java.util.Map;

class MemberInfoCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final long uid;
	final ResultCallback callback;

	MemberInfoCallback(ApiInteractor contact, long uid, ResultCallback callback) {
		this.contact = contact;
		this.uid = uid;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		Map map = (Map) valMap.get("memberInfo");
		Map values = new ArrayMap<>();
		// hxAccount is cast to String and used as the _uid value and as the PersonStore key, both
		// for saving and for reading back.
		String _uid = (String) map.get("hxAccount");
		values.put("_uid", _uid);
		values.put("uid", uid);
		values.put("nickname", map.get("nickName"));
		values.put("company_name", map.get("companyName"));
		values.put("company_simple", map.get("companyAbbr"));
		values.put("department", map.get("dept"));
		values.put("name", map.get("memberName"));
		values.put("wechat", map.get("wx_no"));
		values.put("qq", map.get("qq_no"));
		values.put("icon", map.get("url"));
		values.put("addr", map.get("addr"));
		values.put("email", map.get("email"));
		values.put("position", map.get("position"));
		values.put("gender", map.get("gender"));
		values.put("tel", map.get("tel"));
		values.put("birthday", map.get("birthday"));
		// The response map is emptied once its values have been copied into values.
		map.clear();
		// 自动添加联系人:
		new PersonStore().savePerson(_uid, values);
		if (callback != null) {
			callback.onSuccess(new PersonStore().getPersonDetail(_uid));
		}

	}

}
