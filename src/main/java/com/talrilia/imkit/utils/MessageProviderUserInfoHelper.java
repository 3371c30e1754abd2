package com.talrilia.imkit.utils;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Notices whose text names a user not yet in the user cache register here; the user's info is requested, and when
 * it arrives the notice content is posted on the event bus so its row redraws.
 */
public class MessageProviderUserInfoHelper {
    private static MessageProviderUserInfoHelper sInstance;
    private final Map<String, MessageContent> mWaiting = new HashMap<>();
    private final Map<String, List<MessageContent>> mEarlierWaiting = new HashMap<>();

    public static synchronized MessageProviderUserInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageProviderUserInfoHelper();
            RongContext.getInstance().getEventBus().register(sInstance);
        }
        return sInstance;
    }

    public synchronized void registerMessageUserInfo(MessageContent content, String userId) {
        if (userId == null) return;
        MessageContent previous = mWaiting.put(userId, content);
        if (previous != null && previous != content) {
            List<MessageContent> earlier = mEarlierWaiting.get(userId);
            if (earlier == null) {
                earlier = new ArrayList<>();
                mEarlierWaiting.put(userId, earlier);
            }
            if (!earlier.contains(previous)) earlier.add(previous);
        }
        RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    /** a user's info arrived (RongUserCacheListener posts it) */
    public void onEventBackgroundThread(UserInfo info) {
        MessageContent content;
        List<MessageContent> earlier;
        synchronized (this) {
            content = mWaiting.remove(info.getUserId());
            earlier = mEarlierWaiting.remove(info.getUserId());
        }
        if (earlier != null) {
            for (MessageContent c : earlier) RongContext.getInstance().getEventBus().post(c);
        }
        if (content != null) RongContext.getInstance().getEventBus().post(content);
    }
}
