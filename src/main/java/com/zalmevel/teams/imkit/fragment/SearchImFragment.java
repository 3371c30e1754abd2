/*
 * Runs a global IM search over sessions and shows the hits grouped by kind, with at most three
 * items per group. While the list is empty, a grid of search types is shown instead. searchText
 * clears the list and starts two searchSession requests, for types 0 and 32; each reply is
 * regrouped, merged by chat target, put in a fixed group order, trimmed and appended. searchSeq
 * discards replies from older searches, and the allReturn and allChatReturn flags decide when the
 * empty hint may say there is no data. Clicks on results, "more" links and type tiles either go to
 * an optional SearchImBehavior or open other screens through TalriLia.
 */
package com.zalmevel.teams.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.constant.SearchSessionGroupEnum;
import com.zalmevel.teams.constant.SearchTypeEnum;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.SearchImAdapter;
import com.zalmevel.teams.imkit.adapter.SearchTypeAdapter;
import com.zalmevel.teams.imkit.listener.SearchImBehavior;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchImFragment extends BaseFragment implements SearchImAdapter.Listener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read in onCreate with a default of true; when false no options menu and so no search box is
     * shown.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    public NBSTraceUnit _nbs_trace;

    private boolean needSearchBox = true;
    private String mKeyword = "";
    private List<SearchSessionGroup> itemList = new ArrayList<>();
    /**
     * Public adapter over itemList; searchText clears that list in place and every searchSession
     * reply appends to it.
     */
    public SearchImAdapter mAdapter = new SearchImAdapter(itemList);
    private TextView tvHint;
    private RecyclerView typeList;
    /**
     * Optional host hook; it must be set before the view is created to receive its onViewCreated
     * call.
     */
    private SearchImBehavior mSearchImBehavior;

    public static SearchImFragment newInstance(boolean needSearchBox) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImFragment fragment = new SearchImFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces any earlier behavior; null restores the default click handling in
     * onResultItemClick.
     */
    public void setSearchImBehavior(SearchImBehavior mSearchImBehavior) {
        this.mSearchImBehavior = mSearchImBehavior;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            needSearchBox = args.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_search_chat_history, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(needSearchBox);

        RecyclerView recyclerView = view.findViewById(R.id.et_message_list);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        // The empty view holds a hint text and a four-column grid of search types. The adapter
        // shows it whenever itemList is empty, so it also covers the time while results load.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.et_search_im_empty_view, null);
        tvHint = emptyView.findViewById(R.id.et_tv_hint);
        typeList = emptyView.findViewById(R.id.et_type_list);
        typeList.setLayoutManager(new GridLayoutManager(mContext, 4));
        SearchTypeAdapter adapter = new SearchTypeAdapter();
        typeList.setAdapter(adapter);
        // Clicks on the type grid come to this fragment's onItemClick, while result clicks arrive
        // through SearchImAdapter.Listener.
        adapter.setOnItemClickListener(this);

        mAdapter.setEmptyView(emptyView);

        // Lets the host do its own setup once the list and the empty view exist.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onViewCreated();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final MenuItem item = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchText(s);
                    mAdapter.setKeyword(mKeyword);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            // Posted so the box is expanded rather than iconified once the action view is
            // attached, ready for typing.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                }
            });
        }
    }

    /**
     * Ignores null and whitespace-only queries but stores the query untrimmed. Bumping searchSeq
     * voids replies from any earlier search, and both returned flags are reset before the two
     * requests go out, so the no-data hint waits for both new replies.
     */
    public void searchText(String query) {
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        mKeyword = query;
        searchSeq++;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        allReturn = false;
        allChatReturn = false;
        searchSession(0);
        searchSession(32);
        // While results load, the empty view shows a loading hint and hides the type grid;
        // INVISIBLE keeps the grid's space in the layout.
        tvHint.setText(R.string.et_loading_data);
        typeList.setVisibility(View.INVISIBLE);

        // The host hears about the keyword only after both requests have been started.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onSearchKeyword(query);
        }
    }

    public String getKeyword() {
        return mKeyword;
    }

    /**
     * Set when the type 0 and type 32 replies for the current search arrive. Only successes set
     * them, so after an error the hint keeps its loading text.
     */
    private boolean allReturn;
    private boolean allChatReturn;
    private int searchSeq;

    /**
     * Requests page 1 with a limit of 3 for one session type and the current keyword. A reply may
     * repeat a group kind; its entries are folded into one group per SearchSessionGroupEnum,
     * placed in a fixed order, cut to three items and appended after anything the other request
     * already added.
     */
    private void searchSession(final int type) {
        final int seq = searchSeq;
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().searchSession(type
                , mKeyword, 3, 1, new ResultCallback<List<SearchSessionGroup>>() {
                    @Override
                    public void onSuccess(List<SearchSessionGroup> data) {
                        if (seq != searchSeq) {
                            return;
                        }
                        if (type == 0) {
                            allReturn = true;
                        }
                        if (type == 32) {
                            allChatReturn = true;
                        }
                        ArrayMap<SearchSessionGroupEnum, SearchSessionGroup> map = new ArrayMap<>();
                        for (SearchSessionGroup item : data) {
                            // Entries are keyed by the enum their type maps to, so two entries of
                            // the same kind share one group, whose name comes from the enum's
                            // string resource.
                            SearchSessionGroupEnum ge = SearchSessionGroupEnum.getSearchSessionGroupEnum(item.type);
                            SearchSessionGroup group = map.get(ge);
                            if (group == null) {
                                group = new SearchSessionGroup();
                                group.name = mContext.getString(ge.name);
                                group.type = ge.type;
                                group.hasMore = item.hasMore;
                                map.put(ge, group);
                            } else {
                                // A merged group has more results if any of its source entries
                                // says so.
                                group.hasMore = item.hasMore || group.hasMore;
                            }
                            mergeResultItemList(group.itemList, item);

                        }
                        //按固定顺序排列分组
                        List<SearchSessionGroup> newList = new ArrayList<>();
                        SearchSessionGroupEnum[] groupEnums = new SearchSessionGroupEnum[]{
                                SearchSessionGroupEnum.contact
                                , SearchSessionGroupEnum.group
                                , SearchSessionGroupEnum.system
                                , SearchSessionGroupEnum.single_chat
                                , SearchSessionGroupEnum.group_chat};

                        // Kinds missing from this array are left out of the list even if the reply
                        // contains them.
                        for (SearchSessionGroupEnum groupEnum : groupEnums) {
                            SearchSessionGroup group = map.get(groupEnum);
                            if (group != null) {
                                newList.add(group);
                            }
                        }

                        for (SearchSessionGroup item : newList) {
                            // Example: a group merged from two entries with 3 and 2 distinct items
                            // holds 5; subList keeps the first 3, and hasMore is forced true so
                            // the adapter can offer the rest.
                            if (item.itemList.size() > 3) {
                                List<UISearchSessionItem> tmp = item.itemList.subList(0, 3);
                                item.itemList = tmp;
                                if (!item.hasMore) {
                                    item.hasMore = true;
                                }
                            }
                        }

                        // Appended, not replaced: the two requests each add their own groups, in
                        // whichever order their replies arrive, and merging happens only within
                        // one reply.
                        itemList.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                        // The no-data hint appears only once both requests have succeeded and
                        // neither added a group.
                        if (itemList.isEmpty() && allReturn && allChatReturn) {
                            tvHint.setText(R.string.et_no_data);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Errors are shown but leave the returned flags unset and the list as it
                        // is.
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    /**
     * Merges item's entries into targetList, keyed by chatTarget through ArrayMap's equals and
     * hashCode lookup. A new target is appended in arrival order; for a target already present,
     * the first entry is kept and only an empty ext is filled from the newcomer. Example: an
     * existing A with no ext and a new A with ext "x" leave one A with ext "x", and a new B is
     * appended.
     */
    private void mergeResultItemList(List<UISearchSessionItem> targetList, SearchSessionGroup item) {
        ArrayMap<Object, UISearchSessionItem> map = new ArrayMap<>();
        for (UISearchSessionItem existing : targetList) {
            map.put(existing.chatTarget, existing);
        }

        for (UISearchSessionItem newItem : item.itemList) {
            UISearchSessionItem tmp = map.get(newItem.chatTarget);
            if (tmp == null) {
                targetList.add(newItem);
            } else if (TextUtils.isEmpty(tmp.ext)) {
                tmp.ext = newItem.ext;
            }
        }
    }

    @Override
    public void onReadMore(SearchSessionGroup data) {
        TalriLia.startSearchImType(mContext, mKeyword, data.type);
    }

    @Override
    public void onResultItemClick(UISearchSessionItem data) {
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onResultItemClick(data);
        } else {
            if (data.type == 1 || data.type == 2 || data.type == 7) {
                TalriLia.startConversation(mContext, data.chatTarget);
            }
            if (data.type == 8 || data.type == 9) {
                TalriLia.startSearchChatHistory(mContext, data.chatTarget, mKeyword);
            } else if (data.type == 5 || data.type == 6) {
                TalriLia.startConversation(mContext, data.chatTarget);
            }
        }
    }

    @Override
    public void onAvatarClick(UISearchSessionItem data) {
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onAvatarClick(data);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchTypeEnum type = (SearchTypeEnum) adapter.getItem(position);
        if (type != null) {
            TalriLia.startSearchImType(mContext, mKeyword, type.type);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SearchImFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
