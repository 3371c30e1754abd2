/*
 * Shows a fixed list of labelled entries in a RecyclerView and opens the Activity class paired
 * with the tapped entry. The list is built once as a field and handed to NavigationAdapter.
 * onItemChildClick indexes that same list, so adapter positions and list indexes must stay in
 * step. onCreate sets up the toolbar with a white up arrow, and the up arrow is routed to
 * onBackPressed. The remaining lifecycle overrides only wrap the superclass calls with NBS tracing
 * hooks.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.Arrays;
import java.util.List;

public class NavigationActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener {
    public NBSTraceUnit _nbs_trace;

    /**
     * The order here is the on-screen order and the index used by onItemChildClick. Arrays.asList
     * gives a fixed-size list, so entries can be replaced but not added or removed.
     */
    private List<NavigationItem> navigationItemList = Arrays.asList(
            new NavigationItem("群组列表", ChatGroupActivity.class),
            new NavigationItem("测试控件", TestWidgetActivity.class),
            new NavigationItem("测试摇一摇", TestShakeActivity.class),
            new NavigationItem("测试IMEI", DeviceActivity.class),
            new NavigationItem("测试WebView", WebViewActivity.class)
    );
    /**
     * Built during field initialisation from the same list instance, so the adapter shows these
     * entries without any later data call.
     */
    private NavigationAdapter mAdapter = new NavigationAdapter(navigationItemList);

    private RecyclerView navigationList;
    protected AppBarLayout barLayout;
    protected Toolbar toolbar;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NavigationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing runs before super.onCreate and activityCreateEndIns is the last statement,
        // so the traced span covers the whole setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        barLayout = findViewById(R.id.bar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        // Turning on the up arrow is what gives the toolbar a navigation icon, and the next line
        // depends on that icon being present.
        ab.setDisplayHomeAsUpEnabled(true);
        // SRC_IN with opaque white paints every visible pixel of the icon white while keeping its
        // shape.
        toolbar.getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        toolbar.setTitle("功能导航");

        navigationList = findViewById(R.id.navigation_list);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        navigationList.setAdapter(mAdapter);
        // Only child clicks are listened to. convert registers tv_title as the clickable child, so
        // only taps on that view reach onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // The up arrow behaves like the back key. The item is still passed to the superclass
        // afterwards, and that result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return onOptionsItemSelected;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes navigationItemList directly, which works because no header is added
        // to this adapter.
        NavigationItem item = navigationItemList.get(position);
        // Opens the paired class with an empty Intent that carries no extras.
        startActivity(new Intent(this, item.clazz));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override from here on brackets the superclass call with NBS begin and end
     * hooks and adds no behaviour of its own.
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

    /**
     * The stop is reported before super.onStop, and there is no matching end hook.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private static class NavigationAdapter extends BaseQuickAdapter<NavigationItem, BaseViewHolder> {

        NavigationAdapter(List<NavigationItem> items) {
            super(R.layout.list_item_navigation, items);
        }

        @Override
        protected void convert(BaseViewHolder holder, NavigationItem item) {
            // addOnClickListener marks tv_title as a child view whose clicks go to the listener
            // set in onCreate. Without it, onItemChildClick would never fire.
            holder.setText(R.id.tv_title, item.title)
                    .addOnClickListener(R.id.tv_title);
        }
    }

    /**
     * Pairs a display title with the class it opens. clazz is a raw Class, so anything can be
     * stored, but startActivity only succeeds for an Activity declared in the manifest.
     */
    private static class NavigationItem {
        String title;
        Class clazz;

        NavigationItem(String title, Class clazz) {
            this.title = title;
            this.clazz = clazz;
        }
    }

}
