/*
 * Shows paged search results of one result category for a keyword, and routes taps on them to a
 * behavior object or to built-in screens. The category and keyword come from the URI given to
 * initFragment, and the search-box flag comes from the fragment arguments. A query submitted in
 * the options-menu SearchView restarts the search at page one. searchSession fetches ten results
 * per page into itemList, which the adapter renders, and onLoadMore asks for the next page until
 * hasGetLastPage is set, while a loading flag and a sequence counter let only the newest request
 * update the list, empty view and footer.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.SearchImTypeAdapter;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.listener.SearchImBehavior;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchImTypeFragment extends UriFragment implements BaseQuickAdapter.OnItemChildClickListener, LoadMoreListener {

    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    public NBSTraceUnit _nbs_trace;
    private int type;
    /**
     * Stores the search-box flag in the arguments bundle, where onCreate reads it back; the flag
     * falls back to true when the arguments are absent or lack the key.
     */
    public static SearchImTypeFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImTypeFragment fragment = new SearchImTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean hasGetLastPage;//是否已经查询到最后一页

    private boolean needSearchBox = true;//是否需要顶部搜索控件

    private String mKeyword;
    private SearchImBehavior mSearchImBehavior;
    /**
     * Backing list shared with mAdapter: searchSession clears it on page one and appends each
     * page's items to it, then notifies the adapter.
     */
    private List<UISearchSessionItem> itemList = new ArrayList<>();

    public void setSearchImBehavior(SearchImBehavior searchImBehavior) {
        mSearchImBehavior = searchImBehavior;
    }

    /**
     * Field initializers run in textual order, so itemList must stay declared above this line or
     * the adapter would be built with null.
     */
    private SearchImTypeAdapter mAdapter = new SearchImTypeAdapter(itemList);

    /**
     * Next page to request, starting at 1; it advances only after a successful, current response
     * and is reset to 1 when a new query is submitted.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_search_chat_history, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment");
        return view;
    }

    private ListStatusView emptyView;
    private ListStatusView footerView;
    /**
     * loading blocks overlapping requests; searchSeq counts the requests issued, so a callback can
     * tell whether it still belongs to the newest one.
     */
    private boolean loading;
    private int searchSeq;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search menu is created only when the flag is set, and onCreateOptionsMenu checks it
        // again.
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = view.findViewById(R.id.et_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemChildClickListener(this);
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        // The footer is built once with the no-more-data text, then attached or detached after
        // each page according to hasGetLastPage.
        footerView = new ListStatusView(view.getContext());
        footerView.showNoMoreDataText();
        // Runs the first search with the keyword taken from the URI; with no keyword it returns at
        // once and the list stays empty.
        searchSession();
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            type = Integer.valueOf(uri.getQueryParameter("type"));
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mKeyword = query;
                    // Clearing loading lets a new query start even while an older request is
                    // pending; the older callback is then dropped because searchSeq has moved on.
                    pageNum = 1;
                    loading = false;
                    mAdapter.setKeyword(mKeyword);
                    searchSession();
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // With no keyword yet, the search view is expanded once the current message has been
            // handled, so the user can type straight away.
            if (TextUtils.isEmpty(mKeyword)) {
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setFocusable(true);
                        searchView.setIconified(false);
                    }
                });
            }
        }
    }

    public String getKeyword() {
        return mKeyword;
    }

    private void searchSession() {
        // Returns early while a request is in flight or when there is no keyword, so repeated
        // onLoadMore calls during scrolling do not send duplicate page requests.
        if (loading || TextUtils.isEmpty(mKeyword)) {
            return;
        }
        loading = true;
        // The incremented counter is captured here to tie both callbacks to this request.
        final int seq = ++searchSeq;
        emptyView.showLoadingText();
        // Page one means a fresh search, so earlier results are removed before the request goes
        // out.
        if (pageNum == 1) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
        }
        int pageSize = 10;
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().searchSession(type, mKeyword, pageSize, pageNum, new ResultCallback<List<SearchSessionGroup>>() {
            @Override
            public void onSuccess(List<SearchSessionGroup> sessionGroupList) {
                // A stale response from an earlier query is ignored without touching pageNum or
                // loading, which belong to the newer request.
                if (seq != searchSeq) {
                    return;
                }
                pageNum++;
                loading = false;
                emptyView.showNoDataText();
                // The last page is reached when no group reports more results, or when no groups
                // come back. Example: groups A (hasMore false) and B (hasMore true) give hasMore
                // true, so hasGetLastPage is false, the footer is removed, and the next onLoadMore
                // requests pageNum 2.
                if (!sessionGroupList.isEmpty()) {
                    // 任一分组还有更多结果，则还未到最后一页
                    boolean hasMore = false;
                    for (SearchSessionGroup sessionGroup :
                            sessionGroupList) {
                        itemList.addAll(sessionGroup.itemList);
                        if (hasMore || sessionGroup.hasMore) {
                            hasMore = true;
                        }
                    }
                    hasGetLastPage = !hasMore;
                } else {
                    hasGetLastPage = true;
                }
                mAdapter.notifyDataSetChanged();
                if (hasGetLastPage) {
                    mAdapter.setFooterView(footerView);
                } else {
                    mAdapter.removeFooterView(footerView);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (seq != searchSeq) {
                    return;
                }
                loading = false;
                emptyView.showNoDataText();
                // Only error code 10005 with a non-empty message is shown to the user; any other
                // error just ends loading and shows the no-data text.
                if (errorMsg.getErrorCode() == 10005) {
                    if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }
            }
        }));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UISearchSessionItem searchSession = (UISearchSessionItem) adapter.getItem(position);
        if (searchSession == null) {
            return;
        }
        int viewId = view.getId();

        // Avatar taps go only to mSearchImBehavior and are ignored when none is set.
        if (viewId == R.id.et_image) {
            //点击头像
            if (mSearchImBehavior != null) {
                mSearchImBehavior.onAvatarClick(searchSession);
            }

        } else if (viewId == R.id.et_content_layout) {
            //根据不同type进入不同界面
            if (mSearchImBehavior != null) {
                // A behavior object replaces the default navigation. Without one, types 8 and 9
                // open chat-history search with the current keyword, types 5 and 6 open the
                // conversation, and any other type does nothing.
                mSearchImBehavior.onResultItemClick(searchSession);
            } else {
                switch (searchSession.type) {
                    case 8:
                    case 9:
                        //进入查询聊天记录界面
                        TalriLia.startSearchChatHistory(mContext, searchSession.chatTarget, mKeyword);
                        break;
                    case 5:
                    case 6:
                        TalriLia.startConversation(mContext, searchSession.chatTarget);
                        break;
                }
            }
        }

    }

    @Override
    public void onLoadMore() {
        // No request is made once the last page is reached, and searchSession also ignores the
        // call while a page is loading.
        if (!hasGetLastPage) {
            searchSession();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // From here on, the lifecycle overrides only report to the NBS instrumentation session
        // around the super call.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment");
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImTypeFragment");
    }

}
