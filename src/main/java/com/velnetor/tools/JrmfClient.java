/*
 * Static entry points that take an app ID, a key, a user-info provider and display flags. Every
 * body is empty, so the calls have no effect.
 */
package com.velnetor.tools;

import android.content.Context;

import com.velnetor.tools.interfaces.IJrmfUserInfoProvider;

public class JrmfClient {
    public static void init(Context context,String appID, String appKey) {
    }

    public static void registJrmfUserInfoProvider(IJrmfUserInfoProvider jrmfRedPacketUserInfoProvider) {
    }

    public static void isDebug(boolean isDebugNet) {
    }

    public static void setTintStatusBar(boolean mIsTintStatusBar) {
    }
}
