/*
 * Identifies where a conversation goes: a private chat, the helper, a group, a system group or
 * type, or another team's folder or entry. Instances come from the static factories or from a
 * Parcel; each factory sets conversationType plus only the ids its kind needs, leaving the rest
 * null or zero. equals and hashCode use the type and id fields but not name, loginUser, groupMask
 * or entityId, so targets differing only in those are equal. writeToParcel and the Parcel
 * constructor must handle fields in the same order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.module.Message;

import java.util.Arrays;

public class ChatTarget implements Parcelable {
    /**
     * 系统消息组别
     */
    private long sysGroupId;
    /**
     * 系统消息类别
     */
    private long sysType;

    private String name;
    /**
     * True only for a private target whose cid and uid both match the logged-in account; set only
     * in getSingleMsgTarget.
     */
    private boolean loginUser;
    private ConversationType conversationType;

    private String groupId;
    private int groupType;
    /**
     * 单聊时非空
     */
    private String rCid;
    /**
     * 单聊时非空
     */
    private String rUid;

    private int groupMask;
    private String entityId;

    // 只给静态方法用
    private ChatTarget() {
    }

    public static ChatTarget getSingleMsgTarget(String rCid,
                                                String rUid) {
        // Both ids must be non-empty and neither may be "0"; otherwise IllegalArgumentException is
        // thrown.
        if (TextUtils.isEmpty(rCid) || TextUtils.isEmpty(rUid)) {
            throw new IllegalArgumentException("cid or uid is null...");
        }

        if ("0".equals(rCid) || "0".equals(rUid)) {
            throw new IllegalArgumentException("cid or uid is 0...");
        }

        ChatTarget target = new ChatTarget();

        // The pair "10000"/"10000" becomes a HELPER target, the same pair that getHelperMsgTarget
        // builds and isEteamsHelper checks; loginUser stays false for it.
        if ("10000".equals(rCid) && "10000".equals(rUid)) {
            target.conversationType = ConversationType.HELPER;
        } else {
            target.conversationType = ConversationType.PRIVATE;
            // Both parts must match the stored login uid and cid; a match on only one gives false.
            target.loginUser = TextUtils.equals(
                    SharedPreferencesUtil.getLoginUid(), rUid) && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), rCid);
        }

        target.rCid = rCid;
        target.rUid = rUid;

        return target;
    }

    /**
     * 其他团队文件夹
     */
    public static ChatTarget getOtherTeamFolder() {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.OTHER_TEAM_FOLDER;
        // This fixed pair is the one isOtherTeam recognizes.
        target.rCid = "10000";
        target.rUid = "10001";
        return target;
    }

    /**
     * 其他团队消息
     */
    public static ChatTarget getOtherTeamTarget(String cid,String uid) {
        // Unlike getSingleMsgTarget there is no check here, so empty or "0" ids are kept.
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.OTHER_TEAM;
        target.rCid = cid;
        target.rUid = uid;
        return target;
    }

    public static ChatTarget getGroupMsgTarget(String groupId) {
        // A group target without an explicit type gets groupType 0.
        return getGroupMsgTarget(0, groupId);
    }

    public static ChatTarget getGroupMsgTarget(int groupType, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        }

        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.GROUP;
        target.groupType = groupType;
        target.groupId = groupId;

        return target;
    }

    public static ChatTarget getGroupMsgTarget(String groupId,
                                               int groupMask) {
        // entityId defaults to "" here, not null.
        return getGroupMsgTarget(groupId, groupMask, "");
    }

    public static ChatTarget getGroupMsgTarget(String groupId,
                                               int groupMask, String entityId) {
        if (TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("null params");
        }
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.GROUP;
        // groupType is fixed at 0; this overload is the only one that sets groupMask and entityId.
        target.groupType = 0;
        target.groupId = groupId;

        target.groupMask = groupMask;
        target.entityId = entityId;
        return target;
    }

    public static ChatTarget getHelperMsgTarget() {

        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.HELPER;
        target.rCid = "10000";
        target.rUid = "10000";

        return target;
    }

    public static ChatTarget getConsultFoldTarget() {
        // "3"/"3" passes the checks in getSingleMsgTarget and becomes a PRIVATE target, the pair
        // isCustomConsult recognizes.
        return getSingleMsgTarget("3", "3");
    }

    public static ChatTarget getSystemTarget(long sysGroupId) {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.SYSTEM;
        target.sysGroupId = sysGroupId;

        return target;
    }

    /**
     * getSystemTarget leaves sysType at 0, so a group target and a type target of the same group
     * differ under equals, e.g. (5, 0) versus (5, 2).
     */
    public static ChatTarget getSystemType(long sysGroupId, long sysType) {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.SYSTEM;
        target.sysGroupId = sysGroupId;
        target.sysType = sysType;

        return target;
    }

    public static ChatTarget getChatTargetFromMessage(Message msg) {
        // A private target wins when both to-ids are present; only without them is the group id
        // tried, and with neither the result is null.
        if (!TextUtils.isEmpty(msg.getTo_cid()) && !TextUtils.isEmpty(msg.getTo_uid())) {
            return getSingleMsgTarget(msg.getTo_cid(), msg.getTo_uid());
        } else if (!TextUtils.isEmpty(msg.getGroup_id())) {
            return getGroupMsgTarget(msg.getGroupType(), msg.getGroup_id());
        }
        return null;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public boolean isEteamsHelper() {
        return "10000".equals(getrUid()) && "10000".equals(getrCid());
    }

    public boolean isCustomConsult() {
        return "3".equals(getrCid()) && "3".equals(getrUid());
    }

    public boolean isOtherTeam() {
        return "10000".equals(getrCid()) && "10001".equals(getrUid());
    }

    public boolean isRealPrivate() {
        // Parses rCid as a long and counts values above 20000 as real private chats, e.g. "20001"
        // gives true and "10000" false. Group and system targets have a null rCid, which
        // Long.parseLong rejects with NumberFormatException.
        return 20000 < Long.parseLong(rCid);
    }

    public int getGroupType() {
        return groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }

    public long getSysType() {
        return sysType;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getrCid() {
        return rCid;
    }

    public String getrUid() {
        return rUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLoginUser() {
        return loginUser;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatTarget) {
            // name, loginUser, groupMask and entityId are left out, so two group targets with
            // different masks compare equal.
            return conversationType == ((ChatTarget) obj).conversationType
                    && TextUtils.equals(groupId, ((ChatTarget) obj).groupId)
                    && groupType == ((ChatTarget) obj).groupType
                    && TextUtils.equals(rCid, ((ChatTarget) obj).rCid)
                    && TextUtils.equals(rUid, ((ChatTarget) obj).rUid)
                    && sysGroupId == ((ChatTarget) obj).sysGroupId
                    && sysType == ((ChatTarget) obj).sysType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, taking the type by its name, so equal
        // targets give equal hashes.
        return Arrays.hashCode(new Object[]{conversationType.getName(), groupId, groupType, rCid, rUid, sysGroupId, sysType});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and anything else as its ordinal, which the Parcel
        // constructor maps back through values(). name is not written, so a restored target has a
        // null name.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.rCid);
        dest.writeString(this.rUid);
        dest.writeLong(this.sysGroupId);
        dest.writeLong(this.sysType);
        // The boolean travels as one byte, 1 or 0.
        dest.writeByte(this.loginUser ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupMask);
        dest.writeString(this.entityId);
    }

    protected ChatTarget(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a field added to one side and not the
        // other shifts every later read.
        int tmpConversationType = in.readInt();
        this.conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
        this.groupId = in.readString();
        this.groupType = in.readInt();
        this.rCid = in.readString();
        this.rUid = in.readString();
        this.sysGroupId = in.readLong();
        this.sysType = in.readLong();
        this.loginUser = in.readByte() != 0;
        this.groupMask = in.readInt();
        this.entityId = in.readString();
    }

    public static final Creator<ChatTarget> CREATOR = new Creator<ChatTarget>() {
        @Override
        public ChatTarget createFromParcel(Parcel source) {
            return new ChatTarget(source);
        }

        @Override
        public ChatTarget[] newArray(int size) {
            return new ChatTarget[size];
        }
    };
}
