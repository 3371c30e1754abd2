/*
 * Renders information notices as a centred strip in the chat list, and as a short quoted line when
 * a reply points at one. newView must run before bindView, because it stores the Context and
 * attaches the ViewHolder tag that bindView reads back. bindView parses the message's JSON extra
 * and picks one of three renderings: a red-packet-opened sentence, a withdrawn-message notice that
 * can carry a timed "re-edit" link, or the raw text. The withdrawn path shares
 * RongContext.withdrawCache, keyed by withdrawId, with a delayed task that later removes the
 * entry. Summaries for the conversation list and offline notices are built from the message text
 * or from string parameters.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.MessageProviderUserInfoHelper;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.message.InformationNotificationMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Provider信息提示的消息
 * 小灰条
 *
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showProgress = false, centerInHorizontal = true, showWarning = false, showSummaryWithName = false, showPortrait = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    /**
     * Assigned on every newView call, so it is null until newView has run; bindView,
     * getOfflineContentSummary and the name-click handler all read it.
     */
    private Context context;

    /**
     * Tag of a notice row, created in newView and cast back in bindView.
     */
    class ViewHolder {
        TextView contentTextView;
    }

    /**
     * Tag of the quoted-reply view, created in replyView and read in bindReplyView.
     */
    class ReplyViewHolder{
        /**
         * 引用视图
         */
        TextView tv_name;
        /**
         * 引用内容
         */
        TextView tv_info;
    }

    /**
     * Fills a row made by newView and returns the same view. A sender name missing from the
     * user-info cache hides the text and registers the message with MessageProviderUserInfoHelper
     * under that user id.
     */
    @Override
    public View bindView(View view, int i, final InformationNotificationMessage infoMessage, final UIMessage uiMessage) {
        // This cast assumes the view came from newView, which set a ViewHolder tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Id that the red-packet branch compares with the sender and opener; it defaults to an
        // empty string.
        String userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        // Joined to the opener as "opener|ryudid" before comparing with userId; for example,
        // opener "u1" and ryudid "r9" give "u1|r9".
        String ryuserId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // A null message or empty text leaves the view unchanged, and it is returned as it came
        // in.
        if (infoMessage != null && !TextUtils.isEmpty(infoMessage.getMessage())) {
            viewHolder.contentTextView.setVisibility(View.VISIBLE);

            try {
                // A null or non-JSON extra throws here, and the catch at the bottom falls back to
                // the plain message text.
                JSONObject jsonObject = new JSONObject(infoMessage.getExtra());
                String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");

                if (StringUtils.isNotEmpty(notiType) && notiType.equals("noti_openredpacket")) {
                    String opener = ActivityUtil.getDataFromJson(jsonObject, "opener");
                    String sender = ActivityUtil.getDataFromJson(jsonObject, "sender");
                    // The sentence is rebuilt only when the current user id is contained in, or
                    // equal to, the sender. Any other red-packet notice shows its stored text.
                    if (sender.contains(userId) || sender.equalsIgnoreCase(userId)) {
                        // Taken when the opener matches neither the bare userId nor the
                        // "opener|ryudid" form; the opener's name then comes first in the sentence
                        // and the configured user name second.
                        if (!(opener + "|" + ryuserId).equalsIgnoreCase(userId) && !opener.equalsIgnoreCase(userId)) {
                            String openName = MessageUtils.getUserNameFromRongUserInfoCache(opener);
                            if (StringUtils.isNotEmpty(openName)) {
                                String sendStr = openName+"领取了 " + WeaverApplication.config.contacts.userName+" 的红包";
                                Map<String,String> map = new HashMap<>();
                                map.put(opener,openName);
                                map.put(userId,WeaverApplication.config.contacts.userName);
                                // Both ids map to the names written in the sentence, and
                                // initSingleSpanView builds the displayed text from that sentence
                                // and map.
                                SpannableString sppan = MessageUtils.initSingleSpanView(context,sendStr,map);
                                viewHolder.contentTextView.setText(sppan);
                            } else {
                                // The opener's name is not cached yet, so the row stays hidden and
                                // the opener id is registered with the helper.
                                viewHolder.contentTextView.setVisibility(View.GONE);
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(infoMessage, opener);
                            }
                        } else {
                            // Mirror case: the configured user name comes first and the opener's
                            // name second, with the same map and the same fallback.
                            String openName = MessageUtils.getUserNameFromRongUserInfoCache(opener);
                            if (StringUtils.isNotEmpty(openName)) {
                                String sendStr = WeaverApplication.config.contacts.userName + " 领取了 " + openName+" 的红包";
                                Map<String,String> map = new HashMap<>();
                                map.put(opener,openName);
                                map.put(userId,WeaverApplication.config.contacts.userName);
                                SpannableString sppan = MessageUtils.initSingleSpanView(context,sendStr,map);
                                viewHolder.contentTextView.setText(sppan);
                            } else {
                                viewHolder.contentTextView.setVisibility(View.GONE);
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(infoMessage, opener);
                            }
                        }
                    } else {
                        viewHolder.contentTextView.setText(infoMessage.getMessage());
                    }
                } else if (jsonObject.has("withdrawId")) {
                    //单条的重新编辑
                    final String withdrawId = ActivityUtil.getDataFromJson(jsonObject, "withdrawId");
                    // The re-edit flow needs a cache entry for this withdrawId, and it never runs
                    // inside UniteMessageConversationActivity. Otherwise the else branch below
                    // shows the withdrawn text without a link.
                    if (RongContext.getInstance().withdrawCache.containsKey(withdrawId) && !(view.getContext() instanceof UniteMessageConversationActivity)) {
                        final Map<Long, String> withdrawMap = RongContext.getInstance().withdrawCache.get(withdrawId);
                        String msg = infoMessage.getMessage();
                        String uname = MessageUtils.getUserNameFromRongUserInfoCache(uiMessage.getSenderUserId());
                        if (StringUtils.isNotEmpty(uname)) {
                            viewHolder.contentTextView.setVisibility(View.VISIBLE);
                            // The localised "someone_withdrew_message" text may arrive with or
                            // without a leading space, and only then is the sender's name
                            // prefixed. For example, name "Ann" and " withdrew a message" become
                            // "Ann withdrew a message".
                            if (StringUtils.isNotEmpty(msg) && (msg.startsWith(" " + LanguageUtil.getText(context, "someone_withdrew_message")) || msg.startsWith(LanguageUtil.getText(context, "someone_withdrew_message")))) {
                                msg = uname + msg;
                            }
                            // Each entry's key is a time in milliseconds and its value is the
                            // withdrawn content. Each entry sets the text again, so the last entry
                            // iterated decides what shows.
                            for (final Map.Entry<Long, String> entry : withdrawMap.entrySet()) {
                                final long currentTime = entry.getKey();
                                final String withcontent = entry.getValue();
                                long time = System.currentTimeMillis() - currentTime;
                                // The window is 2 * 60 * 1000 = 120000 ms. An entry cached 30000
                                // ms ago shows the link, and the cleanup below fires 90000 ms
                                // later.
                                if (time < 2 * 60 * 1000) {
                                    String temp = msg + "  ";

                                    String editText = temp + LanguageUtil.getText(context, "re_edit");
                                    final SpannableStringBuilder spannableString = new SpannableStringBuilder();

                                    // The link covers only the appended "re_edit" label, after the
                                    // two spaces. For example, a 10-character message gives temp
                                    // length 12, so start is 12 and end is 12 plus the label
                                    // length.
                                    int start = temp.length();

                                    int end = editText.length();
                                    spannableString.append(editText);
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            // A failure to read the adapter is treated as "no
                                            // checkbox", so the click still proceeds.
                                            boolean isShowCheckbox = false;
                                            try {
                                                isShowCheckbox = RongContext.getInstance().getMessageListAdapter().isShowCheckbox();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (!isShowCheckbox) {
                                                // While the list is not showing checkboxes, the
                                                // click casts the primary input provider to
                                                // TextInputProvider and puts the withdrawn content
                                                // back into its edit box.
                                                TextInputProvider provider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                                                provider.setEditTextContent(withcontent);
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Drops the default link underline; the colour is
                                            // applied by a separate span.
                                            ds.setUnderlineText(false);

                                        }
                                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    viewHolder.contentTextView.setText(spannableString);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Uses the first occurrence of the name in the whole text.
                                    // This is normally the prefix added above when the message
                                    // began with the withdrawal text.
                                    int uidstart = editText.indexOf(uname);
                                    int uidend = uidstart + uname.length();
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40A9FF")), uidstart, uidend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            try {
                                                // Tapping the name opens the sender's person card,
                                                // using the stored context cast to an Activity; any
                                                // failure is only printed.
                                                WeaverUtil.openPersonCard((Activity) context, RongContext.getInstance().getCurrentServiceUrl(), uiMessage.getSenderUserId(), null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);

                                        }
                                    }, uidstart, uidend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // ClickableSpan receives taps only when the TextView has
                                    // LinkMovementMethod set.
                                    viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                                    viewHolder.contentTextView.setText(spannableString);
                                    // Fires when the window ends: 120000 ms minus the time already
                                    // elapsed. It removes the cache entry in any case, and posts
                                    // the refresh event only when the view's context is an
                                    // Activity that has not been destroyed.
                                    viewHolder.contentTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            RongContext.getInstance().withdrawCache.remove(withdrawId);
                                            if (view.getContext() != null && view.getContext() instanceof Activity && !ActivityUtil.isActivityDestory((Activity) view.getContext())) {
                                                RongContext.getInstance().getEventBus().post(new Event.refreshWithDrawInfomationEvent(withdrawId));
                                            }
                                        }
                                    }, 2 * 60 * 1000 - time);
                                } else {
                                    // Past the window, the row shows the text with the sender's
                                    // name mapped and no re-edit link.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(uiMessage.getSenderUserId(), uname);
                                    viewHolder.contentTextView.setText(MessageUtils.initSingleSpanView(context, msg, map));
                                }
                            }
                        } else {
                            // Unknown sender name: the row is hidden until user info is registered
                            // for that sender.
                            viewHolder.contentTextView.setVisibility(View.GONE);
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(infoMessage, uiMessage.getSenderUserId());
                        }
                    }else{
                        // Used when there is no cache entry or the screen is
                        // UniteMessageConversationActivity. The name is prefixed only to text that
                        // begins with the localised withdrawal phrase.
                        String msg = infoMessage.getMessage();
                        if (StringUtils.isNotEmpty(msg)&& (msg.startsWith(" "+LanguageUtil.getText(context,"someone_withdrew_message"))||msg.startsWith(LanguageUtil.getText(context,"someone_withdrew_message")))) {
                            String uname = MessageUtils.getUserNameFromRongUserInfoCache(uiMessage.getSenderUserId());
                            if (StringUtils.isNotEmpty(uname)) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put(uiMessage.getSenderUserId(), uname);
                                viewHolder.contentTextView.setVisibility(View.VISIBLE);
                                viewHolder.contentTextView.setText(MessageUtils.initSingleSpanView(context,uname+infoMessage.getMessage(), map));
                            }else{
                                viewHolder.contentTextView.setVisibility(View.GONE);
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(infoMessage, uiMessage.getSenderUserId());
                            }
                        }else{
                            // Other text keeps its wording, but its name mapping still needs the
                            // sender's cached name; without it the row is hidden.
                            String uname = MessageUtils.getUserNameFromRongUserInfoCache(uiMessage.getSenderUserId());
                            if (StringUtils.isNotEmpty(uname)) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put(uiMessage.getSenderUserId(), uname);
                                viewHolder.contentTextView.setText(MessageUtils.initSingleSpanView(context, infoMessage.getMessage(), map));
                            }else{
                                viewHolder.contentTextView.setVisibility(View.GONE);
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(infoMessage, uiMessage.getSenderUserId());
                            }
                        }
                    }
                } else {
                    // An extra with neither a red-packet notiType nor a withdrawId shows the
                    // stored text as is.
                    viewHolder.contentTextView.setText(infoMessage.getMessage());
                }
            } catch (Exception e) {
                // Any failure above, including JSON parsing, falls back to the raw message text.
                e.printStackTrace();
                viewHolder.contentTextView.setText(infoMessage.getMessage());
            }

        }
        return view;
    }

    /**
     * Summary for the conversation list: the message text as a span, or null when the message or
     * its text is null or empty.
     */
    @Override
    public Spannable getContentSummary(InformationNotificationMessage infoMessage) {
        if (infoMessage != null && !TextUtils.isEmpty(infoMessage.getMessage()))
            return new SpannableString(infoMessage.getMessage());
        else
            return null;
    }

    /**
     * params[1] is looked up as a user id. With a third parameter, "0" selects the
     * "delete_ding_message" text and any other value selects the "someone_withdrew_message" text.
     * With exactly two, params[0] is appended directly to the name. Fewer than two parameters, or
     * an unknown user, returns null.
     */
    @Override
    public Spannable getOfflineContentSummary(String... params) {
        if (params.length > 1) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(params[1]);
            if (userInfo != null) {
                if (params.length >= 3) {
                    if (params[2].equals("0")) {
                        return new SpannableString(userInfo.getName() + " " + LanguageUtil.getText(context,"delete_ding_message"));
                    } else {
                        return new SpannableString(userInfo.getName() + " " + LanguageUtil.getText(context,"someone_withdrew_message"));
                    }
                } else {
                    return new SpannableString(userInfo.getName() + params[0]);
                }
            }
        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Sets the shared field that bindView and the summaries rely on.
        this.context = context;
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public View replyView(Context context, ViewGroup parentView) {

        // Builds the quoted-reply preview; the tag links it to bindReplyView.
        View view = LayoutInflater.from(context).inflate(R.layout.info_reply_layout, null);
        ReplyViewHolder viewHolder = new ReplyViewHolder();
        viewHolder.tv_info = (TextView) view.findViewById(R.id.tv_info);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * A non-empty withdrawId shows "name:" followed by the bracketed "reply_withdraw" text. Any
     * other extra, or a parse failure, hides the name and shows the bracketed "reply_delete" text.
     */
    @Override
    public void bindReplyView(View view, InformationNotificationMessage data, Message message, String ryudId, Message.MessageDirection messageDirection, UIMessage uim) {
        ReplyViewHolder replyViewHolder = (ReplyViewHolder) view.getTag();
        try {
            String extra = data.getExtra();
            JSONObject object = new JSONObject(extra);
            String withdrawId =ActivityUtil.getDataFromJson(object,"withdrawId");
            replyViewHolder.tv_name.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(withdrawId)) {
                replyViewHolder.tv_name.setVisibility(View.VISIBLE);
                // Uses the original message's sender; an uncached user leaves the name empty,
                // though its view stays visible.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                if (userInfo != null) {
                    String uname = userInfo.getName() + ":";
                    replyViewHolder.tv_name.setText(uname);
                } else {
                    replyViewHolder.tv_name.setText("");
                }
                replyViewHolder.tv_info.setText("["+LanguageUtil.getText(WeaverApplication.application,"reply_withdraw")+"]");
            }else{
                replyViewHolder.tv_name.setVisibility(View.GONE);
                replyViewHolder.tv_info.setText("["+LanguageUtil.getText(WeaverApplication.application,"reply_delete")+"]");
            }
        } catch (Exception e) {
            e.printStackTrace();
            replyViewHolder.tv_name.setVisibility(View.GONE);
            replyViewHolder.tv_info.setText("["+LanguageUtil.getText(WeaverApplication.application,"reply_delete")+"]");
        }
        // Runs on every path, including after an exception, so both text views always get
        // direction-based colours.
        ReplyMessageUtil.setReplyTextViewColor(messageDirection,ryudId,replyViewHolder.tv_info,replyViewHolder.tv_name);

    }

    /**
     * Tapping the quoted content of a reply to a notice does nothing.
     */
    @Override
    public void onReplyContentClick(View view, InformationNotificationMessage infoMessage, Message message) {
    }


    /**
     * Notice rows have no tap action.
     */
    @Override
    public void onItemClick(View view, int i, InformationNotificationMessage informationNotificationMessage, UIMessage uiMessage) {

    }

    /**
     * Long-press on a notice row is ignored as well.
     */
    @Override
    public void onItemLongClick(View view, int i, InformationNotificationMessage informationNotificationMessage, UIMessage uiMessage) {

    }

    @Override
    public Spannable getReplayContent(InformationNotificationMessage informationNotificationMessage) {
        // No reply content is offered for notices; this method always returns null.
        return null;
    }
}
