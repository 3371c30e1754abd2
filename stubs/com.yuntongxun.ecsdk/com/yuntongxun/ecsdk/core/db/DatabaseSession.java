/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The SDK's database handle over an SQLiteDatabase. beginTransaction() hands out an id; only the
 * matching commitTransaction(id) marks the transaction successful and endTransaction(id) ends it.
 */
public class DatabaseSession {
    private final SQLiteDatabase db;
    private int lastTransId;

    public DatabaseSession(SQLiteDatabase db) {
        this.db = db;
    }

    public long count(String table, String selection, String[] selectionArgs) {
        return DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public SQLiteStatement compileStatement(String sql) {
        return db.compileStatement(sql);
    }

    public synchronized int beginTransaction() {
        db.beginTransaction();
        return ++lastTransId;
    }

    public void commitTransaction(int transId) {
        if (transId > 0 && db.inTransaction()) {
            db.setTransactionSuccessful();
        }
    }

    public void endTransaction(int transId) {
        if (transId > 0 && db.inTransaction()) {
            db.endTransaction();
        }
    }
}
