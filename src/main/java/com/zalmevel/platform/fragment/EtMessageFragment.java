/*
 * Message page that signs in to an IM service and then hosts a conversation list as a child
 * fragment. doLogin requests a token JSON from the host MainActivity's server and stores uid, cid
 * and the IM credentials in fields. It then points the shared TalriLiaClient at im, file and res
 * paths under the application's server address. Its result callback logs in with those cid and uid
 * fields, hides the login layout and installs a ConversationListFragment whose unread count goes
 * to the registered EtUnreadListener. The view is inflated once and reused, and the account and
 * password boxes are prefilled from stored preferences.
 */
package com.zalmevel.platform.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.Interface.EtUnreadListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class EtMessageFragment extends BaseViewPagerFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * Separate from the inherited activity field, which BaseViewPagerFragment still fills; code in
     * this class reads this one, which is set in onCreateView.
     */
    private FragmentActivity activity;
    EditText account;
    EditText password;
    private String uid;
    private String cid;
    private String tenantkey;
    private String imAppKey;
    private String imTicketStr;
    private String gcid;
    private String jsessionid;
    /**
     * Null until an IM login succeeds, so the refresh button does nothing before then; each
     * successful login creates a new instance.
     */
    private ConversationListFragment fragment;
    /**
     * May be null; it is checked on every unread change, so a listener set after login still gets
     * later counts.
     */
    private EtUnreadListener etUnreadListener;

    public static final EtMessageFragment newInstance() {
        return new EtMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.zalmevel.platform.fragment.EtMessageFragment", container);
        // Called for its side effects of reading the arguments into moduleid, scopeid, title and
        // the tag; the view it returns is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // A recreated view hierarchy reuses the first inflated view, which must first leave its
        // old parent, because adding a view that already has a parent throws
        // IllegalStateException.
        if (this.view != null) {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                    "com.zalmevel.platform.fragment.EtMessageFragment");
            return view;
        }
        view = inflater.inflate(R.layout.et_message_layout, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.zalmevel.platform.fragment.EtMessageFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = view.findViewById(com.zalmevel.teams.im.ettalk.R.id.account);
        password = view.findViewById(com.zalmevel.teams.im.ettalk.R.id.password);
        // Prefills the login form from values SharePreferenceUtils has stored.
        String loginAccount = SharePreferenceUtils.getLoginAccount();
        String loginPassword = SharePreferenceUtils.getLoginPassword();
        account.setText(loginAccount);
        password.setText(loginPassword);
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (fragment != null) {
                    fragment.refreshList();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.zalmevel.platform.fragment.EtMessageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.zalmevel.platform.fragment.EtMessageFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(this.getClass().getName(), "com.zalmevel.platform.fragment.EtMessageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.zalmevel.platform.fragment.EtMessageFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initEteamsAppData() {
        EMobileTask.doAsync(getActivity(), null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String result) {

            }
        });
    }

    public void doLogin() {
        account.getText().toString();
        // The Callable does the token request and client setup and returns the JSON; on success
        // the first Callback receives it, and the Exception callback shows failures as a toast.
        EMobileTask.doAsync(activity,null, "服务器验证中",new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Requires the host activity to be MainActivity, otherwise the cast throws; for a
                // server value S the request goes to S + "/api/im/gettoken".
                String server = ((MainActivity) getActivity()).getServer();
                String url = server + "/api/im/gettoken";
                JSONObject result = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                // These fields carry the token data from here to the result callback, which uses
                // cid and uid for loginIm.
                uid = ActivityUtil.getDataFromJson(result, "uid");
                cid = ActivityUtil.getDataFromJson(result, "cid");
                imAppKey = ActivityUtil.getDataFromJson(result, "imAppKey");
                imTicketStr = ActivityUtil.getDataFromJson(result, "imTicketStr");
                gcid = ActivityUtil.getDataFromJson(result, "gcid");
                tenantkey = "YOUR_TENANT_KEY";
                // The IM, file and resource hosts sit on the app's server (ServerEnum's layout).
                String host = WeaverApplication.application.getServerAddressNoEmp() + "/";
                // With a server address A, the client gets A/im/ for HTTP and A/file/ and A/res/
                // for its file and resource APIs, and is initialized with the device id.
                TalriLiaClient.getInstance().setHttpHost(host + "im/");
                TalriLiaClient.getInstance().initImClient(imAppKey, imTicketStr, tenantkey, WeaverUtil.getDeviceId(activity));
                TalriLiaClient.getInstance().initEteamsApi(host + "file/", host + "res/");
                return result;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                // Logs in with the cid and uid written by the Callable, so it must run after that
                // call has returned.
                TalriLiaClient.getInstance().loginIm(cid, uid, 1, new LoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        // Uses the fragment's view field to hide the login form; the new list is
                        // placed in the etconversationlist container.
                        view.findViewById(R.id.login_layout).setVisibility(View.GONE);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        fragment = new ConversationListFragment();
                        fragment.setOnUnreadSumChangeListener(new OnUnreadSumChangeListener() {
                            @Override
                            public void onUnreadSumChange(int sum) {
                                if (etUnreadListener != null) {
                                    etUnreadListener.onUnreadSumChange(sum);
                                }
                            }
                        });
                        transaction.replace(R.id.etconversationlist, fragment, "ETfragmentTag");
                        // Commits even if the host has already saved its state, where a plain
                        // commit would throw IllegalStateException; the child can later be found
                        // under the tag "ETfragmentTag".
                        transaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Appends the library's error text to the failure message.
                        ActivityUtil.DisplayToast(activity, "登录失败"+errorMsg.getErrorMsg());
                    }

                    @Override
                    public void onLoginWarning(BeForceLogoutInfo beForceLogoutInfo) {

                    }
                });
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // A null exception message prints as the text "null" after the prefix.
                ActivityUtil.DisplayToast(activity,"登录失败"+result.getMessage());
            }
        },false,true);
    }

    /**
     * Returns the app's versionName, or the empty string when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * May be called before or after login, since the unread callback reads this field at each
     * change.
     */
    public void setEtUnreadListener(EtUnreadListener etUnreadListener) {
        this.etUnreadListener = etUnreadListener;
    }

}
