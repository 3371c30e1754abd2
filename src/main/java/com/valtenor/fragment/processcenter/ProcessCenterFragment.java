/*
 * Hosts a process center screen with a coloured header, a search button, a batch-management button
 * and three tabbed child list pages (to-do, completed, initiated) in a ViewPager. Batch state is
 * kept per page in a map from page index to a set of operation flags; only page 0 ever gets a
 * popup or a non-empty set. Clicking the button on an idle page opens a chooser popup that fills
 * the set, switches the button to "完成" and passes the set to the current child. Clicking again
 * clears the set and notifies the child. Children call back through the child-level listener to
 * leave batch edit or report changed items. Changed items are then broadcast to every child. A
 * sticky EventBus event updates the to-do tab title with a count.
 */
package com.valtenor.fragment.processcenter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.widget.SlidePagingConfigViewPage;
import com.valtenor.activity.processcenter.ProcessCenterSearchActivity;
import com.valtenor.event.processcenter.EventTodoCountTagRefresh;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ChildLevel_Event_Listener;
import com.valtenor.featureinterface.processcenter.On_ProcessCenter_ParentLevel_Event_Listener;
import com.valtenor.saic.adapter.FragmentAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

/**
 * @description 流程中心Fragment
 */
public class ProcessCenterFragment extends BaseViewPagerFragment implements View.OnClickListener, On_ProcessCenter_ChildLevel_Event_Listener, ViewPager.OnPageChangeListener {


    /**
     * Source-only string constraint that lets lint check that a parameter or field holds one of
     * the four batch operation flags below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AGREE_FLAG, REJECT_FLAG, TRANSFER_FLAG, DELETE_FLAG})
    public @interface BatchOprTypeFlag {
    }

    /**
     * 同意标识
     */
    public static final String AGREE_FLAG = "agree";

    /**
     * 拒绝标识
     */
    public static final String REJECT_FLAG = "reject";

    /**
     * 转发标识
     */
    public static final String TRANSFER_FLAG = "transfer";

    /**
     * 删除标识
     */
    public static final String DELETE_FLAG = "delete";

    /**
     * Source-only int constraint limiting a value to the single or multi approval constants that
     * follow.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({APPROVAL_OPR_FLAG_SINGLE, APPROVAL_OPR_FLAG_MULTI})
    public @interface SingleOrMulti_ApprovalOprFlag {
    }

    /**
     * 单点审批标识
     */
    public static final int APPROVAL_OPR_FLAG_SINGLE = 0;

    /**
     * 多点审批标识
     */
    public static final int APPROVAL_OPR_FLAG_MULTI = 1;


    /**
     * 主菜单传递的参数
     */
    private Menu menu;

    /**
     * 头部布局
     */
    private RelativeLayout head_layout_process_center;

    /**
     * 搜索按钮
     */
    private ImageView iv_process_center_search;

    /**
     * tab标签
     */
    private TabLayout tab_layout_process_center;

    /**
     * Batch-management button. Its label, text appearance and background are swapped by
     * switchBatchOprTypeBtnTheme between the normal, selecting and finished looks.
     */
    private TextView tv_process_center_batchopr_select;

    /**
     * viewPager页面
     */
    private SlidePagingConfigViewPage vp_process_center;

    /**
     * tab标签内容数据
     */
    private List<String> tabTitles;

    /**
     * 每个fragment页面
     */
    private List<BaseViewPagerFragment> viewList;

    /**
     * 页面适配器
     */
    private FragmentAdapter fragmentAdapter;

    /**
     * 每个fragment的批量操作项集合
     */
    private final Map<Integer, Set<String>> viewsListBatchOprSet = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so callers that mutate a set change the state this
     * fragment uses to pick button themes.
     */
    public Map<Integer, Set<String>> getViewsListBatchOprSet() {
        return viewsListBatchOprSet;
    }


    /**
     * 批量操作选择pop
     */
    private PopupWindow batchoprSelectPopupWindow;


    /**
     * No arguments bundle is attached here. Unless arguments are set afterwards, initStyle finds
     * no menu and falls back to the default status bar colour.
     */
    public static BaseViewPagerFragment newInstance() {
        ProcessCenterFragment instance = new ProcessCenterFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The monitoring agent's begin and end calls bracket view creation so the inflate time is
        // recorded.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment", container);
        View view = findView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment");
        return view;
    }


