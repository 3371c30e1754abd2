package com.talrilia.imkit.widget.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** One action of the multi-select bar; onClick gets the message list fragment with the checked messages. */
public interface IClickActions {
    CharSequence obtainPluginTitle(Context context);

    String obtainDrawable(Context context);

    void onClick(Fragment curFragment);
}
