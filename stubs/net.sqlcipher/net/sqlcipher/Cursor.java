/* Stand-in for SQLCipher's cursor type (net.zetetic:android-database-sqlcipher): the platform's cursor of a
 * query on the platform's SQLite, which the stand-in's SQLiteDatabase hands on to. */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
