/*
 * Handles a click that asks the server for a fresh session. The activity reached through
 * outer.this$1.this$0 supplies both the Context and the base URL: when its server field is empty,
 * the current service URL from RongContext is used instead, and either way "/api/reconnect" is
 * fetched as JSON on an EMobileTask background task that shows a connecting message. An online
 * status hands the returned token to WeaverUtil to reconnect and re-register for messages. Any
 * other status, or a failed request, posts KICKED_OFFLINE_BY_OTHER_CLIENT on the RongContext event
 * bus.
 */
package weaver.fw.com;

import android.view.View;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

class BaseActivity$1$1$1 implements View.OnClickListener {
    final BaseActivity$1$1 outer;

    BaseActivity$1$1$1(BaseActivity$1$1 parent) {
        this.outer = parent;
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        EMobileTask.doAsync(this.outer.this$1.this$0, null, this.outer.this$1.this$0.getString(R.string.wei_xin_connecting), new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                if (StringUtils.isEmpty(BaseActivity$1$1$1.this.outer.this$1.this$0.server)) {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/reconnect";
                    return OkHttpHelper.getInstance(BaseActivity$1$1$1.this.outer.this$1.this$0).getAndGetJson(url);
                } else {
                    String url = BaseActivity$1$1$1.this.outer.this$1.this$0.server + "/api/reconnect";
                    return OkHttpHelper.getInstance(BaseActivity$1$1$1.this.outer.this$1.this$0).getAndGetJson(url);
                }
            }
        }, new Callback<JSONObject>() {
            public void onCallback(JSONObject result) {
                try {
                    // A null result ends the callback with no event posted, unlike the error
                    // callback, so nothing changes on screen.
                    if (result == null) {
                        return;
                    }
                    // optString yields an empty string when status is absent, so a response
                    // without it falls into the kicked-offline branch.
                    if (result.optString("status").equals(Constant.ON_LINE)) {
                        String token = result.optString("token");
                        WeaverUtil.connectToRongCloud2(BaseActivity$1$1$1.this.outer.this$1.this$0, token);
                        WeaverUtil.appEmessageRegister(BaseActivity$1$1$1.this.outer.this$1.this$0);
                    } else {
                        RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Callback<Exception>() {
            public void onCallback(Exception error) {
                // A failed request is treated the same as a status other than online.
                RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        }, true, true);
        NBSActionInstrumentation.onClickEventExit();
    }
}
