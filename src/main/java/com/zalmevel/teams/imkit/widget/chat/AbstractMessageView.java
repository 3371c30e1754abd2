/*
 * Base class for a chat message row. The constructor inflates a shared container plus a
 * side-specific layout and binds the common views, and subclasses add their own content view by
 * overriding init and getContentView. The host calls setMessage, setChatTarget and the setters,
 * then refreshUI() to draw the divider, time, read status, sender name and avatar; refreshUI with
 * string keys redraws single parts. Click listeners read the message and listener fields at click
 * time, so a rebound view reports its current message. Sender names not known locally are fetched
 * asynchronously; those requests are collected in wrapper and cancelled on detach.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

public abstract class AbstractMessageView extends LinearLayout {
    protected Context mContext;

    protected int atLinkColor;
    protected int chatBubbleColor;
    protected int colorPrimary;
    protected Drawable primaryColorDrawable;
    /**
     * Width spec of AT_MOST 9999, built in init, that subclasses pass to measure a child at its
     * natural width, as ChatRecordMessageView does for its divider.
     */
    protected int wrapContentSpec;

    protected UIMessage message;
    protected MessageViewListener mListener;

    protected View newMsgDivider;
    protected TextView tvDateTime;
    protected FrescoView avatar;
    protected TextView tvSender;
    protected FrameLayout contentLayout;
    protected TextView tvReadFlag;
    protected ImageView ivFailedMsg;

    /**
     * Set by setTouchable; refreshUI() attaches the content click listener only while this is
     * true.
     */
    protected boolean touchable;
    /**
     * First set by the constructor, which uses it to pick the inflated layout; setMessage later
     * recomputes it from the sender without re-inflating.
     */
    protected boolean myMessage;
    protected boolean hideSenderName;
    protected boolean isChatHistory;

    /**
     * Collects the getUserInfo requests started in renderSenderInfo so onDetachedFromWindow can
     * cancel them.
     */
    protected CompositeCallbackWrapper wrapper = new CompositeCallbackWrapper();

    /**
     * Must be set through setChatTarget before refreshUI(), because renderReadStatus and
     * renderSenderInfo read its conversation type without a null check.
     */
    private ChatTarget mChatTarget;

    /**
     * Does not call init, so no views are bound; a subclass using this constructor has to call
     * init itself before any refresh.
     */
    protected AbstractMessageView(Context context) {
        super(context);
    }

    protected AbstractMessageView(Context context, boolean myMessage) {
        super(context);
        this.myMessage = myMessage;
        // init is overridable and runs here, inside the superclass constructor, so a subclass's
        // init runs before that subclass's own field initializers; a subclass field given an
        // initializer would overwrite what its init stored.
        init(context);
    }

    /**
     * Inflates the message layout and binds its common views.
     */
    protected void init(Context context) {
        mContext = context;
        // With a non-null root, inflate attaches the layout and returns that root, so
        // messageContainer is this view and the id goes to the row itself. The side layout below
        // is inflated with no parent and inserted at index 0 with zero width and weight 1.
        View messageContainer = inflate(context, R.layout.et_list_item_message, this);
        messageContainer.setId(R.id.et_message_view);
        View inflateView = inflate(context, getInflateLayout(), null);
        LayoutParams layoutParams =
                new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(inflateView, 0, layoutParams);
        setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorPrimary = ThemeUtils.getPrimaryColor(context);
        primaryColorDrawable = new ColorDrawable(colorPrimary);
        chatBubbleColor = ThemeUtils.getChatBubbleColor(context);
        // A fixed color, independent of the theme; FileMessageView tints its progress bar with it.
        atLinkColor = Color.parseColor("#1085FF");
        // newMsgDivider and tvDateTime are later used without null checks, so every layout must
        // contain them; avatar, tvSender, tvReadFlag and ivFailedMsg may be absent and are
        // checked.
        newMsgDivider = findViewById(R.id.et_new_msg_divider);
        tvDateTime = (TextView) findViewById(R.id.et_tv_date_time);
        avatar = (FrescoView) findViewById(R.id.et_avatar);
        tvSender = (TextView) findViewById(R.id.et_tv_sender);
        contentLayout = (FrameLayout) findViewById(R.id.et_content_layout);
        tvReadFlag = (TextView) findViewById(R.id.et_tv_read_flag);
        ivFailedMsg = (ImageView) findViewById(R.id.et_iv_failed_msg);

        if (avatar != null) {
            // These listeners read mListener and message only when clicked, so they follow later
            // setMessage and setMessageViewListener calls and do nothing while no listener is set.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAvatarClick(v, message);
                    }
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false, leaving the long click unconsumed, when no listener is set;
                    // otherwise the listener decides.
                    return mListener != null && mListener.onAvatarLongClick(v, message);
                }
            });
        }

        if (tvReadFlag != null) {
            tvReadFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onReadStatusClick(v, message);
                    }
                }
            });
        }

        if (ivFailedMsg != null) {
            ivFailedMsg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMessageResend(v, message);
                    }
                }
            });
        }

        // Long-clickable by default; setTouchable can switch this off together with the child
        // views.
        setLongClickable(true);

        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    }

    /**
     * Reads myMessage as passed to the constructor, since init calls this before any setMessage.
     */
    protected int getInflateLayout() {
        return myMessage ? R.layout.et_view_left_message : R.layout.et_view_right_message;
    }

    /**
     * Gets the view of the message content area.
     *
     * @return the view of the message content area
     */
    abstract View getContentView();

    /**
     * Tints the backgrounds of the given bubble views.
     */
    protected void tintBubbleView(View... views) {
        // Each view's background must be non-null. SRC_IN keeps the drawable's shape and replaces
        // its color: the bubble color for own messages, white for others.
        if (views == null) {
            return;
        }
        for (View view : views) {
            Drawable background = view.getBackground();
            if (myMessage) {
                background.setColorFilter(chatBubbleColor, PorterDuff.Mode.SRC_IN);
            } else {
                background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * Set the listener for the view.
     *
     * @param listener the listener to call when user interacts with the view
     */
    public void setMessageViewListener(MessageViewListener listener) {
        mListener = listener;
    }

    /**
     * Determines whether the view can be called when it is clicked or long clicked.
     */
    public void setTouchable(boolean touchable) {
        // Only flags are changed here; the content click listener is attached by a later
        // refreshUI() while touchable is true.
        this.touchable = touchable;
        setClickable(touchable);
        setLongClickable(touchable);
        if (avatar != null) {
            avatar.setClickable(touchable);
            avatar.setLongClickable(touchable);
        }
        if (tvReadFlag != null) {
            tvReadFlag.setClickable(touchable);
        }
        if (ivFailedMsg != null) {
            ivFailedMsg.setClickable(touchable);
        }
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setClickable(touchable);
            contentView.setLongClickable(touchable);
        }
    }

    public void setMessage(UIMessage message) {
        this.message = message;
        // Recomputes the side from the sender. The layout inflated in init keeps the side chosen
        // at construction, while bubble tint, read status and sender visibility follow this new
        // value.
        this.myMessage = message.sender.isLoginUser();
    }

    public void setChatTarget(ChatTarget chatTarget) {
        mChatTarget = chatTarget;
    }

    public void hideSenderName(boolean hide) {
        this.hideSenderName = hide;
        if (tvSender != null) {
            // Shows the name only for others' messages that are not hidden; renderSenderInfo
            // applies a stricter rule that also hides it in private chats and for centered
            // messages.
            tvSender.setVisibility(!hide && !myMessage ? VISIBLE : GONE);
        }
    }

    /**
     * Sets whether this message is a message in the chat history.
     */
    public void setIsHistory(boolean isHistory) {
        isChatHistory = isHistory;
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnCreateContextMenuListener(l);
        }
    }

    /**
     * Sync the corresponding views for the specified items.
     *
     * @param items the items to sync
     */
    public void refreshUI(List items) {
        // Null or empty lists redraw nothing. Otherwise each element is treated as a String key
        // and passed to refreshUI(String) in list order.
        if (items == null || items.isEmpty()) {
            return;
        }

        for (String item : (List<String>) items) {
            refreshUI(item);
        }
    }

    /**
     * Sync the corresponding views for the specified items.
     *
     * @param item the item to sync
     */
    public void refreshUI(String item) {
        // Unknown keys are ignored here; subclasses add their own keys by overriding this method
        // and calling super first.
        if ("READ_STATUS".equals(item)) {
            renderReadStatus();
        } else if ("FAILED_MSG".equals(item)) {
            if (ivFailedMsg != null) {
                ivFailedMsg.setVisibility(message.failedMsg ? VISIBLE : GONE);
            }
        } else if ("HIGHLIGHT".equals(item)) {
            final View content = getContentView();
            // Turns the time on for this message for good, so later full refreshes keep showing
            // it.
            message.showTime = true;
            renderDateTime();

            if (content != null) {
                Drawable originBackground = content.getBackground();
                // A missing background is replaced with a transparent one so the restore step has
                // a drawable; afterwards the row keeps that transparent drawable instead of none.
                if (originBackground == null) {
                    originBackground = new ColorDrawable(Color.TRANSPARENT);
                }

                Drawable drawable1 = new ColorDrawable(Color.parseColor("#e0c3fc"));
                Drawable drawable2 = new ColorDrawable(Color.parseColor("#8ec5fc"));
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                        drawable1,
                        drawable2,
                        originBackground
                });

                content.setBackgroundDrawable(drawable);
                drawable.startTransition(1000);

                final Drawable finalOrigin = originBackground;
                // The transition and this restore both take 1000 ms, so the original background is
                // put back when the fade ends; any background set on the content within that
                // second is replaced by the restore.
                content.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        content.setBackgroundDrawable(finalOrigin);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Sync all views of this message.
     */
    public void refreshUI() {
        final View content = getContentView();
        // message type 3 gets no click listener on its content
        if (content != null && message.messageType != MsgTypeS.voice && touchable) {
            // Set again on every full refresh, replacing the previous listener.
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMessageClick(content, message);
                    }
                }
            });
        }

        newMsgDivider.setVisibility(message.showDivider ? View.VISIBLE : View.GONE);

        renderDateTime();
        renderReadStatus();
        renderSenderInfo();

        if (ivFailedMsg != null) {
            ivFailedMsg.setVisibility(message.failedMsg ? VISIBLE : GONE);
        }
    }

    private void renderDateTime() {
        // Visibility follows message.showTime, but the text is formatted from message.time even
        // when hidden.
        tvDateTime.setVisibility(message.showTime ? VISIBLE : GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
    }

    private void renderReadStatus() {
        // Skipped when a subclass returns false from displayReadStatus or when the layout has no
        // read flag.
        if (!displayReadStatus() || tvReadFlag == null) {
            return;
        }

        ConversationType conversationType = mChatTarget.getConversationType();
        // Blank text when the chat target is the logged-in user. Otherwise blank for history rows,
        // others' messages, helper chats, a negative unreadCount or failed sends.
        if (mChatTarget.isLoginUser()) {
            tvReadFlag.setText("");
        } else if (isChatHistory || !myMessage || conversationType == ConversationType.HELPER || message.unreadCount < 0
                || message.failedMsg) {
            tvReadFlag.setText("");
        } else {
            // Own message still unread: a private chat shows the unread label, and a group formats
            // a count, e.g. unreadCount 3 gives et_unread_count with 3. Other conversation types
            // keep the old text but take the primary color. An unreadCount of zero shows the read
            // label, or the all-read label in groups.
            if (message.unreadCount > 0) {
                if (conversationType == ConversationType.PRIVATE) {
                    tvReadFlag.setText(R.string.et_unread);
                } else if (conversationType == ConversationType.GROUP) {
                    tvReadFlag.setText(
                            getResources().getString(R.string.et_unread_count, message.unreadCount));
                }
                tvReadFlag.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
            } else {
                tvReadFlag.setTextColor(getResources().getColor(R.color.et_message_read_color));
                tvReadFlag.setText(
                        mChatTarget.getConversationType() == ConversationType.GROUP ? R.string.et_all_read : R.string.et_read);
            }
        }

        // Visibility ignores the text chosen above. The flag stays visible, even with blank text,
        // except for helper chats, failed sends and centered text-image messages.
        tvReadFlag.setVisibility(conversationType == ConversationType.HELPER
                || message.failedMsg || message.txtImgCenterHorizontal ? GONE : VISIBLE);
    }

    private void renderSenderInfo() {
        // Skipped when a subclass returns false from displaySenderInfo or the layout lacks either
        // the name or the avatar view.
        if (!displaySenderInfo()) {
            return;
        }

        if (tvSender == null || avatar == null) {
            return;
        }

        // Name lookup order: the sender's own name, then the cached user detail for the sender's
        // cid and uid, then an asynchronous getUserInfo request. Anonymous senders stay blank, and
        // a hidden name is never looked up.
        if (!hideSenderName) {
            if (TextUtils.isEmpty(message.sender.getName())) {
                tvSender.setText("");
                if (!message.anonymous) {
                    UserDetail userDetail = CacheUtils.getCachedUserDetail(message.sender.getCid(),
                            message.sender.getUid());
                    if (userDetail != null) {
                        // Stores the cached name on the sender so the next refresh takes the
                        // direct branch.
                        message.sender.setName(userDetail.getName());
                        tvSender.setText(userDetail.getName());
                    } else {
                        // Captures the message bound now, because the view may be rebound to
                        // another message before the reply arrives.
                        final UIMessage boundMessage = message;
                        wrapper.add(TalriLiaClient.getInstance().getUserInfo(boundMessage.sender,
                                new ResultCallback<UserDetail>() {
                                    @Override
                                    public void onSuccess(UserDetail userDetail) {
                                        // The name is saved on the requested message even if the
                                        // view has moved on, but shown only if the view still
                                        // holds that same message. onError leaves the name blank.
                                        boundMessage.sender.setName(userDetail.getName());
                                        if (message == boundMessage) {
                                            tvSender.setText(userDetail.getName());
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorMsg error) {

                                    }
                                }));
                    }
                }
            } else {
                tvSender.setText(message.sender.getName());
            }
        }

        // Centered text-image messages leave the avatar untouched; anonymous senders get a fixed
        // placeholder image.
        if (!message.txtImgCenterHorizontal) {
            if (message.anonymous) {
                avatar.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                AvatarDisplay.displayPersonalAvatar(avatar, message.sender);
            }
        }

        // The name is shown only outside private chats, and only for others' uncentered messages
        // whose name is not hidden.
        tvSender.setVisibility((mChatTarget.getConversationType() != ConversationType.PRIVATE
                && !message.txtImgCenterHorizontal && !hideSenderName && !myMessage) ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls cancelAll on the wrapper that holds the getUserInfo requests started in
        // renderSenderInfo.
        wrapper.cancelAll();
    }

    /**
     * Hook for subclasses: returning false skips renderReadStatus, both on full refreshes and for
     * the READ_STATUS key.
     */
    protected boolean displayReadStatus() {
        return true;
    }

    /**
     * Hook for subclasses: returning false skips renderSenderInfo.
     */
    protected boolean displaySenderInfo() {
        return true;
    }

    /**
     * The base class itself invokes only the avatar click and long click, read status, resend and
     * message click callbacks; the others are left to the views that need them.
     */
    public interface MessageViewListener {

        /**
         * Callback method to be invoked when an image is clicked.
         */
        void onImageClick(View view, UIMessage message);

        /**
         * Callback method to be invoked when a video is clicked.
         */
        void onVideoClick(View v, UIMessage message);

        /**
         * Invoked when the user clicks an avatar.
         */
        void onAvatarClick(View v, UIMessage message);

        /**
         * Invoked when the user long clicks an avatar.
         */
        boolean onAvatarLongClick(View v, UIMessage message);

        /**
         * Invoked when the user chooses to click a message.
         */
        void onMessageClick(View v, UIMessage message);

        /**
         * Invoked when the user chooses to re-send a failed message.
         */
        void onMessageResend(View v, UIMessage message);

        /**
         * Invoked when the user clicks the read status of a message.
         */
        void onReadStatusClick(View v, UIMessage message);

        /**
         * Invoked when the user clicks the reply content of a message.
         */
        void onReplyContentClick(View v, UIMessage message);

        /**
         * Invoked when the user clicks an item of a text-image message.
         */
        void onTxtImgItemClick(View v, UITxtImgMessage message);

        /**
         * Invoked when the user chooses to re-edit a revoked message.
         */
        void onRevokeMsgReEdit(View v, UIMessage message);
    }
}
