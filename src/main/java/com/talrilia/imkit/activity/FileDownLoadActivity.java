/*
 * Works out a file name and local path for an attachment, downloads it (or reuses an existing
 * local file) and hands it to a viewer or editor: an in-app picture viewer, an embedded
 * TbsReaderView, a print job, an external office, OFD or CEBX app, or a generic ACTION_VIEW
 * intent. onCreate fixes fileName, extension and extensionNotPoint first, because initView,
 * downloadfile and openFile all branch on them. The download result may replace all three, along
 * with path. Editing apps report back through onActivityResult or WpsProSaveReceiver, and both
 * return the edited path with result code 5566 before finishing.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.print.PrintHelper;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.almetix.iappoffice.AlmeTixOfficeDelegate;
import com.almetix.iapppdf.IappPdfActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.ShowSinglePictureActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.FileType;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Also implements TbsReaderView.ReaderCallback so the reader view embedded by initView can report
 * events to this activity.
 */
public class FileDownLoadActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    /**
     * Static one-shot switch read in onCreate. A nonzero value selects FileDownloadActivityStyle,
     * disables the enter animation and hides all_layout. onCreate then resets it to 0, so only one
     * launch is affected.
     */
    public static int showTheme = 0;
    public NBSTraceUnit _nbs_trace;
    private ImageView iv_file_icon;
    private TextView tv_file_name;
    private TextView tv_title;
    private RelativeLayout loading;
    private ImageView iv_right;
    private String downLoadHeaders;
    private View load_failed_layout;
    private TextView load_again;
    private TextView loading_text;
    private String extension;
    private String extensionNotPoint;
    private String url;
    private String fileName;
    /**
     * Label that prefixes the percentage in loading_text; the retry button puts it back without a
     * number.
     */
    private String loadingStr = LanguageUtil.getText(this, "downloading");
    private String path;
    private RelativeLayout rl_rootview;
    private TbsReaderView tbsReaderView;
    private TextView open_with_other;
    private TextView open_inner;
    /**
     * Taken from the isEdit extra. It selects edit-capable apps in openFile and the download
     * folder outside Android/data, and it decides whether save and close broadcasts end the
     * activity.
     */
    private boolean isEdit;
    private IWXAPI iwxapi;
    private String fileid;
    private AsyncTask asyncTask;
    private AlmeTixOfficeDelegate almeTixOfficeDelegate;
    private boolean isBindOfficeService;
    private boolean isOpenByWPS;
    private WpsProSaveReceiver wpsProSaveReceiver;
    /**
     * Last orientation forced by changeOrientation: 1 for portrait (the starting assumption), 0
     * for landscape, -1 for following the sensor.
     */
    private int orientationState = 1;
    /**
     * From the isPrintType extra: 2 prints the downloaded file as an image, 3 as a PDF, and any
     * other value opens it normally.
     */
    private int isPrintType;
    private TextView print_text;
    private boolean jsapiEditFile;
    /**
     * Highest percentage shown so far; the handler never lets it drop, and the retry button resets
     * it to 0.
     */
    private int currProgress;
    /**
     * Bound to the main looper, so the messages posted by the download callbacks touch views only
     * on the UI thread: progress as what 100 with the percent in arg1, and failure as what 101.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Keeps the maximum reported value so a late message cannot move the display
                // backwards, then clamps it to 0..100. Reports of 45 then 30 leave 45, and 130
                // shows 100%.
                if (currProgress < msg.arg1) {
                    currProgress = msg.arg1;
                }
                if (currProgress < 0) {
                    currProgress = 0;
                } else {
                    if (currProgress > 100) {
                        currProgress = 100;
                    }
                }
                loading_text.setText(loadingStr + " " + currProgress + "%");
            } else if (msg.what == 101) {//下载请求失败
                // Reveals the retry panel; the load_again handler hides it again and restarts
                // downloadfile.
                load_failed_layout.setVisibility(View.VISIBLE);
            }
        }
    };
    private boolean isIappSave=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        if (showTheme == 0) {
            // The default light theme is applied only on Lollipop and newer; older devices keep
            // the theme already set for the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            }
        } else {
            overridePendingTransition(0, 0);
            setTheme(R.style.FileDownloadActivityStyle);
        }
        setContentView(R.layout.filedownload_layout);

        // Must come after setContentView, because all_layout only exists once the layout is
        // inflated. Resetting showTheme here limits the alternate look to this one launch.
        if (showTheme != 0) {
            showTheme = 0;
            findViewById(R.id.all_layout).setVisibility(View.GONE);
        }

        // Registration with the WeChat SDK; a failure is only logged, so the rest of onCreate
        // still runs.
        try {
            iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true); // 将该app注册到微信
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        String orientation = intent.getStringExtra("orientation");
        // The orientation extra is applied before any view is built; changeOrientation acts on
        // "0", "1" and "2".
        if (StringUtils.isNotEmpty(orientation)) {
            changeOrientation(orientation);
        }
        isPrintType = intent.getIntExtra("isPrintType", 0);
        downLoadHeaders = intent.getStringExtra("downLoadHeaders");
        url = intent.getStringExtra("url");
        isEdit = intent.getBooleanExtra("isEdit", false);
        fileName = intent.getStringExtra("filename");
        fileid = intent.getStringExtra("fileid");
        jsapiEditFile = intent.getBooleanExtra("jsapiEditFile", false);

        // Name lookup order is the filename extra, then the url query parameters filename,
        // fileName and FileName. Each is tried only while the name is still empty.
        if (StringUtils.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "filename");
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "fileName");
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "FileName");
        }
        // Null becomes empty so that the decode and replace calls below always have a string to
        // work on.
        if (fileName == null) {
            fileName = "";
        }
        // Percent-decodes the name, so report%20q3.docx becomes report q3.docx. A malformed escape
        // throws, and the name stays undecoded.
        try {
            fileName = URLDecoder.decode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The contentDisposition extra is read only when neither the extra nor the url query gave
        // a name.
        if (StringUtils.isEmpty(fileName)) {
            try {
                String contentDisposition = intent.getStringExtra("contentDisposition");
                if (StringUtils.isNotEmpty(contentDisposition)) {
                    fileName = StringUtils.gerFileNameFromContentDisposition(contentDisposition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Strips quotes and turns slashes into underscores, so the name cannot add a directory
        // level when it is joined to the download folder. For example, a/b.pdf becomes a_b.pdf.
        fileName = fileName.replace("\"", "");
        fileName=fileName.replace("/","_");
        try {
            // Last fallback is the url itself: the text after the final slash, decoded, then cut
            // at the first question mark. A url ending in /files/plan%201.pdf?v=2 yields plan
            // 1.pdf.
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
                int index = url.lastIndexOf("/");
                fileName = url.substring(index + 1);
                fileName = URLDecoder.decode(fileName, "utf-8");
                /**如果文件名后拼接了参数，截取?之前的部分**/
                if (fileName.contains("?")) {
                    String[] fileArray = fileName.split("\\?");
                    fileName = fileArray[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Repeated because a name taken from the url may contain a slash that only appeared after
        // decoding. Names that are exactly . or .. are dropped, since they would resolve to the
        // folder itself or its parent.
        fileName = fileName.replace("/", "_");
        if (".".equals(fileName) || "..".equals(fileName)) {
            fileName = "";
        }

        // Empty here means no source supplied a name, so a generated id from StringUtils.getUid is
        // used.
        if (StringUtils.isEmpty(fileName)) {
            fileName = StringUtils.getUid();
        }
        extension = ActivityUtil.getFileExtension(fileName);
        /**去掉点的后缀**/
        try {
            // extensionNotPoint is extension with every dot removed, so a value such as .docx
            // becomes docx; most type checks below compare this form.
            extensionNotPoint = extension.replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binds the office service ahead of time when officeEditMode is "1" and the package
        // checked by isPackageNameKingPro is installed, so openOfficeByWPSProAIDL can skip binding
        // later. The call blocks the current thread while it waits, as described at
        // bindOfficeService.
        if (Constants.officeEditMode.equals("1") && AlmeTixOfficeDelegate.isPackageNameKingPro(FileDownLoadActivity.this)) {//绑定wps服务
            try {
                isBindOfficeService = bindOfficeService();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        // initView has to follow name resolution because it reads extension and fileName for the
        // icon, the name label and the loading text.
        initView();

        /**
         * 本地文件已存在就直接打开，不存在再下载
         */
        localFilePre(intent);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * A non-empty localFilePahtExist extra becomes path and is opened with no network call;
     * otherwise the file is downloaded, and the download result sets path.
     */
    private void localFilePre(Intent intent) {
        String localFilePahtExist = "";
        if (intent != null) {
            localFilePahtExist = intent.getStringExtra("localFilePahtExist");
            Log.d("ValteNor", "FileDownLoadActivity localFilePahtExist ==> " + localFilePahtExist);
        }

        if (StringUtils.isNotEmpty(localFilePahtExist)) {
            path = localFilePahtExist;
            openFile(localFilePahtExist);
        } else {
            downloadfile();
        }
    }

    /**
     * Runs the setup in an EMobileTask callable; the listener then updates the UI through
     * runOnUiThread and handler. The callable returns true whatever happens, because failures
     * travel as message 101 and not through the result callback.
     */
    private void downloadfile() {
        asyncTask = EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {

                    File file;
                    String downLoadPath;
                    // Edit sessions and OFD files are written to a folder named after the package
                    // directly under external storage; everything else goes under
                    // Android/data/<package>/download/.
                    if (isEdit || extensionNotPoint.equalsIgnoreCase("ofd")) {
                        downLoadPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/download/";
                    } else {
                        downLoadPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/download/";
                    }
                    // Creates the folder, and any missing parent folders, the first time it is
                    // needed.
                    File fileDownPa = new File(downLoadPath);
                    if (!fileDownPa.exists()) {
                        fileDownPa.mkdirs();
                    }

                    /**距上次下载超过一天时清空下载目录**/
                    if (WeaverApplication.config != null && WeaverApplication.config.android_file_sav_one_day) {
                        long proDownTime = WeaverApplication.mPref.getLong("proDowntime", 0L);
                        long currentTimeMillis = System.currentTimeMillis();
                        if ((currentTimeMillis - proDownTime) > 1000 * 60 * 60 * 24) {
                            FileUtils.deleteFilesByDirectory(fileDownPa);
                        }
                        // commit writes synchronously, so the new timestamp is stored before the
                        // request starts.
                        WeaverApplication.mPref.edit().putLong("proDowntime", currentTimeMillis).commit();
                    } else {
                        // With the flag off, the folder is emptied before every download.
                        FileUtils.deleteFilesByDirectory(fileDownPa);
                    }

                    file = new File(downLoadPath, fileName);

                    // If createNewFile throws IOException, for example for a name the filesystem
                    // rejects, the file is renamed to a generated id with the same extension.
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileName = StringUtils.getUid() + "." + extensionNotPoint;
                        file = new File(downLoadPath, fileName);
                    }
                    // When extensionNotPoint is empty, the name is also replaced by a generated
                    // id, followed by a dot and the empty extension.
                    if (StringUtils.isEmpty(extensionNotPoint)) {
                        fileName = StringUtils.getUid() + "." + extensionNotPoint;
                        file = new File(downLoadPath, fileName);
                    }

                    // For office and PDF types other than the wps extension, either
                    // android_hide_external_open or android_default_inner_open stores the download
                    // under a fresh generated name. fileName itself is unchanged, so the label
                    // still shows the real name.
                    if ((ActivityUtil.isOfficeAndWps(extensionNotPoint) || extensionNotPoint.equalsIgnoreCase("pdf")) && !extensionNotPoint.equalsIgnoreCase("wps")) {
                        if (WeaverApplication.config.android_hide_external_open) {
                            file = new File(downLoadPath, StringUtils.getUid() + "." + extensionNotPoint);
                        } else if (WeaverApplication.config.android_default_inner_open) {
                            file = new File(downLoadPath, StringUtils.getUid() + "." + extensionNotPoint);
                        }
                    }
                    Log.d("ValteNor","FileDownLoadActivity-downloadfile() file ==> "+file);
                    Log.d("ValteNor","FileDownLoadActivity-downloadfile() url ==> "+url);
                    // Captured as final for the anonymous listener; it supplies path when the
                    // server returns no JSON.
                    final File finalFile = file;
                    OkHttpHelper.getInstance(FileDownLoadActivity.this).downLoadFile(url, file, new DownLoadListener() {
                        @Override
                        public void success(Object result) {
                            Log.d("ValteNor","FileDownLoadActivity-downloadfile()-success result ==> "+result);
                            // A JSON result overrides fileName, extension, extensionNotPoint and
                            // path with its filename and filepath values, so openFile's type
                            // checks follow the served name rather than the requested one.
                            if (result != null) {
                                JSONObject jsonObject = (JSONObject) result;
                                Log.d("ValteNor","FileDownLoadActivity-downloadfile()-success jsonObject ==> "+jsonObject);
                                fileName = ActivityUtil.getDataFromJson(jsonObject, "filename");
                                extension = ActivityUtil.getFileExtension(fileName);
                                /**去掉点的后缀**/
                                try {
                                    extensionNotPoint = extension.replace(".", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                path = ActivityUtil.getDataFromJson(jsonObject, "filepath");
                            }else{
                                path = finalFile.getPath();
                            }
                            // The listener may run off the main thread, so every view change is
                            // posted to it.
                            runOnUiThread(new Runnable() {//更新UI
                                @Override
                                public void run() {
                                    iv_file_icon.setImageResource(ActivityUtil.getResoureID(fileName));
                                    tv_file_name.setText(fileName);
                                    // Open-with-other is offered only in view sessions where
                                    // external opening is allowed.
                                    if (!WeaverApplication.config.android_hide_external_open && !isEdit) {
                                        open_with_other.setVisibility(View.VISIBLE);
                                    } else {
                                        open_with_other.setVisibility(View.GONE);
                                    }
                                    // Print modes 2 and 3 show the print button and start a print
                                    // job at once; the button repeats the job. Only other mode
                                    // values reach openFile.
                                    if (isPrintType == 2) {
                                        print_text.setVisibility(View.VISIBLE);
                                        print_text.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                                printImage();
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        });
                                        printImage();
                                    } else if (isPrintType == 3) {
                                        print_text.setVisibility(View.VISIBLE);
                                        print_text.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                                printPdf();
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        });
                                        printPdf();
                                    } else {
                                        openFile(path);
                                    }
                                }
                            });
                        }

                        @Override
                        public void failed(final Exception error) {
                            // Logged to a file and sent to the handler as message 101, which
                            // reveals the retry panel.
                            LogUtils.writeLog2File("attachmentlog1", url + "\n" + error.toString() + "\n" + error.getMessage());
                            Log.d("ValteNor","FileDownLoadActivity-downloadfile()-failed==> "+url + "\n" + error.toString() + "\n" + error.getMessage());
                            Message msg = new Message();
                            msg.obj = error.toString() + "\n" + error.getMessage();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoading(long progress) {
                            Message msg = new Message();
                            msg.arg1 = (int) progress;
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions while preparing the folder or starting the request get the same
                    // message 101 treatment as a failed download.
                    LogUtils.writeLog2File("attachmentlog2", url + "\n" + e.toString() + "\n" + e.getMessage());
                    Log.d("ValteNor","FileDownLoadActivity-downloadfile()-Exception==> "+url + "\n" + e.toString() + "\n" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = e.toString() + "\n" + e.getMessage();
                    handler.sendMessage(msg);
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Errors that escape the callable are shown as a toast by ExceptionWorkAndToast.
                ExceptionWorkAndToast.ExceptionToast(FileDownLoadActivity.this, e);
            }
        });
    }
    

    /**
     * 使用MuPdf来打开pdf
     */
    private void openPdfByMuPdf(String path, boolean readMode) {
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(FileDownLoadActivity.this, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("pdfPath", path);
        intent.putExtra("readMode", readMode);
        startActivityForResult(intent, 1111);
    }

    /**
     * Binds views, installs click handlers and embeds a full-size TbsReaderView in rl_rootview,
     * which openOfficeAndPdfByTbs later renders into.
     */
    private void initView() {
        print_text = (TextView) findViewById(R.id.print_text);
        print_text.setText(LanguageUtil.getText(this, "system_print"));

        iv_right = (ImageView) findViewById(R.id.iv_right);
        load_failed_layout = findViewById(R.id.load_failed_layout);
        TextView load_failed_tip = (TextView) findViewById(R.id.load_failed_tip);
        load_failed_tip.setText(LanguageUtil.getText(this, "net_server_error"));

        load_again = (TextView) findViewById(R.id.load_again);
        load_again.setText(LanguageUtil.getText(this, "re_load"));
        // Retry hides the failure panel, restores the plain label and resets currProgress to 0 so
        // the handler's keep-the-maximum check starts fresh, then repeats the whole download.
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                load_failed_layout.setVisibility(View.GONE);
                loading_text.setText(loadingStr);
                currProgress = 0;
                downloadfile();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loading_text = (TextView) findViewById(R.id.loading_text);

        // Created with this activity as its ReaderCallback, so reader events arrive in
        // onCallBackAction.
        tbsReaderView = new TbsReaderView(this, this);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);
        rl_rootview.addView(tbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        iv_file_icon = (ImageView) findViewById(R.id.iv_file_icon);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        Intent intent = getIntent();
        // The hidename extra makes the name invisible, but it still takes up its space in the
        // layout.
        if (intent.getBooleanExtra("hidename", false)) {
            tv_file_name.setVisibility(View.INVISIBLE);
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        loading = (RelativeLayout) findViewById(R.id.loading);

        open_inner = (TextView) findViewById(R.id.open_inner);
        // The listed extensions leave loading_text as the layout set it; every other extension
        // shows the downloading label straight away.
        if (extension.endsWith("doc")
                || extension.endsWith("docx")
                || extension.endsWith("pdf")
                || extension.endsWith("ppt")
                || extension.endsWith("pptx")
                || extension.endsWith("xls")
                || extension.endsWith("xlsx") || extension.endsWith("txt")) {//内部打开只支持这几种格式
        } else {
            loadingStr = LanguageUtil.getText(this, "downloading");
            loading_text.setText(loadingStr);
        }
        open_inner.setText(LanguageUtil.getText(this, "open_file"));

        //关闭
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //文件查阅
        tv_title.setText(LanguageUtil.getText(this, "file_view"));
        //图标
        iv_file_icon.setImageResource(ActivityUtil.getResoureID(fileName));
        tv_file_name.setText(fileName);

        // Shown or hidden later by the download result and by openFile. Its default click sends
        // the path field, read at click time, to openWithThird.
        open_with_other = (TextView) findViewById(R.id.open_with_other);
        open_with_other.setText(LanguageUtil.getText(this, "opened_by_other_applications"));

        open_with_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openWithThird(path);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Stops the embedded reader, cancels a running download task with interruption, and releases
     * the office delegate and the save receiver. Exceptions from release or unregister are caught
     * so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tbsReaderView.onStop();
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = null;

        try {
            if (almeTixOfficeDelegate != null) {
                almeTixOfficeDelegate.release();
            }
            unregisterReceiver(wpsProSaveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a handler by extension in a fixed order: pictures, office and PDF, OFD, a blocked-type
     * check, CEBX, the wps extension, and finally openWithThird. It returns early if the activity
     * is already being destroyed, since a download can finish after the user has left. Both
     * callers set path before calling, so filePath and path name the same file.
     */
    private void openFile(final String filePath) {
        Log.d("ValteNor","FileDownLoadActivity 进入 openFile 方法");
        if (ActivityUtil.isActivityDestory(this)) {
            return;
        }
        loading.setVisibility(View.GONE);
        // Pictures open at once in ShowSinglePictureActivity, and open_with_other is relabelled to
        // reopen the same viewer.
        if (Arrays.asList(FileType.getPhotoType()).contains(extension)) {
            open_with_other.setText(LanguageUtil.getText(this, "open_file"));
            open_with_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ShowSinglePictureActivity.startActivity(FileDownLoadActivity.this, filePath);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            open_with_other.setVisibility(View.VISIBLE);
            ShowSinglePictureActivity.startActivity(this, filePath);
            return;
        } else if (ActivityUtil.isOfficeAndWps(extensionNotPoint) || extensionNotPoint.equalsIgnoreCase("pdf")) {
            // Edit sessions always return after this block, whether or not an editor could be
            // started.
            if (isEdit) {
                if (ActivityUtil.isOfficeAndWps(extensionNotPoint)) {

                    // officeEditMode: empty, "0" or "1" use openFileByWps; "2" uses
                    // openOfficeByIapp; "3" uses an external editor launched by explicit
                    // component. Any other value opens nothing.
                    if (StringUtils.isEmpty(Constants.officeEditMode) || Constants.officeEditMode.equals("0")) {//Constants.officeEditMode为空或0  默认打开
                        openFileByWps();
                    } else if (Constants.officeEditMode.equals("1")) {
                        openFileByWps();
                    } else if (Constants.officeEditMode.equals("2")) {// 支持编辑（金格）
                        openOfficeByIapp();
                    } else if (Constants.officeEditMode.equals("3")) {// 支持编辑（永中）

                        // Mode 3 skips the wps extension entirely and needs the package named in
                        // the checkPackage call; without it, a toast is shown.
                        if (!extensionNotPoint.equalsIgnoreCase("wps")) {
                            if (ActivityUtil.checkPackage("com.yozo.office", this) && !extension.contains(".wps")) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setClassName("com.yozo.office", "com.yozo.AppFrameActivity");
                                i.putExtra("File_Name", path);
                                i.putExtra("File_Path", path);
                                i.putExtra("User_Name", WeaverApplication.config.contacts.userName);//用户名
                                i.putExtra("isNew", false);//是否为新建文件用
                                // isEdit is always true inside this branch, so Start_Type is 1,
                                // and Revise_Status 0 is added when editModeIsRevision is "1". The
                                // result comes back under request code 226.
                                if (isEdit) {
                                    i.putExtra("Start_Type", 1);// 将此参数设为1则直接进入编辑模式
                                    if (Constants.editModeIsRevision.equals("1")) {
                                        i.putExtra("Revise_Status", 0);
                                    }
                                } else {
                                    i.putExtra("Start_Type", 0);
                                }
                                startActivityForResult(i, 226);
                            } else {
                                Toast.makeText(this, "请安装可签批的永中office", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (extensionNotPoint.equalsIgnoreCase("pdf")) {
                    // and_pdf_sign_type: empty, "0" or "2" use openFileByWps, and "1" opens the
                    // in-app IappPdfActivity.
                    if (StringUtils.isEmpty(Constants.and_pdf_sign_type) || Constants.and_pdf_sign_type.equals("0")) {//Constants.and_pdf_sign_type为空或0  默认打开
                        openFileByWps();
                    } else if (Constants.and_pdf_sign_type.equals("1")) {// 支持编辑（金格）
                        openPDFbyIapp();
                    } else if (Constants.and_pdf_sign_type.equals("2")) {
                        openFileByWps();
                    }
                }
                return;
            }

            // View sessions of office and PDF types other than wps. With
            // android_hide_external_open, the embedded reader is the only option. With
            // android_default_inner_open, the reader is tried first; if it cannot pre-open the
            // type, open_inner is shown for another try and control falls through to
            // openWithThird. With neither flag, open_inner stays hidden and control also falls
            // through.
            if (!extensionNotPoint.equalsIgnoreCase("wps")) {
                if (WeaverApplication.config.android_hide_external_open) {
                    openOfficeAndPdfByTbs();
                    return;
                } else if (WeaverApplication.config.android_default_inner_open) {
                    if (openOfficeAndPdfByTbs()) {
                        return;
                    }
                    open_inner.setVisibility(View.VISIBLE);
                    open_inner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openOfficeAndPdfByTbs();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    open_inner.setVisibility(View.GONE);

                    open_inner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (openOfficeAndPdfByTbs()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        } else if (extensionNotPoint.equalsIgnoreCase("ofd")
                && (isEdit || (WeaverApplication.config != null && WeaverApplication.config.openOfdByShuKe))) {//数科阅读器打开ofd
            // OFD files go to this reader component when editing or when openOfdByShuKe is set,
            // and its result returns under request 1001. On N and later, a FileProvider content
            // URI with read and write grants replaces the file URI.
            if (!ActivityUtil.checkPackage("com.suwell.ofdreader", this)) {
                ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                return;
            }
            ComponentName componentName = new ComponentName("com.suwell.ofdreader", "com.suwell.ofdreader.activity.OfdActivity");
            Intent intent = new Intent("com.suwell.ofdreader.READER");
            intent.setComponent(componentName);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(path);
                uri = FileUtils.getFileProvideUri(this, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(path));
            }
            intent.setData(uri);
            intent.putExtra("OFD_FILE_EDIT", isEdit);
            startActivityForResult(intent, 1001);
            return;
        } else if (extensionNotPoint.equalsIgnoreCase("ofd")
                && (isEdit || (WeaverApplication.config != null && WeaverApplication.config.openOfdByFuxin))) {//福昕阅读器打开ofd
            // Reached only when not editing, because every editing OFD takes the branch above, and
            // only with openOfdByFuxin set. The reader gets a JSON extra holding an id and the
            // file path. If the package is missing, a toast is shown instead.
            if (ActivityUtil.checkPackage("com.foxit.mobile.ofd.lite", this)) {
                try {
                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.foxit.mobile.ofd.lite", "com.fuxin.read.RD_ReadActivity"));
                    int requestId = new Random(100000L).nextInt();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", requestId);
                        jsonObject.put("path", uri.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("filePath", NBSJSONObjectInstrumentation.toString(jsonObject));
                    startActivityForResult(intent, 1001);
                } catch (Exception e) {
                    ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                }
                return;
            }
            ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
            return;
        }

        // With external opening hidden, every remaining type except apk stops here with an
        // unsupported-type toast, so CEBX, wps and generic files are never handed to other apps.
        if (WeaverApplication.config.android_hide_external_open && !extensionNotPoint.equalsIgnoreCase("apk")) {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "do_not_support_opening_this_file_type"));
            return;
        }

        if (extensionNotPoint.equalsIgnoreCase("cebx")) {
            openCebx(path);
            return;
        }

        // The wps extension prefers the bound-service route when the isPackageNameKingPro package
        // exists, then the isPackageNameEng app. With neither installed, it falls through to
        // openWithThird.
        if (extensionNotPoint.equalsIgnoreCase("wps")) {
            if (AlmeTixOfficeDelegate.isPackageNameKingPro(FileDownLoadActivity.this)) {
                openOfficeByWPSProAIDL();
                return;
            } else if (AlmeTixOfficeDelegate.isPackageNameEng(FileDownLoadActivity.this)) {
                openOfficeByWPS();
                return;
            }
        }

        openWithThird(filePath);
    }

    /**
     * Decodes path into a Bitmap and prints it through PrintHelper scaled to fit the page, using
     * newBaseSave as the Context. Any failure is only logged.
     */
    private void printImage() {
        try {
            PrintHelper photoPrinter = new PrintHelper(newBaseSave);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            Bitmap myPrint = NBSBitmapFactoryInstrumentation.decodeFile(path);
            photoPrinter.printBitmap("printImage", myPrint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends path to the system print service through MyPrintPdfAdapter with null attributes, so
     * the print dialog starts from its defaults.
     */
    private void printPdf() {
        try {
            PrintManager printManager = (PrintManager) newBaseSave.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = new MyPrintPdfAdapter(path);

            String jobName = "printPdf";

            printManager.print(jobName, printAdapter, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ACTION_VIEW intent whose MIME type is chosen from extensionNotPoint, usually with
     * FLAG_ACTIVITY_NEW_TASK and a URI from getUri, then starts it. Any exception, including
     * ActivityNotFoundException when no app handles the type, becomes the no_app_tip toast.
     */
    private void openWithThird(String filePath) {
        Log.d("ValteNor","FileDownLoadActivity 进入 openWithThird 方法");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // doc, docx and et share the Word MIME type.
            if (extensionNotPoint.equalsIgnoreCase("doc") || extensionNotPoint.equalsIgnoreCase("docx")
                    || extensionNotPoint.equalsIgnoreCase("et")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/msword");
            } else if (extensionNotPoint.equalsIgnoreCase("htm") || extensionNotPoint.equalsIgnoreCase("html")) {
                // HTML gets a content URI under com.android.htmlfileprovider that carries the raw
                // path; this branch adds no category, task flag or permission grant.
                intent = generateHtmlFileIntent(filePath,
                        "text/html",
                        intent);
            } else if (extensionNotPoint.equalsIgnoreCase("pdf")) {
                /* 如果是PDF文件 */
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/pdf");
            } else if (extensionNotPoint.equalsIgnoreCase("ppt") || extensionNotPoint.equalsIgnoreCase("pptx")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/vnd.ms-powerpoint");
            } else if (extensionNotPoint.equalsIgnoreCase("xls") || extensionNotPoint.equalsIgnoreCase("xlsx")) {
                Log.d("ValteNor","FileDownLoadActivity 进入 openWithThird 方法的 xlsx 或 xls 判断！");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/vnd.ms-excel");
            } else if (extensionNotPoint.equalsIgnoreCase("mp4")
                    || extensionNotPoint.equalsIgnoreCase("avi")
                    || extensionNotPoint.equalsIgnoreCase("flv")
                    || extensionNotPoint.equalsIgnoreCase("3gp")
                    || extensionNotPoint.equalsIgnoreCase("wmv")
                    || extensionNotPoint.equalsIgnoreCase("rmvb")
                    || extensionNotPoint.equalsIgnoreCase("rm")
                    || extensionNotPoint.equalsIgnoreCase("mov")
                    || extensionNotPoint.equalsIgnoreCase("mkv")
                    || extensionNotPoint.equalsIgnoreCase("mpg")) {
                intent = generateVideoAudioIntent(filePath, "video/*", intent);
            } else if (extensionNotPoint.equalsIgnoreCase("txt")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "text/plain");
            } else if (extensionNotPoint.equalsIgnoreCase("mp3")
                    || extensionNotPoint.equalsIgnoreCase("amr")) {
                intent = generateVideoAudioIntent(filePath, "audio/*", intent);
            } else if (extensionNotPoint.equalsIgnoreCase("apk")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/vnd.android.package-archive");
            } else if (extensionNotPoint.equalsIgnoreCase("xmind")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/xmind");
            } else if (extensionNotPoint.equalsIgnoreCase("uot")) {
                // uot goes to an external editor by explicit component, with Start_Type 1 in edit
                // mode and 0 otherwise. A successful launch returns here, and any result comes
                // back under request 226.
                if (ActivityUtil.checkPackage("com.yozo.office", this)) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setClassName("com.yozo.office", "com.yozo.AppFrameActivity");
                        i.putExtra("File_Name", path);
                        i.putExtra("File_Path", path);
                        i.putExtra("User_Name", WeaverApplication.config.contacts.userName);//用户名
                        i.putExtra("isNew", false);//是否为新建文件用
                        if (isEdit) {
                            i.putExtra("Start_Type", 1);// 将此参数设为1则直接进入编辑模式
                        } else {
                            i.putExtra("Start_Type", 0);
                        }
                        startActivityForResult(i, 226);
                    } catch (Exception e) {
                        ActivityUtil.DisplayToast(FileDownLoadActivity.this, getResources().getString(R.string.Please_install_the_office_YongZhong));
                    }
                    return;
                } else {
                    ActivityUtil.DisplayToast(FileDownLoadActivity.this, getResources().getString(R.string.Please_install_the_office_YongZhong));
                }
            } else if (extensionNotPoint.equalsIgnoreCase("zip")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/zip");
            } else if (extensionNotPoint.equalsIgnoreCase("rar")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/x-rar-compressed");
            } else if (extensionNotPoint.equalsIgnoreCase("dwg")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(getUri(intent, new File(filePath)), "application/x-dwg");
            } else {
                if (StringUtils.isEmpty(extensionNotPoint) && StringUtils.isNotEmpty(getIntent().getStringExtra("mimetype"))) {//根据mimetype确定
                    String mimetype = getIntent().getStringExtra("mimetype");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(getUri(intent, new File(filePath)), mimetype);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(getUri(intent, new File(filePath)), "*/*");//将文件类型设置成为*/*,让系统自动识别
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ValteNor","FileDownLoadActivity openWithThird Exception ==> "+e.toString());
            ActivityUtil.DisplayToast(FileDownLoadActivity.this, LanguageUtil.getText(this, "no_app_tip"));
        }

    }

    private Intent generateVideoAudioIntent(String filePath, String type, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(getUri(intent, new File(filePath)), type);
        return intent;
    }

    private Intent generateHtmlFileIntent(String filePath, String type, Intent intent) {
        Uri path = Uri.parse(filePath);
        Uri uri = path.buildUpon().encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(filePath).build();
        intent.setDataAndType(uri, type);
        return intent;
    }

    private Uri getUri(Intent intent, File file) {

        Uri update;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            update = FileUtils.getFileProvideUri(FileDownLoadActivity.this, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            update = Uri.fromFile(file);
        }
        return update;
    }

    /**
     * ReaderCallback hook for TbsReaderView; events are only logged.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.e("test909", "onCallBackAction");
    }

    /**
     * Returns the temp folder TbsReaderView uses, creating it if absent: <external
     * storage>/<package>TbsReaderTemp, or a plain TbsReaderTemp for the one package name tested
     * below. mkdir creates a single level, so the storage root must exist.
     */
    private String displayFile() {
        String tbsReaderTemp = Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName() + "TbsReaderTemp";
        if ("com.welreria.tongxing".equals(getPackageName())) {
            tbsReaderTemp = Environment.getExternalStorageDirectory().getPath() + File.separator + "TbsReaderTemp";
        }
        File bsReaderTemp = new File(tbsReaderTemp);
        if (!bsReaderTemp.exists()) {
            bsReaderTemp.mkdir();
        }
        return tbsReaderTemp;
    }

    /**
     * Requires iappCopyRight. It stores path under iappofficepath, registers WpsProSaveReceiver
     * for the saved and closed broadcasts, creates the delegate once, and asks setupWps to launch
     * the editor with the user name, secret, revision mode and protection password. A false return
     * shows an install prompt.
     */
    private void openOfficeByIapp() {
        if (StringUtils.isEmpty(Constants.iappCopyRight)) {
            Toast.makeText(FileDownLoadActivity.this, LanguageUtil.getText(this, "JinGe_authorization_code_is_empty"), Toast.LENGTH_LONG).show();
        } else {
            WeaverApplication.mPref.edit().putString("iappofficepath", path).commit();

            wpsProSaveReceiver = new WpsProSaveReceiver();
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterSaved"));
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterClosed"));

            if (almeTixOfficeDelegate == null) {
                almeTixOfficeDelegate = new AlmeTixOfficeDelegate();
                almeTixOfficeDelegate.initAlmeTixOffice(FileDownLoadActivity.this, Constants.iappCopyRight);
            }
            boolean isSet = almeTixOfficeDelegate.setupWps(
                    getPackageName(),
                    extension,//后缀
                    WeaverApplication.config.contacts.userName,//用户名
                    Constants.wps_secret,//密钥
                    Constants.editModeIsRevision,//编辑模式(修订模式、普通编辑模式)
                    Constants.docProtectedPassword,//保护编辑区的密码
                    path// 文件路径
            );
            if (!isSet) {
                Toast.makeText(FileDownLoadActivity.this, getResources().getString(R.string.please_install_a_customized_version_of_the_WPS_JingGe), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Binds the office service if onCreate did not, and calls finish with a toast when binding
     * still fails. It then registers the save and close receiver and asks the delegate to open
     * path with the same editing settings.
     */
    private void openOfficeByWPSProAIDL() {
        if (!isBindOfficeService) {
            isBindOfficeService = bindOfficeService();

        }
        if (!isBindOfficeService) {
            Toast.makeText(this, "绑定WPS失败,请重新打开文档", Toast.LENGTH_LONG).show();
            finish();
        }
        wpsProSaveReceiver = new WpsProSaveReceiver();
        registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterSaved"));
        registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterClosed"));

        if (almeTixOfficeDelegate != null) {
            almeTixOfficeDelegate.openWordDocument(getPackageName(), Constants.editModeIsRevision, WeaverApplication.config.contacts.userName, Constants.wps_secret, path, Constants.docProtectedPassword);
        }
    }


    /**
     * 绑定WPS服务
     */
    private boolean bindOfficeService() {
        // Holds the activity's monitor throughout, so concurrent calls run one at a time. It
        // starts the office app, waits up to 500 ms for its startup broadcast, then tries to bind
        // up to 20 times, 500 ms apart, so the calling thread can block for about 10.5 seconds.
        synchronized (this) {
            //解绑上一次的绑定
            if (null != almeTixOfficeDelegate) {
                almeTixOfficeDelegate.unbindServiceAndCheck(this);
            }
            // 唤醒自定义企业版wps
            Intent intent1 = new Intent();
            intent1.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.second_dev.StartAppActivity");
            intent1.setAction("cn.wps.moffice.second_dev.StartApp");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);

            // The startup receiver runs on its own HandlerThread rather than the main looper, so
            // its notifyAll can run while the caller waits; wait releases the monitor, which lets
            // the receiver synchronize on it.
            BroadcastReceiver startupReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
                        synchronized (FileDownLoadActivity.this) {
                            FileDownLoadActivity.this.notifyAll();
                        }
                    }
                }
            };
            HandlerThread startupThread = new HandlerThread("wps_startup");
            startupThread.start();
            registerReceiver(startupReceiver, new IntentFilter("cn.wps.moffice.service.startup"), null, new Handler(startupThread.getLooper()));

            // 等待服务启动
            Intent wakeIntent = new Intent();
            wakeIntent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.MOfficeWakeActivity");
            wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(wakeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (this) {
                try {
                    // Returns early if the startup broadcast arrives, otherwise after 500 ms;
                    // binding goes ahead in both cases.
                    this.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 主版本号10及以上使用OfficeService
            Intent intent = null;
            // The service action follows the major number of the installed versionName: 11.2.0
            // gives 11, so OfficeService, while 9.1 gives 9, so ProOfficeService.
            if (Integer.parseInt(this.getVersion().split("[.]")[0]) >= 10) {
                intent = new Intent("cn.wps.moffice.service.OfficeService");
            } else {
                intent = new Intent("cn.wps.moffice.service.ProOfficeService");
            }
            intent.setPackage("com.kingsoft.moffice_pro");
            intent.putExtra("DisplayView", true);
            // 注销启动广播
            unregisterReceiver(startupReceiver);
            startupThread.quit();

            boolean rlt = false;
            if (almeTixOfficeDelegate == null) {
                almeTixOfficeDelegate = new AlmeTixOfficeDelegate();
                almeTixOfficeDelegate.initAlmeTixOffice(FileDownLoadActivity.this, Constants.iappCopyRight);
            }
            // 绑定WPS服务，最多尝试20次
            for (int i = 0; i < 20; ++i) {
                if (null != almeTixOfficeDelegate) {
                    rlt = almeTixOfficeDelegate.bindService(this, intent);
                }
                if (true == rlt) break;
                {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                        break;
                    }
                }
            }
            if (false == rlt) {
                if (null != almeTixOfficeDelegate) {
                    almeTixOfficeDelegate.unbindService(FileDownLoadActivity.this);
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Sets isOpenByWPS so a cancelled result under request 226 reports it, and stores isWpsSave as
     * false before the launch. It starts the isPackageNameEng app with a bundle from
     * createWpsBundle and a URI for path; if the file is missing, a toast is shown but the launch
     * is still attempted.
     */
    private void openOfficeByWPS() {

        isOpenByWPS = true;
        WeaverApplication.mPref.edit().putBoolean("isWpsSave", false).commit();

        Intent intent = new Intent();

        //以Bundle作为载体封装数据
        Bundle bundle = AlmeTixOfficeDelegate.createWpsBundle(getPackageName(), path, WeaverApplication.config.contacts.userName, Constants.wps_secret);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (AlmeTixOfficeDelegate.isPackageNameEng(this)) {//检测国际版wps是否安装
            AlmeTixOfficeDelegate.setWpsClassName(intent);
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(this, "文件打开失败，文件不存在", Toast.LENGTH_LONG).show();
            }
            Uri uri = Uri.fromFile(file);
            // On N and later a FileProvider URI with read permission replaces the file URI; the
            // MIME type is the same on both sides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileUtils.getFileProvideUri(this, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

            }else{
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            intent.putExtras(bundle);

            try {
                startActivityForResult(intent, 226);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "文件打开失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "请安装WPS", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the package checked by isPackageNameKingPro is accepted here; on any other install a
     * toast is shown and nothing opens.
     */
    private void openFileByWps() {
        if (AlmeTixOfficeDelegate.isPackageNameKingPro(FileDownLoadActivity.this)) {
            openOfficeByWPSProAIDL();
        } else {
            Toast.makeText(this, "请安装企业版WPS", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request 226 comes from external editors and openOfficeByWPS, 222 from IappPdfActivity, and
     * 1001 from the OFD and CEBX readers. Where a result is reported, path goes back in officePath
     * with result code 5566.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 226) {
            // For 226, only RESULT_CANCELED with a known path reports the path back; every result
            // still finishes the activity.
            if (StringUtils.isNotEmpty(path) && resultCode == Activity.RESULT_CANCELED) {
                Intent intent = new Intent();
                intent.putExtra("officePath", path);//返回文件路径给外部
                if (isOpenByWPS) {
                    intent.putExtra("isOpenByWPS", true);
                }
                setResult(5566, intent);
            }
            finish();
        } else if (requestCode == 222) {
            // For 222, only RESULT_OK reports the path, and the activity finishes either way.
            if (resultCode == RESULT_OK) {//判断保存成功
                Intent intent = new Intent();
                intent.putExtra("officePath", path);//返回文件路径给外部
                setResult(5566, intent);
            }
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1001) {
            if (StringUtils.isNotEmpty(path)) {
                // For 1001, an edited .ofd path reports back whatever the result code; a .cebx
                // path only does so with RESULT_OK and data. A result extra of 0 while
                // openOfdByFuxin is set finishes without reporting, and an empty path leaves the
                // activity open.
                if ((isEdit && path.endsWith(".ofd")) || (resultCode == RESULT_OK && isEdit && path.endsWith(".cebx") && data != null)) {
                    int result = data != null ? data.getIntExtra("result", -1) : -1;
                    if (WeaverApplication.config.openOfdByFuxin && result == 0) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("officePath", path);//返回文件路径给外部
                        setResult(5566, intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 弹出分享弹窗
     */
    private void createSharePop(Activity activity, final String sharePath, final String shareFileName) {
        IOSDialog dialog = new IOSDialog(activity);
        //显示列表
        List<SheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(new SheetItem("分享给微信好友", null, 1));
        dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int position) {
                if (position == 1) {
                    ShareFileToWeiXin(sharePath,shareFileName);
                }
            }
        });
        dialog.show();
    }

    /**
     * 分享到微信
     *
     * @param shareFilePath
     */
    private void ShareFileToWeiXin(String shareFilePath, String shareFileName) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            //初始化一个WXFileObject对象
            WXFileObject fileObj = new WXFileObject(shareFilePath);
            //用WXFileObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(fileObj);
            msg.title = shareFileName;


            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("file");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; //分享到微信好友
            //调用api接口发送数据到微信
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(this, "分享到微信失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 获取企业版wps版本号
    public String getVersion() {
        // Returns the versionName of the package used by bindOfficeService, or an empty string
        // when it cannot be read.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.kingsoft.moffice_pro", 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 打开Cebx文档
     */
    private void openCebx(String path) {
        // Opens the file in an external reader by explicit component. Edit mode enables the
        // annotation tools, sets reader mode 0 and expects a result under 1001; view mode turns
        // them off, sets reader mode 2 and starts without a result.
        try {
            Intent start = new Intent("action.com.wafa.READER");
            start.setComponent(new ComponentName(
                    "com.wafa.reader",
                    "com.wafa.reader.SplashActivityInvoke"));
            /**FILENAME   打开文档绝对路径**/
            start.putExtra("FILENAME", path);
            /**USERNAME  用户名***/
            start.putExtra("USERNAME", "");
            if (isEdit) {
                //是否搬界；
                start.putExtra("HasBanjie", true);
                //是否显示“删除笔迹”按钮；
                start.putExtra("HasErase", true);
                //是否显示“撤销当前页笔迹”按钮；
                start.putExtra("HasAllClear", true);
                //是否显示“跳页”按钮；
                start.putExtra("HasGotoPage", true);
                //是否显示“意见填写”按钮；
                start.putExtra("HasInputOpinions", false);
                //是否显示“设置”按钮；
                start.putExtra("HasSetting", true);
                //是否显示“返回”按钮；
                start.putExtra("HasGoBack", true);
                //是否显示“转发”按钮；
                start.putExtra("HasZhuanfa", false);
                //是否显示“关注”按钮；
                start.putExtra("HasGuanzhu", false);
                //阅读模式
                start.putExtra("ReaderModeKey", 0);
            } else {
                start.putExtra("HasBanjie", false);
                //是否显示“删除笔迹”按钮；
                start.putExtra("HasErase", false);
                //是否显示“撤销当前页笔迹”按钮；
                start.putExtra("HasAllClear", false);
                //是否显示“跳页”按钮；
                start.putExtra("HasGotoPage", true);
                //是否显示“意见填写”按钮；
                start.putExtra("HasInputOpinions", false);
                //是否显示“设置”按钮；
                start.putExtra("HasSetting", false);
                //是否显示“返回”按钮；
                start.putExtra("HasGoBack", true);
                //是否显示“转发”按钮；
                start.putExtra("HasZhuanfa", false);
                //是否显示“关注”按钮；
                start.putExtra("HasGuanzhu", false);
                //阅读模式
                start.putExtra("ReaderModeKey", 2);
            }
            // When no activity answers the intent, or the launch throws, edit sessions get an
            // install prompt and view sessions fall back to openWithThird.
            if (ActivityUtil.isExistIntentCanResponse(start, FileDownLoadActivity.this)) {
                if (isEdit) {
                    startActivityForResult(start, 1001);
                } else {
                    startActivity(start);
                }
            } else {
                if (isEdit) {
                    Toast.makeText(FileDownLoadActivity.this, LanguageUtil.getText(this, "please_install_wafa_reader"), Toast.LENGTH_SHORT).show();
                } else {
                    openWithThird(path);
                }
            }
        } catch (Exception e) {
            if (isEdit) {
                Toast.makeText(FileDownLoadActivity.this, LanguageUtil.getText(this, "please_install_wafa_reader"), Toast.LENGTH_SHORT).show();
            } else {
                openWithThird(path);
            }
        }
    }

    /**
     * 使用TbsReaderView打开文件
     */
    private boolean openOfficeAndPdfByTbs() {
        // preOpen checks whether the embedded reader supports extension. Only then is the right
        // title button turned into an open-with-other shortcut (hidden when external opening is
        // off), the title set to fileName, and the file rendered using path and the displayFile
        // temp folder. It returns false unless preOpen succeeded, and an exception falls back to
        // openWithThird.
        boolean result = false;
        Bundle bundle = new Bundle();
        try {
            bundle.putString("filePath", path);
            bundle.putString("tempPath", displayFile());
            result = tbsReaderView.preOpen(extension, false);//用X5进行文件预打开
            if (result) {
                //使用X5打开
                if (WeaverApplication.config.android_hide_external_open) {
                    iv_right.setVisibility(View.GONE);
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                }
                iv_right.setImageResource(R.drawable.img_openfile_third);
                try {
                    // The navigation button colour from TopMenuManager tints the icon; a colour
                    // that cannot be parsed leaves it untinted.
                    iv_right.setColorFilter(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Applies 11 dp of padding on each side, converted to pixels for the screen
                // density.
                int dp = ActivityUtil.dip2px(FileDownLoadActivity.this, 11);
                iv_right.setPadding(dp, dp, dp, dp);
                iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        openWithThird(path);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                if (StringUtils.isNotEmpty(fileName)) {
                    tv_title.setText(fileName);
                }
                tbsReaderView.openFile(bundle);
            } else {
                ActivityUtil.DisplayToast(FileDownLoadActivity.this, LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "do_not_support_opening_this_file_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWithThird(path);
        }
        return result;
    }

    /**
     * 使用金格打开PDF
     */
    private void openPDFbyIapp() {
        // Starts the in-app IappPdfActivity with the user name, licence secret and fixed signing
        // options. Edit sessions set isEditPDF and wait for a result under 222; view sessions
        // start it without one.
        File pdffile = new File(path);

        Uri uri = Uri.fromFile(pdffile);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);

        intent1.setClass(getApplicationContext(), IappPdfActivity.class);
        intent1.putExtra("demo_name", WeaverApplication.config.contacts.userName);//用户名
        intent1.putExtra("pdfPath", path);
        intent1.putExtra("demo_lic", Constants.and_pdf_secret);//密钥
        intent1.putExtra("demo_fieldEdit", false);
        intent1.putExtra("demo_annotprotect", false);
        intent1.putExtra("demo_T7Mode", false);
        intent1.putExtra("demo_vectorsign", true);
        intent1.putExtra("demo_annottype", 1);
        intent1.putExtra("demo_loadCache", false);
        intent1.putExtra("demo_filltemplate", false);
        intent1.putExtra("demo_viewMode", "101");
        intent1.putExtra("demo_filename", pdffile.getName());// 设置文件名
        if (isEdit) {
            intent1.putExtra("isEditPDF", true);
            startActivityForResult(intent1, 222);
        } else {
            intent1.putExtra("isEditPDF", false);
            startActivity(intent1);
        }
    }

    /**
     * "0" forces portrait and "1" forces landscape, each only when orientationState shows the
     * other one was forced or the requested orientation is still -1 (unspecified). "2" always
     * releases the lock and sets the state to -1, so a later "0" or "1" applies again.
     */
    public void changeOrientation(String orientation) {
        if (orientation.equals("0")) {//强制竖屏
            if (orientationState == 0 || getRequestedOrientation() == -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                orientationState = 1;
            }
        }
        if (orientation.equals("1")) {//强制横屏
            if (orientationState == 1 || getRequestedOrientation() == -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                orientationState = 0;
            }
        }
        if (orientation.equals("2")) {//自适应横竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//自适应横竖屏
            orientationState = -1;
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();

        // With jsapiEditFile, any return to this activity after it was stopped, such as coming
        // back from an external editor, ends it; isIappSave adds the path result first.
        if (jsapiEditFile) {
            if (isIappSave) {
                Intent intent = new Intent();
                intent.putExtra("officePath", path);//返回文件路径给外部
                intent.putExtra("jsapiEditFile", jsapiEditFile);
                setResult(5566, intent);
            }
            finish();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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

    /**
     * Registered by openOfficeByIapp and openOfficeByWPSProAIDL and unregistered in onDestroy. In
     * edit sessions a save broadcast returns its CurrentPath extra as officePath with result code
     * 5566 and finishes, while a close broadcast just finishes. View sessions ignore both.
     */
    class WpsProSaveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.wps.moffice.broadcast.AfterSaved".equals(intent.getAction())) {
                if (isEdit) {
                    Bundle extras = intent.getExtras();
                    // The returned path is read from the broadcast rather than from path, so the
                    // caller receives the location the editor reports.
                    String officePath = extras.getString("CurrentPath");

                    //判断保存成功
                    Intent intent1 = new Intent();
                    intent1.putExtra("officePath", officePath);//返回文件路径给外部
                    intent1.putExtra("jsapiEditFile", jsapiEditFile);
                    FileDownLoadActivity.this.setResult(5566, intent1);
                    finish();
                }
            } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(intent.getAction())) {
                if (isEdit) {
                    finish();
                }
            }
        }
    }

}
