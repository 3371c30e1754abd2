/*
 * Shows a shared user-card message: an avatar or name initials, the shared user's name, a
 * read-status label for sent messages, and that user's job position loaded off the main thread.
 * newView builds a ViewHolder and stores it as the view's tag. bindView parses the extra JSON for
 * the card's user id (hrmCardid) and message id, then fills the holder through initViewContent and
 * showUserPositionView. showUserPositionView reads the position from an MMKV value kept by
 * MessageUtils, or else from the server's baseuser API, and caches what it finds. Reply views take
 * their text from getContentSummary, and a tap on a reply goes through onItemClick to open the
 * person card.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.ShareUserInfoCardMsg;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 分享用户名片 视图层代码
 */
@ProviderTag(messageContent = ShareUserInfoCardMsg.class)
public class ShareUserInfoCardMsgProvider extends IContainerItemProvider.MessageProvider<ShareUserInfoCardMsg> {

    /**
     * Set in newView, or from the tapped view in onReplyContentClick. onItemClick,
     * onReadStatusClick, the position lookup and the getContentSummary fallback all use it.
     */
    private Context context;
    /**
     * Holder from the latest newView call. bindView instead uses the holder found in the bound
     * view's tag.
     */
    private ViewHolder holder;
    /**
     * parent is the bubble root that bindView returns. round_text shows the initials when there is
     * no avatar. tv_position shows the looked-up job position.
     */
    class ViewHolder {
        View parent;
        TextView round_text;
        AsyncImageView ri_headicon;
        TextView tv_ding_txt;
        TextView tv_readstatus;
        TextView tv_position;
    }

