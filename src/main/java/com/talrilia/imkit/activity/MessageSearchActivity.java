/*
 * Runs a search screen that looks up contacts, groups and application accounts by keyword and
 * shows each category as one section row of a list. In forward mode (resend_type) it instead lets
 * the user tick private and discussion conversations into the selection kept in RongContext.
 * onCreate reads the mode, initView wires the input box and buttons, and initData loads a cached
 * SearchInfo whose values are copied into the Constants search flags before the shortcut panel is
 * built. runningSearchMethod first posts placeholder lists through handler, then queries contacts,
 * groups and applications in a background task. Each result is posted as message 1, 2 or 3, and
 * the handler copies it into the matching field list. SearchAdapter then derives its row count and
 * row order from which of those three lists are non-empty.
 */
package com.talrilia.imkit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.VoiceSearchHelper;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.bean.SearchList;
import weaver.fw.com.bean.SearchTenantList;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.TextViewUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * A single activity class handles the whole search page. It implements View.OnClickListener for
 * the cancel, voice and search-icon buttons it registers with `this`, and SpeechFinishListener so
 * it can be handed to VoiceSearchHelper.
 */
public class MessageSearchActivity extends BaseActivity implements View.OnClickListener, SpeechFinishListener {

    /**
     * Intent extra key for the forward-mode flag. onCreate reads it, and setLookMoreClick passes
     * it on to MessageSearchMoreActivity only when it is true.
     */
    public static final String RESEND_TYPE = "resend_type";
    public NBSTraceUnit _nbs_trace;
    /**
     * Keyword input box. Searches read its trimmed text directly, and background results compare
     * their echoed keyword with its current text to drop results for a keyword the user has since
     * changed.
     */
    private EditText condition_text;
    private TextView tv_cancel, left_text, right_text;
    private ImageView delete_btn;
    private View rl_empty, yuyin_btn;
    private ListView listview;
    private TextView tv_search_key;
    private SearchAdapter adapter;
    /**
     * Group rows shown by the adapter. Its contents are replaced only in handler case 2. When its
     * first map holds DATA_PROGRESS or DATA_EMPETY, that map is a loading or no-result marker
     * rather than a group.
     */
    private List<Map<String, String>> chatContainData = new CopyOnWriteArrayList<>();
    /**
     * Contact rows, using the same marker convention as chatContainData. When this list is
     * non-empty, it is always rendered in the first list row.
     */
    private List<Map<String, String>> HrmResourceData = new ArrayList<>();
    /**
     * Application-account rows, using the same marker convention. They are filled only when
     * search_agent is on and the page is not in forward mode.
     */
    private List<Map<String, String>> agentContainData = new ArrayList<>();
    /**
     * Map key whose presence marks a placeholder meaning "query finished with nothing found". The
     * adapter shows tv_empty for it instead of an entry.
     */
    private String DATA_EMPETY = "data_empty";
    /**
     * Map key whose presence marks a placeholder meaning "query running". The adapter shows the
     * progress view for it. The background work removes it from index 0 once real rows have been
     * appended after it.
     */
    private String DATA_PROGRESS = "data_progress";
    /**
     * ryudid is appended to every contact id as "id|ryudid". userId is the stored current user id
     * with that suffix removed; for example, "1001|xyz" with ryudid "xyz" gives "1001".
     */
    private String ryudid, userId;
    /**
     * Cached search configuration loaded in initData. It stays null until that load finishes, and
     * also if nothing was stored. Its tenant list decides whether the shortcut panel lists
     * per-tenant search entries.
     */
    private SearchInfo searchInfo;
    private LinearLayout lel_micro_search_parent;
    private View voice_search_layout;
    private ImageView voice_animation_img;
    /**
     * Created on the first voice-button click and reused on later clicks.
     */
    private VoiceSearchHelper voiceSearchHelper;
    private Context mContext;//上下文
    /**
     * True when this page was opened to pick forwarding targets. That mode shows the bottom bar
     * and check marks, skips application search and leaves the shortcut panel untouched.
     */
    private boolean resend_type;// 消息转发列表传过来唯一标识


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing instrumentation starts before super.onCreate, so the whole creation is
        // measured up to activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search_layout);
        setStatusBarColorBg(getResources().getColor(R.color.grey4));
        this.mContext = this;
        // The flag must be read before initView, because initAddresBottom, hasMicroSearch and
        // initMicroSearch all branch on it.
        resend_type = getIntent().getBooleanExtra(RESEND_TYPE, false);
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        // Both values come from RongContext's shared preferences and default to an empty string.
        // With an empty ryudid, the replace removes only literal "|" characters.
        String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        userId = current_msg_userId.replace("|" + ryudid, "");
        rl_empty = findViewById(R.id.rl_empty);
        findViewById(R.id.search_image).setOnClickListener(this);
        lel_micro_search_parent = (LinearLayout) findViewById(R.id.lel_micro_search_parent);
        voice_search_layout = findViewById(R.id.voice_search_layout);
        voice_animation_img = (ImageView) findViewById(R.id.voice_animation_img);
        yuyin_btn = findViewById(R.id.yuyin_btn);
        yuyin_btn.setVisibility(View.VISIBLE);
        yuyin_btn.setOnClickListener(this);
        // The footer layout is inflated only to reach tv_search_key and ll_foot. ll_foot's clicks
        // go to onClick, which has no branch for its id.
        View footview = View.inflate(this, R.layout.search_msg_list_footer, null);
        TextView tv_weisou_name = (TextView) footview.findViewById(R.id.tv_weisou_name);
        listview = (ListView) findViewById(R.id.listview);
        // runningSearchMethod writes the trimmed keyword into this text view whenever a search
        // runs.
        tv_search_key = (TextView) footview.findViewById(R.id.tv_search_key);
        LinearLayout ll_foot = (LinearLayout) footview.findViewById(R.id.ll_foot);
        ll_foot.setOnClickListener(this);
        // The adapter is attached while all three lists are empty, so getCount returns 0 and the
        // list starts blank.
        adapter = new SearchAdapter();
        listview.setAdapter(adapter);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setText(LanguageUtil.getText(this, "cancel"));
        tv_cancel.setOnClickListener(this);
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        condition_text = (EditText) findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getText(this, "search"));

        // Opens the soft keyboard once, 500 ms after the view is set up. The task runs on the
        // Timer's own thread and cancels the timer after that single run, so the timer thread can
        // end.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) condition_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though the input box was not tapped.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }
        }, 500);
        // 键盘回车
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search key passes true only when contact sync is enabled
                // and a sync stamp exists. That flag makes runningSearchMethod post a contact
                // progress placeholder and query through MessageUtils instead of the local synced
                // store.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                        runningSearchMethod(true);
                    } else {
                        runningSearchMethod(false);
                    }
                    // Returning true consumes the search action; any other IME action returns
                    // false so the system handles it.
                    return true;
                }
                return false;
            }
        });
        condition_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit. It switches between the voice and clear buttons and may start
            // an automatic search. When the list is hidden, it rebuilds the shortcut panel so the
            // panel's hint texts show the current keyword.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only trimmed non-empty text counts as input; "   " is treated like an empty
                    // box.
                    if (s != null && !StringUtils.isEmpty(s.toString().trim())) {// 判断输入框是否为空
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.VISIBLE);
                        // Automatic search while typing runs in two cases: contact sync is on with
                        // a stamp and contact search is enabled, or msg_auto_search is set. In
                        // every other configuration the user must press search.
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp()) && Constants.search_contact) {// 开启联系人同步的情况下搜索本地联系人,非连续模式
                            runningSearchMethod(false);
                        } else if (WeaverApplication.config != null && WeaverApplication.config.msg_auto_search) {// 消息模块开启了自动连续搜索
                            runningSearchMethod(false);
                        }
                    } else {
                        // An emptied box restores the voice button, clears all three result lists
                        // and hides the list. The check that follows then rebuilds the shortcut
                        // panel with no keyword.
                        yuyin_btn.setVisibility(View.VISIBLE);
                        delete_btn.setVisibility(View.GONE);
                        chatContainData.clear();
                        HrmResourceData.clear();
                        agentContainData.clear();
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.GONE);
                    }
                    // With results showing, a refresh is enough. Otherwise the shortcut panel is
                    // rebuilt so its "search ...:keyword" entries track the text.
                    if (listview.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initMicroSearch(lel_micro_search_parent);
                    }
                } catch (Exception e) {
                    // Exceptions raised while reacting to text changes are only printed, so typing
                    // keeps working.
                    e.printStackTrace();
                }

            }
        });

        // The clear (X) button resets the page to its initial state.
        delete_btn.setOnClickListener(new View.OnClickListener() {// 输入框的删除查询关键字的X按钮
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // setText("") itself fires afterTextChanged, which already clears the lists and
                // rebuilds the panel. The following lines then leave the button INVISIBLE rather
                // than GONE.
                condition_text.setText("");
                delete_btn.setVisibility(View.INVISIBLE);
                chatContainData.clear();
                HrmResourceData.clear();
                agentContainData.clear();
                adapter.notifyDataSetChanged();
                listview.setVisibility(View.GONE);
                initMicroSearch(lel_micro_search_parent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initAddresBottom();
    }

    //地址排选择器底部
    private void initAddresBottom() {
        // Bottom bar used only in forward mode, showing the selection count and a send button.
        View address_bottom_layout = findViewById(R.id.address_bottom_layout);//外层布局
        // In forward mode the search area gets a 50dp bottom margin, leaving that strip for the
        // visible bar.
        if (resend_type) {
            address_bottom_layout.setVisibility(View.VISIBLE);
            View rl_search = findViewById(R.id.rel_search);
            ViewGroup.MarginLayoutParams mparams = (ViewGroup.MarginLayoutParams) rl_search.getLayoutParams();
            mparams.setMargins(0, 0, 0, SizeUtils.dp2px(50));//四个参数按顺序分别是左上右下
        } else {
            address_bottom_layout.setVisibility(View.GONE);
        }

        left_text = (TextView) findViewById(R.id.left_text);//已选择文字
        right_text = (TextView) findViewById(R.id.right_text);//发送
        updateBoottomView();

        // Send button: it finishes with RESULT_OK only when at least one conversation is selected;
        // with zero selected the click does nothing.
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (RongContext.getInstance().getResendSelectCons().size() > 0) {
                    Intent intent = new Intent();
                    // The result intent carries no data; the chosen conversations stay in
                    // RongContext's resend selection for the caller to read.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    //底部view，更新选择人员或群组数量
    private void updateBoottomView() {
        // Refreshes the bar from the shared selection. For example, 3 selected conversations give
        // the has_selected text followed by "3" and the select_bg background; 0 selected gives
        // unselect_bg.
        try {
            // Guards against a call made before initAddresBottom has looked up the two views.
            if (left_text != null && right_text != null) {
                int size = RongContext.getInstance().getResendSelectCons().size();
                String selectText = LanguageUtil.getText(this, "has_selected") + size;
                left_text.setText(selectText);
                if (size == 0) {
                    right_text.setBackgroundResource(R.drawable.unselect_bg);
                } else {
                    right_text.setBackgroundResource(R.drawable.select_bg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求权限结果，对应调用函数：requestPermissions(...)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 is the one hasAudioPression uses. Other codes, and the case where every
        // permission was granted, fall through to super.
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied permission is reported, and the method returns without
                // calling super.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String mPermission = permissions[i];
                    // A denied background-location permission is dropped silently; any other
                    // denial shows a short toast.
                    if (StringUtils.isNotEmpty(mPermission) && mPermission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        return;
                    }
                    ActivityUtil.DisplayShortToast(this, checkPermissionTip(mPermission));
                    return;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // android6.0 权限添加
    private String checkPermissionTip(String permission) {
        // Builds the denial toast: the app name followed by an audio-specific text for
        // RECORD_AUDIO, or by a generic text for any other permission.
        String appName = getResources().getString(R.string.app_name);
        String tips;
        if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            tips = appName + LanguageUtil.getText(this, "unable_audio_perssion");
        } else {
            tips = appName + LanguageUtil.getText(this, "unable_relative_perssion");
        }
        return tips;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The server address is captured before the panel is built, because tenant entries whose
        // logo has a media_id build their icon URL from it.
        server = WeaverApplication.application.getServerAddress();
        // Reads the cached SearchInfo away from the UI callback, then rebuilds the shortcut panel
        // in the success callback. Failures are only printed, so the page keeps its default flags.
        EMobileTask.doAsync(mContext, null, null, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                // The object is stored under the name "search_info". A null result leaves every
                // Constants flag at its current value.
                searchInfo = (SearchInfo) ObjectToFile.readObject(mContext, "search_info", "");
                if (searchInfo != null) {
                    String input_search_type = searchInfo.input_search_type;
                    if (StringUtils.isNotEmpty(input_search_type)) {
                        // search_type "2" switches the whole page to the external micro-search
                        // page. runningSearchMethod then needs the corp and agent ids copied here.
                        Constants.search_type = input_search_type;
                        if (Constants.search_type.equals("2")) {
                            Constants.input_search_agentid = searchInfo.input_search_agentid;
                            Constants.input_search_corpid = searchInfo.input_search_corpid;
                        }
                    }

                    String detail_search_group = searchInfo.detail_search_group;
                    if (StringUtils.isNotEmpty(detail_search_group)) {
                        // Each flag follows the same rule: "1" gives true, any other non-empty
                        // value gives false, and an empty or null value leaves the Constants field
                        // unchanged. For example, "0" turns detail group search off.
                        Constants.detail_search_group = "1".equals(detail_search_group);
                    }
                    String detail_search_msg = searchInfo.detail_search_msg;
                    if (StringUtils.isNotEmpty(detail_search_msg)) {
                        Constants.detail_search_message = "1".equals(detail_search_msg);
                    }
                    String input_search_group = searchInfo.input_search_group;
                    if (StringUtils.isNotEmpty(input_search_group)) {
                        Constants.search_group = "1".equals(input_search_group);
                    }
                    String input_search_contact = searchInfo.input_search_contact;
                    if (StringUtils.isNotEmpty(input_search_contact)) {
                        Constants.search_contact = "1".equals(input_search_contact);
                    }
                    String input_search_agent = searchInfo.input_search_agent;
                    if (StringUtils.isNotEmpty(input_search_agent)) {
                        Constants.search_agent = "1".equals(input_search_agent);
                    }
                }
                return null;
            }
        }, new Callback<Object>() {

            @Override
            public void onCallback(Object result) {
                // Runs after searchInfo is known, so the panel can include the tenant entries.
                initMicroSearch(lel_micro_search_parent);
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * True only when a tenant list with at least one tenant exists and the page is not in forward
     * mode. The handler uses it to pick between showing the shortcut panel and the empty view when
     * results are empty.
     */
    private boolean hasMicroSearch() {
        return searchInfo != null && searchInfo.getTenantlist() != null && searchInfo.getTenantlist().size() > 0 && !resend_type;
    }

    /**
     * Fills the given container with search shortcuts. The container is either the page's panel or
     * the last list row's micro_search_parent_item. In forward mode neither branch touches the
     * container.
     */
    private void initMicroSearch(LinearLayout lel_micro_search_parent) {
        // Without tenants, only the built-in detail-search entries are offered.
        if (searchInfo == null || searchInfo.getTenantlist() == null || searchInfo.getTenantlist().size() <= 0) {
            if (!resend_type) {//构造消息转发页面false
                lel_micro_search_parent.setVisibility(View.VISIBLE);
                lel_micro_search_parent.removeAllViews();
                // The "detail_search" heading and the entries below it appear only when detailed
                // group or message search is enabled.
                if (Constants.detail_search_message || Constants.detail_search_group) {//index=1 详细搜索
                    // The keyword is read raw here only to test for emptiness; the titles
                    // themselves use the trimmed getConditionText.
                    String keyWord = "";//关键字
                    if (condition_text != null && StringUtils.isNotEmpty(condition_text.getText().toString())) {
                        keyWord = condition_text.getText().toString();
                    }
                    if (Constants.detail_search_group) {//详细搜索 群组
                        View more = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
                        TextView tev_search_more = (TextView) more.findViewById(R.id.tev_search_more);
                        tev_search_more.setText(LanguageUtil.getText(this, "detail_search"));
                        lel_micro_search_parent.addView(more);
                        View miscro_search_layout = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                        View micro_search_root = miscro_search_layout.findViewById(R.id.micro_search_root);
                        final TextView tev_search_des = (TextView) miscro_search_layout.findViewById(R.id.tev_search_des);
                        tev_search_des.setText(LanguageUtil.getText(this, "find_my_groups"));//我的群组
                        ImageView img_search = (ImageView) miscro_search_layout.findViewById(R.id.img_search);
                        final TextView tev_search_hint = (TextView) miscro_search_layout.findViewById(R.id.tev_search_hint);
                        // With keyword "abc" the title becomes the search_my_group text plus
                        // ":abc", with "abc" highlighted. Without a keyword it is the bare text.
                        // The same string goes to the detail page as search_title.
                        String finalTitle;
                        if (StringUtils.isNotEmpty(keyWord)) {//有关键字
                            finalTitle = LanguageUtil.getText(this, "search_my_group") + ":" + getConditionText();//搜索已加入的群组
                            tev_search_hint.setText(TextViewUtils.getSpannable(mContext, finalTitle, getConditionText(), R.color.pc_login_msg_color));
                        } else {
                            finalTitle = LanguageUtil.getText(this, "search_my_group");//搜索已加入的群组
                            tev_search_hint.setText(finalTitle);
                        }
                        img_search.setImageResource(R.drawable.chatmain_group);
                        // Opens MessageSearchDetailActivity with data_type 1 for group search.
                        micro_search_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                Intent intent = new Intent(MessageSearchActivity.this, MessageSearchDetailActivity.class);
                                // The keyword is read when the entry is clicked, so it can differ
                                // from the one baked into the title when the panel was built.
                                intent.putExtra("search_key", condition_text.getText().toString());//搜索关键字
                                intent.putExtra("search_title", finalTitle);
                                intent.putExtra("data_type", 1);
                                startActivity(intent);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        lel_micro_search_parent.addView(miscro_search_layout);
                    }
                    // The chat-message entry follows the same pattern as the group entry. It has
                    // no heading of its own and passes data_type 2.
                    if (Constants.detail_search_message) {//详细搜索会话记录
                        View miscro_search_layout = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                        View micro_search_root = miscro_search_layout.findViewById(R.id.micro_search_root);
                        final TextView tev_search_des = (TextView) miscro_search_layout.findViewById(R.id.tev_search_des);
                        tev_search_des.setText(LanguageUtil.getText(this, "find_chat_message"));//我的聊天信息
                        ImageView img_search = (ImageView) miscro_search_layout.findViewById(R.id.img_search);
                        final TextView tev_search_hint = (TextView) miscro_search_layout.findViewById(R.id.tev_search_hint);
                        String finalTitle;
                        if (StringUtils.isNotEmpty(keyWord)) {//有关键字
                            finalTitle = LanguageUtil.getText(this, "search_chat_message") + ":" + getConditionText();//搜索聊天信息
                            tev_search_hint.setText(TextViewUtils.getSpannable(mContext, finalTitle, getConditionText(), R.color.pc_login_msg_color));
                        } else {
                            finalTitle = LanguageUtil.getText(this, "search_chat_message");//搜索聊天信息
                            tev_search_hint.setText(finalTitle);
                        }
                        img_search.setImageResource(R.drawable.chatmain_search);
                        micro_search_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                Intent intent = new Intent(MessageSearchActivity.this, MessageSearchDetailActivity.class);
                                intent.putExtra("search_key", condition_text.getText().toString());//搜索关键字
                                intent.putExtra("search_title", finalTitle);
                                intent.putExtra("data_type", 2);
                                startActivity(intent);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        lel_micro_search_parent.addView(miscro_search_layout);
                    }
                }
            }
            // Stops here so the tenant section below is never built without a tenant list.
            return;
        }
        // With tenants present, the same detail entries are built first, followed by a "more"
        // heading and one entry per tenant search list.
        if (!resend_type) {
            lel_micro_search_parent.setVisibility(View.VISIBLE);
            lel_micro_search_parent.removeAllViews();
            if (Constants.detail_search_message || Constants.detail_search_group) {//index=1 详细搜索
                String keyWord = "";//关键字
                if (condition_text != null && StringUtils.isNotEmpty(condition_text.getText().toString())) {
                    keyWord = condition_text.getText().toString();
                }
                if (Constants.detail_search_group) {//详细搜索 群组
                    View more = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
                    TextView tev_search_more = (TextView) more.findViewById(R.id.tev_search_more);
                    tev_search_more.setText(LanguageUtil.getText(this, "detail_search"));
                    lel_micro_search_parent.addView(more);
                    View miscro_search_layout = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                    View micro_search_root = miscro_search_layout.findViewById(R.id.micro_search_root);
                    final TextView tev_search_des = (TextView) miscro_search_layout.findViewById(R.id.tev_search_des);
                    tev_search_des.setText(LanguageUtil.getText(this, "find_my_groups"));//我的群组
                    ImageView img_search = (ImageView) miscro_search_layout.findViewById(R.id.img_search);
                    final TextView tev_search_hint = (TextView) miscro_search_layout.findViewById(R.id.tev_search_hint);
                    String finalTitle;
                    if (StringUtils.isNotEmpty(keyWord)) {//有关键字
                        finalTitle = LanguageUtil.getText(this, "search_my_group") + ":" + getConditionText();//搜索已加入的群组
                        tev_search_hint.setText(TextViewUtils.getSpannable(mContext, finalTitle, getConditionText(), R.color.pc_login_msg_color));
                    } else {
                        finalTitle = LanguageUtil.getText(this, "search_my_group");//搜索已加入的群组
                        tev_search_hint.setText(finalTitle);
                    }
                    img_search.setImageResource(R.drawable.chatmain_group);
                    micro_search_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent(MessageSearchActivity.this, MessageSearchDetailActivity.class);
                            intent.putExtra("search_key", condition_text.getText().toString());//搜索关键字
                            intent.putExtra("search_title", finalTitle);
                            intent.putExtra("data_type", 1);
                            startActivity(intent);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    lel_micro_search_parent.addView(miscro_search_layout);
                }
                if (Constants.detail_search_message) {//详细搜索会话记录
                    View more = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                    View micro_search_root = more.findViewById(R.id.micro_search_root);
                    final TextView tev_search_des = (TextView) more.findViewById(R.id.tev_search_des);
                    tev_search_des.setText(LanguageUtil.getText(this, "find_chat_message"));//我的聊天信息
                    ImageView img_search = (ImageView) more.findViewById(R.id.img_search);
                    final TextView tev_search_hint = (TextView) more.findViewById(R.id.tev_search_hint);
                    String finalTitle;
                    if (StringUtils.isNotEmpty(keyWord)) {//有关键字
                        finalTitle = LanguageUtil.getText(this, "search_chat_message") + ":" + getConditionText();//搜索聊天信息
                        tev_search_hint.setText(TextViewUtils.getSpannable(mContext, finalTitle, getConditionText(), R.color.pc_login_msg_color));
                    } else {
                        finalTitle = LanguageUtil.getText(this, "search_chat_message");//搜索聊天信息
                        tev_search_hint.setText(finalTitle);
                    }
                    img_search.setImageResource(R.drawable.chatmain_search);

                    micro_search_root.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent(MessageSearchActivity.this, MessageSearchDetailActivity.class);
                            intent.putExtra("search_key", condition_text.getText().toString());//搜索关键字
                            intent.putExtra("search_title", finalTitle);
                            intent.putExtra("data_type", 2);
                            startActivity(intent);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    lel_micro_search_parent.addView(more);
                }


            }
            // The "more" heading is added before the tenant entries and removed again at the end
            // if no tenant had a non-empty search list.
            View more = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
            TextView tev_search_more = (TextView) more.findViewById(R.id.tev_search_more);
            tev_search_more.setText(LanguageUtil.getText(mContext, "more"));
            lel_micro_search_parent.addView(more);
            boolean hasSearch = false;
            // size is the tenant count; it also decides whether entry titles carry the tenant
            // name.
            List<SearchTenantList> tenantlist = searchInfo.getTenantlist();
            int size = tenantlist.size();
            for (int i = 0; i < size; i++) {
                final SearchTenantList searchTenantList = tenantlist.get(i);
                List<SearchList> searchlist = searchTenantList.getSearchlist();
                // Tenants with a null or empty search list add nothing. A null SearchList element
                // is skipped as well.
                if (searchlist != null && searchlist.size() > 0) {
                    hasSearch = true;
                    for (int j = 0; j < searchlist.size(); j++) {
                        final SearchList searchList = searchlist.get(j);
                        if (searchList != null) {
                            View miscro_search_layout = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                            View micro_search_root = miscro_search_layout.findViewById(R.id.micro_search_root);
                            final TextView tev_search_des = (TextView) miscro_search_layout.findViewById(R.id.tev_search_des);
                            tev_search_des.setText(searchList.getDescription());
                            SearchList.Logo logo = searchList.getLogo();
                            ImageView img_search = (ImageView) miscro_search_layout.findViewById(R.id.img_search);
                            RoundText img_text = (RoundText) miscro_search_layout.findViewById(R.id.img_text);
                            final TextView tev_search_hint = (TextView) miscro_search_layout.findViewById(R.id.tev_search_hint);
                            String finalTitle;
                            // The title joins the entry name and the trimmed keyword. For example,
                            // name "Docs" with keyword "plan" gives "Docs:plan", and with no
                            // keyword just "Docs".
                            if (!TextUtils.isEmpty(getConditionText())) {
                                finalTitle = searchList.getName() + ":" + getConditionText();
                            } else {
                                finalTitle = searchList.getName();
                            }
                            // With more than one tenant the tenant name and a space are prefixed.
                            // For example, two tenants give "TenantA Docs:plan".
                            if (size > 1) {
                                finalTitle = searchTenantList.getTenant_name() + " " + finalTitle;
                            }
                            if (!TextUtils.isEmpty(getConditionText())) {
                                tev_search_hint.setText(TextViewUtils.getSpannable(mContext, finalTitle, getConditionText(),
                                        R.color.pc_login_msg_color));
                            } else {
                                tev_search_hint.setText(finalTitle);
                            }
                            // Icon precedence: a media_id is resolved through PictureUrlUtil
                            // against server; failing that, img_url is appended to the server
                            // address; failing both, the image is hidden and a RoundText shows the
                            // logo's short name and colour. A null logo keeps the layout's default
                            // icon.
                            if (logo != null) {
                                String media_id = logo.getMedia_id();
                                String img_url = logo.getImg_url();
                                try {
                                    if (StringUtils.isNotEmpty(media_id)) {
                                        String iconUrl = PictureUrlUtil.initShowIconUrl(logo.getMedia_id(), server);
                                        GlideUtil.getInstance().load(mContext, img_search, iconUrl, R.drawable.chatmain_search);
                                    } else if (StringUtils.isNotEmpty(img_url)) {
                                        String iconUrl = WeaverApplication.application.getServerAddressNoEmp() + img_url;
                                        GlideUtil.getInstance().load(mContext, img_search, iconUrl, R.drawable.chatmain_search);
                                    } else {
                                        img_search.setVisibility(View.GONE);
                                        img_text.setVisibility(View.VISIBLE);
                                        showDefaultIcon(img_text, logo.getShow_name(), logo.getShow_color());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The click opens the micro-search page for this tenant's corp id and
                            // this entry's agent id and name, using the keyword as it is at click
                            // time.
                            micro_search_root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    FuncUtil.openMicroSearchH5(mContext, searchTenantList.getTenant_corpid(),
                                            searchList.getAgentid(), searchList.getName(), getConditionText());
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            lel_micro_search_parent.addView(miscro_search_layout);
                        }
                    }
                }
            }
            // hasSearch stays false only when every tenant's search list was null or empty.
            if (!hasSearch) {
                lel_micro_search_parent.removeView(more);
            }
        }
    }

    /**
     * Shows at most the last two characters of the name on the coloured circle. For example,
     * "Weekly" shows "ly". Names of length two or less, empty names and null are set as they are.
     */
    private void showDefaultIcon(RoundText img_text, String showName, String bgcolor) {
        try {
            if (StringUtils.isNotEmpty(showName) && showName.length() > 2) {
                img_text.setText(showName.substring(showName.length() - 2));
            } else {
                img_text.setText(showName);
            }
            // Any exception from the colour value is printed and the icon keeps whatever
            // background it had.
            img_text.setBackgroundColor(bgcolor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getConditionText() {
        // Trims on every call, so "  plan " yields "plan". Callers get the live text, not a
        // snapshot.
        return condition_text.getText().toString().trim();
    }

    /**
     * 搜索方法
     */
    public void runningSearchMethod(boolean isAutoSearchLocalUserModeClickInputSearch) {
        // In micro-search mode (search_type "2") the keyword goes straight to the external page,
        // using the corp and agent ids loaded in initData and an empty name. No local search runs.
        if ("2".equals(Constants.search_type)) {// 微搜索方式，进入整个微搜索页面
            FuncUtil.openMicroSearchH5(mContext, Constants.input_search_corpid, Constants.input_search_agentid, "", getConditionText());
            return;
        }

        // The trimmed keyword is captured once; every background step and every setKey call uses
        // this copy.
        String key = condition_text.getText().toString().trim();
        // An empty keyword shows the "input keyword" toast and stops, so key is non-empty from
        // here on.
        if (StringUtils.isEmpty(key)) {
            ActivityUtil.DisplayToast(MessageSearchActivity.this, LanguageUtil.getText(MessageSearchActivity.this, "input_key_word1"));
            return;
        }
        // The shortcut panel is hidden while results are showing; the handler brings it back when
        // results come up empty and hasMicroSearch allows it.
        lel_micro_search_parent.setVisibility(View.GONE);
        // The keyboard is hidden only when neither automatic mode applies: config is null, or sync
        // is off or stampless while msg_auto_search is off. In the automatic modes searches run
        // while typing, so the keyboard stays up.
        if (WeaverApplication.config == null || (!WeaverApplication.config.enable_sync || !StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) &&
                !WeaverApplication.config.msg_auto_search) {
            InputMethodManager imm = (InputMethodManager) condition_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        try {
            key.replaceAll("%", "");
            // For a non-empty key, the list and clear button are shown and the voice button is
            // hidden before any results arrive.
            if (StringUtils.isNotEmpty(key)) {
                yuyin_btn.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tv_search_key.setText(key);
            } else {
                yuyin_btn.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_search_key.setText("");
                delete_btn.setVisibility(View.INVISIBLE);
                chatContainData.clear();
                HrmResourceData.clear();
                agentContainData.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the empty view and stops when the key is empty.
        if (StringUtils.isEmpty(key)) {
            rl_empty.setVisibility(View.GONE);
            return;
        }
        // These locals shadow the fields. Each search builds fresh lists and hands them to the
        // handler, which copies their contents into the fields on delivery.
        final List<Map<String, String>> chatContainData = new CopyOnWriteArrayList<Map<String, String>>();
        final List<Map<String, String>> HrmResourceData = new CopyOnWriteArrayList<Map<String, String>>();
        final List<Map<String, String>> agentContainData = new CopyOnWriteArrayList<Map<String, String>>();

        // With contact, group and application search all off, there is nothing to query, so the
        // user is told to enable one type.
        if (!Constants.search_contact && !Constants.search_group && !Constants.search_agent) {// 联系人、群组和应用都没开启，提示用户至少开启一个
            rl_empty.setVisibility(View.GONE);
            ActivityUtil.DisplayToast(MessageSearchActivity.this, LanguageUtil.getText(this, "not_set_search_type"));
            return;
        }
        //遍历本地人员联系人
        if (Constants.search_contact) {
            // A contact progress placeholder is posted unless the page is in sync typing mode
            // without the search key being pressed. In that mode the previous contact rows stay
            // until the result message replaces them.
            if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || !StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp()) || isAutoSearchLocalUserModeClickInputSearch) {
                final Map<String, String> resourceMap = new HashMap<String, String>();
                resourceMap.put(DATA_PROGRESS, "1");
                HrmResourceData.add(resourceMap);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = HrmResourceData;
                // The adapter keyword drives highlighting in row titles and is the key the "see
                // more" page receives.
                adapter.setKey(key);
                // The same list object is later filled by the background work. The handler copies
                // whatever it holds at delivery time.
                handler.sendMessage(message);
            }
        }

        //获取过滤后的群组数据，保存到handller
        if (Constants.search_group) {
            // The group section always gets a progress placeholder when group search is on.
            final Map<String, String> chatMap = new HashMap<String, String>();
            chatMap.put(DATA_PROGRESS, "1");
            chatContainData.add(chatMap);
            Message message = Message.obtain();
            message.what = 2;
            message.obj = chatContainData;
            adapter.setKey(key);
            handler.sendMessage(message);
        }
        //遍历应用 消息转发，不需要
        if (Constants.search_agent && !resend_type) {// 微搜应用开关是不是开
            final Map<String, String> agentMap = new HashMap<String, String>();
            agentMap.put(DATA_PROGRESS, "1");
            agentContainData.add(agentMap);
            Message message = Message.obtain();
            message.what = 3;
            message.obj = agentContainData;
            adapter.setKey(key);
            handler.sendMessage(message);
        }

        // Runs contacts, then groups, then applications in sequence. A contact failure is
        // remembered and rethrown only after the other two have posted their results, so one
        // failing source does not blank the others.
        EMobileTask.doAsync(MessageSearchActivity.this, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                Exception contactError = null;
                if (Constants.search_contact) { //本地联系人
                    JSONArray ja;
                    try {
                        JSONObject data;
                        // Choosing the contact source: a search-key press (true) or a non-sync
                        // setup uses MessageUtils with application search off; sync mode with a
                        // stamp uses HrmUtil's local store. The application search later calls the
                        // same MessageUtils method with its last argument true.
                        if (isAutoSearchLocalUserModeClickInputSearch) {
                            data = MessageUtils.getHrmResourceContainsDataFoeSearch(MessageSearchActivity.this, key, resend_type, 4, false);
                        } else {
                            if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || !StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                                data = MessageUtils.getHrmResourceContainsDataFoeSearch(MessageSearchActivity.this, key, resend_type, 4, false);
                            } else {// 开启联系人同步的情况下搜索本地联系人
                                data = HrmUtil.getInstance().getWeaverUserDataForSearch(MessageSearchActivity.this, key, false);
                            }
                        }

                        // errcode and keyword are read before any rows are parsed.
                        String retunCode = MessageUtils.getDataFromJson(data, "errcode");
                        String keyword = MessageUtils.getDataFromJson(data, "keyword");
                        // If the returned keyword (compared case-insensitively) no longer matches
                        // the box, the whole task returns false. The group and application
                        // searches for this keyword are then skipped as well.
                        if (!keyword.equalsIgnoreCase(condition_text.getText().toString().trim())) {// 关键字已变化，丢弃结果
                            return false;
                        }
                        // Only errcode "0" yields rows. Any other code leaves just the
                        // placeholder, which is then turned into the empty marker below.
                        if ("0".equals(retunCode)) {//errcode=0，成功
                            ja = MessageUtils.getArrDataFromJson(data, "userlist");
                            // A malformed entry is printed and skipped, so the other entries are
                            // still listed.
                            for (int i = 0; i < ja.length(); i++) {
                                try {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // Contact ids get the "|ryudid" suffix so they match
                                    // conversation target ids. For example, server id "1001"
                                    // becomes "1001|" plus ryudid.
                                    String id = MessageUtils.getDataFromJson(jo, "id") + "|" + ryudid;
                                    String name = MessageUtils.getDataFromJson(jo, "name");
                                    String position = MessageUtils.getDataFromJson(jo, "position");
                                    String avatar = MessageUtils.getDataFromJson(jo, "avatar");
                                    JSONObject json = null;
                                    // avatar is a JSON string. If it does not parse, the four
                                    // avatar keys are stored as null and the row falls back to the
                                    // text icon.
                                    try {
                                        json = new JSONObject(avatar);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String photo_media_id = null;
                                    String photo_default = null;
                                    String show_name = null;
                                    String show_color = null;
                                    if (json != null) {
                                        photo_media_id = MessageUtils.getDataFromJson(json, "media_id");
                                        photo_default = MessageUtils.getDataFromJson(json, "default");
                                        show_name = MessageUtils.getDataFromJson(json, "show_name");
                                        show_color = MessageUtils.getDataFromJson(json, "show_color");
                                    }
                                    String mobile = MessageUtils.getDataFromJson(jo, "mobile");
                                    String fix_phone = MessageUtils.getDataFromJson(jo, "telephone");
                                    JSONArray deptlistJa = MessageUtils.getArrDataFromJson(jo, "deptlist");

                                    Map<String, String> resourceMap = new HashMap<String, String>();
                                    resourceMap.put("id", id);
                                    resourceMap.put("name", name);
                                    resourceMap.put("position", position);
                                    resourceMap.put("mobile", mobile);
                                    resourceMap.put("telphone", fix_phone);
                                    resourceMap.put("media_id", photo_media_id);
                                    resourceMap.put("default", photo_default);
                                    resourceMap.put("show_name", show_name);
                                    resourceMap.put("show_color", show_color);
                                    resourceMap.put("main_base_user_name", ActivityUtil.getDataFromJson(jo, "main_base_user_name"));
                                    resourceMap.put("main_base_user_id", ActivityUtil.getDataFromJson(jo, "main_base_user_id"));

                                    // Only the last entry of deptlist is kept as dept_name. For
                                    // example, ["HQ","Sales"] gives "Sales".
                                    if (deptlistJa != null && deptlistJa.length() > 0) {
                                        resourceMap.put("dept_name", deptlistJa.getString(deptlistJa.length() - 1));
                                    }

                                    // isSelect records whether RongContext already holds a
                                    // conversation for this id. The forward-mode click reads it to
                                    // decide between adding and removing.
                                    if (RongContext.getInstance().getExistConversation(id) != null) {
                                        resourceMap.put("isSelect", "1");
                                    } else {
                                        resourceMap.put("isSelect", "0");
                                    }

                                    HrmResourceData.add(resourceMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Results were appended after the placeholder, so a DATA_PROGRESS map, if
                        // present, sits at index 0.
                        if (HrmResourceData.size() > 0 && HrmResourceData.get(0).containsKey(DATA_PROGRESS)) {
                            HrmResourceData.remove(0);
                        }
                        // An empty result becomes a single DATA_EMPETY map, so the contacts
                        // section still appears with a "no result" text instead of disappearing.
                        if (HrmResourceData.size() == 0) {
                            Map<String, String> resourceMap = new HashMap<String, String>();
                            resourceMap.put(DATA_EMPETY, "1");
                            HrmResourceData.add(resourceMap);
                        }
                        Message hRMesage = Message.obtain();
                        hRMesage.what = 1;
                        hRMesage.obj = HrmResourceData;
                        adapter.setKey(key);
                        handler.sendMessage(hRMesage);
                    } catch (Exception e) {
                        // On failure, whatever rows were parsed are kept, the placeholder is
                        // removed or turned into the empty marker, and the result is posted. The
                        // exception is only rethrown at the end of the task.
                        e.printStackTrace();
                        if (HrmResourceData.size() > 0 && HrmResourceData.get(0).containsKey(DATA_PROGRESS)) {
                            HrmResourceData.remove(0);
                        }
                        if (HrmResourceData.size() == 0) {
                            Map<String, String> resourceMap = new HashMap<String, String>();
                            resourceMap.put(DATA_EMPETY, "1");
                            HrmResourceData.add(resourceMap);
                        }
                        Message hRMesage = Message.obtain();
                        hRMesage.what = 1;
                        hRMesage.obj = HrmResourceData;
                        adapter.setKey(key);
                        handler.sendMessage(hRMesage);
                        // Deferred so the group and application searches still run for this
                        // keyword.
                        contactError = e;
                    }
                }
                // Group search reports back through its own callback, so this task can return
                // before the group rows arrive.
                if (Constants.search_group) {//远程群组
                    // Groups are fetched with the raw keyword; the result JSON lists them under
                    // allGroups with a shared totalCount.
                    MessageUtils.getGroupTitleContainsData(
                            key, 5, 1, new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    JSONArray ja;
                                    JSONObject data = (JSONObject) result;
                                    ja = MessageUtils.getArrDataFromJson(data, "allGroups");
                                    String totalCount = MessageUtils.getDataFromJson(data, "totalCount");
                                    // Each group row carries member preview text, icon media id,
                                    // id, member count and name.
                                    for (int i = 0; i < ja.length(); i++) {
                                        try {
                                            JSONObject jo = ja.getJSONObject(i);
                                            String groupContainMember = MessageUtils.getDataFromJson(jo, "groupContainMember");
                                            String groupIconUrl = MessageUtils.getDataFromJson(jo, "groupIconUrl");
                                            String groupId = MessageUtils.getDataFromJson(jo, "groupId");
                                            String groupMemberSize = MessageUtils.getDataFromJson(jo, "groupMemberSize");
                                            String groupName = MessageUtils.getDataFromJson(jo, "groupName");
                                            Map<String, String> chatMap = new HashMap<String, String>();
                                            chatMap.put("groupContainMember", groupContainMember);
                                            chatMap.put("groupIconUrl", groupIconUrl);
                                            chatMap.put("groupId", groupId);
                                            chatMap.put("groupMemberSize", groupMemberSize);
                                            chatMap.put("groupName", groupName);
                                            // The overall totalCount is copied into every row; the
                                            // section header reads it from the first row, for
                                            // example "(12)".
                                            chatMap.put("totalCount", totalCount);
                                            // groupType defaults to "0" when the server omits it;
                                            // it selects the small type badge next to the group.
                                            chatMap.put("groupType", jo.optString("groupType", "0"));
                                            // Same pre-selection check as for contacts, keyed by
                                            // the plain group id.
                                            if (RongContext.getInstance().getExistConversation(groupId) != null) {
                                                chatMap.put("isSelect", "1");
                                            } else {
                                                chatMap.put("isSelect", "0");
                                            }
                                            chatContainData.add(chatMap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The same placeholder cleanup and empty-marker rule as for
                                    // contacts, applied to the group list.
                                    if (chatContainData.size() > 0 && chatContainData.get(0).containsKey(DATA_PROGRESS)) {
                                        chatContainData.remove(0);
                                    }
                                    if (chatContainData.size() == 0) {
                                        Map<String, String> chatMap = new HashMap<String, String>();
                                        chatMap.put(DATA_EMPETY, "1");
                                        chatContainData.add(chatMap);
                                    }
                                    Message chatMessage = Message.obtain();
                                    chatMessage.what = 2;
                                    chatMessage.obj = chatContainData;
                                    adapter.setKey(key);
                                    handler.sendMessage(chatMessage);
                                }

                                // A failed group query ends with the empty marker rather than an
                                // error toast.
                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    if (chatContainData.size() > 0 && chatContainData.get(0).containsKey(DATA_PROGRESS)) {
                                        chatContainData.remove(0);
                                    }
                                    if (chatContainData.size() == 0) {
                                        Map<String, String> chatMap = new HashMap<String, String>();
                                        chatMap.put(DATA_EMPETY, "1");
                                        chatContainData.add(chatMap);
                                    }
                                    Message chatMessage = Message.obtain();
                                    chatMessage.what = 2;
                                    chatMessage.obj = chatContainData;
                                    adapter.setKey(key);
                                    handler.sendMessage(chatMessage);
                                }
                            });
                }

                // Application accounts are searched only outside forward mode and only when
                // search_agent is on.
                if (Constants.search_agent && !resend_type) {// 微搜应用
                    JSONObject data = null;
                    // A thrown exception leaves data null, and the code below then takes the
                    // non-"0" branch.
                    try {
                        data = MessageUtils.getHrmResourceContainsDataFoeSearch(MessageSearchActivity.this, key, resend_type, 4, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jb;
                    String retunCode = MessageUtils.getDataFromJson(data, "errcode");
                    // Unlike the contact search, the keyword freshness check runs only after a
                    // successful errcode.
                    if ("0".equals(retunCode)) {
                        String keyword = MessageUtils.getDataFromJson(data, "keyword");
                        // A changed keyword drops these results and returns false before any
                        // application rows are posted, leaving the progress placeholder in place.
                        if (!keyword.equalsIgnoreCase(condition_text.getText().toString().trim())) {// 关键字已变化，丢弃结果
                            return false;
                        }
                        jb = MessageUtils.getArrDataFromJson(data, "userlist");
                        for (int i = 0; i < jb.length(); i++) {
                            try {
                                JSONObject jo = jb.getJSONObject(i);
                                String id = MessageUtils.getDataFromJson(jo, "id") + "|" + ryudid;
                                String name = MessageUtils.getDataFromJson(jo, "name");
                                String position = MessageUtils.getDataFromJson(jo, "position");
                                String avatar = MessageUtils.getDataFromJson(jo, "avatar");
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(avatar);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String photo_media_id = null;
                                String photo_default = null;
                                String show_name = null;
                                String show_color = null;
                                if (json != null) {
                                    photo_media_id = MessageUtils.getDataFromJson(json, "media_id");
                                    photo_default = MessageUtils.getDataFromJson(json, "default");
                                    show_name = MessageUtils.getDataFromJson(json, "show_name");
                                    show_color = MessageUtils.getDataFromJson(json, "show_color");
                                }
                                JSONArray deptlistJa = MessageUtils.getArrDataFromJson(jo, "deptlist");

                                Map<String, String> resourceMap = new HashMap<String, String>();
                                resourceMap.put("id", id);
                                resourceMap.put("name", name);
                                resourceMap.put("position", position);
                                resourceMap.put("media_id", photo_media_id);
                                resourceMap.put("default", photo_default);
                                resourceMap.put("show_name", show_name);
                                resourceMap.put("show_color", show_color);
                                resourceMap.put("main_base_user_name", ActivityUtil.getDataFromJson(jo, "main_base_user_name"));
                                resourceMap.put("main_base_user_id", ActivityUtil.getDataFromJson(jo, "main_base_user_id"));

                                if (deptlistJa != null && deptlistJa.length() > 0) {
                                    resourceMap.put("dept_name", deptlistJa.getString(deptlistJa.length() - 1));
                                }

                                agentContainData.add(resourceMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleanup matches the other two sources: remove the leading placeholder,
                        // and if nothing remains, post a single empty marker.
                        if (agentContainData.size() > 0 && agentContainData.get(0).containsKey(DATA_PROGRESS)) {
                            agentContainData.remove(0);
                        }
                        if (agentContainData.size() == 0) {
                            Map<String, String> agentMap = new HashMap<String, String>();
                            agentMap.put(DATA_EMPETY, "1");
                            agentContainData.add(agentMap);
                        }
                        Message hRMesage = Message.obtain();
                        hRMesage.what = 3;
                        hRMesage.obj = agentContainData;
                        adapter.setKey(key);
                        handler.sendMessage(hRMesage);
                    } else {
                        // A non-"0" errcode, including the case where the call threw, posts only
                        // the empty marker for applications.
                        if (agentContainData.size() > 0 && agentContainData.get(0).containsKey(DATA_PROGRESS)) {
                            agentContainData.remove(0);
                        }
                        if (agentContainData.size() == 0) {
                            Map<String, String> agentMap = new HashMap<String, String>();
                            agentMap.put(DATA_EMPETY, "1");
                            agentContainData.add(agentMap);
                        }
                        Message hRMesage = Message.obtain();
                        hRMesage.what = 3;
                        hRMesage.obj = agentContainData;
                        adapter.setKey(key);
                        handler.sendMessage(hRMesage);
                    }
                }
                // The contact error is rethrown here, after groups and applications have run, so
                // the error callback can toast it.
                if (contactError != null) {
                    throw contactError;
                }
                // null and false both reach the success callback, which does nothing with the
                // value.
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(final Boolean result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception se) {
                // On error, the empty view is hidden and the exception is shown as a toast.
                rl_empty.setVisibility(View.GONE);
                ExceptionWorkAndToast.ExceptionToast(MessageSearchActivity.this, se);
            }
        });

    }

    /**
     * 接收数据并处理
     */
    Handler handler = new Handler() {
        // Runs on the main thread, because the Handler was created with the activity and so uses
        // the main looper. Each message replaces one whole field list, then decides whether the
        // list or the empty view is shown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Contacts. When group search is on, showing the list or the empty view is left to
                // case 2, because the group result is also expected.
                case 1:// 联系人搜索结果
                    List<Map<String, String>> data = (List<Map<String, String>>) msg.obj;
                    HrmResourceData.clear();
                    HrmResourceData.addAll(data);
                    adapter.notifyDataSetChanged();
                    // The lists posted by runningSearchMethod carry a progress or empty marker, so
                    // these empty branches apply only when a list arrives with no maps at all.
                    if (!Constants.search_group) {
                        if (HrmResourceData.isEmpty()) {
                            listview.setVisibility(View.GONE);
                            // With no results, the shortcut panel is offered when tenant searches
                            // exist; otherwise the empty view is shown.
                            if (hasMicroSearch()) {
                                initMicroSearch(lel_micro_search_parent);
                                rl_empty.setVisibility(View.GONE);
                            } else {
                                rl_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rl_empty.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Groups: the page counts as empty only if the contact and group lists are both
                // empty.
                case 2:// 群组和讨论组搜索结果
                    List<Map<String, String>> data2 = (List<Map<String, String>>) msg.obj;
                    chatContainData.clear();
                    chatContainData.addAll(data2);
                    adapter.notifyDataSetChanged();
                    // Application results are not considered here; case 3 checks all three lists.
                    if (HrmResourceData.isEmpty() && chatContainData.isEmpty()) {
                        listview.setVisibility(View.GONE);
                        if (hasMicroSearch()) {
                            initMicroSearch(lel_micro_search_parent);
                            rl_empty.setVisibility(View.GONE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_empty.setVisibility(View.GONE);
                    }
                    break;
                // Applications: empty only when all three lists are empty.
                case 3:// 应用搜索结果

                    List<Map<String, String>> agentData = (List<Map<String, String>>) msg.obj;
                    agentContainData.clear();
                    agentContainData.addAll(agentData);
                    adapter.notifyDataSetChanged();
                    if (HrmResourceData.isEmpty() && chatContainData.isEmpty() && agentContainData.isEmpty()) {// 三个都查询不到结果
                        listview.setVisibility(View.GONE);
                        if (hasMicroSearch()) {
                            initMicroSearch(lel_micro_search_parent);
                            rl_empty.setVisibility(View.GONE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_empty.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders one list row per non-empty category, in the fixed order contacts, groups,
     * applications. Each row shows up to three entries and a "see more" link. The keyword set
     * through setKey is used for highlighting and for the "more" page.
     */
    private class SearchAdapter extends BaseAdapter {
        private String keyWord;

        @Override
        public int getCount() {
            // The row count is the number of non-empty lists. For example, 5 contacts, 0 groups
            // and 2 applications give 2 rows: contacts, then applications.
            int agentSize = agentContainData.size();
            int chatSize = chatContainData.size();
            int hrmSize = HrmResourceData.size();
            // All three lists are non-empty, so there are three rows.
            if (agentSize > 0 && chatSize > 0 && hrmSize > 0) {//三者均不为空
                return 3;
            }
            // No category has data, so there are no rows.
            if ((agentSize == 0 && chatSize == 0 && hrmSize == 0)) {//三者均为空
                return 0;
            }
            // Exactly one list is non-empty, so there is one row.
            if ((agentSize == 0 && chatSize == 0) || (agentSize == 0 && hrmSize == 0) ||
                    (chatSize == 0 && hrmSize == 0)) {//只有一类有数据
                return 1;
            }
            // Exactly two lists are non-empty.
            return 2;
        }

        /**
         * Rows are built from the field lists by position, so no item object is returned.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps positions to categories. Row 0 is the first non-empty of contacts, groups and
         * applications. Row 1 is groups if contacts and groups are both non-empty, otherwise
         * applications. Row 2 exists only when all three are non-empty and is applications. For
         * example, no contacts, 2 groups and 4 applications give row 0 groups and row 1
         * applications.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row keeps the visibility state of the category it showed before, so each
            // branch below sets the visibility of every view it relies on.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MessageSearchActivity.this, R.layout.new_msg_search, null);
                holder.async_icon1 = (AsyncImageView) convertView.findViewById(R.id.async_icon1);
                holder.async_icon2 = (AsyncImageView) convertView.findViewById(R.id.async_icon2);
                holder.async_icon3 = (AsyncImageView) convertView.findViewById(R.id.async_icon3);
                holder.head_text1 = (RoundText) convertView.findViewById(R.id.head_text1);
                holder.head_text2 = (RoundText) convertView.findViewById(R.id.head_text2);
                holder.head_text3 = (RoundText) convertView.findViewById(R.id.head_text3);
                holder.rl_search_content1 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content1);
                holder.rl_search_content2 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content2);
                holder.rl_search_content3 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content3);
                holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
                holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
                holder.tv_content3 = (TextView) convertView.findViewById(R.id.tv_content3);

                holder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);

                holder.view_big_line = convertView.findViewById(R.id.view_big_line);
                holder.view_smale_line = convertView.findViewById(R.id.view_smale_line);
                holder.view_smale_line1 = convertView.findViewById(R.id.view_smale_line1);
                holder.view_smale_line2 = convertView.findViewById(R.id.view_smale_line2);
                holder.view_smale_line3 = convertView.findViewById(R.id.view_smale_line3);

                holder.ll_user_content1 = (LinearLayout) convertView.findViewById(R.id.ll_user_content1);
                holder.ll_user_content2 = (LinearLayout) convertView.findViewById(R.id.ll_user_content2);
                holder.ll_user_content3 = (LinearLayout) convertView.findViewById(R.id.ll_user_content3);
                holder.iv_card1 = (ImageView) convertView.findViewById(R.id.iv_card1);
                holder.iv_card2 = (ImageView) convertView.findViewById(R.id.iv_card2);
                holder.iv_card3 = (ImageView) convertView.findViewById(R.id.iv_card3);
                holder.iv_mobile1 = (ImageView) convertView.findViewById(R.id.iv_mobile1);
                holder.iv_mobile2 = (ImageView) convertView.findViewById(R.id.iv_mobile2);
                holder.iv_mobile3 = (ImageView) convertView.findViewById(R.id.iv_mobile3);

                holder.img_group_type_1 = (ImageView) convertView.findViewById(R.id.img_group_type_1);
                holder.img_group_type_2 = (ImageView) convertView.findViewById(R.id.img_group_type_2);
                holder.img_group_type_3 = (ImageView) convertView.findViewById(R.id.img_group_type_3);

                holder.im_check1 = (ImageView) convertView.findViewById(R.id.im_check1);
                holder.im_check2 = (ImageView) convertView.findViewById(R.id.im_check2);
                holder.im_check3 = (ImageView) convertView.findViewById(R.id.im_check3);

                holder.micro_search_parent_item = (LinearLayout) convertView.findViewById(R.id.micro_search_parent_item);
                holder.rl_empty = (RelativeLayout) convertView.findViewById(R.id.rl_empty);
                holder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
                holder.progress = convertView.findViewById(R.id.progress);

                holder.ll_all_content = (LinearLayout) convertView.findViewById(R.id.ll_all_content);
                convertView.setTag(holder);
            } else {
                // The holder was stored as the tag when the row was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }
            // The thick separator is shown under every row except the last.
            if (getCount() == 1) {
                holder.view_big_line.setVisibility(View.GONE);
            } else if (getCount() == 2) {
                if (position == 0) {
                    holder.view_big_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_big_line.setVisibility(View.GONE);
                }
            } else if (getCount() == 3) {
                if (position == 0 || position == 1) {
                    holder.view_big_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_big_line.setVisibility(View.GONE);
                }
            }
            // Row 0 shows contacts whenever any contact map exists, marker maps included.
            if (position == 0) {
                // Contact rows show the card and phone area; group badges are hidden.
                if (HrmResourceData.size() > 0) {
                    holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "contact"));//联系人
                    holder.img_group_type_1.setVisibility(View.GONE);
                    holder.img_group_type_2.setVisibility(View.GONE);
                    holder.img_group_type_3.setVisibility(View.GONE);
                    holder.ll_user_content1.setVisibility(View.VISIBLE);
                    holder.ll_user_content2.setVisibility(View.VISIBLE);
                    holder.ll_user_content3.setVisibility(View.VISIBLE);

                    // Three or more contacts fill all three slots. "See more" appears only beyond
                    // three; for example, 5 contacts show 3 slots and a link.
                    if (HrmResourceData.size() >= 3) {
                        holder.rl_empty.setVisibility(View.GONE);
                        holder.ll_all_content.setVisibility(View.VISIBLE);
                        holder.rl_search_content1.setVisibility(View.VISIBLE);
                        holder.rl_search_content2.setVisibility(View.VISIBLE);
                        holder.rl_search_content3.setVisibility(View.VISIBLE);

                        holder.view_smale_line1.setVisibility(View.VISIBLE);
                        holder.view_smale_line2.setVisibility(View.VISIBLE);
                        holder.view_smale_line3.setVisibility(View.VISIBLE);
                        Map<String, String> map1 = HrmResourceData.get(0);
                        Map<String, String> map2 = HrmResourceData.get(1);
                        Map<String, String> map3 = HrmResourceData.get(2);
                        // Exactly three contacts means there is nothing more to open.
                        if (HrmResourceData.size() == 3) {
                            holder.ll_more.setVisibility(View.GONE);
                        } else {
                            holder.ll_more.setVisibility(View.VISIBLE);
                            holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                            // dataType 3 identifies contacts for MessageSearchMoreActivity, and
                            // setLookMoreClick refreshes contact selection for it on return.
                            setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 3);
                        }

                        // Each slot binds its avatar, title, detail line, card, phone and click
                        // behaviour from one contact map.
                        setHrmResourceContainsViewClick(holder.im_check1, holder.iv_card1, holder.iv_mobile1, holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                        setHrmResourceContainsViewClick(holder.im_check2, holder.iv_card2, holder.iv_mobile2, holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                        setHrmResourceContainsViewClick(holder.im_check3, holder.iv_card3, holder.iv_mobile3, holder.async_icon3, holder.rl_search_content3, holder.tv_title3, holder.tv_content3, map3, keyWord, holder.head_text3);

                        // Check marks appear only in forward mode.
                        if (resend_type) {
                            holder.im_check1.setVisibility(View.VISIBLE);
                            holder.im_check2.setVisibility(View.VISIBLE);
                            holder.im_check3.setVisibility(View.VISIBLE);
                        } else {
                            holder.im_check1.setVisibility(View.GONE);
                            holder.im_check2.setVisibility(View.GONE);
                            holder.im_check3.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rl_empty.setVisibility(View.GONE);
                        holder.ll_all_content.setVisibility(View.VISIBLE);
                        // A single map may be the empty marker, the progress marker or one real
                        // contact.
                        if (HrmResourceData.size() == 1) {
                            Map<String, String> map = HrmResourceData.get(0);

                            // The empty marker hides the content area and shows the no-result text
                            // without the spinner.
                            if (map.containsKey(DATA_EMPETY)) {//查询无数据
                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);

                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);
                                holder.tv_empty.setVisibility(View.VISIBLE);
                                holder.progress.setVisibility(View.GONE);
                            } else if (map.containsKey(DATA_PROGRESS)) {//正在加载
                                // The progress marker shows the spinner instead of the no-result
                                // text.
                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);

                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);
                                holder.tv_empty.setVisibility(View.GONE);
                                holder.progress.setVisibility(View.VISIBLE);
                            } else {
                                // One real contact uses only the first slot; the other slots, the
                                // inner separators and "more" are hidden.
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.GONE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.GONE);

                                setHrmResourceContainsViewClick(holder.im_check1, holder.iv_card1, holder.iv_mobile1, holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map,
                                        keyWord, holder.head_text1);

                                if (resend_type) {
                                    holder.im_check1.setVisibility(View.VISIBLE);
                                } else {
                                    holder.im_check1.setVisibility(View.GONE);
                                }
                            }
                        } else if (HrmResourceData.size() == 2) {
                            // Two contacts use two slots. Only the first inner separator stays
                            // visible, and "more" is hidden.
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = HrmResourceData.get(0);
                            Map<String, String> map2 = HrmResourceData.get(1);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.GONE);
                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.GONE);
                            holder.ll_more.setVisibility(View.GONE);
                            holder.view_smale_line2.setVisibility(View.GONE);

                            setHrmResourceContainsViewClick(holder.im_check1, holder.iv_card1, holder.iv_mobile1, holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1,
                                    keyWord, holder.head_text1);
                            setHrmResourceContainsViewClick(holder.im_check2, holder.iv_card2, holder.iv_mobile2, holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2,
                                    keyWord, holder.head_text2);
                            if (resend_type) {
                                holder.im_check1.setVisibility(View.VISIBLE);
                                holder.im_check2.setVisibility(View.VISIBLE);
                            } else {
                                holder.im_check1.setVisibility(View.GONE);
                                holder.im_check2.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {// 联系人列表为空 展示群组
                    // With no contacts, row 0 falls to groups; the contact-only card and phone
                    // areas are hidden.
                    holder.ll_user_content1.setVisibility(View.GONE);
                    holder.ll_user_content2.setVisibility(View.GONE);
                    holder.ll_user_content3.setVisibility(View.GONE);
                    // Groups follow the same 1, 2, and 3-or-more slot layout as contacts.
                    if (chatContainData.size() > 0) {
                        // The header count comes from the first group map, for example "(12)".
                        // Marker maps have no totalCount, so they show the bare group text.
                        String totalCount = "";
                        if (!StringUtils.isEmpty(chatContainData.get(0).get("totalCount"))) {
                            totalCount = chatContainData.get(0).get("totalCount");
                            totalCount = "(" + totalCount + ")";
                        }
                        holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "group") + totalCount);
                        // Only the first badge is shown by default; the branches below set the
                        // badges for the slots they fill.
                        holder.img_group_type_1.setVisibility(View.VISIBLE);
                        holder.img_group_type_2.setVisibility(View.GONE);
                        holder.img_group_type_3.setVisibility(View.GONE);
                        // dataType 1 identifies groups for the "more" page and for the selection
                        // refresh on return.
                        if (chatContainData.size() >= 3) {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.VISIBLE);

                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line2.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = chatContainData.get(0);
                            Map<String, String> map2 = chatContainData.get(1);
                            Map<String, String> map3 = chatContainData.get(2);
                            if (chatContainData.size() == 3) {
                                holder.ll_more.setVisibility(View.GONE);
                            } else {
                                holder.ll_more.setVisibility(View.VISIBLE);
                                holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                                setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 1);
                            }

                            // Badge errors are printed so the row still renders.
                            try {
                                String groupType1 = map1.get("groupType");
                                String groupType2 = map2.get("groupType");
                                String groupType3 = map3.get("groupType");

                                PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                                PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, groupType2);
                                PictureUrlUtil.setGroupTypeImg(holder.img_group_type_3, groupType3);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Each group slot binds its icon, highlighted name, member preview and
                            // click behaviour.
                            setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map1, keyWord);
                            setChatContainsViewClick(holder.im_check2, holder.head_text2, holder.async_icon2, holder.tv_title2, holder.tv_content2, holder.rl_search_content2, map2, keyWord);
                            setChatContainsViewClick(holder.im_check3, holder.head_text3, holder.async_icon3, holder.tv_title3, holder.tv_content3, holder.rl_search_content3, map3, keyWord);

                            if (resend_type) {
                                holder.im_check1.setVisibility(View.VISIBLE);
                                holder.im_check2.setVisibility(View.VISIBLE);
                                holder.im_check3.setVisibility(View.VISIBLE);
                            } else {
                                holder.im_check1.setVisibility(View.GONE);
                                holder.im_check2.setVisibility(View.GONE);
                                holder.im_check3.setVisibility(View.GONE);
                            }
                        } else {
                            // Fewer than three groups: a marker map or one or two real groups.
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            // A single map is resolved exactly as for contacts: empty marker,
                            // progress marker or one group.
                            if (chatContainData.size() == 1) {// 只有一个
                                Map<String, String> map = chatContainData.get(0);
                                if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.VISIBLE);
                                    holder.progress.setVisibility(View.GONE);
                                } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.GONE);
                                    holder.progress.setVisibility(View.VISIBLE);
                                } else {
                                    holder.rl_empty.setVisibility(View.GONE);
                                    holder.ll_all_content.setVisibility(View.VISIBLE);
                                    holder.rl_empty.setVisibility(View.GONE);
                                    holder.ll_all_content.setVisibility(View.VISIBLE);
                                    holder.rl_search_content1.setVisibility(View.VISIBLE);
                                    holder.rl_search_content2.setVisibility(View.GONE);
                                    holder.rl_search_content3.setVisibility(View.GONE);
                                    holder.view_smale_line2.setVisibility(View.GONE);
                                    holder.view_smale_line3.setVisibility(View.GONE);
                                    holder.ll_more.setVisibility(View.GONE);
                                    holder.view_smale_line1.setVisibility(View.GONE);

                                    setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map, keyWord);

                                    try {
                                        String groupType1 = map.get("groupType");
                                        PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                                        if (resend_type) {
                                            holder.im_check1.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.im_check1.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (chatContainData.size() == 2) {
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                Map<String, String> map1 = chatContainData.get(0);
                                Map<String, String> map2 = chatContainData.get(1);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.VISIBLE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.VISIBLE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);

                                setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map1, keyWord);
                                setChatContainsViewClick(holder.im_check2, holder.head_text2, holder.async_icon2, holder.tv_title2, holder.tv_content2, holder.rl_search_content2, map2, keyWord);
                                try {
                                    String groupType1 = map1.get("groupType");
                                    String groupType2 = map2.get("groupType");
                                    PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                                    PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, groupType2);
                                    if (resend_type) {
                                        holder.im_check1.setVisibility(View.VISIBLE);
                                        holder.im_check2.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.im_check1.setVisibility(View.GONE);
                                        holder.im_check2.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {// 群组和联系人列表为空 展示应用
                        // Groups and contacts are both empty, so row 0 shows applications.
                        // Application entries are never selectable, so all check marks are hidden.
                        holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "search_application"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        // Three or more application accounts fill all slots, with "more" shown
                        // only beyond three.
                        if (agentContainData.size() >= 3) {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.VISIBLE);

                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line2.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = agentContainData.get(0);
                            Map<String, String> map2 = agentContainData.get(1);
                            Map<String, String> map3 = agentContainData.get(2);
                            if (agentContainData.size() == 3) {
                                holder.ll_more.setVisibility(View.GONE);
                            } else {
                                holder.ll_more.setVisibility(View.VISIBLE);
                                holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                                // dataType 4 identifies applications. setLookMoreClick refreshes
                                // no selection for it, because applications cannot be selected.
                                setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 4);
                            }
                            // Application slots bind avatar, title and detail line, but no card,
                            // phone or check mark.
                            setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                            setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                            setAgentContainsViewClick(holder.async_icon3, holder.rl_search_content3, holder.tv_title3, holder.tv_content3, map3, keyWord, holder.head_text3);
                        } else {
                            // With fewer than three application accounts the layout matches the
                            // contact and group cases.
                            if (agentContainData.size() == 1) {
                                Map<String, String> map = agentContainData.get(0);
                                if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.VISIBLE);
                                    holder.progress.setVisibility(View.GONE);
                                } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.GONE);
                                    holder.progress.setVisibility(View.VISIBLE);
                                } else {
                                    holder.rl_empty.setVisibility(View.GONE);
                                    holder.ll_all_content.setVisibility(View.VISIBLE);
                                    holder.rl_search_content1.setVisibility(View.VISIBLE);
                                    holder.rl_search_content2.setVisibility(View.GONE);
                                    holder.rl_search_content3.setVisibility(View.GONE);
                                    holder.view_smale_line2.setVisibility(View.GONE);
                                    holder.view_smale_line3.setVisibility(View.GONE);
                                    holder.ll_more.setVisibility(View.GONE);
                                    holder.view_smale_line1.setVisibility(View.GONE);
                                    setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map, keyWord, holder.head_text1);
                                }
                            } else if (agentContainData.size() == 2) {
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                Map<String, String> map1 = agentContainData.get(0);
                                Map<String, String> map2 = agentContainData.get(1);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.VISIBLE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.VISIBLE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);

                                setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                                setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);

                            }

                        }

                    }
                }
            } else if (position == 1) {
                // Row 1 never shows contacts, so the contact-only areas are hidden.
                holder.ll_user_content1.setVisibility(View.GONE);
                holder.ll_user_content2.setVisibility(View.GONE);
                holder.ll_user_content3.setVisibility(View.GONE);
                // Contacts occupy row 0 here, so row 1 is groups when present, otherwise
                // applications.
                if (HrmResourceData.size() > 0) {
                    // The group layout mirrors the row-0 group branch, but it sets no default for
                    // the badges beyond what setGroupTypeImg applies to filled slots.
                    if (chatContainData.size() > 0) {
                        String totalCount = "";
                        if (!StringUtils.isEmpty(chatContainData.get(0).get("totalCount"))) {
                            totalCount = chatContainData.get(0).get("totalCount");
                            totalCount = "(" + totalCount + ")";
                        }
                        // The same "(totalCount)" suffix rule applies as in the row-0 group
                        // header.
                        holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "group") + totalCount);
                        if (chatContainData.size() >= 3) {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.VISIBLE);

                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line2.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = chatContainData.get(0);
                            Map<String, String> map2 = chatContainData.get(1);
                            Map<String, String> map3 = chatContainData.get(2);
                            if (chatContainData.size() == 3) {
                                holder.ll_more.setVisibility(View.GONE);
                            } else {
                                holder.ll_more.setVisibility(View.VISIBLE);
                                holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                                setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 1);
                            }


                            setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map1, keyWord);
                            setChatContainsViewClick(holder.im_check2, holder.head_text2, holder.async_icon2, holder.tv_title2, holder.tv_content2, holder.rl_search_content2, map2, keyWord);
                            setChatContainsViewClick(holder.im_check3, holder.head_text3, holder.async_icon3, holder.tv_title3, holder.tv_content3, holder.rl_search_content3, map3, keyWord);
                            // Here badge lookups are not wrapped in a try, unlike the row-0 group
                            // branch.
                            String groupType1 = map1.get("groupType");
                            String groupType2 = map2.get("groupType");
                            String groupType3 = map3.get("groupType");
                            PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                            PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, groupType2);
                            PictureUrlUtil.setGroupTypeImg(holder.img_group_type_3, groupType3);
                            if (resend_type) {
                                holder.im_check1.setVisibility(View.VISIBLE);
                                holder.im_check2.setVisibility(View.VISIBLE);
                                holder.im_check3.setVisibility(View.VISIBLE);
                            } else {
                                holder.im_check1.setVisibility(View.GONE);
                                holder.im_check2.setVisibility(View.GONE);
                                holder.im_check3.setVisibility(View.GONE);
                            }
                        } else {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            if (chatContainData.size() == 1) {
                                Map<String, String> map = chatContainData.get(0);
                                if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.VISIBLE);
                                    holder.progress.setVisibility(View.GONE);
                                } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.GONE);
                                    holder.progress.setVisibility(View.VISIBLE);
                                } else {
                                    holder.rl_empty.setVisibility(View.GONE);
                                    holder.ll_all_content.setVisibility(View.VISIBLE);
                                    holder.rl_search_content1.setVisibility(View.VISIBLE);
                                    holder.rl_search_content2.setVisibility(View.GONE);
                                    holder.rl_search_content3.setVisibility(View.GONE);
                                    holder.view_smale_line2.setVisibility(View.GONE);
                                    holder.view_smale_line3.setVisibility(View.GONE);
                                    holder.ll_more.setVisibility(View.GONE);
                                    holder.view_smale_line1.setVisibility(View.GONE);

                                    setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map, keyWord);
                                    String groupType1 = map.get("groupType");
                                    PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                                    if (resend_type) {
                                        holder.im_check1.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.im_check1.setVisibility(View.GONE);
                                    }
                                }
                            } else if (chatContainData.size() == 2) {
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                Map<String, String> map1 = chatContainData.get(0);
                                Map<String, String> map2 = chatContainData.get(1);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.VISIBLE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.VISIBLE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);

                                setChatContainsViewClick(holder.im_check1, holder.head_text1, holder.async_icon1, holder.tv_title1, holder.tv_content1, holder.rl_search_content1, map1, keyWord);
                                setChatContainsViewClick(holder.im_check2, holder.head_text2, holder.async_icon2, holder.tv_title2, holder.tv_content2, holder.rl_search_content2, map2, keyWord);
                                String groupType1 = map1.get("groupType");
                                String groupType2 = map2.get("groupType");
                                PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, groupType1);
                                PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, groupType2);
                                if (resend_type) {
                                    holder.im_check1.setVisibility(View.VISIBLE);
                                    holder.im_check2.setVisibility(View.VISIBLE);
                                } else {
                                    holder.im_check1.setVisibility(View.GONE);
                                    holder.im_check2.setVisibility(View.GONE);
                                }
                            }

                        }
                    } else {
                        // Contacts present but no groups, so row 1 shows applications.
                        holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "search_application"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        if (agentContainData.size() >= 3) {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.VISIBLE);

                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line2.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = agentContainData.get(0);
                            Map<String, String> map2 = agentContainData.get(1);
                            Map<String, String> map3 = agentContainData.get(2);
                            if (agentContainData.size() == 3) {
                                holder.ll_more.setVisibility(View.GONE);
                            } else {
                                holder.ll_more.setVisibility(View.VISIBLE);
                                holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                                setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 4);
                            }
                            setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                            setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                            setAgentContainsViewClick(holder.async_icon3, holder.rl_search_content3, holder.tv_title3, holder.tv_content3, map3, keyWord, holder.head_text3);
                        } else {
                            if (agentContainData.size() == 1) {
                                Map<String, String> map = agentContainData.get(0);
                                if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.VISIBLE);
                                    holder.progress.setVisibility(View.GONE);
                                } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);

                                    holder.rl_empty.setVisibility(View.VISIBLE);
                                    holder.ll_all_content.setVisibility(View.GONE);
                                    holder.tv_empty.setVisibility(View.GONE);
                                    holder.progress.setVisibility(View.VISIBLE);
                                } else {
                                    holder.rl_empty.setVisibility(View.GONE);
                                    holder.ll_all_content.setVisibility(View.VISIBLE);
                                    holder.rl_search_content1.setVisibility(View.VISIBLE);
                                    holder.rl_search_content2.setVisibility(View.GONE);
                                    holder.rl_search_content3.setVisibility(View.GONE);
                                    holder.view_smale_line2.setVisibility(View.GONE);
                                    holder.view_smale_line3.setVisibility(View.GONE);
                                    holder.ll_more.setVisibility(View.GONE);
                                    holder.view_smale_line1.setVisibility(View.GONE);
                                    setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map, keyWord, holder.head_text1);
                                }
                            } else if (agentContainData.size() == 2) {
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                Map<String, String> map1 = agentContainData.get(0);
                                Map<String, String> map2 = agentContainData.get(1);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.VISIBLE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.VISIBLE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);

                                setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                                setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                            }

                        }
                    }

                } else {// 联系人搜索结果为空
                    // No contacts, so row 0 held groups and row 1 is applications.
                    holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "search_application"));
                    holder.im_check1.setVisibility(View.GONE);
                    holder.im_check2.setVisibility(View.GONE);
                    holder.im_check3.setVisibility(View.GONE);
                    if (agentContainData.size() >= 3) {
                        holder.rl_empty.setVisibility(View.GONE);
                        holder.ll_all_content.setVisibility(View.VISIBLE);
                        holder.rl_search_content1.setVisibility(View.VISIBLE);
                        holder.rl_search_content2.setVisibility(View.VISIBLE);
                        holder.rl_search_content3.setVisibility(View.VISIBLE);

                        holder.view_smale_line1.setVisibility(View.VISIBLE);
                        holder.view_smale_line2.setVisibility(View.VISIBLE);
                        holder.view_smale_line3.setVisibility(View.VISIBLE);
                        Map<String, String> map1 = agentContainData.get(0);
                        Map<String, String> map2 = agentContainData.get(1);
                        Map<String, String> map3 = agentContainData.get(2);
                        if (agentContainData.size() == 3) {
                            holder.ll_more.setVisibility(View.GONE);
                        } else {
                            holder.ll_more.setVisibility(View.VISIBLE);
                            holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                            setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 4);
                        }
                        setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                        setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                        setAgentContainsViewClick(holder.async_icon3, holder.rl_search_content3, holder.tv_title3, holder.tv_content3, map3, keyWord, holder.head_text3);
                    } else {
                        if (agentContainData.size() == 1) {
                            Map<String, String> map = agentContainData.get(0);
                            if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);

                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);
                                holder.tv_empty.setVisibility(View.VISIBLE);
                                holder.progress.setVisibility(View.GONE);
                            } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);

                                holder.rl_empty.setVisibility(View.VISIBLE);
                                holder.ll_all_content.setVisibility(View.GONE);
                                holder.tv_empty.setVisibility(View.GONE);
                                holder.progress.setVisibility(View.VISIBLE);
                            } else {
                                holder.rl_empty.setVisibility(View.GONE);
                                holder.ll_all_content.setVisibility(View.VISIBLE);
                                holder.rl_search_content1.setVisibility(View.VISIBLE);
                                holder.rl_search_content2.setVisibility(View.GONE);
                                holder.rl_search_content3.setVisibility(View.GONE);
                                holder.view_smale_line2.setVisibility(View.GONE);
                                holder.view_smale_line3.setVisibility(View.GONE);
                                holder.ll_more.setVisibility(View.GONE);
                                holder.view_smale_line1.setVisibility(View.GONE);
                                setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map, keyWord, holder.head_text1);
                            }
                        } else if (agentContainData.size() == 2) {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            Map<String, String> map1 = agentContainData.get(0);
                            Map<String, String> map2 = agentContainData.get(1);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.VISIBLE);
                            holder.rl_search_content3.setVisibility(View.GONE);
                            holder.view_smale_line1.setVisibility(View.VISIBLE);
                            holder.view_smale_line3.setVisibility(View.GONE);
                            holder.ll_more.setVisibility(View.GONE);
                            holder.view_smale_line2.setVisibility(View.GONE);

                            setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                            setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                        }

                    }
                }
            } else if (position == 2) {
                // Row 2 exists only when all three categories are present, and it always shows
                // applications.
                holder.tv_tip.setText(LanguageUtil.getText(MessageSearchActivity.this, "search_application"));
                holder.ll_user_content1.setVisibility(View.GONE);
                holder.ll_user_content2.setVisibility(View.GONE);
                holder.ll_user_content3.setVisibility(View.GONE);
                holder.im_check1.setVisibility(View.GONE);
                holder.im_check2.setVisibility(View.GONE);
                holder.im_check3.setVisibility(View.GONE);
                // The same three-slot application layout as in the other branches.
                if (agentContainData.size() >= 3) {
                    holder.rl_empty.setVisibility(View.GONE);
                    holder.ll_all_content.setVisibility(View.VISIBLE);
                    holder.rl_search_content1.setVisibility(View.VISIBLE);
                    holder.rl_search_content2.setVisibility(View.VISIBLE);
                    holder.rl_search_content3.setVisibility(View.VISIBLE);

                    holder.view_smale_line1.setVisibility(View.VISIBLE);
                    holder.view_smale_line2.setVisibility(View.VISIBLE);
                    holder.view_smale_line3.setVisibility(View.VISIBLE);
                    Map<String, String> map1 = agentContainData.get(0);
                    Map<String, String> map2 = agentContainData.get(1);
                    Map<String, String> map3 = agentContainData.get(2);
                    if (agentContainData.size() == 3) {
                        holder.ll_more.setVisibility(View.GONE);
                    } else {
                        holder.ll_more.setVisibility(View.VISIBLE);
                        holder.tv_more.setText(LanguageUtil.getText(MessageSearchActivity.this, "see_more_search_result"));
                        setLookMoreClick(holder.tv_tip, holder.ll_more, keyWord, 4);
                    }
                    setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                    setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                    setAgentContainsViewClick(holder.async_icon3, holder.rl_search_content3, holder.tv_title3, holder.tv_content3, map3, keyWord, holder.head_text3);
                } else {
                    if (agentContainData.size() == 1) {
                        Map<String, String> map = agentContainData.get(0);
                        if (map.containsKey(DATA_EMPETY)) {// 查询无结果
                            holder.rl_empty.setVisibility(View.VISIBLE);
                            holder.ll_all_content.setVisibility(View.GONE);

                            holder.rl_empty.setVisibility(View.VISIBLE);
                            holder.ll_all_content.setVisibility(View.GONE);
                            holder.tv_empty.setVisibility(View.VISIBLE);
                            holder.progress.setVisibility(View.GONE);
                        } else if (map.containsKey(DATA_PROGRESS)) {// 正在加载
                            holder.rl_empty.setVisibility(View.VISIBLE);
                            holder.ll_all_content.setVisibility(View.GONE);

                            holder.rl_empty.setVisibility(View.VISIBLE);
                            holder.ll_all_content.setVisibility(View.GONE);
                            holder.tv_empty.setVisibility(View.GONE);
                            holder.progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.rl_empty.setVisibility(View.GONE);
                            holder.ll_all_content.setVisibility(View.VISIBLE);
                            holder.rl_search_content1.setVisibility(View.VISIBLE);
                            holder.rl_search_content2.setVisibility(View.GONE);
                            holder.rl_search_content3.setVisibility(View.GONE);
                            holder.view_smale_line2.setVisibility(View.GONE);
                            holder.view_smale_line3.setVisibility(View.GONE);
                            holder.ll_more.setVisibility(View.GONE);
                            holder.view_smale_line1.setVisibility(View.GONE);
                            setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map, keyWord, holder.head_text1);
                        }
                    } else if (agentContainData.size() == 2) {
                        holder.rl_empty.setVisibility(View.GONE);
                        holder.ll_all_content.setVisibility(View.VISIBLE);
                        Map<String, String> map1 = agentContainData.get(0);
                        Map<String, String> map2 = agentContainData.get(1);
                        holder.rl_search_content1.setVisibility(View.VISIBLE);
                        holder.rl_search_content2.setVisibility(View.VISIBLE);
                        holder.rl_search_content3.setVisibility(View.GONE);
                        holder.view_smale_line1.setVisibility(View.VISIBLE);
                        holder.view_smale_line3.setVisibility(View.GONE);
                        holder.ll_more.setVisibility(View.GONE);
                        holder.view_smale_line2.setVisibility(View.GONE);

                        setAgentContainsViewClick(holder.async_icon1, holder.rl_search_content1, holder.tv_title1, holder.tv_content1, map1, keyWord, holder.head_text1);
                        setAgentContainsViewClick(holder.async_icon2, holder.rl_search_content2, holder.tv_title2, holder.tv_content2, map2, keyWord, holder.head_text2);
                    }
                }
            }
            // The last row hosts the shortcut panel inside its own container. Every other row
            // hides that container so a recycled row does not keep an old panel.
            if (position == (getCount() - 1)) {
                // initMicroSearch rebuilds the container from scratch on each bind, because it
                // removes all existing children first.
                initMicroSearch(holder.micro_search_parent_item);
            } else {
                holder.micro_search_parent_item.setVisibility(View.GONE);
            }
            // The same view is returned whether it was inflated here or recycled.
            return convertView;
        }

        /**
         * Set by each posted search result before handler delivery, so rows rendered after it
         * highlight this keyword.
         */
        public void setKey(String key) {
            this.keyWord = key;
        }
    }

    /**
     * Caches the views of one section row: a header, three entry slots (avatar or text icon,
     * title, detail line, card, phone, group badge, check mark), a "more" link, the empty and
     * progress views, and the shortcut container used by the last row.
     */
    class ViewHolder {
        RoundText head_text1, head_text2, head_text3;
        AsyncImageView async_icon1, async_icon2, async_icon3;// 头像
        RelativeLayout rl_search_content1, rl_search_content2, rl_search_content3;
        TextView tv_tip, tv_title1, tv_title2, tv_title3;
        TextView tv_content1, tv_content2, tv_content3;
        LinearLayout ll_more;
        TextView tv_more;
        View view_big_line, view_smale_line1, view_smale_line, view_smale_line2, view_smale_line3;
        LinearLayout ll_user_content1, ll_user_content2, ll_user_content3;
        ImageView iv_card1, iv_mobile1, iv_card2, iv_mobile2, iv_card3, iv_mobile3;
        ImageView img_group_type_1, img_group_type_2, img_group_type_3;
        ImageView im_check1, im_check2, im_check3;

        LinearLayout micro_search_parent_item;
        RelativeLayout rl_empty;
        LinearLayout ll_all_content;
        TextView tv_empty;
        View progress;

    }


    /**
     * Handles the cancel, voice and search-icon buttons registered with `this`. Ids without a
     * branch, such as the footer's ll_foot, only pass through the instrumentation calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Cancel closes the page; any exception from finish is printed.
        if (v.getId() == R.id.tv_cancel) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.yuyin_btn) {
            // The keyboard is hidden before the voice layout is shown over the page.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(condition_text.getWindowToken(),
                    0);
            // Requests audio permission when it is missing. The voice layout is shown regardless
            // of the returned value; a denial is reported through onRequestPermissionsResult.
            hasAudioPression(MessageSearchActivity.this);


            voice_search_layout.setVisibility(View.VISIBLE);
            if (voiceSearchHelper == null) {
                // The helper is built once and keeps references to the voice layout, the input box
                // and the animation image.
                voiceSearchHelper = new VoiceSearchHelper((Activity) mContext, voice_search_layout, condition_text, voice_animation_img, this);
            }
            lel_micro_search_parent.setVisibility(View.GONE);
            voiceSearchHelper.showIatInvisble();
        } else if (v.getId() == R.id.search_image) {//搜索按钮，单次搜索
            // The search icon runs a single search with the same false flag as typing.
            runningSearchMethod(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * On API 23 and above it collects RECORD_AUDIO if not yet granted, requests it with code 100
     * and returns false. Below API 23, or when already granted, it returns true.
     */
    private boolean hasAudioPression(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO
            };
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            String[] reqPermission = new String[mPermissionList.size()];
            if (!mPermissionList.isEmpty()) {//存在未授权的权限，表示未开启录音权限
                activity.requestPermissions(mPermissionList.toArray(reqPermission), 100);
                return false;
            }
        }
        return true;
    }

    /**
     * Binds the "see more" link of a section. The click opens MessageSearchMoreActivity with the
     * category code, the keyword captured at bind time and the section header text. It waits for
     * that page's result through AvoidOnResult.
     */
    private void setLookMoreClick(final TextView tv_tip, final LinearLayout ll_more_parent, final String key, final int dataType) {
        ll_more_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(MessageSearchActivity.this, MessageSearchMoreActivity.class);
                intent.putExtra("dataType", dataType);
                intent.putExtra("key", key);
                try {
                    intent.putExtra("title_show", tv_tip.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resend_type) {// 如果是消息转发，传递进去
                    intent.putExtra(RESEND_TYPE, resend_type);
                }
                // The result is handled in the same activity. On return the bottom bar is
                // refreshed, because the other page may have changed the shared selection.
                new AvoidOnResult((Activity) mContext).startForResult(intent).subscribe(new Consumer<ActivityResultInfo>() {
                    @Override
                    public void accept(ActivityResultInfo info) throws Exception {
                        updateBoottomView();

                        // For groups, every group row whose groupId is among the selected
                        // conversation targets is marked "1". The loop only ever sets "1", never
                        // "0".
                        if (dataType == 1) {//刷新群组选择状态
                            if (chatContainData != null) {
                                for (Map<String, String> chatMap : chatContainData) {
                                    List<UIConversation> uis = RongContext.getInstance().getResendSelectCons();
                                    for (UIConversation ui : uis) {
                                        String groupid = ui.getConversationTargetId();
                                        if (Objects.equals(chatMap.get("groupId"), groupid)) {
                                            chatMap.put("isSelect", "1");
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (dataType == 3) {//刷新人员选择状态
                            // For contacts, the same matching is done on user ids.
                            if (HrmResourceData != null) {
                                for (Map<String, String> hrmMap : HrmResourceData) {
                                    String id = hrmMap.get("id");
                                    // The row id and each selected target go through the same
                                    // MessageUtils conversion before equals, so both sides are
                                    // compared in one form.
                                    id = MessageUtils.getUseridFormTarget(id);
                                    List<UIConversation> uis = RongContext.getInstance().getResendSelectCons();
                                    for (UIConversation ui : uis) {
                                        String targetId = ui.getConversationTargetId();
                                        targetId = MessageUtils.getUseridFormTarget(targetId);
                                        if (ObjectUtils.equals(id, targetId)) {
                                            hrmMap.put("isSelect", "1");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Redraws the rows so the check marks pick up the refreshed selection.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed result subscription is only logged.
                        LogUtils.showErrorLog("setLookMoreClick", "throwable");
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    //消息转发时，返回主界面
    private void returnResendData(Intent intent) {
        setResult(103, intent);
        finish();
    }

    /**
     * Binds one group slot. It loads the group icon, sets the check mark from RongContext and
     * writes the highlighted name and the member summary. In forward mode a click toggles
     * selection of the group as a discussion conversation; otherwise it opens the discussion chat
     * when chat creation is allowed.
     */
    private void setChatContainsViewClick(final ImageView imCheck, final RoundText roundText, AsyncImageView
            async, TextView tv_title, TextView tv_content, RelativeLayout rl_parent, final Map<String, String> map, String key) {
        final String temp_id = map.get("groupId");
        roundText.setVisibility(View.GONE);
        async.setVisibility(View.VISIBLE);
        // The default portrait is set first, so a recycled slot does not keep the previous group's
        // image.
        async.setAvatar(null, R.drawable.rc_default_discussion_portrait);
        String groupIconUrl = map.get("groupIconUrl");
        try {
            if (StringUtils.isNotEmpty(groupIconUrl)) {//获取头像uri
                // The icon URL is built as the current service URL plus "/api/media/get?media_id="
                // and the stored id. An empty id keeps the default portrait.
                String iconurl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIconUrl;
                async.setAvatar(iconurl, R.drawable.rc_default_discussion_portrait);
            } else {
                async.setAvatar(null, R.drawable.rc_default_discussion_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
            async.setAvatar(null, R.drawable.rc_default_discussion_portrait);
        }
        // The initial check state comes from RongContext's existing conversations, not from the
        // map's isSelect value.
        if (RongContext.getInstance().getExistConversation(temp_id) != null) {//用户选中，更改选中图片及状态
            imCheck.setImageResource(R.drawable.chat_item_select_on);
        } else {
            imCheck.setImageResource(R.drawable.chat_item_select_off);
        }
        // Matches of the keyword inside the group name are coloured blue.
        tv_title.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), map.get("groupName"), key));
        String person = map.get("groupContainMember");
        tv_content.setVisibility(View.VISIBLE);
        // With a member preview, for example "Ann,Bo" and size "8", the text is the search_contain
        // label, ":Ann,Bo等8" and the person1 label, with keyword matches highlighted. Without a
        // preview, only the member count is shown after a full-width colon and nothing is
        // highlighted.
        if (StringUtils.isNotEmpty(person)) {
            tv_content.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), LanguageUtil.getText(this, "search_contain") + ":" + person + "等" + map.get("groupMemberSize") + LanguageUtil.getText(this, "person1"), key));
        } else {
            tv_content.setText(LanguageUtil.getText(this, "search_contain") + "：" + map.get("groupMemberSize") + LanguageUtil.getText(this, "person1"));
        }
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In forward mode the click adds or removes this group as a DISCUSSION
                // conversation in RongContext, flips the map's isSelect and updates the bar count.
                if (resend_type) {
                    Conversation conversation = new Conversation();
                    conversation.setConversationType(Conversation.ConversationType.DISCUSSION);
                    conversation.setTargetId(map.get("groupId"));
                    conversation.setConversationTitle(map.get("groupName"));
                    final UIConversation ui = UIConversation.obtain(conversation, false);
                    // The toggle reads the map's isSelect value, set by the search or the "more"
                    // refresh. For example, "0" adds the group and stores "1"; any other value
                    // removes it and stores "0".
                    if ("0".equals(map.get("isSelect"))) {
                        map.put("isSelect", "1");
                        imCheck.setImageResource(R.drawable.chat_item_select_on);
                        ui.setSelect(true);
                        RongContext.getInstance().addUICon(ui);
                    } else {
                        map.put("isSelect", "0");
                        imCheck.setImageResource(R.drawable.chat_item_select_off);
                        ui.setSelect(false);
                        RongContext.getInstance().removeUICon(ui);
                    }
                    updateBoottomView();
                } else {
                    // Without chat-creation permission, a toast is shown and the click ends; the
                    // instrumentation exit is called before the early return so the enter/exit
                    // calls stay paired.
                    if (!Constants.create_chat) {
                        Toast.makeText(mContext, LanguageUtil.getText(mContext, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    RongIM.getInstance().startDiscussionChat(MessageSearchActivity.this, temp_id, map.get("groupName"));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Binds one contact slot. It picks the avatar, writes the highlighted name and the
     * department/position line, and shows the card and phone buttons where allowed. The row click
     * either toggles forward selection, opens a chat or opens the person card.
     */
    private void setHrmResourceContainsViewClick(final ImageView imCheck, ImageView card, ImageView mobile, AsyncImageView async, RelativeLayout rl_parent, TextView tv_title, TextView tv_content, final Map<String, String> map,
                                                 String key, RoundText textIcon) {
        // Avatar precedence: media_id loads through the current service URL; otherwise the default
        // path is appended to the server address; otherwise the text icon shows show_name on
        // show_color.
        String photo_media_id = map.get("media_id");
        String photo_default = map.get("default");
        if (StringUtils.isNotEmpty(photo_media_id)) {
            async.setVisibility(View.VISIBLE);
            textIcon.setVisibility(View.GONE);
            String avatarUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + photo_media_id;
            async.setAvatar(avatarUrl, R.drawable.rc_default_portrait);
        } else {
            async.setVisibility(View.GONE);
            textIcon.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(photo_default)) {
                async.setVisibility(View.VISIBLE);
                textIcon.setVisibility(View.GONE);
                String avatarUrl = WeaverApplication.application.getServerAddressNoEmp() + photo_default;
                async.setAvatar(avatarUrl, R.drawable.rc_default_portrait);
            } else {
                async.setVisibility(View.GONE);
                textIcon.setVisibility(View.VISIBLE);
                String color = map.get("show_color");
                String name = map.get("show_name");
                textIcon.setText(name);
                textIcon.setBackgroundColor(color);
            }

        }
        tv_title.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), map.get("name"), key));
        tv_content.setVisibility(View.VISIBLE);

        // The detail line joins department and position. For example, "Sales" and "Manager" give
        // "Sales | Manager"; an empty department gives just the position; an empty position keeps
        // just the department.
        String tv_content_value = map.get("dept_name");
        String position = map.get("position");
        if (StringUtils.isNotEmpty(tv_content_value) && StringUtils.isNotEmpty(position)) {
            tv_content_value = tv_content_value + " | " + position;
        } else if (!StringUtils.isNotEmpty(tv_content_value)) {
            tv_content_value = position;
        }

        // An empty detail line is hidden and cleared, so a recycled slot does not keep an old
        // line.
        if (StringUtils.isNotEmpty(tv_content_value)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(tv_content_value);
        } else {
            tv_content.setVisibility(View.GONE);
            tv_content.setText(null);
        }
        String temp_id = map.get("id");
        // Ids starting with "a_" or "s_" get no card button. Every search row id has "|ryudid"
        // appended, so temp_id is not null here.
        if (temp_id.startsWith("a_") || temp_id.startsWith("s_")) {
            card.setVisibility(View.GONE);
        } else {
            card.setVisibility(View.VISIBLE);
            card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    PersonNode person = new PersonNode();
                    person.id = map.get("id");
                    WeaverUtil.openPersonCard(MessageSearchActivity.this, WeaverApplication.application.getServerAddress(), person);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        String mobileStr = map.get("mobile");
        String telphone = map.get("telphone");
        // The call button is hidden for "a_" or "s_" ids, and also when both the mobile and the
        // landline numbers are empty.
        if (temp_id.startsWith("a_") || temp_id.startsWith("s_") || (!StringUtils.isNotEmpty(mobileStr) &&
                !StringUtils.isNotEmpty(telphone))) {
            mobile.setVisibility(View.GONE);
        } else {
            mobile.setVisibility(View.VISIBLE);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The numbers were captured when the slot was bound; the dialog offers
                    // whichever of them are present.
                    MessageUtils.showMobileOrLineCallMethod(MessageSearchActivity.this, map.get("name"), mobileStr, telphone);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The check image reflects whether RongContext already has a conversation for this contact
        // id.
        if (RongContext.getInstance().getExistConversation(temp_id) != null) {
            imCheck.setImageResource(R.drawable.chat_item_select_on);
        } else {
            imCheck.setImageResource(R.drawable.chat_item_select_off);
        }
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final PersonNode person = new PersonNode();
                person.id = map.get("id");
                // In forward mode the contact is toggled as a PRIVATE conversation. It is titled
                // with main_base_user_name when present, otherwise with the name.
                if (resend_type) {
                    String name = map.get("name");
                    String main_base_user_name = map.get("main_base_user_name");
                    if (StringUtils.isNotEmpty(main_base_user_name)) {
                        name = map.get("main_base_user_name");
                    }
                    Conversation conversation = new Conversation();
                    conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                    conversation.setTargetId(person.id);
                    conversation.setConversationTitle(name);
                    final UIConversation ui = UIConversation.obtain(conversation, false);
                    // The toggle works as for groups: "0" adds and stores "1", any other value
                    // removes and stores "0", and the bar count is refreshed afterwards.
                    if ("0".equals(map.get("isSelect"))) {
                        map.put("isSelect", "1");
                        imCheck.setImageResource(R.drawable.chat_item_select_on);
                        ui.setSelect(true);
                        RongContext.getInstance().addUICon(ui);
                    } else {
                        map.put("isSelect", "0");
                        imCheck.setImageResource(R.drawable.chat_item_select_off);
                        ui.setSelect(false);
                        RongContext.getInstance().removeUICon(ui);
                    }
                    updateBoottomView();
                } else if (WeaverApplication.application.configInfo.enable_msg) {// 开启了消息功能
                    if (!Constants.create_chat) {
                        Toast.makeText(mContext, LanguageUtil.getText(mContext, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // When main_base_user_id is present, the chat opens with that user and
                    // main_base_user_name instead of the row's own id.
                    String main_base_user_id = map.get("main_base_user_id");
                    if (StringUtils.isEmpty(main_base_user_id)) {
                        // Opening a chat with the row's own id also records the person in the
                        // recent list in a background task; its results and errors are ignored.
                        ActivityUtil.openMessage(MessageSearchActivity.this, person.id, map.get("name"), null);

                        EMobileTask.doAsync(mContext, null, null, new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                HrmUtil.getInstance().insertIntoRecent(person);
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
                    } else {
                        ActivityUtil.openMessage(MessageSearchActivity.this, main_base_user_id, map.get("main_base_user_name"), null);
                    }
                } else {
                    // With messaging disabled, the click shows the person card instead of a chat.
                    WeaverUtil.openPersonCard(MessageSearchActivity.this, WeaverApplication.application.getServerAddress(), person);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Binds one application-account slot. Avatar and detail-line rules match the contact slot,
     * with a different loading image. There are no card, phone or selection controls, and the
     * click opens a chat or the person card without recording a recent entry.
     */
    private void setAgentContainsViewClick(AsyncImageView async, RelativeLayout rl_parent, TextView tv_title, TextView tv_content, final Map<String, String> map,
                                           String key, RoundText textIcon) {
        String photo_media_id = map.get("media_id");
        String photo_default = map.get("default");
        // The same avatar precedence as for contacts: media_id first, then the default path, then
        // the text icon.
        if (StringUtils.isNotEmpty(photo_media_id)) {
            async.setVisibility(View.VISIBLE);
            textIcon.setVisibility(View.GONE);
            String avatarUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + photo_media_id;
            async.setAvatar(avatarUrl, R.drawable.widget_dface_loading);
        } else {
            async.setVisibility(View.GONE);
            textIcon.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(photo_default)) {
                async.setVisibility(View.VISIBLE);
                textIcon.setVisibility(View.GONE);
                String avatarUrl = WeaverApplication.application.getServerAddressNoEmp() + photo_default;
                async.setAvatar(avatarUrl, R.drawable.widget_dface_loading);
            } else {
                async.setVisibility(View.GONE);
                textIcon.setVisibility(View.VISIBLE);
                String color = map.get("show_color");
                String name = map.get("show_name");
                textIcon.setText(name);
                textIcon.setBackgroundColor(color);
            }

        }
        tv_title.setText(MessageUtils.matcherSearchTitle(getResources().getColor(R.color.blue), map.get("name"), key));
        tv_content.setVisibility(View.VISIBLE);

        String tv_content_value = map.get("dept_name");
        String position = map.get("position");
        if (StringUtils.isNotEmpty(tv_content_value) && StringUtils.isNotEmpty(position)) {
            tv_content_value = tv_content_value + " | " + position;
        } else if (!StringUtils.isNotEmpty(tv_content_value)) {
            tv_content_value = position;
        }

        if (StringUtils.isNotEmpty(tv_content_value)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(tv_content_value);
        } else {
            tv_content.setVisibility(View.GONE);
            tv_content.setText(null);
        }

        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final PersonNode person = new PersonNode();
                person.id = map.get("id");
                // Chat opening follows the contact rules: a permission check, then
                // main_base_user_id when present, otherwise the row's own id.
                if (WeaverApplication.application.configInfo.enable_msg) {// 开启了消息功能
                    if (!Constants.create_chat) {
                        Toast.makeText(mContext, LanguageUtil.getText(mContext, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    String main_base_user_id = map.get("main_base_user_id");
                    if (StringUtils.isEmpty(main_base_user_id)) {
                        ActivityUtil.openMessage(MessageSearchActivity.this, person.id, map.get("name"), null);
                    } else {
                        ActivityUtil.openMessage(MessageSearchActivity.this, main_base_user_id, map.get("main_base_user_name"), null);
                    }
                } else {
                    WeaverUtil.openPersonCard(MessageSearchActivity.this, WeaverApplication.application.getServerAddress(), person);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Key handling is passed straight to the base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing is done when speech input finishes.
     */
    @Override
    public void speechFinish() {
    }

    /**
     * Each lifecycle override wraps the base call in tracing: begin or state marks before super,
     * end marks after it.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Resume timing is recorded around the base onResume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The start is reported to the application state monitor before super, and its end mark is
     * recorded after.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported to the application state monitor before the base onStop runs.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
