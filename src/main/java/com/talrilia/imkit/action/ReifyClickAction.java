/*
 * Provides a menu action whose title, icon and target item are set from outside through setters.
 * onClick splits the checked messages into two groups. Messages that WeaverUtil.isShowMsgMenu
 * accepts for the item add their udids to a comma-joined list. Messages it rejects add distinct
 * type labels. With no rejected message, WeaverUtil.MsgMenuClick runs at once. Otherwise a dialog
 * lists the rejected types, and only its continue button runs MsgMenuClick with the accepted udids
 * and resets the more-action state.
 */
package com.talrilia.imkit.action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.fragment.MessageListFragment;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.adapter.IClickActions;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class ReifyClickAction implements IClickActions {

	/**
	 * Passed to both isShowMsgMenu and MsgMenuClick, so it should be set through setItem before
	 * onClick runs.
	 */
	private JSONObject item;
	private String extend_name;
	private String extend_logo;
	private String extend_url;


	public void setExtend_name(String extend_name) {
		this.extend_name = extend_name;
	}

	public void setExtend_logo(String extend_logo) {
		this.extend_logo = extend_logo;
	}

	public void setExtend_url(String extend_url) {
		this.extend_url = extend_url;
	}

	public JSONObject getItem() {
		return item;
	}

	public void setItem(JSONObject item) {
		this.item = item;
	}

	//name
	@Override
	public CharSequence obtainPluginTitle(Context context) {
		// Title and icon are returned exactly as set; they are null if the matching setter was
		// never called.
		return extend_name;
	}

	//logo
	@Override
	public String obtainDrawable(Context context) {
		return extend_logo;
	}

	@Override
	public void onClick(Fragment fragment) {
		final MessageListFragment messageListFragment = (MessageListFragment) fragment;
		List<Message> messages = messageListFragment.getAdapter().getCheckedMessage();

		if (messages == null || (null != messages && messages.isEmpty())) {
			ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(fragment.getActivity(), "please_select_an_entry"));
			return;
		}

		// isFlag puts a comma before every udid except the first; for example, accepted udids a
		// and b give "a,b".
		StringBuilder msgId = new StringBuilder();
		List<String> types = new ArrayList<>();
		boolean isFlag = false;
		for (Message message:messages) {
			if (WeaverUtil.isShowMsgMenu(message, item)){
				if (isFlag) {
					msgId.append(",");
				}
				isFlag = true;
				msgId.append(MessageUtils.getMessageUdid(message.getContent()));
			}else {
				//文件，文本，地址，图文混排应该合并
				MessageContent messageContent = message.getContent();
				if (messageContent instanceof TextMessage) {
					// Every TextMessage shares the single label "[文本]", so several text messages
					// yield one entry.
					if (!types.contains("[文本]")) {
						types.add("[文本]");
					}
				}else {
					// The label is the summary up to and including the first "]", for example
					// "[图片]photo" gives "[图片]". With no "]" the whole summary becomes
					// the label.
					String contentSummary = "" + RongContext.getInstance().getMessageTemplate(messageContent.getClass()).getContentSummary(messageContent);
					try {
						int index = contentSummary.indexOf("]");
						String type = index < 0 ? contentSummary : contentSummary.substring(0, index + 1);
						if (!types.contains(type)) {
							types.add(type);
						}
					}catch (Exception e){
						e.printStackTrace();
						// If label extraction throws, the whole summary is used as the label,
						// still without duplicates.
						if (!types.contains(contentSummary)) {
							types.add(contentSummary);
						}
					}
				}
			}
		}

		StringBuilder tip = new StringBuilder();
		boolean isF = false;
		int size = types.size();
		if (size >0){
			// Labels are joined with "、" and in first-seen order; for example, ["[图片]", "[文件]"]
			// gives "[图片]、[文件]".
			for (String type : types) {
				if (isF) {
					tip.append("、");
					tip.append(type);
				}else {
					tip.append(type);
				}
				isF = true;
			}
		}

		final FragmentActivity activity = fragment.getActivity();
		// An empty tip means no message was rejected, so the action runs without a prompt.
		if (TextUtils.isEmpty(tip.toString())) {
			WeaverUtil.MsgMenuClick(item, msgId.toString());
			messageListFragment.resetMoreActionState();
		}else {
			// The joined labels fill the placeholder in the localized options_multiple_hint format
			// string.
			String tips = String.format(LanguageUtil.getText(activity, "options_multiple_hint"), tip);
			AlertDialog dialog = new AlertDialog(fragment.getActivity()).builder();
			dialog.setMsg(tips);
			TextView contentView = dialog.getContentView();
			contentView.setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
			contentView.setTextSize(16);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
			layoutParams.topMargin = SizeUtils.dp2px(33);
			layoutParams.bottomMargin = SizeUtils.dp2px(23);
			dialog.setCancelable(false);
			dialog.setPositiveButton(LanguageUtil.getText(activity, "pl_continue"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Only the udids of the accepted messages are sent; if every message was
					// rejected, msgId is empty and is still passed.
					WeaverUtil.MsgMenuClick(item, msgId.toString());
					messageListFragment.resetMoreActionState();
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			dialog.setNegativeButton(LanguageUtil.getText(activity, "rc_cs_cancel"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel runs only the instrumentation calls and does not reset the
					// more-action state.
					NBSActionInstrumentation.onClickEventEnter(v, this);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			dialog.getPosBtn().setTextColor(Color.parseColor("#4997d9"));
			dialog.getNegBtn().setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
			dialog.show();
		}
	}
}
