/*
 * Scans a QR code and hands the decoded text back to the launching activity through setResult,
 * then finishes. Because isZbar() returns false, initView always attaches a ZXing capture
 * fragment, whose analyzeCallback delivers camera results. Alternatively, the album button opens a
 * single-image picker, and onActivityResult decodes the chosen file on a background task. The
 * WEB_SCAN extra chooses the reply format for camera results. The switch buttons store a scanner
 * preference and finish with result code 123 instead of a scan result. Lifecycle overrides only
 * wrap the super calls with instrumentation hooks.
 */
package com.valtenor.scanning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.activity.ZXingCaptureFragment;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.activity.ZXingCodeUtils;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.camera.CameraManager;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;

import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.weaverlibrary.R;

public class ScanningActivityNew extends BaseActivity implements View.OnClickListener {

    //true为扫码结果返回给调用者
    public final static String WEB_SCAN = "web_scan";

    public NBSTraceUnit _nbs_trace;

    /**
     * This is the bridge from the ZXing fragment; it is registered in initView before the fragment
     * transaction is committed.
     */
    ZXingCodeUtils.AnalyzeCallback analyzeCallback = new ZXingCodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            // When isWebScan is true, the reply uses bundle extras (result_type 1, result_string).
            // Otherwise the scanned text becomes the Intent action with no extras. Both paths
            // finish the activity.
            if (isWebScan) returnData(result);
            else
                try {
                    requestAction(result);
                } catch (Exception e) {
                    // An exception here is only printed, and the activity stays open.
                    e.printStackTrace();
                }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed analysis still replies RESULT_OK; result_type 2 with an empty result_string
            // is what tells the caller nothing was read.
            Intent rintent = new Intent();
            Bundle rbundle = new Bundle();
            rbundle.putInt("result_type", 2);
            rbundle.putString("result_string", "");
            rintent.putExtras(rbundle);
            setResult(RESULT_OK, rintent);
            finish();
        }
    };

    /**
     * This flag is flipped on every light tap and passed negated to CameraManager.flash, so the
     * first tap asks for the flash to turn on.
     */
    private boolean isFlashOpened;
    private View open_light;
    private TextView open_light_text;
    private ImageView open_light_image;
    /**
     * This is read from the WEB_SCAN extra in initView and decides which reply format
     * analyzeCallback uses.
     */
    private boolean isWebScan = false;

    /**
     * It starts as true but is overwritten in initView with isZbar(), which returns false.
     */
    private boolean isZbar = true;

    /**
     * This comes from the "shouldHideAlbum" extra; when true, the album entry is hidden and never
     * gets a click listener.
     */
    private boolean shouldHideAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_new_em6);
        // initView must run first, because it reads the intent extras and attaches the scanner
        // fragment that the rest of the screen relies on.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        // This is assigned before anything else, because both the fragment decision and the
        // tv_right label depend on it.
        isZbar = isZbar();
        Intent intent = getIntent();
        shouldHideAlbum = intent.getBooleanExtra("shouldHideAlbum", false);
        isWebScan = intent.getBooleanExtra(ScanningActivityNew.WEB_SCAN, false);
        View take_photo = findViewById(R.id.take_photo);
        if (shouldHideAlbum) {
            take_photo.setVisibility(View.GONE);
            // The temp_width view is hidden together with take_photo.
            findViewById(R.id.temp_width).setVisibility(View.GONE);
        } else {
            take_photo.setOnClickListener(this);
        }

        open_light = findViewById(R.id.open_light);
        open_light.setOnClickListener(this);
        open_light_text = findViewById(R.id.open_light_text);
        open_light_image = findViewById(R.id.open_light_image);
        if (!isZbar) {
            ZXingCaptureFragment zXingCaptureFragment = new ZXingCaptureFragment();
            ZXingCodeUtils.setFragmentArgs(zXingCaptureFragment, R.layout.activity_scanning_camera);
            zXingCaptureFragment.setAnalyzeCallback(analyzeCallback);
            // The fragment replaces whatever is in fl_my_container. setFragmentArgs gives it
            // activity_scanning_camera as its layout.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, zXingCaptureFragment).commit();
        }
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        // The visibility chosen here is overridden at the end of this block by GONE, so tv_right
        // is never shown; tv_qiehuan is the visible switch control.
        if (isWebScan)
            tv_right.setVisibility(View.INVISIBLE);
        else
            tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(isZbar ? "切换Zxing" : "切换Zbar");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);

        TextView tv_qiehuan = (TextView) findViewById(R.id.tv_qiehuan);
        tv_qiehuan.setVisibility(View.VISIBLE);
        tv_qiehuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.take_photo) {
            // Both colours fall back to 0 if TopMenuManager throws, so the picker still opens with
            // default styling.
            int backGroundColor = 0;
            try {
                backGroundColor = TopMenuManager.getManager()
                        .getBackGroundColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // noScreen is true only when the app config exists and its and_no_screenshot flag is
            // set.
            final boolean noScreen = WeaverApplication.config != null
                    && WeaverApplication.config.and_no_screenshot;
            int titleColor = 0;
            try {
                titleColor = TopMenuManager.getManager().getTitleColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
                try {
                    // This opens a single-image picker without a camera option. The request code
                    // CHOOSE_REQUEST must match the check in onActivityResult.
                    // served pictureselector lacks setNoScreen/setTitleTextColor: see PictureSelectorCompat
                    com.talrilia.imkit.utils.PictureSelectorCompat.style(this, PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())//全部.ofAll()、视频.ofVideo()、音频.ofAudio()
                            .isCamera(false)
                            .previewImage(true)
                            .selectionMode(PictureConfig.SINGLE)//多选 or 单选
                            .setStatusBarColorPrimaryDark(backGroundColor), noScreen, backGroundColor, titleColor)
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (v.getId() == R.id.open_light) {
            // The light button only acts when ZXing is in use; with isZbar true a tap does
            // nothing.
            if (!isZbar) {
                final String flash = CameraManager.get().flash(!isFlashOpened);
                isFlashOpened = !isFlashOpened;
                // An empty string from flash() is taken to mean the device has no flash. "off"
                // shows the turn-on icon and text, and any other value shows the turn-off pair.
                if (StringUtils.isEmpty(flash)) {
                    ActivityUtil.DisplayToast(this, "该设备不支持闪光灯");
                } else if ("off".equals(flash)) {
                    open_light_image.setImageResource(R.drawable.open_light);
                    open_light_text.setText("开灯");
                } else {
                    open_light_image.setImageResource(R.drawable.close_light);
                    open_light_text.setText("关灯");
                }
            }
        } else if (v.getId() == R.id.tv_right || v.getId() == R.id.tv_qiehuan) {
            // With isZbar false this stores "zxing". Result code 123 is not RESULT_OK, so the
            // caller can tell a switch apart from a scan.
            if (isZbar) setZxingScan();
            else setZbarScan();
            setResult(123);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a RESULT_OK result for CHOOSE_REQUEST is handled here. super is still called for every
        // result.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                try {
                    // 图片选择结果回调
                    final String path = (PictureSelector.obtainMultipleResult(data)).get(0).getPath();
                    // Decoding a file can be slow, so it runs through EMobileTask.doAsync with the
                    // "识别中" progress text. The success callback receives the decoded string, and
                    // the error callback receives any exception.
                    EMobileTask.doAsync(ScanningActivityNew.this, null, "识别中", new Callable<String>() {
                        @Override
                        public String call() {
                            Log.e("dev_tag", "path:" + path);
                            String sync_result = QRCodeDecoder.syncDecodeQRCode(path);
                            Log.e("dev_tag", "result:" + sync_result);
                            // The picker's image cache is cleared after every decode attempt that
                            // returns; the error callback clears it again for the failure case.
                            PictureFileUtils.deleteCacheDirFile(ScanningActivityNew.this, PictureMimeType.ofImage());
                            return sync_result;
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String result) {
                            // An empty decode leaves the activity open with a toast, so the user
                            // can pick another image.
                            if (StringUtils.isEmpty(result)) {
                                ActivityUtil.DisplayToast(ScanningActivityNew.this, "未发现二维码");
                            } else {
                                // The album reply carries the text in three places: result_type 1,
                                // the "qr" extra, and the Intent action. This is unlike both
                                // camera reply formats.
                                Intent rintent = new Intent();
                                Bundle rbundle = new Bundle();
                                rbundle.putInt("result_type", 1);
                                Log.e("dev_tag", "bundleresult:" + result);
                                rbundle.putString("qr", result);
                                rintent.setAction(result);
                                rintent.putExtras(rbundle);
                                setResult(RESULT_OK, rintent);
                                finish();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            // The error is shown as a toast and the activity stays open.
                            ExceptionWorkAndToast.ExceptionToast(ScanningActivityNew.this, result);
                            PictureFileUtils.deleteCacheDirFile(ScanningActivityNew.this, PictureMimeType.ofImage());
                        }
                    }, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 代码请求动作
     *
     * @param typeStr
     * @throws Exception
     */
    private void requestAction(String typeStr) throws Exception {
        // The scanned text is used as the Intent action, with no extras added.
        Intent intent = new Intent().setAction(typeStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 返回结果
     *
     * @param result
     */
    private void returnData(String result) {
        // This is the WEB_SCAN reply; it has the same result_type as a successful album decode but
        // uses the result_string key instead of "qr".
        Intent rintent = new Intent();
        Bundle rbundle = new Bundle();
        rbundle.putInt("result_type", 1);
        rbundle.putString("result_string", result);
        rintent.putExtras(rbundle);
        setResult(RESULT_OK, rintent);
        finish();
    }

    public static void setZbarScan() {
        // The "scan_style" preference is written asynchronously through apply(); isZbar() in this
        // class does not read it back.
        WeaverApplication.mPref.edit()
                .putString("scan_style", "zbar")
                .apply();
    }

    public static void setZxingScan() {
        WeaverApplication.mPref.edit()
                .putString("scan_style", "zxing")
                .apply();
    }

    private void initData() {
    }

    /**
     * This is a constant false, so every path that branches on isZbar takes the ZXing side.
     */
    public static boolean isZbar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The instrumentation begin and end calls bracket super.onRestart so that the hook
        // measures the framework's own work.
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
        // The start notice goes to the state monitor before super.onStart. onStop below reports
        // the matching stop.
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
