package com.zalmevel.teams.imkit.listener;

/**
 * The screen hosting the paged chat history: told the current and last page.
 */
public interface IChatHistoryFragmentHost {

    void onPageFlipped(int curPage, int maxPage);
}
