/*
 * Runs a code-scanning screen that loads one of two capture fragments into fl_my_container: the
 * ZXing one for the Zxing or Zbar styles, and a RemoteView-based one otherwise. Each decoded
 * string from live scans or gallery images either returns to the caller or goes to
 * CommonRequest.ScanningRequest, depending on needResult. The style comes from an H5 extra when a
 * result is requested, and otherwise from the preference key scan_style, which the mode popup
 * rewrites before closing the screen. Views are wired 100 ms after onCreate, so needResult,
 * isZxing and the view fields keep their defaults until then.
 */
package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.huawei.hms.hmsscankit.RemoteView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.activity.ZXingCaptureFragment;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.activity.ZXingCodeUtils;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.camera.CameraManager;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;

import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements OnClickListener so a single onClick handles the album, flash and mode-switch views
 * registered in initView.
 */
public class ScanningActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key: a value of 1 makes scans return a result bundle and finish, and any other
     * value sends the scan to CommonRequest.ScanningRequest.
     */
    public static final String NEED_RESULT = "need_result";
    public static final String HIDE_CHANGE = "hide_change";
    /**
     * Scan style from an H5 caller, honoured only when NEED_RESULT is 1. It is compared against
     * the lowercase style names without lowercasing it, so "zbar" selects the ZXing fragment while
     * "Zbar" falls through to the other one.
     */
    public static final String H5_SCAN_STYLE = "h5_scan_style";
    /**
     * Style names as written into preferences. Readers compare lowercase forms, so ZXING and ZBAR
     * both lead to the ZXing fragment.
     */
    public static final String ZXING = "Zxing";
    public static final String ZBAR = "Zbar";
    public static final String HWSCAN = "hwScan";
    public NBSTraceUnit _nbs_trace;
    private TextView tv_title, rightTevTitle;
    private View open_light;
    private ImageView open_light_image;
    private TextView open_light_text;
    private String open_light_str, close_light_str;
    private Activity activity;
    /**
     * Set only for the RemoteView-based fragment and left null in ZXing mode; setFlashOperation
     * relies on this to pick the CameraManager path.
     */
    private BaseScanFragment captureFragment;

    /**
     * Shared by both capture fragments. A success is dropped once the activity is being destroyed;
     * otherwise it is returned or forwarded according to needResult.
     */
    ZXingCodeUtils.AnalyzeCallback analyzeCallback = new ZXingCodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if (ActivityUtil.isActivityDestory(ScanningActivity.this))
                return;
            if (needResult == 1) {
                returnData(result);
            } else {
                try {
                    CommonRequest.ScanningRequest(ScanningActivity.this, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed analysis always finishes with RESULT_OK, result_type 2 and an empty
        // result_string, whatever needResult is, so callers tell failure apart by the type rather
        // than the result code.
        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };
    /**
     * Read from NEED_RESULT in initView, so it stays 0 during the 100 ms before initView runs.
     */
    private int needResult = 0;
    /**
     * Mode popup, built on first use and reused afterwards.
     */
    private PopupWindow createPop;
    private boolean shouldHideAlbum;
    private boolean isZxing = false;
    private boolean isHwScan = false;
    /**
     * Flash state requested last in ZXing mode; it is flipped on every toggle, even when the
     * camera reports no flash support.
     */
    private boolean isFlashOpened;

    /**
     * Builds the intent for callers that want the decoded text back: NEED_RESULT 1 and HIDE_CHANGE
     * false, with the answer read from result_type and result_string in the returned extras.
     */
    public static Intent getQRResultIntent(Context context) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra(HIDE_CHANGE, false);
        intent.putExtra(NEED_RESULT, 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        // initView and initMultiLanguage run 100 ms later on the main thread, so no click is wired
        // and no fragment is attached until then. initMultiLanguage must run second because it
        // uses fields that initView sets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initMultiLanguage();
            }
        }, 100);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        activity = this;

        Intent intent = getIntent();
        needResult = intent.getIntExtra(NEED_RESULT, 0);
        // scan style requested by the H5 caller takes precedence
        String zx_model = intent.getStringExtra(H5_SCAN_STYLE);
        // Example: NEED_RESULT 1 with H5 style "zxing" sets isZxing. With no style, or with
        // NEED_RESULT 0, the stored preference decides instead.
        if (needResult == 1 && !TextUtils.isEmpty(zx_model)) {
            if (ZXING.toLowerCase().equals(zx_model) || (ZBAR.toLowerCase().equals(zx_model))) {
                isZxing = true;
            } else {
                isHwScan = true;
            }
        } else {
            // otherwise use the stored scan style
            String scanStyle = getScanStyle();
            // No stored style means the RemoteView-based fragment, and so does any value other
            // than zxing or zbar, such as hwscan; exactly one of isZxing and isHwScan ends up
            // true.
            if (TextUtils.isEmpty(scanStyle)) {
                isHwScan = true;
            } else {
                if (ZXING.toLowerCase().equals(scanStyle) || (ZBAR.toLowerCase().equals(scanStyle))) {
                    isZxing = true;
                } else {
                    isHwScan = true;
                }
            }
        }
        // FLAG_SECURE is set only when the caller asks for it and the global config also enables
        // and_no_screenshot; either one alone does nothing.
        boolean share_no_screenshot = intent.getBooleanExtra("and_no_screenshot", false);
        if (share_no_screenshot) {
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        shouldHideAlbum = intent.getBooleanExtra("shouldHideAlbum", false);
        View take_photoTv = findViewById(R.id.take_photo);
        // Hiding the album entry also hides its spacer view, and no click listener is attached, so
        // the gallery path cannot start.
        if (shouldHideAlbum) {
            take_photoTv.setVisibility(View.GONE);
            findViewById(R.id.temp_width).setVisibility(View.GONE);
        } else {
            take_photoTv.setOnClickListener(this);
        }
        open_light = findViewById(R.id.open_light);
        open_light.setOnClickListener(this);
        open_light_text = findViewById(R.id.open_light_text);
        open_light_image = (ImageView) findViewById(R.id.open_light_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Both branches load their fragment into fl_my_container with the same callback, but only
        // the RemoteView branch keeps a reference in captureFragment.
        if (isZxing) {
            ZXingCaptureFragment zXingCaptureFragment = new ZXingCaptureFragment();

            ZXingCodeUtils.setFragmentArgs(zXingCaptureFragment, R.layout.activity_scanning_camera);
            zXingCaptureFragment.setAnalyzeCallback(analyzeCallback);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, zXingCaptureFragment).commit();
        } else {
            HwCaptureFragment hmsCaptureFragment = new HwCaptureFragment();
            ZXingCodeUtils.setFragmentArgs(hmsCaptureFragment, R.layout.fragment_hw_scan);
            hmsCaptureFragment.setAnalyzeCallback(analyzeCallback);
            captureFragment = hmsCaptureFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, hmsCaptureFragment).commit();
        }

        rightTevTitle = findViewById(R.id.tv_right);
        try {
            // The nav button colour string may be missing or malformed; parseColor then throws and
            // a fixed blue is used instead.
            rightTevTitle.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
            rightTevTitle.setTextColor(Color.parseColor("#2196F3"));
        }
        // English labels are longer, so both titles get smaller text sizes.
        if ("en".equals(SsoLoginUtil.getCurrentLanguageTag(this))) {
            rightTevTitle.setTextSize(12);
            tv_title.setTextSize(14);
        }
        // The mode-switch label stays hidden while still carrying the click listener for
        // showCreatePop.
        rightTevTitle.setVisibility(View.INVISIBLE);
        rightTevTitle.setOnClickListener(this);
    }

    /**
     * Fills the localized labels: the right label shows the literal Zxing in ZXing mode and a
     * localized label otherwise. The open_light_str and close_light_str values cached here are
     * what setFlashOperation swaps in.
     */
    private void initMultiLanguage() {
        tv_title.setText(LanguageUtil.getText(this, "scan"));
        if (isZxing) {
            rightTevTitle.setText(ZXING);
        } else {
            rightTevTitle.setText(LanguageUtil.getText(activity, "hw_scan"));
        }

        TextView tev_local_hint = findViewById(R.id.tev_local_hint);
        tev_local_hint.setText(LanguageUtil.getText(this, "scanning_hint"));

        TextView tev_album = findViewById(R.id.tev_album);
        tev_album.setText(LanguageUtil.getText(this, "album"));
        TextView open_light_text = findViewById(R.id.open_light_text);
        open_light_text.setText(LanguageUtil.getText(this, "open_light"));
        open_light_str = LanguageUtil.getText(this, "open_light");
        close_light_str = LanguageUtil.getText(this, "close_light");
        TextView tev_server_hint = findViewById(R.id.tev_server_hint);
        tev_server_hint.setText(LanguageUtil.getText(this, "scanning_scale"));
    }

    /**
     * Finger spacing at the previous pinch event, in pixels; each move compares against it to
     * choose the zoom direction.
     */
    private float oldDist = 1f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pinch with two fingers to zoom the camera
        int pointerCount = event.getPointerCount();
        // Single-finger events are ignored but still consumed, since every event returns true.
        // Each move changes zoom by one step whatever the distance change: spacing 100 then 120
        // gives one zoom-in step, and 120 becomes the new baseline.
        if (pointerCount >= 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = getFingerSpacing(event);
                    if (newDist > oldDist) {
                        handleZoom(true, getCameraInstance());
                    } else if (newDist < oldDist) {
                        handleZoom(false, getCameraInstance());
                    }
                    oldDist = newDist;
                    break;
            }
        }

        return true;

    }

    /**
     * Returns the ZXing camera only in ZXing mode and null in the other mode, so pinch zoom has no
     * effect there.
     */
    public Camera getCameraInstance() {
        if (isZxing) {
            CameraManager cameraManager = CameraManager.get();
            if (cameraManager != null) {
                return cameraManager.getCamera();
            }
        }
        return null;
    }

    /**
     * Euclidean distance between the first two pointers; pointers at (0,0) and (30,40) give 50.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Steps zoom by one within 0 to getMaxZoom; for example, zoom 30 with a max of 30 stays 30 on
     * zoom-in. A null camera is ignored and any parameter error is only printed.
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                if (isZoomIn) {
                    if (zoom < maxZoom) {
                        zoom++;
                    }
                } else if (zoom > 0) {
                    zoom--;
                }
                params.setZoom(zoom);

                camera.setParameters(params);
            } else {
                Log.i(ScanningActivity.class.getSimpleName(), "zoom not supported");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Theme and title colours default to 0 if TopMenuManager throws, and the no-screenshot
        // flag follows only the global config.
        if (view.getId() == R.id.take_photo) {
            int themeColor = 0;
            try {
                themeColor = TopMenuManager.getManager().getBackGroundColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean no_screenShot = false;
            if (WeaverApplication.config != null) {
                no_screenShot = WeaverApplication.config.and_no_screenshot;
            }
            int color = 0;
            try {
                color = TopMenuManager.getManager().getTitleColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //start to choose one photo
            try {
                // Single-image gallery pick without the camera. The request code passed to
                // forResult must match the CHOOSE_REQUEST check in onActivityResult, otherwise
                // picked images are ignored.
                // served pictureselector lacks setNoScreen/setTitleTextColor/setFontSizeStyle: see PictureSelectorCompat;
                // served names: enableOriginalView -> isOriginalImageControl, unablePreviewEditMode(true) -> isEditorImage(false)
                com.talrilia.imkit.utils.PictureSelectorCompat.style(ScanningActivity.this, PictureSelector.create(ScanningActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .isOriginalImageControl(true)
                        .previewImage(true)
                        .isEditorImage(false)
                        .setStatusBarColorPrimaryDark(themeColor)
                        .selectionMode(PictureConfig.SINGLE), no_screenShot, themeColor, color)
                        .forResult(188);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.open_light) {
            // setFlashOperation declares Exception, so flash errors are caught here and the click
            // ends normally.
            try {
                setFlashOperation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.tv_right) {
            showCreatePop();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Two paths. In RemoteView mode, the light's status before switching picks the new icon and
     * text. In ZXing mode, the requested state goes to CameraManager and its returned string
     * decides the UI.
     */
    private void setFlashOperation() throws Exception {
        if (!isZxing && captureFragment != null) {
            if (captureFragment instanceof HwCaptureFragment) {
                RemoteView remoteView = ((HwCaptureFragment) captureFragment).getRemoteView();
                if (remoteView != null) {
                    // Light on means this click turns it off, so the button offers open_light
                    // again.
                    if (remoteView.getLightStatus()) {
                        remoteView.switchLight();
                        open_light_image.setImageResource(R.drawable.open_light);
                        open_light_text.setText(open_light_str);
                    } else {
                        remoteView.switchLight();
                        open_light_image.setImageResource(R.drawable.close_light);
                        open_light_text.setText(close_light_str);
                    }
                }
            }
            return;
        }
        // toggle the flash through the zxing camera manager
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        // An empty returned state means no flash support and only a toast is shown. "off" shows
        // the open icon, and any other value shows the close icon.
        String flashState = cameraManager.flash(!isFlashOpened);
        isFlashOpened = !isFlashOpened;
        if (StringUtils.isEmpty(flashState)) {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "not_support_light"));
        } else {
            if ("off".equals(flashState)) {
                open_light_image.setImageResource(R.drawable.open_light);
                open_light_text.setText(open_light_str);
            } else {
                open_light_image.setImageResource(R.drawable.close_light);
                open_light_text.setText(close_light_str);
            }
        }
    }

    /**
     * Builds the focusable mode popup once, with rows for ZXing, Zbar and the other scanner. The
     * checkmarks follow isZxing only, so the Zbar mark starts hidden in both branches.
     */
    private void showCreatePop() {
        if (createPop == null) {
            View view = View.inflate(activity, R.layout.layout_scan_mode, null);
            View viewSecondLine = view.findViewById(R.id.view_second_line);
            View relhmsScan = view.findViewById(R.id.rel_hw_scan);

            viewSecondLine.setVisibility(View.VISIBLE);
            relhmsScan.setVisibility(View.VISIBLE);

            // Three 45 dp rows plus 10 dp of padding; at a density of 2 this gives 3 × 90 + 20 =
            // 290 px high, and the 150 dp width gives 300 px.
            int height = SizeUtils.dp2px(45) * 3 + SizeUtils.dp2px(10);
            createPop = new PopupWindow(view, SizeUtils.dp2px(150), height, true);
            createPop.setOutsideTouchable(false);
            createPop.setBackgroundDrawable(new BitmapDrawable());

            TextView tev_zxing = view.findViewById(R.id.tev_zxing);
            ImageView img_zx_checked = view.findViewById(R.id.img_zx_checked);
            TextView tev_zbar = view.findViewById(R.id.tev_zbar);
            ImageView img_zbar_checked = view.findViewById(R.id.img_zbar_checked);

            TextView tev_hwscan = view.findViewById(R.id.tev_hw_scan);
            tev_hwscan.setText(LanguageUtil.getText(activity, "hw_scan"));
            ImageView imgHwscanChecked = view.findViewById(R.id.img_hwscan_checked);

            if (isZxing) {
                img_zx_checked.setVisibility(View.VISIBLE);
                img_zbar_checked.setVisibility(View.INVISIBLE);
                imgHwscanChecked.setVisibility(View.INVISIBLE);
            } else {
                img_zx_checked.setVisibility(View.INVISIBLE);
                img_zbar_checked.setVisibility(View.INVISIBLE);
                imgHwscanChecked.setVisibility(View.VISIBLE);
            }

            // Each row updates the checkmarks, stores its style in preferences, then closes both
            // popup and activity; the new style takes effect when the next initView reads it.
            view.findViewById(R.id.rel_zxing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    img_zx_checked.setVisibility(View.VISIBLE);
                    img_zbar_checked.setVisibility(View.INVISIBLE);
                    imgHwscanChecked.setVisibility(View.INVISIBLE);
                    ScanningActivity.setZxingScan();
                    dismissPop();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view.findViewById(R.id.rel_zbar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    img_zbar_checked.setVisibility(View.VISIBLE);
                    imgHwscanChecked.setVisibility(View.INVISIBLE);
                    ScanningActivity.setZbarScan();
                    dismissPop();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            relhmsScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    img_zbar_checked.setVisibility(View.INVISIBLE);
                    imgHwscanChecked.setVisibility(View.VISIBLE);
                    ScanningActivity.setHwScan();
                    dismissPop();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });


        }
        // Screen-recording protection is reapplied on every show, including when the cached popup
        // is reused.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(createPop);
        }
        createPop.showAsDropDown(rightTevTitle);
    }

    /**
     * Besides closing the popup, this shows a success toast, sets RESULT_OK with no data and
     * finishes, so the caller gets a plain OK without result_type.
     */
    private void dismissPop() {
        if (createPop != null) {
            createPop.dismiss();
            ActivityUtil.DisplayShortToast(activity, LanguageUtil.getText(activity, "change_theme_success"));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first selected item is used, since the picker runs in single mode; a cancelled
        // pick or another request code goes straight to super.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getPath();
                // The Callable decodes the picked path and clears the picker's image cache. The
                // first Callback handles the text, and the second shows the exception and also
                // clears the cache.
                EMobileTask.doAsync(ScanningActivity.this, null,
                        LanguageUtil.getText(ScanningActivity.this, "processing"),
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String result = QRCodeDecoder.syncDecodeQRCode(path);
                                PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                                return result;
                            }
                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String result) {
                                // An empty decode shows notfindQR and keeps the scanner open;
                                // otherwise the text follows the same needResult rule as live
                                // scans.
                                if (StringUtils.isEmpty(result)) {
                                    ActivityUtil.DisplayToast(ScanningActivity.this, LanguageUtil.getText(ScanningActivity.this, "notfindQR"));
                                } else {
                                    try {
                                        if (needResult == 1) {
                                            returnData(result);
                                        } else {
                                            CommonRequest.ScanningRequest(ScanningActivity.this, result);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                ExceptionWorkAndToast.ExceptionToast(ScanningActivity.this, e);
                                PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                            }
                        }, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Success payload: result_type 1 with the decoded text, returned as RESULT_OK before
     * finishing.
     */
    private void returnData(String result) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", result);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Returns the stored style lowercased, or an empty string when none is stored; if reading
     * preferences throws, it falls back to zxing.
     */
    public static String getScanStyle() {
        String scanType = "";
        try {
            scanType = WeaverApplication.mPref.getString("scan_style", "").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            scanType = "Zxing".toLowerCase();
        }
        return scanType;
    }

    /**
     * The setters store the mixed-case style names with apply, which writes asynchronously;
     * getScanStyle lowercases them on read.
     */
    public static void setZbarScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ZBAR).apply();
    }

    public static void setZxingScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ZXING).apply();
    }

    public static void setHwScan() {
        WeaverApplication.mPref.edit().putString("scan_style", HWSCAN).apply();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides wrap the base calls with monitoring agent hooks and add no behaviour
     * of their own.
     */
    @Override
    protected void onRestart() {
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
