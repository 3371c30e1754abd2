/*
 * Shows and edits the settings of one group conversation, named by the "type" and "group_id" query
 * parameters of the fragment's Uri. initFragment reads those parameters, then starts requests for
 * membership, group info, members, mute state and pinned state. Each reply fills the shared fields
 * memberList, myRoleType, mGroupInfo and isGroupMember. refreshMemberList turns those fields into
 * a seven-column grid of member cells and an optional add cell. A message listener, registered in
 * onViewCreated and removed in onDestroyView, applies pushed joins, kicks, exits and switch
 * changes for this groupId, and the host receives clicks through a GroupInfoBehaviorListener.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.teams.imkit.adapter.GroupMemberAdapter.AdapterItem;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.CommonFieldView;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 讨论组详情
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
		CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener,
		View.OnLongClickListener {

	private ChatTarget chatTarget;
	/**
	 * Optional host callback for avatar, name, member, history and launcher actions. When it is
	 * null, most clicks do nothing, but the group-name click falls back to the built-in rename
	 * dialog.
	 */
	private GroupInfoBehaviorListener behaviorListener;
	/**
	 * Null until getGroupInfo succeeds. Every reader checks for null, because clicks and pushed
	 * events can arrive before the reply.
	 */
	private GroupInfo mGroupInfo;

	/**
	 * Sorted member list shared by the grid, the kick handler, the online-status update and
	 * getMemberList. Events edit it in place.
	 */
	private List<GroupMember> memberList = new ArrayList<GroupMember>();
    /**
     * Stays 0 until the member-list reply finds the logged-in user. It decides who may edit the
     * name and announcement, and it is passed to the adapter.
     */
    private int myRoleType;

    private FrescoView avatar;
	private TextView tvGroupName;
	private TextView tvGroupId;
	private View copyGroupId;
	private CommonFieldView groupPlacard;
	private CommonFieldView groupName;
	private TextView groupMemberCount;
	private View chatHistory;
	private View groupMember;
	private CommonFieldView switchMemberName;
	private CommonFieldView switchDisturb;
	private CommonFieldView switchTop;
	private View clearChatHistory;
	private View btnExit;
	private View btnDismiss;
    private View btnLayout;
    private View addToLauncher;

	private GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();

	/**
	 * Set only through switchAddButtonVisible. When true, refreshMemberList keeps the last grid
	 * slot for the add cell.
	 */
	private boolean isGroupMember = false;
	/**
	 * Stays 0 if the "type" parameter is missing or doesn't parse.
	 */
	private int groupType;
	private String groupId;

	private OnMessageReceivedListener mOnMessageReceivedListener;

	/**
	 * Latest online devices per user, rebuilt whenever a status reply arrives, and read right away
	 * to tag each member.
	 */
	private ArrayMap<User, List<UiDeviceInfo>> userStatusMap = new ArrayMap<User, List<UiDeviceInfo>>();

	/**
	 * Replaces any earlier listener; only one host receives the callbacks.
	 */
	public void registerBehaviorListener(GroupInfoBehaviorListener l) {
		behaviorListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.et_fragment_group_info, container,
				false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		avatar = view.findViewById(R.id.et_avatar);
		tvGroupName = view.findViewById(R.id.et_tv_group_name);
		tvGroupId = view.findViewById(R.id.et_group_id);
		copyGroupId = view.findViewById(R.id.et_copy_group_id);
		groupPlacard = view.findViewById(R.id.et_group_placard);
		groupName = view.findViewById(R.id.et_group_name);
		groupMemberCount = view.findViewById(R.id.et_group_member_count);
		chatHistory = view.findViewById(R.id.et_chat_history);
		groupMember = view.findViewById(R.id.et_group_member);
		RecyclerView groupMemberListView = view
				.findViewById(R.id.et_member_list_view);
		ViewCompat.setNestedScrollingEnabled(groupMemberListView, false);

		switchTop = view.findViewById(R.id.et_switch_top);
		switchMemberName = view.findViewById(R.id.et_switch_show_name);
		switchDisturb = view.findViewById(R.id.et_switch_disturb);
		clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
		btnExit = view.findViewById(R.id.et_btn_exit);
		btnDismiss = view.findViewById(R.id.et_btn_dismiss);
		btnLayout = view.findViewById(R.id.et_btn_layout);
		addToLauncher = view.findViewById(R.id.et_add_to_launcher);
		// The launcher row is shown only on API 26 and up, and only there does it get a click
		// listener.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hideAddToLauncher();
        } else {
            addToLauncher.setOnClickListener(this);
        }
		avatar.setOnClickListener(this);
		avatar.setOnLongClickListener(this);
		groupName.setOnClickListener(this);
		groupPlacard.setOnClickListener(this);
		groupMember.setOnClickListener(this);
		copyGroupId.setOnClickListener(this);
		chatHistory.setOnClickListener(this);
		switchMemberName.setOnCheckedChangeListener(this);
		switchDisturb.setOnCheckedChangeListener(this);
		switchTop.setOnCheckedChangeListener(this);
		clearChatHistory.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnDismiss.setOnClickListener(this);

		// Seven columns match refreshMemberList, which fills at most seven cells, so the preview
		// is exactly one row.
		groupMemberListView.setLayoutManager(new GridLayoutManager(mContext, 7));

		groupMemberAdapter.setOnItemChildClickListener(this);
		groupMemberListView.setAdapter(groupMemberAdapter);

		super.onViewCreated(view, savedInstanceState);

		// The listener is kept in a field so that onDestroyView can unregister this exact
		// instance. Every callback ignores events for other groups by comparing group ids.
		TalriLiaClient.registerOnReceiveMessageListener(mOnMessageReceivedListener = new OnMessageReceivedListener() {

			@Override
			public void onDisturbConfigChanged(ChatTarget target, boolean isDisturb) {
				if(TextUtils.equals(target.getGroupId(), groupId)) {
					switchDisturb.setChecked(isDisturb);
				}
			}

			@Override
			public void onSessionTopStatusChanged(ChatTarget target,
					boolean isTop) {
				if(TextUtils.equals(target.getGroupId(), groupId)) {
					switchTop.setChecked(isTop);
				}
			}

			@Override
			public void onPeopleInvited(Group group, User inviter,
					List<User> invitees) {
				// If the logged-in user is among the invitees, this user has just joined, so the
				// add cell, the action buttons and the switches are turned on.
				User current = TalriLiaClient.getInstance().getCurrentUserInfo();
				if (TextUtils.equals(groupId, group.getGroup_id())
						&& invitees != null && !invitees.isEmpty()) {
					onPeopleInOut(invitees, true);
					if (invitees.contains(current)) {
						switchAddButtonVisible(true);
					}
				}
			}

			@Override
			public void onPeopleBeKickGroup(Group group, User operator,
					List<User> invitees) {
				User current = TalriLiaClient.getInstance().getCurrentUserInfo();
				if (TextUtils.equals(groupId, group.getGroup_id())
						&& invitees != null && !invitees.isEmpty()) {
					onPeopleInOut(invitees, false);
					if (invitees.contains(current)) {
						switchAddButtonVisible(false);
					}
				}
			}

			@Override
			public void onPeopleExitGroup(Group group, User user) {
				if (TextUtils.equals(groupId, group.getGroup_id())) {
					onPeopleInOut(Collections.singletonList(user), false);
					// This branch matches by login uid, while onPeopleInOut compares cids. When
					// the leaving user is this user, the member-only controls are hidden.
					if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), user.getUid())) {
						switchAddButtonVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Also drops the bottom divider of the member-name switch. It is called both on old API levels
	 * and whenever the user stops being a member.
	 */
	private void hideAddToLauncher() {
		addToLauncher.setVisibility(View.GONE);
		switchMemberName.setShowBottomLine(false);
	}

	/**
	 * Returns early on a null Uri, so no request starts and groupId stays null. groupId and
	 * chatTarget must be set before the requests below, because each of them reads these fields.
	 */
	@Override
	protected void initFragment(Uri data) {
		if (data == null) {
			return;
		}

		String type = data.getQueryParameter("type");
		try {
			groupType = Integer.parseInt(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		groupId = data.getQueryParameter("group_id");
		chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);

		// For groupType 1, the history and clear-history rows are hidden.
		if (groupType == 1) {
			clearChatHistory.setVisibility(View.GONE);
			chatHistory.setVisibility(View.GONE);
		}

		switchMemberName
				.setChecked(SharedPreferencesUtil.isGroupMemberNameVisible(groupId));

		isGroupMember();

		getGroupInfo();
		getGroupMemberList();

		getDisturbInfo();

		// This second session lookup only sets the pinned switch; getDisturbInfo makes its own
		// lookup for the mute switch.
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {

			@Override
			public void onSuccess(ConversationItem item) {
				switchTop.setChecked(item.top);
			}

			@Override
			public void onError(ErrorMsg errorMsg) {

			}
		}));
	}

	/**
	 * Menu item id 1 starts a kick of the long-pressed member. Every id, handled or not, returns
	 * true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The index comes from the adapter's context-menu state and is captured now. The same
			// member at that position is removed from the list after the kick succeeds.
			final int position = groupMemberAdapter.getContextMenuIndex();

			GroupMemberAdapter.AdapterItem adapterItem = groupMemberAdapter.getItem(position);
			// The index may no longer match a cell, for example after the list was rebuilt, so a
			// null item ends the handler quietly.
			if (adapterItem == null) {
				return true;
			}
			final GroupMember member = adapterItem.member;
			if (member != null) {
					compositeCallbackWrapper.add(TalriLiaClient.getInstance().kickGroupMember(groupId, Collections.singletonList(member), new ResultCallback<GroupMemberOperationResult>() {

						@Override
						public void onSuccess(GroupMemberOperationResult t) {
							showMessage(R.string.et_operation_success);
							// Only the local copy is changed. The grid is rebuilt from it, and the
							// server result isn't re-fetched.
							memberList.remove(member);
							refreshMemberList();
							TalriLia.refreshGroupMark(groupId);
						}

						@Override
						public void onError(ErrorMsg errorMsg) {
							showMessage(errorMsg.getErrorMsg());
						}
					}));
			}
			break;
		}
		return true;
	}

	/**
	 * Asks the server whether the user belongs to the group. The answer drives
	 * switchAddButtonVisible; on failure, the member-only controls keep their layout defaults.
	 */
	private void isGroupMember() {
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().isGroupMember(groupId, groupType, new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				switchAddButtonVisible(result);
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
				showMessage(errorMsg.getErrorMsg());
			}
		}));
	}

	/**
	 * Keeps the member-only UI in line with membership. The add cell is the only item without a
	 * member, so a trailing null-member item means it is already there: showing adds one if it is
	 * missing, and hiding removes it. The mute and pin switches are enabled only for members. The
	 * closing refreshMemberList rebuilds the grid from isGroupMember anyway.
	 */
	private void switchAddButtonVisible(boolean visible) {
		btnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		GroupMember member = null;
		isGroupMember = visible;
		int size = groupMemberAdapter.getItemCount();
		if (size > 0) {
			member = groupMemberAdapter.getItem(size - 1).member;
		}
		if (visible) {
			if (size == 0 || member != null) {
				groupMemberAdapter
				.addData(GroupMemberAdapter.AdapterItem.getAddItem());
			} 
		} else {
			if (size > 0 && null == member) {
				groupMemberAdapter.remove(size - 1);
			}
			hideAddToLauncher();
		}
		switchDisturb.setEnabled(visible);
		switchTop.setEnabled(visible);
        refreshMemberList();
	}

	/**
	 * memberCount is adjusted in place only once mGroupInfo is loaded. Joins
	 * refetch the whole member list. Leaves remove the given users locally and redraw. The count
	 * is updated by the list size either way. Example: 5 members, 2 leave, and the label shows 3.
	 */
	private void onPeopleInOut(List<User> invitees, boolean include) {
		if (include) {
			getGroupMemberList();
			if (mGroupInfo != null) mGroupInfo.memberCount += invitees.size();
		} else {
			memberList.removeAll(invitees);
			if (mGroupInfo != null) mGroupInfo.memberCount -= invitees.size();
            refreshMemberList();
		}
		if (mGroupInfo != null) setGroupMemberCount(mGroupInfo.memberCount);
		// Calls refreshGroupMark at most once, and only if some affected user has a cid other than
		// the logged-in cid. A change that affects only this user's own account skips the call.
		for (User user : invitees) {
			if (!TextUtils.equals(user.getCid(), SharedPreferencesUtil.getLoginCid())) {
				TalriLia.refreshGroupMark(groupId);
				break;
			}
		}
	}
	
	/**
	 * The reply replaces mGroupInfo. It copies in myRoleType, so whichever of the info and member
	 * replies arrives second leaves both role copies equal.
	 */
	private void getGroupInfo() {
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupInfo(groupType, this.groupId,
				new ResultCallback<GroupInfo>() {
					@Override
					public void onSuccess(GroupInfo groupInfo) {
						mGroupInfo = groupInfo;
						groupInfo.roleType = myRoleType;
						setGroupMemberCount(groupInfo.memberCount);

						tvGroupName.setText(groupInfo.groupName);
						tvGroupId.setText(groupId);
						groupName.setContent(groupInfo.groupName);
						if (groupInfo.avatar != null) {
							avatar.setImageURI(groupInfo.avatar);
						}
					}

					@Override
					public void onError(ErrorMsg msg) {
						showMessage(msg.getErrorMsg());
					}
				}));
	}

	/**
	 * The status request starts from the raw reply before memberList is refilled. Because its
	 * callback reads memberList later, the tags land on the refilled list.
	 */
	private void getGroupMemberList() {

		compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupMemberList(groupId, groupType, new ResultCallback<List<GroupMember>>() {

			@Override
			public void onSuccess(final List<GroupMember> t) {
				getMemberOnlineStatus(t);
				memberList.clear();
				if (t != null && !t.isEmpty()) {
					// Only the logged-in user's own entry matters here, so the loop stops at the
					// first match.
					for (GroupMember m : t) {
						if (m.isLoginUser()) {
							myRoleType = m.getRoleType();
							if(mGroupInfo != null)
								mGroupInfo.roleType = myRoleType;
							break;
						}
					}
					// Sorting uses GroupMember's own ordering; the sorted reply is then copied
					// into memberList.
					Collections.sort(t);
					memberList.addAll(t);
					refreshMemberList();
				}
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
			}
		}));

	}

	/**
	 * Online status is requested for the given members. Each member is looked up by itself in the
	 * User-keyed map.
	 */
	private void getMemberOnlineStatus(List<GroupMember> t) {
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().getUserStatus(t, new ResultCallback<List<UiUserStatus>>() {
			@Override
			public void onSuccess(List<UiUserStatus> list) {
				if (list != null && !list.isEmpty()) {
					userStatusMap.clear();
					for (UiUserStatus os : list) {
						userStatusMap.put(os.getUser(), os.getDeviceInfoList());
					}
					if (!memberList.isEmpty()) {
						for (GroupMember member : memberList) {
							List<UiDeviceInfo> orgDeviceInfo = userStatusMap
									.get(member);
							UiDeviceInfo uiDeviceInfo = null;
							if (orgDeviceInfo != null && !orgDeviceInfo.isEmpty()) {
								// Sorting the device list puts the device chosen by UiDeviceInfo's
								// ordering first, and only that one is attached. If a member has
								// no devices, null is attached.
								Collections.sort(orgDeviceInfo);
								uiDeviceInfo = orgDeviceInfo.get(0);
							}
							member.setOnlineInfo(uiDeviceInfo);
						}
						// Members are sorted again because the online info just set can change
						// their order.
						Collections.sort(memberList);
						refreshMemberList();
					}
				}

			}

			@Override
			public void onError(ErrorMsg errorMsg) {
				showMessage(errorMsg.getErrorMsg());
			}
		}));

	}

	/**
	 * Rebuilds all cells from memberList. A member gets six member cells with the add cell after
	 * them, and a non-member gets seven member cells. Example: 10 members and isGroupMember true
	 * give 6 member cells followed by the add cell, 7 in total. Members past the limit are not
	 * shown here.
	 */
	private void refreshMemberList() {
		List<AdapterItem> data = new ArrayList<AdapterItem>();

		int size = 7;
		if (isGroupMember) {
			size = 6;
			data.add(GroupMemberAdapter.AdapterItem.getAddItem());
		}

		List<AdapterItem> members = new ArrayList<AdapterItem>();

		for (GroupMember m : memberList.subList(0,
				Math.min(memberList.size(), size))) {
			members.add(GroupMemberAdapter.AdapterItem.getMemberItem(m));
		}

		// Inserting the members at index 0 puts them ahead of the add cell that may already be in
		// the list, so the add cell always comes last, as switchAddButtonVisible expects.
		data.addAll(0, members);
		groupMemberAdapter.setMyRoleType(myRoleType);
		groupMemberAdapter.setNewData(data);
	}

	private void setGroupMemberCount(int count) {
		// Negative counts are shown as 0. Local decrements in onPeopleInOut can push memberCount
		// below zero, for example when a leave event arrives for users already counted out.
		groupMemberCount.setText(mContext.getString(R.string.et_member_with_count, Math.max(0, count)));
	}

    /**
     * Returns the live list, not a copy, so changes made by the caller reach the grid on its next
     * refresh.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

	private void getDisturbInfo() {
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {

			@Override
			public void onSuccess(ConversationItem item) {
				switchDisturb.setChecked(!item.disturb);
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
			}
		}));
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with one of the view fields.
		if (v == avatar) {
			if (behaviorListener != null) {
				behaviorListener.onGroupAvatarClick(avatar, AvatarDisplay.getGroupAvatar(mGroupInfo), mGroupInfo);
			}
		} else if (v == groupName) {
			// The rename dialog opens only if the role allows editing and the host listener is
			// absent or returns false for onGroupNameClick.
			if (GroupMemberRoleHelper.canEditGroupName(myRoleType)) {
				if (behaviorListener == null || !behaviorListener.onGroupNameClick(v, groupId)) {
					// Names must be 1 to 64 characters. The InputCallback does nothing; the text
					// is read from the dialog's EditText when the positive button is pressed.
					new MaterialDialog.Builder(mContext)
					.inputRange(1, 64).inputType(InputType.TYPE_CLASS_TEXT)
					.input(getContext().getString(R.string.et_input_group_name_here), tvGroupName.getText(),
							new InputCallback() {

								@Override
								public void onInput(MaterialDialog dialog,
										CharSequence input) {
								}
							})
							.onPositive(new SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									EditText editText = dialog.getInputEditText();
									if (editText != null) {
										Editable editable = editText.getText();
										if (editable != null) {
											String newName = editable.toString();
											// The labels and mGroupInfo are updated before the
											// server answers, and modifyGroupName gets no
											// callback, so a failed rename still shows the new
											// name. The shared receive listener is told directly
											// so other screens update too.
											tvGroupName.setText(newName);
											groupName.setContent(newName);
											if (mGroupInfo != null) mGroupInfo.groupName = newName;
											TalriLiaClient.getInstance().modifyGroupName(groupId, groupType, newName, null);
											TalriLiaClient.getInstance().getReceiveMessageListener().onGroupNameChanged(groupId, groupType, newName);
										}
									}
								}
							}).show();
				}
			}
		} else if (v == copyGroupId) {
			if (!TextUtils.isEmpty(groupId)) {
				showMessage(SystemUtils.copyToClipboard(v.getContext(), groupId) ? R.string.et_copy_success : R.string.et_copy_failed);
			}
		} else if (v == groupPlacard) {
			// Users who can edit always get the dialog, even for an empty announcement. Others see
			// the text, or a no-data message if the announcement is empty or not loaded.
			boolean showEdit = GroupMemberRoleHelper.canEditGroupAnnounce(myRoleType);
			if(!showEdit && (mGroupInfo == null || TextUtils.isEmpty(mGroupInfo.announce))) {
				showMessage(R.string.et_no_data);
			} else {
				showPlacard(mGroupInfo == null ? "" : mGroupInfo.announce, showEdit);
			}
		} else if (v == groupMember) {
			if (behaviorListener != null) {
				behaviorListener.onGroupMembersClick(v, groupId);
			}
		} else if (v == chatHistory) {
			if (behaviorListener != null) {
				behaviorListener.onChatHistoryClick(v, groupId);
			}
		} else if (v == clearChatHistory) {
			// The history is cleared only after the user confirms. A broadcast then tells other
			// components about the cleared chat.
			new MaterialDialog.Builder(mContext)
					.content(R.string.et_alert_clear_chat_history)
					.positiveText(R.string.et_ok)
					.onPositive(new SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							TalriLiaClient.getInstance().clearChatHistory(chatTarget);
							showMessage(R.string.et_operation_success);
							sendClearChatHistoryBroadcast();
						}
					}).negativeText(R.string.et_cancel).show();
		} else if (v == btnExit) {
			new MaterialDialog.Builder(mContext)
			.content(R.string.et_alert_delete_and_exit_group)
			.positiveText(R.string.et_ok)
			.onPositive(new SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog,
						@NonNull DialogAction which) {
					// Leaving is fire-and-forget: the broadcast and the switch to non-member UI
					// happen right away, without waiting for the server.
					TalriLiaClient.getInstance().exitGroup(groupId, null);
					sendExitGroupBroadcast();
					switchAddButtonVisible(false);
				}
			}).negativeText(R.string.et_cancel).show();
		} else if (v == btnDismiss) {
		} else if (v == addToLauncher) {
			if(behaviorListener != null){
				behaviorListener.onAddToLauncher(mGroupInfo);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The long click is consumed only if the host listener returns true. Without a listener it
		// returns false, so the click is not consumed.
		if (v == avatar) {
			if (behaviorListener != null) {
				return behaviorListener.onGroupAvatarLongClick(v,
						AvatarDisplay.getGroupAvatar(mGroupInfo),
						mGroupInfo);
			}
		}
		return false;
	}
	
	/**
	 * Called from outside the fragment with a local image path. On success the server-side url is
	 * passed to the shared listener, and the avatar loads that url's large image form.
	 */
	public void modifyGroupAvatar(String avatarPath) {
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().modifyGroupAvatar(groupId, groupType, avatarPath, new ResultCallback<String>() {

			@Override
			public void onSuccess(String url) {
				TalriLiaClient.getInstance().getReceiveMessageListener().onGroupAvatarChanged(groupId, url);
				avatar.setImageURI(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(url)));
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
			}
		}));

	}

	private void sendClearChatHistoryBroadcast() {
		Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
		intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
		mContext.sendBroadcast(intent);
	}

	private void sendExitGroupBroadcast() {
		Intent intent = new Intent(IntentActions.ACTION_EXIT_CHAT_GROUP);
		intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
		mContext.sendBroadcast(intent);
	}

	/**
	 * In edit mode the announcement may be 0 to 200 characters, so it can be cleared. In read mode
	 * the text is only displayed.
	 */
	private void showPlacard(String defProplacard, boolean showEdit) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				mContext);
		if (showEdit) {
			builder.inputRange(0, 200).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
			.input(getContext().getString(R.string.et_input_group_announce_here), defProplacard,
					new InputCallback() {

						@Override
						public void onInput(MaterialDialog dialog,
								CharSequence input) {
						}
					})
					.onPositive(new SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							EditText editText = dialog.getInputEditText();
							if (editText != null) {
								Editable editable = editText.getText();
								if (editable != null) {
									String proplacard = editable.toString();
									// The saved announcement is applied locally first, and
									// modifyGroupAnnounce is sent with no result callback.
									if (mGroupInfo != null) mGroupInfo.announce = proplacard;
									TalriLiaClient.getInstance().modifyGroupAnnounce(groupId, groupType, proplacard, null);
								}
							}
						}
					}).show()
					.getInputEditText().setSingleLine(false);
		} else {
			builder.content(defProplacard).show();
		}
	}

	@Override
	public void onCheckedChanged(CommonFieldView view, boolean preventDisturb) {
		if (view == switchMemberName) {
			TalriLia.getInstance().setGroupMemberNameVisible(groupId, view.isChecked());
		} else if (view == switchDisturb) {
			// The mute setting is sent without a callback, and the broadcast goes out at once,
			// whether or not the server call succeeds.
			TalriLiaClient.getInstance().setConversationDisturbCfg(chatTarget, preventDisturb, null);
			sendDisturbChangedBroadcast(preventDisturb);
		} else if (view == switchTop) {
			compositeCallbackWrapper.add(TalriLia.setConversationTopStatus(chatTarget, preventDisturb));
		}
	}

	private void sendDisturbChangedBroadcast(boolean preventDisturb) {
		Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
		intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
		intent.putExtra("EXTRA_PREVENT_DISTURB", preventDisturb);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, final View view,
			int position) {
		// Item clicks are ignored when no host listener is set. The add cell hands the host
		// memberList and a Provider that receives the picked users.
		if (behaviorListener != null) {
			AdapterItem adapterItem = (AdapterItem) adapter.getItem(position);
			if (adapterItem == null) {
				return;
			}
			// 1: add cell, 2: remove cell, 0: member cell
			if (adapterItem.type == 1) {
				behaviorListener.onAddGroupMemberClick(view, mGroupInfo, memberList,
						new Provider<List<? extends User>>() {

							@Override
							public void onReturn(List<? extends User> t) {
								// An empty or null pick sends no invite. On success the grid is
								// not changed here; it is updated when the pushed invite event
								// reaches onPeopleInvited.
								if (t != null && !t.isEmpty()) {
									compositeCallbackWrapper.add(TalriLiaClient.getInstance().inviteToGroup(groupId, groupType,
											t, new Callback() {

												@Override
												public void onSuccess() {
													TalriLia.refreshGroupMark(groupId);
												}

												@Override
												public void onError(ErrorMsg errorMsg) {
													showMessage(errorMsg.getErrorMsg());
												}
											}));
								}
							}

							@Override
							public void onCancel() {
							}
						});
			} else if (adapterItem.type == 2) {
			} else if (adapterItem.type == 0) {
				behaviorListener.onGroupMemberClick(
						view, adapterItem.member);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The listener registered in onViewCreated is removed here, so pushed events stop touching
		// this fragment's views once they are gone.
		super.onDestroyView();
		if (mOnMessageReceivedListener != null) {
			TalriLiaClient.unregisterOnReceiveMessageListener(mOnMessageReceivedListener);
		}
	}
}
