package com.zalmevel.teams.constant;

import com.zalmevel.teams.imkit.R;

/**
 * Entries of the search type grid; each opens a typed search of that session kind.
 */
public enum SearchTypeEnum {
    contact(SearchSessionGroupEnum.contact.type, R.string.et_search_contact, R.drawable.et_ic_search_contact),
    group(SearchSessionGroupEnum.group.type, R.string.et_search_group, R.drawable.et_ic_search_group),
    chat(SearchSessionGroupEnum.single_chat.type, R.string.et_search_single_chat, R.drawable.et_ic_search_chat);

    public final int type;
    public final int name;
    public final int icon;

    SearchTypeEnum(int type, int name, int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }
}
