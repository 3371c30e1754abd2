/*
 * Shows a three-column grid of message categories for one conversation. Tapping a category opens a
 * list filtered to that category, and submitting a keyword opens a search of the conversation's
 * history. initFragment builds the ChatTarget from the URI and trims the category list. Taps on a
 * category call startTypedMessage, and a submitted query goes through searchText to
 * startSearchChatHistory. The search box in the options menu appears only when the needSearchBox
 * argument is true.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.MessageTypeAdapter;
import com.zalmevel.teams.imkit.constants.SearchMessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchMessageMainFragment extends UriFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    /**
     * Wrapped in an ArrayList because the list returned by Arrays.asList is fixed-size, and
     * initFragment removes entity from it.
     */
    private final List<SearchMessageType> typeList = new ArrayList<>(Arrays.asList(
            SearchMessageType.image,
            SearchMessageType.entity,
            SearchMessageType.file,
            SearchMessageType.voice,
            SearchMessageType.video
    ));
    public NBSTraceUnit _nbs_trace;
    private ChatTarget chatTarget;
    /**
     * Stores the search-box flag in the arguments bundle; onCreate falls back to true when the
     * arguments are absent or lack the key.
     */
    public static SearchMessageMainFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchMessageMainFragment fragment = new SearchMessageMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean needSearchBox = true;//是否需要顶部搜索控件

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
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_search_message_main, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment");
        return view;
    }


    /**
     * Declared after typeList, so this field initializer receives the already populated list.
     */
    private MessageTypeAdapter mAdapter = new MessageTypeAdapter(typeList);
    /**
     * Starts empty, but initFragment replaces it with the keyword query parameter, which can be
     * null; TextUtils.isEmpty covers both cases.
     */
    private String mKeyword = "";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // The last path segment carries the numeric conversation type; a non-numeric segment
            // makes parseInt throw NumberFormatException.
            ConversationType conversationType = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            // Private and helper conversations are keyed by cid and uid, and group conversations
            // by the numeric type and group parameters. Any other conversation type throws, so the
            // fragment never proceeds without a target.
            if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
            } else if (conversationType == ConversationType.GROUP) {
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")), uri.getQueryParameter("group"));
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }
            // entity is kept only for a PRIVATE conversation whose target isRealPrivate, or for a
            // GROUP whose group type is not 1. Example: HELPER matches the first clause and loses
            // entity; a GROUP with group type 1 matches the third clause.
            if ((conversationType != ConversationType.PRIVATE && conversationType != ConversationType.GROUP) ||
                    (conversationType == ConversationType.PRIVATE && !chatTarget.isRealPrivate()) ||
                    (conversationType == ConversationType.GROUP && chatTarget.getGroupType() == 1)) {
                typeList.remove(SearchMessageType.entity);
            }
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
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Focus is posted so that it is requested after the menu's view is in place; this
            // happens even when a keyword was prefilled.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Public, so a host can run a search directly. A null query is ignored; otherwise the keyword
     * is stored and the history search opens for chatTarget.
     */
    public void searchText(CharSequence query) {
        if (query == null) {
            return;
        }
        mKeyword = query.toString();
        TalriLia.startSearchChatHistory(mContext, chatTarget, query.toString());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's items, so when entity has been removed, every later
        // category sits one cell earlier.
        SearchMessageType messageType = mAdapter.getItem(position);
        TalriLia.startTypedMessage(mContext, chatTarget, messageType);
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchMessageMainFragment");
    }

}
