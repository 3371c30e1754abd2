/*
 * Shows the topics of one group as clickable names and reports the tapped topic to a
 * SelectTopicClickListener. The view holder fixes each name's width to a third of the window width
 * that is left after two side margins. This matches the three-column grid that the parent adapter
 * sets up.
 */
package com.valtenor.saic.adapter.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.valtenor.saic.bean.MomentTopicListDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.listener.SelectTopicClickListener;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
    private Context context;
    private List<MomentTopicListDto.GroupList> groupListList;
    private LayoutInflater inflater;
    private SelectTopicClickListener selectTopicClickListener;
    public TopicListAdapter(Context context, List<MomentTopicListDto.GroupList> groupListList, SelectTopicClickListener selectTopicClickListener) {
        this.context = context;
        this.groupListList = groupListList;
        inflater = LayoutInflater.from(context);
        this.selectTopicClickListener = selectTopicClickListener;
    }

    @NonNull
    @Override
    public TopicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_topic_info_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicListAdapter.ViewHolder holder, int position) {
        final MomentTopicListDto.GroupList groupinfo = groupListList.get(position);
        if (groupinfo != null) {
            holder.tv_tipic_name.setText(groupinfo.getTopic_name());
            // A new click listener is set on every bind so that it captures the topic at this
            // position; the listener receives the topic object itself, not its position.
            holder.tv_tipic_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener callback is wrapped between instrumentation enter and exit
                    // calls.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    selectTopicClickListener.SelectTopic( groupinfo);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return groupListList != null ? groupListList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tipic_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tipic_name = (TextView) itemView.findViewById(R.id.tv_tipic_name);
            // The holder reads the enclosing adapter's context here, so it has to stay an inner
            // class.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tv_tipic_name.getLayoutParams());
            // Example: with AppCommon.windowWidth at 1080 and the 22dp margin resolving to 66 px,
            // the width is (1080 - 132) / 3 = 316 px; integer division drops any remainder.
            layoutParams.width = (AppCommon.windowWidth - (context.getResources().getDimensionPixelOffset(R.dimen.margin_width_22dp) * 2)) / 3;
            tv_tipic_name.setLayoutParams(layoutParams);
        }
    }

}
