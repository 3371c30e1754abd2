/*
 * Callback for a click, given the RViewHolder and its position.
 */
package com.valtenor.saic.view.viewHolder;

public interface OnItemClickListener {
    void onItemClick(RViewHolder holder, int position);
}
