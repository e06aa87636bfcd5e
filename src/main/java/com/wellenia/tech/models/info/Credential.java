package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Md5Utils;
import com.lorrovik.uis.common.util.XorBase64Codec;

/**
 * 认证信息
 */
public class Credential {

    private String secret;
    private String encryptedSecret;

    public Credential() {
    }

    public Credential(String secret, String encryptedSecret) {
        this.secret = secret;
        this.encryptedSecret = encryptedSecret;
    }

    public String getSecret() {
        return TextUtils.isEmpty(secret) ? "" : secret;
    }

    public String getDecodedSecret() {
        return TextUtils.isEmpty(encryptedSecret) ? "" : XorBase64Codec.decrypt(encryptedSecret, (byte) 0x77);
    }

    public String getHashedSecret() {
        String decodedSecret = getDecodedSecret();
        return TextUtils.isEmpty(decodedSecret) ? "" : Md5Utils.md5Hex(Md5Utils.md5Hex(decodedSecret));
    }

    public boolean isSecretEmpty() {
        return TextUtils.isEmpty(secret);
    }

}
