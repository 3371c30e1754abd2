/*
 * Handles a click by posting KICKED_OFFLINE_BY_OTHER_CLIENT on the RongContext event bus, the same
 * event the reconnect click posts on failure; an exception from the post is printed and the click
 * still completes.
 */
package weaver.fw.com;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.RongIMClient;

class BaseActivity$1$1$2 implements View.OnClickListener {
    final BaseActivity$1$1 outer;

    BaseActivity$1$1$2(BaseActivity$1$1 parent) {
        this.outer = parent;
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        try {
            RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NBSActionInstrumentation.onClickEventExit();
    }
}
