package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the choice dialog (ActivityUtil.createSelectDialog): each row's "name", checked when
 * its "selected" is "1".
 */
public class SelectAdapter extends BaseAdapter {

    private final Context context;
    private final List<HashMap<String, String>> datas;

    public SelectAdapter(Context context, List<HashMap<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        HashMap<String, String> data = datas.get(position);
        text.setText(data.get("name"));
        text.setChecked("1".equals(data.get("selected")));
        return convertView;
    }
}
