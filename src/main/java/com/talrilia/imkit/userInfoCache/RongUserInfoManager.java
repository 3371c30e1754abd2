package com.talrilia.imkit.userInfoCache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * The cache of user and discussion info the chat screens show. A user missing from the cache is asked of the app's
 * UserInfoProvider (RongIM.setUserInfoProvider) off the main thread; the answer goes into the cache and is
 * announced through the listener.
 */
public class RongUserInfoManager {
    private static RongUserInfoManager sInstance;

    private final LruCache<String, UserInfo> mUserCache = new LruCache<>(512);
    private final Set<String> mRequesting = Collections.synchronizedSet(new HashSet<String>());
    private RongUserCacheListener mListener;
    private String mAppKey;
    private String mUserId;
    private String mDbAddress;

    public static synchronized RongUserInfoManager getInstance() {
        if (sInstance == null) sInstance = new RongUserInfoManager();
        return sInstance;
    }

    public static void init(String appKey, RongUserCacheListener listener) {
        RongUserInfoManager m = getInstance();
        m.mAppKey = appKey;
        m.mListener = listener;
    }

    /** switches the caches to the user and server now logged in */
    public static void connectDB(RongContext context, String userId, String dbAddress) {
        RongUserInfoManager m = getInstance();
        if (!TextUtils.equals(userId, m.mUserId) || !TextUtils.equals(dbAddress, m.mDbAddress)) {
            m.clearUserInfoCache();
        }
        m.mUserId = userId;
        m.mDbAddress = dbAddress;
    }

    public UserInfo getUserInfoByCache(String userId) {
        return userId == null ? null : mUserCache.get(userId);
    }

    /** the cached info, or null while the provider is asked for it */
    public UserInfo getUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        UserInfo info = mUserCache.get(userId);
        if (info != null) return info;
        final RongContext context = RongContext.getInstance();
        final RongIM.UserInfoProvider provider = context == null ? null : context.getUserInfoProvider();
        if (provider != null && mRequesting.add(userId)) {
            context.executorBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserInfo fetched = provider.getUserInfo(userId);
                        if (fetched != null) putUserInfoInCache(fetched);
                    } finally {
                        mRequesting.remove(userId);
                    }
                }
            });
        }
        return null;
    }

    public void putUserInfoInCache(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        mUserCache.put(info.getUserId(), info);
        if (mListener != null) mListener.onUserInfoUpdated(info);
    }

    /** stores the info with the text avatar (show_name on show_color) of the user's avatar JSON */
    public void setUserInfo(UserInfo info, String avatarJson) {
        if (info == null) return;
        String showName = MessageUtils.getDataFromJson(avatarJson, "show_name");
        if (!TextUtils.isEmpty(showName)) {
            info.default_show_name = showName;
            info.default_show_color = MessageUtils.getDataFromJson(avatarJson, "show_color");
        }
        putUserInfoInCache(info);
    }

    /** the discussions are kept in RongContext's cache, which the chat and group screens read */
    private static Map<String, Discussion> discussions() {
        return RongContext.getInstance().getCacheDiscussInfo();
    }

    public Discussion getDiscussionInfo(String discussionId) {
        return discussionId == null ? null : discussions().get(discussionId);
    }

    /** a discussion given with its name only (a rename) renames the cached one, which keeps its members; a group not
     *  cached is left to be read with its members from the store or the server */
    public void setDiscussionInfo(Discussion discussion) {
        if (discussion == null || discussion.getId() == null) return;
        Discussion cached = getDiscussionInfo(discussion.getId());
        if (cached != null && discussion.getMemberIdList().isEmpty()) {
            cached.setName(discussion.getName());
            discussion = cached;
        }
        if (!discussion.getMemberIdList().isEmpty()) discussions().put(discussion.getId(), discussion);
        if (mListener != null) mListener.onDiscussionUpdated(discussion);
    }

    /** the discussion's icon (its media on the server), or null when it has none */
    public Uri getDiscussionIconUri(String discussionId) {
        String mediaId = MessageUtils.getGroupIconFromFileData(discussionId);
        if (TextUtils.isEmpty(mediaId) || RongContext.getInstance() == null) return null;
        return Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + Uri.encode(mediaId));
    }

    public void clearUserInfoCache() {
        mUserCache.evictAll();
        discussions().clear();
    }
}
