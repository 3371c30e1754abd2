/*
 * Stores rows in an AcountHistory table inside one shared SQLite database named commonwf, kept in
 * a static field. openOrCreateDB opens or reuses that handle and creates the table. insert, delete
 * and creadTableAutoincrementKey build SQL strings and run them on the handle, returning false
 * when execution throws; execSql and queryBySql reopen the handle first. insertAccountHistory
 * replaces any row with the same dpue and kogh by a fresh row whose ojgated value is encrypted and
 * whose extra2 is "1", then closes the database, and encryOldPassword encrypts rows that lack that
 * mark. closeDB sets the field back to null, so the next null check reopens it.
 */
package com.zalmevel.platform.sqlite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.weaverlibrary.R;

public class CommonSqlHelper {

    // 通用的WF数据库
    private static SQLiteDatabase sqlDatabase;

    /**
     * Gives the column set and order for both the table built in openOrCreateDB and the statements
     * built by insert; insert ignores any map key not listed here.
     */
    private String[] TEXT_FILEDS = {"dpue", "kogh", "ojgated", "time", "extra1", "extra2"};

    private static CommonSqlHelper helper;

    /**
     * Created on the first call and reused afterwards; the database handle lives in the static
     * field, not in this instance.
     */
    public static CommonSqlHelper getHelper() {
        if (helper == null)
            helper = new CommonSqlHelper();
        return helper;
    }

    public void openOrCreateDB(Context context) {

        // With a null context nothing is opened, so sqlDatabase may stay null and later statements
        // fail inside their own catch blocks.
        if (context == null)
            return;

        // An open handle is reused and a closed or missing one is replaced, so repeated calls only
        // repeat the setup steps below.
        if (sqlDatabase == null || !sqlDatabase.isOpen())
            sqlDatabase = context.openOrCreateDatabase("commonwf", Context.MODE_PRIVATE,
                    null);

        // Write-ahead logging needs API level 11 or later, so older devices keep the default
        // journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            sqlDatabase.enableWriteAheadLogging();

        }

        // 初始化
        sqlDatabase.setVersion(1);

        // Every TEXT_FILEDS column is declared text. Because the statement is "create table if not
        // exists", an existing table keeps its current columns even if this list changes.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < TEXT_FILEDS.length; i++) {

