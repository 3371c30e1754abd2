/*
 * Groups four lists that are set together: one of RecommendModuleTopic under uf_mkmc and three of
 * RecommendHorizontalChildrenItem under the other uf_ fields. Equality is deep: each list is
 * compared element by element through the item classes' own equals. So two instances with the same
 * content in the same order compare equal and hash alike.
 */
package com.valtenor.bean.discover;

import java.util.List;
import java.util.Objects;

public class RecommendModulesDataDTO {
    /**
     * Any of these lists is null until it is set. The getters return the stored reference itself,
     * so a caller that edits a returned list changes this object and its hashCode.
     */
    private List<RecommendModuleTopic> uf_mkmc;
    private List<RecommendHorizontalChildrenItem> uf_xgn;
    private List<RecommendHorizontalChildrenItem> uf_yyw;
    private List<RecommendHorizontalChildrenItem> uf_yzrd;

    public List<RecommendModuleTopic> getUf_mkmc() {
        return uf_mkmc;
    }

    public void setUf_mkmc(List<RecommendModuleTopic> uf_mkmc) {
        this.uf_mkmc = uf_mkmc;
    }

    public List<RecommendHorizontalChildrenItem> getUf_xgn() {
        return uf_xgn;
    }

    public void setUf_xgn(List<RecommendHorizontalChildrenItem> uf_xgn) {
        this.uf_xgn = uf_xgn;
    }

    public List<RecommendHorizontalChildrenItem> getUf_yyw() {
        return uf_yyw;
    }

    public void setUf_yyw(List<RecommendHorizontalChildrenItem> uf_yyw) {
        this.uf_yyw = uf_yyw;
    }

    public List<RecommendHorizontalChildrenItem> getUf_yzrd() {
        return uf_yzrd;
    }

    public void setUf_yzrd(List<RecommendHorizontalChildrenItem> uf_yzrd) {
        this.uf_yzrd = uf_yzrd;
    }

    /**
     * A null list and an empty list are not equal here, because Objects.equals only treats null as
     * equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendModulesDataDTO that = (RecommendModulesDataDTO) o;
        return Objects.equals(uf_mkmc, that.uf_mkmc) && Objects.equals(uf_xgn, that.uf_xgn) && Objects.equals(uf_yyw, that.uf_yyw) && Objects.equals(uf_yzrd, that.uf_yzrd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uf_mkmc, uf_xgn, uf_yyw, uf_yzrd);
    }
}
