package com.talrilia.imkit.notification;

import com.talrilia.imkit.model.ConversationTypeFilter;

/** Unread counters: each counter is told the unread count of the conversation types of its filter. */
public class MessageCounter {

    public static abstract class Counter {
        private final ConversationTypeFilter filter;

        public Counter(ConversationTypeFilter filter) {
            this.filter = filter;
        }

        public ConversationTypeFilter getFilter() { return filter; }

        public abstract void onMessageIncreased(int unReadCount);
    }
}
