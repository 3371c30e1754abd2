package com.valtenor.saic.bean;

public class SearshDiscoverInfo implements java.io.Serializable {
    private String showname;
    private String typeid;
    private java.util.List itemList;

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public java.util.List getItemList() {
        return itemList;
    }

    public void setItemList(java.util.List itemList) {
        this.itemList = itemList;
    }
}
