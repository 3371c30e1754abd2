package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.SysType;
import java.util.List;

/**
 * The types of a system-message group, and the ids of those the user has.
 */
public class SysMsgTypeResult implements Parcelable {
    public List<SysType> allTypes;
    public List<Long> types;
    private long group;

    public SysMsgTypeResult() {
    }

    public List<SysType> getAllTypes() {
        return allTypes;
    }

    public void setAllTypes(List<SysType> allTypes) {
        this.allTypes = allTypes;
    }

    public List<Long> getTypes() {
        return types;
    }

    public void setTypes(List<Long> types) {
        this.types = types;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    protected SysMsgTypeResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(allTypes);
        dest.writeValue(types);
        dest.writeValue(group);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        allTypes = (List) in.readValue(getClass().getClassLoader());
        types = (List) in.readValue(getClass().getClassLoader());
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
    }

    public static final Creator<SysMsgTypeResult> CREATOR = new Creator<SysMsgTypeResult>() {
        @Override
        public SysMsgTypeResult createFromParcel(Parcel source) {
            return new SysMsgTypeResult(source);
        }

        @Override
        public SysMsgTypeResult[] newArray(int size) {
            return new SysMsgTypeResult[size];
        }
    };
}
