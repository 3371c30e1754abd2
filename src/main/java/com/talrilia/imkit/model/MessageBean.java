package com.talrilia.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** One file, link or picture of a chat's file lists, with the month header it falls under. */
public class MessageBean {
    public MessageContent messageContent;
    public long sendTime;
    public String sendUserId;
    public String targetId;
    public Message.MessageDirection messageDirection;
    public String imgUrl;
    /** the month header ("this month", "2023 year 3 month") */
    public String titleTag;
    /** the first item under its header */
    public boolean isTitle;
    /** the header's position among the headers */
    public int section;
}
