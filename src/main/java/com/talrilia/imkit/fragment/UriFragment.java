package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;

/**
 * A chat fragment opened for a conversation address ("rong://<package>/conversation/<type>?targetId=…"): the
 * address comes from setUri, the fragment's arguments ("RONG_URI") or the activity's intent data.
 */
public abstract class UriFragment extends BaseFragment {
    public static final String RONG_URI = "RONG_URI";

    /** the title bar of the hosting activity */
    public interface IActionBarHandler {
        void onTitleChanged(String title);

        void onUnreadCountChanged(int count);
    }

    private Uri mUri;
    private IActionBarHandler mBarHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUri == null) {
            if (savedInstanceState != null) mUri = savedInstanceState.getParcelable(RONG_URI);
            else if (getArguments() != null) mUri = getArguments().getParcelable(RONG_URI);
            else if (getActivity() != null && getActivity().getIntent() != null) mUri = getActivity().getIntent().getData();
        }
        if (getActivity() instanceof IActionBarHandler) mBarHandler = (IActionBarHandler) getActivity();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUri != null) initFragment(mUri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RONG_URI, mUri);
    }

    public Uri getUri() {
        return mUri;
    }

    /** opens the fragment for another address */
    public void setUri(Uri uri) {
        mUri = uri;
        if (uri != null && isAdded() && getView() != null) initFragment(uri);
    }

    public IActionBarHandler getActionBarHandler() {
        return mBarHandler;
    }

    public void setActionBarHandler(IActionBarHandler handler) {
        mBarHandler = handler;
    }

    protected abstract void initFragment(Uri uri);
}
