package com.talrilia.imkit.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * Shows a notification for a received message unless its conversation is open or set to "do not disturb";
 * tapping it opens the conversation.
 */
public class MessageNotificationManager {
    private static final String CHANNEL = "rc_message";
    private static MessageNotificationManager sInstance;

    public static synchronized MessageNotificationManager getInstance() {
        if (sInstance == null) sInstance = new MessageNotificationManager();
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public void notifyIfNeed(Context context, Message message, int left) {
        RongContext rc = RongContext.getInstance();
        if (rc == null || message == null || message.getTargetId() == null) return;
        if (message.getTargetId().equals(rc.getCurrentTargetId())) return;
        Boolean blocked = rc.forceBlockNotifyCache.get(message.getTargetId());
        if (blocked != null && blocked) return;
        Conversation.ConversationNotificationStatus status =
                rc.getConversationNotifyStatusFromCache(ConversationKey.obtain(message.getTargetId(), message.getConversationType()));
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) return;

        CharSequence text = "";
        IContainerItemProvider.MessageProvider provider = message.getContent() == null ? null : rc.getMessageTemplate(message.getContent().getClass());
        if (provider != null) {
            CharSequence summary = provider.getContentSummary(message.getContent());
            if (summary != null) text = summary;
        }
        String title = MessageUtils.getUserNameFromRongUserInfoCache(message.getSenderUserId());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType().getName().toLowerCase())
                .appendQueryParameter("targetId", message.getTargetId()).build();
        Intent intent = new Intent().setClassName(context, "weaver.fw.com.ConversationActivity").setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, message.getTargetId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Integer count = rc.mNotificationCache.map.get(message.getTargetId());
        count = count == null ? 1 : count + 1;
        rc.mNotificationCache.map.put(message.getTargetId(), count);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(count > 1 ? "[" + count + "] " + text : text)
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(message.getTargetId().hashCode(), b.build());
    }
}
