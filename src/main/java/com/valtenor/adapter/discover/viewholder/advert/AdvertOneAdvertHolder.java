/*
 * Binds the single-advert layout. setData shows a page-view count, loads the advert image, and
 * sets a tap handler that opens the advert link in WebViewActivityNew. Unlike the multi-advert
 * holders, it sets no width of its own.
 */
package com.valtenor.adapter.discover.viewholder.advert;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.saic.view.RoundImageNewView;

import weaver.fw.com.weaverlibrary.R;

/**
 * 一则广告布局
 */
public class AdvertOneAdvertHolder extends AbstractAdvertViewHolder {

    private RoundImageNewView sdv_advertisement;  //广告图片
    private TextView tv_Pageview; //浏览量

    public AdvertOneAdvertHolder(View itemView) {
        super(itemView);
        sdv_advertisement = itemView.findViewById(R.id.sdv_advertisement);
        tv_Pageview = itemView.findViewById(R.id.tv_Pageview);
    }

    public void setData(Context context, DiscoverAdvertisementsDto.AdListBean cell) {
        // Nothing is rebound for a null cell or image URL, so a recycled holder keeps its previous
        // count text, image and click listener.
        if (cell == null || cell.getAd_url() == null) { //数据无效直接返回
            return;
        }
        // String concatenation turns a null count into the text "null".
        tv_Pageview.setText("浏览量" + "  " + cell.getDjs());
        //图片暂时占住位置
        GlideUtil.getInstance().load(context, sdv_advertisement, cell.getAd_url(), R.drawable.sq_small_default);

        //点击广告图片跳转网页，打开webview
        sdv_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the click handling for instrumentation and must
                // stay paired around the launch. The url and title extras carry the advert link
                // and title.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(context, WebViewActivityNew.class);
                intent.putExtra("url", cell.getAd_link());
                intent.putExtra("title", cell.getTitle());
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
