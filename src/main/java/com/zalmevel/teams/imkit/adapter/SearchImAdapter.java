/*
 * Shows search results grouped by session. Each group row holds a title, an optional read-more
 * link and a nested list of matching items rendered by SearchImTypeAdapter. Clicks from the nested
 * list and from the read-more link go to the single Listener set on this adapter.
 */
package com.zalmevel.teams.imkit.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;

import java.util.List;

public class SearchImAdapter extends BaseQuickAdapter<SearchSessionGroup, BaseViewHolder> {

    private Listener mListener;
    private String mKeyword;

    public SearchImAdapter(List<SearchSessionGroup> data) {
        super(R.layout.et_list_item_search_im, data);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * The keyword is read when each group row binds, so a new keyword reaches only rows bound
     * afterwards.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchSessionGroup item) {
        helper.setText(R.id.et_tv_title, item.name)
                .setGone(R.id.et_read_more, item.hasMore)
                .setGone(R.id.et_divider, item.hasMore)
                .setOnClickListener(R.id.et_read_more, new OnReadMoreClickListener(item));
        RecyclerView rv = helper.getView(R.id.et_group_item_list);
        // A new layout manager and nested adapter are built on every bind, so a recycled row never
        // shows the items of the group it held before.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        SearchImTypeAdapter adapter2 = new SearchImTypeAdapter(item.itemList);
        adapter2.setKeyword(mKeyword);
        adapter2.setOnItemChildClickListener(new OnResultItemClick());
        rv.setAdapter(adapter2);
    }

    public interface Listener {

        void onReadMore(SearchSessionGroup item);

        void onResultItemClick(UISearchSessionItem item);

        void onAvatarClick(UISearchSessionItem item);
    }

    /**
     * Holds the group captured at bind time, so the click reports the group the row was bound to.
     */
    private class OnReadMoreClickListener implements View.OnClickListener {

        private SearchSessionGroup item;

        OnReadMoreClickListener(SearchSessionGroup item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onReadMore(item);
            }
        }
    }

    private class OnResultItemClick implements OnItemChildClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the image and content-layout children are routed; clicks from any other child
            // id are ignored.
            if (view.getId() == R.id.et_image) {
                mListener.onAvatarClick((UISearchSessionItem) adapter.getItem(position));
            } else if (view.getId() == R.id.et_content_layout) {
                mListener.onResultItemClick((UISearchSessionItem) adapter.getItem(position));
            }
        }

    }
}
