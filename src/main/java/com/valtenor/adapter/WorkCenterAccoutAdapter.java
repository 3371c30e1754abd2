/*
 * Fills a ListView with accounts, each row showing an avatar, user name, job title, the department
 * with an optional sub-company, and a check mark on the current account. getView reuses the
 * recycled row and the Holder stored in its view tag, then sets every field so that nothing from
 * the previous account remains. Avatars load through a download URL derived from the server
 * address.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.bean.Account;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class WorkCenterAccoutAdapter extends BaseAdapter {

    private Context context;

    private List<Account> list;

    public WorkCenterAccoutAdapter(Context context, List<Account> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // On a row's first use, the layout is inflated and its views are cached in the tag. Later
        // calls reuse both.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_work_center_accont_item, null);
            holder = new Holder();
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.depart_sub = (TextView) convertView.findViewById(R.id.depart_sub);
            holder.ischecked = convertView.findViewById(R.id.ischecked);
            holder.jobtitle = (TextView) convertView.findViewById(R.id.jobtitle);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Account account = list.get(position);
        holder.name.setText(account.username);
        holder.jobtitle.setText(account.jobtitle);

        // Department and sub-company are joined with a slash: dept "Sales" and subcom "East" give
        // "Sales/East". When ActivityUtil.isNull reports the sub-company as null, the department
        // shows alone.
        String re = account.dept;
        if (!ActivityUtil.isNull(account.subcom)) {
            re = re + "/" + account.subcom;
        }

        holder.depart_sub.setText(re);
        // Only an iscur of "1" shows the check. INVISIBLE keeps the check's space, so rows stay
        // aligned.
        if ("1".equals(account.iscur)) {
            holder.ischecked.setVisibility(View.VISIBLE);
        } else {
            holder.ischecked.setVisibility(View.INVISIBLE);
        }

        if (!ActivityUtil.isNull(account.headerpic)) {
            // The picture URL replaces every "client" in the server address with "downloadpic" and
            // passes the stored path as the url query parameter.
            String str_url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + account.headerpic;
            GlideUtil.getInstance().load(context, holder.head_img, str_url,R.drawable.widget_dface_loading);
        } else {
            GlideUtil.getInstance().load(context, holder.head_img, R.drawable.widget_dface_loading);
        }

        // The last row's divider has no left padding, so it spans the full width, while other rows
        // indent it by work_center_offset. Both branches are needed because a reused row can move
        // between positions.
        if (position == list.size() - 1){
            holder.bottom_line.setPadding(0, 0,0, 0);
        }else {
            holder.bottom_line.setPadding(context.getResources().getDimensionPixelSize(R.dimen.work_center_offset), 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Caches the row's views and is stored as the row's view tag.
     */
    class Holder {
        ImageView head_img;
        TextView name;
        TextView jobtitle;
        TextView depart_sub;
        View ischecked;
        View bottom_line;
    }

}
