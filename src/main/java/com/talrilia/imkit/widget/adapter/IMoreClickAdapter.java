package com.talrilia.imkit.widget.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

/** The action bar of the multi-select mode of the message list (delete, forward, ...). */
public interface IMoreClickAdapter {
    void bindView(ViewGroup vgAction, Fragment fragment, List<IClickActions> clickActions);

    void hideMoreActionLayout();

    boolean isMoreActionShown();

    void setMoreActionEnable(boolean enable);
}
