package com.zalmevel.teams.im.ettalk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.im.ettalk.event.AccountChangeEvent;
import com.zalmevel.teams.im.ettalk.model.ServerEnum;
import com.zalmevel.teams.im.ettalk.refresh_header.BezierRadarHeader;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.teams.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.teams.imlib.ILocationThumbnailProvider;
import com.zalmevel.teams.imlib.IUploadClient;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.DeviceUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * Conversation list screen. It hosts ConversationListFragment, shows the unread total in the
 * toolbar title and the connection status in the subtitle, registers the upload and
 * location-preview providers with TalriLiaClient, and handles the results of group creation and
 * tenant switching.
 */
public class ConversationListActivity extends BaseActivity {

    private Toolbar toolbar;
    private ConversationListFragment fragment;
    private ConnectionStatusListener mConnectionStatusListener;
    private ConversationItem unreadBlogConversationItem;


    /**
     * Request code for SelectHrmActivity. onActivityResult branches on it, so it must stay
     * different from REQUEST_CODE_CHANGE_TENANT (1).
     */
    private final int REQUESTCODE_CREATEGROUP = 10086;


    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ConversationListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A long press on the toolbar scrolls the list to the next unread conversation. fragment
        // is assigned later in onCreate, but before any touch can be delivered.
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.scrollToNextUnreadItem();
                return true;
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivity.launch(ConversationListActivity.this);
            }
        });
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns null until setSupportActionBar has run, which is why the
        // toolbar is set first.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // The navigation icon exists only after home-as-up is enabled above. It is tinted white
        // and may still be null.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (null != navigationIcon) {
            navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        // The listeners below are set on the instance itself, so they do not depend on the
        // asynchronous commit having run.
        fragment = ConversationListFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_list_fragment, fragment).commit();
        fragment.setOnUnreadSumChangeListener(new OnUnreadSumChangeListener() {
            @Override
            public void onUnreadSumChange(int unreadSum) {
                // Examples: 0 gives "会话列表" and 5 gives "会话列表(5)".
                toolbar.setTitle(0 == unreadSum ? "会话列表" : "会话列表(" + unreadSum + ")");
            }
        });

        // Registers process-wide providers on TalriLiaClient each time this activity is created.
        regsitUploadFile();

        fragment.setFragmentListener(new ConversationListBehaviorListener() {
            @Override
            public void onViewCreated() {
                // refreshLayout exists only once the fragment's view is created, so the header is
                // set here and not in onCreate.
                fragment.refreshLayout.setRefreshHeader(new BezierRadarHeader(ConversationListActivity.this));
            }

            @Override
            public boolean onConversationItemClick(View view, ConversationItem conversationItem) {
                return false;
            }

            @Override
            public void afterRender(BaseViewHolder baseViewHolder, ConversationItem conversationItem) {
            }

            @Override
            public boolean preRender(BaseViewHolder baseViewHolder, ConversationItem conversationItem) {
                return false;
            }

            @Override
            public void onRefresh() {
                if (null != unreadBlogConversationItem) {
                    unreadBlogConversationItem.unreadCount = 10;
                    fragment.notifyDataSetChanged();
                }
            }

            @Override
            public void onTopChanged(ConversationItem conversationItem) {
            }

            @Override
            public void onUnreadCountChanged(ConversationItem conversationItem, int unreadCount) {
            }
        });

        WLog.d(TalriLiaClient.TAG, "--> ConversationListActivity.registerConnectionStatusListener...");
        // Kept in a field so that onDestroy can unregister this same instance.
        mConnectionStatusListener = new ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                toolbar.setSubtitle(status.getMessage());
            }

            @Override
            public void onKicked(BeForceLogoutInfo info) {
                showForceLogoutInfo(info);
            }

            @Override
            public void onBeKickOutTeam() {

            }
        };
        TalriLiaClient.registerConnectionStatusListener(mConnectionStatusListener);
    }

    /**
     * Shown when this account is kicked. The message includes the other login's time and device
     * model. Confirming finishes every activity in the task before opening the login screen.
     */
    private void showForceLogoutInfo(BeForceLogoutInfo info) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.force_logout_info,
                        DateTimeUtils.getDateTimeDisplay(info.loginTime), info.model))
                .positiveText("返回登陆页面")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        ActivityCompat.finishAffinity(ConversationListActivity.this);
                        LoginActivity.switchAccount(ConversationListActivity.this);
                    }
                })
                .show();
    }

    /**
     * EventBus subscriber with the same message as a kick, but confirming only dismisses the
     * dialog and the user stays on this screen.
     */
    @Subscribe
    public void onLoginFailed(BeForceLogoutInfo info) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.force_logout_info,
                        DateTimeUtils.getDateTimeDisplay(info.loginTime), info.model))
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Resets the shared HrmManager selection and pre-adds the current user. onActivityResult
        // later reads the chosen members from HrmManager, not from the result intent.
        if (item.getItemId() == R.id.new_group) {
            HrmManager.getManager().clear();
            MessageUtils.addCurrentUser2HrmManager();
            // 新建一个群聊
            Intent intent = new Intent(this, SelectHrmActivity.class);
            intent.putExtra("title", "创建群聊");
            intent.putExtra("selectedType", "2");
            intent.putExtra("server", WeaverApplication.application.getServerAddress());
            this.startActivityForResult(intent, REQUESTCODE_CREATEGROUP);
        }

        switch (item.getItemId()) {
            // Home finishes the screen. Every other item, including new_group, is also reported as
            // handled.
            case android.R.id.home:
                finish();
                return true;
        }

        return true;
    }

    public static final int REQUEST_CODE_CHANGE_TENANT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tenant switch runs only on RESULT_OK with data that carries an AccountChangeEvent.
        if (resultCode == RESULT_OK && data != null) {
            // 当租户确定后，才会发生切换租户事件
            if (requestCode == REQUEST_CODE_CHANGE_TENANT) {
                AccountChangeEvent event = data.getParcelableExtra("EXTRA_ACCOUNT_CHANGE_EVENT");
                if (event != null) {
                    onAccountChange(event);
                }
            }
        }

        // data is not read here, so a null intent is accepted. Members come from HrmManager's
        // selection.
        if(requestCode == REQUESTCODE_CREATEGROUP && resultCode == RESULT_OK){
            List<String> ids = new ArrayList<>();
            List<String> baseUserNames = new ArrayList<>();
            String groupName = "";
            List<User> userList = new ArrayList<>();
            for (Node node : HrmManager.getManager().getData().values()) {
                // userList includes the current user, while ids and the name list exclude them.
                User user = new User(SharedPreferencesUtil.getLoginCid(), node.id);
                userList.add(user);
                if (WeaverApplication.config.contacts.userId.equals(node.id)) {
                    continue;
                }
                ids.add(node.id);
                if (StringUtils.isNotEmpty(node.name)) {
                    baseUserNames.add(node.name);
                    groupName = groupName + node.name + ",";
                }else {
                    PersonNode personNode = (PersonNode) node;
                    baseUserNames.add(personNode.baseUserName);
                    groupName = groupName + personNode.baseUserName + ",";
                }
            }

            // Exactly one other member opens a one-to-one chat instead of a group. Example: the
            // selection {me, A} gives ids [A], which opens a chat with A.
            if(ids.size() == 1){
                ChatTarget target = ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getLoginCid(), ids.get(0));
                TalriLia.startConversation(this, target);
            }else {
                // Drops the trailing comma, so "A,B," becomes "A,B".
                groupName = groupName.substring(0, groupName.length() - 1);
                // 创建群聊
                TalriLiaClient.getInstance().createGroup(groupName, 0, userList, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        ChatTarget target = ChatTarget.getGroupMsgTarget(groupInfo.groupId);
                        TalriLia.startConversation(ConversationListActivity.this, target);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                });
            }
        }
    }

    /**
     * Order matters. The client is first re-initialised with the new tenant's key and ticket, then
     * the hosts from the stored ServerEnum are set, and only then is the login done against them.
     * Only an error is surfaced to the user.
     */
    public void onAccountChange(AccountChangeEvent event){
        TalriLiaClient.getInstance().initImClient(event.imAppKey, event.imTicketStr, event.tenantKey, DeviceUtils.getDeviceId());
        ServerEnum serverEnum = SharePreferenceUtils.getServerEnum();
        TalriLiaClient.getInstance().setHttpHost(serverEnum.imHost);
        TalriLiaClient.getInstance().initEteamsApi(serverEnum.noAuthDownloadHost, serverEnum.socketResourceHost);
        TalriLiaClient.getInstance().loginIm(event.cid, event.uid, 1, new LoginCallback() {
            @Override
            public void onSuccess(User user) {

            }

            @Override
            public void onLoginWarning(BeForceLogoutInfo beForceLogoutInfo) {

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the listener registered in onCreate, so it no longer updates this destroyed
        // activity's toolbar.
        TalriLiaClient.unregisterConnectionStatusListener(mConnectionStatusListener);
    }

    //上传地图截图图片占位
    private void regsitUploadFile() {
        TalriLiaClient.registerLocationThumbnailGenerator(new ILocationThumbnailProvider() {
            @Override
            public Uri getLocationPreview(double latitude, double longitude, String zoomLevel) {
                return Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.location_et)
                        + "/" + getResources().getResourceTypeName(R.drawable.location_et)
                        + "/" + getResources().getResourceEntryName(R.drawable.location_et));
            }
        });

        TalriLiaClient.registerIUploadClient(new IUploadClient() {
            @Override
            public void upload(final File file, final UploadCallback callback) {
                String uploadUrl = RongContext.getInstance().getCurrentServiceUrl();
                // The upload path is appended to whatever service URL RongContext currently holds.
                uploadUrl = uploadUrl + "/api/media/upload?type=file&from=chat";
                Map<String, String> param = new HashMap<>();
                try {
                    OkHttpHelper.getInstance(ConversationListActivity.this).uploadImage(uploadUrl, file, new DownLoadListener() {
                        @Override
                        public void success(Object obj) {
                            JSONObject jsonObj = (JSONObject) obj;
                            // Only an errcode of exactly "0" counts as success. media_id is passed
                            // on together with "extra" as the file size, and any other errcode
                            // reports onFailed.
                            if ("0".equals(ActivityUtil.getDataFromJson(jsonObj, "errcode"))) {
                                String mediaId = ActivityUtil.getDataFromJson(jsonObj, "media_id");
                                String fileSize = ActivityUtil.getDataFromJson(jsonObj, "extra");
                                callback.onSuccess(mediaId, fileSize);
                            } else {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            callback.onFailed();
                        }

                        @Override
                        public void onDownLoading(long progress) {
                            // Progress goes through a string to an int. A value outside the int
                            // range makes parseInt throw.
                            int iProgress = Integer.parseInt(progress+"");
                            callback.onProgress(iProgress);
                        }
                    }, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
