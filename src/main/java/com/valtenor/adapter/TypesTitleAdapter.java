/*
 * Lists main business types, each row with a name and a server-loaded icon, and highlights one
 * selected row. BaseQuickAdapter calls convert for each visible item. setSelection stores the
 * chosen index and rebinds every row, so only the row whose layout position equals that index gets
 * the highlight background. Until setSelection is called, the stored index is 0 and the first row
 * is highlighted.
 */
package com.valtenor.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.ToDoCenterAllTypesBean;

import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class TypesTitleAdapter extends BaseQuickAdapter<ToDoCenterAllTypesBean.DataBean, BaseViewHolder> {

    /**
     * The index of the highlighted row, compared with each holder's layout position during
     * convert.
     */
    private int position;

    public TypesTitleAdapter(List<ToDoCenterAllTypesBean.DataBean> data) {
        super(R.layout.item_types_title_layout, data);
    }

    public TypesTitleAdapter(int layoutResId, List<ToDoCenterAllTypesBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ToDoCenterAllTypesBean.DataBean item) {
        // Concatenating with "" turns a null name into the text "null" instead of passing null.
        holder.setText(R.id.tv_types_title, ""+item.getName());
        // The colour is reset on every bind because rows are recycled.
        holder.setTextColor(R.id.tv_types_title, Color.parseColor("#333333"));

        ImageView imgIcon = holder.getView(R.id.img_types_title_icon);
        if (StringUtils.isNotEmptyOrStringNull(item.getIcon())){
            // The icon value is a relative path appended to the server address, and -1 is passed
            // as the placeholder argument.
            GlideUtil.getInstance().load(mContext, imgIcon, Constants.application_server_address+item.getIcon(),-1);
        }else {
            GlideUtil.getInstance().load(mContext, imgIcon,-1);
            // A missing icon sends an analytics event naming the "icon" field, the endpoint that
            // supplied the types and the screen path.
            TrackDelegate.gioTrackHttpNullErr(
                    "apm_name_resource_http_null_err",
                    Constants.application_server_address+item.getIcon(),
                    Constants.application_server_address+"/api/workflow/workflowBatchOperation/queryDocModule",
                    "icon",
                    "待办/已办/已发起->业务类型选择框->主业务类型->列表->图标",
                    new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }}
            );
        }

        LinearLayout linearLayout = holder.getView(R.id.ll_types_root);
        // Both branches set the background, so a recycled row does not keep a previous highlight.
        if (holder.getLayoutPosition()== position){
            linearLayout.setBackgroundResource(R.drawable.shape_btn_choose_bg);
        }else {
            linearLayout.setBackgroundResource(R.color.white);
        }
    }

    public void setSelection(int position) {
        this.position = position;
        // Rebinding all rows clears the old highlight and draws the new one in a single pass.
        notifyDataSetChanged();
    }
}
