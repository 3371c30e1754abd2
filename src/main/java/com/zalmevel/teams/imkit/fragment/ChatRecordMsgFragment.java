/*
 * Shows one page-loaded list of messages for a single message id in a RecyclerView. initFragment
 * reads the conversation type, `msg_id` and target fields from the uri into a ChatTarget. It then
 * requests the first page through TalriLiaClient.getCombineMsg. After that, the adapter's
 * onUpFetch asks for further pages, each keyed by the id of the last loaded message. messageList
 * is the one list that the adapter shows and that the callbacks append to. The callbacks also use
 * emptyView and mAdapter, which only exist after onViewCreated. Clicks on a message body or avatar
 * go to the listener set by registerBehaviorListener.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.teams.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordMsgFragment extends UriFragment implements ChatRecordAdapter.ChatRecordAdapterListener,
        BaseQuickAdapter.OnItemChildClickListener {

    public NBSTraceUnit _nbs_trace;
    private ChatRecordBehaviorListener mBehaviorListener;
    private ChatTarget chatTarget;
    private String messageId;
    private List<UIMessage> messageList;
    private ChatRecordAdapter mAdapter;
    private boolean hasGetLastPage;
    /**
     * Starts true so that an onUpFetch arriving before the user has scrolled at all can still load
     * a page.
     */
    private boolean hasScrolled = true;
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // True while the list is dragging or settling, and false once it comes to rest.
            hasScrolled = (newState != RecyclerView.SCROLL_STATE_IDLE);
        }
    };
    private ListStatusView emptyView;

    public void registerBehaviorListener(ChatRecordBehaviorListener listener) {
        this.mBehaviorListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment", container);
        View view = inflater.inflate(R.layout.et_recycler_view, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment");
        return view;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        // With no uri, nothing is requested and messageList stays unassigned.
        if (null == uri) {
            return;
        }

        // The last path segment must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
        messageId = uri.getQueryParameter("msg_id");

        // PRIVATE and HELPER both build a single target from `cid` and `uid`, while GROUP uses the
        // numeric `type` and `group`. Any other type throws, so the page request is never made.
        if(type == ConversationType.PRIVATE || type == ConversationType.HELPER){
            chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"),uri.getQueryParameter("uid"));
        } else if(type == ConversationType.GROUP){
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),uri.getQueryParameter("group"));
        } else {
            throw new IllegalArgumentException("不识别的 uri");
        }

        messageList = new ArrayList<>();
        getData();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(mAdapter = new ChatRecordAdapter(messageList));

        mAdapter.setAdapterListener(this);
        mAdapter.setEmptyView(emptyView = new ListStatusView(view.getContext()));
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private boolean dataLoading = false;
    private String loadingStartMsgId = null;
    private void getData() {
        String startMsgId;

        // An empty list sends "" to request the first page. Otherwise the request starts after the
        // newest loaded message: with ids a, b, c loaded, startMsgId is "c".
        if (messageList.isEmpty()) {
            startMsgId = "";
        } else {
            startMsgId = messageList.get(messageList.size() - 1).id;
        }
        // Drops a request whose start id equals the previous one. loadingStartMsgId is kept after
        // success, so if a page adds nothing the last id is unchanged and the next onUpFetch is
        // dropped here. Only onError clears it to allow a retry.
        if(TextUtils.equals(loadingStartMsgId, startMsgId)){
            WLog.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        }
        loadingStartMsgId = startMsgId;
        dataLoading = true;

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getCombineMsg(messageId, chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> messages, boolean hasLastPage) {
                // Runs on every success, even when the page is discarded below.
                emptyView.showNoDataText();
                dataLoading = false;

                // Once any response has reported hasLastPage, later responses are dropped without
                // being appended.
                if (hasGetLastPage) {
                    return;
                }
                hasGetLastPage = hasLastPage;
                messageList.addAll(messages);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                dataLoading = false;
                // Clearing the remembered start id lets the same page be requested again after a
                // failure.
                loadingStartMsgId = null;
                if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    showMessage(errorMsg.getErrorMsg());
                }
            }
        }));
    }

    @Override
    public void onUpFetch() {
        WLog.d(TAG, "onUpFetch... dataLoading: " + dataLoading
                + ", hasScrolled: " + hasScrolled + ", hasGetLastPage: " + hasGetLastPage);
        // Three gates must all pass before fetching: no request in flight, a scroll has happened
        // since the list last came to rest, and no response has reported hasLastPage.
        if (dataLoading) {
            return;
        }

        if (!hasScrolled) {
            return;
        }

        if (hasGetLastPage) {
            return;
        }
        getData();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        UIMessage uiMessage = messageList.get(position);

        if (null == mBehaviorListener || null == uiMessage) {
            return;
        }

        // Child views other than the content layout and the avatar are ignored.
        if (view.getId() == R.id.et_content_layout) {
            mBehaviorListener.onMessageClick(view, uiMessage);
        } else if (view.getId() == R.id.et_avatar) {
            mBehaviorListener.onAvatarClick(view, uiMessage);
        }
    }

    /**
     * Each lifecycle override brackets the super call with NBSFragmentSession or NBSTraceEngine
     * hooks keyed by the class name, and adds no behaviour of its own.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatRecordMsgFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
