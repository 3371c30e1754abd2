package com.zalmevel.teams.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of one kind (contacts, groups, chats ...).
 */
public class SearchSessionGroup {
    public int type;
    public String name;
    public boolean hasMore;
    public List<UISearchSessionItem> itemList = new ArrayList<>();

    public SearchSessionGroup() {
    }

}
