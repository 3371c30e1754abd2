/*
 * Shows and edits the comments of one content item, identified by intent extras, and lets the user
 * post comments or replies with images, delete entries, like or unlike them, and report them.
 * Loading starts in initData: loadCommetList runs downloadData on an AsyncTask and copies the
 * parsed rows into commentDtoList, the same list the adapter renders. A tap on a row reaches
 * commentReplyClickEvent, which stores the target's indices and ids in fields.
 * deletePeersCrcleComment, likeComment, reportComment and uploadCommet later read those fields.
 * Posting is a chain: uploadPhoto uploads the picked images on a worker thread, mHandler receives
 * the outcome, uploadCommet sends the comment and then the list reloads. The comment configuration
 * supplies the image limits and nickname switches; it comes from the extras or is fetched on first
 * use.
 */
package com.valtenor.saic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.EMobileTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.valtenor.activity.mine.MyNickNameModifyActivity;
import com.valtenor.saic.adapter.CommentListAdater;
import com.valtenor.saic.adapter.ReportListAdapter;
import com.valtenor.saic.bean.CommentConfigurationInfo;
import com.valtenor.saic.bean.CommentDto;
import com.valtenor.saic.bean.CommentListReplyDto;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.imageLoading.ImageLoadingUtils;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.MsgBroadcastToActUtils;
import com.valtenor.saic.view.interfaces_abstract.CommentReplyClickEvent;
import com.valtenor.saic.view.recycleViewItemDecoration.DividerItemEditDecoration;
import com.valtenor.saic.view.toast.ToastUitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One activity serves as the click listener for every view that initIds registers with `this`, so
 * those taps all arrive in onClick and are told apart by view id.
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener{
    public NBSTraceUnit _nbs_trace;
    private TextView topBack,title,rightText,sure;
    private RelativeLayout menuLayout,headLayout;
    private LinearLayout llTitle;
    private ImageView topBackIv,menu;
    private View stateView,viewDividingline,tianchong1,divder,touying,tianchong;
    private RelativeLayout emptyPlLayout,layoutDelDialog,layoutComment,layoutCommit,rlAddPhotos,rlReportLayout;
    private RecyclerView rlCommentList,rlReportList;
    private TextView tvDelPlTishi,tvSureDelPl,tvCancelDelPl,tvEmpty,comment,tvCommit;
    private EditText etComment;
    private RelativeLayout layoutPlHf,layoutCommitSmall;
    private LinearLayout layoutUseNicheng;
    private CheckBox ivUseNicheng;
    private LinearLayout llSelectImage,llReportOperate;
    private SimpleDraweeView imgAddPhoto;
    ReportListAdapter reportListAdapter;
    private TextView tvCancelReport,tvConfirmOperate,tvReportTitle,textNicknamehint;
    private View viewReportMaskinglayer;

    /**
     * Holds the list load in flight, so a new load can cancel the previous one before starting.
     */
    private AsyncTask<Void, Void, CommentDto> task;
    /**
     * The adapter receives this exact list instance in initView. Rows therefore change only by
     * mutating it in place (clear, addAll, remove, setter calls), each followed by
     * notifyDataSetChanged. Assigning a new list here would leave the adapter drawing the old one.
     */
    private List<CommentListReplyDto> commentDtoList = new ArrayList<>();
    List<String> reportList;

    /**
     * Sent as pid when posting. The comment button resets it to 0. A row click sets it to the id
     * of the top-level comment that heads the clicked thread.
     */
    private int pid;
    private int reply_id;//被回复的id，0代表评论！其他代表回复！
    /**
     * Row position of the last clicked item's parent. A value of 0 or more means the item is a
     * reply inside that parent's reply list; a negative value means the item is itself a top-level
     * row. Together with commentIndex it tells delete and like which local entry to change.
     */
    private int commentParentIndex;
    private int commentIndex;
    /**
     * Server id of the last clicked item. Delete, like and report send it as comment_id.
     */
    private int commentID;
    /**
     * Sent as reply_uid when posting. It is 0 for a top-level comment and is taken from the
     * clicked item for a reply.
     */
    private int comment_uid;

    private String tablename;
    private int content_id;
    private int content_type;
    /**
     * Taken from the extras in initData, or filled by getCommentConfigurationInfo the first time
     * the input opens, then reused. It supplies the image limits and nickname switches for both
     * the normal and the reply input.
     */
    private CommentConfigurationInfo commentConfigurationInfo;
    private CommentListAdater peersCrcleCommentListAdater;

    /**
     * True when the input was opened from a row's reply action (type 2) and false when opened from
     * the comment button. showCommentInput, initPhotoView and jumpPhotoAlbum use it to choose the
     * reply_* settings over the normal_* ones.
     */
    private boolean isComment;
    private boolean isFromNickNameActivity; //是否从昵称更改页面返回
    /**
     * Comma-joined ids that uploadPhoto builds from the image uploads and that uploadCommet sends
     * as content_images. It is null while nothing has been uploaded.
     */
    private String pathString = null;
    /**
     * Images picked for the current post. The picker result replaces the list, posting clears it,
     * and initViewData clears it each time the input opens.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peerscrcle_comment_list);
        // Views must be looked up before initView configures them. initData runs last because
        // loadCommetList fills the adapter that initView creates.
        initIds();
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Looks up every view this screen uses. Only the views given `this` as click listener here are
     * handled by onClick. The add-photo tile gets its own listener in initView.
     */
    private void initIds() {
        stateView = findViewById(R.id.state_view);
        topBack = (TextView) findViewById(R.id.top_back);
        topBackIv = (ImageView) findViewById(R.id.top_back_iv);
        topBackIv.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rightText = (TextView) findViewById(R.id.right_text);
        sure = (TextView) findViewById(R.id.sure);
        menu = (ImageView) findViewById(R.id.menu);
        menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        viewDividingline = findViewById(R.id.view_Dividingline);

        rlCommentList = (RecyclerView)findViewById(R.id.rl_comment_list);

        tianchong1 = findViewById(R.id.tianchong1);
        tianchong1.setOnClickListener(this);

        tvDelPlTishi = (TextView)findViewById(R.id.tv_del_pl_tishi);
        divder = findViewById(R.id.divder);
        tvSureDelPl = (TextView)findViewById(R.id.tv_sure_del_pl);
        tvSureDelPl.setOnClickListener(this);
        tvCancelDelPl = (TextView)findViewById(R.id.tv_cancel_del_pl);
        layoutDelDialog = (RelativeLayout)findViewById(R.id.layout_del_dialog);

        tvEmpty = (TextView)findViewById(R.id.tv_empty);
        emptyPlLayout = (RelativeLayout)findViewById(R.id.empty_pl_layout);

        layoutPlHf = (RelativeLayout)findViewById(R.id.layout_pl_hf);
        touying = findViewById(R.id.touying);
        comment = (TextView)findViewById(R.id.comment);
        comment.setOnClickListener(this);

        //评论输入布局
        layoutComment = (RelativeLayout)findViewById(R.id.layout_comment);
        tianchong = findViewById(R.id.tianchong);
        tianchong.setOnClickListener(this);

        etComment = (EditText)findViewById(R.id.et_comment);
        tvCommit = (TextView)findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        layoutCommitSmall = (RelativeLayout)findViewById(R.id.layout_commit_small);
        ivUseNicheng = (CheckBox)findViewById(R.id.iv_use_nicheng);
        layoutUseNicheng = (LinearLayout)findViewById(R.id.layout_use_nicheng);
        layoutCommit = (RelativeLayout)findViewById(R.id.layout_commit);
        llSelectImage = (LinearLayout)findViewById(R.id.llSelectImage);
        rlAddPhotos = (RelativeLayout)findViewById(R.id.rlAddPhotos);

        //举报
        rlReportList = (RecyclerView)findViewById(R.id.rl_reportList);
        tvCancelReport = (TextView)findViewById(R.id.tv_cancel_report);
        tvCancelReport.setOnClickListener(this);
        tvConfirmOperate = (TextView)findViewById(R.id.tv_confirm_operate);
        tvConfirmOperate.setOnClickListener(this);
        llReportOperate = (LinearLayout)findViewById(R.id.ll_report_operate);
        rlReportLayout = (RelativeLayout)findViewById(R.id.rl_report_layout);
        tvReportTitle = (TextView)findViewById(R.id.tv_report_title);
        textNicknamehint = (TextView)findViewById(R.id.text_Nicknamehint);
        viewReportMaskinglayer = findViewById(R.id.view_report_maskinglayer);
        viewReportMaskinglayer.setOnClickListener(this);
    }

    private void initView() {
        title.setText("评论");
        rlCommentList.setLayoutManager(new LinearLayoutManager(this));
        // The click callback is a field initialised when the activity is constructed, so it is
        // already set when the adapter receives it here.
        peersCrcleCommentListAdater = new CommentListAdater(commentDtoList, CommentListActivity.this,commentReplyClickEvent);
        rlCommentList.setAdapter(peersCrcleCommentListAdater);
        rlCommentList.setHasFixedSize(true);


        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the submit button background, so text made only of
                // spaces counts as empty. onClick uses the same check before posting.
                if(StringUtils.isEmpty(etComment.getText().toString().trim())){
                    tvCommit.setBackgroundResource(R.drawable.commit_pl_bg);
                }else{
                    tvCommit.setBackgroundResource(R.drawable.commit_pl_bg2);
                }
            }
        });

        // The listener also fires on programmatic setChecked calls from initViewData and
        // onActivityResult. It does not fire when the box already has the requested state.
        ivUseNicheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The nickname screen opens on any check change while no nickname is stored,
                // except the change made on return from that screen. Its result arrives in
                // onActivityResult with request 122.
                if(!isFromNickNameActivity && StringUtils.isEmpty(WeaverApplication.mPref.getString("userNickName",""))){
                    Intent intent = new Intent(CommentListActivity.this, MyNickNameModifyActivity.class);
                    startActivityForResult(intent,122);
                }
                if (isFromNickNameActivity){
                    isFromNickNameActivity = false;
                }
                if(checked){
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang2_sq);
                }else{
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
                }
            }
        });

        // The add tile is created once and reused. initPhotoView re-adds it at the end of the
        // strip after removeAllViews has detached it, because an Android view can have only one
        // parent at a time.
        imgAddPhoto = new SimpleDraweeView(this);
        imgAddPhoto.setPadding(0,12,13,0);
        ImageLoadingUtils.getInstance().loadingRes(R.drawable.sq_icon_send_dynamic_add_image, imgAddPhoto, R.dimen.dynamic_selectimage_size, R.dimen.dynamic_selectimage_size);
        imgAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the picker with the current selection and the active image limit; the
                // result comes back in onActivityResult.
                jumpPhotoAlbum();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initData() {
        // Without extras nothing is read and no list is loaded.
        if(this.getIntent().getExtras() != null) {
            // Extras contract: key_01 is the content id (default -1), key_02 the content type
            // (default 1), key_03 a Parcelable configuration that may be absent, and key_04 the
            // table name (default empty). The id, type and table name go with every server request
            // on this screen.
            content_id = this.getIntent().getExtras().getInt("transmit_bundle_key_01", -1);
            content_type = this.getIntent().getExtras().getInt("transmit_bundle_key_02", 1);
            commentConfigurationInfo = (CommentConfigurationInfo)this.getIntent().getExtras().getParcelable("transmit_bundle_key_03");
            tablename = this.getIntent().getExtras().getString("transmit_bundle_key_04","");
            LogUtils.i("AppLog","获取上个页面传递的数据 content_id ==> " + content_id);
            LogUtils.i("AppLog","获取上个页面传递的数据 content_type ==> " + content_type);
            LogUtils.i("AppLog","获取上个页面传递的数据 commentConfigurationInfo ==> " + commentConfigurationInfo);
            LogUtils.i("AppLog","获取上个页面传递的数据 tablename ==> " + tablename);

            // The first list load needs content_id, content_type and tablename, so it runs only
            // after they are read.
            loadCommetList();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A rapid second tap is dropped. The instrumentation exit call comes before the early
        // return so every enter call stays paired with an exit.
        if(ButtonUtils.isFastDoubleClick()){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.top_back_iv) {
            finish();
        } else if (id == R.id.tianchong) { //添加评论 或者 回复布局
            // Tapping the area outside the input closes it and hides the keyboard. The typed text
            // and picked images stay until the input is opened again.
            layoutCommit.setVisibility(View.GONE);
            hideOrShowSoftInput(false,etComment);
        } else if (id == R.id.tianchong1) { //删除评论 或者已举报
            // Tapping outside the delete confirmation closes it and brings back the bottom comment
            // bar and its shadow, which showing the dialog had hidden.
            layoutDelDialog.setVisibility(View.GONE);
            layoutComment.setVisibility(View.VISIBLE);
            touying.setVisibility(View.VISIBLE);
        } else if (id == R.id.comment) { //评论
            // If the input is already open, the tap is ignored so the typed text is not reset by
            // showCommentInput.
            if(layoutCommit.getVisibility()==View.VISIBLE){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Zeros mark a new top-level comment. A row click leaves reply values in these fields,
            // so they must be cleared here before posting.
            reply_id = 0;
            comment_uid = 0;
            pid = 0;
            // With a configuration at hand the input opens at once. Otherwise the configuration is
            // fetched first, and the input opens only if that fetch returns data.
            if(commentConfigurationInfo !=null){
                showCommentInput(false);
            }else{
                getCommentConfigurationInfo(false);
            }
        } else if (id == R.id.tv_commit) { //发布评论
            // Text is required. Picked images alone do not allow a post.
            if(StringUtils.isNotEmpty(etComment.getText().toString().trim())){
                uploadPhoto();
            }else{
                DisplayToast("请输入评论内容!");
            }
        } else if (id == R.id.tv_sure_del_pl) { //删除
            // The item to delete was chosen earlier by a row click of type 1, which stored its
            // indices and id.
            deletePeersCrcleComment();
        } else if (id == R.id.view_report_maskinglayer || id == R.id.tv_cancel_report) { //点击蒙层或取消 隐藏举报布局
            rlReportLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_confirm_operate) { //确定
            // A negative selected position means no reason has been chosen yet. The layout stays
            // open until one is picked.
            if (reportListAdapter.getSelectedPosition() >= 0){
                rlReportLayout.setVisibility(View.GONE);
                reportComment();
            }else{
                ToastUitl.showShort("请选择举报意见");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * One progress dialog is created lazily and reused by every action on this screen. Here it
     * stays visible until uploadCommet's callbacks or the 1001 message dismiss it.
     */
    private void uploadPhoto(){
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(CommentListActivity.this, null, "正在加载中", false, false);
        }else{
            progressDialog.show();
        }

        // Uploads run one after another on a plain worker thread. Results reach the UI only
        // through mHandler messages: 1001 on an upload exception, or 1000 once every upload succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset on each attempt so ids from an earlier, failed attempt are not sent with
                // this post.
                pathString = null;
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia localMedia = selectList.get(i);
                    String resourcePath = localMedia.getPath();
                    // The file name is the text after the last slash, so "/storage/DCIM/a.jpg"
                    // becomes "a.jpg". saveBitmap then stores it as "a.jpg.JPEG".
                    String fileName = resourcePath.substring(resourcePath.lastIndexOf("/") + 1);
                    // A fresh key is generated for each image and sent as uploadKey.
                    String fileKey = StringUtils.getUid();
                    String uploadUrl =Constants.application_server_address + "/mobilemode/apps/acme/txq/uploadimage.jsp";
                    Map<String, String> params = new HashMap<>();
                    params.put("uploadFileName", fileName);
                    params.put("uploadContentType", "image/jpg");
                    params.put("uploadKey", fileKey);
                    params.put("method", "upload");
                    params.put("width", localMedia.getWidth() + "");
                    params.put("height", localMedia.getHeight() + "");

                    try {
                        // The image is decoded in full and re-encoded through saveBitmap. The
                        // upload receives that re-encoded copy, not the picked file.
                        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeFile(resourcePath);
                        File file = saveBitmap(bm, fileName);
                        JSONObject object =  OkHttpHelper.getInstance(CommentListActivity.this).uploadFile(uploadUrl,file, null,params);
                        JSONObject data = object.getJSONObject("data");
                        // The server's id for the stored image is taken from the "id" field of the
                        // response's data object.
                        String path = JSonUtil.getString(data,"id");
                        LogUtils.i("AppLog","发布评论 object.toString() ==> " + object);
                        LogUtils.i("AppLog","发布评论 data ==> " + data);
                        LogUtils.i("AppLog","发布评论 path ==> " + path);
                        // Ids are joined in selection order: uploads returning 11 and then 12 give
                        // "11,12". With no images picked the loop body never runs and pathString
                        // stays null.
                        if (pathString == null){
                            pathString = path;
                        }else{
                            pathString = pathString +","+ path;
                        }
                    }catch (Exception e){
                        LogUtils.i("AppLog","Exception 评论列表 打印发布32："+e.toString());
                        mHandler.sendEmptyMessage(1001);
                        // Stops at the first failed image; 1000 is not sent, so nothing is
                        // posted.
                        return;
                    }
                }
                LogUtils.i("AppLog","打印发布：1111111111111111");
                mHandler.sendEmptyMessage(1000);

            }
        }).start();
    }



    //保存图片
    public File saveBitmap(Bitmap bm, String fileName) {
        try {
            File file = new File(getFilePath(), fileName+".JPEG");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses external storage when its state is MEDIA_MOUNTED and the app's internal files directory
     * otherwise. mkdirs runs on every call and simply returns false when the folders already
     * exist.
     */
    private String getFilePath() {
        String file_path ;
        String exsitPath = Environment.getExternalStorageState();
        String sdPath = exsitPath.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString()
                : null;
        if (sdPath == null){
            file_path = getFilesDir().getPath() + "data/blog/photo";
            File fileDir = new File(file_path);
            fileDir.mkdirs();
        }else{
            file_path = sdPath + "/Android/data/com.example.commentapp/blog/photo";
            File fileDir = new File(file_path);
            fileDir.mkdirs();
        }
        return file_path;
    }


    /**
     * Receives the worker thread's outcome from uploadPhoto, so UI and dialog work happens on the
     * main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Runs on the main thread because this Handler is created with the activity.
                    // The comment is posted when no images were picked, or when every upload
                    // returned an id. A failed upload sends only 1001, which dismisses the dialog,
                    // so nothing is posted.
                    if (selectList.size()<1 || pathString !=null){
                        uploadCommet();
                    }

                    break;
                case 1001:

                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // The typed text and picked images are kept, so tapping submit again retries
                    // the whole upload.
                    ToastUitl.showShort("发布失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the comment with the values from the last row click, or the zeros set by the comment
     * button. With reply_id, reply_uid and pid at 0 the post is a top-level comment; otherwise it
     * is a reply to the item stored by commentReplyClickEvent.
     */
    private void uploadCommet(){
        EMobileTask.doAsync(CommentListActivity.this, "", "正在发布...", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/common_comment.jsp";
                NameValuePair params1 =  new NameValuePair("content_text",""+etComment.getText().toString());
                NameValuePair params2 =  new NameValuePair("content_id",""+content_id);
                NameValuePair params3 =  new NameValuePair("content_type",""+content_type);
                // "1" when the nickname box is checked, "0" otherwise.
                NameValuePair params4 =  new NameValuePair("use_nickname",ivUseNicheng.isChecked()?"1":"0");
                // Empty string when no image was uploaded, otherwise the comma-joined ids, for
                // example "11,12".
                NameValuePair params5 =  new NameValuePair("content_images",""+(pathString == null ? "" : pathString));
                NameValuePair params6 =  new NameValuePair("reply_id",""+reply_id);
                NameValuePair params7 =  new NameValuePair("reply_uid",""+comment_uid);
                NameValuePair params8 =  new NameValuePair("tablename",""+tablename);
                NameValuePair params9 =  new NameValuePair("pid",""+pid);
                LogUtils.i("AppLog","发布评论列表URL："+"content_text："+etComment.getText().toString()+ "-- content_id:"+ content_id+"--content_type:"+content_type+"--content_images:"+pathString+"--reply_id:"+reply_id+"--comment_uid:"+comment_uid+"--tablename:"+tablename+"--pid:"+pid);
                JSONObject jsonObject =  OkHttpHelper.getInstance(CommentListActivity.this).postAndGetJson(requestUrl, params1, params2, params3,params4,params5,params6,params7,params8,params9);
                LogUtils.i("AppLog","发布评论 jsonObject.toString() ==> " + jsonObject.toString());
                return jsonObject;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                LogUtils.i("AppLog","发布评论列表URL："+ jsonObject);
                if (jsonObject != null) {
                    LogUtils.i("AppLog","发布评论列表URL："+ jsonObject.toString());
                    String status_code = ActivityUtil.getDataFromJson(jsonObject, "status_code");
                    // Only status_code "0" counts as success.
                    if (status_code.equals("0")) {
                        String data = ActivityUtil.getDataFromJson(jsonObject, "data");
                        LogUtils.i("AppLog","发布评论data："+ data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                // On success the input closes and is emptied. Because selectList
                                // is cleared first, initPhotoView leaves only the add tile, and
                                // only if the active limit allows images.
                                layoutCommit.setVisibility(View.GONE);
                                hideOrShowSoftInput(false,etComment);
                                etComment.setText("");
                                selectList.clear();
                                initPhotoView();

                                // true tells listeners the comment count grew; the delete path
                                // sends false.
                                MsgBroadcastToActUtils.getInstance().updateCommentNumber(true);

                                // The new entry is not inserted locally. The whole list is fetched
                                // again so it matches the server's order and ids.
                                loadCommetList();
                            }
                        });
                    } else {
                        // The server's "msg" is shown. The input, text and images stay as they are
                        // so the user can retry.
                        final String errMsg = ActivityUtil.getDataFromJson(jsonObject, "msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog!=null){
                                    progressDialog.dismiss();
                                }

                                DisplayToast(errMsg);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog!=null){
                                progressDialog.dismiss();
                            }

                            // A null response also keeps the input open with its content.
                            DisplayToast("发布失败");
                        }
                    });
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                LogUtils.i("AppLog","Exception 发布异常 ==> "+ result.toString());
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }

                DisplayToast("发布异常");
            }
        });
    }

    private void loadCommetList(){
        if(task !=null){
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a stale load
            // cannot overwrite the rows of a newer one.
            task.cancel(true);
        }
        this.task =null;
        task = new AsyncTask<Void, Void, CommentDto>() {
            @Override
            protected CommentDto doInBackground(Void... params) {
                return downloadData();
            }

            @Override
            protected void onPostExecute(final CommentDto result) {
                super.onPostExecute(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty placeholder is shown when the load failed (null) or the count
                        // is 0.
                        if(result!=null && result.getContent_count()>0){
                            emptyPlLayout.setVisibility(View.GONE);
                        }else{
                            emptyPlLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Rows are replaced only when the count is above 0. After a failed or empty load
                // the rows already shown stay in the adapter.
                if(result!=null && result.getContent_count()>0){
                    commentDtoList.clear();
                    commentDtoList.addAll(result.getCommentList());
                    peersCrcleCommentListAdater.notifyDataSetChanged();
                }
            }
        };
        task.execute();
    }

    /**
     * Runs on the AsyncTask's background thread. It returns null when the request throws, when the
     * response is null, or when it has no "data" field.
     */
    protected CommentDto downloadData() {
        JSONObject apiData_temp = null;
        CommentDto dto = null;
        try {
            NameValuePair params1 =  new NameValuePair("content_id",""+content_id);
            NameValuePair  params2 =  new NameValuePair("content_type",""+content_type);
            NameValuePair  params3 =  new NameValuePair("tablename",""+tablename);
            LogUtils.i("AppLog","评论列表："+  "content_id："+content_id+"----content_type:"+content_type);
            String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/common_comment_list.jsp";
            LogUtils.i("AppLog","评论列表：url ==> "+ requestUrl);
            apiData_temp = OkHttpHelper.getInstance(this).postAndGetJson(requestUrl,  params1, params2,params3);
        } catch (final Exception e) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
        if (apiData_temp != null) {
            String apiData = JSonUtil.getString(apiData_temp, "data");
            if (apiData != null) {
                // The "data" string is parsed into CommentDto, which supplies content_count and
                // the top-level comment list, each comment holding its own reply list.
                dto = JsonUtils.fromJson(apiData, CommentDto.class);
            }
        }
        return dto;
    }

    /**
     * 删除朋友圈评论
     */
    private void deletePeersCrcleComment() {
        // Clears the thread id left by the row click. The delete request itself uses only
        // commentID, content_type and tablename.
        pid = 0;
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(CommentListActivity.this, null, "正在加载中", false, false);
        }else{
            progressDialog.show();
        }
        doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                NameValuePair params1 = new NameValuePair("comment_id","" + commentID);
                NameValuePair params2 = new NameValuePair("content_type","" + content_type);
                NameValuePair params3 = new NameValuePair("tablename","" + tablename);
                System.out.println("删除评论："+commentID+" ---类型："+content_type+"---表名："+tablename);
                LogUtils.i("AppLog","删除评论："+"commentID: "+commentID+" ---类型："+content_type+"表名："+tablename);
                String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/delete_comment.jsp";
                JSONObject delCommentJson =  OkHttpHelper.getInstance(CommentListActivity.this).postAndGetJson(requestUrl, params1,params2,params3);
                LogUtils.i("AppLog","删除评论 delCommentJson.toString() ==> " + delCommentJson.toString());
                return delCommentJson;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    System.out.println("删除评论："+pCallbackValue);
                    LogUtils.i("AppLog","删除评论 pCallbackValue.toString() ==> " + pCallbackValue);
                    final String status_code = ActivityUtil.getDataFromJson(pCallbackValue,"status_code");
                    final String status_text = ActivityUtil.getDataFromJson(pCallbackValue,"status_text");

                    if(status_code.equals("0")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog  !=null){
                                    progressDialog.dismiss();
                                }
                                ToastUitl.showShort("删除成功");
                                // The local row is removed with the indices saved by the row
                                // click. For example, parent 1 with index 2 removes the third
                                // reply of the second comment, while parent -1 with index 2
                                // removes the third top-level comment.
                                if(commentParentIndex>=0){ //回复
                                    commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().remove(commentIndex);
                                }else{//评论
                                    commentDtoList.remove(commentIndex);
                                }
                                peersCrcleCommentListAdater.notifyDataSetChanged();
                                layoutDelDialog.setVisibility(View.GONE);
                                layoutComment.setVisibility(View.VISIBLE);
                                touying.setVisibility(View.VISIBLE);

                                // false tells listeners the comment count dropped by one.
                                MsgBroadcastToActUtils.getInstance().updateCommentNumber(false);
                            }
                        });
                    }else{
                        // On a non-zero status the server's status_text is shown. The dialog
                        // closes and the list is left unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog !=null){
                                    progressDialog.dismiss();
                                }
                                DisplayToast(status_text);
                                layoutDelDialog.setVisibility(View.GONE);
                                layoutComment.setVisibility(View.VISIBLE);
                                touying.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

            }
        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {
                // A failed request restores the same layout as a refused one: the dialog closes
                // and the bottom comment bar comes back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog !=null){
                            progressDialog.dismiss();
                        }
                        ToastUitl.showShort("删除异常");
                        layoutDelDialog.setVisibility(View.GONE);
                        layoutComment.setVisibility(View.VISIBLE);
                        touying.setVisibility(View.VISIBLE);
                    }
                });


            }
        },false,"");
    }


    /**
     * The adapter calls this with an action type and the item's position: parentIndex is negative
     * for a top-level comment and is the parent row for a reply. It stores the target in fields
     * first, because every action below, and a later post, reads them from there.
     */
    private CommentReplyClickEvent commentReplyClickEvent = new CommentReplyClickEvent() {
        @Override
        public void onItemClick(int type,int parentIndex,int index,int comment_id,int comment_uid) {
            if(ButtonUtils.isFastDoubleClick()){
                return;
            }
            commentParentIndex = parentIndex;
            commentIndex = index;
            commentID = comment_id;
            CommentListActivity.this.comment_uid = comment_uid;
            // pid is always the id of the top-level comment heading the thread. With parentIndex 2
            // and index 0 it is row 2's id; with parentIndex -1 and index 3 it is row 3's id.
            pid = commentDtoList.get((commentParentIndex>=0)?commentParentIndex:commentIndex).getComment_id();
            // reply_id is the clicked item's own id. With parentIndex 2 and index 0 it is the
            // first reply of row 2; with parentIndex -1 and index 3 it equals pid.
            reply_id =  ((commentParentIndex>=0)?commentDtoList.get(commentParentIndex).getCommentListReplyDtoList():commentDtoList).get(commentIndex).getComment_id();
            LogUtils.d("AppLog", "评论列表页面 commentParentIndex ==> "+ commentParentIndex);
            LogUtils.d("AppLog", "评论列表页面 commentIndex ==> "+ commentIndex);
            LogUtils.d("AppLog", "评论列表页面 commentID ==> "+ commentID);
            LogUtils.d("AppLog", "评论列表页面 comment_uid ==> "+ comment_uid);
            LogUtils.d("AppLog", "评论列表页面 pid ==> "+ pid);
            LogUtils.d("AppLog", "评论列表页面 reply_id ==> "+ reply_id);

            switch (type){
                case 1: //删除
                    LogUtils.d("AppLog", "评论列表页面 点击了删除!!");
                    // Type 1 only shows the confirmation. Deletion waits for tv_sure_del_pl, and
                    // the bottom bar is hidden meanwhile.
                    layoutDelDialog.setVisibility(View.VISIBLE);
                    layoutComment.setVisibility(View.GONE);
                    touying.setVisibility(View.GONE);
                    break;
                case 2: //回复
                    // Type 2 opens the input in reply mode, fetching the configuration first if it
                    // is not yet known.
                    if(commentConfigurationInfo !=null){
                        showCommentInput(true);
                    }else{
                        getCommentConfigurationInfo(true);
                    }
                    break;
                case 3: //点赞或者取消点赞
                    // Type 3 sends the like or unlike at once, with no confirmation.
                    likeComment();
                    break;
                case 4: //举报
                    // Type 4 opens the reason list. reportComment runs only after
                    // tv_confirm_operate with a reason selected.
                    initReportList();
                    break;
            }
        }
    };


    /**
     * 点赞评论
     */
    private void likeComment() {
        // Toggles the like state of the item stored by the last row click, using the shared
        // progress dialog.
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(CommentListActivity.this, null, "正在加载中", false, false);
        }else{
            progressDialog.show();
        }
        doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                NameValuePair params1 = new NameValuePair("comment_id","" + commentID);
                NameValuePair params2 = new NameValuePair("content_type","" + content_type);
                // The requested state is the opposite of the local one: is_like is 1 when the
                // item's isLike is 0, and 0 when it is anything else.
                NameValuePair params3 = new NameValuePair("is_like","" + (((commentParentIndex>=0)?commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).getIsLike()==0:commentDtoList.get(commentIndex).getIsLike()==0)?1:0));
                NameValuePair params4 = new NameValuePair("tablename","" + tablename);
                String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/like_comment.jsp";
                return  OkHttpHelper.getInstance(CommentListActivity.this).postAndGetJson(requestUrl, params1,params2,params3,params4);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                System.out.println("点赞评论："+pCallbackValue);
                // The dialog is dismissed as soon as any response arrives, including a null one.
                if(progressDialog !=null){
                    progressDialog.dismiss();
                }
                if (pCallbackValue != null) {
                    final String status_code = ActivityUtil.getDataFromJson(pCallbackValue,"status_code");
                    final String status_text = ActivityUtil.getDataFromJson(pCallbackValue,"status_text");

                    if(status_code.equals("0")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the local entry flips and its count moves by one.
                                // Example: isLike 0 with count 5 becomes isLike 1 with count 6,
                                // and pressing again brings it back to 0 and 5. The server
                                // response is not read for new values.
                                if(commentParentIndex>=0){ //回复
                                    if(commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).getIsLike()==0){
                                        commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).setIsLike(1);
                                        commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).setLike_count(commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).getLike_count()+1);
                                    }else{
                                        commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).setLike_count(commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).getLike_count()-1);
                                        commentDtoList.get(commentParentIndex).getCommentListReplyDtoList().get(commentIndex).setIsLike(0);
                                    }
                                }else{
                                    if(commentDtoList.get(commentIndex).getIsLike()==0){
                                        commentDtoList.get(commentIndex).setLike_count(commentDtoList.get(commentIndex).getLike_count()+1);
                                        commentDtoList.get(commentIndex).setIsLike(1);
                                    }else{
                                        commentDtoList.get(commentIndex).setLike_count(commentDtoList.get(commentIndex).getLike_count()-1);
                                        commentDtoList.get(commentIndex).setIsLike(0);
                                    }
                                }
                                peersCrcleCommentListAdater.notifyDataSetChanged();
                            }
                        });

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog !=null){
                                    progressDialog.dismiss();
                                }
                                // A refused like shows the server's status_text and leaves the
                                // local state unchanged.
                                ToastUitl.showShort(status_text);
                                layoutDelDialog.setVisibility(View.GONE);
                                layoutComment.setVisibility(View.VISIBLE);
                                touying.setVisibility(View.VISIBLE);
                            }
                        });


                    }
                }

            }
        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog !=null){
                            progressDialog.dismiss();
                        }
                        ToastUitl.showShort("点赞异常");
                        layoutDelDialog.setVisibility(View.GONE);
                        layoutComment.setVisibility(View.VISIBLE);
                        touying.setVisibility(View.VISIBLE);
                    }
                });


            }
        },false,"");
    }


    /**
     * 举报评论
     */
    private void reportComment() {
        // Reports the item stored by the last row click. onClick has already checked that a reason
        // is selected and hidden the reason layout.
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(CommentListActivity.this, null, "正在加载中", false, false);
        }else{
            progressDialog.show();
        }
        doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                NameValuePair params1 = new NameValuePair("comment_id","" + commentID);
                NameValuePair params2 = new NameValuePair("content_type","" + content_type);
                // The reason sent is the text of the selected row in reportList, for example the
                // fourth entry for position 3.
                NameValuePair params3 = new NameValuePair("text","" + reportList.get(reportListAdapter.getSelectedPosition()));
                NameValuePair params4 = new NameValuePair("tablename","" + tablename);
                String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/report_comment.jsp";
                return  OkHttpHelper.getInstance(CommentListActivity.this).postAndGetJson(requestUrl, params1,params2,params3,params4);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                System.out.println("举报评论："+pCallbackValue);
                if(progressDialog !=null){
                    progressDialog.dismiss();
                }

                if (pCallbackValue != null) {
                    final String status_code = ActivityUtil.getDataFromJson(pCallbackValue,"status_code");
                    final String status_text = ActivityUtil.getDataFromJson(pCallbackValue,"status_text");

                    // Both "0" and "200" are treated as success for this request.
                    if(status_code.equals("0") || status_code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog !=null){
                                    progressDialog.dismiss();
                                }
                                // Success only shows a toast. The list and the item are not
                                // changed.
                                ToastUitl.showShort("已举报");
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog !=null){
                                    progressDialog.dismiss();
                                }
                                DisplayToast(status_text);
                                layoutDelDialog.setVisibility(View.GONE);
                                layoutComment.setVisibility(View.VISIBLE);
                                touying.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

            }
        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog !=null){
                            progressDialog.dismiss();
                        }
                        ToastUitl.showShort("点赞异常");
                        layoutDelDialog.setVisibility(View.GONE);
                        layoutComment.setVisibility(View.VISIBLE);
                        touying.setVisibility(View.VISIBLE);
                    }
                });


            }
        },false,"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 122 is the nickname screen started from the checkbox listener; result 122 checks
        // the box and 221 unchecks it. The flag is set before setChecked so the listener this may
        // trigger does not reopen the nickname screen, and the listener then clears the flag.
        if(requestCode== 122 && resultCode == 122){
            isFromNickNameActivity = true;
            ivUseNicheng.setChecked(true);
            ivUseNicheng.setBackgroundResource(R.drawable.kuang2_sq);
            return;
        }
        if(requestCode== 122 && resultCode == 221){
            isFromNickNameActivity = true;
            ivUseNicheng.setChecked(false);
            ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
            return;
        }
        // PictureConfig.CHOOSE_REQUEST is the code passed to forResult in jumpPhotoAlbum.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            // 图片、视频、音频选择结果回调
            if (data == null || data.getExtras() == null) {
                return;
            }
            // The whole selection is replaced by the picker's result. The picker was opened with
            // selectList preselected, and the strip is then rebuilt to match.
            selectList =(ArrayList<LocalMedia>)PictureSelector.obtainMultipleResult(data);
            initPhotoView();
        }

    }

    /**
     * 获取评论配置
     */
    private void getCommentConfigurationInfo(final boolean isComment){

        // Fetches the configuration for the current content and then opens the input in the mode
        // given by the argument. The exception callback does nothing, so on failure the input
        // simply does not open.
        doAsync(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String requestUrl = Constants.application_server_address + "/mobilemode/apps/acme/txq/comment_config.jsp";
                NameValuePair params1 = new NameValuePair("content_id","" + content_id);
                NameValuePair params2 = new NameValuePair("content_type","" + content_type);
                NameValuePair params3 = new NameValuePair("tablename","" + tablename);
                System.out.println("配置打印："+commentID+"---"+content_type+"--"+tablename);

                LogUtils.i("AppLog","配置打印：commentID : "+commentID+"---"+content_type+"--"+tablename);
                return  OkHttpHelper.getInstance(CommentListActivity.this).postAndGetJson(requestUrl, params1,params2,params3);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                System.out.println("配置打印："+pCallbackValue);
                LogUtils.i("AppLog","配置打印："+pCallbackValue);
                String data = ActivityUtil.getDataFromJson(pCallbackValue,"data");
                // An empty or missing "data" field leaves the configuration null and the input
                // closed; the next tap tries the fetch again.
                if(StringUtils.isNotEmpty(data)){
                    // Kept in the field, so later openings use it directly without another
                    // request.
                    commentConfigurationInfo = JsonUtils.fromJson(data, CommentConfigurationInfo.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCommentInput(isComment);
                            }
                        });

                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception ex) {


            }
        },false,"");

    }

    private void showCommentInput(boolean isComment) {
        // Must be stored before initPhotoView runs below, because the add tile's visibility
        // depends on the limit of this mode.
        this.isComment = isComment;
        layoutCommit.setVisibility(View.VISIBLE);
        // Every opening starts from an empty text, no images and an unchecked nickname box.
        initViewData();

        // The photo area is shown only when the mode's image limit is above 0. For example,
        // reply_image_number 0 hides it for replies while normal comments may still allow images.
        if(isComment?commentConfigurationInfo.getReply_image_number()>0:commentConfigurationInfo.getNormal_image_number()>0){
            initPhotoView();
            rlAddPhotos.setVisibility(View.VISIBLE);

        }else{
            rlAddPhotos.setVisibility(View.GONE);
        }
        // java.util.Objects exists only from API 19. On older devices the nickname row keeps
        // whatever visibility it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The nickname option is shown only when the mode's flag equals the Integer 1.
            if(isComment?Objects.equals(commentConfigurationInfo.getReply_nickname(), 1):Objects.equals(commentConfigurationInfo.getNormal_nickname(), 1)){
                layoutUseNicheng.setVisibility(View.VISIBLE);
            }else{
                layoutUseNicheng.setVisibility(View.GONE);
            }
        }
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        etComment.setHint("");
        // The keyboard is requested after focus moves to the input field, so it opens for that
        // field.
        imm.showSoftInput(etComment, 0);
    }
    private void initViewData() {
        etComment.setText("");//输入回复内容
        selectList.clear();
        // If the box was checked, this change fires the checkbox listener, which repaints the
        // background.
        ivUseNicheng.setChecked(false);//否使用昵称
        ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
    }

    /**
     * 初始化图片选择布局
     */
    private void initPhotoView() {
        // The strip is rebuilt from scratch on each call rather than patched, which keeps each
        // tile's captured index equal to its position in selectList.
        llSelectImage.removeAllViews();
        // Each tile is a square whose side is 20% of the window width, so a width of 1080 px gives
        // 216 px tiles.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(AppCommon.windowWidth*0.2), (int)(AppCommon.windowWidth*0.2));
        layoutParams.setMargins(0, 13, 13, 0);
        for (int i = 0; i < selectList.size(); i++) {
            // The index captured for the preview and delete handlers is correct only because every
            // deletion rebuilds the strip and renumbers the tiles.
            final int finalI = i;
            View contentView = LayoutInflater.from(this).inflate(R.layout.comment_simple_image_item_layout, null);
            SimpleDraweeView draweeView = contentView.findViewById(R.id.simple_image_item);
            SimpleDraweeView imgDelete = contentView.findViewById(R.id.simple_image_item_delete);

            //图片按照中心剪切，保证图片占满ImageView并且居中显示，超出部分缩放。
            draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //图片预览
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    // The preview receives all picked paths, the tapped position and
                    // SendDynamicActivity's class name.
                    bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(getPhotoSelectList(),finalI,SendDynamicActivity.class.getName()));
                    intent.putExtras(bundle);
                    intent.setClass(CommentListActivity.this, ImageViewActivity.class);
                    CommentListActivity.this.startActivity(intent);
                    //缩放打开效果
                    overridePendingTransition(R.anim.activity_zoom_open, 0);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            //删除图片
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Removes the image at this tile's position, then rebuilds the strip, which
                    // also brings back the add tile once the count drops below the limit.
                    selectList.remove(finalI);
                    initPhotoView();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            File filePath = new File(selectList.get(i).getPath() );
            // A tile is still added when its file no longer exists, and it still counts toward the
            // limit; it only stays without a thumbnail.
            if (filePath.exists()) {
                ImageLoadingUtils.getInstance().loadingLocal(selectList.get(i).getPath(), draweeView,R.dimen.dynamic_selectimage_size, R.dimen.dynamic_selectimage_size);
            }

            llSelectImage.addView(contentView, layoutParams);
        }
        // The add tile appears only while fewer images than the mode's limit are picked. With a
        // limit of 3, two picked images still show it and three hide it.
        if (selectList.size() < (isComment?commentConfigurationInfo.getReply_image_number():commentConfigurationInfo.getNormal_image_number())) {
            llSelectImage.addView(imgAddPhoto, layoutParams);
        }
    }


    /**
     * Returns the picked paths in selection order, matching the tile indices used for the preview.
     */
    private List<String> getPhotoSelectList(){
        List<String> photoPathList = new ArrayList<>();
        for(LocalMedia localMedia:selectList){
            photoPathList.add(localMedia.getPath());
        }

       return photoPathList;
    }

    /**
     * 跳转相册
     */
    private void jumpPhotoAlbum() {
        //主题颜色
        int backGroundColor=0;
        // The colour stays 0 if the top menu manager throws.
        try{ backGroundColor= TopMenuManager.getManager().getBackGroundColor();}catch (Exception ex){ex.printStackTrace();}
        //是否允许截图
        boolean and_no_screenshot = false;
        // Screenshot blocking is enabled only when the application config exists and its
        // and_no_screenshot flag is set.
        if(WeaverApplication.config != null&&WeaverApplication.config.and_no_screenshot){
            and_no_screenshot=true;
        }
        //标题颜色
        int titleColor=0;
        try{titleColor = TopMenuManager.getManager().getTitleColor();}catch (Exception e){e.printStackTrace();}
        try{
            // served pictureselector lacks setNoScreen/setTitleTextColor: see PictureSelectorCompat
            com.talrilia.imkit.utils.PictureSelectorCompat.style(this, PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum((isComment?commentConfigurationInfo.getReply_image_number():commentConfigurationInfo.getNormal_image_number()))// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    // glideOverride(160, 160) dropped: the served pictureselector lacks it (list size is the image engine's)
                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                    .isGif(true)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .setStatusBarColorPrimaryDark(backGroundColor)
                    .minimumCompressSize(100), and_no_screenshot, backGroundColor, titleColor)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The reasons, layout manager, divider and adapter are set up only on the first call. Running
     * them again would add another divider decoration and replace the adapter.
     */
    private void initReportList() {
        if(reportList ==null){
            reportList = new ArrayList<>();
            reportList.add("内容不实");
            reportList.add("言语不当");
            reportList.add("不符合企业文化");
            reportList.add("其它");

            rlReportList.setLayoutManager(new LinearLayoutManager(CommentListActivity.this));
            rlReportList.addItemDecoration(new DividerItemEditDecoration(
                    LinearLayoutManager.VERTICAL, this.getResources().getColor(R.color.color_e6e6e6), 1));
            reportListAdapter = new ReportListAdapter(reportList,this);
            rlReportList.setAdapter(reportListAdapter);
        }
        // Every call shows the reason layout, including the first one.
        rlReportLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: report reasons, then the input,
        // then the delete confirmation. It leaves the screen only when none of them is open.
        if(rlReportLayout.getVisibility()==View.VISIBLE){
            rlReportLayout.setVisibility(View.GONE);
        }else if(layoutCommit.getVisibility()==View.VISIBLE){
            layoutCommit.setVisibility(View.GONE);
        }else if(layoutDelDialog.getVisibility()==View.VISIBLE){
            layoutDelDialog.setVisibility(View.GONE);
            // Closing the delete confirmation brings back the bottom comment bar and shadow it had
            // hidden.
            layoutComment.setVisibility(View.VISIBLE);
            touying.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode,final KeyEvent event){
        // Passes every key straight to the base activity without handling any itself.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call between NBS start and end calls, and the
        // overrides change nothing else.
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
