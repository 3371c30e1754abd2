/*
 * Lists theme tenants, read from a locally stored object, in a vertical RecyclerView under a
 * header colored from the Menu it was started with. enter() passes that Menu. onCreate lays out
 * the header and list in initView, then initData reads the stored list and attaches the adapter.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import weaver.fw.com.adapter.recycler.LinearLayoutRecyclerAdapter;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

public class LinearLayoutRecyclerActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private Context mActivity;
    private RecyclerView mRecyclerView;

    /**
     * menu must be non-null: initView reads its colors right away, so a null menu throws during
     * onCreate. It is read back with getSerializableExtra.
     */
    public static void enter(Context context, Menu menu) {
        Intent intent = new Intent(context, LinearLayoutRecyclerActivity.class);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_recycler);
        mActivity = this;
        // initView comes first because initData attaches the adapter to the RecyclerView created
        // there.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        Menu menu = (Menu) getIntent().getSerializableExtra("menu");
        View head_layout = findViewById(R.id.head_layout);
        TextView tv_title = findViewById(R.id.tv_title);
        // The header background and title color come from the menu, while the title text is always
        // the localized "change_theme".
        initHeadLayoutbg(head_layout, tv_title, menu.top_txtcolor, menu.top_bgcolor);
        tv_title.setText(LanguageUtil.getText(LinearLayoutRecyclerActivity.this, "change_theme"));
        mRecyclerView = findViewById(R.id.recycler_linear);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layout);
    }


    private void initData() {
        // obtainData can return null, and that value is passed to the adapter as is.
        LinearLayoutRecyclerAdapter recyclerAdapter = new LinearLayoutRecyclerAdapter(obtainData());
        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    /**
     * 获取设置主题列表
     * @return 数据集合
     */
    private List<TenantBean> obtainData() {
        List<TenantBean> data = null;
        try {
            // The stored object is cast to a List without checking its element type. An object
            // that is not a List makes the cast throw, the exception is caught, and null is
            // returned.
            data = (List<TenantBean>) ObjectToFile.readObject(mActivity, "ChangeThemeTenantList", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Key handling is passed straight to BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override places NBS instrumentation calls before and after the super call.
     */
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

}
