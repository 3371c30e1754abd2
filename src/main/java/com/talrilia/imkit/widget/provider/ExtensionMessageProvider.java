/*
 * Shows red-packet chat messages carried as ExtensionMessage, and opens them through a wallet SDK.
 * newView inflates the bubble and stores its views in a holder tag, and bindView reuses that
 * holder to fill the text and the left or right background from the message extras and direction.
 * A click first checks the global enable flag. With no stored token, it fetches one on a
 * background task and initialises the wallet SDK before opening; with a stored token, it opens
 * straight away. Opening picks the single or group wallet call by conversation type and, after a
 * successful grab, sends an information notification back into the chat.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.tools.interfaces.IEntranceListener;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.InformationNotificationMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registers this provider for ExtensionMessage content, so every such message in a conversation
 * list is drawn and clicked through this class.
 */
@ProviderTag(messageContent = ExtensionMessage.class)
public class ExtensionMessageProvider extends IContainerItemProvider.MessageProvider<ExtensionMessage> {
    /**
     * Set only in newView. getContentSummary, the disabled-feature toast and the wallet calls all
     * read it, so newView must have run first. openRedPacket casts it to Activity, so it has to be
     * an Activity context.
     */
    private Context context;
    /**
     * Views are looked up once in newView and kept as the view tag, so bindView can refill a
     * recycled bubble without searching the layout again.
     */
    class RedPackentViewHolder {
        TextView hongbao_content, hongbao_action, hongbao_name;
        RelativeLayout ll_parent;
        ImageView rp_bg;
    }

