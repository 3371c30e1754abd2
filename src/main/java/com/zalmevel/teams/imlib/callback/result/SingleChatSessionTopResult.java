package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.User;

/**
 * Top (pinned) state of a single chat.
 */
public class SingleChatSessionTopResult implements Parcelable {
    private User user;
    private int top_status;

    public SingleChatSessionTopResult() {
    }

    public SingleChatSessionTopResult(User user, int top_status) {
        this.user = user;
        this.top_status = top_status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    protected SingleChatSessionTopResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(user);
        dest.writeValue(top_status);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (User) in.readValue(getClass().getClassLoader());
        Object top_status0 = in.readValue(getClass().getClassLoader());
        top_status = top_status0 == null ? 0 : (Integer) top_status0;
    }

    public static final Creator<SingleChatSessionTopResult> CREATOR = new Creator<SingleChatSessionTopResult>() {
        @Override
        public SingleChatSessionTopResult createFromParcel(Parcel source) {
            return new SingleChatSessionTopResult(source);
        }

        @Override
        public SingleChatSessionTopResult[] newArray(int size) {
            return new SingleChatSessionTopResult[size];
        }
    };
}
