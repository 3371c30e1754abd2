/*
 * Presents a two-level type picker in a partial-shadow popup: a left list of categories and a
 * right list of the document types in the chosen category. The data comes from the bean passed to
 * the constructor. onCreate calls initData to fill the lists and then initAdapter to bind them.
 * Tapping a category refills valueList with that category's types. Tapping a type stores its code
 * and name in fields and dismisses the popup, and getValue and getCode return those fields
 * afterwards.
 */
package com.valtenor.view.custom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.adapter.TypesTitleAdapter;
import com.valtenor.adapter.TypesValueAdapter;
import com.valtenor.bean.ToDoCenterAllTypesBean;
import com.valtenor.global.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 类型分类选择筛选
 */
public class Custom4PartShadowPopupView extends PartShadowPopupView {

    private RecyclerView rv_title, rv_value;
    private TypesTitleAdapter mTitleAdapter;
    private TypesValueAdapter mValueAdapter;
    /**
     * Categories taken from the bean; null when no bean was given.
     */
    private List<ToDoCenterAllTypesBean.DataBean> titleList;
    /**
     * A single list object whose contents are cleared and refilled on each category tap; the value
     * adapter is built from it.
     */
    private List<ToDoCenterAllTypesBean.DataBean.DocTypesBean> valueList;

    private final ToDoCenterAllTypesBean allTypesBean;
    /**
     * Defaults that getValue and getCode return until a type row is tapped: the all-categories
     * label and an empty code.
     */
    String name = "全部分类";
    String code = "";

    public Custom4PartShadowPopupView(Context context, ToDoCenterAllTypesBean allTypesBean) {
        super(context);
        this.allTypesBean = allTypesBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup_double_lisst;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_title = findViewById(R.id.rv_title_part_shadow_popup);
        rv_value = findViewById(R.id.rv_value_part_shadow_popup);

        // The lists must exist before initAdapter builds the adapters from them.
        initData();
        initAdapter();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Always starts as a new empty list, so the value adapter gets a list even when no bean
        // was given.
        valueList = new ArrayList<>();

        if (allTypesBean != null) {
            titleList = allTypesBean.getData();
            valueList.clear();
            // Shows the first category's types at start, matching the title row 0 that initAdapter
            // selects; with no categories or a null type list, valueList stays empty.
            if (!titleList.isEmpty() && titleList.get(0).getDocTypes() != null) {
                valueList.addAll(titleList.get(0).getDocTypes());
            } else {
                // Adds nothing, so valueList remains empty.
                valueList.addAll(new ArrayList<ToDoCenterAllTypesBean.DataBean.DocTypesBean>());
            }

        } else {
            titleList = null;
        }
    }

    private void initAdapter() {

        mTitleAdapter = new TypesTitleAdapter(titleList);
        rv_title.setLayoutManager(new LinearLayoutManager(AppGlobals.getApplication().getApplicationContext()));
        rv_title.setAdapter(mTitleAdapter);
        // Row 0 is highlighted on both sides to match the contents chosen in initData.
        mTitleAdapter.setSelection(0);

        mValueAdapter = new TypesValueAdapter(valueList);
        rv_value.setLayoutManager(new LinearLayoutManager(AppGlobals.getApplication()));
        rv_value.setAdapter(mValueAdapter);
        mValueAdapter.setSelection(0);

        mTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTitleAdapter.setSelection(position);
                // Clears and refills the same list rather than replacing it, then notifies the
                // value adapter; for example, tapping category 2 shows exactly category 2's types,
                // or none when its type list is null.
                valueList.clear();
                if (titleList.get(position).getDocTypes() != null) {
                    valueList.addAll(titleList.get(position).getDocTypes());
                } else {
                    valueList.addAll(new ArrayList<ToDoCenterAllTypesBean.DataBean.DocTypesBean>());
                }
                mValueAdapter.notifyDataSetChanged();
            }
        });

        mValueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mValueAdapter.setSelection(position);
                // position indexes valueList, which holds the types of the category tapped last.
                ToDoCenterAllTypesBean.DataBean.DocTypesBean docTypesBean = valueList.get(position);
                code = docTypesBean.getCode();
                name = docTypesBean.getName();
                LogUtils.d("ValteNor", "mValueAdapter setOnItemClickListener ==> " + docTypesBean.getName());
                LogUtils.d("ValteNor", "mValueAdapter setOnItemClickListener ==> " + docTypesBean.getCode());
                // Dismisses only after code and name are stored, so getValue and getCode already
                // return the new choice when the popup closes.
                dismiss();
            }
        });


    }


    /**
     * Returns the name of the type tapped last, or the default label if no type was tapped.
     */
    public String getValue() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    protected void onShow() {
        super.onShow();
        LogUtils.e("ValteNor", "Custom4PartShadowPopupView onShow");
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        LogUtils.e("ValteNor", "Custom4PartShadowPopupView onDismiss");
    }


}
