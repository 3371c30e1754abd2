/*
 * Binds a grid of group-member cells. Each cell is either a real member or one of two action
 * tiles, add and remove, told apart by AdapterItem.type. Member cells show avatar, name, a role
 * tag and an online-status icon; action tiles show only a fixed drawable. Long-pressing a member
 * avatar can build a context menu with a kick-out entry, and the pressed cell's position is then
 * stored for getContextMenuIndex. Whether that entry appears depends on the viewer's role passed
 * to setMyRoleType.
 */
package com.zalmevel.teams.imkit.adapter;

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

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberAdapter.AdapterItem, BaseViewHolder> {

    /**
     * The viewer's own role, compared with each member's role when the context menu is built; it
     * stays 0 until setMyRoleType is called.
     */
    private int myRoleType;

    /**
     * Written only when the kick-out entry is added, so a menu built without the entry leaves the
     * previous position in place.
     */
    private int contextMenuIndex;

    public GroupMemberAdapter() {
        super(R.layout.et_grid_item_group_member);
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setMyRoleType(int type) {
        this.myRoleType = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AdapterItem item) {
        // Every cell type registers the avatar for child clicks, action tiles included, so the
        // child-click handler must tell tiles from members by the item type.
        FrescoView iv = (FrescoView) helper.addOnClickListener(R.id.et_avatar).getView(R.id.et_avatar);
        if (item.type == AdapterItem.TYPE_ADD) {
            // The image comes from a resource URI built from the package name and the drawable id,
            // not from a network address.
            iv.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.et_ic_add_group_member);
            // Name and status icon are removed from the layout, while the role tag is only made
            // invisible and keeps its space.
            helper.setGone(R.id.et_tv_member_name, false).setVisible(R.id.et_tv_group_host, false).setGone(R.id.et_iv_online_status, false);
            // Holders are reused, so a listener left by an earlier member binding is cleared here;
            // otherwise the tile could offer kick-out.
            iv.setOnCreateContextMenuListener(null);
        } else if (item.type == AdapterItem.TYPE_REMOVE) {
            iv.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.et_ic_remove_group_member);
            helper.setGone(R.id.et_tv_member_name, false).setVisible(R.id.et_tv_group_host, false).setGone(R.id.et_iv_online_status, false);
            iv.setOnCreateContextMenuListener(null);
        } else {
            final GroupMember member = item.member;
            AvatarDisplay.displayPersonalAvatar(iv, member);
            helper.setGone(R.id.et_tv_member_name, true)
                    .setText(R.id.et_tv_member_name, member.getName())
                    .setBackgroundColor(R.id.et_tv_group_host, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(member.getRoleType())))
                    .setText(R.id.et_tv_group_host, GroupMemberRoleHelper.getTagByRole(member.getRoleType()))
                    .setVisible(R.id.et_tv_group_host, member.getRoleType() != 1);
            // 在线状态处理
            int onlineStatusIcon = OnlineStatusOrderHelper.getOnlineInfoIcon(member.getOnlineInfo());
            // An offline status hides the icon entirely instead of showing an offline image.
            if (onlineStatusIcon == R.drawable.et_online_status_offline) {
                helper.setGone(R.id.et_iv_online_status, false);
            } else {
                helper.setGone(R.id.et_iv_online_status, true).setImageResource(R.id.et_iv_online_status, onlineStatusIcon);
            }
            iv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // A smaller order value ranks higher: a viewer whose role order is 0 sees
                    // kick-out on a member with order 2, but not on a member with an equal or
                    // smaller order.
                    if (GroupMemberRoleHelper.getRoleTypeOrder(myRoleType) < GroupMemberRoleHelper.getRoleTypeOrder(member.getRoleType())) {
                        contextMenuIndex = helper.getAdapterPosition();
                        menu.add(Menu.NONE, 1, 1, R.string.et_kick_out);
                    }
                }

            });
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnLongClickListener(null);
    }

    public static class AdapterItem {

        public static final int TYPE_MEMBER = 0;

        public static final int TYPE_ADD = 1;

        public static final int TYPE_REMOVE = 2;

        /**
         * Null for add and remove tiles; only getMemberItem sets it.
         */
        public GroupMember member;

        public int type;

        public static AdapterItem getMemberItem(GroupMember member) {
            AdapterItem item = new AdapterItem();
            item.member = member;
            item.type = TYPE_MEMBER;
            return item;
        }

        public static AdapterItem getAddItem() {
            AdapterItem item = new AdapterItem();
            item.type = TYPE_ADD;
            return item;
        }

        public static AdapterItem getRemoveItem() {
            AdapterItem item = new AdapterItem();
            item.type = TYPE_REMOVE;
            return item;
        }

    }

}
