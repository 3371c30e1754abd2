/*
 * Shows a paged, two-column staggered list of moment records fetched from a server, with a row of
 * hot-topic tags in a list header above it. onCreateView sets up the handler and the views, and
 * onViewCreated then starts two independent AsyncTasks. One posts to moment_hot_topics.jsp and
 * rebuilds the tag TextViews in the header. The other posts to moment_list.jsp with m_id and
 * count, then fills dataList, the list handed to the adapter. Load-more fetches the next page
 * keyed by the last item's id, the parent pager drives scroll-to-top and full refresh through the
 * listener interface, and a Handler registered with MainActivity lets other screens delete an item
 * by id or reload the list.
 */
package com.valtenor.fragment.discover;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.featureinterface.discover.On_Discover_ParentLevel_Event_Listener;
import com.valtenor.saic.activity.MoreTopicActivity;
import com.valtenor.saic.activity.PeersCrcleCategoryActivity;
import com.valtenor.saic.adapter.PeerCircleListAdapter;
import com.valtenor.saic.bean.MomentHotTopicsDto;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.recycleViewItemDecoration.DividerItemDecoration;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * <p>
 * 功能描述 同行圈
 */


public class PeerCircleFragment extends BaseViewPagerFragment implements On_Discover_ParentLevel_Event_Listener {
    private View view;
    private WrapRecyclerView rvPeersCrcleList;
    private PeerCircleListAdapter peerCrcleListAdapter;
    /**
     * The list request in flight, kept so that starting a new load can cancel the previous one.
     */
    private AsyncTask<Void, Void, List<PeerCrcleDto>> task;
    /**
     * Server topics followed by one trailing "•••" entry; tag click handlers index into this list
     * at click time.
     */
    private final List<MomentHotTopicsDto> peerCrcleTagList = new ArrayList<>();
    /**
     * The hot-topics request in flight, cancelled the same way as task when a new one starts.
     */
    private AsyncTask<Void, Void, List<MomentHotTopicsDto>> task3;
    private LinearLayout llpoeerCrcleTag;
    private View headerView;
    /**
     * Value sent as m_id: 0 asks for the first page, otherwise it is the id of the last real item
     * already shown.
     */
    private int pageIndexMid = 0;
    /**
     * Sent as count; a response with fewer items than this is taken to mean there are no more
     * pages.
     */
    private final int REQUEST_PAGE_SIZE = 10;
    private SmartRefreshLayout refreshLayout;
    public List<MomentHotTopicsDto> appData = new ArrayList<MomentHotTopicsDto>();


    public static BaseViewPagerFragment newInstance() {
        PeerCircleFragment fragment = new PeerCircleFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.valtenor.fragment.discover.PeerCircleFragment", container);
        View view = inflater.inflate(R.layout.fragment_peers_circle, null);
        // Stored in the field so initView can look up child views; the local variable of the same
        // name shadows it here.
        this.view = view;
        // Runs before initView so the handler exists before any request is issued.
        initFrgActHandler();
        initView();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.valtenor.fragment.discover.PeerCircleFragment");
        return view;
    }

    private void initView() {
        rvPeersCrcleList = view.findViewById(R.id.rvPeersCrcleList);
        //------> 头部添加
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_perrs_crcle_type_title, null);
        // The header carries llpoeerCrcleTag, the container that setDynamicTag fills once topics
        // arrive.
        rvPeersCrcleList.addHeaderView(headerView);
        llpoeerCrcleTag = headerView.findViewById(R.id.llpoeerCrcleTag);

