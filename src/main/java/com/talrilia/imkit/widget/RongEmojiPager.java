package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrilia.imkit.model.Emoji;
import com.talrilia.imkit.utils.AndroidEmoji;

import java.util.List;

/** A grid of the emoji board plus a delete key; taps go to the listener. */
public class RongEmojiPager extends GridView {
    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);

        void onDeleteClick();
    }

    private OnEmojiClickListener listener;

    public RongEmojiPager(Context context) {
        super(context);
        setNumColumns(8);
        final List<Emoji> emoji = AndroidEmoji.getEmojiList();
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() { return emoji.size() + 1; }

            @Override
            public Object getItem(int position) { return position < emoji.size() ? emoji.get(position) : null; }

            @Override
            public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                tv.setText(position < emoji.size() ? new String(Character.toChars(emoji.get(position).getCode())) : "⌫");
                return tv;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) return;
                if (position < emoji.size()) listener.onEmojiClick(new String(Character.toChars(emoji.get(position).getCode())));
                else listener.onDeleteClick();
            }
        });
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
}
