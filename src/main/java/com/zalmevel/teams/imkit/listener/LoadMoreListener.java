package com.zalmevel.teams.imkit.listener;

/**
 * Asked for the next page of a list.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
