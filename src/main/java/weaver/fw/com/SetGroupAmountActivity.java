/*
 * Lets the user edit a discussion group's member limit and save it through the XMPP client.
 * getIntent builds the launch Intent with groupId and the current maxGroupMember. onCreate runs
 * initView, which prefills the field from that extra, then initData, which finds the cached
 * Discussion for groupId or creates an empty one. On save, onClick checks that the number lies
 * between 3 and the configured group limit and sends it. A success reply without an "error" key
 * updates the Discussion, returns the new limit under CURRENT_LIMIT with RESULT_OK and closes the
 * screen.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Discussion;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SetGroupAmountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra key that carries the saved limit back to the caller.
     */
    public static final String CURRENT_LIMIT = "currentLimit";
    public NBSTraceUnit _nbs_trace;
    private EditText et_title;
    private Intent intent;
    private Context context;
    private  String groupId;
    private Discussion discussion;
    /**
     * The extra keys set here must match the ones read in initView and initData.
     */
    public static Intent getIntent(Context context, String groupId, int maxGroupMember) {
        Intent intent = new Intent(context, SetGroupAmountActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("maxGroupMember", maxGroupMember);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_amount);
        context = this;
        // Stored before initView and initData, because both read extras from it.
        intent = getIntent();
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView(){
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "group_members_limit"));
        TextView tv_save = (TextView) findViewById(R.id.tv_right);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText(LanguageUtil.getText(this, "save"));
        tv_save.setOnClickListener(this);
        TextView tv_member_limit = (TextView) findViewById(R.id.tv_member_limit);
        tv_member_limit.setText(LanguageUtil.getText(this, "group_members_limit")+":");
        et_title = (EditText) findViewById(R.id.et_title);
        // A missing maxGroupMember extra shows 0.
        et_title.setText(intent.getIntExtra("maxGroupMember", 0)+"");
        // Moves the cursor to the end of the prefilled digits.
        et_title.setSelection(et_title.getText().length());
        TextView tev_group_default_limit = (TextView) findViewById(R.id.tev_group_default_limit);
        String group_limit = Constants.group_limit;
        // Shows the configured maximum, Constants.group_limit as text, inside the localized "can
        // set max" message.
        tev_group_default_limit.setText(String.format(LanguageUtil.getText(this,"can_set_max_amount"),group_limit));
    }

    private void initData(){
        groupId = intent.getStringExtra("groupId");
        // With no cache entry, a new Discussion with an empty name is made, so the success
        // callback can always call setMaxGroupMember on it.
        discussion=RongContext.getInstance().getCacheDiscussInfo().get(groupId);
        if (discussion == null) {
            discussion = new Discussion(groupId, "");
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if(view.getId()== R.id.tv_right ){

            String title = et_title.getText().toString();
            // Empty input stops here with a hint; the exit call before return pairs with
            // onClickEventEnter.
            if (TextUtils.isEmpty(title)){
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "input_hint"));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The upper bound comes from Constants.group_limit and is 500 when that value doesn't
            // parse.
            int groupMax = NumberUtils.toInt(Constants.group_limit,500);
            // Text that doesn't parse becomes groupMax + 1 so that it fails the max check; with
            // limit 500, "abc" gives 501 and the max-fail toast.
            final int amount = NumberUtils.toInt(title,groupMax+1);
            discussion.getMemberIdList().size();
            // The accepted range is 3 to groupMax inclusive: "2" shows the min-fail toast, while
            // "500" with limit 500 is sent.
            if (amount<3){
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(context, "set_group_amount_min_fail"));
            }else if (amount>groupMax ){
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(context, "set_group_amount_max_fail"));
            }else {
                // The request is asynchronous; only a success reply without an error changes state
                // and closes the screen.
                XmppClient.getInstance().setMaxGroupMember(groupId, amount, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String msgId, Object obj) {
                        // A reply that isn't a JSONObject gives no toast and no state change.
                        if(obj instanceof JSONObject){
                            JSONObject jb = (JSONObject)obj;
                            // A reply with an "error" key counts as failure even though it arrives
                            // through onScuccess.
                            if(jb.has("error")){
                                ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_fail"));
                            }else{
                                ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_success"));
                                // Writes the new limit into the cached Discussion object before
                                // returning it to the caller.
                                discussion.setMaxGroupMember(amount);
                                setResult(RESULT_OK, new Intent().putExtra(CURRENT_LIMIT,
                                         amount));
                                finish();
                            }
                        }
                    }
                    @Override
                    public void onFailed(String packetId, Object error) {
                        ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_fail"));
                    }
                });
            }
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

}
