/*
 * Binds a list of PeerCrcleDto posts into RecyclerView cards, each showing an image, an optional
 * label icon, a title, a topic tag, a release time and a look count. onCreateViewHolder inflates
 * item_peers_circle, and MyHolder looks up its child views once. onBindViewHolder then fills those
 * views and attaches two click listeners. The whole card opens either the user's own publish
 * screen or a post detail screen. The topic tag opens a topic category screen, but only when the
 * adapter was built with isClickTopic set to true.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.saic.activity.MyPublishInformationActivity;
import com.valtenor.saic.activity.PeerCrcleDetailActivity;
import com.valtenor.saic.activity.PeersCrcleCategoryActivity;
import com.valtenor.saic.bean.PeerCrcleDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.utils.ButtonUtils;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.view.RoundImageNewView;

import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class PeerCircleListAdapter extends RecyclerView.Adapter<PeerCircleListAdapter.MyHolder> {

    /**
     * Backing list, read directly on every bind and count; a null list yields zero items.
     */
    private List<PeerCrcleDto> data;
    private Context context;
    /**
     * When false, taps on the topic tag are ignored.
     */
    private boolean isClickTopic;
    private int defaultHeight;
    private int itemHeight;

    public PeerCircleListAdapter(List<PeerCrcleDto> data, Context context, boolean isClickTopic) {
        this.data = data;
        this.context = context;
        this.isClickTopic = isClickTopic;
        // Fallback image height, used when a post has no image or its size cannot be read.
        defaultHeight = context.getResources().getDimensionPixelOffset(R.dimen.margin_width_174dp);
        // Width of one card in pixels: half of the window width after subtracting the 31dp margin.
        // For example, a 1080px window with a 93px margin gives (1080-93)/2 = 493.
        itemHeight = (AppCommon.windowWidth - context.getResources().getDimensionPixelOffset(R.dimen.margin_width_31dp)) / 2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_peers_circle, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, int i) {


        // A null entry at this position is skipped, so its views keep whatever they already held.
        final PeerCrcleDto peerCrcleInfo = data.get(i);
        if (peerCrcleInfo != null) {

            ViewGroup.LayoutParams layoutParams = myHolder.img.getLayoutParams();
            if (peerCrcleInfo.getImage_list() != null && peerCrcleInfo.getImage_list().size() > 0) {
                // Each image entry is expected as "url,width,height". The URL part, ss[0], is
                // loaded whether or not the two sizes are present.
                String[] ss = peerCrcleInfo.getImage_list().get(0).split(",");
                if (ss.length == 3 && Integer.valueOf(ss[1]) > 0 && Integer.valueOf(ss[2]) > 0) {
                    //根据item 宽计算图标实际的位图应该的高度
                    int calcHeight = Integer.valueOf(ss[2]) * WeaverUtil.px2dip(context, itemHeight) / Integer.valueOf(ss[1]);
                    // The scaled height is snapped to one of four fixed heights. The example value
                    // of 255 falls in the last branch and gets 234dp. A 600x500 image gives 141
                    // and gets 154dp.
                    if (calcHeight < 164) {
                        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.margin_width_154dp);
                    } else if (calcHeight < 184) {
                        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.margin_width_174dp);
                    } else if (calcHeight < 214) {
                        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.margin_width_194dp);
                    } else {
                        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.margin_width_234dp);
                    }
                } else {
                    //图片不能获取图片宽高
                    layoutParams.height = defaultHeight;
                }
                GlideUtil.getInstance().load(context, myHolder.img, ss[0], R.drawable.sq_small_default);
            } else {
                //无图片则使用默认高度
                layoutParams.height = defaultHeight;
                myHolder.img.setImageResource(R.drawable.sq_viewpager_default);
            }

            // The label icon is shown only when a URL is present, with icon_tongxing passed to
            // GlideUtil alongside it; otherwise the icon is hidden.
            if (!TextUtils.isEmpty(peerCrcleInfo.getLabel_icon())) {
                myHolder.iv_label_icon.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(context, myHolder.iv_label_icon, peerCrcleInfo.getLabel_icon(), R.drawable.icon_tongxing);
            } else {
                myHolder.iv_label_icon.setVisibility(View.GONE);
            }

            // Reassigning the params applies the height chosen above; only changing a field on the
            // params object would not re-lay out the image.
            myHolder.img.setLayoutParams(layoutParams);

            // Null or empty text is shown as an empty string.
            myHolder.tv_peercrcle_title.setText(!TextUtils.isEmpty(peerCrcleInfo.getContent_text()) ? peerCrcleInfo.getContent_text() : "");
            myHolder.tv_peercrcle_tag.setText(!TextUtils.isEmpty(peerCrcleInfo.getTopic_name()) ? peerCrcleInfo.getTopic_name() : "");
            myHolder.tv_peercrcle_time.setText(CheckUtils.getDynamicSendIssueTime(peerCrcleInfo.getRelease_time()));
            myHolder.tv_peercrcle_readnumber.setText(String.valueOf(peerCrcleInfo.getLook_count()));

            // A new listener is set on every bind, so it always captures the post currently bound
            // to this holder.
            myHolder.rl_peers_crcle_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every exit path calls onClickEventExit, so each enter call is matched by one
                    // exit.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (ButtonUtils.isFastDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    LogUtils.i("ValteNor", "adapter peerCrcleInfo.getU_id() ==> " + peerCrcleInfo.getU_id());
                    LogUtils.i("ValteNor", "adapter peerCrcleInfo.getId() ==> " + peerCrcleInfo.getId());
                    LogUtils.i("ValteNor", "adapter WeaverApplication.config.contacts.userId ==> "
                            + (WeaverApplication.config.contacts != null ? WeaverApplication.config.contacts.userId : null));
                    // A post counts as the user's own only when contacts is set, the post's u_id
                    // equals the current userId, and the post id is 0 or less. In that case the
                    // publish screen opens; otherwise the detail screen receives the post id under
                    // transmit_bundle_key_01.
                    if (WeaverApplication.config.contacts != null && peerCrcleInfo.getU_id().equals(WeaverApplication.config.contacts.userId)
                            && peerCrcleInfo.getId() <= 0) {
                        context.startActivity(new Intent(context, MyPublishInformationActivity.class));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("transmit_bundle_key_01", peerCrcleInfo.getId());
                        intent.setClass(context, PeerCrcleDetailActivity.class);
                        context.startActivity(intent);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            myHolder.tv_peercrcle_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (ButtonUtils.isFastDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Topic navigation needs both the isClickTopic flag and a positive topic id.
                    if (!isClickTopic || peerCrcleInfo.getTopic_id() <= 0) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // The category screen receives the topic name under key 01 and the topic id
                    // under key 02.
                    Intent intent = new Intent();
                    intent.putExtra("transmit_bundle_key_01", peerCrcleInfo.getTopic_name());
                    intent.putExtra("transmit_bundle_key_02", peerCrcleInfo.getTopic_id());
                    LogUtils.i("列表：", "ID：" + peerCrcleInfo.getTopic_id());
                    intent.setClass(context, PeersCrcleCategoryActivity.class);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Returns zero rather than failing when the adapter was built with a null list.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position and
        // never rebinds a different post's layout height.
        return position;
    }

    /**
     * Caches the card's child views so the lookups run once per inflated item, not on each bind.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_peers_crcle_layout;
        private RoundImageNewView img;
        private TextView tv_peercrcle_title;
        private TextView tv_peercrcle_time;
        private TextView tv_peercrcle_readnumber;
        private TextView tv_peercrcle_tag;
        private ImageView iv_label_icon;

        public MyHolder(View itemView) {
            super(itemView);
            rl_peers_crcle_layout = (RelativeLayout) itemView.findViewById(R.id.rl_peers_crcle_layout);
            img = (RoundImageNewView) itemView.findViewById(R.id.img);
            tv_peercrcle_title = (TextView) itemView.findViewById(R.id.tv_peercrcle_title);
            tv_peercrcle_time = (TextView) itemView.findViewById(R.id.tv_peercrcle_time);
            tv_peercrcle_readnumber = (TextView) itemView.findViewById(R.id.tv_peercrcle_readnumber);
            tv_peercrcle_tag = (TextView) itemView.findViewById(R.id.tv_peercrcle_tag);
            iv_label_icon = (ImageView) itemView.findViewById(R.id.iv_label_icon);
        }
    }

}
