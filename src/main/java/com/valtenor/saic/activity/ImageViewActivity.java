/*
 * Shows a full-screen, swipeable gallery of zoomable images, with a row of dots marking the
 * current page. onCreate binds the views. initChildData then reads a MessageGotoPreviewPictureDto
 * from the intent extras and copies its URL list, start position and caller name into fields. It
 * builds the dots and attaches a pager adapter that creates one ZoomableDraweeView per URL. The
 * caller name decides how each URL entry is parsed and loaded. Tapping an image or pressing back
 * closes the screen with a zoom-close exit animation.
 */
package com.valtenor.saic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.imageLoading.ImageLoadingUtils;
import com.valtenor.saic.view.zoomable.ZoomableDraweeView;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 *   缩放显示图片Activity
 */
public class ImageViewActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private List<String> picUrls;
    private ImageViewPagerAdapter imageViewPagerAdapter;
    private ViewPager showOriginPicVp;
    private LinearLayout showOriginPicDot;
    /**
     * Number of dots to build, taken from the size of picUrls in getIntentData.
     */
    private int pageCount;
    /**
     * Index of the page whose dot is white. It starts at the position passed in and is updated in
     * onPageSelected, so the dot of the page being left can be greyed.
     */
    private int currentPager;
    private RelativeLayout llBg;
    /**
     * Class name of the opening screen, compared in instantiateItem to choose how each URL entry
     * is parsed and loaded.
     */
    private String actName;
    private String pictureUrl;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks bracket the creation work. initView must run after setContentView and
        // before initChildData, which uses the pager and dot row.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        initView();
        initChildData();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * 页面视图初始化
     */
    private void initView() {
        this.showOriginPicVp = (ViewPager) findViewById(R.id.show_origin_pic_vp);
        this.showOriginPicDot = (LinearLayout) findViewById(R.id.show_origin_pic_dot);
        this.llBg = (RelativeLayout) findViewById(R.id.llBg);
    }

    /**
     * 用于子类复写初始化操作
     */
    protected void initChildData() {
        // Without extras the pager gets no adapter and stays empty. With extras but no DTO, the
        // adapter is still attached but reports zero pages, because picUrls stays null.
        if (getIntent().getExtras() != null) {
            MessageGotoPreviewPictureDto messageGotoPreviewPictureDto = getIntent().getExtras().getParcelable("transmit_bundle_key_01");
            if (messageGotoPreviewPictureDto != null) {
                // Runs before the adapter is attached, so getCount already sees the URL list and
                // the dots exist before setCurrentItem triggers page selection.
                getIntentData(messageGotoPreviewPictureDto);
            }
            //创建PageViewAdapter
            this.imageViewPagerAdapter = new ImageViewPagerAdapter();
            //绑定PageViewAdapter到PageView视图
            this.showOriginPicVp.setAdapter(imageViewPagerAdapter);
            //绑定第几个Pager到PageView视图
            this.showOriginPicVp.setCurrentItem(currentPager);
        }
    }

    /**
     * 获取上一个页面传入的数据
     *
     * @param messageGotoPreviewPictureDto
     */
    private void getIntentData(MessageGotoPreviewPictureDto messageGotoPreviewPictureDto) {
        this.picUrls = messageGotoPreviewPictureDto.picUrls;
        this.currentPager = messageGotoPreviewPictureDto.position;
        this.actName = messageGotoPreviewPictureDto.actName;
        // An empty URL list gives pageCount 0, so setOvalLayout builds no dots.
        this.pageCount = picUrls.size();
        setOvalLayout();
    }

    /**
     * 设置底部dot条
     */
    public void setOvalLayout() {
        // With no pages there is no dot to highlight, so the method stops before touching the dot
        // row or adding the page listener.
        if (pageCount <= 0) {
            return;
        }
        // Clearing first keeps a repeated call from stacking extra dots.
        showOriginPicDot.removeAllViews();
        //创建底部点集合 并将当前页的点设为选中状态
        for (int i = 0; i < pageCount; i++) {
            showOriginPicDot.addView(LayoutInflater.from(this).inflate(R.layout.vp_dot, showOriginPicDot, false));
        }
        // Relies on currentPager being an index into the dots just added. For example, with 3
        // pages and start position 1, the middle dot turns white.
        showOriginPicDot.getChildAt(currentPager).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_circle_white);
        //设置滑动监听
        showOriginPicVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentPager still holds the previous page at this point. The old dot is greyed
                // first, then the new dot is whitened, and only then is the field updated; this
                // order is what keeps exactly one dot white.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                //之前选中点变为默认状态
                showOriginPicDot.getChildAt(currentPager).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_circle_gray);
                //将选中位置点变为选中状态
                showOriginPicDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_circle_white);
                //更改当前“选中点”即更改“选中位置”
                currentPager = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 内部PagerAdapter 实现方法
     */
    class ImageViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero when no URL list was received, which leaves the pager empty.
            return picUrls != null ? picUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomableDraweeView imageView = null;
            String pictureUrl = picUrls.get(position);
            imageView = new ZoomableDraweeView(ImageViewActivity.this);
            imageView.setClickable(true);
            // For these two callers each entry holds three comma-separated parts: URL, width and
            // height. The image is sized to the screen width while keeping that aspect ratio. An
            // entry without exactly three parts still gets a view added, but no picture is loaded.
            if (TextUtils.equals(actName, PeerCrcleDetailActivity.class.getName()) || TextUtils.equals(actName, CommentListActivity.class.getName())) {
                String[] strings = pictureUrl.split(",");
                if (strings.length == 3) {
                    // Multiplying by 1D forces floating-point division. For example, windowWidth
                    // 1080, width 720 and height 1280 give 1080 / 720 * 1280 = 1920. With integer
                    // division, 1080 / 720 would be 1 and the height would come out as 1280.
                    int imgH = (int) (AppCommon.windowWidth * 1D / Integer.parseInt(strings[1]) * Integer.parseInt(strings[2]));
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(AppCommon.windowWidth, imgH));
                    GlideUtil.getInstance().load(ImageViewActivity.this, imageView, strings[0], R.drawable.sq_big_default);
                }
            } else if (TextUtils.equals(actName, SendDynamicActivity.class.getName())) {
                // For this caller the whole entry goes to ImageLoadingUtils, bounded by the window
                // width and height.
                ImageLoadingUtils.getInstance().loadingImage(pictureUrl, imageView, AppCommon.windowWidth, AppCommon.windowHeight);
            } else {
                // For any other caller the entry is a plain URL, shown in a window-sized view with
                // the default picture as placeholder.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(AppCommon.windowWidth, AppCommon.windowHeight));
                GlideUtil.getInstance().load(ImageViewActivity.this, imageView, pictureUrl, R.drawable.sq_big_default);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Uses the same exit as onBackPressed: finish, then no enter animation and the
                    // zoom-close exit animation.
                    finish();
                    overridePendingTransition(0, R.anim.activity_zoom_close);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem added, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.activity_zoom_close);
    }

    @Override
    protected void onDestroy() {
        picUrls = null;
        imageViewPagerAdapter = null;
        showOriginPicVp = null;
        showOriginPicDot = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
