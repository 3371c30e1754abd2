/*
 * Renders and handles "ding" notifications carried as JSON inside a CommonNotifyMsg. Each bind
 * parses para.ding from the content to get the text, a receiver list and a message id. On the
 * sending side it shows the unconfirmed count and the read status; for a listed receiver it offers
 * a confirm action. Confirming calls the server, sets that receiver's "confirm" flag in the
 * message JSON and saves it to the database in the background. The context field is set in newView
 * and read by bindView, the summaries and the click handlers, so they depend on newView having run
 * first.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.ReciverItem;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.CommonNotifyMsg;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.DingSureDetailActivity;
import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Associates this provider with CommonNotifyMsg content through ProviderTag.
 */
@ProviderTag(messageContent = CommonNotifyMsg.class, showSummaryWithName = false)
public class CommonNotifyMsgItemProvider extends IContainerItemProvider.MessageProvider<CommonNotifyMsg> {

    /**
     * Holds the row's views: the message text, the confirm or unconfirmed label (unsave), the read
     * status, the divider line and the root.
     */
    class ViewHolder {
        TextView message;
        TextView unsave;
        TextView tv_readstatus;
        View parent;
        ImageView line;
    }

    /**
     * Views of the compact preview shown when this message is quoted in a reply.
     */
    class ReplyViewHolder {
        TextView tv_replycontent;
        TextView tv_name;
    }


    /**
     * Overwritten by each newView call and read by later binds and callbacks, so it holds
     * whichever context built the most recent row.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup group) {

        //需要引用消息时的 的样式
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);

        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);
        view.setTag(holder);
        return view;
    }


    /*当前会话中显示*/
    @Override
    public void bindReplyView(View v, CommonNotifyMsg content, Message message, String position, Message.MessageDirection messageDirection, UIMessage replyContentMessage) {
        ReplyViewHolder holder = (ReplyViewHolder) v.getTag();

        // The name line is written only when the sender's user info is available, and cleared
        // otherwise.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if(null != userInfo){
            holder.tv_name.setText(userInfo.getName()+":");
        }else{
            holder.tv_name.setText("");
        }

        // Reuses getReplayContent so the quoted preview has the same "[label]content" format.
        Spannable text = getReplayContent(content);
        holder.tv_replycontent.setText(text);

