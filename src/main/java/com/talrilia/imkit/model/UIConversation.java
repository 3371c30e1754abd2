package com.talrilia.imkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** A conversation as the conversation list shows it. */
public class UIConversation implements Parcelable {
    private String conversationTitle;
    private Uri portrait;
    private Spannable conversationContent;
    private MessageContent messageContent;
    private long conversationTime;
    private int unReadMessageCount;
    private boolean isTop;
    private Conversation.ConversationType conversationType;
    private Message.SentStatus sentStatus;
    private String targetId;
    private String senderId;
    private boolean isGathered;
    private boolean notificationBlockStatus;
    private String draft;
    private int latestMessageId;
    private boolean mentionedFlag;
    private boolean isChecked;
    /** picked as a forward target */
    private boolean select;
    /** the other person's cached info (private chats), filled while the row is drawn */
    public io.rong.imlib.model.UserInfo currUserInfo;
    /** "0" an ordinary group; other values name special group kinds */
    private String groupType;
    private String replayDraft;

    public UIConversation() {}

    public static UIConversation obtain(Conversation conversation, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.conversationTitle = conversation.getConversationTitle();
        ui.portrait = conversation.getPortraitUrl() == null ? null : Uri.parse(conversation.getPortraitUrl());
        ui.messageContent = conversation.getLatestMessage();
        ui.conversationTime = conversation.getSentTime();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.isTop = conversation.isTop();
        ui.conversationType = conversation.getConversationType();
        ui.sentStatus = conversation.getSentStatus();
        ui.targetId = conversation.getTargetId();
        ui.senderId = conversation.getSenderUserId();
        ui.isGathered = gathered;
        ui.notificationBlockStatus = conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        ui.draft = conversation.getDraft();
        ui.latestMessageId = conversation.getLatestMessageId();
        ui.mentionedFlag = conversation.getMentionedCount() > 0;
        // a private chat's title is the name its row provider resolves (the stored one may be the raw chat id)
        com.talrilia.imkit.RongContext rc = com.talrilia.imkit.RongContext.getInstance();
        com.talrilia.imkit.widget.provider.IContainerItemProvider.ConversationProvider provider = rc == null || ui.conversationType == null
                ? null : rc.getConversationTemplate(ui.conversationType.getName());
        String name = provider == null || ui.targetId == null || ui.conversationType != Conversation.ConversationType.PRIVATE ? null : provider.getTitle(ui.targetId);
        if (name != null && !name.equals(ui.targetId.replace("private_", ""))) ui.conversationTitle = name;
        ui.conversationContent = ui.buildConversationContent(ui);
        return ui;
    }

    public static UIConversation obtain(Message message, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.messageContent = message.getContent();
        ui.conversationTime = message.getSentTime();
        ui.conversationType = message.getConversationType();
        ui.sentStatus = message.getSentStatus();
        ui.targetId = message.getTargetId();
        ui.senderId = message.getSenderUserId();
        ui.latestMessageId = message.getMessageId();
        ui.isGathered = gathered;
        return ui;
    }

    public String getUIConversationTitle() { return conversationTitle; }
    public void setUIConversationTitle(String title) { conversationTitle = title; }
    public Uri getIconUrl() { return portrait; }
    public void setIconUrl(Uri uri) { portrait = uri; }
    public Spannable getConversationContent() { return conversationContent; }
    public void setConversationContent(SpannableStringBuilder content) { conversationContent = content; }
    public MessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MessageContent content) { messageContent = content; }
    public long getUIConversationTime() { return conversationTime; }
    public void setUIConversationTime(long time) { conversationTime = time; }
    public int getUnReadMessageCount() { return unReadMessageCount; }
    public void setUnReadMessageCount(int count) { unReadMessageCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { conversationType = type; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(Message.SentStatus status) { sentStatus = status; }
    public String getConversationTargetId() { return targetId; }
    public void setConversationTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationSenderId() { return senderId; }
    public void setConversationSenderId(String senderId) { this.senderId = senderId; }
    public boolean getConversationGatherState() { return isGathered; }
    public void setConversationGatherState(boolean gathered) { isGathered = gathered; }
    public boolean getNotificationBlockStatus() { return notificationBlockStatus; }
    public void setNotificationBlockStatus(boolean blocked) { notificationBlockStatus = blocked; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { latestMessageId = id; }
    public boolean getMentionedFlag() { return mentionedFlag; }
    public void setMentionedFlag(boolean flag) { mentionedFlag = flag; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    /** the list's text for the latest message: its provider's summary, after the sender's name in a discussion */
    @SuppressWarnings("unchecked")
    public SpannableStringBuilder buildConversationContent(UIConversation conversation) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        MessageContent content = conversation.getMessageContent();
        com.talrilia.imkit.RongContext rc = com.talrilia.imkit.RongContext.getInstance();
        if (content == null || rc == null) return sb;
        com.talrilia.imkit.widget.provider.IContainerItemProvider.MessageProvider provider = rc.getMessageTemplate(content.getClass());
        ProviderTag tag = rc.getMessageProviderTag(content.getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(content);
        if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION && tag != null && tag.showSummaryWithName()
                && conversation.getConversationSenderId() != null) {
            sb.append(weaver.fw.com.librarydemo.MessageUtils.getUserNameFromRongUserInfoCache(conversation.getConversationSenderId())).append(": ");
        }
        if (summary != null) sb.append(summary);
        return sb;
    }

    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    /** the unsent reply draft */
    public String getReplayDraft() { return replayDraft; }
    public void setReplayDraft(String replayDraft) { this.replayDraft = replayDraft; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationTitle);
        dest.writeParcelable(portrait, 0);
        dest.writeParcelable(messageContent, 0);
        dest.writeLong(conversationTime);
        dest.writeInt(unReadMessageCount);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeInt(isGathered ? 1 : 0);
        dest.writeInt(notificationBlockStatus ? 1 : 0);
        dest.writeString(draft);
        dest.writeInt(latestMessageId);
    }

    protected UIConversation(Parcel in) {
        conversationTitle = in.readString();
        portrait = in.readParcelable(Uri.class.getClassLoader());
        messageContent = in.readParcelable(UIConversation.class.getClassLoader());
        conversationTime = in.readLong();
        unReadMessageCount = in.readInt();
        isTop = in.readInt() == 1;
        String t = in.readString();
        conversationType = t == null ? null : Conversation.ConversationType.valueOf(t);
        targetId = in.readString();
        senderId = in.readString();
        isGathered = in.readInt() == 1;
        notificationBlockStatus = in.readInt() == 1;
        draft = in.readString();
        latestMessageId = in.readInt();
    }

    public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {
        @Override public UIConversation createFromParcel(Parcel source) { return new UIConversation(source); }
        @Override public UIConversation[] newArray(int size) { return new UIConversation[size]; }
    };
}
