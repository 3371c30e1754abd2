package com.zalmevel.teams.domain;



/**
 * A system-message type as the UI shows it.
 */
public class UISysMsgType {
    public long id;
    public String name;
    public String url;

    public UISysMsgType() {
    }

}
