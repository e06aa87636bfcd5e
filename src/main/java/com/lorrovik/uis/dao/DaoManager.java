/*
 * Declares the database operations that QueryBuilder drives; DaoManagerImpl supplies them over
 * SQLite.
 */
package com.lorrovik.uis.dao;

import android.database.Cursor;

/**
 * The Object... methods take the three-slot array QueryBuilder builds: prefixed table name, then
 * SQL or where text, then ContentValues; each method reads only the slots it needs.
 */
public interface DaoManager {
	/**
	 * 数据库(sql)执行操作
	 */
	void execute(Object... args);
	
	/**
	 * 获取表信息
	 */
	Cursor getTableInfo(String tableName);
	
	/**
	 * 获取数据库配置
	 */
	DaoConfig getConfig();
	
	/**
	 * 创建查询构造器
	 */
	QueryBuilder query(String tableName);
	
	/**
	 * 查询记录
	 */
	Cursor queryRecords(Object... args);
	
	/**
	 * 查询记录列表
	 */
	Cursor queryRecordList(Object... args);
	
	/**
	 * 新增一条记录
	 */
	long insert(Object... args);
	
	/**
	 * 删除记录
	 */
	int delete(Object... args);
	
	/**
	 * 修改记录
	 */
	int update(Object... args);
	
	/**
	 * 给表添加一个字段
	 */
	void addColumn(String tableName, String column);
	
	/**
	 * 创建索引
	 */
	void createIndex(String tableName, String columnName);
	
	/**
	 * 唯一索引创建
	 */
	void createUniqueIndex(String tableName, String columnName);
	
	/**
	 * 表是否存在
	 */
	boolean tableExists(String tableName);
}
