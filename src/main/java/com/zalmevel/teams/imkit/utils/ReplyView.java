/*
 * Shows a reply or quote preview inside an existing layout, either above the input box with a
 * close button or inside a message bubble. The constructor looks up the child views once and fixes
 * the mode. insertReplyMessage or insertRefMessage fills the header, text, type icon and, in
 * message mode, the divider. adjustMessageWidth should run after that, because it measures the
 * current content to set the width that getWidth then returns.
 */
package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.common.MsgTypeS;

import q.rorbin.badgeview.DisplayUtil;

public class ReplyView {

    private Context context;

    private View replyLayout;

    private TextView tvReplyTarget;

    private View vClose;

    private ViewGroup replyContentLayout;

    private TextView tvReplyContent;

    private FrescoView replyPic;

    private View quoteRight;

    private View divider;
    /**
     * Width spec reused for every measurement: AT_MOST with a large bound, so views report their
     * wrap-content width rather than one imposed by a parent.
     */
    private final int wrapContentSpec;

    private final ViewGroup.LayoutParams wrapContentLp;

    private final int maxWidth;

    private boolean showInMessage;

    public ReplyView(Context context, View replyLayout) {
        this(context, replyLayout, false);
    }

    /**
     * In message mode the layout wraps its content; otherwise the close view is shown and the
     * target text gets a 32dp right margin so it does not run under it. The layout needs existing
     * params in message mode, and tvReplyTarget needs MarginLayoutParams otherwise, or the write
     * or cast fails.
     */
    public ReplyView(Context context, View replyLayout, boolean showInMessage) {
        this.context = context;
        this.showInMessage = showInMessage;
        this.replyLayout = replyLayout;

        tvReplyTarget = replyLayout.findViewById(R.id.et_reply_target);
        vClose = replyLayout.findViewById(R.id.et_close);
        replyContentLayout = replyLayout.findViewById(R.id.et_reply_content_layout);
        tvReplyContent = replyLayout.findViewById(R.id.et_reply_content);
        if (showInMessage) {
            this.replyLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            vClose.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) tvReplyTarget.getLayoutParams()).rightMargin = DisplayUtil.dp2px(context, 32);
        }
        replyPic = replyLayout.findViewById(R.id.et_reply_content_picture);
        quoteRight = replyLayout.findViewById(R.id.et_quote_right);
        divider = replyLayout.findViewById(R.id.et_divider);

        maxWidth = DisplayUtil.dp2px(context, 220);
        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
        wrapContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public void insertReplyMessage(UserInfo userInfo, int messageType, CharSequence content) {
        insert(userInfo, messageType, content, true);
    }

    public void insertRefMessage(UserInfo userInfo, int messageType, CharSequence content) {
        insert(userInfo, messageType, content, false);
    }

    /**
     * isReply picks the header string and hides the quote marker for replies; a null or empty user
     * name falls back to the unknown-name string.
     */
    private void insert(UserInfo userInfo, int messageType, CharSequence content, boolean isReply) {
        if (!replyLayout.isShown()) {
            replyLayout.setVisibility(View.VISIBLE);
        }
        quoteRight.setVisibility(isReply ? View.GONE : View.VISIBLE);
        String name = TextUtils.isEmpty(userInfo.getName()) ? context.getString(R.string.et_unknown) : userInfo.getName();
        tvReplyTarget.setText(context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name));
        tvReplyContent.setText(content);
        // leading icon chosen by message type code
        if (messageType == MsgTypeS.file) {
            tvReplyContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.et_ic_reply_attachment, 0, 0, 0);
        } else if (messageType == MsgTypeS.media) {
            tvReplyContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.et_ic_reply_video, 0, 0, 0);
        } else if (messageType == MsgTypeS.location) {
            tvReplyContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.et_ic_reply_position, 0, 0, 0);
        } else if (messageType == MsgTypeS.img) {
            tvReplyContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.et_ic_reply_pic, 0, 0, 0);
        } else {
            tvReplyContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The divider appears only in message mode: solid for replies, dashed for quotes,
        // right-hand when the user is the logged-in one, left-hand otherwise.
        if (showInMessage) {
            int drawableId;
            if (isReply) {
                drawableId = userInfo.isLoginUser() ? R.drawable.et_shape_line_right : R.drawable.et_shape_line_left;
            } else {
                drawableId = userInfo.isLoginUser() ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_left;
            }
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableId));
        }
    }

    /**
     * Must run after insert, since it measures the current content. It resets the text and divider
     * widths so earlier results don't limit the measurement, measures under temporary wrap params,
     * clamps the result, then puts the saved params back with the new pixel width and returns it.
     */
    public int adjustMessageWidth(boolean reserveThumb, int minWidth) {
        LinearLayout.LayoutParams tvReplyLp = (LinearLayout.LayoutParams) tvReplyContent.getLayoutParams();
        tvReplyLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams dividerLp = divider.getLayoutParams();
        // A zero-width divider cannot widen the measured result; it gets the final width below.
        dividerLp.width = 0;

        ViewGroup.LayoutParams replyLp = replyLayout.getLayoutParams();

        replyLayout.setLayoutParams(wrapContentLp);
        replyLayout.measure(wrapContentSpec, 0);

        // Clamp example with minWidth 100 and maxWidth 440: measured 150 gives 150, measured 600
        // gives 440, measured 60 gives 100. If minWidth is above maxWidth, maxWidth wins.
        int messageWidth = Math.min(Math.max(replyLayout.getMeasuredWidth(), minWidth), maxWidth);
        replyLp.width = messageWidth;
        dividerLp.width = replyLp.width;

        // width keeps the row's size from the constrained pass; the row is then measured again
        // unbounded. If that is wider, e.g. 520 against 400, the text view is narrowed by the
        // 120px difference so the row fits.
        if (!reserveThumb) {
            int width = replyContentLayout.getMeasuredWidth();
            replyContentLayout.measure(wrapContentSpec, 0);
            int measuredWidth = replyContentLayout.getMeasuredWidth();
            int widthOffset = measuredWidth - width;
            if (widthOffset > 0) {
                tvReplyLp.width = tvReplyContent.getMeasuredWidth() - widthOffset;
            }
        }

        replyLayout.setLayoutParams(replyLp);
        return messageWidth;
    }


    public int getWidth() {
        return replyLayout.getLayoutParams().width;
    }

    public void hide() {
        replyLayout.setVisibility(View.GONE);
    }


    public boolean isShown() {
        return replyLayout.isShown();
    }


    public void setClickable(boolean clickable) {
        replyLayout.setClickable(clickable);
    }


    public void setOnCloseClickListener(View.OnClickListener listener) {
        vClose.setOnClickListener(listener);
    }
}
