/*
 * Shows the contacts tab as one list with a type 2 row at the top, main-company rows of type 0, an
 * optional type 3 row and then recent contacts. The tab also has a search mode over the same
 * screen and up to three configurable top-bar buttons. onCreateView builds the views and listeners
 * from the arguments bundle. onViewCreated then starts topContactsDatas, which fills tenantlists
 * in the background and opens the topRowsBuilt latch, and loadRecentData, which waits on that
 * latch before appending recent rows. When isSelectedMode is set the screen acts as a picker:
 * checked state lives in HrmManager and, for selectedType "3", in getResendSelectCons(). The
 * bottom confirm button returns RESULT_OK to the host activity. tenantlists, isLoading and
 * firstRecentPosition are shared by the loaders, and search results go to their own
 * AddressAdapter.
 */
package weaver.fw.com.fragment;

import static android.app.Activity.RESULT_OK;
import static com.zalmevel.platform.util.ActivityUtil.DisplayToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.SystemPhoneActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.util.VoiceSearchHelper;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.LeftArrowView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.MyConversationListActivity;
import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.PortalDetailActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.adapter.recycler.ContactsRecyclerAdapter;
import weaver.fw.com.bean.DataBean;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The fragment is its own click handler for the search, voice and header views, and is passed as
 * the listener to both list adapters. changed() therefore receives the selection count and redraws
 * the bottom bar. speechFinish runs a search once voice input has filled the search box.
 */
public class ContactsFragment extends BaseViewPagerFragment implements OnClickListener, AddressSelectedChangeListener, SpeechFinishListener {

    public static final int MY_REQUEST_CODE = 1001;

    public View head_layout;
    private TextView right_text;
    private Activity activity;
    public FrameLayout mWebViewFragmentLayout;
    public BaseViewPagerFragment mWebViewFragment;
    private ImageView mCenterMenuView, mLeftMenuView;
    private ImageView create;
    private View content_layout;
    private RelativeLayout mContentRelativelayout;
    private Menu menu;
    private SwipeMenuRecyclerView mRecyclerView;

    private ContactsRecyclerAdapter contactsRecyclerAdapter;
    /**
     * Menu entry of the last scan-button press, kept so the scan result callback can run the same
     * entry again through TopMenuClick.
     */
    private HashMap<String, String> lastClickMap;
    private PopupWindow createPop;
    private List<DataBean> dataBeanList;
    private View my_attention;
    /**
     * server is the base URL that requests are built on, as in server + "/api/tenant/joinlist".
     * totalNum is the raw selection limit string from the bundle, which is parsed into maxSelect.
     */
    private String server, title, totalNum;
    /**
     * Read from the bundle in onCreateView. True hides the normal header, shows the bottom confirm
     * bar, turns off the swipe menus and makes search results reflect the HrmManager selection.
     */
    private Boolean isSelectedMode;
    private boolean isSingleMode;
    /**
     * Count of tenants other than the first: tenant list length minus one, so three tenants give
     * 2. It is passed to ContactsRecyclerAdapter.
     */
    private int otherCompanyNum;
    private SwipeMenuRecyclerView search_recyclerview;
    private LinearLayout search_loading;
    private View yuyin_btn;
    public View rl_search;
    private TextView serach_cancel;
    private EditText condition_text;
    private VoiceSearchHelper voiceSearchHelper;
    private ImageView delete_btn;
    private View empty_result_layout;
    private AddressAdapter serachAddressAdapter;
    /**
     * Keeps searches from overlapping when address_auto_search is off. searchData sets it before
     * the request, and both callbacks clear it. With auto search on it is neither checked nor
     * cleared, so every keystroke starts a request.
     */
    private boolean isLoadSerachData;
    private View voice_search_layout;
    private ImageView voice_animation_img;
    private TextView left_text;
    /**
     * Running negative sum of vertical scroll deltas from the main list's scroll listener.
     * Scrolling down 300 px in total leaves -300, which initRecyclerView later turns back into a
     * scrollBy of +300.
     */
    private int proScrolly;

    /**
     * Selection kind from the bundle, compared with "2" (multi-person chat) and "3" (message
     * forwarding) throughout. For "3", checked state comes from getResendSelectCons() instead of
     * HrmManager.
     */
    private String selectedType;
    private DataBean dataBean;

    public static final BaseViewPagerFragment newInstance() {
        return new ContactsFragment();
    }

    /**
     * Same value as the literal 10086 that is passed to startActivityForResult and checked in
     * onActivityResult.
     */
    private final int REQUESTCODE_SCAN = 2222;
    private final int REQUESTCODE_CREATEGROUP = 10086;

