package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.Message;
import java.util.List;

/**
 * One page of messages; end_flag 0 marks the last page.
 */
public class GetPagedMessageResult implements Parcelable {
    private List<Message> datas;
    private int end_flag;

    public GetPagedMessageResult() {
    }

    public List<Message> getDatas() {
        return datas;
    }

    public void setDatas(List<Message> datas) {
        this.datas = datas;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }

    protected GetPagedMessageResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(datas);
        dest.writeValue(end_flag);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        datas = (List) in.readValue(getClass().getClassLoader());
        Object end_flag0 = in.readValue(getClass().getClassLoader());
        end_flag = end_flag0 == null ? 0 : (Integer) end_flag0;
    }

    public static final Creator<GetPagedMessageResult> CREATOR = new Creator<GetPagedMessageResult>() {
        @Override
        public GetPagedMessageResult createFromParcel(Parcel source) {
            return new GetPagedMessageResult(source);
        }

        @Override
        public GetPagedMessageResult[] newArray(int size) {
            return new GetPagedMessageResult[size];
        }
    };
}
