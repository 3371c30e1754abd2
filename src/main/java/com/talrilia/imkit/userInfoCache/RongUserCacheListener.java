package com.talrilia.imkit.userInfoCache;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

/** Tells the chat screens (over RongContext's event bus) that a user's or a discussion's info changed. */
public class RongUserCacheListener {
    public void onUserInfoUpdated(UserInfo info) {
        if (RongContext.getInstance() != null && info != null) RongContext.getInstance().getEventBus().post(info);
    }

    public void onDiscussionUpdated(Discussion discussion) {
        if (RongContext.getInstance() != null && discussion != null) RongContext.getInstance().getEventBus().post(discussion);
    }
}
