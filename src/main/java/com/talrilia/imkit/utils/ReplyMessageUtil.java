/*
 * Fetches the messages that replies point to, by message id, from the XMPP server and keeps them
 * in two places: the in-memory replyMessageCache and a persisted map stored under
 * REPLY_MESSAGE_DATA. A lookup in replyMessageCache starts obtainValue, which calls
 * getReplyMessages; that runs getReplyMethod on the io scheduler. getReplyMethod turns the
 * returned history JSON into Rong Message objects and hands them to the caller's callback, the
 * cache and putReplyMessageDatas. initReplyMessageData copies the persisted map back into the
 * memory cache. The two colour helpers pick reply text colours from the bubble background.
 */
package com.talrilia.imkit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongCacheWrap;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.cache.RongCache;
import com.talrilia.imkit.model.Event;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ReplyMessageUtil {

    /**
     * Key of the persisted uid-to-Message map that putReplyMessageData, putReplyMessageDatas and
     * initReplyMessageData all read or write.
     */
    private static String REPLY_MESSAGE_DATA = "reply_message_data";


    /**
     * Applied when ActivityUtil.isLowRGB reports false for the background; replyTextLowColor is
     * applied when it reports true.
     */
    private static String replyTextHighColor = "#F5F5F5";
    private static String replyTextLowColor = "#656565";

    /**
     * Memory cache of reply targets keyed by message uid, built with a size argument of 1024.
     * Entries arrive from obtainValue's fetch, from getReplyMethod when it has no callback, from
     * putReplyMessageToCacheAndData and from initReplyMessageData.
     */
    public static RongCache<String, Message> replyMessageCache = new RongCacheWrap<String, io.rong.imlib.model.Message>(RongContext.getInstance(), 1024) {


        // Keys whose server fetch is still in flight, so that repeated lookups of the same uid
        // start only one request.
        Vector<String> mRequests = new Vector<String>();

        io.rong.imlib.model.Message message = null;
        @Override
        public io.rong.imlib.model.Message obtainValue(String key) {
            // An empty or null uid cannot be fetched, so the miss is reported at once.
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            // The contains-then-add check runs under one lock, so two threads cannot both register
            // the same key. A second lookup while a fetch is pending gets null.
            synchronized (mRequests) {
                if (mRequests.contains(key)) {
                    return null;
                }
                mRequests.add(key);
            }
            List<String> list = new ArrayList<>();
            list.add(key);
            // One-slot array so the anonymous callback can write the result back into this
            // method's scope.
            final io.rong.imlib.model.Message[] result = new io.rong.imlib.model.Message[1];

            getReplyMessages(list, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    // The key is released before anything else, so a later lookup can fetch it
                    // again even when the result is empty.
                    mRequests.remove(key);
                    if (messages.isEmpty()) {
                        return;
                    }
                    io.rong.imlib.model.Message message = messages.get(0);
                    result[0] = message;
                    // The cache is filled and an event carrying the uid and message is posted.
                    // This is how waiting views learn of the result, because obtainValue has
                    // normally returned already.
                    put(key, message);
                    getContext().getEventBus().post(new Event.NotifyReplyMessageEvent(key,message));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Only the pending mark is cleared; nothing is cached, so the next lookup of
                    // this key retries.
                    mRequests.remove(key);
                }
            });


            // The fetch starts on Schedulers.io(), so this normally runs before onSuccess. The
            // return value is then null, and the message arrives later through put and
            // NotifyReplyMessageEvent.
            return result[0];
        }
    };


    /**
     * Asks XmppClient for the given ids and converts the reply into Messages. The result goes to
     * callback when one is given, and to replyMessageCache directly when it is null. Every built
     * message is persisted, and the emitter only signals completion or failure.
     */
    private static void getReplyMethod(List<String> msgids, final RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>> callback, ObservableEmitter<? super io.rong.imlib.model.Message> e) {


        XmppClient.getInstance().getReplyMessage(msgids, new OnMessageSendStatueCallBack() {
            @Override
            public void onFailed(String data, Object err_msg) {

                // On a server failure the callback receives NOT_FOLLOWED and the emitter receives
                // an error; nothing is cached or persisted.
                if (callback != null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_FOLLOWED);
                }
                e.onError(new Throwable("请求失败"));
            }

            @Override
            public void onScuccess(String status, Object jsonArr) {

                // The server's "history" field is read as a string and parsed as a JSON array of
                // stored messages.
                String jsonStr = MessageUtils.getDataFromJson((JSONObject) jsonArr, "history");

                List<io.rong.imlib.model.Message> datas = new ArrayList<>();


                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // An empty history becomes one info-notification placeholder with the
                    // localized "reply_delete" text, so the reply shows a notice instead of
                    // staying blank.
                    if (jsonArray.length() <= 0) {

                        InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(LanguageUtil.getText(WeaverApplication.application, "reply_delete"));

                        // An empty JSONObject serializes to "{}", so the placeholder's extra is an
                        // empty JSON object.
                        JSONObject jsonObject = new JSONObject();

                        informationNotificationMessage.setExtra(jsonObject.toString());

                        io.rong.imlib.model.Message wapperMessage = new io.rong.imlib.model.Message();
                        wapperMessage.setContent(informationNotificationMessage);
                        // Only the first requested id gets a placeholder. With several ids and an
                        // empty history, the others get no entry.
                        wapperMessage.setUId(msgids.get(0));
                        wapperMessage.setObjectName("RC:InfoNtf");
                        datas.add(wapperMessage);
                        if (callback != null) {
                            callback.onSuccess(datas);
                        }

                        putReplyMessageDatas(datas);
                        e.onComplete();
                        return;
                    }

                    // "ryudid" is appended to each sender id below, and "current_msg_userId"
                    // decides whether a message was sent or received. Both default to "" when
                    // unset.
                    String ryUserId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    String currentId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each entry has its own try block, so a malformed entry is printed and
                        // skipped while the remaining entries are still converted.
                        try {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String opBodystr = MessageUtils.getDataFromJson(json, "opBody");

                            JSONObject opBody = new JSONObject(opBodystr);
                            String sendTime = MessageUtils.getDataFromJson(json, "sendTime");
                            String extra = MessageUtils.getDataFromJson(opBody, "extra");

                            String dataType = MessageUtils.getDataFromJson(opBody, "objectName");

                            String fromUserId = MessageUtils.getDataFromJson(json, "fromUserId");
                            String targetId = MessageUtils.getDataFromJson(json, "targetId");

                            String uId = null;

                            // The uid comes from "msg_id" inside opBody's extra. When extra is
                            // empty, uId stays null and the message is later left out of the
                            // persisted map.
                            if (StringUtils.isNotEmpty(extra)) {
                                JSONObject extraObject = new JSONObject(extra);
                                uId = MessageUtils.getDataFromJson(extraObject, "msg_id");
                            }

                            boolean isWithdraw = false;

                            // A withdraw notice such as "RC:InfoNtf:withdraw:…" is rendered as a
                            // plain "RC:InfoNtf". Its extra is rebuilt from the uid and its text
                            // is replaced below.
                            if (dataType.startsWith("RC:InfoNtf:withdraw:")) {
                                extra = ActivityUtil.setJsonStr(uId);
                                dataType = "RC:InfoNtf";
                                isWithdraw = true;
                            }

                            io.rong.imlib.model.Message wapperMessage = new io.rong.imlib.model.Message();

                            InformationNotificationMessage informationNotificationMessage = null;

                            // The raw opBody JSON bytes are decoded by the native client into the
                            // content class for dataType.
                            MessageContent messageContent = NativeClient.getNativeInstance().renderMessageContent(dataType, opBodystr.getBytes(), wapperMessage);

                            if (isWithdraw) {
                                informationNotificationMessage = (InformationNotificationMessage) messageContent;
                                informationNotificationMessage.setExtra(extra);
                                informationNotificationMessage.setMessage(LanguageUtil.getText(WeaverApplication.application, "reply_withdraw"));
                                wapperMessage.setContent(informationNotificationMessage);
                            } else {
                                wapperMessage.setContent(messageContent);
                            }

                            // Example: currentId "u42|x" and fromUserId "u42" give "u42|", a
                            // prefix match, so the message is marked SEND/SENT. A fromUserId of
                            // "u4" gives "u4|", which does not match.
                            if (currentId.startsWith(fromUserId + "|")) {
                                wapperMessage.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                                wapperMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
                            } else {
                                wapperMessage.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                                wapperMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
                            }

                            wapperMessage.setObjectName(dataType);
                            wapperMessage.setTargetId(targetId);
                            // The sender id is rebuilt as "<fromUserId>|<ryudid>", the same
                            // "id|suffix" shape the direction check above relies on.
                            wapperMessage.setSenderUserId(fromUserId + "|" + ryUserId);
                            wapperMessage.setSentTime(NumberUtils.toLong(sendTime));
                            wapperMessage.setConversationType(MessageUtils.getConversationTypeById(targetId));
                            wapperMessage.setReceivedStatus(new io.rong.imlib.model.Message.ReceivedStatus(1));
                            wapperMessage.setUId(uId);
                            datas.add(wapperMessage);
                            // Without a callback nobody else receives the results, so each message
                            // is cached here directly.
                            if(callback == null){
                                replyMessageCache.put(uId,wapperMessage);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // The callback receives the full list, skipped entries excepted, before the
                    // list is persisted and the emitter completes.
                    if (callback != null) {
                        callback.onSuccess(datas);
                    }

                    putReplyMessageDatas(datas);
                    e.onComplete();
                } catch (Exception e1) {
                    // A failure outside the per-entry loop, for example an unparseable "history",
                    // reaches the callback as NOT_FOLLOWED, and nothing is persisted.
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.NOT_FOLLOWED);
                    }
                }
            }
        });
    }

    /**
     * Starts a fetch of the given ids and returns at once; results reach callback later.
     */
    public static void getReplyMessages(List<String> msgids, final RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>> callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                getReplyMethod(msgids, callback, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable dis) {

            }

            @Override
            public void onNext(Object alistTask) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Picks one text colour for every given view from the bubble background colour. A null or
     * empty bgColor falls back by direction: "#ffffff" for RECEIVE and "#a1d3ff" otherwise.
     */
    public static void setReplyTextViewColor(io.rong.imlib.model.Message.MessageDirection messageDirection, String bgColor, TextView... textViews) {
        try {
            if (StringUtils.isEmpty(bgColor)) {
                if (messageDirection == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                    bgColor = "#ffffff";
                } else {
                    bgColor = "#a1d3ff";
                }
            }
            // One result for the background decides the colour of every view: replyTextLowColor
            // when true, replyTextHighColor when false.
            boolean lowRGB = ActivityUtil.isLowRGB(bgColor);
            if (lowRGB) {
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setTextColor(Color.parseColor(replyTextLowColor));
                }
            } else {
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setTextColor(Color.parseColor(replyTextHighColor));
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed. Views already recoloured before the failure
            // keep their new colour.
            e.printStackTrace();
        }
    }

    /**
     * @param textViews     主文本
     * @param linkImageView Link文本
     */
    public static void setReplyTextViewColorAndLinkColor(io.rong.imlib.model.Message.MessageDirection messageDirection, String bgColor, TextView textViews,TextView linkImageView) {
        try {
            // Uses the same direction fallback as setReplyTextViewColor. The link view also gets
            // its link colour set, so links in it match the chosen scheme.
            if (StringUtils.isEmpty(bgColor)) {
                if (messageDirection == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                    bgColor = "#ffffff";
                } else {
                    bgColor = "#a1d3ff";
                }
            }
            boolean lowRGB = ActivityUtil.isLowRGB(bgColor);
            if (lowRGB) {
                textViews.setTextColor(Color.parseColor(replyTextLowColor));
                linkImageView.setTextColor(Color.parseColor(replyTextLowColor));

                // In the low case, links take the sdl_message_text_light resource colour, not
                // replyTextLowColor.
                linkImageView.setLinkTextColor(ColorUtils.getColor(R.color.sdl_message_text_light));

            } else {
                textViews.setTextColor(Color.parseColor(replyTextHighColor));

                linkImageView.setTextColor(Color.parseColor(replyTextHighColor));

                // In the high case, link text uses the same colour as the plain text.
                linkImageView.setLinkTextColor(Color.parseColor(replyTextHighColor));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores a message under uuid both in replyMessageCache and in the persisted map, so the entry
     * outlives the memory cache.
     */
    public static void putReplyMessageToCacheAndData(String uuid,io.rong.imlib.model.Message message){

        io.rong.imlib.model.MessageContent content = message.getContent();
        // A VoiceMessage is stored as a new Message with new content built only from the uri and
        // duration. The message-level fields are copied one by one, so the stored object is not
        // the caller's instance.
        if(content instanceof VoiceMessage){
            VoiceMessage voiceMessage = (VoiceMessage) content;
            VoiceMessage newVoiceMessage = VoiceMessage.obtain(voiceMessage.getUri(),voiceMessage.getDuration());

            io.rong.imlib.model.Message newMessage = io.rong.imlib.model.Message.obtain(message.getTargetId(), message.getConversationType(), newVoiceMessage);

            newMessage.setMessageId(message.getMessageId());
            newMessage.setMessageDirection(message.getMessageDirection());
            newMessage.setSenderUserId(message.getSenderUserId());
            newMessage.setReceivedStatus(message.getReceivedStatus());
            newMessage.setSentStatus(message.getSentStatus());
            newMessage.setReceivedTime(message.getReceivedTime());
            newMessage.setSentTime(message.getSentTime());
            newMessage.setObjectName(message.getObjectName());
            newMessage.setUId(message.getUId());
            newMessage.setExtra(message.getExtra());

            replyMessageCache.put(uuid,newMessage);
            putReplyMessageData(uuid,newMessage);
        }else {
            // All other content types are stored as the same Message object the caller passed.
            replyMessageCache.put(uuid, message);
            putReplyMessageData(uuid, message);
        }
    }

    /**
     * Reads the persisted map, adds or replaces the entry for uuid, and saves the whole map back.
     */
    public static void putReplyMessageData(String uuid, io.rong.imlib.model.Message message) {
        CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String, io.rong.imlib.model.Message>>(WeaverApplication.application) {
            @Override
            public void onResponse(HashMap<String, io.rong.imlib.model.Message> stringReplyBeanHashMap) {

                // A missing map is treated as empty, so the first save creates it.
                if (stringReplyBeanHashMap == null) {
                    stringReplyBeanHashMap = new HashMap<>();
                }

                stringReplyBeanHashMap.put(uuid, message);

                CacheAPI.save(stringReplyBeanHashMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
            }

            @Override
            public void onError(String errorMsg) {
                // When reading fails, a map holding only this entry is saved in place of whatever
                // was stored.
                HashMap<String, io.rong.imlib.model.Message> map = new HashMap<>();
                map.put(uuid, message);

                CacheAPI.save(map, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
            }
        });
    }

    /**
     * Batch form of putReplyMessageData: every message with a non-empty uid is merged into the
     * persisted map, keyed by that uid.
     */
    public static void putReplyMessageDatas(List<io.rong.imlib.model.Message> messages) {
        CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String, io.rong.imlib.model.Message>>(WeaverApplication.application) {
            @Override
            public void onResponse(HashMap<String, io.rong.imlib.model.Message> stringReplyBeanHashMap) {

                if (stringReplyBeanHashMap == null) {
                    stringReplyBeanHashMap = new HashMap<>();
                }

                for (io.rong.imlib.model.Message m : messages) {
                    // Messages without a uid have no key and are skipped; for example, parsed
                    // entries whose extra carried no msg_id.
                    if (StringUtils.isNotEmpty(m.getUId())) {
                        stringReplyBeanHashMap.put(m.getUId(), m);
                    }
                }

                CacheAPI.save(stringReplyBeanHashMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
            }

            @Override
            public void onError(String errorMsg) {
                // As in putReplyMessageData, a read failure replaces the stored map with just this
                // batch.
                HashMap<String, io.rong.imlib.model.Message> map = new HashMap<>();

                for (io.rong.imlib.model.Message m : messages) {
                    if (StringUtils.isNotEmpty(m.getUId())) {
                        map.put(m.getUId(), m);
                    }
                }
                CacheAPI.save(map, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
            }
        });
    }

    /**
     * Loads the persisted map and puts every entry into replyMessageCache, replacing cached
     * entries with the same key.
     */
    public static void initReplyMessageData(Activity activity) {
        CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String, io.rong.imlib.model.Message>>(WeaverApplication.application) {
            @Override
            public void onResponse(HashMap<String, io.rong.imlib.model.Message> stringReplyBeanHashMap) {

                if (stringReplyBeanHashMap != null) {
                    for (Map.Entry<String, io.rong.imlib.model.Message> entry : stringReplyBeanHashMap.entrySet()) {
                        String key = entry.getKey();
                        io.rong.imlib.model.Message value = entry.getValue();
                        replyMessageCache.put(key, value);
                    }
                }
            }

            // A read failure leaves the memory cache as it was.
            @Override
            public void onError(String errorMsg) {
            }
        });
    }


}
