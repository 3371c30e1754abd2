/*
 * Lists a group's members in a five-column grid and lets them be filtered, marked with online
 * status and removed. The group id and type come from the uri. refreshList fetches the members and
 * sorts them into originList, the full list. It also starts a status request that attaches each
 * member's top-sorted device info. memberList is what the adapter displays; searchText refills it
 * from originList by name or pinyin substring. A context-menu action kicks the member at the
 * adapter's context-menu index and removes it from both lists. Every adapter refresh is posted
 * through mHandler.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.teams.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clicks on a grid item are passed to the GroupMemberListBehavior, if one is set.
 */
public class GroupMemberListFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key read in onCreate. When absent, needSearchBox keeps its default of true.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    public NBSTraceUnit _nbs_trace;
    private GroupMemberListBehavior groupMemberListBehavior;
    private ChatTarget chatTarget;
    /**
     * The full fetched member list, null until the first successful fetch. Filtering and status
     * updates read from it, and memberList is refilled from it.
     */
    private List<GroupMember> originList;
    /**
     * The same list object is handed to the adapter in the constructor. It is only cleared and
     * refilled, never reassigned, so the adapter keeps seeing it.
     */
    private List<GroupMember> memberList;
    private GroupMemberListAdapter mAdapter;
    /**
     * Created during construction, so posted refreshes run on the looper of the thread that built
     * the fragment.
     */
    private Handler mHandler = new Handler();
    private boolean needSearchBox = true;

    @NonNull
    public static GroupMemberListFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter exists before any view, so onViewCreated can attach it and a fetch result can
     * fill memberList at any time.
     */
    public GroupMemberListFragment() {
        memberList = new ArrayList<>();
        mAdapter = new GroupMemberListAdapter(memberList);
    }

    public void setGroupMemberListBehavior(GroupMemberListBehavior groupMemberListBehavior){
        this.groupMemberListBehavior = groupMemberListBehavior;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            needSearchBox = args.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment", container);
        View view = inflater.inflate(R.layout.et_recycler_view, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for onCreateOptionsMenu only when the search box is wanted; that method checks the
        // same flag again.
        setHasOptionsMenu(needSearchBox);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }


    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (null == uri) {
            return;
        }
        // The `type` query parameter must be numeric, or Integer.parseInt throws
        // NumberFormatException.
        chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),uri.getQueryParameter("group_id"));

        refreshList(null);
    }

    /**
     * callback may be null, as when initFragment calls this; it is told only whether the member
     * fetch succeeded, not the status fetch.
     */
    public void refreshList(Callback callback) {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupMemberList(chatTarget.getGroupId(),chatTarget.getGroupType(), new ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                // The status callback reads originList when it runs, not this argument, so it
                // updates whatever originList holds at that time.
                getMemberOnlineStatus(groupMembers);
                originList = groupMembers;
                memberList.clear();

                // A null or empty result leaves memberList empty and the adapter's role type
                // unchanged. Otherwise the first member flagged as the login user sets that role.
                if (null != groupMembers && !groupMembers.isEmpty()) {
                    for (GroupMember item : groupMembers) {
                        if (item.isLoginUser()) {
                            mAdapter.setMyRoleType(item.getRoleType());
                            break;
                        }
                    }
                    // groupMembers is the same object as originList, so this sorts both the full
                    // list and the source of memberList in their natural order.
                    Collections.sort(groupMembers);
                    memberList.addAll(groupMembers);
                }

                notifyDataSetChanged();


                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            }
        }));
    }


    /**
     * Fetches status for the given members and sets each member in originList to its first device
     * info after sorting. A member with no entry or no devices gets null. An empty or null status
     * list changes nothing.
     */
    private void getMemberOnlineStatus(List<GroupMember> groupMembers) {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getUserStatus(groupMembers, new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> userStatuses) {
                if (userStatuses == null || userStatuses.isEmpty()) {
                    return;
                }
                ArrayMap<Object, List<UiDeviceInfo>> map = new ArrayMap<>();
                for (UiUserStatus userStatus : userStatuses) {
                    // Statuses are keyed by getUser() and looked up with a GroupMember below, so a
                    // match depends on how those objects' equals and hashCode agree. A user listed
                    // twice keeps the later device list.
                    map.put(userStatus.getUser(), userStatus.getDeviceInfoList());
                }

                if (null != originList && !originList.isEmpty()) {
                    for (GroupMember item : originList) {
                        List<UiDeviceInfo> deviceInfoList = map.get(item);
                        UiDeviceInfo deviceInfo = null;
                        if (null != deviceInfoList && !deviceInfoList.isEmpty()) {
                            Collections.sort(deviceInfoList);
                            deviceInfo = deviceInfoList.get(0);
                        }
                        item.setOnlineInfo(deviceInfo);
                    }

                    // Both lists are re-sorted after online info is set, so a filtered memberList
                    // keeps the same order as the full list.
                    Collections.sort(originList);
                    Collections.sort(memberList);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Item id 1 removes the member from the group. The member is captured now and removed from
        // both lists when the request succeeds.
        if (item.getItemId() == 1) {
            final int position = mAdapter.getContextMenuIndex();
            final GroupMember member = mAdapter.getItem(position);
            compositeCallbackWrapper.add(TalriLiaClient.getInstance().kickGroupMember(chatTarget.getGroupId(), Collections.singletonList(member),
                    new ResultCallback<GroupMemberOperationResult>() {


                @Override
                public void onSuccess(GroupMemberOperationResult groupMemberOperationResult) {
                    showMessage(R.string.et_operation_success);
                    // Looks the member up again instead of reusing position, because filtering or
                    // re-sorting may have moved it. -1 means it is not shown, so nothing is
                    // removed from the adapter.
                    int index = memberList.indexOf(member);
                    if (index >= 0) {
                        mAdapter.remove(index);
                    }
                    if (null != originList) {
                        originList.remove(member);
                    }
                    TalriLia.refreshGroupMark(chatTarget.getGroupId());
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    showMessage(errorMsg.getErrorMsg());
                }
            }));
            return true;
        }
        // Other menu ids fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    /**
     * 初始化搜索框
     * @param menu 菜单
     * @param inflater 布局填充者
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);

            final MenuItem searchItem = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering happens only on submit; onQueryTextChange returns false, so typing
                    // alone leaves the list as it is.
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // A null query restores the full list when the search view closes.
                    searchText(null);
                    return true;
                }
            });
            // Focus is requested on a later pass of the message queue, after the view has been
            // attached to the toolbar.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Does nothing until a non-empty originList exists. An empty query copies every member back.
     * Otherwise the trimmed query is matched as a case-sensitive substring of the name, then the
     * pinyin, and each member is added at most once. For example, " li " becomes "li", and a
     * member named "Xli" with pinyin "abc" is kept through its name.
     */
    public void searchText(CharSequence query) {
        if (null != originList && !originList.isEmpty()) {
            memberList.clear();
            if (TextUtils.isEmpty(query)) {
                memberList.addAll(originList);
            } else {
                String text = query.toString().trim();
                for (GroupMember item : originList) {
                    if (!TextUtils.isEmpty(item.getName()) && item.getName().contains(text)) {
                        memberList.add(item);
                    } else if (!TextUtils.isEmpty(item.getPinyin()) && item.getPinyin().contains(text)) {
                        memberList.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Posting the refresh lets callers change the lists from any thread while the adapter is
     * notified on mHandler's looper.
     */
    private void notifyDataSetChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if(null != groupMemberListBehavior){
            // adapter.getItem reads the displayed list, so the position refers to memberList as
            // filtered.
            groupMemberListBehavior.onItemClick(view, (GroupMember) adapter.getItem(position));
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.GroupMemberListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
