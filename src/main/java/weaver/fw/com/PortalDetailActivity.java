/*
 * Shows one portal menu entry by hosting a PortalDetailFragment. enter() packs the menu, server,
 * function id and drag flag into an Intent. onCreate() reads them back, styles the header from the
 * menu, and copies the same values plus a chosen title into the fragment's arguments. The header
 * row is shown only when the screen was opened from an app drag. The remaining lifecycle overrides
 * wrap the superclass calls with tracing-agent begin and end markers.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.PortalDetailFragment;
import weaver.fw.com.weaverlibrary.R;

public class PortalDetailActivity extends BaseActivity{
    public NBSTraceUnit _nbs_trace;
    private View fragment_layout;
    private PortalDetailFragment mPortalDetailFragment;
    private String mServer;
    private String mFuncId;
    private boolean mIsFromAppDrag;
    private View mHeadLayout;
    private TextView mTvTitle;

    /**
     * These extra keys must match the ones onCreate() reads. The menu is read back with
     * getSerializableExtra, so Menu travels as a Serializable.
     */
    public static void enter(Context mContext,Menu menu,String server,String funcId,boolean isFromAppDrag) {
        Intent intent = new Intent(mContext, PortalDetailActivity.class);
        intent.putExtra("menu", menu);
        intent.putExtra("server", server);
        intent.putExtra("func_id", funcId);
        intent.putExtra("isFromAppDrag", isFromAppDrag);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_portal_detail);

        // Views are looked up before the extras are applied because the header and title are
        // styled just below.
        initView();

        Intent intent = getIntent();
        mServer = intent.getStringExtra("server");
        mFuncId=intent.getStringExtra("func_id");
        mIsFromAppDrag=intent.getBooleanExtra("isFromAppDrag",false);
        Menu menu = (Menu) intent.getSerializableExtra("menu");//当前菜单的信息

        // This only decides visibility. The menu styling below runs either way, so colors and
        // title are set even on a hidden header.
        if(mIsFromAppDrag){
            mHeadLayout.setVisibility(View.VISIBLE);
        }else{
            mHeadLayout.setVisibility(View.GONE);
        }

        //初始化顶部头布局
        try{
            // Any failure while applying colors or title is printed and swallowed, so the fragment
            // is still attached. A null menu leaves the header with its layout defaults. An empty
            // top_title falls back to nav_func: top_title "" and nav_func "Notices" shows
            // "Notices".
            if(menu!=null){
                mHeadLayout.setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
                if(StringUtils.isEmpty(menu.top_title)){
                    mTvTitle.setText(menu.nav_func);//菜单的名称
                }else{
                    mTvTitle.setText(menu.top_title);//菜单的top_title
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A null or empty server extra falls back to the inherited server field, and the fragment
        // receives that value instead.
        if(TextUtils.isEmpty(mServer)){
            mServer=server;
        }

        //传值到Fragment页面
        Bundle bundle = new Bundle();
        bundle.putString("server", mServer);//传递server
        bundle.putString("func_id", mFuncId);//funcId
        bundle.putSerializable("menu",menu);//传递menu
        bundle.putBoolean("isFromAppDrag",mIsFromAppDrag);//传递isFromAppDrag
        // This repeats the header's title rule so the fragment gets the text even if header
        // styling threw above. With a null menu no "title" key is put at all.
        if(menu!=null){
            if(StringUtils.isEmpty(menu.top_title)){
                bundle.putString("title", menu.nav_func);//传递title
            }else{
                bundle.putString("title", menu.top_title);//传递title
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        mPortalDetailFragment = (PortalDetailFragment) PortalDetailFragment.newInstance();
        mPortalDetailFragment.setArguments(bundle);
        fTransaction.add(R.id.fragment_layout, mPortalDetailFragment);
        // commitAllowingStateLoss lets the add go through even after instance state was saved. The
        // cost is that this add may not be restored if the activity is recreated.
        fTransaction.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initView() {
        fragment_layout = findViewById(R.id.fragment_layout);
        mHeadLayout = findViewById(R.id.head_layout);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call between the tracing agent's begin and
        // end calls, so the super call must stay between them.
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
