package com.zalmevel.teams.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Revoked messages of my own, per single chat or group, newer than a given time.
 */
@Dao
public interface RevokedMsgDao {

    @Insert
    void insertRevokedMsg(RevokedMessageEntity entity);

    @Query("SELECT * FROM revoke_message WHERE cid = :cid AND uid = :uid AND time > :minTime ORDER BY time")
    List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long minTime);

    @Query("SELECT * FROM revoke_message WHERE group_id = :groupId AND time > :minTime ORDER BY time")
    List<RevokedMessageEntity> loadRevokedMsgByGroupId(String groupId, long minTime);

    @Query("DELETE FROM revoke_message WHERE message_id in (:msgIds)")
    void deleteRevokedMsgByMsgIds(List<String> msgIds);

    @Query("DELETE FROM revoke_message WHERE time < :minTime")
    void deleteOutdatedRevokedMsgs(long minTime);
}
