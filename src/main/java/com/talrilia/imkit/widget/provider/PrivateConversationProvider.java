package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationProviderTag;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.message.BiDaNotificationMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.OfflineMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registers this provider for the "private" conversation type, with the portrait in position 1.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    /**
     * Work runs on one background thread per provider instance. This class starts the thread and
     * never stops it.
     */
    private final Handler mWorkHandler;

    public PrivateConversationProvider() {
        HandlerThread thread = new HandlerThread("private_conversation_provider");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
        cacheMessageIds = new ArrayList<>();
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        ImageView notificationBlockImage;
        View work_condition;
        AsyncImageView iv_emoji;
        TextView add_work;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_base_private_conversation, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
        holder.work_condition = view.findViewById(R.id.work_condition);
        holder.iv_emoji = (AsyncImageView) view.findViewById(R.id.iv_emoji);
        holder.add_work = (TextView) view.findViewById(R.id.add_work);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        // The view must come from newView, because its tag is cast to ViewHolder.
        ViewHolder holder = (ViewHolder) v.getTag();
        // A null row clears the text fields, so a recycled view does not show the old
        // conversation's text.
        if (null == data) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            holder.work_condition.setVisibility(View.GONE);
        } else {
        	
        	// The user info is read again from the cache on every bind. A cache miss hides the
        	// work-status row.
        	data.currUserInfo = RongUserInfoManager.getInstance().getUserInfoByCache(data.getConversationTargetId());
        	if (data.currUserInfo == null) {
        		holder.work_condition.setVisibility(View.GONE);
			} else {
				if (StringUtils.isNotEmpty(data.currUserInfo.work_cond_txt)) {
					holder.work_condition.setVisibility(View.VISIBLE);
					
					// Only an icon starting with "http" (which includes "https") is loaded as an
					// image. Any other icon is shown as text before the status text.
					if (data.currUserInfo.work_cond_icon != null && data.currUserInfo.work_cond_icon.startsWith("http")) {
						holder.iv_emoji.setVisibility(View.VISIBLE);
						holder.add_work.setText(data.currUserInfo.work_cond_txt);
						holder.iv_emoji.setAvatar(data.currUserInfo.work_cond_icon, R.drawable.u263a);
					} else {
						holder.iv_emoji.setVisibility(View.GONE);
						
						// 本地表情
						if (StringUtils.isEmpty(data.currUserInfo.work_cond_icon)) {
							// An empty icon gets the default and is stored back on the cached user
							// info, so later binds see it as non-empty.
							data.currUserInfo.work_cond_icon = MessageUtils.getDefaultWorkStatusEmoji(128512);
						}
						
						holder.add_work.setText(data.currUserInfo.work_cond_icon+ " " + data.currUserInfo.work_cond_txt);
					}
					
				}else{
					holder.work_condition.setVisibility(View.GONE);
				}
			}
        	
            holder.title.setText(data.getUIConversationTitle());
            // A time of 0 means no time to show. INVISIBLE keeps the space the time takes in the
            // layout.
            if (0 != data.getUIConversationTime()) {
                holder.time.setVisibility(View.VISIBLE);
                String time = RongDateUtils.getConversationListFormatDate(new Date(data.getUIConversationTime()));
                holder.time.setText(time);
            } else {
                holder.time.setVisibility(View.INVISIBLE);
            }

            // The draft wins first, then the reply draft, then the last message. The reply draft
            // shows only the draft label.
            if (!TextUtils.isEmpty(data.getDraft())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString tempSting = new SpannableString(LanguageUtil.getText(v.getContext(), "rc_message_content_draft"));
                tempSting.setSpan(
                        new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)),
                        0, tempSting.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tempSting).append(" ").append(data.getDraft());
                AndroidEmoji.ensure(builder);
                holder.content.setText(builder);

            } else if (!TextUtils.isEmpty(data.getReplayDraft())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString tempSting = new SpannableString(LanguageUtil.getText(v.getContext(), "rc_message_content_draft"));
                tempSting.setSpan(
                        new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)),
                        0, tempSting.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tempSting).append(" ");
                AndroidEmoji.ensure(builder);
                holder.content.setText(builder);

            } else if (data.getConversationContent() == null || (data.getConversationContent() != null && StringUtils.isEmpty(data.getConversationContent().toString()))) {
                if (data.getMessageContent() instanceof CommonNotifyMsg) {
                    Spannable mContentSummary = RongContext.getInstance().getMessageTemplate(data.getMessageContent().getClass()).getContentSummary(data.getMessageContent());
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText(mContentSummary);
                } else {
                    holder.content.setVisibility(View.GONE);
                }
            } else {
                holder.content.setVisibility(View.VISIBLE);
                if (data.getMessageContent() instanceof TextMessage) {
                    try {
                        // Emoji are applied to the Spannable in place. A failure is only logged,
                        // so the row still renders.
                        AndroidEmoji.ensure(data.getConversationContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                showPrivateChatReadStatusView(holder.content,data.getConversationContent(),data);
            }

            ProviderTag tag = null;
            if (RongContext.getInstance() != null && data.getMessageContent() != null)
                tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
            // The warning icon appears only on the current user's own FAILED or SENDING message,
            // and only when its provider tag has showWarning set.
            if (data.getSentStatus() != null
                    && (data.getSentStatus().equals(Message.SentStatus.FAILED) || data.getSentStatus().equals(Message.SentStatus.SENDING))
                    && tag != null && tag.showWarning()
                    && data.getConversationSenderId() != null
                    && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())) {

                // The bitmap is decoded only to read its width. Both status icons are drawn as
                // squares of that width, e.g. width 40 gives 40x40 bounds.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(v.getResources(), R.drawable.rc_conversation_list_msg_send_failure);
                int imageSize = bitmap.getWidth();

                Drawable drawable = null;
                // When a draft is present, no status icon is attached.
                if (data.getSentStatus().equals(Message.SentStatus.FAILED) && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if (data.getSentStatus().equals(Message.SentStatus.SENDING) && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, imageSize, imageSize);
                    holder.content.setCompoundDrawablePadding(10);
                    holder.content.setCompoundDrawables(drawable, null, null, null);
                }

            } else {
                holder.content.setCompoundDrawables(null, null, null, null);
            }

            ConversationKey key = ConversationKey.obtain(data.getConversationTargetId(), data.getConversationType());
            Conversation.ConversationNotificationStatus notificationStatus = RongContext.getInstance().getConversationNotifyStatusFromCache(key);

            // Do-not-disturb rows put the unread count in front of the text already set, e.g. 3
            // unread gives "[3" + item text + "]" + summary. The content text must be final before
            // this step.
            if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                holder.notificationBlockImage.setVisibility(View.VISIBLE);
            	
            	try {
            		// An entry of false in forceBlockNotifyCache hides the block icon even under
            		// do-not-disturb. A missing entry, or any exception, is treated as blocked.
            		if (RongContext.getInstance().forceBlockNotifyCache.containsKey(data.getConversationTargetId())) {
            			if (RongContext.getInstance().forceBlockNotifyCache.get(data.getConversationTargetId())) {
            				holder.notificationBlockImage.setVisibility(View.VISIBLE);
            				if (data.getUnReadMessageCount() > 0) {
	                            holder.content.setText("[" + data.getUnReadMessageCount() + LanguageUtil.getText(v.getContext(),"item") + "]" + holder.content.getText());
	                        }
            			}else{
            				holder.notificationBlockImage.setVisibility(View.GONE);
            			}
    				}else{
    					holder.notificationBlockImage.setVisibility(View.VISIBLE);
	                    if (data.getUnReadMessageCount() > 0) {
	                        holder.content.setText("[" + data.getUnReadMessageCount() + LanguageUtil.getText(v.getContext(),"item") + "]" + holder.content.getText());
	                    }
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				holder.notificationBlockImage.setVisibility(View.VISIBLE);
		            if (data.getUnReadMessageCount() > 0) {
		                holder.content.setText("[" + data.getUnReadMessageCount() + LanguageUtil.getText(v.getContext(),"item") + "]" + holder.content.getText());
		            }
    			}
            	
            }
            else {
                holder.notificationBlockImage.setVisibility(View.GONE);
            }

            // Fonts are applied last, after all the text has been set.
            TextFontUtil.setText16Font(holder.title);
            TextFontUtil.setText14Font(holder.time,holder.content,holder.add_work);
        }
    }

    public Spannable getSummary(UIConversation data) {
        return null;
    }

    @Override
    public String getTitle(String userId) {
        String result = null;
        if (StringUtils.isNotEmpty(userId)) {
            if (userId.startsWith("private_")) {
                userId = userId.replace("private_", "");
            }
            result = userId;
            if (RongUserInfoManager.getInstance().getUserInfo(userId) != null) {

                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                result = userInfo.getName();
                if (StringUtils.isNotEmpty(userInfo.work_cond_txt)) {
				   Log.e("!!!!!",userInfo.work_cond_txt);	
				}
            }

        } else {
            result = null;
        }
        return result;
    }

    @Override
    public Uri getPortraitUri(String userId) {
        Uri result = null;
        // userId must not be null, because startsWith would throw. A user with no cached info gets
        // a null Uri.
        if (userId.startsWith("private_")) {
            userId = userId.replace("private_", "");
        }
        if (RongUserInfoManager.getInstance().getUserInfo(userId) == null) {
            result = null;
        } else {
            result = RongUserInfoManager.getInstance().getUserInfo(userId).getPortraitUri();
        }
        return result;
    }
    
    //已读功能
    private final ArrayList<String> cacheMessageIds;
    /**
     * Sets the row's summary, with a read or unread label in front when one applies. Every path
     * ends by setting contentTV's text.
     */
    private void showPrivateChatReadStatusView(final TextView contentTV,Spannable numConversationContent,final UIConversation _uiconversation){
    	final String conversationTargetId = _uiconversation.getConversationTargetId();
    	final MessageContent messageContent = _uiconversation.getMessageContent();
    	
    	// These rows get no label: no message, the chat the user has open (matched ignoring case),
    	// read state turned off, messages not yet SENT, and target ids starting "a_" or "s_" or
    	// ending "|ding".
    	if (messageContent == null
    			|| conversationTargetId.equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId",""))
    			|| Constants.read_state == false
    			|| !(_uiconversation.getSentStatus() == Message.SentStatus.SENT)
    			|| conversationTargetId.startsWith("a_")
    			|| conversationTargetId.endsWith("|ding")
    			|| conversationTargetId.startsWith("s_")) {
    		contentTV.setText(numConversationContent);
    		return;
    	}
    	
    	// These message types show no status. OfflineMessage is the one exception, and it too is
    	// skipped when its extra names one of the three types below.
    	if (messageContent instanceof ShakeMessage ||
        		messageContent instanceof InformationNotificationMessage || 
        		messageContent instanceof VoIpMessage || 
        		messageContent instanceof BiDaNotificationMessage || 
        		messageContent instanceof UnknownMessage ||
        		messageContent instanceof OfflineMessage
        		) {
    		
    		if (messageContent instanceof OfflineMessage) {
    			OfflineMessage offlineMessage = (OfflineMessage) messageContent;
    	       //一些自定义消息，不显示状态
	    		if ("FW:CustomMsg".equals(offlineMessage.getExtra()) || 
	    				"RC:InfoNtf".equals(offlineMessage.getExtra()) ||
	    				"FW:VoIPMsg".equals(offlineMessage.getExtra())) {
	    			contentTV.setText(numConversationContent);
	    			return;
				}
    		}else{
    			contentTV.setText(numConversationContent);
    			return;
    		}
		}
    	
    	
    	String msgId = null;
    	// The message id comes from the uuid if there is one. If not, it comes from "msg_id" in
    	// the JSON that a public getExtra() returns. If that method is missing, the extra is not
    	// JSON, or msg_id is absent, msgId stays null and the plain summary is shown.
    	if (StringUtils.isNotEmpty(messageContent.getUuid())) {
			msgId = messageContent.getUuid();
		}else{
			Method method;
			String extra = "";
			try {
				method = messageContent.getClass().getMethod("getExtra");
				if(method !=null){
					extra = (String) method.invoke(messageContent);
					JSONObject o = new JSONObject(extra);
					msgId = MessageUtils.getDataFromJson(o, "msg_id");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    	if (StringUtils.isNotEmpty(msgId)) {
			try {
	    		final String finalMsg_id = msgId;
	    		String msg_value = MessageUtils.getMMKV_value(finalMsg_id);
	    		// A cached "1" means read. Any other non-empty cached value shows the blue unread
	    		// label.
	    		if (StringUtils.isNotEmpty(msg_value)) {
					if (msg_value.equals("1")) {
						contentTV.setText("["+LanguageUtil.getText(contentTV.getContext(), "msg_has_read")+"]" + numConversationContent);
					}else {
						SpannableStringBuilder ss = new SpannableStringBuilder("["+LanguageUtil.getText(contentTV.getContext(), "doc_unread")+"]");
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#008CEE")),0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.append(numConversationContent);
						contentTV.setText(ss);
					}
				}else {//所有没有缓存的消息，都请求接口。
					// Not cached yet, so show the plain summary and ask the server. The id stays
					// in cacheMessageIds while its request is in flight, so later binds do not
					// send it again. Success and error both remove it, so a later bind can retry.
					if (cacheMessageIds != null && !cacheMessageIds.contains(msgId)) {
						contentTV.setText(numConversationContent);
						//请求API
    		    		mWorkHandler.post(new Runnable() {
							@Override
							public void run() {
								cacheMessageIds.add(finalMsg_id);
					            List<String> list = new ArrayList<String>();
					            list.add(finalMsg_id);
					            MessageUtils.getConversationLastMessageReadStatus(list, new RongIMClient.ResultCallback<Object>() {

									@Override
									public void onSuccess(Object result) {
										cacheMessageIds.remove(finalMsg_id);
										// The event makes the list rebind this conversation, and
										// the new cached value is then read.
										RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(conversationTargetId, Conversation.ConversationType.PRIVATE));
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
                                        cacheMessageIds.remove(finalMsg_id);
                                        RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(conversationTargetId, Conversation.ConversationType.PRIVATE));
									}
    		            	
    		            });
							}
						});
    		    	}else {
    		    		contentTV.setText(numConversationContent);
					}
				}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		contentTV.setText(numConversationContent);
	    	}
    	}else {
			contentTV.setText(numConversationContent);
		}
    	
    }
    
}