        rvPeersCrcleList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Later loads change dataList in place and then notify this adapter rather than giving it
        // a new list.
        peerCrcleListAdapter = new PeerCircleListAdapter(dataList, getContext(), true);
        rvPeersCrcleList.setAdapter(peerCrcleListAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_width_12dp));
        rvPeersCrcleList.addItemDecoration(dividerItemDecoration);
        refreshLayout = view.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadMore(true);
        // Pull-down refresh is off here; reloading comes from the parent through
        // onParentPullToRefresh or from handler message 2020.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableNestedScroll(true);
        // With auto load-more on, reaching the bottom fires onLoadMore without a drag, which
        // requests the next page.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        initChildListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two requests finish in no fixed order, and each updates a separate part of the
        // screen.
        getMomentHotTopics();
        loadCommetnPeerCrcleList(true);
    }

    private void initChildListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCommetnPeerCrcleList(false);
            }
        });
    }

    public void refreshListInfo() {
        getMomentHotTopics();
        loadCommetnPeerCrcleList(true);
    }

    /**
     * A true reFreash restarts from the first page and replaces the list; false appends the page
     * that follows the last loaded item.
     */
    private void loadCommetnPeerCrcleList(final boolean reFreash) {
        // Cancelling stops the older task's onPostExecute from running, so a stale page cannot
        // land after or over a newer one.
        if (task != null) {
            task.cancel(true);
        }
        task = null;
        task = new AsyncTask<Void, Void, List<PeerCrcleDto>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so pageIndexMid is set before
                // downloadData reads it. Example: ids [57, 42] give 42; [57, 0] skip the
                // non-positive last id and give 57; a single item with id 0 gives 0.
                if (reFreash) {
                    pageIndexMid = 0;
                } else {
                    if (dataList.size() > 0) {
                        if (dataList.get(dataList.size() - 1).getId() <= 0) {
                            if (dataList.size() > 1) {
                                pageIndexMid = dataList.get(dataList.size() - 2).getId();
                            } else {
                                pageIndexMid = 0;
                            }
                        } else {
                            pageIndexMid = dataList.get(dataList.size() - 1).getId();
                        }

                    } else {
                        pageIndexMid = 0;
                    }
                }
                LogUtils.i("TongXingCircle", "上拉加载：" + pageIndexMid);
            }

            @Override
            protected List<PeerCrcleDto> doInBackground(Void... params) {
                // Runs off the UI thread; a failure comes back as null rather than as an
                // exception.
                return downloadData();
            }

            @Override
            protected void onPostExecute(List<PeerCrcleDto> result) {
                super.onPostExecute(result);
                // A null result means the request or parsing failed, and the list is left as it
                // was.
                if (result != null) {
                    if (reFreash) {
                        dataList.clear();
                        dataList.addAll(result);
                        peerCrcleListAdapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(result);
                        // Only the new tail is announced. Example: 10 items before plus 10
                        // returned gives start 10 and count 10.
                        peerCrcleListAdapter.notifyItemRangeInserted((dataList.size() - result.size()), result.size());
                    }
                }
                // A full page keeps load-more on; 7 items or null turn it off. After that only a
                // refresh that returns a full page turns it back on.
                if (result != null && result.size() >= REQUEST_PAGE_SIZE) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Called in every case so the footer's loading state always ends.
                refreshLayout.finishLoadMore();
            }
        };
        task.execute();
    }

    /**
     * Read by onPreExecute for paging and changed only on the UI thread in onPostExecute and
     * deleteData.
     */
    public List<PeerCrcleDto> dataList = new ArrayList<PeerCrcleDto>();

    /**
     * Posts m_id and count and expects a reply shaped like {"data":{"list":[...]}}. Any exception
     * during the request leaves result null, so null is returned.
     */
    protected List<PeerCrcleDto> downloadData() {
        JSONObject result = null;
        try {

            final NameValuePair value1 = new NameValuePair("m_id", pageIndexMid + "");
            final NameValuePair value2 = new NameValuePair("count", REQUEST_PAGE_SIZE + "");
            StringBuilder urlBuild = new StringBuilder();
            urlBuild.append(Constants.application_server_address);
            urlBuild.append("/mobilemode/apps/shangqi/txq/moment_list.jsp");

            result = OkHttpHelper.getInstance(getActivity()).postAndGetJson(urlBuild.toString(),
                    value1, value2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("TongXingCircle", "列表数据 ==> " + result);

        List<PeerCrcleDto> data = null;

        if (result != null) {
            LogUtils.i("TongXingCircle", "列表数据 ==> " + result.toString());
            JSONObject dataResult = null;
            try {
                dataResult = result.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The "list" value is taken as a string and parsed into PeerCrcleDto objects by
            // JsonUtils.fromJsonArray.
            String recordList = JSonUtil.getString(dataResult, "list");
            data = (List<PeerCrcleDto>) JsonUtils.fromJsonArray(recordList, PeerCrcleDto.class);
        }
        return data;
    }

    /**
     * Uses the same cancel-then-restart pattern as loadCommetnPeerCrcleList, so only the latest
     * topics response reaches the header.
     */
    private void getMomentHotTopics() {
        if (task3 != null) {
            task3.cancel(true);
        }
        task3 = null;
        task3 = new AsyncTask<Void, Void, List<MomentHotTopicsDto>>() {
            @Override
            protected List<MomentHotTopicsDto> doInBackground(Void... params) {
                return downloadDataForApp();
            }

            @Override
            protected void onPostExecute(List<MomentHotTopicsDto> result) {
                super.onPostExecute(result);
                // A null or empty response keeps whatever tags are already displayed.
                if (result != null && result.size() > 0) {
                    addDynamicTag(result);
                }
            }
        };
        task3.execute();
    }

    /**
     * Posts with no parameters and parses data.list into MomentHotTopicsDto in the same way as
     * downloadData. A failed request returns null.
     */
    private List<MomentHotTopicsDto> downloadDataForApp() {
        JSONObject result = null;
        try {
            StringBuilder urlBuild = new StringBuilder();
            urlBuild.append(Constants.application_server_address);
            urlBuild.append("/mobilemode/apps/shangqi/txq/moment_hot_topics.jsp");
            result = OkHttpHelper.getInstance(getActivity()).postAndGetJson(urlBuild.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<MomentHotTopicsDto> data = null;

        if (result != null) {
            JSONObject dataResult = null;
            try {
                dataResult = result.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String recordList = JSonUtil.getString(dataResult, "list");

            data = (List<MomentHotTopicsDto>) JsonUtils.fromJsonArray(recordList, MomentHotTopicsDto.class);
        }
        return data;
    }

    /**
     * 动态标签
     */
    private void addDynamicTag(List<MomentHotTopicsDto> temp) {
        // Replaces the tags and appends a sentinel with id -1 and the text "•••". Example: 4
        // topics become 5 tags, and index 4 opens the more-topics screen.
        peerCrcleTagList.clear();
        peerCrcleTagList.addAll(temp);
        final MomentHotTopicsDto peerCrcleTag = new MomentHotTopicsDto();
        peerCrcleTag.setTopic_id(-1);
        peerCrcleTag.setTopic_name("•••");
        peerCrcleTagList.add(peerCrcleTag);
        setDynamicTag();
    }

    private void setDynamicTag() {
        // The task can finish after the fragment is detached; the tag rebuild is skipped when
        // there is no activity.
        if (getActivity() != null) {
            // Cleared first so that repeated refreshes do not stack duplicate tags.
            llpoeerCrcleTag.removeAllViews();
            if (peerCrcleTagList.size() > 0) {

                LinearLayout.LayoutParams blackContentLayoutParams1 = null;
                LinearLayout.LayoutParams blackContentLayoutParams2 = null;
                // 第一个标签
                blackContentLayoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first tag takes the pager_margin left inset and every later tag takes the
                // create_offset_heith spacing. Each of these two LayoutParams objects is shared by
                // all the tags that use it.
                blackContentLayoutParams1.setMargins(getActivity().getResources().getDimensionPixelOffset(R.dimen.pager_margin), 0, 0, 0);
                blackContentLayoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                blackContentLayoutParams2.setMargins(getActivity().getResources().getDimensionPixelOffset(R.dimen.create_offset_heith), 0, 0, 0);

                for (int i = 0; i < peerCrcleTagList.size(); i++) {
                    final TextView tagView = new TextView(getActivity());
                    tagView.setClickable(true);
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_s_12px));
                    tagView.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.text_black_small), 0,
                            getActivity().getResources().getDimensionPixelOffset(R.dimen.text_black_small), 0);
                    tagView.setHeight(getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_width_22dp));
                    if (i == 0) {
                        tagView.setLayoutParams(blackContentLayoutParams1);
                    } else {
                        tagView.setLayoutParams(blackContentLayoutParams2);
                    }
                    tagView.setGravity(Gravity.CENTER);
                    tagView.setText(peerCrcleTagList.get(i).getTopic_name());
                    llpoeerCrcleTag.addView(tagView);
                    tagView.setTextColor(getActivity().getResources().getColor(R.color.color_444444));
                    tagView.setBackgroundResource(R.drawable.solid_color_f4f4f4_11px);
                    // Copied into a final local so the click listener can capture this tag's
                    // position.
                    final int finalI = i;
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The "more" entry is recognised by being the last position, not by
                            // its -1 id. The list size is read at click time, when the click
                            // happens.
                            if (finalI == peerCrcleTagList.size() - 1) {
                                // 点击了更多
                                startActivity(new Intent(getActivity(), MoreTopicActivity.class));
                            } else {
                                // 点击了某一个话题
                                Intent intent = new Intent();
                                // PeersCrcleCategoryActivity receives the topic name and id under
                                // these two extra keys.
                                intent.putExtra("transmit_bundle_key_01", peerCrcleTagList.get(finalI).getTopic_name());
                                intent.putExtra("transmit_bundle_key_02", peerCrcleTagList.get(finalI).getTopic_id());
                                intent.setClass(getActivity(), PeersCrcleCategoryActivity.class);
                                startActivity(intent);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

            }
        }
    }

    public void scrollMainListToItemPosition(int position) {
        rvPeersCrcleList.scrollToPosition(position);
    }

    protected Handler handler;

    /**
     * The handler is created only once per fragment instance and is re-registered with
     * MainActivity each time the view is created, when the host is a MainActivity.
     */
    protected void initFrgActHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the calling thread, which is the main
            // thread because this runs from onCreateView.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        //删除动态
                        case 2010:
                            // The sender must put an Integer id in msg.obj; any other type throws
                            // ClassCastException when it is cast here.
                            final int dataId = (int) msg.obj;
                            deleteData(dataId);
                            break;
                        //刷新动态列表
                        case 2020:
                            loadCommetnPeerCrcleList(true);
                            break;
                    }
                }
            };
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHandlerForDiscoverDynamic(handler);
        }
    }

    /**
     * Removes only the first item whose id matches and redraws the whole list; an unknown id
     * changes nothing.
     */
    protected void deleteData(int dataId) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == dataId) {
                dataList.remove(i);
                peerCrcleListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onParentScrollToTop(BaseViewPagerFragment args_fragment) {
        this.scrollMainListToItemPosition(0);
    }

    @Override
    public void onParentPullToRefresh(BaseViewPagerFragment args_fragment) {
        this.refreshListInfo();
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * Each lifecycle override wraps the super call in NBS session begin and end calls. The super
     * call must stay between them so the timing covers it.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.discover.PeerCircleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.discover.PeerCircleFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.discover.PeerCircleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.discover.PeerCircleFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
