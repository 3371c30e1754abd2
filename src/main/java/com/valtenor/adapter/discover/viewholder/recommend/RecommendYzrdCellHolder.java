/*
 * Binds a recommendation cell that shows its show name as a heading above one inflated row per
 * info entry. Each row has a small image and the entry's title. ll_yzrd is emptied before rows are
 * added, so a recycled holder shows only the current entries. Tapping a row opens
 * WebViewActivityNew with the entry's address and extras, while a row with no address only logs. A
 * null or empty info list hides the whole item. A missing image address falls back to a small
 * default drawable and is reported through TrackDelegate, with module_id in the page address.
 */
package com.valtenor.adapter.discover.viewholder.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.HashMap;

import weaver.fw.com.weaverlibrary.R;

public class RecommendYzrdCellHolder extends AbstractRecommendViewHolder {

    public TextView tv_yzrd_title;
    public LinearLayout ll_yzrd;

    /**
     * Appended as the zxflbq query value of the page address sent with each missing-image report.
     */
    private final int module_id;

    public RecommendYzrdCellHolder(View itemView, int module_id) {
        super(itemView);
        this.module_id = module_id;

        tv_yzrd_title = (TextView) itemView.findViewById(R.id.tv_yzrd_title);
        ll_yzrd = (LinearLayout) itemView.findViewById(R.id.ll_yzrd);
    }

    /**
     * dataBean must not be null; only its info list is checked for null or empty.
     */
    public void setDataAndEvent(Context context, int position, final RecommendHorizontalCommonCell dataBean) {

        if (null != dataBean.getInfos() && !dataBean.getInfos().isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            tv_yzrd_title.setText(dataBean.getShowname());
            // Clears the rows left from an earlier bind, so the container never holds more rows
            // than there are current entries.
            ll_yzrd.removeAllViews();
            // hor_item_data is final so each row's click listener uses its own entry and not the
            // last one in the loop.
            for (final RecommendHorizontalChildrenItem hor_item_data : dataBean.getInfos()) {
                View layout = View.inflate(context, R.layout.hor_item_yzrd, null);
                ImageView yzrd_iv = (ImageView) layout.findViewById(R.id.iv_yzrd_hor_banner);
                if (StringUtils.isNotEmptyOrStringNull(hor_item_data.getSctp())) {
                    GlideUtil.getInstance().load(context, yzrd_iv, Constants.application_server_address + hor_item_data.getSctp(), R.drawable.sq_small_default);
                } else {
                    // With no image address, the small default drawable is shown and the empty
                    // "sctp" field is reported.
                    GlideUtil.getInstance().load(context, yzrd_iv, R.drawable.sq_small_default);
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + hor_item_data.getSctp(), Constants.application_server_address + "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq=" + module_id, "sctp", "首页->发现->推荐->一周热点->列表项", new HashMap<String, Object>() {
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });
                }
                TextView hor_title = (TextView) layout.findViewById(R.id.tv_yzrd_hor_title);
                hor_title.setText(hor_item_data.getTitle());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        //点击事件
                        if (StringUtils.isNotEmptyOrStringNull(hor_item_data.getUrl())) {
                            Intent xgn_item_intent = new Intent(context, WebViewActivityNew.class);
                            // Addresses that contain "mobilemode" are made absolute with the
                            // server address; others are used as given.
                            if (hor_item_data.getUrl().contains("mobilemode")) {
                                xgn_item_intent.putExtra("url", Constants.application_server_address + hor_item_data.getUrl());
                            } else {
                                xgn_item_intent.putExtra("url", hor_item_data.getUrl());
                            }
                            // "uf_yzrd" is sent together with billid and title; sfpl is true only
                            // for the exact string "1", so null gives false.
                            xgn_item_intent.putExtra("tableName", "uf_yzrd");
                            xgn_item_intent.putExtra("billid", hor_item_data.getBillid());
                            xgn_item_intent.putExtra("title", hor_item_data.getTitle());
                            xgn_item_intent.putExtra("sfpl", "1".equals(hor_item_data.getSfpl()));
                            context.startActivity(xgn_item_intent);
                        } else {
                            // No page is opened here; the missing address is only written to the
                            // debug log.
                            LogUtils.d("RecommendHolder", "addViewYzrd url 为：" + hor_item_data.getUrl());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ll_yzrd.addView(layout);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
