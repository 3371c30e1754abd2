/*
 * Lets the user pick members of a discussion and then either make them managers or remove their
 * manager role, chosen by the "operation_type" intent extra. On create, the discussion is fetched,
 * and its member ids or admin ids are narrowed to the candidates. Their user records are loaded
 * into the shared list field and sorted by initial letter. When loading finishes or fails,
 * initview wires the list, search header, letter index and done button. Row clicks toggle each
 * UserInfo's checked flag and rebuild selectData, which the done button sends through XmppClient
 * before finishing.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalmevel.platform.util.ChineseToPinyinHelper;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SetDiscussionManagerActivity extends BaseActivity {
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundText head_text;
		ImageView im_check;
		TextView show_letter;
		TextView tv_name;
		AsyncImageView userinfo_icon;
		TextView tv_admin;
	}

	/**
	 * Reads the activity's list field directly, so filtering or sorting that list and calling
	 * notifyDataSetChanged is enough to refresh the rows. Sections are char codes of each row's
	 * first letter, for example 'A' is 65.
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

			// A recycled convertView already carries its ViewHolder as its tag; only a new view is
			// inflated and tagged.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SetDiscussionManagerActivity.this, R.layout.member_item, null);
				holder.userinfo_icon = (AsyncImageView) convertView.findViewById(R.id.userinfo_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.show_letter = (TextView) convertView.findViewById(R.id.show_letter);
				holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
				holder.head_text = (RoundText) convertView.findViewById(R.id.head_text);
				holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserInfo mUserInfo = list.get(position);
			holder.tv_name.setText(mUserInfo.getUsername());

			// Shows the letter header only on the first row of its letter group. With rows A, A,
			// B, row 1 maps to section 65, whose first position is 0, so its header is hidden.
			if (position == getPositionForSection(getSectionForPosition(position))) {
				holder.show_letter.setVisibility(View.VISIBLE);
				holder.show_letter.setText((mUserInfo.getFirstLetter()));
			} else {
				holder.show_letter.setVisibility(View.GONE);
			}
			holder.im_check.setVisibility(View.VISIBLE);

			// The id has the "userId|ryudId" form built in requestMemberDatas, so these checks are
			// exact matches on that full string. The creator label wins over the manager label.
			String userId = mUserInfo.getBaseUserId();
			if(userId.equals(createid)){
				holder.tv_admin.setVisibility(View.VISIBLE);
				holder.tv_admin.setText(LanguageUtil.getText(SetDiscussionManagerActivity.this, "administrator"));
			}else{
				if(adminids.contains(userId)){
					holder.tv_admin.setVisibility(View.VISIBLE);
					holder.tv_admin.setText(LanguageUtil.getText(SetDiscussionManagerActivity.this, "group_manager"));
				}else{
					holder.tv_admin.setVisibility(View.GONE);
				}
				
			}

			// The outer catch falls back to a text avatar built from the username if anything
			// below throws.
			try {
				String avatar = mUserInfo.getAvatar();
				String media_id = null;
				String show_name =null;
				String show_color = null;
				// An avatar that is not valid JSON leaves all three fields null, which leads to
				// the text-avatar branch.
				try {
					JSONObject avatarObj = new JSONObject(avatar);
					media_id = MessageUtils.getDataFromJson(avatarObj, "media_id");
					show_name = MessageUtils.getDataFromJson(avatarObj, "show_name");
					show_color = MessageUtils.getDataFromJson(avatarObj, "show_color");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A media id means the image comes from the current service URL's media endpoint,
				// with the default portrait as placeholder.
				if (StringUtils.isNotEmpty(media_id)) {
					holder.userinfo_icon.setVisibility(View.VISIBLE);
					holder.head_text.setVisibility(View.GONE);
					holder.userinfo_icon.setAvatar(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id, R.drawable.rc_default_portrait);
				} else {
					holder.userinfo_icon.setVisibility(View.GONE);
					holder.head_text.setVisibility(View.VISIBLE);
					// A name longer than two characters shows only its last two, for example
					// "ABCD" shows "CD". An empty name falls back to the username.
					if (StringUtils.isNotEmpty(show_name) && show_name.length() > 2) {
						String substring = show_name.substring(show_name.length() - 2, show_name.length());
						holder.head_text.setText(substring);
					} else {
						if (StringUtils.isEmpty(show_name)) {
							holder.head_text.setText(mUserInfo.getUsername());
						} else {
							holder.head_text.setText(show_name);
						}
					}
					holder.head_text.setBackgroundColor(show_color);
				}
			} catch (Exception e) {
				// Same rule as above, applied to the username: "ABCD" shows "CD", and names of two
				// characters or fewer are shown whole.
				e.printStackTrace();
				holder.userinfo_icon.setVisibility(View.GONE);
				holder.head_text.setVisibility(View.VISIBLE);
				String username = mUserInfo.getUsername();
				if(StringUtils.isNotEmpty(username)&&username.length()>2){
					String substring = username.substring(username.length() - 2, username.length());
					holder.head_text.setText(substring);
				}else{
					holder.head_text.setText(username);
				}
			}
			// Rebinds the click listener on every bind, because the row view may be recycled for a
			// different UserInfo.
			addItemClickListener(convertView,mUserInfo,holder.im_check);
			return convertView;
		}

		/**
		 * Returns no section labels; the letter index calls getPositionForSection directly with a
		 * char code instead.
		 */
		@Override
		public Object[] getSections() {
			return new Object[0];
		}

		/**
		 * Linear scan for the first row whose first letter has this char code. It returns -1 when
		 * no row has it, which updateListView passes to setSelection.
		 */
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getFirstLetter().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Uses only the first char of the row's first letter, which requestMemberDatas sets to an
		 * uppercase A–Z letter or "#".
		 */
		@Override
		public int getSectionForPosition(int position) {
			return list.get(position).getFirstLetter().charAt(0);
		}
	}
	/**
	 * Rows the adapter shows. Search filtering clears and refills this same list in place.
	 */
	private showMemberAdapter adapter;
	private List<UserInfo> list;
	/**
	 * Snapshot of all rows, taken on the first text change in the search box. While it is
	 * non-empty, it is the full set.
	 */
	private List<UserInfo> searchCache = new ArrayList<UserInfo>();
	/**
	 * Lowercased composite ids of the checked rows, rebuilt on each toggle and sent by the done
	 * button.
	 */
	private List<String> selectData = new ArrayList<String>();
    private ArrayList<String> memberIdList;
    private String targetId;
    private String operation_type;
	private List<String> adminids;
	/**
	 * Distinct first letters in sorted order, which feed the letter index view.
	 */
	private String[] array;
	/**
	 * The value stored in preferences under "current_msg_userId". Rows matching it are labelled as
	 * administrator.
	 */
	private String createid;
	private TextView tv_chose_all;

	/**
	 * Reads the target discussion and mode before initData, because both are used in its
	 * callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_discussion_layout);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		operation_type = intent.getStringExtra("operation_type");
		createid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
		adapter = new showMemberAdapter();
		initData();

		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Starts with an empty list, so an error path can still build the screen. onError goes
	 * straight to initview with no rows.
	 */
	private void initData() {
		list = new ArrayList<UserInfo>();
		RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				final ArrayList<String> memberIds = (ArrayList<String>) discussion.getMemberIdList();
				adminids = discussion.getAdmins();
                // In set mode, candidates are the members who are neither the creator nor an
                // existing admin.
                if(operation_type.equals("operation_set")){
                	try {
    					memberIdList = (ArrayList<String>) discussion.getMemberIdList();
    					memberIdList.remove(discussion.getCreatorId());
    					// The loop iterates over a copy, because removing from memberIdList while
    					// iterating it directly would throw ConcurrentModificationException. Admin
    					// ids are matched ignoring case.
    					List<String> temp = new ArrayList<String>(); 
    					temp.addAll(memberIdList);
    					for(String memberId:temp){
    						for(String adminid:adminids){
    							if(memberId.equalsIgnoreCase(adminid)){//管理员过滤
    								memberIdList.remove(memberId);
    								break;
    							}
    						}
    					}
    					requestMemberDatas(memberIdList);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                }else{//取消讨论组管理员
                	// In cancel mode, candidates are the current admins minus the creator. This
                	// removes the creator from adminids itself, so getView no longer labels the
                	// creator as a manager.
                	String createrId = discussion.getCreatorId();
                	if(adminids!=null && adminids.contains(createrId)){//把群主从管理员列表中去掉
                		adminids.remove(createrId);
                	}
                	try {
    					memberIdList = (ArrayList<String>) adminids;
    					requestMemberDatas(memberIdList);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                }
				
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				initview();
			}
		});
	}
	/**
	 * Sets the check icon from the stored flag first, so a recycled row shows its own state rather
	 * than the previous row's.
	 */
	private void addItemClickListener(View view, final UserInfo userInfo, final ImageView checkview) {
		if(userInfo.isChecked()){
			checkview.setImageResource(R.drawable.chat_item_select_on);
		}else{
			checkview.setImageResource(R.drawable.chat_item_select_off);
		}
		view.setOnClickListener(new View.OnClickListener() { //用setOnClickListener方式对整个view点击

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The flag lives on the UserInfo, not the view, so selection survives scrolling
				// and search filtering.
				if(userInfo.isChecked()){//依据复选框的check属性来取反
					checkview.setImageResource(R.drawable.chat_item_select_off);
					userInfo.setChecked(false);
				}else{
					checkview.setImageResource(R.drawable.chat_item_select_on);
					userInfo.setChecked(true);
				}
				updateSelectedViews();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	/**更新已选人数显示
	 * 
	 */
	private void updateSelectedViews(){
		// Counts from searchCache once a search has started, because list then holds only the
		// filtered rows.
		selectData.clear();
		for (UserInfo cacheUserInfo : searchCache.isEmpty() ? list : searchCache) {
			if (cacheUserInfo.isChecked()) {
				// Ids are lowercased before they are sent to setGroupManager or
				// deleteGroupManager. Rows outside the current search filter are counted too.
				selectData.add(cacheUserInfo.getBaseUserId().toLowerCase());
			}

		}
		// With three checked rows, the button reads the localized "accomplish" text followed by
		// "(3)". With none, it is invisible.
		if(selectData.size()>0){
			tv_chose_all.setVisibility(View.VISIBLE);
			tv_chose_all.setText(LanguageUtil.getText(SetDiscussionManagerActivity.this, "accomplish")+"(" + selectData.size() + ")");
		}else{
			tv_chose_all.setVisibility(View.INVISIBLE);
			tv_chose_all.setText(LanguageUtil.getText(SetDiscussionManagerActivity.this, "accomplish"));
		}
		// A missing or unparseable nav colour leaves the current text colour unchanged.
		try {
			String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
			tv_chose_all.setTextColor(Color.parseColor(nav_btn_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Both the success and the error callbacks call initview, so the screen is built whether or
	 * not loading succeeds.
	 */
	private void requestMemberDatas(final List<String> memberIds) {
		EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "load_ing"), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Appends rows to the shared list; initview and the adapter read it after the
				// callback.
				JSONArray datas = ActivityUtil.getUserDataIfNoLocalByServer(SetDiscussionManagerActivity.this, memberIds);
                // Appended to every user id, giving the "id|ryudId" form, for example "u1" and
                // "r9" become "u1|r9".
                String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid","");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject json = datas.getJSONObject(i);
					final String name = ActivityUtil.getDataFromJson(json, "user_name");
					final String id = ActivityUtil.getDataFromJson(json, "userId");
					String avatar = ActivityUtil.getDataFromJson(json, "user_avatar");
					final UserInfo person = new UserInfo();
					person.setUsername(name);
                    final String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(name).toUpperCase();
					person.setPinyin(pinyin);
					// Empty pinyin gives "#". A pinyin of "WANG" gives "W", and one starting with
					// "1" gives "#", because only A–Z letters pass the check.
					String firstChar = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
                    if(firstChar.matches("[A-Z]")){
                        person.setFirstLetter(firstChar);
                    }else{
                        person.setFirstLetter("#");
                    }

                    person.setChecked(false);
                    person.setBaseUserId(id+"|"+ryudId);
					person.setAvatar(avatar);
					list.add(person);
				}
                // Orders rows by first letter, with every "#" row last. For example, B, #, A
                // becomes A, B, #.
                Collections.sort(list, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo lhs, UserInfo rhs) {
                        //#类排到最后
                        if(lhs.getFirstLetter().contains("#")){
                            return rhs.getFirstLetter().contains("#") ? 0 : 1;
                        }else if(rhs.getFirstLetter().contains("#")){
                            return -1;
                        }
                        return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                    }
                });

				// Taken from the sorted list, so the letters come out in display order without
				// duplicates.
				List<String> letterList = new ArrayList<String>();
                for(UserInfo people : list){
                	String showletter = people.getFirstLetter();
                    if(!letterList.contains(showletter)){
                    	letterList.add(showletter);
                    }
                }
                array = letterList.toArray(new String[letterList.size()]);
				return null;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean result) {
				initview();
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
				initview();
				ExceptionWorkAndToast.ExceptionToast(SetDiscussionManagerActivity.this, result);
			}
		}, false, true);
	}

	/**
	 * Called only after loading ends, so array and list already hold their final contents here.
	 */
	private void initview() {
		
		tv_chose_all = (TextView) findViewById(R.id.tv_chose_all);
		tv_chose_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Pressing with nothing selected just closes the screen. Success and failure both
				// show a toast and then finish.
				if(selectData.size()>0){
					if(operation_type.equals("operation_set")){
						XmppClient.getInstance().setGroupManager(targetId, selectData, new OnMessageSendStatueCallBack() {
							
							@Override
							public void onScuccess(String jsonMessage, Object object) {
								Toast.makeText(SetDiscussionManagerActivity.this, LanguageUtil.getText(SetDiscussionManagerActivity.this, "set_discussion_success"), Toast.LENGTH_SHORT).show();
								finish();
							}
							
							@Override
							public void onFailed(String jsonMessage, Object object) {
								Toast.makeText(SetDiscussionManagerActivity.this, LanguageUtil.getText(SetDiscussionManagerActivity.this, "set_discussion_failed"), Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}else{
						XmppClient.getInstance().deleteGroupManager(targetId, selectData, new OnMessageSendStatueCallBack() {
							
							@Override
							public void onScuccess(String jsonMessage, Object object) {
								Toast.makeText(SetDiscussionManagerActivity.this, LanguageUtil.getText(SetDiscussionManagerActivity.this, "cancel_discussion_success"), Toast.LENGTH_SHORT).show();
								finish();
							}
							
							@Override
							public void onFailed(String jsonMessage, Object object) {
								Toast.makeText(SetDiscussionManagerActivity.this, LanguageUtil.getText(SetDiscussionManagerActivity.this, "cancel_discussion_failed"), Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				}else{
					finish();
				}
				
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		final TextView tv_show_letter = (TextView) findViewById(R.id.tv_show_leter);
		tv_show_letter.setVisibility(View.GONE);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		View leftImg = findViewById(R.id.iv_back);
		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		final ListView list_view = (ListView) findViewById(R.id.list_view);

		// The search box is a list header, so positions from the adapter must be shifted by the
		// header count when scrolling.
		View search_contenti = View.inflate(this, R.layout.discussion_manager_search, null);
		list_view.addHeaderView(search_contenti);
		final EditText condition_text = (EditText) search_contenti.findViewById(R.id.condition_text);
		final ImageView delete_btn = (ImageView) search_contenti.findViewById(R.id.delete_btn);
		condition_text.requestFocusFromTouch();
		condition_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trim = s.toString().trim();
				// Takes the full snapshot once. Later changes filter from it, not from the already
				// filtered list.
				if (searchCache.isEmpty()) {
					searchCache.addAll(list);
				}
				if (StringUtils.isNotEmpty(trim)) {
					delete_btn.setVisibility(View.VISIBLE);
					// Clearing restores every row from the snapshot. Checked flags are kept,
					// because they live on the shared UserInfo objects.
					delete_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							condition_text.setText("");
							list.clear();
							list.addAll(searchCache);
							adapter.notifyDataSetChanged();
							delete_btn.setVisibility(View.INVISIBLE);
							NBSActionInstrumentation.onClickEventExit();
						}
					});

					list.clear();
					for (UserInfo cacheUserInfo : searchCache) {
						// Pinyin matches ignore case; the username must contain the query exactly.
						// For example, "wa" matches pinyin "WANG".
						if ((StringUtils.isNotEmpty(cacheUserInfo.getPinyin()) && cacheUserInfo.getPinyin().toLowerCase()
								.contains(trim.toLowerCase()))
								|| (StringUtils.isNotEmpty(cacheUserInfo.getUsername()) && cacheUserInfo.getUsername().contains(trim))) {
							list.add(cacheUserInfo);
						}

					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty or blank query shows all rows again.
					list.clear();
					list.addAll(searchCache);
					adapter.notifyDataSetChanged();
					delete_btn.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		list_view.setAdapter(adapter);

		LetterIndexView letter_index_view = (LetterIndexView) findViewById(R.id.letter_index_view);
		letter_index_view.setTextViewDialog(tv_show_letter);
		letter_index_view.setUpdateListViewListener(new LetterIndexView.UpdateListView() {

			@Override
			public void updateListView(String letter) {
				// The letter's char code serves as the section, and an absent letter yields -1.
				// A found row is shifted past the search header.
				int position = adapter.getPositionForSection(letter.charAt(0));
				list_view.setSelection(position == -1 ? position : position + list_view.getHeaderViewsCount());
			}
		});
		// If loading failed, array was never filled, so the index gets whatever value it still
		// holds.
		letter_index_view.setLetters(array);
		// Any value other than "operation_set" is treated as cancel mode, both here and on the
		// done button.
		if(operation_type.equals("operation_set")){
			tv_title.setText(LanguageUtil.getText(this, "setup_discussion_manager"));
			  
		}else{
			tv_title.setText(LanguageUtil.getText(this, "cancel_discussion_manager"));
		}
	}

	/**
	 * Adds nothing; key handling is left entirely to BaseActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	public NBSTraceUnit _nbs_trace;

	/**
	 * These lifecycle overrides only wrap the superclass call with the NetworkBench begin and end
	 * hooks, leaving the screen's behaviour unchanged.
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

	/**
	 * Reports the stop to the NetworkBench state monitor before the superclass handles it.
	 */
	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

		super.onStop();
	}
}
