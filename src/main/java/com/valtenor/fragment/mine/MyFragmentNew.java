/*
 * Drives the user's "mine" tab: avatar, nickname and points at the top, plus rows that each open a
 * web page or another screen. onCreateView inflates the layout once, caches it in view, reads
 * server and menu from the arguments, wires every click listener and then starts two background
 * requests, for points and for the nickname, whose callbacks write into the text views.
 * onViewCreated rebuilds the avatar URL and restores the saved nickname, and the
 * head-icon/nickname launcher feeds edits back into the same two fields. Device-binding flags in
 * shared preferences, keyed by server address plus user name, decide whether binding-related rows
 * go to the bind screen or to the unbinding web page. Tracing calls bracket the lifecycle
 * callbacks and click handlers.
 */
package com.valtenor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.tts.wrapper.iflytek.activity.IflyDemoActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.DaKaFieldActivity;
import com.valtenor.activity.ErweimaActivity;
import com.valtenor.activity.MyTransActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.activity.WorkCenterAboutActivity;
import com.valtenor.activity.WorkCenterSettingActivity;
import com.valtenor.activity.mine.MyHeadIconAndNickNameSettingActivity;
import com.valtenor.global.AppGlobals;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.dialog.PrivacyAgreementDialog;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.test.DakaFenceActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 我的Tab
 */
