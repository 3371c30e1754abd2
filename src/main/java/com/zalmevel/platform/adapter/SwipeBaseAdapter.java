package com.zalmevel.platform.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters whose rows can be swiped open: the rows come from datas.
 */
public abstract class SwipeBaseAdapter extends BaseAdapter {

    protected List datas;
    private boolean isSliding;

    public List getDatas() {
        return datas;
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

    /** Appends the rows to datas (which must be mutable) and refreshes the list. */
    public void addAll(List list) {
        if (datas != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Whether the list is flinging; rows then skip loading images. */
    public boolean isSliding() {
        return isSliding;
    }

    public void setSliding(boolean sliding) {
        isSliding = sliding;
    }
}
