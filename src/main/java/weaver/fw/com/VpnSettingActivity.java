/*
 * Settings screen with three switches that choose a VPN client (Sxf or TopVPN) and whether the VPN
 * is exited on logout, each saved as a boolean in the shared WeaverApplication.mPref store.
 * onCreate inflates the layout, initView binds each switch to its saved value and registers this
 * activity as their listener, and initMultiLanguage then sets the translated labels, so views must
 * be found before any text is set. Static getters let other code read the same keys without
 * opening the screen, and each defaults to false when unset. Toggling a switch writes its key at
 * once and, for the two VPN choices, hides the row of the other one.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.topsec.sslvpn.TopVPNHelper;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.SwitchButton;
import weaver.fw.com.weaverlibrary.R;

public class VpnSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    public NBSTraceUnit _nbs_trace;

    private TextView tvTitle;// 页面标题
    private TextView tevUseSxfVpn;// 使用深信服vpn
    private SwitchButton swUseSxfVpn;// 使用深信服vpn开关
    private LinearLayout rlUseSxfVpn;

    private TextView tevUseTopVpn;// 使用TopVPN
    private SwitchButton swUseTopVpn;// 使用TopVPN开关
    private LinearLayout rlUseTopVpn;

    private TextView tevExitVpn;// 退出登录时退出vpn
    private SwitchButton swLogoutExitVpn;// 退出登录时退出vpn开关
    private RelativeLayout rlExitVpn;

    /**
     * Passes no extras, since the screen reads all of its state from preferences.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VpnSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after setup, so the traced span covers
        // layout inflation and view binding.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_setting);
        initView();//页面元素初始化
        initMultiLanguage();//多语言翻译
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tevUseSxfVpn = (TextView) findViewById(R.id.tev_use_sxf_vpn);
        swUseSxfVpn = (SwitchButton) findViewById(R.id.sw_use_sxf_vpn);
        rlUseSxfVpn = (LinearLayout) findViewById(R.id.rl_use_sxf_vpn);
        swUseSxfVpn.setOnCheckedChangeListener(this);
        swUseSxfVpn.setChecked(isUseSxfVPN());

        tevUseTopVpn = (TextView) findViewById(R.id.tev_use_top_vpn);
        swUseTopVpn = (SwitchButton) findViewById(R.id.sw_use_top_vpn);
        rlUseTopVpn = (LinearLayout) findViewById(R.id.rl_use_top_vpn);
        swUseTopVpn.setOnCheckedChangeListener(this);
        swUseTopVpn.setChecked(isUseTopVPN());

        tevExitVpn = (TextView) findViewById(R.id.tev_exit_vpn);
        swLogoutExitVpn = (SwitchButton) findViewById(R.id.sw_logout_exit_vpn);
        rlExitVpn = (RelativeLayout) findViewById(R.id.rl_exit_vpn);
        swLogoutExitVpn.setOnCheckedChangeListener(this);
        swLogoutExitVpn.setChecked(isLogoutExitVPN());

        // The saved values only set the checked flags, so row visibility has to be derived here
        // from the initial switch states.
        updateSwitchButton();
    }

    /**
     * 组件状态改变时触发
     * @param view 组件实例
     * @param isChecked 状态改变后是否已选
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // One listener serves all three switches, so the view id decides which preference key is
        // written.
        int id = view.getId();
        if(id == R.id.sw_use_sxf_vpn) {
            setUseSxfVPN(isChecked);
            // Checking one VPN hides the other VPN's row, so only one can be turned on from the
            // UI; unchecking shows both rows again and lets the user pick either.
            if(isChecked) {
                rlUseSxfVpn.setVisibility(View.VISIBLE);
                rlUseTopVpn.setVisibility(View.GONE);
            }else{
                rlUseSxfVpn.setVisibility(View.VISIBLE);
                rlUseTopVpn.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.sw_use_top_vpn) {
            setUseTopVPN(isChecked);
            if(isChecked) {
                rlUseSxfVpn.setVisibility(View.GONE);
                rlUseTopVpn.setVisibility(View.VISIBLE);
            }else{
                rlUseSxfVpn.setVisibility(View.VISIBLE);
                rlUseTopVpn.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.sw_logout_exit_vpn) {
            // This switch only saves its flag; no rows depend on it.
            setLogoutExitVPN(isChecked);

        }
    }

    /**
     * If both saved flags are true, the TopVPN block runs last and wins: use_sxf_vpn=true and
     * use_top_vpn=true leave only the TopVPN row visible. If neither is checked, nothing changes
     * and the layout's own visibility stays.
     */
    private void updateSwitchButton() {
        if(swUseSxfVpn.isChecked()) {
            rlUseSxfVpn.setVisibility(View.VISIBLE);
            rlUseTopVpn.setVisibility(View.GONE);
        }
        if(swUseTopVpn.isChecked()) {
            rlUseTopVpn.setVisibility(View.VISIBLE);
            rlUseSxfVpn.setVisibility(View.GONE);
        }
    }

    private void initMultiLanguage() {
        // Labels are looked up by key through LanguageUtil, so this must run after initView has
        // assigned the TextViews.
        tvTitle.setText(LanguageUtil.getText(this, "Vpn"));
        tevUseSxfVpn.setText(LanguageUtil.getText(this, "use_sxf_vpn"));
        tevUseTopVpn.setText(LanguageUtil.getText(this, "use_top_vpn"));
        tevExitVpn.setText(LanguageUtil.getText(this, "logout_exit_vpn"));
    }

    /**
     * 设置使用深信服vpn
     * @param isUseVPN 标记
     */
    private static void setUseSxfVPN(boolean isUseVPN) {
        // apply() writes to disk in the background, but the in-memory value read by isUseSxfVPN
        // changes at once.
        WeaverApplication.mPref.edit().putBoolean("use_sxf_vpn", isUseVPN).apply();
    }

    /**
     * 是否使用深信服vpn
     */
    public static boolean isUseSxfVPN() {
        // Defaults to false, so when nothing has been saved, neither VPN is chosen.
        return WeaverApplication.mPref.getBoolean("use_sxf_vpn", false);
    }

    /**
     * 设置使用TopVPN
     * @param isUseVPN 标记
     */
    private static void setUseTopVPN(boolean isUseVPN) {
        WeaverApplication.mPref.edit().putBoolean("use_top_vpn", isUseVPN).apply();
    }

    /**
     * 是否使用TopVPN
     */
    public static boolean isUseTopVPN() {
        return WeaverApplication.mPref.getBoolean("use_top_vpn", false);
    }

    /**
     * 设置登出时退出vpn
     * @param isLogoutExit 标记
     */
    private static void setLogoutExitVPN(boolean isLogoutExit) {
        WeaverApplication.mPref.edit().putBoolean("logout_exit_vpn", isLogoutExit).apply();
    }

    /**
     * 获取登出时是否退出vpn
     */
    public static boolean isLogoutExitVPN() {
        // When unset, this is false, so the VPN is kept on logout.
        return WeaverApplication.mPref.getBoolean("logout_exit_vpn", false);
    }

    /**
     * 获取vpn状态
     */
    public static boolean getSxfVPNStatus() {
        // Reads a saved flag under "vpnstatus", which nothing in this class writes; it gives the
        // last stored value, not a live check like getTopVPNStatus.
        return WeaverApplication.mPref.getBoolean("vpnstatus", false);
    }


    /**
     * 获取vpn状态
     */
    public static boolean getTopVPNStatus() {
        // Asks TopVPNHelper directly instead of reading preferences, so the result reflects the
        // client's current running and login state.
        return TopVPNHelper.topVpnIsRunningAndLogined();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket the super call, so the trace measures only the framework
        // lifecycle step.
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
        // The state monitor is told of the start and stop before the superclass runs its own
        // handling.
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
