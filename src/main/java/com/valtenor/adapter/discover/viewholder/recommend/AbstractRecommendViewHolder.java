/*
 * Base type shared by the recommend-feed view holders, passing the item view up to
 * RecyclerView.ViewHolder.
 */
package com.valtenor.adapter.discover.viewholder.recommend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecommendViewHolder extends RecyclerView.ViewHolder{
    public AbstractRecommendViewHolder(View itemView) {
        super(itemView);
    }
}
