package com.zalmevel.teams.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Patterns;


import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.constants.SearchMessageType;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.provider.CustomMessageProvider;
import com.zalmevel.teams.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The UI facade of the IM kit: opens its screens for a conversation, and holds the providers and
 * listeners the host app registers. Screens are addressed by a Uri
 * "teams://&lt;package&gt;/&lt;screen&gt;/&lt;conversation type&gt;?cid=&amp;uid=&amp;group=&amp;type=...".
 */
public class TalriLia {

    public static final String SCHEME = "teams";

    // The screens of the host app, started by name so that the kit does not depend on the app.
    private static final String HOST_PACKAGE = "com.zalmevel.teams.im.ettalk.";
    private static final String ACTIVITY_ConversationActivity = HOST_PACKAGE + "ConversationActivity";
    private static final String ACTIVITY_ChatHistoryActivity = HOST_PACKAGE + "ChatHistoryActivity";
    private static final String ACTIVITY_SearchChatHistoryActivity = HOST_PACKAGE + "SearchChatHistoryActivity";
    private static final String ACTIVITY_GroupInfoActivity = HOST_PACKAGE + "GroupInfoActivity";
    private static final String ACTIVITY_SingleChatInfoActivity = HOST_PACKAGE + "SingleChatInfoActivity";
    private static final String ACTIVITY_SystemMsgActivity = HOST_PACKAGE + "SystemMsgActivity";
    private static final String FRAGMENT_PACKAGE = "com.zalmevel.teams.imkit.fragment.";

    public static final List<CustomMessageProvider> customMessageProviderList = new ArrayList<>();

    private static MessageContentListener sMessageContentListener;
    private static ProgressDrawableProvider sProgressDrawableProvider;
    private static final AvatarGenerator sAvatarGenerator = new AvatarGenerator();

    private static final TalriLia INSTANCE = new TalriLia();

    public static TalriLia getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ uris

