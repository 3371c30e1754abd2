/*
 * Sizes and binds one advert tile for a list of exactly two adverts. The constructor sets the row
 * width from the screen width. setData loads the image and sets a tap handler that opens the
 * advert link in WebViewActivityNew.
 */
package com.valtenor.adapter.discover.viewholder.advert;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.view.RoundImageNewView;

import weaver.fw.com.weaverlibrary.R;

public class AdvertTwoAdvertHolder extends AbstractAdvertViewHolder {
    private RoundImageNewView sdv_advertisement;  //广告图片
    private LinearLayout llTwoAdvert;

    public AdvertTwoAdvertHolder(View itemView) {
        super(itemView);
        llTwoAdvert = itemView.findViewById(R.id.ll_two_advert);
        sdv_advertisement = itemView.findViewById(R.id.sdv_advertisement);
        //设置layout行
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(llTwoAdvert.getLayoutParams());
        // Width is (window width − 5 × the 8 dp margin) / 2. Example: 1080 px with a 24 px margin
        // gives (1080 − 120) / 2 = 480 px. Height keeps the value copied from the existing params.
        layoutParams.width = (AppCommon.windowWidth - AppCommon.APP_CONTEXT.getResources().getDimensionPixelOffset(R.dimen.margin_width_8dp) * 5) / 2;
        llTwoAdvert.setLayoutParams(layoutParams);
    }

    public void setData(Context context, DiscoverAdvertisementsDto.AdListBean cell) {
        // Nothing is rebound for a null cell or image URL, so a recycled holder keeps its previous
        // image and click listener.
        if (cell == null || cell.getAd_url() == null) { //数据无效直接返回
            return;
        }
        //图片暂时占住位置
        GlideUtil.getInstance().load(context, sdv_advertisement, cell.getAd_url(), R.drawable.sq_small_default);

        //点击广告图片跳转网页，打开webview
        sdv_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the click handling for instrumentation and must
                // stay paired around the launch.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Uses the context from the latest setData call. The url and title extras carry
                // the advert link and title.
                Intent intent = new Intent(context, WebViewActivityNew.class);
                intent.putExtra("url", cell.getAd_link());
                intent.putExtra("title", cell.getTitle());
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    }
