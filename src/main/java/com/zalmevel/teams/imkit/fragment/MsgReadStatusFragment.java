/*
 * Shows who has and has not read one group message, as a list. initFragment takes the group type,
 * group id and message id from the Uri's query parameters and asks TalriLiaClient for the
 * read-status details. The result is sorted and copied into the list that backs the adapter, and
 * the adapter is then refreshed. Tapping a row passes that row's ReadStatus to the behavior
 * listener, if one is set. Each lifecycle override calls super between NBS instrumentation calls.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.MsgReadStatusAdapter;
import com.zalmevel.teams.imkit.listener.MsgReadStatusBehaviorListener;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.ReadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc 消息已读未读状态列表
 */

public class MsgReadStatusFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * The adapter is built on this same list instance, so the fetch callback clears and refills it
     * in place and does not assign a new list; a new list would leave the adapter showing the old
     * rows.
     */
    private List<ReadStatus> readStatusList = new ArrayList<>();
    private MsgReadStatusAdapter mAdapter = new MsgReadStatusAdapter(readStatusList);
    //listener
    private MsgReadStatusBehaviorListener mBehaviorListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_read_status, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Rows are laid out vertically by a LinearLayoutManager, and the fragment itself handles
        // row clicks; all of this is set up before super.onViewCreated runs.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A null Uri loads nothing and the list stays empty. A missing or non-numeric group_type makes
     * Integer.parseInt throw NumberFormatException before any request is sent.
     */
    @Override
    protected void initFragment(Uri uri) {

        if (null != uri) {

            //获取数据
            getGroupMsgReadStatusDetail(Integer.parseInt(uri.getQueryParameter("group_type"))
                    , uri.getQueryParameter("group_id")
                    , uri.getQueryParameter("msg_id"));
        }


    }

    /**
     * The listener is optional; while it is null, row clicks are ignored.
     */
    public void setBehaviorListener(MsgReadStatusBehaviorListener behaviorListener) {
        mBehaviorListener = behaviorListener;
    }

    private void getGroupMsgReadStatusDetail(int type, String groupId, String msgId) {

        // The handle returned by the request is added to the inherited compositeCallbackWrapper,
        // together with the other callbacks this fragment registers.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupMsgReadStatusDetail(type
                , groupId
                , msgId, new ResultCallback<List<ReadStatus>>() {
                    @Override
                    public void onSuccess(List<ReadStatus> readStatuses) {

                        // The list is cleared first, so a null or empty result gives an empty list
                        // instead of leaving rows from an earlier load.
                        readStatusList.clear();
                        if (readStatuses != null && !readStatuses.isEmpty()) {
                            //对集合排序
                            Collections.sort(readStatuses, new Comparator<ReadStatus>() {
                                @Override
                                public int compare(ReadStatus o1, ReadStatus o2) {
                                    if (o1.status == o2.status) {
                                        if (o1.time == o2.time) {
                                            return 0;
                                        } else {
                                            return o1.time < o2.time ? -1 : 1;
                                        }
                                    }
                                    return o1.status - o2.status;
                                }
                            });
                        }

                        // A null result adds nothing, but the adapter is still notified so the
                        // cleared list is shown.
                        if (readStatuses != null) {
                            readStatusList.addAll(readStatuses);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // On failure the error text is shown and the current list is kept as it
                        // is.
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data, which is readStatusList in its sorted order.
        if (null != mBehaviorListener)
            mBehaviorListener.onReadStatusClick(mAdapter.getItem(position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end marker comes after it, so the
        // traced span covers the base-class work.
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
        // The resume begin and end markers bracket super.onResume, in the same way the start
        // markers bracket super.onStart.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.MsgReadStatusFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility change is reported to the instrumentation before it reaches the base
        // fragment.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
