package com.talrilia.imkit.model;

import java.util.List;

import org.json.JSONArray;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The events the chat kit posts on RongContext's event bus. */
public class Event {

    public static class AddMemberToDiscussionEvent {
        private String discussionId;
        private List<String> userIdList;

        public AddMemberToDiscussionEvent(String discussionId, List<String> userIdList) {
            this.discussionId = discussionId;
            this.userIdList = userIdList;
        }
        public String getDiscussionId() { return discussionId; }
        public List<String> getUserIdList() { return userIdList; }
    }

    public static class AddSpecialConversationsEvent {
        public AddSpecialConversationsEvent() {}
    }

    public static class ClearSomeConversationUnreadEvent {
        private String[] userIds;

        public ClearSomeConversationUnreadEvent(String[] userIds) {
            this.userIds = userIds;
        }
        public String[] getUserIds() { return userIds; }
    }

    public static class ConversationNotificationEvent {
        private String targetId;
        private Conversation.ConversationType conversationType;
        private Conversation.ConversationNotificationStatus status;

        public ConversationNotificationEvent(String targetId, Conversation.ConversationType conversationType, Conversation.ConversationNotificationStatus status) {
            this.targetId = targetId;
            this.conversationType = conversationType;
            this.status = status;
        }
        public String getTargetId() { return targetId; }
        public Conversation.ConversationType getConversationType() { return conversationType; }
        public Conversation.ConversationNotificationStatus getStatus() { return status; }
        public void setStatus(Conversation.ConversationNotificationStatus status) { this.status = status; }
    }

    public static class ConversationRemoveEvent {
        private Conversation.ConversationType type;
        private String targetId;

        public ConversationRemoveEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
        public Conversation.ConversationType getType() { return type; }
        public String getTargetId() { return targetId; }
    }

    public static class ConversationTopEvent {
        private Conversation.ConversationType conversationType;
        private String targetId;
        private boolean isTop;

