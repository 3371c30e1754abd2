package com.zalmevel.teams.imkit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.teams.imkit.provider.ConversationListRender;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.EmojiConversionUtil;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ConversationListAdapter extends BaseQuickAdapter<ConversationItem, BaseViewHolder> {

    private OnUnreadBubbleDragListener dragListener;
    private SwipeLayout openSwipeLayout;
    private ConversationListRender listRender;

    public ConversationListAdapter(List<ConversationItem> data) {
        super(R.layout.et_list_item_conversation, data);
    }

    public void setDragListener(OnUnreadBubbleDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setConversationListRender(ConversationListRender listRender) {
        this.listRender = listRender;
    }

    /**
     * -1 means not yet looked up. A theme colour equal to -1 (opaque white) is simply fetched
     * again on each call.
     */
    private int primaryColor = -1;
    public int getPrimaryColor(){
        if (primaryColor == -1){
            primaryColor = ThemeUtils.getPrimaryColor(mContext);
        }
        return primaryColor;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ConversationItem item) {
        // A true result skips all default binding, including swipe setup and afterRender.
        if (listRender != null && listRender.preRender(holder, item)) {
            return;
        }
        //init swipe layout
        final SwipeLayout swipeLayout = holder.getView(R.id.et_swipe_layout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Only items with needTop can be swiped to reveal the menu.
        swipeLayout.setSwipeEnabled(item.needTop);
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, holder.getView(R.id.et_menu_layout));

        ((ImageView) holder.getView(R.id.et_iv_top)).setColorFilter(
                ThemeUtils.getPrimaryColor(mContext),
                PorterDuff.Mode.SRC_IN
        );

        //init view
        holder.setVisible(R.id.et_v_bottom_line, holder.getAdapterPosition() < getItemCount() - 1)
                .addOnClickListener(
                        R.id.et_menu_disturb, R.id.et_menu_top, R.id.et_menu_unread, R.id.et_menu_delete, R.id.et_content_layout
                );
        RoundTextView roundTextView = (RoundTextView) holder.getView(R.id.et_group_type);
        roundTextView.getDelegate().setStrokeColor(getPrimaryColor());
        roundTextView.setTextColor(getPrimaryColor());
        // This uses the same "entityId set and not 0" rule as the group list, limited to GROUP
        // conversations.
        roundTextView.setVisibility(
                item.chatTarget != null
                        && item.chatTarget.getConversationType() == ConversationType.GROUP
                        && !TextUtils.isEmpty(item.chatTarget.getEntityId())
                        && !TextUtils.equals("0", item.chatTarget.getEntityId())
                        ? View.VISIBLE : View.GONE
        );

        // Mask 4 marks an outer group. It applies only to GROUP conversations.
        boolean outerGroup = item.chatTarget != null
                && item.chatTarget.getConversationType() == ConversationType.GROUP
                && item.chatTarget.getGroupMask() == 4;
        holder.setGone(R.id.et_outer_group, outerGroup);

        boolean deleteable = showDelete(item);
        // Team folder entries get no disturb icon, mark-read, delete or disturb menu.
        boolean isSettingFolder = item.chatTarget != null && (ConversationType.OTHER_TEAM_FOLDER == item.chatTarget.getConversationType() ||
                ConversationType.OTHER_TEAM == item.chatTarget.getConversationType());
        boolean hasGroupType = item.chatTarget != null && !isSettingFolder && item.chatTarget.getGroupType() != 1;
        // Mark-read is offered for private and helper chats, and for groups of type 0.
        boolean showMarkRead = item.chatTarget != null && !isSettingFolder &&
                ((ConversationType.GROUP == item.chatTarget.getConversationType() && item.chatTarget.getGroupType() == 0)
                        || ConversationType.PRIVATE == item.chatTarget.getConversationType() || ConversationType.HELPER == item.chatTarget.getConversationType());
        // Delete needs both needTop and showDelete.
        holder.setVisible(R.id.et_iv_top, false)
                .setVisible(R.id.et_iv_disturb, !isSettingFolder && !item.isCustomizedItem() && !item.disturb)
                .setGone(R.id.et_menu_unread, showMarkRead)
                .setGone(R.id.et_menu_delete, (!isSettingFolder && item.needTop) && deleteable)
                .setGone(R.id.et_menu_top, item.needTop)
                .setGone(R.id.et_menu_disturb, !isSettingFolder && hasGroupType);

        holder.setVisible(R.id.et_iv_right, item.showRightArrow)
                .setVisible(R.id.et_tv_time, item.showTime);

        // Every layout pass snaps the row shut without animation, so a recycled row never appears
        // with its menu open.
        swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
            @Override
            public void onLayout(SwipeLayout view) {
                view.close(false, false);
            }
        });

        // Only one row stays open. Starting to open a row records it and closes the previously
        // open one on its next frame.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                final SwipeLayout openLayout = openSwipeLayout;
                openSwipeLayout = layout;
                if (openLayout != null) {
                    openLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            openLayout.close(true, false);
                        }
                    });
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // The field is cleared only if this row is the tracked one, so closing a different
                // row does not forget the open menu.
                if (openSwipeLayout == layout) {
                    openSwipeLayout = null;
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        // start render data
        renderAvatar(holder, item);

        renderTitle(holder, item);

        holder.setTextColor(R.id.et_tv_title,
                mContext.getResources().getColor(
                        item.chatTarget != null && (item.chatTarget.getConversationType() == ConversationType.PRIVATE || item.chatTarget.getConversationType() == ConversationType.GROUP) && item.chatTarget.getGroupType() != 1
                                ? R.color.et_session_list_title_chat
                                : R.color.et_session_list_title_other
                ));
        renderSubTitle(holder, item);

        renderTopStatus(holder, item);

        renderUpdateTime(holder, item);

        renderUnreadCount(holder, item);

        renderDisturbStatus(holder, item);

        if (listRender != null) listRender.afterRender(holder, item);
    }

    private void renderAvatar(BaseViewHolder holder, ConversationItem item) {
        FrescoView imageView = holder.getView(R.id.et_image);
        if (item.image != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(item.image)
                    .build();
            imageView.setImageRequest(imageRequest);
        } else {
            ChatTarget target = item.chatTarget;
            if (target != null) {
                if (!TextUtils.isEmpty(target.getrUid())) {
                    AvatarDisplay.displayPersonalAvatar(imageView, new UserInfo(target.getrCid(), target.getrUid(), item.title, null));
                } else if (!TextUtils.isEmpty(target.getGroupId())) {
                    AvatarDisplay.displayGroupAvatar(imageView, target.getGroupId(), target.getGroupType());
                } else {
                    imageView.setImageResource(R.drawable.et_ic_default_avatar);
                }
            } else {
                imageView.setImageResource(R.drawable.et_ic_failure_image);
            }
        }
    }

    private void renderTitle(BaseViewHolder holder, ConversationItem item) {
        holder.setText(R.id.et_tv_title, item.title);
    }

    private void renderSubTitle(BaseViewHolder holder, ConversationItem item) {
        int remindTitleResId = R.string.et_empty;
        boolean anythingFound = false;

        // A reply target alone counts as a draft even with null text. Priority is draft, then
        // mention (1), then new reply (2).
        boolean hasDraft = item.draftReplyTarget != null || !TextUtils.isEmpty(item.draft);

        // remind type 1: someone mentioned me, 2: new reply
        if (hasDraft) {
            // Null is normalised to "" so the draft text below is never null.
            item.draft = item.draft == null ? "" : item.draft;
            remindTitleResId = R.string.et_draft;
            anythingFound = true;
        } else if (item.remindType == 1) {
            remindTitleResId = R.string.et_someone_at_me;
            anythingFound = true;
        } else if (item.remindType == 2) {
            remindTitleResId = R.string.et_new_reply;
            anythingFound = true;
        }

        // The remind label shows for any draft, or for unread items that carry a remind message
        // id.
        holder.setGone(R.id.et_tv_at, hasDraft || (item.unreadCount > 0 && !TextUtils.isEmpty(item.remindMsgId)))
                .setText(R.id.et_tv_at, remindTitleResId)
                .setGone(R.id.et_tv_read_status, item.latestMsgReadStatus != null)
                .setText(R.id.et_tv_content, resolveTextEmoji(hasDraft ? item.draft : item.subTitle))
                .setGone(R.id.et_tv_content, !TextUtils.isEmpty(item.subTitle))
                .setGone(R.id.et_subtitle_layout, anythingFound || !TextUtils.isEmpty(item.subTitle));
    }

    private void renderUnreadCount(BaseViewHolder holder, ConversationItem item) {
        FrescoView imageView = (FrescoView) holder.getView(R.id.et_image);
        // One QBadgeView is cached per avatar view in its tag and bound to the avatar's parent, so
        // recycled rows reuse it instead of adding another.
        Badge badgeView = (Badge) imageView.getTag(R.id.et_id_badge_view);
        if (badgeView == null) {
            badgeView = new QBadgeView(mContext)
                    .bindTarget((View) imageView.getParent())
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            imageView.setTag(R.id.et_id_badge_view, badgeView);
        }
        // Session types 7 and 8 get a null listener, which turns badge dragging off. The position
        // is the one at bind time.
        badgeView.setBadgeBackgroundColor(
                ContextCompat.getColor(mContext,
                        item.disturb ? R.color.et_list_badge_background : R.color.et_list_badge_background_no_disturb)
        ).setOnDragStateChangedListener(
                item.sessionType != 8 && item.sessionType != 7
                        ? new OnDragStateChangedListener(item, holder.getAdapterPosition()) : null
        );
        // Badge number -1 draws a plain dot. For example, 5 unread with showUnreadPoint shows a
        // dot, otherwise "5". A count of 0 hides the badge.
        if ((item.showUnreadPoint || (item.chatTarget != null && ConversationType.OTHER_TEAM_FOLDER == item.chatTarget.getConversationType())) && item.unreadCount > 0) {
            badgeView.setBadgeNumber(-1)
                    .setBadgePadding(4, true)
                    .setGravityOffset(8, true)
                    .stroke(Color.TRANSPARENT, 0, true);
        } else {
            badgeView.setBadgeNumber(item.unreadCount)
                    .setBadgePadding(5, true)
                    .setGravityOffset(0, true)
                    .stroke(Color.WHITE, 2, true);
        }

        holder.setText(R.id.et_tv_read_status, item.latestMsgReadStatus == null ? ""
                : "[" + mContext.getString(item.latestMsgReadStatus ? R.string.et_read : R.string.et_unread) + "]")
                .setTextColor(R.id.et_tv_read_status, Boolean.TRUE.equals(item.latestMsgReadStatus)
                        ? mContext.getResources().getColor(R.color.et_message_read_color) : ThemeUtils.getPrimaryColor(mContext));

        holder.setText(R.id.et_menu_unread, item.unreadCount > 0 ? R.string.et_mark_read : R.string.et_mark_unread);
    }

    private void renderTopStatus(BaseViewHolder holder, ConversationItem item) {
        // Pinned, fixed-top, and fixed-bottom items with unread messages all use the highlighted
        // background.
        boolean isTopItem = item.top ||
                item.sortType == ConversationItemSortType.fixedInTop ||
                (item.sortType == ConversationItemSortType.fixedInBottom && item.unreadCount > 0);
        holder.setBackgroundRes(R.id.et_content_layout, isTopItem ? R.drawable.et_bg_top_item_selector : R.drawable.et_bg_item_selector)
                .setText(R.id.et_menu_top, item.top ? R.string.et_cancel_top : R.string.et_do_top);
    }

    private void renderUpdateTime(BaseViewHolder holder, ConversationItem item) {
        // An update time of 0 leaves the time blank.
        holder.setText(R.id.et_tv_time, item.updateTime == 0 ? "" : DateTimeUtils.getSimpleDateTimeDisplay(item.updateTime));
    }

    private void renderDisturbStatus(BaseViewHolder holder, ConversationItem item) {
        holder.setText(R.id.et_menu_disturb, item.disturb ? R.string.et_do_no_disturb : R.string.et_cancel_no_disturb);
    }

    @Override
    protected void convertPayloads(BaseViewHolder holder, ConversationItem item, List<Object> payloads) {
        try {
            if (!payloads.isEmpty()) {
                for (Object pl : payloads) {
                    if (pl instanceof String) {
                        String payload = (String) pl;
                        switch (payload) {
                            case "AVATAR":
                                renderAvatar(holder, item);
                                break;
                            case "TITLE":
                                renderTitle(holder, item);
                                break;
                            case "SUB_TITLE":
                                renderSubTitle(holder, item);
                                break;
                            case "TOP":
                                renderTopStatus(holder, item);
                                break;
                            case "UPDATE_TIME":
                                renderUpdateTime(holder, item);
                                break;
                            case "UNREAD_COUNT":
                                renderUnreadCount(holder, item);
                                break;
                            case "DISTURB":
                                renderDisturbStatus(holder, item);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Listeners are added on every bind. Removing them here keeps recycled rows from stacking
        // callbacks.
        SwipeLayout swipeLayout = holder.getView(R.id.et_swipe_layout);
        if (swipeLayout != null) {
            swipeLayout.removeAllSwipeListener();
        }
    }

    /**
     * Returns true only when it closed a menu. Clicks whose parent is the open row's menu layout
     * are left alone so menu buttons still work.
     */
    public boolean closeOpenMenu(View view) {
        if (openSwipeLayout != null && view.getParent() != openSwipeLayout.findViewById(R.id.et_menu_layout)) {
            openSwipeLayout.close(true, false);
            openSwipeLayout = null;
            return true;
        }
        return false;
    }

    /**
     * Empty input yields null, so the content view is cleared.
     */
    private Spanned resolveTextEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return EmojiConversionUtil.getInstance().getExpressionString(mContext, str, 13);
    }

    /**
     * Static so callers can apply the same rule. It requires a chat target and excludes team
     * folders, other teams and the helper.
     */
    public static boolean showDelete(ConversationItem item) {
        return item.chatTarget != null
                && ConversationType.OTHER_TEAM_FOLDER != item.chatTarget.getConversationType()
                && ConversationType.OTHER_TEAM != item.chatTarget.getConversationType()
                && ConversationType.HELPER != item.chatTarget.getConversationType();
    }

    /**
     * Forwards badge drag states with the item and bind-time position. It does nothing while no
     * drag listener is set.
     */
    private class OnDragStateChangedListener implements Badge.OnDragStateChangedListener {

        private ConversationItem item;
        private int position;

        OnDragStateChangedListener(ConversationItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
            if (dragListener == null) {
                return;
            }
            switch (dragState) {
                case Badge.OnDragStateChangedListener.STATE_START:
                    dragListener.onStartDrag(item, position);
                    break;
                case Badge.OnDragStateChangedListener.STATE_CANCELED:
                    dragListener.onCancelDrag(item, position);
                    break;
                case Badge.OnDragStateChangedListener.STATE_SUCCEED:
                    dragListener.onComplete(targetView, item, position);
                    break;
            }
        }
    }
}
