/*
 * Turns a list of person records, each a map of strings, into address-book rows in a swipeable
 * list. Each row shows an avatar or a short name badge, the name with the search key highlighted,
 * and company, title and department. It also carries buttons to call, text, chat, email and create
 * a schedule entry for that person. getView reads dataList by position, reuses inflated rows
 * through a Holder kept in the view tag, and rebinds every listener to the current person. A
 * first-letter header appears when a row's PYName starts with a different character than the
 * previous row's.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.AddCalActivity;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 内部通讯录
 */
public class WorkCenterHRListAdapter extends SwipeBaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Rows actually shown; getCount treats null as empty, but getItem and getView index it
	 * directly.
	 */
	private ArrayList<Map<String, String>> dataList;
	/**
	 * Only stored and handed back through the accessors; no method here reads it.
	 */
	private ArrayList<Map<String, String>> allDataList;

	/**
	 * Image loader obtained from the activity and reused for every avatar.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Read when a row is first inflated: im_check and un_move_layout are looked up only if this is
	 * true, so they stay null otherwise.
	 */
	private boolean isSelectMode;
	private boolean isSingleSelecte;
	private Activity mActivity;
	// 第一个字母提示
	private boolean shouldShowChartHint = true;
	/**
	 * Receives select-mode row taps; may be null, which the click handler checks.
	 */
	private BaseViewPagerFragment baseFragment;
	/**
	 * Computed once in each constructor from WeaverApplication.navItems; when ActivityUtil.isNull
	 * judges it empty, the schedule button is hidden on every row.
	 */
	private String schdualScopeId = "";
	private String key;//搜索关键字
	/**
	 * Variant that also takes a search key, used to highlight matches in names.
	 */
	public WorkCenterHRListAdapter(Activity mActivity,BaseViewPagerFragment baseFragment, ArrayList<Map<String, String>> dataList, ArrayList<Map<String, String>> allDataList,String key,
			boolean isSelectMode, boolean isSingleSelecte) {
		this.mActivity = mActivity;
		this.baseFragment =baseFragment;
		layoutInflater = LayoutInflater.from(mActivity);
		mImageLoader = ImageLoader.getInstance(mActivity);
		this.isSelectMode = isSelectMode;
		this.isSingleSelecte = isSingleSelecte;
		if(key!=null||key!="")
			this.key = key;
		
		// A null list leaves the field null, so getCount reports zero rows.
		if (dataList != null)
			this.dataList = dataList;

		if (allDataList != null)
			this.allDataList = allDataList;

		schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);

	}
	/**
	 * Leaves key null, so every name is shown without highlighting.
	 */
	public WorkCenterHRListAdapter(Activity mActivity, BaseViewPagerFragment baseFragment,ArrayList<Map<String, String>> dataList, ArrayList<Map<String, String>> allDataList,
			boolean isSelectMode, boolean isSingleSelecte) {
		this.mActivity = mActivity;
		this.baseFragment =baseFragment;
		this.isSelectMode = isSelectMode;
		this.isSingleSelecte = isSingleSelecte;

		layoutInflater = LayoutInflater.from(mActivity);
		mImageLoader = ImageLoader.getInstance(mActivity);

		if (dataList != null)
			this.dataList = dataList;

		if (allDataList != null)
			this.allDataList = allDataList;

		schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);

	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the person map itself, so changes made through it appear on the next bind.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs follow list order, not the person.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// Any exception while binding is printed, and the row's texts and click listeners are
		// cleared so a recycled row does not keep the previous person's values.
		try {
			// A recycled row already carries its Holder, so no lookups are repeated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();

				// Inflated with a null parent, so the list supplies layout params when it adds the
				// row.
				convertView = layoutInflater.inflate(R.layout.work_center_address, null);
				holder.userinfo_icon = (ImageView) convertView.findViewById(R.id.userinfo_icon);
				holder.round_text = (TextView) convertView.findViewById(R.id.round_text);
				holder.lastname = (TextView) convertView.findViewById(R.id.lastname);
				holder.subcom = (TextView) convertView.findViewById(R.id.subcom);
				holder.jobtitle = (TextView) convertView.findViewById(R.id.jobtitle);
				holder.dept = (TextView) convertView.findViewById(R.id.dept);
				holder.firstCharHintTextView = (TextView) convertView.findViewById(R.id.text_first_char_hint);

				holder.call_mobile = convertView.findViewById(R.id.call_mobile);
				holder.send_message = convertView.findViewById(R.id.send_message);
				holder.send_weixin = convertView.findViewById(R.id.send_weixin);
				holder.weixin_image = (ImageView) convertView.findViewById(R.id.weixin_image);

				holder.send_email = convertView.findViewById(R.id.send_email);
				holder.create_schudual = convertView.findViewById(R.id.create_schudual);

				holder.botttom_line = convertView.findViewById(R.id.botttom_line);

				// im_check and un_move_layout are bound only when the row is first inflated in
				// select mode.
				if (isSelectMode) {
					holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
					holder.un_move_layout = convertView.findViewById(R.id.un_move_layout);
				}
				convertView.setTag(holder);
			}

			// 修改显示内容
			final Map<String, String> person = dataList.get(position);
			// A missing Name becomes empty so the length and substring calls below cannot hit
			// null.
			String name = person.get("Name");
			if (name == null)
				name = "";
			if (person.get("HeaderURL") != null && person.get("HeaderURL").trim().length() > 0) {
				holder.userinfo_icon.setVisibility(View.VISIBLE);
				holder.round_text.setVisibility(View.GONE);

				// Every "client" in the server address becomes "downloadpic", and the HeaderURL
				// value is passed as the url parameter with a thumbnail flag.
				String imageUrl = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + person.get("HeaderURL")
						+ "&thumbnail=1";
				// Passes the base adapter's isSliding() flag and a loading placeholder drawable to
				// the loader.
				mImageLoader.DisplayImage(imageUrl, holder.userinfo_icon, isSliding(), R.drawable.widget_dface_loading);
			} else {
				holder.userinfo_icon.setVisibility(View.GONE);
				holder.round_text.setVisibility(View.VISIBLE);
				String roundName = name;
				// Keeps the last two characters: a three-character name "ABC" shows "BC", while
				// names of two characters or fewer, including empty ones, show whole.
				if (name.length() > 2)
					roundName = name.substring(name.length() - 2, name.length());
				holder.round_text.setText(roundName);
			}

			// Only multi-select shows the check icon; "1" in "selected" picks the selected
			// drawable.
			if (isSelectMode && !isSingleSelecte) {
				holder.im_check.setVisibility(View.VISIBLE);
				if ("1".equals(person.get("selected"))) {
					holder.im_check.setImageResource(R.drawable.work_center_push_select);
				} else {
					holder.im_check.setImageResource(R.drawable.work_center_push_unselect);
				}
				// The tap hands the whole person map to the fragment; this adapter does not change
				// "selected" itself.
				holder.un_move_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						if(baseFragment!=null)
							baseFragment.doOtherClick(person);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			if(StringUtils.isBlank(key)){
				holder.lastname.setText(name);
			}
			else{
				// A digits-only key such as "138" never highlights the name.
				if(key.matches("[0-9]+")){
					holder.lastname.setText(name);
				}
				else{
				// Character offsets are found in PYName and then cut from Name, so the highlight
				// relies on the two strings lining up position by position; a match that runs past the
				// end of Name falls through to the tests below.
				if(person.get("PYName") != null && person.get("PYName").contains(key) && person.get("PYName").indexOf(key) + key.length() <= name.length()){
					// Keys of one to three characters give that many consecutive offsets from the
					// first PYName match. A four-character key gives four offsets, and longer keys
					// give none; both of those cases end in the final else, which highlights the
					// whole name.
					char [] charKeys =key.toCharArray();
					List<Integer> integerList = new ArrayList<Integer>();
					if(charKeys.length==1){
						integerList.add(person.get("PYName").indexOf(key));
					}
					else if(charKeys.length==2){
						int firstIndexOf=person.get("PYName").indexOf(key);
						integerList.add(firstIndexOf);
						integerList.add(firstIndexOf+1);
					}
					else if(charKeys.length==3){
						int firstIndexOf=person.get("PYName").indexOf(key);
						integerList.add(firstIndexOf);
						integerList.add(firstIndexOf+1);
						integerList.add(firstIndexOf+2);
					}
					else if(charKeys.length==4){
						int firstIndexOf=person.get("PYName").indexOf(key);
						integerList.add(firstIndexOf);
						integerList.add(firstIndexOf+1);
						integerList.add(firstIndexOf+2);
						integerList.add(firstIndexOf+3);
					}
					if(integerList.size()==1){
						// With name "ABC", PYName "abc" and key "b", the offset is 1, so "B" is
						// wrapped in a blue font tag. replace wraps every occurrence of that
						// character, not only the one at the offset.
						String keyword = name.substring(integerList.get(0), integerList.get(0)+1);
						String replacementStr="<font color=\"#0066ff\">"+keyword+"</font>";
						String replacedStr = name.replace(keyword, replacementStr);
						holder.lastname.setText(Html.fromHtml(replacedStr));
					}else if(integerList.size()==2){
						String keyword1 = name.substring(integerList.get(0), integerList.get(0)+1);
						String keyword2 = name.substring(integerList.get(1), integerList.get(1)+1);
						String replacementStr1="<font color=\"#0066ff\">"+keyword1+"</font>";
						String replacementStr2="<font color=\"#0066ff\">"+keyword2+"</font>";
						String replacedStr = name.replace(keyword1, replacementStr1).replace(keyword2, replacementStr2);
						holder.lastname.setText(Html.fromHtml(replacedStr));

					}else if(integerList.size()==3){
						String keyword1 = name.substring(integerList.get(0), integerList.get(0)+1);
						String keyword2 = name.substring(integerList.get(1), integerList.get(1)+1);
						// The third keyword is the single character at that offset.
						String keyword3 = name.substring(integerList.get(2), integerList.get(2)+1);	
						String replacementStr1="<font color=\"#0066ff\">"+keyword1+"</font>";
						String replacementStr2="<font color=\"#0066ff\">"+keyword2+"</font>";
						String replacementStr3="<font color=\"#0066ff\">"+keyword3+"</font>";
						String replacedStr = name.replace(keyword1, replacementStr1).replace(keyword2, replacementStr2).replace(keyword3, replacementStr3);
						holder.lastname.setText(Html.fromHtml(replacedStr));
					}
					else{
						// Reached when the offset list has zero entries or four or more.
						String replacementStr="<font color=\"#0066ff\">"+name+"</font>";
						holder.lastname.setText(Html.fromHtml(replacementStr));
					}
				}
				else if(name.contains(key)){
					// Collects every index in Name of every key character, so repeats count. In
					// "ABA", key "A" yields 0 and 2 and highlights both A's. Key "AB" yields 0, 2
					// and 1, which is three entries, so the whole name is highlighted.
					char [] charKeys =key.toCharArray();
					List<Integer> integerList = new ArrayList<Integer>();
					char [] charWirters = name.toCharArray();
					for(char charKey : charKeys){
						for(int j=0;j<charWirters.length;j++){
							if(charKey==charWirters[j]){
								integerList.add(j);
							}
						}
					}
					if(integerList.size()==1){
						String keyword = name.substring(integerList.get(0), integerList.get(0)+1);
						String replacementStr="<font color=\"#0066ff\">"+keyword+"</font>";
						String replacedStr = name.replace(keyword, replacementStr);
						holder.lastname.setText(Html.fromHtml(replacedStr));
					}else if(integerList.size()==2){
						String keyword1 = name.substring(integerList.get(0), integerList.get(0)+1);
						String keyword2 = name.substring(integerList.get(1), integerList.get(1)+1);
						String replacementStr1="<font color=\"#0066ff\">"+keyword1+"</font>";
						String replacementStr2="<font color=\"#0066ff\">"+keyword2+"</font>";
						String replacedStr = name.replace(keyword1, replacementStr1).replace(keyword2, replacementStr2);
						holder.lastname.setText(Html.fromHtml(replacedStr));

					}
					else{
						String replacementStr="<font color=\"#0066ff\">"+name+"</font>";
						holder.lastname.setText(Html.fromHtml(replacementStr));
					}
				}
				else{
					holder.lastname.setText(name);
				}
			}
			}
			// A missing value reaches setText as null, which TextView shows as empty text.
			holder.subcom.setText(person.get("SubCompanyName"));
			holder.jobtitle.setText(person.get("title"));
			holder.dept.setText(person.get("DepartmentName"));
			// Listeners are set on every bind and capture this row's person, so a recycled row
			// acts on whoever it now shows.
			holder.call_mobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// The mobile value may be null; it is passed to the helper together with the
					// no-cellphone message text.
					ActivityUtil.callTel(mActivity, person.get("mobile"), mActivity.getResources().getString(R.string.no_cellphone));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					ActivityUtil.sendMsg(mActivity, person.get("mobile"), mActivity.getResources().getString(R.string.no_cellphone));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Uses the raw Name from the map, not the local name that was defaulted to
					// empty.
					ActivityUtil.openSingleChat(mActivity, person.get("ID"), person.get("Name"));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					WeaverUtil.sendEmail(mActivity, person.get("email"), mActivity.getResources().getString(R.string.no_email));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			if (ActivityUtil.isNull(schdualScopeId))
				holder.create_schudual.setVisibility(View.GONE);
			else {
				holder.create_schudual.setVisibility(View.VISIBLE);
				holder.create_schudual.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Opens AddCalActivity in add mode with a new CalInfo whose target user is
						// this person's ID, plus the scope ID and a fixed title.
						Intent intent = new Intent(mActivity, AddCalActivity.class);
						CalInfo info = new CalInfo();
						info.setTouser(person.get("ID"));
						intent.putExtra("calInfo", info);
						intent.putExtra("isAdd", true);
						intent.putExtra("scopeid", schdualScopeId);
						intent.putExtra("title", "新建日程");
						mActivity.startActivity(intent);
						NBSActionInstrumentation.onClickEventExit();
					}
				});

			}

			// With previous PYName "li" and current "liu", both start with 'l' and the header
			// stays hidden. With "wang" the header shows "W". Blank PYName counts as '#', so a
			// first row with blank PYName shows no header. The comparison is case-sensitive, so
			// 'l' and 'L' differ.
			if (shouldShowChartHint) {
				// pre != pos 应补首字母提示
				char pre = '#';
				char pos = '#';
				if ((position - 1) >= 0
						&& (dataList.get(position - 1).get("PYName") != null && dataList.get(position - 1).get("PYName").trim().length() > 0))
					pre = dataList.get(position - 1).get("PYName").charAt(0);
				if ((person.get("PYName") != null) && person.get("PYName").trim().length() > 0)
					pos = person.get("PYName").charAt(0);
				if (pos != pre) {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					holder.firstCharHintTextView.setText(String.valueOf(pos).toUpperCase(Locale.getDefault()));
				} else {
					holder.firstCharHintTextView.setVisibility(View.GONE);
				}
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}

			// The last row's divider spans the full width; the others are indented by
			// padding_default.
			if (position == (dataList.size() - 1)) {
				holder.botttom_line.setPadding(0, 0, 0, 0);
			} else {
				holder.botttom_line.setPadding(mActivity.getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
			}
		} catch (Exception k) {
			k.printStackTrace();
			if (convertView != null && convertView.getTag() instanceof Holder)
				clearRow((Holder) convertView.getTag());
		}
		return convertView;
	}

	/**
	 * Resets only texts and listeners; avatar, badge, check icon and header visibility keep
	 * whatever the failed bind left.
	 */
	private void clearRow(Holder holder) {
		holder.lastname.setText("");
		holder.subcom.setText("");
		holder.jobtitle.setText("");
		holder.dept.setText("");
		holder.call_mobile.setOnClickListener(null);
		holder.send_message.setOnClickListener(null);
		holder.send_weixin.setOnClickListener(null);
		holder.send_email.setOnClickListener(null);
		holder.create_schudual.setOnClickListener(null);
		if (holder.un_move_layout != null)
			holder.un_move_layout.setOnClickListener(null);
	}

	/**
	 * Read in getView, so rows already on screen keep their header until they are bound again.
	 */
	public void setShouldShowChartHint(boolean shouldShowChartHint) {
		this.shouldShowChartHint = shouldShowChartHint;
	}

	/**
	 * Cached child views of one row, stored as its tag; im_check and un_move_layout are null
	 * unless the row was inflated in select mode.
	 */
	class Holder {
		ImageView im_check;
		View un_move_layout;
		ImageView userinfo_icon;
		TextView round_text;
		TextView lastname;
		TextView subcom;
		TextView jobtitle;
		TextView dept;
		TextView firstCharHintTextView;

		View call_mobile;
		View send_message;
		View send_weixin;
		ImageView weixin_image;
		View send_email;
		View create_schudual;

		View botttom_line;

	}

	public ArrayList<Map<String, String>> getDataList() {
		return dataList;
	}

	/**
	 * Swaps the list reference without notifying the list; null is accepted here and makes
	 * getCount zero.
	 */
	public void setDataList(ArrayList<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public ArrayList<Map<String, String>> getAllDataList() {
		return allDataList;
	}

	/**
	 * Replaces the stored list without any refresh, since no binding code reads it.
	 */
	public void setAllDataList(ArrayList<Map<String, String>> allDataList) {
		this.allDataList = allDataList;
	}

	/**
	 * Null is allowed; select-mode taps then do nothing.
	 */
	public void setBaseFragment(BaseViewPagerFragment baseFragment) {
		this.baseFragment = baseFragment;
	}
	 /**
	  * Exposes the same loader instance used for avatars, so callers share its state.
	  */
	 public ImageLoader getImageLoader(){
		return mImageLoader;
	}
}
