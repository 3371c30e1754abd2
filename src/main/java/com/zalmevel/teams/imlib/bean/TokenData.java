package com.zalmevel.teams.imlib.bean;

/**
 * Reply of imApi/user/buildToken.json: the login token and the company's IM settings.
 */
public class TokenData {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String gcid;
        public String token;
        public long config;
    }
}
