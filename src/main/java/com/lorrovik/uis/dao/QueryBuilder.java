package com.lorrovik.uis.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryBuilder {

	/**
	 * Maps prefixed table name to its comma-joined column names, e.g. "luu_user" to "_id,name";
	 * entries are removed only through invalidateCache.
	 */
	private static HashMap<String, String> tableFieldsCache = new HashMap<String, String>();

    private String tableName;
    private ContentValues values;
    /**
     * Keys used: alias, field, join, leftOuterJoin, where, order, limit; the builders also read
     * distinct, union, group and having.
     */
    private HashMap<String, String> queryOptions;

    /**
     * Each added definition is stored with a leading comma so it can follow the _id column in
     * CREATE TABLE.
     */
    private String columnDefinitions;
    private DaoManager dao;

    public QueryBuilder(DaoManager dao, String tableName) {
        this.queryOptions = new HashMap<String, String>();
        this.columnDefinitions = "";
        this.values = new ContentValues();
        this.dao = dao;
        this.setTableName(tableName);
    }

    public QueryBuilder setTableName(String tableName) {
        this.tableName = tableName;
        // Filling the cache here lets value() filter fields right after construction.
        this.cacheTableFields();
        return this;
    }
    
    private void closeCursor(Cursor cursor) {
    	if(cursor != null) {
    		cursor.close();
    	}
    }

    private synchronized void cacheTableFields() {
    	// A table with no columns, such as one not yet created, leaves the cache untouched, so the
    	// lookup is retried on the next call.
    	if(!tableFieldsCache.containsKey(this.getCacheKey())) {
    		Cursor cursor = this.dao.getTableInfo(tableName);
    		String columns = "";
    		if(cursor != null && cursor.moveToNext()) {
    			do {
    				String columnName = cursor.getString(cursor.getColumnIndex("name"));
    				// Joins names without a leading comma: "_id", then "_id,name".
    				columns = TextUtils.isEmpty(columns) ? columns + columnName : columns + "," + columnName;
    			} while(cursor.moveToNext());
    			this.closeCursor(cursor);
    			tableFieldsCache.put(this.getCacheKey(), columns);
    		}
    	}
    }
    
    /**
     * Reads the columns directly every time, bypassing the cache, and returns an empty list when
     * the table reports none.
     */
    public List<String> getColumnNames() {
		Cursor cursor = this.dao.getTableInfo(tableName);
		List<String> columns = new ArrayList<String>();
		if(cursor != null && cursor.moveToNext()) {
			do {
				String columnName = cursor.getString(cursor.getColumnIndex("name"));
				columns.add(columnName);
			} while(cursor.moveToNext());
			this.closeCursor(cursor);
		}
		return columns;
    }
    
    private String getCachedFields() {
    	return tableFieldsCache.get(this.getCacheKey());
    }

    private String getCacheKey() {
    	// Also the full table name used in every statement; with prefix "luu_" and table "user"
    	// this is "luu_user".
    	return this.dao.getConfig().getTablePrefix() + tableName;
    }

    public void createTable() {
        // The table is created before the cache is cleared and refilled, so the refill sees the
        // new columns.
        this.getDao().execute(this.buildArgs(200001));
        QueryBuilder.invalidateCache(this.getCacheKey());
        this.cacheTableFields();
    }
    
    static void invalidateCache(String key) {
		if(tableFieldsCache.containsKey(key)) {
			tableFieldsCache.remove(key);
		}
    }
    
    public Cursor queryAll() {
    	return this.getDao().queryRecords(this.buildArgs(200002));
    }
    
    public Cursor queryOne() {
    	// Uses the LIMIT 1 select rather than the paged one.
    	return this.getDao().queryRecordList(this.buildArgs(200007));
    }
    
    public long count() {
    	// The count query aliases count(*) as cnt, which is read back by name; with no row 0 is
    	// returned.
    	Cursor cursor = this.getDao().queryRecordList(this.buildArgs(200008));
    	long number = 0;
    	if(cursor != null && cursor.moveToFirst()) {
    		number = cursor.getLong(cursor.getColumnIndex("cnt"));
    		this.closeCursor(cursor);
    	}
    	return number;
    }
    
    private String[] getSelectedFields() {
    	String fields = queryOptions.get("field");
    	// Expects buildFieldList to have run first, which always leaves a non-null field option; a
    	// "*" is expanded to the cached column list so each column gets a key in the row map.
    	if(fields.trim().equals("*")) {
    		this.cacheTableFields();
    		fields = tableFieldsCache.get(this.getCacheKey());
    	}
    	return DateTimeUtils.splitByComma(fields);
    }
    
    private Map<String, Object> readRow(Cursor cursor, String[] fields, int columnCount) {
    	Map<String, Object> row = new HashMap<String, Object>();
    	// Fields not present in the result set, and NULL values, are stored with a null value;
    	// INTEGER becomes Long, FLOAT Double, BLOB byte[], TEXT String.
    	for(int i=0; i<columnCount; i++) {
    		String fieldName = fields[i];
    		Object fieldValue = null;
    		int columnIndex = cursor.getColumnIndex(fieldName);
    		if(columnIndex >= 0) {
    			int dataType = cursor.getType(columnIndex);
    			if(Cursor.FIELD_TYPE_NULL == dataType) {
        			
        		} else if(Cursor.FIELD_TYPE_INTEGER == dataType) {
        			fieldValue = cursor.getLong(columnIndex);
        			
        		} else if(Cursor.FIELD_TYPE_FLOAT == dataType) {
        			fieldValue = cursor.getDouble(columnIndex);
        			
        		} else if(Cursor.FIELD_TYPE_BLOB == dataType) {
        			fieldValue = cursor.getBlob(columnIndex);
        			
        		} else if(Cursor.FIELD_TYPE_STRING == dataType) {
        			fieldValue = cursor.getString(columnIndex);
        		}
    		}
    		row.put(fieldName, fieldValue);
    	}
    	return row;
    }
    
    public List<Map<String, Object>> findAll() {
    	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    	// The query must run before getSelectedFields, because building the SQL is what records
    	// the filtered field list.
    	Cursor cursor = this.queryAll();
    	if(cursor != null && cursor.moveToFirst()) {
    		String[] fields = this.getSelectedFields();
    		int fieldCount = fields.length;
    		Map<String, Object> row;
    		do {
    			row = this.readRow(cursor, fields, fieldCount);
    			rows.add(row);
    		} while(cursor.moveToNext());
    		this.closeCursor(cursor);
    	}
    	return rows;
    }
    
    public Map<String, Object> findFirst() {
		// An empty map, not null, comes back when nothing matches.
		Map<String, Object> row = new HashMap<String, Object>();
    	Cursor cursor = this.queryOne();
    	if(cursor != null && cursor.moveToFirst()) {
    		String[] fields = this.getSelectedFields();
    		row = this.readRow(cursor, fields, fields.length);
    		this.closeCursor(cursor);
    	}
    	return row;
    }

    public long insert() {
        // An empty value set returns 0 without touching the database, unlike the -1 the manager
        // returns on failure.
        if(this.values.size() == 0) {
            return 0;
        }
        return this.getDao().insert(this.buildArgs(200003));
    }

    /**
     * The where option limits the rows; without one every row is targeted.
     */
    public int delete() {
        return this.getDao().delete(this.buildArgs(200004));
    }
    
    public int update() {
    	if(this.values.size() == 0) {
    		return 0;
    	}
    	return this.getDao().update(this.buildArgs(200005));
    }

    public QueryBuilder alias(String alias) {
        this.queryOptions.put("alias", alias);
        return this;
    }

    public QueryBuilder select(String field) {
		this.queryOptions.put("field", field);
        return this;
    }

    public QueryBuilder join(String join) {
        this.queryOptions.put("join", join);
        return this;
    }

    public QueryBuilder leftJoin(String leftOuterJoin) {
        this.queryOptions.put("leftOuterJoin", leftOuterJoin);
        return this;
    }

    public QueryBuilder where(String where) {
        this.queryOptions.put("where", where);
        return this;
    }

    public QueryBuilder addColumnDefinition(String columnDefinition) {
        if(!TextUtils.isEmpty(columnDefinition)) {
            this.columnDefinitions += "," + columnDefinition;
        }
        return this;
    }

    public QueryBuilder orderBy(String order) {
        this.queryOptions.put("order", order);
        return this;
    }
    
    public QueryBuilder limit(int startPos, int pageSize) {
    	// Negative or zero arguments are clamped: limit(-5, 0) stores "0,20", which SQLite reads
    	// as offset 0, count 20.
    	startPos = (startPos <= 0) ? 0 : startPos;
    	pageSize = (pageSize <= 0) ? 20 : pageSize;
    	this.queryOptions.put("limit", startPos + "," + pageSize);
    	return this;
    }

    public QueryBuilder values(Map<String, Object> data) {
        // Each entry goes through value(), so unknown columns and unsupported types are skipped.
        for(String fieldName : data.keySet()) {
            Object fieldValue = data.get(fieldName);
            this.value(fieldName, fieldValue);
        }
        return this;
    }

    public QueryBuilder value(String fieldName, Object fieldValue) {
        // A field is kept only if it exactly matches one of the cached column names; otherwise the
        // call is a no-op.
        String fields = this.getCachedFields();
        boolean fieldExists = false;
        for(String eachField : DateTimeUtils.splitByComma(fields)) {
            if(eachField.equals(fieldName)) {
                fieldExists = true;
                break;
            }
        }

        if(fieldExists) {
            if(fieldValue instanceof String) {
            	// Each run of single quotes becomes two, and the literal string "null" is stored
            	// as an empty string.
            	fieldValue = this.escapeQuotes(fieldValue + "");
            	fieldValue = (fieldValue.equals("null"))?"":fieldValue;
            	values.put(fieldName, (String) fieldValue);
            } else if(fieldValue instanceof Integer) {
                values.put(fieldName, (Integer) fieldValue);
            } else if(fieldValue instanceof Long) {
                values.put(fieldName, (Long) fieldValue);
            } else if(fieldValue instanceof Float) {
                values.put(fieldName, (Float) fieldValue);
            } else if(fieldValue instanceof Double) {
                values.put(fieldName, (Double) fieldValue);
            } else if(fieldValue instanceof Short) {
                values.put(fieldName, (Short) fieldValue);
            } else if(fieldValue instanceof byte[]) {
            	values.put(fieldName, (byte[]) fieldValue);
            } else if(fieldValue instanceof Byte) {
            	values.put(fieldName, (Byte) fieldValue);
            } else if(fieldValue instanceof Boolean) {
            	values.put(fieldName, (Boolean) fieldValue);
            }
        }
        return this;
    }

    private DaoManager getDao() {
        return this.dao;
    }

    private Object[] buildArgs(int actionId) {
    	// Throws only when prefix plus table name is an empty string.
    	if(TextUtils.isEmpty(this.getCacheKey())) {
    		throw new IllegalArgumentException("table name is null");
    	}
    	
    	Object[] execArgs = new Object[3];
    	// Slot 0 always carries the prefixed table name; slot 1 holds SQL or a where text and slot
    	// 2 the ContentValues, depending on the action.
    	execArgs[0] = this.getCacheKey();
    	
    	switch(actionId) {
    		case 200001: { // 建表
    			execArgs[1] = this.buildCreateTableSql();
    			break;
    		}
    		case 200002: { // 查询列表
    			execArgs[1] = this.buildSelectSql();
    			break;
    		}
    		case 200003: { // 新增
    			// Insert passes only the ContentValues to the manager; the INSERT text assembled
    			// below is written to the log and not executed.
    			execArgs[2] = getValues();
    			StringBuilder fields = new StringBuilder("INSERT INTO " + this.getCacheKey() + "(");
    			Iterator iterator = values.keySet().iterator();
    			while(iterator.hasNext()) {
    				fields.append(((String) iterator.next()) + ",");
    			}
    			// Removes the trailing comma left by the loop; for example, with fields name and
    			// age the text reads INSERT INTO luu_user(name,age)VALUES(...).
    			fields.deleteCharAt(fields.length() - 1);
    			fields.append(")VALUES(");
    			for(String key : values.keySet()) {
    				fields.append(values.get(key) + ",");
    			}
    			fields.deleteCharAt(fields.length() - 1);
    			fields.append(")");
    			
    			Logger.log("Sql", fields.toString());
    			break;
    		}
    		case 200004: { // 删除
    			// SQLiteDatabase takes the condition without its keyword, so " WHERE id=1" becomes
    			// "  id=1".
    			execArgs[1] = this.buildWhereClause().replace("WHERE", "");
    			execArgs[2] = getValues();
    			Logger.log("Sql", "DELETE FROM " + this.getCacheKey() + " " + this.buildWhereClause());
    			break;
    		}
    		case 200005: { // 修改
    			execArgs[1] = this.buildWhereClause().replace("WHERE", "");
    			execArgs[2] = getValues();
    			// As with insert, this UPDATE text is only logged; the manager runs update with
    			// the ContentValues and the stripped where text.
    			StringBuilder fields = new StringBuilder("UPDATE " + this.getCacheKey() + " SET ");
    			for(String key : values.keySet()) {
    				fields.append(key + " = " + values.get(key) + ",");
    			}
    			fields.deleteCharAt(fields.length() - 1);
    			Logger.log("Sql", fields.append(" " + this.buildWhereClause()).toString());
    			break;
    		}
    		case 200006: { // 替换
    			execArgs[2] = getValues();
    			StringBuilder fields = new StringBuilder("REPLACE INTO " + this.getCacheKey() + "(");
    			Iterator iterator = values.keySet().iterator();
    			while(iterator.hasNext()) {
    				fields.append(((String) iterator.next()) + ",");
    			}
    			fields.deleteCharAt(fields.length() - 1);
    			fields.append(")VALUES(");
    			for(String key : values.keySet()) {
    				fields.append(values.get(key) + ",");
    			}
    			fields.deleteCharAt(fields.length() - 1);
    			fields.append(")");
    			
    			Logger.log("Sql", fields.toString());
    			break;
    		}
    		case 200007: { // 查询单条
    			execArgs[1] = this.buildSelectOneSql();
    			break;
    		}
    		case 200008: { // 查询数量
    			execArgs[1] = this.buildCountSql();
    			break;
    		}
    		default:
    			throw new IllegalArgumentException("getSql type id incorrect.");
    	}
        return execArgs;
    }

    private String buildCreateTableSql() {
    	StringBuilder sql = new StringBuilder("");
        // The _id primary key is always first; after addColumnDefinition("name TEXT") the
        // statement is CREATE TABLE IF NOT EXISTS luu_user(_id INTEGER PRIMARY KEY
        // AUTOINCREMENT,name TEXT).
        sql.append("CREATE TABLE IF NOT EXISTS " + this.getCacheKey() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + this.columnDefinitions + ")");
        Logger.log("Sql", sql.toString());
        return sql.toString();
    }
    
    private String buildSelectOneSql() {
    	StringBuilder sql = new StringBuilder("");
    	// Clauses are appended in SQL order: fields, table, alias, join, union, where, group with
    	// having, order, then LIMIT 1 regardless of any limit option.
    	sql.append("SELECT " + this.buildFieldList() + " FROM " + this.getCacheKey() + this.buildAliasClause() + this.buildJoinClause() + this.buildUnionClause() + this.buildWhereClause() + this.buildGroupClause() + this.buildOrderClause() + " LIMIT 1");
    	Logger.log("Sql", sql.toString());
    	return sql.toString();
    }

    private String buildCountSql() {
    	StringBuilder sql = new StringBuilder("");
    	// Field list, group and order are left out since only the count matters.
    	sql.append("SELECT count(*) AS cnt FROM " + this.getCacheKey() + this.buildAliasClause() + this.buildJoinClause() + this.buildUnionClause() + this.buildWhereClause() + " LIMIT 1");
    	Logger.log("Sql", sql.toString());
    	return sql.toString();
    }
    
    private String buildSelectSql() {
    	StringBuilder sql = new StringBuilder("");
    	sql.append("SELECT " + this.buildFieldList() + " FROM " + this.getCacheKey() + this.buildAliasClause() + this.buildJoinClause() + this.buildUnionClause() + this.buildWhereClause() + this.buildGroupClause() + this.buildOrderClause() + this.buildLimitClause());
    	Logger.log("Sql", sql.toString());
    	return sql.toString();
    }

    private String buildAliasClause() {
		String alias = this.queryOptions.get("alias");
		if(TextUtils.isEmpty(alias)) {
			return "";
		}
		return " AS " + alias;
    }
    
    private String buildDistinctClause() {
    	String distinct = this.queryOptions.get("distinct");
    	return TextUtils.isEmpty(distinct) ? "" : " DISTINCT ";
    }

    private String buildFieldList() {
    	String fields = this.queryOptions.get("field");
    	// No field option, or "*", selects all columns.
    	if(TextUtils.isEmpty(fields) || fields.trim().equals("*")) {
    		fields = "*";
    	} else {
    		String buffer = tableFieldsCache.get(this.getCacheKey());
    		String[] requested = DateTimeUtils.splitByComma(fields);
    		fields = "";
    		// 只保留带表前缀或表中存在的字段
    		for(String field : requested) {
    			// A requested name is kept if it contains a dot, such as u.name, or occurs
    			// anywhere in the cached comma-joined column string.
    			if(field.contains(".") || buffer.contains(field)) {
    				fields = TextUtils.isEmpty(fields) ? fields + field.trim() : fields +  "," + field.trim();
    			}
    		}
    	}
        // Stores the filtered list back so getSelectedFields reads the same columns the query
        // returned.
        this.queryOptions.put("field", fields);
        return this.buildDistinctClause() + fields;
    }
    
    private String buildJoinClause() {
    	String clause = "";
		String join = this.queryOptions.get("join");
		// The join text is prefixed too: leftJoin("dept ON ...") yields LEFT OUTER JOIN luu_dept
		// ON ...; a plain join takes precedence when both are set.
		if(TextUtils.isEmpty(join)) {
	    	String leftOuterJoin = this.queryOptions.get("leftOuterJoin");
	    	if(!TextUtils.isEmpty(leftOuterJoin)) {
	    		clause = " LEFT OUTER JOIN " + this.dao.getConfig().getTablePrefix() + leftOuterJoin.trim();
	    	}
		} else {
			clause = " JOIN " + this.dao.getConfig().getTablePrefix() + join.trim();
		}
        return clause;
    }
    
    private String buildUnionClause() {
		String union = this.queryOptions.get("union");
		if(TextUtils.isEmpty(union)) {
			return "";
		}
		return " UNION " + this.dao.getConfig().getTablePrefix() + union.trim();
    }
    
    private String buildWhereClause() {
    	String where = this.queryOptions.get("where");
    	if(TextUtils.isEmpty(where)) {
    		return "";
    	}
        return " WHERE " + where;
    }
    
    private String buildGroupClause() {
    	String group = this.queryOptions.get("group");
    	if(TextUtils.isEmpty(group)) {
    		return "";
    	}
        // HAVING is appended only together with GROUP BY.
        return " GROUP BY " + group + this.buildHavingClause();
    }

    private String buildHavingClause() {
		String having = this.queryOptions.get("having");
		if(TextUtils.isEmpty(having)) {
			return "";
			
		}
		return " HAVING " + having;
    }

    private String buildOrderClause() {
		String order = this.queryOptions.get("order");
		if(TextUtils.isEmpty(order)) {
			return "";
		}
		return " ORDER BY " + order;
    }
    
    private String buildLimitClause() {
		String limit = this.queryOptions.get("limit");
		if(TextUtils.isEmpty(limit)) {
			return "";
		}
		return " LIMIT " + limit;
    }


	private ContentValues getValues() {
		return this.values;
	}
	
	private final String escapeQuotes(String value) {
		// Each run of one or more single quotes becomes exactly two: "it's" becomes "it''s" and
		// "a'''b" becomes "a''b".
		Matcher matcher = Pattern.compile("'+").matcher(value);
		return matcher.replaceAll("''");
	}
	
}
