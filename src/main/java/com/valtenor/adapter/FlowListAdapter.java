/*
 * Binds workflow list rows to a recyclable view and handles every click inside a row. getView
 * fills each row from a FlowListItem in the inherited datas list and tags the contact buttons with
 * the creator ID, the checkbox with its row position, and the account badge with the account type.
 * onClick then sends each tag to its handler. The handlers look up phone, email, department or
 * title in the local HrmResource table, or open a chat or a person card. Batch mode is switched
 * with setShouldShowBatch, and the checked state is stored on the items through checkSubmit.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.valtenor.activity.WorkCenterMainUserInfo;
import com.valtenor.bean.FlowListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.weaverlibrary.R;

public class FlowListAdapter extends SwipeBaseAdapter implements View.OnClickListener {

	/**
	 * Held for inflating, reading resources and starting activities; the chat and error handlers
	 * also cast it to Activity.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Batch-approval mode flag; setShouldShowBatch changes it and refreshes the list only when the
	 * value actually changes.
	 */
	public boolean shouldShowBatch;

	public FlowListAdapter(Context context, List<FlowListItem> datas, ListView mListview) {
		this.context = context;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = layoutInflater.inflate(R.layout.page_flow_list_item, null);
			holder.isbatch = (ImageView) convertView.findViewById(R.id.isbatch);
			holder.title = (TextView) convertView.findViewById(R.id.page_list_item_title);
			holder.creater = (TextView) convertView.findViewById(R.id.creater);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			holder.wftype = (TextView) convertView.findViewById(R.id.wftype);
			holder.newtip = (ImageView) convertView.findViewById(R.id.newtip);
			holder.paddingView = convertView.findViewById(R.id.padding_view);
			holder.call_mobile = convertView.findViewById(R.id.call_mobile);
			holder.send_message = convertView.findViewById(R.id.send_message);
			holder.send_weixin = convertView.findViewById(R.id.send_weixin);
			holder.send_email = convertView.findViewById(R.id.send_email);
			holder.open_people_card = convertView.findViewById(R.id.open_people_card);
			holder.main_acount = (TextView) convertView.findViewById(R.id.main_acount);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		FlowListItem item = (FlowListItem) datas.get(position);
		// The checkbox has three states: GONE when batch mode is off so it takes no space,
		// INVISIBLE for items that cannot be batch-submitted so their text stays aligned with
		// checkable rows, and VISIBLE with a selected or unselected image otherwise.
		if (shouldShowBatch) {

			if (item.canmultisubmit) {
				holder.isbatch.setVisibility(View.VISIBLE);
				if (item.isCheckSubmit) {
					holder.isbatch.setImageResource(R.drawable.work_center_push_select);
				} else {
					holder.isbatch.setImageResource(R.drawable.work_center_push_unselect);
				}
			} else {
				holder.isbatch.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.isbatch.setVisibility(View.GONE);
		}
		// The position is re-tagged on every bind because the row may be recycled; onClick reads
		// it back to know which item to toggle.
		holder.isbatch.setTag(position);
		holder.isbatch.setOnClickListener(FlowListAdapter.this);

		// Every row but the last shows the spacer; with 5 items, positions 0 to 3 show it and
		// position 4 hides it.
		if (position < datas.size() - 1)
			holder.paddingView.setVisibility(View.VISIBLE);
		else
			holder.paddingView.setVisibility(View.GONE);
		holder.title.setText(item.name);
		holder.createtime.setText(item.createtime);
		holder.creater.setText(item.creater);
		holder.wftype.setText("[" + item.wftype + "] ");
		// Only the exact string "1" marks the item as new; any other value, including null, hides
		// the marker.
		if ("1".equals(item.isnew))
			holder.newtip.setVisibility(View.VISIBLE);
		else {
			holder.newtip.setVisibility(View.INVISIBLE);
		}

		// Each contact button carries the creator ID in its tag, and its handler reads it back as
		// the person to look up.
		holder.call_mobile.setTag(item.creatorid);
		holder.call_mobile.setOnClickListener(this);

		holder.send_message.setTag(item.creatorid);
		holder.send_message.setOnClickListener(this);

		holder.send_weixin.setTag(item.creatorid);
		holder.send_weixin.setVisibility(View.VISIBLE);
		holder.send_weixin.setOnClickListener(this);

		holder.send_email.setTag(item.creatorid);
		holder.send_email.setOnClickListener(this);

		holder.open_people_card.setTag(item.creatorid);
		holder.open_people_card.setOnClickListener(this);
		// 是否主帐号
		if (ActivityUtil.isNull(item.accoutType)) {
			holder.main_acount.setVisibility(View.GONE);
		} else {
			holder.main_acount.setVisibility(View.VISIBLE);
			if (!item.accoutType.equals(Constants.contactItem.id)) {// 非主帐号
				holder.main_acount.setText(context.getResources().getString(R.string.second_account));
				holder.main_acount.setBackgroundResource(R.drawable.accout_second_bg);
				holder.main_acount.setTextColor(context.getResources().getColor(R.color.black));
			} else {// 主帐号
				holder.main_acount.setText(context.getResources().getString(R.string.main_account));
				holder.main_acount.setBackgroundResource(R.drawable.accout_main_bg);
				holder.main_acount.setTextColor(context.getResources().getColor(R.color.yellow2));
			}
		}
		holder.main_acount.setOnClickListener(this);
		// The account type in the tag is the ID that onClick passes to the department and title
		// lookups.
		holder.main_acount.setTag(item.accoutType);
		return convertView;
	}

	public void setShouldShowBatch(boolean shouldShowBatch) {
		// Skipping the refresh when the value is unchanged avoids rebinding every row for nothing.
		if (this.shouldShowBatch != shouldShowBatch) {
			this.shouldShowBatch = shouldShowBatch;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views so a recycled row can be rebound without searching the layout
	 * again.
	 */
	static class viewHolder {
		ImageView newtip;
		TextView title, creater, wftype, createtime;
		TextView main_acount;
		View paddingView;
		View call_mobile, send_message, open_people_card, send_weixin, send_email;
		ImageView isbatch;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		// Dispatches on the clicked view's ID; all row buttons share this adapter as their
		// listener.
		if (id == R.id.main_acount) {
			String accoutType = (String) v.getTag();
			// Both lookups run synchronously on the UI thread before the popup is shown.
			String depName = getDepNameByID(accoutType);
			String jobStr = getJobByID(accoutType);
			showPopWindow(depName, jobStr, v);
		} else if (id == R.id.isbatch) {// 批量审批的勾选按钮
			if (v.getTag() != null) {
				// The tag is parsed back into a position, with -1 if it cannot be parsed, and
				// checkSubmit ignores -1.
				int position = NumberUtils.toInt(v.getTag().toString(), -1);
				checkSubmit(position);
			}
		} else if (id == R.id.call_mobile || id == R.id.send_message) {
			calMobileOrSendMsg(v);
		} else if (id == R.id.send_weixin) {
			sendWeiXin(v);
		} else if (id == R.id.send_email) {
			sendEmail(v);
		} else if (id == R.id.open_people_card) {
			openPersonCard(v);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 展示popWindow
	 * 
	 * @param v
	 */
	private void showPopWindow(String depName, String jobName, View v) {
		View popView = View.inflate(context, R.layout.account_info, null);
		TextView dep = (TextView) popView.findViewById(R.id.dep);
		TextView job = (TextView) popView.findViewById(R.id.job);
		dep.setText(depName);
		job.setText(jobName);
		// -2 is WRAP_CONTENT for both sizes, and the popup is focusable. It is shown 278dp left of
		// and 36dp above the anchor's lower-left corner, which places it beside the badge.
		PopupWindow popup = new PopupWindow(popView, -2, -2, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(v, -ActivityUtil.dip2px(context, 278), -ActivityUtil.dip2px(context, 36));
	}

	/**
	 * 勾选审核
	 * 
	 * @param position
	 */
	public void checkSubmit(int position) {
		// Positions outside 0 to size-1, such as the -1 from a bad tag, are ignored. A valid
		// position flips the item's check flag and redraws the list so the checkbox image updates.
		if (datas != null && position > -1 && position < datas.size()) {
			FlowListItem item = (FlowListItem) datas.get(position);
			item.isCheckSubmit = !item.isCheckSubmit;
			this.notifyDataSetChanged();
		}
	}

	// 打开人员名片
	private void openPersonCard(final View view) {
		// The tag is turned into a string; when it is empty a toast is shown and no activity
		// starts.
		if (ActivityUtil.isNull(view.getTag() + "")) {
			ActivityUtil.DisplayToast(context, context.getString(R.string.not_find_people_id));
			return;
		}
		Intent intent = new Intent();
		// The person screen receives the creator ID under the "userId" extra.
		intent.putExtra("userId", view.getTag() + "");
		intent.setClass(context, WorkCenterMainUserInfo.class);
		context.startActivity(intent);
	}

	// 发微信
	private void sendWeiXin(View v) {
		try {
			// Takes the display name from the first recent-chat row for this user. An empty
			// result, a missing tag or a context that is not an Activity throws, and the exception
			// is only printed, so nothing opens.
			ArrayList<Map<String, String>> nameRes = SQLTransaction.getInstance().getRecentListDataByUerId(v.getTag().toString());
			ActivityUtil.openSingleChat((Activity) context, v.getTag().toString(), nameRes.get(0).get("Name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打电话或者发消息
	private void calMobileOrSendMsg(final View v) {

		// The database lookup runs inside EMobileTask.doAsync with a searching prompt. The result
		// goes to the String callback, and errors that escape the task go to the Exception
		// callback, which shows them as a toast.
		EMobileTask.doAsync(context, context.getString(R.string.prompt), context.getString(R.string.searching), new Callable<String>() {

			public String call() throws Exception {
				try {
					ArrayList<String> columns = new ArrayList<String>();
					columns.add("mobile");
					// 转义单引号
					String where = " where ID ='" + String.valueOf(v.getTag()).replace("'", "''") + "'";
					ArrayList<Map<String, String>> rel = EM_DBHelper.getEMDBHelper().query("HrmResource", columns, where, null, null);
					if (rel != null && rel.size() > 0) {
						String mobile = rel.get(0).get("mobile");
						return mobile;
					}
				} catch (Exception e) {
					// Errors are caught here, so the task returns null instead of reaching the
					// error callback, and the success callback then gets a null number.
					e.printStackTrace();
				}
				return null;

			}
		}, new Callback<String>() {

			public void onCallback(String nobile) {
				// The clicked button decides the action: call_mobile dials, send_message opens
				// SMS. Both receive the no-cellphone message together with the number, which may
				// be null.
				if (v.getId() == R.id.call_mobile) {
					ActivityUtil.callTel(context, nobile, context.getResources().getString(R.string.no_cellphone));
				} else {
					ActivityUtil.sendMsg(context, nobile, context.getResources().getString(R.string.no_cellphone));
				}
			}
		}, new Callback<Exception>() {

			public void onCallback(Exception e) {
				ExceptionWorkAndToast.ExceptionToast((Activity) context, e);
			}
		}, false, true);
	}

	/**
	 * 发送邮件
	 * 
	 * @param v
	 */
	private void sendEmail(final View v) {
		EMobileTask.doAsync(context, context.getString(R.string.prompt), context.getString(R.string.searching), new Callable<String>() {

			public String call() throws Exception {
				try {
					ArrayList<String> columns = new ArrayList<String>();
					columns.add("email");
					// 转义单引号
					String where = " where ID ='" + String.valueOf(v.getTag()).replace("'", "''") + "'";
					ArrayList<Map<String, String>> rel = EM_DBHelper.getEMDBHelper().query("HrmResource", columns, where, null, null);
					if (rel != null && rel.size() > 0) {
						String email = rel.get(0).get("email");
						return email;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}, new Callback<String>() {

			public void onCallback(String email) {
				// An empty or null address only shows a no-email toast. Otherwise a mailto:
				// ACTION_SENDTO intent is started, but only when some installed app can handle it,
				// so no crash occurs when none can.
				if (ActivityUtil.isNull(email))
					ActivityUtil.DisplayToast(context, context.getResources().getString(R.string.no_email));
				else {
					Uri uri = Uri.parse("mailto:" + email);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					if (ActivityUtil.isExistIntentCanResponse(it, context))
						context.startActivity(it);
				}
			}
		}, new Callback<Exception>() {

			public void onCallback(Exception e) {
				ExceptionWorkAndToast.ExceptionToast((Activity) context, e);

			}
		}, false, true);
	}

	/**
	 * 获取部门名称（本地）
	 * 
	 * @param id
	 * @return
	 */
	public String getDepNameByID(String id) {
		// An empty ID returns "" without querying; an ID with no matching row also returns "".
		if (ActivityUtil.isNull(id)) {
			return "";
		}
		// Quotes are doubled as in the async lookups. Only the first matching row's DepartmentName
		// is used.
		String sql = "select HrmResource.DepartmentName from HrmResource where HrmResource.ID = '" + id.replace("'", "''") + "'";
		ArrayList<Map<String, String>> nameRes = EM_DBHelper.getEMDBHelper().queryBySql(sql);
		if (nameRes != null && !nameRes.isEmpty()) {
			return nameRes.get(0).get("DepartmentName");
		}
		return "";
	}

	/**
	 * 获取职称信息（本地）
	 * 
	 * @param id
	 * @return
	 */
	public String getJobByID(String id) {
		if (ActivityUtil.isNull(id)) {
			return "";
		}
		// Same lookup as getDepNameByID, but it reads the title column.
		String sql = "select HrmResource.title from HrmResource where HrmResource.ID = '" + id.replace("'", "''") + "'";
		ArrayList<Map<String, String>> nameRes = EM_DBHelper.getEMDBHelper().queryBySql(sql);

		if (nameRes != null && !nameRes.isEmpty()) {
			return nameRes.get(0).get("title");
		}
		return "";
	}

	private int getWindowWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

}
