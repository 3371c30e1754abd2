package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Draft;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.provider.DiscussionConversationProvider;
import com.talrilia.imkit.widget.provider.PrivateConversationProvider;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The conversation list of the message tab: the stored conversations of the types named in the address
 * ("rong://<package>/conversationlist?private=false&discussion=false"), top ones first, newest first; it reloads
 * when messages arrive or conversations change.
 */
public class ConversationListFragment extends UriFragment {
    /** the last load failed; setNotifyList retries */
    public boolean hasException;
    private ConversationListAdapter mAdapter;
    private final List<Conversation.ConversationType> mTypes = new ArrayList<>();
    /** only targets starting with this ("prefix" of the address), e.g. the app accounts' "private_" */
    private String mPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext rc = RongContext.getInstance();
        if (rc.getConversationTemplate(Conversation.ConversationType.PRIVATE.getName()) == null) {
            rc.registerConversationTemplate(new PrivateConversationProvider());
        }
        if (rc.getConversationTemplate(Conversation.ConversationType.DISCUSSION.getName()) == null) {
            rc.registerConversationTemplate(new DiscussionConversationProvider());
        }
        rc.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getContext());
        list.setAdapter(mAdapter);
        RongContext.getInstance().setConversationListAdapter(mAdapter);
        return list;
    }

    @Override
    protected void initFragment(Uri uri) {
        mTypes.clear();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(t.getName()) != null) mTypes.add(t);
        }
        mPrefix = uri.getQueryParameter("prefix");
        setNotifyList();
    }

    /** reloads the list from the local store */
    public void setNotifyList() {
        if (mAdapter == null) return;
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                hasException = false;
                RongContext.getInstance().conversationCacheData = conversations;
                List<UIConversation> list = new ArrayList<>();
                for (Conversation c : conversations) {
                    if (mPrefix != null && (c.getTargetId() == null || !c.getTargetId().startsWith(mPrefix))) continue;
                    list.add(UIConversation.obtain(c, false));
                }
                mAdapter.setList(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                hasException = true;
            }
        }, mTypes.toArray(new Conversation.ConversationType[0]));
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) { setNotifyList(); }
    public void onEventMainThread(Message message) { setNotifyList(); }
    public void onEventMainThread(Draft draft) { setNotifyList(); }
    public void onEventMainThread(Event.ConversationRemoveEvent event) { setNotifyList(); }
    public void onEventMainThread(Event.ConversationTopEvent event) { setNotifyList(); }
    public void onEventMainThread(Event.ConversationUnreadEvent event) { setNotifyList(); }
    public void onEventMainThread(Event.MessagesClearEvent event) { setNotifyList(); }
    public void onEventMainThread(Event.freshConversationEvent event) { setNotifyList(); }
    public void onEventMainThread(Event.QuitDiscussionEvent event) { setNotifyList(); }
    /** a user's info arrived: the rows show the name */
    public void onEventMainThread(io.rong.imlib.model.UserInfo info) { setNotifyList(); }
    /** a group was stored (MessageDatabaseManager.saveDiscussion) or renamed: its row shows the title */
    public void onEventMainThread(io.rong.imlib.model.Discussion discussion) { setNotifyList(); }

    @Override
    public void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}
