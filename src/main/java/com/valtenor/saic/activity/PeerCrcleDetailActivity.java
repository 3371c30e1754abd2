/*
 * Shows one peer circle post, loaded by the id passed in the intent extra
 * "transmit_bundle_key_01", and lets the user like, share, report or delete it and post a comment
 * with optional images. onCreate binds the views and then calls initData, which shows a progress
 * dialog and starts getTopicDetailsData. That task's result is kept in peerCrcleDetailsInfo, which
 * most later clicks read. Commenting runs in stages: the comment configuration is fetched once
 * into commentConfigurationInfo, uploadPhoto uploads the picked images on a worker thread and
 * joins their returned ids into pathString, and then mHandler message 1000 calls uploadCommet.
 * Each background request is an AsyncTask held in a field and cancelled before it is replaced, or
 * an async call whose callbacks update the views.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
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
import com.welreria.tongxing.track.TrackDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.RoundImageView;
import com.valtenor.activity.mine.MyNickNameModifyActivity;
import com.valtenor.saic.bean.CommentConfigurationInfo;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.bean.PeerCrcleDetailsDto;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.dialog.InputConfirmDialog;
import com.valtenor.saic.imageLoading.ImageLoadingUtils;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.saic.utils.MsgBroadcastToActUtils;
import com.valtenor.saic.view.RoundImageNewView;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.saic.view.interfaces_abstract.dialog.InputConfirmDialogCallback;
import com.valtenor.saic.view.smartRefreshAnim.DefaultSmartHeadWrapper;
import com.valtenor.saic.view.toast.ToastUitl;
import com.valtenor.view.AsynImage.cache.ImageLoader;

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
 * The activity is its own click listener, so the single onClick below dispatches by view id for
 * every view that initView registers with setOnClickListener(this).
 */
