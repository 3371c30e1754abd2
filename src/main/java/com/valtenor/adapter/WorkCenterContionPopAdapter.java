/*
 * Fills a popup menu list with condition items, showing each name and colouring the row by its
 * selected flag. getView reuses a recycled row with the ViewHolder from its tag. It then sets the
 * text, text colour and background every time.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenor.bean.WorkCenterBean;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class WorkCenterContionPopAdapter extends BaseAdapter{

	private List<WorkCenterBean> itemList ;
	private Context context;
	
	public WorkCenterContionPopAdapter(Context context, List<WorkCenterBean> itemList) {
		this.context = context;
		this.itemList = itemList;
	}
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Because the root is null, layout attributes on the row's root element are not
            // applied from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.work_center_pomenu_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.groupItem.setText(itemList.get(position).getName());
        // Selected items get white text on blue, and others get dark grey text on light grey. Both
        // branches set both colours because a recycled row may carry the other state.
        if(itemList.get(position).isSelected()){
        	holder.groupItem.setTextColor(Color.parseColor("#ffffff"));
        	holder.layout.setBackgroundColor(Color.parseColor("#017bfd"));
        	
        }else {
        	holder.layout.setBackgroundColor(Color.parseColor("#ebebeb"));
        	holder.groupItem.setTextColor(Color.parseColor("#505050"));
		}
        return convertView;
	}

	/**
	 * Caches the row's text view and background view.
	 */
	private final class ViewHolder {
        TextView groupItem;
        View layout;
    }
}
