/*
 * Lets the user pick members of one group conversation from a letter-indexed list, and then either
 * returns to the caller or starts a voice or video meeting with the chosen people. onCreate reads
 * its parameters, builds the bottom bar and the list, and calls loadData. loadData gets member ids
 * from the cached discussion or from the XMPP group-member call and passes them to getUserData.
 * getUserData resolves the ids to PersonNode objects on a background task, and requestMemberDatas
 * turns those into sorted UserInfo rows plus a distinct-letter array. Each tap toggles a row in
 * the shared HrmManager selection map and reports the new count to changed(), which restyles the
 * confirm button.
 */
package weaver.fw.com;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ChineseToPinyinHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RecycleViewDivider;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements AddressSelectedChangeListener so that the adapter can push selection counts back into
 * changed() on this activity.
 */
public class ConversationMemberSelectActivity extends BaseActivity implements
		AddressSelectedChangeListener {
	public NBSTraceUnit _nbs_trace;
	private SwipeMenuRecyclerView mRecyclerView;
	private AddressAdapter addressAdapter;
	private TextView left_text;
	private TextView right_text;
	private LetterIndexView letter_index_view;
	/**
	 * Holds this activity as a Context, for use inside anonymous callbacks and the adapter.
	 */
	private Context activity;
	/**
	 * Id of the group whose members are listed. It comes from the "targetId" extra, or from the
	 * URI query when that extra is empty.
	 */
	private String targetId;
	/**
	 * Only set on the extras path. "2" checks whether a person is online before selecting them,
	 * and "3" keeps the selection in sync with the resend conversation list.
	 */
	private String selectedType;
	private View progress_layout;
	/**
	 * Only set on the URI path. "1" starts a voice meeting and "2" a video meeting; either value
	 * also makes onDestroy clear the shared selection.
	 */
	private String calltype;
	/**
	 * 参数,是否是选人模式!
	 */
	private boolean isSelectedMode;
	/**
	 * 参数：在单人右侧选中单人，直接返回信息，不显示下方操作板
	 */
	private boolean isSingleMode;

	private boolean isMeeting;

	// 人数上限
	private int maxSelect = NumberUtils.toInt(Constants.group_limit, 500);
	int meetingnum = WeaverApplication.config.video_count_limit - 1;
	/**
	 * Distinct first letters in sorted row order, filled by requestMemberDatas and handed to the
	 * letter index in initLetterview.
	 */
	private String[] array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.con_member_select_layout);
		activity = this;
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		// There are two entry styles: intent extras when a non-empty targetId extra is present,
		// otherwise query parameters of the data URI. The URI path never reads isSingleMode or
		// selectedType, so they stay false and null.
		if (StringUtils.isNotEmpty(targetId)) {
			isSelectedMode = getIntent().getBooleanExtra("isSelectedMode",
					false);
			isSingleMode = getIntent().getBooleanExtra("isSingleMode", false);
			selectedType = intent.getStringExtra("selectedType");
			// 人数最大上限
			try {
				String totalNum = intent.getStringExtra("totalNum");
				// A literal "null" string is ignored so the default limit stays. Otherwise the
				// text is parsed with 0 as the fallback passed to NumberUtils.toInt, so "20" gives
				// 20.
				if (StringUtils.isNotEmpty(totalNum)
						&& !"null".equalsIgnoreCase(totalNum)) {
					maxSelect = NumberUtils.toInt(totalNum, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Uri uri = intent.getData();
			if (uri != null) {
				calltype = uri.getQueryParameter("calltype");
				targetId = uri.getQueryParameter("targetId");
				String _isSelectedMode = uri
						.getQueryParameter("isSelectedMode");
				uri.getQueryParameter("isMeeting");
				// Only the exact lowercase string "true" turns on selection mode from a URI.
				if ("true".equals(_isSelectedMode)) {
					isSelectedMode = true;
				}
				// 人数最大上限
				try {
					String totalNum = intent.getData().getQueryParameter(
							"totalNum");
					if (StringUtils.isNotEmpty(totalNum)
							&& !"null".equalsIgnoreCase(totalNum)) {
						maxSelect = NumberUtils.toInt(totalNum, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		progress_layout = findViewById(R.id.progress_layout);
		View view = findViewById(R.id.address_bottom_layout);
		view.setVisibility(View.VISIBLE);
		// Must run before loadData so left_text and right_text exist before any changed() call
		// from the adapter.
		initAddresBottom();
		TextView center = (TextView) this.findViewById(R.id.tv_title);
		center.setText(LanguageUtil.getText(activity, "select_person"));
		mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_fragment);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		((SimpleItemAnimator) (mRecyclerView.getItemAnimator()))
				.setSupportsChangeAnimations(false);
		// Adds a divider drawable between rows with an inset of 50dp, converted to pixels.
		mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				1, R.drawable.divider_love,
				ActivityUtil.dip2px(this, 50.0F)));
		letter_index_view = (LetterIndexView) findViewById(R.id.letter_index_view);
		// Starts the asynchronous member load. The adapter and letter index are installed only
		// when it finishes.
		loadData();
		NBSAppInstrumentation.activityCreateEndIns();
	}



	/**
	 * 
	 * 建立右边的字母检索
	 * */
	private void initLetterview() {
		// This TextView is handed to the letter index to show the letter under the finger, and it
		// starts hidden.
		TextView show = (TextView) findViewById(R.id.tv_show_leter);
		show.setVisibility(View.GONE);
		LetterIndexView lettView = (LetterIndexView) findViewById(R.id.letter_index_view);
		lettView.setTextViewDialog(show);
		lettView.setUpdateListViewListener(new LetterIndexView.UpdateListView() {
			@Override
			public void updateListView(String section) {
				// Maps the touched letter to the first row whose first letter has the same char.
				// getPositionForSection returns -1 when no row has that letter.
				int position = addressAdapter
						.getPositionForSection(section.charAt(0));
				mRecyclerView.scrollToPosition(position);
			}
		});
		
		// array must already be built. This method is only reached from the getUserData callback,
		// after requestMemberDatas has filled it.
		lettView.setLetters(array);
	}

	private void getUserData(List<String> memIds) {
		// Runs the Callable through EMobileTask.doAsync and passes its returned list to the
		// Callback below.
		EMobileTask.doAsync(this, null, null, new Callable<List<Node>>() {

			// The list belongs to the anonymous Callable and is cleared at the start of call(), so
			// it starts empty on each call.
			List<Node> datas = new ArrayList<>();

			@Override
			public List<Node> call() throws Exception {
				datas.clear();
				// Returns a JSON array with one user object per member id. Each element is parsed
				// on its own, and an element that throws is skipped.
				JSONArray jsonArray = ActivityUtil.getUserDataIfNoLocalByServer(activity, memIds);
				for (int i = 0; i != jsonArray.length(); i++) {
					try {
						JSONObject object = jsonArray.getJSONObject(i);
						String username = ActivityUtil.getDataFromJson(object, "user_name");
						String userId = ActivityUtil.getDataFromJson(object, "userId");
						// The avatar field is itself a JSON string holding media_id, show_name and
						// show_color. If it fails to parse, those three stay null and the person
						// is still added.
						String baseUserId = ActivityUtil.getDataFromJson(object, "user_avatar");
							JSONObject avtarJSONObject;
							String media_id = null;
							String show_name = null;
							String show_color = null;

							try {
								avtarJSONObject = new JSONObject(baseUserId);
								media_id = MessageUtils.getDataFromJson(avtarJSONObject,"media_id");
								show_name = MessageUtils.getDataFromJson(
										avtarJSONObject, "show_name");
								show_color = MessageUtils.getDataFromJson(
										avtarJSONObject, "show_color");

							} catch (Exception e) {
								e.printStackTrace();
							}

							PersonNode personNode = new PersonNode();
							personNode.name = username;
							personNode.userId = userId;
							personNode.baseUserName = username;
							personNode.media_id = media_id;
							personNode.show_name = show_name;
							personNode.show_color = show_color;
							//此处现在有强制群员的添加，设置已有群成员的属性
							if(HrmManager.getManager().getData().containsKey(userId)){
								if(HrmManager.getManager().getData().get(userId).forbidCancle){
									personNode.forbidCancle = true;
								}
							}
							datas.add(personNode);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs inside call(), so the UserInfo conversion, sort and letter array are all
				// built by the background task before the callback runs.
				requestMemberDatas(datas);
				return datas;
			}
		}, new Callback<List<Node>>() {

			@Override
			public void onCallback(List<Node> data) {
				// The progress view is hidden in every outcome. An empty result returns before
				// creating an adapter, so the list stays blank.
				progress_layout.setVisibility(View.GONE);
				if (data == null || data.isEmpty())
					return;
				// The adapter reads the outer letterDatas list directly and keeps no copy of its
				// own.
				addressAdapter = new AddressAdapter(activity, ConversationMemberSelectActivity.this);
				initLetterview();
				addressAdapter.setOnScrollToListener(new OnScrollToListener() {
					@Override
					public void scrollTo(int position) {
						mRecyclerView.scrollToPosition(position);
					}
				});
				mRecyclerView.setAdapter(addressAdapter);
			}
		});
	}

	/**
	 * 判断缓存里有没有
	 */
	private void loadData() {
		// Prefers member ids from the locally stored discussion and falls back to asking the XMPP
		// client for the group members.
		Discussion discussion = null;
		try {
			discussion = MessageDatabaseManager.getInstance().getLocalDiscussion(
					targetId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A cached discussion with an empty member list is treated like a miss and goes to the
		// network path.
		if (discussion != null && !discussion.getMemberIdList().isEmpty()) {
			List<String> memIds = discussion.getMemberIdList();
			getUserData(memIds);
		} else {
			XmppClient.getInstance().getGroupMembers(targetId, new OnMessageSendStatueCallBack() {
				@Override
				public void onScuccess(String messageSendResult, Object data) {
					JSONArray jsonArray = null;
					try {
						// The "members" entry holds a JSON array in text form. If reading or
						// parsing fails, jsonArray stays null when it is handed to getArrayToList.
						Map<String,String> merberstr = ActivityUtil.getXmppCallbackData(data);
						jsonArray = new JSONArray(merberstr.get("members"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					List<String> memberList = MessageUtils.getArrayToList(jsonArray);
					getUserData(memberList);
				}

				@Override
				public void onFailed(String messageSendResult, Object data) {
					// On failure only the progress view is hidden, so no rows or letter index are
					// shown.
					progress_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	

	/**
	 * Converts each PersonNode into a UserInfo row, appends it to letterDatas, then sorts the
	 * whole list and derives the letter array.
	 */
	private void requestMemberDatas(List<Node> data) {
		for (Node temp : data) {
			PersonNode personNode = (PersonNode) temp;
			String username = personNode.name;
			String userId = personNode.userId;
			UserInfo userInfo = new UserInfo();
			// 设置用户名
			userInfo.setUsername(username);
			// The section letter is the first character of the upper-cased pinyin if it is A–Z,
			// otherwise "#". For example, pinyin "zhang" becomes "ZHANG" and gives "Z", while an
			// empty pinyin gives "#".
			String pinyin = ChineseToPinyinHelper.getInstance()
					.getPinyin(username).toUpperCase();
			userInfo.setPinyin(pinyin);
			String w = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
			if (w.matches("[A-Z]")) {
				userInfo.setFirstLetter(w);
			} else {
				userInfo.setFirstLetter("#");
			}
			userInfo.setChecked(personNode.isChecked);
			// The base id is stored here before the "|" suffix below is added, so the row keeps
			// the plain user id.
			userInfo.setBaseUserId(userId);
			userInfo.setImg(personNode.media_id);
			userInfo.setShow_name(personNode.show_name);
			userInfo.setShow_color(personNode.show_color);
			userInfo.forbidCancle = personNode.forbidCancle;
			// 修改默认选中的人
			if ("3".equals(selectedType)) {
				List<UIConversation> uis = RongContext.getInstance()
						.getResendSelectCons();
				for (UIConversation tt : uis) {
					String target = tt.getConversationTargetId();
					if (!userId.contains("|")) {
						userId = userId + "|" + RongContext.getRyudid();
					}
					if (Objects.equals(userId, target)) {
						userInfo.setChecked(true);
						break;
					}
				}
			}

			letterDatas.add(userInfo);
		}

		// Letters sort alphabetically and "#" rows go last, so first letters B, #, A end up as A,
		// B, #. Collections.sort is stable, so rows with the same letter keep their server order.
		Collections.sort(letterDatas, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo o1, UserInfo o2) {
				if (o1.getFirstLetter().contains("#")) {
					return o2.getFirstLetter().contains("#") ? 0 : 1;
				}
				if (o2.getFirstLetter().contains("#")) {
					return -1;
				}
				return o1.getFirstLetter().compareTo(o2.getFirstLetter());
			}
		});

		// Collects each first letter once, in sorted order, so rows A, A, B, # give [A, B, #].
		List<String> al = new ArrayList<String>();
		for (UserInfo lzl : letterDatas) {

			String name = lzl.getFirstLetter();
			if (!al.contains(name)) {
				al.add(name);
			}
		}
		array = al.toArray(new String[al.size()]);
	}

	/**
	 * Backing list for the adapter, shared by the activity and the adapter. requestMemberDatas
	 * only appends to it.
	 */
	private List<UserInfo> letterDatas = new ArrayList<>();

	// 初始化底部信息
	private void initAddresBottom() {
		left_text = (TextView) findViewById(R.id.left_text);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// In selection mode, a tap does nothing when neither the selected-node map nor the
				// selected parent nodes hold anything.
				if (isSelectedMode) {
					if (HrmManager.getManager().getData().isEmpty()
							&& HrmManager.getManager().getSelectedParentNode()
									.isEmpty()) {
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// If every selected node is a locked existing member and the count is not
					// above the map size, nothing new was picked and the tap is ignored. For
					// example, 3 locked members with a count of 3 return here.
					boolean hasUnforbid = false;
					Map<String, Node> temp =  HrmManager.getManager().getData();
					for(String temid : temp.keySet()){
						if(!temp.get(temid).forbidCancle){
							hasUnforbid = true;
							break;
						}
					}
					if(!hasUnforbid && HrmManager.getManager().getSelectCount() <= temp.size() ){
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// The limit is only exceeded when the map holds strictly more than maxSelect
					// entries. With maxSelect 500, exactly 500 entries pass.
					if (HrmManager.getManager().getData().size() > maxSelect) {
						Toast.makeText(ConversationMemberSelectActivity.this,
								LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							// The result intent carries no extras. This branch does not clear the
							// selection, which stays in the shared HrmManager map.
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				} else {
					if (HrmManager.getManager().getData().size() > maxSelect) {
						Toast.makeText(ConversationMemberSelectActivity.this,
								LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT)
								.show();
					} else {
						// Each confirmed meeting gets a fresh UUID as its id, shared by the
						// invitation and the call screen.
						String meetingid = StringUtils.getUUID();
						Map<String, Node> data = HrmManager.getManager()
								.getData();
						List<String> memeber = new ArrayList<String>();
						String name = null;
						String media = null;
						String targetId = null;
						SharedPreferences sp = RongContext.getInstance().sharedPreferences;
						// Reads ryudid from shared preferences, with "" as the default, so the
						// "|ryudid" suffix can be stripped from user ids.
						String ryudid = sp.getString("ryudid", "");

						for (Node node : data.values()) {
							if (node instanceof PersonNode) {
								// Every selected PersonNode becomes a bare id in the invite list.
								// The first node met while name is still empty supplies the name,
								// avatar and target shown on the call screen, so which one that is
								// depends on the map's iteration order.
								String id = ((PersonNode) node).userId
										.replace("|" + ryudid, "");
								memeber.add(id);
								if (StringUtils.isEmpty(name)) {
									name = node.name;
									media = node.media_id;
									targetId = id;
								}
							}
						}
						// The shared selection is cleared before launching. If no PersonNode was
						// selected, targetId stays null, nothing starts and the activity stays
						// open.
						HrmManager.getManager().clear();
						if (targetId != null) {
							try {
								// "1" invites to a voice meeting and "2" to a video meeting. Any
								// other calltype launches nothing but still finishes.
								if ("1".equals(calltype)) {
									MeetingHelper.inviteNewMeeting(meetingid,
											memeber, "VOICEMEETING");
									VoiceUtils.sendVoiceActivity(activity,
											name, meetingid, targetId, media,
											false, true);

								} else if ("2".equals(calltype)) {
									MeetingHelper.inviteNewMeeting(meetingid,
											memeber, "VIDEOMEETING");
									VoiceUtils.sendVideoActivity(activity,
											name, meetingid, targetId, media,
											false, true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
						}
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 默认显示
		changed(HrmManager.getManager().getSelectCount());
	}

	@Override
	public void changed(int count) {
		if (count < 0) {
			count = 0;
		}
		try {
			if ("3".equals(selectedType)) {
				count = RongContext.getInstance().getResendSelectCons().size();
			}
			if (count > 0) {
				// The button looks enabled when the count exceeds the number of locked map entries
				// or any map entry is not locked. For example, 2 locked entries with count 2 look
				// disabled, and count 3 looks enabled.
				boolean canBeUselet = false;
				Map<String, Node> temp =  HrmManager.getManager().getData();
				if(count > temp.size()){
					canBeUselet = true;
				}else{
					for(String temid : temp.keySet()){
						if(!temp.get(temid).forbidCancle){
							canBeUselet = true;
							break;
						}
					}
				}
				if(canBeUselet){
					right_text.setBackgroundResource(R.drawable.select_bg);
				}else{
					right_text.setBackgroundResource(R.drawable.unselect_bg);
				}
			} else {
				right_text.setBackgroundResource(R.drawable.unselect_bg);
			}
			if (left_text != null) {
				left_text.setText(LanguageUtil.getText(activity, "has_selected") + count + LanguageUtil.getText(activity, "person"));
			}
			if (right_text != null) {
				// The label shows the selected count against the limit, such as "(3/500)" after
				// the confirm text.
				right_text.setText(LanguageUtil.getText(activity, "button_confirm") + "(" + count + "/" + maxSelect + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also a SectionIndexer, so section lookups use the first-letter char of rows in letterDatas.
	 */
	class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements View.OnClickListener, SectionIndexer {
		private LayoutInflater mLayoutInflater;
		private Context context;
		private AddressSelectedChangeListener addressSelectedChangeListener;
		private OnScrollToListener onScrollToListener;
		@Override
		public long getItemId(int position) {
			return position;
		}
		public AddressAdapter(Context context,
				AddressSelectedChangeListener addressSelectedChangeListener) {
			this.context = context;
			this.addressSelectedChangeListener = addressSelectedChangeListener;
			mLayoutInflater = LayoutInflater.from(context);
		}
		private String key;
		/**
		 * Search key for highlighting names. When it is empty or null, names are shown as plain
		 * text.
		 */
		public void setKey(String key){
			this.key = key;
		}
		@Override
		public int getSectionForPosition(int position) {
			UserInfo salary = letterDatas.get(position);
			return salary.getFirstLetter().charAt(0);
		}
		@Override
		public Object[] getSections() {
			// Returns no sections. The letter index shows its own array instead of using this.
			return new Object[0];
		}
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < letterDatas.size(); i++) {
				UserInfo salary = letterDatas.get(i);
				if (salary.getFirstLetter().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(mLayoutInflater.inflate(R.layout.my_conversation_list_item_select, parent, false));
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof Holder) {
				UserInfo bean = letterDatas.get(position);
				((Holder) holder).bindView(bean, position);
			}
		}

		@Override
		public int getItemCount() {
			return letterDatas.size();
		}

		class Holder extends RecyclerView.ViewHolder {

			TextView show_letter;
			View itemView;
			TextView node_name_view;
			ImageView checkBox;
			ImageView ivHeader;
			RoundText roundText;
			View person_head;

			public Holder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				node_name_view = (TextView) itemView.findViewById(R.id.node_name_view);
				checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
				person_head = itemView.findViewById(R.id.person_head);
				ivHeader = (ImageView) itemView.findViewById(R.id.ivHeader);
				roundText = (RoundText) itemView.findViewById(R.id.head_text);
				show_letter = (TextView) itemView.findViewById(R.id.show_letter);
				// This click handler only records instrumentation. bindView replaces it with the
				// real per-row listener.
				itemView.setOnClickListener(AddressAdapter.this);
			}

			public void bindView(final UserInfo info, final int position) {
				// The letter header shows only on the first row of each letter group. For rows A,
				// A, B, positions 0 and 2 show it.
				int section = getSectionForPosition(position);
				if (position == getPositionForSection(section)) {
					show_letter.setVisibility(View.VISIBLE);
					show_letter.setText(info.getFirstLetter());
				} else {
					show_letter.setVisibility(View.GONE);
				}
				final String userName = info.getUsername();
				if(StringUtils.isEmpty(key) ){
					node_name_view.setText(userName);
				}else{
					// When the lowercase initials contain the key, the matched positions in the
					// initials are used as character positions in the name. For example, initials
					// "zs" with key "s" give index 1, so the name's second character is
					// highlighted.
					String simplePinYin = info.getSimplePinYin().toLowerCase();
					if(simplePinYin.contains(key)){
						char[] keys = key.toCharArray();
						List<Integer> indexs = new ArrayList<Integer>();
						if(keys.length == 1){
							int index = simplePinYin.indexOf(key);
							indexs.add(index);
						}else if(keys.length == 2){
							int index0 = simplePinYin.indexOf(key);
							indexs.add(index0);
							indexs.add(index0+1);
						}else if(keys.length == 3){
							int index0 = simplePinYin.indexOf(keys[0]);
							indexs.add(index0);
							indexs.add(index0+1);
							indexs.add(index0+2);
						}else if(keys.length == 4){
							int index0 = simplePinYin.indexOf(keys[0]);
							indexs.add(index0);
							indexs.add(index0+1);
							indexs.add(index0+2);
							indexs.add(index0+3);
						}
						// 用标记包住匹配的字符，再替换成高亮的html
						if(indexs.size()==1){
							String str = userName.substring(indexs.get(0), indexs.get(0)+1);
							String marked = userName.replace(str, str+"@*^$@#%^&@");
                            String str1 = "<font color=\"#0066ff\">"+str+"</font>";
                            String dataNameOne = marked.replace(str+"@*^$@#%^&@",str1).replace("@*^$@#%^&@","");
                            node_name_view.setText(Html.fromHtml(dataNameOne));
						}else if(indexs.size()==2){
							String str = userName.substring(indexs.get(0), indexs.get(0)+1);
							String str1 = userName.substring(indexs.get(1), indexs.get(1)+1);
							String marked = userName.replace(str, str+"@*^$@#%^&@").replace(str1, str1+"@*^$@#%^&@");
                            String dataNameOne = "<font color=\"#0066ff\">"+str+"</font>";
                            String dataNameTwo = "<font color=\"#0066ff\">"+str1+"</font>";
                            String dataName = marked.replace(str+"@*^$@#%^&@",dataNameOne).replace(str1+"@*^$@#%^&@",dataNameTwo).replace("@*^$@#%^&@","");
                            node_name_view.setText(Html.fromHtml(dataName));
						}else if(indexs.size()==3){
							String str = userName.substring(indexs.get(0), indexs.get(0)+1);
							String str1 = userName.substring(indexs.get(1), indexs.get(1)+1);
							String str2 = userName.substring(indexs.get(2));
							String marked = userName.replace(str, str+"@*^$@#%^&@").replace(str1, str1+"@*^$@#%^&@")
									.replace(str2, str2+"@*^$@#%^&@");
                            String dataNameOne = "<font color=\"#0066ff\">"+str+"</font>";
                            String dataNameTwo = "<font color=\"#0066ff\">"+str1+"</font>";
                            String dataNameThree = "<font color=\"#0066ff\">"+str2+"</font>";
                            String dataName = marked.replace(str+"@*^$@#%^&@",dataNameOne).replace(str1+"@*^$@#%^&@",dataNameTwo).replace(str2+"@*^$@#%^&@",dataNameThree).replace("@*^$@#%^&@","");
                            node_name_view.setText(Html.fromHtml(dataName));
						}else{
							String dataName = "<font color=\"#0066ff\">"+userName+"</font>";
							node_name_view.setText(Html.fromHtml(dataName));
						}
					}else{
						// If the initials don't contain the key, highlighting falls back to
						// MessageUtils.matcherSearchTitle on the full name.
						node_name_view.setText(MessageUtils.matcherSearchTitle(
								getResources().getColor(R.color.blue),
								info.getUsername(), key));
					}
				}
				checkBox.setVisibility(View.VISIBLE);
				if (info.isChecked()) {
					checkBox.setImageResource(R.drawable.chat_item_select_on);
				} else {
					checkBox.setImageResource(R.drawable.chat_item_select_off);
				}
				// Locked rows always show the checked icon and a grey background. Other rows clear
				// the background because recycled holders may still carry the grey.
				if (info.forbidCancle) {
					checkBox.setImageResource(R.drawable.chat_item_select_on);
					itemView.setBackgroundColor(activity.getResources().getColor(R.color.pop_bg_grey));
				}else{
					itemView.setBackground(null);
				}
				person_head.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(info.getImg())) {
					roundText.setVisibility(View.GONE);
					ivHeader.setVisibility(View.VISIBLE);
					// The avatar URL is the current service URL plus the media endpoint and the
					// row's media id.
					String url = RongContext.getInstance()
							.getCurrentServiceUrl()
							+ "/api/media/get?media_id="
							+ info.getImg();
					GlideUtil.getInstance().loadCicle(context, ivHeader, url,
							R.drawable.rc_default_portrait);
				} else {
					roundText.setVisibility(View.VISIBLE);
					ivHeader.setVisibility(View.GONE);
					// 设置用户名，头像是取后两个字符

					if (StringUtils.isNotEmpty(info.getUsername())
							&& info.getUsername().length() > 2) {
						// Without an avatar, names longer than two characters show their last two
						// characters, so "Zhang" shows "ng". Shorter names are shown whole.
						String text = info.getUsername().substring(
								info.getUsername().length() - 2,
								info.getUsername().length());
						roundText.setText(text);
					} else {
						roundText.setText(info.getUsername());
					}
					roundText.setBackgroundColor(info.getShow_color());
				}
				// A new listener is set on each bind so that it captures this row's info and
				// position.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						if (info.forbidCancle) {
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						final int selectCount = HrmManager.getManager().getSelectCount();
						// 已经选取最上限
						if (!info.isChecked() && selectCount >= maxSelect) {
							ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						// 判断选中的是分享页面,判断选中的人是否是离线的!
						ReplaySubject<UserInfo> subject = ReplaySubject.create();
						if (isSelectedMode && !info.isChecked()) {
							if ("2".equals(selectedType)) {
								CommonRequest.getUserDatafromServer(activity, info.getBaseUserId(),
										new CommonRequestCallback<Boolean, Throwable>() {
											@Override
											public void onSuccess(Boolean onlineState) {
												if (onlineState) {
													subject.onNext(info);
													subject.onComplete();
												} else {
													subject.onComplete();
												}
											}
											@Override
											public void onFail(Throwable throwable) {
												
											}
										});
							} else {
								subject.onNext(info);
								subject.onComplete();
							}
						} else {
							subject.onNext(info);
							subject.onComplete();
						}
						subject.subscribe(new Observer<UserInfo>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(UserInfo userInfo) {
								// Toggles the row, redraws it, then mirrors the change into the
								// shared map and, for type "3", into the resend list using the
								// target id plus "|" plus ryudid.
								info.setChecked(!info.isChecked());
								notifyItemChanged(position);
								String id = info.getBaseUserId();
								if (info.isChecked()) {
									PersonNode node = new PersonNode();
									node.id = id;
									node.userId = info.getBaseUserId();
									node.baseUserName = info.getUsername();
									node.userName = info.getUsername();
									node.name = info.getUsername();
									node.media_id = info.getImg();
									node.show_color = info.getShow_color();
									node.show_name = info.getShow_name();
									node.tenantId = info.getTenantId();
									// The map key is the base user id, so the remove call below
									// uses the same key.
									HrmManager.getManager().add(node.id, node);
									if ("3".equals(selectedType)) {
										Conversation con = new Conversation();
										con.setConversationType(Conversation.ConversationType.PRIVATE);
										con.setTargetId(id + "|" + RongContext.getRyudid());
										con.setConversationTitle(node.name);
										UIConversation uiCon = UIConversation.obtain(con, false);
										uiCon.setSelect(true);
										RongContext.getInstance().addUICon(uiCon);
									}
								} else {
									HrmManager.getManager().remove(info.getBaseUserId());
									if ("3".equals(selectedType)) {
										Conversation con = new Conversation();
										con.setConversationType(Conversation.ConversationType.PRIVATE);
										con.setTargetId(id + "|" + RongContext.getRyudid());
										UIConversation uiCon = UIConversation.obtain(con, false);
										RongContext.getInstance().removeUICon(uiCon);
									}
								}
								// Reports the shared count so the activity's changed() can update
								// the labels and the confirm button.
								if (addressSelectedChangeListener != null) {
									addressSelectedChangeListener.changed(HrmManager.getManager()
											.getSelectCount());
								}
								// In single mode, each toggle confirms at once through
								// ActivityUtil.selectHrSure instead of waiting for the bottom
								// button.
								if (isSingleMode) {
									ActivityUtil.selectHrSure(ConversationMemberSelectActivity.this);
								}
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onComplete() {
							}
						});
						NBSActionInstrumentation.onClickEventExit();
					}

				});
			}

		}

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			NBSActionInstrumentation.onClickEventExit();
		}

		public void setOnScrollToListener(OnScrollToListener l) {
			this.onScrollToListener = l;
		}

		/**
		 * Returns the live backing list, not a copy.
		 */
		public List<UserInfo> getDatas() {
			return letterDatas;
		}

		private void rotationExpandIcon(final View view, float from, float to) {
			// Rotates the view between the two angles over 150 ms with deceleration, and only on
			// HONEYCOMB or later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
				valueAnimator.setDuration(150);
				valueAnimator.setInterpolator(new DecelerateInterpolator());
				valueAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								view.setRotation((float) animation
										.getAnimatedValue());
							}
						});
				valueAnimator.start();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared selection is cleared only when this screen was opened for a meeting. Other
		// modes leave it in place.
		if (StringUtils.isNotEmpty(calltype)
				&& (calltype.equals("1") || calltype.equals("2"))) {
			HrmManager.getManager().clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches defer to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// The lifecycle overrides bracket the super calls with instrumentation begin and end
		// calls.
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
		NBSApplicationStateMonitor.getInstance().activityStarted(
				getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(
				getClass().getName());
		super.onStop();
	}

}
