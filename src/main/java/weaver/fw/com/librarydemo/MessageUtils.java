package weaver.fw.com.librarydemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.ConversationOperationMessage;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.Phase;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.xmpp.iq.BaseIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageByTypeIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageReadCountIQ;
import com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ;
import com.zalmevel.platform.xmpp.iq.RequestAllHistoryMessageIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageContainsIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageIQ;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.util.LanguageUtil;

/**
 * Helpers of the chat screens: JSON access, ids of the current user and of conversations, sending images and files,
 * message read state, server searches (the search IQs) and the user and phrase requests of the server.
 */
public class MessageUtils {

    /** getXmppTargetType: the history of every type */
    public static final int GET_ALL_MESSAGE = 0;
    /** request code of the file and picture pickers of the chat */
    public static final int REQUEST_CODE_FILE = 1009;

    /** a result of a server request with the raw extra text (for example the end time of a page) */
    public interface SyncResult<T> {
        void onSuccess(T data, String extra);

        /** the request failed (errorCode: RongIMClient.ErrorCode value); by default only logged */
        default void onFailure(int errorCode) {
            android.util.Log.w("MessageUtils", "server request failed: " + errorCode);
        }
    }

    // ------------------------------------------------------------------ JSON

    public static String getDataFromJson(JSONObject json, String key) {
        return json == null ? "" : ActivityUtil.getDataFromJson(json, key);
    }

