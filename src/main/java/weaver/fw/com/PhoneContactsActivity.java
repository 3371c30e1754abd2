/*
 * Lists the device's phone contacts with search filtering, an alphabet side bar for jumping to a
 * letter, and a dialog that opens the dialer for a tapped contact. onCreate only sets up the
 * header, adapter and side bar and sets isOncreate. onResume then loads contacts through
 * GetSysContactHelper on the first resume, or whenever that helper's isDataChanged flag is set.
 * The loaded list fills the adapter and provides mFilter, and initview then binds the list, search
 * box, side bar and item dialog. Typing in the search box runs mFilter, and enter starts this
 * activity with a Menu extra that sets the header colours.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.PhoneContactsAdapter;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.imkit.WaterMarkListView;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.WaveSideBarView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手机通讯录
 */
public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public NBSTraceUnit _nbs_trace;
    /**
     * Assigned in initview after a load finishes; this activity is registered as its text watcher
     * there as well.
     */
    private EditText edtSearch;
    private static final String TAG = "sampledev";

    //搜索过滤
    private Filter mFilter;
    //快速索引选择布局
    private WaveSideBarView letterIndexView;
    //sheet选择弹出框

    private IOSDialog iosDialog;
    //字母数组
    private List<String> mLetters = new ArrayList<>();
    //通讯录列表
    private WaterMarkListView list_view;

    private Context context;


    /**
     * Clear button for the search box, made visible once any text is typed.
     */
    private ImageView delete_btn;
    //通讯录适配器
    private PhoneContactsAdapter adapter;
    //sheet数据集
    private List<SheetItem> sheetItems = new ArrayList<>();

    /**
     * Passes the menu as a serializable extra, which onCreate reads back to colour the header.
     */
    public static void enter(Context context, Menu menu) {
        Intent intent = new Intent(context, PhoneContactsActivity.class);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    /**
     * Loading overlay; it is hidden when the contact load completes or fails, before the views are
     * bound.
     */
    private View rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts_layout);
        context = PhoneContactsActivity.this;
        // Any setup failure is only printed. If it happens before isOncreate is set, onResume
        // loads contacts only when the helper reports changed data.
        try {

            rl_loading = findViewById(R.id.rl_loading);

            Menu menu = (Menu) getIntent().getSerializableExtra("menu");
            View head_layout = findViewById(R.id.head_layout);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            delete_btn = (ImageView) findViewById(R.id.delete_btn);
            tv_title.setText(LanguageUtil.getText(this, "phone_contacts"));
            // Without a menu, the header keeps its layout defaults.
            if (menu != null) {
                initHeadLayoutbg(head_layout, tv_title, menu.top_txtcolor, menu.top_bgcolor);
            }
            adapter = new PhoneContactsAdapter();
            letterIndexView = (WaveSideBarView) findViewById(R.id.letter_index_view);
            isOncreate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Stays true from onCreate until the first resume starts a load, so later returns to the
     * screen reload only when GetSysContactHelper.isDataChanged is set.
     */
    private boolean isOncreate = false;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        if (isOncreate || GetSysContactHelper.isDataChanged) {
            getSystemContacts();
            isOncreate = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    private void getSystemContacts() {
        // The listener is set on the shared helper instance before the fetch is started, so both
        // outcomes come back to this activity.
        GetSysContactHelper.getInstance().setOnGetContactListener(new GetSysContactHelper.OnGetContactListener() {
            @Override
            public synchronized void complte(List<UserInfo> userInfoList) {
                try {
                    hideLoadingView();
                    List<UserInfo> userInfos = new ArrayList<>();
                    if (userInfoList != null) {
                        userInfos.addAll(userInfoList);
                        // mLetters is handed to the adapter together with the side bar here, and
                        // initview later checks its size to show or hide the side bar.
                        adapter.setData(userInfos).setLetter(mLetters, letterIndexView);
                        mFilter = adapter.getFilter();
                    }
                    initview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {
                hideLoadingView();
                initview();
            }
        }).getSystemContacts(this);
    }


    private void hideLoadingView() {
        if (rl_loading != null) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each load completes or fails; it binds the search box, list, watermark, empty
     * view, side bar and item dialog.
     */
    private void initview() {

        //搜索框
        edtSearch = (EditText) findViewById(R.id.condition_text);
        edtSearch.setHint(LanguageUtil.getText(PhoneContactsActivity.this, "search"));
        edtSearch.addTextChangedListener(this);
        ((TextView) findViewById(R.id.tv_show_leter)).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);


        list_view = (WaterMarkListView) findViewById(R.id.list_view);
        // The watermark is applied only when both the app config and its watermark data exist;
        // enable_contact_list is passed along with the data.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            list_view.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_contact_list);
        }
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getText(PhoneContactsActivity.this, "no_data_show"));
        list_view.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including after a failed or null
        // load.
        list_view.setEmptyView(tv_empty);
        // The dialog can be dismissed with back or by touching outside it.
        iosDialog = new IOSDialog(this).builder();
        iosDialog.setCancelable(true);
        iosDialog.setCanceledOnTouchOutside(true);

        letterIndexView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The side bar reports a letter string, and only its first character is used to
                // look up the adapter's section position, so touching B scrolls to the position
                // returned for 'B'.
                final int position = adapter.getPositionForSection(letter.charAt(0));
                list_view.setSelection(position);
            }
        });

        //设置右侧首字母导航栏
        if (mLetters.size() > 0) {
            // An empty letter list hides the side bar entirely.
            letterIndexView.setVisibility(View.VISIBLE);
            letterIndexView.setLetters(mLetters);
        } else {
            letterIndexView.setVisibility(View.GONE);
        }


        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The item is read from the list's own adapter, and a null item ends the click
                // before any dialog is built.
                final UserInfo info = (UserInfo) adapterView.getAdapter().getItem(position);
                if (info == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The one-entry sheet and the title are rebuilt on each click, so they always
                // match the tapped contact.
                sheetItems.clear();
                iosDialog.removeAllItem();
                iosDialog.setTitle(LanguageUtil.getText(PhoneContactsActivity.this, "call") + " " + info.getUsername());
                // The entry carries id 1, which onClickItem checks before opening the dialer.
                sheetItems.add(new SheetItem(LanguageUtil.getText(PhoneContactsActivity.this, "call_phone"),
                        null, 1));
                iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int which) {
                        if (which == 1) {

                            PatternLockUtils.setThirdChangeSymb();
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call, and a failure to start it is only
                                // printed.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + info.getPhoneNumber());
                                intent.setData(data);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                iosDialog.show();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back icon is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Filtering runs only once a filter exists and the adapter holds contacts; the trimmed
        // query is read from edtSearch rather than from the callback's text.
        if (mFilter != null && adapter.getUserInfoList().size() > 0) {
            mFilter.filter(edtSearch.getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text does not change the clear button. Tapping the button empties the field and
        // hides it, and the resulting empty-text callback does not show it again.
        if (StringUtils.isNotEmpty(editable.toString())) {
            delete_btn.setVisibility(View.VISIBLE);
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    edtSearch.setText("");
                    delete_btn.setVisibility(View.INVISIBLE);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Brackets the superclass restart with tracing begin and end hooks, like the start and
        // stop overrides below.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
