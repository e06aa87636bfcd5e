/*
 * Keeps an account and its password in encoded form, decoding the password with XorBase64Codec
 * only when it is asked for and deriving a double MD5 hex digest from the decoded text.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Md5Utils;
import com.lorrovik.uis.common.util.XorBase64Codec;

/**
 * 认证信息
 */
public class Credential {

    private String account;
    private String encryptedPassword;

    public Credential() {
    }

    public Credential(String account, String encryptedPassword) {
        this.account = account;
        this.encryptedPassword = encryptedPassword;
    }

    public String getAccount() {
        return TextUtils.isEmpty(account) ? "" : account;
    }

    public String getPassword() {
        // The password is decoded again on every call, and an empty stored value gives an empty
        // string without calling the codec.
        return TextUtils.isEmpty(encryptedPassword) ? "" : XorBase64Codec.decrypt(encryptedPassword, (byte) 0x77);
    }

    public String getPasswordHash() {
        String password = getPassword();
        // The hex digest of the password is hashed a second time, and an empty password gives an
        // empty string rather than a digest.
        return TextUtils.isEmpty(password) ? "" : Md5Utils.md5Hex(Md5Utils.md5Hex(password));
    }

    public boolean isAccountEmpty() {
        return TextUtils.isEmpty(account);
    }

}
