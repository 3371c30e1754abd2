/*
 * Binds chat messages to message views. The view type for each message comes from the registered
 * custom providers first and from the built-in MessageViewType mapping otherwise. Full binds go
 * through convert, which also fires paging callbacks near either end of the list and reports
 * incoming unread messages. Partial binds go through convertPayloads and update only checkbox and
 * touch state. Select mode swaps the per-view menus for a whole-row click and records checked rows
 * in selectedMap by adapter position.
 */
package com.zalmevel.teams.imkit.adapter;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.provider.CustomMessageProvider;
import com.zalmevel.teams.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.teams.imkit.widget.chat.MessageViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<UIMessage, MessageListAdapter.MessageViewHolder> {

    private MessageAdapterListener mListener;

    private MessageMenuListener mMessageMenuListener;

    private boolean mHideSenderName;

    private boolean mIsHistory;

    private boolean openSelectMode;

    /**
     * Keys are list positions at the time of selection, not message ids.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();

    /**
     * Adapter position of the holder whose context menu was built most recently.
     */
    private int contextMenuIndex;

    public void hideSenderName(boolean hide) {
        this.mHideSenderName = hide;
        // Every row is rebound because the flag is read only during convert.
        this.notifyDataSetChanged();
    }

    public void switchSelectMode(boolean open) {
        // The selection is cleared only when an open mode is closed. Nothing is notified here, so
        // rows keep their current checkbox and click state until they are rebound.
        if (!open && openSelectMode) {
            selectedMap.clear();
        }
        this.openSelectMode = open;
    }

    public void selectMessage(UIMessage message, boolean notify) {
        int index = -1;
        // The scan does not stop at a match, so if two messages share an id, the position of the
        // last one is used.
        for (int i = 0; i < mData.size(); i++) {
            UIMessage m = mData.get(i);
            if (TextUtils.equals(m.id, message.id)) {
                index = i;
            }
        }
        if (index != -1) {
            // Selecting a position that is already selected deselects it, so two calls with the
            // same message toggle back.
            if (selectedMap.indexOfKey(index) >= 0) {
                selectedMap.delete(index);
            } else {
                selectedMap.put(index, message);
            }
        }
        if (notify) {
            notifyDataSetChanged();
        } else {
            // The payload limits the rebind to convertPayloads, which refreshes the checkbox
            // without a full convert.
            notifyItemChanged(index, "CHECK_STATUS");
        }
    }

    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> list = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            UIMessage m = selectedMap.valueAt(i);
            list.add(m);
        }
        // The list is sorted by UIMessage's natural order and then reversed, so the result is in
        // descending natural order whatever order the messages were selected in.
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }

    private ChatTarget mChatTarget;

    public void setChatTarget(ChatTarget target) {
        this.mChatTarget = target;
    }

    public void setMessageViewListener(MessageAdapterListener listener) {
        this.mListener = listener;
    }

    public void setMessageMenuListener(MessageMenuListener listener) {
        this.mMessageMenuListener = listener;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public MessageListAdapter(List<UIMessage> messageList) {
        this(messageList, false);
    }

    public MessageListAdapter(List<UIMessage> messageList, boolean isHistory) {
        super(messageList);
        this.mIsHistory = isHistory;
        this.setHasStableIds(true);
    }

    @Override
    protected MessageViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // The loop does not break, so if several providers claim the same view type, the layout of
        // the last one is used.
        for (CustomMessageProvider provider : TalriLia.customMessageProviderList) {
            if (provider.getItemType() == viewType) {
                itemView = getItemView(provider.getLayout(), parent);
            }
        }
        // No provider owns this view type, so the built-in message view for it is inflated.
        if (itemView == null) {
            itemView = getMessageView(parent, viewType);
        }
        return createBaseViewHolder(itemView);
    }

    private View getMessageView(ViewGroup parent, int viewType) {
        return MessageViewType.getMessageView(parent, viewType);
    }

    @Override
    protected void convertPayloads(final MessageViewHolder holder, final UIMessage message, List<Object> payloads) {
        try {
            if (payloads.isEmpty()) {
                return;
            }
            if (payloads.contains("CHECK_STATUS")) {
                // The checkbox shows only in select mode and only for messages
                // ConversationFragment accepts as selectable; it is checked when selectedMap holds
                // this position.
                holder.setGone(R.id.et_checkbox, openSelectMode && ConversationFragment.isMessageSelectable(message))
                        .setChecked(R.id.et_checkbox, selectedMap.get(holder.getAdapterPosition()) != null);
            }
            AbstractMessageView view = holder.getView(R.id.et_message_view);
            view.setMessage(message);
            if (payloads.contains("TOUCHABLE")) {
                // Touch on the message view is turned off while select mode is open, matching the
                // full bind in convert.
                view.setTouchable(openSelectMode ? false : true);
            }
            view.refreshUI(payloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(final MessageViewHolder holder, final UIMessage message) {
        if (null != mListener) {
            // With 20 items, position 18 leaves fewer than 3 rows after it and triggers onUpFetch,
            // while position 1 triggers onDownFetch; when both conditions hold, the first branch
            // wins.
            if ((this.getItemCount() - holder.getAdapterPosition()) < 3) {
                mListener.onUpFetch();
            } else if (holder.getAdapterPosition() < 3) {
                mListener.onDownFetch();
            }
        }
        try {
            // The first provider whose render(message) accepts the message binds the row itself
            // and ends the bind, so such rows skip the checkbox, read marking and listener setup
            // below.
            for (CustomMessageProvider provider : TalriLia.customMessageProviderList) {
                if (provider.render(message)) {
                    provider.render(mContext, holder, message);
                    return;
                }
            }
            AbstractMessageView view =
                    holder.setGone(R.id.et_checkbox, openSelectMode && ConversationFragment.isMessageSelectable(message))
                            .setChecked(R.id.et_checkbox, selectedMap.get(holder.getAdapterPosition()) != null)
                            .getView(R.id.et_message_view);
            view.setTouchable(!openSelectMode);
            view.setMessage(message);
            if (null != mListener) {
                // Only unread messages whose sender is neither the logged-in user nor a helper are
                // reported, each with its current adapter position.
                if (!message.read && !message.sender.isLoginUser() && !message.sender.isHelper()) {
                    mListener.onMessageMarkRead(holder.getAdapterPosition(), message);
                }
            }
            holder.setMessage(message, mListener);
            // In select mode the whole row takes clicks through the holder. Otherwise the row is
            // not clickable, and the message view gets its own listener and context menu.
            if (openSelectMode) {
                holder.itemView.setOnClickListener(holder);
            } else {
                holder.itemView.setClickable(false);
                // MessageAdapterListener extends MessageViewListener, so the cast holds for any
                // listener set through setMessageViewListener.
                view.setMessageViewListener((AbstractMessageView.MessageViewListener) mListener);
                view.setOnCreateContextMenuListener(holder);
            }
            view.setChatTarget(mChatTarget);
            view.hideSenderName(mHideSenderName);
            view.setIsHistory(mIsHistory);
            view.refreshUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
        // Listeners are dropped on recycle so that a reused view does not build a menu for the
        // message it showed before.
        View view = holder.getView(R.id.et_message_view);
        if (view != null) {
            view.setOnLongClickListener(null);
            view.setOnCreateContextMenuListener(null);
        }
    }

    @Override
    public int getDefItemViewType(int position) {
        UIMessage message = getItem(position);
        // This must agree with convert, because in both places the first provider whose
        // render(message) returns true decides the row.
        for (CustomMessageProvider provider : TalriLia.customMessageProviderList) {
            if (provider.render(message)) {
                return provider.getItemType();
            }
        }
        return MessageViewType.getMessageType(message);
    }

    public interface MessageAdapterListener extends AbstractMessageView.MessageViewListener {
        void onWholeMessageViewClick(View messageView, UIMessage message);

        void onUpFetch();

        void onDownFetch();

        void onMessageMarkRead(int index, UIMessage message);
    }

    /**
     * The holder is inner rather than static, so it can write the adapter's contextMenuIndex and
     * read its menu listener.
     */
    class MessageViewHolder extends BaseViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {

        /**
         * The message and listener are captured by setMessage during convert and used when the row
         * is clicked or its menu is built.
         */
        private UIMessage message;
        private MessageAdapterListener adapterListener;

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public void setMessage(UIMessage message, MessageAdapterListener adapterListener) {
            this.message = message;
            this.adapterListener = adapterListener;
        }

        @Override
        public void onClick(View v) {
            if (null != adapterListener) {
                adapterListener.onWholeMessageViewClick(v, message);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position is saved before the menu listener runs, so it is already set by the
            // time a menu item is chosen.
            contextMenuIndex = this.getAdapterPosition();
            if (mMessageMenuListener != null) {
                mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, message);
            }
        }
    }

}
