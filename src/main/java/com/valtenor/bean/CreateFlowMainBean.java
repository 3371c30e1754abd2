package com.valtenor.bean;

public class CreateFlowMainBean implements java.io.Serializable {
    private String id;
    private String typename;
    private java.util.ArrayList<CreateFlowChildBean> childBeans = new java.util.ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public java.util.ArrayList<CreateFlowChildBean> getChildBeans() {
        return childBeans;
    }

    public void setChildBeans(java.util.ArrayList<CreateFlowChildBean> childBeans) {
        this.childBeans = childBeans;
    }

    public void addCreateFlowChildBean(CreateFlowChildBean childBean) {
        childBeans.add(childBean);
    }
}
