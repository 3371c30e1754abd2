package com.zalmevel.teams.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes revoke_message rows.
 */
public class RevokedMsgDao_Impl implements RevokedMsgDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RevokedMessageEntity> __insertionAdapterOfRevokedMessageEntity;

  public RevokedMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRevokedMessageEntity = new EntityInsertionAdapter<RevokedMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `revoke_message`(`id`,`message_id`,`content`,`at_link_array_json`,`time`,`group_id`,`cid`,`uid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RevokedMessageEntity value) {
        stmt.bindLong(1, value.id);
        bindString(stmt, 2, value.messageId);
        bindString(stmt, 3, value.content);
        bindString(stmt, 4, value.atLinkArrayJson);
        stmt.bindLong(5, value.time);
        bindString(stmt, 6, value.groupId);
        bindString(stmt, 7, value.cid);
        bindString(stmt, 8, value.uid);
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertRevokedMsg(RevokedMessageEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRevokedMessageEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long minTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM revoke_message WHERE cid = ? AND uid = ? AND time > ? ORDER BY time", 3);
    bindQueryString(_statement, 1, cid);
    bindQueryString(_statement, 2, uid);
    _statement.bindLong(3, minTime);
    return load(_statement);
  }

  @Override
  public List<RevokedMessageEntity> loadRevokedMsgByGroupId(String groupId, long minTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM revoke_message WHERE group_id = ? AND time > ? ORDER BY time", 2);
    bindQueryString(_statement, 1, groupId);
    _statement.bindLong(2, minTime);
    return load(_statement);
  }

  @Override
  public void deleteRevokedMsgByMsgIds(List<String> msgIds) {
    StringBuilder placeholders = new StringBuilder();
    for (int i = 0; i < msgIds.size(); i++) {
      placeholders.append(i == 0 ? "?" : ",?");
    }
    final SupportSQLiteStatement _stmt = __db.compileStatement(
        "DELETE FROM revoke_message WHERE message_id in (" + placeholders + ")");
    for (int i = 0; i < msgIds.size(); i++) {
      if (msgIds.get(i) == null) {
        _stmt.bindNull(i + 1);
      } else {
        _stmt.bindString(i + 1, msgIds.get(i));
      }
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOutdatedRevokedMsgs(long minTime) {
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM revoke_message WHERE time < ?");
    _stmt.bindLong(1, minTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static void bindQueryString(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private List<RevokedMessageEntity> load(RoomSQLiteQuery statement) {
    final Cursor _cursor = __db.query(statement);
    try {
      final List<RevokedMessageEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        RevokedMessageEntity entity = new RevokedMessageEntity();
        entity.id = _cursor.getLong(_cursor.getColumnIndexOrThrow("id"));
        entity.messageId = _cursor.getString(_cursor.getColumnIndexOrThrow("message_id"));
        entity.content = _cursor.getString(_cursor.getColumnIndexOrThrow("content"));
        entity.atLinkArrayJson = _cursor.getString(_cursor.getColumnIndexOrThrow("at_link_array_json"));
        entity.time = _cursor.getLong(_cursor.getColumnIndexOrThrow("time"));
        entity.groupId = _cursor.getString(_cursor.getColumnIndexOrThrow("group_id"));
        entity.cid = _cursor.getString(_cursor.getColumnIndexOrThrow("cid"));
        entity.uid = _cursor.getString(_cursor.getColumnIndexOrThrow("uid"));
        _result.add(entity);
      }
      return _result;
    } finally {
      _cursor.close();
      statement.release();
    }
  }
}
