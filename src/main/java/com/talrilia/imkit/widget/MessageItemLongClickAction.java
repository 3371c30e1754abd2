package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.UIMessage;

/** One entry of a message's long-click menu: its title (a text key or a server name), icon, order and action. */
public class MessageItemLongClickAction {
    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, View view, UIMessage message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    private final String title;
    private final int iconResId;
    private final String iconMediaId;
    /** higher first */
    public final int priority;
    public final MessageItemLongClickListener listener;
    private final Filter filter;

    private MessageItemLongClickAction(Builder b) {
        title = b.title;
        iconResId = b.iconResId;
        iconMediaId = b.iconMediaId;
        priority = b.priority;
        listener = b.listener;
        filter = b.filter;
    }

    public String getTitle(Context context) { return title; }
    public int getIconResId() { return iconResId; }
    public String getIconMediaId() { return iconMediaId; }

    /** whether the action is offered for this message */
    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public static class Builder {
        private String title;
        private int iconResId;
        private String iconMediaId;
        private int priority;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder title(String title) { this.title = title; return this; }
        public Builder iconResId(int resId) { this.iconResId = resId; return this; }
        public Builder iconMediaId(String mediaId) { this.iconMediaId = mediaId; return this; }
        public Builder priority(int priority) { this.priority = priority; return this; }
        public Builder actionListener(MessageItemLongClickListener listener) { this.listener = listener; return this; }
        public Builder showFilter(Filter filter) { this.filter = filter; return this; }

        public MessageItemLongClickAction build() { return new MessageItemLongClickAction(this); }
    }
}
