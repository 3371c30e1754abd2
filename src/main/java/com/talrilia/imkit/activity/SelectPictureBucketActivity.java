/*
 * Lists the device's picture albums, or video albums chosen through the segment control when
 * opened from a conversation, in a grid, with a strip of thumbnails for pictures already picked.
 * onCreate reads three intent flags and starts a background load that fills allPhotos and
 * allPhotosTemp and copies Bimp.selectedMap into the static selectBitmapMap. Only when that load
 * returns are the views found and the grid, listeners and strip set up. Tapping an album opens
 * SelectPictureActivity with its items, and OK writes selectBitmapMap back into Bimp.selectedMap
 * and finishes the open picking screens.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.bean.BitmapCache;
import com.zalmevel.platform.bean.ImageBucket;
import com.zalmevel.platform.bean.ImageItem;
import com.zalmevel.platform.util.AlbumHelper;
import com.zalmevel.platform.util.DensityUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.widget.SegmentControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 选择图片的相册列表界面
 *
 */
public class SelectPictureBucketActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Placeholder bitmap decoded from a drawable during the background load; static, so it
     * outlives this screen and can be read by other classes.
     */
    public static Bitmap bimap;

    public static LinkedHashMap<String, ImageView> selectedImageViewMap = new LinkedHashMap<String, ImageView>();
    /**
     * Working copy of the picked pictures, keyed by string. It is refilled from Bimp.selectedMap
     * on each load, drawn into the strip on every resume, and copied back into Bimp.selectedMap
     * only when OK is pressed with a selection.
     */
    public static LinkedHashMap<String, Bitmap> selectBitmapMap = new LinkedHashMap<String, Bitmap>();

    public NBSTraceUnit _nbs_trace;
    private ProgressBar loadingBucket;
    //显示相册界面GridView
    private GridView gridView;
    /**
     * Video albums from AlbumHelper.getAllVideoInfos, shown when the segment control picks any
     * index other than 0.
     */
    private List<ImageBucket> allPhotosTemp = new ArrayList<ImageBucket>();
    /**
     * Picture albums from AlbumHelper.getImagesBucketList, shown for index 0; both lists are
     * replaced, not appended to, by the background load.
     */
    private List<ImageBucket> allPhotos = new ArrayList<ImageBucket>();
    //GridView显示的相册数据
    private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
    private AlbumHelper helper;
    //返回键
    private View tvBack;
    private LinearLayout llSelectedLayout;
    private TextView tvOk;
    //图片控制器

    private ImageBucketAdapter adapter;
    private LinearLayout xiangce_textlayout;
    /**
     * Set from the intent; decides whether the picture/video segment control is shown and is
     * passed on to SelectPictureActivity.
     */
    private boolean isFromConversation;
    private boolean isFromScanActivity;
    private SegmentControl segmentControl;
    private TextView tvSure;
    private TextView tvTitle;
    /**
     * Not read here except to forward it to SelectPictureActivity.
     */
    private boolean isSingleSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Registers this screen with AppClose so the OK handler can later find and finish it
        // together with any SelectPictureActivity instances.
        AppClose.getInstance().add(this);
        setContentView(R.layout.image_bucket);

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            isFromConversation = getIntent().getBooleanExtra("isFromConversation", false);
            isFromScanActivity = intent.getBooleanExtra("isFromScanActivity", false);
            isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        }
        // Starts the asynchronous album load; views other than the segment control and progress
        // bar are not looked up until it completes.
        getImagesBuckets();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        initHasSelectedImage();
        // A video chosen in SelectPictureActivity makes this screen close at once with result code
        // 1 when it comes back to the front.
        if (SelectPictureActivity.seletedVideoFile != null) {
            setResult(1);
            finish();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化显示已经选择的图片
     */
    private void initHasSelectedImage() {
        // Null on the first onResume, because the views are looked up only after the background
        // load finishes, so the load's callback builds it then. The strip is rebuilt from
        // selectBitmapMap each time the screen comes back.
        if (llSelectedLayout != null) {
            // Clears the strip before refilling it so repeated resumes do not stack duplicate
            // thumbnails.
            llSelectedLayout.removeAllViews();
            Set<Map.Entry<String, Bitmap>> entrySet = selectBitmapMap.entrySet();
            Iterator<Map.Entry<String, Bitmap>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                Bitmap value = entry.getValue();
                ImageView imageView = createImageView(value);
                llSelectedLayout.addView(imageView);
            }
            // The count passed on equals the number of entries in selectBitmapMap, since one view
            // was added per entry.
            setOkBtn(llSelectedLayout.getChildCount());
        }
    }

    private ImageView createImageView(Bitmap value) {
        // Each thumbnail is a 40dp square with 5dp on both sides, converted to pixels through
        // DensityUtil.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40f), DensityUtil.dip2px(this, 40f));
        lp.leftMargin = DensityUtil.dip2px(this, 5f);
        lp.rightMargin = DensityUtil.dip2px(this, 5f);
        ImageView mImageView = new ImageView(this);
        mImageView.setLayoutParams(lp);
        // FIT_XY stretches the bitmap to fill the square, ignoring its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(value);
        return mImageView;
    }

    private void initGridView() {


        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is given the same dataList object, so initData can clear and refill it in
        // place and a notifyDataSetChanged is enough to redraw the grid.
        adapter = new ImageBucketAdapter(SelectPictureBucketActivity.this, dataList);
        gridView.setAdapter(adapter);
    }

    private void initSingleButton() {
        // Only the conversation case shows the segment control, so the listener is attached only
        // then; it sends the tapped index to initData.
        if (isFromConversation) {

            segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
                @Override
                public void onSegmentControlClick(int index) {
                    initData(index);
                }
            });
        }
    }

    private void getImagesBuckets() {
        xiangce_textlayout = (LinearLayout) findViewById(R.id.xiangce_textlayout);
        segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        // From a conversation the album/video switch replaces the plain album title; otherwise
        // only picture albums are reachable, because initData is called with 0 alone.
        if (isFromConversation) {
            segmentControl.setVisibility(View.VISIBLE);
            xiangce_textlayout.setVisibility(View.GONE);
            segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
                @Override
                public void onSegmentControlClick(int index) {
                    initData(index);
                }
            });
        } else {
            segmentControl.setVisibility(View.GONE);
            xiangce_textlayout.setVisibility(View.VISIBLE);
        }
        loadingBucket = (ProgressBar) findViewById(R.id.loadingBucket);
        loadingBucket.setVisibility(View.VISIBLE);
        // The album queries and bitmap decode run off the main thread; the callback then builds
        // the UI in an order that matters, because initView finds gridView and tvOk before
        // initGridView, registerListener and initHasSelectedImage use them.
        EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() {
                bimap = NBSBitmapFactoryInstrumentation.decodeResource(
                        getResources(),
                        R.drawable.blog_addpic_unfocused);
                // Cleared before copying so entries removed from Bimp.selectedMap since the last
                // load do not linger here.
                selectBitmapMap.clear();
                selectBitmapMap.putAll(Bimp.selectedMap);
                allPhotos = helper.getImagesBucketList();
                allPhotosTemp = helper.getAllVideoInfos();
                return null;
            }
        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean result) {
                loadingBucket.setVisibility(View.INVISIBLE);
                // The first call runs before initGridView, so adapter is still null and only
                // dataList is filled; the grid shows it once the adapter is created.
                initData(0);
                initView();
                initGridView();
                registerListener();
                initSingleButton();
                initHasSelectedImage();
            }
        });

    }

    private void initData(int type) {
        //0显示图片相册，其他显示视频相册
        if (type == 0) {
            dataList.clear();
            dataList.addAll(allPhotos);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            dataList.clear();
            dataList.addAll(allPhotosTemp);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
            /*返回键初始化*/
        tvBack = findViewById(R.id.iv_back);
            /*
             * GridView初始化
             */
        gridView = (GridView) findViewById(R.id.blog_image_bucket_gridview);
            /*GridView父窗体中要显示的线形布局*/
        llSelectedLayout = (LinearLayout) findViewById(R.id.blog_image_grid_ll_selectedLayout);
            /*已选数的按钮功能*/
        tvOk = (TextView) findViewById(R.id.blog_image_grid_tv_ok);
        // Initial label; setOkBtn replaces the text and background once the selection count is
        // known.
        tvOk.setText(LanguageUtil.getText(this,"sure"));

        // Guarded because the background cast fails if the drawable is not a GradientDrawable and
        // Color.parseColor throws on an unparsable colour string; either failure leaves the
        // default look.
        try {
            ((GradientDrawable) tvOk.getBackground()).setColor(TopMenuManager.getManager().getBackGroundColor());
            tvOk.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The view tag records whether anything is selected, and onClick acts on OK only when it is
     * "true". For example, 3 selected pictures give the localized word for "sure" followed by
     * "(3)" and the has-selected background.
     */
    private void setOkBtn(int i) {
        if (i > 0) {
            tvOk.setText(LanguageUtil.getText(this,"sure") + "(" + i + ")");
            tvOk.setBackgroundResource(R.drawable.blog_photo_has_selected_bg);
            tvOk.setTag("true");
        } else {
            tvOk.setText(LanguageUtil.getText(this,"sure"));
            tvOk.setBackgroundResource(R.drawable.blog_photo_no_selected_bg);
            tvOk.setTag("false");
        }
    }

    private void registerListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                try {
                    Intent intent = new Intent(SelectPictureBucketActivity.this, SelectPictureActivity.class);
                    intent.putExtra("isFromConversation", isFromConversation);
                    intent.putExtra("isFromScanActivity", isFromScanActivity);
                    intent.putExtra("isSingleSelect", isSingleSelect);
                    // The album's own list object is trimmed, so after this the album keeps at
                    // most its first 600 items for the rest of this screen's life.
                    List<ImageItem> imageList = dataList.get(position).imageList;
                    if (imageList.size() > 600) {
                        // For an album of 750 items this clears positions 600 to 749, leaving 600.
                        List<ImageItem> clearTo = imageList.subList(600, imageList.size());
                        clearTo.clear();
                    }
                    // The cast relies on the album's list being Serializable, because the whole
                    // list travels inside the intent.
                    intent.putExtra("imagelist", (Serializable) imageList);
                    intent.putExtra("Title", dataList.get(position).bucketName);
                    startActivity(intent);
                    // The strip is emptied here and rebuilt from selectBitmapMap by
                    // initHasSelectedImage when this screen resumes.
                    llSelectedLayout.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On this exception the launch is repeated with the same trimmed list and
                    // title but without the three boolean flags; any other exception is only
                    // logged and nothing opens.
                    if (e instanceof TransactionTooLargeException) {
                        Intent intent = new Intent(SelectPictureBucketActivity.this, SelectPictureActivity.class);
                        List<ImageItem> imageList = dataList.get(position).imageList;
                        if (imageList.size() > 600) {
                            List<ImageItem> clearTo = imageList.subList(600, imageList.size());
                            clearTo.clear();
                        }
                        intent.putExtra("imagelist", (Serializable) imageList);
                        intent.putExtra("Title", dataList.get(position).bucketName);
                        startActivity(intent);
                        llSelectedLayout.removeAllViews();
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        tvBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            if (v.getId() == R.id.iv_back) {
                SelectPictureBucketActivity.this.onBackPressed();
            } else if (v.getId() == R.id.blog_image_grid_tv_ok) {

                // The tag set by setOkBtn stops OK from doing anything while nothing is selected.
                if (("true").equals((String) tvOk.getTag())) {
                    // 清除第一次添加的图片
                    Bimp.clearDatas();
                    // 把选择的图片添加至集合
                    Bimp.selectedMap.putAll(selectBitmapMap);
                    // 把消息返回后续界面
                    setResult(0);
                    // Matching screens are gathered into a separate list first and finished in a
                    // second loop, so the registry list itself is only read; screens already
                    // finishing are skipped.
                    LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
                    if (activitys != null){
                        LinkedList<Activity> mActivitys = new LinkedList<>();
                        for (Activity activity : activitys) {
                            if (activity instanceof SelectPictureActivity || activity instanceof SelectPictureBucketActivity){
                                mActivitys.add(activity);
                            }
                        }
                        for (Activity activity : mActivitys) {
                            if (!activity.isFinishing()){
                                activity.finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    /**
     * Grid adapter for albums: one cell per ImageBucket with name, item count, a play icon for
     * videos and the first item's thumbnail loaded through BitmapCache.
     */
    class ImageBucketAdapter extends BaseAdapter {


        //        入口
        Activity act;
        //        相册列表
        List<ImageBucket> dataList;

        BitmapCache cache;
        //        图片加载完成的回调
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            //                只在标签仍对应该图片路径时显示
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                                  Object... params) {
                // Each cell's image view is tagged with its current image path before loading, so
                // a bitmap arriving for a path the recycled view no longer shows is dropped.
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

            }
        };

        //        填充内容
        public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
            this.dataList = list;
            this.act = act;
            cache = new BitmapCache();
        }

        @Override
        public int getCount() {
            int count = 0;
            if (dataList != null) {
                count = dataList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; callers use dataList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View holder pattern: views are looked up once per inflated cell and reused when the
            // grid recycles the cell.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(act, R.layout.image_bucket_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.image);
                holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.playicon = (ImageView) convertView.findViewById(R.id.playicon);
                convertView.setTag(holder);
            } else {

                holder = (Holder) convertView.getTag();
            }
            ImageBucket imageBucket = dataList.get(position);
            // Video albums use the how_many format string and picture albums how_many_pieces, each
            // filled with the album's count.
            if (imageBucket.isVideo) {
                holder.count.setText("" + String.format(act.getResources().getString(R.string.how_many), imageBucket.count));
            } else {
                holder.count.setText("" + String.format(act.getResources().getString(R.string.how_many_pieces), imageBucket.count));
            }
            holder.name.setText(imageBucket.bucketName);
            // The selection marker is always hidden in the album grid.
            holder.selected.setVisibility(View.GONE);
            if (imageBucket.isVideo) {
                holder.playicon.setVisibility(View.VISIBLE);
            } else {
                holder.playicon.setVisibility(View.GONE);
            }
            if (imageBucket.imageList != null && imageBucket.imageList.size() > 0) {
                String thumbnailPath = imageBucket.imageList.get(0).thumbnailPath;
                String imgPath = imageBucket.imageList.get(0).imagePath;
                // Must be set before displayBmp so the load callback can compare the finished path
                // against the view's current tag.
                holder.iv.setTag(imgPath);
//                使用Bitmap函数方法，设置缩略图
                cache.displayBmp(holder.iv, thumbnailPath, imgPath, callback);
            } else {
                // Clears a thumbnail left over from a recycled cell when the album has no items.
                holder.iv.setImageBitmap(null);
            }
            return convertView;
        }

        class Holder {
            private ImageView iv;
            private ImageView selected;
            private TextView name;
            private TextView count;
            private ImageView playicon;
        }
    }
}
