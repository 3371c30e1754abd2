package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * The page that the floating button (SuspensionManager) opens: its address, title and colours,
 * and the app it belongs to. The latest one made is the one shown.
 */
public class SusData implements Serializable {
    private static final long serialVersionUID = 1L;

    private static SusData current;

    public String url;
    public String titleTextColor;
    public String server;
    public String title;
    public String logo;
    public String agentid;
    public String corpid;

    public SusData(String url, String titleTextColor, String server, String title, String logo, String agentid, String corpid) {
        this.url = url;
        this.titleTextColor = titleTextColor;
        this.server = server;
        this.title = title;
        this.logo = logo;
        this.agentid = agentid;
        this.corpid = corpid;
        current = this;
    }

    /** The page of the floating button, or null before one was set. */
    public static SusData getCurrent() {
        return current;
    }
}
