/*
 * Lets the user pick an interface language from a list served by the backend and caches that
 * language's string table locally. Startup fetches the list with getListFromServer; its callback
 * fills the expandable list and then calls defaultLanguageFromServer, which falls back to
 * getDefaultLanguageData when the saved tag is not in the list or no table is cached. A tap in the
 * first group goes to onChildClick, which clears the cache and then follows one of two paths,
 * chosen by whether the screen was opened from login. One path fetches the detail directly; the
 * other first calls the select endpoint and then also refreshes theme, cookies, user data and the
 * tenant list. All these paths share mMultiLanguageHashMap, the "langDetailList" cache entry and
 * the SELECT_MULTILANGUAGE_SUCCESS value that background tasks return to their result callbacks.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.adapter.LanguageFromInternetListAdapter;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 从互联网获取语言选择 的界面
 */
public class ChangeLanguageFromInternetActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Value returned by the background callables on success; any other returned string counts as
     * failure and, in onChildClick, is shown as a toast in the form errmsg:errcode.
     */
    private static final String SELECT_MULTILANGUAGE_SUCCESS = "select_multilanguage_success";

    public NBSTraceUnit _nbs_trace;

    /**
     * Set to this in onCreate; used as the context inside the anonymous callables and callbacks.
     */
    private Context mActivity;

    private ExpandableListView listView = null;
    /**
     * Language entries parsed from the settings response; created empty in onCreate and cleared at
     * the start of each getListFromServer, so it is not null after onCreate.
     */
    private List<LanguageBean> mLanguageBeanList = null;

    /**
     * Built in the list-request success callback and read back by onChildClick to find the tag of
     * the tapped child.
     */
    private LanguageFromInternetListAdapter languageListAdapter = null;
    /**
     * Sent as the version parameter of detail requests and saved through SPUtil; in this class it
     * is only assigned from the version field of a detail response in the login-screen branch of
     * onChildClick.
     */
    private String mVersion;
    /**
     * Shown when the list request starts and hidden in the result, error and scheduling-failure
     * paths.
     */
    private View mLoadingLayout;
    private TextView mTv_title;
    private TextView mBack_text;
    private HashMap<String, String> mMultiLanguageHashMap;   // 多语言存储对象
    /**
     * Tag saved from a previous choice, read once in onCreate and not reassigned here; it drives
     * default selection and lets onChildClick ignore taps on that same tag.
     */
    private String mLastSelectLanguageTag;
    /**
     * Base address from the launch intent, used only for the getsetting request; the other
     * endpoints use the application's configured server address.
     */
    private String server;

    private boolean mIsFromLoginActivity;


    /**
     * Starts the screen with the two extras onCreate reads back: isFromLoginActivity picks the
     * header style and the click branch, and server is the base address for the language-list
     * request.
     */
    public static void enter(Context context, boolean mIsFromLoginActivity, String server) {
        Intent intent = new Intent(context, ChangeLanguageFromInternetActivity.class);

        intent.putExtra("isFromLoginActivity", mIsFromLoginActivity);
        intent.putExtra("server", server);
        context.startActivity(intent);
    }


    /**
     * 初始化界面，并从服务器获取多语言列表
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation trace begins before super.onCreate and ends with
        // activityCreateEndIns at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);

        // 处理截屏开关
        if (getWindow() != null) {
            // FLAG_SECURE blocks screenshots only when a config exists and asks for it; otherwise
            // the flag is cleared explicitly, so a null config allows capture.
            if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        setContentView(R.layout.activity_language_switch);

        mLanguageBeanList = new ArrayList<LanguageBean>();
        mActivity = this;
        mLoadingLayout = findViewById(R.id.loading_layout);

        // Map into which downloaded strings are merged and which clearMultiLanguageCacheData
        // empties.
        mMultiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();

        Intent intent = getIntent();
        server = intent.getStringExtra("server");
        mIsFromLoginActivity = intent.getBooleanExtra("isFromLoginActivity", false);
        getResources().getConfiguration();
        // Empty when no language was ever chosen, which makes defaultLanguageFromServer go
        // straight to getDefaultLanguageData.
        mLastSelectLanguageTag = SPUtil.getInstance(this).getCurrentLanguageTag();

        LogUtils.showErrorLog("langlog", "ChangeLanguageFromInternetActivity的onCreate（）的mLastSelectLanguageTag：" + mLastSelectLanguageTag);

        // Starts the asynchronous list request; its success callback sets the adapter on listView,
        // which is looked up just below, so that lookup must stay in this method.
        getListFromServer();

        listView = (ExpandableListView) findViewById(R.id.ab_language_switch_listview);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setChildDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null); // 隐藏父组前面的指示图标
        listView.setOnChildClickListener(this); // 监听子节点的单击


        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBack_text = (TextView) findViewById(R.id.back_text);
        mTv_title.setText(LanguageUtil.getText(this, "set_language"));
        mBack_text.setText(LanguageUtil.getText(this, "return_back"));
        // When opened from the login screen the header turns blue with white title, back text and
        // arrow, and the status bar gets the same blue.
        if (mIsFromLoginActivity) {
            findViewById(R.id.head_layout).setBackgroundColor(getResources().getColor(R.color.blue));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.back_text)).setTextColor(getResources().getColor(R.color.white));

            mTv_title.setTextColor(getResources().getColor(R.color.white));
            ((LeftArrowView) findViewById(R.id.back_image)).setColor("#ffffff");
            setStatusBarColorBg(getResources().getColor(R.color.blue));

        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * 下载好了服务器的列表后
     * 如果上次保存的多语言标签在列表中，并且已有多语言缓存文件，那么不要覆盖多语言缓存文件
     * 否则重新下载默认语言的多语言缓存文件
     */
    private void defaultLanguageFromServer() {
        // Stays empty if the cache read throws, which is then treated the same as having no cached
        // table.
        String langDetailListjsonStr = "";

        if (TextUtils.isEmpty(mLastSelectLanguageTag)) {

            // 没有上次保存的语言标签
            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的有上次保存的语言标签的getDefaultLanguageData（）");

            getDefaultLanguageData();

        } else {

            try {
                // Reads the raw detail JSON that saveMultiLanguageCacheData wrote under the
                // langDetailList key; clearMultiLanguageCacheData stores an empty string there.
                langDetailListjsonStr = (String) ObjectToFile.readObjectInMultiLanguage(mActivity, "langDetailList", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 返回 boolean 值，true 代表 列表中 存在我们 上次 设置的 多语言标签
            boolean haveInLanguageList = isHaveInLanguageList();

            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的langDetailListjsonStr的缓存 : " + langDetailListjsonStr);
            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的haveInLanguageList的值 : " + haveInLanguageList);

            // Downloads again only when the saved tag is missing from the server list or the cache
            // is empty; e.g. saved "en", list [zh, en] and a non-empty cache means nothing is
            // fetched and the current table and choice are kept.
            if (!haveInLanguageList || TextUtils.isEmpty(langDetailListjsonStr)) {
                LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的没有上次保存的语言标签的getDefaultLanguageData（）");

                getDefaultLanguageData();
            }
        }
    }

    /**
     * 选出默认的语言标签，通过接口 client/detail 下载该语言的多语言明细并缓存
     */
    private void getDefaultLanguageData() {


        LogUtils.showErrorLog("langlog", "getDefaultLanguageData的clearMultiLanguageCacheData（）");

        // Cleared before choosing a tag, so even when the list is empty and the method returns
        // early, both the cached table and the in-memory map end up empty.
        clearMultiLanguageCacheData();


        // Chosen in this priority: the saved tag matched case-insensitively, then the first entry
        // whose isdefault is "1", then the first entry of the list.
        String defLanguageTag = "";

        LogUtils.showErrorLog("langlog", "getDefaultLanguageData的mLanguageBeanList的值 : " + mLanguageBeanList.toString());
        if (null != mLanguageBeanList) {
            LogUtils.showErrorLog("langlog", "getDefaultLanguageData的mLanguageBeanList.size()的值 : " + mLanguageBeanList.size());
        }

        // 从服务器上拿出多语言列表，放在 mLanguageBeanList
        if (null != mLanguageBeanList && mLanguageBeanList.size() > 0) {


            // Worked example: saved tag "ZH" and list [en with isdefault 1, zh]; the first pass
            // sets en, the second pass matches zh and overwrites it, so zh wins wherever it sits.
            // With no saved match and two entries marked 1, only the first is taken, because the
            // isdefault check runs only while the tag is still empty.
            for (LanguageBean languageBean : mLanguageBeanList) {
                // 列表中有上次选择的语言标签
                if (!TextUtils.isEmpty(mLastSelectLanguageTag) && mLastSelectLanguageTag.equalsIgnoreCase(languageBean.lang_tag)) {
                    defLanguageTag = languageBean.lang_tag;
                }


                // 还没有选出标签时，取 isdefault 值为1的标签
                if (TextUtils.isEmpty(defLanguageTag)) {
                    if ("1".equals(languageBean.isdefault)) {
                        defLanguageTag = languageBean.lang_tag;
                    }
                }

            }

            // 列表中即没有 上次选择的语言标签，也没有值为1的语言标签，那么拿多语言列表中的第一个
            if (TextUtils.isEmpty(defLanguageTag)) {
                // Reached when nothing matched; the size check above guarantees an element exists.
                defLanguageTag = mLanguageBeanList.get(0).lang_tag;
            }

        } else {
            // An empty list means nothing to download, and the cache stays cleared.
            return;
        }

        try {

            // Copied to a final local so the anonymous callable and callback can capture it.
            final String finalDefLanguageTag = defLanguageTag;
            EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"),
                    new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            // Detail endpoint on the application's configured server, with the
                            // same client_type=3 as the other detail requests.
                            String finalUrl = WeaverApplication.application.getServerAddress() + "/api/lang/client/detail?client_type=3&lang_tag=" + finalDefLanguageTag + "&version=" + mVersion;

                            JSONObject response = OkHttpHelper.getInstance(mActivity).getAndGetJson(finalUrl);

                            String errcode = ActivityUtil.getDataFromJson(response, "errcode");

                            // Stored before errcode is checked, so it is saved on failure as well.
                            SPUtil.getInstance(mActivity).saveCurrentLanguageVersion(mVersion);

                            // On success the lang_detail string is persisted and merged; otherwise
                            // the cache is cleared again and an empty string tells the callback it
                            // failed.
                            if ("0".equals(errcode)) {

                                String lang_detail = ActivityUtil.getDataFromJson(response, "lang_detail");

                                saveMultiLanguageCacheData(lang_detail);
                                return SELECT_MULTILANGUAGE_SUCCESS;
                            } else {
                                LogUtils.showErrorLog("langlog", "getDefaultLanguageData的返回失败的clearMultiLanguageCacheData（）");

                                clearMultiLanguageCacheData();
                                return "";
                            }
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String result) {

                            // The tag is persisted and the header texts refreshed only after the
                            // detail has been cached, so a failed download leaves the stored
                            // selection unchanged.
                            if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {

                                // 把选择的语言标签保存起来
                                selectLanguage(finalDefLanguageTag);

                                LogUtils.showErrorLog("langlog", "ChangeLanguageFromInternetActivity的getDefaultLanguageData（）：" + finalDefLanguageTag);

                                updateTextView();

                            } else {
                                Toast.makeText(mActivity, "语言明细下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            // Exception handler passed to EMobileTask; it reports the exception
                            // through ExceptionWorkAndToast.
                            ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);
                        }
                    }, false, true);
        } catch (Exception e) {
            // Only reached if scheduling the task throws; hides the loading view so the screen is
            // not left in the loading state.
            mLoadingLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * 更新界面的 TextView
     */
    private void updateTextView() {
        // Re-reads the two header strings so they show in the newly cached language; each view is
        // null-checked before use.
        if (mTv_title != null) {
            mTv_title.setText(LanguageUtil.getText(this, "set_language"));
        }
        if (mBack_text != null) {
            mBack_text.setText(LanguageUtil.getText(this, "return_back"));
        }
    }

    /**
     * 清除多语言缓存数据
     */
    private void clearMultiLanguageCacheData() {
        // Writes an empty string rather than deleting the entry, so later reads get empty text,
        // which defaultLanguageFromServer treats as no cache.
        ObjectToFile.writeObjectInMultiLanguage(mActivity, "", "langDetailList", "");
        if (null != mMultiLanguageHashMap) {
            mMultiLanguageHashMap.clear();
        }
    }

    /**
     * 保存多语言缓存数据
     */
    private void saveMultiLanguageCacheData(String langDetailList) {
        // Persists the raw JSON so defaultLanguageFromServer can find it on a later visit.
        ObjectToFile.writeObjectInMultiLanguage(mActivity, langDetailList.toString(), "langDetailList", "");
        Map<String, String> map = LanguageUtil.getMapForJson(langDetailList);
        // Entries are merged with putAll rather than replacing the map; every caller clears the
        // map first, so in practice it ends up holding only the new language's keys.
        if (null != map && map.size() > 0 && null != mMultiLanguageHashMap) {
            mMultiLanguageHashMap.putAll(map);
        }
    }


    /**
     * 判断我们的多语言标签是否在服务器一组多语言标签中
     */
    private boolean isHaveInLanguageList() {
        LogUtils.showErrorLog("langlog", "isHaveInLanguageList的mLanguageBeanList的值 : " + mLanguageBeanList.toString());

        if (null != mLanguageBeanList) {
            LogUtils.showErrorLog("langlog", "isHaveInLanguageList的mLanguageBeanList.size()的值 : " + mLanguageBeanList.size());
        }

        if (null != mLanguageBeanList && mLanguageBeanList.size() > 0) {
            for (LanguageBean languageBean : mLanguageBeanList) {

                LogUtils.showErrorLog("langlog", "isHaveInLanguageList的languageBean.lang_tag的值 : " + languageBean.lang_tag);

                // Case-sensitive match, whereas getDefaultLanguageData uses equalsIgnoreCase;
                // mLastSelectLanguageTag is non-empty here because only the non-empty branch of
                // defaultLanguageFromServer calls this method.
                if (mLastSelectLanguageTag.equals(languageBean.lang_tag)) {
                    return true;
                }
            }
        } else {
            // An empty list counts as no match.
            return false;
        }

        return false;
    }

    /**
     * 选择多语言
     */
    private void selectLanguage(String languageTag) {
        // Persists the chosen tag through LocalManageUtil; it is called only from success
        // callbacks, after the table has been cached.
        LocalManageUtil.saveSelectLanguage(this, languageTag);
    }

    /**
     * 从服务器资源拿  多语言列表
     */
    private void getListFromServer() {

        // Clearing before the request means a reload never appends to old entries.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLanguageBeanList.clear();

        EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(this, "vertify_server"),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        // Uses the server extra from the launch intent rather than the
                        // application's configured address.
                        String finalUrl = server + "/passport/getsetting?em_client_type=3";

                        JSONObject response = OkHttpHelper.getInstance(mActivity).getAndGetJson(finalUrl);

                        String errcode = ActivityUtil.getDataFromJson(response, "errcode");


                        // A non-zero errcode becomes a ServerMessageException, which goes to the
                        // exception callback; e.g. errmsg "denied" with errcode "5" gives the
                        // message "denied:5".
                        if ("0".equals(errcode)) {

                            JSONArray langlist = ActivityUtil.getJSONArrDataFromJson(response, "langlist");

                            // A non-empty langlist stores multi-language as enabled in SPUtil; an
                            // empty or missing one stores false and leaves the list empty.
                            if (null != langlist && langlist.length() > 0) {
                                // 是多语言开关
                                // 保存是否开启多语言下载
                                SPUtil.getInstance(mActivity).saveHasOpenedMultiLanguage(true);


                                try {
                                    // Entries are parsed into a temporary list and added only
                                    // after the whole array parses, so a malformed element leaves
                                    // mLanguageBeanList empty rather than half-filled.
                                    List<LanguageBean> oneTimeList = new ArrayList<>();

                                    for (int i = 0; i < langlist.length(); i++) {
                                        JSONObject jsonObject = langlist.getJSONObject(i);
                                        LanguageBean languageBean = new LanguageBean();
                                        languageBean.lang_name = ActivityUtil.getDataFromJson(jsonObject, "lang_name");
                                        languageBean.lang_tag = ActivityUtil.getDataFromJson(jsonObject, "lang_tag");
                                        languageBean.isdefault = ActivityUtil.getDataFromJson(jsonObject, "isdefault");
                                        languageBean.showorder = ActivityUtil.getDataFromJson(jsonObject, "showorder");
                                        oneTimeList.add(languageBean);
                                    }

                                    if (oneTimeList.size() > 0) {
                                        mLanguageBeanList.addAll(oneTimeList);
                                    }


                                    LogUtils.showErrorLog("langlog", "getListFromServer的doAsync的mLanguageBeanList.size()的值 : " + mLanguageBeanList.size());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // 不是多语言开关
                            else {
                                SPUtil.getInstance(mActivity).saveHasOpenedMultiLanguage(false);
                            }
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(response, "errmsg");
                            errmsg = errmsg + ":" + errcode;
                            throw new ServerMessageException(errmsg);
                        }
                        // True whenever no exception was thrown; the result callback does not
                        // inspect the value.
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {

                        mLoadingLayout.setVisibility(View.GONE);

                        // A new adapter is built on every load, wrapping the same list object.
                        languageListAdapter = new LanguageFromInternetListAdapter(mActivity, mLanguageBeanList);


                        LogUtils.showErrorLog("langlog", "getListFromServer的onCallback的mLanguageBeanList.size()的值 : " + mLanguageBeanList.size());

                        listView.setAdapter(languageListAdapter);
                        // 默认展开所有分组
                        for (int i = 0; i < languageListAdapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }

                        // 请求服务器之后， 保存默认的 语言标签对应的 多语言切面 内容
                        defaultLanguageFromServer();
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // On any error the list is left without an adapter on first load, and no
                        // default language is downloaded.
                        mLoadingLayout.setVisibility(View.GONE);

                        ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);

                    }
                }, false, false);
    }


    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);

        if (position == 0 || position == mLanguageBeanList.size() - 1) {

        }

        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                final int groupPosition, final int childPosition, long id) {
        if (groupPosition != 0) {
            // 只处理第一组的子节点
            return false;
        }

        // Checked before the cache is cleared, so a tap while offline leaves the current table
        // intact.
        if (!NetworkUtil.isNetConnect()) {
            DisplayToast(LanguageUtil.getText(mActivity, "change_language_failed"));
            return false;
        }
        // Child lookup uses the adapter built by the list callback.
        final String currentLanguageTag = ((LanguageBean) languageListAdapter.getChild(groupPosition, childPosition)).lang_tag;

        // Tapping the tag read in onCreate returns false before any cache is touched.
        if (currentLanguageTag.equals(mLastSelectLanguageTag)) {
            return false;
        }

        // From here on the cache stays empty until a detail download succeeds; a failed or errored
        // request leaves it empty.
        LogUtils.showErrorLog("langlog", "onChildClick的clearMultiLanguageCacheData（）");

        //清除多语言缓存数据
        clearMultiLanguageCacheData();

        /**
         * 保存多语言 切面的内容，保存当前语
         */
        if (mIsFromLoginActivity) {//如果是从登录页跳转来的走新逻辑

            // Login-screen path: a single detail request, after which the chosen tag is handed
            // back to the caller through setResult.
            try {
                EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"),
                        new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                String url = WeaverApplication.application.getServerAddress();
                                String finalUrl = url + "/api/lang/client/detail?client_type=3&lang_tag=" + currentLanguageTag + "&version=" + mVersion;

                                JSONObject response = OkHttpHelper.getInstance(mActivity).getAndGetJson(finalUrl);

                                String errcode = ActivityUtil.getDataFromJson(response, "errcode");
                                // The only assignment of mVersion in this class; the version from
                                // the response is saved right away, before errcode is checked.
                                mVersion = ActivityUtil.getDataFromJson(response, "version");

                                SPUtil.getInstance(mActivity).saveCurrentLanguageVersion(mVersion);

                                if ("0".equals(errcode)) {
                                    String lang_detail = ActivityUtil.getDataFromJson(response, "lang_detail");

                                    saveMultiLanguageCacheData(lang_detail);
                                    try {
                                        // Extension input providers are removed for private and
                                        // discussion conversations; an exception here is logged
                                        // and does not stop the switch.
                                        RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                        RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // 通过接口，更换theme
                                    String themeUrl = url + "/api/theme/client/get?client_type=3";

                                    // Blanks the stored theme version before server configuration
                                    // and theme are cached again from the theme endpoint.
                                    ObjectToFile.writeObject(mActivity, "", "theme_version", "");

                                    WeaverUtil.cacheServerConfigData(mActivity, url, themeUrl);

                                    // 清除 webView 的 cookie 和用户信息缓存

                                    WebViewUtil.getInstance().clearWebViewCookie(ChangeLanguageFromInternetActivity.this);

                                    // The user info cache is dropped after the WebView cookies,
                                    // once the new configuration is cached.
                                    MessageUtils.clearUserInfoData();

                                    return SELECT_MULTILANGUAGE_SUCCESS;
                                } else {
                                    LogUtils.showErrorLog("langlog", "onChildClick的mIsFromLoginActivity的clearMultiLanguageCacheData（）");

                                    // Clears the cache again and drops the GrowingIO user id, then
                                    // returns errmsg:errcode for the callback to show.
                                    clearMultiLanguageCacheData();

                                    GrowingIO.getInstance().clearUserId();

                                    String errmsg = ActivityUtil.getDataFromJson(response, "errmsg");
                                    return errmsg + ":" + errcode;
                                }
                            }

                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String result) {

                                mLoadingLayout.setVisibility(View.GONE);

                                if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                                    Toast.makeText(mActivity, LanguageUtil.getText(mActivity, "change_theme_success"), Toast.LENGTH_SHORT).show();
                                    // 把选择的语言标签保存起来
                                    selectLanguage(currentLanguageTag);

                                    LogUtils.showErrorLog("langlog", "从登录页来ChangeLanguageFromInternetActivity的onChildClick（）：" + currentLanguageTag);

                                    if (!mIsFromLoginActivity) {//如果不是从登录页面跳转来的，走老逻辑
                                        PatternLockUtils.setThirdChangeSymb();
                                    }

                                    // Returns the new tag to the caller in the currentLanguageTag
                                    // extra with RESULT_OK and closes at once.
                                    Intent intent = new Intent();
                                    intent.putExtra("currentLanguageTag", currentLanguageTag);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {

                                    // result here is the errmsg:errcode string built by the
                                    // callable.
                                    Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                                }


                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                mLoadingLayout.setVisibility(View.GONE);

                                ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);
                            }
                        }, false, true);
            } catch (Exception e) {
                mLoadingLayout.setVisibility(View.GONE);

                e.printStackTrace();
            }
        } else {//如果不是从登录页面跳转来的，走老逻辑

            // Other path: the select endpoint must succeed before the detail is fetched; if it
            // fails, its errmsg:errcode is returned without a detail request and without clearing
            // the cache again.
            try {
                EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"),
                        new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                String url = WeaverApplication.application.getServerAddress();
                                String finalUrl = url + "/api/lang/client/select?lang_tag=" + currentLanguageTag;

                                JSONObject response = OkHttpHelper.getInstance(mActivity).getAndGetJson(finalUrl);

                                String errcode = ActivityUtil.getDataFromJson(response, "errcode");

                                if ("0".equals(errcode)) {


                                    // mVersion is appended as it stands, since this branch does
                                    // not assign it.
                                    String finalUrl2 = url + "/api/lang/client/detail?client_type=3&lang_tag="
                                            + currentLanguageTag + "&version=" + mVersion;

                                    JSONObject response2 = OkHttpHelper.getInstance(mActivity).getAndGetJson(finalUrl2);

                                    String errcode2 = ActivityUtil.getDataFromJson(response2, "errcode");

                                    if ("0".equals(errcode2)) {
                                        String lang_detail = ActivityUtil.getDataFromJson(response2, "lang_detail");
                                        saveMultiLanguageCacheData(lang_detail);

                                        try {
                                            RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                            RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // 通过接口，更换theme
                                        String themeUrl = url + "/api/theme/client/get?client_type=3";

                                        ObjectToFile.writeObject(mActivity, "", "theme_version", "");

                                        WeaverUtil.cacheServerConfigData(mActivity, url, themeUrl);

                                        // 清除 webView 的 cookie 和用户信息缓存

                                        WebViewUtil.getInstance().clearWebViewCookie(ChangeLanguageFromInternetActivity.this);

                                        MessageUtils.clearUserInfoData();
                                        // Also resets pull_conversations_stamp by writing null,
                                        // which the login-screen path does not do.
                                        ObjectToFile.writeObject(mActivity, "", "pull_conversations_stamp", null);
                                        try {
                                            // The tenant list refresh runs inside its own try, so
                                            // any failure there is only logged and the language
                                            // switch still returns success.
                                            String tenantsListUrl = url + "/api/tenant/joinlist";
                                            JSONObject tenantResponse = OkHttpHelper.getInstance(mActivity).getAndGetJsonWithSingleHttpClient(tenantsListUrl);
                                            String getTenantListSuccess = ActivityUtil.getDataFromJson(tenantResponse, "errcode");
                                            if ("0".equals(getTenantListSuccess)) {
                                                JSONArray tenantlist = ActivityUtil.getJSONArrDataFromJson(tenantResponse, "tenantlist");
                                                // Id of the main tenant, compared with each entry's
                                                // id to set isMainCompany.
                                                String mCurrentCompanyId = ActivityUtil.getDataFromJson(tenantResponse, "main_tenant_id");
                                                List<Tenantlist> tenantLists = new ArrayList<>();
                                                for (int i = 0; i < tenantlist.length(); i++) {
                                                    JSONObject jsonObj = tenantlist.getJSONObject(i);
                                                    String corpid = ActivityUtil.getDataFromJson(jsonObj, "corpid");
                                                    Tenantlist mTenantlists = new Tenantlist();
                                                    mTenantlists.setTenantName(ActivityUtil.getDataFromJson(jsonObj, "tenant_name"));
                                                    mTenantlists.setCorpId(corpid);
                                                    // The logo comes from media_id, falling back to the
                                                    // default field only when media_id is empty.
                                                    JSONObject logoObj = ActivityUtil.getJSONFromJson(jsonObj, "logo");
                                                    mTenantlists.logo = ActivityUtil.getDataFromJson(logoObj, "media_id");
                                                    if (StringUtils.isEmpty(mTenantlists.logo)) {
                                                        mTenantlists.defaultLogo = ActivityUtil.getDataFromJson(logoObj, "default");
                                                    }
                                                    mTenantlists.isMainCompany = mCurrentCompanyId.equals(ActivityUtil.getDataFromJson(jsonObj, "id"));
                                                    tenantLists.add(mTenantlists);
                                                }
                                                // company_list is rewritten with the whole new list
                                                // only when errcode is 0; otherwise the previous
                                                // file is kept.
                                                ObjectToFile.writeObject(mActivity, tenantLists, "company_list", "");
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return SELECT_MULTILANGUAGE_SUCCESS;
                                    } else {
                                        LogUtils.showErrorLog("langlog", "onChildClick的不是mIsFromLoginActivity的clearMultiLanguageCacheData（）");

                                        clearMultiLanguageCacheData();

                                        GrowingIO.getInstance().clearUserId();

                                        String errmsg = ActivityUtil.getDataFromJson(response2, "errmsg");
                                        return errmsg + ":" + errcode2;
                                    }

                                } else {
                                    String errmsg = ActivityUtil.getDataFromJson(response, "errmsg");
                                    return errmsg + ":" + errcode;
                                }

                            }

                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String result) {

                                mLoadingLayout.setVisibility(View.GONE);

                                if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                                    Toast.makeText(mActivity, LanguageUtil.getText(mActivity, "change_theme_success"), Toast.LENGTH_SHORT).show();
                                    // 把选择的语言标签保存起来
                                    selectLanguage(currentLanguageTag);

                                    LogUtils.showErrorLog("langlog", "不是登录页来ChangeLanguageFromInternetActivity的onChildClick（）：" + currentLanguageTag);

                                    PatternLockUtils.setThirdChangeSymb();
                                    try {
                                        // Refreshes the chat conversation cache; an exception is
                                        // logged without stopping the rest of the callback.
                                        RongContext.getInstance().freshConversationsCacheData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Posts a RefreshPage event on the default EventBus for
                                    // subscribers elsewhere in the app.
                                    EventBus.getDefault().post(new RefreshPage());

                                    // Closes after 2000 ms so the success toast stays visible; no
                                    // result is set on this path.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 2000);

                                } else {

                                    Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                                }


                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                mLoadingLayout.setVisibility(View.GONE);
                                ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);
                            }
                        }, false, true);
            } catch (Exception e) {
                mLoadingLayout.setVisibility(View.GONE);

                e.printStackTrace();
            }
        }
        // Returns true once a request has been scheduled, even if it later fails, marking the
        // click as handled.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        // Each lifecycle override only brackets the superclass call with instrumentation begin and
        // end markers.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before super.onStop, with no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
