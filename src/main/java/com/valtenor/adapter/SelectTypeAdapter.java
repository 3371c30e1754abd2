/*
 * Lists selectable types from maps with "name" and "selected" keys; a row whose "selected" value
 * is "1" shows a check image and a highlighted background, while all other rows show a white
 * background.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class SelectTypeAdapter extends BaseAdapter {

	private List<HashMap<String, String>> datas;
	private Context context;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	public SelectTypeAdapter(List<HashMap<String, String>> datas) {
		this.datas = datas;
		if (this.datas == null){
			this.datas = new ArrayList<>();
		}
	}

	public SelectTypeAdapter(Context context, List<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		if (this.datas == null){
			this.datas = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// With the one-argument constructor context stays null, so inflation falls back to the
			// parent's context.
			convertView = View.inflate(context != null ? context : parent.getContext(), R.layout.select_type_item, null);
			holder.ll_select_item = (LinearLayout) convertView.findViewById(R.id.ll_select_item);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_select_item);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_select_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String,String> data = datas.get(position);
		// Only the exact string "1" counts as selected; a missing key or any other value shows the
		// row as unselected.
		if ("1".equals(data.get("selected"))) {
			holder.image.setVisibility(View.VISIBLE);
			holder.ll_select_item.setBackgroundResource(R.drawable.shape_btn_choose_bg);
		} else{
			holder.image.setVisibility(View.GONE);
			// Both branches set the background and image visibility, so recycled rows never keep a
			// previous row's look.
			holder.ll_select_item.setBackgroundResource(R.color.white);
		}
		holder.textView.setText(data.get("name"));

		return convertView;
	}

	static class Holder {
		LinearLayout ll_select_item;
		ImageView image;
		TextView textView;
	}
}
