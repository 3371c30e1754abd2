/* Stand-in for the chat client library (io.rong.imlib, customised copy): a discussion (group chat) and its members. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private String id;
    private String name;
    private String creatorId;
    private List<String> memberIdList = new ArrayList<>();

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
}
