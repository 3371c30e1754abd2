/*
 * Shows an organization directory as a swipeable tree list, with a search list laid over it and an
 * optional selection mode that has a bottom confirm bar. onCreate reads the launch extras, wires
 * both lists, the search field and the swipe menu, and then calls loadData. loadData builds Node
 * trees on a background task, either from server endpoints or from the local synced store, and
 * installs an AddressAdapter on the main list; deeper levels are fetched lazily through
 * getChildAndExpandChild and getDataFromServer. Selection state lives outside the activity, in the
 * HrmManager singleton map and, for selectedType "3", in RongContext's resend conversation list,
 * and every node builder pre-checks rows against it. Swiping a person row either opens a chat or
 * starts group creation in SelectHrmActivity, whose result comes back through onActivityResult.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AlertDialog;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.adapter.AddressPopAdapter;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * OrganizationActivity 展示组织架构的树结构
 */
public class OrganizationActivity extends BaseActivity implements AddressSelectedChangeListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Main tree list. It gets a fresh AddressAdapter after the initial load and again each time a
     * different top-level department is picked in the popup.
     */
    private SwipeMenuRecyclerView mRecyclerView;
    private AddressAdapter addressAdapter;
    /**
     * Boxed flag, assigned in onCreate before loadData runs, so the unboxing in later conditions
     * always sees a value. When true, the department endpoints return the whole tree; when false,
     * they return only the user's own departments or subordinates. It also turns on department
     * pre-checking in selection mode.
     */
    private Boolean isOrganization;
    private View head_layout;
    /**
     * Same object as this. Callbacks inside initAddresBottom use it as the Context for requests,
     * text lookups and the dialog.
     */
    private Context mContenxt;

    private EditText condition_text;
    private ImageView delete_btn;
    private TextView left_text, right_text;

    /**
     * Result list for searches. It stays hidden until searchData delivers a result, and it is
     * hidden again whenever the search text becomes empty.
     */
    private SwipeMenuRecyclerView search_recyclerview;
    /**
     * Replaced with a new adapter on every search result, so the swipe handler for the search list
     * always reads rows from the latest result.
     */
    private AddressAdapter serachAddressAdapter;

    /**
     * Set only when auto-search is off. It makes a second tap or search action ignored while a
     * request is still running. Both the success and the failure callback clear it again.
     */
    private boolean isLoadSerachData;//是否正在加载搜索数据
    /**
     * Read once in onCreate from the "isCommonUse" extra. When true, loadData builds common and
     * owned groups instead of a department tree, and the top switcher bar is never shown.
     */
    public boolean isCommonUse = false;
    private View empty_result_layout;

    private boolean isSelectedMode = false;//是否选择模式
    private boolean isSingleMode = false;//是否单选模式
    /**
     * Rows the main adapter starts with. In common-use mode, loadData appends group headers and
     * groups to this list in order. Otherwise it is replaced by the flattened children of the
     * first top-level department.
     */
    private List<Node> firstOrgDatas = new ArrayList<>();//所有人员和部门的第一层数据
    /**
     * Built lazily on the first showPopWindow call and reused after that. Its list adapter and
     * item listener keep the datas list passed on that first call.
     */
    private PopupWindow menPop;
    /**
     * corpid is appended to every request URL and copied onto the nodes this class builds;
     * companyName is the title and is passed to each adapter.
     */
    private String corpid, companyName;//租户id 租户名称
    /**
     * Static, so it outlives any one instance. onCreate resets it to null, and no other code in
     * this class writes it.
     */
    public static ArrayList<Node> selectedDatas;
    /**
     * Starts as Constants.group_limit parsed by NumberUtils.toInt, falling back to 500, but
     * onCreate always overwrites it with the "maxSelect" extra, which also defaults to 500. It
     * caps the confirm action and appears in the "count/max" label.
     */
    private int maxSelect = NumberUtils.toInt(Constants.group_limit, 500);
    /**
     * onCreate overwrites this with getStringExtra, which may yield null. Every check is written
     * as "3".equals(selectedType), so null is handled the same as any other value that is not "3".
     */
    private String selectedType = "0";
    /**
     * Only matters when isOrganization is false: true makes child queries use fetch_mine=2, and
     * false makes them use fetch_mine=1.
     */
    private boolean isMysub;//是否是我的下属

    /**
     * One creator shared by the main list and the search list. Menu item order matters: the click
     * listeners treat index 0 as "send message" and index 1 as "create group".
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Rows of any other view type get no menu items, so they cannot be swiped open.
            if (viewType == 1) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_50);
                int height = getResources().getDimensionPixelSize(R.dimen.dp_60);
                // The icon padding reuses the auto_scroll_distance dimension. Both items are 50dp
                // by 60dp per the dp_50 and dp_60 resources.
                int selectedPadding = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                SwipeMenuItem item1 = new SwipeMenuItem(OrganizationActivity.this)
                        .setBackgroundColor(getResources().getColor(R.color.gray5))
                        .setImage(R.drawable.work_center_list_send_message)
                        .setImagePadding(selectedPadding)
                        .setWidth(width)
                        .setHeight(height);
                // Index 0 in the right menu; the click listeners handle it by opening a one-to-one
                // chat.
                rightMenu.addMenuItem(item1);

                SwipeMenuItem item2 = new SwipeMenuItem(OrganizationActivity.this)
                        .setBackgroundColor(getResources().getColor(R.color.gray5))
                        .setImage(R.drawable.create_discussion)
                        .setImagePadding(selectedPadding)
                        .setWidth(width)
                        .setHeight(height);
                // Index 1 in the right menu; the click listeners handle it by starting group
                // creation.
                rightMenu.addMenuItem(item2);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method, so the measured span covers all setup, including starting the load task.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Clears any selection left on the static field by an earlier instance before this screen
        // starts.
        selectedDatas = null;
        setContentView(R.layout.organization_layout);
        mContenxt = this;
        // 获取 Intent 对象
        Intent intent = getIntent();

        head_layout = findViewById(R.id.head_layout);
        TextView tv_title = findViewById(R.id.tv_title);
        companyName = intent.getStringExtra("companyName");
        isCommonUse = intent.getBooleanExtra("isCommonUse", false);
        isSelectedMode = intent.getBooleanExtra("isSelectedMode", false);
        isSingleMode = intent.getBooleanExtra("isSingleMode", false);
        // Overrides the default taken from Constants.group_limit; a launch without the extra
        // always ends up with 500.
        maxSelect = intent.getIntExtra("maxSelect", 500);
        selectedType = intent.getStringExtra("selectedType");

        // Only selection mode shows and binds the bottom bar. initAddresBottom sets left_text and
        // right_text, which changed() writes the selection count into.
        if (isSelectedMode) {
            View view = findViewById(R.id.address_bottom_layout);
            view.setVisibility(View.VISIBLE);
            initAddresBottom();
        }

        delete_btn = findViewById(R.id.delete_btn);
        setTitle(companyName, R.id.tv_title);
        setSecondTitle(intent.getStringExtra("secondTitle"), R.id.second_title);
        // server is inherited rather than declared here. It prefixes every request URL and is
        // forwarded to the adapters and to SelectHrmActivity.
        server = intent.getStringExtra("server");
        corpid = intent.getStringExtra("corpid");
        isOrganization = intent.getBooleanExtra("isOrganization", false);
        isMysub = intent.getBooleanExtra("isMysub", false);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_fragment);
        // The watermark is applied only when both the config and its watermark data exist;
        // enable_contact_list decides whether it is drawn on this list.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            mRecyclerView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_contact_list);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 关闭Item变更动画。
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The swipe menu is attached only outside selection mode, and only when configInfo exists
        // and enables messaging. In every other case the rows cannot be swiped.
        if (!isSelectedMode && (WeaverApplication.application.configInfo != null && WeaverApplication.application.configInfo.enable_msg)) {
            // 设置菜单创建器。
            mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            //创建菜单点击事件监听器，通过这个监听器就可以知道菜单的点击事件了。
            mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        // Global chat permission. Without it, a toast is shown and neither menu
                        // action runs.
                        if (!Constants.create_chat) {
                            Toast.makeText(OrganizationActivity.this, LanguageUtil.getText(OrganizationActivity.this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The adapter position indexes straight into addressAdapter.getDatas(). A
                        // row that is not a PersonNode throws ClassCastException, which the outer
                        // catch only prints.
                        int itemPosition = menuBridge.getAdapterPosition();
                        final PersonNode node = (PersonNode) addressAdapter.getDatas().get(itemPosition);
                        // getPosition is the index of the tapped menu item: 0 means message and 1
                        // means group, matching the order in swipeMenuCreator.
                        switch (menuBridge.getPosition()) {
                            case 0: {
                                // A person with no main account is messaged by node.id and
                                // baseUserName and also recorded in the recent list. A person with
                                // a main account is messaged as that main account, and no recent
                                // entry is written.
                                if (StringUtils.isEmpty(node.main_base_user_id)) {
                                    ActivityUtil.openMessage(OrganizationActivity.this, node.id, node.baseUserName, null);
                                    //最近会话列表
                                    EMobileTask.doAsync(OrganizationActivity.this, null, null, new Callable<Boolean>() {
                                        @Override
                                        public Boolean call() {
                                            HrmUtil.getInstance().insertIntoRecent(node);
                                            return true;
                                        }
                                    }, new Callback<Boolean>() {
                                        @Override
                                        public void onCallback(Boolean result) {

                                        }
                                    }, new Callback<Exception>() {
                                        @Override
                                        public void onCallback(Exception e) {

                                        }
                                    });
                                } else {
                                    ActivityUtil.openMessage(OrganizationActivity.this, node.main_base_user_id, node.main_base_user_name, null);
                                }
                                break;
                            }
                            case 1: {
                                // Group creation needs a separate global permission; without it a
                                // toast is shown instead.
                                if (Constants.create_group) {
                                    //创建群聊
                                    HrmManager.getManager().clear();
                                    // Used as a one-shot gate. onNext(true) lets the subscriber
                                    // below open the picker, while completing without a value
                                    // leaves the picker closed. ReplaySubject replays an emission
                                    // made before subscribe, so the order of emitting and
                                    // subscribing does not matter.
                                    ReplaySubject subject = ReplaySubject.create();
                                    //被点击的人员默认选中且不可取消
                                    PersonNode cp = null;
                                    // The check is just a null test on the clone, whose result is
                                    // assigned to a PersonNode variable. When a main account
                                    // exists, the entry uses the main id and name, which is how
                                    // selection mode identifies people everywhere else in this
                                    // class.
                                    if (node.clone() instanceof PersonNode) {
                                        cp = node.clone();
                                        cp.forbidCancle = true;
                                        if (StringUtils.isNotEmpty(node.main_base_user_id)) {
                                            cp.id = node.main_base_user_id;
                                            cp.name = node.main_base_user_name;
                                        }
                                    }
                                    if (cp != null) {
                                        // The person goes into the shared selection, keyed by the
                                        // id chosen above, before the user data request starts, so
                                        // the picker can show them as preselected.
                                        HrmManager.getManager().add(cp.id, cp);
                                        // Decides whether to open the picker. Success with true
                                        // emits and opens it; success with false only completes,
                                        // so nothing opens; a failure still emits, so the picker
                                        // opens anyway.
                                        CommonRequest.getUserDatafromServer(OrganizationActivity.this, cp.id, new CommonRequestCallback<Boolean, Throwable>() {
                                            @Override
                                            public void onSuccess(Boolean data) {
                                                if (data) {
                                                    subject.onNext(true);
                                                    subject.onComplete();
                                                } else {
                                                    subject.onComplete();
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
                                                subject.onNext(true);
                                                subject.onComplete();
                                            }
                                        });
                                    } else {
                                        subject.onNext(true);
                                        subject.onComplete();
                                    }
                                    // Runs on the main thread. It adds the current user to the
                                    // shared selection, then opens SelectHrmActivity with
                                    // selectedType "2" under request code 10086, which
                                    // onActivityResult watches for.
                                    subject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            MessageUtils.addCurrentUser2HrmManager();
                                            Intent intent = new Intent(OrganizationActivity.this, SelectHrmActivity.class);
                                            intent.putExtra("selectedType", "2");
                                            intent.putExtra("server", server);
                                            intent.putExtra("title", LanguageUtil.getText(OrganizationActivity.this, "create_discussion_group1"));
                                            startActivityForResult(intent, 10086);
                                        }
                                    });
                                } else {
                                    Toast.makeText(OrganizationActivity.this, LanguageUtil.getText(OrganizationActivity.this, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Only the main list gets this divider; the search list is left without one.
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.grey4));
        mRecyclerView.addItemDecoration(itemDecoration);


        //搜索结果列表
        search_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.search_recyclerview);
        // Same menu behaviour as the main list. The only difference is that the swiped row is read
        // from serachAddressAdapter, so any change to one handler has to be mirrored in the other.
        if (!isSelectedMode && (WeaverApplication.application.configInfo != null && WeaverApplication.application.configInfo.enable_msg)) {
            // 设置菜单创建器。
            search_recyclerview.setSwipeMenuCreator(swipeMenuCreator);
            //创建菜单点击事件监听器，通过这个监听器就可以知道菜单的点击事件了。
            search_recyclerview.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        if (!Constants.create_chat) {
                            Toast.makeText(OrganizationActivity.this, LanguageUtil.getText(OrganizationActivity.this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int itemPosition = menuBridge.getAdapterPosition();
                        // serachAddressAdapter is set by the latest searchData result; before the
                        // first search the list has no rows, so no swipe can reach this point.
                        final PersonNode node = (PersonNode) serachAddressAdapter.getDatas().get(itemPosition);
                        switch (menuBridge.getPosition()) {
                            case 0: {
                                if (StringUtils.isEmpty(node.main_base_user_id)) {
                                    ActivityUtil.openMessage(OrganizationActivity.this, node.id, node.baseUserName, null);
                                    //最近会话列表
                                    EMobileTask.doAsync(OrganizationActivity.this, null, null, new Callable<Boolean>() {
                                        @Override
                                        public Boolean call() {
                                            HrmUtil.getInstance().insertIntoRecent(node);
                                            return true;
                                        }
                                    }, new Callback<Boolean>() {
                                        @Override
                                        public void onCallback(Boolean result) {

                                        }
                                    }, new Callback<Exception>() {
                                        @Override
                                        public void onCallback(Exception e) {

                                        }
                                    });
                                } else {
                                    ActivityUtil.openMessage(OrganizationActivity.this, node.main_base_user_id, node.main_base_user_name, null);
                                }
                                break;
                            }
                            case 1: {
                                if (Constants.create_group) {
                                    //创建群聊

                                    HrmManager.getManager().clear();
                                    ReplaySubject subject = ReplaySubject.create();
                                    //被点击的人员默认选中且不可取消
                                    PersonNode cp = null;
                                    if (node.clone() instanceof PersonNode) {
                                        cp = node.clone();
                                        cp.forbidCancle = true;
                                        if (StringUtils.isNotEmpty(node.main_base_user_id)) {
                                            cp.id = node.main_base_user_id;
                                            cp.name = node.main_base_user_name;
                                        }
                                    }
                                    if (cp != null) {
                                        HrmManager.getManager().add(cp.id, cp);
                                        CommonRequest.getUserDatafromServer(OrganizationActivity.this, cp.id, new CommonRequestCallback<Boolean, Throwable>() {
                                            @Override
                                            public void onSuccess(Boolean data) {
                                                if (data) {
                                                    subject.onNext(true);
                                                    subject.onComplete();
                                                } else {
                                                    subject.onComplete();
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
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
                                            Intent intent = new Intent(OrganizationActivity.this, SelectHrmActivity.class);
                                            intent.putExtra("selectedType", "2");
                                            intent.putExtra("server", server);
                                            intent.putExtra("title", LanguageUtil.getText(OrganizationActivity.this, "create_discussion_group1"));
                                            startActivityForResult(intent, 10086);
                                        }
                                    });
                                } else {
                                    Toast.makeText(OrganizationActivity.this, LanguageUtil.getText(OrganizationActivity.this, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The search list has its own layout manager and, below, the same change-animation setting
        // as the main list.
        search_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // 关闭Item变更动画。
        ((SimpleItemAnimator) search_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

        condition_text = (EditText) findViewById(R.id.condition_text);
        // The hint text comes from LanguageUtil under the key "search", not from Android string
        // resources.
        condition_text.setHint(LanguageUtil.getText(this, "search"));

        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action passes true, which makes searchData always use the
                // local contains query, whatever the sync settings are.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData(true);
                    return true;
                }
                return false;
            }
        });

        // 根据名字搜索人员
        findViewById(R.id.search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The search icon passes false, which lets searchData switch to the synced-store
                // search when sync is active and a sync stamp exists.
                searchData(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        empty_result_layout = findViewById(R.id.empty_result_layout);

        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Clearing the text hides the search UI. In selection mode it then syncs the
                    // main list with the shared selection, because people may have been checked or
                    // unchecked in the search list in the meantime.
                    if (StringUtils.isEmpty(s.toString())) {
                        delete_btn.setVisibility(View.INVISIBLE);
                        empty_result_layout.setVisibility(View.GONE);
                        search_recyclerview.setVisibility(View.GONE);
                        if (isSelectedMode && addressAdapter != null) {
                            List<Node> tdatas = addressAdapter.getDatas();
                            if (tdatas != null) {
                                Map<String, Node> hsData = HrmManager.getManager().getData();
                                for (int i = 0; i < tdatas.size(); i++) {
                                    Node node = tdatas.get(i);
                                    // Only person rows are compared: a row is checked exactly when
                                    // its id is a key in HrmManager's map, and only the affected
                                    // positions are notified.
                                    if (node.isLeaf) {
                                        if (hsData.containsKey(node.id)) {
                                            node.isChecked = true;
                                            addressAdapter.notifyItemChanged(i);
                                        } else if (node.isChecked) {
                                            node.isChecked = false;
                                            addressAdapter.notifyItemChanged(i);
                                        }
                                    }
                                    // For selectedType "3" this may also check the row and its
                                    // direct children from the resend conversations; for other
                                    // types it does nothing.
                                    updateNodeData(node);
                                }
                                // updateNodeData changes check marks without per-row
                                // notifications, so type "3" needs a full refresh to show them.
                                if ("3".equals(selectedType)) {
                                    addressAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } else {
                        delete_btn.setVisibility(View.VISIBLE);
                        // A new click listener is installed on every non-empty edit. Clearing the
                        // text through it calls this watcher again with empty text, which hides
                        // the search list.
                        delete_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                condition_text.setText("");
                                delete_btn.setVisibility(View.INVISIBLE);
                                empty_result_layout.setVisibility(View.GONE);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        // When the config is missing, sync is off, or sync is on but no stamp
                        // exists, searching while typing happens only if address_auto_search is
                        // set. When sync is on and a stamp exists, every edit searches. For
                        // example, with enable_sync on and a stamp present, typing "a" starts a
                        // search even with address_auto_search off.
                        if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || (WeaverApplication.config.enable_sync && StringUtils.isEmpty(HrmUtil.getSyncHrmStamp()))) {
                            if (WeaverApplication.config != null && WeaverApplication.config.address_auto_search) {
                                searchData(false);
                            }
                        } else {
                            searchData(false);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 判断是否是单个群组的情况还是公司组织架构的情况
        loadData(server, corpid);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10086 is the request code used when the swipe menu opens SelectHrmActivity. Only
        // RESULT_OK goes on to create the discussion, and this branch does not call super.
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                MessageUtils.createDiscussionOrPluginActivity(this, server);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 根据关键字搜索信息
     */
    public void searchData(boolean isAutoSearchLocalUserModeClickInputSearch) {
        // With auto-search on, the call neither hides the keyboard nor takes the isLoadSerachData
        // guard. Stale responses are instead dropped in the callback by comparing the key, since
        // searches can overlap.
        boolean address_auto_search = false;
        if (WeaverApplication.config != null && WeaverApplication.config.address_auto_search) {
            address_auto_search = true;
        }
        if (!address_auto_search) { /* 非自动搜索时收起键盘并防止重复搜索 */
            InputMethodManager imm = (InputMethodManager) condition_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
            // A second explicit search while one is in flight returns here; the flag is cleared in
            // both the success and the failure callback.
            if (isLoadSerachData) {

                return;
            }
            isLoadSerachData = true;
        }

        // The trimmed text is captured now so that the callback can tell whether the field has
        // changed since this request was sent.
        final String key = condition_text.getText().toString().trim();
        final boolean isAutoSearch = address_auto_search;
        EMobileTask.doAsync(OrganizationActivity.this, null, getString(R.string.load_ing), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject result = null;
                // Explicit keyboard searches always use the local contains query. Other triggers
                // use the synced-store search only when sync is enabled and a stamp exists, and
                // the contains query otherwise.
                if (isAutoSearchLocalUserModeClickInputSearch) {
                    result = MessageUtils.getHrmResourceContainsData(OrganizationActivity.this, key);
                } else {
                    if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || (WeaverApplication.config.enable_sync && StringUtils.isEmpty(HrmUtil.getSyncHrmStamp()))) {
                        result = MessageUtils.getHrmResourceContainsData(OrganizationActivity.this, key);
                    } else {
                        result = HrmUtil.getInstance().getWeaverUserDataForSearch(OrganizationActivity.this, key, true);
                    }
                }
                return result;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                // Only auto-searches are checked for staleness. If the field is now empty, the
                // main list's check marks are re-synced and the result is dropped. If the text
                // changed, the result is dropped too; for example, a reply for "li" arriving after
                // the user typed "lin" is ignored.
                if (isAutoSearch) {
                    String value = condition_text.getText().toString().trim();
                    if (StringUtils.isEmpty(value)) {
                        delete_btn.setVisibility(View.INVISIBLE);
                        search_recyclerview.setVisibility(View.GONE);
                        empty_result_layout.setVisibility(View.GONE);
                        if (isSelectedMode && addressAdapter != null) {
                            List<Node> tdatas = addressAdapter.getDatas();
                            if (tdatas != null) {
                                Map<String, Node> hsData = HrmManager.getManager().getData();
                                for (int i = 0; i < tdatas.size(); i++) {
                                    Node node = tdatas.get(i);
                                    if (node.isLeaf) {
                                        if (hsData.containsKey(node.id)) {
                                            node.isChecked = true;
                                            addressAdapter.notifyItemChanged(i);
                                        } else if (node.isChecked) {
                                            node.isChecked = false;
                                            addressAdapter.notifyItemChanged(i);
                                        }
                                    }
                                }

                            }

                        }
                        return;
                    }
                    if (!value.equals(key)) {
                        return;
                    }
                }

                // Taken only in selection mode. Each parsed person whose id is a key here starts
                // checked.
                Map<String, Node> oldData = null;
                if (isSelectedMode) {
                    oldData = HrmManager.getManager().getData();
                }

                List<Node> addressDatas = new ArrayList<Node>();
                if (result != null) {
                    // Only errcode "0" is parsed; any other code, or a null result, leaves the
                    // list empty and shows the empty-result layout.
                    String code = MessageUtils.getDataFromJson(result, "errcode");
                    if ("0".equals(code)) {
                        JSONArray userlist = MessageUtils.getArrDataFromJson(result, "userlist");
                        try {

                            // The catch sits outside the loop, so a parse error stops the loop but
                            // keeps the people already added.
                            for (int i = 0; i < userlist.length(); i++) {
                                JSONObject jsonObject = userlist.getJSONObject(i);
                                String id = MessageUtils.getDataFromJson(jsonObject, "id");
                                String name = MessageUtils.getDataFromJson(jsonObject, "name");
                                String position = MessageUtils.getDataFromJson(jsonObject, "position");
                                String mobile = MessageUtils.getDataFromJson(jsonObject, "mobile");
                                String telephone = MessageUtils.getDataFromJson(jsonObject, "telephone");
                                JSONArray deptlist = MessageUtils.getArrDataFromJson(jsonObject, "deptlist");
                                PersonNode person = new PersonNode();
                                person.id = id;
                                person.name = name;
                                // Field mapping differs from the tree loaders: the JSON "mobile"
                                // goes into telephone, "telephone" goes into landline, and userId
                                // copies the base id before any main-account swap.
                                person.isLeaf = true;
                                person.userId = person.id;
                                person.position = position;
                                person.landline = telephone;
                                person.telephone = mobile;
                                person.baseUserName = name;
                                // Only the last entry of deptlist is kept as the department.
                                if (deptlist != null && deptlist.length() > 0) {
                                    person.department = deptlist.getString(deptlist.length() - 1);
                                }
                                // The avatar field is itself parsed as JSON text. If parsing
                                // fails, only the avatar fields stay unset, and the person is
                                // still added.
                                try {
                                    JSONObject avatar = new JSONObject(MessageUtils.getDataFromJson(jsonObject, "avatar"));
                                    String media_id = MessageUtils.getDataFromJson(avatar, "media_id");
                                    //显示的名字
                                    String show_name = MessageUtils.getDataFromJson(avatar, "show_name");
                                    String show_color = MessageUtils.getDataFromJson(avatar, "show_color");
                                    //是否显示的是默认的图片
                                    String aDefault = MessageUtils.getDataFromJson(avatar, "default");
                                    person.media_id = media_id;
                                    // A literal "null" string from the server becomes an empty
                                    // media id.
                                    if ("null".equals(person.media_id)) {
                                        person.media_id = "";
                                    }
                                    person.show_color = show_color;
                                    person.show_name = show_name;
                                    person.aDefault = aDefault;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String main_base_user_id = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_id");
                                String main_base_user_name = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_name");
                                // In selection mode, a person with a main account is identified by
                                // that account, so selection keys match across screens, and the
                                // original name moves to realyShowName. Outside selection mode,
                                // the id stays the base id.
                                if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                    person.id = main_base_user_id;
                                    person.realyShowName = person.name;
                                    person.name = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_name");
                                }
                                person.main_base_user_id = main_base_user_id;
                                person.main_base_user_name = main_base_user_name;
                                // oldData is non-null whenever isSelectedMode is true, so this
                                // lookup cannot hit a null map.
                                if (isSelectedMode && oldData != null && oldData.containsKey(person.id)) {
                                    person.isChecked = true;
                                }
                                updateNodeData(person);
                                addressDatas.add(person);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The search list is shown even when the result is empty, so the empty-result
                // layout appears in place of the main tree.
                search_recyclerview.setVisibility(View.VISIBLE);
                if (addressDatas.isEmpty()) {
                    empty_result_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_result_layout.setVisibility(View.GONE);
                }

                // A new adapter is built for each result, so rows from the previous search never
                // mix with new ones. Its scroll listener moves the main list, not the search list.
                serachAddressAdapter = new AddressAdapter(OrganizationActivity.this, true,
                        addressDatas, server, "", OrganizationActivity.this.isSelectedMode, OrganizationActivity.this.isSingleMode, "", false, OrganizationActivity.this, maxSelect, isMysub);
                serachAddressAdapter.setSearchKey(key);
                serachAddressAdapter.setSelectedType(selectedType);
                serachAddressAdapter.setOnScrollToListener(new OnScrollToListener() {
                    @Override
                    public void scrollTo(int pos) {
                        mRecyclerView.scrollToPosition(pos);
                    }
                });
                search_recyclerview.setAdapter(serachAddressAdapter);
                // The guard is released only when it was taken, which is never for auto-search.
                if (!isAutoSearch) {
                    isLoadSerachData = false;
                }

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // The failure path releases the guard the same way before showing the error toast.
                if (!isAutoSearch) {
                    isLoadSerachData = false;
                }
                ExceptionWorkAndToast.ExceptionToast(OrganizationActivity.this, result);
            }
        }, false, !address_auto_search);
    }

    /**
     * Binds the bottom bar and the confirm action, then calls changed() once so the labels show
     * the current count before any selection changes.
     */
    private void initAddresBottom() {
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no selected people and no selected departments, the tap does nothing.
                if (HrmManager.getManager().getData().isEmpty() && HrmManager.getManager().getSelectedParentNode().isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // True when at least one selected person is not locked by forbidCancle.
                boolean canclearAll = false;
                Map<String, Node> datas = HrmManager.getManager().getData();
                for (String key : datas.keySet()) {
                    Node node = datas.get(key);
                    if (!node.forbidCancle) {
                        canclearAll = true;
                        break;
                    }
                }
                // If every selected person is locked and the count does not exceed the map size,
                // the tap is ignored. For example, a count of 1 with only the locked swiped person
                // selected does nothing.
                if (!canclearAll && HrmManager.getManager().getSelectCount() <= datas.size()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                try {
                    // For selectedType "3", the count is the number of resend conversations
                    // instead of HrmManager's count.
                    int currentCount = HrmManager.getManager().getSelectCount();
                    if ("3".equals(selectedType)) {
                        currentCount = RongContext.getInstance().getResendSelectCons().size();
                    }
                    // Exceeding maxSelect shows a toast; a count equal to maxSelect is accepted.
                    if (currentCount > maxSelect) {
                        //超出最大选人用户上限
                        Toast.makeText(OrganizationActivity.this, LanguageUtil.getText(OrganizationActivity.this, "out_of_members"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Gate for finishing: types "2" and "3" first check with the server which
                        // selected people are denied; all other types emit at once.
                        ReplaySubject subject = ReplaySubject.create();
                        if ("2".equals(selectedType) || "3".equals(selectedType)) {
                            CommonRequest.getNodeUserDataFromServer(mContenxt, selectedType, new CommonRequestCallback<Map<String, Object>, Throwable>() {
                                @Override
                                public void onSuccess(Map<String, Object> data) {
                                    // denyNodes are the selected people the server rejects; the
                                    // dialog below lists them by name.
                                    List<Node> denyNodes = (List<Node>) data.get("denyNodes");
                                    if (denyNodes != null && denyNodes.size() > 0) {
                                        int count = denyNodes.size();
                                        StringBuffer nodeStr = new StringBuffer(LanguageUtil.getText(mContenxt, "the_following_personnel"));
                                        for (int i = 0; i < count; i++) {
                                            Node node = denyNodes.get(i);
                                            // Only the first five names are added, each followed
                                            // by a separator, and the final separator is removed.
                                            // With seven denied people the message shows five
                                            // names, then the "etc" text, " 7" and the "person"
                                            // text.
                                            if (i <= 4) {
                                                nodeStr.append(node.name);
                                                nodeStr.append("、");
                                            }
                                        }
                                        // There is always at least one separator to remove,
                                        // because this block only runs when denyNodes is
                                        // non-empty.
                                        nodeStr.deleteCharAt(nodeStr.lastIndexOf("、"));
                                        if (count > 4) {
                                            nodeStr.append(LanguageUtil.getText(mContenxt, "etc"));
                                            nodeStr.append(" " + count + LanguageUtil.getText(mContenxt, "person"));
                                        }
                                        nodeStr.append("，" + LanguageUtil.getText(mContenxt, "single_chat_limit"));
                                        AlertDialog alertDialog = new AlertDialog(mContenxt).builder();
                                        alertDialog.setMsg(nodeStr.toString());
                                        TextView tv_content = alertDialog.getContentView();
                                        tv_content.setTextColor(ContextCompat.getColor(mContenxt, R.color.text_low_color));
                                        tv_content.setTextSize(16);
                                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_content.getLayoutParams();
                                        marginLayoutParams.topMargin = SizeUtils.dp2px(33);
                                        marginLayoutParams.bottomMargin = SizeUtils.dp2px(23);
                                        // The dialog cannot be dismissed with back, so one of its
                                        // two buttons always settles the gate.
                                        alertDialog.setCancelable(false);
                                        alertDialog.setPositiveButton(LanguageUtil.getText(mContenxt, "pl_continue"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                                // Continuing removes every denied id from the shared
                                                // selection, then emits so that the activity
                                                // finishes with the remaining people.
                                                Map hashMap = HrmManager.getManager().getData();
                                                for (Node d : denyNodes) {
                                                    if (hashMap != null) {
                                                        hashMap.remove("" + d.id);
                                                    }
                                                }
                                                subject.onNext(new Object());
                                                subject.onComplete();
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        });
                                        alertDialog.setNegativeButton(LanguageUtil.getText(mContenxt, "rc_cs_cancel"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                                // Cancel only completes the gate, so no value
                                                // reaches the subscriber and the screen stays open
                                                // with the selection unchanged.
                                                subject.onComplete();
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        });
                                        TextView positiveButton = alertDialog.getPosBtn();
                                        positiveButton.setTextColor(Color.parseColor("#4997d9"));
                                        TextView negativeButton = alertDialog.getNegBtn();
                                        negativeButton.setTextColor(ContextCompat.getColor(mContenxt, R.color.text_low_color));
                                        alertDialog.show();
                                    } else {
                                        subject.onNext(new Object());
                                        subject.onComplete();
                                    }
                                }

                                // On failure the gate is never signalled, so the confirm tap has
                                // no effect.
                                @Override
                                public void onFail(Throwable throwable) {

                                }
                            });
                        } else {
                            subject.onNext(new Object());
                            subject.onComplete();
                        }
                        // The result intent carries no extras; the chosen people stay in
                        // HrmManager's shared map.
                        subject.subscribe(new BaseObserver<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFail(Throwable throwable) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Sets the initial "selected" and "sure(count/max)" labels from the shared selection
        // count.
        changed(HrmManager.getManager().getSelectCount());

    }


    /**
     * 加载组织架构数据
     */
    private void loadData(final String server, final String corpid) {
        // Loads in the background while a loading message is shown; all parsing and network work
        // stays off the main thread, and only the callbacks touch views.
        EMobileTask.doAsync(OrganizationActivity.this, null, "正在加载...",
                new Callable<List<Node>>() {
                    // Holds the top-level nodes returned to the callback; it is cleared at the
                    // start of each call.
                    List<Node> datas = new ArrayList<Node>();

                    /**
                     * 递归处理树结构
                     * @param node : 节点
                     * @param data1 : 数据列表
                     *              把data1中parentId匹配的数据都放到父节点中
                     */
                    private void addChild(Node node, List<Node> data1) {
                        // Links each node in data1 whose parentId equals node.value under node,
                        // then recurses into it with the full list. The parentId links must form a
                        // tree, and the cost grows with the square of the department count.
                        try {
                            for (Node node3 : data1) {
                                if (node.value.equals(node3.parentId)) {
                                    node.addChild(node3);
                                    node3.parent = node;
                                    addChild(node3, data1);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public List<Node> call() throws Exception {
                        datas.clear();
                        Map<String, Node> oldData = null;
                        // oldData is loaded only in selection mode; every later lookup checks
                        // isSelectedMode first, so the null map is never read.
                        if (isSelectedMode) {
                            oldData = HrmManager.getManager().getData();
                        }
                        // Common-use mode builds group sections from the group list endpoint, then
                        // reads the department tree, and returns from inside this branch.
                        if (isCommonUse) {
                            String urlFirst = server + "/api/group/client/list?corpid=" + corpid;
                            JSONObject jso = OkHttpHelper.getInstance(OrganizationActivity.this).getAndGetJsonWithSingleHttpClient(urlFirst);
                            JSONArray commonList = ActivityUtil.getJSONArrDataFromJson(jso, "commonlist");
                            // A header node with the fixed id -99 is created only when common
                            // groups exist. Each group records -99 as its parentId and links the
                            // header as its parent.
                            if (commonList != null && commonList.length() > 0) {
                                //分组1的数据
                                Node fenzhu = new Node();
                                fenzhu.id = "-99";
                                fenzhu.name = LanguageUtil.getText(OrganizationActivity.this, "common_group_name");
                                fenzhu.value = fenzhu.id;
                                fenzhu.deptId = fenzhu.value;
                                fenzhu.isExpand = true;
                                // The header is added before its groups, so firstOrgDatas reads:
                                // header, group, group, and so on. Departments and members stay
                                // inside each group's children.
                                firstOrgDatas.add(fenzhu);
                                for (int i = 0; i < commonList.length(); i++) {
                                    JSONObject jsonObject = commonList.getJSONObject(i);
                                    Node group = new Node();
                                    group.id = ActivityUtil.getDataFromJson(jsonObject, "groupid");
                                    group.total_count = ActivityUtil.getDataFromJson(jsonObject, "total_count");
                                    String inline = ActivityUtil.getDataFromJson(jsonObject, "inline_count");
                                    group.inline_count = NumberUtils.toInt(inline, 0);
                                    group.parentId = "-99";
                                    group.name = ActivityUtil.getDataFromJson(jsonObject, "group_name");
                                    group.value = group.id;
                                    group.deptId = group.value;
                                    group.parent = fenzhu;
                                    fenzhu.addChild(group);
                                    //分组components
                                    JSONObject groupUser = ActivityUtil.getJSONFromJson(jsonObject, "group_user");
                                    JSONArray dept = ActivityUtil.getJSONArrDataFromJson(groupUser, "department");
                                    for (int j = 0; j < dept.length(); j++) {
                                        JSONObject deptObj = dept.getJSONObject(j);
                                        Node deptNode = new Node();
                                        deptNode.id = ActivityUtil.getDataFromJson(deptObj, "id");
                                        deptNode.parentId = group.id;
                                        deptNode.name = ActivityUtil.getDataFromJson(deptObj, "name");
                                        deptNode.value = deptNode.id;
                                        deptNode.deptId = deptNode.value;
                                        deptNode.parent = group;
                                        JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(deptObj, "userlist");
                                        for (int k = 0; k < userlist.length(); k++) {
                                            JSONObject user = userlist.getJSONObject(k);
                                            PersonNode node = new PersonNode();
                                            node.id = ActivityUtil.getDataFromJson(user, "base_user_id");
                                            node.corpid = corpid;
                                            node.parent = deptNode;
                                            node.name = ActivityUtil.getDataFromJson(user, "base_user_name");
                                            String main_base_user_id = ActivityUtil.getDataFromJson(user, "main_base_user_id");
                                            String main_base_user_name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                            // Same main-account swap as in search: in selection
                                            // mode, the main id and name replace the base ones,
                                            // and the base name is kept in realyShowName.
                                            if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                                node.id = main_base_user_id;
                                                node.realyShowName = node.name;
                                                node.name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                            }
                                            node.main_base_user_id = main_base_user_id;
                                            node.main_base_user_name = main_base_user_name;
                                            node.isLeaf = true;
                                            node.tenantId = ActivityUtil.getDataFromJson(user, "tenantId");
                                            node.userId = ActivityUtil.getDataFromJson(user, "hrm_user_id");
                                            node.baseUserName = ActivityUtil.getDataFromJson(user, "base_user_name");
                                            node.position = ActivityUtil.getDataFromJson(user, "position");
                                            node.avatar = ActivityUtil.getDataFromJson(user, "avatar");
                                            // getJSONObject throws when "avatar" is missing or is
                                            // not an object; the exception leaves call() and the
                                            // error callback shows a toast instead of any list.
                                            JSONObject avatar = user.getJSONObject("avatar");
                                            if (avatar != null) {
                                                String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                                node.media_id = media_id;
                                                if ("null".equals(node.media_id)) {
                                                    node.media_id = "";
                                                }
                                                node.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                                node.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                            }
                                            node.englishName = ActivityUtil.getDataFromJson(user, "english_name");
                                            node.telephone = ActivityUtil.getDataFromJson(user, "telephone");
                                            // Department members under a group are pre-checked
                                            // from the earlier selection but, unlike direct
                                            // members, do not take over forbidCancle.
                                            if (isSelectedMode && oldData.containsKey(node.id)) {
                                                node.isChecked = true;
                                            }
                                            updateNodeData(node);
                                            deptNode.addChild(node);
                                        }
                                        group.addChild(deptNode);
                                    }
                                    JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(groupUser, "userlist");
                                    for (int k = 0; k < userlist.length(); k++) {
                                        JSONObject user = userlist.getJSONObject(k);
                                        PersonNode node = new PersonNode();
                                        node.id = ActivityUtil.getDataFromJson(user, "base_user_id");
                                        node.corpid = corpid;
                                        node.parent = group;
                                        node.name = ActivityUtil.getDataFromJson(user, "base_user_name");
                                        String main_base_user_id = ActivityUtil.getDataFromJson(user, "main_base_user_id");
                                        String main_base_user_name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                        if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                            node.id = main_base_user_id;
                                            node.realyShowName = node.name;
                                            node.name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                        }
                                        node.main_base_user_id = main_base_user_id;
                                        node.main_base_user_name = main_base_user_name;
                                        node.isLeaf = true;
                                        node.tenantId = ActivityUtil.getDataFromJson(user, "tenantId");
                                        node.userId = ActivityUtil.getDataFromJson(user, "hrm_user_id");
                                        node.baseUserName = ActivityUtil.getDataFromJson(user, "base_user_name");
                                        node.position = ActivityUtil.getDataFromJson(user, "position");
                                        node.avatar = ActivityUtil.getDataFromJson(user, "avatar");
                                        String inlineU = ActivityUtil.getDataFromJson(user, "inline");
                                        node.inline = NumberUtils.toInt(inlineU, -1);
                                        JSONObject avatar = user.getJSONObject("avatar");
                                        if (avatar != null) {
                                            String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                            node.media_id = media_id;
                                            if ("null".equals(node.media_id)) {
                                                node.media_id = "";
                                            }
                                            node.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                            node.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                        }
                                        node.englishName = ActivityUtil.getDataFromJson(user, "english_name");
                                        node.telephone = ActivityUtil.getDataFromJson(user, "telephone");
                                        // Direct group members also inherit the forbidCancle lock
                                        // from the earlier selection entry.
                                        if (isSelectedMode && oldData.containsKey(node.id)) {
                                            node.isChecked = true;
                                            if (oldData.get(node.id).forbidCancle) {
                                                node.forbidCancle = true;
                                            }
                                        }
                                        updateNodeData(node);
                                        group.addChild(node);
                                    }
                                    firstOrgDatas.add(group);
                                }
                            }

                            //分组2的数据  自定义群组
                            JSONArray groups = ActivityUtil.getJSONArrDataFromJson(jso, "ownedlist");
                            if (groups != null && groups.length() > 0) {
                                Node fenzhu2 = new Node();
                                fenzhu2.id = "-98";
                                fenzhu2.name = LanguageUtil.getText(OrganizationActivity.this, "private_name");
                                fenzhu2.value = fenzhu2.id;
                                fenzhu2.deptId = fenzhu2.value;
                                fenzhu2.isExpand = true;
                                firstOrgDatas.add(fenzhu2);
                                for (int i = 0; i < groups.length(); i++) {
                                    JSONObject jsonObject = groups.getJSONObject(i);
                                    Node group = new Node();
                                    group.id = ActivityUtil.getDataFromJson(jsonObject, "groupid");
                                    group.total_count = ActivityUtil.getDataFromJson(jsonObject, "total_count");
                                    String inline = ActivityUtil.getDataFromJson(jsonObject, "inline_count");
                                    group.inline_count = NumberUtils.toInt(inline, 0);
                                    group.parentId = "-98";
                                    group.name = ActivityUtil.getDataFromJson(jsonObject, "group_name");
                                    group.value = group.id;
                                    group.deptId = group.value;
                                    group.parent = fenzhu2;
                                    fenzhu2.addChild(group);
                                    //分组components
                                    JSONObject groupUser = ActivityUtil.getJSONFromJson(jsonObject, "group_user");
                                    JSONArray dept = ActivityUtil.getJSONArrDataFromJson(groupUser, "department");
                                    for (int j = 0; j < dept.length(); j++) {
                                        JSONObject deptObj = dept.getJSONObject(j);
                                        Node deptNode = new Node();
                                        deptNode.id = ActivityUtil.getDataFromJson(deptObj, "id");
                                        deptNode.parentId = group.id;
                                        deptNode.name = ActivityUtil.getDataFromJson(deptObj, "name");
                                        deptNode.value = deptNode.id;
                                        deptNode.deptId = deptNode.value;
                                        deptNode.parent = group;
                                        JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(deptObj, "userlist");
                                        for (int k = 0; k < userlist.length(); k++) {
                                            JSONObject user = userlist.getJSONObject(k);
                                            PersonNode node = new PersonNode();
                                            node.id = ActivityUtil.getDataFromJson(user, "base_user_id");
                                            node.corpid = corpid;
                                            node.parent = deptNode;
                                            node.name = ActivityUtil.getDataFromJson(user, "base_user_name");
                                            String inlineU = ActivityUtil.getDataFromJson(user, "inline");
                                            node.inline = NumberUtils.toInt(inlineU, -1);
                                            String main_base_user_id = ActivityUtil.getDataFromJson(user, "main_base_user_id");
                                            String main_base_user_name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                            if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                                node.id = main_base_user_id;
                                                node.realyShowName = node.name;
                                                node.name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                            }
                                            node.main_base_user_id = main_base_user_id;
                                            node.main_base_user_name = main_base_user_name;
                                            node.isLeaf = true;
                                            node.tenantId = ActivityUtil.getDataFromJson(user, "tenantId");
                                            node.userId = ActivityUtil.getDataFromJson(user, "hrm_user_id");
                                            node.baseUserName = ActivityUtil.getDataFromJson(user, "base_user_name");
                                            node.position = ActivityUtil.getDataFromJson(user, "position");
                                            node.avatar = ActivityUtil.getDataFromJson(user, "avatar");
                                            JSONObject avatar = user.getJSONObject("avatar");
                                            if (avatar != null) {
                                                String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                                node.media_id = media_id;
                                                if ("null".equals(node.media_id)) {
                                                    node.media_id = "";
                                                }
                                                node.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                                node.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                            }
                                            node.englishName = ActivityUtil.getDataFromJson(user, "english_name");
                                            node.telephone = ActivityUtil.getDataFromJson(user, "telephone");
                                            // Department members of owned groups are pre-checked
                                            // but do not take over forbidCancle.
                                            if (isSelectedMode && oldData.containsKey(node.id)) {
                                                node.isChecked = true;
                                            }
                                            deptNode.addChild(node);
                                            updateNodeData(node);
                                        }
                                        group.addChild(deptNode);
                                    }
                                    JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(groupUser, "userlist");
                                    for (int k = 0; k < userlist.length(); k++) {
                                        JSONObject user = userlist.getJSONObject(k);
                                        PersonNode node = new PersonNode();
                                        node.id = ActivityUtil.getDataFromJson(user, "base_user_id");
                                        node.corpid = corpid;
                                        node.parent = group;
                                        node.name = ActivityUtil.getDataFromJson(user, "base_user_name");
                                        String main_base_user_id = ActivityUtil.getDataFromJson(user, "main_base_user_id");
                                        String main_base_user_name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                        if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                            node.id = main_base_user_id;
                                            node.realyShowName = node.name;
                                            node.name = ActivityUtil.getDataFromJson(user, "main_base_user_name");
                                        }
                                        node.main_base_user_id = main_base_user_id;
                                        node.main_base_user_name = main_base_user_name;
                                        node.isLeaf = true;
                                        node.tenantId = ActivityUtil.getDataFromJson(user, "tenantId");
                                        node.userId = ActivityUtil.getDataFromJson(user, "hrm_user_id");
                                        node.baseUserName = ActivityUtil.getDataFromJson(user, "base_user_name");
                                        node.position = ActivityUtil.getDataFromJson(user, "position");
                                        node.avatar = ActivityUtil.getDataFromJson(user, "avatar");
                                        JSONObject avatar = user.getJSONObject("avatar");
                                        if (avatar != null) {
                                            String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                            node.media_id = media_id;
                                            if ("null".equals(node.media_id)) {
                                                node.media_id = "";
                                            }
                                            node.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                            node.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                        }
                                        node.englishName = ActivityUtil.getDataFromJson(user, "english_name");
                                        node.telephone = ActivityUtil.getDataFromJson(user, "telephone");
                                        if (isSelectedMode && oldData.containsKey(node.id)) {
                                            node.isChecked = true;
                                        }
                                        updateNodeData(node);
                                        group.addChild(node);
                                    }
                                    firstOrgDatas.add(group);
                                }
                            }

                            //org结构树状图
                            String urlSecond = server + "/api/department/client/list?corpid=" + corpid + "&fetch_user=1";
                            String urlThird = server + "/api/department/client/mydept?corpid=" + corpid;
                            String url = isOrganization ? urlSecond : urlThird;
                            JSONObject jsd = OkHttpHelper.getInstance(OrganizationActivity.this).getAndGetJsonWithSingleHttpClient(url);
                            String errcode = ActivityUtil.getDataFromJson(jsd, "errcode");
                            List<Node> allDepts = new ArrayList<Node>();
                            List<Node> secondData = new ArrayList<Node>();
                            if ("0".equals(errcode)) {
                                // getJSONArray throws when "department" is missing, which ends the
                                // load in the error callback.
                                JSONArray department = jsd.getJSONArray("department");
                                for (int i = 0; i < department.length(); i++) {
                                    JSONObject jsonObject = department.getJSONObject(i);
                                    Node node = new Node();
                                    node.isExpand = false;
                                    node.id = ActivityUtil.getDataFromJson(jsonObject, "id");
                                    node.total_count = ActivityUtil.getDataFromJson(jsonObject, "total_count");
                                    node.parentId = ActivityUtil.getDataFromJson(jsonObject, "parentid");
                                    node.name = ActivityUtil.getDataFromJson(jsonObject, "name");
                                    node.value = node.id;
                                    node.deptId = node.id;
                                    // Users arrive inline with each department here, so no lazy
                                    // per-department fetch is needed in this mode.
                                    JSONArray userlist = jsonObject.getJSONArray("userlist");
                                    for (int j = 0; j < userlist.length(); j++) {
                                        JSONObject jsonObject2 = userlist.getJSONObject(j);
                                        PersonNode person = new PersonNode();
                                        person.id = ActivityUtil.getDataFromJson(jsonObject2, "base_user_id");
                                        person.corpid = corpid;
                                        person.parent = node;
                                        person.name = ActivityUtil.getDataFromJson(jsonObject2, "base_user_name");
                                        person.isLeaf = true;
                                        person.tenantId = ActivityUtil.getDataFromJson(jsonObject2, "tenantId");
                                        person.userId = ActivityUtil.getDataFromJson(jsonObject2, "hrm_user_id");
                                        person.baseUserName = ActivityUtil.getDataFromJson(jsonObject2, "base_user_name");
                                        person.position = ActivityUtil.getDataFromJson(jsonObject2, "position");
                                        person.avatar = ActivityUtil.getDataFromJson(jsonObject2, "avatar");
                                        JSONObject avatar = jsonObject2.getJSONObject("avatar");
                                        if (avatar != null) {
                                            String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                                            person.media_id = media_id;
                                            if ("null".equals(person.media_id)) {
                                                person.media_id = "";
                                            }
                                            person.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                                            person.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                                        }
                                        person.englishName = ActivityUtil.getDataFromJson(jsonObject2, "english_name");
                                        person.telephone = ActivityUtil.getDataFromJson(jsonObject2, "telephone");
                                        if (isSelectedMode && oldData.containsKey(person.id)) {
                                            person.isChecked = true;
                                            if (oldData.get(person.id).forbidCancle) {
                                                person.forbidCancle = true;
                                            }
                                        }
                                        node.addChild(person);
                                    }
                                    // For the full tree, only departments whose parentid is "0"
                                    // become roots. For own departments, every department is a
                                    // root and may also be nested under its parent by addChild.
                                    if (isOrganization) {
                                        if ("0".equals(node.parentId)) {
                                            secondData.add(node);
                                        }
                                    } else {
                                        secondData.add(node);
                                    }
                                    allDepts.add(node);
                                }
                                // Roots go into datas first; addChild then links descendants from
                                // the full department list.
                                for (Node node : secondData) {
                                    datas.add(node);
                                    addChild(node, allDepts);
                                }
                            }
                            // Writes the department response's JSON text to a file through
                            // ObjectToFile under a fixed key; the second branch produces the same
                            // text through the tracing wrapper.
                            if (!(jsd instanceof JSONObject)) {
                                ObjectToFile.writeObject(OrganizationActivity.this, jsd.toString(), "888888", null);
                            } else {
                                ObjectToFile.writeObject(OrganizationActivity.this, NBSJSONObjectInstrumentation.toString(jsd), "888888", null);
                            }
                            // Returning here skips getChildAndExpandChild, so in common-use mode
                            // firstOrgDatas keeps the header and group list built above.
                            return datas;
                        }
                        // Default path: loads top-level departments without a deptid; their
                        // children are fetched later through getDataFromServer.
                        if (datas.isEmpty()) {
                            String urlThird = server + "/api/department/client/child?corpid=" + corpid;
                            String url = urlThird;
                            // The full tree uses the plain child URL; otherwise fetch_mine=2 is
                            // used for subordinates and fetch_mine=1 for own departments.
                            if (!isOrganization) {
                                if (isMysub) {
                                    url = server + "/api/department/client/child?fetch_mine=2&corpid=" + corpid;
                                } else {
                                    url = server + "/api/department/client/child?fetch_mine=1&corpid=" + corpid;
                                }
                            }
                            // Selected departments from the shared manager; they are read only in
                            // selection mode.
                            Map<String, Node> as = null;
                            if (isSelectedMode) {
                                as = HrmManager.getManager().getSelectedParentNode();
                            }
                            JSONObject jsd = null;
                            // The server is used when sync cannot be used. With active sync and a
                            // stamp, all three local branches call the same getCompanyBranchDatas.
                            if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || (WeaverApplication.config.enable_sync && StringUtils.isEmpty(HrmUtil.getSyncHrmStamp()))) {
                                jsd = OkHttpHelper.getInstance(OrganizationActivity.this).getAndGetJsonWithSingleHttpClient(url);
                            } else {
                                if (isOrganization) {
                                    //本地查询本地顶级部门数据
                                    jsd = HrmUtil.getInstance().getCompanyBranchDatas(OrganizationActivity.this);
                                } else {
                                    if (isMysub) {
                                        jsd = HrmUtil.getInstance().getCompanyBranchDatas(OrganizationActivity.this);
                                    } else {
                                        //本地查询机构树顶级部门数据
                                        jsd = HrmUtil.getInstance().getCompanyBranchDatas(OrganizationActivity.this);
                                    }
                                }
                            }

                            JSONArray department = ActivityUtil.getJSONArrDataFromJson(jsd, "department");
                            for (int i = 0; i < department.length(); i++) {
                                JSONObject jsonObject = department.getJSONObject(i);
                                Node node = new Node();
                                node.id = ActivityUtil.getDataFromJson(jsonObject, "id");
                                node.total_count = ActivityUtil.getDataFromJson(jsonObject, "total_count");
                                String inline = ActivityUtil.getDataFromJson(jsonObject, "inline_count");
                                node.inline_count = NumberUtils.toInt(inline, 0);
                                node.parentId = ActivityUtil.getDataFromJson(jsonObject, "parentid");
                                node.name = ActivityUtil.getDataFromJson(jsonObject, "name");
                                node.corpid = corpid;
                                node.value = node.id;
                                node.deptId = node.value;
                                // In selection mode with the full tree, a department that was
                                // already selected is checked, kept collapsed and locked.
                                if (isSelectedMode && isOrganization && as.containsKey(node.id)) {
                                    node.isChecked = true;
                                    node.isExpand = false;
                                    node.forbidCancle = true;
                                }
                                updateNodeData(node);
                                datas.add(node);
                            }
                        }
                        // The first top department's children, fetched through getDataFromServer
                        // when missing, plus every expanded descendant become the initial rows.
                        // Other top departments are loaded on demand from the popup.
                        if (datas.size() >= 1) {
                            firstOrgDatas = getChildAndExpandChild(datas.get(0));
                        }
                        return datas;
                    }


                }, new Callback<List<Node>>() {
                    @Override
                    public void onCallback(final List<Node> result) {
                        // Stores false under "shouldWriteCache" plus the corpid; commit writes
                        // synchronously on the main thread.
                        if (isOrganization) {
                            WeaverApplication.mPref.edit().putBoolean("shouldWriteCache" + corpid, false).commit();
                        }
                        final TextView textView = (TextView) findViewById(R.id.show_title);
                        // Common-use mode shows the groups directly, with no top-department bar.
                        if (isCommonUse) {
                            addressAdapter = new AddressAdapter(OrganizationActivity.this, firstOrgDatas, server, companyName, isSelectedMode, isSingleMode, corpid, isOrganization, OrganizationActivity.this, maxSelect, isMysub);
                            addressAdapter.setSelectedType(selectedType);
                            addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                                @Override
                                public void scrollTo(int pos) {
                                    mRecyclerView.scrollToPosition(pos);
                                }
                            });
                            mRecyclerView.setAdapter(addressAdapter);
                        } else if (!result.isEmpty()) {
                            View pView = findViewById(R.id.top_pop);
                            pView.setVisibility(View.VISIBLE);
                            Node node = result.get(0);
                            node.isChecked = true;
                            if (StringUtils.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
                                textView.setText(node.name + "(" + node.total_count + ")");
                            } else {
                                textView.setText(node.name);
                            }
                            // A single top department gets no arrow and no popup; several get a
                            // down arrow, and tapping the bar opens the switcher.
                            if (result.size() == 1) {
                                addressAdapter = new AddressAdapter(OrganizationActivity.this, firstOrgDatas, server, companyName, isSelectedMode, isSingleMode, corpid, isOrganization, OrganizationActivity.this, maxSelect, isMysub);
                                addressAdapter.setSelectedType(selectedType);
                                addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                                    @Override
                                    public void scrollTo(int pos) {
                                        mRecyclerView.scrollToPosition(pos);
                                    }
                                });
                                mRecyclerView.setAdapter(addressAdapter);
                            } else {
                                final ImageView arrow_img = (ImageView) findViewById(R.id.show_arrow_img);
                                arrow_img.setVisibility(View.VISIBLE);
                                arrow_img.setImageResource(R.drawable.arrow_dow_weaver);
                                pView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        showPopWindow(textView, result, arrow_img);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                                addressAdapter = new AddressAdapter(OrganizationActivity.this, firstOrgDatas, server, companyName, isSelectedMode, isSingleMode, corpid, isOrganization, OrganizationActivity.this, maxSelect, isMysub);
                                addressAdapter.setSelectedType(selectedType);
                                addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                                    @Override
                                    public void scrollTo(int pos) {
                                        mRecyclerView.scrollToPosition(pos);
                                    }
                                });
                                mRecyclerView.setAdapter(addressAdapter);
                            }
                        }
                        // When the initial rows hold exactly one node, it is passed to clickNode
                        // at position 0, so the adapter acts on it as if it had been tapped.
                        if (firstOrgDatas != null && firstOrgDatas.size() == 1) {
                            addressAdapter.clickNode(firstOrgDatas.get(0), 0, true);
                        }

                        // The loading layout is hidden only here, so a failed load leaves it on
                        // screen behind the error toast.
                        View ivStatus = findViewById(R.id.loading_layout);
                        ivStatus.setVisibility(View.GONE);
                        try {
                            // In own-department mode with a missing or zero count, HrmUtil is
                            // asked to fill the title count for the first top department. An empty
                            // result throws on get(0), and the catch skips this step.
                            if (!isCommonUse && !isOrganization && (StringUtils.isEmpty(result.get(0).total_count) || "0".equals(result.get(0).total_count))) {
                                HrmUtil.getInstance().getParentDeptAllCount(OrganizationActivity.this, result.get(0), textView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //根据部门id获取每个部门总人数
                        HrmUtil.getInstance().getDeptAllTotalUserCount(OrganizationActivity.this, isCommonUse, firstOrgDatas, addressAdapter, result.isEmpty() ? null : result.get(0), textView);
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // Failures only show a toast; no adapter is installed, so the main list
                        // stays empty.
                        ExceptionWorkAndToast.ExceptionToast(OrganizationActivity.this, e);
                    }
                });


    }

    /**
     * 展示顶级部门切换弹窗
     */
    private void showPopWindow(final TextView text_view, final List<Node> datas, final ImageView arrow_img) {
        try {
            // The popup and its adapter are built once. Later calls skip this block and only show
            // it again, still bound to the datas from the first call.
            if (menPop == null) {
                View popwindow_person_list = View.inflate(OrganizationActivity.this, R.layout.pop_list, null);
                ListView listview = (ListView) popwindow_person_list.findViewById(R.id.listview);
                final AddressPopAdapter adapter = new AddressPopAdapter(OrganizationActivity.this, datas);
                listview.setAdapter(adapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        final Node adNode = datas.get(position);
                        // Picking the department already shown just closes the popup.
                        if (adNode.isChecked) {
                            menPop.dismiss();
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        } else {
                            // Before switching, the rows currently shown are saved on the
                            // previously checked department, so switching back restores its
                            // expansion state without refetching. Only the tapped entry stays
                            // checked, and the title follows it.
                            for (int i = 0; i < datas.size(); i++) {
                                Node node = datas.get(i);
                                if (node.isChecked) {
                                    node.datas = addressAdapter.getDatas();
                                }
                                if (position == i) {
                                    node.isChecked = true;
                                } else {
                                    node.isChecked = false;
                                }
                                if (node.isChecked) {
                                    if (StringUtils.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
                                        text_view.setText(node.name + "(" + node.total_count + ")");
                                    } else {
                                        text_view.setText(node.name);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Saved rows are reused directly; otherwise the tapped department's
                        // children are loaded in the background, and a failed load keeps the
                        // previous list.
                        if (adNode.datas != null && !adNode.datas.isEmpty()) {
                            addressAdapter = new AddressAdapter(OrganizationActivity.this, adNode.datas, server, companyName, isSelectedMode, isSingleMode, corpid, isOrganization, OrganizationActivity.this, maxSelect, isMysub);
                            addressAdapter.setSelectedType(selectedType);
                            addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                                @Override
                                public void scrollTo(int pos) {
                                    mRecyclerView.scrollToPosition(pos);
                                }
                            });
                            mRecyclerView.setAdapter(addressAdapter);
                        } else {
                            EMobileTask.doAsync(OrganizationActivity.this, null, null, new Callable<List<Node>>() {

                                @Override
                                public List<Node> call() {
                                    return getChildAndExpandChild(adNode);
                                }
                            }, new Callback<List<Node>>() {
                                @Override
                                public void onCallback(List<Node> result) {
                                    addressAdapter = new AddressAdapter(OrganizationActivity.this, result, server, companyName, isSelectedMode, isSingleMode, corpid, isOrganization, OrganizationActivity.this, maxSelect, isMysub);
                                    addressAdapter.setSelectedType(selectedType);
                                    addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                                        @Override
                                        public void scrollTo(int pos) {
                                            mRecyclerView.scrollToPosition(pos);
                                        }
                                    });
                                    mRecyclerView.setAdapter(addressAdapter);
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception e) {

                                }
                            });
                        }
                        // The popup closes right away, before any background load completes.
                        menPop.dismiss();
                        NBSActionInstrumentation.onItemClickExit();

                    }


                });
                // The height is one item height per department, capped at five: eight departments
                // give a popup five items tall that scrolls.
                int height = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height) * (datas.size());
                if (datas.size() > 5) {
                    height = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height) * 5;
                }
                // Full width, with focus, so the popup receives touch and back events while open.
                menPop = new PopupWindow(popwindow_person_list, ViewGroup.LayoutParams.FILL_PARENT, height, true);
                // When the config forbids screenshots, the popup is also excluded from screen
                // recording.
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    PopNoRecordProxy.instance().noScreenRecord(menPop);
                }
                menPop.setOutsideTouchable(false);
                menPop.setBackgroundDrawable(new BitmapDrawable());
                // Closing the popup flips the arrow back down; showing it flips the arrow up.
                menPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrow_img.setImageResource(R.drawable.arrow_dow_weaver);
                    }
                });

            }
            menPop.showAsDropDown(text_view, 0, 0);
            arrow_img.setImageResource(R.drawable.arrow_up_weaver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展开子节点
     *
     * @param node 需要展开的子节点
     * @return 子节点及其已展开的下级节点
     */

    private List<Node> getChildAndExpandChild(Node node) {
        // Returns node's children in tree order, inserting each expanded child's own expanded
        // subtree right after it. For example, A with children B (expanded) and C, where B has
        // child D, gives [B, D, C]. Missing children are fetched over the network, so callers run
        // this inside background tasks.
        List<Node> list = new ArrayList<Node>();
        List<Node> children = node.getChildren();
        if (children == null || children.isEmpty()) {
            if (children == null || children.isEmpty()) {
                children = getDataFromServer(node);
            }
            // The fetched list is stored even when it is empty; an empty list fails the check
            // above, so the next call fetches again.
            node.children = children;

        }

        if (children != null) {
            for (Node temp : children) {
                list.add(temp);
                if (temp.isExpand) {
                    List<Node> tempList = getChildAndExpandChild(temp);
                    list.addAll(tempList);
                }
            }
        }
        return list;

    }

    /**
     * 根据部门id获取下级人员和部门
     *
     * @param node 父部门
     * @return 下级人员和部门
     */
    public List<Node> getDataFromServer(Node node) {
        // Builds one level under node: people first, then child departments. Any exception returns
        // whatever was parsed so far, which may be an empty list.
        List<Node> list = new ArrayList<Node>();
        try {
            // For example, with corpid "c1" and a node id of "42", this requests server +
            // "/api/department/client/child?corpid=c1&deptid=42".
            String urlThird = server + "/api/department/client/child?corpid=" + corpid + "&deptid=" + node.id;
            String url = urlThird;
            if (!isOrganization) {
                if (isMysub) {
                    url = server + "/api/department/client/child?fetch_mine=2&corpid=" + corpid + "&deptid=" + node.id;
                } else {
                    url = server + "/api/department/client/child?fetch_mine=1&corpid=" + corpid + "&deptid=" + node.id;
                }
            }
            JSONObject jsd = null;

            if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || (WeaverApplication.config.enable_sync && StringUtils.isEmpty(HrmUtil.getSyncHrmStamp()))) {
                jsd = OkHttpHelper.getInstance(OrganizationActivity.this).getAndGetJsonWithSingleHttpClient(url);
            } else {
                // With active sync and a stamp, each mode reads a different local query: the whole
                // tree by department, subordinates, or own-department children.
                if (isOrganization) {
                    //获取机构树部门 人员数据
                    jsd = HrmUtil.getInstance().getUsersAndDeptsByDeptId(OrganizationActivity.this, node.id);
                } else {
                    if (isMysub) {
                        //获取我的下属的部门人员详情数据
                        jsd = HrmUtil.getInstance().getMySubFirstTopNode(OrganizationActivity.this, node.id);
                    } else {
                        //获取部门人员详情数据
                        jsd = HrmUtil.getInstance().getChildNodes(OrganizationActivity.this, node.id);
                    }
                }
            }
            // Selected people from the shared manager; in selection mode they decide which rows
            // start checked or locked.
            Map<String, Node> as = null;
            if (isSelectedMode) {
                as = HrmManager.getManager().getData();
            }
            JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(jsd, "userlist");
            for (int j = 0; j < userlist.length(); j++) {
                JSONObject person = userlist.getJSONObject(j);
                PersonNode user = new PersonNode();
                user.id = ActivityUtil.getDataFromJson(person, "base_user_id");
                user.parent = node;
                user.name = ActivityUtil.getDataFromJson(person, "base_user_name");
                // Here userId is set to the final id, so in selection mode it becomes the main
                // account id, unlike the tree loaders, which read hrm_user_id.
                if (isSelectedMode) {
                    String main_base_user_id = ActivityUtil.getDataFromJson(person, "main_base_user_id");
                    if (StringUtils.isNotEmpty(main_base_user_id)) {
                        user.id = main_base_user_id;

                        user.realyShowName = user.name;
                        user.name = ActivityUtil.getDataFromJson(person, "main_base_user_name");
                    }
                }
                user.isLeaf = true;
                user.corpid = corpid;
                user.userId = user.id;
                user.baseUserName = ActivityUtil.getDataFromJson(person, "base_user_name");
                user.position = ActivityUtil.getDataFromJson(person, "position");
                String inlineU = ActivityUtil.getDataFromJson(person, "inline");
                user.inline = NumberUtils.toInt(inlineU, -1);
                String media_id = "";
                String show_color = "";
                String show_name = "";
                // Avatar errors are caught per person, so the user is still added, with empty
                // media, color and name fields.
                try {
                    JSONObject avatar = person.getJSONObject("avatar");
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
                user.media_id = media_id;
                user.show_color = show_color;
                user.show_name = show_name;
                user.englishName = ActivityUtil.getDataFromJson(person, "english_name");
                user.telephone = ActivityUtil.getDataFromJson(person, "telephone");
                // In selection mode, people already selected start checked and keep any lock set
                // on their stored entry.
                if (isSelectedMode && as.containsKey(user.id)) {
                    user.isChecked = true;
                    if (as.get(user.id).forbidCancle) {
                        user.forbidCancle = true;
                    }
                }
                updateNodeData(user);
                list.add(user);
            }
            // Selected departments, read only in selection mode; used to pre-check child
            // departments with the full tree.
            Map<String, Node> oldData = null;

            if (isSelectedMode) {
                oldData = HrmManager.getManager().getSelectedParentNode();
            }
            JSONArray departmentArr = ActivityUtil.getJSONArrDataFromJson(jsd, "department");
            for (int i = 0; i < departmentArr.length(); i++) {
                JSONObject jsonObject = departmentArr.getJSONObject(i);
                Node child = new Node();
                child.id = ActivityUtil.getDataFromJson(jsonObject, "id");
                child.total_count = ActivityUtil.getDataFromJson(jsonObject, "total_count");
                String inline = ActivityUtil.getDataFromJson(jsonObject, "inline_count");
                child.inline_count = NumberUtils.toInt(inline, 0);
                // parentId comes from the parent node rather than from the JSON, so addChild-style
                // matching stays consistent for lazily loaded levels.
                child.parentId = node.id;
                child.parent = node;
                child.name = ActivityUtil.getDataFromJson(jsonObject, "name");
                child.value = child.id;
                child.deptId = child.value;
                child.corpid = corpid;
                // Only in selection mode with the full tree: an already-selected child department
                // is checked, kept collapsed and locked.
                if (isSelectedMode && isOrganization && oldData.containsKey(child.id)) {
                    child.isChecked = true;
                    child.isExpand = false;
                    child.forbidCancle = true;
                }
                updateNodeData(child);
                list.add(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Acts only for selectedType "3": it checks the node, and separately each direct child, whose
     * user id matches a resend conversation target. It never unchecks anything. The node itself is
     * matched by userId first, falling back to id; children are matched by id.
     */
    private void updateNodeData(Node node) {
        if ("3".equals(selectedType)) {
            String userId = null;
            if (node instanceof PersonNode) {
                userId = MessageUtils.getUseridFormTarget(((PersonNode) node).userId);
            }
            if (TextUtils.isEmpty(userId)) {
                userId = MessageUtils.getUseridFormTarget(node.id);
            }
            // A linear scan of all resend conversations for each node and each child, stopping at
            // the first match.
            for (UIConversation uiConversation : RongContext.getInstance().getResendSelectCons()) {
                if (Objects.equals(userId, MessageUtils.getUseridFormTarget(uiConversation.getConversationTargetId()))) {
                    node.isChecked = true;
                    break;
                }
            }
            if (node.children != null) {
                for (Node n : node.children) {
                    String uId = null;
                    if (n instanceof PersonNode) {
                        uId = MessageUtils.getUseridFormTarget(((PersonNode) n).id);
                    }
                    if (TextUtils.isEmpty(uId)) {
                        uId = MessageUtils.getUseridFormTarget(n.id);
                    }
                    for (UIConversation uiConversation : RongContext.getInstance().getResendSelectCons()) {
                        if (Objects.equals(uId, MessageUtils.getUseridFormTarget(uiConversation.getConversationTargetId()))) {
                            n.isChecked = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the adapters through AddressSelectedChangeListener and once from initAddresBottom.
     * Single mode returns at once, negative counts become 0, and type "3" replaces the count with
     * the resend conversation count. The confirm button is highlighted when anything removable is
     * selected. For example, a count of 3 with maxSelect 500 reads "sure(3/500)".
     */
    @Override
    public void changed(int count) {
        try {
            if (isSingleMode) return;
            if (count < 0) {
                count = 0;
            }
            if ("3".equals(selectedType)) {
                count = RongContext.getInstance().getResendSelectCons().size();
            }
            if (count > 0) {
                Map<String, Node> datas = HrmManager.getManager().getData();
                boolean canclearAll = false;
                // A count larger than the people map means something beyond the mapped people is
                // selected, so the button is highlighted without checking locks.
                if (count > datas.size()) {
                    canclearAll = true;
                } else {
                    for (String key : datas.keySet()) {
                        Node node = datas.get(key);
                        if (!node.forbidCancle) {
                            canclearAll = true;
                            break;
                        }
                    }
                }
                if (canclearAll) {
                    right_text.setBackgroundResource(R.drawable.select_bg);
                } else {
                    right_text.setBackgroundResource(R.drawable.unselect_bg);
                }
            } else {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            }

            if (left_text != null) {
                left_text.setText(LanguageUtil.getText(OrganizationActivity.this, "has_selected") + count + " " + LanguageUtil.getText(this, "person"));
            }
            if (right_text != null) {
                right_text.setText(LanguageUtil.getText(OrganizationActivity.this, "sure") + "(" + count + "/" + maxSelect + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pure delegation; key handling is left entirely to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing hooks wrap super.onRestart: the begin call before it and the end call after it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Same begin and end wrapping around super.onResume for the tracing instrumentation.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The app-state monitor records the start before super.onStart; the start trace is closed
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {

        // The stop is reported to the app-state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
