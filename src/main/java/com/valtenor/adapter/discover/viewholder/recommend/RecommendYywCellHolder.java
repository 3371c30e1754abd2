/*
 * Binds a recommendation cell that shows every entry of the cell's info list as its own inflated
 * row inside ll_yyw. Each row gets a banner, a read count and a click that opens
 * WebViewActivityNew for that entry. The container is emptied before rows are added, so repeated
 * binds of a recycled holder do not pile up rows. A null or empty info list hides the item. A
 * missing image address falls back to a default drawable and is reported through TrackDelegate,
 * with module_id in the page address.
 */
package com.valtenor.adapter.discover.viewholder.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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

public class RecommendYywCellHolder extends AbstractRecommendViewHolder {

    public LinearLayout ll_yyw;

    /**
     * Fixed width for each row's banner; the height is left to wrap the content.
     */
    private final int bigBannerImgWidth;

    /**
     * Appended as the zxflbq query value of the page address sent with each missing-image report.
     */
    private final int module_id;

    public RecommendYywCellHolder(View itemView, int bigBannerImgWidth, int module_id) {
        super(itemView);
        this.bigBannerImgWidth = bigBannerImgWidth;
        this.module_id = module_id;

        ll_yyw = (LinearLayout) itemView.findViewById(R.id.ll_yyw); //运营位ll
    }

    public void setDataAndEvent(Context context, int position, final RecommendHorizontalCommonCell dataBean) {

        if (null != dataBean.getInfos() && !dataBean.getInfos().isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            // Without this step, each rebind would add another full set of rows after the ones
            // already shown.
            ll_yyw.removeAllViews();
            // One row is added per entry, in list order; hor_item_data is final so each row's
            // listener keeps its own entry.
            for (final RecommendHorizontalChildrenItem hor_item_data : dataBean.getInfos()) {
                View layout = View.inflate(context, R.layout.hor_item_yyw, null);
                RoundImageViewSQ iv_yyw_banner = (RoundImageViewSQ) layout.findViewById(R.id.iv_yyw_banner);
                // Each banner gets its own new LayoutParams from getRelImageParams.
                iv_yyw_banner.setLayoutParams(getRelImageParams());
                TextView yyw_readcount = (TextView) layout.findViewById(R.id.tv_yyw_readcount);

                // Same read-count rule as the single-banner cell: "25000" shows "2w", "10000"
                // shows "1.0w" and "500" stays "500". A null or non-numeric value makes parseInt
                // throw, and the label then shows "0".
                String yds = hor_item_data.getYds();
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
                yyw_readcount.setText("浏览量 " + yds);
                if (StringUtils.isNotEmptyOrStringNull(hor_item_data.getSctp())) {
                    GlideUtil.getInstance().load(context, iv_yyw_banner, Constants.application_server_address + hor_item_data.getSctp(), R.drawable.sq_big_default);
                } else {
                    // With no image address, the default drawable is shown and the empty "sctp"
                    // field is reported for this row.
                    GlideUtil.getInstance().load(context, iv_yyw_banner, R.drawable.sq_big_default);
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + hor_item_data.getSctp(), Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq=" + module_id, "sctp", "首页->发现->推荐->运营位->列表项", new HashMap<String, Object>() {
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (StringUtils.isNotEmptyOrStringNull(hor_item_data.getUrl())) {
                            Intent xgn_item_intent = new Intent(context, WebViewActivityNew.class);
                            // Addresses that contain "mobilemode" get the server address in front;
                            // other addresses are passed on unchanged.
                            if (hor_item_data.getUrl().contains("mobilemode")) {
                                xgn_item_intent.putExtra("url", Constants.application_server_address + hor_item_data.getUrl());
                            } else {
                                xgn_item_intent.putExtra("url", hor_item_data.getUrl());
                            }
                            // "uf_yyw" is sent together with the entry's billid; sfpl is true only
                            // when the value is exactly "1".
                            xgn_item_intent.putExtra("tableName", "uf_yyw");
                            xgn_item_intent.putExtra("billid", hor_item_data.getBillid());
                            xgn_item_intent.putExtra("title", hor_item_data.getTitle());
                            xgn_item_intent.putExtra("sfpl", "1".equals(hor_item_data.getSfpl()));
                            context.startActivity(xgn_item_intent);
                        } else {
                            // A row with no address only logs when tapped.
                            LogUtils.d("RecommendHolder", "addViewyyw url 为：" + hor_item_data.getUrl());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ll_yyw.addView(layout);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new params object on every call, so rows never share one LayoutParams instance.
     */
    private RelativeLayout.LayoutParams getRelImageParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigBannerImgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

}
