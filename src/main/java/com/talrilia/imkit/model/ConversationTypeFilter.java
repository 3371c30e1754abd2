package com.talrilia.imkit.model;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.model.Conversation;

/** The conversation types a counter or list looks at. */
public class ConversationTypeFilter {
    private final List<Conversation.ConversationType> types;

    private ConversationTypeFilter(Conversation.ConversationType... types) {
        this.types = Arrays.asList(types);
    }

    public static ConversationTypeFilter obtain(Conversation.ConversationType... types) {
        return new ConversationTypeFilter(types);
    }

    public List<Conversation.ConversationType> getConversationTypeList() { return types; }

    public boolean hasFilter(Conversation.ConversationType type) { return types.contains(type); }
}
