/*
 * Shows a contact card for one base user, chosen either by a link URI carrying server and userId
 * query parameters or by intent extras (personNode, baseUserId, tenantId). onCreate binds the
 * views and starts one EMobileTask. Its Callable either builds a single PersonNode from the
 * configured local card, when usercard_local has islocal "1", or calls /api/baseuser/get and turns
 * each userlist entry into one PersonNode per tenant. Along the way it sets the shouldShow*,
 * canSend, shouldShowNetCall, isAttentioned and usercard_url fields. Unless the user is resigned,
 * the success callback reads those fields: it hosts a web fragment when usercard_url is set, and
 * calls showTop for the header and tenant tabs and showMessage for the chosen tenant's rows. Click
 * handlers reuse that loaded state for follow toggling, saving to the phone's contacts, sharing,
 * calls and chats, and finish hands a changed follow state back to the caller.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.widget.MyScrollView;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RightPointView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.voice.VoiceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.ExtraBean;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements View.OnClickListener so the header image, ding, private chat, call, message, audio
 * and video buttons can all share the onClick dispatcher below, which picks the action by view id.
 */
public class PersonCardActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * Raw gender value from the server response. showTop shows the man icon for "1", the woman
     * icon for any other non-empty value, and hides the icon when the value is empty.
     */
    private String gender;
    /**
     * Tenant entry currently on screen, set by showMessage each time a tenant is chosen.
     * doInsertIntoContact saves this entry's name, mobile, landline and email. While it is still
     * null, for example before loading finishes, doInsertIntoContact shows a toast and saves
     * nothing.
     */
    private PersonNode curPersonNode;
    private RightPointView btn_rtc;
    /**
     * Action buttons and row layouts. The six buttons send_msg, call_phone, bottom_audio,
     * bottom_video, miliao and ding are tested together, and when none of them is VISIBLE the
     * whole person_bottom_layout bar is hidden.
     */
    private View send_msg, ding, miliao, iv_ding_img, iv_private_img, call_phone, name_layout, phone_layout, landline_layout, otherphone_layout, email_layout, manager_layout,
            department_layout, position_layout, workcode_layout, send_msg_img, call_phone_img, bottom_audio_img, bottom_video_img, bottom_video, bottom_audio;
    private LinearLayout extra_layout;
    private TextView user_name, department, workcode, position, manager, email, otherphone, landline, phonephone, tv_title;
    private MyScrollView scroll_view;
    /**
     * One row-visibility flag per optional field. The load Callable resets them all to true and
     * clears one as soon as any tenant entry lacks that key entirely. showMessage then shows or
     * hides the matching row in the same way for every tenant.
     */
    private boolean shouldShowPhone;
    private boolean shouldShowLindline;
    private boolean shouldShowOtherphone;
    private boolean shouldShowEmail;
    private boolean shouldShowPostion;
    private boolean shouldShowManager;
    private boolean shouldShowWorkcode;
    /**
     * Index into the loaded tenant list of the entry shown first and of the highlighted tab. It
     * stays 0 unless a userlist entry's tenant_id equals defaultTenantId, and tab clicks in
     * showTop overwrite it.
     */
    private int curCompany;
    /**
     * Read only from the tenantId intent extra. On the link path it stays null, so no tenant_id
     * string equals it and curCompany keeps 0.
     */
    private String defaultTenantId;
    private WaterLinelayout waterLinelayout;
    /**
     * Avatar object from the response. showTop and the avatar branch of onClick read media_id,
     * show_name and show_color from it to choose between a server image and a text badge.
     */
    private JSONObject avatar;
    /**
     * Node passed in the personNode extra, null on the link path. When it has a non-empty id, the
     * call, audio, video and message handlers prefer that id over baseUserId.
     */
    private PersonNode personNode;
    private PopupWindow createPop;
    private MenuAdapter menuAdapter;
    /**
     * Popup menu labels. Each new MenuAdapter rebuilds this list, and the popup's item listener
     * reads it and picks the action by comparing label text. The follow label, when present, is at
     * index 0.
     */
    private List<String> datas = new ArrayList<String>();
    private boolean isAttentioned;//是否关注此用户
    /**
     * Target user id after MessageUtils.getUseridFormTarget has normalized it. Every request URL
     * and chat target in this class is built from it.
     */
    private String baseUserId;
    private String baseUserName;
    private ImageView iv_emoji_icon;
    private String work_cond_txt, work_cond_icon;
    private TextView guangzhu_text, add_work;
    /**
     * When non-empty, a web fragment draws the card instead of the native rows, the title stays
     * fully opaque and the menu leaves out save_to_mobile. It comes from config on the local path
     * and from the response on the remote path.
     */
    private String usercard_url;
    /**
     * Node for this user: the passed personNode at first, then the node built by the load task. It
     * is handed to the web fragment as recentPersonData, lets send_msg switch to the main account
     * and is what addToRecent stores.
     */
    private PersonNode recentData;
    /**
     * Starts true. When open_private_conversation_permission is on, the load loop turns it into
     * the AND of every userlist entry's send value. When it is false, the success callback hides
     * send_msg, miliao and ding.
     */
    private boolean canSend = true;//标识用户能否发消息
    /**
     * Cleared in onCreate when the card belongs to the signed-in user or video is disabled, then
     * ANDed with each entry's call value. It is passed to the system phone popup to allow or hide
     * network calls.
     */
    private boolean shouldShowNetCall = true;//标识可否网络呼叫
    private RelativeLayout ll_add_work;
    /**
     * Set by the load task when the status is neither "1" nor "2". The success callback then shows
     * the resigned toast and finishes instead of drawing the card.
     */
    private boolean isResigned = false;
    private String callNum;
    /**
     * tenant_name of the first userlist entry. showTop puts it into outh_company_text.
     */
    private String mainCompany;
    /**
     * Local card description, passed to the web fragment as offlineAppData. Its indexpage has
     * $base_user_id replaced by the real id before use. It is null when the response leaves it out
     * or marks it islocal "0".
     */
    private JSONObject usercard_local;
    /**
     * Set after any successful follow or unfollow so that finish returns RESULT_OK with
     * isAttentionChanged=true. Following and then unfollowing still counts as a change.
     */
    private boolean isAttentionChanged;  //关注关系有没有变化
    /**
     * Whether the popup menu offers the follow entry. It starts from personCard_openFollow, and
     * the remote load path sets it to true whatever that setting was.
     */
    private boolean showAttation = false;

    /**
     * Binds labels and views, resolves the target user, hides the buttons that configuration
     * disables, then starts the load task and wires the follow button. The order matters: the
     * visibility checks below read button states set just before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Every findViewById call below needs this layout to be set first.
        setContentView(R.layout.person_card_layout);

        ((TextView) findViewById(R.id.tv_name_tip)).setText(LanguageUtil.getText(this, "user_name"));

        // 手机号
        ((TextView) findViewById(R.id.phone_tip)).setText(LanguageUtil.getText(this, "mobile"));
        ((TextView) findViewById(R.id.landline_tip)).setText(LanguageUtil.getText(this, "landline"));
        ((TextView) findViewById(R.id.otherphone_tip)).setText(LanguageUtil.getText(this, "short_number"));
        ((TextView) findViewById(R.id.email_tip)).setText(LanguageUtil.getText(this, "address_email"));
        ((TextView) findViewById(R.id.manager_tip)).setText(LanguageUtil.getText(this, "superiors"));
        ((TextView) findViewById(R.id.dept_tip)).setText(LanguageUtil.getText(this, "department_text"));
        ((TextView) findViewById(R.id.wrok_tip)).setText(LanguageUtil.getText(this, "work_postion"));
        ((TextView) findViewById(R.id.send_msg_img_tip)).setText(LanguageUtil.getText(this, "discover_message"));
        ((TextView) findViewById(R.id.tv_phonetext)).setText(LanguageUtil.getText(this, "card_call"));
        ((TextView) findViewById(R.id.tv_ding)).setText(LanguageUtil.getText(this, "peg"));
        ((TextView) findViewById(R.id.miliao_text)).setText(LanguageUtil.getText(this, "mi_liao_title"));
        ((TextView) findViewById(R.id.workcode_tip)).setText(LanguageUtil.getText(this, "workcode"));

        // Each of these image buttons goes to onClick, which tells them apart by view id.
        send_msg_img = findViewById(R.id.send_msg_img);
        send_msg_img.setOnClickListener(this);
        call_phone_img = findViewById(R.id.call_phone_img);
        call_phone_img.setOnClickListener(this);
        bottom_audio_img = findViewById(R.id.bottom_audio_img);
        bottom_audio_img.setOnClickListener(this);
        bottom_video_img = findViewById(R.id.bottom_video_img);
        bottom_video_img.setOnClickListener(this);
        iv_ding_img = findViewById(R.id.iv_ding_img);
        iv_ding_img.setOnClickListener(this);
        iv_private_img = findViewById(R.id.iv_private_img);
        iv_private_img.setOnClickListener(this);

        // showMessage later shows or hides these row layouts according to the shouldShow* flags.
        name_layout = findViewById(R.id.name_layout);
        phone_layout = findViewById(R.id.phone_layout);
        landline_layout = findViewById(R.id.landline_layout);
        otherphone_layout = findViewById(R.id.otherphone_layout);
        email_layout = findViewById(R.id.email_layout);
        manager_layout = findViewById(R.id.manager_layout);
        department_layout = findViewById(R.id.department_layout);
        position_layout = findViewById(R.id.position_layout);
        workcode_layout = findViewById(R.id.workcode_layout);

        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_emoji_icon = (ImageView) findViewById(R.id.iv_emoji_icon);
        add_work = (TextView) findViewById(R.id.add_work);
        ll_add_work = (RelativeLayout) findViewById(R.id.ll_add_work);
        ding = findViewById(R.id.ding);
        // ding needs both the ding_chat switch and messaging to be enabled; if either is off, it
        // is hidden.
        if (!Constants.ding_chat || !WeaverApplication.application.configInfo.enable_msg) {
            ding.setVisibility(View.GONE);
        }
        miliao = findViewById(R.id.miliao);
        if (!Constants.private_chat) {
            miliao.setVisibility(View.GONE);
        }

        extra_layout = (LinearLayout) findViewById(R.id.extra_layout);
        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
        // Fades the title in as the native card scrolls, with alpha = scrollY * 6 / viewHeight. In
        // a 1200px view, scrolling 100px gives 0.5 and 200px gives full opacity. With a web card
        // the title is held at 1, since the scroll view is hidden on that path.
        scroll_view.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                try {
                    if (StringUtils.isEmpty(usercard_url)) {
                        float aIV = scrollY * (6.0f / scroll_view.getHeight());
                        tv_title.setAlpha(aIV);
                    } else {
                        tv_title.setAlpha(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The outh_* views are not used here. The arrow is removed from layout (GONE), while the
        // two text views keep their space (INVISIBLE).
        findViewById(R.id.outh_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.outh_text_image).setVisibility(View.INVISIBLE);
        findViewById(R.id.outh_arrow).setVisibility(View.GONE);

        Intent intent = getIntent();

        // A link URI takes priority over extras. Its server parameter replaces server only when
        // isCurrentServer matches it to the current service; otherwise the default server stays
        // and only userId is taken from the link.
        Uri data = intent.getData();
        if (data != null) {
            String linkServer = data.getQueryParameter("server");
            if (isCurrentServer(linkServer)) {
                server = linkServer;
            }
            baseUserId = data.getQueryParameter("userId");
        } else {
            // Extras path. A bad personNode extra is caught so the card can still load by
            // baseUserId. personNode also seeds recentData until the load replaces it.
            try {
                personNode = (PersonNode) intent.getSerializableExtra("personNode");
                this.recentData = personNode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            baseUserId = intent.getStringExtra("baseUserId");
            defaultTenantId = intent.getStringExtra("tenantId");
        }
        // Normalizes the id whichever path supplied it. Every later URL and chat target uses this
        // value.
        baseUserId = MessageUtils.getUseridFormTarget(baseUserId);
        call_phone = findViewById(R.id.call_phone);

        try {
            // && binds tighter than ||, so network calls are off when either baseUserId or
            // personNode.id matches the signed-in user's contacts.userId. For anyone else they
            // depend on enable_video. An exception here is logged and leaves the flag as it was.
            if (StringUtils.isNotEmpty(baseUserId)
                    && baseUserId.equalsIgnoreCase(WeaverApplication.config.contacts.userId)
                    || personNode != null && StringUtils.isNotEmpty(personNode.id)
                    && personNode.id.equalsIgnoreCase(WeaverApplication.config.contacts.userId)) {
                shouldShowNetCall = false;
            } else {
                if (!WeaverApplication.application.configInfo.enable_video) {
                    shouldShowNetCall = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With messaging disabled the message button is hidden now; canSend may hide it again
        // after loading.
        send_msg = findViewById(R.id.send_msg);
        if (!WeaverApplication.application.configInfo.enable_msg) {
            send_msg.setVisibility(View.GONE);
        }

        bottom_audio = findViewById(R.id.bottom_audio);
        // The audio and video buttons appear only when config exists and app_call_btn_mode_open is
        // set. The same setting also switches call_phone_img in onClick to the direct-dial path.
        if (WeaverApplication.config == null || !WeaverApplication.config.app_call_btn_mode_open) {
            bottom_audio.setVisibility(View.GONE);
        } else {
            bottom_audio.setVisibility(View.VISIBLE);
        }

        bottom_video = findViewById(R.id.bottom_video);
        if (WeaverApplication.config == null || !WeaverApplication.config.app_call_btn_mode_open) {
            bottom_video.setVisibility(View.GONE);
        } else {
            bottom_video.setVisibility(View.VISIBLE);
        }

        // Hides the whole bottom bar when none of the six action buttons is visible. The same test
        // runs again after loading and in showMessage, because canSend and missing phone data can
        // hide more buttons.
        if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility() != View.VISIBLE && bottom_audio.getVisibility() != View.VISIBLE && bottom_video.getVisibility() != View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
            findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
        }

        // Menu button that opens the follow, save and share popup. The success callback makes it
        // visible once data has loaded.
        btn_rtc = (RightPointView) findViewById(R.id.btn_rtc);
        btn_rtc.setImageResource(-1);
        try {
            // Colors the button from the top menu theme; a missing manager or color is only
            // logged.
            String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
            btn_rtc.setColor(nav_btn_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_rtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showCreatePop(btn_rtc);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Config switch for the follow entry in the menu; the remote load path later sets it to
        // true anyway.
        if (WeaverApplication.config != null && WeaverApplication.config.personCard_openFollow) {
            showAttation = true;
        } else {
            showAttation = false;
        }

        // Reached only when a local card is configured. A JSON parse failure is logged and the
        // rest of onCreate goes on.
        if (WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.usercard_local)) {
            String dataFromJson;
            try {
                JSONObject usercard_local_json = new JSONObject(WeaverApplication.config.usercard_local);
                // islocal=1 时优先加载本地模块，关注状态单独请求获取
                dataFromJson = ActivityUtil.getDataFromJson(usercard_local_json, "islocal");
                // With a local card (islocal "1") the main load skips the server. So when follow
                // is enabled, the follow state is fetched separately here on the io scheduler. The
                // value is stored in isAttentioned inside subscribe. Both consumers are empty, so
                // the follow label is not redrawn from this request and a failure is silent. Later
                // readers such as MenuAdapter and the follow toggle see whatever value was stored.
                if (showAttation && "1".equals(dataFromJson) && StringUtils.isNotEmpty(WeaverApplication.config.usercard_url)) {
                    Observable.create(new ObservableOnSubscribe<Boolean>() {

                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            String url = server + "/api/baseuser/get?id=" + baseUserId;
                            JSONObject result = OkHttpHelper.getInstance(PersonCardActivity.this).getAndGetJson(url);
                            isAttentioned = "true".equals(ActivityUtil.getDataFromJson(result, "isattend"));
                            e.onNext(isAttentioned);
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Loads the card. The Callable returns null for a resigned user, a one-entry list for a
        // local card, or one PersonNode per userlist entry. Any exception it throws, such as
        // ServerMessageException, goes to the error callback, which shows it as a toast.
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "getting"), new Callable<List<PersonNode>>() {

            @Override
            public List<PersonNode> call() throws Exception {
                // Every load starts with all rows allowed; the parsing loop below can only clear
                // these flags.
                shouldShowPhone = true;
                shouldShowLindline = true;
                shouldShowOtherphone = true;
                shouldShowEmail = true;
                shouldShowManager = true;
                shouldShowPostion = true;
                shouldShowWorkcode = true;
                List<PersonNode> companyPersons = new ArrayList<PersonNode>();
                // Local branch. It runs only with a parsable usercard_local whose islocal is "1"
                // and a non-empty usercard_url. Any exception inside it is logged and control
                // falls through to the remote request.
                if (WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.usercard_local)) {
                    try {
                        JSONObject usercard_local_json = new JSONObject(WeaverApplication.config.usercard_local);

                        String dataFromJson = ActivityUtil.getDataFromJson(usercard_local_json, "islocal");
                        if ("1".equals(dataFromJson) && StringUtils.isNotEmpty(WeaverApplication.config.usercard_url)) {
                            // 本地，不去请求服务器
                            if (StringUtils.isEmpty(baseUserName)) {
                                if (personNode != null) {
                                    baseUserName = personNode.baseUserName;
                                }
                            }

                            if (StringUtils.isEmpty(baseUserName)) {
                                String info = HrmUtil.getInstance().getWeaverUserInfo(PersonCardActivity.this, baseUserId);
                                dataFromJson = ActivityUtil.getDataFromJson(new JSONObject(info), "name");
                                baseUserName = dataFromJson;
                            }
                            // Minimal node: only id, names, isLeaf and tenantId are set, so the
                            // phone, email and other native fields are empty for it.
                            usercard_local = usercard_local_json;

                            recentData = new PersonNode();
                            recentData.id = baseUserId;
                            recentData.baseUserName = baseUserName;
                            recentData.name = baseUserName;
                            recentData.isLeaf = true;
                            // Here the local card's own status field decides resignation, using
                            // the same "1"/"2" rule as the remote status.
                            dataFromJson = ActivityUtil.getDataFromJson(usercard_local, "status");
                            if (!"1".equals(dataFromJson) && !"2".equals(dataFromJson)) {
                                isResigned = true;
                                return null;
                            }

                            // The placeholder is filled in place: an indexpage of
                            // "page?id=$base_user_id" with baseUserId "42" becomes "page?id=42".
                            // replace changes every occurrence, and the fragment later receives
                            // the updated object.
                            usercard_url = WeaverApplication.config.usercard_url;
                            // 将indexpage中的$base_user_id替换为实际的baseuserid
                            String indexpage = ActivityUtil.getDataFromJson(usercard_local, "indexpage");
                            usercard_local.put("indexpage", indexpage.replace("$base_user_id", baseUserId));

                            recentData.tenantId = ActivityUtil.getDataFromJson(usercard_local, "tenantId");
                            // A single entry, so showTop hides the tenant tabs and curCompany 0
                            // selects it.
                            companyPersons.add(recentData);
                            return companyPersons;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 使用远程人员详情
                showAttation = true;
                String url = server + "/api/baseuser/get?id=" + baseUserId;
                JSONObject result = OkHttpHelper.getInstance(PersonCardActivity.this).getAndGetJson(url);
                // Any errcode other than "0" stops the load. For example, errmsg "no user" with
                // errcode "40001" becomes the message "no user:40001", which the error callback
                // shows as a toast.
                String dataFromJson = ActivityUtil.getDataFromJson(result, "errcode");
                if (!"0".equals(dataFromJson)) {
                    String errorText = ActivityUtil.getDataFromJson(result, "errmsg") + ":" + dataFromJson;
                    throw new ServerMessageException(errorText);
                }

                try {
                    // The response can carry its own local card. It is kept unless its islocal is
                    // "0", and a value that is not a JSON object clears it through the caught
                    // JSONException.
                    if (result.has("usercard_local")) {
                        usercard_local = result.getJSONObject("usercard_local");
                        if (ActivityUtil.getDataFromJson(usercard_local, "islocal").equals("0")) {
                            usercard_local = null;
                        }
                    } else {
                        usercard_local = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    usercard_local = null;
                }

                // Only status "1" or "2" counts as active. Any other value marks the user resigned
                // and returns null before the rest of the response is read.
                String status = ActivityUtil.getDataFromJson(result, "status");
                if (!"1".equals(status) && !"2".equals(status)) { // 人员已经离职
                    isResigned = true;
                    return null;
                }
                isAttentioned = "true".equals(ActivityUtil.getDataFromJson(result, "isattend"));
                baseUserName = ActivityUtil.getDataFromJson(result, "base_user_name");
                //自定义 usercard_url
                usercard_url = ActivityUtil.getDataFromJson(result, "usercard_url");
                recentData = new PersonNode();
                recentData.id = ActivityUtil.getDataFromJson(result, "base_user_id");
                // The placeholder is filled from the response's base_user_id, which can differ
                // from the requested baseUserId, for example after link normalization.
                if (usercard_local != null) {
                    String indexpage = ActivityUtil.getDataFromJson(usercard_local, "indexpage");
                    usercard_local.put("indexpage", indexpage.replace("$base_user_id", recentData.id));
                }
                recentData.main_base_user_id = ActivityUtil.getDataFromJson(result, "main_base_user_id");
                recentData.main_base_user_name = ActivityUtil.getDataFromJson(result, "main_base_user_name");
                recentData.name = ActivityUtil.getDataFromJson(result, "base_user_name");
                recentData.isLeaf = true;
                recentData.tenantId = ActivityUtil.getDataFromJson(result, "tenantId");
                recentData.userId = ActivityUtil.getDataFromJson(result, "hrm_user_id");
                recentData.baseUserName = ActivityUtil.getDataFromJson(result, "base_user_name");
                recentData.position = ActivityUtil.getDataFromJson(result, "position");
                recentData.avatar = ActivityUtil.getDataFromJson(result, "avatar");
                avatar = ActivityUtil.getJSONFromJson(result, "avatar");
                if (avatar != null) {
                    // recentData.media_id is what the web fragment receives. showTop reads
                    // media_id from the avatar JSON itself.
                    recentData.media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                    if ("null".equals(recentData.media_id)) {
                        // 接口可能返回文本的null
                        recentData.media_id = "";
                    }

                    recentData.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                    recentData.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                }
                recentData.englishName = ActivityUtil.getDataFromJson(result, "english_name");
                recentData.telephone = ActivityUtil.getDataFromJson(result, "telephone");
                gender = ActivityUtil.getDataFromJson(result, "gender");
                JSONArray jsonArr = ActivityUtil.getJSONArrDataFromJson(result, "userlist");
                // Like the tolerant lookup above, a missing avatar object leaves avatar null
                // without ending the load.
                avatar = ActivityUtil.getJSONFromJson(result, "avatar");
                work_cond_txt = ActivityUtil.getDataFromJson(result, "work_cond_txt");
                work_cond_icon = ActivityUtil.getDataFromJson(result, "work_cond_icon");
                // Pushes the fresh name, avatar and work status into the RongIM user cache under
                // the chat id baseUserId|ryudid, so chat screens show the same details. Failures
                // are only logged.
                try {
                    if (avatar != null) {
                        UserInfo userInfo = new UserInfo(baseUserId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), baseUserName, null);
                        Uri iconUri = ActivityUtil.getIconUri(avatar, userInfo);
                        userInfo.setPortraitUri(iconUri);
                        userInfo.work_cond_icon = work_cond_icon;
                        userInfo.work_cond_txt = work_cond_txt;
                        RongIM.getInstance().refreshUserInfoCache(userInfo, NBSJSONObjectInstrumentation.toString(avatar));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One PersonNode per tenant, in response order. Index i here matches curCompany
                // and the tab order in showTop.
                for (int i = 0; i < jsonArr.length(); i++) {
                    PersonNode companyPerson = new PersonNode();
                    JSONObject jo = jsonArr.getJSONObject(i);

                    // Once canSend is false it is not checked again, so it ends up as the AND over
                    // all entries: send values true, false, true give false. Without the
                    // permission config it stays true.
                    if (canSend) {
                        //开启私聊权限配置时才根据返回的权限限制发消息
                        if (WeaverApplication.config.open_private_conversation_permission) {
                            canSend = "true".equals(ActivityUtil.getDataFromJson(jo, "send"));
                        }

                    }
                    // The same latch for calls: any entry whose call is not "true" turns network
                    // calls off for the whole card.
                    if (shouldShowNetCall) {
                        shouldShowNetCall = "true".equals(ActivityUtil.getDataFromJson(jo, "call"));
                    }
                    // The last entry whose tenant_id equals defaultTenantId wins. With no match,
                    // curCompany keeps its earlier value, which is 0 on the first load.
                    if (ActivityUtil.getDataFromJson(jo, "tenant_id").equals(defaultTenantId)) {
                        curCompany = i;
                    }
                    companyPerson.name = ActivityUtil.getDataFromJson(jo, "name");
                    companyPerson.tenantName = ActivityUtil.getDataFromJson(jo, "tenant_name");
                    if (i == 0) {
                        mainCompany = ActivityUtil.getDataFromJson(jo, "tenant_name");
                    }
                    companyPerson.telephone = ActivityUtil.getDataFromJson(jo, "mobile");
                    // A row is hidden only when the value is empty and the key is absent. An entry
                    // with "mobile":"" keeps the row, which then shows not_setting. One entry
                    // lacking the key hides that row for every tenant.
                    if (StringUtils.isEmpty(companyPerson.telephone) && !jo.has("mobile")) {
                        shouldShowPhone = false;
                    }
                    companyPerson.landline = ActivityUtil.getDataFromJson(jo, "telephone");
                    if (StringUtils.isEmpty(companyPerson.landline) && !jo.has("telephone")) {
                        shouldShowLindline = false;
                    }
                    companyPerson.otherphone = ActivityUtil.getDataFromJson(jo, "otherphone");
                    if (StringUtils.isEmpty(companyPerson.otherphone) && !jo.has("otherphone")) {
                        shouldShowOtherphone = false;
                    }
                    companyPerson.email = ActivityUtil.getDataFromJson(jo, "email");
                    if (StringUtils.isEmpty(companyPerson.email) && !jo.has("email")) {
                        shouldShowEmail = false;
                    }
                    companyPerson.manager_name = ActivityUtil.getDataFromJson(jo, "manager_name");
                    if (StringUtils.isEmpty(companyPerson.manager_name) && !jo.has("manager_name")) {
                        shouldShowManager = false;
                    }
                    companyPerson.position = ActivityUtil.getDataFromJson(jo, "position");
                    if (StringUtils.isEmpty(companyPerson.position) && !jo.has("position")) {
                        shouldShowPostion = false;
                    }
                    companyPerson.workcode = ActivityUtil.getDataFromJson(jo, "workcode");
                    if (StringUtils.isEmpty(companyPerson.workcode) && !jo.has("workcode")) {
                        shouldShowWorkcode = false;
                    }
                    // Only the first deptlist entry is used. Its path segments are joined with
                    // "/", so ["Head office","Sales","East"] gives "Head office/Sales/East". An
                    // empty path falls back to the department's name, and with no deptlist the
                    // department stays unset.
                    JSONArray departmentArr = ActivityUtil.getJSONArrDataFromJson(jo, "deptlist");
                    if (departmentArr != null && departmentArr.length() >= 1) {
                        JSONObject dept = departmentArr.getJSONObject(0);
                        JSONArray pathArr = ActivityUtil.getJSONArrDataFromJson(dept, "path");
                        if (pathArr.length() > 0) {
                            String departmentName = "";
                            for (int j = 0; j < pathArr.length(); j++) {
                                String path = pathArr.getString(j);
                                if (j == pathArr.length() - 1) {
                                    departmentName = departmentName + path;
                                } else {
                                    departmentName = departmentName + path + "/";
                                }
                            }
                            companyPerson.department = departmentName;
                        } else {
                            companyPerson.department = ActivityUtil.getDataFromJson(dept, "name");
                        }
                    }
                    // Extra attributes are copied as name/value pairs in response order;
                    // showMessage draws one row per pair.
                    JSONObject extattrJson = ActivityUtil.getJSONFromJson(jo, "extattr");
                    JSONArray extraattrsArr = ActivityUtil.getJSONArrDataFromJson(extattrJson, "attrs");
                    List<ExtraBean> extraList = new ArrayList<ExtraBean>();
                    for (int k = 0; k < extraattrsArr.length(); k++) {
                        JSONObject extraJson = extraattrsArr.getJSONObject(k);
                        ExtraBean bean = new ExtraBean();
                        bean.name = ActivityUtil.getDataFromJson(extraJson, "name");
                        bean.value = ActivityUtil.getDataFromJson(extraJson, "value");
                        extraList.add(bean);
                    }
                    companyPerson.extralist = extraList;
                    companyPersons.add(companyPerson);
                }
                return companyPersons;
            }
        }, new Callback<List<PersonNode>>() {

            @Override
            public void onCallback(List<PersonNode> companyPersons) {
                // The load may finish after the activity is gone; all view updates are skipped
                // then.
                if (ActivityUtil.isActivityDestory(PersonCardActivity.this)) {
                    return;
                }

                // The task returned null for a resigned user, so nothing is drawn: only the toast
                // is shown before the screen closes.
                if (isResigned) {
                    ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "resigned"));
                    finish();
                    return;
                }

                // Loading is done: hide the spinner layout and show the menu button.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                btn_rtc.setVisibility(View.VISIBLE);
                // Redraws the follow label from the state the load has just read.
                guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, isAttentioned ? "attentioned" : "add_the_attention"));

                // Web card path: hide the native scroll view and action bar, and host
                // WebViewUtil's fragment with server, url, title, recentPersonData and, when
                // present, the local card JSON as offlineAppData. commitAllowingStateLoss lets the
                // transaction go through even if the activity's state was already saved.
                if (StringUtils.isNotEmpty(usercard_url)) {
                    scroll_view.setVisibility(View.GONE);
                    findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
                    findViewById(R.id.fragment_layout).setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("server", server);
                    //客户自定义的url地址
                    bundle.putString("url", usercard_url);
                    bundle.putString("title", baseUserName);
                    bundle.putSerializable("recentPersonData", recentData);
                    bundle.putBoolean("needFragmentHeader", false);
                    if (usercard_local != null) {
                        bundle.putString("offlineAppData", NBSJSONObjectInstrumentation.toString(usercard_local));
                    }
                    // The web card gets shouldShowWater only when the contact-view watermark is
                    // enabled; without config the key is left out.
                    if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
                        if (WeaverApplication.config.watermarkData.enable_contact_view) {
                            bundle.putBoolean("shouldShowWater", true);
                        }
                    }

                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

                    BaseFragment webFragment = WebViewUtil.getInstance().getWebFragment();
                    webFragment.setArguments(bundle);
                    trans.add(R.id.fragment_layout, webFragment);
                    trans.commitAllowingStateLoss();
                    tv_title.setAlpha(1f);
                }
                // Work status icon. A value starting with "/" is a server path, loaded with Glide
                // from the server root with a bundled placeholder. Any other non-empty value is
                // treated as text, so the image is hidden and the value is shown inside add_work
                // below.
                if (StringUtils.isNotEmpty(work_cond_icon)) {
                    ll_add_work.setVisibility(View.VISIBLE);
                    if (work_cond_icon.startsWith("/")) {
                        iv_emoji_icon.setVisibility(View.VISIBLE);
                        String url = PictureUrlUtil.serverRoot(server) + work_cond_icon;
                        GlideUtil.getInstance().load(PersonCardActivity.this, iv_emoji_icon, url, R.drawable.u1f4b0);
                    } else {
                        iv_emoji_icon.setVisibility(View.GONE);
                    }
                } else {
                    iv_emoji_icon.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(work_cond_txt)) {
                    ll_add_work.setVisibility(View.VISIBLE);
                    add_work.setVisibility(View.VISIBLE);
                    // When no image is shown, the icon text, or a default emoji when it is empty,
                    // comes before the status: icon "X" and text "busy" give "X busy". When an
                    // image is shown, only the text is set.
                    if (iv_emoji_icon.getVisibility() == View.GONE) {
                        if (StringUtils.isEmpty(work_cond_icon)) {
                            work_cond_icon = MessageUtils.getDefaultWorkStatusEmoji(0x1F600);
                        }
                        add_work.setText(work_cond_icon + " " + work_cond_txt);
                    } else {
                        add_work.setText(work_cond_txt);
                    }
                } else {
                    add_work.setVisibility(View.GONE);
                }

                // Without send permission every message-type button is hidden, including ding and
                // miliao.
                if (!canSend) {
                    //没有发消息权限时隐藏消息
                    send_msg.setVisibility(View.GONE);
                    miliao.setVisibility(View.GONE);
                    ding.setVisibility(View.GONE);
                }

                if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility() != View.VISIBLE && bottom_audio.getVisibility() != View.VISIBLE && bottom_video.getVisibility() != View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
                    findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
                }
                // The header and tabs are drawn first, then showMessage fills the rows for
                // curCompany. The size check skips showMessage when curCompany points past the end
                // of the list.
                showTop(mainCompany, baseUserName, avatar, companyPersons, gender);

                if (companyPersons != null) {
                    if (companyPersons.size() > curCompany) {
                        showMessage(companyPersons.get(curCompany));
                    }
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, e);
            }
        });

        // The first label comes from isAttentioned as it is at this point; the success callback
        // redraws it after loading.
        guangzhu_text = (TextView) findViewById(R.id.guangzhu_text);
        if (isAttentioned) {
            guangzhu_text.setText(LanguageUtil.getText(this, "attentioned"));
        } else {
            guangzhu_text.setText(LanguageUtil.getText(this, "add_the_attention"));
        }

        // Follow toggle. It posts {"base_user_ids":[baseUserId]} to .../attend/add when not
        // followed, or to .../attend/delete when followed. The flag flips only after errcode "0",
        // so a failed request leaves both label and state unchanged. The popup menu sends the same
        // request.
        findViewById(R.id.guangzhu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EMobileTask.doAsync(PersonCardActivity.this, null, LanguageUtil.getText(PersonCardActivity.this, "doc_net_request"), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {

                        String url = server + "/api/baseuser/attend/" + (isAttentioned ? "delete" : "add");
                        JSONArray body = new JSONArray();
                        body.put(baseUserId);
                        JSONObject json = new JSONObject();
                        json.putOpt("base_user_ids", body);
                        JSONObject result = OkHttpHelper.getInstance(PersonCardActivity.this).postJsonObjectAndGetJson(url, json);
                        String dataFromJson = ActivityUtil.getDataFromJson(result, "errcode");
                        if (!"0".equals(dataFromJson)) {
                            String errorText = ActivityUtil.getDataFromJson(result, "errmsg") + ":" + dataFromJson;
                            throw new ServerMessageException(errorText);
                        }

                        isAttentioned = !isAttentioned;
                        return true;
                    }
                }, new Callback<Boolean>() {

                    @Override
                    public void onCallback(Boolean result) {
                        if (result) {
                            // Records the change so finish reports it to the caller.
                            isAttentionChanged = true;
                            if (isAttentioned) {
                                guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
                                ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "attentione_success"));
                            } else {
                                guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
                                ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "cancel_attentione_success"));
                            }
                        }
                    }
                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, e);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Accepts a link's server only when it matches the current service URL, ignoring case and
     * trailing slashes: "Host/api/" and "host/API" match. An empty link or an unknown current URL
     * is rejected, and the default server is kept.
     */
    private boolean isCurrentServer(String linkServer) {
        if (StringUtils.isEmpty(linkServer)) {
            return false;
        }
        String currentServer = RongContext.getInstance().getCurrentServiceUrl();
        if (StringUtils.isEmpty(currentServer)) {
            return false;
        }
        return stripTrailingSlash(currentServer).equalsIgnoreCase(stripTrailingSlash(linkServer));
    }

    /**
     * Trims whitespace, then removes every trailing slash: " srv// " becomes "srv" and "/" becomes
     * "". value must not be null; isCurrentServer checks both strings for emptiness first.
     */
    private static String stripTrailingSlash(String value) {
        String result = value.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Builds a new popup on every open. The fresh MenuAdapter refills datas from the current
     * showAttation, isAttentioned and usercard_url. The height is three item heights plus the
     * arrow bar, and the width comes from message_pop_width2.
     */
    private void showCreatePop(View view) {
        // 加载弹出框的布局
        View popView = View.inflate(this, R.layout.create_layout_black, null);
        popView.findViewById(R.id.triangview).setVisibility(View.INVISIBLE);
        popView.findViewById(R.id.triangview_right).setVisibility(View.VISIBLE);
        ListView listview = (ListView) popView.findViewById(R.id.listview);
        int bar_height = getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
        int height = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height) * 3 + bar_height;
        menuAdapter = new MenuAdapter();
        listview.setAdapter(menuAdapter);
        // 加载popwindow
        createPop = new PopupWindow(popView, getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
        createPop.setOutsideTouchable(false);
        // 设置背景后点击外部可收起
        createPop.setBackgroundDrawable(new BitmapDrawable());

        // The action is chosen by comparing the clicked label with localized strings, so every
        // menu label has to stay distinct from the others.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Same follow request as the guangzhu button. On success the label at index 0 is
                // replaced, which works because the MenuAdapter constructor adds the follow label
                // first.
                if (datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "attentioned")) || datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"))) {
                    EMobileTask.doAsync(PersonCardActivity.this, null, LanguageUtil.getText(PersonCardActivity.this, "doc_net_request"), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            String url = server + "/api/baseuser/attend/" + (isAttentioned ? "delete" : "add");
                            JSONArray body = new JSONArray();
                            body.put(baseUserId);
                            JSONObject json = new JSONObject();
                            json.putOpt("base_user_ids", body);
                            JSONObject result = OkHttpHelper.getInstance(PersonCardActivity.this).postJsonObjectAndGetJson(url, json);
                            String dataFromJson = ActivityUtil.getDataFromJson(result, "errcode");
                            if (!"0".equals(dataFromJson)) {
                                String errorText = ActivityUtil.getDataFromJson(result, "errmsg") + ":" + dataFromJson;
                                throw new ServerMessageException(errorText);
                            }

                            isAttentioned = !isAttentioned;
                            return true;
                        }
                    }, new Callback<Boolean>() {

                        @Override
                        public void onCallback(Boolean result) {
                            if (result) {
                                isAttentionChanged = true;
                                if (isAttentioned) {
                                    guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
                                    datas.remove(0);
                                    datas.add(0, LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
                                    ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "attentione_success"));
                                } else {
                                    guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
                                    datas.remove(0);
                                    datas.add(0, LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
                                    ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "cancel_attentione_success"));
                                }
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Callback<Exception>() {

                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, e);
                        }
                    });
                } else if (datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"))) {
                    // 保存数据到通讯录
                    if (!ActivityUtil.hasPermission(PersonCardActivity.this, Manifest.permission.WRITE_CONTACTS)) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    EMobileTask.doAsync(PersonCardActivity.this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            boolean result = doInsertIntoContact(PersonCardActivity.this);

                            return result;
                        }
                    }, new Callback<Boolean>() {

                        @Override
                        public void onCallback(Boolean aBoolean) {
                            if (aBoolean) {
                                ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_success));
                            } else {
                                ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
                            }
                        }
                    }, new Callback<Exception>() {

                        @Override
                        public void onCallback(Exception e) {
                            ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
                        }
                    });
                } else {
                    // 分享到聊天
                    try {
                        // Shares a user card message. Its extra is the JSON string
                        // {"hrmCardid":"<baseUserId>"}, and its content is the name when one is
                        // known. ResendListActivity lets the user pick the target chat.
                        ShareUserInfoCardMsg msg = new ShareUserInfoCardMsg();
                        StringBuffer sbr = new StringBuffer();
                        sbr.append("{\"hrmCardid\":\"" + baseUserId + "\"}");
                        String msgExtra = sbr.toString();
                        if (StringUtils.isNotEmpty(baseUserName)) {
                            msg.setContent(baseUserName);
                        }
                        msg.setExtra(msgExtra);
                        ResendListActivity.startActivity(PersonCardActivity.this, msg, LanguageUtil.getText(PersonCardActivity.this, "share_user_info_card"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the popup at once. The async follow result still updates datas and the
                // adapter when it arrives.
                createPop.dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // When screenshots are forbidden, the popup is also excluded from screen recording.
        if (WeaverApplication.config != null) {
            if (WeaverApplication.config.and_no_screenshot) {
                PopNoRecordProxy.instance().noScreenRecord(createPop);
            }
        }
        getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
        // Shifts the popup left of its anchor by work_list_head_height pixels.
        int heightPIXELS = getResources().getDimensionPixelSize(R.dimen.work_list_head_height);
        createPop.showAsDropDown(view, -heightPIXELS, 0);
    }

    /**
     * Menu rows in a fixed order: follow (when showAttation), save_to_mobile (native card only),
     * then share. For example, showAttation true with usercard_url empty gives three rows, and a
     * web card without follow gives only share.
     */
    public class MenuAdapter extends BaseAdapter {
        public MenuAdapter() {
            datas.clear();
            if (showAttation) {
                if (isAttentioned) {
                    datas.add(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
                } else {
                    datas.add(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
                }
            }
            if (StringUtils.isEmpty(usercard_url)) {
                datas.add(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"));
            }
            datas.add(LanguageUtil.getText(PersonCardActivity.this, "share_user_info_card"));
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the Holder tag. Each row's icon is picked by its label, with share
         * as the default.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hd = null;
            if (convertView == null) {
                convertView = View.inflate(PersonCardActivity.this, R.layout.create_list_item_black, null);
                hd = new Holder();
                hd.image = (ImageView) convertView.findViewById(R.id.image);
                hd.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(hd);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.work_center_head_hight)));
            } else {
                hd = (Holder) convertView.getTag();
            }
            String name = datas.get(position);
            hd.text.setText(name);
            if (name.equals(LanguageUtil.getText(PersonCardActivity.this, "attentioned")) || name.equals(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"))) {
                hd.image.setImageResource(R.drawable.news_collction);
            } else if (name.equals(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"))) {
                hd.image.setImageResource(R.drawable.import_to_phone);
            } else {
                hd.image.setImageResource(R.drawable.person_card_share);
            }
            return convertView;
        }

        class Holder {
            ImageView image;
            TextView text;
        }
    }

    /**
     * Saves curPersonNode as a new phone contact. It inserts an empty raw contact, takes its id
     * from the returned URI, then adds one Data row each for the name, the mobile, a non-empty
     * landline and the email. Returns true only after all inserts have run. A permission refusal,
     * no loaded person or any exception returns false.
     */
    private boolean doInsertIntoContact(Activity context) {
        boolean flag = false;
        try {
            if (!ActivityUtil.hasPermission(context, Manifest.permission.WRITE_CONTACTS, getString(R.string.no_address_permission))) {
                return false;
            }
            ContentValues values = new ContentValues();
            if (curPersonNode == null) {
                ActivityUtil.DisplayToast(this, getString(R.string.content_is_empty));
                return false;
            }
            // 聚合表插入
            Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);

            // 获取数据
            String name = curPersonNode.name;
            String mobileNumber = curPersonNode.telephone;
            String emailAddress = curPersonNode.email;

            // 下面开始向通讯录中插入数据，每执行一次ContentResolver的insert方法，将会向Data表中插入一条数据
            // 向data表中插入姓名数据
            if (name != null) {
                values.clear();
                //这里设置联系人Id为聚合表的联系人ID
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

                // How the name is split depends on MessageUtils.checkEnglishName. When it returns
                // true, the whole name is used as both given and family name. Otherwise the name
                // splits at length/2 and the first part becomes the family name: "ABC" gives
                // family "A" and given "BC", and a four-character name splits two and two.
                String pyName = name;
                String firstname = name;
                int lastSeparator = name.length() / 2;

                // 如果名字不是全英文，则拆分为姓氏和名字
                if (!MessageUtils.checkEnglishName(name)) {
                    // 截取完整名字的后半部作为名字
                    firstname = name.substring(lastSeparator);
                    // 截取完整名字的前半部作为姓氏
                    pyName = name.substring(0, lastSeparator);

                }
                values.put(StructuredName.DISPLAY_NAME, name);
                values.put(StructuredName.GIVEN_NAME, firstname);
                values.put(StructuredName.FAMILY_NAME, pyName);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // 向data表中插入电话号码数据
            if (mobileNumber != null) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, mobileNumber);
                // The mobile is stored as TYPE_MOBILE, the landline as TYPE_WORK and the email as
                // TYPE_WORK.
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            if (StringUtils.isNotEmpty(curPersonNode.landline)) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, curPersonNode.landline);
                values.put(Phone.TYPE, Phone.TYPE_WORK);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // 向data表中插入Email地址数据
            if (emailAddress != null) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA, emailAddress);
                values.put(Email.TYPE, Email.TYPE_WORK);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // Reached only after every needed insert has returned; an exception anywhere above
            // leaves flag false.
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Stores the person in the recent list through HrmUtil. No loading text is shown, and the
     * result and any error are ignored.
     */
    private void addToRecent(final PersonNode personNode) {
        EMobileTask.doAsync(PersonCardActivity.this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HrmUtil.getInstance().insertIntoRecent(personNode);
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {

            }
        });
    }

    /**
     * Routes clicks by view id. The call, message, audio and video branches choose the target the
     * same way: personNode.id when non-empty, otherwise baseUserId.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.head_text || v.getId() == R.id.ivHeader) {
            // Tapping the avatar opens its full image from /api/media/get when media_id is set,
            // otherwise a large text badge from show_name and show_color.
            String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
            if (StringUtils.isNotEmpty(media_id)) {
                String mediaUrl = server + "/api/media/get?media_id=" + media_id;
                ShowSinglePictureActivity.startActivity(this, mediaUrl);
            } else {
                String showName = ActivityUtil.getDataFromJson(avatar, "show_name");
                String showColor = ActivityUtil.getDataFromJson(avatar, "show_color");
                ShowSinglePictureActivity.startActivity(this, showName, showColor);
            }
        } else if (v.getId() == R.id.iv_ding_img) {
            Intent intent = new Intent(this, AddDingWorkActivity.class);
            // An empty baseUserId falls back to personNode.id before the ding screen opens.
            if (StringUtils.isEmpty(baseUserId)) {
                baseUserId = personNode.id;
            }
            intent.putExtra("userId", baseUserId);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_private_img) {
            // Private chat needs create_chat. Its target is "private_" followed by
            // baseUserId|ryudid, the same id form used for the RongIM cache.
            if (!Constants.create_chat) {
                Toast.makeText(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (StringUtils.isEmpty(baseUserId)) {
                baseUserId = personNode.id;
            }
            String userId = baseUserId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().startConversation(PersonCardActivity.this, Conversation.ConversationType.PRIVATE, "private_" + userId, "密聊");
        } else if (v.getId() == R.id.call_phone_img) {
            String realId = null;
            if (personNode != null && StringUtils.isNotEmpty(personNode.id)) {
                realId = personNode.id;
            } else if (StringUtils.isNotEmpty(baseUserId)) {
                realId = baseUserId;
            }
            // With app_call_btn_mode_open, it dials the telephone stored in the local database for
            // realId, or asks the server when none is stored. Otherwise it opens the system phone
            // popup with shouldShowNetCall.
            if (WeaverApplication.config != null && WeaverApplication.config.app_call_btn_mode_open) {
                Map<String, String> ret = SQLTransaction.getInstance().queryTelephoneById(realId);
                if (ret != null && ret.size() > 0 && StringUtils.isNotEmpty(ret.get("telephone"))) {
                    ActivityUtil.callTel(this, ret.get("telephone"), LanguageUtil.getText(this, "no_cellphone"));
                } else {
                    getUserPhoneDataFromServer(this, realId);
                }
            } else {
                PopupWindowUtils.itemClickInSystemphoneForPerosinCard(PersonCardActivity.this, 1, realId, null, shouldShowNetCall);
            }
        } else if (v.getId() == R.id.send_msg_img) {
            if (!Constants.create_chat) {
                Toast.makeText(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            String userName = null;
            String realId = null;
            if (user_name != null) {
                userName = user_name.getText().toString();
            }
            if (personNode != null && StringUtils.isNotEmpty(personNode.id)) {
                realId = personNode.id;
            } else if (StringUtils.isNotEmpty(baseUserId)) {
                realId = baseUserId;
            }
            // A main account in recentData replaces both the target and the shown name, so the
            // chat opens with main_base_user_id.
            if (recentData != null && StringUtils.isNotEmpty(recentData.main_base_user_id)) {
                realId = recentData.main_base_user_id;
                userName = recentData.main_base_user_name;
            }
            ActivityUtil.openMessage(PersonCardActivity.this, realId, userName, "用户id为空");
            // Records the person as a recent contact after the chat opens.
            addToRecent(recentData);
        } else if (v.getId() == R.id.bottom_audio_img) {
            String realId = null;
            if (personNode != null && StringUtils.isNotEmpty(personNode.id)) {
                realId = personNode.id;
            } else if (StringUtils.isNotEmpty(baseUserId)) {
                realId = baseUserId;
            }

            // Each call gets a fresh UUID, and the name and image come from VoiceUtils by realId.
            // The audio and video branches differ only in the final call.
            String outValue = StringUtils.getUUID();
            String userName_ = VoiceUtils.getUserName(realId);
            String image = VoiceUtils.getImageUrl(realId);
            // 发送音频
            VoiceUtils.sendVoiceActivity(this, userName_, outValue, realId, image, false, false);
        } else if (v.getId() == R.id.bottom_video_img) {
            String realId = null;
            if (personNode != null && StringUtils.isNotEmpty(personNode.id)) {
                realId = personNode.id;
            } else if (StringUtils.isNotEmpty(baseUserId)) {
                realId = baseUserId;
            }

            String outValue = StringUtils.getUUID();
            String userName_ = VoiceUtils.getUserName(realId);
            String image = VoiceUtils.getImageUrl(realId);
            // 发送视频
            VoiceUtils.sendVideoActivity(this, userName_, outValue, realId, image, false, false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Finds a user's mobile for dialing without needing this activity. It calls /api/baseuser/get
     * on the current service URL and returns the mobile of the first userlist entry whose
     * tenant_id equals main_tenant_id, ignoring case. A nonzero errcode or no match returns null,
     * and an exception shows the no_cellphone toast.
     */
    public static void getUserPhoneDataFromServer(final Context activity, final String realId) {

        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loading"), new Callable<String>() {

            @Override
            public String call() throws Exception {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + realId;
                JSONObject result = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                String dataFromJson = ActivityUtil.getDataFromJson(result, "errcode");
                if (!"0".equals(dataFromJson)) {
                    return null;
                }

                JSONArray jsonArr = ActivityUtil.getJSONArrDataFromJson(result, "userlist");
                String defaultTenantId = ActivityUtil.getDataFromJson(result, "main_tenant_id");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jo = (JSONObject) jsonArr.get(i);
                    if (defaultTenantId.equalsIgnoreCase(ActivityUtil.getDataFromJson(jo, "tenant_id"))) {
                        return ActivityUtil.getDataFromJson(jo, "mobile");
                    }
                }
                return null;
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String result) {
                ActivityUtil.callTel(activity, result, LanguageUtil.getText(activity, "no_cellphone"));
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception e) {
                Toast.makeText(activity, LanguageUtil.getText(activity, "no_cellphone"), Toast.LENGTH_SHORT).show();
            }
        }, false, true);
    }

    /**
     * Action sheet for a tapped mobile number. which 1 dials the number, 2 saves the whole current
     * tenant entry (not only this number) to contacts, and 3 copies the number to the clipboard.
     */
    public void clickPhonePop(final String number) {
        IOSDialog menuDialog;
        List<SheetItem> list = new ArrayList<>();
        //拨打电话
        SheetItem item1 = new SheetItem(-1, LanguageUtil.getText(this, "call_phone"), "#000000", 1);
        //保存到手机
        SheetItem item2 = new SheetItem(-1, LanguageUtil.getText(this, "save_to_mobile"), "#000000", 2);
        //复制
        SheetItem item3 = new SheetItem(-1, LanguageUtil.getText(this, "copy"), "#000000", 3);

        list.add(item1);
        list.add(item2);
        list.add(item3);
        menuDialog = new IOSDialog(this);
        menuDialog.setTitle(getString(R.string.operation));
        menuDialog.setSheetItems(list, new OnSheetMyItemClickListner() {

            @Override
            public void onClickItem(int which) {
                if (which == 1) {
                    ActivityUtil.callTel(PersonCardActivity.this, number, LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
                } else if (which == 2) {
                    // 保存到手机
                    if (!ActivityUtil.hasPermission(PersonCardActivity.this, Manifest.permission.WRITE_CONTACTS)) {
                        return;
                    }
                    EMobileTask.doAsync(PersonCardActivity.this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            boolean result = doInsertIntoContact(PersonCardActivity.this);

                            return result;
                        }
                    }, new Callback<Boolean>() {

                        @Override
                        public void onCallback(Boolean aBoolean) {
                            if (aBoolean) {
                                ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_success));
                            } else {
                                ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
                            }
                        }
                    }, new Callback<Exception>() {

                        @Override
                        public void onCallback(Exception e) {
                            ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));

                        }
                    });
                } else if (which == 3) {
                    // 复制到剪切板
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(number);
                    ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.copied_to_clipboard));
                }
            }
        });
        menuDialog.show();
    }

    /**
     * xuanze is the first tenant's name. The method draws the header (gender icon, avatar or text
     * badge, name and title), then adds one tab per tenant when there is more than one. Tapping a
     * tab sets curCompany, calls showMessage and recolors every tab.
     */
    private void showTop(String xuanze, String baseUserName, JSONObject avatar, List<PersonNode> companyPersons, String genderValue) {

        ImageView ivQRCordCard = (ImageView) findViewById(R.id.ivQRCordCard);
        if (StringUtils.isNotEmpty(genderValue)) {
            ivQRCordCard.setVisibility(View.VISIBLE);
            if ("1".equals(genderValue)) {
                ivQRCordCard.setImageResource(R.drawable.man_icon);
            } else {
                ivQRCordCard.setImageResource(R.drawable.woman_icon);
            }
        } else {
            ivQRCordCard.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(xuanze)) {
            TextView outh_company_text = (TextView) findViewById(R.id.outh_company_text);
            outh_company_text.setText(xuanze);
        }
        try {
            String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
            RoundText head_text = (RoundText) findViewById(R.id.head_text);
            ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
            head_text.setOnClickListener(this);
            ivHeader.setOnClickListener(this);
            //有头像url时
            if (StringUtils.isNotEmpty(media_id)) {
                head_text.setVisibility(View.GONE);
                ivHeader.setVisibility(View.VISIBLE);
                String mediaUrl = server + "/api/media/get?media_id=" + media_id;
                GlideUtil.getInstance().loadCicle(this, ivHeader, mediaUrl, R.drawable.rc_default_portrait);
            } else {//有头像对应的字体时
                head_text.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.GONE);
                String showName = ActivityUtil.getDataFromJson(avatar, "show_name");
                String showColor = ActivityUtil.getDataFromJson(avatar, "show_color");
                head_text.setText(showName);
                head_text.setBackgroundColor(showColor);
            }
            TextView userName = (TextView) findViewById(R.id.userName);
            userName.setText(baseUserName);
            setTitle(baseUserName, R.id.tv_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no entries nothing more is drawn; a single entry hides company_layout, because a
        // lone tab offers no choice.
        if (companyPersons == null || companyPersons.isEmpty()) {
            return;
        }
        final LinearLayout company_layout = (LinearLayout) findViewById(R.id.company_layout);
        if (companyPersons.size() == 1) {
            company_layout.setVisibility(View.GONE);
            return;
        }
        // Child index j in company_layout matches list position, which is why the click handler
        // can color tabs by comparing j with curCompany.
        for (int i = 0; i < companyPersons.size(); i++) {
            final int position = i;
            PersonNode node = companyPersons.get(position);
            TextView text = (TextView) View.inflate(this, R.layout.person_text, null);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    try {
                        curCompany = position;
                        showMessage(companyPersons.get(curCompany));
                        for (int j = 0; j < company_layout.getChildCount(); j++) {
                            TextView item = (TextView) company_layout.getChildAt(j);
                            if (j == curCompany) {
                                item.setTextColor(Color.BLACK);
                            } else {
                                item.setTextColor(Color.parseColor("#AAABAF"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            text.setText(node.tenantName);
            // The selected tab is black and the others use the unselected color. For example, with
            // three tenants and curCompany 1, only the second tab is black.
            if (i == curCompany) {
                text.setTextColor(Color.BLACK);
            } else {
                text.setTextColor(Color.parseColor("#AAABAF"));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The margins are raw pixels, not density-scaled values.
            params.setMargins(15, 0, 0, 15);
            company_layout.addView(text, params);
        }
    }

    /**
     * Fills the native rows from one tenant entry. TextViews are looked up the first time they are
     * needed. Each row's visibility comes from its shouldShow* flag, which is the same for every
     * tenant. Empty values show not_setting and get no click handler; non-empty mobile, landline,
     * otherphone and email rows get dial or mail actions.
     */
    private void showMessage(final PersonNode personNode) {
        if (personNode == null) {
            return;
        }
        curPersonNode = personNode;
        if (user_name == null) {
            user_name = (TextView) findViewById(R.id.user_name);
        }
        if (StringUtils.isEmpty(personNode.name)) {
            user_name.setText(LanguageUtil.getText(this, "not_setting"));
        } else {
            user_name.setText(personNode.name);
        }
        if (phonephone == null) {
            phonephone = (TextView) findViewById(R.id.phone);
        }
        if (shouldShowPhone) {
            phone_layout.setVisibility(View.VISIBLE);
        } else {
            phone_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.telephone)) {
            phonephone.setText(LanguageUtil.getText(this, "not_setting"));
            phone_layout.setOnClickListener(null);
            // An empty mobile also hides call_phone when video is off.
            if (!WeaverApplication.application.configInfo.enable_video) {
                call_phone.setVisibility(View.GONE);
            }
        } else {
            phonephone.setText(personNode.telephone);
            phone_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickPhonePop(personNode.telephone);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // callNum follows the mobile of the tenant on screen.
        callNum = personNode.telephone;
        if (landline == null) {
            landline = (TextView) findViewById(R.id.landline);
        }
        if (shouldShowLindline) {
            landline_layout.setVisibility(View.VISIBLE);
        } else {
            landline_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.landline)) {
            landline.setText(LanguageUtil.getText(this, "not_setting"));
            landline_layout.setOnClickListener(null);
        } else {
            landline.setText(personNode.landline);
            landline_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActivityUtil.callTelForLandline(PersonCardActivity.this, personNode.landline, LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (otherphone == null) {
            otherphone = (TextView) findViewById(R.id.otherphone);
        }
        if (shouldShowOtherphone) {
            otherphone_layout.setVisibility(View.VISIBLE);
        } else {
            otherphone_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.otherphone)) {
            otherphone.setText(LanguageUtil.getText(this, "not_setting"));
            otherphone_layout.setOnClickListener(null);
        } else {
            otherphone.setText(personNode.otherphone);
            otherphone_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActivityUtil.callTel(PersonCardActivity.this, personNode.otherphone, LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (email == null) {
            email = (TextView) findViewById(R.id.email);
        }
        if (shouldShowEmail) {
            email_layout.setVisibility(View.VISIBLE);
        } else {
            email_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.email)) {
            email.setText(LanguageUtil.getText(this, "not_setting"));
            email_layout.setOnClickListener(null);
        } else {
            email.setText(personNode.email);
            email_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    WeaverUtil.sendEmail(PersonCardActivity.this, personNode.email, LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (manager == null) {
            manager = (TextView) findViewById(R.id.manager);
        }
        if (shouldShowManager) {
            manager_layout.setVisibility(View.VISIBLE);
        } else {
            manager_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.manager_name)) {
            manager.setText(LanguageUtil.getText(this, "not_setting"));
        } else {
            manager.setText(personNode.manager_name);
        }
        if (department == null) {
            department = (TextView) findViewById(R.id.department);
        }
        // Department has no visibility flag, so its row stays as the layout defines it for every
        // tenant.
        if (StringUtils.isEmpty(personNode.department)) {
            department.setText(LanguageUtil.getText(this, "not_setting"));
        } else {
            department.setText(personNode.department);
        }
        if (position == null) {
            position = (TextView) findViewById(R.id.position);
        }
        if (shouldShowPostion) {
            position_layout.setVisibility(View.VISIBLE);
        } else {
            position_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.position)) {
            position.setText(LanguageUtil.getText(this, "not_setting"));
        } else {
            position.setText(personNode.position);
        }
        if (workcode == null) {
            workcode = (TextView) findViewById(R.id.workcode);
        }
        if (shouldShowWorkcode) {
            workcode_layout.setVisibility(View.VISIBLE);
        } else {
            workcode_layout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(personNode.workcode)) {
            workcode.setText(LanguageUtil.getText(this, "not_setting"));
        } else {
            workcode.setText(personNode.workcode);
        }

        // Checks the bottom bar again, because call_phone may just have been hidden.
        if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility() != View.VISIBLE && bottom_audio.getVisibility() != View.VISIBLE && bottom_video.getVisibility() != View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
            findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
        }

        if (waterLinelayout == null) {
            waterLinelayout = (WaterLinelayout) findViewById(R.id.water_layout);
        }
        // Draws the watermark over the native card from config, passing whether contact-view
        // watermarking is enabled.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            waterLinelayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_contact_view);
        }
        // 扩展字段
        List<ExtraBean> extraBeans = personNode.extralist;
        // Extra rows are rebuilt on every tenant switch, so the previous tenant's rows do not stay
        // on screen.
        extra_layout.removeAllViews();
        if (extraBeans != null && !extraBeans.isEmpty()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (ExtraBean bean : extraBeans) {
                View view = View.inflate(this, R.layout.personcad_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                name.setText(bean.name);
                value.setText(bean.value);
                extra_layout.addView(view, params);
            }
        }
    }

    @Override
    public void finish() {
        // The result is set only after a successful follow toggle; otherwise the caller gets the
        // default result.
        if (isAttentionChanged) {
            Intent intent = new Intent();
            intent.putExtra("isAttentionChanged", true);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Passes every key straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Lifecycle overrides only wrap the super calls with NBS instrumentation begin and end
        // markers.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
