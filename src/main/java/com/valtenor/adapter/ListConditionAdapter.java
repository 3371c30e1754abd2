/*
 * Binds filter conditions for a two-level picker: a parent column of categories and a child column
 * of options, chosen by isParent. Parent rows hide the divider and show a grey background with the
 * arrow image until selected, then turn white with no arrow. Child rows always show the divider
 * and a white background. Selection is held in each item's isSelected flag, and
 * selecItemFromPosition keeps exactly one item selected.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenor.bean.ListCondition;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class ListConditionAdapter extends BaseAdapter {
	private List<ListCondition> list;
	private Context context;
	private boolean isParent;

	public ListConditionAdapter(Context context, List<ListCondition> list,
			boolean isParent) {
		this.list = list;
		// A null list becomes an empty list, so getCount returns 0 and getView is never asked for
		// a row.
		if (this.list == null) {
			this.list = new ArrayList<ListCondition>();
		}
		this.context = context;
		this.isParent = isParent;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list rather than throwing.
		if (list != null && !list.isEmpty()) {
			return list.get(position);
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

			convertView = View.inflate(context, R.layout.list_condition_item,
					null);
			holder = new Holder();
			holder.textview = (TextView) convertView.findViewById(R.id.textview);
			holder.line = convertView.findViewById(R.id.line);
			holder.right_image = convertView.findViewById(R.id.right_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ListCondition item = list.get(position);
		// 父级条件
		if (isParent) {
			holder.line.setVisibility(View.INVISIBLE);// 分割线不显示
			if (item.isSelected) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.white));
				holder.right_image.setVisibility(View.GONE);
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.pop_bg_grey));
				holder.right_image.setVisibility(View.VISIBLE);
			}

		}
		// 子级选项
		else {
			holder.line.setVisibility(View.VISIBLE);// 分割线显示
			holder.right_image.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		// Selected rows, in either mode, get blue text and a blue divider; unselected rows get the
		// default text and line colors.
		if (item.isSelected) {
			// 文字显示蓝色
			holder.line.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
			holder.textview.setTextColor(context.getResources().getColor(
					R.color.blue));
		} else {
			// 文字显示默认颜色
			holder.line.setBackgroundColor(context.getResources().getColor(
					R.color.line_gre));
			holder.textview.setTextColor(context.getResources().getColor(
					R.color.pop_text));
		}
		holder.textview.setText(item.name);

		return convertView;
	}

	static class Holder {
		View line;
		TextView textview;
		View right_image;
	}

	
	public void selecItemFromPosition(int position) {
		// Positions at or beyond the size are ignored. The loop sets isSelected only at the given
		// index and clears it everywhere else, so a negative position such as -1 clears every
		// selection and still refreshes the list.
		if (list != null && position < list.size()) {
			for (int i = 0; i < list.size(); i++) {
				ListCondition item = list.get(i);
				if (i == position) {
					item.isSelected = true;
				} else {
					item.isSelected = false;
				}
			}
			this.notifyDataSetChanged();
		}
	}

}
