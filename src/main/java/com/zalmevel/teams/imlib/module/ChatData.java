package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One chat's cached messages.
 */
public class ChatData implements Parcelable {
    private ArrayList<Message> datas;

    public ChatData() {
    }

    public ArrayList<Message> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Message> datas) {
        this.datas = datas;
    }

    protected ChatData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(datas);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        datas = (ArrayList) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel source) {
            return new ChatData(source);
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }
    };
}
