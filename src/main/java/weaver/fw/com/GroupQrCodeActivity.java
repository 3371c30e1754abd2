/*
 * Shows a group's QR code fetched from the server, saves it to external storage, and forwards it
 * as an image message. startActivity passes targetId and groupName; onCreate builds the views and
 * then asks the server for the QR code's file id (picId). When that request succeeds, the image is
 * loaded and a silent download writes it to a file named after targetId, so a share has a local
 * file to send. The save button repeats that download, then adds a media-scan broadcast and a
 * toast. picId, mFile and isDownload are shared between these steps, and onDestroy uses isDownload
 * to decide whether the local file is removed.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.message.ImageMessage;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

public class GroupQrCodeActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private Context context;
    private ImageView img_qr_code;
    private String targetId;
    private String groupName;
    /**
     * Server file id of the QR code; it stays null until the request in initData succeeds with a
     * non-empty qrcode_file_id. saveGroupQrcode returns early without it, and shareGroupQrcode
     * sends it as the imgUrl extra.
     */
    private String picId;
    private TextView tev_save;
    private TextView tev_share;
    private String TAG = GroupQrCodeActivity.class.getSimpleName();
    /**
     * Local copy of the QR code, reassigned on each saveGroupQrcode call. It points at the same
     * path for a given group, and sharing needs this file to exist.
     */
    private File mFile;
    private boolean isDownload = false;//如果已经下载则不删除


    /**
     * targetId must be non-empty, because initData finishes the activity otherwise. groupName is
     * only shown as the header text.
     */
    public static void startActivity(Context context, String targetId, String groupName) {
        Intent intent = new Intent(context, GroupQrCodeActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        context = this;
        // initView runs first because the request callback in initData draws into img_qr_code.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "group_qr_code"));
        groupName = getIntent().getStringExtra("groupName");
        TextView tev_group_title = findViewById(R.id.tev_group_title);
        tev_group_title.setText(groupName);
        img_qr_code = findViewById(R.id.img_qr_code);
        tev_save = findViewById(R.id.tev_save);
        tev_save.setOnClickListener(this);
        tev_save.setText(LanguageUtil.getText(context, "save"));
        tev_share = findViewById(R.id.tev_share);
        tev_share.setOnClickListener(this);
        tev_share.setText(LanguageUtil.getText(context, "doc_share_text"));
    }

    private void initData() {
        targetId = getIntent().getStringExtra("targetId");
        // Without a group id, no request is made and no file is created, so onDestroy has nothing
        // to delete.
        if (TextUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        /**
         * 请求二维码的id
         */
        CommonRequest.GroupQrCodeRequest(this, targetId, new CommonRequestCallback<JSONObject, Exception>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The empty default means a missing key leaves picId empty, and then neither the
                // image nor the download is started.
                picId = obj.optString("qrcode_file_id", "");
                if (!TextUtils.isEmpty(picId)) {
                    String picUrl = PictureUrlUtil.initShowIconUrl(picId, WeaverApplication.application.getServerAddressNoEmp());
                    GlideUtil.getInstance().load(context, img_qr_code, picUrl, -1, true);
                    // Passing true makes the download silent: no media scan and no toast, only a
                    // local file for the share button.
                    saveGroupQrcode(true);
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the error is only logged. picId stays null, so Save returns at its
                // guard and Share does nothing because mFile is still null.
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tev_save) {//点击保存
            saveGroupQrcode(false);
            // Set right after the download starts, so onDestroy keeps the file. If the download
            // fails, failed() deletes only its temporary file.
            isDownload = true;
        } else if (id == R.id.tev_share) {//点击转发
            shareGroupQrcode();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 转发群二维码
     */
    private void shareGroupQrcode() {
        try {
            // Share works only once a local file exists, either renamed into place by a finished
            // download or left from an earlier visit. Before that, the click does nothing.
            if (mFile != null && mFile.exists()) {
                String path = mFile.getAbsolutePath();
                ImageMessage imageMessage = new ImageMessage();
                Uri fileUri = Uri.parse("file:///" + path);
                // The image is embedded as Base64 only when thumbnail mode is off.
                if (!Constants.msg_thumbnail_mode) {
                    imageMessage.setBase64(ActivityUtil.imageToBase64(path));
                }
                imageMessage.setThumUri(fileUri);
                imageMessage.setLocalPath(path);
                imageMessage.setLocalUri(Uri.parse("file://" + path));
                JSONObject currentJson = new JSONObject();
                // The extra carries the server file id, not the local path.
                currentJson.put("imgUrl", picId);
                JSONObject objExtra = currentJson;
                // objExtra is always a JSONObject here, so the
                // NBSJSONObjectInstrumentation.toString branch is the one taken.
                imageMessage.setExtra(!(objExtra instanceof JSONObject) ? objExtra.toString() : NBSJSONObjectInstrumentation.toString(objExtra));
                ResendListActivity.startActivity(context, imageMessage, LanguageUtil.getText(context, "doc_share_text"));
            }
        } catch (Exception e) {
            // Any exception thrown in the block is logged, and the share screen is not opened.
            e.printStackTrace();
        }

    }

    /**
     * 保存群二维码到本地
     */
    private void saveGroupQrcode(final boolean isOnlyShare) {
        if (TextUtils.isEmpty(picId)) return;
        // The target is the external storage root plus the resource path, and the file is named
        // after the group. For example, targetId "g7" gives "<root><path>/g7.png".
        final String dir = Environment.getExternalStorageDirectory() + getString(R.string.rc_image_default_saved_path);
        final String filename = targetId + ".png";

        mFile = new File(dir, filename);
        // A file that already exists, such as one from an earlier save, sets isDownload so that
        // onDestroy keeps it.
        boolean isFind = mFile.exists();
        if (isFind) {
            isDownload = true;
        }
        EMobileTask.doAsync(context, null, LanguageUtil.getText(this, "saving"), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The URL is built from the current service URL and picId. For example,
                        // service URL "S" and picId "42" give "S/api/media/get?media_id=42".
                        String scheme = RongContext.getInstance().getCurrentServiceUrl();
                        String mDownLoadUrl = scheme + "/api/media/get?media_id=" + picId;
                        try {
                            File dir1 = new File(dir);
                            // The directory is created first because createTempFile needs it to
                            // exist.
                            if (!dir1.exists()) {
                                dir1.mkdirs();
                            }
                            // call() returns true as soon as the download is started, whatever its
                            // outcome, so the result callback carries no download status. Each
                            // download writes its own temporary file (one dot in its name, so the
                            // helper keeps it), which replaces mFile only once complete.
                            final File tmpFile = File.createTempFile("qrcode", ".tmp", dir1);
                            OkHttpHelper.getInstance(context).downLoadFile(mDownLoadUrl, tmpFile, new DownLoadListener() {
                                @Override
                                public void success(Object t) {
                                    // Only this rename puts the downloaded image at mFile, which
                                    // is the file sharing and onDestroy look at.
                                    tmpFile.renameTo(mFile);
                                    // The media scan broadcast and the toast are posted to the UI
                                    // thread.
                                    GroupQrCodeActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The silent download started from initData skips both
                                            // the scan and the toast.
                                            if (!isOnlyShare) {
                                                Uri uri = Uri.fromFile(mFile);

                                                // The broadcast asks the media scanner to index the
                                                // saved file, so gallery apps can list it.
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                                GroupQrCodeActivity.this.sendBroadcast(intent);
                                                // The localized template is filled with the relative
                                                // saved path, not the absolute one.
                                                String msg = String.format(LanguageUtil.getText(context, "rc_save_picture_at"), getString(R.string.rc_image_default_saved_path));
                                                DisplayToast(msg);
                                            }

                                        }
                                    });

                                }

                                @Override
                                public void failed(Exception e) {
                                    // Removes the partial temporary file; mFile itself is only
                                    // replaced after a complete download.
                                    if (tmpFile.exists()) {
                                        tmpFile.delete();
                                    }
                                    // Only an explicit Save shows the failure toast. The silent
                                    // download fails without any notice.
                                    if (!isOnlyShare) {
                                        GroupQrCodeActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DisplayToast(LanguageUtil.getText(context, "save_failure"));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onDownLoading(long progress) {
                                    // Each progress update is written at error log level.
                                    LogUtils.showErrorLog(TAG, "progress" + progress);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // This handler receives exceptions reported by EMobileTask and only logs
                        // them.
                        e.printStackTrace();
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // The file is kept if the user pressed Save or if it existed before this visit. Otherwise
        // the copy downloaded only for sharing is removed when the screen closes.
        if (mFile != null && mFile.exists() && !isDownload) {
            mFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override places NBS instrumentation calls before and after the super call.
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

    /**
     * Static nested holder of share attributes, with separate link and open-type fields for PC and
     * mobile.
     */
    public static class ShareInfo {
        private String sysid;
        private String content;
        private String desc;
        private int canforward;
        private int pc_height;
        private int pc_width;
        private String linkurl;
        private String linkurl_pc;
        private int opentype;
        private int opentype_pc;
        private String sharetypename;
        private String sharetypebgcolor;

    }
}
