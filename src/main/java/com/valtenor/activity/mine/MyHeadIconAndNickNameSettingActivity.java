/*
 * Lets the user change their avatar and nickname and reports any change back to the screen that
 * opened it. onCreate binds the views, tints the header from an optional Menu extra, and loads the
 * current avatar URL and the stored nickname. An avatar change runs as a chain of activity
 * results: picker or camera, then the crop screen, then setPicToView, which puts the image into
 * the static Bimp.selectedMap that uploadPhoto reads on a background task. The nickname is edited
 * in MyNickNameModifyActivity. On back, the current values are compared with the values loaded at
 * start, and only the changed ones are returned through the nested result contract.
 */
package com.valtenor.activity.mine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.SheetItem;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/*头像及昵称设置界面*/
public class MyHeadIconAndNickNameSettingActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private TextView set_nickname;

    private RelativeLayout head_set_nickname_headicon;

    private ImageView back_set_nickname_headicon;
    private ImageView set_user_head;

    private Menu menu;

    /**
     * The "my" fields hold what is shown now and change on each update. The "ori" fields are set
     * once in initData. onBackPressed compares the two pairs to decide which values to return.
     */
    private String myNickName;
    private String oriNickName;
    private String myHeadIconUrl;
    private String oriHeadIconUrl;

    /**
     * Set by startPhotoCrop. setPicToView falls back to this URI when the crop result has no
     * usable file path.
     */
    private Uri uriTempFile;//裁剪的输出路径

    /**
     * Request codes for the avatar flow. The nickname screen uses 122 instead, which
     * onActivityResult also checks as a result code.
     */
    private final int SELECT_FROM_CAMERA = 1;//打开相机
    private final int SELECT_FROM_GALLERY = 2;//从本地选择
    private final int PHOTO_CROP_REQUEST = 3;//裁剪
    /**
     * Written by the background upload and cleared on success. Other methods use local variables
     * of the same name, which hide this field.
     */
    private String filePath;//图像路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initStyle, initData and initEvent all use the views it
        // looks up.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headicon_nickname_setting);
        initView();
        initStyle();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /*初始化view*/
    private void initView() {
        head_set_nickname_headicon = findViewById(R.id.head_set_nickname_headicon);

        back_set_nickname_headicon = findViewById(R.id.back_set_nickname_headicon);

        set_user_head = findViewById(R.id.set_user_head);

        set_nickname = findViewById(R.id.set_nickname);
    }

    /*初始化样式*/
    private void initStyle() {
        // Without a "menu" extra, the layout's own colours stay in place.
        if (getIntent() != null && getIntent().hasExtra("menu")) {
            menu = (Menu) getIntent().getSerializableExtra("menu");
            if (menu != null) {
                setStatusBarColorBg(menu.top_bgcolor);
                head_set_nickname_headicon.setBackgroundColor(menu.top_bgcolor);
            }
        }
    }

    /*初始化数据*/
    private void initData() {
        // The URL depends only on the server address and the login id, so it is the same on every
        // visit.
        oriHeadIconUrl = Constants.application_server_address + "/user/weaver.file.FileDownload/usericon?download=0&loginid=" + WeaverApplication.config.contacts.saicLoginId;
        // A missing preference gives "", which setNickName shows as the prompt text.
        oriNickName = WeaverApplication.mPref.getString("userNickName", "");
        setHeadIcon(oriHeadIconUrl);
        setNickName(oriNickName);
    }

    /*设置头像*/
    private void setHeadIcon(String headIconUrl) {
        myHeadIconUrl = headIconUrl;
        // Skipping both the memory and the disk cache makes Glide fetch the image again each time.
        // An unchanged URL therefore still shows the server's latest avatar.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.rc_default_portrait)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideUtil.getInstance().load(this, set_user_head, myHeadIconUrl, options, null);
    }

    /*设置昵称*/
    private void setNickName(String nickName) {
        // The raw value is stored even when empty, so the comparison in onBackPressed is against
        // what was loaded, not against the prompt text.
        myNickName = nickName;
        if (StringUtils.isNotEmpty(myNickName))
            set_nickname.setText(myNickName);
        else {
            set_nickname.setText("去设置");
        }
    }

    /*初始化事件*/
    private void initEvent() {
        back_set_nickname_headicon.setOnClickListener(this);

        set_user_head.setOnClickListener(this);

        set_nickname.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //回退时也向父窗口传要修改的头像Url与昵称字符串
        if (Objects.equals(oriHeadIconUrl, myHeadIconUrl) && Objects.equals(oriNickName, myNickName)) {
            setResult(RESULT_CANCELED);
        } else {
            // Only changed values are added. For example, if only the nickname changed, the bundle
            // holds just the changedNickName key.
            Bundle bundle = new Bundle();
            if (!Objects.equals(oriHeadIconUrl, myHeadIconUrl)) {
                bundle.putString(SettingHeadIconAndNickName_ResultContract.OUTPUT_KEY_CHANGEDHEADICONURL, myHeadIconUrl);
            }
            if (!Objects.equals(oriNickName, myNickName)) {
                bundle.putString(SettingHeadIconAndNickName_ResultContract.OUTPUT_KEY_CHANGEDNICKNAME, myNickName);
            }
            // The launching intent is reused, so its "menu" extra also comes back and appears in
            // parseResult's bundle.
            Intent data = getIntent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.back_set_nickname_headicon) {
            onBackPressed();
        } else if (id == R.id.set_user_head) {
            createPhotoSelectPop();
        } else if (id == R.id.set_nickname) {
            // Request code 122 is matched in onActivityResult together with a result code of 122.
            startActivityForResult(new Intent(this, MyNickNameModifyActivity.class), 122);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /*创建头像选取popwindow*/
    private void createPhotoSelectPop() {
        IOSDialog dialog = new IOSDialog(this);
        List<SheetItem> sheets = new ArrayList<>();
        // The third argument is the id passed to onClickItem: 1 opens the gallery and 2 opens the
        // camera.
        SheetItem item = new SheetItem(getString(R.string.select_from_album), null, 1);
        SheetItem item2 = new SheetItem(getString(R.string.taking_pictures), null, 2);
        sheets.add(item);
        sheets.add(item2);
        dialog.setSheetItems(sheets, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int i) {
                if (i == 1) {
                    // If no app can handle the pick intent, the exception is only printed and
                    // nothing happens.
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, SELECT_FROM_GALLERY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 2) {
                    try {
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //Android 7.0及以上不支持file://格式的uri，使用provider的uri
                        Uri contentUri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority must match a FileProvider declared for this package,
                            // or getUriForFile throws and the catch below swallows the error.
                            contentUri = FileProvider.getUriForFile(MyHeadIconAndNickNameSettingActivity.this, getPackageName() + ".fileprovider", new File(getFilePath(), "zau.jpg"));
                        } else {
                            contentUri = Uri.fromFile(new File(getFilePath(), "zau.jpg"));
                        }
                        // The camera writes zau.jpg into getFilePath(). onActivityResult rebuilds
                        // the same path to find it.
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);//与zau.jpg交给系统相机保存
                        startActivityForResult(intent2, SELECT_FROM_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        dialog.show();
    }

    /*获取图片存放目录*/
    private String getFilePath() {
        // Uses a fixed subfolder of external storage when it is mounted, and an app-internal path
        // otherwise. Either way, mkdirs is attempted and the path is returned even if creating the
        // folder fails.
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().toString();
        }
        // 外部存储不可用时，创建默认路径
        if (filePath == null) {
            new File(getFilesDir().getPath() + "data/blog/photo").mkdirs();
            return getFilesDir().getPath() + "data/blog/photo";
        }
        filePath += "/Android/data/com.example.mobile/blog/photo";
        // 创建目录
        new File(filePath).mkdirs();
        return filePath;
    }

    /**
     * 打开截图界面
     *
     * @param uri 原始图片的Uri
     */
    private void startPhotoCrop(Uri uri) {
        // Asks a crop activity for a 1:1, 150x150 JPEG. The result is requested both as returned
        // data and as a file at uriTempFile.
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //注意：添加读写权限
            innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            innerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        innerIntent.putExtra("crop", "true");
        //裁剪框的比例（根据需要显示的图片比例进行设置）
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        //返回数据
        innerIntent.putExtra("return-data", true);
        //图片的宽高的设置
        innerIntent.putExtra("outputX", 150);
        innerIntent.putExtra("outputY", 150);
        // The millisecond timestamp gives each crop its own file name instead of overwriting the
        // last one.
        uriTempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile);
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(innerIntent, PHOTO_CROP_REQUEST);
    }


    /**
     * @param context 上下文
     * @param imgFile 要转化的图片文件
     * @return 转化好的uri
     */
    private static Uri getImageContentUri(Context context, File imgFile) {
        String filePath = imgFile.getAbsolutePath();
        // Looks up the MediaStore row whose DATA column equals the absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on every branch before returning. If there is no row and no
            // file, null is returned, and startPhotoCrop then receives a null URI.
            if (cursor != null) cursor.close();
            if (imgFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 读取裁剪后的图片并上传
     */
    private void setPicToView(Intent picData) {
        // The map is emptied first, so it holds at most the one picture added below.
        Bimp.selectedMap.clear();
        String filePath = picData.getDataString();
        if (StringUtils.isNotEmpty(filePath)) {
            filePath = filePath.replace("file://", "");
        }
        if (StringUtils.isNotEmpty(filePath) && isInExternalStorage(filePath)) {
            Bitmap photo = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height. For example, 150x150
            // becomes 75x75.
            options.inSampleSize = 2;
            photo = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
            // uploadPhoto reads the image from this shared map, not from a parameter. The map is
            // cleared above for each new picture, so an entry left by a failed upload is not sent.
            Bimp.selectedMap.put(filePath, photo);
            //上传图片到服务器
            uploadPhoto();
        } else {
            // Fallback: reads the crop output through uriTempFile. Try-with-resources closes the
            // stream. On failure the error is only printed, and no upload or message follows.
            try (InputStream in = getContentResolver().openInputStream(uriTempFile)) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                filePath = uriTempFile.getPath();
                //将bitmap加入Bimp.selectedMap
                Bimp.selectedMap.put(filePath, bitmap);
                //上传图片到服务器
                uploadPhoto();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
     * keeps a sibling folder such as "/storage/emulated/01" from matching the base
     * "/storage/emulated/0".
     */
    private static boolean isInExternalStorage(String path) {
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //上传图片到服务器
    private void uploadPhoto() {
        // doAsync runs the Callable off the UI thread with the given progress text, then passes
        // its result to the first callback or its exception to the second.
        EMobileTask.<JSONObject>doAsync(MyHeadIconAndNickNameSettingActivity.this, null, "图片上传中", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {


                JSONObject json = null;
                //只上传selectedMap中的第一张图片
                for (Map.Entry<String, Bitmap> entry : Bimp.selectedMap.entrySet()) {
                    filePath = entry.getKey();
                    // For example, "/storage/emulated/0/123.jpg" gives "123.jpg". A path with no
                    // slash gives index 0, so the whole string is used.
                    int startPoint = filePath.lastIndexOf("/") + 1;

                    //获取文件名
                    String fileName = filePath.substring(startPoint);

                    //读取文件为base64编码
                    String base64Data = StringUtils.encodeBase64FileToString(filePath);

                    //设置请求路径与参数
                    String getOrgContacts = WeaverUtil.getAuthUrl(MyHeadIconAndNickNameSettingActivity.this, "/mobile/plugin/syncData.jsp?type=setAvatar");

                    // The image is sent twice: as base64 in the form fields and as the file
                    // itself.
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("operation", "uploadFile");
                    dataMap.put("uploadname", fileName);
                    dataMap.put("uploaddata", base64Data);
                    json = OkHttpHelper.getInstance(MyHeadIconAndNickNameSettingActivity.this)
                            .uploadImage(getOrgContacts, new File(filePath), null, dataMap);

                    break;
                }
                return json;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                if (json != null) {
                    // The server returns a path relative to the server address, which is stored
                    // and then used to build the new avatar URL.
                    String imgurl = ActivityUtil.getDataFromJson(json, "imgurl");
                    PictureFileUtils.deleteCacheDirFile(MyHeadIconAndNickNameSettingActivity.this, PictureMimeType.ofImage());
                    // commit writes synchronously. The two values are saved in separate edits.
                    WeaverApplication.mPref.edit().putString("userHeadpic", imgurl).commit();
                    WeaverApplication.mPref.edit().putString("uploadHeaderTime", String.valueOf(System.currentTimeMillis())).commit();
                    String headerUrl = Constants.application_server_address + imgurl;
                    // The new URL differs from oriHeadIconUrl, so going back will report the
                    // avatar as changed.
                    setHeadIcon(headerUrl);
                    //设置完头像后清空
                    Bimp.clearDatas();
                    filePath = "";
                    Toast.makeText(MyHeadIconAndNickNameSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    try {

                        // The user-info cache of the IM library is refreshed only when a path came
                        // back. The success message has already been shown, so a failure here,
                        // such as an avatar string that is not valid JSON, is only printed.
                        if (StringUtils.isNotEmpty(imgurl)) {
                            String avatarString = WeaverApplication.config.contacts.avatar;
                            JSONObject avatar = new JSONObject(avatarString);
                            avatar.put("media_id", imgurl);
                            String avatarJson = !(avatar instanceof JSONObject) ? avatar.toString() : NBSJSONObjectInstrumentation.toString(avatar);
                            // The user id comes from the IM context's preferences, with "" if the
                            // id is missing.
                            UserInfo mInfo = new UserInfo(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), WeaverApplication.config.contacts.userName, Uri.parse(Constants.application_server_address + imgurl));
                            mInfo.work_cond_txt = WeaverApplication.config.contacts.work_status_text;
                            mInfo.work_cond_icon = WeaverApplication.config.contacts.work_status_icon;
                            RongIM.getInstance().refreshUserInfoCache(mInfo, avatarJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response, for example from an empty map, shows the failure message on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyHeadIconAndNickNameSettingActivity.this, getString(R.string.failed_to_get_data_form_server), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Errors thrown while uploading are passed to the shared exception handler, which
                // shows them as a message.
                ExceptionWorkAndToast.ExceptionToast(MyHeadIconAndNickNameSettingActivity.this, e);
            }
        }, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resCode, Intent data) {
        // The nickname screen signals success with result code 122 instead of RESULT_OK, so this
        // branch is checked first. An empty new nickname is ignored, and the shown value stays.
        if (resCode == 122 && requestCode == 122) {    // 设置昵称状态的
            if (data != null) {        // 执行成功时，获取data为真，可在此处保存用户手动设置的新昵称
                if (data.getExtras() != null && data.getExtras().containsKey("nickName")) {
                    String newNickName = data.getExtras().getString("nickName");
                    if (!TextUtils.isEmpty(newNickName)) {
                        setNickName(newNickName);
                    }
                }

            }
        } else if (resCode == RESULT_OK) {
            if (requestCode == SELECT_FROM_CAMERA) {
                // Rebuilds the same path the camera was given. The parent folders are created if
                // the photo is missing, and the crop screen gets a MediaStore content URI for the
                // file.
                File file = new File(getFilePath() + "/zau.jpg");
                if (!file.exists()) { //文件不存在时创建该路径
                    file.getParentFile().mkdirs();
                }
                //裁剪
                startPhotoCrop(getImageContentUri(this, file));
            } else if (requestCode == SELECT_FROM_GALLERY) {
                // The picked image's URI goes straight to the crop screen.
                if (data.getData() != null) {
                    startPhotoCrop(data.getData());
                }

            } else if (requestCode == PHOTO_CROP_REQUEST) {
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
        // The superclass is called after every branch, including results this class does not
        // handle.
        super.onActivityResult(requestCode, resCode, data);
    }

    /**
     * Launches this screen with an optional Menu and returns the bundle built in onBackPressed.
     * The result is null when the screen was cancelled.
     */
    public static class SettingHeadIconAndNickName_ResultContract extends ActivityResultContract<Menu, Bundle> {

        public static final String INPUT_KEY_MENU = "menu";

        public static final String OUTPUT_KEY_CHANGEDHEADICONURL = "changedHeadIconUrl";
        public static final String OUTPUT_KEY_CHANGEDNICKNAME = "changedNickName";

        @Override
        public Intent createIntent(Context context, Menu menu) {
            Intent intent = new Intent(context, MyHeadIconAndNickNameSettingActivity.class);
            // A null Menu adds no extra, so initStyle keeps the default colours.
            if (menu != null) {//判空后放入Menu对象
                intent.putExtra(INPUT_KEY_MENU, menu);
            }
            return intent;
        }

        @Override
        public Bundle parseResult(int resultCode, Intent intent) {
            // Returns every extra on the intent, including the input "menu", not just the two
            // output keys.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getExtras();
            }
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only delegates to the superclass, so the back key still reaches onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its superclass call between the tracing agent's begin and
        // end hooks.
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
        // The tracing agent's state monitor is told that this activity has started, before the
        // superclass call.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The tracing agent's state monitor is told that this activity has stopped, before the
        // superclass call.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
