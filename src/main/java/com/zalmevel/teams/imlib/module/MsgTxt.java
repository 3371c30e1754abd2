package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Text item: the text (v), @-mentioned users (aus), i18n key and values, and for merged records the items (cb) and source (sc).
 */
public class MsgTxt implements Parcelable {
    private String v;
    private String k;
    private String m;
    private String t;
    private String i18n;
    private ArrayList<Aus> aus;
    private Map<String, String> kvs;
    private List<MsgTxtV> cb;
    private MsgSource sc;

    public MsgTxt() {
    }

    public MsgTxt(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }

    public List<MsgTxtV> getCb() {
        return cb;
    }

    public void setCb(List<MsgTxtV> cb) {
        this.cb = cb;
    }

    public MsgSource getSc() {
        return sc;
    }

    public void setSc(MsgSource sc) {
        this.sc = sc;
    }

    protected MsgTxt(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(v);
        dest.writeValue(k);
        dest.writeValue(m);
        dest.writeValue(t);
        dest.writeValue(i18n);
        dest.writeValue(aus);
        dest.writeValue(kvs);
        dest.writeValue(cb);
        dest.writeValue(sc);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        v = (String) in.readValue(getClass().getClassLoader());
        k = (String) in.readValue(getClass().getClassLoader());
        m = (String) in.readValue(getClass().getClassLoader());
        t = (String) in.readValue(getClass().getClassLoader());
        i18n = (String) in.readValue(getClass().getClassLoader());
        aus = (ArrayList) in.readValue(getClass().getClassLoader());
        kvs = (Map) in.readValue(getClass().getClassLoader());
        cb = (List) in.readValue(getClass().getClassLoader());
        sc = (MsgSource) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgTxt> CREATOR = new Creator<MsgTxt>() {
        @Override
        public MsgTxt createFromParcel(Parcel source) {
            return new MsgTxt(source);
        }

        @Override
        public MsgTxt[] newArray(int size) {
            return new MsgTxt[size];
        }
    };
}
