package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A kit screen addressed by a Uri: from its arguments ("uri"), else from the host activity's
 * intent data. initFragment gets it once the views and the activity are ready.
 */
public abstract class UriFragment extends BaseFragment {

    public static final String ARG_URI = "uri";

    private Uri mUri;

    public void setUri(Uri uri) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putParcelable(ARG_URI, uri);
        setArguments(args);
        mUri = uri;
    }

    public Uri getUri() {
        if (mUri == null && getArguments() != null) {
            mUri = getArguments().getParcelable(ARG_URI);
        }
        if (mUri == null && getActivity() != null && getActivity().getIntent() != null) {
            mUri = getActivity().getIntent().getData();
        }
        return mUri;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(getUri());
    }

    protected abstract void initFragment(Uri uri);
}
