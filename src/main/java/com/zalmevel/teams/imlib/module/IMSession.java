package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One conversation in the session list: its type (1 single, 2 group, others system, helper and folders), peer or group, titles, avatar, unread count, update time and reminder.
 */
public class IMSession implements Parcelable {
    private int session_type;
    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private String group_id;
    private int group_type;
    private long group;
    private String name;
    private String title;
    private String session_title;
    private String session_subTitle;
    private String avatar;
    private String img;
    private int unread_count;
    private long update_tm;
    private String remind_msgid;
    private int remind_flag;
    private boolean subtitle_local_del;
    private int top_status;
    private int disturb;
    private String corp_name;
    private String last_msgid;
    private Message last_msg;

    public IMSession() {
    }

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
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

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSession_title() {
        return session_title;
    }

    public void setSession_title(String session_title) {
        this.session_title = session_title;
    }

    public String getSession_subTitle() {
        return session_subTitle;
    }

    public void setSession_subTitle(String session_subTitle) {
        this.session_subTitle = session_subTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public String getRemind_msgid() {
        return remind_msgid;
    }

    public void setRemind_msgid(String remind_msgid) {
        this.remind_msgid = remind_msgid;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public void setRemind_flag(int remind_flag) {
        this.remind_flag = remind_flag;
    }

    public boolean isSubtitle_local_del() {
        return subtitle_local_del;
    }

    public void setSubtitle_local_del(boolean subtitle_local_del) {
        this.subtitle_local_del = subtitle_local_del;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public String getLast_msgid() {
        return last_msgid;
    }

    public void setLast_msgid(String last_msgid) {
        this.last_msgid = last_msgid;
    }

    public Message getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(Message last_msg) {
        this.last_msg = last_msg;
    }

    protected IMSession(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(session_type);
        dest.writeValue(from_cid);
        dest.writeValue(from_uid);
        dest.writeValue(to_cid);
        dest.writeValue(to_uid);
        dest.writeValue(group_id);
        dest.writeValue(group_type);
        dest.writeValue(group);
        dest.writeValue(name);
        dest.writeValue(title);
        dest.writeValue(session_title);
        dest.writeValue(session_subTitle);
        dest.writeValue(avatar);
        dest.writeValue(img);
        dest.writeValue(unread_count);
        dest.writeValue(update_tm);
        dest.writeValue(remind_msgid);
        dest.writeValue(remind_flag);
        dest.writeValue(subtitle_local_del);
        dest.writeValue(top_status);
        dest.writeValue(disturb);
        dest.writeValue(corp_name);
        dest.writeValue(last_msgid);
        dest.writeValue(last_msg);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object session_type0 = in.readValue(getClass().getClassLoader());
        session_type = session_type0 == null ? 0 : (Integer) session_type0;
        from_cid = (String) in.readValue(getClass().getClassLoader());
        from_uid = (String) in.readValue(getClass().getClassLoader());
        to_cid = (String) in.readValue(getClass().getClassLoader());
        to_uid = (String) in.readValue(getClass().getClassLoader());
        group_id = (String) in.readValue(getClass().getClassLoader());
        Object group_type0 = in.readValue(getClass().getClassLoader());
        group_type = group_type0 == null ? 0 : (Integer) group_type0;
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        name = (String) in.readValue(getClass().getClassLoader());
        title = (String) in.readValue(getClass().getClassLoader());
        session_title = (String) in.readValue(getClass().getClassLoader());
        session_subTitle = (String) in.readValue(getClass().getClassLoader());
        avatar = (String) in.readValue(getClass().getClassLoader());
        img = (String) in.readValue(getClass().getClassLoader());
        Object unread_count0 = in.readValue(getClass().getClassLoader());
        unread_count = unread_count0 == null ? 0 : (Integer) unread_count0;
        Object update_tm0 = in.readValue(getClass().getClassLoader());
        update_tm = update_tm0 == null ? 0 : (Long) update_tm0;
        remind_msgid = (String) in.readValue(getClass().getClassLoader());
        Object remind_flag0 = in.readValue(getClass().getClassLoader());
        remind_flag = remind_flag0 == null ? 0 : (Integer) remind_flag0;
        Object subtitle_local_del0 = in.readValue(getClass().getClassLoader());
        subtitle_local_del = subtitle_local_del0 == null ? false : (Boolean) subtitle_local_del0;
        Object top_status0 = in.readValue(getClass().getClassLoader());
        top_status = top_status0 == null ? 0 : (Integer) top_status0;
        Object disturb0 = in.readValue(getClass().getClassLoader());
        disturb = disturb0 == null ? 0 : (Integer) disturb0;
        corp_name = (String) in.readValue(getClass().getClassLoader());
        last_msgid = (String) in.readValue(getClass().getClassLoader());
        last_msg = (Message) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<IMSession> CREATOR = new Creator<IMSession>() {
        @Override
        public IMSession createFromParcel(Parcel source) {
            return new IMSession(source);
        }

        @Override
        public IMSession[] newArray(int size) {
            return new IMSession[size];
        }
    };
}
