/*
 * Lists the document subtypes of a business type and highlights one row. setSelection stores an
 * index and rebinds all rows. convert then gives the row at that layout position the chosen
 * background and every other row white. The index starts at 0.
 */
package com.valtenor.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenor.bean.ToDoCenterAllTypesBean;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class TypesValueAdapter extends BaseQuickAdapter<ToDoCenterAllTypesBean.DataBean.DocTypesBean, BaseViewHolder> {

    private int position;

    public TypesValueAdapter(List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> data) {
        super(R.layout.item_types_value_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ToDoCenterAllTypesBean.DataBean.DocTypesBean item) {
        // Concatenating with "" shows a null name as the text "null".
        holder.setText(R.id.tv_item_types_value, ""+item.getName());
        LinearLayout linearLayout = holder.getView(R.id.ll_types_value_root);
        if (holder.getLayoutPosition()== position){
            linearLayout.setBackgroundResource(R.drawable.shape_btn_choose_bg);
        }else {
            linearLayout.setBackgroundResource(R.color.white);
        }
    }

    public void setSelection(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
