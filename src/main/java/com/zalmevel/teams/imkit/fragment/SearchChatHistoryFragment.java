/*
 * Searches one conversation's message history for a keyword and shows the hits in a paged list.
 * initFragment reads the conversation and an optional starting keyword from the Uri. searchText
 * resets paging and bumps a sequence number, and searchMessage then fetches one 25-message page at
 * a time, with onLoadMore asking for the next page. The fields loading, pageNum, searchSeq and
 * hasGetLastPage are shared between these paths and the asynchronous callbacks, which drop their
 * results when a newer search has started. Tapping a hit goes to a registered listener, or else
 * opens the conversation at that message.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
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
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.SearchChatHistoryAdapter;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchChatHistoryFragment extends UriFragment implements LoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument key read in onCreate; when false no options menu is requested, so searches come
     * only from the Uri keyword or from outside calls to searchText.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    public NBSTraceUnit _nbs_trace;

    private ChatTarget chatTarget;

    /**
     * Backing list handed to the adapter below; searchText and searchMessage clear it, addData
     * appends pages, and onItemClick indexes it by adapter position.
     */
    private List<UIMessage> messageList = new ArrayList<>();
    private SearchChatHistoryAdapter mAdapter = new SearchChatHistoryAdapter(messageList);
    /**
     * Takes each page's hasMore flag; onLoadMore fetches another page only while it is false, and
     * when it is true the footer is attached.
     */
    private boolean hasGetLastPage;
    /**
     * Next page to request, counted from 1; searchText sets it to 1 and it advances only when a
     * page for the current search arrives.
     */
    private int pageNum;
    private boolean needSearchBox = true;
    private String mKeyword = "";
    /**
     * True while a page request is in flight, so repeated onLoadMore calls do not ask for the same
     * page twice.
     */
    private boolean loading;
    /**
     * Generation counter for searches; each callback compares its captured copy with this value
     * and ignores the reply if another search began in the meantime.
     */
    private int searchSeq;
    private ListStatusView emptyView;

    private ListStatusView footerView;

    /**
     * Puts the search-box flag in the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static SearchChatHistoryFragment newInstance(boolean needSearchBox) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchChatHistoryFragment fragment = new SearchChatHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS tracing calls bracket the lifecycle methods of this class; the fragment's own
        // logic sits between them.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key defaults to showing the search box.
            needSearchBox = args.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_search_chat_history, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu is requested only when the search box is wanted; onCreateOptionsMenu
        // checks the flag again.
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = view.findViewById(R.id.et_message_list);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter shows emptyView when there are no rows, switching between loading and
        // no-data texts. It has to exist before searchText runs, because searchText writes to it.
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        // Built once here, then attached or removed after each page rather than recreated.
        footerView = new ListStatusView(view.getContext());
        footerView.showNoMoreDataText();
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // The last path segment must be the numeric conversation type; a non-numeric value
            // makes parseInt throw NumberFormatException.
            String type = uri.getLastPathSegment();
            ConversationType conversationType = ConversationType.fromValue(Integer.parseInt(type));
            // Private and helper chats are addressed by cid and uid, and group chats by a numeric
            // "type" parameter plus the group id; any other conversation type throws.
            if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                String cid = uri.getQueryParameter("cid");
                String uid = uri.getQueryParameter("uid");
                chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
            } else if (conversationType == ConversationType.GROUP) {
                String group = uri.getQueryParameter("group");
                String typeValue = uri.getQueryParameter("type");
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(typeValue), group);
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }
            // Null when the parameter is absent; the isEmpty check below treats null and "" alike
            // and skips the search.
            mKeyword = uri.getQueryParameter("keyword");
        }
        // the uri comes after the views (emptyView, which searchText calls): a keyword from it
        // starts its search here
        if (!TextUtils.isEmpty(mKeyword)) {
            searchText(mKeyword);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final MenuItem item = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) item.getActionView();
            // Pre-fills the box with a keyword that came from the Uri, without submitting it
            // again.
            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchText(s);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });

            // Posted so the focus request runs after the action view is attached.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Starts a new search; only null is rejected, so an empty query still searches. Clearing
     * loading lets the new request go out even while an older one is pending, and the searchSeq
     * check then drops that older reply.
     */
    public void searchText(CharSequence query) {
        if (query == null) {
            return;
        }
        mKeyword = query.toString();
        searchSeq++;
        loading = false;
        messageList.clear();
        // Reset to 1 so searchMessage clears the list and asks for the first page.
        pageNum = 1;
        searchMessage();
        emptyView.showLoadingText();
    }

    @SuppressWarnings("unused")
    private void searchLocalMessage() {
        // Paging anchor: with no results it starts from TalriLiaClient.getMaxMsgId(), otherwise
        // from the id IMUtils.getNextId derives from the last listed message, so each call
        // continues after what is already shown.
        String startId;
        if (messageList.isEmpty()) {
            startId = TalriLiaClient.getMaxMsgId();
        } else {
            UIMessage last = messageList.get(messageList.size() - 1);
            startId = IMUtils.getNextId(last.id);
        }

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().searchLocalMessage(chatTarget, startId, mKeyword.trim(), new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> data, boolean hasMore) {
                emptyView.showNoDataText();
                hasGetLastPage = hasMore;
                mAdapter.addData(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Fetches page pageNum of up to 25 hits for mKeyword in chatTarget and appends them. The
     * loading flag makes it a no-op while a request is in flight, and seq records which search the
     * reply belongs to.
     */
    private void searchMessage() {
        if (loading) {
            return;
        }
        loading = true;
        final int seq = searchSeq;
        // On the first page the list is cleared and the adapter told at once, so rows of the
        // previous keyword disappear before the reply arrives.
        if (pageNum == 1) {
            messageList.clear();
            mAdapter.notifyDataSetChanged();
        }

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().searchMessage(mKeyword, chatTarget, 25
                , pageNum, new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> data, boolean hasMore) {
                        // Stale reply from an earlier search; pageNum and loading are left alone
                        // because they now belong to the newer search.
                        if (seq != searchSeq) {
                            return;
                        }
                        // The page count advances only on success, so after an error the next
                        // onLoadMore asks for the same page again.
                        pageNum++;
                        loading = false;
                        emptyView.showNoDataText();
                        hasGetLastPage = hasMore;
                        mAdapter.addData(data);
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
                        // An error still replaces the loading text, so the empty view does not
                        // stay on loading.
                        emptyView.showNoDataText();
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        if (!hasGetLastPage) {
            searchMessage();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into messageList, the list the adapter was built
        // on. A registered listener takes over the click; otherwise the conversation is opened at
        // the tapped message's id.
        UIMessage message = messageList.get(position);
        if (mListener != null) {
            mListener.onItemClick(adapter, view, position, message);
        } else {
            TalriLia.jumpConversationByMsgId(mContext, chatTarget, message.id);
        }
    }

    /**
     * Optional; when null, onItemClick falls back to opening the conversation. The register method
     * replaces any earlier listener.
     */
    private OnSearchResultItemClickListener mListener;

    public void registerOnSearchResultItemClickListener(OnSearchResultItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * For hosts that handle a tapped hit themselves; it receives the adapter, view and position
     * plus the message at that position.
     */
    public interface OnSearchResultItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position, UIMessage message);
    }
}
