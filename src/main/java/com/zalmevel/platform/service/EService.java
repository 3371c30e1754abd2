package com.zalmevel.platform.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NotificationBroadcastReceiver;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.task.TaskInfoUtil;
import weaver.fw.com.task.request.ReportActiveRequest;
import weaver.fw.com.task.request.UploadLocationRequest;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

public class EService extends Service {


    private final String TAG = EService.class.getSimpleName();

    private Disposable mainTaskDisposable;
    private Disposable[] allTaskDisposable;
    public static boolean isMainTaskUpdate;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        LogUtils.showErrorLog(TAG, "onCreate()");
        // The main refresh cycle is set up only here, so it runs once per service instance and is
        // not rebuilt by later start commands.
        openMainTaskCycle();
        synCal();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showErrorLog(TAG, "onStartCommand");
        // Old per-task timers are disposed before new ones open, so repeated start commands
        // replace the timers instead of adding to them.
        disposeTasks();
        try {
            openTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void openMainTaskCycle() {
        try {
            // With no task list the main cycle is skipped and is not retried until the service is
            // created again.
            if (!TaskInfoManager.getInstance().hasTaskInfoList()) return;
            int main_task_cycle = TaskInfoManager.getInstance().getMain_task_cycle();
            // Cycles of 600 s or less, including 0 and negatives, become 3600 s: 900 stays 900,
            // while 300 becomes 3600.
            int interval = (main_task_cycle <= 600 ? 3600 : main_task_cycle);
            // The first tick comes one full interval after subscribing, not at once. Ticks are
            // delivered on the main thread because they touch the current activity.
            mainTaskDisposable = Observable.interval(interval, TimeUnit.SECONDS)
                    .toFlowable(BackpressureStrategy.DROP)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) {
                            LogUtils.showErrorLog("Rxtask", "openMainTaskCycle onNext()");
                            Activity currActivity = AppClose.getInstance().getCurrActivity();
                            // Ticks are dropped when the foreground activity is missing or is not
                            // a BaseActivity.
                            if (currActivity != null && currActivity instanceof BaseActivity) {
                                // Set just before each scheduled refresh; this class never sets it
                                // back to false.
                                isMainTaskUpdate = true;
                                ((BaseActivity) currActivity).updateDataFromServer(null, true, false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtils.showErrorLog("Rxtask", "onError() " + (throwable != null ? throwable.getMessage() : ""));
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            LogUtils.showErrorLog("Rxtask", "onCompleted()");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开定时上报任务
     */
    private void openTask() {
        if (!TaskInfoManager.getInstance().hasTaskInfoList()) return;
        JSONArray tasklistArr = TaskInfoManager.getInstance().getTasklistArr();
        // Slots stay null for tasks that fail to parse or have timing disabled; disposeTasks skips
        // null slots.
        allTaskDisposable = new Disposable[tasklistArr.length()];
        for (int i = 0; i < tasklistArr.length(); i++) {
            JSONObject task_jo = tasklistArr.optJSONObject(i);
            final Task task = TaskInfoUtil.getSingleTask(task_jo, 1);
            if (task != null) {
                // A missing enable_timimg counts as enabled; any value other than 1 turns timing
                // off.
                int cyc = (1 == task_jo.optInt("enable_timimg", 1) ? 1 : 0);

                if (cyc != 0) {
                    int task_cycle = task.getTask_cycle();//从服务器获取无配置周期
                    // Only a cycle of exactly 0 falls back to 300 s.
                    if (task.getTask_cycle() == 0) {
                        task_cycle = 300;
                    }
                    allTaskDisposable[i] = Observable.interval(task_cycle, TimeUnit.SECONDS)
                            .toFlowable(BackpressureStrategy.DROP)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    // Extra parameters are recomputed from the time setting on
                                    // every tick, not once at setup.
                                    task.setOtherParam((TaskInfoUtil.getOtherParam(task.getTimeSetting())));
                                    String s = "onNext() task_id = " + task.getTask_id() + " aLong = " + aLong;
                                    LogUtils.showErrorLog("Rxtask", s);
                                    String timeStart = task.getTask_starttime();//从服务器获取无配置时间
                                    String timeEnd = task.getTask_endtime();
                                    boolean isAccept;
                                    // An explicit start and end window wins; the time setting is
                                    // used only when either bound is empty.
                                    if (!TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd)) {
                                        isAccept = TaskInfoUtil.isAcceptSendMessage(task.getTask_time_type(),
                                                timeStart, timeEnd);
                                    } else {
                                        isAccept = TaskInfoUtil.isAcceptSendMessage(task.getTask_time_type(),
                                                task.getTimeSetting());
                                    }
                                    // Log writing is wrapped so that a failure there cannot stop
                                    // the report below from being sent.
                                    try {
                                        String log1 = s + " isAccept= " + isAccept;
                                        String log2 = log1 + "\ntype = " + NetworkUtils.getNetworkType() + " connect= " + NetworkUtils.isConnected();
                                        LogUtils.writeLog2File("EService/定时上报", log2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (isAccept) {
                                        // 1: report active, 2: upload location
                                        switch (task.getTask_type()) {
                                            case 1:
                                                new ReportActiveRequest(EService.this, task).run();
                                                break;
                                            case 2:
                                                LogUtils.showErrorLog("Rxtask", "UPLOAD_LOCATION");
                                                new UploadLocationRequest(EService.this, task).run();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogUtils.showErrorLog("Rxtask", "onError() " + (throwable != null ? throwable.getMessage() : ""));
                                }
                            }, new Action() {
                                @Override
                                public void run() {
                                    LogUtils.showErrorLog("Rxtask", "onCompleted()");
                                }
                            });
                }
            }
        }
    }

    private void disposeMainTask() {
        try {
            if (mainTaskDisposable != null) {
                mainTaskDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions during disposal are swallowed so that shutdown still completes.
     */
    private void disposeTasks() {
        try {
            if (allTaskDisposable != null && allTaskDisposable.length > 0) {
                for (Disposable disposable : allTaskDisposable) {
                    if (disposable != null) disposable.dispose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {

        // Both the main cycle and the per-task timers are disposed; the sync thread from synCal
        // has no exit condition and is not stopped here.
        disposeAllTask();
        super.onDestroy();
    }

    private void disposeAllTask() {
        disposeMainTask();
        disposeTasks();
    }

    /**
     * Task data is cleared even when the service is not stopped. The stop happens only while
     * calendar sync is not running and a current activity exists to supply the context.
     */
    public static void stopEService() {
        try {
            TaskInfoManager.getInstance().clearData();//在关闭服务之前清空数据
            if (!CalUtil.isCalStart()) {
                Activity currActivity = AppClose.getInstance().getCurrActivity();
                if (currActivity != null) {

                    currActivity.stopService(new Intent(currActivity, EService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean stopService() {
        boolean isLoginOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
        LogUtils.showErrorLog(TAG, "isLogOut = " + isLoginOut);
        if (isLoginOut) {
            stopSelf();
        }
        return isLoginOut;
    }

    private void createNotificationChannel() {
        // Below Android O no channel is created and the service does not go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getPackageName() + "cal";// The id of the channel.
            CharSequence name = getString(R.string.app_name) + "日程";// The user-visible name of the channel.
            String description = getString(R.string.open_app);// The user-visible description of the channel.
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);
            Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
            intent.setAction("xmppmessagepush");
            // The millisecond time cast to int serves as both the notification id and the
            // PendingIntent request code.
            int notificationId = (int) System.currentTimeMillis();
            // FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent before creating the new
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notify)
                    .setChannelId(CHANNEL_ID)
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .build();
            // The foreground notification is shown on a minimum-importance channel with no sound.
            startForeground(notificationId, notification);
        }
    }

    private void synCal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps first, so the first sync runs 15 minutes (900000 ms) after
                // creation. Any exception, including an interrupt during sleep, is caught inside
                // the loop, so the loop keeps going.
                while (true) {
                    try {
                        Thread.sleep(15 * 60 * 1000);
                        //同步时 不请求中 则同步
                        if (WeaverApplication.mPref.getBoolean("isLogOut", false) || CalUtil.getInstance().isLoading()) {
                            continue;
                        }
                        // Every preference key starts with the server-and-user string, which keeps
                        // the settings per account. An empty id means nothing to sync.
                        String curProgressCalEcId = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_cal_ec_id", "");
                        if (StringUtils.isNotEmpty(curProgressCalEcId)) {
                            //同步
                            boolean autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "autoToserver", false);
                            String appSrc = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                            String platform_user_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "version", "");
                            //同步到服务器
                            if (autoToserver) {
                                String add_backup_apk_url = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "_addUrll", "");
                                String edit_backup_apk_url = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "_editUrl", "");
                                String json_tjrcbh = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "toOAscheduleTypes", "");
                                CalUtil.getInstance().synchronToEcology(EService.this, appSrc, add_backup_apk_url, edit_backup_apk_url, "", "", curProgressCalEcId, json_tjrcbh, platform_user_id);
                            }
                            //同步到移动端本地日历
                            boolean autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "autoTomobile", false);
                            if (autoTomobile) {
                                String sync_calendar_url = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "_syncUrl", "");
                                String json_tjrcbh = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + curProgressCalEcId + "toMobilescheduleTypes", "");
                                CalUtil.getInstance().synchronToLocal(EService.this, appSrc, sync_calendar_url, "", "", curProgressCalEcId, json_tjrcbh, platform_user_id);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

}
