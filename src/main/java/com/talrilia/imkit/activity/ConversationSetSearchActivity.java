/*
 * Searches the messages of one conversation for a typed or spoken keyword, lists the matches, and
 * opens the conversation at the message the user picks. onCreate reads the target id, conversation
 * type and title from the intent and two ids from shared preferences. The text watcher turns each
 * edit into a keyword and runs a first-page query in an async task; onScrollStateChanged fetches
 * later pages when the footer is reached. The fields key, LOAD_MORE_PAGE, hasmore and isLoading
 * decide which request may run, and searchData backs SearchAdapter. A row click sets search mode
 * and the message's sent time in RongContext before handing over to the conversation list adapter;
 * onDestroy turns search mode off.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.VoiceSearchHelper;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.librarydemo.MessageUtils.SyncResult;
import weaver.fw.com.weaverlibrary.R;

public class ConversationSetSearchActivity extends BaseActivity implements OnClickListener, OnScrollListener, SpeechFinishListener {


	private View rl_empty ;
	private View voice_search_layout;
	private View yuyin_btn;
	private ImageView voice_animation_img;
	private ListView damp_lisview;
	private ImageView delete_btn;
	private EditText condition_text;
	private LinearLayout loading;
	private View footer;
	private String targetId;
	private ConversationType conversationType;
	/**
	 * Rows built from found messages, shared by SearchAdapter and both load paths; a first-page
	 * answer replaces it and later pages append to it.
	 */
	private List<Conversation> searchData=new ArrayList<Conversation>();
	private SearchAdapter adapter;
	/**
	 * Trimmed search text with every '%' removed; answers compare it to the text they were asked
	 * for, and the adapter highlights it.
	 */
	private String key;
	private String con_title;
	/**
	 * True from when a request body starts until its answer is handled; it stops a new first-page
	 * request and any scroll load meanwhile.
	 */
	private boolean isLoading=false;
	/**
	 * Page number for the next request, reset to 1 on each edit and on delete, raised only after a
	 * full page of 20; e.g. the first answer has 20 rows so it becomes 2, then a second answer of
	 * 7 rows leaves it at 2.
	 */
	private int LOAD_MORE_PAGE=1;
	/**
	 * Whether another page may exist; only a successful answer sets it true again, so after a
	 * failure scrolling loads nothing until a later success.
	 */
	private boolean hasmore=true;
	private String ryudid;
	private String current_msg_userId;
	/**
	 * The running first-page task, cancelled when the text changes again so one first-page request
	 * is pending at a time.
	 */
	private AsyncTask task;
	
	private VoiceSearchHelper voiceSearchHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.con_set_search_layout);

		Intent intent = getIntent();
		targetId =  intent.getStringExtra("targetId");
		// A missing type_value falls back to 0 before being mapped by ConversationType.setValue.
		conversationType=ConversationType.setValue(intent.getIntExtra("type_value", 0));
		con_title=  intent.getStringExtra("con_title");
		SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
		// Both ids default to an empty string when the preference is absent.
		ryudid=sharedPreferences.getString("ryudid","");
		current_msg_userId=sharedPreferences.getString("current_msg_userId","");
		
		setStatusBarColorBg(Color.WHITE);

		initView();

	}

	private void initView() {
		rl_empty =  findViewById(R.id.rl_empty);
		voice_search_layout =  findViewById(R.id.voice_search_layout);
		voice_animation_img = (ImageView) findViewById(R.id.voice_animation_img);
		yuyin_btn =  findViewById(R.id.yuyin_btn);
		yuyin_btn.setVisibility(View.VISIBLE);
		yuyin_btn.setOnClickListener(this);
		
		findViewById(R.id.tv_cancel).setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.loading);
		damp_lisview =  (ListView) findViewById(R.id.damp_lisview);
		delete_btn = (ImageView) findViewById(R.id.delete_btn);
		condition_text = (EditText) findViewById(R.id.condition_text);
		footer = View.inflate(this, R.layout.rc_item_progress,null);  
		// On older Android versions a footer has to be added before setAdapter; it stays hidden
		// until a scroll load starts.
		damp_lisview.addFooterView(footer, null, true);  
		damp_lisview.setFooterDividersEnabled(false);
		footer.setVisibility(View.GONE);
		adapter = new SearchAdapter();
		damp_lisview.setAdapter(adapter);
		damp_lisview.setOnScrollListener(this);

		damp_lisview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer's position equals searchData.size(), so taps on it are ignored here.
				if(position>=searchData.size())return;
				Conversation searchItemEntity = searchData.get(position); 
				
				UIConversation uiconver=null;
				
				// Reuses the list entry whose target id matches ignoring case, or builds a new
				// UIConversation from the intent's type, id and title; with no list adapter the
				// click does nothing.
				ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
				if (conversationListAdapter != null) {
					int count = conversationListAdapter.getItemCount();
					for (int i = 0; i < count; i++) {
						UIConversation tmpContact = conversationListAdapter.getItem(i);
						if (tmpContact.getConversationTargetId().equalsIgnoreCase(targetId)) {
							uiconver=tmpContact;
							break;
						}
					}
					boolean isCreate=false;
					if (uiconver==null) {
						
						uiconver= UIConversation.obtain(
								 Conversation.obtain(conversationType,
										targetId, con_title), isCreate);
					}
					clickMessageItem( conversationListAdapter, view, uiconver, searchItemEntity );
				}
			}
		});

		condition_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Example: "  50% off " becomes "50 off".
					key = s.toString().trim();
					key = key.replaceAll("%", "");
					LOAD_MORE_PAGE=1;
					if(StringUtils.isNotEmpty(key)){
						yuyin_btn.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
						damp_lisview.setVisibility(View.VISIBLE);
						delete_btn.setVisibility(View.VISIBLE);
						// The delete listener is set again on every non-empty edit; clearing the
						// text runs this watcher once more with an empty key.
						delete_btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								LOAD_MORE_PAGE=1;
								condition_text.setText("");
								searchData.clear();
								adapter.notifyDataSetChanged();
								delete_btn.setVisibility(View.INVISIBLE);
							}
						});
					}else{
						yuyin_btn.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						damp_lisview.setVisibility(View.GONE);
						delete_btn.setVisibility(View.INVISIBLE);
					}
					
					// While a page is loading, a text change only updates the views; the first page's
					// answer then starts the query for the text as it is.
					if(isLoading)return;
					if(task!=null){
						task.cancel(true);
						task=null;
					}
					if(StringUtils.isNotEmpty(key)){
						//clear adapter
						searchData.clear();
						// Old rows are dropped before the new query so they are not shown under a
						// different keyword.
						adapter.notifyDataSetInvalidated();
						
						task=EMobileTask.doAsyncReturnAsyTask(ConversationSetSearchActivity.this, null, null, new Callable<Boolean>() {
							@Override
							public Boolean call()  {
								// The flag is set when the task body runs, not when the task is
								// created.
								isLoading=true;
								final String queried=key;
								// Example: current_msg_userId "u1|r9" with ryudid "r9" gives "u1".
								String senderId = current_msg_userId.replace("|"+ryudid,"");
								// For private chats, e.g. "r9|u2" loses "r9" and then every "|",
								// giving "u2"; other types use the target id unchanged.
								String useId = conversationType==ConversationType.PRIVATE?targetId.replace(ryudid,"").replace("|", ""):targetId;
								// Asks for 20 messages of page LOAD_MORE_PAGE up to the current
								// time, passing the sender id in two places.
								MessageUtils.getMessagesForConversationSetSearch(conversationType, targetId, queried,ryudid, senderId, useId,
										System.currentTimeMillis(), senderId, 20, LOAD_MORE_PAGE,
										new SyncResult<List<Message>>() {
											@Override
											public void onSuccess(final List<Message> msg, final String largeId) {
												runOnUiThread(new Runnable() {
													public void run() {
														// Text typed while this page loaded is searched now, in place of these results.
														if(!queried.equals(key)){isLoading=false;afterTextChanged(condition_text.getText());return;}
														searchData.clear();
														adapter.notifyDataSetInvalidated();
														
														// A full page means more may follow; e.g. exactly 20
														// rows sets hasmore and raises the page.
														hasmore=msg.size()>=20;
														
														if(hasmore)LOAD_MORE_PAGE+=1;
														for (Message message : msg) {
															Conversation entity =new  Conversation();
															UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
															// Messages whose sender has no cached user info are
															// skipped, so fewer than 20 rows may show while
															// hasmore is true.
															if(userInfo!=null){
																entity.setConversationTitle(userInfo.getName());
																entity.setPortraitUrl(userInfo.getPortraitUri()==null?null:userInfo.getPortraitUri().toString());
																entity.setPullConversationContent(message.getExtra());
																entity.setSentTime(message.getSentTime());
																entity.setLatestMessage(message.getContent());
																entity.setObjectName(message.getObjectName());
																entity.setReceivedStatus(message.getReceivedStatus());
																entity.setSenderUserId(message.getSenderUserId());
																searchData.add(entity);
															}
														}
														isLoading=false;
														adapter.notifyDataSetChanged();
														loading.setVisibility(View.GONE);
														
														if(searchData==null||searchData.isEmpty()){
															rl_empty.setVisibility(View.VISIBLE);
														}else{
															rl_empty.setVisibility(View.GONE);
														}
														

													}
												});
											}

											@Override
											public void onFailure(int errorCode) {
												// Here isLoading is cleared before the UI check, so
												// the retry below may start a new query at once.
												isLoading=false;
												hasmore=false;
												runOnUiThread(new Runnable() {
													public void run() {
														// A changed keyword restarts the search instead of
														// showing the empty state.
														if(!queried.equals(key)){afterTextChanged(condition_text.getText());return;}
														loading.setVisibility(View.GONE);
														rl_empty.setVisibility(searchData.isEmpty()?View.VISIBLE:View.GONE);
													}
												});
											}
										});
								return true;
							}
						},new Callback<Boolean>() {
							@Override
							public void onCallback(Boolean result) {
							}
						}, new Callback<Exception>() {
							@Override
							public void onCallback(Exception ex) {
								
							}
						});
					}else{
						// An empty keyword hides the empty view; searchData is kept and only the
						// hidden list holds it until delete clears it.
						rl_empty.setVisibility(View.GONE);
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			finish();
		} else if (id == R.id.yuyin_btn) {
			// The keyboard is hidden before the voice panel opens; the helper is created on first
			// use and reused after.
			InputMethodManager service = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			service.hideSoftInputFromWindow(condition_text.getWindowToken(),0);
			
			voice_search_layout.setVisibility(View.VISIBLE);
			if(voiceSearchHelper==null){
				voiceSearchHelper = new VoiceSearchHelper(this,voice_search_layout,condition_text,voice_animation_img,this);
			}
			voiceSearchHelper.showIatInvisble();
		}
	}
	private void clickMessageItem(ConversationListAdapter listAdapter,final View view,UIConversation uiconver, Conversation entity) {
		
		// The sent time and search mode are stored before the click is delegated, so the opened
		// conversation can read them; onDestroy resets the mode.
		RongContext.getInstance().setClickMessageSenttimeforSearchMode(entity.getSentTime());
		RongContext.getInstance().setSearchMode(true);
		
		listAdapter.onConversationClick(ConversationSetSearchActivity.this, view, uiconver);
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		
		// Loads the next page only when the footer is the last visible item, since its position
		// equals the row count; e.g. with 20 rows the footer is position 20, and not while the
		// finger is still dragging.
		if(StringUtils.isNotEmpty(key)&&!isLoading&&hasmore&&(view.getLastVisiblePosition() == adapter.getCount()) && scrollState != SCROLL_STATE_TOUCH_SCROLL){
			
			isLoading=true;
			footer.setVisibility(View.VISIBLE);
			
			String senderId = current_msg_userId.replace("|"+ryudid,"");
			String useId = conversationType==ConversationType.PRIVATE?targetId.replace(ryudid,"").replace("|", ""):targetId;
			// Uses the current key and page; the answer is appended without comparing the keyword.
			MessageUtils.getMessagesForConversationSetSearch(conversationType, targetId, key,ryudid, senderId, useId,
					System.currentTimeMillis(), senderId, 20, LOAD_MORE_PAGE,
					new SyncResult<List<Message>>() {
						@Override
						public void onSuccess(final List<Message> msg, final String largeId) {
							// Pages after the first are appended to the current results; the rows,
							// the adapter and the footer are updated on the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
							hasmore=msg.size()>=20;
							
							if(hasmore)LOAD_MORE_PAGE+=1;
							for (Message message : msg) {
								Conversation entity =new  Conversation();
								UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
								if(userInfo!=null){
									entity.setConversationTitle(userInfo.getName());
									entity.setPortraitUrl(userInfo.getPortraitUri()==null?null:userInfo.getPortraitUri().toString());
									entity.setPullConversationContent(message.getExtra());
									entity.setSentTime(message.getSentTime());
									entity.setLatestMessage(message.getContent());
									entity.setObjectName(message.getObjectName());
									entity.setReceivedStatus(message.getReceivedStatus());
									entity.setSenderUserId(message.getSenderUserId());
									searchData.add(entity);
								}
							}
							isLoading=false;
									adapter.notifyDataSetChanged();
									loading.setVisibility(View.GONE);
									footer.setVisibility(View.GONE);
								}
							});
						}
						@Override
						public void onFailure(int errorCode) {
							// A failed page stops scroll loading, and the footer is hidden on the
							// UI thread.
							isLoading=false;
							hasmore=false;
							runOnUiThread(new Runnable() {
								public void run() {
									footer.setVisibility(View.GONE);
								}
							});
						}
					});

		}

	}
	
	/**
	 * Shows searchData rows in order; item ids are simply the positions.
	 */
	class SearchAdapter extends BaseAdapter{
		

		@Override
		public int getCount() {
			return searchData.size();
		}

		@Override
		public Object getItem(int position) {
			return searchData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder =null;

			// Reused row views carry their ViewHolder as a tag, so lookups happen only when a row
			// is first inflated.
			if (convertView!=null) {
				holder=(ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = View.inflate(ConversationSetSearchActivity.this, R.layout.set_search_item, null);
				holder.async_icon = (AsyncImageView) convertView.findViewById(R.id.async_icon);
				holder.head_text = (RoundText) convertView.findViewById(R.id.head_text);
				holder.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content =  (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}
			Conversation entity = searchData.get(position);
			
				String headIcons = entity.getPortraitUrl();
				
				// A portrait URL shows the image with a default portrait; otherwise the round text
				// shows part of the title.
				if(StringUtils.isNotEmpty(headIcons)){
					holder.head_text.setVisibility(View.GONE);
					holder.async_icon.setVisibility(View.VISIBLE);
					holder.async_icon.setAvatar(headIcons,R.drawable.rc_default_portrait);
				}else{
					holder.head_text.setVisibility(View.VISIBLE);
					holder.async_icon.setVisibility(View.GONE);
					showDefaultIcon(holder.head_text, entity.getConversationTitle());
				}
				
			
			String keyword = key;
			String content_txt = entity.getPullConversationContent();
			
        	// The matched keyword is highlighted in blue inside the message text.
        	holder.tv_content.setText(MessageUtils.matcherSearchTitle( getResources().getColor(R.color.blue),content_txt, keyword));
        
			holder.tv_title.setText(entity.getConversationTitle());
			// The sent time in milliseconds is turned into a Date for the list's date format.
			String receivedTimeText = RongDateUtils.getConversationListFormatDate(new Date(entity.getSentTime()));
			holder.tv_time.setText(receivedTimeText);
			
			return convertView;
		}

	}
	class ViewHolder{
		AsyncImageView async_icon;
		RoundText head_text;
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
	
	
	
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
    /**
     * Shows the last two characters of a longer title, e.g. "Alexander" gives "er"; titles of two
     * characters or fewer, or empty ones, are set as they are.
     */
    private void showDefaultIcon(RoundText headicon,String content){
    	if(StringUtils.isNotEmpty(content)&&content.length()>2){
			headicon.setText(content.substring(content.length()-2, content.length()));
		}else{
			headicon.setText(content);
		}
    }
    
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Turns off the search mode a row click may have set.
    	RongContext.getInstance().setSearchMode(false);
    }

	


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void speechFinish() {
		
	}

	

}
