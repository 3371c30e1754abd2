package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.module.Message;

/**
 * A system message as the UI shows it.
 */
public class UISysMessage {
    public String id;
    public Message originMessage;
    public long time;
    public UserInfo sender;
    public long group;
    public int type;
    public String tpl;
    public int handleStatus;
    public String handler;
    public int handleResult;
    public String title;
    public String subTitle;
    public String content;
    public String message;
    public boolean read;
    public String targetId;
    public String module;
    public String moduleName;
    public String url;

    public UISysMessage() {
    }

}
