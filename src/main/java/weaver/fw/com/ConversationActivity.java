/*
 * Hosts one chat screen built around the IM kit's conversation fragment, and it works as a
 * coordinator: it reads the target id and conversation type from the launch URI, sets up the
 * header, and routes results from other screens back into the conversation as messages. Two local
 * broadcast receivers are registered in onCreate, along with a third for discussion chats only,
 * and IM event-bus handlers update the header. The unread badge, shake requests, renamed titles,
 * online status and member counts arrive this way. onActivityResult turns picker results into
 * image, location, contact-card, file or transfer messages. Location messages are inserted locally
 * first, and DownloadRunnable later fetches their map preview, stores it as a file and sends the
 * message. All receivers and the event-bus registration are released in onDestroy.
 */
package weaver.fw.com;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.Interface.OnLibraryCallBackListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.fragment.UriFragment;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.ShareUserInfoCardMsg;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.IMentionedInputListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Also acts as the library callback listener through doWork, and as the click handler for the back
 * and phone buttons.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener, OnLibraryCallBackListener {

    /**
     * Trace unit for the tracing instrumentation whose begin and end calls wrap the lifecycle
     * methods below.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView num_text;
    /**
     * Parsed from the launch URI's last path segment in initData; it stays null when the URI has
     * no targetId query parameter.
     */
    private Conversation.ConversationType mConversationType;

    /**
     * Holds the target id only while a PRIVATE conversation is open, and onDestroy resets it to
     * null; other conversation types leave it null.
     */
    public String currentConversationId = null;
    /**
     * Selector passed to initTitle and setGroupType: INIT_TITLE fills the discussion name and
     * member count, INIT_GROUP_TYPE fills the group-type icon and label.
     */
    private static final int INIT_TITLE = 0;
    private static final int INIT_GROUP_TYPE = 1;
    private TextView tv_title;
    private TextView tv_mem_size;
    private ImageView img_group_type;
    private View head_layout;
    private String targetId;
    private String chattitle;
    private TextView tv_user_status;
    private MessageListAdapter adapter;
    private ConversationFragment conversationFragment;
    private ListView mListview;

    private static final int DING_WORK_REQUEST = 101;

    /**
     * True when the target id starts with "private_". Such conversations hide the title, settings
     * and phone buttons, and they skip unread-badge and online-status updates.
     */
    private boolean isMiConversation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured; each exit path
        // must reach activityCreateEndIns, including the early return below.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        context = this;
        // The shake and unread-count receivers are registered before the push redirect, so they
        // exist even when the activity finishes at once; onDestroy unregisters both either way.
        IntentFilter MsgFilter = new IntentFilter("shake_message_brocast");
        shakeBroadReciver = new ShakeMsgBroadCast();
        LocalBroadcastManager.getInstance(this).registerReceiver(shakeBroadReciver, MsgFilter);
        IntentFilter intentFilter = new IntentFilter("com.rongim.unreadNum");
        unReadCountReciver = new UnReadCountBroadeCast();
        LocalBroadcastManager.getInstance(context).registerReceiver(unReadCountReciver, intentFilter);
        // 推送需显示在通知栏时转到 MainActivity
        if (Constants.pushShouldShowInPushBar) {
            Intent pushIntent = new Intent();
            pushIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".MainActivity"));
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(pushIntent);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The layout must be set before initData, because initData and initTitle write to
        // tv_title, tv_mem_size and img_group_type.
        setContentView(R.layout.conversation);
        tv_title = (TextView) findViewById(R.id.tv_group_title);
        img_group_type = (ImageView) findViewById(R.id.img_group_type);
        head_layout = findViewById(R.id.head_layout);
        tv_user_status = (TextView) findViewById(R.id.tv_user_status);
        // The status line stays hidden until a group type or an online-status event makes it
        // visible.
        tv_user_status.setVisibility(View.GONE);

        try {
            tv_user_status.setTextColor(TopMenuManager.getManager().getTitleColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        num_text = (TextView) findViewById(R.id.num_text);
        // 注册EventBus
        try {
            // Registered both sticky and normal, so an online-status event posted before this
            // screen opened is still delivered to onEventMainThread.
            RongContext.getInstance().getEventBus().registerSticky(this);
            RongContext.getInstance().getEventBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the header views are found, and it sets targetId, mConversationType and
        // isMiConversation, which the visibility logic below depends on.
        initData(intent);

        RelativeLayout iv_right = (RelativeLayout) findViewById(R.id.iv_right);
        ImageView iv_phone = (ImageView) findViewById(R.id.iv_phone);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ImageView iv_right_group = (ImageView) findViewById(R.id.iv_right_group);// 讨论组
        ImageView iv_right_private = (ImageView) findViewById(R.id.iv_right_private);// 人人聊天

        try {
            // The nav button color is a color string; if it fails to parse, the icons keep their
            // default tint and the exception is only logged.
            int navBarTxColor = Color.parseColor(TopMenuManager.getManager().getNav_btn_color());
            iv_phone.setColorFilter(navBarTxColor);
            iv_right_group.setColorFilter(navBarTxColor);
            iv_right_private.setColorFilter(navBarTxColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Private chats show the single-user settings icon, while every other type shows the group
        // icon and also listens for discussion title edits.
        if (mConversationType == Conversation.ConversationType.PRIVATE) { // 人人聊天

            if (isMiConversation) {
                tv_title.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.INVISIBLE);
                iv_phone.setVisibility(View.INVISIBLE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                // Target ids with the "a_" or "s_" prefix get no phone button; every other private
                // target does.
                if (!targetId.startsWith("a_") && !targetId.startsWith("s_")) {
                    iv_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_phone.setVisibility(View.INVISIBLE);
                }
                iv_right_group.setVisibility(View.INVISIBLE);
                iv_right_private.setVisibility(View.VISIBLE);
            }
        } else {
            iv_right_group.setVisibility(View.VISIBLE);
            iv_right_private.setVisibility(View.INVISIBLE);
            // For group types the phone button opens a meeting popup (see onClick), so it is shown
            // only when video is enabled in the app config.
            if (WeaverApplication.application.configInfo.enable_video) {
                iv_phone.setVisibility(View.VISIBLE);
            } else
                iv_phone.setVisibility(View.INVISIBLE);
            // Only this branch creates Editreceiver, which is why onDestroy checks it for null
            // before unregistering.
            IntentFilter EditFilter = new IntentFilter("Edit_Discussion_Title_Success");
            Editreceiver = new EditSuccessBroadCastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(Editreceiver, EditFilter);
        }

        iv_phone.setOnClickListener(this);


        // The settings button click goes through RxBindingUtils with a one-second window. It
        // passes the type value, title and target id to the settings screen.
        RxBindingUtils.setViewClicks(iv_right, 1L, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(ConversationActivity.this, ConversationSetActivity.class);
                intent.putExtra("conversationType", mConversationType.getValue());
                intent.putExtra("title", chattitle);
                intent.putExtra("targetId", targetId);

                // Only discussions open settings for a result, under request code 110; other types
                // start it plainly.
                if (mConversationType == Conversation.ConversationType.DISCUSSION) {
                    startActivityForResult(intent, 110);
                } else {
                    startActivity(intent);
                }
            }
        });

        // The fragment is declared in the layout, so it exists once setContentView has run; the
        // adapter and list view come from it.
        conversationFragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fr_fragment);

        adapter = conversationFragment.getMessageListAdapter();
        mListview = conversationFragment.getMessageListView();

        // @ 功能监听
        RongMentionManager.getInstance()
                .setMentionedInputListener(new IMentionedInputListener() {
                    @Override
                    public boolean onMentionedInput(Conversation.ConversationType conversationType, String s) {
                        Intent intent = new Intent(ConversationActivity.this, ShowDiscussionMemberActivity.class);
                        intent.putExtra("IsFrom@", true);
                        intent.putExtra("targetId", s);
                        startActivity(intent);
                        return true;
                    }
                });
        // Marks the end of create tracing on the normal path, matching the early-return call
        // above.
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * 获取照片保存目录
     *
     * @return 照片保存目录
     */
    public String getFilePath() {
        // 判断外部存储是否可用
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Uses external storage when it is mounted, otherwise the app's internal files directory,
        // and creates the photo directory before returning its path.
        File file = null;
        if (sdCardExist) {
            file = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (null == file) {
            String path = getFilesDir().getPath() + "data/blog/photo";
            File dir = new File(path);
            dir.mkdirs();
            return getFilesDir().getPath() + "data/blog/photo";
        }

        // Builds "<external root>/Android/data/<package>/blog/photo"; mkdirs is harmless when the
        // directory already exists.
        String path = file.toString() + "/" + "Android" + "/" + "data" + "/" + getPackageName() + "/blog/photo";
        File dir = new File(path);
        dir.mkdirs();

        return path;
    }

    private void initData(Intent intent) {

        // The launch intent must carry a data URI, because getData() is dereferenced directly
        // here.
        targetId = intent.getData().getQueryParameter("targetId");

        // isNotEmpty is checked first so that a missing targetId never reaches startsWith.
        isMiConversation = StringUtils.isNotEmpty(targetId) && targetId.startsWith("private_");

        Log.e("test88", "initData isMiCon = " + isMiConversation);
        if (targetId != null) {
            // The last path segment names the conversation type: for example, a URI ending in
            // "/private?targetId=..." yields "PRIVATE" and so ConversationType.PRIVATE.
            // Locale.ROOT keeps the uppercasing independent of the device language.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        }
        // The null check comes first because mConversationType stays unset when targetId is
        // missing.
        if (mConversationType != null && mConversationType == Conversation.ConversationType.PRIVATE) {
            currentConversationId = targetId;
        }
        // The title from the URI is shown at once; for discussions it may be replaced by the name
        // fetched in initTitle.
        chattitle = intent.getData().getQueryParameter("title");
        tv_mem_size = (TextView) findViewById(R.id.tv_mem_size);

        try {
            int mTitleColor = TopMenuManager.getManager().getTitleColor();
            tv_title.setTextColor(mTitleColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A discussion shows its URI title right away, then initTitle refreshes the name and
        // member count; a null or empty title is not written, so the view keeps its layout text.
        if (Conversation.ConversationType.DISCUSSION == mConversationType) {
            tv_mem_size.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(chattitle)) {
                tv_title.setText(chattitle);
            }
            initTitle(INIT_TITLE);
        } else {
            tv_mem_size.setVisibility(View.GONE);
            tv_title.setText(chattitle);
        }
        // The icon is made INVISIBLE rather than GONE so it keeps its space while the group type
        // loads; setGroupType or the edit receiver later switches it to VISIBLE or GONE.
        if (mConversationType == Conversation.ConversationType.DISCUSSION) {
            img_group_type.setVisibility(View.INVISIBLE);
            initTitle(INIT_GROUP_TYPE);
        } else {
            img_group_type.setVisibility(View.GONE);
        }
    }


    /***
     * 初始化聊天标题
     *
     * @param type INIT_TITLE 或 INIT_GROUP_TYPE
     */
    private void initTitle(final int type) {
        // Checks the IM context's discussion cache first and only falls back to a network request
        // when this target is not cached.
        Discussion dis = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (dis != null) {
            setGroupType(type, dis);
        } else {
            // The request callback uses the same type selector, so a single lookup path serves
            // both the title and the group-type icon.
            CommonMessageRequest.getDiscussRequest(targetId, false, new CommonRequestCallback<Discussion, Integer>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    setGroupType(type, discussion);
                }

                @Override
                public void onFail(Integer i) {
                    // When the lookup fails and no title was passed in, the localized default
                    // discussion label is shown; a failed icon lookup hides the icon.
                    if (type == INIT_TITLE) {
                        if (StringUtils.isEmpty(chattitle)) {
                            chattitle = LanguageUtil.getText(context, "wexin_group_discussion_group");
                        }
                        tv_title.setText(chattitle);
                    } else {
                        img_group_type.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /***
     * 根据type设置讨论组的标题或类型
     *
     * @param type     INIT_TITLE 或 INIT_GROUP_TYPE
     * @param discuuss discussion(讨论组)
     */
    private void setGroupType(int type, Discussion discuuss) {
        // For the title, the member count shows in parentheses, e.g. 5 members gives "(5)"; the
        // count handler below parses this text back.
        if (type == INIT_TITLE) {
            chattitle = discuuss.getName();
            tv_mem_size.setText("(" + discuuss.getMemberIdList().size() + ")");
            try {
                int mTitleColor = TopMenuManager.getManager().getTitleColor();
                tv_mem_size.setTextColor(mTitleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_title.setText(chattitle);
        } else {
            try {
                String groupTypeStr = discuuss.getGroupType();
                // The status line is shown first, then hidden again when the group type is "0" or
                // empty; for "1" or "2" it gets a label.
                tv_user_status.setVisibility(View.VISIBLE);
                if("0".equals(groupTypeStr) || TextUtils.isEmpty(groupTypeStr)) {
                    img_group_type.setVisibility(View.GONE);
                    if(tv_user_status != null) {
                        tv_user_status.setVisibility(View.GONE);
                    }
                } else {
                    img_group_type.setVisibility(View.VISIBLE);
                    String groupTypeUrl = PictureUrlUtil.initGroupTypeUrl(groupTypeStr);
                    // The icon URL comes from the group type string; if loading fails the icon is
                    // hidden. Returning false lets the image loader apply its normal handling.
                    GlideUtil.getInstance().load(this, img_group_type, groupTypeUrl, -1, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img_group_type.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });

                    // Types other than "1" and "2" still show the icon but set no text, so the
                    // status line keeps its current text.
                    if ("1".equals(groupTypeStr)) {
                        tv_user_status.setText(LanguageUtil.getText(context, "department_group"));
                    }
                    if ("2".equals(groupTypeStr)) {
                        tv_user_status.setText(LanguageUtil.getText(context, "full_group"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Receives the "Edit_Discussion_Title_Success" broadcast after a rename and updates both the
     * stored and the displayed title.
     */
    class EditSuccessBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("newTitle");
            chattitle = title;
            tv_title.setText(title);

            try {
                // Fixes the title width to its measured size but caps it at 190dp, so long names
                // cannot push the header icons off screen.
                int viewWidth = SizeUtils.getMeasuredWidth(tv_title);
                tv_title.setWidth(viewWidth);
                tv_title.setMaxWidth(SizeUtils.dp2px(190));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the group type never resolved, the placeholder space is dropped so the new title
            // sits next to the member count.
            if (img_group_type.getVisibility() == View.INVISIBLE) {
                img_group_type.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to goBackMethod, so an open input panel closes
        // before the screen does; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackMethod();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private EditSuccessBroadCastReceiver Editreceiver;
    private ShakeMsgBroadCast shakeBroadReciver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so nothing that reads this field treats the private chat as still open after the
        // screen is gone.
        currentConversationId = null;
        try {
            if (Editreceiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(Editreceiver);//解除广播注册
            if (shakeBroadReciver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shakeBroadReciver);//解除广播注册
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unReadCountReciver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(unReadCountReciver);
        }
        // 注销EventBus
        try {
            // Removing the sticky online-status event keeps a stale status from being delivered to
            // the next conversation screen that registers.
            isMiConversation = false;
            RongContext.getInstance().getEventBus().removeStickyEvent(Event.setUserOnlineStatusEvent.class);
            RongContext.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Each return to the screen clears the unread count for this target.
        MessageUtils.sendClearUnreadMessage(targetId);

        SharedPreferences mPref = WeaverApplication.mPref;
        try {
            // A file path saved under "HandImgFilePath" is sent once as an image message, then
            // reset to an empty string so later resumes do not send it again.
            String filepath = mPref.getString("HandImgFilePath", "");
            if (!WeaverUtil.isNull(filepath)) {

                // 讨论组中 targetId 为空时从 UriFragment 中取
                if (mConversationType == Conversation.ConversationType.DISCUSSION && targetId == null) {
                    // Assumes the first fragment in the manager is the URI fragment that carries
                    // the conversation URI.
                    UriFragment uriFragment = (UriFragment) getSupportFragmentManager().getFragments().get(0);
                    Uri uri = uriFragment.getUri();

                    targetId = uri.getQueryParameter("targetId");
                }

                ArrayList<String> ImgFilePathList = new ArrayList<>();
                ImgFilePathList.add(filepath);
                MessageUtils.sendImageMessage(ImgFilePathList, mConversationType, targetId, true);
                mPref.edit().putString("HandImgFilePath", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open drop menu so it does not remain attached while the screen is not in the
        // foreground.
        RongContext.dissmissDropMenu();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // File picks are passed to the text input provider under fixed request and result codes 12
        // and 13, whatever codes came back; code 112 is passed through unchanged.
        if (requestCode == MessageUtils.REQUEST_CODE_FILE) {
            RongContext mRongContext = RongContext.getInstance();
            TextInputProvider inputProvider = (TextInputProvider) mRongContext.getPrimaryInputProvider();
            inputProvider.onActivityResult(12, 13, data);/* 文件*/
        } else if (requestCode == 112) {
            RongContext mRongContext = RongContext.getInstance();
            TextInputProvider inputProvider = (TextInputProvider) mRongContext.getPrimaryInputProvider();
            inputProvider.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 188) {
            try {
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                File file = new File(images.get(0).getPath());
                int buffersize = 8192;
                String path = getFilePath();

                File targetFile = new File(path, System.currentTimeMillis() + ".jpg");
                try (InputStream inBuff = new FileInputStream(file.getPath());
                     FileOutputStream outBuff = new FileOutputStream(targetFile)) {
                    byte[] buff = new byte[buffersize];
                    int len = 0;
                    while ((len = inBuff.read(buff)) > 0) {
                        // 写操作
                        outBuff.write(buff, 0, len);
                    }
                }
                // A compressed copy is then made, limited to 1024x1024 at JPEG quality 95, and
                // used as the thumbnail; the original picker path stays the local URI.
                WeaverUtil.resizePicThuim(targetFile.getPath(), 12);
                Uri uri = Uri.parse("file:///" + new Compressor.Builder(RongContext.getInstance())
                        .setQuality(95)
                        .setMaxHeight(1024)
                        .setMaxWidth(1024)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(WeaverUtil.getCompresssSaveFilePath())
                        .build()
                        .compressToFile(targetFile).getPath());

                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setLocalUri(Uri.parse(images.get(0).getPath()));
                imageMessage.setThumUri(uri);
                RongIM.getInstance().sendImageMessage(mConversationType, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }
                });
                // Returns after a successful send; an exception falls through to the later
                // request-code checks, none of which match 188.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            String address = data.getStringExtra("address");
            // Missing coordinates default to 0; the preview URL lists longitude first, e.g.
            // latitude 31.2 and longitude 121.5 give "location=121.5,31.2", with a 150*150 size, a
            // marker and zoom 14.
            Double latitude = data.getDoubleExtra("latitude", 0);
            Double longitude = data.getDoubleExtra("longitude", 0);
            String appkey = "YOUR_AMAP_KEY";
            String scanUrl = "https://restapi.amap.com/v3/staticmap?"
                    + "location=" + longitude + "," + latitude
                    + "&zoom=14&scale=2&size=150*150&markers=mid,,A:"
                    + longitude + "," + latitude
                    + "&key=" + appkey;
            final LocationMessage locationMessage = LocationMessage.obtain(latitude, longitude, address, Uri.parse(scanUrl));
            // The message is built by hand with a SENDING status and the current time, so it shows
            // in the list before the map preview has been downloaded and the real send has
            // happened.
            final Message message = new Message();
            message.setContent(locationMessage);
            message.setTargetId(targetId);
            message.setConversationType(mConversationType);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENDING);
            // The object name is read from the MessageTag annotation on the content class, which
            // keeps it in step with the message type registration.
            message.setObjectName(locationMessage.getClass()
                    .getAnnotation(MessageTag.class)
                    .value());
            message.setReceivedStatus(new Message.ReceivedStatus(1));
            // The sender id comes from the IM shared preferences; an empty string is used when it
            // is missing.
            message.setSenderUserId(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));
            RongIM.getInstance()
                    .insertMessage(mConversationType,
                            targetId, message.getSenderUserId(),
                            locationMessage, new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message s) {
                                    // Only http or https preview URIs are downloaded; the
                                    // background task stores the image, points the message at the
                                    // local file and sends it.
                                    if (locationMessage.getImgUri().getScheme().equals("https") || locationMessage.getImgUri().getScheme().equals("http"))
                                        RongContext.getInstance().executorBackground(new DownloadRunnable(s, locationMessage.getImgUri()));
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                }
                            });
            return;
        }
        // This check runs after the earlier chain, so it also runs when the 188 branch fails.
        if (requestCode == 1010 && resultCode == RESULT_OK) {

            if (data != null) {
                ArrayList<String> Imagepaths = null;
                try {
                    Imagepaths = data.getStringArrayListExtra("Urilist");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isOrigin = data.getBooleanExtra("isPictureOriginal", false);
                ArrayList<String> finalImagelists = Imagepaths;
                // The selected image paths and the original-quality flag are sent on a background
                // task; the completion callback does nothing.
                EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        WeaverUtil.sendImageMessage(finalImagelists, mConversationType, targetId, context, isOrigin);
                        return null;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {

                    }
                });
            }

        } else if (requestCode == 113) {
            // Contacts chosen in the picker are read from the shared HRM manager, and each
            // PersonNode becomes its own business-card message.
            Map<String, Node> dataSource = HrmManager.getManager().getData();
            try {
                for (Node mNode : dataSource.values()) {
                    if (mNode instanceof PersonNode) {
                        ShareUserInfoCardMsg shareUserInfoCardMsg = new ShareUserInfoCardMsg();
                        // The card extra is a small JSON object with the person id, e.g. id 42
                        // gives {"hrmCardid":"42"}; the content is the base user name if set,
                        // otherwise the node name.
                        String extent = "{\"hrmCardid\":\"" + ((PersonNode) mNode).id + "\"}";
                        if (StringUtils.isNotEmpty(((PersonNode) mNode).baseUserName)) {
                            shareUserInfoCardMsg.setContent(((PersonNode) mNode).baseUserName);
                        } else {
                            shareUserInfoCardMsg.setContent(mNode.name);
                        }
                        shareUserInfoCardMsg.setExtra(extent);
                        RongIM.getInstance().sendMessage(mConversationType, targetId, shareUserInfoCardMsg, null, null, new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            }

                            @Override
                            public void onSuccess(Integer integer) {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The selection is cleared after sending, even if sending threw, so the next pick
            // starts empty.
            HrmManager.getManager().clear();
        }

        /* 转账 */
        if ((requestCode == 1 || requestCode == 0) && resultCode == RESULT_OK) {
            ActivityUtil.onSendMoneyMessage(data, mConversationType.getValue(), targetId);
        }
    }

    /**
     * 获取data文件保存路径
     *
     * @return 以 / 结尾的目录路径
     */
    public static String getDataPath(Context context) {

        // Same storage choice as getFilePath, but under "<root>/<package>/img_cache".
        String path;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().getPath() + "/"
                    + context.getPackageName() + "/img_cache";
        } else {
            path = context.getFilesDir().getPath() + "/"
                    + context.getPackageName() + "/img_cache";
        }
        // The trailing separator lets callers append a file name directly, as DownloadRunnable
        // does with "<messageId>.tmp".
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Downloads a location message's map preview to local storage and then sends the message. Any
     * failure marks the message FAILED both in memory and in the message database, and it posts a
     * send-error event.
     */
    public static class DownloadRunnable implements Runnable {
        private Uri uri;
        private Message message;
        /**
         * Optional; the two-argument constructor leaves it null, and then send results are not
         * reported.
         */
        private RongIMClient.ResultCallback resultCallback;

        public DownloadRunnable(Message message, Uri uri, RongIMClient.ResultCallback resultCallback) {
            this.message = message;
            this.uri = uri;
            this.resultCallback = resultCallback;
        }

        public DownloadRunnable(Message message, Uri uri) {
            this.message = message;
            this.uri = uri;
        }

        @Override
        public void run() {
            // Progress is posted as 100 before the download starts, so the list shows the item as
            // ready for sending while the preview is still being fetched.
            Event.OnReceiveMessageProgressEvent progress = new Event.OnReceiveMessageProgressEvent();
            LocationMessage locationMessage = (LocationMessage) message.getContent();
            progress.setMessage(message);
            progress.setProgress(100);
            RongContext.getInstance().getEventBus().post(progress);
            try {
                URL url = new URL(uri.toString());
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setRequestMethod("GET");
                // Only a read timeout of five seconds is set on the connection.
                conn.setReadTimeout(5 * 1000);
                conn.connect();

                int statusCode = conn.getResponseCode();
                // Any status outside 200 to 299 counts as failure; the database update is wrapped
                // separately so a storage error cannot stop the error event.
                if (!(statusCode >= 200 && statusCode < 300)) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    try {
                        MessageDatabaseManager.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_HTTP_SEND_FAIL));
                    return;
                }

                // The file name is the message id with a ".tmp" suffix, so each message gets its
                // own preview file in the cache directory.
                File saveImage = new File(ConversationActivity.getDataPath(RongContext.getInstance()) + message.getMessageId() + ".tmp");
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fosImage = new FileOutputStream(saveImage)) {
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        fosImage.write(buffer, 0, len);
                    }
                } finally {
                    // The connection is disconnected in finally, so this happens whether or not
                    // copying the stream succeeds.
                    conn.disconnect();
                }
                locationMessage.setImgUri(Uri.fromFile(saveImage));
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (resultCallback != null)
                            resultCallback.onSuccess(true);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (resultCallback != null)
                            resultCallback.onError(errorCode);
                    }
                });
                // The success path returns here; an exception skips this return and runs the same
                // failure marking as a bad status code.
                return;
            } catch (Exception e) {
                e.printStackTrace();

            }
            message.setSentStatus(Message.SentStatus.FAILED);
            try {
                MessageDatabaseManager.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_HTTP_SEND_FAIL));
        }


    }

    @Override
    public void doWork() {
        try {
            // The suffix "|" plus the stored ryudid is removed from targetId to get the bare
            // person id; the call also sets the "updateRecentData" flag, using a synchronous
            // commit.
            String ryid = "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            PersonNode personNode = new PersonNode();
            personNode.id = targetId.replace(ryid, "");
            personNode.name = chattitle;
            WeaverApplication.mPref.edit().putBoolean("updateRecentData", true).commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // For private chats the phone button starts a call, and for other types it opens a meeting
        // popup.
        if (view.getId() == R.id.iv_phone) {
            if (mConversationType == Conversation.ConversationType.PRIVATE) {
                try {
                    TextInputProvider mTextInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                    // If the input provider reports that single-chat sending is not allowed, a
                    // toast is shown and the click ends here; the instrumentation exit must be
                    // called on this early path as well.
                    if (null != mTextInputProvider && !mTextInputProvider.isSingleSendMsg()) {
                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "single_chat_limit"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // User info is fetched off the main thread while a localized loading text shows; a
                // null result and an exception both end in the same error toast.
                EMobileTask.doAsync(this,
                        null,
                        LanguageUtil.getText(context, "load_ing"),
                        new Callable<UserInfo>() {
                            @Override
                            public UserInfo call() throws Exception {
                                return ActivityUtil.getUserInfoByRYID(targetId);
                            }
                        },
                        new Callback<UserInfo>() {
                            @Override
                            public void onCallback(UserInfo userInfo) {
                                if (userInfo != null) {
                                    // Each call gets a new UUID as its call id; the portrait URI
                                    // is passed as a string, or as null when there is none.
                                    String callId = StringUtils.getUUID();
                                    String invitePersonName = userInfo.getName();
                                    Uri uri = userInfo.getPortraitUri();
                                    String remotePersonImagePath = uri != null ? uri.toString() : null;
                                    PopupWindowUtils.createCallPopwinds(ConversationActivity.this, targetId, invitePersonName, callId, remotePersonImagePath);
                                } else {
                                    DisplayToast(LanguageUtil.getText(context,"get_userinfo_error"));
                                }
                            }
                        },
                        new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                DisplayToast(LanguageUtil.getText(context,"get_userinfo_error"));
                            }
                        },
                        true,
                        true
                );

            } else {
                PopupWindowUtils.createMeetingPopInConversation(ConversationActivity.this, targetId);
            }
        } else if (view.getId() == R.id.iv_back) {
            goBackMethod();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void goBackMethod() {
        try {
            // Back first closes the input extension panel if it is open; only a second back clears
            // the map instance and finishes.
            if (conversationFragment.isRcextensionShow()) {
                conversationFragment.hideMoreSelectLayout();
            } else {
                WeaverUtil.ClearMapInstance();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WeaverUtil.ClearMapInstance();
            finish();
        }
    }

    private UnReadCountBroadeCast unReadCountReciver;
    private Context context;

    private class UnReadCountBroadeCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Private-prefixed conversations never show the total unread badge; a missing extra
            // counts as 0.
            if (StringUtils.isNotEmpty(targetId) && !targetId.startsWith("private_")) {
                int totalUnreadCount = intent.getIntExtra("totalUnreadCount", 0);
                if (num_text != null) {
                    ActivityUtil.setUnReadUI(totalUnreadCount, num_text, ConversationActivity.this);
                }
            }
        }
    }

    private class ShakeMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String target_id = intent.getStringExtra("shake_targetId");
                    // Only a shake aimed at this conversation's target opens the shake screen;
                    // shakes for other targets are ignored.
                    if (StringUtils.isNotEmpty(target_id) && target_id.equals(targetId)) {
                        ActivityUtil.startShakeConversation(ConversationActivity.this, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onEventMainThread(Event.setUserOnlineStatusEvent event) {
        // Reads targetId again from the launch URI when it is empty, because a sticky event can
        // arrive before initData has set it.
        if(StringUtils.isEmpty(targetId)) {
            Intent intent = getIntent();
            targetId = intent.getData().getQueryParameter("targetId");
        }

        if (targetId.startsWith("private_")) {
            return;
        }

        List<String> userIds = event.getUserIds();
        List<Integer> statusType = event.getStatusTypes();

        // User ids in the event have no suffix, so each one is matched as "<userId>|<ryudid>"
        // against targetId, e.g. "u1" with ryudid "d9" matches targetId "u1|d9".
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        try {
            for(int i=0;i<userIds.size();i++) {
                String userId = userIds.get(i);
                if(targetId.equals(userId + "|" + ryudid)) {
                    // The status list is indexed in parallel with userIds; unknown status types
                    // keep the line visible with its previous text, and the loop stops at the
                    // first match.
                    int type = statusType.get(i);
                    if (tv_user_status != null) {
                        tv_user_status.setVisibility(View.VISIBLE);
                        TopMenuManager.getManager().setStatusViewColor(ConversationActivity.this, tv_user_status);
                        if (type == Constants.onlineStatusType.PC_ONLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context,"user_status_pc_online"));
                        } else if (type == Constants.onlineStatusType.MOBILE_ONLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context,"user_status_mobile_online"));
                        } else if(type == Constants.onlineStatusType.OFFLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context,"user_status_offline"));
                        } else if(type == Constants.onlineStatusType.AWAY) {
                            tv_user_status.setText(LanguageUtil.getText(context,"user_status_away"));
                        } else if(type == Constants.onlineStatusType.BUSY) {
                            tv_user_status.setText(LanguageUtil.getText(context,"user_status_busy"));
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any error while reading the event hides the status line rather than leaving a partly
            // updated one.
            e.printStackTrace();
            if(tv_user_status != null) {
                tv_user_status.setVisibility(View.GONE);
            }
        }
    }


    public void onEventMainThread(Event.NotifyDiscussionMemberSizeEvent event) {
        int count = event.count;
        int type = event.type;
        // Events for other conversations are ignored; the comparison ignores case.
        if (!targetId.equalsIgnoreCase(event.targetId))
            return;
        if (tv_mem_size != null) {
            if (count > 0) {
                try {

                    String contentStr = tv_mem_size.getText().toString();
                    // The current count is parsed back from the "(n)" text. Types 1 and 17 add,
                    // and every other type subtracts with a floor of zero: for example "(5)" with
                    // count 2 and type 1 gives "(7)", and "(5)" with count 7 and type 2 gives
                    // "(0)".
                    int orignCount = NumberUtils.toInt(contentStr.replace("(", "").replace(")", ""));
                    int catchCount = orignCount;
                    if (type == 1 || type == 17) {
                        catchCount = orignCount + count;
                    } else {
                        catchCount = orignCount - count;
                        if (catchCount < 0) {
                            catchCount = 0;
                        }
                    }
                    tv_mem_size.setText("(" + catchCount + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        // Lifecycle hooks here only add tracing calls around the default behaviour.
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
