package com.zalmevel.teams.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.ConversationListAdapter;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.teams.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list: loads it from TalriLiaClient, reloads it on new messages and session
 * changes, reports the total unread count, and opens a conversation on click.
 */
public class ConversationListFragment extends BaseFragment {

    private static final String ARG_REFRESH = "ARG_REFRESH";

    public SmartRefreshLayout refreshLayout;
    private RecyclerView listView;
    private final List<ConversationItem> conversationList = new ArrayList<>();
    private final ConversationListAdapter mAdapter = new ConversationListAdapter(conversationList);
    private OnUnreadSumChangeListener unreadSumChangeListener;
    private ConversationListBehaviorListener fragmentListener;
    private int lastUnreadIndex = -1;

    private final OnMessageReceivedListener messageListener = new OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget target) {
            refreshList();
        }

        @Override
        public void onSessionChanged() {
            refreshList();
        }

        @Override
        public void onSessionTopStatusChanged(ChatTarget target, boolean isTop) {
            refreshList();
        }

        @Override
        public void onDisturbConfigChanged(ChatTarget target, boolean isDisturb) {
            refreshList();
        }

        @Override
        public void onGroupNameChanged(String groupId, int groupType, String groupName) {
            refreshList();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    public static ConversationListFragment newInstance(boolean enableRefresh) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_REFRESH, enableRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnUnreadSumChangeListener(OnUnreadSumChangeListener listener) {
        unreadSumChangeListener = listener;
    }

    public void setFragmentListener(ConversationListBehaviorListener listener) {
        fragmentListener = listener;
        mAdapter.setConversationListRender(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.et_refresh_layout);
        listView = view.findViewById(R.id.et_conversation_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(mAdapter);
        boolean enableRefresh = getArguments() == null || getArguments().getBoolean(ARG_REFRESH, true);
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refreshList();
                if (fragmentListener != null) {
                    fragmentListener.onRefresh();
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                ConversationItem item = mAdapter.getItem(position);
                if (item == null || item.chatTarget == null) {
                    return;
                }
                if (fragmentListener != null && fragmentListener.onConversationItemClick(v, item)) {
                    return;
                }
                TalriLia.startConversation(v.getContext(), item.chatTarget);
            }
        });
        // the adapter makes the row's content and its swipe menu child clicks
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                ConversationItem item = mAdapter.getItem(position);
                if (item == null || item.chatTarget == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.et_content_layout) {
                    if (fragmentListener == null || !fragmentListener.onConversationItemClick(v, item)) {
                        TalriLia.startConversation(v.getContext(), item.chatTarget);
                    }
                } else if (id == R.id.et_menu_top) {
                    TalriLiaClient.getInstance().setConversationTopStatus(item.chatTarget, !item.top);
                    if (fragmentListener != null) {
                        fragmentListener.onTopChanged(item);
                    }
                    refreshList();
                } else if (id == R.id.et_menu_disturb) {
                    // disturb is the reminding flag: a reminding chat gets its reminders stopped, and the other way round
                    TalriLiaClient.getInstance().setConversationDisturbCfg(item.chatTarget, item.disturb, null);
                    refreshList();
                } else if (id == R.id.et_menu_unread) {
                    TalriLiaClient.getInstance().setConversationReadStatus(item.chatTarget, true);
                    if (fragmentListener != null) {
                        fragmentListener.onUnreadCountChanged(item, 0);
                    }
                    refreshList();
                } else if (id == R.id.et_menu_delete) {
                    TalriLiaClient.getInstance().deleteConversation(item);
                    refreshList();
                }
            }
        });
        TalriLiaClient.registerOnReceiveMessageListener(messageListener);
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_CONVERSATION_LIST);
        filter.addAction(IntentActions.ACTION_SEND_MESSAGE);
        filter.addAction(IntentActions.ACTION_DISTURB_CHANGED);
        filter.addAction(IntentActions.ACTION_CONVERSATION_DRAFT_UPDATE);
        filter.addAction(IntentActions.ACTION_EXIT_CHAT_GROUP);
        filter.addAction(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        ContextCompat.registerReceiver(mContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (fragmentListener != null) {
            fragmentListener.onViewCreated();
        }
        refreshList();
    }

    @Override
    public void onDestroyView() {
        TalriLiaClient.unregisterOnReceiveMessageListener(messageListener);
        mContext.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** Loads the list again and reports the unread total. */
    public void refreshList() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getConversationList(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> data) {
                if (!mViewCreated) {
                    return;
                }
                List<ConversationItem> sorted = new ArrayList<>(data);
                Collections.sort(sorted);
                mAdapter.setNewData(sorted);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                notifyUnreadSum();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
            }
        }));
    }

    private void notifyUnreadSum() {
        int sum = 0;
        for (ConversationItem item : mAdapter.getData()) {
            if (item.calcUnreadCount && item.disturb) {
                sum += item.unreadCount;
            }
        }
        if (unreadSumChangeListener != null) {
            unreadSumChangeListener.onUnreadSumChange(sum);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        notifyUnreadSum();
    }

    /** Scrolls to the next conversation with unread messages, wrapping round at the end. */
    public void scrollToNextUnreadItem() {
        List<ConversationItem> data = mAdapter.getData();
        int size = data.size();
        for (int i = 1; i <= size; i++) {
            int index = (lastUnreadIndex + i) % size;
            if (data.get(index).unreadCount > 0) {
                lastUnreadIndex = index;
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                return;
            }
        }
    }
}
