package com.zalmevel.teams.imlib;

import android.os.RemoteException;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ChatData;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.ReadStatus;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Client facade over the IM library handler. Each request runs on a work thread and returns a
 * CallbackWrapper at once, so the caller can cancel before a result arrives. Results are passed on
 * through the callbacks' main-thread methods.
 */
public class TalriLiaClient implements NetworkChangedListener {
	
	private IHandler mLibHandler = null;

	private User mCurrentUser = null;

	private MessageMapper messageMapper = null;

	/**
	 * 将底层回调转发到主线程的 Callback
	 */
	private static class DefaultCallback extends ICallback.Stub {
		/**
		 * May be null, in which case each callback method does nothing. No cancellation check is
		 * made here.
		 */
		Callback callback;

		DefaultCallback(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess() throws RemoteException {
			if (callback != null) {
				callback.onSuccessMainThread();
			}
		}

		@Override
		public void onError(ErrorMsg error) throws RemoteException {
			if (callback != null) {
				callback.onErrorMainThread(error);
			}
		}

	}

	/**
	 * 获取缓存消息中分页下标为index的消息
	 * @param callback 处理信息回调
	 */
	public CallbackWrapper getChatHistoryByPageIndex(final ChatTarget chatTarget, final int index,
	                                                 final PageResultCallback<UIMessage> callback) {
		// The wrapper is returned right away. Each delivery below checks isCanceled first, so a
		// result for a cancelled request is dropped.
		final CallbackWrapper callbackWrapper = new CallbackWrapper<PageResultCallback<UIMessage>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGetLocalChatCallback.Stub localCallback = new IGetLocalChatCallback.Stub() {
					@Override
					public void onSuccess(GetLocalChatResult result) {
						// Only the first ChatData is used. A null or empty result, or a null
						// message list, becomes an empty list, so the mapper never receives null.
						List<ChatData> datas = result.getDatas();
						ArrayList<Message> messages = null;
						if (datas != null && !datas.isEmpty()) {
							messages = datas.get(0).getDatas();
						}
						if (messages == null) {
							messages = new ArrayList<Message>();
						}
						List<UIMessage> uiMessageList = messageMapper.transformMessage(messages);
						// The last-page flag compares the current page index with the total page
						// count. Page 3 of 3 gives true, and page 2 of 3 gives false.
						if (!callbackWrapper.isCanceled()) {
							((PageResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(uiMessageList,
									result.getCur_page_index() == result.getTotal_page());
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};

				// Private and helper chats are addressed by rCid/rUid, and groups by group id and
				// type. Any other conversation type makes no request.
				if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
						chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.GetLocalSingleMsgByPageIndex(chatTarget.getrCid(), chatTarget.getrUid(),
							index, localCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					mLibHandler.GetLocalGroupMsgByPageIndex(chatTarget.getGroupId(), chatTarget.getGroupType(),
							index, localCallback);
				}
			}
		});

		return callbackWrapper;
	}

	/**
	 * 获取某msg所在分页id
	 */
	public CallbackWrapper getHistoryMsgPageIndexByMsgId(final ChatTarget chatTarget,
	                                                     final String msgId,
	                                                     final ResultCallback<GetPageIndexResult> callback) {
		final CallbackWrapper callbackWrapper =
				new CallbackWrapper<ResultCallback<GetPageIndexResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGetPageIndexCallback.Stub pageIndexCallback = new IGetPageIndexCallback.Stub() {
					@Override
					public void onSuccess(GetPageIndexResult result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};
				if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
						chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.GetLocalSingleMsgPageIndexByMsgid(chatTarget.getrCid(),
							chatTarget.getrUid(), msgId, pageIndexCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					// Unlike the page fetch, the group lookup here takes only the group id and no
					// group type.
					mLibHandler.GetLocalGroupMsgPageIndexByMsgid(chatTarget.getGroupId(),
							msgId, pageIndexCallback);
				}
			}
		});

		return callbackWrapper;
	}

