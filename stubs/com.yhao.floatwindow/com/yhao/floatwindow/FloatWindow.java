/* Stand-in for FloatWindow (com.yhao.floatwindow): a view floating above the app's screens (the small window of an
 * ongoing call), placed at fractions of the screen size and draggable; shown through the WindowManager. */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final java.util.Map<String, FloatWindow> sWindows = new java.util.HashMap<>();

    private final B builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean showing;

    private FloatWindow(B b) {
        this.builder = b;
        this.windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = b.width(dm);
        params.height = b.height(dm);
        params.x = b.x(dm);
        params.y = b.y(dm);
        if (b.moveType != MoveType.fixed) {
            b.view.setOnTouchListener(new View.OnTouchListener() {
                float lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        lastX = e.getRawX();
                        lastY = e.getRawY();
                    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        params.x += (int) (e.getRawX() - lastX);
                        params.y += (int) (e.getRawY() - lastY);
                        lastX = e.getRawX();
                        lastY = e.getRawY();
                        if (showing) windowManager.updateViewLayout(builder.view, params);
                    }
                    return false;
                }
            });
        }
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static FloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static FloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        FloatWindow w = sWindows.remove(tag);
        if (w != null) w.hide();
    }

    public void show() {
        if (showing) return;
        windowManager.addView(builder.view, params);
        showing = true;
    }

    public void hide() {
        if (!showing) return;
        windowManager.removeView(builder.view);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public View getView() {
        return builder.view;
    }

    public static class B {
        final Context context;
        View view;
        private int widthBase = -1, heightBase = -1, xBase = -1, yBase = -1;
        private float widthRatio, heightRatio, xRatio, yRatio;
        int moveType = MoveType.slide;
        private boolean desktopShow;
        private String tag = DEFAULT_TAG;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) { this.view = view; return this; }
        public B setWidth(int screen, float ratio) { widthBase = screen; widthRatio = ratio; return this; }
        public B setHeight(int screen, float ratio) { heightBase = screen; heightRatio = ratio; return this; }
        public B setX(int screen, float ratio) { xBase = screen; xRatio = ratio; return this; }
        public B setY(int screen, float ratio) { yBase = screen; yRatio = ratio; return this; }
        public B setMoveType(int moveType) { this.moveType = moveType; return this; }
        public B setMoveStyle(long duration, TimeInterpolator interpolator) { return this; }
        public B setFilter(boolean show, Class<?>... activities) { return this; }
        public B setDesktopShow(boolean show) { desktopShow = show; return this; }
        public B setTag(String tag) { this.tag = tag; return this; }

        private static int of(DisplayMetrics dm, int base, float ratio, int fallback) {
            if (base < 0) return fallback;
            return (int) ((base == Screen.width ? dm.widthPixels : dm.heightPixels) * ratio);
        }

        int width(DisplayMetrics dm) { return of(dm, widthBase, widthRatio, WindowManager.LayoutParams.WRAP_CONTENT); }
        int height(DisplayMetrics dm) { return of(dm, heightBase, heightRatio, WindowManager.LayoutParams.WRAP_CONTENT); }
        int x(DisplayMetrics dm) { return of(dm, xBase, xRatio, 0); }
        int y(DisplayMetrics dm) { return of(dm, yBase, yRatio, 0); }

        /** makes the window (shown with FloatWindow.get().show()) */
        public void build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            FloatWindow w = new FloatWindow(this);
            sWindows.put(tag, w);
        }
    }
}
