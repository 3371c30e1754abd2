/*
 * Generic RecyclerView adapter base that keeps its rows in a list, inflates each row from the
 * layout id a subclass returns for its position, and wraps each view in an RViewHolder. Subclasses
 * supply setItemLayoutId and bindView. onBindViewHolder attaches click and long-click handlers
 * that forward to whichever listeners are set at the time of the tap, then hands the row to
 * bindView. The list mutators change the list and send the matching notify call, so RecyclerView
 * redraws only the affected rows, except setList, which redraws everything.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.valtenor.saic.view.viewHolder.OnItemClickListener;
import com.valtenor.saic.view.viewHolder.OnItemLongClickListener;
import com.valtenor.saic.view.viewHolder.RViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The two-argument constructor stores the caller's list object itself, so setList and the add
     * and remove methods change that same list.
     */
    private List<T> mList = null;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecycleViewAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.mInflater = LayoutInflater.from(this.mContext);
    }
    public BaseRecycleViewAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Replaces the contents in place, keeping the same list object, and then requests a full
     * redraw.
     */
    public void setList(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(int position,List<T> list) {
        // The size is read before addAll so the notified range covers exactly the appended rows:
        // with 5 rows and 3 new ones, this calls notifyItemRangeInserted(5, 3).
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addData(int position, T model){
        mList.add(position, model);
        notifyItemInserted(position);
    }
    public void removeData(int position){
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType holds a layout resource id, because getItemViewType returns setItemLayoutId.
        // Passing false lets RecyclerView attach the view itself.
        View view = mInflater.inflate(viewType, parent, false);
        RViewHolder holder = new RViewHolder(mContext,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RViewHolder holder, int position) {

        View convertView =  holder.getConvertView();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mClickListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // reflects rows inserted or removed since binding.
                    mClickListener.onItemClick(holder,holder.getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(holder,holder.getAdapterPosition());
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // The long press is consumed when a long-click listener is set, so the platform does
                // not also fire the click listener when the finger lifts.
                return mLongClickListener != null;
            }
        });
        bindView(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so rows that share a layout share recycled
        // holders. The abstract method receives the adapter position here.
        return setItemLayoutId(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public abstract int setItemLayoutId(int viewType);

    public abstract void bindView(RViewHolder holder, int position);

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }
    public void setItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

}
