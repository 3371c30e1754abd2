/*
 * Declares two hooks on a conversation list row: one before rendering a conversation item into its
 * view holder, which returns a boolean, and one after.
 */
package com.zalmevel.teams.imkit.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.ConversationItem;

public interface ConversationListRender {


    boolean preRender(final BaseViewHolder view, ConversationItem conversationItem);

    void afterRender(final BaseViewHolder view, ConversationItem conversationItem);
}
