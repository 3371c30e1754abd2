/*
 * Shows peer-circle search results for a keyword in a two-column grid and pages through them by
 * cursor as the user scrolls. The public loadCommetnPeerCrcleList(String) stores the keyword and
 * starts a fresh load, or shows the empty-state view when the keyword is empty. Each load runs in
 * an AsyncTask: the background step picks a cursor and calls downloadData, which posts the cursor,
 * page size and keyword and parses the returned list. The main-thread step then merges the results
 * into dataList, which the adapter also reads, and decides whether load-more stays enabled.
 * onCreateView must run before any load, since the loaders and the empty view use the views found
 * in initView.
 */
package com.valtenor.saic.fragment.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.Constants;
import com.valtenor.fragment.discover.PeerCircleFragment;
import com.valtenor.saic.adapter.PeerCircleListAdapter;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.emojiutils.EmojiConversionUtils;
import com.valtenor.saic.view.recycleViewItemDecoration.DividerItemDecoration;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

public class SearshPeerCrcleFragment extends BaseViewPagerFragment {

    private View view;

    private WrapRecyclerView rvPeersCrcleList;
    private PeerCircleListAdapter peerCrcleListAdapter;
    private AsyncTask<Void, Void, List<PeerCrcleDto>> task;
    private SmartRefreshLayout refreshLayout;
    /**
     * Cursor sent as m_id: 0 asks for the first page, otherwise it holds the m_id of the last item
     * in dataList; it is written on the background thread just before each request.
     */
    private int pageIndexMid = 0;

    /**
     * Items requested per page, and also the threshold in onPostExecute that decides whether
     * another page may exist.
     */
    private final Integer REQUEST_PAGE_SIZE = 10;

    /**
     * The adapter is built around this same list object, so clearing or appending to it and then
     * notifying the adapter is how the grid changes; it is only mutated in onPostExecute on the
     * main thread.
     */
    public List<PeerCrcleDto> dataList = new ArrayList<>();

    /**
     * Keyword sent with every page, including load-more pages, and quoted in the empty-state
     * message; it is set only by the public loader.
     */
    private String searchContent;
    private LinearLayout llNodataLayout;
    private TextView tvNodataText;


    public SearshPeerCrcleFragment() {
    }

    public static BaseViewPagerFragment newInstance() {
        final BaseViewPagerFragment fragment = new SearshPeerCrcleFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end tracing calls bracket inflation and initView, so the view is kept in
        // result and returned only after the end call.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment", container);
        view = inflater.inflate(R.layout.fragment_peers_circle, container, false);
        initView();
        View result = view;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment");
        return result;
    }

