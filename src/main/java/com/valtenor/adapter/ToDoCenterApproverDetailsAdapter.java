/*
 * Shows a list of approvers, one row each with an avatar, name, work code and department, using a
 * RecyclerView adapter over a list the caller supplies. onCreateViewHolder inflates the row
 * layout, and MyViewHolder looks up its views once. onBindViewHolder then fills those views from
 * the bean at the given position. Rows have no click handling.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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

public class ToDoCenterApproverDetailsAdapter extends RecyclerView.Adapter<ToDoCenterApproverDetailsAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, so that list's size
     * drives getItemCount.
     */
    private List<ToDoCenterApproverBean.ApproverBean> approverlist = new ArrayList<>();
    private Context mContext;

    public ToDoCenterApproverDetailsAdapter(Context context, List<ToDoCenterApproverBean.ApproverBean> list){
        mContext = context;
        approverlist = list;
    }

    @NonNull
    @Override
    public ToDoCenterApproverDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout parameters from
        // the RecyclerView without being added to it at inflate time.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_todo_center_approver_details, parent, false);
        ToDoCenterApproverDetailsAdapter.MyViewHolder holder = new ToDoCenterApproverDetailsAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ToDoCenterApproverDetailsAdapter.MyViewHolder holder, final int position) {
        ToDoCenterApproverBean.ApproverBean approverBean = approverlist.get(position);
        // The avatar path is relative: a value such as "/pic/1.png" is requested from the server
        // address followed by "/pic/1.png", with the default portrait as placeholder.
        if (StringUtils.isNotEmptyOrStringNull(approverBean.getMessagerurl())){
            GlideUtil.getInstance().load(mContext, holder.ivHeader, Constants.application_server_address+approverBean.getMessagerurl(),R.drawable.rc_default_portrait);
        }else{
            // With no usable path, the default portrait is shown and an analytics event records
            // the missing field, the endpoint that supplied the data and the screen path where it
            // appeared.
            GlideUtil.getInstance().load(mContext, holder.ivHeader, R.drawable.rc_default_portrait);
            TrackDelegate.gioTrackHttpNullErr(
                    "apm_name_resource_http_null_err",
                    Constants.application_server_address+approverBean.getMessagerurl(),
                    Constants.application_server_address+"/api/workflow/workflowBatchOperation/getWorkflowDetail",
                    "messagerurl",
                    "待办/已办/已发起->待办详情->审批人详情->列表->头像",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }}
            );
        }
        // Texts are set on every bind because a recycled holder still carries the previous row's
        // values.
        holder.approverName.setText(approverBean.getLastname());
        holder.approverWorkCode.setText(approverBean.getWorkcode());
        holder.approverDepartment.setText(approverBean.getDepartmentname());

    }

    @Override
    public int getItemCount() {
        return approverlist.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes when rows shift.
        return position;
    }

    /**
     * Caches the row's views so that each bind avoids a findViewById search.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        private RoundImageView ivHeader;
        private TextView approverName;
        private TextView approverWorkCode;
        private TextView approverDepartment;

        public MyViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.ll_approver_details_parent);
            ivHeader = view.findViewById(R.id.iv_approver_details_head);
            approverName = view.findViewById(R.id.tv_approver_details_name);
            approverWorkCode = view.findViewById(R.id.tv_approver_details_workcode);
            approverDepartment = view.findViewById(R.id.tv_approver_details_department);
        }
    }
}
