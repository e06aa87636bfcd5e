/*
 * Acts as the upgrade listener that TechDatabase registers, and receives the stored and target
 * schema versions from the DAO layer. When the two differ, it first patches tables that already
 * exist. It adds the permission type column, and the two employee columns on user, only where they
 * are absent. Then, only when the stored version is below 1, it creates the user, friend, person,
 * company, notice, mission, permission and order tables with their indexes. Table names come from
 * the owning TechDatabase, so reads and creation use the same names. Patching runs before
 * creation, so on a store with no tables the existence checks find nothing and the created tables
 * already include those columns.
 */
package com.wellenia.tech.interactor.account;

import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.dao.DaoConfig;
import com.lorrovik.uis.dao.DaoManager;

class DatabaseUpgrader implements DaoConfig.UpgradeListener {
    /**
     * Source of every table name used below, shared with the database being upgraded so both sides
     * agree on names.
     */
    final TechDatabase owner;


    /**
     * TechDatabase passes itself from its constructor body; its table-name fields are already set
     * by then because field initializers run before the body.
     */
    DatabaseUpgrader(TechDatabase owner) {
        this.owner = owner;
    }

    @Override
    public void onUpgrade(DaoManager dao, int oldVersion, int newVersion) {
        // Logs both versions under the "Model" tag before any schema change.
        Logger.debug("Model", "old=" + oldVersion + ",new=" + newVersion);
        // Equal versions mean the schema is current and nothing runs; any difference, including a
        // lower new version, enters the steps below.
        if (oldVersion != newVersion) {

            //增加新的字段进行升级，以兼容旧版本
            if (dao.tableExists(owner.permissionTable)) {
                // Reads the column names through a query on the table and adds type only when it
                // is missing, so running the upgrade again never adds it twice; existing rows read
                // 0.
                if (!dao.query(owner.permissionTable).getColumnNames().contains("type")) {
                    dao.addColumn(owner.permissionTable, "type TINYINT DEFAULT 0");
                }
            }

            //添加个人信息中的员工字段
            if (dao.tableExists(owner.userTable)) {
                // Presence of empl_id stands for both employee columns, which are added as a pair
                // here and in the create step below, each defaulting to an empty string.
                if (!dao.query(owner.userTable).getColumnNames().contains("empl_id")) {
                    dao.addColumn(owner.userTable, "empl_code VARCHAR(128) DEFAULT ''");
                    dao.addColumn(owner.userTable, "empl_id VARCHAR(128) DEFAULT ''");
                }
            }
            // A stored version of 0 or less is treated as a store with no schema; e.g. old=0,new=3
            // creates every table, while old=2,new=3 only runs the column patches above.
            if (oldVersion < 1) {
                dao.query(owner.userTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("_uid VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("company_id VARCHAR(32) NOT NULL DEFAULT '0'")
                    .addColumnDefinition("login_time INTEGER NOT NULL DEFAULT 0")
                    .addColumnDefinition("sync_time INTEGER NOT NULL DEFAULT 0")
                    .addColumnDefinition("token VARCHAR(128) NOT NULL DEFAULT ''")
                    .addColumnDefinition("secret VARCHAR(128) NOT NULL DEFAULT ''")
                    .addColumnDefinition("is_login TINYINT DEFAULT 0")
                    .addColumnDefinition("is_alias TINYINT DEFAULT 0")
                    .addColumnDefinition("is_admin TINYINT DEFAULT 0")
                    .addColumnDefinition("is_reg TINYINT DEFAULT 0")
                    .addColumnDefinition("acc VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("encrypt VARCHAR(512) DEFAULT ''")
                    .addColumnDefinition("empl_code VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("empl_id VARCHAR(128) DEFAULT ''")
                    .createTable();
                // uid is unique in user, so one row per account; UserManager's update-or-insert by
                // uid depends on this.
                dao.createUniqueIndex(owner.userTable, "uid");

                // friend gets plain indexes on uid and type, so several rows may share a uid.
                dao.query(owner.friendTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("_uid VARCHAR(64) DEFAULT ''")
                    .addColumnDefinition("alias VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("type  TINYINT DEFAULT 0")
                    .addColumnDefinition("status TINYINT DEFAULT 0")
                    .addColumnDefinition("read TINYINT DEFAULT 0")
                    .createTable();
                dao.createIndex(owner.friendTable, "uid");
                dao.createIndex(owner.friendTable, "type");

                // Person rows are keyed by the text _uid, made unique below; uid here is text,
                // unlike the integer uid in user and friend.
                dao.query(owner.personTable)
                    .addColumnDefinition("_uid VARCHAR(64) NOT NULL")
                    .addColumnDefinition("uid VARCHAR(32) DEFAULT ''")
                    .addColumnDefinition("name VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("nickname varchar(128) DEFAULT ''")
                    .addColumnDefinition("gender VARCHAR(4) DEFAULT ''")
                    .addColumnDefinition("acc VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("birthday VARCHAR(64) DEFAULT ''")
                    .addColumnDefinition("company_id VARCHAR(32) NOT NULL DEFAULT '0'")
                    .addColumnDefinition("company_name VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("company_simple VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("department VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("position VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("tel VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("tel_sub VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("mobile VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("email VARCHAR(128) NOT NULL DEFAULT ''")
                    .addColumnDefinition("qq VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("wechat VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("addr VARCHAR(256) NOT NULL DEFAULT ''")
                    .addColumnDefinition("postcode VARCHAR(10) NOT NULL DEFAULT ''")
                    .addColumnDefinition("icon TEXT NOT NULL DEFAULT ''")
                    .addColumnDefinition("time INTEGER DEFAULT 0")
                    .createTable();
                dao.createUniqueIndex(owner.personTable, "_uid");
                dao.createIndex(owner.personTable, "acc");

                // company_id is made unique below, giving one row per company; text columns mostly
                // default to '' except tel, which defaults to '0'.
                dao.query(owner.companyTable)
                    .addColumnDefinition("company_id VARCHAR(32) NOT NULL")
                    .addColumnDefinition("company_code VARCHAR(64) NOT NULL")
                    .addColumnDefinition("icon TEXT NOT NULL DEFAULT ''")
                    .addColumnDefinition("name VARCHAR(64) DEFAULT ''")
                    .addColumnDefinition("simple VARCHAR(16) DEFAULT ''")
                    .addColumnDefinition("main_group VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("legal VARCHAR(64) DEFAULT ''")
                    .addColumnDefinition("tel VARCHAR(16) NOT NULL DEFAULT '0'")
                    .addColumnDefinition("fax VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("email VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("website VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("bank VARCHAR(64) NOT NULL DEFAULT ''")
                    .addColumnDefinition("bank_acc VARCHAR(32) NOT NULL DEFAULT ''")
                    .addColumnDefinition("found_time VARCHAR(16) NOT NULL DEFAULT ''")
                    .addColumnDefinition("fund VARCHAR(32) NOT NULL DEFAULT ''")
                    .addColumnDefinition("manage VARCHAR(32) NOT NULL DEFAULT ''")
                    .addColumnDefinition("type VARCHAR(128) NOT NULL DEFAULT ''")
                    .addColumnDefinition("ext TEXT NOT NULL DEFAULT ''")
                    .addColumnDefinition("time INTEGER DEFAULT 0")
                    .createTable();
                dao.createUniqueIndex(owner.companyTable, "company_id");

                // msgId is unique, so each notice message id is stored once; uid and time get
                // plain indexes.
                dao.query(owner.noticeTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("msgId INTEGER DEFAULT 0")
                    .addColumnDefinition("companyId VARCHAR(32) DEFAULT ''")
                    .addColumnDefinition("typeId VARCHAR(6) DEFAULT ''")
                    .addColumnDefinition("typeNmae VARCHAR(16) DEFAULT ''")
                    .addColumnDefinition("title VARCHAR(512) DEFAULT ''")
                    .addColumnDefinition("content TEXT DEFAULT ''")
                    .addColumnDefinition("time INTEGER DEFAULT 0")
                    .addColumnDefinition("status  TINYINT DEFAULT 0")
                    .createTable();
                dao.createIndex(owner.noticeTable, "uid");
                dao.createUniqueIndex(owner.noticeTable, "msgId");
                dao.createIndex(owner.noticeTable, "time");

                // ext defaults to '{}' rather than an empty string; rows are indexed on uid, time
                // and billId, none of them unique.
                dao.query(owner.missionTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("companyId VARCHAR(32) DEFAULT ''")
                    .addColumnDefinition("billId VARCHAR(32) DEFAULT ''")
                    .addColumnDefinition("vendorName VARCHAR(256) DEFAULT ''")
                    .addColumnDefinition("orderId VARCHAR(32) DEFAULT ''")
                    .addColumnDefinition("docType VARCHAR(4) DEFAULT ''")
                    .addColumnDefinition("serviceId VARCHAR(128) DEFAULT '0'")
                    .addColumnDefinition("actionId VARCHAR(128) DEFAULT ''")
                    .addColumnDefinition("time INTEGER DEFAULT 0")
                    .addColumnDefinition("ext TEXT DEFAULT '{}'")
                    .addColumnDefinition("is_valid  TINYINT DEFAULT 0")
                    .addColumnDefinition("status  TINYINT DEFAULT 0")
                    .createTable();
                dao.createIndex(owner.missionTable, "uid");
                dao.createIndex(owner.missionTable, "time");
                dao.createIndex(owner.missionTable, "billId");

                // Created with the type column already present, so the patch above only acts on a
                // permission table built without it.
                dao.query(owner.permissionTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("company_id VARCHAR(32) DEFAULT '0'")
                    .addColumnDefinition("type TINYINT DEFAULT 0")
                    .addColumnDefinition("ext TEXT DEFAULT ''")
                    .addColumnDefinition("time INTEGER DEFAULT 0")
                    .createTable();
                dao.createIndex(owner.permissionTable, "uid");

                // formNo is NOT NULL with no default, so every insert must supply it; only uid is
                // indexed.
                dao.query(owner.orderTable)
                    .addColumnDefinition("uid INTEGER NOT NULL")
                    .addColumnDefinition("type TINYINT NOT NULL DEFAULT 0")
                    .addColumnDefinition("vendorName VARCHAR(40) NOT NULL DEFAULT ''")
                    .addColumnDefinition("customerName VARCHAR(40) NOT NULL DEFAULT ''")
                    .addColumnDefinition("formNo VARCHAR(40) NOT NULL")
                    .addColumnDefinition("createDate INTEGER NOT NULL DEFAULT 0")
                    .addColumnDefinition("status TINYINT NOT NULL DEFAULT 0")
                    .addColumnDefinition("totalAmount DECAMAL(20,8) NOT NULL DEFAULT 0")
                    .createTable();
                dao.createIndex(owner.orderTable, "uid");

            }
        }
    }
}
