/*
 * Shows a grid of filter options for the system messages of one group and hands the chosen values
 * to the hosting activity. initFragment reads the group id from the URI, and onViewCreated builds
 * the grid and buttons, then requests the group info. When that info arrives, the read-status and
 * optional handle-status sections are built, and a second request appends the optional entity-type
 * section. The conditions array holds the current choice for each type. Item clicks, the refresh
 * broadcast and the clear button write to it, and refreshFilterByConditions turns it into selected
 * flags. Only the OK button passes the values to the host.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.SysMsgTypeListAdapter;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.listener.ISysMsgListHost;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SysMessageFilterFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * The TYPE_ constants index both conditions and resetPosition, and they are stored in
     * FilterCondition.type.
     */
    public static final int TYPE_READ_STATUS = 0;

    public static final int TYPE_HANDLE_STATUS = 1;

    public static final int TYPE_ENTITY = 2;

    public NBSTraceUnit _nbs_trace;

    /**
     * Defaults per type: read status 2 (the unread option), handle status 0 ("all") and entity -1
     * ("all"). The clear button writes these same three values.
     */
    private long[] conditions = {2, 0, -1};

    // position of the default item of each condition type, restored by the clear button
    private int[] resetPosition ={-1, -1, -1};

    /**
     * -1 means no group; initFragment throws if it is still -1 after parsing the URI.
     */
    private long groupId = -1;

    /**
     * Flat list of header and option items whose indexes equal adapter positions; the span lookup
     * and onItemClick both rely on this.
     */
    private List<SysMsgTypeListAdapter.ConditionListItem> conditionList = new ArrayList<>(
    );
    private SysMsgTypeListAdapter mAdapter = new SysMsgTypeListAdapter(conditionList);

    /**
     * Group type from the server: 2 or 3 adds the handle-status section, and 1 or 3 adds the
     * entity-type section.
     */
    private int gType;

    private ISysMsgListHost mHost;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IntentActions.ACTION_REFRESH_SYS_FILTER.equals(action)) {
                // Each extra falls back to the current value, so a broadcast that leaves out an
                // extra keeps that selection.
                long read = intent.getLongExtra("EXTRA_READ_STATUS", conditions[TYPE_READ_STATUS]);
                long handle = intent.getLongExtra("EXTRA_HANDLE_STATUS", conditions[TYPE_HANDLE_STATUS]);
                // The entity type is read as an int extra, so a sender must put an int; otherwise
                // the current value is kept.
                long type = intent.getIntExtra("EXTRA_ENTITY_TYPE", (int) conditions[TYPE_ENTITY]);
                conditions[TYPE_READ_STATUS] = read;
                conditions[TYPE_HANDLE_STATUS] = handle;
                conditions[TYPE_ENTITY] = type;
                refreshFilterByConditions();
            }
        }
    };

    public static final int SPAN_COUNT = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_sys_msg_filter, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The receiver is registered only when the activity implements ISysMsgListHost, and
        // onDestroyView unregisters under the same check, so the two calls stay paired.
        if(getActivity() instanceof ISysMsgListHost){
            IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_SYS_FILTER);
            getActivity().registerReceiver(mReceiver, filter);
            mHost = (ISysMsgListHost) getActivity();
        }
        RecyclerView conditionRV = view.findViewById(R.id.et_condition_list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), SPAN_COUNT);
        conditionRV.setLayoutManager(manager);
        conditionRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Headers fill all 4 columns and options take one cell each, so every header sits on its
        // own row. For example, the read-status header takes row one and its three options share
        // row two.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return conditionList.get(position).isHeader ? SPAN_COUNT : 1;
            }
        });
        Button clear = view.findViewById(R.id.et_btn_clear);
        Button ok = view.findViewById(R.id.et_btn_ok);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (conditions != null) {
                    conditions[TYPE_READ_STATUS] = 2;
                    conditions[TYPE_HANDLE_STATUS] = 0;
                    conditions[TYPE_ENTITY] = -1;
                    for (int i = 0; i < conditionList.size(); i++) {
                        SysMsgTypeListAdapter.ConditionListItem item = conditionList.get(i);
                        // An option is selected only if its index equals the stored reset position
                        // for its type. A type whose section was never built keeps -1 and has no
                        // options to match. The host is not told; only OK applies the values.
                        if (!item.isHeader) {
                            item.t.selected = i == resetPosition[item.t.type];
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (conditions != null && mHost != null) {
                    // -1 means "all" entity types, so the overload without an entity argument is
                    // used; otherwise the value is narrowed to int.
                    if (conditions[2] == -1) {
                        mHost.filterSysMsg(conditions[TYPE_READ_STATUS],conditions[TYPE_HANDLE_STATUS]);
                    } else {
                        mHost.filterSysMsg(conditions[TYPE_READ_STATUS],conditions[TYPE_HANDLE_STATUS],(int)conditions[TYPE_ENTITY]);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the adapter, listeners and host are in place, since the
        // callbacks fill conditionList and may call mHost.setTitle.
        getSysGroupInfo();
    }

    /**
     * Requests the group info. gType must be known before any section is built, so the
     * message-type request in getEntityConditions is started only from this success path.
     */
    private void getSysGroupInfo() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getSysMsgGroupInfo(groupId, new ResultCallback<UISysGroup>() {
            @Override
            public void onSuccess(UISysGroup data) {
                gType = data.type;
                if (mHost != null && data.name != null) {
                    mHost.setTitle(data.name);
                }
                initConditionList();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Rebuilds the list from empty, so a repeated call does not duplicate items. Positions: read
     * header 0, "all" 1, "read" 2, "unread" 3. The reset position is taken when size is 3, just
     * before "unread" is added.
     */
    private void initConditionList() {
        conditionList.clear();
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true, mContext.getString(R.string.et_read_status)));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getReadStatusCondition(0, mContext.getString(R.string.et_all))));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getReadStatusCondition(1, mContext.getString(R.string.et_read))));
        resetPosition[TYPE_READ_STATUS] = conditionList.size();
        FilterCondition unreadCondition = FilterCondition.getReadStatusCondition(2, mContext.getString(R.string.et_unread));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(unreadCondition));
        unreadCondition.selected = true;
        if (gType == 2 || gType == 3) {
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true, mContext.getString(R.string.et_handle_status)));
            // For example, for gType 2 the handle header lands at 4, so "all" is at 5 and becomes
            // the reset position, "unhandled" is at 6 and "handled" at 7.
            resetPosition[TYPE_HANDLE_STATUS] = conditionList.size();
            FilterCondition allHandleCondition = FilterCondition.getHandleStatusCondition(0, mContext.getString(R.string.et_all));
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(allHandleCondition));
            allHandleCondition.selected = true;
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getHandleStatusCondition(1, mContext.getString(R.string.et_unhandled))));
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getHandleStatusCondition(2, mContext.getString(R.string.et_handled))));
        }
        // The entity section arrives later through its own request. Notifying here shows the read
        // and handle sections without waiting for it.
        getEntityConditions();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initFragment(Uri uri) {
        // The id comes from the "group" query parameter, and only when the last path segment is
        // "sys_msg_list". Long.parseLong throws NumberFormatException if that parameter is missing
        // or not a number.
        if (uri != null && "sys_msg_list".equals(uri.getLastPathSegment())) {
            groupId = Long.parseLong(uri.getQueryParameter("group"));
        }
        if (groupId == -1) {
            throw new IllegalArgumentException("wrong ConversationType or null group id!");
        }
        if (getActivity() instanceof ISysMsgListHost) {
            mHost = (ISysMsgListHost) getActivity();
        }
    }

    private void getEntityConditions() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getSysMsgTypeInfoListByGroup(groupId, new ResultCallback<List<UISysMsgType>>() {
            @Override
            public void onSuccess(List<UISysMsgType> data) {
                // The entity section is added only for gType 1 or 3, but ACTION_SYS_TYPE_READY is
                // broadcast after every successful load.
                if (gType == 1 || gType == 3) {
                    initEntityFilter(data);
                }
                mContext.sendBroadcast(new Intent(IntentActions.ACTION_SYS_TYPE_READY));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    private void initEntityFilter(List<UISysMsgType> data) {
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true,mContext.getString(R.string.et_entity_type)));
        // Appended after any handle section. For gType 3 the entity header is at 8 and "all" at 9.
        resetPosition[TYPE_ENTITY] = conditionList.size();
        FilterCondition allEntityCondition = FilterCondition.getEntityCondition(-1, mContext.getString(R.string.et_all));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(allEntityCondition));
        allEntityCondition.selected = true;
        // Each message type becomes an option whose conditionId is its id, in the order the server
        // returned them.
        for (UISysMsgType type : data) {
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getEntityCondition(type.id, type.name)));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position indexes conditionList directly, and header clicks change nothing.
        SysMsgTypeListAdapter.ConditionListItem item = conditionList.get(position);
        if (!item.isHeader) {
            // Only the clicked type's value changes. The refresh then re-derives every flag, which
            // deselects the previous option of that type.
            conditions[item.t.type] = item.t.conditionId;
            refreshFilterByConditions();
        }
    }

    /**
     * An option is selected exactly when its conditionId equals the current value for its type.
     * For example, conditions[0] = 1 selects "read" and clears "all" and "unread".
     */
    private void refreshFilterByConditions() {
        for (SysMsgTypeListAdapter.ConditionListItem item : conditionList) {
            if (!item.isHeader) {
                 item.t.selected = conditions[item.t.type] == item.t.conditionId;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof ISysMsgListHost) {
            getActivity().unregisterReceiver(mReceiver);
        }

    }

    /**
     * The tracing calls in this and the following lifecycle methods wrap the super call and do not
     * change fragment behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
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
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * One selectable option. The three factories differ only in the type they set, which decides
     * the conditions slot the option reads and writes. conditionId is the value stored into that
     * slot.
     */
    public static class FilterCondition {
        public boolean selected = false;
        long conditionId;
        public String name;
        public int type;

        static FilterCondition getReadStatusCondition(long id, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_READ_STATUS;
            condition.conditionId = id;
            condition.name = name;
            return condition;
        }

        static FilterCondition getHandleStatusCondition(long id, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_HANDLE_STATUS;
            condition.conditionId = id;
            condition.name = name;
            return condition;
        }

        static FilterCondition getEntityCondition(long id, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_ENTITY;
            condition.conditionId = id;
            condition.name = name;
            return condition;
        }
    }
}
