/*
 * Loads an image from a file path passed in the intent, shows it in a CropImageView, and lets the
 * user rotate it, crop it to a highlight rectangle, or make its white pixels transparent on a
 * worker thread. sourceBitmap is the working image that every edit replaces. backupBitmap is the
 * point that reset returns to, and it is moved forward on load, on each mode switch and on each
 * confirmed crop. Worker threads report back through messageHandler: 1001 means background removal
 * is done and 1002 means the save is done. Completing saves sourceBitmap as a timestamped PNG
 * under SignState.pdfPath, broadcasts its name and path locally, and finishes with RESULT_OK.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nj.wellsign.young.quill.BitmapRotator;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialogs;
import com.nj.wellsign.young.wellsignsdk.image.BaseActivity;
import com.nj.wellsign.young.wellsignsdk.image.CropImageView;
import com.nj.wellsign.young.wellsignsdk.image.HighlightView;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * description：实现图片的裁剪、旋转和去除背景
 */
public class EditImageForSealActivity extends BaseActivity implements View.OnClickListener{

    public NBSTraceUnit _nbs_trace;
    /**
     * Running rotation in degrees, kept in 0..359 by the modulo in rotateImage; a left turn (270)
     * after a right turn (90) gives (90 + 270) % 360 = 0. Reset sets it back to 0.
     */
    private int rotation = 0;
    private boolean initialLayout = true;
    /**
     * Drives the reset button through updateResetButton. Rotating and cutting set it true, and
     * reset sets it false.
     */
    private boolean modified = false;
    /**
     * Set only by switchToCropMode and switchToMattingMode. The tv_cut and tv_remove_background
     * clicks return early when it already matches, and img_cut branches on it.
     */
    private int editMode = 1;   //裁剪模式：1，抠图模式：2
    private TextView tvCut, tvRemoveBackground;
    private ImageView closeButton;
    private ImageView completeButton;
    private ImageView resetButton;
    private LinearLayout leftHandedLayout;
    private LinearLayout rightHandedLayout;
    private TextView cutButton;

    private CropImageView cropView;
    private HighlightView highlightView;
    /**
     * Current working image; every rotate, crop and background removal replaces this reference.
     */
    private Bitmap sourceBitmap;
    /**
     * Image restored by the reset button; it holds the reference taken at load, at each mode
     * switch and after each confirmed crop.
     */
    private Bitmap backupBitmap;
    private String filePath;

    private String fileId;

    /**
     * Created at field initialisation with the no-argument constructor, so it is bound to the main
     * thread's looper and can touch views. The worker threads post 1001 and 1002 here instead of
     * updating the UI themselves.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1001){
                LoadingDialogs.dismissLoading();

                cropView.setImageMatrix(new Matrix());
                // The view is sized to the bitmap's pixel dimensions before the bitmap is set,
                // matching the pattern used after load, rotate, reset and crop.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                param.height = sourceBitmap.getHeight();
                param.width = sourceBitmap.getWidth();
                cropView.setLayoutParams(param);
                cropView.setImageBitmapResetBase(sourceBitmap, true);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    // This background shows through any pixels that makeWhiteTransparent cleared.
                    // In crop mode, loadBitmap sets no background instead.
                    cropView.setBackground(getResources().getDrawable(R.drawable.masaike));
                }
                // Re-enables the cut button that the matting branch of onClick disabled while the
                // worker ran.
                cutButton.setEnabled(true);
            }else if(msg.what == 1002){
                LoadingDialogs.dismissLoading();
                // The result carries no data; callers learn the saved file from the local
                // broadcast sent before this message.
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image_for_seal);
        // Order matters: initViews must bind cropView before loadBitmap sizes it, and readIntent
        // must set filePath before loadBitmap decodes it. showCropHighlight does nothing if
        // decoding returned null.
        initViews();
        readIntent();
        loadBitmap();
        showCropHighlight(sourceBitmap);
        tvCut.setTextColor(getResources().getColor(R.color.red_selected));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews(){
        tvCut = findViewById(R.id.tv_cut);
        tvCut.setOnClickListener(this);
        tvRemoveBackground = findViewById(R.id.tv_remove_background);
        tvRemoveBackground.setOnClickListener(this);
        closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        completeButton = findViewById(R.id.img_complete);
        completeButton.setOnClickListener(this);
        leftHandedLayout = findViewById(R.id.ll_left_handed);
        leftHandedLayout.setOnClickListener(this);
        rightHandedLayout = findViewById(R.id.ll_right_handed);
        rightHandedLayout.setOnClickListener(this);
        resetButton = findViewById(R.id.img_reset);
        resetButton.setOnClickListener(this);
        cutButton = findViewById(R.id.img_cut);
        cutButton.setOnClickListener(this);
        cropView = findViewById(R.id.img_photo);
        cropView.setContext(mContext);
        resetButton.setEnabled(false);
    }

    /**
     * Clears the highlight, rotates sourceBitmap by angle, resizes the view to the rotated size
     * and then rebuilds a full-image highlight. The left control passes 270 and the right control
     * passes 90.
     */
    private void rotateImage(int angle){
        initialLayout = false;
        cropView.setHighlight(null);
        rotation = (rotation + angle) % 360;
        sourceBitmap = BitmapRotator.rotate(sourceBitmap,angle);
        cropView.setImageMatrix(new Matrix());

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
        param.height = sourceBitmap.getHeight();
        param.width = sourceBitmap.getWidth();
        cropView.setLayoutParams(param);
        cropView.setImageBitmapResetBase(sourceBitmap, true);
        showCropHighlight(sourceBitmap);
    }

