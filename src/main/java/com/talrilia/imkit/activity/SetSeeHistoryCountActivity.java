/*
 * Lets the user pick one value from the list that MessageUtils.getSeeHistoryCount returns and
 * hands it back to the caller. The value passed in as seeHistory_count marks the starting choice;
 * tapping a row replaces current_count and redraws the list, so the check mark moves to the
 * matching row. The title bar's confirm text returns the choice with result code 111 under
 * select_count, while the back button closes without setting a result. A value of "-1" is
 * displayed as the localized "all" string.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.TopMenuManager;

import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SetSeeHistoryCountActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private RecyclerView ry_listview;
    private List<String> seeHistoryCount;
    /**
     * Currently chosen value, compared with each row's string to decide where the check mark
     * shows.
     */
    private String current_count;
    private CountRecyclerAdapter adapter;
    /**
     * Created in initView and read by each row's click handler; the adapter calls it with the
     * row's layout position.
     */
    private onItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_history_layout);
        // Must be present: onBindViewHolder compares against this value with equals, so a missing
        // extra leaves it null and binding a row throws.
        current_count = getIntent().getStringExtra("seeHistory_count");
        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        // initView runs first because initData attaches the adapter to the RecyclerView found
        // there.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no options list no adapter is attached and the screen shows an empty list.
        if (seeHistoryCount != null) {
            adapter = new CountRecyclerAdapter();
            ry_listview.setAdapter(adapter);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        TextView inf_union = (TextView) findViewById(R.id.title);
        inf_union.setText(LanguageUtil.getText(this, "new_member_see_count"));
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);
        right_text.setText(LanguageUtil.getText(this, "sure"));
        RelativeLayout goback = (RelativeLayout) findViewById(R.id.top_back);
        goback.setOnClickListener(this);
        try {
            int tColor = TopMenuManager.getManager().getTitleColor();
            inf_union.setTextColor(tColor);
            right_text.setTextColor(tColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化RecyclerView
        ry_listview = (RecyclerView) findViewById(R.id.ry_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ry_listview.setLayoutManager(layoutManager);
        itemClickListener = new onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Changing current_count and redrawing every row is what moves the check mark;
                    // no per-row state is kept.
                    current_count = seeHistoryCount.get(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.right_text) {
            Intent intent = new Intent();
            // The returned string is one of the entries from getSeeHistoryCount, or the value
            // passed in when no row was tapped.
            intent.putExtra("select_count", current_count);
            setResult(111, intent);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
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

    class CountRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //定义RecyclerView的样式
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.seehistory_item, parent, false);
            final seeViewHolder viewHolder = new seeViewHolder(itemLayout);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        // Read at click time rather than captured when the holder is created,
                        // because the holder is reused for different rows.
                        int pos = viewHolder.getLayoutPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String count = seeHistoryCount.get(position);
            seeViewHolder cHolder = (seeViewHolder) holder;
            // Exactly the rows whose string equals current_count show the check; the value passed
            // in may match none.
            if (current_count.equals(count)) {
                cHolder.count_isChecked.setVisibility(View.VISIBLE);
            } else {
                cHolder.count_isChecked.setVisibility(View.GONE);
            }
            //如果是-1，表示是全部
            String date = "-1".equals(count) ? SetSeeHistoryCountActivity.this.getString(R.string.all) : count;
            cHolder.see_history_count.setText(date);
        }

        @Override
        public int getItemCount() {
            // Stays at 0 when getSeeHistoryCount returned null.
            return seeHistoryCount == null ? 0 : seeHistoryCount.size();
        }

        class seeViewHolder extends RecyclerView.ViewHolder {
            private TextView see_history_count;
            private ImageView count_isChecked;
            private ImageView below_line;

            public seeViewHolder(View view) {
                super(view);
                see_history_count = (TextView) view.findViewById(R.id.see_history_count);
                count_isChecked = (ImageView) view.findViewById(R.id.count_isChecked);
                below_line = (ImageView) view.findViewById(R.id.below_line);
            }
        }
    }

    /**
     * Callback for row taps; the position is the adapter's layout position of the tapped row.
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
