package com.valtenor.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of workflow rows with the paging fields the server sends. */
public class WorkflowsPage {
    public String count;
    public String pageindex;
    public String pagesize;
    public String ishavepre;
    public String ishavenext;
    public String pagecount;
    public List<WorkflowItem> WorkflowItems = new ArrayList<WorkflowItem>();
}
