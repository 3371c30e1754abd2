/*
 * Hosts a single chat screen. onCreate parses the launch URI's last path segment as a conversation
 * type, builds a group or one-to-one chat target from its query parameters, fetches the group or
 * user name in the background for the title, and embeds a ConversationFragment; when the intent
 * has no data the activity finishes. The activity registers itself with the fragment as its
 * behavior listener and as the provider of @-mention and forward targets, and it supplies the
 * "more" panel entries, which open pickers, the camera or a location screen, or send a shake.
 * Picker results return through onActivityResult, which routes on request code and sends image,
 * file or location messages through the fragment; mention and gallery requests keep their
 * callbacks in fields until that result arrives. A message listener registered in onCreate and
 * removed in onDestroy keeps the title in step with group renames.
 */
package com.zalmevel.teams.im.ettalk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.im.ettalk.utils.Glide4Engine;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.keyboard.interfaces.OnMoreMenuClickListener;
import com.zalmevel.teams.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.teams.imkit.provider.AtTargetProvider;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.MediaFile;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.CacheUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.util.WeaverUtil;

public class ConversationActivity extends ToolbarActivity implements AtTargetProvider,
        ConversationBehaviorListener, ForwardChatTargetProvider {

    /**
     * Request codes that onActivityResult dispatches on. Each must stay distinct from the others
     * and from the literal 234 that method also checks.
     */
    private static final int REQUEST_LOCATION = 3;
    private static final int REQUEST_CODE_PICK_USER = 1;
    private static final int REQUEST_CODE_CHOOSE = 2;
    private static final int CHOOSEPHOTO =4 ;
    private static final int OPENCAMER =5 ;
    public NBSTraceUnit _nbs_trace;
    /**
     * Set once in onCreate and null when the intent carried no URI. The menu handlers and the
     * result branches send messages through it.
     */
    private ConversationFragment conversationFragment;
    /**
     * Holds the mention callback from getAtTarget until the REQUEST_CODE_PICK_USER result arrives.
     * It is cleared after one use, so a later result cannot answer it twice.
     */
    private Provider<List<AtTarget>> tempAtTargetCallback;
    /**
     * Holds the callback from getGallery until the REQUEST_CODE_CHOOSE result delivers a non-empty
     * path list.
     */
    private Provider<List<String>> tempGalleryCallback;

    /**
     * Parsed from the launch URI and null when there is none. It selects the options menu and
     * which info screen the menu opens.
     */
    private ConversationType conversationType;
    private ChatTarget chatTarget;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private OnMessageReceivedListener onMessageReceivedListener;
    private ConnectionStatusListener mConnectionStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end of this method
        // closes it, so the whole creation falls inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ConversationFragment fragment = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The last path segment must be a decimal integer, because parseInt throws
            // NumberFormatException otherwise. The number is mapped through
            // ConversationType.fromValue.
            int cType = Integer.parseInt(uri.getLastPathSegment());
            conversationType = ConversationType.fromValue(cType);
            if (conversationType == ConversationType.GROUP) {
                String groupId = uri.getQueryParameter("group");
                // The "type" query parameter is required. If it is absent, parseInt receives null
                // and throws.
                int groupType = Integer.parseInt(uri.getQueryParameter("type"));
                chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);

                // The title is set when the reply arrives. Errors are ignored, so a failed lookup
                // leaves the title as it was.
                CallbackWrapper callbackWrapper = TalriLiaClient.getInstance().getGroupInfo(groupType, groupId, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        setTitle(groupInfo.groupName);
                    }

                    @Override
                    public void onError(ErrorMsg error) {

                    }
                    });
                // The pending request goes into the inherited compositeCallbackWrapper, as do the
                // other asynchronous calls of this screen.
                compositeCallbackWrapper.add(callbackWrapper);


            } else if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                // PRIVATE and HELPER conversations both address one user by the cid and uid query
                // parameters.
                String cid = uri.getQueryParameter("cid");
                String uid = uri.getQueryParameter("uid");
                chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);

                CallbackWrapper callbackWrapper = TalriLiaClient.getInstance().getUserInfo(new User(chatTarget.getrCid(), chatTarget.getrUid()), new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail user) {
                        setTitle(user.getName());
                    }

                    @Override
                    public void onError(ErrorMsg error) {

                    }
                });

                compositeCallbackWrapper.add(callbackWrapper);
            }

            // A fragment is created for any parsed type. For a type matched by neither branch,
            // chatTarget stays null.
            fragment = new ConversationFragment();
            fragment.registerConversationListener(this);
        }

        // With no URI there is no fragment to show, so the activity finishes instead of committing
        // a transaction.
        if (fragment != null) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_layout, fragment)
                    .commit();
        } else {
            finish();
        }

        this.conversationFragment = fragment;

        if (conversationFragment != null) {
            // getChatMenuItemList reads chatTarget and, for groups, sets the toolbar subtitle, so
            // it has to run after the URI parsing above.
            conversationFragment.registerChatMenuItem(getChatMenuItemList());

            // This activity answers the fragment's forward-target and @-mention requests through
            // getForwardChatTarget and getAtTarget.
            conversationFragment.registerChatTargetProvider(this);

            conversationFragment.registerAtUserProvider(this);
        }

        // The listener overrides only group renames. It builds a target from the event's type and
        // id and compares it with equals, so renames of other groups leave the title alone.
        this.onMessageReceivedListener = new OnMessageReceivedListener() {
            @Override
            public void onGroupNameChanged(String groupId, int groupType, String groupName) {
                if (chatTarget != null && chatTarget.equals(ChatTarget.getGroupMsgTarget(groupType, groupId))) {
                    setTitle(groupName);
                }
            }
        };
        // The registration is static and is undone in onDestroy. Without that call the client
        // would keep a reference to this finished activity.
        TalriLiaClient.registerOnReceiveMessageListener(this.onMessageReceivedListener);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Builds the more-panel entries in insertion order. The anonymous toggle is appended only when
     * the chat target is a group.
     */
    private List<MoreMenuItem> getChatMenuItemList() {
        List<MoreMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(MoreMenuItem.getMenuItem(1,
                0, 1,
                "图片",
                R.drawable.et_ic_func_photo,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {
                        // Multiple-choice gallery with images only, at most 9, and no cropping.
                        // The result comes back under CHOOSEPHOTO, where each image becomes a
                        // separate message.
                        PictureSelector.create(ConversationActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(com.talrilia.imkit.utils.PictureSelectorCompat.IMAGE_ENGINE)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .enableCrop(false)// 是否裁剪 true or false
                                .maxSelectNum(9)
                                .forResult(CHOOSEPHOTO);

                    }
                }));

        menuItemList.add(MoreMenuItem.getMenuItem(2,
                0, 2,
                "相机",
                R.drawable.et_ic_func_camera,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {
                         // Single camera shot with cropping enabled. The OPENCAMER branch prefers
                         // the cropped path when the shot was cut.
                         PictureSelector.create(ConversationActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(com.talrilia.imkit.utils.PictureSelectorCompat.IMAGE_ENGINE)
                                .selectionMode(PictureConfig.SINGLE)
                                .enableCrop(true)// 是否裁剪 true or false

                                .forResult(OPENCAMER);

                    }
                }));
        // This entry and the next one open the same file picker, limited to one file, and differ
        // only in id, label and icon. The picker reports back to this activity through
        // onActivityResult.
        menuItemList.add(MoreMenuItem.getMenuItem(5,
                0, 4,
                "文档",
                R.drawable.et_ic_func_document,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {
                        FilePickerBuilder.getInstance()
                                .setMaxCount(1)
                             .setActivityTheme(R.style.AppTheme_eteams)
                                .pickFile(ConversationActivity.this);

                    }
                }));

        menuItemList.add(MoreMenuItem.getMenuItem(7,
                0, 4,
                "文件",
                R.drawable.et_ic_func_file,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {
                        FilePickerBuilder.getInstance()
                                .setMaxCount(1)
                                .setActivityTheme(R.style.AppTheme_eteams)
                          .pickFile(ConversationActivity.this);

                    }
                }));

        menuItemList.add(MoreMenuItem.getMenuItem(9,
                0, 4,
                "位置",
                R.drawable.et_ic_func_position,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {

                          try{
                              // The && short-circuits, so the coarse permission is checked only
                              // once the fine one is granted. When either is missing,
                              // hasPermission starts a system request and returns false, and this
                              // tap opens nothing.
                              if(hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,ConversationActivity.this)&&
                        						hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,ConversationActivity.this)
                        				){

                        					Intent locationIntent = new Intent(ConversationActivity.this,WeaverLocationActivity.class);

                        					// The chosen place returns under REQUEST_LOCATION and
                        					// is sent as a location message.
                        					startActivityForResult(locationIntent, REQUEST_LOCATION);
                        				}

                          }catch (Exception e) {
                              e.printStackTrace();
                          }

                    }

                }));
        menuItemList.add(MoreMenuItem.getMenuItem(11,
                0, 4,
                "抖动",
                R.drawable.et_ic_func_shake,
                new OnMoreMenuClickListener() {
                    @Override public void onMoreMenuClick(ChatMenuItemAdapter sender,
                                                          View view, int position) {
                        // The shake is sent straight away, with no picker and no result round
                        // trip.
                        conversationFragment.sendMessage(MsgObject.getShakeObject());
                    }
                }));

        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            // On entry, a cached anonymous identity for this group is shown as the toolbar
            // subtitle.
            Anonymous cachedGroupAnonymous = CacheUtils.getCachedGroupAnonymous(chatTarget.getGroupId());
            if (cachedGroupAnonymous != null) {
                toolbar.setSubtitle(cachedGroupAnonymous.getName());
            }

            // The label reflects the anonymous state at the moment the list is built. The click
            // handler below rewrites it on every toggle.
            menuItemList.add(MoreMenuItem.getMenuItem(3,
                    0, 3,
                    TalriLiaClient.getInstance().isAnonymousEnable(chatTarget.getGroupId()) ? "取消匿名" : "匿名",
                    R.drawable.et_ic_func_anonymous,
                    new OnMoreMenuClickListener() {
                        @Override public void onMoreMenuClick(ChatMenuItemAdapter sender, View view, int position) {
                            MoreMenuItem item = sender.getItem(position);
                            // The current state is read again on each click. Disabling is local
                            // and immediate: the label, the fragment display and the subtitle are
                            // reset in the same call.
                            if (TalriLiaClient.getInstance().isAnonymousEnable(chatTarget.getGroupId())) {
                                TalriLiaClient.getInstance().disableAnonymous(chatTarget.getGroupId());
                                item.name = "匿名";
                                conversationFragment.refreshAnonymousDisplay();
                                toolbar.setSubtitle("");
                            } else {
                                // The label flips before the server replies and onError flips it
                                // back, so while the request is pending it shows the requested
                                // state.
                                item.name = "取消匿名";
                                CallbackWrapper callbackWrapper = TalriLiaClient.getInstance().enableAnonymous(chatTarget.getGroupId(), new ResultCallback<Anonymous>() {
                                    @Override public void onSuccess(Anonymous anonymous) {
                                        setSubTitle("匿名：" + anonymous.getName());
                                        conversationFragment.refreshAnonymousDisplay();
                                    }

                                    @Override public void onError(ErrorMsg error) {
                                        item.name = "匿名";
                                        showErrorMsg(error);
                                    }
                                });
                                compositeCallbackWrapper.add(callbackWrapper);
                            }
                        }
                    }));
        }
        return menuItemList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SYSTEM chats get their own menu, and the three chat types share another. Any other type,
        // including null when there was no URI, gets no items, yet the method still returns true.
        if (conversationType == ConversationType.SYSTEM) {
            getMenuInflater().inflate(R.menu.menu_sys_msg_list, menu);
        } else if (conversationType == ConversationType.GROUP
                || conversationType == ConversationType.PRIVATE
                || conversationType == ConversationType.HELPER) {
            getMenuInflater().inflate(R.menu.menu_group_msg_list, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The instrumentation enter call pairs with the exit call at the end. Every branch falls
        // through to it, and every item is reported as handled.
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // Handle item selection
        if (item.getItemId() == R.id.menu_filter) {
        } else if (item.getItemId() == R.id.menu_mark_read) {
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_group_info) {
            // For these three types onCreate has already set chatTarget, so its ids can be read
            // here.
            if(conversationType == ConversationType.GROUP) {
            	TalriLia.startGroupInfo(ConversationActivity.this, chatTarget.getGroupType(), chatTarget.getGroupId());
            }else if(conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
            	TalriLia.startSingleChatInfo(ConversationActivity.this, chatTarget.getrCid(), chatTarget.getrUid());
            }
        }
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return true;
    }

    @Override
    public void getAtTarget(ChatTarget chatTarget, Provider<List<AtTarget>> callback) {
        // The chatTarget argument is ignored, and the activity's own group ids are used. A newer
        // call replaces any callback still waiting, and the replaced one is never answered.
        PickUserActivity.launch(this, this.chatTarget.getGroupType(), this.chatTarget.getGroupId(), REQUEST_CODE_PICK_USER);
        this.tempAtTargetCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results and results without data are dropped here, and any callback still
        // waiting stays set until it is replaced.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PICK_USER) {
                ArrayList<UserInfo> selectList = null;
                try {
                    // A failure while reading the extra is caught and leaves selectList null, so
                    // no user target is returned.
                    selectList = data.getParcelableArrayListExtra("EXTRA_USER_LIST");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean selectAll = data.getBooleanExtra("EXTRA_SELECT_ALL", false);
                if (tempAtTargetCallback != null) {
                    // Select-all takes precedence. Otherwise only the first user is used: a result
                    // holding three users yields an @-target for the first one alone.
                    if (selectAll) {
                        tempAtTargetCallback.onReturn(Collections.singletonList(AtTarget.getAtAllTarget()));
                    } else if (selectList != null && !selectList.isEmpty()) {
                        UserInfo userInfo = selectList.get(0);
                        tempAtTargetCallback.onReturn(Collections.singletonList(AtTarget.getAtUserTarget(userInfo.getCid(), userInfo.getUid(), userInfo.getName())));
                    }
                    tempAtTargetCallback = null;
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE) {
                // The whole path list goes to the waiting gallery callback. An empty selection
                // leaves that callback set.
                List<String> paths = Matisse.obtainPathResult(data);
                if (paths != null && !paths.isEmpty()) {
                    if (tempGalleryCallback != null) {
                        tempGalleryCallback.onReturn(paths);
                        tempGalleryCallback = null;
                    }
                }
            } else if (REQUEST_LOCATION == requestCode) {
            	if(resultCode == Activity.RESULT_OK && data != null) {
                    String poi = data.getStringExtra("address");

                    // Missing coordinates default to 0.0. The same address string fills both text
                    // arguments, and the point is tagged as gcj02.
                    Double latitude=data.getDoubleExtra("latitude", 0.0);
                    Double longitude=data.getDoubleExtra("longitude", 0.0);

                    this.conversationFragment.sendMessage(MsgObject.getLocationObject(poi,poi,latitude,longitude,"gcj02"));
                    return ;
            	}


            }else if(requestCode == 234){//文件返回
                // Only the first selected path is sent. Its absolute path is stored in the message
                // extra as {"filepath": ...}, which previewFile later reads to open the local copy
                // when the current user is the sender.
                List<String> arrayList = new ArrayList<String>(data.getStringArrayListExtra("SELECTED_DOCS"));
           if(!arrayList.isEmpty()){
               File file=new File(arrayList.get(0));
               MsgObject msgObject=MsgObject.getFileObject(file,file.getName());
               JSONObject jsonObject=new JSONObject();

               try{
                   jsonObject.put("filepath",file.getAbsolutePath());
                   msgObject.setExtra(NBSJSONObjectInstrumentation.toString(jsonObject));
               }catch (Exception e){
                   e.printStackTrace();
               }

               this.conversationFragment.sendMessage(msgObject);


           }




            }
            else if (resultCode == RESULT_OK
                    && requestCode == CHOOSEPHOTO) {
                // Each selected image is sent as a separate message, using the crop path when
                // isCut reports the image was cropped.
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if(medias!=null&&medias.size()!=0){
                    for (int i=0;i<medias.size();i++){
                        if(medias.get(i).isCut()){
                            File file2=new File(medias.get(i).getCutPath());
                    		 this.conversationFragment.sendMessage(MsgObject.getImgObject(file2));
                        }else {
                        File file=new File(medias.get(i).getPath());
                        this.conversationFragment.sendMessage(MsgObject.getImgObject(file));
                    }

                    }
                }
            }else if(resultCode == RESULT_OK && requestCode == OPENCAMER){
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);

                // The camera result must hold exactly one item. Zero items or several end the
                // method without sending anything.
                if(null==medias||1!=medias.size()) return;
                String pathTemp;
                if(medias.get(0).isCut()){
                     pathTemp=medias.get(0).getCutPath();
                }
                else {
                    pathTemp=medias.get(0).getPath();
                }
                // An empty path, whether cropped or original, sends nothing.
                if(StringUtils.isEmpty(pathTemp))return;

                File file=new File(pathTemp);
                this.conversationFragment.sendMessage(MsgObject.getImgObject(file));

            }
        }
    }

    public void getGallery(Provider<List<String>> callback) {
        // The callback is stored before the picker opens. The Matisse picker accepts every mime
        // type, numbers the selection, allows up to 9 items and reports under REQUEST_CODE_CHOOSE.
        tempGalleryCallback = callback;
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectable(9)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onImageClick(View view, List<Uri> images, int index) {
        ImagePreviewActivity.launch(this, images, index);
    }

    @Override
    public void onMessageClick(View view, UIMessage uiMessage) {
        // Only file and location messages react to a tap here. Every other message type is
        // ignored.
        if (uiMessage.messageType == MsgTypeS.file) {
            previewFile(uiMessage);
        } else if (uiMessage.messageType == MsgTypeS.location) {
            clickLocationMessage(uiMessage);
        }
    }

    @Override
    public void onVideoClick(View view, UIMessage uiMessage) {
        // Videos go through the same download and preview screen as files.
        previewFile(uiMessage);
    }

    @Override
    public void onQuickMediaClick(String filePath, View view) {
        // MediaFile decides by path. Any path it does not classify as an image opens in the video
        // preview.
        if (MediaFile.isImageFileType(filePath)) {
            ImagePreviewActivity.launch(this, filePath);
        } else {
            VideoPreviewActivity.launch(this, filePath);
        }
    }

    @Override
    public void onAvatarClick(View view, UIMessage uiMessage) {
    }

    @Override
    public boolean beforeMessageForward(ChatTarget chatTarget, UIMessage uiMessage) {

        return false;//支持转发
    }

    @Override
    public void onMessageSend(UIMessage uiMessage) {
    }

    @Override
    public void onMessageRevoke(UIMessage uiMessage) {
    }

    @Override
    public void onMessageBlocked(UIMessage uiMessage) {
    }

    @Override
    public void onMessageForward(UIMessage uiMessage, List<ChatTarget> forwardTargets) {
    }

    @Override
    public void onTextInputChanged(Editable editContent) {
    }

    @Override
    public void onTxtImgItemClick(View view, UITxtImgMessage uiTxtImgMessage) {
    }
    private void clickLocationMessage(UIMessage uiMessage) {

		// Opens the location screen with location_module set, passing the message's stored
		// coordinates and text.
		double latitude = uiMessage.latitude;
		double longitude = uiMessage.longitude;
		String name = uiMessage.locationContent;

		Intent mlocation=new Intent(this,WeaverLocationActivity.class);
		mlocation.putExtra("location_module", true);
		mlocation.putExtra("mlat", latitude);
		mlocation.putExtra("mlng", longitude);
		mlocation.putExtra("poi", name);


		startActivity(mlocation);



	}


	private void previewFile(UIMessage message) {

		// Stays empty unless a local copy is found. An empty value means the download screen
		// receives only the server URL.
		String mFilePath="";

		// Only messages sent by the logged-in user are checked for a local copy. The extra is the
		// JSON written when a file is sent, and a parse failure is caught and leaves mFilePath
		// empty.
		if(message.sender.isLoginUser()&& StringUtils.isNotEmpty(message.extra)){
			try{
				JSONObject jsonObject=new JSONObject(message.extra);
				String sourcePath=ActivityUtil.getDataFromJson(jsonObject,"filepath");
				File tempFile=new File(sourcePath);
				// The recorded path is used only if the file still exists on this device.
				if(tempFile.exists())	mFilePath=tempFile.getAbsolutePath();

			}catch (Exception e){
				e.printStackTrace();
			}


		}

		String fileId = message.fileId;
		String filename = message.entityName;
		// The download URL is the current service URL followed by "/api/media/get?media_id=" and
		// the message's fileId.
		String sUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id="+fileId;
		final Intent intent = new Intent(this, FileDownLoadActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("filename", filename);
		intent.putExtra("url", sUrl);
		if (!StringUtils.isEmpty(mFilePath)){
			intent.putExtra("localFilePahtExist",mFilePath);
		}
		// Names whose extension is "pdf" also receive pdfname, with isOnlyReadMode set to false.
		if (WeaverUtil.getFileExtension(filename).equals("pdf")) {
			intent.putExtra("pdfname", filename);
			intent.putExtra("isOnlyReadMode", false);
		}

		startActivity(intent);

	}

    @Override
    public void getForwardChatTarget(ChatTarget chatTarget, Provider<List<ChatTarget>> provider) {
        // The method always answers synchronously with one fixed single-chat target built from two
        // literal ids, whatever chatTarget is passed in.
        provider.onReturn(Collections.singletonList(ChatTarget.getSingleMsgTarget("874152850186305536", "4531323434040232161")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered, so group-rename events stop reaching this
        // activity.
        TalriLiaClient.unregisterOnReceiveMessageListener(this.onMessageReceivedListener);
        TalriLiaClient.unregisterConnectionStatusListener(mConnectionStatusListener);
    }

    // 检查权限
	/*
	 * permission:需要检查的权限
	 *
	 */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission,Activity activity) {

        // Below API 23 the method returns true without checking. From API 23 on, a missing
        // permission triggers requestPermissions with code 777 and the method returns false
        // without waiting for the user's answer. Any exception also returns false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try {
                if(activity.checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED){
                    activity.requestPermissions(new String[] {permission},777);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in the monitoring agent's begin and end
        // hooks. onStart and onStop report to the state monitor before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
