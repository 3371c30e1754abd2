package com.zalmevel.teams.net.data;

/**
 * One entry of the resource summary: its kind (1 i18n templates, 2 system-message groups), the
 * file URL, the latest version and the oldest version a diff file can start from.
 */
public class ResourceVersionData {
    public int type;
    public String url;
    public int version;
    public int minVer;
}