    private void initView() {
        rvPeersCrcleList = (WrapRecyclerView) view.findViewById(R.id.rvPeersCrcleList);

        // Two vertical columns of varying height; items fill whichever column is shorter.
        rvPeersCrcleList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        peerCrcleListAdapter = new PeerCircleListAdapter(dataList, getActivity(),true);
        rvPeersCrcleList.setAdapter(peerCrcleListAdapter);

        //分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_width_12dp));
        rvPeersCrcleList.addItemDecoration(dividerItemDecoration);

        llNodataLayout = (LinearLayout) view.findViewById(R.id.ll_nodata_layout);
        tvNodataText = (TextView) view.findViewById(R.id.tv_nodata_text);

        // Only load-more is enabled here; a fresh first page comes from a new keyword through the
        // public loader, not from pull-down.
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadMore(true);//启用加载
        refreshLayout.setEnableRefresh(false);//禁用下拉刷新
        refreshLayout.setEnableAutoLoadMore(true);//启用列表惯性滑动到底部时自动加载下一页
        refreshLayout.setEnableNestedScroll(true);//启用嵌套滚动
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps the current keyword and continues from the last item's m_id.
                loadCommetnPeerCrcleList(false);
            }
        });
    }

    private void loadCommetnPeerCrcleList(final boolean reFreash) {
        // Cancelling the previous task means its onPostExecute does not run, so a slow page for an
        // old keyword cannot be merged into the new results.
        if (task != null) {
            task.cancel(true);
        }
        this.task = null;
        task = new AsyncTask<Void, Void, List<PeerCrcleDto>>() {

            @Override
            protected List<PeerCrcleDto> doInBackground(Void... params) {
                // A fresh search always restarts at cursor 0; load-more uses the m_id of the last
                // held item, and an empty list also falls back to 0.
                if(reFreash){
                    pageIndexMid = 0;
                }else{
                    if(dataList.size()>0){
                        pageIndexMid = dataList.get(dataList.size() - 1).getM_id();
                    }else{
                        pageIndexMid = 0;
                    }
                }
                Log.i("上拉", "上拉加载："+pageIndexMid);
                return downloadData();
            }

            @Override
            protected void onPostExecute(List<PeerCrcleDto> results) {
                super.onPostExecute(results);
                if (results != null && results.size() > 0) {
                    showSearshNoDataLayout(false);
                    if (reFreash) {
                        dataList.clear();
                        dataList.addAll(results);
                        peerCrcleListAdapter.notifyDataSetChanged();
                    } else {
                        // Appending keeps the earlier items, e.g. with 10 items held and 10 new
                        // ones, the adapter is told of 10 insertions starting at position 10.
                        int startIndex = dataList.size();
                        dataList.addAll(results);
                        peerCrcleListAdapter.notifyItemRangeInserted(startIndex,results.size());
                    }

                }else{
                    // An empty load-more page keeps the items already shown. Only a fresh search
                    // with no results clears them and shows the empty view.
                    if(reFreash){
                        dataList.clear();
                        peerCrcleListAdapter.notifyDataSetChanged();
                        showSearshNoDataLayout(true);
                    }
                }
                // Only a full page keeps load-more on: 10 results leave it enabled, 7 results or a
                // failed request (null) turn it off as the last page.
                if(results !=null && results.size()>=REQUEST_PAGE_SIZE) {
                    refreshLayout.setEnableLoadMore(true);
                } else{
                    refreshLayout.setEnableLoadMore(false);
                }
                // Runs on every path, including failures, so the footer's loading state is always
                // ended.
                refreshLayout.finishLoadmore();
            }

        };
        task.execute();
    }

    /**
     * Runs on the background thread; network or parse exceptions are printed and swallowed, and
     * null is returned when no JSON response arrives.
     */
    protected List<PeerCrcleDto> downloadData() {
        JSONObject jsonObject = null;
        List<PeerCrcleDto> commentPeerCrcleList = null;
        try {
            String path = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_list_search.jsp";
            // The server receives the cursor, page size and keyword as form fields named m_id,
            // count and keyword.
            NameValuePair mId = new NameValuePair("m_id", pageIndexMid+"");
            NameValuePair cOunt = new NameValuePair("count", REQUEST_PAGE_SIZE+"");
            NameValuePair keyword = new NameValuePair("keyword", searchContent+"");
            jsonObject = OkHttpHelper.getInstance(getActivity()).postAndGetJson(path, mId, cOunt,keyword);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (jsonObject != null) {
            JSONObject data = null;
            try {
                // The item array sits under "data" then "list"; if "data" cannot be read, the
                // error is printed and data stays null.
                data = jsonObject.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commentPeerCrcleList = JsonUtils.fromJsonArray(JSonUtil.getString(data, "list"), PeerCrcleDto.class);
        }
        return commentPeerCrcleList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point for a new search: a non-empty keyword triggers a fresh load that replaces the
     * list on success.
     */
    public void loadCommetnPeerCrcleList(String searchContent) {
        this.searchContent = searchContent;
        if(!TextUtils.isEmpty(this.searchContent)) {
            loadCommetnPeerCrcleList(true);
        }else{
            // An empty keyword makes no request and shows the empty view, while dataList is left
            // as it was.
            showSearshNoDataLayout(true);
        }
    }

    /**
     * When shown, the message quotes the keyword when there is one, and uses a plain fallback text
     * when the keyword is empty or the fragment is detached from its activity.
     */
    private void showSearshNoDataLayout(boolean isShow){
        if(isShow){
            llNodataLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(searchContent)){
                String showText = "找不到任何与“"+searchContent+"”匹配的的信息";
                if(getActivity() != null) {
                    //匹配表情
                    SpannableString spanned = EmojiConversionUtils.INSTANCE.getExpressionString(getActivity(), showText,tvNodataText,0);
                    ForegroundColorSpan foreColor = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_color_bg_24edca));//要设定的字体颜色
                    // Offset 7 is the length of the prefix up to and including the opening quote,
                    // so the span covers the keyword; e.g. a three-character keyword is coloured
                    // from 7 to 10.
                    spanned.setSpan(foreColor,7, searchContent.length()+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvNodataText.setText(spanned);
                }else{
                    tvNodataText.setText("找不到任何匹配的信息");
                }
            }else{
                tvNodataText.setText("找不到任何匹配的信息");
            }
        }else{
            llNodataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a pending onPostExecute from touching the adapter and refresh
        // layout after the view is gone.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroyView();
    }
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle overrides from here on only wrap the superclass call with the tracing
        // session's begin, end, pause and start hooks and add no behaviour of their own.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.saic.fragment.search.SearshPeerCrcleFragment");
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // The visibility change is reported to the tracing session before the superclass records
        // it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
