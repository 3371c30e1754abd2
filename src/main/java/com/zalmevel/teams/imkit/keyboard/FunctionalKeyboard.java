package com.zalmevel.teams.imkit.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.audio.AudioRecordManager;
import com.zalmevel.teams.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.teams.imkit.keyboard.utils.EmoticonsKeyboardUtils;
import com.zalmevel.teams.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.teams.imkit.utils.ReplyView;
import com.zalmevel.teams.imkit.widget.MessageEditText;
import com.zalmevel.teams.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.teams.imlib.common.IMUtils;

import java.util.List;

/**
 * The chat input bar: text input with send, voice recording, the reply/quote preview and the
 * function panel (more menu, quick photo picker).
 */
public class FunctionalKeyboard extends LinearLayout {

    public interface FuncListener {
        void onSendClick();

        void onGalleryClick();

        void onMediaSend(List<String> medias);

        void onMediaClick(String localPath, View v);

        void onReplyTargetClear();

        void onTextInputChanged(Editable s);
    }

    /** The grid of the "more" panel. */
    public static class MoreMenuView extends RecyclerView {
        public MoreMenuView(Context context) {
            this(context, null);
        }

        public MoreMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setLayoutManager(new GridLayoutManager(context, 4));
        }

        public void registerChatMenuItem(List<MoreMenuItem> items) {
            setAdapter(new ChatMenuItemAdapter(items));
        }
    }

    private MessageEditText etInput;
    private Button btnSend;
    private View btnMore;
    private View btnVoice;
    private Button btnRecord;
    private FuncLayout funcLayout;
    private MoreMenuView moreMenuView;
    private QuickSelectPhotoView quickSelectPhotoView;
    private ReplyView replyView;
    private FuncListener funcListener;
    private RecordListener recordListener;
    private boolean anonymous;

    public FunctionalKeyboard(Context context) {
        this(context, null);
    }

    public FunctionalKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.et_view_functional_keyboard, this);
        etInput = findViewById(R.id.et_input);
        btnSend = findViewById(R.id.et_btn_send);
        btnMore = findViewById(R.id.et_btn_more);
        btnVoice = findViewById(R.id.et_btn_voice);
        btnRecord = findViewById(R.id.et_btn_record);
        funcLayout = findViewById(R.id.et_func_layout);
        moreMenuView = findViewById(R.id.et_more_menus);
        quickSelectPhotoView = findViewById(R.id.et_quick_select_photo);
        replyView = new ReplyView(context, findViewById(R.id.et_reply_layout));
        replyView.hide();
        replyView.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReplyTarget();
                if (funcListener != null) {
                    funcListener.onReplyTargetClear();
                }
            }
        });
        bind();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bind() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = !TextUtils.isEmpty(s);
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMore.setVisibility(hasText ? GONE : VISIBLE);
                if (funcListener != null) {
                    funcListener.onTextInputChanged(s);
                }
            }
        });
        etInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                funcLayout.close();
                return false;
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcListener != null) {
                    funcListener.onSendClick();
                }
            }
        });
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(etInput);
                funcLayout.toggle(moreMenuView);
            }
        });
        btnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean recording = btnRecord.getVisibility() == VISIBLE;
                btnRecord.setVisibility(recording ? GONE : VISIBLE);
                etInput.setVisibility(recording ? VISIBLE : GONE);
                funcLayout.close();
                EmoticonsKeyboardUtils.closeSoftKeyboard(etInput);
            }
        });
        btnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AudioRecordManager manager = AudioRecordManager.getInstance(getContext());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (manager.startRecord()) {
                            btnRecord.setText(R.string.et_release_to_send);
                            if (recordListener != null) {
                                recordListener.onStartRecord();
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btnRecord.setText(R.string.et_hold_to_talk);
                        long seconds = manager.stopRecord();
                        // A cancelled touch, or one released above the button, discards it.
                        boolean inside = event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0;
                        if (seconds > 0 && inside && recordListener != null) {
                            recordListener.onFinishRecord(manager.getRecordFile(), seconds);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        quickSelectPhotoView.setOnPhotoSelectListener(new QuickSelectPhotoView.QuickSelectListener() {
            @Override
            public void onMediaSelect(List<String> medias) {
                funcLayout.close();
                if (funcListener != null) {
                    funcListener.onMediaSend(medias);
                }
            }

            @Override
            public void onGalleryClick() {
                if (funcListener != null) {
                    funcListener.onGalleryClick();
                }
            }

            @Override
            public void onPhotoClick(String path, View target) {
                if (funcListener != null) {
                    funcListener.onMediaClick(path, target);
                }
            }
        });
    }

    public MessageEditText getMessageInput() {
        return etInput;
    }

    public MoreMenuView getMoreMenusGridView() {
        return moreMenuView;
    }

    public void setFuncListener(FuncListener listener) {
        funcListener = listener;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void removeOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.removeOnKeyBoardListener(listener);
    }

    public void setInputEnable(boolean enable) {
        etInput.setEnabled(enable);
        btnMore.setEnabled(enable);
        btnVoice.setEnabled(enable);
        btnSend.setEnabled(enable);
        btnRecord.setEnabled(enable);
        if (!enable) {
            reset();
        }
    }

    public void setInputEnable(Boolean enable) {
        setInputEnable(enable != null && enable);
    }

    /** The hint tells the user when messages go out anonymously. */
    public void enableAnonymous(boolean enable) {
        anonymous = enable;
        etInput.setHint(enable ? R.string.et_input_hint_anonymous : R.string.et_input_hint);
    }

    public void showQuickSelectPhoto() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(etInput);
        funcLayout.toggle(quickSelectPhotoView);
    }

    /** Closes the function panel and the soft keyboard. */
    public void reset() {
        funcLayout.close();
        EmoticonsKeyboardUtils.closeSoftKeyboard(etInput);
    }

    public void hide() {
        reset();
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void insertReplyMessage(UIMessage message) {
        replyView.insertReplyMessage(message.sender, message.messageType, IMUtils.getMessageSummary(message));
    }

    public void insertRefMessage(UIMessage message) {
        replyView.insertRefMessage(message.sender, message.messageType, IMUtils.getMessageSummary(message));
    }

    public void clearReplyTarget() {
        replyView.hide();
    }
}
