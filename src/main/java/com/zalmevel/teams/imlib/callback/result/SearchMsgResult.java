/*
 * Holds a message search result, made of a transaction id, a RetMsg and a list of SearchMsgItem
 * entries, and sends it across processes as a Parcelable. The fields travel in a fixed order: the
 * int, the nested parcelable, then the typed list.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.RetMsg;
import com.zalmevel.teams.imlib.module.SearchMsgItem;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgResult implements Parcelable {

	/**
	 * Defaults to 1, and datas defaults to an empty list, so a result built with the no-arg
	 * constructor has a non-null list.
	 */
	private int trans_id = 1;

	private RetMsg ret;

	private List<SearchMsgItem> datas = new ArrayList<SearchMsgItem>();

	public SearchMsgResult() {
	}

	protected SearchMsgResult(Parcel in) {
		this.readFromParcel(in);
	}

	public int getTrans_id() {
		return trans_id;
	}

	public void setTrans_id(int trans_id) {
		this.trans_id = trans_id;
	}

	public RetMsg getRet() {
		return ret;
	}

	public void setRet(RetMsg ret) {
		this.ret = ret;
	}

	public List<SearchMsgItem> getDatas() {
		return datas;
	}

	public void setDatas(List<SearchMsgItem> datas) {
		this.datas = datas;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.trans_id);
		// writeParcelable records the class name before the object, so readParcelable needs a
		// class loader that can find RetMsg; a null ret is carried through as null.
		dest.writeParcelable(this.ret, flags);
		dest.writeTypedList(datas);
	}

	public void readFromParcel(Parcel src) {
		this.trans_id = src.readInt();
		this.ret = src.readParcelable(RetMsg.class.getClassLoader());
		// Replaces the default empty list; a null list written by writeTypedList comes back as
		// null here.
		this.datas = src.createTypedArrayList(SearchMsgItem.CREATOR);
	}

	public static final Parcelable.Creator<SearchMsgResult> CREATOR = new Parcelable.Creator<SearchMsgResult>() {
		public SearchMsgResult createFromParcel(Parcel source) {
			return new SearchMsgResult(source);
		}

		public SearchMsgResult[] newArray(int size) {
			return new SearchMsgResult[size];
		}
	};
}
