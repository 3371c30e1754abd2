/*
 * Binds the replies under one comment into RecyclerView rows. Each row shows the avatar, a
 * shortened name and replied-to name, the text, the formatted time, and up to three thumbnails
 * with a "+N" overflow label. Flags on the reply DTO decide which of the delete/reply, like and
 * report controls appear. Tapping a thumbnail opens ImageViewActivity directly. Every other action
 * goes to the CommentReplyClickEvent callback with an action code, the parent comment position
 * held in mPosition and the reply's own position. The caller must keep mPosition current through
 * setPosition, since every callback reads it at click time.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.widget.RoundImageView;
import com.valtenor.saic.activity.ImageViewActivity;
import com.valtenor.saic.bean.CommentListReplyDto;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.view.RoundImageNewView;
import com.valtenor.saic.view.interfaces_abstract.CommentReplyClickEvent;

import java.util.List;
import java.util.Objects;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

public class CommentReplyListAdater extends RecyclerView.Adapter<CommentReplyListAdater.MyHolder> {

    //一条评论
    private int mPosition;
    /**
     * The caller's list is stored by reference, not copied, so rows reflect changes to it once the
     * caller notifies the adapter.
     */
    private List<CommentListReplyDto> data;
    private Context context;
    /**
     * Receives every non-image action with a code: 1 for the user's own reply (button labelled
     * 删除), 2 for any other reply (回复), 3 from the like icon and 4 from the report text.
     */
    private CommentReplyClickEvent commentReplyClickEvent;

    /**
     * @param position             当前评论的位置
     */
    public CommentReplyListAdater(Context context, List<CommentListReplyDto> data, int position, CommentReplyClickEvent commentReplyClickEvent) {
        this.data = data;
        this.context = context;
        this.mPosition = position;
        this.commentReplyClickEvent = commentReplyClickEvent;
    }

    /**
     * Updates the parent-comment index sent as the second argument of onItemClick. Listeners read
     * the field when tapped, so rows that are already bound pick up the new value without a
     * rebind.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Each new holder looks up its child views once, so binding only sets content.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_reply_list, null));
    }

    /**
     * Holders are recycled, so both branches of each flag set the view's state; otherwise a row
     * would keep the visibility left by an earlier reply. A null entry leaves the row as it was
     * last bound.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        CommentListReplyDto commentListReplyDto = data.get(position);
        if (commentListReplyDto != null) {
            // The avatar path is appended to the server address, and the default avatar drawable
            // is passed as the fallback image.
            GlideUtil.getInstance().load(context, holder.user_icon, Constants.application_server_address + commentListReplyDto.getAvatar_url(), R.drawable.touxiang_default);
            if (!TextUtils.isEmpty(commentListReplyDto.getName())) {
                // Names longer than five characters are cut to the first five plus "...", e.g.
                // "ABCDEFGH" becomes "ABCDE...". An empty or null name clears the text.
                holder.pl_hf_name.setText(commentListReplyDto.getName().length() > 5 ? commentListReplyDto.getName().substring(0, 5) + "..." : commentListReplyDto.getName());
            } else {
                holder.pl_hf_name.setText("");
            }
            if (!TextUtils.isEmpty(commentListReplyDto.getReply_name())) {
                // The replied-to name is shortened by the same five-character rule.
                holder.pl_replying_person_name.setText(commentListReplyDto.getReply_name().length() > 5 ? commentListReplyDto.getReply_name().substring(0, 5) + "..." : commentListReplyDto.getReply_name());
            } else {
                holder.pl_replying_person_name.setText("");
            }
            holder.tv_pl_hf_content.setText(!TextUtils.isEmpty(commentListReplyDto.getComment_text()) ? commentListReplyDto.getComment_text() : "");
            holder.time.setText(CalUtil.transTimeStr3(CheckUtils.getDynamicSendIssueTime(commentListReplyDto.getComment_time())));
            // A null or empty image list hides the whole thumbnail area.
            if (commentListReplyDto.getImage_list() == null || commentListReplyDto.getImage_list().size() <= 0) {
                holder.ll_comment_img.setVisibility(View.GONE);
            } else {
                holder.ll_comment_img.setVisibility(View.VISIBLE);
                holder.simple_comment_img1.setVisibility(View.VISIBLE);
                // An image entry may hold comma-separated values; only the part before the first
                // comma is loaded as the thumbnail, while the preview receives the full entries.
                String[] temp = commentListReplyDto.getImage_list().get(0).split(",");
                GlideUtil.getInstance().load(context, holder.simple_comment_img1, temp[0], R.drawable.sq_small_default);
                if (commentListReplyDto.getImage_list().size() >= 2) {
                    holder.simple_comment_img2.setVisibility(View.VISIBLE);
                    String[] temp1 = commentListReplyDto.getImage_list().get(1).split(",");
                    GlideUtil.getInstance().load(context, holder.simple_comment_img2, temp1[0], R.drawable.sq_small_default);
                } else {
                    holder.simple_comment_img2.setVisibility(View.GONE);
                }
                if (commentListReplyDto.getImage_list().size() >= 3) {
                    holder.simple_comment_img3.setVisibility(View.VISIBLE);
                    String[] temp1 = commentListReplyDto.getImage_list().get(2).split(",");
                    GlideUtil.getInstance().load(context, holder.simple_comment_img3, temp1[0], R.drawable.sq_small_default);
                    // At most three thumbnails are shown. With more images, the third carries a
                    // "+N" label for the rest, e.g. five images give "+2".
                    if (commentListReplyDto.getImage_list().size() > 3) {
                        holder.tv_img_mantle.setVisibility(View.VISIBLE);
                        holder.tv_img_mantle.setText("+" + (commentListReplyDto.getImage_list().size() - 3));
                    } else {
                        holder.tv_img_mantle.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_img_mantle.setVisibility(View.GONE);
                    holder.simple_comment_img3.setVisibility(View.GONE);
                }
                // Each thumbnail opens ImageViewActivity with the whole image list, the tapped
                // index (0, 1 or 2) and the host context's class name, packed as one Parcelable
                // under "transmit_bundle_key_01".
                holder.simple_comment_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The NBSActionInstrumentation enter and exit calls bracket the handler
                        // body; every listener in this adapter keeps that pair around all its
                        // work.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListReplyDto.getImage_list(), 0, context.getClass().getName()));
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageViewActivity.class);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.simple_comment_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListReplyDto.getImage_list(), 1, context.getClass().getName()));
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageViewActivity.class);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.simple_comment_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListReplyDto.getImage_list(), 2, context.getClass().getName()));
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageViewActivity.class);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            //点击删除或回复
            if (Objects.equals(commentListReplyDto.getIsSelf(), 1)) {
                // Own replies get a red delete label. Others get a grey reply label only when
                // can_reply is 1, and otherwise the label is INVISIBLE, keeping its space.
                // Objects.equals with 1 treats a null flag as false without unboxing.
                holder.hf_del.setVisibility(View.VISIBLE);
                holder.hf_del.setTextColor(context.getResources().getColor(R.color.red));
                holder.hf_del.setText("删除");
            } else {
                if (Objects.equals(commentListReplyDto.getCan_reply(), 1)) {
                    holder.hf_del.setVisibility(View.VISIBLE);
                    holder.hf_del.setTextColor(context.getResources().getColor(R.color.text_color_999999));
                    holder.hf_del.setText("回复");
                } else {
                    holder.hf_del.setVisibility(View.INVISIBLE);
                }
            }
            // The action code is chosen again at click time from isSelf. The position sent is the
            // one this row was bound at, captured by the listener.
            holder.hf_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (Objects.equals(commentListReplyDto.getIsSelf(), 1)) {
                        commentReplyClickEvent.onItemClick(1, mPosition, position, commentListReplyDto.getComment_id(), commentListReplyDto.getU_id());
                    } else {
                        commentReplyClickEvent.onItemClick(2, mPosition, position, commentListReplyDto.getComment_id(), commentListReplyDto.getU_id());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            //可以点赞的人员
            if (Objects.equals(commentListReplyDto.getCan_like(), 1)) {
                // The like icon and count show only when can_like is 1. The icon background is
                // sq_dianzan2 when isLike is 1 and sq_dianzan1 otherwise, including when isLike is
                // null.
                holder.item_iv_dianzan.setVisibility(View.VISIBLE);
                holder.item_tv_dianzan.setVisibility(View.VISIBLE);
                // Appending "" turns the count into a String; a bare number passed to setText
                // would be read as a string resource id.
                holder.item_tv_dianzan.setText(commentListReplyDto.getLike_count() + "");
                if (Objects.equals(commentListReplyDto.getIsLike(), 1)) {
                    holder.item_iv_dianzan.setBackgroundResource(R.drawable.sq_dianzan2);
                } else {
                    holder.item_iv_dianzan.setBackgroundResource(R.drawable.sq_dianzan1);
                }
                holder.item_iv_dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        commentReplyClickEvent.onItemClick(3, mPosition, position, commentListReplyDto.getComment_id(), commentListReplyDto.getU_id());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                holder.item_iv_dianzan.setVisibility(View.GONE);
                holder.item_tv_dianzan.setVisibility(View.GONE);
            }

            //是否可以举报
            if (Objects.equals(commentListReplyDto.getCan_report(), 1)) {
                // Report shows only when can_report is 1; otherwise it is INVISIBLE, so the row
                // keeps its layout space.
                holder.tv_report.setVisibility(View.VISIBLE);
                holder.tv_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        commentReplyClickEvent.onItemClick(4, mPosition, position, commentListReplyDto.getComment_id(), commentListReplyDto.getU_id());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                holder.tv_report.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return data != null ? data.size() : 0;
    }

    /**
     * Holds the row's child views, looked up once when the holder is created; onBindViewHolder
     * only fills them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        RoundImageView user_icon;
        TextView pl_hf_name, pl_replying_person_name, tv_pl_hf_content, time, hf_del;
        ImageView item_iv_dianzan;
        TextView item_tv_dianzan;
        TextView tv_report;
        RelativeLayout ll_comment_img;
        RoundImageNewView simple_comment_img1, simple_comment_img2, simple_comment_img3;
        TextView tv_img_mantle;

        public MyHolder(View view) {
            super(view);
            user_icon = view.findViewById(R.id.user_icon);
            pl_hf_name = view.findViewById(R.id.pl_hf_name);
            item_tv_dianzan = view.findViewById(R.id.item_tv_dianzan);
            item_iv_dianzan = view.findViewById(R.id.item_iv_dianzan);
            pl_replying_person_name = view.findViewById(R.id.pl_replying_person_name);
            tv_pl_hf_content = view.findViewById(R.id.tv_pl_hf_content);
            time = view.findViewById(R.id.time);
            hf_del = view.findViewById(R.id.hf_del);
            tv_report = view.findViewById(R.id.tv_report);
            ll_comment_img = view.findViewById(R.id.ll_comment_img);
            simple_comment_img1 = view.findViewById(R.id.simple_comment_img1);
            simple_comment_img2 = view.findViewById(R.id.simple_comment_img2);
            simple_comment_img3 = view.findViewById(R.id.simple_comment_img3);
            tv_img_mantle = view.findViewById(R.id.tv_img_mantle);
        }
    }
}
