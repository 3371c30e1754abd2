/*
 * Shows the list of users whose ids arrive in the launching intent, with a title giving their
 * count. It loads their records in the background and lets the user narrow the list by typing part
 * of a name. Tapping a row opens that user's person card. The static ResultStore holds the full
 * loaded list and the static listDatas holds the rows on screen, and both are shared with the
 * static search watcher. onCreate must run initView before loadData, because the success callback
 * writes to the title, list and loading views that initView looks up.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.RoundText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class MoreReadDetailActivity extends BaseActivity implements
		View.OnClickListener{
	
	public NBSTraceUnit _nbs_trace;
	private RelativeLayout top_back;
	private EditText search_edit;
	private ListView list_view;
	/**
	 * Full result of the last successful load, kept apart from the displayed list so that every
	 * search filters from the complete set. It is static so the static watcher class can reach it.
	 */
	private static ArrayList<Map<String, String>> ResultStore = new ArrayList<Map<String, String>>();
	/**
	 * Backing list for the adapter; row positions in the ListView index straight into it.
	 */
	private static ArrayList<Map<String, String>> listDatas = new ArrayList<Map<String, String>>();
	/**
	 * Stays null until a load succeeds, and the search watcher ignores input until then; onDestroy
	 * clears it again.
	 */
	private static showMemberAdapter adapter;
	/**
	 * User ids from the "more_read_detail" extra, passed unchanged to the server or local lookup
	 * in loadData.
	 */
	private ArrayList<String> dataList;
	private Activity activity;
	private View load_view;
	private TextView title;
	/**
	 * Chooses between the has_read and not_read title strings once the data arrives.
	 */
	private boolean has_read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_read_detail_layout);
		activity = this;
		Intent intent = getIntent();
		dataList = intent.getStringArrayListExtra("more_read_detail");
		has_read = intent.getBooleanExtra("has_read", false);
		initView();
		loadData();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	
	private void initView() {
		load_view = findViewById(R.id.load_view);
		top_back = (RelativeLayout) findViewById(R.id.iv_back);
		top_back.setOnClickListener(this);
		search_edit = (EditText) findViewById (R.id.condition_text);
		DiscussionMemberSearchTextWatcher dmstw = new DiscussionMemberSearchTextWatcher();
		search_edit.addTextChangedListener(dmstw);
		title = (TextView) findViewById (R.id.tv_title);
		
		list_view = (ListView) findViewById (R.id.list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// The position indexes listDatas, the filtered list, so after a search a tap opens
				// the user shown in that row rather than the one at the same index in ResultStore.
				Map<String, String> map = listDatas.get(position);
				WeaverUtil.openPersonCard(activity,
						RongContext.getInstance().getCurrentServiceUrl(),map.get("userId"),null);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * Static nested class, so it works only through the static fields ResultStore, listDatas and
	 * adapter.
	 */
	private static class DiscussionMemberSearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter == null) {
                return;
            }
            String conditionStr =  s.toString().trim();
            final  ArrayList<Map<String, String> > discussionMemberList = new ArrayList<Map<String, String>>();
            // The match is a case-sensitive substring test, so "li" matches "Ali" but not "Li Na".
            ArrayList<Map<String, String>> filterList = filterByKeyContact(conditionStr, ResultStore);
            if (s == null || conditionStr.length() <= 0) {  // 监听字符为null或者切空
                listDatas.clear();
                listDatas.addAll(ResultStore);   // 将最原始的列表赋值给列表
                adapter.notifyDataSetChanged();
            } else {
            	// filterByKeyContact always returns a list, never null, so this branch always
            	// runs; when nothing matches, the display is cleared to zero rows.
            	if (filterList != null) {
            		listDatas.clear();
            		listDatas.addAll(filterList);
            		adapter.notifyDataSetChanged();
            	}
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }



    }

    /**
     * Keeps the original order and adds the same map objects to a new list. A null or empty input
     * gives an empty list, and an empty condition matches every entry because every string
     * contains "".
     */
    public static ArrayList<Map<String, String>> filterByKeyContact(String conditionStr, ArrayList<Map<String, String>> originalContacts) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (originalContacts != null && originalContacts.size() > 0) {
            for (Map<String, String> member : originalContacts) {
                String name = member.get("user_name");
                if (name.contains(conditionStr)) {  
                    list.add(member);
                }
            }
        }
        return  list;

    }
	
	
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.iv_back) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	
	/**
	 * The Callable builds the user maps, the list-typed callback receives them, and the Exception
	 * callback handles failure.
	 */
	private void loadData() {
		EMobileTask.doAsync(this,null,null, new Callable<ArrayList<Map<String, String>>> (){

			@Override
			public ArrayList<Map<String, String>> call() throws Exception {
				ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
            	// Each element of the returned array is read as a JSON object carrying user_name,
            	// user_avatar and userId.
            	JSONArray jsonArray = ActivityUtil.getUserDataIfNoLocalByServer(activity, dataList);
            	for (int i = 0; i < jsonArray.length(); i++) {
					
            		// The try sits inside the loop so a single malformed element is skipped while
            		// the rest still load.
            		try {
            			Map<String,String> map = new HashMap<String, String>();
                		JSONObject object = jsonArray.getJSONObject(i);
            			String user_name = ActivityUtil.getDataFromJson(object, "user_name");
            			String user_avatar = ActivityUtil.getDataFromJson(object, "user_avatar");
            			String userId = ActivityUtil.getDataFromJson(object, "userId");
                		map.put("user_name", user_name);
                		map.put("user_avatar", user_avatar);
                		map.put("userId", userId);
                		data.add(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return data;
			}
			
		} ,
		
		new  Callback<ArrayList<Map<String, String>> >() {
			@Override
			public void onCallback(ArrayList<Map<String, String>> users) {
				// Both lists get the same map objects: ResultStore as the source for later
				// searches, listDatas as the initial, unfiltered display.
				ResultStore.clear();
				ResultStore.addAll(users);
				listDatas.clear();
				listDatas.addAll(users);
				if (has_read) {
					// The count fills the string's format placeholder, so 5 loaded users put 5
					// into the title.
					title.setText(String.format(getString(R.string.has_read), listDatas.size()));
				}else {
					title.setText(String.format(getString(R.string.not_read), listDatas.size()));
				}
				// The adapter is created only here, so searching starts working once this callback
				// has run.
				adapter = new showMemberAdapter();
				list_view.setAdapter(adapter);
				load_view.setVisibility(View.GONE);
			}
		},

		new  Callback<Exception>() {
			// Failure hides the loading view and shows the error text when there is one.
			@Override
			public void onCallback(Exception error) {
				load_view.setVisibility(View.GONE);
				if (error != null && StringUtils.isNotEmpty(error.getMessage())) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static adapter only if this instance's list is using it. That way,
		// destroying an older instance does not drop the adapter of a newer one.
		if (list_view != null && list_view.getAdapter() == adapter) {
			adapter = null;
		}
	}
	
	/**
	 * Reads listDatas directly on every call, so notifyDataSetChanged after a list change is
	 * enough to refresh the rows; item ids are simply positions.
	 */
	private class showMemberAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			return listDatas.size();
		}
		

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is offered. Its child views are
				// cached in a ViewHolder stored as the tag, so reused rows skip the findViewById
				// lookups.
				convertView = View.inflate(activity, R.layout.more_read_detail_item, null);
				holder = new ViewHolder();
				holder.fontView = convertView.findViewById(R.id.front);
				holder.userinfo_icon = (RoundImageView) convertView.findViewById(R.id.userinfo_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.lastname);
				holder.jobtitle = (TextView) convertView.findViewById(R.id.jobtitle);
				holder.round_text = (RoundText) convertView.findViewById(R.id.round_text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> data = listDatas.get(position);
			String name = data.get("user_name");
			String icon_str = data.get("user_avatar");
            String uri = "";
            String show_color = "";
            String show_name = "";
            try {
                // user_avatar holds JSON text. A non-empty media_id becomes an image URL on the
                // current service; otherwise show_color and show_name describe a text badge. If
                // parsing throws, all three stay empty, which leads to the name-based badge below.
                JSONObject object = new JSONObject(icon_str);
                String media_id = MessageUtils.getDataFromJson(object, "media_id");
                if (StringUtils.isNotEmpty(media_id)) {
                    uri = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id;
                } else {
                    show_color = MessageUtils.getDataFromJson(object, "show_color");
                    show_name = MessageUtils.getDataFromJson(object, "show_name");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no image URL, the round image is hidden and the text badge is shown in its
            // place.
            if (StringUtils.isEmpty(uri)) {
                holder.userinfo_icon.setVisibility(View.GONE);
                holder.round_text.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(show_name)) {
                    // Keeps the last two characters, so "Alexander" becomes "er". Because name is
                    // reassigned here, the name label set at the end shows the same two
                    // characters.
                    if (name.length() > 2) {
                        name = name.substring(name.length() - 2, name.length());
                    }
                    holder.round_text.setText(name);
                } else {
                    holder.round_text.setText(show_name);
                    // The background color is applied only when the avatar JSON supplied
                    // show_name.
                    holder.round_text.setBackgroundColor(show_color);
                }
            } else {
                holder.userinfo_icon.setVisibility(View.VISIBLE);
                holder.round_text.setVisibility(View.GONE);
                // With a URL, the badge is hidden and the image is loaded into the round image
                // view.
                ImageLoader.getInstance().displayImage(uri,
                        holder.userinfo_icon);
            }
			holder.tv_name.setText(name);
			return convertView;
		}

	}


	/**
	 * Row views looked up once per inflated row and reused through the view's tag.
	 */
	class ViewHolder {
		View fontView;
		RoundImageView userinfo_icon;
		TextView jobtitle;
		TextView tv_name;
		RoundText round_text;
	}
}
