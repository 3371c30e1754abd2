/*
 * Shows approvers as selectable rows for creating a group discussion. Each row has an avatar,
 * name, work code, department and a check icon that reflects the bean's selection flag. Binding
 * fills the row from the bean at its position and gives the whole row and the check icon the same
 * click behaviour. A click passes the position and the whole list to the registered
 * OnItemClickListener, then redraws the check icon from the bean. The selection state therefore
 * lives in the beans and is expected to change inside the listener, which is optional and may be
 * set after construction.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.valtenor.bean.ToDoCenterApproverBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class ToDoCenterCreateDiscussionAdapter extends RecyclerView.Adapter<ToDoCenterCreateDiscussionAdapter.MyViewHolder> {
    /**
     * The constructor assigns the caller's list itself, so the selection flags read here are the
     * ones set on the caller's beans.
     */
    private List<ToDoCenterApproverBean.ApproverBean> approverlist = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ToDoCenterCreateDiscussionAdapter(Context context, List<ToDoCenterApproverBean.ApproverBean> list){
        mContext = context;
        approverlist = list;
    }

    @NonNull
    @Override
    public ToDoCenterCreateDiscussionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_todo_center_create_discussion, parent, false);
        ToDoCenterCreateDiscussionAdapter.MyViewHolder holder = new ToDoCenterCreateDiscussionAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ToDoCenterCreateDiscussionAdapter.MyViewHolder holder, final int position) {
        ToDoCenterApproverBean.ApproverBean approverBean = approverlist.get(position);
        // A relative avatar path is appended to the server address, and the default portrait is
        // used as placeholder.
        if (StringUtils.isNotEmptyOrStringNull(approverBean.getMessagerurl())){
            GlideUtil.getInstance().load(mContext, holder.ivHeader, Constants.application_server_address+approverBean.getMessagerurl(),R.drawable.rc_default_portrait);
        }else{
            // With a missing avatar path, the default portrait is shown and an analytics event
            // names the field, the source endpoint and the screen path.
            GlideUtil.getInstance().load(mContext, holder.ivHeader, R.drawable.rc_default_portrait);
            TrackDelegate.gioTrackHttpNullErr(
                    "apm_name_resource_http_null_err",
                    Constants.application_server_address+approverBean.getMessagerurl(),
                    Constants.application_server_address+"/api/workflow/workflowBatchOperation/getWorkflowDetail",
                    "messagerurl",
                    "待办/已办/已发起->待办详情->创建群聊->列表->头像",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }}
            );
        }
        holder.approverName.setText(approverBean.getLastname());
        holder.approverWorkCode.setText(approverBean.getWorkcode());
        holder.approverDepartment.setText(approverBean.getDepartmentname());
        // The icon is set on every bind because a recycled holder keeps the previous row's image.
        if(approverBean.isSelect()){
            holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_on);
        }else {
            holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_off);
        }

        // Listeners are re-attached on each bind and replace the old ones, so a click refers to
        // the bean last bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the click for the NBS monitoring
                // instrumentation, and the exit call runs at the end of the handler.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onItemClickListener!=null){
                    // The listener gets the whole list as well as the position, so it can flip
                    // this bean's flag or change others. Without a listener, the click only
                    // redraws the icon from an unchanged flag.
                    onItemClickListener.OnItemClick(position, approverlist);
                }

                // Reading the flag after the listener runs makes a toggle visible at once without
                // notifying the adapter. Other rows the listener changes update only when they are
                // rebound.
                if(approverBean.isSelect()){
                    holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_on);
                }else {
                    holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_off);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The check icon repeats the row's click behaviour, so a tap on either gives the same
        // result.
        holder.itemChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onItemClickListener!=null){
                    onItemClickListener.OnItemClick(position, approverlist);
                }

                if(approverBean.isSelect()){
                    holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_on);
                }else {
                    holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_off);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return approverlist.size();
    }

    /**
     * An inner holder that caches the row views, including the check icon that bind and click both
     * update.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        private ImageView itemChoose;
        private RoundImageView ivHeader;
        private TextView approverName;
        private TextView approverWorkCode;
        private TextView approverDepartment;

        public MyViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.ll_create_discussion_parent);
            itemChoose = view.findViewById(R.id.item_choose_create_discussion);
            ivHeader = view.findViewById(R.id.iv_create_discussion_head);
            approverName = view.findViewById(R.id.tv_create_discussion_name);
            approverWorkCode = view.findViewById(R.id.tv_create_discussion_workcode);
            approverDepartment = view.findViewById(R.id.tv_create_discussion_department);
        }
    }

    /**
     * Called on a row or icon click with the bound position and the adapter's list.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position, List<ToDoCenterApproverBean.ApproverBean> approverList);
    }

    /**
     * Passing null removes the callback, and clicks then only refresh the icon.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
