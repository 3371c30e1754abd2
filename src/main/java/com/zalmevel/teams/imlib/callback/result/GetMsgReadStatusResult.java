/*
 * Carries read and unread status for messages in a chat: ids for the conversation, user and group,
 * an int type, a list of per-message MsgReadStatus entries and a list of received message ids. It
 * is Parcelable, and Parcel stores no field names, so writeToParcel and readFromParcel must keep
 * the same six-field order: the three strings, the int, the typed list, then the string list.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 聊天群组，讨论组里面的消息， 对方消息的已读未读状态消息体。
 * @structure GetMsgReadStatusResult
 *
 */
public class GetMsgReadStatusResult implements Parcelable{
	
	private String cid;
	
	private String uid;
	
	private String group_id;
	
	private int type;
	
	private List<MsgReadStatus> datas;
	
	private List<String> recv_msgids;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public List<MsgReadStatus> getDatas() {
		return datas;
	}

	public void setDatas(List<MsgReadStatus> datas) {
		this.datas = datas;
	}

	public List<String> getRecv_msgids() {
		return recv_msgids;
	}

	public void setRecv_msgids(List<String> recv_msgids) {
		this.recv_msgids = recv_msgids;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// String fields may be null; writeString and readString carry null through unchanged.
		dest.writeString(this.cid);
		dest.writeString(this.uid);
		dest.writeString(this.group_id);
		dest.writeInt(this.type);
		dest.writeTypedList(datas);
		dest.writeStringList(this.recv_msgids);
	}

	public GetMsgReadStatusResult() {
	}

	protected GetMsgReadStatusResult(Parcel in) {
		this.readFromParcel(in);
	}

	/**
	 * The Parcel constructor also calls this, so an existing object can be refilled in place from
	 * the same layout.
	 */
	public void readFromParcel(Parcel src) {
		this.cid = src.readString();
		this.uid = src.readString();
		this.group_id = src.readString();
		this.type = src.readInt();
		// Each element is rebuilt through MsgReadStatus.CREATOR, matching the writeTypedList call
		// above.
		this.datas = src.createTypedArrayList(MsgReadStatus.CREATOR);
		this.recv_msgids = src.createStringArrayList();
	}

	public static final Parcelable.Creator<GetMsgReadStatusResult> CREATOR = new Parcelable.Creator<GetMsgReadStatusResult>() {
		public GetMsgReadStatusResult createFromParcel(Parcel source) {
			return new GetMsgReadStatusResult(source);
		}

		public GetMsgReadStatusResult[] newArray(int size) {
			return new GetMsgReadStatusResult[size];
		}
	};
}
