/*
 * Opens and serves a per-user SQLite database for message data, plus helpers that create its
 * tables and run generic insert, update, delete and query statements. A shared instance from
 * getRongIM_DBHelper keeps one handle in database; getSQLDatabase opens it lazily at a path built
 * from appkey, the server address and the stored current_msg_userId, and reopens it if it was
 * closed. The create methods use that field directly, so the handle must be open first, while
 * insert, updateColumnNumber2, delete and queryBySql fetch it through getSQLDatabase. Each
 * statement goes through NBSSQLiteInstrumentation for a non-null handle; a null handle makes the
 * call throw, which these methods catch. resetMessageDB closes the shared handle and drops the
 * instance so the next access reopens for whoever is then logged in.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * sqliteHelper
 *
 */

public class RongIM_DBHelper {

    /**
     * Handle shared by every method here; it stays null until getSQLDatabase finds a non-empty
     * user id and no logout flag.
     */
    private  SQLiteDatabase database = null;
    /**
     * Shared instance returned by getRongIM_DBHelper; it is cleared by resetMessageDB, by
     * getSQLDatabase when no user id is stored, and replaced by createDatabase.
     */
    private  static RongIM_DBHelper rongIM_dbHelper = null;
    /**
     * First directory segment under the files dir in every database path, so changing it before
     * the first open changes which file is used.
     */
    public static String appkey = "YOUR_RONG_APP_KEY";
    public RongIM_DBHelper(){
        // Opens the user database at once; if no user id is stored this leaves database null, and
        // later calls to getSQLDatabase retry the open.
        database = getSQLDatabase();
    }

    /**
     * 获取单例对象
     */
    public  static RongIM_DBHelper getRongIM_DBHelper() {

        // Builds a new helper on first use or after the instance was cleared. The constructor may
        // set rongIM_dbHelper to null inside getSQLDatabase, but the assignment below then stores
        // the new helper anyway, so a helper with a null handle can be returned.
        if (rongIM_dbHelper == null) {
            rongIM_dbHelper = new RongIM_DBHelper();
        }

        return rongIM_dbHelper;
    }

    /**
     * 创建数据库
     */
    public  void createDatabase(Context context,String dbName, int DATABASE_VERSION){
        // A null context leaves the current handle and the shared instance unchanged.
        if (context==null){
            return;
        }
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE , null);


