/*
 * Holds the read status of one message: its id, an unread count and an int status, flattened to a
 * Parcel as string, int, int. GetMsgReadStatusResult rebuilds its list of these through CREATOR.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgReadStatus implements Parcelable{
	
	private String msgid;
	
	private int unread_count;
	
	private int status;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.msgid);
		dest.writeInt(this.unread_count);
		dest.writeInt(this.status);
	}

	public MsgReadStatus() {
	}

	protected MsgReadStatus(Parcel in) {
		this.readFromParcel(in);
	}

	/**
	 * Reads in the same order writeToParcel writes; reordering either side would shift the two
	 * ints against the string.
	 */
	public void readFromParcel(Parcel src) {
		this.msgid = src.readString();
		this.unread_count = src.readInt();
		this.status = src.readInt();
	}

	public static final Parcelable.Creator<MsgReadStatus> CREATOR = new Parcelable.Creator<MsgReadStatus>() {
		public MsgReadStatus createFromParcel(Parcel source) {
			return new MsgReadStatus(source);
		}

		public MsgReadStatus[] newArray(int size) {
			return new MsgReadStatus[size];
		}
	};
}