    /**
     * Builds a HighlightView whose crop rectangle covers the whole bitmap; an 800x600 bitmap gets
     * the rectangle (0,0)-(800,600). On null it returns at once and leaves the current highlight
     * in place.
     */
    private void showCropHighlight(Bitmap bitmap){
        if (bitmap == null) return;
        cropView.center(true, true);
        highlightView = new HighlightView(cropView);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // make the default size
        Rect imageRect = new Rect(0, 0, w, h);

        RectF cropRect = new RectF(0,0, w, h);
        highlightView.setup(cropView.getImageMatrix(), imageRect, cropRect,false,false);
        highlightView.setFocus(true);
        cropView.setHighlight(highlightView);
        cropView.center(true, true);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // fileId is read here, but nothing in this class reads it afterwards.
        fileId = intent.getStringExtra("extra_file_id");
        filePath = intent.getStringExtra("photopath");
        if (filePath.contains("file:///")){
            filePath = filePath.replace("file:///","");
        }
    }

    /**
     * inSampleSize 1 decodes at full resolution. If decoding fails, sourceBitmap stays null,
     * backupBitmap stays unset and the view is left untouched.
     */
    private void loadBitmap(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        sourceBitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath,options);
        if (sourceBitmap != null){
            // The loaded image is the first reset point.
            backupBitmap = sourceBitmap;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            param.height = sourceBitmap.getHeight();
            param.width = sourceBitmap.getWidth();
            cropView.setLayoutParams(param);
            cropView.setImageBitmapResetBase(sourceBitmap, true);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                cropView.setBackground(null);
            }
        }
    }

    private void updateResetButton(){
        if (modified){
            resetButton.setImageResource(R.mipmap.btn_seal_reset_normal);
            resetButton.setEnabled(true);
        }else{
            resetButton.setImageResource(R.mipmap.btn_seal_reset_disabled);
            resetButton.setEnabled(false);
        }
    }

    /**
     * Makes the current image the new reset point, so reset after switching cannot undo edits made
     * before the switch. Reset is disabled, and the highlight and rotate controls are shown.
     */
    private void switchToCropMode(){
        backupBitmap = sourceBitmap;
        editMode = 1;
        tvCut.setTextColor(getResources().getColor(R.color.red_selected));
        tvRemoveBackground.setTextColor(getResources().getColor(R.color.black));
        cutButton.setText(getResources().getText(R.string.tv_confirm_cut));
        resetButton.setImageResource(R.mipmap.btn_seal_reset_disabled);
        resetButton.setEnabled(false);
        showCropHighlight(sourceBitmap);
        rightHandedLayout.setVisibility(View.VISIBLE);
        leftHandedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same reset-point handling as crop mode, but the highlight is removed and the rotate controls
     * are hidden, because matting works on the whole image.
     */
    private void switchToMattingMode(){
        backupBitmap = sourceBitmap;
        editMode = 2;
        tvCut.setTextColor(getResources().getColor(R.color.black));
        tvRemoveBackground.setTextColor(getResources().getColor(R.color.red_selected));
        cutButton.setText(getResources().getText(R.string.tv_matting));
        resetButton.setImageResource(R.mipmap.btn_seal_reset_disabled);
        resetButton.setEnabled(false);
        cropView.setHighlight(null);
        rightHandedLayout.setVisibility(View.GONE);
        leftHandedLayout.setVisibility(View.GONE);
    }


    @Override
    public void finish(){
        if (sourceBitmap != null){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Each early return below calls onClickEventExit itself so that every enter is paired with
        // one exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.img_close) {
            finish();
        } else if (id == R.id.img_complete) {
            LoadingDialogs.showLoading(mContext,"正在保存图片...");
            // Disabling the button keeps a second tap from starting a second save while the worker
            // runs.
            completeButton.setEnabled(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The pattern yields a 17-digit base name, unique to the millisecond.
                    String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                    String fileAllName = SignState.pdfPath + "/" + fileName;
                    BitmapUtils.savePng(sourceBitmap,fileAllName,"png");

                    Intent intent = new Intent(getResources().getString(R.string.upload_seal_data));
                    intent.putExtra("fileName",fileName);
                    // savePng receives the base name without an extension, while the broadcast
                    // reports it with ".png" appended.
                    intent.putExtra("filePath",fileAllName + ".png");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    Message msg = new Message();
                    msg.what = 1002;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        } else if (id == R.id.tv_cut) {
            // Already in crop mode, so nothing changes.
            if (editMode == 1){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switchToCropMode();
        } else if (id == R.id.tv_remove_background) {
            if (editMode == 2){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switchToMattingMode();
        } else if (id == R.id.ll_left_handed) {
            // The image is marked modified before rotating so that reset becomes available.
            modified = true;
            updateResetButton();
            rotateImage(270);
        } else if (id == R.id.ll_right_handed) {
            modified = true;
            updateResetButton();
            rotateImage(90);
        } else if (id == R.id.img_reset) {
            // Reset restores backupBitmap and sets rotation to 0. Only crop mode gets a fresh
            // full-image highlight; matting mode stays without one.
            cropView.setHighlight(null);
            modified = false;
            updateResetButton();

            rotation = 0;
            initialLayout = false;
            // A null or recycled backup cannot be shown, so the user gets a toast and the view
            // keeps its current image.
            if (backupBitmap != null && !backupBitmap.isRecycled()) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                param.height = backupBitmap.getHeight();
                param.width = backupBitmap.getWidth();
                cropView.setLayoutParams(param);
                cropView.setImageBitmapResetBase(backupBitmap, true);
                sourceBitmap = backupBitmap;
            }else{
                Toast.makeText(mContext, "重置发生错误", Toast.LENGTH_SHORT).show();
            }

            if (editMode == 1){
                showCropHighlight(backupBitmap);
            }
        } else if (id == R.id.img_cut) {
            modified = true;
            updateResetButton();
            // In matting mode the cut button stays disabled and a loading dialog stays up until
            // message 1001 arrives from the worker.
            if (editMode != 1){
                cropView.setHighlight(null);
                cutButton.setEnabled(false);
                LoadingDialogs.showLoading(mContext,"正在去除背景...");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sourceBitmap = BitmapUtils.makeWhiteTransparent(sourceBitmap);
                        Message msg = new Message();
                        msg.what = 1001;
                        messageHandler.sendMessage(msg);
                    }
                });
                thread.start();
            }else{
                // getCropRect is used as pixel coordinates in sourceBitmap; the rectangle
                // (10,20)-(110,220) yields a 100x200 bitmap.
                Rect cropRect = cropView.getCropRect();
                sourceBitmap = Bitmap.createBitmap(sourceBitmap,cropRect.left,cropRect.top,cropRect.width(),cropRect.height());
                showCropHighlight(null);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                param.height = sourceBitmap.getHeight();
                param.width = sourceBitmap.getWidth();
                cropView.setLayoutParams(param);
                cropView.setImageBitmapResetBase(sourceBitmap, true);

                cropView.setImageMatrix(new Matrix());
                // A confirmed crop becomes the new reset point, and a fresh highlight covers the
                // whole cropped image.
                backupBitmap = sourceBitmap;
                showCropHighlight(backupBitmap);
            }
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lifecycle overrides only wrap the super calls in tracing hooks.
     */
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
