/*
 * Sends the text of chat messages to a remote search service and turns positive answers into
 * events on the chat event bus. It can also insert a hint message into the conversation. Search
 * requests run in order on one background HandlerThread, created on first use; removeAllRunnable
 * drops the queued ones. The feature counts as on only when the public static switch and base URL
 * are set. Stored results can be replayed from the local E_Search_History table. A per-user
 * auto-answer switch is read from and written to the server and mirrored in shared preferences.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ESearchMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.ESearchResult;
import weaver.fw.com.librarydemo.MessageUtils;

public class ESearchUtil {

    /**
     * Feature switch; only the value "1" counts as on in hasESearch.
     */
    public static  String e_search;
    /**
     * Base URL of the search service. Endpoint paths are appended directly, so it needs a trailing
     * slash.
     */
    public static  String e_search_url;
    private static Handler workHandler;
    private static byte[] lock = new byte[0];

    public static boolean hasESearch() {
        return "1".equals(e_search) && !TextUtils.isEmpty(e_search_url);
    }

    /**
     * Lazily starts one HandlerThread and binds a Handler to its Looper; later calls reuse it.
     * start() must run before getLooper(), which waits for the started thread's Looper.
     */
    private static Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread ht = new HandlerThread("work_thread");
            ht.start();
            workHandler = new Handler(ht.getLooper());
        }
        return workHandler;
    }

    /**
     * Clears every task still queued on the worker; a task already running is not stopped. Does
     * nothing if the worker was never created.
     */
    public static void removeAllRunnable() {
        if (workHandler != null)
            workHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 发送搜索提示消息
     */
    public static void sendCloseESearchMessageHint(Context mContext, String targetId, Conversation.ConversationType conversationType) {
        // The hint is delivered two ways. An ESearchCloseHintEvent shows it in the open chat.
        // insertESMessage stores it locally with a sent time 5 ms after the current time.
        ESearchMessage hintMessage = new ESearchMessage();
        hintMessage.setContent(LanguageUtil.getText(mContext, "closed_hint_and_find"));
        hintMessage.setExtra(null);
        Message message = Message.obtain(targetId, conversationType, hintMessage);
        // Marked as received, so the hint appears on the incoming side of the chat.
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        final UIMessage uiMessage = UIMessage.obtain(message);
        final Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
        event.uiMessage = uiMessage;
        RongContext.getInstance().getEventBus().post(event);

        RongIMClient.getInstance().insertESMessage(System.currentTimeMillis() + 5, conversationType,
                message.getTargetId(), RongIM.getInstance().getCurrentUserId(), hintMessage, null);
    }

    /**
     * Queued on the worker thread. It signs a query string with the user id, a millisecond
     * timestamp and a SHA-1 token, then posts the message details. A result with a positive total
     * is posted as an ESearchEvent. A hint is shown and inserted only when isSendMessage is true
     * and the server's automatic switch is 1; it uses sendtime as its time. The content must be a
     * TextMessage, and the cast runs inside the task, not in the caller.
     */
    public static void requestESearchStatus(final long sendtime, final Context context, final Message mMessage, final boolean isSendMessage) {
        try {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    TextMessage textMessage = (TextMessage) mMessage.getContent();
                    final String msgId = MessageUtils.getTextMessageMsgId(textMessage);
                    final String text = textMessage.getContent();
                    final String targetId = mMessage.getTargetId();
                    final Conversation.ConversationType conversationType = mMessage.getConversationType();

                    LogUtils.showErrorLog("ESearchUtil", "test text = " + text);
                    String userId = WeaverApplication.application.getBaseUserId();
                    // 时间戳 （ms）
                    String timestamp = System.currentTimeMillis() + "";

                    // token
                    String authToken;
                    String appId;
                    // The fixed test base URL selects the test app id and token; any other base
                    // URL uses the regular pair.
                    if ("http://esearch-test.example/".equals(ESearchUtil.e_search_url)) {
                        // The token is the 40-character lowercase SHA-1 hex of the app token, user
                        // id and timestamp, joined in that order. The same timestamp is sent as
                        // em_auth_stamp.
                        authToken = DigestUtils.sha1Hex(test_$token + userId + timestamp);
                        appId = test_em_auth_appid;
                    } else {
                        authToken = DigestUtils.sha1Hex(re_$token + userId + timestamp);
                        appId = re_em_auth_appid;
                    }

                    String url = ESearchUtil.e_search_url + "outside/emessage/question/request?em_auth_userid=" + userId + "&em_auth_stamp=" + timestamp +
                            "&em_auth_appid=" + appId + "&em_auth_token=" + authToken;
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("type", "answer");
                    maps.put("text", text.trim());
                    maps.put("userId", userId);
                    maps.put("reqType", "mobile");
                    maps.put("msgId", msgId);
                    maps.put("receivers", targetId);
                    maps.put("msgSendTime", mMessage.getSentTime());//发送消息的时间
                    // Discussions send the raw target id as both receivers and groupId, with
                    // receiverType 0. Other conversation types send receiverType 1, and receivers
                    // is replaced by the user id derived from the target.
                    if (conversationType == Conversation.ConversationType.DISCUSSION) {
                        maps.put("receiverType", "0");
                        maps.put("receivers", targetId);
                        maps.put("groupId", targetId);
                    } else {
                        maps.put("receiverType", "1");
                        maps.put("receivers", MessageUtils.getUseridFormTarget(mMessage.getTargetId()));
                    }
                    maps.put("sender", MessageUtils.getUseridFormTarget(mMessage.getSenderUserId()));

                    LogUtils.showErrorLog("ryt", "sender = " + MessageUtils.getUseridFormTarget(mMessage.getSenderUserId()));

                    //请求OKHTTP
                    JSONObject object = null;
                    // Any exception leaves object null and is only printed, so the task ends at
                    // the check below. This includes the exception raised when the log line calls
                    // toString on a null response.
                    try {
                        object = OkHttpHelper.getInstance(context).postAndGetJsonWithSingleHttpClient(url, maps);
                        LogUtils.showErrorLog("ryt", "object object = " + (object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(object) : object.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing or empty response ends the task without posting any event.
                    if (object == null || object.length() == 0)
                        return;

                    Gson gson = new Gson();
                    final ESearchResult eSearchResult = NBSGsonInstrumentation.fromJson(gson, (object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(object) : object.toString()), ESearchResult.class);

                    // Results without data, or with a total of zero or less, are dropped, so only
                    // answers reach the event bus.
                    if (eSearchResult == null || eSearchResult.getData() == null || eSearchResult.getData().getTotal() <= 0)
                        return;

                    final ESearchResult.ESearchData eSearchData = eSearchResult.getData();

                    Event.ESearchEvent event = new Event.ESearchEvent();
                    event.eSearchResult = eSearchResult;
                    // Prefers the message id returned by the server and falls back to the id read
                    // from the text message.
                    event.msg_id = !TextUtils.isEmpty(eSearchData.getMsgId()) ? eSearchData.getMsgId() : msgId;
                    event.targetId = targetId;
                    RongContext.getInstance().getEventBus().post(event);
                    //如果有搜索 就提示
                    if (isSendMessage && eSearchData.getAutomaticSwitch() == 1) {

                        // The hint carries the whole search data as JSON in its extra field. The
                        // UI message gets the automatic image before it is posted.
                        final ESearchMessage hintMessage = ESearchMessage.obtain(eSearchData.getAutomaticTitle());
                        Gson gson1 = new Gson();
                        hintMessage.setExtra(NBSGsonInstrumentation.toJson(gson1, eSearchData));
                        Message message = Message.obtain(targetId, conversationType, hintMessage);
                        message.setMessageDirection(Message.MessageDirection.RECEIVE);
                        message.setSentTime(sendtime);
                        final UIMessage uiMessage = UIMessage.obtain(message);
                        uiMessage.setAutomaticImage(eSearchData.getAutomaticImage());
                        final Event.ESearchHintEvent event1 = new Event.ESearchHintEvent();
                        event1.targetId = targetId;
                        event1.uiMessage = uiMessage;
                        RongContext.getInstance().getEventBus().post(event1);
                        // Uses the caller's sendtime. loadDbEsearchDatas passes 0, but its
                        // isSendMessage false never reaches this branch.
                        RongIMClient.getInstance().insertESMessage(sendtime,
                                conversationType, targetId, RongIM.getInstance().getCurrentUserId(), hintMessage, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载本地ESearch 数据
     */
    public static void loadDbEsearchDatas(List<UIMessage> mMessageList) {
        // For each text message with both a message id and content, queues a search request that
        // posts only the result event, never a hint. Only the first two sent times are compared.
        // If the first is older, the list is reversed in place. Example: 100 then 200 gives 100 -
        // 200 < 0, so the order becomes 200, 100.
        final int size = mMessageList.size();
        if (size <= 0)
            return;
        LogUtils.showErrorLog("ESearchUtil", "size = " + size);
        // list is the caller's own list, so the reversal is visible to the caller.
        final List<UIMessage> list = mMessageList;
        try {
            boolean isNeedRever = false;
            if (size >= 2) {
                long test1 = list.get(0).getSentTime();
                long test2 = list.get(1).getSentTime();
                isNeedRever = test1 - test2 < 0 ? true : false;
            }
            if (isNeedRever) {
                Collections.reverse(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {
            UIMessage mMessage = list.get(i);

            if (mMessage.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) mMessage.getContent();
                String currentMsgId = MessageUtils.getTextMessageMsgId(textMessage);
                LogUtils.showErrorLog("ESearchUtil", "msgId = " + currentMsgId);
                if (!TextUtils.isEmpty(currentMsgId) && !TextUtils.isEmpty(textMessage.getContent())) {
                    // Each request joins the shared worker queue and runs in list order.
                    requestESearchStatus(0, WeaverApplication.application, mMessage, false);
                }
            }
        }
    }

    /**
     * Replays the stored result for one message id from the history table as an ESearchEvent with
     * isSendMessage false, with no network call. Only the first matching row is used. A row with
     * an empty answer_amount posts nothing.
     */
    public static void loadDbESearchData(final String msgId) throws Exception {

        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // 转义单引号，防止 SQL 注入
                String safeMsgId = msgId == null ? null : msgId.replace("'", "''");
                // With a null msgId, string concatenation puts the text null between the quotes.
                String sql = "select answer_amount,answer_url,question,icon_url,alert_title,extra1 from E_Search_History where msgid= '" + safeMsgId + "'";
                ArrayList<Map<String, String>> list = EM_DBHelper.getEMDBHelper().queryBySql(sql);
                if (list != null && list.size() > 0) {
                    final String answer_amount = list.get(0).get("answer_amount");
                    final String answer_url = list.get(0).get("answer_url");
                    final String question = list.get(0).get("question");
                    final String icon_url = list.get(0).get("icon_url");
                    final String alert_title = list.get(0).get("alert_title");
                    // The extra1 column holds the request type.
                    final String reqType = list.get(0).get("extra1");
                    if (!TextUtils.isEmpty(answer_amount)) {
                        Event.ESearchEvent event = new Event.ESearchEvent();
                        ESearchResult.ESearchData eSearchData = new ESearchResult.ESearchData();
                        eSearchData.setQuestion(question);
                        // answer_amount must be a decimal integer; other text throws
                        // NumberFormatException inside the worker task.
                        eSearchData.setTotal(Integer.parseInt(answer_amount));
                        eSearchData.setView(answer_url);
                        eSearchData.setReqType(reqType);
                        eSearchData.setAlert_title(alert_title);
                        eSearchData.setIcon_url(icon_url);
                        ESearchResult eSearchResult = new ESearchResult();
                        eSearchResult.setData(eSearchData);
                        event.isSendMessage = false;
                        event.eSearchResult = eSearchResult;
                        event.msg_id = msgId;
                        RongContext.getInstance().getEventBus().post(event);
                    }
                }

            }
        });

    }

    /**
     * 保存自动回复开关状态
     */
    public static void saveOpenAutoAnswer(final Activity activity, final String status, final onRequestResult listener) {
        // The Callable posts the new status with the user id and name. The result callback stores
        // a successful change in preferences and shows the server's errorMsg on failure. A
        // response without isSuccess is dropped, and the listener is not called.
        EMobileTask.doAsync(activity, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = e_search_url + "outside/personal/faq/automatic/status/change"; //地址
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", WeaverApplication.application.getBaseUserId());
                jsonObject.put("userName", WeaverApplication.config.contacts.userName);
                jsonObject.put("status", status); // status ,0， 不开启，1开启
                return OkHttpHelper.getInstance(activity).postJsonObjectAndGetJson(url, jsonObject);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                if (result == null || result.length() <= 0 || !result.has("isSuccess")) {
                    return;
                }
                try {
                    boolean success = result.getBoolean("isSuccess");
                    if (success) {
                        setOpenAutoAnswer("1".equals(status));
                    } else {
                        String error = result.getString("errorMsg");
                        ActivityUtil.DisplayToast(activity, error);
                    }
                    // Called on both server success and server failure. The second flag reflects
                    // the requested status, not a value returned by the server.
                    if (listener != null)
                        listener.onCallResult(success, "1".equals(status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // Errors thrown by the Callable arrive here. The listener is not notified.
                ExceptionWorkAndToast.ExceptionToast(activity, result);
                result.printStackTrace();
            }
        });
    }

    /**
     * 检查是否开启了自动回复
     */
    public static void getOpenAutoAnswer(final Activity activity, final onRequestResult listener) {
        // Reads the switch from the server. On success the status inside data is stored, so
        // isOpenAutoAnswer then follows the server. On failure status stays empty, so the listener
        // receives false as its second flag.
        EMobileTask.doAsync(activity, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = e_search_url + "outside/personal/faq/automatic/status"; //地址
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", WeaverApplication.application.getBaseUserId());
                return OkHttpHelper.getInstance(activity).postJsonObjectAndGetJson(url, jsonObject);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                if (result == null || result.length() <= 0 || !result.has("isSuccess")) {
                    return;
                }
                try {
                    boolean success = result.getBoolean("isSuccess");
                    String status = "";
                    if (success) {
                        String dataJson = ActivityUtil.getDataFromJson(result, "data");
                        // data is read as a JSON string and parsed a second time to reach status.
                        JSONObject dataobj = new JSONObject(dataJson);
                        status = ActivityUtil.getDataFromJson(dataobj, "status");

                        setOpenAutoAnswer("1".equals(status));
                    } else {
                        String error = result.getString("errorMsg");
                        ActivityUtil.DisplayToast(activity, error);
                    }
                    if (listener != null)
                        listener.onCallResult(success, "1".equals(status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                ExceptionWorkAndToast.ExceptionToast(activity, result);
                result.printStackTrace();
            }
        });
    }

    /**
     * success is the server's isSuccess; the second flag is true when the switch is "1".
     */
    public interface onRequestResult {
        void onCallResult(boolean success, boolean suc);
    }

    /**
     * The app id and token pair used by requestESearchStatus for any base URL other than the test
     * one.
     */
    private static final String re_em_auth_appid = "YOUR_APP_ID";
    private static final String re_$token = "YOUR_APP_TOKEN";

    /**
     * The pair used only when e_search_url equals the test base URL.
     */
    private static final String test_em_auth_appid = "YOUR_TEST_APP_ID";
    private static final String test_$token = "YOUR_TEST_APP_TOKEN";

    public static boolean isOpenAutoAnswer() {
        // The key is prefixed per server and user. A value never saved defaults to true, so auto
        // answer counts as on as soon as hasESearch is true.
        return hasESearch() && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenAutoAnswer", true);
    }

    private static void setOpenAutoAnswer(boolean is) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenAutoAnswer", is).apply();
    }

}
