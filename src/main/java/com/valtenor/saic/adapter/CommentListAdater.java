/*
 * Binds a list of comments: each row shows an avatar, name, text, formatted time, up to three
 * image thumbnails with a "+N" overlay, a pin marker, and delete-or-reply, like and report
 * controls. Taps are forwarded to a CommentReplyClickEvent with an action code (1 delete, 2 reply,
 * 3 like, 4 report), -1, the row position, the comment id and the user id. Thumbnail taps open
 * ImageViewActivity with the full image list and the tapped index. Each row also hosts a nested
 * RecyclerView of replies, driven by a CommentReplyListAdater that the holder creates once and
 * reuses.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.valtenor.saic.activity.ImageViewActivity;
import com.valtenor.saic.bean.CommentListReplyDto;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.utils.CheckUtils;
import com.valtenor.saic.view.RoundImageNewView;
import com.valtenor.saic.view.interfaces_abstract.CommentReplyClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

public class CommentListAdater extends RecyclerView.Adapter<CommentListAdater.MyHolder> {
    private Context context;
    private CommentReplyClickEvent commentReplyClickEvent;
    private List<CommentListReplyDto> data;

    /**
     * Caches the row's views together with the state of its nested reply list, so that state
     * survives recycling along with the holder.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView item_tv_dianzan;
        ImageView item_iv_dianzan;
        RoundImageView user_icon;
        TextView pl_hf_name;
        TextView tv_pl_hf_content;
        TextView time;
        TextView hf_del;
        ImageView iv_zhiding;
        TextView tv_report;
        RecyclerView rv_reply_list;
        /**
         * The nested adapter receives this exact list object, so clearing and refilling it on each
         * bind changes what that adapter shows.
         */
        private List<CommentListReplyDto> list = new ArrayList<>();
        private CommentReplyListAdater mRvAdapter;
        RelativeLayout ll_comment_img;
        RoundImageNewView simple_comment_img1;
        RoundImageNewView simple_comment_img2;
        RoundImageNewView simple_comment_img3;
        TextView tv_img_mantle;
        public MyHolder(View itemView) {
            super(itemView);
            user_icon = (RoundImageView) itemView.findViewById(R.id.user_icon);
            iv_zhiding = (ImageView) itemView.findViewById(R.id.iv_zhiding);
            item_tv_dianzan = (TextView) itemView.findViewById(R.id.item_tv_dianzan);
            item_iv_dianzan = (ImageView) itemView.findViewById(R.id.item_iv_dianzan);
            pl_hf_name = (TextView) itemView.findViewById(R.id.pl_hf_name);
            tv_pl_hf_content = (TextView) itemView.findViewById(R.id.tv_pl_hf_content);
            time = (TextView) itemView.findViewById(R.id.time);
            hf_del = (TextView) itemView.findViewById(R.id.hf_del);
            tv_report = (TextView) itemView.findViewById(R.id.tv_report);
            rv_reply_list = (RecyclerView) itemView.findViewById(R.id.rv_reply_list);
            ll_comment_img = itemView.findViewById(R.id.ll_comment_img);
            simple_comment_img1 = itemView.findViewById(R.id.simple_comment_img1);
            simple_comment_img2 = itemView.findViewById(R.id.simple_comment_img2);
            simple_comment_img3 = itemView.findViewById(R.id.simple_comment_img3);
            tv_img_mantle = itemView.findViewById(R.id.tv_img_mantle);
        }
    }

    public CommentListAdater(List<CommentListReplyDto> data, Context context, CommentReplyClickEvent commentReplyClickEvent) {
        this.data = data;
        this.context = context;
        this.commentReplyClickEvent = commentReplyClickEvent;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout_* attributes on the row's root view
        // are not resolved against the RecyclerView.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_peerscrcle_comment_list, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // A null entry skips all binding for that position.
        final CommentListReplyDto commentListDto = data.get(position);
        if (commentListDto != null) {
            // The row counts as the current user's when the id text equals userId.
            if (String.valueOf(commentListDto.getU_id()).equals(WeaverApplication.config.contacts.userId)) {
                // For the current user, the avatar URL is built from the logged-in login id
                // instead of the row's avatar_url. Because this URL never changes for the user,
                // memory and disk caching are turned off so each load fetches the current image.
                String url = Constants.application_server_address + "/user/weaver.file.FileDownload/usericon?download=0&loginid=" + WeaverApplication.config.contacts.saicLoginId;
                if (StringUtils.isNotEmptyOrStringNull(WeaverApplication.config.contacts.saicLoginId)) {
                    RequestOptions requestOptionsRound1 = new RequestOptions().placeholder(R.drawable.touxiang_default).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                    GlideUtil.getInstance().load(context, holder.user_icon, url, requestOptionsRound1, null);
                } else {
                    GlideUtil.getInstance().load(context, holder.user_icon, R.drawable.touxiang_default);
                    // When the login id is empty, the default avatar is shown and a
                    // missing-resource event is reported. It carries the would-be URL, the
                    // endpoint that supplies the id, the empty field name and the screen path.
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", url, Constants.application_server_address + "/jfinal/user/getUserInfo", "loginid", "首页->发现->同行圈->评论->列表项->用户自己的回复->头像", new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
                }
            } else {
                if (StringUtils.isNotEmptyOrStringNull(commentListDto.getAvatar_url())) {
                    // avatar_url is a path relative to the server, so it is appended to the server
                    // address.
                    GlideUtil.getInstance().load(context, holder.user_icon, Constants.application_server_address + commentListDto.getAvatar_url(), R.drawable.touxiang_default);
                } else {
                    GlideUtil.getInstance().load(context, holder.user_icon, R.drawable.touxiang_default);
                    TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + commentListDto.getAvatar_url(), Constants.application_server_address + "/mobilemode/apps/shangqi/txq/common_comment_list.jsp", "avatar_url", "首页->发现->同行圈->评论->列表项->非用户自己的评论->头像", new HashMap<String, Object>() {{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
                }
            }
            holder.pl_hf_name.setText(TextUtils.isEmpty(commentListDto.getName()) ? "" : commentListDto.getName());
            holder.tv_pl_hf_content.setText(TextUtils.isEmpty(commentListDto.getComment_text()) ? "" : commentListDto.getComment_text());
            holder.time.setText(CalUtil.transTimeStr3(CheckUtils.getDynamicSendIssueTime(commentListDto.getComment_time())));

            //评论图片
            if (commentListDto.getImage_list() != null && commentListDto.getImage_list().size() > 0) {
                holder.ll_comment_img.setVisibility(View.VISIBLE);
                holder.simple_comment_img1.setVisibility(View.VISIBLE);
                // Only the text before the first comma of an image_list entry is loaded: an entry
                // "a.jpg,x" loads "a.jpg".
                String[] commentImg1 = commentListDto.getImage_list().get(0).split(",");
                GlideUtil.getInstance().load(context, holder.simple_comment_img1, commentImg1[0], R.drawable.sq_small_default);
                if (commentListDto.getImage_list().size() >= 2) {
                    holder.simple_comment_img2.setVisibility(View.VISIBLE);
                    String[] commentImg2 = commentListDto.getImage_list().get(1).split(",");
                    GlideUtil.getInstance().load(context, holder.simple_comment_img2, commentImg2[0], R.drawable.sq_small_default);
                } else {
                    holder.simple_comment_img2.setVisibility(View.GONE);
                }

                if (commentListDto.getImage_list().size() >= 3) {
                    holder.simple_comment_img3.setVisibility(View.VISIBLE);
                    String[] commentImg3 = commentListDto.getImage_list().get(2).split(",");
                    GlideUtil.getInstance().load(context, holder.simple_comment_img3, commentImg3[0], R.drawable.sq_small_default);

                    // Example: with 5 images, the first three get thumbnails and the overlay reads
                    // "+2".
                    if (commentListDto.getImage_list().size() > 3) //大于三张，加蒙版
                    {
                        holder.tv_img_mantle.setVisibility(View.VISIBLE);
                        holder.tv_img_mantle.setText("+" + (commentListDto.getImage_list().size() - 3));
                    } else {
                        holder.tv_img_mantle.setVisibility(View.GONE);
                    }
                } else {
                    // Holders are recycled, so every branch sets the visibility of the second and
                    // third thumbnails and the overlay explicitly; otherwise a row with fewer
                    // images would keep the previous row's pictures.
                    holder.tv_img_mantle.setVisibility(View.GONE);
                    holder.simple_comment_img3.setVisibility(View.GONE);
                }


                holder.simple_comment_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        // The whole image list is passed with the index of the tapped thumbnail
                        // (0, 1 or 2 in the three listeners), plus the class name of the hosting
                        // context.
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListDto.getImage_list(), 0, context.getClass().getName()));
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
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListDto.getImage_list(), 1, context.getClass().getName()));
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
                        bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(commentListDto.getImage_list(), 2, context.getClass().getName()));
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageViewActivity.class);

                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // With no images, only the container is hidden; the inner thumbnails keep whatever
                // state they had, which is not visible while the container is gone.
                holder.ll_comment_img.setVisibility(View.GONE);
            }


            // The flag is compared with boxed 1, so a null or any other value counts as not
            // pinned. The same rule applies to every flag check below.
            if (Objects.equals(commentListDto.getIsTop(), 1)) {
                holder.iv_zhiding.setVisibility(View.VISIBLE);  //置顶判断
            } else {
                holder.iv_zhiding.setVisibility(View.GONE);
            }

            if (Objects.equals(commentListDto.getIsSelf(), 1))//1是删除（自己的评论）
            {
                holder.hf_del.setVisibility(View.VISIBLE);
                holder.hf_del.setTextColor(context.getResources().getColor(R.color.red));
                holder.hf_del.setText("删除");
            } else {
                /***
                 *  0是回复 (别人的评论)
                 *  can_reply= 1 回复， 0=无回复
                 * */

                if (Objects.equals(commentListDto.getCan_reply(), 1)) {
                    holder.hf_del.setVisibility(View.VISIBLE);
                    holder.hf_del.setTextColor(context.getResources().getColor(R.color.text_color_999999));
                    holder.hf_del.setText("回复");
                } else {
                    // INVISIBLE rather than GONE keeps the action's space in the row.
                    holder.hf_del.setVisibility(View.INVISIBLE);
                }

            }
            // The listener is attached even when the action is invisible. It sends code 1 for the
            // user's own comment and 2 otherwise, using the position captured at bind time.
            holder.hf_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (Objects.equals(commentListDto.getIsSelf(), 1)) {
                        // The second argument is always -1 in this adapter.
                        commentReplyClickEvent.onItemClick(1, -1, position, commentListDto.getComment_id(), commentListDto.getU_id());
                    } else {
                        commentReplyClickEvent.onItemClick(2, -1, position, commentListDto.getComment_id(), commentListDto.getU_id());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            /***
             * 是否点赞 can_like=1
             * 是否举报 can_report=1
             * */
            if (Objects.equals(commentListDto.getCan_like(), 1))   //点赞权限
            {
                holder.item_iv_dianzan.setVisibility(View.VISIBLE);
                holder.item_tv_dianzan.setVisibility(View.VISIBLE);
                holder.item_tv_dianzan.setText(commentListDto.getLike_count() + "");
                if (Objects.equals(commentListDto.getIsLike(), 1)) // isLike=1是点赞
                {
                    // The icon switches between the liked and not-liked drawables through the
                    // background, not the image source.
                    holder.item_iv_dianzan.setBackgroundResource(R.drawable.sq_dianzan2);
                } else {
                    holder.item_iv_dianzan.setBackgroundResource(R.drawable.sq_dianzan1);
                }

                // Code 3 is sent whether or not the comment is already liked; the liked state is
                // decided only from isLike on the next bind.
                holder.item_iv_dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        commentReplyClickEvent.onItemClick(3, -1, position, commentListDto.getComment_id(), commentListDto.getU_id());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // The earlier click listener stays on the icon, but a GONE view cannot be tapped.
                holder.item_iv_dianzan.setVisibility(View.GONE);
                holder.item_tv_dianzan.setVisibility(View.GONE);
            }

            if (Objects.equals(commentListDto.getCan_report(), 1)) {
                holder.tv_report.setVisibility(View.VISIBLE);
                holder.tv_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Code 4 reports the comment, again with the position captured at bind
                        // time.
                        commentReplyClickEvent.onItemClick(4, -1, position, commentListDto.getComment_id(), commentListDto.getU_id());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                holder.tv_report.setVisibility(View.INVISIBLE);
            }

            /*******************************
             * 以下设置为评论reply data设置
             *  1 删除 2回复 3点赞 4举报
             *********************************/

            //将子评论 （评论里面的评论List另存一份 ）
            holder.list.clear();
            // getCommentListReplyDtoList must not be null, since addAll throws a
            // NullPointerException on a null collection.
            holder.list.addAll(commentListDto.getCommentListReplyDtoList());
            // The nested adapter and its layout manager are created only the first time this
            // holder is bound. Later binds update the row position it reports and call
            // notifyDataSetChanged, because its list was refilled in place above.
            if (holder.mRvAdapter == null) {
                holder.mRvAdapter = new CommentReplyListAdater(context, holder.list, position, commentReplyClickEvent);
                holder.rv_reply_list.setLayoutManager(new LinearLayoutManager(context));
                holder.rv_reply_list.setAdapter(holder.mRvAdapter);
            } else {
                holder.mRvAdapter.setPosition(position);
                holder.mRvAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return data != null ? data.size() : 0;
    }
}
