package com.zalmevel.teams.constant;

import com.zalmevel.teams.imkit.R;

/**
 * Kinds of session search results. type is the kind asked for in a typed search; itemTypes are the
 * result types of the engine that fall into the kind.
 */
public enum SearchSessionGroupEnum {
    contact(1, R.string.et_search_contact, 1, 2, 7),
    group(3, R.string.et_search_group, 3, 4),
    system(5, R.string.et_search_system, 5, 6),
    single_chat(8, R.string.et_search_single_chat, 8),
    group_chat(9, R.string.et_search_group_chat, 9);

    public final int type;
    public final int name;
    private final int[] itemTypes;

    SearchSessionGroupEnum(int type, int name, int... itemTypes) {
        this.type = type;
        this.name = name;
        this.itemTypes = itemTypes;
    }

    /** The kind a result type belongs to, or null for a type no kind shows. */
    public static SearchSessionGroupEnum getSearchSessionGroupEnum(int itemType) {
        for (SearchSessionGroupEnum groupEnum : values()) {
            for (int t : groupEnum.itemTypes) {
                if (t == itemType) {
                    return groupEnum;
                }
            }
        }
        return null;
    }
}
