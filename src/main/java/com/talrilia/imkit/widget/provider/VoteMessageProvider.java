/*
 * Draws vote card messages inside chat bubbles and handles their read status, taps and long
 * presses. bindView parses the extra JSON for msg_id, sharetype, voteDeadline and iconid. When
 * extra is not JSON, it shows the message's toString in a plain bubble. For sharetype "vote" it
 * fills the deadline, text and icon, and picks a status label from the ObjectToFile cache that
 * VoteInfomationMsgProvider writes. It then shows or hides an ancestor view of the row based on
 * direction and sender, and wires read receipts through MessageUtils. Tapping the read status in a
 * discussion opens MsgReadDetailActivity. newView sets the context field, which the other methods
 * need.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.VoteMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = VoteMessage.class)
public class VoteMessageProvider extends IContainerItemProvider.MessageProvider<VoteMessage> {
  private Gson gson = new Gson();
  /**
   * Holds the holder of the most recently inflated view; bindView uses each view's own tag
   * instead.
   */
  private ViewHolder holder;
  /**
   * Set in newView and used for strings, toasts, dialogs and starting activities.
   */
  private Context context;

  public VoteMessageProvider() {
  }

  @Override
  public View bindView(View v, int position, VoteMessage content, UIMessage message) {
    ViewHolder holder = (ViewHolder) v.getTag();
    String extra = content.getExtra();
    // The message body is the card text, while extra's msg_id becomes the key for the status cache
    // and the read receipts.
    String msg_id = content.getContent();
    String shareid = null;
    JSONObject extraJson = null;
    String sharetype = null;
    String deadline = null;
    String iconid = null;
    try {
      extraJson = new JSONObject(extra);
      shareid = ActivityUtil.getDataFromJson(extraJson, "msg_id");
      sharetype = ActivityUtil.getDataFromJson(extraJson, "sharetype");
      deadline = ActivityUtil.getDataFromJson(extraJson, "voteDeadline");
      iconid = ActivityUtil.getDataFromJson(extraJson, "iconid");
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    final String msgId = shareid;
    // Extra that does not parse leaves extraJson null. The fallback bubble gets a background by
    // direction and returns early, skipping all vote and read-status wiring.
    if (extraJson == null) {
      holder.rl_vote_parent.setVisibility(View.VISIBLE);
      if (message.getMessageDirection() == Message.MessageDirection.SEND)
        holder.rl_vote_parent.setBackgroundResource(R.drawable.common_right);
      else holder.rl_vote_parent.setBackgroundResource(R.drawable.common_left);
      holder.custom_vote_msg.setText(content.toString());
      return holder.rl_vote_parent;
    }
    if (sharetype.equals("vote")) {
      holder.tv_deadline_time.setText(LanguageUtil.getText(context, "vote_close_time") + ":" + deadline);
      holder.custom_vote_msg.setText(msg_id);
      // The icon is fetched from the media API using the iconid taken from extra.
      String fileUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + iconid;
      ImageLoader.getInstance().displayImage(fileUrl, holder.iv_vote_icon);
      String voteStatus = null;
      try {
        // A failed or missing read leaves voteStatus null, which gives the default "vote_detail"
        // label.
        voteStatus = (String) ObjectToFile.readObject(msgId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Cached "0" shows deleted, "3" shows over, and any other value or none shows the detail
      // prompt.
      if (StringUtils.isNotEmpty(voteStatus)) {
        if ("0".equals(voteStatus)) {
          holder.tv_vote_detail_msg.setText(LanguageUtil.getText(context, "vote_has_delete"));
        } else if ("3".equals(voteStatus)) {
          holder.tv_vote_detail_msg.setText(LanguageUtil.getText(context, "vote_has_over"));
        } else {
          holder.tv_vote_detail_msg.setText(LanguageUtil.getText(context, "vote_detail"));
        }
      } else {
        holder.tv_vote_detail_msg.setText(LanguageUtil.getText(context, "vote_detail"));
      }
    }
    View relativeLayout = null;
    try {
      // Takes the item view's fourth ancestor in the surrounding row for the visibility toggles
      // below; if the walk throws, the error is printed and the reference stays null.
      relativeLayout = (View) v.getParent().getParent().getParent().getParent();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String currentUserID = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
    if (message.getMessageDirection() == Message.MessageDirection.SEND) {//发送消息时，右边的气泡--背景色
      // Only vote cards switch to the right-side vote background; other sharetypes keep what the
      // layout gives them.
      if (sharetype.equals("vote")) {
        holder.rl_vote_parent.setBackgroundResource(R.drawable.toupiao_right);
      }
      relativeLayout.setVisibility(View.VISIBLE);
      holder.tv_readstatus.setVisibility(View.VISIBLE);
      if ((message.getTargetId()).equalsIgnoreCase(currentUserID)) {//自己发消息给自己
        holder.tv_readstatus.setVisibility(View.GONE);
      } else {
        // Read status shows only once the message reached SENT, and MessageUtils then fills in its
        // text.
        if (message.getSentStatus() == Message.SentStatus.SENT) {
          holder.tv_readstatus.setVisibility(View.VISIBLE);
          MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, msgId, message, extra, content);
        } else {
          holder.tv_readstatus.setVisibility(View.GONE);
        }
      }
    } else {//左边的气泡--背景色
      holder.tv_readstatus.setVisibility(View.GONE);
      relativeLayout.setVisibility(View.GONE);
      // A received message whose sender id equals the current user hides the ancestor and returns
      // before any read-receipt check.
      if (message.getSenderUserId().equals(currentUserID)) {
        relativeLayout.setVisibility(View.GONE);
        return holder.rl_vote_parent;
      } else
        relativeLayout.setVisibility(View.VISIBLE);
      if (sharetype.equals("vote")) {
        holder.rl_vote_parent.setBackgroundResource(R.drawable.toupiao_left);
      }
      // For other received messages the card gets the left vote background and MessageUtils checks
      // this message's read receipt under msgId.
      MessageUtils.checkReciveMsgReadStatus(msgId, message, content);
    }
    // Set on every bind, replacing the listener from the row's previous message.
    holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onReadStatusClick(msgId, message);
      }
    });
    // Returns the card container rather than the inflated root view v.
    return holder.rl_vote_parent;
  }

  private void setOnVoteMessageClickListener(final VoteMessage content, final UIMessage message, final String user_id_role, final TextView tv) {
    // Only shows a fixed short toast.
    Toast.makeText(context, "新版本暂不支持打开投票消息", Toast.LENGTH_SHORT).show();
  }

  /**
   * The option index chosen in the dialog selects an entry from the manager's action list for this
   * message, so the dialog's options must be in the same order as that list.
   */
  private void setOnMessageLongClickListener(String extra, View clickView, final VoteMessage content, final UIMessage message) {
    final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
    final OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(context).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
      @Override
      public void onOptionsItemClicked(int which) {
        messageItemLongClickActions.get(which).listener.onMessageItemLongClick(context, clickView, message);
      }
    });
    dialog.showNew(clickView, message);
  }

  /**
   * Null data or null content gives null. Vote messages get a bracketed label prefix: content
   * "Lunch?" with label L becomes "[L] Lunch?". Extra that does not parse drops the prefix, and
   * AndroidEmoji.ensure processes the whole text.
   */
  @Override
  public Spannable getContentSummary(VoteMessage data) {
    if (data == null)
      return null;
    if (data.getContent() == null) {
      return null;
    }
    String content = "", extra = data.getExtra();
    String sharetype;
    try {
      JSONObject extraJson = new JSONObject(extra);
      content = data.getContent();
      sharetype = ActivityUtil.getDataFromJson(extraJson, "sharetype");
    } catch (Exception e1) {
      sharetype = null;
      e1.printStackTrace();
    }

    String tmp = "";

    if ("vote".equals(sharetype)) {
      tmp +="["+LanguageUtil.getText(RongContext.getInstance(),"tou_piao")+"] ";
    }

    return new SpannableString(AndroidEmoji.ensure(tmp+content));
  }

  /**
   * Unlike the summary, the prefix is added whatever the sharetype and has no space after the
   * bracket.
   */
  @Override
  public Spannable getReplayContent(VoteMessage data) {
    String tmp = "";
    tmp +="["+LanguageUtil.getText(RongContext.getInstance(),"tou_piao")+"]";
    String content = tmp+data.getContent();
    return new SpannableString(AndroidEmoji.ensure(content));
  }

  @Override
  public Spannable getOfflineContentSummary(String... strings) {
    // Uses only the first argument; an empty array throws ArrayIndexOutOfBoundsException.
    return new SpannableString(strings[0]);
  }

  /**
   * Only sharetype "vote" reacts to a tap; if extra does not parse, nothing happens.
   */
  @Override
  public void onItemClick(View view, int position, VoteMessage content, UIMessage message) {
    String extra = content.getExtra();
    final String user_id_role = content.getContent();
    String sharetype = null;
    try {
      JSONObject extraJson = new JSONObject(extra);
      sharetype = ActivityUtil.getDataFromJson(extraJson, "sharetype");
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    final TextView tv = null;
    if ("vote".equals(sharetype)) {
      setOnVoteMessageClickListener(content, message, user_id_role, tv);
    }

  }

  /**
   * Long presses open the options dialog only for vote messages, anchored on the pressed view.
   */
  @Override
  public void onItemLongClick(View view, int position, VoteMessage content, UIMessage message) {
    String extra = content.getExtra();
    String sharetype = null;
    try {
      JSONObject extraJson = new JSONObject(extra);
      sharetype = ActivityUtil.getDataFromJson(extraJson, "sharetype");
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    if ("vote".equals(sharetype)) {
      setOnMessageLongClickListener(extra, view, content, message);
    }
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.vote_message_layout, null);
    // Also stores the holder in the field, which each later newView call overwrites.
    holder = new ViewHolder();
    holder.rl_vote_read_detail = (RelativeLayout) view.findViewById(R.id.rl_vote_read_detail);
    holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
    holder.rl_vote_parent = (LinearLayout) view.findViewById(R.id.rl_vote_parent);
    holder.tv_deadline_time = (TextView) view.findViewById(R.id.tv_deadline_time);
    holder.iv_vote_icon = (ImageView) view.findViewById(R.id.iv_vote_icon);
    holder.custom_vote_msg = (TextView) view.findViewById(R.id.custom_vote_msg);
    holder.tv_vote_detail_msg = (TextView) view.findViewById(R.id.tv_vote_detail_msg);
    view.setTag(holder);
    return view;
  }

  /**
   * Child views cached per inflated row and found again through the view tag in bindView.
   */
  class ViewHolder {
    TextView tv_readstatus;
    RelativeLayout rl_vote_read_detail;
    LinearLayout rl_vote_parent;
    TextView custom_vote_msg;
    TextView tv_deadline_time;
    ImageView iv_vote_icon;
    TextView tv_vote_detail_msg;
  }

  /**
   * Only discussion conversations open the read detail screen, with the message key and target id;
   * taps in any other conversation type do nothing.
   */
  public void onReadStatusClick(String msgId, UIMessage message) {
    if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
      Intent intent = new Intent();
      try {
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
