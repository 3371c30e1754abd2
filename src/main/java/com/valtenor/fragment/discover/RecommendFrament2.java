/*
 * Shows a page of recommendation rows inside a ViewPager, built only from a JSON string cached on
 * the device. onCreate restores module_id from the arguments, and onCreateView inflates the layout
 * and keeps the list and refresh views. onViewCreated then sets up the list and refresh control,
 * rebuilds recommendList from the cache and binds an adapter to it. recommendList is the one list
 * shared by the fill step and the adapter, so it must be filled before the adapter is made. The
 * lifecycle overrides wrap each super call with tracing session hooks.
 */
package com.valtenor.fragment.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.adapter.discover.RecommendAdapter;
import com.valtenor.bean.discover.RecommendAbstractCommonCell;
import com.valtenor.bean.discover.RecommendHorizontalChildrenItem;
import com.valtenor.bean.discover.RecommendHorizontalCommonCell;
import com.valtenor.bean.discover.RecommendModuleTopic;
import com.valtenor.bean.discover.RecommendModulesDataDTO;
import com.valtenor.featureinterface.discover.On_Discover_ParentLevel_Event_Listener;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 推荐
 */

public class RecommendFrament2 extends BaseViewPagerFragment implements On_Discover_ParentLevel_Event_Listener {
    public NBSTraceUnit _nbs_trace;
    @Override
    public void onParentScrollToTop(BaseViewPagerFragment activeFragment) {

    }
    @Override
    public void onParentPullToRefresh(BaseViewPagerFragment activeFragment) {

    }
    private WrapRecyclerView rv_discover_recommend;
    private SmartRefreshLayout refresh_discover_recommend;
    private RecommendAdapter  recommendAdapter;
    private final List<RecommendAbstractCommonCell>     recommendList    = new ArrayList<>();
    private long pageNum = 1;                                                           //页码
    private final int REQUEST_PAGE_SIZE = 10;
    /**
     * Factory for the page; the caller gets it typed as BaseViewPagerFragment.
     */
    public static BaseViewPagerFragment newInstance(int module_id) {

        RecommendFrament2 recommendFrament = new RecommendFrament2();
        // module_id is set on the field and kept in the arguments Bundle so it survives recreation;
        // settingRecommendAdapter passes it on to RecommendAdapter.
        recommendFrament.module_id = module_id;
        Bundle args = new Bundle();
        args.putInt("module_id", module_id);
        recommendFrament.setArguments(args);
        return recommendFrament;
    }
    private int     module_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end tracing calls bracket only findView, so the recorded span covers the
        // inflation and view lookups.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.valtenor.fragment.discover.RecommendFrament2", container);
        View view = findView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.valtenor.fragment.discover.RecommendFrament2");
        return view;
    }

    private View findView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root leaves the view unattached and ignores the root's XML layout
        // params; the framework attaches the returned view to the container.
        View decorateView = inflater.inflate(R.layout.fragment_discover_recommend, null);
        // These casts assume the layout declares these ids with these types; a wrong type throws
        // ClassCastException here, and a missing id leaves a null that fails later in initStyle.
        rv_discover_recommend = (WrapRecyclerView) decorateView.findViewById(R.id.rv_discover_recommend);
        refresh_discover_recommend = (SmartRefreshLayout) decorateView.findViewById(R.id.refresh_discover_recommend);
        return decorateView;
    }

    /**********初始化*********/
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initStyle needs the views from findView, and initView must follow
        // initData so the adapter starts with the rows already in recommendList.
        super.onViewCreated(view, savedInstanceState);
        initStyle();
        initData();
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation step is timed.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps it; after the system
            // rebuilds the fragment the field starts at 0 and the saved argument, for example 5,
            // restores it.
            module_id = getArguments().getInt("module_id", module_id);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    private Boolean             isRecommendNewData       = false;     //推荐模块是否需要更新数据
    private Boolean             isPeerCircleNewData      = false;     //同业圈是否需要更新数据
    /**初始化样式*/
    private void initStyle(){
        //样式
        rv_discover_recommend.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Refresh setup runs here so the control is configured before any rows are bound.
        initGlobalRefreshSetting();
    }
    /**初始化刷新控件*/
    private void initGlobalRefreshSetting() {
        refresh_discover_recommend.setRefreshFooter(new ClassicsFooter(getActivity()));
        refresh_discover_recommend.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Pull-down refresh is off, though a header is still set; only load-more at the bottom is
        // enabled.
        refresh_discover_recommend.setEnableRefresh(false);//刷新控件
        refresh_discover_recommend.setEnableNestedScroll(true);//开启嵌套滚动
        refresh_discover_recommend.setEnableOverScrollDrag(false);//越界拖动
        refresh_discover_recommend.setEnableLoadMore(true);
        // Auto load-more lets the control start a load when the list is scrolled to its end,
        // without a pull on the footer.
        refresh_discover_recommend.setEnableAutoLoadMore(true);
    }

    private void initData(){
        // Data here comes only from the local cache; nothing in this class fetches from the
        // network.
        initModuleTopicsAndPrefsData();
    }
    private RecommendModulesDataDTO topicsAndPrefsData;         //模块数据和主题数据
    /**初始化主题与喜好数据*/
    private void initModuleTopicsAndPrefsData(){
        //filling from local
        RecommendModulesDataDTO recommendModulesDataDTO = topicsAndPrefsFromCache();
        // Only a parsed cache sets topicsAndPrefsData and replaces the rows; otherwise both keep their
        // current state.
        if (recommendModulesDataDTO != null) {
            // The parsed DTO is kept on the fragment so later code can reuse it without reading
            // the cache again.
            this.topicsAndPrefsData = recommendModulesDataDTO;
            // The fragment can outlive its view in a ViewPager, so onViewCreated may run again
            // while recommendList, a final field, still holds the old rows; without this clear,
            // each pass would append duplicates.
            recommendList.clear();
            fillRecommendListFromTopicsData(recommendModulesDataDTO);
        }
    }

    /**初始化界面*/
    private void initView(){
        settingRecommendAdapter();
    }

    /**设置适配器*/
    private void settingRecommendAdapter() {
        // recommendList is passed in as is, and module_id comes from newInstance or the restored
        // arguments.
        recommendAdapter = new RecommendAdapter(getContext(), recommendList,module_id);
        rv_discover_recommend.setAdapter(recommendAdapter);
    }

    //从本地读取主题喜好
    private RecommendModulesDataDTO topicsAndPrefsFromCache(){
        // The cached object is cast to String, so a non-String value under this key throws
        // ClassCastException.
        String topicsAndPrefs = (String) ObjectToFile.readObject("SAIC_RECOMMEND_MODULE_TOPIC_AND_PREFS");
        // Only text that passes this check reaches the JSON parser; otherwise null tells the
        // caller to keep its current rows.
        if (StringUtils.isNotEmptyOrStringNull(topicsAndPrefs)){
            RecommendModulesDataDTO recommendModulesDataDTO = JsonUtils.fromJson(topicsAndPrefs, RecommendModulesDataDTO.class);
            return recommendModulesDataDTO;
        }else{
            return null;
        }
    }
    /**从主题喜好数据填充到推荐列表中*/
    private void fillRecommendListFromTopicsData(RecommendModulesDataDTO topicsAndPrefsData){
        // The three item lists are read once; each module entry below picks one of them by its bs
        // key.
        final List<RecommendHorizontalChildrenItem> vehicleLifeTopicData = topicsAndPrefsData.getUf_xgn();
        final List<RecommendHorizontalChildrenItem> photoSharedTopicData = topicsAndPrefsData.getUf_yyw();
        final List<RecommendHorizontalChildrenItem> userPrefData         = topicsAndPrefsData.getUf_yzrd();

        // uf_mkmc sets both which rows appear and their order: entries [yzrd, xgn] with both lists
        // non-empty give two rows, the user-preference row first.
        List<RecommendModuleTopic> recommendModuleTopic = topicsAndPrefsData.getUf_mkmc();
        if(recommendModuleTopic != null && !recommendModuleTopic.isEmpty()){
            for(RecommendModuleTopic recommendModTopic : recommendModuleTopic) {
                // An entry whose bs matches none of the three keys is skipped, and an entry whose
                // list is null or empty adds no row.
                if ("xgn".equals(recommendModTopic.getBs())) {
                    if(vehicleLifeTopicData!=null&&!vehicleLifeTopicData.isEmpty()){
                        RecommendHorizontalCommonCell vehicleLifeTopic = new RecommendHorizontalCommonCell();
                        vehicleLifeTopic.setModuleName(recommendModTopic.getBs());
                        vehicleLifeTopic.setInfos(vehicleLifeTopicData);
                        // All three branches set the same typeid "1" and differ only in module
                        // name, items and title; a bs that appears twice adds two rows sharing one
                        // item list.
                        vehicleLifeTopic.setTypeid("1");
                        vehicleLifeTopic.setShowname(recommendModTopic.getTitle());
                        recommendList.add(vehicleLifeTopic);
                    }
                }else if("yyw".equals(recommendModTopic.getBs())){
                    if(photoSharedTopicData!=null&&!photoSharedTopicData.isEmpty()) {
                        RecommendHorizontalCommonCell photoSharedTopic = new RecommendHorizontalCommonCell();
                        photoSharedTopic.setModuleName(recommendModTopic.getBs());
                        photoSharedTopic.setInfos(photoSharedTopicData);
                        photoSharedTopic.setTypeid("1");
                        photoSharedTopic.setShowname(recommendModTopic.getTitle());
                        recommendList.add(photoSharedTopic);
                    }
                }else if("yzrd".equals(recommendModTopic.getBs())){
                    if(userPrefData!=null&&!userPrefData.isEmpty()) {
                        RecommendHorizontalCommonCell userPref = new RecommendHorizontalCommonCell();
                        userPref.setModuleName(recommendModTopic.getBs());
                        userPref.setInfos(userPrefData);
                        userPref.setTypeid("1");
                        userPref.setShowname(recommendModTopic.getTitle());
                        recommendList.add(userPref);
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        // Pause is reported with the current visibility before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume begin and end calls bracket super.onResume so its duration is recorded.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.valtenor.fragment.discover.RecommendFrament2");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.valtenor.fragment.discover.RecommendFrament2");
    }

    @Override
    public void onStart() {
        // Start is recorded around super.onStart in the same way as resume.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.discover.RecommendFrament2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.discover.RecommendFrament2");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is passed to tracing before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
