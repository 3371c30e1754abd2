/*
 * Shows the user's group conversations in a list loaded 20 at a time as the user scrolls. A
 * keyword search swaps in a second adapter that shows up to three matching groups and a see-more
 * link. What a tap on a group does depends on intent extras: in selected mode it opens
 * ConversationMemberSelectActivity and closes this screen when that one returns RESULT_OK; in
 * resend mode it toggles the group in the resend selection kept by RongContext; otherwise it opens
 * the chat. The bottom bar counts selections held in that shared list and in HrmManager, and is
 * refreshed on resume and after each toggle. initView must run before initData, since initData
 * touches views that only initView finds.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.WaterMarkListView;
import com.talrilia.imkit.activity.MessageSearchMoreActivity;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements AddressSelectedChangeListener so changed(int) can be handed a new selection count;
 * initAddresBottom and onResume also call it directly.
 */
public class MyConversationListActivity extends BaseActivity implements
		OnClickListener, AddressSelectedChangeListener {

	public NBSTraceUnit _nbs_trace;
	private Menu menu;
	private WaterMarkListView listview;
	private ItemAdapter adapter;
	/**
	 * Full group list as last loaded. initData and each appended page set it to the very JSONArray
	 * the ItemAdapter holds, and the clear button puts it back into the adapter after a search.
	 */
	private JSONArray cacheData = new JSONArray();
	private ImageView delete_btn;
	/**
	 * Current search box text, updated by the TextWatcher on every edit; searchData reads it when
	 * the keyboard search action fires.
	 */
	private String keyword;
	/**
	 * One-based page index sent with each request for 20 groups. It is raised before a next-page
	 * request and lowered again when that request fails, so the next scroll asks for the same
	 * page.
	 */
	private int pagenumber = 1;
	/**
	 * True while a next-page request is in flight; the scroll listener starts no new request until
	 * the callback clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Cleared once a page returns fewer than 20 groups, which stops further next-page requests.
	 */
	private boolean mHasMoreMessages = true;
	private View loadfootView;
	private View progressBar;
	private TextView tv_empty_ct;
	private String ryudid;

	/**
	 * When true, rows show check marks and a tap adds or removes the group in RongContext's resend
	 * selection instead of opening the chat.
	 */
	private boolean resend_type;
	private Activity activity;
	private SearchAdapter searchAdapter;
	/**
	 * Rows of the latest search, one map of strings per group. It is cleared at the start of each
	 * search and filled in the search callback, then read by SearchAdapter and updated by the
	 * see-more result handler.
	 */
	private List<Map<String, String>> chatContainData = new CopyOnWriteArrayList<Map<String, String>>();

	private boolean isSelectedMode;

	/**
	 * initView replaces this with the intent extra, which is null when absent; every comparison is
	 * written as "3".equals(selectedType), so a null value simply fails it.
	 */
	private String selectedType="0";

	private boolean isSingleMode;

	private View address_bottom_layout = null;

	private TextView left_text;

	private TextView right_text;

	/**
	 * Upper bound on selected items, 500 unless the intent gives one. It is shown as the
	 * denominator on the confirm button and checked before confirming or before adding to the
	 * resend selection.
	 */
	private int maxSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_conversation_list);
		activity = this;
		// initView must come first: initData uses progressBar, loadfootView, tv_empty_ct and the
		// adapter, and all of them are only set up in initView.
		initView();
		initData();

		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initView() {
		Intent intent=getIntent();
		// All mode flags are read here before any view is set up, because initAddresBottom and
		// both adapters branch on them.
		resend_type=intent.getBooleanExtra("resend_type", false);
		maxSelect=intent.getIntExtra("maxSelect", 500);
		menu = (Menu) intent.getSerializableExtra("menu");
		selectedType=intent.getStringExtra("selectedType");
		isSelectedMode=intent.getBooleanExtra("isSelectedMode", false);
		isSingleMode=intent.getBooleanExtra("isSingleMode", false);
		address_bottom_layout = findViewById(R.id.address_bottom_layout);
		// This first rule shows the bar only for multi-select in selected mode. initAddresBottom,
		// called next, sets the visibility again by its own rule, and that later setting is the
		// one that stays.
		if(isSelectedMode&&!isSingleMode){
			address_bottom_layout.setVisibility(View.VISIBLE);
		}else{
			address_bottom_layout.setVisibility(View.GONE);
		}
		initAddresBottom();
		listview = (WaterMarkListView) this.findViewById(R.id.listview);
		final EditText condition_text = (EditText) this
				.findViewById(R.id.condition_text);
		delete_btn = (ImageView) this.findViewById(R.id.delete_btn);
		condition_text.setHint(LanguageUtil.getText(this, "search_group"));
		// The search runs only from the keyboard's search action, not while typing; returning true
		// consumes that action.
		condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Shows the spinner and hides the empty text, so no stale no-data message
					// shows while the search is pending.
					progressBar.setVisibility(View.VISIBLE);
					if (tv_empty_ct != null
							&& tv_empty_ct.getVisibility() == View.VISIBLE) {
						tv_empty_ct.setVisibility(View.GONE);
					}
					searchData();
					handled = true;
				}
				return handled;
			}
		});
		condition_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Only records the text and toggles the clear button; no search is started here.
				keyword = s.toString();
				if (StringUtils.isNotEmpty(keyword)) {
					delete_btn.setVisibility(View.VISIBLE);
				} else {
					delete_btn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Setting empty text also fires afterTextChanged, which empties keyword and hides
				// this button.
				condition_text.setText("");
				// Restores the full group list cached from the paged loads. When the list is not
				// showing the ItemAdapter, for example after a search, the ItemAdapter is set back
				// on it.
				adapter.setArrayData(cacheData);
				if (listview.getAdapter() == adapter) {
					adapter.notifyDataSetChanged();
				} else {
					listview.setAdapter(adapter);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(LanguageUtil.getText(this, "my_group"));
		findViewById(R.id.iv_back).setOnClickListener(this);

		// The watermark is applied only when both the application config and its watermark data
		// exist.
		if(WeaverApplication.config!=null&&WeaverApplication.config.watermarkData!=null){
			listview.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_contact_list);
		}

		progressBar = findViewById(R.id.progress_layout);

		progressBar.setVisibility(View.GONE);
		adapter = new ItemAdapter();
		listview.setAdapter(adapter);
		ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

		tv_empty_ct = (TextView) this.findViewById(R.id.tv_empty_ct);
		tv_empty_ct.setText(LanguageUtil.getText(this, "no_data_show"));

		// With the empty view set, the list shows tv_empty_ct by itself whenever the current
		// adapter has no rows.
		listview.setEmptyView(tv_empty_ct);

		loadfootView = View.inflate(this, R.layout.load_more_progress, null);
		TextView tv_progress_tip = (TextView) loadfootView
				.findViewById(R.id.tv_progress_tip);
		tv_progress_tip.setText(LanguageUtil.getText(this,
				"pull_to_refresh_footer_pull_label"));
		// The footer is added after the adapter, so it sits at list position getCount(). With 20
		// loaded groups, rows are 0 to 19 and the footer is 20.
		listview.addFooterView(loadfootView);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isLoading) {
					// Matches only when the footer is the last visible view, that is, when the
					// user has reached the bottom of the loaded rows.
					if (view.getLastVisiblePosition() == adapter.getCount()) {
						// load the next page once the footer is reached and the user is no longer dragging
						if (mHasMoreMessages && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
							// isLoading is set before the request, so further scroll-state changes
							// cannot start the same page twice. The page number is raised before
							// getConversationListData reads it.
							isLoading = true;
							loadfootView.setVisibility(View.VISIBLE);
							pagenumber++;
							getConversationListData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Fetches the page given by pagenumber, 20 groups at a time, and appends it to the rows
	 * already in ItemAdapter. Each group gets an isSelect flag: "1" when RongContext already holds
	 * a conversation for its groupId, else "0". ItemAdapter.getView tests the same condition for
	 * its check mark.
	 */
	private void getConversationListData() {
		RongIM.getInstance().getMyConversationsForAddress(20, pagenumber,new OnMessageSendStatueCallBack() {

			@Override
			public void onScuccess(String msgID, Object object) {
				isLoading = false;
				loadfootView.setVisibility(View.INVISIBLE);
				JSONArray allGroups = ActivityUtil.getJSONArrDataFromJson(
						(JSONObject) object, "allGroups");
				// An entry that is not an object yields null from optJSONObject; the exception
				// that follows is caught, and that entry gets no flag.
				for (int i = 0; i < allGroups.length(); i++) {
					try {
						JSONObject jsonObject = allGroups.optJSONObject(i);
						String groupId=jsonObject.optString("groupId");
						if(RongContext.getInstance().getExistConversation(groupId)!=null){
							jsonObject.put("isSelect", "1");
						}else{
							jsonObject.put("isSelect", "0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// A short page ends paging. A page of 20 keeps mHasMoreMessages true; a page of 13
				// makes it false, and the scroll listener stops asking.
				mHasMoreMessages = (allGroups.length() >= 20);
				// Appends into the adapter's own JSONArray, so cacheData and the adapter go on
				// sharing one array.
				JSONArray arrayData = adapter.getArrayData();
				for (int i = 0; i < allGroups.length(); i++) {
					try {
						arrayData.put(allGroups.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				adapter.setArrayData(arrayData);
				adapter.notifyDataSetChanged();
				cacheData = arrayData;
			}

			@Override
			public void onFailed(String msgID, Object object) {
				isLoading = false;
				// Undoing the increment made by the scroll listener lets the next scroll ask for
				// the same page again.
				pagenumber--;
				loadfootView.setVisibility(View.INVISIBLE);
				Toast.makeText(
						MyConversationListActivity.this,
						LanguageUtil.getText(MyConversationListActivity.this,
								"request_failed"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sets up the confirm bar. It is visible when resend_type is set or selectedType is "3",
	 * updateBoottomView fills the labels, and the right button confirms the selection. The
	 * trailing changed call rewrites the labels from HrmManager's count in multi-select selected
	 * mode; in any other mode changed returns at once and updateBoottomView's text stays.
	 */
	private void initAddresBottom() {
		if(!resend_type&&!"3".equals(selectedType)){
			address_bottom_layout.setVisibility(View.GONE);
		}else{
			address_bottom_layout.setVisibility(View.VISIBLE);
		}
		left_text = (TextView) findViewById(R.id.left_text);
		right_text = (TextView) findViewById(R.id.right_text);
		updateBoottomView();
		right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// In resend mode the selection already lives in RongContext, so the button just
				// closes the screen without setting a result.
				if (resend_type) {
					finish();
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// When HrmManager has neither selected items nor selected parent nodes, the tap
				// does nothing.
				if (HrmManager.getManager().getData().isEmpty()
						&& HrmManager.getManager().getSelectedParentNode().isEmpty()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				Map<String ,Node> map = HrmManager.getManager().getData();
				Set<String> set = map.keySet();
				// The button does nothing when every selected node has forbidCancle set and the
				// count is no larger than the node count; the same test in changed greys the
				// button. Example: two nodes, both with forbidCancle, and a count of 2 return
				// here; a count of 3 goes on.
				boolean enable =false;
				for(String key : set){
					if(!map.get(key).forbidCancle){
						enable = true;
						break;
					}
				}
				if(!enable && HrmManager.getManager().getSelectCount() <= map.size()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				try {
					int totalNum;
					int size = HrmManager.getManager().getData().size();
					if(resend_type){
						List<UIConversation> resendSelectConversation = RongContext.getInstance().getResendSelectCons();
						totalNum = size + resendSelectConversation.size();
					}else{
						totalNum = size;
					}
					// For selectedType "3" the total is the resend selection's size alone,
					// replacing the HrmManager count.
					if ("3".equals(selectedType)) {
						List<UIConversation> resendSelectConversation = RongContext.getInstance().getResendSelectCons();
						totalNum = resendSelectConversation.size();
					}
					// Going over the limit only shows a warning and keeps the screen open. Within
					// the limit, RESULT_OK is returned with an empty intent, so no data travels in
					// the result itself.
					if (totalNum > maxSelect) {
						Toast.makeText(MyConversationListActivity.this,
								LanguageUtil.getText(MyConversationListActivity.this, "out_of_members"),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent pIntent = new Intent();
						setResult(RESULT_OK, pIntent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		changed(HrmManager.getManager().getSelectCount());
	}

	/**
	 * Runs a group search for keyword. When the callback arrives, a fresh SearchAdapter replaces
	 * whatever adapter the list had. Each search gets a new adapter; the old one is notified right
	 * after chatContainData is cleared, so it renders empty until it is replaced.
	 */
	private void searchData() {
		// An empty keyword shows a prompt and hides the spinner that the editor action turned on.
		if (StringUtils.isEmpty(keyword)) {
			ActivityUtil.DisplayToast(activity,
					LanguageUtil.getText(activity, "input_key_word1"));
			progressBar.setVisibility(View.GONE);
			return;
		}
		SearchAdapter oldAdapter = searchAdapter;
		searchAdapter = new SearchAdapter();
		chatContainData.clear();
		if (oldAdapter != null) {
			oldAdapter.notifyDataSetChanged();
		}
		MessageUtils.getGroupTitleContainsData(keyword, 5, 1,
				new RongIMClient.ResultCallback() {

					@Override
					public void onSuccess(Object o) {
						progressBar.setVisibility(View.GONE);
						JSONObject json = (JSONObject) o;
						JSONArray arr = MessageUtils.getArrDataFromJson(json,
								"allGroups");
						String totalCount = MessageUtils.getDataFromJson(json,
								"totalCount");
						// Each group becomes a map of strings. totalCount is copied into every
						// map, and SearchAdapter reads it from the first map for the header count.
						for (int i = 0; i < arr.length(); i++) {
							try {
								JSONObject itemJson = arr.getJSONObject(i);
								String groupContainMember = MessageUtils
										.getDataFromJson(itemJson,
												"groupContainMember");
								String groupIconUrl = MessageUtils
										.getDataFromJson(itemJson,
												"groupIconUrl");
								String groupId = MessageUtils.getDataFromJson(
										itemJson, "groupId");
								String groupMemberSize = MessageUtils
										.getDataFromJson(itemJson,
												"groupMemberSize");
								String groupName = MessageUtils
										.getDataFromJson(itemJson, "groupName");

								Map<String, String> tempMap = new HashMap<String, String>();
								tempMap.put("groupContainMember",
										groupContainMember);
								tempMap.put("groupIconUrl", groupIconUrl);
								tempMap.put("groupId", groupId);
								tempMap.put("groupMemberSize", groupMemberSize);
								tempMap.put("groupName", groupName);
								tempMap.put("totalCount", totalCount);
								String groupType = itemJson.optString("groupType", "0");
								tempMap.put("groupType", groupType);
								// isSelect starts from whether RongContext already holds a
								// conversation for the group, matching the check mark that
								// setChatContainsViewClick draws.
								if(RongContext.getInstance().getExistConversation(groupId)!=null){
									tempMap.put("isSelect", "1");
								}else{
									tempMap.put("isSelect", "0");
								}
								chatContainData.add(tempMap);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// setAdapter is posted to the UI thread, so the list change happens there
						// whatever thread delivers this callback.
						searchAdapter.setKey(keyword);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listview.setAdapter(searchAdapter);
							}
						});
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(
								MyConversationListActivity.this,
								LanguageUtil.getText(
										MyConversationListActivity.this,
										"request_failed"), Toast.LENGTH_SHORT)
								.show();
						// On error the new adapter is still installed. chatContainData was emptied
						// at the start, so the adapter has no rows and the list's empty view
						// shows.
						searchAdapter.setKey(keyword);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listview.setAdapter(searchAdapter);
							}
						});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 is the one both row click handlers use to open
		// ConversationMemberSelectActivity. When that screen returns RESULT_OK, this one passes
		// RESULT_OK up and closes too; any other result leaves it open.
		if (requestCode == 110) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	/**
	 * Loads page one and replaces the adapter's rows with it, instead of appending as
	 * getConversationListData does. The spinner covers the load, and the footer and empty text
	 * stay hidden until the answer arrives.
	 */
	private void initData() {

		progressBar.setVisibility(View.VISIBLE);
		loadfootView.setVisibility(View.GONE);
		tv_empty_ct.setVisibility(View.GONE);
		RongIM.getInstance().getMyConversationsForAddress(20, pagenumber,new OnMessageSendStatueCallBack() {

			@Override
			public void onScuccess(String msgID, Object object) {
				JSONArray allGroups = ActivityUtil.getJSONArrDataFromJson(
						(JSONObject) object, "allGroups");
				for (int i = 0; i < allGroups.length(); i++) {
					try {
						JSONObject jsonObject = allGroups.optJSONObject(i);
						String groupId=jsonObject.optString("groupId");
						if(RongContext.getInstance().getExistConversation(groupId)!=null){
							jsonObject.put("isSelect", "1");
						}else{
							jsonObject.put("isSelect", "0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				progressBar.setVisibility(View.GONE);
				adapter.setArrayData(allGroups);
				adapter.notifyDataSetChanged();
				// cacheData and the adapter now hold the same array, which getConversationListData
				// later appends to.
				cacheData = allGroups;
			}

			@Override
			public void onFailed(String msgID, Object object) {

				// A failure leaves the list empty and pagenumber at 1.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(
						MyConversationListActivity.this,
						LanguageUtil.getText(MyConversationListActivity.this,
								"request_failed"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		// The shared HrmManager selection can change while ConversationMemberSelectActivity is in
		// front, so the bar is recomputed on each resume in multi-select mode.
		if(isSelectedMode&&!isSingleMode){
			changed(HrmManager.getManager().getSelectCount());
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Recomputes the bar text and the confirm button background from a selection count. Single
	 * mode and non-selected mode return at once. The count is clamped to zero, then raised by the
	 * resend selection's size when resend_type is set, or replaced by that size for selectedType
	 * "3". Example: a count of 2 in resend mode with one resend conversation shows 3, and the
	 * button shows the sure text followed by (3/500) under the default limit.
	 */
	@Override
	public void changed(int selectCount) {
		if(!isSelectedMode||isSingleMode){
			return;
		}
		if(selectCount<0){
			selectCount=0;
		}
		try {
			if(resend_type){
				List<UIConversation> resendSelectConversation = RongContext.getInstance().getResendSelectCons();
				selectCount += resendSelectConversation.size();
			}
			if ("3".equals(selectedType)) {
				List<UIConversation> resendSelectConversation = RongContext.getInstance().getResendSelectCons();
				selectCount = resendSelectConversation.size();
			}
			// The button looks enabled when the count exceeds the number of HrmManager nodes, or
			// when at least one node lacks forbidCancle. A zero count always shows it disabled.
			if (selectCount > 0) {
				Map<String ,Node> map = HrmManager.getManager().getData();
				boolean enable = selectCount <= map.size() ? false :true;
				if(!enable){
					Set<String> set = map.keySet();
					for(String key : set){
						if(!map.get(key).forbidCancle){
							enable = true;
							break;
						}
					}
				}
				if(enable){
					right_text.setBackgroundResource(R.drawable.select_bg);
				}else{
					right_text.setBackgroundResource(R.drawable.unselect_bg);
				}
			} else {
				right_text.setBackgroundResource(R.drawable.unselect_bg);
			}
			if (left_text != null) {
				left_text.setText(LanguageUtil.getText(this, "has_selected")
						+ selectCount + " "
						+ LanguageUtil.getText(this, "person"));
			}
			if(right_text!=null){
				right_text.setText(LanguageUtil.getText(this,"sure")+"("+selectCount+"/"+maxSelect+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		AsyncImageView rc_left;
		TextView tv_title;
		ImageView img_group_type;
		TextView tv_size;
		ImageView im_check;
		View item_parent;
	}

	/**
	 * Backs the paged group list with a JSONArray. setArrayData swaps the reference without
	 * copying, so a holder of the same array, such as cacheData, sees later appends.
	 */
	class ItemAdapter extends BaseAdapter {

		private JSONArray arrayData = new JSONArray();

		public void setArrayData(JSONArray arrayData) {
			this.arrayData = arrayData;
		}

		public JSONArray getArrayData() {
			return arrayData;
		}

		@Override
		public int getCount() {
			return arrayData.length();
		}

		@Override
		public Object getItem(int position) {
			// An index with no element makes get throw JSONException, which is printed, and null
			// is returned.
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) arrayData.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds or recycles a group row, fills in name, member count and avatar, and wires a
		 * click handler whose action follows the mode flags.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(MyConversationListActivity.this,
						R.layout.my_con_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.rc_left = (AsyncImageView) convertView
						.findViewById(R.id.rc_left);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_group_title);
				viewHolder.img_group_type = (ImageView) convertView.findViewById(R.id.img_group_type);
				viewHolder.im_check = (ImageView) convertView
						.findViewById(R.id.im_check);
				viewHolder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				viewHolder.item_parent = convertView.findViewById(R.id.item_parent);
				convertView.setTag(viewHolder);
			}
			// Check marks are visible only in resend mode. The image itself is chosen below from
			// RongContext's conversations, not from the row's isSelect flag.
			if (resend_type) {
				viewHolder.im_check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.im_check.setVisibility(View.GONE);
			}
			try {
				final JSONObject jsonObject = (JSONObject) arrayData
						.get(position);
				final String groupIconUrl = MessageUtils.getDataFromJson(
						jsonObject, "groupIconUrl");
				final String groupId = MessageUtils.getDataFromJson(jsonObject,
						"groupId");
				String groupMemberSize = MessageUtils.getDataFromJson(
						jsonObject, "groupMemberSize");
				final String groupName = MessageUtils.getDataFromJson(
						jsonObject, "groupName");
				viewHolder.tv_title.setText(groupName);
				viewHolder.tv_title.setTextColor(Color.parseColor("#373535"));
				viewHolder.tv_size.setText(groupMemberSize
						+ " "
						+ LanguageUtil.getText(MyConversationListActivity.this,
								"person"));
				// The avatar URL is the current service URL, then the media path, then the icon
				// id; with no icon id the default group portrait is shown.
				if (StringUtils.isNotEmpty(groupIconUrl)) {
					String picture_url = RongContext.getInstance()
							.getCurrentServiceUrl()
							+ "/api/media/get?media_id=" + groupIconUrl;
					viewHolder.rc_left.setAvatar(picture_url,
							R.drawable.rc_default_group_portrait);
				} else {
					viewHolder.rc_left.setAvatar(null,
							R.drawable.rc_default_group_portrait);
				}
				if(RongContext.getInstance().getExistConversation(groupId)!=null){
					viewHolder.im_check.setImageResource(R.drawable.chat_item_select_on);
				}else{
					viewHolder.im_check.setImageResource(R.drawable.chat_item_select_off);
				}
				String groupType = "";
				try {
					groupType = jsonObject.optString("groupType", "0");
					PictureUrlUtil.setGroupTypeImg(viewHolder.img_group_type,
							groupType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewHolder.item_parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						// Selected mode takes precedence over resend_type: the member picker opens
						// with request code 110, and onActivityResult handles its answer.
						if(isSelectedMode){
							Intent intent = new Intent(MyConversationListActivity.this,
									ConversationMemberSelectActivity.class);
							intent.putExtra("targetId", groupId);
							intent.putExtra("totalNum", maxSelect+"");
							intent.putExtra("isSelectedMode",isSelectedMode);
							intent.putExtra("isSingleMode",isSingleMode);
							intent.putExtra("selectedType",selectedType);
							startActivityForResult(intent, 110);
							NBSActionInstrumentation.onClickEventExit();
							return;
						}

					if (resend_type) {
							// The limit is checked only when adding. A row flagged "0" cannot be
							// added once the resend selection already holds maxSelect entries,
							// while removing is always allowed.
							if ("0".equals(jsonObject.optString("isSelect"))
									&& RongContext.getInstance().getResendSelectCons()
									.size() >= maxSelect) {
								ActivityUtil.shwoToastWithTextSize(LanguageUtil
										.getText(view.getContext(), "out_of_send_conversation") + " 10！");
								NBSActionInstrumentation.onClickEventExit();
								return;
							} else {
								try {
									// A DISCUSSION conversation is built from the row's data on
									// every tap, and addUICon or removeUICon receives this new
									// object, not one stored earlier.
									Conversation con = new Conversation();
									con.setConversationType(ConversationType.DISCUSSION);
									con.setTargetId(groupId);
									con.setConversationTitle(groupName);
									con.setPortraitUrl(RongContext.getInstance()
											.getCurrentServiceUrl()
											+ "/api/media/get?media_id="
											+ groupIconUrl);
									UIConversation uiCon = UIConversation
											.obtain(con,false);
									// isSelect on the JSON row holds the toggle state; flipping it
									// here decides what the next tap does, and updateBoottomView
									// then refreshes the count.
									if ("0".equals(jsonObject
											.optString("isSelect"))) {
										jsonObject.put("isSelect", "1");
										viewHolder.im_check
												.setImageResource(R.drawable.chat_item_select_on);
										uiCon.setSelect(true);
										RongContext.getInstance().addUICon(uiCon);
									} else {
										jsonObject.put("isSelect", "0");
										viewHolder.im_check
												.setImageResource(R.drawable.chat_item_select_off);
										uiCon.setSelect(false);
										RongContext.getInstance().removeUICon(uiCon);
									}
									updateBoottomView();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// With neither mode set, the tap opens the group chat.
							RongIM.getInstance().startConversation(MyConversationListActivity.this, ConversationType.DISCUSSION, groupId, groupName);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Handles the back arrow registered in initView; any other view routed here does nothing.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.iv_back) {
			this.finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Shows all search results in one list row: getCount is 1 whenever chatContainData has entries
	 * and 0 otherwise. That row has three fixed group slots and a see-more link.
	 */
	private class SearchAdapter extends BaseAdapter {
		private String keyWord;

		@Override
		public int getCount() {
			if (chatContainData.size() == 0) { 
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * The keyword is used to highlight matches in the slot titles and member text.
		 */
		public void setKey(String key) {
			keyWord = key;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder holder = null;
			if (convertView == null) {
				holder = new SearchViewHolder();
				convertView = View.inflate(MyConversationListActivity.this,
						R.layout.search_message_item, null);

				holder.async_icon1 = (AsyncImageView) convertView
						.findViewById(R.id.async_icon1);
				holder.async_icon2 = (AsyncImageView) convertView
						.findViewById(R.id.async_icon2);
				holder.async_icon3 = (AsyncImageView) convertView
						.findViewById(R.id.async_icon3);
				holder.head_text1 = (RoundText) convertView
						.findViewById(R.id.head_text1);
				holder.head_text2 = (RoundText) convertView
						.findViewById(R.id.head_text2);
				holder.head_text3 = (RoundText) convertView
						.findViewById(R.id.head_text3);
				holder.rl_search_content1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_search_content1);
				holder.rl_search_content2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_search_content2);
				holder.rl_search_content3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_search_content3);
				holder.tv_content1 = (TextView) convertView
						.findViewById(R.id.tv_content1);
				holder.tv_content2 = (TextView) convertView
						.findViewById(R.id.tv_content2);
				holder.tv_content3 = (TextView) convertView
						.findViewById(R.id.tv_content3);
				holder.ll_more = (LinearLayout) convertView
						.findViewById(R.id.ll_more);
				holder.tv_more = (TextView) convertView
						.findViewById(R.id.tv_more);
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.tv_title1 = (TextView) convertView
						.findViewById(R.id.tv_title1);
				holder.tv_title2 = (TextView) convertView
						.findViewById(R.id.tv_title2);
				holder.tv_title3 = (TextView) convertView
						.findViewById(R.id.tv_title3);
				holder.view_big_line = convertView
						.findViewById(R.id.view_big_line);
				holder.view_smale_line = convertView
						.findViewById(R.id.view_smale_line);
				holder.view_smale_line1 = convertView
						.findViewById(R.id.view_smale_line1);
				holder.view_smale_line2 = convertView
						.findViewById(R.id.view_smale_line2);
				holder.view_smale_line3 = convertView
						.findViewById(R.id.view_smale_line3);
				holder.ll_user_content1 = (LinearLayout) convertView
						.findViewById(R.id.ll_user_content1);
				holder.ll_user_content2 = (LinearLayout) convertView
						.findViewById(R.id.ll_user_content2);
				holder.ll_user_content3 = (LinearLayout) convertView
						.findViewById(R.id.ll_user_content3);

				holder.img_group_type_1 = (ImageView) convertView.findViewById(R.id.img_group_type_1);
				holder.img_group_type_2 = (ImageView) convertView.findViewById(R.id.img_group_type_2);
				holder.img_group_type_3 = (ImageView) convertView.findViewById(R.id.img_group_type_3);

				holder.im_check1= (ImageView) convertView.findViewById(R.id.im_check1);
				holder.im_check2= (ImageView) convertView.findViewById(R.id.im_check2);
				holder.im_check3= (ImageView) convertView.findViewById(R.id.im_check3);
				
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}

			if (resend_type) {
				holder.im_check1.setVisibility(View.VISIBLE);
				holder.im_check2.setVisibility(View.VISIBLE);
				holder.im_check3.setVisibility(View.VISIBLE);
			} else {
				holder.im_check1.setVisibility(View.GONE);
				holder.im_check2.setVisibility(View.GONE);
				holder.im_check3.setVisibility(View.GONE);
			}
			try {
				if (getCount() == 1) {
					holder.view_big_line.setVisibility(View.GONE);
				} else if (getCount() == 2) {
					if (position == 0) {
						holder.view_big_line.setVisibility(View.VISIBLE);
					} else {
						holder.view_big_line.setVisibility(View.GONE);
					}
				} else if (getCount() == 3) {
					if (position == 0 || position == 1) {
						holder.view_big_line.setVisibility(View.VISIBLE);
					} else {
						holder.view_big_line.setVisibility(View.GONE);
					}
				}
				// The user-content blocks are hidden in every case; only the group slots below are
				// filled.
				holder.ll_user_content1.setVisibility(View.GONE);
				holder.ll_user_content2.setVisibility(View.GONE);
				holder.ll_user_content3.setVisibility(View.GONE);
				if (chatContainData.size() > 0) {
					// The header count comes from the first result's map, since every map carries
					// the same totalCount.
					String totalCount = chatContainData.get(0).get("totalCount");
					holder.tv_tip.setText(LanguageUtil.getText(
									MyConversationListActivity.this,
									"wei_xin_group") + "(" + totalCount + ")");
					// Three or more results fill all three slots, and the see-more link appears
					// only when there are more than three. Example: five results show the first
					// three groups and a link that opens MessageSearchMoreActivity with dataType
					// 1.
					if (chatContainData.size() >= 3) {

						holder.rl_search_content1.setVisibility(View.VISIBLE);
						holder.rl_search_content2.setVisibility(View.VISIBLE);
						holder.rl_search_content3.setVisibility(View.VISIBLE);
						holder.view_smale_line1.setVisibility(View.VISIBLE);
						holder.view_smale_line2.setVisibility(View.VISIBLE);
						holder.view_smale_line3.setVisibility(View.VISIBLE);
						Map<String, String> data1 = chatContainData.get(0);
						Map<String, String> data2 = chatContainData.get(1);
						Map<String, String> data3 = chatContainData.get(2);
						if (chatContainData.size() == 3) {
							holder.ll_more.setVisibility(View.GONE);
						} else {
							holder.ll_more.setVisibility(View.VISIBLE);
							holder.tv_more.setText(LanguageUtil.getText(
									MyConversationListActivity.this, "see_more_chat"));
							setLookMoreClick(holder.ll_more, keyWord, 1);
						}
						setChatContainsViewClick(holder.im_check1,holder.async_icon1, holder.tv_title1,
								holder.tv_content1, holder.tv_count1,
								holder.rl_search_content1, data1, keyWord);
						setChatContainsViewClick(holder.im_check2,holder.async_icon2, holder.tv_title2,
								holder.tv_content2, holder.tv_count2,
								holder.rl_search_content2, data2, keyWord);
						setChatContainsViewClick(holder.im_check3,holder.async_icon3, holder.tv_title3,
								holder.tv_content3, holder.tv_count3,
								holder.rl_search_content3, data3, keyWord);

						// Group-type icons are set in their own try, so a failure there still
						// leaves the slots filled above.
						try {
							String type1 = data1.get("groupType");
							String type2 = data2.get("groupType");
							String type3 = data3.get("groupType");
							PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, type1);
							PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, type2);
							PictureUrlUtil.setGroupTypeImg(holder.img_group_type_3, type3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (chatContainData.size() == 1) {
						// One or two results fill only those slots and hide the rest, along with
						// the see-more link.
						Map<String, String> data1 = chatContainData.get(0);
						holder.rl_search_content1.setVisibility(View.VISIBLE);
						holder.rl_search_content2.setVisibility(View.GONE);
						holder.rl_search_content3.setVisibility(View.GONE);
						holder.view_smale_line2.setVisibility(View.GONE);
						holder.view_smale_line3.setVisibility(View.GONE);
						holder.ll_more.setVisibility(View.GONE);
						holder.view_smale_line1.setVisibility(View.GONE);
						setChatContainsViewClick(holder.im_check1,holder.async_icon1, holder.tv_title1,
								holder.tv_content1, holder.tv_count1,
								holder.rl_search_content1, data1, keyWord);

						String type1 = data1.get("groupType");
						PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, type1);
					} else if (chatContainData.size() == 2) {
						Map<String, String> data1 = chatContainData.get(0);
						Map<String, String> data2 = chatContainData.get(1);
						holder.rl_search_content1.setVisibility(View.VISIBLE);
						holder.rl_search_content2.setVisibility(View.VISIBLE);
						holder.rl_search_content3.setVisibility(View.GONE);
						holder.view_smale_line1.setVisibility(View.VISIBLE);
						holder.view_smale_line3.setVisibility(View.GONE);
						holder.ll_more.setVisibility(View.GONE);
						holder.view_smale_line2.setVisibility(View.GONE);
						setChatContainsViewClick(holder.im_check1,holder.async_icon1, holder.tv_title1,
								holder.tv_content1, holder.tv_count1,
								holder.rl_search_content1, data1, keyWord);
						setChatContainsViewClick(holder.im_check2,holder.async_icon2, holder.tv_title2,
								holder.tv_content2, holder.tv_count2,
								holder.rl_search_content2, data2, keyWord);
						String type1 = data1.get("groupType");
						String type2 = data2.get("groupType");
						PictureUrlUtil.setGroupTypeImg(holder.img_group_type_1, type1);
						PictureUrlUtil.setGroupTypeImg(holder.img_group_type_2, type2);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Holds the views of the three-slot search row; each numbered set of views belongs to one
	 * slot.
	 */
	class SearchViewHolder {
		AsyncImageView async_icon1;
		AsyncImageView async_icon2;
		AsyncImageView async_icon3;
		RoundText head_text1;
		RoundText head_text2;
		RoundText head_text3;
		RelativeLayout rl_search_content1;
		RelativeLayout rl_search_content2;
		RelativeLayout rl_search_content3;
		TextView tv_content1;
		TextView tv_content2;
		TextView tv_content3;
		LinearLayout ll_more;
		TextView tv_more;
		TextView tv_tip;
		TextView tv_title1;
		TextView tv_title2;
		TextView tv_title3;
		TextView tv_count1;
		TextView tv_count2;
		TextView tv_count3;
		View view_big_line;
		View view_smale_line;
		View view_smale_line1;
		View view_smale_line2;
		View view_smale_line3;
		ImageView im_check1;
		ImageView im_check2;
		ImageView im_check3;
		LinearLayout ll_user_content1;
		LinearLayout ll_user_content2;
		LinearLayout ll_user_content3;
		ImageView img_group_type_1;
		ImageView img_group_type_2;
		ImageView img_group_type_3;

	}

	/**
	 * Fills one search slot from a result map and wires its click. The avatar is reset to the
	 * default first, so a recycled view never keeps the previous group's image while the new one
	 * loads. The check mark follows RongContext's existing conversations, and the title and member
	 * text highlight keyWord.
	 */
	private void setChatContainsViewClick(final ImageView im_check,final AsyncImageView headicon,
			final TextView tv_title, final TextView tv_content,
			final TextView tv_count, final RelativeLayout rl,
			final Map<String, String> map, String keyWord) {
		final String groupId = map.get("groupId");
		headicon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
		String groupIconUrl = map.get("groupIconUrl");
		try {
			if (StringUtils.isNotEmpty(groupIconUrl)) {
				groupIconUrl = RongContext.getInstance()
						.getCurrentServiceUrl()
						+ "/api/media/get?media_id=" + groupIconUrl;
				headicon.setAvatar(groupIconUrl,
						R.drawable.rc_default_discussion_portrait);
			} else {
				headicon.setAvatar(null,
						R.drawable.rc_default_discussion_portrait);
			}
		} catch (Exception e) {
			e.printStackTrace();
			headicon.setAvatar(null,
					R.drawable.rc_default_discussion_portrait);
		}
		if(RongContext.getInstance().getExistConversation(groupId)!=null){
			im_check.setImageResource(R.drawable.chat_item_select_on);
		}else{
			im_check.setImageResource(R.drawable.chat_item_select_off);
		}
		tv_title.setText(MessageUtils.matcherSearchTitle(getResources()
				.getColor(R.color.blue), map.get("groupName"), keyWord));
		String groupContainMember = map.get("groupContainMember");
		// With member names, the text reads the contain label, the names and the member count,
		// with the keyword highlighted; without names, only the count is shown, unhighlighted.
		if (StringUtils.isNotEmpty(groupContainMember)) {
			tv_content
					.setText(MessageUtils.matcherSearchTitle(
							getResources().getColor(R.color.blue),
							LanguageUtil.getText(
									MyConversationListActivity.this,
									"search_contain")
									+ ":"
									+ groupContainMember
									+ "等"
									+ map.get("groupMemberSize")
									+ LanguageUtil.getText(
											MyConversationListActivity.this,
											"person"), keyWord));
		} else {
			tv_content.setText(LanguageUtil.getText(
					MyConversationListActivity.this, "search_contain")
					+ "："
					+ map.get("groupMemberSize")
					+ LanguageUtil.getText(MyConversationListActivity.this,
							"person"));
		}

		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// As in the list rows, selected mode opens the member picker with request code 110
				// before anything else is checked.
				if(isSelectedMode){
					Intent intent = new Intent(MyConversationListActivity.this,
							ConversationMemberSelectActivity.class);
					intent.putExtra("targetId", groupId);
					intent.putExtra("totalNum", maxSelect+"");
					intent.putExtra("isSelectedMode",isSelectedMode);
					intent.putExtra("isSingleMode",isSingleMode);
					intent.putExtra("selectedType",selectedType);
					startActivityForResult(intent, 110);
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// Without the create_chat permission, the tap shows a toast and neither toggles a
				// selection nor opens a chat.
				if (!Constants.create_chat) {
					Toast.makeText(MyConversationListActivity.this,
							LanguageUtil.getText(MyConversationListActivity.this,
									"no_chat_perssion"), Toast.LENGTH_SHORT).show();
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				String  groupName=map.get("groupName");
				if (resend_type) {
					try {
						Conversation con = new Conversation();
						con.setConversationType(ConversationType.DISCUSSION);
						con.setTargetId(groupId);
						con.setConversationTitle(groupName);
						UIConversation uiCon = UIConversation.obtain(con,
								false);
						// Toggles on the map's isSelect flag, which the search callback and the
						// see-more handler both set. The bottom bar is refreshed after each
						// change.
						if ("0".equals(map.get("isSelect"))) {
							map.put("isSelect", "1");
							im_check.setImageResource(R.drawable.chat_item_select_on);
							uiCon.setSelect(true);
							RongContext.getInstance().addUICon(uiCon);
						} else {
							map.put("isSelect", "0");
							im_check.setImageResource(R.drawable.chat_item_select_off);
							uiCon.setSelect(false);
							RongContext.getInstance().removeUICon(uiCon);
						}
						updateBoottomView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Outside resend mode the tap opens the discussion chat for this group.
					RongIM.getInstance().startDiscussionChat(MyConversationListActivity.this,
							groupId, groupName);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Wires the see-more link to MessageSearchMoreActivity, passing the keyword and the mode
	 * flags. AvoidOnResult delivers that screen's result to the observer here. On success the
	 * bottom bar is refreshed; for dataType 1, each result whose groupId matches a target id in
	 * the resend selection gets isSelect "1" before the search adapter redraws.
	 */
	private void setLookMoreClick(LinearLayout ll_more, final String key,
			final int dataType) {
		ll_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(MyConversationListActivity.this,
						MessageSearchMoreActivity.class);
				intent.putExtra("dataType", dataType);
				intent.putExtra("key", key);
				intent.putExtra("isSelectedMode", isSelectedMode);
				intent.putExtra("isSingleMode", isSingleMode);
				intent.putExtra("resend_type", resend_type);
				(new AvoidOnResult(activity)).startForResult(intent).subscribe(new BaseObserver<ActivityResultInfo>() {
					@Override
					public void onSuccess(ActivityResultInfo value) {

							updateBoottomView();

							try {
							if(dataType == 1  && MyConversationListActivity.this.chatContainData != null){
								for (Map<String ,String > map : chatContainData) {
									List<UIConversation> resendCons = RongContext.getInstance().getResendSelectCons();
									for (UIConversation uiCon:resendCons
										 ) {
										String targetID = uiCon.getConversationTargetId();
										String groupId = map.get("groupId");
										// Objects.equals compares the ids without failing on a
										// null groupId.
										if (Objects.equals(groupId,targetID)) {
											map.put("isSelect", "1");
											break ;
										}
									}

								}
							}

							searchAdapter.notifyDataSetChanged();

						} catch (Exception e){
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(Throwable e) {

					}
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Passes every key, back included, to the base Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Rewrites the bar from the resend selection's size alone, without HrmManager's count. The
	 * left label shows the count; the right shows the sure text with count over maxSelect and
	 * looks disabled at zero. Example: four selected under the default limit shows (4/500). Does
	 * nothing until initAddresBottom has found both labels.
	 */
	private void updateBoottomView(){
		try {
			if (left_text != null && right_text != null) {
				List<UIConversation> resendSelectConversation = RongContext.getInstance().getResendSelectCons();
				int selectCount = resendSelectConversation.size();					
				String left_text_str=LanguageUtil.getText(MyConversationListActivity.this, "has_selected")+selectCount;
				left_text.setText(left_text_str);
				if (selectCount == 0) {
					right_text.setBackgroundResource(R.drawable.unselect_bg);
				} else {
					right_text.setBackgroundResource(R.drawable.select_bg);
				}
				String right_text_str=LanguageUtil.getText(MyConversationListActivity.this, "sure")+"("+selectCount+"/"+maxSelect+")";
				right_text.setText(right_text_str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These lifecycle overrides only report to the instrumentation monitor around the superclass
	 * calls.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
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
