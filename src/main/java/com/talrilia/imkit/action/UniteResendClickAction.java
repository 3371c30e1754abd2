/*
 * Opens ResendListActivity with unite_type 2 for the messages checked in a MessageListFragment.
 * The checked list is stored on RongContext and limited by the shared Constants.unite_count. If it
 * passes, the activity starts and the more-action state resets one second later. The flow matches
 * SingleResendClickAction apart from the mode value and title.
 */
package com.talrilia.imkit.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.fragment.MessageListFragment;
import com.talrilia.imkit.widget.adapter.IClickActions;

import io.rong.imlib.model.Message;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class UniteResendClickAction implements IClickActions {
	/**
	 * Captured in obtainPluginTitle and used only for the over-limit toast, so the title must be
	 * obtained before onClick.
	 */
	private Context context;
	@Override
	public CharSequence obtainPluginTitle(Context context) {
		this.context = context;
		return LanguageUtil.getText(context,"unite_send");
	}

	@Override
	public String obtainDrawable(Context context) {
		return "" + R.drawable.options_unite_resend;
	}

	@Override
	public void onClick(Fragment fragment) {
		final MessageListFragment messageListFragment = (MessageListFragment) fragment;
		List<Message> messages = messageListFragment.getAdapter().getCheckedMessage();

		if (messages == null || messages.size() <= 0) {
			ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(fragment.getActivity(),"please_select_an_entry"));
			return;
		}
		// Stored before the limit check, so RongContext holds this selection even when the count
		// is rejected.
		RongContext.getInstance().setCheckedMessages(messages);
		// A limit of 0 or more than 15 is changed to 15 in the shared static, which also affects
		// the single resend action; for example, 30 becomes 15.
		if(com.zalmevel.platform.util.Constants.unite_count==0||com.zalmevel.platform.util.Constants.unite_count>15){
			com.zalmevel.platform.util.Constants.unite_count = 15;
		}
		// With the limit at 15, sixteen checked messages show the toast and the activity is not
		// started.
		if(messages!=null&&messages.size()>com.zalmevel.platform.util.Constants.unite_count){
			ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context,"out_of_send_limit")+ com.zalmevel.platform.util.Constants.unite_count+"！");
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ResendListActivity.class);
		// The value 2 selects the combined mode; the single resend action passes 1.
		intent.putExtra("unite_type", 2);
		intent.putExtra("unite", true);
		fragment.getActivity().startActivity(intent);

		//开一小会,执行reset
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				messageListFragment.resetMoreActionState();
			}
		}, 1000);

	}
}
