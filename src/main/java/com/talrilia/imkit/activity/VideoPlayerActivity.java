/*
 * Plays a chat video full screen, using a local copy when one exists and otherwise downloading it
 * over HTTP into the app's external downloadvideo folder before handing the file path to a
 * VideoView. onCreate resolves video_path from the intent or builds
 * downloadvideo/msg_id.videoType. downLoadFile then either plays an existing non-empty file or
 * starts DownLoadTask, asking first through showNetDialog when the connection is not WIFI. The
 * task reports percentages through setVedioProgress, and on success onPostExecute calls
 * startPlayer. The shared hasDownLoad flag turns true once progress reaches 100 or playback
 * starts, and leaving the screen deletes the downloadvideo file only while it is still false.
 */
package com.talrilia.imkit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.base.util.NavBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.widget.RoundProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VideoPlayerActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private Context context;
    private View tv_back;
    private VideoView vv_video;
    private RoundProgressView roundProgressBar;
    private String cookieString;
    /**
     * The most recently started download, kept so onDestroy can cancel it while it is still
     * running; each new download replaces it.
     */
    private DownLoadTask tastk;
    private String msg_id;
    /**
     * The first place checked for a cached copy; set to null when the user leaves the screen, when
     * a running download is cancelled on destroy, and on a playback error.
     */
    private String video_path;
    private String videoType;
    /**
     * Set to true when progress reaches 100 and again in startPlayer, so leaving after playback
     * has begun keeps the file; set back to false by the playback error handler.
     */
    private boolean hasDownLoad = false;
    private RelativeLayout rl_view;

    /**
     * Starting value of the ring before any bytes arrive; because setVedioProgress never lowers
     * the ring, reported values of 0 to 2 percent are shown as 3.
     */
    private int defaultprogress = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is built without a
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player_layout);
        context = VideoPlayerActivity.this;
        roundProgressBar = (RoundProgressView) findViewById(R.id.roundProgressBar);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        tv_back = findViewById(R.id.tv_back);
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        roundProgressBar.setProgress(defaultprogress);
        Intent intent = getIntent();
        String download_url = intent.getStringExtra("url");
        videoType = intent.getStringExtra("videoType");
        msg_id = intent.getStringExtra("msg_id");

        String vedio_name = intent.getStringExtra("video_name");

        // The built default path matches the file DownLoadTask writes, so reopening the same
        // message finds the earlier download and plays it without fetching it again.
        if (intent.hasExtra("video_path")) {
            video_path = intent.getStringExtra("video_path");
        } else {
            video_path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/" + msg_id + "." + videoType;
        }

        // Runs after the path is resolved because downLoadFile reads video_path to decide between
        // playing and downloading.
        downLoadFile(download_url, videoType, msg_id, vedio_name);

        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This deletes the downloadvideo/msg_id.videoType file, whatever video_path came
                // from the intent.
                if (!hasDownLoad) { //     如果没有下载完成就取消该下载   直接删除  下次进来重新下载
                    File fil = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/" + msg_id + "." + videoType);
                    if (fil.exists()) {
                        fil.delete();
                    }
                }
                // Cleared before finish so no later callback in this instance sees the old path.
                video_path = null;
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 有本地视频时直接播放，否则下载视频
     */
    private void downLoadFile(String download_url, String videoType, String msg_id, String vedio_name) {
        File cacheFile = null;
        // When onCreate built the default path, video_path is never empty, so the
        // videorecord/vedio_name path is used only when the intent's video_path extra is null or
        // empty.
        if (StringUtils.isNotEmpty(video_path)) {
            cacheFile = new File(video_path);
        } else {
            cacheFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/videorecord/" + vedio_name);
        }

        // The length check keeps a zero-byte file, such as one left by a failed write, from being
        // played; that case falls through to the download branch.
        if (cacheFile.exists() && cacheFile.length() > 0) { //如果缓存文件存在直接播放
            roundProgressBar.setVisibility(View.GONE);
            startPlayer(cacheFile.getPath());
        } else { //如果缓存文件不存在则下载
            File cacheFolderFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/");
            String currentnetStatus = getCurrentNetStatus();
            //  /Android/data/packagename/downloadvideo文件夹存在
            if (cacheFolderFile.exists()) {
                // A second look for a finished download under the message id, for the case where
                // video_path pointed somewhere else.
                File fil = new File(cacheFolderFile, msg_id + "." + videoType);
                if (fil.exists() && fil.length() > 0) { //   已有下载好的文件
                    roundProgressBar.setVisibility(View.GONE);
                    startPlayer(fil.getPath());
                } else { //    没有下载好的文件
                    // With an empty url nothing is started, so the progress ring stays at its
                    // default value and no video plays.
                    if (!StringUtils.isEmpty(download_url)) {
                        // Removes any empty leftover at the target name before the task opens a
                        // new output stream on it.
                        fil.delete();
                        // Only the exact status "WIFI" skips the prompt; mobile labels such as
                        // "4G" and the empty string returned when there is no usable network all
                        // show the dialog.
                        if (!"WIFI".equals(currentnetStatus)) { //  当前不是WIFI  弹出对话框提示是否继续播放
                            showNetDialog(download_url, videoType, msg_id);
                        } else {
                            tastk = new DownLoadTask();
                            tastk.execute(download_url, videoType, msg_id);// 下载视频
                        }
                    }
                }
            } else { //    视频文件夹不存在
                if (!StringUtils.isEmpty(download_url)) {
                    if (!"WIFI".equals(currentnetStatus)) { //  当前不是WIFI  弹出对话框提示是否继续播放
                        showNetDialog(download_url, videoType, msg_id);
                    } else {
                        tastk = new DownLoadTask();
                        tastk.execute(download_url, videoType, msg_id);// 下载视频
                    }
                }
            }
        }
    }

    private void showNetDialog(final String download_url, final String videotype, final String msg_id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("您当前正在使用移动网络，继续播放将消耗流量");
        // Not cancelable, so back or an outside tap cannot dismiss it: the user must choose to
        // stop, which finishes the activity, or to continue, which starts the download.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("停止播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tastk = new DownLoadTask();
                tastk.execute(download_url, videotype, msg_id);// 下载视频
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Clamps the value to the range from the current ring value up to 100 and marks the download
     * finished at 100. For example, with the ring at 47, a report of 120 becomes 100 and sets
     * hasDownLoad, while a report of 40 is raised back to 47.
     */
    private void setVedioProgress(int progress) {
        if (progress >= 100) {
            progress = 100;
            hasDownLoad = true;
        }
        if (progress < roundProgressBar.getProgress()) {   //  进度不回退
            progress = roundProgressBar.getProgress();
        }
        roundProgressBar.setProgress(progress);
    }

    /**
     * The parameters are url, file extension and msg_id. The task writes
     * downloadvideo/msg_id.extension and returns that absolute path, or null when the download
     * fails.
     */
    class DownLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urlParams) {
            // Creates the downloadvideo folder on first use so the FileOutputStream below can open
            // its target.
            File file_voicerecord = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/");
            if (!file_voicerecord.exists()) {
                file_voicerecord.mkdirs();
            }

            // Named msg_id.extension from urlParams[2] and urlParams[1], which is the same name
            // that onCreate and downLoadFile look for.
            File vedio = new File(file_voicerecord, urlParams[2] + "." + urlParams[1]);

            try {
                Request build = new Request.Builder().url(urlParams[0]).build();
                // execute() blocks, which is allowed here because doInBackground runs on the
                // AsyncTask worker thread.
                Response response = OkHttpHelper.getInstance(VideoPlayerActivity.this).getOkHttpClient().newCall(build).execute();
                if (response.isSuccessful()) {
                    int count;
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; in that case no
                    // progress is reported and the ring stays where it was until onPostExecute
                    // sets it to 100.
                    long contentLength = body.contentLength();
                    int total = 0;
                    byte data[] = new byte[1024];

                    InputStream input = null;
                    FileOutputStream output = null;
                    BufferedInputStream bis = null;

                    try {
                        input = body.byteStream();
                        output = new FileOutputStream(vedio);
                        bis = new BufferedInputStream(input);
                        while ((count = bis.read(data)) != -1) {
                            output.write(data, 0, count);
                            total += count;
                            if (contentLength > 0) {// 服务端返回了下载视频的大小
                                // The 100L factor forces long arithmetic so total * 100 cannot
                                // overflow int on large files. For example, 5,242,880 of
                                // 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
                                int progress = (int) (total * 100L / contentLength);
                                setVedioProgress(progress);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown after the streams are closed in finally, so the outer catch
                        // deletes the partial file and returns null.
                        throw e;
                    } finally {
                        try {
                            if (output != null) {
                                output.close();
                            }
                            if (bis != null) {
                                bis.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a non-2xx status the body is never read; closing the response releases
                    // the connection, and null makes onPostExecute show the failure toast.
                    response.close();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                vedio.delete();
                return null;
            }

            return vedio.getAbsolutePath();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(final String result) {
            // Skips the UI work when the user has already left. isDestroyed exists only from API
            // 17, so the SDK check, which binds tighter through &&, guards that call.
            if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            // On failure the toast is shown, the ring stays visible and the video view is not
            // shown; reopening the screen retries because the partial file was deleted.
            if (StringUtils.isEmpty(result)) {
                Toast.makeText(context, LanguageUtil.getText(context, "download_fail_try_again"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Forces the ring to 100 in case the server sent no length and no progress was ever
            // reported.
            roundProgressBar.setProgress(100);
            roundProgressBar.setVisibility(View.GONE);
            vv_video.setVisibility(View.VISIBLE);
            startPlayer(result);
        }

    }

    private void startPlayer(final String path) {

        // Marks the file as kept so that back or close after this point no longer deletes it.
        hasDownLoad = true;
        Uri uri = Uri.parse(path);
        // show(timeout) always passes 0, which keeps the controls on screen until they are hidden
        // explicitly, and setMediaPlayer shows them as soon as the VideoView attaches the
        // controller.
        final MediaController mc = new MediaController(VideoPlayerActivity.this) {
            @Override
            public void setMediaPlayer(MediaPlayerControl player) {
                super.setMediaPlayer(player);
                show();
            }

            @Override
            public void show(int timeout) {
                super.show(0);
            }
        };

        vv_video.setVideoURI(uri);
        vv_video.setMediaController(mc);
        // When a navigation bar is present, the bottom margin of rl_view is raised by its height
        // so the bar does not cover the bottom of that layout.
        int navigationbar2 = NavBarUtil.getNavigationBarHeight(context);
        if (navigationbar2 > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_view.getLayoutParams();
            lp.setMargins(0, 0, 0, navigationbar2);
            rl_view.setLayoutParams(lp);
        }
        vv_video.start();
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { //客户端MediaPlayer加载完视频的时候触发
            @Override
            public void onPrepared(MediaPlayer mp) {
                //显示控制条，并把暂停按钮设为暂停图标
                mc.show();
                try {
                    // MediaController's pause button is a private field, so it is reached through
                    // reflection to show the pause icon once playback is ready; any failure is
                    // only logged and playback continues.
                    Field field = Class.forName("android.widget.MediaController").getDeclaredField("mPauseButton");
                    field.setAccessible(true);
                    ImageButton mPauseButton = (ImageButton) field.get(mc);
                    mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the controls again at the end so the user can replay or seek.
                mc.show();
            }
        });


        // A file that fails to play is deleted and the cached path is dropped, so the next visit
        // downloads it again instead of replaying a broken copy. Returning false leaves the error
        // to VideoView's own handling.
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    File file_temp = new File(path);
                    if (file_temp.exists()) {
                        file_temp.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hasDownLoad = false;
                video_path = null;
                return false;
            }
        });
        vv_video.requestFocus();
    }

    /**
     * Returns "WIFI", a generation label for mobile data, the raw subtype name for an unknown
     * mobile subtype, or "" when nothing is connected or the network is neither Wi-Fi nor mobile.
     */
    private String getCurrentNetStatus() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Only kept if a branch below does not overwrite it; every connected Wi-Fi or mobile path
        // replaces it.
        String status = "3G";
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                status = "WIFI";
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = activeNetwork.getSubtypeName();
                // 按网络子类型归为 2G/3G/4G
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        status = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        status = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        status = "4G";
                        break;
                    default:
                        // Subtypes without a case of their own are matched by name; three names
                        // are counted as 3G, and any other name is returned as the status.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            status = "3G";
                        } else {
                            status = subtypeName;
                        }
                        break;
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
        return status;
    }

    /**
     * Reads versionName from this app's own PackageInfo; the lookup's checked exception is passed
     * on to the caller.
     */
    public String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
        return info.versionName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still in RUNNING is cancelled; cancel(true) may interrupt the worker, and
        // the partial file is then deleted so the next visit starts a fresh download.
        if (tastk != null && tastk.getStatus() == AsyncTask.Status.RUNNING) {
            tastk.cancel(true);
            tastk = null;
            try {
                File fil = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/" + msg_id + "." + videoType);
                if (fil.exists()) {
                    fil.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            video_path = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the back button in the layout: an unfinished download file is removed so
        // the next visit fetches it again.
        if (!hasDownLoad) {
            File fil = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/" + msg_id + "." + videoType);
            if (fil.exists()) {
                fil.delete();
            }
        }
        video_path = null;
        super.onBackPressed();
    }

    @Override
    public boolean canUseStatueBar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing hooks bracket each lifecycle superclass call here so the step is timed, and do
        // not change the activity's behaviour.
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
        // Start and stop are reported to the application state monitor so it can follow whether
        // the app is in the foreground.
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
