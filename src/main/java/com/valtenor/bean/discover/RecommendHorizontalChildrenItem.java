/*
 * Holds the strings of one child item in a horizontal recommendation row, set through setters or
 * by reflection and compared by value. equals and hashCode both use all eight fields, so two items
 * with identical text count as the same item and hash alike. That lets the List.equals calls in
 * RecommendHorizontalCommonCell and RecommendModulesDataDTO compare lists element by element.
 */
package com.valtenor.bean.discover;

import java.util.Objects;

public class RecommendHorizontalChildrenItem {
    private String orderid;
    private String billid;
    private String sctp;
    private String yds;
    private String sfpl;
    private String title;
    private String url;
    private String tablename;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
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

    public String getYds() {
        return yds;
    }

    public void setYds(String yds) {
        this.yds = yds;
    }

    public String getSfpl() {
        return sfpl;
    }

    public void setSfpl(String sfpl) {
        this.sfpl = sfpl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Compares with getClass rather than instanceof, so a subclass instance never equals a plain
     * item even with the same values. Objects.equals makes two null fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendHorizontalChildrenItem that = (RecommendHorizontalChildrenItem) o;
        return Objects.equals(orderid, that.orderid) && Objects.equals(billid, that.billid) && Objects.equals(sctp, that.sctp) && Objects.equals(yds, that.yds) && Objects.equals(sfpl, that.sfpl) && Objects.equals(title, that.title) && Objects.equals(url, that.url) && Objects.equals(tablename, that.tablename);
    }

    /**
     * Built from the same eight fields as equals, so equal items always share a hash. Changing a
     * field after the item is stored in a HashSet, or used as a HashMap key, leaves it in the
     * wrong bucket where lookups miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(orderid, billid, sctp, yds, sfpl, title, url, tablename);
    }
}
