/*
 * Keeps one shared instance that starts the JPush library and stores the callback object that
 * JPushReceiver calls for each broadcast it handles.
 */
package com.obsalor.sdk;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JpushDelegate {

    private static volatile JpushDelegate singleton = null;


    private JpushDelegate() {
    }

    public static JpushDelegate getSingleton() {
        if (singleton == null) {
            synchronized (JpushDelegate.class) {
                if (singleton == null) {
                    singleton = new JpushDelegate();
                }
            }

        }
        return singleton;
    }

    /**
     * Shared state read by JPushReceiver. It stays null until setiJpushDelegate is called.
     */
    private IJpushDelegate iJpushDelegate;

    public IJpushDelegate getiJpushDelegate() {
        return iJpushDelegate;
    }

    public void setiJpushDelegate(IJpushDelegate iJpushDelegate) {
        this.iJpushDelegate = iJpushDelegate;
    }

    public void initJpush(Context context) {
        // Library debug mode is switched off before init is called with the given context.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * Callbacks supplied by the app. JPushReceiver calls putRegId for registration broadcasts and
     * the other two for custom messages.
     */
    public interface IJpushDelegate {
        void showErrorLog(String extras);

        void putRegId(String regId);

        void pushMessageAppKilled(Context context, String msg, String extra);
    }

}
