package com.talrilia.imkit.widget;

import androidx.fragment.app.Fragment;

/** A dialog fragment whose buttons report to an ISimpleDialogListener: its target fragment, else its activity. */
public abstract class SimpleDialogFragment extends NewBaseDialogFragment {

    protected ISimpleDialogListener getDialogListener() {
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) return (ISimpleDialogListener) target;
        if (getActivity() instanceof ISimpleDialogListener) return (ISimpleDialogListener) getActivity();
        return null;
    }
}
