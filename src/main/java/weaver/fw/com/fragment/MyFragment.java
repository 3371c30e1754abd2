/*
 * Renders the user's profile page: avatar or initials badge, name, work status, department and
 * position line, and a column of action rows whose visibility comes from server config flags and
 * cached tenant lists. onCreateView inflates the layout once, reads the "server" base URL and
 * "menu" theme from the arguments, wires the rows and starts background loads. onViewCreated then
 * fills the header and registers for local profile-change broadcasts. Background tasks
 * (EMobileTask and an RxJava Observable) call the /api/baseuser/get endpoint, write results into
 * the shared WeaverApplication.config.contacts and refresh the views on the main thread. Every
 * path that can change a row's visibility ends in updateLineView, which then hides one divider
 * line.
 */
package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.tts.wrapper.iflytek.activity.asr.IatLoginActivity;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.MyFragmentItemAdapter;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.RoundText;
import com.valtenor.activity.DaKaActivity;
import com.valtenor.activity.MyTransActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.ChangeCompanyActivity;
import weaver.fw.com.LinearLayoutRecyclerActivity;
import weaver.fw.com.ModifyPasswordActivity;
import weaver.fw.com.MyMsgSettingActivity;
import weaver.fw.com.MyQrCodeActivity;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WorkStatusSetActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Lifecycle order matters here: onCreateView must run before onViewCreated, because showNamAndHead
 * reads server, menu and views that onCreateView sets up.
 */
public class MyFragment extends BaseViewPagerFragment implements View.OnClickListener {
    private TextView outh_company_text;
    private TextView userName;
    private TextView add_work;
    private ImageView iv_emoji;
    private ImageView ivHeader;
    private RoundText head_text;
    private LinearLayout linearLayout_scanning;
    private View switch_account, scan_mode, modify_msg, change_company, changeTheme;
    private View line_switch_account, change_company_line;
    private LinearLayout reb_packet;
    private View scanLine;
    private View line_reb_packet;
    /**
     * Base URL from the "server" argument; every API path and media URL in this class is built by
     * appending to it.
     */
    private String server;
    /**
     * Filled from the red packet token response and passed straight to
     * LibWalletDelegate.initWalletSDK.
     */
    private String parentId;
    private String parentName;
    private TextView tev_purse;
    private TextView tev_change_psd;
    private TextView tev_switching_business;
    private TextView tev_switching_theme;
    private TextView tev_scan_setting;
    private TextView tev_setting_mobile;
    private TextView tv_join_conference;
    /**
     * No arguments are set here, yet onCreateView dereferences getArguments(), so the caller must
     * supply a Bundle with "server" and "menu" before the view is created.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new MyFragment();
    }

    /**
     * Theme data taken from the "menu" argument; it may be null, in which case the colour calls
     * that use it throw and are skipped by their catch blocks.
     */
    private Menu menu;
    /**
     * Created and registered only when the layout is first inflated, and unregistered in
     * onDestroy.
     */
    private RefreshStatusBrodcast refreshStatusBrodcast;
    /**
     * Registered lazily in registChangeUserBc; the null check there and the reset in onDestroy
     * keep it to one registration at a time.
     */
    private BroadcastReceiver changeUserReceiver;
    private ImageView ivQRCordCard;

