/*
 * Shows the details of one system phone chat record and lets the user place a call or start a
 * conference from it. The `ChatDetail` and target id come from the launching Intent. `initData`
 * must run before `initView`, because every view step reads `chatDetail`. `initView` fills in the
 * caller's avatar and name, the member grid (shown only when the chat type is not 1) and the call
 * list. It also wires the send button to `PopupWindowUtils`. Each lifecycle override wraps its
 * `super` call with NBS instrumentation hooks.
 */
package com.zalmevel.platform;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.SystemPhoneDetailCalllistAdapter;
import com.zalmevel.platform.adapter.SystemPhoneDetailMemberAdapter;
import com.zalmevel.platform.bean.ChatDetail;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.voice.VoiceUtils;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SystemPhoneDetailActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    TextView tv_title;
    TextView tv_systemphone_detail_hoster;
    AsyncImageView iv_systemphone_detail_hoster;
    RecyclerView recycler_systemphone_detail_memberlist;
    RecyclerView recycler_systemphone_detail_calllist;
    SystemPhoneDetailMemberAdapter systemPhoneDetailMemberAdapter;
    SystemPhoneDetailCalllistAdapter systemPhoneDetailCalllistAdapter;
    Button btn_systemphone_detail_send;
    /**
     * Set once in `initData` from the "chatDetail" extra and dereferenced without a null check, so
     * the launching Intent must carry it.
     */
    ChatDetail chatDetail;
    /**
     * Read from the "targetId" extra; used as the call target only when the chat type is 1.
     */
    String targetId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before `super.onCreate`, so the measured span covers the whole creation,
        // including layout inflation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_phone_detail);
        // Must run before `initView`, which reads both fields this sets.
        initData();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        chatDetail = (ChatDetail) getIntent().getSerializableExtra("chatDetail");
        targetId = getIntent().getStringExtra("targetId");
    }

    private void initView() {
        btn_systemphone_detail_send = (Button) findViewById(R.id.btn_systemphone_detail_send);
        // The label key depends on the chat type: type 1 gives "call_phone", and any other value
        // gives "sponsor_conference1".
        btn_systemphone_detail_send.setText(LanguageUtil.getText(this, chatDetail.getChat_type() == 1 ? "call_phone" : "sponsor_conference1"));
        btn_systemphone_detail_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The fields are read at click time rather than captured earlier, so they reflect
                // `chatDetail` as it is when the button is pressed.
                int chat_type = chatDetail.getChat_type();
                List<String> memberlist = chatDetail.getMemberlist();
                String targetID;
                String last_call_sender_id = chatDetail.getLast_call_sender_id();
                // Picks whom to contact: for type 1 the Intent's `targetId`, otherwise the last
                // call sender. For example, a chat of type 2 passes `last_call_sender_id` along
                // with the full member list.
                if(chat_type == 1){
                    targetID = targetId;
                }else{
                    targetID = last_call_sender_id;
                }
                PopupWindowUtils.itemClickInSystemphone(SystemPhoneDetailActivity.this,chat_type, targetID, memberlist);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        iv_systemphone_detail_hoster = (AsyncImageView) findViewById(R.id.iv_systemphone_detail_hoster);
        // The avatar and the name below both come from the last call sender's id. The default
        // discussion portrait drawable is passed alongside the image URL.
        iv_systemphone_detail_hoster.setAvatar(VoiceUtils.getImageUrl(chatDetail.getLast_call_sender_id()), R.drawable.rc_default_discussion_portrait);
        tv_systemphone_detail_hoster = (TextView) findViewById(R.id.tv_systemphone_detail_hoster);
        tv_systemphone_detail_hoster.setText(VoiceUtils.getUserName(chatDetail.getLast_call_sender_id()));

        recycler_systemphone_detail_memberlist = (RecyclerView) findViewById(R.id.recycler_systemphone_detail_memberlist);
        recycler_systemphone_detail_calllist = (RecyclerView) findViewById(R.id.recycler_systemphone_detail_calllist);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "contact_detail"));

        // The member grid uses the same type test as the button: hidden for type 1, otherwise laid
        // out four members per row.
        if (chatDetail.getChat_type() == 1) {
            recycler_systemphone_detail_memberlist.setVisibility(View.GONE);
        } else {
            recycler_systemphone_detail_memberlist.setVisibility(View.VISIBLE);
            systemPhoneDetailMemberAdapter = new SystemPhoneDetailMemberAdapter(this, chatDetail.getMemberlist());
            recycler_systemphone_detail_memberlist.setLayoutManager(new GridLayoutManager(this, 4));
            recycler_systemphone_detail_memberlist.setAdapter(systemPhoneDetailMemberAdapter);
            // Tells the RecyclerView that adapter changes do not alter its own size. Nested
            // scrolling is disabled so the grid does not scroll on its own.
            recycler_systemphone_detail_memberlist.setHasFixedSize(true);
            recycler_systemphone_detail_memberlist.setNestedScrollingEnabled(false);
        }
        // The call list is built for every chat type, one row per entry in a vertical list.
        systemPhoneDetailCalllistAdapter = new SystemPhoneDetailCalllistAdapter(this, chatDetail.getCalllist());
        recycler_systemphone_detail_calllist.setLayoutManager(new LinearLayoutManager(this));
        recycler_systemphone_detail_calllist.setAdapter(systemPhoneDetailCalllistAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the base class; key handling is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket `super.onRestart` so the instrumentation times just the
        // restart; `onResume` follows the same pattern.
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
        // The start and stop of this screen are reported to the application state monitor by class
        // name before the `super` calls.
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
