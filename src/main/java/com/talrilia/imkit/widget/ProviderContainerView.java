package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The content area of a message row: holds the view of the row's message provider (one view per provider class,
 * reused) and aligns it left (received), right (sent) or centre (notices).
 */
public class ProviderContainerView extends FrameLayout {
    private final Map<Class<?>, View> views = new HashMap<>();

    public ProviderContainerView(Context context) {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** the provider's view in this container (made on first use) */
    public View inflate(IContainerItemProvider provider) {
        View view = views.get(provider.getClass());
        if (view == null) {
            view = provider.newView(getContext(), this);
            views.put(provider.getClass(), view);
        }
        if (getChildCount() != 1 || getChildAt(0) != view) {
            removeAllViews();
            if (view.getParent() == null) addView(view);
        }
        return view;
    }

    private void gravity(int g) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = g;
            child.setLayoutParams(lp);
        }
    }

    public void containerViewLeft() { gravity(Gravity.START | Gravity.CENTER_VERTICAL); }
    public void containerViewRight() { gravity(Gravity.END | Gravity.CENTER_VERTICAL); }
    public void containerViewCenter() { gravity(Gravity.CENTER); }
}
