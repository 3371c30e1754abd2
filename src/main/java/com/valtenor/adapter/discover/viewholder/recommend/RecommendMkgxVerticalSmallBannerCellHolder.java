/*
 * Binds one vertical recommendation item with a small side image. The adapter passes the full feed
 * list and the item's position, so divider visibility can depend on the item's place and on the
 * following item's typeid. Each setDataAndEvent call then sets the title, formatted creation time,
 * a shortened read count, the image, a click handler and an optional label icon. Because every
 * view is set on every call, recycled holders never show stale state. When the image path is
 * missing, a default drawable is shown and a tracking event carrying module_id is sent.
 */
package com.valtenor.adapter.discover.viewholder.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.discover.RecommendAbstractCommonCell;
import com.valtenor.bean.discover.RecommendVerticalCommonCell;

import java.util.HashMap;
import java.util.List;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

public class RecommendMkgxVerticalSmallBannerCellHolder extends AbstractRecommendViewHolder {
    /**
     * Module id given by the adapter; it only appears in the page address attached to
     * missing-image tracking events.
     */
    private final int module_id;
    public View top_divder;
    public View bottom_divder;
    public ImageView iv_recommend_mkgx_small_banner_img;
    public TextView tv_recommend_mkgx_small_banner_title;
    public TextView tv_recommend_mkgx_small_banner_time;
    public TextView tv_recommend_mkgx_small_banner_readcount;
    public ImageView iv_recommend_mkgx_small_banner_flag;//用于区分同行的资讯标签

    public RecommendMkgxVerticalSmallBannerCellHolder(View view,int module_id) {
        super(view);
        this.module_id = module_id;
        top_divder = view.findViewById(R.id.top_divder);
        bottom_divder = view.findViewById(R.id.bottom_divder);
        iv_recommend_mkgx_small_banner_img = view.findViewById(R.id.iv_recommend_mkgx_small_banner_img);
        tv_recommend_mkgx_small_banner_title = view.findViewById(R.id.tv_recommend_mkgx_small_banner_title);
        tv_recommend_mkgx_small_banner_time = view.findViewById(R.id.tv_recommend_mkgx_small_banner_time);
        tv_recommend_mkgx_small_banner_readcount = view.findViewById(R.id.tv_recommend_mkgx_small_banner_readcount);
        iv_recommend_mkgx_small_banner_flag = view.findViewById(R.id.iv_recommend_mkgx_small_banner_flag);
    }

