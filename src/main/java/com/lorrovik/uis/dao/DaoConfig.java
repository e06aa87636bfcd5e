/*
 * Holds the settings that pick and open one SQLite database: its name, directory, table-name
 * prefix, schema version, transaction flag and an upgrade callback. Setters return this so calls
 * chain, and DaoManagerImpl reads the values once when it opens the database. equals and hashCode
 * use only dbName and dbDir, which lets a config act as the key of the shared manager map.
 */
package com.lorrovik.uis.dao;

import java.io.File;

public class DaoConfig {

    private String dbName = "luu";
    private int dbVersion = 1;
    private boolean useTransaction = true;

    private File dbDir = null;
    /**
     * Prefixed both to every table name and to the database file name.
     */
    private String tablePrefix = "luu_";

    private UpgradeListener upgradeListener;

    /**
     * 数据库版本更新接口监听
     * */
    public static interface UpgradeListener {
        public void onUpgrade(DaoManager dao, int oldVersion, int newVersion);
    }

    /**
     * 获取表名前缀
     */
    public String getTablePrefix() {
        return this.tablePrefix;
    }

    /**
     * 获取数据库文件名称
     */
    public String getDbFileName() {
        // With the defaults this gives "luu_luu"; the app-private fallback adds ".db" to it.
        return this.tablePrefix + this.dbName;
    }

    /**
     * 设置数据库名称
     */
    public DaoConfig setDbName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    /**
     * 获取数据版本
     */
    public int getDbVersion() {
        return this.dbVersion;
    }

    /**
     * 设置数据库版本
     */
    public DaoConfig setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
        return this;
    }


    /**
     * 获取是否开启事务
     */
    public boolean isUseTransaction() {
        return this.useTransaction;
    }

    /**
     * 获取数据版本更新监听器
     */
    public UpgradeListener getUpgradeListener() {
        return this.upgradeListener;
    }

    /**
     * 设置数据版本更新监听器
     */
    public DaoConfig setUpgradeListener(UpgradeListener listener) {
        upgradeListener = listener;
        return this;
    }

    /**
     * 获取数据库系统路径
     */
    public File getDbDir() {
        return dbDir;
    }

    @Override
    public boolean equals(Object o) {
        // Configs that differ only in prefix, version, transaction flag or listener compare equal
        // and so share one manager.
        boolean ret = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                ret = false;
            } else {
                DaoConfig config = (DaoConfig)o;
                if (!dbName.equals(config.dbName)) {
                    ret = false;
                } else if (dbDir != null) {
                    ret = dbDir.equals(config.dbDir);
                } else if (config.dbDir != null) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        int ret = dbName.hashCode();
        ret = 31 * ret + (dbDir != null ? dbDir.hashCode() : 0);
        return ret;
    }
}
