package com.valtenor.bean;

/**
 * 列表页面测评条件
 *
 */
public class ListCondition {
    public String name;

    public String flowId;

    public String parentId;

    /**
     * Starts true, while isSelected starts false.
     */
    public boolean isParent=true;

    public boolean isSelected;
}
