/*
 * Lists chat-history search hits with sender avatar, sender name, time and a summary whose
 * highlighted terms are recoloured. It calls the listener for more results as binding nears the
 * end of the list.
 */
package com.zalmevel.teams.imkit.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class SearchChatHistoryAdapter extends BaseQuickAdapter<UIMessage, BaseViewHolder> {

    private LoadMoreListener mListener;

    public SearchChatHistoryAdapter(List<UIMessage> data) {
        super(R.layout.et_list_item_search_chat_history, data);

    }

    public void setListener(LoadMoreListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UIMessage item) {
        FrescoView iv = helper.getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(iv, item.sender);
        CharSequence summary = "";
        // Empty content leaves the summary as an empty string.
        if (!TextUtils.isEmpty(item.content)) {
            Document doc = Jsoup.parse(item.content);
            Elements elements = doc.getAllElements();
            for (Element element : elements) {
                Tag tag = element.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    // Each em element becomes a DataNode holding a font tag in a fixed colour
                    // around the element's plain text, because a DataNode is written out
                    // unescaped. For example, "a <em>b</em>" serializes with b inside the font
                    // tag, and Html.fromHtml then renders b in that colour. Any markup nested
                    // inside the em is reduced to its text.
                    element.replaceWith(new DataNode("<font color='#22A7F0'>" + element.text() + "</font>"));
                }
            }
            summary = Html.fromHtml(doc.toString());
        }
        helper.setText(R.id.et_tv_title, item.sender.getName())
                .setText(R.id.et_tv_content, summary)
                .setText(R.id.et_tv_time, DateTimeUtils.getDateTimeDisplay(item.time));
        if (mListener != null) {
            // More is loaded when either of the last two rows binds; with 10 items, positions 8
            // and 9 trigger it.
            if (helper.getAdapterPosition() >= getItemCount() - 2) {
                mListener.onLoadMore();
            }
        }
    }
}
