package com.zalmevel.platform.bean;

/**
 * A common phrase (or sign-off option) with its value.
 */
public class Phase {
    public String id;
    private String name;
    private String value;
    private String right_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRight_type() {
        return right_type;
    }

    public void setRight_type(String right_type) {
        this.right_type = right_type;
    }
}
