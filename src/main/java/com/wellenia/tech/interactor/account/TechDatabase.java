/*
 * Holds the table names and a lazily built singleton that configures the local database. The
 * singleton picks the database name from the API environment and registers DatabaseUpgrader for
 * schema changes. Callers reach it through getInstance and ask for a query builder per table. Each
 * builder comes from the DAO manager that AppConfig returns for the static configuration set in
 * the constructor.
 */
package com.wellenia.tech.interactor.account;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.dao.DaoConfig;
import com.lorrovik.uis.dao.DaoManager;
import com.lorrovik.uis.dao.QueryBuilder;
import com.wellenia.tech.api.ApiConfig;

final class TechDatabase {
    static int dbVersion = AppConfig.getDbVersion();
    final String userTable = "user";
    final String friendTable = "friend";
    final String personTable = "person";
    final String companyTable = "company";
    final String noticeTable = "notice";
    final String permissionTable = "permission";
    final String missionTable = "mission";
    final String orderTable = "order";
    final String groupTable = "group";
    static DaoConfig database;


    /**
     * Builds a LIKE condition with single quotes doubled; e.g. field name and text O'Neil give "
     * name like '%O''Neil%' ".
     */
    static final String likeClause(String field, String text) {
        return " " + field + " like '%" + String.valueOf(text).replace("'", "''") + "%' ";
    }

    private DaoManager getDb() {
        return AppConfig.getDatabase(database);
    }

    static TechDatabase getInstance() {
        return TechDatabase.InstanceHolder.instance;
    }

    //各个表的DAO
    final QueryBuilder getUserTable() {
        return getDb().query(userTable);
    }

    final QueryBuilder getPersonTable() {
        return getDb().query(personTable);
    }

    final QueryBuilder getCompanyTable() {
        return getDb().query(companyTable);
    }

    final QueryBuilder getNoticeTable() {
        return getDb().query(noticeTable);
    }

    final QueryBuilder getPermissionTable() {
        return getDb().query(permissionTable);
    }

    final QueryBuilder getMissionTable() {
        return getDb().query(missionTable);
    }

    final QueryBuilder getFriendTable() {
        return getDb().query(friendTable);
    }


    /**
     * Holder idiom: instance is created on the first getInstance call, under the JVM's class
     * initialization guarantee.
     */
    static class InstanceHolder {
        static TechDatabase instance = new TechDatabase();
    }

    private TechDatabase() {

        String dbName = "tech";
        // Env type 1 gives awstech, 2 gives innertech, and any other value keeps tech, so each
        // environment uses its own database.
        switch (ApiConfig.getInstance().getEnvType()) {
            case 1:
                dbName = "aws" + dbName;
                break;
            case 2:
                dbName = "inner" + dbName;
                break;
        }
        // Sets the static configuration that getDb reads, so builders work only after this
        // constructor has run, which getInstance ensures.
        database = new DaoConfig()
            .setDbName(dbName).setDbVersion(AppConfig.getDbVersion())
            .setUpgradeListener(new DatabaseUpgrader(this));
    }


}