    /**
     * Casts the tag to the holder, so v must come from newView. Both branches set the content,
     * name, action text and background, so a recycled view keeps nothing from the message it
     * showed before.
     */
    @Override
    public View bindView(View v, int position, ExtensionMessage content, final UIMessage
            data) {
        RedPackentViewHolder holder = (RedPackentViewHolder) v.getTag();
        String pushType = MessageUtils.getExtraDataBykey(content, "pushType");
        // Only "weaver_redPacketMsg" pushes fill the holder with their own text. Other push types
        // get the placeholder text, no sender name and no action text.
        if (StringUtils.isNotEmpty(pushType) && pushType.equals("weaver_redPacketMsg")) {
            String hongbao_msg = MessageUtils.getExtraDataBykey(content, "message");
            String hongbao_senderName = MessageUtils.getExtraDataBykey(content, "name");
            holder.hongbao_content.setText(hongbao_msg);
            holder.hongbao_name.setText(hongbao_senderName);
            // Sent packets use the right-hand background and received ones the left, so the bubble
            // sits on the sender's side.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rp_bg.setBackgroundResource(R.drawable.hongbao_right_bg);
                holder.hongbao_action.setText("查看红包");
            } else {
                holder.rp_bg.setBackgroundResource(R.drawable.hongbao_left_bg);
                holder.hongbao_action.setText("领取红包");
            }
        } else {
            holder.hongbao_content.setText("恭喜发财,大吉大利");
            holder.hongbao_name.setText("");
            holder.hongbao_action.setText("");
            holder.rp_bg.setBackgroundResource(data.getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.hongbao_right_bg : R.drawable.hongbao_left_bg);
        }
        return v;
    }

    /**
     * The summary is the localised "red_packet" text in square brackets, for example "[text]". It
     * does not depend on the message, and it reads the context stored by newView.
     */
    @Override
    public Spannable getContentSummary(ExtensionMessage data) {
        String text = "[" + LanguageUtil.getText(context, "red_packet") + "]";
        return new SpannableString(text);
    }

    /**
     * Expects the sender id at param[1], so at least two parameters are needed. The result is
     * "senderName:[red_packet text]" from cached user info, or null when that sender has no cached
     * entry, so callers must accept a null summary.
     */
    @Override
    public Spannable getOfflineContentSummary(String... param) {//取离线消息数据
        String senserId = param[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senserId);
        if (userInfo != null) {
            String _senderName = userInfo.getName();
            String offLineMessage = _senderName + ":" + "[" + LanguageUtil.getText(context, "red_packet") + "]";
            return new SpannableString(offLineMessage);
        } else {
            return null;
        }
    }


    @Override
    public void onItemClick(View view, int position, ExtensionMessage content, final UIMessage message) {
        // The feature is on only when the flag is exactly the string "true". Any other value,
        // including null, shows the disabled toast.
        if("true".equals(Constants.enableRedPacket)){
        // An empty global token routes the click through getRedPacketInfo, which stores a token
        // and then opens the packet. A stored token skips that network round trip on later clicks.
        if (StringUtils.isEmpty(Constants.redPacketToken)) {
            getRedPacketInfo(view, position, content, message);//会将Token获取到，存起来
        } else {//直接进入红包
            openRedPacket(view, position, content, message);
        }
        }else{
            Toast.makeText(context,"红包功能未开启",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ExtensionMessage content, final UIMessage message) {


        // The index passed to the dialog listener selects from this same list, so the dialog must
        // list the actions in the list's order.
        List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
            }
        }).showNew(view, message);
    }

    //用来创建View
    @Override
    public View newView(Context context, ViewGroup group) {
        // Saved for the calls that run later without a view at hand, such as the summaries and the
        // wallet calls.
        this.context = context;
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against group.
        View view = LayoutInflater.from(context).inflate(R.layout.redpakcet_msg_layout, null);
        RedPackentViewHolder redPackentViewHolder = new RedPackentViewHolder();
        redPackentViewHolder.hongbao_content = (TextView) view.findViewById(R.id.hongbao_content);
        // Default greeting shown until bindView fills in the message's own text.
        redPackentViewHolder.hongbao_content.setText("恭喜发财,大吉大利");
        redPackentViewHolder.hongbao_action = (TextView) view.findViewById(R.id.hongbao_action);
        redPackentViewHolder.hongbao_name = (TextView) view.findViewById(R.id.hongbao_name);
        redPackentViewHolder.rp_bg = (ImageView) view.findViewById(R.id.rp_bg);
        redPackentViewHolder.ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);
        view.setTag(redPackentViewHolder);
        return view;
    }

    /**
     * Written by the background token request and read in its completion callback to initialise
     * the wallet SDK. They keep the last fetched values across clicks.
     */
    private String parentId;
    private String parentName;

    /**
     * Runs the token request off the main thread. On success, the callback initialises the wallet
     * SDK with the fetched id and name and then continues into openRedPacket with the same
     * arguments as the click.
     */
    public void getRedPacketInfo(View view, int position, ExtensionMessage content, final UIMessage message) {
        EMobileTask.doAsync(context, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The endpoint is relative to the service URL currently held by RongContext.
                String tokenUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/redpacket/gettoken";
                try {
                    OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
                    JSONObject gettokenJsonObject = httpHelper.getAndGetJson(tokenUrl);
                    // Only errcode "0" counts as success, and only then are the token, id and name
                    // stored. Any other code, or an exception from the request, returns false, and
                    // the click then does nothing more.
                    if ("0".equals(ActivityUtil.getDataFromJson(gettokenJsonObject, "errcode"))) {
                        // Stored in the global Constants field, so later clicks skip this request
                        // entirely.
                        Constants.redPacketToken = ActivityUtil.getDataFromJson(gettokenJsonObject, "redpacket_token");
                        parentId = ActivityUtil.getDataFromJson(gettokenJsonObject, "custom_id");
                        parentName = ActivityUtil.getDataFromJson(gettokenJsonObject, "custom_name");
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean returnData) {
                try {
                    // The SDK is initialised with the values that call() just stored in parentId
                    // and parentName, then the packet is opened. An exception here is only
                    // printed.
                    if (returnData) {
                        LibWalletDelegate.initWalletSDK(context.getApplicationContext(), parentId, parentName);
                        openRedPacket(view, position, content, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception returnData) {

            }
        }, false, true);
    }

    /**
     * Only "weaver_redPacketMsg" pushes are opened. Other push types return without any wallet
     * call.
     */
    private void openRedPacket(View view, int position, ExtensionMessage content, final UIMessage message) {
        String pushType = MessageUtils.getExtraDataBykey(content, "pushType");
        SharedPreferences sharePref = RongContext.getInstance().sharedPreferences;
        // The stored value must contain "|". For "u1|d1", current_sessionId becomes "u1" and is
        // later written as the opener in the notification extra, while the wallet call gets the
        // whole "u1|d1".
        String current_userId = sharePref.getString("current_msg_userId", "");
        String current_sessionId = current_userId.substring(0, current_userId.indexOf("|"));
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        final String ryudid = sharedPreferences.getString("ryudid", "");

        if (StringUtils.isNotEmpty(pushType) && pushType.equals("weaver_redPacketMsg")) {
            // The packet id read from the message extras identifies which packet the wallet opens
            // and is echoed back in the notification extra.
            final String rpID = MessageUtils.getExtraDataBykey(content, "rp_id");
            Conversation.ConversationType conversationType = message.getConversationType();
            // PRIVATE conversations use the single-packet call. Every other conversation type,
            // groups included, goes to the group call in the else branch.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                LibWalletDelegate.openSingleRP((Activity) context, current_userId, "", rpID, new GrabRpCallBack() {
                    @Override
                    public void grabRpResult(GrabRpBean grabRpBean) {
                        // A notification is built and sent only when the result reports a
                        // successful grab; any other result sends nothing.
                        if (grabRpBean.isHadGrabRp()) {
                            //领取成功
                            String senderUserId = message.getSenderUserId();
                            String notiText;
                            // If reading the sender's name throws, for example when getUserInfo
                            // has no cached entry, the text falls back to one without the name.
                            try {
                                String senderName = RongUserInfoManager.getInstance().getUserInfo(senderUserId).getName();
                                notiText = "你领取了" + senderName + "的红包";
                            } catch (Exception e) {
                                e.printStackTrace();
                                notiText = "你领取了红包";
                            }
                            InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(notiText);
                            // The extra records the event type, the opener's session id, the
                            // packet id and the sender's id, so the notification can be tied to
                            // both users and the packet.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("notiType", "noti_openredpacket");
                                jsonObject.put("opener", current_sessionId);
                                jsonObject.put("rp_id", rpID);
                                jsonObject.put("sender", senderUserId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Serialises the extra to a JSON string before attaching it to the
                            // notification.
                            String json = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                            informationNotificationMessage.setExtra(json);
                            // Sent to the same conversation type and target as the clicked
                            // message, with notiText as the push content. Both callbacks are
                            // empty, so the send result is not acted on.
                            RongIM.getInstance().sendMessage(conversationType, message.getTargetId(), informationNotificationMessage, notiText, null, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }
                    }
                }, new IEntranceListener() {
                    @Override
                    public void onEnterResult(String s, String s1) {
                        // Every status code, listed or not, only breaks, so the entry result has
                        // no effect here.
                        switch (s) {
                            case "S_0001":
                                break;
                            case "U_0001":
                                break;
                            case "S_0002":
                                break;
                            case "S_0003":
                                break;
                            case "S_0099":
                                break;
                            case "S_0004":
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                // Same grab-and-notify flow as the private branch, using the group wallet call
                // instead.
                LibWalletDelegate.openGroupRP((Activity) context, current_userId, "", rpID, new GrabRpCallBack() {
                    @Override
                    public void grabRpResult(GrabRpBean grabRpBean) {
                        // As in the private branch, only a successful grab sends the notification.
                        if (grabRpBean.isHadGrabRp()) {
                            //领取成功
                            String senderUserId = message.getSenderUserId();
                            String notiText;
                            try {
                                String senderName = RongUserInfoManager.getInstance().getUserInfo(senderUserId).getName();
                                notiText = "你领取了" + senderName + "的红包";
                            } catch (Exception e) {
                                e.printStackTrace();
                                notiText = "你领取了红包";
                            }
                            InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(notiText);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("notiType", "noti_openredpacket");
                                jsonObject.put("opener", current_sessionId);
                                jsonObject.put("rp_id", rpID);
                                jsonObject.put("sender", senderUserId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String json = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                            informationNotificationMessage.setExtra(json);
                            RongIM.getInstance().sendMessage(conversationType, message.getTargetId(), informationNotificationMessage, notiText, null, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }
                    }
                }, new IEntranceListener() {
                    @Override
                    public void onEnterResult(String s, String s1) {
                        // As in the private branch, every code falls through to a plain break.
                        switch (s) {
                            case "S_0001":
                                break;
                            case "U_0001":
                                break;
                            case "S_0002":
                                break;
                            case "S_0003":
                                break;
                            case "S_0099":
                                break;
                            case "S_0004":
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Red packets offer no reply preview; null is returned for every message.
     */
    @Override
    public Spannable getReplayContent(ExtensionMessage data) {
        return null;
    }

}
