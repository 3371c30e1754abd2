package com.valtenor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A node of the workflow-type tree on the push settings page (WorkFlowType table). */
public class PushSetBean implements Serializable {
    private String flowId;
    private String name;
    private String parentId;
    private boolean leaf;
    private boolean pushed;
    private boolean checkAllChilds;
    private boolean hasCheckBox = true;
    private boolean expanded;
    private PushSetBean parent;
    private List<PushSetBean> children = new ArrayList<PushSetBean>();

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public boolean isCheckAllChilds() {
        return checkAllChilds;
    }

    public void setCheckAllChilds(boolean checkAllChilds) {
        this.checkAllChilds = checkAllChilds;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public PushSetBean getParent() {
        return parent;
    }

    public void setParent(PushSetBean parent) {
        this.parent = parent;
    }

    public List<PushSetBean> getChildren() {
        return children;
    }

    public void setChildren(List<PushSetBean> children) {
        this.children = children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** True when any node above this one is folded. */
    public boolean isParentCollapsed() {
        if (parent == null) return false;
        return !parent.isExpanded() || parent.isParentCollapsed();
    }

    /** Depth in the tree; the root is 0. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
