/*
 * Shows a list of TransferorQueryBean rows and forwards row taps to an optional listener.
 * onCreateViewHolder inflates the row layout, and InnerHolder looks up the four text views once
 * per row. onBindViewHolder fills those views from the bean at that position: a short tag taken
 * from the name, then the name, department and email. It also attaches a click handler that
 * captures that position and bean. The constructor keeps the caller's list by reference, so
 * getItemCount and binding see any later changes to it; the caller must notify the adapter of
 * those changes itself.
 */
package com.valtenor.adapter.processcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.valtenor.bean.processcenter.TransferorQueryBean;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class ProcessCenterTransferorListAdapter extends RecyclerView.Adapter<ProcessCenterTransferorListAdapter.InnerHolder> {
    private Context context;
    /**
     * Backing list, used as given with no null check, so getItemCount throws if null was passed to
     * the constructor.
     */
    private List<TransferorQueryBean> transferorQueryBeans;
    /**
     * Null until setOnItemClickListener is called; until then taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public ProcessCenterTransferorListAdapter(Context context, List<TransferorQueryBean> queryBeans) {
        this.context = context;
        this.transferorQueryBeans = queryBeans;
    }

    @Override
    public InnerHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_processcenter_transferor_query, parent, false);
        return new InnerHolder(v);
    }

    @Override
    public void onBindViewHolder(InnerHolder innerHolder, int i) {
        final int position = i;
        final TransferorQueryBean dataBean = transferorQueryBeans.get(i);
        if (!TextUtils.isEmpty(dataBean.getName())) {
            // Names of at most two characters are shown whole; longer names show only their last
            // two characters, upper-cased, e.g. "Alexander" gives "ER".
            if (dataBean.getName().length() <= 2) {
                innerHolder.tv_name_icon.setText(dataBean.getName().toUpperCase());
            } else {
                innerHolder.tv_name_icon.setText(dataBean.getName().substring(dataBean.getName().length() - 2).toUpperCase());
            }
            innerHolder.tv_name.setText(dataBean.getName());
        } else {
            innerHolder.tv_name_icon.setText("");
            innerHolder.tv_name.setText("");
        }
        // Department and email follow the same rule: an empty or null value is written as "" so no
        // stale text remains from a recycled row.
        if (!TextUtils.isEmpty(dataBean.getDepartmentname())) {
            innerHolder.tv_depart.setText(dataBean.getDepartmentname());
        } else {
            innerHolder.tv_depart.setText("");
        }
        if (!TextUtils.isEmpty(dataBean.getEmail())) {
            innerHolder.tv_email.setText(dataBean.getEmail());
        } else {
            innerHolder.tv_email.setText("");
        }
        // A new listener is set on every bind, replacing the one from the holder's previous row;
        // it keeps the position and bean as of this bind.
        innerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls wrap the click for the instrumentation library and stay
                // paired around the listener call.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position, dataBean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return transferorQueryBeans.size();
    }

    /**
     * Holds the four text views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class InnerHolder extends RecyclerView.ViewHolder {
        TextView tv_name_icon;
        TextView tv_name;
        TextView tv_depart;
        TextView tv_email;

        public InnerHolder(View itemView) {
            super(itemView);
            tv_name_icon = itemView.findViewById(R.id.tv_name_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_depart = itemView.findViewById(R.id.tv_depart);
            tv_email = itemView.findViewById(R.id.tv_email);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the adapter position and the bean of the tapped row.
     */
    public interface OnItemClickListener {
        public void OnItemClick(int position, TransferorQueryBean dataBean);
    }

}
