/*
 * Adds a notice button to the conversation input's extension panel and posts group notices. A
 * click fetches the current discussion and opens NoticeEditPopWin, but only for the discussion's
 * creator or an admin. Confirming the text sends it to the server through XmppClient. On success,
 * a NoticeMessage carrying the returned notice id is sent into the conversation. The Activity used
 * for the popup, toasts and strings is captured in obtainPluginDrawable, so that call must come
 * before any click.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.NoticeEditPopWin;
import com.talrilia.message.NoticeMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class NoticeInputProvider extends InputProvider.ExtendProvider {

    /**
     * Set only by obtainPluginDrawable; the popup, toasts and string lookups all read it.
     */
    private Activity context;

    public NoticeInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // The cast fails unless the panel passes an Activity, which the popup window needs as its
        // host.
        this.context = (Activity) context;
        // Returns the drawable resource id as a decimal string.
        return "" + R.drawable.rc_ic_notice;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        String notice = LanguageUtil.getText(context, "notice");
        return notice;
    }

    @Override
    public void onPluginClick(View view) {
        // The current conversation's target id is used as the discussion id.
        Conversation currentConversation = getCurrentConversation();
        String targetId = currentConversation.getTargetId();
        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                // The creator or any listed admin may post; everyone else gets the no-permission
                // toast.
                if (MessageUtils.isCurrentUser(discussion.getCreatorId()) || MessageUtils.isManagerUser(discussion.getAdmins())) {
                    NoticeEditPopWin editPopWin = new NoticeEditPopWin(context, new NoticeEditPopWin.OnSureClickListener() {
                        @Override
                        public void OnSureClick(View v, String inputStr) {
                            setNoticeMessage(inputStr);
                        }
                    });
                    // When the app config forbids screenshots, the popup is also wrapped to block
                    // screen recording.
                    if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                        // 禁止截屏录屏
                        PopNoRecordProxy.instance().noScreenRecord(editPopWin);
                    }
                    editPopWin.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    String no_send_notice = LanguageUtil.getText(context, "no_pression_send_notice");
                    ActivityUtil.shwoToastWithTextSize(no_send_notice);
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Builds the request {groupId, content, sendId}. sendId is the stored current user id with "|"
     * plus the stored ryudid removed; for example, "u42|dev7" with ryudid "dev7" becomes "u42".
     */
    private void setNoticeMessage(final String inputStr) {
        try {
            JSONObject json = new JSONObject();
            json.put("groupId", getCurrentConversation().getTargetId());
            json.put("content", inputStr);
            String currentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            currentUserId = currentUserId.replace("|" + ryudid, "");
            json.put("sendId", currentUserId);
            XmppClient.getInstance().setNoticeToServer(json, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String s, Object obj) {
                    final NoticeMessage mNoticeMessage = new NoticeMessage();
                    mNoticeMessage.setContent(inputStr);
                    try {
                        String str = MessageUtils.getDataFromJson((JSONObject) obj, "success");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("notice_id", str);
                        mNoticeMessage.setExtra(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sends the notice into the current conversation with the localized notice
                    // string as its push content; the result callbacks do nothing.
                    RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), mNoticeMessage, context.getString(R.string.notice), null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onSuccess(Integer integer) {

                        }
                    }, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                // A server failure and any exception while building or sending the request both
                // end in the same send-failed toast.
                @Override
                public void onFailed(String s, Object obj) {
                    String sendFail = LanguageUtil.getText(context, "Send_failed");
                    Toast.makeText(context, sendFail, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            String sendFail = LanguageUtil.getText(context, "Send_failed");
            Toast.makeText(context, sendFail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
