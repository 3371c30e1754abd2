package com.zalmevel.teams.utils;

import android.util.LruCache;

import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.List;

/**
 * In-memory caches of user profiles, groups and group anonymous identities, keyed by id.
 */
public class CacheUtils {

    private static final LruCache<String, UserDetail> sUserDetails = new LruCache<>(2000);
    private static final LruCache<String, Group> sGroups = new LruCache<>(500);
    private static final LruCache<String, Anonymous> sGroupAnonymous = new LruCache<>(200);

    private static String userKey(String cid, String uid) {
        return cid + "_" + uid;
    }

    public static void cacheUserDetail(UserDetail userDetail) {
        if (userDetail == null || userDetail.getUser() == null) {
            return;
        }
        sUserDetails.put(userKey(userDetail.getUser().getCid(), userDetail.getUser().getUid()), userDetail);
    }

    public static void cacheUserDetails(List<UserDetail> userDetails) {
        if (userDetails == null) {
            return;
        }
        for (UserDetail userDetail : userDetails) {
            cacheUserDetail(userDetail);
        }
    }

    public static UserDetail getCachedUserDetail(String cid, String uid) {
        return sUserDetails.get(userKey(cid, uid));
    }

    public static void cacheGroup(Group group) {
        if (group != null && group.getGroup_id() != null) {
            sGroups.put(group.getGroup_id(), group);
        }
    }

    public static Group getCachedGroup(String groupId) {
        return groupId == null ? null : sGroups.get(groupId);
    }

    /** A null identity removes the cached one. */
    public static void cacheGroupAnonymous(String groupId, Anonymous anonymous) {
        if (groupId == null) {
            return;
        }
        if (anonymous == null) {
            sGroupAnonymous.remove(groupId);
        } else {
            sGroupAnonymous.put(groupId, anonymous);
        }
    }

    public static Anonymous getCachedGroupAnonymous(String groupId) {
        return groupId == null ? null : sGroupAnonymous.get(groupId);
    }
}
