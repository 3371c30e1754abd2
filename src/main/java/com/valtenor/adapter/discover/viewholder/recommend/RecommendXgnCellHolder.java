/*
 * Binds one recommendation cell that shows a single banner, a title and a read count, all taken
 * from the last entry of the cell's info list. The constructor looks up the child views, hides the
 * "more" text and sizes the banner from the width it is given. setDataAndEvent then fills the
 * views on each bind, or hides the whole item when the info list is null or empty. Clicks open
 * WebViewActivityNew with an address and extras built from the entry. A missing image address
 * falls back to a default drawable and is reported through TrackDelegate, with module_id in the
 * page address.
 */
package com.valtenor.adapter.discover.viewholder.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.discover.RecommendHorizontalChildrenItem;
import com.valtenor.bean.discover.RecommendHorizontalCommonCell;
import com.valtenor.view.widget.RoundImageViewSQ;

import java.util.HashMap;

import weaver.fw.com.weaverlibrary.R;

public class RecommendXgnCellHolder extends AbstractRecommendViewHolder {

    public TextView tv_xgn_title, tv_xgn_more;
    public RoundImageViewSQ iv_xgn_banner;
    public TextView tv_xgn_readcount;
    /**
     * Width given to the banner's LayoutParams; getRelImageParams derives the banner height from
     * it.
     */
    private final int bigBannerImgWidth;

    /**
     * Appended as the zxflbq query value of the page address sent with the missing-image report.
     */
    private final int module_id;

    public RecommendXgnCellHolder(View itemView, int bigBannerImgWidth, int module_id) {
        super(itemView);
        this.bigBannerImgWidth = bigBannerImgWidth;
        this.module_id = module_id;

        tv_xgn_title = (TextView) itemView.findViewById(R.id.tv_xgn_title);
        tv_xgn_more = (TextView) itemView.findViewById(R.id.tv_xgn_more);
        tv_xgn_more.setVisibility(View.GONE);
        iv_xgn_banner = (RoundImageViewSQ) itemView.findViewById(R.id.iv_xgn_banner);
        // Keeps a 1029:264 aspect ratio; a width of 1080 gives a height of 1080 * 264 / 1029 = 277
        // after integer division.
        iv_xgn_banner.setLayoutParams(getRelImageParams(1029, 264));
        tv_xgn_readcount = (TextView) itemView.findViewById(R.id.tv_xgn_readcount);

    }

    /**
     * Each call resets the item's visibility and both click listeners, so a recycled holder shows
     * only the current cell; dataBean itself must not be null.
     */
    public void setDataAndEvent(Context context, int position, final RecommendHorizontalCommonCell dataBean) {

        if (null != dataBean.getInfos() && !dataBean.getInfos().isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            // Opens a fixed page on the server, using the cell's show name as the page title.
            tv_xgn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(context, WebViewActivityNew.class);
                    intent.putExtra("url", Constants.application_server_address + "/mobilemode/TXZT/xgngd.html");
                    intent.putExtra("title", dataBean.getShowname());
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tv_xgn_title.setText(dataBean.getShowname());
            // Only the last entry is shown; this holder ignores any earlier entries.
            final RecommendHorizontalChildrenItem childrenItem = dataBean.getInfos().get(dataBean.getInfos().size() - 1);
            if (StringUtils.isNotEmptyOrStringNull(childrenItem.getSctp())) {
                GlideUtil.getInstance().load(context, iv_xgn_banner,
                        Constants.application_server_address + childrenItem.getSctp(), R.drawable.sq_big_default);
            } else {
                // With no image address, the default drawable is shown and the empty field is
                // reported, with "sctp" naming that field.
                GlideUtil.getInstance().load(context, iv_xgn_banner, R.drawable.sq_big_default);
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + childrenItem.getSctp(), Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq=" + module_id, "sctp", "首页->发现->推荐->新功能->列表项", new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                });
            }
            // Counts above 10000 are shown in whole units of 10000 using integer division, so
            // "25000" becomes "2w" and "19999" becomes "1w". Exactly 10000 becomes "1.0w", and
            // smaller values stay as they are.
            String yds = childrenItem.getYds();
            try {
                if (Integer.parseInt(yds) > 10000) {
                    yds = Integer.parseInt(yds) / 10000 + "w";
                } else if (Integer.parseInt(yds) == 10000) {
                    yds = "1.0w";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                yds = "0";
            }
            tv_xgn_readcount.setText("浏览量 " + yds);
            // The listener reads childrenItem when the click happens, so it needs the final local
            // captured above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (StringUtils.isNotEmptyOrStringNull(childrenItem.getUrl())) {
                        Intent xgn_item_intent = new Intent(context, WebViewActivityNew.class);
                        // Addresses that contain "mobilemode" are treated as server-relative and
                        // get the server address in front; other addresses are passed on as given.
                        if (childrenItem.getUrl().contains("mobilemode")) {
                            xgn_item_intent.putExtra("url", Constants.application_server_address + childrenItem.getUrl());
                        } else {
                            xgn_item_intent.putExtra("url", childrenItem.getUrl());
                        }
                        // "uf_xgn" is sent together with billid; sfpl becomes true only for the
                        // exact string "1", so null or any other value gives false.
                        xgn_item_intent.putExtra("tableName", "uf_xgn");
                        xgn_item_intent.putExtra("billid", childrenItem.getBillid());
                        xgn_item_intent.putExtra("title", childrenItem.getTitle());
                        xgn_item_intent.putExtra("sfpl", "1".equals(childrenItem.getSfpl()));
                        context.startActivity(xgn_item_intent);
                    } else {
                        // Without an address, the click only logs and no page is opened.
                        LogUtils.d("RecommendHolder", "addViewxgn url 为：" + childrenItem.getUrl());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns params that are bigBannerImgWidth wide, with the height scaled by ih / iw; iw must
     * not be zero.
     */
    private RelativeLayout.LayoutParams getRelImageParams(int iw, int ih) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigBannerImgWidth, bigBannerImgWidth * ih / iw);
        return params;
    }


}
