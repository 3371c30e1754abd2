/*
 * Reads and writes sys_group rows through a Room database handle. The constructor builds one
 * insertion adapter that the batch insert reuses. Both read methods run the same left join of
 * sys_group onto i18n_template, matching i18nName to key. Each cursor row becomes a
 * SysGroupEntityWithI18N: the group columns go into a nested SysGroupEntity and the template
 * columns into the inherited fields. Every method opens its own transaction on the shared database
 * and ends it in a finally block, and the reads close the cursor and release the pooled query
 * before that transaction ends.
 */
package com.zalmevel.teams.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SysGroupDao_Impl implements SysGroupDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every batch insert; it holds the INSERT statement
   * and the rule for binding one entity to it.
   */
  private final EntityInsertionAdapter<SysGroupEntity> __insertionAdapterOfSysGroupEntity;

  public SysGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSysGroupEntity = new EntityInsertionAdapter<SysGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique constraint replaces
        // it instead of raising an error, so inserting the same groups again overwrites them.
        return "INSERT OR REPLACE INTO `sys_group`(`id`,`avatar`,`i18nName`,`groupName`,`type`) VALUES (?,?,?,?,?)";
      }

      // Fills the five placeholders in the column order of the query: id, avatar, i18nName,
      // groupName, type. Null strings are bound with bindNull, since bindString is not given null;
      // id and type are primitives and are bound as numbers every time.
      @Override
      public void bind(SupportSQLiteStatement stmt, SysGroupEntity value) {
        stmt.bindLong(1, value.id);
        if (value.avatar == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.avatar);
        }
        if (value.i18nName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.i18nName);
        }
        if (value.groupName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupName);
        }
        stmt.bindLong(5, value.type);
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any row fails, the exception skips
   * setTransactionSuccessful, so endTransaction rolls back the rows already written; an empty list
   * commits an empty transaction.
   */
  @Override
  public void insertSysGroups(List<SysGroupEntity> groups) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSysGroupEntity.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one group by id together with its translation row, or returns null when no sys_group
   * row has that id. When the group exists but no template key equals its i18nName, the left join
   * still yields the row: the result is non-null, groupEntity is set, and key and every language
   * field are null.
   */
  @Override
  public SysGroupEntityWithI18N loadSysGroupById(long groupID) {
    final String _sql = "select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key` where g.id = ?";
    // Borrows a pooled query sized for one bound argument; the inner finally releases it, and it
    // must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupID);
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Column indexes are resolved by name once, before any row is read; a missing name throws
        // here, and the transaction then ends without being marked successful.
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfI18nName = _cursor.getColumnIndexOrThrow("i18nName");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
        final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
        final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("ZH_CN");
        final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("ZH_TW");
        final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("EN_US");
        final int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
        final int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
        final int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
        final int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
        final int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
        final int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
        final int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
        final int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
        final int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
        final SysGroupEntityWithI18N _result;
        // Only the first row is read, so if several template rows shared one key the extra joined
        // rows are ignored.
        if(_cursor.moveToFirst()) {
          final SysGroupEntity _tmpGroupEntity;
          // The nested group is left null only when all five group columns are null; a row with id
          // 7 and a null avatar still builds an entity whose avatar is null.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfType))) {
            _tmpGroupEntity = new SysGroupEntity();
            _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
            _tmpGroupEntity.groupName = _cursor.getString(_cursorIndexOfGroupName);
            _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
          }  else  {
            _tmpGroupEntity = null;
          }
          _result = new SysGroupEntityWithI18N();
          _result.key = _cursor.getString(_cursorIndexOfKey);
          _result.zhCn = _cursor.getString(_cursorIndexOfZhCn);
          _result.zhTw = _cursor.getString(_cursorIndexOfZhTw);
          _result.enUs = _cursor.getString(_cursorIndexOfEnUs);
          _result.ruRu = _cursor.getString(_cursorIndexOfRuRu);
          _result.koKr = _cursor.getString(_cursorIndexOfKoKr);
          _result.esEs = _cursor.getString(_cursorIndexOfEsEs);
          _result.thTh = _cursor.getString(_cursorIndexOfThTh);
          _result.frFr = _cursor.getString(_cursorIndexOfFrFr);
          _result.jaJp = _cursor.getString(_cursorIndexOfJaJp);
          _result.arAe = _cursor.getString(_cursorIndexOfArAe);
          _result.deDe = _cursor.getString(_cursorIndexOfDeDe);
          _result.ptPt = _cursor.getString(_cursorIndexOfPtPt);
          _result.groupEntity = _tmpGroupEntity;
        } else {
          _result = null;
        }
        // Marked successful before returning so the outer endTransaction commits; the inner
        // finally closes the cursor and releases the query before that happens.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every group joined to its translation row, one element per joined row, in the order
   * SQLite yields them. An empty table gives an empty list, never null, and a group whose i18nName
   * matched two template rows would appear twice.
   */
  @Override
  public List<SysGroupEntityWithI18N> loadAllSysGroup() {
    final String _sql = "select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfI18nName = _cursor.getColumnIndexOrThrow("i18nName");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
        final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
        final int _cursorIndexOfZhCn = _cursor.getColumnIndexOrThrow("ZH_CN");
        final int _cursorIndexOfZhTw = _cursor.getColumnIndexOrThrow("ZH_TW");
        final int _cursorIndexOfEnUs = _cursor.getColumnIndexOrThrow("EN_US");
        final int _cursorIndexOfRuRu = _cursor.getColumnIndexOrThrow("RU_RU");
        final int _cursorIndexOfKoKr = _cursor.getColumnIndexOrThrow("KO_KR");
        final int _cursorIndexOfEsEs = _cursor.getColumnIndexOrThrow("ES_ES");
        final int _cursorIndexOfThTh = _cursor.getColumnIndexOrThrow("TH_TH");
        final int _cursorIndexOfFrFr = _cursor.getColumnIndexOrThrow("FR_FR");
        final int _cursorIndexOfJaJp = _cursor.getColumnIndexOrThrow("JA_JP");
        final int _cursorIndexOfArAe = _cursor.getColumnIndexOrThrow("AR_AE");
        final int _cursorIndexOfDeDe = _cursor.getColumnIndexOrThrow("DE_DE");
        final int _cursorIndexOfPtPt = _cursor.getColumnIndexOrThrow("PT_PT");
        // Presized from the row count; the loop starts before the first row and adds one element
        // per successful moveToNext.
        final List<SysGroupEntityWithI18N> _result = new ArrayList<SysGroupEntityWithI18N>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SysGroupEntityWithI18N _item;
          final SysGroupEntity _tmpGroupEntity;
          // The same all-null rule as the single lookup decides whether groupEntity is built or
          // left null.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfType))) {
            _tmpGroupEntity = new SysGroupEntity();
            _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
            _tmpGroupEntity.groupName = _cursor.getString(_cursorIndexOfGroupName);
            _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
          }  else  {
            _tmpGroupEntity = null;
          }
          _item = new SysGroupEntityWithI18N();
          _item.key = _cursor.getString(_cursorIndexOfKey);
          _item.zhCn = _cursor.getString(_cursorIndexOfZhCn);
          _item.zhTw = _cursor.getString(_cursorIndexOfZhTw);
          _item.enUs = _cursor.getString(_cursorIndexOfEnUs);
          _item.ruRu = _cursor.getString(_cursorIndexOfRuRu);
          _item.koKr = _cursor.getString(_cursorIndexOfKoKr);
          _item.esEs = _cursor.getString(_cursorIndexOfEsEs);
          _item.thTh = _cursor.getString(_cursorIndexOfThTh);
          _item.frFr = _cursor.getString(_cursorIndexOfFrFr);
          _item.jaJp = _cursor.getString(_cursorIndexOfJaJp);
          _item.arAe = _cursor.getString(_cursorIndexOfArAe);
          _item.deDe = _cursor.getString(_cursorIndexOfDeDe);
          _item.ptPt = _cursor.getString(_cursorIndexOfPtPt);
          _item.groupEntity = _tmpGroupEntity;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
