/*
 * Holds one page of locally stored chats: the current page index, the page count and a list of
 * ChatData. It crosses processes as a Parcelable, with fields written and read in the same fixed
 * order. resolveMsg then parses each Message's raw msg string into a Msg object through GsonUtil
 * and stores it on that message.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.module.ChatData;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;
import java.util.List;

public class GetLocalChatResult implements Parcelable {
	private int cur_page_index;

	private int total_page;

	private List<ChatData> datas;

	public int getCur_page_index() {
		return cur_page_index;
	}

	public void setCur_page_index(int cur_page_index) {
		this.cur_page_index = cur_page_index;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public List<ChatData> getDatas() {
		return datas;
	}

	public void setDatas(List<ChatData> datas) {
		this.datas = datas;
	}

	
	
	/**
	 * 解析message
	 */
	public void resolveMsg() {
		// Returns at once for a null or empty list; a chat whose message list is null or empty is
		// skipped, so only messages that exist are parsed.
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
		dest.writeInt(this.cur_page_index);
		dest.writeInt(this.total_page);
		// writeTypedList pairs with createTypedArrayList in readFromParcel; a null list goes out
		// as a marker and comes back as null, not as an empty list.
		dest.writeTypedList(datas);
	}

	public GetLocalChatResult() {
	}

	protected GetLocalChatResult(Parcel in) {
		this.readFromParcel(in);
	}

	public void readFromParcel(Parcel src) {
		this.cur_page_index = src.readInt();
		this.total_page = src.readInt();
		this.datas = src.createTypedArrayList(ChatData.CREATOR);
	}

	public static final Parcelable.Creator<GetLocalChatResult> CREATOR = new Parcelable.Creator<GetLocalChatResult>() {
		public GetLocalChatResult createFromParcel(Parcel source) {
			return new GetLocalChatResult(source);
		}

		public GetLocalChatResult[] newArray(int size) {
			return new GetLocalChatResult[size];
		}
	};
}
