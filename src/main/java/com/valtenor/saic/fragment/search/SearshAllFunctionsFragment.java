/*
 * Turns a flat list of function records from a search into categories and shows them as a vertical
 * list, where each category row holds a four-column grid of its functions; an empty result shows a
 * "no match" message with the search text colored instead. showSearshNoDataLayout is the entry
 * point and needs onCreateView to have bound the views first. It calls initAPPData, which groups
 * records by their "mainid" value, builds Item and SubItem objects and installs MyAdapter.
 * MyAdapter adds a blank footer row sized from heights recorded by the nested grids, and each row
 * gets its own RecyclerGridViewAdapter. Tapping a function opens a workflow web page or a native
 * screen, and for clock-in and ride QR first checks device-binding flags in shared preferences,
 * possibly showing the bind/unbind dialog.
 */
package com.valtenor.saic.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.DaKaActivity;
import com.valtenor.activity.DaKaFieldActivity;
import com.valtenor.activity.ErweimaChengCheActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.Item;
import com.valtenor.saic.activity.ClassifySearchActivity;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.emojiutils.EmojiConversionUtils;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.scanning.ScanningActivityNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 全部功能界面，增加原生功能
 */

public class SearshAllFunctionsFragment extends BaseViewPagerFragment {
    //控件
    private RecyclerView mRecyclerView;//recycler列表控件
    private LinearLayout llNodataLayout;//无数据显示布局
    private TextView tvNodataText;//无数据文字显示

