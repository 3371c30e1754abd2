package com.zalmevel.teams.im.ettalk.network.api.result;

/**
 * Reply of the demo login: session id, account ids and IM credentials, or a message on failure.
 */
public class LoginResult {
    public String succeed;
    public String message;
    public String jsessionid;
    public String uid;
    public String cid;
    public String gcid;
    public String tenantkey;
    public String imAppKey;
    public String imTicketStr;
}
