package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.User;
import java.util.List;

/**
 * Outcome of a merge-forward: one notice per receiver with the new message id.
 */
public class CombineForwardMsgResult implements Parcelable {
    private Ret ret;
    private List<Source> notice;

    public CombineForwardMsgResult() {
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public List<Source> getNotice() {
        return notice;
    }

    public void setNotice(List<Source> notice) {
        this.notice = notice;
    }

    /** One receiver of a forward: flag 0 a user, 1 a group, and the message id created there. */
    public static class Source implements Parcelable {
        private int flag;
        private User user;
        private String group_id;
        private String msgid;

        public Source() {
        }

        protected Source(Parcel in) {
            flag = in.readInt();
            user = in.readParcelable(User.class.getClassLoader());
            group_id = in.readString();
            msgid = in.readString();
        }

        public int getFlag() {
            return flag;
        }

        public User getUser() {
            return user;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getMsgid() {
            return msgid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(flag);
            dest.writeParcelable(user, flags);
            dest.writeString(group_id);
            dest.writeString(msgid);
        }

        public static final Creator<Source> CREATOR = new Creator<Source>() {
            @Override
            public Source createFromParcel(Parcel source) {
                return new Source(source);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };
    }

    protected CombineForwardMsgResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ret);
        dest.writeValue(notice);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        ret = (Ret) in.readValue(getClass().getClassLoader());
        notice = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<CombineForwardMsgResult> CREATOR = new Creator<CombineForwardMsgResult>() {
        @Override
        public CombineForwardMsgResult createFromParcel(Parcel source) {
            return new CombineForwardMsgResult(source);
        }

        @Override
        public CombineForwardMsgResult[] newArray(int size) {
            return new CombineForwardMsgResult[size];
        }
    };
}