        // Write-ahead logging is only switched on from API level 11 (HONEYCOMB) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            database.enableWriteAheadLogging();
        }


        //设置数据库版本
        database.setVersion(DATABASE_VERSION);


        // The new shared instance opens its own handle through getSQLDatabase, so the database
        // opened above stays held only by this instance.
        rongIM_dbHelper = new RongIM_DBHelper();
    }


    /**
     * 根据表名删除表中的所有数据
     * @param tabName 表名
     * @return true 或者false
     */
    public   boolean delteTable(String tabName) {

        // Deletes rows but keeps the table; tabName is inserted verbatim into the SQL.
        String table_sql = "delete from " + tabName;
        try {
            // getSQLDatabase stores the handle it opens in the field itself, so ignoring its
            // return value still fills database.
            if (database == null){
                getSQLDatabase();
            }
            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            // Any failure, including a null handle, is caught and reported as false.
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * 判断某一张表是否存在
     */
    public static boolean tabbleIsExist(String tableName , SQLiteDatabase database){
        // Returns true only if sqlite_master lists a table of exactly this name; the name is bound
        // as a parameter, not spliced in. A null database makes the query throw, and nothing here
        // catches it.
        boolean result = false;

        String unusedSql = "select * from sqlite_master where name='" + tableName + "'";
        String strsql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
        String[] selectionArgs = new String[]{tableName};
        Cursor cursor = null;
        if (!(database instanceof SQLiteDatabase)){
            cursor = database.rawQuery(strsql,selectionArgs);
        }else{
            cursor = NBSSQLiteInstrumentation.rawQuery(database,strsql,selectionArgs);
        }


        // COUNT(*) always yields one row, so this reads that row and a count of 0 leaves result
        // false.
        if (cursor.moveToNext())
        {
            int count = cursor.getInt(0);
            if (count > 0){
                result = true;
            }
        }
        cursor.close();
        return result;
    }


    /**
     * 初始化数据库
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getSQLDatabase(){

        //这里是当退出登录后，不允许再次写入任何数据
        if (database == null){
            // Read only while no handle exists, so an already open handle is still returned after
            // the flag is set.
            boolean b = WeaverApplication.mPref.getBoolean("isLogOut", false);

            if (b){
                return null;
            }
        }


        if (database == null) {
            //当database为空的时候重新获取一次
            String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            // Logs the user id used for the path; an empty id shows up as just the slashes.
            LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!",current_msg_userId+"//////");
            // Without a user id no path can be formed, so the shared instance is dropped and null
            // is returned, letting the next getRongIM_DBHelper call build a fresh helper.
            if (StringUtils.isEmpty(current_msg_userId)){
                rongIM_dbHelper = null;

                return database;
            }
            // A failure to read the server address is printed and treated like an empty address,
            // which picks the path without a server segment.
            String ip = null;
            try {
                ip = WeaverApplication.application.getServerAddressNoEmp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = null;
            if (StringUtils.isNotEmpty(ip)) {
                // "https" is removed before "http"; in the other order "https" would leave a stray
                // "s" behind.
                String ipPath = ActivityUtil.getEnglishOrNomberForString(ip).replace("https", "").replace("http","");
                // Example: files dir "/f", server segment "srv", user "42" gives
                // "/f/<appkey>/srv/42/storage", where storage is the database file and 42 its
                // folder.
                path = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + ipPath + "/" + current_msg_userId + "/storage";
            } else {
                // With no server address the segment is omitted: "/f/<appkey>/42/storage" for user
                // "42".
                path = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + current_msg_userId + "/storage";
            }

            //打开数据库，不存在时创建
            new java.io.File(path).getParentFile().mkdirs();
            // openOrCreateDatabase is given a full path, so the folder made above must exist
            // first.
            database = RongContext.getInstance().openOrCreateDatabase(path, Context.MODE_PRIVATE, null);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                database.enableWriteAheadLogging();
            }
        } else {
            // An open handle is reused as is; only a closed one falls through to be reopened.
            if (database != null){
                if (database.isOpen()){
                    return database;
                }
            }

            // Reopening recomputes the path from the current stored user id but, unlike the first
            // open, makes no folders and checks neither the logout flag nor an empty user id.
            String ip = null;
            try {
                ip = WeaverApplication.application.getServerAddressNoEmp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = null;
            if (StringUtils.isNotEmpty(ip)) {
                String ipPath = ActivityUtil.getEnglishOrNomberForString(ip).replace("https", "").replace("http","");
                path = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + ipPath + "/" + RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "") + "/storage";
            } else {
                path = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "") + "/storage";
            }

            //打开数据库，不存在时创建
            database = RongContext.getInstance().openOrCreateDatabase(path, Context.MODE_PRIVATE , null);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                database.enableWriteAheadLogging();
            }

        }

        // Both branches leave database non-null here, since openOrCreateDatabase either returns a
        // handle or throws.
        LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!",database.toString());
        return database;
    }


    /**
     * 创建RCT_CONVERSATION表
     */
    public   boolean createRCT_CONVERSATION() {

        // IF NOT EXISTS makes repeated calls succeed without change. UNIQUE(target_id) on top of
        // the composite key means a target id can hold only one row, whatever its category.
        String table_sql = "CREATE TABLE IF NOT exists RCT_CONVERSATION ( " +
                "target_id VARCHAR (64) NOT NULL, " +
                "category_id SMALLINT NOT NULL, " +
                "conversation_title VARCHAR (64), " +
                "draft_message TEXT," +
                "is_top BOOLEAN DEFAULT 0, " +
                "last_time INTEGER, " +
                "top_time INTEGER, " +
                "extra_column1 INTEGER DEFAULT 0, " +
                "extra_column2 INTEGER DEFAULT 0, " +
                "extra_column3 INTEGER DEFAULT 0," +
                "extra_column4 TEXT, " +
                "extra_column5 TEXT, " +
                "extra_column6 TEXT, " +
                "PRIMARY KEY (target_id, category_id)," +
                "UNIQUE(target_id)" +
                ")";
        // Runs on the field directly, so the database must already be open through the constructor
        // or getSQLDatabase.
        try {
            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }


            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_MESSAGE表
     */
    public   boolean createRCT_MESSAGE() {

        // The AUTOINCREMENT id gives each message a row id that is never reused, even after
        // deletes.
        String table_sql = "CREATE TABLE IF NOT exists RCT_MESSAGE(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "target_id VARCHAR(64) NOT NULL," +
                "category_id SMALLINT," +
                "message_direction BOOLEAN," +
                "read_status SMALLINT DEFAULT 0," +
                "receive_time INTEGER, " +
                "send_time INTEGER, " +
                "clazz_name VARCHAR (64), " +
                "content TEXT, " +
                "send_status SMALLINT DEFAULT 0, " +
                "sender_id VARCHAR (64), " +
                "extra_content VARCHAR (1024)," +
                "extra_column1 INTEGER DEFAULT 0, " +
                "extra_column2 INTEGER DEFAULT 0, " +
                "extra_column3 INTEGER DEFAULT 0, " +
                "extra_column4 TEXT, " +
                "extra_column5 TEXT, " +
                "extra_column6 TEXT)";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_MESSAGE_ID表
     */
    public   boolean createRCT_MESSAGE_ID() {

        // Same IF NOT EXISTS pattern; msg_id is declared SMALLINT.
        String table_sql = "CREATE TABLE IF NOT exists RCT_MESSAGE_ID(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "target_id VARCHAR(64) NOT NULL," +
                "msg_id SMALLINT," +
                "extra_column1 TEXT)";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_GROUP表
     */
    public   boolean createRCT_GROUP() {

        // group_id alone is the key; category_id defaults to 2 and member_count to 1 when not
        // given.
        String table_sql = "CREATE TABLE IF NOT exists RCT_GROUP(" +
                "group_id VARCHAR(64) PRIMARY KEY NOT NULL," +
                "category_id SMALLINT DEFAULT 2," +
                "group_name VARCHAR(64)," +
                "member_count INTEGER DEFAULT 1," +
                "admin_id VARCHAR(64)," +
                "member_ids TEXT," +
                "member_names TEXT," +
                "portrait_urls TEXT," +
                "remark_names TEXT," +
                "invite_status INTEGER DEFAULT 1," +
                "block_push INTEGER DEFAULT 0," +
                "group_settings TEXT," +
                "create_time INTEGER," +
                "extra_column1 INTEGER DEFAULT 0, " +
                "extra_column2 INTEGER DEFAULT 0, " +
                "extra_column3 INTEGER DEFAULT 0, " +
                "extra_column4 TEXT, " +
                "extra_column5 TEXT, " +
                "extra_column6 TEXT)";


        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_SESSION表
     */
    public   boolean createRCT_SESSION() {

        // One session row per target and category pair, enforced by the composite primary key.
        String table_sql = "CREATE TABLE IF NOT exists RCT_SESSION (" +
                "target_id VARCHAR (64) NOT NULL, " +
                "category_id SMALLINT NOT NULL," +
                "session_id VARCHAR (255), " +
                "session_time TIMESTAMP, " +
                "PRIMARY KEY (target_id, category_id))";


        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_SYNC表
     */
    public   boolean createRCT_SYNC() {

        // Holds one sync time per user_id, the only key column.
        String table_sql = "CREATE TABLE IF NOT exists RCT_SYNC (" +
                "user_id VARCHAR (64) NOT NULL, " +
                "sync_time INTEGER, " +
                "PRIMARY KEY (user_id))";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * RCT_MESSAGE must already exist, and with no IF NOT EXISTS a second call fails on the
     * existing index and returns false.
     */
    public   boolean createMessageTableIndex() {

        // Indexes target_id so that lookups of one conversation's messages avoid a full scan.
        String table_sql = "CREATE INDEX INDEX_RCT_MESSAGE_target_id ON RCT_MESSAGE (target_id)";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_USER表
     */
    public   boolean createRCT_USER() {

        String table_sql = "CREATE TABLE IF NOT exists RCT_USER (" +
                "user_id VARCHAR(64) PRIMARY KEY NOT NULL," +
                "user_name VARCHAR(64)," +
                "category_id SMALLINT," +
                "portrait_url VARCHAR (1024), " +
                "remark_name VARCHAR (64)," +
                "update_time INTEGER, " +
                "block_push INTEGER DEFAULT 0," +
                "user_settings TEXT," +
                "extra_column1 INTEGER DEFAULT 0," +
                "extra_column2 INTEGER DEFAULT 0," +
                "extra_column3 INTEGER DEFAULT 0, " +
                "extra_column4 TEXT, " +
                "extra_column5 TEXT, " +
                "extra_column6 TEXT)";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建RCT_MEMBER表
     */
    public   boolean createRCT_MEMBER() {

        String table_sql = "CREATE TABLE IF NOT exists RCT_MEMBER(" +
                "user_id VARCHAR (64) NOT NULL, " +
                "group_id VARCHAR (64) NOT NULL," +
                "PRIMARY KEY (user_id, group_id))";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 数据库版本号
     */
    public   boolean createRCT_VERSION() {

        // With no IF NOT EXISTS this succeeds only while the table is absent; later calls return
        // false.
        String table_sql = "CREATE TABLE RCT_VERSION (" +
                "database_version VARCHAR (64) PRIMARY KEY NOT NULL, " +
                "sdk_version VARCHAR (32) NOT NULL, " +
                "create_time INTEGER)";

        try {

            if (!(database instanceof SQLiteDatabase)){
                database.execSQL(table_sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(database, table_sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 修改指定的列的值的函数。
     *
     * @param tableName 表名
     * @param keyValue  待修改的列名与值
     * @param where     直接拼接在语句后的条件，可为空
     * @return true为成功，false为失败
     */
    public boolean updateColumnNumber2(String tableName, Map<String, String> keyValue, String where) {
        // Builds "update T set a = ?, b = ?" followed by where exactly as given, with no space or
        // WHERE keyword added, so where must supply both, e.g. " where id=1".
        StringBuffer sb = new StringBuffer();
        sb.append("update ");
        sb.append(tableName);
        sb.append(" set ");

        StringBuffer buffer = new StringBuffer();
        //待修改字段的值放入list中
        List<Object> list = new ArrayList<Object>();
        // Placeholders and bind values come from the same pass over entrySet, so each ? lines up
        // with its value.
        for (Map.Entry<String, String> entry : keyValue.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append(" = ");
            buffer.append("?");

            buffer.append(", ");
            list.add(entry.getValue());
        }

        Object[] bindArgs = new Object[list.size()];
        list.toArray(bindArgs);

        //删除字符串buffer最后的一个逗号
        String bufferStr = buffer.toString();
        // Cuts the trailing ", ". An empty map makes this substring throw before the try, so the
        // exception reaches the caller instead of returning false.
        bufferStr = bufferStr.substring(0, bufferStr.length() - 2);
        sb.append(bufferStr);

        if (where != null) {
            sb.append(where);
        }

        try {
            //执行
            SQLiteDatabase sqlDatabase = getSQLDatabase();
            // Any execution failure, such as a null handle or bad SQL, is reported as false.
            if (!(sqlDatabase instanceof SQLiteDatabase)){
                sqlDatabase.execSQL(sb.toString(), bindArgs);
            }else{
                NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), bindArgs);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * 查询 高级使用
     *
     * @param sql 查询语句
     * @return 每行一个map，键为列名
     */
    public  ArrayList<Map<String, String>> queryBySql(String sql) {
        // Returns one map per row from column name to text value; a column name that appears twice
        // keeps only the later column's value.
        Cursor cursor = null;
        ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();

        try {

            SQLiteDatabase sqlDatabase = getSQLDatabase();
            // The SQL runs with no bind arguments, so any values must already be in the text.
            String querySql = sql.toString();

            if (!(sqlDatabase instanceof SQLiteDatabase)){
                cursor = sqlDatabase.rawQuery(querySql, null);
            }else{
                cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, querySql, null);
            }

            // Every column is read with getString, so numbers come back as their text form.
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();

                for (int i = 0; i < columnCount; i++) {

                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);
                    map.put(columnName, columnValue);
                }
                arrayList.add(map);
            }
        } catch (Exception e) {
            // On failure the rows read so far are returned, or an empty list if the handle was
            // null.
            e.printStackTrace();

        } finally {
            // Closed in finally so the cursor is released on both the success and error paths.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * 查询
     * @param sql        查询语句
     * @param args       查询参数
     * @return  每行一个map，键为列名
     */
    public  ArrayList<Map<String, String>> queryBySql(String sql, String[] args) {
        // Same row-to-map conversion as the single-argument version, but args are bound to the ?
        // placeholders in order.
        Cursor cursor = null;
        ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
        try {

            SQLiteDatabase sqlDatabase = getSQLDatabase();
            String querySql = sql.toString();
            if (!(sqlDatabase instanceof SQLiteDatabase)){
                cursor = sqlDatabase.rawQuery(querySql, args);
            }else{
                cursor = NBSSQLiteInstrumentation.rawQuery(sqlDatabase, querySql, args);
            }

            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();

                for (int i = 0; i < columnCount; i++) {

                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);
                    map.put(columnName, columnValue);
                }
                arrayList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }


    /**
     * 向指定表中插入一条数据
     * @param tableName 表名
     * @param keyValue  待插入的列名与值
     * @return true表示执行插入sql成功，false表示失败
     */
    public  boolean insert(String tableName, Map<String, String> keyValue) {
        // Example: {a: "1", b: "2"} yields "insert into T(a, b) values  (?, ?)" bound with "1",
        // "2", in keySet order.
        StringBuffer sb = new StringBuffer();

        StringBuffer csb = new StringBuffer();
        StringBuffer psb = new StringBuffer();

        //待插入字段的值
        List<Object> list = new ArrayList<Object>();

        // keySet order drives the column list, the placeholders and the bound values, so all three
        // stay aligned.
        for (String key : keyValue.keySet()) {
            csb.append(key);
            csb.append(", ");

            psb.append("?");
            psb.append(", ");

            list.add(keyValue.get(key));
        }

        Object[] bindArgs = new Object[list.size()];
        list.toArray(bindArgs);

        //删除csb、psb最后一个","
        String cStr = csb.toString();
        // Trims the trailing ", " from both lists; an empty map throws here, outside the try.
        cStr = cStr.substring(0, cStr.length() - 2);
        String pStr = psb.toString();
        pStr = pStr.substring(0, pStr.length() - 2);

        sb.append("insert into ").append(tableName).append("(").append(cStr).append(")").append(" values ").append(" (").append(pStr).append(")");

        try {
            SQLiteDatabase sqlDatabase = getSQLDatabase();
            if (!(sqlDatabase instanceof SQLiteDatabase)){
                sqlDatabase.execSQL(sb.toString(), bindArgs);
            }else{
                NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString(), bindArgs);
            }
        } catch (Exception e) {
            // Constraint violations such as a duplicate primary key end up here as false.
            return false;
        }
        return true;
    }

    /**
     * 根据sql删除一条数据
     * @param tableName  需要删除的表名
     * @param whereCause 删除的条件 为空时表示删除所有数据
     * @return true为成功，false为失败
     */
    public  boolean delete(String tableName, String whereCause) {
        // Example: ("RCT_USER", "user_id='42'") builds "delete  from RCT_USER where user_id='42'";
        // whereCause is spliced in as text, with no bind arguments.
        StringBuffer sb = new StringBuffer();
        sb.append("delete ");
        sb.append(" from ");
        sb.append(tableName);

        // A null condition deletes every row of the table.
        if (whereCause != null) {
            sb.append(" where ");
            sb.append(whereCause);
        }
        try {
            SQLiteDatabase sqlDatabase = getSQLDatabase();
            if (!(sqlDatabase instanceof SQLiteDatabase)){
                sqlDatabase.execSQL(sb.toString());
            }else{
                NBSSQLiteInstrumentation.execSQL(sqlDatabase, sb.toString());
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Closes only the shared instance's handle if it is open, then drops the instance so the next
     * getRongIM_DBHelper reopens a database for the then-current user id.
     */
    public static void resetMessageDB(){
        if (rongIM_dbHelper != null && rongIM_dbHelper.database != null && rongIM_dbHelper.database.isOpen()) {
            rongIM_dbHelper.database.close();
        }
        rongIM_dbHelper = null;
    }
}
