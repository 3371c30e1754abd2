/*
 * Opens a Room database, one file per logged-in user, holding the five entity tables in the
 * annotation, and brings older files up to schema version 13. A single shared instance lives in a
 * static field guarded by the lock object: getInstance builds it on first use or when it is found
 * closed, and invalidate closes and clears it so the next getInstance opens the file for whatever
 * path and uid are then stored. Each migration adds columns or tables with raw SQL, choosing per
 * statement between the handle's own execSQL and the instrumentation helper.
 */
package com.zalmevel.teams.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;

import java.io.File;

/**
 * On opening an older file Room chains the registered migrations from its stored version up to 13,
 * and since no destructive fallback is configured, a gap in that chain makes the open fail.
 * exportSchema is off, so no schema file is written at build time.
 */
@Database(entities = {SessionEntity.class, RevokedMessageEntity.class, SysTypeEntity.class, SysGroupEntity.class, MsgTemplateEntity.class}, version = 13, exportSchema = false)
public abstract class IMDatabase extends RoomDatabase {

    // Monitor held by both getInstance and invalidate, so a rebuild and a close never run at the
    // same time.
    private static final Object lock = new Object();
    // Null before first use and after invalidate; assigned only inside createInstance while lock
    // is held.
    private static IMDatabase INSTANCE;
    //-------------------------------------< 数据库版本迁移规则 >--------------------------------------

