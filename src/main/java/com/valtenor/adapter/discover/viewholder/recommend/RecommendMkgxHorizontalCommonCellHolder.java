/*
 * Binds one horizontal recommendation row: a title, a "more" link and up to seven child cards
 * inflated into a LinearLayout. The adapter creates the holder with a module id, then calls
 * setDataAndEvent on each bind. That method hides the row when the cell has no infos, and
 * otherwise rebuilds every child view from scratch. Each card loads its image from the server
 * address plus the item's sctp path and reports a tracking event when that path is missing.
 * Tapping a card opens a web page, while the "more" link opens the full list for the cell's group.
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
import com.valtenor.saic.activity.AllInformationActivity;

import java.util.HashMap;

import weaver.fw.com.weaverlibrary.R;

public class RecommendMkgxHorizontalCommonCellHolder extends AbstractRecommendViewHolder {
    /**
     * Module id supplied by the adapter; it is only used to build the page address sent with
     * missing-image tracking events.
     */
    private final int module_id;
    public TextView tv_mkgx_title;
    public TextView tv_mkgx_more;
    public LinearLayout ll_mkgx;

    /**
     * Looks up the three views once so each bind can reuse them; if the item layout lacks one of
     * these ids, findViewById leaves that field null.
     */
    public RecommendMkgxHorizontalCommonCellHolder(View itemView,int module_id) {
        super(itemView);
        this.module_id = module_id;
        tv_mkgx_title = itemView.findViewById(R.id.tv_mkgx_title);
        tv_mkgx_more = itemView.findViewById(R.id.tv_mkgx_more);
        ll_mkgx = itemView.findViewById(R.id.ll_mkgx);
    }

    /**
     * Rebinds the row for a new cell; position is not read. RecyclerView reuses holders, so every
     * path sets the row's visibility explicitly and a previously hidden or shown state does not
     * carry over.
     */
    public void setDataAndEvent(final Context context, int position, RecommendHorizontalCommonCell recommendHorizontalCommonCell){
        // A null or empty infos list hides the whole row and touches nothing else, so the old
        // title, listener and children stay attached but invisible.
        if (recommendHorizontalCommonCell.getInfos() == null || recommendHorizontalCommonCell.getInfos().isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            tv_mkgx_title.setText(recommendHorizontalCommonCell.getShowname());
            tv_mkgx_more.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind and captures this call's cell, so a tap opens
            // AllInformationActivity with the title and group id of the cell currently bound.
            tv_mkgx_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(context, AllInformationActivity.class);
                    intent.putExtra("title", recommendHorizontalCommonCell.getShowname());
                    intent.putExtra("groupId", recommendHorizontalCommonCell.getGroupid());
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Clearing first is required because cards are appended below; without it a recycled
            // holder would show the previous cell's cards followed by the new ones.
            ll_mkgx.removeAllViews();
            // end holds the index of the last card added, and the loop stops when it reaches 6. A
            // cell with ten infos therefore shows indices 0 through 6, and one with three shows
            // all three.
            int end = 0;
            for (int i = 0; i < recommendHorizontalCommonCell.getInfos().size(); i++) {
                final RecommendHorizontalChildrenItem childrenItem = recommendHorizontalCommonCell.getInfos().get(i);
                // Inflated with a null parent; the card is attached by addView at the end of this
                // iteration.
                View v = View.inflate(context, R.layout.hor_item_mkgx, null);
                final ImageView mIv = (ImageView) v.findViewById(R.id.iv_mkgx_hor_banner);
                // A non-empty sctp is appended to Constants.application_server_address. Otherwise
                // only the default small drawable is loaded, and the missing path is reported.
                if (StringUtils.isNotEmptyOrStringNull(childrenItem.getSctp())) {
                    GlideUtil.getInstance().load(context, mIv,Constants.application_server_address + childrenItem.getSctp(), R.drawable.sq_small_default);
                } else {
                    GlideUtil.getInstance().load(context, mIv,  R.drawable.sq_small_default);

                    // The reported resource address still concatenates the missing sctp as it is,
                    // and the page address carries module_id as the zxflbq query value; the extra
                    // map tags the event with a Native technology stack.
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err",
                            Constants.application_server_address + childrenItem.getSctp(),
                            Constants.application_server_address+ "/mobilemode/apps/shangqi/cdh/page1_tjy_new.jsp?zxflbq="+module_id,
                            "sctp",
                            "首页->发现->推荐->热点资讯->列表项",
                            new HashMap<String,Object>(){
                                {
                                    put("feature_variable_business_technologyStack", "Native");
                                }
                            });
                }
                TextView mTv = v.findViewById(R.id.tv_mkgx_hor_title);
                mTv.setText(childrenItem.getTitle());

                // Each card gets its own listener that captures its childrenItem, which is why the
                // loop element is held in a final local above.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (StringUtils.isNotEmptyOrStringNull(childrenItem.getUrl())) {
                            Intent intent = new Intent(context, WebViewActivityNew.class);
                            // URLs containing mobilemode are treated as relative to the server and
                            // get the server address prefixed; any other URL, for example a full
                            // https link, is passed through unchanged.
                            if (childrenItem.getUrl().contains("mobilemode")) {
                                intent.putExtra("url", Constants.application_server_address + childrenItem.getUrl());
                            } else {
                                intent.putExtra("url", childrenItem.getUrl());
                            }
                            intent.putExtra("tableName", childrenItem.getTablename());
                            intent.putExtra("billid", childrenItem.getBillid());
                            intent.putExtra("title", childrenItem.getTitle());
                            // sfpl is sent as a boolean: only the exact string "1" gives true,
                            // while null, "0" or "true" all give false.
                            intent.putExtra("sfpl", "1".equals(childrenItem.getSfpl()));
                            context.startActivity(intent);
                        } else {
                            // With no usable URL the tap only writes a debug log and opens
                            // nothing.
                            LogUtils.d("ZhangSan", "addViewHor url 为：" + childrenItem.getUrl());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }

                });
                ll_mkgx.addView(v);
                end = i;
                // at most seven items are shown
                if (end == 6) {
                    break;
                }

            }
        }
    }
}
