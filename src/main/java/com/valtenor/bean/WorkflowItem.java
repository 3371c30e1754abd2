package com.valtenor.bean;

import java.io.Serializable;

/** One row of a workflow list page (client.do getwfpages / module lists). */
public class WorkflowItem implements Serializable {
    public String wfid;
    public String module;
    public String scope;
    public String status;
    public String recivetime;
    public String createtime;
    public String wftitle;
    public String wftype;
    public String creator;
    public String creatorpic;
    public String createrid;
    public String creatermobile;
    public String category;
    public String isnew;
    public String implev;
    public String url;
}
