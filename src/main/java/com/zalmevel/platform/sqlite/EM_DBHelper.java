/*
 * Manages one SQLite database held in a static field and shared by every instance of this helper.
 * openDatabase or createDatabase opens that database, and openDatabase deletes and recreates the
 * file when the stored schema version differs from the requested one. The other methods build SQL
 * text from table names, column maps and raw clause fragments, then run it on that handle. Inserts
 * read a table's column names once and cache them per instance, so only map keys that name real
 * columns get bound. Query methods turn cursor rows into string maps or beans. Callers must open a
 * database first, because the shared handle is only assigned in openDatabase and createDatabase.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.CaItem;
import com.valtenor.bean.CalType;
import com.valtenor.bean.PushSetBean;
import com.valtenor.bean.WorkCenterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EM_DBHelper {
	/**
	 * The only database handle, shared across all instances. openDatabase and createDatabase
	 * assign it, and closeDB and a version mismatch set it back to null.
	 */
	private static SQLiteDatabase sqlDatabase;
	/**
	 * Lazily created instance returned by getEMDBHelper. createDatabase replaces it with a fresh
	 * one, so the column cache of the previous instance is no longer reached through
	 * getEMDBHelper.
	 */
	private static EM_DBHelper eM_DBHelper;
	/**
	 * Maps a table name to its column names, filled the first time an insert method sees that
	 * table. Entries are never removed, so a table keeps the list read at its first insert for the
	 * life of this instance.
	 */
	private HashMap<String, String[]> tabToFiles = new HashMap<String, String[]>();
	private Context context;
	/**
	 * Returns the shared instance and creates it on first use. This does not open any database.
	 */
	public static EM_DBHelper getEMDBHelper() {
		if (eM_DBHelper == null) {
			eM_DBHelper = new EM_DBHelper();
		}
		return eM_DBHelper;
	}

	/**
	 * Returns the handle opened by openDatabase or createDatabase. The null branch calls
	 * openOrCreateDB, which does not assign the field, so the result stays null until one of those
	 * two methods has run.
	 */
	public SQLiteDatabase getSQLDatabase() {
		if (sqlDatabase == null) {
			openOrCreateDB();
		}
		return sqlDatabase;
	}

	/**
	 * Returns true only on an exact, case-sensitive match against the names the context reports.
	 * An empty or null list gives false.
	 */
	public boolean exist(Context context, String DBname) {
		String[] mmd = context.databaseList();
		if (mmd != null && mmd.length > 0) {
			for (int i = 0; i < mmd.length; i++) {
				if (DBname.equals(mmd[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Makes the shared handle point at DBname, reopening it when a database with another path is
	 * open. If the stored version differs in either direction from DBversion, the file is deleted
	 * and rebuilt empty by createDatabase, so every table and row is lost and callers must
	 * recreate their tables.
	 */
	public void openDatabase(Context context, String DBname, int DBversion) {
		if (sqlDatabase == null) {
			sqlDatabase = context.openOrCreateDatabase(DBname, Context.MODE_PRIVATE, null);

		} else {
			// The open handle is kept when its file path ends with DBname. For example, a path
			// ending "/databases/app.db" with DBname "app.db" is reused without reopening.
			if (!sqlDatabase.getPath().endsWith(DBname)) {

				try {
					// Keeps calling while yieldIfContendedSafely reports that it yielded the
					// current transaction to another thread, before the handle is closed. Any
					// exception is only printed, and the close still goes ahead.
					while (sqlDatabase.yieldIfContendedSafely()) {
						sqlDatabase.yieldIfContendedSafely();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				closeDB();
				sqlDatabase = context.openOrCreateDatabase(DBname, Context.MODE_PRIVATE, null);

			}

		}

		int version = sqlDatabase.getVersion();
		// For example, a stored version 3 with DBversion 4 closes the handle, deletes the file,
		// and has createDatabase reopen it with version 4 and no tables.
		if (version != DBversion) {
			try {
				while (sqlDatabase.yieldIfContendedSafely()) {
					sqlDatabase.yieldIfContendedSafely();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sqlDatabase.close();
			sqlDatabase = null;
			context.deleteDatabase(DBname);
			createDatabase(context, DBname, DBversion);
		}
		// Write-ahead logging is only requested on API level 11 and above, where the call exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sqlDatabase.enableWriteAheadLogging();
		}
		// Makes sure getEMDBHelper has an instance once a database has been opened this way.
		if (eM_DBHelper == null) {
			eM_DBHelper = new EM_DBHelper();
		}
	}

	/**
	 * create a new database by name
	 *
	 * @param context
	 *            上下文
	 * @param DBname
	 *            数据库名称
	 */
	public void createDatabase(Context context, String DBname, int version) {
		// A null context returns at once and leaves the previous handle, open or not, in place.
		if (context == null) {
			return;
		}
		sqlDatabase = context.openOrCreateDatabase(DBname, Context.MODE_PRIVATE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sqlDatabase.enableWriteAheadLogging();
		}
		// Stores the version so that the next openDatabase call with the same number finds a match
		// and keeps the data.
		sqlDatabase.setVersion(version);
		eM_DBHelper = new EM_DBHelper();
	}

	/**
	 * close database
	 */
	public void closeDB() {

		// The field ends up null even when close throws, so the next openDatabase opens the file
		// again instead of reusing a broken handle.
		try {
			if (sqlDatabase != null) {
				if (sqlDatabase.isOpen()) {
					sqlDatabase.close();
					sqlDatabase = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlDatabase = null;
		}
	}

	/**
	 * @param tablename
	 * @param param
	 * @param primaryKey
	 * @return
	 */
	public boolean creadTable(String tablename, String primaryKey, Map<String, String> param) {
		// Builds "create table name(key type, ...)" from the map in its iteration order, adding
		// "primary key" to the column whose name matches primaryKey ignoring case. For example,
		// {id:"TEXT", name:"TEXT"} with "ID" gives "create table t(id TEXT primary key, name
		// TEXT)". There is no "if not exists", so an existing table makes the statement fail and
		// the method return false.
		StringBuffer sb = new StringBuffer();
		StringBuffer columns = new StringBuffer();
		String column = null;
		Set<Map.Entry<String, String>> set = param.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			if (primaryKey.equalsIgnoreCase(entry.getKey())) {
				columns.append(" primary key");
			}
			columns.append(", ");
		}
		String tem = columns.toString();
		int le = tem.length();
		// Drops the trailing ", " left by the last column. An empty map makes this substring throw
		// outside the try block.
		tem = tem.substring(0, le - 2);
		column = tem;
		sb.append("create table ").append(tablename).append("(").append(column).append(")");
		try {

			// The instanceof test is true for any non-null handle, so the instrumentation wrapper
			// runs the statement. A null handle takes the else branch, whose exception is caught
			// as a false result.
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param tablename
	 * @param param
	 * @return
	 */
	public boolean creadTableAutoincrementKey(String tablename, Map<String, String> param) {
		// Always adds a leading recoderId INTEGER autoincrement primary key before the map's
		// columns. Because it uses "if not exists", an existing table is left as is and the method
		// still returns true.
		StringBuffer sb = new StringBuffer();
		StringBuffer columns = new StringBuffer();
		String column = null;
		columns.append(" recoderId ").append(" INTEGER primary key autoincrement,");
		Set<Map.Entry<String, String>> set = param.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			columns.append(", ");
		}
		String tem = columns.toString();
		int le = tem.length();
		tem = tem.substring(0, le - 2);
		column = tem;
		sb.append("create table if not  exists ").append(tablename).append("(").append(column).append(")");
		try {
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 方式重复创建
	 * 
	 * @param tablename
	 * @param param
	 * @return
	 */
	public boolean creadTableAutoincrementKeyIfNotExist(String tablename, Map<String, String> param) {
		// Same as creadTableAutoincrementKey, except that the generated key column is named
		// recodeId. Tables created by the two methods therefore differ in their key column name.
		StringBuffer sb = new StringBuffer();
		StringBuffer columns = new StringBuffer();
		String column = null;
		columns.append(" recodeId ").append(" INTEGER primary key autoincrement,");
		Set<Map.Entry<String, String>> set = param.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			columns.append(", ");
		}
		String tem = columns.toString();
		int le = tem.length();
		tem = tem.substring(0, le - 2);
		column = tem;
		sb.append("create table if not exists ").append(tablename).append("(").append(column).append(")");
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param tableName
	 * @param columnNames
	 * @return
	 */
	public boolean createIndex(String tableName, String... columnNames) {
		// The index is always named tableName + "indexs" and is dropped before it is created, so
		// each call replaces the table's previous index from this method. For example, ("Emp",
		// "Name", "Dept") runs "create index Empindexs on Emp(Name,Dept)".
		StringBuffer sb = new StringBuffer();
		sb.append("create index ").append(tableName + "indexs").append(" on ").append(tableName).append("(");
		for (int i = 0; i < columnNames.length; i++) {
			sb.append(columnNames[i]);
			if (i < columnNames.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		// The drop-then-create pair runs once per column name, and because each pass drops first,
		// the end state is a single index. With no columns the loop never runs, and true is
		// returned without touching the database.
		for (int i = 0; i < columnNames.length; i++) {
			try {
				if (sqlDatabase instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(sqlDatabase,
							"DROP INDEX IF EXISTS " + tableName + "indexs");
				} else {
					sqlDatabase.execSQL("DROP INDEX IF EXISTS " + tableName + "indexs");
				}
				if (sqlDatabase instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
				} else {
					sqlDatabase.execSQL(sb.toString());
				}

			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param tablename
	 * @param param
	 * @return
	 */
	public boolean insert(String tablename, Map<String, String> param) {
		// Binds each table column that has a non-null value in param, matching exact key case, as
		// a string. For example, columns (id, name, age) with {name:"Li", extra:"x"} give "insert
		// into T(name) values  (?)" with args ["Li"]. If no column matches, the empty key list
		// makes the substring throw outside the try block.
		openOrCreateDB();
		String[] colums = tabToFiles.get(tablename);
		if (colums == null) {

			Cursor cursor;
			// A query with every argument null returns all columns. The cursor is used only for
			// its column names and closed at once. A missing table makes this throw instead of
			// returning false.
			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.query(sqlDatabase, tablename,null, null, null, null,
						null, null);
			} else {
				cursor = sqlDatabase.query(tablename, null, null, null, null, null, null);
			}
			colums = cursor.getColumnNames();
			cursor.close();
			tabToFiles.put(tablename, colums);
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer key = new StringBuffer();
		StringBuffer value = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < colums.length; i++) {

			if (param.get(colums[i]) != null) {
				key.append(colums[i]).append(", ");
				value.append("?").append(", ");
				args.add(String.valueOf(param.get(colums[i])));
			}
		}
		Object[] o = new Object[args.size()];
		args.toArray(o);
		String tempK = key.toString();
		tempK = tempK.substring(0, tempK.length() - 2);
		String tempV = value.toString();
		tempV = tempV.substring(0, tempV.length() - 2);
		sb.append("insert into ").append(tablename).append("(").append(tempK).append(")").append(" values ").append(" (")
				.append(tempV).append(")");
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), o);
			} else {
				sqlDatabase.execSQL(sb.toString(), o);
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/** Inserts each row into the table; false when a row failed. */
	public boolean insertObject(String tablename, List<Map<String, String>> rows) {
		// Each row is a separate statement with no enclosing transaction, so rows before and after
		// a failed one stay inserted. An empty list returns true.
		boolean ok = true;
		for (Map<String, String> row : rows) {
			ok &= insert(tablename, row);
		}
		return ok;
	}

	/**
	 * Same steps as insert, but values may be any object and are converted with String.valueOf.
	 * For example, an Integer 5 is bound as "5".
	 */
	public boolean insertObject(String tablename, Map<String, Object> param) {
		openOrCreateDB();
		String[] colums = tabToFiles.get(tablename);
		if (colums == null) {
			Cursor cursor;
			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.query(sqlDatabase, tablename,null, null, null, null,
						null, null);
			} else {
				cursor = sqlDatabase.query(tablename, null, null, null, null, null, null);
			}
			colums = cursor.getColumnNames();
			cursor.close();
			tabToFiles.put(tablename, colums);
		}

		StringBuffer sb = new StringBuffer();
		StringBuffer key = new StringBuffer();
		StringBuffer value = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < colums.length; i++) {

			if (param.get(colums[i]) != null) {
				key.append(colums[i]).append(", ");
				value.append("?").append(", ");
				args.add(String.valueOf(param.get(colums[i])));
			}
		}
		Object[] o = new Object[args.size()];
		args.toArray(o);
		String tempK = key.toString();
		tempK = tempK.substring(0, tempK.length() - 2);
		String tempV = value.toString();
		tempV = tempV.substring(0, tempV.length() - 2);
		sb.append("insert into ").append(tablename).append("(").append(tempK).append(")").append(" values ").append(" (")
				.append(tempV).append(")");
		try {
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), o);
			} else {
				sqlDatabase.execSQL(sb.toString(), o);
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * @param tablename
	 * @param where
	 * @return
	 */
	public boolean delete(String tablename, String where) {
		// The where text is appended as raw SQL after " where ". A null where deletes every row of
		// the table.
		openOrCreateDB();
		StringBuffer sb = new StringBuffer();
		sb.append("delete ").append(" from ").append(tablename);
		if (where != null) {
			sb.append(" where ").append(where);
		}
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param tablename
	 * @param contentValues
	 * @param where
	 * @return
	 */
	public boolean update(String tablename, Map<String, String> contentValues, String where) {
		// Values are bound as parameters in map iteration order, but where is appended directly
		// with no keyword or space. The caller's string must therefore begin with " where ". For
		// example, {a:"1"} with " where id=3" gives "update T set a = ? where id=3".
		openOrCreateDB();
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(tablename).append(" set ");
		StringBuffer column = new StringBuffer();
		Set<Entry<String, String>> sets = contentValues.entrySet();
		List<Object> args = new ArrayList<Object>();
		for (Entry<String, String> entry : sets) {
			column.append(entry.getKey()).append(" = ").append("?").append(", ");
			args.add(entry.getValue());
		}
		Object[] o = new Object[args.size()];
		args.toArray(o);
		String temp = column.toString();
		int le = temp.length();
		temp = temp.substring(0, le - 2);
		sb.append(temp);
		if (where != null) {
			sb.append(where);
		}
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), o);
			} else {
				sqlDatabase.execSQL(sb.toString(), o);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unlike update, values are spliced into the SQL text rather than bound. A value can therefore
	 * be an expression, and text values must carry their own quotes. For example,
	 * {count:"count+1"} gives "update T set count = count+1".
	 */
	public boolean updateFun(String tablename, Map<String, String> contentValues, String where) {
		openOrCreateDB();
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(tablename).append(" set ");
		StringBuffer column = new StringBuffer();
		Set<Entry<String, String>> sets = contentValues.entrySet();
		for (Entry<String, String> entry : sets) {
			column.append(entry.getKey()).append(" = ").append(entry.getValue()).append(", ");
		}
		String temp = column.toString();
		int le = temp.length();
		temp = temp.substring(0, le - 2);
		sb.append(temp);
		if (where != null) {
			sb.append(where);
		}
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each value is appended to its own column name to form the new value. For example, {num:"+1"}
	 * gives "num = num+1" and {num:"-2"} gives "num = num-2". The where string must supply its own
	 * leading " where ".
	 */
	public boolean updateColumnNumber(String tablename, Map<String, String> contentValues, String where) {
		openOrCreateDB();
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(tablename).append(" set ");
		StringBuffer column = new StringBuffer();
		Set<Entry<String, String>> sets = contentValues.entrySet();
		for (Entry<String, String> entry : sets) {
			column.append(entry.getKey()).append(" = ").append(entry.getKey() + entry.getValue()).append(", ");

		}
		String temp = column.toString();
		int le = temp.length();
		temp = temp.substring(0, le - 2);
		sb.append(temp);
		if (where != null) {
			sb.append(where);
		}
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
			} else {
				sqlDatabase.execSQL(sb.toString());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns "" for a SQL NULL, for the literal text "null", and for any exception such as one
	 * from an absent column. Callers therefore never receive null.
	 */
	private String getValue(Cursor cursor, String key) {
		try {
			String obs = cursor.getString(cursor.getColumnIndex(key));
			if (obs != null) {
				if ("null".equals(obs)) {
					return "";
				}
				return obs;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * With isThesys set, undoes slash escaping one pattern at a time, starting with "//". For
	 * example, "a/%b''c" becomes "a%b'c" and "x/_y" becomes "x_y".
	 */
	private String getValue(Cursor cursor, String key, boolean isThesys) {
		try {
			String obs = cursor.getString(cursor.getColumnIndex(key));
			if (obs != null) {
				if ("null".equals(obs)) {
					return "";
				}
				if (isThesys) {
					obs = obs.replace("//", "/");// 把//换成/
					obs = obs.replace("''", "'");// 把2个'''换成一个'
					obs = obs.replace("/[", "[");// 把/[换成[
					obs = obs.replace("/]", "]");
					obs = obs.replace("/%", "%");
					obs = obs.replace("/&", "&");
					obs = obs.replace("/_", "_");
					obs = obs.replace("/(", "(");
					obs = obs.replace("/)", ")");
				}
				return obs;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param tablename
	 * @param columns
	 * @param selection
	 * @param groupBy
	 * @param orderby
	 * @return
	 */
	public ArrayList<Map<String, String>> query(String tablename, ArrayList<String> columns, String selection,
			String groupBy, String orderby) {
		// Appends selection, groupBy and orderby raw after a space, so each fragment must include
		// its keyword, such as "where ...", "group by ..." or "order by ...". A null or empty
		// column list selects "*".
		openOrCreateDB();
		ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		String column = null;
		StringBuffer tem = new StringBuffer();
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				tem.append(columns.get(i));
				if (i < columns.size() - 1) {
					tem.append(", ");
				}
			}
			column = tem.toString();
			sb.append(column);
		} else {
			sb.append(" * ");
		}
		sb.append(" from ").append(tablename);
		if (selection != null) {
			sb.append(" ").append(selection);
		}
		if (groupBy != null) {
			sb.append(" ").append(groupBy);
		}
		if (orderby != null) {
			sb.append(" ").append(orderby);
		}
		Cursor cursor = null;
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, sb.toString(), null);
			} else {
				cursor = sqlDatabase.rawQuery(sb.toString(), null);
			}
			// Each row becomes a map from column name to getString text, so numbers come back as
			// strings and SQL NULL stays null. Errors are swallowed, and the rows read so far are
			// returned.
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(i);
					map.put(columnName, columnValue);
				}
				datas.add(map);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return datas;
	}

/**
 * 执行sql语句
 * @param sql
 * @return
 */
	public ArrayList<Map<String, String>> queryBySql(String sql) {
		// Runs any SELECT text as given and returns one map per row. On failure the exception is
		// printed and the rows collected before it are returned, which may be none.
		openOrCreateDB();
		ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, sql.toString(), null);
			} else {
				cursor = sqlDatabase.rawQuery(sql.toString(), null);
			}
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(i);
					map.put(columnName, columnValue);
				}
				datas.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return datas;
	}

	/**
	 * @param tablename
	 * @return
	 */
	public boolean delteTable(String tablename) {
		// Removes every row but keeps the table and its schema.
		openOrCreateDB();
		String sql = "delete from " + tablename;
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sql);
			} else {
				sqlDatabase.execSQL(sql);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param tablename
	 * @return
	 */
	public boolean dropTableAndRename(String tablename) {
		// Expects a table named tablename + "_temp" to exist. The original table is dropped first
		// and the temp table is then renamed into its place. No transaction wraps the two steps,
		// so if the rename fails the original is already gone and false is returned.
		openOrCreateDB();
		try {
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, "DROP TABLE IF EXISTS " + tablename);
			} else {
				sqlDatabase.execSQL("DROP TABLE IF EXISTS " + tablename);
			}
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase,
						"ALTER TABLE " + tablename + "_temp  RENAME TO " + tablename);
			} else {
				sqlDatabase.execSQL("ALTER TABLE " + tablename + "_temp  RENAME TO " + tablename);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The rename runs inside a non-exclusive transaction that is ended in finally. It is committed
	 * only when setTransactionSuccessful has been reached.
	 */
	public boolean reName(String oldname, String newname) {
		openOrCreateDB();
		try {
			sqlDatabase.beginTransactionNonExclusive();
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase,
						"ALTER TABLE " + oldname + "  RENAME TO " + newname);
			} else {
				sqlDatabase.execSQL("ALTER TABLE " + oldname + "  RENAME TO " + newname);
			}
			sqlDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			sqlDatabase.endTransaction();
		}
		return true;
	}

	/**
	 * Same statement shape as update: values are bound as parameters, and where is appended raw,
	 * so it must start with " where ".
	 */
	public boolean updateColumnNumber2(String tablename, Map<String, String> contentValues, String where) {

		openOrCreateDB();
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(tablename).append(" set ");
		StringBuffer column = new StringBuffer();
		Set<Entry<String, String>> sets = contentValues.entrySet();
		List<Object> args = new ArrayList<Object>();
		for (Entry<String, String> entry : sets) {
			column.append(entry.getKey()).append(" = ").append("?").append(", ");
			args.add(entry.getValue());
		}
		Object[] o = new Object[args.size()];
		args.toArray(o);
		String temp = column.toString();
		int le = temp.length();
		temp = temp.substring(0, le - 2);
		sb.append(temp);
		if (where != null) {
			sb.append(where);
		}
		try {
			if (sqlDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), o);
			} else {
				sqlDatabase.execSQL(sb.toString(), o);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Bulk insert. The column list comes from the first row only, namely the table columns with a
	 * non-null value in data.get(0), so later rows are bound against those same columns. A null or
	 * empty list returns before the database is touched.
	 */
	public void insetHResouce(String tablename, List<Map<String, Object>> data) {
		if (data == null||data.size()==0) {
			return;
		}
		openOrCreateDB();
		String[] colums = tabToFiles.get(tablename);
		if (colums == null) {
			Cursor cursor;
			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.query(sqlDatabase, tablename, null, null, null, null,
						null, null);
			} else {
				cursor = sqlDatabase.query(tablename, null, null, null, null, null, null);
			}
			colums = cursor.getColumnNames();
			cursor.close();
			tabToFiles.put(tablename, colums);
		}
		ArrayList<String> list = new ArrayList<String>();
		Map<String, Object> param = data.get(0);
		StringBuffer sb = new StringBuffer();
		StringBuffer key = new StringBuffer();
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < colums.length; i++) {
			if (param.get(colums[i]) != null) {
				list.add(colums[i]);
				key.append(colums[i]).append(", ");
				value.append("?").append(", ");

			}
		}
		// pingyin
		list.add("FullPYName");
		// FullPYName is always the last column. insertHRStatment computes its value from each
		// row's Name, so the table needs a column of that name.
		key.append("FullPYName").append(", ");
		value.append("?").append(", ");
		String tempK = key.toString();
		tempK = tempK.substring(0, tempK.length() - 2);
		String tempV = value.toString();
		tempV = tempV.substring(0, tempV.length() - 2);
		sb.append("insert into ").append(tablename).append("(").append(tempK).append(")").append(" values ").append(" (")
				.append(tempV).append(")");
		// The statement is compiled once and shared by every batch. Bindings are cleared before
		// each row.
		SQLiteStatement stat = sqlDatabase.compileStatement(sb.toString());
		// Lists longer than 5000 rows are split into 5000-row batches, each committed in its own
		// transaction. For example, 12001 rows give ceil(2.4002) = 3 batches: 0–5000, 5000–10000
		// and 10000–12001. Exactly 5000 rows run as one batch.
		if (data.size() > 5000) {
			int length = data.size();
			double dd = (double) length / (double) 5000;
			int ii = (int) Math.ceil(dd);

			for (int i = 0; i < ii; i++) {
				List<Map<String, Object>> temp = null;
				if (i == ii - 1) {
					temp = data.subList(i * 5000, data.size());
				} else {
					temp = data.subList(i * 5000, (i + 1) * 5000);
				}
				insertHRStatment(stat, temp, list);
			}
		} else {
			insertHRStatment(stat, data, list);
		}
	}

	/**
	 * Binds each row's values by position k+1 in list order and executes once per row, all in one
	 * transaction per call. Any exception skips setTransactionSuccessful, which rolls back the
	 * whole batch, and then propagates to the caller.
	 */
	public void insertHRStatment(SQLiteStatement stat, List<Map<String, Object>> param, ArrayList<String> list) {
		sqlDatabase.beginTransaction();
		// Creates Config when none is set, so the flag read below cannot hit a null.
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		boolean ganaralavatar = Constants.config.ganaralavatar;
		try {
			for (int i = 0; i < param.size(); i++) {
				Map<String, Object> dataa = param.get(i);
				stat.clearBindings();
				for (int k = 0; k < list.size(); k++) {
					if (list.get(k).equals("PYName")) { // 名字拼音属性
						// PYName and FullPYName are not read from the row. They come from
						// ActivityUtil helpers applied to the row's Name, with a null Name treated
						// as "".
						stat.bindString(k + 1, ActivityUtil.getPinYinHeadChar(StringUtils.defaultString((String) dataa.get("Name"), "")));
					} else if (list.get(k).equals("FullPYName")) {
						stat.bindString(k + 1, ActivityUtil.hanZiPinYin(StringUtils.defaultString((String) dataa.get("Name"), "")));
					} else if (ganaralavatar && list.get(k).equals("HeaderURL") && StringUtils.isEmpty((String)dataa.get("HeaderURL"))) {
						stat.bindString(k + 1, "/avatar/" + dataa.get("Name"));
					} else {
						// Each value is cast to String, so a non-String value throws
						// ClassCastException and rolls back the batch. Null values are bound as
						// "".
						stat.bindString(k + 1, StringUtils.defaultString((String) dataa.get(list.get(k)), ""));
					}
				}
				stat.execute();

			}
			sqlDatabase.setTransactionSuccessful();
		} finally {
			sqlDatabase.endTransaction();
		}
	}

	/**
	 * Unlike query, this adds the "where " and "order by " keywords itself, while groupBy is still
	 * appended raw. Each row becomes a PushSetBean with pushed set to true, and it is a leaf
	 * unless isParent is exactly "1". Errors are swallowed, and the beans built so far are
	 * returned.
	 */
	public List<PushSetBean> queryPushSet(String tablename, ArrayList<String> columns, String selection,
			String groupBy, String orderby) {
		openOrCreateDB();
		List<PushSetBean> datas = new ArrayList<PushSetBean>(1);
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		String column = null;
		StringBuffer tem = new StringBuffer();
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				tem.append(columns.get(i));
				if (i < columns.size() - 1) {
					tem.append(", ");
				}
			}
			column = tem.toString();
			sb.append(column);
		} else {
			sb.append(" * ");
		}
		sb.append(" from ").append(tablename);
		if (selection != null) {
			sb.append(" where " + selection);
		}
		if (groupBy != null) {
			sb.append(" ").append(groupBy);
		}
		if (orderby != null) {
			sb.append(" order by ").append(orderby);
		}
		Cursor cursor = null;
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, sb.toString(), null);
			} else {
				cursor = sqlDatabase.rawQuery(sb.toString(), null);
			}
			while (cursor.moveToNext()) {
				PushSetBean cot = new PushSetBean();
				cot.setFlowId(getValue(cursor, "id"));
				cot.setName(getValue(cursor, "name"));
				cot.setParentId(getValue(cursor, "parent"));
				cot.setPushed(true);
				cot.setLeaf(!"1".equals(getValue(cursor, "isParent")));
				datas.add(cot);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return datas;
	}

	/**
	 * Returns the lowest-id WorkPlanType row whose id is 0 or at least 7. For example, ids {1, 0,
	 * 8} yield id 0. With no matching row, an empty CalType with nothing set is returned.
	 */
	public CalType queryFirstType() {
		openOrCreateDB();

		Cursor cursor = null;
		CalType item = new CalType();
		try {
			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, "select * from WorkPlanType where id=0 or id>=7 order by id", null);
			} else {
				cursor = sqlDatabase.rawQuery("select * from WorkPlanType where id=0 or id>=7 order by id", null);
			}
			if (cursor.moveToFirst()) {

				String id = getValue(cursor, "id");
				String name = getValue(cursor, "name");
				item.setId(id);
				item.setName(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * The id is concatenated without quotes, so it must be a numeric literal. Returns "" when no
	 * row matches or the query fails.
	 */
	public String querySchudeleType(String id) {
		String name = "";
		openOrCreateDB();
		Cursor cursor = null;
		try {
			String query = "select * from WorkPlanType where id=" + id;

			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, query, null);
			} else {
				cursor = sqlDatabase.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				name = getValue(cursor, "name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * The where text is optional and added after " where ". Each row becomes a CaItem, marked
	 * checked only when its id string equals selected exactly. A null selected is treated as ""
	 * for that comparison.
	 */
	public List<CaItem> queryCalType(String selected, String where) {
		openOrCreateDB();
		if (selected == null) {
			selected = "";
		}
		List<CaItem> data = new ArrayList<CaItem>(1);
		Cursor cursor = null;
		try {
			String query = "select * from WorkPlanType";
			if (where != null && !"".equals(where)) {
				query = query + " where " + where;
			}
			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, query, null);
			} else {
				cursor = sqlDatabase.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					// Re-positions to row i on each pass, by returning to the first row and then
					// moving i steps, instead of advancing from the previous row.
					cursor.moveToFirst();
					cursor.move(i);
					CaItem item = new CaItem();

					String id = getValue(cursor, "id");
					String name = getValue(cursor, "name");
					if (selected.equals(id)) {
						item.setChecked(true);
					}
					item.setValue(id);
					item.setName(name);
					data.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Clauses are appended raw, as in query, so each fragment carries its own keyword. Every row
	 * becomes a WorkCenterBean from its Name and its ID converted with NumberUtils.toInt. Errors
	 * are swallowed, and the beans built so far are returned.
	 */
	public ArrayList<WorkCenterBean> queryForAddress(String tablename, ArrayList<String> columns, String selection,
			String groupBy, String orderby) {
		openOrCreateDB();
		ArrayList<WorkCenterBean> datas = new ArrayList<WorkCenterBean>();
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		String column = null;
		StringBuffer tem = new StringBuffer();
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				tem.append(columns.get(i));
				if (i < columns.size() - 1) {
					tem.append(", ");
				}
			}
			column = tem.toString();
			sb.append(column);
		} else {
			sb.append(" * ");
		}
		sb.append(" from ").append(tablename);
		if (selection != null) {
			sb.append(" ").append(selection);
		}
		if (groupBy != null) {
			sb.append(" ").append(groupBy);
		}
		if (orderby != null) {
			sb.append(" ").append(orderby);
		}
		Cursor cursor = null;
		try {

			if (sqlDatabase instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, sb.toString(), null);
			} else {
				cursor = sqlDatabase.rawQuery(sb.toString(), null);
			}
			while (cursor.moveToNext()) {
				String name = getValue(cursor, "Name");
				String id = getValue(cursor, "ID");
				datas.add(new WorkCenterBean(name, NumberUtils.toInt(id)));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return datas;
	}

	// The database is opened through openDatabase; nothing to do here.
	private void openOrCreateDB() {
	}
}
