package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.RoundNumber;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.fragment.AddressFragment;
import com.valtenor.fragment.FlowFragment;
import com.valtenor.fragment.WorkbenchFragment;
import com.valtenor.fragment.discover.DiscoverFragment;
import com.valtenor.fragment.mine.MyFragmentNew;
import com.valtenor.fragment.processcenter.ProcessCenterFragment;
import com.valtenor.saic.common.AppCommon;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.AppFragment;
import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.MyFragment;
import weaver.fw.com.fragment.PortalDetailFragment;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The main screen: hosts the tabs of the theme's navigation list (the file "navlist" that
 * WeaverUtil.cacheServerConfigData writes) with a bottom bar, and the unread badge of the message
 * tab.
 */
public class MainActivity extends BaseActivity {

    /** the unread badge of the message tab */
    public RoundNumber main_unread;
    /** which conversations the message list shows */
    public Conversation.ShowGroupListType SHOW_GROUP_LIST_TYPE = Conversation.ShowGroupListType.DEFAULT_ALL_TYPE;
    public boolean isOncreate = false;

    private LinearLayout tabBar;
    private View fullScreenLayout;
    private final List<Menu> menus = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private int currentIndex = -1;

    private Handler handlerDiscover;
    private Handler handlerForDiscoverDynamic;
    private Handler handlerCommonFunctions;
    private final Handler fullScreenHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weaver_main);
        isOncreate = true;
        if (StringUtils.isEmpty(server)) {
            server = WeaverApplication.application.getServerAddress();
        }
        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        fullScreenLayout = findViewById(R.id.main_fullscreen_layout);

        // after a restart the session token comes back from the saved configuration
        if (StringUtils.isEmpty(OkHttpHelper.getInstance(this).getAccess_token())
                && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.msg_token)) {
            OkHttpHelper.getInstance(this).setAccess_token(WeaverApplication.config.msg_token);
        }
        // the user's own contact in the work centre (Constants.contactItem: the id that the contacts' groups and the
        // calendar's creator go by, and his name) from the logged-in user's record; the 同部门 page finds his
        // department by that id in the contacts
        if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
            Constants.contactItem.id = WeaverApplication.config.contacts.userId;
            Constants.contactItem.lastname = WeaverApplication.config.contacts.userName;
        }

        loadNavList();
        // the user's kept copies of quoted messages, so that replies show their quotes without asking the server
        ReplyMessageUtil.initReplyMessageData(this);
        getMessageConfigDataWithThread();
        // the work centre's modules (client.do getmodules), read from WeaverApplication.navItems by its screens (the
        // schedule scope of the work-centre contacts and the calendar); the account switch loads them for its account
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeaverApplication.navItems = (List) EMobileHttpClientData.getMenus(MainActivity.this).get("modules");
                } catch (Exception e) {
                    LogUtils.showErrorLog("MainActivity", "modules: " + e);
                }
            }
        }).start();
        // the base data (the user's companies, the contacts table) downloads in the background; MessageFragment's
        // title shows that download until "first_SyncHrm" turns false
        new Thread(new Runnable() {
            @Override
            public void run() {
                HrmUtil.getInstance().loadHrm(MainActivity.this, WeaverApplication.application.getServerAddress());
            }
        }).start();
        // after a login the server's settings load again in this screen, which hands getinit's task list on
        updateDataFromServer(null, getIntent().getBooleanExtra("isFromLoginActivity", false), true);

        Intent intent = getIntent();
        if (intent.hasExtra("share_form_brower")) {
            Intent resend = new Intent(this, ResendListActivity.class);
            resend.putExtra("share_form_brower", intent.getBundleExtra("share_form_brower"));
            startActivity(resend);
        }
    }

    public String getServer() {
        return server;
    }

    /** reads the cached navigation list, fetching the theme first when none is cached yet */
    @SuppressWarnings("unchecked")
    private void loadNavList() {
        EMobileTask.doAsync(this, null, null, new Callable<List<Menu>>() {
            @Override
            public List<Menu> call() throws Exception {
                List<Menu> list = (List<Menu>) ObjectToFile.readObject(MainActivity.this, "navlist", "");
                if (list == null || list.isEmpty()) {
                    WeaverUtil.cacheServerConfigData(MainActivity.this, server, server + "/api/theme/client/get?client_type=3");
                    list = (List<Menu>) ObjectToFile.readObject(MainActivity.this, "navlist", "");
                }
                return list;
            }
        }, new Callback<List<Menu>>() {
            @Override
            public void onCallback(List<Menu> list) {
                if (isFinishing()) {
                    return;
                }
                initTabs(list);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                LogUtils.showErrorLog("MainActivity", "navlist: " + e);
            }
        });
    }

    private void initTabs(List<Menu> list) {
        menus.clear();
        fragments.clear();
        tabViews.clear();
        tabBar.removeAllViews();
        if (list == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int defaultIndex = 0;
        for (Menu menu : list) {
            Fragment fragment = createFragment(menu);
            if (fragment == null) {
                continue;
            }
            final int index = fragments.size();
            menus.add(menu);
            fragments.add(fragment);
            transaction.add(R.id.main_fragment_layout, fragment);
            transaction.hide(fragment);
            if ("1".equals(menu.defaultItem)) {
                defaultIndex = index;
            }

            View tab = LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabBar, false);
            TextView text = (TextView) tab.findViewById(R.id.tab_text);
            text.setText(menu.nav_func);
            text.setVisibility(menu.shouldHideBottomText ? View.GONE : View.VISIBLE);
            if ("-1".equals(menu.id)) {
                main_unread = (RoundNumber) tab.findViewById(R.id.tab_unread);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabViews.add(tab);
            tabBar.addView(tab);
        }
        if (!menus.isEmpty() && StringUtils.isNotEmpty(menus.get(0).nav_bgcolor)) {
            WeaverUtil.setViewBackgroudColor(tabBar, menus.get(0).nav_bgcolor);
        }
        if (!fragments.isEmpty()) {
            // the default tab selects itself once its view exists (BaseViewPagerFragment.onViewCreated)
            fragments.get(defaultIndex).getArguments().putBoolean("isDefaultSelected", true);
        }
        transaction.commitNowAllowingStateLoss();
        if (main_unread != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int count) {
                    main_unread.setMessage(count);
                }
            }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION,
                    Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
        }
        if (!fragments.isEmpty()) {
            selectTab(defaultIndex);
        }
    }

    /** the fragment of a navigation entry: nav_func 1 app centre, 2 portal, 3 link, -1..-9 built-in tabs (-6 process
     *  centre, -7 legacy workflow list of module nav_func_set1 and scope nav_func_set2, -8 work-centre Mine page,
     *  -9 work-centre contacts) */
    private Fragment createFragment(Menu menu) {
        Bundle bundle = new Bundle();
        bundle.putString("server", server);
        bundle.putSerializable("menu", menu);
        bundle.putString("title", StringUtils.isEmpty(menu.top_title) ? menu.nav_func : menu.top_title);
        Fragment fragment;
        if ("-1".equals(menu.id)) {
            fragment = MessageFragment.newInstance();
        } else if ("-2".equals(menu.id)) {
            fragment = ContactsFragment.newInstance();
        } else if ("-3".equals(menu.id)) {
            fragment = MyFragment.newInstance();
        } else if ("-4".equals(menu.id)) {
            fragment = WorkbenchFragment.newInstance();
        } else if ("-5".equals(menu.id)) {
            fragment = DiscoverFragment.newInstance();
        } else if ("-6".equals(menu.id)) {
            fragment = ProcessCenterFragment.newInstance();
        } else if ("-7".equals(menu.id)) {
            fragment = FlowFragment.newInstance();
            bundle.putString("moduleid", menu.nav_func_set1);
            bundle.putString("scopeid", menu.nav_func_set2);
        } else if ("-8".equals(menu.id)) {
            fragment = MyFragmentNew.newInstance();
        } else if ("-9".equals(menu.id)) {
            fragment = AddressFragment.newInstance();
        } else if ("1".equals(menu.id)) {
            fragment = AppFragment.newInstance();
        } else if ("2".equals(menu.id)) {
            fragment = PortalDetailFragment.newInstance();
            bundle.putString("func_id", menu.nav_func_set1);
        } else if ("3".equals(menu.id)) {
            fragment = WebViewUtil.getInstance().getWebFragment();
            bundle.putString("url", menu.nav_func_set1);
        } else {
            return null;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectTab(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
        boolean reselected = currentIndex == index;
        boolean first = currentIndex == -1;
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            showTabState(i, i == index);
        }
        Fragment fragment = fragments.get(index);
        if (fragment instanceof BaseViewPagerFragment && !first) {
            ((BaseViewPagerFragment) fragment).onFragmentSelected(reselected);
        }
    }

    private void showTabState(int i, boolean selected) {
        Menu menu = menus.get(i);
        View tab = tabViews.get(i);
        TextView text = (TextView) tab.findViewById(R.id.tab_text);
        text.setTextColor(selected ? menu.nav_textcolor_selected : menu.nav_textcolor_default);
        ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
        String url = selected ? menu.icon_selected : menu.icon_default;
        // "1" stands for a menu without its own icon
        if (StringUtils.isNotEmpty(url) && !"1".equals(url)) {
            GlideUtil.getInstance().load(this, icon, url, R.drawable.main_tab_icon);
        } else {
            icon.setImageResource(R.drawable.main_tab_icon);
        }
        icon.setSelected(selected);
    }

    /** connects the message service with the session's token; reloads the server configuration first when asked */
    public void getMessageConfigData(boolean reloadConfig) {
        if (reloadConfig) {
            WeaverUtil.cacheServerConfigData(this, server, server + "/api/theme/client/get?client_type=3");
        }
        if (WeaverApplication.application.configInfo != null && !WeaverApplication.application.configInfo.enable_msg) {
            return;
        }
        String token = WeaverApplication.config == null ? null : WeaverApplication.config.msg_token;
        if (StringUtils.isEmpty(token)) {
            return;
        }
        WeaverApplication.mPref.edit().putString("msg_token", token).commit();
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.showErrorLog("MainActivity", "message token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.showErrorLog("MainActivity", "message service connected: " + userId);
                com.talrilia.push.PushActionManager.getInstance().startPushAction(MainActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.showErrorLog("MainActivity", "message service error: " + errorCode);
            }
        });
    }

    public void getMessageConfigDataWithThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getMessageConfigData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setHandlerDiscover(Handler handler) {
        this.handlerDiscover = handler;
    }

    public void setHandlerForDiscoverDynamic(Handler handler) {
        this.handlerForDiscoverDynamic = handler;
    }

    public void setHandlerCommonFunctions(Handler handler) {
        this.handlerCommonFunctions = handler;
    }

    /** reloads the peer circle list after a post was added or changed */
    public void updateDynamicAfterModifyDynamic() {
        if (handlerForDiscoverDynamic != null) {
            handlerForDiscoverDynamic.sendEmptyMessage(AppCommon.FRG_ACT_FOR_DISCOVER_DYNAMIC_ADD_DATA);
        }
    }

    /** drops the post with the given id from the peer circle list */
    public void updateDynamicAfterModifyDynamic(int id) {
        if (handlerForDiscoverDynamic != null) {
            Message msg = handlerForDiscoverDynamic.obtainMessage(AppCommon.FRG_ACT_FOR_DISCOVER_DYNAMIC_UPDATE_DATA, id);
            handlerForDiscoverDynamic.sendMessage(msg);
        }
    }

    /** reloads the common functions of the workbench and the discover page */
    public void updateCommonFunctionsNotificationRefresh() {
        if (handlerCommonFunctions != null) {
            handlerCommonFunctions.sendEmptyMessage(AppCommon.FRG_ACT_FOR_UPDATE_COMMONFUNCTION_REFRESH);
        }
        if (handlerDiscover != null) {
            handlerDiscover.sendEmptyMessage(AppCommon.FRG_ACT_FOR_UPDATE_COMMONFUNCTION_REFRESH);
        }
    }

    /** switches to the workbench tab, which lists all functions */
    public void getPerformWorkCenterClick() {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof WorkbenchFragment) {
                tabViews.get(i).performClick();
                return;
            }
        }
    }

    /** shows a full-screen advert over the tabs for its countdown (djs, in seconds); a tap opens its link */
    public void showFullScreen(final DiscoverAdvertisementsDto.AdListBean adBean) {
        if (adBean == null || fullScreenLayout == null) {
            return;
        }
        ImageView image = (ImageView) findViewById(R.id.main_fullscreen_img);
        final TextView skip = (TextView) findViewById(R.id.main_fullscreen_skip);
        GlideUtil.getInstance().load(this, image, adBean.getAd_url(), R.drawable.main_tab_icon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(adBean.getAd_link())) {
                    WebViewActivity.startActivity(MainActivity.this, server, adBean.getAd_link(), adBean.getTitle());
                }
                hideFullScreen();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFullScreen();
            }
        });
        int seconds = 3;
        try {
            if (!TextUtils.isEmpty(adBean.getDjs())) {
                seconds = Integer.parseInt(adBean.getDjs().trim());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        fullScreenLayout.setVisibility(View.VISIBLE);
        countDown(skip, seconds);
    }

    private void countDown(final TextView skip, final int seconds) {
        fullScreenHandler.removeCallbacksAndMessages(null);
        if (seconds <= 0) {
            hideFullScreen();
            return;
        }
        skip.setText(getString(R.string.main_fullscreen_skip, seconds));
        fullScreenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(skip, seconds - 1);
            }
        }, 1000);
    }

    private void hideFullScreen() {
        fullScreenHandler.removeCallbacksAndMessages(null);
        if (fullScreenLayout != null) {
            fullScreenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        isOncreate = false;
        fullScreenHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
