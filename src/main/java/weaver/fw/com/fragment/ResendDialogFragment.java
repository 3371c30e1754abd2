/*
 * Confirmation dialog for forwarding messages to one or more chosen conversations. The caller
 * configures it through chained setters and then shows it. initView fills the header with the
 * first conversation's avatar and title, fills a summary of what is being forwarded, and wires the
 * buttons. Send passes the leave-message text to the listener and then dismisses; Cancel and the
 * back key only dismiss. The summary text depends on unite, unite_type and messageContent, which
 * must be set before the view is built.
 */
package weaver.fw.com.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ResendDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

	private RoundText roundText;
	private AsyncImageView asyncImageView;
	private TextView tev_conversation_msg;
	private TextView tev_msg_content;
	private TextView tev_cancel;
	private TextView tev_send;
	/**
	 * First selected conversation; its avatar and title head the dialog.
	 */
	private UIConversation firstCon;
	private List<UIConversation> selectedCons;
	/**
	 * When true, the summary describes a multi-message forward chosen by unite_type. When false,
	 * the single messageContent is summarised.
	 */
	private boolean unite;
	/**
	 * Only 1 (checked messages) and 2 (merged chat record) produce text; any other value leaves
	 * the summary empty.
	 */
	private int unite_type;
	/**
	 * Read only when unite is false. A null here throws inside showMsgContent, which is caught and
	 * logged, leaving the content text empty.
	 */
	private MessageContent messageContent;//单条转发
	private OnStartResendListener onStartResendListener;

	public ResendDialogFragment() {
	}

	/**
	 * 设置外部传递数据，用来获取会话的信息
	 *
	 * @param selectedCons 集合
	 */
	public ResendDialogFragment setSelectedCons(List<UIConversation> selectedCons) {
		this.selectedCons = selectedCons;
		return this;
	}

	/**
	 * 设置Resend 类型，用于获取转发内容的文本
	 *
	 * @param unite boolen 类型
	 */
	public ResendDialogFragment setResendType(boolean unite) {
		this.unite = unite;
		return this;
	}

	/**
	 * 设置Resend 类型，用于获取转发内容的文本
	 *
	 * @param unite int 类型
	 */
	public ResendDialogFragment setResendUnitType(int unite) {
		this.unite_type = unite;
		return this;
	}

	/**
	 * 设置MessageContent单条转发，用于获取转发内容的文本
	 */
	public ResendDialogFragment setResendMsg(MessageContent messageContent) {
		this.messageContent = messageContent;
		return this;
	}

	/**
	 * 设置对话框是否可取消
	 *
	 * @param cancelable boolean
	 */
	public ResendDialogFragment setResendCancelable(boolean cancelable) {
		// Delegates to DialogFragment.setCancelable, which controls dismissal by back key and
		// outside touch.
		setCancelable(cancelable);
		return this;
	}

	/**
	 * 设置回调接口的状态
	 *
	 * @param onStartResendListener 回调接口
	 */
	public ResendDialogFragment setOnStartResendListener(OnStartResendListener onStartResendListener) {
		this.onStartResendListener = onStartResendListener;
		return this;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.resend_msg_dialog;
	}

	@Override
	protected void initView(View view) {
		roundText = (RoundText) view.findViewById(R.id.head_text_left);
		asyncImageView = (AsyncImageView) view.findViewById(R.id.rc_left);
		tev_conversation_msg = (TextView) view.findViewById(R.id.tev_conversation_msg);
		tev_msg_content = (TextView) view.findViewById(R.id.tev_msg_content);
		tev_cancel = (TextView) view.findViewById(R.id.tev_cancel);
		tev_cancel.setText(LanguageUtil.getText(mActivity,"cancle"));
		tev_send = (TextView) view.findViewById(R.id.tev_send);
		tev_send.setText(LanguageUtil.getText(mActivity,"send"));
		final EditText edit_leave_msg = (EditText) view.findViewById(R.id.edit_leave_msg);
		edit_leave_msg.setHint(LanguageUtil.getText(mActivity,"leave_msg"));

		// selectedCons must be set and non-empty before the view is built, since the first element
		// is read without a check.
		firstCon = selectedCons.get(0);
		TextView tev_resend_notify = (TextView)view.findViewById(R.id.tev_resend_notify);
		tev_resend_notify.setText(LanguageUtil.getText(mActivity,"send_to"));
		// If showHeadLine throws partway, the conversation title set at its end is skipped, but
		// the rest of initView still runs.
		try {
			showHeadLine(firstCon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		showMsgContent();

		tev_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		tev_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				KeyboardUtils.hideSoftInput(v);
				// With no listener set, Send only hides the keyboard and the dialog stays open.
				if (onStartResendListener != null) {
					onStartResendListener.resend(edit_leave_msg.getText().toString());
					dismiss();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// getDialog() is null when the fragment is not shown as a dialog, so the key listener is
		// attached only when one exists.
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setOnKeyListener(this);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		//监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return false;
	}

	/**
	 * 显示转发的头像
	 */
	private void showHeadLine(UIConversation conversation) throws Exception {
		//头像
		if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
			asyncImageView.setVisibility(View.VISIBLE);
			if (conversation.getIconUrl() != null) {
				GlideUtil.getInstance().loadCicle(mActivity,asyncImageView, conversation.getIconUrl().toString(), R.drawable.rc_default_discussion_portrait);
			} else {
				asyncImageView.setAvatar(null, R.drawable.rc_default_discussion_portrait);
			}
			roundText.setVisibility(View.GONE);
		} else {
			// For other types the avatar comes from cached user info. With no target id or no
			// cached user, both avatar views keep their layout state.
			if (StringUtils.isNotEmpty(conversation.getConversationTargetId())) {
				UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getConversationTargetId());
				if (userInfo != null) {
					Uri portraitUri = userInfo.getPortraitUri();
					if (portraitUri != null) {
						roundText.setVisibility(View.GONE);
						asyncImageView.setVisibility(View.GONE);
						String userName = userInfo.getName();
						// A portrait URI is used only when it is non-empty, not the literal
						// "default_show_name", and not ending in "media_id=". Otherwise a text
						// avatar is drawn.
						if (StringUtils.isNotEmpty(portraitUri.toString()) && !"default_show_name".equals(portraitUri.toString()) && !portraitUri.toString().endsWith("media_id=")) {
							roundText.setVisibility(View.GONE);
							asyncImageView.setVisibility(View.VISIBLE);

							asyncImageView.setAvatar(userInfo.getPortraitUri().toString(), 0);
						} else {
							roundText.setVisibility(View.VISIBLE);
							asyncImageView.setVisibility(View.GONE);
							roundText.setBackgroundColor(userInfo.default_show_color);
							if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
								roundText.setText(userInfo.default_show_name);
							} else {
								// The fallback text is the last two characters of the name when it
								// is longer than two. For example, "abcde" shows "de", while "ab"
								// or a shorter name is shown whole.
								if (StringUtils.isNotEmpty(userName) && userName.length() > 2) {
									String defaultShowName = userName.substring(userName.length() - 2, userName.length());
									roundText.setText(defaultShowName);
								} else {
									roundText.setText(userName);
								}
							}
						}

					} else {
						// With no portrait URI at all, the same text-avatar rules apply:
						// default_show_name first, else the name's last two characters.
						roundText.setVisibility(View.VISIBLE);
						asyncImageView.setVisibility(View.GONE);
						String userName = userInfo.getName();

						roundText.setBackgroundColor(userInfo.default_show_color);
						if (StringUtils.isNotEmpty(userInfo.default_show_name)) {
							roundText.setText(userInfo.default_show_name);
						} else {
							if (StringUtils.isNotEmpty(userName) && userName.length() > 2) {
								String defaultShowName = userName.substring(userName.length() - 2, userName.length());
								roundText.setText(defaultShowName);
							} else {
								roundText.setText(userName);
							}
						}
					}
				}
			}
		}
		// For several targets the template's "%1$s" is replaced by the first title and "%2$s" by
		// the count. For example, 3 selections put "3" in the second slot.
		if (selectedCons.size() > 1) {
			String resendTotalStr = LanguageUtil.getText(mActivity,"resend_total_conversation");
			resendTotalStr = resendTotalStr.replace("%1$s",(firstCon.getUIConversationTitle()));
			resendTotalStr = resendTotalStr.replace("%2$s", selectedCons.size() + "");
			tev_conversation_msg.setText(resendTotalStr);
		} else {
			tev_conversation_msg.setText(firstCon.getUIConversationTitle());
		}
	}

	/**
	 * 显示转发内容的文本
	 */
	private void showMsgContent() {
		try {
			StringBuffer contentStr = new StringBuffer();
			if (unite) {
				if (unite_type == 1) {
					// Type 1 lists the number of checked messages held by RongContext between the
					// "total" and "rc_notification_msg" texts.
					List messageContents = RongContext.getInstance().getCheckedMessages();
					contentStr.append("[" + LanguageUtil.getText(mActivity,"send_by_send") + "]");
					contentStr.append(LanguageUtil.getText(mActivity,"total") + messageContents.size() + LanguageUtil.getText(mActivity,"rc_notification_msg"));
				} else if (unite_type == 2) {
					contentStr.append("[" + LanguageUtil.getText(mActivity,"unite_send") + "]");
					// Type 2 describes the current conversation. A private chat formats its title
					// into "chat_history_private", and any other type uses the generic
					// "chat_records" text. With no input provider only the bracketed label is
					// shown.
					TextInputProvider provider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
					if(provider!=null){
						Conversation conversation = provider.getCurrentConversation();
						if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
							String chat_history_private = LanguageUtil.getText(mActivity,"chat_history_private");
							String history = String.format(chat_history_private, conversation.getConversationTitle());
							contentStr.append(history);
						} else {
							contentStr.append(LanguageUtil.getText(mActivity,"chat_records"));
						}
					}
				}
			} else {
				// A text message shows its raw content. Any other type uses the content summary
				// from the template registered for its class.
				if (messageContent instanceof TextMessage) {
					TextMessage textMessage = (TextMessage) this.messageContent;
					contentStr.append(textMessage.getContent());
				} else {
					contentStr.append(RongContext.getInstance().getMessageTemplate(messageContent.getClass()).getContentSummary(messageContent));
				}

			}
			tev_msg_content.setText(contentStr.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//转发确认回调接口
	public interface OnStartResendListener {
		/**
		 * Receives the text typed in the leave-message box, possibly empty, when Send is pressed.
		 */
		void resend(String leaveMsg);
	}
}