    /**
     * position has to index list, the whole feed this item belongs to. The cell argument holds the
     * data shown, and list is consulted only for the dividers.
     */
    public void setDataAndEvent(final Context context, int position, List<RecommendAbstractCommonCell> list,final RecommendVerticalCommonCell recommendVerticalCommonSmallBannerCell){
        // The top divider appears only at the first and last positions: in a list of four,
        // positions 0 and 3 show it and positions 1 and 2 hide it.
        if (0 == position || position == list.size() - 1) {
            top_divder.setVisibility(View.VISIBLE);
        } else {
            top_divder.setVisibility(View.GONE);
        }
        // The next-item lookup runs only when position + 1 is inside the list. In a list of four,
        // position 1 hides its bottom divider if item 2 has typeid "1" and shows it otherwise,
        // while position 3 shows it without any lookup.
        if (position <= list.size() - 2) {
            if ("1".equals(list.get(position + 1).getTypeid()) || (position == list.size() - 1)) {
                bottom_divder.setVisibility(View.GONE);
            } else {
                bottom_divder.setVisibility(View.VISIBLE);
            }
        } else {
            bottom_divder.setVisibility(View.VISIBLE);
        }
        tv_recommend_mkgx_small_banner_title.setText(recommendVerticalCommonSmallBannerCell.getTitle());
        tv_recommend_mkgx_small_banner_time.setText(CalUtil.transTimeStr3(recommendVerticalCommonSmallBannerCell.getDoccreatedate()));
        // Read counts over ten thousand are cut to whole units of w by integer division, so 48000
        // becomes "4w" and 10001 becomes "1w". Exactly 10000 becomes "1.0w", and smaller values
        // such as 320 are kept as they are.
        String yds = recommendVerticalCommonSmallBannerCell.getYds();
        try {
            if (Integer.parseInt(yds) > 10000) {
                yds = Integer.parseInt(yds) / 10000 + "w";
            } else if (Integer.parseInt(yds) == 10000) {
                yds = "1.0w";
            } else if (!StringUtils.isEmpty(yds)) {
                // shown as it is
            } else {
                yds = "0";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            yds = "0";
        }
        tv_recommend_mkgx_small_banner_readcount.setText(yds);


        // A non-empty sctp is prefixed with the server address. Otherwise the same large default
        // drawable used for big banners is loaded alone and the missing path is reported.
        if (StringUtils.isNotEmptyOrStringNull(recommendVerticalCommonSmallBannerCell.getSctp())) {
            GlideUtil.getInstance().load(context, iv_recommend_mkgx_small_banner_img,
                    Constants.application_server_address + recommendVerticalCommonSmallBannerCell.getSctp(), R.drawable.sq_big_default);
        } else {
            GlideUtil.getInstance().load(context, iv_recommend_mkgx_small_banner_img, R.drawable.sq_big_default);

            // The event carries the server address joined with the missing sctp, and a page
            // address with module_id as zxflbq; the map tags it as Native.
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",
                    Constants.application_server_address + recommendVerticalCommonSmallBannerCell.getSctp(),
                    Constants.application_server_address+ "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,
                    "sctp",
                    "首页->发现->推荐->资讯->列表项小图Item",
                    new HashMap<String,Object>(){
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });
        }
        // Set on the whole item view and replaced on each bind, so taps always act on the
        // currently bound cell.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (StringUtils.isNotEmptyOrStringNull(recommendVerticalCommonSmallBannerCell.getUrl())) {
                    Intent intent = new Intent(context, WebViewActivityNew.class);

                    // A URL containing mobilemode is prefixed with the server address; anything
                    // else, such as an absolute https link, goes through unchanged.
                    if (recommendVerticalCommonSmallBannerCell.getUrl().contains("mobilemode")) {
                        intent.putExtra("url", Constants.application_server_address + recommendVerticalCommonSmallBannerCell.getUrl());
                    } else {
                        intent.putExtra("url", recommendVerticalCommonSmallBannerCell.getUrl());
                    }
                    intent.putExtra("tableName", recommendVerticalCommonSmallBannerCell.getTablename());
                    intent.putExtra("billid", recommendVerticalCommonSmallBannerCell.getBillid());
                    intent.putExtra("title", recommendVerticalCommonSmallBannerCell.getTitle());
                    // The sfpl extra is true only for the exact string "1".
                    intent.putExtra("sfpl", "1".equals(recommendVerticalCommonSmallBannerCell.getSfpl()));
                    context.startActivity(intent);
                } else {
                    // A tap on an item without a usable URL only writes a debug log.
                    LogUtils.d("ZhangSan", "addViewMkgxItem url 为：" + recommendVerticalCommonSmallBannerCell.getUrl());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The label icon uses its raw value without the server prefix, and the view is hidden
        // whenever the value is null or empty, so no earlier label survives recycling.
        if (!TextUtils.isEmpty(recommendVerticalCommonSmallBannerCell.getLabel_icon())) {
            iv_recommend_mkgx_small_banner_flag.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().load(context, iv_recommend_mkgx_small_banner_flag, recommendVerticalCommonSmallBannerCell.getLabel_icon(),R.drawable.icon_tongxing);
        } else {
            iv_recommend_mkgx_small_banner_flag.setVisibility(View.GONE);
        }

    }
}