    /**
     * Builds the screen once and keeps it in the inherited view field. Later calls return that
     * view and skip bundle parsing and listener setup, so anything that must change per call has
     * to happen before the early return.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();

        // A View can have only one parent. The cached view is removed from its old container
        // before being returned, or adding it to the new one would throw.
        if (this.view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        this.view = inflater.inflate(R.layout.fragment_contacts, null);

        // The bundle.getString calls further down sit outside any try, so this screen needs an
        // arguments bundle. Only the menu lookup is guarded.
        Bundle bundle = getArguments();
        try {
            menu = (Menu) bundle.getSerializable("menu");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            head_layout = view.findViewById(R.id.head_layout);
            // The header takes the menu's background colour. Without a menu it keeps the layout's
            // own colour.
            if (menu != null) {
                head_layout.setBackgroundColor(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebViewFragmentLayout = (FrameLayout) view.findViewById(R.id.webview_fragment_layout);
        mContentRelativelayout = (RelativeLayout) view.findViewById(R.id.content_relativelayout);
        create = (ImageView) view.findViewById(R.id.create);
        mCenterMenuView = (ImageView) view.findViewById(R.id.cener_image);
        mLeftMenuView = (ImageView) view.findViewById(R.id.left_image);
        //如果右上角有多个菜单，则取前面2个
        if (menu != null && menu.childContactsMenu != null && !menu.childContactsMenu.isEmpty()) {
            if (menu.childContactsMenu.size() == 1) {
                create.setVisibility(View.VISIBLE);
                mCenterMenuView.setVisibility(View.GONE);
                mLeftMenuView.setVisibility(View.GONE);
                // Declared final so the click listener below can capture it. Each button keeps its
                // own map and hands it to TopMenuClick on click.
                final HashMap<String, String> singleMenu = menu.childContactsMenu.get(0);
                // The fallback icon is chosen from the entry's btn_func, and GlideUtil uses it
                // when icon_default is missing or fails to load.
                int defaultImage = getDefaultImage(singleMenu);
                String icon_default = singleMenu.get("icon_default");
                try {
                    GlideUtil.getInstance().load(getActivity(), create, icon_default, defaultImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                create.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(singleMenu);
                    }
                });
            } else if (menu.childContactsMenu.size() == 2) {
                create.setVisibility(View.VISIBLE);
                mCenterMenuView.setVisibility(View.VISIBLE);
                mLeftMenuView.setVisibility(View.GONE);
                final HashMap<String, String> centerMenu = menu.childContactsMenu.get(0);
                int defaultImage = getDefaultImage(centerMenu);
                String icon_default = centerMenu.get("icon_default");
                GlideUtil.getInstance().load(activity, mCenterMenuView, icon_default, defaultImage, true);
                mCenterMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(centerMenu);
                    }
                });
                final HashMap<String, String> rightMenu = menu.childContactsMenu.get(1);
                int defaultImage2 = getDefaultImage(rightMenu);
                String icon_default2 = rightMenu.get("icon_default");
                GlideUtil.getInstance().load(activity, create, icon_default2, defaultImage2);
                create.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(rightMenu);
                    }
                });
            } else if (menu.childContactsMenu.size() == 3) {
                create.setVisibility(View.VISIBLE);
                mCenterMenuView.setVisibility(View.VISIBLE);
                mLeftMenuView.setVisibility(View.VISIBLE);
                final HashMap<String, String> leftMenu = menu.childContactsMenu.get(0);
                int defaultImage = getDefaultImage(leftMenu);
                GlideUtil.getInstance().load(activity, mLeftMenuView, leftMenu.get("icon_default"), defaultImage);
                mLeftMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(leftMenu);
                    }
                });
                final HashMap<String, String> centerMenu = menu.childContactsMenu.get(1);
                int defaultImage2 = getDefaultImage(centerMenu);
                GlideUtil.getInstance().load(activity, mCenterMenuView, centerMenu.get("icon_default"), defaultImage2);
                mCenterMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(centerMenu);
                    }
                });
                final HashMap<String, String> rightMenu = menu.childContactsMenu.get(2);
                int defaultImage3 = getDefaultImage(rightMenu);
                GlideUtil.getInstance().load(activity, create, rightMenu.get("icon_default"), defaultImage3);
                create.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(rightMenu);
                    }
                });
            } else if (menu.childContactsMenu.size() > 3) {
                // Here create stops being a menu entry of its own. It shows menu.icon_more, with
                // R.drawable.add as fallback, and its click opens showCreatePop instead of calling
                // TopMenuClick.
                create.setVisibility(View.VISIBLE);
                try {
                    GlideUtil.getInstance().load(activity, create, menu.icon_more, R.drawable.add);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCenterMenuView.setVisibility(View.VISIBLE);
                mLeftMenuView.setVisibility(View.VISIBLE);
                final HashMap<String, String> leftMenu = menu.childContactsMenu.get(0);
                int defaultImage = getDefaultImage(leftMenu);
                try {
                    GlideUtil.getInstance().load(activity, mLeftMenuView, leftMenu.get("icon_default"), defaultImage, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLeftMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(leftMenu);
                    }
                });

                final HashMap<String, String> centerMenu = menu.childContactsMenu.get(1);
                int defaultImage2 = getDefaultImage(centerMenu);
                try {
                    GlideUtil.getInstance().load(activity, mCenterMenuView, centerMenu.get("icon_default"), defaultImage2, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCenterMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopMenuClick(centerMenu);
                    }
                });
                create.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCreatePop();
                    }
                });
            }
        } else {
            // A missing menu or an empty childContactsMenu leaves all three top buttons hidden.
            create.setVisibility(View.GONE);
            mCenterMenuView.setVisibility(View.GONE);
            mLeftMenuView.setVisibility(View.GONE);
        }

        // Resets the flag that onResume checks, so recent rows are not reloaded by updatRecentData
        // on the first resume. commit writes synchronously, so the value is stored before onResume
        // reads it.
        WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();
        server = bundle.getString("server", "");
        title = bundle.getString("title", "");
        totalNum = bundle.getString("totalNum", "");
        // The literal string "null" counts as empty here. The field default from
        // Constants.group_limit, or 500, then stays as maxSelect.
        if (StringUtils.isNotEmpty(totalNum) && !"null".equalsIgnoreCase(totalNum)) {
            maxSelect = NumberUtils.toInt(totalNum, 0);
        }
        isSelectedMode = bundle.getBoolean("isSelectedMode", false);
        isSingleMode = bundle.getBoolean("isSingleMode", false);
        selectedType = bundle.getString("selectedType", "");
        Log.d("ContactsDebug", "联系人页面 isSelectedMode ==> " + isSelectedMode);
        Log.d("ContactsDebug", "联系人页面 selectedType ==> " + selectedType);
        // Picker mode hides the normal title header and all three top buttons, even those set up
        // above, and shows the bottom bar that initAddresBottom wires.
        if (isSelectedMode) {
            view.findViewById(R.id.includ_head).setVisibility(View.GONE);
            view.findViewById(R.id.address_bottom_layout).setVisibility(View.VISIBLE);
            initAddresBottom();
            create.setVisibility(View.GONE);
            mCenterMenuView.setVisibility(View.GONE);
            mLeftMenuView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.includ_head).setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
            try {
                // If menu is null or top_txtcolor is not a colour Color.parseColor accepts, the
                // exception is caught and the title falls back to black.
                if (StringUtils.isEmpty(menu.top_txtcolor)) {
                    tv_title.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_title.setTextColor(Color.BLACK);
            }
            RelativeLayout backImage = (RelativeLayout) view.findViewById(R.id.iv_back);
            backImage.setVisibility(View.VISIBLE);
            TextView center_text = (TextView) view.findViewById(R.id.back_text);
            // The back text and arrow both take the navigation button colour from TopMenuManager,
            // and the back area simply forwards to the activity's back handling.
            center_text.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
            LeftArrowView back_image = (LeftArrowView) view.findViewById(R.id.back_image);
            back_image.setColor(TopMenuManager.getManager().getNav_btn_color());
            backImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_fragment_app);

        // Swipe actions are offered only outside picker mode and only when the loaded config has
        // enable_msg on. Otherwise rows have no swipe menu at all.
        if (!isSelectedMode && WeaverApplication.application.configInfo != null
                && WeaverApplication.application.configInfo.enable_msg) {
            mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {

                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        // The chat permission is checked before either swipe action, so even
                        // "create group" is refused with the no_chat_perssion toast when chatting
                        // is not allowed.
                        if (!Constants.create_chat) {
                            Toast.makeText(activity, LanguageUtil.getText(getActivity(), "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The adapter position indexes contactsRecyclerAdapter's data, which is
                        // tenantlists. Only rows whose viewType gets a swipe menu (type 1 in
                        // swipeMenuCreator) reach here, and those rows carry a personNode.
                        int childPosition = menuBridge.getAdapterPosition();
                        List<Tenantlist> tenantlists = contactsRecyclerAdapter.getDatas();
                        final PersonNode node = tenantlists.get(childPosition).personNode;
                        int position = menuBridge.getPosition();
                        // Swipe item 0 is the send-message button and item 1 the create-group
                        // button, matching the order in which swipeMenuCreator adds them.
                        if (position == 0) {//发消息
                            // A person without a main account is opened in chat by node.id and, in
                            // a background task, added to the recent-contacts store. A person with
                            // a main account is opened under main_base_user_id and is not added to
                            // recents here.
                            if (StringUtils.isEmpty(node.main_base_user_id )){
                                ActivityUtil.openMessage(activity, node.id, node.baseUserName, null);
                                EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        HrmUtil.getInstance().insertIntoRecent(node);
                                        return true;
                                    }
                                }, new Callback<Boolean>() {
                                    @Override
                                    public void onCallback(Boolean aBoolean) {

                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {

                                    }
                                });
                            }else {
                                ActivityUtil.openMessage(activity, node.main_base_user_id, node.main_base_user_name, null);
                            }
                        } else if (position == 1) {//建群
                            if (!Constants.create_group) {
                                Toast.makeText(activity, LanguageUtil.getText(activity, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The shared selection is cleared first, so the group picker starts
                            // with only the swiped person, who is added locked, and the current
                            // user added below.
                            HrmManager.getManager().clear();
                            PersonNode personNode = null;
                            // The clone is marked forbidCancle so it cannot be unchecked in the
                            // picker. When the person has a main account, the clone's id and name
                            // switch to that account so the selection is keyed by it.
                            if (node.clone() instanceof PersonNode) { //持有自己信息，但是不可取消
                                personNode = node.clone();
                                personNode.forbidCancle = true;
                                if (StringUtils.isNotEmpty(node.main_base_user_id)) {
                                    personNode.id = node.main_base_user_id;
                                    personNode.name = node.main_base_user_name;
                                }
                            }
                            // A ReplaySubject keeps the emitted value for late subscribers, so the
                            // subscribe call below still sees it when the server callback has
                            // already fired. onSuccess(true) and onFail both emit and open the
                            // picker. onSuccess(false) completes with no value, so nothing opens.
                            ReplaySubject subject = ReplaySubject.create();
                            if (personNode != null) {
                                HrmManager.getManager().add(personNode.id, personNode);
                                CommonRequest.getUserDatafromServer(activity, personNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        if (aBoolean) {
                                            subject.onNext(true);
                                            subject.onComplete();
                                        } else {
                                            subject.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {
                                        subject.onNext(true);
                                        subject.onComplete();
                                    }
                                });
                            } else {
                                subject.onNext(true);
                                subject.onComplete();
                            }
                            // Runs on the main thread. It puts the current user into HrmManager
                            // and opens SelectHrmActivity with selectedType "2". The result
                            // arrives under request code 10086, which onActivityResult turns into
                            // createDiscussionOrPluginActivity on RESULT_OK.
                            subject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    MessageUtils.addCurrentUser2HrmManager();
                                    Intent intent = new Intent(activity, SelectHrmActivity.class);
                                    intent.putExtra("selectedType", "2");
                                    intent.putExtra("server", server);
                                    intent.putExtra("title", LanguageUtil.getText(activity, "create_discussion_group1"));
                                    startActivityForResult(intent, 10086);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // A watermark is drawn only when the app config carries watermark data. Whether it appears
        // on this list is set by that data's enable_contact_home flag.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            mRecyclerView.isWaterShowBottom(true);
            mRecyclerView.setWarterMart(WeaverApplication.config.watermarkData,
                    WeaverApplication.config.watermarkData.enable_contact_home);
        }

        delete_btn = (ImageView) view.findViewById(R.id.delete_btn);

        view.findViewById(R.id.search_image).setOnClickListener(this);

        // dy is positive when content scrolls up, so subtracting it makes proScrolly track the
        // negative of the total scrolled distance.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //用一个全局变量来记录当前RecyclerView的滚动位置。
                proScrolly = proScrolly - dy;
            }
        });


        // The search views are wired here, but they stay hidden until showSearch makes them
        // visible and cancleSearch hides them again.
        rl_search = view.findViewById(R.id.rl_search);
        serach_cancel = (TextView) view.findViewById(R.id.serach_cancel);
        serach_cancel.setText(LanguageUtil.getText(getActivity(), "cancel"));
        serach_cancel.setOnClickListener(this);

        empty_result_layout = view.findViewById(R.id.empty_result_layout);

        search_loading = (LinearLayout) view.findViewById(R.id.loading_layout);
        search_recyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.search_recyclerview);
        search_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) search_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // The search list gets the same two swipe actions under the same conditions as the main
        // list. The only difference is that the row comes from serachAddressAdapter's data and is
        // cast to PersonNode.
        if (!isSelectedMode && WeaverApplication.application.configInfo != null
                && WeaverApplication.application.configInfo.enable_msg) {
            search_recyclerview.setSwipeMenuCreator(swipeMenuCreator);
            search_recyclerview.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {

                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        if (!Constants.create_chat) {
                            Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Search results are built only as PersonNode in searchData, so the cast
                        // below holds for every row serachAddressAdapter shows.
                        int childPosition = menuBridge.getAdapterPosition();
                        List<Node> tenantlists = serachAddressAdapter.getDatas();
                        final PersonNode node = (PersonNode) tenantlists.get(childPosition);
                        int position = menuBridge.getPosition();
                        if (position == 0) {//发消息
                            if (StringUtils.isEmpty(node.main_base_user_id )){
                                ActivityUtil.openMessage(activity, node.id, node.baseUserName, null);
                                EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        HrmUtil.getInstance().insertIntoRecent(node);
                                        return true;
                                    }
                                }, new Callback<Boolean>() {
                                    @Override
                                    public void onCallback(Boolean aBoolean) {

                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {

                                    }
                                });
                            }else {
                                ActivityUtil.openMessage(activity, node.main_base_user_id, node.main_base_user_name, null);
                            }
                        } else if (position == 1) { //建群
                            // Create-group needs the separate create_group permission on top of
                            // the chat permission already checked.
                            if (!Constants.create_group) {
                                Toast.makeText(activity, LanguageUtil.getText(activity, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            HrmManager.getManager().clear();
                            PersonNode personNode = null;
                            if (node.clone() instanceof PersonNode) { //持有自己信息，但是不可取消
                                personNode = node.clone();
                                personNode.forbidCancle = true;
                                if (StringUtils.isNotEmpty(node.main_base_user_id)) {
                                    personNode.id = node.main_base_user_id;
                                    personNode.name = node.main_base_user_name;
                                }
                            }
                            ReplaySubject subject = ReplaySubject.create();
                            if (personNode != null) {
                                HrmManager.getManager().add(personNode.id, personNode);
                                CommonRequest.getUserDatafromServer(activity, personNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        if (aBoolean) {
                                            subject.onNext(true);
                                            subject.onComplete();
                                        } else {
                                            subject.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {
                                        subject.onNext(true);
                                        subject.onComplete();
                                    }
                                });
                            } else {
                                subject.onNext(true);
                                subject.onComplete();
                            }
                            subject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    MessageUtils.addCurrentUser2HrmManager();
                                    Intent intent = new Intent(activity, SelectHrmActivity.class);
                                    intent.putExtra("selectedType", "2");
                                    intent.putExtra("server", server);
                                    intent.putExtra("title", LanguageUtil.getText(activity, "create_discussion_group1"));
                                    startActivityForResult(intent, 10086);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // A divider is added only to the search list. The main list's layout and decoration are
        // set later in initRecyclerView.
        search_recyclerview.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.grey4)));
        condition_text = (EditText) view.findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getText(getActivity(), "search"));
        // Handles the keyboard's search key. Any other editor action returns false, so the default
        // handling still runs.
        condition_text.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With sync on and a stored sync stamp, pressing search passes true. searchData
                // then queries getHrmResourceContainsData instead of the synced search that typing
                // triggers. In every other case false is passed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (WeaverApplication.config != null && WeaverApplication.config.enable_sync &&
                            StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                        searchData(true);
                    } else {
                        searchData(false);
                    }
                    return true;
                }
                return false;
            }
        });

        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is not trimmed here despite the variable name. A box holding only
                // spaces is treated as non-empty, and searchData trims it to an empty key.
                try {
                    String trim = s.toString();
                    // Empty text replaces the search adapter with an empty one. Clearing the box,
                    // including the delete button and cancleSearch's setText(""), drops old
                    // results and brings the voice button back.
                    if (StringUtils.isEmpty(trim)) {
                        empty_result_layout.setVisibility(View.GONE);
                        yuyin_btn.setVisibility(View.VISIBLE);
                        delete_btn.setVisibility(View.GONE);
                        serachAddressAdapter = new AddressAdapter(getActivity(), new ArrayList<Node>(), server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
                        serachAddressAdapter.setSelectedType(selectedType);
                        serachAddressAdapter.setSearchKey(trim);
                        search_recyclerview.setAdapter(serachAddressAdapter);
                    } else {
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.VISIBLE);
                        // The delete listener is set again on every non-empty change. It empties
                        // the box, which re-enters this watcher through the empty branch.
                        delete_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                condition_text.setText("");
                                delete_btn.setVisibility(View.INVISIBLE);
                            }
                        });
                        // Typing triggers a search only when synced local data is usable or when
                        // address_auto_search is on. Otherwise a search waits for the search key,
                        // the search icon or the end of voice input.
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync &&
                                StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                            searchData(false);
                        } else if (WeaverApplication.config != null && WeaverApplication.config.address_auto_search) {
                            searchData(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The voice views must be found before the first text change, because afterTextChanged
        // toggles yuyin_btn.
        voice_search_layout = view.findViewById(R.id.voice_search_layout);
        voice_animation_img = (ImageView) view.findViewById(R.id.voice_animation_img);
        yuyin_btn = view.findViewById(R.id.yuyin_btn);
        yuyin_btn.setVisibility(View.VISIBLE);
        yuyin_btn.setOnClickListener(this);

        content_layout = view.findViewById(R.id.content_layout);

        return view;
    }

    /**
     * When the tab becomes hidden, any embedded web or portal fragment is covered up again by
     * showing the normal content. The next visit then starts on the contact list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mWebViewFragmentLayout != null) {
                mWebViewFragmentLayout.setVisibility(View.GONE);
            }
            if (mContentRelativelayout != null) {
                mContentRelativelayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the fallback icon for a menu entry: icon_qrcode_blue when btn_func is "-3", and
     * work_center_weixin_new for every other value, including a missing one.
     */
    private int getDefaultImage(HashMap<String, String> mapd) {
        int defaultImage = R.drawable.work_center_weixin_new;
        String str = mapd.get("btn_func");
        if ("-3".equals(str)) {
            defaultImage = R.drawable.icon_qrcode_blue;
        }
        return defaultImage;
    }

