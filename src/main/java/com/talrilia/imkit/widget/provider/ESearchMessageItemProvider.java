/*
 * Renders chat items for ESearchMessage and opens a web page when one is tapped. newView inflates
 * the item layout and stores its child views in a ViewHolder kept as the view's tag. bindView
 * reuses that holder to show the message content as the title, and the JSON extra, parsed by Gson
 * into ESearchData, as the coloured body text. onItemClick parses the same extra and opens its
 * view address in WebViewActivity, adding the user id, encoded user name, encoded question and a
 * timestamp. The context saved by newView is read by bindView and onItemClick, so newView must run
 * before them.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ESearchMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.ESearchResult;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = ESearchMessage.class)
public class ESearchMessageItemProvider extends IContainerItemProvider.MessageProvider<ESearchMessage> {
    /**
     * Assigned in newView and read by bindView and onItemClick; it stays null until the first
     * newView call.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflating with a null root means the layout's own root layout_* attributes are not
        // resolved against any parent.
        View view = LayoutInflater.from(context).inflate(R.layout.esearch_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tev_answer_title = (TextView) view.findViewById(R.id.tev_answer_title);
        holder.tev_content = (TextView) view.findViewById(R.id.tev_content);
        holder.tv_detail_msg = (TextView) view.findViewById(R.id.tv_detail_msg);
        holder.lel_answer_list = (LinearLayout) view.findViewById(R.id.lel_answer_list);
        holder.lel_answer_item = (LinearLayout) view.findViewById(R.id.lel_answer_item);
        holder.img_close_hint = (ImageView) view.findViewById(R.id.img_close_hint);
        holder.lel_close_hint = (LinearLayout) view.findViewById(R.id.lel_close_hint);
        // Keeps the layout's original text colours so bindView can restore them, because a reused
        // view may still carry a colour set from an earlier message's extra.
        holder.defaultContentColors = holder.tev_content.getTextColors();
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View view, int position, ESearchMessage matchMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String matches = matchMessage.getContent();
        // Null or empty content shows an empty title, which also clears text left over from a
        // reused view.
        if (!TextUtils.isEmpty(matches)) {
            holder.tev_answer_title.setText(matches);
        } else {
            holder.tev_answer_title.setText("");
        }
        holder.tv_detail_msg.setText(LanguageUtil.getText(context, "check_detail"));
        // The title's direct parent is the bubble whose background gets reset and then tinted.
        View parent = (View) holder.tev_answer_title.getParent();
        // Reapplies the plain common_left bubble on every bind so the tint below always starts
        // from a fresh drawable, not from one wrapped by an earlier bind.
        parent.setBackgroundResource(R.drawable.common_left);
        // A null skin colour makes setMessageViewBackground fall back to the white default passed
        // here.
        setMessageViewBackground(null, parent, "#ffffff");
        // Cleared before parsing, so a missing extra or a parse failure leaves empty body text in
        // the default colour.
        holder.tev_content.setText("");
        holder.tev_content.setTextColor(holder.defaultContentColors);

        try {
            // Any exception here is printed and swallowed, and whatever was set before the throw
            // stays. For example, valid text with an unparseable colour keeps the text in the
            // default colour.
            if (!TextUtils.isEmpty(matchMessage.getExtra())) {
                Gson gson = new Gson();
                ESearchResult.ESearchData eSearchData = gson.fromJson(matchMessage.getExtra(), ESearchResult.ESearchData.class);
                holder.tev_content.setText(eSearchData.getAutomaticContent());
                if (!TextUtils.isEmpty(eSearchData.getAutomaticContentColor())) {
                    // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB"; "#ff0000",
                    // for example, gives red.
                    holder.tev_content.setTextColor(Color.parseColor(eSearchData.getAutomaticContentColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setMessageViewBackground(String skinColor, View parent, String default_color) {
        try {
            // A null or empty skin colour falls back to default_color.
            if (StringUtils.isEmpty(skinColor)) {
                skinColor = default_color;
            }
            // mutate() gives this view its own drawable state, so tinting it does not change other
            // views built from the same resource.
            Drawable mDrawable = parent.getBackground().mutate();
            // View.setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                parent.setBackground(tintDrawable(mDrawable, ColorStateList.valueOf(Color.parseColor(skinColor))));
            } else {
                parent.setBackgroundDrawable(tintDrawable(mDrawable, ColorStateList.valueOf(Color.parseColor(skinColor))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DrawableCompat wraps the drawable so tinting also works on older API levels; callers must
     * use the returned drawable, not the original.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    @Override
    public void onItemClick(View view, int position, ESearchMessage content, UIMessage message) {
        Gson gson;
        try {
            // If there is no extra or the parsed view address is empty, a tap does nothing.
            if (!TextUtils.isEmpty(content.getExtra())) {
                gson = new Gson();
                ESearchResult.ESearchData searchData = gson.fromJson(content.getExtra(), ESearchResult.ESearchData.class);
                if (!TextUtils.isEmpty(searchData.getView())) {
                    String userName, question = null;
                    try {
                        // URLEncoder turns spaces into "+", which are replaced with "%20". For
                        // example, "leave policy" becomes "leave%20policy". Null content is
                        // encoded as an empty string.
                        question = URLEncoder.encode(content.getContent() == null ? "" : content.getContent(), "UTF-8").replaceAll("\\+", "%20");
                        userName = URLEncoder.encode(WeaverApplication.config.contacts.userName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        userName = null;
                    }
                    // Adds a "?" when the address has none, so the appended "&" parameters form a
                    // query string. For example, "/p" becomes "/p?&userId=...".
                    String url = searchData.getView().contains("?") ? searchData.getView() : searchData.getView() + "?";
                    url += "&userId=" + WeaverApplication.application.getBaseUserId()
                            + "&userName=" + userName
                            + "&question=" + question
                            + "&r=" + System.currentTimeMillis()
                            + "&isShowTitle=1";
                    WebViewActivity.startActivity(context, WeaverApplication.application.getServerAddress(),
                            url, searchData.getQuestion(), message.getTargetId(), searchData.getReqType(),
                            searchData.getAlert_title(), true);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Spannable getContentSummary(ESearchMessage content) {
        return null;
    }

    @Override
    public void onItemLongClick(View view, int position, ESearchMessage content, UIMessage message) {
    }

    @Override
    public Spannable getOfflineContentSummary(String... content) {
        return null;
    }

    @Override
    public Spannable getReplayContent(ESearchMessage content) {
        return null;
    }

    /**
     * Holds the child views looked up once in newView, so bindView does not call findViewById
     * again.
     */
    private class ViewHolder {
        LinearLayout lel_answer_item;
        TextView tev_answer_title;
        TextView tev_content;
        TextView tv_detail_msg;
        LinearLayout lel_answer_list;
        LinearLayout lel_close_hint;
        ImageView img_close_hint;
        ColorStateList defaultContentColors;
    }
}
