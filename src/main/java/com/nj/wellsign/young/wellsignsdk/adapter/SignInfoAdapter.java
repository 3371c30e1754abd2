package com.nj.wellsign.young.wellsignsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;

import java.util.List;

/** The signatures of the document: signer, date and 1-based page; the selected one is highlighted. */
public class SignInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<SignInfo> infos;
    public int selectedPosition = -1;

    public SignInfoAdapter(Context context, List<SignInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_info, parent, false);
        }
        SignInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_signer_name)).setText(info.getSignerName());
        ((TextView) convertView.findViewById(R.id.tv_sign_date)).setText(info.getSignDate());
        ((TextView) convertView.findViewById(R.id.tv_sign_page)).setText("第" + (info.getPageNum() + 1) + "页");
        convertView.setBackgroundColor(position == selectedPosition ? 0xffe8f0fe : 0xffffffff);
        return convertView;
    }
}
