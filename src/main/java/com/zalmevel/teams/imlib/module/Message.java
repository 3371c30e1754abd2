package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message as the engine stores it: ids, sender, receiver or group, time, and the body as JSON (msg) with its parsed form (msgO).
 */
public class Message implements Parcelable {
    private String cli_msgid;
    private String ser_msgid;
    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private String group_id;
    private int groupType;
    private int kind;
    private long msgtime;
    private String msg;
    private Msg msgO;
    private int cli_msg_status;
    private String next_id;
    private boolean read_status;
    private int unread_num;
    private int reminder;
    private SysMsgType msg_type;
    private int deal_status;

    public Message() {
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public String getSer_msgid() {
        return ser_msgid;
    }

    public void setSer_msgid(String ser_msgid) {
        this.ser_msgid = ser_msgid;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_cid() {
        return to_cid;
    }

    public void setTo_cid(String to_cid) {
        this.to_cid = to_cid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Msg getMsgO() {
        return msgO;
    }

    public void setMsgO(Msg msgO) {
        this.msgO = msgO;
    }

    public int getCli_msg_status() {
        return cli_msg_status;
    }

    public void setCli_msg_status(int cli_msg_status) {
        this.cli_msg_status = cli_msg_status;
    }

    public String getNext_id() {
        return next_id;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public SysMsgType getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(SysMsgType msg_type) {
        this.msg_type = msg_type;
    }

    public int getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(int deal_status) {
        this.deal_status = deal_status;
    }

    protected Message(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cli_msgid);
        dest.writeValue(ser_msgid);
        dest.writeValue(from_cid);
        dest.writeValue(from_uid);
        dest.writeValue(to_cid);
        dest.writeValue(to_uid);
        dest.writeValue(group_id);
        dest.writeValue(groupType);
        dest.writeValue(kind);
        dest.writeValue(msgtime);
        dest.writeValue(msg);
        dest.writeValue(msgO);
        dest.writeValue(cli_msg_status);
        dest.writeValue(next_id);
        dest.writeValue(read_status);
        dest.writeValue(unread_num);
        dest.writeValue(reminder);
        dest.writeValue(msg_type);
        dest.writeValue(deal_status);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        cli_msgid = (String) in.readValue(getClass().getClassLoader());
        ser_msgid = (String) in.readValue(getClass().getClassLoader());
        from_cid = (String) in.readValue(getClass().getClassLoader());
        from_uid = (String) in.readValue(getClass().getClassLoader());
        to_cid = (String) in.readValue(getClass().getClassLoader());
        to_uid = (String) in.readValue(getClass().getClassLoader());
        group_id = (String) in.readValue(getClass().getClassLoader());
        Object groupType0 = in.readValue(getClass().getClassLoader());
        groupType = groupType0 == null ? 0 : (Integer) groupType0;
        Object kind0 = in.readValue(getClass().getClassLoader());
        kind = kind0 == null ? 0 : (Integer) kind0;
        Object msgtime0 = in.readValue(getClass().getClassLoader());
        msgtime = msgtime0 == null ? 0 : (Long) msgtime0;
        msg = (String) in.readValue(getClass().getClassLoader());
        msgO = (Msg) in.readValue(getClass().getClassLoader());
        Object cli_msg_status0 = in.readValue(getClass().getClassLoader());
        cli_msg_status = cli_msg_status0 == null ? 0 : (Integer) cli_msg_status0;
        next_id = (String) in.readValue(getClass().getClassLoader());
        Object read_status0 = in.readValue(getClass().getClassLoader());
        read_status = read_status0 == null ? false : (Boolean) read_status0;
        Object unread_num0 = in.readValue(getClass().getClassLoader());
        unread_num = unread_num0 == null ? 0 : (Integer) unread_num0;
        Object reminder0 = in.readValue(getClass().getClassLoader());
        reminder = reminder0 == null ? 0 : (Integer) reminder0;
        msg_type = (SysMsgType) in.readValue(getClass().getClassLoader());
        Object deal_status0 = in.readValue(getClass().getClassLoader());
        deal_status = deal_status0 == null ? 0 : (Integer) deal_status0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
