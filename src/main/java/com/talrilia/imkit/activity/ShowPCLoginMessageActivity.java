/*
 * Lets the user manage message delivery while a PC session is logged in: end that session, or
 * switch mobile push on or off. At startup, the last known push state is read from RongContext's
 * shared preferences. That state drives both the icons and pushDialogtag, which decides whether
 * the push dialog offers to open or to close push. Each choice is sent through XmppClient first,
 * and only its success callback updates preferences, the push_Status file and the icons, or
 * finishes the screen. Leaving posts an OnPCLoginMessageEvent on RongContext's event bus: "true"
 * for going back, "false" after the PC session was closed.
 */
package com.talrilia.imkit.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ShowPCLoginMessageActivity extends BaseActivity implements View.OnClickListener{

    private static final int ALL_OPEN_APP_PUSH = 1;
    private static final int CLOSE_APP_PUSH = 0;
    public NBSTraceUnit _nbs_trace;
    /**
     * True while push is off, so the dialog offers to open it; false while push is on. After each
     * successful change, the icons are set from its negation.
     */
    private boolean pushDialogtag=false;
    private ImageView iv_pc;
    private ImageView iv_click_open;
    private TextView tv_mobile_push_tip;
    private SharedPreferences mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_login_msgservice);

        initView();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        TextView tv_close_pc = (TextView) findViewById(R.id.tv_closepc_push);
        tv_close_pc.setText(LanguageUtil.getText(this,"off_pc_e_message"));
        tv_close_pc.setOnClickListener(this);
        TextView tv_pc_tip = (TextView) findViewById(R.id.tv_pc_tip);
        tv_pc_tip.setText(LanguageUtil.getText(this,"pc_login_has_notify"));
        findViewById(R.id.iv_back).setOnClickListener(this);
         iv_pc = (ImageView) findViewById(R.id.iv_pc);
         iv_click_open = (ImageView) findViewById(R.id.iv_click_open);
        iv_click_open.setOnClickListener(this);
        tv_mobile_push_tip = (TextView) findViewById(R.id.tv_mobile_push_tip);
        // mPref must be set here, because setapppush writes through it later.
        mPref = RongContext.getInstance().sharedPreferences;

        // The default "" stands for a state that was never stored.
        String pushStatus = mPref.getString("pushStatus", "");
        if(StringUtils.isNotEmpty(pushStatus)){
            // Only "1" counts as on. Any other non-empty value, such as "0", is treated as off.
            if("1".equals(pushStatus)){
                pushDialogtag=false;
                setNotifyViewIcon(true);
            }else{
                pushDialogtag=true;
                setNotifyViewIcon(false);
            }
        }else{
            // With no stored state, the dialog offers to open push. setNotifyViewIcon is not
            // called, so the icons keep the layout's defaults.
            pushDialogtag=true;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_back) {
            // The back arrow posts the same "true" event that onBackPressed sends.
            RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("true"));
            finish();
        }else if(v.getId()==R.id.tv_closepc_push ){

            final IOSDialog dialog=new IOSDialog(this).builder();
            dialog.setCanceledOnTouchOutside(true);
            List<SheetItem> sheetItems = new ArrayList<>();
            // The third SheetItem argument is the id passed to onClickItem. This grey item has id
            // 1, which no case handles, so only id 2 acts.
            SheetItem sheetItem=new SheetItem(LanguageUtil.getText(this,"exit_e_message"),"#808080",1);
            SheetItem sheetItem1=new SheetItem(LanguageUtil.getText(this,"is_exit"),"#ffff0000",2);
            sheetItems.add(sheetItem);
            sheetItems.add(sheetItem1);
            dialog.setSheetItems(sheetItems,new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int id) {
                    switch (id) {

                        case 2:
                            // The screen finishes only once the close succeeds; on failure it
                            // stays open.
                            XmppClient.getInstance().setPCloginstatus("close", new OnMessageSendStatueCallBack() {
                                @Override
                                public void onScuccess(String messageId, Object sendTimes) {
                                    RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("false"));
                                    finish();
                                }

                                @Override
                                public void onFailed(String messageId, Object sendTimes) {

                                }
                            });
                            break;
                    }
                }
            });
            dialog.show();
        }else if(v.getId()==R.id.iv_click_open){
            createShowDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void createShowDialog() {
        // Returns early for a destroyed activity, so no dialog is built on a dead window.
        if(ActivityUtil.isActivityDestory(this)){
            return;
        }
        final IOSDialog dialog=new IOSDialog(this).builder();
        dialog.setCanceledOnTouchOutside(true);
        List<SheetItem> sheetItems = new ArrayList<>();
        // The dialog holds exactly one item. Its id 2 or 4 maps below to setapppush(1) or
        // setapppush(0).
        if(pushDialogtag){
            SheetItem openSheetItem=new SheetItem(LanguageUtil.getText(this,"open_mobile_notify"),"#ffff0000",2);
            sheetItems.add(openSheetItem);
        }else{
            SheetItem closeSheetItem=new SheetItem(LanguageUtil.getText(this,"close_mobile_notify"),"#ffff0000",4);
            sheetItems.add(closeSheetItem);
        }

        dialog.setSheetItems(sheetItems,new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int id) {
                switch (id) {

                    case 2:
                        setapppush(1);
                        break;
                    case 4:
                        setapppush(0);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * b true shows the "push on" icons and tip; false shows the "push off" ones.
     */
    private void setNotifyViewIcon(boolean b) {
        if(b){
            iv_click_open.setImageResource(R.drawable.open_mobile_push);
            iv_pc.setImageResource(R.drawable.computer_open_icon);
            tv_mobile_push_tip.setText(LanguageUtil.getText(this,"mobile_notify_isopen"));
        }else{
            iv_click_open.setImageResource(R.drawable.close_mobile_push);
            iv_pc.setImageResource(R.drawable.computer_icon);
            tv_mobile_push_tip.setText(LanguageUtil.getText(this,"mobile_notify_isclose"));
        }
    }

    private void setapppush(final int type) {
        // type is sent as the string "1" or "0".
        XmppClient.getInstance().setAppMessagePushSetting(type+"", new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object sendTimes) {
                SharedPreferences.Editor edit = mPref.edit();

                String pushStatus=null;
                // pushStatus stays null for any other type. The only callers pass 1 or 0.
                if(1==type){
                    pushDialogtag=false;
                    edit.putString("pushStatus", "1");
                    pushStatus="1";
                }else if(type==0){
                    pushDialogtag=true;
                    edit.putString("pushStatus", "0");
                    pushStatus="0";
                }
                // commit writes synchronously, so the preference is stored before the file copy
                // below is attempted.
                edit.commit();

                try {
                    // A second persistent copy of the state is kept under "push_Status". If this
                    // write fails, it is only logged; preferences and icons are still updated.
                    ObjectToFile.writeObject(pushStatus,"push_Status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: type 1 makes pushDialogtag false, which shows the "on" icons, and the
                // next dialog offers to close push.
                setNotifyViewIcon(!pushDialogtag);
            }

            @Override
            public void onFailed(String messageId, Object sendTimes) {
                // On failure nothing is stored, and the icons and pushDialogtag stay as they were.
                ActivityUtil.DisplayToast(ShowPCLoginMessageActivity.this, LanguageUtil.getText(ShowPCLoginMessageActivity.this,"cal_failed"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the screen. The post is wrapped so that an exception from
        // the bus does not escape back handling.
        super.onBackPressed();
        try {
            RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("true"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
