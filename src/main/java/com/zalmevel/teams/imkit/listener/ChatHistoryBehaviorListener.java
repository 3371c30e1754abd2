/*
 * Declares the callbacks a chat-history screen reports: forwarding one message to a list of chat
 * targets, and taps on a message, an avatar, an image in a list of URIs, a video, or a
 * text-and-image item.
 */
package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;

import java.util.List;

public interface ChatHistoryBehaviorListener {

    void onMessageForward(UIMessage message, List<ChatTarget> targets);

    void onMessageClick(View view, UIMessage message);

    void onAvatarClick(View view, UIMessage message);

    void onImageClick(View view, List<Uri> uris, int position);

    void onVideoClick(View view, UIMessage message);

    void onTxtImgItemClick(View view, UITxtImgMessage message);
}
