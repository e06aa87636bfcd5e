/*
 * Holds a user's profile fields, filled from a map either fully by fromMap or partly by
 * fromBriefMap, and exposes them through getters that turn null or empty values into defaults.
 * Both readers overwrite only the keys they read, then apply the alias from the same map when its
 * status is "0". getDisplayName picks the first non-empty value among alias, nickname, name,
 * account and key. department and position pass through Uri.decode on read, while the other fields
 * are returned as stored.
 */
package com.wellenia.tech.models.info;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

import java.util.Map;

public class UserInfo {

    private String key;
    private String userId;
    private String name;
    private String nickname;
    private String gender;
    private String account;
    private String birthday;
    private String companyId;
    private String companyName;
    private String companySimple;
    private String department;
    private String position;
    private String tel;
    private String telSub;
    private String mobile;
    private String email;
    private String qq;
    private String wechat;
    private String address;
    private String postcode;
    private String icon;
    /**
     * alias starts empty, so a user whose map never carries status "0" has no alias.
     */
    private String alias = "";
    private long time;

    public boolean isIncomplete() {
        // True when either the _uid value or the nickname is null or empty.
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(nickname);
    }

    public UserInfo fromMap(Map<String, Object> map) {
        // Each value is cast straight to String, so a value of any other type throws
        // ClassCastException. time is unboxed from Long, so the map must hold a Long under time or
        // the call throws NullPointerException.
        key = (String) map.get("_uid");
        userId = (String) map.get("uid");
        name = (String) map.get("name");
        nickname = (String) map.get("nickname");
        gender = (String) map.get("gender");
        account = (String) map.get("acc");
        birthday = (String) map.get("birthday");
        companyId = (String) map.get("company_id");
        companyName = (String) map.get("company_name");
        companySimple = (String) map.get("company_simple");
        department = (String) map.get("department");
        position = (String) map.get("position");
        tel = (String) map.get("tel");
        telSub = (String) map.get("tel_sub");
        mobile = (String) map.get("mobile");
        email = (String) map.get("email");
        qq = (String) map.get("qq");
        wechat = (String) map.get("wechat");
        address = (String) map.get("addr");
        postcode = (String) map.get("postcode");
        icon = (String) map.get("icon");
        time = (Long) map.get("time");
        loadAlias(map);
        return this;
    }

    /**
     * Reads only a brief subset of keys; gender, birthday, department, contact and address fields
     * keep whatever this instance already held, which is null for a new one.
     */
    public UserInfo fromBriefMap(Map<String, Object> map) {
        key = (String) map.get("_uid");
        userId = (String) map.get("uid");
        name = (String) map.get("name");
        nickname = (String) map.get("nickname");
        account = (String) map.get("acc");
        companyId = (String) map.get("company_id");
        companyName = (String) map.get("company_name");
        position = (String) map.get("position");
        icon = (String) map.get("icon");
        time = (Long) map.get("time");
        loadAlias(map);
        return this;
    }

    void loadAlias(Map<String, Object> map) {
        // Any status other than "0", a missing one included, leaves the current alias unchanged.
        if ("0".equals("" + map.get("status"))) {
            alias = DateTimeUtils.emptyIfNull("" + map.get("alias"));
        }
    }

    public String getKey() {
        return TextUtils.isEmpty(key) ? "" : key;
    }

    public String getUid() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getDisplayName() {
        // Falls back in the order alias, nickname, name, account, key; for example, with alias and
        // nickname empty and name set, name is returned. When all the others are empty the raw key
        // is returned, and that can be null.
        String displayName = alias;
        if (TextUtils.isEmpty(displayName)) {
            displayName = getNickname();
            if (TextUtils.isEmpty(displayName)) {
                displayName = name;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = getAccount();
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = key;
                }
            }
        }
        return displayName;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getAlias() {
        return TextUtils.isEmpty(alias) ? "" : alias;
    }

    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public String getGender() {
        // An unset gender reads as "0", which getGenderLabel also maps to the none label.
        return TextUtils.isEmpty(gender) ? "0" : gender;
    }

    public String getGenderLabel() {
        // Only "1" and "2" map to the male and female labels; an empty value, "0" or any other
        // code gives the none label.
        String displayGender = AppConfig.getString(R.string.gender_none);
        if (TextUtils.isEmpty(gender)) {
            displayGender = AppConfig.getString(R.string.gender_none);
        } else if ("1".equals(gender)) {
            displayGender = AppConfig.getString(R.string.gender_male);
        } else if ("2".equals(gender)) {
            displayGender = AppConfig.getString(R.string.gender_female);
        }
        return displayGender;
    }

    public String getAccount() {
        return TextUtils.isEmpty(account) ? "" : account;
    }

    public String getBirthday() {
        return TextUtils.isEmpty(birthday) ? "" : birthday;
    }

    public String getCompanyId() {
        return TextUtils.isEmpty(companyId) ? "" : companyId;
    }

    public long getCompanyIdAsLong() {
        // Returns 0 when companyId is empty or is not a valid long; a parse failure is logged, not
        // thrown.
        long cId = 0;
        if (!TextUtils.isEmpty(companyId)) {
            try {
                cId = Long.valueOf(companyId);
            } catch (NumberFormatException e) {
                Logger.error(e);
            }
        }
        return cId;
    }

    public String getCompanyName() {
        return TextUtils.isEmpty(companyName) ? "" : companyName;
    }

    public String getCompanySimple() {
        return TextUtils.isEmpty(companySimple) ? "" : companySimple;
    }

    /**
     * 部门
     */
    public String getDepartment() {
        // The stored value is URL-decoded here, so %20 becomes a space.
        return TextUtils.isEmpty(department) ? "" : Uri.decode(department);
    }

    /**
     * 职位
     */
    public String getPosition() {
        return TextUtils.isEmpty(position) ? "" : Uri.decode(position);
    }

    /**
     * 固定电话
     */
    public String getTel() {
        return TextUtils.isEmpty(tel) ? "" : tel;
    }

    /**
     * 分机
     */
    public String getTelSub() {
        return TextUtils.isEmpty(telSub) ? "" : telSub;
    }

    /**
     * 移动电话
     */
    public String getMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    /**
     * 电子邮箱
     */
    public String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    /**
     * QQ
     */
    public String getQq() {
        return TextUtils.isEmpty(qq) ? "" : qq;
    }

    /**
     * 微信
     */
    public String getWechat() {
        return TextUtils.isEmpty(wechat) ? "" : wechat;
    }

    /**
     * 地址
     */
    public String getAddress() {
        return TextUtils.isEmpty(address) ? "" : address;
    }

    /**
     * 邮编
     */
    public String getPostcode() {
        return TextUtils.isEmpty(postcode) ? "" : postcode;
    }

    public String getIcon() {
        // An empty icon is replaced by a fixed id-prefixed fallback string rather than by an empty
        // one.
        return TextUtils.isEmpty(icon) ? "id:2130903122" : icon;
    }

}
