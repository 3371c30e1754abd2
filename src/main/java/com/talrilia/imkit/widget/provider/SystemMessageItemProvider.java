/*
 * Renders a system message whose extra JSON holds an "articles" array as a clickable news card
 * inside the chat row. bindView copies the article fields into parallel arrays of a MessageAppData
 * and picks a layout from the article count and the first image URL. It then hands the data to one
 * of three helpers: noImage, oneImage or muImage. Each helper stores the target URL and a title as
 * view tags and registers this provider as the click listener. onClick reads those tags back and
 * opens WebViewActivity through the context saved in newView.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.MessageAppData;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.SystemMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> implements View.OnClickListener {


    /**
     * Set by newView and used later for image loading and by onClick. Each newView call overwrites
     * it with the latest context, and onClick casts it to Activity.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_system_message, null);
        this.context = context;
        return view;
    }

    @Override
    public View bindView(View convertView, int position, SystemMessage content, UIMessage message) {
        // Only a LinearLayout root is filled, and any other view is returned untouched. The
        // container is emptied first so that a recycled row does not keep the previous message's
        // card.
        if (convertView instanceof LinearLayout) {
            LinearLayout l = ((LinearLayout) convertView);
            l.removeAllViews();
            try {
                String extraMsg = content.getExtra();
                // The extra must be JSON text with an "articles" array. Each entry's title, url,
                // description and imageurl are copied into parallel arrays at the article's index.
                JSONObject obj = new JSONObject(extraMsg);
                JSONArray articles = ActivityUtil.getJSONArrDataFromJson(obj, "articles");
                MessageAppData data = new MessageAppData();
                if (articles.length() > 0) {
                    data.title = new String[articles.length()];
                    data.url = new String[articles.length()];
                    data.description = new String[articles.length()];
                    data.imageurl = new String[articles.length()];
                    for (int i = 0; i < articles.length(); i++) {
                        JSONObject jsonObject = articles.getJSONObject(i);
                        data.title[i] = ActivityUtil.getDataFromJson(jsonObject, "title");
                        data.url[i] = ActivityUtil.getDataFromJson(jsonObject, "url");
                        data.description[i] = ActivityUtil.getDataFromJson(jsonObject, "description");
                        data.imageurl[i] = ActivityUtil.getDataFromJson(jsonObject, "imageurl");
                        // btntxt is one shared value, so each pass overwrites it and the last
                        // article's label wins. An empty label is replaced by a fixed default.
                        data.btntxt = ActivityUtil.getDataFromJson(jsonObject, "btntxt");
                        if (StringUtils.isEmpty(data.btntxt)) {
                            data.btntxt = "详情";
                        }
                    }
                    // More than one article selects the multi-article layout (type 3), and one
                    // article with a non-empty image URL selects type 2. Otherwise type keeps the
                    // value MessageAppData starts with. Example: two articles with no images still
                    // give type 3.
                    if (articles.length() > 1) {
                        data.type = 3;
                    } else if (StringUtils.isNotEmpty(data.imageurl[0])) {
                        data.type = 2;
                    }

                }

                View view = null;
                // Type 1 and any unmatched type both use the no-image layout, so only 2 and 3 lead
                // to other layouts.
                if (data.type == 1) {

                    view = View.inflate(convertView.getContext(), R.layout.company_sigle_no_image_item, null);
                    noImage(view, data);

                } else if (data.type == 2) {

                    view = View.inflate(convertView.getContext(), R.layout.company_sigle_image_item, null);
                    oneImage(view, data);

                } else if (data.type == 3) {

                    view = View.inflate(convertView.getContext(), R.layout.company_mulit_image_item, null);
                    muImage(view, data);

                } else {

                    view = View.inflate(convertView.getContext(), R.layout.company_sigle_no_image_item, null);
                    noImage(view, data);


                }
                l.addView(view);

            } catch (Exception ex) {
                // Any JSON or binding failure is only printed. Because the children were removed
                // first, the row is then left empty.
                ex.printStackTrace();
            }


        }
        return convertView;
    }

    /**
     * Fills a fixed grid of nine slots from the parallel arrays. Slot i shows article i's title
     * and, when its imageurl is non-empty, its image through Glide with a placeholder. Slots past
     * the article count are hidden, and articles past the ninth are not shown. Example: 4 articles
     * leave slots 0 to 3 visible and slots 4 to 8 gone.
     */
    private void muImage(View view, MessageAppData data) {

        TextView view0;
        TextView view1;
        TextView view2;
        TextView view3;
        TextView view4;
        TextView view5;
        TextView view6;
        TextView view7;
        TextView view8;
        TextView[] strViews = new TextView[9];
        ImageView image0;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ImageView image6;
        ImageView image7;
        ImageView image8;
        ImageView[] imageViews = new ImageView[9];

        View layout0;
        View layout1;
        View layout2;
        View layout3;
        View layout4;
        View layout5;
        View layout6;
        View layout7;
        View layout8;
        View[] layoutViews = new View[9];

        view0 = (TextView) view.findViewById(R.id.title0);
        view1 = (TextView) view.findViewById(R.id.title1);
        view2 = (TextView) view.findViewById(R.id.title2);
        view3 = (TextView) view.findViewById(R.id.title3);
        view4 = (TextView) view.findViewById(R.id.title4);
        view5 = (TextView) view.findViewById(R.id.title5);
        view6 = (TextView) view.findViewById(R.id.title6);
        view7 = (TextView) view.findViewById(R.id.title7);
        view8 = (TextView) view.findViewById(R.id.title8);
        strViews[0] = view0;
        strViews[1] = view1;
        strViews[2] = view2;
        strViews[3] = view3;
        strViews[4] = view4;
        strViews[5] = view5;
        strViews[6] = view6;
        strViews[7] = view7;
        strViews[8] = view8;
        image0 = (ImageView) view.findViewById(R.id.image0);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        image6 = (ImageView) view.findViewById(R.id.image6);
        image7 = (ImageView) view.findViewById(R.id.image7);
        image8 = (ImageView) view.findViewById(R.id.image8);
        imageViews[0] = image0;
        imageViews[1] = image1;
        imageViews[2] = image2;
        imageViews[3] = image3;
        imageViews[4] = image4;
        imageViews[5] = image5;
        imageViews[6] = image6;
        imageViews[7] = image7;
        imageViews[8] = image8;


        layout0 = view.findViewById(R.id.image0);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        layout3 = view.findViewById(R.id.layout3);
        layout4 = view.findViewById(R.id.layout4);
        layout5 = view.findViewById(R.id.layout5);
        layout6 = view.findViewById(R.id.layout6);
        layout7 = view.findViewById(R.id.layout7);
        layout8 = view.findViewById(R.id.layout8);
        layoutViews[0] = layout0;
        layoutViews[1] = layout1;
        layoutViews[2] = layout2;
        layoutViews[3] = layout3;
        layoutViews[4] = layout4;
        layoutViews[5] = layout5;
        layoutViews[6] = layout6;
        layoutViews[7] = layout7;
        layoutViews[8] = layout8;
        for (int i = 0; i < 9; i++) {

            View layoutView = layoutViews[i];
            // Each visible slot carries its URL under tag_first and its article title under
            // tag_second, which onClick reads back to open the page.
            if (i < data.title.length) {
                String title = data.title[i];
                strViews[i].setText(title);
                layoutView.setVisibility(View.VISIBLE);
                layoutView.setTag(R.id.tag_second, title);
                layoutView.setTag(R.id.tag_first, data.url[i]);
                layoutView.setOnClickListener(SystemMessageItemProvider.this);
                String imagUrl = data.imageurl[i];
                if (StringUtils.isNotEmpty(imagUrl)) {
                    GlideUtil.getInstance().load(context, imageViews[i], imagUrl, R.drawable.app_image_test);
                }
            } else {
                layoutView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds a single article with an image: title, description (hidden when empty), button label
     * and picture. The click tags hold the article URL and the button label, so the opened page is
     * titled with the label rather than the article title. The image loads without an emptiness
     * check because type 2 is chosen only when imageurl[0] is non-empty.
     */
    private void oneImage(View view, final MessageAppData b) {
        TextView view0;
        TextView view1;
        TextView view2;
        ImageView image0;
        view0 = (TextView) view.findViewById(R.id.title);
        view1 = (TextView) view.findViewById(R.id.description);
        view2 = (TextView) view.findViewById(R.id.btntxt);
        image0 = (ImageView) view.findViewById(R.id.image);


        view0.setText(b.title[0]);
        if (StringUtils.isEmpty(b.description[0])) {
            view1.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view1.setText(b.description[0]);
        }
        view2.setText(b.btntxt);

        view.setTag(R.id.tag_second, b.btntxt);
        view.setTag(R.id.tag_first, b.url[0]);
        view.setOnClickListener(SystemMessageItemProvider.this);

        GlideUtil.getInstance().load(context, image0, b.imageurl[0], R.drawable.app_image_test);

    }

    /**
     * Does the same binding as oneImage without the picture. It reads index 0 of each array, so it
     * depends on the arrays having been filled from at least one article.
     */
    private void noImage(View view, MessageAppData b) {
        TextView view0;
        TextView view1;
        TextView view2;
        view0 = (TextView) view.findViewById(R.id.title);
        view1 = (TextView) view.findViewById(R.id.description);
        view2 = (TextView) view.findViewById(R.id.btntxt);
        view0.setText(b.title[0]);
        if (StringUtils.isEmpty(b.description[0])) {
            view1.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view1.setText(b.description[0]);
        }
        view2.setText(b.btntxt);

        view.setTag(R.id.tag_first, b.url[0]);
        view.setTag(R.id.tag_second, b.btntxt);
        view.setOnClickListener(SystemMessageItemProvider.this);

    }


    /**
     * Shared listener for every card view. It reads the URL and title tags set during binding. An
     * empty or missing URL does nothing, and a null title becomes an empty string. The stored
     * context must be an Activity; a failed cast or start is caught and printed.
     */
    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the body, and the exit call still runs
        // after a caught exception.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            String url = (String) v.getTag(R.id.tag_first);
            if (StringUtils.isNotEmpty(url)) {
                Object title = v.getTag(R.id.tag_second);
                Intent t = new Intent((Activity) context, WebViewActivity.class);
                t.putExtra("url", url);
                t.putExtra("title", title == null ? "" : title.toString());
                ((Activity) context).startActivity(t);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Spannable getContentSummary(SystemMessage content) {
        // The conversation-list summary is the message's plain content text.
        String message = content.getContent();
        return new SpannableString(message);
    }

    /**
     * Row clicks are not handled here; only the article views react, through the listeners set in
     * the bind helpers.
     */
    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {


    }

    @Override
    public void onItemLongClick(View view, int position, SystemMessage content, UIMessage message) {


    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        return null;
    }

    @Override
    public Spannable getReplayContent(SystemMessage content) {
        return null;
    }

    class ViewHolder {
        RecyclerView recycler_fragment;
    }
}
