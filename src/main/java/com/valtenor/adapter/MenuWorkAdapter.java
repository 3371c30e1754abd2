package com.valtenor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenor.bean.WorkCenterMenuBean;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class MenuWorkAdapter extends BaseAdapter {
	private boolean showChecked;

	private List<WorkCenterMenuBean> lists = new ArrayList<WorkCenterMenuBean>();
	private Activity activity;

	public MenuWorkAdapter(Activity activity, List<WorkCenterMenuBean> lists) {
		this.activity = activity;
		// The caller's list is kept by reference, not copied.
		this.lists = lists;
	}

	@Override
	public int getCount() {
		//获取list的长度
		if (lists != null) {
			return lists.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		//获取当前条目
		if (lists != null) {
			return lists.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.create_list_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.checked = convertView.findViewById(R.id.checked);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		//添加小红点
		if(lists.get(position).getUnread()!= null || lists.get(position).getUnread()!= "")
		{
			TextView tv_blog_unread = (TextView) convertView.findViewById(R.id.tv_blog_unread);
			tv_blog_unread.setVisibility(View.VISIBLE);
			tv_blog_unread.setText(lists.get(position).getUnread());
		}

		// Positions outside the list hide the image, text and check mark instead of binding data.
		if (lists != null  && position < lists.size()) {
			WorkCenterMenuBean bean = lists.get(position);
			holder.image.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			// An icon value of 0 falls back to the default workflow drawable.
			holder.image.setImageResource(bean.getIcon() == 0 ? R.drawable.work_center_new_liucheng : bean.getIcon());
			// Id 0 shows the "all" string instead of the bean's title.
			if(bean.getId() == 0){
				holder.text.setText(activity.getResources().getString(R.string.all));
			}else{
				holder.text.setText(bean.getTitle());
			}
			
			// The check mark needs both showChecked and the bean's selected flag. Otherwise it is
			// set GONE, so recycled rows do not keep it.
			if (showChecked && bean.isSelected()) {
				holder.checked.setVisibility(View.VISIBLE);
			} else {
				holder.checked.setVisibility(View.GONE);
			}
		} else {
			holder.image.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			holder.checked.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * This only stores the flag. Rows change on their next bind.
	 */
	public void setShowChecked(boolean show) {
		showChecked = show;
	}

	static class Holder {
		ImageView image;
		TextView text;
		View checked;
	}

}
