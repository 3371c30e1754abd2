package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.UIMessage;

/**
 * Clicks inside a merged chat record.
 */
public interface ChatRecordBehaviorListener {

    void onMessageClick(View view, UIMessage message);

    void onAvatarClick(View view, UIMessage message);
}
