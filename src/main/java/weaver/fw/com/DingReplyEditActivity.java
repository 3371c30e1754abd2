package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Writes a reply to a ding (extras dingID, sendID and content, the ding's text shown above the
 * input). A sent reply is announced with the "Ding_Reply_Update_Tag" broadcast, which refreshes the
 * ding detail and marks the ding in the list; when the server refuses the reply the detail screen
 * gets result 1001 and checks whether the ding still exists.
 */
public class DingReplyEditActivity extends BaseActivity {

    public static final int RESULT_DING_CHECK = 1001;

    private EditText replyEdit;
    private String dingId;
    private String sendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_reply_edit);
        Intent intent = getIntent();
        dingId = intent.getStringExtra("dingID");
        sendId = intent.getStringExtra("sendID");
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "reply"));
        ((TextView) findViewById(R.id.ding_content)).setText(intent.getStringExtra("content"));
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
    }

    private void sendReply() {
        final String content = replyEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "ding_reply_empty"));
            return;
        }
        EMobileTask.doAsync(this, null, getString(R.string.processing), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("ding_id", dingId);
                params.put("send_id", sendId);
                params.put("msg_content", content);
                return OkHttpHelper.getInstance(DingReplyEditActivity.this)
                        .postJsonAndGetJson(RongContext.getInstance().getCurrentServiceUrl() + "/api/msg/ding/reply", params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                    Intent update = new Intent("Ding_Reply_Update_Tag");
                    update.putExtra("service_ding_id", dingId);
                    update.setPackage(getPackageName());
                    sendBroadcast(update, getPackageName() + ".permission.broadcast");
                    setResult(RESULT_OK);
                } else {
                    ActivityUtil.DisplayToast(DingReplyEditActivity.this, ActivityUtil.getDataFromJson(result, "errmsg"));
                    setResult(RESULT_DING_CHECK);
                }
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(DingReplyEditActivity.this, e);
            }
        }, false, true);
    }
}
