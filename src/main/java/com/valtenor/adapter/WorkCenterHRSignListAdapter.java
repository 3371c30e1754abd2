/*
 * Adapter that turns a list of person records, each a string map, into contact-list rows. Each row
 * shows an avatar, a name with search-matched characters coloured, company, title, department, an
 * optional subordinate count, a letter section header, and call, message, chat, email and schedule
 * buttons. getView reuses inflated rows through a Holder kept in the view tag. It reads only
 * dataList, while allDataList is stored and exposed to callers. The second constructor adds a
 * fragment and an isCal flag, which change how the subordinate list is opened.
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
import com.valtenor.activity.AddressDeatilActivity;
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
 * 考勤模块适配器
 */
public class WorkCenterHRSignListAdapter extends SwipeBaseAdapter {

	/**
	 * Only getView reads this; when it is blank the plain name is shown without highlighting.
	 */
	private String key; // 搜索的关键字
	/**
	 * Rows shown by the adapter; getCount returns 0 while it is null.
	 */
	private ArrayList<Map<String, String>> dataList;
	private Activity mActivity;
	/**
	 * Kept only for callers through getAllDataList and setAllDataList; rendering never reads it.
	 */
	private ArrayList<Map<String, String>> allDataList;
	/**
	 * When false, getView hides the letter header on every row.
	 */
	private boolean shouldShowChartHint = true;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;
	/**
	 * 日程范围ID
	 */
	private String schdualScopeId = "";
	/**
	 * 范围ID
	 */
	private String scopeid;

	/**
	 * Set only by the second constructor; the subordinate click uses it only when isCal is true.
	 */
	private BaseViewPagerFragment fragment;

	public boolean isCal;

	/**
	 * Null lists are skipped, so the fields keep their default null and getCount reports 0.
	 */
	public WorkCenterHRSignListAdapter(Activity mActivity,
			ArrayList<Map<String, String>> dataList,
			ArrayList<Map<String, String>> allDataList,String scopeid) {
		this.mActivity = mActivity;
		this.layoutInflater = LayoutInflater.from(mActivity);
		mImageLoader = ImageLoader.getInstance(mActivity);
		if (dataList != null) {
			this.dataList = dataList;
		}
		if (allDataList != null) {
			this.allDataList = allDataList;
		}
		// Worked out once here from the app's navigation items; an empty result hides the schedule
		// button on every row.
		schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
		this.scopeid = scopeid;
	}
	
