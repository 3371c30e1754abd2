/*
 * Generic RecyclerView adapter base that keeps its items in an ArrayList held in mList; subclasses
 * supply the item view, the holder and the binding, while this class stores items, maps positions
 * to items and wires up clicks. onCreateViewHolder passes newView's result to viewHolder and, if a
 * listener is already set, attaches throttled click and long-click handlers that report the
 * holder's layout position. The add, remove and clear methods do not notify RecyclerView, so
 * callers pair them with notify calls such as CustomnotifyItemInserted.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxBindingUtils;

public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter {

    protected abstract RecyclerView.ViewHolder viewHolder(View itemView);

    protected abstract View newView(Context context, int viewType, ViewGroup parent);

    protected abstract void bindView(RecyclerView.ViewHolder holder, int position, T item);
    /**
     * Public and mutable: anyone can change it directly, and no change here notifies RecyclerView.
     */
    public List<T> mList;
    /**
     * Set only by the Context constructor; after the no-argument constructor, newView receives
     * null.
     */
    Context mContext;

    /**
     * This T is the method's own type parameter, not the item type; a mismatched target type fails
     * with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }


    public RecyclerBaseAdapter() {
        mList = new ArrayList<T>();
    }

    public RecyclerBaseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    /**
     * Scans from the end, so the last equal item wins: in [a, b, a], finding a returns 2. Returns
     * -1 if nothing matches, and item must be non-null.
     */
    public int findPosition(T item) {
        int i = getItemCount();
        while (i-- > 0) {
            if (item.equals(getItem(i)))
                return i;
        }
        return -1;
    }

    /**
     * Unless a subclass overrides getItemId, RecyclerView.Adapter returns RecyclerView.NO_ID for
     * every position, so this only finds items by id when ids are supplied.
     */
    public int findPosition(long itemId) {
        int i = getItemCount();
        while (i-- > 0) {
            if (getItemId(i) == itemId)
                return i;
        }
        return -1;
    }


    public void addCollection(Collection<T> collection) {
        mList.addAll(collection);
    }


    public void addCollection(T... items) {
        for (T item : items) {
            mList.add(item);
        }
    }

    /**
     * Returns the live backing list itself, so changes made through it affect the adapter.
     */
    public Collection<T> getCollection() {
        return mList;
    }

    public void add(T data) {
        mList.add(data);
    }

    /**
     * The item comes before the index; an index outside 0..size throws IndexOutOfBoundsException.
     */
    public void add(T data, int index) {
        mList.add(index, data);
    }

    public void remove(int i) {
        mList.remove(i);
    }

    /**
     * remove all data
     */
    public void removeAll() {
        mList.clear();
    }

    public void clear() {
        mList.clear();
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns null past the end, but a negative position still throws from ArrayList.get.
     */
    public T getItem(int position) {
        if (mList == null || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * For an insert at 0, the item that was first before the insert is rebound first, then the
     * insert is announced.
     */
    public void CustomnotifyItemInserted(int position) {
        if (position == 0) {
            notifyItemChanged(0,0);
        }
        notifyItemInserted(position);
    }

    /**
     * Removal is announced first, so the change at 0 rebinds the item that is now first.
     */
    public void CustomnotifyItemRemoved(int position) {
        notifyItemRemoved(position);
        if (position == 0) {
            notifyItemChanged(0,0);
        }
    }

    //region 定义监听器pos
    public interface onItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders made
     * earlier get no click handling.
     */
    private onItemClickListener mOnItemClickListener;

    public onItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 设置点击监听器
     */
    public void setOnItemClickLitsener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder viewHolder = viewHolder(newView(mContext, viewType, parent));
        if (mOnItemClickListener != null) {
            // Clicks go through RxBindingUtils with a one-second window. The position is read at
            // click time, so a reused holder reports its current row.
            RxBindingUtils.setViewClicks(viewHolder.itemView, 1L, TimeUnit.SECONDS, new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);

                }
            });
            //长按事件
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v,this);
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(v, pos);
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
        return viewHolder;
    }
    //endregion

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView(holder, position, getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are ignored, so a partial update such as notifyItemChanged(0, 0) still does a
        // full bindView.
        onBindViewHolder(holder, position);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
