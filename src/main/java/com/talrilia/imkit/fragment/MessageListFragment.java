package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.action.DeleteClickActions;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.action.SingleResendClickAction;
import com.talrilia.imkit.action.UniteResendClickAction;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.IClickActions;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.adapter.NewMoreClickAdapter;
import com.talrilia.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The messages of one conversation: the stored history (older pages load when scrolled to the top), new messages
 * as they are sent or received, and the multi-select mode with its action bar.
 */
public class MessageListFragment extends UriFragment {
    private static final int PAGE = 20;

    protected ListView mList;
    protected MessageListAdapter mAdapter;
    protected Conversation mConversation;
    private FrameLayout mActionContainer;
    private NewMoreClickAdapter mMoreClickAdapter;
    private boolean mLoading;
    private boolean mHasMore = true;

    public MessageListAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(getContext());
        mList.setDivider(null);
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mAdapter = new MessageListAdapter(getContext());
        mList.setAdapter(mAdapter);
        RongContext.getInstance().setMessageListAdapter(mAdapter);
        // a tap on a failed message's warning sends it again: the stored copy goes, a new one is sent
        mAdapter.setOnItemHandlerListener(new MessageListAdapter.OnItemHandlerListener() {
            @Override
            public void onWarningViewClick(int position, final Message data, View view) {
                String udid = weaver.fw.com.librarydemo.MessageUtils.getMessageUdid(data.getContent());
                RongIM.getInstance().deleteMessages(data.getTargetId(), new String[]{udid}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean deleted) {
                        if (!deleted) return;
                        data.setMessageId(0);
                        if (data.getContent() instanceof ImageMessage) {
                            RongIM.getInstance().sendImageMessage(data, "", "", (RongIMClient.SendImageMessageCallback) null);
                        } else {
                            RongIM.getInstance().sendMessage(data, null, null, (IRongCallback.ISendMessageCallback) null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }
        });
        mActionContainer = new FrameLayout(getContext());
        mActionContainer.setVisibility(View.GONE);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mActionContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first == 0 && total > 0 && visible < total) loadOlder();
            }
        });
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /** the conversation of a "rong://…/conversation/<type>?targetId=…&title=…" address */
    public static Conversation conversationOf(Uri uri) {
        String type = uri.getLastPathSegment();
        Conversation.ConversationType t = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType c : Conversation.ConversationType.values()) {
            if (c.getName().equalsIgnoreCase(type)) t = c;
        }
        return Conversation.obtain(t, uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
    }

    @Override
    protected void initFragment(Uri uri) {
        mConversation = conversationOf(uri);
        if (mConversation.getTargetId() == null) return;
        RongContext.getInstance().setCurrentTargetId(mConversation.getTargetId());
        mAdapter.clear();
        mHasMore = true;
        List<Message> history = RongIM.getInstance().getHistoryMessages(mConversation.getConversationType(), mConversation.getTargetId(), -1, PAGE);
        addOlder(history);
        // the newest message is selected once the list is in its window: before, the list counts as in touch mode and
        // only notes the position, which a first layout outside touch mode drops (the list then opened at its oldest)
        mList.post(new Runnable() {
            @Override
            public void run() {
                mList.setSelection(mAdapter.getCount() - 1);
            }
        });
        RongIM.getInstance().clearMessagesUnreadStatus(mConversation.getConversationType(), mConversation.getTargetId());
    }

    private void addOlder(List<Message> newestFirst) {
        if (newestFirst == null || newestFirst.size() < PAGE) mHasMore = false;
        if (newestFirst == null) return;
        List<Message> ordered = new ArrayList<>(newestFirst);
        Collections.reverse(ordered);
        int i = 0;
        for (Message m : ordered) mAdapter.add(UIMessage.obtain(m), i++);
        mAdapter.notifyDataSetChanged();
    }

    private void loadOlder() {
        if (mLoading || !mHasMore || mConversation == null || mAdapter.getCount() == 0) return;
        mLoading = true;
        int oldest = mAdapter.getItem(0).getMessageId();
        List<Message> older = RongIM.getInstance().getHistoryMessages(mConversation.getConversationType(), mConversation.getTargetId(), oldest, PAGE);
        int before = mAdapter.getCount();
        addOlder(older);
        mList.setSelection(mAdapter.getCount() - before);
        mLoading = false;
    }

    private boolean isMine(Message m) {
        return mConversation != null && m != null && mConversation.getTargetId() != null
                && mConversation.getTargetId().equalsIgnoreCase(m.getTargetId());
    }

    private int positionOf(int messageId) {
        for (int i = 0; i < mAdapter.getCount(); i++) if (mAdapter.getItem(i).getMessageId() == messageId) return i;
        return -1;
    }

    /** a message sent (or its state changed) in this conversation */
    public void onEventMainThread(Message message) {
        if (!isMine(message)) return;
        int pos = message.getMessageId() > 0 ? positionOf(message.getMessageId()) : -1;
        if (pos >= 0) {
            mAdapter.remove(pos);
            mAdapter.add(UIMessage.obtain(message), pos);
        } else {
            mAdapter.add(UIMessage.obtain(message));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message m = event.getMessage();
        if (!isMine(m)) return;
        mAdapter.add(UIMessage.obtain(m));
        mAdapter.notifyDataSetChanged();
        RongIM.getInstance().clearMessagesUnreadStatus(m.getConversationType(), m.getTargetId());
    }

    /** a quoted message arrived from the server (ReplyMessageUtil): the replies quoting it are drawn again */
    public void onEventMainThread(Event.NotifyReplyMessageEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        for (int id : event.getMessageIds()) {
            int pos = positionOf(id);
            if (pos >= 0) mAdapter.remove(pos);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** messages deleted by their udid */
    public void onEventMainThread(Event.MessageDeleteEvent2 event) {
        if (mConversation == null || event.getTargetId() == null || !event.getTargetId().equals(mConversation.getTargetId())) return;
        java.util.List<String> udids = java.util.Arrays.asList(event.getMessageUIds());
        for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
            if (udids.contains(weaver.fw.com.librarydemo.MessageUtils.getMessageUdid(mAdapter.getItem(i).getContent()))) mAdapter.remove(i);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** a message deleted on the user's other login (its "delmsg" conversation operation names its UId) */
    public void onEventMainThread(Event.OperationMessageDeleEvent event) {
        if (mConversation == null || !event.getTargetId().equalsIgnoreCase(mConversation.getTargetId())) return;
        for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
            if (event.getMsgId().equals(mAdapter.getItem(i).getUId())) mAdapter.remove(i);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (mConversation != null && mConversation.getTargetId() != null && mConversation.getTargetId().equals(event.getTargetId())) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /** the enterprise search answered a sent text: its row shows the answer count and opens the answer */
    public void onEventMainThread(Event.ESearchEvent event) {
        if (event.eSearchResult == null || event.eSearchResult.getData() == null) return;
        weaver.fw.com.bean.ESearchResult.ESearchData data = event.eSearchResult.getData();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            UIMessage m = mAdapter.getItem(i);
            String msgId = weaver.fw.com.librarydemo.MessageUtils.getMessageUdid(m.getContent());
            if (data.getMsgId() != null && data.getMsgId().equals(msgId)) {
                m.setE_search_answer_amount(data.getTotal());
                m.setQuestion(data.getQuestion());
                m.setAnswer_url(data.getView());
                m.setReqType(data.getReqType());
                m.setAlert_title(data.getAlert_title());
                m.setIcon_url(data.getIcon_url());
                m.setIcon_color(data.getAutomaticContentColor());
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void onEventMainThread(Event.ESearchHintEvent event) {
        if (event.uiMessage != null && isMine(event.uiMessage)) {
            mAdapter.add(event.uiMessage);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Event.ESearchCloseHintEvent event) {
        if (event.uiMessage != null && isMine(event.uiMessage)) {
            mAdapter.add(event.uiMessage);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** multi-select: check boxes on the rows, the message checked, the action bar below the list */
    public void onEventMainThread(Event.ShowMoreActionEvent event) {
        if (!isMine(event.getMessage()) || !isAdded()) return;
        List<Message> checked = new ArrayList<>();
        checked.add(event.getMessage());
        RongContext.getInstance().setCheckedMessages(checked);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            UIMessage m = mAdapter.getItem(i);
            m.setChecked(m.getMessageId() == event.getMessage().getMessageId());
        }
        mAdapter.setShowCheckbox(true);
        mAdapter.notifyDataSetChanged();
        List<IClickActions> actions = new ArrayList<>();
        actions.add(new SingleResendClickAction());
        actions.add(new UniteResendClickAction());
        actions.add(new DeleteClickActions());
        List<ReifyClickAction> reify = RongContext.getInstance().getReifyClickActions();
        if (reify != null) actions.addAll(reify);
        if (mMoreClickAdapter == null) mMoreClickAdapter = new NewMoreClickAdapter();
        mMoreClickAdapter.bindView(mActionContainer, this, actions);
        mActionContainer.setVisibility(View.VISIBLE);
    }

    public boolean isMoreActionShown() {
        return mActionContainer != null && mActionContainer.getVisibility() == View.VISIBLE;
    }

    /** leaves multi-select */
    public void resetMoreActionState() {
        if (mAdapter != null) {
            mAdapter.setShowCheckbox(false);
            for (int i = 0; i < mAdapter.getCount(); i++) mAdapter.getItem(i).setChecked(false);
            mAdapter.notifyDataSetChanged();
        }
        if (mActionContainer != null) mActionContainer.setVisibility(View.GONE);
        RongContext.getInstance().setCheckedMessages(new ArrayList<Message>());
    }

    @Override
    public boolean onBackPressed() {
        if (isMoreActionShown()) {
            resetMoreActionState();
            return true;
        }
        return false;
    }
}
