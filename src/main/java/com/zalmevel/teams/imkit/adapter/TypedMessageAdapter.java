/*
 * Shows search results of one message kind in a list: images and videos as thumbnails, voice and
 * entity messages with sender avatar, and files with name, size and date. The kind is fixed at
 * construction and picks both the row layout and the renderer that convert runs for each row.
 * Multi-select state lives in selectedMap, keyed by adapter position, and three paths keep it in
 * step with the checkboxes: selectMessage, the holder's checkbox callback, and payload rebinding.
 * The inner ViewHolder turns context-menu, checkbox and voice-click events into adapter callbacks
 * and records which row opened the menu.
 */
package com.zalmevel.teams.imkit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.constants.SearchMessageType;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypedMessageAdapter extends BaseQuickAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    /**
     * Payload passed with notifyItemChanged so that only the checkbox is rebound, through
     * convertPayloads, and not the whole row.
     */
    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";
    /**
     * Fixed for the adapter's lifetime, because the layout was already chosen from it in the
     * constructor.
     */
    private SearchMessageType type;
    private AdapterListener mListener;
    /**
     * Maps adapter position to the selected message; a key is present exactly when that row counts
     * as checked.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    private boolean selectionMode;
    private MessageMenuListener mMessageMenuListener;
    /**
     * Written by the holder each time a row's context menu is built, so that menu handlers can
     * later ask which row was pressed.
     */
    private int contextMenuIndex;

    public void setMessageMenuListener(MessageMenuListener listener) {
        this.mMessageMenuListener = listener;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public interface AdapterListener {
        void onItemCheckedChange(CompoundButton button, UIMessage message, int position);

        void onUpFetch();
    }

    public void setAdapterListener(AdapterListener listener) {
        mListener = listener;
    }

    public TypedMessageAdapter(SearchMessageType type, List<UIMessage> data) {
        super(getLayout(type), data);
        this.type = type;
    }

    /**
     * Clears the selection both when entering and when leaving selection mode, then rebinds every
     * row so the checkboxes appear or disappear.
     */
    public void selectionMode(boolean show) {
        this.selectionMode = show;
        selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the requested state differs from the map: checking position 4 twice puts it
     * once and notifies once, and unchecking an unselected row does nothing.
     */
    public void selectMessage(int position, boolean checked) {
        if (checked != (selectedMap.get(position) != null)) {
            if (checked) {
                selectedMap.put(position, getItem(position));
            } else {
                selectedMap.remove(position);
            }
            notifyItemChanged(position, PAYLOAD_CHECK_STATUS);
        }
    }

    /**
     * The result is ordered by UIMessage's own compareTo and then reversed, so it is descending by
     * that order, whatever order the rows were checked in.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> messages = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            messages.add(selectedMap.valueAt(i));
        }
        Collections.sort(messages);
        Collections.reverse(messages);
        return messages;
    }

    @Override
    protected void convertPayloads(ViewHolder helper, UIMessage item, List<Object> payloads) {
        switch (type) {
            case image:
                break;
            case video:
                break;
            case voice:
                break;
            case entity:
                break;
            case file:
                break;
        }
        // The listener stays attached here, so a change may fire onCheckedChanged, which writes
        // back the same state that was just read and also notifies the adapter listener.
        helper.setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);

    }

    @Override
    protected void convert(ViewHolder helper, UIMessage item) {
        if (mListener != null) {
            // Asks for more data while binding any of the last two rows: with 20 items, positions
            // 18 and 19 give 2 and 1, and both trigger. The listener may therefore be called
            // repeatedly.
            if (getItemCount() - helper.getAdapterPosition() < 3) {
                mListener.onUpFetch();
            }
        }
        switch (type) {
            case image:
            case video:
                renderImage(helper, item);
                break;
            case voice:
            case entity:
                renderVoiceEntity(helper, item);
                break;
            case file:
                renderFile(helper, item);
                break;
        }
        // The holder keeps the item and listener for its own callbacks; in this library setGone
        // shows the checkbox only when selectionMode is true.
        CheckBox checkbox = helper.setMessage(item, mListener).addOnClickListener(R.id.et_content_layout).setGone(R.id.et_checkbox, selectionMode).getView(R.id.et_checkbox);
        // The listener is attached after setChecked, so restoring a recycled box to a different
        // state does not call onCheckedChanged.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        checkbox.setOnCheckedChangeListener(helper);
        View contentView = helper.getView(R.id.et_content_layout);
        // A long press on the content builds its menu through the holder, which records the
        // position first.
        contentView.setOnCreateContextMenuListener(helper);
    }

    private void renderImage(BaseViewHolder helper, UIMessage message) {
        // A message without an id hides the whole content area and skips loading any image.
        if (TextUtils.isEmpty(message.id)) {
            helper.setVisible(R.id.et_content_layout, false);
            return;
        }
        // The video tag, duration and bottom overlay are shown only for the video type.
        helper.setVisible(R.id.et_content_layout, true).setGone(R.id.et_video_tag, type == SearchMessageType.video).setGone(R.id.et_tv_video_duration, type == SearchMessageType.video).setGone(R.id.et_bottom_overlay, type == SearchMessageType.video);
        FrescoView imageView = helper.getView(R.id.et_image);
        if (type == SearchMessageType.video) {
            setVideoCover(imageView, message);
            // The stored duration is scaled by 1000 before formatting, so 15 is passed as 15000.
            helper.setText(R.id.et_tv_video_duration, DateTimeUtils.getDurationDisplay(message.duration * 1000));
        } else {
            setImageContent(imageView, message);
        }
    }

    /**
     * Source precedence is the remote fileId, then the local file, then a default drawable. Names
     * ending in .gif or .webp, in any case, load the origin URL; all others load the thumbnail.
     * Animation autoplay is on for both paths.
     */
    protected void setImageContent(FrescoView displayView, UIMessage message) {
        if (!TextUtils.isEmpty(message.fileId)) {
            String imageUri;
            if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"))) {
                imageUri = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
            } else {
                imageUri = TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId);
            }
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(displayView.getController()).setUri(imageUri).setAutoPlayAnimations(true).build();
            displayView.setController(controller);
        } else if (message.file != null) {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri("file://" + message.file.toString()).setAutoPlayAnimations(true).build();
            displayView.setController(controller);
        } else {
            displayView.setImageResource(R.drawable.et_ic_image_default);
        }
    }

    /**
     * Same precedence as setImageContent, but the remote source is the video thumbnail URL and no
     * controller is built.
     */
    protected void setVideoCover(FrescoView displayView, UIMessage message) {
        if (!TextUtils.isEmpty(message.fileId)) {
            String imageUri = TalriLiaClient.getFileUrlGenerator().getVideoThumbnail(message.fileId);
            displayView.setImageURI(Uri.parse(imageUri));
        } else if (message.file != null) {
            displayView.setImageURI(message.file);
        } else {
            displayView.setImageResource(R.drawable.et_ic_image_default);
        }
    }

    private void renderVoiceEntity(ViewHolder helper, UIMessage message) {
        if (type == SearchMessageType.voice) {
            // Shows the voice block and hides the entity block and the more button; entity rows do
            // the opposite below.
            helper.setText(R.id.et_voice_tv_duration, mContext.getString(R.string.et_voice_duration, message.duration)).setGone(R.id.et_iv_more, false).setGone(R.id.et_voice_content, true).setGone(R.id.et_entity_content, false);
            // Tints the animation frame drawable black so it shows against the bubble, which gets
            // the theme bubble color next.
            helper.getView(R.id.et_voice_iv_anim).getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            View view = helper.getView(R.id.et_voice_content);
            view.getBackground().setColorFilter(ThemeUtils.getChatBubbleColor(mContext), PorterDuff.Mode.SRC_IN);
            // Width is 60dp plus 10 pixels per second beyond the first, clamped to 60dp to 220dp.
            // At 2x density: 5s gives 120+40=160px, 0s gives 110 and is raised to 120, and 100s
            // gives 1110 and is capped at 440.
            int length = Math.max(Math.min(DensityUtils.dp2px(60) + (message.duration - 1) * 10, DensityUtils.dp2px(220)), DensityUtils.dp2px(60));
            view.getLayoutParams().width = length;
        } else if (type == SearchMessageType.entity) {
            helper.setText(R.id.et_tv_entity_name, message.entityName).setText(R.id.et_tv_entity_type, message.entityType).setGone(R.id.et_iv_more, true).setGone(R.id.et_voice_content, false).setGone(R.id.et_entity_content, true);
            FrescoView iconView = helper.getView(R.id.et_entity_icon);
            iconView.setImageURI(message.entityIcon);
        }
        // Sender and date are shown for both voice and entity rows; avatar and more-button clicks
        // go to the adapter's child-click listener.
        FrescoView avatarView = helper.setText(R.id.et_tv_sender, message.sender.getName()).setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(message.time)).addOnClickListener(R.id.et_avatar, R.id.et_iv_more).getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(avatarView, message.sender);
        // Voice-area clicks go to the holder's onClick, which plays only when the message type is
        // voice.
        helper.getView(R.id.et_voice_content).setOnClickListener(helper);
    }

    /**
     * The file icon is a drawable resource id read from the entityIcon path with its leading slash
     * removed, so a path "/123" loads resource 123.
     */
    private void renderFile(BaseViewHolder helper, UIMessage message) {
        ImageView iconView = helper.setText(R.id.et_tv_file_name, message.entityName).setText(R.id.et_tv_file_date, DateTimeUtils.getSimpleDateTimeDisplay(message.time)).setText(R.id.et_tv_file_sender, message.sender.getName()).setText(R.id.et_tv_file_length, FileUtils.byte2FitMemorySize(message.fileLength)).addOnClickListener(R.id.et_iv_more).getView(R.id.et_file_icon);
        // 本地文件图片资源
        iconView.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.valueOf(message.entityIcon.getPath().substring(1))));
    }

    /**
     * Static because the constructor passes its result to super before the type field is assigned;
     * any type outside the five cases throws.
     */
    public static int getLayout(SearchMessageType type) {
        switch (type) {
            case image:
            case video:
                return R.layout.et_list_item_typed_image_msg;
            case voice:
            case entity:
                return R.layout.et_list_item_typed_msg_with_avatar;
            case file:
                return R.layout.et_list_item_typed_file_msg;
        }
        throw new UnsupportedOperationException("不支持的类型");
    }

    /**
     * Inner, not static, so its callbacks can read and write the adapter's selectedMap,
     * contextMenuIndex and menu listener.
     */
    class ViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private AdapterListener adapterListener;
        private UIMessage message;

        public ViewHolder(View view) {
            super(view);
        }

        public ViewHolder setMessage(UIMessage message, AdapterListener adapterListener) {
            this.message = message;
            this.adapterListener = adapterListener;
            return this;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Stored before the listener builds the menu, so the index is already current when a
            // menu item is later handled.
            contextMenuIndex = getAdapterPosition();
            if (mMessageMenuListener != null) {
                mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, message);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter listener is told before selectedMap changes, so during the callback the
            // map still shows the old state for this position.
            if (adapterListener != null) {
                adapterListener.onItemCheckedChange(buttonView, message, getAdapterPosition());
            }
            if (isChecked) {
                selectedMap.put(getAdapterPosition(), message);
            } else {
                selectedMap.remove(getAdapterPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // message type 3: voice message
            if (message != null && message.messageType == MsgTypeS.voice) {
                // The animation lives in the view's background and is handed to the playback
                // helper together with the message.
                ImageView imageView = getView(R.id.et_voice_iv_anim);
                AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                VoiceMessageUtil.downloadPlay(message, anim);
            }
        }
    }
}
