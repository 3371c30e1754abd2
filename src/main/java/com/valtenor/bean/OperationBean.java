package com.valtenor.bean;


public class OperationBean implements java.io.Serializable {
    private String name;
    private String callback;
    private String type;
    private String forwardoperationkey;
    private String callbackFunction1;
    private String callbackFunction2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getForwardoperationkey() {
        return forwardoperationkey;
    }

    public void setForwardoperationkey(String forwardoperationkey) {
        this.forwardoperationkey = forwardoperationkey;
    }

    public String getCallbackFunction1() {
        return callbackFunction1;
    }

    public void setCallbackFunction1(String callbackFunction1) {
        this.callbackFunction1 = callbackFunction1;
    }

    public String getCallbackFunction2() {
        return callbackFunction2;
    }

    public void setCallbackFunction2(String callbackFunction2) {
        this.callbackFunction2 = callbackFunction2;
    }
}
