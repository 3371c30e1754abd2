package com.zalmevel.platform.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.WebViewActivity;

/**
 * Opens WebViewActivity with the stored url under the "url" extra; the instrumentation enter and
 * exit calls bracket the whole click.
 */
public class MessageAppClickListener implements View.OnClickListener {
    private Activity activity;
    private String url;

    public MessageAppClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent myIntent = new Intent(activity, WebViewActivity.class);
        myIntent.putExtra("url", url);
        activity.startActivity(myIntent);
        NBSActionInstrumentation.onClickEventExit();
    }
}
