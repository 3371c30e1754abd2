/*
 * Binds group members to list rows showing name, avatar, a role label and an online-status icon,
 * and attaches a context menu to each whole row. The kick-out entry is offered only when the
 * viewer's role, set through setMyRoleType, ranks above the member's, and the row's position is
 * then saved for getContextMenuIndex.
 */
package com.zalmevel.teams.imkit.adapter;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;
import com.zalmevel.teams.utils.OnlineStatusOrderHelper;

import java.util.List;

public class GroupMemberListAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    private int myRoleType;

    private int contextMenuIndex;

    public GroupMemberListAdapter(List<GroupMember> datas) {
        super(R.layout.et_list_item_group_member, datas);
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupMember item) {
        final int roleType = item.getRoleType();
        // The label text comes from a string resource, so a role whose tag resolves to an empty
        // string hides the label instead of showing a blank chip.
        final String roleShow = mContext.getResources().getString(GroupMemberRoleHelper.getTagByRole(roleType));
        boolean roleVisible = !TextUtils.isEmpty(roleShow);
        helper.setText(R.id.et_tv_username, item.getName())
                .setVisible(R.id.et_tv_role, roleVisible)
                .setBackgroundColor(R.id.et_tv_role, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(item.getRoleType())));
        // 在线状态处理
        int onlineStatusIcon = OnlineStatusOrderHelper.getOnlineInfoIcon(item.getOnlineInfo());
        if (onlineStatusIcon == R.drawable.et_online_status_offline) {
            helper.setGone(R.id.et_iv_online_status, false);
        } else {
            helper.setGone(R.id.et_iv_online_status, true).setImageResource(R.id.et_iv_online_status, onlineStatusIcon);
        }
        // Text is written only when the label is visible; a hidden label can keep text from an
        // earlier binding, but it is not shown.
        if (roleVisible) {
            helper.setText(R.id.et_tv_role, roleShow);
        }
        FrescoView iv = helper.getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(iv, item);
        // The listener goes on the whole row rather than on the avatar, so a long press anywhere
        // on the row builds the menu.
        helper.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // A lower order value outranks a higher one, and members with an equal order get
                // no kick-out entry.
                if (GroupMemberRoleHelper.getRoleTypeOrder(myRoleType) < GroupMemberRoleHelper.getRoleTypeOrder(item.getRoleType())) {
                    contextMenuIndex = helper.getAdapterPosition();
                    menu.add(Menu.NONE, 1, 1, R.string.et_kick_out);
                }
            }

        });
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnLongClickListener(null);
    }
}
