/*
 * Shows vote notification messages as centered rows in a chat and builds their list summaries. The
 * message's extra JSON supplies notiType, content, senderid, sharer, sharetitle and shareid;
 * bindView parses it and picks the "noti_vote" or "noti_voteDeadline" layout, and hides the row
 * for any other type. Tapping the vote text calls setVoteOnClick, which asks the server for the
 * vote's status, caches statuses "0" and "3" through ObjectToFile, and then shows a deleted toast,
 * does nothing, or opens the vote page in WebViewActivity. newView must run before bindView, since
 * it sets the context field that bindView and every click handler use.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(centerInHorizontal = true, messageContent = VoteInfomationNotifyMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false, showWarning = false)
public class VoteInfomationMsgProvider extends IContainerItemProvider.MessageProvider<VoteInfomationNotifyMessage> {
  /**
   * Set by newView and used by bindView, the click handlers and the async callbacks; it stays null
   * until a view has been created.
   */
  private Context context;
  /**
   * Current user id with the "|" plus ryudid suffix removed; bindView recomputes it each time,
   * while getContentSummary fills it only when it is still empty.
   */
  private String userid;

  public VoteInfomationMsgProvider() {
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.item_vote_infomation_notify, null);
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.tv_operator = (TextView) view.findViewById(R.id.tv_operator);
    viewHolder.tv_whatdo = (TextView) view.findViewById(R.id.tv_whatdo);
    viewHolder.tv_votemsg = (TextView) view.findViewById(R.id.tv_votemsg);
    viewHolder.ll_all_content = (LinearLayout) view.findViewById(R.id.ll_all_content);
    // The holder is kept as the view's tag so that bindView can reach the child views of a
    // recycled row without looking them up again.
    view.setTag(viewHolder);
    return view;
  }

  @Override
  public View bindView(View v, int position, VoteInfomationNotifyMessage content, final UIMessage message) {
    ViewHolder holder = (ViewHolder) v.getTag();
    // A recycled row may have been hidden by an earlier bind, so it is made visible before the
    // branches below decide again.
    holder.ll_all_content.setVisibility(View.VISIBLE);
    String extra = content.getExtra();
    String notitype = null;
    String content2 = null;
    String senderid = null;
    String sharer = null;
    String sharetitle = null;
    // If extra is not valid JSON, the error is printed and every field stays null, so notitype
    // matches neither branch and the row is hidden at the final else.
    try {
      JSONObject extraJson = new JSONObject(extra);
      notitype = ActivityUtil.getDataFromJson(extraJson, "notiType");
      content2 = ActivityUtil.getDataFromJson(extraJson, "content");
      senderid = ActivityUtil.getDataFromJson(extraJson, "senderid");
      sharer = ActivityUtil.getDataFromJson(extraJson, "sharer");
      sharetitle = ActivityUtil.getDataFromJson(extraJson, "sharetitle");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Example: with "current_msg_userId" = "u7|d2" and "ryudid" = "d2", the "|d2" part is removed
    // and userid becomes "u7".
    userid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").replace("|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), "");
    if ("noti_vote".equals(notitype)) {
      holder.tv_whatdo.setText(context.getString(R.string.vote_in));
      holder.tv_whatdo.setTextColor(RongContext.getInstance().getResources().getColor(R.color.white));
      holder.tv_operator.setTextColor(RongContext.getInstance().getResources().getColor(R.color.white));
      holder.tv_votemsg.setTextColor(RongContext.getInstance().getResources().getColor(R.color.rc_voice_color_left));
      // The current user is the sharer, so the row is shown. The operator reads "you" when the
      // sharer also sent it; otherwise the name comes from the local database lookup by sender id.
      if (userid.equals(sharer)) {
        String operator_name = "";
        if (userid.equals(senderid)) {
          operator_name = context.getString(R.string.you);
        } else {
          operator_name = SQLTransaction.getInstance().queryNameByID(senderid);
        }
        holder.tv_operator.setText(operator_name);
        holder.tv_votemsg.setText(content2);
        // The click passes the raw extra string and the conversation target id; setVoteOnClick
        // parses shareid out of extra again.
        holder.tv_votemsg.setOnClickListener(new android.view.View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setVoteOnClick(extra, message.getTargetId());
          }
        });
      } else if (userid.equals(senderid)) {
        holder.tv_operator.setText(context.getString(R.string.you));
        holder.tv_votemsg.setText(content2);
        holder.tv_votemsg.setOnClickListener(new android.view.View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setVoteOnClick(extra, message.getTargetId());
          }
        });
      } else {
        // Users who are neither sharer nor sender see nothing, so "noti_vote" rows appear only to
        // those two.
        holder.ll_all_content.setVisibility(View.GONE);
      }
    } else if ("noti_voteDeadline".equals(notitype)) {
      holder.tv_operator.setTextColor(RongContext.getInstance().getResources().getColor(R.color.white));
      holder.tv_whatdo.setTextColor(RongContext.getInstance().getResources().getColor(R.color.rc_voice_color_left));
      holder.tv_votemsg.setTextColor(RongContext.getInstance().getResources().getColor(R.color.white));
      holder.tv_operator.setText(context.getString(R.string.tou_piao));
      holder.tv_whatdo.setText(sharetitle);
      holder.tv_votemsg.setText(context.getString(R.string.vote_deadline));
      holder.tv_whatdo.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setVoteOnClick(extra, message.getTargetId());
        }
      });
    } else {
      holder.ll_all_content.setVisibility(View.GONE);
    }
    return v;
  }

  /**
   * Parses shareid as the vote id, then hands a status-check Callable, a result Callback and an
   * error Callback to EMobileTask.doAsync along with a please-wait message. If extra does not
   * parse, the error is printed and no request is made.
   */
  private void setVoteOnClick(String extra, final String targetId) {
    try {
      JSONObject json = new JSONObject(extra);
      final String voteId = ActivityUtil.getDataFromJson(json, "shareid");
      EMobileTask.doAsync(context,
          null,
          context.getString(R.string.please_wait_a_moment), new Callable<String>() {
            @Override
            public String call() throws Exception {
              // A service URL ending in "/client.do" loses that suffix before the validateStatus
              // path and the votingid query are added.
              String voiceUrl = RongContext.getInstance().getCurrentServiceUrl().replace("/client.do", "") + "/mobile/plugin/voting/groupchatvote/validateStatus.jsp?votingid=" + voteId;
              JSONObject obj = OkHttpHelper.getInstance(context)
                  .getAndGetJson(voiceUrl);
              // A null response returns null, which onCallback treats as neither "0" nor "3", so
              // the vote page still opens.
              if (obj != null) {
                String voteStatus = ActivityUtil.getDataFromJson(obj, "votestatus");
                // The chat message tied to this target and vote is found, and statuses "0" and "3"
                // are written under its id. VoteMessageProvider reads this cache to label its vote
                // cards.
                String message_id = MessageUtils.getVoteMessageId(targetId, voteId);
                if ("0".equals(voteStatus)) {
                  if (StringUtils.isNotEmpty(message_id)) {
                    ObjectToFile.writeObject("0", message_id);
                  }
                } else if ("3".equals(voteStatus)) {
                  ObjectToFile.writeObject("3", message_id);
                }
                return voteStatus;
              } else
                return null;
            }
          }, new Callback<String>() {

            @Override
            public void onCallback(String voteStatus) {
              // Status "0" shows the deleted toast, "3" does nothing, and any other value, null
              // included, opens the vote detail page.
              if ("0".equals(voteStatus) || "3".equals(voteStatus)) {
                if ("0".equals(voteStatus))
                  Toast.makeText(context, context.getString(R.string.this_vote_is_delete), Toast.LENGTH_SHORT).show();
              } else {
                Intent intent = new Intent();
                // Same base URL trimming as above, with the group id in the query and a fragment
                // route to the vote detail for this votingid.
                String url = RongContext.getInstance().getCurrentServiceUrl().replace("/client.do", "") + "/mobile/plugin/voting/groupchatvote/index.jsp?groupid=" + targetId + "#/votedetail?votingid=" + voteId;
                intent.setClass(RongContext.getInstance(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", context.getString(R.string.vote_infomation));
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, and the context here is whatever newView received.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
              }

            }

          }, new Callback<Exception>() {

            // Failures in the status request are ignored, so the user sees nothing after the wait
            // message.
            @Override
            public void onCallback(final Exception e) {
            }
          }, false, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Example: a "noti_vote" from the current user gives "you" + vote_in + " " + content with no
   * space after "you"; from someone else it gives name + " " + vote_in + " " + content. A null
   * content throws inside the try and is caught, after which the method returns null.
   */
  @Override
  public Spannable getContentSummary(VoteInfomationNotifyMessage content) {
    try {
      JSONObject json = new JSONObject(content.getExtra());
      String str = ActivityUtil.getDataFromJson(json, "content");
      String senderid = ActivityUtil.getDataFromJson(json, "senderid");
      String notitype = ActivityUtil.getDataFromJson(json, "notiType");
      String sharetitle = ActivityUtil.getDataFromJson(json, "sharetitle");
      // A summary can be asked for before any bindView has run, so userid is filled here when
      // still empty.
      if (StringUtils.isEmpty(userid))
        userid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").replace("|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), "");
      if ("noti_vote".equals(notitype)) {
        String operation = RongContext.getInstance().getString(R.string.vote_in);
        if (userid.equals(senderid)) {
          return new SpannableString(RongContext.getInstance().getString(R.string.you) + operation + " " + str);
        }
        String operator_name = SQLTransaction.getInstance().queryNameByID(senderid);
        return new SpannableString(operator_name + " " + operation + " " + str);
      } else if ("noti_voteDeadline".equals(notitype)) {
        String operator = RongContext.getInstance().getString(R.string.setting);
        String type = RongContext.getInstance().getString(R.string.tou_piao);
        String operation = RongContext.getInstance().getString(R.string.vote_deadline);
        // Built as setting + tou_piao + " " + sharetitle + " " + vote_deadline.
        return new SpannableString(operator + type + " " + sharetitle + " " + operation);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Unknown types and parse failures fall back to the message text, or null when that is empty.
    if (content != null) {
      if (!TextUtils.isEmpty(content.getMessage()))
        return new SpannableString(content.getMessage());
    }
    return null;
  }

  @Override
  public Spannable getOfflineContentSummary(String... strings) {
    // Uses only the first argument; an empty array throws ArrayIndexOutOfBoundsException.
    return new SpannableString(strings[0]);
  }

  /**
   * Row taps do nothing here; the click listeners set in bindView handle the tappable texts.
   */
  @Override
  public void onItemClick(View view, int position, VoteInfomationNotifyMessage content, UIMessage message) {

  }

  @Override
  public void onItemLongClick(View view, int position, VoteInfomationNotifyMessage content, UIMessage message) {

  }

  @Override
  public Spannable getReplayContent(VoteInfomationNotifyMessage data) {
    return null;
  }

  /**
   * Child views cached per inflated row and found again through the view tag.
   */
  class ViewHolder {
    TextView tv_operator;
    TextView tv_whatdo;
    TextView tv_votemsg;
    LinearLayout ll_all_content;
  }
}
