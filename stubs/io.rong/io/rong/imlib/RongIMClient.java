/* Stand-in for the chat client library (io.rong.imlib.RongIMClient, a customised copy wired to the app's XMPP).
 * It keeps messages and conversations in the app's message database (RongIM_DBHelper: RCT_MESSAGE, RCT_CONVERSATION;
 * rows are written by MessageDatabaseManager.MessageOperate), connects through ActivityUtil.ConnectXmpp (MessageService),
 * sends through XmppClient and the group IQs of com.zalmevel.platform.xmpp.iq, and uploads media to the server's
 * /api/media/upload. */
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.xmpp.MessageService;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.iq.AddGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.BaseIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupAdminIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupNameIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupIQ;
import com.zalmevel.platform.xmpp.iq.DeleteGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.ExitGroupIQ;
import com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import weaver.fw.com.util.DraftType;

public class RongIMClient {

    // ---------------------------------------------------------------- enums and callbacks

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        NOT_IN_DISCUSSION(21406, "not in discussion"),
        NOT_FOLLOWED(29106, "not followed"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        RC_MSG_SEND_FAIL(30003, "message send failed"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_HTTP_SEND_FAIL(30004, "http send failed"),
        RC_CONN_NOT_AUTHRORIZED(31004, "not authorized");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }
        public String getMessage() { return msg; }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) if (c.code == code) return c;
            return UNKNOWN;
        }
    }

    public enum MediaType {
        IMAGE(1), AUDIO(2), VIDEO(3), FILE(4);
        private final int value;
        MediaType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public static abstract class ResultCallback<T> {
        public static class Result<T> {
            public T t;
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);

        public void onCallback(final T t) { post(new Runnable() { public void run() { onSuccess(t); } }); }

        public void onFail(final ErrorCode e) { post(new Runnable() { public void run() { onError(e); } }); }
    }

    public static abstract class OperationCallback extends ResultCallback<Object> {
        public abstract void onSuccess();

        @Override public final void onSuccess(Object o) { onSuccess(); }
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public void onProgress(Message message, int progress) {}
    }

    public static abstract class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public void onProgress(Message message, int progress) {}
    }

    /** handed to the caller of sendImageMessage(with upload listener): the caller uploads and reports back */
    public class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;

        UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(int progress) { callback.onProgress(message, progress); }

        public void error() {
            setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED);
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.RC_HTTP_SEND_FAIL);
        }

        public void success(Uri remoteUri) {
            send(message, new IRongCallback.ISendMessageCallback() {
                public void onAttached(Message m) {}
                public void onSuccess(Message m) { callback.onSuccess(m); }
                public void onError(Message m, ErrorCode e) { callback.onError(m, e); }
            }, false);
        }
    }

    public static abstract class CreateDiscussionCallback extends ResultCallback<String> {}

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class DownloadMediaCallback extends ResultCallback<String> {
        public void onProgress(int progress) {}
    }

    public static abstract class UploadMediaCallback {
        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public static abstract class BigCallback<T, K> {
        public abstract void onCallback(T data, K extra);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid."),
            COLLECTING(6, "Collecting offline messages."),
            LOGOUT(12, "Logout");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() { return code; }
            public String getMessage() { return msg; }
        }

        void onChanged(ConnectionStatus status);
    }

    /** records the connection status reported by MessageService and hands it to the app's listener */
    public class StatusListener {
        public void onStatusChange(final ConnectionStatusListener.ConnectionStatus status) {
            mConnectionStatus = status;
            final ConnectionStatusListener listener = sConnectionStatusListener;
            if (listener != null) {
                post(new Runnable() { public void run() { listener.onChanged(status); } });
            }
        }
    }

    // ---------------------------------------------------------------- state

    private static final int DIRECTION_SEND = 1, DIRECTION_RECEIVE = 2;
    private static final long IQ_TIMEOUT = 15000;

    private static RongIMClient sInstance;
    private static Context sContext;
    private static String sAppKey;
    private static ConnectionStatusListener sConnectionStatusListener;
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

    public final StatusListener mStatusListener = new StatusListener();
    private volatile ConnectionStatusListener.ConnectionStatus mConnectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<Integer, Long> sendTimes = new java.util.concurrent.ConcurrentHashMap<>();

    private RongIMClient() {}

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) sInstance = new RongIMClient();
        return sInstance;
    }

    /** results reach the callers on the main thread, after the call returns (as the library's IPC answers did) */
    private static void post(Runnable r) {
        sMainHandler.post(r);
    }

    private static void work(Runnable r) {
        sWorker.execute(r);
    }

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppKey = appKey;
        getInstance();
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** the listener installed by RongIM.connect; MessageService hands received messages to it */
    public static OnReceiveMessageListener getOnReceiveMessageListener() {
        return sReceiveMessageListener;
    }

    // ---------------------------------------------------------------- connection

    /**
     * Logs in to the XMPP server as the chat user saved by RongIM.setMessageConfig ("current_msg_userId"), with the
     * token as password.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onTokenIncorrect();
            return client;
        }
        String loginId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        // the client opens the user's store on connect (the login sets it up while still marked logged out)
        RongIM_DBHelper store = RongIM_DBHelper.getRongIM_DBHelper();
        if (store.getSQLDatabase() != null) {
            store.createRCT_MESSAGE_ID();
            store.createRCT_CONVERSATION();
            store.createRCT_GROUP();
            store.createRCT_MESSAGE();
            store.createRCT_MEMBER();
            store.createRCT_SESSION();
            store.createRCT_USER();
            store.createRCT_SYNC();
        }
        client.mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        // MessageService hands every received chat message to this listener (it has no null check)
        MessageService.getInstance().setOnReciveMessageListener(new MessageDatabaseManager.OnReceiveMessageListener() {
            @Override
            public void onReceived(Message message, int left) {
                if (sReceiveMessageListener != null) sReceiveMessageListener.onReceived(message, left);
            }
        });
        ActivityUtil.ConnectXmpp(loginId, token, new ConnectCallBack() {
            @Override
            public void onSuccess(String userId) {
                client.mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onCallback(userId);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                client.mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                if (callback != null) {
                    if (errorCode == ErrorCode.RC_CONN_NOT_AUTHRORIZED) callback.onTokenIncorrect();
                    else callback.onFail(errorCode);
                }
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mConnectionStatus;
    }

    public String getCurrentUserId() {
        if (RongContext.getInstance() == null) return null;
        return RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
    }

    public void disconnect() {
        disconnect(true);
    }

    public void disconnect(boolean receivePush) {
        XmppConnection.closeConnection();
        mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        XmppConnection.closeConnection();
        mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.LOGOUT);
    }

    // ---------------------------------------------------------------- database helpers

    private static SQLiteDatabase db() {
        return RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
    }

    private static int direction(Message.MessageDirection d) {
        return d == Message.MessageDirection.RECEIVE ? DIRECTION_RECEIVE : DIRECTION_SEND;
    }

    private static Message readMessage(Cursor c) {
        Message m = new Message();
        m.setMessageId(c.getInt(c.getColumnIndexOrThrow("id")));
        m.setTargetId(c.getString(c.getColumnIndexOrThrow("target_id")));
        m.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndexOrThrow("category_id"))));
        m.setMessageDirection(c.getInt(c.getColumnIndexOrThrow("message_direction")) == DIRECTION_RECEIVE
                ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
        m.setReceivedStatus(new Message.ReceivedStatus(c.getInt(c.getColumnIndexOrThrow("read_status"))));
        m.setReceivedTime(c.getLong(c.getColumnIndexOrThrow("receive_time")));
        m.setSentTime(c.getLong(c.getColumnIndexOrThrow("send_time")));
        m.setSentStatus(Message.SentStatus.setValue(c.getInt(c.getColumnIndexOrThrow("send_status"))));
        m.setSenderUserId(c.getString(c.getColumnIndexOrThrow("sender_id")));
        m.setExtra(c.getString(c.getColumnIndexOrThrow("extra_content")));
        m.setUId(c.getString(c.getColumnIndexOrThrow("extra_column4")));
        String objectName = c.getString(c.getColumnIndexOrThrow("clazz_name"));
        String body = c.getString(c.getColumnIndexOrThrow("content"));
        MessageContent content;
        try {
            content = NativeClient.renderMessageContent(objectName, body == null ? new byte[0] : body.getBytes("UTF-8"), m);
        } catch (Exception e) {
            content = new io.rong.imlib.model.UnknownMessage(body == null ? new byte[0] : body.getBytes());
        }
        m.setContent(content);
        m.setObjectName(objectName);
        return m;
    }

    private static List<Message> queryMessages(String where, String[] args, String order, int limit) {
        List<Message> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) return list;
        Cursor c = db.query("RCT_MESSAGE", null, where, args, null, null, order, limit > 0 ? String.valueOf(limit) : null);
        try {
            while (c.moveToNext()) list.add(readMessage(c));
        } finally {
            c.close();
        }
        return list;
    }

    private static int count(String sql, String[] args) {
        SQLiteDatabase db = db();
        if (db == null) return 0;
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static String unreadWhere() {
        return "message_direction=" + DIRECTION_RECEIVE + " AND (read_status & 1)=0";
    }

    /** stores a message the way MessageService stores received ones; returns the row id */
    private int store(Message message) {
        Conversation.ConversationType type = message.getConversationType();
        return MessageDatabaseManager.getInstance().MessageOperate(message, String.valueOf(type == null ? 1 : type.getValue()));
    }

    // ---------------------------------------------------------------- conversations

    private static Conversation readConversation(Cursor c) {
        Conversation conv = new Conversation();
        String targetId = c.getString(c.getColumnIndexOrThrow("target_id"));
        conv.setTargetId(targetId);
        conv.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndexOrThrow("category_id"))));
        conv.setConversationTitle(c.getString(c.getColumnIndexOrThrow("conversation_title")));
        conv.setDraft(c.getString(c.getColumnIndexOrThrow("draft_message")));
        conv.setTop(c.getInt(c.getColumnIndexOrThrow("is_top")) == 1);
        conv.setNotificationStatus(c.getInt(c.getColumnIndexOrThrow("extra_column2")) == 1
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
        conv.setUnreadMessageCount(count("SELECT COUNT(*) FROM RCT_MESSAGE WHERE target_id=? AND " + unreadWhere(), new String[]{targetId}));
        List<Message> last = queryMessages("target_id=?", new String[]{targetId}, "send_time DESC, id DESC", 1);
        long lastTime = c.getLong(c.getColumnIndexOrThrow("last_time"));
        if (!last.isEmpty()) {
            Message m = last.get(0);
            conv.setLatestMessage(m.getContent());
            conv.setLatestMessageId(m.getMessageId());
            conv.setObjectName(m.getObjectName());
            conv.setSenderUserId(m.getSenderUserId());
            conv.setSentStatus(m.getSentStatus());
            conv.setReceivedStatus(m.getReceivedStatus());
            conv.setSentTime(m.getSentTime());
            conv.setReceivedTime(m.getReceivedTime());
        } else {
            conv.setSentTime(lastTime);
            conv.setReceivedTime(lastTime);
        }
        return conv;
    }

    public List<Conversation> getConversationList() {
        return getConversationList(new Conversation.ConversationType[0]);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) return list;
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (types != null && types.length > 0) {
            where.append("category_id IN (");
            for (int i = 0; i < types.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(types[i].getValue()));
            }
            where.append(")");
        }
        Cursor c = db.query("RCT_CONVERSATION", null, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), null, null, "is_top DESC, last_time DESC");
        try {
            while (c.moveToNext()) list.add(readConversation(c));
        } finally {
            c.close();
        }
        return list;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        getConversationList(callback, new Conversation.ConversationType[0]);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback, final Conversation.ConversationType... types) {
        work(new Runnable() {
            public void run() {
                List<Conversation> list = getConversationList(types);
                if (callback != null) callback.onCallback(list);
            }
        });
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        if (db == null) return null;
        Cursor c = db.query("RCT_CONVERSATION", null, "target_id=?", new String[]{targetId}, null, null, null);
        try {
            return c.moveToFirst() ? readConversation(c) : null;
        } finally {
            c.close();
        }
    }

    public void getConversation(final Conversation.ConversationType type, final String targetId, final ResultCallback<Conversation> callback) {
        work(new Runnable() {
            public void run() {
                Conversation conversation = getConversation(type, targetId);
                if (callback != null) callback.onCallback(conversation);
            }
        });
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        return db != null && db.delete("RCT_CONVERSATION", "target_id=?", new String[]{targetId}) > 0;
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = removeConversation(type, targetId);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    private boolean updateConversation(String targetId, ContentValues values) {
        SQLiteDatabase db = db();
        return db != null && db.update("RCT_CONVERSATION", values, "target_id=?", new String[]{targetId}) > 0;
    }

    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        ContentValues v = new ContentValues();
        v.put("is_top", isTop ? 1 : 0);
        v.put("top_time", System.currentTimeMillis());
        return updateConversation(targetId, v);
    }

    public void setConversationToTop(final Conversation.ConversationType type, final String targetId, final boolean isTop, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = setConversationToTop(type, targetId, isTop);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        List<Conversation> list = getConversationList(types);
        SQLiteDatabase db = db();
        if (db == null) return false;
        for (Conversation c : list) {
            db.delete("RCT_MESSAGE", "target_id=?", new String[]{c.getTargetId()});
            db.delete("RCT_CONVERSATION", "target_id=?", new String[]{c.getTargetId()});
        }
        return true;
    }

    public void clearConversations(final ResultCallback callback, final Conversation.ConversationType... types) {
        work(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                boolean ok = clearConversations(types);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        work(new Runnable() {
            public void run() {
                Conversation c = getConversation(type, targetId);
                if (callback == null) return;
                if (c == null) callback.onFail(ErrorCode.PARAMETER_ERROR);
                else callback.onCallback(c.getNotificationStatus());
            }
        });
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        work(new Runnable() {
            public void run() {
                ContentValues v = new ContentValues();
                v.put("extra_column2", status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0);
                boolean ok = updateConversation(targetId, v);
                if (callback == null) return;
                if (ok) callback.onCallback(status);
                else callback.onFail(ErrorCode.PARAMETER_ERROR);
            }
        });
    }

    /** asks the server for the conversations of this user (GetMyConversationAllIQ); the result JSON goes to the callback */
    public void getMyConversationsForAddress(final int handle, final int lastConversationId, final OnMessageSendStatueCallBack callBack) {
        work(new Runnable() {
            public void run() {
                GetMyConversationAllIQ iq = new GetMyConversationAllIQ("", handle, lastConversationId);
                JSONObject result = requestIQ(iq);
                if (callBack == null) return;
                if (result != null) callBack.onScuccess(iq.getPacketID(), result);
                else callBack.onFailed(iq.getPacketID(), null);
            }
        });
    }

    // ---------------------------------------------------------------- unread counts

    public int getTotalUnreadCount() {
        return count("SELECT COUNT(*) FROM RCT_MESSAGE WHERE " + unreadWhere()
                + " AND target_id IN (SELECT target_id FROM RCT_CONVERSATION)", null);
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        work(new Runnable() {
            public void run() {
                int n = getTotalUnreadCount();
                if (callback != null) callback.onCallback(n);
            }
        });
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return count("SELECT COUNT(*) FROM RCT_MESSAGE WHERE target_id=? AND " + unreadWhere(), new String[]{targetId});
    }

    public void getUnreadCount(final Conversation.ConversationType type, final String targetId, final ResultCallback<Integer> callback) {
        work(new Runnable() {
            public void run() {
                int n = getUnreadCount(type, targetId);
                if (callback != null) callback.onCallback(n);
            }
        });
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) n += c.getUnreadMessageCount();
        return n;
    }

    public void getUnreadCount(final ResultCallback<Integer> callback, final Conversation.ConversationType... types) {
        work(new Runnable() {
            public void run() {
                int n = getUnreadCount(types);
                if (callback != null) callback.onCallback(n);
            }
        });
    }

    public void getUnreadCount(final Conversation.ConversationType[] types, final ResultCallback<Integer> callback) {
        getUnreadCount(callback, types);
    }

    /** unread messages of the given conversations (target id to type) that are set to "do not disturb" */
    public void getNotNotifyUnreadCount(final Map<String, Conversation.ConversationType> conversations, final ResultCallback<Integer> callback) {
        work(new Runnable() {
            public void run() {
                int n = 0;
                if (conversations != null) {
                    for (Map.Entry<String, Conversation.ConversationType> e : conversations.entrySet()) {
                        Conversation c = getConversation(e.getValue(), e.getKey());
                        if (c != null && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            n += c.getUnreadMessageCount();
                        }
                    }
                }
                if (callback != null) callback.onCallback(n);
            }
        });
    }

    /** unread messages of the "private_" (mi) conversations */
    public void getAllMiUnreadMessageCount(final ResultCallback<Integer> callback) {
        work(new Runnable() {
            public void run() {
                int n = count("SELECT COUNT(*) FROM RCT_MESSAGE WHERE target_id LIKE ? AND " + unreadWhere(), new String[]{"private\\_%"});
                if (callback != null) callback.onCallback(n);
            }
        });
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        if (db == null) return false;
        db.execSQL("UPDATE RCT_MESSAGE SET read_status = (read_status | 1) WHERE target_id=? AND message_direction=" + DIRECTION_RECEIVE,
                new Object[]{targetId});
        return true;
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = clearMessagesUnreadStatus(type, targetId);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    // ---------------------------------------------------------------- messages

    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> list = queryMessages("target_id=?", new String[]{targetId}, "send_time DESC, id DESC", count);
        return list;
    }

    public void getLatestMessages(final Conversation.ConversationType type, final String targetId, final int count, final ResultCallback<List<Message>> callback) {
        work(new Runnable() {
            public void run() {
                List<Message> list = getLatestMessages(type, targetId, count);
                if (callback != null) callback.onCallback(list);
            }
        });
    }

    /** messages older than oldestMessageId (-1: the newest), newest first */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, long oldestMessageId, int count) {
        return getHistoryMessages(type, targetId, null, oldestMessageId, count);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, long oldestMessageId, int count) {
        StringBuilder where = new StringBuilder("target_id=?");
        List<String> args = new ArrayList<>();
        args.add(targetId);
        if (!TextUtils.isEmpty(objectName)) {
            where.append(" AND clazz_name=?");
            args.add(objectName);
        }
        if (oldestMessageId > 0) {
            where.append(" AND id<?");
            args.add(String.valueOf(oldestMessageId));
        }
        return queryMessages(where.toString(), args.toArray(new String[0]), "id DESC", count);
    }

    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final String objectName,
                                   final long oldestMessageId, final int count, final ResultCallback<List<Message>> callback) {
        work(new Runnable() {
            public void run() {
                List<Message> list = getHistoryMessages(type, targetId, objectName, oldestMessageId, count);
                if (callback != null) callback.onCallback(list);
            }
        });
    }

    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final long oldestMessageId,
                                   final int count, final ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, oldestMessageId, count, callback);
    }

    /** the local store holds everything the server delivered, so remote history reads it too */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, -1, count, callback);
    }

    public long getSendTimeByMessageId(int messageId) {
        Long t = sendTimes.get(messageId);
        if (t != null) return t;
        SQLiteDatabase db = db();
        if (db == null) return 0;
        Cursor c = db.rawQuery("SELECT send_time FROM RCT_MESSAGE WHERE id=?", new String[]{String.valueOf(messageId)});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public boolean deleteMessages(int[] messageIds) {
        SQLiteDatabase db = db();
        if (db == null || messageIds == null) return false;
        for (int id : messageIds) db.delete("RCT_MESSAGE", "id=?", new String[]{String.valueOf(id)});
        return true;
    }

    /** deletes by message UId within one conversation */
    public boolean deleteMessages(String targetId, String[] messageUIds) {
        SQLiteDatabase db = db();
        if (db == null || messageUIds == null) return false;
        for (String uid : messageUIds) db.delete("RCT_MESSAGE", "target_id=? AND extra_column4=?", new String[]{targetId, uid});
        return true;
    }

    public void deleteMessages(final String targetId, final String[] messageUIds, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = deleteMessages(targetId, messageUIds);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public void deleteMessages(final int[] messageIds, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = deleteMessages(messageIds);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        if (db == null) return false;
        db.delete("RCT_MESSAGE", "target_id=?", new String[]{targetId});
        return true;
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = clearMessages(type, targetId);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, Message.MessageDirection direction, String sessionId) {
        ContentValues v = new ContentValues();
        v.put("read_status", status.getFlag());
        SQLiteDatabase db = db();
        return db != null && db.update("RCT_MESSAGE", v, "id=?", new String[]{String.valueOf(messageId)}) > 0;
    }

    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus status, final Message.MessageDirection direction,
                                         final String sessionId, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = setMessageReceivedStatus(messageId, status, direction, sessionId);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    /** sets the status of the message with UId sessionId in the conversation targetId */
    public void setMessageReceivedStatus(final String targetId, final String sessionId, final Message.ReceivedStatus status,
                                         final Message.MessageDirection direction, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                ContentValues v = new ContentValues();
                v.put("read_status", status.getFlag());
                SQLiteDatabase db = db();
                boolean ok = db != null && db.update("RCT_MESSAGE", v, "target_id=? AND extra_column4=?", new String[]{targetId, sessionId}) > 0;
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public boolean setMessageSentStatus(int messageId, Message.SentStatus status) {
        ContentValues v = new ContentValues();
        v.put("send_status", status.getValue());
        SQLiteDatabase db = db();
        return db != null && db.update("RCT_MESSAGE", v, "id=?", new String[]{String.valueOf(messageId)}) > 0;
    }

    public void setMessageSentStatus(final int messageId, final Message.SentStatus status, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = setMessageSentStatus(messageId, status);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        return insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis());
    }

    private Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, long time) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderUserId);
        String me = getCurrentUserId();
        m.setMessageDirection(senderUserId != null && senderUserId.equals(me) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(new Message.ReceivedStatus(1));
        m.setSentTime(time);
        m.setReceivedTime(time);
        m.setUId(ActivityUtil.getUid());
        m.setMessageId(store(m));
        return m;
    }

    public void insertMessage(final Conversation.ConversationType type, final String targetId, final String senderUserId,
                              final MessageContent content, final ResultCallback<Message> callback) {
        work(new Runnable() {
            public void run() {
                Message m = insertMessage(type, targetId, senderUserId, content);
                if (callback == null) return;
                if (m.getMessageId() > 0) callback.onCallback(m);
                else callback.onFail(ErrorCode.UNKNOWN);
            }
        });
    }

    /** inserts a local hint message of the enterprise search at the given time */
    public void insertESMessage(final long sentTime, final Conversation.ConversationType type, final String targetId,
                                final String senderUserId, final MessageContent content, final ResultCallback<Message> callback) {
        work(new Runnable() {
            public void run() {
                Message m = insertMessage(type, targetId, senderUserId, content, sentTime);
                if (callback != null) callback.onCallback(m);
            }
        });
    }

    /** remembers handled message ids (newest last) so that repeated deliveries are dropped */
    public void putCacheId2Memory(CopyOnWriteArrayList<String> cacheMessageUids, String messageUid, String what, String from) {
        if (cacheMessageUids != null && messageUid != null && !cacheMessageUids.contains(messageUid)) {
            cacheMessageUids.add(messageUid);
        }
    }

    // ---------------------------------------------------------------- drafts

    private static String draftColumn(DraftType type) {
        return type == DraftType.REPLAY_DRAFT ? "extra_column5" : "draft_message";
    }

    private String readDraft(DraftType draftType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null) return null;
        Cursor c = db.rawQuery("SELECT " + draftColumn(draftType) + " FROM RCT_CONVERSATION WHERE target_id=?", new String[]{targetId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private boolean writeDraft(DraftType draftType, Conversation.ConversationType type, String targetId, String content) {
        SQLiteDatabase db = db();
        if (db == null) return false;
        ContentValues v = new ContentValues();
        v.put(draftColumn(draftType), content);
        if (db.update("RCT_CONVERSATION", v, "target_id=?", new String[]{targetId}) > 0) return true;
        if (content == null) return true;
        v.put("target_id", targetId);
        v.put("category_id", type == null ? 1 : type.getValue());
        v.put("last_time", System.currentTimeMillis());
        return db.insert("RCT_CONVERSATION", null, v) != -1;
    }

    public String getTextMessageDraft(Conversation.ConversationType type, String targetId) {
        return readDraft(DraftType.TEXT_DRAFT, targetId);
    }

    public boolean saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content) {
        return writeDraft(DraftType.TEXT_DRAFT, type, targetId, content);
    }

    public boolean clearTextMessageDraft(Conversation.ConversationType type, String targetId) {
        return writeDraft(DraftType.TEXT_DRAFT, type, targetId, null);
    }

    public void getTextMessageDraft(final DraftType draftType, final Conversation.ConversationType type, final String targetId,
                                    final ResultCallback<String> callback) {
        work(new Runnable() {
            public void run() {
                String d = readDraft(draftType, targetId);
                if (callback != null) callback.onCallback(d);
            }
        });
    }

    public void saveTextMessageDraft(final DraftType draftType, final Conversation.ConversationType type, final String targetId,
                                     final String content, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = writeDraft(draftType, type, targetId, content);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    public void clearTextMessageDraft(final DraftType draftType, final Conversation.ConversationType type, final String targetId,
                                      final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                boolean ok = writeDraft(draftType, type, targetId, null);
                if (callback != null) callback.onCallback(ok);
            }
        });
    }

    // ---------------------------------------------------------------- sending

    private Message prepare(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message m = Message.obtain(targetId, type, content);
        return prepare(m);
    }

    private Message prepare(Message m) {
        m.setSenderUserId(getCurrentUserId());
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(Message.SentStatus.SENDING);
        long now = System.currentTimeMillis();
        if (m.getSentTime() == 0) m.setSentTime(now);
        m.setReceivedTime(now);
        if (TextUtils.isEmpty(m.getUId())) m.setUId(ActivityUtil.getUid());
        // XmppClient sends the content's uuid as the packet id: the stored UId and the server's receipts match it
        if (m.getContent() != null) {
            if (TextUtils.isEmpty(m.getContent().getUuid())) m.getContent().setUuid(m.getUId());
            else m.setUId(m.getContent().getUuid());
        }
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        if (m.getMessageId() <= 0 && tag != null && (tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            m.setMessageId(store(m));
        }
        return m;
    }

    /** sends over XMPP (a private chat to one user, any other type to the group) and records the outcome */
    private void send(final Message m, final IRongCallback.ISendMessageCallback callback, boolean attach) {
        if (attach && callback != null) callback.onAttached(m);
        OnMessageSendStatueCallBack result = new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageid, Object key) {
                m.setSentStatus(Message.SentStatus.SENT);
                sendTimes.put(m.getMessageId(), m.getSentTime());
                if (m.getMessageId() > 0) setMessageSentStatus(m.getMessageId(), Message.SentStatus.SENT);
                if (callback != null) post(new Runnable() { public void run() { callback.onSuccess(m); } });
            }

            @Override
            public void onFailed(String messageid, Object key) {
                m.setSentStatus(Message.SentStatus.FAILED);
                if (m.getMessageId() > 0) setMessageSentStatus(m.getMessageId(), Message.SentStatus.FAILED);
                if (callback != null) post(new Runnable() { public void run() { callback.onError(m, ErrorCode.RC_MSG_SEND_FAIL); } });
            }
        };
        if (m.getConversationType() == Conversation.ConversationType.PRIVATE) {
            XmppClient.getInstance().sendSingleMessage(m.getTargetId().toLowerCase(), m.getContent(), result);
        } else {
            XmppClient.getInstance().sendMulMessage(m.getTargetId(), m.getContent(), result);
        }
    }

    private static IRongCallback.ISendMessageCallback wrap(final SendMessageCallback callback) {
        return new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {}
            public void onSuccess(Message message) { if (callback != null) callback.onSuccess(message.getMessageId()); }
            public void onError(Message message, ErrorCode e) { if (callback != null) callback.onError(message.getMessageId(), e); }
        };
    }

    private static IRongCallback.ISendMessageCallback wrap(final SendImageMessageCallback callback) {
        return new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) { if (callback != null) callback.onAttached(message); }
            public void onSuccess(Message message) { if (callback != null) callback.onSuccess(message); }
            public void onError(Message message, ErrorCode e) { if (callback != null) callback.onError(message, e); }
        };
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                               String pushData, SendMessageCallback callback) {
        Message m = prepare(type, targetId, content);
        send(m, wrap(callback), false);
        return m;
    }

    /** resultCallback gets the stored message (before the send completes) */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                               String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        Message m = prepare(type, targetId, content);
        if (resultCallback != null) resultCallback.onCallback(m);
        send(m, wrap(callback), false);
        return m;
    }

    public Message sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback,
                               ResultCallback<Message> resultCallback) {
        Message m = prepare(message);
        if (resultCallback != null) resultCallback.onCallback(m);
        send(m, wrap(callback), false);
        return m;
    }

    public Message sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        Message m = prepare(message);
        send(m, wrap(callback), false);
        return m;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(prepare(message), callback, true);
    }

    /** uploads the media of an image, file or voice message, then sends it */
    private void sendMedia(final Message m, final MediaType mediaType, final SendImageMessageCallback callback) {
        if (callback != null) callback.onAttached(m);
        uploadMedia(null, m, mediaType, new UploadMediaCallback() {
            @Override public void onProgress(Message message, int progress) { if (callback != null) callback.onProgress(message, progress); }
            @Override public void onSuccess(Message message) { send(message, wrap(callback), false); }
            @Override public void onError(Message message, ErrorCode errorCode) {
                if (message.getMessageId() > 0) setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED);
                if (callback != null) callback.onError(message, errorCode);
            }
        });
    }

    public Message sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                                    String pushData, SendImageMessageCallback callback) {
        Message m = prepare(type, targetId, content);
        sendMedia(m, MediaType.IMAGE, callback);
        return m;
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        sendMedia(prepare(message), MediaType.IMAGE, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageWithUploadListenerCallback callback) {
        Message m = prepare(message);
        callback.onAttached(m, new UploadImageStatusListener(m, callback));
    }

    public void sendFileMessage(String pushContent, Conversation.ConversationType type, String targetId, MessageContent content,
                                SendImageMessageCallback callback) {
        sendMedia(prepare(type, targetId, content), MediaType.FILE, callback);
    }

    public void sendVoiceMessage(Conversation.ConversationType type, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(prepare(type, targetId, content), MediaType.AUDIO, callback);
    }

    // ---------------------------------------------------------------- media

    /**
     * Uploads the local file of the message content (path, or the content's local uri) to
     * &lt;service url&gt;/api/media/upload and puts the served address into the content (NativeClient.setRemoteUri).
     */
    public void uploadMedia(final String path, final Message message, final MediaType mediaType, final UploadMediaCallback callback) {
        work(new Runnable() {
            public void run() {
                String local = path != null ? path : NativeClient.getLocalPath(message.getContent());
                if (local == null || !new java.io.File(local).exists()) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    return;
                }
                String base = RongContext.getInstance().getCurrentServiceUrl();
                String kind = mediaType == MediaType.IMAGE ? "image" : "file";
                try {
                    // the app's HTTP client sends the session's token headers
                    JSONObject json = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(sContext)
                            .uploadFile(base + "/api/media/upload?type=" + kind + "&from=chat", new java.io.File(local), null, null);
                    if (json == null || !"0".equals(json.optString("errcode"))) {
                        post(new Runnable() { public void run() { callback.onError(message, ErrorCode.RC_HTTP_SEND_FAIL); } });
                        return;
                    }
                    String mediaId = json.optString("media_id");
                    final Uri remote = Uri.parse(base + "/api/media/get?media_id=" + Uri.encode(mediaId));
                    NativeClient.setRemoteUri(message.getContent(), remote);
                    post(new Runnable() {
                        public void run() {
                            callback.onProgress(message, 100);
                            callback.onSuccess(message);
                        }
                    });
                } catch (Exception e) {
                    post(new Runnable() { public void run() { callback.onError(message, ErrorCode.RC_HTTP_SEND_FAIL); } });
                }
            }
        });
    }

    /** downloads a media address into the app's cache and hands back the local path */
    public void downloadMedia(Conversation.ConversationType type, String targetId, MediaType mediaType, final String mediaUrl,
                              final DownloadMediaCallback callback) {
        work(new Runnable() {
            public void run() {
                try {
                    String token = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(sContext).getAccess_token();
                    okhttp3.Request.Builder get = new okhttp3.Request.Builder().url(mediaUrl);
                    if (!TextUtils.isEmpty(token)) get.header("access_token", token).header("emaccesstk", token);
                    okhttp3.Response response = new okhttp3.OkHttpClient().newCall(get.build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                        return;
                    }
                    java.io.File dir = new java.io.File(sContext.getCacheDir(), "rong_media");
                    dir.mkdirs();
                    java.io.File out = new java.io.File(dir, String.valueOf(Math.abs(mediaUrl.hashCode())));
                    java.io.InputStream in = response.body().byteStream();
                    java.io.OutputStream os = new java.io.FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    int n;
                    try {
                        while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                    } finally {
                        os.close();
                        in.close();
                    }
                    callback.onCallback(out.getAbsolutePath());
                } catch (Exception e) {
                    callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    // ---------------------------------------------------------------- discussions (group IQs)

    /** sends an IQ and waits for the server's answer; the child element of a result is JSON (see MessageService) */
    public static JSONObject requestIQ(BaseIQ iq) {
        XMPPConnection connection = XmppConnection.getConnection();
        if (connection == null || !connection.isConnected()) return null;
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        try {
            connection.sendPacket(iq);
            Packet answer = collector.nextResult(IQ_TIMEOUT);
            if (!(answer instanceof IQ) || ((IQ) answer).getType() != IQ.Type.RESULT) return null;
            CharSequence child = ((IQ) answer).getChildElementXML();
            String json = child == null ? "{}" : child.toString().replace("</query>", "");
            int start = json.indexOf('{');
            return new JSONObject(start >= 0 ? json.substring(start) : "{}");
        } catch (Exception e) {
            return null;
        } finally {
            collector.cancel();
        }
    }

    private void operate(final BaseIQ iq, final ResultCallback<?> callback, final Runnable onSuccess) {
        work(new Runnable() {
            public void run() {
                JSONObject result = requestIQ(iq);
                if (result == null) {
                    if (callback != null) callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                    return;
                }
                if (onSuccess != null) onSuccess.run();
                if (callback instanceof OperationCallback) ((OperationCallback) callback).onCallback(null);
            }
        });
    }

    public void createDiscussion(String name, String extra, List<String> userIdList, CreateDiscussionCallback callback) {
        createDiscussion(null, name, extra, userIdList, null, null, callback);
    }

    public void createDiscussion(final String bizType, final String name, final String extra, final List<String> userIdList,
                                 final String chatId, final String bizExtContent, final CreateDiscussionCallback callback) {
        work(new Runnable() {
            public void run() {
                CreateGroupIQ iq = new CreateGroupIQ(name, extra, bizType, userIdList);
                JSONObject result = requestIQ(iq);
                String groupId = result == null ? null : result.optString("groupId", result.optString("groupid", null));
                if (TextUtils.isEmpty(groupId)) {
                    if (callback != null) callback.onFail(result == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN);
                    return;
                }
                ContentValues v = new ContentValues();
                v.put("target_id", groupId);
                v.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
                v.put("conversation_title", name);
                v.put("last_time", System.currentTimeMillis());
                SQLiteDatabase db = db();
                if (db != null) db.insertWithOnConflict("RCT_CONVERSATION", null, v, SQLiteDatabase.CONFLICT_IGNORE);
                if (callback != null) callback.onCallback(groupId);
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
        operate(new AddGroupMembersIQ(discussionId, userIdList), callback, null);
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        removeMembersFromDiscussion(discussionId, Collections.singletonList(userId), callback);
    }

    public void removeMembersFromDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        operate(new DeleteGroupMembersIQ(discussionId, userIds), callback, null);
    }

    public void quitDiscussion(final String discussionId, OperationCallback callback) {
        operate(new ExitGroupIQ(discussionId), callback, new Runnable() {
            public void run() { removeConversation(Conversation.ConversationType.DISCUSSION, discussionId); }
        });
    }

    public void setDiscussionName(final String discussionId, final String name, OperationCallback callback) {
        operate(new ChangeGroupNameIQ(discussionId, name), callback, new Runnable() {
            public void run() {
                ContentValues v = new ContentValues();
                v.put("conversation_title", name);
                updateConversation(discussionId, v);
            }
        });
    }

    public void changeGroupAdmin(final String groupId, final String userId, final ResultCallback<Boolean> callback) {
        work(new Runnable() {
            public void run() {
                JSONObject result = requestIQ(new ChangeGroupAdminIQ(groupId, userId));
                if (result == null) {
                    if (callback != null) callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                    return;
                }
                MessageDatabaseManager.getInstance().updateGroupAdminById(groupId, userId);
                if (callback != null) callback.onCallback(true);
            }
        });
    }

    public void getDiscussion(final String discussionId, final ResultCallback<Discussion> callback) {
        work(new Runnable() {
            public void run() {
                Discussion d = MessageDatabaseManager.getInstance().getLocalDiscussion(discussionId);
                if (callback == null) return;
                if (d != null) callback.onCallback(d);
                else callback.onFail(ErrorCode.NOT_IN_DISCUSSION);
            }
        });
    }

    public void getLocalDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        getDiscussion(discussionId, callback);
    }
}
