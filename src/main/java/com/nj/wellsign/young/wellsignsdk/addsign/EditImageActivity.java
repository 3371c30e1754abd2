/*
 * Shows one photo, whose path comes from the launching intent, on a pager page that holds a crop
 * view, and lets the user rotate it by 90 degrees, crop it, or leave crop mode, then save the
 * result to a file. Decoded bitmaps sit in an LRU cache keyed by page index, and every edit
 * replaces that entry, so a page built again shows the edited image. The adapter's setPrimaryItem
 * sets cropView, checkBox and currentPosition, and the toolbar clicks act on those fields, so
 * buttons always work on the current page. Tapping the title bar's right text writes the crop
 * view's bitmap on a worker thread and posts message 1001, and the handler returns path, uuid and
 * optional file id as RESULT_OK.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.viewpager.widget.PagerAdapter;

import com.nj.wellsign.young.quill.BitmapRotator;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialogs;
import com.nj.wellsign.young.wellsignsdk.image.BaseActivity;
import com.nj.wellsign.young.wellsignsdk.image.Photo;
import com.nj.wellsign.young.wellsignsdk.image.RectifyBitmap;
import com.nj.wellsign.young.wellsignsdk.view.HqTitleBar;
import com.nj.wellsign.young.wellsignsdk.view.NoScrollViewPager;
import com.nj.wellsign.young.wellsignsdk.view.SmartCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 裁剪图片页面
 */

public class EditImageActivity extends BaseActivity implements View.OnClickListener {

    NoScrollViewPager previewPager;
    LinearLayout withdrawView;
    LinearLayout rotateLeftView;
    LinearLayout rotateRightView;
    LinearLayout rectifyView;
    LinearLayout saveView;
    /**
     * Page models in pager order; readIntentExtras adds one selected entry, and its index is the
     * key used in bitmapCache.
     */
    private List<Photo> photos = new ArrayList<>();
    private PreviewPagerAdapter pagerAdapter;
    private String fileId;
    private SmartCropView cropView;
    private LruCache<Integer, RectifyBitmap> bitmapCache;
    private CheckBox checkBox;
    /**
     * Index of the page the pager last made primary; the rotate and save actions use it as the
     * cache key.
     */
    private int currentPosition;
    /**
     * Number of checked pages, shown in the title text; it starts at photos.size() and moves by
     * one on each checkbox change.
     */
    private int selectedCount;
    HqTitleBar titleBar;

