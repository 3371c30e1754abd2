/*
 * Shows a checkable tree of workflow types so the user can choose which ones they do not get
 * pushes for, and sends that list to the server. onCreate starts a background thread that fetches
 * the unpushed workflow ids from the server into unPushsId, unless in single-select mode. The
 * thread then builds the tree from the local WorkFlowType table through getRoot, getChilds and
 * getParent. It posts a result code to a main-looper Handler, which swaps in the list and binds a
 * PushAdapter. The confirm button runs sure(), which posts the comma-joined unPushsId on another
 * thread and reports the outcome through the same Handler.
 */
package com.valtenor.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.adapter.PushAdapter;
import com.valtenor.bean.PushSetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * 推送设置页面
 * @class PushSetActivity
 */
public class PushSetActivity extends BaseActivity implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	private ViewSwitcher viewSwitcher;
	private AnimationDrawable loadingAnim;
	/**
	 * saveDataThread also acts as a busy flag: sure() starts a new save only while it is null, and
	 * the Handler clears it when a save result arrives.
	 */
	private Thread loadDataThread, saveDataThread;
	private ProgressDialog dialog;
	private ListView listView;
	private TextView title;
	private View back, sure;
	
	//Handdler What值
	private final int DATA_LODE_FINISH = 100;//load数据成功
	private final int SAVE_DATA_SUCCESS = 101;//保存成功
	private final int SAVE_DATE_FAILED = 102;//保存失败
	private final int GET_DATA_FAILED = 103;//获取数据失败

	/**
	 * Tree root built by getRoot on the load thread and read by the Handler when it first creates
	 * the adapter.
	 */
	private PushSetBean root;
	/**
	 * Read from the launching Intent; when true, the server fetch is skipped, every leaf starts
	 * unpushed, and the confirm button is not made visible.
	 */
	private boolean isSingleSelectModel;
	
	private List<PushSetBean> all;
	/**
	 * Flow ids the user does not receive pushes for; filled by the load thread, handed to the
	 * adapter, and joined into the save request.
	 */
	private List<String>unPushsId = new ArrayList<String>(1);
	
	private PushAdapter adapter;
	/**
	 * Bound to the main looper so that results from the worker threads touch views only on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void dispatchMessage(Message msg) {
			String toastMsg = "";
			// The listView check means a load result is ignored if the list view was never found.
			if (msg.what == DATA_LODE_FINISH && listView!=null) {//加载数据成功
				loadingAnim.stop();
				viewSwitcher.showNext();
				// The adapter is created once with the tree and mode; later load results only
				// reconfigure it.
				if(adapter==null){
					adapter = new PushAdapter(PushSetActivity.this, root, isSingleSelectModel);
				}
				adapter.setCheckBox(true);
				adapter.setExpandLevel(1);
				adapter.setUnPushsId(unPushsId);
				adapter.setExpandedCollapsedIcon(R.drawable.work_center_push_down, R.drawable.work_center_push_up);
				listView.setAdapter(adapter);
			} else if (msg.what == SAVE_DATA_SUCCESS || msg.what == SAVE_DATE_FAILED) {
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				if (msg.what == SAVE_DATA_SUCCESS) {
					toastMsg = getString(R.string.cal_success);
				} else if(msg.what == SAVE_DATE_FAILED) {
					toastMsg = getString(R.string.cal_failed);
				}
				DisplayToast(toastMsg);
				// Clearing the busy flag lets the next confirm tap start a new save.
				saveDataThread = null;
			} else if (msg.what == GET_DATA_FAILED) {
				DisplayToast(getString(R.string.get_data_failed));
				// With no data there is nothing to show, so the page closes.
				finish();
			}
			
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_set);
		// Must be read before loadData, since both the load thread and the button setup depend on
		// it.
		isSingleSelectModel = getIntent().getBooleanExtra("isSingleSelectModel", false);
		
		loadingAnim = (AnimationDrawable) findViewById(R.id.anim).getBackground();
		loadingAnim.start();
		
		back = findViewById(R.id.top_back);
		back.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		sure = findViewById(R.id.sure);
		if (!isSingleSelectModel)
			sure.setVisibility(View.VISIBLE);
		sure.setOnClickListener(this);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.push_setting_title));
		
		listView = (ListView) findViewById(R.id.list_view);
		
		// Runs last so the views and mode that the load thread and the Handler use are already
		// set.
		loadData();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * 加载数据（用户未推送工作流）
	 * 	Load子线程
	 */
	private void loadData() {
		loadDataThread = new Thread(new Runnable() {
			// One Message per thread; whichever path runs sets its what, and the finally block
			// sends it once on success or failure.
			Message msg = new Message();
			public void run() {
				try {
					// In single-select mode the server list is not needed, because getRoot marks
					// every leaf unpushed anyway.
					if(!isSingleSelectModel){
						//获取未推送工作流数据
						String pushUrl = Constants.serverAdd  + "?method=syncData&type=getBlackWorkFlow&sessionkey=" + Constants.sessionKey;
						// Expects a JSON object with a data array of id strings; any network or
						// parse error falls through to GET_DATA_FAILED, which closes the page.
						JSONArray data = OkHttpHelper.getInstance(PushSetActivity.this).getAndGetJson(pushUrl).getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							String id = data.getString(i);
							unPushsId.add(id);
						}
					}
					root = getRoot();
					msg.what = DATA_LODE_FINISH;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = GET_DATA_FAILED;
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
		loadDataThread.start();
	}
	
	/**
	 * 父节点
	 * @param node 子节点
	 * @param allNodes 所有节点
	 * @return 父节点
	 */
	private PushSetBean getParent(PushSetBean node, List<PushSetBean> allNodes) {
		// Linear search that returns the first node whose flowId equals this node's parentId, e.g.
		// parentId "7" finds the node with flowId "7"; returns null for a top-level node, an empty
		// list or no match.
		PushSetBean parentNode = null;
		if (node == null || (node != null && ActivityUtil.isNull(node.getParentId())) || allNodes == null || (allNodes != null && allNodes.isEmpty()))
			return null;
		String parentId = node.getParentId();
		for (PushSetBean node2 : allNodes) {
			if (node2 == null || !(node2 != null && !ActivityUtil.isNull(node2.getFlowId()) && parentId.equals(node2.getFlowId()))) // 找到父节点
				continue;
			parentNode = node2;
			break;
		}
		return parentNode;
	}
	
	/**
	 * 从数据库中获取工作流类型数据，并且构建节点关系
	 * @return 树根节点
	 */
	private PushSetBean getRoot() {
		// Synthetic root with flowId "0" and no checkbox; every table row is then linked beneath
		// it.
		PushSetBean root = new PushSetBean();
		root.setHasCheckBox(false);
		root.setLeaf(false);
		root.setFlowId("0");
		root.setName(getString(R.string.need_push_flow_type));
		
		// Rows come ordered by dsporder, then name, then id, and getChilds keeps that order among
		// siblings.
		all = EM_DBHelper.getEMDBHelper().queryPushSet("WorkFlowType", null, null, null, "dsporder,name,id");
		// With isRoot true, the root's children are the rows that have no parentId.
		root.setChildren(getChilds(root, all, true));
		if(all!=null && !all.isEmpty()){
			for(int i=0; i<all.size(); i++){
				PushSetBean currentBean = all.get(i);
				if(currentBean==null) continue;
				
				// getParent and getChilds each scan the whole list for every row, so building the
				// tree is quadratic in the row count.
				PushSetBean parent = getParent(currentBean, all) ;
				
				currentBean.setParent(parent);
				
				currentBean.setChildren(getChilds(currentBean, all, false));
				
				// A row whose parentId matches no row gets the root as parent here, but it is not
				// among the root's children.
				if(currentBean.getParent()==null) currentBean.setParent(root);
				
				// Branch rows lose their checkbox; an unpushed leaf (or any leaf in single-select
				// mode) is marked unpushed and clears its parent's pushed and check-all flags.
				if(!currentBean.isLeaf()) 
					currentBean.setHasCheckBox(false);
				else if(isSingleSelectModel || unPushsId.contains(currentBean.getFlowId())){
					currentBean.setPushed(false);
					// getParent() cannot be null here because of the root fallback above.
					currentBean.getParent().setCheckAllChilds(false);
					currentBean.getParent().setPushed(false);
				}
			}
		}
		return root;
	}
	
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int i = v.getId();
		if (i == R.id.top_back) {
			finish();
		} else if (i == R.id.sure) {
			// 保存数据
			sure();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * 保存数据
	 */
	private void sure() {
		// The dialog is reused across taps; the Handler dismisses it and clears it when a save
		// result arrives.
		if (dialog == null)
			dialog = ProgressDialog.show(PushSetActivity.this, getString(R.string.prompt), getString(R.string.processing));
		dialog.show();

		// While a save is running, extra taps only show the dialog again.
		if (saveDataThread == null) {
			final Message msg = new Message();
			// Defaults to success; the catch block overwrites it, so only one of the two sends
			// runs.
			msg.what = SAVE_DATA_SUCCESS;
			saveDataThread = new Thread(new Runnable() {
				public void run() {
					try {
						// 保存数据
						String flowId = "";
						// Joins ids with commas and no trailing comma, e.g. ["3","8"] gives "3,8";
						// an empty list sends an empty string.
						for (int i = 0; i < unPushsId.size(); i++) {
							String id = unPushsId.get(i);
							if (i == unPushsId.size() - 1)
								flowId += id;
							else
								flowId += id + ",";
						}
						
						String url = Constants.serverAdd  + "?sessionkey=" + Constants.sessionKey;
						NameValuePair method = new NameValuePair("method", "syncData");
						NameValuePair type = new NameValuePair("type", "setBlackWorkFlow");
						NameValuePair workflow = new NameValuePair("workflow", flowId);
						JSONObject result = OkHttpHelper.getInstance(PushSetActivity.this).postAndGetJson(url, method, type, workflow);
						// Only a result field equal to "1" counts as success; anything else is
						// thrown into the catch so that failure is reported.
						if("1".equals(ActivityUtil.getDataFromJson(result, "result"))){
							handler.sendMessage(msg);
						}else{
							throw new Exception();
						}
					} catch (Exception e) {
						msg.what = SAVE_DATE_FAILED;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			});
			saveDataThread.start();
		}
	}

	/**
	 * 更新所有工作流在本地数据库中的状态
	 */
	private void upadateDatabse() {
		// Writes the adapter's id list to the checked column in one transaction: matching rows not
		// yet pushed are set true, and then every other pushed row is set false.
		try {
			all = EM_DBHelper.getEMDBHelper().queryPushSet("WorkFlowType", null, null, null, null);
			// Nothing is written when the table rows or the adapter's list are missing.
			if(all==null || adapter == null || adapter.getUnPushsId() == null) return;
			unPushsId = adapter.getUnPushsId();
			EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
			for (String id : unPushsId) {
				for (PushSetBean node : all) {
					if (node == null || !id.equals(node.getFlowId())) continue;
					if (!node.isPushed()) {
						updateIsPush(node, true);
					}
					// Removing the matched row leaves only rows outside the id list for the second
					// pass; the break leaves the inner loop right after the removal.
					all.remove(node);
					break;
				}
			}
			if(!all.isEmpty())
			for(PushSetBean node : all){
				if(node==null) continue;
				if(node.isPushed())
					updateIsPush(node, false);
			}
			EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
			EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新一个节点是否推送的状态
	 * @param node PushSetBean
	 * @param isPush 是否推送状态
	 */
	private void updateIsPush(PushSetBean node, boolean isPush) {
		// Skips nodes without a flowId; stores the flag as the text "true" or "false" in the
		// checked column of the row whose id matches.
		if (node == null || !(node != null && !ActivityUtil.isNull(node.getFlowId())))
			return;
		Map<String, String> updateMap = new HashMap<String, String>();
		if (node != null && !ActivityUtil.isNull(node.getFlowId())) {
			updateMap.put("checked", Boolean.toString(isPush));
			String whereStr = " where id = " + node.getFlowId();
			EM_DBHelper.getEMDBHelper().update("WorkFlowType", updateMap, whereStr);
		}
	}

	/**
	 * Collects the flowIds in all, skipping null nodes and empty ids; all must already be loaded,
	 * or the loop throws.
	 */
	private List<String> getAllPushIds() {
		List<String> allPushId = new ArrayList<String>();
		for (PushSetBean node : all) {
			if (node != null && !ActivityUtil.isNull(node.getFlowId()))
				allPushId.add(node.getFlowId());
		}
		return allPushId;
	}	
	
	/**
	 * 获取当前节点的孩子节点
	 * @param currentBean 当前节点
	 * @param nodes 所有节点
	 * @param isRoot 当前节点是否为根节点
	 * @return 当前节点的孩子节点
	 */
	private List<PushSetBean> getChilds(PushSetBean currentBean, List<PushSetBean> nodes, boolean isRoot){
		// Returns null for a missing node, an empty flowId or an empty list. Otherwise returns a
		// new, possibly empty, list in input order of the rows whose parentId equals the node's
		// flowId, plus rows with no parentId when isRoot is true.
		if(currentBean==null || (currentBean!=null&&ActivityUtil.isNull(currentBean.getFlowId())) || nodes==null || (nodes!=null&&nodes.isEmpty())) return null;
		String flowId = currentBean.getFlowId();
		List<PushSetBean> childrens = new ArrayList<PushSetBean>();
		for(PushSetBean node : nodes){
			if(node==null) continue;
			if((isRoot&&ActivityUtil.isNull(node.getParentId())) || flowId.equals(node.getParentId())) {
				childrens.add(node);
			}
		}
		return childrens;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finish() so the slide-out animation is applied.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		try {
			// Only drops the reference; a running load thread still finishes and posts its result
			// to the Handler.
			if(loadDataThread!=null) loadDataThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
		// Called after super.finish() so the right-slide animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Each lifecycle override below only wraps the super call with tracing instrumentation.
	 */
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
