/*
 * Adds a red packet entry to the chat input panel. A click fetches a token from the current
 * service URL if the shared `Constants.redPacketToken` is empty, then initializes the wallet SDK
 * with the returned custom id and name and opens the send screen. With a token already stored, the
 * click opens the send screen directly. The Activity captured in `obtainPluginDrawable` is used by
 * every later step. A discussion sends a group packet sized by its member count, other
 * conversation types a single packet, and successful results are forwarded as a money message.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 提供“红包”功能。
 */
public class RedPacketMsgInputProvider extends InputProvider.ExtendProvider {
    /**
     * Set only by `obtainPluginDrawable` through a cast, which throws `ClassCastException` if the
     * host context is not an Activity.
     */
    private Activity context;
    /**
     * 构造函数。
     *
     * @param context 应用上下文。
     */
    public RedPacketMsgInputProvider(RongContext context) {
        super(context);
    }

//    实现 Plugin 的图标。
    @Override
    public String obtainPluginDrawable(Context context) {
    	 this.context = (Activity) context;
         // The drawable resource id is returned as its decimal string form.
         return ""+R.drawable.hongbao_add;
    }

//    实现 Plugin 的标题。
    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context,"red_packet");
    }

//    实现 Plugin 的点击事件。
    @Override
    public void onPluginClick(View view) {
    	// The token is static and shared, so after one successful fetch every provider instance
    	// skips straight to sending.
    	if (StringUtils.isEmpty(Constants.redPacketToken)) {
    		getRedPacketInfo();
		}else{
			sendRedPacket();
		}
    }
    
    /**
     * Written on the background thread in `call` and read afterwards in the success callback.
     */
    private String parentId;
    private String parentName;
    public void getRedPacketInfo(){
        EMobileTask.doAsync(context, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                String address = RongContext.getInstance().getCurrentServiceUrl() +"/api/redpacket/gettoken";
                try {
                    JSONObject jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(address);
                    String error_code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                    // Only errcode "0" counts as success. Any other code, or an exception, returns
                    // false, and the callback then does nothing.
                    if ("0".equals(error_code)) {
                        Constants.redPacketToken = ActivityUtil.getDataFromJson(jsonObject, "redpacket_token");
                        parentId = ActivityUtil.getDataFromJson(jsonObject, "custom_id");
                        parentName = ActivityUtil.getDataFromJson(jsonObject, "custom_name");
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean result) {
                try {
                    if (result) {
                        // On first use the SDK is initialized before sending.
                        LibWalletDelegate.initWalletSDK(context,parentId,parentName);
                        sendRedPacket();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception result) {
            }

        }, false, true);
    }
    private void sendRedPacket() {
    	if (context == null) {
			return;
		}
    	
    	// For intent data whose query has `targetId=abc` and whose last path segment is
    	// "discussion", the upper-cased segment maps to DISCUSSION. An unknown segment makes
    	// `valueOf` throw `IllegalArgumentException`.
    	final String targetId = context.getIntent().getData().getQueryParameter("targetId");
    	Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(context.getIntent().getData().getLastPathSegment().toUpperCase(Locale.ROOT));
    	if (conversationType == Conversation.ConversationType.DISCUSSION) {
    		RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
        		
				@Override
				public void onSuccess(Discussion discussion) {
					// The discussion's member list size is passed as the group count.
					LibWalletDelegate.sendGroupRPForResult(context, targetId,discussion.getMemberIdList().size(),"");
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode e) {
					
				}
			});
		}else{
			LibWalletDelegate.sendSingleRPForResult(context, targetId, "");
		}
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both request codes 0 and 1 are handled alike. The message goes to the conversation that
    	// is current when the result arrives.
    	if ((requestCode == 1 || requestCode == 0)
				 && resultCode == Activity.RESULT_OK) {
         ActivityUtil.onSendMoneyMessage(data, getCurrentConversation().getConversationType().getValue(), getCurrentConversation().getTargetId());
	    }
    }
}
