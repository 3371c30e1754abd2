/*
 * Runs one chat screen. It parses the conversation URI into a ChatTarget and fills messageList,
 * which keeps the newest message at index 0 and is drawn by a reversed layout manager. The list is
 * filled first from the local store and then from the server, and older pages load as the user
 * scrolls up. Messages arrive through the client listener and in-app broadcasts, while sends and
 * resends update their rows by oldId as MessageAction statuses come back. A jump mode loads pages
 * on both sides of a chosen message. A weak-referenced Handler batches read marks, clears revoke
 * re-edit flags and runs most list refreshes; onViewCreated registers listeners, and onDestroyView
 * releases them and saves the draft.
 */
package com.zalmevel.teams.imkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.audio.AudioModeManger;
import com.zalmevel.teams.imkit.audio.AudioPlayManager;
import com.zalmevel.teams.imkit.audio.AudioRecordManager;
import com.zalmevel.teams.imkit.callback.MessageDiffCallback;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.keyboard.FunctionalKeyboard;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.teams.imkit.keyboard.utils.EmoticonsKeyboardUtils;
import com.zalmevel.teams.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.teams.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.listener.OnGalleryClick;
import com.zalmevel.teams.imkit.provider.AtTargetProvider;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.FileUtils;
import com.zalmevel.teams.imkit.utils.MediaFile;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.teams.imkit.widget.LinearLayoutManager;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imkit.widget.MessageEditText;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.MsgReadStatus;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the callback target for the message adapter, the input box, the recorder, the keyboard
 * panel, shared preferences and connection status, so each of those interfaces ends in a method
 * here. All of them are wired in onViewCreated, and several are released again in onDestroyView.
 */
