/* Stand-in for the chat client library (io.rong.imlib, customised copy): a discussion (group chat) and its members. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private String id;
    private String name;
    private String creatorId;
    private List<String> memberIdList = new ArrayList<>();
    private List<String> admins = new ArrayList<>();
    /** "0": an ordinary group chat */
    private String groupType = "0";
    private String seeHistoryMsg;
    private int maxGroupMember;
    private boolean commonMembersAddGroupUser;
    private boolean DRCodeAddGroupUser;
    private boolean disableWords;
    private boolean disableMsgRead;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Discussion(String id, String creatorId, String name) {
        this.id = id;
        this.creatorId = creatorId;
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public List<String> getMemberIdList() { return memberIdList; }
    public void setMemberIdList(List<String> memberIdList) { this.memberIdList = memberIdList; }

    public List<String> getAdmins() { return admins; }
    public void setAdmins(List<String> admins) { this.admins = admins; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getSeeHistoryMsg() { return seeHistoryMsg; }
    public void setSeeHistoryMsg(String seeHistoryMsg) { this.seeHistoryMsg = seeHistoryMsg; }
    public int getMaxGroupMember() { return maxGroupMember; }
    public void setMaxGroupMember(int maxGroupMember) { this.maxGroupMember = maxGroupMember; }
    public boolean isCommonMembersAddGroupUser() { return commonMembersAddGroupUser; }
    public void setCommonMembersAddGroupUser(boolean v) { this.commonMembersAddGroupUser = v; }
    public boolean isDRCodeAddGroupUser() { return DRCodeAddGroupUser; }
    public void setDRCodeAddGroupUser(boolean v) { this.DRCodeAddGroupUser = v; }
    public boolean isDisableWords() { return disableWords; }
    public void setDisableWords(boolean disableWords) { this.disableWords = disableWords; }
    public boolean isDisableMsgRead() { return disableMsgRead; }
    public void setDisableMsgRead(boolean disableMsgRead) { this.disableMsgRead = disableMsgRead; }
}
