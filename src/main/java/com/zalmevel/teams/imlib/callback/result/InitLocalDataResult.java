package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cached history prepared around a message: page count and the page of the message.
 */
public class InitLocalDataResult implements Parcelable {
    private int totalPage;
    private int curPage;
    private String msgid;

    public InitLocalDataResult() {
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    protected InitLocalDataResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(totalPage);
        dest.writeValue(curPage);
        dest.writeValue(msgid);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object totalPage0 = in.readValue(getClass().getClassLoader());
        totalPage = totalPage0 == null ? 0 : (Integer) totalPage0;
        Object curPage0 = in.readValue(getClass().getClassLoader());
        curPage = curPage0 == null ? 0 : (Integer) curPage0;
        msgid = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<InitLocalDataResult> CREATOR = new Creator<InitLocalDataResult>() {
        @Override
        public InitLocalDataResult createFromParcel(Parcel source) {
            return new InitLocalDataResult(source);
        }

        @Override
        public InitLocalDataResult[] newArray(int size) {
            return new InitLocalDataResult[size];
        }
    };
}
