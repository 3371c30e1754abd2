package com.valtenor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the work centre's organisation and group trees: a company, department, group or person.
 * The text is what the row shows, the value the id behind it; icon is a drawable id (-1 for none).
 */
public class Node implements Serializable {
    private String text;
    private String value;
    private int icon = -1;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();
    private int childCount;
    private boolean checked;
    private boolean expanded;
    private boolean leaf;
    private boolean checkBox = true;
    /** For a group or department node: all its members are selected. */
    public boolean isAllSelect;
    private String headUrl;
    private String post;
    private String mobile;
    private String email;
    private String telPhone;
    private String dept;
    private String subcom;
    private String jobtitle;
    private String msgerurl;
    private String manager;
    private String status;
    private String pyName;
    private String supSubCompanyID;
    private boolean com;
    private boolean haveSubCom;
    private boolean haveSubDepart;
    private boolean havePeople;
    private boolean head;

    public Node(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void add(Node child) {
        children.add(child);
    }

    /** The number of members the server reported for this node (shown beside groups). */
    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** True when any node above this one is folded. */
    public boolean isParentCollapsed() {
        return parent != null && (!parent.isExpanded() || parent.isParentCollapsed());
    }

    /** Depth in the tree; a root is 0. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean hasCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getSubcom() {
        return subcom;
    }

    public void setSubcom(String subcom) {
        this.subcom = subcom;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getMsgerurl() {
        return msgerurl;
    }

    public void setMsgerurl(String msgerurl) {
        this.msgerurl = msgerurl;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPyName() {
        return pyName;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public String getSupSubCompanyID() {
        return supSubCompanyID;
    }

    public void setSupSubCompanyID(String supSubCompanyID) {
        this.supSubCompanyID = supSubCompanyID;
    }

    public boolean isCom() {
        return com;
    }

    public void setCom(boolean com) {
        this.com = com;
    }

    public boolean isHaveSubCom() {
        return haveSubCom;
    }

    public void setHaveSubCom(boolean haveSubCom) {
        this.haveSubCom = haveSubCom;
    }

    public boolean isHaveSubDepart() {
        return haveSubDepart;
    }

    public void setHaveSubDepart(boolean haveSubDepart) {
        this.haveSubDepart = haveSubDepart;
    }

    public boolean isHavePeople() {
        return havePeople;
    }

    public void setHavePeople(boolean havePeople) {
        this.havePeople = havePeople;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }
}
