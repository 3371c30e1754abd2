package com.zalmevel.teams.im.ettalk.event;

/**
 * Posted when the account switches to another company: the new session and IM credentials.
 */
public class AccountChangeEvent implements java.io.Serializable {
    public String jsessionid;
    public String cid;
    public String uid;
    public String gcid;
    public String imAppKey;
    public String imTicketStr;
    public String tenantKey;

    public AccountChangeEvent(String jsessionid, String cid, String uid, String gcid, String imAppKey,
                              String imTicketStr, String tenantKey) {
        this.jsessionid = jsessionid;
        this.cid = cid;
        this.uid = uid;
        this.gcid = gcid;
        this.imAppKey = imAppKey;
        this.imTicketStr = imTicketStr;
        this.tenantKey = tenantKey;
    }
}
