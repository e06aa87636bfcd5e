package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Logger;

public class LoginAccount {

    private String category;
    private String title;
    private String subtitle;
    private String numberText;
    private String code;
    private String tagKey;
    private String tagValue;
    private long sequence;
    private long amount;
    private long quantityTotal;
    private long balance;
    private long reserved;
    private long shipped;
    private long received;

    public LoginAccount() {
    }

    public LoginAccount(String account, long memberId, String companyId,
                      String hxAccount, String token, String secretNumber) {
        this.sequence = memberId;
        this.category = hxAccount;
        this.title = token;
        this.subtitle = secretNumber;
        this.numberText = companyId;
        this.code = account;
    }

    public void setCounters(long loggedIn, long hxRegistered, long admin, long aliasBound, long loginTime, long syncTime) {
        this.quantityTotal = aliasBound;
        this.amount = loggedIn;
        this.balance = loginTime;
        this.reserved = syncTime;
        this.shipped = admin;
        this.received = hxRegistered;
    }

    public boolean isHxRegistered() {
        return received > 0;
    }

    public boolean isLoggedIn() {
        return amount > 0;
    }

    public boolean isAdmin() {
        return shipped > 0;
    }

    public boolean isAliasBound() {
        return quantityTotal > 0;
    }

    public String getToken() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getSecretNumber() {
        return TextUtils.isEmpty(subtitle) ? "" : subtitle;
    }

    public long getMemberId() {
        return sequence;
    }

    public String getAccount() {
        return TextUtils.isEmpty(code) ? "" : code;
    }

    public String getHxAccount() {
        return TextUtils.isEmpty(category) ? "" : category;
    }

    public String getCompanyId() {
        return TextUtils.isEmpty(numberText) ? "" : numberText;
    }

    public String getEmployeeCode() {
        return TextUtils.isEmpty(tagKey) ? "" : tagKey;
    }

    public String getEmployeeId() {
        return TextUtils.isEmpty(tagValue) ? "" : tagValue;
    }

    public void setEmployee(String employeeCode, String employeeId) {
        this.tagKey = employeeCode;
        this.tagValue = employeeId;
    }

    public boolean isBlank() {
        return sequence <= 0 && TextUtils.isEmpty(code);
    }

    public long getCompanyIdValue() {
        long companyIdValue = 0;
        try {
            if (!TextUtils.isEmpty(numberText)) {
                companyIdValue = Long.valueOf(numberText);
            }
        } catch (NumberFormatException e) {
            Logger.error(e);
        } finally {
            return companyIdValue;
        }
    }

}
