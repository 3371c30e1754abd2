/*
 * A horizontal recommendation cell: a display name plus an ordered list of child items, layered on
 * the typeid and groupid fields inherited from RecommendAbstractCommonCell, with value equality
 * over all four.
 */
package com.valtenor.bean.discover;

import java.util.List;
import java.util.Objects;

public class RecommendHorizontalCommonCell extends RecommendAbstractCommonCell {
    private String showname;
    private List<RecommendHorizontalChildrenItem> infos;

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public List<RecommendHorizontalChildrenItem> getInfos() {
        return infos;
    }

    public void setInfos(List<RecommendHorizontalChildrenItem> infos) {
        this.infos = infos;
    }

    /**
     * Equality also folds in the inherited typeid and groupid. infos is compared through
     * List.equals, so the same items in a different order, or a null list against an empty one,
     * are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendHorizontalCommonCell that = (RecommendHorizontalCommonCell) o;
        return Objects.equals(showname, that.showname) && Objects.equals(infos, that.infos) && Objects.equals(typeid, that.typeid) && Objects.equals(groupid, that.groupid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(showname, infos, typeid, groupid);
    }
}
