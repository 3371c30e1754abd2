package com.zalmevel.teams.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Reads and writes i18n_template rows.
 */
public class MsgTemplateDao_Impl implements MsgTemplateDao {
  private static final String[] COLUMNS = {"ZH_CN", "ZH_TW", "EN_US", "RU_RU", "KO_KR", "ES_ES",
      "TH_TH", "FR_FR", "JA_JP", "AR_AE", "DE_DE", "PT_PT"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MsgTemplateEntity> __insertionAdapterOfMsgTemplateEntity;

  public MsgTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgTemplateEntity = new EntityInsertionAdapter<MsgTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `i18n_template`(`key`,`ZH_CN`,`ZH_TW`,`EN_US`,`RU_RU`,`KO_KR`,`ES_ES`,`TH_TH`,`FR_FR`,`JA_JP`,`AR_AE`,`DE_DE`,`PT_PT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgTemplateEntity value) {
        String[] values = {value.key, value.zhCn, value.zhTw, value.enUs, value.ruRu, value.koKr,
            value.esEs, value.thTh, value.frFr, value.jaJp, value.arAe, value.deDe, value.ptPt};
        for (int i = 0; i < values.length; i++) {
          if (values[i] == null) {
            stmt.bindNull(i + 1);
          } else {
            stmt.bindString(i + 1, values[i]);
          }
        }
      }
    };
  }

  @Override
  public void insertTemplates(List<MsgTemplateEntity> templates) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMsgTemplateEntity.insert(templates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MsgTemplateEntity loadTemplateByKey(String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM i18n_template WHERE `key` = ? LIMIT 1", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      MsgTemplateEntity entity = new MsgTemplateEntity();
      entity.key = _cursor.getString(_cursor.getColumnIndexOrThrow("key"));
      String[] v = new String[COLUMNS.length];
      for (int i = 0; i < COLUMNS.length; i++) {
        v[i] = _cursor.getString(_cursor.getColumnIndexOrThrow(COLUMNS[i]));
      }
      entity.zhCn = v[0];
      entity.zhTw = v[1];
      entity.enUs = v[2];
      entity.ruRu = v[3];
      entity.koKr = v[4];
      entity.esEs = v[5];
      entity.thTh = v[6];
      entity.frFr = v[7];
      entity.jaJp = v[8];
      entity.arAe = v[9];
      entity.deDe = v[10];
      entity.ptPt = v[11];
      return entity;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void truncateTable() {
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM i18n_template");
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
