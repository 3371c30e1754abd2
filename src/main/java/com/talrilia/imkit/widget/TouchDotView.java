package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A floating dot that can be dragged over the screen: the listener hears the touch down, each move, where a drag
 * ends, and taps, double taps and long presses.
 */
public class TouchDotView extends FrameLayout {
    public interface OnTouchDotViewListener {
        /** a finger went down; true keeps the following moves */
        boolean onTouchDown();

        void move(int offsetX, int offsetY);

        /** the dot is being dragged; scrollX/Y: the finger on the screen */
        void onScrollTo(View view, int scrollX, int scrollY);

        /** a drag ended at scrollX/Y */
        void onTouchUp(View view, int scrollX, int scrollY);

        void onSingleTap(View view);

        boolean onDoubleTap();

        void onLongPress();
    }

    private final ImageView image;
    private OnTouchDotViewListener listener;
    private final GestureDetector detector;
    private float lastX, lastY;
    private boolean dragging;

    public TouchDotView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onSingleTap(TouchDotView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null && !dragging) listener.onLongPress();
            }
        });
    }

    public ImageView getTouchDotImageView() { return image; }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) { this.listener = listener; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (listener == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = false;
                listener.onTouchDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX), dy = (int) (event.getRawY() - lastY);
                if (dragging || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                    dragging = true;
                    listener.move(dx, dy);
                    listener.onScrollTo(this, (int) event.getRawX(), (int) event.getRawY());
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) listener.onTouchUp(this, (int) event.getRawX(), (int) event.getRawY());
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
