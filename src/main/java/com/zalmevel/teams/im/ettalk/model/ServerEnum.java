package com.zalmevel.teams.im.ettalk.model;

/**
 * The servers the IM demo can log in to: the app host, the IM host, the no-auth file host and the
 * resource host. All point at the local back end (127.0.0.1).
 */
public enum ServerEnum {
    test("http://127.0.0.1:8089/", "http://127.0.0.1:8089/im/", "http://127.0.0.1:8089/file/", "http://127.0.0.1:8089/res/"),
    release("http://127.0.0.1:8089/", "http://127.0.0.1:8089/im/", "http://127.0.0.1:8089/file/", "http://127.0.0.1:8089/res/"),
    beta("http://127.0.0.1:8089/", "http://127.0.0.1:8089/im/", "http://127.0.0.1:8089/file/", "http://127.0.0.1:8089/res/"),
    formal("http://127.0.0.1:8089/", "http://127.0.0.1:8089/im/", "http://127.0.0.1:8089/file/", "http://127.0.0.1:8089/res/");

    public final String host;
    public final String imHost;
    public final String noAuthDownloadHost;
    public final String socketResourceHost;

    ServerEnum(String host, String imHost, String noAuthDownloadHost, String socketResourceHost) {
        this.host = host;
        this.imHost = imHost;
        this.noAuthDownloadHost = noAuthDownloadHost;
        this.socketResourceHost = socketResourceHost;
    }
}
