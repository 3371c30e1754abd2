package com.valtenor.bean;

public class NodeChart {
    private String nodeName;
    private String nodeType;
    private String operatortType;
    private String operatorName;
    private String operatorNames;
    private String viewOperatorNames;
    private String notOperatorNames;
    private String imgName;
    private String x;
    private String y;
    private String width;
    private String height;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getOperatortType() {
        return operatortType;
    }

    public void setOperatortType(String operatortType) {
        this.operatortType = operatortType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorNames() {
        return operatorNames;
    }

    public void setOperatorNames(String operatorNames) {
        this.operatorNames = operatorNames;
    }

    public String getViewOperatorNames() {
        return viewOperatorNames;
    }

    public void setViewOperatorNames(String viewOperatorNames) {
        this.viewOperatorNames = viewOperatorNames;
    }

    public String getNotOperatorNames() {
        return notOperatorNames;
    }

    public void setNotOperatorNames(String notOperatorNames) {
        this.notOperatorNames = notOperatorNames;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
