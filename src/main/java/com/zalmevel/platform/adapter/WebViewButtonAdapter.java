/*
 * Renders a list of WebButton items as buttons. Each item is handed to its WebViewButtonViewHolder
 * to display, and taps are reported to one listener as the row's current adapter position.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.WebButton;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class WebViewButtonAdapter extends RecyclerView.Adapter<WebViewButtonViewHolder> {

    private Context context;
    private List<WebButton> data;
    private final LayoutInflater inflater;

    public WebViewButtonAdapter(Context context, List<WebButton> data) {
        this.context = context;
        this.data = data;
        // The inflater is created once here and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public WebViewButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WebViewButtonViewHolder(inflater.inflate(R.layout.button_webview, parent, false));
    }



    @Override
    public void onBindViewHolder(final WebViewButtonViewHolder holder, int position) {
        WebButton item = data.get(position); // 该项目中的内容
        holder.bindData(item);
        // A fresh listener is attached on every bind. Reading getAdapterPosition at tap time gives
        // the row's current position rather than its bind-time one, and RecyclerView returns
        // NO_POSITION (-1) for a holder whose item has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // listener is called without a null check, so setOnItemClickListener must run
                // before the first tap.
                listener.onItemClick(holder.getAdapterPosition());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
    public WebViewButtonViewHolder.OnItemClickListener listener;

    public void setOnItemClickListener(WebViewButtonViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (null != data ? data.size() : 0);
    }

}
