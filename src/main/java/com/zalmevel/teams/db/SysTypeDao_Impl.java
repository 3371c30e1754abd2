/*
 * Reads and writes sys_type rows through a Room database handle. The constructor builds one
 * insertion adapter, and the batch insert runs it inside its own transaction. Both read methods
 * run a left join of sys_type onto i18n_template, matching i18n to key, and look up column indexes
 * by name. Each row becomes a SysTypeEntityWithI18n: a nested SysTypeEntity holds the eight
 * sys_type columns and the inherited fields hold the template columns. The reads query the
 * database directly with no transaction around them, and close the cursor and release the pooled
 * query in a finally block.
 */
package com.zalmevel.teams.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SysTypeDao_Impl implements SysTypeDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every batch insert; it holds the INSERT statement
   * and how one entity is bound to it.
   */
  private final EntityInsertionAdapter<SysTypeEntity> __insertionAdapterOfSysTypeEntity;

  public SysTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSysTypeEntity = new EntityInsertionAdapter<SysTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders in this column order, which the bind method must fill as positions 1
        // to 8 in the same order. OR REPLACE overwrites a row that clashes on a unique constraint
        // instead of failing.
        return "INSERT OR REPLACE INTO `sys_type`(`type`,`i18n`,`name`,`zh_cn`,`zh_tw`,`en_us`,`img_id`,`url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Only type is a primitive and is bound as a number every time; each of the seven string
      // fields is bound as SQL NULL when null, since bindString is not given null. The imgId field
      // is written to the img_id column.
      @Override
      public void bind(SupportSQLiteStatement stmt, SysTypeEntity value) {
        stmt.bindLong(1, value.type);
        if (value.i18n == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.i18n);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.zh_cn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.zh_cn);
        }
        if (value.zh_tw == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.zh_tw);
        }
        if (value.en_us == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.en_us);
        }
        if (value.imgId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.imgId);
        }
        if (value.url == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.url);
        }
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. A failing row skips setTransactionSuccessful, so
   * endTransaction rolls back the rows already written; an empty list commits an empty
   * transaction.
   */
  @Override
  public void insertSysTypes(List<SysTypeEntity> sysTypes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSysTypeEntity.insert(sysTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row whose type equals the argument, with its translation, or null when none
   * matches. If no template key equals the row's i18n, the left join still yields it, so entity is
   * set while key and every language field are null.
   */
  @Override
  public SysTypeEntityWithI18n loadSysType(long type) {
    // In SQLite, == is the same equality test as =.
    final String _sql = "select s.*, i.* from sys_type s left join i18n_template i on s.i18n == i.`key` where type = ?";
    // Borrows a pooled query sized for one argument; the finally block releases it, so it must not
    // be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Queried directly, with none of the transaction the group DAO wraps around its reads; the
    // finally block still closes the cursor and releases the statement.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved once by name before any row is read; getColumnIndexOrThrow throws if
      // a name is absent from the joined result.
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfI18n = _cursor.getColumnIndexOrThrow("i18n");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zh_cn");
      final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zh_tw");
      final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("en_us");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("img_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      // The lowercase names feed the nested entity; these uppercase names, held in variables
      // ending in 1, feed the inherited template fields.
      final int _cursorIndexOfZhCn1 = _cursor.getColumnIndexOrThrow("ZH_CN");
      final int _cursorIndexOfZhTw1 = _cursor.getColumnIndexOrThrow("ZH_TW");
      final int _cursorIndexOfEnUs1 = _cursor.getColumnIndexOrThrow("EN_US");
      final int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
      final int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
      final int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
      final int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
      final int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
      final int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
      final int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
      final int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
      final int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
      final SysTypeEntityWithI18n _result;
      // Only the first row is used, so extra joined rows from duplicate template keys are ignored.
      if(_cursor.moveToFirst()) {
        final SysTypeEntity _tmpEntity;
        // entity stays null only when all eight sys_type columns are null; a row with type 3 and
        // every string null still builds an entity holding type 3 and null strings.
        if (! (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfI18n) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfZhCn) && _cursor.isNull(_cursorIndexOfZhTw) && _cursor.isNull(_cursorIndexOfEnUs) && _cursor.isNull(_cursorIndexOfImgId) && _cursor.isNull(_cursorIndexOfUrl))) {
          _tmpEntity = new SysTypeEntity();
          _tmpEntity.type = _cursor.getLong(_cursorIndexOfType);
          _tmpEntity.i18n = _cursor.getString(_cursorIndexOfI18n);
          _tmpEntity.name = _cursor.getString(_cursorIndexOfName);
          _tmpEntity.zh_cn = _cursor.getString(_cursorIndexOfZhCn);
          _tmpEntity.zh_tw = _cursor.getString(_cursorIndexOfZhTw);
          _tmpEntity.en_us = _cursor.getString(_cursorIndexOfEnUs);
          _tmpEntity.imgId = _cursor.getString(_cursorIndexOfImgId);
          _tmpEntity.url = _cursor.getString(_cursorIndexOfUrl);
        }  else  {
          _tmpEntity = null;
        }
        _result = new SysTypeEntityWithI18n();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.zhCn = _cursor.getString(_cursorIndexOfZhCn1);
        _result.zhTw = _cursor.getString(_cursorIndexOfZhTw1);
        _result.enUs = _cursor.getString(_cursorIndexOfEnUs1);
        _result.ruRu = _cursor.getString(_cursorIndexOfRuRu);
        _result.koKr = _cursor.getString(_cursorIndexOfKoKr);
        _result.esEs = _cursor.getString(_cursorIndexOfEsEs);
        _result.thTh = _cursor.getString(_cursorIndexOfThTh);
        _result.frFr = _cursor.getString(_cursorIndexOfFrFr);
        _result.jaJp = _cursor.getString(_cursorIndexOfJaJp);
        _result.arAe = _cursor.getString(_cursorIndexOfArAe);
        _result.deDe = _cursor.getString(_cursorIndexOfDeDe);
        _result.ptPt = _cursor.getString(_cursorIndexOfPtPt);
        // Attached whether it was built or left null, so callers must check entity before reading
        // it.
        _result.entity = _tmpEntity;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one element per joined row, in the order SQLite yields them: an empty list for an
   * empty table, never null. A type whose i18n matched two template rows appears twice.
   */
  @Override
  public List<SysTypeEntityWithI18n> loadAllSysTypes() {
    final String _sql = "select s.*, i.* from sys_type s left join i18n_template i on s.i18n == i.`key` ";
    // No placeholders, so the pooled query is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfI18n = _cursor.getColumnIndexOrThrow("i18n");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("zh_cn");
      final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("zh_tw");
      final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("en_us");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("img_id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfZhCn1 = _cursor.getColumnIndexOrThrow("ZH_CN");
      final int _cursorIndexOfZhTw1 = _cursor.getColumnIndexOrThrow("ZH_TW");
      final int _cursorIndexOfEnUs1 = _cursor.getColumnIndexOrThrow("EN_US");
      final int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
      final int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
      final int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
      final int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
      final int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
      final int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
      final int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
      final int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
      final int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
      // Presized from the row count; the loop starts before the first row and adds one element per
      // successful moveToNext.
      final List<SysTypeEntityWithI18n> _result = new ArrayList<SysTypeEntityWithI18n>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SysTypeEntityWithI18n _item;
        final SysTypeEntity _tmpEntity;
        // The same all-null rule as the single lookup decides whether entity is built or left
        // null.
        if (! (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfI18n) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfZhCn) && _cursor.isNull(_cursorIndexOfZhTw) && _cursor.isNull(_cursorIndexOfEnUs) && _cursor.isNull(_cursorIndexOfImgId) && _cursor.isNull(_cursorIndexOfUrl))) {
          _tmpEntity = new SysTypeEntity();
          _tmpEntity.type = _cursor.getLong(_cursorIndexOfType);
          _tmpEntity.i18n = _cursor.getString(_cursorIndexOfI18n);
          _tmpEntity.name = _cursor.getString(_cursorIndexOfName);
          _tmpEntity.zh_cn = _cursor.getString(_cursorIndexOfZhCn);
          _tmpEntity.zh_tw = _cursor.getString(_cursorIndexOfZhTw);
          _tmpEntity.en_us = _cursor.getString(_cursorIndexOfEnUs);
          _tmpEntity.imgId = _cursor.getString(_cursorIndexOfImgId);
          _tmpEntity.url = _cursor.getString(_cursorIndexOfUrl);
        }  else  {
          _tmpEntity = null;
        }
        _item = new SysTypeEntityWithI18n();
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.zhCn = _cursor.getString(_cursorIndexOfZhCn1);
        _item.zhTw = _cursor.getString(_cursorIndexOfZhTw1);
        _item.enUs = _cursor.getString(_cursorIndexOfEnUs1);
        _item.ruRu = _cursor.getString(_cursorIndexOfRuRu);
        _item.koKr = _cursor.getString(_cursorIndexOfKoKr);
        _item.esEs = _cursor.getString(_cursorIndexOfEsEs);
        _item.thTh = _cursor.getString(_cursorIndexOfThTh);
        _item.frFr = _cursor.getString(_cursorIndexOfFrFr);
        _item.jaJp = _cursor.getString(_cursorIndexOfJaJp);
        _item.arAe = _cursor.getString(_cursorIndexOfArAe);
        _item.deDe = _cursor.getString(_cursorIndexOfDeDe);
        _item.ptPt = _cursor.getString(_cursorIndexOfPtPt);
        _item.entity = _tmpEntity;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
