package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The login screen's layout: it reports its size changes (the soft keyboard opening or closing)
 * and, while the keyboard is up, shifts its content up by the height the keyboard took so the
 * input fields stay in view.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener onResizeListener;
    private int fullHeight;
    private int keyboardHeight;
    private boolean keyBoardUp;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    public void setKeyBoardUp() {
        keyBoardUp = true;
        setTranslationY(-keyboardHeight / 2f);
    }

    public void setKeyBoardDown() {
        keyBoardUp = false;
        setTranslationY(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        keyboardHeight = fullHeight - h;
        if (keyBoardUp) {
            setTranslationY(-keyboardHeight / 2f);
        }
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }
}
