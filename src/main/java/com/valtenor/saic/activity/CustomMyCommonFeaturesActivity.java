/*
 * Lets the user edit their list of frequently used features: a draggable 4-column grid at the top
 * shows the chosen entries held in selData, and below it a vertical list of categories each holds
 * a non-scrolling 4-column grid of sub-features with add buttons. Category data and the starting
 * selection come from the launching intent, and matching titles keep every sub-item's isSelect
 * flag in step with selData. A tab strip and the category list track each other. Saving posts the
 * chosen titles in the background, while cancel or back compares selData with the starting list
 * and asks for confirmation if they differ.
 */
package com.valtenor.saic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.Item;
import com.valtenor.bean.workcenter.CommonFunctionsDto;
import com.valtenor.saic.adapter.FunctionBlockAdapter;
import com.valtenor.saic.adapter.callback.DefaultItemCallback;
import com.valtenor.saic.adapter.callback.DefaultItemTouchHelper;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.MsgBroadcastToActUtils;
import com.valtenor.saic.view.ImgTabLayout;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.saic.view.recycleViewItemDecoration.DividerItemEditDecoration;
import com.valtenor.saic.view.toast.IamgeToastUitl;
import com.valtenor.saic.view.toast.ToastUitl;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.FixAppBarLayoutBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 自定义我的常用功能
 */
public class CustomMyCommonFeaturesActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    RecyclerView rvCommonFunctionsList;
    AppBarLayout appBar;
    RecyclerView mRecyclerView;
    TextView tvCompleteUpdate;
    ImgTabLayout imgTabLayout;
    TextView tvCancel;
    private FunctionBlockAdapter blockAdapter;
    private MyAdapter myAdapter;
    /**
     * The instance made in initView is handed to blockAdapter, and later changes are made on that
     * same instance through add or addAll, each followed by notifyDataSetChanged.
     */
    public List<CommonFunctionsDto> selData = new ArrayList<>();//点击完成后，选中的数据
    /**
     * Read from the intent and never edited here: it is the baseline for the cancel comparison and
     * for screenFunction's initial marking.
     */
    private List<CommonFunctionsDto> commonFunctionsDtoList;//进入页面默认选中的数据

    private String server;//服务器地址

    /**
     * At most one save runs at a time; saveDesktop cancels any earlier task before starting a new
     * one.
     */
    private AsyncTask<Void, Void, Boolean> task;

    /**
     * Built in initRecyclerView over mLinearLayoutManager and reused for every tab tap by only
     * resetting its target position.
     */
    private RecyclerView.SmoothScroller mSmoothScroller;
    private LinearLayoutManager mLinearLayoutManager;
    private ConfirmCancelDialog confirmCancelDialog;
    /**
     * Assigned by MyAdapter's constructor, so it is the same list as allData and category
     * positions match tab indices.
     */
    protected List<Item> mData;//所有可用的功能数据源

    /**
     * Adding is allowed only while selData.size() < 19: at 18 entries one more is accepted, at 19
     * the add is refused.
     */
    private static final int MAX_COUNT = 19; //最多添加几个
    private ArrayList<Item> allData;
    /**
     * True whenever the category list's scroll state is not idle; initTabLayout checks it before
     * starting a scroll.
     */
    private boolean isScroll = false;
    /**
     * Written after each inner grid's layout and read only when the footer view is created.
     */
    private int mRecyclerViewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is covered;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_mycommon_features);
        // Views must be bound first because appBar is used straight after and initView uses every
        // list and tab view.
        initIds();
        Intent intent = getIntent();
        if (intent != null)
            server = intent.getStringExtra("server");
        // Swaps the app bar's coordinator behavior for FixAppBarLayoutBehavior before any content
        // is laid out.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar
                .getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initIds() {
       // Both text buttons send clicks to this activity's onClick, which tells them apart by view
       // id.
       rvCommonFunctionsList = findViewById(R.id.rv_commonFunctionsList);
        appBar =  findViewById(R.id.app_bar);
        mRecyclerView =  findViewById(R.id.recycler_view);
        tvCompleteUpdate =  findViewById(R.id.tv_complete_update);
        tvCompleteUpdate.setOnClickListener(this);
        imgTabLayout = findViewById(R.id.imgTab_layout);
        tvCancel =  findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 初始化title和网格recycleview及数据
     */
    private void initView() {
        // A fresh list is made here so the block adapter and every later add, remove and save
        // share one instance.
        selData = new ArrayList<>();
        blockAdapter = new FunctionBlockAdapter(this, selData);
        // Runs when an entry is removed from the top grid: in each category it clears isSelect on
        // the first sub-item whose name equals the removed title, then redraws the category list
        // so that item's add button shows again.
        blockAdapter.setOnItemRemoveListener(new FunctionBlockAdapter.OnItemRemoveListener() {
            @Override
            public void remove(CommonFunctionsDto dtoBean) {
                //列表删除功能之后，父级adapter数据对应刷新
                try {
                    if (dtoBean != null && dtoBean.getTitle() != null) {
                        for (int i = 0; i < allData.size(); i++) {
                            for (int j = 0; j < allData.get(i).mSubItems.size(); j++) {
                                Item.SubItem subItem = allData.get(i).mSubItems.get(j);
                                if (subItem != null && subItem.name != null) {
                                    if (dtoBean.getTitle().equals(subItem.name)) {
                                        subItem.isSelect = false;
                                        // This break leaves only the inner loop, so each category
                                        // still gets searched.
                                        break;
                                    }
                                }
                            }
                        }
                        // Only the outer adapter is notified; it rebinds every category row, which
                        // makes a new inner grid adapter per row.
                        myAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rvCommonFunctionsList.setLayoutManager(new GridLayoutManager(this, 4));
        rvCommonFunctionsList.setAdapter(blockAdapter);
        // The top grid and the inner grids both use DividerItemEditDecoration with the same color;
        // only the third argument differs, 2 here and 1 for the inner grids.
        rvCommonFunctionsList.addItemDecoration(new DividerItemEditDecoration(2, getResources().getColor(R.color.color_f0f0f0), 2));
        // Drag support for the top grid comes from DefaultItemCallback wrapped around
        // blockAdapter.
        DefaultItemCallback callback = new DefaultItemCallback(blockAdapter);
        DefaultItemTouchHelper itemTouchHelper = new DefaultItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvCommonFunctionsList);
        // Order matters: initRecyclerView creates the layout manager and smooth scroller the tab
        // listener uses, and initData comes last because it fills selData and notifies
        // blockAdapter.
        initRecyclerView();
        initTabLayout();
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        allData = intent.getParcelableArrayListExtra("transmit_bundle_key_01");
        commonFunctionsDtoList = intent.getParcelableArrayListExtra("transmit_bundle_key_02");
        List<CharSequence> titles = new ArrayList<>();
        // Titles keep allData's order, so tab index i names the category at list position i.
        for (Item item : allData) {
            titles.add(item.name);
        }

        imgTabLayout.setData(titles);
        //三级列表数据筛选已经有的功能
        screenFunction(); //自定义我的常用功能于此页面二级adapter筛选
        myAdapter = new MyAdapter(allData);
        mRecyclerView.setAdapter(myAdapter);
        if (commonFunctionsDtoList != null && commonFunctionsDtoList.size() > 0) {
            // Copied rather than shared, so edits to selData leave commonFunctionsDtoList intact
            // as the baseline for cancel and back.
            selData.addAll(commonFunctionsDtoList);
            blockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A rejected fast repeat still calls onClickEventExit so every enter call is paired with
        // an exit.
        if (ButtonUtils.isFastDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tv_complete_update) {
            //完成 上传服务器
            saveDesktop();
        } else if (viewId == R.id.tv_cancel) {
            //取消
            if (CheckUtils.compareList(commonFunctionsDtoList, selData)) {
                finish();
            } else {
                showConfirmCancelDialog();
            }
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    //保存工作台  数据
    private void saveDesktop() {// 在主线程中访问网络是错误的，这里需要用异步。

        // The dialog is created once, not cancelable by the user, and shown again on later saves.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在加载中", false, false);
        } else
            progressDialog.show();
        // Cancelling the previous task keeps two posts of the same selection from racing.
        if (task != null)
            task.cancel(true);
        task = null;
        task = new AsyncTask<Void, Void, Boolean>() {//通过异步来完成耗时操作
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The network call runs on the worker thread; only onPostExecute touches views.
                return downloadData();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The null check avoids unboxing a null Boolean.
                if (result != null && result) {
                    IamgeToastUitl.showShort("已保存", R.drawable.sq_ico_chenggong);
                    // 发送广播，通知刷新常用功能
                    MsgBroadcastToActUtils.getInstance().updateCommonFunctionsNotificationRefresh();
                    finish();
                } else {
                    ToastUitl.showShort("保存失败");
                }
                // The progress dialog is dismissed on success and failure alike.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

        }.execute();


    }

    /**
     * 失败返回false
     * 成功返回true
     */
    protected Boolean downloadData() {

        // Stays null when the request throws, and the result is then read from null.
        JSONObject jObj = null;
        try {
            final String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/save_desktop.jsp";

            // The body field desktop_val holds the comma-joined titles, e.g. selData titles A, B,
            // C give "A,B,C".
            NameValuePair pairs = new NameValuePair("desktop_val", getDataTitleList() + "");
            Log.i("保存：", getDataTitleList() + "");
            jObj = OkHttpHelper.getInstance(this).postAndGetJson(url, pairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The save counts as successful only when the response's code field equals "0"; any other
        // value returns false.
        return JSonUtil.getString(jObj, "code").equals("0");

    }

    //获得拖动后的列表
    private String getDataTitleList() {
        // Empty selData gives an empty string; titles are joined in selData's current order with
        // no spaces.
        String titleList = "";
        for (int i = 0; i < selData.size(); i++) {
            if (i == 0) {
                titleList = selData.get(i).getTitle();
            } else {
                titleList = titleList + "," + selData.get(i).getTitle();
            }
        }
        return titleList;
    }

    private void initRecyclerView() {
        // Snapping to start puts the chosen category's header at the top of the list instead of
        // just bringing it into view.
        mSmoothScroller = new LinearSmoothScroller(CustomMyCommonFeaturesActivity.this) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction is taken from the list's own layout manager so the scroller works in
                // its vertical axis.
                return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

        };
        mLinearLayoutManager = new LinearLayoutManager(CustomMyCommonFeaturesActivity.this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state but idle, whether dragging or settling, counts as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滚动停止
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }

            /**
             * 滑动监听
             * @param recyclerView
             * @param dx dx>0时为手指向左滚动,列表滚动显示右面的内容.dx<0时为手指向右滚动,列表滚动显示左面的内容
             * @param dy dy>0时为手指向上滚动,列表滚动显示下面的内容.dy<0时为手指向下滚动,列表滚动显示上面的内容
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible row picks the tab, so the highlighted tab follows whichever
                // category is at the top.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                imgTabLayout.clickTabSelItem(firstVisibleItem);
            }

        });
    }


    private void initTabLayout() {
        imgTabLayout.setOnTabLayoutItemSelectListener(new ImgTabLayout.OnTabLayoutItemSelectListener() {
            @Override
            public void onTabLayoutItemSelect(int position) {
                // Taps that arrive while the list is moving start no new scroll, so a running
                // scroll is never replaced by a second one, including any set off from onScrolled.
                if (!isScroll) {
                    mSmoothScroller.setTargetPosition(position);
                    mLinearLayoutManager.startSmoothScroll(mSmoothScroller);
                }
            }
        });
    }

    /**
     * Exact, case-sensitive title match, so two entries whose titles differ only in case count as
     * distinct.
     */
    private boolean isExist(String name) {
        for (int i = 0; i < selData.size(); i++) {
            if (selData.get(i).getTitle().equals(name)) {
                return true;
            }
        }
        return false;
    }


    private void showConfirmCancelDialog() {
        // The dialog is built once and reused; confirm closes the page and drops the changes, and
        // cancel does nothing, so editing goes on.
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog(this);
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
        }
        confirmCancelDialog.showDialog("确认", "取消", "确认放弃修改吗？", true);
    }

    /**
     * Shows one row per category plus one trailing footer row, and each row holds its own inner
     * grid of sub-items.
     */
    class MyAdapter extends RecyclerView.Adapter {
        public static final int VIEW_TYPE_ITEM = 0x01;
        public static final int VIEW_TYPE_FOOTER = 0x02;
        /**
         * One pool is shared by every inner grid so sub-item views can be reused across
         * categories.
         */
        private RecyclerView.RecycledViewPool mRecycledViewPool;
        private int itemHeight;

        public MyAdapter(List<Item> mData) {
            CustomMyCommonFeaturesActivity.this.mData = mData;
            mRecycledViewPool = new RecyclerView.RecycledViewPool();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
               if (viewType == VIEW_TYPE_ITEM) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_function_custom_module, viewGroup, false);
                    return new ItemViewHolder(view);
                } else {
                    View footView = new View(viewGroup.getContext());
                    // Footer height is list height minus one category row, e.g. 1600 - 400 = 1200
                    // px, which leaves room for the last category to scroll to the top; if no
                    // inner layout has finished yet, both values are 0 and the footer is 0 high.
                    footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRecyclerViewHeight - itemHeight));
                    return new FooterViewHolder(footView);
                }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mTitle.setText(mData.get(position).name);
                RecyclerView recyclerView = itemViewHolder.mRecyclerView;
                recyclerView.setRecycledViewPool(mRecycledViewPool);
                // The inner grid refuses vertical scrolling and has nested scrolling off, so it
                // takes its full height and the outer list does all the scrolling.
                recyclerView.setHasFixedSize(false);
                recyclerView.setNestedScrollingEnabled(false);
                final List<Item.SubItem> data = mData.get(position).mSubItems;
                // The adapter wraps the category's own mSubItems list, so isSelect changes made
                // through it update allData directly.
                final RecyclerGridViewAdapter adapter = new RecyclerGridViewAdapter(data);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(CustomMyCommonFeaturesActivity.this, 4) {
                    @Override
                    public void onLayoutCompleted(RecyclerView.State state) {
                        super.onLayoutCompleted(state);
                        // Heights are read again on every inner layout, so itemHeight holds the
                        // row laid out last.
                        mRecyclerViewHeight = CustomMyCommonFeaturesActivity.this.mRecyclerView.getHeight();
                        itemHeight = itemViewHolder.itemView.getHeight();
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(gridLayoutManager);
                int color = getResources().getColor(R.color.color_f0f0f0);
                // Rebound holders keep their decorations, so one is added only when none exists
                // yet.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemEditDecoration(2, color, 1));
                }
                recyclerView.setAdapter(adapter);
            }

        }

        @Override
        public int getItemViewType(int position) {
            //最后一个item设置为FooterView
            if (position == mData.size()) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return mData.size() + 1;
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;
            private RecyclerView mRecyclerView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                mTitle =  itemView.findViewById(R.id.tv_item_module_text);
                mRecyclerView =  itemView.findViewById(R.id.rv_recycler_module_view);
            }
        }
    }

    /**
     * Binds one category's sub-features as grid cells, each with an add button that appends the
     * feature to selData.
     */
    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {

        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private List<Item.SubItem> data;

        public RecyclerGridViewAdapter(List<Item.SubItem> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(CustomMyCommonFeaturesActivity.this);
            this.imageLoader = ImageLoader.getInstance(CustomMyCommonFeaturesActivity.this);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_whole_function_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder == null)
                return;

            final Item.SubItem item = data.get(position);

            // Icon paths are relative and are prefixed with the server address; an empty icon
            // shows the default image and reports a tracking event naming this screen and field.
            if (StringUtils.isNotEmptyOrStringNull(item.icon)) {
                GlideUtil.getInstance().load(CustomMyCommonFeaturesActivity.this, holder.sdv_function_icon, Constants.application_server_address + item.icon, R.mipmap.icon_whole_function);
            } else {
                GlideUtil.getInstance().load(CustomMyCommonFeaturesActivity.this, holder.sdv_function_icon, R.mipmap.icon_whole_function);
                HashMap<String, Object> stringMap = new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                };
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + item.icon, Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page6_gztym.jsp", "icon", "工作台->常用功能->自定义我的常用功能->编辑态状态->网格项->图标", stringMap);
            }
            String name = item.name;
            holder.textView.setText(name);

            // Features already in selData hide their add button, so the button only shows for
            // features that can still be added.
            if (item.isSelect) {
                holder.btn.setVisibility(View.GONE);
            } else {
                holder.btn.setVisibility(View.VISIBLE);
            }

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The capacity check runs before the duplicate check, so a full list reports
                    // the limit even for a feature already added.
                    if (selData != null && selData.size() < MAX_COUNT) {
                        try {
                            if (!isExist(item.name)) {
                                // The new entry copies the sub-item's name, icon and url into
                                // title, icon and link, the fields removal and saving read.
                                CommonFunctionsDto bean = new CommonFunctionsDto();
                                bean.setTitle(item.name);
                                bean.setIcon(item.icon);
                                bean.setLink(item.url);
                                selData.add(bean);
                                // The top grid is refreshed first, then the sub-item is marked and
                                // this grid rebinds so its add button hides.
                                blockAdapter.notifyDataSetChanged();
                                item.isSelect = true;
                                notifyDataSetChanged();
                                ToastUitl.showShort("已添加");
                            } else {
                                ToastUitl.showShort("该功能已添加");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUitl.showShort("不能添加更多了哦~");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView sdv_function_icon;
            LinearLayout layout_function;
            TextView textView;
            RelativeLayout rl_function_item_layout;  //外层布局
            ImageView btn;

            public ViewHolder(View itemView) {
                super(itemView);
                rl_function_item_layout = (RelativeLayout) itemView.findViewById(R.id.rl_function_item_layout);
                sdv_function_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_function_icon);
                textView = (TextView) itemView.findViewById(R.id.tv_function_name);
                btn = (ImageView) itemView.findViewById(R.id.btn);
                // Each new cell starts with a visible add icon; onBindViewHolder then hides it for
                // features already chosen.
                btn.setVisibility(View.VISIBLE);
                btn.setImageResource(R.drawable.sq_ic_block_add);
                layout_function = (LinearLayout) itemView.findViewById(R.id.layout_function);
            }
        }
    }

    /**
     * 筛选功能
     */
    private boolean screenAddFunction(Item.SubItem subItem) {
        // True when any starting entry's title equals the sub-item's name.
        for (int i = 0; i < commonFunctionsDtoList.size(); i++) {
            if (commonFunctionsDtoList.get(i).getTitle().equals(subItem.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历三级列表
     */
    private void screenFunction() {
        // Every flag is set both ways, so a true flag that came in the intent data is cleared
        // unless its title is in the starting list.
        for (int i = 0; i < allData.size(); i++) {
            for (int j = 0; j < allData.get(i).mSubItems.size(); j++) {
                if (screenAddFunction(allData.get(i).mSubItems.get(j))) {
                    allData.get(i).mSubItems.get(j).isSelect = true;
                } else {
                    allData.get(i).mSubItems.get(j).isSelect = false;
                }
            }
        }
    }

    /**
     * 实体返回键监听
     */
    @Override
    public void onBackPressed() {
        // Same rule as the cancel button: leave at once when unchanged, otherwise ask first.
        if (CheckUtils.compareList(commonFunctionsDtoList, selData)) {
            finish();
        } else {
            showConfirmCancelDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in begin and end tracing calls and changes
        // no behavior.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
