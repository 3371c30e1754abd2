/*
 * Shows the signed-in user's profile (avatar, name, gender, nickname, email, birthday and a QR
 * code entry) from the app-wide config contacts record, and lets the user edit it. onCreate fills
 * the views from config. In onClick, most editing branches open an input, date or select dialog
 * that writes the new value into a TextView and then calls modifyMeg. modifyMeg reads every field
 * back from the views, posts them together to the server's baseuser update endpoint on a
 * background task, and on success copies them into config and writes config to a file. A new
 * avatar goes through the picker result in onActivityResult, which uploads the cropped image,
 * keeps the returned media_id in a field, refreshes the IM user cache and then calls modifyMeg.
 */
package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.InputListener;
import com.zalmevel.platform.listener.SelectedListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * 修改我的个人信息
 * 
 */
@SuppressLint("CutPasteId")
public class MyMsgSettingActivity extends BaseActivity implements OnClickListener {
    /** 用户头像 */
    private ImageView ivHeader;
    /** 用户头像显示字符串 */
    private RoundText head_text;
    /** 标题文字 */
    private TextView tv_title, user_name, sex_name, nick_name, email_name, birthday_name;
    private String errmsg;
    /**
     * Id returned by the last successful avatar upload in this activity, and null until then.
     * modifyMeg sends it as the avatar parameter. It is separate from the local media_id variables
     * read from config in onCreate and onClick.
     */
    private String media_id;
    /**
     * Gender code sent to the server, either "1" or "2". It starts as "1", and onCreate switches
     * it to "2" only when the config gender is exactly "2", so any other stored value, null
     * included, counts as "1".
     */
    private String sexValue = "1";
    public NBSTraceUnit _nbs_trace;
    /**
     * Cleared only when loading the avatar URL fails in onCreate, and never set back to true here.
     * While it is false, onClick does not open the full-size picture for an image avatar.
     */
    private boolean enableHeadIconClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with activityCreateEndIns at the end of this method, so the tracing brackets the
        // whole creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_msg_setting);
        findViewById(R.id.head_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        head_text = findViewById(R.id.head_text);
        ivHeader.setOnClickListener(this);
        head_text.setOnClickListener(this);
        findViewById(R.id.user_head).setOnClickListener(this);
        try {
            // The avatar is kept as a JSON string. If it is null or not valid JSON, the
            // constructor throws and the catch leaves both header views as the layout set them.
            String avatar = WeaverApplication.config.contacts.avatar;
            JSONObject userAvatarJson = new JSONObject(avatar);
            String media_id = ActivityUtil.getDataFromJson(userAvatarJson, "media_id");
            Log.d("MsgSetting", "EM7原生获取用户头像 server ==> " + server);
            Log.d("MsgSetting", "EM7原生获取用户头像 media_id ==> " + media_id);
            // With a media_id the picture is fetched from the server; without one, a text badge
            // built from show_name and show_color is shown instead.
            if (StringUtils.isNotEmpty(media_id)) {
                head_text.setVisibility(View.GONE);
                ivHeader.setVisibility(View.VISIBLE);
                String url = server + "/api/media/get?media_id=" + media_id;
                // The default portrait drawable is passed as the placeholder image. The listener
                // only records a failed load and does not change what is displayed.
                GlideUtil.getInstance().loadCicle(this, ivHeader, url, R.drawable.rc_default_portrait, new RequestListener() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        enableHeadIconClick = false;
                        // Returning false lets Glide go on with its normal failure handling, so
                        // the error image still appears in ivHeader.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the view as usual.
                        return false;
                    }
                });
            } else {
                String show_name = ActivityUtil.getDataFromJson(userAvatarJson, "show_name");
                String show_color = ActivityUtil.getDataFromJson(userAvatarJson, "show_color");
                head_text.setText(show_name);
                head_text.setBackgroundColor(show_color);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        user_name = findViewById(R.id.user_name);
        findViewById(R.id.name_layout).setOnClickListener(this);
        // Each config field is read in its own try, so a failure in one does not stop the rest of
        // the screen from being filled.
        try {
            user_name.setText(WeaverApplication.config.contacts.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.sex_layout).setOnClickListener(this);
        sex_name = findViewById(R.id.sex_name);
        try {
            if ("2".equals(WeaverApplication.config.contacts.gender)) {
                sexValue = "2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The label depends only on the gender code: "2" shows 女 and anything else shows 男,
            // which matches how sexValue was set above.
            sex_name.setText("2".equals(WeaverApplication.config.contacts.gender) ? "女" : "男");

        } catch (Exception e) {
            e.printStackTrace();
        }
        final RelativeLayout email_layout = (RelativeLayout) findViewById(R.id.email_layout);
        email_layout.setOnClickListener(this);
        email_name = (TextView) findViewById(R.id.email_name);
        try {
            // The email, birthday and nickname rows are hidden when their config value is empty or
            // reading it throws. A hidden row takes no clicks, so that field cannot be edited from
            // this screen until it has a value.
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.email)) {
                email_layout.setVisibility(View.GONE);
            } else {
                email_layout.setVisibility(View.VISIBLE);
                email_name.setText(WeaverApplication.config.contacts.email);
            }
        } catch (Exception e) {
            email_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        final RelativeLayout birthday_layout = (RelativeLayout) findViewById(R.id.birthday_layout);
        birthday_layout.setOnClickListener(this);
        birthday_name = (TextView) findViewById(R.id.birthday_name);
        try {
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.birthday)) {
                birthday_layout.setVisibility(View.GONE);
            } else {
                birthday_layout.setVisibility(View.VISIBLE);
                birthday_name.setText(WeaverApplication.config.contacts.birthday);
            }
        } catch (Exception e) {
            birthday_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        final RelativeLayout nickName_layout = (RelativeLayout) findViewById(R.id.nickName_layout);
        nickName_layout.setOnClickListener(this);
        nick_name = (TextView) findViewById(R.id.nick_name);
        try {
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.nickName)) {
                nickName_layout.setVisibility(View.GONE);
            } else {
                nickName_layout.setVisibility(View.VISIBLE);
                nick_name.setText(WeaverApplication.config.contacts.nickName);
            }
        } catch (Exception e) {
            nick_name.setText("");
            nickName_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // The QR code row passes the server base URL to MyQrCodeActivity under the "server" extra.
        findViewById(R.id.rel_qr_code).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler for click tracing and must stay
                // paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(MyMsgSettingActivity.this, MyQrCodeActivity.class);
                intent.putExtra("server", server);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Called after all views are bound. initMultiLanguage looks up its own label views by id.
        initMultiLanguage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Fills the static row labels with text looked up by key through LanguageUtil. Some local
     * names do not match their ids (tev_sex holds tev_user, tev_dep holds tev_sex); only the id
     * and key pairs matter.
     */
    private void initMultiLanguage() {
        Context context = MyMsgSettingActivity.this;
        String title = LanguageUtil.getText(context, "my_information");
        tv_title.setText(title);

        TextView tev_name = (TextView) findViewById(R.id.tev_user_head);
        tev_name.setText(LanguageUtil.getText(context, "user_head"));

        TextView tev_sex = (TextView) findViewById(R.id.tev_user);
        tev_sex.setText(LanguageUtil.getText(context, "user_name"));

        TextView tev_dep = (TextView) findViewById(R.id.tev_sex);
        tev_dep.setText(LanguageUtil.getText(context, "sex"));

        TextView tev_nick = (TextView) findViewById(R.id.tev_nick);
        tev_nick.setText(LanguageUtil.getText(context, "nick"));

        TextView tev_email = (TextView) findViewById(R.id.tev_email);
        tev_email.setText(LanguageUtil.getText(context, "myemail"));

        TextView tev_birthday = (TextView) findViewById(R.id.tev_birthday);
        tev_birthday.setText(LanguageUtil.getText(context, "birthday"));

        TextView tev_qr_code_hint = (TextView) findViewById(R.id.tev_qr_code_hint);
        tev_qr_code_hint.setText(LanguageUtil.getText(context, "qr_code_hint"));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request code 188 matches the forResult call in the user_head branch of onClick. Any
        // other result, or an exception before the upload task starts, falls through to super.
        if (resultCode == RESULT_OK && requestCode == 188) {// 图片选择
            try {
                List<LocalMedia> media_path = PictureSelector.obtainMultipleResult(data);
                // The picker runs in single-selection mode with cropping on, so only the first
                // entry is read and its cropped file path is the one uploaded.
                final String path = media_path.get(0).getCutPath();
                //拿着这个路劲做上传动作跟上传成功
                EMobileTask.doAsync(this, null, "图片上传中", new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        String url = server + "/api/media/upload?type=image";
                        JSONObject result = OkHttpHelper.getInstance(MyMsgSettingActivity.this).uploadImage(url, new File(path), null, new HashMap<String, String>());
                        if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                            // Stored in the field so the modifyMeg call that follows sends the new
                            // id. After that, the picker's image cache directory is cleared.
                            media_id = ActivityUtil.getDataFromJson(result, "media_id");
                            PictureFileUtils.deleteCacheDirFile(MyMsgSettingActivity.this, PictureMimeType.ofImage());
                            return true;
                        } else
                            return false;
                    }

                }, new Callback<Boolean>() {

                    @Override
                    public void onCallback(Boolean flag) {
                        // On success the header switches to the image view and loads the local
                        // file at path rather than fetching the image from the server.
                        if (flag) {
                            head_text.setVisibility(View.GONE);
                            ivHeader.setVisibility(View.VISIBLE);
                            GlideUtil.getInstance().loadFileRound(MyMsgSettingActivity.this, ivHeader, new File(path), -1);
                            try {
                                // Refreshes the IM user info cache with a URL built from the IM
                                // context's current service URL and the new media_id. The user id
                                // comes from its shared preferences, with an empty string when
                                // absent; the name is the shown name text; the serialized avatar
                                // JSON is passed along.
                                if (StringUtils.isNotEmpty(media_id)) {
                                    String avatar = WeaverApplication.config.contacts.avatar;
                                    JSONObject userAvatarJson = new JSONObject(avatar);
                                    userAvatarJson.put("media_id", media_id);

                                    String message = !(userAvatarJson instanceof JSONObject) ? userAvatarJson.toString() : NBSJSONObjectInstrumentation.toString(userAvatarJson);
                                    UserInfo userInfo = new UserInfo(
                                            RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""),
                                            user_name.getText().toString(),
                                            Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id));
                                    // The work status text and icon are copied from config so the
                                    // refreshed cache entry keeps them.
                                    userInfo.work_cond_txt = WeaverApplication.config.contacts.work_status_text;
                                    userInfo.work_cond_icon = WeaverApplication.config.contacts.work_status_icon;
                                    RongIM.getInstance().refreshUserInfoCache(userInfo, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Saves every profile field, the new avatar id included, to the server
                            // and to config. It runs even when the cache refresh above threw,
                            // because that exception is caught.
                            modifyMeg();
                        } else {
                            // A non-zero errcode only shows this toast. An exception thrown by the
                            // upload goes to the error callback below instead.
                            ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "图片上传失败");
                        }
                    }

                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception ex) {
                        ExceptionWorkAndToast.ExceptionToast(MyMsgSettingActivity.this, ex);
                    }
                }, false, true);
                // Returning here keeps a handled picker result from also reaching super.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the whole profile in one request, not only the changed field. The four texts are read
     * from the views on the calling thread before the task starts, while sexValue and media_id are
     * read when the background call runs. For example, after a nickname edit, the name, email and
     * birthday are sent again with their current texts.
     */
    private void modifyMeg() {
        final String user_name_str = user_name.getText().toString();
        final String email_name_str = email_name.getText().toString();
        final String birthday_name_str = birthday_name.getText().toString();
        final String nick_name_str = nick_name.getText().toString();
        EMobileTask.doAsync(this, null, "修改中", new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                String url = server + "/api/baseuser/update";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("base_user_name", user_name_str);
                params.put("avatar", media_id);
                params.put("gender", sexValue);
                params.put("base_nick_name", nick_name_str);
                params.put("email", email_name_str);
                params.put("birthday", birthday_name_str);
                JSONObject result = OkHttpHelper.getInstance(MyMsgSettingActivity.this).postJsonAndGetJson(url, params);
                String errcode = ActivityUtil.getDataFromJson(result, "errcode");
                // Any errcode other than "0", a missing one included, throws
                // ServerMessageException with errmsg, a colon and the code; errmsg "x" with
                // errcode "5" gives "x:5". The error callback toasts it, and config is left
                // untouched.
                if (!"0".equals(errcode)) {
                    String errmsg = ActivityUtil.getDataFromJson(result, "errmsg") + ":" + errcode;
                    throw new ServerMessageException(errmsg);
                }
                return true;
            }
        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean flag) {
                // Config changes only after the server accepts the update. A failed request keeps
                // the stored profile as before, while the views still show the edited text.
                try {
                    String avatar = WeaverApplication.config.contacts.avatar;
                    JSONObject userAvatarJson = new JSONObject(avatar);
                    // putOpt ignores a null value, so when no upload happened on this screen the
                    // stored avatar keeps its old media_id.
                    userAvatarJson.putOpt("media_id", media_id);
                    WeaverApplication.config.contacts.avatar = !(userAvatarJson instanceof JSONObject) ? userAvatarJson.toString() : NBSJSONObjectInstrumentation.toString(userAvatarJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WeaverApplication.config.contacts.userName = user_name_str;
                // Gender is saved as the same "1" or "2" value that was sent to the server.
                WeaverApplication.config.contacts.gender = sexValue;
                WeaverApplication.config.contacts.nickName = nick_name_str;
                WeaverApplication.config.contacts.email = email_name_str;
                WeaverApplication.config.contacts.birthday = birthday_name_str;
                // Persists the whole updated config object under the name "config" through
                // ObjectToFile.
                ObjectToFile.writeObject(MyMsgSettingActivity.this, WeaverApplication.config, "config", null);
                ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "操作成功");
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {
                ExceptionWorkAndToast.ExceptionToast(MyMsgSettingActivity.this, ex);
            }
        }, false, true);


    }

    /**
     * Routes clicks by view id. The avatar preview check runs whatever the flags say; every
     * editing branch below needs config.enable_update_baseinfo. Every exception is caught and
     * printed, so a bad avatar JSON or missing config makes the click do nothing.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            if (v.getId() == R.id.ivHeader || v.getId() == R.id.head_text) {
                String avatar = WeaverApplication.config.contacts.avatar;
                JSONObject userAvatarJson = new JSONObject(avatar);
                String media_id = ActivityUtil.getDataFromJson(userAvatarJson, "media_id");
                // An image avatar opens the full-size picture only while enableHeadIconClick
                // holds. A text avatar opens the same viewer with its name and color.
                if (StringUtils.isNotEmpty(media_id)) {
                    head_text.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    if (enableHeadIconClick) {
                        String url = server + "/api/media/get?media_id=" + media_id;
                        ShowSinglePictureActivity.startActivity(this, url);
                    }
                } else {
                    String show_name = ActivityUtil.getDataFromJson(userAvatarJson, "show_name");
                    String show_color = ActivityUtil.getDataFromJson(userAvatarJson, "show_color");
                    ShowSinglePictureActivity.startActivity(this, show_name, show_color);
                }
            }
            if (WeaverApplication.config.enable_update_baseinfo) {
                // Saves the current view values straight away, with no dialog.
                if (v.getId() == R.id.btn_rtc) {
                    modifyMeg();
                } else if (v.getId() == R.id.nickName_layout) {
                    // Unlike name and email, an empty nickname is accepted and saved.
                    ActivityUtil.createInputDialog(this, "修改昵称", nick_name.getText().toString(), new InputListener() {

                        @Override
                        public void callBack(String str) {
                            nick_name.setText(str);
                            modifyMeg();
                        }
                    }).show();
                } else if (v.getId() == R.id.birthday_layout) {
                    // The picker starts at the current date, not at the stored birthday.
                    Calendar c = Calendar.getInstance();
                    new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so one is added, and no zero padding is
                            // applied: monthOfYear 2 and dayOfMonth 5 give text ending in "-3-5".
                            birthday_name.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            modifyMeg();
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                } else if (v.getId() == R.id.email_layout) {
                    ActivityUtil.createInputDialog(this, "修改邮箱", email_name.getText().toString(), new InputListener() {

                        @Override
                        public void callBack(String str) {
                            // An empty email is refused with a toast, and neither the view nor the
                            // server changes.
                            if (StringUtils.isEmpty(str)) {
                                ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "邮箱不能为空");
                                return;
                            }
                            email_name.setText(str);
                            modifyMeg();
                        }
                    }).show();
                } else if (v.getId() == R.id.sex_layout) {
                    // The select dialog marks the current choice with "selected" set to "1". With
                    // sexValue "2" the second entry is marked; otherwise the first is.
                    boolean selected = !"2".equals(sexValue);
                    HashMap<String, String> meg1 = new HashMap<String, String>();
                    meg1.put("selected", selected == true ? "1" : "");
                    meg1.put("value", "1");
                    meg1.put("name", "男");
                    HashMap<String, String> meg2 = new HashMap<String, String>();
                    meg2.put("name", "女");
                    meg2.put("selected", selected == false ? "1" : "");
                    meg2.put("value", "2");
                    List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
                    datas.add(meg1);
                    datas.add(meg2);
                    ActivityUtil.createSelectDialog(this, "性别", datas, new SelectedListener() {

                        @Override
                        public void callBack(Map<String, String> selectedMap) {
                            // The chosen entry's value becomes sexValue, which is what modifyMeg
                            // sends, and its name becomes the shown label.
                            sexValue = selectedMap.get("value");
                            sex_name.setText(selectedMap.get("name"));
                            modifyMeg();
                        }
                    }).show();
                } else if (v.getId() == R.id.name_layout) {
                    ActivityUtil.createInputDialog(this, "修改姓名", user_name.getText().toString(), new InputListener() {

                        @Override
                        public void callBack(String str) {
                            // An empty name is refused the same way as an empty email.
                            if (StringUtils.isEmpty(str)) {
                                ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "姓名不能为空");
                                return;
                            }
                            user_name.setText(str);
                            modifyMeg();
                        }
                    }).show();
                } else if (v.getId() == R.id.user_head) {
                    // Both colors stay 0 when TopMenuManager throws, and the screenshot flag stays
                    // false when config is null. These values style the picker.
                    int color = 0;
                    int textColor = 0;
                    try {
                        color = TopMenuManager.getManager().getBackGroundColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        textColor = TopMenuManager.getManager().getTitleColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isScreenShot = false;
                    if (WeaverApplication.config != null) {
                        isScreenShot = WeaverApplication.config.and_no_screenshot;
                    }
                    try {
                        // Single selection with cropping, returned to onActivityResult under
                        // request code 188.
                        // served pictureselector lacks setNoScreen/setTitleTextColor/setFontSizeStyle: see PictureSelectorCompat
                        com.talrilia.imkit.utils.PictureSelectorCompat.style(this, PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(1)
                                .setStatusBarColorPrimaryDark(color)// 顶部状态栏颜色
                                .enableCrop(true), isScreenShot, color, textColor)
                                .forResult(188);
                    } catch (Exception e) {
                        // A failure to open the picker is only printed, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Passes every key straight to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides only bracket their super calls with tracing calls and add no
        // screen logic.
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
        // The state monitor is told of the start before super.onStart, and onStop reports the stop
        // before super.onStop in the same way.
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