    private View findView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout params are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.fragment_process_center, null);

        head_layout_process_center = (RelativeLayout) v.findViewById(R.id.head_layout_process_center);
        iv_process_center_search = (ImageView) v.findViewById(R.id.iv_process_center_search);
        tab_layout_process_center = (TabLayout) v.findViewById(R.id.tab_layout_process_center);
        tv_process_center_batchopr_select = (TextView) v.findViewById(R.id.tv_process_center_batchopr_select);
        vp_process_center = (SlidePagingConfigViewPage) v.findViewById(R.id.vp_process_center);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initStyle reads the menu, which initData then hands to each child
        // page. initEvent runs last because EventBus delivers any pending sticky count event
        // during register, and that handler needs fragmentAdapter to exist.
        initStyle();
        initData();
        initEvent();
    }

    /**
     * 初始化样式
     */
    private void initStyle() {
        Bundle arguments = getArguments();
        try {
            // Resetting to null makes a missing or absent "menu" argument fall through to the
            // default status bar colour below.
            menu = null;
            if (arguments != null) {
                menu = (Menu) arguments.getSerializable("menu");
                if (menu != null) {
                    //设置主菜单头部背景色
                    head_layout_process_center.setBackgroundColor(menu.top_bgcolor);
                }
            }
            // The status bar colour is only set when the host is a BaseActivity. The menu's top
            // colour is used if present, otherwise color_ededed.
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                if (menu != null) {
                    ((BaseActivity) getActivity()).setStatusBarColorBg(menu.top_bgcolor);
                } else {
                    ((BaseActivity) getActivity()).setStatusBarColorBg(getResources().getColor(R.color.color_ededed));
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a ClassCastException from a non-Menu "menu" argument, is
            // printed and swallowed, so the tab width setup below still runs.
            e.printStackTrace();
        }

        //将tabLayout的每一个标签宽度设置一个最小值
        Paint paint = new Paint();
        // The minimum tab width is the bold width of the widest expected title "待办(99+)" at sp_15,
        // plus dp_2 on each side. For example, if the text measures 80 px and dp_2 is 4 px, every
        // tab gets at least 88 px, so the tab does not grow when a count appears.
        paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float minWidth = paint.measureText("待办(99+)")
                + getContext().getResources().getDimensionPixelSize(R.dimen.dp_2) * 2;
        // Relies on the TabLayout's first child being the LinearLayout strip that holds the tab
        // views, and touches only the tab views present at this moment.
        for (int i = 0; i < ((LinearLayout) tab_layout_process_center.getChildAt(0)).getChildCount(); i++) {
            ((LinearLayout) tab_layout_process_center.getChildAt(0)).getChildAt(i).setMinimumWidth((int) minWidth);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // One empty set per page index 0 to 2 must exist before any click. onClick's
        // requireNonNull and the clear and replace helpers call methods on these entries directly.
        viewsListBatchOprSet.put(0, new HashSet<String>());
        viewsListBatchOprSet.put(1, new HashSet<String>());
        viewsListBatchOprSet.put(2, new HashSet<String>());

        tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("已办");
        tabTitles.add("已发起");

        viewList = new ArrayList<>();
        // The index given to each child equals its tab position and its key in
        // viewsListBatchOprSet.
        viewList.add(TodoTableFragment.newInstance(0, menu));
        viewList.add(CompletedTableFragment.newInstance(1, menu));
        viewList.add(InitiatedTableFragment.newInstance(2, menu));

        // The child fragment manager makes the pages owned by this fragment. The titles and pages
        // lists are matched by position.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), tabTitles, viewList);
        vp_process_center.setAdapter(fragmentAdapter);
        tab_layout_process_center.setupWithViewPager(vp_process_center);
        // A limit of 3 covers both other pages from any position, so no page is torn down when
        // switching tabs.
        vp_process_center.setOffscreenPageLimit(3);
        vp_process_center.setCurrentItem(0);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        iv_process_center_search.setOnClickListener(this);
        tv_process_center_batchopr_select.setOnClickListener(this);
        vp_process_center.addOnPageChangeListener(this);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 监听待办数量角标的刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTodoCountTagRefresh(EventTodoCountTagRefresh event) {
        // Removing the sticky event stops it from being replayed to this or any later subscriber
        // on registration.
        EventBus.getDefault().removeStickyEvent(EventTodoCountTagRefresh.class);
        String displayTag = "";
        // The count decides the title. For example, 150 gives "待办(99+)", 5 gives "待办(5)", and 0 or
        // a negative count leaves the tag empty, so the title is plain "待办".
        if (event.getTodoCount() > 99) {
            displayTag = "99+";
        } else if (event.getTodoCount() > 0) {
            displayTag = String.valueOf(event.getTodoCount());
        }
        if (!TextUtils.isEmpty(displayTag)) {
            fragmentAdapter.setPageTitle(0, "待办(" + displayTag + ")");
        } else {
            fragmentAdapter.setPageTitle(0, "待办");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops the title handler from running later. The
        // popup is dismissed so its window does not outlive the anchor view.
        EventBus.getDefault().unregister(this);
        dismissBatchOprTypeSelectPop();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The monitoring agent's enter and exit calls wrap the whole click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_process_center_search) {
            // Opens the search screen with the current menu. When it returns, the launcher's
            // callback asks every child to refresh.
            searchLauncher.launch(menu);
        } else if (id == R.id.tv_process_center_batchopr_select) {
            //根据当前页的批量操作集合的数据切换按钮的主题
            final int currentItem = vp_process_center.getCurrentItem();
            // An empty set means the page is not in batch mode, so the button goes to the
            // selecting look and the chooser opens. A non-empty set means the button reads "完成",
            // so the click ends batch mode: the set is cleared and the child is notified with the
            // now-empty set. A missing entry throws with the page number in the message.
            if (Objects.requireNonNull(viewsListBatchOprSet.get(currentItem), currentItem + "页的BatchOprSet没有实例化").isEmpty()) {
                switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Selecting);
                showBatchOprTypeSelectPop(currentItem, tv_process_center_batchopr_select);
            } else {
                switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Normal);
                clearBatchOprSetByCurrentIndex(currentItem);
                notifyChildFragmentOnBatchOprSetChanged(currentItem);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 切换批量操作起始按钮的主题样式
     */
    private void switchBatchOprTypeBtnTheme(@StyleRes int theme) {
        // setTextAppearance(int) exists only from API 23. On older devices only the label and
        // background below change.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_process_center_batchopr_select.setTextAppearance(theme);
        }
        // Each known style id picks a label and background drawable. Any other id only changes the
        // text appearance.
        if (theme == R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Normal) {
            tv_process_center_batchopr_select.setText("批量管理");
            tv_process_center_batchopr_select.setBackgroundResource(R.drawable.bg_shape_batch_opr_typemanage_normal);
        } else if (theme == R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Selecting) {
            tv_process_center_batchopr_select.setText("批量管理");
            tv_process_center_batchopr_select.setBackgroundResource(R.drawable.bg_shape_batch_opr_typemanage_selecting);
        } else if (theme == R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_SelectFinished) {
            tv_process_center_batchopr_select.setText("完成");
            tv_process_center_batchopr_select.setBackgroundResource(R.drawable.bg_shape_batch_opr_typemanage_selectfinished);
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Analytics event per tab. contains is used for the to-do tab, so both "待办" and a counted
        // title such as "待办(5)" would match.
        String s = tabTitles.get(position);
        GrowingIO growingIO = GrowingIO.getInstance();
        if (s.contains("待办")) {
            growingIO.track("feature_name_backlog_click");
        } else if (s.equals("已办")) {
            growingIO.track("feature_name_done_click");
        } else if (s.equals("已发起")) {
            growingIO.track("feature_name_initiate_click");
        }

        //已办和已发起页面隐藏批量管理按钮
        if (position == 1 || position == 2) {
            // INVISIBLE keeps the button's layout space, so the header does not shift between
            // tabs. The early return must still close the monitoring call.
            tv_process_center_batchopr_select.setVisibility(View.INVISIBLE);
            NBSActionInstrumentation.onPageSelectedExit();
            return;
        }
        // Only page 0 reaches this point, so the button is shown again.
        tv_process_center_batchopr_select.setVisibility(View.VISIBLE);

        //当滑动到待办列时，根据自己是否在批量编辑状态设置按钮状态
        final Set<String> batchOprSet = viewsListBatchOprSet.get(position);
        // Restores the look page 0 had when the user left: normal if it has no operation flags,
        // "完成" if a batch operation was chosen.
        if (batchOprSet == null || batchOprSet.isEmpty()) {
            switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Normal);
        } else {
            switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_SelectFinished);
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 显示批量操作选择弹窗
     */
    private void showBatchOprTypeSelectPop(final int currentPageIndex, View anchor) {
        // Pages 1 and 2 get no popup, and the button is left as the caller set it.
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            return;
        }

        // Any popup still showing is closed first, which also runs that popup's dismiss listener
        // before the new one is built.
        dismissBatchOprTypeSelectPop();

        View v = null;
        if (currentPageIndex == 0) {
            v = View.inflate(getContext(), R.layout.pop_processcenter_todo_batchopr_type_select, null);
            // This option puts both the reject and agree flags into page 0's set, for combined
            // approve/reject batch editing.
            v.findViewById(R.id.ll_process_center_type_select_reject_and_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Order of steps: store the choice, then switch the button to "完成" and notify
                    // the child, then dismiss. The dismiss listener then sees a non-empty set and
                    // leaves the finished look alone.
                    resetAndReplaceAllBatchOprSetByCurrentIndex(currentPageIndex
                            , new HashSet<>(Arrays.asList(REJECT_FLAG, AGREE_FLAG)));
                    resolveForPopClick(currentPageIndex);
                    dismissBatchOprTypeSelectPop();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // This option stores only the transfer flag.
            v.findViewById(R.id.ll_process_center_type_select_transfer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    resetAndReplaceAllBatchOprSetByCurrentIndex(currentPageIndex
                            , new HashSet<>(Collections.singletonList(TRANSFER_FLAG)));
                    resolveForPopClick(currentPageIndex);
                    dismissBatchOprTypeSelectPop();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (currentPageIndex == 1 || currentPageIndex == 2) {
            v = View.inflate(getContext(), R.layout.pop_processcenter_completed_and_initiated_batchopr_type_select, null);
        }

        if (v == null) {
            return;
        }

        float popupWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_104);
        // The page 0 popup holds two options and gets dp_110 of height; the other layout gets
        // dp_55.
        float popupHeight =
                currentPageIndex == 0
                        ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_110)
                        : getContext().getResources().getDimensionPixelSize(R.dimen.dp_55);

        // Focusable is true, so the popup takes input while shown. It cannot be dismissed by
        // touching outside.
        batchoprSelectPopupWindow = new PopupWindow(v, (int) popupWidth, (int) popupHeight, true);
        batchoprSelectPopupWindow.setOutsideTouchable(false);
        batchoprSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the button, shifted left by dp_20 so it lines up under the narrower anchor.
        batchoprSelectPopupWindow.showAsDropDown(anchor, -getContext().getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
        // If the popup closes without a choice, the set stays empty. resolveForPopDismiss then
        // returns the button from the selecting look to normal.
        batchoprSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resolveForPopDismiss(currentPageIndex);
            }
        });
    }

    /**
     * 批量操作弹窗点击事件的处理
     */
    private void resolveForPopClick(@IntRange(from = 0, to = 2) int currentPageIndex) {
        // With no operation chosen there is nothing to enter, so the button and child are left
        // unchanged.
        final Set<String> batchOprSet = viewsListBatchOprSet.get(currentPageIndex);
        if (batchOprSet == null || batchOprSet.isEmpty()) {
            return;
        }
        switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_SelectFinished);
        notifyChildFragmentOnBatchOprSetChanged(currentPageIndex);
    }

    /**
     * 批量操作弹窗dismiss事件的处理
     */
    private void resolveForPopDismiss(@IntRange(from = 0, to = 2) int currentPageIndex) {
        final Set<String> batchOprSet = viewsListBatchOprSet.get(currentPageIndex);
        if (batchOprSet == null || batchOprSet.isEmpty()) {
            switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Normal);
        }
    }

    /**
     * 重置并替换当前缓存的BatchOprSet数据
     *
     * @param batchOprSet 新数据
     */
    private void resetAndReplaceAllBatchOprSetByCurrentIndex(@IntRange(from = 0, to = 2) int currentPageIndex, @Nullable Set<String> batchOprSet) {
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            return;
        }

        // The existing set is cleared and refilled in place rather than replaced. Any holder of
        // this reference, such as via getViewsListBatchOprSet or an earlier notify, sees the new
        // contents. A missing entry for page 0 would throw here.
        Set<String> tempSet = viewsListBatchOprSet.get(currentPageIndex);
        tempSet.clear();
        // A null or empty argument leaves the page's set empty, which the rest of the code treats
        // as "not in batch mode".
        if (batchOprSet != null && !batchOprSet.isEmpty()) {
            tempSet.addAll(batchOprSet);
        }
        viewsListBatchOprSet.put(currentPageIndex, tempSet);
    }

    /**
     * 清除当前缓存的BatchOprSet数据
     */
    private void clearBatchOprSetByCurrentIndex(@IntRange(from = 0, to = 2) int currentPageIndex) {
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            return;
        }

        // Cleared in place for the same reason as in resetAndReplaceAllBatchOprSetByCurrentIndex,
        // so shared references become empty too.
        Set<String> tempSet = viewsListBatchOprSet.get(currentPageIndex);
        tempSet.clear();
        viewsListBatchOprSet.put(currentPageIndex, tempSet);
    }

    /**
     * 通知当前页子Fragment批量操作集合变化
     */
    private void notifyChildFragmentOnBatchOprSetChanged(@IntRange(from = 0, to = 2) int currentPageIndex) {
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            return;
        }

        // The target child is taken from the pager's current item, while the set comes from the
        // index argument. Callers pass the current item, so the two agree.
        final BaseViewPagerFragment fragment = viewList.get(vp_process_center.getCurrentItem());
        // Only children that implement the parent-level listener are told. Others are skipped
        // silently.
        if (fragment instanceof On_ProcessCenter_ParentLevel_Event_Listener) {
            ((On_ProcessCenter_ParentLevel_Event_Listener) fragment).onBatchOprTypeSelectedForChildPage(this, viewsListBatchOprSet.get(currentPageIndex));
        }
    }

    /**
     * 批量操作类型选择弹窗dismiss
     */
    private void dismissBatchOprTypeSelectPop() {
        // The field is cleared only after a dismiss of a showing popup, so repeated calls are
        // harmless.
        if (batchoprSelectPopupWindow != null && batchoprSelectPopupWindow.isShowing()) {
            batchoprSelectPopupWindow.dismiss();
            batchoprSelectPopupWindow = null;
        }
    }

    @Override
    public void onChildListExitBatchOprEdit(@IntRange(from = 0, to = 2) int currentPageIndex, @NonNull BaseViewPagerFragment fragment, @NonNull Set<String> batchOprSet) {
        // Called by a child whose list has left batch edit. Only page 0 keeps batch state, so
        // other pages are ignored.
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            return;
        }

        clearBatchOprSetByCurrentIndex(currentPageIndex);
        // The button is reset only when the reporting page is the visible one, so a background
        // page cannot change the button for another tab.
        if (vp_process_center.getCurrentItem() == currentPageIndex) {
            switchBatchOprTypeBtnTheme(R.style.LibraryDemo_ProcessCenter_BatchOpr_Select_Pop_Normal);
        }
    }

    /**
     * 通知各子页中的列表某个bean的数据发生了变化，需要刷新单个列表项
     */
    private void notifyChildForSingleDataChanged(String operBeanId) {
        // Every child implementing the parent-level listener is told, including the one that
        // reported the change, so all lists can update the same item.
        for (BaseViewPagerFragment fragment : viewList) {
            if (!(fragment instanceof On_ProcessCenter_ParentLevel_Event_Listener)) {
                continue;
            }
            ((On_ProcessCenter_ParentLevel_Event_Listener) fragment).onDataChangedForBeanId(this, operBeanId);
        }
    }

    /**
     * [流程中心viewpager]中的子页面列表数据发生变化后会进行回调
     */
    @Override
    public void onDataChangedForBeanId(@IntRange(from = 0, to = 2) int currentPageIndex, @NonNull BaseViewPagerFragment fragment, String operBeanId) {
        // The reporting page index and fragment are not used. Only the bean id is forwarded to all
        // children.
        notifyChildForSingleDataChanged(operBeanId);
    }

    /**
     * 搜索界面
     */
    private final ActivityResultLauncher<Menu> searchLauncher = registerForActivityResult(
            new ProcessCenterSearchActivity.ProcessCenterSearchActivity_ResultContract(), new ActivityResultCallback<Void>() {
                @Override
                public void onActivityResult(Void result) {
                    // No specific item is known after a search, so null is passed as the bean id
                    // to every child.
                    notifyChildForSingleDataChanged(null);
                }
            });

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's creation work is included in
        // the trace.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // As with start, pause and the visibility hint, the monitoring session calls wrap the
        // superclass call so the agent can time this lifecycle step.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.processcenter.ProcessCenterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        NBSFragmentSession.setUserVisibleHint(userVisibleHint, this.getClass().getName());
        super.setUserVisibleHint(userVisibleHint);
    }
}
