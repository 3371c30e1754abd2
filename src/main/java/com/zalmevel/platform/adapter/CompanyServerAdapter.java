package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.bean.CompanyMesageData;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * Rows of CompanyServerActivity: each entry's title, and its picture when it has one.
 */
public class CompanyServerAdapter extends BaseAdapter {

    private final Context context;
    private final List<CompanyMesageData> datas;

    public CompanyServerAdapter(Context context, List<CompanyMesageData> datas) {
        this.context = context;
        this.datas = datas;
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
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(context));
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.company_message_image);
            row.addView(image);
        }
        CompanyMesageData data = datas.get(position);
        ((TextView) row.getChildAt(0)).setText(data.title);
        row.getChildAt(1).setVisibility(data.showImage ? View.VISIBLE : View.GONE);
        return row;
    }
}
