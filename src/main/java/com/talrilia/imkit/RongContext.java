package com.talrilia.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.example.base.view.popmenu.DropPopMenu;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationProviderTag;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.VoiceInputProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * The chat kit's application-wide state: its preferences ("rong_context"), event bus, registered message and
 * conversation templates, input providers, settings from the server's message config, and the caches the chat
 * screens share.
 */
public class RongContext extends ContextWrapper {

    private static RongContext sContext;
    private static DropPopMenu sDropPopMenu;
    /** time of the first message list load of the session */
    public static long firstStamp;

    public SharedPreferences sharedPreferences;
    private final EventBus mBus;
    private final Handler mWorkHandler;
    private String mAppKey;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> mTemplateMap = new HashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> mProviderMap = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> mConversationProviderMap = new HashMap<>();
    private final Map<String, ConversationProviderTag> mConversationTagMap = new HashMap<>();
    private final Map<Conversation.ConversationType, List<InputProvider.ExtendProvider>> mExtendProviders = new HashMap<>();
    private InputProvider.MainInputProvider mPrimaryProvider;
    private InputProvider.MainInputProvider mSecondaryProvider;
    private VoiceInputProvider mVoiceInputProvider;

    private RongIM.ConversationBehaviorListener mConversationBehaviorListener;
    private RongIM.ConversationListBehaviorListener mConversationListBehaviorListener;
    private RongIM.OnSendMessageListener mOnSendMessageListener;
    private RongIM.LocationProvider mLocationProvider;
    private RongIM.UserInfoProvider mUserInfoProvider;
    private RongIM.RequestPermissionsListener mRequestPermissionsListener;
    private RongIM.CreateGroupSettingListener mCreateGroupSettingListener;
    private boolean mCacheUserInfo;
    private boolean mUserInfoAttached;
    private boolean mUnreadMessageState = true;
    private int mCurrentKeyboardHeight;

    private ConversationListAdapter mConversationListAdapter;
    private MessageListAdapter mMessageListAdapter;
    private final MessageCounterLogic mCounterLogic = new MessageCounterLogic();

    /** notification state per conversation and message */
    public final NotificationCache mNotificationCache = new NotificationCache();
    public List<Conversation> conversationCacheData = new ArrayList<>();
    public final Map<String, Boolean> forceBlockNotifyCache = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<String> CacheMessageId = new CopyOnWriteArrayList<>();
    public final ConcurrentHashMap<String, String> SearchMessageIQCache = new ConcurrentHashMap<>();
    /** withdrawn message id to (send time to content) */
    public final Map<String, Map<Long, String>> withdrawCache = new ConcurrentHashMap<>();
    public boolean shouldUpDataAtMessageCache = true;
    public String currentFocusConversationId;

    private final Map<String, Discussion> mDiscussionCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mGroupNoTalkCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mDisableGroupMsgReadCache = new ConcurrentHashMap<>();
    private final Map<String, Long> mSyncDiscussionMemberCache = new ConcurrentHashMap<>();
    private final Map<ConversationKey, Conversation.ConversationNotificationStatus> mNotifyStatusCache = new ConcurrentHashMap<>();
    private final List<UIConversation> mResendSelectCons = new CopyOnWriteArrayList<>();
    private List<Message> mCheckedMessages = new ArrayList<>();
    private List<ReifyClickAction> mReifyClickActions;
    private final Map<String, Timer> mTimers = new HashMap<>();

    private String mCurrentTargetId;
    private String mResendFilePath;
    private String mMsgMenuCorpid;
    private int mReadStateLimit = -1;
    private boolean mSearchMode;
    private long mClickMessageSentTime;
    private boolean mChatFile = true, mChatPhoto = true, mChatFileReceive = true;
    private boolean mFilePreview;
    private String mFilePreviewTypes = "";
    private boolean mForbidDownloadPreview;
    private boolean mAppPreviewMore, mAppWebviewMore = true;
    private String mEnableRedpacket;
    private String mEnableVideo;

