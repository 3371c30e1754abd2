/*
 * Lets the user compose a post of text, one to nine images and a chosen topic, with an optional
 * nickname, and keeps a per-user draft through ObjectToFile. Publishing runs in two stages:
 * uploadPhoto uploads each picked image on a worker thread and joins the returned ids into
 * pathString, then posts 1000 to mHandler. That message starts publishPeerCrcle, whose AsyncTask
 * sends the post and answers with 1002 on success or 1001 on failure. selectList is shared by the
 * thumbnail grid, the picker, the preview, the draft and the upload, and onResume rebuilds the
 * grid from it each time. Topics are fetched only while the cached momentTopicListDtoList is
 * empty.
 */
package com.valtenor.saic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.mine.MyNickNameModifyActivity;
import com.valtenor.saic.bean.DynamicDraftsInfo;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.bean.MomentTopicListDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.dialog.SelectTopicDialog;
import com.valtenor.saic.imageLoading.ImageLoadingUtils;
import com.valtenor.saic.listener.SelectTopicClickListener;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.MsgBroadcastToActUtils;
import com.valtenor.saic.view.FlowLayout;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.saic.view.toast.ToastUitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

public class SendDynamicActivity extends BaseActivity implements View.OnClickListener {

  /** 输入发布动态信息 */
  private EditText edtInputdynamicMessage;
  /** 选中图片展示布局 */
  private FlowLayout flSelectImage;
  /** 添加图片按钮 */
  private SimpleDraweeView imgAddPhoto;
  /** 添加图片 */
  private RelativeLayout rlAddPhotos;
  /** 显示选择什么话题 */
  private TextView tvTopicText;
  /** 添加话题 */
  private RelativeLayout rlAddTopic;
  /** 选择话题说明图标 */
  private ImageView tvTopicIcon;
  /** 取消 */
  private TextView tvCancel;
  /** 发布 */
  private TextView tvPublishDynamic;
  /** 用户选中的图片列表 */
  private ArrayList<LocalMedia> selectList = new ArrayList<>();

  /** 显示昵称 */
  private TextView tvNickname;
  /** 显示隐藏昵称 */
  private CheckBox cb_nickname_show;

  /** 选择话题数据 */
  private List<MomentTopicListDto> momentTopicListDtoList = new ArrayList();

  /** 选择话题 */
  private int topic_id = -1;
  /** 话题名称 */
  private String topic_name;
  /** 解析后的图片地址 */
  private String pathString = null;
  /** 选择是否显示昵称 */
  private RelativeLayout rlNicknameLayout;
  /** dialog */
  private SelectTopicDialog selectTopicDialog;
  /** dialog */
  private ConfirmCancelDialog confirmCancelDialog;
  /** 从选择话题设置昵称页面的返回 */
  private boolean isFromNickNameActivity;

  /**
   * Bridges worker-thread results to the UI: 1000 means the upload loop has ended, 1001 means
   * failure and 1002 means the post was accepted.
   */
  private Handler mHandler =
      new Handler() {

        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1000:
              // 1000 is sent once the upload loop ends, also after a failed upload broke out of
              // it. A failed upload clears pathString, so publishing only starts when every image
              // was uploaded.
              if (pathString != null) {
                publishPeerCrcle();
              }
              break;
            case 1001:
              // The null check covers a failure message that arrives before any progress dialog
              // has been created.
              if (progressDialog != null) {
                progressDialog.dismiss();
              }
              ToastUitl.showShort("发布失败");
              break;
            case 1002:
              if (progressDialog != null) {
                progressDialog.dismiss();
              }
              ToastUitl.showShort("发布成功");
              // Calls the broadcast helper's list-update method before this screen closes.
              MsgBroadcastToActUtils.getInstance().optionDynamicDetailUpDataList();

              finish();
              break;
            default:
              break;
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initView must run first because initPhotoView and initIntent use the views it finds. Draft
    // images that initIntent adds after initPhotoView has run appear only when onResume rebuilds
    // the grid.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_people_send_dynamic);
    initView();
    initPhotoView();
    initIntent();
  }

