/* Stand-in for FlowLayout (com.zhy.view.flowlayout): a flow of tags from a TagAdapter; a tap selects or unselects
 * a tag and is reported to the listeners. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;
    private int maxSelect = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener l) { tagClickListener = l; }
    public void setOnSelectListener(OnSelectListener l) { selectListener = l; }
    public void setMaxSelectCount(int count) { maxSelect = count; }
    public Set<Integer> getSelectedList() { return new HashSet<>(selected); }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        changeAdapter();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void changeAdapter() {
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.getPreCheckedList());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = ((TagAdapter) adapter).getView(this, i, adapter.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                    if (tagClickListener != null) tagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }

    private void toggle(View v, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            v.setSelected(false);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            selected.add(position);
            v.setSelected(true);
        } else {
            return;
        }
        if (selectListener != null) selectListener.onSelected(new HashSet<>(selected));
    }
}
