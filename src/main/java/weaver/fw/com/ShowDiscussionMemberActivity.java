/*
 * Shows the members of a discussion as a letter-grouped, searchable list. Depending on intent
 * extras, the user can remove members, pick members to mention, choose a new creator, or pick
 * members whose ids are returned to the caller. onCreate reads the extras, and initData takes
 * member ids from the intent or, when none are given, from the discussion fetched through RongIM.
 * requestMemberDatas then turns user records into sorted UserInfo rows and index letters, and only
 * after that does initview wire the search header, the letter index and the mode-specific
 * handlers. The adapter, search filter and click handlers all share the list field, while
 * searchCache keeps the full set so a search can be cleared.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PinyinUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 群组成员
 */
public class ShowDiscussionMemberActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * When this is null or empty, initData replaces it with the discussion's own member list.
	 */
	private ArrayList<String> memberIdList;		//成员id列表
	private ArrayList<String> memberNameList;	//成员名称列表
	
	private ListView list_view;
	/**
	 * Rows currently shown. Search filtering replaces its contents, so click handlers index into
	 * the filtered rows, not the full set.
	 */
	private List<UserInfo> list;
		
	/**
	 * Distinct first letters of the sorted rows, built during loading and handed to the letter
	 * index in initview.
	 */
	private String[] array;
	
	private ShowDiscussionMemberActivity activity;
	private TextView tv_title;
	private TextView iv_right;
	
	private boolean isfromdelete;	// 是否显示"管理群组成员"界面
	private List<String> deleteids;	// 删除人员id
	private List<String> deletenames;// 删除人员名称
	/**
	 * Rows ticked for removal. It is created only in delete(), which must run before
	 * updateDeleteView reads its size.
	 */
	private List<UserInfo> clickdeletes;// 点击删除的人员
	/**
	 * Members picked for a mention, matched by user id with the "|" suffix stripped.
	 */
	private List<io.rong.imlib.model.UserInfo> atUsers=new ArrayList<io.rong.imlib.model.UserInfo>();
	/**
	 * True while a removal request is outstanding. Both callbacks and the synchronous exception
	 * path set it back to false.
	 */
	private boolean isDoing;//是否正在删除
	private showMemberAdapter adapter;
	private String targetId;
	private boolean change_admin;// 是否切换创建人
	private String creatorId;
	private boolean isFromAt;
	/**
	 * Ids in the same "userId|suffix" form as each row's baseUserId, since the adapter compares
	 * them directly.
	 */
	private ArrayList<String> admins;
	private TextView tv_chose_all;
	private boolean from_ding;
	/**
	 * Base ids ticked in ding mode, returned to the caller with result code 112.
	 */
	private ArrayList<String> ding_deleteids;

	/**
	 * Full snapshot of the rows, taken on the first search keystroke. It stays empty until then.
	 */
	private List<UserInfo> searchCache=new ArrayList<>();

	/**
	 * Rows whose removal the server confirmed. finish returns them to the caller.
	 */
	private ArrayList<UserInfo> deletesSaveList = new ArrayList<>();	// 删除成员数据存储

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_dismember_layout);
		activity = this;
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		// These flags choose the screen mode. initview checks isfromdelete first, then
		// change_admin, then from_ding, and applies the IsFrom@ handling in every mode except
		// delete.
		isfromdelete = intent.getBooleanExtra("isfromdelete", false);
		memberIdList = intent.getStringArrayListExtra("memberIdList");
		memberNameList = intent.getStringArrayListExtra("memberNameList");
		change_admin = intent.getBooleanExtra("change_admin", false);
		creatorId = intent.getStringExtra("creatorId");
		isFromAt = intent.getBooleanExtra("IsFrom@", false);
		admins = intent.getStringArrayListExtra("admins");
		from_ding = intent.getBooleanExtra("from_ding", false);
		// The adapter must exist before loading starts, because initview, reached from the load
		// callbacks, attaches it to the list view.
		adapter = new showMemberAdapter();
		initData();

		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	private void initData() {
		list = new ArrayList<UserInfo>();
		// An empty list from the caller is treated like no list, so the ids are fetched from the
		// discussion instead.
		if (memberIdList == null || (memberIdList != null && memberIdList.isEmpty())) {
			RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					// When the fetch fails, the view is still built, with no rows.
					initview();
				}

				@Override
				public void onSuccess(Discussion discussion) {
					try {
						// Any exception in this block is only printed. On that path
						// requestMemberDatas, and so initview, is not reached.
						memberIdList = (ArrayList<String>) discussion.getMemberIdList();
						if (StringUtils.isEmpty(creatorId)) {
							// The discussion's creator is used only when the caller passed none.
							creatorId = discussion.getCreatorId();
						}
						if (admins == null) {
							admins = (ArrayList<String>) discussion.getAdmins();
						}
						// When choosing a new creator, the current creator is dropped from the
						// candidates. Admins are always re-read from the discussion, even when the
						// caller passed them.
						if (change_admin) {
							memberIdList.remove(creatorId);
							admins = (ArrayList<String>) discussion.getAdmins();
						}
						requestMemberDatas();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			requestMemberDatas();	
		}
	}

	private void requestMemberDatas() {
		// Both the success and the exception callbacks end in initview, so the view is built once
		// loading ends either way. The list and array fields written inside the Callable are what
		// initview then reads.
		EMobileTask.doAsync(this, null, getString(R.string.load_ing), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JSONArray jsonArray = ActivityUtil.getUserDataIfNoLocalByServer(activity,memberIdList);
				// In ding mode, a record count that differs from the id count switches to local HR
				// data. This needs sync to be enabled with a stamp. For example, 5 ids and 4
				// records trigger the local lookup.
				if (from_ding && jsonArray.length() != memberIdList.size() && WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
					jsonArray = HrmUtil.getInstance().getUserDatasByLocal(activity,memberIdList);
				}
				// This suffix is appended to every user id below. The resulting "userId|ryudid"
				// form is what creator, admin and removal calls compare against.
				String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
				for (int i = 0; i < jsonArray.length();i++){
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						String userName = ActivityUtil.getDataFromJson(jsonObject, "user_name");
						String userId = ActivityUtil.getDataFromJson(jsonObject, "userId");
						String userAvatar = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
						String simple_pinyin_name = ActivityUtil.getDataFromJson(jsonObject, "simple_pinyin_name");
						UserInfo userInfo = new UserInfo();
						userInfo.setUsername(userName);
						// The uppercased pinyin's first character decides the section. "ZHANGSAN"
						// gives "Z", while a name starting with a digit gives "#". An empty pinyin
						// makes substring throw, so that record is skipped.
						String a = PinyinUtils.getPingYin(userName).toUpperCase();
						userInfo.setPinyin(a);
						String avatar1 = a.substring(0, 1);
						Pattern pattern = Pattern.compile("[A-Z]");
						Matcher matcher = pattern.matcher(avatar1);
						if (matcher.matches()) {
							userInfo.setFirstLetter(avatar1);
						}else {
							userInfo.setFirstLetter("#");
						}
						userInfo.setChecked(false);

						userInfo.setBaseUserId(userId+"|"+ryudid);
						userInfo.setAvatar(userAvatar);
						if (StringUtils.isNotEmpty(simple_pinyin_name)) {
							userInfo.setSimplePinYin(simple_pinyin_name.toLowerCase());
						}
						// A record that throws anywhere above is printed and dropped, and the
						// remaining records are still processed.
						list.add(userInfo);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				// Rows starting with "#" sort after all letters, and letters compare as strings.
				// Collections.sort is stable, so rows with the same letter keep their load order.
				// For example, #, B, A becomes A, B, #.
				Collections.sort(list, new Comparator<UserInfo>() {
					@Override
					public int compare(UserInfo lhs, UserInfo rhs) {
						if (lhs.getFirstLetter().contains("#")) {
							return rhs.getFirstLetter().contains("#") ? 0 : 1;
						}else if(rhs.getFirstLetter().contains("#")){
							return -1;
						}
						return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
					}
				});
				// Because the rows are already sorted, collecting first letters in order yields
				// them sorted and de-duplicated. For example, A, A, B, # gives [A, B, #].
				List<String> letters = new ArrayList<String>();
				for(UserInfo userInfo : list){
					String letter = userInfo.getFirstLetter();
					if (letters.contains(letter)) {
					}else {
						letters.add(letter);
					}
				}
				array = letters.toArray(new String[letters.size()]);
				return null;
			}
		}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean ret) {
						initview();
					}
				}, new Callback<Exception>(){
					@Override
					public void onCallback(Exception ex) {
						initview();
						ExceptionWorkAndToast.ExceptionToast(ShowDiscussionMemberActivity.this, ex);
					}
				}, false, true);
	}


	private void initview() {
		final TextView tv_show_leter = (TextView) findViewById(R.id.tv_show_leter);
		tv_show_leter.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_chose_all = (TextView) findViewById(R.id.tv_chose_all);
		tv_chose_all.setText(LanguageUtil.getText(this,"select_all"));
		list_view = (ListView) findViewById(R.id.list_view);


		// The search box is a list header. It shifts every row's list-view position up by one,
		// which is why the click handlers subtract 1.
		View inflate = View.inflate(activity, R.layout.discussion_manager_search, null);
		list_view.addHeaderView(inflate);
		final EditText searchEdit = (EditText) inflate.findViewById(R.id.condition_text);
		searchEdit.setHint(LanguageUtil.getText(this,"search"));
		final ImageView searchImg = (ImageView) inflate.findViewById(R.id.delete_btn);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String keyValue = s.toString().trim();

				// The snapshot is taken only while the cache is empty. Members removed later must
				// therefore be removed from searchCache as well, which delete() does.
				if (searchCache.isEmpty()) {
					searchCache.addAll(list);
				}
				if (StringUtils.isNotEmpty(keyValue)) {
					searchImg.setVisibility(View.VISIBLE);
					// Clearing the text also fires onTextChanged with an empty key, which restores
					// the full list a second time.
					searchImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							searchEdit.setText("");
							list.clear();
							list.addAll(searchCache);

							adapter.notifyDataSetChanged();
							searchImg.setVisibility(View.INVISIBLE);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
				} else {
					// An empty key restores every cached row and skips the filter.
					searchImg.setVisibility(View.INVISIBLE);
					list.clear();
					list.addAll(searchCache);

					adapter.notifyDataSetChanged();
					return;
				}
				// A row matches on a case-insensitive substring of its pinyin, a case-sensitive
				// substring of its name, or a lowercased substring of its short pinyin. For
				// example, key "zh" matches pinyin "ZHANGSAN". Filtered rows are the same objects,
				// so check states survive a search.
				list.clear();
				for (int i = 0; i < searchCache.size(); i++) {
					if ((StringUtils.isNotEmpty(searchCache.get(i).getPinyin()) && searchCache.get(i).getPinyin().toLowerCase().contains(keyValue.toLowerCase()))
							|| (StringUtils.isNotEmpty(searchCache.get(i).getUsername()) && searchCache.get(i).getUsername().contains(keyValue))
							|| (StringUtils.isNotEmpty(searchCache.get(i).getSimplePinYin()) && searchCache.get(i).getSimplePinYin().contains(keyValue.toLowerCase()))) {
						list.add(searchCache.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		list_view.setAdapter(adapter);

		final LetterIndexView letter_index_view = (LetterIndexView)findViewById(R.id.letter_index_view);
		letter_index_view.setTextViewDialog(tv_show_leter);
		letter_index_view.setUpdateListViewListener(new LetterIndexView.UpdateListView() {
			@Override
			public void updateListView(String letter) {
				// Sections are the character code of a first letter. A letter with no members
				// gives -1. The header is added back to reach the list view's position.
				int position = adapter.getPositionForSection(letter.charAt(0));
				list_view.setSelection(position == -1 ? position : position + list_view.getHeaderViewsCount());
			}
		});
		// When loading failed, this array can still be null.
		letter_index_view.setLetters(array);
		iv_right = (TextView) findViewById(R.id.discuss_right);
		iv_right.setText(LanguageUtil.getText(activity,"accomplish"));
		
		// Delete mode installs its own item handler, so setListViewClick below is used only by the
		// other modes.
		if (isfromdelete) {
			delete();
		}else{
			if (change_admin) {
				tv_title.setText(LanguageUtil.getText(activity,"select_new_member"));
			}else{
				if (from_ding) {
					dingDelete();
				}else{
					tv_title.setText(LanguageUtil.getText(activity,"groups_member"));
				}
			}

			iv_right.setVisibility(View.GONE);
			if (isFromAt) {
				boolean groupAtAll = false;
				// Mentioning everyone is allowed for the creator, whose id starts with "userId|",
				// for an admin whose id matches "userId|ryudid", or when the config flag is set.
				String userId = WeaverApplication.config.contacts.userId;
				if (StringUtils.isNotEmpty(creatorId) && creatorId.startsWith(userId+"|")) {
					groupAtAll = true;
				}else if(admins!=null && admins.contains(userId+"|"+RongContext.getInstance().sharedPreferences.getString("ryudid", ""))){
					groupAtAll = true;
				}else{
					if(WeaverApplication.config.msg_group_atall){	//判断是否支持@全部人员
						groupAtAll = true;
					}
				}
				if (groupAtAll) {
					tv_chose_all.setVisibility(View.VISIBLE);
				}else{
					tv_chose_all.setVisibility(View.GONE);
				}
				// In mention mode the title is hidden and the done button shown, with both buttons
				// taking the navigation title color.
				tv_title.setVisibility(View.INVISIBLE);
				iv_right.setVisibility(View.VISIBLE);
				try {
					int navtixtColor = TopMenuManager.getManager().getTitleColor();
					tv_chose_all.setTextColor(navtixtColor);
					iv_right.setTextColor(navtixtColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fromAt();
			}else{
				tv_chose_all.setVisibility(View.INVISIBLE);
			}
			setListViewClick();
		}
	}
	
	
	private void fromAt() {
		// Done passes every picked member to RongMentionManager and closes. An empty pick list is
		// passed as is.
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				RongMentionManager.getInstance().mentionMembers(atUsers);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		tv_chose_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Select-all mentions a single pseudo-user with id "msg_at_all" instead of each
				// member, then closes.
				io.rong.imlib.model.UserInfo atAll = new io.rong.imlib.model.UserInfo("msg_at_all", "所有人", null);
				RongMentionManager.getInstance().mentionMember(atAll);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}


	/*
	 * ding 模式下选择删除人员
	 */
	private void dingDelete(){
		// A fresh list is created here because updateDingView reads its size right away.
		ding_deleteids = new ArrayList<String>();
		tv_title.setText(LanguageUtil.getText(activity,"select_delete_user"));
		iv_right.setVisibility(View.VISIBLE);
		updateDingView();
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// With nothing ticked, done does nothing and the screen stays open.
				if (ding_deleteids != null && !ding_deleteids.isEmpty()) {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("ding_deleteids",ding_deleteids);
					setResult(112, intent);
					finish();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	
	/*
	 * 添加点击事件
	 */
	private void delete(){
		clickdeletes = new ArrayList<UserInfo>();
		tv_title.setText(LanguageUtil.getText(activity,"select_delete_user"));
		iv_right.setVisibility(View.VISIBLE);
		updateDeleteView();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// 点击搜索栏头部时不处理
				if (position < 1) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// The header occupies position 0, so list-view position 5 is row index 4.
				UserInfo account = list.get(position-1);
				if (account.isChecked()) {
					account.setChecked(false);
					clickdeletes.remove(account);
				}else{
					account.setChecked(true);
					clickdeletes.add(account);
				}
				updateDeleteView();
				// This rebinds only the tapped row by passing its current child view to getView,
				// without a full refresh. The child index is position minus the first visible
				// position, so position 7 with first visible 5 gives child 2.
				adapter.getView(position-1, list_view.getChildAt(position-list_view.getFirstVisiblePosition()), list_view);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (clickdeletes == null || (clickdeletes != null && clickdeletes.size() == 0)) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// A second tap while a request is pending only shows a "deleting" toast.
				if (isDoing) {
					isDoing = true;
					ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"deleting"));
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				isDoing = true;
				List<String> alluserId = new ArrayList<String>();
				for (UserInfo userInfo : clickdeletes) {
					// Removal uses the "userId|ryudid" ids built during loading.
					alluserId.add(userInfo.getBaseUserId());
				}
				try {
					RongIM.getInstance().removeMembersFromDiscussion(targetId, alluserId, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							// Removed rows leave both searchCache and list, so clearing a search
							// cannot bring them back. They are kept in deletesSaveList for finish.
							deletesSaveList.addAll(clickdeletes);
							searchCache.removeAll(clickdeletes);
							list.removeAll(clickdeletes);
							adapter.notifyDataSetChanged();
							// The clear must come after the removeAll calls, because they use this
							// list.
							clickdeletes.clear();
							updateDeleteView();
							ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"doc_delete_success"));
							isDoing = false;
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"delete_failed"));
							isDoing = false;
						}
					});
				} catch (Exception e) {
					ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"delete_failed"));
					isDoing = false;
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	private void setListViewClick(){
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
						NBSActionInstrumentation.onItemClickEnter(view, position, this);
						try {
							// A tap on the search header gives index -1, whose exception is caught
							// and printed below.
							final UserInfo account = list.get(position-1);
							if (change_admin) {		// 切换群管理员
								final String username = account.getBaseUserId();
								// The current creator cannot be picked as the new creator.
								if (creatorId.equals(username)) {
									DisplayToast(LanguageUtil.getText(activity,"select_is_admin"));
									NBSActionInstrumentation.onItemClickExit();
									return;
								}
								changeAdmin(account);
							} else if (isFromAt) {
								boolean equals = account.getBaseUserId().equals(RongIM.getInstance().getCurrentUserId());
								if (equals) {
									String sure_at = LanguageUtil.getText(activity,"cannot_at_yourself");
									Toast.makeText(activity, sure_at, Toast.LENGTH_SHORT).show();
									NBSActionInstrumentation.onItemClickExit();
									return;
								}
								String username = account.getUsername();
								String baseUserId = account.getBaseUserId();
								// The mention uses the bare id, so "1001|abc" becomes "1001".
								if (StringUtils.isNotEmpty(baseUserId) && baseUserId.contains("|")) {
									baseUserId = baseUserId.substring(0, baseUserId.indexOf("|"));
								}
								io.rong.imlib.model.UserInfo mentionedUserInfo = new io.rong.imlib.model.UserInfo(baseUserId, username, null);
								operateUserAndRefresh(position-1, account, mentionedUserInfo);
							}else if(from_ding){
								// This list is created lazily here, in case dingDelete has not set
								// it.
								if (ding_deleteids == null) {
									ding_deleteids = new ArrayList<String>();
								}
								if (account.isChecked()) {
									account.setChecked(false);
									ding_deleteids.remove(account.getBaseUserId());
								}else{
									account.setChecked(true);
									ding_deleteids.add(account.getBaseUserId());
								}
								updateDingView();
								adapter.getView(position - 1, list_view.getChildAt(position - list_view.getFirstVisiblePosition()), list_view);
							}else{
								// Outside the selection modes, a tap opens the member's person
								// card.
								WeaverUtil.openPersonCard(activity, RongContext.getInstance().getCurrentServiceUrl(), account.getBaseUserId(), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						NBSActionInstrumentation.onItemClickExit();
					}
				});
	}
	
	/**
	 * Toggles a mention by user id. A member not yet picked is added and checked, and one already
	 * picked is removed and unchecked.
	 */
	private void operateUserAndRefresh(int position, UserInfo userInfo, io.rong.imlib.model.UserInfo atUser) {
		// 查找该联系人在已选列表中的位置
		int index = -1;
		for (int i = 0; i < atUsers.size(); i++) {
			if (Objects.equals(atUser.getUserId(), atUsers.get(i).getUserId())) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			atUsers.add(atUser);
			userInfo.setChecked(true);
		} else {
			userInfo.setChecked(false);
			atUsers.remove(index);
		}
		// The row is redrawn only when it is on screen. Its list-view position is the row index
		// plus the header count, and it must lie between the first and last visible positions.
		if (position == -1 || position + list_view.getHeaderViewsCount() < list_view.getFirstVisiblePosition() || position + list_view.getHeaderViewsCount() > list_view.getLastVisiblePosition()) {
			return;
		}
		// The child index adds the header back. Row 3 with one header and first visible 2 gives
		// child 2.
		adapter.getView(position, list_view.getChildAt(position - list_view.getFirstVisiblePosition() + list_view.getHeaderViewsCount()), list_view);
	}
	
	/*
	 * 修改群管理员
	 */
	@SuppressWarnings("unchecked")
	private void changeAdmin(final UserInfo userInfo){
		// This confirmation sheet has a single item with id 1. On confirm, a target who is already
		// an admin first loses the admin role over XMPP (with a lowercased id), and only on
		// success is made creator. Anyone else is made creator directly.
		final IOSDialog iosDialog = new IOSDialog(activity).builder();
		iosDialog.setCancelable(true);
		iosDialog.setTitle(LanguageUtil.getText(activity,"change_group_admin_to")+userInfo.getUsername());

		List<SheetItem> lists = new ArrayList<SheetItem>();
		lists.add(new SheetItem(LanguageUtil.getText(activity,"button_confirm"), null, 1));

		iosDialog.setSheetItems(lists, new OnSheetMyItemClickListner(){
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					final String baseUserId = userInfo.getBaseUserId();
					if (!admins.isEmpty() && admins.contains(baseUserId)) {
						List<String> userIds = new ArrayList<>();
						userIds.add(baseUserId.toLowerCase());
						XmppClient.getInstance().deleteGroupManager(targetId, userIds, new OnMessageSendStatueCallBack() {
							@Override
							public void onScuccess(String s, Object o) {
								setDiscussionCreateMethod(baseUserId);
							}
							@Override
							public void onFailed(String s, Object o) {
								ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"discess_manager_tran_failed"));
							}
						});
					}else {
						setDiscussionCreateMethod(baseUserId);
					}
				}
			}
		});
		iosDialog.show();
	}

	/**
	 * On a true result, this updates the cached discussion's creator, or caches a new Discussion
	 * with an empty name. It then returns code 807 with the new creator id and closes. A false
	 * result leaves the screen open without a message.
	 */
	private void setDiscussionCreateMethod(final String baseUserId){
		RongIM.getInstance().changeGroupAdmin(targetId, baseUserId, new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				if (aBoolean) {
					Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
					if (discussion != null) {
						discussion.setCreatorId(baseUserId);
					} else {
						discussion = new Discussion(targetId, baseUserId, "");
						RongContext.getInstance().getCacheDiscussInfo().put(targetId, discussion);
					}
					Intent intent = new Intent();
					intent.putExtra("change_result", aBoolean);
					intent.putExtra("new_createId", baseUserId);
					setResult(807, intent);
					finish();
				}
			}
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"discess_manager_tran_failed"));
			}
		});
	}
	
	/*
	 * 更新删除按钮显示状态
	 */
	private void updateDeleteView(){
		// The done label shows the count, such as "accomplish(3)", and is hidden when nothing is
		// ticked. A color string that fails to parse keeps the previous color.
		tv_chose_all.setVisibility(View.GONE);
		if (clickdeletes.size() > 0) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setText(LanguageUtil.getText(activity,"accomplish")+"("+clickdeletes.size()+")");
		}else{
			iv_right.setVisibility(View.INVISIBLE);
			iv_right.setText(LanguageUtil.getText(activity,"accomplish"));
		}
		try {
			String color_src = TopMenuManager.getManager().getNav_btn_color();
			int color = Color.parseColor(color_src);
			iv_right.setTextColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 更新删除按钮显示状态
	 */
	private void updateDingView(){
		// This mirrors updateDeleteView for ding mode, counting ding_deleteids, which must already
		// exist.
		tv_chose_all.setVisibility(View.GONE);
		if (ding_deleteids.size() > 0) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setText(LanguageUtil.getText(activity,"accomplish")+"("+ding_deleteids.size()+")");
		}else{
			iv_right.setVisibility(View.INVISIBLE);
			iv_right.setText(LanguageUtil.getText(activity,"accomplish"));
		}
		try {
			String color_src = TopMenuManager.getManager().getNav_btn_color();
			int color = Color.parseColor(color_src);
			iv_right.setTextColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Back returns code 104 with ids and names only when deleteids holds entries. Otherwise it
		// just closes.
		if (v.getId() == R.id.iv_back) {
			if (deleteids != null && deleteids.size() > 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("dele_ids", (ArrayList<String>) deleteids);
				intent.putStringArrayListExtra("dele_names", (ArrayList<String>) deletenames);
				setResult(104,intent);
			}
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	
	@Override
	public void finish() {
		// Because this runs inside finish, in delete mode it replaces any result set earlier
		// whenever at least one removal succeeded.
		if (isfromdelete && !deletesSaveList.isEmpty()) {
			Intent intent = new Intent();
			intent.putExtra("deletesSaveList", deletesSaveList);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each section is the character code of a row's first letter. getSections is empty, so only
	 * the position/section lookups are used, by getView and the letter index.
	 */
	private class showMemberAdapter extends BaseAdapter implements SectionIndexer{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.member_item, null);
				holder = new ViewHolder();
				holder.userinfo_icon = (AsyncImageView) convertView.findViewById(R.id.userinfo_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.show_letter = (TextView) convertView.findViewById(R.id.show_letter);
				holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
				holder.head_text = (RoundText) convertView.findViewById(R.id.head_text);
				holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
				holder.botttom_line = convertView.findViewById(R.id.botttom_line);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo account = list.get(position);
			// The check icon appears only in the delete, mention and ding modes.
			if (isfromdelete||isFromAt || from_ding) {
				holder.im_check.setVisibility(View.VISIBLE);
				if (account.isChecked()) {
					holder.im_check.setImageResource(R.drawable.chat_item_select_on);
				}else{
					holder.im_check.setImageResource(R.drawable.chat_item_select_off);
				}
			}else {
				holder.im_check.setVisibility(View.GONE);
			}
			holder.tv_name.setText(account.getUsername());
			int section = getSectionForPosition(position);
			// A letter heading is shown only on the first row of its section. For rows A, A, B,
			// rows 0 and 2 show one.
			if (position == getPositionForSection(section)) {
				holder.show_letter.setVisibility(View.VISIBLE);
				holder.show_letter.setText(account.getFirstLetter());
			}else {
				holder.show_letter.setVisibility(View.GONE);
			}
			String baseUserId = account.getBaseUserId();
			// The creator match ignores case, while the admin lookup uses exact list equality.
			if (baseUserId.equalsIgnoreCase(creatorId)) {
				holder.tv_admin.setVisibility(View.VISIBLE);
				holder.tv_admin.setText(LanguageUtil.getText(activity,"administrator"));
			}else{
				if (admins == null || admins.isEmpty()) {
					holder.tv_admin.setVisibility(View.GONE);
				}else{
					if (admins.contains(baseUserId)) {
						holder.tv_admin.setVisibility(View.VISIBLE);
						holder.tv_admin.setText(LanguageUtil.getText(activity,"manager_user"));
					}else{
						holder.tv_admin.setVisibility(View.GONE);
					}
				}
			}
			String mediaId = null;
			String show_color = null;
			String show_name = null;
			// The avatar is a JSON object with media_id, show_name and show_color. If parsing
			// fails, all three stay null and showUserIcon receives nulls.
			try {
				String avatar = account.getAvatar();
				JSONObject json = new JSONObject(avatar);
				mediaId = MessageUtils.getDataFromJson(json, "media_id");
				show_name = MessageUtils.getDataFromJson(json, "show_name");
				show_color = MessageUtils.getDataFromJson(json, "show_color");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ActivityUtil.showUserIcon(mediaId, show_name, show_color, holder.head_text, holder.userinfo_icon);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return new Object[0];
		}

		@Override
		public int getSectionForPosition(int position) {
			// For example, "A" gives 65 and "#" gives 35.
			return list.get(position).getFirstLetter().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// This is a linear scan returning the first row with that letter, or -1 when none has
			// it.
			for (int i=0;i<list.size();i++){
				if (list.get(i).getFirstLetter().charAt(0) == section){
					return i;
				}
			}
			return -1;
		}
	}
	
	/**
	 * Created once per inflated row and kept in the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder{
		TextView tv_name,tv_admin;
		ImageView im_check;
		AsyncImageView userinfo_icon;
		View botttom_line;
		TextView show_letter;
		RoundText head_text;
	}


	@Override
	protected void onRestart() {
		// These lifecycle overrides only wrap the superclass calls with NBS instrumentation hooks.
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
	public NBSTraceUnit _nbs_trace;
}