  /**
   * Binds the views and wires the topic, cancel and publish clicks to onClick. The add-photo cell
   * is built in code here, and the nickname checkbox gets its own listener.
   */
  private void initView() {
    edtInputdynamicMessage = findViewById(R.id.edtInputdynamicMessage);
    flSelectImage = findViewById(R.id.flSelectImage);
    rlAddPhotos = findViewById(R.id.rlAddPhotos);
    tvTopicText = findViewById(R.id.tv_topic_text);
    tvNickname = findViewById(R.id.tv_Nickname);

    cb_nickname_show = findViewById(R.id.cb_nickname_show);

    rlAddTopic = findViewById(R.id.rl_add_topic);
    rlAddTopic.setOnClickListener(this);
    tvCancel = findViewById(R.id.tv_cancel);
    tvCancel.setOnClickListener(this);
    tvPublishDynamic = findViewById(R.id.tv_publish_dynamic);
    tvPublishDynamic.setOnClickListener(this);
    rlNicknameLayout = findViewById(R.id.rl_nickname_layout);
    viewNicknameDivider = findViewById(R.id.view_nickname_divider);
    tvTopicIcon = findViewById(R.id.tv_topic_Icon);

    // A single add-photo view is created once. Every rebuild of the grid detaches it with
    // removeAllViews and appends it again, so it never holds two parents.
    imgAddPhoto = new SimpleDraweeView(this);
    imgAddPhoto.setPadding(15, 15, 15, 15);
    ImageLoadingUtils.getInstance()
        .loadingRes(
            R.drawable.sq_icon_send_dynamic_add_image,
            imgAddPhoto,
            R.dimen.dynamic_selectimage_size,
            R.dimen.dynamic_selectimage_size);

    imgAddPhoto.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            jumpPhotoAlbum();
          }
        });

    cb_nickname_show.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_nickname_show) {
              // While no nickname is stored, a toggle by the user opens the nickname editor. Its
              // result (request 122) comes back in onActivityResult, which sets the box again and
              // so re-enters this listener; the return flag keeps that from reopening the editor.
              if (!isFromNickNameActivity
                  && StringUtils.isEmpty(WeaverApplication.mPref.getString("userNickName", ""))) {
                Intent intent = new Intent(SendDynamicActivity.this, MyNickNameModifyActivity.class);
                startActivityForResult(intent, 122);
              }

              if (isFromNickNameActivity) {
                // 重置从MyNickNameModifyActivity界面的返回标识
                isFromNickNameActivity = false;
              }

              // A checked box shows the nickname, taking the stored pref nickname first and
              // otherwise the config contact's nickName. An unchecked box hides the text and
              // empties it.
              if (isChecked) {
                cb_nickname_show.setBackgroundResource(R.drawable.sq_iocn_nickname_check);
                tvNickname.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(WeaverApplication.mPref.getString("userNickName", ""))) {
                  tvNickname.setText("" + WeaverApplication.mPref.getString("userNickName", ""));
                } else {
                  tvNickname.setText("" + WeaverApplication.config.contacts.nickName);
                }
              } else {
                cb_nickname_show.setBackgroundResource(R.drawable.sq_iocn_nickname_nocheck);
                tvNickname.setVisibility(View.GONE);
                tvNickname.setText("");
              }
            }
          }
        });
  }

  /** 从草稿填充内容 */
  private void initIntent() {
    // The draft key is "SALC_PUBLISH_DRAFTS" plus the current contact id, so each user has a
    // separate draft. An empty or missing value means there is nothing to restore.
    String str = (String) ObjectToFile.readObject("SALC_PUBLISH_DRAFTS" + Constants.contactItem.id);
    if (!TextUtils.isEmpty(str)) {
      DynamicDraftsInfo info = JsonUtils.fromJson(str, DynamicDraftsInfo.class);
      if (info != null) {
        if (!TextUtils.isEmpty(info.getInputdynamicText())) {
          edtInputdynamicMessage.setText(info.getInputdynamicText());
          edtInputdynamicMessage.setSelection(info.getInputdynamicText().length());
        }

        selectList.addAll(info.getSelectList());
        // The topic is restored only when its name is non-empty. Otherwise topic_id stays -1 and
        // publishing will ask for a topic.
        if (!TextUtils.isEmpty(info.getTopic_name())) {
          topic_id = info.getTopic_id();
          topic_name = info.getTopic_name();
          tvTopicText.setText("#" + topic_name + "#");
        }

        // The nickname row is shown or hidden from the saved is_nick flag, which
        // showConfirmCancelDialog stored from the row's visibility.
        if (info.getIs_nick()) {
          rlNicknameLayout.setVisibility(View.VISIBLE);
          viewNicknameDivider.setVisibility(View.VISIBLE);

        } else {
          rlNicknameLayout.setVisibility(View.GONE);
          viewNicknameDivider.setVisibility(View.GONE);
        }
        // The stored draft is overwritten with an empty string once it has been read. A draft is
        // therefore restored only once, unless the user saves it again on leaving.
        ObjectToFile.writeObject("", "SALC_PUBLISH_DRAFTS" + Constants.contactItem.id);
      }
    }
  }

  /** 初始化选择图片 */
  private void initPhotoView() {
    // Rebuilds the whole grid from selectList. Each cell is a square 20% of the window width; for
    // example, a width of 1080 gives 216 px cells, with a 15 px top and right margin.
    flSelectImage.removeAllViews();
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(
            (int) (AppCommon.windowWidth * 0.2), (int) (AppCommon.windowWidth * 0.2));
    params.setMargins(0, 15, 15, 0);
    for (int i = 0; i < selectList.size(); i++) {
      View view = LayoutInflater.from(this).inflate(R.layout.simple_image_item_layout, null);
      final SimpleDraweeView imageView = view.findViewById(R.id.simple_image_item);
      final SimpleDraweeView deleteView = view.findViewById(R.id.simple_image_item_delete);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Each cell captures its own index. Because a delete rebuilds the grid, the remaining cells
      // get fresh indices and later clicks refer to the right entries.
      final int position = i;
      // 点击图片进入预览
      imageView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The preview receives every selected path plus the tapped index, so it can open on
              // that image and page through the others.
              Bundle bundle = new Bundle();
              Intent intent = new Intent();
              bundle.putParcelable(
                  "transmit_bundle_key_01",
                  new MessageGotoPreviewPictureDto(
                      getPhotoSelectList(), position, SendDynamicActivity.class.getName()));
              intent.putExtras(bundle);
              intent.setClass(SendDynamicActivity.this, ImageViewActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.activity_zoom_open, 0);
            }
          });

      deleteView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Removes the entry at the captured index and redraws at once. The add-photo cell
              // comes back if the count drops below nine.
              selectList.remove(position);
              initPhotoView();
            }
          });

      // A thumbnail is loaded only when the file still exists on disk. Otherwise the cell stays
      // blank, but the entry stays in selectList and is still uploaded.
      File file = new File(selectList.get(i).getPath());
      if (file.exists()) {
        ImageLoadingUtils.getInstance()
            .loadingLocal(
                selectList.get(i).getPath(),
                imageView,
                R.dimen.dynamic_selectimage_size,
                R.dimen.dynamic_selectimage_size);
      }
      flSelectImage.addView(view, params);
    }
    // The add cell appears only while fewer than nine images are chosen, matching maxSelectNum(9)
    // in the picker. With nine images the grid has nine cells and no add button.
    if (selectList.size() < 9) {
      flSelectImage.addView(imgAddPhoto, params);
    }
  }

  /** 获取已选图片的路径列表 */
  private List<String> getPhotoSelectList() {
    // Paths are listed in selectList order, so the index passed to the preview points at the same
    // image.
    ArrayList<String> pathList = new ArrayList<>();
    for (LocalMedia localMedia : selectList) {
      pathList.add(localMedia.getPath());
    }
    return pathList;
  }

  /** 相册 */
  private void jumpPhotoAlbum() {
    // Both colours fall back to 0 when TopMenuManager throws, and noScreen stays false while
    // config is null.
    int statusBarColorPrimaryDark = 0;
    try {
      statusBarColorPrimaryDark = TopMenuManager.getManager().getBackGroundColor();
    } catch (Exception e) {
      e.printStackTrace();
    }
    boolean noScreen = false;
    if (WeaverApplication.config != null) {
      noScreen = WeaverApplication.config.and_no_screenshot;
    }
    // 获取OA配置的标题栏上面标题和文字的颜色;
    int titleTextColor = 0;
    try {
      titleTextColor = TopMenuManager.getManager().getTitleColor();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // served pictureselector lacks setNoScreen/setTitleTextColor: see PictureSelectorCompat
      com.talrilia.imkit.utils.PictureSelectorCompat.style(this, PictureSelector.create(this)
          .openGallery(PictureMimeType.ofImage())
          .maxSelectNum(9)
          .minSelectNum(1)
          .imageSpanCount(4)
          .selectionMode(PictureConfig.MULTIPLE)
          .previewImage(true)
          .previewVideo(true)
          .enablePreviewAudio(false)
          .isCamera(true)
          .isZoomAnim(true)
          .enableCrop(false)
          .compress(true)
          .synOrAsy(true)
          // glideOverride(160, 160) dropped: the served pictureselector lacks it (list size is the image engine's)
          .hideBottomControls(false)
          .isGif(true)
          .freeStyleCropEnabled(false)
          .circleDimmedLayer(false)
          .showCropFrame(false)
          .showCropGrid(false)
          .openClickSound(false)
          .selectionMedia(selectList)
          .setStatusBarColorPrimaryDark(statusBarColorPrimaryDark)
          .minimumCompressSize(100), noScreen, statusBarColorPrimaryDark, titleTextColor)
          .forResult(PictureConfig.CHOOSE_REQUEST);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    // A single fast-double-click guard covers all three clickable areas.
    if (ButtonUtils.isFastDoubleClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.rl_add_topic) {
      // A cached topic list opens the dialog directly. Otherwise getTopicData fetches the list and
      // opens the dialog when the data arrives.
      if (momentTopicListDtoList != null && momentTopicListDtoList.size() > 0) {
        showSelectTopicDialog();
      } else {
        getTopicData();
      }
    } else if (id == R.id.tv_cancel) {
      // 内容为空时直接退出，否则询问是否保留草稿
      if (TextUtils.isEmpty(edtInputdynamicMessage.getText().toString())
          && selectList.size() < 1
          && TextUtils.isEmpty(topic_name)) {
        finish();
      } else {
        showConfirmCancelDialog();
      }
    } else if (id == R.id.tv_publish_dynamic) {
      // Checks run in order: text, at least one image, then a topic. The first failure shows its
      // toast and returns, so the upload starts only when all three are present.
      if (TextUtils.isEmpty(edtInputdynamicMessage.getText().toString())) {
        ToastUitl.showShort("请填写话题信息");
        return;
      }
      if (selectList == null || selectList.size() < 1) {
        ToastUitl.showShort("请至少上传一张话题图片");
        return;
      }
      if (TextUtils.isEmpty(topic_name)) {
        ToastUitl.showShort("请选择话题");
        return;
      }
      uploadPhoto();
    }
  }

  /** 多图上传 */
  private void uploadPhoto() {
    // The progress dialog is created once and reused, and mHandler dismisses it on both success
    // and failure.
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(this, null, "正在加载中", false, false);
    } else {
      progressDialog.show();
    }
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                // Cleared first so ids from an earlier attempt are not mixed into this one.
                pathString = null;

                for (int i = 0; i < selectList.size(); i++) {
                  LocalMedia localMedia = selectList.get(i);
                  String originalPath = localMedia.getPath();
                  // The file name is the last path segment; for example, "/sdcard/DCIM/a.png"
                  // gives "a.png".
                  String finalFilename =
                      originalPath.substring(originalPath.lastIndexOf("/") + 1);
                  // Each upload gets a fresh key from StringUtils.getUid, so every image is a
                  // separate request.
                  String uploadKeyMd5 = StringUtils.getUid();
                  // 获取请求路径
                  String url =
                      Constants.application_server_address
                          + "/mobilemode/apps/demo/txq/uploadimage.jsp";
                  LogUtils.i("SendDynamic", "上传图片 url ==> " + url);
                  LogUtils.i(
                      "SendDynamic", "打印发布32：宽" + localMedia.getWidth() + "--" + "高：" + localMedia.getHeight());
                  // 请求参数
                  Map<String, String> map = new HashMap<>();
                  map.put("uploadFileName", finalFilename);
                  map.put("uploadContentType", "image/jpg");
                  map.put("uploadKey", uploadKeyMd5);
                  map.put("method", "upload");
                  map.put("width", localMedia.getWidth() + "");
                  map.put("height", localMedia.getHeight() + "");
                  // Decodes the original file in full and then re-encodes it through saveBitmap
                  // before the upload.
                  Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
                  try {
                    // 压缩后保存为JPEG文件
                    File saveFile = saveBitmap(bitmap, finalFilename); // 保存的文件
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(SendDynamicActivity.this);
                    JSONObject jsonObject = okHttpHelper.uploadFile(url, saveFile, null, map);
                    JSONObject data = jsonObject.getJSONObject("data"); // json串解析成Data
                    String path = JSonUtil.getString(data, "id"); // 解析路径path
                    LogUtils.i("SendDynamic", "uploadPhoto object ==> " + jsonObject.toString());
                    LogUtils.i("SendDynamic", "uploadPhoto data ==> " + data);
                    LogUtils.i("SendDynamic", "uploadPhoto path ==> " + path);
                    // Joins the server ids with commas in selection order; for example, ids "11"
                    // and "12" give "11,12", which is later sent as image_urls.
                    if (pathString == null) {
                      pathString = path;
                    } else {
                      pathString = pathString + "," + path;
                    }
                  } catch (Exception e) {
                    LogUtils.i("SendDynamic", "Exception 打印发布32：" + e.toString());
                    mHandler.sendEmptyMessage(1001);
                    pathString = null;
                    break;
                  }
                }
                LogUtils.i("打印发布：", "1111111111111111");
                // Sent after the loop on every path, success or failure. The handler tells the two
                // cases apart by whether pathString is null.
                mHandler.sendEmptyMessage(1000);
              }
            })
        .start();
  }

  // 将Bitmap保存至文件
  public File saveBitmap(Bitmap bmp, String filename) {
    try {
      File tempFile = new File(getFilePath(), filename + ".JPEG"); // 保存的文件路径
      if (tempFile.exists()) {
        tempFile.delete();
      }
      FileOutputStream out = new FileOutputStream(tempFile);
      bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
      out.flush();
      out.close();
      return tempFile;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  // 获取文件夹路径
  private String getFilePath() {
    String dir = null;
    // Uses external storage when it is mounted and otherwise the app's internal files directory.
    // The folder is created on each call, and mkdirs has no effect when it already exists.
    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (sdCardExist) {
      dir = Environment.getExternalStorageDirectory().toString();
    }
    if (dir == null) {
      File fileDir = new File(getFilesDir().getPath() + "data/blog/photo");
      fileDir.mkdirs();
      return getFilesDir().getPath() + "data/blog/photo";
    } else {
      String dpath =
          dir + "/Android/data/com.example.moments" + "/blog/photo";
      File fileDir = new File(dpath);
      fileDir.mkdirs();
      return dpath;
    }
  }

  /** 上传图片后发布动态，返回的 code 为 "0" 即成功 */
  private AsyncTask<Void, Void, String> task3;
  private View viewNicknameDivider;

  /**
   * Any earlier publish task is cancelled before a new one starts. The returned code decides the
   * message: "0" gives 1002, and anything else gives 1001, including a null code from a failed
   * request.
   */
  private void publishPeerCrcle() {
    if (task3 != null) {
      task3.cancel(true);
    }
    task3 = null;
    task3 =
        new AsyncTask<Void, Void, String>() {
          @Override
          protected String doInBackground(Void... params) {
            String val = downloadPeerCrcleData();
            return val;
          }

          @Override
          protected void onPostExecute(String val) {
            super.onPostExecute(val);
            if (val != null && val.equals("0")) {
              mHandler.sendEmptyMessage(1002);
            } else {
              mHandler.sendEmptyMessage(1001);
            }
          }
        };
    task3.execute();
  }

  /**
   * 发布动态
   *
   * @return 接口返回的 code，请求失败时为 null
   */
  private String downloadPeerCrcleData() {
    String resulte_code = null;
    JSONObject dataObject = null;
    try {
      String base64_avatar = WeaverApplication.config.contacts.avatar;
      JSONObject jsonObject = new JSONObject(base64_avatar);
      String dateAvatar = ActivityUtil.getDataFromJson(jsonObject, "media_id");
      NameValuePair content =
          new NameValuePair("content", "" + edtInputdynamicMessage.getText().toString().trim());
      NameValuePair image_urls = new NameValuePair("image_urls", "" + pathString);
      NameValuePair topic_id_s = new NameValuePair("topic", "" + topic_id); // 话题id
      NameValuePair nickname;
      // A checked box sends the stored pref nickname. An unchecked box sends the contact's
      // userName instead.
      if (cb_nickname_show.isChecked()) {
        nickname =
            new NameValuePair(
                "nickname", WeaverApplication.mPref.getString("userNickName", ""));
      } else {
        nickname = new NameValuePair("nickname", WeaverApplication.config.contacts.userName);
      }
      NameValuePair avatar = new NameValuePair("avatar", dateAvatar);
      String url =
          Constants.application_server_address
              + "/mobilemode/apps/demo/txq/publish_moment.jsp"; // 地址
      LogUtils.i("SendDynamic", "打印发布：topic_id ==> " + topic_id);
      // 网络请求
      dataObject = OkHttpHelper.getInstance(this).postAndGetJson(url, content, image_urls, topic_id_s, nickname, avatar);
      LogUtils.i(
          "SendDynamic", "downloadPeerCrcleData == dataObject.toString() ==> " + dataObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.i("SendDynamic", "Exception e.toString ==> " + e.toString());
      // Besides reporting failure here, the method returns null, and onPostExecute turns that null
      // into 1001 as well.
      mHandler.sendEmptyMessage(1001);
    }
    if (dataObject != null) {
      LogUtils.i(
          "SendDynamic", "打印发布SendDynamic：dataObject.toString() ==> " + dataObject.toString());

      // The code is read only when a response object exists. Otherwise the method returns null.
      resulte_code = JSonUtil.getString(dataObject, "code");
    }
    return resulte_code;
  }

  private void showSelectTopicDialog() {
    // The dialog is built once and shown again later with the current topic list.
    if (selectTopicDialog == null) {
      selectTopicDialog =
          new SelectTopicDialog(
              this,
              new SelectTopicClickListener() {
                @Override
                public void SelectTopic(MomentTopicListDto.GroupList groupList) {
                  selectTopicDialog.dismiss();
                  // Picking the current topic only closes the dialog. A different topic updates
                  // the label, the id, the name and the nickname row.
                  if (topic_id != groupList.getId()) {
                    tvTopicText.setText("#" + groupList.getTopic_name() + "#");
                    topic_id = groupList.getId();
                    topic_name = groupList.getTopic_name();
                    if (groupList.getIs_nick() == 1) {
                      // 为 1 时显示昵称选项
                      rlNicknameLayout.setVisibility(View.VISIBLE);
                      viewNicknameDivider.setVisibility(View.VISIBLE);

                    } else {
                      rlNicknameLayout.setVisibility(View.GONE);
                      viewNicknameDivider.setVisibility(View.GONE);
                    }
                    // Unchecking resets the nickname choice for the new topic. When the state
                    // actually changes, the checkbox listener hides and empties the nickname text.
                    cb_nickname_show.setChecked(false);
                  }
                }
              });
    }
    selectTopicDialog.showDialog(momentTopicListDtoList);
  }

  /** 获取话题列表的异步任务 */
  private AsyncTask<Void, Void, List<MomentTopicListDto>> task2;
  /** 获取话题列表并显示选择话题弹窗 */
  private void getTopicData() {
    // Cancels any earlier fetch, downloads in the background, then fills the cache and opens the
    // selector. A null result, whether from a failed request or missing data, shows the "no
    // topics" toast instead.
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(this, null, "正在加载话题", false, false);
    } else {
      progressDialog.show();
    }
    if (task2 != null) {
      task2.cancel(true);
    }
    task2 = null;
    task2 =
        new AsyncTask<Void, Void, List<MomentTopicListDto>>() {

          @Override
          protected List<MomentTopicListDto> doInBackground(Void... params) {
            return downloadDataForApp();
          }

          @Override
          protected void onPostExecute(List<MomentTopicListDto> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            if (result != null) {
              // The cache is cleared and refilled rather than replaced, so the list the dialog
              // receives is always this same field.
              if (momentTopicListDtoList == null) {
                momentTopicListDtoList = new ArrayList<>();
              } else {
                momentTopicListDtoList.clear();
              }
              momentTopicListDtoList.addAll(result);
              showSelectTopicDialog();
            } else {
              ToastUitl.showShort("暂无话题");
            }
          }
        };

    task2.execute();
  }

  /**
   * Returns null when the request throws or gives no response. Otherwise it parses the "list"
   * field of "data" into topic objects.
   */
  private List<MomentTopicListDto> downloadDataForApp() {
    List<MomentTopicListDto> dtoList = null;
    JSONObject jsonData = null;
    JSONObject json = null;
    // 话题标签
    try {
      String url =
          Constants.application_server_address
              + "/mobilemode/apps/demo/txq/moment_topic_list.jsp"; // 地址
      json = OkHttpHelper.getInstance(this).postAndGetJson(url);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (json != null) {
      LogUtils.i("打印发布：", "" + json.toString());
      // 获取数据
      try {
        jsonData = json.getJSONObject("data");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      String str = JSonUtil.getString(jsonData, "list");
      dtoList = JsonUtils.fromJsonArray(str, MomentTopicListDto.class);
    }
    return dtoList;
  }

  private void showConfirmCancelDialog() {
    // The dialog and its callback are built once. Confirm ("keep") saves the draft as JSON under
    // the per-user key and closes the screen. Cancel ("don't keep") writes an empty string, which
    // removes any earlier draft, and also closes the screen.
    if (confirmCancelDialog == null) {
      confirmCancelDialog = new ConfirmCancelDialog(this);
      confirmCancelDialog.setConfirmCancelDialogCallback(
          new ConfirmCancelDialogCallback() {
            @Override
            public void confirm() {
              DynamicDraftsInfo info = new DynamicDraftsInfo();
              info.setInputdynamicText(edtInputdynamicMessage.getText().toString());
              info.setShowNickname(cb_nickname_show.isChecked());
              info.setTopic_name(topic_name);
              info.setTopic_id(topic_id);
              info.setSelectList(selectList);
              // Whether the nickname row was visible is saved as is_nick, which initIntent uses to
              // restore the row.
              info.setIs_nick(rlNicknameLayout.getVisibility() == View.VISIBLE);
              ObjectToFile.writeObject(JsonUtils.toJson(info), "SALC_PUBLISH_DRAFTS" + Constants.contactItem.id);
              finish();
            }

            @Override
            public void cancel() {

              ObjectToFile.writeObject("", "SALC_PUBLISH_DRAFTS" + Constants.contactItem.id);
              finish();
            }
          });
    }
    confirmCancelDialog.showDialog("保留", "不保留", "将此次编辑保留？", true);
  }

  @Override
  public void onBackPressed() {
    if (TextUtils.isEmpty(edtInputdynamicMessage.getText().toString())
        && selectList.size() < 1
        && TextUtils.isEmpty(topic_name)) {
      finish();
    } else {
      showConfirmCancelDialog();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 122 && resultCode == 122) {
      // 设置回来之后，设置成显示的状态
      isFromNickNameActivity = true;
      cb_nickname_show.setChecked(true);
      cb_nickname_show.setBackgroundResource(R.drawable.kuang2_sq);
      // 获取设置的昵称
      Bundle bundle = data.getExtras();
      String nickName = bundle.getString("nickName");
      LogUtils.d("SendDynamic", "发布创行圈页面获取用户昵称 onActivityResult nickName ==> " + nickName);
      // Shows the nickname returned in the extras. If that is empty, the stored pref value is
      // shown.
      if (StringUtils.isNotEmpty(nickName)) {
        tvNickname.setText(nickName);
      } else {
        tvNickname.setText("" + WeaverApplication.mPref.getString("userNickName", ""));
      }
    } else if (requestCode == 122 && resultCode == 221) {
      // 放弃的情况下，设置成隐藏的状态
      isFromNickNameActivity = true;
      cb_nickname_show.setChecked(false);
      cb_nickname_show.setBackgroundResource(R.drawable.kuang1_sq);
    } else if (requestCode == PictureConfig.CHOOSE_REQUEST
        && resultCode == Activity.RESULT_OK
        && data != null
        && data.getExtras() != null) {
      // The picker's result replaces the whole list rather than adding to it, since the picker
      // opened with the current selection preloaded.
      selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
    }
  }

  @Override
  protected void onResume() {
    // Rebuilding here covers picker results and the draft images restored in onCreate, because
    // onResume runs after both.
    super.onResume();

      initPhotoView();


  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    return super.onKeyDown(keyCode, event);
  }
}
