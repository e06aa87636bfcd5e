/*
 * Keeps one SQLite-backed DAO per configuration in a static map and sends inserts, updates,
 * deletes, schema changes and raw queries to that database. getInstance opens the database, runs
 * the configured upgrade listener with the stored and configured versions, then raises the stored
 * version. A cached instance is rebuilt when its file is gone from the configured directory. Write
 * methods use begin/mark/end helpers that do nothing unless the config enables transactions.
 * Schema and lookup methods add the table prefix, while insert, delete and update use args[0] as
 * given.
 */
package com.lorrovik.uis.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 数据库操作入口
 * */
public class DaoManagerImpl implements DaoManager {
	
	private  static String TAG = DaoManagerImpl.class.getSimpleName();
	
	private final Object lock = new Object();
	
	/**
	 * Keyed by DaoConfig, so lookups rely on that type's equals and hashCode.
	 */
	private static HashMap<DaoConfig, DaoManagerImpl> instances = new HashMap<DaoConfig, DaoManagerImpl>();
	
	private SQLiteDatabase database;
	private DaoConfig config;
	private boolean transactional;

	public static DaoManager getInstance(DaoConfig config) {
		DaoManagerImpl manager = null;
		if(config == null) {
			config = new DaoConfig();
		}
		if(instances.size() == 0 || instances.get(config) == null) {
			manager = new DaoManagerImpl(config);
			// The manager is stored before the listener runs, so a listener that calls getInstance
			// with the same config gets this instance instead of a second one.
			instances.put(config, manager);

			int oldVersion = manager.database.getVersion();
			int newVersion = manager.getConfig().getDbVersion();
			DaoConfig.UpgradeListener upgradeListener = manager.getConfig().getUpgradeListener();
			// The listener runs whenever an instance is created, even when the versions are equal.
			// For a freshly created file the stored version is SQLite's default of 0.
			if(upgradeListener != null) {
				upgradeListener.onUpgrade(manager, oldVersion, newVersion);
			}

			// The version only moves up: stored 2 and configured 3 gives listener(2, 3) and stores
			// 3, while stored 3 and configured 2 leaves 3.
			if(oldVersion < newVersion) {
				manager.database.setVersion(newVersion);
			}
		}
		else {
			manager = instances.get(config);
			File dir = config.getDbDir();
			// This is checked only when a directory is configured. Databases opened through the
			// context are never rebuilt here.
			if (dir != null && (dir.exists() || dir.mkdirs())) {
				// 数据库文件已被删除时重新创建实例
				if (!new File(dir, config.getDbFileName()).exists()) {
					instances.remove(config);
					// With the entry removed, this call takes the first branch, reopening the file
					// and running the listener again.
					manager = (DaoManagerImpl) getInstance(manager.getConfig());
				}
			}
		}
		return manager;
	}
	
	private DaoManagerImpl(DaoConfig config) {
		synchronized (lock) {
			if(config == null) {
				throw new IllegalArgumentException("daoConfig may not be null");
			}
			this.database = openDatabase(config);
			this.config = config;
			this.transactional = this.config.isUseTransaction();
		}
	}

	@Override
	public QueryBuilder query(String tableName) {
		return new QueryBuilder(this, tableName);
	}

	@Override
	public void execute(Object... args) {
		// In these varargs methods, args[1] holds the SQL or where clause, args[0] the table name
		// and args[2] the ContentValues.
		this.execSql((String)args[1]);
	}

	@Override
	public Cursor getTableInfo(String tableName) {
		return this.rawQuery("PRAGMA table_info(" + getTableName(tableName) + ")");

	}

	@Override
	public DaoConfig getConfig() {
		return this.config;
	}

	@Override
	public Cursor queryRecords(Object... args) {
		return this.rawQuery((String)args[1]);
	}

	@Override
	public Cursor queryRecordList(Object... args) {
		return this.rawQuery((String)args[1]);
	}

	@Override
	public long insert(Object... args) {
		// Stays -1 when insert throws, since the exception is caught here.
		long result = -1;
		try {
			this.beginTransaction();
			result = this.database.insert((String)args[0], null, (ContentValues)args[2]);
			this.markTransactionSuccessful();
		} catch(Throwable e) {
			
		} finally {
			this.endTransaction();
		}
		return result;
	}