    /**
     * Fills the header after onCreateView has bound the views, then sets divider lines and listens
     * for profile changes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showNamAndHead();
        updateLineView();
        // The method returns early when the receiver already exists, so repeated onViewCreated
        // calls on a reused view do not register it twice.
        registChangeUserBc();
    }

    /**
     * Chooses between a loaded avatar image and a coloured text badge, then applies the name and
     * theme colour. The two blocks are wrapped separately, so a malformed avatar JSON still leaves
     * the name shown.
     */
    private void showNamAndHead() {
        try {
            // The avatar field holds a JSON string; a null or non-JSON value makes the constructor
            // throw and skips straight to the name block.
            String avatar = WeaverApplication.config.contacts.avatar;
            JSONObject jsonObject = new JSONObject(avatar);
            String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
            // With a media_id the photo is shown and the badge hidden. Without one, the badge
            // shows the server-supplied show_name on the show_color background. Both views get
            // this fragment as click listener, so either opens the profile editor.
            if (StringUtils.isNotEmpty(media_id)) {
                head_text.setVisibility(View.INVISIBLE);
                ivHeader.setVisibility(View.VISIBLE);
                // For server "S" and media_id "m1" the URL is "S/api/media/get?media_id=m1".
                String s = server + "/api/media/get?media_id=" + media_id;
                ivHeader.setOnClickListener(this);
                GlideUtil.getInstance().loadCicle(getActivity(), ivHeader, s, R.drawable.rc_default_portrait);
            } else {
                String name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                String color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                head_text.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.INVISIBLE);
                head_text.setOnClickListener(this);
                head_text.setText(name);
                head_text.setBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            userName.setText(WeaverApplication.config.contacts.userName);
            // If menu is null this line throws, and the QR card tint below is skipped along with
            // it; the name text itself has already been set.
            userName.setTextColor(Color.parseColor(menu.top_txtcolor));
            userName.setOnClickListener(this);
            ivQRCordCard.setColorFilter(Color.parseColor(menu.top_txtcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view once and reuses it on later calls. The base class holds the view field, and
     * the NBSFragmentSession calls bracket the whole method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.fragment.MyFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        // First creation only: bind views, register the status receiver, read arguments, apply
        // theme colours, wire rows and start async loads.
        if (view == null) {
            view = inflater.inflate(R.layout.my_fragment, null);
            scanLine = view.findViewById(R.id.line_scan);
            line_reb_packet = view.findViewById(R.id.line_reb_packet);
            ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
            head_text = (RoundText) view.findViewById(R.id.head_text);
            refreshStatusBrodcast = new RefreshStatusBrodcast();
            try {
                // Listens on the local broadcast bus for REFRESH_WORK_STATUS, so other screens can
                // ask this header to redraw the work status.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshStatusBrodcast, new IntentFilter(RefreshStatusBrodcast.REFRESH_WORK_STATUS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = getArguments();
            // Defaults to an empty string rather than null, so later URL building yields a
            // relative path instead of "null/api/...".
            server = bundle.getString("server", "");
            outh_company_text = (TextView) view.findViewById(R.id.outh_company_text);
            add_work = (TextView) view.findViewById(R.id.add_work);
            add_work.setText(LanguageUtil.getText(getActivity(), "add_work_status1"));
            RelativeLayout rl_add_work = (RelativeLayout) view.findViewById(R.id.rl_add_work);
            iv_emoji = (ImageView) view.findViewById(R.id.iv_emoji);
            // Runs before menu is read, so the status text is set first and coloured afterwards.
            showWorkStatus();
            try {
                menu = (Menu) bundle.getSerializable("menu");
                if (menu != null) {
                    // top_bgcolor is passed directly as a colour int, while top_txtcolor is a
                    // colour string parsed with Color.parseColor; a bad string throws and skips
                    // the remaining colour lines.
                    view.findViewById(R.id.top_layout).setBackgroundColor(menu.top_bgcolor);
                    outh_company_text.setTextColor(Color.parseColor(menu.top_txtcolor));
                    add_work.setTextColor(Color.parseColor(menu.top_txtcolor));
                    view.findViewById(R.id.line).setBackgroundColor(Color.parseColor(menu.top_txtcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rl_add_work.setOnClickListener(this);
            // initViews must come before initCompanyData, because the company callback toggles
            // change_company and change_company_line, which initViews binds.
            initViews();
            initCompanyData();
            tev_purse = view.findViewById(R.id.tev_purse);
            tev_change_psd = view.findViewById(R.id.tev_change_psd);
            tev_switching_business = view.findViewById(R.id.tev_switching_business);
            tev_switching_theme = view.findViewById(R.id.tev_switching_theme);
            tev_scan_setting = view.findViewById(R.id.tev_scan_setting);
            tev_setting_mobile = view.findViewById(R.id.tev_setting_mobile);
            // Runs last, because the six text views it fills are only looked up in the lines just
            // above.
            initMultiLanguage();
        } else {
            // A reused view may still be attached to the previous container; it must be detached
            // before it is returned again, or adding it to the new container fails.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"weaver.fw.com.fragment.MyFragment");
        return view;
    }

    /**
     * Replaces the six row labels with text from LanguageUtil keys, so the labels follow the app
     * language instead of the layout's fixed strings.
     */
    private void initMultiLanguage() {
        tev_purse.setText(LanguageUtil.getText(getActivity(), "my_wallet"));
        tev_change_psd.setText(LanguageUtil.getText(getActivity(), "change_password"));
        tev_switching_business.setText(LanguageUtil.getText(getActivity(), "switching_business"));
        tev_switching_theme.setText(LanguageUtil.getText(getActivity(), "switching_theme"));
        tev_scan_setting.setText(LanguageUtil.getText(getActivity(), "scan_setting"));
        tev_setting_mobile.setText(LanguageUtil.getText(getActivity(), "settings_mobile"));
    }

    //显示工作状态
    private void showWorkStatus() {
        // Three display cases: a path icon loaded as an image, an inline emoji character prefixed
        // to the text, or the "add status" prompt when there is no text. In each case the current
        // config values, including empty ones, are then pushed to the user cache.
        if (WeaverApplication.config != null) {
            String work_status_icon = WeaverApplication.config.contacts.work_status_icon;
            String work_status_text = WeaverApplication.config.contacts.work_status_text;
            if (StringUtils.isNotEmpty(work_status_text)) {
                // An icon starting with "/" is treated as a server-relative image path; any other
                // value is treated as literal emoji text.
                if (work_status_icon != null && work_status_icon.startsWith("/")) {
                    iv_emoji.setVisibility(View.VISIBLE);
                    //HRM返回工作状态Emoji图像路径为：“/api/weaver/status/u1F384.png“,添加服务器前缀形成动态地址。即当前登录站点+后面收到的Emojicon路径。
                    // For example, a server "h/emp" becomes "h", so the icon "/api/x.png" resolves
                    // to "h/api/x.png".
                    String url = PictureUrlUtil.serverRoot(server) + work_status_icon;
                    try {
                        GlideUtil.getInstance().load(getActivity(), iv_emoji, url, R.drawable.u1f4b0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    add_work.setText(work_status_text);
                } else {
                    iv_emoji.setVisibility(View.GONE);
                    // Text exists but the icon is empty, so a default emoji from MessageUtils is
                    // prefixed; for example text "Busy" shows as that emoji, a space, then "Busy".
                    if (StringUtils.isEmpty(work_status_icon)) {
                        work_status_icon = MessageUtils.getDefaultWorkStatusEmoji(0x1f600);
                    }
                    add_work.setText(work_status_icon + " " + work_status_text);
                }
            } else {
                // No status text means the icon is ignored and the localized prompt is shown
                // instead.
                iv_emoji.setVisibility(View.GONE);
                add_work.setText(LanguageUtil.getText(getActivity(), "add_work_status1"));
            }

            //更新数据到数据库
            updateWorkStatusCacheData(WeaverApplication.config.contacts.userId, WeaverApplication.config.contacts.work_status_text,
                    WeaverApplication.config.contacts.work_status_icon);
        }
    }

    /**
     * 更新缓存数据
     */
    private void updateWorkStatusCacheData(final String userId, final String work_status_text, final String work_status_icon) {
        // Writes the status in the background through HrmUtil; the callback runs only the cache
        // patch below, and only when that write returned true.
        EMobileTask.doAsync(getActivity(), null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // Any exception is caught and turned into false, so the callback skips the
                    // cache patch.
                    return HrmUtil.getInstance().updateUserWorkStatus(userId, work_status_text, work_status_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    try {
                        // Cached user entries are keyed by user id and the stored ryudid joined
                        // with "|", e.g. user "42" and ryudid "d1" give "42|d1".
                        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                        UserInfo userInfoByCache = RongUserInfoManager.getInstance().getUserInfoByCache(userId + "|" + ryudid);

                        // Only an entry already cached is patched in place; nothing is created
                        // when it is absent.
                        if (userInfoByCache != null) {
                            userInfoByCache.work_cond_icon = work_status_icon;
                            userInfoByCache.work_cond_txt = work_status_text;
                            // Posts a refresh for the private conversation with this key so the
                            // updated status appears in the chat views.
                            RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(userId + "|" + ryudid, Conversation.ConversationType.PRIVATE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called by the view-pager base class when this page becomes visible.
     */
    @Override
    public void onViwePagerFragmentResume(boolean isFirstVisiable) {
        super.onViwePagerFragmentResume(isFirstVisiable);
        // The first showing skips the request, because initCompanyData in onCreateView has already
        // fetched the same endpoint; later returns to the page refresh the profile.
        if (!isFirstVisiable)
            requestUserData();
    }

    /**
     * Fetches the user record on the io scheduler, copies work status, avatar and edit permission
     * into config, and emits the department and position line for the main tenant. The UI update
     * then runs on the main thread.
     */
    private void requestUserData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                // Uses the current user id from config; the request is synchronous inside the
                // io-thread subscription.
                String url = server + "/api/baseuser/get?id=" + WeaverApplication.config.contacts.userId;
                JSONObject result = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                // On any other errcode nothing is emitted and the subscription never completes, so
                // the consumer does not run and the UI keeps its old values.
                if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                    String main_tenant_id = ActivityUtil.getDataFromJson(result, "main_tenant_id");
                    String work_status_icon = ActivityUtil.getDataFromJson(result, "work_cond_icon");
                    WeaverApplication.config.contacts.work_status_icon = work_status_icon;
                    String work_status_text = ActivityUtil.getDataFromJson(result, "work_cond_txt");
                    WeaverApplication.config.contacts.work_status_text = work_status_text;
                    String avatar = ActivityUtil.getDataFromJson(result, "avatar");
                    // The avatar is compared as a whole JSON string first; only a non-empty,
                    // different string goes on to the media_id check.
                    if (StringUtils.isNotEmpty(avatar) && !avatar.equals(WeaverApplication.config.contacts.avatar)) {
                        try {
                            String id = ActivityUtil.getDataFromJson(new JSONObject(avatar), "media_id");
                            String oldId = ActivityUtil.getDataFromJson(new JSONObject(WeaverApplication.config.contacts.avatar), "media_id");
                            // Together the two flags mean the ids differ and at least one is
                            // non-empty: "a"→"b" sets b1, "a"→"" sets b2, ""→"" sets neither, so
                            // that case leaves config untouched.
                            boolean b1 = StringUtils.isNotEmpty(id) && !id.equals(oldId);
                            boolean b2 = StringUtils.isNotEmpty(oldId) && !oldId.equals(id);
                            if (b1 || b2) {
                                // Set on the io thread and read and cleared in the main-thread
                                // consumer, which then redraws the header.
                                freshHead = true;
                                WeaverApplication.config.contacts.avatar = avatar;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String work_status_edit = ActivityUtil.getDataFromJson(result, "work_cond_edit");
                    // Read later by onClick, where "0" blocks opening the status editor.
                    WeaverApplication.config.contacts.work_status_edit = work_status_edit;

                    JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(result, "userlist");
                    // Only the entry whose tenant_id equals main_tenant_id is used; if none
                    // matches, nothing is emitted.
                    if (userlist != null && userlist.length() > 0) {
                        for (int i = 0; i < userlist.length(); i++) {
                            JSONObject jsonObject = userlist.getJSONObject(i);
                            String tenant_id = ActivityUtil.getDataFromJson(jsonObject, "tenant_id");
                            if (main_tenant_id.equals(tenant_id)) {
                                String position = ActivityUtil.getDataFromJson(jsonObject, "position");
                                JSONArray deptlist = ActivityUtil.getJSONArrDataFromJson(jsonObject, "deptlist");
                                String departName = null;
                                // Assumes the first department has a non-empty path array; the
                                // last path element is the most specific department, e.g.
                                // ["HQ","Sales"] gives "Sales".
                                JSONArray path = ActivityUtil.getJSONArrDataFromJson(deptlist.getJSONObject(0), "path");
                                if (path.length() > 0) {
                                    departName = path.getString(path.length() - 1);
                                }

                                // Combination rules: both present gives "Sales | Manager",
                                // department only gives "Sales", position only keeps "Manager",
                                // neither gives "".
                                if (StringUtils.isEmpty(departName) && StringUtils.isEmpty(position)) {
                                    position = "";
                                } else if (StringUtils.isNotEmpty(departName) && StringUtils.isNotEmpty(position)) {//都有表明部门和名字
                                    position = departName + " | " + position;
                                } else if (!StringUtils.isEmpty(departName)) {
                                    position = departName;
                                }

                                // Exactly one value is emitted and the stream completes, so the
                                // loop is left at the first match.
                                subscriber.onNext(position);
                                subscriber.onComplete();
                                break;
                            }
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Redraws the status from the config fields updated in the background above.
                showWorkStatus();
                if (StringUtils.isNotEmpty(s)) {
                    outh_company_text.setText(s);
                    change_company_line.setVisibility(View.VISIBLE);
                } else {
                    // An empty position hides the divider under the company line.
                    change_company_line.setVisibility(View.GONE);
                }
                // The flag is set only by initCompanyData's cached company list, so this
                // re-applies that earlier result.
                if (shouldShowChange_company){
                    change_company.setVisibility(View.VISIBLE);
                }else{
                    change_company.setVisibility(View.GONE);
                }
                // Runs after every visibility change above, so the divider it hides reflects the
                // final row states.
                updateLineView();
                // The header is redrawn only when the avatar media id actually changed, and the
                // flag is reset so the next refresh does not redraw it again.
                if (freshHead) {
                    freshHead = false;
                    showNamAndHead();
                }
            }
        }, new Consumer<Throwable>() {
            // Network and parsing errors are dropped here, so a failed refresh leaves the page as
            // it was.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Signals from the background emission to the main-thread consumer that config.contacts.avatar
     * was replaced.
     */
    private boolean freshHead = false;

    /**
     * Set to true when more than one company is cached; no code in this class sets it back to
     * false.
     */
    private boolean shouldShowChange_company = false;

    /**
     * Loads the company line on first creation: the cached company list decides whether the
     * switch-company row shows, and the server user record supplies the department and position
     * text.
     */
    private void initCompanyData() {
        try {
            EMobileTask.doAsync(getActivity(), null, null, new Callable<String>() {
                @Override
                public String call() {
                    List<Tenantlist> list = null;
                    try {
                        // A missing or unreadable cache throws here; the catch leaves the list
                        // null and the flag false, and the network step still runs.
                        list = (List<Tenantlist>) ObjectToFile.readObject(getActivity(), "company_list", "");
                        if (list.size() > 1) {
                            shouldShowChange_company = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same endpoint as requestUserData, but this path takes the first userlist
                        // entry, not the main-tenant one.
                        String url = server + "/api/baseuser/get?id=" + WeaverApplication.config.contacts.userId;
                        JSONObject result = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                        if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                            String departName = "";
                            String position = "";
                            JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(result, "userlist");
                            if (userlist.length() > 0) {
                                // The first entry only; a null userlist throws and ends in the
                                // catch, which returns "".
                                JSONObject jsonObject = userlist.getJSONObject(0);
                                position = ActivityUtil.getDataFromJson(jsonObject, "position");
                                JSONArray deptlist = ActivityUtil.getJSONArrDataFromJson(jsonObject, "deptlist");
                                JSONArray path = ActivityUtil.getJSONArrDataFromJson(deptlist.getJSONObject(0), "path");
                                if (path.length() > 0) {
                                    departName = path.getString(path.length() - 1);
                                }
                            }

                            // Same outcome as requestUserData: "Sales" and "Manager" give "Sales |
                            // Manager", and either alone is used as is.
                            if (StringUtils.isEmpty(departName) && StringUtils.isEmpty(position)) {
                                position = "";
                            } else if (StringUtils.isEmpty(position)) {
                                position = departName;
                            } else if (StringUtils.isNotEmpty(departName)) {
                                position = departName + " | " + position;
                            }
                            return position;
                        } else {
                            // When the server reports an error, the main company's name from the
                            // cached list is shown instead, e.g. the tenant marked isMainCompany.
                            if (list != null) {
                                for (Tenantlist tenants : list) {
                                    if (tenants.isMainCompany) {
                                        return tenants.tenantName;

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on exceptions or when no main company is cached; an empty result
                    // hides the company divider in the callback.
                    return "";
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String s) {
                    if (StringUtils.isNotEmpty(s)) {
                        outh_company_text.setText(s);
                        change_company_line.setVisibility(View.VISIBLE);
                    } else {
                        change_company_line.setVisibility(View.GONE);
                    }
                    if (shouldShowChange_company){
                        change_company.setVisibility(View.VISIBLE);
                    }else{
                        change_company.setVisibility(View.GONE);
                    }
                    // Called last so the row states set just above decide which divider is hidden.
                    updateLineView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler for rows wired with this fragment as listener, dispatched by view id;
     * any exception is logged so one failing action cannot crash the page.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            if (v.getId() == R.id.message_collect) {
                Intent intent = new Intent(getActivity(), MessageCollectActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.rl_add_work) {
                // work status editing can be disabled by the server ("0")
                if (WeaverApplication.config == null || WeaverApplication.config.contacts == null
                        || !"0".equals(WeaverApplication.config.contacts.work_status_edit)) {
                    Intent intent = new Intent(getActivity(), WorkStatusSetActivity.class);
                    intent.putExtra("server", server);
                    // Request code 102 matches onActivityResult, which applies the chosen status
                    // when the result code is 103.
                    startActivityForResult(intent, 102);
                }
            } else if (v.getId() == R.id.scan_mode) {
                // hasPermission shows the given message when the camera permission is missing; the
                // scanner opens only when it returns true.
                if (ActivityUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, getString(R.string.no_cammer_permission))) {
                    startScanActivityForResult();
                }
            } else if (v.getId() == R.id.changge_theme) {
                // Opens the theme list with the current menu so the chosen theme can be applied
                // there.
                LinearLayoutRecyclerActivity.enter(getActivity(), menu);
            }else if(v.getId()==R.id.ivQRCordCard){
                Intent intent = new Intent(getActivity(), MyQrCodeActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("menu", menu);
                startActivity(intent);
            }else if (v.getId()==R.id.head_text||v.getId()==R.id.ivHeader||v.getId()==R.id.userName) {
                // When the server enables base-info editing, a server-provided page opens with
                // url_type "1"; otherwise the local settings screen opens with request code 100,
                // which later redraws the header.
                if (WeaverApplication.config!=null&&WeaverApplication.config.mineInfo!=null&&WeaverApplication.config.mineInfo.enable_update_baseinfo){
                    String url = server + "/api/integrate/client/url/open";
                    final Map<String, Object> map = new HashMap<>();
                    map.put("url_type", "1");
                    map.put("em_client_type", "3");
                    FuncUtil.openModifyMessage(getContext(), url, LanguageUtil.getText(getContext(),"my_information"), map);
                }else {
                    Intent intent = new Intent(getActivity(), MyMsgSettingActivity.class);
                    intent.putExtra("server", server);
                    intent.putExtra("menu", menu);
                    startActivityForResult(intent, 100);
                }
            }else if (v.getId()==R.id.change_company) {
                // Row shown only when initCompanyData found more than one cached company.
                Intent intent = new Intent(getActivity(), ChangeCompanyActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both receivers are unregistered with the same manager they were registered on; the
            // fields are nulled so registChangeUserBc can register again if the view is rebuilt.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshStatusBrodcast);
            refreshStatusBrodcast = null;
            if (changeUserReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeUserReceiver);
                changeUserReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code for ScanningActivity, passed through AvoidOnResult rather than this fragment's
     * onActivityResult.
     */
    private static final int REQUESTCODE_SCAN = 2222;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are passed on; empty arrays, which occur when a
        // request is cancelled, skip the handling.
        if (permissions.length > 0 && grantResults.length > 0) {
            // WeaverUtil gets the request code and 8888 and may invoke the callback, which reopens
            // the scanner.
            WeaverUtil.requestPermissionsResult(permissions[0], getActivity(), requestCode, 8888, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
                @Override
                public void onRequestPermissionsResult() {
                    startScanActivityForResult();
                }
            });
        }
        // The base class is always called after the local handling, so its own permission logic
        // still runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开扫描界面
     */
    private void startScanActivityForResult() {
        // AvoidOnResult delivers the scanner result to the callback below instead of
        // onActivityResult.
        Intent intent = new Intent(getActivity(), ScanningActivity.class);
        AvoidOnResult avoidOnResult = new AvoidOnResult(MyFragment.this);
        avoidOnResult.startForResult(intent, REQUESTCODE_SCAN, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // An OK result with no data re-clicks the scan row, which checks the camera
                // permission again and reopens the scanner; other results end the scan flow.
                if (resultCode == Activity.RESULT_OK && data == null) {
                    scan_mode.performClick();
                }
            }
        });
    }

    /**
     * The favourites row and its divider follow Constants.msg_favorite; the label is only
     * localized when the row is shown.
     */
    private void initCollectViews() {
        View message_collect = view.findViewById(R.id.message_collect);
        View line_collect = view.findViewById(R.id.line_collect);
        message_collect.setOnClickListener(this);
        if (Constants.msg_favorite) {
            message_collect.setVisibility(View.VISIBLE);
            line_collect.setVisibility(View.VISIBLE);
            TextView tv_msg_collect = view.findViewById(R.id.tv_msg_collect);
            tv_msg_collect.setText(LanguageUtil.getText(getActivity(), "favorites"));
        } else {
            message_collect.setVisibility(View.GONE);
            line_collect.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the action rows, sets their visibility from server config flags and attaches click
     * handlers. The theme check at the end runs asynchronously and calls updateLineView when done.
     */
    private void initViews() {
        initCollectViews();
        scan_mode = view.findViewById(R.id.scan_mode);
        scan_mode.setOnClickListener(MyFragment.this);
        // These views are bound before any async callback that reads them, including
        // initCompanyData's and dicideChangeThemeViewIsShow's.
        change_company=view.findViewById(R.id.change_company);
        change_company_line=view.findViewById(R.id.change_company_line);
        change_company.setOnClickListener(this);
        changeTheme = view.findViewById(R.id.changge_theme);
        changeTheme.setOnClickListener(this);

        reb_packet = (LinearLayout) view.findViewById(R.id.reb_packet);
        try {
            // The flag is compared as the string "true"; any other value, including null, hides
            // the row and its divider.
            if ("true".equals(WeaverApplication.config.contacts.enable_redpacket)) {
                reb_packet.setVisibility(View.VISIBLE);
                line_reb_packet.setVisibility(View.VISIBLE);
            } else {
                reb_packet.setVisibility(View.GONE);
                line_reb_packet.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing config or contacts object ends here; only the row is hidden, not its
            // divider.
            reb_packet.setVisibility(View.GONE);
        }
        reb_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                try {
                    // A token cached from an earlier fetch opens the wallet directly; otherwise
                    // getRedPacketInfo fetches one and opens the wallet on success.
                    if (StringUtils.isNotEmpty(Constants.redPacketToken)) {
                        LibWalletDelegate.openWallet(getActivity());
                    } else {
                        getRedPacketInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "红包功能未开启", Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Bound here because showNamAndHead, which runs later in onViewCreated, sets its text and
        // click listener.
        userName = (TextView) view.findViewById(R.id.userName);
        view.findViewById(R.id.ll_iflytek_semantic_recognition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), IatLoginActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_signIn_clockIn_polygon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), DaKaActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        //我的二维码名片
        view.findViewById(R.id.ll_my_erweima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), MyTransActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_myfragment_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("menu", menu);
                    intent.putExtra("server", server);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Bound here because showNamAndHead tints this icon with the menu text colour.
        ivQRCordCard = (ImageView) view.findViewById(R.id.ivQRCordCard);
        ivQRCordCard.setOnClickListener(this);

        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Logout clears the session and returns to the server screen; see logOut.
                logOut();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        modify_msg = view.findViewById(R.id.modify_msg);
        // Password change is allowed when either the top-level config flag or the mineInfo flag is
        // true.
        boolean enable_update_password = false;
        if (WeaverApplication.config != null) {
            if (WeaverApplication.config.enable_update_password||(WeaverApplication.config.mineInfo != null && WeaverApplication.config.mineInfo.enable_update_password)) {
                enable_update_password = true;
            }
        }

        View ley = view.findViewById(R.id.ll_bottom_layout);
        ListView listView = (ListView) view.findViewById(R.id.lv_item_myfragment);
        // 使用空视图还是listview  启用多列表功能不显示
        if (WeaverApplication.config != null && WeaverApplication.config.mineInfo != null && WeaverApplication.config.mineInfo.itemlist != null && WeaverApplication.config.mineInfo.itemlist.size() != 0) {
            // A non-empty server item list replaces the fixed bottom rows with a ListView driven
            // by MyFragmentItemAdapter; both use the same server and menu.
            ley.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new MyFragmentItemAdapter(getActivity(), WeaverApplication.config.mineInfo.itemlist, server,menu));
        } else {
            ley.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        /**
         * 切换账号
         */
        if (WeaverApplication.config != null && WeaverApplication.config.mineInfo != null && WeaverApplication.config.mineInfo.enable_multi_account) {
            // Shown only with multi-account enabled; the click opens a server page with url_type
            // "2".
            view.findViewById(R.id.line_switch_account).setVisibility(View.VISIBLE);
            View switch_account = view.findViewById(R.id.switch_account);
            switch_account.setVisibility(View.VISIBLE);
            switch_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    String url = server + "/api/integrate/client/url/open";
                    final Map<String, Object> map = new HashMap<>();
                    map.put("url_type", "2");
                    map.put("em_client_type", "3");
                    FuncUtil.openModifyMessage(getContext(), url, LanguageUtil.getText(getContext(),"account_switching"), map);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        /**
         * 密码修改权限
         */
        if (enable_update_password) {
            modify_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Setting "2" sends the user to a server password page with url_type "3"; any
                    // other value opens the local ModifyPasswordActivity.
                    if (WeaverApplication.config != null && WeaverApplication.config.mineInfo != null
                            && "2".equals(WeaverApplication.config.mineInfo.update_password_setting)){
                        String url = server + "/api/integrate/client/url/open";
                        final Map<String, Object> map = new HashMap<>();
                        map.put("url_type", "3");
                        map.put("em_client_type", "3");
                        FuncUtil.openModifyMessage(getContext(), url, LanguageUtil.getText(getContext(),"modify_password"), map);
                    }else {
                        Intent intent=new Intent(getContext(),ModifyPasswordActivity.class);
                        intent.putExtra("server", server);
                        intent.putExtra("menu", menu);
                        startActivity(intent);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // The divider under the password row is hidden with it, so no empty line is left
            // behind.
            modify_msg.setVisibility(View.GONE);
            view.findViewById(R.id.password_line).setVisibility(View.GONE);
        }

        /**
         * 是否显示切换主题
         */
        dicideChangeThemeViewIsShow(changeTheme);
    }

    //获取token
    public void getRedPacketInfo() {
        // Fetches a wallet token in the background; on errcode "0" it stores the token in
        // Constants, initializes the wallet SDK with the returned custom id and name, and opens
        // the wallet. Otherwise the server's errmsg is toasted.
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                JSONObject result = null;
                String url = server + "/api/redpacket/gettoken";
                try {
                    result = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                // A null result means the request threw in the background, and nothing is shown.
                if (result != null) {
                    try {
                        if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                            // Stored globally, so later red packet clicks skip this request.
                            Constants.redPacketToken = ActivityUtil.getDataFromJson(result, "redpacket_token");
                            parentId = ActivityUtil.getDataFromJson(result, "custom_id");
                            parentName = ActivityUtil.getDataFromJson(result, "custom_name");
                            LibWalletDelegate.initWalletSDK(getActivity(), parentId, parentName);
                            LibWalletDelegate.openWallet(getActivity());
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(result, "errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Callback<Exception>() {
            // Task errors are ignored here; the trailing two flags are passed to EMobileTask as
            // false.
            @Override
            public void onCallback(Exception object) {

            }
        }, false, false);

    }

    /**
     * Reads the cached tenant list in the background and shows the theme row when any tenant
     * offers more than one theme.
     */
    private void dicideChangeThemeViewIsShow(final View changeTheme) {
        try {
            EMobileTask.doAsync(getActivity(), null, null, new Callable<List<TenantBean>>() {
                @Override
                public List<TenantBean> call() {
                    List<TenantBean> mList = null;
                    // Any read failure propagates out of call() and is left to EMobileTask.
                    mList = (List<TenantBean>) ObjectToFile.readObject(getActivity(), "ChangeThemeTenantList", "");
                    return mList;
                }
            }, new Callback<List<TenantBean>>() {
                @Override
                public void onCallback(List<TenantBean> list) {
                    // A null list leaves the row's visibility as the layout set it. For [A with 1
                    // theme, B with 3 themes], A sets GONE, then B sets VISIBLE and stops the
                    // loop.
                    if (list != null) {
                        for (TenantBean mTenantBean : list) {
                            if (mTenantBean != null && mTenantBean.mThemeList != null && mTenantBean.mThemeList.size() > 1) {
                                changeTheme.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                changeTheme.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs whether or not the list was found, so the dividers reflect the theme
                    // row's final state.
                    updateLineView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out on the server, then in every outcome clears the access token, opens ServerActivity
     * and closes all tracked activities.
     */
    private void logOut() {
        try {
            final Activity activity = getActivity();
            // The flag is saved before the destroyed-activity check, so it is set even when the
            // logout itself is abandoned.
            WeaverApplication.mPref.edit().putBoolean("show_guilde", true).commit();
            if (ActivityUtil.isActivityDestory(activity)) {
                return;
            }
            // The progress message shows "loggouting" text while the request runs.
            EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loggouting"), new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String url = server + "/api/passport/logout";
                    JSONObject result = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                    String errcode = ActivityUtil.getDataFromJson(result, "errcode");
                    // Errcode "0" or "42001" counts as logged out and returns null; any other code
                    // returns errmsg so it can be toasted.
                    if ("0".equals(errcode)||"42001".equals(errcode)) {
                        return null;
                    }
                    return ActivityUtil.getDataFromJson(result, "errmsg");
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String ogginout) {
                    // The token is cleared before navigation, so later requests do not reuse the
                    // old session.
                    OkHttpHelper.getInstance(activity).setAccess_token(null);
                    Intent intent = new Intent(activity, ServerActivity.class);
                    startActivity(intent);
                    AppClose.getInstance().closeAll();
                    // A non-null value is the server's error message, shown after the app has
                    // already moved to ServerActivity.
                    if (ogginout != null) {
                        ActivityUtil.DisplayToast(activity, ogginout);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception ex) {
                    // A network failure ends the session locally the same way, without a message.
                    OkHttpHelper.getInstance(activity).setAccess_token(null);
                    Intent intent = new Intent(activity, ServerActivity.class);
                    startActivity(intent);
                    AppClose.getInstance().closeAll();
                }
            }, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 100 comes from the profile settings screen; request 102 with result 103 carries a
     * new work status in "status_emoji" and "status_txt".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The header is redrawn for any result code, so cancelling the settings screen also
            // refreshes it.
            showNamAndHead();
        } else if (requestCode == 102) {
            if (resultCode == 103) {
                String status_emoji = data.getStringExtra("status_emoji");
                // A missing emoji is normalized to "" so the startsWith and isEmpty checks below
                // cannot hit null.
                if (status_emoji == null) {
                    status_emoji = "";
                }


                String status_txt = data.getStringExtra("status_txt");
                if (StringUtils.isNotEmpty(status_txt)) {
                    // Same rule as showWorkStatus: a leading "/" is a server image path, and
                    // anything else is inline emoji text.
                    if (status_emoji.startsWith("/")) {
                        iv_emoji.setVisibility(View.VISIBLE);

                        //HRM返回工作状态Emoji图像路径为：“/api/weaver/status/u1F384.png“,添加服务器前缀形成动态地址。即当前登录站点+后面收到的Emojicon路径。
                        String url = PictureUrlUtil.serverRoot(server) + status_emoji;

                        GlideUtil.getInstance().load(getActivity(), iv_emoji, url, R.drawable.u1f4b0);
                        add_work.setText(status_txt);
                    } else {
                        iv_emoji.setVisibility(View.GONE);
                        if (StringUtils.isEmpty(status_emoji)) {
                            status_emoji = MessageUtils.getDefaultWorkStatusEmoji(0x1f600);
                        }
                        add_work.setText(status_emoji + " " + status_txt);
                    }
                    // Config is updated after display so later showWorkStatus calls, e.g. from the
                    // refresh broadcast, show the same status.
                    WeaverApplication.config.contacts.work_status_text = status_txt;
                    WeaverApplication.config.contacts.work_status_icon = status_emoji;
                } else {
                    iv_emoji.setVisibility(View.GONE);
                    add_work.setText(LanguageUtil.getText(getActivity(), "add_work_status1"));
                    // An empty status text clears both fields, which shows the prompt instead of
                    // an old status.
                    WeaverApplication.config.contacts.work_status_text = null;
                    WeaverApplication.config.contacts.work_status_icon = null;
                }
                // Sends the resulting values, including nulls, to the background update and the
                // chat user cache.
                updateWorkStatusCacheData(WeaverApplication.config.contacts.userId, WeaverApplication.config.contacts.work_status_text,
                        WeaverApplication.config.contacts.work_status_icon);
            }
        }
    }

    /**
     * Inner, non-static receiver, so it can call showWorkStatus on this fragment's views.
     */
    class RefreshStatusBrodcast extends BroadcastReceiver {
        /**
         * Local broadcast action that makes the page redraw the work status from config.
         */
        public static final String REFRESH_WORK_STATUS = "refresh_work_status";

        @Override
        public void onReceive(Context context, Intent intent) {
            showWorkStatus();
        }
    }

    /**
     * Scans the rows in a fixed order and hides the divider of the first one that is visible. For
     * example, with the theme row gone and the company row visible, only change_company_line is
     * hidden.
     */
    private void updateLineView() {
        // A visible theme row ends the method with no divider change.
        if (changeTheme.getVisibility() == View.VISIBLE) {
            return;
        } else if (change_company.getVisibility() == View.VISIBLE) {
            change_company_line.setVisibility(View.GONE);
        } else if (modify_msg.getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.password_line).setVisibility(View.GONE);
        } else if (scan_mode.getVisibility() == View.VISIBLE) {
            scanLine.setVisibility(View.GONE);
        } else if (reb_packet.getVisibility() == View.VISIBLE) {
            line_reb_packet.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the local "changeuserinfo" broadcast and redraws the name and avatar when it
     * arrives.
     */
    private void registChangeUserBc() {
        if (changeUserReceiver != null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("changeuserinfo");
        changeUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again, although the filter already limits delivery to this
                // action.
                if (intent!=null&&intent.getAction().equals("changeuserinfo")){
                    showNamAndHead();
                }
            }
        };
        // Registered on the local broadcast manager, matching the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeUserReceiver, filter);
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class setup falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(getClass().getName() );
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),this.isVisible());
        super.onPause();
    }
    @Override
    public void onResume() {
        // The NBSFragmentSession calls wrap super.onResume, so the base class resume work lands
        // between the begin and end marks.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"weaver.fw.com.fragment.MyFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"weaver.fw.com.fragment.MyFragment");
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "weaver.fw.com.fragment.MyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.fragment.MyFragment");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to NBSFragmentSession before the base class acts on it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
