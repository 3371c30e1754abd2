/*
 * Shows a screen that combines the user's call history from the server, the device's phone
 * contacts with a search box, a numeric dial pad, and shortcuts for choosing meeting members or
 * starting a meeting. onCreate reads the intent extras, wires the views and starts a background
 * task that fetches and parses the call list. onResume then loads the device contacts, and typing
 * in the search box filters them only after they arrive. Text in the search box switches between
 * the call list (empty text) and the filtered contact list. Results from the member picker start a
 * voice or video meeting, and onDestroy cancels the call-list task held in a static field.
 */
package com.zalmevel.platform;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.PhoneContactsAdapter;
import com.zalmevel.platform.adapter.SystemPhoneAdapter;
import com.zalmevel.platform.bean.ChatInfo;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.widget.NumberKeyBoard;
import com.zalmevel.platform.widget.ObservableScrollView;
import com.zalmevel.platform.widget.ScrollListView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 通话记录、手机联系人与拨号盘页面
 */
public class SystemPhoneActivity extends BaseActivity implements TextWatcher {
    public NBSTraceUnit _nbs_trace;
    String title;
    private ListView lsv_call_list;
    TextView tv_title;
    private SystemPhoneAdapter systemPhoneAdapter;
    RelativeLayout rl_systemphone_contact;
    LinearLayout ll_systemphone_contacts;
    LinearLayout ll_systemphone_sendmeeting;
    private IOSDialog iosDialog;
    private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    LinearLayout ll_systemphone_callnumber;
    private NumberKeyBoard keyBoard;
    /**
     * Held statically so onDestroy can cancel it; there is one task slot for all instances, and
     * each call to getCallList replaces it.
     */
    public static AsyncTask<Void, Void, List<ChatInfo>> getCallListTask;

    private PhoneContactsAdapter contactsAdapter;
    private ScrollListView lsvContact;
    private EditText searchEdt;
    /**
     * Set only after a contact load returns a list; while it is null, afterTextChanged ignores
     * input, so search neither filters nor switches lists.
     */
    private Filter mFilter;
    private View rl_loading;
    public static final String ALL_CONTACTS = "all_contacts";
    /**
     * True from onCreate until the first onResume, forcing one contact load even when the contact
     * helper reports no change.
     */
    private boolean isOncreate = false;
    private LinearLayout lel_to_contact;
    private FrameLayout container;//用于展示系统联系人
    private ObservableScrollView scrollRoot;

    //由网页js调用时，是否显示拨号键盘
    public boolean shouldShow = true;
    //是否是javascript调用该Activity
    public boolean isFromWebJs = false;