public class PeerCrcleDetailActivity extends BaseActivity implements OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private ImageView menu;
    private TextView title, topBack;
    private ImageLoader imageLoader;
    private ImageView topBackIv;
    private TextView rightText;
    private TextView sure;
    private TextView shareCancel;
    private RelativeLayout headLayout;
    private RelativeLayout menuLayout;
    private SmartRefreshLayout refreshlayout;
    private View stateView, touying;
    private View shareLayoutTianchong, tianchong;
    private LinearLayout shareLayout;
    private LinearLayout layoutShare;
    private RelativeLayout dianzanButtom;
    private ImageView ivDianzan;
    private TextView tvDianzan;
    private RelativeLayout shareButtom;
    private ImageView ivShare;
    private TextView tvShare, comment, tvComment;
    private RelativeLayout commetButtom;
    private SimpleDraweeView imgAddPhoto;
    private ImageView ivWeixinFriend, ivWeixinQuan;
    private View rightDivder, divderShare2;
    private RelativeLayout layoutComment, layoutCommitSmall;
    private RelativeLayout layoutCommit, rlAddPhotos;
    private LinearLayout llRecommendPeersCrcleLayout, lnDynamicImages;
    private RoundImageView imgPeopleHead;
    private TextView tvPeopleName, tvDynamicSendTime, tvReportDeletion;
    private SimpleDraweeView sdvPeercrcleLabel;
    private TextView tvPeercrcleContent;
    private RoundImageNewView sdvRecommendPeersCrcleOne;
    private TextView tvRecommendPeercrcleTitleOne, tvRecommendPeercrcleTagOne;
    private TextView tvRecommendPeercrcleTimeOne;
    private ImageView ivRecommendReadnumberOne;
    private TextView tvRecommendPeercrcleReadnumberOne;
    private RelativeLayout rlRecommendPeersCrcleOne;
    private RoundImageNewView sdvRecommendPeersCrcleTwo;
    private TextView tvRecommendPeercrcleTitleTwo, tvRecommendPeercrcleTagTwo;
    private TextView tvRecommendPeercrcleTimeTwo;
    private ImageView ivRecommendReadnumberTwo;
    private TextView tvRecommendPeercrcleReadnumberTwo;
    private RelativeLayout rlRecommendPeersCrcleTwo;
    private EditText etComment;
    private TextView tvCommit;
    private CheckBox ivUseNicheng;
    private LinearLayout layoutUseNicheng, llSelectImage;
    private View viewDividingline;
    private TextView textNicknamehint, tv_watermark_name, tvTipicName;
    private TextView tvRefresh;
    private LinearLayout llTipicButton;
    /**
     * The last post returned by the detail request. It stays null until a load returns a non-null
     * result, and each later successful refresh replaces it. Clicks that read it without a null
     * test depend on that first load having finished.
     */
    private PeerCrcleDetailsDto peerCrcleDetailsInfo;
    /**
     * Whether the current user likes the post. setViewData sets it from getIsLike() == 1, and
     * LikeMoment flips it only after the server accepts a like request.
     */
    private boolean isZan;
    private InputConfirmDialog inputConfirmDialog;
    /**
     * Report text taken from the input dialog. momentReport reads it on the background thread, so
     * it must be assigned before momentReportinfo starts the task.
     */
    private String content;
    private ConfirmCancelDialog confirmCancelDialog;
    /**
     * Post id from the intent, or -1 when the extra is absent. It is sent as "m_id" to the detail,
     * delete, report and like requests, as content_id to the share statistics request, and it is
     * placed in the share URL.
     */
    private int m_id;
    /**
     * Comment settings for this post, fetched on the first tap of the comment entry and then
     * reused. Its normal image number limits both the picker and the add-photo tile, and its
     * normal nickname value decides whether the nickname row is shown.
     */
    private CommentConfigurationInfo commentConfigurationInfo;
    /**
     * Read from preferences in onCreate. initData uses it together with lastname as the watermark
     * fallback when Constants.contactItem has no workcode.
     */
    private String workcode;
    private String lastname;

    /**
     * This Handler is created with no Looper argument, so it binds to the thread that builds the
     * activity, which is the main thread. The image upload thread posts to it: 1000 means every
     * selected image was uploaded, and 1001 means one upload threw.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    // The comment is posted only when nothing was selected or at least one image
                    // id was collected. For example, with two images uploaded as ids 11 and 12,
                    // pathString is "11,12" and the post goes ahead. With an empty selection
                    // pathString stays null, but size() < 1 lets it through.
                    if (selectList.size() < 1 || pathString != null) {
                        uploadCommet();
                    }
                    break;
                case 1001:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUitl.showShort("发布失败");
                    break;
            }
        }

    };
    /**
     * Set by onActivityResult when the nickname screen returns. Its setChecked call then triggers
     * the checkbox listener, which sees the flag, skips reopening the nickname screen and clears
     * it.
     */
    private boolean isFromNickNameActivity;
    /**
     * Comma-joined image ids returned by the upload endpoint. uploadPhoto resets it to null on
     * every run and writes it from the worker thread, and uploadCommet sends it as content_images,
     * or an empty string when it is null.
     */
    private String pathString = null;
    /**
     * Images chosen for the comment. The picker result replaces the list in onActivityResult,
     * thumbnail delete buttons remove entries, and it is cleared when the input opens and after a
     * successful post.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    /**
     * Each task field holds the newest AsyncTask of one request so that a new call can cancel the
     * one before it: task1 for share statistics, task2 for details, task3 for delete, task4 for
     * report and task5 for like.
     */
    private AsyncTask<Void, Void, ArrayList<Map<String, String>>> task1;
    private AsyncTask<Void, Void, PeerCrcleDetailsDto> task2;
    private AsyncTask<Void, Void, Boolean> task3;
    private AsyncTask<Void, Void, Boolean> task4;
    private AsyncTask<Void, Void, Boolean> task5;
    /**
     * Share outcome listener passed to every ShareAction. Only an error produces feedback, as a
     * long toast with the throwable's message; start, result and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PeerCrcleDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * The order of calls matters. The preference values are read before initData needs them for
     * the watermark, views are bound before initChildView configures them, and initChildListener
     * runs after initChildView so that its checkbox listener replaces the earlier one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peercircle_detail);
        // Missing keys come back as empty strings, and initData shows the fallback watermark only
        // when both values are non-empty.
        workcode = WeaverApplication.mPref.getString("workcode", "");
        lastname = WeaverApplication.mPref.getString("lastname", "");
        imageLoader = ImageLoader.getInstance(PeerCrcleDetailActivity.this);
        initView();
        title.setText("详情");//同行圈
        initChildView();
        initChildListener();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Looks up every view in the layout. Views that need a click response register the activity
     * itself, and onClick then tells them apart by id.
     */
    private void initView() {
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
        refreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        touying = findViewById(R.id.touying);
        comment = (TextView) findViewById(R.id.comment);
        comment.setOnClickListener(this);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        commetButtom = (RelativeLayout) findViewById(R.id.commet_buttom);
        commetButtom.setOnClickListener(this);
        ivDianzan = (ImageView) findViewById(R.id.iv_dianzan);
        tvDianzan = (TextView) findViewById(R.id.tv_dianzan);
        dianzanButtom = (RelativeLayout) findViewById(R.id.dianzan_buttom);
        dianzanButtom.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvShare = (TextView) findViewById(R.id.tv_share);
        shareButtom = (RelativeLayout) findViewById(R.id.share_buttom);
        shareButtom.setOnClickListener(this);
        rightDivder = findViewById(R.id.right_divder);
        layoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
        imgPeopleHead = (RoundImageView) findViewById(R.id.imgPeopleHead);
        tvPeopleName = (TextView) findViewById(R.id.tvPeopleName);
        tvDynamicSendTime = (TextView) findViewById(R.id.tvDynamicSendTime);
        tvReportDeletion = (TextView) findViewById(R.id.tvReportDeletion);
        tvReportDeletion.setOnClickListener(this);
        sdvPeercrcleLabel = (SimpleDraweeView) findViewById(R.id.sdv_peercrcle_label);
        tvPeercrcleContent = (TextView) findViewById(R.id.tv_peercrcle_content);
        lnDynamicImages = (LinearLayout) findViewById(R.id.lnDynamicImages);
        sdvRecommendPeersCrcleOne = (RoundImageNewView) findViewById(R.id.sdv_recommend_peers_crcle_one);
        tvRecommendPeercrcleTitleOne = (TextView) findViewById(R.id.tv_recommend_peercrcle_title_one);
        tvRecommendPeercrcleTimeOne = (TextView) findViewById(R.id.tv_recommend_peercrcle_time_one);
        ivRecommendReadnumberOne = (ImageView) findViewById(R.id.iv_recommend_readnumber_one);
        tvRecommendPeercrcleReadnumberOne = (TextView) findViewById(R.id.tv_recommend_peercrcle_readnumber_one);
        tvRecommendPeercrcleTagOne = (TextView) findViewById(R.id.tv_recommend_peercrcle_tag_one);
        tvRecommendPeercrcleTagOne.setOnClickListener(this);
        rlRecommendPeersCrcleOne = (RelativeLayout) findViewById(R.id.rl_recommend_peers_crcle_one);
        rlRecommendPeersCrcleOne.setOnClickListener(this);
        sdvRecommendPeersCrcleTwo = (RoundImageNewView) findViewById(R.id.sdv_recommend_peers_crcle_two);
        tvRecommendPeercrcleTitleTwo = (TextView) findViewById(R.id.tv_recommend_peercrcle_title_two);
        tvRecommendPeercrcleTimeTwo = (TextView) findViewById(R.id.tv_recommend_peercrcle_time_two);
        ivRecommendReadnumberTwo = (ImageView) findViewById(R.id.iv_recommend_readnumber_two);
        tvRecommendPeercrcleReadnumberTwo = (TextView) findViewById(R.id.tv_recommend_peercrcle_readnumber_two);
        tvRecommendPeercrcleTagTwo = (TextView) findViewById(R.id.tv_recommend_peercrcle_tag_two);
        tvRecommendPeercrcleTagTwo.setOnClickListener(this);
        rlRecommendPeersCrcleTwo = (RelativeLayout) findViewById(R.id.rl_recommend_peers_crcle_two);
        rlRecommendPeersCrcleTwo.setOnClickListener(this);
        viewDividingline = findViewById(R.id.view_Dividingline);
        tianchong = findViewById(R.id.tianchong);
        tianchong.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        layoutCommitSmall = (RelativeLayout) findViewById(R.id.layout_commit_small);
        ivUseNicheng = (CheckBox) findViewById(R.id.iv_use_nicheng);
        layoutUseNicheng = (LinearLayout) findViewById(R.id.layout_use_nicheng);
        layoutCommit = (RelativeLayout) findViewById(R.id.layout_commit);
        tv_watermark_name = (TextView) findViewById(R.id.tv_watermark_name);
        llRecommendPeersCrcleLayout = (LinearLayout) findViewById(R.id.ll_recommend_peers_crcle_layout);
        tvTipicName = (TextView) findViewById(R.id.tv_tipic_name);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
        llTipicButton = (LinearLayout) findViewById(R.id.ll_tipic_button);
        llTipicButton.setOnClickListener(this);
        shareLayoutTianchong = findViewById(R.id.share_layout_tianchong);
        ivWeixinFriend = (ImageView) findViewById(R.id.iv_weixin_friend);
        ivWeixinFriend.setOnClickListener(this);
        ivWeixinQuan = (ImageView) findViewById(R.id.iv_weixin_quan);
        ivWeixinQuan.setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        divderShare2 = findViewById(R.id.divder_share2);
        shareCancel = (TextView) findViewById(R.id.share_cancel);
        shareCancel.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        llSelectImage = (LinearLayout) findViewById(R.id.llSelectImage);
        rlAddPhotos = (RelativeLayout) findViewById(R.id.rlAddPhotos);
        textNicknamehint = (TextView) findViewById(R.id.text_Nicknamehint);
    }

    private LinearLayout llTitle;

    /**
     * Configures pull-to-refresh with refresh only and no load-more. Each pull reruns
     * getTopicDetailsData, whose onPostExecute calls finishRefresh to end the animation. The
     * method also adds a text watcher that restyles the commit button and builds the add-photo
     * tile that initPhotoView reuses.
     */
    private void initChildView() {
        refreshlayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshlayout.setEnableOverScrollDrag(false);//关闭越界回弹功能
        refreshlayout.setRefreshHeader(new DefaultSmartHeadWrapper(PeerCrcleDetailActivity.this));
        refreshlayout.setEnableLoadMore(false);//是否启用上拉加载功能
        //下拉刷新监听
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTopicDetailsData();
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that trims to empty keeps the first background, so whitespace alone does
                // not switch the button style. The commit click handler itself checks the
                // untrimmed text.
                if (StringUtils.isEmpty(etComment.getText().toString().trim())) {
                    tvCommit.setBackgroundResource(R.drawable.commit_pl_bg);
                } else {
                    tvCommit.setBackgroundResource(R.drawable.commit_pl_bg2);
                }
            }
        });
        // A CompoundButton holds only one checked-change listener, so the listener set in
        // initChildListener, which runs right after this method, replaces this one before any user
        // input.
        ivUseNicheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (StringUtils.isEmpty(WeaverApplication.mPref.getString("userNickName", ""))) {
                    Intent intent = new Intent(PeerCrcleDetailActivity.this, MyNickNameModifyActivity.class);
                    startActivityForResult(intent, 122);
                }
                if (isFromNickNameActivity) {
                    isFromNickNameActivity = false;
                }
                if (isChecked) {
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang2_sq);
                } else {
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
                }
            }
        });
        // A single tile is created here and reused. initPhotoView removes all children before
        // adding it again, so the tile is detached each time before it is re-attached.
        imgAddPhoto = new SimpleDraweeView(PeerCrcleDetailActivity.this);
        imgAddPhoto.setPadding(0, 12, 13, 0);
        ImageLoadingUtils.getInstance().loadingRes(R.drawable.sq_icon_send_dynamic_add_image, imgAddPhoto, R.dimen.dynamic_selectimage_size, R.dimen.dynamic_selectimage_size);
        imgAddPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //选取相册
                jumpPhotoAlbum();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Starts the first load. Even when the extra is missing, the request is still made with m_id
     * set to -1.
     */
    private void initData() {
        m_id = getIntent().getIntExtra("transmit_bundle_key_01", -1);
        // The progress dialog is created on first use and only re-shown afterwards. The same
        // pattern appears in the retry click, uploadPhoto and uploadCommet, and the detail task's
        // onPostExecute dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(PeerCrcleDetailActivity.this, null, "正在加载中", false, false);
        } else {
            progressDialog.show();
        }
        getTopicDetailsData();
        //水印
        if (!StringUtils.isEmpty(Constants.contactItem.workcode)) {
            tv_watermark_name.setText(Constants.contactItem.lastname + "\n" + Constants.contactItem.workcode);
        } else {
            if (StringUtils.isNotEmpty(lastname) && StringUtils.isNotEmpty(workcode)){
                tv_watermark_name.setText(lastname + "\n" + workcode);
            }
        }
    }

    /**
     * Cancels any detail request still running, then fetches on a background thread. cancel(true)
     * on an AsyncTask means the old task's onPostExecute will not run, so a stale response cannot
     * overwrite the views.
     */
    private void getTopicDetailsData() {
        if (task2 != null) {
            task2.cancel(true);
        }
        task2 = null;
        task2 = new AsyncTask<Void, Void, PeerCrcleDetailsDto>() {
            @Override
            protected PeerCrcleDetailsDto doInBackground(Void... params) {
                return downloadDataForApp();
            }

            @Override
            protected void onPostExecute(PeerCrcleDetailsDto result) {
                super.onPostExecute(result);
                // A null result shows the retry text. A post with status 0 gets a toast and leaves
                // the views unchanged, but it is still stored in peerCrcleDetailsInfo, where the
                // click handlers will read it.
                if (result != null) {
                    tvRefresh.setVisibility(View.GONE);
                    peerCrcleDetailsInfo = result;
                    if (peerCrcleDetailsInfo.getStatus() == 0){
                        ToastUitl.showShort("信息已被删除");
                    } else {
                        setPeerCrcleImages();
                        setViewData();
                    }
                } else {
                    tvRefresh.setVisibility(View.VISIBLE);
                }
                // These run on every outcome, so the pull-to-refresh header and the loading dialog
                // close whether the load succeeded or not.
                refreshlayout.finishRefresh();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        task2.execute();
    }

    /**
     * Posts m_id to the detail endpoint and maps the response's "data" string to a
     * PeerCrcleDetailsDto. A request exception is caught and printed, which leaves dataObject null
     * and makes the method return null, so the caller shows the retry text.
     */
    private PeerCrcleDetailsDto downloadDataForApp() {
        PeerCrcleDetailsDto result = null;
        String url = "";
        JSONObject dataObject = null;
        try {
            NameValuePair param = new NameValuePair("m_id", "" + m_id);
            url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_details.jsp";
            LogUtils.i("ValteNor", "详情 url ==> " + url);
            dataObject = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataObject != null) {
            String data = JSonUtil.getString(dataObject, "data");
            LogUtils.i("ValteNor", "详情 dataObject ==> " + dataObject);
            PeerCrcleDetailsDto peerCrcleDetailsDto = JsonUtils.fromJson(data, PeerCrcleDetailsDto.class);
            result = peerCrcleDetailsDto;
            LogUtils.i("ValteNor", "详情 peerCrcleDetailsDto ==> " + peerCrcleDetailsDto);
        }
        return result;
    }

    /**
     * Rebuilds the image column from image_list. Each entry is split on commas, and only entries
     * with exactly three parts (URL, width, height) are added to the layout.
     */
    private void setPeerCrcleImages() {
        // Clearing first keeps a refresh from adding the same images a second time.
        lnDynamicImages.removeAllViews();
        if (peerCrcleDetailsInfo != null && peerCrcleDetailsInfo.getImage_list() != null && peerCrcleDetailsInfo.getImage_list().size() > 0) {
            for (String url : peerCrcleDetailsInfo.getImage_list()) {
                SimpleDraweeView image = new SimpleDraweeView(PeerCrcleDetailActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String[] split = url.split(",");
                if (split.length == 3) {
                    // The column becomes visible only once an entry has the three-part form. If no
                    // entry has it, the layout's own visibility remains.
                    lnDynamicImages.setVisibility(View.VISIBLE);
                    // The height keeps the image's aspect ratio at 95% of the window width, with a
                    // dimension resource used in place of a zero or negative size. For example, a
                    // width of 1080 gives 1026, and the entry "u,2000,1000" gives a ratio of 0.513
                    // and a height of 513.
                    double layoutWidth = AppCommon.windowWidth * 0.95;
                    double ratio = layoutWidth / (Integer.parseInt(split[1]) > 0 ? Integer.parseInt(split[1]) : getResources().getDimensionPixelOffset(R.dimen.margin_width_234dp));
                    int layoutHeight = (int) (ratio * (Integer.parseInt(split[2]) > 0 ? Integer.parseInt(split[2]) : getResources().getDimensionPixelOffset(R.dimen.margin_width_234dp)));
                    image.setLayoutParams(new ViewGroup.LayoutParams((int) layoutWidth, layoutHeight));
                    GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, image, split[0], R.drawable.sq_small_default);
                    // addView(view, params) applies these parameters in place of the ones set
                    // above, so the image fills the container's width at the computed height, with
                    // a top margin.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
                    llp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_width_16dp), 0, 0);
                    lnDynamicImages.addView(image, llp);
                }
                // indexOf returns the first match, so if a URL entry appears twice, both copies
                // open the preview at the first position.
                int finalI = peerCrcleDetailsInfo.getImage_list().indexOf(url);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // A quick repeated tap is ignored. The instrumentation exit call still
                        // runs before the return so that it stays paired with the enter call.
                        if (ButtonUtils.isFastDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        Intent mIntent = new Intent();
                        Bundle bundle = new Bundle();
                        // The preview receives the whole raw image_list, including the width and
                        // height parts, along with the tapped index and this class's name.
                        bundle.putParcelable("transmit_bundle_key_01",
                                new MessageGotoPreviewPictureDto(peerCrcleDetailsInfo.getImage_list(),
                                        finalI, PeerCrcleDetailActivity.class.getName()));
                        mIntent.putExtras(bundle);
                        mIntent.setClass(PeerCrcleDetailActivity.this, ImageViewActivity.class);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.activity_zoom_open, 0);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * Fills the header, the text, the recommendations, the topic and the counters from
     * peerCrcleDetailsInfo. It is called only after a successful load with a status other than 0.
     */
    private void setViewData() {
        // The avatar path is relative and gets the server address in front. When the check fails,
        // the default avatar is loaded and a tracking event records the URL that would have been
        // used, the detail page URL, the field name and a page path.
        if (StringUtils.isNotEmptyOrStringNull(peerCrcleDetailsInfo.getAvatar_url())){
            GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, imgPeopleHead, Constants.application_server_address + peerCrcleDetailsInfo.getAvatar_url(), R.drawable.touxiang_default);
        } else {
            GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, imgPeopleHead, R.drawable.touxiang_default);
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + peerCrcleDetailsInfo.getAvatar_url(), Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_details.jsp",
                    "avatar_url", "首页->发现->同行圈->详情->用户头像", new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
        }
        tvPeopleName.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getNickname()) ? peerCrcleDetailsInfo.getNickname() : "");
        // The label icon is touched only when its text is non-empty. Then the same load-or-track
        // choice as for the avatar decides between the server icon and the default one.
        if (!TextUtils.isEmpty(peerCrcleDetailsInfo.getLabel_icon())) {
            if (StringUtils.isNotEmptyOrStringNull(peerCrcleDetailsInfo.getLabel_icon())){
                GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, sdvPeercrcleLabel, Constants.application_server_address + peerCrcleDetailsInfo.getLabel_icon(), R.drawable.icon_tongxing);
            } else {
                GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, sdvPeercrcleLabel, R.drawable.icon_tongxing);
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + peerCrcleDetailsInfo.getLabel_icon(), Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_details.jsp",
                    "label_icon", "首页->发现->同行圈->详情->来源标签->图标", new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
            }
        }
        tvDynamicSendTime.setText(CheckUtils.getDynamicSendIssueTime(peerCrcleDetailsInfo.getRelease_time()));
        LogUtils.i("ValteNor", "PeerCrcleDetailActivity peerCrcleDetailsInfo.getU_id() ==> " + peerCrcleDetailsInfo.getU_id());
        LogUtils.i("ValteNor", "PeerCrcleDetailActivity WeaverApplication.config.contacts.userId ==> " + WeaverApplication.config.contacts.userId);
        // A post owned by the current user, where u_id equals the config user id, gets the delete
        // label; any other post gets the report label. onClick repeats this test to choose between
        // the delete and report dialogs.
        if (peerCrcleDetailsInfo.getU_id() != null &&  peerCrcleDetailsInfo.getU_id().equals(WeaverApplication.config.contacts.userId)){
            tvReportDeletion.setText("删除");
        } else {
            tvReportDeletion.setText("举报");
        }
        tvPeercrcleContent.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getContent_text()) ? peerCrcleDetailsInfo.getContent_text() : "");
        // At most the first two recommendations are shown. Each thumbnail is the part before the
        // first comma of that item's first image entry. The second slot becomes INVISIBLE when
        // there is only one item, and the whole block becomes INVISIBLE when the list is empty, so
        // the layout keeps its space.
        if (peerCrcleDetailsInfo.getRecommend_list() != null && peerCrcleDetailsInfo.getRecommend_list().size() > 0) {
            llRecommendPeersCrcleLayout.setVisibility(View.VISIBLE);
            if (peerCrcleDetailsInfo.getRecommend_list().get(0).getImage_list() != null
                    && peerCrcleDetailsInfo.getRecommend_list().get(0).getImage_list().size() > 0) {
                String[] split = peerCrcleDetailsInfo.getRecommend_list().get(0).getImage_list().get(0).split(",");
                GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, sdvRecommendPeersCrcleOne, split[0], R.drawable.sq_small_default);
            }
            tvRecommendPeercrcleTitleOne.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getRecommend_list().get(0).getContent_text()) ? peerCrcleDetailsInfo.getRecommend_list().get(0).getContent_text() : "");
            tvRecommendPeercrcleTagOne.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getRecommend_list().get(0).getTopic_name()) ? peerCrcleDetailsInfo.getRecommend_list().get(0).getTopic_name() : "");
            tvRecommendPeercrcleTimeOne.setText(CheckUtils.getDynamicSendIssueTime(peerCrcleDetailsInfo.getRecommend_list().get(0).getRelease_time()));
            tvRecommendPeercrcleReadnumberOne.setText(String.valueOf(peerCrcleDetailsInfo.getRecommend_list().get(0).getLook_count()));
            if (peerCrcleDetailsInfo.getRecommend_list().size() > 1) {
                rlRecommendPeersCrcleTwo.setVisibility(View.VISIBLE);
                if (peerCrcleDetailsInfo.getRecommend_list().get(1).getImage_list() != null
                        && peerCrcleDetailsInfo.getRecommend_list().get(1).getImage_list().size() > 0) {
                    String[] split = peerCrcleDetailsInfo.getRecommend_list().get(1).getImage_list().get(0).split(",");
                    GlideUtil.getInstance().load(PeerCrcleDetailActivity.this, sdvRecommendPeersCrcleTwo, split[0], R.drawable.sq_small_default);
                }
                tvRecommendPeercrcleTitleTwo.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getRecommend_list().get(1).getContent_text()) ? peerCrcleDetailsInfo.getRecommend_list().get(1).getContent_text() : "");
                tvRecommendPeercrcleTagTwo.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getRecommend_list().get(1).getTopic_name()) ? peerCrcleDetailsInfo.getRecommend_list().get(1).getTopic_name() : "");
                tvRecommendPeercrcleTimeTwo.setText(CheckUtils.getDynamicSendIssueTime(peerCrcleDetailsInfo.getRecommend_list().get(1).getRelease_time()));
                tvRecommendPeercrcleReadnumberTwo.setText(String.valueOf(peerCrcleDetailsInfo.getRecommend_list().get(1).getLook_count()));
            } else {
                rlRecommendPeersCrcleTwo.setVisibility(View.INVISIBLE);
            }
        } else {
            llRecommendPeersCrcleLayout.setVisibility(View.INVISIBLE);
        }
        tvTipicName.setText(!TextUtils.isEmpty(peerCrcleDetailsInfo.getTopic_name()) ? peerCrcleDetailsInfo.getTopic_name() : "");
        tvComment.setText(peerCrcleDetailsInfo.getComment_count() + "");
        tvDianzan.setText(peerCrcleDetailsInfo.getLike_count() + "");
        // Only the value 1 counts as liked, and the like icon is chosen to match.
        isZan = peerCrcleDetailsInfo.getIsLike() == 1 ? true : false;
        if (isZan) {
            ivDianzan.setBackgroundResource(R.drawable.sq_dianzan2);
        } else {
            ivDianzan.setBackgroundResource(R.drawable.sq_dianzan1);
        }
    }

    /**
     * Installs the checkbox listener that remains in effect. When no nickname is stored and the
     * change did not come from the nickname screen's result, it opens MyNickNameModifyActivity
     * with request code 122. onActivityResult then sets the box from that screen's answer.
     */
    private void initChildListener() {
        ivUseNicheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (StringUtils.isEmpty(WeaverApplication.mPref.getString("userNickName", ""))) {
                    // For example, a user with no nickname ticks the box and the nickname screen
                    // opens. When it returns with result 122, onActivityResult sets the flag and
                    // calls setChecked(true). If that call changes the box state, the listener
                    // runs again, sees the flag, skips opening a second nickname screen and clears
                    // it.
                    if (!isFromNickNameActivity) {
                        Intent intent = new Intent(PeerCrcleDetailActivity.this, MyNickNameModifyActivity.class);
                        startActivityForResult(intent, 122);
                    }
                }
                if (isFromNickNameActivity) {
                    isFromNickNameActivity = false;
                }
                if (isChecked) {
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang2_sq);
                } else {
                    ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
                }
            }
        });
    }

    /**
     * One dispatcher for every view registered in initView. Each path, including the early
     * returns, ends with a matching instrumentation exit call.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ButtonUtils.isFastDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        Intent intent;
        if (id == R.id.top_back_iv) {
            finish();
        } else if (id == R.id.tv_refresh) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(PeerCrcleDetailActivity.this, null, "正在加载中", false, false);
            } else {
                progressDialog.show();
            }
            getTopicDetailsData();
        } else if (id == R.id.rl_recommend_peers_crcle_one) {
            intent = new Intent();
            intent.putExtra("transmit_bundle_key_01", peerCrcleDetailsInfo.getRecommend_list().get(0).getId());
            intent.setClass(PeerCrcleDetailActivity.this, PeerCrcleDetailActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_recommend_peers_crcle_two) {
            intent = new Intent();
            intent.putExtra("transmit_bundle_key_01", peerCrcleDetailsInfo.getRecommend_list().get(1).getId());
            intent.setClass(PeerCrcleDetailActivity.this, PeerCrcleDetailActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_recommend_peercrcle_tag_one) {
            intent = new Intent();
            intent.putExtra("transmit_bundle_key_01", peerCrcleDetailsInfo.getRecommend_list().get(0).getTopic_name());
            intent.putExtra("transmit_bundle_key_02", peerCrcleDetailsInfo.getRecommend_list().get(0).getTopic_id());
            intent.setClass(PeerCrcleDetailActivity.this, PeersCrcleCategoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_recommend_peercrcle_tag_two) {
            intent = new Intent();
            intent.putExtra("transmit_bundle_key_01", peerCrcleDetailsInfo.getRecommend_list().get(1).getTopic_name());
            intent.putExtra("transmit_bundle_key_02", peerCrcleDetailsInfo.getRecommend_list().get(1).getTopic_id());
            intent.setClass(PeerCrcleDetailActivity.this, PeersCrcleCategoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_tipic_button && peerCrcleDetailsInfo != null) {
            intent = new Intent();
            intent.putExtra("transmit_bundle_key_01", peerCrcleDetailsInfo.getTopic_name());
            intent.putExtra("transmit_bundle_key_02", peerCrcleDetailsInfo.getTopic_id());
            intent.setClass(PeerCrcleDetailActivity.this, PeersCrcleCategoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.comment) {//评论
            // A tap is ignored while the input panel is already open. The configuration is fetched
            // on the first use, and that fetch opens the input itself when it arrives.
            if (layoutCommit.getVisibility() == View.VISIBLE){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (commentConfigurationInfo != null){
                showCommentInput();
            } else {
                getCommentConfigurationInfo();
            }
        } else if (id == R.id.tianchong) {
            // The tianchong view is tappable while the input panel is open, and tapping it closes
            // the panel and hides the keyboard.
            layoutCommit.setVisibility(View.GONE);
            hideOrShowSoftInput(false, etComment);
        } else if (id == R.id.commet_buttom && peerCrcleDetailsInfo != null) {
            // Opens the full comment list with the post id, content type 2 (the same type the
            // comment requests send) and the comment configuration, which is null if the comment
            // input was never opened.
            Bundle bundle = new Bundle();
            intent = new Intent();
            bundle.putInt("transmit_bundle_key_01", peerCrcleDetailsInfo.getId());
            bundle.putInt("transmit_bundle_key_02", 2);
            bundle.putParcelable("transmit_bundle_key_03", commentConfigurationInfo);
            intent.putExtras(bundle);
            intent.setClass(PeerCrcleDetailActivity.this, CommentListActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_commit) {//提交内容
            // Any non-empty text starts the chain uploadPhoto, then handler message 1000, then
            // uploadCommet; empty text only shows a toast.
            if (StringUtils.isNotEmpty(etComment.getText().toString())){
                uploadPhoto();
            } else {
                DisplayToast("请输入评论内容!");
            }
        } else if (id == R.id.dianzan_buttom) {//点赞
            // The like request sends the reverse of the current isZan, so each tap toggles.
            LikeMoment();
        } else if (id == R.id.share_buttom) {//分享
            share();
        } else if (id == R.id.share_cancel) {
            shareLayout.setVisibility(View.GONE);
        } else if (id == R.id.tvReportDeletion && peerCrcleDetailsInfo != null) {//举报或删除
            LogUtils.i("ValteNor", "PeerCrcleDetailActivity peerCrcleDetailsInfo.getU_id() ==> " + peerCrcleDetailsInfo.getU_id());
            LogUtils.i("ValteNor", "PeerCrcleDetailActivity WeaverApplication.config.contacts.userId ==> " + WeaverApplication.config.contacts.userId);
            // The same owner test as in setViewData: the owner gets the delete confirmation, and
            // everyone else gets the report input.
            if (peerCrcleDetailsInfo.getU_id() != null &&  peerCrcleDetailsInfo.getU_id().equals(WeaverApplication.config.contacts.userId)){
                showConfirmCancelDialog();
            } else {
                showInputConfirmDialog();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Fetches a login token asynchronously, then builds a share link carrying m_id, a release flag
     * and the token fields. On success it shows the share panel and gives the two platform buttons
     * and the cancel text new click listeners. These replace the activity-wide listener set in
     * initView, and both platform buttons use the same ShareAction.
     */
    private void share() {
        EMobileTask.doAsync(PeerCrcleDetailActivity.this, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = Constants.application_server_address + "/mobilemode/UserController.jsp?action=token";
                JSONObject object = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).getAndGetJson(url);
                LogUtils.i("ValteNor","分享 object.toString() ==> " + object.toString());
                return object;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                LogUtils.i("ValteNor","分享 result ==> " + result.toString());
                ShareAction shareAction;
                String loginid;
                String timestamp;
                String token;
                if (result != null) {
                    loginid = ActivityUtil.getDataFromJson(result, "loginId");
                    timestamp = ActivityUtil.getDataFromJson(result, "timestamp");
                    token = ActivityUtil.getDataFromJson(result, "token");
                    shareLayout.setVisibility(View.VISIBLE);
                    shareAction = new ShareAction(PeerCrcleDetailActivity.this);
                    // release is 0 when Constants.serverAdd contains this host string and 1
                    // otherwise. The value is added to the share URL as a query parameter.
                    boolean b = Constants.serverAdd.contains("203.0.113.52");
                    int release = b ? 0 : 1;
                    String shareURl = Constants.application_server_address + "/sqym/index.html?m_id=" + m_id + "&release=" + release;
                    try {
                        // The second form adds loginid, timestamp and loginTokenFromThird from the
                        // token response to the base link built just above.
                        shareURl = Constants.application_server_address + "/sqym/index.html?m_id=" + m_id + "&release=" + release + "&loginid="+loginid+"&timestamp="+timestamp+"&loginTokenFromThird="+token;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.i("ValteNor", "分享 URL：==> " + shareURl);
                    UMWeb web = new UMWeb(shareURl);
                    // The post text serves as both title and description of the shared web card,
                    // and a drawable serves as its thumbnail.
                    web.setTitle(peerCrcleDetailsInfo.getContent_text());//标题
                    web.setDescription(peerCrcleDetailsInfo.getContent_text());//描述
                    UMImage image = new UMImage(PeerCrcleDetailActivity.this, R.drawable.icon1);//分享图标
                    web.setThumb(image);
                    shareAction.withMedia(web);
                    //微信好友
                    findViewById(R.id.iv_weixin_friend).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                            // Each share from a platform button also hides the panel and records a
                            // share statistic through shareCensus, whatever the share's outcome.
                            shareAction.setCallback(shareListener).share();
                            if (shareLayout != null) {
                                shareLayout.setVisibility(View.GONE);
                            }
                            shareCensus();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    //微信朋友圈
                    findViewById(R.id.iv_weixin_quan).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                            shareAction.setCallback(shareListener).share();
                            if (shareLayout != null) {
                                shareLayout.setVisibility(View.GONE);
                            }
                            shareCensus();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    findViewById(R.id.share_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            shareLayout.setVisibility(View.GONE);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("ValteNor", "同行圈详情--pCallbackValue ==> " + pCallbackValue.toString());
                Toast.makeText(PeerCrcleDetailActivity.this, "接口异常：" + pCallbackValue.toString(), Toast.LENGTH_SHORT).show();
            }
        }, true, true);
    }

    /**
     * The dialog is built once and reused on later taps. Only the confirm button does anything,
     * which is to call deleteMoment.
     */
    private void showConfirmCancelDialog() {
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog(this);
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    deleteMoment();
                }

                @Override
                public void cancel() {

                }
            });
        }
        confirmCancelDialog.showDialog("确认", "取消", "确认删除吗？", true);
    }

    /**
     * Deletes in the background. On success it shows a toast, broadcasts the post id through
     * MsgBroadcastToActUtils so that other screens can update their lists, and closes this screen.
     * On failure it shows a toast and stays.
     */
    private void deleteMoment(){
        if (task3 != null) {
            task3.cancel(true);
        }
        task3 = null;
        task3 = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return deleteMomentPost();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    ToastUitl.showShort("已删除");
                    MsgBroadcastToActUtils.getInstance().optionDynamicDetailUpDataList(peerCrcleDetailsInfo.getId());
                    finish();
                } else {
                    ToastUitl.showShort("删除失败");
                }
            }
        };
        task3.execute();
    }

    /**
     * Success means a non-null response whose "code" is "0". A request exception, or any other
     * code, counts as failure.
     */
    private boolean deleteMomentPost() {
        JSONObject object = null;
        try {
            NameValuePair param_id = new NameValuePair("m_id", "" + m_id);
            String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/delete_moment.jsp";
            object = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, param_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object != null ? JSonUtil.getString(object, "code").equals("0") : false;

    }

    /**
     * The dialog is built once. Confirming with empty text does nothing in this callback.
     * Non-empty text is stored in content, then the report is sent, the keyboard is hidden and the
     * input is cleared.
     */
    private void showInputConfirmDialog() {
        if(inputConfirmDialog == null){
            inputConfirmDialog = new InputConfirmDialog(PeerCrcleDetailActivity.this);
            inputConfirmDialog.setInputConfirmDialogCallback(new InputConfirmDialogCallback() {
                @Override
                public void confirm(EditText etInput, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        content = msg;
                        momentReportinfo();
                        hideOrShowSoftInput(false, etInput);
                        etInput.setText("");
                    }
                }

                @Override
                public void cancel(EditText etInput) {
                    hideOrShowSoftInput(false, etInput);
                    etInput.setText("");
                }
            });
        }
        inputConfirmDialog.showDialog("", "", true);
    }

    /**
     * Sends the report in the background and toasts either the success or the failure text. It
     * does not change any views.
     */
    private void momentReportinfo(){
        if (task4 != null) {
            task4.cancel(true);
        }
        task4 = null;
        task4 = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return momentReport();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    ToastUitl.showShort("已举报");
                } else {
                    ToastUitl.showShort("举报失败");
                }
            }
        };
        task4.execute();
    }

    /**
     * Posts m_id and the stored report text. The result is true only when the response "code" is
     * "0".
     */
    private boolean momentReport() {
        JSONObject object = null;
        try {
            NameValuePair param_id = new NameValuePair("m_id", "" + m_id);
            NameValuePair param_msg = new NameValuePair("content", "" + content);
            String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_report.jsp";
            LogUtils.i("举报url：", "" + url);
            object = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, param_id, param_msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("举报：", "" + object);
        return object != null ? JSonUtil.getString(object, "code").equals("0") : false;
    }

    /**
     * The like state and counter change only after the server confirms, and the counter moves by
     * one locally instead of being reloaded. For example, with like_count 5 and isZan false, the
     * request sends status 1; on success isZan becomes true and the counter shows 6.
     */
    private void LikeMoment(){
        if (task5 != null) {
            task5.cancel(true);
        }
        task5 = null;
        task5 = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return momentLiket();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // The flip happens after the request. momentLiket reads the old isZan in the
                    // background, so the status it sends names the new state.
                    isZan = !isZan;
                    if (isZan) {
                        ivDianzan.setBackgroundResource(R.drawable.sq_dianzan2);
                        peerCrcleDetailsInfo.setLike_count(peerCrcleDetailsInfo.getLike_count() + 1);
                    } else {
                        peerCrcleDetailsInfo.setLike_count(peerCrcleDetailsInfo.getLike_count() - 1);
                        ivDianzan.setBackgroundResource(R.drawable.sq_dianzan1);
                    }
                    tvDianzan.setText(peerCrcleDetailsInfo.getLike_count() + "");
                } else {
                    ToastUitl.showShort("点赞失败");
                }
            }
        };
        task5.execute();
    }

    /**
     * status is 1 to like when isZan is false and 0 to unlike when it is true. The result is true
     * only when the response "code" is "0".
     */
    private boolean momentLiket() {
        JSONObject object = null;
        try {
            NameValuePair param_id = new NameValuePair("m_id", "" + m_id);
            NameValuePair param_status = new NameValuePair("status", "" + (isZan ? 0 : 1));
            String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/moment_like.jsp";
            object = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, param_id, param_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object != null ? JSonUtil.getString(object, "code").equals("0") : false;
    }

    /**
     * Shows the loading dialog, then uploads each selected image in turn on a plain Thread. Each
     * image is re-encoded through saveBitmap, and the id it returns is appended to pathString. The
     * first exception sends message 1001 and stops the loop, so no comment is posted. Finishing
     * the loop sends 1000. With an empty selection the loop is skipped and 1000 is sent right
     * away.
     */
    private void uploadPhoto() {
        //上传图片
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(PeerCrcleDetailActivity.this, null, "正在加载中", false, false);
        } else {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //上传照片
                pathString = null;
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia localMedia = selectList.get(i);
                    String path = localMedia.getPath();
                    // The upload name is the part of the path after the last slash; for example
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg". A fresh uid serves as the upload key for
                    // each image.
                    String uploadFileName = path.substring(path.lastIndexOf("/") + 1);
                    String uploadKey = StringUtils.getUid();
                    String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/uploadimage.jsp";
                    Map<String, String> params = new HashMap<>();
                    params.put("uploadFileName", uploadFileName);
                    params.put("uploadContentType", "image/jpg");
                    params.put("uploadKey", uploadKey);
                    params.put("method", "upload");
                    params.put("width", "" + localMedia.getWidth());
                    params.put("height", "" + localMedia.getHeight());
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
                    File file = saveBitmap(bitmap, uploadFileName);
                    JSONObject result = null;
                    try {
                        result = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).uploadFile(url, file, null, params);
                        JSONObject data = result.getJSONObject("data");
                        String string = JSonUtil.getString(data, "id");
                        LogUtils.i("ValteNor", "同行圈详情 uploadPhoto object ==> " + result.toString());
                        LogUtils.i("ValteNor", "同行圈详情 uploadPhoto data ==> " + data);
                        LogUtils.i("ValteNor", "同行圈详情 uploadPhoto path ==> " + string);
                        // Ids are joined with commas in selection order; for example, 11 and then
                        // 12 give "11,12".
                        if (pathString == null) {
                            pathString = string;
                        } else {
                            pathString = pathString + "," + string;
                        }
                    } catch (Exception e) {
                        LogUtils.i("ValteNor", "Exception 同行圈详情-打印发布32：" + e.toString());
                        mHandler.sendEmptyMessage(1001);
                        return;
                    }
                }
                LogUtils.i("打印发布：", "1111111111111111");
                mHandler.sendEmptyMessage(1000);
            }
        }).start();
    }

    /**
     * Writes the bitmap as JPEG at quality 60 into the directory from getFilePath, replacing any
     * file with the same name. ".JPEG" is added to the given name, so "a.jpg" becomes
     * "a.jpg.JPEG". It returns null when opening or writing the file throws.
     */
    public File saveBitmap(Bitmap bitmap, String fileName) {
        try {
            File result = new File(getFilePath(), fileName + ".JPEG");
            if (result.exists()) {
                result.delete();
            }
            FileOutputStream out = new FileOutputStream(result);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the external storage directory when it is mounted and the app's internal files
     * directory otherwise. mkdirs creates any missing folders, and its result is not checked.
     */
    private String getFilePath() {
        String file_dir = null;
        String filePath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            file_dir = Environment.getExternalStorageDirectory().toString();
        }
        if (file_dir == null) {
            filePath = getFilesDir().getPath() + "/data/blog/photo";
            new File(filePath).mkdirs();
            return filePath;
        } else {
            String secondPath = file_dir + "/Android/data/com.welreria.tongxing/blog/photo";
            new File(secondPath).mkdirs();
            return secondPath;
        }
    }

    /**
     * Posts the comment text, the post id, content type 2, use_nickname (1 when the box is ticked,
     * 0 otherwise) and the uploaded image ids. On status_code "0" it closes and resets the input
     * and adds one to the comment counter. Any other status shows the server's errMsg, and a null
     * response or an exception shows a failure toast.
     */
    private void uploadCommet() {
        //上传信息
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(PeerCrcleDetailActivity.this, null, "正在加载中", false, false);
        } else {
            progressDialog.show();
        }
        doAsync(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/common_comment.jsp";
                        NameValuePair param_content_text = new NameValuePair("content_text", "" + etComment.getText().toString());
                        NameValuePair param_content_id = new NameValuePair("content_id", "" + peerCrcleDetailsInfo.getId());
                        NameValuePair param_content_type = new NameValuePair("content_type", "2");
                        NameValuePair param_use_nickname = new NameValuePair("use_nickname", ivUseNicheng.isChecked() ? "1" : "0");
                        NameValuePair param_content_images = new NameValuePair("content_images", "" + (pathString == null ? "" : pathString));//上传图片后的字符串
                        LogUtils.i("ValteNor", "发布评论列表URL：" + url);
                        JSONObject uploadCommetJson = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url,
                                param_content_text, param_content_id, param_content_type, param_use_nickname, param_content_images);
                        LogUtils.i("ValteNor", "详情页发布评论 uploadCommetJson.toString() ==> " + uploadCommetJson.toString());
                        return uploadCommetJson;
                    }
                },
                new Callback<JSONObject>() {
                    @Override
                    public void onCallback(final JSONObject result) {
                        if (result != null) {
                            LogUtils.i("ValteNor", "发布评论列表URL：" + result.toString());
                            final String status_code = ActivityUtil.getDataFromJson(result, "status_code");
                            // The UI work is wrapped in runOnUiThread so that view updates happen
                            // on the main thread, whichever thread delivers this callback.
                            if (status_code.equals("0")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        layoutCommit.setVisibility(View.GONE);
                                        hideOrShowSoftInput(false, etComment);
                                        etComment.setText("");
                                        selectList.clear();
                                        initPhotoView();
                                        // The counter is bumped locally rather than by reloading
                                        // the post, so it stays one higher until the next refresh
                                        // replaces the whole object.
                                        setComment(true);
                                    }
                                });
                            } else {
                                final String errMsg = ActivityUtil.getDataFromJson(result, "errMsg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        DisplayToast(errMsg);
                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    DisplayToast("发布失败");
                                }
                            });
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DisplayToast("发布异常");
                    }
                }, false, "正在发布...");
    }

    /**
     * Fetches the comment settings for this post with content type 2. When "data" is non-empty it
     * is parsed into commentConfigurationInfo and the input opens. When it is empty nothing
     * happens, and the configuration stays null so that the next tap fetches it again.
     */
    private void getCommentConfigurationInfo() {
        doAsync(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        JSONObject jo = null;
                        String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/comment_config.jsp";
                        NameValuePair content_id = new NameValuePair("content_id", "" + peerCrcleDetailsInfo.getId());
                        NameValuePair content_type = new NameValuePair("content_type", "2");
                        jo = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, content_id, content_type);
                        return jo;
                    }
                },
                new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject pCallbackValue) {
                        String dataStr = ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        if (StringUtils.isNotEmpty(dataStr)){
                            commentConfigurationInfo = JsonUtils.fromJson(dataStr, CommentConfigurationInfo.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCommentInput();
                                }
                            });
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception pCallbackValue) {
                        DisplayToast("获取评论配置失败");
                    }
                }, false, "");
    }

    /**
     * Requires commentConfigurationInfo to be set. It resets the input, shows the panel and the
     * photo row only when images are allowed, and then focuses the edit text and opens the
     * keyboard.
     */
    private void showCommentInput() {
        initViewData();
        layoutCommit.setVisibility(View.VISIBLE);
        if (commentConfigurationInfo.getNormal_image_number() > 0) {
            initPhotoView();
            rlAddPhotos.setVisibility(View.VISIBLE);
        } else {
            rlAddPhotos.setVisibility(View.GONE);
        }
        // Objects.equals needs API 19, so below that level the nickname row keeps whatever
        // visibility it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The comparison is with the boxed Integer 1, so only a configuration value equal to 1
            // shows the nickname row.
            if (Objects.equals(commentConfigurationInfo.getNormal_nickname(), 1)) {
                layoutUseNicheng.setVisibility(View.VISIBLE);
            } else {
                layoutUseNicheng.setVisibility(View.GONE);
            }
        }
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        etComment.setHint("");
        imm.showSoftInput(etComment, 0);
    }

    /**
     * Clears the text, the picked images and the nickname box on every open, so a new comment
     * never starts with an earlier draft.
     */
    private void initViewData() {
        etComment.setText("");
        selectList.clear();
        ivUseNicheng.setChecked(false);
        ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
    }

    /**
     * Rebuilds the thumbnail row from selectList. Each cell is a square 20% of the window width
     * with margins of 13 px; for example, a width of 1080 gives 216 px cells. The shared add-photo
     * tile is appended while the count is below the allowed number: with a limit of 3, two images
     * show the tile and three hide it.
     */
    private void initPhotoView() {
        llSelectImage.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (AppCommon.windowWidth * 0.2), (int) (AppCommon.windowWidth * 0.2));
        layoutParams.setMargins(0, 13, 13, 0);
        for (int i = 0; i < selectList.size(); i++) {
            final int finalI = i;
            View view = LayoutInflater.from(PeerCrcleDetailActivity.this).inflate(R.layout.comment_simple_image_item_layout, null);
            SimpleDraweeView simpleImage = view.findViewById(R.id.simple_image_item);
            SimpleDraweeView simpleImageDelete = view.findViewById(R.id.simple_image_item_delete);
            simpleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            simpleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Bundle bundle = new Bundle();
                    Intent mIntent = new Intent();
                    bundle.putParcelable("transmit_bundle_key_01",
                            new MessageGotoPreviewPictureDto(getPhotoSelectList(), finalI, SendDynamicActivity.class.getName()));
                    mIntent.putExtras(bundle);
                    mIntent.setClass(PeerCrcleDetailActivity.this, ImageViewActivity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.activity_zoom_open, 0);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            simpleImageDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // finalI is the position when the row was built. Each removal rebuilds the
                    // row, which renumbers the remaining cells so their indexes match selectList
                    // again.
                    selectList.remove(finalI);
                    initPhotoView();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A path whose file no longer exists still gets a cell and a delete button, but no
            // image is loaded into it.
            if (new File(selectList.get(i).getPath()).exists()){
                ImageLoadingUtils.getInstance().loadingLocal(selectList.get(i).getPath(), simpleImage, R.dimen.dynamic_selectimage_size, R.dimen.dynamic_selectimage_size);
            }
            llSelectImage.addView(view, layoutParams);
        }
        if (selectList.size() < commentConfigurationInfo.getNormal_image_number()) {
            llSelectImage.addView(imgAddPhoto, layoutParams);
        }
    }

    /**
     * Collects the local path of every selected image, in selection order, for the preview screen.
     */
    private List<String> getPhotoSelectList() {
        ArrayList<String> images = new ArrayList<>();
        for (LocalMedia media : selectList) {
            images.add(media.getPath());
        }
        return images;
    }

    /**
     * Opens a multi-select image picker styled with the top menu colours, which default to 0 if
     * reading them throws. The maximum comes from the comment configuration, and selectList is
     * passed in so that earlier choices stay selected. The choice returns through onActivityResult
     * under CHOOSE_REQUEST. If building the picker throws, the exception is printed and no picker
     * opens.
     */
    private void jumpPhotoAlbum() {
        int titleColor = 0;
        int backgroundColor = 0;
        boolean watermarkEnable = false;
        try {
            backgroundColor = TopMenuManager.getManager().getBackGroundColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (WeaverApplication.config != null){
            watermarkEnable = WeaverApplication.config.and_no_screenshot;
        }
        try {
            titleColor = TopMenuManager.getManager().getTitleColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // served pictureselector lacks setTitleTextColor: see PictureSelectorCompat
            com.talrilia.imkit.utils.PictureSelectorCompat.style(PeerCrcleDetailActivity.this, PictureSelector.create(PeerCrcleDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(commentConfigurationInfo.getNormal_image_number())// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false)//是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩 true/false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    // glideOverride(160, 160) dropped: the served pictureselector lacks it (list size is the image engine's)
                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true/false
                    .isGif(true)// 是否显示gif图片 true/false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true/false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true/false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true/false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true/false
                    .openClickSound(false)// 是否开启点击声音 true/false
                    .selectionMedia(selectList)// 是否传入已选图片
                    .setStatusBarColorPrimaryDark(backgroundColor)
                    .minimumCompressSize(100), false, backgroundColor, titleColor)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论增加一条;false评论减少一条
     */

    public void setComment(boolean isPlus) {
        // Changes the stored comment count by one in either direction and shows it. In this class
        // only uploadCommet calls it, with true after a successful post.
        if (isPlus){
            peerCrcleDetailsInfo.setComment_count(peerCrcleDetailsInfo.getComment_count() + 1);
            tvComment.setText(peerCrcleDetailsInfo.getComment_count() + "");
        } else {
            peerCrcleDetailsInfo.setComment_count(peerCrcleDetailsInfo.getComment_count() - 1);
            tvComment.setText(peerCrcleDetailsInfo.getComment_count() + "");
        }
    }
    /**
     * Sends a share statistic in the background. The task produces no result that is used, and
     * onPostExecute does nothing beyond the superclass call.
     */
    private void shareCensus() {
        if (task1 != null) {
            task1.cancel(true);
        }
        task1 = null;
        task1 = new AsyncTask<Void, Void, ArrayList<Map<String, String>>>() {
            @Override
            protected ArrayList<Map<String, String>> doInBackground(Void... params) {
                return downloadDataForNews();
            }

            @Override
            protected void onPostExecute(ArrayList<Map<String, String>> result) {
                super.onPostExecute(result);
            }
        };
        task1.execute();
    }


    /**
     * 从网络获取数据
     */
    private ArrayList<Map<String, String>> downloadDataForNews() {
        ArrayList<Map<String, String>> result = null;
        JSONObject object = null;
        try {
            String url = Constants.application_server_address + "/mobilemode/apps/shangqi/txq/common_share.jsp";
            NameValuePair param_content_id = new NameValuePair("content_id", "" + m_id);
            NameValuePair param_content_type = new NameValuePair("content_type", "2");
            object = OkHttpHelper.getInstance(PeerCrcleDetailActivity.this).postAndGetJson(url, param_content_id, param_content_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            LogUtils.i("分享统计", "" + object);
        }
        return result;
    }

    /**
     * Handles three cases. The nickname screen returning 122 ticks the box, and returning 221
     * unticks it; both set isFromNickNameActivity first so the listener does not reopen that
     * screen, and both return before the superclass call. A successful picker result replaces the
     * selection and rebuilds the row. Every other result goes only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 122 && resultCode == 122) {
            isFromNickNameActivity = true;
            ivUseNicheng.setChecked(true);
            ivUseNicheng.setBackgroundResource(R.drawable.kuang2_sq);
            return;
        }
        if (requestCode == 122 && resultCode == 221) {
            isFromNickNameActivity = true;
            ivUseNicheng.setChecked(false);
            ivUseNicheng.setBackgroundResource(R.drawable.kuang1_sq);
            return;
        }
        // 结果回调
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // The picker was given selectList as its preselection, so the returned list
                // already holds the earlier choices that the user kept.
                selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                initPhotoView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment panel. Only when the panel is hidden does back leave
        // the screen.
        if (layoutCommit.getVisibility() == View.VISIBLE){
            layoutCommit.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the detail task keeps its onPostExecute from touching this activity after
        // destruction. lnDynamicImages is then emptied and set to null.
        super.onDestroy();
        if (task2 != null) {
            task2.cancel(true);
        }
        if (lnDynamicImages != null){
            lnDynamicImages.removeAllViews();
            lnDynamicImages = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the superclass, so key handling is the default.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These instrumentation begin and end calls wrap the superclass lifecycle call, so the
        // measured span covers the framework's work. onResume and onStart below use the same
        // bracketing.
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
        // The state monitor is told about the stop before the superclass call, in the same way
        // onStart reports the start before its superclass call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
