package com.talrilia.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.DingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

/**
 * Singleton holding at most one pending notification action. A new init replaces the previous one.
 */
public class PushActionManager {
    private PushAction pushAction = null;
    private boolean isFront = false;
    private boolean isStarted = false;
    private static volatile PushActionManager instance;
    public static final String PUSH_ACTION = "action";
    public static final int PUSH_LINK = 0;
    public static final int NO_PUSH_LINK = 1;
    private String udid;

    private PushActionManager() {

    }

    public void init(PushAction pushAction) {
        clearAction();
        // The action is kept only if it has a target id or a push link. Otherwise the manager
        // stays cleared. udid is read here for the ding comparison in startPushAction.
        if (pushAction != null && (!TextUtils.isEmpty(pushAction.getTargetId()) || (pushAction.getPush_link()) != null)) {
            this.pushAction = pushAction;
            LogUtils.showErrorLog("PushActionManager",pushAction.toString()+"targetid = "+pushAction.getTargetId()+" pushlink= "+pushAction.getPush_link());
            udid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        }
    }

    /**
     * Double-checked locking. The volatile field makes the constructed instance visible to other
     * threads.
     */
    public static PushActionManager getInstance() {
        if (instance == null) {
            synchronized (PushActionManager.class) {
                if (instance == null) {
                    instance = new PushActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行通知点击事件中的 pushAction
     *
     * @param context 调用的Activity
     */
    public void startPushAction(final Context context) {
        try {
            LogUtils.showErrorLog("PushActionManager","startPushAction isStarted = "+isStarted);
            // Nothing happens until setFront(true). The isStarted check below stops the same
            // action from running twice until clearAction resets it.
            if (!isFront) {
                return;
            }
            if (pushAction != null && !isStarted) {
                isStarted = true;
                final String targetId = pushAction.getTargetId();
                String targetIdFinal = targetId;
                // A target equal to the user's own udid (ignoring case) marks a ding message. For
                // example, udid "u1" and targetId "U1" give "U1|ding", which is routed to
                // DingActivity below.
                if (!TextUtils.isEmpty(targetId) && targetId.equalsIgnoreCase(udid)) {
                    targetIdFinal = targetId + "|ding";
                }

                final Conversation.ConversationType conversationType;
                if ("1".equals(pushAction.getTargetType())) {
                    // Private targets without a "|" get "|udid" appended. For example, "42" with
                    // udid "u1" becomes "42|u1". Ding ids already hold "|" and stay as they are.
                    // Any targetType other than "1", including empty, is treated as a discussion.
                    if (!TextUtils.isEmpty(targetIdFinal) && !targetIdFinal.contains("|")) {
                        targetIdFinal = targetIdFinal + "|" + udid;
                    }
                    conversationType = Conversation.ConversationType.PRIVATE;
                } else {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                }
                // Errors while clearing unread state are swallowed, so navigation below still
                // runs.
                try {
                    // Private ids starting with "a_" are the workflow-document messages. Their
                    // unread count is cleared unless count_type is "2" and count_clear_type is
                    // "0". All other conversations are always cleared.
                    if (conversationType != Conversation.ConversationType.PRIVATE || TextUtils.isEmpty(targetIdFinal) || !targetIdFinal.startsWith("a_")) {
                        MessageUtils.sendClearUnreadMessage(targetIdFinal);
                        LogUtils.showErrorLog("PushActionManager","调用清除");
                        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetIdFinal, null);
                    } else {
                        LogUtils.showErrorLog("PushActionManager","流程文档消息");
                        ConversationListAdapter adapter = RongContext.getInstance().getConversationListAdapter();
                        int index = adapter.findPosition(conversationType, targetIdFinal);
                        UIConversation conversation = adapter.getItem(index);
                        UserInfo userInfo;
                        if(conversation.currUserInfo != null){
                            userInfo = conversation.currUserInfo;
                            LogUtils.showErrorLog("PushActionManager","conversation.currUserInfo 为null");
                        }else{
                            userInfo = ActivityUtil.setUserInfo(targetIdFinal);
                            LogUtils.showErrorLog("PushActionManager","ActivityUtil.setUserInfo");
                        }
                        if (userInfo != null) {
                            if (!"2".equals(userInfo.count_type) || !"0".equals(userInfo.count_clear_type)) {
                                //手动置零
                                conversation.setUnReadMessageCount(0);
                                LogUtils.showErrorLog("PushActionManager","调用清除未读数");
                                MessageUtils.sendClearUnreadMessage(targetIdFinal);
                                RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetIdFinal, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Precedence is ding, then a push link with a non-empty URL, then an "a_" web
                // page, then a plain conversation. Only the ding branch clears synchronously. The
                // others clear in async callbacks, so isStarted stays true meanwhile and blocks
                // repeat starts.
                if (!TextUtils.isEmpty(targetIdFinal) && targetIdFinal.contains("|ding")) {
                    Intent intent = new Intent(context, DingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    clearAction();
                } else if (pushAction.getPush_link() != null && !TextUtils.isEmpty(pushAction.getPush_link().getLinkurl())) {
                    startWebViewActivity(context,targetIdFinal,PUSH_LINK);
                } else if (!TextUtils.isEmpty(targetIdFinal)) {
                    LogUtils.showErrorLog("ryt","打开会话");
                    if (targetIdFinal.startsWith("a_")) {
                        startWebViewActivity(context,targetIdFinal,NO_PUSH_LINK);
                    } else {
                        startConversation(context, conversationType, targetIdFinal);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开推送链接或流程文档消息的网页
     * @param context
     * @param id
     */
    private void startWebViewActivity(final Context context,final String id, final int type) {
        // PUSH_LINK takes its fields from the stored push link. NO_PUSH_LINK looks them up by id,
        // leaves sysid as "", and keeps nulls when no data is found.
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {

                String corpid = null;
                String agentId = null;
                String linkUrl = null;
                String sysid = "";
                if(type == PUSH_LINK) {
                    corpid = pushAction.getPush_link().getCorpid();
                    agentId = pushAction.getPush_link().getAgentid();
                    linkUrl = pushAction.getPush_link().getLinkurl();
                    sysid = pushAction.getPush_link().getSysid();
                }else{
                    String string =  MessageUtils.getUserType2UrlData(context, id);
                    LogUtils.showErrorLog("PushActionManager",TextUtils.isEmpty(string) ? "data = null": string);
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject dataJSON = new JSONObject(string);
                        corpid = MessageUtils.getDataFromJson(dataJSON, "tenant_corpid");
                        agentId = MessageUtils.getDataFromJson(dataJSON, "agentid");
                        linkUrl = MessageUtils.getDataFromJson(dataJSON, "dialog_url");
                    }
                }
                String url = RongContext.getInstance().getCurrentServiceUrl() +  "/api/agent/client/link/msg";

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("corpid", corpid);
                params.put("agentid", agentId);
                params.put("linkurl", linkUrl);
                params.put("em_client_type", "3");
                params.put("sysid", sysid);
                JSONObject returndata = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                // corpid and agentid are copied into the response so the callback can pass them to
                // WebViewActivity.
                returndata.put("corpid",corpid);
                returndata.put("agentid",agentId);
                return returndata;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject returnData) {
                String errcode = ActivityUtil.getDataFromJson(returnData, "errcode");
                if ("0".equals(errcode)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("corpid", ActivityUtil.getDataFromJson(returnData, "corpid"));
                    intent.putExtra("agentid", ActivityUtil.getDataFromJson(returnData, "agentid"));
                    intent.putExtra("url", ActivityUtil.getDataFromJson(returnData, "tourl"));
                    JSONArray jsonarray;
                    if (returnData.has("toheaders")) {
                        try {
                            jsonarray = ActivityUtil.getJSONArrDataFromJson(returnData, "toheaders");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                intent.putExtra("toheaders", jsonarray.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The page opens only while the app is in front, but the action is cleared
                    // either way.
                    if(PushManager.getInstance().isRunningInFront) {
                        context.startActivity(intent);
                    }
                } else {
                    String errmsg = ActivityUtil.getDataFromJson(returnData, "errmsg");
                    // For example, errmsg "denied" with errcode "40001" is shown as
                    // "denied:40001".
                    errmsg += ":" + errcode;
                    ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errmsg));
                }
                clearAction();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                ExceptionWorkAndToast.ExceptionToast(context, exception);
                exception.printStackTrace();
                clearAction();
            }
        });
    }

    /**
     * 启动会话页面
     */
    private void startConversation(final Context context, final Conversation.ConversationType type, final String id) {
        LogUtils.showErrorLog("PushActionManager",context.toString());
        //检查是否已经在当前会话
        if(id.equals(RongContext.getInstance().getCurrentTargetId())){
            clearAction();
            RongContext.getInstance().getEventBus().post(new Event.MsgScrollBottomEvent(id));
            LogUtils.showErrorLog("PushActionManager","当前会话已打开");
            return;
        }

        EMobileTask.doAsync(context, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Discussion titles come from the message database, private ones from user info.
                // The title may stay null.
                String title = null;
                if (type == Conversation.ConversationType.DISCUSSION) {
                    title = MessageDatabaseManager.getInstance().getConversationTitle(id, type);
                } else {
                    UserInfo userInfo = ActivityUtil.setUserInfo(id);
                    if (userInfo != null) {
                        title = userInfo.getName();
                    }
                }
                RongIM.getInstance().startConversation(context, type, id, title);
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean b) {
                clearAction();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                exception.printStackTrace();
                clearAction();
            }
        });
    }

    public PushAction getPushAction() {
        return pushAction;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    /**
     * Resets the action and both flags, and also resets the pattern-lock relogin mark.
     */
    public void clearAction(){
        pushAction = null;
        isStarted = false;
        isFront = false;
        PatternLockUtils.setReLoginSymb(false);
    }

    /**
     * True only when pattern lock is off, face unlock is off for the current server and user, and
     * an action is pending.
     */
    public boolean isCommon(){
        boolean isOpenFace = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false);
        return !PatternLockUtils.isOpenPattern() && !isOpenFace && pushAction != null;
    }
}
