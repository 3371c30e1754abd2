package com.talrilia.imkit.model;

/** A conversation's unsent text (posted on the event bus when saved or cleared, so the list shows it). */
public class Draft {
    private final String id;
    private final int type;
    private final String content;
    private final byte[] draft;

    public Draft(String id, int type, String content, byte[] draft) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.draft = draft;
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public String getContent() { return content; }
    public byte[] getDraft() { return draft; }
}
