package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages of one group (the Uri's "group"), newest first, paged, filterable by read and
 * handling state and by entity type.
 */
public class SystemMsgFragment extends UriFragment {

    public interface SystemMsgListener {
        void onAvatarClick(View view, UISysMessage message);

        void onSysMsgClick(View view, UISysMessage message);

        void onAgreeClick(View view, UISysMessage message);

        void onRefuseClick(View view, UISysMessage message);
    }

    private long group;
    private long readStatus = 2;
    private long handleStatus;
    private int entityType = -1;
    private boolean loading;
    private int loadGeneration;
    private boolean hasMore = true;
    private SystemMsgListener listener;
    private final List<UISysMessage> messages = new ArrayList<>();
    private ListStatusView emptyView;

    private final BaseQuickAdapter<UISysMessage, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<UISysMessage, BaseViewHolder>(R.layout.et_item_sys_message, messages) {
                @Override
                protected void convert(BaseViewHolder helper, UISysMessage item) {
                    helper.setText(R.id.et_tv_title, item.title)
                            .setText(R.id.et_tv_content, item.content)
                            .setText(R.id.et_tv_time, DateTimeUtils.getDateTimeDisplay(item.time))
                            .setGone(R.id.et_unread_dot, !item.read)
                            .setGone(R.id.et_handle_layout, item.handleStatus == 1)
                            .addOnClickListener(R.id.et_avatar, R.id.et_btn_agree, R.id.et_btn_refuse);
                }
            };

    public void registerSystemMsgListener(SystemMsgListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_system_msg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = view.findViewById(R.id.et_message_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(mAdapter);
        emptyView = new ListStatusView(getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                if (listener != null) {
                    listener.onSysMsgClick(v, messages.get(position));
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (listener == null) {
                    return;
                }
                UISysMessage message = messages.get(position);
                if (v.getId() == R.id.et_avatar) {
                    listener.onAvatarClick(v, message);
                } else if (v.getId() == R.id.et_btn_agree) {
                    listener.onAgreeClick(v, message);
                } else if (v.getId() == R.id.et_btn_refuse) {
                    listener.onRefuseClick(v, message);
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage(false);
                }
            }
        });
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri == null || uri.getQueryParameter("group") == null) {
            return;
        }
        group = Long.parseLong(uri.getQueryParameter("group"));
        loadPage(true);
    }

    private void loadPage(final boolean reset) {
        if (!reset && (loading || !hasMore)) {
            return;
        }
        loading = true;
        final int generation = ++loadGeneration;
        if (reset) {
            emptyView.showLoadingText();
        }
        String startMsgId = reset || messages.isEmpty() ? "-1" : messages.get(messages.size() - 1).id;
        PageResultCallback<UISysMessage> callback = new PageResultCallback<UISysMessage>() {
            @Override
            public void onSuccess(List<UISysMessage> data, boolean more) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                hasMore = more;
                if (reset) {
                    messages.clear();
                }
                messages.addAll(data);
                mAdapter.notifyDataSetChanged();
                emptyView.showNoDataText();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                emptyView.showNoDataText();
                showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
            }
        };
        if (entityType < 0) {
            compositeCallbackWrapper.add(TalriLiaClient.getInstance().getSysMsgByGroup(group, startMsgId,
                    readStatus, handleStatus, callback));
        } else {
            compositeCallbackWrapper.add(TalriLiaClient.getInstance().getSysMsgByGroupAndType(group, entityType,
                    startMsgId, readStatus, handleStatus, callback));
        }
    }

    /** Marks every message of the group read. */
    public void markRead() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().markSysMsgRead(group, new Callback() {
            @Override
            public void onSuccess() {
                for (UISysMessage message : messages) {
                    message.read = true;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
            }
        }));
    }

    public void filterSysMsg(long readStatus, long handleStatus) {
        this.readStatus = readStatus;
        this.handleStatus = handleStatus;
        this.entityType = -1;
        hasMore = true;
        loadPage(true);
    }

    public void filterSysMsgByType(long readStatus, long handleStatus, int entityType) {
        this.readStatus = readStatus;
        this.handleStatus = handleStatus;
        this.entityType = entityType;
        hasMore = true;
        loadPage(true);
    }
}
