/*
 * Binds each group entry to a list row: it shows or hides an outer-group badge, a group-type
 * marker and a host label, and fills the member count, title and group avatar. Member counts below
 * zero show as zero.
 */
package com.zalmevel.teams.imkit.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.List;

public class ChatGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public ChatGroupAdapter(List<GroupInfo> data) {
        super(R.layout.et_list_item_im_group, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupInfo item) {
        // The outer-group badge is shown only when mask is exactly 4; any other mask value hides
        // it.
        boolean outerGroup = item.mask == 4;

        // A null, empty or "0" entityId counts as having no group type, so the type marker is
        // hidden.
        boolean hasGroupType = !TextUtils.isEmpty(item.entityId) && !TextUtils.equals("0", item.entityId);
        // The host label is hidden when there is no host or the host has no name.
        String hostName = "";
        if (item.host != null && item.host.getName() != null) {
            hostName = item.host.getName();
        }
        AvatarDisplay.displayGroupAvatar(
                (FrescoView) holder.setGone(R.id.et_outer_group, outerGroup)
                        .setGone(R.id.et_group_type, hasGroupType)
                        .setText(R.id.et_tv_member_count, mContext.getString(R.string.et_member_with_count, Math.max(0, item.memberCount)))
                        .setText(R.id.et_tv_title, item.groupName)
                        .setGone(R.id.et_tv_group_host, !TextUtils.isEmpty(hostName))
                        .setText(R.id.et_tv_group_host, hostName)
                        .getView(R.id.et_avatar),
                item.groupId, item.type
        );
    }
}
