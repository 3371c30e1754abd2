/*
 * Holds the action names and extra keys used for intents exchanged between the chat screens. The
 * action names are non-final so that setPackagePrefix can rewrite each one to the host package
 * plus a dot plus its bare name. The extra keys and the two int codes stay fixed. Code that builds
 * or filters an intent reads the field at that moment, so the prefix must be set before any
 * receiver registers or any intent is sent; otherwise the two sides may hold different strings.
 */
package com.zalmevel.teams.imkit.constants;

public class IntentActions {

    /**
     * Until setPackagePrefix runs, each action equals its bare field name.
     */
    public static String ACTION_SEND_MESSAGE = "ACTION_SEND_MESSAGE";

    public static String ACTION_SYS_TYPE_READY = "ACTION_SYS_TYPE_READY";

    public static String ACTION_REFRESH_SYS_FILTER = "ACTION_REFRESH_SYS_FILTER";

    public static String ACTION_MINUS_UNREAD_COUNT = "ACTION_MINUS_UNREAD_COUNT";

    public static String ACTION_EMPTY_UNREAD_COUNT = "ACTION_EMPTY_UNREAD_COUNT";

    public static String ACTION_EXIT_CHAT_GROUP = "ACTION_EXIT_CHAT_GROUP";

    public static String ACTION_CLEAR_CHAT_HISTORY = "ACTION_CLEAR_CHAT_HISTORY";

    public static String ACTION_DISTURB_CHANGED = "ACTION_DISTURB_CHANGED";

    public static String ACTION_REFRESH_CONVERSATION_LIST = "ACTION_REFRESH_CONVERSATION_LIST";

    public static String ACTION_KICK_PC_SUCCESS = "ACTION_KICK_PC_SUCCESS";

    public static String ACTION_CONVERSATION_DRAFT_UPDATE = "ACTION_CONVERSATION_DRAFT_UPDATE";

    public static String ACTION_GROUP_INFO_CHANGED = "ACTION_GROUP_INFO_CHANGED";

    /**
     * Extra keys are final and never prefixed, so they are the same in every host package.
     */
    public static final String EXTRA_UI_MESSAGE = "EXTRA_UI_MESSAGE";

    public static final String EXTRA_SUB_TITLE = "EXTRA_SUB_TITLE";

    public static final String EXTRA_MINUS_UNREAD_COUNT = "EXTRA_MINUS_UNREAD_COUNT";

    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    public static final String EXTRA_READ_STATUS = "EXTRA_READ_STATUS";

    public static final String EXTRA_HANDLE_STATUS = "EXTRA_HANDLE_STATUS";

    public static final String EXTRA_IGNORE = "EXTRA_IGNORE";

    public static final String EXTRA_PREVENT_DISTURB = "EXTRA_PREVENT_DISTURB";

    public static final String EXTRA_DRAFT = "EXTRA_DRAFT";

    public static final String EXTRA_REPLY_TARGET = "EXTRA_REPLY_TARGET";

    public static final String EXTRA_REPLY_TYPE = "EXTRA_REPLY_TYPE";

    public static final String EXTRA_GROUP_INFO_CHANGED_ATTR = "EXTRA_GROUP_INFO_CHANGED_ATTR";

    public static final String EXTRA_GROUP_INFO_CHANGED_VALUE = "EXTRA_GROUP_INFO_CHANGED_VALUE";

    public static final String EXTRA_ENTITY_TYPE = "EXTRA_ENTITY_TYPE";

    /**
     * These are plain int codes, not intent keys, and setPackagePrefix does not touch them.
     */
    public static final int GROUP_INFO_ATTR_MASK = 1;

    public static final int GROUP_INFO_ATTR_TOP = 2;

    /**
     * Rewrites all twelve action fields. A null packageName yields the prefix "null." through
     * string concatenation.
     */
    public static void setPackagePrefix(String packageName) {
        // Each action is rebuilt from its bare literal rather than from its current value, so
        // repeated calls don't stack. For example, calling with "a.b" and then "c.d" leaves
        // ACTION_SEND_MESSAGE as "c.d.ACTION_SEND_MESSAGE".
        String prefix = packageName + ".";
        ACTION_SEND_MESSAGE = prefix + "ACTION_SEND_MESSAGE";
        ACTION_SYS_TYPE_READY = prefix + "ACTION_SYS_TYPE_READY";
        ACTION_REFRESH_SYS_FILTER = prefix + "ACTION_REFRESH_SYS_FILTER";
        ACTION_MINUS_UNREAD_COUNT = prefix + "ACTION_MINUS_UNREAD_COUNT";
        ACTION_EMPTY_UNREAD_COUNT = prefix + "ACTION_EMPTY_UNREAD_COUNT";
        ACTION_EXIT_CHAT_GROUP = prefix + "ACTION_EXIT_CHAT_GROUP";
        ACTION_CLEAR_CHAT_HISTORY = prefix + "ACTION_CLEAR_CHAT_HISTORY";
        ACTION_DISTURB_CHANGED = prefix + "ACTION_DISTURB_CHANGED";
        ACTION_REFRESH_CONVERSATION_LIST = prefix + "ACTION_REFRESH_CONVERSATION_LIST";
        ACTION_CONVERSATION_DRAFT_UPDATE = prefix + "ACTION_CONVERSATION_DRAFT_UPDATE";
        ACTION_KICK_PC_SUCCESS = prefix + "ACTION_KICK_PC_SUCCESS";
        ACTION_GROUP_INFO_CHANGED = prefix + "ACTION_GROUP_INFO_CHANGED";
    }
}
