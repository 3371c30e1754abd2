/*
 * Shows a searchable, letter-indexed list of people, either to open chats and start group
 * discussions or to pick people into a shared selection. loadData fetches PersonNode records on a
 * background task from one of three sources: the local all-user cache, a subordinate or attention
 * endpoint, or the full user list endpoint. Its callback turns them into UserInfo rows in
 * letterDatas, sorted by first letter. It then builds the letter array and sets an AddressAdapter,
 * which reads letterDatas directly. Searching filters letterDatas in place while copyletterDatas
 * keeps the full list. In selected mode each row tap updates the HrmManager singleton and calls
 * changed() to refresh the bottom confirm bar.
 */
package weaver.fw.com;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ChineseToPinyinHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RecycleViewDivider;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements AddressSelectedChangeListener so the adapter can report each selection toggle back to
 * changed(), which redraws the bottom bar counts.
 */
public class ContactsAllPersonActivity extends BaseActivity implements AddressSelectedChangeListener{

    /**
     * Static, so every instance of the activity shares it; onCreate resets it to null on each
     * launch.
     */
    public static ArrayList<Node> selectedDatas;
    public NBSTraceUnit _nbs_trace;
    /**
     * Selected mode shows a checkbox per row and the bottom confirm bar, and it disables the swipe
     * chat/group menu.
     */
    private boolean isSelectedMode = false;
    /**
     * In single mode changed() returns at once, and each accepted row toggle confirms immediately
     * through ActivityUtil.selectHrSure.
     */
    private boolean isSingleMode = false;
    /**
     * Together with isMyAttention, this flag picks the data source and URL in loadData and the row
     * conversion used in its callback.
     */
    public boolean isMySubordinate;
    public boolean isMyAttention;
    private Boolean isOrganization ;
    private String companyName;
    private PopupWindow menPop;
    private Menu menu;
    private String corpid;
    private String subordinateUserid;
    /**
     * Starts from Constants.group_limit parsed as an int, falling back to 500 when that does not
     * parse. onCreate then replaces it with the "maxSelect" intent extra, whose own default is
     * 500.
     */
    private int  maxSelect = NumberUtils.toInt(Constants.group_limit, 500);
    private TextView left_text;
    private TextView right_text;
    /**
     * Compared only against "2" and "3". With "2", a row can be added only after
     * CommonRequest.getUserDatafromServer reports true. With "3", selections are mirrored into
     * RongContext's resend conversation list, and that list's size is the count shown.
     */
    private String selectedType;
    private List<Node> firstOrgDatas = new ArrayList<>();
    private LetterIndexView letter_index_view;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Rows currently displayed; AddressAdapter reads this same list, so any change to it must be
     * followed by a notify call on the adapter.
     */
    private List<UserInfo> letterDatas = new ArrayList<>();
    /**
     * Snapshot of the full row list, taken while a search keyword is active; an empty list means
     * no search is in progress.
     */
    private List<UserInfo> copyletterDatas = new ArrayList<>();
    /**
     * Read once in onCreate, defaulting to an empty string, and appended after "|" when building
     * private conversation target ids for selectedType "3".
     */
    private String ryudid;
    private EditText condition_text;
    private ImageView delete_btn;
    private View progress_layout;
    private AddressAdapter addressAdapter;
    private View empty_result_layout;
    private ContactsAllPersonActivity activity;
    /**
     * Set only for the attention list. It hides the letter index bar and the per-section letter
     * headers, and it stops the swipe menu from adding the header height.
     */
    private boolean shouldHideShowLetter;

