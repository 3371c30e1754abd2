/*
 * Lets the user pick up to ten conversations and forwards content to each of them. The content can
 * be one message passed in the intent, a set of checked messages (sent one by one or merged into
 * one), a local file path, or files, text or links shared from another app. onCreate reads the
 * intent into fields, fills the list from the shared conversation list adapter, and sends a
 * logged-out user to the login screens with the share payload attached. The selection lives in
 * RongContext's resend list, and updateBoottomView mirrors it into selectedCons. Confirming opens
 * a dialog that calls startResendMessage; each send callback raises countCon, and finishActivity
 * closes the screen once enough sends are counted.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.MyConversationListActivity;
import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.fragment.ResendDialogFragment;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.ESearchUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.UpLoadFileUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * onClick serves three views (new group, search box, select chat) and tells them apart by view id.
 * Row clicks, the new-private-chat view and the confirm button get their own listeners in
 * initView.
 */
public class ResendListActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView tv_new_private_conversation;
    private TextView left_text, right_text;
    private Intent intent;
    private ListView listview;
    /**
     * Cap on selected conversations: a row click refuses to add once the shared selection already
     * holds this many, and the value is passed to MyConversationListActivity. The limit toasts and
     * the confirm-button check use a literal 10 instead of this field.
     */
    private int maxSelect = 10;
    private ResendListAdapter adapter;
    /**
     * Rows taken from the global conversation list adapter. They are the same UIConversation
     * objects that adapter holds, which is why onDestroy resets their select flags.
     */
    private List<UIConversation> allDatas = new ArrayList<>();
    /**
     * Reassigned by updateBoottomView to whatever getResendSelectCons returns. initView calls it
     * once the bottom views are found, so this is set before any click or send uses it.
     */
    private List<UIConversation> selectedCons = new ArrayList<>();
    private Map<String, Node> clickNodes = new ConcurrentHashMap<>();
    private String action;
    /**
     * Single file to forward. It comes from an ACTION_SEND stream, from the share bundle forwarded
     * through login, or, when RESEND_FILE_PATH is present, from a plain file path parsed as a Uri.
     */
    private Uri vcarduri;
    ArrayList<Uri> vcarduriList;
    private Context context;
    /**
     * Wait text handed to every BaseObserver created for the send pipelines.
     */
    private String dialogText = "";
    /**
     * Message forwarded when no file URI is set. It is read from the "content_msg" extra, or
     * replaced by setDataToRichMsg or setDatatoTextMsg when another app shared text.
     */
    private MessageContent messageContent;
    /**
     * Suffix for building target ids as "<user id>|<ryudid>". It is read from preferences with an
     * empty default.
     */
    private String ryudid;
    /**
     * When true, the checked messages from RongContext are sent instead of messageContent.
     * unite_type 1 sends them one by one (sendMoreMessage) and 2 merges them into one UniteMessage
     * (message2UniteMessage).
     */
    private boolean unite;
    private int unite_type;
    /**
     * Set only when RESEND_FILE_PATH is in the intent. vcarduri.toString() is then used directly
     * as a file path instead of being resolved through a content resolver.
     */
    private boolean isResendFile = false;

    /**
     * Captured in initStatusAndRichMsg. onDestroy clears the stored resend file path only when
     * this was true, so a path saved before a redirect to WelcomeActivity outlives this instance.
     */
    private boolean isAppRunning = false;

    /**
     * Intent extra key whose value is a local file path; getUri checks it last, so it overrides
     * any shared URI.
     */
    public static final String RESEND_FILE_PATH = "resend_file_path";
    /**
     * Passed to SelectHrmActivity as "totalNum" as a string, not as an int.
     */
    public static final String TOTAL_NUM = "10";
    /**
     * Static so it can be filled from outside while this activity is in the background. onClick
     * clears or creates it before starting discussion creation, and onResume consumes its
     * "targetId" and "conversation_title" entries once and then clears them.
     */
    public static Map<String, String> createDiscussionMap;
    /**
     * Keeps the success toast to one per send round across all conversation callbacks;
     * startResendMessage resets it.
     */
    private boolean isToastSuccess = false;
    /**
     * Optional note typed in the confirm dialog. When it is non-empty it follows each forwarded
     * message as a separate TextMessage, or with unite_type 1 it is appended to the checked
     * messages.
     */
    private String leaveMsg = "";
    private String disscussTargetid;
    private List<Message> checkMessages = null;
    /**
     * True when the intent carries "share_form_brower", that is, after the login round trip. It
     * lets resendMessage fall back to the path stored by advanceCopyFile when the URI no longer
     * resolves to a readable file.
     */
    private boolean is_share_form_brower;

    /**
     * Forwards one message: the content goes in "content_msg" and the title in "title"; no action
     * is set, so getUri finds no shared stream.
     */
    public static void startActivity(Context context, MessageContent messageContent, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ResendListActivity.class);
        intent.putExtra("content_msg", messageContent);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * Forwards a local file by path. getUri turns the string into vcarduri and sets isResendFile,
     * and the confirm dialog shows a FileMessage built from it.
     */
    public static void startActivity(Context context, String title, String resend_file_path) {
        Intent intent = new Intent();
        intent.setClass(context, ResendListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra(RESEND_FILE_PATH, resend_file_path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resend_list_layout);

        // The intent is cached in a field because getUri, initStatusAndRichMsg and the rich
        // message setup all read it later.
        intent = getIntent();
        context = this;
        dialogText = LanguageUtil.getText(this, "being_processed_please_wait");
        action = intent.getAction();
        is_share_form_brower = intent.hasExtra("share_form_brower");
        LogUtils.showErrorLog("Uri123", "ResendListActivity onCreate");

        try {
            // A failure while reading the parcelable is swallowed, so messageContent stays null
            // and only file or shared-text paths can send anything.
            messageContent = intent.getParcelableExtra("content_msg");
            disscussTargetid = intent.getStringExtra("disscussTargetid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The merge flags are read only when "unite" is present; otherwise unite stays false and
        // unite_type 0, which selects plain single-message forwarding.
        if (intent.hasExtra("unite")) {
            unite = intent.getBooleanExtra("unite", false);
            unite_type = intent.getIntExtra("unite_type", 0);
        }

        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

        // Order matters: getUri must fill vcarduri and vcarduriList before initStatusAndRichMsg
        // can save them for login or build a message from text. initData must create the adapter
        // before clicks or onResume use it. initStatusAndRichMsg runs last because it may finish
        // the activity.
        getUri();
        initView();
        initData();
        initStatusAndRichMsg();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Collects the file URIs in four steps, each able to overwrite the last: ACTION_SEND stream,
     * ACTION_SEND_MULTIPLE list, the "share_form_brower" bundle, then RESEND_FILE_PATH. Example:
     * startActivity(ctx, title, "/sdcard/a.pdf") has no action, so both action branches are
     * skipped. getBundleExtra returns null, the bundle access throws into the catch, and vcarduri
     * finally becomes Uri.parse("/sdcard/a.pdf") with isResendFile true.
     */
    private void getUri() {
        if (intent.getExtras() != null) {
            try {
                if (Intent.ACTION_SEND.equals(action)) {
                    vcarduri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                    if (vcarduri != null) {
                        LogUtils.showErrorLog("Uri123", "ResendListActivity vcarduri = " + vcarduri.toString());
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    vcarduriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (vcarduriList != null) {
                        LogUtils.showErrorLog("Uri123", "ResendListActivity vcarduriList = " + vcarduriList.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Entered whenever at least one of the two is still null. When the intent has no
        // "share_form_brower" bundle, the null bundle throws inside the try before any assignment,
        // so the values read above are kept.
        if (vcarduri == null || vcarduriList == null) {
            try {
                Bundle bundle_crop = intent.getBundleExtra("share_form_brower");
                vcarduri = (Uri) bundle_crop.get(Intent.EXTRA_STREAM);
                if (vcarduri != null) {
                    LogUtils.showErrorLog("Uri123", "vcarduri2 = " + vcarduri.toString());

                }
                if (vcarduri == null) {
                    // The list is looked up under "filearray" only when the bundle has no single
                    // stream. That is the key initStatusAndRichMsg uses when it forwards an
                    // ACTION_SEND_MULTIPLE share through login.
                    vcarduriList = bundle_crop.getParcelableArrayList("filearray");
                    if (vcarduriList != null) {
                        LogUtils.showErrorLog("Uri123", "vcarduriList2 = " + vcarduriList.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Checked last so an explicit path always wins over any shared URI. The string is not a
        // content URI; resendMessage and the confirm button wrap vcarduri.toString() directly in a
        // File.
        if (intent.hasExtra(RESEND_FILE_PATH)) {
            isResendFile = true;
            vcarduri = Uri.parse(intent.getStringExtra(RESEND_FILE_PATH));
        }
    }

    /**
     * Returns false with a fixed toast only when file or photo sending is switched off (either
     * one) and something file-like is pending: a single URI, a URI list, or a non-empty resend
     * path in RongContext. Forwarding a plain message passes even with both switches off. Row
     * clicks, new chat and select chat all call this before changing the selection.
     */
    private boolean isAcceptSendFile() {
        if (!RongContext.getInstance().isChatFile() || !RongContext.getInstance().isChatPhoto()) {
            if (vcarduri != null) {
                ActivityUtil.DisplayShortToast(context, "\u7cfb\u7edf\u672a\u542f\u7528\u6587\u4ef6\u53d1\u9001\u6743\u9650\uff01");
                return false;
            } else if (vcarduriList != null) {
                ActivityUtil.DisplayShortToast(context, "\u7cfb\u7edf\u672a\u542f\u7528\u6587\u4ef6\u53d1\u9001\u6743\u9650\uff01");
                return false;
            }
            if (!TextUtils.isEmpty(RongContext.getInstance().getResend_file_path())) {
                ActivityUtil.DisplayShortToast(context, "\u7cfb\u7edf\u672a\u542f\u7528\u6587\u4ef6\u53d1\u9001\u6743\u9650\uff01");
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the shared URI, or only the first URI of a list, to a real file path and stores it
     * in RongContext. resendMessage reads it back after login when the URI itself no longer yields
     * a non-empty file. Any failure is swallowed and leaves the stored path unchanged.
     */
    private void advanceCopyFile() {
        try {
            if (vcarduri != null) {
                String realPath = RealPathFromUriUtils.getFilePathFromURI(this, vcarduri);
                if (!TextUtils.isEmpty(realPath)) {
                    File file = new File(realPath);
                    RongContext.getInstance().setResend_file_path(realPath);
                    LogUtils.showErrorLog("Uri123", "ResendListActivity file size = " + file.length());
                }
            } else if (vcarduriList != null) {
                String realPath = RealPathFromUriUtils.getFilePathFromURI(this, vcarduriList.get(0));
                if (!TextUtils.isEmpty(realPath)) {
                    File file = new File(realPath);
                    RongContext.getInstance().setResend_file_path(realPath);
                    LogUtils.showErrorLog("Uri123", "ResendListActivity file size = " + file.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatusAndRichMsg() {
        // Logged in means the "isLogOut" preference is absent or false; the check below narrows
        // this further.
        boolean haslogined = !WeaverApplication.mPref.getBoolean("isLogOut", false);
        isAppRunning = ActivityUtil.isAppRunning();
        LogUtils.showErrorLog("Uri123", "isappruning =" + isAppRunning + " haslogined =" + haslogined);
        // A user counts as logged in only if the app was already running and the preference says
        // so. Example: isAppRunning false and isLogOut false gives haslogined true at first, then
        // false here, so the user goes to WelcomeActivity.
        if (!isAppRunning || isAppRunning && !haslogined) {
            haslogined = false;
        }

        if (!haslogined) {
            // Not logged in: remember the shared file, then go through login first
            advanceCopyFile();

            // Clears every notification posted by the app before leaving for the login flow.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Intent intent;
            // A running app goes back to the existing LoginActivity and clears the activities
            // above it; a cold start goes through WelcomeActivity.
            if (isAppRunning) {
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(this, WelcomeActivity.class);
            }
            // The share payload travels under "share_form_brower" so getUri can rebuild vcarduri
            // or vcarduriList after login. ACTION_SEND forwards its whole extras bundle, and
            // ACTION_SEND_MULTIPLE gets a fresh bundle holding the list as "filearray". Other
            // launches forward nothing.
            if (Intent.ACTION_SEND.equals(action)) {

                intent.putExtra("share_form_brower", this.intent.getExtras());
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                Bundle bundleFile = new Bundle();
                bundleFile.putParcelableArrayList("filearray", vcarduriList);
                intent.putExtra("share_form_brower", bundleFile);
            }

            // With a custom SSO login page and a running app, the prepared intent and its share
            // bundle are not started; only the stored path from advanceCopyFile remains for later.
            if (isAppRunning && SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
            } else {
                startActivity(intent);
            }
            // Finishing here means no rich message is built and the list is never used while
            // logged out.
            finish();
            return;
        }

        // haslogined is always true at this point; shared text is turned into messageContent only
        // for ACTION_SEND or a share bundle forwarded through login.
        if (Intent.ACTION_SEND.equals(this.intent.getAction()) || this.intent.hasExtra("share_form_brower")) {
            setAllRichMsgData(this.intent, haslogined, isAppRunning);
        }
    }

    private void initView() {
        TextView tv_selectChat = (TextView) findViewById(R.id.tv_selectChat);
        tv_selectChat.setText(LanguageUtil.getText(this, "select_groups"));
        tv_selectChat.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = null;
        try {
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or missing "title" extra falls back to the localized "forwarding" label.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText(LanguageUtil.getText(this, "forwarding"));
        }

        listview = (ListView) findViewById(R.id.listview);

        TextView tv_new_member = (TextView) findViewById(R.id.tv_new_member);
        tv_new_member.setText(LanguageUtil.getText(this, "create_new_group_chat"));
        tv_new_member.setOnClickListener(this);

        EditText condition_text = (EditText) findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getText(this, "input_key_word1"));
        condition_text.setOnClickListener(this);

        TextView tv_recent = (TextView) findViewById(R.id.tv_recent);
        tv_recent.setText(LanguageUtil.getText(this, "recent_chat_text"));
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(LanguageUtil.getText(this, "sure"));

        // Run only after left_text and right_text are found, because updateBoottomView does
        // nothing while they are null. This call is also what first sets selectedCons.
        updateBoottomView();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every early return below calls onItemClickExit so each enter hook is paired with
                // an exit.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (!Constants.create_chat) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(ResendListActivity.this, "no_chat_perssion"));
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                if (!isAcceptSendFile()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                final UIConversation item = (UIConversation) listview.getAdapter().getItem(position);

                // The cap blocks only additions: an already selected row passes so it can be
                // deselected. Example: with 10 selected, clicking an eleventh row shows the limit
                // toast, while clicking one of the ten deselects it.
                if (!(item.isSelect()) && RongContext.getInstance().getResendSelectCons().size() >= maxSelect) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " 10\uff01");
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // Emits the conversation if it may be selected; completes empty if not
                final ReplaySubject<UIConversation> just = ReplaySubject.create();
                if (item.isSelect()) {
                    just.onNext(item);
                    just.onComplete();
                } else {
                    // Discussions are checked against the disable-words rule only when
                    // isNeedGetDiscuss says so. It uses the cached Discussion if there is one and
                    // otherwise fetches it. A null result or a failed fetch lets the row be
                    // selected.
                    if (item.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                        try {
                            if (isNeedGetDiscuss()) {
                                String targetId = item.getConversationTargetId();
                                Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                if (discussion != null) {
                                    // canResend2DisWords shows its own toast when it refuses, so
                                    // the empty completion here only needs to skip the toggle.
                                    if (canResend2DisWords(discussion)) {
                                        just.onNext(item);
                                        just.onComplete();
                                    } else {
                                        just.onComplete();
                                    }
                                    LogUtils.showErrorLog("getDiscussRequest", " discussion != null");
                                } else {
                                    LogUtils.showErrorLog("getDiscussRequest", " targetId = " + targetId);
                                    CommonMessageRequest.getDiscussRequest(targetId, false, new CommonRequestCallback<Discussion, Integer>() {
                                        @Override
                                        public void onSuccess(Discussion discussion) {
                                            LogUtils.showErrorLog("getDiscussRequest", "result onSuccess");
                                            if (discussion != null) {
                                                if (canResend2DisWords(discussion)) {
                                                    just.onNext(item);
                                                    just.onComplete();
                                                } else {
                                                    just.onComplete();
                                                }
                                            } else {
                                                just.onNext(item);
                                                just.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onFail(Integer integer) {
                                            just.onNext(item);
                                            just.onComplete();
                                            LogUtils.showErrorLog("getDiscussRequest", "result onFail");
                                        }
                                    });
                                }
                            } else {
                                just.onNext(item);
                                just.onComplete();
                                LogUtils.showErrorLog("getDiscussRequest", " private conver");
                            }
                        } catch (Exception e) {
                            // An exception here leaves the subject without any signal, so the
                            // timeout below fires and the row is toggled anyway.
                            e.printStackTrace();
                        }

                    } else {
                        // For any other conversation the server decides: true emits the row, false
                        // completes empty so it is not selected, and a request failure lets it
                        // through.
                        CommonRequest.getUserDatafromServer(context, item.getConversationTargetId(), new CommonRequestCallback<Boolean, Throwable>() {
                            @Override
                            public void onSuccess(Boolean s) {
                                if (s) {
                                    just.onNext(item);
                                    just.onComplete();
                                } else {
                                    just.onComplete();
                                }
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                just.onNext(item);
                                just.onComplete();
                            }
                        });
                    }
                }


                // The 1.5 s timeout turns a slow answer into onError, which toggles the row
                // anyway, while an empty completion reaches neither consumer. Example: the server
                // answers false after 300 ms, so nothing changes; it takes 2 s, so at 1.5 s the
                // row is toggled.
                just.timeout(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UIConversation>() {
                            @Override
                            public void accept(UIConversation uiConversation) throws Exception {
                                LogUtils.showErrorLog("getDiscussRequest", "Consumer onNext");
                                listViewClick(uiConversation, position);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.showErrorLog("getDiscussRequest", "Consumer onError");
                                listViewClick(item, position);
                            }
                        });
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        tv_new_private_conversation = (TextView) findViewById(R.id.tv_new_private_conversation);
        tv_new_private_conversation.setText(LanguageUtil.getText(this, "create_new_private_chat"));
        // Opens the person picker for new private chats. Clicks go through RxBindingUtils with a
        // one-second window, and the HrmManager selection is cleared first so earlier picks do not
        // carry over.
        RxBindingUtils.setViewClicks(tv_new_private_conversation, 1, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!Constants.create_chat) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(ResendListActivity.this, "no_chat_perssion"));
                    return;
                }
                HrmManager.getManager().clear();
                newPrivateConClick();
            }
        });

        RxBindingUtils.setViewClicks(right_text, 1, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LogUtils.showErrorLog("ResendListActivity", "click");
                // The confirm click can arrive after the activity is torn down; it returns early
                // so no dialog is shown on a destroyed activity.
                if (ActivityUtil.isActivityDestory(ResendListActivity.this)) {
                    return;
                }
                // This rejects only sizes above 10 and an empty selection does nothing, so a round
                // always targets 1 to 10 conversations.
                if (RongContext.getInstance().getResendSelectCons().size() > 10) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " 10\uff01");
                } else {
                    if (RongContext.getInstance().getResendSelectCons().size() > 0) {
                        MessageContent content = null;
                        // For a path-based resend there is no messageContent, so a FileMessage is
                        // built for the dialog with the file name and a size extra. Example: a
                        // 2048-byte file gives the extra {"fileSize":"2048"}.
                        if (isResendFile) {
                            File upLoadFile = new File(vcarduri.toString());
                            FileMessage fileMessage = new FileMessage();
                            fileMessage.setContent(FileUtils.getFileName(upLoadFile.getAbsolutePath()));
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("fileSize", upLoadFile.length() + "");
                            fileMessage.setExtra(NBSJSONObjectInstrumentation.toString(jsonObject));
                            content = fileMessage;
                        }

                        ResendDialogFragment resendDialogFragment = new ResendDialogFragment();
                        // The dialog receives the same selectedCons list that startResendMessage
                        // will iterate. Its resend callback stores the typed note before the send
                        // starts, because every later step reads leaveMsg.
                        resendDialogFragment.setResendType(unite)
                                .setResendUnitType(unite_type)
                                .setResendMsg(!isResendFile ? messageContent : content)
                                .setSelectedCons(selectedCons)
                                .setResendCancelable(true)
                                .setOnStartResendListener(new ResendDialogFragment.OnStartResendListener() {
                                    @Override
                                    public void resend(String msg) {
                                        leaveMsg = msg;
                                        startResendMessage();
                                    }
                                })
                                .show(getFragmentManager(), "leave_msg");
                    }
                }
            }
        });
    }

    /**
     * Returns true, meaning discussion rows must pass the disable-words rule, when group chat is
     * disabled, when the forwarded content is a CustomShareMessage, or when unite_type is 1 and
     * any checked message is one. Any exception, for example a null checked list, gives false.
     */
    private boolean isNeedGetDiscuss() {
        try {
            if (Constants.group_chat_disabled) {
                return true;
            }
            if (messageContent instanceof CustomShareMessage) {
                return true;
            }
            List<Message> checkedMessages = RongContext.getInstance().getCheckedMessages();
            if (unite_type == 1) {
                for (Message message : checkedMessages) {
                    if (message.getContent() instanceof CustomShareMessage) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Toggles a row by looking for its target id in selectedCons, not by its own select flag, so
     * the shared selection stays the source of truth. Then it redraws only that row by passing its
     * current child view to adapter.getView. Example: position 7 with first visible 5 and no
     * headers uses child 2. A position of -1 skips the redraw.
     */
    private void listViewClick(UIConversation item, int position) {
        try {
            LogUtils.showErrorLog("getDiscussRequest", "listViewClick");
            boolean isExist = false;
            for (UIConversation uiConversation : selectedCons) {
                if (item.getConversationTargetId().equals(uiConversation.getConversationTargetId())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                item.setSelect(false);
                RongContext.getInstance().removeUICon(item);
            } else {
                item.setSelect(true);
                RongContext.getInstance().addUICon(item);
            }

            updateBoottomView();
            LogUtils.showErrorLog("getDiscussRequest", "updateBoottomView()");

            if (position != -1) {
                if (position >= listview.getFirstVisiblePosition() && position <= listview.getLastVisiblePosition()) {
                    LogUtils.showErrorLog("getDiscussRequest", "adapter.getView");

                    adapter.getView(position, listview.getChildAt(position - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount()), listview);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the multi-select person picker (type "3", capped by TOTAL_NUM). Each person returned
     * becomes a selected PRIVATE conversation with target "<id>|<ryudid>". The callback checks
     * only the request code, not the result code, and a person with an empty name is cast to
     * PersonNode for baseUserName.
     */
    private void newPrivateConClick() {
        if (!isAcceptSendFile()) {
            return;
        }

        Intent data = new Intent(context, SelectHrmActivity.class);
        data.putExtra("selectedType", "3");
        data.putExtra("isSingleMode", false);
        data.putExtra("totalNum", TOTAL_NUM);
        data.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
        new AvoidOnResult((Activity) context).startForResult(data, 1000, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 1000) {
                    Map<String, Node> localData = HrmManager.getManager().getData();
                    if (localData != null && localData.size() > 0) {

                        List<String> userIds = new ArrayList<String>();
                        List<String> userNames = new ArrayList<String>();
                        for (Node node : localData.values()) {
                            userIds.add(node.id + "|" + ryudid);
                            String targetid = node.id + "|" + ryudid;
                            String username = !TextUtils.isEmpty(node.name) ? node.name : ((PersonNode) node).baseUserName;
                            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                            Conversation conversation = new Conversation();
                            conversation.setConversationType(conversationType);
                            conversation.setTargetId(targetid);
                            conversation.setConversationTitle(username);
                            UIConversation obtain = UIConversation.obtain(conversation, false);
                            obtain.setSelect(true);
                            RongContext.getInstance().addUICon(obtain);
                        }
                    }
                    // Runs even when nothing was picked, so rows are re-marked from the shared
                    // selection either way.
                    updateAdapterData();
                    updateBoottomView();
                }
            }
        });
    }

    /**
     * Rebuilds row marks from the shared selection. It clears every flag, then marks the row whose
     * user-id part (per MessageUtils.getUseridFormTarget) matches each selected target, and puts
     * unmatched selections at the top. Example: "123|x" matches an existing row and gets marked,
     * while "456|x" with no row is inserted at index 0. On the next call it matches itself, so it
     * is not inserted twice.
     */
    private void updateAdapterData() {
        try {
            if (adapter != null) {
                if (adapter.conversationList != null) {
                    for (UIConversation uiConversation : adapter.conversationList) {
                        uiConversation.setSelect(false);
                    }

                    for (UIConversation item : RongContext.getInstance().getResendSelectCons()) {
                        String itemTarget = item.getConversationTargetId();
                        UIConversation itemSame = null;
                        boolean isExist = false;
                        for (UIConversation uiConversation : adapter.conversationList) {
                            String id = uiConversation.getConversationTargetId();
                            if (MessageUtils.getUseridFormTarget(itemTarget).equals(MessageUtils.getUseridFormTarget(id))) {
                                itemSame = uiConversation;
                                isExist = true;
                                break;
                            }
                        }

                        if (isExist) {
                            itemSame.setSelect(true);
                        } else {
                            adapter.conversationList.add(0, item);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh, untargeted TextMessage carrying the note, or returns null when there is
     * none. Many callers use it only as a "note present" test, and each call builds a new Message.
     */
    private Message getLeaveMsg() {
        if (!TextUtils.isEmpty(leaveMsg)) {
            TextMessage leaveMsg = TextMessage.obtain(this.leaveMsg);
            Message message = new Message();
            message.setContent(leaveMsg);
            return message;
        }
        return null;
    }

    /**
     * Same as above but already targeted at the given conversation; the file upload path passes it
     * to UpLoadFileUtils.
     */
    private Message getLeaveMsg(UIConversation item) {
        if (!TextUtils.isEmpty(leaveMsg)) {
            TextMessage leaveMsg = TextMessage.obtain(this.leaveMsg);
            Message message = new Message();
            message.setContent(leaveMsg);
            message.setConversationType(item.getConversationType());
            message.setTargetId(item.getConversationTargetId());
            return message;
        }
        return null;
    }

    /**
     * Sends the note after the main content, and only its success callback calls finishActivity.
     * If it fails the error is only logged and the screen stays open.
     */
    private void sendleaveMsg(final UIConversation item) {
        Message message = getLeaveMsg();
        if (message == null) {
            return;
        }
        message.setConversationType(item.getConversationType());
        message.setTargetId(item.getConversationTargetId());
        RongIM.getInstance().sendMessage(message, "", null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                finishActivity(item);
                LogUtils.showErrorLog("leavemsg", "SendMessageCallback onSuccess");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                LogUtils.showErrorLog("leavemsg", "SendMessageCallback onError");
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                LogUtils.showErrorLog("leavemsg", "ResultCallback onSuccess");

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.showErrorLog("leavemsg", "ResultCallback onError");
            }
        });
    }

    private void startResendMessage() {
        // Reset first so this round shows its own single success toast.
        isToastSuccess = false;
        if (ActivityUtil.isActivityDestory(this)) {
            return;
        }
        // The note, and below any text being forwarded, goes through containWordsAndToast; true
        // means it showed its own toast, and the whole send is abandoned before anything goes out.
        if (!TextUtils.isEmpty(leaveMsg)) {
            if (MessageUtils.containWordsAndToast(leaveMsg)) {
                return;
            }
        }
        // Reset before any callback can fire; finishActivity compares it with the number of sends
        // expected in this round.
        countCon = 0;
        if (unite) {
            checkMessages = RongContext.getInstance().getCheckedMessages();
            if (unite_type == 1) {
                for (Message checkMessage : checkMessages) {
                    if (checkMessage.getContent() instanceof TextMessage) {
                        if (MessageUtils.containWordsAndToast(((TextMessage) checkMessage.getContent()).getContent())) {
                            return;
                        }
                    }
                }
                if (getLeaveMsg() != null) {
                    // With unite_type 1 the note becomes the last checked message, so it goes out
                    // through the same pipeline. The success callbacks skip sendleaveMsg for this
                    // type so it is not sent twice.
                    checkMessages.add(getLeaveMsg());
                }
            }
            for (UIConversation item : selectedCons)
                resendUniteMessage(item);
        } else {
            if (messageContent instanceof TextMessage) {
                if (MessageUtils.containWordsAndToast(((TextMessage) messageContent).getContent())) {
                    return;
                }
            }

            // Runs the blocking share checks off the main thread, one conversation at a time with
            // 50 ms pauses. A refused voice, image, file or link share shows the server's message,
            // counts as done through countCon and drops that conversation. Example: 3
            // conversations, one refused, so countCon becomes 1 and the two real sends bring it to
            // 3.
            Observable.fromIterable(selectedCons)
                    .filter(new Predicate<UIConversation>() {
                        @Override
                        public boolean test(final UIConversation item) throws Exception {
                            if (messageContent instanceof VoiceMessage || messageContent instanceof ImageMessage ||
                                    messageContent instanceof FileMessage) {
                                final String result = CommonRequest.shareRequest(ResendListActivity.this, item, messageContent, disscussTargetid);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countCon++;
                                            ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                        }
                                    });
                                    Thread.sleep(50);
                                    return false;
                                }
                            }
                            if (messageContent instanceof CustomShareMessage) {
                                final String result = CommonRequest.linkShareRequest(ResendListActivity.this, item,
                                        (CustomShareMessage) messageContent);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countCon++;
                                            ActivityUtil.DisplayToast(ResendListActivity.this, result);
                                        }
                                    });
                                    Thread.sleep(50);
                                    return false;
                                }
                            }
                            Thread.sleep(50);
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UIConversation>(context, dialogText) {
                        @Override
                        public void onSuccess(UIConversation item) {
                            Log.d("subscribe", "onNext");
                            if (item != null) {
                                // Delivered on the main thread; each conversation that passed the
                                // filter is sent through resendMessage with the current
                                // messageContent.
                                resendMessage(messageContent, item.getConversationType(), item);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            Log.d("subscribe", "onError");
                        }
                    });
        }
    }

    /**
     * Syncs selectedCons and the bottom bar with the shared selection. The confirm button
     * background switches when the count is zero, and its label shows count over maxSelect, for
     * example "sure(3/10)" with the localized word. It does nothing until both bottom views exist.
     */
    private void updateBoottomView() {
        try {
            if (left_text != null && right_text != null) {
                int size = RongContext.getInstance().getResendSelectCons().size();
                selectedCons = RongContext.getInstance().getResendSelectCons();
                String leftText = LanguageUtil.getText(this, "has_selected") + size;
                left_text.setText(leftText);

                if (size == 0) {
                    right_text.setBackgroundResource(R.drawable.unselect_bg);
                } else {
                    right_text.setBackgroundResource(R.drawable.select_bg);
                }

                String rightText = LanguageUtil.getText(this, "sure") + "(" + size + "/" + maxSelect + ")";
                right_text.setText(rightText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // New group: the picker starts with the current user added, and a result other than
        // RESULT_OK just clears the picked people.
        if (v.getId() == R.id.tv_new_member) {
            if (!Constants.create_chat) {
                Toast.makeText(this, LanguageUtil.getText(this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!isAcceptSendFile()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            HrmManager.getManager().clear();
            MessageUtils.addCurrentUser2HrmManager();
            Intent data = new Intent(this, SelectHrmActivity.class);
            data.putExtra("selectedType", "2");
            data.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
            new AvoidOnResult(this).startForResult(data)
                    .subscribe(new BaseObserver<ActivityResultInfo>() {
                        @Override
                        public void onSuccess(ActivityResultInfo activityResultInfo) {
                            if (activityResultInfo.getResultCode() != RESULT_OK) {
                                HrmManager.getManager().clear();
                                return;
                            }
                            Map<String, Node> localData = HrmManager.getManager().getData();
                            if (localData == null || localData.size() == 0) {
                                Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "no_selected_people"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            List<String> userIds = new ArrayList<String>();
                            List<String> userNames = new ArrayList<String>();
                            for (Node node : localData.values()) {
                                try {
                                    // The current user is skipped by comparing "<id>|<ryudid>"
                                    // case-insensitively with the logged-in id, so picking only
                                    // yourself leaves both lists empty and nothing happens.
                                    if ((node.id + "|" + ryudid).equalsIgnoreCase(RongIM.getInstance().getCurrentUserId())) {
                                        continue;
                                    }
                                    userIds.add(node.id + "|" + ryudid);
                                    if (StringUtils.isNotEmpty(node.name)) {
                                        userNames.add(node.name);
                                    } else {
                                        userNames.add(((PersonNode) node).baseUserName);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Exactly one other person becomes a selected private conversation at
                            // once instead of a new group. Example: picking yourself and one
                            // colleague ends here.
                            if (userIds.size() == 1) {
                                Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                                Conversation conversation = new Conversation();
                                conversation.setConversationType(conversationType);
                                conversation.setTargetId(userIds.get(0));
                                conversation.setConversationTitle(userNames.get(0));
                                UIConversation obtain = UIConversation.obtain(conversation, false);
                                obtain.setSelect(true);
                                RongContext.getInstance().addUICon(obtain);
                                updateBoottomView();
                                updateAdapterData();
                                try {

                                    HrmManager.getManager().getData().clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (userIds.size() > 1) {
                                if (Constants.create_group) {
                                    // Groups larger than Constants.group_limit are refused, with
                                    // 500 passed to NumberUtils.toInt as the fallback. Example:
                                    // with limit "500" and 501 others picked, the picks are
                                    // cleared and the out_of_members toast shows.
                                    if (userIds.size() > NumberUtils.toInt(Constants.group_limit, 500)) {
                                        try {
                                            HrmManager.getManager().getData().clear();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "out_of_members"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The map is emptied or created before discussion creation
                                        // starts; onResume later consumes it and adds the new
                                        // discussion as a selected row.
                                        if (createDiscussionMap != null) {
                                            createDiscussionMap.clear();
                                        } else {
                                            createDiscussionMap = new HashMap<>();
                                        }

                                        MessageUtils.createDiscussionOrPluginActivity(ResendListActivity.this, RongContext.getInstance().getCurrentServiceUrl());
                                    }
                                } else {
                                    try {
                                        HrmManager.getManager().getData().clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        } else if (v.getId() == R.id.condition_text) {
            // The search screen runs in resend mode; whatever it returns, the bar and rows are
            // rebuilt from the shared selection.
            Intent intent = new Intent(ResendListActivity.this, MessageSearchActivity.class);
            intent.putExtra("resend_type", true);
            new AvoidOnResult(this).startForResult(intent)
                    .subscribe(new Consumer<ActivityResultInfo>() {
                        @Override
                        public void accept(ActivityResultInfo activityResultInfo) throws Exception {
                            updateBoottomView();
                            updateAdapterData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.showErrorLog("setLookMoreClick", "throwable");
                        }
                    });
        } else if (v.getId() == R.id.tv_selectChat) {
            if (!Constants.create_chat) {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "no_chat_perssion"));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!isAcceptSendFile()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Full conversation list in resend mode with the same cap. Only the success path
            // refreshes; failures are ignored.
            Intent data = new Intent(this, MyConversationListActivity.class);
            data.putExtra("resend_type", true);
            data.putExtra("maxSelect", maxSelect);
            new AvoidOnResult(this).startForResult(data)
                    .subscribe(new BaseObserver<ActivityResultInfo>() {
                        @Override
                        public void onSuccess(ActivityResultInfo activityResultInfo) {
                            updateBoottomView();
                            updateAdapterData();
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Adds a conversation delivered back to this activity through "resend_name", "resend_id" and
     * "type" extras. When type is 1 and the id has no "|", the ryudid suffix is added, for example
     * "123" becomes "123|<ryudid>". Rows and bar are refreshed only when addUICon returns true.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("resend_name")) {
                String resend_name, resend_id;
                int type = 0;
                resend_name = resend_id = null;
                try {
                    resend_name = intent.getStringExtra("resend_name");
                    resend_id = intent.getStringExtra("resend_id");
                    type = intent.getIntExtra("type", 1);
                    if (type == 1 && !resend_id.contains("|")) {
                        resend_id = resend_id + "|" + ryudid;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UIConversation obtain = UIConversation.obtain(Conversation.obtain(Conversation.ConversationType.setValue(type), resend_id, resend_name), false);
                obtain.setSelect(true);
                if (RongContext.getInstance().addUICon(obtain)) {
                    updateAdapterData();
                    updateBoottomView();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        try {
            // Consumes a discussion created while this screen was paused. It puts the discussion
            // at the top of the list, selects it, and clears the map so it is added only once. If
            // adapter is null the exception is caught and the map keeps its entries.
            if (createDiscussionMap != null && !createDiscussionMap.isEmpty()) {
                String targetId = createDiscussionMap.get("targetId");
                String conversationTitle = createDiscussionMap.get("conversation_title");

                UIConversation obtain = UIConversation.obtain(Conversation.obtain(Conversation.ConversationType.DISCUSSION, targetId, conversationTitle), false);
                obtain.setSelect(true);
                adapter.conversationList.add(0, obtain);
                adapter.notifyDataSetChanged();
                RongContext.getInstance().addUICon(obtain);
                updateBoottomView();
                createDiscussionMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.showErrorLog("Uri123", "ResendListActivity onDestroy");
        // The static map is dropped so a later instance does not pick up a discussion meant for
        // this one.
        if (createDiscussionMap != null) {
            createDiscussionMap = null;
        }
        try {
            if (allDatas != null) {
                // These UIConversation objects belong to the global conversation adapter, so their
                // select flags must be reset or the marks would show up elsewhere.
                for (UIConversation item : allDatas) {
                    item.setSelect(false);
                }
            }
            HrmManager.getManager().clear();
            // A path stored before redirecting a cold start to WelcomeActivity is kept; only
            // instances that started with the app running clear it.
            if (isAppRunning) {
                RongContext.getInstance().setResend_file_path(null);
            }
            RongContext.getInstance().clearResendSelectCons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Holds its own list of references to the rows passed in. updateAdapterData and onResume
     * insert selected conversations at index 0, without touching allDatas.
     */
    class ResendListAdapter extends BaseAdapter {
        private List<UIConversation> conversationList = new ArrayList<>();

        private ResendListAdapter(List<UIConversation> data) {
            conversationList.clear();
            conversationList.addAll(data);
        }

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view through a ViewHolder and fills in title, avatar or initials,
         * group-type icon, check mark and divider from the conversation at this position.
         * listViewClick also calls it directly to redraw one visible row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ResendListActivity.this, R.layout.resend_list_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_group_title);
                holder.userinfo_icon = (AsyncImageView) convertView.findViewById(R.id.ri_icon);
                holder.botttom_line = (ImageView) convertView.findViewById(R.id.botttom_line);
                holder.round_text = (RoundText) convertView.findViewById(R.id.round_text);
                holder.img_group_type = (ImageView) convertView.findViewById(R.id.img_group_type);
                holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UIConversation currentUIConversation = conversationList.get(position);
            Conversation.ConversationType type = currentUIConversation.getConversationType();
            String name = currentUIConversation.getUIConversationTitle();
            String targetId = currentUIConversation.getConversationTargetId();
            holder.tv_name.setText(name);
            holder.tv_name.setTextColor(Color.parseColor("#373535"));
            // Discussions always show an image avatar, falling back to the default discussion
            // portrait when the icon is empty or reading it fails.
            if (type == Conversation.ConversationType.DISCUSSION) {
                holder.round_text.setVisibility(View.GONE);
                holder.userinfo_icon.setVisibility(View.VISIBLE);
                holder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                try {
                    Uri iconUrl = currentUIConversation.getIconUrl();
                    if (iconUrl != null && StringUtils.isNotEmpty(iconUrl.toString())) {
                        holder.userinfo_icon.setAvatar(iconUrl.toString(), R.drawable.rc_default_discussion_portrait);
                    } else {
                        holder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                }
            } else {
                if (currentUIConversation.getIconUrl() != null) {
                    String urlStr = currentUIConversation.getIconUrl().toString();
                    // An icon URL with a "media_id" parameter is shown as an image; otherwise the
                    // row shows initials in a RoundText.
                    String value = ActivityUtil.getRequestParameterForUrl(urlStr, "media_id");
                    if (StringUtils.isNotEmpty(value)) {
                        holder.userinfo_icon.setVisibility(View.VISIBLE);
                        holder.userinfo_icon.setAvatar(urlStr, R.drawable.rc_default_portrait);
                        holder.round_text.setVisibility(View.GONE);
                    } else {
                        UserInfo userInfo = null;
                        try {
                            userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.userinfo_icon.setVisibility(View.GONE);
                        holder.round_text.setVisibility(View.VISIBLE);
                        if (userInfo != null) {
                            holder.round_text.setBackgroundColor(userInfo.default_show_color);
                            if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                                holder.round_text.setText(userInfo.default_show_name);
                            } else {
                                // Without a default_show_name the initials are the last two
                                // characters of the title, for example "Alice" gives "ce"; titles
                                // of one or two characters are shown whole.
                                String showName = name;

                                if (name.length() > 2) {
                                    showName = name.substring(name.length() - 2, name.length());
                                }
                                holder.round_text.setText(showName);
                            }
                        } else {
                            // With no cached user info, the initials use a fixed blue background
                            // and the last two characters of the title.
                            holder.round_text.setBackgroundColor("#3396FB");
                            String showName = name;
                            if (name.length() > 2) {
                                showName = name.substring(name.length() - 2, name.length());
                            }
                            holder.round_text.setText(showName);
                        }

                    }
                } else {
                    // Without an icon URL the avatar is looked up locally by the part before "|",
                    // for example "123|x" gives "123". An empty result shows initials, and
                    // otherwise the image URL is built from the service URL and that media id. A
                    // target with no "|" changes no visibility, so a recycled row keeps its
                    // previous avatar state.
                    if (StringUtils.isNotEmpty(targetId) && targetId.contains("|")) {
                        String localid = targetId.substring(0, targetId.indexOf("|"));
                        String faceUrl = SQLTransaction.getInstance().queryFaceUrlByID(localid);
                        if (StringUtils.isEmpty(faceUrl)) {
                            holder.userinfo_icon.setAvatar(null, R.drawable.rc_default_portrait);
                            holder.userinfo_icon.setVisibility(View.GONE);
                            String showName = name;
                            if (name.length() > 2) {
                                showName = name.substring(name.length() - 2, name.length());
                            }
                            holder.round_text.setText(showName);
                            holder.round_text.setVisibility(View.VISIBLE);

                        } else {
                            holder.round_text.setVisibility(View.GONE);
                            holder.userinfo_icon.setAvatar(null, R.drawable.rc_default_portrait);
                            holder.userinfo_icon.setVisibility(View.VISIBLE);
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + faceUrl;
                            holder.userinfo_icon.setAvatar(url, R.drawable.rc_default_portrait);
                        }
                    }


                }
            }

            PictureUrlUtil.setGroupTypeImg(holder.img_group_type, currentUIConversation.getGroupType());
            if (currentUIConversation.isSelect()) {
                holder.im_check.setImageResource(R.drawable.chat_item_select_on);
            } else {
                holder.im_check.setImageResource(R.drawable.chat_item_select_off);
            }
            // The last row's divider spans the full width; every other row's divider is indented
            // by padding_default.
            if (position == conversationList.size() - 1) {
                holder.botttom_line.setPadding(0, 0, 0, 0);
            } else {

                holder.botttom_line.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_name;
        RoundText round_text;
        AsyncImageView userinfo_icon;
        ImageView im_check;
        ImageView img_group_type;
        ImageView botttom_line;
    }

    /**
     * When the discussion has disable-words on, only its creator or an admin may be chosen, as
     * decided by MessageUtils. Anyone else gets a toast and false.
     */
    private boolean canResend2DisWords(Discussion discussion) {
        boolean result = true;
        if (discussion.isDisableWords()) {
            if (!MessageUtils.isCurrentUser(discussion.getCreatorId()) && !MessageUtils.isManagerUser(discussion.getAdmins())) {
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "master_open_group_disable_words"));
                result = false;
            }
        }
        return result;
    }

    /**
     * Counts finished send attempts in a round (successes, failures and refused shares) so
     * finishActivity can tell when every target has been handled. startResendMessage resets it.
     */
    private int countCon = 0;

    /**
     * Picks what to send by priority: the single file URI, then the URI list, then messageContent.
     * For files the messageContent argument is not used; each file goes to UpLoadFileUtils with
     * the targeted note and an islast flag. Example: targets [A,B] and files [f1,f2] give islast
     * only for (B,f2).
     */
    private void resendMessage(final MessageContent messageContent, final Conversation.ConversationType conversationType, final UIConversation item) {

        if (vcarduri != null) {
            File upLoadFile = null;
            try {
                // A path-based resend uses the string as it is; otherwise DealFilePath is tried
                // first and RealPathFromUriUtils is the fallback.
                if (isResendFile) {
                    upLoadFile = new File(vcarduri.toString());
                } else {
                    String realPath = DealFilePath.getPath(context, vcarduri);
                    if (!TextUtils.isEmpty(realPath)) {
                        upLoadFile = new File(realPath);
                    } else {
                        upLoadFile = RealPathFromUriUtils.getFileFromURI(this, vcarduri);
                    }
                }
                // After the login round trip the URI may yield no file or an empty one, so the
                // path saved by advanceCopyFile is used. If no path was saved, new File(null)
                // throws into the catch and upLoadFile keeps its earlier value.
                if (is_share_form_brower) {
                    if (upLoadFile == null || upLoadFile.length() == 0) {
                        String realPath = RongContext.getInstance().getResend_file_path();
                        upLoadFile = new File(realPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (upLoadFile == null) {
                Toast.makeText(this, LanguageUtil.getText(this, "upload_failure") + "error:123", Toast.LENGTH_SHORT).show();
            } else {
                boolean islast = false;
                // islast is decided by object identity with the last entry of selectedCons, not by
                // comparing target ids.
                if (item == selectedCons.get(selectedCons.size() - 1)) {
                    islast = true;
                }
                UpLoadFileUtils.upFileAndSendMessage(upLoadFile.getAbsolutePath(), getLeaveMsg(item), this, item.getConversationTargetId(), item.getConversationType(), islast);

            }
        } else if (vcarduriList != null) {
            for (int i = 0; i < vcarduriList.size(); i++) {
                File upLoadFile = null;
                try {
                    String realPath = DealFilePath.getPath(context, vcarduriList.get(i));
                    if (!TextUtils.isEmpty(realPath)) {
                        upLoadFile = new File(realPath);
                    } else {
                        upLoadFile = RealPathFromUriUtils.getFileFromURI(this, vcarduriList.get(i));
                    }
                    if (is_share_form_brower) {
                        if (upLoadFile == null || upLoadFile.length() == 0) {
                            String realPath2 = RongContext.getInstance().getResend_file_path();
                            upLoadFile = new File(realPath2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (upLoadFile == null) {
                    Toast.makeText(this, LanguageUtil.getText(this, "upload_failure") + "error:123", Toast.LENGTH_SHORT).show();
                } else {

                    boolean islast = false;
                    if (i == vcarduriList.size() - 1 && item == selectedCons.get(selectedCons.size() - 1)) {
                        islast = true;
                    }
                    UpLoadFileUtils.upFileAndSendMessage(upLoadFile.getAbsolutePath(), getLeaveMsg(item), this, item.getConversationTargetId(), item.getConversationType(), islast);
                }
            }
        } else if (messageContent != null) {
            operateMessage2Send(messageContent, conversationType, item);
        }

    }

    /**
     * Routes merged forwarding by unite_type: 1 sends each checked message separately, 2 sends one
     * merged message. Any other value, or a null list, sends nothing for this conversation.
     */
    private void resendUniteMessage(final UIConversation item) {
        if (checkMessages != null) {
            if (unite_type == 1) {
                sendMoreMessage(checkMessages, item);
            } else if (unite_type == 2) {
                message2UniteMessage(checkMessages, item);
            }
        }
    }

    /**
     * Sends every checked message to one conversation, using the same server share checks as
     * single forwarding. Refused items show the server's text, count toward countCon and are
     * dropped. The rest reach resendMessage on the main thread, so finishActivity expects checked
     * messages times selected conversations.
     */
    private void sendMoreMessage(final List<Message> messages, final UIConversation selectConversation) {
        try {
            // delay shifts every emission by 50 ms but does not space them apart. It emits on its
            // own scheduler, so the filter below runs there rather than on the io scheduler named
            // by subscribeOn.
            Observable.fromIterable(messages)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .filter(new Predicate<Message>() {
                        @Override
                        public boolean test(Message message) throws Exception {
                            MessageContent content = message.getContent();
                            if (content instanceof VoiceMessage || content instanceof ImageMessage ||
                                    content instanceof FileMessage) {
                                final String result = CommonRequest.shareRequest(ResendListActivity.this, selectConversation, content, disscussTargetid);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countCon++;
                                            ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                        }
                                    });
                                    return false;
                                }
                            }
                            if (content instanceof CustomShareMessage) {
                                final String result = CommonRequest.linkShareRequest(ResendListActivity.this, selectConversation,
                                        (CustomShareMessage) content);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countCon++;
                                            ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                        }
                                    });
                                    return false;
                                }
                            }
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Message>(context, dialogText) {
                        @Override
                        public void onSuccess(Message item) {
                            resendMessage(item.getContent(), selectConversation.getConversationType(), selectConversation);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            LogUtils.showErrorLog("UniteMessage", "onError() " + (e != null ? e.getMessage() : ""));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds one merged message for a conversation: a title, a summary of the first three
     * messages, and the ids of all merged messages. The server saves the ids and returns a
     * uniteMsgId, which goes into the extra as {"summary":[...],"uniteMsgId":...} before the
     * message is sent. This runs once for each selected conversation.
     */
    private void message2UniteMessage(final List<Message> messages, final UIConversation uiConversation) {
        try {
            final UniteMessage uniteMessage = new UniteMessage();
            // The title depends on the first message only. A discussion gets the "chat_records"
            // label, and a private chat names the peer and the current user. If the peer's user
            // info is missing the content is left unset.
            if (messages.get(0).getConversationType() == Conversation.ConversationType.DISCUSSION) {
                uniteMessage.setContent(LanguageUtil.getText(this, "chat_records"));
            } else {
                String targetId = messages.get(0).getTargetId();
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfo != null) {
                    uniteMessage.setContent(userInfo.getName() + LanguageUtil.getText(this, "and") + WeaverApplication.config.contacts.userName + LanguageUtil.getText(this, "private_chat_recodes"));
                }
            }
            List<String> messageUdids = new ArrayList<>();
            final JSONObject extraObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                MessageContent msgContent = message.getContent();

                // The first three messages make up the summary
                if (i < 3) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Each summary line is "<sender name>:<summary>". A failure, such as
                        // unknown sender info, skips that line but still uses up one of the first
                        // three indexes, so the summary can have fewer than three lines.
                        Spannable contentSummary = RongContext.getInstance().getMessageTemplate(msgContent.getClass()).getContentSummary(msgContent);
                        jsonObject.put("item", RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId()).getName() + ":" + contentSummary);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String messageUdid = MessageUtils.getMessageUdid(msgContent);
                // A missing id, or the literal text "null", falls back to "msg_id" in the extra
                // JSON of the known message types. Types not listed, or an extra without that
                // field, add no id.
                if (StringUtils.isEmpty(messageUdid) || "null".equalsIgnoreCase(messageUdid)) {
                    String jsonString = null;
                    if (msgContent instanceof TextMessage) {
                        jsonString = ((TextMessage) msgContent).getExtra();
                    } else if (msgContent instanceof ImageMessage) {
                        jsonString = ((ImageMessage) msgContent).getExtra();
                    } else if (msgContent instanceof VoiceMessage) {
                        jsonString = ((VoiceMessage) msgContent).getExtra();
                    } else if (msgContent instanceof LocationMessage) {
                        jsonString = ((LocationMessage) msgContent).getExtra();
                    } else if (msgContent instanceof CustomShareMessage) {
                        jsonString = ((CustomShareMessage) msgContent).getExtra();
                    } else if (msgContent instanceof ShareUserInfoCardMsg) {
                        jsonString = ((ShareUserInfoCardMsg) msgContent).getExtra();
                    } else if (msgContent instanceof FileMessage) {
                        jsonString = ((FileMessage) msgContent).getExtra();
                    } else if (msgContent instanceof UniteMessage) {
                        jsonString = ((UniteMessage) msgContent).getExtra();
                    } else if (msgContent instanceof NewRichContentMessage) {
                        jsonString = ((NewRichContentMessage) msgContent).getExtra();
                    } else if (msgContent instanceof NoticeMessage) {
                        jsonString = ((NoticeMessage) msgContent).getExtra();
                    }
                    if (StringUtils.isNotEmpty(jsonString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            messageUdids.add(MessageUtils.getDataFromJson(jsonObject, "msg_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    messageUdids.add(messageUdid + "");
                }
            }
            try {
                extraObj.put("summary", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.showErrorLog("UniteMessage", " XmppClient.getInstance().saveUniteMessage");

            // The ReplaySubject holds the server result until the subscribe below, in case
            // saveUniteMessage calls back synchronously.
            final ReplaySubject<Object> replaySubject = ReplaySubject.create();
            XmppClient.getInstance().saveUniteMessage(messageUdids, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String msgId, Object sender) {
                    try {
                        JSONObject jsonObject = (JSONObject) sender;
                        String uniteMsgId = MessageUtils.getDataFromJson(jsonObject, "uniteMsgId");
                        extraObj.put("uniteMsgId", uniteMsgId);
                        uniteMessage.setExtra(NBSJSONObjectInstrumentation.toString(extraObj));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    replaySubject.onNext(extraObj);
                    replaySubject.onComplete();
                    LogUtils.showErrorLog("UniteMessage", "onScuccess");

                }

                @Override
                public void onFailed(String msgId, Object error) {
                    try {
                        countCon++;
                        Toast.makeText(ResendListActivity.this, "\u83b7\u53d6\u5408\u5e76\u6d88\u606fid\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        LogUtils.showErrorLog("UniteMessage", "onFailed countCon = " + countCon);
                        // The failure completes the subject empty so the observer below sends
                        // nothing, and counts this conversation as done.
                        replaySubject.onComplete();
                        finishActivity(uiConversation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // If the server does not answer within 1.5 s, onFail counts the conversation, shows a
            // fixed toast and may finish the screen.
            replaySubject.timeout(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(context, dialogText) {
                        @Override
                        public void onSuccess(Object item) {
                            RongIM.getInstance().sendMessage(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uniteMessage, null, null, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    try {
                                        countCon++;
                                        if (!isToastSuccess) {
                                            Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                                            isToastSuccess = true;
                                        }
                                        LogUtils.showErrorLog("UniteMessage", "onScuccess countCon = " + countCon);
                                        // The note is sent after the merged message when present;
                                        // its own success callback then decides whether to finish.
                                        if (getLeaveMsg() != null) {
                                            sendleaveMsg(uiConversation);
                                        } else {
                                            finishActivity(uiConversation);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                    try {
                                        countCon++;
                                        LogUtils.showErrorLog("UniteMessage", "onError countCon = " + countCon);
                                        Toast.makeText(ResendListActivity.this, "\u5408\u5e76\u6d88\u606f\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                        finishActivity(uiConversation);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                        @Override
                        public void onFail(Throwable e) {
                            try {
                                countCon++;
                                Toast.makeText(ResendListActivity.this, "\u5408\u5e76\u6d88\u606f\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                finishActivity(uiConversation);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares content for sending, then sends it to one conversation. Images get a thumbnail and
     * a usable remote URI, notices become plain text, and text keeps only its bubble color. The
     * image is changed in place, because imageMessage is the same object as messageContent, so the
     * next conversation receives an image that was already prepared.
     */
    private void operateMessage2Send(MessageContent messageContent, final Conversation.ConversationType conversationType, final UIConversation selectConversation) {
        if (messageContent == null) {
            return;
        }
        try {
            if ((messageContent instanceof ImageMessage)) {
                try {
                    File file = new File(((ImageMessage) messageContent).getThumUri().getPath());
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    String jsonString = imageMessage.getExtra();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String thumbnailId = jsonObject.optString("thumbnailId", "");
                    // Without a server thumbnail id, the local thumbnail bytes are embedded as
                    // base64 with no line wrapping.
                    if (TextUtils.isEmpty(thumbnailId)) {
                        imageMessage.setBase64(Base64.encodeToString(FileUtils.file2byte(file), Base64.NO_WRAP));
                    }
                    imageMessage.setThumUri(Uri.parse("file://" + imageMessage.getThumUri().getPath()));
                    Uri remoteUri;
                    if (((ImageMessage) messageContent).getRemoteUri() == null) {
                        remoteUri = ((ImageMessage) messageContent).getLocalUri();
                    } else {
                        remoteUri = ((ImageMessage) messageContent).getRemoteUri();
                    }


                    if (remoteUri == null || StringUtils.isEmpty(remoteUri.toString())) {
                        try {
                            jsonObject = new JSONObject(((ImageMessage) messageContent).getExtra());
                            imageMessage.setRemoteUri(Uri.parse(MessageUtils.getDataFromJson(jsonObject, "imgUrl")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if ((remoteUri.toString()).startsWith("file://")) {
                            try {
                                jsonObject = new JSONObject(((ImageMessage) messageContent).getExtra());
                                imageMessage.setRemoteUri(Uri.parse(MessageUtils.getDataFromJson(jsonObject, "imgUrl")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            imageMessage.setRemoteUri(remoteUri);
                        }
                    }
                    messageContent = imageMessage;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageContent instanceof NoticeMessage) {
                String content = ((NoticeMessage) messageContent).getContent();
                messageContent = new TextMessage(content);
            } else if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String content = textMessage.getContent();
                String extra = textMessage.getExtra();
                // Builds a fresh TextMessage so only "bubblecolor" from the old extra survives.
                // Example: an extra with "bubblecolor" and "msg_id" becomes an extra holding just
                // "bubblecolor". A missing or unparsable extra leaves the new message with no
                // extra.
                messageContent = new TextMessage(content);
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    String bubblecolor = MessageUtils.getDataFromJson(jsonObject, "bubblecolor");
                    if (StringUtils.isNotEmpty(bubblecolor)) {
                        JSONObject extraJson = new JSONObject();
                        extraJson.put("bubblecolor", bubblecolor);
                        ((TextMessage) messageContent).setExtra(NBSJSONObjectInstrumentation.toString(extraJson));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The image upload API is used only when thumbnail mode is on and the extra is
            // non-empty but has no "thumbnailId"; every other content goes through sendMessage.
            if ((messageContent instanceof ImageMessage) && Constants.msg_thumbnail_mode && StringUtils.isNotEmpty(((ImageMessage) messageContent).getExtra()) && !((ImageMessage) messageContent).getExtra().contains("thumbnailId")) {
                RongIM.getInstance().sendImageMessage(conversationType, selectConversation.getConversationTargetId(), messageContent, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        countCon++;
                        if (!isToastSuccess) {
                            Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                            isToastSuccess = true;
                        }
                        // With unite_type 1 the note is already among the checked messages, so it
                        // is not sent again here.
                        if (unite_type != 1 && getLeaveMsg() != null) {
                            sendleaveMsg(selectConversation);
                        } else {
                            finishActivity(selectConversation);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "Send_failed"), Toast.LENGTH_SHORT).show();
                        countCon++;
                        finishActivity(selectConversation);
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
            } else {
                final MessageContent finalSendMessageContent = messageContent;
                RongIM.getInstance().sendMessage(conversationType, selectConversation.getConversationTargetId(), messageContent, "", null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        countCon++;
                        if (!isToastSuccess) {
                            Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                            isToastSuccess = true;
                        }
                        if (unite_type != 1 && getLeaveMsg() != null) {
                            sendleaveMsg(selectConversation);
                        } else {
                            finishActivity(selectConversation);
                        }
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        countCon++;
                        Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "Send_failed"), Toast.LENGTH_SHORT).show();
                        finishActivity(selectConversation);
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (ESearchUtil.hasESearch() && finalSendMessageContent instanceof TextMessage) {
                            ESearchUtil.requestESearchStatus(0, ResendListActivity.this, message, true);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        countCon++;
                        Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "Send_failed"), Toast.LENGTH_SHORT).show();
                        finishActivity(selectConversation);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Closes the screen when the round looks complete. For unite_type 1 that means countCon
     * reaching checked messages times selected conversations, for example 3 × 2 = 6. Otherwise it
     * closes when the callback is for the last selected conversation, by identity, or when
     * countCon reaches the selection size, whichever comes first.
     */
    private void finishActivity(UIConversation selectConversation) {
        try {
            boolean finish = false;
            if (unite && unite_type == 1) {
                if (countCon >= RongContext.getInstance().getCheckedMessages().size() * selectedCons.size()) {
                    finish = true;
                }
            } else {
                if (selectConversation == selectedCons.get(selectedCons.size() - 1) || countCon >= selectedCons.size()) {
                    finish = true;
                }
            }

            if (finish) {
                ResendListActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the message to forward from the text or link shared by another app.
     */
    private void setAllRichMsgData(Intent intent, boolean haslogined, boolean isAppRunning) {
        // This branch runs after the login round trip and builds a message only when no file came
        // along. The missing bundle case throws at the getString call, since the catch above only
        // covers the lookup.
        if (intent.hasExtra("share_form_brower") && haslogined) {
            if (vcarduri == null && vcarduriList == null) {
                Bundle bundle_crop = null;
                try {
                    bundle_crop = intent.getBundleExtra("share_form_brower");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The subject may be stored as a String or as a CharSequence, so both are tried.
                String title = bundle_crop.getString(Intent.EXTRA_SUBJECT);
                if (StringUtils.isEmpty(title)) {
                    CharSequence subject = bundle_crop.getCharSequence(Intent.EXTRA_SUBJECT);
                    if (subject != null) {
                        title = subject.toString();
                    }
                }

                String text_url = bundle_crop.getString(Intent.EXTRA_TEXT);
                String justUrl = WeaverUtil.getUrlfromString(text_url);
                // When the whole text is a URL, the rich message links to it and is titled with
                // the subject, or with the URL when there is no subject.
                if (StringUtils.isNotEmpty(justUrl) && justUrl.equals(text_url)) {
                    if (StringUtils.isEmpty(title)) {
                        setDataToRichMsg(text_url, text_url);
                    } else {
                        setDataToRichMsg(text_url, title);
                    }
                } else if (StringUtils.isNotEmpty(justUrl) && !justUrl.equals(text_url)) {
                    if (StringUtils.isEmpty(title)) {
                        // Text with an embedded URL links to that URL; with no subject the rest of
                        // the text is the title. Example: "read <link>" gives title "read " and
                        // links <link>.
                        setDataToRichMsg(justUrl, text_url.replace(justUrl, ""));
                    } else {
                        setDataToRichMsg(justUrl, title);
                    }
                } else {
                    setDataToRichMsg(text_url, title);
                }
            }
        } else {
            Bundle extras = intent.getExtras();

            // A direct share needs a running, logged-in app. Unlike the branch above, text with no
            // URL becomes a plain TextMessage instead of a rich message.
            if (haslogined && isAppRunning) {
                if (vcarduri == null && vcarduriList == null) {
                    String title = extras.getString(Intent.EXTRA_SUBJECT);
                    if (StringUtils.isEmpty(title)) {
                        CharSequence subject = extras.getCharSequence(Intent.EXTRA_SUBJECT);
                        if (subject != null) {
                            title = subject.toString();
                        }
                    }

                    String text_url = extras.getString(Intent.EXTRA_TEXT);
                    String justUrl = WeaverUtil.getUrlfromString(text_url);
                    if (StringUtils.isNotEmpty(justUrl) && justUrl.equals(text_url)) {
                        if (StringUtils.isEmpty(title)) {
                            setDataToRichMsg(text_url, text_url);
                        } else {
                            setDataToRichMsg(text_url, title);
                        }
                    } else if (StringUtils.isNotEmpty(justUrl) && !justUrl.equals(text_url)) {
                        if (StringUtils.isEmpty(title)) {
                            setDataToRichMsg(justUrl, text_url.replace(justUrl, ""));
                        } else {
                            setDataToRichMsg(justUrl, title);
                        }
                    } else {
                        if (StringUtils.isEmpty(justUrl) && StringUtils.isNotEmpty(text_url)) {
                            setDatatoTextMsg(text_url);
                        } else {
                            setDataToRichMsg(text_url, title);
                        }
                    }
                }
            }

        }
    }

    /**
     * Fetches the page in the background, takes the first image source found, and builds a
     * NewRichContentMessage with the title as content. Its extra is
     * {"url":...,"image":"null","imageurl":...}. With no image the imageurl value is the text
     * "null", because String.valueOf prints a null reference that way. messageContent changes only
     * when the task finishes; any failure leaves the previous value.
     */
    private void setDataToRichMsg(final String text_url, final String title) {
        EMobileTask.doAsync(this,
                null, LanguageUtil.getText(this, "load_ing"),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            String response = WeaverUtil.getHTML(text_url);
                            List<String> imageurl = WeaverUtil.getImageUrl(response);

                            List<String> sourcestr = WeaverUtil.getImageSrc(imageurl);
                            String source = null;
                            if (sourcestr != null && sourcestr.size() > 0) {
                                source = sourcestr.get(0);
                            }
                            JSONObject bodyJson = new JSONObject();
                            bodyJson.put("url", String.valueOf(text_url));
                            bodyJson.put("image", "null");
                            bodyJson.put("imageurl", String.valueOf(source));
                            NewRichContentMessage mRichContentMessage = new NewRichContentMessage();
                            mRichContentMessage.setContent(title);
                            mRichContentMessage.setExtra(NBSJSONObjectInstrumentation.toString(bodyJson));

                            messageContent = mRichContentMessage;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean value) {
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception value) {

                    }
                }, false, true
        );
    }

    private void setDatatoTextMsg(String text_url) {
        messageContent = new TextMessage(text_url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Copies rows from the global conversation list adapter, skipping targets that start with "a_"
     * or "s_" or end with "|ding" or "|bing". An exception on any row stops the copy and keeps
     * what was gathered so far. Without a global adapter, adapter stays null and the loading view
     * stays visible.
     */
    private void initData() {
        ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
        if (conversationListAdapter != null) {
            int count = conversationListAdapter.getCount();
            for (int i = 0; i < count; i++) {
                try {
                    UIConversation uiConversation = conversationListAdapter.getItem(i);
                    String targetId = uiConversation.getConversationTargetId();
                    if (!(targetId.startsWith("a_") || targetId.startsWith("s_") ||
                            targetId.endsWith("|ding") || targetId.endsWith("|bing"))) {
                        allDatas.add(uiConversation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            findViewById(R.id.loading).setVisibility(View.GONE);
            adapter = new ResendListActivity.ResendListAdapter(allDatas);
            listview.setAdapter(adapter);
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
