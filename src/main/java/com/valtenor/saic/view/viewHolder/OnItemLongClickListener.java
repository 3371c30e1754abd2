/*
 * Callback for a long press, given the RViewHolder and its position.
 */
package com.valtenor.saic.view.viewHolder;

public interface OnItemLongClickListener {
    void onItemLongClick(RViewHolder holder, int position);
}
