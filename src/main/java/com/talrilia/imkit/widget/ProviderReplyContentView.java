package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

/** The quoted message inside a reply: holds the reply view of the quoted content's provider. */
public class ProviderReplyContentView extends FrameLayout {
    private final Map<Class<?>, View> views = new HashMap<>();

    public ProviderReplyContentView(Context context) {
        super(context);
    }

    public ProviderReplyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View InfalteReplyView(IContainerItemProvider.MessageProvider provider) {
        View view = views.get(provider.getClass());
        if (view == null) {
            view = provider.replyView(getContext(), this);
            views.put(provider.getClass(), view);
        }
        if (getChildCount() != 1 || getChildAt(0) != view) {
            removeAllViews();
            if (view.getParent() == null) addView(view);
        }
        return view;
    }
}
