/*
 * Shows a link-share chat message as a card with a title, description and thumbnail read from the
 * JSON in the message's extra, on a right or left bubble depending on direction. newView inflates
 * the layout and stores the child views in a ViewHolder as the view's tag, and bindView reads that
 * tag, so every view given to bindView must come from newView. A tap sends the extra's "url" to a
 * web-view intent. A long press shows a one-item dialog that deletes the message by its uuid and
 * then sends a "delmsg" conversation operation.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.ArraysDialogFragment;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.message.LinkMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = LinkMessage.class )
public class LinkMessageItemProvider extends IContainerItemProvider.MessageProvider<LinkMessage> {
  @Override
  public View newView(Context context, ViewGroup group) {
    // The layout is inflated without a parent, so the group argument is not used.
    View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, null);
    ViewHolder holder = new ViewHolder();
    holder.title = (TextView) view.findViewById(R.id.rc_title);
    holder.content = (TextView) view.findViewById(R.id.rc_content);
    holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
    holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);

    view.setTag(holder);
    return view;
  }

  @Override
  public View bindView(View v, int position, LinkMessage content, final UIMessage message) {
    // The holder was attached as the tag in newView.
    ViewHolder holder = (ViewHolder) v.getTag();
    String title = null;
    String des = null;
    String img = null;
    // If the extra is not valid JSON, the exception is caught and title, des and img stay null,
    // and the views are still set from those nulls.
    try {
      JSONObject obj = new JSONObject(content.getExtra());
      title = ActivityUtil.getDataFromJson(obj, "title");
      ActivityUtil.getDataFromJson(obj, "url");
      des = ActivityUtil.getDataFromJson(obj, "description");
      img = ActivityUtil.getDataFromJson(obj, "imageurl");
    } catch (Exception e) {
      e.printStackTrace();
    }

    holder.title.setText(title);
    holder.content.setText(des);
    // share_link_img is passed as the fallback drawable along with the parsed image address.
    holder.img.setAvatar(img,R.drawable.share_link_img);
    // SEND gets the right-hand bubble, and every other direction gets the left-hand one.
    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
      holder.mLayout.setBackgroundResource(R.drawable.common_right);
    } else {
      holder.mLayout.setBackgroundResource(R.drawable.common_left);
    }
    return v;
  }

  @Override
  public void onItemClick(View view, int position, LinkMessage data, UIMessage message) {
    String url = null;
    // A parse failure, or a failed start of the implicit webview action, is caught, and then
    // nothing opens.
    try {
      JSONObject obj = new JSONObject(data.getExtra());
      url = ActivityUtil.getDataFromJson(obj, "url");
      Intent intent = new Intent("io.rong.imkit.intent.action.webview");
      intent.putExtra("url", url);
      view.getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemLongClick(View view, int position, final LinkMessage content, final UIMessage message) {

    // The user info on the message is tried first, then the cache by sender id, and the dialog
    // title is null when neither gives a name.
    UserInfo currentUserInfo = message.getUserInfo();
    if (currentUserInfo == null) {
      currentUserInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }
    String userName = null;
    if (currentUserInfo != null)
      userName = currentUserInfo.getName();

    // The dialog has exactly one option, so index 0 is delete. The view's context must be a
    // FragmentActivity, or the cast throws.
    ArraysDialogFragment.newInstance(userName, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)})
        .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {

          @Override
          public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
            if (which == 0) {
              // Deletion happens only when a non-empty uuid can be read from the content. The
              // local delete runs before the "delmsg" notice to the same target.
              String recuuid = MessageUtils.getMessageUdid(message.getContent());
              if (StringUtils.isNotEmpty(recuuid)) {
                RongIM.getInstance().deleteMessages(message.getTargetId(), new String[]{recuuid}, null);
                MessageUtils.sendConversationOperation(message.getTargetId(), "delmsg", recuuid);
              }
            }
          }
        })
        .show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
  }

  @Override
  public Spannable getContentSummary(LinkMessage data) {
    // A fixed bracketed label, whatever the link data is.
    return new SpannableString("[链接]");
  }

  @Override
  public Spannable getReplayContent(LinkMessage content) {
    return new SpannableString("[链接]");
  }

  @Override
  public Spannable getOfflineContentSummary(String... strings) {
    // strings[1] must hold the sender id, so the array needs at least two elements. The result is
    // null when that sender is not cached, and otherwise is "Name:[" + localized collect_link +
    // "]".
    String senderUserId = strings[1];
    UserInfo currentUserInfo = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
    String content = null;
    if (currentUserInfo != null) {
      String collect_link = LanguageUtil.getText(WeaverApplication.application, "collect_link");
      content = currentUserInfo.getName() + ":[" + collect_link + "]";
    } else
      return null;
    return new SpannableString(content);
  }

  /**
   * 缓存类
   */
  class ViewHolder {
    /**
     * Child views found once in newView and reused by bindView.
     */
    TextView title;
    TextView content;
    AsyncImageView img;
    RelativeLayout mLayout;
  }

}
