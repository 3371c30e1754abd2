package com.talrilia.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;

/** A conversation screen's body: its message list, and the input bar below it (a MessageInputFragment). */
public class ConversationFragment extends MessageListFragment {
    private static final int INPUT_ID = View.generateViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View list = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout input = new FrameLayout(getContext());
        input.setId(INPUT_ID);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUri() != null && getChildFragmentManager().findFragmentById(INPUT_ID) == null) {
            MessageInputFragment input = new MessageInputFragment();
            Bundle args = new Bundle();
            args.putParcelable(RONG_URI, getUri());
            input.setArguments(args);
            getChildFragmentManager().beginTransaction().add(INPUT_ID, input).commit();
        }
    }

    public MessageListAdapter getMessageListAdapter() {
        return getAdapter();
    }

    public ListView getMessageListView() {
        return getListView();
    }

    /** whether the multi-select action bar is shown */
    public boolean isRcextensionShow() {
        return isMoreActionShown();
    }

    public void hideMoreSelectLayout() {
        resetMoreActionState();
    }

    @Override
    public void onDestroyView() {
        if (mConversation != null && mConversation.getTargetId() != null
                && mConversation.getTargetId().equals(RongContext.getInstance().getCurrentTargetId())) {
            RongContext.getInstance().setCurrentTargetId(null);
        }
        super.onDestroyView();
    }
}
