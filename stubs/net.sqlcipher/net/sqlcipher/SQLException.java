/* Stand-in for SQLCipher's SQLException (net.zetetic:android-database-sqlcipher): what the stand-in's
 * SQLiteDatabase throws for a failed statement or a wrong password. */
package net.sqlcipher;

public class SQLException extends RuntimeException {
    public SQLException(String error) {
        super(error);
    }
}
