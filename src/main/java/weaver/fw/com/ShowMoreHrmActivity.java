/*
 * Shows a contacts list under a coloured header. The title and a Menu are read from the launching
 * Intent, and the header bar is coloured from the menu's top colours. A ShowMoreContactsFragment
 * is then added into fragment_layout, with the title, the inherited server value and the menu as
 * its arguments. A RESULT_OK returned from any activity started here is passed on to this screen's
 * caller, and this screen closes. The other lifecycle overrides only wrap the superclass calls
 * with tracing-agent hooks.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.ShowMoreContactsFragment;
import weaver.fw.com.weaverlibrary.R;

public class ShowMoreHrmActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_hrm_layout);
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		// The menu extra is used straight away for its colours, so callers must always supply it.
		Menu menu=(Menu)intent.getSerializableExtra("menu");
		View head=findViewById(R.id.head_layout);
		TextView textView=findViewById(R.id.tv_title);
		initHeadLayoutbg(head,textView,menu.top_txtcolor,menu.top_bgcolor);
		// A missing or empty title falls back to a fixed label. The fragment receives that same
		// label, so header and fragment always agree.
		if (StringUtils.isEmpty(title)){
			title="其他企业";
		}
		textView.setText(title);  
        FragmentManager fm = getSupportFragmentManager();  
        FragmentTransaction fragmentTransaction = fm.beginTransaction();  
        Bundle bundle = new Bundle();  
        bundle.putString("title", title);  
        bundle.putString("server", server);  
        bundle.putSerializable("menu", menu);
        Fragment fragment = ShowMoreContactsFragment.newInstance();  
        fragment.setArguments(bundle);  
        fragmentTransaction.add(R.id.fragment_layout, fragment);
      
        // commitAllowingStateLoss lets the add proceed even after state was saved, but the
        // transaction may then be lost if the activity is restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored: a RESULT_OK from any child finishes this screen with
		// RESULT_OK and no data, and super is not called. Any other result goes to the superclass.
		if (Activity.RESULT_OK == resultCode){
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);	
		}
	}



	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event) {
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
