/*
 * Shows a list of search results for a keyword from the Intent. The integer extra dataType picks
 * the kind: groups (1), messages (2), people (3) or application search (4). onCreate reads the
 * extras and the current user id, initView builds the list and its footer, and
 * getHrmOrGroupOrMessageContainsData fetches results in an EMobileTask callable. The fetch turns
 * the JSON into string maps and posts them to the handler as message 2, which appends them to data
 * and updates the adapter and footer. Scrolling to the footer fetches the next page for groups and
 * messages, and in resend mode rows toggle selected conversations held in RongContext.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.ConversationMemberSelectActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements OnClickListener only for the back arrow in the title bar; each list row and the
 * bottom confirm button get their own anonymous listeners.
 */
public class MessageSearchMoreActivity extends BaseActivity implements OnClickListener {

	public NBSTraceUnit _nbs_trace;
	/**
	 * Rows shown by the adapter, one string map per result. Pages are appended in order by the
	 * handler and nothing here clears them, so the list only grows while the activity lives.
	 */
	private List<Map<String, String>> data;
	/**
	 * Result kind from the Intent, 0 when the extra is absent; 0 matches none of the fetch
	 * branches, so no request is made and no type title is set.
	 */
	private int dataType;
	private MessageMoreAdapter adapter;
	private ListView listview;
	private Activity activity;
	private View loadfootview;
	private TextView listview_foot_more;
	private View listview_foot_progress;
	private String key;
	/**
	 * One-based page index sent with group and message requests. The scroll listener raises it
	 * before each further page and the failure paths lower it again, so a retry asks for the same
	 * page.
	 */
	private int pageNumber = 1;
	/**
	 * True while a scroll-triggered page request runs; it blocks a second request and makes the
	 * handler hide the footer.
	 */
	private boolean isLoading = false;
	/**
	 * Cleared once a page comes back shorter than its page size (15 groups or 10 message
	 * conversations); after that, reaching the footer starts no request.
	 */
	private boolean mHasMoreMessages = true;
	private String userId;
	/**
	 * Suffix read from shared preferences; ids built for people and single chats get "|" plus this
	 * value, and it is stripped from the stored message user id to get userId.
	 */
	private String ryudid;
	/**
	 * Selection mode from the Intent: shows row check marks and the bottom bar, and taps on people
	 * and groups toggle a conversation in RongContext instead of opening a chat.
	 */
	private boolean resend_type;
	private TextView left_text;
	private TextView right_text;
	private boolean isSelectedMode;// 是否是会话详情传过来的选择成员模式
	private boolean isSingleMode;
	private String selectedType;// 选中成员的类型
	/**
	 * Only message 2 is handled; its obj is a list of parsed rows, or null when a request failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A failed page sends an empty message, so obj is null and only the footer is
				// updated.
				if (msg.obj != null) {
					data.addAll((List<Map<String, String>>) msg.obj);
				}
				// Groups and messages page on scroll, so the footer shows the pull prompt while
				// more pages exist. People and application results are fetched once with a limit
				// of 51, so more than 50 rows means the list was cut and the footer shows the
				// please_input_more text. For example, 51 rows gives 51 > 50 and the hint, while
				// 30 rows hides the footer.
				if (dataType == 1 || dataType == 2) {
					// The callbacks clear isLoading before they post, so this normally reaches
					// normalProgressStatus while mHasMoreMessages is still true.
					if (isLoading || !mHasMoreMessages) {
						loadfootview.setVisibility(View.INVISIBLE);
					} else {
						normalProgressStatus();
					}
				} else {
					if (data.size() > 50) {
						localWeaverUserDataType();
					} else {
						loadfootview.setVisibility(View.INVISIBLE);
					}
				}
				// The background task posts each parsed page with message 2, and it is appended to
				// data above. The adapter is
				// refreshed here, on the thread that owns this Handler (the main thread, where the
				// activity field was created).
				if (data != null && !data.isEmpty()) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Tracing starts before super.onCreate and ends after the first load has been started at
    	// the end of this method.
    	NBSTraceEngine.startTracing(this.getClass().getName());
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.search_more_layout);
    	// activity serves as the Context for the async task, language lookups and toasts inside
    	// the inner classes.
    	activity = this;
    	Intent intent = getIntent();
    	// data must exist before initView, because the adapter created there reads its size.
    	data = new ArrayList<Map<String, String>>();
    	dataType = intent.getIntExtra("dataType", 0);
    	key = intent.getStringExtra("key");
    	resend_type = intent.getBooleanExtra("resend_type", false);
    	// Both selection flags keep their default false unless the caller passes isSelectedMode,
    	// and isSingleMode is only read in that case.
    	if (intent.hasExtra("isSelectedMode")) {
    		isSelectedMode = intent.getBooleanExtra("isSelectedMode", false);
    		isSingleMode = intent.getBooleanExtra("isSingleMode", false);
		}
    	// selectedType is passed unchanged to ConversationMemberSelectActivity when a group is
    	// tapped in selected mode.
    	selectedType = intent.getStringExtra("selectedType");
    	// initView must run before the first load, since the handler writes to loadfootview,
    	// listview_foot_more and adapter, which are created there.
    	initView();
		String userIdAdd = RongContext
				.getInstance()
				.sharedPreferences
				.getString("current_msg_userId",
						"");
		// The stored message user id carries "|" plus ryudid; removing that gives the bare userId
		// used to split single-chat ids. For example, "u3|r9" with ryudid "r9" gives "u3".
		ryudid = RongContext.getInstance().sharedPreferences
				.getString("ryudid", "");
		userId = userIdAdd
				.replace("|" + ryudid, "");
		// The first page is requested with pageNumber 1 and isLoading false, and ryudid and userId
		// must already be set because the parsing uses them.
		getHrmOrGroupOrMessageContainsData();
    	NBSAppInstrumentation.activityCreateEndIns();
    }
	/**
	 * 获取通讯录或者群（组）消息包含用户规则输入的内容
	 */
	private void getHrmOrGroupOrMessageContainsData() {
		// The Callable always returns null, so rows reach the list only through handler message 2.
		// The success callback ignores that null, and the exception callback shows a toast through
		// ExceptionWorkAndToast for anything the Callable throws.
		EMobileTask.doAsync(activity,null,null,new Callable<String>() {
			@Override
			public String call() throws Exception {
				if (1 == dataType) {// 此时为群组
					// Groups are requested 15 per page for the current pageNumber, and the parsing
					// happens in the callback.
					MessageUtils.getGroupTitleContainsData(key, 15,
							pageNumber, new ResultCallback() {

								@Override
								public void onSuccess(Object obj) {
									JSONObject jsonObject = (JSONObject) obj;
									JSONArray allGroups = MessageUtils
											.getArrDataFromJson(jsonObject,
													"allGroups");
									// A full page of 15 means more may follow. For example, 15
									// rows keeps paging on, while 7 rows stops it.
									mHasMoreMessages = allGroups.length() < 15 ? false
											: true;
									isLoading = false;
									List<Map<String, String>> token = new ArrayList<Map<String, String>>(); 
									// Each group is parsed inside its own try, so a malformed
									// entry is logged and skipped while the rest are still posted.
									for (int i = 0; i < allGroups.length(); i++) {
										try {
											JSONObject json = allGroups
													.getJSONObject(i);
											String groupContainMember = MessageUtils
													.getDataFromJson(json,
															"groupContainMember");
											String groupIconUrl = MessageUtils
													.getDataFromJson(json,
															"groupIconUrl");
											String groupId = MessageUtils
													.getDataFromJson(json,
															"groupId");
											String groupMemberSize = MessageUtils
													.getDataFromJson(
															json,
															"groupMemberSize");
											String groupName = MessageUtils
													.getDataFromJson(json,
															"groupName");
											Map<String, String> map = new HashMap<String, String>();
											map.put("groupContainMember",
													groupContainMember);
											map.put("groupIconUrl",
													groupIconUrl);
											map.put("groupId",
													groupId);
											map.put("groupMemberSize",
													groupMemberSize);
											map.put("groupName",
													groupName);
											// groupType falls back to "0" when absent; the adapter
											// hands it to PictureUrlUtil to choose the type badge.
											map.put("groupType", json.optString("groupType","0"));
											// isSelect "1" marks groups for which RongContext
											// already holds a conversation; resend-mode taps flip
											// it between "1" and "0".
											if (RongContext.getInstance().getExistConversation(groupId)!=null) {
												map.put("isSelect" ,"1");
											} 
											token.add(map);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The page is posted even if it is empty, so the footer still
									// updates.
									handler.obtainMessage(2, token).sendToTarget();
								}

								@Override
								public void onError(ErrorCode e) {
									// Undoes the increment made by the scroll listener so the same
									// page is asked for next time, then posts an empty message to
									// reset the footer.
									pageNumber--;
									isLoading = false;
									handler.sendEmptyMessage(2);
								}
							});
				} else if(dataType == 4){//搜索应用
					// The application search asks once for up to 51 entries and is never paged.
					JSONObject jsonObject = MessageUtils
							.getHrmResourceContainsDataFoeSearch(activity,key,resend_type,51,true);
					String errcode = MessageUtils.getDataFromJson(jsonObject,"errcode");
					List<Map<String, String>> token = new ArrayList<Map<String, String>>();
					// An errcode other than "0" leaves token empty, and the empty list is still
					// posted so the footer updates.
					if("0".equals(errcode)){
						JSONArray userlist = MessageUtils.getArrDataFromJson(
								jsonObject, "userlist");
						for (int i = 0; i < userlist.length(); i++) {
							JSONObject json = userlist
									.getJSONObject(i);
							String id = MessageUtils.getDataFromJson(
									json, "id");
							// Appending "|" and ryudid gives the composite form that onCreate
							// strips. For example, id "u7" with ryudid "r9" becomes "u7|r9".
							id = id + "|"
									+ ryudid;
							String name = MessageUtils
									.getDataFromJson(
											json,
											"name");
							String position = MessageUtils
									.getDataFromJson(
											json,
											"position");
							String avatar = MessageUtils
									.getDataFromJson(
											json,
											"avatar");
							// avatar is either JSON text carrying media_id, default, show_name and
							// show_color, or a plain value. When parsing fails, the whole string
							// is kept as media_id and the other three stay null.
							JSONObject jsonObject1;
							try {
								jsonObject1 = new JSONObject(
										avatar);
							} catch (JSONException e) {
								jsonObject1 = null;
								e.printStackTrace();
							}
							String media_idAdd = avatar;
							String nullAdd = null;
							String show_nameAdd = null;
							String show_colorAdd = null;
							if (jsonObject1 != null) {
								media_idAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"media_id");
								nullAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"default");
								show_nameAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"show_name");
								show_colorAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"show_color");
							}
							JSONArray deptlistAdd = MessageUtils
									.getArrDataFromJson(
											json,
											"deptlist");
							Map<String, String> map = new HashMap<String, String>();
							map.put("id",
									id);
							map.put("name",
									name);
							map.put("position",
									position);
							map.put("media_id",
									media_idAdd);
							map.put("default",
									nullAdd);
							map.put("show_name",
									show_nameAdd);
							map.put("show_color",
									show_colorAdd);
							// main_base_user_id and main_base_user_name, when present, are used to
							// open the chat instead of this entry's own id and name.
							String main_base_user_name = ActivityUtil
									.getDataFromJson(
											json,
											"main_base_user_name");
							String main_base_user_id = ActivityUtil
									.getDataFromJson(
											json,
											"main_base_user_id");
							map.put("main_base_user_name",
									main_base_user_name);
							map.put("main_base_user_id",
									main_base_user_id);
							// Only the last entry of deptlist is kept as dept_name; with no
							// departments the key is left out.
							if (deptlistAdd != null
									&& deptlistAdd.length() > 0) {
								String lastDept = deptlistAdd
										.getString(deptlistAdd
												.length() - 1);
								map.put("dept_name",
										lastDept);
							}
							token.add(map);
						}
					}
					handler.obtainMessage(2, token).sendToTarget();
				}else if (3 == dataType) {// 人员
					JSONObject jsonObject;
					// With sync enabled and a non-empty sync stamp, people are searched through
					// HrmUtil; otherwise the same server search as the application branch runs
					// with limit 51 and its last flag false.
					if (WeaverApplication.config != null
							&& WeaverApplication.config.enable_sync
							&& StringUtils.isNotEmpty(HrmUtil
									.getSyncHrmStamp())) {
						HrmUtil.getInstance();
						jsonObject = HrmUtil.getWeaverUserDataForSearch(
								activity, key, false);
					} else {
						jsonObject = MessageUtils
								.getHrmResourceContainsDataFoeSearch(activity,key,resend_type,51,false);
					}
					// People rows are built like the application rows, adding mobile, telephone
					// and the isSelect marker.
					String errcode = MessageUtils.getDataFromJson(jsonObject,"errcode");
					List<Map<String, String>> token = new ArrayList<Map<String, String>>();
					if("0".equals(errcode)){
						JSONArray userlist = MessageUtils.getArrDataFromJson(
								jsonObject, "userlist");
						for (int i = 0; i < userlist.length(); i++) {
							JSONObject json = userlist
									.getJSONObject(i);
							String id = MessageUtils.getDataFromJson(
									json, "id");
							id = id + "|"
									+ ryudid;
							String name = MessageUtils
									.getDataFromJson(
											json,
											"name");
							String position = MessageUtils
									.getDataFromJson(
											json,
											"position");
							String avatar = MessageUtils
									.getDataFromJson(
											json,
											"avatar");
							String mobile = MessageUtils
									.getDataFromJson(
											json,
											"mobile");
							String telephone = MessageUtils
									.getDataFromJson(
											json,
											"telephone");
							JSONObject jsonObject1;
							try {
								jsonObject1 = new JSONObject(
										avatar);
							} catch (JSONException e) {
								jsonObject1 = null;
								e.printStackTrace();
							}
							String media_idAdd = avatar;
							String nullAdd = null;
							String show_nameAdd = null;
							String show_colorAdd = null;
							if (jsonObject1 != null) {
								media_idAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"media_id");
								nullAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"default");
								show_nameAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"show_name");
								show_colorAdd = MessageUtils
										.getDataFromJson(
												jsonObject1,
												"show_color");
							}
							JSONArray deptlistAdd = MessageUtils
									.getArrDataFromJson(
											json,
											"deptlist");
							Map<String, String> map = new HashMap<String, String>();
							map.put("id",
									id);
							map.put("name",
									name);
							map.put("position",
									position);
							map.put("media_id",
									media_idAdd);
							map.put("default",
									nullAdd);
							map.put("show_name",
									show_nameAdd);
							// The telephone value is stored under the key "telphone", and the
							// adapter reads that same spelling, so the two must change together.
							map.put("mobile",
									mobile);
							map.put("telphone",
									telephone);
							map.put("show_color",
									show_colorAdd);
							String main_base_user_name = ActivityUtil
									.getDataFromJson(
											json,
											"main_base_user_name");
							String main_base_user_id = ActivityUtil
									.getDataFromJson(
											json,
											"main_base_user_id");
							map.put("main_base_user_name",
									main_base_user_name);
							map.put("main_base_user_id",
									main_base_user_id);
							if (deptlistAdd != null
									&& deptlistAdd.length() > 0) {
								String lastDept = deptlistAdd
										.getString(deptlistAdd
												.length() - 1);
								map.put("dept_name",
										lastDept);
							}
							// A person for whom RongContext already holds a conversation starts
							// marked as selected.
							if(RongContext.getInstance().getExistConversation(id)!=null){
								map.put("isSelect" ,"1");
							}
							token.add(map);
						}
					}
					handler.obtainMessage(2, token).sendToTarget();
				} else if(2 == dataType){// 消息
					// The message search answers through a callback, so a latch of one holds this
					// task until either callback counts down. That lets the reply be parsed here
					// in sequence. await has no timeout. A failed call leaves result.t null and
					// takes the else branch below.
					CountDownLatch latchDown = new CountDownLatch(1);
					final ResultCallback.Result<Object> result = new ResultCallback.Result<Object>();
					String userIdAdd = MessageUtils.getUseridByMessageUserid();
					// Message conversations are requested 10 per page for the current pageNumber.
					MessageUtils.getMessageContainsData(key,
							userIdAdd, 10,
							pageNumber, new ResultCallback() {

								@Override
								public void onSuccess(Object obj) {
									result.t=obj;
									latchDown.countDown();
								}

								@Override
								public void onError(ErrorCode e) {
									latchDown.countDown();
								}
							});
					try {
						latchDown.await();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Object objAdd = result.t;
					if (objAdd != null) {
						JSONObject jsonObject = (JSONObject) objAdd;
						JSONObject chatMessage = MessageUtils.getJSONFromJson(
								jsonObject, "chatMessage");
						// Paging ends when fewer than 10 conversation keys come back. For example,
						// 10 keys keeps paging on, while 4 stop it.
						mHasMoreMessages = chatMessage.length() < 10 ? false
								: true;
						isLoading = false;
						// The first pass collects the other party's id for each single chat
						// (targetType "1"), so that their user records can be fetched in one call
						// before rows are built.
						Iterator<String> keySet = chatMessage.keys();
						List<String> targetIdsAdd = new ArrayList<String>();
						while (keySet.hasNext()) {
							String next = keySet.next();
							JSONObject conversationListInfo = MessageUtils
									.getJSONFromJson(chatMessage, next);
							String targetId = MessageUtils.getDataFromJson(
									conversationListInfo, "targetId");
							String targetType = MessageUtils.getDataFromJson(
									conversationListInfo, "targetType");
							if((!StringUtils.isEmpty(targetId) || !StringUtils.isEmpty(targetType))){
								if("1".equals(targetType)){
									// A single-chat id joining two users with "-" is reduced to
									// the other user's id by removing the current userId and its
									// hyphen. For example, "u7-u3" with userId "u3" becomes "u7".
									if(targetId.contains("-")){
										targetId = targetId.replace("-" + userId,
												"").replace(userId + "-", "");
									}
									targetIdsAdd.add(targetId);
								}
							}
						}
						// jsonArray holds user records for the collected ids, and the second pass
						// matches them by their userId field.
						JSONArray jsonArray = ActivityUtil
								.getUserDataIfNoLocalByServer(MessageSearchMoreActivity.this,targetIdsAdd);
						// The second pass walks the same keys to build rows; each key has its own
						// try, so one bad conversation is skipped without losing the rest.
						Iterator<String> keySets = chatMessage.keys();
						List<Map<String, String>> token = new ArrayList<Map<String, String>>();
						while (keySets.hasNext()) {
							try {
								String next = keySets.next();
								JSONObject conversationListInfo = MessageUtils
										.getJSONFromJson(chatMessage, next);
								String msgCountAdd = MessageUtils.getDataFromJson(
										conversationListInfo, "msgCount");
								String targetId = MessageUtils.getDataFromJson(
										conversationListInfo, "targetId");// 聊天者id
								String targetType = MessageUtils.getDataFromJson(
										conversationListInfo, "targetType");// 聊天者类型
								// A conversation is dropped only when msgCount, targetId and
								// targetType are all empty.
								if(!(StringUtils.isEmpty(msgCountAdd)
										&& (StringUtils.isEmpty(targetId) && StringUtils
												.isEmpty(targetType)))){
									String groupName = MessageUtils.getDataFromJson(
											conversationListInfo, "groupName");// 会话名称
									String groupIconUrl = MessageUtils.getDataFromJson(
											conversationListInfo,
											"groupIconUrl");// 会话图标
									Map<String, String> map = new HashMap<String, String>();
									// For single chats, the title and icon from the message data
									// are replaced by the matched user's user_name and the
									// media_id inside user_avatar.
									if("1".equals(targetType)){//单聊
										if(targetId.contains("-")){
											targetId = targetId.replace("-" + userId,
													"").replace(userId + "-", "");
										}
										// Scans linearly for the record whose userId equals the
										// bare targetId, and the first match wins. If user_avatar
										// is not JSON, the exception is caught after user_name was
										// already copied, and the scan moves on to the next
										// record.
										for (int i = 0,length=jsonArray.length(); i < length; i++) {
											try {
												JSONObject jsonObject1 = jsonArray
														.getJSONObject(i);
												String id = ActivityUtil
														.getDataFromJson(jsonObject1,
																"userId");
												if (id.equals(targetId)) {
													groupName = ActivityUtil
															.getDataFromJson(
																	jsonObject1,
																	"user_name");
													String userAvatar = ActivityUtil
															.getDataFromJson(
																	jsonObject1,
																	"user_avatar");
													JSONObject jsonObject2 = new JSONObject(
															userAvatar);
													groupIconUrl = MessageUtils.getDataFromJson(
															jsonObject2,
															"media_id");
													// Without a media_id the row shows a text avatar, so
													// the show_name and show_color are stored for it.
													if(StringUtils.isEmpty(groupIconUrl)){
														String show_name = MessageUtils
																.getDataFromJson(
																		jsonObject2,
																		"show_name");
														String show_color = MessageUtils
																.getDataFromJson(
																		jsonObject2,
																		"show_color");
														map.put("show_name", show_name);
														map.put("show_color", show_color);
													}
													break;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// The "|" and ryudid suffix is added only after the
										// lookup, because the lookup compares bare ids.
										targetId = targetId + "|"
												+ ryudid;
									}
									map.put("msgCount", msgCountAdd);
									map.put("targetId", targetId);
									map.put("targetType", targetType);
									map.put("groupName", groupName);
									map.put("groupIconUrl", groupIconUrl);
									// This is the same selection marker as on group and people
									// rows, keyed by the suffixed id for single chats.
									if (RongContext.getInstance().getExistConversation(targetId)!=null) {
										map.put("isSelect" ,"1");
									} 
									token.add(map);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						handler.obtainMessage(2, token).sendToTarget();
					} else {
						// No reply object: undo the page increment, clear loading and post an
						// empty message so the footer resets.
						pageNumber--;
						isLoading = false;
						handler.sendEmptyMessage(2);
					}
				}
				return null;
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String obj) {
			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception obj) {
				ExceptionWorkAndToast.ExceptionToast(MessageSearchMoreActivity.this, obj);
			}
		});
	}

	/**
	 * Idle footer: shows the pull-to-load text with the spinner hidden, used while more group or
	 * message pages remain.
	 */
	private void normalProgressStatus() {
		loadfootview.setVisibility(View.VISIBLE);
		listview_foot_more.setText(LanguageUtil.getText(this, "pull_to_refresh_footer_pull_label"));
		listview_foot_progress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Busy footer: shows the loading text with the spinner, set just before a scroll-triggered
	 * request.
	 */
	private void loadingProgressStatus() {
		loadfootview.setVisibility(View.VISIBLE);
		listview_foot_more.setText(LanguageUtil.getText(this, "load_ing"));
		listview_foot_progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Footer for the capped one-shot searches: shows please_input_more with no spinner, reached
	 * when more than 50 people or application rows arrived.
	 */
	private void localWeaverUserDataType() {
		loadfootview.setVisibility(View.VISIBLE);
		listview_foot_more.setText(LanguageUtil.getText(activity, "please_input_more"));
		listview_foot_progress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the title from dataType and lets a non-empty title_show extra replace it. It then
	 * builds the list, its footer, the paging scroll listener and the bottom bar. The footer stays
	 * attached, and only its visibility and text change.
	 */
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (1 == dataType) {
			tv_title.setText(LanguageUtil.getText(activity, "group"));
		} else if (2 == dataType) {
			tv_title.setText(LanguageUtil.getText(activity, "discover_message"));
		} else if (3 == dataType) {
			tv_title.setText(LanguageUtil.getText(activity, "contact"));
		} else if (4 == dataType) {
			tv_title.setText(LanguageUtil.getText(activity, "search_application"));
		}
		final Intent intent=getIntent();
		if(intent !=null){
			String  title_show =intent.getStringExtra("title_show") ;
			if(StringUtils.isNotEmpty(title_show)){
				tv_title.setText(title_show);
			}
		}
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MessageMoreAdapter();
		listview.setAdapter(adapter);
		loadfootview = View.inflate(this, R.layout.listview_footer, null);
		listview.addFooterView(loadfootview);
		listview_foot_more = (TextView) loadfootview
				.findViewById(R.id.listview_foot_more);
		listview_foot_progress = loadfootview
				.findViewById(R.id.listview_foot_progress);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A request is already running, so further scroll state changes are ignored.
				if (isLoading) {
					return;
				}
				int lastVisiblePosition = view.getLastVisiblePosition();
				// The footer sits right after the data rows, so its position equals
				// adapter.getCount(). With 20 rows the footer is position 20, and this holds only
				// when it is on screen.
				if (lastVisiblePosition == adapter.getCount()) {
					// Loading starts on idle or fling, not while the finger is still dragging.
					if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						// People and application searches are fetched once with a cap, so they
						// never page.
						if(dataType ==3){//当前为员工时
							return;
						}else if(dataType == 4){//当前为搜索应用时
							return;
						}
						if (!mHasMoreMessages) {
							return;
						}
						loadingProgressStatus();
						// isLoading is set before pageNumber moves, so a second scroll event
						// cannot start a duplicate request for the same page. The callbacks set
						// it back to false; a failed page is asked for again on the next scroll.
						isLoading = true;
						pageNumber++;
						getHrmOrGroupOrMessageContainsData();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		initAddresBottom();
	}
	
	private void initAddresBottom(){
		// The bottom selection bar shows only in resend mode, and the list then gets a 50dp bottom
		// margin; otherwise the bar is removed from layout.
		View address_bottom_layout = findViewById(R.id.address_bottom_layout);
		if(resend_type){
			address_bottom_layout.setVisibility(View.VISIBLE);
			((ViewGroup.MarginLayoutParams) listview.getLayoutParams()).setMargins(0, 0, 0, SizeUtils.dp2px((float) 50));
		}else{
			address_bottom_layout.setVisibility(View.GONE);
		}
		left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        // Shows the current selection count as soon as the bar is built.
        updateBoottomView();
        right_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The confirm button does nothing while no conversation is selected; otherwise it
				// just finishes, since the selections already live in RongContext.
				if(RongContext.getInstance().getResendSelectCons().size()>0){
					finish();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * The label is the has_selected text followed by the count, so three selections show the text
	 * then "3". The button background is unselect_bg at zero and select_bg otherwise, and this
	 * runs again after each toggle in resend mode.
	 */
	private void updateBoottomView(){
		try {
			if(left_text!=null&&right_text!=null){
				int selectNum = RongContext.getInstance().getResendSelectCons().size();
				String num=LanguageUtil.getText(this,"has_selected")+selectNum;
				left_text.setText(num);
				if(selectNum == 0){
					right_text.setBackgroundResource(R.drawable.unselect_bg);
				}else{
					right_text.setBackgroundResource(R.drawable.select_bg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over data; getView recycles rows through ViewHolder and hands each row to the binder
	 * for the current dataType.
	 */
	private class MessageMoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no stable id of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// New rows inflate search_more_msg_item and keep their child views in a ViewHolder
			// tag, and recycled rows reuse it. A binder should set the state of each view it
			// relies on, because a recycled row keeps whatever the last binding left.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(MessageSearchMoreActivity.this, R.layout.search_more_msg_item, null);
				holder.async_icon = (AsyncImageView) view.findViewById(R.id.async_icon);
				holder.userinfo_icon = (RoundImageView) view.findViewById(R.id.userinfo_icon);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.view_end_line = view.findViewById(R.id.view_end_line);
				holder.view_line = view.findViewById(R.id.view_line);
				holder.ll_user_content = (LinearLayout) view.findViewById(R.id.ll_user_content);
				holder.head_text = (RoundText) view.findViewById(R.id.head_text);
				holder.iv_card = (ImageView) view.findViewById(R.id.iv_card);
				holder.iv_mobile = (ImageView) view.findViewById(R.id.iv_mobile);
				holder.img_group_type = (ImageView) view.findViewById(R.id.img_group_type);
				holder.imCheck = (ImageView) view.findViewById(R.id.im_check);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final Map<String, String> map = data.get(position);
			if(resend_type){
				holder.imCheck.setVisibility(View.VISIBLE);
			}else{
				holder.imCheck.setVisibility(View.GONE);
			}
			if (1 == dataType) {// 此时为群组
				lv_data_show_group(view,holder,map);
			} else if (2 == dataType) {// 此时为消息
				lv_data_show_msg4(view,holder,map);
			} else if (3 == dataType) {// 此时为员工
				lv_data_show_user(view,holder,map);
			} else if (dataType == 4) {// 此时为人员
				lv_data_show_resource(view,holder,map);
			}
			// The last data row shows the end line in place of the separator.
			if(position == data.size()-1){
				holder.view_end_line.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.GONE);
			}else{
				holder.view_end_line.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
			}
			return view;
		}
		
		/**
		 * 资源数据
		 * @param view
		 * @param holder
		 * @param map
		 */
		private void lv_data_show_resource(View view, final ViewHolder holder, final Map<String, String> map){
			// Application rows use the person layout, with the details block shown and the group
			// badge hidden.
			holder.ll_user_content.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.img_group_type.setVisibility(View.GONE);
			
			// Avatar choice, in order: a media_id loads from the service media endpoint, else a
			// default path is appended to the server address, else a text avatar shows show_name
			// on show_color.
			String media_id = map.get("media_id");
			if(StringUtils.isNotEmpty(media_id)){
				holder.userinfo_icon.setVisibility(View.VISIBLE);
				holder.async_icon.setVisibility(View.INVISIBLE);
				holder.head_text.setVisibility(View.GONE);
				//如果是搜索员工时
				String url=RongContext.getInstance().getCurrentServiceUrl()
						+ "/api/media/get?media_id=" + media_id;
				ImageLoader.getInstance().displayImage(url, holder.userinfo_icon);
			}else{
				holder.userinfo_icon.setVisibility(View.GONE);
				holder.async_icon.setVisibility(View.GONE);
				holder.head_text.setVisibility(View.VISIBLE);
				String defaultStr = map.get("default");
				if(StringUtils.isNotEmpty(defaultStr)){
					holder.userinfo_icon.setVisibility(View.VISIBLE);
					holder.async_icon.setVisibility(View.INVISIBLE);
					holder.head_text.setVisibility(View.GONE);
					//如果是搜索员工时
					String url=WeaverApplication.application.getServerAddressNoEmp() + defaultStr;
					ImageLoader.getInstance().displayImage(url, holder.userinfo_icon);
				}else{
					holder.userinfo_icon.setVisibility(View.GONE);
					holder.async_icon.setVisibility(View.GONE);
					holder.head_text.setVisibility(View.VISIBLE);
					String show_color = map.get("show_color");
					String show_name = map.get("show_name");
					holder.head_text.setText(show_name);
					holder.head_text.setBackgroundColor(show_color);
				}
			}
			// The title is the name with the search key highlighted in blue by matcherSearchTitle.
			holder.tv_title.setText(MessageUtils.matcherSearchTitle(
					getResources().getColor( R.color.blue),
					map.get("name"),
					key));
			String lastDept = map.get("dept_name");
			String deptDesc = lastDept;
			// The content line joins department and position with " | ", so "Sales" and "Manager"
			// give "Sales | Manager". When one is empty only the other shows, and when both are
			// empty the line is hidden.
			String position = map.get("position");
			String addPosition;
			if (StringUtils.isNotEmpty(deptDesc)
					&& StringUtils.isNotEmpty(position)) {
				addPosition = deptDesc + " | " + position;
			} else {
				if (StringUtils.isNotEmpty(deptDesc)) {
					addPosition = deptDesc;
				} else {
					addPosition = position;
				}
			}
			if (StringUtils.isNotEmpty(addPosition)) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(addPosition);
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_content.setText(null);
			}
			
			String targetId = map.get("id");
			// Ids starting with "a_" or "s_" hide the card and phone icons.
			if(targetId.startsWith("a_")||targetId.startsWith("s_")){
				holder.iv_card.setVisibility(View.GONE);
			} else {
				holder.iv_card.setVisibility(View.VISIBLE);
			}
			
			String mobile = map.get("mobile");
			String telephone = map.get("telphone");
			if(targetId.startsWith("a_")||targetId.startsWith("s_")){
				holder.iv_mobile.setVisibility(View.GONE);
			} else {
				if(StringUtils.isNotEmpty(mobile)||StringUtils.isNotEmpty(telephone)){
					holder.iv_mobile.setVisibility(View.VISIBLE);
				} else {
					holder.iv_mobile.setVisibility(View.GONE);
				}
			}
			
			// A tap opens a chat when messaging is enabled in configInfo, gated by
			// Constants.create_chat, and otherwise opens the person card for the row's id.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (WeaverApplication.application.configInfo.enable_msg) {// 开启了im消息
						if (!Constants.create_chat) {
							Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"),
									Toast.LENGTH_SHORT).show();
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						String main_base_user_id = map
								.get("main_base_user_id");
						// The chat goes to main_base_user_id when it is set, else to the row's own
						// composite id.
						if (StringUtils.isEmpty(main_base_user_id)) {
							ActivityUtil.openMessage(
									MessageSearchMoreActivity.this,
									map.get("id"),
									map.get("name"), null);
						} else {
							ActivityUtil.openMessage(
									MessageSearchMoreActivity.this,
									main_base_user_id,
									map.get("main_base_user_name"),
									null);
						}
					} else {
						WeaverUtil.openPersonCard(
								MessageSearchMoreActivity.this,
								RongContext.getInstance()
										.getCurrentServiceUrl(),
								map.get("id"), null);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		/**
		 * 员工数据
		 * @param view
		 * @param holder
		 * @param map
		 */
		private void lv_data_show_user(View view, final ViewHolder holder, final Map<String, String> map){
			holder.ll_user_content.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.img_group_type.setVisibility(View.GONE);
			// The check mark follows whether RongContext holds a conversation for the id, not the
			// row's isSelect value.
			if(RongContext.getInstance().getExistConversation(map.get("id"))!=null){
				holder.imCheck.setImageResource(R.drawable.chat_item_select_on);
			}else{
				holder.imCheck.setImageResource(R.drawable.chat_item_select_off);
			}
			
			String media_id = map.get("media_id");
			String defaultStr = map.get("default");
			if(StringUtils.isNotEmpty(media_id)){
				holder.userinfo_icon.setVisibility(View.VISIBLE);
				holder.async_icon.setVisibility(View.INVISIBLE);
				holder.head_text.setVisibility(View.GONE);
				//如果是搜索员工时
				String url=RongContext.getInstance().getCurrentServiceUrl()
						+ "/api/media/get?media_id=" + media_id;
				ImageLoader.getInstance().displayImage(url, holder.userinfo_icon);
			}else{
				holder.userinfo_icon.setVisibility(View.GONE);
				holder.async_icon.setVisibility(View.GONE);
				holder.head_text.setVisibility(View.VISIBLE);
				if(StringUtils.isNotEmpty(defaultStr)){
					holder.userinfo_icon.setVisibility(View.VISIBLE);
					holder.async_icon.setVisibility(View.INVISIBLE);
					holder.head_text.setVisibility(View.GONE);
					//如果是搜索员工时
					String url=WeaverApplication.application.getServerAddressNoEmp() + defaultStr;
					ImageLoader.getInstance().displayImage(url, holder.userinfo_icon);
				}else{
					holder.userinfo_icon.setVisibility(View.GONE);
					holder.async_icon.setVisibility(View.GONE);
					holder.head_text.setVisibility(View.VISIBLE);
					String show_color = map.get("show_color");
					String show_name = map.get("show_name");
					holder.head_text.setText(show_name);
					holder.head_text.setBackgroundColor(show_color);
				}
			}
			holder.tv_title.setText(MessageUtils.matcherSearchTitle(
					getResources().getColor( R.color.blue),
					map.get("name"),
					key));
			String lastDept = map.get("dept_name");
			String deptDesc = lastDept;
			String position = map.get("position");
			String addPosition;
			if (StringUtils.isNotEmpty(deptDesc)
					&& StringUtils.isNotEmpty(position)) {
				addPosition = deptDesc + " | " + position;
			} else {
				if (StringUtils.isNotEmpty(deptDesc)) {
					addPosition = deptDesc;
				} else {
					addPosition = position;
				}
			}
			if (StringUtils.isNotEmpty(addPosition)) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(addPosition);
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_content.setText(null);
			}
			
			final String targetId = map.get("id");
			// Card and phone buttons get their listeners only when shown; the phone button appears
			// when either mobile or telephone is non-empty.
			if(targetId.startsWith("a_")||targetId.startsWith("s_")){
				holder.iv_card.setVisibility(View.GONE);
			} else {
				holder.iv_card.setVisibility(View.VISIBLE);
				holder.iv_card.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						WeaverUtil.openPersonCard(
								MessageSearchMoreActivity.this,
								RongContext.getInstance()
										.getCurrentServiceUrl(),
								map.get("id"), null);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			
			final String mobile = map.get("mobile");
			final String telephone = map.get("telphone");
			if(targetId.startsWith("a_")||targetId.startsWith("s_")){
				holder.iv_mobile.setVisibility(View.GONE);
			} else {
				if(StringUtils.isNotEmpty(mobile)||StringUtils.isNotEmpty(telephone)){
					holder.iv_mobile.setVisibility(View.VISIBLE);
					holder.iv_mobile.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							MessageUtils.showMobileOrLineCallMethod(
									MessageSearchMoreActivity.this,
									map.get("name"),
									mobile,
									telephone);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
				} else {
					holder.iv_mobile.setVisibility(View.GONE);
				}
			}
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// In resend mode a tap toggles a private conversation for this person. The
					// map's isSelect flips and the check mark follows, the conversation is added
					// to or removed from RongContext, and then the bottom bar count refreshes.
					if (resend_type) {
						Conversation conversation = new Conversation();
						conversation.setConversationType(ConversationType.PRIVATE);
						conversation.setTargetId(map.get("id"));
						conversation.setConversationTitle(map.get("name"));
						UIConversation simple = UIConversation.obtain(conversation,false);
						if("1".equals(map.get("isSelect"))){
							map.put("isSelect" ,"0");
							holder.imCheck.setImageResource(R.drawable.chat_item_select_off);
							simple.setSelect(false);
							RongContext.getInstance().removeUICon(simple);
						}else{
							map.put("isSelect" ,"1");
							holder.imCheck.setImageResource(R.drawable.chat_item_select_on);
							simple.setSelect(true);
							RongContext.getInstance().addUICon(simple);
						}
						updateBoottomView();
					} else {
						if (WeaverApplication.application.configInfo.enable_msg) {// 开启了im消息
							if (!Constants.create_chat) {
								Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"),
										Toast.LENGTH_SHORT).show();
								NBSActionInstrumentation.onClickEventExit();
								return;
							}
							String main_base_user_id = map
									.get("main_base_user_id");
							if (StringUtils.isEmpty(main_base_user_id)) {
								ActivityUtil.openMessage(
										MessageSearchMoreActivity.this,
										map.get("id"),
										map.get("name"), null);
							} else {
								ActivityUtil.openMessage(
										MessageSearchMoreActivity.this,
										main_base_user_id,
										map.get("main_base_user_name"),
										null);
							}
						} else {
							WeaverUtil.openPersonCard(
									MessageSearchMoreActivity.this,
									RongContext.getInstance()
											.getCurrentServiceUrl(),
									map.get("id"), null);
						}
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		
		/**
		 * 群（组）
		 * @param view
		 * @param holder
		 * @param map
		 */
		private void lv_data_show_group(View view, final ViewHolder holder, final Map<String, String> map){
			// Group rows use the async avatar and hide the person details block.
			holder.userinfo_icon.setVisibility(View.GONE);
			holder.async_icon.setVisibility(View.VISIBLE);
			holder.ll_user_content.setVisibility(View.GONE);
			String groupContainMember = map
					.get("groupContainMember");
			// With matching members, the content lists them, followed by the member count, and is
			// highlighted for the key; otherwise it shows only the count.
			if (StringUtils.isNotEmpty(groupContainMember)) {
				holder.tv_content
						.setText(MessageUtils
								.matcherSearchTitle(
										getResources().getColor(
												R.color.blue),
										(LanguageUtil.getText(activity, "search_contain") + ":" + groupContainMember
												+ "等" + map
												.get("groupMemberSize")+LanguageUtil.getText(activity, "person1")),
										key));
			} else {
				holder.tv_content
						.setText(LanguageUtil.getText(activity, "search_contain") + ": " + map
								.get("groupMemberSize")+LanguageUtil.getText(activity, "person1"));
			}
			// The default portrait is set first and is then replaced by the media URL when
			// groupIconUrl is set; if building that fails, the default is set again.
			holder.async_icon
					.setAvatar(
							null,
							R.drawable.rc_default_discussion_portrait);
			final String groupId = map.get("groupId");
			final String groupName = map.get("groupName");
			String groupIconUrl = map.get("groupIconUrl");
			try {
				if (StringUtils.isNotEmpty(groupIconUrl)) {
					String url=RongContext.getInstance().getCurrentServiceUrl()
							+ "/api/media/get?media_id=" + groupIconUrl;
					holder.async_icon
							.setAvatar(
									url,
									R.drawable.rc_default_discussion_portrait);
				} else {
					holder.async_icon
							.setAvatar(
									null,
									R.drawable.rc_default_discussion_portrait);
				}
			}catch (Exception e){
				e.printStackTrace();
				holder.async_icon
						.setAvatar(
								null,
								R.drawable.rc_default_discussion_portrait);
			}
			holder.tv_title.setText(MessageUtils.matcherSearchTitle(
					getResources().getColor( R.color.blue),
					groupName,
					key));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// On tap, selected mode opens member selection for this group with request
					// code 110. Resend mode toggles a discussion conversation, and otherwise a
					// discussion chat opens when Constants.create_chat allows it.
					if (isSelectedMode) {
						Intent intent = new Intent(activity, ConversationMemberSelectActivity.class);
						intent.putExtra("targetId", groupId);
						intent.putExtra("isSelectedMode", true);
						intent.putExtra("isSingleMode", isSingleMode);
						intent.putExtra("selectedType", selectedType);
						startActivityForResult(intent, 110);
					} else if (resend_type) {
						Conversation conversation = new Conversation();
						conversation.setConversationType(ConversationType.DISCUSSION);
						conversation.setTargetId(map.get("groupId"));
						conversation.setConversationTitle(map.get("groupName"));
						UIConversation simple = UIConversation.obtain(conversation,false);
						if("1".equals(map.get("isSelect"))){
							map.put("isSelect" ,"0");
							holder.imCheck.setImageResource(R.drawable.chat_item_select_off);
							simple.setSelect(false);
							RongContext.getInstance().removeUICon(simple);
						}else{
							map.put("isSelect" ,"1");
							holder.imCheck.setImageResource(R.drawable.chat_item_select_on);
							simple.setSelect(true);
							RongContext.getInstance().addUICon(simple);
						}
						updateBoottomView();
					} else {
						if (!Constants.create_chat) {
							Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"),
									Toast.LENGTH_SHORT).show();
						} else {
							RongIM.getInstance().startDiscussionChat(
									MessageSearchMoreActivity.this, groupId,
									groupName);
						}
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			PictureUrlUtil.setGroupTypeImg(holder.img_group_type,map.get("groupType"));
			// The check mark follows RongContext's existing conversations for groupId.
			if(RongContext.getInstance().getExistConversation(groupId)!=null){
				holder.imCheck.setImageResource(R.drawable.chat_item_select_on);
			}else{
				holder.imCheck.setImageResource(R.drawable.chat_item_select_off);
			}
		}

		/**
		 * 消息
		 * @param view
		 * @param holder
		 * @param map
		 */
		private void lv_data_show_msg4(View view, ViewHolder holder, final Map<String, String> map){
			// Message rows show one conversation together with its count of matching messages.
			holder.userinfo_icon.setVisibility(View.GONE);
			holder.async_icon.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.ll_user_content.setVisibility(View.GONE);

			String targetName = map.get("groupName");
			String targetId = map.get("targetId");
			String groupIconUrl = map.get("groupIconUrl");
			// Single chats use the user's media image, or the text avatar when no media id was
			// found; other conversations load groupIconUrl with the discussion portrait as
			// default.
			if("1".equals(map.get("targetType"))){
				if(StringUtils.isNotEmpty(groupIconUrl)) {
					holder.async_icon.setVisibility(View.VISIBLE);
					holder.head_text.setVisibility(View.GONE);
					String url=RongContext.getInstance().getCurrentServiceUrl()
							+ "/api/media/get?media_id=" + groupIconUrl;
					holder.async_icon.setAvatar(url, R.drawable.rc_default_portrait);
				} else {
					holder.async_icon.setVisibility(View.GONE);
					holder.head_text.setVisibility(View.VISIBLE);

					String show_color = map.get("show_color");
					String show_name = map.get("show_name");
					holder.head_text.setText(show_name);
					holder.head_text.setBackgroundColor(show_color);
				}
			}else {
				String url=RongContext.getInstance().getCurrentServiceUrl()
						+ "/api/media/get?media_id=" + groupIconUrl;
				holder.async_icon.setAvatar(url,R.drawable.rc_default_discussion_portrait);
			}
			holder.tv_title.setText(targetName);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(map.get("msgCount")
					+ LanguageUtil.getText(activity,"message_count"));
			// A tap opens MessageSearchResultActivity for this conversation, passing targetType as
			// the category.
			setItemOnClick(view, targetName, targetId,
					map.get("msgCount"),
					map.get("targetType"),
					key);
			holder.img_group_type.setVisibility(View.GONE);
		}
	}

	/**
	 * Child views of one search_more_msg_item row, stored as that row's tag.
	 */
	class ViewHolder {
		AsyncImageView async_icon;
		RoundImageView userinfo_icon;
		TextView tv_content;
		TextView tv_title;
		View view_end_line;
		View view_line;
		LinearLayout ll_user_content;
		RoundText head_text;
		ImageView iv_card;
		ImageView iv_mobile;
		ImageView img_group_type;
		ImageView imCheck;
	}

	/**
	 * Only the back arrow is registered with this listener, and it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if(v.getId()==R.id.iv_back){
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 is the group member selection; when it succeeds, this screen passes
		// RESULT_OK up and closes as well.
		if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Replaces the row's click listener with one that opens MessageSearchResultActivity, mapping
	 * the arguments to the title, targetId, count, category and keyword extras.
	 */
	public void setItemOnClick(final View view, final String title,
			final String target_id, final String count,
			final String category_id, final String key_word) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(
						activity,
						MessageSearchResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("targetId", target_id);
				intent.putExtra("count", count);
				intent.putExtra("category", category_id);
				intent.putExtra("keyword", key_word);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
    /**
     * Passes every key on to the default handling unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }

	/**
	 * The lifecycle overrides only wrap the super calls in tracing hooks.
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
		// The start and stop hooks are called before the matching super call.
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