public class ConversationFragment extends UriFragment implements MessageListAdapter.MessageAdapterListener,
        MessageEditText.OnAtSomeoneListener, MessageEditText.OnSizeChangedListener, RecordListener,
        FunctionalKeyboard.FuncListener, FuncLayout.OnFuncKeyBoardListener, SharedPreferences.OnSharedPreferenceChangeListener, ConnectionStatusListener {

    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000). It is both the gap between
     * neighbouring messages that earns a new timestamp row and the window in which revokeMessage
     * still allows a revoke.
     */
    private static final int SHOW_TIME_LIMIT = 2 * 60 * 1000;
    /**
     * Delay in milliseconds before a batched mark-read fires while five or fewer ids are queued in
     * readyMarkReadIds.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Handler message codes handled in MessageHandler.handleMessage: one flushes the queued read
     * marks, the other clears the re-edit flag on a revoked message.
     */
    private static final int MSG_MARK_READ = 0x1;
    private static final int MSG_REFRESH_REVOKE_EDITABLE = 0x2;

    /**
     * Request codes checked in onActivityResult; a capture result for a photo can start a crop
     * activity whose result returns with REQUEST_CODE_CROP.
     */
    public static final int REQUEST_CODE_CAPTURE = 0x0;
    public static final int REQUEST_CODE_CROP = 0x1;

    public NBSTraceUnit _nbs_trace;

    protected RecyclerView messageListView;
    private View bottomMenu;
    private View forwardMenu;
    protected TextView tvUnreadWithCount;
    protected View newMsgView;
    protected TextView atMeView;

    /**
     * Threshold for the unread and remind bubbles and for the unread divider: they appear only at
     * ten or more unread messages, so nine unread shows neither bubble.
     */
    private static final int UNREAD_BUBBLE_DISPLAY = 10;

    /**
     * Unread count for the session, read in retrieveDraftAndGetUnread. It decides whether the
     * bubbles appear, which row gets the divider in getMessageList, and how many messages
     * jumpByUnreadCount still has to fetch.
     */
    private int unreadCount;

    /**
     * True while the list shows a window around a jumped-to message instead of the latest page.
     * Only in this mode does onDownFetch load newer messages, and cancelJumpToMsg ends it by
     * reloading from the newest message.
     */
    private boolean onJumpToMsg;
    public static final String TAG = ConversationFragment.class.getSimpleName();

    protected FunctionalKeyboard funcLayout;

    private List<MoreMenuItem> moreMenuItemList;//自定义更多菜单显示

    private MessageMenuListener mMessageMenuListener;
    /**
     * Cleared in exitSelectMode; the messages actually chosen for forwarding are read from the
     * adapter with getSelectedMessages.
     */
    private List<UIMessage> messageSelection = new ArrayList<>();
    private boolean messageSelectMode;//消息多选模式

    private ForwardChatTargetProvider chatTargetProvider;
    private AtTargetProvider userInfoAtTargetProvider;
    private ChatTarget chatTarget;
    protected MessageEditText etInput;
    private GroupInfo mGroupInfo;

    //加载时防止重复请求
    private boolean hasScrolled = true;
    /**
     * Records whether the list is moving: any state other than 0, which is RecyclerView's idle
     * state, counts as scrolled. onUpFetch loads an older page only while this is true.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            hasScrolled = newState != 0;
        }
    };
    private ListStatusView emptyView;

    /**
     * Newest message at index 0 and oldest at the end. The adapter is built over this same list
     * instance, and most code edits it directly and then calls a notify method. getMessageList can
     * replace the field with the server page after a diff update.
     */
    public List<UIMessage> messageList = new ArrayList<>();
    private MessageListAdapter mAdapter = new MessageListAdapter(messageList);
    /**
     * Maps a revoked message id to its saved original text and mentions. It is filled by
     * queryRevokedOriginMsg and saveRevokedMessage, read by onRevokeMsgReEdit and
     * attachRevokedOriginMsg, and trimmed in revokeMsgReEdited.
     */
    private ArrayMap<String, UIRevokedMessage> revokedMsgMap = new ArrayMap<>();
    protected LinearLayoutManager layoutManager;

    //是否已请求过会话最后一页消息
    private boolean hasGetLastPage;
    //是否是从最新消息获取的历史消息
    private boolean hasGetLatest = true;
    /**
     * Set by exitConversation when the chat is left or the user is kicked; while true,
     * onDestroyView does not save a draft.
     */
    private boolean exited;
    /**
     * When true, the next successful getMessageList scrolls to the newest message and then resets
     * this flag.
     */
    private boolean isFirstTime;
    /**
     * 0 means no pending quote, 1 a reply (insertReplyMessage) and 2 a reference
     * (insertRefMessage). sendTextMessage consumes the value together with mReplyTarget and resets
     * both.
     */
    private int mReplyType = 0;
    private UIMessage mReplyTarget;

    //拍照时
    private Uri mTakePictureUri;
    //录制视频时
    private Uri mVideoCaptureUri;
    /**
     * Output of the crop step. It is created in onActivityResult before the crop activity starts
     * and sent as the image when REQUEST_CODE_CROP comes back.
     */
    private Uri tempCropOutputUri;
    private File tempCropOutputFile;

    private AudioModeManger mAudioModeManger;

    private ConversationBehaviorListener mConversationBehaviorListener;

    /**
     * Holds only the jump-mode and onDownFetch requests, so cancelJumpToMsgLoading can cancel them
     * without touching the other requests in compositeCallbackWrapper. After cancelAll it is
     * replaced by a fresh wrapper for later jumps.
     */
    private CompositeCallbackWrapper jumpToMsgWrapper = new CompositeCallbackWrapper();
    /**
     * Ids marked read on screen but not yet reported. markMessagesRead sends them and clears the
     * set, and getMessageReadStatus narrows it with retainAll.
     */
    private Set<String> readyMarkReadIds = new HashSet<>();

    /**
     * Id of the revoked message whose text was restored into the input; the next text send deletes
     * its saved original and clears this field.
     */
    private String reEditedRevokedMsgId;
    /**
     * Id of the message the remind bubble points at. onMessageMarkRead compares against it to hide
     * the bubble once that message is shown.
     */
    private String remindMsgId;
    /**
     * Created in onViewCreated. notifyDataSetChanged, notifyItemChanged, the scroll helpers and
     * the mark-read batching all post to it, so they must not run before the view exists.
     */
    private Handler mHandler;
    /**
     * Previous connection status, kept so onChanged reacts only to a transition into CONNECTED and
     * not to every status report.
     */
    private ConnectionStatus lastConnectStatus;

    /**
     * The menu listener goes to the adapter for its menus and is also kept here for
     * onContextItemSelected.
     */
    public void registerMessageMenuListener(MessageMenuListener messageMenuListener) {
        mMessageMenuListener = messageMenuListener;
        mAdapter.setMessageMenuListener(messageMenuListener);
    }

    public void registerConversationListener(ConversationBehaviorListener conversationBehaviorListener) {
        this.mConversationBehaviorListener = conversationBehaviorListener;
    }

    public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
        this.chatTargetProvider = provider;
    }

    public void registerAtUserProvider(AtTargetProvider provider) {
        this.userInfoAtTargetProvider = provider;
    }

    /**
     * Applies only to group chats. The inherited mViewCreated flag guards funcLayout, so a call
     * made before the view exists does nothing.
     */
    public void refreshAnonymousDisplay() {
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            boolean anonymousEnable = TalriLiaClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
            if (mViewCreated) {
                funcLayout.enableAnonymous(anonymousEnable);
            }
        }
    }

    /**
     * Client-level receive listener, registered in onViewCreated and unregistered in
     * onDestroyView. Each callback checks the event against the current chatTarget before it
     * touches the list.
     */
    private OnMessageReceivedListener mOnMessageReceivedListener = new OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget target) {
            ConversationFragment.this.onMessageReceived(message, target);
        }

        @Override
        public void onSingleChatMarkRead(User user, List<String> ids) {
            // Read receipts for private chats only; an empty or null id list does nothing.
            if (ids == null || ids.isEmpty() || chatTarget.getConversationType() != ConversationType.PRIVATE) {
                return;
            }

            // The reader must match the chat partner on both uid and cid; the ids are put in a
            // HashSet so that each message needs only one lookup.
            if (chatTarget.getrUid().equals(user.getUid()) && chatTarget.getrCid().equals(user.getCid())) {
                Set<String> idSet = new HashSet<>(ids);
                for (UIMessage message : messageList) {
                    if (idSet.contains(message.id)) {
                        message.unreadCount = 0;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onGroupMsgReadStatusChanged(Group group, User user, List<String> ids) {
            if (group == null || user == null || ids == null || ids.isEmpty()
                    || chatTarget.getConversationType() != ConversationType.GROUP) {
                return;
            }

            // Reads by the login user are skipped, so only other members lower a message's unread
            // count.
            if (chatTarget.getGroupId().equals(group.getGroup_id()) && !user.isLoginUser()) {
                for (UIMessage message : messageList) {
                    if (ids.contains(message.id)) {
                        // Lowers the count by one per read and floors it at zero; for example 1
                        // becomes 0, and 0 would become -1 but is clamped back to 0.
                        int count = --message.unreadCount;
                        message.unreadCount = Math.max(count, 0);
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onGroupMsgBlocked(UIMessage messageBlocked, ChatTarget target) {
            // Finds the blocked message by id and copies its unread count and read flag onto the
            // replacement, so the row keeps its receipt state after the swap.
            if (chatTarget.equals(target)) {
                int index = 0;
                for (; index < messageList.size(); index++) {
                    UIMessage msg = messageList.get(index);
                    if (TextUtils.equals(msg.id, messageBlocked.id)) {
                        messageBlocked.unreadCount = msg.unreadCount;
                        messageBlocked.read = msg.read;
                        break;
                    }
                }

                // If the loop ran past the end, no row has that id and nothing is replaced.
                // Otherwise the row is swapped in the adapter and the listener receives the
                // message as it was before.
                if (index < messageList.size()) {
                    UIMessage origin = messageList.get(index);
                    mAdapter.setData(index, messageBlocked);

                    if (mConversationBehaviorListener != null) {
                        mConversationBehaviorListener.onMessageBlocked(origin);
                    }
                }
            }
        }

        @Override
        public void onPeopleInvited(Group group, User inviter, List<User> invitees) {
            // Reacts only when the invitees include the login user, which List.contains decides by
            // User equality. Input is then enabled and memberCount grows by the number of
            // invitees, which changes later getDefaultUnreadCount results.
            User loginUser = TalriLiaClient.getInstance().getCurrentUserInfo();
            if (TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id())) {
                if (invitees != null && invitees.contains(loginUser)) {
                    isGroupMember(true);
                    if (mGroupInfo != null) {
                        mGroupInfo.memberCount = mGroupInfo.memberCount + invitees.size();
                    }
                }
            }
        }

        @Override
        public void onPeopleBeKickGroup(Group group, User beKickedUser, List<User> otherUsers) {
            User loginUser = TalriLiaClient.getInstance().getCurrentUserInfo();
            if (TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id())) {
                // When otherUsers contains the login user, input is disabled and memberCount drops
                // by the size of otherUsers.
                if (otherUsers != null && otherUsers.contains(loginUser)) {
                    isGroupMember(false);
                    if (mGroupInfo != null) {
                        mGroupInfo.memberCount = mGroupInfo.memberCount - otherUsers.size();
                    }
                }
            }
        }

        @Override
        public void onPeopleExitGroup(Group group, User exitUser) {
            // Matches the leaving user against the stored login uid; for this group it disables
            // input and lowers memberCount by one.
            if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), exitUser.getUid())
                    && TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id())) {
                isGroupMember(false);
                if (mGroupInfo != null) {
                    mGroupInfo.memberCount = mGroupInfo.memberCount - 1;
                }
            }
        }
    };

    /**
     * Receives the four actions added to the filter in onViewCreated.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentActions.ACTION_EXIT_CHAT_GROUP.equals(intent.getAction())) {
                ChatTarget chatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                // An exit-group broadcast for this chat disables input and sets exited, so no
                // draft is saved when the view is destroyed.
                if (ConversationFragment.this.chatTarget.equals(chatTarget)) {
                    exitConversation();
                }
            } else if (IntentActions.ACTION_CLEAR_CHAT_HISTORY.equals(intent.getAction())) {
                // Clears the list in memory only; the refresh is posted through the handler.
                messageList.clear();
                notifyDataSetChanged();
            } else if (IntentActions.ACTION_GROUP_INFO_CHANGED.equals(intent.getAction())) {
                ChatTarget chatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                if (chatTarget != null && chatTarget.equals(ConversationFragment.this.chatTarget)) {
                    getGroupInfo();
                }
            } else if (IntentActions.ACTION_SEND_MESSAGE.equals(intent.getAction())) {
                UIMessage uiMessage = intent.getParcelableExtra("EXTRA_UI_MESSAGE");
                ChatTarget chatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                String ignore = intent.getStringExtra("EXTRA_IGNORE");
                // broadcastSendMessage puts this fragment's toString() in EXTRA_IGNORE, so the
                // fragment that sent a message skips its own echo, while other open conversation
                // fragments still add the message.
                if (TextUtils.equals(ignore, ConversationFragment.this.toString())) {
                    return;
                }
                onMessageReceived(uiMessage, chatTarget);
            }
        }
    };

    //判断 LoadPreviousPage/NextPage工作情况 和 loadData是否loading
    private boolean previousPageReady = false;
    /**
     * previousPageReady and nextPageReady track the two halves of a jump load; checkJumpMsgContext
     * reveals the list only when both are true. An error also sets its flag, so a failed half does
     * not block the view.
     */
    private boolean nextPageReady = false;
    /**
     * True while the local page is pending. A server page that lands first clears it, and the late
     * local result is then dropped in getLocalMessageList.
     */
    private boolean localDataLoading = false;
    private boolean dataLoading = false;
    /**
     * Set after the local page is shown, so the next server page replaces it through a diff
     * instead of being appended.
     */
    private boolean hasLocalData = false;

    /**
     * Start id of the getMessageList request in flight. A second call with the same start id
     * returns early, and the field is cleared on success and on error.
     */
    private String loadingStartMsgId = null;

    /**
     * Returns a chosen image path and sends it as an image message; cancelling does nothing.
     */
    private Provider<String> imgProvider = new Provider<String>() {
        @Override
        public void onReturn(String path) {
            sendImageMessage(path);
        }

        @Override
        public void onCancel() {

        }
    };

    private OnGalleryClick tempOnGalleryClick;

    /**
     * Opens the quick photo panel and keeps the listener that onGalleryClick forwards to.
     */
    public void showQuickSelectPhoto(OnGalleryClick listener){
        funcLayout.showQuickSelectPhoto();
        tempOnGalleryClick = listener;
    }

    /**
     * Inflates the conversation layout between the instrumentation begin and end calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ConversationFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_conversation, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ConversationFragment");
        return view;
    }

    /**
     * Looks up and wires every view, the handler and the listeners before calling
     * super.onViewCreated, then refreshes the anonymous setting and initialises voice-to-text.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageListView = (RecyclerView) view.findViewById(R.id.et_message_list);

        // Reverse layout together with stackFromEnd puts position 0, the newest message, at the
        // bottom, and onDownFetch, scrollToStart and scrollToEnd depend on this orientation.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);

        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(mAdapter);

        emptyView = new ListStatusView(getContext());
        mAdapter.setEmptyView(emptyView);

        messageListView.addOnScrollListener(scrollListener);
        // No item animator, so the many notify calls rebind rows without change animations.
        messageListView.setItemAnimator(null);

        mAdapter.setMessageViewListener(this);

        // Listens for changes to the group member name setting; see onSharedPreferenceChanged.
        SharedPreferencesUtil.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        funcLayout = (FunctionalKeyboard) view.findViewById(R.id.et_keyboard);

        // Menu items registered before the view existed are applied here; registerChatMenuItem
        // covers the opposite order.
        if (moreMenuItemList != null) {
            funcLayout.getMoreMenusGridView().registerChatMenuItem(moreMenuItemList);
        }
        funcLayout.setRecordListener(this);
        funcLayout.setFuncListener(this);
        funcLayout.addOnFuncKeyBoardListener(this);

        etInput = funcLayout.getMessageInput();

        etInput.setOnAtSomeoneListener(this);
        etInput.setOnSizeChangedListener(this);

        tvUnreadWithCount = (TextView) view.findViewById(R.id.et_tv_unread_with_count);

        newMsgView = view.findViewById(R.id.et_tv_new_msg);

        // In jump mode a tap reloads the latest page, and isFirstTime then scrolls to it;
        // otherwise it scrolls straight to the newest message. Both paths hide the indicator.
        newMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!cancelJumpToMsg()) {
                    scrollToStart();
                }
                newMsgView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        atMeView = (TextView) view.findViewById(R.id.et_at_me);

        bottomMenu = view.findViewById(R.id.et_bottom_menu);
        forwardMenu = view.findViewById(R.id.et_forward_menu);

        forwardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showForwardDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //输入建议的图标着色为主题色
        tvInputSuggestion = (TextView) view.findViewById(R.id.et_tv_input_suggestion);
        // Tints the left compound drawable with the theme's primary colour, so the layout must
        // give this view a left drawable.
        tvInputSuggestion.getCompoundDrawables()[0].setColorFilter(ThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        mHandler = new MessageHandler(ConversationFragment.this);

        // Returns false, so the list still receives the touch and scrolls normally after the
        // keyboard panel is reset.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 点击消息区域，隐藏键盘菜单
                funcLayout.reset();
                return false;
            }
        });

        TalriLiaClient.registerOnReceiveMessageListener(mOnMessageReceivedListener);
        TalriLiaClient.registerConnectionStatusListener(this);

        // Baseline for onChanged, so only a later move into CONNECTED triggers a resync.
        lastConnectStatus = TalriLiaClient.getInstance().getConnectionStatus();

        if(getActivity() != null){
            // Keeps the soft keyboard hidden on entry; initFragment switches to always-visible
            // once prefilled content takes focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        //初始化音频管理类
        initAudioManager();

        //注册广播
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_EXIT_CHAT_GROUP);
        filter.addAction(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        filter.addAction(IntentActions.ACTION_GROUP_INFO_CHANGED);
        filter.addAction(IntentActions.ACTION_SEND_MESSAGE);
        // Registered as not exported so only this app can deliver these actions; onDestroyView
        // unregisters it.
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        super.onViewCreated(view, savedInstanceState);
        //注册是否显示匿名
        refreshAnonymousDisplay();

        //语音转文字初始化
        VoiceMessageUtil.init();
    }

    /**
     * 注册ChatMenuItem
     *
     * @param moreMenuItemList
     */
    public void registerChatMenuItem(List<MoreMenuItem> moreMenuItemList) {
        // Stores the items for a later onViewCreated and also applies them at once when the
        // keyboard panel already exists.
        this.moreMenuItemList = moreMenuItemList;
        if (funcLayout != null) {
            funcLayout.getMoreMenusGridView().registerChatMenuItem(moreMenuItemList);
        }
    }

    /**
     * Reads the conversation from the URI: the last path segment is the numeric conversation type,
     * and query parameters give the partner or group, an optional message id to jump to, and
     * optional prefill text. It then starts the session, unread and revoked lookups.
     */
    @Override
    protected void initFragment(Uri data) {
        if (data != null) {
            // Integer.parseInt throws NumberFormatException when the last segment is missing or
            // not a number.
            int type = Integer.parseInt(data.getLastPathSegment());
            ConversationType conversationType = ConversationType.fromValue(type);
            String sendMsgIds = data.getQueryParameter("msg_id");

            // Private and helper chats build the target from the cid and uid parameters. Group
            // chats use the numeric type and group parameters and also check membership, load
            // group info and apply the sender name setting. Any other type throws.
            if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                String cid = data.getQueryParameter("cid");
                String uid = data.getQueryParameter("uid");
                chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                getUserInfo();
            } else if (conversationType == ConversationType.GROUP) {
                String group = data.getQueryParameter("group");
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(data.getQueryParameter("type")), group);
                isGroupMember();
                getGroupInfo();
                mAdapter.hideSenderName(!SharedPreferencesUtil.isGroupMemberNameVisible(chatTarget.getGroupId()));
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }

            // Without msg_id the local page is shown first and the server page follows.
            // isFirstTime makes that server result scroll to the newest message.
            if (TextUtils.isEmpty(sendMsgIds)) {
                isFirstTime = true;
                getLocalMessageList();
                getMessageList();
            } else {
                isFirstTime = false;
                // The whole msg_id value is passed on as one message id to jump to.
                jumpToMsg(sendMsgIds);
            }

            String content = data.getQueryParameter("content");
            if (!TextUtils.isEmpty(content)) {
                etInput.setText(content);
                etInput.setSelection(content.length());
                // Prefilled text takes focus, and the focus listener switches the window to an
                // always-visible keyboard.
                etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
                etInput.requestFocus();
            }
            // The empty view shows the loading text until the first page arrives and switches to
            // the no-data text.
            emptyView.showLoadingText();
            mAdapter.setChatTarget(chatTarget);

            emptyUnreadCount();
            retrieveDraftAndGetUnread();
            queryRevokedOriginMsg();
        }
    }

    /**
     * Broadcasts this chat target with the empty-unread action so that other screens can reset its
     * unread count.
     */
    private void emptyUnreadCount() {
        Intent intent = new Intent(IntentActions.ACTION_EMPTY_UNREAD_COUNT);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    /**
     * 初始化AudioManager
     */
    private void initAudioManager() {
        // Sets up audio mode handling and configures the shared recorder with a maximum voice
        // duration and the app's voice directory.
        mAudioModeManger = new AudioModeManger();
        AudioRecordManager recordManager = AudioRecordManager.getInstance(mContext.getApplicationContext());
        recordManager.setMaxVoiceDuration(60);
        recordManager.setAudioSavePath(AppUtils.getVoiceDirectory());
    }

    /**
     * 当前登录人是否在会话群组中
     */
    private void isGroupMember() {
        // Asks the server whether the login user is in the group; input is enabled only on a true
        // result, and errors are shown as a message.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().isGroupMember(chatTarget.getGroupId(), chatTarget.getGroupType(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                funcLayout.setInputEnable(bool);
            }

            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }
        }));
    }

    /**
     * 当前登录人是否在会话群组中
     */
    private void isGroupMember(boolean bool) {
        // Sets input availability directly from membership events without another server call.
        funcLayout.setInputEnable(bool);
    }

    /**
     * 获取对方信息
     */
    private void getUserInfo() {
        // Nothing is fetched when the chat target is the login user; both result callbacks are
        // empty.
        if (chatTarget.isLoginUser()) {
            return;
        }
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getUserInfo(new User(chatTarget.getrCid(), chatTarget.getrUid()), new ResultCallback<UserDetail>() {
            @Override
            public void onSuccess(UserDetail userDetail) {

            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    /**
     * 获取群信息
     */
    private void getGroupInfo() {
        // Caches the group info, mainly for memberCount, which getDefaultUnreadCount needs for
        // group unread counts.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupInfo(chatTarget.getGroupType(), chatTarget.getGroupId(), new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                mGroupInfo = groupInfo;
            }

            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }
        }));
    }

    /**
     * Inserts at the current cursor. Empty text, a missing input view or a missing editable text
     * leave the input unchanged.
     */
    public void modifyInputText(String addText) {
        if (!TextUtils.isEmpty(addText) && etInput != null && etInput.getEditableText() != null) {
            int insert = etInput.getSelectionStart();
            etInput.getEditableText().insert(insert, addText);
        }
    }

    /**
     * Always hides the keyboard panel and shows the bottom menu. It returns true only when select
     * mode was not already on, and only then preselects the given message if one is passed.
     */
    public boolean enterSelectMode(UIMessage uiMessage) {
        funcLayout.hide();
        bottomMenu.setVisibility(View.VISIBLE);
        if (!messageSelectMode) {
            messageSelectMode = true;
            mAdapter.switchSelectMode(true);
            if (uiMessage != null) {
                mAdapter.selectMessage(uiMessage, true);
            }

            return true;
        }
        return false;
    }

    /**
     * Returns false and changes nothing when select mode is off. Otherwise it restores the
     * keyboard, hides the menu, refreshes all rows and empties messageSelection.
     */
    public boolean exitSelectMode() {
        if (messageSelectMode) {
            funcLayout.show();
            bottomMenu.setVisibility(View.GONE);

            messageSelectMode = false;
            mAdapter.switchSelectMode(false);

            notifyDataSetChanged();

            messageSelection.clear();
            return true;
        }
        return false;
    }

    /**
     * Offers two choices: position 0 forwards each selected message separately and position 1
     * forwards them packed together. Both need a valid selection size and a chatTargetProvider,
     * and the provider's answer or cancel leaves select mode.
     */
    private void showForwardDialog() {
        CharSequence[] items = {ResourcesUtils.getString(R.string.et_forward_one_by_one), ResourcesUtils.getString(R.string.et_pack_forward)};
        new MaterialDialog.Builder(mContext).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, final int position, CharSequence text) {
                final List<UIMessage> messageList = mAdapter.getSelectedMessages();
                if (!checkPackForwardMessageSize(messageList)) {
                    return;
                }

                if (chatTargetProvider != null) {
                    chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
                        @Override
                        public void onReturn(List<ChatTarget> chatTargets) {
                            if (position == 0) {
                                for (UIMessage message : messageList) {
                                    forwardMessage(message, chatTargets);
                                }
                            } else if (position == 1) {
                                combineForwardSelection(chatTargets, messageList);
                            }
                            exitSelectMode();
                        }

                        @Override
                        public void onCancel() {
                            exitSelectMode();
                        }
                    });
                }
            }
        }).items(items).show();
    }

    /**
     * Rejects an empty selection and anything over 100 messages, each with its own notice; 100
     * passes and 101 fails.
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> messageList) {
        if (messageList.isEmpty()) {
            showMessage(R.string.et_no_messages_selected);
            return false;
        } else if (messageList.size() > 100) {
            showMessage(R.string.et_messages_selected_limited_100);
            return false;
        }
        return true;
    }

    /**
     * Leaves select mode first and checks the size again, since this public method can be called
     * directly. Each result is broadcast to other screens, and results addressed to this chat are
     * also inserted at the top.
     */
    public void combineForwardSelection(List<ChatTarget> chatTargets, List<UIMessage> messageList) {
        exitSelectMode();

        if (checkPackForwardMessageSize(messageList)) {

            compositeCallbackWrapper.add(TalriLiaClient.getInstance().combineForwardMsg(chatTargets, chatTarget, messageList, new ResultCallback<List<CombineForwardResult>>() {
                @Override
                public void onSuccess(List<CombineForwardResult> combineResults) {
                    showMessage(R.string.et_forward_success);

                    for (CombineForwardResult result : combineResults) {

                        broadcastSendMessage(result.message, result.chatTarget);

                        if (result.chatTarget.equals(chatTarget)) {
                            UIMessage uiMessage = result.message;
                            uiMessage.unreadCount = getDefaultUnreadCount();
                            // A timestamp row is shown when the list is empty or the gap to the
                            // current newest message is over 120000 ms; for example, a gap of 121
                            // seconds shows one.
                            uiMessage.showTime = ConversationFragment.this.messageList.isEmpty()
                                    || Math.abs(uiMessage.time - ConversationFragment.this.messageList.get(0).time) > SHOW_TIME_LIMIT;
                            mAdapter.addData(0, uiMessage);
                            scrollToStart(false);
                            if (mConversationBehaviorListener != null) {
                                mConversationBehaviorListener.onMessageSend(uiMessage);
                            }
                        }
                    }
                }

                @Override
                public void onError(ErrorMsg error) {
                    showMessage(error.getErrorMsg());
                }
            }));
        }
    }

    /**
     * Loads the session record for this chat. It stores the unread count, shows the bubbles unless
     * a jump is running, restores a reply or reference draft (type 1 or 2) and the draft text, and
     * finally marks the conversation read.
     */
    private void retrieveDraftAndGetUnread() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem conversationItem) {
                unreadCount = conversationItem.unreadCount;

                if (!onJumpToMsg) {
                    // 非跳转点击进入，直接展示气泡
                    showRemindBubble(conversationItem.remindType, conversationItem.remindMsgId);
                    // The unread bubble is allowed only when there is no remind candidate, meaning
                    // the remind id is empty or the remind type is 0.
                    showUnreadBubble(TextUtils.isEmpty(conversationItem.remindMsgId) || conversationItem.remindType == 0, conversationItem.unreadCount);
                }

                if (conversationItem.draftReplyTarget != null) {
                    if (conversationItem.draftReplyType == 1) {
                        insertReplyMessage(conversationItem.draftReplyTarget);
                    } else if (conversationItem.draftReplyType == 2) {
                        insertRefMessage(conversationItem.draftReplyTarget);
                    }
                }

                if (!TextUtils.isEmpty(conversationItem.draft)) {
                    etInput.setText(conversationItem.draft);
                    etInput.setSelection(conversationItem.draft.length());
                }

                TalriLiaClient.getInstance().setConversationReadStatus(chatTarget, true);
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }

    /**
     * Fills revokedMsgMap with this chat's saved originals, then flags the rows that can still be
     * edited.
     */
    private void queryRevokedOriginMsg() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().queryRevokedMsgList(chatTarget, new ResultCallback<List<UIRevokedMessage>>() {
            @Override
            public void onSuccess(List<UIRevokedMessage> revokedMessages) {
                for (UIRevokedMessage r : revokedMessages) {
                    revokedMsgMap.put(r.id, r);
                }

                attachRevokedOriginMsg();
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }

    /**
     * A revoked row stays editable for 200 seconds after it was sent: offset = 200000 - age. For
     * example, a message sent 50 s ago gets offset 150000, is flagged now and is cleared by a
     * handler message 150 s later. At most one full refresh runs, however many rows are flagged.
     */
    private void attachRevokedOriginMsg() {
        boolean sendMessageForceRefresh = false;
        for (UIMessage message : messageList) {
            long offset = 200 * 1000 - (System.currentTimeMillis() - message.time);
            if (message.messageType == MsgTypeS.revoke
                    && offset > 0
                    && revokedMsgMap.get(message.id) != null) {
                message.revokedEditable = true;
                sendRefreshRevokedEditableMsg(message.id, offset);

                if (!sendMessageForceRefresh) {
                    sendMessageForceRefresh = true;
                }
            }
        }

        if (sendMessageForceRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Any jump mode is cancelled first, which reloads the latest page, so the new message appears
     * in a continuous list.
     */
    public void sendMessage(final MsgObject msgObject) {
        cancelJumpToMsg();

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }

            @Override
            public void onMessageAction(MessageAction action, UIMessage message) {
                // The default unread count is set before every status. It is -1 in a group chat
                // whose group info has not loaded yet.
                message.unreadCount = getDefaultUnreadCount();

                switch (action.status) {
                    // attached: the local copy is broadcast, gets a timestamp flag if more than
                    // two minutes lie between it and the current newest message, is inserted at
                    // the top and scrolled into view after a short delay.
                    case attached:
                        broadcastSendMessage(message, msgObject.getSubTitle(), chatTarget);
                        message.showTime = messageList.isEmpty() || Math.abs(message.time - messageList.get(0).time) > SHOW_TIME_LIMIT;
                        mAdapter.addData(0, message);
                        scrollToStart(false);
                        if (mConversationBehaviorListener != null) {
                            mConversationBehaviorListener.onMessageSend(message);
                        }
                        break;

                    // success: the row whose oldId matches is replaced by the confirmed message
                    // and keeps the earlier showTime. Unless this is a self chat, its read status
                    // is fetched one second later.
                    case success:
                        message.setMessageAction(action);
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage orMsg = messageList.get(i);
                            if (message.oldId.equals(orMsg.oldId)) {
                                message.showTime = orMsg.showTime;
                                messageList.set(i, message);

                                notifyDataSetChanged();
                                break;
                            }
                        }

                        if (action.status == MessageAction.MessageStatus.success && !chatTarget.isLoginUser()) {
                            getMessageReadInfoDelayed(message);
                        }
                        break;

                    // progress and failed: the matching row is updated in place and rebound with a
                    // partial payload, FILE_PROGRESS or FAILED_MSG. A failure also resets progress
                    // to 0.
                    case progress:
                    case failed:
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage orMsg = messageList.get(i);
                            if (message.oldId.equals(orMsg.oldId)) {
                                if (action.status == MessageAction.MessageStatus.progress) {
                                    orMsg.progress = action.progress;
                                    notifyItemChanged(i, "FILE_PROGRESS");
                                } else {
                                    orMsg.failedMsg = true;
                                    orMsg.progress = 0;
                                    notifyItemChanged(i, "FAILED_MSG");
                                }
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }));
    }

    /**
     * A self chat gives 0 and a private chat gives 1. A group chat gives memberCount minus 2 for
     * group type 1 and minus 1 otherwise, so 10 members give 8 or 9. Without group info it starts
     * a fetch and returns -1, and other conversation types give 0.
     */
    private int getDefaultUnreadCount() {
        int unread = 0;
        if (!chatTarget.isLoginUser()) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                //单聊消息，未读人数 1 人
                unread = 1;
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                if (mGroupInfo != null) {
                    //群聊消息，未读人数 n-2/n-1 人
                    int memberCount = chatTarget.getGroupType() == 1
                            ? mGroupInfo.memberCount - 2
                            : mGroupInfo.memberCount - 1;
                    unread = memberCount;
                } else {
                    getGroupInfo();
                    return -1;
                }

            }
        }
        return unread;
    }

    private void getMessageReadInfoDelayed(final UIMessage message) {
        // Waits 1000 ms before asking for the read status of a message that just succeeded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageReadInfo(message);
            }
        }, 1000);
    }

    /**
     * Reads the status of one message. In a private chat, status 0 means the partner has not read
     * it (unread 1) and anything else means read (0). In a group chat the server's unread_count is
     * used directly, and the row is rebound with READ_STATUS.
     */
    private void getMessageReadInfo(final UIMessage message) {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageReadStatus(chatTarget, Collections.singletonList(message), new ResultCallback<GetMsgReadStatusResult>() {
            @Override
            public void onSuccess(GetMsgReadStatusResult msgReadStatusResult) {
                List<MsgReadStatus> readStatusList = msgReadStatusResult.getDatas();
                if (readStatusList == null || readStatusList.isEmpty()) {
                    return;
                }

                MsgReadStatus status = readStatusList.get(0);
                if (status != null) {
                    int unread = 0;
                    if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                        if (status.getStatus() == 0) {
                            unread = 1;
                        }
                    } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        unread = status.getUnread_count();
                    }

                    message.unreadCount = unread;

                    notifyMsgChanged(message, "READ_STATUS");
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }
        }));
    }

    private void broadcastSendMessage(UIMessage message, ChatTarget chatTarget) {
        // Shorthand with an empty subtitle, used for forwards, packed forwards and revokes.
        broadcastSendMessage(message, "", chatTarget);
    }

    /**
     * 向应用内广播消息
     *
     * @param message
     * @param subTitle
     * @param chatTarget 用于其他会话的判断，过滤对自己的回调
     */
    private void broadcastSendMessage(UIMessage message, String subTitle, ChatTarget chatTarget) {
        // The intent is limited to this app's package, and nothing is sent while the fragment has
        // no activity.
        Intent intent = new Intent(IntentActions.ACTION_SEND_MESSAGE);
        intent.putExtra("EXTRA_UI_MESSAGE", message);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_IGNORE", toString());
        intent.putExtra("EXTRA_SUB_TITLE", subTitle);

        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Clears the input through post, on a later turn of the main loop, after sendTextMessage has
     * already read the text synchronously.
     */
    private void clearInputText() {
        etInput.post(new Runnable() {
            @Override
            public void run() {
                etInput.setText("");
            }
        });
    }

    private void showRemindBubble(int remindType, String remindMsgId) {
        // remindMsgId is stored even when the bubble stays hidden, because onMessageMarkRead
        // compares against it.
        this.remindMsgId = remindMsgId;
        // Hidden when there is no remind id, the type is 0 or fewer than ten messages are unread.
        // Type 1 shows the at-me text, type 2 the reply text and any other type an empty label,
        // and a tap jumps to the message.
        if (TextUtils.isEmpty(remindMsgId) || remindType == 0 || unreadCount < UNREAD_BUBBLE_DISPLAY) {
            atMeView.setVisibility(View.GONE);
        } else {
            LogUtils.d(TAG, "showUnreadBubble, show atMeView");
            atMeView.setVisibility(View.VISIBLE);
            if (remindType == 1) {
                atMeView.setText(R.string.et_at_me);
            } else if (remindType == 2) {
                atMeView.setText(R.string.et_reply);
            } else {
                atMeView.setText("");
            }
            atMeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jumpToMsg(remindMsgId);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void showUnreadBubble(boolean shouldShow, int unreadCount) {
        // For example, 15 unread shows the bubble with the count 15 and a tap runs
        // jumpByUnreadCount; 9 unread hides it.
        if (!shouldShow || unreadCount < UNREAD_BUBBLE_DISPLAY) {
            tvUnreadWithCount.setVisibility(View.GONE);
        } else {
            LogUtils.d(TAG, "showUnreadBubble, show unread");
            tvUnreadWithCount.setVisibility(View.VISIBLE);
            tvUnreadWithCount.setText(ResourcesUtils.getString(R.string.et_unread_with_count, unreadCount));
            tvUnreadWithCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jumpByUnreadCount();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * If the message is already loaded, the highlight is posted. Otherwise the list is emptied and
     * two pages are requested on either side of the target; checkJumpMsgContext reveals them and
     * highlights the target once both halves have answered.
     */
    private void jumpToMsg(final String msgId) {
        LogUtils.d(TAG, "jumpToMsg, msg: " + msgId);
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        // Scans from the oldest end, index size-1, toward the newest.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(msgId, messageList.get(i).id)) {
                final int position = i;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "jumpToMsg -> smoothScrollToPosition " + position);
                        atMeView.setVisibility(View.GONE);
                        highlightItem(msgId);
                    }
                });

                return;
            }
        }

        messageList.clear();
        previousPageReady = false;
        nextPageReady = false;
        // Scrolling stays off and dataLoading stays true until checkJumpMsgContext, so the fetch
        // callbacks do not start more pages into the half-filled list.
        layoutManager.setScrollable(false);
        onJumpToMsg = true;
        hasGetLatest = false;

        final String getMaxMsgId = TalriLiaClient.getMaxMsgId();

        dataLoading = true;
        // The newer half runs from IMUtils.getBeforeId(msgId) up to the maximum id. The older half
        // runs from msgId down to the minimum id.
        String startMsgId = IMUtils.getBeforeId(msgId);
        LogUtils.d(TAG, "往后翻页，request: " + startMsgId + "~max");

        jumpToMsgWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, startMsgId, getMaxMsgId, new PageResultCallback<UIMessage>() {
            public void onSuccess(List<UIMessage> messageList, boolean isLatest) {
                LogUtils.d(TAG, "往后翻页，list: " + messageList.size() + ", 最新数据？" + isLatest);

                nextPageReady = true;

                if (!messageList.isEmpty()) {
                    LogUtils.d(TAG, "往后翻页，list range: " + messageList.get(0).id + "~"
                            + messageList.get(messageList.size() - 1).id);

                    // The newer half is reversed and placed at the front, because index 0 holds
                    // the newest message.
                    Collections.reverse(messageList);
                    ConversationFragment.this.messageList.addAll(0, messageList);
                }

                checkJumpMsgContext(msgId);

                if (isLatest) {
                    // When the newer half reaches the latest message, onDownFetch has nothing more
                    // to load.
                    hasGetLatest = true;
                }
            }

            public void onError(ErrorMsg error) {
                nextPageReady = true;
                checkJumpMsgContext(msgId);
            }
        }));

        LogUtils.d(TAG, "往前翻页，request: " + msgId + "~min");

        jumpToMsgWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, msgId, TalriLiaClient.getMinMsgId(), new PageResultCallback<UIMessage>() {
            public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                LogUtils.d(TAG, "往前翻页，list: " + messageList.size() + ", 最后一页？" + isLastPage);

                previousPageReady = true;
                if (!messageList.isEmpty()) {

                    LogUtils.d(TAG, "往前翻页，list range: " + messageList.get(0).id + "~"
                            + messageList.get(messageList.size() - 1).id);

                    // The older half is appended at the end, and only these rows have their read
                    // status fetched.
                    ConversationFragment.this.messageList.addAll(messageList);
                    getMessageReadStatus(messageList);
                }

                checkJumpMsgContext(msgId);

                if (isLastPage) {
                    // A last page here also stops onUpFetch from asking for older history.
                    hasGetLastPage = true;
                }
            }

            public void onError(ErrorMsg error) {
                previousPageReady = true;
                checkJumpMsgContext(msgId);
            }
        }));
    }

    /**
     * Runs after each half returns and does its work only after the second one: it clears
     * dataLoading, turns scrolling back on, refreshes the list and highlights the target.
     */
    private void checkJumpMsgContext(String msgId) {
        if (previousPageReady && nextPageReady) {
            dataLoading = false;
            layoutManager.setScrollable(true);
            mAdapter.notifyDataSetChanged();
            highlightItem(msgId);
        }
    }

    /**
     * With fewer messages loaded than unread, it fetches the missing count after the oldest loaded
     * message; for example, 30 unread and 20 loaded requests 10 starting at IMUtils.getNextId of
     * the message at index 19. Otherwise it scrolls to position unreadCount-1, the oldest unread
     * message.
     */
    private void jumpByUnreadCount() {
        LogUtils.d(TAG, "jumpByUnreadCount, size: " + messageList.size() + ", unread count: " + unreadCount);
        if (messageList.size() < unreadCount) {
            int msgIndex = messageList.size() - 1;
            if (msgIndex >= 0) {
                dataLoading = true;

                UIMessage uiMessage = messageList.get(msgIndex);
                // An empty list leaves msgIndex at -1, and then nothing is fetched.
                compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageListByNum(chatTarget, IMUtils.getNextId(uiMessage.id), unreadCount - messageList.size(), new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("jumpByUnreadCount, isLastPage: ").append(isLastPage);
                        if (!messageList.isEmpty()) {
                            builder.append("; segment size: ").append(messageList.size())
                                    .append(", content: ")
                                    .append(messageList.get(0).content)
                                    .append("~")
                                    .append(messageList.get(messageList.size() - 1).content);

                            // On the last segment the oldest fetched message gets the unread
                            // divider.
                            if (isLastPage) {
                                messageList.get(messageList.size() - 1).showDivider = true;
                            }

                            int start = ConversationFragment.this.messageList.size();
                            ConversationFragment.this.mAdapter.addData(messageList);

                            getMessageReadStatus(messageList);
                        }

                        // Scrolls to the oldest loaded row, which is the end of the list.
                        scrollToEnd();

                        // After the last segment the bubble is hidden, and 300 ms later a page is
                        // loaded through getMessageList.
                        if (isLastPage) {
                            dataLoading = false;

                            // 隐藏【您有xx条未读消息】气泡
                            tvUnreadWithCount.setVisibility(View.GONE);

                            // 分段加载的消息不会自动展示分割线，延时从第一页拉取数据
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getMessageList();
                                }
                            }, 300);
                        }

                        LogUtils.d(TAG, builder.toString());
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        // On failure dataLoading is reset so that paging can resume.
                        dataLoading = false;
                        showMessage(error.getErrorMsg());
                    }
                }));
            }
        } else {
            LogUtils.d(TAG, "jumpByUnreadCount -> smoothScrollToPosition(0)");
            tvUnreadWithCount.setVisibility(View.GONE);
            // Unread 12 scrolls to position 11; 0 unread is clamped to position 0.
            messageListView.smoothScrollToPosition(Math.max(unreadCount - 1, 0));
        }
    }

    /**
     * 从本地数据库获取一页消息
     */
    public void getLocalMessageList() {

        // Shows one page from the local store at once. The result is used only if localDataLoading
        // is still true, because a server page that landed first has cleared it.
        final String getMaxMsgId = TalriLiaClient.getMaxMsgId();

        localDataLoading = true;

        final long startTime = System.currentTimeMillis();
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getLocalMessageList(chatTarget, getMaxMsgId, new PageResultCallback<UIMessage>() {
            public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                emptyView.showNoDataText();
                LogUtils.d(TAG, "getLocalMessageList <- cost: " + (System.currentTimeMillis() - startTime));

                LogUtils.d(TAG, "getLocalMessageList -> localDataLoading: " + localDataLoading + ", size: "
                        + messageList.size() + (messageList.isEmpty() ? "" : (", last msg id: " + messageList.get(0).id)));

                if (localDataLoading) {
                    localDataLoading = false;

                    calcShowTime(messageList);
                    // The local page replaces the whole list, the revoked rows are flagged, and
                    // hasLocalData makes the next server page arrive as a diff.
                    ConversationFragment.this.messageList.clear();
                    ConversationFragment.this.messageList.addAll(messageList);
                    notifyDataSetChanged();

                    attachRevokedOriginMsg();

                    hasLocalData = true;
                    scrollToStart();
                }
            }

            public void onError(ErrorMsg error) {
                localDataLoading = false;
                showMessage(error.getErrorMsg());
            }
        }));
    }

    /**
     * 每120秒显示一个时间
     *
     * @param messageList
     */
    private void calcShowTime(List<UIMessage> messageList) {
        // Walks from the oldest message (last index) toward the newest. The oldest always gets a
        // timestamp, and each later one gets one when it is more than 120000 ms from the previous
        // older message. For times 0 s, 60 s and 200 s, the rows at 0 s and 200 s show one. The
        // method only sets flags to true.
        UIMessage pre = null;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            UIMessage cur = messageList.get(i);
            if (pre == null) {
                cur.showTime = true;
            } else if (Math.abs(cur.time - pre.time) > SHOW_TIME_LIMIT) {
                cur.showTime = true;
            }
            pre = cur;
        }
    }

    /**
     * 从服务器获取更早一页的消息
     */
    private void getMessageList() {
        // Outside jump mode the list holds the latest messages, so the newer direction counts as
        // complete.
        if (!onJumpToMsg) hasGetLatest = true;
        LogUtils.d(TAG, "getMessageList -> hasGetLastPage: " + hasGetLastPage + ", isFirstTime: " + isFirstTime);
        String startMsgId;
        // An empty list starts from the maximum id; otherwise the page starts after the oldest
        // loaded message.
        if (messageList.isEmpty()) {
            startMsgId = TalriLiaClient.getMaxMsgId();
        } else {
            startMsgId = messageList.get(messageList.size() - 1).id;
            startMsgId = IMUtils.getNextId(startMsgId);

            // A next id of "0" means nothing older can exist, so the last page is recorded and no
            // request is made.
            if ("0".equals(startMsgId)) {
                LogUtils.d(TAG, "start msg from 0? hasGetLastPage = true");
                hasGetLastPage = true;
                return;
            }
        }

        // A second call with the same start id while one is in flight is dropped.
        if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
            LogUtils.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        }

        loadingStartMsgId = startMsgId;

        dataLoading = true;

        final long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "getMessageList -> startMsgId: " + startMsgId);
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                LogUtils.d(TAG, "getMessageList <- cost: " + (System.currentTimeMillis() - startTime));
                LogUtils.d(TAG, "getMessageList <- size: " + messageList.size() + ", isLastPage: " + isLastPage);

                if (!messageList.isEmpty()) {
                    LogUtils.d(TAG, "getMessageList <- last msg id: " + messageList.get(messageList.size() - 1).id);
                }

                emptyView.showNoDataText();
                dataLoading = false;
                loadingStartMsgId = null;
                localDataLoading = false;

                // Once the last page has been recorded, later results are ignored.
                if (hasGetLastPage) return;

                calcShowTime(messageList);

                // The first server page after a local page replaces it through a diff callback,
                // and the field then points at the server list.
                if (hasLocalData) {
                    hasLocalData = false;

                    MessageDiffCallback callback = new MessageDiffCallback(messageList);
                    mAdapter.setNewDiffData(callback);
                    ConversationFragment.this.messageList = messageList;

                } else {
                    // Older pages are appended. With at least as many rows as unread and ten or
                    // more unread, the oldest unread row gets the divider; for example, 12 unread
                    // and 20 rows put it at index 11.
                    ConversationFragment.this.messageList.addAll(messageList);

                    if (ConversationFragment.this.messageList.size() >= unreadCount && unreadCount >= UNREAD_BUBBLE_DISPLAY) {
                        ConversationFragment.this.messageList.get(unreadCount - 1).showDivider = true;
                    }

                    notifyDataSetChanged();

                    attachRevokedOriginMsg();
                }

                hasGetLastPage = isLastPage;

                getMessageReadStatus(messageList);

                // Only the first load after entry, or after a cancelled jump, scrolls to the
                // newest message.
                if (isFirstTime) {
                    isFirstTime = false;
                    scrollToStart();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                dataLoading = false;
                loadingStartMsgId = null;
                showMessage(error.getErrorMsg());
            }
        }));
    }

    private void getMessageReadStatus(final List<UIMessage> uiMessageList) {
        // Skips empty batches and self chats, which have no read receipts.
        if (uiMessageList.isEmpty() || chatTarget.isLoginUser()) {
            return;
        }

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageReadStatus(chatTarget, uiMessageList, new ResultCallback<GetMsgReadStatusResult>() {
            @Override
            public void onSuccess(GetMsgReadStatusResult msgReadStatusResult) {
                IMUtils.attachMessageReadStatus(chatTarget, uiMessageList, msgReadStatusResult);

                List<String> recv_msgids = msgReadStatusResult.getRecv_msgids();
                if (recv_msgids != null && !recv_msgids.isEmpty()) {
                    // Keeps only the queued ids that appear in the server's recv_msgids; an empty
                    // or null list leaves the queue unchanged.
                    readyMarkReadIds.retainAll(recv_msgids);
                }

                // Finds the batch's start row in the full list and rebinds that many rows with the
                // READ_STATUS payload.
                String startMsgId = IMUtils.getStartMsgId(uiMessageList);
                if (startMsgId != null) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (startMsgId.equals(messageList.get(i).id)) {
                            mAdapter.notifyItemRangeChanged(i, uiMessageList.size(), "READ_STATUS");
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                LogUtils.e(TAG, error.toString());
            }
        }));
    }

    /**
     * 标记一条消息/session已读——对方是否阅读消息的功能
     *
     * @param messageIndex
     */
    @Override
    public void onMessageMarkRead(final int messageIndex, final UIMessage message) {
        // 标识消息已读
        String msgId = message.id;
        // Computed before the post, because the list can change before the runnable runs. The
        // runnable hides the unread bubble once row unreadCount-1 is reached (for example row 11
        // of 12 unread), hides the remind bubble for its message and hides the new-message
        // indicator for the newest row.
        final boolean newest = TextUtils.equals(msgId, messageList.get(0).id);
        // Rows are bound while the list is laid out, and a bar hidden then would leave its space
        // empty (the layout request of a view gone by then is dropped), so the bars go just after.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageIndex + 1 >= unreadCount && tvUnreadWithCount.isShown()) {
                    tvUnreadWithCount.setVisibility(View.GONE);
                }

                if (TextUtils.equals(remindMsgId, message.id) && atMeView.isShown()) {
                    atMeView.setVisibility(View.GONE);
                }

                if (newest) {
                    newMsgView.setVisibility(View.GONE);
                }
            }
        });

        // Queues the id. A sixth queued id flushes at once; otherwise a flush follows 2 s later.
        // When it runs, the handler removes the other pending flushes, so a burst of marks ends in
        // one report.
        readyMarkReadIds.add(msgId);
        message.read = true;

        if (readyMarkReadIds.size() > 5) {
            mHandler.sendEmptyMessage(MSG_MARK_READ);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_MARK_READ, DELAY_TIME);
        }
    }

    /**
     * Reports all queued ids, empties the queue and marks the conversation read.
     */
    private void markMessagesRead() {
        TalriLiaClient.getInstance().markMessageReadByIds(chatTarget, readyMarkReadIds);
        readyMarkReadIds.clear();
        TalriLiaClient.getInstance().setConversationReadStatus(chatTarget, true);
    }

    /**
     * 通过 IM 接收消息，所有消息到了这里
     *
     * @param message 接收到的消息
     */
    private void onMessageReceived(final UIMessage message, ChatTarget target) {
        // The chat target comes from initFragment, so a message that arrives before it is set is
        // logged and dropped.
        if (chatTarget == null) {
            WLog.e(TAG, new NullPointerException("onMessageReceived... ConversationFragment#chatTarget is null!"));
            return;
        }

        if (chatTarget.equals(target)) {
            // A revoke replaces the row with the same id, and the listener receives the message as
            // it was before.
            if (message.messageType == MsgTypeS.revoke) {
                int index = 0;
                for (; index < messageList.size(); index++) {
                    UIMessage msg = messageList.get(index);
                    if (TextUtils.equals(msg.id, message.id)) {
                        break;
                    }
                }

                if (index < messageList.size()) {
                    UIMessage origin = messageList.get(index);
                    mAdapter.setData(index, message);

                    if (mConversationBehaviorListener != null) {
                        mConversationBehaviorListener.onMessageRevoke(origin);
                    }
                }
            } else {
                // Here the gap is signed, so only a message more than 120000 ms newer than the
                // current top gets a timestamp.
                if (messageList.isEmpty()
                        || message.time - messageList.get(0).time > SHOW_TIME_LIMIT) {
                    message.showTime = true;
                }

                onNewMsgArrived(message);
                messageList.add(0, message);
                mAdapter.notifyDataSetChanged();

                // When the user has scrolled more than three rows away, the list stays put and the
                // new-message indicator appears, but not for the user's own messages or shakes.
                // Otherwise it scrolls down and clears the unread count.
                if (layoutManager.findFirstVisibleItemPosition() > 3) {
                    if (!message.sender.isLoginUser() && message.messageType != MsgTypeS.shake) {
                        newMsgView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollToStart();
                    emptyUnreadCount();
                }
            }
        }
    }

    private void onNewMsgArrived(UIMessage uiMessage) {
        // The user's own messages arriving here get the default unread count and, unless this is a
        // self chat, a fresh read-status query. A shake from someone else shakes the keyboard
        // panel.
        if (uiMessage.sender.isLoginUser()) {
            //收到自己发的消息，要刷新已读状态
            uiMessage.unreadCount = getDefaultUnreadCount();
            if (!chatTarget.isLoginUser()) {
                getMessageReadInfo(uiMessage);
            }
        } else {
            if (uiMessage.messageType == MsgTypeS.shake) {
                Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.et_shake);
                funcLayout.startAnimation(shake);
            }
        }
    }

    private void notifyMsgChanged(final UIMessage message, final String payload) {
        // Finds the row with List.indexOf, which uses UIMessage equality.
        int index = messageList.indexOf(message);
        notifyItemChanged(index, payload);
    }

    /**
     * Posted to the handler. An empty or null payload rebinds the whole row; otherwise only the
     * part named by the payload is rebound.
     */
    public void notifyItemChanged(final int index, final String payload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(payload)) {
                    mAdapter.notifyItemChanged(index);
                } else {
                    mAdapter.notifyItemChanged(index, payload);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAvatarClick(View v, UIMessage message) {
        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onAvatarClick(v, message);
        }
    }

    @Override
    public boolean onAvatarLongClick(View v, UIMessage message) {
        UserInfo sender = message.sender;
        if (TextUtils.equals(sender.getCid(), SharedPreferencesUtil.getLoginCid())) {
            insertAtTarget(Collections.singletonList(AtTarget.getAtUserTarget(
                    sender.getCid(), sender.getUid(), sender.getName())), true);
            return true;
        }
        return false;
    }

    @Override
    public void onReadStatusClick(View v, UIMessage message) {
        // Read-status details exist only for group chats and need an attached activity.
        if (chatTarget.getConversationType() == ConversationType.GROUP && getActivity() != null) {
            TalriLia.startGroupMsgReadStatus(getActivity(), chatTarget.getGroupType(), chatTarget.getGroupId(), message.id);
        }
    }

    @Override
    public void onMessageClick(View v, UIMessage message) {
        // Clicks on message content are ignored in select mode.
        if (messageSelectMode) {
            return;
        }

        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onMessageClick(v, message);
        }
    }

    @Override
    public void onWholeMessageViewClick(View v, UIMessage message) {
        // In select mode a tap anywhere on a selectable row is passed to the adapter's
        // selectMessage.
        if (messageSelectMode && isMessageSelectable(message)) {
            mAdapter.selectMessage(message, false);
        }
    }

    /**
     * Excludes the seven numeric message types listed here and any failed message.
     */
    public static boolean isMessageSelectable(UIMessage message) {
        int msgType = message.messageType;
        return msgType != 10
                && msgType != 16
                && msgType != 18
                && msgType != 12
                && msgType != 17
                && !message.failedMsg
                && msgType != 14
                && msgType != 11;
    }

    @Override
    public void onImageClick(View v, UIMessage message) {
        // Collects every image message in list order, newest first. A local file is used when
        // there is no fileId, otherwise the large image URL. pos is the tapped image's index
        // within that list; for images at rows 2, 5 and 9, tapping row 5 gives 1.
        if (mConversationBehaviorListener != null) {
            List<Uri> list = new ArrayList<>();
            int pos = 0;
            for (int i = 0; i < this.messageList.size(); i++) {
                UIMessage messageOne = this.messageList.get(i);
                if (messageOne.messageType == MsgTypeS.img) {
                    if (TextUtils.equals(messageOne.id, message.id)) {
                        pos = list.size();
                    }

                    if (TextUtils.isEmpty(messageOne.fileId)) {
                        list.add(messageOne.file);
                    } else {
                        String imageOriUrl = TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(messageOne.fileId);
                        list.add(Uri.parse(imageOriUrl));
                    }
                }
            }

            mConversationBehaviorListener.onImageClick(v, list, pos);
        }
    }

    @Override
    public void onVideoClick(View v, UIMessage message) {
        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onVideoClick(v, message);
        }
    }

    @Override
    public void onTxtImgItemClick(View v, UITxtImgMessage message) {
        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onTxtImgItemClick(v, message);
        }
    }

    @Override
    public void onMessageResend(View v, UIMessage message) {
        resendMessage(message);
    }

    /**
     * 回复消息内容被点击
     *
     * @param v
     * @param message
     */
    @Override
    public void onReplyContentClick(View v, UIMessage message) {
        // Jumps to the quoted message, loading pages around it if it is not in the list.
        if (message.replyMessage != null) {
            jumpToMsg(message.replyMessage.id);
        }
    }

    @Override
    public void onRevokeMsgReEdit(View v, UIMessage message) {
        UIRevokedMessage revokedMsg = revokedMsgMap.get(message.id);
        if (revokedMsg != null) {
            String content = revokedMsg.content;
            List<AtLink> atLinkList = revokedMsg.atLinkList;

            int last = 0;
            if (atLinkList != null && !atLinkList.isEmpty()) {
                for (AtLink atLink : atLinkList) {
                    int start = atLink.start;
                    if (last < start) {
                        String sub = content.substring(last, start);
                        etInput.append(sub);
                    }

                    last = atLink.end;
                    insertAtTarget(Collections.singletonList(atLink.atTarget), true);
                }
                if (last < content.length()) {
                    String sub = content.substring(last);
                    etInput.append(sub);
                }
            } else {
                etInput.setText(revokedMsg.content);
            }

            Editable editable = etInput.getText();
            if (!TextUtils.isEmpty(editable)) {
                etInput.setSelection(editable.length());
            }

            // Marks which revoked original the next text send should delete.
            reEditedRevokedMsgId = revokedMsg.id;
        }
    }

    /**
     * Only failed messages are deleted. The store copy is removed and the first row with the same
     * oldId is taken out of the list.
     */
    public void deleteFailedMsg(UIMessage uiMessage) {
        if (uiMessage.failedMsg) {
            TalriLiaClient.getInstance().deleteFailedMessage(chatTarget, uiMessage);
            for (int i = 0; i < messageList.size(); i++) {
                UIMessage old = messageList.get(i);
                if (TextUtils.equals(old.oldId, uiMessage.oldId)) {
                    messageList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void resendMessage(final UIMessage uiMessage) {
        resendMessage(uiMessage, "");
    }

    /**
     * Cancels jump mode first. On success the old row is taken out and the sent message is put at
     * the top as the newest. Progress and failure update the old row in place.
     */
    public void resendMessage(final UIMessage uiMessage, final String subTitle) {
        cancelJumpToMsg();

        final String oldId = uiMessage.oldId;

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().resendMessage(chatTarget, uiMessage, subTitle, new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }

            @Override
            public void onMessageAction(MessageAction action, UIMessage message) {
                switch (action.status) {
                    case success:
                        broadcastSendMessage(message, subTitle, chatTarget);
                        message.setMessageAction(action);
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage orMsg = messageList.get(i);
                            if (oldId.equals(orMsg.oldId)) {
                                messageList.remove(i);

                                // showTime is compared against the new top after the old row has
                                // been removed.
                                message.showTime = messageList.isEmpty() || Math.abs(message.time - messageList.get(0).time) > SHOW_TIME_LIMIT;

                                messageList.add(0, message);

                                notifyDataSetChanged();
                                scrollToStart(false);
                                break;
                            }
                        }
                        break;
                    case progress:
                    case failed:
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage orMsg = messageList.get(i);

                            if (oldId.equals(orMsg.oldId)) {
                                if (action.status == MessageAction.MessageStatus.progress) {
                                    orMsg.progress = action.progress;
                                    notifyItemChanged(i, "FILE_PROGRESS");
                                } else {
                                    orMsg.progress = 0;
                                    orMsg.failedMsg = true;
                                    notifyItemChanged(i, "FAILED_MSG");
                                }
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Called when the user reaches the older end. It loads only when nothing is loading, the list
     * has been scrolled and older pages remain.
     */
    @Override
    public void onUpFetch() {
        boolean loadNextPage = !dataLoading && hasScrolled && !hasGetLastPage;
        LogUtils.d(TAG, "onUpFetch dataLoading=" + dataLoading + "#hasScrolled=" + hasScrolled + "#hasGetLastPage=" + hasGetLastPage);
        if (loadNextPage) {
            LogUtils.d(TAG, "onUpFetch loadMore...");
            getMessageList();
        }
    }

    /**
     * Returns false outside jump mode. Otherwise it cancels the jump requests, empties the list,
     * allows older pages again and reloads from the newest message, with isFirstTime set so the
     * result scrolls to it.
     */
    private boolean cancelJumpToMsg() {
        if (onJumpToMsg) {
            cancelJumpToMsgLoading();
            isFirstTime = true;
            messageList.clear();
            hasGetLastPage = false;
            getMessageList();
            return true;
        }
        return false;
    }

    /**
     * A fresh wrapper is needed because the old one has already been cancelled.
     */
    private void cancelJumpToMsgLoading() {
        onJumpToMsg = false;
        jumpToMsgWrapper.cancelAll();
        jumpToMsgWrapper = new CompositeCallbackWrapper();
    }

    @Override
    public void onDownFetch() {
        LogUtils.d(TAG, "-------------> onDownFetch hasGetLatest=" + hasGetLatest
                + "#onJumpToMsg=" + onJumpToMsg + "#dataLoading=" + dataLoading);
        // Loads newer messages only in jump mode, while the latest messages are still missing and
        // nothing is loading.
        boolean shouldReq = !hasGetLatest && onJumpToMsg && !dataLoading;
        if (shouldReq) {
            String startMsgId = IMUtils.getStartMsgId(messageList);
            if (startMsgId == null) {
                return;
            }

            dataLoading = true;

            String beforeId = IMUtils.getBeforeId(startMsgId);
            jumpToMsgWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, beforeId, TalriLiaClient.getMaxMsgId(), new PageResultCallback<UIMessage>() {
                public void onSuccess(List<UIMessage> messageList, boolean isLatest) {
                    LogUtils.d(TAG, "onDownFetch success，list: " + messageList.size());
                    dataLoading = false;

                    // Keeps the view steady: the last visible position is shifted by the number of
                    // rows added at the front, so 8 visible and 5 new rows scroll to 13.
                    int firstCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    View v = layoutManager.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();

                    LogUtils.d(TAG, "last visible posi: " + firstCompletelyVisibleItemPosition + ", offset top: " + top);

                    Collections.reverse(messageList);
                    ConversationFragment.this.messageList.addAll(0, messageList);
                    mAdapter.notifyDataSetChanged();

                    messageListView.scrollToPosition(firstCompletelyVisibleItemPosition + messageList.size());
                    // Reaching the latest messages ends jump mode, so the list behaves normally
                    // again.
                    if (isLatest) {
                        onJumpToMsg = false;
                        hasGetLatest = true;
                    }
                }

                public void onError(ErrorMsg error) {
                    dataLoading = false;
                }
            }));
        }
    }

    /**
     * Uses the last matching index, because the loop does not break. It scrolls there and sends
     * the HIGHLIGHT payload 300 ms later, after the scroll.
     */
    private void highlightItem(String msgId) {
        LogUtils.d(TAG, "highlightItem, msg: " + msgId);
        int highlightIndex = -1;
        for (int i = 0; i < messageList.size(); i++) {
            if (TextUtils.equals(msgId, messageList.get(i).id)) {
                highlightIndex = i;
            }
        }

        if (highlightIndex != -1) {
            LogUtils.d(TAG, "highlight: " + highlightIndex);

            messageListView.scrollToPosition(highlightIndex);

            final int finalHIndex = highlightIndex;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(finalHIndex, "HIGHLIGHT");
                }
            }, 300);
        }
    }

    @Override
    public void onAtSomeone() {
        // Only group chats with an at-target provider show a picker. Picked targets are inserted
        // without the @ sign, and cancelling reopens the keyboard.
        ConversationType convType = chatTarget.getConversationType();
        if (userInfoAtTargetProvider != null && convType == ConversationType.GROUP) {
            userInfoAtTargetProvider.getAtTarget(chatTarget, new Provider<List<AtTarget>>() {
                @Override
                public void onReturn(List<AtTarget> atTargets) {
                    insertAtTarget(atTargets, false);
                }

                @Override
                public void onCancel() {
                    showKeyboard();
                }
            });
        }
    }

    private void insertAtTarget(List<AtTarget> atTargets, boolean withAt) {
        etInput.insertAtTarget(atTargets, withAt);
        showKeyboard();
    }

    private void showKeyboard() {
        // Opens the soft keyboard after 300 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EmoticonsKeyboardUtils.openSoftKeyboard(etInput);
            }
        }, 300);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any size change of the input box scrolls back to the newest message.
        scrollToStart();
    }

    public void scrollToStart() {
        scrollToStart(true);
    }

    /**
     * quick scrolls on the next handler turn; otherwise it waits 600 ms, which the send paths use
     * after inserting a row.
     */
    public void scrollToStart(boolean quick) {
        if (quick) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.scrollToPosition(0);
                }
            });
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageListView.scrollToPosition(0);
                }
            }, 600);
        }
    }

    public void scrollToEnd() {
        // Scrolls to the oldest loaded row.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                messageListView.scrollToPosition(messageList.size() - 1);
            }
        });
    }

    @Override
    public void onStartRecord() {

        // Stops any voice playback before recording starts.
        if (AudioPlayManager.getInstance().getPlayingUri() != null) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    @Override
    public void onFinishRecord(String audioPath, long time) {
        // Divides by 1000 with long division, so 4500 becomes 4.
        sendMessage(MsgObject.getVoiceObject(new File(audioPath), time / 1000));
    }

    @Override
    public void onSendClick() {
        sendTextMessage();
        clearInputText();
    }

    private void sendTextMessage() {
        // Empty input shows an alert and sends nothing.
        if (TextUtils.isEmpty(etInput.getText())) {
            showMessage(R.string.et_input_empty_alert);
            return;
        }

        MsgObject msgObject;
        List<AtTarget> atTargetList = etInput.getAtTargetList();
        // Text with mentions is sent as the reformatted text plus the target list; plain text is
        // sent as it stands.
        if (atTargetList.isEmpty()) {
            msgObject = MsgObject.getTextObject(etInput.getText().toString());
        } else {
            msgObject = MsgObject.getTextObjectWithAus(etInput.getReformatAtText(), atTargetList);
        }

        // A pending reply (1) or reference (2) is attached and then cleared here and in the
        // keyboard panel, so it applies to one message only.
        if (mReplyTarget != null) {
            if (mReplyType == 1) {
                msgObject.setReplyMsg(mReplyTarget);
            } else if (mReplyType == 2) {
                msgObject.setRefMsg(mReplyTarget);
            }

            mReplyTarget = null;
            mReplyType = 0;
            funcLayout.clearReplyTarget();
        }

        sendMessage(msgObject);

        // When the text came from a revoked re-edit, the saved original is deleted after the send.
        if (!TextUtils.isEmpty(reEditedRevokedMsgId)) {
            revokeMsgReEdited();
        }
    }

    private void revokeMsgReEdited() {
        // Removes the saved original from the store and the map, and clears the row's editable
        // flag right away (delay -1).
        TalriLiaClient.getInstance().deleteRevokedMsgById(reEditedRevokedMsgId);
        revokedMsgMap.remove(reEditedRevokedMsgId);
        sendRefreshRevokedEditableMsg(reEditedRevokedMsgId, -1);
        reEditedRevokedMsgId = null;
    }

    /**
     * @param local 图片文件
     */
    public void sendImageMessage(String local) {
        sendMessage(MsgObject.getImgObject(new File(local)));
    }

    public void sendVideoMessage(String local) {
        sendMessage(MsgObject.getVideoObject(new File(local)));
    }

    private void grantUriPermission(Intent intent, Uri uri) {
        // Grants read and write access on the URI to every activity that resolves the intent.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    private File generateTempFile(String suffix) {
        // Name is the current millisecond time plus the suffix, in the app cache directory.
        String filename = System.currentTimeMillis() + suffix;
        return new File(AppUtils.getCacheDirectory(), filename);
    }

    @Override
    public void onGalleryClick() {
        if(tempOnGalleryClick != null){
            tempOnGalleryClick.onGalleryClick();
        }
    }

    @Override
    public void onMediaSend(List<String> medias) {
        // Images and videos are sent by file type; other files are skipped.
        for (String localPath : medias) {
            if (MediaFile.isImageFileType(localPath)) {
                sendImageMessage(localPath);
            } else if (MediaFile.isVideoFileType(localPath)) {
                sendVideoMessage(localPath);
            }
        }
    }

    @Override
    public void onMediaClick(String localPath, View v) {
        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onQuickMediaClick(localPath, v);
        }
    }

    @Override
    public void onReplyTargetClear() {
        mReplyTarget = null;
        mReplyType = 0;
    }

    @Override
    public void onTextInputChanged(Editable s) {
        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onTextInputChanged(s);
        }
    }

    @Override
    public void OnFuncPop(int height) {
        // When the keyboard panel pops up, jump mode is cancelled, and otherwise the list scrolls
        // to the newest message.
        if (!cancelJumpToMsg()) {
            scrollToStart();
        }
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Uses the row at the adapter's context-menu index; without a menu listener the item is
        // not handled.
        UIMessage msg = messageList.get(mAdapter.getContextMenuIndex());
        return (mMessageMenuListener != null)
                && mMessageMenuListener.onContextItemSelected(item, msg);
    }

    /**
     * 转发一条消息
     *
     * @param srcMsg 原始消息
     */
    public void forwardMessage(final UIMessage srcMsg) {
        // The behaviour listener can stop the forward by returning true. Otherwise the provider
        // picks targets, and a cancel does nothing.
        if (mConversationBehaviorListener != null
                && mConversationBehaviorListener.beforeMessageForward(chatTarget, srcMsg)) {
            return;
        }

        if (chatTargetProvider != null) {
            chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
                @Override
                public void onReturn(List<ChatTarget> targets) {
                    forwardMessage(srcMsg, targets);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 转发一条消息到指定会话
     *
     * @param srcMsg  原始消息
     * @param targets 会话
     */
    public void forwardMessage(final UIMessage srcMsg, List<ChatTarget> targets) {
        // Sends a copy to each target separately. A success for this chat is inserted at the top
        // and shows the forward notice; a null or empty target list does nothing.
        if (targets == null || targets.isEmpty()) {
            return;
        }

        if (mConversationBehaviorListener != null) {
            mConversationBehaviorListener.onMessageForward(srcMsg, targets);
        }

        for (final ChatTarget target : targets) {
            compositeCallbackWrapper.add(TalriLiaClient.getInstance().sendMessage(target, MsgObject.getMsgObjectFromUI(srcMsg), new SendMessageCallback() {
                @Override
                public void onMessageAction(MessageAction action, UIMessage message) {
                    if (action.status == MessageAction.MessageStatus.success) {
                        showMessage(R.string.et_forward_success);
                        broadcastSendMessage(message, target);

                        if (chatTarget.equals(target)) {
                            message.unreadCount = getDefaultUnreadCount();
                            messageList.add(0, message);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(ErrorMsg error) {
                    showMessage(error.getErrorMsg());
                }
            }));
        }
    }

    public void revokeMessage(final UIMessage message) {
        // Only the login user's own messages are revoked, and only within 120000 ms of sending:
        // 119 s is allowed, 121 s shows the limit notice.
        if (message.sender.isLoginUser()) {
            boolean within2Minutes = System.currentTimeMillis() - message.time < SHOW_TIME_LIMIT;
            if (within2Minutes) {
                // Text messages are saved first so they can be re-edited during the next 200
                // seconds.
                if (message.messageType == MsgTypeS.txt) {
                    message.revokedEditable = true;
                    saveRevokedMessage(message);
                    sendRefreshRevokedEditableMsg(message.id, 200 * 1000);
                }

                compositeCallbackWrapper.add(TalriLiaClient.getInstance().revokeMessage(chatTarget, message, new com.zalmevel.teams.imlib.callback.Callback() {
                    @Override
                    public void onSuccess() {
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage uiMessage = messageList.get(i);

                            // On success the row gets the revoke text and type and is rebound
                            // fully (null payload); it is also broadcast, and the listener is
                            // told.
                            if (TextUtils.equals(uiMessage.id, message.id)) {
                                uiMessage.content = ResourcesUtils.getString(R.string.et_someone_withdraw_msg, ResourcesUtils.getString(R.string.et_p_revoke));
                                uiMessage.messageType = MsgTypeS.revoke;
                                int index = i;
                                notifyItemChanged(index, null);

                                broadcastSendMessage(uiMessage, chatTarget);

                                if (mConversationBehaviorListener != null) {
                                    mConversationBehaviorListener.onMessageRevoke(uiMessage);
                                }

                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        showMessage(error.getErrorMsg());
                    }
                }));
            } else {
                showMessage(R.string.et_revoke_limit);
            }
        }
    }

    private void saveRevokedMessage(UIMessage uiMessage) {
        // Saves the revoked text to the store and keeps a copy with its mentions and revoke time
        // in revokedMsgMap.
        TalriLiaClient.getInstance().saveRevokedMessage(chatTarget, uiMessage);
        UIRevokedMessage revokedMessage = new UIRevokedMessage();
        revokedMessage.id = uiMessage.id;
        revokedMessage.content = uiMessage.content;
        revokedMessage.atLinkList = uiMessage.atLinkList;
        revokedMessage.revokeTime = System.currentTimeMillis();
        revokedMsgMap.put(uiMessage.id, revokedMessage);
    }

    private void sendRefreshRevokedEditableMsg(String msgId, long delayInMillis) {
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_REVOKE_EDITABLE;
        msg.obj = msgId;
        // A positive delay schedules the clear; zero or negative sends it at once.
        if (delayInMillis > 0) {
            mHandler.sendMessageDelayed(msg, delayInMillis);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    private void refreshRevokeEditable(String msgId) {
        // Clears the editable flag on the first row with that id and rebinds it.
        for (int i = 0; i < messageList.size(); i++) {
            UIMessage uiMessage = messageList.get(i);
            if (TextUtils.equals(msgId, uiMessage.id)) {
                uiMessage.revokedEditable = false;
                mAdapter.notifyItemChanged(i);

                break;
            }
        }
    }

    public void insertReplyMessage(UIMessage message) {
        // Sets type 1 and shows the quoted message in the keyboard panel; insertRefMessage does
        // the same with type 2.
        mReplyTarget = message;
        mReplyType = 1;
        funcLayout.insertReplyMessage(message);
    }

    public void insertRefMessage(UIMessage message) {
        mReplyTarget = message;
        mReplyType = 2;
        funcLayout.insertRefMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                String localPath = data.getStringExtra("EXTRA_MEDIA_PATH");
                int mediaType = data.getIntExtra("EXTRA_MEDIA_TYPE", -1);
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        // Media type 1 is a photo and goes to crop when a crop activity resolves,
                        // else the original is sent; type 2 is a video and is sent as captured.
                        if (mediaType == 1) {
                            mTakePictureUri = FileUtils.getUriFromFile(mContext, file);

                            tempCropOutputFile = generateTempFile(".jpg");
                            tempCropOutputUri = FileUtils.getUriFromFile(mContext, tempCropOutputFile);

                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(mTakePictureUri, "image/*");
                            intent.putExtra("crop", "true");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCropOutputUri);
                            intent.putExtra("scale", true);//黑边
                            intent.putExtra("return-data", true);
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            grantUriPermission(intent, tempCropOutputUri);

                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                try {
                                    // If starting the crop throws, it is retried once with
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    startActivityForResult(intent, REQUEST_CODE_CROP);
                                } catch (Exception e) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, REQUEST_CODE_CROP);
                                }
                            } else {
                                sendImageMessage(localPath);
                            }
                        } else if (mediaType == 2) {
                            sendVideoMessage(localPath);
                        }
                    }
                }
                break;

            case REQUEST_CODE_CROP:
                // Sends the cropped file from the earlier capture step.
                sendImageMessage(tempCropOutputFile.getPath());
                break;

            default:
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key with this prefix re-reads whether sender names are visible for this group.
        if (key.startsWith("KEY_SHOW_GROUP_MEMBER_NAME")) {
            mAdapter.hideSenderName(!SharedPreferencesUtil.isGroupMemberNameVisible(chatTarget.getGroupId()));
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations of onViewCreated, stops audio, then saves the draft and any
        // reply target unless the chat was exited.
        super.onDestroyView();

        mAudioModeManger.unregister();

        jumpToMsgWrapper.cancelAll();

        mContext.unregisterReceiver(mReceiver);

        messageListView.setAdapter(null);

        messageListView.removeOnScrollListener(scrollListener);
        funcLayout.removeOnKeyBoardListener(this);

        AudioPlayManager.getInstance().stopPlay();

        //语音转文字销毁
        VoiceMessageUtil.destroy();

        String draft = etInput.getText().toString();

        if (chatTarget != null && !exited) {
            TalriLiaClient.getInstance().updateSessionDraft(draft, mReplyTarget, mReplyType, chatTarget);
            sendDraftUpdateReceiver(draft, mReplyTarget);
        }

        TalriLiaClient.unregisterOnReceiveMessageListener(mOnMessageReceivedListener);
        TalriLiaClient.unregisterConnectionStatusListener(this);

        SharedPreferencesUtil.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void sendDraftUpdateReceiver(String draft, UIMessage replyTarget) {
        // Tells other screens about the saved draft, reply target and reply type for this chat.
        Intent intent = new Intent(IntentActions.ACTION_CONVERSATION_DRAFT_UPDATE);
        intent.putExtra("EXTRA_DRAFT", draft);
        intent.putExtra("EXTRA_REPLY_TARGET", replyTarget);
        intent.putExtra("EXTRA_REPLY_TYPE", mReplyType);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onChanged(ConnectionStatus connectStatus) {
        // A resync runs only on a move into CONNECTED from a status other than COLLECTING or
        // CONNECTED: DISCONNECTED to CONNECTED resyncs, COLLECTING to CONNECTED does not.
        if (lastConnectStatus != ConnectionStatus.COLLECTING
                && lastConnectStatus != ConnectionStatus.CONNECTED
                && connectStatus == ConnectionStatus.CONNECTED) {
            LogUtils.d(TAG, "connection status changed... NO CONNECTED ----> CONNECTED");
            onIMConnected();
        }

        lastConnectStatus = connectStatus;
    }

    private void onIMConnected() {
        // An empty list just loads normally; otherwise the newest page is compared with what is
        // shown.
        if (messageList.isEmpty()) {
            getMessageList();
            return;
        }

        String startMsgId = TalriLiaClient.getMaxMsgId();
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                if (!messageList.isEmpty()) {
                    UIMessage msg = messageList.get(0);

                    // The first non-failed row is the reference, because failed rows never reached
                    // the server.
                    UIMessage target = null;
                    for (UIMessage m : ConversationFragment.this.messageList) {
                        if (!m.failedMsg) {
                            target = m;
                            break;
                        }
                    }

                    // If the server's newest message is the shown one, nothing was missed.
                    if (target != null && TextUtils.equals(msg.id, target.id)) {
                        // 未丢消息
                    } else {
                        List<UIMessage> addList = new ArrayList<>();
                        boolean hasNew = false;
                        // Collects server messages newer than the reference and adds them at the
                        // top. The indicator appears if any of them came from someone else and did
                        // not fail.
                        for (UIMessage m : messageList) {
                            if (m.equals(target)) {
                                if (hasNew) {
                                    newMsgView.setVisibility(View.VISIBLE);
                                }

                                if (!addList.isEmpty()) {
                                    mAdapter.addData(0, addList);
                                }
                                return;
                            }

                            addList.add(m);

                            if (!m.failedMsg && !m.sender.isLoginUser()) {
                                hasNew = true;
                            }
                        }

                        // The reference was not in the page, so the gap is larger than one page
                        // and a range request follows.
                        getLostMessageList();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }

    private void getLostMessageList() {
        // Requests from the maximum id down to the newest shown id. The last element is dropped
        // before the rest is prepended, so a result of one element or none changes nothing.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getMessageList(chatTarget, TalriLiaClient.getMaxMsgId(), messageList.get(0).id, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> messageList, boolean isLastPage) {
                if (1 < messageList.size()) {
                    newMsgView.setVisibility(View.VISIBLE);

                    messageList.remove(messageList.size() - 1);
                    mAdapter.addData(0, messageList);
                }
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }

    @Override
    public void onKicked(BeForceLogoutInfo beForceLogoutInfo) {
        exitConversation();
    }

    @Override
    public void onBeKickOutTeam() {
        exitConversation();
    }

    /**
     * Disables input and sets exited, which skips the draft save in onDestroyView.
     */
    private void exitConversation() {
        funcLayout.setInputEnable(false);
        exited = true;
    }

    public MessageEditText getMessageInput() {
        // Returns null before the view, and with it funcLayout, exists.
        return funcLayout != null ? funcLayout.getMessageInput() : null;
    }

    private TextView tvInputSuggestion;

    /**
     * Shows the suggestion with its text and click action; hideInputSuggestion removes both only
     * while it is shown.
     */
    public void insertInputSuggestion(String suggest, View.OnClickListener listener) {
        tvInputSuggestion.setVisibility(View.VISIBLE);
        tvInputSuggestion.setText(suggest);
        tvInputSuggestion.setOnClickListener(listener);
    }

    public void hideInputSuggestion() {
        if (tvInputSuggestion.isShown()) {
            tvInputSuggestion.setVisibility(View.GONE);
            tvInputSuggestion.setOnClickListener(null);
        }
    }

    /**
     * These lifecycle overrides wrap the super calls in instrumentation start and end hooks and
     * add no behaviour of their own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ConversationFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ConversationFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.ConversationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.ConversationFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Static and holding the fragment through a WeakReference, so queued delays of up to 200 s do
     * not keep a destroyed fragment in memory; messages that arrive after it is collected are
     * dropped.
     */
    private static class MessageHandler extends Handler {

        WeakReference<ConversationFragment> reference;

        MessageHandler(ConversationFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MARK_READ:
                    // Removes other pending flushes so that a burst of marks becomes one report.
                    removeMessages(MSG_MARK_READ);
                    if (reference.get() != null) {
                        reference.get().markMessagesRead();
                    }
                    break;
                case MSG_REFRESH_REVOKE_EDITABLE:
                    if (reference.get() != null) {
                        String msgId = (String) msg.obj;
                        reference.get().refreshRevokeEditable(msgId);
                    }
                    break;
            }
        }
    }

}
