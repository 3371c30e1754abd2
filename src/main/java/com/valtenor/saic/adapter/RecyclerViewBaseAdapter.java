/*
 * A RecyclerView adapter that holds a raw list and reports its size. Row creation and binding are
 * empty here, and onCreateViewHolder returns null. Data is attached with setDatas or appended with
 * addAll, and a sliding flag is stored for callers to set and read.
 */
package com.valtenor.saic.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewBaseAdapter extends RecyclerView.Adapter {
    public List datas;
    private boolean isSliding;




    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Items are appended only when a list was set earlier. With null datas the new items are
     * dropped, but a redraw still happens. datas must be a mutable list for addAll to succeed.
     */
    public void addAll(List list) {
        if (datas != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isSliding() {
        return isSliding;
    }

    public void setSliding(boolean sliding) {
        isSliding = sliding;
    }

    public List getDatas() {
        return datas;
    }

    /**
     * Stores the reference without notifying, so callers must trigger a redraw themselves.
     */
    public void setDatas(List datas) {
        this.datas = datas;
    }
}
