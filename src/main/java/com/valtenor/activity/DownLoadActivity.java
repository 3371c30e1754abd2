/*
 * Downloads a file whose address and metadata arrive as Intent extras, shows a progress bar, and
 * then opens the file with a viewer, the built-in PDF reader or the package installer. onCreate
 * clears the download folder and init works out the name, content type and extension, then starts
 * DownLoadTask. The task streams the response into a uniquely named file, publishes percentages
 * and posts main-thread messages that show the share entry or ask for one retry without the
 * appended session key. onPostExecute stores the saved path and opens the file, and a PDF edited
 * in the reader comes back through onActivityResult to be returned or uploaded.
 */
package com.valtenor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.activity.ResendListActivity;
import com.valtenor.utils.ContentTypeToExtension;
import com.valtenor.utils.DownLoadFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 下载文件Activity 类，获取传递的文件参数，并下载相应的文件，完成下载后，通过默认的app打开。
 *
 */
public class DownLoadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Trace handle used by the performance instrumentation around the lifecycle calls.
     */
    public NBSTraceUnit _nbs_trace;

    private Button openButton;

    private ProgressBar progress;

    private ImageView type_image;

    private TextView fileNameText;

    private TextView progress_text;

    private TextView title;

    private String fileName;

    /**
     * May gain a "&sessionkey=" suffix in init. The download always starts from this value.
     */
    private String url; // 下载地址

    /**
     * Set only when init appended the session key. A non-empty value is what lets a failed
     * download be retried once with this plain address.
     */
    private String urlWithNotSessionKey; // 不包含sessionkey的地址

    private String path; // 下载文件存放路径

    private String contentType; // 内容类型

    /**
     * When this extra is present, no session key is appended to the address and this value is sent
     * verbatim as the Cookie header. Otherwise the header carries JSESSIONID with the global
     * session key.
     */
    private String cookieString;

    private View top_back;
    private String pdfname;
    /**
     * 是否为只读模式
     */
    private boolean isOnlyReadMode;

    /**
     * Written by the background task, and read on the main thread by onProgressUpdate and
     * onPostExecute to decide whether to show 100% and open the file.
     */
    private boolean isDownScuess = false;

    // 文件后缀名（不包含"."）
    private String extension;

    /**
     * The running download. It is replaced by the retry in the handler and cancelled in finish.
     */
    private DownLoadTask tastk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.down_load);
        // Runs before init so earlier downloads in the shared folder are removed before the new
        // file is written there.
        delteDirFiles();
        init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化界面
     */
    private void init() {
        try {
            Intent intent = this.getIntent();

            // Without the extra, the activity is read-only, so PDFs open for viewing rather than
            // annotation.
            isOnlyReadMode = intent.getBooleanExtra("isOnlyReadMode", true);
            pdfname = intent.getStringExtra("pdfname");
            url = intent.getStringExtra("url");
            cookieString = intent.getStringExtra("cookie");

            // The key is appended only when no cookie was passed, isContainSession is not false,
            // and the address does not already carry one. For example, "…/d?fileid=5" becomes
            // "…/d?fileid=5&sessionkey=<key>".
            if (cookieString == null) {
                if (intent.getBooleanExtra("isContainSession", true)) {
                    if (!url.contains("&sessionkey=")) {
                        urlWithNotSessionKey = url;
                        url = url + "&sessionkey=" + Constants.sessionKey;
                    }
                }
            }

            progress = (ProgressBar) this.findViewById(R.id.progress);
            openButton = (Button) this.findViewById(R.id.open);
            openButton.setOnClickListener(this);
            fileNameText = (TextView) this.findViewById(R.id.file_name);
            // 解析文件名
            fileName = ActivityUtil.getRequestParameterForUrl(url, "filename");
            if (StringUtils.isEmpty(fileName)) {
                try {
                    String contentDisposition = intent.getStringExtra("contentDisposition");
                    String arrays[] = null;
                    // The check is case-sensitive, so "filename=" is tried before "fileName=", and
                    // a plain "=" is the last resort. For example, attachment;
                    // filename="a%20b.doc" gives "a%20b.doc" with its quotes, which decodes to "a
                    // b.doc". Any exception here leaves fileName unchanged.
                    if (contentDisposition.contains("filename")) {
                        arrays = contentDisposition.split("filename=");
                    } else if (contentDisposition.contains("fileName")) {
                        arrays = contentDisposition.split("fileName=");
                    } else {
                        arrays = contentDisposition.split("=");
                    }
                    if (arrays.length > 1) {
                        fileName = arrays[1];
                    }
                    fileName = URLDecoder.decode(fileName, "utf-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A null name becomes empty, and quotes are stripped. Slashes become underscores so
            // the name cannot read as a path segment.
            fileName = fileName == null ? "" : fileName;
            fileName = fileName.replace("\"", "");
            fileName = fileName.replace("/", "_");
            // 中文乱码格式化
            try {
                // If UTF-8 decoding throws, GBK is tried. If that also throws, the name is kept as
                // it was.
                fileName = URLDecoder.decode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    fileName = URLDecoder.decode(fileName, "gbk");
                } catch (Exception ignored) {
                }
            }

            // In edit mode a PDF gets a fresh name of the form review_yyyyMMddHHmmss.pdf instead
            // of the server name.
            if (!isOnlyReadMode) {
                if (fileName.endsWith(".pdf") || fileName.endsWith(".PDF")) {
                    fileName = getPdfFileName();// 按当前时间生成文件名
                }
            }
            fileNameText.setText(fileName);
            // 文件类型
            contentType = WeaverUtil.fileType(fileName);
            if (ActivityUtil.isNull(contentType)) {
                contentType = intent.getStringExtra("mimetype");
            }
            // 文件扩展名
            extension = ActivityUtil.getFileExtension(fileName);
            // The extension comes from the name first, then from the content type. If both fail,
            // contentType is cleared, which later sends openFile to the manual type chooser.
            if (ActivityUtil.isNull(extension)) {
                extension = ContentTypeToExtension.TranContentTypeWithNoPoint(contentType);
            }
            if (ActivityUtil.isNull(extension)) {
                contentType = "";
            }
            top_back = findViewById(R.id.top_back);
            top_back.setOnClickListener(this);
            findViewById(R.id.top_back_iv).setOnClickListener(this);

            progress_text = (TextView) findViewById(R.id.progress_text);
            title = (TextView) findViewById(R.id.title);
            title.setText(R.string.appendix);
            type_image = (ImageView) findViewById(R.id.type_image);
            // The file-type icon is picked from the resolved extension.
            type_image.setImageResource(ActivityUtil.getImageResIdByExtension(extension));

            // 开始下载
            downLoadFile();

        } catch (Exception e) {
            // Any failure during setup is only logged. The screen stays up and no download starts
            // if it happens before downLoadFile.
            e.printStackTrace();
        }

    }

    /**
     * 执行下载操作
     */
    private void downLoadFile() {
        // An empty address starts nothing. Only params[0] is read by the task, and the content
        // type is passed along unused.
        if (!ActivityUtil.isNull(url)) {
            tastk = new DownLoadTask();
            tastk.execute(url, contentType);
        }
    }

    /**
     *下载的任务类
     */
    class DownLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * Opens the connection with cookie, gzip, language and agent headers, then copies the body
         * into a UUID-named file in the download folder. The absolute path is returned whenever
         * that file was created, even if the copy later failed, and null only when the failure
         * came earlier.
         */
        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            InputStream is = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            File file = null;
            try {
                URLConnection conn1;
                url = new URL(params[0]);
                conn1 = NBSInstrumentation.openConnection(url.openConnection());

                if (cookieString != null) {
                    conn1.addRequestProperty("Cookie", cookieString);
                } else {
                    conn1.addRequestProperty("Cookie", "JSESSIONID=" + Constants.sessionKey);
                }
                // Because gzip is requested explicitly, the body has to be unwrapped by hand when
                // the response's Content-Encoding says gzip.
                conn1.addRequestProperty("Accept-Encoding", "gzip");
                conn1.addRequestProperty("Accept-Language", Locale.getDefault().getLanguage() + "-"
                        + Locale.getDefault().getCountry() + ",zh;q=0.5");
                conn1.addRequestProperty(
                        "User-Agent",
                        "E-Mobile/" + getVersionName()
                                + " (Linux;U;Android 2.2.1;zh-CN;Nexus One Build.FRG83) AppleWebKit/553.1"
                                + "(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

                conn1.connect();
                // 服务端返回gzip压缩内容时需要解压
                String contentEncoding = conn1.getHeaderField("Content-Encoding");
                boolean isContentGzip = (contentEncoding != null && contentEncoding.toLowerCase()
                        .contains("gzip"));
                if (isContentGzip) {
                    is = new GZIPInputStream(conn1.getInputStream());
                } else {
                    is = conn1.getInputStream();
                }

                // Same folder that delteDirFiles empties on every start.
                File fileDir = new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/com.welreria.tongxing/download/");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // A random UUID keeps names unique. With an empty extension the name ends in a
                // bare ".".
                file = new File(fileDir, StringUtils.getUUID() + "." + extension);
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len = 0;
                int readLen = 0;
                int fileSize = 0;

                // getContentLength returns -1 when the server sends no length. In that case no
                // progress is published, and the bar only jumps to 100 on completion.
                fileSize = conn1.getContentLength();

                // Message 110 carries the length and the requested address. It is sent before the
                // copy loop, so the share entry appears as soon as the response headers arrive.
                Message msg = Message.obtain();
                msg.what = 110;
                msg.arg1 = fileSize;
                msg.obj = params[0];
                // 通知主线程显示分享入口
                handler.sendMessage(msg);
                boolean hasRead = false;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    readLen += len;
                    if (fileSize > 0) {
                        // The multiplication is done in long to avoid int overflow: 30,000,000
                        // bytes × 100 exceeds the int range. For example, 512 of 2048 bytes gives
                        // 25.
                        publishProgress((int) (readLen * 100L / fileSize));
                    }
                    hasRead = true;
                }
                // Success needs at least one read. An empty body leaves isDownScuess false, so
                // onPostExecute opens nothing.
                if (hasRead) {
                    isDownScuess = true;
                }
            } catch (Exception e) {
                // The retry message is sent only when a session key was appended. The handler acts
                // on it just once.
                e.printStackTrace();
                isDownScuess = false;
                /**
                 * 使用不包含SessionKey的url再次尝试下载。
                 */
                if (!ActivityUtil.isNull(urlWithNotSessionKey)) {
                    handler.sendEmptyMessage(RelaodWithNotSessionKey);
                }

            } finally {
                // Output and both input wrappers are closed independently of success. A close
                // failure is only logged.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A path is returned even after a failed copy. onPostExecute stores it but opens only
            // on success.
            if (file != null) {
                return file.getAbsolutePath();
            }
            return null;
        }

        /**
         * 提示下载进度
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Negative values are ignored and anything at or above 100 is clamped to 100. The bar
            // never moves backwards: with the bar at 40, a value of 35 keeps it at 40.
            if (values[0] < 0) {
                return;
            }
            if (values[0] >= 100 || isDownScuess) {
                values[0] = 100;
            }
            if (values[0] < progress.getProgress()) {
                values[0] = progress.getProgress();
            }
            progress.setProgress(values[0]);
            progress_text.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips touching views once the activity is finishing or destroyed. isDestroyed exists
            // only from API 17, hence the version check.
            if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }
            // Stored so the open button and openFile can reach the file later.
            DownLoadActivity.this.path = result;
            if (isDownScuess) {
                progress.setProgress(100);
                progress_text.setText("100" + "%");
                openButton.setClickable(true);
                openButton.setEnabled(true);
                openButton.setBackgroundResource(R.drawable.down_open_back_download_over);
                // 非只读模式下pdf直接进入内置阅读器签批
                if (!isOnlyReadMode && "pdf".equalsIgnoreCase(extension)) {
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent(DownLoadActivity.this, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtra("pdfPath", path);
                    intent.putExtra("readMode", false);
                    startActivityForResult(intent, 1111);
                } else {
                    openFile();
                }
            }
        }
    }

    /**
     * 删除目录下的所有文件
     */
    private void delteDirFiles() {
        // Only direct entries are removed. File.delete returns false on a non-empty subdirectory,
        // and that result is ignored.
        try {
            File fileDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/com.welreria.tongxing/download/");
            if (fileDir.exists()) {
                File fs[] = fileDir.listFiles();
                if (fs != null) {
                    for (int i = 0; i < fs.length; i++) {
                        if (fs[i] != null) {
                            fs[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The open button reuses openFile, and both back views close the activity through finish.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.open) {
            openFile();
        } else if (id == R.id.top_back_iv || id == R.id.top_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * 打开下载下来文件
     */
    private void openFile() {
        // A known content type goes straight to openIntent. With an empty type, the condition
        // below is false, so the chooser dialog is shown.
        if (path != null && !"".equals(path)) {
            if (!ActivityUtil.isNull(contentType)) {
                openIntent(path, contentType);
            } else {
                Intent intent = new DownLoadFile().getFileIntent(path, contentType);
                if (!ActivityUtil.isNull(contentType) && WeaverUtil.isExistIntentCanResponseWithNoTost(intent, this)) {
                    openIntent(path, contentType);
                } else {
                    // The positions here must stay aligned with the which-index chain below, since
                    // the choice is mapped to a content type by index alone.
                    String[] items = new String[]{"pdf", "docx", "rar", "zip", "doc", "xls", "xlsx", "ppt", "gif", "png", "jpg", "txt", "chm", "html", "cebx","apk"};

                    new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.choose_file_style)).setSingleChoiceItems(items, 0, new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 文件改名
                                    if (which == 0) { // PDF
                                        contentType = "application/pdf";
                                    } else if (which == 1) { // Word
                                        contentType = "application/msword";
                                    } else if (which == 2) { // RAR
                                        contentType = "application/rar";
                                    } else if (which == 3) { // ZIP
                                        contentType = "application/zip";
                                    } else if (which == 4) { // Doc
                                        contentType = "application/msword";
                                    } else if (which == 5) { // Xls
                                        contentType = "application/vnd.ms-excel";
                                    } else if (which == 6) { // Xlsx
                                        contentType = "application/vnd.ms-excel";
                                    } else if (which == 7) { // Ppt
                                        contentType = "application/vnd.ms-powerpoint";
                                    } else if (which == 8) { // Gif
                                        contentType = "image/gif";
                                    } else if (which == 9) { // Png
                                        contentType = "image/png";
                                    } else if (which == 10) { // Jpg
                                        contentType = "image/jpeg";
                                    } else if (which == 11) { // txt
                                        contentType = "text/plain";
                                    } else if (which == 12) { // chm
                                        contentType = "application/x-chm";
                                    } else if (which == 13) { // html
                                        contentType = "text/html";
                                    } else if (which == 14) { // cebx
                                        contentType = "application/cebx";
                                    }else if(which == 15){//apk
                                        contentType = "apk";
                                    }
                                    // 打开文件
                                    File fileSrc = new File(path);
                                    // The file is renamed with the extension derived from the
                                    // chosen type, and path is updated to match. contentType is
                                    // cleared afterwards, so a later tap on open shows the chooser
                                    // again.
                                    fileSrc.renameTo(new File(path + ContentTypeToExtension.TranContentType(contentType)));
                                    path += ContentTypeToExtension.TranContentType(contentType);
                                    openIntent(path, contentType);
                                    contentType = "";
                                }
                            }).show();
                }
            }

        }
    }

    /**
     * 根据路径和文件类型打开文件
     *
     * @param path
     * @param contentType
     */
    private void openIntent(String path, String contentType) {
        // An empty path or type does nothing. The pseudo-type "apk" goes to installation instead
        // of a viewer.
        if (ActivityUtil.isNull(path) || ActivityUtil.isNull(contentType)) {
            return;
        }
        if("apk".equalsIgnoreCase(contentType)){
            try {
                File apkFile = new File(path);
                installApk(apkFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Built up front but used only by the final fallback branch.
        Intent intent = new DownLoadFile().getFileIntent(path, contentType);
        // Order matters: image types, then PDF on SDK above 10 in the built-in reader, then audio
        // and video matched by path suffix. Everything else uses the generic intent, and any
        // unresolvable intent shows the no-app toast.
        if (contentType != null && contentType.contains("image")) {
            ActivityUtil.openPicture(this, path);
        } else if (contentType != null && contentType.contains("pdf")
                && WeaverUtil.getAndroidSDKVersion() > 10) {// 通过内置阅读器阅读pdf
            Uri uri = Uri.parse(path);
            Intent intent1 = new Intent(DownLoadActivity.this, MuPDFActivity.class);
            intent1.setAction(Intent.ACTION_VIEW);
            intent1.setData(uri);
            intent1.putExtra("pdfPath", path);
            // Read-only mode just views the PDF. Edit mode waits for result 1111 so the annotated
            // file can be handled.
            if (isOnlyReadMode) {
                intent1.putExtra("readMode", true);
                startActivity(intent1);
            } else {
                intent1.putExtra("readMode", false);
                startActivityForResult(intent1, 1111);
            }
        } else if (path.endsWith("m4a") || path.endsWith("mp3") || path.endsWith("mid")
                || path.endsWith("xmf") || path.endsWith("ogg") || path.endsWith("wav")) {
            intent = getAudioFileIntent(path);
            if (WeaverUtil.isExistIntentCanResponseWithNoTost(intent, this)) {
                startActivity(intent);
            } else {
                cannotOpenToast();
            }
        } else if (path.endsWith("3gp") || path.endsWith("mp4")) {
            intent = getVideoFileIntent(path);
            if (WeaverUtil.isExistIntentCanResponseWithNoTost(intent, this)) {
                startActivity(intent);
            } else {
                cannotOpenToast();
            }
        } else if (WeaverUtil.isExistIntentCanResponseWithNoTost(intent, this)) {
            startActivity(intent);
        } else {
            cannotOpenToast();
        }
    }

    // Android获取一个用于打开音频文件的intent
    public Intent getAudioFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    // Android获取一个用于打开视频文件的intent
    public Intent getVideoFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * 无相关应用打开文件 提示
     */
    private void cannotOpenToast() {
        // The custom toast is as wide as the screen minus the work_center_offset dimension, and is
        // placed at the top with the no_app_offset vertical offset.
        Toast toast = new Toast(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 定义布局
        View view = View.inflate(this, R.layout.no_app_open, null);// 初始化布局文件

        LinearLayout linayout = (LinearLayout) view.findViewById(R.id.toast_layout);
        linayout.getLayoutParams().width = dm.widthPixels
                - getResources().getDimensionPixelSize(R.dimen.work_center_offset);

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0,
                getResources().getDimensionPixelSize(R.dimen.no_app_offset));
        toast.show();
    }

    /**
     * 生成PDFFileName
     *
     * @return
     */
    public static String getPdfFileName() {
        // The name has one-second resolution, so two calls within the same second return the same
        // name.
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return "review_" + df.format(date) + ".pdf";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the built-in reader with result 1111 is handled.
        if (requestCode == 1111 && resultCode == 1111) {
            final String pdfpath = data.getStringExtra("pdfPath");
            String uploadKey = data.getStringExtra("uploadKey");

            Intent intent = new Intent();
            intent.putExtra("pdfPath", pdfpath);
            intent.putExtra("uploadKey", uploadKey);

            // With no pdfname, the edited path and upload key are handed back to the caller with
            // result 1111.
            if (!StringUtils.isNotEmpty(pdfname)) {
                setResult(1111, intent);
                finish();
                return;
            } else {
                // Otherwise the PDF is uploaded off the main thread while a wait message shows. A
                // non-null result opens the resend list and finishes, and an exception is shown as
                // a toast.
                EMobileTask.doAsync(this, null, getString(R.string.being_processed_please_wait),
                        new Callable<HashMap<String, String>>() {
                            @Override
                            public HashMap<String, String> call() throws Exception {
                                return ActivityUtil.upLoadPDF(DownLoadActivity.this, pdfpath);
                            }
                        }, new Callback<HashMap<String, String>>() {
                            @Override
                            public void onCallback(HashMap<String, String> result) {
                                if (result != null) {
                                    Intent intent = new Intent(DownLoadActivity.this, ResendListActivity.class);
                                    // The edited marker is added only once. A name that already
                                    // starts with it is passed through unchanged.
                                    if (pdfname.startsWith("[已编辑]")) {
                                        intent.putExtra("fileName", pdfname);
                                    } else {
                                        intent.putExtra("fileName", "[已编辑]" + pdfname);
                                    }
                                    intent.putExtra("shareFujian", true);
                                    intent.putExtra("docfileid", result.get("fileId"));
                                    intent.putExtra("filesize", result.get("contentLength"));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception result) {
                                ExceptionWorkAndToast.ExceptionToast(DownLoadActivity.this,
                                        result);
                            }
                        }, false, true);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, which also cancels any running download.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed. Repeats from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reveals the share menu. Its click opens the resend list with the current file name, document
     * id and size.
     */
    private void setResendData(final String docfileid, final String fileSize) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.menu_layout);
        ImageView menu_bg = (ImageView) findViewById(R.id.menu);
        rl.setVisibility(View.VISIBLE);
        menu_bg.setImageResource(R.drawable.sq_doc_detail_share_pressed);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(DownLoadActivity.this, ResendListActivity.class);
                intent.putExtra("shareFujian", true);
                intent.putExtra("fileName", fileName);
                intent.putExtra("docfileid", docfileid);
                intent.putExtra("filesize", fileSize);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Retry message code. 110 is the separate share-entry message posted by the task.
     */
    private final int RelaodWithNotSessionKey = 1; //使用不包含sessionkey 的URL重新下载

    /**
     * Guards the retry so a failing second download cannot trigger a third.
     */
    private boolean hasReaload = false;

    /**
     * 用于使用不包含SessionKey 的URL 去重新下载，以及显示分享入口
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper because it is posted from the background task. A retry code
        // arriving after the first falls to the 110 check and is ignored.
        public void handleMessage(Message msg) {
            if (!hasReaload && msg.what == RelaodWithNotSessionKey) {
                hasReaload = true;
                if (tastk != null) {
                    // The old task is cancelled before starting a new one with the plain address,
                    // so only one download writes at a time.
                    tastk.cancel(true);
                    tastk = null;
                }
                tastk = new DownLoadTask();
                tastk.execute(urlWithNotSessionKey, contentType);
            } else if (110 == msg.what) {
                // When opened from the document detail screen, the id and size come from the
                // extras. Otherwise the id is read from the address's "fileid" parameter and the
                // size from the content length, which is "-1" when the server sent none.
                if (getIntent().hasExtra("isFromDocDetail")) {
                    String docfileid = getIntent().getStringExtra("docfileid");
                    String fileSize = getIntent().getStringExtra("filesize");
                    setResendData(docfileid, fileSize);
                } else {
                    String url = (String) msg.obj;
                    int length = msg.arg1;
                    String docfileid = ActivityUtil.getRequestParameterForUrl(url, "fileid");
                    String fileSize = length + "";
                    setResendData(docfileid, fileSize);
                }
            }
        }

    };

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        // Each lifecycle override wraps the super call with the matching instrumentation begin and
        // end calls.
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
    public void finish() {
        // Cancelling with interruption means AsyncTask skips onPostExecute, so nothing opens after
        // the screen closes.
        if (tastk != null) {
            tastk.cancel(true);
            tastk = null;
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the application state monitor before the super call.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