	/**
	 * @param isCal 是否来自日程流程
	 */
	public WorkCenterHRSignListAdapter(BaseViewPagerFragment fragment,
			ArrayList<Map<String, String>> dataList,
			ArrayList<Map<String, String>> allDataList,String scopeid,boolean isCal) {
		// fragment.getActivity() must already be non-null, because every click handler and
		// resource lookup goes through mActivity.
		this(fragment.getActivity(),dataList,allDataList,scopeid);
		this.fragment = fragment;
		this.isCal = isCal;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as a tag, so the findViewById lookups run only
		// when a new row is inflated.
		View view = convertView;
		Holder holder = null;
		try {
			if (convertView != null) {
				holder = (Holder) view.getTag();
			} else {
				holder = new Holder();
				view = layoutInflater.inflate(
						R.layout.work_center_sign_address, null);
				holder.userinfo_icon = (ImageView) view
						.findViewById(R.id.userinfo_icon);
				holder.lastname = (TextView) view.findViewById(R.id.lastname);
				holder.subcom = (TextView) view.findViewById(R.id.subcom);
				holder.jobtitle = (TextView) view.findViewById(R.id.jobtitle);
				holder.dept = (TextView) view.findViewById(R.id.dept);
				holder.firstCharHintTextView = (TextView) view
						.findViewById(R.id.text_first_char_hint);
				holder.call_mobile = view.findViewById(R.id.call_mobile);

				holder.send_message = view.findViewById(R.id.send_message);
				
				holder.send_weixin = view.findViewById(R.id.send_weixin);
				holder.weixin_image = (ImageView)view.findViewById(R.id.weixin_image);

				holder.send_email = view.findViewById(R.id.send_email);
				holder.create_schudual = view.findViewById(R.id.create_schudual);
				holder.botttom_line = view.findViewById(R.id.botttom_line);
				holder.sub_num_layout = view.findViewById(R.id.sub_num_layout);
				holder.sub_num = (TextView) view.findViewById(R.id.sub_num);

				view.setTag(holder);
			}

			// Each bound row's click handlers capture this final map, so a recycled row acts on
			// the record it currently shows.
			final Map<String, String> map = dataList.get(position);

			/** 头像设置 **/
			if (map.get("HeaderURL") != null
					&& map.get("HeaderURL").trim().length() > 0) {
				// The avatar address is the server address with "client" replaced by
				// "downloadpic", plus the HeaderURL value and thumbnail=1; an empty HeaderURL
				// falls back to the loading drawable.
				String url = Constants.serverAdd.replace("client",
						"downloadpic");
				url += "?url=" + map.get("HeaderURL") + "&thumbnail=1";
				mImageLoader.DisplayImage(url, holder.userinfo_icon,
						isSliding(), R.drawable.widget_dface_loading);
			} else {
				holder.userinfo_icon.setImageResource(R.drawable.widget_dface_loading);
			}

			/** 姓名设置 **/
			if (StringUtils.isBlank(key)) {
				holder.lastname.setText(map.get("Name"));
			} else {
				// An all-digit key leaves the name plain.
				if (key.matches("[0-9]+")) {
					holder.lastname.setText(map.get("Name"));
				} else {
					// Pinyin match: positions found in PYName are used as character positions in
					// Name. For key "ab" found at index 1, the list is [1, 2], so Name characters
					// 1 and 2 are each wrapped in a blue font tag.
					if (map.get("PYName").contains(key)) {
						char keyChar[] = key.toCharArray();
						char nameChar[] = map.get("PYName").toCharArray();
						List<Integer> mIntegerList = new ArrayList<Integer>();
						if (keyChar.length == 1) {
							int index = map.get("PYName").indexOf(key);
							mIntegerList.add(index);
						} else if (keyChar.length == 2) {
							int index = map.get("PYName").indexOf(key);
							mIntegerList.add(index);
							mIntegerList.add(index + 1);
						} else if (keyChar.length == 3) {
							// For three- and four-character keys the start is the first occurrence
							// of the key's first character, not of the whole key.
							int index = map.get("PYName").indexOf(keyChar[0]);
							mIntegerList.add(index);
							mIntegerList.add(index + 1);
							mIntegerList.add(index + 2);
						} else if (keyChar.length == 4) {
							int index = map.get("PYName").indexOf(keyChar[0]);
							mIntegerList.add(index);
							mIntegerList.add(index + 1);
							mIntegerList.add(index + 2);
							mIntegerList.add(index + 3);
						}
						// String.replace colours every occurrence of the picked character in the
						// name, not only the one at that index.
						if (mIntegerList.size() == 1) {
							String s1 = map.get("Name").substring(
									mIntegerList.get(0),
									mIntegerList.get(0) + 1);
							String s1C = "<font color=\"#0066ff\">" + (s1)
									+ "</font>";
							holder.lastname.setText(Html.fromHtml(map.get(
									"Name").replace(s1, s1C)));
						} else if (mIntegerList.size() == 2) {
							String s1 = map.get("Name").substring(
									mIntegerList.get(0),
									mIntegerList.get(0) + 1);
							String s2 = map.get("Name").substring(
									mIntegerList.get(1),
									mIntegerList.get(1) + 1);
							String s1C = "<font color=\"#0066ff\">" + (s1)
									+ "</font>";
							String s2C = "<font color=\"#0066ff\">" + (s2)
									+ "</font>";
							String s3 = map.get("Name").replace(s1, s1C)
									.replace(s2, s2C);
							holder.lastname.setText(Html.fromHtml(s3));
						} else if (mIntegerList.size() == 3) {
							String s1 = map.get("Name").substring(
									mIntegerList.get(0),
									mIntegerList.get(0) + 1);
							String s2 = map.get("Name").substring(
									mIntegerList.get(1),
									mIntegerList.get(1) + 1);
							// The third piece runs from the third index to the end of the name
							// rather than being a single character.
							String s3 = map.get("Name").substring(
									mIntegerList.get(2));
							String s1C = "<font color=\"#0066ff\">" + (s1)
									+ "</font>";
							String s2C = "<font color=\"#0066ff\">" + (s2)
									+ "</font>";
							String s3C = "<font color=\"#0066ff\">" + (s3)
									+ "</font>";
							String s4 = map.get("Name").replace(s1, s1C)
									.replace(s2, s2C).replace(s3, s3C);
							holder.lastname.setText(Html.fromHtml(s4));
						} else {
							// Reached when the key is longer than four characters and the index
							// list stays empty; the whole name is then coloured.
							String s1C = "<font color=\"#0066ff\">"
									+ (map.get("Name")) + "</font>";
							holder.lastname.setText(Html.fromHtml(s1C));
						}
					} else if (map.get("Name").contains(key)) {
						char keyChar[] = key.toCharArray();
						char nameChar[] = map.get("Name").toCharArray();
						List<Integer> mIntegerList = new ArrayList<Integer>();
						// Every position in Name that holds any key character is recorded, so
						// repeated characters add more hits. For key "李" and name "李李" there are 2
						// hits and both are coloured.
						for (char k : keyChar) {
							for (int i = 0; i < nameChar.length; i++) {
								char n = nameChar[i];
								if (k == n) {
									mIntegerList.add(i);
								}
							}
						}
						if (mIntegerList.size() == 1) {
							String s1 = map.get("Name").substring(
									mIntegerList.get(0),
									mIntegerList.get(0) + 1);
							String s1C = "<font color=\"#0066ff\">" + (s1)
									+ "</font>";
							holder.lastname.setText(Html.fromHtml(map.get(
									"Name").replace(s1, s1C)));
						} else if (mIntegerList.size() == 2) {
							String s1 = map.get("Name").substring(
									mIntegerList.get(0),
									mIntegerList.get(0) + 1);
							String s2 = map.get("Name").substring(
									mIntegerList.get(1),
									mIntegerList.get(1) + 1);
							String s1C = "<font color=\"#0066ff\">" + (s1)
									+ "</font>";
							String s2C = "<font color=\"#0066ff\">" + (s2)
									+ "</font>";
							String s3 = map.get("Name").replace(s1, s1C)
									.replace(s2, s2C);
							holder.lastname.setText(Html.fromHtml(s3));
						} else {
							String s1C = "<font color=\"#0066ff\">"
									+ (map.get("Name")) + "</font>";
							holder.lastname.setText(Html.fromHtml(s1C));
						}
					} else {
						holder.lastname.setText(map.get("Name"));
					}
				}
			}

			/** 下属设置 **/
			String tType = map.get("subNum");

			// The subordinate badge shows only when subNum is present and not "0"; otherwise it is
			// hidden and its text is cleared, so a recycled row does not keep the old count.
			if (!ActivityUtil.isNull(tType) && !"0".equals(tType)) {

				holder.sub_num.setText(tType);
				holder.sub_num_layout.setVisibility(View.VISIBLE);
				holder.sub_num_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						Intent intent = new Intent();
						intent.setClass(mActivity, AddressDeatilActivity.class);
						intent.putExtra("currIndex", "-6");
						intent.putExtra("operaterId", map.get("ID"));
						intent.putExtra("title", map.get("Name")
								+ mActivity.getString(R.string.s_subordinate));
						intent.putExtra("scopeid", scopeid);
						intent.putExtra("moduleid", "17");
						// In schedule mode the target opens for a result through the fragment with
						// request code 101 and currIndex "-7", replacing the "-6" set above.
						if (isCal) {
							intent.putExtra("currIndex", "-7");
							fragment.startActivityForResult(intent, 101);
						} else {
							mActivity.startActivity(intent);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else {
				holder.sub_num_layout.setVisibility(View.GONE);
				holder.sub_num.setText("");
			}

			/** 公司设置 **/
			holder.subcom.setText(map.get("SubCompanyName"));

			/** 职位设置 **/
			holder.jobtitle.setText(map.get("title"));

			/** 部门设置 **/
			holder.dept.setText(map.get("DepartmentName"));
			// Listeners are set again on every bind because rows are reused; a listener left from
			// an earlier bind would act on another person.
			holder.call_mobile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					ActivityUtil.callTel(mActivity, map.get("mobile"),
							mActivity.getResources().getString(
									R.string.no_cellphone));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					ActivityUtil.sendMsg(mActivity, map.get("mobile"),
							mActivity.getResources().getString(
									R.string.no_cellphone));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_weixin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					ActivityUtil.openSingleChat(mActivity, map.get("ID"),
                            map.get("Name"));
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.send_email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					WeaverUtil.sendEmail(mActivity, map.get("email"), mActivity
							.getResources().getString(R.string.no_email));
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			
			// The button is also made visible again in the else branch, because a recycled row may
			// have been hidden earlier.
			if (ActivityUtil.isNull(schdualScopeId)) {
				holder.create_schudual.setVisibility(View.GONE);
			} else {
				holder.create_schudual.setVisibility(View.VISIBLE);
				holder.create_schudual.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						Intent intent = new Intent(mActivity,
								AddCalActivity.class);
						CalInfo calInfo = new CalInfo();
						calInfo.setTouser(map.get("ID"));
						intent.putExtra("calInfo", calInfo);
						intent.putExtra("isAdd", true);
						intent.putExtra("scopeid", schdualScopeId);
						intent.putExtra("title",
								mActivity.getString(R.string.create_schedule));
						mActivity.startActivity(intent);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			// '#' stands for a missing or blank PYName. Two neighbouring rows that both lack one
			// compare equal, so only the first of them shows a header.
			char prevFirstChar = '#';
			char firstChar = '#';
			if (shouldShowChartHint) {

				if (position - 1 >= 0
						&& dataList.get(position - 1).get("PYName") != null
						&& dataList.get(position - 1).get("PYName").trim().length() > 0) {
					prevFirstChar = dataList.get(position - 1).get("PYName").charAt(0);
				}

				if (map.get("PYName") != null
						&& map.get("PYName").trim().length() > 0) {
					firstChar = map.get("PYName").charAt(0);
				}

				// A header appears only when this row's first pinyin letter differs from the row
				// above. Rows with the same letter therefore group under one header only if they
				// sit next to each other in dataList.
				if (firstChar != prevFirstChar) {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					String firstString = String.valueOf(firstChar)
							.toUpperCase(Locale.getDefault());
					holder.firstCharHintTextView.setText(firstString);
				} else {
					holder.firstCharHintTextView.setVisibility(View.GONE);
				}
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}
			
			// The last row's divider gets no left padding and spans the full width; other rows are
			// indented by padding_default.
			if (position == dataList.size() - 1) {
				holder.botttom_line.setPadding(0, 0, 0, 0);
			} else {
				holder.botttom_line.setPadding(mActivity.getResources()
						.getDimensionPixelSize(R.dimen.padding_default),0,0,0);
			}

		} catch (Exception e) {
			// Any failure while binding is only printed. The row is still returned, possibly only
			// partly filled.
			e.printStackTrace();
		}

		return view;
	}
	
	public void setShouldShowChartHint(boolean shouldShowChartHint) {
		this.shouldShowChartHint = shouldShowChartHint;
	}

	public ArrayList<Map<String, String>> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list reference only; the ListView redraws after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public ArrayList<Map<String, String>> getAllDataList() {
		return allDataList;
	}

	public void setAllDataList(ArrayList<Map<String, String>> allDataList) {
		this.allDataList = allDataList;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row. weixin_image is
	 * looked up but never set in getView.
	 */
	class Holder {
		ImageView userinfo_icon; // 头像

		TextView lastname;
		TextView subcom;
		TextView jobtitle;
		TextView dept; // 部门
		TextView firstCharHintTextView;
		View call_mobile; // 拨打电话
		View send_message; // 发送短信
		
		View send_weixin; // 发起聊天
		ImageView weixin_image; // 聊天图标
		View send_email; // 发送邮件
		View create_schudual;
		View botttom_line;
		View sub_num_layout;
		TextView sub_num;
	}
}