        // Colors depend on direction and position, and they are applied after both texts are set.
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, position, holder.tv_name, holder.tv_replycontent);

    }

    @Override
    public void onReplyContentClick(View view, CommonNotifyMsg content, Message message) {
        // Tapping the quoted preview acts like tapping the message itself; position 0 is passed
        // because there is no list position here.
        onItemClick(view, 0, content, UIMessage.obtain(message));
    }


    @Override
    public View newView(Context context, ViewGroup group) {

        // Kept for use outside this method; see the field.
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.commonnotifymsg_layout, null);
        ViewHolder holder = new ViewHolder();

        holder.parent = view.findViewById(R.id.parent);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);


        holder.line = (ImageView) view.findViewById(R.id.line);
        holder.message = (TextView) view.findViewById(R.id.tv_ding_txt);
        holder.unsave = (TextView) view.findViewById(R.id.tv_unsave);

        view.setTag(holder);

        return view;
    }

    @Override
    public View bindView(View v, int position, final CommonNotifyMsg content, final UIMessage message) {


        ViewHolder holder = (ViewHolder) v.getTag();

        String dingcontent = null;
        JSONArray reciveArr = null;
        String uuid = null;
        try {
            // Expected shape: {"para":{"ding":{"content":..,"dingRecivers":[..],"messageid":..}}}.
            // Any parse failure leaves all three values null, and the receiver helpers below turn
            // a null array into an empty list.
            JSONObject contentJson = new JSONObject(content.getContent());
            JSONObject para_ding = ActivityUtil.getJSONFromJson(ActivityUtil.getJSONFromJson(contentJson, "para"), "ding");
            dingcontent = ActivityUtil.getDataFromJson(para_ding, "content");
            reciveArr = ActivityUtil.getJSONArrDataFromJson(para_ding, "dingRecivers");
            uuid = ActivityUtil.getDataFromJson(para_ding, "messageid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //已读、未读人员列表
        final List<ReciverItem> reciverItems1 = getRecivers(reciveArr);
        List<ReciverItem> unSaveRecivers = getUnSaveRecivers(reciveArr);

        holder.message.setText(dingcontent);


        // On the sending side the count label and line are always shown. On the receiving side
        // they are shown only if the current user is in the receiver list.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {

            holder.tv_readstatus.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.unsave.setVisibility(View.VISIBLE);

            holder.unsave.setTextColor(Color.parseColor("#989898"));

            // Example: 3 receivers with confirm "false" give "3" followed by the unconfirmed
            // string, and 0 gives the all-confirmed string.
            if (unSaveRecivers.size() == 0) {
                holder.unsave.setText(context.getResources().getString(R.string.confirmed_all));
            } else {
                holder.unsave.setText(unSaveRecivers.size() + context.getResources().getString(R.string.unconfirmed));
            }

            holder.unsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    try {
                        // In checkbox mode the tap is ignored. onClickEventExit is called before
                        // the return so the enter and exit calls stay paired.
                        if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent();
                        // Opens the detail screen with the first receiver's dingid; if the list is
                        // empty, the exception is caught and nothing opens.
                        intent.putExtra("Service_ding_msg_id", reciverItems1.get(0).id);
                        intent.setClass(context, DingSureDetailActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NBSActionInstrumentation.onClickEventExit();
                }
            });


            // Read status is shown only when the message is SENT and not in unite style; otherwise
            // it is hidden.
            if (message.getSentStatus() == Message.SentStatus.SENT && !message.isUniteStyle()) {
                holder.tv_readstatus.setVisibility(View.VISIBLE);
                MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, uuid, message, content.getExtra(), content);
            } else {
                holder.tv_readstatus.setVisibility(View.GONE);
            }

        } else {

            holder.tv_readstatus.setVisibility(View.GONE);

            holder.unsave.setTextColor(Color.parseColor("#989898"));

            // With the empty default no receiver can match, so the label and line end up hidden.
            String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");

            boolean exist = false;

            final String finalCurrent_msg_userId = current_msg_userId;
            for (final ReciverItem item : reciverItems1) {
                // A match needs the stored id to begin with the receiver's userid followed by "|".
                // Example: stored "u42|x" matches userid "u42" but not "u4", because "u4|" is not
                // a prefix.
                String userid = item.userid + "|";
                if (finalCurrent_msg_userId.startsWith(userid)) {
                    exist = true;

                    // Only the literal "false", in any case, offers the confirm action; any other
                    // value shows the confirmed state.
                    if (item.confirm.equalsIgnoreCase("false")) {
                        holder.unsave.setText(context.getString(R.string.is_confirmed1));
                        holder.unsave.setTextColor(Color.parseColor("#1890ff"));

                        // The confirm click is registered through RxBindingUtils with a 2-second
                        // interval, and like the sender label it is ignored in checkbox mode.
                        RxBindingUtils.setViewClicks(holder.unsave, 2, TimeUnit.SECONDS, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                                try {
                                    if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The reply is cast to a JSONObject, and only a "success" of "1"
                                // updates the stored content and the label. onError does nothing,
                                // so the label stays tappable for another try.
                                MessageUtils.setDingSureMethod(item.id, new RongIMClient.ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {

                                        JSONObject jsonObject = (JSONObject) o;
                                        String data = MessageUtils.getDataFromJson(jsonObject, "success");

                                        if ("1".equals(data)) {
                                            // Updates the message JSON before the label, so a
                                            // later bind of this message reads confirm "true" and
                                            // keeps the confirmed state.
                                            updateDingMessageSureData(content, finalCurrent_msg_userId);

                                            holder.unsave.setText(context.getString(R.string.has_confirmed));
                                            holder.unsave.setTextColor(Color.parseColor("#989898"));
                                        }

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {


                                    }
                                });

                            }
                        });

                    } else {
                        // Already confirmed: clears any listener left on a recycled row so this
                        // label cannot start a confirmation.
                        holder.unsave.setOnClickListener(null);
                        holder.unsave.setClickable(false);
                        holder.unsave.setText(context.getString(R.string.has_confirmed));
                        holder.unsave.setTextColor(Color.parseColor("#989898"));
                    }

                    // Stops at the first matching receiver; later entries for the same user are
                    // not checked.
                    break;
                }
            }

            // Users not in the receiver list see neither the divider nor the label.
            if (!exist) {
                holder.line.setVisibility(View.GONE);
                holder.unsave.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.unsave.setVisibility(View.VISIBLE);
            }


            // The read-status check for a received message is skipped in unite style.
            if(!message.isUniteStyle()) {
                MessageUtils.checkReciveMsgReadStatus(uuid, message, content);
            }
        }

        // Copied into a final local because the anonymous listener cannot capture uuid, which is
        // reassigned inside the try.
        final String finalUuid = uuid;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(finalUuid, message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return v;
    }

    /**
     * Opens the read-detail screen for the uuid and the target id, but only in DISCUSSION
     * conversations; any other type does nothing.
     */
    public void onReadStatusClick(String uuid, UIMessage message) {
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID", uuid);
                intent.putExtra("targetId", message.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Marks as confirmed the receiver whose userid, followed by "|", prefixes state (the same rule
     * bindView uses for the current user id). It stores the new JSON string on the message and
     * then persists it in the background. If no receiver matches or parsing fails, the content
     * stays unchanged.
     */
    private void updateDingMessageSureData(final CommonNotifyMsg commonMessage, final String state) {
        try {

            String content = commonMessage.getContent();
            JSONObject jsonObject = new JSONObject(content);

            JSONObject contentJson = jsonObject;
            JSONObject para = ActivityUtil.getJSONFromJson(contentJson, "para");
            JSONObject para_ding = ActivityUtil.getJSONFromJson(para, "ding");
            JSONArray reciveArr = ActivityUtil.getJSONArrDataFromJson(para_ding, "dingRecivers");

            for (int i = 0; i < reciveArr.length(); i++) {

                JSONObject o = reciveArr.getJSONObject(i);
                String userid = MessageUtils.getDataFromJson(o, "userid") + "|";
                if (state.startsWith(userid)) {
                    // Changes the object inside reciveArr, and the puts below reattach the chain
                    // so the serialized root carries the change.
                    o.put("confirm", "true");
                    para_ding.put("dingRecivers", reciveArr);
                    para.put("ding", para_ding);
                    contentJson.put("para", para);

                    String contentStr = !(jsonObject instanceof JSONObject) ? jsonObject.toString()
                            : NBSJSONObjectInstrumentation.toString(jsonObject);
                    // Updated in memory first, so the background task below and any rebind read
                    // the confirmed flag.
                    commonMessage.setContent(contentStr);

                        /*更新内存和数据库*/
                    EMobileTask.doAsync(context, null, null,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {

                                    // Reads messageid back from the updated content to pass it
                                    // with the message to the database update.
                                    JSONObject contentSureJson = new JSONObject(commonMessage.getContent());
                                    JSONObject para_sure = MessageUtils.getJSONFromJson(MessageUtils.getJSONFromJson(contentSureJson, "para"), "ding");
                                    String uuid = MessageUtils.getDataFromJson(para_sure, "messageid");

                                    MessageDatabaseManager.getInstance().updateDingSureData(commonMessage, uuid);
                                    // The result is not used, and the callback below is empty.
                                    return null;
                                }
                            },
                            new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean state) {
                                }
                            });

                    // Only the first match is updated.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns the receivers whose "confirm" is "false" in any case, and stores it as lowercase
     * "false". A null array gives an empty list, and entries that fail to cast or parse are
     * skipped.
     */
    private List<ReciverItem> getUnSaveRecivers(JSONArray reciveArr) {

        List<ReciverItem> retList = new CopyOnWriteArrayList<>();
        if(null == reciveArr){
            return retList;
        }

        for (int i = 0; i < reciveArr.length(); i++) {
            try {
                JSONObject jsonObj = (JSONObject) reciveArr.get(i);
                ReciverItem item = new ReciverItem();
                item.userid = ActivityUtil.getDataFromJson(jsonObj, "userid");
                item.id = ActivityUtil.getDataFromJson(jsonObj, "dingid");


                String confirm = ActivityUtil.getDataFromJson(jsonObj, "confirm");
                if ("false".equalsIgnoreCase(confirm)) {
                    item.confirm = "false";
                    retList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retList;

    }



    /**
     * Returns every receiver with its raw confirm value; a null array and bad entries are handled
     * the same way as in getUnSaveRecivers.
     */
    private List<ReciverItem> getRecivers(JSONArray reciveArr) {
        List<ReciverItem> retList = new CopyOnWriteArrayList<>();
        if(null == reciveArr){
            return retList;
        }

        for (int i = 0; i < reciveArr.length(); i++) {
            try {
                JSONObject jsonObj = (JSONObject) reciveArr.get(i);
                String confirm = ActivityUtil.getDataFromJson(jsonObj, "confirm");

                ReciverItem item = new ReciverItem();
                item.confirm = confirm;
                item.userid = ActivityUtil.getDataFromJson(jsonObj, "userid");
                item.id = ActivityUtil.getDataFromJson(jsonObj, "dingid");
                retList.add(item);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retList;
    }


    /**
     * Prefers "displayedContent" and falls back to "content" when it is empty. If the JSON cannot
     * be parsed, the localized ding string from the context field is used.
     */
    @Override
    public Spannable getContentSummary(CommonNotifyMsg content) {

        Spannable message;

        try {
            String contentStr = content.getContent();
            JSONObject jsonObject = new JSONObject(contentStr);
            JSONObject jsonObjectPara = ActivityUtil.getJSONFromJson(jsonObject, "para");
            JSONObject jsonArr_ding = ActivityUtil.getJSONFromJson(jsonObjectPara, "ding");
            String displayedContent = ActivityUtil.getDataFromJson(jsonArr_ding, "displayedContent");
            if (StringUtils.isEmpty(displayedContent)) {
                displayedContent = ActivityUtil.getDataFromJson(jsonArr_ding, "content");
            }
            message = new SpannableString(displayedContent);

        } catch (Exception e) {
            e.printStackTrace();
            message = new SpannableString(context.getString(R.string.ding));
        }


        return message;
    }

    @Override
    public Spannable getOfflineContentSummary(String... args) {
        // args[0] is the text and args[1] the sender id.
        String content = args[0];
        String senderId = args[1];

        String senderName = null;
        Spannable offlineContentSummary = null;


        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senderId);
        if (userInfo != null) {
            senderName = userInfo.getName();

            // Returns null when the sender is not in the user cache; no summary without a name is
            // built.
            offlineContentSummary = new SpannableString(senderName + ":" + content);

        }

        return offlineContentSummary;
    }

    @Override
    public Spannable getReplayContent(CommonNotifyMsg content) {

        try {
            String contentStr = content.getContent();
            JSONObject jsonObject = new JSONObject(contentStr);
            JSONObject jsonObjectPara = ActivityUtil.getJSONFromJson(jsonObject, "para");
            JSONObject jsonArr_ding = ActivityUtil.getJSONFromJson(jsonObjectPara, "ding");
            // The format is "[" + ding label + "]" + content, e.g. "[X]hello" when the label is X;
            // on a parse failure only the bracketed label is returned.
            return new SpannableString("[" + LanguageUtil.getText(context, "ding") + "]" + ActivityUtil.getDataFromJson(jsonArr_ding, "content"));

        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString("[" + LanguageUtil.getText(context, "ding") + "]");
        }
    }


    @Override
    public void onItemClick(View view, int position, CommonNotifyMsg content, UIMessage message) {

        // firstStamp is a static in RongContext, so the one-second window is shared by every click
        // that uses it; zero means no click has been accepted yet.
        if (RongContext.firstStamp == 0) {

            RongContext.firstStamp = System.currentTimeMillis();

            try {
                String contentStr = content.getContent();
                JSONObject jsonObject = new JSONObject(contentStr);
                JSONObject jsonObjectPara = ActivityUtil.getJSONFromJson(jsonObject, "para");
                JSONObject jsonArr_ding = ActivityUtil.getJSONFromJson(jsonObjectPara, "ding");
                // The click target is taken from "id", not from the receivers' "dingid".
                String dingid = ActivityUtil.getDataFromJson(jsonArr_ding, "id");

                MessageUtils.clickBiDaTipMethod(view.getContext(), dingid);
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // A click less than 1000 ms after the last accepted one is dropped without moving the
            // stamp. Example: taps at t, t+600 ms and t+1200 ms open the item only on the first
            // and third.
            if (currentTimeMillis - RongContext.firstStamp >= 1000) {
                RongContext.firstStamp = currentTimeMillis;


                try {
                    String contentStr = content.getContent();
                    JSONObject jsonObject = new JSONObject(contentStr);
                    JSONObject jsonObjectPara = ActivityUtil.getJSONFromJson(jsonObject, "para");
                    JSONObject jsonArr_ding = ActivityUtil.getJSONFromJson(jsonObjectPara, "ding");
                    String dingid = ActivityUtil.getDataFromJson(jsonArr_ding, "id");

                    MessageUtils.clickBiDaTipMethod(view.getContext(), dingid);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }


    }


    /**
     * Shows an options dialog for this message. The chosen index is used directly to look up the
     * action in the list fetched for the same message.
     */
    @Override
    public void onItemLongClick(View view, int position, CommonNotifyMsg content, UIMessage data) {
        try {

            final List<MessageItemLongClickAction> messageItemLongClickActions
                    = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data);

            OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, data);
                }
            }).showNew(view, data);
        } catch (Exception e) {
            // Any failure while building the dialog is logged, and no menu appears.
            e.printStackTrace();
        }
    }

}
