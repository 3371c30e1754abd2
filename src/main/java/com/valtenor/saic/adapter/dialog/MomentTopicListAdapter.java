/*
 * Binds a list of topic groups to rows, and each row shows the group's name above a nested
 * three-column grid of that group's topics. Each bind builds a fresh TopicListAdapter for the
 * group's topics and gives it the same SelectTopicClickListener, so a tap in any nested grid
 * reaches one listener. setInfo can swap the outer list, and a view tag makes sure each nested
 * grid gets its divider decoration only once.
 */
package com.valtenor.saic.adapter.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenor.saic.bean.MomentTopicListDto;
import com.valtenor.saic.listener.SelectTopicClickListener;
import com.valtenor.saic.view.recycleViewItemDecoration.DividerSelectToplicDecoration;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class MomentTopicListAdapter extends RecyclerView.Adapter<MomentTopicListAdapter.ViewHolder>{

    private Context context;
    private List<MomentTopicListDto> momentTopicListDtoList;
    private LayoutInflater inflater;
    private SelectTopicClickListener selectTopicClickListener;

    /**
     * Replaces the list reference rather than copying it, then redraws every row; passing null
     * shows an empty list because getItemCount returns 0 for null.
     */
    public void setInfo(List<MomentTopicListDto> momentTopicListDtoList) {
        this.momentTopicListDtoList = momentTopicListDtoList;
        notifyDataSetChanged();
    }

    public MomentTopicListAdapter(Context context, List<MomentTopicListDto> momentTopicListDtoList, SelectTopicClickListener selectTopicClickListener) {
        this.context = context;
        this.momentTopicListDtoList = momentTopicListDtoList;
        inflater = LayoutInflater.from(context);
        this.selectTopicClickListener = selectTopicClickListener;
    }
    @NonNull
    @Override
    public MomentTopicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_topic_title_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MomentTopicListDto momentTopicListDto = momentTopicListDtoList.get(position);
        // A null entry is skipped, so its holder keeps whatever it showed at its last bind.
        if (momentTopicListDto != null) {
            holder.tv_topic_title.setText(momentTopicListDto.getGroup_name());
            holder.rv_topic_list.setHasFixedSize(false);
            // Nested scrolling is turned off so that scroll gestures go to the outer list rather
            // than the inner grid.
            holder.rv_topic_list.setNestedScrollingEnabled(false);
            TopicListAdapter adapter = new TopicListAdapter(context, momentTopicListDto.getGroup_list(), selectTopicClickListener);
            holder.rv_topic_list.setLayoutManager(new GridLayoutManager(context, 3));
            holder.rv_topic_list.setAdapter(adapter);
            //避免重复添加分割线解决方案
            if (holder.rv_topic_list.getTag(holder.rv_topic_list.getId()) == null || !holder.rv_topic_list.getTag(holder.rv_topic_list.getId()).equals("addedDecoration")) {
                // Holders are recycled and item decorations stay on the view, so without the tag
                // check every rebind would add one more divider and the gaps would keep growing;
                // the tag is stored under the inner list's own view id.
                holder.rv_topic_list.addItemDecoration(new DividerSelectToplicDecoration(context.getResources().getDimensionPixelOffset(R.dimen.margin_width_10dp)));
                holder.rv_topic_list.setTag(holder.rv_topic_list.getId(), "addedDecoration");
            }
        }
    }

    @Override
    public int getItemCount() {
        return momentTopicListDtoList != null ? momentTopicListDtoList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic_title;
        RecyclerView rv_topic_list;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_topic_title = (TextView) itemView.findViewById(R.id.tv_topic_title);
            rv_topic_list = (RecyclerView) itemView.findViewById(R.id.rv_topic_list);
        }
    }

}
