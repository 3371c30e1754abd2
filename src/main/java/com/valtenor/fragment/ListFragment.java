/*
 * Shows a paged, pull-to-refresh list of items for one module and scope, filtered by a keyword
 * typed in a search box. When the fragment is attached, a main-looper handler message builds the
 * adapter and starts the first page load. Each load is an EMobileTask AsyncTask: its callable
 * fetches a page of WorkflowItems over HTTP and maps them to ListItems, and its callbacks copy
 * them into the shared listItems, rebuild the adapter and cache the list to a file. Every fetch
 * rewrites the paging state (currentpage, pagesize, hasnext), and loadMoreDatas reads it to
 * request the next page. A broadcast receiver on the application context marks items as read or
 * removes them when a web view reports a change, and onDestroy unregisters it.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.PushSetActivity;
import com.valtenor.adapter.ListAdapter;
import com.valtenor.adapter.MenuWorkAdapter;
import com.valtenor.bean.ListItem;
import com.valtenor.bean.WorkCenterMenuBean;
import com.valtenor.bean.WorkflowItem;
import com.valtenor.bean.WorkflowsPage;
import com.valtenor.view.listener.FragmentListListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.weaverlibrary.R;

/**
 * 模块列表
 */
public class ListFragment extends BaseViewPagerFragment implements
		RefreshableListView.OnRefreshListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListener,
		View.OnClickListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException {

	private PullRefreshAndBottomLoadListView list_view;
	/**
	 * Request types passed through loadData so that asyncCallbackOnFresh and loadDataFromeServer
	 * can tell a full refresh from a next-page load.
	 */
	private static final int TYPE_ON_REFRESH = 0x0001;
	private static final int TYPE_ON_MORE = 0x0002;
	/**
	 * The text in this box is read as the search condition on every fetch, including load-more
	 * pages, not only when a search is started.
	 */
	private EditText keytext;
	private View searchbtn;
	/**
	 * Cache file key built in initView from the server address, moduleid and scopeid.
	 */
	private String objectFileName;

	public static BaseViewPagerFragment newInstance() {
		ListFragment fragment = new ListFragment();
		return fragment;
	}

	/**
	 * Inflates the list layout, wires the back arrow, the search box and the search icon, and
	 * registers the update receiver. initView runs before the Enter key listener is attached, and
	 * that listener relies on list_view being set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.ListFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.work_center_list_content,
				null);
		initView(contentView);
		// 标题栏返回事件
		contentView.findViewById(R.id.top_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						activity.finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				});

		keytext = (EditText) contentView.findViewById(R.id.condition_text);
		keytext.setHint(getString(R.string.input_title_key_word));
		keytext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter starts the same refresh as the search icon but leaves the keyboard open;
				// returning false lets the EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					list_view.onRefreshStart();
					list_view.onRefresh();
				}
				return false;
			}
		});

		searchbtn = contentView.findViewById(R.id.search_image);
		searchbtn.setOnClickListener(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.calvivik.view.updatalistformWebView");
		// Registered on the application context rather than the activity, so it stays registered
		// until onDestroy unregisters it.
		activity.getApplicationContext().registerReceiver(receiver, mFilter);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.ListFragment");
		return contentView;
	}

	/**
	 * Looks for the item whose itemid equals the broadcast's detailid. With operation "fresh", an
	 * item whose isnew is "1" gets "0"; with "delete", the item is removed. Only the first match
	 * is changed and the method then returns, so removing inside the loop never skips an element.
	 * Example: detailid "42" with "delete" drops the item whose itemid is "42". moduleid and
	 * scopeid must be non-empty but are not compared with anything.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Broadcasts that arrive before the handler has created listAdapter are ignored.
			if (listItems == null || listAdapter == null || intent == null) {
				return;
			}
			if ("com.calvivik.view.updatalistformWebView".equals(intent
					.getAction())) {
				String moduleid = intent.getStringExtra("moduleid");
				String scopeid = intent.getStringExtra("scopeid");
				String detailid = intent.getStringExtra("detailid");
				String operation = intent.getStringExtra("operation");
				if (ActivityUtil.isNull(moduleid)
						|| ActivityUtil.isNull(scopeid)
						|| ActivityUtil.isNull(detailid)) {
					return;
				}
				for (int i = 0; i < listItems.size(); i++) {
					ListItem item = listItems.get(i);
					if (detailid.equals(item.getItemid())) {
						if ("1".equals(item.getIsnew()) && "fresh".equals(operation)) {
							item.setIsnew("0");
						} else if ("delete".equals(operation)) {
							listItems.remove(item);
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
			}
		}
	};

	private void initView(View contentView) {
		try {
			// 流程模块显示菜单
			if (ActivityUtil.isFlow(moduleid)) {
				menu_layout = contentView.findViewById(R.id.menu_layout);
				menu_layout.setVisibility(View.VISIBLE);
				menu_layout.setOnClickListener(this);
				menu = contentView.findViewById(R.id.menu);
			}
			((TextView) contentView.findViewById(R.id.title)).setText(title);
			// 标题栏返回事件
			contentView.findViewById(R.id.top_back).setOnClickListener(this);
			list_view = (PullRefreshAndBottomLoadListView) contentView
					.findViewById(R.id.list_view);
			list_view.setonRefreshListener(this);
			list_view.setLoadMoreDataListener(this);
			list_view.setLoadMoreDataListenerException(this);
			list_view.setOnItemClickListener(new FragmentListListener(activity,
					moduleid, scopeid, listItems));
			// Strips '/', ':' and '.' from the key so it can serve as a file name; for example
			// "a:b/c.d" + "7" + "3" becomes "abcd73".
			objectFileName = Constants.serverAdd + moduleid + scopeid;
			objectFileName = objectFileName.replace("/", "").replace(":", "")
					.replace(".", "");
			// Cached items from an earlier refresh fill the list before the network reply arrives.
			// Any exception in this method is only logged, and onCreateView carries on.
			List<ListItem> items = (ArrayList<ListItem>) ObjectToFile
					.readObject(objectFileName);
			if (items != null && !items.isEmpty()) {
				listItems.addAll(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loading is posted to the main-looper handler instead of being run here, so it happens in
		// a later main-loop turn. By then the handler expects onCreateView to have set list_view.
		handler.sendEmptyMessage(LOAD_DATA_LISTVIEW);
	}

	private static final int LOAD_DATA_LISTVIEW = 3;

	/**
	 * If the first load is still running, it is cancelled and onDestroy runs, which unregisters
	 * the receiver; otherwise only onPause runs.
	 */
	public void firstNotLoadedDestroy() {
		if (firstLoadAysTask != null
				&& firstLoadAysTask.getStatus() != AsyncTask.Status.FINISHED) {
			firstLoadAysTask.cancel(true);
			firstLoadAysTask = null;
			onDestroy();
		} else {
			onPause();
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Skips work for a finishing or destroyed activity. isDestroyed exists only from API
			// 17 (JELLY_BEAN_MR1), so older versions skip that part of the check.
			if (activity != null && !activity.isFinishing()
					&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
				if (msg.what == LOAD_DATA_LISTVIEW) {
					listAdapter = new ListAdapter(activity, listItems,
							list_view, R.drawable.sq_nopic, 0, false);
					list_view.setAdapter(listAdapter);
					list_view.setHasNext(false);
					list_view.onRefreshStart();
					// The first request asks for page "1" with page size "15"; the task is kept so
					// firstNotLoadedDestroy can cancel it.
					firstLoadAysTask = loadData(TYPE_ON_REFRESH, "1" + "", "15");
				}
			}
		}
	};

	private View menu_layout, menu;
	/**
	 * Overwritten from each server reply; hasnext 0 means the server reported no further page.
	 */
	private int currentpage = 1, pagesize, hasnext;
	private AsyncTask firstLoadAysTask;

	/**
	 * 异步加载数据，更多或刷新
	 */
	private AsyncTask loadData(int type, String currentPage, String pageSize) {
		// Packs the fetch callable, a success callback chosen by type and the shared exception
		// callback into one task from EMobileTask.
		return EMobileTask.doAsyncReturnAsyTask(activity, null, null,
				asyncCallableOnFresh(scopeid, currentPage, pageSize, type),
				asyncCallbackOnFresh(type),
				asyncCallbackExceptionOnFresh(type));
	}

	/**
	 * 读取更多或刷新列表数据
	 */
	private Callable<ArrayList<ListItem>> asyncCallableOnFresh(
			final String scopeid, final String currentPage,
			final String pageSize, final int type) {
		return new Callable<ArrayList<ListItem>>() {
			@Override
			public ArrayList<ListItem> call() throws Exception {
				return loadDataFromeServer(scopeid, currentPage, pageSize, type);
			}
		};
	}

	/**
	 * list 刷新回调
	 */
	private com.calvivik.view.task.Callback<ArrayList<ListItem>> asyncCallbackOnFresh(
			int type) {
		if (type == TYPE_ON_REFRESH) {
			return new com.calvivik.view.task.Callback<ArrayList<ListItem>>() {
				@Override
				public void onCallback(ArrayList<ListItem> listItems) {
					// hasnext was just set by the fetch, so the list's next-page state follows the
					// newest reply.
					if (hasnext == 0) {
						list_view.setHasNext(false);
					} else {
						list_view.setHasNext(true);
					}
					if (listItems != null) {
						// Copies the page into the shared list and clears the returned list, then
						// builds a new adapter over the shared list instead of notifying the old
						// one.
						ListFragment.this.listItems.clear();
						ListFragment.this.listItems.addAll(listItems);
						listItems.clear();
						listAdapter = new ListAdapter(activity,
								ListFragment.this.listItems, list_view,
								R.drawable.sq_nopic, 0, false);
						list_view.setAdapter(listAdapter);
						list_view.onRefreshComplete();
						if (list_view.getVisibility() != View.VISIBLE) {
							list_view.setVisibility(View.VISIBLE);
						}
						// Saves the list under objectFileName so initView can show it next time.
						ObjectToFile.writeObject(ListFragment.this.listItems,
								objectFileName);
					}
				}
			};
		} else if (type == TYPE_ON_MORE) {
			return new com.calvivik.view.task.Callback<ArrayList<ListItem>>() {
				@Override
				public void onCallback(ArrayList<ListItem> listItems) {
				}
			};
		}
		return null;
	}

	/**
	 * list 异常回调
	 */
	private com.calvivik.view.task.Callback<Exception> asyncCallbackExceptionOnFresh(
			int type) {
		return new com.calvivik.view.task.Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				// Failures of both request types end up in doException.
				doException(e);
			}
		};
	}

	/**
	 * 处理异常
	 */
	private void doException(Exception e) {
		// Setting hasnext to 0 makes loadMoreDatas return null until a later successful fetch sets
		// it again.
		hasnext = 0;
		list_view.setHasNext(false);
		list_view.onRefreshComplete();
		ExceptionWorkAndToast.ExceptionToast(activity, e);
	}

	/**
	 * Shared list: filled from the cache, replaced on each refresh and edited by the receiver; the
	 * adapters and the item click listener are given this instance.
	 */
	protected List<ListItem> listItems = new ArrayList<ListItem>();

	public ListAdapter listAdapter;

	/**
	 * 从远程获取数据
	 */
	private ArrayList<ListItem> loadDataFromeServer(String scopeid,
			String currentPage, String pageSize, int type) throws Exception {
		try {

			String condition = keytext.getText().toString();
			List<ListItem> listItems = new ArrayList<ListItem>();
			// The request sends "getwfpages" with the module, scope, page, page size and search
			// condition, and an empty last argument.
			WorkflowsPage workItemList = EMobileHttpClientData.getModuleWorkflows(getActivity(),
					"getwfpages", moduleid, scopeid, currentPage, pageSize,
					condition, "");
			// parseInt throws NumberFormatException on a non-numeric field, and the catch below
			// rethrows it to the exception callback. Example: pageindex "2", pagesize "15" and
			// ishavenext "1" give currentpage 2, pagesize 15 and hasnext 1.
			currentpage = Integer.parseInt(workItemList.pageindex);
			pagesize = Integer.parseInt(workItemList.pagesize);
			hasnext = Integer.parseInt(workItemList.ishavenext);
			for (WorkflowItem workItem : workItemList.WorkflowItems) {
				ListItem item = new ListItem();
				item.setIconStr(workItem.creatorpic);
				item.setName(workItem.wftitle);
				// A non-empty wftype gives a description shaped like "[T] " + current_state text +
				// "：" + status.
				if (!workItem.wftype.equals("")) {
					item.setDesc("[" + workItem.wftype + "] "
							+ getString(R.string.current_state) + "：" + workItem.status);
				}
				// When createtime is present, the second line lists the creator, receipt time and
				// creation time; otherwise it holds only the creator.
				if (!workItem.createtime.equals("")) {
					item.setDesc1(getString(R.string.creator) + "：" + workItem.creator
									+ " "
									+ getString(R.string.receipt_time) + ":"
									+ workItem.recivetime + " "
									+ getString(R.string.creation_time) + ":"
									+ workItem.createtime);
				} else {
					item.setDesc1(workItem.creator);
				}
				item.setItemid(workItem.wfid);
				item.setIsnew(workItem.isnew);
				item.setModuleid(moduleid);
				item.setScopeid(scopeid);
				item.setUrl(workItem.url);

				listItems.add(item);
			}
			List<ListItem> tempList = new ArrayList<ListItem>();
			if (type == TYPE_ON_REFRESH) {
			} else if (type == TYPE_ON_MORE) {
				if (ListFragment.this.listItems != null
						&& !ListFragment.this.listItems.isEmpty()) {
					tempList.addAll(ListFragment.this.listItems);
				}
			}
			if (listItems != null && !listItems.isEmpty()) {
				tempList.addAll(listItems);
			}
			// The return value holds only the items of the page just fetched.
			return (ArrayList<ListItem>) listItems;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and search both end here; they ask for page "1" with an empty page size,
		// unlike the first load, which asks for 15.
		loadData(TYPE_ON_REFRESH, "1", "");
	}

	@Override
	public ArrayList loadMoreDatas() throws Exception {
		try {
			if (hasnext == 0) {
				list_view.setHasNext(false);
				return null;
			} else {
				list_view.setHasNext(true);
			}
			return loadDataFromeServer(scopeid, "" + (currentpage + 1), ""
					+ pagesize, TYPE_ON_MORE);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public void moreDataException(Exception e) {
		// Load-more failures only show a toast, while refresh failures also reset hasnext.
		ExceptionWorkAndToast.ExceptionToast(activity, e);
	}

	/**
	 * 菜单弹出窗口
	 */
	private PopupWindow menPop;

	/**
	 * The popup is built on first use and then reused. It has a single entry, and choosing it
	 * opens PushSetActivity and dismisses the popup. Its height is one item height per entry plus
	 * the arrow height, and it appears below the menu view, moved up by create_offset_heith.
	 */
	private void showMenuPop() {
		if (null == menPop) {
			View menuView = View.inflate(activity, R.layout.menu_layout, null);
			ListView listView = (ListView) menuView
					.findViewById(R.id.listview);
			final List<WorkCenterMenuBean> lists = new ArrayList<WorkCenterMenuBean>(
					1);
			WorkCenterMenuBean item = new WorkCenterMenuBean();
			item.setId(101);
			item.setTitle(getString(R.string.flow_message_reminder));
			item.setIcon(R.drawable.work_center_weixin_notify);
			lists.add(item);
			listView.setAdapter(new MenuWorkAdapter(activity, lists));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NBSActionInstrumentation.onItemClickEnter(view, position, this);
					if (lists != null && position < lists.size()) {
						Intent intent = new Intent(activity, PushSetActivity.class);
						activity.startActivity(intent);
					}
					if (null != menPop) {

						menPop.dismiss();
					}
					NBSActionInstrumentation.onItemClickExit();
				}
			});
			int popH = getResources().getDimensionPixelSize(
					R.dimen.my_fragment_pop_item_height)
					* lists.size()
					+ getResources().getDimensionPixelSize(
							R.dimen.my_fragment_arrow_height);
			menPop = new PopupWindow(menuView, getResources()
					.getDimensionPixelSize(R.dimen.my_fragment_pop_width),
					popH, true);
			menPop.setOutsideTouchable(false);
			// The popup is created focusable and given a background drawable.
			menPop.setBackgroundDrawable(new BitmapDrawable());
		}
		int popY = getResources().getDimensionPixelSize(
				R.dimen.create_offset_heith);
		menPop.showAsDropDown(menu, 0, -popY);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Sends clicks from the menu button, the title-bar back button and the search icon to
		// their actions by view id.
		int id = v.getId();
		if (id == R.id.menu_layout) {
			showMenuPop();
		} else if (id == R.id.top_back) {
			if (null != activity)
				activity.finish();
		} else if (id == R.id.search_image) {
			doSearch();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	public void doSearch(){
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before starting the same refresh that Enter triggers.
		imm.hideSoftInputFromWindow(keytext.getWindowToken(), 0);
		list_view.onRefreshStart();
		list_view.onRefresh();
	}

	@Override
	public void onDestroy() {
		try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when firstNotLoadedDestroy has already run onDestroy; the
			// catch keeps super.onDestroy from being skipped.
			activity.getApplicationContext().unregisterReceiver(receiver);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 999 from a started activity reloads the list from page one.
		if (resultCode == 999) {
			list_view.onRefreshStart();
			list_view.onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This field and the lifecycle overrides below only wrap the superclass calls in NBS session
	 * tracing; they do not change how the list behaves.
	 */
	public NBSTraceUnit _nbs_trace;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.valtenor.fragment.ListFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.valtenor.fragment.ListFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.valtenor.fragment.ListFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.valtenor.fragment.ListFragment");
	}

	@Override
	public void setUserVisibleHint(boolean b) {
		NBSFragmentSession.setUserVisibleHint(b, this.getClass().getName());
		super.setUserVisibleHint(b);
	}
}