    private static final Migration
            MIGRATION_1_2 = new Migration(1, 2) {
        // Adds a nullable integer type column to IM_GROUP; existing rows read NULL.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The check picks how the statement runs: a handle that is a framework SQLiteDatabase
            // goes through NBSSQLiteInstrumentation.execSQL, anything else through its own
            // execSQL. Every migration below repeats this pattern, and both branches carry the
            // same SQL.
            boolean isSqlite = (Object) database instanceof SQLiteDatabase;
            if (!isSqlite) {
                database.execSQL("ALTER TABLE IM_GROUP ADD COLUMN type INTEGER");
            } else {
                // Casting through Object lets the compiler accept a cast between unrelated types;
                // it is reached only when the instanceof check was true, so it cannot fail here.
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE IM_GROUP ADD COLUMN type INTEGER");
            }
        }
    },
            MIGRATION_2_3 = new Migration(2, 3) {
                // Adds a nullable text i18n column to SYS_TYPE.
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    boolean isSqlite = (Object) database instanceof SQLiteDatabase;
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE SYS_TYPE ADD COLUMN i18n TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SYS_TYPE ADD COLUMN i18n TEXT");
                    }
                }
            },
            MIGRATION_3_4 = new Migration(3, 4) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    boolean isSqlite = (Object) database instanceof SQLiteDatabase;
                    if (!isSqlite) {
                        // IF NOT EXISTS lets this step pass when SYS_GROUP is already present,
                        // leaving that table untouched. ID is the non-null primary key; the other
                        // three columns are nullable.
                        database.execSQL("CREATE TABLE IF NOT EXISTS SYS_GROUP ('ID' NUMBER(20) PRIMARY KEY  NOT NULL,'AVATAR' TEXT,'I18NNAME' TEXT,'GTYPE' INT)");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS SYS_GROUP ('ID' NUMBER(20) PRIMARY KEY  NOT NULL,'AVATAR' TEXT,'I18NNAME' TEXT,'GTYPE' INT)");
                    }
                }
            },
            MIGRATION_4_5 = new Migration(4, 5) {
                // Adds nine nullable text columns to I18N_TEMPLATE, one ALTER TABLE each, since
                // SQLite adds a single column per statement.
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    // Computed once and reused for all nine statements.
                    boolean isSqlite = (Object) database instanceof SQLiteDatabase;
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN RU_RU TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN RU_RU TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN KO_KR TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN KO_KR TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN ES_ES TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN ES_ES TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN TH_TH TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN TH_TH TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN FR_FR TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN FR_FR TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN JA_JP TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN JA_JP TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN AR_AE TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN AR_AE TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN DE_DE TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN DE_DE TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE I18N_TEMPLATE ADD COLUMN PT_PT TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE I18N_TEMPLATE ADD COLUMN PT_PT TEXT");
                    }
                }
            },
            MIGRATION_5_6 = new Migration(5, 6) {
                // Adds two nullable text columns to SESSION for a draft and its reply target;
                // existing sessions read NULL for both.
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    boolean isSqlite = (Object) database instanceof SQLiteDatabase;
                    //增加草稿字段
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN draft TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN draft TEXT");
                    }
                    //增加草稿回复的消息
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN draft_reply_target TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN draft_reply_target TEXT");
                    }
                }
            },
            MIGRATION_6_7 = new Migration(6, 7) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    // Inline form of the same routing check used as isSqlite elsewhere.
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is
                        // given; DEFAULT 0 fills every existing session with 0.
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN remind_type INTEGER DEFAULT 0 NOT NULL");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN remind_type INTEGER DEFAULT 0 NOT NULL");
                    }
                }
            },
            MIGRATION_7_8 = new Migration(7, 8) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // Creates the table with an autoincrement integer id and a non-null time;
                        // IF NOT EXISTS makes the step a no-op on a file that already has it.
                        database.execSQL("CREATE TABLE IF NOT EXISTS REVOKE_MESSAGE ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'message_id' TEXT, 'content' TEXT, 'at_link_array_json' TEXT, 'time' INTEGER NOT NULL, 'group_id' TEXT, 'cid' TEXT, 'uid' TEXT)");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS REVOKE_MESSAGE ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'message_id' TEXT, 'content' TEXT, 'at_link_array_json' TEXT, 'time' INTEGER NOT NULL, 'group_id' TEXT, 'cid' TEXT, 'uid' TEXT)");
                    }
                }
            },
            MIGRATION_8_9 = new Migration(8, 9) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // Same NOT NULL DEFAULT 0 rule as remind_type: existing sessions get
                        // group_mask 0.
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN group_mask INTEGER DEFAULT 0 NOT NULL");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN group_mask INTEGER DEFAULT 0 NOT NULL");
                    }
                }
            },
            MIGRATION_9_10 = new Migration(9, 10) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // Existing sessions get draft_reply_type 0.
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN draft_reply_type INTEGER DEFAULT 0 NOT NULL");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN draft_reply_type INTEGER DEFAULT 0 NOT NULL");
                    }
                }
            },
            MIGRATION_10_11 = new Migration(10, 11) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // Nullable text, so existing rows hold NULL.
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN entity_id TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN entity_id TEXT");
                    }
                }
            },

            MIGRATION_11_12 = new Migration(11, 12) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    if (!((Object) database instanceof SQLiteDatabase)) {
                        // Rows present during this step get 0, whereas a SessionEntity built in
                        // code starts at -1 from its field initializer.
                        database.execSQL("ALTER TABLE SESSION ADD COLUMN last_msg_read_status INTEGER DEFAULT 0 NOT NULL");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SESSION ADD COLUMN last_msg_read_status INTEGER DEFAULT 0 NOT NULL");
                    }
                }
            },
            MIGRATION_12_13 = new Migration(12, 13) {
                // Adds groupName to SYS_GROUP, then name to SYS_TYPE, both nullable text; the
                // second runs only if the first did not throw.
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    boolean isSqlite = (Object) database instanceof SQLiteDatabase;
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE SYS_GROUP ADD COLUMN groupName TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SYS_GROUP ADD COLUMN groupName TEXT");
                    }
                    if (!isSqlite) {
                        database.execSQL("ALTER TABLE SYS_TYPE ADD COLUMN name TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE SYS_TYPE ADD COLUMN name TEXT");
                    }
                }
            };


    //--------------------------------------------< Dao >---------------------------------------------

    public abstract SessionDao sessionDao();

    // Room generates the implementation of this and each DAO accessor here; callers reach them
    // through getInstance.
    public abstract RevokedMsgDao revokedMsgDao();

    public abstract SysTypeDao sysTypeDao();

    public abstract SysGroupDao sysGroupDao();

    public abstract MsgTemplateDao msgTemplateDao();

    //------------------------------------------< 实例获取 >-------------------------------------------
    public static IMDatabase getInstance() {
        // Holding lock for the whole call means the reference was open when checked, and a
        // concurrent invalidate waits until this block exits.
        synchronized (lock) {
            // Rebuilds both when nothing was built yet and when the held instance reports closed,
            // so a logout followed by a login with uid 7 opens IM_7 on the next call.
            if (INSTANCE == null || !INSTANCE.isOpen()) {
                synchronized (IMDatabase.class) {
                    if (INSTANCE == null || !INSTANCE.isOpen()) {
                        createInstance();
                    }
                }
            }
            return INSTANCE;
        }
    }

    // Closes the shared handle and clears it so the next getInstance reopens with the currently
    // stored path and uid, which is how a user switch moves to another file.
    public static void invalidate() {
        // The two log lines bracket the wait for lock, so a gap between them shows how long
        // another thread held it.
        WLog.d(TalriLiaClient.TAG, "IMDatabase invalidate require lock.");
        synchronized (lock) {
            WLog.d(TalriLiaClient.TAG, "IMDatabase invalidate gotten lock.");
            if (null != INSTANCE) {
                // If close throws, the exception is only printed and the reset to null is skipped;
                // getInstance still rebuilds whenever isOpen returns false.
                try {
                    if (INSTANCE.isOpen()) {
                        INSTANCE.close();
                    }
                    INSTANCE = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Called only from getInstance with lock held, so reading the preferences and assigning
    // INSTANCE happen as one step.
    private static void createInstance() {
        // Path and uid come from stored preferences, so both must be set for the current login
        // before the first getInstance.
        String dataBasePath = SharedPreferencesUtil.getDataBasePath();
        WLog.d(TalriLiaClient.TAG, "IMDatabase createInstance path: "
                + dataBasePath + ", uid: " + SharedPreferencesUtil.getLoginUid());
        // Appends a separator only to a non-empty path lacking one: 'db' becomes 'db/', 'db/'
        // stays as is, and an empty path leaves just the file name.
        if (!TextUtils.isEmpty(dataBasePath) && !dataBasePath.endsWith(File.separator)) {
            dataBasePath = dataBasePath + File.separator;
        }
        WLog.d(TalriLiaClient.TAG, "set database path: " + dataBasePath);
        // The file name is 'IM_' plus the login uid, so path 'db' and uid 42 give 'db/IM_42'. All
        // twelve migrations are registered, and allowMainThreadQueries turns off Room's check that
        // would otherwise throw when a query runs on the main thread.
        INSTANCE = Room.databaseBuilder(TalriLiaClient.getContext(), IMDatabase.class, dataBasePath + "IM_" + SharedPreferencesUtil.getLoginUid())
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13)
                .allowMainThreadQueries()//允许主线程操作数据库
                .build();
    }
}
