package com.talrilia.push;

/**
 * What a tapped push notification opens: a conversation (targetId, targetType "1" for a discussion) or, with a
 * push link, an app page.
 */
public class PushAction {
    /** the app page of a push: its address, tenant, agent and system */
    public static class PushLink {
        private String linkurl;
        private String corpid;
        private String agentid;
        private String sysid;

        public String getLinkurl() { return linkurl; }
        public void setLinkurl(String linkurl) { this.linkurl = linkurl; }
        public String getCorpid() { return corpid; }
        public void setCorpid(String corpid) { this.corpid = corpid; }
        public String getAgentid() { return agentid; }
        public void setAgentid(String agentid) { this.agentid = agentid; }
        public String getSysid() { return sysid; }
        public void setSysid(String sysid) { this.sysid = sysid; }

        @Override
        public String toString() {
            return "PushLink{linkurl=" + linkurl + ", corpid=" + corpid + ", agentid=" + agentid + ", sysid=" + sysid + "}";
        }
    }

    private String targetId;
    private String targetType;
    private PushLink push_link;

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public PushLink getPush_link() { return push_link; }
    public void setPush_link(PushLink push_link) { this.push_link = push_link; }

    @Override
    public String toString() {
        return "PushAction{targetId=" + targetId + ", targetType=" + targetType + ", push_link=" + push_link + "}";
    }
}
