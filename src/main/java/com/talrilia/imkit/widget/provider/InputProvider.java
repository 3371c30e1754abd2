package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.fragment.MessageInputFragment;
import com.talrilia.imkit.widget.InputView;

import io.rong.imlib.model.Conversation;

/** A part of the message input bar: the main input (text or voice) or a plugin of the extension board. */
public abstract class InputProvider {
    protected RongContext mContext;
    protected Conversation mCurrentConversation;
    private MessageInputFragment mCurrentFragment;
    private InputView mInputView;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() { return mContext; }

    public Conversation getCurrentConversation() { return mCurrentConversation; }

    public void setCurrentConversation(Conversation conversation) { mCurrentConversation = conversation; }

    public MessageInputFragment getCurrentFragment() { return mCurrentFragment; }

    public InputView getInputView() { return mInputView; }

    public void onAttached(MessageInputFragment fragment, InputView inputView) {
        mCurrentFragment = fragment;
        mInputView = inputView;
    }

    public void onDetached() {
        mCurrentFragment = null;
        mInputView = null;
    }

    /** starts an activity whose result comes back to this provider's onActivityResult */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mCurrentFragment == null) throw new IllegalStateException("provider not attached to an input fragment");
        mCurrentFragment.startActivityFromProvider(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** sends content to the current conversation */
    public void publish(io.rong.imlib.model.MessageContent content) {
        Conversation c = getCurrentConversation();
        if (c == null || content == null) return;
        com.talrilia.imkit.RongIM.getInstance().sendMessage(c.getConversationType(), c.getTargetId(), content, null, null,
                new io.rong.imlib.RongIMClient.SendMessageCallback() {
                    @Override public void onSuccess(Integer messageId) {}
                    @Override public void onError(Integer messageId, io.rong.imlib.RongIMClient.ErrorCode e) {}
                });
    }

    public static abstract class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainSwitchDrawable(Context context);

        public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, InputView inputView);

        public abstract void onActive(Context context);

        public abstract void onInactive(Context context);

        public void onSwitch(Context context) {
            onInactive(context);
        }

        /** the input bar opens for the conversation */
        public abstract void onInputResume(InputView inputView, Conversation conversation);

        /** the conversation screen pauses (drafts are saved) */
        public abstract void onInputPause();
    }

    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract String obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
