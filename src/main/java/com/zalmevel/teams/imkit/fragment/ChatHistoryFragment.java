/*
 * Shows a conversation's stored message history one fixed-size page at a time, with first,
 * previous, next and last buttons. The target conversation, and optionally a page and message to
 * jump to, come from the uri given to initFragment. initFragment then asks TalriLiaClient for the
 * page count. onPageFlipped serves each page from the allData cache or loads it through
 * getChatHistory, which fills the cache and shows the page only if it is still current. Message,
 * avatar, image, video and card taps go to the registered ChatHistoryBehaviorListener, and the
 * context menu copies or forwards the chosen message.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.listener.ChatHistoryBehaviorListener;
import com.zalmevel.teams.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.common.MsgTypeS;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryFragment extends UriFragment implements View.OnClickListener,
		MessageListAdapter.MessageAdapterListener {

	/**
	 * Argument key for the page size; onCreate only accepts a value above zero, so 0 or a missing
	 * key keeps the default of 25.
	 */
	public static final String EXTRA_PAGE_SIZE = "EXTRA_PAGE_SIZE";

	/**
	 * Tracing handle used by the instrumentation calls that wrap the lifecycle methods.
	 */
	public NBSTraceUnit _nbs_trace;

	private RecyclerView messageListView;

	// 存放所有消息数据集合
	private List<UIMessage>[] allData;
	// 记录当前显示消息数据集合
	private List<UIMessage> messageList;
	/**
	 * Built in onViewCreated from whatever messageList holds at that moment; each later page is
	 * handed over with setNewData.
	 */
	private MessageListAdapter mAdapter;

	private int mPageSize = 25;

	/**
	 * Gap in message time beyond which another message gets its own time stamp; see
	 * getChatHistory.
	 */
	private static final int SHOW_TIME_LIMIT = 120000;
	private ChatHistoryBehaviorListener mChatHistoryBehaviorListener;

	private ImageView firstPage, previousPage, nextPage, lastPage;
	/**
	 * Page numbers run from 1 to mTotalPage, and page n is cached at allData[n - 1].
	 */
	private int mPageIndex;
	private int mTotalPage;

	private ChatTarget chatTarget;

	private ForwardChatTargetProvider chatTargetProvider;

	private IChatHistoryFragmentHost mHost;

	/**
	 * Only stores the page size in the arguments; onCreate reads it back.
	 */
	public static ChatHistoryFragment getInstance(int pageSize) {
		ChatHistoryFragment fragment = new ChatHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_PAGE_SIZE, pageSize);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 注册聊天行为目标监听器
	 */
	public void registerChatHistoryBehaviorListener(
			ChatHistoryBehaviorListener listener) {
		this.mChatHistoryBehaviorListener = listener;
	}

	/**
	 * 注册转发聊天目标提供者
	 */
	public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
		this.chatTargetProvider = provider;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instrumentation hooks here and in the other lifecycle methods wrap each super call
		// and change no fragment state.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			int size = args.getInt(EXTRA_PAGE_SIZE);
			if (size > 0) {
				mPageSize = size;
			}
		}
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment", container);
		View view = inflater.inflate(R.layout.et_fragment_chat_history,
				container, false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		messageListView = (RecyclerView) view
				.findViewById(R.id.et_message_list);
		messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
		messageListView.setAdapter(mAdapter = new MessageListAdapter(
				messageList, true));
		mAdapter.setMessageViewListener(this);

		firstPage = (ImageView) view.findViewById(R.id.et_btn_firstPage);
		previousPage = (ImageView) view.findViewById(R.id.et_btn_previousPage);
		nextPage = (ImageView) view.findViewById(R.id.et_btn_nextPage);
		lastPage = (ImageView) view.findViewById(R.id.et_btn_lastPage);
		firstPage.setOnClickListener(this);
		previousPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		lastPage.setOnClickListener(this);

	}

	/**
	 * Page and message id to show first, read from the uri or set by jumpIndex; -1 and "" mean
	 * none.
	 */
	private int jumpIndex = -1;
	private String jumpMsgId = "";

	@Override
	protected void initFragment(Uri uri) {
		// The last path segment holds the conversation type as an integer. Private and helper
		// chats are built from the cid and uid query parameters, groups from type and group, and
		// any other type is rejected.
		if (uri != null) {
			ConversationType type = ConversationType
					.fromValue(Integer.parseInt(uri.getLastPathSegment()));
			if (type == ConversationType.PRIVATE
					|| type == ConversationType.HELPER) {
				chatTarget = ChatTarget.getSingleMsgTarget(
						uri.getQueryParameter("cid"),
						uri.getQueryParameter("uid"));
			} else if (type == ConversationType.GROUP) {
				chatTarget = ChatTarget.getGroupMsgTarget(
						Integer.parseInt(uri.getQueryParameter("type")),
						uri.getQueryParameter("group"));
			} else {
				throw new IllegalArgumentException("不识别的 uri");
			}
			// Stored so that the first load opens on the requested page and scrolls to msg_id.
			jumpIndex = Integer.valueOf(uri.getQueryParameter("index"));
			jumpMsgId = uri.getQueryParameter("msg_id");
		}

		// The host is optional; without it page changes are simply not reported.
		if (getActivity() instanceof IChatHistoryFragmentHost) {
			mHost = (IChatHistoryFragmentHost) getActivity();
		}
		// the target is known only now, after the views were made
		mAdapter.setChatTarget(chatTarget);

		initLocalHistoryData();
	}

	private void initLocalHistoryData() {
		// The null and mPageSize arguments ask for the page count; the cache array is sized from
		// that count.
		compositeCallbackWrapper.add(TalriLiaClient.getInstance()
				.initLocalHistoryData(chatTarget, null, mPageSize,
						new ResultCallback<InitLocalDataResult>() {

							@Override
							public void onError(ErrorMsg errorMsg) {
								showMessage(errorMsg.getErrorMsg());
							}

							@Override
							public void onSuccess(InitLocalDataResult result) {

								mTotalPage = result.getTotalPage();
								// Opens on the requested page if one was given, otherwise on the
								// newest page, mTotalPage. For example, 4 pages and no index gives
								// page 4.
								mPageIndex = jumpIndex>0?jumpIndex:mTotalPage;
								// With no history every button is disabled and no cache is made,
								// so onPageFlipped and jumpIndex return early.
								if (mTotalPage == 0) {
									setEnabledColor(firstPage, false);
									setEnabledColor(previousPage, false);
									setEnabledColor(nextPage, false);
									setEnabledColor(lastPage, false);

								} else {
									allData = new List[mTotalPage];
									// Opening on the last page means only backward moves make
									// sense, and only when there is more than one page.
									setEnabledColor(firstPage, mTotalPage > 1);
									setEnabledColor(previousPage, mTotalPage > 1);
									onPageFlipped();

								}
							}
						}));
	}

	/**
	 * Each branch works only when the move changes the page, updates the enabled state of all four
	 * buttons, then loads or shows the page.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.et_btn_lastPage) {
			if (mPageIndex != mTotalPage) {
				mPageIndex = mTotalPage;
				setEnabledColor(nextPage, false);
				setEnabledColor(lastPage, false);
				setEnabledColor(firstPage, mTotalPage > 0);
				setEnabledColor(previousPage, mTotalPage > 0);
				onPageFlipped();
			}
		} else if (v.getId() == R.id.et_btn_nextPage) {
			if (mPageIndex < mTotalPage) {
				// Pre-increment: with 3 pages on page 2, the index becomes 3 and both next and
				// last are disabled.
				setEnabledColor(lastPage, ++mPageIndex < mTotalPage);
				setEnabledColor(nextPage, mPageIndex < mTotalPage);
				setEnabledColor(previousPage, mTotalPage > 0);
				setEnabledColor(firstPage, mTotalPage > 0);
				onPageFlipped();
			}
		} else if (v.getId() == R.id.et_btn_previousPage) {
			if (mPageIndex > 1) {
				setEnabledColor(lastPage, mTotalPage > 0);
				setEnabledColor(nextPage, mTotalPage > 0);
				// Pre-decrement: going from page 3 to 2 keeps previous and first enabled, because
				// 2 > 1.
				setEnabledColor(previousPage, --mPageIndex > 1);
				setEnabledColor(firstPage, mPageIndex > 1);
				onPageFlipped();
			}
		} else if (v.getId() == R.id.et_btn_firstPage) {
			if (mPageIndex != 1) {
				mPageIndex = 1;
				setEnabledColor(lastPage, mTotalPage > 0);
				setEnabledColor(nextPage, mTotalPage > 0);
				setEnabledColor(previousPage, false);
				setEnabledColor(firstPage, false);
				onPageFlipped();
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Starts true so that the first displayed page applies any jump from the uri;
	 * findListViewPosition clears it once used.
	 */
	private boolean jumpPositionFlag = true;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu actions apply to the message at the adapter's context-menu index on the current
		// page.
		UIMessage message = messageList.get(mAdapter.getContextMenuIndex());
		switch (item.getItemId()) {
		// 复制
		case 1:
			// Item 1 copies the text, and a toast reports whether copying worked.
			showMessage(SystemUtils.copyToClipboard(getContext(), message.content)?R.string.et_copy_success:R.string.et_copy_failed);
			break;
		// 转发
		case 2:
			// Item 2 forwards only when a target provider is registered; a cancelled pick does
			// nothing.
			if (chatTargetProvider != null) {
				chatTargetProvider.getForwardChatTarget(chatTarget,
						new Provider<List<ChatTarget>>() {

							@Override
							public void onReturn(List<ChatTarget> data) {
								forwardMessage(message, data);
							}

							@Override
							public void onCancel() {

							}
						});
			}
			break;
		}
		// Returns true for every item, marking the selection as handled.
		return true;
	}

	private void forwardMessage(final UIMessage message,
			List<ChatTarget> data) {
		// A null or empty choice of targets sends nothing and notifies no one.
		if (data == null || data.isEmpty()) {
			return;
		}
		// The listener is told once, before any of the per-target sends start.
		if (mChatHistoryBehaviorListener != null) {
			mChatHistoryBehaviorListener.onMessageForward(message, data);
		}
		// One send per target; each send that reports success shows its own toast and broadcasts a
		// refresh of the conversation list.
		for (ChatTarget target : data) {
			compositeCallbackWrapper.add(TalriLiaClient.getInstance()
					.sendMessage(target, MsgObject.getMsgObjectFromUI(message),
							new SendMessageCallback() {

								@Override
								public void onError(ErrorMsg errorMsg) {
								}

								@Override
								public void onMessageAction(MessageAction action,
										UIMessage message) {
									if (action.status == MessageAction.MessageStatus.success) {
										showMessage(R.string.et_forward_success);
										mContext.sendBroadcast(new Intent(IntentActions.ACTION_REFRESH_CONVERSATION_LIST));
									}
								}
							}));
		}
	}
	
	
	/**
	 * Moves to a page and message from outside. It is ignored for a non-positive page or before
	 * any pages are known, and it rearms the one-shot scroll.
	 */
	public void jumpIndex(int index,String msgId){
		if(index<=0 || mTotalPage==0){
			return;
		}
		jumpPositionFlag = true;
		this.jumpIndex = index;
		this.jumpMsgId = msgId;
		onPageFlipped();
	}

	/**
	 * Called after mPageIndex changes, or with a pending jump that overrides it, and before
	 * allData exists it does nothing.
	 */
	private void onPageFlipped() {
		if (allData == null)
			return;

		if (jumpPositionFlag && jumpIndex > 0) {
			mPageIndex = jumpIndex;
		}
		if (mHost != null) {
			mHost.onPageFlipped(mPageIndex, mTotalPage);
		}

		// Empty cache slot means the page was never loaded, so it is fetched asynchronously;
		// otherwise the cached list is shown at once.
		if (allData[mPageIndex - 1] == null) {
			getChatHistory();
		} else {
			messageList = allData[mPageIndex - 1];
			mAdapter.setNewData(messageList);
			messageListView.scrollToPosition(0);
			findListViewPosition();
		}
	}
	
	/**
	 * One-shot: scrolls smoothly to the message matching jumpMsgId if it is on the current page,
	 * then clears the jump either way, so later page flips open at the top.
	 */
	private void findListViewPosition(){
		if(jumpPositionFlag){
			jumpPositionFlag = false;
			if(!TextUtils.isEmpty(jumpMsgId)){
				for (int i = 0; i < messageList.size(); i++) {
					UIMessage uiMessage = messageList.get(i);
					if (jumpMsgId.equals(uiMessage.id)) {
						messageListView.smoothScrollToPosition(i);
						break;
					}
				}		
			}
			jumpIndex = -1;
			jumpMsgId = "";
		}
	}

	private void getChatHistory() {
		// Captured so a late reply is cached in the slot it was requested for, even if the user
		// has flipped pages meanwhile.
		final int pageIndex = mPageIndex;
		compositeCallbackWrapper.add(TalriLiaClient.getInstance().getChatHistoryByPageIndex(
				chatTarget, pageIndex, new PageResultCallback<UIMessage>() {

					@Override
					public void onError(ErrorMsg errorMsg) {
						showMessage(errorMsg.getErrorMsg());
					}

					@Override
					public void onSuccess(List<UIMessage> data, boolean hasMore) {
						long prevTime = 0;
						// A message shows a time stamp when it is first on the page or is more
						// than SHOW_TIME_LIMIT from the last stamped one. With times 0, 60000,
						// 130000 and 200000, only 0 and 130000 are stamped, because 200000 is
						// compared with 130000.
						for (int index = 0, count = data.size(); index < count; index++) {
							UIMessage uiMessage = data.get(index);
							uiMessage.showTime = (index == 0
									|| Math.abs(prevTime - uiMessage.time) > SHOW_TIME_LIMIT);
							if (uiMessage.showTime) {
								prevTime = uiMessage.time;
							}
						}
						allData[pageIndex - 1] = data;
						// The page is already cached; it is displayed only if the user is still on
						// it.
						if (pageIndex != mPageIndex) {
							return;
						}
						messageList = data;
						mAdapter.setNewData(messageList);
						messageListView.scrollToPosition(0);
						findListViewPosition();
					}
				}));
	}

	/**
	 * Sets both clickability and tint: the theme's primary colour when enabled, the disabled
	 * colour otherwise, with SRC_IN recolouring the icon's visible pixels.
	 */
	private void setEnabledColor(ImageView view, boolean isEnabled) {
		view.setEnabled(isEnabled);
		view.setColorFilter(isEnabled ? ThemeUtils.getPrimaryColor(mContext)
				: ContextCompat.getColor(mContext, R.color.et_disabled_btn), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onAvatarClick(View view, UIMessage message) {
		// Avatar taps on anonymous messages are not passed on.
		if (mChatHistoryBehaviorListener != null && !message.anonymous) {
			mChatHistoryBehaviorListener.onAvatarClick(view, message);
		}
	}

	@Override
	public boolean onAvatarLongClick(View view, UIMessage message) {
		// Returns false, reporting the long press as not handled.
		return false;
	}

	/**
	 * Paging is done with the buttons, so list fetch callbacks and the actions meant for the live
	 * chat screen are left empty here.
	 */
	@Override
	public void onDownFetch() {

	}

	@Override
	public void onMessageClick(View view, UIMessage message) {
		if (mChatHistoryBehaviorListener != null) {
			mChatHistoryBehaviorListener.onMessageClick(view, message);
		}
	}

	@Override
	public void onImageClick(View view, UIMessage message) {
		// Passes every image on the current page to the listener, along with the clicked image's
		// position among them. For example, with [text, image A, text, image B], clicking B gives
		// [A, B] and index 1. If no id matches, the index stays 0.
		if (mChatHistoryBehaviorListener != null) {
			int index = 0;
			int tempIndex = 0;
			List<Uri> urls = new ArrayList<>();
			for (int i = 0;i<messageList.size();i++) {
				UIMessage uiMessage = messageList.get(i);
				// 图片消息
				if (uiMessage.messageType == MsgTypeS.img) {
					if (uiMessage.id.equals(message.id)) {
						tempIndex = urls.size();
					}
					urls.add(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(uiMessage.fileId)));
				}
			}
			index = tempIndex;
			mChatHistoryBehaviorListener.onImageClick(view, urls, index);
		}
	}

	@Override
	public void onVideoClick(View view, UIMessage message) {
		if (mChatHistoryBehaviorListener != null) {
			mChatHistoryBehaviorListener.onVideoClick(view, message);
		}
	}

	@Override
	public void onTxtImgItemClick(View view, UITxtImgMessage message) {
		if (mChatHistoryBehaviorListener != null) {
			mChatHistoryBehaviorListener.onTxtImgItemClick(view, message);
		}
	}

	@Override
	public void onUpFetch() {

	}

	@Override
	public void onMessageResend(View view, UIMessage message) {

	}

	@Override
	public void onReplyContentClick(View view, UIMessage message) {

	}

	@Override
	public void onRevokeMsgReEdit(View view, UIMessage message) {

	}

	@Override
	public void onWholeMessageViewClick(View view, UIMessage message) {

	}

	@Override
	public void onMessageMarkRead(int mode, UIMessage uiMessage) {

	}

	@Override
	public void onReadStatusClick(View view, UIMessage entity) {

	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.zalmevel.teams.imkit.fragment.ChatHistoryFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
