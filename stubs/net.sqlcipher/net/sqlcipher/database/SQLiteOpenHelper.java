/* Stand-in for SQLCipher's SQLiteOpenHelper (net.zetetic:android-database-sqlcipher): opens the named file
 * of the app's databases with the password through the stand-in's SQLiteDatabase, and creates or upgrades
 * its tables by the version kept in the file. Only the members the app calls. */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), password, null);
        int old = db.db.getVersion();
        if (old != version) {
            db.beginTransaction();
            try {
                if (old == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, old, version);
                }
                db.db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = db;
        return db;
    }
}
