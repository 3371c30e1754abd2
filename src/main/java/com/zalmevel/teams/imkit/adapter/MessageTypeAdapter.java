/*
 * Shows each search message type as a row with its name and registers a child click on the name
 * view, so callers react through the item-child-click listener rather than a whole-row click.
 */
package com.zalmevel.teams.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.constants.SearchMessageType;

import java.util.List;

public class MessageTypeAdapter extends BaseQuickAdapter<SearchMessageType, BaseViewHolder> {

    public MessageTypeAdapter(List<SearchMessageType> datas) {
        super(R.layout.et_list_item_message_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMessageType item) {
        helper.setText(R.id.et_tv_type, item.getName())
                .addOnClickListener(R.id.et_tv_type);
    }
}