    @Override
    public View replyView(Context context, ViewGroup group) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
        ReplyViewHolder tempHolder = new ReplyViewHolder();
        tempHolder.tv_name  = (TextView) contentView.findViewById(R.id.tv_name);
        tempHolder.tv_replycontent  = (TextView) contentView.findViewById(R.id.tv_replycontent);
        // The reply holder is kept as the tag so that bindReplyView can get both TextViews back.
        contentView.setTag(tempHolder);
        return contentView;
    }

    /**
     * @param view            ReplyView
     * @param content         shared card message
     * @param replyMessage    replyMessage
     * @param messageDirction messageDirction
     * @param message         UIMessage
     */
    @Override
    public void bindReplyView(View view, ShareUserInfoCardMsg content, Message replyMessage, String s, Message.MessageDirection messageDirction, final UIMessage message) {
        ReplyViewHolder tempHolder = (ReplyViewHolder) view.getTag();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(replyMessage.getSenderUserId());
        // The name label is written only when the sender's user info is found, and cleared
        // otherwise.
        if (userInfo != null){
            tempHolder.tv_name.setText(userInfo.getName()+":");
        } else {
            tempHolder.tv_name.setText("");
        }
        // The reply preview uses the same "[label]name" text as the conversation list.
        // ReplyMessageUtil then colours both views based on the direction and the s argument.
        Spannable contentSummary = getContentSummary(content);
        tempHolder.tv_replycontent.setText(contentSummary);
        ReplyMessageUtil.setReplyTextViewColor(messageDirction,s,tempHolder.tv_name,tempHolder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View view, ShareUserInfoCardMsg testMessage, Message replyMessage) {
        // A reply can be tapped before newView has run on this provider. The tapped view's context
        // is used so that onItemClick and openAppPersonCard get a context.
        if (context == null) {
            context = view.getContext();
        }
        // The reply message is wrapped as a UIMessage with position 0. onItemClick reads only the
        // card's extra, so the position has no effect.
        onItemClick(view, 0,testMessage, UIMessage.obtain(replyMessage));
    }

    class ReplyViewHolder {
        TextView tv_name;
        TextView tv_replycontent;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.share_user_msg_layout, null);
        holder = new ViewHolder();
        holder.parent = view.findViewById(R.id.parent);
        holder.ri_headicon = (AsyncImageView) view.findViewById(R.id.ri_headicon);
        holder.tv_ding_txt = (TextView) view.findViewById(R.id.tv_ding_txt);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.round_text = (TextView) view.findViewById(R.id.round_text);
        holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, ShareUserInfoCardMsg content, final UIMessage message) {
        // The holder comes from the tag set in newView, so v must be a view this provider
        // inflated.
        final ViewHolder holder = (ViewHolder) v.getTag();

        String shareUsername = content.getContent();
        String extra = content.getExtra();
        String targetId = message.getTargetId();
        final View parent;
        final String extraMsgid;
        final String currentUserId;
        final String shareUseId;
        try{
            // parent is the fourth ancestor of the bound content view. Its visibility is switched
            // below depending on the direction and the sender.
            parent = (View) v.getParent().getParent().getParent().getParent();

            JSONObject jsonObject = new JSONObject(extra);
            shareUseId = ActivityUtil.getDataFromJson(jsonObject, "hrmCardid");
            extraMsgid = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
            currentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        } catch (JSONException e) {
            e.printStackTrace();
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.parent.setBackgroundResource(R.drawable.common_right);
            }else {
                holder.parent.setBackgroundResource(R.drawable.common_left);
            }
            holder.round_text.setVisibility(View.GONE);
            return holder.parent;
        }

        // Picks the avatar image or the initials for the shared user before any direction-specific
        // work.
        initViewContent(shareUseId,shareUsername,holder.ri_headicon,holder.round_text);

        if (message.getMessageDirection() == Message.MessageDirection.SEND){
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            holder.tv_ding_txt.setText(shareUsername);
            parent.setVisibility(View.VISIBLE);
            // When the conversation target equals the stored current_msg_userId, sent cards show
            // no read status.
            if (targetId.equalsIgnoreCase(currentUserId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else {
                // Read status is shown only for messages that finished sending and are not in
                // united style. MessageUtils fills in the label text.
                if (message.getSentStatus() == Message.SentStatus.SENT&&!message.isUniteStyle()) {
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context,holder.tv_readstatus,extraMsgid,message,extra,content);
                }else {
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tv_readstatus.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
            // A received card whose sender is the current user id, outside united style, keeps the
            // container hidden. It returns before the name, the read-status listener and the
            // position are set.
            if (message.getSenderUserId().equals(currentUserId)&&!message.isUniteStyle()){
                parent.setVisibility(View.GONE);
                return holder.parent;
            }
            parent.setVisibility(View.VISIBLE);
            holder.tv_ding_txt.setText(shareUsername);
            if (!message.isUniteStyle()){
                // Received cards report their read status through MessageUtils, except in united
                // style.
                MessageUtils.checkReciveMsgReadStatus(extraMsgid,message,content);
            }
        }

        // The listener is attached on every full bind, even when the label is hidden. It captures
        // this bind's extraMsgid and message, so a recycled view never keeps the values of an
        // earlier message.
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(extraMsgid,message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This runs only for binds that reach the end. Both early returns above skip the position
        // lookup.
        showUserPositionView(holder.tv_position,shareUseId);
        return holder.parent;
    }

    private void showUserPositionView(final TextView tv_position, final String userId) {
        // A recycled TextView can still hold the subscription from an earlier bind. Unsubscribing
        // stops a late result for another user from overwriting this label.
        Object previous = tv_position.getTag();
        if (previous instanceof Subscription) {
            ((Subscription) previous).unsubscribe();
        }
        // The new Subscription is stored in the tag so that the next bind of this view can cancel
        // it.
        tv_position.setTag(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String mmkv_value = null;
                try {
                    // The cached value is checked first. The network is used only when the cache
                    // has nothing for this user.
                    mmkv_value = MessageUtils.getMMKV_value(userId);
                    if (StringUtils.isEmpty(mmkv_value)) {
                        // The request URL is the current service URL plus the path. For example,
                        // id "42" gives "<service url>/api/baseuser/get?id=42".
                        String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + userId;
                        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
                        JSONObject jsonObject = okHttpHelper.getAndGetJson(url);
                        String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                        // Only an errcode of "0" is read as success. For any other code,
                        // mmkv_value stays empty and nothing is cached.
                        if ("0".equals(errcode)) {
                            String currentTenantId = ActivityUtil.getDataFromJson(jsonObject, "main_tenant_id");
                            JSONArray user_list = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");

                            if (user_list != null && user_list.length() > 0) {
                                for (int i = 0; i < user_list.length(); i++) {
                                    JSONObject jsonObject1 = user_list.getJSONObject(i);
                                    String tenant_id = ActivityUtil.getDataFromJson(jsonObject1, "tenant_id");
                                    // A user can appear under several tenants; only the entry
                                    // whose tenant_id equals main_tenant_id gives the position.
                                    // For example, main_tenant_id "t1" with userlist [{tenant_id
                                    // "t2"}, {tenant_id "t1", position "Engineer"}] yields
                                    // "Engineer".
                                    if (tenant_id.equals(currentTenantId)) {
                                        mmkv_value = ActivityUtil.getDataFromJson(jsonObject1, "position");
                                        break;
                                    }
                                }
                            }
                            // Only non-empty positions are cached, so an empty result is fetched
                            // again on the next bind.
                            if (StringUtils.isNotEmpty(mmkv_value)) {
                                MessageUtils.setMMKV_data(userId, mmkv_value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A value, possibly null, is emitted even after a failure. The main-thread handler
                // therefore still runs and hides the label instead of leaving stale text.
                subscriber.onNext(mmkv_value);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String mmkv_value) {
                    // A null or empty position hides the label. Any other value shows it.
                    if (StringUtils.isNotEmpty(mmkv_value)) {
                        tv_position.setVisibility(View.VISIBLE);
                        tv_position.setText(mmkv_value);
                    } else {
                        tv_position.setVisibility(View.GONE);
                    }
                    onCompleted();
                }
            }));
    }

    /**
     * Avatar choice goes in this order: an avatar media id from the local database record; if
     * there is no record, the cached UserInfo portrait; otherwise the initials in round_text. Only
     * one of ri_headicon and round_text is left visible.
     */
    private void initViewContent(String shareUseId, String shareUsername, AsyncImageView ri_headicon, TextView round_text) {
        try{

            String pictureAvatar;
            Map<String, String> stringStringMap = SQLTransaction.getInstance().queryUserInfoByID(shareUseId);
            if (stringStringMap != null){
                String user_avatar = stringStringMap.get("user_avatar");
                // user_avatar is itself a JSON string, and its media_id field names the image.
                JSONObject jsonObject = new JSONObject(user_avatar);
                pictureAvatar = ActivityUtil.getDataFromJson(jsonObject, "media_id");

                String textaction = "/api/media/get?media_id=";
                // For example, media_id "m9" gives "<service url>/api/media/get?media_id=m9".
                String avatarurl = RongContext.getInstance().getCurrentServiceUrl() + textaction + pictureAvatar;

                if (StringUtils.isEmpty(pictureAvatar)) {
                    ri_headicon.setImageResource(R.drawable.widget_dface_loading);
                    ri_headicon.setVisibility(View.GONE);
                    round_text.setVisibility(View.VISIBLE);
                    String healthText = shareUsername;
                    // Initials are the last two characters of the shared name. "Alexandra" gives
                    // "ra", and names of one or two characters are shown whole.
                    if (shareUsername.length()>2){
                        healthText = shareUsername.substring(shareUsername.length()-2,shareUsername.length());
                    }
                    round_text.setText(healthText);
                } else {
                    round_text.setVisibility(View.GONE);
                    ri_headicon.setVisibility(View.VISIBLE);
                    ri_headicon.setAvatar(Uri.parse(avatarurl));
                }
            } else {
                try {
                    String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    // Cached user info is keyed as "<id>|<ryudid>", the same as in other
                    // providers.
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(shareUseId+"|"+ryudid);
                    if (userInfo != null) {
                        ri_headicon.setVisibility(View.GONE);
                        round_text.setVisibility(View.VISIBLE);
                        Uri portraitUri = userInfo.getPortraitUri();
                        if (portraitUri != null){
                            ri_headicon.setVisibility(View.GONE);
                            round_text.setVisibility(View.VISIBLE);
                            String portraitUriString = portraitUri.toString();
                            // A portrait URI whose string form is empty is treated like a missing
                            // portrait and falls back to the initials.
                            if (StringUtils.isNotEmpty(portraitUriString)){
                                ri_headicon.setAvatar(portraitUri);
                                round_text.setVisibility(View.GONE);
                                ri_headicon.setVisibility(View.VISIBLE);
                            } else {
                                ri_headicon.setVisibility(View.GONE);
                                round_text.setVisibility(View.VISIBLE);

                                String healthText = shareUsername;
                                if (healthText.length()>2){
                                    healthText = healthText.substring(healthText.length()-2,healthText.length());
                                }
                                round_text.setText(healthText);
                            }
                        } else {
                            ri_headicon.setVisibility(View.GONE);
                            round_text.setVisibility(View.VISIBLE);
                            String healthText = shareUsername;
                            if (healthText.length()>2){
                                healthText = healthText.substring(healthText.length()-2,healthText.length());
                            }
                            round_text.setText(healthText);
                        }

                    } else {
                        ri_headicon.setVisibility(View.GONE);
                        round_text.setVisibility(View.VISIBLE);
                        String healthText = shareUsername;
                        if (shareUsername.length()>2){
                            healthText = shareUsername.substring(shareUsername.length()-2,shareUsername.length());
                        }
                        round_text.setText(healthText);
                    }
                } catch (Exception e) {
                    // Any failure in the cached-user fallback still ends with the initials shown.
                    e.printStackTrace();
                    ri_headicon.setVisibility(View.GONE);
                    round_text.setVisibility(View.VISIBLE);
                    String healthText = shareUsername;
                    if (shareUsername.length()>2){
                        healthText = shareUsername.substring(shareUsername.length()-2,shareUsername.length());
                    }
                    round_text.setText(healthText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(ShareUserInfoCardMsg data) {
        // With content present, the result is the bracketed label followed by the shared name. For
        // example, label "Card" and content "Li Lei" give "[Card]Li Lei".
        if (data != null&&data.getContent()!=null) {
            String for_text = "[user_info_card]";
            try {
                // The literal default is replaced by the LanguageUtil text. If that throws, the
                // string resource read through the context from newView is used instead.
                for_text = "["+ LanguageUtil.getText(RongContext.getInstance(),"user_info_card")+"]";
            } catch (Exception e) {
                e.printStackTrace();
                for_text = "["+ context.getString(R.string.user_info_card)+"]";
            }
            String for_text_content = for_text+data.getContent();
            return new SpannableString(for_text_content);
        }
        // With null data or null content, only the bracketed label is returned.
        String for_text = "[user_info_card]";
        try {
            for_text = "["+ LanguageUtil.getText(RongContext.getInstance(),"user_info_card")+"]";
        } catch (Exception e) {
            e.printStackTrace();
            for_text = "["+ context.getString(R.string.user_info_card)+"]";
        }
        return new SpannableString(for_text);
    }

    @Override
    public Spannable getReplayContent(ShareUserInfoCardMsg data) {
        // A reply preview shows the same text as the conversation summary.
        return getContentSummary(data);
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {

        // Needs at least two arguments: strings[0] is the text appended after the label, and
        // strings[1] is the sender id. The result is "name:[label]text", or null when the sender
        // is not cached.
        String textJsonPatch = strings[0];
        String userid = strings[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid);
        if (userInfo != null) {
            String username = userInfo.getName();
            String for_text = "["+ LanguageUtil.getText(RongContext.getInstance(),"user_info_card")+"]";
            String for_text_content = username+":"+for_text+textJsonPatch;
            return new SpannableString(for_text_content);
        }

        return null;
    }

    @Override
    public void onItemClick(View view, int position, ShareUserInfoCardMsg data, final UIMessage message) {
        try{
            String extra = data.getExtra();
            // Only hrmCardid is read here. If extra is not valid JSON, the error is logged and no
            // card is opened.
            JSONObject jsonObject = new JSONObject(extra);
            String shareUseId = ActivityUtil.getDataFromJson(jsonObject, "hrmCardid");
            MessageUtils.openAppPersonCard(context,shareUseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ShareUserInfoCardMsg content, UIMessage message) {

        final UIMessage uiMessage = message;
        // which indexes straight into this list, so the dialog's option order must match the order
        // of these actions.
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        try {
            OptionsPopupDialog.newInstance(view.getContext())
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            MessageItemLongClickAction messageItemLongClickAction = messageItemLongClickActions.get(which);
                            messageItemLongClickAction.listener.onMessageItemLongClick(view.getContext(), view, uiMessage);
                        }
                    }).showNew(view,uiMessage);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onReadStatusClick(String extraMsgid,UIMessage message){
            Conversation.ConversationType type = message.getConversationType();
            // Only discussion conversations open the read-detail screen, passing the message's
            // UUID and the target id. For any other type the tap does nothing.
            if (type == Conversation.ConversationType.DISCUSSION){
                Intent intent = new Intent();
                try{
                    intent.putExtra("Msg_Only_UUID",extraMsgid);
                    intent.putExtra("targetId",message.getTargetId());
                    intent.setClass(context, MsgReadDetailActivity.class);
                    context.startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
    }
}
