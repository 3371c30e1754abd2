/*
 * Feeds one page of a paged grid of common functions. The full list is shared by every page, and
 * curIndex with a fixed page size of ten selects which slice this adapter exposes. getCount,
 * getItem and getItemId all offset the grid position by curIndex * pageSize. getView recycles rows
 * through a tagged ViewHolder, then picks a fixed icon, a server-loaded icon or a loading
 * placeholder for each entry.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.bean.workcenter.CommonFunctionsDto;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * GridView的数据适配器
 */
public class CommonFunctionsViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CommonFunctionsDto> mDatas;
    private int pageSize = 10;// 每一页显示的个数
    private int curIndex;// 当前显示的是第几页

    public CommonFunctionsViewAdapter(Context context, List<CommonFunctionsDto> datas, int curIndex) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.curIndex = curIndex;
        this.mContext = context;
    }

    /**
     * For example, with 23 items and a page size of 10, page 0 returns 10, while page 2 has 23 <=
     * 30 and returns 23 - 20 = 3.
     */
    @Override
    public int getCount() {
        // 如果mDatas的长度大于每一页的个数则按照分页返回，如果小则直接返回集合的长度
        if (mDatas.size() <= (curIndex + 1) * pageSize) {
            return mDatas.size() - curIndex * pageSize;
        } else {
            return pageSize;
        }
    }

    @Override
    public CommonFunctionsDto getItem(int position) {
        // Grid positions are local to the page; on page 2, position 1 reads list index 21.
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag, so later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commonfunctions_gridview, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_commonfunctions_price);
            holder.iv = (ImageView) convertView.findViewById(R.id.sdv_commonfunctions_icon);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonFunctionsDto data = getItem(position);
        if (data != null) {
            if(data.getLink().equals("-1")){//全部
                holder.iv.setBackgroundResource(R.mipmap.icon_whole_function);
            }else{
                // The icon is loaded from the server when it is non-empty and either has text
                // after its last "fileid=" or names a .png or .jpg file in either letter case.
                // Math.min keeps the start index inside the string, so an icon ending in "fileid="
                // yields an empty tail rather than an exception.
                if(!TextUtils.isEmpty(data.getIcon()) &&
                        (
                                !TextUtils.isEmpty(data.getIcon().substring(Math.min(data.getIcon().lastIndexOf("fileid=") + 7, data.getIcon().length()))) ||
                                        data.getIcon().contains(".png") || data.getIcon().contains(".PNG") || data.getIcon().contains(".jpg")|| data.getIcon().contains(".JPG")
                        )
                ){
                    GlideUtil.getInstance().load(mContext, holder.iv, Constants.application_server_address + data.getIcon(), R.mipmap.icon_whole_function);
                }else{
                    holder.iv.setImageResource(R.drawable.widget_dface_loading);
                }
            }
            holder.tv.setText(data.getTitle() != null ? data.getTitle() : "");
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tv;
        public ImageView iv;
        public LinearLayout item_layout;
    }

}
