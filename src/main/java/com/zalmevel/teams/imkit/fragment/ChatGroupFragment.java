/*
 * Lists the user's chat groups, lets the user filter them by name, and opens a conversation for a
 * tapped group. onViewCreated wires the RecyclerView and calls refreshList. refreshList loads the
 * groups, keeps the full result in originList and a displayed copy in groupList, and then
 * getHostInfo fetches the host users and fills in their names. groupList is the list the adapter
 * was built with, so every change is made in place and followed by a notify posted through
 * mHandler. Async requests go into compositeCallbackWrapper and are cancelled when the view is
 * destroyed.
 */
package com.zalmevel.teams.imkit.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.ChatGroupAdapter;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.CacheUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatGroupFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument key read in onCreate; the value defaults to true when it is absent.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    public NBSTraceUnit _nbs_trace;

    private boolean needSearchBox = true;

    private ChatGroupAdapter mAdapter;

    private List<GroupInfo> originList;

    private List<GroupInfo> groupList;

    /**
     * A no-arg Handler binds to the looper of the thread that constructs the fragment, and every
     * adapter notify is posted there.
     */
    private Handler mHandler = new Handler();

    public static ChatGroupFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        ChatGroupFragment fragment = new ChatGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    {
        // This runs on construction, so the adapter and its backing list exist before any
        // lifecycle method. Because the adapter was built with this list object, later updates are
        // made to it in place and it is never reassigned.
        groupList = new ArrayList<>();
        mAdapter = new ChatGroupAdapter(groupList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing markers bracket the super calls here and in the other lifecycle overrides, so
        // the tracer sees where each lifecycle step begins and ends.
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatGroupFragment", container);
        View view = inflater.inflate(R.layout.et_recycler_view, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatGroupFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu, and with it the search box, is requested only when the argument
        // allowed it.
        setHasOptionsMenu(needSearchBox);
        RecyclerView nameListView = view.findViewById(R.id.et_recycler_view);
        nameListView.setLayoutManager(new LinearLayoutManager(mContext));
        nameListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The first load passes no callback, because nothing waits on its success or failure.
        refreshList(null);
    }

    /**
     * The callback is optional. On error it is the only thing told, and the current lists are left
     * untouched.
     */
    public void refreshList(final Callback callback) {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupList(new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data) {
                // originList keeps the returned list itself for searchText, while groupList gets a
                // copy through addAll. A later search that clears groupList therefore never
                // empties originList.
                ChatGroupFragment.this.originList = data;
                groupList.clear();
                groupList.addAll(data);
                notifyDataSetChanged();
                // Host names are resolved after the list is shown, so rows can appear before their
                // host names are filled.
                getHostInfo();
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

    private void notifyDataSetChanged() {
        // Posting moves the notify onto mHandler's thread, whichever thread delivers the result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getHostInfo() {
        // With no groups there is nothing to look up, and no request is made.
        if (groupList.isEmpty()) return;
        Set userInfos = new HashSet<>();
        for (GroupInfo groupInfo : groupList) {
            // Hosts whose cid or uid is "0" are left out of the lookup. The set also merges hosts
            // shared by several groups, as far as the host's equals allows.
            if (!"0".equals(groupInfo.host.getCid()) && !"0".equals(groupInfo.host.getUid()))
                userInfos.add(groupInfo.host);
        }
        if (!userInfos.isEmpty()) {
            compositeCallbackWrapper.add(TalriLiaClient.getInstance().getUserInfo(userInfos, new ResultCallback<List<UserDetail>>() {
                @Override
                public void onSuccess(List<UserDetail> data) {
                    // Names are read back from the user-detail cache by cid and uid for every
                    // group, not taken from data, so this step depends on the cache holding those
                    // entries.
                    for (GroupInfo groupInfo : groupList) {
                        UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(groupInfo.host.getCid(), groupInfo.host.getUid());
                        groupInfo.host.setName(cachedUserDetail.getName());
                    }
                    notifyDataSetChanged();
                }

                // On error the host names stay as they were.
                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            }));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes groupList, the filtered list, so a tap after a search opens the
        // group shown at that row.
        final GroupInfo groupInfo = groupList.get(position);
        TalriLia.startConversation(mContext, ChatTarget.getGroupMsgTarget(groupInfo.type, groupInfo.groupId));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);

            // 搜索框
            final MenuItem search = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) search.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText(query);
                    // Drops focus from the search view once the query has been applied.
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the default handling, so the list is
                    // filtered only on submit.
                    return false;
                }
            });
            // Posted so that the focus request runs after the search view is attached.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    public void searchText(CharSequence constraint) {
        // There is nothing to filter before the first load succeeds or when it returned no groups;
        // the current rows then stay as they are.
        if (null == originList || originList.isEmpty() || null == constraint) return;
        groupList.clear();
        // The match is a trimmed, case-sensitive substring test. For example, " dev " becomes
        // "dev", which matches "devops" but not "Dev team". An all-space query becomes empty,
        // which every non-empty name contains, so all named groups come back. Groups with empty
        // names never show after a search.
        final String text = constraint.toString().trim();
        for (GroupInfo info : originList) {
            String name = info.groupName;
            if (!TextUtils.isEmpty(name) && name.contains(text)) {
                groupList.add(info);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin marker comes before super and the end marker after it, as in onStart.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatGroupFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ChatGroupFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.ChatGroupFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.ChatGroupFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
