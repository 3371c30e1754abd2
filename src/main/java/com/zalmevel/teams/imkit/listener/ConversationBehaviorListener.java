/*
 * Declares the callbacks a conversation screen reports to its host. These cover a per-target check
 * before forwarding, the forward itself, and send, revoke and block of messages. They also cover
 * taps on messages, avatars, images, videos and text-and-image items, quick-media taps keyed by a
 * plug group, and edits to the text input.
 */
package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.text.Editable;
import android.view.View;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;

import java.util.List;

public interface ConversationBehaviorListener {

    /**
     * Takes one target at a time and returns a boolean, unlike onMessageForward, which receives
     * the whole target list.
     */
    boolean beforeMessageForward(ChatTarget target, UIMessage message);

    void onMessageForward(UIMessage message, List<ChatTarget> targets);

    void onMessageSend(UIMessage message);

    void onMessageClick(View view, UIMessage message);

    void onMessageRevoke(UIMessage message);

    void onMessageBlocked(UIMessage message);

    void onTxtImgItemClick(View view, UITxtImgMessage message);

    void onAvatarClick(View view, UIMessage message);

    void onImageClick(View view, List<Uri> uris, int position);

    void onVideoClick(View view, UIMessage message);

    void onQuickMediaClick(String plugGroupKey, View itemView);

    void onTextInputChanged(Editable editable);
}