    @Override
    protected void onCreate(Bundle bundle){
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the very
        // end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        // Clears the shared static left over from an earlier instance before this screen does
        // anything else.
        selectedDatas=null;
        setContentView(R.layout.contacts_all_person_layout);
        activity = this;
        Intent fromIntent = getIntent();

        subordinateUserid = fromIntent.getStringExtra("subordinateUserid");
        menu = (Menu)fromIntent.getSerializableExtra("menu");
        companyName = fromIntent.getStringExtra("companyName");
        isSelectedMode = fromIntent.getBooleanExtra("isSelectedMode", false);
        isSingleMode = fromIntent.getBooleanExtra("isSingleMode", false);
        selectedType = fromIntent.getStringExtra("selectedType");
        // ryudid falls back to an empty string when the preference is absent.
        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        ((TextView)findViewById(R.id.tv_title)).setText(companyName);
        setSecondTitle(fromIntent.getStringExtra("secondTitle"), R.id.second_title);
        // Assigns the server field inherited from BaseActivity; loadData, the adapter and every
        // child intent build their URLs from it.
        server = fromIntent.getStringExtra("server");
        corpid = fromIntent.getStringExtra("corpid");
        // The intent value wins over the Constants-based initial value whenever the caller
        // supplies it.
        maxSelect = fromIntent.getIntExtra("maxSelect", 500);
        // initAddresBottom is the only place left_text and right_text are assigned, so changed()
        // is only reached safely in selected mode; both callers of changed() respect that.
        if(isSelectedMode){
            findViewById(R.id.address_bottom_layout).setVisibility(View.VISIBLE);
            initAddresBottom();
        }

        isOrganization = fromIntent.getBooleanExtra("isOrganization", false);
        isMySubordinate = fromIntent.getBooleanExtra("isMySubordinate",false);
        isMyAttention = fromIntent.getBooleanExtra("isMyAttention", false);
        // Attention rows all get the letter "#", so an index bar would hold only one entry; it is
        // hidden instead.
        if(isMyAttention) {
            shouldHideShowLetter = true;
        }
        mRecyclerView = findViewById(R.id.recycler_fragment);

        // The watermark is applied only when both the global config and its watermark data exist;
        // enable_contact_list decides whether it is drawn.
        if(WeaverApplication.config != null && WeaverApplication.config.watermarkData != null){
            mRecyclerView.isWaterShowBottom(true);
            mRecyclerView.setWarterMart(WeaverApplication.config.watermarkData,WeaverApplication.config.watermarkData.enable_contact_list);
        }

        // 创建布局管理
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The swipe menu is attached only outside selected mode and only when configInfo enables
        // messaging; otherwise rows cannot be swiped.
        if(!isSelectedMode){
            if(WeaverApplication.application.configInfo != null && WeaverApplication.application.configInfo.enable_msg){
                mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
                mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge) {
                        try {
                            // Without chat permission the method returns before closeMenu, so the
                            // swiped menu stays open after the toast.
                            if(!Constants.create_chat){
                                Toast.makeText(activity,LanguageUtil.getText(activity, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The adapter position indexes letterDatas through getDatas, so it
                            // stays correct while a search filter is active.
                            int adapterPosition = menuBridge.getAdapterPosition();
                            final UserInfo userInfo = addressAdapter.getDatas().get(adapterPosition);
                            // getPosition is the index of the tapped menu item: 0 is the chat
                            // button and 1 is the group button, in the order swipeMenuCreator adds
                            // them.
                            int position = menuBridge.getPosition();
                            switch (position) {
                                case 0: {
                                    // A user with no main account opens a chat under its own id
                                    // and is recorded as recent on a background task. A user with
                                    // a main account opens a chat under the main account id and
                                    // name, and nothing is recorded.
                                    if(StringUtils.isEmpty(userInfo.main_base_user_id)){
                                        ActivityUtil.openMessage(ContactsAllPersonActivity.this, userInfo.getBaseUserId(), userInfo.getUsername(), null);
                                        // Both callbacks are empty, so the result and any
                                        // exception from insertIntoRecent are ignored.
                                        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                                            @Override
                                            public Boolean call() {
                                                PersonNode node = new PersonNode();
                                                node.id = userInfo.getBaseUserId();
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
                                        ActivityUtil.openMessage(ContactsAllPersonActivity.this,userInfo.main_base_user_id,userInfo.main_base_user_name,null);
                                    }
                                    break;
                                }
                                case 1: {
                                    // Without group permission the method returns before
                                    // closeMenu, leaving the menu open after the toast.
                                    if(!Constants.create_group){
                                        Toast.makeText(activity,LanguageUtil.getText(activity, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The shared selection is cleared and then seeded with this
                                    // user, marked forbidCancle, so the group picker opens with
                                    // that person already selected and locked.
                                    HrmManager.getManager().clear();
                                    PersonNode node = new PersonNode();
                                    node.id = userInfo.getBaseUserId();
                                    node.userId = userInfo.getBaseUserId();
                                    node.baseUserName = userInfo.getUsername();
                                    node.userName = userInfo.getUsername();
                                    node.media_id = userInfo.getImg();
                                    node.show_color = userInfo.getShow_color();
                                    node.show_name = userInfo.getShow_name();
                                    node.tenantId = userInfo.getTenantId();
                                    node.name = node.userName;
                                    node.forbidCancle = true;
                                    // For a user with a main account, the selection key and name
                                    // switch to the main account, while userId and userName keep
                                    // the base user.
                                    if(StringUtils.isNotEmpty(userInfo.main_base_user_id)){
                                        node.id = userInfo.main_base_user_id;
                                        node.name = userInfo.main_base_user_name;
                                    }
                                    HrmManager.getManager().add(node.id,node);
                                    // A ReplaySubject keeps the emission even if the request
                                    // callback fires before subscribe below. It emits on a true
                                    // result and on failure; a false result completes without
                                    // emitting, so the picker is not opened.
                                    ReplaySubject<Boolean> subject = ReplaySubject.create();
                                    HrmManager.getManager().add(node.id,node);
                                    CommonRequest.getUserDatafromServer(activity, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            if(data){
                                                subject.onNext(true);
                                                subject.onComplete();
                                            }else {
                                                subject.onComplete();

                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            subject.onNext(true);
                                            subject.onComplete();
                                        }
                                    });
                                    // The subscriber switches to the main thread because it starts
                                    // an activity.
                                    subject.observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                    // The current user is added to HrmManager before the
                                                    // picker opens. The picker returns through
                                                    // onActivityResult under request code 10086.
                                                    MessageUtils.addCurrentUser2HrmManager();
                                                    Intent intent = new Intent(ContactsAllPersonActivity.this,SelectHrmActivity.class);
                                                    intent.putExtra("selectedType","2");
                                                    intent.putExtra("server", server);
                                                    intent.putExtra("title", LanguageUtil.getText(ContactsAllPersonActivity.this, "create_discussion_group1"));
                                                    startActivityForResult(intent, 10086);
                                                }
                                            });

                                    break;
                                }
                            }

                            // Reached after either menu case; only the permission returns above
                            // skip it. Any exception is printed and the menu is left as is.
                            menuBridge.closeMenu();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


        // Rows are separated by the divider_love drawable, with 50dp converted to pixels passed as
        // the divider's size argument.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, R.drawable.divider_love, ActivityUtil.dip2px(this, 50)));
        letter_index_view = findViewById(R.id.letter_index_view);
        if(shouldHideShowLetter) {
            letter_index_view.setVisibility(View.GONE);
        }
        condition_text = findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getText(this, "search"));
        delete_btn = findViewById(R.id.delete_btn);
        empty_result_layout = findViewById(R.id.empty_result_layout);
        empty_result_layout.setVisibility(View.GONE);

        // The watcher is attached before the first load, so a keyword typed while loading filters
        // whatever letterDatas holds at that moment.
        SearchTextWatch watch = new SearchTextWatch();
        condition_text.addTextChangedListener(watch);
        // First load with isFromAttentiaonChange false; a reload from onActivityResult passes
        // true.
        loadData(server,corpid, false);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Holds the running load so onDestroy can cancel it; loadData replaces it on each call.
     */
    private AsyncTask asyncTask;
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The finally clears the field even if cancel throws.
        try {
            if (asyncTask!=null) {
                asyncTask.cancel(true);
            }
        } finally {
            asyncTask = null;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10086 is shared by the group picker opened from the swipe menu and the child
        // list opened from a subordinate badge.
        if (requestCode == 10086) {
            // In selected mode, OK means a deeper screen already confirmed the selection, so this
            // screen passes OK up and closes too.
            if (isSelectedMode) {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    // On any other result, rows are resynced with HrmManager, because the child
                    // screen may have toggled people that also appear here.
                    final HrmManager manager = HrmManager.getManager();
                    changed(HrmManager.getManager().getSelectCount());
                    if (manager.isDataChanged()) {
                        if (letterDatas != null && addressAdapter != null) {
                            Map<String, Node> selected = HrmManager.getManager().getData();
                            // Each row's checkbox is compared with the selected map by base user
                            // id, and only rows whose state differs are notified. Example: if the
                            // child unchecked user 7, row 7 flips to unchecked and only that row
                            // redraws.
                            for (int i = 0; i < letterDatas.size(); i++) {
                                UserInfo userInfo = letterDatas.get(i);
                                if (selected.containsKey(userInfo.getBaseUserId())) {
                                    if (!userInfo.isChecked()) {
                                        userInfo.setChecked(true);
                                        addressAdapter.notifyItemChanged(i);
                                    }
                                } else {
                                    if (userInfo.isChecked()) {
                                        userInfo.setChecked(false);
                                        addressAdapter.notifyItemChanged(i);
                                    }

                                }
                            }
                        }
                        // The flag is reset so the next return does not resync again.
                        manager.setIsDataChanged(false);
                    }

                }
            } else {
                // Outside selected mode, an OK from the group picker goes on to create the
                // discussion.
                if (resultCode == Activity.RESULT_OK) {
                    MessageUtils.createDiscussionOrPluginActivity(activity, server);

                }
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            boolean isAttentionChanged = data.getBooleanExtra("isAttentionChanged", false);
            if (isAttentionChanged) {
                letterDatas.clear();
                if(addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                }
                // The snapshot is cleared so the reload callback can take a fresh snapshot from
                // the new rows.
                copyletterDatas.clear();
                loadData(server, corpid, true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Distinct first letters in row order, passed to the letter index view by initLetterview.
     */
    private String[] array ;

    /**
     * Builds attention rows without pinyin. Every row gets "#" as pinyin and first letter and the
     * list is not sorted, so server order is kept and array becomes ["#"] for any non-empty list.
     */
    private void requestMemberDatasForMyAttention(List<Node> memberDatas) {
        for (Node node: memberDatas) {
            PersonNode pNode = (PersonNode) node;
            String name = pNode.name;
            String id = pNode.id;
            // The row id prefers userId, then baseUserId, then id.
            if (StringUtils.isNotEmpty(pNode.userId)) {
                id = pNode.userId;
            } else {
                if (StringUtils.isNotEmpty(pNode.baseUserId)) {
                    id = pNode.baseUserId;
                } else {
                    id = pNode.id;
                }
            }

            UserInfo memberData = new UserInfo();
            memberData.setUsername(name);

            memberData.setPinyin("#");
            memberData.setFirstLetter("#");
            memberData.setChecked(pNode.isChecked);
            memberData.setBaseUserId(id);
            memberData.setImg(pNode.media_id);
            memberData.setShow_name(pNode.show_name);
            memberData.setShow_color(pNode.show_color);
            memberData.setTenantId(pNode.tenantId);
            memberData.setPhoneNumber(pNode.telephone);
            memberData.setEmail(pNode.email);
            memberData.setStatus(pNode.position);
            memberData.setSimplePinYin(pNode.simplePinYinName);
            memberData.forbidCancle = pNode.forbidCancle;
            memberData.realyShowName = pNode.realyShowName;
            memberData.main_base_user_id = pNode.main_base_user_id;
            memberData.main_base_user_name = pNode.main_base_user_name;

            // For type "3", a row starts checked when a resend conversation already targets this
            // person. The id gets "|" plus RongContext.getRyudid() once, because the contains
            // check stops a second append. Example: id "42" with ryudid "r1" becomes "42|r1". The
            // row keeps the unsuffixed id, since setBaseUserId ran earlier.
            if ("3".equals(selectedType)) {
                for (UIConversation con : RongContext.getInstance().getResendSelectCons()) {
                    String tempTargetId = con.getConversationTargetId();
                    if (!id.contains("|")) {
                        id = id + "|" + RongContext.getRyudid();
                    }
                    if (Objects.equals(id, tempTargetId)) {
                        memberData.setChecked(true);
                        break;
                    }
                }
            }

            letterDatas.add(memberData);

        }

        // Letters are collected after all rows are added, and duplicates are dropped with a linear
        // contains check.
        List<String> letterList = new ArrayList<>();
        for (UserInfo info : letterDatas) {
            String firstLetter = info.getFirstLetter();
            if (!letterList.contains(firstLetter)) {
                letterList.add(firstLetter);
            }
        }

        array = letterList.toArray(new String[letterList.size()]);
    }

    /**
     * Builds rows for the full and subordinate lists. Each name is converted to pinyin and
     * upper-cased, and its first character becomes the section letter if it is A to Z; otherwise
     * the letter is "#". Example: pinyin "ZHANG" gives "Z", and a name whose pinyin begins with a
     * digit gives "#".
     */
    private void requestMemberDatas(List<Node> memberDatas) {

        for(Node identifyData1 : memberDatas) {
            PersonNode info = (PersonNode)identifyData1;
            String name = info.name;
            String baseUserId = info.id;

            UserInfo memberData = new UserInfo();
            memberData.setUsername(name);

            String simplePinyin = ChineseToPinyinHelper.getInstance().getPinyin(name);
            simplePinyin = simplePinyin.toUpperCase();
            memberData.setPinyin(simplePinyin);
            String substring = simplePinyin.substring(0, 1);
            if(substring.matches("[A-Z]")) {
                memberData.setFirstLetter(substring);
            } else {
                memberData.setFirstLetter("#");
            }
            // The checked state comes from the node; loadData has already set it for people
            // present in HrmManager.
            memberData.setChecked(info.isChecked);
            memberData.setBaseUserId(baseUserId);
            memberData.setImg(info.media_id);
            memberData.setShow_name(info.show_name);
            memberData.setShow_color(info.show_color);
            memberData.setTenantId(info.tenantId);
            memberData.setPhoneNumber(info.telephone);
            memberData.setEmail(info.email);
            memberData.setStatus(info.position);
            memberData.setSimplePinYin(info.simplePinYinName);
            // nextcount drives the subordinate badge in bindView; userId becomes the
            // subordinateUserid extra when that badge is tapped.
            memberData.nextcount = info.nextcount;
            memberData.userId = info.userId;
            memberData.forbidCancle = info.forbidCancle;
            memberData.realyShowName = info.realyShowName;
            memberData.main_base_user_id = info.main_base_user_id;
            memberData.main_base_user_name = info.main_base_user_name;
            // Same resend-conversation precheck as the attention variant: the id is suffixed with
            // "|" and the ryudid once, then compared with each target id.
            if ("3".equals(selectedType)) {
                for (UIConversation con : RongContext.getInstance().getResendSelectCons()) {
                    String tempTargetId = con.getConversationTargetId();
                    if (!baseUserId.contains("|")) {
                        baseUserId = baseUserId + "|" + RongContext.getRyudid();
                    }
                    if (Objects.equals(baseUserId, tempTargetId)) {
                        memberData.setChecked(true);
                        break;
                    }
                }
            }
            letterDatas.add(memberData);

        }

        // "#" rows sort after all lettered rows, and lettered rows sort by letter. The sort is
        // stable, so rows with the same letter keep their load order. Example: letters [#, B, A]
        // become [A, B, #].
        Collections.sort(letterDatas, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                if (o1.getFirstLetter().contains("#")) {
                    return o2.getFirstLetter().contains("#") ? 0 : 1;
                }
                if (o2.getFirstLetter().contains("#")) {
                    return -1;
                }

                return o1.getFirstLetter().compareTo(o2.getFirstLetter());
            }
        });

        // Because this runs after the sort, array comes out alphabetical with "#" last whenever it
        // is present.
        List<String> letterList = new ArrayList<>();
        for (UserInfo info : letterDatas) {
            String firstLetter = info.getFirstLetter();
            if (!letterList.contains(firstLetter)) {
                letterList.add(firstLetter);
            }
        }

        array = letterList.toArray(new String[letterList.size()]);
    }


    /**
     * Wires the confirm button and draws the initial counts; onCreate calls it only in selected
     * mode.
     */
    private void initAddresBottom() {
        left_text = findViewById(R.id.left_text);
        right_text = findViewById(R.id.right_text);
        right_text.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With nothing selected and no selected parent nodes, the tap does nothing.
                if (HrmManager.getManager().getData().isEmpty()
                        && HrmManager.getManager().getSelectedParentNode().isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Map<String, Node> data = HrmManager.getManager().getData();
                // isCannle becomes true when at least one selected person is not locked, meaning
                // the user chose someone beyond the preset members.
                boolean isCannle = false;
                for (String key : data.keySet()) {
                    Node node = data.get(key);
                    if (!node.forbidCancle) {

                        isCannle = true;
                        break;
                    }
                }
                // If every selected person is locked and the count does not exceed the map size,
                // nothing new was picked and the tap is ignored. Example: the group picker seeded
                // with one locked user gives count 1 and map size 1, so nothing happens.
                if (!isCannle && HrmManager.getManager().getSelectCount()<=data.size()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                try {
                    // The checked total is the selected map size, or the resend conversation count
                    // for type "3"; only a total over maxSelect is refused.
                    int maxPeople = HrmManager.getManager().getData().size();

                    if ("3".equals(selectedType)) {
                        maxPeople = RongContext.getInstance().getResendSelectCons().size();
                    }

                    if(maxPeople > maxSelect){
                        Toast.makeText(ContactsAllPersonActivity.this,LanguageUtil.getText(ContactsAllPersonActivity.this, "out_of_members"),Toast.LENGTH_SHORT).show();
                    } else {
                        // The result carries no extras; the chosen people remain in HrmManager.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Draws the labels once at startup, using whatever HrmManager already holds, such as
        // people preselected by the caller.
        changed(HrmManager.getManager().getSelectCount());
    }

    /**
     * Recomputes the bottom bar after each toggle. A negative count is clamped to 0, and type "3"
     * shows the resend conversation count instead. The button looks active when the count is
     * positive and either exceeds the selected map size or includes at least one removable person.
     * Example: 3 selected with maxSelect 500 shows "(3/500)" after the localized "sure" text.
     */
    @Override
    public void changed(int selectedCount) {
        try {
            if (isSingleMode) {
                return;
            }

            if(selectedCount < 0) {
                selectedCount = 0;
            }
            int maxPeople = selectedCount;

            if ("3".equals(selectedType)) {
                maxPeople = RongContext.getInstance().getResendSelectCons().size();
            }

            if (maxPeople > 0) {
                boolean all = false;
                Map<String, Node> selectedNodeDatas = HrmManager.getManager().getData();
                if (maxPeople <= selectedNodeDatas.size()) {
                    for (String key : selectedNodeDatas.keySet()) {
                        Node node = selectedNodeDatas.get(key);
                        if (!node.forbidCancle) {
                            all = true;
                            break;
                        }
                    }

                } else {
                    all = true;
                }
                if (all) {
                    right_text.setBackgroundResource(R.drawable.select_bg);
                } else {
                    right_text.setBackgroundResource(R.drawable.unselect_bg);
                }
            } else {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            }
            if(left_text != null) {
                left_text.setText(LanguageUtil.getText(this, "has_selected") + maxPeople + " " + LanguageUtil.getText(this, "person"));
            }
            if(right_text != null) {
                right_text.setText(LanguageUtil.getText(this, "sure") + "(" + maxPeople + "/" + maxSelect + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The work runs off the main thread and returns the nodes; the success callback then fills
     * letterDatas and array on the main thread, builds the adapter and hides the progress layout.
     */
    private void loadData(final String server, final String corpid, final boolean isFromAttentiaonChange) {
        // The progress view is looked up on first use and reused for later reloads.
        if (progress_layout == null) {
            progress_layout = findViewById(R.id.progress_layout);
        }
        progress_layout.setVisibility(View.VISIBLE);
        // The returned AsyncTask is kept so onDestroy can cancel it; the string argument is the
        // loading message the task shows.
        asyncTask = EMobileTask.doAsyncReturnAsyTask(this, null, "正在加载...", new Callable<List<Node>>(){
            // The list lives in the Callable and is cleared at the start of call, so each run
            // returns only its own rows.
            List<Node> datas = new ArrayList<>();

            @Override
            public List<Node> call() throws Exception {
                datas.clear();
                // The default full-list URL, used only when the local cache returns nothing.
                String url = server + "/api/baseuser/simplelist?user_type=&version=";
                List<PersonNode> list = new ArrayList<>();
				// The local all-user cache is consulted only for the full list, never for
				// subordinates or attention.
				if (!isMySubordinate && !isMyAttention) {
					list = HrmUtil.getInstance().getHrAllUserData();
				}

                // Cached users are copied with id taken from userId; a media id holding the
                // literal text "null" becomes empty so bindView falls back to the text avatar.
                if (!list.isEmpty() && !isMySubordinate && !isMyAttention) {
                    for (PersonNode per: list) {
                        PersonNode pp = new PersonNode();
                        pp.name = per.name;
                        pp.userId = per.userId;
                        pp.id = per.userId;
                        pp.baseUserName = per.baseUserName;
                        pp.media_id = per.media_id;
                        if ("null".equals(pp.media_id)) {
                            pp.media_id = "";
                        }
                        pp.show_color = per.show_color;
                        pp.show_name = per.show_name;
                        pp.simplePinYinName = per.simplePinYinName;
                        datas.add(pp);
                    }
                } else {
                    // The subordinate URL always carries corpid and adds userid only when a
                    // subordinate user was passed in, as done by the badge in bindView.
                    if (isMySubordinate) {
                        url = server + "/api/user/client/subordinate?corpid="+corpid;
                        if (StringUtils.isNotEmpty(subordinateUserid)) {
                            url += "&userid="+subordinateUserid;
                        }
                    } else if (isMyAttention) {
                        url = server + "/api/baseuser/attend/get";
                    }
                    JSONObject json = null;
                    // When sync is enabled and a sync stamp exists, subordinates come from local
                    // data instead of the network; every other case performs the HTTP GET.
                    if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp()) && isMySubordinate) {   //允许同步
                        json = HrmUtil.getInstance().getMysubordinates(activity);
                    } else {

                        json = OkHttpHelper.getInstance(activity).getAndGetJsonWithSingleHttpClient(url);
                    }
                    // An errcode other than "0" becomes a ServerMessageException with the message
                    // and code joined by ":". Example: errmsg "denied" with errcode "5" gives
                    // "denied:5". The error callback then shows it as a toast.
                    String code = ActivityUtil.getDataFromJson(json, "errcode");

                    if (!"0".equals(code)) {
                        String msg = ActivityUtil.getDataFromJson(json, "errmsg");
                        msg = msg + ":"+code;
                        throw new ServerMessageException(msg);
                    } else {
                        Map<String, Node> destination = HrmManager.getManager().getData();
                        // The attention response lists rows under "attendlist"; the other
                        // endpoints use "userlist".
                        JSONArray userlist = json.getJSONArray(isMyAttention ? "attendlist": "userlist");
                        int len = userlist.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = userlist.getJSONObject(i);
                            String user_type = ActivityUtil.getDataFromJson(jsonObject, "user_type");
                            // Outside the subordinate list, only rows whose user_type is "1" are
                            // kept.
                            if(!user_type.equals("1") && !isMySubordinate) {
                                continue;
                            }
                            PersonNode pp = new PersonNode();
                            pp.id = ActivityUtil.getDataFromJson(jsonObject, "base_user_id");
                            pp.corpid= corpid;
                            pp.name = ActivityUtil.getDataFromJson(jsonObject, "name");
                            String main_base_user_id = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_id");
                            String main_base_user_name = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_name");
                            // In selected mode a row with a main account is keyed and named by
                            // that main account; the row's own name moves to realyShowName, which
                            // bindView shows in selected mode.
                            if (isSelectedMode && StringUtils.isNotEmpty(main_base_user_id)) {
                                pp.id = main_base_user_id;
                                pp.realyShowName = pp.name;
                                pp.name = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_name");
                            }
                            pp.main_base_user_id = main_base_user_id;
                            pp.main_base_user_name = main_base_user_name;
                            pp.isLeaf = true;
                            pp.tenantId = ActivityUtil.getDataFromJson(jsonObject, "tenantId");
                            pp.userId = ActivityUtil.getDataFromJson(jsonObject, "userid");
                            pp.baseUserName = ActivityUtil.getDataFromJson(jsonObject, "name");
                            pp.position = ActivityUtil.getDataFromJson(jsonObject, "position");
                            pp.simplePinYinName = ActivityUtil.getDataFromJson(jsonObject, "name_simple_pingyin");
                            pp.avatar = ActivityUtil.getDataFromJson(jsonObject, "avatar");
                            // subcount becomes nextcount, falling back to 0 when it is not a
                            // number; a positive value shows the subordinate badge.
                            pp.nextcount = NumberUtils.toInt(ActivityUtil.getDataFromJson(jsonObject, "subcount"), 0);
                            JSONObject imgObj = jsonObject.getJSONObject("avatar");
                            if(imgObj != null){
                                pp.media_id= ActivityUtil.getDataFromJson(imgObj, "media_id");
                                  if("null".equals(pp.media_id)){
                            	    pp.media_id="";
                                  }
                                pp.show_color= ActivityUtil.getDataFromJson(imgObj, "show_color");
                                pp.show_name= ActivityUtil.getDataFromJson(imgObj, "show_name");
                            }
                            pp.englishName = ActivityUtil.getDataFromJson(jsonObject, "english_name");
                            pp.telephone = ActivityUtil.getDataFromJson(jsonObject, "telephone");
                            // People already in HrmManager start checked, and a lock set on the
                            // selected node is carried over to the row.
                            if (destination.containsKey(pp.id)) {
                                pp.isChecked = true;
                                if (destination.get(pp.id).forbidCancle) {
                                    pp.forbidCancle = true;
                                }
                            }
                            datas.add(pp);

                        }
                        // After a full-list fetch, the JSON is synced into the local database and
                        // written out through ObjectToFile; failures are only printed, so the list
                        // still shows.
                        try {
                            if (!isMySubordinate && !isMyAttention) {
                                HrmUtil.getInstance().syncAllUser2DB(activity, null, json);
                                try {
                                    String jsn = json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
                                    ObjectToFile.writeObject(activity, jsn, "888888", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return datas;
            }
        }, new Callback<List<Node>>() {
            @Override
            public void onCallback(List<Node> obj) {
                // Attention rows keep server order under "#", while other rows are sorted by
                // letter; both conversions append to letterDatas and rebuild array.
                if (isMyAttention) {
                    requestMemberDatasForMyAttention(obj);
                } else {
                    requestMemberDatas(obj);
                }
                // An empty result creates no adapter and only hides the progress view.
                if (!obj.isEmpty()) {
                    // The activity is passed as the listener, so each row toggle reaches
                    // changed().
                    addressAdapter = new AddressAdapter(activity,server,companyName,isSelectedMode,isSingleMode, activity);
                    // initLetterview needs the adapter created just above, because its letter
                    // callback calls getPositionForSection.
                    initLetterview();
                    addressAdapter.setOnScrollToListener(new OnScrollToListener() {
                        @Override
                        public void scrollTo(int position) {
                            mRecyclerView.scrollToPosition(position);
                        }
                    });
                    mRecyclerView.setAdapter(addressAdapter);
                    // After an attention change, the snapshot is refilled and the existing keyword
                    // is set again. setText fires the TextWatcher, which filters the new rows.
                    if (isFromAttentiaonChange) {
                        if (copyletterDatas.isEmpty()) {
                            copyletterDatas.addAll(letterDatas);
                        }
                        String keyword = condition_text.getText().toString();
                        if (StringUtils.isNotEmpty(keyword)) {
                            condition_text.setText(keyword);
                            condition_text.setSelection(keyword.length());
                        }
                    }
                }
                progress_layout.setVisibility(View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception obj) {
                // Guarded because the failure path may run when the progress view was never shown.
                if (progress_layout != null)
                    progress_layout.setVisibility(View.GONE);
                ExceptionWorkAndToast.ExceptionToast(activity, obj);
            }
        });
    }

    /**
     * Called after every load and every filter change, so the bar always lists the letters of the
     * rows shown. Tapping a letter scrolls to the first row with that letter.
     */
    private void initLetterview() {
        TextView tv_show_leter = findViewById(R.id.tv_show_leter);
        tv_show_leter.setVisibility(View.GONE);
        LetterIndexView letter_index_view = findViewById(R.id.letter_index_view);
        letter_index_view.setTextViewDialog(tv_show_leter);
        letter_index_view.setUpdateListViewListener(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String key) {
                int position = addressAdapter.getPositionForSection(key.charAt(0));
                mRecyclerView.scrollToPosition(position);
            }
        });
        // setLetters receives the array built by the most recent conversion or filter.
        letter_index_view.setLetters(array);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super call with tracing hooks.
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

    /**
     * Adds a 50dp chat button and a 100dp group button to the right side of each row, in that
     * order, matching cases 0 and 1 of the click listener. The third argument is the row view
     * type, and 1 marks a section's first row, which also shows a letter header; when headers are
     * shown those items grow by 30dp and get 30dp top padding.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu menu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_50);
            int height =  getResources().getDimensionPixelSize(R.dimen.dp_60);

            if(position == 1 && !shouldHideShowLetter) {
                height = getResources().getDimensionPixelSize(R.dimen.dp_60) + getResources().getDimensionPixelSize(R.dimen.dp_30);
            }

            SwipeMenuItem chatItem = new SwipeMenuItem(activity).setBackgroundColor(getResources().getColor(R.color.gray5)).setImageBackgroundColor(getResources().getColor(R.color.gray5)).setImage(R.drawable.work_center_list_send_message)
                    .setImagePadding(getResources().getDimensionPixelSize(R.dimen.message_center_text_size))
                    .setWidth(width).setHeight(height);

            if(position == 1 && !shouldHideShowLetter) {
                chatItem.setParentTopPadding(getResources().getDimensionPixelSize(R.dimen.dp_30));
            }
            rightMenu.addMenuItem(chatItem);// 添加一个按钮到右侧菜单。

            SwipeMenuItem groupItem = new SwipeMenuItem(activity).setBackgroundColor(getResources().getColor(R.color.gray5)).setImageBackgroundColor(getResources().getColor(R.color.gray5)).setImage(R.drawable.create_discussion)
                    .setImagePadding(getResources().getDimensionPixelSize(R.dimen.message_center_text_size))
                    .setWidth(width*2).setHeight(height);
            if(position == 1 && !shouldHideShowLetter) {
                groupItem.setParentTopPadding(getResources().getDimensionPixelSize(R.dimen.dp_30));
            }
            rightMenu.addMenuItem(groupItem); // 添加一个按钮到右侧菜单。
        }
    };

    /**
     * A non-empty trimmed keyword filters rows in place, rebuilds the letters and enables
     * highlighting. An empty keyword restores the full list from the snapshot.
     */
    class SearchTextWatch implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && StringUtils.isNotEmpty(s.toString().trim())) {
                String keyword = s.toString().trim();
                // The snapshot is taken only on the first non-empty keyword, so each later
                // keystroke filters the full list again rather than the previous result. Example:
                // typing "a" and then "ab" filters all rows both times.
                if (copyletterDatas.isEmpty()) {
                    copyletterDatas.addAll(letterDatas);
                }
                letterDatas.clear();
                for (UserInfo info: copyletterDatas) {
                    // Matching is case-sensitive containment in the display name or the simple
                    // pinyin field.
                    if (info.getUsername().contains(keyword) || info.getSimplePinYin().contains(keyword)) {
                        letterDatas.add(info);
                    }
                }
                // Same order as after loading: letters ascending, "#" last.
                Collections.sort(letterDatas, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo o1, UserInfo o2) {
                        if (o1.getFirstLetter().contains("#")) {
                            return o2.getFirstLetter().contains("#") ? 0 : 1;
                        }
                        if (o2.getFirstLetter().contains("#")) {
                            return -1;
                        }

                        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
                    }
                });

                List<String> letterList = new ArrayList<>();
                for (UserInfo info : letterDatas) {
                    String firstLetter = info.getFirstLetter();
                    if (!letterList.contains(firstLetter)) {
                        letterList.add(firstLetter);
                    }
                }

                array = letterList.toArray(new String[letterList.size()]);
                initLetterview();
                // The empty-result view is shown only while a keyword matches no row.
                if (letterDatas.size() == 0) {
                    empty_result_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_result_layout.setVisibility(View.GONE);
                }

                if (addressAdapter != null) {
                    // The key switches bindView to highlight mode; notifyDataSetChanged redraws
                    // every row with the filtered list.
                    addressAdapter.setKey(keyword);
                    addressAdapter.notifyDataSetChanged();

                }

            } else {
                empty_result_layout.setVisibility(View.GONE);
                delete_btn.setVisibility(View.GONE);
                // The rows are restored only if a snapshot exists. Clearing the snapshot
                // afterwards marks that no search is active.
                if (!copyletterDatas.isEmpty()) {
                    letterDatas.clear();
                    letterDatas.addAll(copyletterDatas);
                }
                copyletterDatas.clear();
                List<String> letterList = new ArrayList<>();
                for (UserInfo info : letterDatas) {
                    String firstLetter = info.getFirstLetter();
                    if (!letterList.contains(firstLetter)) {
                        letterList.add(firstLetter);
                    }
                }

                array = letterList.toArray(new String[letterList.size()]);
                initLetterview();

                if (addressAdapter != null) {
                    // A null key returns bindView to plain names.
                    addressAdapter.setKey(null);
                    addressAdapter.notifyDataSetChanged();

                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty change shows the delete button and sets its listener again; clearing
            // the text fires onTextChanged with empty text, which restores the list.
            if (StringUtils.isNotEmpty(s.toString())) {
                delete_btn.setVisibility(View.VISIBLE);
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
            }
        }
    }

    /**
     * Its sections are first-letter characters, so a section number is a char value such as 'A' =
     * 65.
     */
    class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, SectionIndexer {

        private Context context;
        private	AddressSelectedChangeListener addressSelectedChangeListener;
        private LayoutInflater mLayoutInflater;
        public String companyName;
        public boolean isSelectedMode;
        private boolean isSingleMode;
        private String server;
        public String access_token;
        private String key;

        /**
         * Returns 1 for the first row of each letter group and 0 for the rest; both types use the
         * same layout. Example: letters [A, A, B] give types [1, 0, 1].
         */
        @Override
        public int getItemViewType(int position) {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                return 1;
            }

            return 0;
        }

        public AddressAdapter(Context mContext, String server, String companyName, boolean isSelectedMode, boolean isSingleMode,
                              AddressSelectedChangeListener addressSelectedChangeListener) {

            this.context = mContext;
            mLayoutInflater = LayoutInflater.from(context);
            this.server = server;
            this.companyName = companyName;
            access_token = OkHttpHelper.getInstance(mContext).getAccess_token();
            this.isSelectedMode = isSelectedMode;
            this.isSingleMode = isSingleMode;
            this.addressSelectedChangeListener = addressSelectedChangeListener;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<UserInfo> getDatas() {
            return letterDatas;
        }

        /**
         * Widens the row's first-letter char to an int, so "#" maps to '#'.
         */
        @Override
        public int getSectionForPosition(int position) {
            return letterDatas.get(position).getFirstLetter().charAt(0);
        }

        /**
         * Linear scan for the first row whose letter char equals section; returns -1 when no row
         * has that letter.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < letterDatas.size(); i++) {
                if (letterDatas.get(i).getFirstLetter().charAt(0) == section) {
                    return i;
                }
            }
            return -1;

        }

        /**
         * Returns an empty array; the letter bar builds its own letters from the activity's array
         * field.
         */
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One row layout serves both view types; bindView shows or hides the letter header
            // itself.
            return new Holder(mLayoutInflater.inflate(R.layout.all_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int k) {

            if (itemViewHolder instanceof Holder) {
                ((Holder) itemViewHolder).bindView(letterDatas.get(k), k);
            }
        }

        @Override
        public int getItemCount() {
            return letterDatas.size();
        }

        class Holder extends RecyclerView.ViewHolder{
            TextView node_name_view;
            TextView positon;
            ImageView arrow_img;
            ImageView headImage;

            ImageView checkBox;
            View person_head;
            View itemView;
            AsyncImageView ivHeader;
            RoundText roundText;
            TextView show_letter;
            View sub_num_layout;
            TextView sub_num;

            public Holder(View convertView) {
                super(convertView);
                itemView = convertView;
                node_name_view = convertView.findViewById(R.id.node_name_view);
                positon = convertView.findViewById(R.id.positon);
                arrow_img = convertView.findViewById(R.id.arrow_img);
                headImage = convertView.findViewById(R.id.image);
                checkBox = convertView.findViewById(R.id.checkBox);
                person_head = convertView.findViewById(R.id.person_head);
                ivHeader = convertView.findViewById(R.id.ivHeader);
                roundText = convertView.findViewById(R.id.head_text);
                show_letter = convertView.findViewById(R.id.show_letter);
                sub_num_layout = convertView.findViewById(R.id.sub_num_layout);
                sub_num = convertView.findViewById(R.id.sub_num);
                itemView.setOnClickListener(AddressAdapter.this);
            }

            /**
             * Holders are recycled, so every branch below sets visibility, text and listeners in
             * both directions.
             */
            public void bindView(final UserInfo info, final int position){

                //字母开头处理
                int section = getSectionForPosition(position);
                int headerPositon = getPositionForSection(section);
                // The header letter appears only on the first row of its section, and never in the
                // attention list.
                if (shouldHideShowLetter) {
                    show_letter.setVisibility(View.GONE);
                } else {
                    if(position == headerPositon){
                        show_letter.setVisibility(View.VISIBLE);
                        show_letter.setText(info.getFirstLetter());
                    }else{
                        show_letter.setVisibility(View.GONE);
                    }
                }

                // A positive subordinate count shows a badge. Tapping it opens another instance of
                // this activity for that person's subordinates under request 10086, passing the
                // selection settings so picks keep accumulating in HrmManager.
                if(info.nextcount>0){
                    sub_num_layout.setVisibility(View.VISIBLE);
                    sub_num.setText(info.nextcount+"");
                    sub_num_layout.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent();
                            intent.setClass(activity, ContactsAllPersonActivity.class);
                            intent.putExtra("menu", menu);
                            intent.putExtra("server", server);
                            intent.putExtra("corpid", corpid);
                            intent.putExtra("subordinateUserid", info.userId);
                            intent.putExtra("isMySubordinate", true);
                            intent.putExtra("isOrganization", false);
                            intent.putExtra("companyName", info.getUsername() + "的下属");
                            intent.putExtra("maxSelect", maxSelect);
                            intent.putExtra("isSelectedMode", isSelectedMode);
                            intent.putExtra("selectedType",selectedType);
                            startActivityForResult(intent,10086);
                            NBSActionInstrumentation.onClickEventExit();
                        }

                    });
                }else{
                    // The badge listener is cleared so a recycled holder cannot open the previous
                    // row's subordinates.
                    sub_num_layout.setVisibility(View.GONE);
                    sub_num.setText("");
                    sub_num_layout.setOnClickListener(null);
                }
                String name = info.getUsername();
                // In selected mode a main-account row shows the name of the row itself, kept in
                // realyShowName.
                if (isSelectedMode && StringUtils.isNotEmpty(info.realyShowName)) {
                    name = info.realyShowName;
                }
                if (StringUtils.isEmpty(key)) {
                    node_name_view.setText(name);
                } else {
                    // The lowercased simple pinyin is treated as one letter per name character,
                    // and match positions in it index characters of the name. Keys of 1 or 2
                    // characters use indexOf of the whole key. Keys of 3 or 4 use indexOf of the
                    // key's first character. Example: pinyin "zs" and key "s" give position 1, so
                    // the second character of the name is colored.
                    String moName = info.getSimplePinYin().toLowerCase();
                    if (moName.contains(key)) {
                        char[] keyChars = key.toCharArray();
                        List<Integer> positions = new ArrayList<>();

                        if (keyChars.length == 1) {
                            positions.add(moName.indexOf(key));
                        } else if (keyChars.length == 2) {
                            int indexof = moName.indexOf(key);
                            positions.add(indexof);
                            positions.add(indexof+1);
                        } else if (keyChars.length == 3) {
                            int indexof = moName.indexOf(keyChars[0]);
                            positions.add(indexof);
                            positions.add(indexof+1);
                            positions.add(indexof+2);
                        } else if (keyChars.length == 4) {
                            int indexof = moName.indexOf(keyChars[0]);
                            positions.add(indexof);
                            positions.add(indexof+1);
                            positions.add(indexof+2);
                            positions.add(indexof+3);
                        }
                        // Each chosen character gets the marker string appended, then character
                        // plus marker becomes a font tag, and leftover markers are removed.
                        // Because replace covers every occurrence, repeats of that character are
                        // colored as well.
                        if (positions.size() == 1) {
                            String str1 = name.substring(positions.get(0), positions.get(0)+1);

                            String s1 = name.replace(str1, str1+"@*^$@#%^&@");
                            String s2 = "<font color=\"#0066ff\">"+str1+"</font>";
                            String s3 = s1.replace(str1+"@*^$@#%^&@", s2);
                            String finalString = s3.replace("@*^$@#%^&@", "");
                            node_name_view.setText(Html.fromHtml(finalString));
                        } else if (positions.size() == 2) {
                            String s0 = name.substring(positions.get(0), positions.get(0)+1);
                            String s00 = name.substring(positions.get(1), positions.get(1)+1);
                            String s1 = name.replace(s0, s0+"@*^$@#%^&@").replace(s00, s00+"@*^$@#%^&@");
                            String s2 = "<font color=\"#0066ff\">"+s0+"</font>";
                            String s22 = "<font color=\"#0066ff\">"+s00+"</font>";
                            String s3 = s1.replace(s0+"@*^$@#%^&@", s2).replace(s00+"@*^$@#%^&@", s22);
                            String finalString = s3.replace("@*^$@#%^&@", "");
                            node_name_view.setText(Html.fromHtml(finalString));
                        }else if (positions.size() == 3) {
                            String s0 = name.substring(positions.get(0), positions.get(0)+1);
                            String s00 = name.substring(positions.get(1), positions.get(1)+1);
                            String s000 = name.substring(positions.get(2));
                            String s1 = name.replace(s0, s0+"@*^$@#%^&@").replace(s00, s00+"@*^$@#%^&@").replace(s000, s000+"@*^$@#%^&@");
                            String s2 = "<font color=\"#0066ff\">"+s0+"</font>";
                            String s22 = "<font color=\"#0066ff\">"+s00+"</font>";
                            String s222 = "<font color=\"#0066ff\">"+s000+"</font>";
                            String s3 = s1.replace(s0+"@*^$@#%^&@", s2).replace(s00+"@*^$@#%^&@", s22).replace(s000+"@*^$@#%^&@", s222);
                            String finalString = s3.replace("@*^$@#%^&@", "");
                            node_name_view.setText(Html.fromHtml(finalString));
                        } else {
                            String s2 = "<font color=\"#0066ff\">"+name+"</font>";
                            node_name_view.setText(Html.fromHtml(s2));
                        }
                    }  else {

                        // When the pinyin does not contain the key, the username itself is
                        // highlighted by MessageUtils.matcherSearchTitle.
                        node_name_view.setText(MessageUtils.matcherSearchTitle(
                                getResources().getColor(R.color.blue), info.getUsername(), key));
                    }
                }
                if(isSelectedMode){
                    checkBox.setVisibility(View.VISIBLE);

                    if(info.isChecked()){
                        checkBox.setImageResource(R.drawable.chat_item_select_on);
                    }else{
                        checkBox.setImageResource(R.drawable.chat_item_select_off);
                    }
                    // A locked row always shows as checked with a grey background; other rows
                    // clear the background so a recycled holder drops the grey.
                    if (info.forbidCancle) {
                        checkBox.setImageResource(R.drawable.chat_item_select_on);
                        itemView.setBackgroundColor(context.getResources().getColor(R.color.pop_bg_grey));
                    } else {
                        itemView.setBackground(null);
                    }

                }else{
                    checkBox.setVisibility(View.GONE);
                }
                positon.setText(info.getStatus());
                person_head.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);
                // A media id turns into an avatar URL on the server; without one, a round text
                // badge shows show_name on show_color.
                if(StringUtils.isNotEmpty(info.getImg())){
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    String url = server+ "/api/media/get?media_id="+info.getImg();
                    ivHeader.setAvatar(url, R.drawable.rc_default_portrait);

                }else{
                    roundText.setVisibility(View.VISIBLE);
                    ivHeader.setVisibility(View.GONE);
                    String show_name = info.getShow_name();

                    roundText.setText(show_name);
                    roundText.setBackgroundColor(info.getShow_color());
                }
                arrow_img.setVisibility(View.GONE);
                // This listener replaces the adapter-wide one set in the Holder constructor, which
                // only records tracing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if(isSelectedMode){
							// Locked rows ignore taps entirely.
							if (info.forbidCancle) {
								NBSActionInstrumentation.onClickEventExit();
								return ;
							}
                            int tempSelectedCount = HrmManager.getManager().getSelectCount();
                            // Only adding is capped; unchecking is allowed even at the limit.
                            // Example: with maxSelect 500 and 500 selected, tapping an unchecked
                            // row shows the toast.
                            if(!info.isChecked() && tempSelectedCount >= maxSelect){
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            // For type "2", adding waits for the server check and emits only on a
                            // true result; a false result or a failure emits nothing, so the row
                            // stays unchecked. Every other tap emits right away.
                            final ReplaySubject<UserInfo> subject = ReplaySubject.create();
                            if (!info.isChecked() && isSelectedMode && "2".equals(selectedType)) {
                                CommonRequest.getUserDatafromServer(context, info.getBaseUserId(), new CommonRequestCallback<Boolean, Throwable>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        if(data){
                                            subject.onNext(info);
                                            subject.onComplete();
                                        }else {
                                            subject.onComplete();

                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {

                                    }
                                });
                            } else {
                                subject. onNext(info);
                                subject.onComplete();

                            }
                            subject.subscribe(new Observer<UserInfo>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(UserInfo userInfo) {
                                    // The toggle happens before the HrmManager update, so
                                    // info.isChecked() below already holds the new state.
                                    info.setChecked(!info.isChecked());
                                    AddressAdapter.this.notifyItemChanged(position);
                                    if (info.isChecked()) {
                                        PersonNode p = new PersonNode();
                                        p.id = info.getBaseUserId();
                                        p.userId = info.getBaseUserId();
                                        p.baseUserName	= info.getUsername();
                                        p.userName	= info.getUsername();
                                        p.media_id	= info.getImg();
                                        p.show_color	= info.getShow_color();
                                        p.show_name	= info.getShow_name();
                                        p.tenantId	= info.getTenantId();
                                        p.name = p.userName;

                                        // Added people are keyed by base user id; for type "3", a
                                        // selected private conversation with target id "id|ryudid"
                                        // is added alongside.
                                        HrmManager.getManager().add(p.id,p);
                                        if ("3".equals(selectedType)) {
                                            Conversation con = new Conversation();
                                            con.setConversationType(Conversation.ConversationType.PRIVATE);
                                            con.setTargetId(p.id + "|"+ryudid);
                                            con.setConversationTitle(p.userName);
                                            UIConversation uiCon = UIConversation.obtain(con, false);
                                            uiCon.setSelect(true);
                                            RongContext.getInstance().addUICon(uiCon);
                                        }
                                    } else {
                                        // Removal uses the same key, and for type "3" a
                                        // conversation with the matching target id is passed to
                                        // removeUICon.
                                        HrmManager.getManager().remove(info.getBaseUserId());
                                        if ("3".equals(selectedType)) {
                                            Conversation con = new Conversation();
                                            con.setConversationType(Conversation.ConversationType.PRIVATE);
                                            con.setTargetId(info.getBaseUserId() + "|"+ryudid);
                                            UIConversation uiCon = UIConversation.obtain(con, false);
                                            RongContext.getInstance().removeUICon(uiCon);
                                        }
                                    }

                                    // The listener is the activity, whose changed() redraws the
                                    // bottom bar with the new count.
                                    if (addressSelectedChangeListener != null) {
                                        addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
                                    }
                                    // Single mode confirms after each accepted toggle.
                                    if (AddressAdapter.this.isSingleMode) {
                                        ActivityUtil.selectHrSure(activity);
                                    }
                                }


                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                        } else {
                            // Outside selected mode a tap opens the person card under request 100;
                            // onActivityResult reloads the list if attention changed.
                            WeaverUtil.openPersonCardWithCallBack(activity, server, info.getBaseUserId(), info.getTenantId(), 100);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        }

        @Override
        public void onClick(View v) {
            // Only records tracing; bindView sets the real row listener.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Rotates the view from one angle to another over 150 ms with deceleration; the version
         * check skips it below API 11.
         */
        private void rotationExpandIcon(final View img, float from, float to) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
                valueAnimator.setDuration(150);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = ((Float) (animation.getAnimatedValue())).floatValue();
                        img.setRotation(value);
                    }
                });
                valueAnimator.start();
            }
        }

        /**
         * Set in loadData's callback to a listener that scrolls the recycler view to a given
         * position.
         */
        private OnScrollToListener onScrollToListener;
        public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
            this.onScrollToListener = onScrollToListener;
        }

    }


}
