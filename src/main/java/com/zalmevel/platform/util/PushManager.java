/*
 * Posts status-bar notifications for incoming messages and clears them, through a lazily created
 * singleton. Each posting method builds a PendingIntent that broadcasts to
 * NotificationBroadcastReceiver, then builds the notification in one of three ways by API level: a
 * channel-based builder on O and later, a chained builder on Jelly Bean and later, and separate
 * setters with getNotification before that. The instance shares the foreground flag, the channel
 * id filled on first O+ use, the cached Huawei check and the Xiaomi check made once at
 * construction. setIsRunningInFront(true) clears all notifications, and updatePhoneWindowNum sets
 * a launcher badge count on Huawei devices.
 */
package com.zalmevel.platform.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.talrilia.imkit.RongContext;
import com.talrilia.voice.VoiceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class PushManager {
    private static PushManager instance;
    /**
     * Starts true, so the message-based pushMessage posts nothing until setIsRunningInFront(false)
     * is called. The other two posting methods do not read this flag.
     */
    public boolean isRunningInFront = true;
    public String xiaoMiRegist;
    public String huaWeiToken;

    private PushManager() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the fields
     * below persist for the life of the process.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Posts a notification whose tap broadcasts the given url, whether or not the app is in front.
     * Null or "" text posts nothing.
     */
    public synchronized void pushMessage(final Context context, String url, CharSequence tickerText) {
        if (tickerText == null || "".equals(tickerText)) {
            return;
        }
        // Concatenation turns the CharSequence into a String so contains can match the two
        // voice-call phrases: the first starts the voice alert, the second stops it.
        String text = "" + tickerText;
        if (text.contains("发起语音沟通")) {
            VoiceUtils.startNotice(context);
        }
        if (text.contains("对方已取消呼叫")) {
            VoiceUtils.stopNotice();
        }
        try {
            // The millisecond clock cast to int keeps its low 32 bits. The value serves as both
            // the PendingIntent request code and the notification id, so each post gets its own
            // intent carrying its own url instead of replacing an earlier one.
            int notificationId = (int) System.currentTimeMillis();
            Intent clickIntent = new Intent(context, NotificationBroadcastReceiver.class);
            clickIntent.setAction("notification_clicked");
            clickIntent.putExtra("url", url);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel id is built once from the package name plus a fixed suffix and kept
                // in the shared field for every posting method.
                if (StringUtils.isEmpty(NOTIFICATION_CHANNELID)) {
                    NOTIFICATION_CHANNELID = context.getPackageName() + "E7";
                }
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNELID, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                // On O and later a notification needs an existing channel. Creating it on every
                // call still leaves one channel, because re-creating an existing id keeps that
                // channel's settings.
                m.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(context, NOTIFICATION_CHANNELID)
                        .setSmallIcon(R.drawable.icon_tongxing)
                        .setTicker(tickerText)
                        .setContentTitle("协同办公")
                        .setContentText(tickerText)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                m.notify(notificationId, notification);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon_tongxing)
                        .setTicker(tickerText)
                        .setContentTitle("协同办公")
                        .setContentText(tickerText)
                        .setAutoCancel(true)
                        .setDefaults(-1)
                        .setContentIntent(pendingIntent)
                        .build();
                m.notify(notificationId, notification);
            } else {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setSmallIcon(R.drawable.icon_tongxing);
                builder.setTicker(tickerText);
                builder.setContentTitle("协同办公");
                builder.setContentText(tickerText);
                builder.setAutoCancel(true);
                builder.setDefaults(-1);
                builder.setContentIntent(pendingIntent);
                // getNotification is how the builder produces the notification on releases before
                // Jelly Bean.
                m.notify(notificationId, builder.getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * App运行在前台时不显示通知，运行在后台时显示通知
     */
    public synchronized void pushMessage(final Context context, CharSequence tickerText, Message message) {
        // The voice-call checks run before the foreground check, so the voice alert still starts
        // or stops when no notification is shown.
        if (tickerText == null || "".equals(tickerText)) {
            return;
        }
        String text = "" + tickerText;
        if (text.contains("发起语音沟通")) {
            VoiceUtils.startNotice(context);
        }
        if (text.contains("对方已取消呼叫")) {
            VoiceUtils.stopNotice();
        }

        //App运行在前台桌面
        if (isRunningInFront) {
            return;
        }

        //如果已登出，不显示通知
        try {
            // If reading the logged-out flag throws, the exception is printed and the notification
            // is still posted.
            boolean isLoginOut = RongContext.getInstance().sharedPreferences.getBoolean("isLoginOut", false);
            if (isLoginOut) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //App运行在后台
        try {
            // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, so adding 1 yields an id from 1 to
            // 2147483647 and never 0. As above, the id also serves as the request code.
            int notificationId = new Random().nextInt(Integer.MAX_VALUE)+1;
            Intent clickIntent = new Intent(context, NotificationBroadcastReceiver.class);
            clickIntent.setAction("xmppmessagepush");
            // The click payload is a JSON object holding targetId, targetType ("1" for a private
            // conversation, "2" for any other type) and, when present, the message's push link
            // parsed as nested JSON. The extra is set only after every field succeeds, so a null
            // message or a push link that is not valid JSON leaves the intent with no action extra
            // while the notification is still posted.
            try {
                String pushInfo = message.getPushLink();
                JSONObject action = new JSONObject();
                action.put("targetId", message.getTargetId());
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    action.put("targetType", "1");//单聊
                } else {
                    action.put("targetType", "2");//群聊
                }
                //添加额外的图文链接点击动作
                if (!TextUtils.isEmpty(pushInfo)) {
                    action.put("push_link", new JSONObject(pushInfo));
                }
                clickIntent.putExtra("action", NBSJSONObjectInstrumentation.toString(action));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This method and pushMessageAppKilled use the app name as the title, while the url
            // variant uses a fixed title.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (StringUtils.isEmpty(NOTIFICATION_CHANNELID)) {
                    NOTIFICATION_CHANNELID = context.getPackageName() + "E7";
                }
                Notification.Builder notification = new Notification.Builder(context, NOTIFICATION_CHANNELID)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(tickerText)
                        .setSmallIcon(R.drawable.icon_tongxing)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                // Appending "" leaves the id unchanged. The channel is created before notify,
                // which posting on O+ requires.
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNELID + "", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                m.createNotificationChannel(channel);
                Notification ntf = notification.build();
                m.notify(notificationId, ntf);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.icon_tongxing)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setTicker(tickerText)
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setContentText(tickerText)
                            .setAutoCancel(true)
                            .setDefaults(-1)
                            .setContentIntent(pendingIntent)
                            .build();
                    m.notify(notificationId, notification);
                } else {
                    Notification.Builder builder = new Notification.Builder(context);
                    builder.setSmallIcon(R.drawable.icon_tongxing);
                    builder.setTicker(tickerText);
                    builder.setContentTitle(context.getResources().getString(R.string.app_name));
                    builder.setContentText(tickerText);
                    builder.setAutoCancel(true);
                    builder.setDefaults(-1);
                    builder.setContentIntent(pendingIntent);
                    m.notify(notificationId, builder.getNotification());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int HuaWindowState = 0;//0未检测，1非华为，2华为
    /**
     * Empty until the first O+ notification fills it, and shared by all posting methods so they
     * post to one channel.
     */
    private String NOTIFICATION_CHANNELID = "";
    /**
     * Evaluated once when the singleton is constructed. cleanPush reads this cached value.
     */
    private boolean isXiaoMiPhone = ActivityUtil.isXiaoMiPhone();

    synchronized public void pushMessageAppKilled(final Context context, CharSequence tickerText, String action) {
        // Unlike the message variant, this gate asks the system through isRunning whether any task
        // of this package exists, not the isRunningInFront flag, and posts only when none is
        // found.
        if (tickerText == null || "".equals(tickerText) || isRunning(context))
            return;
        //如果已登出，不显示通知
        try {
            boolean isLoginOut = RongContext.getInstance().sharedPreferences.getBoolean("isLoginOut", false);
            if (isLoginOut) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int notificationId = (int) System.currentTimeMillis();
            Intent clickIntent = new Intent(context, NotificationBroadcastReceiver.class);
            clickIntent.setAction("xmppmessagepush");
            // The action string is forwarded as given. No JSON is built here.
            clickIntent.putExtra("action", action);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (StringUtils.isEmpty(NOTIFICATION_CHANNELID)) {
                    NOTIFICATION_CHANNELID = context.getPackageName() + "E7";
                }
                Notification.Builder notification = new Notification.Builder(context, NOTIFICATION_CHANNELID)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(tickerText)
                        .setSmallIcon(R.drawable.icon_tongxing)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNELID, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                m.createNotificationChannel(channel);
                Notification ntf = notification.build();
                m.notify(notificationId, ntf);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.icon_tongxing)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setTicker(tickerText)
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setContentText(tickerText)
                            .setAutoCancel(true)
                            .setDefaults(-1)
                            .setContentIntent(pendingIntent)
                            .build();
                    m.notify(notificationId, notification);
                } else {
                    Notification.Builder builder = new Notification.Builder(context);
                    builder.setSmallIcon(R.drawable.icon_tongxing);
                    builder.setTicker(tickerText);
                    builder.setContentTitle(context.getResources().getString(R.string.app_name));
                    builder.setContentText(tickerText);
                    builder.setAutoCancel(true);
                    builder.setDefaults(-1);
                    builder.setContentIntent(pendingIntent);
                    m.notify(notificationId, builder.getNotification());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the top activity of any task the system reports belongs to this package,
     * not only the front task. Any exception, such as a task with no top activity, is printed and
     * yields false, which lets pushMessageAppKilled post.
     */
    private boolean isRunning(Context ctx) {
        //判断当前运行的应用是否是我们要启动的应用
        try {
            String packageName = ctx.getPackageName();
            ActivityManager activityManager = (ActivityManager) (ctx.getSystemService(Context.ACTIVITY_SERVICE));
            // Integer.MAX_VALUE asks for as many tasks as the system will report.
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : rti) {
                if (packageName.equals(runningTaskInfo.topActivity.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置华为桌面角标数目
     */
    public void updatePhoneWindowNum(Context context, int i) {
        try {
            // The probe runs only on the first call. The state is set to 1 before the EMUI version
            // property is read through the hidden SystemProperties.get by reflection, and it
            // becomes 2 only if that property is non-empty.
            if (HuaWindowState == 0) {
                HuaWindowState = 1;
                Class<?> clazz = null;
                clazz = Class.forName("android.os.SystemProperties");
                Method method;
                method = clazz.getDeclaredMethod("get", new Class[]{String.class});
                // get is a static method, so invoke ignores the receiver and passing the Class
                // object works.
                String version = (String) method.invoke(clazz, new Object[]{"ro.build.version.emui"});
                if (StringUtils.isNotEmpty(version))
                    HuaWindowState = 2;
            }
            if (HuaWindowState == 2) {
                // The launcher's badge provider takes the package, a fixed activity class and the
                // count, so i = 3 asks for a badge showing 3.
                Bundle extras0 = new Bundle();
                extras0.putString("package", context.getPackageName());
                extras0.putString("class", "weaver.fw.com.WelcomeActivity");
                extras0.putInt("badgenumber", i);

                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras0);
            }
        } catch (Exception e) {
            // Any failure, in the probe or in the badge call, sets the state to 1, so no later
            // call tries the badge again.
            HuaWindowState = 1;
        }
    }

    /**
     * On Xiaomi phones the MiPush notifications are cleared first. cancelAll then removes every
     * notification this app has posted. Errors are printed and ignored.
     */
    public void cleanPush(Context context) {
        try {
            if (isXiaoMiPhone) {
                MiPushClient.clearNotification(context);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isRunningForground(Context context) {
        // The context is not used, and the result is only the shared flag.
        return isRunningInFront;
    }

    public void setIsRunningInFront(boolean isRunningInFront) {
        // Moving to the front clears all notifications through the application's context rather
        // than one from the caller. Moving to the back only sets the flag.
        this.isRunningInFront = isRunningInFront;
        if (this.isRunningInFront) {
            cleanPush(WeaverApplication.application);
        }
    }
}