	@Override
	public int delete(Object... args) {
		// The delete call returns the count of affected rows, not an id.
		long result = -1;
		try {
			this.beginTransaction();
			result = this.database.delete((String)args[0], (String)args[1], null);
			Logger.log(TAG, "id=" + result);
			this.markTransactionSuccessful();
		} catch(Throwable e) {
			
		} finally {
			this.endTransaction();
		}
		return (int)result;
	}

	@Override
	public int update(Object... args) {
		long result = -1;
		try {
			this.beginTransaction();
			result = this.database.update((String)args[0], (ContentValues)args[2], (String)args[1], null);
			Logger.log(TAG, "id=" + result);
			this.markTransactionSuccessful();
		} catch(SQLiteException e) {
			try {
				Logger.log(TAG, e.getMessage());
			} catch(Throwable t) {
				
			}
		} catch(Throwable e) {
			
		} finally {
			this.endTransaction();
		}
		return (int)result;
	}
	

	@Override
	public void addColumn(String tableName, String column) {
		try {
			this.beginTransaction();
			String table = getTableName(tableName);
			// Clears cached data under the prefixed name before the column is added.
			QueryBuilder.invalidateCache(table);
			this.execSql("ALTER TABLE " + table + " ADD COLUMN " + column);
			this.markTransactionSuccessful();
		} finally {
			this.endTransaction();
		}
	}

	@Override
	public void createIndex(String tableName, String columnName) {
		try {
			this.beginTransaction();
			// The index name joins the prefixed table and column: prefix "t_", table "user" and
			// column "age" give t_user_age on t_user(age).
			this.execSql("CREATE INDEX IF NOT EXISTS " + getTableName(tableName) + "_" + columnName + " ON " + getTableName(tableName) + "(" + columnName + ")");
			this.markTransactionSuccessful();
		} finally {
			this.endTransaction();
		}
	}

	@Override
	public void createUniqueIndex(String tableName, String columnName) {
		try {
			this.beginTransaction();
			this.execSql("CREATE UNIQUE INDEX IF NOT EXISTS " + getTableName(tableName) + "_" + columnName + " ON " + getTableName(tableName) + "(" + columnName + ")");
			this.markTransactionSuccessful();
		} finally {
			this.endTransaction();
		}
	}
	
	public void execSql(String sql) {
		// SQLException is logged, not rethrown. The schema methods therefore still mark their
		// transaction successful after a failed statement.
		try {
			this.database.execSQL(sql);
		} catch (SQLException e) {
			Logger.error(e);
	    }
	}

	public Cursor rawQuery(String sql) {
		return this.database.rawQuery(sql, null);
	}

	@Override
	public boolean tableExists(String tableName) {
		boolean result = false;
		Cursor cursor = this.database.rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name=?", new String[] { getTableName(tableName) });
		// The cursor is closed only when it is non-null and has a first row.
		if (null != cursor && cursor.moveToFirst()) {
			if(cursor.getLong(0) > 0) {
				result = true;
			}
		    cursor.close();
		}
		return result;
	}
	
	private String getTableName(String tableName) {
		return config.getTablePrefix() + tableName;
	}

	private void beginTransaction() {
		if (transactional) {
			this.database.beginTransaction();
		}
	}

	private void markTransactionSuccessful() {
		if (transactional) {
			this.database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (transactional) {
			this.database.endTransaction();
		}
	}

	private SQLiteDatabase openDatabase(DaoConfig config) {
		SQLiteDatabase db = null;
		File dir = config.getDbDir();
		if (dir != null) {
			try {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, config.getDbFileName());
				if (!file.exists()) {
					file.createNewFile();
				}
				// This opens the file in the configured directory under the configured name
				// exactly.
				db = SQLiteDatabase.openOrCreateDatabase(file, null);
			} catch(SecurityException e) {
				Logger.error(e);
				// On SecurityException, this falls back to an app-private database named with
				// ".db" appended.
				db = AppConfig.getContext().openOrCreateDatabase(config.getDbFileName() + ".db", Context.MODE_PRIVATE, null);
			} catch (IOException e) {
				Logger.error(e);
				// On IOException, openDatabase returns null, leaving database null.
				return null;
			}
		} else {
			db = AppConfig.getContext().openOrCreateDatabase(config.getDbFileName() + ".db", Context.MODE_PRIVATE, null);
		}
		return db;
	}
}