    /** the notification state: key to latest unread count */
    public static class NotificationCache {
        public final Map<String, Integer> map = new ConcurrentHashMap<>();
    }

    /**
     * the unread counters registered through RongIM.setOnReceiveUnreadCountChangedListener: each is told the unread
     * count of its conversation types when messages arrive or unread states change
     */
    public static class MessageCounterLogic {
        private final List<MessageCounter.Counter> counters = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(android.os.Looper.getMainLooper());

        public void registerMessageCounter(MessageCounter.Counter counter) {
            counters.add(counter);
            if (sContext != null) {
                sContext.executorBackground(new Runnable() {
                    @Override
                    public void run() {
                        recount();
                    }
                });
            }
        }

        /** computes each counter's unread count off the main thread and reports it on the main thread */
        void recount() {
            for (final MessageCounter.Counter c : counters) {
                final int n = RongIMClient.getInstance().getUnreadCount(
                        c.getFilter().getConversationTypeList().toArray(new Conversation.ConversationType[0]));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        c.onMessageIncreased(n);
                    }
                });
            }
        }

        public void onEventBackgroundThread(Event.OnReceiveMessageEvent event) {
            recount();
        }

        public void onEventBackgroundThread(Event.ConversationUnreadEvent event) {
            recount();
        }

        public void onEventBackgroundThread(Event.MessagesClearEvent event) {
            recount();
        }

        public void onEventBackgroundThread(Event.ConversationRemoveEvent event) {
            recount();
        }

        public List<MessageCounter.Counter> getCounters() {
            return counters;
        }

        public void clearCache() {
            counters.clear();
        }
    }

    protected RongContext(Context base) {
        super(base);
        sharedPreferences = getSharedPreferences("rong_context", Context.MODE_PRIVATE);
        mBus = EventBus.getDefault();
        mBus.register(mCounterLogic);
        HandlerThread thread = new HandlerThread("RONG_WORK");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
        mPrimaryProvider = newMainProvider("com.talrilia.imkit.widget.provider.TextInputProvider");
        mSecondaryProvider = newMainProvider("com.talrilia.imkit.widget.provider.VoiceInputProvider");
        if (mSecondaryProvider instanceof VoiceInputProvider) mVoiceInputProvider = (VoiceInputProvider) mSecondaryProvider;
    }

    /** the input bar's main providers are made by name, so the context does not depend on the input UI classes */
    private InputProvider.MainInputProvider newMainProvider(String className) {
        try {
            return (InputProvider.MainInputProvider) Class.forName(className).getConstructor(RongContext.class).newInstance(this);
        } catch (Exception e) {
            android.util.Log.e("RongContext", "input provider " + className + " unavailable", e);
            return null;
        }
    }

    public static void init(Context context) {
        if (sContext == null) {
            sContext = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongContext getInstance() {
        return sContext;
    }

    public static String getRyudid() {
        return sContext == null ? "" : sContext.sharedPreferences.getString("ryudid", "");
    }

    /** whether the message (chat) function is enabled for this user */
    public static boolean hasMsg() {
        try {
            return WeaverApplication.application.configInfo.enable_msg;
        } catch (Exception e) {
            return false;
        }
    }

    public static InputProvider.MainInputProvider getPrimaryInputProvider(Context context) {
        return sContext == null ? null : sContext.mPrimaryProvider;
    }

    public static void dissmissDropMenu() {
        if (sDropPopMenu != null) {
            sDropPopMenu.dismiss();
            sDropPopMenu = null;
        }
    }

    public void setDropPopMenu(DropPopMenu dropPopMenu) {
        sDropPopMenu = dropPopMenu;
    }

    public EventBus getEventBus() {
        return mBus;
    }

    public void executorBackground(Runnable runnable) {
        mWorkHandler.post(runnable);
    }

    public String getCurrentServiceUrl() {
        return WeaverApplication.application.getServerAddress();
    }

    public void saveAppKey(String appKey) {
        mAppKey = appKey;
        sharedPreferences.edit().putString("app_key", appKey).apply();
    }

    public String getAppKey() {
        if (mAppKey == null) mAppKey = sharedPreferences.getString("app_key", null);
        return mAppKey;
    }

    // ------------------------------------------------------------ templates

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new RuntimeException("ProviderTag not def MessageContent type");
        mTemplateMap.put(tag.messageContent(), provider);
        mProviderMap.put(tag.messageContent(), tag);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = mTemplateMap.get(type);
        if (provider == null) provider = mTemplateMap.get(io.rong.imlib.model.UnknownMessage.class);
        return provider;
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        ProviderTag tag = mProviderMap.get(type);
        if (tag == null) tag = mProviderMap.get(io.rong.imlib.model.UnknownMessage.class);
        return tag;
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) throw new RuntimeException("No ConversationProviderTag added with your provider!");
        mConversationProviderMap.put(tag.conversationType(), provider);
        mConversationTagMap.put(tag.conversationType(), tag);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        return mConversationProviderMap.get(conversationType);
    }

    public ConversationProviderTag getConversationProviderTag(String conversationType) {
        return mConversationTagMap.get(conversationType);
    }

    // ------------------------------------------------------------ input providers

    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        return mPrimaryProvider;
    }

    public InputProvider.MainInputProvider getSecondaryInputProvider() {
        return mSecondaryProvider;
    }

    public VoiceInputProvider getVoiceInputProvider() {
        return mVoiceInputProvider;
    }

    public void addInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider... providers) {
        List<InputProvider.ExtendProvider> list = mExtendProviders.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mExtendProviders.put(type, list);
        }
        for (InputProvider.ExtendProvider p : providers) {
            boolean present = false;
            for (InputProvider.ExtendProvider q : list) if (q.getClass() == p.getClass()) present = true;
            if (!present) list.add(p);
        }
    }

    public void resetInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        mExtendProviders.put(type, new ArrayList<>(Arrays.asList(providers)));
    }

    public void removeInputExtentionProvider(Conversation.ConversationType type, Class<? extends InputProvider.ExtendProvider> providerClass) {
        List<InputProvider.ExtendProvider> list = mExtendProviders.get(type);
        if (list == null) return;
        Iterator<InputProvider.ExtendProvider> it = list.iterator();
        while (it.hasNext()) if (it.next().getClass() == providerClass) it.remove();
    }

    public List<InputProvider.ExtendProvider> getRegisteredExtendProviderList(Conversation.ConversationType type) {
        List<InputProvider.ExtendProvider> list = mExtendProviders.get(type);
        return list == null ? new ArrayList<InputProvider.ExtendProvider>() : list;
    }

    // ------------------------------------------------------------ listeners

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() { return mConversationBehaviorListener; }
    public void setConversationBehaviorListener(RongIM.ConversationBehaviorListener l) { mConversationBehaviorListener = l; }
    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() { return mConversationListBehaviorListener; }
    public void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener l) { mConversationListBehaviorListener = l; }
    public RongIM.OnSendMessageListener getOnSendMessageListener() { return mOnSendMessageListener; }
    public void setOnSendMessageListener(RongIM.OnSendMessageListener l) { mOnSendMessageListener = l; }
    public RongIM.LocationProvider getLocationProvider() { return mLocationProvider; }
    public void setLocationProvider(RongIM.LocationProvider p) { mLocationProvider = p; }
    public RongIM.RequestPermissionsListener getRequestPermissionListener() { return mRequestPermissionsListener; }
    public void setRequestPermissionListener(RongIM.RequestPermissionsListener l) { mRequestPermissionsListener = l; }
    public RongIM.CreateGroupSettingListener getmCreateGroupSettingListener() { return mCreateGroupSettingListener; }
    public void setmCreateGroupSettingListener(RongIM.CreateGroupSettingListener l) { mCreateGroupSettingListener = l; }

    public void setGetUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        mUserInfoProvider = provider;
        mCacheUserInfo = isCacheUserInfo;
    }

    public RongIM.UserInfoProvider getUserInfoProvider() { return mUserInfoProvider; }

    public boolean getUserInfoAttachedState() { return mUserInfoAttached; }
    public void setUserInfoAttachedState(boolean attached) { mUserInfoAttached = attached; }
    public boolean getUnreadMessageState() { return mUnreadMessageState; }
    public int getCurrentKeyboardHeight() { return mCurrentKeyboardHeight; }
    public void setCurrentKeyboardHeight(int height) { mCurrentKeyboardHeight = height; }

    /** the current user's info from the user cache */
    public UserInfo getCurrentUserInfo() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        return TextUtils.isEmpty(userId) ? null : RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    // ------------------------------------------------------------ adapters

    public ConversationListAdapter getConversationListAdapter() { return mConversationListAdapter; }
    public void setConversationListAdapter(ConversationListAdapter adapter) { mConversationListAdapter = adapter; }
    public MessageListAdapter getMessageListAdapter() { return mMessageListAdapter; }
    public void setMessageListAdapter(MessageListAdapter adapter) { mMessageListAdapter = adapter; }
    public MessageCounterLogic getMessageCounterLogic() { return mCounterLogic; }

    // ------------------------------------------------------------ caches

    public Map<String, Discussion> getCacheDiscussInfo() { return mDiscussionCache; }
    public Map<String, Boolean> getCacheGroupNoTalk() { return mGroupNoTalkCache; }
    public Map<String, Boolean> getCacheDisableGroupMsgRead() { return mDisableGroupMsgReadCache; }
    public Map<String, Long> getCacheSyncDiscussionMember() { return mSyncDiscussionMemberCache; }

    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return key == null ? null : mNotifyStatusCache.get(key);
    }

    public void setConversationNotifyStatusToCache(ConversationKey key, Conversation.ConversationNotificationStatus status) {
        if (key != null && status != null) mNotifyStatusCache.put(key, status);
    }

    /** reloads the conversation list cache from the local store */
    public void freshConversationsCacheData() {
        conversationCacheData = RongIMClient.getInstance().getConversationList();
    }

    public List<Message> getCheckedMessages() { return mCheckedMessages; }
    public void setCheckedMessages(List<Message> messages) { mCheckedMessages = messages; }

    // the conversations picked as forward (resend) targets

    public List<UIConversation> getResendSelectCons() { return mResendSelectCons; }

    /** adds a forward target; false when it was already chosen */
    public boolean addUICon(UIConversation conversation) {
        if (getExistConversation(conversation.getConversationTargetId()) != null) return false;
        return mResendSelectCons.add(conversation);
    }

    public void removeUICon(UIConversation conversation) {
        UIConversation existing = getExistConversation(conversation.getConversationTargetId());
        if (existing != null) mResendSelectCons.remove(existing);
    }

    public UIConversation getExistConversation(String targetId) {
        for (UIConversation c : mResendSelectCons) {
            if (c.getConversationTargetId() != null && c.getConversationTargetId().equals(targetId)) return c;
        }
        return null;
    }

    public void clearResendSelectCons() { mResendSelectCons.clear(); }

    public String getResend_file_path() { return mResendFilePath; }
    public void setResend_file_path(String path) { mResendFilePath = path; }

    public String getCurrentTargetId() { return mCurrentTargetId; }
    public void setCurrentTargetId(String targetId) { mCurrentTargetId = targetId; }

    // ------------------------------------------------------------ settings of the message config

    public int getReadStateLimit() { return mReadStateLimit; }
    public void setReadStateLimit(int limit) { mReadStateLimit = limit; }
    public void setSearchMode(boolean searchMode) { mSearchMode = searchMode; }
    public boolean isSearchMode() { return mSearchMode; }
    public void setClickMessageSenttimeforSearchMode(long sentTime) { mClickMessageSentTime = sentTime; }
    public long getClickMessageSenttimeforSearchMode() { return mClickMessageSentTime; }
    public boolean isChatFile() { return mChatFile; }
    public void setChatFile(boolean v) { mChatFile = v; }
    public boolean isChatPhoto() { return mChatPhoto; }
    public void setChatPhoto(boolean v) { mChatPhoto = v; }
    public boolean isChatFileReceive() { return mChatFileReceive; }
    public void setChatFileReceive(boolean v) { mChatFileReceive = v; }
    public void setFile_preview(boolean v) { mFilePreview = v; }
    public void setFile_preview_types(String types) { mFilePreviewTypes = types == null ? "" : types; }
    public boolean isForbid_download_preview() { return mForbidDownloadPreview; }
    public void setForbid_download_preview(boolean v) { mForbidDownloadPreview = v; }
    public void setApp_preview_more(boolean v) { mAppPreviewMore = v; }
    public boolean isApp_preview_more() { return mAppPreviewMore; }
    public void setApp_webview_more(boolean v) { mAppWebviewMore = v; }
    public boolean isApp_webview_more() { return mAppWebviewMore; }
    public void setEnableRedpacket(String enable) { mEnableRedpacket = enable; }
    public boolean isEnableRedpacket() { return "1".equals(mEnableRedpacket) || "true".equals(mEnableRedpacket); }
    public void setEnableVideo(String enable) { mEnableVideo = enable; }
    public boolean isEnableVideo() { return "1".equals(mEnableVideo) || "true".equals(mEnableVideo); }
    public String getMsgMenuCorpid() { return mMsgMenuCorpid; }
    public void setMsgMenuCorpid(String corpid) { mMsgMenuCorpid = corpid; }
    public List<ReifyClickAction> getReifyClickActions() { return mReifyClickActions; }
    public void setReifyClickActions(List<ReifyClickAction> actions) { mReifyClickActions = actions; }

    /** whether a file of this extension may be previewed (file_preview on and the type listed) */
    public boolean isCanFilePre(String extension) {
        if (!mFilePreview || TextUtils.isEmpty(extension)) return false;
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        for (String t : mFilePreviewTypes.split(",")) {
            if (t.trim().equalsIgnoreCase(ext)) return true;
        }
        return false;
    }

    /** a group where speaking is forbidden for this user, or a chat the user may not write to */
    public boolean isDisableWordsOrNoChatPermiss(UIMessage message) {
        if (message == null) return false;
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Boolean noTalk = mGroupNoTalkCache.get(message.getTargetId());
            if (noTalk != null && noTalk && !MessageUtils.isManagerUser(message.getTargetId())) return true;
        }
        return false;
    }

    // ------------------------------------------------------------ unread counts of app accounts

    /**
     * Clears the unread count of an app account every count_cycle hours (count_type "2"), through
     * MessageUtils.requestUrlByUnread.
     */
    public synchronized void addTimerData(final Context context, String countType, String countCycle, final String agentid,
                                          final String corpid, final String targetId) {
        if (!"2".equals(countType) || mTimers.containsKey(targetId)) return;
        long hours;
        try {
            hours = Long.parseLong(countCycle);
        } catch (Exception e) {
            return;
        }
        if (hours <= 0) return;
        long period = hours * 3600 * 1000;
        Timer timer = new Timer("unread-" + targetId, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MessageUtils.requestUrlByUnread(context, agentid, targetId, corpid, null);
            }
        }, period, period);
        mTimers.put(targetId, timer);
    }

    public synchronized void clearTimerData() {
        for (Timer t : mTimers.values()) t.cancel();
        mTimers.clear();
    }
}
