/*
 * Shows the recommendation results of a search inside the header view of a WrapRecyclerView. A
 * caller passes result rows, each a string map, to showSearshNoDataLayout. An empty or null list
 * shows a no-data message with the search term highlighted. Otherwise the list is stored, a
 * progress dialog opens, and a handler message 100 ms later runs initAllView. initAllView splits
 * rows by typeid: typeid "0" rows feed ZxAdapter as a news list, and the rest are grouped by
 * groupid into SearshDiscoverInfo sections drawn as horizontal strips, at most ten of them. Views
 * are looked up in onCreateView, so it must run before results arrive.
 */
package com.valtenor.saic.fragment.search;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.saic.activity.ClassifySearchActivity;
import com.valtenor.saic.adapter.RecyclerViewBaseAdapter;
import com.valtenor.saic.bean.SearshDiscoverInfo;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.emojiutils.EmojiConversionUtils;
import com.valtenor.saic.view.wraprecyclerview.WrapRecyclerView;
import com.valtenor.view.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class SearshDiscoverRecommendFrament extends BaseViewPagerFragment {
    public NBSTraceUnit _nbs_trace;
    public int position;
    private View view;
    public String tab_flag;
    private WrapRecyclerView list_view;
    private View baseview;
    LinearLayout layout_mkgx;
    /**
     * Rows whose typeid is "0", refilled by initAllView; ZxAdapter reads this list directly for
     * its count, its items and the last-row divider check.
     */
    private ArrayList<Map<String, String>> zixunList = new ArrayList<>();
    /**
     * All rows whose typeid is not "0"; initAllView groups them by groupid into
     * searshDiscoverInfoList.
     */
    private ArrayList<Map<String, String>> mkgxList = new ArrayList<>();
    /**
     * One entry per groupid that has a non-empty group, in server order; addViewMkgx draws at most
     * the first ten.
     */
    private List<SearshDiscoverInfo> searshDiscoverInfoList = new ArrayList<>();
    private LinearLayout gv_app;

    /**
     * Set in addViewMkgx as the section count divided by ten, using integer division.
     */
    private int pagesNumber;
    private int titleHeight;
    private int imageWidth;
    /**
     * Created on first use by showDialog and then reused; it stays null until a non-empty result
     * list arrives, which is why every dismiss is guarded by a null check.
     */
    private Dialog progressDialog;
    /**
     * Container inside the header view; initAllView keeps its first child across searches and
     * replaces everything after it.
     */
    private LinearLayout layout_all;
    View view_mkgx;
    private ZxAdapter zxAdapter;
    private BaseActivity baseActivity;

    private LinearLayout ll_nodata_layout;
    private TextView tv_nodata_text;

    /**
     * Last non-empty result list, stored by showSearshNoDataLayout and read when message 1001 is
     * handled.
     */
    ArrayList<Map<String, String>> yingyongListList;
    private String searchContent;
    /**
     * Built with the no-argument constructor, so it delivers messages to the looper of the thread
     * that creates the fragment; 1001 is the only message it handles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Hides any no-data message left from an earlier empty search before the new
                    // results are drawn.
                    ll_nodata_layout.setVisibility(View.GONE);
                    initAllView(yingyongListList);
                    break;
            }
        }
    };

    /**
     * Creates the fragment with no arguments; its data arrives later through
     * showSearshNoDataLayout.
     */
    public static BaseViewPagerFragment newInstance() {
        SearshDiscoverRecommendFrament fragment = new SearshDiscoverRecommendFrament();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament", container);
        baseview = inflater.inflate(R.layout.fragment_searsh_discover_recommend, null);
        list_view = (WrapRecyclerView) baseview.findViewById(R.id.rv_part_classify);
        // All result content lives in this header view: layout_all holds the sections and gv_app
        // is a row that onViewCreated hides.
        view = View.inflate(getActivity(), R.layout.tuijian_page_header, null);
        layout_all = (LinearLayout) view.findViewById(R.id.layout_all);
        ll_nodata_layout = (LinearLayout) baseview.findViewById(R.id.ll_nodata_layout);
        tv_nodata_text = (TextView) baseview.findViewById(R.id.tv_nodata_text);
        gv_app = (LinearLayout) view.findViewById(R.id.ll_hor);
        list_view.addHeaderView(view);
        list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No data from this fragment is handed to the adapter; rows and holders come from
        // RecyclerViewBaseAdapter, so the visible content is the header.
        list_view.setAdapter(new RecyclerViewBaseAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View footerView = new View(getActivity());
                footerView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
                footerView.setBackgroundColor(getResources().getColor(R.color.transparents));
                return super.onCreateViewHolder(parent, viewType);
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament");
        return baseview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Image loads later pass baseActivity to GlideUtil, so the host must be a BaseActivity or
        // this cast throws ClassCastException.
        baseActivity = (BaseActivity) getActivity();

        titleHeight = ActivityUtil.dip2px(WeaverApplication.application, 48);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width minus 32 dp; for example, on a 1080-pixel-wide screen where dip2px gives 96
        // for 32, imageWidth is 984.
        imageWidth = dm.widthPixels - WeaverUtil.dip2px(getActivity(), 32);
        initKuaijieCach();
    }

    private void initKuaijieCach() {
        // Hides gv_app; nothing in this fragment shows it again.
        gv_app.setVisibility(View.GONE);
    }

    private void initAllView(ArrayList<Map<String, String>> yingyongList) {
        // Clears the previous search's data so the lists do not grow across calls.
        zixunList.clear();
        mkgxList.clear();
        searshDiscoverInfoList.clear();
        // Saves the first child, empties the container and re-adds that child, so only the old
        // group and news sections are dropped.
        View tuijian = layout_all.getChildAt(0);
        layout_all.removeAllViews();
        layout_all.addView(tuijian);
        try {
            for (int i = 0; i < yingyongList.size(); i++) {
                // equals is called on the typeid value, so a row without a typeid throws
                // NullPointerException, which the catch below handles.
                if (yingyongList.get(i).get("typeid").equals("0")) {

                    zixunList.add(yingyongList.get(i));

                } else {
                    mkgxList.add(yingyongList.get(i));
                }
            }
            if (mkgxList != null && mkgxList.size() > 0) {
                // The result is looked up by groupid below, and each value is cast to a List of
                // rows.
                Map<String, Object> hasGroupid = CheckUtils.change(mkgxList, "groupid");

                // Groupids are taken from the whole list, including typeid "0" items, which have
                // no grouped entry. A LinkedHashSet is used, so the group sections follow the
                // order the server sent.
                Set<String> allGroupid = new LinkedHashSet<String>();
                for (Map<String, String> item : yingyongList) {
                    String groupid = item.get("groupid");
                    allGroupid.add(groupid);
                }

                for (String groupid : allGroupid) {
                    // A null or empty lookup is skipped, so no empty section is ever created.
                    List itemList = (List) hasGroupid.get(groupid);
                    Log.i("大于：", "itemList：" + itemList);
                    if (itemList != null && itemList.size() > 0) {
                        // The section's title and typeid come from the group's first row; for
                        // example, rows A and B with the same groupid give one section named after
                        // A's showname that holds both rows.
                        Map item = (Map) itemList.get(0);
                        SearshDiscoverInfo searshDiscoverInfo = new SearshDiscoverInfo();
                        String typeid = (String) item.get("typeid");
                        String showname = (String) item.get("showname");
                        searshDiscoverInfo.setShowname(showname);
                        searshDiscoverInfo.setTypeid(typeid);
                        searshDiscoverInfo.setItemList(itemList);
                        searshDiscoverInfoList.add(searshDiscoverInfo);

                    }
                }

                // Group sections are added before the news block, so they appear above it in
                // layout_all.
                addViewMkgx();
            }

            if (zixunList != null && zixunList.size() > 0) {

                addViewzx();
            }
        } catch (Exception e) {
            // Any failure while splitting or drawing closes the dialog, because the layout
            // listener in addViewzx may never be attached.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            e.printStackTrace();
        }

    }

    /**
     * Adapter for the news list; it builds a new row view for each position from zixunList.
     */
    class ZxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return zixunList.size();
        }

        @Override
        public Object getItem(int position) {
            return zixunList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = null;
            final Map<String, String> itemYingyong = zixunList.get(position);
            final String billid = itemYingyong.get("billid");
            final String title_item = itemYingyong.get("title");
            final String url = itemYingyong.get("url");
            final String orderid = itemYingyong.get("orderid");

            final String dtImage = itemYingyong.get("dt");
            final String xtImage = itemYingyong.get("xt");
            String imgtype = itemYingyong.get("imgtype");
            final String sfpl = itemYingyong.get("sfpl");//判断是否是评论模块
            String read_count = itemYingyong.get("yds");
            String doc_create_date = itemYingyong.get("doccreatedate");
            final String tableanme = itemYingyong.get("tablename");

            // imgtype "1" selects the large-image layout and the dt image; any other value selects
            // the small layout and the xt image.
            if (imgtype.equals("1")) {
                view = View.inflate(getActivity(), R.layout.big_single_news_item_new, null);
                ImageView big_img = (ImageView) view.findViewById(R.id.big_img);
                TextView big_descrip = (TextView) view.findViewById(R.id.big_descrip);
                TextView big_doc_time = (TextView) view.findViewById(R.id.big_doc_time);
                TextView big_read_count = (TextView) view.findViewById(R.id.big_read_count);

                View big_divder = view.findViewById(R.id.big_divder);

                // The divider is hidden only on the last row.
                if (position == zixunList.size() - 1) {
                    big_divder.setVisibility(View.GONE);
                }

                big_descrip.setText(title_item);
                big_doc_time.setText(CalUtil.transTimeStr3(doc_create_date));
                try {
                    // Counts above 10000 become whole ten-thousands followed by "w" through
                    // integer division: 25000 gives "2w" and 19999 gives "1w". Exactly 10000 gives
                    // "1.0w" because a double is concatenated. Smaller counts stay as they are,
                    // and null or non-numeric text becomes "0".
                    if (Integer.parseInt(read_count) > 10000) {
                        read_count = Integer.parseInt(read_count) / 10000 + "w";
                    } else if (Integer.parseInt(read_count) == 10000) {
                        read_count = 1.0 + "w";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    read_count = "0";
                }

                big_read_count.setText(read_count);

                // If dtImage passes the check, it is appended to the server address and loaded
                // with the big default placeholder. Otherwise only the placeholder is shown and a
                // null-resource event is reported to the tracker under the field name "dt".
                if (StringUtils.isNotEmptyOrStringNull(dtImage)) {
                    GlideUtil.getInstance().load(baseActivity, big_img, Constants.application_server_address + dtImage, R.drawable.sq_big_default);

                } else {
                    GlideUtil.getInstance().load(baseActivity, big_img, R.drawable.sq_big_default);
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + dtImage, Constants.application_server_address + "/mobile/plugin/getCommunitis.jsp?mc=XXX搜索内容", "dt", "首页->搜索->搜索结果->推荐->列表项", new HashMap<String, Object>() {
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });


                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        // URLs containing mobilemode get the server address prefixed; other URLs
                        // pass through unchanged. sfpl "1" becomes true and any other value
                        // becomes false.
                        if (url.contains("mobilemode")) {
                            intent.putExtra("url", Constants.application_server_address + url);
                        } else {
                            intent.putExtra("url", url);
                        }
                        Log.i("资讯表面", "" + tableanme);
                        intent.putExtra("tableName", tableanme);
                        intent.putExtra("billid", billid);
                        intent.putExtra("title", title_item);
                        intent.putExtra("sfpl", sfpl.equals("1") ? true : false);
                        // Started for a result with request code 789, unlike the group cards in
                        // addViewHor, which use startActivity.
                        startActivityForResult(intent, 789);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            } else {

                // Small-image row; it uses the same divider and read-count rules as the large row.
                view = View.inflate(getActivity(), R.layout.small_single_news_item_new, null);

                ImageView small_img = (ImageView) view.findViewById(R.id.small_img);

                TextView small_item_title = (TextView) view.findViewById(R.id.small_item_title);
                TextView small_doc_time = (TextView) view.findViewById(R.id.small_doc_time);
                TextView small_read_count = (TextView) view.findViewById(R.id.small_read_count);
                View small_divder = view.findViewById(R.id.small_divder);
                if (position == zixunList.size() - 1) {
                    small_divder.setVisibility(View.GONE);
                }
                small_item_title.setText(title_item);
                small_doc_time.setText(CalUtil.transTimeStr3(doc_create_date));
                try {
                    if (Integer.parseInt(read_count) > 10000) {
                        read_count = Integer.parseInt(read_count) / 10000 + "w";
                    } else if (Integer.parseInt(read_count) == 10000) {
                        read_count = 1.0 + "w";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    read_count = "0";
                }
                small_read_count.setText(read_count);//阅读数
                // Same image rule as the large row, but with the xt path, the small placeholder
                // and the field name "xt".
                if (StringUtils.isNotEmptyOrStringNull(xtImage)) {
                    GlideUtil.getInstance().load(baseActivity, small_img, Constants.application_server_address + xtImage, R.drawable.sq_small_default);

                } else {
                    GlideUtil.getInstance().load(baseActivity, small_img, R.drawable.sq_small_default);
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + xtImage, Constants.application_server_address + "/mobile/plugin/getCommunitis.jsp?mc=XXX搜索内容", "xt", "首页->搜索->搜索结果->推荐->列表项", new HashMap<String, Object>() {
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });

                }
                // Click handling is identical to the large row's, including the mobilemode prefix
                // and request code 789.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                        if (url.contains("mobilemode")) {
                            intent.putExtra("url", Constants.application_server_address + url);
                        } else {

                            intent.putExtra("url", url);
                        }
                        Log.i("资讯表面1", "" + tableanme);
                        intent.putExtra("tableName", tableanme);
                        intent.putExtra("billid", billid);
                        intent.putExtra("title", title_item);
                        intent.putExtra("sfpl", sfpl.equals("1") ? true : false);
                        startActivityForResult(intent, 789);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            }
            return view;
        }
    }

    /**
     * Appends the news block after any group sections and binds a new ZxAdapter to it.
     */
    private void addViewzx() {
        System.out.println("开始加载");
        View zx = View.inflate(baseActivity, R.layout.item_search_zx, null);
        layout_all.addView(zx);
        MyListView lv = (MyListView) zx.findViewById(R.id.listView_zx);
        zxAdapter = new ZxAdapter();
        lv.setAdapter(zxAdapter);
        // Dismisses the dialog on every layout change of the list, not only the first; dismissing
        // a dialog that is already closed has no effect.
        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                System.out.println("刷新完成");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        });

    }

    private void addViewMkgx() {
        view_mkgx = View.inflate(baseActivity, R.layout.mkgx, null);
        layout_mkgx = (LinearLayout) view_mkgx.findViewById(R.id.layout_mkgx);
        layout_all.addView(view_mkgx);
        // Closes the dialog as soon as the group container is attached, before any section is
        // drawn, so when both kinds of results exist it closes here first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }


        // Draws at most ten sections: 25 sections draw indexes 0 to 9 and store pagesNumber 2,
        // while 7 sections draw all seven and store 0.
        int count = searshDiscoverInfoList.size();
        pagesNumber = count / 10;

        if (count <= 10) {
            for (int i = 0; i < count; i++) {
                SearshDiscoverInfo searshDiscoverInfo = searshDiscoverInfoList.get(i);
                addViewMkgxItem(i, searshDiscoverInfo);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                SearshDiscoverInfo searshDiscoverInfo = searshDiscoverInfoList.get(i);
                addViewMkgxItem(i, searshDiscoverInfo);
            }
        }
    }

    private void addViewMkgxItem(int pos, SearshDiscoverInfo searshDiscoverInfo) {
        // Adds a 12 dp spacer before the first section and before the section at the last index of
        // the full list. With 3 sections, spacers come before indexes 0 and 2. With 1 section,
        // only one spacer is added. With 15 sections, only index 0 gets one, because index 14 is
        // never drawn.
        if (pos == 0 || pos == searshDiscoverInfoList.size() - 1) {
            View divder = new View(getActivity());
            divder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityUtil.dip2px(getActivity(), 12)));
            divder.setBackgroundColor(getResources().getColor(R.color.work_center_setting_bg));
            layout_mkgx.addView(divder);
        }

        addViewHor(searshDiscoverInfo.getShowname(), searshDiscoverInfo.getItemList());
    }

    /**
     * Draws one titled strip and adds one card per row of the group into ll_yzrd, in row order.
     */
    private void addViewHor(String yzrdName, List<Map<String, Object>> itemList) {
        View mkgx_hor = View.inflate(baseActivity, R.layout.mkgx_hor, null);
        layout_mkgx.addView(mkgx_hor);

        TextView title_yzrd = (TextView) mkgx_hor.findViewById(R.id.title_yzrd);
        title_yzrd.setText(yzrdName);

        final LinearLayout ll_yzrd = (LinearLayout) mkgx_hor.findViewById(R.id.ll_yzrd);

        for (int i = 0; i < itemList.size(); i++) {
            // Each value is cast to String, so a row holding a non-string value throws
            // ClassCastException here.
            Map<String, Object> item = itemList.get(i);
            final String billid = (String) item.get("billid");
            final String title_item = (String) item.get("title");
            String tp = (String) item.get("tp");
            final String url = (String) item.get("url");
            final String orderid = (String) item.get("orderid");
            final String tablename = (String) item.get("tablename");
            final String sfpl = (String) item.get("sfpl");


            View hor_item = View.inflate(baseActivity, R.layout.hor_item_mkgx, null);

            ImageView iv_mkgx_hor_banner = (ImageView) hor_item.findViewById(R.id.iv_mkgx_hor_banner);
            // Same image rule as the news rows, using the tp path, the small placeholder and the
            // field name "tp".
            if (StringUtils.isNotEmptyOrStringNull(tp)) {
                GlideUtil.getInstance().load(baseActivity, iv_mkgx_hor_banner, Constants.application_server_address + tp, R.drawable.sq_small_default);

            } else {
                GlideUtil.getInstance().load(baseActivity, iv_mkgx_hor_banner, R.drawable.sq_small_default);
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + tp, Constants.application_server_address + "/mobile/plugin/getCommunitis.jsp?mc=XXX搜索内容", "tp", "首页->搜索->搜索结果->推荐->列表项", new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                });


            }
            TextView tv_mkgx_hor_title = (TextView) hor_item.findViewById(R.id.tv_mkgx_hor_title);
            tv_mkgx_hor_title.setText(title_item);

            ll_yzrd.addView(hor_item);
            hor_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(getActivity(), WebViewActivityNew.class);
                    if (url.contains("mobilemode")) {
                        intent.putExtra("url", Constants.application_server_address + url);
                    } else {
                        intent.putExtra("url", url);
                    }
                    intent.putExtra("tableName", tablename);
                    intent.putExtra("billid", billid);
                    intent.putExtra("title", title_item);
                    intent.putExtra("sfpl", sfpl.equals("1") ? true : false);
                    // Opened with startActivity, so no result comes back from group cards.
                    startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    /**
     * Entry point for new results: it shows the no-data message for a null or empty list, and
     * otherwise starts the delayed rendering.
     */
    public void showSearshNoDataLayout(ArrayList<Map<String, String>> infoList) {
        Log.i("全部功能：", "" + infoList);
        if (infoList == null || infoList.size() < 1) {
            ll_nodata_layout.setVisibility(View.VISIBLE);

            // Requires the host to be ClassifySearchActivity; with any other host this cast throws
            // ClassCastException.
            ClassifySearchActivity classifySearchActivity = (ClassifySearchActivity) getActivity();
            searchContent = classifySearchActivity.getSearchContent();
            if (!TextUtils.isEmpty(searchContent)) {
                String text = "找不到任何与“" + searchContent + "”匹配的推荐信息";
                SpannableString spannableString = EmojiConversionUtils.INSTANCE.getExpressionString(getActivity(), text, tv_nodata_text, 0);
                // The text before the search term is seven characters long, so the color span runs
                // from index 7 to 7 plus the term's length; for the term "abc" it covers indexes 7
                // to 10, which is the term itself.
                spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_color_bg_24edca)), 7, searchContent.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_nodata_text.setText(spannableString);
            } else {
                tv_nodata_text.setText("找不到任何匹配的推荐信息");
            }

        } else {
            yingyongListList = infoList;
            showDialog();
            // Rendering runs 100 ms later through the handler, after showDialog has returned. If a
            // second search arrives within that window, it overwrites yingyongListList, and both
            // messages render the latest list.
            handler.sendEmptyMessageDelayed(1001, 100);
        }
    }

    /**
     * One dialog is created and reused on later searches. The arguments make it non-indeterminate
     * and non-cancelable, so back cannot close it. It closes in addViewMkgx, in the list's layout
     * listener, or when rendering the results fails.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "正在加载中", false, false);
            System.out.println("开始加载" + progressDialog);
        } else {
            progressDialog.show();
        }


    }

    /**
     * These lifecycle overrides only wrap the superclass calls with NBS tracing hooks, keeping
     * each begin and end call around its super call.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.saic.fragment.search.SearshDiscoverRecommendFrament");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