            map.put(TEXT_FILEDS[i], "text");

        }

        creadTableAutoincrementKey("AcountHistory", map);

    }

    /*
     * 插入用户 历史纪录，如果存在，先删除后更新
     */
    public void insertAccountHistory(Activity context, String dpue, String kogh,
            String ojgated) {

        try {

            // Both dpue and kogh are required; if either is empty nothing is written and the
            // database is not opened, though the finally block still calls closeDB.
            if (StringUtils.isEmpty(dpue) || StringUtils.isEmpty(kogh))
                return;

            // The database is opened only when the field is null. A previous call's finally block
            // nulls it through closeDB, so the usual path reopens here.
            if (sqlDatabase == null)
                this.openOrCreateDB(context);

            // 先删除指定数据
            this.delete("AcountHistory", "dpue='" + dpue.replace("'", "''") + "' and "
                    + "kogh='" + kogh.replace("'", "''") + "' ");

            // The delete above doubles single quotes itself because delete inserts the where text
            // verbatim, so O'Neil becomes 'O''Neil'. insert escapes values on its own, so this map
            // holds raw strings.
            Map<String, String> map = new HashMap<String, String>();

            map.put("dpue", dpue);
            map.put("kogh", kogh);

            // Only ojgated is encrypted, with the key read from the strkey string resource.
            // Setting extra2 to "1" marks the row so encryOldPassword skips it.
            map.put("ojgated", ConcealManager.getInstance(context)
                    .encrypt(
                            ojgated,
                            context.getResources().getString(R.string.strkey)));

            map.put("extra2", "1");
            // time holds epoch milliseconds as text. extra1 is never set, so insert leaves that
            // column out of the statement.
            map.put("time", System.currentTimeMillis() + "");
            this.insert(context, "AcountHistory", map);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // The database is closed after every call, whether the insert succeeded or failed, so
            // the next user of sqlDatabase must reopen it.
            this.closeDB();

        }
    }

    /**
     * Builds the column and value lists from the TEXT_FILEDS keys found in the map, in that
     * array's order, and doubles single quotes in values. Example: {kogh=b'c, dpue=a} gives insert
     * into T(dpue, kogh) values  ('a', 'b''c').
     */
    public boolean insert(Activity context, String tableName,
            Map<String, String> map) {
        StringBuffer sql = new StringBuffer();
        StringBuffer item = new StringBuffer();
        StringBuffer values = new StringBuffer();

        for (int i = 0; i < TEXT_FILEDS.length; i++) {

            if (map.get(TEXT_FILEDS[i]) != null) {

                item.append(TEXT_FILEDS[i]);
                item.append(", ");

                values.append("'");
                values.append(map.get(TEXT_FILEDS[i]).replace("'", "''"));
                values.append("', ");

            }

        }

        String columnList = item.toString();
        columnList = columnList.substring(0, columnList.length() - 2);

        String valueList = values.toString();
        valueList = valueList.substring(0, valueList.length() - 2);

        sql.append("insert into ");
        sql.append(tableName);
        sql.append("(");
        sql.append(columnList);
        sql.append(")");
        sql.append(" values ");
        sql.append(" (");
        sql.append(valueList);
        sql.append(")");
        try {

            SQLiteDatabase database = sqlDatabase;
            String sqlString = sql.toString();
            // 数据库为空时直接调用，抛出的异常在下面处理
            if (!(database instanceof SQLiteDatabase)) {
                // instanceof is false here only when the field is null. This branch then
                // dereferences null, and the catch turns that into false; a live handle goes
                // through the instrumentation wrapper instead.
                database.execSQL(sqlString);
            } else {
                NBSSQLiteInstrumentation.execSQL(database, sqlString);
            }

        } catch (final Exception e) {

            return false;
        }

        return true;
    }

    /**
     * A null where deletes every row of tableName. The where text is appended as given, so callers
     * must quote and escape values themselves. Returns false rather than throwing when the
     * database is not open or the statement fails.
     */
    public boolean delete(String tableName, String where) {

        StringBuffer sql = new StringBuffer();
        sql.append("delete ");
        sql.append(" from ");
        sql.append(tableName);
        if (where != null) {
            sql.append(" where ");
            sql.append(where);
        }
        try {
            SQLiteDatabase database = sqlDatabase;
            String sqlString = sql.toString();
            // 数据库为空时直接调用，抛出的异常在下面处理
            if (!(database instanceof SQLiteDatabase)) {
                database.execSQL(sqlString);
            } else {
                NBSSQLiteInstrumentation.execSQL(database, sqlString);
            }

        } catch (final Exception e1) {
            return false;
        }
        return true;
    }

    /**
     * This calls openOrCreateDB on every call, which also reruns the create-table step. Errors are
     * printed, not returned.
     */
    public void execSql(Context context, String sql1) {

        this.openOrCreateDB(context);

        try {

            SQLiteDatabase database = sqlDatabase;
            // 数据库为空时直接调用，抛出的异常在下面处理
            if (!(database instanceof SQLiteDatabase)) {
                database.execSQL(sql1);
            } else {
                NBSSQLiteInstrumentation.execSQL(database, sql1);
            }

        } catch (Exception e1) {

            e1.printStackTrace();

        }

    }

    /**
     * 查询
     */
    public ArrayList<Map<String, String>> queryBySql(Context context, String query) {

        // Opens or reuses the shared handle and leaves it open afterwards.
        this.openOrCreateDB(context);

        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
        Cursor cursor = null;

        try {

            StringBuffer sql = new StringBuffer();
            sql.append(query);
            SQLiteDatabase database = sqlDatabase;
            String sqlString = sql.toString();
            // 数据库为空时直接调用，抛出的异常在下面处理
            cursor = !(database instanceof SQLiteDatabase) ? database.rawQuery(sqlString, null)
                    : NBSSQLiteInstrumentation.rawQuery(database, sqlString, null);
            // Each row becomes a map from column name to string value. If two result columns share
            // a name, the later column's value replaces the earlier one.
            int count = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < count; i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(row);
            }

        } catch (final Exception e) {

            // On failure, the rows read so far are still returned, so the result is never null but
            // may be partial.
            e.printStackTrace();

        } finally {
            // The cursor is closed on both the success and the exception path.
            if ((null != cursor) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Selects rows whose ojgated is non-null and whose extra2 is not '1'. In SQLite, IS NOT also
     * matches NULL, so rows with extra2 NULL or "0" are picked. Each picked row is rewritten with
     * an encrypted ojgated and extra2 '1', so a second run finds nothing. Returns false only if
     * the query or the loop throws; a failed update is printed by execSql and the method still
     * returns true.
     */
    public boolean encryOldPassword(Context context) {

        try {

            ArrayList<Map<String, String>> result = getHelper()
                    .queryBySql(
                            context,
                            "select * from AcountHistory where extra2 is not '1' and  ojgated is not null");

            if (result != null && !result.isEmpty()) {

                for (Map<String, String> row : result) {

                    // recoderId is the autoincrement key added by creadTableAutoincrementKey, and
                    // select * returns it with each row.
                    String recoderId = row.get("recoderId");
                    String password = row.get("ojgated");

                    if (StringUtils.isNotEmpty(recoderId)
                            && StringUtils.isNotEmpty(password)) {

                        String passWord = ConcealManager.getInstance(context)
                                .encrypt(
                                        password,
                                        context.getResources().getString(
                                                R.string.strkey));

                        StringBuffer sql1 = new StringBuffer();
                        sql1.append("update AcountHistory set ");

                        sql1.append(" ojgated" + " = ");
                        sql1.append("'");
                        sql1.append(passWord);
                        sql1.append("'");
                        sql1.append(", ");

                        sql1.append("extra2").append("='1'"); // 表示这个密码已经被加密了

                        sql1.append("  where ");
                        sql1.append("recoderId").append(" ='")
                                .append(recoderId).append("' ");
                        try {

                            getHelper().execSql(context, sql1.toString());

                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        try {
            if (sqlDatabase != null && sqlDatabase.isOpen()) {

                sqlDatabase.close();

                // Setting the field to null is what makes the null checks elsewhere reopen the
                // database. A handle that is already closed is left unchanged.
                sqlDatabase = null;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Prepends recoderId INTEGER primary key autoincrement, then appends each map entry as name
     * and type in the map's iteration order; a HashMap does not keep insertion order. Example:
     * {time=text} gives create table if not  exists T( recoderId  INTEGER primary key
     * autoincrement,time text). Returns false if execution throws, including when no database is
     * open.
     */
    public boolean creadTableAutoincrementKey(String tableName,
            Map<String, String> columns) {

        StringBuffer sql = new StringBuffer();

        StringBuffer sb = new StringBuffer();
        sb.append(" recoderId ");
        sb.append(" INTEGER primary key autoincrement,");

        for (String key : columns.keySet()) {

            sb.append(key);
            sb.append(" ");
            sb.append(columns.get(key));
            sb.append(", ");

        }

        String str = sb.toString();
        str = str.substring(0, str.length() - 2);
        sql.append("create table if not  exists ").append(tableName)
                .append("(").append(str).append(")");
        try {

            SQLiteDatabase database = sqlDatabase;
            String sqlString = sql.toString();
            // 数据库为空时直接调用，抛出的异常在下面处理
            if (!(database instanceof SQLiteDatabase)) {
                database.execSQL(sqlString);
            } else {
                NBSSQLiteInstrumentation.execSQL(database, sqlString);
            }

        } catch (final Exception e) {
            return false;
        }
        return true;
    }

}