public class MyFragmentNew extends BaseViewPagerFragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Read once when the instance is created and later passed to the privacy dialog as the address
     * it shows.
     */
    private String requestHeader = Constants.application_server_address;
    /**
     * Taken from the "server" argument with "" as default, and forwarded to the binding, settings,
     * QR-code and sign-field screens.
     */
    private String server;
    /**
     * Filled in onCreateView and appended as clientUdId to the unbinding page URL, so it must be
     * set before any binding row can be clicked.
     */
    private String deviceId;
    /**
     * Written in the background callback of getIntegration and read by the UI runnable that posts
     * it into jiFen.
     */
    private String integration;
    /**
     * Root view cached across onCreateView calls; when it is non-null the fragment reuses it
     * instead of inflating again.
     */
    private View view;
    /**
     * Deserialized from the "menu" argument; it stays null if the key is absent or reading it
     * throws, and is passed on as an extra and as the launcher input.
     */
    private Menu menu;


    private TextView user_name_new;
    private ImageView user_head_new;



    private RelativeLayout my_parkingpermit;
    private Thread unReadThread;
    private TextView jiFen;
    public TextView text_todo_count;
    public BaseViewPagerFragment mWebViewFragment;
    private ImageView xunzhang_my,erweima_my;

    private RelativeLayout my_info,my_wallet;
    /**
     * Avatar URL and nickname currently shown; onViewCreated, the launcher result and the nickname
     * refresh all overwrite them, and showHeadIcon/showNickName only render them.
     */
    private String myHeaderUrl;
    private String myNickName;

    /**
     * Registered as a field initializer, so registration happens at construction, before the
     * fragment is created, which AndroidX requires for registerForActivityResult. The result
     * bundle may carry either key, both or neither; only keys present replace the current value
     * and redraw that part, and a null bundle changes nothing.
     */
    private final ActivityResultLauncher<Menu> settingHeadIconAndNickNameLauncher = registerForActivityResult(new MyHeadIconAndNickNameSettingActivity.SettingHeadIconAndNickName_ResultContract(), new ActivityResultCallback<Bundle>() {
        @Override
        public void onActivityResult(Bundle bundle) {
            if (bundle != null){
                if (bundle.containsKey("changedHeadIconUrl")){
                    myHeaderUrl = bundle.getString("changedHeadIconUrl");
                    showHeadIcon();
                }
                if (bundle.containsKey("changedNickName")){
                    myNickName = bundle.getString("changedNickName");
                    showNickName();
                }
            }
        }
    });

    /**
     * The instance starts with no arguments; whoever adds it must set them, because onCreateView
     * reads getArguments() without a null check.
     */
    public static BaseViewPagerFragment newInstance() {
        return new MyFragmentNew();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured, and the end
        // marker follows it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppAgent.leaveBreadcrumb("MyFragmentNew onCreate");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew",container);
        super.onCreateView(inflater, container, savedInstanceState);
        // A cached view is returned as is; it must first be removed from its old parent, because a
        // View with a parent cannot be added to a new container. On this path initView and both
        // requests are not run again.
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (null != parent)
                parent.removeView(view);
            View rootView = view;
            // Each return path ends the createView trace, so every begin marker is matched.
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
            return rootView;
        }
        // Inflated without a root so the view is not attached here; the container adds the
        // returned view.
        view = inflater.inflate(R.layout.fragment_my_new, null);
        deviceId = WeaverUtil.getDeviceId(getActivity());
        Bundle bundle = getArguments();
        // Missing server defaults to "", which then flows into the intents that carry it.
        server = bundle.getString("server", "");
        // Any failure while reading the menu is only printed; menu stays null and setup continues.
        try {
            menu = (Menu) bundle.getSerializable("menu");
            if (menu != null) {
                String requestUnreadUrl = menu.count_url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before the two requests, since their callbacks write into jiFen and
        // user_name_new found there.
        initView();
        getIntegration();
        refreshUserNickNameFromNet();
        View rootView = view;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
        return rootView;
    }

    /**
     * 获取用户积分
     */
    private void getIntegration() {
        // Two chained requests run off the UI thread: a POST to the auth link endpoint with the
        // stored sysid and the points page URL returns a "tourl", which is then fetched with a
        // GET, and that second JSON is what the callback receives.
        EMobileTask.doAsync(getActivity(), null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String link_api_url = WeaverApplication.application.getServerAddressNoEmp() +"/emp/api/integrate/client/auth/link";
                // sysid is read from preferences under the server-and-user string plus "_sysid",
                // and defaults to "" when absent.
                String sysid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_sysid", "");
                Map<String, Object> params = new HashMap<>();
                params.put("sysid", sysid);
                params.put("linkurl", Constants.application_server_address +"/mobilemode/apps/document/getIntegrationForStart.jsp");
                JSONObject result = OkHttpHelper.getInstance(getActivity()).postJsonAndGetJson(link_api_url,params);
                String url = ActivityUtil.getDataFromJson(result,"tourl");

                return OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {

                if (pCallbackValue != null) {
                    // Only a response whose code is "00000" is read; any other code leaves the
                    // points label unchanged.
                    if (ActivityUtil.getDataFromJson(pCallbackValue, "code").equals("00000")) {
                        ActivityUtil.getDataFromJson(pCallbackValue, "data");
                        JSONObject jsonObject = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                        integration = ActivityUtil.getDataFromJson(jsonObject, "integration");
                        // An empty value leaves the label as is, and the activity and detach
                        // checks keep the update from running once the fragment has no host.
                        if (StringUtils.isNotEmpty(integration) && getActivity() != null && !isDetached()){
                            // The label is updated through runOnUiThread, so this works whichever
                            // thread delivers the callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jiFen.setText("积分：" + integration);
                                }
                            });
                        }
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // A failure in either request is only logged; the label keeps whatever text it
                // had.
                LogUtils.e("DevLog", "我的页面获取用户积分异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NBSAppAgent.setPageLoadingEndTime(MyFragmentNew.class);
        myHeaderUrl = Constants.application_server_address + "/user/weaver.file.FileDownload/usericon?download=0" +
                "&loginid=" + WeaverApplication.config.contacts.saicLoginId;
        // An empty saved nickname makes showNickName fall back to the configured user name.
        myNickName = WeaverApplication.mPref.getString("userNickName", "");
        showHeadIcon();
        showNickName();
    }

    private void showHeadIcon() {
        // Memory and disk caching are both turned off so every load fetches the image again and a
        // changed avatar behind the same URL shows up; the default portrait appears while loading.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.rc_default_portrait).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideUtil.getInstance().load(AppGlobals.getApplication(), user_head_new, myHeaderUrl, requestOptions, null);
    }

    private void showNickName() {
        // A nickname that fails the emptiness check is replaced by the configured user name, so
        // the label is never left blank by an empty nickname.
        if (StringUtils.isNotEmptyOrStringNull(myNickName)){
            user_name_new.setText(myNickName);
        }else {
            user_name_new.setText(WeaverApplication.config.contacts.userName);
        }
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
        super.onResume();
        LogUtils.d("DevLog", "onResume: MyFragmentNew");
        NBSAppAgent.leaveBreadcrumb("MyFragmentNew onResume");
        // Re-applies the nickname each time the tab resumes, picking up a value stored while
        // another screen was on top.
        showNickName();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
    }


    @Override
    public void onStop() {
        super.onStop();
        NBSAppAgent.leaveBreadcrumb("MyFragmentNew onStop");
    }


    /**
     * Needs the inflated view; rows that share this fragment's onClick are told apart by id there,
     * while the badge, QR icon and bind-device rows get their own listeners.
     */
    private void initView() {
        xunzhang_my = (ImageView) view.findViewById(R.id.xunzhang_my);
        erweima_my = (ImageView) view.findViewById(R.id.erweima_my);
        xunzhang_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivityNew.class);
                intent.putExtra("title", "我的勋章");
                intent.putExtra("url", Constants.application_server_address + "/mobilemode/apps/document/xunzhang/index.html");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        erweima_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The flags are read under server address + user name + "isBind"/"anotherBind",
                // defaulting to false, so a missing key means not bound. Bound to another device
                // shows the unbind prompt, bound here opens the transfer screen with the menu, and
                // unbound shows the bind prompt.
                if(WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)){
                    if(WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)){
                        showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备！", "立即去解绑");
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("menu", menu);
                        intent.setClass(getActivity(), MyTransActivity.class);
                        startActivity(intent);
                    }
                }else {
                    showConfirmCancelDialog("使用该功能需要绑定当前设备！", "立即去绑定");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        text_todo_count = (TextView) view.findViewById(R.id.text_todo_count);
        user_head_new = (ImageView) view.findViewById(R.id.user_head_new);
        user_head_new.setOnClickListener(this);
        user_name_new = (TextView) view.findViewById(R.id.user_name_new);
        user_name_new.setOnClickListener(this);
        view.findViewById(R.id.rl_about).setOnClickListener(this);//关于
        view.findViewById(R.id.rl_my_request).setOnClickListener(this);//我的申请
        view.findViewById(R.id.rl_did_request).setOnClickListener(this);//我的已结申请
        view.findViewById(R.id.rl_my_todo).setOnClickListener(this);//我的待办
        view.findViewById(R.id.rl_my_did).setOnClickListener(this);//我的已办
        view.findViewById(R.id.rl_erweima).setOnClickListener(this);//我的二维码
        view.findViewById(R.id.suggestion).setOnClickListener(this);//意见反馈
        my_info = (RelativeLayout) view.findViewById(R.id.rl_my_info);
        my_info.setOnClickListener(this);//我的信息
        my_wallet = (RelativeLayout) view.findViewById(R.id.rl_my_wallet);
        my_wallet.setOnClickListener(this);//我的钱包
        my_parkingpermit = (RelativeLayout) view.findViewById(R.id.rl_my_parkingpermit);
        my_parkingpermit.setOnClickListener(this);//电子停车证
        view.findViewById(R.id.img_setting).setOnClickListener(this);//设置
        jiFen = (TextView)view.findViewById(R.id.jiFen);
        jiFen.setOnClickListener(this);
        view.findViewById(R.id.jiFen_arrow).setOnClickListener(this);
        // Any bound state opens the unbinding web page for this deviceId, whichever value
        // anotherBind holds; an unbound user goes to the bind screen with server and menu.
        view.findViewById(R.id.rl_bind_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                if(WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)){
                    if(WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)){

                        String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceId;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivityNew.class);
                        intent.putExtra("title", "设备绑定管理");
                        intent.putExtra("url", url);
                        startActivity(intent);

                    }else {

                        String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceId;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivityNew.class);
                        intent.putExtra("title", "设备绑定管理");
                        intent.putExtra("url", url);
                        startActivity(intent);

                    }
                }else {
                    Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                    intent.putExtra("server", server);
                    intent.putExtra("menu", menu);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Adds the listeners for the remaining rows of the layout.
        initTestView();
    }

    private void initTestView() {
        view.findViewById(R.id.rl_go_mini_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes the two ids, an empty string and 0 straight to
                // WeaverUtil.openSmallRoutine.
                WeaverUtil.openSmallRoutine(getActivity(), "YOUR_WECHAT_APP_ID", "YOUR_MINI_PROGRAM_ID", "", 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.rl_iflytek_semantic_recognition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent asrIntent = new Intent(getActivity(), IflyDemoActivity.class);
                startActivity(asrIntent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.rl_daka_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), DakaFenceActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.rl_show_privacy_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 弹出用户隐私协议
                showPrivacyAgreementDialog(requestHeader);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.rl_sign_field_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The sign-field screen gets the same server and menu extras as the bind screen.
                Intent intent = new Intent(getActivity(), DaKaFieldActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("menu", menu);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Built lazily on first use and then reused, so the callback set here is the one for every
     * later show.
     */
    private PrivacyAgreementDialog privacyAgreementDialog;
    private void showPrivacyAgreementDialog(String requestHeader) {
        if (privacyAgreementDialog == null) {
            privacyAgreementDialog = new PrivacyAgreementDialog(getActivity());
            privacyAgreementDialog.setConfirmCancelDialogCallbackl(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    // The choice is stored as "isAgreeUserPrivacyProtocol" with apply, which
                    // writes to disk asynchronously, then the dialog closes; cancel stores false
                    // the same way.
                    WeaverApplication.mPref.edit().putBoolean("isAgreeUserPrivacyProtocol", true).apply();
                    privacyAgreementDialog.dismiss();
                }

                @Override
                public void cancel() {
                    WeaverApplication.mPref.edit().putBoolean("isAgreeUserPrivacyProtocol", false).apply();
                    privacyAgreementDialog.dismiss();
                }
            });
        }
        // Called on every click, so the address is passed again each time even when the dialog
        // already exists.
        privacyAgreementDialog.showDialog(requestHeader);
    }

    /**
     * Created once per fragment; message and button text are passed on each show, while the
     * confirm logic below is fixed at creation.
     */
    private ConfirmCancelDialog confirmCancelDialog;
    private void showConfirmCancelDialog(String message, String tipMessage) {
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog(getActivity());
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    // Confirm re-reads the binding flags at click time rather than using the
                    // message text, so it routes by the current state: bound, with either
                    // anotherBind value, opens the unbinding page with menu; unbound opens the
                    // bind screen.
                    if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                            String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceId;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", url);
                            intent.putExtra("menu", menu);
                            startActivity(intent);
                        } else {
                            String url = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + deviceId;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", url);
                            intent.putExtra("menu", menu);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                        intent.putExtra("server", server);
                        intent.putExtra("menu", menu);
                        startActivity(intent);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
        // The first argument is the confirm label given by the caller and "暂不" is the cancel
        // label; cancel does nothing in the callback beyond what the dialog itself does.
        confirmCancelDialog.showDialog(tipMessage, "暂不", message, true);
    }

    @Override
    public void onDestroy() {
        if (unReadThread != null) {
            unReadThread = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id matching no branch just falls through to the
        // trace exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.suggestion) {//意见反馈
            Intent intent1 = new Intent(mActivity, WebViewActivityNew.class);
            intent1.putExtra("url", Constants.application_server_address + "/mobilemode/appHomepageViewWrap.jsp?appHomepageId=999&showCloseButton=1");
            intent1.putExtra("title", "意见反馈");
            startActivity(intent1);
        } else if (id == R.id.user_head_new || id == R.id.user_name_new) {
            // Opens the head-icon/nickname screen with the menu; the result comes back through the
            // launcher callback declared with the fields.
            settingHeadIconAndNickNameLauncher.launch(menu);
        } else if (id == R.id.img_setting) {//设置
            Intent intent = new Intent(mActivity, WorkCenterSettingActivity.class);
            intent.putExtra("menu", menu);
            intent.putExtra("server", server);
            startActivity(intent);
        } else if (id == R.id.rl_my_info) {//我的信息
            Intent intent2 = new Intent(activity, WebViewActivityNew.class);
            intent2.putExtra("url", Constants.application_server_address + "/mobilemode/appHomepageViewWrap.jsp?appid=154&showCloseButton=1");
            intent2.putExtra("title", "我的信息");
            startActivity(intent2);
        } else if (id == R.id.rl_my_wallet) {//我的钱包
            Intent intent3 = new Intent(mActivity, WebViewActivityNew.class);
            intent3.putExtra("url", Constants.application_server_address + "/mobilemode/appHomepageViewWrap.jsp?appid=149");
            intent3.putExtra("title", "钱包");
            startActivity(intent3);
        } else if (id == R.id.rl_my_parkingpermit) {//电子停车证
            Intent parkingIntent = new Intent(activity, WebViewActivityNew.class);
            parkingIntent.putExtra("url", Constants.application_server_address + "/mobilemode/apps/document/parkingpermit/index.html");
            parkingIntent.putExtra("title", "电子停车证");
            startActivity(parkingIntent);
        } else if (id == R.id.jiFen || id == R.id.jiFen_arrow) {//积分详情
            Intent jiFenIntent = new Intent(mActivity, WebViewActivityNew.class);
            jiFenIntent.putExtra("url", Constants.application_server_address + "/mobilemode/appHomepageViewWrap.jsp?appid=153");
            jiFenIntent.putExtra("title", "积分");
            startActivity(jiFenIntent);
        } else if (id == R.id.rl_about) {
            startActivity(new Intent(mActivity, WorkCenterAboutActivity.class));
        } else if (id == R.id.rl_my_request) {
            Intent intentMyRequest = new Intent(mActivity, WebViewActivityNew.class);
            intentMyRequest.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/mine?moduleid=3");
            intentMyRequest.putExtra("title", "我的申请");
            startActivity(intentMyRequest);
        } else if (id == R.id.rl_did_request) {
            Intent intentMyRequest2 = new Intent(mActivity, WebViewActivityNew.class);
            intentMyRequest2.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doneFinish?moduleid=4");
            intentMyRequest2.putExtra("title", "已结申请");
            startActivity(intentMyRequest2);
        } else if (id == R.id.rl_my_todo) {
            // This row opens WebViewActivity, while the other web rows here open
            // WebViewActivityNew.
            Intent intentMyRequest3 = new Intent(mActivity, WebViewActivity.class);
            intentMyRequest3.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1");
            intentMyRequest3.putExtra("title", "我的待办");
            startActivity(intentMyRequest3);
        } else if (id == R.id.rl_my_did) {
            Intent intentMyRequest4 = new Intent(mActivity, WebViewActivityNew.class);
            intentMyRequest4.putExtra("url", Constants.application_server_address + "/spa/workflow/static4mobile/index.html#/center/done?moduleid=2");
            intentMyRequest4.putExtra("title", "已办任务");
            startActivity(intentMyRequest4);
        } else if (id == R.id.rl_erweima) {
            Intent intentErWeiMa = new Intent();
            intentErWeiMa.putExtra("server", server);
            intentErWeiMa.putExtra("menu", menu);
            intentErWeiMa.setClass(mActivity, ErweimaActivity.class);
            startActivity(intentErWeiMa);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 我的页面获取用户最新的昵称
     */
    private void refreshUserNickNameFromNet() {
        // Fetches the nickname from the auth URL built for syncData.jsp with type=getNickName, off
        // the UI thread.
        EMobileTask.doAsync(getActivity(), null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(getActivity(), "/mobile/plugin/syncData.jsp?type=getNickName");
                return OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    // Comparing with "00000" on the left means a missing code simply counts as
                    // failure.
                    if ("00000".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {
                        String nickname = ActivityUtil.getDataFromJson(pCallbackValue, "nickname");
                        // Only a changed value is stored, with commit, which writes synchronously.
                        // Example: saved "Tom" and server "Tom" writes nothing; server "Ann"
                        // stores and shows "Ann". A null nickname is stored as null, which
                        // SharedPreferences treats as removing the key.
                        if (!Objects.equals(nickname, myNickName)){
                            myNickName = nickname;
                            WeaverApplication.mPref.edit().putString("userNickName", myNickName).commit();
                        }
                    }
                    // Runs for any non-null response, even one with a non-success code, so the
                    // label is refreshed either way.
                    showNickName();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Failures are only logged; the nickname shown stays as it was.
                LogUtils.e("DevLog", "我的页面获取用户昵称异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    @Override
    public void onPause() {
        // Visibility is reported to tracing before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Start begin and end markers bracket super.onStart so its time is measured.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.mine.MyFragmentNew");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager's visibility hint is reported to tracing before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