        public ConversationTopEvent(Conversation.ConversationType conversationType, String targetId, boolean isTop) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.isTop = isTop;
        }
        public Conversation.ConversationType getConversationType() { return conversationType; }
        public String getTargetId() { return targetId; }
        public boolean isTop() { return isTop; }
        public void setTop(boolean top) { isTop = top; }
    }

    public static class ConversationUnreadEvent {
        private Conversation.ConversationType type;
        private String targetId;

        public ConversationUnreadEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
        public Conversation.ConversationType getType() { return type; }
        public String getTargetId() { return targetId; }
    }

    public static class CreateDiscussionEvent {
        private String discussionId;
        private String discussionName;
        private List<String> userIdList;

        public CreateDiscussionEvent(String discussionId, String discussionName, List<String> userIdList) {
            this.discussionId = discussionId;
            this.discussionName = discussionName;
            this.userIdList = userIdList;
        }
        public String getDiscussionId() { return discussionId; }
        public String getDiscussionName() { return discussionName; }
        public List<String> getUserIdList() { return userIdList; }
    }

    /** the local hint that the enterprise search was closed */
    public static class ESearchCloseHintEvent {
        public UIMessage uiMessage;

        public ESearchCloseHintEvent() {}
    }

    /** the enterprise search answered the text message eSearchResult.getData().getMsgId() */
    public static class ESearchEvent {
        public weaver.fw.com.bean.ESearchResult eSearchResult;
        public boolean isSendMessage = true;
        public String msg_id;
        public String targetId;

        public ESearchEvent() {}
    }

    /** a local hint message of the enterprise search for the conversation targetId */
    public static class ESearchHintEvent {
        public String targetId;
        public UIMessage uiMessage;

        public ESearchHintEvent() {}
    }

    public static class MessageDeleteEvent {
        private int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }
        public int[] getMessageIds() { return messageIds; }
    }

    public static class MessageSentStatusEvent {
        private int messageId;
        private Message.SentStatus sentStatus;

        public MessageSentStatusEvent(int messageId, Message.SentStatus sentStatus) {
            this.messageId = messageId;
            this.sentStatus = sentStatus;
        }
        public int getMessageId() { return messageId; }
        public Message.SentStatus getSentStatus() { return sentStatus; }
    }

    public static class MessagesClearEvent {
        private Conversation.ConversationType type;
        private String targetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
        public Conversation.ConversationType getType() { return type; }
        public String getTargetId() { return targetId; }
    }

    public static class MsgScrollBottomEvent {
        private String targetId;

        public MsgScrollBottomEvent(String targetId) {
            this.targetId = targetId;
        }
        public String getTargetId() { return targetId; }
    }

    public static class NotifyBidaDeleteEvent {
        private String content;
        private String messageId;
        private String sendId;

        public NotifyBidaDeleteEvent(String content, String messageId, String sendId) {
            this.content = content;
            this.messageId = messageId;
            this.sendId = sendId;
        }
        public String getContent() { return content; }
        public String getMessageId() { return messageId; }
        public String getSendId() { return sendId; }
    }

    /** members were added (type 1) or removed (type 4 …) in the discussion targetId: count of them */
    public static class NotifyDiscussionMemberSizeEvent {
        public int type;
        public int count;
        public String targetId;

        public NotifyDiscussionMemberSizeEvent(int type, int count, String targetId) {
            this.type = type;
            this.count = count;
            this.targetId = targetId;
        }
    }

    /** the quoted message of a reply (id messageId) was fetched */
    public static class NotifyReplyMessageEvent {
        public String messageId;
        public Message message;

        public NotifyReplyMessageEvent(String messageId, Message message) {
            this.messageId = messageId;
            this.message = message;
        }
        public String getKey() { return messageId; }
        public Message getMessage() { return message; }
    }

    public static class OnClearAllUnreadMessageEvent {
        private Message.MessageDirection direction;

        public OnClearAllUnreadMessageEvent(Message.MessageDirection direction) {
            this.direction = direction;
        }
        public Message.MessageDirection getDirection() { return direction; }
    }

    public static class OnMessageSendErrorEvent {
        private Message message;
        private RongIMClient.ErrorCode errorCode;

        public OnMessageSendErrorEvent(Message message, RongIMClient.ErrorCode errorCode) {
            this.message = message;
            this.errorCode = errorCode;
        }
        public Message getMessage() { return message; }
        public RongIMClient.ErrorCode getErrorCode() { return errorCode; }
    }

    public static class OnPCLoginMessageEvent {
        private String status;

        public OnPCLoginMessageEvent(String status) {
            this.status = status;
        }
        public String getStatus() { return status; }
    }

    public static class OnReceiveMessageEvent {
        private Message message;
        private int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }
        public Message getMessage() { return message; }
        public int getLeft() { return left; }
    }

    public static class OperationMessageDeleEvent {
        private String targetId;
        private String msgId;

        public OperationMessageDeleEvent(String targetId, String msgId) {
            this.targetId = targetId;
            this.msgId = msgId;
        }
        public String getTargetId() { return targetId; }
        public String getMsgId() { return msgId; }
    }

    public static class QuitDiscussionEvent {
        private String discussionId;

        public QuitDiscussionEvent(String discussionId) {
            this.discussionId = discussionId;
        }
        public String getDiscussionId() { return discussionId; }
    }

    public static class RemoveMemberFromDiscussionEvent {
        private String discussionId;
        private String userId;

        public RemoveMemberFromDiscussionEvent(String discussionId, String userId) {
            this.discussionId = discussionId;
            this.userId = userId;
        }
        public String getDiscussionId() { return discussionId; }
        public String getUserId() { return userId; }
    }

    public static class UpdateConversationUnreadCountEvent {
        private JSONArray countArray;

        public UpdateConversationUnreadCountEvent(JSONArray countArray) {
            this.countArray = countArray;
        }
        public JSONArray getCountArray() { return countArray; }
    }

    public static class ConnectEvent {
        private boolean isConnectSuccess;

        public static ConnectEvent obtain(boolean success) {
            ConnectEvent e = new ConnectEvent();
            e.isConnectSuccess = success;
            return e;
        }

        public boolean getConnectStatus() { return isConnectSuccess; }
    }

    public static class InputViewEvent {
        private boolean isVisibility;

        public static InputViewEvent obtain(boolean isVisibility) {
            InputViewEvent e = new InputViewEvent();
            e.isVisibility = isVisibility;
            return e;
        }

        public boolean isVisibility() { return isVisibility; }
    }

    /** upload or download progress of a media message */
    public static class OnReceiveMessageProgressEvent {
        private Message message;
        private int progress;

        public Message getMessage() { return message; }
        public void setMessage(Message message) { this.message = message; }
        public int getProgress() { return progress; }
        public void setProgress(int progress) { this.progress = progress; }
    }

    /** online state of users, posted sticky for the open conversation */
    public static class setUserOnlineStatusEvent {
        private final java.util.List<String> userIds;
        private final java.util.List<Integer> statusTypes;

        public setUserOnlineStatusEvent(java.util.List<String> userIds, java.util.List<Integer> statusTypes) {
            this.userIds = userIds;
            this.statusTypes = statusTypes;
        }

        public java.util.List<String> getUserIds() { return userIds; }
        public java.util.List<Integer> getStatusTypes() { return statusTypes; }
    }

    public static class MessageDeleteEvent2 {
        private final String targetId;
        private final String[] messageUIds;

        public MessageDeleteEvent2(String targetId, String[] messageUIds) {
            this.targetId = targetId;
            this.messageUIds = messageUIds;
        }

        public String getTargetId() { return targetId; }
        public String[] getMessageUIds() { return messageUIds; }
    }

    /** reload the conversation list */
    public static class freshConversationEvent {
    }

    /** the total unread count changed on the server */
    public static class refreshTotalUnreadEvent {
    }

    /** the list jumps to the next conversation with unread messages after the focused one */
    public static class navToUnreadConversationEvent {
        public String currentFocusConversationId;
    }

    public static class refreshConversationUnreadEvent {
        private final String targetId;
        private final Conversation.ConversationType type;

        public refreshConversationUnreadEvent(String targetId, Conversation.ConversationType type) {
            this.targetId = targetId;
            this.type = type;
        }

        public String getTargetId() { return targetId; }
        public Conversation.ConversationType getType() { return type; }
    }

    public static class refreshGroupIconEvent {
        private final String groupId;
        private final String mediaId;
        private final Conversation.ConversationType type;

        public refreshGroupIconEvent(String groupId, String mediaId, Conversation.ConversationType type) {
            this.groupId = groupId;
            this.mediaId = mediaId;
            this.type = type;
        }

        public String getGroupId() { return groupId; }
        public String getMediaId() { return mediaId; }
        public Conversation.ConversationType getType() { return type; }
    }

    /** a withdrawn message's "re-edit" offer ran out */
    public static class refreshWithDrawInfomationEvent {
        private final String withdrawId;

        public refreshWithDrawInfomationEvent(String withdrawId) {
            this.withdrawId = withdrawId;
        }

        public String getWithdrawId() { return withdrawId; }
    }

    /** a long-click "multi-select" on a message: the list shows check boxes with that message checked */
    public static class ShowMoreActionEvent {
        private final Message message;

        public ShowMoreActionEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() { return message; }
    }
}
