package com.zalmevel.teams.im.ettalk.model;

/**
 * The servers the IM demo can log in to: the app host, the IM host, the no-auth file host and the
 * resource host. All point at the local back end: the system property teams.server, by default
 * http://127.0.0.1:8089/.
 */
public enum ServerEnum {
    test, release, beta, formal;

    public final String host;
    public final String imHost;
    public final String noAuthDownloadHost;
    public final String socketResourceHost;

    ServerEnum() {
        String base = System.getProperty("teams.server", "http://127.0.0.1:8089/");
        this.host = base;
        this.imHost = base + "im/";
        this.noAuthDownloadHost = base + "file/";
        this.socketResourceHost = base + "res/";
    }
}
