/* Stand-in for the chat client library (io.rong.imlib, customised copy): one chat message as stored and shown. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);
        private final int value;
        MessageDirection(int value) { this.value = value; }
        public int getValue() { return value; }
        public static MessageDirection setValue(int code) {
            for (MessageDirection d : values()) if (d.value == code) return d;
            return SEND;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60), CANCELED(70);
        private final int value;
        SentStatus(int value) { this.value = value; }
        public int getValue() { return value; }
        public static SentStatus setValue(int code) {
            for (SentStatus s : values()) if (s.value == code) return s;
            return SENDING;
        }
    }

    public static class ReceivedStatus {
        private static final int READ = 1, LISTENED = 2, DOWNLOADED = 4, RETRIEVED = 8, MULTIPLE_RECEIVE = 16;
        private int flag;
        private boolean isRead, isListened, isDownload, isRetrieved, isMultipleReceive;

        public ReceivedStatus(int flag) {
            this.flag = flag;
            isRead = (flag & READ) == READ;
            isListened = (flag & LISTENED) == LISTENED;
            isDownload = (flag & DOWNLOADED) == DOWNLOADED;
            isRetrieved = (flag & RETRIEVED) == RETRIEVED;
            isMultipleReceive = (flag & MULTIPLE_RECEIVE) == MULTIPLE_RECEIVE;
        }

        public int getFlag() {
            flag = (isRead ? READ : 0) | (isListened ? LISTENED : 0) | (isDownload ? DOWNLOADED : 0)
                    | (isRetrieved ? RETRIEVED : 0) | (isMultipleReceive ? MULTIPLE_RECEIVE : 0);
            return flag;
        }

        public boolean isRead() { return isRead; }
        public void setRead() { isRead = true; }
        public boolean isListened() { return isListened; }
        public void setListened() { isListened = true; }
        public boolean isDownload() { return isDownload; }
        public void setDownload() { isDownload = true; }
        public boolean isRetrieved() { return isRetrieved; }
        public boolean isMultipleReceive() { return isMultipleReceive; }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String UId;
    private String pushLink;
    private String readOrUnreadStatus;
    private boolean serverMessage;
    private boolean uniteStyle;

    public Message() {}

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.setContent(content);
        return m;
    }

    /**
     * a message from its JSON form (as Gson writes a Message: its fields, "content" the content's fields); the
     * content is rebuilt from "objectName"
     */
    public static Message obtain(String json) {
        Message m = new Message();
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            String type = o.optString("conversationType", null);
            if (type != null) {
                try {
                    m.conversationType = Conversation.ConversationType.valueOf(type);
                } catch (IllegalArgumentException ignored) {
                    m.conversationType = null;
                }
            }
            m.targetId = o.optString("targetId", null);
            m.messageId = o.optInt("messageId");
            String dir = o.optString("messageDirection", null);
            if (dir != null) m.messageDirection = MessageDirection.valueOf(dir);
            m.senderUserId = o.optString("senderUserId", null);
            String st = o.optString("sentStatus", null);
            if (st != null) m.sentStatus = SentStatus.valueOf(st);
            m.receivedTime = o.optLong("receivedTime");
            m.sentTime = o.optLong("sentTime");
            m.objectName = o.optString("objectName", null);
            m.extra = o.optString("extra", null);
            m.UId = o.optString("UId", null);
            org.json.JSONObject content = o.optJSONObject("content");
            if (content != null && m.objectName != null) {
                m.content = io.rong.imlib.NativeClient.renderMessageContent(m.objectName, content.toString().getBytes("UTF-8"), m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    protected Message(Parcel in) {
        String t = in.readString();
        conversationType = t == null ? null : Conversation.ConversationType.valueOf(t);
        targetId = in.readString();
        messageId = in.readInt();
        int dir = in.readInt();
        messageDirection = dir == 0 ? null : MessageDirection.setValue(dir);
        senderUserId = in.readString();
        receivedStatus = new ReceivedStatus(in.readInt());
        int st = in.readInt();
        sentStatus = st == 0 ? null : SentStatus.setValue(st);
        receivedTime = in.readLong();
        sentTime = in.readLong();
        objectName = in.readString();
        content = in.readParcelable(Message.class.getClassLoader());
        extra = in.readString();
        UId = in.readString();
        pushLink = in.readString();
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection messageDirection) { this.messageDirection = messageDirection; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public MessageContent getContent() { return content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUId() { return UId; }
    public void setUId(String UId) { this.UId = UId; }
    public String getPushLink() { return pushLink; }
    public void setPushLink(String pushLink) { this.pushLink = pushLink; }
    /** read receipt state of a sent message as the server reports it */
    public String getReadOrUnreadStatus() { return readOrUnreadStatus; }
    public void setReadOrUnreadStatus(String readOrUnreadStatus) { this.readOrUnreadStatus = readOrUnreadStatus; }
    /** a message fetched from the server's history rather than the local store */
    public boolean isServerMessage() { return serverMessage; }
    public void setServerMessage(boolean serverMessage) { this.serverMessage = serverMessage; }
    /** shown inside a merged-forward (unite) message */
    public boolean isUniteStyle() { return uniteStyle; }
    public void setUniteStyle(boolean uniteStyle) { this.uniteStyle = uniteStyle; }

    /** sets the content and, from its MessageTag, the object name */
    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (tag != null) objectName = tag.value();
        }
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? 0 : messageDirection.getValue());
        dest.writeString(senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? 0 : sentStatus.getValue());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeParcelable(content, 0);
        dest.writeString(extra);
        dest.writeString(UId);
        dest.writeString(pushLink);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override public Message createFromParcel(Parcel source) { return new Message(source); }
        @Override public Message[] newArray(int size) { return new Message[size]; }
    };
}
