package com.zalmevel.teams.constant;

/**
 * Kind of a conversation; the value travels in conversation URIs and intents.
 */
public enum ConversationType {
    PRIVATE(1, "private"),
    GROUP(2, "group"),
    SYSTEM(3, "system"),
    HELPER(4, "helper"),
    OTHER_TEAM_FOLDER(5, "other_team_folder"),
    OTHER_TEAM(6, "other_team");

    private final int value;
    private final String name;

    ConversationType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** The type with this value; PRIVATE for an unknown value. */
    public static ConversationType fromValue(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PRIVATE;
    }
}
