/*
 * Reads and writes account rows in the user table and caches the logged-in account in a static
 * field shared by every instance. A row counts as logged in when is_login is above 0. Writes that
 * set login first clear the flag on every row, so these methods leave at most one row logged in.
 * Each write ends with loadUser, which rebuilds the cache from the logged-in row or resets it to a
 * blank account when there is none.
 */
package com.wellenia.tech.interactor.account;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.models.info.Credential;

import java.util.Map;

public class UserManager {

    private static LoginAccount currentUser = new LoginAccount();
    /**
     * Used only as the log tag in loadUser.
     */
    final String tableName = "User";

    public UserManager() {
    }

    public static void clearCache() {
        currentUser = new LoginAccount();
    }

    /**
     * 获取登录列表总数
     */
    public long countLoggedIn() {

        return TechDatabase.getInstance().getUserTable().where("is_login > '0'")
            .count();
    }

    /**
     * An empty map from findFirst means no logged-in row and yields a default Credential instead
     * of one built from acc and encrypt.
     */
    public Credential getLoginCredentials() {
        Map<String, Object> item = TechDatabase.getInstance().getUserTable().select("acc,encrypt")
            .where("is_login > '0'").findFirst();
        return item.isEmpty() ? new Credential() : new Credential((String) item.get("acc"), (String) item.get("encrypt"));
    }

    /**
     * 获取最后登录的账号
     */
    public Credential getLastLoginCredentials() {
        // Sorted newest login_time first, so the most recent account is returned even when no row
        // is logged in.
        Map<String, Object> item = TechDatabase.getInstance().getUserTable().select("acc,encrypt")
            .orderBy("login_time DESC").findFirst();
        return item.isEmpty() ? new Credential() : new Credential((String) item.get("acc"), (String) item.get("encrypt"));
    }

    public LoginAccount getCurrentUser() {
        // The database is read only while the cache is blank, so clearCache makes the next call
        // reload.
        if (currentUser.isBlank()) {
            loadUser();
        }
        return currentUser;
    }

    public void loadUser() {
        Map<String, Object> aws = TechDatabase.getInstance().getUserTable().select("*")
            .where("is_login > '0'").findFirst();
        if (aws.isEmpty()) {
            currentUser = new LoginAccount();
        } else {
            // The casts expect the DAO to return integer columns as Long and text columns as
            // String.
            currentUser = new LoginAccount(
                (String) aws.get("acc"), (long) aws.get("uid"),
                (String) aws.get("company_id"),
                (String) aws.get("_uid"),
                (String) aws.get("token"),
                (String) aws.get("secret")
            );
            currentUser.setCounters((long) aws.get("is_login"),
                (long) aws.get("is_reg"),
                (long) aws.get("is_admin"),
                (long) aws.get("is_alias"),
                (long) aws.get("login_time"),
                (long) aws.get("sync_time"));
            // String concatenation turns whatever the employee columns hold into text.
            currentUser.setEmployee("" + aws.get("empl_code"), "" + aws.get("empl_id"));
            Logger.info(tableName, "loaded uid=" + aws.get("uid"));
        }
    }

    public void updateField(String field, Object value) {
        if (field.equals("is_login")) {
            // value must be an Integer here. Logging in first clears is_login and is_alias on
            // every row, then sets the flag on the cached user's row.
            if ((int) value > 0) {
                TechDatabase.getInstance().getUserTable().value("is_login", 0)
                    .value("is_alias", 0).update();
                TechDatabase.getInstance().getUserTable().value(field, value)
                    .where("uid='" + currentUser.getMemberId() + "'").update();
            } else {
                // Logging out also blanks encrypt; the reload below then finds no logged-in row
                // and resets the cache.
                TechDatabase.getInstance().getUserTable().value("encrypt", "")
                    .value(field, value).where("uid='" + currentUser.getMemberId() + "'").update();
            }
        } else {
            TechDatabase.getInstance().getUserTable().value(field, value)
                .where("uid='" + currentUser.getMemberId() + "'").update();
        }
        loadUser();
    }


    public void saveUser(Map<String, Object> value) {
        // A map without uid is ignored entirely.
        if (value.containsKey("uid")) {
            if (value.containsKey("is_login") && (int) value.get("is_login") > 0) {
                TechDatabase.getInstance().getUserTable().value("is_login", 0)
                    .value("is_alias", 0).update();
            }
            // Single quotes are doubled before the uid enters the where clause; e.g. uid 42
            // becomes the text 42 and matches uid='42'.
            String uid = quoteLiteral(value.get("uid"));
            // Update-or-insert by the unique uid: an existing row is updated from the map,
            // otherwise the whole map is inserted.
            if (TechDatabase.getInstance().getUserTable().where("uid='" + uid + "'").count() > 0) {
                TechDatabase.getInstance().getUserTable().values(value)
                    .where("uid='" + uid + "'").update();
            } else {
                TechDatabase.getInstance().getUserTable().values(value).insert();
            }
            // TechManager receives the escaped uid text, not the raw map value.
            TechManager.getInstance().setUsername(uid);
            loadUser();
        }
    }

    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
