package com.talrilia.imkit;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.talrilia.imkit.widget.InputView;
import com.talrilia.imkit.widget.provider.InputProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.rong.imlib.common.IMentionedInputListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * The "@" mentions typed in a discussion's input: each mention is a block "@name " in the text, kept in step with
 * edits, deleted as a whole, and sent as the message's MentionedInfo. Typing "@" asks the mentioned-input listener
 * (the member chooser).
 */
public class RongMentionManager {
    /** the user id that mentions everybody */
    public static final String AT_ALL = "msg_at_all";

    private static RongMentionManager sInstance;

    private static class MentionBlock {
        String userId;
        String name;
        int start;
        int end;
    }

    private final Map<String, List<MentionBlock>> mBlocks = new HashMap<>();
    private IMentionedInputListener mListener;

    public static synchronized RongMentionManager getInstance() {
        if (sInstance == null) sInstance = new RongMentionManager();
        return sInstance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mListener = listener;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + targetId;
    }

    private List<MentionBlock> blocks(Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        List<MentionBlock> list = mBlocks.get(k);
        if (list == null) {
            list = new ArrayList<>();
            mBlocks.put(k, list);
        }
        return list;
    }

    private static InputProvider.MainInputProvider input() {
        return RongContext.getInstance() == null ? null : RongContext.getInstance().getPrimaryInputProvider();
    }

    private static EditText editText() {
        InputProvider.MainInputProvider p = input();
        InputView view = p == null ? null : p.getInputView();
        View edit = view == null ? null : view.findViewById(android.R.id.edit);
        return edit instanceof EditText ? (EditText) edit : null;
    }

    /** mentions the user in the current conversation's input */
    public void mentionMember(UserInfo user) {
        InputProvider.MainInputProvider p = input();
        if (p == null || p.getCurrentConversation() == null || user == null) return;
        insert(p.getCurrentConversation().getConversationType(), p.getCurrentConversation().getTargetId(), user.getUserId(),
                user.getName() == null ? MessageUtils.getUserNameFromRongUserInfoCache(user.getUserId()) : user.getName());
    }

    public void mentionMember(Conversation.ConversationType type, String targetId, String userId) {
        insert(type, targetId, userId, MessageUtils.getUserNameFromRongUserInfoCache(userId));
    }

    public void mentionMembers(List<UserInfo> users) {
        if (users == null) return;
        for (UserInfo u : users) mentionMember(u);
    }

    private void insert(Conversation.ConversationType type, String targetId, String userId, String name) {
        EditText edit = editText();
        if (edit == null) return;
        for (MentionBlock b : blocks(type, targetId)) if (b.userId.equals(userId)) return;
        Editable text = edit.getText();
        int cursor = Math.max(0, edit.getSelectionStart());
        // the "@" that opened the member chooser is part of the block
        int start = cursor > 0 && text.charAt(cursor - 1) == '@' ? cursor - 1 : cursor;
        String mention = "@" + name + " ";
        MentionBlock block = new MentionBlock();
        block.userId = userId;
        block.name = name;
        block.start = start;
        block.end = start + mention.length();
        // the edit below reaches onTextEdit, which moves later blocks; the new block is added after it
        text.replace(start, cursor, mention);
        blocks(type, targetId).add(block);
        edit.setSelection(Math.min(block.end, edit.getText().length()));
    }

    /** keeps blocks in step with an edit at start (count > 0 inserted, count < 0 deleted before start) */
    public void onTextEdit(Conversation.ConversationType type, String targetId, int start, int count, String text) {
        List<MentionBlock> list = blocks(type, targetId);
        if (count > 0) {
            Iterator<MentionBlock> it = list.iterator();
            while (it.hasNext()) {
                MentionBlock b = it.next();
                if (start <= b.start) {
                    b.start += count;
                    b.end += count;
                } else if (start < b.end) {
                    it.remove();
                }
            }
            if (count == 1 && start < text.length() && text.charAt(start) == '@' && mListener != null
                    && type == Conversation.ConversationType.DISCUSSION) {
                mListener.onMentionedInput(type, targetId);
            }
        } else if (count < 0) {
            int from = start + count;
            Iterator<MentionBlock> it = list.iterator();
            while (it.hasNext()) {
                MentionBlock b = it.next();
                if (b.end <= from) continue;
                if (b.start >= start) {
                    b.start += count;
                    b.end += count;
                } else {
                    it.remove();
                }
            }
        }
    }

    /** a delete key at the end of a block removes the whole block */
    public void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int cursor) {
        for (MentionBlock b : new ArrayList<>(blocks(type, targetId))) {
            if (cursor == b.end && b.start < b.end && b.end <= editText.getText().length()) {
                blocks(type, targetId).remove(b);
                // leave the last character for the key's own deletion
                editText.getText().delete(b.start, b.end - 1);
                return;
            }
        }
    }

    /** the mentions of the message about to be sent in the current conversation; the blocks are cleared */
    public MentionedInfo onSendButtonClick() {
        InputProvider.MainInputProvider p = input();
        if (p == null || p.getCurrentConversation() == null) return null;
        Conversation c = p.getCurrentConversation();
        List<MentionBlock> list = blocks(c.getConversationType(), c.getTargetId());
        if (list.isEmpty()) return null;
        List<String> ids = new ArrayList<>();
        boolean all = false;
        for (MentionBlock b : list) {
            if (AT_ALL.equals(b.userId)) all = true;
            else ids.add(b.userId);
        }
        list.clear();
        return new MentionedInfo(all ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART, ids, null);
    }

    public void clearMentionBlock(Conversation.ConversationType type, String targetId) {
        mBlocks.remove(key(type, targetId));
    }

    public void clearMentionBlockAndInput(Conversation.ConversationType type, String targetId) {
        clearMentionBlock(type, targetId);
        EditText edit = editText();
        if (edit != null) edit.setText("");
    }
}
