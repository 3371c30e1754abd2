package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Page of the cached history a message lies on.
 */
public class GetPageIndexResult implements Parcelable {
    private int page_index;
    private int total_page;
    private String msgid;

    public GetPageIndexResult() {
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    protected GetPageIndexResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(page_index);
        dest.writeValue(total_page);
        dest.writeValue(msgid);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object page_index0 = in.readValue(getClass().getClassLoader());
        page_index = page_index0 == null ? 0 : (Integer) page_index0;
        Object total_page0 = in.readValue(getClass().getClassLoader());
        total_page = total_page0 == null ? 0 : (Integer) total_page0;
        msgid = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GetPageIndexResult> CREATOR = new Creator<GetPageIndexResult>() {
        @Override
        public GetPageIndexResult createFromParcel(Parcel source) {
            return new GetPageIndexResult(source);
        }

        @Override
        public GetPageIndexResult[] newArray(int size) {
            return new GetPageIndexResult[size];
        }
    };
}
