/*
 * Shows the workflow types a user can start, grouped by category in an expandable list, and opens
 * the chosen one in MainFlowActivity. loadData fetches the groups as JSON on a background
 * AsyncTask, either unfiltered or filtered by the keyword typed into the search box, and sorts
 * them by numeric group id. The results go into flowList, which the list adapter and the
 * child-click handler both read. At most one load runs at a time: starting a new load or
 * destroying the screen cancels the running one.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.adapter.CreateFlowAdapter;
import com.valtenor.bean.CreateFlowChildBean;
import com.valtenor.bean.CreateFlowMainBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.weaverlibrary.R;

public class CreateFlowActivity extends BaseActivity {

	public NBSTraceUnit _nbs_trace;
	private ExpandableListView listview;
	private CreateFlowAdapter mAdapter;
	private TextView title;
	private View edit_layout;
	private EditText filterEditText;
	/**
	 * The single in-flight load. loadData replaces it, and both loadData and onDestroy cancel it.
	 */
	private AsyncTask<Void, Void, ArrayList<CreateFlowMainBean>> task;
	/**
	 * Created on the first successful load and after that cleared and refilled in place, so the
	 * adapter and the click handler keep reading the same list object.
	 */
	private ArrayList<CreateFlowMainBean> flowList;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_flow);
		title = (TextView) findViewById(R.id.text_detail_top_middle);
		title.setText(R.string.create_workflow_title);
		listview = (ExpandableListView) findViewById(R.id.listview);


		findViewById(R.id.btn_detail_top_leftBtn).setOnClickListener(
				mClickListener);
		findViewById(R.id.set_back).setOnClickListener(mClickListener);
		edit_layout = findViewById(R.id.edit_layout);
		// Hidden until the first load finishes; onPostExecute then shows it whatever the outcome.
		edit_layout.setVisibility(View.INVISIBLE);
		loading = findViewById(R.id.loading);
		AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.anim)
				.getBackground();
		anim.start();

		filterEditText = (EditText) findViewById(R.id.filter_edittext);
		filterEditText.setOnEditorActionListener(myOnEditorActionListener);

		listview.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Both positions are bounds-checked against the current data, so a click arriving
				// after a reload has shrunk the list does nothing.
				if (flowList != null && groupPosition < flowList.size()) {
					CreateFlowMainBean createFlowMainBean = flowList
							.get(groupPosition);
					ArrayList<CreateFlowChildBean> childBeans = createFlowMainBean
							.getChildBeans();
					if (childBeans != null
							&& childPosition < childBeans.size()) {
						CreateFlowChildBean childBean = childBeans
								.get(childPosition);
						String url = childBean.getUrl();
						// Prefixes the server address and swaps the page name. For example,
						// "/wf/view.jsp?id=5" becomes the server address followed by
						// "/wf/client.jsp?id=5". This is built before the emptiness check because
						// the tracking call below also reports it.
						String url2 = (Constants.application_server_address
								+ url).replace("view.jsp", "client.jsp");
						if (StringUtils.isNotEmptyOrStringNull(url)) {
							Intent i = new Intent();
							i.setClass(CreateFlowActivity.this,
									MainFlowActivity.class);
							i.putExtra("url", url2);
							i.putExtra("isNewWorkFlow", true);
							i.putExtra("moduleid","");
							i.putExtra("scopeid","");
							i.putExtra(
									"title",
									getResources().getString(
											R.string.create_workflow_title));
							startActivity(i);
						}else{
							// When the entry has no usable url, nothing opens; the empty value is
							// reported through TrackDelegate together with the built address.
							TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err",url2,"获取url的接口已废弃","url","发起/功能搜索/工作台->网格->发起申请->列表->url属性",new HashMap<String, Object>(){{
								put("feature_variable_business_technologyStack","Native");
							}});
						}
					}
				}
				// Returning false tells the list view that the click was not consumed here.
				return false;
			}
		});

		// A null keyword requests the unfiltered list.
		loadData(null);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			int id = v.getId();
			if (id == R.id.set_back || id == R.id.btn_detail_top_leftBtn) {
				finish();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	private TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a load. Every action is reported as handled
			// because the method returns true.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideOrShowSoftInput(false, filterEditText);
				v.requestFocus();
				// After trimming, an empty box still gives a non-null string, so this requests
				// "keyword=" with an empty value rather than the unfiltered address.
				String keyWorld = filterEditText.getText().toString().trim();
				loadData(keyWorld);

			}
			return true;
		}
	};

	private void loadData(final String keyWord) {
		listview.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.VISIBLE);
		// Cancels the previous load so a slower, older response cannot overwrite newer results; a
		// cancelled AsyncTask does not reach onPostExecute.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		task = new AsyncTask<Void, Void, ArrayList<CreateFlowMainBean>>() {

			@Override
			protected ArrayList<CreateFlowMainBean> doInBackground(
					Void... params) {
				String url;
				try {
					if (keyWord == null) {
						// The data page is reached by replacing "/client.do" in the configured
						// server address. If that text is absent, the address is used unchanged.
						url = Constants.serverAdd.replace("/client.do",
								"/mobile/plugin/1/createwfdata.jsp");
					} else {
						url = Constants.serverAdd.replace("/client.do",
								"/mobile/plugin/1/createwfdata.jsp?keyword="
										+ URLEncoder.encode(keyWord, "UTF-8"));
					}
					JSONObject json = OkHttpHelper.getInstance(CreateFlowActivity.this).getAndGetJson(url);

					// A non-blank errorno means the server reported an error. The parse is then
					// skipped and the method falls through to return null.
					String errorno = JSonUtil.getString(json, "errorno");
					if (StringUtils.isBlank(errorno)) {
						ArrayList<CreateFlowMainBean> arrayList = new ArrayList<CreateFlowMainBean>();
						// Each top-level key is a group id whose value is an array of entries. The
						// group's typename comes from the first entry, and the group is added at
						// index 0, so an empty array yields no group. A key whose value is not an
						// array throws JSONException, which skips only that key. A failure
						// part-way through an array keeps the group with the entries read so far.
						for (Iterator iterator = json.keys(); iterator
								.hasNext();) {
							try {
								String key = (String) iterator.next();
								JSONArray jsonArray = json.getJSONArray(key);
								CreateFlowMainBean createFlowMainBean = new CreateFlowMainBean();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray
											.get(i);
									if (i == 0) {
										createFlowMainBean.setId(key);
										createFlowMainBean
												.setTypename(JSonUtil
														.getString(jsonObject,
																"typename"));
										arrayList.add(createFlowMainBean);
									}

									CreateFlowChildBean createFlowChildBean = new CreateFlowChildBean();
									createFlowChildBean.setId(JSonUtil
											.getString(jsonObject, "id"));
									createFlowChildBean.setName(JSonUtil
											.getString(jsonObject, "name"));
									createFlowChildBean.setUrl(JSonUtil
											.getString(jsonObject, "url"));
									createFlowMainBean
											.addCreateFlowChildBean(createFlowChildBean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Orders groups by their id parsed as a number, with 0.0 for ids that do
						// not parse. Keys "12", "3" and "x" sort as "x", "3", "12".
						// Collections.sort is stable, so equal ids keep the key iteration order.
						Collections.sort(arrayList,
								new Comparator<CreateFlowMainBean>() {

							@Override
									public int compare(
											CreateFlowMainBean lhs,
											CreateFlowMainBean rhs) {
										double id0 = NumberUtils.toDouble(
												lhs.getId(), 0.0d);
										double id1 = NumberUtils.toDouble(
												rhs.getId(), 0.0d);

										return new Double(id0)
												.compareTo(new Double(id1));
						}
						});

						return arrayList;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a server error or on any exception, such as a failed request or bad
				// encoding. onPostExecute treats null as a failed load.
				return null;
			}

			protected void onPostExecute(ArrayList<CreateFlowMainBean> result) {
				if (result != null) {
					if (flowList != null) {
						flowList.clear();
					} else {
						flowList = new ArrayList<CreateFlowMainBean>();
					}
					flowList.addAll(result);
				} else {
					// After a failed load, flowList is emptied in place and the adapter is refreshed,
					// so no old groups stay on screen.
					if (flowList != null) {
						flowList.clear();
						if (mAdapter != null) {
							mAdapter.setFlowList(flowList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				listview.setVisibility(View.VISIBLE);
				// The adapter is created on the first non-empty result and reused afterwards. When
				// the list is empty, the adapter is left as it is.
				if (flowList != null && flowList.size() > 0) {
					if (null == mAdapter) {
						mAdapter = new CreateFlowAdapter(flowList,
								CreateFlowActivity.this);
						listview.setAdapter(mAdapter);
					} else {
						mAdapter.setFlowList(flowList);
						mAdapter.notifyDataSetChanged();
					}
				}
				edit_layout.setVisibility(View.VISIBLE);
				// The loading view is removed only after the list and search box have been made
				// visible again.
				loading.setVisibility(View.GONE);
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending load so its result is never delivered to this destroyed screen's
		// views.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These lifecycle overrides only bracket the superclass call with NBS monitoring notifications
	 * and add no behaviour of their own.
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
