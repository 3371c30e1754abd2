/* Stand-in for the chat client library (io.rong.imlib, customised copy): a node of the organisation tree (company,
 * department, group or person) as the contacts and selection screens build and show it. */
package io.rong.imlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String value;
    public String parentId;
    public Node parent;
    public String deptId;
    public String corpid;
    public String media_id;
    public String show_name;
    public String show_color;
    public String realyShowName;
    public String position;
    public String aDefault;
    public String total_count;
    public int inline;
    public int inline_count;
    public boolean isChecked;
    public boolean isExpand;
    public boolean isLeaf;
    public boolean isAllSelect;
    public boolean forbidCancle;
    public List<Node> datas;

    public List<Node> children = new ArrayList<>();
    private int childCount;
    private boolean checkBox = true;
    private boolean head;
    private boolean com;
    private boolean haveSubCom;
    private boolean haveSubDepart;
    private boolean havePeople;
    private String headUrl;
    private String icon;
    private String dept;
    private String email;
    private String jobtitle;
    private String manager;
    private String mobile;
    private String post;
    private String pyName;
    private String status;
    private String subcom;
    private String supSubCompanyID;
    private String telPhone;
    private String msgerurl;

    public Node() {}

    public String getText() { return name; }
    public String getValue() { return value; }

    public Node getParent() { return parent; }
    public void setParent(Node parent) { this.parent = parent; }

    public List<Node> getChildren() { return children; }

    /** adds a child below this node */
    public void add(Node child) {
        child.parent = this;
        children.add(child);
    }

    public void addChild(Node child) { add(child); }

    public int getChildCount() { return childCount; }
    public void setChildCount(int childCount) { this.childCount = childCount; }

    public boolean isRoot() { return parent == null; }

    public boolean isParentCollapsed() { return parent != null && (!parent.isExpand || parent.isParentCollapsed()); }

    /** depth in the tree: 0 for a root */
    public int getLevel() { return parent == null ? 0 : parent.getLevel() + 1; }

    public boolean isLeaf() { return isLeaf; }
    public void setLeaf(boolean leaf) { isLeaf = leaf; }
    public boolean isExpanded() { return isExpand; }
    public void setExpanded(boolean expanded) { isExpand = expanded; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public boolean hasCheckBox() { return checkBox; }
    public void setCheckBox(boolean checkBox) { this.checkBox = checkBox; }
    public boolean isHead() { return head; }
    public void setHead(boolean head) { this.head = head; }
    public boolean isCom() { return com; }
    public void setCom(boolean com) { this.com = com; }
    public boolean isHaveSubCom() { return haveSubCom; }
    public void setHaveSubCom(boolean haveSubCom) { this.haveSubCom = haveSubCom; }
    public boolean isHaveSubDepart() { return haveSubDepart; }
    public void setHaveSubDepart(boolean haveSubDepart) { this.haveSubDepart = haveSubDepart; }
    public boolean isHavePeople() { return havePeople; }
    public void setHavePeople(boolean havePeople) { this.havePeople = havePeople; }

    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDept() { return dept; }
    public void setDept(String dept) { this.dept = dept; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getJobtitle() { return jobtitle; }
    public void setJobtitle(String jobtitle) { this.jobtitle = jobtitle; }
    public String getManager() { return manager; }
    public void setManager(String manager) { this.manager = manager; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getPost() { return post; }
    public void setPost(String post) { this.post = post; }
    public String getPyName() { return pyName; }
    public void setPyName(String pyName) { this.pyName = pyName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSubcom() { return subcom; }
    public void setSubcom(String subcom) { this.subcom = subcom; }
    public String getSupSubCompanyID() { return supSubCompanyID; }
    public void setSupSubCompanyID(String supSubCompanyID) { this.supSubCompanyID = supSubCompanyID; }
    public String getTelPhone() { return telPhone; }
    public void setTelPhone(String telPhone) { this.telPhone = telPhone; }
    public String getMsgerurl() { return msgerurl; }
    public void setMsgerurl(String msgerurl) { this.msgerurl = msgerurl; }
}
