package com.zalmevel.teams.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes session rows with the queries SessionDao declares.
 */
public class SessionDao_Impl implements SessionDao {
  private static final String COLUMNS = "`id`,`session_type`,`cid`,`uid`,`group_id`,`group_mask`,`entity_id`,`sys_group_id`,`title`,`sub_title`,`image_path`,`top`,`update_time`,`unread_count`,`disturb`,`remind_msg_id`,`remind_type`,`draft`,`draft_reply_target`,`draft_reply_type`,`last_msg_read_status`";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  private final EntityDeletionOrUpdateAdapter<SessionEntity> __updateAdapterOfSessionEntity;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `session`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `session` SET `id` = ?,`session_type` = ?,`cid` = ?,`uid` = ?,`group_id` = ?,`group_mask` = ?,`entity_id` = ?,`sys_group_id` = ?,`title` = ?,`sub_title` = ?,`image_path` = ?,`top` = ?,`update_time` = ?,`unread_count` = ?,`disturb` = ?,`remind_msg_id` = ?,`remind_type` = ?,`draft` = ?,`draft_reply_target` = ?,`draft_reply_type` = ?,`last_msg_read_status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        bindEntity(stmt, value);
        bindString(stmt, 22, value.id);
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

  private static void bindEntity(SupportSQLiteStatement stmt, SessionEntity value) {
    bindString(stmt, 1, value.id);
    stmt.bindLong(2, value.sessionType);
    bindString(stmt, 3, value.cid);
    bindString(stmt, 4, value.uid);
    bindString(stmt, 5, value.groupId);
    stmt.bindLong(6, value.groupMask);
    bindString(stmt, 7, value.entityId);
    stmt.bindLong(8, value.sysGroupId);
    bindString(stmt, 9, value.title);
    bindString(stmt, 10, value.subTitle);
    bindString(stmt, 11, value.imagePath);
    stmt.bindLong(12, value.top ? 1 : 0);
    stmt.bindLong(13, value.updateTime);
    stmt.bindLong(14, value.unreadCount);
    stmt.bindLong(15, value.disturb ? 1 : 0);
    bindString(stmt, 16, value.remindMsgId);
    stmt.bindLong(17, value.remindType);
    bindString(stmt, 18, value.draft);
    bindString(stmt, 19, value.draftReplyTarget);
    stmt.bindLong(20, value.draftReplyType);
    stmt.bindLong(21, value.lastMsgReadStatus);
  }

  /** Binds each argument by its type: null, String, Long/Integer or Boolean (as 1 or 0). */
  private static void bindArgs(SupportSQLiteStatement stmt, Object... args) {
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg == null) {
        stmt.bindNull(i + 1);
      } else if (arg instanceof String) {
        stmt.bindString(i + 1, (String) arg);
      } else if (arg instanceof Boolean) {
        stmt.bindLong(i + 1, ((Boolean) arg) ? 1 : 0);
      } else {
        stmt.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
  }

  private void execute(String sql, Object... args) {
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    bindArgs(_stmt, args);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<SessionEntity> query(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg == null) {
        _statement.bindNull(i + 1);
      } else if (arg instanceof String) {
        _statement.bindString(i + 1, (String) arg);
      } else {
        _statement.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<SessionEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        SessionEntity e = new SessionEntity();
        e.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
        e.sessionType = _cursor.getInt(_cursor.getColumnIndexOrThrow("session_type"));
        e.cid = _cursor.getString(_cursor.getColumnIndexOrThrow("cid"));
        e.uid = _cursor.getString(_cursor.getColumnIndexOrThrow("uid"));
        e.groupId = _cursor.getString(_cursor.getColumnIndexOrThrow("group_id"));
        e.groupMask = _cursor.getInt(_cursor.getColumnIndexOrThrow("group_mask"));
        e.entityId = _cursor.getString(_cursor.getColumnIndexOrThrow("entity_id"));
        e.sysGroupId = _cursor.getLong(_cursor.getColumnIndexOrThrow("sys_group_id"));
        e.title = _cursor.getString(_cursor.getColumnIndexOrThrow("title"));
        e.subTitle = _cursor.getString(_cursor.getColumnIndexOrThrow("sub_title"));
        e.imagePath = _cursor.getString(_cursor.getColumnIndexOrThrow("image_path"));
        e.top = _cursor.getInt(_cursor.getColumnIndexOrThrow("top")) != 0;
        e.updateTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("update_time"));
        e.unreadCount = _cursor.getInt(_cursor.getColumnIndexOrThrow("unread_count"));
        e.disturb = _cursor.getInt(_cursor.getColumnIndexOrThrow("disturb")) != 0;
        e.remindMsgId = _cursor.getString(_cursor.getColumnIndexOrThrow("remind_msg_id"));
        e.remindType = _cursor.getInt(_cursor.getColumnIndexOrThrow("remind_type"));
        e.draft = _cursor.getString(_cursor.getColumnIndexOrThrow("draft"));
        e.draftReplyTarget = _cursor.getString(_cursor.getColumnIndexOrThrow("draft_reply_target"));
        e.draftReplyType = _cursor.getInt(_cursor.getColumnIndexOrThrow("draft_reply_type"));
        e.lastMsgReadStatus = _cursor.getInt(_cursor.getColumnIndexOrThrow("last_msg_read_status"));
        _result.add(e);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static SessionEntity first(List<SessionEntity> list) {
    return list.isEmpty() ? null : list.get(0);
  }

  /** "?,?,?" for n values. */
  private static String placeholders(int n) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      builder.append(i == 0 ? "?" : ",?");
    }
    return builder.toString();
  }

  @Override
  public List<SessionEntity> loadTopSessions() {
    return query("SELECT * from SESSION order by update_time DESC");
  }

  @Override
  public List<SessionEntity> loadSubSessions() {
    return query("SELECT * from SESSION order by update_time DESC");
  }

  @Override
  public SessionEntity loadSessionByGroupId(String groupId) {
    return first(query("SELECT * from SESSION where group_id = ? limit 1", groupId));
  }

  @Override
  public SessionEntity loadSessionByCidUid(String cid, String uid) {
    return first(query("SELECT * from SESSION where cid = ? and uid = ? limit 1", cid, uid));
  }

  @Override
  public SessionEntity loadSessionBySysGroupId(long groupId) {
    return first(query("SELECT * from SESSION where group_id = ? limit 1", groupId));
  }

  @Override
  public void insertSessions(List<SessionEntity> sessions) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSessionEntity.insert(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSessionByGroupId(String groupId) {
    execute("DELETE from SESSION where group_id = ?", groupId);
  }

  @Override
  public void deleteSessionById(String id) {
    execute("DELETE from SESSION where id = ?", id);
  }

  @Override
  public void deleteSessionByIds(List<String> ids) {
    execute("DELETE from SESSION where id in (" + placeholders(ids.size()) + ")", ids.toArray());
  }

  @Override
  public void updateSession(List<SessionEntity> sessions) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSessionEntity.handleMultiple(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUnreadCountByGroupId(int unreadCount, String groupId) {
    execute("UPDATE SESSION set unread_count = ? where group_id = ?", unreadCount, groupId);
  }

  @Override
  public void updateUnreadCountBySysGroupId(int unreadCount, long groupId) {
    execute("UPDATE SESSION set unread_count = ? where group_id = ?", unreadCount, groupId);
  }

  @Override
  public void updateDisturbInfoByGroupId(boolean disturb, String groupId) {
    execute("UPDATE SESSION set disturb = ? where group_id = ?", disturb, groupId);
  }

  @Override
  public void updateDisturbInfoBySysGroupId(boolean disturb, long groupId) {
    execute("UPDATE SESSION set disturb = ? where group_id = ?", disturb, groupId);
  }

  @Override
  public void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid) {
    execute("UPDATE SESSION set disturb = ? where cid = ? and uid = ?", disturb, cid, uid);
  }

  @Override
  public void updateUnreadCountByCidUid(int unreadCount, String cid, String uid) {
    execute("UPDATE SESSION set unread_count = ? where cid = ? and uid = ?", unreadCount, cid, uid);
  }

  @Override
  public void markSessionsRead(List<String> ids) {
    execute("UPDATE SESSION set unread_count = 0 where id in (" + placeholders(ids.size()) + ")", ids.toArray());
  }

  @Override
  public void updateDraftByCidUid(String cid, String uid, int draftReplyType, long updateTime, String draft, String draftReplyTarget) {
    execute("UPDATE SESSION set draft = ?, draft_reply_type = ?, update_time = ?, draft_reply_target = (case when ? is null then draft_reply_target else ? end) where cid = ? and uid = ?",
        draft, draftReplyType, updateTime, draftReplyTarget, draftReplyTarget, cid, uid);
  }

  @Override
  public void updateDraftByGroupId(String groupId, String draft, int draftReplyType, long updateTime, String draftReplyTarget) {
    execute("UPDATE SESSION set draft = ?, draft_reply_type = ?, update_time = ?, draft_reply_target = (case when ? is null then draft_reply_target else ? end) where group_id = ?",
        draft, draftReplyType, updateTime, draftReplyTarget, draftReplyTarget, groupId);
  }
}
