/*
 * Keeps one floating button drawn over other apps, plus a hidden bottom-right drop target that is
 * used to dismiss it. showSuspension checks the overlay permission. On the first call it measures
 * the screen and adds both views to the window manager; later calls only refresh the logo. Drag
 * callbacks move the button's window and flip the drop target's in-bottom state as the button
 * enters or leaves the corner. On release the target hides, and if the button was still inside,
 * remobeSuspension removes everything. A single tap opens WebViewActivity with the stored page
 * fields and the button's current position.
 */
package com.zalmevel.platform.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.SusData;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.BottomRightCicle;
import com.talrilia.imkit.widget.TouchDotView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import weaver.fw.com.weaverlibrary.R;

/**
 * SuspensionManager 悬浮窗管理
 */

public class SuspensionManager {

    /**
     * Holds the sole instance. It is created on the first getInstance call, and no code here
     * resets it.
     */
    private static SuspensionManager suspensionManager;

    /**
     * Obtained only while building the views in showSuspension. remobeSuspension uses it only when
     * a view exists, so it is always set by then.
     */
    private WindowManager mWindowManager; // 窗体管理者
    /**
     * Null means no button is showing. showSuspension builds both views only while this is null,
     * and remobeSuspension resets it so the next show rebuilds them from scratch.
     */
    private TouchDotView mTouchDotView = null; // 拖动控件

    /**
     * These public page fields are written by setData and uploadCurUrl, copied into the intent on
     * a single tap, and reset to empty strings when the button is removed.
     */
    public String url; // 显示的 url
    public String titleTextColor;
    public String server; // 加载的服务器地址
    public String title;
    public String logo;
    public String agentid;
    public String corpid;

    /**
     * Its x and y are rewritten on every drag, so they track the button's top-left corner. It
     * becomes null after removal, and getCurrLocation then skips copying them.
     */
    private WindowManager.LayoutParams mTouchDotParams; // 布局参数
    /**
     * Filled with the screen size once, when the views are first built. It is then reused for
     * placing both views and for the corner test in isInBottom.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    private WindowManager.LayoutParams bottomParams;
    private BottomRightCicle bottomRightCicle;
    /**
     * Stores the previous isInBottom result, so the target is redrawn and vibrates only on
     * entering or leaving the corner, not on every move event.
     */
    private boolean isContaintInBottomNow; // 表示在 位于底部的大圆状态中是否包含底部的圆
    /**
     * Half of bottomSize. The button's corner must lie closer than this many pixels to both the
     * right and bottom edges to count as inside.
     */
    private int radio; // 圆的半径
    private int bottomSize;
    /**
     * Stored on each successful show. onSingleTap uses it to start activities, and largerView uses
     * it to get the vibrator.
     */
    private Application application;

    private SuspensionManager() {

    }

    /**
     * Lazily creates the instance on first use and returns the same object afterwards.
     */
    public static SuspensionManager getInstance() {
        if (suspensionManager == null)
            suspensionManager = new SuspensionManager();
        return suspensionManager;
    }

    /**
     * Stores the page values that a later single tap passes to WebViewActivity; nothing is shown
     * or refreshed here.
     */
    public void setData(String url, String titleTextColor, String server, String title, String logo, String agentid, String corpid) {
        this.url = url;
        this.titleTextColor = titleTextColor;
        this.server = server;
        this.title = title;
        this.logo = logo;
        this.agentid = agentid;
        this.corpid = corpid;
        new SusData(url, titleTextColor, server, title, logo, agentid, corpid);
    }

    /**
     * Returns an empty string instead of null when no url is stored.
     */
    public String getCurUrl() {
        return url == null ? "" : url;
    }

    /**
     * Replaces only the url; title, server, logo and the ids keep their values.
     */
    public void uploadCurUrl(String url) {
        this.url = url;
    }

