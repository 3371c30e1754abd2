/*
 * Settings screen that switches the app's web view between the system one and the TBS one. A tap
 * on either row writes the choice through WebViewUtil at once and updates the two check marks.
 * initResult holds the value read at creation, so back() can tell whether it changed. Leaving with
 * an unchanged choice just finishes; a changed one asks for confirmation, then posts RefreshPage
 * on EventBus and finishes after 2 seconds. The NBS calls around lifecycle methods and clicks feed
 * the monitoring agent and do not affect behaviour.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.widget.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class BrowserSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView system_select_text;
    private TextView tbs_select_text;
    private ImageView system_select_checkbox;
    private ImageView tbs_select_checkbox;
    /**
     * Choice at creation time, compared with the stored choice when leaving; taps do not update
     * it.
     */
    private boolean initResult;

    public  NBSTraceUnit _nbs_trace;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// 布局埋点解析，不要删除
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_select_layout);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				BrowserSelectActivity.this.back();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
 setTitle(LanguageUtil.getText(this, "browse_set"), R.id.tv_title);
		system_select_text = (TextView) findViewById(R.id.system_select_text);
		system_select_text.setText(LanguageUtil.getText(this, "system_browse"));
		tbs_select_text = (TextView) findViewById(R.id.tbs_select_text);
		tbs_select_text.setText(LanguageUtil.getText(this, "tbs_browse"));
		findViewById(R.id.system_layout).setOnClickListener(this);
		findViewById(R.id.tbs_layout).setOnClickListener(this);
		
		system_select_checkbox = (ImageView) findViewById(R.id.system_select_checkbox);
		tbs_select_checkbox = (ImageView) findViewById(R.id.tbs_select_checkbox);
		initResult = WebViewUtil.getInstance().isUseTbsWebView();
		showSelected(initResult);

		// 结束埋点解析，不要删除
		NBSAppInstrumentation.activityCreateEndIns();
	}
	/**
	 * Exactly one of the two check marks shows as on: the TBS one when useTbsWebView is true, the
	 * system one otherwise.
	 */
	private void showSelected(boolean useTbsWebView){
		if(useTbsWebView){
			system_select_checkbox.setImageResource(R.drawable.chat_item_select_off);
			tbs_select_checkbox.setImageResource(R.drawable.chat_item_select_on);
		}else{
			system_select_checkbox.setImageResource(R.drawable.chat_item_select_on);
			tbs_select_checkbox.setImageResource(R.drawable.chat_item_select_off);
		}
		
	}
@Override
	public void onClick(View v) {
		// 为某个视图添加点击事件埋点，不要删除
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Reads the stored value rather than a field and writes only when the tapped row differs
		// from it, so tapping the already selected row changes nothing.
		boolean useTbsWebView = WebViewUtil.getInstance().isUseTbsWebView();
		if(v.getId() == R.id.system_layout){
			if(useTbsWebView){
				WebViewUtil.getInstance().setIsUseTbsWebView(false);
				showSelected(false);
			}
			
		}else if(v.getId() == R.id.tbs_layout){
			
			if(!useTbsWebView){
				WebViewUtil.getInstance().setIsUseTbsWebView(true);
				showSelected(true);
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	} 
    /**
     * Routes the hardware back key through back(), so a changed choice is confirmed rather than
     * left without notice; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: opened with the system view, switched to TBS, then back pressed: the values differ
     * and the dialog appears. Switching back to the system view first would finish immediately.
     */
    private void back(){
    	boolean useTbsWebView = WebViewUtil.getInstance().isUseTbsWebView();
    	if(initResult == useTbsWebView){
    		finish();
    	}else{
			AlertDialog dialog = new AlertDialog(BrowserSelectActivity.this).builder();
			dialog.setTitle(LanguageUtil.getText(BrowserSelectActivity.this,"change_browse_tip"));
			dialog.setNegativeButton(LanguageUtil.getText(BrowserSelectActivity.this,"file_cancel"), new View.OnClickListener() {

				// Cancel only records the click; the new choice stays stored and the screen stays
				// open.
				@Override
				public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
				}
			});

			dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
					// RefreshPage is posted first so subscribers can reload with the new web view;
					// finishing is delayed by 2000 ms on a Handler created on the main thread.
					EventBus.getDefault().post(new RefreshPage());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BrowserSelectActivity.this.finish();
						}
					}, 2000);

                    NBSActionInstrumentation.onClickEventExit();
				}
			});
			dialog.show();
    	}
    }

    /**
     * These lifecycle overrides only wrap the superclass call with the monitoring agent's begin
     * and end markers.
     */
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
