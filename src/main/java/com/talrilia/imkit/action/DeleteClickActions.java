/*
 * Runs the delete action for the messages checked in a MessageListFragment's adapter. onClick
 * reads the checked list. It then starts a background task through EMobileTask.doAsync with a
 * "being processed" message. That task collects each message's udid, asks RongIM to delete them,
 * and sends a "delmsg" conversation operation for each non-empty udid. Both the result callback
 * and the error callback reset the fragment's more-action state, and the error path also shows a
 * failure toast. The task and the toasts use the context captured in obtainDrawable, so that
 * method must run before onClick.
 */
package com.talrilia.imkit.action;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.fragment.MessageListFragment;
import com.talrilia.imkit.widget.adapter.IClickActions;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class DeleteClickActions implements IClickActions {
	/**
	 * Set only in obtainDrawable, and stays null until that method has run.
	 */
	Context context;
	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return LanguageUtil.getText(context,"delete");
	}

	@Override
	public String obtainDrawable(Context context) {
		this.context = context;
		// The interface returns icons as a String, so the drawable resource id is returned as its
		// decimal text.
		return "" + R.drawable.options_delete;
	}

	@Override
	public void onClick(final Fragment curFragment) {
		final MessageListFragment fragment = (MessageListFragment)curFragment;
		final List<Message> messages = fragment.getAdapter().getCheckedMessage();
		// True only for a non-null, non-empty list; a null or empty list goes to the "select an
		// entry" toast instead.
		if (null != messages && !(null != messages && messages.isEmpty())) {
			EMobileTask.doAsync(context, null,LanguageUtil.getText(context,"being_processed_please_wait"), new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {

					if (messages != null && messages.size() > 0) {
						String[] selectedMessageIds = new String[messages.size()];
						String[] selectedMessageUdids = new String[messages.size()];

						for (int i = 0; i < messages.size(); i++) {
							selectedMessageUdids[i] = MessageUtils.getMessageUdid(messages.get(i).getContent());
						}
						// One call deletes every collected udid under the first message's target
						// id only, whatever the target ids of the other messages.
						RongIM.getInstance().deleteMessages(messages.get(0).getTargetId(), selectedMessageUdids, new RongIMClient.ResultCallback() {
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {

							}

							@Override
							public void onSuccess(Object o) {

							}
						});

						String uuid;
						for (Message message : messages) {
							uuid = MessageUtils.getMessageUdid(message.getContent());
							// A message with an empty udid gets no "delmsg" operation here, though
							// its udid was still placed in the array passed to deleteMessages.
							if(StringUtils.isNotEmpty(uuid)){
								MessageUtils.sendConversationOperation(message.getTargetId(), "delmsg", uuid);
							}

							try {
								// The loop waits 200 ms after each message, so a selection of n
								// messages keeps the background task busy for about n × 200 ms.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}
					return null;
				}
			}, new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean aBoolean) {
					((MessageListFragment)curFragment).resetMoreActionState();
				}
			}, new Callback<Exception>() {
				@Override
				public void onCallback(Exception e) {
					try {
						Toast.makeText(context, LanguageUtil.getText(context, "rc_group_List_operation_failure"), Toast.LENGTH_SHORT).show();
						( (MessageListFragment) curFragment).resetMoreActionState();
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}, false, true);
		} else {
			ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(fragment.getActivity(),"please_select_an_entry"));
		}
	}
}
