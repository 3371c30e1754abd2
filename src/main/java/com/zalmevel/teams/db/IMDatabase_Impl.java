/*
 * Defines the concrete Room database behind IMDatabase. It builds the SQLite open helper whose
 * callback creates, drops and checks the schema of eight tables, registers those tables for change
 * tracking, wipes them on request and hands out DAO instances that are built on first use. Control
 * enters through createOpenHelper when Room initializes the database. RoomOpenHelper then calls
 * createAllTables on a new file, validateMigration after migrations and onOpen each time the file
 * is opened, and onOpen stores the handle and starts the invalidation tracker. Every SQL statement
 * branches on the handle's runtime type. The DAO getters all lock on this object and cache one
 * instance each in volatile fields.
 */
package com.zalmevel.teams.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class IMDatabase_Impl extends IMDatabase {
  // Each DAO field is volatile so that a getter's unlocked null check sees an instance fully built
  // by another thread. The field stays null until its getter is first called.
  private volatile MsgTemplateDao _msgTemplateDao;

  private volatile SysTypeDao _sysTypeDao;

  private volatile SessionDao _sessionDao;

  private volatile SysGroupDao _sysGroupDao;

  private volatile RevokedMsgDao _revokedMsgDao;

  // The helper returned here is what getOpenHelper later gives back, and clearAllTables takes its
  // writable handle from it. Building the helper does not touch the file yet.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 13 handed to the Delegate is the schema version. The two strings after the delegate are
    // the identity hash and legacy hash, which RoomOpenHelper compares with the row stored in
    // room_master_table. The first must stay equal to the literal that createAllTables writes, or
    // opening an existing file fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement in this file uses the same branch. A handle that is a framework
        // SQLiteDatabase is cast through Object and passed to NBSSQLiteInstrumentation.execSQL,
        // and any other handle runs the same SQL through SupportSQLiteDatabase.execSQL. Both
        // branches must carry identical text, or the schema would differ by handle type.
        if ((Object) _db instanceof SQLiteDatabase) {
          // i18n_template is keyed by a non-null TEXT key and has twelve nullable TEXT columns
          // named by locale code, 13 columns in all. validateMigration expects exactly this shape.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `i18n_template` (`key` TEXT NOT NULL, `ZH_CN` TEXT, `ZH_TW` TEXT, `EN_US` TEXT, `RU_RU` TEXT, `KO_KR` TEXT, `ES_ES` TEXT, `TH_TH` TEXT, `FR_FR` TEXT, `JA_JP` TEXT, `AR_AE` TEXT, `DE_DE` TEXT, `PT_PT` TEXT, PRIMARY KEY(`key`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `i18n_template` (`key` TEXT NOT NULL, `ZH_CN` TEXT, `ZH_TW` TEXT, `EN_US` TEXT, `RU_RU` TEXT, `KO_KR` TEXT, `ES_ES` TEXT, `TH_TH` TEXT, `FR_FR` TEXT, `JA_JP` TEXT, `AR_AE` TEXT, `DE_DE` TEXT, `PT_PT` TEXT, PRIMARY KEY(`key`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // sys_type uses an INTEGER type column as its primary key, and its other seven columns
          // are nullable TEXT.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `sys_type` (`type` INTEGER NOT NULL, `i18n` TEXT, `name` TEXT, `zh_cn` TEXT, `zh_tw` TEXT, `en_us` TEXT, `img_id` TEXT, `url` TEXT, PRIMARY KEY(`type`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `sys_type` (`type` INTEGER NOT NULL, `i18n` TEXT, `name` TEXT, `zh_cn` TEXT, `zh_tw` TEXT, `en_us` TEXT, `img_id` TEXT, `url` TEXT, PRIMARY KEY(`type`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // user is keyed by uid, the only NOT NULL column. cid, name and avatar may be null.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `user` (`cid` TEXT, `uid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, PRIMARY KEY(`uid`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`cid` TEXT, `uid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, PRIMARY KEY(`uid`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // session has 21 columns and a TEXT id as its key. Every INTEGER column here is NOT
          // NULL, and every TEXT column except id allows null. validateMigration mirrors this by
          // setting notNull true on exactly those columns.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `session` (`id` TEXT NOT NULL, `session_type` INTEGER NOT NULL, `cid` TEXT, `uid` TEXT, `group_id` TEXT, `group_mask` INTEGER NOT NULL, `entity_id` TEXT, `sys_group_id` INTEGER NOT NULL, `title` TEXT, `sub_title` TEXT, `image_path` TEXT, `top` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `remind_msg_id` TEXT, `remind_type` INTEGER NOT NULL, `draft` TEXT, `draft_reply_target` TEXT, `draft_reply_type` INTEGER NOT NULL, `last_msg_read_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `session` (`id` TEXT NOT NULL, `session_type` INTEGER NOT NULL, `cid` TEXT, `uid` TEXT, `group_id` TEXT, `group_mask` INTEGER NOT NULL, `entity_id` TEXT, `sys_group_id` INTEGER NOT NULL, `title` TEXT, `sub_title` TEXT, `image_path` TEXT, `top` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `remind_msg_id` TEXT, `remind_type` INTEGER NOT NULL, `draft` TEXT, `draft_reply_target` TEXT, `draft_reply_type` INTEGER NOT NULL, `last_msg_read_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // im_group follows the same pattern: a TEXT id key, NOT NULL integer columns for type,
          // member_count, show_member_name and disturb, and nullable text for the rest.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `im_group` (`id` TEXT NOT NULL, `group_name` TEXT, `type` INTEGER NOT NULL, `member_count` INTEGER NOT NULL, `show_member_name` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `announce` TEXT, `avatar` TEXT, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `im_group` (`id` TEXT NOT NULL, `group_name` TEXT, `type` INTEGER NOT NULL, `member_count` INTEGER NOT NULL, `show_member_name` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `announce` TEXT, `avatar` TEXT, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // group_member_relation has its own TEXT id key and stores group_id, cid and uid as
          // plain nullable columns with no foreign keys. The schema alone does not tie a row to an
          // im_group or user row.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `group_member_relation` (`id` TEXT NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT, `role` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member_relation` (`id` TEXT NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT, `role` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // sys_group uses the camelCase column names i18nName and groupName, unlike the other
          // tables. validateMigration compares names exactly, so they must stay as written in both
          // places.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `sys_group` (`id` INTEGER NOT NULL, `avatar` TEXT, `i18nName` TEXT, `groupName` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `sys_group` (`id` INTEGER NOT NULL, `avatar` TEXT, `i18nName` TEXT, `groupName` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // revoke_message gets its id from SQLite through INTEGER PRIMARY KEY AUTOINCREMENT, so
          // ids of deleted rows are not handed out again. AUTOINCREMENT also makes SQLite keep an
          // sqlite_sequence table.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `revoke_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `content` TEXT, `at_link_array_json` TEXT, `time` INTEGER NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `revoke_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `content` TEXT, `at_link_array_json` TEXT, `time` INTEGER NOT NULL, `group_id` TEXT, `cid` TEXT, `uid` TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // room_master_table is created after the entity tables. It is left out of dropAllTables,
          // clearAllTables and the invalidation tracker's list.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // INSERT OR REPLACE on the fixed id 42 keeps a single row however often this runs. The
          // hash it stores must match the identity hash given to RoomOpenHelper.
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d65544d60f27a57aea21e93c260fa7f\")");
        } else {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d65544d60f27a57aea21e93c260fa7f\")");
        }
      }

      // Drops the eight entity tables with IF EXISTS, so it also succeeds on a file where some
      // tables were never made. room_master_table is kept, and a later createAllTables overwrites
      // its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `i18n_template`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `i18n_template`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `sys_type`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `sys_type`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `user`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `user`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `session`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `session`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `im_group`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `im_group`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `group_member_relation`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `group_member_relation`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `sys_group`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `sys_group`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `revoke_message`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `revoke_message`");
        }
      }

      // Forwards the creation event to each callback registered in mCallbacks. A null list means
      // no callbacks were added, and the loop is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker starts and before any callback runs, so code
        // reached from those callbacks already sees this handle as the open database.
        mDatabase = _db;
        // Prepares change tracking on this handle for the tables listed in
        // createInvalidationTracker. It must run on every open, because each opened handle is new.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each of the eight tables, in the same order as createAllTables, this builds the
      // expected TableInfo from literals and reads the actual one from the file. The first
      // mismatch throws IllegalStateException with both descriptions, and later tables are not
      // checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each map is sized to its table's column count, which is 13 here.
        final HashMap<String, TableInfo.Column> _columnsI18nTemplate = new HashMap<String, TableInfo.Column>(13);
        // The Column arguments are name, declared type, not-null flag and primary key position.
        // Position 1 marks the single key column and 0 marks the others, so key here matches `key`
        // TEXT NOT NULL with PRIMARY KEY(`key`).
        _columnsI18nTemplate.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsI18nTemplate.put("ZH_CN", new TableInfo.Column("ZH_CN", "TEXT", false, 0));
        _columnsI18nTemplate.put("ZH_TW", new TableInfo.Column("ZH_TW", "TEXT", false, 0));
        _columnsI18nTemplate.put("EN_US", new TableInfo.Column("EN_US", "TEXT", false, 0));
        _columnsI18nTemplate.put("RU_RU", new TableInfo.Column("RU_RU", "TEXT", false, 0));
        _columnsI18nTemplate.put("KO_KR", new TableInfo.Column("KO_KR", "TEXT", false, 0));
        _columnsI18nTemplate.put("ES_ES", new TableInfo.Column("ES_ES", "TEXT", false, 0));
        _columnsI18nTemplate.put("TH_TH", new TableInfo.Column("TH_TH", "TEXT", false, 0));
        _columnsI18nTemplate.put("FR_FR", new TableInfo.Column("FR_FR", "TEXT", false, 0));
        _columnsI18nTemplate.put("JA_JP", new TableInfo.Column("JA_JP", "TEXT", false, 0));
        _columnsI18nTemplate.put("AR_AE", new TableInfo.Column("AR_AE", "TEXT", false, 0));
        _columnsI18nTemplate.put("DE_DE", new TableInfo.Column("DE_DE", "TEXT", false, 0));
        _columnsI18nTemplate.put("PT_PT", new TableInfo.Column("PT_PT", "TEXT", false, 0));
        // The empty foreign key and index sets require the live table to have none either. An
        // index added in SQL but not listed here would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysI18nTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesI18nTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoI18nTemplate = new TableInfo("i18n_template", _columnsI18nTemplate, _foreignKeysI18nTemplate, _indicesI18nTemplate);
        // TableInfo.read takes the live structure from _db. equals then compares the table name,
        // columns, foreign keys and indices against the literal description above.
        final TableInfo _existingI18nTemplate = TableInfo.read(_db, "i18n_template");
        // The message names the table and its entity class and prints Expected and Found, so a
        // failing migration shows which columns differ.
        if (! _infoI18nTemplate.equals(_existingI18nTemplate)) {
          throw new IllegalStateException("Migration didn't properly handle i18n_template(com.zalmevel.teams.db.MsgTemplateEntity).\n"
                  + " Expected:\n" + _infoI18nTemplate + "\n"
                  + " Found:\n" + _existingI18nTemplate);
        }
        // sys_type expects 8 columns, with type as key position 1 and the only NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsSysType = new HashMap<String, TableInfo.Column>(8);
        _columnsSysType.put("type", new TableInfo.Column("type", "INTEGER", true, 1));
        _columnsSysType.put("i18n", new TableInfo.Column("i18n", "TEXT", false, 0));
        _columnsSysType.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSysType.put("zh_cn", new TableInfo.Column("zh_cn", "TEXT", false, 0));
        _columnsSysType.put("zh_tw", new TableInfo.Column("zh_tw", "TEXT", false, 0));
        _columnsSysType.put("en_us", new TableInfo.Column("en_us", "TEXT", false, 0));
        _columnsSysType.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0));
        _columnsSysType.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysType = new TableInfo("sys_type", _columnsSysType, _foreignKeysSysType, _indicesSysType);
        final TableInfo _existingSysType = TableInfo.read(_db, "sys_type");
        if (! _infoSysType.equals(_existingSysType)) {
          throw new IllegalStateException("Migration didn't properly handle sys_type(com.zalmevel.teams.db.SysTypeEntity).\n"
                  + " Expected:\n" + _infoSysType + "\n"
                  + " Found:\n" + _existingSysType);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(4);
        _columnsUser.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        // uid has key position 1 even though it is the second column. The position counts within
        // the primary key, not within the table.
        _columnsUser.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.zalmevel.teams.db.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // session expects 21 entries. For example, top is INTEGER with notNull true and position
        // 0, which matches `top` INTEGER NOT NULL in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(21);
        _columnsSession.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSession.put("session_type", new TableInfo.Column("session_type", "INTEGER", true, 0));
        _columnsSession.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsSession.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsSession.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsSession.put("group_mask", new TableInfo.Column("group_mask", "INTEGER", true, 0));
        _columnsSession.put("entity_id", new TableInfo.Column("entity_id", "TEXT", false, 0));
        _columnsSession.put("sys_group_id", new TableInfo.Column("sys_group_id", "INTEGER", true, 0));
        _columnsSession.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSession.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0));
        _columnsSession.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0));
        _columnsSession.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsSession.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsSession.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        _columnsSession.put("disturb", new TableInfo.Column("disturb", "INTEGER", true, 0));
        _columnsSession.put("remind_msg_id", new TableInfo.Column("remind_msg_id", "TEXT", false, 0));
        _columnsSession.put("remind_type", new TableInfo.Column("remind_type", "INTEGER", true, 0));
        _columnsSession.put("draft", new TableInfo.Column("draft", "TEXT", false, 0));
        _columnsSession.put("draft_reply_target", new TableInfo.Column("draft_reply_target", "TEXT", false, 0));
        _columnsSession.put("draft_reply_type", new TableInfo.Column("draft_reply_type", "INTEGER", true, 0));
        _columnsSession.put("last_msg_read_status", new TableInfo.Column("last_msg_read_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(_db, "session");
        if (! _infoSession.equals(_existingSession)) {
          throw new IllegalStateException("Migration didn't properly handle session(com.zalmevel.teams.db.SessionEntity).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        // im_group expects 8 columns, with the TEXT id as key and four NOT NULL integer columns.
        final HashMap<String, TableInfo.Column> _columnsImGroup = new HashMap<String, TableInfo.Column>(8);
        _columnsImGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsImGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0));
        _columnsImGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsImGroup.put("member_count", new TableInfo.Column("member_count", "INTEGER", true, 0));
        _columnsImGroup.put("show_member_name", new TableInfo.Column("show_member_name", "INTEGER", true, 0));
        _columnsImGroup.put("disturb", new TableInfo.Column("disturb", "INTEGER", true, 0));
        _columnsImGroup.put("announce", new TableInfo.Column("announce", "TEXT", false, 0));
        _columnsImGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImGroup = new TableInfo("im_group", _columnsImGroup, _foreignKeysImGroup, _indicesImGroup);
        final TableInfo _existingImGroup = TableInfo.read(_db, "im_group");
        if (! _infoImGroup.equals(_existingImGroup)) {
          throw new IllegalStateException("Migration didn't properly handle im_group(com.zalmevel.teams.db.GroupEntity).\n"
                  + " Expected:\n" + _infoImGroup + "\n"
                  + " Found:\n" + _existingImGroup);
        }
        // group_member_relation expects 5 columns. role is its only non-key column marked NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberRelation = new HashMap<String, TableInfo.Column>(5);
        _columnsGroupMemberRelation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGroupMemberRelation.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsGroupMemberRelation.put("role", new TableInfo.Column("role", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberRelation = new TableInfo("group_member_relation", _columnsGroupMemberRelation, _foreignKeysGroupMemberRelation, _indicesGroupMemberRelation);
        final TableInfo _existingGroupMemberRelation = TableInfo.read(_db, "group_member_relation");
        if (! _infoGroupMemberRelation.equals(_existingGroupMemberRelation)) {
          throw new IllegalStateException("Migration didn't properly handle group_member_relation(com.zalmevel.teams.db.GroupMemberRelation).\n"
                  + " Expected:\n" + _infoGroupMemberRelation + "\n"
                  + " Found:\n" + _existingGroupMemberRelation);
        }
        // sys_group expects both id and type as NOT NULL INTEGER, with id as key position 1.
        final HashMap<String, TableInfo.Column> _columnsSysGroup = new HashMap<String, TableInfo.Column>(5);
        _columnsSysGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSysGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsSysGroup.put("i18nName", new TableInfo.Column("i18nName", "TEXT", false, 0));
        _columnsSysGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsSysGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysGroup = new TableInfo("sys_group", _columnsSysGroup, _foreignKeysSysGroup, _indicesSysGroup);
        final TableInfo _existingSysGroup = TableInfo.read(_db, "sys_group");
        if (! _infoSysGroup.equals(_existingSysGroup)) {
          throw new IllegalStateException("Migration didn't properly handle sys_group(com.zalmevel.teams.db.SysGroupEntity).\n"
                  + " Expected:\n" + _infoSysGroup + "\n"
                  + " Found:\n" + _existingSysGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsRevokeMessage = new HashMap<String, TableInfo.Column>(8);
        // id is described as a NOT NULL INTEGER key at position 1, which matches the INTEGER
        // PRIMARY KEY column declared in createAllTables.
        _columnsRevokeMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRevokeMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0));
        _columnsRevokeMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsRevokeMessage.put("at_link_array_json", new TableInfo.Column("at_link_array_json", "TEXT", false, 0));
        _columnsRevokeMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsRevokeMessage.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsRevokeMessage.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsRevokeMessage.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRevokeMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRevokeMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRevokeMessage = new TableInfo("revoke_message", _columnsRevokeMessage, _foreignKeysRevokeMessage, _indicesRevokeMessage);
        final TableInfo _existingRevokeMessage = TableInfo.read(_db, "revoke_message");
        if (! _infoRevokeMessage.equals(_existingRevokeMessage)) {
          throw new IllegalStateException("Migration didn't properly handle revoke_message(com.zalmevel.teams.db.RevokedMessageEntity).\n"
                  + " Expected:\n" + _infoRevokeMessage + "\n"
                  + " Found:\n" + _existingRevokeMessage);
        }
      }
    }, "8d65544d60f27a57aea21e93c260fa7f", "91ce90fac3d9111eae9b50ca96b1f518");
    // The helper configuration combines Room's context, Room's database name and the callback
    // built above. A null name gives an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from Room's configuration chooses the concrete helper. The file is opened
    // only when a readable or writable database is first requested, and that is when the callback
    // above runs.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables made in createAllTables. A table left off this list would
    // not report its changes to observers.
    return new InvalidationTracker(this, "i18n_template","sys_type","user","session","im_group","group_member_relation","sys_group","revoke_message");
  }

  // Empties all eight entity tables but keeps their structure and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread();
    // Getting the writable database can open the file for the first time, which runs table
    // creation or migration before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight DELETE statements share one transaction. setTransactionSuccessful is reached
      // only after the last one, so a failure on any table leaves all of them unchanged.
      super.beginTransaction();
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `i18n_template`");
      } else {
        _db.execSQL("DELETE FROM `i18n_template`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `sys_type`");
      } else {
        _db.execSQL("DELETE FROM `sys_type`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `user`");
      } else {
        _db.execSQL("DELETE FROM `user`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `session`");
      } else {
        _db.execSQL("DELETE FROM `session`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `im_group`");
      } else {
        _db.execSQL("DELETE FROM `im_group`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `group_member_relation`");
      } else {
        _db.execSQL("DELETE FROM `group_member_relation`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `sys_group`");
      } else {
        _db.execSQL("DELETE FROM `sys_group`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `revoke_message`");
      } else {
        _db.execSQL("DELETE FROM `revoke_message`");
      }
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a DELETE throws. The
      // checkpoint and VACUUM below also run in that case.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log content into the main file. The cursor is closed
      // at once because its rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. It is therefore skipped when a caller's outer
      // transaction is still open around this call.
      if (!_db.inTransaction()) {
        if ((Object) _db instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        } else {
          _db.execSQL("VACUUM");
        }
      }
    }
  }

  // Uses double-checked locking. The fast path returns the cached DAO without locking, and
  // otherwise the method locks on this, checks again and builds the DAO once, so concurrent first
  // calls all get the same instance.
  @Override
  public MsgTemplateDao msgTemplateDao() {
    if (_msgTemplateDao != null) {
      return _msgTemplateDao;
    } else {
      synchronized(this) {
        if(_msgTemplateDao == null) {
          _msgTemplateDao = new MsgTemplateDao_Impl(this);
        }
        return _msgTemplateDao;
      }
    }
  }

  // Same lazy pattern as msgTemplateDao. Because it shares this as the lock, first-time creation
  // here briefly waits on first-time creation in the other getters.
  @Override
  public SysTypeDao sysTypeDao() {
    if (_sysTypeDao != null) {
      return _sysTypeDao;
    } else {
      synchronized(this) {
        if(_sysTypeDao == null) {
          _sysTypeDao = new SysTypeDao_Impl(this);
        }
        return _sysTypeDao;
      }
    }
  }

  // Same double-checked pattern, caching the session DAO in _sessionDao.
  @Override
  public SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  // Same double-checked pattern, caching the system-group DAO in _sysGroupDao.
  @Override
  public SysGroupDao sysGroupDao() {
    if (_sysGroupDao != null) {
      return _sysGroupDao;
    } else {
      synchronized(this) {
        if(_sysGroupDao == null) {
          _sysGroupDao = new SysGroupDao_Impl(this);
        }
        return _sysGroupDao;
      }
    }
  }

  // Same double-checked pattern, caching the revoked-message DAO in _revokedMsgDao, which is null
  // until this first runs.
  @Override
  public RevokedMsgDao revokedMsgDao() {
    if (_revokedMsgDao != null) {
      return _revokedMsgDao;
    } else {
      synchronized(this) {
        if(_revokedMsgDao == null) {
          _revokedMsgDao = new RevokedMsgDao_Impl(this);
        }
        return _revokedMsgDao;
      }
    }
  }
}
