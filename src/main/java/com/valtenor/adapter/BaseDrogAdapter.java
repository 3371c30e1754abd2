package com.valtenor.adapter;

import android.widget.BaseAdapter;

/**
 * Both methods do nothing here, so subclasses override only the hooks they need.
 */
public abstract class BaseDrogAdapter extends BaseAdapter {
 
    /**
     * 是否显示拖动的item项目
     *
     * @param flag
     */
    public void setShowDropItem(boolean flag) {
    }
 
    /**
     * 交换两个列表项位置
     *
     * @param startPosition
     * @param endPosition
     */
    public void exchange(int startPosition, int endPosition) {
    }
 
}
