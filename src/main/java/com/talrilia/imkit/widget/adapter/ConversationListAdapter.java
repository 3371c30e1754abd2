package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * The conversation list: each row is made by the conversation provider of its type (private, discussion); a tap
 * goes to the list behaviour listener, else opens the conversation.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout container;
        IContainerItemProvider.ConversationProvider provider;
        /** the unread count, at the row's top end */
        final TextView unread;

        Holder(FrameLayout container) {
            super(container);
            this.container = container;
            unread = new TextView(container.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
        }
    }

    private final Context mContext;
    private final List<UIConversation> mList = new ArrayList<>();
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            UIConversation c = getItem(position);
            if (c != null) onConversationClick(view.getContext(), view, c);
        }
    };

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<UIConversation> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    /** empties the list on the main thread (the logout clears it from a background task) */
    public void clear() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
            return;
        }
        mList.clear();
        notifyDataSetChanged();
    }

    public UIConversation getItem(int position) {
        return position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < mList.size(); i++) {
            UIConversation c = mList.get(i);
            if (c.getConversationType() == type && c.getConversationTargetId() != null && c.getConversationTargetId().equalsIgnoreCase(targetId)) {
                return i;
            }
        }
        return -1;
    }

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** a tap on a conversation: the behaviour listener may handle it, else the conversation opens */
    public void onConversationClick(Context context, View view, UIConversation conversation) {
        RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
        if (l != null && l.onConversationClick(context, view, conversation)) return;
        RongIM.getInstance().startConversation(context, conversation.getConversationType(), conversation.getConversationTargetId(),
                conversation.getUIConversationTitle());
    }

    @Override
    public int getItemViewType(int position) {
        Conversation.ConversationType t = mList.get(position).getConversationType();
        return t == null ? 0 : t.getValue();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder h = new Holder(container);
        h.provider = RongContext.getInstance().getConversationTemplate(Conversation.ConversationType.setValue(viewType).getName());
        if (h.provider != null) container.addView(h.provider.newView(parent.getContext(), container));
        container.addView(h.unread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return h;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final Holder holder, int position) {
        if (holder.provider == null || holder.container.getChildCount() == 0) return;
        UIConversation c = mList.get(position);
        holder.provider.bindView(holder.container.getChildAt(0), position, c);
        // a do-not-disturb row tells its count in its text (the provider)
        holder.unread.setText(String.valueOf(c.getUnReadMessageCount()));
        holder.unread.setVisibility(c.getUnReadMessageCount() > 0 && !c.getNotificationBlockStatus() ? View.VISIBLE : View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
                UIConversation c = getItem(holder.getAdapterPosition());
                return l != null && c != null && l.onConversationLongClick(v.getContext(), v, c);
            }
        });
    }
}
