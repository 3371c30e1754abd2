/* Stand-in for the chat client library (io.rong.imlib.NativeClient, customised copy): turns a JSON message body into
 * the MessageContent class registered for its object name (the @MessageTag value of the com.talrilia.message
 * classes), and reads or sets the media addresses of media content for RongIMClient's upload. */
package io.rong.imlib;

import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

public class NativeClient {
    private static final String[] CONTENT_CLASSES = {
            "TextMessage", "ImageMessage", "VoiceMessage", "LocationMessage", "FileMessage", "LinkMessage",
            "InformationNotificationMessage", "DiscussionNotificationMessage", "ShakeMessage", "NoticeMessage",
            "CustomShareMessage", "CustomShareNotifyMessage", "ShareUserInfoCardMsg", "ExtensionMessage", "VoteMessage",
            "VoteInfomationNotifyMessage", "NewRichContentMessage", "SystemMessage", "VoIpMessage", "CommonNotifyMsg",
            "UniteMessage", "GifEmojiMessage", "ESearchMessage", "MarkdownMessage", "HistoryDividerMessage",
            "BiDaNotificationMessage", "RefreshGroupIconMessage", "OfflineMessage", "ConversationOperationMessage",
            "ClientActionMessage", "ClearUnReadCountMessage"};

    private static NativeClient instance;
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();

    public static synchronized NativeClient getNativeInstance() {
        if (instance == null) instance = new NativeClient();
        return instance;
    }

    /** adds a content class under the object name of its MessageTag */
    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) sTypes.put(tag.value(), type);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Class<? extends MessageContent> typeOf(String objectName) {
        if (sTypes.isEmpty()) {
            for (String name : CONTENT_CLASSES) {
                try {
                    registerMessageType((Class<? extends MessageContent>) Class.forName("com.talrilia.message." + name));
                } catch (ClassNotFoundException ignored) {
                    // a content class left out of the build is read as UnknownMessage
                }
            }
        }
        return sTypes.get(objectName);
    }

    /** builds the content of objectName from its encoded body (the content class's byte[] constructor) */
    public static MessageContent renderMessageContent(String objectName, byte[] content, Message message) {
        Class<? extends MessageContent> type = objectName == null ? null : typeOf(objectName);
        if (type == null) return new UnknownMessage(content);
        try {
            Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            MessageContent mc = c.newInstance((Object) content);
            if (message != null) message.setObjectName(objectName);
            return mc;
        } catch (Exception e) {
            return new UnknownMessage(content);
        }
    }

    private static Object call(Object target, String method, Class<?> argType, Object arg) {
        try {
            Method m = argType == null ? target.getClass().getMethod(method) : target.getClass().getMethod(method, argType);
            return argType == null ? m.invoke(target) : m.invoke(target, arg);
        } catch (Exception e) {
            return null;
        }
    }

    /** the local file of a media content (its getLocalUri / getUri / getLocalPath) */
    static String getLocalPath(MessageContent content) {
        if (content == null) return null;
        for (String getter : new String[]{"getLocalUri", "getUri", "getLocalPath", "getFilepath"}) {
            Object v = call(content, getter, null, null);
            if (v instanceof Uri) return ((Uri) v).getPath();
            if (v instanceof String && !((String) v).isEmpty()) {
                String s = (String) v;
                return s.startsWith("file://") ? Uri.parse(s).getPath() : s;
            }
        }
        return null;
    }

    /** sets the served address of an uploaded media content (its setRemoteUri / setFileUrl / setMediaUrl) */
    static void setRemoteUri(MessageContent content, Uri remote) {
        for (String setter : new String[]{"setRemoteUri", "setFileUrl", "setMediaUrl"}) {
            try {
                content.getClass().getMethod(setter, Uri.class).invoke(content, remote);
                return;
            } catch (Exception ignored) {
            }
            try {
                content.getClass().getMethod(setter, String.class).invoke(content, remote.toString());
                return;
            } catch (Exception ignored) {
            }
        }
        // a file content has no address field: its item provider reads the served id as "fileid" in its extra
        Object extra = call(content, "getExtra", null, null);
        if (call(content, "getFilepath", null, null) == null && extra == null) return;
        try {
            org.json.JSONObject json = extra instanceof String && !((String) extra).isEmpty() ? new org.json.JSONObject((String) extra) : new org.json.JSONObject();
            json.put("fileid", remote.getQueryParameter("media_id"));
            call(content, "setExtra", String.class, json.toString());
        } catch (org.json.JSONException ignored) {
        }
    }
}
