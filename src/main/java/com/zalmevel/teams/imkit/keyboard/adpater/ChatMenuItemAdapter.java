package com.zalmevel.teams.imkit.keyboard.adpater;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;

import java.util.List;

/**
 * The entries of the "more" panel; a click runs the entry's listener.
 */
public class ChatMenuItemAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {

    public ChatMenuItemAdapter(List<MoreMenuItem> data) {
        super(R.layout.et_item_more_menu, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MoreMenuItem item = getItem(position);
                if (item != null && item.listener != null) {
                    item.listener.onMoreMenuClick(ChatMenuItemAdapter.this, view, position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreMenuItem item) {
        helper.setText(R.id.et_tv_menu_name, item.name)
                .setImageResource(R.id.et_iv_menu_icon, item.icon);
    }
}
