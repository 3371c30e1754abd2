package com.zalmevel.teams.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A message of mine I revoked, kept for a while so its text can be re-edited.
 */
@Entity(tableName = "revoke_message")
public class RevokedMessageEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "message_id")
    public String messageId;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "at_link_array_json")
    public String atLinkArrayJson;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "cid")
    public String cid;

    @ColumnInfo(name = "uid")
    public String uid;
}
