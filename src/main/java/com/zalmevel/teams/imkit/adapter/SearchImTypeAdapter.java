package com.zalmevel.teams.imkit.adapter;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.List;

/**
 * Search results of one kind: icon, name with the keyword highlighted, and detail. Binding the last
 * row asks the listener for the next page.
 */
public class SearchImTypeAdapter extends BaseQuickAdapter<UISearchSessionItem, BaseViewHolder> {

    private String mKeyword = "";
    private LoadMoreListener mListener;

    public SearchImTypeAdapter(List<UISearchSessionItem> data) {
        super(R.layout.et_item_search_im, data);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword == null ? "" : keyword;
    }

    public void setListener(LoadMoreListener listener) {
        mListener = listener;
    }

    private CharSequence highlight(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(mKeyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        String key = mKeyword;
        int color = ThemeUtils.getPrimaryColor(mContext);
        int index = indexOfIgnoreCase(text, key, 0);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = indexOfIgnoreCase(text, key, index + key.length());
        }
        return span;
    }

    private static int indexOfIgnoreCase(String text, String key, int from) {
        for (int i = from; i + key.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, UISearchSessionItem item) {
        String detail = !TextUtils.isEmpty(item.mobile) ? item.mobile
                : (!TextUtils.isEmpty(item.corpName) ? item.corpName : item.ext);
        helper.setText(R.id.et_tv_name, highlight(item.name))
                .setText(R.id.et_tv_detail, highlight(detail))
                .setGone(R.id.et_tv_detail, !TextUtils.isEmpty(detail))
                .addOnClickListener(R.id.et_image, R.id.et_content_layout);
        FrescoView image = helper.getView(R.id.et_image);
        if (!TextUtils.isEmpty(item.icon)) {
            image.setImageURI(Uri.parse(item.icon));
        } else {
            image.setImageURI((Uri) null);
        }
        if (mListener != null && helper.getLayoutPosition() - getHeaderLayoutCount() == mData.size() - 1) {
            mListener.onLoadMore();
        }
    }
}
