package com.zalmevel.teams.imkit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.ReadStatus;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

/**
 * The readers of a group message: avatar, name, and read or unread with the read time.
 */
public class MsgReadStatusAdapter extends BaseQuickAdapter<ReadStatus, BaseViewHolder> {

    public MsgReadStatusAdapter(List<ReadStatus> data) {
        super(R.layout.et_item_msg_read_status, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadStatus item) {
        User user = item.getUser();
        String name = user instanceof UserInfo ? ((UserInfo) user).getName() : user.getUid();
        boolean read = item.status == 1;
        helper.setText(R.id.et_tv_name, name)
                .setText(R.id.et_tv_status, read ? mContext.getString(R.string.et_read) : mContext.getString(R.string.et_unread))
                .setText(R.id.et_tv_time, read && item.time > 0 ? DateTimeUtils.getDateTimeDisplay(item.time * 1000) : "");
        FrescoView avatar = helper.getView(R.id.et_avatar);
        if (user instanceof UserInfo) {
            avatar.setVisibility(View.VISIBLE);
            AvatarDisplay.displayPersonalAvatar(avatar, (UserInfo) user);
        } else {
            avatar.setVisibility(View.INVISIBLE);
        }
    }
}
