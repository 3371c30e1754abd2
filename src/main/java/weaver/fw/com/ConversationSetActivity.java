/*
 * Shows and edits the settings of one conversation, either a private chat or a discussion group,
 * chosen by the conversationType extra. onCreate picks the layout, initView wires the rows for
 * that type, and initData (discussions only) loads the Discussion, puts the creator and admins
 * first, fetches member profiles into userInfoMap and fills the preview grid. memberIdList,
 * memberNameList, creatorId, admins, groupData and userInfoMap are shared by these loaders, the
 * tile click handler and onActivityResult, which applies results from the picker, member list,
 * title, flag, colour and icon screens by request code. After membership or role changes,
 * updateDiscussionMemberViews and updateAddAndShareView rebuild the tiles and share rows.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.ColorPickActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ConversationSetFileActivity;
import com.talrilia.imkit.activity.ConversationSetPictureActivity;
import com.talrilia.imkit.activity.ConversationSetSearchActivity;
import com.talrilia.imkit.activity.DiscussionFlagActivity;
import com.talrilia.imkit.activity.DiscussionTitleActivity;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.AlertEditeDialog;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.CustomShareMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.ConnerDrawImageView;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 私聊会话/讨论组设置
 */
public class ConversationSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member preview grid (gr_member); it exists only in the discussion layout and gets its
     * ListMemberAdapter once member profiles have loaded.
     */
    private GridView gridView;
    private ListMemberAdapter listMemberAdapter;

    /**
     * Tiles shown in the preview grid: member ids in display order, optionally followed by the
     * ADD_MEMBER and DELETE_MEMBER sentinels, which ListMemberAdapter and itemClick tell apart
     * from ids by string equality.
     */
    private List<String> groupData = new ArrayList<>();
    /**
     * Sentinel placed in groupData for the add-member tile; it must never equal a real member id,
     * or that member would be drawn and handled as the add button.
     */
    private String ADD_MEMBER = "add";

    /**
     * Discussion member ids, which have the form "userId|lastLoginId" where lastLoginId is the
     * stored "ryudid" preference; both lists stay null until the Discussion has loaded, and both
     * are passed on as ArrayList extras.
     */
    private List<String> memberIdList, admins;
    private String creatorId;

    private String DELETE_MEMBER = "delete";

    /**
     * Profiles keyed by the bare user id, the part before "|"; the avatar field holds a JSON
     * string with media_id, show_name and show_color, which ListMemberAdapter parses.
     */
    private Map<String, com.zalmevel.platform.bean.UserInfo> userInfoMap = new HashMap<String, com.zalmevel.platform.bean.UserInfo>();

    private String targetId;
    private Conversation.ConversationType type;
    private String title;
    private TextView tv_discussion_total, bt_quit_chat, tv_company, tv_group_title;
    private TextView tv_dis_title, show_flag, tv_group_manager;
    private View iv_group_manager_divder, rl_group_qrcode, rl_group_share;
    private ImageView iv_icon_edit, img_group_type;

    private Discussion discussion;
    private RelativeLayout rl_group2weichat;

    /**
     * Static, so it is shared by every instance and by seeHistoryClick; it is set from the loaded
     * Discussion and sent to the manager screen as an extra.
     */
    private static String seeHistoryMsg;
    private Context context;
    private AsyncImageView discussion_iv;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Member display names, appended in the order profiles arrive, so they are not index-aligned
     * with memberIdList; removals elsewhere match names by value.
     */
    private List<String> memberNameList = new ArrayList<>();

    private ConnerDrawImageView show_rect;

    /**
     * Tags for the info-grid entries; clickGroupSetItem and GroupInfoAdapter both compare against
     * these exact strings to choose the target screen, icon and label.
     */
    private String group_notice = "group_notice";
    private String group_picture = "group_picture";
    private String group_file = "group_file";
    private String group_url = "group_url";
    private String group_search = "group_search";

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setStatusBarColorBg(getResources().getColor(R.color.white));
        // A missing extra reads as 0 and goes through ConversationType.setValue; only DISCUSSION
        // selects the discussion layout, every other value gets the private layout.
        this.type = Conversation.ConversationType.setValue(intent.getIntExtra("conversationType", 0));

        this.targetId = intent.getStringExtra("targetId");
        this.title = intent.getStringExtra("title");
        this.context = this;
        if (type == Conversation.ConversationType.DISCUSSION) {
            setContentView(R.layout.discussion_setting_layout);
        } else {
            setContentView(R.layout.private_setting_layout);
        }
        // initView must run before initData: initData adds a listener to rl_group2weichat, which
        // only initView looks up.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets role-dependent visibility in three cases. Creator: manager entry shown, the
     * rl_group2weichat row shown only when config.create_wx_group is set, quit hidden. Admin but
     * not creator: manager entry shown, that row hidden, quit shown. Anyone else: manager entry,
     * edit icon and that row hidden, quit shown. Only creator and admins get the edit icon and a
     * click listener on the group picture.
     */
    private void initCreatorViews() {
        if (MessageUtils.isCurrentUser(this.creatorId) || (MessageUtils.isManagerUser(admins))) {
            if (MessageUtils.isCurrentUser(this.creatorId)) {
                this.tv_group_manager.setVisibility(View.VISIBLE);
                this.iv_group_manager_divder.setVisibility(View.VISIBLE);
                if (WeaverApplication.config != null && WeaverApplication.config.create_wx_group) {
                    rl_group2weichat.setVisibility(View.VISIBLE);
                } else {
                    rl_group2weichat.setVisibility(View.GONE);
                }
                this.bt_quit_chat.setVisibility(View.GONE);
            } else {
                this.tv_group_manager.setVisibility(View.VISIBLE);
                this.iv_group_manager_divder.setVisibility(View.VISIBLE);
                rl_group2weichat.setVisibility(View.GONE);
                this.bt_quit_chat.setVisibility(View.VISIBLE);
            }
            this.iv_icon_edit.setVisibility(View.VISIBLE);
            this.discussion_iv.setOnClickListener(this);
        } else {
            this.tv_group_manager.setVisibility(View.GONE);
            this.iv_group_manager_divder.setVisibility(View.GONE);
            this.iv_icon_edit.setVisibility(View.GONE);
            this.rl_group2weichat.setVisibility(View.GONE);
            this.bt_quit_chat.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Recomputes the member count text and role views, then rebuilds groupData from memberIdList;
     * it also runs after deletions, so it must not rely on groupData's old contents, which is why
     * it clears it first.
     */
    private void updateDiscussionMemberViews() {
        this.tv_discussion_total.setText(memberIdList.size() + " " + LanguageUtil.getText(this, "person"));
        initCreatorViews();
        groupData.clear();
        List<String> sortedMemberIDList = new ArrayList<>();
        // When profiles have loaded, only members whose bare id has an entry in userInfoMap are
        // kept, in memberIdList order; with an empty map, or if the filtering throws, every member
        // is kept.
        try {
            if (!userInfoMap.isEmpty()) {
                for (String target : memberIdList) {
                    String userid = MessageUtils.getUseridFormTarget(target);
                    if (userInfoMap.containsKey(userid)) {
                        sortedMemberIDList.add(target);
                    }
                }
            } else {
                sortedMemberIDList.addAll(memberIdList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sortedMemberIDList.clear();
            sortedMemberIDList.addAll(memberIdList);

        }

        //群主、管理员
        if (MessageUtils.isCurrentUser(creatorId) || (MessageUtils.isManagerUser(admins))) {
            // Creator and admins see up to five members plus the add and delete tiles; others see
            // up to six members. Example: 8 members for an admin gives 5 ids plus 2 sentinels, 7
            // tiles; 4 members for an ordinary user gives 4 tiles.
            if (sortedMemberIDList.size() > 5) {
                groupData.add(sortedMemberIDList.get(0));
                groupData.add(sortedMemberIDList.get(1));
                groupData.add(sortedMemberIDList.get(2));
                groupData.add(sortedMemberIDList.get(3));
                groupData.add(sortedMemberIDList.get(4));
            } else {
                groupData.addAll(sortedMemberIDList);
            }
            groupData.add(ADD_MEMBER);
            groupData.add(DELETE_MEMBER);
        } else {      //普通成员
            if (sortedMemberIDList.size() > 6) {
                groupData.add(sortedMemberIDList.get(0));
                groupData.add(sortedMemberIDList.get(1));
                groupData.add(sortedMemberIDList.get(2));
                groupData.add(sortedMemberIDList.get(3));
                groupData.add(sortedMemberIDList.get(4));
                groupData.add(sortedMemberIDList.get(5));
            } else {
                groupData.addAll(sortedMemberIDList);
            }
        }
        // Runs last because it can still append ADD_MEMBER for ordinary members or strip both
        // sentinels for non-normal group types.
        updateAddAndShareView();
    }

    /**
     * Only discussions load data here; the progress bar stays visible until the Discussion request
     * fails, returns null, or the profile load finishes.
     */
    private void initData() {
        if (type == Conversation.ConversationType.DISCUSSION) {
            ProgressBar progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            this.tv_discussion_total = (TextView) findViewById(R.id.tv_discussion_total);

            this.tv_group_manager = (TextView) findViewById(R.id.tv_group_manager);
            this.iv_group_manager_divder = findViewById(R.id.iv_group_manager_divder);
            this.tv_group_manager.setText(LanguageUtil.getText(this, "discussion_manager"));
            this.tv_group_manager.setVisibility(View.GONE);
            this.iv_group_manager_divder.setVisibility(View.GONE);
            this.tv_group_manager.setOnClickListener(this);
            this.rl_group2weichat.setOnClickListener(this);
            this.iv_icon_edit = (ImageView) findViewById(R.id.iv_icon_edit);
            // The callbacks switch to the UI thread with runOnUiThread before touching views, so
            // onSuccess and onFail may arrive on another thread.
            CommonMessageRequest.getDiscussRequest(targetId, true, new CommonRequestCallback<Discussion, Integer>() {
                @Override
                public void onSuccess(Discussion result) {
                    // The result is stored in the field before initGroupTitle runs, so that method
                    // reads it instead of falling back to the cache.
                    if (result != null) {
                        discussion = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initGroupTitle();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    // The Callable mutates the shared member fields and fetches profiles; the
                    // Callback receives its JSONArray and does the view work.
                    EMobileTask.doAsync(ConversationSetActivity.this, null, null, new Callable<JSONArray>() {
                        @Override
                        public JSONArray call() throws Exception {
                            creatorId = result.getCreatorId();
                            admins = result.getAdmins();
                            memberIdList = result.getMemberIdList();
                            // Moves the creator and admins to the front. Example: members [u1, u2,
                            // c, a1], creator c, admins [a1]: managerList is [c, a1]; after
                            // removing them the list is [u1, u2]; inserting at 0 gives [c, a1, u1,
                            // u2]. Any exception leaves the list as it was at that point.
                            try {
                                List<String> managerList = new ArrayList<>();
                                if (!TextUtils.isEmpty(creatorId)) {
                                    managerList.add(creatorId);
                                }
                                if (admins != null && admins.size() > 0) {
                                    managerList.addAll(admins);
                                }
                                if (managerList.size() > 0 && memberIdList != null && memberIdList.size() > 0) {
                                    if (!TextUtils.isEmpty(creatorId)) {
                                        memberIdList.remove(creatorId);
                                    }
                                    if (admins != null && admins.size() > 0) {
                                        memberIdList.removeAll(admins);
                                    }
                                    memberIdList.addAll(0, managerList);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returns profile JSON for the members; the Callback reads user_name,
                            // userId and user_avatar from each entry.
                            return ActivityUtil.getUserDataIfNoLocalByServer(ConversationSetActivity.this, memberIdList);
                        }
                    }, new Callback<JSONArray>() {
                        @Override
                        public void onCallback(JSONArray result1) {
                            // seeHistoryMsg is copied from the Discussion here, once profiles are
                            // back, so the manager screen gets it only after this point.
                            progressBar.setVisibility(View.GONE);
                            seeHistoryMsg = result.getSeeHistoryMsg();
                            for (int i = 0; i < result1.length(); i++) {
                                try {
                                    JSONObject jsonObj = result1.getJSONObject(i);
                                    String username = ActivityUtil.getDataFromJson(jsonObj, "user_name");
                                    String userid = ActivityUtil.getDataFromJson(jsonObj, "userId");
                                    String avatar = ActivityUtil.getDataFromJson(jsonObj, "user_avatar");
                                    com.zalmevel.platform.bean.UserInfo userInfo = new com.zalmevel.platform.bean.UserInfo();
                                    userInfo.setAvatar(avatar);
                                    userInfo.setUsername(username);
                                    userInfo.setBaseUserId(userid);
                                    // Keyed by the userId in the JSON, the bare id that
                                    // updateDiscussionMemberViews and ListMemberAdapter look up; a
                                    // bad entry is logged and skipped without stopping the loop.
                                    userInfoMap.put(userid, userInfo);
                                    memberNameList.add(username);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // groupData is built before the adapter is created and attached, so
                            // the first layout already shows the full tile set.
                            updateDiscussionMemberViews();
                            listMemberAdapter = new ListMemberAdapter();
                            gridView.setAdapter(listMemberAdapter);
                        }
                    });
                }

                @Override
                public void onFail(Integer errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "rc_group_List_operation_failure"));
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the group-type badge; a null discussion falls back to the cached Discussion for
     * targetId, and any failure, including a missing cache entry, is only logged.
     */
    private void initGroupTitle() {
        try {
            if (discussion == null) {
                discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
            }
            String groupType = discussion.getGroupType();
            // Type "0" or empty is a normal group with no badge; any other type shows tv_company
            // and loads the icon from PictureUrlUtil. Only types "1" and "2" set a fixed label
            // here, so for other types tv_company keeps whatever showConversationTagData wrote.
            if ("0".equals(groupType) || TextUtils.isEmpty(groupType)) {
                this.img_group_type.setVisibility(View.GONE);   //普通群类型
            } else {
                //加图标
                tv_company.setVisibility(View.VISIBLE);
                String url = PictureUrlUtil.initGroupTypeUrl(groupType);
                GlideUtil.getInstance().load(this, img_group_type, url, -1);

                if ("1".equals(groupType)) {
                    this.tv_company.setText(LanguageUtil.getText(context, "department_group"));
                }
                if ("2".equals(groupType)) {
                    this.tv_company.setText(LanguageUtil.getText(context, "full_group"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fixes the grid height to its first two items rather than all of them; the adapter must have
     * at least two items, or getView is called for a missing position.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 只按前两项计算高度
        int totalHeight = 0;
        // Each item is inflated fresh and measured unconstrained; measure(0, 0) passes UNSPECIFIED
        // for both dimensions, so the heights are the items' natural heights.
        for (int i = 0, len = 2 ; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度总和
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Height is the two item heights plus twice the vertical spacing; for example, items of
        // 120 and 120 px with 10 px spacing give 260 px. The cast below requires the grid's parent
        // to supply MarginLayoutParams.
        params.height = totalHeight + listView.getVerticalSpacing() * 2;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        marginLayoutParams.setMargins(15, 15, 15, 15);
        listView.setLayoutParams(params);
    }

    /**
     * Wires views for both layouts: shared rows first (watermark, title, clear history, bubble
     * colour), then either the discussion branch or the private-chat branch; ids present in only
     * one layout are looked up only inside its branch.
     */
    private void initView() {
        WaterLinelayout waterLinelayout = findViewById(R.id.scroll_linear_layout);
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            waterLinelayout.isWaterOnTop(true);
            waterLinelayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_msg_prop);
        }

        TextView textView = (TextView) findViewById(R.id.tv_title);
        // Target ids starting with "a_" or "s_" get the generic settings title instead of the
        // chat-settings one; the private branch uses the same prefixes to hide the add-member and
        // position rows.
        if (this.targetId.startsWith("a_") || this.targetId.startsWith("s_")) {
            textView.setText(LanguageUtil.getText(this, "settings_mobile"));
        } else {
            textView.setText(LanguageUtil.getText(this, "chat_setting"));
        }
        LinearLayout ll_clear_message = findViewById(R.id.ll_clear_message);
        // The listener is attached even when the row is hidden; a hidden view receives no clicks.
        if (Constants.clear_msg) {
            ll_clear_message.setVisibility(View.VISIBLE);
        } else {
            ll_clear_message.setVisibility(View.GONE);
        }
        ll_clear_message.setOnClickListener(this);

        RelativeLayout colorPickLayout = findViewById(R.id.color_picker_layout);
        show_rect = findViewById(R.id.show_rect);
        colorPickLayout.setOnClickListener(this);

        // Discussion branch: header picture and title, company or type label, info grid, link and
        // search rows, flags, members, and the QR and share rows whose visibility is set later by
        // updateAddAndShareView.
        if (this.type == Conversation.ConversationType.DISCUSSION) {

            rl_group2weichat = (RelativeLayout) findViewById(R.id.rl_group2weichat);
            TextView tv_group2weichat = findViewById(R.id.tv_group2weichat);
            tv_group2weichat.setText(LanguageUtil.getText(context, "create_weichat_group"));

            this.discussion_iv = (AsyncImageView) findViewById(R.id.backdrop);
            tv_group_title = (TextView) findViewById(R.id.tv_group_title);
            this.tv_group_title.setText(this.title);
            this.tv_group_title.setTextColor(Color.parseColor("#000000"));
            tv_company = (TextView) findViewById(R.id.tv_company);
            img_group_type = (ImageView) findViewById(R.id.img_group_type);
            showConversationTagData(tv_company);

            ((TextView) findViewById(R.id.tv_name)).setText(LanguageUtil.getText(this, "collect_link"));
            ((TextView) findViewById(R.id.tv_name1)).setText(LanguageUtil.getText(this, "search"));

            ((TextView) findViewById(R.id.tv_member)).setText(LanguageUtil.getText(this, "groups_member"));
            ((TextView) findViewById(R.id.tv_name_tip)).setText(LanguageUtil.getText(this, "discussion_name"));
            ((TextView) findViewById(R.id.color_picker_text)).setText(LanguageUtil.getText(this, "bubble_color_setting"));

            try {
                // The header picture comes from a media id stored with the group's local data and
                // is fetched through the server's media endpoint; an empty id or any exception
                // shows the default group portrait.
                String iconMedia_id = MessageUtils.getGroupIconFromFileData(targetId);
                if (StringUtils.isNotEmpty(iconMedia_id)) {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + iconMedia_id;
                    discussion_iv.setAvatar(url, R.drawable.rc_default_group_portrait);
                } else {
                    discussion_iv.setAvatar(null, R.drawable.rc_default_group_portrait);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                discussion_iv.setAvatar(null, R.drawable.rc_default_group_portrait);
            }
            bt_quit_chat = (TextView) findViewById(R.id.bt_quit_chat);
            bt_quit_chat.setText(LanguageUtil.getText(this, "quite_discussion"));
            bt_quit_chat.setOnClickListener(this);

            // Discussion info grid holds notice, picture and file; link and search are separate
            // rows below it, all routed through clickGroupSetItem.
            GridView gridView2 = (GridView) findViewById(R.id.group_info);
            List<String> infodata = new ArrayList<>();
            infodata.add(group_notice);
            infodata.add(group_picture);
            infodata.add(group_file);
            final List<String> finalInfodata = infodata;
            gridView2.setAdapter(new GroupInfoAdapter(infodata));
            gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    String tag = finalInfodata.get(position);
                    clickGroupSetItem(tag);
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            // The click hooks run inside enter/exit instrumentation calls that must stay paired
            // around the real work.
            findViewById(R.id.ll_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickGroupSetItem(group_url);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickGroupSetItem(group_search);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            findViewById(R.id.ll_discussion).setOnClickListener(this);
            this.tv_dis_title = (TextView) findViewById(R.id.tv_dis_title);
            this.tv_dis_title.setText(this.title);
            findViewById(R.id.rl_dis_title).setOnClickListener(this);

            findViewById(R.id.rl_members).setOnClickListener(this);
            this.gridView = (GridView) findViewById(R.id.gr_member);

            RelativeLayout flag_layout = findViewById(R.id.rl_group_tip);
            View flag_line = findViewById(R.id.iv_after_flag_line);
            // Group flags are shown only when Constants.group_tag is on; the current flags are
            // fetched asynchronously and written straight into show_flag.
            if (Constants.group_tag) {
                flag_layout.setVisibility(View.VISIBLE);
                flag_line.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_1)).setText(LanguageUtil.getText(this, "set_group_flag1"));
                flag_layout.setOnClickListener(this);
                this.show_flag = (TextView) findViewById(R.id.show_flag);
                final XmppClient xmppClient = XmppClient.getInstance();
                xmppClient.getDiscussionFlag(this.targetId, new OnMessageSendStatueCallBack() {

                    @Override
                    public void onScuccess(String userId, Object reqId) {
                        JSONObject jsonObject = ((JSONObject) reqId);
                        // tagValues arrives as a JSON-array string. Example: ["sales","east"]
                        // loses its brackets, splits into "sales" and "east" with quotes removed,
                        // builds ",sales,east", and replaceFirst drops the leading comma to give
                        // "sales,east". Empty items are skipped; an empty tagValues leaves the
                        // text as it was.
                        String tagValues = MessageUtils.getDataFromJson(jsonObject, "tagValues");
                        if (StringUtils.isNotEmpty(tagValues)) {
                            StringBuilder builder = new StringBuilder();
                            String value = tagValues.replace("[", "").replace("]", "");
                            String[] items = value.split(",");
                            for (int i = 0; i < items.length; i++) {
                                String item = items[i];
                                if (StringUtils.isNotEmpty(item))
                                    builder.append("," + item.replaceAll("\"", ""));
                            }
                            String sFlags = builder.toString().replaceFirst(",", "");
                            show_flag.setText(sFlags);
                        }
                    }

                    @Override
                    public void onFailed(String s, Object o) {

                    }
                });
            } else {
                flag_layout.setVisibility(View.GONE);
                flag_line.setVisibility(View.GONE);
            }
            //群分享
            rl_group_qrcode = findViewById(R.id.rl_group_qrcode);
            // Both share rows get listeners here but start in the layout's state;
            // updateAddAndShareView decides whether they are visible.
            rl_group_qrcode.setOnClickListener(this);
            ((TextView) findViewById(R.id.tev_group_code)).setText(LanguageUtil.getText(this, "group_qr_code"));
            rl_group_share = findViewById(R.id.rl_group_share);
            rl_group_share.setOnClickListener(this);
            ((TextView) findViewById(R.id.tev_group_share)).setText(LanguageUtil.getText(this, "doc_share_text"));
        } else {//私聊
            // Private branch; the shouldHideTop extra hides the profile header, info grid,
            // add-member row, colour picker and clear rows.
            boolean shouldHideTop = getIntent().getBooleanExtra("shouldHideTop", false);
            TextView addMemberTextView = (TextView) findViewById(R.id.tv_private_add);
            addMemberTextView.setText(LanguageUtil.getText(this, "add_new_member"));
            ((TextView) findViewById(R.id.color_picker_text)).setText(LanguageUtil.getText(this, "bubble_color_setting"));
            if (shouldHideTop) {
                findViewById(R.id.ll_private_content).setVisibility(View.GONE);
                findViewById(R.id.ll_group_info).setVisibility(View.GONE);

                findViewById(R.id.iv_index1).setVisibility(View.GONE);
                addMemberTextView.setVisibility(View.GONE);
                findViewById(R.id.iv_index2).setVisibility(View.GONE);
                colorPickLayout.setVisibility(View.GONE);
                findViewById(R.id.de_fr_clear).setVisibility(View.GONE);
                findViewById(R.id.iv_end_line).setVisibility(View.GONE);
                findViewById(R.id.iv_before_clear_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.de_fr_clear).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_end_line).setVisibility(View.GONE);
                findViewById(R.id.iv_before_clear_line).setVisibility(View.VISIBLE);
                colorPickLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_private_content).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);

                findViewById(R.id.iv_index1).setVisibility(View.VISIBLE);
                addMemberTextView.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_index2).setVisibility(View.VISIBLE);

                TextView showTagTv = findViewById(R.id.tv_job);

                // Detects a chat with oneself: targetId without its "|" plus stored "ryudid"
                // suffix is compared with the configured user id; any failure, such as a missing
                // config, leaves it false.
                boolean isCurrentUser = false;
                try {
                    String lastLoginId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    String targetId_temp = targetId.replace("|" + lastLoginId, "");
                    isCurrentUser = (targetId_temp.equals(WeaverApplication.config.contacts.userId));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Self-chats and "a_" or "s_" targets get no add-member row and no position label;
                // otherwise the row opens the group creation flow.
                if (targetId.startsWith("a_") || (targetId.startsWith("s_")) || isCurrentUser) {
                    addMemberTextView.setVisibility(View.GONE);
                    showTagTv.setVisibility(View.GONE);
                } else {
                    addMemberTextView.setVisibility(View.VISIBLE);
                    addMemberTextView.setOnClickListener(this);
                    showTagTv.setVisibility(View.GONE);
                    // Hidden first, then shown by showConversationTagData only if it finds a
                    // non-empty position.
                    showConversationTagData(showTagTv);
                }

                findViewById(R.id.ll_private_content).setOnClickListener(this);
                ((TextView) findViewById(R.id.tv_name)).setText(this.title);
                RoundText roundText = (RoundText) findViewById(R.id.head_text);
                AsyncImageView asyncImageView = (AsyncImageView) findViewById(R.id.userinfo_icon);
                try {
                    RongUserInfoManager userInfoManager = RongUserInfoManager.getInstance();
                    UserInfo userInfo = userInfoManager.getUserInfo(targetId);
                    // A portrait is used only if its URI is non-empty and not the literal
                    // "default_show_name"; otherwise a text badge shows the profile's
                    // default_show_name and colour, or the last two characters of the title.
                    if (userInfo != null) {
                        Uri icon = userInfo.getPortraitUri();
                        if (icon != null && StringUtils.isNotEmpty(icon.toString()) && !"default_show_name".equals(icon.toString()) ) {
                            asyncImageView.setVisibility(View.VISIBLE);
                            roundText.setVisibility(View.GONE);
                            asyncImageView.setAvatar(icon.toString(), R.drawable.rc_default_portrait);
                        } else {
                            asyncImageView.setVisibility(View.GONE);
                            roundText.setVisibility(View.VISIBLE);
                            if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                                roundText.setText(userInfo.default_show_name);
                                roundText.setBackgroundColor(userInfo.default_show_color);

                            } else {
                                // Example: title "Li Ming" gives the badge text "ng"; titles of
                                // two characters or fewer are shown whole.
                                if (StringUtils.isNotEmpty(this.title) && this.title.length() > 2) {
                                    roundText.setText(this.title.substring(this.title.length() - 2, this.title.length()));
                                } else {
                                    roundText.setText(this.title);
                                }
                            }
                        }

                    } else {
                        asyncImageView.setVisibility(View.GONE);
                        roundText.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(this.title) && this.title.length() > 2) {
                            roundText.setText(this.title.substring(this.title.length() - 2, this.title.length()));
                        } else {
                            roundText.setText(this.title);
                        }
                    }
                    // The private-chat grid offers picture, file, link and search, four entries,
                    // so the two-item height calculation below has enough items.
                    GridView gridView2 = (GridView) findViewById(R.id.group_info);
                    List<String> infodata = new ArrayList<>();
                    infodata.add(group_picture);
                    infodata.add(group_file);
                    infodata.add(group_url);
                    infodata.add(group_search);
                    final List<String> finalInfodata = infodata;
                    gridView2.setAdapter(new GroupInfoAdapter(infodata));
                    gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            NBSActionInstrumentation.onItemClickEnter(view, position, this);
                            String tag = finalInfodata.get(position);
                            clickGroupSetItem(tag);
                            NBSActionInstrumentation.onItemClickExit();
                        }
                    });
                    setListViewHeightBasedOnChildren(gridView2);
                } catch (Exception ex) {
                    // Any failure building the header falls back to the title-based text badge;
                    // the grid setup in the same try block is skipped in that case.
                    ex.printStackTrace();
                    asyncImageView.setVisibility(View.GONE);
                    roundText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(this.title) && this.title.length() > 2) {
                        roundText.setText(this.title.substring(this.title.length() - 2, this.title.length()));
                    } else {
                        roundText.setText(this.title);
                    }
                }
            }
        }
    }

    /**
     * Maps an info-grid tag to its screen; every target gets targetId, picture, file and search
     * also get the conversation type value, and search gets the title as well. Unknown tags do
     * nothing.
     */
    private void clickGroupSetItem(String tag) {
        if (tag.equals(group_notice)) {
            Intent intent = new Intent(ConversationSetActivity.this, ConversationNoticeListActivty.class);
            intent.putExtra("targetId", targetId);
            startActivity(intent);
        } else if (tag.equals(group_picture)) {
            Intent intent = new Intent(ConversationSetActivity.this, ConversationSetPictureActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("type", type.getValue());
            startActivity(intent);
        } else if (tag.equals(group_file)) {
            Intent intent = new Intent(ConversationSetActivity.this, ConversationSetFileActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("type", type.getValue());
            startActivity(intent);
        } else if (tag.equals(group_url)) {
            LinkShareActivity.startActivity(ConversationSetActivity.this, targetId, type);
        } else if (tag.equals(group_search)) {
            Intent search_intent = new Intent(ConversationSetActivity.this, ConversationSetSearchActivity.class);
            search_intent.putExtra("targetId", targetId);
            search_intent.putExtra("type_value", type.getValue());
            search_intent.putExtra("con_title", title);
            startActivity(search_intent);
        }
    }

    /**
     * Fetches a label off the UI thread and shows it in tv_tag only when it is non-empty. For a
     * private chat it is the partner's position in their main tenant; for a discussion it is the
     * current user's main company name.
     */
    private void showConversationTagData(TextView tv_tag) {
        EMobileTask.doAsync(this, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The user id is the part of targetId before the first "|"; the lookup returns the
                // position from the first user entry whose tenant_id equals main_tenant_id, or
                // falls through to null.
                if (type == Conversation.ConversationType.PRIVATE) {
                    int pos = targetId.indexOf("|");
                    String user_id = targetId.substring(0, pos);
                    String tag_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + user_id;
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(ConversationSetActivity.this);
                    JSONObject jsonObject = okHttpHelper.getAndGetJson(tag_url);
                    String result = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                    if ("0".equals(result)) {
                        JSONArray userList = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
                        String tenant_main = ActivityUtil.getDataFromJson(jsonObject, "main_tenant_id");
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject user_obj = userList.getJSONObject(i);
                            String user_corpId = ActivityUtil.getDataFromJson(user_obj, "tenant_id");
                            if (tenant_main.equals(user_corpId)) {
                                String postion = ActivityUtil.getDataFromJson(user_obj, "position");
                                return postion;
                            }
                        }
                    }
                } else {
                    // Tries the company list cached on disk first and asks the server only when
                    // the cache is missing or empty.
                    List<Tenantlist> list = null;
                    try {
                        list = (List<Tenantlist>) ObjectToFile.readObject(ConversationSetActivity.this, "company_list", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (list == null || list.isEmpty()) {
                        try {
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/tenant/joinlist";
                            OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(ConversationSetActivity.this);
                            JSONObject jsonObject = okHttpHelper.getAndGetJson(url);
                            String result = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            if ("0".equals(result)) {
                                JSONArray jsonArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "tenantlist");
                                String main_tenantList_id = ActivityUtil.getDataFromJson(jsonObject, "main_tenant_id");
                                List<Tenantlist> tenantlists = new ArrayList<>();
                                String main_companyName = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String corpId = ActivityUtil.getDataFromJson(obj, "corpid");
                                    Tenantlist item = new Tenantlist();
                                    item.setTenantName(ActivityUtil.getDataFromJson(obj, "tenant_name"));
                                    item.setCorpId(corpId);

                                    //企业标识对象
                                    JSONObject logo_object = ActivityUtil.getJSONFromJson(obj, "logo");
                                    item.logo = ActivityUtil.getDataFromJson(logo_object, "media_id");
                                    // A tenant with no logo media id falls back to the logo's
                                    // "default" value.
                                    if (StringUtils.isEmpty(item.logo)) {
                                        item.defaultLogo = ActivityUtil.getDataFromJson(logo_object, "default");
                                    }
                                    String tenanID = ActivityUtil.getDataFromJson(obj, "id");
                                    // The tenant whose id equals main_tenant_id is flagged as
                                    // main, and its name becomes the return value.
                                    item.isMainCompany = (main_tenantList_id.equals(tenanID));
                                    if (item.isMainCompany) {
                                        main_companyName = ActivityUtil.getDataFromJson(obj, "tenant_name");
                                    }
                                    tenantlists.add(item);
                                }
                                try {
                                    // The fresh list is written back to the cache before
                                    // returning, so later screens skip the request; a write
                                    // failure is only logged.
                                    ObjectToFile.writeObject(ConversationSetActivity.this, tenantlists, "company_list", "");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return main_companyName;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // From the cache, the first entry flagged as main gives the name; none
                        // flagged yields null.
                        for (Tenantlist item : list) {
                            if (item.isMainCompany) {
                                return item.getTenantName();
                            }
                        }
                    }
                }
                // Reached on any non-zero errcode, a missing match, or an exception in the server
                // request; null hides the label.
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String result) {
                // Empty or null results hide the view, so a stale label never remains visible.
                if (StringUtils.isNotEmpty(result)) {
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(result);
                } else {
                    tv_tag.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Central dispatch for every view that registered this activity as its listener; each branch
     * either finishes the screen or opens a dialog or screen, and results return through
     * onActivityResult by request code.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Request 102 expects result code 101 with a "flag_data" list, handled in
        // onActivityResult.
        if (view.getId() == R.id.rl_group_tip) {
            Intent intent = new Intent(this, DiscussionFlagActivity.class);
            intent.putExtra("targetId", this.targetId);
            startActivityForResult(intent, 102);
        } else if (view.getId() == R.id.toolbar) {
            finish();
        } else if (view.getId() == R.id.tv_private_add) {
            // Without group-creation permission a toast is shown; the instrumentation exit call is
            // made before the early return so enter and exit stay paired.
            if (!Constants.create_group) {
                Toast.makeText(this, LanguageUtil.getText(this, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            //私聊新增会话
            //同步成员服务器数据
            CommonRequest.getUserDatafromServer(this, targetId, new CommonRequestCallback<Boolean, Throwable>() {
                @Override
                public void onSuccess(Boolean success) {
                    // A sync failure or a false result does nothing, so the picker opens only
                    // after the member data is on the server.
                    if (success) {
                        //同步成功更新本地数据
                        HrmManager.getManager().clear();
                        // The selection is rebuilt from scratch: the current user, then the chat
                        // partner as a node with forbidCancle set, keyed by the bare id.
                        MessageUtils.addCurrentUser2HrmManager();
                        PersonNode inderNode = new PersonNode();
                        String lastLoginId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                        String targetId_temp = targetId.replace("|" + lastLoginId, "");

                        UserInfo userInfo_cache = RongUserInfoManager.getInstance().getUserInfo(targetId);
                        if (userInfo_cache != null) {
                            String busername = userInfo_cache.getName();
                            Uri head_true_url = userInfo_cache.getPortraitUri();
                            if (head_true_url != null) {
                                String media_id = ActivityUtil.getRequestParameter(head_true_url.toString(), "media_id");
                                inderNode.media_id = media_id;
                            }
                            inderNode.baseUserName = busername;
                            inderNode.userName = busername;
                            inderNode.name = inderNode.userName;
                            inderNode.show_color = userInfo_cache.default_show_color;
                            inderNode.show_name = userInfo_cache.default_show_name;
                        }
                        inderNode.id = targetId_temp;
                        inderNode.userId = targetId_temp;
                        inderNode.forbidCancle = true;
                        HrmManager.getManager().add(inderNode.id, inderNode);
                        Intent intent = new Intent(ConversationSetActivity.this, SelectHrmActivity.class);
                        intent.putExtra("selectedType", "2");
                        intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
                        // Request 10086 is shared with the discussion add tile; onActivityResult
                        // tells the two apart by conversation type.
                        startActivityForResult(intent, 10086);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });
        } else if (view.getId() == R.id.ll_private_content) {
            WeaverUtil.openPersonCard(this, RongContext.getInstance().getCurrentServiceUrl(), this.targetId, null);
        } else if (view.getId() == R.id.bt_quit_chat) {
            isQuitDiscussionDialog();
        } else if (view.getId() == R.id.rl_dis_title) {
            // Titles of non-normal group types cannot be edited here; for normal groups only the
            // creator or an admin gets the title screen, which replies with result code 8080.
            if (discussion != null && !"0".equals(discussion.getGroupType())) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (MessageUtils.isCurrentUser(this.creatorId) || (MessageUtils.isManagerUser(admins))) {
                Intent intent = new Intent(this, DiscussionTitleActivity.class);
                intent.putExtra("discussion_title", tv_dis_title.getText().toString());
                intent.putExtra("targetId", this.targetId);
                startActivityForResult(intent, 1);
            }

        } else if (view.getId() == R.id.tv_group_manager) {
            Intent intent = new Intent(this, DiscussionManagerActivity.class);
            intent.putExtra("targetId", this.targetId);
            intent.putExtra("seeHistoryMsg", seeHistoryMsg);
            // isCreate tells the manager screen whether the current user is the creator; a
            // transfer returns through request 108.
            intent.putExtra("isCreate", MessageUtils.isCurrentUser(creatorId));
            startActivityForResult(intent, 108);
        } else if (view.getId() == R.id.rl_group2weichat) {
            createWeiChatGroup(0);
        } else if (view.getId() == R.id.rl_members || view.getId() == R.id.ll_discussion) {
            Intent intent = new Intent(this, ShowDiscussionMemberActivity.class);
            intent.putExtra("targetId", this.targetId);
            intent.putExtra("isfromdelete", false);
            intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) this.memberIdList);
            intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) this.memberNameList);
            intent.putExtra("creatorId", this.creatorId);
            intent.putStringArrayListExtra("admins", (ArrayList<String>) this.admins);
            startActivityForResult(intent, 103);
        } else if (view.getId() == R.id.backdrop) {
            // The picture is editable only when initCreatorViews made the edit icon visible, that
            // is, for the creator or an admin.
            if (iv_icon_edit != null && iv_icon_edit.getVisibility() == View.VISIBLE) {
                createUpdateIconDialog();
            }
        }else if(view.getId() == R.id.color_picker_layout) {
            Intent colorPickerIntent = new Intent(this, ColorPickActivity.class);
            startActivityForResult(colorPickerIntent, 100);
        } else if (view.getId() == R.id.rl_group_qrcode) {
            GroupQrCodeActivity.startActivity(this, targetId, title);
        } else if (view.getId() == R.id.rl_group_share) {
            groupShare();
        } else if (view.getId() == R.id.ll_clear_message) {
            clearMessageDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Posts groupid and isforce to the server on an IO thread and handles the reply on the main
     * thread. errcode "0" completes with a success toast; "5037" emits the reply so the user can
     * confirm a forced retry with isforce 1; any other code fails with the server's errmsg.
     */
    private void createWeiChatGroup(int isforce) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                String server_url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/msg/group/client/wxgroup/create";
                try {
                    JSONObject json_params = new JSONObject();
                    json_params.put("groupid", targetId);
                    json_params.put("isforce", isforce);
                    JSONObject result = OkHttpHelper.getInstance(context).postJsonObjectAndGetJson(server_url, json_params);
                    String errecode = MessageUtils.getDataFromJson(result, "errcode");
                    if ("0".equals(errecode)) {
                        emitter.onComplete();
                    } else if ("5037".equals(errecode)) {
                        emitter.onNext(result);
                    } else {
                        String errmsg = MessageUtils.getDataFromJson(result, "errmsg");
                        emitter.onError(new Throwable(errmsg));
                    }
                } catch (Exception ex){
                    // An exception here is only logged, and the emitter then signals nothing, so
                    // no toast appears.
                    ex.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Offers the forced retry, then calls onError with a message-less Throwable, which
                // shows no toast because the message is empty.
                isCreateWeiChatDialog();
                onError(new Throwable());
            }

            @Override
            public void onError(Throwable e) {
                // Only non-empty messages are toasted, so errors without an errmsg stay silent.
                if(StringUtils.isNotEmpty(e.getMessage()))
                    ActivityUtil.DisplayToast(context, e.getMessage());
            }

            @Override
            public void onComplete() {
                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "create_success"));
            }
        });
    }

    /**
     * Confirming calls createWeiChatGroup(1), which starts a new request; cancelling only closes
     * the dialog.
     */
    private void isCreateWeiChatDialog() {
        AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(LanguageUtil.getText(context, "prompt"));
        alertDialog.setMsg(LanguageUtil.getText(context, "create_weichat_again"));
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NBSActionInstrumentation.onClickEventEnter(v, this);
               createWeiChatGroup(1);
               NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setNegativeButton(LanguageUtil.getText(context, "file_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.show();
    }


    /**
     * Requests the group's share info and wraps it in a CustomShareMessage: content comes from
     * share_info's "content" field and the whole share_info string is the extra. A parse failure
     * is logged and nothing opens.
     */
    private void groupShare() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        CommonRequest.GroupQrCodeRequest(ConversationSetActivity.this, targetId, new CommonRequestCallback<JSONObject, Exception>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // share_info is itself a JSON string; a missing key yields "", which then
                    // fails to parse and lands in the catch.
                    String share_info = result.optString("share_info", "");
                    CustomShareMessage extr = new CustomShareMessage();
                    extr.setContent(new JSONObject(share_info).optString("content", ""));
                    extr.setExtra(share_info);
                    ResendListActivity.startActivity(context, extr, LanguageUtil.getText(context, "doc_share_text"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception errorCode) {
                if (errorCode != null)
                    errorCode.printStackTrace();
            }
        });
    }

    /**
     * Reloads the Discussion from the cache, replacing the field, and adjusts the share rows, quit
     * button and groupData sentinels to the group type and the user's role. With no cached entry
     * nothing changes. It edits groupData without notifying the adapter, so callers that need a
     * redraw must notify it themselves.
     */
    private void updateAddAndShareView() {
        discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (discussion != null) {
            // Normal group: both share rows are hidden first and shown again only when the rules
            // below allow it, so a rule that stops holding also hides them.
            if ("0".equals(discussion.getGroupType())) {//普通群聊天
                //设置群分享功能的是否改变
                if (rl_group_qrcode != null) {
                    rl_group_qrcode.setVisibility(View.GONE);
                }
                if (rl_group_share != null) {
                    rl_group_share.setVisibility(View.GONE);
                }

                //设置群分享功能
                if (Constants.group_share && discussion.isDRCodeAddGroupUser()) {
                    // With sharing enabled and QR joining allowed, the creator and admins always
                    // see both rows; other members see them only if ordinary members may add
                    // people.
                    if (MessageUtils.isCurrentUser(creatorId) || (MessageUtils.isManagerUser(admins))) {
                        if (rl_group_qrcode != null) {
                            rl_group_qrcode.setVisibility(View.VISIBLE);
                        }
                        if (rl_group_share != null) {
                            rl_group_share.setVisibility(View.VISIBLE);
                        }
                    } else if (discussion.isCommonMembersAddGroupUser()) {
                        if (rl_group_qrcode != null) {
                            rl_group_qrcode.setVisibility(View.VISIBLE);
                        }
                        if (rl_group_share != null) {
                            rl_group_share.setVisibility(View.VISIBLE);
                        }
                    }
                }

                //群新增成员
                if (!MessageUtils.isCurrentUser(creatorId) && !MessageUtils.isManagerUser(admins)) {
                    // Ordinary members get the add tile only when members may add people; the
                    // contains check keeps repeated calls, such as from onResume, from adding it
                    // twice.
                    if (discussion.isCommonMembersAddGroupUser()) {
                        if (!groupData.contains(ADD_MEMBER)) {
                            groupData.add(ADD_MEMBER);
                        }
                    }
                }
            } else {//全员群和部门群聊天
                //设置群分享功能的是否改变
                if (rl_group_qrcode != null && rl_group_qrcode.getVisibility() != View.GONE) {
                    rl_group_qrcode.setVisibility(View.GONE);
                }
                if (rl_group_share != null && rl_group_share.getVisibility() != View.GONE) {
                    rl_group_share.setVisibility(View.GONE);
                }

                bt_quit_chat.setVisibility(View.GONE);

                // Both sentinels are removed here, so nobody can add or delete members from the
                // preview grid of these group types.
                if (groupData.contains(ADD_MEMBER)) {
                    groupData.remove(ADD_MEMBER);
                }
                if (groupData.contains(DELETE_MEMBER)) {
                    groupData.remove(DELETE_MEMBER);
                }
            }
        }
    }


    /**
     * Sets the shared static seeHistoryMsg: the given id when checked, the string "0" when
     * unchecked.
     */
    static class seeHistoryClick {
        void CheckBoxClick(boolean boo, String id) {
            if (boo) {
                seeHistoryMsg = id;
            } else {
                seeHistoryMsg = "0";
            }
        }
    }


    /**
     * Asks before quitting; cancel only closes the dialog, and a quit error is ignored.
     */
    private void isQuitDiscussionDialog() {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsg(LanguageUtil.getText(this, "quit_group_tip"));
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(LanguageUtil.getText(this, "cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                RongIM.getInstance().quitDiscussion(targetId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The toast uses the application context because this activity finishes
                        // right after.
                        ActivityUtil.DisplayToast(WeaverApplication.application, LanguageUtil.getText(ConversationSetActivity.this, "quit_success"));
                        try {
                            List<Activity> activities = AppClose.getInstance().getActivitys();
                            // Closes the first open ConversationActivity found in the app's
                            // activity list, then this screen, so the user does not return to the
                            // chat just left.
                            for (Activity activity : activities) {
                                if (activity instanceof ConversationActivity) {
                                    ((ConversationActivity) activity).finish();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ConversationSetActivity.this.finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.show();
    }

    /**
     * The sheet's clear item empties this conversation's messages; its cancel row leaves them.
     */
    private void clearMessageDialog() {
        IOSDialog mMenuDialog = new IOSDialog(this).builder();
        mMenuDialog.setTitle(LanguageUtil.getText(this, "et_alert_clear_chat_history"));
        List<SheetItem> list = new ArrayList<SheetItem>();
        // A single item, so the click handler below does not check the position.
        list.add(new SheetItem(LanguageUtil.getText(this, "clear"), "#f06985", 1));
        mMenuDialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int position) {
                RongIM.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // A callback of false counts as failure and shows the same text as
                        // onError.
                        ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, aBoolean ? "clear_succes" : "rc_group_List_operation_failure"));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "rc_group_List_operation_failure"));
                    }
                });
            }
        });
        mMenuDialog.show();
    }

    /**
     * Offers album or camera for a new group picture; the third SheetItem argument is the value
     * the click handler compares, 1 for album and 2 for camera. The chosen image comes back
     * through request 188 (gallery) or 105 (camera) in onActivityResult, which uploads it.
     */
    private void createUpdateIconDialog() {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        SheetItem sheetItem0 = new SheetItem(LanguageUtil.getText(this, "album"), "", 1);
        SheetItem sheetItem1 = new SheetItem(LanguageUtil.getText(this, "camera_capture_btn"), "", 2);
        List<SheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(sheetItem0);
        sheetItems.add(sheetItem1);
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int position) {
                if (2 == position) {
                    PatternLockUtils.setThirdChangeSymb();
                    // The camera opens only if the permission check passes; otherwise
                    // hasPermission is given the no-camera-permission text.
                    if (ActivityUtil.hasPermission(ConversationSetActivity.this, Manifest.permission.CAMERA, LanguageUtil.getText(ConversationSetActivity.this, "no_cammer_permission"))) {
                        WVCameraTool cameraTool = WVCameraTool.getInstance(ConversationSetActivity.this);
                        cameraTool.setUseTimeName(true);
                        cameraTool.gotoTakeCameraPic();
                    }
                } else if (1 == position) {
                    // Toolbar colours for the picker; if TopMenuManager fails, the colour stays 0.
                    int PrimaryColor = 0;
                    try {
                        PrimaryColor = TopMenuManager.getManager().getBackGroundColor();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The no-screenshot flag from config is handed to the picker styling with the
                    // colours.
                    final boolean noscreen = (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot);
                    int titlecolor = 0;
                    try {
                        titlecolor = TopMenuManager.getManager().getTitleColor();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Single selection of images only; a launch failure is only logged.
                    try {
                        // served pictureselector lacks setNoScreen/setTitleTextColor/setFontSizeStyle: see PictureSelectorCompat
                        com.talrilia.imkit.utils.PictureSelectorCompat.style(ConversationSetActivity.this,
                                PictureSelector.create(ConversationSetActivity.this).openGallery(PictureMimeType.ofImage())
                                .selectionMode(1)
                                .setStatusBarColorPrimaryDark(PrimaryColor), noscreen, PrimaryColor, titlecolor)
                                .forResult(188);//结果回调onActivityResult code
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        iosDialog.show();
    }

    /**
     * Edits the discussion name in a dialog prefilled with the current title; empty input and an
     * unchanged trimmed name are rejected with toasts before any server call.
     */
    private void createEditDialog() {
        final AlertEditeDialog alertDialog = new AlertEditeDialog(this).builder();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(LanguageUtil.getText(this, "change_discussion_title"));
        alertDialog.setEditMsg(this.title);
        alertDialog.setNegativeButton(LanguageUtil.getText(this, "rc_cs_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setPositiveButton(LanguageUtil.getText(this, "rc_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final String editMsg = alertDialog.getEditMsg();
                if (StringUtils.isEmpty(editMsg)) {
                    Toast.makeText(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "discussion_is_not_null"), Toast.LENGTH_SHORT).show();
                } else if (editMsg.trim().equals(ConversationSetActivity.this.title)) {
                    Toast.makeText(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "discussion_title_samle"), Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed name is sent, but on success the untrimmed input is what
                    // updateDiscussionTitleView shows and broadcasts.
                    RongIM.getInstance().setDiscussionName(targetId, editMsg.trim(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            updateDiscussionTitleView(editMsg);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "modify_failure"));
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.show();
    }

    /**
     * Writes the new title to whichever title views exist, then broadcasts
     * "Edit_Discussion_Title_Success" with "newTitle" through LocalBroadcastManager so other
     * screens in the process can update; the title field itself is left unchanged.
     */
    private void updateDiscussionTitleView(String txtTitle) {
        if (this.tv_dis_title != null) {
            this.tv_dis_title.setText(txtTitle);
        }
        if (tv_group_title != null) {
            tv_group_title.setText(txtTitle);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(txtTitle);
        }
        Intent intent = new Intent("Edit_Discussion_Title_Success");
        intent.putExtra("newTitle", txtTitle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Applies results by request code: 102 flags, 10086 member picker, 188/105 group picture, 103
     * and 107 member removal, 108 owner transfer, 1 title, 100 bubble colour. Branches other than
     * 188/105 and 100 also check the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The flag list is joined with commas; for example ["a", "b"] becomes ",a,b", and
        // replaceFirst makes it "a,b".
        if (requestCode == 102 && resultCode == 101) {
            if (intent != null) {
                ArrayList<String> flag_data = intent.getStringArrayListExtra("flag_data");
                if (flag_data != null) {
                    StringBuilder builder = new StringBuilder();
                    for (String item : flag_data) {
                        builder.append("," + item);
                    }
                    String sFlags = builder.toString().replaceFirst(",", "");
                    this.show_flag.setText(sFlags);
                }
            }
        } else if (requestCode == 10086 && resultCode == RESULT_OK) {
            // The picker leaves its selection in HrmManager; each selected person becomes an id of
            // the form "id|lastLoginId", the same form as memberIdList.
            Map<String, Node> map = HrmManager.getManager().getData();
            String lastLoginId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            String current_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            final List<String> ids = new ArrayList<>();
            final List<String> names = new ArrayList<>();

            StringBuffer sb = new StringBuffer();
            for (Node node : map.values()) {
                if (node instanceof PersonNode) {
                    if (type == Conversation.ConversationType.PRIVATE) {
                        // In a private chat the current user and the chat partner are skipped; in
                        // a discussion anyone already a member is skipped, which drops the nodes
                        // preloaded by itemClick.
                        if (((node.id + "|" + lastLoginId).equalsIgnoreCase(current_userId) || (node.id + "|" + lastLoginId).equalsIgnoreCase(targetId))) {
                            continue;
                        }
                    } else if (this.memberIdList != null && this.memberIdList.contains((node.id + "|" + lastLoginId))) {
                        continue;
                    }
                    ids.add(node.id + "|" + lastLoginId);
                    com.zalmevel.platform.bean.UserInfo userInfo = new com.zalmevel.platform.bean.UserInfo();
                    if (StringUtils.isNotEmpty(node.name)) {
                        names.add(node.name);
                        sb.append(((PersonNode) node).name + ",");
                        userInfo.setUsername(node.name);
                    } else {
                        names.add(((PersonNode) node).baseUserName);
                        sb.append(((PersonNode) node).baseUserName + ",");
                        userInfo.setUsername(((PersonNode) node).baseUserName);
                    }
                    // Without an avatar value, an avatar JSON is built from media_id, show_name
                    // and show_color, the shape ListMemberAdapter parses.
                    if (StringUtils.isEmpty(((PersonNode) node).avatar)) {
                        //创建JSONObject 对象
                        JSONObject jsonObject;
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("media_id", node.media_id);
                            jsonObject.put("show_name", node.show_name);
                            jsonObject.put("show_color", node.show_color);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        userInfo.setAvatar(
                        (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(jsonObject)
                                           : jsonObject.toString());
                    } else {
                        userInfo.setAvatar(((PersonNode) node).avatar);
                    }
                    userInfo.setBaseUserId(node.id);
                    userInfoMap.put(node.id, userInfo);
                    //保存用户数据
                    try {
                        // Caches each new member's name and media URL for the conversation views;
                        // an avatar that is not JSON throws here and that member is skipped,
                        // though they stay in ids.
                        String avatar = userInfo.getAvatar();
                        String iconMedia_id = ActivityUtil.getDataFromJson(new JSONObject(avatar), "media_id");
                        String user_id = userInfo.getBaseUserId() + "|" + lastLoginId;
                        String user_name = userInfo.getUsername();
                        String iconUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + iconMedia_id;
                        UserInfo user_myself = new UserInfo(user_id, user_name, Uri.parse(iconUrl));
                        RongUserInfoManager.getInstance().putUserInfoInCache(user_myself);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Nothing new was selected, so the selection is cleared and the user is told the
            // members already exist.
            if (ids.isEmpty()) {
                HrmManager.getManager().clear();
                Toast.makeText(this, LanguageUtil.getText(this, "member_exist"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (type == Conversation.ConversationType.PRIVATE) {

                // The limit is Constants.group_limit, with 500 as the fallback passed to
                // NumberUtils.toInt; only the newly picked ids are counted here.
                if (ids.size() > NumberUtils.toInt(Constants.group_limit, 500)) {
                    HrmManager.getManager().clear();
                    Toast.makeText(this, LanguageUtil.getText(this, "out_of_members"), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The chat partner is added back into the selection, since the loop skipped
                    // them, before the group is created from it.
                    String targetId_temp = targetId.replace("|" + lastLoginId, "");
                    PersonNode inderNode = new PersonNode();

                    RongUserInfoManager userInfoManager = RongUserInfoManager.getInstance();
                    UserInfo userInfo = userInfoManager.getUserInfo(targetId);
                    if (userInfo != null) {
                        inderNode.baseUserName = userInfo.getName();
                        inderNode.userName = userInfo.getName();
                        Uri httpHead = userInfo.getPortraitUri();
                        if (httpHead != null) {
                            inderNode.media_id = ActivityUtil.getRequestParameter(httpHead.toString(), "media_id");
                        }
                        inderNode.name = inderNode.userName;
                        inderNode.show_name = userInfo.default_show_name;
                        inderNode.show_color = userInfo.default_show_color;
                    }
                    inderNode.id = targetId_temp;
                    inderNode.userId = targetId_temp;
                    HrmManager.getManager().add(inderNode.id, inderNode);
                    // Creates the new group from the HrmManager selection, then the first open
                    // ConversationActivity is finished so the old private chat closes.
                    MessageUtils.createDiscussionOrPluginActivity(ConversationSetActivity.this, RongContext.getInstance().getCurrentServiceUrl());
                    List<Activity> activities = AppClose.getInstance().getActivitys();
                    for (Activity activity : activities) {
                        if (activity instanceof ConversationActivity) {
                            activity.finish();
                            break;
                        }
                    }
                }
            } else if (type == Conversation.ConversationType.DISCUSSION) {
                // The selection is cleared before the limit check, so a rejected pick leaves
                // nothing behind.
                HrmManager.getManager().clear();
                // Existing plus new members must not exceed the limit for this discussion; for
                // example, 498 members plus 5 picks against a limit of 500 is rejected.
                if ((this.memberIdList.size() + ids.size()) > MessageUtils.getAddGroupMemberLimit(discussion)) {
                    Toast.makeText(this, LanguageUtil.getText(this, "out_of_members"), Toast.LENGTH_SHORT).show();
                } else {
                    RongIM.getInstance().addMemberToDiscussion(targetId, ids, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // New ids and names are appended only after the server accepts them.
                            memberIdList.addAll(ids);
                            memberNameList.addAll(names);
                            if (tv_discussion_total != null) {
                                tv_discussion_total.setText(memberIdList.size() + LanguageUtil.getText(ConversationSetActivity.this, "person"));
                            }
                            if (memberIdList != null && memberIdList.size() > 0) { //添加成员
                                // Rebuilds the tiles with the same five-or-six rule as
                                // updateDiscussionMemberViews, but without filtering by
                                // userInfoMap.
                                groupData.clear();
                                if (MessageUtils.isCurrentUser(creatorId) || (MessageUtils.isManagerUser(admins))) { //群主或管理员
                                    if (memberIdList.size() > 5) {
                                        groupData.add(memberIdList.get(0));
                                        groupData.add(memberIdList.get(1));
                                        groupData.add(memberIdList.get(2));
                                        groupData.add(memberIdList.get(3));
                                        groupData.add(memberIdList.get(4));
                                    } else {
                                        groupData.addAll(memberIdList);
                                    }
                                    groupData.add(ADD_MEMBER);
                                    groupData.add(DELETE_MEMBER);
                                } else {//普通成员
                                    if (memberIdList.size() > 6) {
                                        groupData.add(memberIdList.get(0));
                                        groupData.add(memberIdList.get(1));
                                        groupData.add(memberIdList.get(2));
                                        groupData.add(memberIdList.get(3));
                                        groupData.add(memberIdList.get(4));
                                        groupData.add(memberIdList.get(5));
                                    } else {
                                        groupData.addAll(memberIdList);
                                    }
                                }

                                // Called before notifyDataSetChanged so the redraw includes its
                                // sentinel changes.
                                updateAddAndShareView();
                                if (listMemberAdapter != null) {
                                    listMemberAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "add_failed"));
                        }
                    });
                }
            }
        } else if (requestCode == 188 || requestCode == 105) {
            // Both image sources end as a local file that is uploaded as the group picture.
            File decfile = null;
            String decpath = null;
            if (requestCode == 105) {
                WVCameraTool cameraTool = WVCameraTool.getInstance(this);
                try {
                    cameraTool.onActivityResult(requestCode, resultCode, intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                decpath = cameraTool.getCachePath();
                // The camera tool handles its own result and exposes the saved path; an empty path
                // means no picture and nothing is uploaded.
                if (StringUtils.isEmpty(decpath)) return;
                decfile = new File(decpath);
            } else if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                // Gallery results use the first selected item; an empty selection returns without
                // uploading.
                if (selectList == null || selectList.size() <= 0) return;
                decpath = selectList.get(0).getPath();
                decfile = new File(decpath);
            }
            File file = decfile;
            String filepath = decpath;
            // The upload runs in the Callable; its return value is unused, and the empty Callback
            // only completes the task.
            EMobileTask.doAsync(ConversationSetActivity.this, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    String url_upload = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=image&from=group";
                    try {
                        OkHttpHelper.getInstance(ConversationSetActivity.this).uploadImage(url_upload, file, new DownLoadListener() {
                            @Override
                            public void onDownLoading(long progress) {
                            }

                            @Override
                            public void success(Object result) {
                                JSONObject jsonObject = (JSONObject) result;
                                String response = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                                if ("0".equals(response)) {
                                    String iconMedia_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                    MessageDatabaseManager.getInstance().ChangeGroupIcon(targetId, iconMedia_id);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (discussion_iv != null) {
                                                discussion_iv.setAvatar("file://" + filepath, R.drawable.rc_default_group_portrait);
                                            }
                                        }
                                    });
                                }
                            }


                            @Override
                            public void failed(Exception e) {
                            }
                        }, new HashMap<>());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean result) {

                }
            });
        } else if (requestCode == 103 && resultCode == 104) {
            // Removes the returned ids and names from the shared lists, then rebuilds the tiles
            // behind a loading dialog that is dismissed at the end.
            Dialog dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "update_data"));
            dialog.show();
            ArrayList<String> dele_ids = intent.getStringArrayListExtra("dele_ids");
            ArrayList<String> dele_names = intent.getStringArrayListExtra("dele_names");
            for (String item : dele_ids) {
                if (this.memberIdList.contains(item)) {
                    this.memberIdList.remove(item);
                }
            }
            for (String name : dele_names) {
                if (this.memberNameList.contains(name)) {
                    this.memberNameList.remove(name);
                }
            }
            updateDiscussionMemberViews();
            if (listMemberAdapter != null) {
                listMemberAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        } else if (requestCode == 107 && resultCode == RESULT_OK) { //删除成员
            // The delete screen returns removed profiles as "deletesSaveList"; ids are removed by
            // base user id and names by value, and any exception is logged before the dialog is
            // dismissed.
            if (intent != null) {
                Dialog dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "update_data"));
                dialog.show();
                try {
                    List<com.zalmevel.platform.bean.UserInfo> userInfos = (List<com.zalmevel.platform.bean.UserInfo>) intent.getSerializableExtra("deletesSaveList");
                    for (com.zalmevel.platform.bean.UserInfo userInfo : userInfos) {
                        this.memberIdList.remove(userInfo.getBaseUserId());
                        this.memberNameList.remove(userInfo.getUsername());
                    }
                    updateDiscussionMemberViews();
                    if (listMemberAdapter != null) {
                        listMemberAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }
        } else if (requestCode == 108 && resultCode == RESULT_OK) { //群主权限移交
            // After an owner transfer the new creator id replaces the old one, and the delete tile
            // is removed because the user lost creator rights.
            boolean isTransfer = intent.getBooleanExtra("change_result", false);
            if (isTransfer) {
                this.creatorId = intent.getStringExtra("new_createId");   //新群主id
                if (tv_group_manager != null) {
                    tv_group_manager.setVisibility(View.GONE);  //群管理隐藏
                    this.iv_group_manager_divder.setVisibility(View.GONE);
                    this.groupData.remove(DELETE_MEMBER);
                    if (listMemberAdapter != null) {
                        listMemberAdapter.notifyDataSetChanged();
                    }
                }
                // Runs after the hides above and has the final say, so an admin still sees the
                // manager entry.
                initCreatorViews();
            }

        } else if (requestCode == 1 && resultCode == 8080) {
            // Request 1 with result 8080 carries the new title from DiscussionTitleActivity.
            String newTitle = intent.getStringExtra("newTitle");
            this.updateDiscussionTitleView(newTitle);
        } else if (requestCode == 100) {
            try {
                String selectColor = intent.getStringExtra("selectColor");
                String setPikeColor = "";
                if (intent != null && !TextUtils.isEmpty(selectColor)) {
                    // Only the last six characters are kept with a "#" prefix. Example: "FF1E90FF"
                    // gives "#1E90FF". Six characters or fewer save an empty string, which
                    // onResume treats as the default colour.
                    if (selectColor.length() > 6) {
                        setPikeColor = "#" + selectColor.substring(selectColor.length() - 6);
                    }
                }
                ActivityUtil.savePickColorToCache(setPikeColor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Adapter for the info grid; each item is a tag string that chooses the icon and label, and
     * the same list gives the click handlers their tag by position.
     */
    class GroupInfoAdapter extends BaseAdapter {

        private List<String> infodata;

        public GroupInfoAdapter(List<String> groupInfoData) {
            this.infodata = groupInfoData;
        }

        @Override
        public int getCount() {
            return infodata.size();
        }

        @Override
        public Object getItem(int position) {
            return infodata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            groupViewHolder groupviewholder;
            // Rows are recycled through the holder stored in the view's tag, so only the icon and
            // text are reset for each position.
            if (convertView != null) {
                groupviewholder = (groupViewHolder) convertView.getTag();
            } else {
                groupviewholder = new groupViewHolder();
                convertView = View.inflate(ConversationSetActivity.this, R.layout.group_info_item, null);
                groupviewholder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
                groupviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(groupviewholder);
            }
            String tag = this.infodata.get(position);
            if (tag.equals(group_notice)) {
                groupviewholder.im_icon.setImageResource(R.drawable.group_notice);
                groupviewholder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "discussion_notice"));
            } else if (tag.equals(group_file)) {
                groupviewholder.im_icon.setImageResource(R.drawable.group_file);
                groupviewholder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "file_tip"));
            } else if (tag.equals(group_picture)) {
                groupviewholder.im_icon.setImageResource(R.drawable.group_pictrue);
                groupviewholder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "picture"));
            } else if (tag.equals(group_search)) {
                groupviewholder.im_icon.setImageResource(R.drawable.group_search);
                groupviewholder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "search"));
            } else if (tag.equals(group_url)) {
                groupviewholder.im_icon.setImageResource(R.drawable.group_url);
                groupviewholder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "collect_link"));
            }
            return convertView;
        }
    }

    class groupViewHolder {
        ImageView im_icon;
        TextView tv_name;
    }

    /**
     * Shared by every member tile's picture and text badge; the view tag holds either a sentinel
     * or a member id, set in ListMemberAdapter.getView.
     */
    View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            String tag = (String) v.getTag();
            if (tag.equals(ADD_MEMBER)) {
                // Seeds HrmManager with every current member as a node with forbidCancle set,
                // keyed by the bare id, before opening the picker; onActivityResult later skips
                // these as existing members.
                HrmManager.getManager().clear();
                final String lastLoginId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                for (String item : memberIdList) {
                    PersonNode inderNode = new PersonNode();
                    String targetId_temp = item.replace("|" + lastLoginId, "");
                    UserInfo userInfo_cache = RongUserInfoManager.getInstance().getUserInfo(item);
                    if (userInfo_cache != null) {
                        String name = userInfo_cache.getName();
                        Uri head_true_url = userInfo_cache.getPortraitUri();
                        if (head_true_url != null) {
                            String media_id = ActivityUtil.getRequestParameter(head_true_url.toString(), "media_id");
                            inderNode.media_id = media_id;
                        }
                        inderNode.baseUserName = name;
                        inderNode.userName = name;
                        inderNode.name = inderNode.userName;
                    }
                    inderNode.id = targetId_temp;
                    inderNode.userId = targetId_temp;
                    inderNode.forbidCancle = true;
                    HrmManager.getManager().add(inderNode.id, inderNode);
                }
                Intent intent = new Intent(ConversationSetActivity.this, SelectHrmActivity.class);
                intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
                intent.putExtra("selectedType", "2");
                // totalNum passes the discussion's member limit, as a string, for the picker to
                // enforce.
                intent.putExtra("totalNum",  "" + MessageUtils.getAddGroupMemberLimit(discussion));
                startActivityForResult(intent, 10086);
            } else if (tag.equals(DELETE_MEMBER)) {
                // Delete mode; the screen returns through request 107 with the removed profiles.
                Intent intent = new Intent(ConversationSetActivity.this, ShowDiscussionMemberActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("isfromdelete", true);
                intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) memberIdList);
                intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) memberNameList);
                intent.putStringArrayListExtra("admins", (ArrayList<String>) admins);
                intent.putExtra("creatorId", creatorId);
                startActivityForResult(intent, 107);
            } else {
                // Tapping a member opens the list in view mode with startActivity, so no result
                // comes back.
                Intent intent = new Intent(ConversationSetActivity.this, ShowDiscussionMemberActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("isfromdelete", false);
                intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) memberIdList);
                intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) memberNameList);
                intent.putExtra("creatorId", creatorId);
                intent.putStringArrayListExtra("admins", (ArrayList<String>) admins);
                startActivity(intent);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Adapter for groupData; it draws add and delete sentinels as fixed icons and members as
     * avatar plus name from userInfoMap.
     */
    class ListMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupData.size();
        }

        @Override
        public Object getItem(int position) {
            return ConversationSetActivity.this.groupData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ConversationSetActivity.this, R.layout.setting_group_item_app, null);
                viewHolder.as_im = (AsyncImageView) convertView.findViewById(R.id.as_im);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.head_text = convertView.findViewById(R.id.head_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String member_data = groupData.get(position);
            if (member_data.equals(ADD_MEMBER)) {
                viewHolder.as_im.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.as_im.setAvatar(null, R.drawable.chat_btn_add_press);
                viewHolder.tv_name.setVisibility(View.GONE);
            } else if (member_data.equals(DELETE_MEMBER)) {
                viewHolder.as_im.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.as_im.setAvatar(null, R.drawable.delete_member_gray);
                viewHolder.tv_name.setVisibility(View.GONE);
            } else {
                String member_id = member_data;
                // The bare id before "|" is the userInfoMap key; entries without "|" are looked up
                // as they are.
                if (member_data.contains("|")) {
                    int pos = member_data.indexOf("|");
                    member_id = member_data.substring(0, pos);//获取member_id
                }

                //头像处理
                com.zalmevel.platform.bean.UserInfo userInfo = null;
                String avatar = null;
                String perison_Id = null;
                String show_color = null;
                String show_name = null;
                try {
                    // The stored avatar is JSON; a missing profile or unparsable avatar leaves the
                    // three values null and ActivityUtil.showUserIcon decides what to draw.
                    userInfo = userInfoMap.get(member_id);
                    if (userInfo != null) {
                        avatar = userInfo.getAvatar();
                        JSONObject jsonObject = new JSONObject(avatar);
                        perison_Id = MessageUtils.getDataFromJson(jsonObject, "media_id");
                        show_name = MessageUtils.getDataFromJson(jsonObject, "show_name");
                        show_color = MessageUtils.getDataFromJson(jsonObject, "show_color");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ActivityUtil.showUserIcon(perison_Id, show_name, show_color, viewHolder.head_text, viewHolder.as_im);
                //用户名
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                try {
                    // Without a profile the raw member entry is shown as the name.
                    String user_name = userInfo != null ? userInfo.getUsername() : member_data;
                    viewHolder.tv_name.setText(user_name);
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.tv_name.setText(member_data);
                }
            }

            // Listener and tag are reset on every bind so a recycled row never keeps the previous
            // tile's tag.
            viewHolder.as_im.setOnClickListener(itemClick);
            viewHolder.as_im.setTag(member_data);
            viewHolder.head_text.setOnClickListener(itemClick);
            viewHolder.head_text.setTag(member_data);
            return convertView;
        }
    }

    class ViewHolder {
        AsyncImageView as_im;
        TextView tv_name;
        RoundText head_text;
    }

    /**
     * Unregisters from the shared event bus; any exception, such as when not registered, is only
     * logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            RongContext.getInstance().getEventBus().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each time the screen returns, the bubble colour swatch is refreshed from the cache and
     * updateAddAndShareView is rerun.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        try {
            if (show_rect != null) {
                String default_color = ActivityUtil.getPickColorFromCache();
                String colorPicker = default_color;
                // An empty cache value, including the empty string saved by request 100, falls
                // back to #A1D3FF.
                if (StringUtils.isEmpty(colorPicker)) {
                    colorPicker = "#A1D3FF";
                }
                show_rect.cicleColor = Color.parseColor(colorPicker);
                show_rect.invalidate();
                updateAddAndShareView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            show_rect.cicleColor = Color.parseColor("#A1D3FF");
            show_rect.invalidate();
        }
        NBSAppInstrumentation.activityResumeEndIns();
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

    /**
     * The start and stop hooks report to the instrumentation state monitor by class name around
     * the lifecycle calls.
     */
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
