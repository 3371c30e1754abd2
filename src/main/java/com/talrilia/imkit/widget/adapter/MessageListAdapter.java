/*
 * Renders each UIMessage of a conversation as a chat row. newView inflates the shared row layout
 * and caches its child views in a ViewHolder. bindView asks the provider registered for the
 * content class to fill the content area, then arranges the portrait, name, send status, timestamp
 * and multi-select checkbox around it. bindViewClickEvent attaches one set of listeners when
 * selection mode (isShowCheckbox) is on, which toggle the checked flag, and another when it is
 * off, which try the conversation behavior listener and then the provider. boundContentViews maps
 * content views to their bound messages, so playNextAudioIfNeed can replay a provider click on a
 * visible row.
 */
package com.talrilia.imkit.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.RLog;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.ProviderContainerView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.TextMessageItemProvider;
import com.talrilia.message.BiDaNotificationMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.CustomShareNotifyMessage;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.ESearchMessage;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.HistoryDividerMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageListAdapter extends BaseAdapter<UIMessage> {

    Context mContext;
    LayoutInflater mInflater;
    View subView;
    /**
     * Keys are held weakly, so content views no longer referenced elsewhere leave the map without
     * explicit cleanup. Each bind overwrites the entry for its content view, so one view maps to
     * at most one message at a time.
     */
    private final Map<View, UIMessage> boundContentViews = new WeakHashMap<>();

    @Override
    public long getItemId(int position) {

        Message message = getItem(position);

        // Returns -1 when there is no item; otherwise the message's numeric id, so the row id
        // follows the message rather than its position.
        return message == null ? -1 : message.getMessageId();
    }

    /**
     * Callback for taps on the send-failure warning icon. It receives the row position and the
     * message captured at bind time.
     */
    public interface OnItemHandlerListener {
        void onWarningViewClick(int position, Message data, View view);
    }

    /**
     * Keeps the context for inflation, image loading and the Activity cast in the portrait click
     * handler, so it must be an Activity context whenever portraits can be tapped.
     */
    public MessageListAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Inflated without a parent. All child lookups happen once here and are cached in the
        // holder, so bindView never searches the tree again.
        View result = mInflater.inflate(R.layout.rc_item_message, null);

        ViewHolder holder = new ViewHolder();
        holder.leftIconView = (AsyncImageView) findViewById(result, R.id.rc_left);
        holder.rightIconView = (AsyncImageView) findViewById(result, R.id.rc_right);
        holder.nameView = (TextView) findViewById(result, R.id.rc_title);
        holder.contentView = (ProviderContainerView) findViewById(result, R.id.rc_content);
        holder.layout = (ViewGroup) findViewById(result, R.id.rc_layout);
        holder.progressBar = (ProgressBar) findViewById(result, R.id.rc_progress);
        holder.warning = (ImageView) findViewById(result, R.id.rc_warning);
        holder.time = (TextView) findViewById(result, R.id.rc_time);
        holder.head_text_left = (RoundText) findViewById(result, R.id.head_text_left);
        holder.head_text_right = (RoundText) findViewById(result, R.id.head_text_right);
        holder.message_check = (CheckBox) findViewById(result, R.id.message_check);
        holder.checkboxLayout = (LinearLayout) findViewById(result, R.id.ll_message_check);
        holder.includ_head_left = (RelativeLayout) findViewById(result, R.id.includ_head_left);
        holder.includ_head_right = (RelativeLayout) findViewById(result, R.id.includ_head_right);
        holder.rl_content_parent = (RelativeLayout) findViewById(result, R.id.rl_content_parent);

        // Every row starts from the same inflated layout state, so this reflects the layout's
        // default time visibility. When it is GONE, bindView leaves the time view untouched for
        // every row.
        this.timeGone = holder.time.getVisibility() == View.GONE;
        result.setTag(holder);

        return result;
    }

    /**
     * Read in bindView and again by every listener at the moment it fires. Toggling it changes
     * listener behaviour at once, but checkbox visibility and which listener set is attached
     * change only when rows are rebound.
     */
    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    boolean isShowCheckbox;

    /**
     * No-op when the message's row is not bound or when the content class has no provider.
     */
    public void playNextAudioIfNeed(UIMessage data, int position) {

        // The provider is chosen by the content's runtime class, and its click is replayed on the
        // content view currently bound to this message.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        View targetView = findBoundContentView(data);

        if (provider != null && targetView != null) {
            provider.onItemClick(targetView, position, data.getContent(), data);
        }
    }

    /**
     * Scans the live entries linearly and matches by identity first, then by message id, so a
     * different UIMessage object for the same message still finds its row. It returns the first
     * hit in map iteration order.
     */
    private View findBoundContentView(UIMessage data) {
        for (Map.Entry<View, UIMessage> entry : boundContentViews.entrySet()) {
            UIMessage bound = entry.getValue();
            if (bound == data || (bound != null && bound.getMessageId() == data.getMessageId())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Fills one portrait slot with either an image (headView) or a text badge (roundText), hiding
     * the other. There are three cases: the signed-in user, whose image comes from a server URL
     * built from the login id; another user with a usable portrait URI; and everyone else, who
     * gets the text badge. Nothing changes when the sender id is empty or the user info is not
     * cached.
     */
    private void showHeadView(UIMessage data, RoundText roundText, AsyncImageView headView) {
        if (StringUtils.isNotEmpty(data.getSenderUserId())) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
            if (userInfo != null) {
                Uri avatarUrl = userInfo.getPortraitUri();
                // Matches the signed-in user by the id before "|" in "<id>|<ryudid>", which
                // must equal the configured user id.
                if (MessageUtils.getUseridFormTarget(userInfo.getUserId()).equals(WeaverApplication.config.contacts.userId)) {
                    String name = userInfo.getName();
                    // When a login id is configured, the signed-in user's image always comes from
                    // the server URL, whatever portrait URI the cache holds.
                    String cardNum = WeaverApplication.config.contacts.saicLoginId;
                    if (StringUtils.isNotEmpty(cardNum)) {
                        // The stored upload time is part of the URL, so the address differs after
                        // each recorded upload. If nothing is stored, the time parameter is empty.
                        String time = WeaverApplication.mPref.getString("uploadHeaderTime", "");
                        String myHeaderUrl = Constants.application_server_address + "/user/weaver.file.FileDownload/usericon?download=0&loginid=" + cardNum + "&time=" + time;
                        Log.d("DevTrace","MessageListAdapter myHeaderUrl ==> "+myHeaderUrl);
                        roundText.setVisibility(View.GONE);
                        headView.setVisibility(View.VISIBLE);
                        headView.setAvatar(Uri.parse(myHeaderUrl));
                    } else {
                        roundText.setVisibility(View.VISIBLE);
                        headView.setVisibility(View.GONE);
                        roundText.setBackgroundColor(userInfo.default_show_color);
                        // Text badge rule: a preset default_show_name wins. Otherwise only the
                        // last two characters of the name are shown; for example, a four-character
                        // name "ABCD" gives substring(2, 4), which is "CD". Names of two
                        // characters or fewer are shown whole.
                        if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                            roundText.setText(userInfo.default_show_name);
                        } else {
                            if (StringUtils.isNotEmpty(name) && name.length() > 2) {
                                name = name.substring(name.length() - 2, name.length());
                            }
                            roundText.setText(name);
                        }
                    }
                } else {
                    // For other users both views are hidden first, and then exactly one is shown.
                    if (avatarUrl != null) {
                        roundText.setVisibility(View.GONE);
                        headView.setVisibility(View.GONE);
                        String name = userInfo.getName();
                        // A portrait counts as usable only when it is non-empty, is not the
                        // literal marker "default_show_name", and does not end in "media_id=" with
                        // nothing after it. Anything else falls back to the text badge.
                        if (StringUtils.isNotEmpty(avatarUrl.toString()) && !"default_show_name".equals(avatarUrl.toString()) && !avatarUrl.toString().endsWith("media_id=")) {
                            roundText.setVisibility(View.GONE);
                            headView.setVisibility(View.VISIBLE);
                            headView.setAvatar(userInfo.getPortraitUri().toString(), 0);
                        } else {
                            roundText.setVisibility(View.VISIBLE);
                            headView.setVisibility(View.GONE);
                            roundText.setBackgroundColor(userInfo.default_show_color);
                            if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                                roundText.setText(userInfo.default_show_name);
                            } else {
                                if (StringUtils.isNotEmpty(name) && name.length() > 2) {
                                    name = name.substring(name.length() - 2, name.length());
                                }
                                roundText.setText(name);
                            }
                        }
                    } else {
                        // With no portrait URI at all, the same text badge rules apply.
                        roundText.setVisibility(View.VISIBLE);
                        headView.setVisibility(View.GONE);
                        String name = userInfo.getName();
                        roundText.setBackgroundColor(userInfo.default_show_color);
                        if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
                            roundText.setText(userInfo.default_show_name);
                        } else {
                            if (StringUtils.isNotEmpty(name) && name.length() > 2) {
                                name = name.substring(name.length() - 2, name.length());
                            }
                            roundText.setText(name);
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {

        // Set in newView, so every row view passed here carries a ViewHolder.
        final ViewHolder holder = (ViewHolder) v.getTag();

        // These early returns happen before any view is touched, so a reused row keeps whatever
        // the previously bound message left in it.
        if (RongContext.getInstance() == null || data == null || data.getContent() == null) {
            RLog.e("MessageListAdapter", "Message is null !");
            return;
        }

        IContainerItemProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        if (provider == null) {
            RLog.e("MessageListAdapter", data.getObjectName() + " message provider not found !");
            return;
        }

        if (holder.contentView == null) {
            return;
        }

        // The container hosts the provider's layout. The provider's bindView returns the view that
        // receives the click and touch listeners, which need not be contentView itself, while
        // provider callbacks are always given contentView.
        View contentView = holder.contentView.inflate(provider);
        // The row's checkbox is stored on the message before the provider binds, so the provider
        // can reach it during its own bindView.
        data.checkBoxView = holder.message_check;
        View contentViewBinded = ((IContainerItemProvider.MessageProvider) provider).bindView(contentView, position, data.getContent(), data);
        // subView holds the content view of the row bound most recently, not of any particular
        // message. playNextAudioIfNeed looks up the content view bound to the given message.
        subView = contentView;
        // Registers this content view for playNextAudioIfNeed. put replaces any message previously
        // bound to the same view.
        boundContentViews.put(contentView, data);

        // Everything from here down to the name check depends on the provider tag. Without a tag,
        // only the checkbox state below is updated.
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
        if (tag == null) {
            RLog.e("MessageListAdapter", "Can not find ProviderTag for " + data.getObjectName());
        } else {
            String content = null;
            int isShowSender = 1;
            // Reflection lets any content class with a public no-argument getExtra() contribute
            // its extra string. Classes without one throw NoSuchMethodException, which is caught
            // and leaves content null, so show_sender keeps its default of 1.
            try {
                Method method = data.getContent().getClass().getMethod("getExtra");
                content = (String) method.invoke(data.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only a non-empty extra that parses as JSON and contains show_sender changes the
                // default. A value of 1 keeps portraits and side alignment; any other value hides
                // the portraits and centers the content. For example, {"show_sender":0} gives a
                // centered row with no portrait.
                if (StringUtils.isNotEmpty(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("show_sender")) {
                        isShowSender = ActivityUtil.getIntegerDataFromJson(jsonObject, "show_sender");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A hidden tag collapses the row's chrome here, but the direction branches below still
            // run and can show an icon again when the tag also shows portraits.
            if (tag.hide()) {
                holder.contentView.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.leftIconView.setVisibility(View.GONE);
                holder.rightIconView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
            }

            // The else branch matters because rows are reused: without it, a highlighted
            // background would carry over to the next message bound to this view.
            if (data.getEvaluated()) {
                holder.rl_content_parent.setBackgroundResource(R.drawable.at_msg_item_bg);
            } else {
                holder.rl_content_parent.setBackgroundResource(R.color.transparent);
            }

            // Sent messages: the portrait goes on the right, content is right-aligned, progress
            // and warning follow SentStatus, and the name is always hidden.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                if (tag.showPortrait() && isShowSender == 1) {
                    holder.rightIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setVisibility(View.GONE);
                    holder.head_text_right.setVisibility(View.GONE);
                    holder.head_text_left.setVisibility(View.GONE);
                } else {
                    holder.leftIconView.setVisibility(View.GONE);
                    holder.rightIconView.setVisibility(View.GONE);
                    holder.head_text_right.setVisibility(View.GONE);
                    holder.head_text_left.setVisibility(View.GONE);
                }

                // Centering also clears the content background to color 0, which is fully
                // transparent.
                if (tag.centerInHorizontal() || isShowSender != 1) {
                    setGravity(holder.layout, Gravity.CENTER);
                    holder.contentView.containerViewCenter();
                    holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.contentView.setBackgroundColor(0);
                } else {
                    setGravity(holder.layout, Gravity.RIGHT);
                    holder.contentView.containerViewRight();
                    holder.nameView.setGravity(Gravity.RIGHT);
                }

                // Progress shows only while SENDING and only if the tag allows it. The warning
                // shows only on FAILED, and further down only if the tag allows warnings. Any
                // other status hides both.
                if (data.getSentStatus() == Message.SentStatus.SENDING) {
                    if (tag.showProgress()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    holder.warning.setVisibility(View.GONE);
                } else if (data.getSentStatus() == Message.SentStatus.FAILED) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.VISIBLE);
                } else if (data.getSentStatus() == Message.SentStatus.SENT) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.GONE);
                }
                holder.nameView.setVisibility(View.GONE);
                if (!tag.showWarning()) {
                    holder.warning.setVisibility(View.GONE);
                }
                holder.includ_head_left.setVisibility(View.GONE);
                // The include wrappers follow their icon's visibility, so a hidden portrait takes
                // its whole slot out of the layout.
                if (holder.rightIconView.getVisibility() == View.VISIBLE){
                    holder.includ_head_right.setVisibility(View.VISIBLE);
                } else {
                    holder.includ_head_right.setVisibility(View.GONE);
                }
                holder.includ_head_left.setVisibility(View.GONE);
            } else {
                // Received messages mirror the sent branch on the left and never show progress or
                // warning. The sender name appears only outside private chats when the tag shows
                // portraits, falling back to the raw sender id when user info is not cached.
                if (tag.showPortrait() && isShowSender == 1) {
                    holder.rightIconView.setVisibility(View.GONE);
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.head_text_right.setVisibility(View.GONE);
                    holder.head_text_left.setVisibility(View.GONE);
                } else {
                    holder.leftIconView.setVisibility(View.GONE);
                    holder.rightIconView.setVisibility(View.GONE);
                    holder.head_text_right.setVisibility(View.GONE);
                    holder.head_text_left.setVisibility(View.GONE);
                }

                if (tag.centerInHorizontal() || isShowSender != 1) {
                    setGravity(holder.layout, Gravity.CENTER);
                    holder.contentView.containerViewCenter();
                    holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.contentView.setBackgroundColor(0);
                } else {
                    setGravity(holder.layout, Gravity.LEFT);
                    holder.contentView.containerViewLeft();
                    holder.nameView.setGravity(Gravity.LEFT);
                }

                holder.progressBar.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);

                holder.nameView.setVisibility(View.VISIBLE);
                if (data.getConversationType() != Conversation.ConversationType.PRIVATE && tag.showPortrait()) {

                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                    if (info == null) {
                        holder.nameView.setText(data.getSenderUserId());
                    } else {
                        holder.nameView.setText(info.getName());
                    }
                } else {
                    holder.nameView.setVisibility(View.GONE);
                }
                if (holder.leftIconView.getVisibility() == View.VISIBLE){
                    holder.includ_head_left.setVisibility(View.VISIBLE);
                } else {
                    holder.includ_head_left.setVisibility(View.GONE);
                }

                holder.includ_head_right.setVisibility(View.GONE);
            }

            // Portrait content is filled only for whichever side ended up visible. ESearchMessage
            // rows use their own automatic image with the e_search drawable as placeholder, and
            // they hide the name.
            if (holder.rightIconView.getVisibility() == View.VISIBLE) {
                showHeadView(data, holder.head_text_right, holder.rightIconView);
            } else if (holder.leftIconView.getVisibility() == View.VISIBLE) {
                if (data.getContent() instanceof ESearchMessage) {
                    holder.head_text_left.setVisibility(View.GONE);
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getAutomaticImage())) {
                        GlideUtil.getInstance().load(mContext, holder.leftIconView, data.getAutomaticImage(), R.drawable.e_search);
                    } else {
                        // When there is no automatic image, setAvatar gets a null address and
                        // shows the e_search drawable instead.
                        holder.leftIconView.setAvatar((String) (null), R.drawable.e_search);
                    }
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    showHeadView(data, holder.head_text_left, holder.leftIconView);
                }
            }

            // Runs after visibility is settled. The listeners capture this bind's position and
            // data, so a reused row gets fresh listeners on every bind.
            bindViewClickEvent(v, contentView, contentViewBinded, position, data);

            if (tag.hide()) {
                holder.time.setVisibility(View.GONE);
            } else {
                // When timeGone is true, the time view keeps the visibility the layout inflated
                // with. A sent time of 0 hides it.
                if (!timeGone) {

                    long currentTime = data.getSentTime();
                    if (currentTime != 0) {
                        if (position == 0) {
                            String time = RongDateUtils.getConversationFormatDate(new Date(currentTime));
                            holder.time.setText(time);
                            holder.time.setVisibility(View.VISIBLE);
                        } else {
                            //分钟前后的消息，要显示时间。
                            long lastTime = this.getItem(position - 1).getSentTime();
                            // Compares with the previous item's sent time. For example, a previous
                            // time of 10:00:00 and this message at 10:00:45 gives 45,000 ms, so
                            // the time is hidden unless this is a history message. At 10:01:30 the
                            // gap is 90,000 ms and the time is shown. The first row always shows
                            // its time.
                            if (currentTime - lastTime > 1 * 60 * 1000) {
                                String time = RongDateUtils.getConversationFormatDate(new Date(currentTime));
                                holder.time.setText(time);
                                holder.time.setVisibility(View.VISIBLE);
                            } else if (data.getIsHistoryMessage()) {
                                String time = RongDateUtils.getConversationFormatDate(new Date(currentTime));
                                holder.time.setText(time);
                                holder.time.setVisibility(View.VISIBLE);
                            } else {
                                holder.time.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.time.setVisibility(View.GONE);
                    }
                }
            }
            // Runs last so it overrides the receive branch, which may have shown the name. Only 0
            // does this; other values other than 1 leave the name as the branches set it.
            if (isShowSender == 0 && holder.nameView.getVisibility() == View.VISIBLE) {
                holder.nameView.setVisibility(View.GONE);
            }
        }
        // The checkbox appears only in selection mode and only for messages that may be selected.
        // It is made non-focusable and non-clickable so the row listeners own the toggle. Any
        // other row is reset to unchecked on every bind, which keeps it out of getCheckedMessage.
        if (isShowCheckbox() && allowShowCheckButton(data.getMessage())) {
            holder.checkboxLayout.setVisibility(View.VISIBLE);
            holder.message_check.setFocusable(false);
            holder.message_check.setClickable(false);
            holder.message_check.setChecked(data.isChecked());
        } else {
            holder.checkboxLayout.setVisibility(View.GONE);
            data.setChecked(false);
        }
    }

    /**
     * A single flag shared by all rows. It stays false until the first newView and is overwritten
     * by each inflation.
     */
    private boolean timeGone = false;

    /**
     * Requires the view's layout params to be FrameLayout.LayoutParams, otherwise the cast throws.
     * The params object is changed in place, with no setLayoutParams or requestLayout call.
     */
    private final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = gravity;
    }

    /**
     * Walks every item in adapter order and collects the underlying Message of each checked one.
     * An empty adapter, or no checked items, gives an empty list.
     */
    public List<Message> getCheckedMessage() {
        List<Message> checkedList = new ArrayList<>();
        for (int i=0; i<getCount(); i++) {
            UIMessage message = getItem(i);
            if (message.isChecked()) {
                checkedList.add(message.getMessage());
            }
        }

        return checkedList;
    }

    /**
     * Decides whether a message may be selected. A null message or null content is allowed.
     * Ding-reply text messages, FAILED sends and the listed notification, system and unknown
     * content types are not. CustomShareMessage is refused only when its extra JSON has canforward
     * equal to "0". For example, {"canforward":"1"} or a missing key keeps it selectable.
     */
    public boolean allowShowCheckButton(Message message) {
        boolean canForward = true;
        if (null != message) {
            MessageContent content = message.getContent();
            if (null != content) {
                if (content instanceof TextMessage && MessageUtils.isDingReplayMessage((TextMessage) content)) {
                    return false;
                }
                if(message.getSentStatus() == Message.SentStatus.FAILED) {
                    return false;
                }
               if (content instanceof InformationNotificationMessage || content instanceof ShakeMessage
                        || content instanceof ExtensionMessage || content instanceof DiscussionNotificationMessage
                        || content instanceof BiDaNotificationMessage || content instanceof VoIpMessage
                       || content instanceof VoteInfomationNotifyMessage || content instanceof CommonNotifyMsg
                       || content instanceof UnknownMessage || content instanceof HistoryDividerMessage || content instanceof CustomShareNotifyMessage) {
                   return false;
                } else if (content instanceof CustomShareMessage) {
                    CustomShareMessage customShareMessage = (CustomShareMessage) content;
                    String extraStr = customShareMessage.getExtra();
                    try {
                        // A null or malformed extra throws here. The catch logs it and the method
                        // returns the default of true.
                        JSONObject extra = new JSONObject(extraStr);
                        String canforward = MessageUtils.getDataFromJson(extra, "canforward");
                        if ("0".equals(canforward)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return canForward;
    }

    /**
     * Builds new listeners on every bind and attaches one of two sets, depending on selection mode
     * and selectability at bind time. Each listener re-reads isShowCheckbox when it fires.
     */
    private void bindViewClickEvent(final View item, final View contentView, final View contentViewBinded, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) item.getTag();

        // Selection-mode tap: flips the checked flag and mirrors it on the checkbox, then hides
        // the keyboard, dismisses the drop menu and posts an InputViewEvent with false. Exceptions
        // from those three steps are caught and printed.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation enter and exit calls bracket every handler, and each early
                // return makes the matching exit call first.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isShowCheckbox()) {
                    boolean checked = !data.isChecked();
                    data.setChecked(checked);
                    holder.message_check.setChecked(checked);
                }
                try {
                    KeyboardUtils.hideSoftInput(v);
                    // 隐藏下拉菜单
                    RongContext.dissmissDropMenu();
                    EventBus.getDefault().post(Event.InputViewEvent.obtain(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // Normal content tap: the conversation behavior listener goes first, and the provider's
        // onItemClick runs only when no listener is set or it returns false. If selection mode is
        // on when the tap happens, the provider runs only for selectable messages.
        View.OnClickListener contentViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (RongContext.getInstance().getConversationBehaviorListener() == null || !RongContext.getInstance().getConversationBehaviorListener().onMessageClick(mContext, v, data)) {
                    try {
                        IContainerItemProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        if (provider != null) {
                            if (!isShowCheckbox() || allowShowCheckButton(data.getMessage())) {
                                ((IContainerItemProvider.MessageProvider) provider).onItemClick(contentView, position, data.getContent(), data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                KeyboardUtils.hideSoftInput(v);
                // 隐藏下拉菜单
                RongContext.dissmissDropMenu();
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // Long press is swallowed in selection mode. Unite-style messages go only to the text
        // provider's unite handler, and only for TextMessage content. Everything else goes to the
        // behavior listener first, then to the provider. Always returns true, so the press counts
        // as consumed.
        View.OnLongClickListener contentViewLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (isShowCheckbox()) {
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
                if (data.isUniteStyle()) {
                    if (data.getContent() instanceof TextMessage) {
                        IContainerItemProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        if (provider != null) {
                            ((TextMessageItemProvider) provider).uniteMessageItemLongClickListener(contentView, position, data.getContent(), data);
                        }
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
                if (RongContext.getInstance().getConversationBehaviorListener() == null || !RongContext.getInstance().getConversationBehaviorListener().onMessageLongClick(mContext, v, data)) {
                    try {
                        IContainerItemProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        if (provider != null) {
                            ((IContainerItemProvider.MessageProvider) provider).onItemLongClick(contentView, position, data.getContent(), data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        };

        // Portrait tap: does nothing for ESearchMessage. Otherwise it uses the cached UserInfo, or
        // a bare one built from the sender id when not cached, or null when the sender id is
        // empty. The behavior listener may handle the tap; if it is absent or declines, the person
        // card opens, which requires mContext to be an Activity.
        View.OnClickListener pOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (data.getContent() instanceof ESearchMessage) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                UserInfo info = null;

                if (!TextUtils.isEmpty(data.getSenderUserId())) {
                    info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                    if (info == null) {
                        info = new UserInfo(data.getSenderUserId(), null, null);
                    }
                }
                if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                    boolean handled = RongContext.getInstance().getConversationBehaviorListener().onUserPortraitClick(mContext, data.getConversationType(), info);
                    if (!handled) {
                        WeaverUtil.openPersonCard((Activity) mContext, RongContext.getInstance().getCurrentServiceUrl(), data.getSenderUserId(), null);
                    }
                } else {
                    WeaverUtil.openPersonCard((Activity) mContext, RongContext.getInstance().getCurrentServiceUrl(), data.getSenderUserId(), null);
                }
                EventBus.getDefault().post(Event.InputViewEvent.obtain(false));
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // Portrait long press: unite-style messages consume it with no action. Otherwise, in
        // discussion conversations, a declining behavior listener leads to mentionMember for the
        // sender. With no listener set, the message must also be received. The return value tells
        // the view whether the press was consumed.
        View.OnLongClickListener pOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);

                boolean isConsume = false;
                if (data.isUniteStyle()) {
                    isConsume = true;
                    NBSActionInstrumentation.onLongClickEventExit();
                    return isConsume;
                }
                if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                    isConsume = false;
                    UserInfo info = null;
                    if (!TextUtils.isEmpty(data.getSenderUserId())) {
                        info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (info == null) {
                            info = new UserInfo(data.getSenderUserId(), null, null);
                        }
                    }
                    boolean handled = RongContext.getInstance().getConversationBehaviorListener().onUserPortraitLongClick(mContext, data.getConversationType(), info);
                    if (!handled) {
                        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                            //at part member
                            RongMentionManager.getInstance().mentionMember(data.getConversationType(), data.getTargetId(), data.getSenderUserId());
                            isConsume = true;
                        }
                    }
                } else {
                    isConsume = false;
                    if (data.getMessageDirection() == Message.MessageDirection.RECEIVE && data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                        //at part member
                        RongMentionManager.getInstance().mentionMember(data.getConversationType(), data.getTargetId(), data.getSenderUserId());
                        isConsume = true;
                    }
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return isConsume;
            }
        };

        // In selection mode, each ACTION_UP on the content toggles the checked flag and consumes
        // the event, so the content's own click listener does not fire for that touch. All other
        // actions fall through with false.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowCheckbox() && event.getAction() == MotionEvent.ACTION_UP) {
                    boolean checked = !data.isChecked();
                    data.setChecked(checked);
                    holder.message_check.setChecked(checked);
                    return true;
                }
                return false;
            }
        };

        // For selectable messages in selection mode, the whole row, the content and all four
        // portrait views toggle selection. Otherwise the content and portraits get their normal
        // handlers, and the row item gets no new listener in this branch.
        if (isShowCheckbox() && allowShowCheckButton(data.getMessage())) {
            if (contentViewBinded != null) {
                contentViewBinded.setOnClickListener(itemClickListener);
                contentViewBinded.setOnTouchListener(onTouchListener);
            }
            item.setOnClickListener(itemClickListener);
            holder.rightIconView.setOnClickListener(itemClickListener);
            holder.leftIconView.setOnClickListener(itemClickListener);
            holder.head_text_left.setOnClickListener(itemClickListener);
            holder.head_text_right.setOnClickListener(itemClickListener);
        } else {
            if (contentViewBinded != null) {
                contentViewBinded.setOnLongClickListener(contentViewLongClickListener);
                contentViewBinded.setOnClickListener(contentViewClickListener);
            }
            holder.rightIconView.setOnClickListener(pOnClickListener);
            holder.leftIconView.setOnClickListener(pOnClickListener);
            holder.rightIconView.setOnLongClickListener(pOnLongClickListener);
            holder.leftIconView.setOnLongClickListener(pOnLongClickListener);
            holder.head_text_left.setOnClickListener(pOnClickListener);
            holder.head_text_right.setOnClickListener(pOnClickListener);
            holder.head_text_left.setOnLongClickListener(pOnLongClickListener);
            holder.head_text_right.setOnLongClickListener(pOnLongClickListener);
        }
        // Set in both modes. It forwards to the OnItemHandlerListener when one is set, and the
        // warning itself is visible only for FAILED sends.
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnItemHandlerListener != null) {
                    mOnItemHandlerListener.onWarningViewClick(position, data, v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Can be set or replaced at any time, because the field is read when the warning is tapped,
     * not at bind time.
     */
    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        this.mOnItemHandlerListener = listener;
    }

    OnItemHandlerListener mOnItemHandlerListener;

    /**
     * Child views found once in newView and reused across binds. rl_content_parent carries the
     * highlight background, and the includ_head_* wrappers enclose each side's portrait slot.
     */
    class ViewHolder {
        AsyncImageView leftIconView;
        AsyncImageView rightIconView;
        TextView nameView;
        ViewGroup layout;
        ProgressBar progressBar;
        ProviderContainerView contentView;
        ImageView warning;
        TextView time;
        CheckBox message_check;
        RoundText head_text_left;
        RoundText head_text_right;
        LinearLayout checkboxLayout;
        RelativeLayout includ_head_left;
        RelativeLayout includ_head_right;
        RelativeLayout rl_content_parent;
    }

}
