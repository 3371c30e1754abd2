/*
 * Renders GIF emoji chat messages in two forms: a reply quote (replyView, then bindReplyView) and
 * the main bubble (newView, then bindView). Each form stores its own view holder in the view's tag
 * and reads it back when binding. Both bind paths turn a relative content path into a full URL by
 * adding the server address in front, load it with Glide, and show a broken-gif drawable on
 * failure. The main bind also sets the read-status label using msg_id from the message's extra
 * JSON. Taps open a preview screen, throttled by a start-time field shared across the instance,
 * and long presses show a menu of actions sorted by priority.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.activity.EmojiImageShowActivity;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.GifEmojiMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = GifEmojiMessage.class)
public class GifEmojiMessageItemProvider extends IContainerItemProvider.MessageProvider<GifEmojiMessage> {

    /**
     * Overwritten each time newView runs, so it holds the context of the most recent inflation.
     */
    Context context;

    @Override
    public View replyView(Context context, ViewGroup parent){
        // Inflated with a null parent, so the container's layout params are not applied to the
        // layout root here.
        View view = LayoutInflater.from(context).inflate(R.layout.gif_reply_layout, null);

        ReplyViewHolder holder = new ReplyViewHolder();
        holder.gif_image = (AsyncImageView)view.findViewById(R.id.gif_image);
        holder.tv_name = (TextView)view.findViewById(R.id.tv_name);

        // bindReplyView casts this tag back to ReplyViewHolder, so any view passed there must have
        // been created by replyView.
        view.setTag(holder);

        return view;

    }

    class ReplyViewHolder{
        public  AsyncImageView gif_image;
        public TextView tv_name;
    }

    @Override
    public void bindReplyView(View v, GifEmojiMessage data, Message replyMessage, String repliedUserId, Message.MessageDirection messageDirection, UIMessage replyingMessage){
        final ReplyViewHolder holder = (ReplyViewHolder) v.getTag();

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(replyMessage.getSenderUserId());
        // When the sender is not in the user cache, the name text is cleared.
        if (userInfo != null){
            holder.tv_name.setText(userInfo.getName() + ":");
        } else {
            holder.tv_name.setText("");
        }
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, repliedUserId, holder.tv_name);

        String url = data.getContent();
        // Content beginning with "http" (which includes "https") is used as it is. Anything else
        // counts as a server-relative path, so "/emoji/a.gif" becomes the server address followed
        // by "/emoji/a.gif".
        if (!url.startsWith("http")){
            url = WeaverApplication.application.getServerAddressNoEmp() + url;
        }
        // onLoadFailed returns true so Glide's own failure handling does not replace the broken-gif
        // image; onResourceReady returns false so Glide still sets the loaded image.
        Glide.with(v.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.gif_image.setImageResource(R.drawable.broken_gif);
                return true;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.gif_image);
    }

    @Override
    public void onReplyContentClick(View v, GifEmojiMessage data, Message replyMessage){
        // Reuses the main tap handling with position 0 and a UIMessage wrapped around the replied
        // message. Tapping the quote therefore opens the same preview and shares the same
        // one-second throttle.
        onItemClick(v, 0, data, UIMessage.obtain(replyMessage));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // bindView casts the tag back to ViewHolder, so it only works on views created here.
        View view = LayoutInflater.from(context).inflate(R.layout.gifemoji_message_item, null);

        ViewHolder holder = new ViewHolder();
        holder.tv_readstatus = (TextView)view.findViewById(R.id.tv_readstatus);
        holder.gif_image = (AsyncImageView) view.findViewById(R.id.gif_image);

        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(final View v, int position, GifEmojiMessage data, final UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        String url = data.getContent();
        String msgId = null;
        // The extra is parsed as JSON. If it is null or malformed, the exception is only printed
        // and msgId stays null, and that null is then passed to the read-status helpers and the
        // click listener.
        try {
            JSONObject extraJson = new JSONObject(data.getExtra());
            msgId = ActivityUtil.getDataFromJson(extraJson, "msg_id");
            ActivityUtil.getDataFromJson(extraJson, "imgType");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!url.startsWith("http")){
            url = WeaverApplication.application.getServerAddressNoEmp() + url;
        }
        Glide.with(v.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.gif_image.setImageResource(R.drawable.broken_gif);
                return true;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.gif_image);

        final io.rong.imlib.model.Message msg = uiMessage.getMessage();
        // The read-status label is shown only for outgoing messages whose status is SENT and that
        // are not unite-style. Every other branch sets it to GONE explicitly, so a view bound
        // earlier for another message does not keep a visible label.
        if(Message.MessageDirection.SEND == msg.getMessageDirection()){
            if(uiMessage.getSentStatus() == Message.SentStatus.SENT){
                if (!uiMessage.getMessage().isUniteStyle()){
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(v.getContext(),holder.tv_readstatus,msgId,uiMessage,data.getExtra(), data);
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }else {
                holder.tv_readstatus.setVisibility(View.GONE);
            }
        }else {
            holder.tv_readstatus.setVisibility(View.GONE);
            // Incoming messages never show the label, but non-unite-style ones still report their
            // msg_id to MessageUtils.checkReciveMsgReadStatus.
            if (!msg.isUniteStyle()){
                MessageUtils.checkReciveMsgReadStatus(msgId, uiMessage, data);
            }
        }

        // Only discussion conversations attach a click listener to the label; other conversation
        // types set none here.
        if (uiMessage.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            // msgId is assigned inside the try block, so the anonymous listener cannot capture it
            // directly; this final copy is what it captures.
            final String finalUuid = msgId;
            holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReadStatusClick(v.getContext(), finalUuid, uiMessage);
                }
            });
        }

        // Returns the image view rather than the whole item view.
        return holder.gif_image;
    }

    /**
     * Opens MsgReadDetailActivity with the msg_id (possibly null) and the conversation's target
     * id. Any exception while starting it is only printed, so the tap then does nothing visible.
     */
    public void onReadStatusClick(Context context, String uuid, UIMessage uiMessage){
        Intent intent = new Intent();
        try {
            intent.putExtra("Msg_Only_UUID", uuid);
            intent.putExtra("targetId", uiMessage.getTargetId());
            intent.setClass(context, MsgReadDetailActivity.class);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class ViewHolder{
        public TextView tv_readstatus;
        public  AsyncImageView gif_image;
    }

    @Override
    public Spannable getContentSummary(GifEmojiMessage data) {
        // Wraps the localized "expression" string in square brackets; a resource value of
        // "Sticker" gives "[Sticker]".
        String tip = WeaverApplication.application.getString(R.string.expression);
        return new SpannableString("["+tip+"]");
    }

    @Override
    public Spannable getReplayContent(GifEmojiMessage data) {
        // Reply text and list summary are the same bracketed label.
        return getContentSummary(data);
    }

    @Override
    public Spannable getOfflineContentSummary(String... msgdata) {
        String data = msgdata[0];
        // Index 1 is read as the sender's user id, so msgdata must hold at least two entries or an
        // ArrayIndexOutOfBoundsException is thrown.
        String userId = msgdata[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null){
            String name = userInfo.getName();
            String tip = WeaverApplication.application.getString(R.string.expression);
            return new SpannableString(name +":["+tip+"]");
        }else{
            // Returns null when the sender is not in the user cache, so callers must handle a
            // missing summary.
            return null;
        }
    }

    /**
     * Time in milliseconds when the preview was last opened; -1 means never. It belongs to the
     * provider instance, so every GIF message it renders shares it.
     */
    private long mStartTime = -1;
    @Override
    public void onItemClick(final View view, int position, GifEmojiMessage content, final UIMessage message) {
        // With a 1000 ms interval, a tap 400 ms after one that opened the preview is ignored,
        // while a tap 1000 ms or more later opens it again.
        doDoubleClick(1000, view, content);
    }

    // Opens the preview only if the interval has passed since the last opening
    private boolean doDoubleClick(long intervalMilliseconds, View view, GifEmojiMessage content) {
        long currentTime = System.currentTimeMillis();
        // Example: with mStartTime 5000, a tap at 5600 gives 600 < 1000 and returns false. A tap
        // at 6000 gives 1000 >= 1000, so the preview opens and mStartTime becomes 6000.
        if (mStartTime == -1 || (mStartTime != -1 && currentTime - mStartTime >= intervalMilliseconds)) {
            Intent intent = new Intent(view.getContext(), EmojiImageShowActivity.class);
            intent.putExtra("message", content);
            view.getContext().startActivity(intent);
            // The time is recorded only when the preview actually opens, so ignored taps do not
            // extend the wait.
            mStartTime = currentTime;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onItemLongClick(final View view, int position, GifEmojiMessage content, final UIMessage message) {
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);

        // Sorted by descending priority, so priorities 1, 5, 3 become 5, 3, 1. The index chosen in
        // the dialog is looked up in this sorted list.
        Collections.sort(messageItemLongClickActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction lhs, MessageItemLongClickAction rhs) {
                return rhs.priority - lhs.priority;
            }
        });

        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                MessageItemLongClickAction messageItemLongClickAction = messageItemLongClickActions.get(which);
                // Runs the chosen action's listener with the item view and the long-pressed
                // message.
                messageItemLongClickAction.listener.onMessageItemLongClick(view.getContext(), view, message);
            }
        }).showNew(view, message);
    }
}
