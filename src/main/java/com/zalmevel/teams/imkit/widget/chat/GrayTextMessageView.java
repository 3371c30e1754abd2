/*
 * Renders a message as one centered line of text with no sender info or read status, using the
 * center message layout; MessageViewType builds it for revoke, shake and notification messages.
 * refreshUI writes the message content into the text view. For a revoked message that qualifies,
 * it also shows a re-edit control, and a click on that control is forwarded to the listener's
 * onRevokeMsgReEdit.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imlib.common.MsgTypeS;

public class GrayTextMessageView extends AbstractMessageView {

    protected TextView tvShake;
    protected ViewGroup shakeLayout;
    protected View vReEdit;

    public GrayTextMessageView(Context context) {
        // False fills the same constructor slot where ImageMessageView passes its sender-side
        // flag.
        super(context, false);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        tvShake = (TextView) findViewById(R.id.et_tv_shake);
        shakeLayout = (ViewGroup) findViewById(R.id.et_shake_layout);
        vReEdit = findViewById(R.id.et_tv_re_edit);

        // The center layout is shared with centered TextImageMessageView, which shows its own
        // section instead, so this view makes only the text section visible.
        shakeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // The re-edit view is looked up by id and may be null if the layout lacks it, so every use
        // is guarded.
        if (vReEdit != null) {
            vReEdit.setClickable(touchable);
        }
    }

    @Override
    View getContentView() {
        return shakeLayout;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_center_message;
    }

    @Override
    protected boolean displaySenderInfo() {
        return false;
    }

    @Override
    protected boolean displayReadStatus() {
        return false;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tvShake.setText(message.content);
        if (vReEdit != null) {
            // a revoked message (type 10) of my own can be re-edited for 200000 ms
            boolean canReedit = message.messageType == MsgTypeS.revoke
                    && System.currentTimeMillis() - message.time < 200000L
                    && message.revokedEditable && myMessage;
            vReEdit.setVisibility(canReedit ? View.VISIBLE : View.GONE);
            if (touchable) {
                // Null clears a listener left from an earlier bind. When the view is not
                // touchable, the listener is left as it is, and setTouchable has already turned
                // clicks off.
                vReEdit.setOnClickListener(canReedit ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (mListener != null) {
                            mListener.onRevokeMsgReEdit(v, message);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                } : null);
            }
        }
    }
}
