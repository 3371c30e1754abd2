/*
 * Declares a custom message type's layout and item type ids, a boolean check on a UIMessage, and a
 * method that renders the message into a view holder.
 */
package com.zalmevel.teams.imkit.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UIMessage;

public interface CustomMessageProvider {
    int getLayout();
    int getItemType();

    boolean render(UIMessage uiMessage);

    void render(Context context, BaseViewHolder view, UIMessage item);
}
