/*
 * Declares the callbacks of a typed message list: message, avatar and more taps, image and video
 * taps that pass the full list with a position, and a download of a list of messages.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.UIMessage;

import java.util.List;

public interface TypedMessageBehaviorListener {

    void onMessageClick(View view, UIMessage message);

    void onImageClick(View view, List<UIMessage> images, int position);

    void onVideoClick(View view, List<UIMessage> videos, int position);

    void onAvatarClick(View view, UIMessage message);

    void onMessageMoreClick(View view, UIMessage message);

    void onMessageDownload(List<UIMessage> messages);
}
