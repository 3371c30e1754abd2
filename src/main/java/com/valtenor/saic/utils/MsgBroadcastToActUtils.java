/*
 * Pushes UI refresh notices from any thread to the screens that are open. Each public method wraps
 * its work in a Runnable and hands it to handlerRun, which runs it on the main thread. There the
 * Runnable asks AppCommon.mApplication.getAct for the live instances of one or more activity
 * classes and calls an update method on each. Every group of calls sits in its own try block, so a
 * failure for one screen type is only logged and the next group still runs. Callers share one
 * instance obtained from getInstance.
 */
package com.valtenor.saic.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.platform.util.LogUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.saic.activity.MyPublishInformationActivity;
import com.valtenor.saic.activity.PeerCrcleDetailActivity;
import com.valtenor.saic.activity.PeersCrcleCategoryActivity;
import com.valtenor.saic.common.AppCommon;

import java.util.List;

import weaver.fw.com.MainActivity;

/**
 * 信息广播更新Activity或其它地方UI刷新事件
 */

public class MsgBroadcastToActUtils {

    /**
     * Runtime class name, used as the log tag in every catch block below.
     */
    private String TAG = getClass().getName();

    /**
     * 操作UI 主线程Handler
     */
    private Handler handlerMain = new Handler(Looper.getMainLooper());

    /**
     * Single shared instance, built lazily on the first getInstance call and kept for the life of
     * the process.
     */
    private static MsgBroadcastToActUtils msgBroadcastToActUtils;

    public static MsgBroadcastToActUtils getInstance() {
        if (msgBroadcastToActUtils == null) {
            msgBroadcastToActUtils = new MsgBroadcastToActUtils();
        }
        return msgBroadcastToActUtils;
    }

    /**
     * 运行handler
     */
    private void handlerRun(Runnable runnable) {
        try {
            // Queues the task on the main looper even when the caller is already on the main
            // thread, so updates run after the current message rather than inline.
            handlerMain.post(runnable);
        } catch (Exception e) {
            // Fallback path: if posting throws, the task runs through runOnUiThread of the most
            // recent activity tracked by the application.
            AppCommon.mApplication.getLastActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 更新逛一逛列表
     */
    public void optionDynamicDetailUpDataList() {
        handlerRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // Collects every live MainActivity; when the list is empty the loop simply
                    // does nothing.
                    List<MainActivity> mainActivityList = AppCommon.mApplication.getAct(MainActivity.class);
                    for (MainActivity mainActivity : mainActivityList) {
                        mainActivity.updateDynamicAfterModifyDynamic();
                    }
                } catch (Exception e) {
                    // Only a fixed message is logged; the exception itself is dropped, and the
                    // refresh is skipped for the remaining screens in this list.
                    LogUtils.showInfoLog(TAG, "send msg to guangyiguang");
                }
            }
        });
    }

    /**
     * 更新逛一逛列表
     */
    public void optionDynamicDetailUpDataList(final int id) {
        handlerRun(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MainActivity> mainActivityList = AppCommon.mApplication.getAct(MainActivity.class);
                    for (MainActivity mainActivity : mainActivityList) {
                        // The same id is forwarded to every screen type below, so each one can
                        // refresh just the changed item.
                        mainActivity.updateDynamicAfterModifyDynamic(id);
                    }
                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to guangyiguang");
                }

                //更新我的发布
                try {
                    List<MyPublishInformationActivity> myPublishInformationActivityList = AppCommon.mApplication.getAct(MyPublishInformationActivity.class);
                    for (MyPublishInformationActivity myPublishInformationActivity : myPublishInformationActivityList) {
                        myPublishInformationActivity.onDynamicChange(id);
                    }
                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to user dynamic");
                }

                //更新同行圈列表分组
                try {
                    List<PeersCrcleCategoryActivity> peersCrcleCategoryActivityList = AppCommon.mApplication.getAct(PeersCrcleCategoryActivity.class);
                    for (PeersCrcleCategoryActivity peersCrcleCategoryActivity : peersCrcleCategoryActivityList) {
                        peersCrcleCategoryActivity.onDynamicChange(id);
                    }
                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to user dynamic");
                }
            }
        });
    }

    /**
     * 更新评论数量
     */
    public void updateCommentNumber(final boolean isAddComment) {
        // isAddComment is captured as final so the posted task can read it later on the main
        // thread.
        handlerRun(new Runnable() {
            @Override
            public void run() {

                // Detail screens and web screens are updated in separate try blocks, so an error
                // in one does not block the other.
                try {
                    List<PeerCrcleDetailActivity> peerCrcle = AppCommon.mApplication.getAct(PeerCrcleDetailActivity.class);
                    for (PeerCrcleDetailActivity peerCrcleDetailActivity : peerCrcle) {
                        peerCrcleDetailActivity.setComment(isAddComment);
                    }

                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to user dynamic");
                }

                try {
                    List<WebViewActivityNew> webViewActivityNewList = AppCommon.mApplication.getAct(WebViewActivityNew.class);
                    for (WebViewActivityNew webViewActivityNew : webViewActivityNewList) {
                        // Receives the same flag as the detail screens, keeping the comment count
                        // in step across both screen types.
                        webViewActivityNew.setComment(isAddComment);
                    }

                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to user dynamic");
                }
            }
        });
    }

    /**
     * 刷新常用功能列表
     */
    public void updateCommonFunctionsNotificationRefresh() {
        handlerRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refreshes the common-functions list on every open MainActivity.
                    List<MainActivity> mainActivityList = AppCommon.mApplication.getAct(MainActivity.class);
                    for (MainActivity mainActivity : mainActivityList) {
                        mainActivity.updateCommonFunctionsNotificationRefresh();
                    }
                } catch (Exception e) {
                    LogUtils.showInfoLog(TAG, "send msg to guangyiguang");
                }
            }
        });
    }
}