    private ArrayList<Item> mItems;//大分类-小功能的集合
    /**
     * Written by the nested grid layout managers after each layout and read when the footer view
     * is created; it stays 0 until some grid has finished a layout.
     */
    private int mRecyclerViewHeight;//recycler视图高度，重用所用
    private String searchContent;// 搜索内容
    /**
     * Created lazily on the first showConfirmCancelDialog call and reused after that, so its
     * callback is registered only once.
     */
    private ConfirmCancelDialog confirmCancelDialog;//绑定和解绑弹窗
    //本地缓存数据
    private JSONObject cachJsonObject;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated with a null parent, so layout attributes on the root element of the XML are not
        // applied to the returned view.
        View layout = inflater.inflate(R.layout.fragment_searsh_allfunctions, null);
        // The three views must be bound here before showSearshNoDataLayout runs, because that
        // method and initAPPData use them directly.
        initView(layout);
        return layout;
    }
    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tvNodataText = (TextView) view.findViewById(R.id.tv_nodata_text);
        llNodataLayout = (LinearLayout) view.findViewById(R.id.ll_nodata_layout);
    }
    /**
     * 获取APP数据并加载
     * @param arrayList
     */
    protected List<Item> mData;
    private void initAPPData(ArrayList<Map<String,String>> arrayList) {
        // A fresh list on every call, so a new search result replaces the earlier categories
        // instead of adding to them.
        mItems = new ArrayList<>();
        // resultMap is looked up below with each distinct mainid to fetch the records of that
        // category.
        Map<String, List<Map<String,String>>> resultMap = CheckUtils.change(arrayList, "mainid");
        //大分类在map中的keySet集
        Set<String> appItem = new LinkedHashSet<>();
        // Collecting mainids in a LinkedHashSet keeps categories in the order their first record
        // appears and drops repeats; records with mainid A, B, A give the order A, B.
        for (Map map:arrayList){
            appItem.add((String) map.get("mainid"));
        }
        //遍历keySet集，从resultMap中获取子项集
        Iterator<String> it = appItem.iterator();
        LogUtils.i("大于：","it.hasNext()："+it.hasNext()+"--resultMap:"+resultMap);
        while (it.hasNext()) {
            List<Map<String,String>> itemList = resultMap.get(it.next());
            LogUtils.i("大于：","itemList："+itemList);
            // A mainid with no list in resultMap, or an empty list, produces no category.
            if (itemList != null && itemList.size() > 0) {
                //获取大功能模块的图标地址和名称
                Map<String,String> map = itemList.get(0);
                // The category's id, name (from level1), icon, url and orderid are all taken from
                // its first record.
                String id = map.get("mainid");
                String name = map.get("level1");
                String icon = map.get("sctp");
                String url = map.get("url");
                String orderid = map.get("orderid");
                Item item = new Item();
                item.id = id;
                item.name = name;
                item.icon = icon;
                item.url = url;
                item.orderid = orderid;
                List<Item.SubItem> subItems = new ArrayList<>();
                // Every record of the category is visited, and the category name is passed to each
                // SubItem along with the record's own fields.
                for (int i=0; i < itemList.size(); i++) {
                    Map<String,String> map2 = itemList.get(i);
                    String sname = map2.get("title");
                    String surl = map2.get("url");
                    String sicon = map2.get("sctp");
                    String appmainid = map2.get("mainid");
                    String sorderid = map2.get("orderid");
                    String detailid = map2.get("detailid");
                    LogUtils.i("大于：","item.id："+item.id +"-- appmainid:"+appmainid);
                    // Only records whose mainid equals the category id become SubItems.
                    if(item.id.equals(appmainid)){
                        subItems.add(new Item.SubItem(sname,surl,sicon,appmainid,name,sorderid,detailid));
                    }
                }
                item.mSubItems = subItems;
                // A category left without SubItems is not added, so it never gets a row.
                if (subItems.size() != 0) {
                    mItems.add(item);
                }
            }
        }

        // A new adapter is built for every result set; its constructor also points the fragment's
        // mData at mItems.
        SearshAllFunctionsFragment.MyAdapter adapter = new SearshAllFunctionsFragment.MyAdapter(mItems);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    /**
     * Outer adapter with one row per category, each holding a title and a nested grid, plus one
     * trailing footer row; rows are read from mData.
     */
    class MyAdapter extends RecyclerView.Adapter {
        public static final int VIEW_TYPE_ITEM = 1;//ITEM
        public static final int VIEW_TYPE_FOOTER = 2;//FOOTER

        private RecyclerView.RecycledViewPool mRecycledViewPool;//
        /**
         * Height of a category row, recorded together with mRecyclerViewHeight when a nested grid
         * finishes layout.
         */
        private int itemHeight;//

        public MyAdapter(List<Item> data) {
            // mData is a fragment field, so each new MyAdapter replaces the list that both this
            // adapter and later binds read.
            mData = data;
            //多个子RecyclerView共用同一个缓存池
            mRecycledViewPool = new RecyclerView.RecycledViewPool();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than VIEW_TYPE_ITEM gets the footer; getItemViewType only ever
            // returns these two.
            if (viewType == VIEW_TYPE_ITEM) {
                //list item有内容的部分
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_module, parent, false);
                ItemViewHolder holder = new ItemViewHolder(v);
                return holder;
            } else {
                //list item底部的占位视图
                View v = new View(parent.getContext());
                //设置布局高度，处理最底部最后一条记录不能置顶的问题
                // post-1: set footer height
                ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mRecyclerViewHeight - itemHeight);
                // The footer height is list height minus one row height, e.g. 1200 - 400 = 800 px,
                // so the last category can scroll up to the top of the list; it uses whatever
                // heights were recorded before this footer view was created.
                v.setLayoutParams(layoutParams2);
                return new FooterViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer row has nothing to bind.
            if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                //item数据加载
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mTitle.setText(mData.get(position).name);
                RecyclerView rv = itemViewHolder.mRecyclerView;
                // Giving every nested grid the same pool lets function cells that leave one
                // category be reused by another, since all grids use the same cell layout.
                rv.setRecycledViewPool(mRecycledViewPool);
                rv.setHasFixedSize(false);
                rv.setNestedScrollingEnabled(false);
                // A new grid adapter and layout manager are made on every bind, so a recycled row
                // never keeps the previous category's functions.
                RecyclerGridViewAdapter mAdapter = new RecyclerGridViewAdapter(mData.get(position).mSubItems);
                // Four columns per grid row; a category with 6 functions lays out as rows of 4 and
                // 2.
                rv.setLayoutManager(new GridLayoutManager(activity, 4) {
                    @Override
                    public void onLayoutCompleted(RecyclerView.State state) {
                        super.onLayoutCompleted(state);
                        // post-3: get mRecyclerView's total height
                        mRecyclerViewHeight = mRecyclerView.getHeight();
                        // These heights feed the footer size computed in onCreateViewHolder;
                        // itemHeight belongs to the row whose grid finished layout last.
                        itemHeight = itemViewHolder.itemView.getHeight();
                    }

                    @Override
                    public boolean canScrollVertically() {
                        // With vertical scrolling off here and nested scrolling off above, the
                        // grid takes its full height and only the outer list scrolls.
                        return false;
                    }
                });
                rv.setAdapter(mAdapter);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The index one past the last category is the footer; with 3 categories positions 0 to
            // 2 are items and 3 is the footer.
            return position == mData.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so an empty mData still yields a single footer row.
            return mData.size() + 1;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;
            private RecyclerView mRecyclerView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.tv_item_module_text);
                mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_recycler_module_view);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Inner adapter with one cell per function of a category, showing icon and name; its click
     * handler picks the destination.
     */
    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {

        private LayoutInflater inflater;
        private List<Item.SubItem> data;

        //构造方法，参数是数据源
        public RecyclerGridViewAdapter(List<Item.SubItem> data) {
            this.data = data;
            inflater = LayoutInflater.from(activity);
        }

        @NonNull
        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            //获取RecyclerView的布局
            View view = inflater.inflate(R.layout.item_whole_function_list, parent, false);
            return new ViewHolder(view);
        }

        //绑定ViewHolder里的控件和事件
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ViewHolder vh = holder;
            if (vh == null) {
                return;
            }
            //设置图标和文字
            if (StringUtils.isNotEmptyOrStringNull(data.get(position).icon)) {
                // A non-empty icon is treated as a path appended to
                // Constants.application_server_address, with icon_whole_function as the fallback
                // image.
                GlideUtil.getInstance().load(getActivity(), holder.sdv_function_icon, Constants.application_server_address + data.get(position).icon, R.mipmap.icon_whole_function);
            } else {
                GlideUtil.getInstance().load(getActivity(), holder.sdv_function_icon, R.mipmap.icon_whole_function);
                // When the icon is empty the default icon is shown and an analytics event is sent
                // naming the missing field "sctp" and the page path.
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + data.get(position).icon, Constants.application_server_address +  "/mobile/plugin/getCommunitis.jsp?mc=XXX搜索内容", "sctp", "首页->搜索->搜索结果->全部功能->列表项", new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                });
            }

            // The title is captured once per bind and drives the routing in the click handler
            // below.
            String title = data.get(position).name;
            holder.textView.setText(title);
            //设置点击事件
            holder.layout_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Titles are matched before urls: exact names for the apply, initiate and
                    // finished pages, and substring matches for 待办 and 已办, so any title containing
                    // 待办 opens the pending list whatever its url is.
                    if (title.equals("我的申请")) {
                        Intent intent = new Intent(mActivity, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/mine?moduleid=3");
                        intent.putExtra("title", "我的申请");
                        startActivity(intent);
                    } else if (title.equals("发起申请")) {
                        Intent intent = new Intent(mActivity, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/add?moduleid=1086441300");
                        intent.putExtra("title", "发起申请");
                        mActivity.startActivity(intent);
                    } else if (title.contains("待办")) {
                        // This branch opens the platform WebViewActivity, while the other workflow
                        // branches use WebViewActivityNew.
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1");
                        intent.putExtra("title", "我的待办");
                        startActivity(intent);
                    } else if (title.contains("已办")) {
                        Intent intent = new Intent(mActivity, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/done?moduleid=2");
                        intent .putExtra("title", "已办任务");
                        startActivity(intent);
                    } else if (title.equals("办结") || title.equals("已结申请")) {
                        Intent intent = new Intent(mActivity, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doneFinish?moduleid=4");
                        intent.putExtra("title", "已结申请");
                        startActivity(intent);
                    } else {//其它功能的分别处理
                        if (data.get(position).url != null && data.get(position).url.contains("emobile:daka")) {
                            // 判断是否绑定
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {//true 已绑定
                                //判断是否是本人绑定
                                if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {//true 不是本人绑定
                                    // Url markers are checked by substring in a fixed order; for
                                    // emobile:daka the flags are read from shared preferences
                                    // under server address + user name + "isBind" or
                                    // "anotherBind", both false when missing, and a device bound
                                    // by another user gets the unbind prompt.
                                    showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~","立即去解绑");
                                } else {
                                    //是本人绑定，跳转到打卡页面
                                    Intent intent = new Intent();
                                    // Device bound by the current user: open the clock-in screen
                                    // directly.
                                    intent.setClass(getActivity(), DaKaActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // No binding recorded: show the bind prompt instead of opening
                                // clock-in.
                                showConfirmCancelDialog("使用该功能需绑定当前设备哦~","立即去绑定");
                            }

                        } else if (data.get(position).url != null && data.get(position).url.contains("emobile:qiandao")) {
                            //启动外勤类型的打卡
                            Intent intent = new Intent(getActivity(), DaKaFieldActivity.class);
                            // Field clock-in opens without any binding check.
                            startActivity(intent);

                        } else if (data.get(position).url != null && data.get(position).url.contains("emobile:PayQRCode")) {
                            // 判断是否绑定
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {//true 已绑定
                                //判断是否是本人绑定
                                if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {//true 不是本人绑定
                                    // The ride QR code uses the same two binding checks and
                                    // prompts as clock-in.
                                    showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~","立即去解绑");
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ErweimaChengCheActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                showConfirmCancelDialog("使用该功能需绑定当前设备哦~","立即去绑定");
                            }
                        } else if (data.get(position).url != null && data.get(position).url.contains("emobile:ScanQRCode")) {
                            //调起扫码功能
                            Intent intent = new Intent(activity, ScanningActivityNew.class);
                            // The scanner starts with request code 2222; this fragment's
                            // onActivityResult only passes results on to super.
                            startActivityForResult(intent, 2222);
                        } else if (StringUtils.isNotEmptyOrStringNull(data.get(position).url)) {
                            Intent intent = new Intent();
                            intent.setClass(activity, WebViewActivityNew.class);
                            // Any other non-empty url is treated as a server-relative path, so
                            // "/a/b.html" becomes the server address followed by "/a/b.html".
                            intent.putExtra("url", Constants.application_server_address +data.get(position).url);
                            //所属分类是园区导览时，标题使用园区导览
                            if(data.get(position).ownName.equals("园区导览")){
                                // Every function whose ownName is 园区导览 opens under that title
                                // instead of its own name.
                                intent.putExtra("title", "园区导览");
                            }
                            else{
                                intent.putExtra("title", data.get(position).name);
                            }
                            startActivity(intent);
                        } else {
                            //埋点：链接为空
                            TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err", Constants.application_server_address +data.get(position).url, Constants.application_server_address +  "/mobile/plugin/getCommunitis.jsp?mc=XXX搜索内容", "url", "首页->搜索->搜索结果->全部功能->列表->链接", new HashMap<String, Object>() {
                                {
                                    put("feature_variable_business_technologyStack", "Native");
                                }
                            });
                            // An empty url leads to no navigation, only an analytics event and a
                            // debug log.
                            LogUtils.d("ValteNor", "SearchAllFunctionsFragment data.get(i).url 为：" + data.get(position).url);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout_function;
            SimpleDraweeView sdv_function_icon;
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                layout_function = (LinearLayout) itemView.findViewById(R.id.layout_function);
                sdv_function_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_function_icon);
                textView = (TextView) itemView.findViewById(R.id.tv_function_name);
            }
        }
    }


    /**
     * 根据搜索结果显示功能列表或无数据布局
     * @param arrayList
     */
    public void showSearshNoDataLayout(ArrayList<Map<String,String>> arrayList) {
        LogUtils.i("全部功能：",""+arrayList);
        // A null or empty list takes the no-data branch; a single record is enough to show
        // results.
        if(arrayList != null && arrayList.size() >=1){
            //如果搜索结果大于等于1个，则搜索结果无数据布局不显示
            llNodataLayout.setVisibility(View.GONE);
            //初始化数据
            initAPPData(arrayList);
        }else {
            //如果搜索结果小于1个，则搜索结果无数据布局显示
            llNodataLayout.setVisibility(View.VISIBLE);

            //用以处理无数据搜索提示语中替换内容
            searchContent = ((ClassifySearchActivity)getActivity()).getSearchContent();
            // The search text above comes from casting the host activity to
            // ClassifySearchActivity, so the empty case needs that host.
            if (!TextUtils.isEmpty(searchContent)) {
                String noDatastr = "找不到任何与“" + searchContent + "”匹配的全部功能";
                SpannableString expressionString = EmojiConversionUtils.INSTANCE.getExpressionString(getActivity(), noDatastr, tvNodataText, 0);
                // The prefix 找不到任何与“ is 7 characters, so the colored span runs from 7 to 7 plus
                // the search length; a 2-character search colors characters 7 and 8.
                expressionString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_color_bg_24edca)), 7, 7+searchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvNodataText.setText(expressionString);
            } else {
                // An empty search text gets a plain message with no colored span.
                tvNodataText.setText("找不到任何匹配的全部功能");
            }
        }
    }

    /**
     * Also receives the scanner result started with request code 2222; nothing here reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 显示绑定或解绑设备的确认弹窗
     */
    private void showConfirmCancelDialog(String contents,String confireBtnName) {
        // The dialog and its callback are built on the first call only; later calls reuse the same
        // dialog with new text.
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog(getActivity());
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    // The binding flags are read again when confirm is pressed, so the action
                    // follows the preferences at that moment, not when the dialog was shown.
                    String deviceid = WeaverUtil.getDeviceId(getActivity());
                    //执行跳转
                    if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {//true 已绑定
                        // Whether the device is bound to this user or another, confirm opens the
                        // same binding management page with this device id as the clientUdId query
                        // value.
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {//true 不是本人绑定
                            String urlParam = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceid;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", urlParam);
                            startActivity(intent);
                        } else {

                            String urlParam = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceid;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", urlParam);
                            startActivity(intent);
                        }
                    } else {

                        // An unbound device goes to the native bind screen.
                        Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                        startActivity(intent);
                    }
                }

                // Declining with 暂不 triggers no action from this callback.
                @Override
                public void cancel() {

                }
            });
        }
        // Button text and message are set on every show, so one dialog instance serves both the
        // bind and unbind prompts.
        confirmCancelDialog.showDialog(confireBtnName, "暂不", contents,true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
