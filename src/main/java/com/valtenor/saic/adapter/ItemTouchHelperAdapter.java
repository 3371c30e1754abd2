/*
 * Declares the callbacks an adapter implements to dismiss, move, select and clear rows, each given
 * the affected ViewHolder.
 */
package com.valtenor.saic.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(RecyclerView.ViewHolder viewHolder);

    void onItemMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition);

    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
