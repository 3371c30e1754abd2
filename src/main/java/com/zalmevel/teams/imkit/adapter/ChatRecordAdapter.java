/*
 * Binds chat-history messages to rows and groups them by day and by sender. Each row compares its
 * message with the previous one to decide whether to show a date header and the avatar. It
 * compares with the next one to decide the bottom divider. Text messages show a summary. Image and
 * video messages get a size clamped between a minimum and a maximum width, with the height kept in
 * proportion, and are loaded through Fresco. Binding either of the last two rows asks the listener
 * to fetch more history.
 */
package com.zalmevel.teams.imkit.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

public class ChatRecordAdapter extends BaseQuickAdapter<UIMessage, BaseViewHolder> {

    /**
     * The widest an image or video preview may be, in pixels: half of the screen width left after
     * 65dp is taken off. For example, a 1080px screen at density 3 gives (1080 - 195) / 2 = 442.
     */
    private int maxImgWidth;
    /**
     * The narrowest preview, 40dp in pixels, which is 120 at density 3.
     */
    private int minImgWidth;
    /**
     * Optional; when it is null, no fetch is requested near the end of the list.
     */
    private ChatRecordAdapterListener mListener;

    public ChatRecordAdapter(List<UIMessage> data) {
        super(R.layout.et_list_item_chat_record, data);
        DisplayMetrics metrics = TalriLiaClient.getContext().getResources().getDisplayMetrics();
        maxImgWidth = (metrics.widthPixels - DensityUtils.dp2px(65)) / 2;
        minImgWidth = DensityUtils.dp2px(40);
    }

    public void setAdapterListener(ChatRecordAdapterListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, UIMessage item) {
        // The fetch fires when the row is at position count-2 or count-1. With 50 items that is
        // positions 48 and 49. It fires again each time those rows are bound.
        if (mListener != null && getItemCount() - holder.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }
        UIMessage prevMessage = null;
        int position = holder.getAdapterPosition();
        if (position != 0) {
            prevMessage = getItem(position - 1);
        }
        // The date header is shown for the first row and whenever the day differs from the
        // previous message.
        boolean dateChanged = (prevMessage == null || !DateTimeUtils.isSameDate(prevMessage.time, item.time));
        // The avatar is made invisible, which keeps its space, when the previous message has the
        // same sender. This needs a non-null sender on the previous message.
        boolean sameSender = prevMessage != null && prevMessage.sender.equals(item.sender);

        UIMessage nextMessage = null;
        if (position != getItemCount() - 1) {
            nextMessage = getItem(position + 1);
        }
        // The bottom divider is shown when there is no next row or the next row is on the same
        // day. It is hidden just before a day change.
        boolean lastItem = (nextMessage == null || DateTimeUtils.isSameDate(nextMessage.time, item.time));
        // message type 2: image, 7: video
        boolean isImage = item.messageType == MsgTypeS.img;
        boolean isVideo = item.messageType == MsgTypeS.media;
        FrescoView avatar = (FrescoView) holder.setGone(R.id.et_date_layout, dateChanged)
                .addOnClickListener(R.id.et_content_layout, R.id.et_avatar)
                .setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(item.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(item.time))
                .setGone(R.id.et_img_layout, isImage || isVideo)
                .setGone(R.id.et_tv_content, !(isImage || isVideo))
                .setGone(R.id.et_video_play, isVideo)
                .setVisible(R.id.et_avatar, !sameSender)
                .setGone(R.id.et_v_bottom_line, lastItem)
                .getView(R.id.et_avatar);
        if (!isImage && !isVideo) {
            holder.setText(R.id.et_tv_content, IMUtils.getMessageSummary(item));
        } else {
            FrescoView contentView = (FrescoView) holder.getView(R.id.et_img_content);
            // Rows are recycled, so an image row clears the overlay that an earlier video row may
            // have set.
            contentView.getHierarchy().setOverlayImage(isImage ? null : mContext.getResources().getDrawable(R.drawable.et_media_overlay));
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // Example at density 3: imgWidth 100 gives 300px, which lies within 120..442, so it
            // stays 300. imgHeight 200 then gives 200 * 300 / 100 = 600px.
            int displayWidth = Math.min(maxImgWidth, Math.max(DensityUtils.dp2px(item.imgWidth), minImgWidth));
            int displayHeight = (int) (item.imgHeight * displayWidth / item.imgWidth);
            params.width = displayWidth;
            params.height = displayHeight;
            if (!TextUtils.isEmpty(item.fileId)) {
                String url;
                if (isVideo) {
                    // Videos always use a server thumbnail as the preview.
                    url = TalriLiaClient.getFileUrlGenerator().getVideoThumbnail(item.fileId);
                } else {
                    if (!TextUtils.isEmpty(item.entityName)
                            && (item.entityName.toLowerCase().endsWith(".gif")
                            || item.entityName.toLowerCase().endsWith(".webp")
                    )) {
                        //如果是gif/webp 显示原图
                        url = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(item.fileId);
                    } else {
                        //显示缩略图
                        url = TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId);
                    }
                }
                // Passing the old controller lets Fresco reuse it for the recycled view. Autoplay
                // makes animated images start on their own.
                contentView.setController(
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(contentView.getController())
                                .setUri(url)
                                .setAutoPlayAnimations(true)
                                .build()
                );
            } else {
                // Without a fileId the computed size is dropped for a fixed 200dp square with a
                // placeholder image.
                params.width = DensityUtils.dp2px(200);
                params.height = DensityUtils.dp2px(200);
                contentView.setImageResource(R.drawable.et_ic_image_default);
            }
            // The size is applied only after both branches so that the placeholder case can
            // override it.
            contentView.setLayoutParams(params);
        }
        // The avatar is loaded only when it is visible. Anonymous messages get a fixed image
        // instead of the sender's avatar.
        if (!sameSender) {
            if (item.anonymous) {
                avatar.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                AvatarDisplay.displayPersonalAvatar(avatar, item.sender);
            }
        }
    }

    /**
     * Called when the last rows are bound, so the host can load more messages.
     */
    public interface ChatRecordAdapterListener {
        void onUpFetch();
    }
}
