package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;

/** A conversation's identity (target id and type) as a cache key. */
public class ConversationKey {
    private final String targetId;
    private final Conversation.ConversationType type;

    private ConversationKey(String targetId, Conversation.ConversationType type) {
        this.targetId = targetId;
        this.type = type;
    }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        if (targetId == null || type == null) return null;
        return new ConversationKey(targetId, type);
    }

    public String getKey() { return targetId + type.getName(); }
    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getType() { return type; }

    @Override public boolean equals(Object o) {
        return o instanceof ConversationKey && ((ConversationKey) o).getKey().equals(getKey());
    }

    @Override public int hashCode() { return getKey().hashCode(); }
}
