package com.zalmevel.teams.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under the input row that shows one function view at a time (the "more" menu or the
 * quick photo picker), and tells listeners when it opens (with its height) or closes.
 */
public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private View current;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    public void removeOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.remove(listener);
    }

    public boolean isShowing(View func) {
        return getVisibility() == VISIBLE && current == func;
    }

    /** Shows the given child; showing the open one again closes the panel. */
    public void toggle(View func) {
        if (isShowing(func)) {
            close();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == func ? VISIBLE : GONE);
        }
        current = func;
        setVisibility(VISIBLE);
        int height = getLayoutParams() == null ? getHeight() : getLayoutParams().height;
        for (OnFuncKeyBoardListener listener : new ArrayList<>(listeners)) {
            listener.OnFuncPop(height);
        }
    }

    public void close() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        current = null;
        for (OnFuncKeyBoardListener listener : new ArrayList<>(listeners)) {
            listener.OnFuncClose();
        }
    }
}