    public static String getDataFromJson(String json, String key) {
        try {
            return getDataFromJson(new JSONObject(json), key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(JSONObject json, String key) {
        return getDataFromJson(json, key);
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        return json == null ? new JSONObject() : ActivityUtil.getJSONFromJson(json, key);
    }

    public static JSONArray getArrDataFromJson(JSONObject json, String key) {
        return json == null ? new JSONArray() : ActivityUtil.getJSONArrDataFromJson(json, key);
    }

    public static List<String> getArrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /** a JSON object with one key whose value is escaped for the XML the IQ carries it in */
    public static JSONObject initXmppCodeString(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(key, value == null ? null
                    : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** the value of key in an extension message's extra JSON */
    public static String getExtraDataBykey(ExtensionMessage content, String key) {
        return content == null ? "" : getDataFromJson(content.getExtra(), key);
    }

    // ------------------------------------------------------------------ users and conversations

    private static SharedPreferences prefs() {
        return RongContext.getInstance().sharedPreferences;
    }

    /** the user part of a chat id ("userid|udid" gives "userid") */
    public static String getUseridFormTarget(String target) {
        if (target == null) return "";
        int i = target.indexOf('|');
        return i >= 0 ? target.substring(0, i) : target;
    }

    /** the current chat user id, "userid|udid" */
    public static String getUseridByMessageUserid() {
        return prefs().getString("current_msg_userId", "");
    }

    public static String getCurrentUserIdNotContainsUid() {
        return getUseridFormTarget(getUseridByMessageUserid());
    }

    public static boolean isCurrentUser(String id) {
        return !TextUtils.isEmpty(id) && getUseridFormTarget(id).equalsIgnoreCase(getCurrentUserIdNotContainsUid());
    }

    /** whether the current user is one of the admins */
    public static boolean isManagerUser(List<String> admins) {
        if (admins == null) return false;
        for (String a : admins) if (isCurrentUser(a)) return true;
        return false;
    }

    /** whether the current user created or administers the discussion */
    public static boolean isManagerUser(String discussionId) {
        Discussion d = RongContext.getInstance().getCacheDiscussInfo().get(discussionId);
        return d != null && (isCurrentUser(d.getCreatorId()) || isManagerUser(d.getAdmins()));
    }

    /** a discussion where nobody but its managers may speak, and the current user is no manager */
    public static boolean isGroupAndDisableTalk(String targetId) {
        if (getConversationTypeById(targetId) != Conversation.ConversationType.DISCUSSION) return false;
        Boolean noTalk = RongContext.getInstance().getCacheGroupNoTalk().get(targetId);
        return noTalk != null && noTalk && !isManagerUser(targetId);
    }

    /** private chats are "userid|udid" (or "private_…" accounts); other ids are discussions */
    public static Conversation.ConversationType getConversationTypeById(String targetId) {
        if (targetId != null && (targetId.contains("|") || targetId.startsWith("private_"))) {
            return Conversation.ConversationType.PRIVATE;
        }
        return Conversation.ConversationType.DISCUSSION;
    }

    /** the target type of the history IQs: "chat" for a private chat, "groupchat" for a discussion */
    public static String getXmppTargetType(Conversation.ConversationType type, String targetId, int messageKind) {
        return type == Conversation.ConversationType.PRIVATE ? "chat" : "groupchat";
    }

    public static boolean isInteger(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** a name of letters, digits, spaces and "_.-" only */
    public static boolean checkEnglishName(String name) {
        return name != null && name.matches("[A-Za-z0-9 _.\\-]+");
    }

    public static String getUserNameFromRongUserInfoCache(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        return info == null || info.getName() == null ? getUseridFormTarget(userId) : info.getName();
    }

    public static void clearUserInfoData() {
        RongUserInfoManager.getInstance().clearUserInfoCache();
    }

    /** puts the current user into the person selection as an already chosen member */
    public static void addCurrentUser2HrmManager() {
        io.rong.imlib.model.Node me = new io.rong.imlib.model.Node();
        me.id = getCurrentUserIdNotContainsUid();
        me.value = me.id;
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(getUseridByMessageUserid());
        me.name = info == null || info.getName() == null ? weaver.fw.com.WeaverApplication.config.contacts.userName : info.getName();
        me.isChecked = true;
        me.forbidCancle = true;
        HrmManager.getManager().add(me.id, me);
    }

    /** the member limit of a discussion (its own, else the server's group_limit, else 500) */
    public static int getAddGroupMemberLimit(Discussion discussion) {
        if (discussion != null && discussion.getMaxGroupMember() > 0) return discussion.getMaxGroupMember();
        return NumberUtils.toInt(Constants.group_limit, 500);
    }

    /**
     * the choices of how many earlier messages new discussion members may see ("-1": all), from the server's
     * message config ("see_history_count", comma separated); null when the server gave none
     */
    public static List<String> getSeeHistoryCount() {
        String value = prefs().getString("see_history_count", "");
        if (TextUtils.isEmpty(value)) return null;
        List<String> list = new ArrayList<>();
        for (String s : value.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    // ------------------------------------------------------------------ formatting

    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size <= 0) return "0B";
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format((double) size / 1024) + "KB";
        if (size < 1073741824) return df.format((double) size / 1048576) + "MB";
        return df.format((double) size / 1073741824) + "GB";
    }

    /** milliseconds as the server's UTC time text */
    public static String getformatData(String millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(NumberUtils.toLong(millis)));
    }

    /** "yyyy-MM-dd" (or with "/" or ".") as {year, month, day}; zeros for a missing part */
    public static int[] getDateArr(String date) {
        int[] r = new int[3];
        if (date == null) return r;
        String[] parts = date.trim().split("[-/.\\s]");
        for (int i = 0; i < 3 && i < parts.length; i++) r[i] = NumberUtils.toInt(parts[i], 0);
        return r;
    }

    /** the emoji of a code point */
    public static String getDefaultWorkStatusEmoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /** text with every occurrence of keyword in colour */
    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        if (text == null) return "";
        SpannableString s = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) return s;
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        while (m.find()) s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** text with the names of map's keys (user ids) shown in blue */
    public static SpannableString initSingleSpanView(Context context, String text, Map<String, String> names) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (names == null) return s;
        for (String name : names.values()) {
            if (TextUtils.isEmpty(name)) continue;
            int from = 0, i;
            while ((i = s.toString().indexOf(name, from)) >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#2F88FF")), i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = i + name.length();
            }
        }
        return s;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static Point getDeviceSize(Activity activity) {
        Point p = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        return p;
    }

    public static void showDialog(Activity activity, String message, String title) {
        new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // ------------------------------------------------------------------ sensitive words

    private static List<String> sensitiveWords() {
        List<String> words = new ArrayList<>();
        String list = prefs().getString("sensitive_words", "");
        for (String w : list.split(",")) if (!w.trim().isEmpty()) words.add(w.trim());
        return words;
    }

    /** toasts and returns true when the text holds a sensitive word */
    public static boolean containWordsAndToast(String text) {
        if (text == null) return false;
        for (String w : sensitiveWords()) {
            if (text.contains(w)) {
                Toast.makeText(RongContext.getInstance(), LanguageUtil.getText(RongContext.getInstance(), "contain_sensitive_words"), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /** toasts and returns true when the text holds a sensitive word (the input keeps it) */
    public static boolean isContainsSenAndToast(String text) {
        return containWordsAndToast(text);
    }

    /** true when the content may be sent: text content is checked for sensitive words */
    public static boolean dealSensitive(MessageContent content) {
        return !(content instanceof TextMessage) || !containWordsAndToast(((TextMessage) content).getContent());
    }

    // ------------------------------------------------------------------ message ids and read state

    /** the message id the content carries (its uuid, else "msg_id" of its extra) */
    public static String getMessageUdid(MessageContent content) {
        if (content == null) return "";
        if (!TextUtils.isEmpty(content.getUuid())) return content.getUuid();
        try {
            String extra = (String) content.getClass().getMethod("getExtra").invoke(content);
            return getDataFromJson(extra, "msg_id");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTextMessageMsgId(TextMessage message) {
        return getMessageUdid(message);
    }

    public static String getMessageReplyUdid(TextMessage message) {
        return message == null || message.getReply_message_id() == null ? "" : message.getReply_message_id();
    }

    /** a reply to a ding (its extra names a "ding_id") */
    public static boolean isDingReplayMessage(TextMessage message) {
        return message != null && !TextUtils.isEmpty(getDataFromJson(message.getExtra(), "ding_id"));
    }

    public static String getVoteMessageId(String targetId, String voteId) {
        return targetId + "_vote_" + voteId;
    }

    public static void setMMKV_data(String key, String value) {
        com.tencent.mmkv.MMKV.defaultMMKV().encode(key, value);
    }

    public static String getMMKV_value(String key) {
        return com.tencent.mmkv.MMKV.defaultMMKV().decodeString(key, "");
    }

    /**
     * the stored read state of a message: for a received one "status" ("1": reported read), for a sent one its
     * receivers ("msg_reciver_ids") and those who have read it ("has_read_user_ids"), as MsgReadDetailActivity keeps them
     */
    public static Map<String, String> getMessageReadData(String msgId) {
        Map<String, String> map = new HashMap<>();
        String json = getMMKV_value("read_" + msgId);
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, o.optString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void setMessageReadData(String msgId, Map<String, String> data) {
        setMMKV_data("read_" + msgId, new JSONObject(data).toString());
    }

    /**
     * the extra of a sent message (and of a read report): its conversation and id, the ids it mentions ("@", comma
     * separated), its receivers and, for a bubble, the bubble colour the user picked
     */
    public static String setJsonStr(String targetId, String msgId, String mentionedIds, String receiverIds, boolean withBubbleColor, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("targetId", targetId);
            json.putOpt("msg_id", msgId);
            json.putOpt("msg_at_userid", mentionedIds);
            json.putOpt("receiverids", receiverIds);
            if (withBubbleColor) json.putOpt("bubblecolor", ActivityUtil.getPickColorFromCache());
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** keeps the receivers of a message just sent under its uuid, with its conversation and sender */
    public static void setSaveData(Context context, String msgId, String targetId, String receiverId) {
        if (TextUtils.isEmpty(msgId)) return;
        Map<String, String> data = getMessageReadData(msgId);
        data.put("conversation_id", targetId);
        data.put("msg_only_uuid", msgId);
        data.put("msg_reciver_ids", receiverId);
        data.put("msg_send_id", getCurrentUserIdNotContainsUid());
        setMessageReadData(msgId, data);
    }

    /** a received message shown for the first time is reported read to its sender (a "read" conversation operation) */
    public static void checkReciveMsgReadStatus(String msgId, UIMessage message, MessageContent content) {
        if (message == null || message.getMessageDirection() != Message.MessageDirection.RECEIVE || TextUtils.isEmpty(msgId)) return;
        Map<String, String> data = getMessageReadData(msgId);
        if ("1".equals(data.get("status"))) return;
        data.put("status", "1");
        setMessageReadData(msgId, data);
        sendConversationOperation(message.getTargetId(), "read",
                setJsonStr(message.getTargetId(), msgId, null, message.getSenderUserId(), false, null));
    }

    /** the kept receivers of a sent message who have not read it (the sender left out) */
    private static List<String> unreadReceivers(Map<String, String> data) {
        List<String> read = Arrays.asList(String.valueOf(data.get("has_read_user_ids")).split(","));
        List<String> unread = new ArrayList<>();
        for (String id : String.valueOf(data.get("msg_reciver_ids")).split(",")) {
            if (!id.isEmpty() && !"null".equals(id) && !read.contains(id) && !isCurrentUser(id)) unread.add(id);
        }
        return unread;
    }

    /** the sent messages whose read state is being asked of the server */
    private static final Set<String> askingReadState = Collections.synchronizedSet(new HashSet<String>());

    /**
     * shows "read" / "unread" (private) or the count of receivers who have not read it (group) under a sent message,
     * from its kept receivers; while some have not read it, the server's read state is asked (the read-count IQ),
     * kept as MsgReadDetailActivity keeps it and shown. A click on a group's count opens the details.
     */
    public static void setSendMsgReadStatus(final Context context, final TextView view, final String msgId, final UIMessage message,
                                            String extra, MessageContent content) {
        view.setTag(msgId);
        Map<String, String> data = showSendMsgReadStatus(context, view, message);
        if (TextUtils.isEmpty(msgId) || (!TextUtils.isEmpty(data.get("msg_reciver_ids")) && unreadReceivers(data).isEmpty())
                || !askingReadState.add(msgId)) return;
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject state = getJSONFromJson(getMessageReadInfoCount(Collections.singletonList(msgId)), msgId);
                    if (!state.has("read")) return;
                    List<String> read = getArrayToList(getArrDataFromJson(state, "read"));
                    List<String> all = new ArrayList<>(read);
                    all.addAll(getArrayToList(getArrDataFromJson(state, "unread")));
                    Map<String, String> kept = getMessageReadData(msgId);
                    kept.put("msg_reciver_ids", TextUtils.join(",", all));
                    kept.put("has_read_user_ids", TextUtils.join(",", read));
                    setMessageReadData(msgId, kept);
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgId.equals(view.getTag())) showSendMsgReadStatus(context, view, message);
                        }
                    });
                } finally {
                    askingReadState.remove(msgId);
                }
            }
        });
    }

    /** shows the kept read state of the sent message in the view (tagged with its id); returns what is kept */
    private static Map<String, String> showSendMsgReadStatus(final Context context, TextView view, final UIMessage message) {
        final String msgId = (String) view.getTag();
        Map<String, String> data = getMessageReadData(msgId);
        boolean kept = !TextUtils.isEmpty(data.get("msg_reciver_ids"));
        int unread = unreadReceivers(data).size();
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            boolean read = kept && unread == 0;
            view.setText(LanguageUtil.getText(context, read ? "read" : "unread"));
            view.setTextColor(read ? Color.GRAY : Color.parseColor("#2F88FF"));
            view.setOnClickListener(null);
        } else {
            view.setText(!kept ? "" : unread == 0 ? LanguageUtil.getText(context, "all_read")
                    : unread + LanguageUtil.getText(context, "people_unread"));
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent().setClassName(context, "com.talrilia.imkit.activity.MsgReadDetailActivity");
                    intent.putExtra("Msg_Only_UUID", msgId);
                    intent.putExtra("targetId", message.getTargetId());
                    context.startActivity(intent);
                }
            });
        }
        return data;
    }

    public static void setSendMsgReadStatusForAtTag(Context context, TextView view, String msgId, UIMessage message, TextView messageView) {
        setSendMsgReadStatus(context, view, msgId, message, null, message.getContent());
    }

    /** marks the "@" of the current user in a received text */
    public static void setReciveMessageAtView(Context context, UIMessage message, TextView view) {
        if (!(message.getContent() instanceof TextMessage)) return;
        String me = getUserNameFromRongUserInfoCache(getUseridByMessageUserid());
        view.setText(matcherSearchTitle(Color.parseColor("#2F88FF"), ((TextMessage) message.getContent()).getContent(), "@" + me));
    }

    /**
     * a received group text that mentions the current user (its extra's "msg_at_userid": ids, or "msg_at_all") puts its
     * group into at_message_cache (group id to the sender), which the conversation row shows as the @ tip
     */
    @SuppressWarnings("unchecked")
    public static void cacheAtMessage(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.DISCUSSION || !(message.getContent() instanceof TextMessage)) return;
        String at = getDataFromJson(((TextMessage) message.getContent()).getExtra(), "msg_at_userid");
        boolean me = "msg_at_all".equals(at);
        for (String id : at.split(",")) me = me || isCurrentUser(id);
        if (!me) return;
        Map<String, String> cache = null;
        try {
            cache = (Map<String, String>) com.talrilia.common.ObjectToFile.readObject("at_message_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cache == null) cache = new HashMap<>();
        cache.put(message.getTargetId(), message.getSenderUserId());
        com.talrilia.common.ObjectToFile.writeObject(cache, "at_message_cache");
        RongContext.getInstance().shouldUpDataAtMessageCache = true;
    }

    /** read counts of sent messages from the server (GetMessageReadCountIQ) */
    public static JSONObject getMessageReadInfoCount(List<String> msgIds) {
        return RongIMClient.requestIQ(new GetMessageReadCountIQ(msgIds));
    }

    /** the read state of the last messages of the conversations (the read-count IQ) */
    public static void getConversationLastMessageReadStatus(final List<String> msgIds, final RongIMClient.ResultCallback<Object> callback) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject result = getMessageReadInfoCount(msgIds);
                if (result == null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                else callback.onSuccess(result);
            }
        });
    }

    // ------------------------------------------------------------------ sending

    /** sends each picture as an image message; original: send the file itself rather than a reduced copy */
    public static void sendImageMessage(ArrayList<String> paths, Conversation.ConversationType type, String targetId, boolean original) {
        if (paths == null) return;
        for (String path : paths) {
            File f = new File(path);
            if (!f.exists()) continue;
            ImageMessage image = new ImageMessage();
            Uri uri = Uri.fromFile(f);
            image.setLocalUri(uri);
            image.setThumUri(uri);
            image.setLocalPath(path);
            JSONObject extra = new JSONObject();
            try {
                extra.put("isFull", original);
                extra.put("msg_id", ActivityUtil.getUid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            image.setExtra(extra.toString());
            RongIM.getInstance().sendImageMessage(type, targetId, image, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override public void onAttached(Message message) {}
                @Override public void onError(Message message, RongIMClient.ErrorCode code) {}
                @Override public void onSuccess(Message message) {}
            });
        }
    }

    /** sends a file: its name is the content, its size and id travel in the extra */
    public static void sendFileMessage(String path, Conversation.ConversationType type, String targetId) {
        File f = new File(path);
        if (!f.exists()) return;
        FileMessage file = new FileMessage();
        file.setFilepath(path);
        // the item provider shows the content as the file name and reads fileSize and msg_id from the extra
        JSONObject extra = new JSONObject();
        try {
            extra.put("fileSize", String.valueOf(f.length()));
            extra.put("msg_id", ActivityUtil.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        file.setContent(f.getName());
        file.setExtra(extra.toString());
        RongIM.getInstance().sendFileMessage(null, type, targetId, file, new RongIMClient.SendImageMessageCallback() {
            @Override public void onAttached(Message message) {}
            @Override public void onError(Message message, RongIMClient.ErrorCode code) {}
            @Override public void onSuccess(Message message) {}
        });
    }

    /** tells the user's other devices to clear the unread count of targetId */
    public static void sendClearUnreadMessage(String targetId) {
        ClearUnReadCountMessage m = new ClearUnReadCountMessage();
        m.setContent(targetId);
        RongIM.getInstance().sendMessageNotShowAndInsert(Conversation.ConversationType.PRIVATE, getUseridByMessageUserid(), m, null);
    }

    /** a conversation operation ("delmsg", "read", "top" …) on targetId, told to the user's other devices */
    public static void sendConversationOperation(String targetId, String operation, String value) {
        ConversationOperationMessage m = new ConversationOperationMessage();
        JSONObject extra = new JSONObject();
        try {
            extra.put("targetid", targetId);
            extra.put("optype", operation);
            extra.put("opvalue", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m.setContent(operation);
        m.setExtra(extra.toString());
        RongIM.getInstance().sendMessageNotShowAndInsert(Conversation.ConversationType.PRIVATE, getUseridByMessageUserid(), m, null);
    }

    /** sets the do-not-disturb state of the conversation on the server and in the cache */
    public static void updateDoNotDisturb(String targetId, Conversation.ConversationNotificationStatus status) {
        sendConversationOperation(targetId, "notify", String.valueOf(status.getValue()));
    }

    // ------------------------------------------------------------------ server history and searches

    private static Message toMessage(JSONObject item) {
        try {
            JSONObject body = item.has("body") ? new JSONObject(item.optString("body")) : item;
            String objectName = body.optString("objectName");
            Message m = new Message();
            m.setTargetId(item.optString("targetId"));
            m.setConversationType(getConversationTypeById(m.getTargetId()));
            m.setSenderUserId(item.optString("fromUserId"));
            m.setMessageDirection(isCurrentUser(m.getSenderUserId()) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            m.setSentTime(item.optLong("sendTime"));
            m.setReceivedTime(m.getSentTime());
            m.setUId(item.optString("msgId"));
            m.setSentStatus(Message.SentStatus.SENT);
            m.setServerMessage(true);
            m.setContent(NativeClient.renderMessageContent(objectName, body.toString().getBytes("UTF-8"), m));
            m.setObjectName(objectName);
            if (m.getContent() != null) m.getContent().setUuid(m.getUId());
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Message> toMessages(JSONObject result) {
        List<Message> list = new ArrayList<>();
        JSONArray arr = result == null ? null : result.optJSONArray("list");
        if (arr == null) return list;
        for (int i = 0; i < arr.length(); i++) {
            Message m = toMessage(arr.optJSONObject(i));
            if (m == null) continue;
            // the text the search screens show for the message (the body's content)
            m.setExtra(getDataFromJson(arr.optJSONObject(i).optString("body"), "content"));
            list.add(m);
        }
        return list;
    }

    private static void historyRequest(final BaseIQ iq, final SyncResult<List<Message>> callback) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject result = RongIMClient.requestIQ(iq);
                if (result == null) callback.onFailure(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE.getValue());
                else callback.onSuccess(toMessages(result), result.toString());
            }
        });
    }

    /** messages of one type (image, file, link …) of a conversation from the server, older than time */
    public static void getMessageDataFromServer(String ryudid, String targetId, String targetType, String chatId, long time,
                                                String messageType, int pageSize, int pageNumber, SyncResult<List<Message>> callback) {
        historyRequest(new GetMessageByTypeIQ(targetType, getUseridByMessageUserid(), targetId, time, pageSize, pageNumber, messageType), callback);
    }

    /** the recent history of a conversation from the server */
    public static void getRecentHistoryMessage(String targetId, Conversation.ConversationType type, String ryudid, String sysid,
                                               String endTime, String uid, SyncResult<List<Message>> callback) {
        historyRequest(new RequestAllHistoryMessageIQ(getXmppTargetType(type, targetId, GET_ALL_MESSAGE), getUseridByMessageUserid(),
                targetId, NumberUtils.toLong(endTime), 20, 1, null), callback);
    }

    /** the messages of a conversation that contain keyword (the search IQ) */
    public static void getMessagesForConversationSetSearch(Conversation.ConversationType type, String targetId, String keyword, String ryudid,
                                                           String senderId, String userId, long startTime, String fromUserId, int pageSize,
                                                           int pageNumber, SyncResult<List<Message>> callback) {
        historyRequest(new SearchMessageIQ(getXmppTargetType(type, targetId, GET_ALL_MESSAGE), fromUserId, targetId, startTime,
                pageSize, pageNumber, keyword), callback);
    }

    private static void iqRequest(final BaseIQ iq, final RongIMClient.ResultCallback callback) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                JSONObject result = RongIMClient.requestIQ(iq);
                if (result == null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                else callback.onSuccess(result);
            }
        });
    }

    /** conversations of all users whose messages contain the text (SearchMessageContainsIQ) */
    public static void getMessageContainsData(String text, String userId, int pageSize, int pageNumber, RongIMClient.ResultCallback callback) {
        iqRequest(new SearchMessageContainsIQ(text, userId, pageSize, pageNumber), callback);
    }

    /** discussions whose title contains the text */
    public static void getGroupTitleContainsData(String text, int pageSize, int pageNumber, RongIMClient.ResultCallback callback) {
        iqRequest(new GetMyConversationAllIQ(text, pageSize, pageNumber), callback);
    }

    /** discussions filtered by title, creator, type, flag and creation time */
    public static void getGroupsContainsData(String text, int pageSize, int pageNumber, String createId, String groupType, String groupFlag,
                                             long start, long end, RongIMClient.ResultCallback callback) {
        iqRequest(new GetMyConversationAllIQ(text, pageSize, pageNumber, createId, groupType, groupFlag, start, end), callback);
    }

    // ------------------------------------------------------------------ server requests

    private static String server() {
        return RongContext.getInstance().getCurrentServiceUrl();
    }

    public static JSONObject getUserDatafromServer(Context context, String userId) {
        try {
            return OkHttpHelper.getInstance(context).getAndGetJson(server() + "/api/baseuser/get?id=" + Uri.encode(getUseridFormTarget(userId)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject getUsersfromServer(Context context, JSONArray userIds) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("ids", userIds.toString());
            return OkHttpHelper.getInstance(context).postJsonAndGetJson(server() + "/api/baseuser/simplelist", params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** the user type of an account ("user_type" of /api/baseuser/get) */
    public static String getUserType2UrlData(Context context, String userId) {
        JSONObject json = getUserDatafromServer(context, userId);
        return json == null ? "" : getDataFromJson(getJSONFromJson(json, "data"), "user_type");
    }

    /** people whose name contains key */
    public static JSONObject getHrmResourceContainsData(Activity activity, String key) {
        try {
            return OkHttpHelper.getInstance(activity).getAndGetJson(server() + "/api/user/client/list?keyword=" + Uri.encode(key));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** people whose name contains key, a page of pageSize; withDepartment: include the department */
    public static JSONObject getHrmResourceContainsDataFoeSearch(Activity activity, String key, boolean resend, int pageSize, boolean all) {
        try {
            return OkHttpHelper.getInstance(activity).getAndGetJson(server() + "/api/user/client/list?keyword=" + Uri.encode(key)
                    + (all ? "" : "&pageSize=" + pageSize));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** the user's common phrases (/api/phrase/list) */
    public static List<Phase> getPhaseData(Context context) throws Exception {
        List<Phase> list = new ArrayList<>();
        JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(server() + "/api/phrase/list");
        JSONArray arr = getArrDataFromJson(json, "data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            Phase p = new Phase();
            p.id = getDataFromJson(o, "id");
            p.setName(getDataFromJson(o, "content"));
            p.setValue(getDataFromJson(o, "content"));
            p.setRight_type(getDataFromJson(o, "right_type"));
            list.add(p);
        }
        return list;
    }

    /** the chat board's extensions of the tenants: {errcode, tenantlist[{tenant_corpid, extendlist[...]}]} */
    public static JSONObject getConversationExtendList(Activity activity) {
        try {
            return OkHttpHelper.getInstance(activity).getAndGetJson(server() + "/api/im/extend/list?corpid="
                    + Uri.encode(String.valueOf(RongContext.getInstance().getMsgMenuCorpid())));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** clears the unread count of an app account on its server (the app's unread link) */
    public static void requestUrlByUnread(final Context context, final String agentid, final String targetId, final String corpid,
                                          final RongIMClient.ResultCallback<Object> callback) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(server() + "/api/agent/client/link/msg?agentid="
                            + Uri.encode(agentid) + "&corpid=" + Uri.encode(String.valueOf(corpid)) + "&type=unread");
                    RongIM.getInstance().clearMessagesUnreadStatus(getConversationTypeById(targetId), targetId);
                    if (callback != null) callback.onSuccess(json);
                } catch (Exception e) {
                    if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    /** confirms a ding (/api/msg/ding/sure) */
    public static void setDingSureMethod(final String dingId, final RongIMClient.ResultCallback<Object> callback) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ding_id", dingId);
                    JSONObject json = OkHttpHelper.getInstance(RongContext.getInstance()).postJsonAndGetJson(server() + "/api/msg/ding/sure", params);
                    if ("0".equals(getDataFromJson(json, "errcode"))) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(RongIMClient.ErrorCode.UNKNOWN);
                    }
                } catch (Exception e) {
                    callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    /** the online state of users (a presence request); the answer arrives through initOnlineStatusData */
    public static void getUserOnlineStatus(final List<String> userIds) {
        RongContext.getInstance().executorBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ids", new JSONArray(userIds).toString());
                    JSONObject json = OkHttpHelper.getInstance(RongContext.getInstance()).postJsonAndGetJson(server() + "/api/im/online", params);
                    initOnlineStatusData(getArrDataFromJson(json, "data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** posts the online states of the users ({"userId", "status"}) as one sticky event */
    public static void initOnlineStatusData(JSONArray array) {
        if (array == null) return;
        List<String> ids = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            ids.add(o.optString("userId"));
            states.add(o.optInt("status"));
        }
        RongContext.getInstance().getEventBus().postSticky(new com.talrilia.imkit.model.Event.setUserOnlineStatusEvent(ids, states));
    }

    // ------------------------------------------------------------------ group icons

    public static String getGroupIconFromFileData(String groupId) {
        return prefs().getString("group_icon_" + groupId, "");
    }

    public static void insertOrUpdateGroupIconFileData(String mediaId, String groupId) {
        prefs().edit().putString("group_icon_" + groupId, mediaId).apply();
    }

    /** a new group icon (opvalue: its media id) replaces the cached one */
    public static void freshIconCache(String groupId, String mediaId) {
        insertOrUpdateGroupIconFileData(mediaId, groupId);
        MessageDatabaseManager.getInstance().ChangeGroupIcon(groupId, mediaId);
    }

    // ------------------------------------------------------------------ screens

    /** opens the person card of a user */
    public static void openAppPersonCard(Context context, String userId) {
        Intent intent = new Intent().setClassName(context, "weaver.fw.com.PersonCardActivity");
        intent.putExtra("baseUserId", getUseridFormTarget(userId));
        context.startActivity(intent);
    }

    /** opens the ding detail of a ding notice */
    public static void clickBiDaTipMethod(Context context, String dingId) {
        Intent intent = new Intent().setClassName(context, "weaver.fw.com.DingDetailActivity");
        intent.putExtra("service_ding_id", dingId);
        context.startActivity(intent);
    }

    /** opens the person selection for a new discussion (the server in its data uri, where the screen reads it) */
    public static void createDiscussionOrPluginActivity(Activity activity, String serverUrl) {
        Intent intent = new Intent().setClassName(activity, "weaver.fw.com.CreateDiscussionActivity");
        intent.setData(Uri.parse("weaver://" + activity.getApplicationInfo().processName).buildUpon()
                .appendPath("createDiscussion").appendQueryParameter("server", serverUrl).build());
        activity.startActivity(intent);
    }

    /** opens the person selection with a limit of count people; the result comes back with requestCode */
    public static void openSelectPeople(Activity activity, String serverUrl, String count, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "weaver.fw.com.ContactsAllPersonActivity");
        intent.putExtra("server", serverUrl);
        intent.putExtra("maxSelect", NumberUtils.toInt(count, 500));
        activity.startActivityForResult(intent, requestCode);
    }

    /** opens the member selection of a discussion for a voice ("1") or video ("2") call of at most maxCount people */
    public static void openCurrentDiscussionSelectMember(Activity activity, String targetId, String selectedType, String maxCount) {
        Intent intent = new Intent().setClassName(activity, "weaver.fw.com.ConversationMemberSelectActivity");
        intent.putExtra("targetId", targetId);
        intent.putExtra("isSelectedMode", true);
        intent.putExtra("selectedType", selectedType);
        intent.putExtra("totalNum", maxCount);
        activity.startActivity(intent);
    }

    /** offers to call the mobile or the desk phone of a person */
    public static void showMobileOrLineCallMethod(final Context context, String name, final String mobile, final String telephone) {
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(mobile)) items.add(mobile);
        if (!TextUtils.isEmpty(telephone)) items.add(telephone);
        if (items.isEmpty()) return;
        final String[] numbers = items.toArray(new String[0]);
        new android.app.AlertDialog.Builder(context).setTitle(name).setItems(numbers, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[which])));
            }
        }).show();
    }

    /** after the group list type was reset: refreshes the conversation list so that no empty filter remains */
    public static void checkGrouplistTypeEmpty(boolean refresh, boolean showToast) {
        if (refresh) RongContext.getInstance().freshConversationsCacheData();
        if (showToast && RongContext.getInstance().conversationCacheData.isEmpty()) {
            Toast.makeText(RongContext.getInstance(), LanguageUtil.getText(RongContext.getInstance(), "no_data"), Toast.LENGTH_SHORT).show();
        }
    }
}
