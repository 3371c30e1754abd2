/*
 * Composes and sends a "ding" reminder: the user types up to 500 characters, picks a reminder
 * method and recipients, and can set a scheduled send time, then the text is posted to
 * /api/msg/ding/create. Recipients come from a preset userId extra, from a forwarded chat message
 * (its unread receivers or its discussion members), or from the selection screens. They are kept
 * as the comma-joined toUserIds string and as Node entries in the shared HrmManager map. Lookups
 * run inside EMobileTask.doAsync callables and hand JSON profiles to initReceiveRoundImage, which
 * draws avatars on the UI thread. When isUseCache is "1", unsent text is saved to preferences on
 * back and offered again once on the next open.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.SPKey;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.DateDialog;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.TextMessage;
import com.yanzhenjie.loading.Utils;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class AddDingWorkActivity extends BaseActivity implements View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	// 标注
	private TextView messageRemind;
	// 标注21
	private TextView messageRemind22;
	// 边框
	private RelativeLayout timeRelay;
	// 标注
	private TextView appRemind, appRemind1, appRemind21, appRemind22;
	// 标注
	private TextView phoneRemind, phoneRemind21;
	// 发送时间
	private TextView sendTimeTitle,ding_send_num;
	// 发送时间值
	private TextView sendTimeText, tv_total;
	// 获取焦点
	private EditText addContent;
	/**
	 * Send button in the title bar. The text watcher hides it while the content is empty, and its
	 * clicks are throttled to one per two seconds.
	 */
	private TextView commitBtn;
	// 选择发送人头像布局
	private LinearLayout receiveHeadLayout;
	/**
	 * True when the screen was opened with a "message" extra. The send step clears it if the text
	 * was edited, which skips both the local message rewrite and the RESULT_OK reply.
	 */
	private boolean from_message;
	/**
	 * Passed back unchanged as "local_id" in the result intent after a successful send from a
	 * message.
	 */
	private String local_id;
	/**
	 * Forwarded text message. Its content is compared with the edited text at send time to decide
	 * whether "messageid" is sent.
	 */
	private TextMessage message;
	private String messageid;//来源于消息的ID 
	/**
	 * Updated local message returned by MessageDatabaseManager after a successful send. It is
	 * attached to the result intent as "notify_msg" when it is not null.
	 */
	private CommonNotifyMsg commonNotifyMsg;
	/**
	 * The five default* fields hold the chosen send time. The month is 1-based (January = 1) and
	 * the hour is on a 24-hour clock; getTime turns them into the send_time parameter.
	 */
	private int defaultYear;
	private int defaultMonth;
	private int defaultDay;
	private int defaultHour;
	private int defaultMin;
	private Calendar cal;
	
	/**
	 * Reminder method sent as msg_type: 1 in-app, 2 SMS, 3 phone, matching changeRemindCheckBg.
	 * initRemindLayout may preset it to 2 before the user taps anything.
	 */
	private int lastCheckId = 1;// 标注
	/**
	 * "0" when the minute is below 10, otherwise empty. It pads the minute both in the displayed
	 * time and in getTime, so it must be refreshed whenever defaultMin changes.
	 */
	private String isZero;
	private String sendTime;
	/**
	 * Recipient ids joined by commas with no leading comma, e.g. "a,b,c". Sending is refused while
	 * it is empty, and the recipient screens split it back on ",".
	 */
	private String toUserIds;
	private int sendType = 1;//发送类型 1.普通 2.定时
	private AlertDialog alertDialog;
	/**
	 * Extra value "1" turns on the draft cache: initContentCache offers the saved text and
	 * saveContent writes it on back.
	 */
	private String isUseCache;
	/**
	 * Time in milliseconds taken right after the create request returns. It is broadcast with the
	 * update so receivers can tell sends apart.
	 */
	private long boardCastTime=0;
	/**
	 * Server error text stored by the worker thread and shown as a toast by the UI callback when
	 * the send fails.
	 */
	private String errmsg;
	private String userId;
	/**
	 * Running position inside addReceiveRoundImage's loop. It decides whether a comma is needed
	 * and whether an avatar is still drawn (only the first three).
	 */
	int count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ding_work);
 
        // The userId extra, when present, becomes the only preset recipient further down.
        Intent intent = getIntent();
        if(intent!=null){
        	userId = intent.getStringExtra("userId");
        }
		isUseCache = intent.getStringExtra("isUseCache");
		// initView must run before the cache dialog or message prefill can set text, because
		// setting text fires the watcher. initTitle must run first too, because that watcher
		// toggles commitBtn, which initTitle assigns.
		initView();
		initTitle();
		if ("1".equals(isUseCache))
			initContentCache();
		// Opened from a chat message: recipients and, without targetId, the text come from that
		// message.
		if(intent.hasExtra("message")){
			from_message = true;
			local_id = intent.getStringExtra("local_id");
			initMessage2Ding(intent);
		}else{
			// Otherwise the soft keyboard is toggled open after 500 ms so the empty editor is
			// ready for typing. The Timer cancels itself after its single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 500);
		}
		// A preset user becomes the whole recipient list and is loaded for display.
		if(userId!=null&&!TextUtils.isEmpty(userId)){
			toUserIds = userId;
			initDing();
		}
        NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * Registers the preset user as a Node in HrmManager, so the selection screen sees it as
	 * already chosen. It then loads that user's profile in the background and draws the single
	 * avatar.
	 */
	private void initDing() {
		Node node = new Node();
		node.id = userId;
		HrmManager.getManager().add(userId,node);
		initDingReciver(this,null,new RongIMClient.BigCallback<List<String>, JSONArray>() {
			@Override
			public void onCallback(List<String> data, JSONArray selectedPeople) {
				initReceiveRoundImage(null,selectedPeople);
			}
		});
	}

	/**
	 * Finds recipients in the background. With an empty msg_id it fetches the profile of userId
	 * and calls back on the UI thread with a null id list. With a message id it prefers the
	 * locally stored read data. If that is missing, it asks the XMPP client for the unread list
	 * and waits for the answer. In both message cases only the first three ids are looked up as
	 * profiles, while the full id list is passed on.
	 */
	private void initDingReciver(final Context context, final String msg_id, final RongIMClient.BigCallback<List<String>, JSONArray> callback) {
		EMobileTask.doAsync(context, null, context.getString(R.string.load_ing), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if(StringUtils.isEmpty(msg_id)){
			    	final List<String> datas = new ArrayList<>();
			    	datas.add(userId);
			    	final JSONArray selectedPeople = !datas.isEmpty()?ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, datas):null;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(null,selectedPeople);
						}
					});
				}else{
					// A failure reading the local data leaves map null, which takes the network
					// path below.
					Map<String, String> map = null;
					try {
						map = MessageUtils.getMessageReadData(msg_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if(map==null||map.size()==0){
							List<String> arr = new ArrayList<>();
							arr.add(msg_id);
							final CountDownLatch latch = new CountDownLatch(1);
							// Holder that the network callback fills, so this thread can read the
							// unread list after the latch opens.
							final RongIMClient.ResultCallback.Result<List<String>> result1 = new RongIMClient.ResultCallback.Result<List<String>>();
							XmppClient.getInstance().getMessageUnreadInfoData(arr, new OnMessageSendStatueCallBack() {
								@Override
								public void onScuccess(String tag, Object o) {
									try {
										JSONObject body = MessageUtils.getJSONFromJson((JSONObject)o,msg_id);
										JSONArray readArr = MessageUtils.getArrDataFromJson(body, "read");
										JSONArray unReadArr = MessageUtils.getArrDataFromJson(body, "unread");
										List<String> readList = MessageUtils.getArrayToList(readArr);
										List<String> unReadList = MessageUtils.getArrayToList(unReadArr);
										result1.t = unReadList;
										latch.countDown();
									} catch (Exception e) {
										e.printStackTrace();
										latch.countDown();
									}
								}

								@Override
								public void onFailed(String s, Object o) {
									latch.countDown();
								}
							});
							try {
								// Blocks this worker thread until the unread-info request answers.
								// onFailed and an unparsable reply also count down, so a failure
								// resumes with result1.t still null, and then the callback is not
								// invoked.
								latch.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Unread ids become the recipients. Profiles are fetched only for the
							// first three, the number of avatars shown.
							if(result1.t!=null){
								List<String> data = result1.t;
								List<String> datas = new ArrayList<>();
								for(int i=0;i<data.size();i++){
									if(i<3){
										datas.add(data.get(i));
									}
								}
								final JSONArray selectedPeople = !datas.isEmpty()?ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, datas):null;
								// Called directly on this worker thread, unlike the other
								// branches. initReceiveRoundImage posts its own work to the UI
								// thread when needed.
								callback.onCallback(data,selectedPeople);
							}
						}else {
							final List<String> datas = new ArrayList<>();
							// readAll holds every id in msg_reciver_ids, and unReadAll holds the
							// ids in has_read_user_ids. Removing the second from the first leaves
							// receivers who have not read. Example: "a|x,b,me" minus "b" leaves
							// ["a|x","me"], and after the trimming below only "a" remains when
							// "me" is the current user.
							String has_read_user_ids = map.get("has_read_user_ids");
							List<String> readAll =Arrays.asList(map.get("msg_reciver_ids").split(","));
							List<String> unReadAll=null;
							// A stored text "null" is treated like no read ids at all.
							if(StringUtils.isNotEmpty(has_read_user_ids)&&!"null".equals(has_read_user_ids)){
								unReadAll = Arrays.asList(has_read_user_ids.split(","));
							}
							List<String> readAllList = new ArrayList<>(readAll);
							if(unReadAll!=null){
								for(String str:unReadAll){
									// Removal compares whole strings, so an id carrying a "|"
									// suffix is only removed when the read list has the same
									// suffix.
									if (readAllList.contains(str)){//差集
										readAllList.remove(str);
									}
								}
							}
							for(String str:readAllList){
								try {
									if(StringUtils.isNotEmpty(str)){
										// Only the part before the first "|" is kept as the user
										// id, and the current user is skipped.
										if (str.contains("|")) {// 存在 |
											String str_temp_ids = str.substring(0,str.indexOf("|"));
											if(!str_temp_ids.equalsIgnoreCase(WeaverApplication.config.contacts.userId))//排除自己
												datas.add(str_temp_ids);
										} else {
											if(!str.equalsIgnoreCase(WeaverApplication.config.contacts.userId))//排除自己
												datas.add(str);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							List<String> reciverData = new ArrayList<>();
							for(int i=0;i<datas.size();i++){
								if(i<3){
									reciverData.add(datas.get(i));
								}
							}
							// With no remaining recipients selectedPeople is null, so the avatar
							// area is emptied and the counter hidden.
							final JSONArray selectedPeople = !reciverData.isEmpty()?ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, reciverData):null;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callback.onCallback(datas,selectedPeople);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Always reports true. Failures above are only printed, and both result callbacks
				// do nothing.
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {}
		}, false, true);
	}
	
	/**
	 * 聊天快捷到ding
	 * @param context
	 * @param targetId
	 * @param callback
     */
	private void initQuickDing(final Context context,final String targetId, final RongIMClient.BigCallback<List<String>, JSONArray> callback) {
		// A targetId containing "|" is treated as one user id. Otherwise it is looked up as a
		// local discussion and its member ids are used. If the lookup or the member list throws,
		// the error is printed and the list stays empty. Ids are trimmed at "|", the current user
		// is dropped, and profiles are fetched for the first three.
		EMobileTask.doAsync(this, null, getString(R.string.load_ing), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				final List<String> datas = new ArrayList<>();
				List<String> allDatas = new ArrayList<>();
				if (targetId.contains("|")) {// 存在 |
					allDatas.add(targetId);
				}else
				{
					Discussion discussion = MessageDatabaseManager.getInstance().getLocalDiscussion(targetId);
					try {
						List<String> list = discussion.getMemberIdList();
						allDatas.addAll(list);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (String str : allDatas) {
					try {
						if (StringUtils.isNotEmpty(str)) {
							if (str.contains("|")) {// 存在 |
								String str_temp_ids = str.substring(0, str.indexOf("|"));
								if (!str_temp_ids.equalsIgnoreCase(WeaverApplication.config.contacts.userId))//排除自己
									datas.add(str_temp_ids);
							} else {
								if (!str.equalsIgnoreCase(WeaverApplication.config.contacts.userId))//排除自己
									datas.add(str);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				List<String> reciverData = new ArrayList<>();
				for (int i = 0; i < datas.size(); i++) {
					if (i < 3) {
						reciverData.add(datas.get(i));
					}
				}
				final JSONArray selectedPeople = !reciverData.isEmpty() ? ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, reciverData) : null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onCallback(datas, selectedPeople);
					}
				});
				return null;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {

			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {

			}
		}, false,true);
		
	}

	/**
	 * Fills the screen from a forwarded message. With a targetId only the recipients are loaded
	 * and the text is left to the user. Otherwise the message text is copied in, msg_id is read
	 * from its extra JSON, and the message's receivers are loaded. Any failure, such as a missing
	 * message or unparsable extra, is printed and leaves the screen editable and empty.
	 */
	private void initMessage2Ding(Intent intent) {
		
		try {
			message = (TextMessage) intent.getParcelableExtra("message");
			if(intent.hasExtra("targetId")){
				String targetId = intent.getStringExtra("targetId");
				initQuickDing(this,targetId, new RongIMClient.BigCallback<List<String>, JSONArray>() {
					@Override
					public void onCallback(List<String> data, JSONArray selectedPeople) {
						// Builds toUserIds from all returned ids except the current user and
						// registers each as a Node for the selection screen. The leading comma is
						// then dropped, e.g. [a,b] gives ",a,b" and then "a,b".
						StringBuilder ids = new StringBuilder();
						for(int i=0;i<data.size();i++){
							Node node = new Node();
							String str = data.get(i);
							try {
								if(!str.equalsIgnoreCase(WeaverApplication.config.contacts.userId)){
									ids.append(","+str);
									node.id = str;
									HrmManager.getManager().add(str,node);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						toUserIds = ids.toString().replaceFirst(",","");
						// The current user is also filtered out of the fetched profiles before
						// they are drawn.
						if(selectedPeople!=null&&selectedPeople.length()>0){
							JSONArray jsonArray = new JSONArray();
							for(int i=0;i<selectedPeople.length();i++){
								try {
									JSONObject jsonObject = selectedPeople.getJSONObject(i);
									String userID = ActivityUtil.getDataFromJson(jsonObject,"userId");
									if(!userID.equalsIgnoreCase(WeaverApplication.config.contacts.userId)){
										jsonArray.put(jsonObject);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							initReceiveRoundImage(data,jsonArray);
						}else {
							initReceiveRoundImage(data,selectedPeople);
						}
					}
				});
			}else {
				String content = message.getContent();
				addContent.setText(content);
				addContent.setSelection(content.length());
				String extra = message.getExtra();
				JSONObject messageJson = new JSONObject(extra);
				messageid = ActivityUtil.getDataFromJson(messageJson,"msg_id");
				initDingReciver(this,messageid, new RongIMClient.BigCallback<List<String>, JSONArray>() {
					@Override
					public void onCallback(List<String> data, JSONArray selectedPeople) {
						// Same recipient handling as the chat shortcut above, using the receivers
						// found for the message.
						StringBuilder ids = new StringBuilder();
						for(int i=0;i<data.size();i++){
							Node node = new Node();
							String str = data.get(i);
							try {
								if(!str.equalsIgnoreCase(WeaverApplication.config.contacts.userId)){
									ids.append(","+str);
									node.id = str;
									HrmManager.getManager().add(str,node);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						toUserIds = ids.toString().replaceFirst(",","");
						if(selectedPeople!=null&&selectedPeople.length()>0){
							JSONArray jsonArray = new JSONArray();
							for(int i=0;i<selectedPeople.length();i++){
								try {
									JSONObject jsonObject = selectedPeople.getJSONObject(i);
									String userID = ActivityUtil.getDataFromJson(jsonObject,"userId");
									if(!userID.equalsIgnoreCase(WeaverApplication.config.contacts.userId)){
										jsonArray.put(jsonObject);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							initReceiveRoundImage(data,jsonArray);

						}else {
							initReceiveRoundImage(data,selectedPeople);
						}
					}
				});
				// The text is made read-only so it stays equal to the original. That equality is
				// what sends "messageid" and keeps from_message true at send time.
				addContent.setFocusable(false);
				addContent.setFocusableInTouchMode(false);
				addContent.setBackgroundColor(Color.parseColor("#22ffffff"));
				tv_total.setBackgroundColor(Color.parseColor("#22ffffff"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers the saved draft once. The cache is cleared right after the dialog is shown, so the
	 * draft is gone whichever button is pressed. "Use" copies it into the editor with the cursor
	 * at the end.
	 */
	private void initContentCache() {
		final String cacheContent = WeaverApplication.mPref.getString(SPKey.ADD_DING_WORK_KEY, "");//获取缓存文字
		if(cacheContent!=null&&cacheContent.length()>0){
			alertDialog = new AlertDialog.Builder(this).setMessage(LanguageUtil.getText(AddDingWorkActivity.this, "is_use_text_cache")).setNegativeButton(LanguageUtil.getText(AddDingWorkActivity.this, "no_use_cache"), new DialogInterface.OnClickListener() {//未使用缓存
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).setPositiveButton(LanguageUtil.getText(AddDingWorkActivity.this, "use_cache"), new DialogInterface.OnClickListener() {//使用缓存
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addContent.setText(cacheContent);
							addContent.setSelection(cacheContent.length());
							alertDialog.dismiss();
						}
					}).create();
			alertDialog.show();
			WeaverApplication.mPref.edit().putString(SPKey.ADD_DING_WORK_KEY, "").commit();//清除缓存
		}
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(LanguageUtil.getText(AddDingWorkActivity.this, "create_bida"));
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.iv_back);
		// Back arrow: saves the draft (when caching is on) before closing, like the hardware back
		// key.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				saveContent();
				AddDingWorkActivity.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		commitBtn = (TextView) findViewById(R.id.tv_right);
		commitBtn.setText(R.string.send);

		//禁止快速点击
		RxBindingUtils.setViewClicks(commitBtn,2,TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				if(StringUtils.isEmpty(toUserIds)){
					ActivityUtil.DisplayToast(AddDingWorkActivity.this, LanguageUtil.getText(AddDingWorkActivity.this, "ding_recviver_not_empty"));//您的接收人为空
					return;
				}
				// The request runs on a worker thread. The editor text is read here, so later
				// edits during the progress dialog are not sent.
				EMobileTask.doAsync(AddDingWorkActivity.this, null, getString(R.string.processing), new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						String msg_content = addContent.getText().toString();
						String commitReqUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/msg/ding/create";
						Map<String, Object> params = new HashMap<>();
						if (toUserIds != null) {
							params.put("touserids", toUserIds);//接收人
						}
						params.put("msg_content", msg_content);//内容
						// msg_type is the selected reminder method and send_type is 1 for
						// immediate or 2 for scheduled.
						params.put("msg_type", lastCheckId + "");//提醒方式
						params.put("send_type", sendType + "");// 发送类型
						// send_time is added only while the time row is shown, which the switch
						// ties to send_type 2.
						if (timeRelay.getVisibility() == View.VISIBLE) {
							params.put("send_time", getTime());// 发送时间
						}
						// When the user changed the forwarded text, the ding is created without a
						// message link, and from_message is cleared so no local rewrite or result
						// is produced.
						if (messageid != null) {// from_message
							if(message.getContent().equals(msg_content))
								params.put("messageid", messageid);
							else
								from_message = false;
						}
						JSONObject responseJson = OkHttpHelper.getInstance(AddDingWorkActivity.this).postJsonAndGetJson(commitReqUrl, params);
						boardCastTime = System.currentTimeMillis();
						// errcode "0" means success. Any other value stores errmsg and returns
						// false, so the UI callback shows it.
						if ("0".equals(ActivityUtil.getDataFromJson(responseJson, "errcode"))) {
							// Rewrites the original local message into a ding record shaped
							// {"para":{"ding":{content,messageid,id,sendid,dingRecivers:[...]}}}.
							// Each recipient is added with confirm "false" and the new dingid.
							if(from_message){
								String dingid = ActivityUtil.getDataFromJson(responseJson, "dingid");
								JSONObject main_josn = new JSONObject();
								JSONObject para_json = new JSONObject();
								JSONObject ding_json = new JSONObject();
								ding_json.put("content", msg_content);
								ding_json.put("messageid", messageid);
								ding_json.put("id", dingid);
								ding_json.put("sendid", WeaverApplication.config.contacts.userId);
								JSONArray arr = new JSONArray();
								// A single id without commas produces the same one-element
								// receiver list as the split branch would.
								if (toUserIds.contains(",")) {
									String[] STR_touserids = toUserIds.split(",");
									for(int j=0;j<STR_touserids.length;j++){
										JSONObject recivier = new JSONObject();
										recivier.put("confirm", "false");
										recivier.put("dingid", dingid);
										recivier.put("userid", STR_touserids[j]);
										arr.put(recivier);
									}
								} else {
									JSONObject recivier = new JSONObject();
									recivier.put("confirm", "false");
									recivier.put("dingid", dingid);
									recivier.put("userid", toUserIds);
									arr.put(recivier);
								}
								ding_json.put("dingRecivers", arr);
								para_json.put("ding", ding_json);
								main_josn.put("para", para_json);
								commonNotifyMsg = MessageDatabaseManager.getInstance().updateText2BingMessage(
										main_josn instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(main_josn) : main_josn.toString(), messageid);
							}
							return true;
						}else {
							errmsg = ActivityUtil.getDataFromJson(responseJson, "errmsg");
							return false;
						}
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean aBoolean) {
						// On success the caller gets RESULT_OK (only when sent from a message),
						// and a local "Ding_Updata_tag" broadcast carries "userName:content" and
						// the send time. The draft cache is cleared before closing.
						if (aBoolean) {
							if(from_message){
								Intent intent = new Intent();
								intent.putExtra("local_id", local_id);
								if(commonNotifyMsg!=null){
									intent.putExtra("notify_msg",commonNotifyMsg);
								}
								setResult(RESULT_OK, intent);
							}
							// 发送广播
							String local_sure = WeaverApplication.config.contacts.userName + ":" + addContent.getText().toString();
							Intent intent = new Intent("Ding_Updata_tag");
							intent.putExtra("local_sure",local_sure);
							intent.putExtra("boardCastTime",boardCastTime);
							LocalBroadcastManager.getInstance(AddDingWorkActivity.this).sendBroadcast(intent);

							WeaverApplication.mPref.edit().putString(SPKey.ADD_DING_WORK_KEY, "").commit();// 清除缓存
							AddDingWorkActivity.this.finish();
						} else {
							ActivityUtil.DisplayToast(AddDingWorkActivity.this, errmsg);
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						// Exceptions thrown by the request or the JSON building are turned into a
						// toast, and the screen stays open.
						ExceptionWorkAndToast.ExceptionToast(AddDingWorkActivity.this, e);
					}
				}, false,true);
			}
		});
	}

	/**
	 * Defaults the send time to now. Calendar months are 0-based, so January (0) is stored as 1.
	 */
	private void initTime() {
		cal = Calendar.getInstance();
		defaultYear = cal.get(Calendar.YEAR);
		defaultMonth = cal.get(Calendar.MONTH) + 1;
		defaultDay = cal.get(Calendar.DAY_OF_MONTH);
		defaultHour = cal.get(Calendar.HOUR_OF_DAY);
		defaultMin = cal.get(Calendar.MINUTE);
	}

	/**
	 * Hides the soft keyboard before closing, but only when a focused view with a window token
	 * exists. Errors are printed and do not stop the finish.
	 */
	@Override
	public void finish() {
            // 关闭键盘
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && getWindow() != null && getWindow().getCurrentFocus() != null && getWindow().getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		super.finish();
	}

	/**
	 * Binds the form, sets localized labels, configures the reminder rows and shows the current
	 * time as the default send time. It also wires the time picker, the schedule switch and the
	 * 500-character counter.
	 */
	private void initView() {
		initTime();
		tv_total = (TextView) findViewById(R.id.tv_total);
		((TextView) findViewById(R.id.recipient_tip)).setText(LanguageUtil.getText(AddDingWorkActivity.this, "recipient"));//接收人
		((TextView) findViewById(R.id.tip_type_tip)).setText(LanguageUtil.getText(AddDingWorkActivity.this, "tip_type"));//提醒方式
		((TextView) findViewById(R.id.timed_transmission_tip)).setText(LanguageUtil.getText(AddDingWorkActivity.this,"timed_transmission"));//定时发送
		addContent = (EditText) findViewById(R.id.ding_add_content);
		addContent.setHint(LanguageUtil.getText(AddDingWorkActivity.this, "enter_text"));//输入内容
		TextFontUtil.setEditTextHintSize(addContent, addContent.getHint().toString());

		RelativeLayout receiveRelay = (RelativeLayout) findViewById(R.id.ding_receive_relay);//收件人边框
		receiveHeadLayout = (LinearLayout) findViewById(R.id.ding_head_portrait);
		ding_send_num= (TextView) findViewById(R.id.ding_send_num);
		receiveHeadLayout.setOnClickListener(this);

		timeRelay = (RelativeLayout) findViewById(R.id.ding_send_time_relay);//发送时间
		appRemind = (TextView) findViewById(R.id.ding_remind_app);//标注
		messageRemind = (TextView) findViewById(R.id.ding_remind_message);
		phoneRemind = (TextView) findViewById(R.id.ding_remind_phone);
		appRemind21 = (TextView) findViewById(R.id.ding_remind_app21);
		phoneRemind21 = (TextView) findViewById(R.id.ding_remind_phone21);
		appRemind22 = (TextView) findViewById(R.id.ding_remind_app22);
		appRemind22.setText(LanguageUtil.getText(AddDingWorkActivity.this, "in_application"));//应用内
		messageRemind22 = (TextView) findViewById(R.id.ding_remind_message22);
		messageRemind22.setText(LanguageUtil.getText(AddDingWorkActivity.this, "sms_to"));//短信推送
		appRemind1 = (TextView) findViewById(R.id.ding_remind_app1);

		initRemindLayout();
		sendTimeTitle = (TextView) findViewById(R.id.ding_send_time_title);
		sendTimeTitle.setText(LanguageUtil.getText(AddDingWorkActivity.this,"send_time"));
		sendTimeText = (TextView) findViewById(R.id.ding_send_time_text);
		// Pads minutes below 10 so 9:05 shows as "9:05" and not "9:5". Month, day and hour are
		// shown unpadded.
		if (defaultMin < 10) {
			isZero = "0";
		} else {
			isZero = "";
		}
		sendTimeText.setText((defaultMonth )+ LanguageUtil.getText(AddDingWorkActivity.this, "month") + defaultDay
				+ LanguageUtil.getText(AddDingWorkActivity.this, "day") + defaultHour + ":" + isZero + defaultMin);

		receiveRelay.setOnClickListener(this);
		timeRelay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The picker receives a 0-based month (defaultMonth - 1) and returns one that is
				// converted back by adding 1. The label is then redrawn in the same format as
				// initView.
				final DateDialog dateDialog = new DateDialog(AddDingWorkActivity.this, new DateDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

						defaultYear = year;
						defaultMonth = monthOfYear + 1;
						defaultDay = dayOfMonth;
						defaultHour = hourOfDay;
						defaultMin = minute;
						if (defaultMin < 10) {
							isZero = "0";
						} else {
							isZero = "";
						}
						sendTimeText.setText((defaultMonth )+ LanguageUtil.getText(AddDingWorkActivity.this, "month") + defaultDay
								+ LanguageUtil.getText(AddDingWorkActivity.this, "day") + defaultHour + ":" + isZero + defaultMin);

					}
				}, defaultYear, defaultMonth - 1, defaultDay, defaultHour, defaultMin);

				// Blocks screenshots of the picker window when the configuration asks for it.
				if (WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
					dateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}
				dateDialog.showPicker();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		Switch sendTimeSwitch = (Switch) findViewById(R.id.ding_show_send_time);
		// Switching on sets send_type 2 and shows the time row, whose visibility also decides
		// whether send_time is posted.
		sendTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendType = 2;
					timeRelay.setVisibility(View.VISIBLE);
				} else {
					sendType = 1;
					timeRelay.setVisibility(View.GONE);
				}
			}
		});
		// Keeps the send button visible only while there is text, and caps the text at 500
		// characters. Pasting 520 characters truncates to the first 500. setText fires this
		// listener again with length 500, the counter reads "500/500", and the cursor goes to the
		// end.
		addContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					commitBtn.setVisibility(View.VISIBLE);
					if (tv_total != null) {
						if (s.toString().length() > 500) {
							tv_total.setText("500/500");
							String cont = s.toString();
							String temp = cont.substring(0, 500);
							addContent.setText(temp);
							addContent.setSelection(500);
						}else{
							tv_total.setText(s.toString().length() + "/500");
						}
					}
				} else {
					commitBtn.setVisibility(View.GONE);
					if (tv_total != null) {
						tv_total.setText("0/500");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Stores the trimmed text only when caching is on. Empty text stores an empty draft, which
	 * initContentCache ignores.
	 */
	private void saveContent() {
		if (addContent != null) {
			if ("1".equals(isUseCache))
				WeaverApplication.mPref.edit().putString(SPKey.ADD_DING_WORK_KEY, addContent.getText().toString().trim()).commit();
		}
	}

	/**
	 * Request 10086 comes from the selection screen: the recipients are rebuilt from HrmManager's
	 * map. Request 101 with result 112 comes from the member list and carries the ids to remove in
	 * "ding_deleteids".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10086 && resultCode == RESULT_OK) {
			addReceiveRoundImage(HrmManager.getManager().getData());
		}else if (resultCode == 112 && requestCode == 101) {
			ArrayList<String> ding_deleteids = data.getStringArrayListExtra("ding_deleteids");
			if(ding_deleteids!=null&&!ding_deleteids.isEmpty()){
				initDeleteIds(this, ding_deleteids, new RongIMClient.BigCallback<List<String>, JSONArray>() {
					@Override
					public void onCallback(List<String> data, JSONArray selectedPeople) {
						initReceiveRoundImage(null,selectedPeople);
					}
				});
			}
		}
	}

	/**
	 * Removes the given ids from toUserIds. An entry matches when equal ignoring case or when
	 * either side is the other followed by "|". Example: "a,b|x,c" with ["b"] becomes "a,c". The
	 * outer loop walks a copy so removal is safe, and break removes at most one entry per deleted
	 * id. HrmManager is then cleared. Profiles are fetched for the rest, falling back to the local
	 * sync store when counts differ and sync is on, and the first three are shown. With empty
	 * toUserIds nothing runs and no callback fires.
	 */
	private void initDeleteIds(final Context context, final List<String> ding_deleteids, final RongIMClient.BigCallback<List<String>, JSONArray> callback) {
		EMobileTask.doAsync(context, null, context.getString(R.string.load_ing), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if(StringUtils.isNotEmpty(toUserIds)){
					String[] str = toUserIds.split(",");
					final List<String> datas = new ArrayList<>(Arrays.asList(str));
					List<String> dataTemp = new ArrayList<>(datas);
					for(String ding_str:ding_deleteids){
						for(String da:dataTemp){
							if(da.equalsIgnoreCase(ding_str)||ding_str.startsWith(da+"|")||da.startsWith(ding_str+"|")){
								datas.remove(da);
								break;
							}
						}
					}
					StringBuffer ids = new StringBuffer();
					for(String str_temp:datas){
						ids.append(","+str_temp);
					}
					toUserIds = ids.toString().replaceFirst(",","");
					HrmManager.getManager().clear();
					JSONArray tempSelectedPeople = null;
					if(!datas.isEmpty()){
						tempSelectedPeople = ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, datas);
						if(tempSelectedPeople.length()!=datas.size()&&WeaverApplication.config!=null&&WeaverApplication.config.enable_sync&&StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())){
							tempSelectedPeople = HrmUtil.getInstance().getUserDatasByLocal(context,(ArrayList<String>) datas);
						}
					}
					final JSONArray selectedPeople = tempSelectedPeople;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONArray jsonArray = new JSONArray();
							if(selectedPeople!=null){
								for(int i=0;i<selectedPeople.length();i++ ){
									if(i<3){
										try {
											jsonArray.put(selectedPeople.getJSONObject(i));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
							callback.onCallback(null,jsonArray);
						}
					});
				}
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {

			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {

			}
		}, false, true);
	}

	/**
	 * 内存释放
	 */
	@Override
	protected void onDestroy() {
		// HrmManager is shared, so it is cleared here so this screen's picks do not appear
		// preselected elsewhere.
		super.onDestroy();
		HrmManager.getManager().clear();
		alertDialog = null;
	}

	/**
	 * Rebuilds toUserIds from the selection map in its iteration order and draws avatars for the
	 * first three entries. A media_id such as "k=abc" is cut to "abc" on the Node itself. Without
	 * one, the user's stored avatar JSON supplies media_id, show_color and show_name. A remote
	 * image is used when media_id is present, otherwise a coloured circle with show_name. The
	 * counter is rewritten each pass, so it ends at the total.
	 */
	private void addReceiveRoundImage(Map<String, Node> data) {
		receiveHeadLayout.removeAllViews();
		count = 0;
		for (@SuppressWarnings("rawtypes")
		Map.Entry entry : data.entrySet()) {
			Node node = (Node) entry.getValue();
			if (count == 0) {
				toUserIds = ((Node)entry.getValue()).id;
			} else {
				toUserIds = toUserIds+","+((Node)entry.getValue()).id;
			}
			// Only the first three recipients get an avatar, while every entry still adds to
			// toUserIds and the count.
			if(count<3){
				int index = -1;
				String str = node.media_id;
				if (str != null && !TextUtils.isEmpty(str)) {
					index = str.indexOf("=");
				}
				if (index != -1) {
					node.media_id = str.substring(index + 1, str.length());
				}
				if(StringUtils.isNotEmpty(node.media_id)){
					AsyncImageView imageView = new AsyncImageView(this);
					LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
							(int) Utils.dip2px(AddDingWorkActivity.this, 35));
					layParams.leftMargin = 10;
					imageView.setLayoutParams(layParams);
					imageView.setCircle(true);
					imageView.setCornerRadius(11);
					imageView.setAvatar(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get" + "?media_id=" + node.media_id, R.drawable.rc_default_portrait);
					receiveHeadLayout.addView(imageView);
				}else {
					JSONObject userAvatar_json = null;
					try {
						Map ret = SQLTransaction.getInstance().queryUserInfoByID(node.id);
						String	user_avatar = (String)ret.get("user_avatar");
						userAvatar_json = new JSONObject(user_avatar);
						if(StringUtils.isEmpty(node.show_color))
						node.show_color = ActivityUtil.getDataFromJson(userAvatar_json,"show_color");
						if(StringUtils.isEmpty(node.show_name))
						node.show_name = ActivityUtil.getDataFromJson(userAvatar_json,"show_name");
					}catch (Exception e){
						e.printStackTrace();
					}
					String media_id = ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
					if(StringUtils.isNotEmpty(media_id)){
						String imgPath = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get" + "?media_id=" + ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
						AsyncImageView imageView = new AsyncImageView(this);
						LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
								(int) Utils.dip2px(AddDingWorkActivity.this, 35));
						layParams.leftMargin = 10;
						imageView.setLayoutParams(layParams);
						imageView.setCircle(true);
						imageView.setCornerRadius(11);
						imageView.setAvatar(imgPath, R.drawable.rc_default_portrait);
						receiveHeadLayout.addView(imageView);
					}else {
						RoundText roundText = new RoundText(this);
						LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
								(int) Utils.dip2px(AddDingWorkActivity.this, 35));
						layParams.leftMargin = 10;
						roundText.setGravity(Gravity.CENTER);
						roundText.setLayoutParams(layParams);
						if(TextUtils.isEmpty(node.show_name))
							node.show_name = ActivityUtil.getDataFromJson(userAvatar_json,"show_name");
						roundText.setText(node.show_name);
						roundText.setTextColor(getResources().getColor(R.color.white));
						roundText.setTextSize(11);
						roundText.setBackgroundColor(node.show_color);
						receiveHeadLayout.addView(roundText);
					}
				}
			}
			count++;

			ding_send_num.setVisibility(View.VISIBLE);
			ding_send_num.setText(count + " " + LanguageUtil.getText(this,"person"));
		}
	}

	/**
	 * Constants.ding_func picks which reminder row is shown. Empty shows linear1 with the default
	 * 1. "1" shows linear22 and presets 2. "2" shows linear21 and keeps 1. Any other single
	 * character shows linear1. A comma list with two or more entries shows linear3 and presets 2.
	 * A longer value without commas changes no visibility.
	 */
	private void initRemindLayout() {
		LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
		LinearLayout linear21 = (LinearLayout) findViewById(R.id.linear21);
		LinearLayout linear22 = (LinearLayout) findViewById(R.id.linear22);
		LinearLayout linear3 = (LinearLayout) findViewById(R.id.linear3);
		String ding_func = Constants.ding_func;
		if (!TextUtils.isEmpty(ding_func)) {
			if (ding_func.length() == 1) {// 21
				if ("1".equals(ding_func)) {
					lastCheckId = 2;
					linear1.setVisibility(View.GONE);
					linear3.setVisibility(View.GONE);
					linear22.setVisibility(View.VISIBLE);
					linear21.setVisibility(View.GONE);
				} else if ("2".equals(ding_func)) {
					linear1.setVisibility(View.GONE);
					linear3.setVisibility(View.GONE);
					linear21.setVisibility(View.VISIBLE);
					linear22.setVisibility(View.GONE);
				} else {// 0 or more
					linear1.setVisibility(View.VISIBLE);
					linear21.setVisibility(View.GONE);
					linear22.setVisibility(View.GONE);
					linear3.setVisibility(View.GONE);
				}
			} else {
				String[] temp = ding_func.split(",");
				if (temp != null && temp.length > 1) {
					lastCheckId = 2;// 默认是 2 针对于这两示样式
					linear1.setVisibility(View.GONE);
					linear21.setVisibility(View.GONE);
					linear22.setVisibility(View.GONE);
					linear3.setVisibility(View.VISIBLE);
				}
			}
		}else {
			linear1.setVisibility(View.VISIBLE);
			linear21.setVisibility(View.GONE);
			linear22.setVisibility(View.GONE);
			linear3.setVisibility(View.GONE);
		}
		initRemindChecked();
	}

	/**
	 * Each option calls the restyle method for its own row. The check skips work when the option
	 * is already selected. Row 21 pairs in-app with phone, row 22 pairs in-app with SMS.
	 */
	private void initRemindChecked() {
		appRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 1) {
					changeRemindCheckBg(1);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		messageRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 2) {
					changeRemindCheckBg(2);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		phoneRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 3) {
					changeRemindCheckBg(3);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		appRemind21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 1) {
					changeRemindCheckBg21(1);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		phoneRemind21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 3) {
					changeRemindCheckBg21(3);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		appRemind22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 1) {
					changeRemindCheckBg22(1);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		messageRemind22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (lastCheckId != 2) {
					changeRemindCheckBg22(2);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Restyles the in-app/phone pair: the chosen side gets the checked drawable and grid_bg text,
	 * the other side is cleared to blue text. lastCheckId takes the value even when it matches
	 * neither branch.
	 */
	private void changeRemindCheckBg21(int check) {
		if (check == 1) {
			appRemind21.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_left_check));
			appRemind21.setTextColor(getResources().getColor(R.color.grid_bg));

			phoneRemind21.setBackground(null);
			phoneRemind21.setTextColor(getResources().getColor(R.color.actionsheet_blue));
		} else if (check == 3) {
			appRemind21.setBackground(null);
			phoneRemind21.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_right_check));
			appRemind21.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			phoneRemind21.setTextColor(getResources().getColor(R.color.grid_bg));
		}
		lastCheckId = check;
	}

	/**
	 * Same as changeRemindCheckBg21 for the in-app/SMS pair.
	 */
	private void changeRemindCheckBg22(int check) {// 22
		if (check == 1) {
			appRemind22.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_left_check));
			appRemind22.setTextColor(getResources().getColor(R.color.grid_bg));

			messageRemind22.setBackground(null);
			messageRemind22.setTextColor(getResources().getColor(R.color.actionsheet_blue));
		} else if (check == 2) {
			appRemind22.setBackground(null);
			messageRemind22.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_right_check));
			appRemind22.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			messageRemind22.setTextColor(getResources().getColor(R.color.grid_bg));
		}
		lastCheckId = check;
	}

	/**
	 * Three-way version. The middle SMS option uses a plain blue fill where the end options use
	 * the left and right rounded drawables.
	 */
	private void changeRemindCheckBg(int check) {// check类型 1.应用内2。短信3.手机
		if (check == 1) {
			appRemind.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_left_check));
			messageRemind.setBackground(null);
			phoneRemind.setBackground(null);
			appRemind.setTextColor(getResources().getColor(R.color.grid_bg));
			messageRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			phoneRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
		} else if (check == 2) {
			appRemind.setBackground(null);
			messageRemind.setBackgroundColor(getResources().getColor(R.color.actionsheet_blue));
			phoneRemind.setBackground(null);
			appRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			messageRemind.setTextColor(getResources().getColor(R.color.grid_bg));
			phoneRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
		} else if (check == 3) {
			appRemind.setBackground(null);
			messageRemind.setBackground(null);
			phoneRemind.setBackground(getResources().getDrawable(R.drawable.ding_remind_coner_right_check));
			appRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			messageRemind.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			phoneRemind.setTextColor(getResources().getColor(R.color.grid_bg));
		}
		lastCheckId = check;
	}

	/**
	 * The back key saves the draft before the default handling closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveContent();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private boolean isMainThread() {
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Draws the recipient avatars from profile JSON, running directly on the main thread or
	 * posting the same work to it from a worker. The counter prefers the full id list, because
	 * selectedPeople may hold only the first three profiles. For example, 5 ids with 3 profiles
	 * show "5人" with three avatars. Each profile's user_avatar is parsed as JSON: a media_id gives
	 * a remote image, otherwise a circle with show_name on show_color. Null or empty profiles
	 * empty the area and hide the counter.
	 */
	private void initReceiveRoundImage(final List<String> data, final JSONArray selectedPeople){
		if(isMainThread()){
			receiveHeadLayout.removeAllViews();
			if (selectedPeople != null&&selectedPeople.length()>0) {
				ding_send_num.setVisibility(View.VISIBLE);
				if(data!=null&&data.size()>0){
					ding_send_num.setText(data.size()+"人");
				}else {
					ding_send_num.setText(selectedPeople.length()+"人");
				}
				for (int i = 0; i < selectedPeople.length(); i++) {
					JSONObject userAvatar_json = null;
					try {
						JSONObject jsonObject = selectedPeople.getJSONObject(i);
						String userName = ActivityUtil.getDataFromJson(jsonObject, "user_name");
						String userAvatar = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
						userAvatar_json = new JSONObject(userAvatar);
					}catch (Exception e){
						e.printStackTrace();
					}
					String media_id = ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
					if(StringUtils.isNotEmpty(media_id)){
						String imgPath = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get" + "?media_id=" + ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
						AsyncImageView imageView = new AsyncImageView(this);
						LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
								(int) Utils.dip2px(AddDingWorkActivity.this, 35));
						layParams.leftMargin = 10;
						imageView.setLayoutParams(layParams);
						imageView.setCircle(true);
						imageView.setCornerRadius(11);
						imageView.setAvatar(imgPath, R.drawable.rc_default_portrait);
						receiveHeadLayout.addView(imageView);
					}else {
						RoundText roundText = new RoundText(this);
						LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
								(int) Utils.dip2px(AddDingWorkActivity.this, 35));
						layParams.leftMargin = 10;
						roundText.setGravity(Gravity.CENTER);
						roundText.setLayoutParams(layParams);
						if(!TextUtils.isEmpty(ActivityUtil.getDataFromJson(userAvatar_json,"show_name")))
							roundText.setText(ActivityUtil.getDataFromJson(userAvatar_json,"show_name"));
						roundText.setTextColor(getResources().getColor(R.color.white));
						roundText.setTextSize(11);
						roundText.setBackgroundColor(ActivityUtil.getDataFromJson(userAvatar_json,"show_color"));
						receiveHeadLayout.addView(roundText);
					}
					
				}
			} else {
				ding_send_num.setVisibility(View.GONE);
			}
		}else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					receiveHeadLayout.removeAllViews();
					if (selectedPeople != null&&selectedPeople.length()>0) {
						ding_send_num.setVisibility(View.VISIBLE);
						if(data!=null&&data.size()>0){
							ding_send_num.setText(data.size()+"人");
						}else {
							ding_send_num.setText(selectedPeople.length()+"人");
						}
						for (int i = 0; i < selectedPeople.length(); i++) {
							JSONObject userAvatar_json = null;
							try {
								JSONObject jsonObject = selectedPeople.getJSONObject(i);
								String userName = ActivityUtil.getDataFromJson(jsonObject, "user_name");
								String userAvatar = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
								userAvatar_json = new JSONObject(userAvatar);
							}catch (Exception e){
								e.printStackTrace();
							}
							String media_id = ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
							if(StringUtils.isNotEmpty(media_id)){
								String imgPath = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get" + "?media_id=" + ActivityUtil.getDataFromJson(userAvatar_json,"media_id");
								AsyncImageView imageView = new AsyncImageView(AddDingWorkActivity.this);
								LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
										(int) Utils.dip2px(AddDingWorkActivity.this, 35));
								layParams.leftMargin = 10;
								imageView.setLayoutParams(layParams);
								imageView.setCircle(true);
								imageView.setCornerRadius(11);
								imageView.setAvatar(imgPath, R.drawable.rc_default_portrait);
								receiveHeadLayout.addView(imageView);
							}else {
								RoundText roundText = new RoundText(AddDingWorkActivity.this);
								LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) Utils.dip2px(AddDingWorkActivity.this, 35),
										(int) Utils.dip2px(AddDingWorkActivity.this, 35));
								layParams.leftMargin = 10;
								roundText.setGravity(Gravity.CENTER);
								roundText.setLayoutParams(layParams);
								if(!TextUtils.isEmpty(ActivityUtil.getDataFromJson(userAvatar_json,"show_name")))
									roundText.setText(ActivityUtil.getDataFromJson(userAvatar_json,"show_name"));
								roundText.setTextColor(AddDingWorkActivity.this.getResources().getColor(R.color.white));
								roundText.setTextSize(11);
								roundText.setBackgroundColor(ActivityUtil.getDataFromJson(userAvatar_json,"show_color"));
								receiveHeadLayout.addView(roundText);
							}
						}
					} else {
						ding_send_num.setVisibility(View.GONE);
					}
				}
			});
		}
		
	}
	
	/**
	 * Builds a yyyyMMddHHmmss string with zero padding and reformats it as yyyy-MM-dd HH:mm:ss.
	 * Example: month 3, day 7, hour 9, minute 5 gives "yyyy0307090500" and then "yyyy-03-07
	 * 09:05:00". The minute padding relies on isZero being current. A parse failure returns null.
	 */
	public String getTime() {
		String return_time = null;
		try {
		String mMonth = defaultMonth < 10 ? "0" : "";
		String mDay = defaultDay < 10 ? "0" : "";
		String mHour = defaultHour < 10 ? "0" : "";
			String timpstr = defaultYear + mMonth + defaultMonth + mDay + defaultDay + mHour + defaultHour + isZero + defaultMin + "00";
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d1 = sdf1.parse(timpstr);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return_time = sdf2.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return return_time;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// The avatar strip opens the member list, and the recipient row opens the contact picker.
		if(v.getId()== R.id.ding_head_portrait){
			clickToReciverListMethod();
		}else if(v.getId()==R.id.ding_receive_relay){
			clickAddReciverMethod();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	//点击添加接收人的事件
	private void clickAddReciverMethod() {
		// Before opening the picker, ids in toUserIds that HrmManager does not hold yet are
		// fetched. The local sync store is used when the server count differs and sync is on. Each
		// profile is stored as a PersonNode, with a "null" media_id turned empty, so the picker
		// shows them as already selected. The picker opens from the success callback, after the
		// map is filled.
		if(StringUtils.isNotEmpty(toUserIds)){
			final String[] split = toUserIds.split(",");
			EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					List<String> data = new ArrayList<>();
					for (int i = 0; i < split.length; i++) {
						if (!HrmManager.getManager().getData().containsKey(split[i])) {
							data.add(split[i]);
						}
					}
					if (data.size() > 0) {
						JSONArray arr = ActivityUtil.getUserDataIfNoLocalByServer(AddDingWorkActivity.this, data);
						// A short server answer is replaced by the local store only when sync is
						// on and a sync stamp exists.
						if(arr.length()!=data.size()&&WeaverApplication.config!=null&&WeaverApplication.config.enable_sync&&StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())){
							arr = HrmUtil.getInstance().getUserDatasByLocal(AddDingWorkActivity.this,(ArrayList<String>) data);
						}
						for (int i = 0; i < arr.length(); i++) {
							try {
								PersonNode node = new PersonNode();
								JSONObject json = arr.getJSONObject(i);
								String user_name = ActivityUtil.getDataFromJson(json, "user_name");
								String user_id = ActivityUtil.getDataFromJson(json, "userId");
								String user_avatar = ActivityUtil.getDataFromJson(json, "user_avatar");
								String media_id = "";
								String show_color = "";
								String show_name = "";
								try {
									JSONObject userAvatar = new JSONObject(user_avatar);
									media_id = ActivityUtil.getDataFromJson(userAvatar, "media_id");
									if ("null".equals(media_id)) {
										media_id = "";
									}
									show_color = ActivityUtil.getDataFromJson(userAvatar, "show_color");
									show_name = ActivityUtil.getDataFromJson(userAvatar, "show_name");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								node.id = user_id;
								node.name = user_name;
								node.baseUserName = user_name;
								node.media_id = media_id;
								node.show_color = show_color;
								node.show_name = show_name;
								HrmManager.getManager().add(user_id, node);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean aBoolean) {
					Intent intent = new Intent(AddDingWorkActivity.this, SelectHrmActivity.class);
					intent.putExtra("isSelectedMode", true);
					intent.putExtra("title", LanguageUtil.getText(AddDingWorkActivity.this, "select_contact1"));//选择联系人
					intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
					intent.putExtra("selectedType","4");//只勾选人员，不做限制
					startActivityForResult(intent, 10086);
				}
			});
			
		}else {
			// With no recipients yet there is nothing to preload, so the picker opens at once.
			Intent intent = new Intent(AddDingWorkActivity.this, SelectHrmActivity.class);
			intent.putExtra("isSelectedMode", true);
			intent.putExtra("title", LanguageUtil.getText(AddDingWorkActivity.this, "select_contact1"));//选择联系人
			intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
			intent.putExtra("selectedType","4");//只勾选人员，不做限制
			startActivityForResult(intent, 10086);
		}
	}
	//点击显示接收人的事件
	private void clickToReciverListMethod() {
		// Opens the member list only when recipients exist. Its removals return through
		// onActivityResult under request 101.
		Intent i = new Intent(AddDingWorkActivity.this, ShowDiscussionMemberActivity.class);
		if(StringUtils.isNotEmpty(toUserIds)){
			String[] split = toUserIds.split(",");
			i.putStringArrayListExtra("memberIdList",new ArrayList<>(Arrays.asList(split)));
			i.putExtra("from_ding",true);
			startActivityForResult(i,101);
		}
	}


    /**
     * Each lifecycle override wraps the super call in performance-tracing begin and end hooks and
     * adds nothing else.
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
