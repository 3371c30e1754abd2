/*
 * Shows one album's pictures and videos in a grid and lets the user pick up to nine pictures,
 * exactly one picture, or one video, depending on the mode flags read from the launching intent.
 * Picks live in the static SelectPictureBucketActivity.selectBitmapMap, which is shared with the
 * album-list screen, and are mirrored here in a strip of small thumbnails and in the OK button's
 * label. The adapter's click listener flips ImageItem.isSelected and reports each change through
 * OnItemChangedListener (1 added, 2 removed); the activity's listener then updates the shared map,
 * the strip and the OK button. Confirming copies the shared map into Bimp.selectedMap and finishes
 * every picker screen. Editing sends the first selected picture to AnnotationWithZoneActivity
 * under request 103, and a chosen video is left in seletedVideoFile before message 115 closes the
 * screen.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.bean.BitmapCache;
import com.zalmevel.platform.bean.ImageItem;
import com.zalmevel.platform.util.AlbumHelper;
import com.zalmevel.platform.util.DensityUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registered with AppClose in onCreate so that confirm, the edit result and other screens can find
 * and finish every picker activity; handles clicks for the edit, back, confirm and full-size
 * toggle views itself.
 */
public class SelectPictureActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private ImageGridAdapter adapter; // 自定义的适配器
    private AlbumHelper helper;
    private List<ImageItem> dataList;
    /**
     * Keyed by image path and kept in insertion order, so its order matches the thumbnail strip
     * and the edit action takes its first entry. Each value is that path's strip view, needed to
     * remove the right view on deselect.
     */
    private LinkedHashMap<String,ImageView> selectedImageViewMap=new LinkedHashMap<String,ImageView>();
    private TextView tvOk, editButton;
    private View tvBack;
    private GridView gridView;
    private TextView tvTitle;
    private LinearLayout llSelectedLayout;
    private boolean isFromScanActivity;
    private boolean isFromConversation;
    /**
     * Number of selected pictures, checked against the nine-picture limit. It is seeded from the
     * strip size in initHasSelectedImage, so picks made in other albums count too: with 3 chosen
     * elsewhere, only 6 more are allowed here.
     */
    private int selectTotal = 0;
    private String titleName;
    /**
     * 999 means nothing is chosen in scan mode: confirm shows the choose-image toast only while it
     * holds 999, and a grid tap resets it to 999 when the tapped item ends up unselected.
     */
    private int selectedPosition = 999;
    private boolean isSingleSelect;
    /**
     * The video picked in this grid; while it is non-null, tapping a picture only shows the
     * pictures-and-videos warning.
     */
    private ImageItem seletedVideo;
    private LinearLayout ll_select_big_pic;
    /**
     * Mirrors the full-size toggle shown by ll_select_big_pic and is pushed to AppClose on every
     * toggle.
     */
    public boolean isChecked = false;
    private ImageView iv_picture_select;
    /**
     * Static so it outlives this activity; cleared in onCreate and set only by the send-video
     * dialog's OK button, just before message 115 finishes the screen.
     */
    public static ImageItem seletedVideoFile;

    /**
     * Callback from the adapter to the activity: type 1 means the path was selected, type 2 that
     * it was deselected.
     */
    public interface OnItemChangedListener {
        void onItemChanged(int type, String path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        AppClose.getInstance().add(this);  //将此Activity加入容器
        setContentView(R.layout.image_grid);

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // 清空已选的视频
        seletedVideoFile = null;
        Intent intent = getIntent();
        isFromScanActivity = intent.getBooleanExtra("isFromScanActivity", false);
        isFromConversation = intent.getBooleanExtra("isFromConversation", false);
        titleName = intent.getStringExtra("Title");
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        // The list comes from the launching intent; when the extra is absent, getCount reports 0.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        // Order matters: initView must find the views first, and initParams marks items before
        // initGridView builds the adapter. initHasSelectedImage sets tvOk's tag through setOkBtn
        // before registerListener makes tvOk clickable, so the confirm handler always finds a tag
        // to read.
        initView();
        initParams();
        initHasSelectedImage();
        initGridView();
        registerListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        // Tracing hooks bracket the lifecycle call; the override adds nothing else.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Marks each grid item whose path is already a key in the shared selection map, so selections
     * survive switching albums. The inner loop stops at the first match for each key, and keys
     * from other albums match nothing and are ignored.
     */
    private void initParams() {
        // Concatenating "" makes a missing title show as the text "null" instead of passing null
        // to setText.
        tvTitle.setText(titleName + "");
        for (Map.Entry<String, Bitmap> entry : SelectPictureBucketActivity.selectBitmapMap.entrySet()) {
            String key = entry.getKey();
            for (ImageItem item : dataList) {
                if (item.imagePath.equals(key)) {
                    item.isSelected = true;
                    break;
                }
            }

        }
    }

    /**
     * 初始化已选中的图片
     */
    private void initHasSelectedImage() {
        // Cleared first so that running this again does not add duplicate thumbnails.
        selectedImageViewMap.clear();
        llSelectedLayout.removeAllViews();
        for (Map.Entry<String, Bitmap> entry : SelectPictureBucketActivity.selectBitmapMap.entrySet()) {
            String key = entry.getKey();
            ImageView imageView = createImageView(entry.getValue());
            llSelectedLayout.addView(imageView);
            selectedImageViewMap.put(key, imageView);
        }
        // The strip's child count is the selected count: two entries in the shared map give the
        // label "sure(2)" and selectTotal 2.
        int selectSize = llSelectedLayout.getChildCount();
        setOkBtn(selectSize);
        selectTotal = selectSize;
        // In scan or single-select mode the count suffix is dropped and the selected background is
        // forced, whatever setOkBtn chose.
        if(isFromScanActivity || isSingleSelect){
            tvOk.setText(LanguageUtil.getText(this, "sure"));
            tvOk.setBackgroundResource(R.drawable.blog_photo_has_selected_bg);
        }
    }

    /**
     * 设置ok按钮
     * @param selectSize
     */
    private void setOkBtn(int selectSize) {
        // The "true"/"false" tag is what onClick reads to decide whether confirm acts: with 0
        // selections the tag is "false" and tapping confirm does nothing.
        if (selectSize > 0) {
            tvOk.setText(LanguageUtil.getText(this, "sure") + "(" + selectSize + ")");
            tvOk.setBackgroundResource(R.drawable.blog_photo_has_selected_bg);
            // 可点击确认按钮
            tvOk.setTag("true");
        } else {
            tvOk.setText(LanguageUtil.getText(this, "sure"));
            tvOk.setBackgroundResource(R.drawable.blog_photo_no_selected_bg);
            // 不可以点击确认按钮
            tvOk.setTag("false");
        }

        // Edit applies to exactly one picture, so it is shown only at count 1, and the full-size
        // toggle is hidden then. The toggle is shown from a conversation with two or more
        // selections; in the remaining cases its visibility is left as it was.
        if (selectSize == 1) {
            editButton.setVisibility(View.VISIBLE);
            ll_select_big_pic.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
            if (isFromConversation && selectSize > 0){
                ll_select_big_pic.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        ll_select_big_pic = (LinearLayout) findViewById(R.id.ll_select_big_pic);
        ll_select_big_pic.setOnClickListener(this);
        iv_picture_select = (ImageView) findViewById(R.id.iv_picture_select);
        editButton = (TextView) findViewById(R.id.edit);
        editButton.setText(LanguageUtil.getText(this, "edit"));
        editButton.setOnClickListener(this);
        // Theme colours come from TopMenuManager; any exception is printed and the layout's
        // default look is kept.
        try {
            editButton.setTextColor(TopMenuManager.getManager().getTitleColor());
            TextView big_picticue_text = (TextView) findViewById(R.id.big_picticue_text);
            big_picticue_text.setText(LanguageUtil.getText(this, "big_picticue"));
            big_picticue_text.setTextColor(TopMenuManager.getManager().getTitleColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvBack = findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.blog_main_tv_title);
        gridView = (GridView) findViewById(R.id.blog_image_grid_gridview);
        llSelectedLayout = (LinearLayout) findViewById(R.id.blog_image_grid_ll_selectedLayout);
        tvOk = (TextView) findViewById(R.id.blog_image_grid_tv_ok);
        // The cast needs tvOk's background to be a GradientDrawable, and parseColor needs a valid
        // colour string; if either fails, the trace is printed and the remaining colouring is
        // skipped.
        try {
            ((GradientDrawable) tvOk.getBackground()).setColor(TopMenuManager.getManager().getBackGroundColor());
            tvOk.setTextColor(android.graphics.Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
            tvTitle.setTextColor(android.graphics.Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGridView() {
        // A transparent selector hides the default press highlight; selection is drawn by each
        // cell's own views.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ImageGridAdapter(this, dataList, mHandler);
        gridView.setAdapter(adapter);
        // Keeps three structures in step on every change: the shared static path-to-bitmap map,
        // selectedImageViewMap and the strip's child views. The count is then recomputed from the
        // strip.
        adapter.setItemChangedListener(new OnItemChangedListener() {
            @Override
            public void onItemChanged(int type, String path) {
                if (type == 1) {
                    // Decoded with Bimp.revitionImageSize; the bitmap is null if decoding threw.
                    Bitmap bitmap = createBitmap(path);
                    ImageView imageView = createImageView(bitmap);
                    SelectPictureBucketActivity.selectBitmapMap.put(path, bitmap);
                    selectedImageViewMap.put(path, imageView);
                    llSelectedLayout.addView(imageView);
                } else if (type == 2) {
                    ImageView imageView = selectedImageViewMap.get(path);
                    llSelectedLayout.removeView(imageView);
                    SelectPictureBucketActivity.selectBitmapMap.remove(path);
                    selectedImageViewMap.remove(path);
                }
                int selectedSize = llSelectedLayout.getChildCount();
                setOkBtn(selectedSize);
            }
        });
    }

    /**
     * Returns null, after printing the trace, when Bimp.revitionImageSize throws IOException.
     */
    private Bitmap createBitmap(String path) {
        Bitmap createbitmap = null;

        try {
            createbitmap = Bimp.revitionImageSize(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return createbitmap;
    }

    private ImageView createImageView(Bitmap createbitmap) {
        // Strip thumbnails are 40-dip squares with 5 dip on each side; FIT_XY stretches the bitmap
        // to fill the square whatever its aspect ratio.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
        params.leftMargin = DensityUtil.dip2px(this, 5);
        params.rightMargin = DensityUtil.dip2px(this, 5);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(createbitmap);
        return imageView;
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        tvBack.setOnClickListener(this);
        // Selection is handled by the image's own click listener set in getView; this item click
        // only redraws the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                adapter.notifyDataSetChanged();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 103 is the request code used when the edit button starts AnnotationWithZoneActivity. On
        // success, the edited file at the static AnnotationWithZoneActivity.PATH replaces all
        // earlier selections and becomes the only entry of Bimp.selectedMap.
        if (resultCode == RESULT_OK && requestCode == 103) {
            try {
                //使用编辑过后的图片
                Bimp.clearDatas();
                SelectPictureBucketActivity.selectBitmapMap.clear();
                Bitmap bitmap = Bimp.revitionImageSize(AnnotationWithZoneActivity.PATH);
                Bimp.selectedMap.put(AnnotationWithZoneActivity.PATH, bitmap);
                LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
                // Polls until the returned list is empty, finishing each album-list or
                // picture-grid screen and skipping other activities. The return skips super, so
                // the result is consumed here.
                while (!activitys.isEmpty()) {
                    Activity activity = activitys.poll();
                    if (activity instanceof SelectPictureBucketActivity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } else if (activity instanceof SelectPictureActivity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            int id = v.getId();
            if (id == R.id.ll_select_big_pic) {
                // Flips the full-size flag and its icon, then stores the new value in AppClose.
                if (isChecked){
                    isChecked =false;
                    iv_picture_select.setImageResource(R.drawable.picture_unchecked);
                }else{
                    isChecked =true;
                    iv_picture_select.setImageResource(R.drawable.picture_checked);
                }
                AppClose.getInstance().setChecked(isChecked);
            } else if (id == R.id.edit) {   //编辑
                // Only the first entry of the ordered map is edited, because the loop breaks after
                // one pass. The picture is copied to a new file under the app's folder on external
                // storage, and the copy's path is stored in AnnotationWithZoneActivity.PATH, which
                // onActivityResult reads back.
                if (selectedImageViewMap != null && !selectedImageViewMap.isEmpty()){
                    Set<Map.Entry<String,ImageView>> entrySet=selectedImageViewMap.entrySet();
                    for(Iterator<Map.Entry<String,ImageView>> iterator=entrySet.iterator();iterator.hasNext();){
                        Map.Entry<String,ImageView> entry=iterator.next();
                        String name = "/Android/data/" + getPackageName() + "/image/";
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + name;
                        String fileName = AnnotationWithZoneActivity.getFileName();
                        AnnotationWithZoneActivity.PATH = dirPath + fileName;
                        FileUtils.copyFile(entry.getKey(), AnnotationWithZoneActivity.PATH, dirPath);
                        Intent intent = new Intent(SelectPictureActivity.this, AnnotationWithZoneActivity.class);
                        intent.putExtra("isFromPicEdit", true);
                        startActivityForResult(intent,103);
                        break;
                    }
                }
            } else if (id == R.id.iv_back) {
                onBackPressed();
            } else if (id == R.id.blog_image_grid_tv_ok) {
                // Outside scan mode, confirm acts only when setOkBtn tagged the button "true",
                // that is, when at least one picture is selected.
                if (!isFromScanActivity) {
                    if(((String) tvOk.getTag()).equals("true")){
                        Bimp.clearDatas();
                        // Moves the shared selection into Bimp.selectedMap after clearDatas;
                        // putAll copies the references, so both maps hold the same bitmap objects.
                        Bimp.selectedMap.putAll(SelectPictureBucketActivity.selectBitmapMap);
                        LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
                        if(activitys != null){
                            // Matching screens are gathered first and finished in a second loop,
                            // so finish is not called while the AppClose list is being walked.
                            LinkedList<Activity> list = new LinkedList<Activity>();
                            for (Activity activity : activitys) {
                                if(activity instanceof SelectPictureActivity || activity instanceof SelectPictureBucketActivity){
                                    list.add(activity);
                                }
                            }
                            for (Activity activity : list) {
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                } else {
                    // In scan mode confirm only warns when nothing is chosen; once a choice is
                    // made it does nothing further here.
                    if (selectedPosition == 999) {
                        Toast.makeText(this, LanguageUtil.getText(SelectPictureActivity.this, "choose_image"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Held so that message 115 can dismiss the send-video dialog before the activity finishes.
     */
    AlertDialog showSendVideodialog;

    /**
     * An inner class, so its click handling reads and writes the activity's mode flags,
     * selectedPosition, selectTotal and seletedVideo directly.
     */
    class ImageGridAdapter extends BaseAdapter {
        private OnItemChangedListener itemChangedListener;
        private List<ImageItem> dataList;
        private BitmapCache cache;
        private Activity act;
        private Handler mHandler;
        /**
         * Path-to-path record of the paths selected through this adapter, updated alongside each
         * listener call.
         */
        private Map<String, String> map = new HashMap<>();

        /**
         * Guards against recycled grid cells: getView tags the ImageView with the item's
         * imagePath, and the bitmap is applied only if the first extra param still equals that
         * tag. A cell reused for another item carries the new path, so a late bitmap for the old
         * path is dropped.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
            this.act = act;
            dataList = list;
            cache = new BitmapCache();
            this.mHandler = mHandler;
        }

        public void setItemChangedListener(OnItemChangedListener itemChangedListener) {
            this.itemChangedListener = itemChangedListener;
        }

        @Override
        public int getCount() {
            // A null list, as when the intent has no "imagelist" extra, yields an empty grid.
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            private ImageView iv;
            private ImageView image_play;
            private ImageView selected;
            private TextView text;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Holder pattern: child views are looked up once per inflated cell and reused through
            // the view tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(act, R.layout.blog_image_grid_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.image);
                holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
                holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
                holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final ImageItem item = dataList.get(position);
            // The tag is set before displayBmp, so the callback compares against the current
            // item's path.
            holder.iv.setTag(item.imagePath);
            cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);
            // Selection is redrawn from the model flag because a reused cell may still show the
            // previous item's state.
            if (item.isSelected) {
                holder.selected.setVisibility(View.VISIBLE);
                holder.selected.setImageResource(R.drawable.icon_data_select);
                holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
                holder.text.setBackgroundColor(0x00000000);
            }
            if(item.isVideo){
                holder.image_play.setVisibility(View.VISIBLE);
            }else{
                holder.image_play.setVisibility(View.GONE);
            }

            final Holder finalHolder = holder;
            // A new listener is bound on every getView call; it captures this position, item and
            // cell holder.
            holder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    String path = dataList.get(position).imagePath;
                    // Scan mode works like radio buttons tracked by selectedPosition and leaves
                    // the shared map and strip untouched. Example: tapping 3 selects it
                    // (selectedPosition 3); tapping 5 clears 3 and selects 5; tapping 5 again
                    // leaves both unselected and selectedPosition 999.
                    if (isFromScanActivity) {
                        item.isSelected = !item.isSelected;
                        if (selectedPosition != 999) {
                            dataList.get(selectedPosition).isSelected = false;
                        }
                        adapter.notifyDataSetChanged();

                        selectedPosition = position;
                        if (item.isSelected == false) {
                            selectedPosition = 999;
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Single-select first clears every item and sends a type-2 removal for each
                    // path, then selects only the tapped item and sends type 1, so the strip ends
                    // with one thumbnail. Tapping the already-selected item just removes it.
                    if (isSingleSelect) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            for (ImageItem imageItem : dataList) {
                                imageItem.isSelected = false;
                                String positionPath = imageItem.imagePath;
                                if (itemChangedListener != null) {
                                    itemChangedListener.onItemChanged(2, positionPath);
                                }
                                map.remove(positionPath);
                            }
                            item.isSelected = true;
                            if (itemChangedListener != null) {
                                itemChangedListener.onItemChanged(1, path);
                            }
                            map.put(path,path);
                        } else {
                            if (item.isSelected == false) {
                                if (itemChangedListener != null) {
                                    itemChangedListener.onItemChanged(2, path);
                                }
                                map.remove(path);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectedPosition = position;
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        // Pictures and videos cannot be mixed: tapping a video while the shared
                        // map holds pictures, or a picture while a video is held, only shows the
                        // warning dialog.
                        if (item.isVideo && SelectPictureBucketActivity.selectBitmapMap != null && SelectPictureBucketActivity.selectBitmapMap.size() != 0) { // 已选图片时不能再选视频
                            MessageUtils.showDialog(act, LanguageUtil.getText(SelectPictureActivity.this,"Picturesandvideosnotbesent"), LanguageUtil.getText(SelectPictureActivity.this, "tip"));
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        } else if (!item.isVideo && seletedVideo != null) {  //如果之前有选中视频，先取消视频。
                            MessageUtils.showDialog(act, LanguageUtil.getText(SelectPictureActivity.this, "Picturesandvideosnotbesent"), LanguageUtil.getText(SelectPictureActivity.this, "tip"));
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        } else if(item.isVideo && SelectPictureBucketActivity.selectBitmapMap != null && SelectPictureBucketActivity.selectBitmapMap.size() == 0){
                            item.isSelected= !item.isSelected;
                            if(item.isSelected){
                                for (ImageItem imageItem : dataList) {
                                    imageItem.isSelected = false;
                                }
                                item.isSelected = true;
                                seletedVideo = item;
                            }else{
                                // Deselecting the video resets the OK button to its unselected
                                // look.
                                setOkBtn(0);
                                seletedVideo = null;
                            }
                            showSendVideodialog = new AlertDialog(act).builder();
                            showSendVideodialog.setMsg(LanguageUtil.getText(SelectPictureActivity.this,"IsSendVideo"));
                            showSendVideodialog.setTitle(LanguageUtil.getText(SelectPictureActivity.this,"tip"));
                            showSendVideodialog.setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    SelectPictureActivity.this.seletedVideo = null;
                                    item.isSelected = false;
                                    notifyDataSetChanged();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            showSendVideodialog.setPositiveButton(LanguageUtil.getText(act, "ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    if (seletedVideo != null) {
                                        seletedVideoFile = seletedVideo;
                                        mHandler.sendEmptyMessage(115);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            showSendVideodialog.show();
                            // Redraws so that the items cleared above lose their marks.
                            notifyDataSetChanged();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Multi-select with a limit of nine: below nine, a tap toggles the item,
                        // updates this cell directly and notifies the listener. At selectTotal 8,
                        // a selection brings it to 9; at 9, tapping an unselected item sends
                        // message 0, while tapping a selected one still deselects it and drops the
                        // count to 8.
                        if (selectTotal < 9) {
                            item.isSelected = !item.isSelected;
                            if (item.isSelected) {
                                finalHolder.selected.setImageResource(R.drawable.icon_data_select);
                                finalHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                                selectTotal++;
                                if (itemChangedListener != null) {
                                    itemChangedListener.onItemChanged(1, path);
                                }
                                map.put(path,path);
                            } else {
                                if (item.isSelected == false) {
                                    finalHolder.selected.setImageResource(-1);
                                    finalHolder.text.setBackgroundColor(0x00000000);
                                    selectTotal--;
                                    if (itemChangedListener != null) {
                                        itemChangedListener.onItemChanged(2, path);
                                    }
                                    map.remove(path);
                                }
                            }
                        } else if (selectTotal >= 9) {
                            if (item.isSelected) {
                                item.isSelected = !item.isSelected;
                                finalHolder.selected.setImageResource(-1);
                                finalHolder.text.setBackgroundColor(0x00000000);
                                selectTotal--;
                                if (itemChangedListener != null) {
                                    itemChangedListener.onItemChanged(2, path);
                                }
                                map.remove(path);
                            } else {
                                // Message 0 is handled in mHandler as the "at most 9" toast.
                                Message message = Message.obtain(mHandler, 0);
                                message.sendToTarget();
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            return convertView;
        }

        /**
         * Sets the scan-mode selection index and redraws the grid.
         */
        public void changeState(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

    }

    /**
     * Created by a field initializer, so it exists before onCreate hands it to the adapter; the
     * no-argument Handler binds to the looper of the thread that builds the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The string resource's format placeholder is filled with the limit 9.
                    Toast.makeText(SelectPictureActivity.this,
                            String.format(getResources().getString(R.string.most_select_how_much_pic), 9),
                            Toast.LENGTH_LONG).show();
                    break;
                case 115:
                    // The dialog is dismissed before finish so it does not outlive the activity's
                    // window.
                    if (showSendVideodialog != null) {
                        showSendVideodialog.dismiss();
                        showSendVideodialog = null;
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Only the strip views are cleared; the shared map keeps the selections for the album-list
        // screen.
        llSelectedLayout.removeAllViews();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the app-state monitor around the normal lifecycle calls.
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
