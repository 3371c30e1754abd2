package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/** A dialog fragment whose subclasses describe their content (title, view, buttons) in build(Builder). */
public abstract class NewBaseDialogFragment extends DialogFragment {

    public abstract Builder build(Builder builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Builder builder = build(new Builder(requireActivity()));
        dialog.setContentView(builder.create());
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;
        private CharSequence positiveText, negativeText;
        private View.OnClickListener positive, negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setTitle(int titleRes) { this.title = context.getString(titleRes); return this; }
        public Builder setView(View view) { this.view = view; return this; }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener l) { positiveText = text; positive = l; return this; }
        public Builder setPositiveButton(int textRes, View.OnClickListener l) { return setPositiveButton(context.getString(textRes), l); }
        public Builder setNegativeButton(CharSequence text, View.OnClickListener l) { negativeText = text; negative = l; return this; }
        public Builder setNegativeButton(int textRes, View.OnClickListener l) { return setNegativeButton(context.getString(textRes), l); }

        View create() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(18);
                t.setGravity(Gravity.CENTER);
                root.addView(t);
            }
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                root.addView(view);
            }
            LinearLayout buttons = new LinearLayout(context);
            if (negativeText != null) {
                Button b = new Button(context);
                b.setText(negativeText);
                b.setOnClickListener(negative);
                buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                Button b = new Button(context);
                b.setText(positiveText);
                b.setOnClickListener(positive);
                buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            return root;
        }
    }
}
