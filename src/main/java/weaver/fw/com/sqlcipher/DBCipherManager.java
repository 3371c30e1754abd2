/*
 * Process-wide access point to the encrypted database. getInstance builds one DBCipherHelper, and
 * a static handle holds the open database that every call shares. The handle comes from
 * openOrCreateCipherDB, which opens a per-account file, or is opened lazily through the helper
 * when a write method finds it null. Statements run through execlSQL or deleteTable, and queries
 * return each row as a column-name-to-string map. resetDBCipher closes the handle and drops the
 * singleton, so the next getInstance starts over.
 */
package weaver.fw.com.sqlcipher;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

@SuppressWarnings("deprecation")
public class DBCipherManager {
    private static final String TAG = "DBCipherManager";

    private DBCipherHelper mDBCipherHelper;
    /**
     * Static, so it outlives any one instance; resetDBCipher is what closes it.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static DBCipherManager mInstance;

    public DBCipherHelper getmDBCipherHelper() {
        return mDBCipherHelper;
    }

    public  SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }

    private DBCipherManager(Context context) {
        mDBCipherHelper = new DBCipherHelper(context);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return
     */
    public static DBCipherManager getInstance(Context context) {
        // Checked twice so that only the first caller builds the helper; the contexts passed by
        // later calls are ignored.
        if (mInstance == null) {
            synchronized (DBCipherManager.class) {
                if (mInstance == null) {
                    mInstance = new DBCipherManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 按账号打开或创建加密数据库
     */
    public void openOrCreateCipherDB(Context context, String prefix) {
        // Opens '<prefix>weaver_user' in the app's database directory with the shared key,
        // replaces the shared handle with it, then creates any missing tables.
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(prefix + DBCipherHelper.DB_NAME), DBCipherHelper.DB_PWD, null);
        mDBCipherHelper.initWeaverTables(sqLiteDatabase);
    }

    /**
     * 执行SQL语句，绑定事务
     */
    public void execlSQL(String sql) {
        // The lazy open goes through the helper, which uses the unprefixed DB_NAME file and runs
        // onCreate when that file is new.
        if (sqLiteDatabase == null) {
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }

        if (!sqLiteDatabase.isOpen()) {
            return;
        }

        try {
            // The transaction commits only if setTransactionSuccessful is reached. When execSQL
            // throws, endTransaction rolls it back and the exception is rethrown after logging.
            sqLiteDatabase.beginTransaction();
            if(!((Object) sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)){
                sqLiteDatabase.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLiteDatabase, sql);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "exculSQL" + e.getMessage());
            throw e;
        } finally {
            // The shared handle stays open after every statement so that later calls can use
            // it. It is closed by resetDBCipher.
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 执行SQL语句带参数
     */
    public List<Map<String, String>> execlSQL(String sql, String[] params) {
        // Returns an empty list when the handle is closed or the query fails; errors are printed,
        // not thrown. Example: a row with id 3 and a null name becomes the map {id="3",
        // name=null}.
        List<Map<String, String>> resultList = new ArrayList<>();
        if (sqLiteDatabase == null) {
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }

        if (!sqLiteDatabase.isOpen()) return resultList;

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql.toString(), params);
            int columnCount = cursor.getColumnCount();
            Map<String, String> unit;
            while (cursor.moveToNext()) {
                unit = new HashMap<String, String>();
                for (int i = 0; i < columnCount; ++i) {
                    unit.put(cursor.getColumnName(i), cursor.getString(i));
                }
                resultList.add(unit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return resultList;
    }

    public ArrayList<Map<String, String>> queryBySql(String sql) {
        ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            // There is no lazy open here: a null handle throws inside the try and the method
            // returns an empty list, so openOrCreateCipherDB or a write method must run first.
            cursor = sqLiteDatabase.rawQuery(sql.toString(), null);
            int columnCount = cursor.getColumnCount();
            Map<String, String> unit;
            while (cursor.moveToNext()) {
                unit = new HashMap<String, String>();
                for (int i = 0; i < columnCount; ++i) {
                    unit.put(cursor.getColumnName(i), cursor.getString(i));
                }
                resultList.add(unit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return resultList;
    }

    /* 清空表数据 */
    public boolean deleteTable(String tableName) {
        if (sqLiteDatabase == null) {
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }

        // Removes all rows but keeps the table; tableName is inserted into the SQL unquoted.
        String sql = "delete from " + tableName;
        try {
            if(!((Object) sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)){
                sqLiteDatabase.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLiteDatabase, sql);
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing table, is reported only as false.
            return false;
        }
    }

    /**
     * After this, getInstance builds a new helper, and the next write call or openOrCreateCipherDB
     * opens a new handle.
     */
    public static void resetDBCipher() {
        if (mInstance != null) {
            mInstance = null;
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }
    }
}
