/*
 * Calls the server endpoints that several screens share: a group share URL, scan-code conversion,
 * forwarding of media and link messages, and chat-permission checks. One set of methods runs its
 * work through EMobileTask.doAsync, with a Callable for the request and separate Callbacks for the
 * result and for exceptions. The permission checks instead build RxJava chains that are switched
 * by RxThreadUtils.observableToMain before subscribing. shareRequest and linkShareRequest return
 * an error text, with null meaning success, so they can be called directly on a worker thread or
 * through shareRequestWithThread. getNodeUserDataFromServer first expands the departments selected
 * in HrmManager into person nodes in its shared cache, then asks the server which cached users may
 * not receive messages.
 */
package weaver.fw.com.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.scanning.DealFactory;
import weaver.fw.com.scanning.ScanResultActivity;
import weaver.fw.com.scanning.ScanResultBean;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;

/**
 * 主要用于请求服务端共用接口
 */


public class CommonRequest {


    /**
     * Timeout in milliseconds for the single-user lookup in getUserDatafromServer. When it fires,
     * the resulting error is treated as permission granted.
     */
    public static final int RX_TIMEOUT = 1500;

    /**
     * 获取群二维码URL
     */
    public static void GroupQrCodeRequest(final Context context, final String groupId, final CommonRequestCallback<JSONObject, Exception> callback) {
        // The Callable performs the GET. Its JSONObject goes to the first Callback, and the
        // Callback<Exception> receives thrown errors.
        EMobileTask.doAsync(context, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverApplication.application.getServerAddressNoEmp();
                url += "/emp/api/msg/group/shareurl/get?groupid=" + groupId;

                JSONObject jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonWithSingleHttpClient(url);
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                // A null or empty response reaches neither onSuccess nor onFail, so the caller
                // gets no callback at all in that case.
                if (result != null && result.length() > 0) {
                    // A missing errcode defaults to -1 and counts as failure. For example,
                    // {"errcode":3} calls onFail(null): errcode failures pass no exception, unlike
                    // the exception path below.
                    int errcode = result.optInt("errcode", -1);
                    if (errcode == 0) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                    // Logged for success and errcode failure alike. result is a non-null
                    // JSONObject here, so the instrumented toString branch is the one taken.
                    LogUtils.showErrorLog("GroupQrCodeRequest", result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // On this path the caller gets the real exception, so a non-null argument to
                // onFail tells a thrown error apart from an errcode failure.
                result.printStackTrace();
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        });
    }

    /**
     *  扫描接口
     * @param activity
     * @param mQrResult
     */
    public static void ScanningRequest(final Activity activity , final String mQrResult) {
        // Posts the scanned text with em_client_type 3 and maps the reply to a ScanResultBean,
        // showing the localized loading text while the task runs.
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loading"), new Callable<ScanResultBean>() {

            @Override
            public ScanResultBean call() throws Exception {
                String url = weaver.fw.com.WeaverApplication.application.getServerAddressNoEmp();
                url += "/emp/api/scan/client/action/convert";
                JSONObject params = new JSONObject();
                params.put("content", mQrResult);
                params.put("em_client_type", 3);
                JSONObject requstAction = OkHttpHelper.getInstance(activity).postJsonObjectAndGetJson(url, params);
                Gson gs = new Gson();
                String requstAction2 = requstAction instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requstAction) : requstAction.toString();
                // gs is always a Gson, so the instrumented fromJson branch parses the reply. Both
                // branches produce the same ScanResultBean.
                ScanResultBean mResult = gs instanceof Gson ? NBSGsonInstrumentation.fromJson(gs, requstAction2, ScanResultBean.class) : gs.fromJson(requstAction2, ScanResultBean.class);
                // A nonzero errcode is thrown as ServerMessageException with text
                // "errmsg:errcode", which moves handling to the exception Callback. A null bean
                // passes through to onCallback unchanged.
                if (mResult != null) {
                    if (mResult.getErrcode() != 0) {
                        throw new ServerMessageException(mResult.getErrmsg() + ":" + mResult.getErrcode());
                    }
                }
                // Only requests that pass the errcode check are logged here. Failures are logged
                // by the exception Callback.
                LogUtils.writeLog2File("scan", "mQrResult:" + mQrResult + " requstAction: " + requstAction);
                return mResult;
            }
        }, new Callback<ScanResultBean>() {

            @Override
            public void onCallback(ScanResultBean result) {
                // action_type 1 is handled by the deal action that DealFactory builds, using the
                // action settings and close flag from the reply. Any other type, or a null result,
                // opens ScanResultActivity and finishes the calling activity.
                if (result != null && result.getAction_type() == 1) {
                    DealFactory.createDealAction(1).deal(activity, mQrResult, weaver.fw.com.WeaverApplication.application.getServerAddressNoEmp(), result.getAction_setting(), result.getClose_scan());
                } else {
                    ScanResultActivity.startActivity(activity, result, mQrResult);
                    activity.finish();
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception result) {
                // On failure the error is logged and toasted, and ScanResultActivity still opens
                // with a null result and the raw scanned text before the calling activity
                // finishes.
                LogUtils.writeLog2File("scan", "mQrResult:" + mQrResult + " requstAction: 请求失败" + result.toString());
                ExceptionWorkAndToast.ExceptionToast(activity, result);
                result.printStackTrace();
                ScanResultActivity.startActivity(activity, null, mQrResult);
                activity.finish();

            }
        }, false, true);
    }


    /**
     * 转发媒体信息
     */
    public static String shareRequest(Context context, UIConversation uiConversation, MessageContent messageContent, String disscussTargetid) {

        // Builds the media id list from the message extra JSON and posts it to the share endpoint.
        // It returns null on success and for a voice message without an id. Otherwise it returns a
        // display text: the fixed empty-attachment message, "errmsg:errcode" from the server, or
        // the localized request_failed text when anything throws.
        try {
            String media_ids = "";
            // Errors while parsing the extra JSON are only printed. media_ids then stays empty,
            // and the empty-id check below decides what is returned.
            try {
                if (messageContent instanceof ImageMessage) {
                    String extra = ((ImageMessage) messageContent).getExtra();
                    JSONObject jsonObject = new JSONObject(extra);
                    String imgUrl = ActivityUtil.getDataFromJson(jsonObject, "imgUrl");
                    // For an image, the id list is imgUrl plus the thumbnail id when one is
                    // present. For example, imgUrl "a1" and thumbnailId "t9" give "a1,t9".
                    StringBuffer sb = new StringBuffer(imgUrl);
                    String thumbnailId = ActivityUtil.getDataFromJson(jsonObject, "thumbnailId");
                    if (StringUtils.isNotEmpty(thumbnailId)) {
                        sb.append("," + thumbnailId);
                    }
                    media_ids = sb.toString();
                } else if (messageContent instanceof FileMessage) {
                    String extra = ((FileMessage) messageContent).getExtra();
                    // File messages keep the id under "fileid" and voice messages under "fileId".
                    // Any other message type leaves media_ids empty.
                    media_ids = ActivityUtil.getDataFromJson(new JSONObject(extra), "fileid");
                } else if (messageContent instanceof VoiceMessage) {
                    String extra = ((VoiceMessage) messageContent).getExtra();
                    media_ids = ActivityUtil.getDataFromJson(new JSONObject(extra), "fileId");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(media_ids)) {
                // A voice message with no id returns null, the same value as success, so callers
                // report no error. Other types get the empty-attachment text.
                if (messageContent instanceof VoiceMessage) {
                    return null;
                } else {
                    return "附件 id 为空";
                }

            }
            // The endpoint is built on the current IM service URL, not on the application server
            // address that the QR and scan requests use.
            String requestUrl = RongContext.getInstance().getCurrentServiceUrl();
            requestUrl += "/api/media/share";
            Map<String, Object> requestParames = new HashMap<String, Object>();
            requestParames.put("media_ids", media_ids);
            requestParames.put("groupid", disscussTargetid);
            String touseridtemp = "";
            // Discussions send the member list read from the local database plus togroupids. Other
            // conversations send the target's user id joined with the current user's id; for
            // example, target user "12" and current user "7" give "12,7".
            if (uiConversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                touseridtemp = MessageDatabaseManager.getInstance().getDiscussionMember(uiConversation.getConversationTargetId());
                requestParames.put("togroupids", uiConversation.getConversationTargetId());
            } else {

                touseridtemp = MessageUtils.getUseridFormTarget(uiConversation.getConversationTargetId());
                // If reading the current user's id throws, only the target's id is sent.
                try {
                    touseridtemp += "," + weaver.fw.com.WeaverApplication.config.contacts.userId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            requestParames.put("touserids", touseridtemp);
            JSONObject requestAction = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(requestUrl, requestParames);
            String errcode = ActivityUtil.getDataFromJson(requestAction, "errcode");
            // Any errcode other than the string "0" is returned to the caller as "errmsg:errcode".
            if (!"0".equals(errcode)) {
                String msg = ActivityUtil.getDataFromJson(requestAction, "errmsg");
                return msg + ":" + errcode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return LanguageUtil.getText(context, "request_failed");
        }

        return null;

    }


    /**
     * Runs shareRequest through EMobileTask. An empty returned text reports the original message
     * content through onSuccess. An error text or an exception is only toasted, and the callback's
     * onFail is never called from here.
     */
    public static void shareRequestWithThread(Context context, UIConversation uiConversation, MessageContent messageContent
            , String disscussTargetid, CommonRequestCallback<MessageContent, String> callback) {
        EMobileTask.doAsync(context, null, null, new Callable<String>() {

            @Override
            public String call() {
                String res = shareRequest(context, uiConversation, messageContent, disscussTargetid);
                return res;
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String result) {
                if (StringUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(messageContent);
                    }
                } else {
                    ActivityUtil.DisplayToast(context, result);
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception result) {
                ExceptionWorkAndToast.ExceptionToast(context, result);
            }
        });
    }


    public static String linkShareRequest(Context context, UIConversation uiConversation, CustomShareMessage messageContent) {
        // Stays null unless an error text is set below, so null means success or that no URL was
        // found to share.
        String errorMessage = null;
        try {
            String extra = messageContent.getExtra();
            JSONObject jsonObject = new JSONObject(extra);
            String corpId = ActivityUtil.getDataFromJson(jsonObject, "corpid");
            String agentId = ActivityUtil.getDataFromJson(jsonObject, "agentid");
            String sysId = ActivityUtil.getDataFromJson(jsonObject, "sysid");
            String shareUrl = ActivityUtil.getDataFromJson(jsonObject, "shareurl");
            // shareurl falls back to callbackurl. When both are empty, no request is sent and the
            // method returns null.
            if (StringUtils.isEmpty(shareUrl)) {
                shareUrl = ActivityUtil.getDataFromJson(jsonObject, "callbackurl");
            }
            if (StringUtils.isNotEmpty(shareUrl)) {
                String requestUrl = RongContext.getInstance().getCurrentServiceUrl();
                requestUrl += "/api/agent/client/link/share";
                Map<String, Object> requestParames = new ArrayMap<String, Object>();
                requestParames.put("corpid", corpId);
                requestParames.put("agentid", agentId);
                requestParames.put("shareurl", shareUrl);
                requestParames.put("sysid", sysId);
                requestParames.put("sharetype", ActivityUtil.getDataFromJson(jsonObject, "sharetype"));
                requestParames.put("shareid", ActivityUtil.getDataFromJson(jsonObject, "shareid"));
                String targetId = uiConversation.getConversationTargetId();
                // For private chats, the part of the target id before the first "|" is sent; for
                // example, "15|abc" gives "15". A target without "|" or starting with it sends no
                // sharetouserids.
                if (uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    int index = targetId.indexOf("|");
                    if (index > 0) {
                        String userid = targetId.substring(0, index);
                        requestParames.put("sharetouserids", userid);
                    }
                } else {
                    // Other conversation types read members from the cached discussion info. If
                    // the discussion is not cached, sharetouserids is left out of the request.
                    Discussion info = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                    if (info != null) {
                        List<String> members = info.getMemberIdList();
                        String touserids = "";
                        // Joins member ids with commas. A member id without "|" adds an empty
                        // entry, so ["3|x","y","5|z"] gives "3,,5".
                        for (int i = 0; i < members.size(); i++) {
                            String userid = "";
                            String userasId = members.get(i);
                            int index = userasId.indexOf("|");
                            if (index > 0) {
                                userid = userasId.substring(0, index);
                            }
                            if (i == 0) {
                                touserids = userid;
                            } else {
                                touserids += "," + userid;
                            }
                        }
                        requestParames.put("sharetouserids", touserids);
                    }
                }
                JSONObject responseObject = OkHttpHelper.getInstance(context).postJsonAndGetJson(requestUrl, requestParames);
                String errcode = ActivityUtil.getDataFromJson(responseObject, "errcode");
                // An empty errcode becomes the localized request_failed text. Any code other than
                // "0" becomes "errmsg:errcode", and "0" leaves errorMessage null.
                if (StringUtils.isEmpty(errcode)) {
                    errorMessage = LanguageUtil.getText(context, "request_failed");
                } else {
                    if (!"0".equals(errcode)) {
                        String msg = ActivityUtil.getDataFromJson(responseObject, "errmsg");
                        errorMessage = msg + ":" + errcode;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = LanguageUtil.getText(context, "request_failed");
        }
        return errorMessage;
    }


    /**
     * 检查是否为多人会话中的人员生成节点并调用聊天权限
     * 传输要检查的节点信息，返回不允许的节点和对应原因
     * selectedType:会话类型 （2，多人会话）
     */
    public static void getNodeUserDataFromServer(final Context context, String selectedType, final CommonRequestCallback<Map<String, Object>, Throwable> callback) {

        // Shared with both map steps and the observer. Every success path sets "result" to true,
        // and "denyNodes" is added only when the server refuses at least one user.
        final Map<String, Object> returnResult = new HashMap<>();
        // With the permission check off, onSuccess runs at once on the caller's thread and the
        // cache is left untouched. The callback is dereferenced without a null check here and in
        // the observer.
        if (!WeaverApplication.config.open_private_conversation_permission) {
            returnResult.put("result", true);
            callback.onSuccess(returnResult);
            return;
        }

        // The first map step expands each selected department into person nodes in the HrmManager
        // cache. The second step then checks every cached user with the server.
        final Map<String, Node> selectedParentNode = HrmManager.getManager().getSelectedParentNode();
        Observable.just(selectedParentNode).map(new Function<Map<String, Node>, Boolean>() {
            @Override
            public Boolean apply(Map<String, Node> orgNode) throws Exception {
                if (!selectedParentNode.isEmpty()) {
                    for (Node node : selectedParentNode.values()) {
                        try {
                            JSONArray userInfoArr = null;
                            // When sync is enabled and a sync stamp exists, users come from
                            // HrmUtil's download of the department. Otherwise the department's
                            // user list is fetched from the server.
                            if (WeaverApplication.config != null && WeaverApplication.config.enable_sync
                                    && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                                //获取功能性同步信息
                                userInfoArr = ActivityUtil.getJSONArrDataFromJson(HrmUtil.getInstance().getDownAllUsers(context, node.id), "userlist");
                            } else {
                                //获取人员信息
                                String apiUserList = RongContext.getInstance().getCurrentServiceUrl() + "/api/user/client/list?fetch_child=1&corpid=" + node.corpid + "&department_id=" + node.id;
                                JSONObject jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonWithSingleHttpClient(apiUserList);
                                userInfoArr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
                            }
                            // An exception anywhere in one department's handling is printed, and
                            // that department's remaining users are skipped. Other departments
                            // still load.
                            for (int i = 0; i < userInfoArr.length(); i++) {
                                JSONObject userinfo = userInfoArr.getJSONObject(i);
                                PersonNode pNode = new PersonNode();
                                String userId = ActivityUtil.getDataFromJson(userinfo, "base_user_id");
                                pNode.id = userId;
                                pNode.parent = node;
                                pNode.name = ActivityUtil.getDataFromJson(userinfo, "base_user_name");

                                // When main_base_user_id is present, the node takes the main
                                // account's id and name. The base name moves to realyShowName,
                                // while baseUserName still keeps the base name.
                                String mainBaseId = ActivityUtil.getDataFromJson(userinfo, "main_base_user_id");
                                if (StringUtils.isNotEmpty(mainBaseId)) {
                                    pNode.id = mainBaseId;
                                    pNode.realyShowName = pNode.name;
                                    pNode.name = ActivityUtil.getDataFromJson(userinfo, "main_base_user_name");
                                }

                                pNode.isLeaf = true;
                                pNode.corpid = node.corpid;
                                // Set after the main-account swap, so userId always equals the id
                                // used as the cache key.
                                pNode.userId = pNode.id;
                                pNode.baseUserName = ActivityUtil.getDataFromJson(userinfo, "base_user_name");
                                pNode.position = ActivityUtil.getDataFromJson(userinfo, "position");

                                String media_id = "";
                                String show_color = "";
                                String show_name = "";
                                try {
                                    // getJSONObject throws when the avatar is missing. That is
                                    // caught, so the three avatar fields stay empty, and a literal
                                    // "null" media_id is also reset to empty.
                                    JSONObject jobj = userinfo.getJSONObject("avatar");
                                    if (jobj != null) {
                                        media_id = ActivityUtil.getDataFromJson(jobj, "media_id");
                                        if ("null".equals(media_id)) {
                                            media_id = "";
                                        }
                                        show_color = ActivityUtil.getDataFromJson(jobj, "show_color");
                                        show_name = ActivityUtil.getDataFromJson(jobj, "show_name");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                pNode.media_id = media_id;
                                pNode.show_color = show_color;
                                pNode.show_name = show_name;

                                //英文名
                                String englishName = ActivityUtil.getDataFromJson(userinfo, "english_name");
                                pNode.englishName = englishName;
                                //手机号
                                String telephone = ActivityUtil.getDataFromJson(userinfo, "telephone");
                                pNode.telephone = telephone;

                                // Keyed by id, so a user listed under several departments keeps
                                // only the node from the last one processed.
                                HrmManager.getManager().add(pNode.id, pNode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after all departments are processed, so a failed department is dropped
                    // from the selection as well.
                    HrmManager.getManager().clearSelectedAll();
                }
                return true;
            }
        }).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {

                // This cache already holds the nodes added above and is changed in place when the
                // current user is added.
                Map<String, Node> hrmCache = HrmManager.getManager().getData();
                String currentUserId = weaver.fw.com.WeaverApplication.config.contacts.userId;
                // For multi-person conversations only, the current user is added when missing. The
                // node uses the avatar's media_id when it is set, and the show name and color
                // otherwise.
                if (!hrmCache.containsKey(currentUserId) && "2".equals(selectedType)) {
                    //对方没有我这个人信息 就补齐我的信息
                    PersonNode pNode = new PersonNode();
                    pNode.id = currentUserId;
                    pNode.baseUserId = currentUserId;
                    pNode.userId = currentUserId;
                    pNode.baseUserName = weaver.fw.com.WeaverApplication.config.contacts.userName;
                    pNode.userName = weaver.fw.com.WeaverApplication.config.contacts.userName;
                    pNode.name = weaver.fw.com.WeaverApplication.config.contacts.userName;
                    String avatar_json = weaver.fw.com.WeaverApplication.config.contacts.avatar;
                    if (StringUtils.isNotEmpty(avatar_json)) {
                        // Malformed avatar JSON throws out of this step and ends the chain in
                        // onFail.
                        JSONObject jobj = new JSONObject(avatar_json);
                        String media_id = ActivityUtil.getDataFromJson(jobj, "media_id");
                        if (StringUtils.isNotEmpty(media_id)) {
                            pNode.media_id = media_id;
                        } else {
                            String show_name = ActivityUtil.getDataFromJson(jobj, "show_name");
                            String show_color = ActivityUtil.getDataFromJson(jobj, "show_color");
                            pNode.show_name = show_name;
                            pNode.show_color = show_color;
                        }
                    }
                    hrmCache.put(currentUserId, pNode);
                }

                // Every cached key is sent in one batch, whether it came from this selection or
                // was already cached.
                JSONArray targetIds = new JSONArray();
                for (Map.Entry<String, Node> entry : hrmCache.entrySet()) {
                    String key = entry.getKey();
                    Node cacheNode = entry.getValue();
                    targetIds.put(key);
                }

                JSONObject result = MessageUtils.getUsersfromServer(context, targetIds);

                List<Node> denyNodes = new ArrayList<Node>();
                // A null reply leaves denyNodes empty, so every user counts as allowed.
                if (result != null) {
                    JSONArray _UserArr = result.optJSONArray("userlist");
                    // send defaults to true when absent. A refused user is looked up in the cache
                    // by its numeric id turned back into a string, for example id 42 gives key
                    // "42".
                    for (int i = 0; i < _UserArr.length(); i++) {
                        JSONObject _UserObj = _UserArr.optJSONObject(i);
                        boolean send = _UserObj.optBoolean("send", true);
                        int id = _UserObj.optInt("id");
                        if (!send) {
                            //解析出来的JSONObject其实是Mao,无序的，从TargetIds已经按userid做过过滤，所以应该在次字段中
                            denyNodes.add(hrmCache.get("" + id));
                        }
                    }

                }
                returnResult.put("result", true);
                if (denyNodes.size() > 0) {
                    returnResult.put("denyNodes", denyNodes);
                }

                return true;
            }
        }).compose(RxThreadUtils.<Boolean>observableToMain()).subscribe(new BaseObserver<Object>(context, LanguageUtil.getText(context, "processing")) {
            @Override
            public void onSuccess(Object o) {
                // The emitted Boolean is ignored. Callers read the outcome from returnResult.
                callback.onSuccess(returnResult);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onFail(e);
            }
        });
    }


    /**
     * 获取用户数据
     */
    public static void getUserDatafromServer(final Context mContext, final String userid, final CommonRequestCallback<Boolean, Throwable> callback) {
        // Resolves with the send flag for userid. The result is true when the permission check is
        // off, and also when the lookup fails, comes back empty or exceeds RX_TIMEOUT.
        try {
            if (!WeaverApplication.config.open_private_conversation_permission) {
                callback.onSuccess(true);
                return;
            }

            // A null or empty reply becomes an error, which onError below turns into success.
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject result = MessageUtils.getUserDatafromServer(mContext, userid);
                    if (result != null && result.length() > 0) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("获取人员信息失败"));
                    }

                }
            }).timeout(RX_TIMEOUT, TimeUnit.MILLISECONDS).compose(RxThreadUtils.<JSONObject>observableToMain()).subscribe(new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(JSONObject result) {

                    if (callback != null) {
                        JSONArray  _UserArr;
                        boolean send = true;
                        try {
                            _UserArr = result.getJSONArray("userlist");
                            // Only the first userlist entry is read. A missing or unparsable list
                            // keeps send at true.
                            if (_UserArr != null && _UserArr.length() > 0) {
                                JSONObject _UserObj = _UserArr.getJSONObject(0);
                                send = _UserObj.optBoolean("send", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When send is false, the single_chat_limit text is shown before
                        // onSuccess(false) is delivered.
                        if (!send) {
                            // 弹窗
                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(mContext, "single_chat_limit"));
                        }
                        callback.onSuccess(send);
                    }
                    LogUtils.showErrorLog("getUserDatafromServer", result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
                }

                @Override
                public void onError(Throwable e) {
                    //后台校验异常不影响前台....
                    if (callback != null) {
                        // This path covers both the emitter's error and the RX_TIMEOUT timeout.
                        callback.onSuccess(true);

                    }
                    LogUtils.showErrorLog("getUserDatafromServer", "onError");
                }

                @Override
                public void onComplete() {
                    LogUtils.showErrorLog("getUserDatafromServer", "onComplete()");
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building or subscribing, such as a null config, are only
            // printed, and the callback is never called.
            e.printStackTrace();
        }

    }


}
