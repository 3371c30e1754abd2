package com.zalmevel.teams.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.constant.SearchTypeEnum;
import com.zalmevel.teams.imkit.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The grid of search kinds shown before a keyword is entered.
 */
public class SearchTypeAdapter extends BaseQuickAdapter<SearchTypeEnum, BaseViewHolder> {

    public SearchTypeAdapter() {
        super(R.layout.et_item_search_type, new ArrayList<>(Arrays.asList(SearchTypeEnum.values())));
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTypeEnum item) {
        helper.setText(R.id.et_tv_name, item.name)
                .setImageResource(R.id.et_iv_icon, item.icon);
    }
}
