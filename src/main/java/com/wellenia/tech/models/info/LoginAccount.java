/*
 * Session record of the signed-in user. Identity strings come from the constructor or setEmployee,
 * and six counters are set together by setCounters, four of which are read as booleans. The string
 * getters never return null, since null or empty becomes "". isBlank treats a record as having no
 * login only when both the member id and the account are missing.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Logger;

public class LoginAccount {

    private String hxAccount;
    private String token;
    private String secretNumber;
    private String companyId;
    private String account;
    private String employeeCode;
    private String employeeId;
    private long memberId;
    private long loggedIn;
    private long aliasBound;
    private long loginTime;
    private long syncTime;
    private long admin;
    private long hxRegistered;

    public LoginAccount() {
    }

    public LoginAccount(String account, long memberId, String companyId,
                      String hxAccount, String token, String secretNumber) {
        this.memberId = memberId;
        this.hxAccount = hxAccount;
        this.token = token;
        this.secretNumber = secretNumber;
        this.companyId = companyId;
        this.account = account;
    }

    /**
     * The parameter order differs from the assignment order. Callers must pass loggedIn,
     * hxRegistered, admin and aliasBound, then loginTime and syncTime.
     */
    public void setCounters(long loggedIn, long hxRegistered, long admin, long aliasBound, long loginTime, long syncTime) {
        this.aliasBound = aliasBound;
        this.loggedIn = loggedIn;
        this.loginTime = loginTime;
        this.syncTime = syncTime;
        this.admin = admin;
        this.hxRegistered = hxRegistered;
    }

    public boolean isHxRegistered() {
        // The flags are stored as longs, so any value above 0, not just 1, means yes; 0 and
        // negatives mean no.
        return hxRegistered > 0;
    }

    public boolean isLoggedIn() {
        return loggedIn > 0;
    }

    public boolean isAdmin() {
        return admin > 0;
    }

    public boolean isAliasBound() {
        return aliasBound > 0;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public String getSecretNumber() {
        return TextUtils.isEmpty(secretNumber) ? "" : secretNumber;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getAccount() {
        return TextUtils.isEmpty(account) ? "" : account;
    }

    public String getHxAccount() {
        return TextUtils.isEmpty(hxAccount) ? "" : hxAccount;
    }

    public String getCompanyId() {
        return TextUtils.isEmpty(companyId) ? "" : companyId;
    }

    public String getEmployeeCode() {
        return TextUtils.isEmpty(employeeCode) ? "" : employeeCode;
    }

    public String getEmployeeId() {
        return TextUtils.isEmpty(employeeId) ? "" : employeeId;
    }

    public void setEmployee(String employeeCode, String employeeId) {
        this.employeeCode = employeeCode;
        this.employeeId = employeeId;
    }

    public boolean isBlank() {
        // Both must be missing: a member id of 0 with an account name, or a positive id with no
        // name, is not blank.
        return memberId <= 0 && TextUtils.isEmpty(account);
    }

    public long getCompanyIdValue() {
        long companyIdValue = 0;
        try {
            if (!TextUtils.isEmpty(companyId)) {
                companyIdValue = Long.valueOf(companyId);
            }
        } catch (NumberFormatException e) {
            Logger.error(e);
        } finally {
            // Empty or null text gives 0 without logging; unparsable text such as "12a" is logged
            // and also gives 0; otherwise the parsed number is returned.
            return companyIdValue;
        }
    }

}
