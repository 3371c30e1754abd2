package com.valtenor.bean.discover;

/**
 * What every cell of the discover recommend list has: the module it belongs to, its type ("0" vertical,
 * "1" horizontal) and its group.
 */
public abstract class RecommendAbstractCommonCell {
    protected String moduleName;
    protected String typeid;
    protected String groupid;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
