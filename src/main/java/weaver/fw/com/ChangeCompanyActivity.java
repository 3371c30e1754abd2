/*
 * Lists the teams or companies the account belongs to and lets the user make one of them the main
 * company. initData reads the list cached by ObjectToFile under "company_list" and binds it to
 * CompanyAdapter. Tapping a non-main row calls set2MainCompany, which asks the server to switch;
 * on errcode "0" it moves the isMainCompany flag, refreshes the list, writes it back to the cache
 * and restarts MainActivity. company_list is shared by the adapter, the click listener and the
 * result callback, so all of them see the same objects.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class ChangeCompanyActivity extends BaseActivity{
	private ListView listview;
	private Context context;
	public NBSTraceUnit _nbs_trace;

	private TextView tv_count_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// 布局埋点解析，不要删除
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_company_layout);
		context = this;
		// The caller may pass a Menu with header colours; without one the header keeps its layout
		// colours.
		Menu menu = (Menu) getIntent().getSerializableExtra("menu");

		if(menu!=null){
			try{
				findViewById(R.id.head_layout)
						.setBackgroundColor(menu.top_bgcolor);
				setStatusBarColorBg(menu.top_bgcolor);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		String mainCompany = "主企业";
		tv_title.setText(mainCompany);
		// A missing menu or an unparsable colour string throws here, and the catch sets black, the
		// same colour used when top_txtcolor is empty.
		try{
			if(StringUtils.isEmpty(menu.top_txtcolor)){
				tv_title.setTextColor(getResources().getColor(R.color.black));
			}else{
				tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
			}
		}catch (Exception e){
			e.printStackTrace();
			tv_title.setTextColor(Color.BLACK);
		}

		tv_count_company = (TextView) findViewById(R.id.tv_count_company);
		listview = (ListView) findViewById(R.id.listview);

		initData();


		// 结束埋点解析，不要删除
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Created only when the cached list exists; set2MainCompany's callback refreshes it after a
	 * switch.
	 */
	private CompanyAdapter adapter;
	private void initData(){
		try{
			// A failed read is printed and leaves company_list null. In that case the screen shows
			// no count and no rows and installs no click listener.
			company_list = (List<Tenantlist>) ObjectToFile.readObject(context,"company_list","");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(company_list != null){
				tv_count_company.setText("你的账号加入了"+company_list.size()+"个团队/企业");
				adapter = new CompanyAdapter();
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        Tenantlist tenantlist = company_list.get(position);
                        // Tapping the current main company does nothing; every other row starts a
                        // switch.
                        if(tenantlist.isMainCompany){
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }

                        set2MainCompany(tenantlist);
                        NBSActionInstrumentation.onItemClickExit();
					}

				});
			}
	}

	/**
	 * 切换主企业
	 */
	private void set2MainCompany(final Tenantlist tenantlist){
		EMobileTask.doAsync(context,null,getString(R.string.load_ing),new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				// The chosen entry's corpId goes in the query; server is a field this class
				// inherits.
				String serverAdd = server + "/api/tenant/setmain?corpid=" + tenantlist.corpId;
				JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(serverAdd);
				return json;
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(JSONObject data) {
				// A null response does nothing. Otherwise errcode "0" as text means success, and
				// anything else shows the failure toast.
				if(data != null)
				{
					String error = ActivityUtil.getDataFromJson(data,"errcode");
					if("0".equals(error)){
						Toast.makeText(context,"切换成功",Toast.LENGTH_SHORT).show();
						// Only the first entry flagged as main is cleared, then the loop stops, so
						// the list is expected to hold at most one main company.
						for(Tenantlist tenantlist1 : company_list){
							if(tenantlist1.isMainCompany){
								tenantlist1.isMainCompany = false;
								break;
							}
						}
						// tenantlist is the same object held in company_list, so setting the flag
						// here updates the list the adapter draws.
						tenantlist.isMainCompany = true;
						adapter.notifyDataSetChanged();

						try {
							// Writing back lets the next initData show the new main company; a
							// write failure is only printed, and the on-screen change stays.
							ObjectToFile.writeObject(context,company_list,"company_list","");
						}catch (Exception e){
							e.printStackTrace();
						}
						PatternLockUtils.setThirdChangeSymb();
						Intent intent = new Intent();
						intent.putExtra("server",WeaverApplication.application.getServerAddress());
						intent.setClass(context,MainActivity.class);
						// FLAG_CLEAR_TOP brings an existing MainActivity in this task to the top
						// with the server address, closing the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}else {
						Toast.makeText(context,"切换失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception data) {
				ExceptionWorkAndToast.ExceptionToast(context,data);
			}
		},false,true);

	}

	private List<Tenantlist> company_list;

	class ViewHolder{
		TextView tv_company_name;
		TextView tv_setMain;

	}

	/**
	 * Reads company_list directly, so it must only be attached after the list is loaded; getItemId
	 * is the row position.
	 */
	class CompanyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return company_list.size();
		}

		@Override
		public Object getItem(int position) {
			return company_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a new
		 * row is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if(convertView != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,R.layout.company_item, null);
				viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
				viewHolder.tv_setMain = (TextView) convertView.findViewById(R.id.tv_setMain);

				convertView.setTag(viewHolder);
			}

			Tenantlist tenantlist = company_list.get(position);
			viewHolder.tv_company_name.setText(tenantlist.tenantName);

			// Main company rows get white text on the main background and the main company label;
			// other rows get orange text and a label offering to make them main.
			if(tenantlist.isMainCompany){
				viewHolder.tv_setMain.setText("主企业");
				viewHolder.tv_setMain.setTextColor(getResources().getColor(R.color.white));
				viewHolder.tv_setMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_company_bg));
			}else{
				viewHolder.tv_setMain.setText("设为主企业");
				viewHolder.tv_setMain.setTextColor(getResources().getColor(R.color.orange));
				viewHolder.tv_setMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_company_bg));

			}

			return convertView;
		}
	}

	/**
	 * The back key keeps default behaviour.
	 */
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
