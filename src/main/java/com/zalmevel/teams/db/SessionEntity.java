/*
 * Maps one row of the SESSION table, keyed by a non-null string id, with fields for display,
 * unread count, flags, draft and grouping columns. toString prints a short form: title, at most
 * ten characters of the subtitle, and the unread count.
 */
package com.zalmevel.teams.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "SESSION")
public class SessionEntity {

    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "uid")
    public String uid;

    @ColumnInfo(name = "cid")
    public String cid;

    @ColumnInfo(name = "sub_title")
    public String subTitle;

    /**
     * The field is imagePath but the column is image_key; queries must use the column name.
     */
    @ColumnInfo(name = "image_key")
    public String imagePath;

    @ColumnInfo(name = "session_type")
    public int sessionType;

    @ColumnInfo(name = "update_time")
    public long updateTime;

    @ColumnInfo(name = "unread_count")
    public int unreadCount;

    @ColumnInfo(name = "top")
    public boolean top;

    @ColumnInfo(name = "disturb")
    public boolean disturb;

    @ColumnInfo(name = "group_id")
    public String groupId;

    /**
     * Entities built in code start at -1, but rows that existed when the column was added read
     * back as 0 from its default.
     */
    @ColumnInfo(name = "last_msg_read_status")
    public int lastMsgReadStatus = -1;

    //草稿
    @ColumnInfo(name = "draft")
    public String draft;

    @ColumnInfo(name = "draft_reply_target")
    public String draftReplyTarget;

    /**
     * Set together with the draft text by both draft queries in the DAO.
     */
    @ColumnInfo(name = "draft_reply_type")
    public int draftReplyType;

    @ColumnInfo(name = "remind_type")
    public int remindType;

    @ColumnInfo(name = "group_mask")
    public int groupMask;

    @ColumnInfo(name = "remind_message_id")
    public String remindMsgId;

    @ColumnInfo(name = "entity_id")
    public String entityId;

    @ColumnInfo(name = "sys_group_id")
    public long sysGroupId;

    @Override
    public String toString() {
        // The subtitle is cut to at most ten characters: 'abcdefghijkl' prints as 'abcdefghij',
        // and a null or empty one prints as nothing.
        return "\n{" +
                "title: " + title +
                ", sub_title: " + (TextUtils.isEmpty(subTitle) ? "" : subTitle.substring(0, Math.min(10, subTitle.length()))) +
                ", unreadCount: " + unreadCount +
                '}';
    }
}
