/*
 * Renders chat rows, reply previews and list summaries for shared-item messages whose extra field
 * holds a JSON description of the shared item. newView inflates a row and caches its subviews in a
 * ViewHolder tag. bindView reads the extra JSON, picks a layout variant from the custom
 * sharetypename or the built-in sharetype, paints the header banner through setTopNewTypeBg or
 * setTopTypeBg, and sets the read-status views by message direction. Taps open a page through
 * FuncUtil, and read-status taps in discussion conversations open MsgReadDetailActivity. The
 * context field is written by newView and onReplyContentClick and read by later binds, clicks and
 * text lookups, so one of those two must run first.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.message.CustomShareMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The annotation ties this provider to CustomShareMessage content.
 */
@ProviderTag(messageContent = CustomShareMessage.class)
public class CustomShareMsgProvider extends IContainerItemProvider.MessageProvider<CustomShareMessage> {

    /**
     * Shared by every method that looks up localized text, loads images or starts activities; it
     * holds whichever context newView or onReplyContentClick stored last.
     */
    private Context context;
    /**
     * Set to the ViewHolder of the most recently inflated row; bindView takes its holder from the
     * view tag instead, through a local that shadows this field.
     */
    private ViewHolder holder;
    @Override
    public View replyView(Context context, ViewGroup group) {
        // The layout's two text views are kept in a ReplyViewHolder tag, which bindReplyView casts
        // back, so it expects a view built here.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_reply_layout, null);
        ReplyViewHolder replyViewHolder = new ReplyViewHolder();
        replyViewHolder.tv_name = (TextView)v.findViewById(R.id.tv_name);
        replyViewHolder.tv_replycontent = (TextView)v.findViewById(R.id.tv_replycontent);
        v.setTag(replyViewHolder);
        return v;
    }

