/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, 2.9 API): an item that names its
 * own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
