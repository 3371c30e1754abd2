/*
 * Lets the user pick a work-status icon and text, shows quick-select and recent lists fetched from
 * the server, and saves the choice back. onCreate builds the screen through initView, which
 * prefills from the shared application config and then calls initData to load both lists in the
 * background; tapping a row goes through EmojiItemClick. The chosen icon lives in selectData,
 * which every writer clears before adding, so it holds zero or one entry; the list clicks, the
 * clear button, the picker result and saveStatusData all share it. An icon starting with "/" is a
 * server path loaded as an image; any other icon is shown as text.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.utils.AndroidEmoji;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

public class WorkStatusSetActivity extends BaseActivity implements View.OnClickListener{
	public NBSTraceUnit _nbs_trace;
	private Context context;
	private String server;
	private View tv_right;
	private ImageView  iv_clear;
	private ImageView select_emoji;
	private TextView select_txt_emoji;
	private Animation scaleAnim;

	private EditText ed_emoji;
	private ListView listview_sys,listview_common;

	/**
	 * 选中的表情，未选中则为空
	 */
	private List<String> selectData = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_status_layout);
		
		// Base address used both for API calls and, through PictureUrlUtil.serverRoot, for icon
		// image URLs.
		this.server =getIntent().getStringExtra("server");
		this.context = this;
		// initView must run before initMultiLanguage, because the latter uses ed_emoji, tv_sys and
		// tv_com, which are only assigned in initView.
		initView();

		// A failed text lookup is caught so the screen still opens with the layout's own texts.
		try {
			initMultiLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		NBSAppInstrumentation.activityCreateEndIns();
	}
	/**
	 * Section headers for the two lists; initData's callback hides each one whose list comes back
	 * empty.
	 */
	private TextView tv_com,tv_sys;

	private void initMultiLanguage() throws Exception{
		TextView tev_status_hint = (TextView) findViewById(R.id.tev_status_hint);
		tev_status_hint.setText(LanguageUtil.getText(this,"tev_status_hint"));

		ed_emoji.setHint(LanguageUtil.getText(this,"ed_emoji"));

		tv_sys.setText(LanguageUtil.getText(this,"quick_select"));
		tv_com.setText(LanguageUtil.getText(this,"rencent_use"));

	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(LanguageUtil.getText(this,"work_statue1"));

		// tv_right is the save action; it is shown here, hidden by onActivityResult when the text
		// box is empty, and shown again by any text change.
		tv_right = findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		select_emoji.setOnClickListener(this);
		select_txt_emoji = (TextView) findViewById(R.id.select_txt_emoji);
		select_txt_emoji.setOnClickListener(this);
		// Prefills the preview from config; for example an icon "/img/a.png" becomes the image URL
		// serverRoot(server) + "/img/a.png", while any other value is set as text. The icon also
		// goes into selectData, so saving without changes resends it.
		try {
			if(WeaverApplication.config!=null&&StringUtils.isNotEmpty(WeaverApplication.config.contacts.work_status_icon)) {
				String work_status_icon = WeaverApplication.config.contacts.work_status_icon;
				if(work_status_icon.startsWith("/")){
					select_txt_emoji.setVisibility(View.GONE);
					select_emoji.setVisibility(View.VISIBLE);
					String url = PictureUrlUtil.serverRoot(server);
					url= url+work_status_icon;

					GlideUtil.getInstance().load(context,select_emoji,url,R.drawable.emoji_select_empty);


				} else {
					select_txt_emoji.setVisibility(View.VISIBLE);
					select_emoji.setVisibility(View.GONE);
					select_txt_emoji.setText(work_status_icon);
				}
				selectData.clear();
				selectData.add(work_status_icon);
			} else{
				select_txt_emoji.setVisibility(View.GONE);
				select_emoji.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
			select_txt_emoji.setVisibility(View.GONE);
			select_emoji.setVisibility(View.VISIBLE);
		}
		// Loaded once and reused for every selection; setFillAfter keeps the view in the
		// animation's end state after it finishes.
		AnimationUtils animationUtils = new AnimationUtils();
		scaleAnim = animationUtils.loadAnimation(this,R.anim.scale_work_status);
		scaleAnim.setFillAfter(true);
		listview_sys = (ListView) findViewById(R.id.listview_sys);
		listview_common = (ListView) findViewById(R.id.listview_common);
		tv_com = (TextView) findViewById(R.id.tv_com);
		tv_sys = (TextView) findViewById(R.id.tv_sys);

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		ed_emoji = (EditText) findViewById(R.id.ed_emoji);
		// Prefills the text box with the cursor at the end and shows the clear button; text
		// without an icon forces the empty placeholder image.
		try {
			if (WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.contacts.work_status_text)) {
				String work_status_text = WeaverApplication.config.contacts.work_status_text;
				if(StringUtils.isNotEmpty(work_status_text)) {
					ed_emoji.setText(work_status_text);
					ed_emoji.setSelection(work_status_text.length());
					iv_clear.setVisibility(View.VISIBLE);
					if(StringUtils.isEmpty(WeaverApplication.config.contacts.work_status_icon)){
						select_txt_emoji.setVisibility(View.GONE);
						select_emoji.setVisibility(View.VISIBLE);
						select_emoji.setImageResource(R.drawable.emoji_select_empty);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// The watcher only ever shows controls: any change shows the save action again and
		// non-empty text shows the clear button; hiding happens only in onClick and
		// onActivityResult.
		ed_emoji.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString()!=null&&tv_right.getVisibility()==View.GONE){
					tv_right.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&StringUtils.isNotEmpty(s.toString())){
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Called last, because its callback uses the list views and headers found above.
		initData();
	}


	/**
	 * Both previews are cleared first so an earlier image or text cannot linger. For icon
	 * "/s/busy.png" with text "In a meeting" the image loads from serverRoot(server) +
	 * "/s/busy.png", the box reads "In a meeting", and the icon replaces any earlier selection.
	 */
	private void EmojiItemClick(final String emojiIcon, final String emojiText ){

		if (select_emoji != null) {
			select_emoji.setImageDrawable(null);

			select_txt_emoji.setText("");
			if(emojiIcon.startsWith("/")){
				select_txt_emoji.setVisibility(View.GONE);
				select_emoji.setVisibility(View.VISIBLE);

				String url = PictureUrlUtil.serverRoot(server);
				url= url+emojiIcon;

				GlideUtil.getInstance().load(context,select_emoji,url,R.drawable.u1f4b0);
				select_emoji.startAnimation(scaleAnim);
			}else {

				select_txt_emoji.setVisibility(View.VISIBLE);
				select_emoji.setVisibility(View.GONE);
				select_txt_emoji.setText("");
				select_txt_emoji.setText(emojiIcon);
				select_txt_emoji.startAnimation(scaleAnim);
			}
		}
		//选中项的文字会填入输入框
		if (ed_emoji != null) {
			ed_emoji.setText(emojiText);
			if(StringUtils.isNotEmpty(emojiText)){
				ed_emoji.setSelection(emojiText.length());
			}
		}
		selectData.clear();
		selectData.add(emojiIcon);

	}

	/**
	 * Fetches the list endpoint off the main thread while a loading message shows. Lists are read
	 * only when errcode is "0"; otherwise both stay null and both headers are hidden. A null
	 * result or an exception changes nothing on screen.
	 */
	private void initData() {

		EMobileTask.doAsync(context, null, getString(R.string.load_ing), new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				String url = server+"/api/baseuser/workcond/list";
				return OkHttpHelper.getInstance(context).getAndGetJson(url);
			}

		}, new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject obj) {
				if (obj != null) {
					JSONArray data1 = null;
					JSONArray data2 = null;
					String syslist = "syslist";
					String commonlist = "commonlist";
					String errcode = "errcode";

					if ("0".equals(ActivityUtil.getDataFromJson(obj, errcode))) {
						data1 = ActivityUtil.getJSONArrDataFromJson(obj, syslist);
						 data2 = ActivityUtil.getJSONArrDataFromJson(obj, commonlist);
					}

					// Each list gets its own adapter and is then sized to the sum of its rows, so
					// all rows show at full height.
					if (data1 != null && data1.length() > 0) {
						StatusAdapter adapter = new StatusAdapter();
						adapter.setData(data1);
						listview_sys.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview_sys);
					}else {
						tv_sys.setVisibility(View.GONE);
					}
					if (data2 != null && data2.length() > 0) {
						StatusAdapter adapter = new StatusAdapter();
						adapter.setData(data2);
						listview_common.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview_common);
					}else {
						tv_com.setVisibility(View.GONE);
					}

				}
			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception e) {
			}
		}, false,true);
	}

	/**
	 * Binds a JSONArray of objects carrying work_cond_txt and work_cond_icon; it starts with an
	 * empty array, so getCount is 0 until setData is called.
	 */
	class StatusAdapter extends BaseAdapter {
		JSONArray data = new JSONArray();

		public void setData(JSONArray data2) {
			data = data2;
		}
		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject o = null;
			try {
				// Returns null when the element is not a JSONObject or the index is out of range,
				// because the exception is caught.
				o = (JSONObject) data.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the ViewHolder stored in its tag and inflates a new
			// row only when none is given.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.emojiitem, null);
				holder.emojiicon = (ImageView) convertView.findViewById(R.id.iv_emoji);
				holder.emojitext = (TextView) convertView.findViewById(R.id.emoji_description);
				holder.view_line = convertView.findViewById(R.id.view_line);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder.txt_emoji = (TextView) convertView.findViewById(R.id.txt_emoji);
				convertView.setTag(holder);
			}
			 JSONObject obj;
			 try {
				 obj = (JSONObject) data.get(position);

				 final String work_cond_txt = ActivityUtil.getDataFromJson(obj, "work_cond_txt");
				 final String work_cond_icon = ActivityUtil.getDataFromJson(obj, "work_cond_icon");

				 // Same "/" rule as the preview; an empty text icon falls back to
				 // MessageUtils.getDefaultWorkStatusEmoji.
				 if(work_cond_icon.startsWith("/")){
					 holder.emojiicon.setVisibility(View.VISIBLE);
					 holder.txt_emoji.setVisibility(View.GONE);

					 String url = PictureUrlUtil.serverRoot(server);
					 url= url+work_cond_icon;

					 GlideUtil.getInstance().load(context,holder.emojiicon,url,R.drawable.u1f4b0);


				 } else {

					 holder.emojiicon.setVisibility(View.GONE);
					 holder.txt_emoji.setVisibility(View.VISIBLE);
					 if (StringUtils.isNotEmpty(work_cond_icon)) {
						 holder.txt_emoji.setText(work_cond_icon);
					 }else{
						 String defaultWorkStatusEmoji = MessageUtils.getDefaultWorkStatusEmoji(128512);
						 holder.txt_emoji.setText(defaultWorkStatusEmoji);
					 }
				 }
				 holder.emojitext.setText(work_cond_txt);

				 // The last row hides its separator line; every other row shows it, which also
				 // resets recycled rows.
				 if (position == data.length() - 1) {
					 holder.view_line.setVisibility(View.GONE);
				 } else {
					 holder.view_line.setVisibility(View.VISIBLE);
				 }

				 // The listener is attached on every bind and captures this row's icon and text,
				 // so a recycled row acts for its current position.
				 holder.ll_item.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
                         NBSActionInstrumentation.onClickEventEnter(v,this);
						 EmojiItemClick(work_cond_icon, work_cond_txt);
                         NBSActionInstrumentation.onClickEventExit();
					 }
				 });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}


	@Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
		// Either preview opens EmojiListActivity with request code 101; its answer arrives in
		// onActivityResult.
		if (v.getId() == R.id.select_txt_emoji || v.getId() == R.id.select_emoji){
			Intent intent = new Intent(context, EmojiListActivity.class);
			intent.putExtra("server",server);
			startActivityForResult(intent, 101);
		} else if (v.getId() == R.id.iv_clear) {
			// Clearing empties the text, both previews and selectData, so a save right after sends
			// an empty icon.
			iv_clear.setVisibility(View.GONE);
			ed_emoji.setText("");

			select_emoji.setImageResource(R.drawable.emoji_select_empty);
			select_txt_emoji.setText("");
			select_txt_emoji.setVisibility(View.GONE);
			select_emoji.setVisibility(View.VISIBLE);

			selectData.clear();


		} else if (v.getId() == R.id.tv_right) {
			saveStatusData();
		}
        NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * The icon sent is the single selectData entry, or "" when nothing is selected. Both values
	 * are URI-encoded; text "Out sick" with icon "/a b.png" gives
	 * "?work_cond_icon=%2Fa%20b.png&work_cond_txt=Out%20sick".
	 */
	private void saveStatusData(){
		final String work_cond_txt = ed_emoji.getText().toString();
		String work_cond_icon1 = null;
		if(selectData.isEmpty()){
		} else {
			work_cond_icon1=selectData.get(0);

		}
		if(work_cond_icon1==null){
			work_cond_icon1="";
		}
		final String work_cond_icon = work_cond_icon1;

		final String url = server+"/api/baseuser/workcond/set?work_cond_icon="+Uri.encode(work_cond_icon)+"&work_cond_txt="+Uri.encode(work_cond_txt);
		EMobileTask.doAsync(context, null, getString(R.string.load_ing), new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {

				String errcode = "errcode";
				boolean isCallBack;

				// Only errcode "0" counts as success; any other value makes the callback show a
				// failure toast.
				JSONObject obj = OkHttpHelper.getInstance(context).getAndGetJson(url);
				if ("0".equals(ActivityUtil.getDataFromJson(obj, errcode))) {
					isCallBack = true;
				}else{
					isCallBack = false;
				}
				return isCallBack;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean obj) {
				// On success the caller gets result code 103 with the icon in status_emoji and the
				// text in status_txt, and the screen closes.
				if(obj){
					Intent intent = new Intent();
					intent.putExtra("status_emoji",work_cond_icon);
					intent.putExtra("status_txt",work_cond_txt);
					setResult(103, intent);
					finish();
				}else{
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception e) {
				// An exception during the request shows the same failure toast as a non-zero
				// errcode.
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}, false,true);



	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the picker's reply (request 101, result 102). The preview image comes from
		// the "emoji" drawable extra, while the stored icon string is built from the separate
		// "emojicode" extra. Each has a default: drawable u1f3a4, and the first entry of
		// AndroidEmoji's list.
		if (requestCode == 101 && resultCode == 102) {
			int rid = R.drawable.u1f3a4;
			rid = data.getIntExtra("emoji",rid);
			int emoji_code = AndroidEmoji.getEmojiList().get(0).getCode();
			emoji_code = data.getIntExtra("emojicode",emoji_code);
			String def = MessageUtils.getDefaultWorkStatusEmoji(emoji_code);
			selectData.clear();
			selectData.add(def);
			
			if (select_emoji != null) {
				select_emoji.setImageDrawable(null);
				select_txt_emoji.setText("");
				select_emoji.setVisibility(View.VISIBLE);
				select_txt_emoji.setVisibility(View.GONE);

				select_emoji.setImageResource(rid);
				select_emoji.startAnimation(scaleAnim);
				iv_clear.setVisibility(View.VISIBLE);
			}
			// With an empty text box the save action is hidden, so an icon alone cannot be saved
			// until some text is typed and the watcher shows it again.
			if(StringUtils.isEmpty(ed_emoji.getText().toString())){
				tv_right.setVisibility(View.GONE);
			}else{
				tv_right.setVisibility(View.VISIBLE);
			}
		}
	}

		/**
		 * Holds a row's subviews so getView can rebind a recycled row without looking them up
		 * again.
		 */
		class ViewHolder {
		private TextView txt_emoji;
		private ImageView emojiicon;
		private TextView emojitext;
		private View view_line;
		private LinearLayout  ll_item;
	}
	/**
	 * 通过高度来计算listview展开后的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView lv){
		// Works only for lists backed by StatusAdapter, because of the cast below, and does
		// nothing when the list or its adapter is missing.
		if(lv==null) {
			return;
		}
		StatusAdapter listAdapter = (StatusAdapter)lv.getAdapter();
		if(listAdapter==null){
			return;
		}
		// Builds each row through the adapter and measures it with unspecified size, then adds one
		// divider between each pair of rows; three rows of 120 px with a 2 px divider give 360 + 2
		// * 2 = 364.
		int height = 0;
		for(int i=0;i<listAdapter.getCount();i++){
			View item = listAdapter.getView(i,null,lv);
			item.measure(0,0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		lp.height = height+(lv.getDividerHeight()*(listAdapter.getCount()-1));
		lv.setLayoutParams(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * These lifecycle overrides only wrap the superclass call with tracing hooks.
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
