/*
 * Shared base type that lets AdvertisementAdapter create and bind any of its five advert holders.
 */
package com.valtenor.adapter.discover.viewholder.advert;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAdvertViewHolder extends RecyclerView.ViewHolder {
    public AbstractAdvertViewHolder(View itemView) {
        super(itemView);
    }
}
