package com.zalmevel.teams.domain;



/**
 * A system-message group as the UI shows it.
 */
public class UISysGroup {
    public long id;
    public String name;
    public String avatar;
    public int type;

    public UISysGroup() {
    }

}