    static Uri.Builder conversationUri(Context context, String screen, ChatTarget target) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName())
                .appendPath(screen).appendPath(String.valueOf(target.getConversationType().getValue()));
        if (target.getConversationType() == ConversationType.GROUP) {
            builder.appendQueryParameter("group", target.getGroupId())
                    .appendQueryParameter("type", String.valueOf(target.getGroupType()));
        } else if (target.getConversationType() == ConversationType.SYSTEM) {
            builder.appendQueryParameter("group", String.valueOf(target.getSysGroupId()));
        } else {
            builder.appendQueryParameter("cid", target.getrCid())
                    .appendQueryParameter("uid", target.getrUid());
        }
        return builder;
    }

    private static void start(Context context, String activity, Uri uri) {
        Intent intent = new Intent();
        intent.setClassName(context, activity);
        intent.setData(uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a kit screen that has no activity of its own in the FragmentHostActivity. */
    private static void startHosted(Context context, String fragment, Uri uri) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.setData(uri);
        intent.putExtra(FragmentHostActivity.EXTRA_FRAGMENT, fragment);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ screens

    /** System-message groups open the system message screen, other targets the chat. */
    public static void startConversation(Context context, ChatTarget target) {
        if (target.getConversationType() == ConversationType.SYSTEM) {
            // the system message screen's filter reads the group from a Uri ending in "sys_msg_list"
            start(context, ACTIVITY_SystemMsgActivity,
                    conversationUri(context, "system", target).appendPath("sys_msg_list").build());
            return;
        }
        start(context, ACTIVITY_ConversationActivity, conversationUri(context, "conversation", target).build());
    }

    /** Opens the conversation scrolled to one message. */
    public static void jumpConversationByMsgId(Context context, ChatTarget target, String msgId) {
        start(context, ACTIVITY_ConversationActivity,
                conversationUri(context, "conversation", target).appendQueryParameter("msg_id", msgId).build());
    }

    public static void startChatHistory(Context context, ChatTarget target) {
        // index -1: no page to jump to, the history opens on its last page
        start(context, ACTIVITY_ChatHistoryActivity,
                conversationUri(context, "history", target).appendQueryParameter("index", "-1").build());
    }

    public static void startSearchChatHistory(Context context, ChatTarget target) {
        startSearchChatHistory(context, target, "");
    }

    public static void startSearchChatHistory(Context context, ChatTarget target, String keyword) {
        start(context, ACTIVITY_SearchChatHistoryActivity,
                conversationUri(context, "search_history", target).appendQueryParameter("keyword", keyword).build());
    }

    public static void startGroupInfo(Context context, int groupType, String groupId) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName()).appendPath("group_info")
                .appendQueryParameter("group_id", groupId).appendQueryParameter("type", String.valueOf(groupType)).build();
        start(context, ACTIVITY_GroupInfoActivity, uri);
    }

    public static void startSingleChatInfo(Context context, String cid, String uid) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName()).appendPath("single_info")
                .appendQueryParameter("cid", cid).appendQueryParameter("uid", uid).build();
        start(context, ACTIVITY_SingleChatInfoActivity, uri);
    }

    public static void startGroupMemberList(Context context, String groupId, int groupType) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName()).appendPath("group_members")
                .appendQueryParameter("group_id", groupId).appendQueryParameter("type", String.valueOf(groupType)).build();
        startHosted(context, FRAGMENT_PACKAGE + "GroupMemberListFragment", uri);
    }

    public static void startGroupMsgReadStatus(Context context, int groupType, String groupId, String msgId) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName()).appendPath("read_status")
                .appendQueryParameter("group_id", groupId).appendQueryParameter("group_type", String.valueOf(groupType))
                .appendQueryParameter("msg_id", msgId).build();
        startHosted(context, FRAGMENT_PACKAGE + "MsgReadStatusFragment", uri);
    }

    public static void startSearchImType(Context context, String keyword, int type) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName()).appendPath("search_im")
                .appendQueryParameter("keyword", keyword).appendQueryParameter("type", String.valueOf(type)).build();
        startHosted(context, FRAGMENT_PACKAGE + "SearchImTypeFragment", uri);
    }

    public static void startSearchMessageMain(Context context, ChatTarget target) {
        Uri uri = conversationUri(context, "search_message", target).appendQueryParameter("keyword", "").build();
        startHosted(context, FRAGMENT_PACKAGE + "SearchMessageMainFragment", uri);
    }

    public static void startTypedMessage(Context context, ChatTarget target, SearchMessageType searchType) {
        Uri uri = conversationUri(context, "typed_message", target)
                .appendQueryParameter("search_type", searchType.name()).build();
        startHosted(context, FRAGMENT_PACKAGE + "TypedMessageFragment", uri);
    }

    // ------------------------------------------------------------------ actions

    public static CallbackWrapper setConversationTopStatus(ChatTarget target, boolean top) {
        return TalriLiaClient.getInstance().setConversationTopStatus(target, top);
    }

    /** Tells open screens of the group to reload its information. */
    public static void refreshGroupMark(String groupId) {
        Intent intent = new Intent(IntentActions.ACTION_GROUP_INFO_CHANGED);
        intent.setPackage(TalriLiaClient.getContext().getPackageName());
        intent.putExtra(IntentActions.EXTRA_CHAT_TARGET, ChatTarget.getGroupMsgTarget(groupId));
        intent.putExtra(IntentActions.EXTRA_GROUP_INFO_CHANGED_ATTR, IntentActions.GROUP_INFO_ATTR_MASK);
        TalriLiaClient.getContext().sendBroadcast(intent);
    }

    public void setGroupMemberNameVisible(String groupId, boolean visible) {
        SharedPreferencesUtil.saveGroupMemberNameVisible(groupId, visible);
    }

    // ------------------------------------------------------------------ providers

    public static void registerMessageContentListener(MessageContentListener listener) {
        sMessageContentListener = listener;
    }

    public static MessageContentListener getMessageContentListener() {
        return sMessageContentListener;
    }

    public static void registerProgressDrawableProvider(ProgressDrawableProvider provider) {
        sProgressDrawableProvider = provider;
    }

    public static ProgressDrawableProvider getProgressDrawableProvider() {
        return sProgressDrawableProvider;
    }

    public static Pattern getUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static AvatarGenerator getPersonalAvatarGenerator() {
        return sAvatarGenerator;
    }

    /**
     * Draws a default avatar: the last two characters of the name on a disc whose colour follows
     * the name.
     */
    public static class AvatarGenerator {

        private static final int SIZE = 120;
        private static final int[] COLORS = {0xFF4A90E2, 0xFF50B86C, 0xFFF5A623, 0xFF9B59B6, 0xFFE5534B, 0xFF1ABC9C};

        public Bitmap generate(String name) {
            String text = name == null ? "" : name.trim();
            if (text.length() > 2) {
                text = text.substring(text.length() - 2);
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLORS[Math.abs(text.hashCode()) % COLORS.length]);
            canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 3f);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, (SIZE - bounds.width()) / 2f - bounds.left, (SIZE + bounds.height()) / 2f - bounds.bottom, paint);
            return bitmap;
        }
    }
}
