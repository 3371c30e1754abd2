/*
 * Feeds an expandable list with groups of flow types, each group a CreateFlowMainBean whose child
 * beans form its rows. Group views show the type name and an arrow that points up when expanded
 * and right when collapsed, and child views show each child's name. Both kinds reuse recycled
 * views through a holder kept in the view's tag, and their ids are plain positions.
 */
package com.valtenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valtenor.bean.CreateFlowChildBean;
import com.valtenor.bean.CreateFlowMainBean;

import java.util.ArrayList;

import weaver.fw.com.weaverlibrary.R;

public class CreateFlowAdapter extends BaseExpandableListAdapter {
    private ArrayList<CreateFlowMainBean> flowList;
    private LayoutInflater inflater;

    public ArrayList<CreateFlowMainBean> getFlowList() {
        return flowList;
    }

    /**
     * Swaps in the group list without notifying, so the caller must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void setFlowList(ArrayList<CreateFlowMainBean> flowList) {
        this.flowList = flowList;
    }

    public CreateFlowAdapter(ArrayList<CreateFlowMainBean> flowList, FragmentActivity activity) {
        this.flowList = flowList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return flowList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return flowList.get(groupPosition).getChildBeans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return flowList.get(groupPosition);
    }

    @Override
    public Object getChild(int parentPosition, int arrayPosition) {
        return flowList.get(parentPosition).getChildBeans().get(arrayPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because the ids are positions, which shift whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        View viewRel;
        if (view == null) {
            holder = new GroupHolder();
            viewRel = this.inflater.inflate(R.layout.create_flow_item_head,
                    null);
            holder.txt = viewRel.findViewById(R.id.txt);
            holder.img = viewRel.findViewById(R.id.img);

            viewRel.setTag(holder);//使用setTag方法设置Holder到View中
        } else {
            viewRel = view;
            holder = (GroupHolder)view.getTag();//将View得到的Holder准备复用
        }

        // The arrow is set on every bind, since a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            holder.img.setImageResource(R.drawable.work_center_push_up);
        } else {
            holder.img.setImageResource(R.drawable.sq_navigationbar_arrow_right);
        }

        //给View控件赋值
        try {
            // If reading the name fails, the stack trace is printed and the header is still
            // returned, keeping whatever text the recycled view held.
            holder.txt.setText(flowList.get(groupPosition).getTypename());
        } catch (Exception e){
            e.printStackTrace();
        }


        //此时赋值都是从Holder中取值，这样就节省时间
        return viewRel;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = this.inflater.inflate(R.layout.create_flow_item_child,
                    null);
            holder.txt = view.findViewById(R.id.txt);
            holder.img = view.findViewById(R.id.img);
            view.setTag(holder); //使用setTag方法设置Holder到View中
        } else {
            holder = (ItemHolder)view.getTag();//将View得到的Holder准备复用
        }
        //赋值都是从Holder中取值，这样就节省时间
        CreateFlowMainBean childBeans = flowList.get(groupPosition);
        // Text is set only for a non-null group and an index within its children; otherwise a
        // recycled row keeps its previous text.
        if (childBeans != null && childPosition < childBeans.getChildBeans().size()) {
            CreateFlowChildBean createFlowChildBean = childBeans.getChildBeans().get(childPosition);
            holder.txt.setText(createFlowChildBean.getName());
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }

    class GroupHolder { //组件
        public TextView txt;
        public ImageView img;
    }

    class ItemHolder {
        public TextView txt;
        public ImageView img;
    }
}
