/*
 * Shows location messages as a map snapshot with the POI name and a read-status label, and also
 * builds compact reply-preview views. The shared context field is filled in newView, or in
 * onReplyContentClick if newView has not run yet, and onItemClick and onReadStatusClick start
 * activities from it, so one of those two must run first. bindView decodes the snapshot from a
 * local file path and reads the message uuid from the extra's JSON. It then arranges the bubble by
 * direction and by the current user id in shared preferences, and for some received messages it
 * hides the row and returns null. A long press shows the actions registered for the message,
 * sorted by priority with the highest first.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.LocationMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    /**
     * Set in newView, or from the tapped view in onReplyContentClick, and used by onItemClick and
     * onReadStatusClick to start activities.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup group) {
        // Reply previews use their own layout and ReplyViewHolder, separate from the main bubble.
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindReplyView(View v, LocationMessage messageContent, Message reply, String recalluuid, Message.MessageDirection messageDirection, UIMessage item) {
        ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
        // The name label is set only when the reply's sender is in the cache; otherwise it is
        // cleared.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(reply.getSenderUserId());
        if (userInfo != null) {
            holder.tv_name.setText(userInfo.getName() + ":");
        } else {
            holder.tv_name.setText("");
        }
        // The reply line is the localized location label followed directly by the POI.
        holder.tv_replycontent.setText(getReplayContent(messageContent));
        // Text colors depend on the direction and on whether a recall uuid is given.
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, recalluuid, holder.tv_name, holder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View v, LocationMessage content, Message replymessage) {
        // The field is filled from the tapped view only if newView has not set it already.
        if (context == null) {
            context = v.getContext();
        }
        // The reply message is wrapped as a UIMessage, and position 0 is passed, because
        // onItemClick reads only the content.
        onItemClick(v, 0, content, UIMessage.obtain(replymessage));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.new_location_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.title = (TextView) view.findViewById(R.id.rc_content);
        holder.mLayout = (FrameLayout) view.findViewById(R.id.rc_layout);

        view.setTag(holder);

        return view;
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        // This uses the shared context field, not the view's context. The map screen gets the flag
        // location_module=true plus latitude, longitude and POI from the content.
        Intent intent = new Intent(LocationMessageItemProvider.this.context, WeaverLocationActivity.class);
        intent.putExtra("location_module", true);
        intent.putExtra("mlat", content.getLat());
        intent.putExtra("mlng", content.getLng());
        intent.putExtra("poi", content.getPoi());
        LocationMessageItemProvider.this.context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, final LocationMessage content, final UIMessage message) {
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);

        // rhs minus lhs sorts in descending order: with priorities 2 and 5, compare(2, 5) returns
        // 3, so the action with priority 5 comes first.
        Collections.sort(messageItemLongClickActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction lhs, MessageItemLongClickAction rhs) {
                return rhs.priority - lhs.priority;
            }
        });

        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {

            @Override
            public void onOptionsItemClicked(int which) {

                // which is used as an index into the sorted list, so the dialog's options must be
                // listed in that same order.
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
            }

        }).showNew(view, message);
    }

    /**
     * Opens the read-detail screen with the uuid and target id only for DISCUSSION conversations,
     * and ignores every other type. Exceptions from building or starting the intent are caught.
     */
    public void onReadStatusClick(String recuuid, UIMessage message) {
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID", recuuid);
                intent.putExtra("targetId", message.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View bindView(View v, int position, final LocationMessage content, final UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        Uri imgUri = content.getImgUri();
        Bitmap bitmap = null;
        // The snapshot is set only when a Uri exists and decoding succeeds. Otherwise the image
        // view is left empty.
        holder.img.setImageBitmap(null);
        if (imgUri != null) {
            // getBitmap returns null on any decode failure, and that leaves the image view
            // cleared.
            bitmap = getBitmap(imgUri);
            if (bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            }

        }
        String targetId = message.getTargetId();

        // Copies the width and height of the title's current params into new FrameLayout params,
        // whose gravity is set below according to direction.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(holder.title.getLayoutParams());
        holder.title.setText(content.getPoi());
        RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // The current user id comes from shared preferences and is "" if it is missing. It is used
        // to detect self-chats and the user's own messages.
        String currentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");

        final String finalUuid;
        String recuuid = null;
        View parentView = null;
        try {
            // The fourth ancestor of v is taken as the row whose visibility is switched below. It
            // is assigned before the JSON parse, so a bad extra leaves recuuid null but parentView
            // set.
            parentView = (View) v.getParent().getParent().getParent().getParent();
            JSONObject obj = new JSONObject(content.getExtra());
            recuuid = ActivityUtil.getDataFromJson(obj, "msg_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finalUuid = recuuid;
        // Sent messages get the right-hand bubble with the POI at the bottom left, and the read
        // status is shown only when the message is SENT, not unite style, and not in a chat whose
        // target is the current user.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            holder.mLayout.setBackgroundResource(R.drawable.common_right);
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            holder.title.setLayoutParams(lp);
            parentView.setVisibility(View.VISIBLE);
            // The comparison ignores case, so a target id that differs from the stored user id
            // only by case still counts as a self-chat.
            if (targetId.equalsIgnoreCase(currentUserId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else if (message.getSentStatus() == Message.SentStatus.SENT && !message.isUniteStyle()) {
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, recuuid, message, content.getExtra(), content);
            } else {
                holder.tv_readstatus.setVisibility(View.GONE);
            }
        } else {
            holder.tv_readstatus.setVisibility(View.GONE);
            holder.mLayout.setBackgroundResource(R.drawable.common_left);
            // Received messages get the left-hand bubble with the POI at the bottom right.
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            holder.title.setLayoutParams(lp);
            parentView.setVisibility(View.GONE);

            // A received message whose sender is the current user, outside unite style, hides the
            // row and returns null instead of a view, so callers must accept null.
            if (currentUserId.equals(message.getSenderUserId()) && !message.isUniteStyle()) {
                parentView.setVisibility(View.GONE);
                return null;
            }

            parentView.setVisibility(View.VISIBLE);
            // Receive-side read status is checked only for messages not in unite style.
            if (!message.isUniteStyle()) {
                MessageUtils.checkReciveMsgReadStatus(recuuid, message, content);
            }
        }

        // The listener captures finalUuid and the message from this bind, so a recycled view
        // always reports its latest binding.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(finalUuid, message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The bubble layout is returned, not the inflated root v.
        return holder.mLayout;

    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString(LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_location"));
    }

    @Override
    public Spannable getReplayContent(LocationMessage content) {
        // No separator is added, so label L and POI "Park" give "LPark".
        return new SpannableString(LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_location") + content.getPoi());
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        String content = strings[0];
        // strings[1] is the sender id. The result is null when that sender is not cached, and
        // otherwise is "Name:" plus the localized location label.
        String senderUserId = strings[1];
        String formatcontent = null;
        UserInfo currentUserInfo = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
        if (currentUserInfo != null) {
            String userName = currentUserInfo.getName();
            formatcontent = userName + ":" + LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_location");
        } else {
            return null;
        }
        return new SpannableString(formatcontent);
    }

    /**
     * Decodes the file at imgUri.getPath() at full size with fresh default options. Only the path
     * part of the Uri is used, so it must point to a local file, and any exception yields null.
     */
    private Bitmap getBitmap(Uri imgUri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        opt = new BitmapFactory.Options();
        try {
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgUri.getPath(), opt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Views for the reply preview, attached as the tag in replyView.
     */
    class ReplyViewHolder {
        TextView tv_replycontent;
        TextView tv_name;
    }

    /**
     * 缓存类
     */
    class ViewHolder {
        /**
         * Child views found once in newView and read back in bindView.
         */
        TextView title;
        AsyncImageView img;
        FrameLayout mLayout;
        TextView tv_readstatus;
    }

}
