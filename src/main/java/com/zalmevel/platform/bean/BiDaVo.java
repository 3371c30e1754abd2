package com.zalmevel.platform.bean;

import java.util.List;

/**
 * A page of the ding service: the dings, or the replies of one ding with their count.
 */
public class BiDaVo {
    private List<BiDaInfo> dingList;
    private List<BiDaInfo> dingReplyList;
    private String dingReplyCount;

    public List<BiDaInfo> getDingList() {
        return dingList;
    }

    public void setDingList(List<BiDaInfo> dingList) {
        this.dingList = dingList;
    }

    public List<BiDaInfo> getDingReplyList() {
        return dingReplyList;
    }

    public void setDingReplyList(List<BiDaInfo> dingReplyList) {
        this.dingReplyList = dingReplyList;
    }

    public String getDingReplyCount() {
        return dingReplyCount;
    }

    public void setDingReplyCount(String dingReplyCount) {
        this.dingReplyCount = dingReplyCount;
    }
}
