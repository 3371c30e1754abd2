/*
 * Renders image messages in a chat list, both as full message rows and as small quoted previews
 * inside replies, and supplies their text summaries and click handling. Both bind paths read a
 * JSON extra on the message for a thumbnail id and a "width,height" size, scale the image view to
 * fit pixel limits, then load the thumbnail from the current service URL with Glide. If there is
 * no thumbnail id, they fall back to a local thumbnail URI or a broken-image placeholder. newView
 * stores the Context that bindView and onReadStatusClick later use, so it must run first; row
 * binding also sets read-status visibility from the send direction and a stored current chat user
 * id.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Class for show image message type
 */

@ProviderTag(messageContent = ImageMessage.class,showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    /**
     * Built by newView and kept in the row's tag so bindView can reach the child views without
     * looking them up again; fl_image_content is the view bindView returns.
     */
    class ViewHolder {
        TextView message;
        AsyncImageView img;
        TextView tv_readstatus;
        RelativeLayout fl_image_content;
    }
    /**
     * Holds the sender label and thumbnail of a reply preview; replyView stores it as the tag that
     * bindReplyView reads back.
     */
    class ReplyViewHolder{
        TextView title;
        AsyncImageView reply_img;
    }
    /**
     * Set on every newView call and shared by all rows this provider binds, so it holds the most
     * recent Context given to newView; bindView's sizing, Glide and read-status calls and
     * onReadStatusClick all use it.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup container) {
        View root = LayoutInflater.from(context).inflate(R.layout.img_reply_layout, null);
        ReplyViewHolder holder=new ReplyViewHolder();
        holder.title=root.findViewById(R.id.title);
        holder.reply_img=root.findViewById(R.id.reply_img);
        root.setTag(holder);
        return root;
    }

    @Override
    public void bindReplyView(View bindView, ImageMessage imageMessage, Message message, String quoteColor, Message.MessageDirection direction, UIMessage uiMessage) {
        // The tag must be the ReplyViewHolder set by replyView, otherwise this cast fails.
        ReplyViewHolder replyViewHolder=(ReplyViewHolder)bindView.getTag();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        Context context = bindView.getContext();
        // The sender name prefix is cleared when the user is not cached.
        if (userInfo!=null) {
            replyViewHolder.title.setText(userInfo.getName()+":");
        } else {
            replyViewHolder.title.setText("");
        }
        ReplyMessageUtil.setReplyTextViewColor(direction,quoteColor,replyViewHolder.title);

        String imageId = null;
        String size2 = null;
        String jsonStr = null;

        // A missing or malformed extra is caught here and leaves imageId null, which sends the
        // method to the local thumbnail or placeholder branch below.
        try {
            jsonStr = imageMessage.getExtra();
            JSONObject json = new JSONObject(jsonStr);
            imageId = ActivityUtil.getDataFromJson(json, "thumbnailId");//Json data prase and receive the imgid
            size2 = ActivityUtil.getDataFromJson(json, "size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isNotEmpty(imageId)) {
            try {
                // The size string is read as "width,height": index 0 is the width and index 1 the
                // height, both parsed as decimals.
                String[] size = size2.split(",");
                // The thumbnail is fetched by id from the media endpoint of whatever service URL
                // RongContext currently reports.
                String imgAddess=RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id="+imageId;
                ViewGroup.LayoutParams layoutParams = replyViewHolder.reply_img.getLayoutParams();


                try {
                    int maxDp = ActivityUtil.dip2px(context, 210);
                    int minDp = ActivityUtil.dip2px(context, 50);
                    //Width limit and height limit of the reply thumbnail



                    double height=Double.parseDouble(size[1]);
                    double width=Double.parseDouble(size[0]);

                    // Fits the preview into a strip whose height is capped at minDp and width at
                    // maxDp, keeping the aspect ratio. If minDp and maxDp come out as 100 and 420
                    // pixels, a 200x300 image becomes 66x100, a 1000x50 image becomes 420x21, and
                    // an image inside both limits keeps its size.
                    if(height>minDp&&width<=maxDp){
                        width=(int)(minDp/(height/width));
                        height=minDp;
                    }else if(height<=minDp&&width>maxDp){
                        height=(height/width)*maxDp;
                        width=maxDp;
                    }else if(height>minDp&&width>maxDp){
                        // Height is capped first; for an 800x600 image with the limits above, rate
                        // is 0.75 and width becomes 100/0.75 = 133, which fits, so it ends at
                        // 133x100.
                        double rate=height/width;

                        width=(int)(minDp/rate);
                        // If the height-capped width would still pass maxDp, width is capped
                        // instead and height follows the ratio.
                        if(width>maxDp){
                            height=rate*maxDp;
                            width=maxDp;
                        }else{
                            height=minDp;
                        }
                    }

                    layoutParams.height = (int)height;//Image scaling according to length and width
                    layoutParams.width = (int) width;
                    replyViewHolder.reply_img.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    // When scaling throws, the raw dimensions are applied unscaled; if those also
                    // fail to parse, the outer catch skips the Glide load entirely.
                    e.printStackTrace();
                    layoutParams.height = (int) Double.parseDouble(size[1]);
                    layoutParams.width = (int) Double.parseDouble(size[0]);
                    replyViewHolder.reply_img.setLayoutParams(layoutParams);
                }
                //Load the picture with Glide

                Glide.with(context)
                        .load(imgAddess)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    // On failure the preview is shrunk to a fixed 140x100 pixel
                                    // box before the broken-image drawable is shown.
                                    ViewGroup.LayoutParams layoutParams = replyViewHolder.reply_img.getLayoutParams();
                                    layoutParams.height = 100;
                                    layoutParams.width = 140;
                                    replyViewHolder.reply_img.setLayoutParams(layoutParams);
                                    replyViewHolder.reply_img.setAvatar(null, R.drawable.broken_image);//Picture or download failed
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                                // Reporting the failure as handled stops Glide from putting its
                                // own error drawable over the placeholder set above.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable on the view
                                // as usual.
                                return false;
                            }
                        })
                        .into(replyViewHolder.reply_img);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imageMessage.getThumUri() != null) {
            // Without a server thumbnail id, a local thumbnail URI is shown when the message
            // carries one.
            replyViewHolder.reply_img.setResource(imageMessage.getThumUri());
        } else {
            try {

                // With neither source, the same fixed 140x100 pixel placeholder as a failed load
                // is shown.
                ViewGroup.LayoutParams layoutParams = replyViewHolder.reply_img.getLayoutParams();
                layoutParams.height = 100;
                layoutParams.width = 140;
                replyViewHolder.reply_img.setLayoutParams(layoutParams);
                replyViewHolder.reply_img.setAvatar(null, R.drawable.broken_image);//Picture or download failed
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReplyContentClick(View bindView, ImageMessage imageMessage, Message message) {
        // Reuses the row click so tapping a quoted image opens the picture pager; onItemClick
        // ignores the position, so 0 is passed.
        this.onItemClick(bindView,0, imageMessage, UIMessage.obtain(message));
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        this.context = context;
        // Inflated without a parent; the holder built here becomes the tag that bindView casts
        // back.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) result.findViewById(R.id.rc_msg);
        holder.img = (AsyncImageView) result.findViewById(R.id.rc_img);
        holder.tv_readstatus=(TextView)result.findViewById(R.id.tv_readstatus);
        holder.fl_image_content=(RelativeLayout) result.findViewById(R.id.fl_image_content);
        result.setTag(holder);
        return result;
    }

    @Override
    public View bindView(View v, int position, ImageMessage content, final UIMessage data) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // The current chat user id comes from shared preferences; an empty default matches no real
        // sender.
        SharedPreferences sp=RongContext.getInstance().sharedPreferences;
        String current_msg_userid = sp.getString("current_msg_userId","");
        String sender_id = data.getTargetId();

        String imageId = null;
        String size2 = null;
        String jsonStr = null;
        String uuid=null;
        View layOut=null;
        try{
            // The view four levels above the item is the row section toggled below: shown for sent
            // messages, and for received ones unless the sender is the stored current user and the
            // row is not unite-style.
            layOut=(View)(v.getParent().getParent().getParent().getParent());

        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            jsonStr = content.getExtra();
            JSONObject json = new JSONObject(jsonStr);
            // msg_id becomes the uuid used for read-status lookups and passed on to the
            // read-detail screen.
            uuid=ActivityUtil.getDataFromJson(json,"msg_id");
            imageId = ActivityUtil.getDataFromJson(json, "thumbnailId");//Json data prase and receive the imgid
            size2 = ActivityUtil.getDataFromJson(json, "size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalUuid = uuid;
        if(data.getMessageDirection() == Message.MessageDirection.SEND){
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            layOut.setVisibility(View.VISIBLE);
            // A target id equal to the stored user id, ignoring case, hides the read label.
            if(sender_id.equalsIgnoreCase(current_msg_userid)){
                //Private chat messages sent are not displayed
                holder.tv_readstatus.setVisibility(View.GONE);
            }else{
                // Only fully sent messages outside the unite style get a read label, filled in by
                // MessageUtils from the uuid, extra and content.
                if(data.getSentStatus() == Message.SentStatus.SENT
                    &&!data.isUniteStyle()){
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context,holder.tv_readstatus,finalUuid,data,content.getExtra(),content);
                    //The group chat information sent is displayed
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }
        }else{
            holder.tv_readstatus.setVisibility(View.GONE);
            layOut.setVisibility(View.GONE);

            // This case returns before the image, progress label and click listener are set up, so
            // none of them is updated for the row.
            if(current_msg_userid.equals(data.getSenderUserId())
                && !data.isUniteStyle()){
                layOut.setVisibility(View.GONE);
                return holder.fl_image_content;
            }else{
                layOut.setVisibility(View.VISIBLE);
                if(!data.isUniteStyle()){
                    // Received rows have their read state checked through MessageUtils, skipped
                    // for unite-style rows.
                    MessageUtils.checkReciveMsgReadStatus(finalUuid,data,content);
                }
            }
        }


        if (StringUtils.isNotEmpty(imageId)) {
            try {
                String[] size = size2.split(",");
                // Built the same way as in bindReplyView: the media endpoint of the current
                // service URL with the thumbnail id appended.
                String imgAddess=RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id="+imageId;
                ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();


                try {
                    int maxDp = ActivityUtil.dip2px(context, 210);

                    double height=Double.parseDouble(size[1]);
                    double width=Double.parseDouble(size[0]);
                    // Only images reaching maxDp on either side are scaled; the longer side
                    // becomes maxDp and the other follows the ratio. With maxDp at 420 pixels, an
                    // 800x600 image (rate 0.75) becomes 420x315, a 300x1000 image (rate about
                    // 3.33) becomes 126x420, and a 300x200 image stays as is.
                    if(height>=maxDp||width>=maxDp){
                        double rate=height/width;
                        if(rate>1){
                            height=maxDp;
                            width=(int)(maxDp/rate);
                        }else{
                            width=maxDp;
                            height=(int)(maxDp*rate);
                        }
                    }
                    layoutParams.height = (int) height;//Image scaling according to length and width
                    layoutParams.width = (int) width;
                    holder.img.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When scaling throws, the raw dimensions are used unscaled; a second parse
                    // failure lands in the outer catch and no image is loaded.
                    layoutParams.height = (int) Double.parseDouble(size[1]);
                    layoutParams.width = (int) Double.parseDouble(size[0]);
                    holder.img.setLayoutParams(layoutParams);
                }
                //Load the picture with Glide

                Glide.with(context)
                    .load(imgAddess)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            try {
                                ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
                                layoutParams.height = 100;
                                layoutParams.width = 140;
                                holder.img.setLayoutParams(layoutParams);
                                holder.img.setAvatar(null,R.drawable.broken_image);//Picture or download failed
                            }catch(Exception ee){
                                ee.printStackTrace();
                            }

                            // Returning true keeps Glide from applying its own failure handling on
                            // the target after the placeholder is set.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                Object model, Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.img);

                 } catch (Exception e) {
            e.printStackTrace();
                }

        } else if (content.getThumUri() != null) {
            // A local thumbnail URI is used when no server thumbnail id was found in the extra.
            holder.img.setResource(content.getThumUri());
        } else {
            try {

                // No image source at all: a fixed 140x100 pixel box shows the broken-image
                // drawable.
                ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
                layoutParams.height = 100;
                layoutParams.width = 140;
                holder.img.setLayoutParams(layoutParams);
                holder.img.setAvatar(null,R.drawable.broken_image);//Picture or download failed
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        int progress = data.getProgress();

        Message.SentStatus sentStatus = data.getSentStatus();
        // While sending below 100 percent, progress 0 shows a fixed waiting label and a value such
        // as 45 shows "45%"; any other state, including a finished or failed send, hides the
        // label.
        if (Message.SentStatus.SENDING.equals(sentStatus) && progress < 100) {
            if (progress == 0) {
                holder.message.setText("等待中");
            } else {
                holder.message.setText(progress + "%");
            }
            holder.message.setVisibility(View.VISIBLE);
        }  else {
            holder.message.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind so a reused row opens the read details of the
        // message it now shows; the instrumentation calls wrap the click for tracking.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              NBSActionInstrumentation.onClickEventEnter(v, this);
              onReadStatusClick(finalUuid,data);
              NBSActionInstrumentation.onClickEventExit();
           }
        });
        return holder.fl_image_content;
    }


    private void setImageLongClick(final View v, final UIMessage message, ImageMessage content) {
        // The dialog reports the chosen option as an index into this list, so the option order it
        // shows must match this list for the message.
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        OptionsPopupDialog.newInstance(v.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
               MessageItemLongClickAction action = messageItemLongClickActions.get(which);
               action.listener.onMessageItemLongClick(v.getContext(),v,message);
            }
        }).showNew(v,message);
    }
    @Override
    public Spannable getContentSummary(ImageMessage data) {
        // The summary is a localized label looked up by key, identical for every image message.
        return new SpannableString(LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_image"));
    }

    @Override
    public Spannable getReplayContent(ImageMessage data) {
        // Reply previews reuse the plain image summary.
        return getContentSummary(data);
    }

    @Override
    public Spannable getOfflineContentSummary(String... content) {
        try {

            // content[1] is taken as the sender's user id; a short array or an uncached user
            // yields null, so callers must accept a null summary.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content[1]);
            if (userInfo != null)
                return new SpannableString(userInfo.getName() + ":" + LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if (content != null) {
            // The pager gets the whole Message plus a show_all flag; a null content opens nothing.
            Intent intent = new Intent(view.getContext(), PicturePagerActivity.class);
            intent.putExtra("message", message.getMessage());
            intent.putExtra("show_all", true);
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ImageMessage content, UIMessage message) {
        setImageLongClick(view, message, content);
    }
    //The function callback of the message readings

    public void onReadStatusClick(String finalUuid, final UIMessage data) {
        // Only discussion conversations open the read-detail screen; other types ignore the click.
        // The Context stored by newView launches it, and a failed launch is printed, not rethrown.
        if(data.getConversationType()== Conversation.ConversationType.DISCUSSION){
            //Multi-session information show the reading and unreading
            Intent it = new Intent();
            try{
                it.putExtra("Msg_Only_UUID",finalUuid);
                it.putExtra("targetId",data.getTargetId());
                it.setClass(context,MsgReadDetailActivity.class);
                context.startActivity(it);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
