package com.valtenor.bean;

/** One message of the service chat: incoming (from the assistant) or outgoing, with its sender's avatar. */
public class ChatMessageBean {

    public enum Type {
        INCOUNT, OUTCOUNT
    }

    private Type type;
    private String avatar;
    private String message;

    public ChatMessageBean(Type type, String avatar, String message) {
        this.type = type;
        this.avatar = avatar;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }
}
