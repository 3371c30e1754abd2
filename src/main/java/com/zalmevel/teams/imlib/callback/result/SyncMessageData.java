/*
 * Carries one batch of synced chats: flags for last page and ordering, an int end flag and a list
 * of ChatData. It is the payload that ISyncMessageCallback.onSuccess sends between processes as a
 * Parcelable. resolveMsg parses each Message's raw msg string into a Msg through GsonUtil and
 * stores it on that message.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.module.ChatData;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;

public class SyncMessageData implements Parcelable {

    /**
     * 是否读取到最后一页
     */
    public boolean is_last_page;
    /**
     * 是否顺序
     */
    public boolean is_sequence;

    public int end_flag;

    public ArrayList<ChatData> datas;

    /**
     * 解析message
     */
    public void resolveMsg() {

        // Returns for a null or empty list; a chat with a null or empty message list is skipped.
        if(datas==null||datas.isEmpty()){
            return;
        }
        for (ChatData chatData : datas) {
            ArrayList<Message> msgList = chatData.getDatas();
            if(msgList==null||msgList.isEmpty()){
                continue;
            }
            for (Message msg : msgList) {
                msg.setMsgO(GsonUtil.getObject(msg.getMsg(), Msg.class));
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false; readFromParcel treats any
        // nonzero byte as true.
        dest.writeByte(this.is_last_page ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_sequence ? (byte) 1 : (byte) 0);
        dest.writeInt(this.end_flag);
        dest.writeTypedList(datas);
    }

    public SyncMessageData() {
    }

    protected SyncMessageData(Parcel in) {
        this.readFromParcel(in);
    }

    public void readFromParcel(Parcel src){
        this.is_last_page = src.readByte() != 0;
        this.is_sequence = src.readByte() != 0;
        this.end_flag = src.readInt();
        // Must come last to match writeToParcel; a null list written there is read back as null.
        this.datas = src.createTypedArrayList(ChatData.CREATOR);
    }

    public static final Parcelable.Creator<SyncMessageData> CREATOR = new Parcelable.Creator<SyncMessageData>() {
        public SyncMessageData createFromParcel(Parcel source) {
            return new SyncMessageData(source);
        }

        public SyncMessageData[] newArray(int size) {
            return new SyncMessageData[size];
        }
    };
}
