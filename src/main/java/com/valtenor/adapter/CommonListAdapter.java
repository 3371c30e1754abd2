/*
 * Shows a list of string-map rows, each with a check button, and tracks which rows are chosen in
 * single or multiple selection mode. A row counts as checked when its "selected" value is "1".
 * getView shows the name from "show1" and the details from "show2", or from "show2" up to
 * "show<count>". A row tap flips "selected", updates the idItem map keyed by "id" and posts a
 * message with what 1000 to the handler. getHistorySelected exposes that map, and getSelected
 * copies its values in insertion order into the application's shared selected list.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class CommonListAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Selected rows keyed by their "id" value, kept in the order they were selected; a second row
     * with the same id replaces the first.
     */
    private LinkedHashMap<String, Map<String, String>> idItem = new LinkedHashMap<String, Map<String, String>>();
    private LayoutInflater layoutInflater;
    private Handler mHandler;
    // 是否是单选选择模式
    private boolean isSingleMode = false;

    public CommonListAdapter(Handler mHandler, Activity activity, boolean isSinlgleMode) {
        super();
        this.mHandler = mHandler;
        this.isSingleMode = isSinlgleMode;
        layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Appends rows and redraws; earlier rows and the selection map are kept.
     */
    public void add(ArrayList<Map<String, String>> mList) {
        dataList.addAll(mList);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.common_list_item, null);
            holder = new CommonListAdapter.ViewHolder();
            holder.checkBox = (Button) convertView.findViewById(R.id.check_box);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
            holder.detailView = (TextView) convertView.findViewById(R.id.detail_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置姓名
        String name = dataList.get(position).get("show1");
        // A blank name or the literal text "null" shows as empty.
        if (StringUtils.isBlank(name) || "null".equals(name)) {
            holder.nameTextView.setText("");
        } else {
            holder.nameTextView.setText(name);
        }
        // 设置子项内容
        if (dataList.get(position).get("count") == null || dataList.get(position).get("count").length() == 0) {
            String showData = dataList.get(position).get("show2");
            if (StringUtils.isBlank(showData) || "null".equals(showData)) {
                holder.detailView.setText("");
            } else {
                holder.detailView.setText(showData);
                holder.detailView.setVisibility(View.VISIBLE);
            }
        } else {

            // With a count, for example "3", the loop joins "show2" and "show3" with a newline and
            // skips missing keys; a non-numeric count makes parseInt throw NumberFormatException.
            int count = Integer.parseInt(dataList.get(position).get("count"));
            String showText = "";

            for (int i = 2; i < count + 1; i++) {
                if (dataList.get(position).get("show" + i) == null) {
                    continue;
                }
                if (showText.length() > 0) {
                    showText += "\n";
                }
                showText += dataList.get(position).get("show" + i);
            }
            if (StringUtils.isBlank(showText) || "null".equals(showText)) {
                holder.detailView.setText("");

            } else {
                holder.detailView.setText(showText);
            }
        }

        final Button checkBox = holder.checkBox;
        // 设置是否勾选
        if ("1".equals(dataList.get(position).get("selected"))) {
            idItem.put(dataList.get(position).get("id"), dataList.get(position));
            checkBox.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            checkBox.setBackgroundResource(R.drawable.check_box_unselected);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Message message = new Message();
                message.what = 1000;
                // 勾选框选中
                if (!"1".equals(dataList.get(position).get("selected"))) {
                    // Single mode clears the flag on the previously marked row first, so that only
                    // one row stays marked.
                    if (isSingleMode) {
                        resetStatus();
                    }
                    message.arg1 = 1;

                    dataList.get(position).put("selected", "1");
                    setSelected(dataList.get(position));
                    checkBox.setBackgroundResource(R.drawable.check_box_selected);
                } else {
                    if (isSingleMode) {
                        resetStatus();
                        message.arg1 = 0;
                    } else {
                        message.arg1 = -1;
                    }
                    dataList.get(position).put("selected", "0");
                    clearSelected(dataList.get(position));
                    checkBox.setBackgroundResource(R.drawable.check_box_unselected);
                }
                mHandler.sendMessage(message);
            }
        });
        return convertView;
    }

    /**
     * 内部类，封装单选框，姓名以及项目内容
     */
    static class ViewHolder {
        public Button checkBox;
        public TextView nameTextView;
        public TextView detailView;
    }

    /**
     * 重置选中状态
     */
    private void resetStatus() {
        // The loop stops at the first selected row, since in single mode at most one row is
        // marked; notifyDataSetChanged redraws its button.
        for (int i = 0; i < dataList.size(); i++) {
            if ("1".equals(dataList.get(i).get("selected"))) {
                // 修改数据源中的状态
                dataList.get(i).put("selected", "0");
                notifyDataSetChanged();
                break;
            }
        }
    }

    // 移除取消选中的项目
    private void clearSelected(Map<String, String> selectItem) {
        String id = selectItem.get("id");

        idItem.remove(id);
    }

    // 组装选中项目
    private void setSelected(Map<String, String> selectItem) {
        String id = selectItem.get("id");
        if (isSingleMode) {
            // In single mode the map holds only the latest pick.
            idItem.clear();
        }
        idItem.put(id, selectItem);

    }

    /**
     * 获取全局选中的项目
     *
     * @return
     */
    public Map<String, Map<String, String>> getHistorySelected() {
        return idItem;
    }

    /**
     * 将本地已选中的项目保存到全局
     */
    public void getSelected() {
        // Values are copied in idItem's insertion order, which is the order in which they were
        // selected.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> entry : idItem.entrySet()) {
            list.add(entry.getValue());
        }
        WeaverApplication.application.setSelectedList(list);
    }
}
