package com.zalmevel.teams.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

import java.util.List;

/**
 * The system-message filter grid: section headers and selectable conditions.
 */
public class SysMsgTypeListAdapter extends BaseQuickAdapter<SysMsgTypeListAdapter.ConditionListItem, BaseViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONDITION = 2;

    /** A header (isHeader, header text) or one condition (t). */
    public static class ConditionListItem {
        public boolean isHeader;
        public String header;
        public SysMessageFilterFragment.FilterCondition t;

        public ConditionListItem(boolean isHeader, String header) {
            this.isHeader = isHeader;
            this.header = header;
        }

        public ConditionListItem(SysMessageFilterFragment.FilterCondition t) {
            this.isHeader = false;
            this.t = t;
        }
    }

    public SysMsgTypeListAdapter(List<ConditionListItem> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<ConditionListItem>() {
            @Override
            protected int getItemType(ConditionListItem item) {
                return item.isHeader ? TYPE_HEADER : TYPE_CONDITION;
            }
        });
        getMultiTypeDelegate().registerItemType(TYPE_HEADER, R.layout.et_item_sys_filter_header)
                .registerItemType(TYPE_CONDITION, R.layout.et_item_sys_filter_condition);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionListItem item) {
        if (item.isHeader) {
            helper.setText(R.id.et_tv_header, item.header);
        } else {
            int primary = ThemeUtils.getPrimaryColor(mContext);
            helper.setText(R.id.et_tv_condition, item.t.name)
                    .setTextColor(R.id.et_tv_condition, item.t.selected ? primary : 0xFF333333);
            helper.getView(R.id.et_tv_condition).setSelected(item.t.selected);
        }
    }
}