	/**
	 * 获取本地缓存的系统消息
	 * @param callback 处理信息回调
	 */
	@Deprecated
	private CallbackWrapper getLocalHistorySysMsgByGroupType(final long group, final int type,
	                                                        final String startMsgId, final long totalNum,
	                                                        final long syncReadStatus,
	                                                        final long deal_status,
	                                                        final ResultCallback<SyncSysMsgResult> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<ResultCallback<SyncSysMsgResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetLocalHistorySysMsgByGroupType(group, type, startMsgId, totalNum, syncReadStatus,
						deal_status, new ISyncSysMsgCallback.Stub() {
							@Override
							public void onSuccess(SyncSysMsgResult result) {
								if (!callbackWrapper.isCanceled()) {
									((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
								}
							}

							@Override
							public void onError(ErrorMsg error) {
								if (!callbackWrapper.isCanceled()) {
									((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
								}
							}
						});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 检查用户是否是群的成员
	 *
	 * @param groupId 群ID
	 * @param groupType 群的类型,  0为普通群 1为跨企业群
	 */
	public CallbackWrapper isGroupMember(final String groupId, final int groupType,
										 final ResultCallback<Boolean> callback) {

		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<Boolean>>(callback);
		// This delegates to the batch check with a one-element list. The answer is true only when
		// the returned group with this id has ret equal to 1, and false when no such group comes
		// back.
		isGroupMember(Collections.singletonList(groupId), groupType, new ResultCallback<List<Group>>() {
			@Override
			public void onSuccess(List<Group> data) {
				if (data != null) {
					for (Group group : data) {
						// groupId must not be null, since it is the receiver of equals.
						if (groupId.equals(group.getGroup_id())) {
							if (!wrapper.isCanceled()) {
								((ResultCallback) wrapper.getCallback()).onSuccessMainThread(group.getRet() == 1);
							}
							return;
						}
					}
				}

				if (!wrapper.isCanceled()) {
					((ResultCallback) wrapper.getCallback()).onSuccessMainThread(false);
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (!wrapper.isCanceled()) {
					((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
				}
			}
		});

		return wrapper;
	}

	/**
	 * 批量检查用户是否是群的成员
	 */
	public CallbackWrapper isGroupMember(final List<String> groupIdList, final int groupType,
										 final ResultCallback<List<Group>> callback) {

		final CallbackWrapper wrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// The whole id list is sent in one request as a single JSON string.
				mLibHandler.IsGroupMember(IMUtils.getGroupIdsJson(groupIdList), groupType, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> groups) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(groups);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 修改群头像
	 * @param groupId 群ID
	 * @param groupType 群的类型,  0为普通群 1为跨企业群
	 * @param avatarPath 头像本地路径
	 * @param callback 结果回调
	 */
	public CallbackWrapper modifyGroupAvatar(final String groupId, final int groupType,
											 final String avatarPath, final ResultCallback<String> callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<String>>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IUploadClient uploadClient = getUploadClient();
				if (uploadClient == null) {
					return;
				}

				// The avatar file is uploaded first, and the group is changed only after the
				// upload returns an id. Upload progress is ignored.
				uploadClient.upload(new File(avatarPath), new UploadCallback() {
					@Override
					public void onFailed() {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(ErrorMsg.FILE_UPLOAD_ERROR);
						}
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onSuccess(final String avatarId, String accessPath) {
						try {
							// The cached group's avatar is set as soon as the upload succeeds,
							// before the server call that changes the group.
							Group group = CacheUtils.getCachedGroup(groupId);
							if (group != null) {
								group.setAvatar(avatarId);
							}

							mLibHandler.ModifyGroupAvatar(groupId, groupType, avatarId, new IGroupCallback.Stub() {
								@Override
								public void onSuccess(Group data) {
									if (!wrapper.isCanceled()) {
										((ResultCallback) wrapper.getCallback()).onSuccessMainThread(avatarId);
									}
								}

								@Override
								public void onError(ErrorMsg error) {
									if (!wrapper.isCanceled()) {
										((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 设置单聊会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setSingleChatSessionTopStatus(final String rcid, final String ruid,
	                                                    final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<Callback>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSingleChatSessionTopStatus(rcid, ruid, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 设置群聊会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setGroupChatSessionTopStatus(final String groupId,
														 final long top_status,
														 final Callback callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!wrapper.isCanceled()) {
							((Callback) wrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((Callback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});


		return wrapper;
	}

	/**
	 * 设置系统消息会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setSysMsgSessionTopStatus(final long group,
	                                                 final long top_status,
	                                                 final Callback callback) {

		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// The callback is read from the wrapper when the task runs and passed through
				// DefaultCallback. That class does not check isCanceled, so cancelling the wrapper
				// does not suppress this result.
				mLibHandler.SetSysMsgSessionTopStatus(group, top_status,
						new DefaultCallback((Callback) wrapper.getCallback()));
			}
		});

		return wrapper;
	}

	/**
	 * 设置其他企业文件夹会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setOtherTeamSessionTopStatus(final long top_status,
														 final Callback callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Same as above: results reach the callback through DefaultCallback without a
				// cancellation check.
				mLibHandler.SetOtherCorpFolderSessionTopStatus(top_status,
						new DefaultCallback((Callback) wrapper.getCallback()));
			}
		});
		return wrapper;
	}

	/**
	 * 将指定id的系统消息标记为未读
	 *
	 * @param callback 处理结果回调
	 */
	public CallbackWrapper setSysMsgUnReadStatusByMsgId(final long group, final int handle_type,
	                                                    final String msgid,
	                                                    final ResultCallback<SysMsgMarkUnReadByMsgIdResult> callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<SysMsgMarkUnReadByMsgIdResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSysMsgUnReadStatusByMsgid(group, handle_type, msgid, new ISysMsgMarkUnReadByMsgIdCallback.Stub() {
					@Override
					public void onSuccess(SysMsgMarkUnReadByMsgIdResult result) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 上报移动设备信息
	 */
	public void setMobileDevInfo(final String mdevinfo) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetMobileDevInfo(mdevinfo);
			}
		});
	}

	/**
	 * 客户端日志上传
	 * @param filePath 本地日志文件路径
	 * @param logtype 日志类型
	 * @param deviceId 设备ID
	 */
	public void uploadAppLog(final String filePath, final int logtype, final String deviceId) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.UploadAppLog(filePath, logtype, mCurrentUser.getCid(), mCurrentUser.getUid(), 1L, deviceId);
			}
		});
	}

	/**
	 * 设置消息已读
	 */
	public void markMessageReadByIds(final ChatTarget chatTarget,
									  final Collection<String> msgIds) {
		// Overload that takes no callback, so no result is reported to the caller.
		markMessageReadByIds(chatTarget, msgIds, null);
	}

	/**
	 * 设置消息已读
	 * @param callback 结果回调
	 */
	public CallbackWrapper markMessageReadByIds(final ChatTarget chatTarget,
												 Collection<String> msgIds,
												 Callback callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		// The ids are copied and serialized on the calling thread, so later changes to the
		// caller's collection do not affect the request. A null collection throws here, not on the
		// work thread.
		final String msgids = IMUtils.list2JsonArray(new ArrayList<>(msgIds));
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// The mark-read calls below report through DefaultCallback, which does not check
				// isCanceled.
				DefaultCallback aimsCallback = new DefaultCallback((Callback) wrapper.getCallback());
				if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
					mLibHandler.SetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(),
							msgids, aimsCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					// Group type 0 is an ordinary group and 1 a cross-enterprise group, and each
					// uses its own read-status call. Other group types make no request.
					if (chatTarget.getGroupType() == 0) {
						mLibHandler.SetGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), msgids, null);
					} else if (chatTarget.getGroupType() == 1) {
						mLibHandler.SetHGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), msgids, aimsCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetHelperMsgReadStatusByMsgid(msgids, aimsCallback);
				}
			}
		});

		return wrapper;
	}

	/**
	 * 获取群消息已读人员详情，先返回缓存中的用户信息，
	 * 补全未缓存的用户后再回调一次
	 */
	public CallbackWrapper getGroupMsgReadStatusDetail(final int groupType, final String groupId,
													   final String msgId,
													   final ResultCallback<List<ReadStatus>> callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<List<ReadStatus>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGroupMsgReadDetailCallback.Stub detailCallback = new IGroupMsgReadDetailCallback.Stub() {
					@Override
					public void onSuccess(GroupMsgReadDetailResult result) {
						try {
							// Cancellation is checked once before any work. The first delivery
							// below happens without a further check.
							if (wrapper.isCanceled()) {
								return;
							}

							final List<ReadStatus> readStatusList = result.getReadStatusList();
							final List<User> unCachedUsers = new ArrayList<>();
							// First pass: users with cached details are swapped for UserInfo, and
							// the rest are collected for a later lookup. With three readers of
							// whom one is cached, one is swapped and two are collected.
							for (ReadStatus readStatus : readStatusList) {
								User user = readStatus.getUser();
								final UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
								if (userDetail != null) {
									readStatus.setUser(UserInfo.fromUserDetail(userDetail));
								} else {
									unCachedUsers.add(user);
								}
							}

							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(readStatusList);

							// The list just delivered is the same object that the second pass
							// fills in and delivers again. A receiver may therefore get two calls
							// for one list, the later one more complete.
							if (!unCachedUsers.isEmpty()) {
								// The lookup of uncached users is queued as a separate work item,
								// so the first, partly resolved result is not held up by it.
								runOnWorkThread(new Executable() {
									@Override
									public void run() throws Exception {
										internalGetUserInfo(unCachedUsers);
										for (ReadStatus readStatus : readStatusList) {
											User user = readStatus.getUser();
											// Entries resolved in the first pass were replaced by
											// UserInfo instances. Only users still unresolved are
											// looked up again in the cache here.
											if (user instanceof UserInfo) {
												continue;
											}
											final UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
											if (userDetail != null) {
												readStatus.setUser(UserInfo.fromUserDetail(userDetail));
											}
										}

										if (!wrapper.isCanceled()) {
											((ResultCallback) wrapper.getCallback()).onSuccessMainThread(readStatusList);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};

				// Type 0 and type 1 groups use different detail calls; other types make no
				// request.
				if (groupType == 0) {
					mLibHandler.GetGroupMsgReadDetailByMsgid(groupId, msgId, detailCallback);
				} else if (groupType == 1) {
					mLibHandler.GetHGroupMsgReadDetailByMsgid(groupId, msgId, detailCallback);
				}

			}
		});
		return wrapper;
	}


	/**
	 * 获取群的管理操作记录
	 * @param group_id 群ID
	 * @param group_type 群类型
	 * @param start_oper_id 遍历起始Operation ID
	 */
	public CallbackWrapper getGroupOperNote(final String group_id,
											final int group_type,
											final long start_oper_id,
	                                        final ResultCallback<List<GroupOp>> callback) {
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<List<GroupOp>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetGroupOperNote(group_id, group_type, start_oper_id, new IGetGroupOperNoteCallback.Stub() {
					@Override
					public void onSuccess(final List<GroupOp> data) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(data);
						}
					}

					@Override
					public void onError(final ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});
		return wrapper;
	}

}
