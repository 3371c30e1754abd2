package com.zalmevel.teams.imkit.listener;

import com.zalmevel.teams.domain.UISearchSessionItem;

/**
 * The host of the IM search: views ready, the keyword searched, and clicks on a result.
 */
public interface SearchImBehavior {

    void onViewCreated();

    void onSearchKeyword(String keyword);

    void onAvatarClick(UISearchSessionItem item);

    void onResultItemClick(UISearchSessionItem item);
}