    /*******************************************************************************
     * 普通方法
     ***************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_phone);
        // Order matters: initParams must run before initView because the title and dial-pad
        // visibility come from the extras, and isOncreate is set last so the following onResume
        // loads contacts.
        initParams();
        initView();
        getCallList();
        isOncreate = true;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initParams() {
        title = getIntent().getStringExtra("title");
        // When the extras are absent, the dial pad is shown and the caller is treated as not being
        // a web page script.
        shouldShow = getIntent().getBooleanExtra("shouldShow", true);
        isFromWebJs = getIntent().getBooleanExtra("isFromWebJs", false);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        rl_loading = findViewById(R.id.rl_loading);
        ((TextView) findViewById(R.id.tv_mobile_contacts)).setText(LanguageUtil.getText(this, "phone_contacts"));
        ((TextView) findViewById(R.id.tv_user)).setText(LanguageUtil.getText(this, "contact"));
        ((TextView) findViewById(R.id.tv_bohao)).setText(LanguageUtil.getText(this, "bohao_pan"));
        ((TextView) findViewById(R.id.tv_meeting)).setText(LanguageUtil.getText(this, "sponsor_conference1"));
        searchEdt = (EditText) findViewById(R.id.condition_text);
        // The activity itself is the watcher, so every edit reaches afterTextChanged, including
        // keys typed on the custom number keyboard.
        searchEdt.addTextChangedListener(this);
        searchEdt.requestFocus();

        rl_systemphone_contact = (RelativeLayout) findViewById(R.id.rl_systemphone_contact);
        rl_systemphone_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //进入手机通讯录
                new RxPermissions(SystemPhoneActivity.this)
                        .request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The contacts screen opens only when READ_CONTACTS is granted; a
                                // denial does nothing and shows no message.
                                if (aBoolean) {
                                    PhoneContactsActivity.enter(SystemPhoneActivity.this, null);
                                }
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // One dialog is built here and reused for every contact tap; its items are rebuilt on each
        // tap.
        iosDialog = new IOSDialog(this).builder();
        iosDialog.setCancelable(true);
        iosDialog.setCanceledOnTouchOutside(true);

        lsv_call_list = (ListView) findViewById(R.id.lsv_call_list);

        lsvContact = (ScrollListView) findViewById(R.id.lsv_contact);
        contactsAdapter = new PhoneContactsAdapter();
        lsvContact.setAdapter(contactsAdapter);
        lsvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                final UserInfo info = (UserInfo) parent.getAdapter().getItem(position);
                // Both the local item list and the dialog's items are cleared first; otherwise
                // each tap would add another call entry to the sheet.
                sheetItems.clear();
                iosDialog.removeAllItem();
                iosDialog.setTitle(LanguageUtil.getText(SystemPhoneActivity.this, "call") + " " + info.getUsername());
                // The single entry carries id 1, which is the value onClickItem checks below.
                sheetItems.add(new SheetItem(LanguageUtil.getText(SystemPhoneActivity.this, "call_phone"), null, 1));
                iosDialog.setSheetItems(sheetItems,
                        new OnSheetMyItemClickListner() {
                            @Override
                            public void onClickItem(int which) {
                                if (which == 1) {
                                    try {
                                        // ACTION_DIAL only fills the number into the system
                                        // dialer, so no call permission is needed; the catch
                                        // covers a device with no activity for the intent.
                                        Intent it = new Intent(Intent.ACTION_DIAL);
                                        it.setData(Uri.parse("tel:" + info.getPhoneNumber()));
                                        startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                iosDialog.show();
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        container = (FrameLayout) findViewById(R.id.frl_sys_contact_container);

        ll_systemphone_callnumber = (LinearLayout) findViewById(R.id.ll_systemphone_callnumber);
        // From a web page script, the shouldShow extra alone decides whether the dial-pad entry is
        // visible. Otherwise it is hidden only when a loaded config disables dialing, and it is
        // shown when no config exists.
        if (isFromWebJs){
            if (shouldShow){
                ll_systemphone_callnumber.setVisibility(View.VISIBLE);
            }else{
                ll_systemphone_callnumber.setVisibility(View.GONE);
            }
        }else {
            if (WeaverApplication.config != null && WeaverApplication.config.app_call_dial_disable){
                ll_systemphone_callnumber.setVisibility(View.GONE);
            }else{
                ll_systemphone_callnumber.setVisibility(View.VISIBLE);
            }
        }
        ll_systemphone_callnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The same entry toggles the custom number keyboard, which is shown attached to
                // the scroll root.
                if (keyBoard.isCustomKeyboardVisible()) {
                    keyBoard.hideCustomKeyboard();
                } else {
                    keyBoard.showCustomKeyboard(scrollRoot);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Created after the click listener is set, which works because the listener only reads
        // keyBoard when tapped. Registering the search box makes the keypad type into it, so
        // dialled digits also filter the contacts.
        keyBoard = new NumberKeyBoard(this, R.id.keyboardview, R.xml.number_keyboard);
        keyBoard.registerEditText(searchEdt);

        ll_systemphone_contacts = (LinearLayout) findViewById(R.id.ll_systemphone_contacts);
        ll_systemphone_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 0 equals View.VISIBLE, so this shows the call list and hides the contact results
                // before the picker opens.
                updateView(0);

                if (WeaverApplication.config != null) {
                    // The picker limit is one less than the configured video count; for a limit of
                    // 9, up to 8 members can be chosen. Nothing opens when no config is loaded.
                    MeetingHelper.chooseMember(SystemPhoneActivity.this, WeaverApplication.config.video_count_limit - 1, 1002);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ll_systemphone_sendmeeting = (LinearLayout) findViewById(R.id.ll_systemphone_sendmeeting);
        ll_systemphone_sendmeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PopupWindowUtils.createMeetingPop(SystemPhoneActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        scrollRoot = (ObservableScrollView) findViewById(R.id.scroll_root);
        // Any scroll hides the custom keyboard so it does not stay over the lists being scrolled.
        scrollRoot.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (keyBoard.isCustomKeyboardVisible()) {
                    keyBoard.hideCustomKeyboard();
                }
            }
        });
        lel_to_contact = (LinearLayout) findViewById(R.id.lel_to_contact);
    }

    /**
     * Takes a View visibility constant. VISIBLE (0) shows the contact shortcut row and the call
     * history and hides the contact results; any other value, such as GONE (8), does the reverse.
     * Each view is changed only when its current state differs.
     */
    private void updateView(int visibility) {
        if (visibility == View.VISIBLE) {
            if (lel_to_contact.getVisibility() != View.VISIBLE) {
                lel_to_contact.setVisibility(View.VISIBLE);
            }
            if (lsv_call_list.getVisibility() != View.VISIBLE) {
                lsv_call_list.setVisibility(View.VISIBLE);
            }
            if (lsvContact.getVisibility() != View.GONE) {
                lsvContact.setVisibility(View.GONE);
            }
        } else {
            if (lel_to_contact.getVisibility() != View.GONE) {
                lel_to_contact.setVisibility(View.GONE);
            }
            if (lsv_call_list.getVisibility() != View.GONE) {
                lsv_call_list.setVisibility(View.GONE);
            }
            if (lsvContact.getVisibility() != View.VISIBLE) {
                lsvContact.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoadingView() {
        if (rl_loading != null) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 获取通话记录
     */
    public void getCallList() {
        // The task reference is stored before execute so onDestroy can cancel it while the request
        // is still running.
        getCallListTask = new AsyncTask<Void, Void, List<ChatInfo>>() {
            @Override
            protected ArrayList<ChatInfo> doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                // The network work runs in doInBackground. Any exception ends the loop, whether
                // from the request, a missing field or a failed number parse. The entries parsed
                // up to that point are still returned, so a bad entry shortens the list instead of
                // failing the screen.
                String urlRequestUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/chat/mine/list";
                ArrayList<ChatInfo> contractsList = new ArrayList<ChatInfo>();
                try {
                    JSONObject data = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(urlRequestUrl);
                    String result = ActivityUtil.getDataFromJson(data, "chatlist");
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject weaJson = jArray.getJSONObject(i);
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setChat_id(ActivityUtil.getDataFromJson(weaJson, "chat_id"));
                        chatInfo.setChat_type(Integer.parseInt(ActivityUtil.getDataFromJson(weaJson, "chat_type")));
                        chatInfo.setChat_member_count(Integer.parseInt(ActivityUtil.getDataFromJson(weaJson, "chat_member_count")));
                        chatInfo.setChat_target_id(ActivityUtil.getDataFromJson(weaJson, "chat_target_id"));
                        chatInfo.setLast_call_sender_id(ActivityUtil.getDataFromJson(weaJson, "last_call_sender_id"));
                        chatInfo.setLast_call_time(Long.parseLong(ActivityUtil.getDataFromJson(weaJson, "last_call_time")));
                        chatInfo.setLast_call_type(Integer.parseInt(ActivityUtil.getDataFromJson(weaJson, "last_call_type")));
                        // The member list arrives as a JSON array string; each element is cast to
                        // String, so a non-string element throws and ends parsing here.
                        JSONArray jArray1 = new JSONArray(ActivityUtil.getDataFromJson(weaJson, "chat_member_id_list"));
                        List<String> list_member_id_list = new ArrayList<String>();
                        for (int j = 0; j < jArray1.length(); j++) {
                            list_member_id_list.add((String) jArray1.get(j));
                        }
                        chatInfo.setChat_member_id_list(list_member_id_list);
                        contractsList.add(chatInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return contractsList;
            }

            @Override
            protected void onPostExecute(final List<ChatInfo> chatInfoList) {
                super.onPostExecute(chatInfoList);

                // Runs on the main thread only if the task was not cancelled. A new adapter
                // replaces any earlier one, and the height fix must follow setAdapter because it
                // reads the adapter.
                systemPhoneAdapter = new SystemPhoneAdapter(SystemPhoneActivity.this, chatInfoList);
                lsv_call_list.setAdapter(systemPhoneAdapter);
                SystemPhoneActivity.this.setListViewHeightBasedOnChildren(lsv_call_list);
                lsv_call_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        // The listener looks up entries in the same list the adapter was built
                        // from, so positions match the rows shown.
                        ChatInfo chatInfo = chatInfoList.get(position);
                        List<String> chatMemberIdList = chatInfo.getChat_member_id_list();
                        String userId = chatInfo.getLast_call_sender_id();

                        String targetId;
                        // For chat type 1 the chat's target id is used; for every other type the
                        // sender of the last call is used.
                        if (chatInfo.getChat_type() == 1) {
                            targetId = chatInfo.getChat_target_id();
                        } else {
                            targetId = userId;
                        }

                        PopupWindowUtils.itemClickInSystemphone(SystemPhoneActivity.this, chatInfo.getChat_type(), targetId, chatMemberIdList);
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });

            }
        };
        getCallListTask.execute();
    }


    /**
     * Sizes the list to show every row at once. Each row is inflated and measured with unspecified
     * width and height, then the divider heights between rows are added. For 3 rows of 60 px and a
     * 2 px divider, the height is 180 + 2 × 2 = 184 px; with no rows it is 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter instead of going negative.
        // The cast that follows requires the list's layout params to be margin params, and the 15
        // margins are raw pixels, not density-scaled.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        //添加上下空白
        ((ViewGroup.MarginLayoutParams) params).setMargins(15, 15, 15, 15);

        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1003 and 1004 both create a fresh meeting id and pass it to
        // MeetingHelper.selectAndSendMeeting; 1003 uses the voice meeting type and opens the voice
        // screen, and 1004 does the same for video. Both take the first entry of the helper's
        // member list as the target, so that list must be non-empty when RESULT_OK arrives.
        if ((requestCode == 1003)
                && (resultCode == RESULT_OK)) {
            String meetingId = StringUtils.getUUID();
            MeetingHelper.selectAndSendMeeting(SystemPhoneActivity.this, meetingId, "VOICEMEETING");
            String targetId = MeetingHelper.totalMemberList.get(0).getuserId();
            VoiceUtils.sendVoiceActivity(SystemPhoneActivity.this, VoiceUtils.getUserName(targetId),
                    meetingId, targetId, VoiceUtils.getImageUrl(targetId), false, true);

        } else if ((requestCode == 1004)
                && (resultCode == RESULT_OK)) {
            String meetingId = StringUtils.getUUID();
            MeetingHelper.selectAndSendMeeting(SystemPhoneActivity.this, meetingId, "VIDEOMEETING");
            String targetId = MeetingHelper.totalMemberList.get(0).getuserId();
            VoiceUtils.sendVideoActivity(SystemPhoneActivity.this, VoiceUtils.getUserName(targetId),
                    meetingId, targetId, VoiceUtils.getImageUrl(targetId), false, true);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Contacts reload on the first resume after creation, and later only when the helper's
        // changed flag is set; the flag is not cleared here.
        if (isOncreate || GetSysContactHelper.isDataChanged) {
            getPhoneContact();
            isOncreate = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void getPhoneContact() {
        // The listener is set on the shared helper instance before the load starts, and the
        // results arrive through it.
        GetSysContactHelper.getInstance().setOnGetContactListener(new GetSysContactHelper.OnGetContactListener() {
            @Override
            public void complte(List<UserInfo> infoList) {
                hideLoadingView();
                if (infoList != null) {
                    // The adapter gets its own copy of the list, so later changes to the helper's
                    // list object do not alter it. A null result keeps the current data but still
                    // hides the loading view.
                    List<UserInfo> newList = new ArrayList<UserInfo>();
                    newList.addAll(infoList);
                    contactsAdapter.setData(newList).setLetter(null, null);
                    // The filter is taken only after data is set, and that is what enables search
                    // in afterTextChanged.
                    mFilter = contactsAdapter.getFilter();
                }
            }

            @Override
            public void error() {
                hideLoadingView();
            }
        }).getSystemContacts(SystemPhoneActivity.this);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the background request and keeps onPostExecute from touching
        // this destroyed activity; clearing the static field drops the reference to the task.
        if (getCallListTask != null) {
            getCallListTask.cancel(true);
            getCallListTask = null;
        }
        super.onDestroy();
    }

    /*******************************************************************************
     * 接口回调
     ***************************************************************************/

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a filter, or with no contacts, the method returns before switching views, so
        // typing before contacts load leaves the call list showing.
        if (mFilter != null && contactsAdapter.getUserInfoList().size() > 0) {
            mFilter.filter(searchEdt.getText().toString().trim());
        } else {
            return;
        }
        final Editable str = s;
        // The handler is created on the main thread, so the switch runs there 50 ms later. str is
        // the live Editable, so the check sees the text as it is at that moment, not as it was
        // when queued. Empty text shows the call history; anything else shows the contact results.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(str)) {
                    updateView(0);
                } else {
                    updateView(8);

                }
            }
        }, 50);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
