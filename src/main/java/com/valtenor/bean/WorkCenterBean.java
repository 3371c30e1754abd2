package com.valtenor.bean;

public class WorkCenterBean implements java.io.Serializable {
    private String name;
    private int index;
    private boolean selected;

    public WorkCenterBean(String name, int index) {
        this(name, false, index);
    }

    public WorkCenterBean(String name, boolean selected, int index) {
        this.name = name;
        this.selected = selected;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
