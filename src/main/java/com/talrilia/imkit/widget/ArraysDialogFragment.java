package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A titled list of choices; the chosen index goes to the listener. */
public class ArraysDialogFragment extends DialogFragment {
    public interface OnArraysDialogItemListener {
        void OnArraysDialogItemClick(DialogInterface dialog, int which);
    }

    private OnArraysDialogItemListener listener;

    public static ArraysDialogFragment newInstance(String title, String[] items) {
        ArraysDialogFragment f = new ArraysDialogFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArray("items", items);
        f.setArguments(b);
        f.setRetainInstance(true);
        return f;
    }

    public ArraysDialogFragment setArraysDialogItemListener(OnArraysDialogItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        return new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(b == null ? null : b.getString("title"))
                .setItems(b == null ? new String[0] : b.getStringArray("items"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.OnArraysDialogItemClick(dialog, which);
                    }
                }).create();
    }

    public void show(FragmentManager manager) {
        show(manager, "ArraysDialogFragment");
    }
}
