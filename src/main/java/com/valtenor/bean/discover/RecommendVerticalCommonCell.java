/*
 * Flat record for one vertical recommendation cell: thirteen string fields set one by one, plus
 * typeid and groupid from RecommendAbstractCommonCell. Every value is kept as a String exactly as
 * set, so any parsing is left to callers. equals and hashCode cover all thirteen own fields and
 * both inherited ones. Two cells therefore differ if any single field differs, and the hash
 * changes whenever any setter changes a value.
 */
package com.valtenor.bean.discover;

import java.util.Objects;

//推荐垂直数据
public class RecommendVerticalCommonCell extends RecommendAbstractCommonCell {
    private String orderid;
    private String label_icon;
    private String zxbq;
    private String doccreatedate;
    private String yds;
    private String title;
    private String url;
    private String sctp;
    private String sfpl;
    private String billid;
    private String imgtype;
    private String label_title;
    private String tablename;

    /**
     * The getters and setters store and return the reference with no trimming or validation, and
     * null is accepted for every field.
     */
    public String getLabel_title() {
        return label_title;
    }

    public void setLabel_title(String label_title) {
        this.label_title = label_title;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getDoccreatedate() {
        return doccreatedate;
    }

    public void setDoccreatedate(String doccreatedate) {
        this.doccreatedate = doccreatedate;
    }

    public String getYds() {
        return yds;
    }

    public void setYds(String yds) {
        this.yds = yds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public String getLabel_icon() {
        return label_icon;
    }

    public void setLabel_icon(String label_icon) {
        this.label_icon = label_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZxbq() {
        return zxbq;
    }

    public void setZxbq(String zxbq) {
        this.zxbq = zxbq;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getSctp() {
        return sctp;
    }

    public void setSctp(String sctp) {
        this.sctp = sctp;
    }

    public String getSfpl() {
        return sfpl;
    }

    public void setSfpl(String sfpl) {
        this.sfpl = sfpl;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Fields are compared in a different order from their declarations. Because && stops at the
     * first mismatch, only which fields are listed affects the result, not their order. typeid and
     * groupid come from the parent class and must stay in both this method and hashCode, or cells
     * differing only in type or group would compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendVerticalCommonCell that = (RecommendVerticalCommonCell) o;
        return Objects.equals(label_title, that.label_title) && Objects.equals(orderid, that.orderid) && Objects.equals(groupid, that.groupid) && Objects.equals(doccreatedate, that.doccreatedate) && Objects.equals(yds, that.yds) && Objects.equals(title, that.title) && Objects.equals(imgtype, that.imgtype) && Objects.equals(label_icon, that.label_icon) && Objects.equals(url, that.url) && Objects.equals(zxbq, that.zxbq) && Objects.equals(billid, that.billid) && Objects.equals(sctp, that.sctp) && Objects.equals(typeid, that.typeid) && Objects.equals(sfpl, that.sfpl) && Objects.equals(tablename, that.tablename);
    }

    /**
     * Objects.hash combines the fifteen values through Arrays.hashCode, so argument order changes
     * the number but not the contract. It must list exactly the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(label_title, orderid, groupid, doccreatedate, yds, title, imgtype, label_icon, url, zxbq, billid, sctp, typeid, sfpl, tablename);
    }
}
