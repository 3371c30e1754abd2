/*
 * Lists the user's discussion groups and opens a chat when one is tapped. Each onResume starts a
 * load unless one is already running. The Callable given to EMobileTask posts method=group and
 * operation=getgrouplist to the server's rong endpoint and reads each "list" entry as a discussion
 * id. It takes that discussion's title from the local conversation when one exists. The success
 * callback swaps in the new rows and a fresh adapter, then asks the IM client for the name of each
 * row still without a title, renaming the row on success and removing it on error. A shared
 * counter hides the loading view once every row of the load is settled, and a generation number
 * makes callbacks from an older load do nothing.
 */
package com.valtenor.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.talrilia.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.weaverlibrary.R;

/**
 * 微信群组
 * 通讯录--主页---群组
 */
public class AddressWeXinGroupActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * Blocks a second load while one is in flight; both callbacks clear it, the success one before
     * name lookups finish.
     */
    private boolean isLoading;

    /**
     * Bumped on each successful load; name-lookup callbacks compare it with the value they
     * captured and return early once a newer load has replaced the rows.
     */
    private int loadGeneration;

    /**
     * One row: the discussion's display name, null until found, and its IM target id.
     */
    class Item {
        public String title;
        public String targetId;
    }

    /**
     * Filled in place and never reassigned, so the item click and the adapter always read the same
     * list.
     */
    private List<Item> listDatas = new ArrayList<Item>(1);

    private ListView listView;

    private GroupAdapter adapter;

    private View load_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wei_xin_address_group_content);

        load_view = findViewById(R.id.load_view);
        // Started once here; loadData only shows and hides the container around it.
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.anim).getBackground();
        anim.start();

        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.wei_xin_group));

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // position indexes listDatas, which the adapter shows directly, so the tapped row
                // and the item agree.
                Item item = listDatas.get(position);

                RongIM.getInstance().startDiscussionChat(AddressWeXinGroupActivity.this, item.targetId, item.title);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every return to the screen, not only on creation; a resume during a running load
        // is dropped by the isLoading guard.
        loadData();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        load_view.setVisibility(View.VISIBLE);

        EMobileTask.doAsync(this, null, null, new Callable<List<Item>>() {
            @Override
            public List<Item> call() throws Exception {
                List<Item> rs = new ArrayList<Item>(1);
                String url = Constants.application_server_address + "/mobile/plugin/rong/postjson.jsp";
                NameValuePair pair6 = new NameValuePair("method", "group");
                NameValuePair pair7 = new NameValuePair("operation", "getgrouplist");
                JSONObject data = OkHttpHelper.getInstance(AddressWeXinGroupActivity.this).postAndGetJson(url, new NameValuePair[]{pair6, pair7});
                JSONArray array = ActivityUtil.getJSONArrDataFromJson(data, "list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array entry is read as a discussion target id in string form.
                        String targetId = array.getString(i).toString();
                        // Null when the local IM store has no such discussion, which leaves the
                        // title null for the remote lookup in the success callback.
                        Conversation conversation = RongIM.getInstance().getConversation(Conversation.ConversationType.DISCUSSION, targetId);
                        Item item = new Item();
                        if (conversation != null) {
                            item.title = conversation.getConversationTitle();
                        }
                        item.targetId = targetId;
                        rs.add(item);
                    }
                }

                return rs;
            }

        }, new Callback<List<Item>>() {
            @Override
            public void onCallback(List<Item> data) {
                // The counter restarts for each load; with the generation check below, only this
                // load's rows move it.
                getDataCount = 0;
                // Captured by every name-lookup callback of this load so a later load can outdate
                // them.
                final int generation = ++loadGeneration;
                listDatas.clear();
                listDatas.addAll(data);
                adapter = new GroupAdapter();
                listView.setAdapter(adapter);
                // Cleared before the name lookups return, so a resume can start the next load
                // while they are pending; the generation check covers that case.
                isLoading = false;
                // With no rows nothing will bump the counter, so the loading view has to be hidden
                // here.
                if (data.isEmpty()) {
                    load_view.setVisibility(View.GONE);
                    return;
                }
                // Worked count: with 3 rows of which 1 already has a title, the loop counts 1 at
                // once, and the two lookups bring getDataCount to 3, equal to data.size(), which
                // hides the loading view.
                for (final Item item : data) {
                    if (ActivityUtil.isNull(item.title)) {
                        RongIM.getInstance().getDiscussion(item.targetId, new RongIMClient.ResultCallback<Discussion>() {
                            @Override
                            public void onSuccess(Discussion discussion) {
                                if (generation != loadGeneration) {
                                    return;
                                }
                                item.title = discussion.getName();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                getDataCount++;
                                if (getDataCount == data.size()) {
                                    load_view.setVisibility(android.view.View.GONE);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                if (generation != loadGeneration) {
                                    return;
                                }
                                // Item does not override equals, so this removes exactly this row
                                // object; the target stays data.size(), the fetched count, so the
                                // removal does not change when loading ends.
                                listDatas.remove(item);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                getDataCount++;
                                if (getDataCount == data.size()) {
                                    load_view.setVisibility(android.view.View.GONE);
                                }
                            }
                        });
                    } else {
                        // Rows titled from local state count as settled at once.
                        getDataCount++;
                        if (getDataCount == data.size()) {
                            load_view.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On failure the rows are cleared and a fresh empty adapter is set, so no groups
                // from an earlier load stay on screen.
                listDatas.clear();
                adapter = new GroupAdapter();
                listView.setAdapter(adapter);
                load_view.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }


    /**
     * Reads listDatas directly, so every change to that list needs a notifyDataSetChanged, as the
     * lookup callbacks do.
     */
    class GroupAdapter extends SwipeBaseAdapter {

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int curr_item, View convertView, ViewGroup parent) {
            View view;
            Holder holder;
            // Row recycling: a new row caches its title and divider in a Holder tag, and a reused
            // row reads them back.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(AddressWeXinGroupActivity.this, R.layout.address_wenxin_group_item, null);
                holder.bottomLine = view.findViewById(R.id.botttom_line);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            Item item = listDatas.get(curr_item);
            holder.title.setText(item.title);
            // 最后一项的分割线不缩进
            if (curr_item == listDatas.size() - 1) {
                holder.bottomLine.setPadding(0, 0, 0, 0);
            } else {
                // Set for every other row as well, since a recycled view may still carry the zero
                // padding from having been the last row.
                holder.bottomLine.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
            }
            return view;
        }

        class Holder {
            TextView title;
            View bottomLine;
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the framework calls in the monitoring agent's hooks.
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

    /**
     * Count of rows in the current load whose title is settled, whether by a local title, a lookup
     * success or a lookup error; it is compared with the fetched size to hide the loading view.
     */
    int getDataCount = 0;


}
