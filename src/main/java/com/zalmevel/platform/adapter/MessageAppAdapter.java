/*
 * Shows a list of message cards in a RecyclerView and opens a WebViewActivity when a card or one
 * of its entries is tapped. Each row's layout is picked from the item's type field: a loading
 * header, a text card, a card with one image, or a grid of up to nine titled images. Outside a
 * conversation, position 0 is always the header, so the list's first element only reserves that
 * row and new items are inserted after it. Binding stores the target URL and title as view tags,
 * and the shared onClick reads them back.
 */
package com.zalmevel.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.MessageAppData;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class MessageAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Holds the header placeholder at index 0 when not in a conversation, followed by the message
     * items; getItemCount counts every element, placeholder included.
     */
    public List<MessageAppData> datas;
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    /**
     * Read only when the header is bound, so a change shows up only after that row is rebound.
     */
    public boolean hasNext = true;
    boolean isInConversation = false;

    public MessageAppAdapter(Activity activity, List<MessageAppData> datas) {
        super();
        this.activity = activity;
        this.datas = datas;
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Leaves datas null, so setDatas must be called before the RecyclerView asks for a count or
     * binds any row.
     */
    public MessageAppAdapter(Context context, boolean isInConversation) {
        super();
        this.activity = (Activity) context;
        mLayoutInflater = LayoutInflater.from(context);
        this.isInConversation = isInConversation;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up after the next notify
     * call.
     */
    public void setDatas(List<MessageAppData> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 0 to 3 match getItemViewType; any other type falls back to the single-image
        // layout.
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.top_more_list_head, parent, false);
            return new LoadomgHolder(view);
        } else if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.company_sigle_no_image_item, parent, false);
            return new SingleNoImageHolder(view);
        } else if (viewType == 2) {
            View view = mLayoutInflater.inflate(R.layout.company_sigle_image_item, parent, false);
            return new SingleImageHolder(view);
        } else if (viewType == 3) {
            View view = mLayoutInflater.inflate(R.layout.company_mulit_image_item, parent, false);
            return new MuliteImageHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.company_sigle_image_item, parent, false);
            return new SingleImageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, int position) {
        // Dispatch is by holder class rather than by position, so each holder reads its own item
        // from datas using the bound position.
        if (mainHolder instanceof LoadomgHolder) {
            LoadomgHolder holder = (LoadomgHolder) mainHolder;
            holder.bindView();
        } else if (mainHolder instanceof SingleImageHolder) {
            SingleImageHolder holder = (SingleImageHolder) mainHolder;
            holder.bindView(position);
        } else if (mainHolder instanceof SingleNoImageHolder) {
            SingleNoImageHolder holder = (SingleNoImageHolder) mainHolder;
            holder.bindView(position);
        } else if (mainHolder instanceof MuliteImageHolder) {
            MuliteImageHolder holder = (MuliteImageHolder) mainHolder;
            holder.bindView(position);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the first row is the loading header unless shown inside a conversation
        if (position == 0 && !isInConversation) {
            return 0;
        }
        return datas.get(position).type;
    }

    /**
     * Binds only the first entry of each per-item array (title, description, url, imageurl), so
     * those arrays must hold at least one element.
     */
    class SingleImageHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView work_msg_time;
        TextView title;
        TextView description;
        TextView btntxt;
        ImageView image;

        public SingleImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            work_msg_time = itemView.findViewById(R.id.work_msg_time);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            btntxt = itemView.findViewById(R.id.btntxt);
            image = itemView.findViewById(R.id.image);
        }

        public void bindView(int position) {
            MessageAppData messageAppData = datas.get(position);
            // Empty time and description fields collapse their views with GONE, and non-empty ones
            // set VISIBLE again, because recycled views may keep the state of an earlier item.
            if (StringUtils.isEmpty(messageAppData.time)) {
                work_msg_time.setVisibility(View.GONE);
            } else {
                work_msg_time.setVisibility(View.VISIBLE);
                work_msg_time.setText(messageAppData.time);
            }
            title.setText(messageAppData.title[0]);
            if (StringUtils.isEmpty(messageAppData.description[0])) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(messageAppData.description[0]);
            }
            btntxt.setText(messageAppData.btntxt);
            // The button text doubles as the page title passed to WebViewActivity; onClick reads
            // both tags back.
            itemView.setTag(R.id.tag_second, messageAppData.btntxt);
            itemView.setTag(R.id.tag_first, messageAppData.url[0]);
            itemView.setOnClickListener(MessageAppAdapter.this);
            Log.e("@@@@@", messageAppData.title + "," + position);
            GlideUtil.getInstance().load(activity, image, messageAppData.imageurl[0], R.drawable.app_image_test);
        }

    }

    /**
     * Same binding as the single-image card without the image load; the title and description
     * arrays still need at least one element.
     */
    class SingleNoImageHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView work_msg_time;
        TextView title;
        TextView description;
        TextView btntxt;

        public SingleNoImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            work_msg_time = itemView.findViewById(R.id.work_msg_time);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            btntxt = itemView.findViewById(R.id.btntxt);
        }

        public void bindView(int position) {
            MessageAppData messageAppData = datas.get(position);
            if (StringUtils.isEmpty(messageAppData.time)) {
                work_msg_time.setVisibility(View.GONE);
            } else {
                work_msg_time.setVisibility(View.VISIBLE);
                work_msg_time.setText(messageAppData.time);
            }
            title.setText(messageAppData.title[0]);
            if (StringUtils.isEmpty(messageAppData.description[0])) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(messageAppData.description[0]);
            }
            btntxt.setText(messageAppData.btntxt);
            itemView.setTag(R.id.tag_first, messageAppData.url[0]);
            itemView.setTag(R.id.tag_second, messageAppData.btntxt);
            itemView.setOnClickListener(MessageAppAdapter.this);
        }

    }

    /**
     * Fixed at nine slots; each slot i shows title[i], url[i] and imageurl[i] of the item.
     */
    class MuliteImageHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView work_msg_time;
        TextView[] title;
        View[] parent;
        ImageView[] images;


        public MuliteImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = new TextView[9];
            parent = new View[9];
            images = new ImageView[9];
            work_msg_time = this.itemView.findViewById(R.id.work_msg_time);
            title[0] = this.itemView.findViewById(R.id.title0);
            title[1] = this.itemView.findViewById(R.id.title1);
            title[2] = this.itemView.findViewById(R.id.title2);
            title[3] = this.itemView.findViewById(R.id.title3);
            title[4] = this.itemView.findViewById(R.id.title4);
            title[5] = this.itemView.findViewById(R.id.title5);
            title[6] = this.itemView.findViewById(R.id.title6);
            title[7] = this.itemView.findViewById(R.id.title7);
            title[8] = this.itemView.findViewById(R.id.title8);
            images[0] = this.itemView.findViewById(R.id.image0);
            images[1] = this.itemView.findViewById(R.id.image1);
            images[2] = this.itemView.findViewById(R.id.image2);
            images[3] = this.itemView.findViewById(R.id.image3);
            images[4] = this.itemView.findViewById(R.id.image4);
            images[5] = this.itemView.findViewById(R.id.image5);
            images[6] = this.itemView.findViewById(R.id.image6);
            images[7] = this.itemView.findViewById(R.id.image7);
            images[8] = this.itemView.findViewById(R.id.image8);
            // Slot 0 uses the image view itself as its clickable, hideable parent, while slots 1
            // to 8 use their own layout containers.
            parent[0] = this.itemView.findViewById(R.id.image0);
            parent[1] = this.itemView.findViewById(R.id.layout1);
            parent[2] = this.itemView.findViewById(R.id.layout2);
            parent[3] = this.itemView.findViewById(R.id.layout3);
            parent[4] = this.itemView.findViewById(R.id.layout4);
            parent[5] = this.itemView.findViewById(R.id.layout5);
            parent[6] = this.itemView.findViewById(R.id.layout6);
            parent[7] = this.itemView.findViewById(R.id.layout7);
            parent[8] = this.itemView.findViewById(R.id.layout8);
        }

        public void bindView(int position) {
            MessageAppData messageAppData = datas.get(position);
            if (StringUtils.isEmpty(messageAppData.time)) {
                work_msg_time.setVisibility(View.GONE);
            } else {
                work_msg_time.setVisibility(View.VISIBLE);
                work_msg_time.setText(messageAppData.time);
            }
            // Slots up to title.length are shown and wired for clicks; the rest are hidden.
            // Example: three titles show slots 0 to 2 and hide 3 to 8. url and imageurl must be at
            // least as long as title.
            for (int i = 0; i < 9; i++) {
                View parent_view = parent[i];
                if (i < messageAppData.title.length) {
                    String title_text = messageAppData.title[i];
                    title[i].setText(title_text);
                    parent_view.setVisibility(View.VISIBLE);
                    parent_view.setTag(R.id.tag_second, title_text);
                    parent_view.setTag(R.id.tag_first, messageAppData.url[i]);
                    parent_view.setOnClickListener(MessageAppAdapter.this);
                    String imageurl = messageAppData.imageurl[i];
                    // An empty image URL skips the load for that slot.
                    if (StringUtils.isNotEmpty(imageurl)) {
                        GlideUtil.getInstance().load(activity, images[i], imageurl, R.drawable.app_image_test);
                    }
                } else {
                    parent_view.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Header row at position 0 that shows a progress indicator while hasNext is true and an
     * all-loaded view otherwise.
     */
    class LoadomgHolder extends RecyclerView.ViewHolder {

        View head_progressBar;
        View laoded_all;
        View itemView;

        public LoadomgHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            head_progressBar = this.itemView.findViewById(R.id.head_progressBar);
            laoded_all = this.itemView.findViewById(R.id.laoded_all);
        }

        public void bindView() {

            if (hasNext) {
                // INVISIBLE rather than GONE keeps both views' space, so the header height does
                // not change when switching states.
                head_progressBar.setVisibility(View.VISIBLE);
                laoded_all.setVisibility(View.INVISIBLE);
            } else {
                head_progressBar.setVisibility(View.INVISIBLE);
                laoded_all.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so every item's id shifts when addDatas inserts rows.
        return position;
    }

    /**
     * Inserts new items at index 1, just below the header placeholder, keeping their order; null
     * or empty input changes nothing. Example: [header, A, B] plus [C, D] becomes [header, C, D,
     * A, B]. datas must already hold at least one element, or addAll at index 1 throws.
     */
    public void addDatas(List<MessageAppData> dt) {
        if (dt != null && !dt.isEmpty()) {
            datas.addAll(1, dt);
            // A full refresh rebinds every row, the header included, so it also picks up a changed
            // hasNext.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            String url = (String) view.getTag(R.id.tag_first);
            // Rows without a URL are not navigable; a missing title tag is sent as an empty
            // string.
            if (StringUtils.isNotEmpty(url)) {
                Object titleobj = view.getTag(R.id.tag_second);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", titleobj == null ? "" : titleobj.toString());
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
