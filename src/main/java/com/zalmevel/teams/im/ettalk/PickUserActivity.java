/*
 * Lets the user choose people and returns the choice to the caller through setResult. onCreate
 * picks one of two modes from the launch extras. With a non-zero group type and a non-empty group
 * id, it loads that group's members, and a row tap returns one user under EXTRA_USER. Otherwise it
 * loads users from the user API, and the confirm menu item returns every checked row under
 * EXTRA_USER_LIST. In both modes a header row returns EXTRA_SELECT_ALL instead. userList is shared
 * by both loaders and the adapter, and selectAtTarget, set in onCreate, decides whether the
 * confirm item is inflated.
 */
package com.zalmevel.teams.im.ettalk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.im.ettalk.model.EmployeeInfo;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.network.api.result.UserListResult;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickUserActivity extends BaseActivity {
    /**
     * EXTRA_GROUP_TYPE and EXTRA_GROUP_ID are read from the launch Intent. EXTRA_USER,
     * EXTRA_USER_LIST and EXTRA_SELECT_ALL are written into the result Intent.
     */
    public static final String EXTRA_GROUP_TYPE = "EXTRA_GROUP_TYPE";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_USER_LIST = "EXTRA_USER_LIST";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_SELECT_ALL = "EXTRA_SELECT_ALL";
    public NBSTraceUnit _nbs_trace;

    RecyclerView recyclerView;
    TextView tvTitle;
    AppBarLayout barLayout;
    Toolbar toolbar;

    /**
     * Holds the checked users, keyed by the holder's adapter position at the moment of checking.
     * An entry is appended on check and deleted on uncheck, and the confirm handler reads the
     * entries in key order.
     */
    private SparseArrayCompat<UserInfo> checkMap = new SparseArrayCompat<>();
    /**
     * The adapter's backing list. Loaders clear and refill this same instance and then call
     * notifyDataSetChanged; assigning a new list to the field would leave the adapter showing the
     * old one.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private Adapter mAdapter = new Adapter(userList);

    /**
     * True only in group mode. onCreateOptionsMenu reads it to leave out the confirm item.
     */
    private boolean selectAtTarget = false;
    private int groupType;
    private String groupId;

    /**
     * Launches with no extras, so groupType reads as 0 and the user-list mode is used.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickUserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both extras must be usable, meaning a non-zero type and a non-empty id, or the screen falls
     * back to the user-list mode.
     */
    public static void launch(Activity activity, int groupType, String groupId, int requestCode) {
        Intent intent = new Intent(activity, PickUserActivity.class);
        intent.putExtra(EXTRA_GROUP_TYPE, groupType);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        recyclerView = findViewById(R.id.recycler_view);
        tvTitle = findViewById(R.id.tv_title);
        barLayout = findViewById(R.id.bar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        tvTitle.setText("选择人员");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        TextView tvSelectAll = new TextView(this);
        // LayoutParams sizes are in pixels, so this header is 120 px tall whatever the screen
        // density.
        tvSelectAll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        tvSelectAll.setText("选择全部人员");
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // The result carries only the flag and no user list.
                intent.putExtra(EXTRA_SELECT_ALL, true);
                setResult(RESULT_OK, intent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // setHeaderView puts this row above the data rows in both modes.
        mAdapter.setHeaderView(tvSelectAll);
        // Missing extras read as 0 and null, which selects the user-list branch below.
        groupType = getIntent().getIntExtra(EXTRA_GROUP_TYPE, 0);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);

        // With a group given, a single member is picked from it; otherwise users are picked from the user list
        if (groupType != 0 && !TextUtils.isEmpty(groupId)) {
            selectAtTarget = true;
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    // The cast requires the stored element to implement Parcelable, otherwise a
                    // ClassCastException is thrown here.
                    intent.putExtra(EXTRA_USER, (Parcelable) userList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            TalriLiaClient.getInstance().getGroupMemberList(groupId, groupType,
                    new ResultCallback<List<GroupMember>>() {
                        @Override
                        public void onSuccess(List<GroupMember> memberList) {
                            // A successful call with a null list still clears the rows, so no
                            // stale entries remain.
                            userList.clear();
                            if (memberList != null) {
                                // GroupMember items go into a List<UserInfo>, so GroupMember must
                                // be a UserInfo subtype for this to compile.
                                userList.addAll(memberList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // On failure userList is left unchanged and only a toast is shown.
                            Toast.makeText(PickUserActivity.this, "获取成员列表失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            selectAtTarget = false;
            // subscribeOn(io) runs the request off the main thread. observeOn(mainThread) delivers
            // onNext and onError on the UI thread, which the list, adapter and toast updates below
            // need.
            RetrofitHelper.getUserApi().getUserList(false, 100)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserListResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(PickUserActivity.this, "获取用户列表失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(UserListResult userListResult) {
                            // The list is cleared even when page is null, so a response without a
                            // page empties the screen.
                            userList.clear();
                            UserListResult.PageBean page = userListResult.getPage();
                            if (page != null) {
                                List<EmployeeInfo> employeeInfoList = page.getResult();
                                List<UserInfo> userInfoList = new ArrayList<>();
                                for (EmployeeInfo employeeInfo : employeeInfoList) {
                                    // Each employee becomes a UserInfo built from cid plus the
                                    // employee's id, name and pinyin, with null as the last
                                    // argument.
                                    UserInfo userInfo = new UserInfo(cid, employeeInfo.getId(),
                                            employeeInfo.getName(), employeeInfo.getPinyin(), null);
                                    userInfoList.add(userInfo);
                                }
                                userList.addAll(userInfoList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In group mode no menu is inflated, so onOptionsItemSelected never sees menu_confirm.
        if (!selectAtTarget) {
            getMenuInflater().inflate(R.menu.menu_confirm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if (item.getItemId() == R.id.menu_confirm) {
            Intent intent = new Intent();
            ArrayList<UserInfo> selectedUserList = new ArrayList<>();
            // Values are collected in ascending key order. For example, rows checked at positions
            // 5 and then 2 come back as [user at 2, user at 5]. An empty map yields an empty list,
            // not null.
            for (int i = 0; i < checkMap.size(); i++) {
                selectedUserList.add(checkMap.get(checkMap.keyAt(i)));
            }
            intent.putExtra(EXTRA_USER_LIST, selectedUserList);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Every item, including the confirm item after finish(), is still passed to the
        // superclass, and that result is returned.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return onOptionsItemSelected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
     * A non-static inner class, so each row can read and write the activity's checkMap.
     */
    private class Adapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

        Adapter(List<UserInfo> items) {
            super(R.layout.list_simple_item, items);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final UserInfo item) {
            // The old listener is removed before setChecked. Otherwise restoring a recycled row's
            // state would fire the previous item's listener and change checkMap.
            helper.setOnCheckedChangeListener(R.id.checkbox, null);
            // A row shows as checked when its UserInfo object is one of the map values.
            // SparseArrayCompat.indexOfValue compares by reference, not equals.
            helper.setChecked(R.id.checkbox, checkMap.indexOfValue(item) >= 0);
            helper.setText(R.id.text, item.getName())
                    .setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // The key is the current adapter position, which counts the header
                                // row. For example, the first user is stored under key 1.
                                checkMap.append(helper.getAdapterPosition(), item);
                            } else {
                                checkMap.delete(helper.getAdapterPosition());
                            }
                        }
                    });
        }
    }

}
