package com.zalmevel.teams.imkit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A click on a child view of a list row.
 */
public interface OnItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {

    @Override
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
