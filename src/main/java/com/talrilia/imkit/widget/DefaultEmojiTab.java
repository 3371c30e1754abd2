package com.talrilia.imkit.widget;

import com.talrilia.imkit.widget.adapter.EmoticonTabAdapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** The built-in emoji tab: a tapped emoji goes into the input at the cursor; the delete key deletes. */
public class DefaultEmojiTab implements EmoticonTabAdapter.IEmoticonTab {
    private final EditText edit;

    public DefaultEmojiTab(EditText edit) {
        this.edit = edit;
    }

    @Override
    public String obtainTabTitle(Context context) {
        return "\uD83D\uDE00";
    }

    @Override
    public View obtainTabPager(Context context) {
        RongEmojiPager pager = new RongEmojiPager(context);
        pager.setOnEmojiClickListener(new RongEmojiPager.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                if (edit == null) return;
                int start = Math.max(0, edit.getSelectionStart());
                edit.getText().insert(start, emoji);
            }

            @Override
            public void onDeleteClick() {
                if (edit != null) edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        return pager;
    }
}
