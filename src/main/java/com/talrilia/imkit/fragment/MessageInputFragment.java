package com.talrilia.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.InputView;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.zalmevel.platform.util.VoiceSearchHelper;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * The input bar of a conversation: the main providers (text, voice) and the plugins registered for the
 * conversation type; activities a provider starts report back to that provider.
 */
public class MessageInputFragment extends UriFragment {
    private InputView mInput;
    private Conversation mConversation;
    private InputProvider mResultProvider;
    private List<InputProvider.ExtendProvider> mExtendProviders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInput = new InputView(getContext());
        return mInput;
    }

    @Override
    protected void initFragment(Uri uri) {
        mConversation = MessageListFragment.conversationOf(uri);
        RongContext rc = RongContext.getInstance();
        InputProvider.MainInputProvider main = rc.getPrimaryInputProvider();
        InputProvider.MainInputProvider slave = rc.getSecondaryInputProvider();
        for (InputProvider p : new InputProvider[]{main, slave}) {
            if (p == null) continue;
            p.onAttached(this, mInput);
            p.setCurrentConversation(mConversation);
        }
        mInput.setInputProvider(main, slave);
        mExtendProviders = rc.getRegisteredExtendProviderList(mConversation.getConversationType());
        for (InputProvider.ExtendProvider p : mExtendProviders) {
            p.onAttached(this, mInput);
            p.setCurrentConversation(mConversation);
        }
        mInput.setExtendProvider(mExtendProviders);
        if (main != null) main.onInputResume(mInput, mConversation);
    }

    public InputView getInputView() {
        return mInput;
    }

    /** starts an activity for a provider; its result goes back to that provider */
    public void startActivityFromProvider(InputProvider provider, Intent intent, int requestCode) {
        mResultProvider = provider;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mResultProvider != null) {
            mResultProvider.onActivityResult(requestCode, resultCode, data);
            mResultProvider = null;
        }
    }

    /**
     * the text input's voice-to-text panel was opened: a new recognition starts, its words go into the input and the
     * panel closes when the speech ends
     */
    public void resetVoiceToTextView() {
        new VoiceSearchHelper(getActivity(), mInput.voice2text_layout, (EditText) mInput.findViewById(android.R.id.edit),
                mInput.voice2text_volume, null).showIatInvisble();
    }

    @Override
    public void onPause() {
        super.onPause();
        InputProvider.MainInputProvider main = RongContext.getInstance().getPrimaryInputProvider();
        if (main != null && main.getInputView() != null) main.onInputPause();
    }

    @Override
    public void onDestroyView() {
        RongContext rc = RongContext.getInstance();
        for (InputProvider p : new InputProvider[]{rc.getPrimaryInputProvider(), rc.getSecondaryInputProvider()}) {
            if (p != null && p.getCurrentFragment() == this) p.onDetached();
        }
        if (mExtendProviders != null) for (InputProvider p : mExtendProviders) if (p.getCurrentFragment() == this) p.onDetached();
        super.onDestroyView();
    }
}