    @Override
    public void bindReplyView(View view, CustomShareMessage styleTextMessage, Message message, String
            targetId, Message.MessageDirection direction, UIMessage uiMessage) {
        ReplyViewHolder replyViewHolder = (ReplyViewHolder)view.getTag();
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // With no cached user info, the name line is cleared.
        if(senderInfo!=null){
            replyViewHolder.tv_name.setText(senderInfo.getName()+":");
        }else{
            replyViewHolder.tv_name.setText("");
        }
        // The preview text is the same bracketed summary that getContentSummary gives for the
        // conversation list.
        Spannable span = getContentSummary(styleTextMessage);
        replyViewHolder.tv_replycontent.setText(span);
        // The colours of the name and the content depend on the direction and the target, so this
        // runs after both texts are set.
        ReplyMessageUtil.setReplyTextViewColor(direction,targetId,replyViewHolder.tv_name,replyViewHolder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View v, CustomShareMessage styleTextMessage, Message message) {
        // The click path later casts this context to Activity to open the page, so it is stored
        // before delegating; onItemClick does not read the position, so 0 is passed.
        context = v.getContext();
        onItemClick(v,0,styleTextMessage,UIMessage.obtain(message));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Stored for bindView and the click handlers, which run after inflation and have no
        // context parameter of their own.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.custom_flow_msg_layout, null);
        holder = new ViewHolder();
        holder.parent = view.findViewById(R.id.rl_parent);
        holder.lel_content = (LinearLayout) view.findViewById(R.id.lel_content);
        holder.tv_readstatus = (TextView)view.findViewById(R.id.tv_readstatus);
        holder.tv_msg_type =(TextView)view.findViewById(R.id.tv_msg_type);
        holder.message = (TextView) view.findViewById(R.id.custom_flow_msg);
        holder.rl_read_detail = (RelativeLayout)view.findViewById(R.id.rl_read_detail);
        holder.tv_detail_msg =(TextView)view.findViewById(R.id.tv_detail_msg);
        holder.ll_task_content = (LinearLayout)view.findViewById(R.id.ll_task_content);
        holder.task_title =  (TextView)view.findViewById(R.id.task_title);
        holder.task_time =  (TextView)view.findViewById(R.id.task_time);
        holder.task_create =  (TextView)view.findViewById(R.id.task_create);
        holder.line =  (ImageView) view.findViewById(R.id.line);
        holder.lel_type_root = view.findViewById(R.id.lel_type_root);
        holder.img_show = (ImageView)view.findViewById(R.id.img_show);
        holder.tev_msg_desc = (TextView) view.findViewById(R.id.tev_msg_desc);
        holder.img_vote = (ImageView) view.findViewById(R.id.img_vote);
        // bindView recovers every subview from this tag instead of looking each one up again on
        // every rebind.
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, CustomShareMessage content, final UIMessage data) {
        // The holder comes from the tag set in newView, so each recycled row keeps its own view
        // references.
        final ViewHolder holder = (ViewHolder) v.getTag();
        String extra = content.getExtra();
        String jsonString = extra;
        String msg = content.getContent();
        JSONObject json = null;
        String msgId = null;
        String shareType = null;
        // Defaults to 1 and stays 1 when the key is absent or when parsing fails before this key
        // is read.
        int showSender = 1;
        String sharetypeName = null;
        String sharetypeIcon = null;
        String sharetypeBgColor = null;
        String desc = null;
        String showImage = null;
        try {
            // A malformed extra throws here and leaves json null. A failure further down keeps
            // json and whatever fields were already read.
            json = new JSONObject(jsonString);
            msgId = ActivityUtil.getDataFromJson(json, "msg_id");
            shareType = ActivityUtil.getDataFromJson(json, "sharetype");
            sharetypeName = ActivityUtil.getDataFromJson(json, "sharetypename");
            showSender = (json.has("show_sender")) ? ActivityUtil.getIntegerDataFromJson
                    (json, "show_sender"):1;
            sharetypeIcon = ActivityUtil.getDataFromJson(json, "sharetypeicon");
            sharetypeBgColor = ActivityUtil.getDataFromJson(json, "sharetypebgcolor");
            desc = ActivityUtil.getDataFromJson(json, "desc");
            // optString returns the empty string when the key is absent, so showImage is never
            // null once parsing gets this far.
            showImage = json.optString("showimage","");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(json == null) {
            // showSender is still at its default of 1 here, because parsing stopped before it was
            // read, so the bubble side follows the message direction.
            if(showSender == 1){
                if(data.getMessageDirection() == Message.MessageDirection.SEND){
                    holder.parent.setBackgroundResource(R.drawable.common_right);
                }else{
                    holder.parent.setBackgroundResource(R.drawable.common_left);
                }
            }else{
                holder.parent.setBackgroundResource(R.drawable.bg_center_type);
            }
            // Without JSON the row shows only the message object's string form.
            holder.message.setText(content.toString());
            return null;
        }

        // The custom button label comes from btntxt; when it is empty the localized check_detail
        // text is shown instead.
        String buttonText = json.optString("btntxt","");
        if(holder.tv_detail_msg!=null){
            if(!TextUtils.isEmpty(buttonText)){
               holder.tv_detail_msg.setText(buttonText);
            }else {
               holder.tv_detail_msg.setText(LanguageUtil.getText(context,"check_detail"));
            }
        }
        String targetId = data.getTargetId();
        // The description row is set to GONE when empty so that a recycled row does not keep the
        // previous message's text.
        if(!TextUtils.isEmpty(desc)){
            holder.tev_msg_desc.setVisibility(View.VISIBLE);
            holder.tev_msg_desc.setText(desc);
        }else {
            holder.tev_msg_desc.setVisibility(View.GONE);
        }
        // showimage is loaded into img_vote. A value not starting with http, which also covers
        // https, is treated as relative and resolved against the current service URL.
        if(!TextUtils.isEmpty(showImage)){
            holder.img_vote.setVisibility(View.VISIBLE);
            if(!showImage.startsWith("http")){
                showImage = PictureUrlUtil.initShowIconUrl(showImage, RongContext.getInstance().getCurrentServiceUrl());
            }
            GlideUtil.getInstance().load(context,holder.img_vote,showImage,-1);
        }else{
            holder.img_vote.setVisibility(View.GONE);
        }

        // A custom type name wins over the built-in types. For example, sharetypename Report with
        // sharetype doc takes this branch and shows Report. An empty sharetype with no name also
        // lands here and shows the name as given.
        if (StringUtils.isNotEmpty(sharetypeName) || TextUtils.isEmpty(shareType)) {
            holder.message.setVisibility(View.VISIBLE);
            holder.ll_task_content.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.rl_read_detail.setVisibility(View.VISIBLE);
            holder.tv_msg_type.setText(sharetypeName);
            holder.message.setText(msg);
            holder.tv_msg_type.setPadding(0,0,0,0);
        } else {
            // Reaching here means sharetypename is empty and sharetype is not, so calling equals
            // on shareType cannot see null.
            if(shareType.equals("doc")){
                //隐藏任务的显示,文档的显示，分享内容的提示
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"document"));
                holder.message.setText(msg);//构造消息数据
                holder.tv_msg_type.setPadding(0,0,0,0);
            }else if(shareType.equals("workflow")){
                //隐藏任务的显示,流程的显示
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"flow"));
                holder.message.setText(msg);
                holder.tv_msg_type.setPadding(0,0,0,0);
            }else if(shareType.equals("task")){
                // 隐藏消息的内容,任务的显示
                holder.message.setVisibility(View.GONE);
                holder.ll_task_content.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.rl_read_detail.setVisibility(View.GONE);
                String userId = data.getSenderUserId();
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"msg_task"));
                holder.task_title.setText("任务标题："+msg);
                // The creation time is read from the message's sent time, so it stays the same
                // each time the row is rebound.
                holder.task_time.setText(LanguageUtil.getText(context,"creation_time")+"："+MessageUtils.getformatData(""+data.getSentTime()));
                // The creator is looked up from the sender's user id.
                holder.task_create.setText(LanguageUtil.getText(context,"creator")+"："+ActivityUtil.getUserNameByRYID(userId));
                holder.tv_msg_type.setPadding(0,0,0,0);
            }else if(shareType.equals("pdoc")||shareType.equals("folder")){
                //隐藏任务的显示
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                if(shareType.equals("pdoc")){
                    holder.tv_msg_type.setText(LanguageUtil.getText(context,"cloud_file"));
                }else{
                    holder.tv_msg_type.setText(LanguageUtil.getText(context,"cloud_floder"));
                }
                holder.tv_msg_type.setPadding(0,0,0,0);
                holder.message.setText(msg);
            }else if(shareType.equals("crm")){
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"customer_card"));
                // Customer cards are the only built-in type that indents the type label, by 10
                // pixels on the left.
                holder.tv_msg_type.setPadding(10,0,0,0);
                holder.message.setText(msg);
            }else if(shareType.equals("workplan")){
                //隐藏任务的显示,日程的显示
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"schedule"));
                holder.message.setText(msg);
                holder.tv_msg_type.setPadding(0,0,0,0);
            }else if(shareType.equals("meeting")){
                //隐藏任务的显示,会议的显示
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"meeting"));
                holder.message.setText(msg);
                holder.tv_msg_type.setPadding(0,0,0,0);
            } else {
                //隐藏任务的显示,文档的显示，分享内容的提示
                holder.message.setVisibility(View.VISIBLE);
                // Any sharetype not matched above gets the generic share label with the standard
                // layout.
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context,"doc_share_text"));
                holder.message.setText(msg);//构造消息数据
                holder.tv_msg_type.setPadding(0,0,0,0);
            }
        }
        View parnetView=null;
        try {
            // Climbs four parents to reach the container whose visibility is switched below; this
            // depends on the hierarchy the list wraps around the row, and a failure is only
            // logged, leaving the reference null.
            parnetView = (View)v.getParent().getParent().getParent().getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // current_msg_userId is read from shared preferences, with an empty default, and compared
        // against the target or the sender below.
        String current_msgUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            // Uses the same test as the layout choice above, so the custom header is used whenever
            // the custom text layout was used.
            if(StringUtils.isNotEmpty(sharetypeName) || TextUtils.isEmpty(shareType)){
                setTopNewTypeBg(holder.lel_type_root,holder.tv_msg_type,holder.img_show,sharetypeName,sharetypeIcon,sharetypeBgColor,shareType);
            }else {
                setTopTypeBg(holder.lel_type_root, holder.img_show, shareType);
            }
            parnetView.setVisibility(View.VISIBLE);
            // When the target is the stored user id, no read status is shown for sent messages.
            if (targetId.equalsIgnoreCase(current_msgUserId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else {
                // The read status is filled only for messages that finished sending and are not in
                // the united style; MessageUtils receives the msg_id and the raw JSON to fill it.
                if (data.getSentStatus() == Message.SentStatus.SENT && !data.isUniteStyle()) {
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, msgId, data, jsonString, content);
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }
         }else if(data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Received messages never show the read-status label; the container starts hidden and
            // is shown again only when the checks below let the row through.
            holder.tv_readstatus.setVisibility(View.GONE);
            parnetView.setVisibility(View.GONE);
            // A received message from the stored user, not in the united style, leaves the
            // container hidden and returns before the click listener is attached.
            if(data.getSenderUserId().equals(current_msgUserId) && !data.isUniteStyle()){
                parnetView.setVisibility(View.GONE);   //不是联合样式 ，并且是发送方的信息不展示
                return null;
            }
            parnetView.setVisibility(View.VISIBLE);
            // Unlike the sent branch, an empty sharetype with no custom name takes the built-in
            // header here and gets the default icon and colour.
            if (StringUtils.isNotEmpty(sharetypeName)) {
                setTopNewTypeBg(holder.lel_type_root, holder.tv_msg_type, holder.img_show, sharetypeName, sharetypeIcon, sharetypeBgColor, shareType);
            }else {
                setTopTypeBg(holder.lel_type_root, holder.img_show, shareType);
            }
            if(!data.isUniteStyle()){
                // Read tracking for received messages is skipped in the united style, matching the
                // sent branch.
                MessageUtils.checkReciveMsgReadStatus(msgId, data, content);
            }
        }
        // A final copy is needed so the anonymous listener can capture the msg_id.
        final String finalUuid = msgId;
        // The listener is replaced on every bind, so a recycled row always reports its current
        // message.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReadStatusClick(finalUuid,data);
            }
        });

        return holder.parent;
    }

    /**
     * 设置自定义分享类型的头部名称、图标及背景
     */

    private void setTopNewTypeBg(View lel_type_root, TextView tv_msg_type, ImageView img_show, String sharetypeName,String sharetypeIcon,String sharetypeBgColor,String shareType) {
        // Tints the banner with sharetypebgcolor when it parses. Color.parseColor throws
        // IllegalArgumentException on a bad string, and that path clears the tint instead. The
        // flag records whether the tint succeeded.
        boolean sharetypebgcolor = false;
        if(!TextUtils.isEmpty(sharetypeBgColor)){
            try {
                int bgColor = Color.parseColor(sharetypeBgColor);
                sharetypebgcolor = true;
                DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(bgColor),lel_type_root);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                DrawableTintUtil.unTintListDrawable(lel_type_root);
            }
        }else{
            DrawableTintUtil.unTintListDrawable(lel_type_root);
        }
        if(!TextUtils.isEmpty(sharetypeName)){
            lel_type_root.setVisibility(View.VISIBLE);
            tv_msg_type.setText(sharetypeName);
        }else{
            lel_type_root.setVisibility(View.GONE);
        }
        // The icon path is resolved against the application's server address, not the service URL
        // used for showimage.
        String icon_url = PictureUrlUtil.initShowIconUrl(sharetypeIcon, WeaverApplication.application.getServerAddress());
        // With no icon URL, setTopTypeBg is called with a null banner so that only the built-in
        // icon for the sharetype is set.
        if(!TextUtils.isEmpty(icon_url)){
            GlideUtil.getInstance().load(context,img_show,icon_url,R.drawable.wf_share);
        }else {
            setTopTypeBg(null, img_show, shareType);
        }
        img_show.setVisibility(View.VISIBLE);
        // Without a custom colour, the banner gets the built-in type colour. That call also sets
        // the banner VISIBLE, overriding the GONE set above when there is no name.
        if(sharetypebgcolor==false){
            setTopTypeBg(lel_type_root,null,shareType);
        }
    }

    /**
     * 设置消息头部的显示及布局背景
     * @param lel_type_root
     * @param img_show
     * @param shareType
     */
    private void setTopTypeBg(View lel_type_root, ImageView img_show, String shareType) {
        // These are the defaults for a null or unknown sharetype. Each branch below gives its type
        // its own icon and banner colour, and equals is called on the literal so a null type is
        // allowed.
        int  resource = R.drawable.share_default;
        String bgColor = "#ff3696F4";
        if("doc".equals(shareType)){
            resource = R.drawable.doc_share;
            bgColor = "#F14A2D";
        }else if("workflow".equals(shareType)){
            resource = R.drawable.wf_share;
            bgColor = "#007ADE";
        }else if("task".equals(shareType)){
            resource = R.drawable.task_share;
            bgColor = "#007ADE";
        }else if("pdoc".equals(shareType)||"folder".equals(shareType)){
            resource = R.drawable.cloud_file;
            bgColor = "#ff3696F4";
        }else if("crm".equals(shareType)){
            resource = R.drawable.crm_share;
            bgColor = "#96358A";
        }else if("workplan".equals(shareType)){
            resource = R.drawable.workplan;
            bgColor = "#6D3CF7";
        }else if("meeting".equals(shareType)){
            resource = R.drawable.meeting;
            bgColor = "#F14A2D";
        }else if("voting".equals(shareType)){
            resource = R.drawable.vote_share;
            bgColor = "#007ADE";
        }

        //大图标显示设置
        if(img_show!=null){
            // A null img_show means the caller only wants the banner repainted.
            img_show.setVisibility(View.VISIBLE);
            img_show.setImageResource(resource);
        }
        //banner设置

        if(lel_type_root!=null){
            // The tint is cleared first, because a tint left by setTopNewTypeBg on a recycled row
            // would otherwise hide the colour set below.
            DrawableTintUtil.unTintListDrawable(lel_type_root);
            lel_type_root.setVisibility(View.VISIBLE);
            // The background is reset to the shared shape, so the cast to GradientDrawable relies
            // on that resource being a shape drawable.
            lel_type_root.setBackgroundResource(R.drawable.bg_custom_share_top);
            // mutate gives this view its own drawable state, so setting the colour does not change
            // other rows that use the same resource.
            GradientDrawable  drawable = (GradientDrawable)lel_type_root.getBackground().mutate();
            drawable.setColor(Color.parseColor(bgColor));
        }

    }

    /**
     * 跳转到相应的详情界面中
     * @param content
     * @param data
     * @param msgId
     */
    private void setOnMessageClickListener(CustomShareMessage content, final UIMessage data, String msgId) {
        try {
            Intent intent = new Intent();
            String jsonString = content.getExtra();
            JSONObject json = null;
            try {
                // A parse failure leaves json null, and it is passed on as null.
                json = new JSONObject(jsonString);
                String shareid = ActivityUtil.getDataFromJson(json, "shareid");
                String msg = content.getContent();
                String shareType = ActivityUtil.getDataFromJson(json, "sharetype");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page type tells which side of the share this user is on: myShare for messages
            // sent, shareMy for messages received.
            String type = "myShare";
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                type = "shareMy";
            }
            String senderid = data.getSenderUserId();
            // The context is cast to Activity here, so it must be an activity context. Any
            // exception, including a failed cast, is caught and logged.
            FuncUtil.opemH5Msg(msgId, (Activity) context, RongContext.getInstance().getCurrentServiceUrl(),json,type,data.getTargetId(),senderid,"");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has no body, so long presses on targets starting with private_ show no menu.
     */
    private void setMiliaoMessageLongClick(String extra,CustomShareMessage content, final UIMessage data) {
    }

    /**
     * 长按的事件监听及消息类型
     * @param view
     * @param extra
     * @param content
     * @param data
     */
    private void setOnMessageLongClickListener(final View view, String extra, CustomShareMessage content, final UIMessage data) {
        // Targets with the private_ prefix skip the standard long-press menu.
        if(data.getTargetId().startsWith("private_")){
            setMiliaoMessageLongClick(extra, content, data);
        }else {
            // The list is fetched once, and the chosen option index is used to pick from it, so
            // the dialog must list the actions in this same order.
            final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data);
            OptionsPopupDialog.newInstance(view.getContext())
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(),view, data);
                        }
                    })
                    .showNew(view, data);
        }
    }

    @Override
    public Spannable getContentSummary(CustomShareMessage styleTextMessage) {
        // Result order: null content gives the generic share label; an empty extra gives the plain
        // content; a custom name gives [name]content; a known sharetype gives a localized tag; an
        // unknown one gives the plain content. For example, sharetype crm gives the customer text
        // in brackets followed by the content.
        if(styleTextMessage != null){
            String extra = styleTextMessage.getExtra();
            String message = styleTextMessage.getContent();
            if(StringUtils.isNotEmpty(extra)){
                try {
                    JSONObject json = new JSONObject(extra);
                    String sharetypeName = ActivityUtil.getDataFromJson(json, "sharetypename");
                    if(StringUtils.isNotEmpty(sharetypeName)){
                        return new SpannableString("[" + sharetypeName +"]"+message);
                    }
                    String shareType = ActivityUtil.getDataFromJson(json, "sharetype");
                    String tag = "";
                    if(StringUtils.isNotEmpty(shareType)) {
                        tag = "[";
                        // These keys differ in places from the row labels: crm uses customer
                        // rather than customer_card, and folder uses cloud_file.
                        if ("doc".equals(shareType)) tag += LanguageUtil.getText(context, "document");
                        else if ("workflow".equals(shareType)) tag += LanguageUtil.getText(context, "flow");
                        else if ("task".equals(shareType)) tag += LanguageUtil.getText(context, "msg_task");
                        else if ("pdoc".equals(shareType) || "folder".equals(shareType)){
                            tag += LanguageUtil.getText(context, "cloud_file");
                        }
                        else if ("crm".equals(shareType)) tag += LanguageUtil.getText(context, "customer");
                        else if ("workplan".equals(shareType)) tag += LanguageUtil.getText(context, "schedule");
                        else if ("meeting".equals(shareType)) tag += LanguageUtil.getText(context, "meeting");
                        else if ("voting".equals(shareType)) tag += LanguageUtil.getText(context, "tou_piao");
                        else return new SpannableString(message);
                        return new SpannableString(tag + "]"+message);
                    }else{
                        return new SpannableString(message);
                    }
                } catch (Exception e) {
                    // Invalid JSON falls back to the plain content instead of failing the summary.
                    e.printStackTrace();
                    return  new SpannableString(styleTextMessage.getContent());
                }

            }
            return  new SpannableString(styleTextMessage.getContent());
        }
        // This runs only when the message itself is null, so the summary is the generic share
        // label alone.
        return new SpannableString("["+LanguageUtil.getText(context,"doc_share_text")+"]");

    }
    @Override
    public Spannable getOfflineContentSummary(String... offlineContent) {
        // Entries are, in order: message text, sender id, optional custom type name, optional
        // sharetype. The result is null when the sender is not in the user cache. For example,
        // with the entries text, sender and Report and a cached name, the summary is that name, a
        // colon, [Report], then the text.
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(offlineContent[1]);
        if(senderInfo != null){
            String userName = senderInfo.getName();
            String sharetypeName = null;
            if(offlineContent.length>2) sharetypeName = offlineContent[2];
            String message = offlineContent[0];
            if(StringUtils.isNotEmpty(sharetypeName)){
                if(StringUtils.isNotEmpty(userName)){
                    return new SpannableString(userName + ":[" + sharetypeName +"]"+message);
                }else {
                    return new SpannableString("[" + sharetypeName + "]" + message);
                }
            }else{
                // Without a fourth entry there is no sharetype to tag, so the plain message is
                // returned.
                if(offlineContent.length<4) return new SpannableString(message);
                String shareType = offlineContent[3];
                String tag = "";
                if(StringUtils.isNotEmpty(shareType)) {
                    tag = "[";
                    if ("doc".equals(shareType)) tag += LanguageUtil.getText(context, "document");
                    else if ("workflow".equals(shareType)) tag += LanguageUtil.getText(context, "flow");
                    else if ("task".equals(shareType)) tag += LanguageUtil.getText(context, "msg_task");
                    else if ("pdoc".equals(shareType) || "folder".equals(shareType)){
                        tag += LanguageUtil.getText(context, "cloud_file");
                    }
                    else if ("crm".equals(shareType)) tag += LanguageUtil.getText(context, "customer");
                    else if ("workplan".equals(shareType)) tag += LanguageUtil.getText(context, "schedule");
                    else if ("meeting".equals(shareType)) tag += LanguageUtil.getText(context, "meeting");
                    else if ("voting".equals(shareType)) tag += LanguageUtil.getText(context, "tou_piao");
                    else return new SpannableString(message);

                    // The sender name prefix is added only when the cached name is not empty, as
                    // in the custom-name branch.
                    if(StringUtils.isNotEmpty(userName)){
                        return new SpannableString(userName+":" + tag + "]"+message);
                    }
                    return new SpannableString(tag + "]"+message);
                }else{
                    return new SpannableString(message);
                }
            }

        }
        return null;
    }

    @Override
    public Spannable getReplayContent(CustomShareMessage styleTextMessage){
        // Reply previews reuse the conversation-list summary.
        return getContentSummary(styleTextMessage);
    }

    /**
     * 短按的事件实现
     */
    @Override
    public void onItemClick(View view, int position, CustomShareMessage styleTextMessage, UIMessage data) {
        // The message content is passed on as the msgId argument of the click handler.
        String msgId = styleTextMessage.getContent();
        setOnMessageClickListener(styleTextMessage, data, msgId);
    }

    @Override
    public void onItemLongClick(View view, int position, CustomShareMessage styleTextMessage, UIMessage data) {
        // Long clicks pass the raw extra along, and the menu choice then depends on the target id.
        String extra = styleTextMessage.getExtra();
        setOnMessageLongClickListener(view,extra, styleTextMessage, data);
    }


    /**
     * Holds the subviews of one inflated row, so that bindView can restyle it without looking
     * views up again.
     */
    class ViewHolder{
        View parent;
        LinearLayout lel_content;
        TextView tv_readstatus;
        TextView tv_msg_type;
        TextView message;
        RelativeLayout rl_read_detail;
        TextView tv_detail_msg;
        LinearLayout ll_task_content;
        TextView task_title;
        TextView task_time;
        TextView task_create;
        ImageView line;
        View lel_type_root;
        ImageView img_show;
        TextView tev_msg_desc;
        ImageView img_vote;
    }
    /**
     * Holds the two text views of a reply preview between replyView and bindReplyView.
     */
    class ReplyViewHolder{
        TextView tv_name;
        TextView tv_replycontent;
    }

    public void onReadStatusClick(String msgId, UIMessage message){
        // Only discussion conversations open the read-detail screen; taps in any other
        // conversation type do nothing.
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                // MsgReadDetailActivity receives the msg_id under Msg_Only_UUID together with the
                // target id. Failures when starting it are caught and logged.
                intent.putExtra("Msg_Only_UUID", msgId);
                intent.putExtra("targetId", message.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
