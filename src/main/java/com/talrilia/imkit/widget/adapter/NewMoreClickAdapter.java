/*
 * Shows a list of click actions as swipeable pages of up to five icon-and-title cells, placed
 * inside a host view group. bindView inflates the layout once, then initView sets up a ViewPager
 * whose inner adapter builds one RecyclerView grid per page from a slice of the shared action
 * list. A row of dot images below the pager marks the current page, and the page listener keeps
 * those dots in step with mSelectedPage. Tapping a cell calls that action's onClick with the
 * fragment stored by bindView, so bindView must run before the other methods.
 */
package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.NumberUtils;

import java.util.List;

import weaver.fw.com.view.RecyclerViewAtViewPager2;
import weaver.fw.com.weaverlibrary.R;

/**
 * 描述：更多操作适配器
 */
public class NewMoreClickAdapter implements IMoreClickAdapter {

    private List<IClickActions> actions;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;

    //选中页索引
    private int mSelectedPage;
    //所有条目需要的页数
    private int mPageCount;
    private Fragment fragment;

    private Context context;
    private View moreActionLayout;

    /**
     * Serves as both the number of actions per page and the grid's column count when there is more
     * than one page.
     */
    public static final int MAX_COUNT = 5;

    @Override
    public void bindView(ViewGroup vgAction, Fragment fragment, List<IClickActions> clickActions) {
        // These three fields are replaced on every call, but the layout, page count and dots are
        // built only on the first call. Pages created later therefore slice whatever list was
        // passed most recently.
        context = vgAction.getContext();
        actions = clickActions;
        this.fragment = fragment;
        if (moreActionLayout == null) {
            moreActionLayout = LayoutInflater.from(context).inflate(R.layout.rc_ext_actions_layout, null);
            initView();
            vgAction.addView(moreActionLayout);
        }
    }

    private void initView() {
        mViewPager = (ViewPager) moreActionLayout.findViewById(R.id.rc_view_pager);
        mIndicator = (LinearLayout) moreActionLayout.findViewById(R.id.rc_indicator);
        // The adapter is attached before mPageCount is computed, so the notifyDataSetChanged call
        // below is what makes the pager read the real page count.
        mViewPager.setAdapter(new ExtendViewPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The old dot gets the hover drawable and the new one the selected drawable.
                // mSelectedPage starts at 0, which matches the first dot that initIndicator marks
                // as selected.
                onIndicatorChanged(mSelectedPage, position);
                mSelectedPage = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setOffscreenPageLimit(1);
        // Rounds up so a partial page still counts. For example, 12 actions give ceil(12/5f) = 3
        // pages, and 0 actions give 0 pages, which getCount turns into one empty page.
        mPageCount = (int) Math.ceil(actions.size() / (float) MAX_COUNT);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        initIndicator(mPageCount, mIndicator);
    }

    private void onIndicatorChanged(int oldPos, int newPos) {
        int count = mIndicator.getChildCount();
        // Guards against an empty indicator, which is the case when there are fewer than two pages
        // and no dots were added.
        if (count > 0 && oldPos < count && newPos < count) {
            if (oldPos >= 0) {
                ((ImageView) mIndicator.getChildAt(oldPos)).setImageResource(weaver.fw.com.weaverlibrary.R.drawable.rc_indicator_hover);
            }
            if (newPos >= 0) {
                ((ImageView) mIndicator.getChildAt(newPos)).setImageResource(weaver.fw.com.weaverlibrary.R.drawable.rc_indicator);
            }
        }
    }

    private void initIndicator(int count, LinearLayout indicator) {
        // With zero or one page no dots are drawn, and the indicator only keeps a fixed 15dp
        // height as spacing.
        if (count < 2) {
            ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).height = SizeUtils.dp2px(15F);
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView imgIndicator = new ImageView(indicator.getContext());
            // The dot size and right margin are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.gravity = Gravity.CENTER;
            params.setMargins(0, 0, 20, 0);
            imgIndicator.setLayoutParams(params);
            imgIndicator.setImageResource(i == 0 ? weaver.fw.com.weaverlibrary.R.drawable.rc_indicator : weaver.fw.com.weaverlibrary.R.drawable.rc_indicator_hover);
            indicator.addView(imgIndicator);
        }
    }

    @Override
    public void hideMoreActionLayout() {
        moreActionLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isMoreActionShown() {
        // Returns false until bindView has inflated the layout.
        return moreActionLayout != null && moreActionLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setMoreActionEnable(boolean enable) {

    }

    private int getItemCount(int start) {
        // Gives the number of actions on the page starting at start. For example, 12 actions from
        // start 10 give min(2, 5) = 2.
        return Math.min(actions.size() - start, MAX_COUNT);
    }

    private class ExtendViewPagerAdapter extends PagerAdapter {

        public ExtendViewPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mIndicator.setVisibility(View.VISIBLE);
            Context context = container.getContext();
            RecyclerViewAtViewPager2 recyclerView = (RecyclerViewAtViewPager2) LayoutInflater.from(container.getContext()).inflate(R.layout.rc_plugin_recy, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(SizeUtils.dp2px(5F), 0, 0, SizeUtils.dp2px(10F));
            recyclerView.setLayoutParams(params);

            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A single page uses only as many columns as there are actions, so 3 actions fill 3
            // columns. With several pages the grid keeps 5 columns, so a short last page stays
            // aligned with the full pages.
            int itemCount = mPageCount == 1 ? Math.min(actions.size(), MAX_COUNT) : MAX_COUNT;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, itemCount);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

            // For page 2 with 12 actions this gives start 10 and end 12, so the page shows
            // subList(10, 12). That slice is a view backed by the shared list.
            int itemStartPos = position * MAX_COUNT;
            int pageSize = itemStartPos + getItemCount(itemStartPos);
            ExtendRVAdapter extendRVAdapter = new ExtendRVAdapter(R.layout.popup_extend_options, actions.subList(itemStartPos, pageSize));
            recyclerView.setAdapter(extendRVAdapter);

            extendRVAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This position is relative to the page, so the action is read from this
                    // page's adapter data rather than from the full actions list.
                    IClickActions m = (IClickActions) adapter.getData().get(position);
                    m.onClick(fragment);
                }
            });

            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public int getCount() {
            // Keeps at least one page, so an empty action list still creates an empty grid instead
            // of no page.
            return mPageCount == 0 ? 1 : mPageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the RecyclerView itself, so a page view matches its key by
            // identity.
            return view == object;
        }
    }

    private class ExtendRVAdapter extends BaseQuickAdapter<IClickActions, com.chad.library.adapter.base.BaseViewHolder> {

        public ExtendRVAdapter(int layoutResId, List<IClickActions> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, IClickActions item) {
            helper.setText(R.id.rc_dialog_popup_item_name, item.obtainPluginTitle(mContext));

            ImageView imgIcon = helper.getView(R.id.img_item_icon);
            try {
                String imgurl = item.obtainDrawable(mContext);
                // Icon strings starting with "http" are loaded through Glide. Any other value is
                // parsed as a drawable resource id. An exception, such as a null string, is
                // printed and leaves the icon unchanged.
                if (imgurl.startsWith("http")) {
                    GlideUtil.getInstance().load(mContext, imgIcon, imgurl, -1, true);
                } else {
                    imgIcon.setImageResource(NumberUtils.toInt(imgurl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
