/*
 * Hosts a system-message list with a slide-out filter drawer. onCreate puts a SystemMsgFragment in
 * the main container and a SysMessageFilterFragment in the drawer container in one transaction,
 * then registers itself for the list's callbacks. Toolbar items either ask for confirmation before
 * marking everything read or toggle the drawer. The filter side reports a chosen time range,
 * optionally with a type id, through filterSysMsg; that forwards it to the list fragment and
 * closes the drawer. Clicking a message that has both a module name and a target id opens its
 * relative URL in a web view with the stored session id injected.
 */
package com.zalmevel.teams.im.ettalk;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.teams.imkit.fragment.SystemMsgFragment;
import com.zalmevel.teams.imkit.listener.ISysMsgListHost;

public class SystemMsgActivity extends AppCompatActivity implements
        ISysMsgListHost, SystemMsgFragment.SystemMsgListener {

    public NBSTraceUnit _nbs_trace;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Created once in onCreate and kept so that menu actions, filter callbacks and the mark-read
     * dialog all address the same list fragment instance.
     */
    private SystemMsgFragment systemMsgFragment;
    /**
     * The drawer child holding the filter fragment; every open, close and isDrawerOpen call passes
     * it, so only this drawer is ever toggled.
     */
    private View filterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the traced span covers the whole method up to
        // activityCreateEndIns at its end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar is what makes onCreateOptionsMenu inflate into
        // it, and it lets setTitle below change its title.
        setSupportActionBar(toolbar);
        filterContainer = findViewById(R.id.filter_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        systemMsgFragment = new SystemMsgFragment();
        // Both fragments are placed in a single transaction. Using replace rather than add means
        // whatever already sits in either container is swapped out for the new pair.
        fragmentTransaction.replace(R.id.fragment_container, systemMsgFragment)
                .replace(R.id.filter_container, new SysMessageFilterFragment()).commit();
        // The listener is registered on the instance directly, so it does not depend on the commit
        // above, which is scheduled rather than run immediately.
        systemMsgFragment.registerSystemMsgListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sys_msg_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // Marking all as read only happens after the positive button is pressed; the negative
        // button just dismisses the dialog.
        if (item.getItemId() == R.id.menu_mark_read) {
            new MaterialDialog.Builder(this)
                    .content("是否全部标记已读")
                    .positiveText("是")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            systemMsgFragment.markRead();
                        }
                    })
                    .negativeText("否")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }else if (item.getItemId() == R.id.menu_filter) {
            // The same menu item toggles the drawer, choosing between open and close from its
            // current state.
            if (drawerLayout.isDrawerOpen(filterContainer)) {
                drawerLayout.closeDrawer(filterContainer);
            }else {
                drawerLayout.openDrawer(filterContainer);
            }
        }
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        // True is returned for every item, including ids not handled above, so none of them fall
        // through to the superclass handling.
        return true;
    }

    @Override
    public void setTitle(String title) {
        // Writes straight to the toolbar field, so this must not be called before onCreate has
        // assigned it.
        toolbar.setTitle(title);
    }

    /**
     * Both filter overloads forward the range to the list fragment and then close the drawer so
     * the filtered list shows. The three-argument form also narrows the result by modelId.
     */
    @Override
    public void filterSysMsg(long sTime, long eTime) {
        systemMsgFragment.filterSysMsg(sTime, eTime);
        drawerLayout.closeDrawer(filterContainer);
    }

    @Override
    public void filterSysMsg(long sTime, long eTime, int modelId) {
        systemMsgFragment.filterSysMsgByType(sTime, eTime, modelId);
        drawerLayout.closeDrawer(filterContainer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer; only a back press with the drawer closed leaves
        // the activity.
        if (drawerLayout.isDrawerOpen(filterContainer)) {
            drawerLayout.closeDrawer(filterContainer);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAvatarClick(View view, UISysMessage message) {

    }

    @Override
    public void onSysMsgClick(View view, UISysMessage message) {
        // Messages lacking either moduleName or targetId are ignored on click.
        if (!TextUtils.isEmpty(message.moduleName) && !TextUtils.isEmpty(message.targetId)) {
            // The ":jsessionid:" placeholder is swapped for the current session id, and the result
            // is written back into message.url, so the message object itself changes.
            message.url = message.url.replace(":jsessionid:", SharePreferenceUtils.getSessionId());
            Uri uri = Uri.parse(RetrofitHelper.getHost() + message.url);
            // If no jsessionid query parameter exists after substitution, one is appended. For
            // example, host + "/a?x=1" becomes host + "/a?x=1&jsessionid=<id>", while a URL
            // already carrying jsessionid is left as it is.
            if (!uri.getQueryParameterNames().contains("jsessionid")) {
                uri = uri.buildUpon().appendQueryParameter("jsessionid", SharePreferenceUtils.getSessionId()).build();
            }
            WebViewActivity.launch(this, uri.toString());
        }
    }

    @Override
    public void onAgreeClick(View view, UISysMessage message) {

    }

    @Override
    public void onRefuseClick(View view, UISysMessage message) {

    }

    @Override
    protected void onRestart() {
        // This and the start, resume and stop overrides only bracket the super call with
        // instrumentation calls; the activity's own behaviour there is the superclass's.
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
