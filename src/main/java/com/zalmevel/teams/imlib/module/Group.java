package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A chat group: id and type (0 ordinary, 1 cross-company), name, avatar, notice, owner, member count and settings.
 */
public class Group implements Parcelable {
    private String group_id;
    private int type;
    private String name;
    private String avatar;
    private String announce;
    private String host_cid;
    private String host_uid;
    private int user_num;
    private int msg_setting;
    private int ret;
    private String module;
    private String task_id;
    private String group_task_id;
    private long create_time;
    private int group_mask;
    private int mask;

    public Group() {
    }

    public Group(String group_id) {
        this.group_id = group_id;
    }

    public Group(String group_id, int type) {
        this.group_id = group_id;
        this.type = type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getHost_cid() {
        return host_cid;
    }

    public void setHost_cid(String host_cid) {
        this.host_cid = host_cid;
    }

    public String getHost_uid() {
        return host_uid;
    }

    public void setHost_uid(String host_uid) {
        this.host_uid = host_uid;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getGroup_task_id() {
        return group_task_id;
    }

    public void setGroup_task_id(String group_task_id) {
        this.group_task_id = group_task_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getGroup_mask() {
        return group_mask;
    }

    public void setGroup_mask(int group_mask) {
        this.group_mask = group_mask;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && TextUtils.equals(group_id, ((Group) o).group_id);
    }

    @Override
    public int hashCode() {
        return group_id == null ? 0 : group_id.hashCode();
    }

    protected Group(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group_id);
        dest.writeValue(type);
        dest.writeValue(name);
        dest.writeValue(avatar);
        dest.writeValue(announce);
        dest.writeValue(host_cid);
        dest.writeValue(host_uid);
        dest.writeValue(user_num);
        dest.writeValue(msg_setting);
        dest.writeValue(ret);
        dest.writeValue(module);
        dest.writeValue(task_id);
        dest.writeValue(group_task_id);
        dest.writeValue(create_time);
        dest.writeValue(group_mask);
        dest.writeValue(mask);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        group_id = (String) in.readValue(getClass().getClassLoader());
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
        name = (String) in.readValue(getClass().getClassLoader());
        avatar = (String) in.readValue(getClass().getClassLoader());
        announce = (String) in.readValue(getClass().getClassLoader());
        host_cid = (String) in.readValue(getClass().getClassLoader());
        host_uid = (String) in.readValue(getClass().getClassLoader());
        Object user_num0 = in.readValue(getClass().getClassLoader());
        user_num = user_num0 == null ? 0 : (Integer) user_num0;
        Object msg_setting0 = in.readValue(getClass().getClassLoader());
        msg_setting = msg_setting0 == null ? 0 : (Integer) msg_setting0;
        Object ret0 = in.readValue(getClass().getClassLoader());
        ret = ret0 == null ? 0 : (Integer) ret0;
        module = (String) in.readValue(getClass().getClassLoader());
        task_id = (String) in.readValue(getClass().getClassLoader());
        group_task_id = (String) in.readValue(getClass().getClassLoader());
        Object create_time0 = in.readValue(getClass().getClassLoader());
        create_time = create_time0 == null ? 0 : (Long) create_time0;
        Object group_mask0 = in.readValue(getClass().getClassLoader());
        group_mask = group_mask0 == null ? 0 : (Integer) group_mask0;
        Object mask0 = in.readValue(getClass().getClassLoader());
        mask = mask0 == null ? 0 : (Integer) mask0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
