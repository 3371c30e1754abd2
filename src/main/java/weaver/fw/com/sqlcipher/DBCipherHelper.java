/*
 * Defines the SQLCipher-encrypted database for user and department data. initWeaverTables creates
 * three tables, WEAVER_USER, WEAVER_DEPT and WEAVER_USER_DEPT, each from a list of DBField column
 * descriptions that createTable joins into one statement. onCreate runs it on a new database, and
 * DBCipherManager runs it again after opening a per-account file, which works because each
 * statement uses 'if not exists'. onUpgrade changes nothing, so raising DB_VERSION adds no
 * columns.
 */
package weaver.fw.com.sqlcipher;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBCipherHelper extends SQLiteOpenHelper {

    /**
     * Base file name; DBCipherManager prefixes it per account when it opens a database directly.
     */
    public static final String DB_NAME = "weaver_user";
    public static final String DB_AVATAR_RULE = "avatar_rule";
    /**
     * Key passed to SQLCipher by every open in DBCipherManager; an encrypted file can only be read
     * with the key it was created with.
     */
    public static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";// 默认仅做人员、组织架构表加密
    /**
     * Only onCreate acts on this version; onUpgrade makes no schema change.
     */
    private static final int DB_VERSION = 1;


    public DBCipherHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
        // The four-argument constructor has already loaded the native libraries; they must be
        // loaded before any database is opened.
        SQLiteDatabase.loadLibs(context);
    }

    public DBCipherHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("test99990", "DBCipherHelper onCreate");
        initWeaverTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("test99990", "DBCipherHelper onUpgrade");
    }

    /**
     * Can run again on an existing database, since each table is created only if absent.
     */
    public void initWeaverTables(SQLiteDatabase db) {
        Log.e("test99990", "DBCipherHelper initWeaverTables");
        createWeaverUserTable(db);
        createWeaverDeptTable(db);
        createWeaverUserAndDeptTable(db);
    }

    /**
     * Example: fields u_id integer and u_name text produce 'create table if not exists
     * WEAVER_USER(u_id integer ,u_name text)'.
     */
    public void createTable(SQLiteDatabase db, List<DBField> fields, String tbName) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer fieldBuffer = new StringBuffer();
            for (DBField dbField : fields) {
                fieldBuffer.append(dbField.fieldName);
                fieldBuffer.append(" ");
                fieldBuffer.append(dbField.fieldValue);
                fieldBuffer.append(" ");
                fieldBuffer.append(dbField.primaryKey);
                fieldBuffer.append(",");
            }
            String fieldsTemp = fieldBuffer.toString();
            // Each non-key field ends in ' ,', so cutting two characters removes the final
            // separator. The list must not be empty: an empty buffer makes substring throw
            // StringIndexOutOfBoundsException, which the SQLException catch does not handle.
            fieldsTemp = fieldsTemp.substring(0, fieldsTemp.length() - 2);
            String createTableSql = stringBuffer.append("create table if not exists ")
                    .append(tbName)
                    .append("(")
                    .append(fieldsTemp)
                    .append(")")
                    .toString();
            // Platform SQLite handles go through the instrumentation wrapper, and any other handle
            // runs execSQL directly.
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                db.execSQL(createTableSql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createTableSql);
            }

        } catch (SQLException e) {
            // The failure is printed and swallowed, so initWeaverTables goes on to the next table.
            e.printStackTrace();
        }

    }

    private void createWeaverUserTable(SQLiteDatabase db) {
        List<DBField> dbFieldList = new ArrayList<>();
        // No column in any of the three tables is a primary key; u_id is the only integer column,
        // and all others are text.
        dbFieldList.add(new DBField("u_id", "integer", false));
        dbFieldList.add(new DBField("u_name", "text", false));
        dbFieldList.add(new DBField("u_avatar", "text", false));
        dbFieldList.add(new DBField("u_alldeptid", "text", false));
        dbFieldList.add(new DBField("u_deptid", "text", false));
        dbFieldList.add(new DBField("u_telphone", "text", false));
        dbFieldList.add(new DBField("u_subid", "text", false));
        dbFieldList.add(new DBField("u_gender", "text", false));
        dbFieldList.add(new DBField("u_managerid", "text", false));
        dbFieldList.add(new DBField("u_mobile", "text", false));
        dbFieldList.add(new DBField("u_position", "text", false));
        dbFieldList.add(new DBField("u_pyname", "text", false));
        dbFieldList.add(new DBField("u_showorder", "text", false));
        dbFieldList.add(new DBField("u_workcode", "text", false));
        dbFieldList.add(new DBField("u_extra1", "text", false));
        dbFieldList.add(new DBField("u_extra2", "text", false));
        dbFieldList.add(new DBField("u_extra3", "text", false));
        dbFieldList.add(new DBField("u_extra4", "text", false));
        dbFieldList.add(new DBField("u_extra5", "text", false));
        dbFieldList.add(new DBField("u_extra6", "text", false));

        createTable(db, dbFieldList, "WEAVER_USER");
    }

    private void createWeaverDeptTable(SQLiteDatabase db) {
        List<DBField> dbFieldList = new ArrayList<>();
        dbFieldList.add(new DBField("d_deptid", "text", false));
        dbFieldList.add(new DBField("d_dept_name", "text", false));
        dbFieldList.add(new DBField("d_showorder", "text", false));
        dbFieldList.add(new DBField("d_parentid", "text", false));
        dbFieldList.add(new DBField("d_dept_type", "text", false));
        dbFieldList.add(new DBField("d_extra1", "text", false));
        dbFieldList.add(new DBField("d_extra2", "text", false));
        dbFieldList.add(new DBField("d_extra3", "text", false));
        dbFieldList.add(new DBField("d_extra4", "text", false));
        dbFieldList.add(new DBField("d_extra5", "text", false));
        createTable(db, dbFieldList, "WEAVER_DEPT");
    }

    private void createWeaverUserAndDeptTable(SQLiteDatabase db) {
        List<DBField> dbFieldList = new ArrayList<>();
        dbFieldList.add(new DBField("ud_id", "text", false));
        dbFieldList.add(new DBField("ud_deptid", "text", false));
        dbFieldList.add(new DBField("ud_extra1", "text", false));
        dbFieldList.add(new DBField("ud_extra2", "text", false));
        dbFieldList.add(new DBField("ud_extra3", "text", false));
        dbFieldList.add(new DBField("ud_extra4", "text", false));
        dbFieldList.add(new DBField("ud_extra5", "text", false));
        dbFieldList.add(new DBField("ud_extra6", "text", false));
        createTable(db, dbFieldList, "WEAVER_USER_DEPT");
    }

    /**
     * Column description read only by createTable: fieldValue holds the SQL type, and primaryKey
     * holds either an empty string or the 'primary key' clause.
     */
    class DBField {
        String fieldName;
        String fieldValue;
        String primaryKey = "";

        public DBField(String fieldName, String fieldValue, boolean isPrimaryKey) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            if (isPrimaryKey)primaryKey = "primary key";
        }
    }
}
