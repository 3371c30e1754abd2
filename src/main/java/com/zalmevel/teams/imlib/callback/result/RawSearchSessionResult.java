package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import java.util.List;

/**
 * Sessions found by search, with a more-pages flag per result kind.
 */
public class RawSearchSessionResult implements Parcelable {
    private Ret ret;
    private List<SearchSessionItem> datas;
    private int[] pageFlags;

    public RawSearchSessionResult() {
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public List<SearchSessionItem> getDatas() {
        return datas;
    }

    public void setDatas(List<SearchSessionItem> datas) {
        this.datas = datas;
    }

    public int[] getPageFlags() {
        return pageFlags;
    }

    public void setPageFlags(int[] pageFlags) {
        this.pageFlags = pageFlags;
    }

    protected RawSearchSessionResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ret);
        dest.writeValue(datas);
        dest.writeValue(pageFlags);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        ret = (Ret) in.readValue(getClass().getClassLoader());
        datas = (List) in.readValue(getClass().getClassLoader());
        pageFlags = (int[]) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<RawSearchSessionResult> CREATOR = new Creator<RawSearchSessionResult>() {
        @Override
        public RawSearchSessionResult createFromParcel(Parcel source) {
            return new RawSearchSessionResult(source);
        }

        @Override
        public RawSearchSessionResult[] newArray(int size) {
            return new RawSearchSessionResult[size];
        }
    };
}
