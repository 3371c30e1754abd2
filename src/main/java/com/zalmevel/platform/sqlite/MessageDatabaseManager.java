package com.zalmevel.platform.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The chat store of the signed-in user (the tables of RongIM_DBHelper): messages (RCT_MESSAGE,
 * with the message's UId, the server packet id, in extra_column4), the ids of stored messages
 * (RCT_MESSAGE_ID), conversations (RCT_CONVERSATION, the push setting in extra_column1) and groups
 * (RCT_GROUP, the server's group record in group_settings). Groups missing here are fetched with
 * the group-members IQ.
 */
public class MessageDatabaseManager {

    private static final String MESSAGE = "RCT_MESSAGE";
    private static final String MESSAGE_ID = "RCT_MESSAGE_ID";
    private static final String CONVERSATION = "RCT_CONVERSATION";
    private static final String GROUP = "RCT_GROUP";

    private static MessageDatabaseManager instance;

    /** Gets each chat message that MessageService received (stored or not). */
    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    /** Gets a group once it stands in the store. */
    public interface CreateDiscussionCallback {
        void onComplete(Discussion discussion);

        void onFailure(int code);
    }

    public static synchronized MessageDatabaseManager getInstance() {
        if (instance == null) {
            instance = new MessageDatabaseManager();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase database = RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
        if (database == null) {
            throw new IllegalStateException("message store is closed");
        }
        return database;
    }

    private ArrayList<Map<String, String>> query(String sql, String... args) {
        return RongIM_DBHelper.getRongIM_DBHelper().queryBySql(sql, args);
    }

    private static String encode(MessageContent content) {
        if (content == null) {
            return "";
        }
        try {
            return new String(content.encode(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /* Messages. */

    /**
     * Stores the message in its conversation (categoryId: the conversation type's value), records
     * its UId and moves the conversation's last time. Returns the new message id, or 0 when nothing
     * was stored.
     */
    public int MessageOperate(Message message, String categoryId) {
        SQLiteDatabase db = db();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("target_id", message.getTargetId());
        values.put("category_id", categoryId);
        if (message.getMessageDirection() != null) {
            values.put("message_direction", message.getMessageDirection().getValue());
        }
        values.put("read_status", message.getReceivedStatus() == null ? 0 : message.getReceivedStatus().getFlag());
        values.put("receive_time", message.getReceivedTime() == 0 ? now : message.getReceivedTime());
        values.put("send_time", message.getSentTime() == 0 ? now : message.getSentTime());
        String name = message.getObjectName() != null ? message.getObjectName() : objectName(message.getContent());
        values.put("clazz_name", name);
        values.put("content", encode(message.getContent()));
        if (message.getSentStatus() != null) {
            values.put("send_status", message.getSentStatus().getValue());
        }
        values.put("sender_id", message.getSenderUserId());
        values.put("extra_content", message.getExtra());
        values.put("extra_column4", message.getUId());
        long id;
        db.beginTransactionNonExclusive();
        try {
            id = db.insert(MESSAGE, null, values);
            if (id > 0 && StringUtils.isNotEmpty(message.getUId())) {
                ContentValues idValues = new ContentValues();
                idValues.put("target_id", message.getTargetId());
                idValues.put("msg_id", message.getUId());
                if (message.getMessageDirection() != null) {
                    idValues.put("extra_column1", String.valueOf(message.getMessageDirection().getValue()));
                }
                db.insert(MESSAGE_ID, null, idValues);
            }
            ContentValues conversation = new ContentValues();
            conversation.put("last_time", now);
            int updated = db.update(CONVERSATION, conversation, "target_id = ?", new String[]{message.getTargetId()});
            if (updated == 0) {
                conversation.put("target_id", message.getTargetId());
                conversation.put("category_id", categoryId);
                conversation.put("is_top", 0);
                if (String.valueOf(Conversation.ConversationType.PRIVATE.getValue()).equals(categoryId)) {
                    conversation.put("conversation_title", ActivityUtil.getNameByRYID(message.getTargetId(), null));
                } else {
                    requestDiscussionToLocation(message.getTargetId(), null);
                }
                db.insert(CONVERSATION, null, conversation);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (id > 0) {
            message.setMessageId((int) id);
        }
        return id > 0 ? (int) id : 0;
    }

    /** Rows of RCT_MESSAGE_ID for the message UId msgId (extra and direction narrow it when given). */
    public ArrayList<Map<String, String>> getMessageIdfromMessageIdTab(String targetId, String msgId, String extra, Message.MessageDirection direction) {
        StringBuilder sql = new StringBuilder("SELECT * FROM RCT_MESSAGE_ID WHERE target_id = ? AND msg_id = ?");
        List<String> args = new ArrayList<>(Arrays.asList(targetId, msgId));
        if (direction != null) {
            sql.append(" AND extra_column1 = ?");
            args.add(String.valueOf(direction.getValue()));
        }
        return query(sql.toString(), args.toArray(new String[0]));
    }

    public void setMessageSentStatus(int messageId, int sentStatus) {
        ContentValues values = new ContentValues();
        values.put("send_status", sentStatus);
        db().update(MESSAGE, values, "id = ?", new String[]{String.valueOf(messageId)});
    }

    /** The server's send time of the message with UId messageId. */
    public void updateMessageSendTime(long sendTime, String messageId) {
        ContentValues values = new ContentValues();
        values.put("send_time", sendTime);
        db().update(MESSAGE, values, "extra_column4 = ?", new String[]{messageId});
    }

    /** Deletes the message msgId (its UId) of the conversation; true when one was deleted. */
    public boolean deleteMessageByOperationMessage(String targetId, String msgId) {
        SQLiteDatabase db = db();
        int deleted = db.delete(MESSAGE, "target_id = ? AND extra_column4 = ?", new String[]{targetId, msgId});
        db.delete(MESSAGE_ID, "target_id = ? AND msg_id = ?", new String[]{targetId, msgId});
        return deleted > 0;
    }

    public void clearMessagebyTargetid(String targetId) {
        SQLiteDatabase db = db();
        db.delete(MESSAGE, "target_id = ?", new String[]{targetId});
        db.delete(MESSAGE_ID, "target_id = ?", new String[]{targetId});
    }

    /** Drops the messages that never reached the server. */
    public void clearAllFailedMessages() {
        db().delete(MESSAGE, "send_status = ?", new String[]{String.valueOf(Message.SentStatus.FAILED.getValue())});
    }

    /**
     * Forgets the read receipts fetched during the last connection (extra_column3: fetched,
     * extra_column6: the receipt data), so they are asked for again.
     */
    public void clearMessageExtra3AndReadData() {
        ContentValues values = new ContentValues();
        values.put("extra_column3", 0);
        values.putNull("extra_column6");
        db().update(MESSAGE, values, "extra_column3 <> 0 OR extra_column6 IS NOT NULL", null);
    }

    /**
     * Marks the received messages of the conversations as read; targetIds is their ids, each
     * quoted with DatabaseUtils.sqlEscapeString and joined by commas.
     */
    public void clearSomeConversationUnreadMessageStatus(String targetIds) {
        if (StringUtils.isEmpty(targetIds)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read_status", 1);
        db().update(MESSAGE, values, "target_id IN (" + targetIds + ") AND message_direction = ?",
                new String[]{String.valueOf(Message.MessageDirection.RECEIVE.getValue())});
    }

    /** Replaces a withdrawn message (UId withdrawId) with the withdraw notice. */
    public void updateMessageForWithDraw(boolean keepNotice, MessageContent notice, String withdrawId, String targetId) {
        SQLiteDatabase db = db();
        if (keepNotice) {
            ContentValues values = new ContentValues();
            values.put("clazz_name", objectName(notice));
            values.put("content", encode(notice));
            db.update(MESSAGE, values, "target_id = ? AND extra_column4 = ?", new String[]{targetId, withdrawId});
        } else {
            db.delete(MESSAGE, "target_id = ? AND extra_column4 = ?", new String[]{targetId, withdrawId});
        }
    }

    /** Turns the message with UId messageId into a ding notice whose content is json; returns it. */
    public CommonNotifyMsg updateText2BingMessage(String json, String messageId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("content", json);
        CommonNotifyMsg notice = new CommonNotifyMsg(body.toString().getBytes("UTF-8"));
        ContentValues values = new ContentValues();
        values.put("clazz_name", objectName(notice));
        values.put("content", encode(notice));
        db().update(MESSAGE, values, "extra_column4 = ?", new String[]{messageId});
        return notice;
    }

    /** Turns the ding notice with UId messageId back into a text message with its text. */
    public void updateBing2TextMessage(String messageId, String text) throws Exception {
        JSONObject body = new JSONObject();
        body.put("content", text);
        TextMessage message = new TextMessage(body.toString().getBytes("UTF-8"));
        ContentValues values = new ContentValues();
        values.put("clazz_name", objectName(message));
        values.put("content", encode(message));
        db().update(MESSAGE, values, "extra_column4 = ?", new String[]{messageId});
    }

    /** Stores the ding notice's new state (its confirmations) in the message with UId uuid. */
    public void updateDingSureData(CommonNotifyMsg notice, String uuid) {
        ContentValues values = new ContentValues();
        values.put("content", encode(notice));
        db().update(MESSAGE, values, "extra_column4 = ?", new String[]{uuid});
    }

    /** Drops the conversations and messages of the pinned service accounts (base user ids). */
    public void deleteTopInfoMessageData(List<String> baseUserIds) {
        SQLiteDatabase db = db();
        for (String baseUserId : baseUserIds) {
            String targetId = ActivityUtil.getRYUserId(baseUserId);
            db.delete(MESSAGE, "target_id = ?", new String[]{targetId});
            db.delete(MESSAGE_ID, "target_id = ?", new String[]{targetId});
            db.delete(CONVERSATION, "target_id = ?", new String[]{targetId});
        }
    }

    /* Conversations. */

    public boolean searchConversationByTargetId(String targetId) {
        return !query("SELECT target_id FROM RCT_CONVERSATION WHERE target_id = ?", targetId).isEmpty();
    }

    /** Adds or refreshes the conversation of the message. */
    public void insertOrupdateConversationTB(Message message) {
        ContentValues values = new ContentValues();
        values.put("last_time", System.currentTimeMillis());
        SQLiteDatabase db = db();
        if (db.update(CONVERSATION, values, "target_id = ?", new String[]{message.getTargetId()}) == 0) {
            values.put("target_id", message.getTargetId());
            values.put("category_id", message.getConversationType() == null ? 1 : message.getConversationType().getValue());
            values.put("is_top", 0);
            db.insert(CONVERSATION, null, values);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        db().delete(CONVERSATION, "target_id = ?", new String[]{targetId});
    }

    /** opValue "0" unpins the conversation, any other value pins it. */
    public void setConversationTopStatus(Conversation.ConversationType type, String targetId, String opValue) {
        ContentValues values = new ContentValues();
        boolean top = !"0".equals(opValue);
        values.put("is_top", top ? 1 : 0);
        values.put("top_time", top ? System.currentTimeMillis() : 0);
        db().update(CONVERSATION, values, "target_id = ?", new String[]{targetId});
    }

    /** Asks the server for the conversation's push setting and keeps it with the conversation. */
    public void insertConversationNotifyStatus(Conversation.ConversationType type, final String targetId) {
        XmppClient.getInstance().getPushSetting(String.valueOf(type.getValue()), targetId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object content) {
                if (content instanceof JSONObject && ((JSONObject) content).has("pushValue")) {
                    ContentValues values = new ContentValues();
                    values.put("extra_column1", ((JSONObject) content).optInt("pushValue"));
                    db().update(CONVERSATION, values, "target_id = ?", new String[]{targetId});
                }
            }

            @Override
            public void onFailed(String id, Object content) {
            }
        });
    }

    /** The conversation's stored title (empty when none). */
    public String getConversationTitleLocal(String targetId) {
        ArrayList<Map<String, String>> rows = query("SELECT conversation_title FROM RCT_CONVERSATION WHERE target_id = ?", targetId);
        String title = rows.isEmpty() ? null : rows.get(0).get("conversation_title");
        return title == null ? "" : title;
    }

    /** The title of the conversation: its stored one, else its group's name. */
    public String getConversationTitle(String targetId, Conversation.ConversationType type) {
        String title = getConversationTitleLocal(targetId);
        if (StringUtils.isEmpty(title)) {
            Discussion discussion = getLocalDiscussion(targetId);
            if (discussion != null) {
                title = discussion.getName();
            }
        }
        return title;
    }

    /* Groups. */

    /** The stored group, or null. */
    public Discussion getLocalDiscussion(String groupId) {
        ArrayList<Map<String, String>> rows = query("SELECT group_id, group_name, admin_id, member_ids, group_settings FROM RCT_GROUP WHERE group_id = ?", groupId);
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, String> row = rows.get(0);
        Discussion discussion = new Discussion(groupId, row.get("admin_id"), row.get("group_name"));
        discussion.setMemberIdList(splitIds(row.get("member_ids")));
        try {
            // the group's managers and how much history new members see, from the server's record of the group
            JSONObject settings = new JSONObject(row.get("group_settings"));
            JSONArray managers = settings.optJSONArray("groupManagers");
            for (int i = 0; managers != null && i < managers.length(); i++) {
                discussion.getAdmins().add(managers.getString(i));
            }
            discussion.setSeeHistoryMsg(settings.optString("seeHistoryMsg", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discussion;
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (id.length() > 0) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    /** The group's members as user ids (without the "|udid" of their IM ids), joined by commas. */
    public String getDiscussionMember(String groupId) {
        Discussion discussion = getLocalDiscussion(groupId);
        if (discussion == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String memberId : discussion.getMemberIdList()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            int bar = memberId.indexOf('|');
            sb.append(bar < 0 ? memberId : memberId.substring(0, bar));
        }
        return sb.toString();
    }

    public List<Map<String, String>> getAdminIdByGroupId(String groupId) {
        return query("SELECT admin_id FROM RCT_GROUP WHERE group_id = ?", groupId);
    }

    /** The stored group; fetched from the server when missing or when refresh is asked for. */
    public void getDiscussion(String groupId, boolean refresh, CreateDiscussionCallback callback) {
        Discussion discussion = refresh ? null : getLocalDiscussion(groupId);
        if (discussion != null) {
            if (callback != null) {
                callback.onComplete(discussion);
            }
            return;
        }
        requestDiscussionToLocation(groupId, callback);
    }

    public void getDiscussionIfNotExist(String groupId) {
        if (getLocalDiscussion(groupId) == null) {
            requestDiscussionToLocation(groupId, null);
        }
    }

    /** Fetches the group from the server and stores it with its conversation. */
    public void requestDiscussionToLocation(final String groupId, final CreateDiscussionCallback callback) {
        XmppClient.getInstance().getGroupMembers(groupId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object content) {
                try {
                    Discussion discussion = saveDiscussion(groupId, (JSONObject) content);
                    if (callback != null) {
                        callback.onComplete(discussion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1);
                    }
                }
            }

            @Override
            public void onFailed(String id, Object content) {
                if (callback != null) {
                    callback.onFailure(-1);
                }
            }
        });
    }

    /** Stores the server's group record (as the group-members IQ answers it). */
    public Discussion saveDiscussion(String groupId, JSONObject group) throws Exception {
        Map<String, String> data = ActivityUtil.getXmppCallbackData(group);
        JSONArray members = new JSONArray(data.get("members"));
        List<String> memberIds = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            memberIds.add(members.getString(i));
        }
        String admin = StringUtils.isNotEmpty(data.get("createUser")) ? data.get("createUser") : data.get("admins");
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("group_name", data.get("groupName"));
        values.put("admin_id", admin);
        values.put("member_ids", StringUtils.join(memberIds.toArray(), ","));
        values.put("member_count", memberIds.size());
        values.put("portrait_urls", data.get("groupIconUrl"));
        values.put("group_settings", group.toString());
        values.put("create_time", System.currentTimeMillis());
        SQLiteDatabase db = db();
        db.insertWithOnConflict(GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_title", data.get("groupName"));
        if (db.update(CONVERSATION, conversation, "target_id = ?", new String[]{groupId}) == 0) {
            conversation.put("target_id", groupId);
            conversation.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
            conversation.put("is_top", 0);
            conversation.put("last_time", System.currentTimeMillis());
            db.insert(CONVERSATION, null, conversation);
        }
        // as stored: with the group's managers and settings; the chat's input reads its mute flag from the caches, and
        // the conversation list shows its title once told (the Discussion event)
        Discussion discussion = getLocalDiscussion(groupId);
        com.talrilia.imkit.RongContext.getInstance().getCacheGroupNoTalk().put(groupId, "true".equals(data.get("isDisableWords")));
        com.talrilia.imkit.RongContext.getInstance().getCacheDiscussInfo().put(groupId, discussion);
        com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
        return discussion;
    }

    /** A group this user was added to: its conversation and record are fetched. */
    public void insertConversationAndDiscussionTable(JSONObject notice, String groupId) {
        requestDiscussionToLocation(groupId, null);
    }

    public void addGroupMember(String groupId, List<String> memberIds) {
        Discussion discussion = getLocalDiscussion(groupId);
        if (discussion == null) {
            return;
        }
        List<String> members = new ArrayList<>(discussion.getMemberIdList());
        for (String memberId : memberIds) {
            if (indexOfMember(members, memberId) < 0) {
                members.add(memberId);
            }
        }
        updateMembers(groupId, members);
    }

    public void deleteGroupMember(String groupId, String memberId) {
        Discussion discussion = getLocalDiscussion(groupId);
        if (discussion == null) {
            return;
        }
        List<String> members = new ArrayList<>(discussion.getMemberIdList());
        int i;
        while ((i = indexOfMember(members, memberId)) >= 0) {
            members.remove(i);
        }
        updateMembers(groupId, members);
    }

    /** where the member (his chat id, "id|udid", as the server's record and the group notices name him) is in the list */
    private static int indexOfMember(List<String> members, String memberId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).equalsIgnoreCase(memberId)) {
                return i;
            }
        }
        return -1;
    }

    private void updateMembers(String groupId, List<String> members) {
        ContentValues values = new ContentValues();
        values.put("member_ids", StringUtils.join(members.toArray(), ","));
        values.put("member_count", members.size());
        db().update(GROUP, values, "group_id = ?", new String[]{groupId});
    }

    public void setGroupAndConversationTitle(String name, String groupId) {
        SQLiteDatabase db = db();
        ContentValues group = new ContentValues();
        group.put("group_name", name);
        db.update(GROUP, group, "group_id = ?", new String[]{groupId});
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_title", name);
        db.update(CONVERSATION, conversation, "target_id = ?", new String[]{groupId});
    }

    public void updateGroupAdminById(String groupId, String adminId) {
        ContentValues values = new ContentValues();
        values.put("admin_id", adminId);
        db().update(GROUP, values, "group_id = ?", new String[]{groupId});
    }

    /** The group's new picture (its media id on the server). */
    public void ChangeGroupIcon(String groupId, String mediaId) {
        ContentValues values = new ContentValues();
        values.put("portrait_urls", mediaId);
        db().update(GROUP, values, "group_id = ?", new String[]{groupId});
    }
}
