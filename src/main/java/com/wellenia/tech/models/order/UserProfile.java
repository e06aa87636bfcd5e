/*
 * Builds a contact profile from a server map: it copies values under the key names PersonStore
 * uses, saves the map under the hxAccount, then fills its own fields, with a nickname fallback. A
 * map without hxAccount only sets the invalid flag.
 */
package com.wellenia.tech.models.order;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.account.PersonStore;

import java.util.Map;

public class UserProfile {
	private String memberId;
    private String avatarUrl;

    private String position;
	private String companyName;
    private boolean invalid = false;
    /**
     * Stays 0 for profiles built from a map; the no-argument constructor sets 1.
     */
    private int type = 0;

    public UserProfile() {
        type = 1;
    }

    /**
     * The map passed in is changed: the extra keys put here stay in the caller's map.
     */
    public UserProfile(Map<String, Object> map) {
        hxAccount = DateTimeUtils.emptyIfNull("" + map.get("hxAccount"));
        // An empty account returns before anything is saved, leaving every other field null.
        if(TextUtils.isEmpty(hxAccount)) {
            invalid = true;
            return;
        }
        //to person
        map.put("uid", map.get("memberId"));
        map.put("acc", map.get("account"));
        map.put("nickname", map.get("nickName"));
        map.put("name", map.get("memberName"));
        map.put("icon", map.get("url"));
        // The department value comes from roleName, URL-decoded with Uri.decode.
        map.put("department", Uri.decode(DateTimeUtils.emptyIfNull(""+map.get("roleName"))));
        if(map.containsKey("position")) {
            map.put("position", Uri.decode(DateTimeUtils.emptyIfNull("" + map.get("position"))));
        }
        map.put("company_name", map.get("companyName"));

        PersonStore personStore = new PersonStore();
        personStore.savePerson(hxAccount, map);

        memberId = DateTimeUtils.emptyIfNull("" + map.get("memberId"));
        avatarUrl = DateTimeUtils.emptyIfNull("" + map.get("url"));
        position = Uri.decode(DateTimeUtils.emptyIfNull("" + map.get("position")));
        companyName = DateTimeUtils.emptyIfNull("" + map.get("companyName"));
        nickname = DateTimeUtils.emptyIfNull("" + map.get("nickname"));
        // Nickname falls back to memberName, then account; for example an empty nickname and
        // memberName with account a1 give a1.
        if(TextUtils.isEmpty(nickname)) {
            nickname = DateTimeUtils.emptyIfNull("" + map.get("memberName"));
            if(TextUtils.isEmpty(nickname)) {
                nickname = DateTimeUtils.emptyIfNull("" + map.get("account"));
            }
        }

    }

    public boolean isInvalid() {
        return invalid;
    }

	private String hxAccount;
	private String nickname;

	public String getHxAccount() {
		return hxAccount;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public String getPosition() {
		return position;
	}

    public int getType() {
        return type;
    }
}
