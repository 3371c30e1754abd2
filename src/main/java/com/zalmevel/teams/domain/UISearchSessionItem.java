package com.zalmevel.teams.domain;



/**
 * A session found by search, as the search list shows it.
 */
public class UISearchSessionItem {
    public int type;
    public String name;
    public String icon;
    public String mobile;
    public String corpName;
    public String ext;
    public ChatTarget chatTarget;

    public UISearchSessionItem() {
    }

}
