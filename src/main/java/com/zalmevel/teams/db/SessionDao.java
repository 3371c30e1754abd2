/*
 * Declares the Room queries on the SESSION table: listing sessions newest first, finding one,
 * inserting, deleting, and updating unread counts, do-not-disturb flags and drafts. Rows are
 * located either by group_id, by the cid and uid pair, or by id; an update or delete that matches
 * no row changes nothing.
 */
package com.zalmevel.teams.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionDao {

    /**
     * Both list queries return every row ordered by update_time descending, so bumping
     * update_time, as the draft updates do, moves a session to the front.
     */
    @Query("SELECT * from SESSION order by update_time DESC")
    List<SessionEntity> loadTopSessions();

    @Query("SELECT * from SESSION order by update_time DESC")
    List<SessionEntity> loadSubSessions();

    /**
     * limit 1 returns one row even if several share the group id; with no match Room returns null.
     */
    @Query("SELECT * from SESSION where group_id = :groupId limit 1")
    SessionEntity loadSessionByGroupId(String groupId);

    @Query("SELECT * from SESSION where cid = :cid and uid = :uid limit 1")
    SessionEntity loadSessionByCidUid(String cid, String uid);

    /**
     * Binds a long against group_id; SQLite applies the column's text affinity, so 123 matches a
     * stored '123'.
     */
    @Query("SELECT * from SESSION where group_id = :groupId limit 1")
    SessionEntity loadSessionBySysGroupId(long groupId);

    /**
     * Rows whose id already exists are skipped rather than replaced, so changes to existing
     * sessions go through updateSession.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertSessions(List<SessionEntity> sessions);

    @Query("DELETE from SESSION where group_id = :groupId")
    void deleteSessionByGroupId(String groupId);

    @Query("DELETE from SESSION where id = :id")
    void deleteSessionById(String id);

    /**
     * Room expands the list into one bound parameter per id.
     */
    @Query("DELETE from SESSION where id in (:ids)")
    void deleteSessionByIds(List<String> ids);

    /**
     * Matches rows by primary key id; entities whose id has no row are not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateSession(List<SessionEntity> sessions);

    @Query("UPDATE SESSION set unread_count = :unreadCount where group_id = :groupId")
    void updateUnreadCountByGroupId(int unreadCount, String groupId);

    @Query("UPDATE SESSION set unread_count = :unreadCount where group_id = :groupId")
    void updateUnreadCountBySysGroupId(int unreadCount, long groupId);

    /**
     * Room stores the boolean as 0 or 1.
     */
    @Query("UPDATE SESSION set disturb = " +
            ":disturb" +
            " where group_id = :groupId")
    void updateDisturbInfoByGroupId(boolean disturb, String groupId);

    @Query("UPDATE SESSION set disturb = " +
            ":disturb" +
            " where group_id = :groupId")
    void updateDisturbInfoBySysGroupId(boolean disturb, long groupId);

    @Query("UPDATE SESSION set disturb = " +
            ":disturb" +
            " where cid = :cid and uid = :uid")
    void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid);

    @Query("UPDATE SESSION set unread_count = :unreadCount where cid = :cid and uid = :uid")
    void updateUnreadCountByCidUid(int unreadCount, String cid, String uid);

    /**
     * Zeroes unread_count for every listed id; ids with no row are ignored.
     */
    @Query("UPDATE SESSION set unread_count = 0 where id in (:ids)")
    void markSessionsRead(List<String> ids);

    /**
     * The case expression keeps the stored draft_reply_target when the argument is null, while
     * draft, its type and update_time are always overwritten; e.g. draft 'hi' with a null target
     * replaces the text but keeps the earlier reply target, so this query cannot clear it.
     */
    @Query("UPDATE SESSION set draft = :draft, draft_reply_type = :draftReplyType, update_time = :updateTime, draft_reply_target =  (case when :draftReplyTarget is null then draft_reply_target else :draftReplyTarget end) where cid = :cid and uid = :uid")
    void updateDraftByCidUid(String cid, String uid, int draftReplyType, long updateTime, String draft, String draftReplyTarget);

    @Query("UPDATE SESSION set draft = :draft, draft_reply_type = :draftReplyType, update_time = :updateTime, draft_reply_target =  (case when :draftReplyTarget is null then draft_reply_target else :draftReplyTarget end) where group_id = :groupId")
    void updateDraftByGroupId(String groupId, String draft, int draftReplyType, long updateTime, String draftReplyTarget);
}
