/*
 * Holds four strings for one entry of the uf_mkmc list in RecommendModulesDataDTO, with
 * value-based equals and hashCode over every field.
 */
package com.valtenor.bean.discover;

import java.util.Objects;

public class RecommendModuleTopic {
    private String bs;
    private String orderid;
    private String billid;
    private String title;

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two topics are equal only when both are exactly this class and bs, orderid, billid and title
     * all match, with null matching null. hashCode below mixes the same four fields so that equal
     * topics share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendModuleTopic that = (RecommendModuleTopic) o;
        return Objects.equals(bs, that.bs) && Objects.equals(orderid, that.orderid) && Objects.equals(billid, that.billid) && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bs, orderid, billid, title);
    }
}