    /**
     * Runs the action of a top-bar or popup menu entry chosen by its btn_func value. Branches "1",
     * "2", "3", "-16" and "-17" return early and leave the popup open. The others fall through to
     * the dismiss at the end, and any exception is caught, printed and also falls through.
     */
    private void TopMenuClick(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return;
        }
        try {
            String btn_func = hashMap.get("btn_func");
            if ("1".equals(btn_func)) {//内部网页
                String btn_func_set2 = hashMap.get("btn_func_set2");
                // With btn_func_set2 "1" the page is embedded in this tab's web container. Any
                // other value opens it through FuncUtil.opemH5 with the entry's corpid and
                // agentid.
                if ("1".equals(btn_func_set2)) {
                    String url = hashMap.get("btn_func_set1");
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // Embedding swaps which container is visible. Content is hidden and the web
                    // layout shown until setUserVisibleHint(false) or onViwePagerFragmentResume
                    // swaps them back.
                    if (mContentRelativelayout != null) {
                        mContentRelativelayout.setVisibility(View.GONE);
                    }
                    mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("server", server);
                    bundle.putString("url", url);
                    bundle.putString("title", hashMap.get("btn_name"));
                    bundle.putBoolean("needFragmentHeader", false);
                    bundle.putString("agentid", hashMap.get("agentid"));
                    bundle.putString("corpid", hashMap.get("corpid"));
                    bundle.putBoolean("shouldGetUrlFroamServer", true);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    // Each embed creates a new web fragment and replaces whatever the container
                    // held. commitAllowingStateLoss lets the transaction run even after the
                    // fragment state has been saved, instead of throwing.
                    mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
                    mWebViewFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    FuncUtil.opemH5(getActivity(), server, hashMap.get("corpid"),
                            hashMap.get("agentid"), "", hashMap.get("btn_name"));
                }
                return;
            } else if ("2".equals(btn_func)) {//门户
                String btn_func_set1 = hashMap.get("btn_func_set1");
                // An entry with an empty btn_func_set1 does nothing. btn_func_set2 "1" embeds a
                // PortalDetailFragment here, and "2" or any other value opens
                // PortalDetailActivity.
                if (StringUtils.isNotEmpty(btn_func_set1)) {
                    String btn_func_set2 = hashMap.get("btn_func_set2");
                    if ("2".equals(btn_func_set2)) {//action
                        PortalDetailActivity.enter(activity, menu, server, btn_func_set1, false);
                    } else if ("1".equals(btn_func_set2)) {
                        if (mContentRelativelayout != null) {
                            mContentRelativelayout.setVisibility(View.GONE);
                        }
                        mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                        Bundle bundle = new Bundle();
                        bundle.putString("server", server);
                        bundle.putString("func_id", btn_func_set1);
                        bundle.putSerializable("menu", menu);
                        // The embedded portal's title is menu.top_title, or menu.nav_func when
                        // top_title is empty.
                        if (StringUtils.isEmpty(menu.top_title)) {
                            bundle.putString("title", menu.nav_func);
                        } else {
                            bundle.putString("title", menu.top_title);
                        }
                        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                                .beginTransaction();
                        PortalDetailFragment fragment = (PortalDetailFragment) PortalDetailFragment.newInstance();
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.webview_fragment_layout, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        PortalDetailActivity.enter(activity, menu, server, btn_func_set1, false);
                    }
                }
                return;
            } else if ("3".equals(btn_func)) { //外部网页
                openInWeb(hashMap);
                return;
            } else if ("-10".equals(btn_func)) {
                Intent intent = new Intent(getActivity(), DingActivity.class);
                startActivity(intent);
            } else if ("-11".equals(btn_func)) {
                // This branch casts the host to MainActivity to read its unread counter. When
                // private_chat is off it only shows the not_use toast.
                if (Constants.private_chat) {
                    RongIM.getInstance().startMiConversationListActivity(activity, server, ((MainActivity) activity).main_unread.getMessage());
                } else {
                    ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "not_use"));
                }
            } else if ("-12".equals(btn_func)) {
                // READ_CONTACTS is checked from API 23 on. The request uses code 102, and its
                // answer arrives in onRequestPermissionsResult.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_CONTACTS}, 102);
                } else {
                    Intent intent = new Intent(getActivity(), SystemPhoneActivity.class);
                    intent.putExtra("title", LanguageUtil.getText(activity, "tel_to"));
                    startActivity(intent);
                }
            } else if ("-13".equals(btn_func)) { //扫一扫
                // The entry is kept before the permission check, so the result callback can repeat
                // it later. Without camera permission hasPermission returns false and the scanner
                // is not started.
                lastClickMap = hashMap;
                boolean hasCammerPression = ActivityUtil.hasPermission(activity, Manifest.permission.CAMERA,
                        LanguageUtil.getText(activity, "no_cammer_permission"));
                if (!hasCammerPression) {
                    return;
                }
                new AvoidOnResult(this).startForResult(ScanningActivity.class, REQUESTCODE_SCAN, new AvoidOnResult.Callback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // A RESULT_OK that comes back with no data runs the same entry
                                // again, which starts another scan. Any other result, or any
                                // result with data, ends the flow.
                                if (resultCode == RESULT_OK && data == null) {
                                    TopMenuClick(lastClickMap);
                                }
                            }
                        });
            } else if ("-14".equals(btn_func)) {  //建群
                // Opens the picker with this screen's own selectedType and menu. The result comes
                // back under 10086 and is handled in onActivityResult.
                Intent intent = new Intent(activity, SelectHrmActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("title", hashMap.get("btn_name"));
                intent.putExtra("selectedType", selectedType);
                intent.putExtra("menu",menu);
                startActivityForResult(intent, 10086);
            } else if ("-15".equals(btn_func)) {  //专注模式
                ActivityUtil.DisplayShortToast(activity, "专注模式");
            } else if ("-16".equals(btn_func)) {
                openInWeb(hashMap);
                return;
            } else if ("-17".equals(btn_func)) {
                openInWeb(hashMap);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes the "more" popup after an entry that did not return early, or after an exception.
        // A null popup means the entry came from a top button.
        if (createPop != null) {
            createPop.dismiss();
        }
    }

    /**
     * Shows the "more" popup under the create button. The window is built once on first use, and
     * later calls only show it again, so its entry list is fixed at that first build.
     */
    private void showCreatePop() {
        if (createPop == null) {
            View view = View.inflate(activity, R.layout.create_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            ArrayList<HashMap<String, String>> menus = this.menu.childContactsMenu;
            ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
            final int size = menus.size();
            // The first two entries already sit on the left and center buttons, so the popup lists
            // only index 2 onward. Five entries give a three-row list.
            for (int i = 2; i < size; i++) {
                data.add(menus.get(i));
            }

            // The window height is the item height times the row count plus the arrow height. For
            // three rows it is 3 × message_pop_item_height + my_fragment_arrow_height.
            int height = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height) * data.size() + getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
            CreateAdpter adpter = new CreateAdpter(data);
            listView.setAdapter(adpter);
            //创建弹出窗口
            createPop = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
            createPop.setOutsideTouchable(false);
            //必须设置窗口背景，否则返回键无法消失窗口
            createPop.setBackgroundDrawable(new BitmapDrawable());

            listView.setOnItemClickListener(new CreateItemClickListener(data));
        }
        // The no-screen-record proxy is applied on every show, not only at build time, as long as
        // and_no_screenshot is set.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(createPop);
        }
        int arrow_margin = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
        createPop.showAsDropDown(create, 0, arrow_margin);
    }

    /**
     * Maps a tapped popup row to its menu entry. Row positions index the list that starts at menu
     * index 2, so row 0 is childContactsMenu entry 2.
     */
    class CreateItemClickListener implements OnItemClickListener {

        private ArrayList<HashMap<String, String>> createData;

        public CreateItemClickListener(
                ArrayList<HashMap<String, String>> createData) {
            super();
            this.createData = createData;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (createData != null && createData.size() > 0) {
                HashMap<String, String> hashMap = createData.get(position);
                TopMenuClick(hashMap);
            } else {
                if (createPop != null) {
                    createPop.dismiss();
                }
            }
        }
    }

    /**
     * Adapter for the popup list. Each row shows btn_name and the entry's icon, with the same
     * fallback rule as getDefaultImage.
     */
    class CreateAdpter extends BaseAdapter {

        ArrayList<HashMap<String, String>> createData;

        public CreateAdpter(ArrayList<HashMap<String, String>> createData) {
            super();
            this.createData = createData;
        }

        @Override
        public int getCount() {
            return createData.size();
        }

        @Override
        public Object getItem(int position) {
            return createData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled row keeps its image and text views in the tag, so
            // findViewById runs only when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.create_list_item, null);
                holder = new Holder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
                // Rows built with View.inflate and a null parent have no layout params, so the
                // height is set here as match-parent width and work_center_head_hight.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                activity.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight)));
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, String> map = createData.get(position);
            holder.text.setText(map.get("btn_name"));

            Iterator mapd = map.keySet().iterator();
            int defaultImage = R.drawable.work_center_weixin_new;
            String mapdStr = map.get("btn_func");
            if ("-3".equals(mapdStr)) {
                defaultImage = R.drawable.icon_qrcode_blue;
            }
            GlideUtil.getInstance().load(activity, holder.image, map.get("icon_default"), defaultImage);
            return convertView;
        }

        class Holder {
            ImageView image;
            TextView text;
        }

    }

    /**
     * Opens an external-web entry. btn_func_set2 "1" embeds the page in this tab, "3" hands the
     * URL to another app through ACTION_VIEW, and any other value opens WebViewActivity.
     */
    private void openInWeb(HashMap<String, String> hashMap) {
        String name = hashMap.get("btn_name");
        String url = hashMap.get("btn_func_set1");
        String item_set2 = hashMap.get("btn_func_set2");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if ("1".equals(item_set2)) {
            if (mContentRelativelayout != null) {
                mContentRelativelayout.setVisibility(View.GONE);
            }
            mWebViewFragmentLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("server", server);
            bundle.putString("url", url);
            bundle.putString("title", name);
            bundle.putBoolean("needFragmentHeader", false);
            FragmentTransaction fragmentTransaction = getChildFragmentManager()
                    .beginTransaction();
            mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
            mWebViewFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if ("3".equals(item_set2)) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task, outside this app's back
            // stack.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("server", server);
            intent.putExtra("title", name);
            startActivity(intent);
        }
    }

    /**
     * Called when voice input has put recognised text in condition_text. The search runs with
     * false, so it goes to the synced or server search, not the IME-only local path.
     */
    @Override
    public void speechFinish() {
        searchData(false);
    }

    /**
     * 展示搜索框
     */
    public void showSearch() {
        try {
            if (isSelectedMode) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof SelectHrmActivity) {
                    ((SelectHrmActivity) fragmentActivity).head_layout.setVisibility(View.GONE);
                }
            }
            content_layout.setVisibility(View.GONE);
            head_layout.setBackgroundColor(getResources().getColor(R.color.white));
            head_layout.setVisibility(View.GONE);
            rl_search.setVisibility(View.VISIBLE);
            serach_cancel.setVisibility(View.VISIBLE);
            search_recyclerview.setVisibility(View.VISIBLE);
            // The "no results" layout comes back only if a search adapter exists, holds no rows
            // and the box still has text. Re-entering search after an empty result therefore shows
            // the message again.
            if (serachAddressAdapter != null && (serachAddressAdapter.getDatas() == null || serachAddressAdapter.getDatas().isEmpty())) {
                if (StringUtils.isNotEmpty(condition_text.getText().toString())) {
                    empty_result_layout.setVisibility(View.VISIBLE);
                }
            }
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                if (fragmentActivity instanceof BaseActivity) {
                    ((BaseActivity) fragmentActivity).setStatusBarColorBg(getResources().getColor(R.color.white));
                }
            }
            condition_text.requestFocus();
            // requestFocus comes first, because showSoftInput targets the focused view and does
            // nothing for a view without focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(condition_text, InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地查询结果或者服务端查询查询结果
     *
     * @param isAutoSearchLocalUserModeClickInputSearch
     */
    public void searchData(final boolean isAutoSearchLocalUserModeClickInputSearch) {
        final String key = condition_text.getText().toString().trim();
        boolean address_auto_search = (WeaverApplication.config != null && WeaverApplication.config.address_auto_search) ? true : false;
        if (!address_auto_search) {
            // Without auto search, the keyboard is hidden only when synced data is not usable.
            // With synced data the keyboard stays up so the user can keep typing.
            if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync
                    || StringUtils.isEmpty(HrmUtil.getSyncHrmStamp())) {
                InputMethodManager imm = (InputMethodManager) condition_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Without auto search, a second request while one is running is dropped here. With
            // auto search this guard is skipped entirely.
            if (isLoadSerachData) {
                return;
            }
            isLoadSerachData = true;
        }
        search_loading.setVisibility(View.VISIBLE);
        if (empty_result_layout.getVisibility() == View.VISIBLE) {
            empty_result_layout.setVisibility(View.GONE);
        }
        //如果配置了address_auto_search，用户每次输入都要请求服务端
        final boolean finalAddress_auto_search = address_auto_search;
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject jsonObject = null;
                //用户开启了本地配置，并且有本地缓存数据
                if (isAutoSearchLocalUserModeClickInputSearch) {
                    jsonObject = MessageUtils.getHrmResourceContainsData(activity, key);
                } else if (WeaverApplication.config != null && WeaverApplication.config.enable_sync
                        && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                    jsonObject = HrmUtil.getInstance().getWeaverUserDataForSearch(activity, key, true);
                } else {
                    jsonObject = MessageUtils.getHrmResourceContainsData(activity, key);
                }
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                search_loading.setVisibility(View.GONE);
                // With auto search, stale answers are discarded. An emptied box resets to an empty
                // adapter, and a box whose text has changed since the request returns without
                // touching the list. Only the answer for the current text is shown.
                if (finalAddress_auto_search) {
                    String trim = condition_text.getText().toString().trim();
                    if (StringUtils.isEmpty(trim)) {
                        empty_result_layout.setVisibility(View.GONE);
                        yuyin_btn.setVisibility(View.VISIBLE);
                        delete_btn.setVisibility(View.GONE);
                        serachAddressAdapter = new AddressAdapter(getActivity(), new ArrayList<Node>(), server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
                        serachAddressAdapter.setSelectedType(selectedType);
                        serachAddressAdapter.setSearchKey(trim);
                        search_recyclerview.setAdapter(serachAddressAdapter);
                        return;
                    } else {
                        if (!trim.equals(key)) {//用户输入的字段未发生改变，说明需要做搜索，反之不需要
                            return;
                        }
                    }
                }

                Map<String, Node> hrmData = null;
                List<Node> organizationPersonNode = new ArrayList<>();
                // In picker mode the current HrmManager selection is read once, so rows already
                // chosen come back checked.
                if (isSelectedMode) {
                    hrmData = HrmManager.getManager().getData();
                }
                // Rows are built only when the answer's errcode is "0". A null answer or any other
                // errcode leaves the list empty and shows the empty-result layout.
                if (jsonObject != null && "0".equals(MessageUtils.getDataFromJson(jsonObject, "errcode"))) {
                    JSONArray arr = MessageUtils.getArrDataFromJson(jsonObject, "userlist");
                    try {
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject mJsonObject = arr.getJSONObject(j);
                            String id = MessageUtils.getDataFromJson(mJsonObject, "id");
                            String name = MessageUtils.getDataFromJson(mJsonObject, "name");
                            String position = MessageUtils.getDataFromJson(mJsonObject, "position");
                            JSONArray deptlist = MessageUtils.getArrDataFromJson(mJsonObject, "deptlist");
                            String telephone = MessageUtils.getDataFromJson(mJsonObject, "mobile");
                            String landline = MessageUtils.getDataFromJson(mJsonObject, "telephone"); //电话号码
                            PersonNode personNode = new PersonNode();
                            personNode.id = id;
                            personNode.name = name;
                            personNode.isLeaf = true;
                            personNode.userId = personNode.id;
                            personNode.position = position;
                            personNode.landline = landline;
                            personNode.telephone = telephone;
                            personNode.baseUserName = name;
                            if (deptlist != null && deptlist.length() > 0) {
                                // A person in several departments shows the last one in deptlist.
                                personNode.department = deptlist.getString(deptlist.length() - 1);
                            }
                            try {
                                // The avatar arrives as a JSON string, not a nested object, so it
                                // is parsed here. A parse failure is caught and leaves the avatar
                                // fields unset while the person is still added.
                                JSONObject avatar = new JSONObject(MessageUtils.getDataFromJson(mJsonObject, "avatar"));
                                String media_id = MessageUtils.getDataFromJson(avatar, "media_id");
                                String show_name = MessageUtils.getDataFromJson(avatar, "show_name");
                                String show_color = MessageUtils.getDataFromJson(avatar, "show_color");
                                String aDefault = MessageUtils.getDataFromJson(avatar, "default");

                                personNode.media_id = media_id;
                                if ("null".equals(personNode.media_id)) {
                                    personNode.media_id = "";
                                }
                                personNode.show_color = show_color;
                                personNode.show_name = show_name;
                                personNode.aDefault = aDefault;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //用户有多机账号
                            String main_base_user_id = ActivityUtil.getDataFromJson(mJsonObject, "main_base_user_id");
                            String main_base_user_name = ActivityUtil.getDataFromJson(mJsonObject, "main_base_user_name");
                            // In picker mode a person with a main account is selected under that
                            // account. With main_base_user_id "m1", the node's id becomes "m1",
                            // its name becomes main_base_user_name, and realyShowName keeps the
                            // name that was searched.
                            if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                personNode.id = main_base_user_id;
                                personNode.realyShowName = personNode.name;
                                personNode.name = ActivityUtil.getDataFromJson(mJsonObject, "main_base_user_name");
                            }
                            personNode.main_base_user_id = main_base_user_id;
                            personNode.main_base_user_name = main_base_user_name;

                            if (isSelectedMode && hrmData != null && hrmData.containsKey(personNode.id)) {
                                personNode.isChecked = true;
                            }
                            organizationPersonNode.add(personNode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For forwarding, the HrmManager check is replaced. A row is checked only if its
                // userId, after getUseridFormTarget, equals the target of one of
                // getResendSelectCons().
                if ("3".equals(selectedType)) {
                    for (Node node : organizationPersonNode) {
                        node.isChecked = false;
                        String personId = "";
                        if (node instanceof PersonNode) {
                            personId = MessageUtils.getUseridFormTarget(((PersonNode) node).userId);
                        }
                        List<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
                        for (UIConversation conversation : resendSelectCons) {
                            String conversationTargetId = MessageUtils.getUseridFormTarget(conversation.getConversationTargetId());
                            if (Objects.equals(personId, conversationTargetId)) {
                                node.isChecked = true;
                                break;
                            }
                        }
                    }
                }

                search_recyclerview.setVisibility(View.VISIBLE);
                // A new adapter is made for every search rather than updating the old one, so the
                // search key and the check state always match this answer.
                serachAddressAdapter = new AddressAdapter(getActivity(), true, organizationPersonNode, server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
                serachAddressAdapter.setSelectedType(selectedType);
                serachAddressAdapter.setSearchKey(key);
                // The scroll callback moves the main contacts list, mRecyclerView, not the search
                // list this adapter is attached to.
                serachAddressAdapter.setOnScrollToListener(new OnScrollToListener() {
                    @Override
                    public void scrollTo(int position) {
                        mRecyclerView.scrollToPosition(position);
                    }
                });
                search_recyclerview.setAdapter(serachAddressAdapter);
                if (!finalAddress_auto_search) {
                    isLoadSerachData = false;
                }
                if (organizationPersonNode.isEmpty()) {
                    empty_result_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_result_layout.setVisibility(View.GONE);
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception e) {
                // On failure the loading view is hidden, the guard is cleared when auto search is
                // off, and ExceptionWorkAndToast shows the error.
                search_loading.setVisibility(View.GONE);
                if (!finalAddress_auto_search) {
                    isLoadSerachData = false;
                }
                ExceptionWorkAndToast.ExceptionToast(activity, e);
            }
        });

    }

    // 多选模式下的编辑界面
    private void initAddresBottom() {
        left_text = (TextView) view.findViewById(R.id.left_text);
        right_text = (TextView) view.findViewById(R.id.right_text);
        right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside forwarding, an empty selection of both people and departments either
                // finishes with RESULT_OK for "2" or does nothing for other types.
                if (!"3".equals(selectedType)) {
                    if (HrmManager.getManager().getData().isEmpty() && HrmManager.getManager().getSelectedParentNode().isEmpty()) {
                        if ("2".equals(selectedType)) { //多人对话
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        } else {
                            return;
                        }
                    }
                }
                Map<String, Node> data = HrmManager.getManager().getData();
                boolean hasForbidCancle = false;
                // The flag becomes true as soon as any selected node can be unchecked. An empty
                // selection leaves it false.
                for (String key : data.keySet()) {
                    Node node = data.get(key);
                    if (!node.forbidCancle) {
                        hasForbidCancle = true;
                        break;
                    }
                }
                // When every selected node is locked, confirm is ignored outside forwarding unless
                // the selection count exceeds the stored nodes, so a selection of only the locked
                // creator cannot be confirmed.
                if (!hasForbidCancle) {
                    if ("3".equals(selectedType)) {
                    } else {
                        if (HrmManager.getManager().getSelectCount() <= data.size()) {
                            return;
                        }
                    }
                }

                try {
                    int input_count = HrmManager.getManager().getData().size();
                    if ("3".equals(selectedType)) {
                        input_count = RongContext.getInstance().getResendSelectCons().size();
                    }
                    // The count checked against the limit is the HrmManager data size, or the
                    // resend conversation count for forwarding. With maxSelect 500, picking 501
                    // shows out_of_members and keeps the picker open.
                    if (input_count > maxSelect) {
                        Toast.makeText(getContext(), LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final Activity owner = getActivity();
                    final Map<String, Node> selectedParentNode = HrmManager.getManager().getSelectedParentNode();
                    //selectedType 1:单选，2:多选，3:消息转发
                    if (("2".equals(selectedType) || "3".equals(selectedType)) && WeaverApplication.config.open_private_conversation_permission) {  //创建多人对话，消息转发：对选中人是否是联系人进行限制
                        // The subject emits only when the server reports no denied members or the
                        // user chooses to continue. Cancelling completes it with no value, and a
                        // failed request ends it with an error that shows a toast, so the screen
                        // stays open in both cases.
                        ReplaySubject subject = ReplaySubject.create();
                        CommonRequest.getNodeUserDataFromServer(activity, selectedType, new CommonRequestCallback<Map<String, Object>, Throwable>() {
                            @Override
                            public void onSuccess(Map<String, Object> result) {
                                ArrayList<Node> denyNodes = (ArrayList<Node>) result.get("denyNodes");
                                if (denyNodes != null && denyNodes.size() > 0) {          // 非联系人存在
                                    int size = denyNodes.size();

                                    // Lists at most five denied names, each followed by "、". The
                                    // trailing separator is deleted, and for more than five the
                                    // "etc" text and the total are added. Seven denied people show
                                    // names 0 to 4, then "etc 7" with the person label.
                                    StringBuffer denyBuffer = new StringBuffer(LanguageUtil.getText(activity, "the_following_personnel"));
                                    for (int i = 0; i < size; i++) {
                                        Node denyNode = denyNodes.get(i);
                                        if (i <= 4) {
                                            denyBuffer.append(denyNode.name);
                                            denyBuffer.append("、");
                                        }
                                    }
                                    denyBuffer.deleteCharAt(denyBuffer.lastIndexOf("、"));
                                    if (size > 5) {
                                        denyBuffer.append(LanguageUtil.getText(activity, "etc"));
                                        denyBuffer.append(" " + size + LanguageUtil.getText(activity, "person"));
                                    }
                                    denyBuffer.append("，" + LanguageUtil.getText(activity, "single_chat_limit"));
                                    AlertDialog alertDialogBuilder = new AlertDialog(activity).builder();
                                    alertDialogBuilder.setMsg(denyBuffer.toString());
                                    TextView contentView = alertDialogBuilder.getContentView();
                                    contentView.setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
                                    contentView.setTextSize(16);
                                    ViewGroup.MarginLayoutParams contentViewLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                                    contentViewLayoutParams.topMargin = SizeUtils.dp2px(33);
                                    contentViewLayoutParams.bottomMargin = SizeUtils.dp2px(23);
                                    // The dialog cannot be dismissed by back or outside taps, so
                                    // the subject always ends through one of its two buttons.
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.setPositiveButton(LanguageUtil.getText(activity, "pl_continue"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Continuing removes the denied people from the
                                                    // selection by id before emitting, so the finished
                                                    // result holds only allowed members.
                                                    Map<String, Node> data = HrmManager.getManager().getData();
                                                    for (Node denyNode : denyNodes) {
                                                        if (data != null) {
                                                            data.remove(denyNode.id + "");
                                                        }
                                                    }
                                                    subject.onNext(new Object());
                                                    subject.onComplete();
                                                }
                                            });
                                    alertDialogBuilder.setNegativeButton(LanguageUtil.getText(activity, "rc_cs_cancel"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            subject.onComplete();
                                        }
                                    });
                                    alertDialogBuilder.getPosBtn().setTextColor(Color.parseColor("#4997d9"));
                                    alertDialogBuilder.getNegBtn().setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
                                    alertDialogBuilder.show();
                                } else {
                                    subject.onNext(new Object());
                                    subject.onComplete();
                                }
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                subject.onError(throwable);
                            }
                        });
                        // The subscriber's onSuccess finishes the picker with RESULT_OK.
                        subject.subscribe(new BaseObserver<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                Intent intent = new Intent();
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            }

                            @Override
                            public void onFail(Throwable e) {
                              DisplayToast(activity,LanguageUtil.getText(activity,"request_failed"));
                            }
                        });
                        // This path never reaches the department expansion below, even when
                        // departments are selected.
                        return;
                    }else if (selectedParentNode.isEmpty()) {
                        activity.setResult(RESULT_OK);
                        activity.finish();
                        return;
                    }
                    // Selected departments must be turned into people before the picker can
                    // finish. This task fetches each department's users, children included, and
                    // adds them to HrmManager while the date_getting text is shown.
                    EMobileTask.doAsync(owner, null, LanguageUtil.getText(activity, "date_getting"), new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            try {
                                Collection<Node> parentNodes = selectedParentNode.values();
                                for (Node parentNode : parentNodes) {
                                    // One request per selected department, keyed by its corpid and
                                    // id, with fetch_child=1 so people in sub-departments are
                                    // included.
                                    String url = server + "/api/user/client/list" + "?fetch_child=" + "1" + "&corpid=" + parentNode.corpid + "&department_id=" + parentNode.id;
                                    JSONArray arr = ActivityUtil.getJSONArrDataFromJson(OkHttpHelper.getInstance(activity).getAndGetJsonWithSingleHttpClient(url), "userlist");
                                    int leng = arr.length();
                                    for (int j = 0; j < leng; j++) {
                                        JSONObject mJsonObject = arr.getJSONObject(j);
                                        PersonNode personNode = new PersonNode();
                                        personNode.id = ActivityUtil.getDataFromJson(mJsonObject, "base_user_id");
                                        personNode.parent = parentNode;
                                        personNode.name = ActivityUtil.getDataFromJson(mJsonObject, "base_user_name");
                                        // The same main-account swap as in the search results
                                        // applies here, so each person is stored under
                                        // main_base_user_id when one exists.
                                        if (isSelectedMode) {
                                            String main_base_user_id = ActivityUtil.getDataFromJson(mJsonObject, "main_base_user_id");
                                            if (StringUtils.isNotEmpty(main_base_user_id)) {
                                                personNode.id = main_base_user_id;
                                                personNode.realyShowName = personNode.name;
                                                personNode.name = ActivityUtil.getDataFromJson(mJsonObject, "main_base_user_name");
                                            }
                                        }
                                        personNode.isLeaf = true;
                                        personNode.corpid = parentNode.corpid;
                                        personNode.userId = personNode.id;
                                        personNode.baseUserName = ActivityUtil.getDataFromJson(mJsonObject, "base_user_name");
                                        personNode.position = ActivityUtil.getDataFromJson(mJsonObject, "position");
                                        String media_id = "";
                                        String show_color = "";
                                        String show_name = "";
                                        try {
                                            JSONObject avatar = mJsonObject.getJSONObject("avatar");
                                            if (avatar != null) {
                                                media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                                if ("null".equals(media_id)) {
                                                    media_id = "";
                                                }
                                                show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                                show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        personNode.media_id = media_id;
                                        personNode.show_color = show_color;
                                        personNode.show_name = show_name;

                                        personNode.englishName = ActivityUtil.getDataFromJson(mJsonObject, "english_name");//英文名
                                        personNode.telephone = ActivityUtil.getDataFromJson(mJsonObject, "telephone");//电话
                                        // HrmManager.add is keyed by id, so a person found under
                                        // two selected departments is stored once.
                                        HrmManager.getManager().add(personNode.id, personNode);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in any department makes the whole task report false.
                                // People already added from earlier departments stay in
                                // HrmManager.
                                return false;
                            }
                            return true;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean success) {
                            // Clears the department selection after the people are stored, then
                            // finishes with RESULT_OK. false shows request_failed and leaves the
                            // picker open.
                            if (success) {
                                HrmManager.getManager().clearSelectedAll();
                                owner.setResult(RESULT_OK);
                                owner.finish();
                            } else {
                                DisplayToast(owner, LanguageUtil.getText(owner, "request_failed"));
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            DisplayToast(owner, LanguageUtil.getText(owner, "request_failed"));
                        }
                    }, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        changed(0);
    }

    /**
     * Shared by loadRecentData and updatRecentData. While either is running, a call to the other
     * returns at once, so the two never change tenantlists' recent part at the same time.
     */
    private boolean isLoading;
    /**
     * Index in tenantlists where recent contacts begin. It is -1 until recent rows have been
     * appended or updatRecentData has set it.
     */
    private int firstRecentPosition = -1;

    /**
     * Reads the limit again, because onCreateView's early return may have skipped it. It then
     * starts the fixed-row load and the recent load, which waits for the fixed rows through
     * topRowsBuilt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        totalNum = bundle.getString("totalNum", "");
        if (StringUtils.isNotEmpty(totalNum) && !"null".equalsIgnoreCase(totalNum)) {
            maxSelect = NumberUtils.toInt(totalNum, 0);
        }
        topContactsDatas();
        loadRecentData();
        // This call comes right after the first one while isLoading is still true, so it returns
        // at once unless the first load's callback has already run.
        if (isSelectedMode){
            loadRecentData();
        }


    }

    /**
     * Backing list of the main adapter. It holds the fixed rows built by topContactsDatas followed
     * by recent rows from firstRecentPosition on, and is changed in place so the adapter keeps
     * seeing it.
     */
    private List<Tenantlist> tenantlists = new ArrayList<Tenantlist>();
    /** open once topContactsDatas has built the fixed rows, which the recent contacts follow */
    private final CountDownLatch topRowsBuilt = new CountDownLatch(1);

    /**
     * Starts from Constants.group_limit, or 500 when that does not parse. A usable totalNum in the
     * bundle later replaces it.
     */
    private int maxSelect = NumberUtils.toInt(Constants.group_limit, 500);
    /**
     * Builds the fixed rows in a background task and then creates the list adapter. The tenant
     * list comes from the server, or from the cached "company_list" when that yields nothing. A
     * type 2 row goes in front and, with enable_comm_contacts, a type 3 row with a loading state
     * at the end. The latch opens afterwards so loadRecentData can append.
     */
    private void topContactsDatas() {
        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    String url = null;
                    if (tenantlists == null) {
                        tenantlists = new ArrayList<Tenantlist>();
                    }
                    // Starts from an empty list so a reload does not duplicate rows. On this path
                    // any recent rows already in the list are dropped as well.
                    tenantlists.clear();
                    url = server + "/api/tenant/joinlist";
                    JSONObject tenantObject = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                    String errcode = ActivityUtil.getDataFromJson(tenantObject, "errcode");

                    if ("0".equals(errcode)) {
                        String main_tenant_id = ActivityUtil.getDataFromJson(tenantObject, "main_tenant_id");
                        JSONArray tenantlists2 = tenantObject.getJSONArray("tenantlist");
                        otherCompanyNum = tenantlists2.length() - 1;
                        int size = tenantlists2.length();
                        for (int j = 0; j < size; j++) {
                            JSONObject jsonObj = tenantlists2.getJSONObject(j);
                            String tenant_id = ActivityUtil.getDataFromJson(jsonObj, "id");
                            Tenantlist tenantlist2;
                            // Tenants are read in order and the loop stops at the first non-main
                            // tenant outside picker mode. For the list [main, other, other] only
                            // the main row is kept. When the first tenant is not the main one, no
                            // row is kept and the cache fallback runs.
                            if ((isSelectedMode || main_tenant_id.equals(tenant_id))) {
                                tenantlist2 = new Tenantlist();
                                tenantlist2.type = 0;
                                tenantlist2.isMainCompany = (main_tenant_id.equals(tenant_id));
                                tenantlist2.setTenantName(jsonObj.getString("tenant_name"));
                                tenantlist2.setCorpId(jsonObj.getString("corpid"));
                                JSONObject logoObj = jsonObj.getJSONObject("logo");
                                tenantlist2.logo = ActivityUtil.getDataFromJson(logoObj, "media_id");
                                tenantlist2.defaultLogo = ActivityUtil.getDataFromJson(logoObj, "default");
                                tenantlists.add(tenantlist2);
                            } else {
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cache fallback keeps at most one row, the first cached tenant flagged
                // isMainCompany, and also resets otherCompanyNum from the cached size.
                if (tenantlists.isEmpty()) {
                    try {
                        List<Tenantlist> companylist = (List<Tenantlist>) ObjectToFile.readObject(
                                getActivity(), "company_list", "");
                        if (companylist != null && !companylist.isEmpty()) {
                            otherCompanyNum = companylist.size() - 1;
                            for (int j = 0; j < companylist.size(); j++) {
                                Tenantlist tenantlist2 = companylist.get(j);
                                tenantlist2.type = 0;
                                if (tenantlist2.isMainCompany) {
                                    tenantlists.add(tenantlist2);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //显示公司所有人数据布局
                Tenantlist tenantlist = new Tenantlist();
                tenantlist.type = 2;
                tenantlists.add(0, tenantlist);
                //把结尾布局加在最后部
                if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts){
                    Tenantlist tenantlistRecent = new Tenantlist();
                    tenantlistRecent.type = 3;
                    tenantlistRecent.showRecentLoading=true;
                    tenantlists.add(tenantlistRecent);
                }
                // Check marks for forwarding are applied before the latch opens, and the adapter
                // built in the callback starts from those states.
                updateStatus();
                // Network and cache failures above are caught, so the latch still opens on those
                // paths and loadRecentData's background wait ends.
                topRowsBuilt.countDown();
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                // The adapter is created only after the fixed rows exist, and it is created again
                // on every run of this method.
                initRecyclerView();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {

            }
        });
    }

    /**
     * Called when the pager shows this tab again. It leaves search mode and brings the contact
     * content back over any embedded web or portal page.
     */
    @Override
    public void onViwePagerFragmentResume(boolean isSelect) {
        cancleSearch();
        if (mWebViewFragmentLayout != null) {
            mWebViewFragmentLayout.setVisibility(View.GONE);
        }
        if (mContentRelativelayout != null) {
            mContentRelativelayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes state the user may have changed on other screens. Recent rows are reloaded when
     * the stored flag asks for it. In picker mode the check marks and bottom bar are synced with
     * HrmManager, or with the resend conversations when forwarding. The tracing begin and end
     * calls wrap the whole body.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"weaver.fw.com.fragment.ContactsFragment");
        super.onResume();
        try {
            boolean updateRecentData = WeaverApplication.mPref.getBoolean("updateRecentData", false);
            if (updateRecentData) {
                // The flag is cleared before the reload starts, so a later resume does not repeat
                // it unless the flag is set again.
                WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();
                updatRecentData();
            }
            if (isSelectedMode) {
                if ("3".equals(selectedType)) { //ture:消息转发
                    if (tenantlists != null && contactsRecyclerAdapter != null) {
                        updateStatus();
                        contactsRecyclerAdapter.notifyDataSetChanged();
                        changed(0);
                    }
                } else {
                    HrmManager hrmManager = HrmManager.getManager();
                    // The count is redrawn on every resume, but rows are re-checked only when
                    // HrmManager reports that its data changed, which avoids a full list refresh
                    // each time.
                    changed(hrmManager.getSelectCount());
                    if (hrmManager.isDataChanged()) {
                        if (tenantlists != null && contactsRecyclerAdapter != null) {
                            Map<String, Node> data = HrmManager.getManager().getData();
                            for (int i = 0; i < tenantlists.size(); i++) {
                                Tenantlist tenantlist = tenantlists.get(i);
                                if (tenantlist.personNode != null) {
                                    String userId = tenantlist.personNode.id;
                                    tenantlist.personNode.isChecked = false;
                                    // Ids of the form "123|abc" are cut at the first "|", so "123"
                                    // is looked up in the selection map.
                                    if (userId.contains("|")){
                                        userId = userId.substring(0,userId.indexOf("|"));
                                    }
                                    if (data.containsKey(userId)) {
                                        tenantlist.personNode.isChecked = true;
                                    }
                                }
                            }
                            contactsRecyclerAdapter.notifyDataSetChanged();
                        }
                        hrmManager.setIsDataChanged(false);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"weaver.fw.com.fragment.ContactsFragment");
    }

    /**
     * 实时获取最新的最近联系人数据，替换 tenantlists 中对应的部分
     */
    private void updatRecentData(){
        Log.d("ContactsDebug", "进入 updatRecentData 方法！！ ");
        if (isLoading) {
            return;
        }
        isLoading = true;
        EMobileTask.doAsync(getActivity(), null, null, new Callable<List<Tenantlist>>() {
            @Override
            public List<Tenantlist> call() throws Exception {
                List<Tenantlist> result = HrmUtil.getInstance().getRecentHrmData(isSelectedMode,selectedType);
                Log.i("ContactsDebug", "updatRecentData 方法 result.size() ==> " + result.size());
                return result;
            }
        }, new Callback<List<Tenantlist>>() {
            @Override
            public void onCallback(List<Tenantlist> result) {
                try {
                    if (result != null && contactsRecyclerAdapter != null) {
                        // If no recent rows were ever appended, the recent part starts at the
                        // current end. Nothing is removed, and the new rows are appended after the
                        // fixed rows.
                        if (firstRecentPosition < 0) {
                            firstRecentPosition = tenantlists.size();
                        }
                        // With firstRecentPosition 4 and 14 rows, rows 4 to 13 are removed and the
                        // new list is appended from index 4. removeAll uses equals, so an equal
                        // object in the fixed part would also be removed.
                        List<Tenantlist> removeList = new ArrayList<>();
                        for (int j = firstRecentPosition; j < tenantlists.size(); j++) {
                            removeList.add(tenantlists.get(j));
                        }
                        tenantlists.removeAll(removeList);
                        tenantlists.addAll(result);

                        updateStatus();
                        contactsRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                isLoading = false;
            }
        });
    }

    /**
     * Forwarding only: every person row is unchecked, then checked again if its user id, after
     * getUseridFormTarget, equals the target of any conversation in getResendSelectCons(). Other
     * selection types are left unchanged.
     */
    private void updateStatus(){
        try{
            if ("3".equals(selectedType)) { //消息转发,更新状态数据
                for (int i = 0; i < tenantlists.size(); i++) {
                    Tenantlist tenantlist = tenantlists.get(i);
                    if (tenantlist.personNode != null) {
                        String userId = MessageUtils.getUseridFormTarget(tenantlist.personNode.userId);
                        tenantlist.personNode.isChecked = false;
                        LogUtils.showErrorLog("updateStatus","tenantlists id  = "+userId);
                        List<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
                        for (UIConversation conversation : resendSelectCons) {
                            String targetId = conversation.getConversationTargetId();
                            targetId = MessageUtils.getUseridFormTarget(targetId);
                            LogUtils.showErrorLog("updateStatus","targetId = "+targetId);
                            if (Objects.equals(userId, targetId)) {
                                tenantlist.personNode.isChecked = true;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //懒加载
    @Override
    public void firstLoadData() {
        loadRecentData();
    }

    /**
     * Appends recent contacts after the fixed rows. The background part waits for topRowsBuilt and
     * fetches the rows into a local list, and the callback adds them to tenantlists and refreshes
     * the adapter. When enable_comm_contacts is off only updateStatus runs.
     */
    private void loadRecentData() {
        Log.d("ContactsDebug", "进入 loadRecentData 方法！！ ");
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Rows are collected in a separate list in the background and added to tenantlists only in
        // the callback, so the shared list is not changed during the fetch.
        final List<Tenantlist> recentRows = new ArrayList<Tenantlist>();
        EMobileTask.doAsync(getActivity(), null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Blocks the background task until topContactsDatas has built the fixed rows, so
                // recent rows always land after them. Once the latch is open, later calls pass at
                // once.
                topRowsBuilt.await();
                if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
                    List<Tenantlist> recents = HrmUtil.getInstance().getRecentHrmData(isSelectedMode,selectedType);
                    Log.i("ContactsDebug", "loadRecentData 方法 recents.size() ==> " + recents.size());
                    recentRows.addAll(recents);
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                isLoading = false;
                try {
                    if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
                        for (Tenantlist commTenantlist : tenantlists) {
                            // Turns off the loading state on the type 3 row whether or not any
                            // recent rows came back.
                            if (3 == commTenantlist.type) {
                                commTenantlist.showRecentLoading = false;
                                break;
                            }
                        }
                        if (!recentRows.isEmpty()) {
                            // Records where the recent part starts before appending. With three
                            // fixed rows it becomes 3, and updatRecentData later replaces rows
                            // from there on.
                            firstRecentPosition = tenantlists.size();
                            tenantlists.addAll(recentRows);
                        }
                    }
                    updateStatus();
                    // The adapter may not exist yet if topContactsDatas' callback has not run. The
                    // rows are still added, and initRecyclerView shows them when it builds the
                    // adapter over tenantlists.
                    if (aBoolean && contactsRecyclerAdapter != null) {
                        contactsRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                isLoading = false;
                // A failed fetch still clears the loading state on the type 3 row. No adapter
                // refresh is made here, so the change appears on the next redraw.
                if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
                    for (Tenantlist commTenantlist : tenantlists) {
                        if (3 == commTenantlist.type) {
                            commTenantlist.showRecentLoading = false;
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Attaches a new ContactsRecyclerAdapter over tenantlists to the main list and restores the
     * scroll position. It uses mActivity when getActivity is null and does nothing once the
     * activity is destroyed.
     */
    public void initRecyclerView() {
        Activity fragmentActivity = ContactsFragment.this.getActivity();
        if (fragmentActivity == null){
            fragmentActivity = mActivity;
        }
        if (ActivityUtil.isActivityDestory(fragmentActivity)) {
            return;
        }
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
         // firstRecentPosition is passed as it is now, so it is -1 when recent rows have not been
         // appended yet.
         contactsRecyclerAdapter = new ContactsRecyclerAdapter(fragmentActivity, this, tenantlists, server,
                 title, isSelectedMode, isSingleMode, firstRecentPosition, otherCompanyNum, menu, this,maxSelect);
        contactsRecyclerAdapter.setSelectedType(selectedType);
        mRecyclerView.setAdapter(contactsRecyclerAdapter);
        mRecyclerView.requestFocus();
        // Restores the saved scroll once. The listener removes itself on the first layout, then
        // after 500 ms resets proScrolly to 0 and scrolls by the saved offset, which the scroll
        // listener records again.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With proScrolly at -300 the list scrolls by +300. Resetting to 0
                                // first lets the scroll listener rebuild the value from this
                                // scroll, leaving -300 again.
                                int offset = -proScrolly;
                                proScrolly = 0;
                                mRecyclerView.scrollBy(0, offset);
                            }
                        }, 500);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // In picker mode, group selection carries the limits and reports back under request 112,
        // and onActivityResult then finishes this picker too. Otherwise the group list opens
        // normally.
        if (view.getId() == R.id.my_group || view.getId() == R.id.tv_select_group) {
            Intent intent = new Intent(getActivity(), MyConversationListActivity.class);
            if (isSelectedMode) {
                intent.putExtra("maxSelect",maxSelect);
                intent.putExtra("isSingleMode",isSingleMode);
                intent.putExtra("isSelectedMode", true);
                intent.putExtra("menu", menu);
                startActivityForResult(intent, 112);
            } else {
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.all_people) {
            try {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ContactsAllPersonActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("server", server);
                intent.putExtra("corpid",tenantlists.get(0).corpId);
                intent.putExtra("isOrganization", false);
                intent.putExtra("companyName", LanguageUtil.getText(activity, "my_colleague"));
                intent.putExtra("isSelectedMode", isSelectedMode);
                intent.putExtra("totalNum",totalNum);
                intent.putExtra("maxSelect",maxSelect);
                intent.putExtra("selectedType", selectedType);
                Log.e("number222", "" + maxSelect);
                // Started through the host activity rather than the fragment, so this request's
                // result is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 10086);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.my_attention) {
            try {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ContactsAllPersonActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("server", server);
                intent.putExtra("corpid",tenantlists.get(0).corpId);
                intent.putExtra("isOrganization", false);
                intent.putExtra("companyName", LanguageUtil.getText(activity, "my_focus"));
                intent.putExtra("isSelectedMode", isSelectedMode);
                intent.putExtra("selectedType", selectedType);
                intent.putExtra("maxSelect",maxSelect);
                Log.e("number223", "" + maxSelect);
                intent.putExtra("isMyAttention", true);
                intent.putExtra("totalNum", totalNum);
                getActivity().startActivityForResult(intent, 10086);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.serach_cancel) {
            cancleSearch();
        } else if (view.getId() == R.id.yuyin_btn) {
            // Hides the keyboard and shows the voice panel. The helper is created once and reused.
            // The audio permission check may start a permission request, but the panel is shown
            // either way.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
                boolean hasPression = hasAudioPression(activity);
                voice_search_layout.setVisibility(View.VISIBLE);
                if (voiceSearchHelper == null) {
                    voiceSearchHelper = new VoiceSearchHelper(getActivity(), voice_search_layout, condition_text,
                            voice_animation_img, this);
                }
                voiceSearchHelper.showIatInvisble();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.search_image) {
            // The search icon always runs the non-forced search, the same path as typing.
            searchData(false);
        }
    }

    /**
     * On Android 6.0 and above, RECORD_AUDIO is requested with code 100 and false is returned when
     * it is not yet granted. Earlier versions and already granted cases return true.
     */
    private boolean hasAudioPression(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {
                activity.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]),
                        100);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Leaves search mode: the voice panel, loading, empty and result views are hidden and the
     * content and header come back. Header and status bar colours are restored from menu or
     * TopMenuManager. The keyboard is hidden, and check marks are resynced with HrmManager, since
     * searches may have changed the selection.
     */
    private void cancleSearch() {
        if (voice_search_layout != null && voice_search_layout.getVisibility() == View.VISIBLE) {
            voice_search_layout.setVisibility(View.GONE);
        }
        if (isSelectedMode) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof SelectHrmActivity){
                ((SelectHrmActivity)fragmentActivity).head_layout.setVisibility(View.VISIBLE);
            }
        }

        content_layout.setVisibility(View.VISIBLE);
        search_loading.setVisibility(View.GONE);
        empty_result_layout.setVisibility(View.GONE);
        search_recyclerview.setVisibility(View.GONE);
        rl_search.setVisibility(View.GONE);
        serach_cancel.setVisibility(View.GONE);
        if (menu != null) {
            head_layout.setBackgroundColor(menu.top_bgcolor);
        }
        head_layout.setVisibility(View.VISIBLE);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof BaseActivity) {
                if (menu != null) {
                    ((BaseActivity) fragmentActivity).setStatusBarColorBg(menu.top_bgcolor);
                } else {
                    ((BaseActivity) fragmentActivity).setStatusBarColorBg(TopMenuManager.getManager().getBackGroundColor());
                }
            }
        }

        // Only rows whose check state actually changes get notifyItemChanged, so unchanged rows
        // are not redrawn.
        if (tenantlists != null && contactsRecyclerAdapter != null) {
            Map<String, Node> data = HrmManager.getManager().getData();
            for (int i = 0; i < tenantlists.size(); i++) {
                Tenantlist tenantlist = tenantlists.get(i);
                if (tenantlist.personNode != null) {
                    if (data.containsKey(tenantlist.personNode.id)) {
                        tenantlist.personNode.isChecked = true;
                        contactsRecyclerAdapter.notifyItemChanged(i);
                    } else {
                        if (tenantlist.personNode.isChecked) {
                            tenantlist.personNode.isChecked = false;
                            contactsRecyclerAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
            updateStatus();
        }

        try {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != condition_text) {
            // setText("") runs afterTextChanged with empty text, which also replaces the search
            // adapter with an empty one.
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 112 comes from the group list opened in picker mode. For forwarding the list is redrawn, and
     * RESULT_OK is passed on to the host, which then finishes. 10086 with RESULT_OK creates the
     * discussion or plugin screen for the chosen people.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            if("3".equals(selectedType)){
                contactsRecyclerAdapter.notifyDataSetChanged();
            }
            if (resultCode == RESULT_OK) { //设置返回结果
                getActivity().setResult(RESULT_OK);
                getActivity().finish();
            }
        } else if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                MessageUtils.createDiscussionOrPluginActivity(activity, server);
            }
        }
    }

    /**
     * Only the first permission of the answer is looked at. It is passed with the request code and
     * 1001 to WeaverUtil.requestPermissionsResult, whose callback registers the system contacts
     * observer and opens PhoneContactsActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        String permission = permissions[0];
        WeaverUtil.requestPermissionsResult(permission, getContext(), requestCode, 1001, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult() {
                GetSysContactHelper.registerDataChange(WeaverApplication.application);
                PhoneContactsActivity.enter(getContext(), menu);
            }
        });
    }

    /**
     * Redraws the bottom bar for a new selection count. Single mode does nothing. Otherwise a
     * negative count is clamped to 0, forwarding uses the resend conversation count instead, and
     * the confirm background and the "selected" and "sure(n/max)" labels are set.
     */
    @Override
    public void changed(int selectCount) {
        try{
            if (isSingleMode) {

            } else {
                if (selectCount < 0) {
                    selectCount = 0;
                }
                if ("3".equals(selectedType)) { //true:消息转发
                    selectCount = RongContext.getInstance().getResendSelectCons().size();
                }

                if (selectCount > 0) {
                    Map<String, Node> selectedData = HrmManager.getManager().getData();
                    // 选中数超过已选数据，或存在可取消的成员时，才可确认
                    boolean canConfirm = true;
                    // A count above the stored nodes can always be confirmed. Otherwise at least
                    // one node must be cancellable. A count of 1 whose only stored node is the
                    // locked creator keeps the unselected background.
                    if (selectCount <= selectedData.size()) {
                        canConfirm = false;
                        for (String temId : selectedData.keySet()) {
                            Node node = selectedData.get(temId);
                            if (!node.forbidCancle) {
                                canConfirm = true;
                                break;
                            }
                        }
                    }

                    if (canConfirm) {
                        right_text.setBackgroundResource(R.drawable.select_bg);
                    } else {
                        right_text.setBackgroundResource(R.drawable.unselect_bg);
                    }
                } else {
                    right_text.setBackgroundResource(R.drawable.unselect_bg);
                }

                if (left_text != null) {
                    left_text.setText(LanguageUtil.getText(getActivity(), "has_selected") + selectCount + " " + LanguageUtil.getText(getActivity(), "person"));
                }
                if (right_text != null) {
                    // With 3 selected and a limit of 500 the button reads sure(3/500).
                    right_text.setText(LanguageUtil.getText(getActivity(), "sure") + "(" + selectCount + "/" + maxSelect + ")");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Wraps the lifecycle call with the performance agent's tracing start and end hooks. The same
     * pattern appears in onPause, onStart and onResume.
     */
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
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "weaver.fw.com.fragment.ContactsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "weaver.fw.com.fragment.ContactsFragment");
    }

    /**
     * Builds the swipe menu for list rows. Only viewType 1 gets buttons, and other row types
     * cannot be swiped open. The send-message item is added first and the create-group item
     * second, which gives them positions 0 and 1 in the click handlers.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            if (viewType == 1) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_50);
                int height = getResources().getDimensionPixelSize(R.dimen.dp_60);
                int imagePadding = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
                SwipeMenuItem sendMsgItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(getResources().getColor(R.color.gray5))
                        .setImage(R.drawable.work_center_list_send_message)
                        .setImagePadding(imagePadding)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(sendMsgItem);// 添加菜单到右侧。
                SwipeMenuItem createGroupItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(getResources().getColor(R.color.gray5))
                        .setImage(R.drawable.create_discussion)
                        .setImagePadding(imagePadding)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(createGroupItem);// 添加菜单到右侧。
            }
        }

    };

}