    private void initViews(){
        titleBar = findViewById(R.id.title);
        previewPager = findViewById(R.id.vp_preview_rectify);
        withdrawView = findViewById(R.id.ll_rectify_withdraw);
        withdrawView.setOnClickListener(this);
        rotateLeftView = findViewById(R.id.ll_rectify_rotate_left);
        rotateLeftView.setOnClickListener(this);
        rotateRightView = findViewById(R.id.ll_rectify_rotate_right);
        rotateRightView.setOnClickListener(this);
        saveView = findViewById(R.id.ll_rectify_save);
        saveView.setOnClickListener(this);
        rectifyView = findViewById(R.id.ll_rectify_rectify);
        rectifyView.setOnClickListener(this);
        // Below Lollipop the spacer view is sized to the status bar height and made transparent,
        // so the content starts below the status bar.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            View spaceStatusBarHeightView = findViewById(R.id.space_view);
            ViewGroup.LayoutParams params = spaceStatusBarHeightView.getLayoutParams();
            params.height = DeviceUtil.getStatusBarHeight(this);
            spaceStatusBarHeightView.setLayoutParams(params);
            spaceStatusBarHeightView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    private void initPreviewAdapter(){
        pagerAdapter = new PreviewPagerAdapter(this, photos);
        previewPager.setAdapter(pagerAdapter);
    }

    private void readIntentExtras(){
        // When backNotShow is true, the back arrow and text are hidden, so the user can only leave
        // by saving or with the system back key.
        boolean backNotShow = getIntent().getBooleanExtra("backNotShow", false);
        fileId = getIntent().getStringExtra("extra_file_id");
        if (backNotShow){
            titleBar.ivLeft.setVisibility(View.GONE);
            titleBar.tvLeft.setVisibility(View.GONE);
        }
        String  mTempPhotoPath = getIntent().getStringExtra("photopath");
        // The uuid extra must be a valid UUID string; a missing extra or a malformed value throws
        // here and onCreate fails.
        uuid = UUID.fromString(getIntent().getStringExtra("extra_uuid"));
        Photo photo = new Photo();
        photo.isSelected = true;
        photo.photoPath = mTempPhotoPath;
        photos.add(photo);
    }

    private void initTitleBar(){
        selectedCount = photos.size();
        SpannableStringBuilder sel_build = StringUtils2.colorText("插入图片", Color.parseColor("#dd444b"));
        titleBar.setRightText(sel_build);
        titleBar.setLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditImageActivity.this.finish();
            }
        });
        titleBar.setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogs.showLoading(mContext,"正在保存图片...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs off the main thread, so the file is written without blocking the
                        // UI; the UI work is left to the handler.
                        String outputPath = createOutputFile().getAbsolutePath();

                        // Strips the extension from the path, e.g. ".../seal/x.png" becomes
                        // ".../seal/x"; the name must contain a dot, or substring(0, -1) throws.
                        String basePath = outputPath.substring(0,outputPath.lastIndexOf("."));

                        BitmapUtils.savePng(cropView.getBitmap(),basePath,"jpg");

                        // msg.obj carries outputPath as computed above, so the handler reports
                        // that path together with uuid.
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = outputPath;
                        handler.sendMessage(msg);

                    }
                }).start();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: readIntentExtras uses titleBar from initViews, and initTitleBar
        // counts the photo that readIntentExtras added. The cache is created here, before any
        // page's posted decode runnable can run.
        setContentView(R.layout.activity_hq_preview_and_rectify);
        initViews();
        readIntentExtras();
        initTitleBar();
        initPreviewAdapter();
        initBitmapCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟预加载尚未缓存的图片
        previewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < photos.size(); i++) {
                    if (bitmapCache.get(i) == null) {
                        Bitmap bitmap = BitmapUtils.decodeScaled(photos.get(i).photoPath, 1000, 1000);
                        new RectifyBitmap(bitmap);
                        putBitmap(i, bitmap);
                    }
                }
            }
        }, 1500L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    private void initBitmapCache(){
        // Limit in kilobytes, a quarter of the maximum heap; with a 256 MB heap that is 262144 / 4
        // = 65536 KB.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        bitmapCache = new LruCache<Integer, RectifyBitmap>(cacheSize){
            @Override
            protected int sizeOf(Integer key, RectifyBitmap value) {
                // Entries are weighed in kilobytes to match the limit; a 1000 by 1000 ARGB_8888
                // bitmap counts 4000000 / 1024 = 3906.
                return value.bitmap.getByteCount() / 1024;
            }
        };
    }

    public RectifyBitmap getBitmap(Integer key){
        return bitmapCache.get(key);
    }

    /**
     * Wraps the bitmap in a fresh RectifyBitmap, so an ifSelect flag set earlier is not carried
     * over; putBitmapWithSelect keeps it.
     */
    public void putBitmap(Integer key, Bitmap value){
        bitmapCache.remove(key);
        bitmapCache.put(key, new RectifyBitmap(value));
    }

    /**
     * Replaces the page's cache entry and sets its selection flag explicitly, which the rotate
     * actions use to keep the current flag.
     */
    public void putBitmapWithSelect(Integer key, Bitmap value, boolean ifSelect){
        RectifyBitmap rectifyBitmap = new RectifyBitmap(value);
        rectifyBitmap.ifSelect = ifSelect;
        bitmapCache.remove(key);
        bitmapCache.put(key, rectifyBitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_rectify_withdraw) {
            // Leaves crop mode without saving; the pager can swipe again and rotation is
            // re-enabled, while withdraw is dimmed until the next rectify.
            cropView.setCropMode(false, null);
            saveView.setVisibility(View.GONE);
            rectifyView.setVisibility(View.VISIBLE);
            withdrawView.setClickable(false);
            withdrawView.setAlpha(0.5f);
            rotateLeftView.setClickable(true);
            rotateRightView.setClickable(true);
            rotateLeftView.setAlpha(1);
            rotateRightView.setAlpha(1);
            previewPager.setScroll(true);
        } else if (id == R.id.ll_rectify_rotate_left) {
            Matrix leftMatrix = new Matrix();
            leftMatrix.postRotate(-90);
            // createBitmap with a 90-degree matrix swaps the dimensions, e.g. 800 by 600 becomes
            // 600 by 800. The cached entry for the current page must already exist, since its
            // ifSelect is read to keep the flag.
            Bitmap leftBitmap = Bitmap.createBitmap(cropView.getBitmap(), 0, 0, cropView.getBitmap().getWidth(),
                    cropView.getBitmap().getHeight(), leftMatrix, false);
            putBitmapWithSelect(currentPosition, leftBitmap, bitmapCache.get(currentPosition).ifSelect);

            cropView.setImageBitmap(leftBitmap);
        } else if (id == R.id.ll_rectify_rotate_right) {
            Matrix rightMatrix = new Matrix();
            // setRotate on a new matrix gives the same result as postRotate here, a 90-degree
            // turn, this time clockwise.
            rightMatrix.setRotate(90);
            Bitmap rightBitmap = Bitmap.createBitmap(cropView.getBitmap(), 0, 0, cropView.getBitmap().getWidth(),
                    cropView.getBitmap().getHeight(), rightMatrix, false);
            putBitmapWithSelect(currentPosition, rightBitmap, bitmapCache.get(currentPosition).ifSelect);
            cropView.setImageBitmap(rightBitmap);
        } else if (id == R.id.ll_rectify_rectify) {
            // On arm64 devices the rectify step only shows a message and stays in view mode.
            if(DeviceUtil.isArm64()){
                Toast.makeText(mContext,"该机型暂不支持！",Toast.LENGTH_SHORT).show();
                return ;
            }
            // Entering crop mode locks pager swiping so currentPosition cannot change while a crop
            // is in progress, and dims rotation, which would replace the bitmap being cropped.
            cropView.setCropMode(true, cropView.getBitmap());
            previewPager.setScroll(false);
            rectifyView.setVisibility(View.GONE);
            withdrawView.setClickable(true);
            withdrawView.setAlpha(1f);
            saveView.setVisibility(View.VISIBLE);
            rotateLeftView.setClickable(false);
            rotateRightView.setClickable(false);
            rotateLeftView.setAlpha(0.5f);
            rotateRightView.setAlpha(0.5f);
        } else if (id == R.id.ll_rectify_save) {
            // The cropped bitmap replaces the cache entry and the shown image, so a rotation or a
            // rebuilt page later starts from the crop.
            Bitmap bitmap = cropView.getCroppedBitmap();
            putBitmap(currentPosition,  bitmap);
            cropView.setImageBitmap(bitmap);
            cropView.setCropMode(false, bitmap);
            rectifyView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.GONE);
            withdrawView.setClickable(false);
            withdrawView.setAlpha(0.5f);
            previewPager.setScroll(true);
            rotateLeftView.setClickable(true);
            rotateRightView.setClickable(true);
            rotateLeftView.setAlpha(1);
            rotateRightView.setAlpha(1);
        }
    }

    private File createOutputFile() {
        String imageFileName = getFileName();
        // Output goes to a seal folder under SignState.stampName, created with parents if missing.
        File storageDir = new File(SignState.stampName + "/seal");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = new File(storageDir.getAbsolutePath(), imageFileName);
        // 设置程序结束时删除文件
        imageFile.deleteOnExit();
        return imageFile;
    }

    private String getFileName() {
        // The file name is derived from the uuid read from the intent, so a given uuid always maps
        // to the same output file.
        return BitmapRotator.toFileName(uuid);
    }

    class PreviewPagerAdapter extends PagerAdapter{

        private Context context;
        private ViewGroup currentView;
        List<Photo> photos;

        PreviewPagerAdapter(Context context, List<Photo> photos){
            this.context = context;
            this.photos = photos;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The root of this layout is cast to ViewGroup in setPrimaryItem, so it must stay a
            // ViewGroup.
            final View inflate = View.inflate(context, R.layout.hqviewpager_preview_rectify_layout, null);
            final SmartCropView cropView = inflate.findViewById(R.id.cropview_rectify_view);
            final CheckBox checkBox = inflate.findViewById(R.id.cb_rectify_view);
            // The checkbox is hidden, so its listener only runs when the state is changed in code.
            checkBox.setVisibility(View.GONE);
            cropView.setDragLimit(false);
            // The crop view has no size until layout, so decoding is posted to run after it is
            // measured, and the bitmap is decoded to the view's width and height.
            cropView.post(new Runnable() {//viewpager中获取不到view大小，用post方法获取
                @Override
                public void run() {
                    Bitmap bitmap;
                    RectifyBitmap rectifyBitmap = bitmapCache.get(position);
                    // The EXIF rotation is applied to the displayed copy each time the page is
                    // built; the bitmap stored by the decode branch stays as decoded.
                    int degree = BitmapUtils.readExifRotation(photos.get(position).photoPath);
                    if (rectifyBitmap == null) {
                        bitmap = BitmapUtils.decodeScaled(photos.get(position).photoPath, cropView.getWidth(), cropView.getHeight());
                        putBitmap(position, bitmap);
                        rectifyBitmap = getBitmap(position);
                    }else {
                        bitmap = rectifyBitmap.bitmap;
                        // This runs before the listener is attached below, so restoring the stored
                        // state does not count as a user change.
                        checkBox.setChecked(rectifyBitmap.ifSelect);
                    }
                    final Bitmap rotatedBitmap = BitmapUtils.rotate(degree, bitmap);

                    // Rectify is enabled only when the page's entry is marked selected; a fresh
                    // putBitmap entry carries its default flag.
                    if (rectifyBitmap.ifSelect) {
                        rectifyView.setAlpha(1);
                        rectifyView.setClickable(true);
                    } else {
                        rectifyView.setAlpha(0.5f);
                        rectifyView.setClickable(false);
                    }

                    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            putBitmapWithSelect(position, rotatedBitmap, isChecked);
                            // Keeps the title count in step, e.g. 1 becomes 2 on checking and 0 on
                            // unchecking; the rotated copy is cached with the new flag.
                            selectedCount = isChecked ? ++ selectedCount : --selectedCount;
                            SpannableStringBuilder ss = StringUtils2.colorText(getString(R.string.build_pdf, selectedCount), Color.parseColor("#dd444b"));
                            titleBar.setRightText(ss);
                            if (isChecked) {
                                rectifyView.setAlpha(1);
                                rectifyView.setClickable(true);
                            } else {
                                rectifyView.setAlpha(0.5f);
                                rectifyView.setClickable(false);
                            }
                        }
                    });
                    cropView.setImageBitmap(rotatedBitmap);
                    cropView.setShowGuideLine(false);
                    cropView.setCropMode(false, rotatedBitmap);
                }
            });
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called as the pager settles on a page; it points the activity's cropView, checkBox
            // and currentPosition at that page's views, which the click handlers rely on.
            currentView = (ViewGroup) object;
            cropView = currentView.findViewById(R.id.cropview_rectify_view);
            checkBox = currentView.findViewById(R.id.cb_rectify_view);
            currentPosition = position;
        }
    }

    /**
     * Parsed from the intent in readIntentExtras; it names the output file and is echoed in the
     * result intent.
     */
    private UUID uuid;


    /**
     * Created with the activity on the main thread, so handleMessage runs there and may dismiss
     * the dialog and finish the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    LoadingDialogs.dismissLoading();
                    String url = (String)msg.obj;
                    System.out.println("接收到url为："+url);
                    Intent intent = new Intent();
                    intent.putExtra("extra_file_uri", url);
                    intent.putExtra("extra_uuid", uuid.toString());
                    // The file id is added only when the launching intent supplied a non-empty
                    // one.
                    if(!StringUtils2.isEmpty(fileId)){
                        intent.putExtra("extra_file_id", fileId);
                    }
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                    default:
                        break;
            }

        }
    };


}
