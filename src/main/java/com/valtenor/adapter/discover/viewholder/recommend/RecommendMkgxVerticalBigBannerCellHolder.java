/*
 * Binds one vertical recommendation item drawn with a large banner image. It sets divider
 * visibility from the item's position in the adapter's list, then the title, formatted creation
 * time, a shortened read count, the banner image, a tap handler and an optional label icon. The
 * adapter passes the whole list so the holder can look at the following item when deciding on the
 * bottom divider. setDataAndEvent sets every view on each call, so a recycled holder keeps nothing
 * from its previous item. A missing image path falls back to a default drawable and sends a
 * tracking event tagged with module_id.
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

public class RecommendMkgxVerticalBigBannerCellHolder extends AbstractRecommendViewHolder{
    /**
     * Module id from the adapter; it is only used in the page address of missing-image tracking
     * events.
     */
    private final int module_id;
    public View top_divder;
    public View bottom_divder;
    public ImageView iv_recommend_mkgx_big_banner_img;
    public TextView tv_recommend_mkgx_big_banner_descrip;
    public TextView tv_recommend_mkgx_big_banner_time;
    public TextView tv_recommend_mkgx_big_banner_readcount;
    public ImageView iv_recommend_mkgx_big_banner_flag;//用于区分同行的资讯标签

    public RecommendMkgxVerticalBigBannerCellHolder(View itemView,int module_id) {
        super(itemView);
        this.module_id = module_id;
        top_divder = itemView.findViewById(R.id.top_divder);
        bottom_divder = itemView.findViewById(R.id.bottom_divder);
        iv_recommend_mkgx_big_banner_img = itemView.findViewById(R.id.iv_recommend_mkgx_big_banner_img);
        tv_recommend_mkgx_big_banner_descrip = itemView.findViewById(R.id.tv_recommend_mkgx_big_banner_descrip);
        tv_recommend_mkgx_big_banner_time = itemView.findViewById(R.id.tv_recommend_mkgx_big_banner_time);
        tv_recommend_mkgx_big_banner_readcount = itemView.findViewById(R.id.tv_recommend_mkgx_big_banner_readcount);
        iv_recommend_mkgx_big_banner_flag = itemView.findViewById(R.id.iv_recommend_mkgx_big_banner_flag);
    }

    /**
     * position must be a valid index into list. The cell argument supplies everything shown, and
     * list is read only for the divider decisions.
     */
    public void setDataAndEvent(final Context context, int position, List<RecommendAbstractCommonCell> list, final RecommendVerticalCommonCell recommendVerticalCommonBigBannerCell){
        // The top divider shows only on the first and last positions: with five items, positions 0
        // and 4 show it and 1 to 3 hide it.
        if (0 == position || position == list.size() - 1) {
            top_divder.setVisibility(View.VISIBLE);
        } else {
            top_divder.setVisibility(View.GONE);
        }
        // list.get(position + 1) is reached only while position + 1 is inside the list. With five
        // items, position 2 hides its bottom divider when item 3 has typeid "1" and shows it
        // otherwise; position 4 skips the lookup and shows it.
        if (position <= list.size() - 2) {
            if ("1".equals(list.get(position + 1).getTypeid()) || (position == list.size() - 1)) {
                bottom_divder.setVisibility(View.GONE);
            } else {
                bottom_divder.setVisibility(View.VISIBLE);
            }
        } else {
            bottom_divder.setVisibility(View.VISIBLE);
        }
        tv_recommend_mkgx_big_banner_descrip.setText(recommendVerticalCommonBigBannerCell.getTitle());
        tv_recommend_mkgx_big_banner_time.setText(CalUtil.transTimeStr3(recommendVerticalCommonBigBannerCell.getDoccreatedate()));
        // Counts above ten thousand are shown in units of w using integer division, so 25000
        // becomes "2w" and 19999 becomes "1w". Exactly 10000 shows as "1.0w", and other numbers
        // such as 850 or -3 stay as given.
        String yds = recommendVerticalCommonBigBannerCell.getYds();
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
        tv_recommend_mkgx_big_banner_readcount.setText(yds);

        // A non-empty sctp is joined to the server address; otherwise the default large drawable
        // is loaded on its own and the missing path is reported.
        if (StringUtils.isNotEmptyOrStringNull(recommendVerticalCommonBigBannerCell.getSctp())) {
            GlideUtil.getInstance().load(context,iv_recommend_mkgx_big_banner_img,
                    Constants.application_server_address + recommendVerticalCommonBigBannerCell.getSctp(), R.drawable.sq_big_default);
        } else {
            GlideUtil.getInstance().load(context,iv_recommend_mkgx_big_banner_img, R.drawable.sq_big_default);

            // The reported address concatenates the missing sctp as it is, and the page address
            // carries module_id as the zxflbq parameter; the map tags the event as Native.
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",
                    Constants.application_server_address + recommendVerticalCommonBigBannerCell.getSctp(),
                    Constants.application_server_address+ "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,
                    "sctp",
                    "首页->发现->推荐->资讯->列表项大图Item",
                    new HashMap<String,Object>(){
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });
        }

        // The whole item view is the click target, and its listener is replaced on every bind, so
        // a tap uses the cell bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (StringUtils.isNotEmpty(recommendVerticalCommonBigBannerCell.getUrl())) {
                    Intent intent = new Intent(context, WebViewActivityNew.class);

                    // URLs containing mobilemode get the server address prefixed; others, such as
                    // a full https link, are used as given.
                    if (recommendVerticalCommonBigBannerCell.getUrl().contains("mobilemode")) {
                        intent.putExtra("url", Constants.application_server_address + recommendVerticalCommonBigBannerCell.getUrl());
                    } else {
                        intent.putExtra("url", recommendVerticalCommonBigBannerCell.getUrl());
                    }
                    intent.putExtra("tableName", recommendVerticalCommonBigBannerCell.getTablename());
                    intent.putExtra("billid", recommendVerticalCommonBigBannerCell.getBillid());
                    intent.putExtra("title", recommendVerticalCommonBigBannerCell.getTitle());
                    // Only the exact string "1" makes the sfpl extra true; any other value, null
                    // included, gives false.
                    intent.putExtra("sfpl", "1".equals(recommendVerticalCommonBigBannerCell.getSfpl()));
                    context.startActivity(intent);
                } else {
                    // Without a URL the tap only logs and opens nothing.
                    LogUtils.d("ZhangSan", "addViewMkgxItem url 为：" + recommendVerticalCommonBigBannerCell.getUrl());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The label icon is loaded from its raw value without the server prefix. The view is
        // hidden again when that value is null or empty, so a recycled holder does not keep an old
        // label.
        if (!TextUtils.isEmpty(recommendVerticalCommonBigBannerCell.getLabel_icon())) {
            iv_recommend_mkgx_big_banner_flag.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().load(context, iv_recommend_mkgx_big_banner_flag, recommendVerticalCommonBigBannerCell.getLabel_icon(),R.drawable.icon_tongxing);
        } else {
            iv_recommend_mkgx_big_banner_flag.setVisibility(View.GONE);
        }

    }

}