    // 检测悬浮窗权限，未开启时跳转到设置页申请
    public boolean showSuspension(final Application application, Activity activity) {
        // Returns false only when the permission is missing, after opening this package's overlay
        // settings page as a new task. An exception while building or adding the views is printed,
        // and the method still returns true.
        try {
            if (!checkFloatPermission(application)) {
                application.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + application.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                ActivityUtil.DisplayToast(application, "请允许应用悬浮权限");
                return false;
            }
            this.application = application;
            // Views are created only once. When the button already exists, the code skips ahead to
            // the logo refresh below.
            if (null == mTouchDotView) {
                mWindowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.getDefaultDisplay().getMetrics(dm);

                // 底部删除圆的布局参数
                bottomParams = new WindowManager.LayoutParams();
                bottomParams.format = PixelFormat.RGBA_8888;
                //需要响应点击事件，所以焦点，点击焦点都去掉
                bottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                bottomParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Side length of the square drop target, in pixels, taken from a dimension
                // resource.
                bottomSize = application.getResources().getDimensionPixelSize(R.dimen.bottom_right_cancel);

                // With bottomSize 200 the radius is 100, so the button counts as inside only
                // within the last 100 pixels of both edges.
                radio = (bottomSize / 2);
                bottomParams.width = bottomSize;
                bottomParams.height = bottomSize;
                // Puts the square flush against the right and bottom edges. For example, a
                // 1080x1920 screen with size 200 gives x 880 and y 1720.
                bottomParams.x = dm.widthPixels - bottomSize;
                bottomParams.y = dm.heightPixels - bottomSize;
                // From Android O, app overlay windows must use TYPE_APPLICATION_OVERLAY. Older
                // versions use the phone-priority type instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    bottomParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }

                bottomRightCicle = new BottomRightCicle(application);
                // Added to the screen but hidden. showBottom reveals it when a touch starts on the
                // button.
                bottomRightCicle.setVisibility(View.GONE);
                mWindowManager.addView(bottomRightCicle, bottomParams);

                mTouchDotParams = new WindowManager.LayoutParams();
                mTouchDotParams.format = PixelFormat.RGBA_8888;
                //需要响应点击事件，所以焦点，点击焦点都去掉
                mTouchDotParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mTouchDotParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Starts 240 raw pixels left of the right edge and 120 pixels from the top. For
                // example, on a 1080-wide screen x becomes 840.
                mTouchDotParams.x = dm.widthPixels - 240;
                mTouchDotParams.y = 120;
                mTouchDotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mTouchDotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mTouchDotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    mTouchDotParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
                mTouchDotView = new TouchDotView(application);
                // Routes the button's drag, release, tap and touch-down events to mScrollListener
                // below, which drives the drop target and the removal.
                mTouchDotView.setOnTouchDotViewListener(mScrollListener);
                ImageView imageView = mTouchDotView.getTouchDotImageView();
                imageView.setImageResource(R.drawable.iv_systemphone_avater_meeting);
                imageView.setAlpha(-1);

                // 虚拟悬浮窗添加
                mWindowManager.addView(mTouchDotView, mTouchDotParams);
            }
            // Runs on every successful call, not just the first one. A non-empty logo is loaded as
            // a circle into the button, and an empty one leaves the default drawable.
            if (StringUtils.isNotEmpty(logo)) {
                ImageView imageView = mTouchDotView.getTouchDotImageView();
                GlideUtil.getInstance().loadCicle(RongContext.getInstance(), imageView, logo, R.drawable.iv_systemphone_avater_meeting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 检测 Android 系统是否开启了悬浮窗权限
     *
     * @param context 上下文对象
     * @return 开启状态 true 已开启 / false 未开启
     */
    public static boolean checkFloatPermission(Context context) {
        // SDK<=18 默认都可以
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // 19<=SDK<23 通过反射调用 AppOpsManager.checkOp
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android M the check goes through reflection: the app-ops service name,
            // checkOp and MODE_ALLOWED are all looked up at run time. Any reflection failure
            // returns false.
            try {
                Class<?> contextClass = Class.forName("android.content.Context");
                Field service = contextClass.getDeclaredField("APP_OPS_SERVICE");
                service.setAccessible(true);
                Object servicename = service.get(contextClass);
                if (servicename instanceof String) {
                    String appOpsNameTmp = (String) servicename;
                    Method method = contextClass.getMethod("getSystemService", String.class);
                    Object appOpsService = method.invoke(context, appOpsNameTmp);
                    Class<?> appOpsManagerClass = Class.forName("android.app.AppOpsManager");
                    Field filed = appOpsManagerClass.getDeclaredField("MODE_ALLOWED");
                    filed.setAccessible(true);
                    Method method2 = appOpsManagerClass.getMethod("checkOp", int.class, int.class, String.class);
                    // Asks for the mode of that op for the calling uid and this package, then
                    // compares it with the MODE_ALLOWED constant read by reflection.
                    int mode = (int) method2.invoke(appOpsService,
                            24,
                            Binder.getCallingUid(),
                            context.getPackageName());
                    return mode == filed.getInt(appOpsManagerClass);
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            // SDK >= 23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later the system alert window op is checked for this process's
                // uid without throwing. A missing manager counts as not granted.
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null)
                    return false;
                int result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                return result == android.app.AppOpsManager.MODE_ALLOWED;
            } else {
                // Covers M through N_MR1, where the settings API answers directly.
                return Settings.canDrawOverlays(context);
            }
        }
        // Reached only from the reflection branch, when the service name field is not a String.
        return false;
    }

    //判断虚拟按钮是否在下方小圈内部
    private boolean isInBottom(int x, int y) {
        // Tests the button's top-left corner. With radius 100 on a 1080x1920 screen, (1000,1850)
        // gives distances 80 and 70, so it is inside. (950,1850) gives 130 to the right edge, so
        // it is outside.
        try {
            int right_distance = dm.widthPixels - x;
            int bottom_distance = dm.heightPixels - y;
            return right_distance < radio && bottom_distance < radio;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //移除悬浮窗并清空所有记录
    public void remobeSuspension() {

        // Detaches both views and drops every reference, so the next showSuspension starts over
        // from permission check to fresh views.
        if (null != bottomRightCicle) {
            mWindowManager.removeView(bottomRightCicle);
            bottomRightCicle.destroyDrawingCache();
            bottomRightCicle = null;
        }

        if (null != mTouchDotView) {
            mWindowManager.removeView(mTouchDotView);
            mTouchDotView.destroyDrawingCache();
            mTouchDotView = null;
        }
        mTouchDotParams = null;
        isContaintInBottomNow = false;
        // The text fields become empty strings rather than null, so getCurUrl and a later tap see
        // empty values.
        url = "";
        titleTextColor = "";
        server = "";
        title = "";
        logo = "";
        agentid = "";
        corpid = "";
        ObjectToFile.deleteExitsFile("susData");

    }

    /**
     * 更改居中控件的位置值,为了后面一些事件监听而用
     */
    private final TouchDotView.OnTouchDotViewListener mScrollListener = new TouchDotView.OnTouchDotViewListener() {

        @Override
        public void move(int offsetX, int offsetY) {
        }

        // Moves the button window to the new position first, then compares the corner test with
        // the previous result to decide whether the target changes state.
        @Override
        public void onScrollTo(View view, int scrollX, int scrollY) {
            try {
                mTouchDotParams.x = scrollX;
                mTouchDotParams.y = scrollY;
                mWindowManager.updateViewLayout(mTouchDotView, mTouchDotParams);
                boolean isnowIn = isInBottom(scrollX, scrollY);
                // 判断两次的结果是否处于底部的大圆范围内，来确定是否放大，如果isContaintInBottomNow == true 则已经在范围内了，就不需要再调用放大的方法了
                if (!isContaintInBottomNow && isnowIn) {
                    isContaintInBottomNow = true;
                    // Entering the corner marks the target and vibrates once. Leaving it reverses
                    // the mark without vibrating.
                    largerView(bottomRightCicle);
                } else if (!isnowIn && isContaintInBottomNow) {
                    isContaintInBottomNow = false;
                    smallerView(bottomRightCicle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTouchUp(View view, int scrollX, int scrollY) {
            try {
                //这里写的动画是一定要执行的
                if (bottomRightCicle != null) {
                    hideBottom(bottomRightCicle);
                }
                //这里是根据标志位来判断是否执行删除操作的
                if (isContaintInBottomNow) {
                    // The drop target has already begun its hide animation above. Removal then
                    // discards both views and all stored data.
                    remobeSuspension();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSingleTap(View view) {

            // Keeps the url extra non-null so WebViewActivity always receives a string.
            if (null == url)
                url = "";

            // 将悬浮窗控件切换至活动界面
            try {
                // Hands the button's current window position to WebViewActivity along with the
                // page fields.
                LocationValue value = new LocationValue();
                value.setX(mTouchDotParams.x);
                value.setY(mTouchDotParams.y);
                Intent intent = new Intent(application, WebViewActivity.class);
                // A new-task flag is needed because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isfromSus", true);
                intent.putExtra("url", url);
                intent.putExtra("server", server);
                intent.putExtra("title", title);
                intent.putExtra("titleTextColor", titleTextColor);
                intent.putExtra("locationValue", value);
                // The ids, and the flag asking for the url to be fetched from the server, are
                // added only when both agentid and corpid are non-empty. Otherwise only the stored
                // url is sent.
                if (StringUtils.isNotEmpty(agentid) && StringUtils.isNotEmpty(corpid)) {
                    intent.putExtra("agentid", agentid);
                    intent.putExtra("corpid", corpid);
                    intent.putExtra("shouldGetUrlFroamServer", true);
                }

                application.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLongPress() {

        }

        @Override
        public boolean onDoubleTap() {

            return false;
        }

        @Override
        public boolean onTouchDown() {
            // Each new touch reveals the drop target with the slide-in animation, so it is visible
            // while the button is being dragged.
            if (bottomRightCicle != null) {
                showBottom(bottomRightCicle);
            }
            return false;
        }
    };

    /**
     * Clears the target's in-bottom flag and forces a redraw. Unlike largerView, it does not
     * vibrate.
     */
    private void smallerView(BottomRightCicle verCode) {
        verCode.isInbottom = false;
        verCode.invalidate();
    }

    /**
     * Sets the target's in-bottom flag and redraws it. It then vibrates once with the pattern wait
     * 100 ms, vibrate 100 ms; a repeat index of -1 means it does not repeat. A vibrator failure is
     * only printed.
     */
    private void largerView(BottomRightCicle verCode) {
        verCode.isInbottom = true;
        verCode.invalidate();
        try {
            Vibrator vib = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(new long[]{100, 100}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除动画
    private void hideBottom(final View view) {

        // Returns early when the target is already gone, so a release without a visible target
        // replays nothing.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        try {
            view.clearFocus();
            view.clearAnimation();

            // Slides the target bottomSize pixels right and down over 500 ms, off the corner. The
            // end listener then marks it GONE, which the early return above relies on.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                    new float[]{0.0F, bottomSize});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY",
                    new float[]{0.0F, bottomSize});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //出现动画
    private void showBottom(final View view) {

        try {
            // Visibility is set first so the slide is seen. The target then moves from a
            // bottomSize offset back to its resting corner, reversing hideBottom. There is no
            // early return, so every touch-down replays it.
            view.setVisibility(View.VISIBLE);
            view.clearFocus();
            view.clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                    new float[]{bottomSize, 0.0F});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY",
                    new float[]{bottomSize, 0.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.setDuration(500);
            animatorSet.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showWhenAppStart(final Application application, final Activity context) {

    }

    /**
     * Always returns a fresh object. When no button exists, x and y are left at whatever
     * LocationValue starts with.
     */
    public LocationValue getCurrLocation() {
        LocationValue value = new LocationValue();
        if (null != mTouchDotParams) {
            value.setX(mTouchDotParams.x);
            value.setY(mTouchDotParams.y);
        }
        return value;
    }

    /**
     * Only toggles visibility. The window stays attached, and the drag and removal state are kept.
     */
    public void onResume() {
        if (mTouchDotView != null) {
            mTouchDotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the button without removing it, so onResume can show it again at the same position.
     */
    public void onPause() {
        if (mTouchDotView != null) {
            mTouchDotView.setVisibility(View.GONE);
        }
    }
}
