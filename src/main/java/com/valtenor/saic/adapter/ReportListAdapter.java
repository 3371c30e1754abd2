/*
 * A single-choice list of report option strings. Each row shows its text and a selected or
 * unselected icon. Tapping a row records its position and redraws the list, so only that row shows
 * the selected icon. getSelectedPosition lets the caller read the choice, with -1 meaning nothing
 * is chosen yet.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.MyHolder> {
    private List<String> data;
    private Context context;
    /**
     * Stays -1 until the first tap, so no row matches it at first.
     */
    private int selectedPosition = -1;

    public ReportListAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_report_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        String s = data.get(position);
        holder.tv_report_text.setText(s);
        // Both branches set the background on every bind, because recycled holders otherwise keep
        // the icon from their previous row.
        if (selectedPosition == position) {
            holder.iv_report_select.setBackgroundResource(R.drawable.sq_icon_report_select);
        } else {
            holder.iv_report_select.setBackgroundResource(R.drawable.sq_icon_report_unselect);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {  // 使用 setOnClickListener 监听 item 点击事件
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Tapping the row that is already selected does nothing, so a choice can be
                // changed but never cleared.
                if (selectedPosition != position) {  // 如果当前点击的项与上一次点击的项不同，则更新选中状态
                    selectedPosition = position;
                    // A full refresh also rebinds the previously selected row, switching it back
                    // to the unselected icon.
                    notifyDataSetChanged();  // 调用 notifyDataSetChanged 方法更新列表显示
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_report_text;
        ImageView iv_report_select;


        public MyHolder(View view) {
            super(view);

            tv_report_text = view.findViewById(R.id.tv_report_text);
            iv_report_select = view.findViewById(R.id.iv_report_select);


        }
    }

}
