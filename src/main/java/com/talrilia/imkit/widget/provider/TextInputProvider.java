/*
 * Runs the text side of a chat input bar. It inflates the edit box, the send button and six bottom
 * buttons into an InputView, and keeps a ViewHolder as that view's tag. Clicks are routed to the
 * voice, picture, camera, emoji, phrase and plugin panels. Typed text and a pending reply are
 * loaded and saved as drafts by background runnables that call RongIMClient draft methods and post
 * Draft events on the event bus. Permission to send is tracked in singleSendMsg for private chats
 * and in cached discussion mute data for groups, and either one can replace the input with a
 * notice. Picked pictures and videos return through onActivityResult or a preview callback and end
 * in MessageUtils send calls.
 */
package com.talrilia.imkit.widget.provider;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.Interface.OnLibraryCallBackListener;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.Bimp;
import com.talrilia.imkit.utils.PictureSelectorCompat;
import com.zalmevel.platform.bean.Phase;
import com.zalmevel.platform.listener.KeyboardChangeListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.FileUtils;
import com.talrilia.common.RLog;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.ItemPicture;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.activity.AddOrEditPhaseActivity;
import com.talrilia.imkit.activity.ManagerPhaseActivity;
import com.talrilia.imkit.activity.SelectPictureActivity;
import com.talrilia.imkit.activity.VideoRecordActivity;
import com.talrilia.imkit.fragment.MessageInputFragment;
import com.talrilia.imkit.model.Draft;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.BottomTextView;
import com.talrilia.imkit.widget.CustomEmojiTab;
import com.talrilia.imkit.widget.DefaultEmojiTab;
import com.talrilia.imkit.widget.HorizontalListView;
import com.talrilia.imkit.widget.InputView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.adapter.EmoticonTabAdapter;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.HistoryDividerMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.DraftType;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Serves as the main provider of an InputView and also listens to its own edit box for text
 * changes, clicks, focus and long presses. The host calls onCreateView to build the views,
 * onInputResume when the conversation is shown, and onInputPause or onDetached to save drafts.
 * While registered, the event bus delivers InputView and search events to the onEventMainThread
 * methods.
 */
public class TextInputProvider extends InputProvider.MainInputProvider implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
    private final static String TAG = "TextInputProvider";

    public TextInputProvider(RongContext context) {
        super(context);
    }

    /**
     * Set by onCreateView and onInputResume, and read from background runnables and async
     * callbacks, hence volatile. Its tag holds the ViewHolder that every handler casts back;
     * handlers that run before onCreateView would find no holder.
     */
    volatile InputView mInputView;
    private String mDraft;
    private View voiceTotext_view;

    /**
     * Slide animations for the voice-to-text panel, each built on first use and then reused for
     * every later show or hide.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hidnAnimation;

    /**
     * 短语面板
     */
    private TextView tip_text;
    /**
     * The phrase list and its tip text exist only after the phrase panel is first inflated in
     * onClick; loadPhaseData depends on both being set.
     */
    private ListView rc_phase_list;

    /**
     * 图片、视频、文件选择
     */
    private PopupWindow window;
    /**
     * Buttons of the picture popup, reassigned each time showPopwindow builds a new popup; the
     * strip's item click handler relabels them as pictures are ticked.
     */
    private Button edit_pic, shootPic;
    /**
     * Path of the newest camera or screenshot image found by showLastPic. The thumbnail popup's
     * click handler previews this path, so the path must stay set until that popup is closed.
     */
    private String lastImagePath;
    /**
     * Paths the user has ticked in the picture popup, kept in tick order. showPopwindow replaces
     * the list on every opening, and its size decides what the edit and shoot buttons do.
     */
    private ArrayList<String> imageList;
    /**
     * Newest gallery pictures shown in the popup strip, filled by the background query in
     * showPopwindow. ImageAdapter and the strip's item click handler both index into this list by
     * position.
     */
    private List<ItemPicture> pictureList;
    /**
     * 群聊信息，用于禁言判断
     */
    private Discussion mDiscussion;
    //	记录最后一次查看的图片Id；
    private List<Long> lastPicHistory = new ArrayList<Long>();
    /**
     * Stops showPopwindow from opening a second popup while its gallery query is still running.
     * Both the success callback and the error callback of that query clear it.
     */
    private boolean isLoading;
    /**
     * 单聊禁言API
     */
    private long lastUserTime = 0;
    /**
     * Starts true and changes only when showSendView gets the server's answer for a private chat.
     * A false value makes isControl block the bottom buttons and makes setEditTextContent show a
     * limit toast instead of filling the field.
     */
    private boolean singleSendMsg = true;
    /**
     * Id of the message being replied to, passed to TextMessage.obtain on every send; null sends a
     * plain message. It is set by the reply action and restored from the reply draft, and
     * resetReplyView and onDetached clear it.
     */
    private String reply_msg_id;    //回复的消息ID


    /**
     * Rebinds the input view and the conversation each time the input comes back, then starts
     * showLastPic. For group chats that call also refreshes the mute state, and for any chat it
     * may show the recent-photo popup.
     */
    @Override
    public void onInputResume(InputView mInputView, Conversation conversation) {
        this.mInputView = mInputView;
        setCurrentConversation(conversation);
        showLastPic(mInputView);
    }

    public void setVoice2TextView(View voiceTotext_view) {
        this.voiceTotext_view = voiceTotext_view;
    }

    /**
     * Returns the height of the view's parent, which is used to stretch the voice-to-text panel
     * over the whole parent. The view must have a ViewGroup parent or the cast fails.
     */
    public int getRootHeight(View holdView) {
        ViewGroup parent = (ViewGroup) holdView.getParent();
        return parent.getHeight();
    }

    /**
     * Does nothing until setVoice2TextView has supplied a panel. A request to show is skipped when
     * the panel is already visible, so repeated calls do not restart the slide. Any value other
     * than VISIBLE hides the panel, GONE and INVISIBLE alike.
     */
    public void setVoice2TextLayoutVisiable(int visibility) {
        if (voiceTotext_view != null) {
            int visibilityOld = voiceTotext_view.getVisibility();
            if (visibility == View.VISIBLE) {
                if (visibilityOld != View.VISIBLE) {
                    // The height is measured now, before the delay, so the panel takes the
                    // parent's size at the moment of the call.
                    final int rootHeight = getRootHeight(voiceTotext_view);
                    if (showAnimation == null) {
                        // Moves from one full own height below down to zero, so the panel slides
                        // up into place over 200 ms.
                        showAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0f);
                        showAnimation.setDuration(200);
                    }
                    // After 200 ms the panel is sized to the full parent width and the measured
                    // height, made visible, and reset by the fragment, and only then animated in.
                    voiceTotext_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = voiceTotext_view.getLayoutParams();
                            params.height = rootHeight;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            voiceTotext_view.setLayoutParams(params);
                            voiceTotext_view.setVisibility(View.VISIBLE);
                            getCurrentFragment().resetVoiceToTextView();
                            voiceTotext_view.startAnimation(showAnimation);
                        }
                    }, 200);
                }
            } else {
                setVoiceToTextLayoutGone(200, null);
            }
        }
    }

    /**
     * Hides the voice-to-text panel and reports when done. The callback, when given, always
     * receives true: after the delayed hide, at once when the panel is already gone, and after a
     * caught exception. Callers can therefore chain their next step on it without checking.
     * onError is never called from here.
     */
    private void setVoiceToTextLayoutGone(final long duration, final RongIMClient.ResultCallback<Boolean> callback) {
        try {
            if (voiceTotext_view.getVisibility() != View.GONE) {
                // Built with the duration of the first call and kept. A later call with another
                // duration changes only the delay before hiding, not the length of the slide.
                if (hidnAnimation == null) {
                    hidnAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f);
                    hidnAnimation.setDuration(duration);
                }
                voiceTotext_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The panel is set to GONE first and the slide-down is started afterwards,
                        // and the callback runs right after.
                        voiceTotext_view.setVisibility(View.GONE);
                        voiceTotext_view.startAnimation(hidnAnimation);
                        if (callback != null)
                            callback.onCallback(true);
                    }
                }, duration);
            } else {
                if (callback != null)
                    callback.onCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onCallback(true);
        }
    }

    @Override
    public InputView getInputView() {
        return mInputView;
    }


    /**
     * Saves the typed text and any visible reply as drafts each time the input pauses. It reads
     * the holder that onCreateView stored as the tag.
     */
    @Override
    public void onInputPause() {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        saveDraftText(holder);
    }

    @Override
    public void onAttached(MessageInputFragment fragment, InputView view) {
        super.onAttached(fragment, view);
    }

    /**
     * Saves the drafts first, then drops the cached draft, the reply id and the emoji adapter, so
     * a later onCreateView starts fresh. It also stops receiving event bus events.
     */
    @Override
    public void onDetached() {

        ViewHolder holder = (ViewHolder) mInputView.getTag();
        saveDraftText(holder);
        mDraft = null;
        reply_msg_id = null;
        holder.mEmotionTabAdapter = null;
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDetached();
    }

    /**
     * 保持草稿
     *
     * @param holder
     */
    private void saveDraftText(ViewHolder holder) {
        // Non-empty text is saved as the text draft and empty text clears it, so the stored draft
        // always matches the field. Both tasks run on the background executor.
        if (holder.mEdit != null) {
            String draft = holder.mEdit.getText().toString();

            if (!TextUtils.isEmpty(draft)) {
                RongContext.getInstance().executorBackground(new SaveDraftRunnable(getCurrentConversation(), draft));
            } else {
                RongContext.getInstance().executorBackground(new CleanDraftRunnable(getCurrentConversation()));
            }
        }
        // The reply draft is saved as JSON with the keys reply and reply_id, which
        // ReplayDraftRender reads back, e.g. {"reply":"nick: hi","reply_id":"m1"}. When the reply
        // bar is hidden, the stored reply draft is cleared instead.
        if (holder.lel_reply.getVisibility() == View.VISIBLE) {
            String draft = holder.tev_reply.getText().toString();
            try {
                JSONObject draftObject = new JSONObject();
                draftObject.put("reply", draft);
                draftObject.put("reply_id", reply_msg_id);
                RongContext.getInstance().executorBackground(new SaveReplyDraft(getCurrentConversation(), draftObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RongContext.getInstance().executorBackground(new CleanReplyDraft(getCurrentConversation()));
        }
    }


    @Override
    public Drawable obtainSwitchDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_keyboard);
    }


    /**
     * Inflates the layout into the container, reuses or creates the ViewHolder kept as the
     * InputView tag, wires all listeners and starts loading the drafts. It must run before
     * onClick, the text watcher and the event handlers, because they all cast the tag and walk
     * radioButtons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, InputView inputView) {
        View view = inflater.inflate(R.layout.rc_wi_txt_provider, container);
        ViewHolder holder = (ViewHolder) inputView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
        }
        holder.mEdit = (EditText) view.findViewById(android.R.id.edit);
        holder.iv_enter = (ImageView) view.findViewById(R.id.iv_enter);
        holder.mBack = view.findViewById(R.id.rc_frame);
        holder.rc_layout = (LinearLayout) view.findViewById(R.id.rc_layout);
        holder.tev_disable_words = (TextView) view.findViewById(R.id.tev_disable_words);
        holder.tev_disable_words.setText(LanguageUtil.getText(view.getContext(), "all_in_disable_words"));
        holder.lel_reply = (LinearLayout) view.findViewById(R.id.lel_reply);
        holder.tev_reply = (TextView) view.findViewById(R.id.tev_reply);
        holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyView();
            }
        });
        inputView.setTag(holder);
        setVoice2TextView(inputView.voice2text_layout);

        // On a delete key press, the cursor position is passed to RongMentionManager so it can
        // deal with a mention being deleted. Returning false lets the EditText still delete the
        // character normally.
        holder.mEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editTv = (EditText) v;
                    int index = editTv.getSelectionStart();
                    RongMentionManager.getInstance().onDeleteClick(getCurrentConversation().getConversationType(),
                            getCurrentConversation().getTargetId(), editTv, index);

                }
                return false;
            }
        });

        holder.mButton = (ImageView) view.findViewById(android.R.id.button1);
        holder.mEdit.setOnFocusChangeListener(this);
        holder.mEdit.setOnClickListener(this);
        holder.mEdit.setOnLongClickListener(this);

        // The enter-to-send setting is stored per server and user, under the prefix from
        // getServerAndUserString followed by enter_send. When it is on, the keyboard action sends
        // the message and the send button is hidden. A separate iv_enter button then inserts line
        // breaks.
        if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false)) {
            holder.mEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            holder.mEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            holder.mEdit.setSingleLine(false);
            holder.mButton.setVisibility(View.GONE);
            holder.iv_enter.setVisibility(View.INVISIBLE);
            final ViewHolder finalHolder = holder;
            holder.mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        // Accepts the send action and also id 0, the unspecified action. The
                        // setting is read again here, so a change made since onCreateView takes
                        // effect. Empty text falls through to false, which leaves the key to its
                        // default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == 0) {
                            if (StringUtils.isNotEmpty(finalHolder.mEdit.getText().toString()) &&
                                    WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false)) {
                                String sendMsg = finalHolder.mEdit.getText().toString();
                                publish(TextMessage.obtain(sendMsg, reply_msg_id));
                                // The field and its stored draft are cleared only when
                                // MessageUtils.isContainsSenAndToast returns false; otherwise the
                                // text stays in the field. The reply bar is hidden in both cases,
                                // so the reply id goes with this one send.
                                if (!MessageUtils.isContainsSenAndToast(sendMsg)) {
                                    finalHolder.mEdit.getText().clear();
                                    finalHolder.mEdit.setText("");
                                    RongContext.getInstance().executorBackground(new CleanDraftRunnable(getCurrentConversation()));
                                }
                                hideReplyView();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // The newline button appears while the keyboard is up. It is hidden when the keyboard
            // closes with an empty field, so a field that still has text keeps the button visible.
            new KeyboardChangeListener((Activity) container.getContext()).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
                @Override
                public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                    LogUtils.showErrorLog("initKeyboardListener", "height = " + keyboardHeight + "isShow = " + isShow);
                    ViewHolder viewHolder = (ViewHolder) mInputView.getTag();
                    int show_visibility = viewHolder.iv_enter.getVisibility();
                    if (isShow) {
                        if (show_visibility != View.VISIBLE) {
                            try {
                                viewHolder.iv_enter.setVisibility(View.VISIBLE);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (StringUtils.isEmpty(viewHolder.mEdit.getText().toString()) && show_visibility
                                    == View.VISIBLE) {
                                viewHolder.iv_enter.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            // Inserts a line break at the cursor and moves the cursor past it. For example, "ab"
            // with the cursor at 1 becomes "a\nb" with the cursor at 2.
            holder.iv_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ViewHolder entViewHolder = (ViewHolder) mInputView.getTag();
                        int start = entViewHolder.mEdit.getSelectionStart();
                        Editable editable = entViewHolder.mEdit.getText();
                        editable = editable.insert(start, "\n");
                        entViewHolder.mEdit.setText(editable);
                        entViewHolder.mEdit.setSelection(start + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Without enter-to-send, the send button is shown and the newline button is taken out
            // of the layout.
            holder.mEdit.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
            holder.mButton.setVisibility(View.VISIBLE);
            holder.iv_enter.setVisibility(View.GONE);
        }
        holder.mBack.setOnClickListener(this);

        mInputView = inputView;

        holder.mButton.setOnClickListener(this);

        /***
         * 显示草稿箱内容
         */
        RongContext.getInstance().executorBackground(new DraftRenderRunnable(getCurrentConversation()));
        // The text draft and the reply draft load separately in the background. The text watcher
        // is attached only once the text draft has answered, inside DraftRenderRunnable.
        RongContext.getInstance().executorBackground(new ReplayDraftRender(getCurrentConversation()));

        // Registering only when not yet registered avoids a second registration when the view is
        // built again; onDetached unregisters.
        if (!RongContext.getInstance().getEventBus().isRegistered(this)) {
            RongContext.getInstance().getEventBus().register(this);
        }

        /**
         * 语音输入
         */
        holder.new_input_voice = (RadioButton) view.findViewById(R.id.new_input_voice);
        holder.new_input_voice.setOnClickListener(this);
        /**
         * 图片输入
         */
        holder.new_input_photo = (RadioButton) view.findViewById(R.id.new_input_photo);
        holder.new_input_photo.setOnClickListener(this);
        /**
         * 摄像头输入
         */
        holder.new_input_cammer = (RadioButton) view.findViewById(R.id.new_input_cammer);
        holder.new_input_cammer.setOnClickListener(this);
        // The photo and camera buttons are shown only when RongContext.isChatPhoto allows pictures
        // in chat.
        if (RongContext.getInstance().isChatPhoto()) {
            view.findViewById(R.id.lel_new_input_photo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lel_new_input_cammer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lel_new_input_photo).setVisibility(View.GONE);
            view.findViewById(R.id.lel_new_input_cammer).setVisibility(View.GONE);
        }
        /**
         * 表情输入
         */
        holder.new_input_imogi = (RadioButton) view.findViewById(R.id.new_input_imogi);
        holder.new_input_imogi.setOnClickListener(this);
        /**
         * 短语输入
         */
        holder.new_input_phase = (RadioButton) view.findViewById(R.id.new_input_phase);
        View phaseView = view.findViewById(R.id.ll_phase);
        // When Constants.has_phrase is off, the phrase button is hidden and gets no click
        // listener.
        if (!Constants.has_phrase) {
            phaseView.setVisibility(View.GONE);
        } else {
            phaseView.setVisibility(View.VISIBLE);
            holder.new_input_phase.setOnClickListener(this);
        }
        /**
         * 更多功能
         */
        holder.new_input_add = (RadioButton) view.findViewById(R.id.new_input_add);
        holder.new_input_add.setOnClickListener(this);

        // The six slots hold voice, photo, camera, emoji, phrase and add, in that order. Every
        // loop over radioButtons needs all six to be filled, and only this method fills them.
        radioButtons[0] = holder.new_input_voice;
        radioButtons[1] = holder.new_input_photo;
        radioButtons[2] = holder.new_input_cammer;
        radioButtons[3] = holder.new_input_imogi;
        radioButtons[4] = holder.new_input_phase;
        radioButtons[5] = holder.new_input_add;

        // Registers the reply entry for the long-press menu of messages each time the view is
        // created.
        addReplyAction();

        // For a private chat this asks the server whether messages may be sent and adjusts the
        // input when the answer comes.
        showSendView(mCurrentConversation);

        return view;
    }


    /**
     * Binds gallery pictures into the horizontal strip of the photo popup. Recycled rows keep
     * their ImageViewHolder as the view's tag, so each row looks up its child views only once.
     */
    private class ImageAdapter extends ArrayAdapter<ItemPicture> {
        private int resource;
        private Context context;

        public ImageAdapter(Context context, int resource, List<ItemPicture> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemPicture item = getItem(position);

            ImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(resource, null);

                holder = new ImageViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.check = (ImageView) convertView.findViewById(R.id.check);

                convertView.setTag(holder);

            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage("file:///" + item.imagePath, holder.image);

            if (item.isSelected) {
                holder.check.setImageResource(R.drawable.work_center_push_select);
            } else {
                holder.check.setImageResource(R.drawable.work_center_push_unselect);
            }

            return convertView;
        }
    }

    class ImageViewHolder {
        ImageView image;
        ImageView check;

    }

    /**
     * 添加回复事件
     */
    private void addReplyAction() {
        // Builds a long-press menu action whose listener first hides the voice-to-text panel. The
        // reply bar is filled only in that callback, so it appears once the panel is gone.
        MessageItemLongClickAction action = new MessageItemLongClickAction.Builder().title("doc_feedback_text").iconResId(R.drawable.options_reply).actionListener
                (new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View v, final UIMessage message) {
                        setVoiceToTextLayoutGone(150, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean s) {
                                MessageContent messageContent = message.getContent();
                                // The reply text comes from the template registered for the
                                // content's class, with the sender's name in front, e.g. "nick:
                                // hi". A sender without user info gives ": hi".
                                String content = RongContext.getInstance().getMessageTemplate(messageContent.getClass()).getReplayContent(messageContent).toString();
                                UserInfo userInfo = ActivityUtil.setUserInfo(message.getSenderUserId());
                                String nickName = "";
                                if (userInfo != null) {
                                    nickName = userInfo.getName();
                                }
                                content = nickName + ": " + content;
                                // Any earlier reply is cleared before the new id is set. In
                                // discussions, any pending mention is cleared as well.
                                resetReplyView();
                                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                                    RongMentionManager.getInstance().clearMentionBlockAndInput(message.getConversationType(), message.getTargetId());
                                }
                                reply_msg_id = MessageUtils.getMessageUdid(messageContent);
                                // Text messages are wrapped in a SpannableString and passed
                                // through AndroidEmoji.ensure so emoji are drawn; other message
                                // types show plain text.
                                if (messageContent instanceof TextMessage) {

                                    SpannableString sp_content = new SpannableString(content);
                                    try {
                                        AndroidEmoji.ensure(sp_content);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showReplyView(sp_content);
                                } else {
                                    showReplyView(content);
                                }
                                // Replying to a received discussion message also mentions its
                                // sender. The original message is then cached under the reply id.
                                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                                    RongMentionManager.getInstance().mentionMember(message.getConversationType(), message.getTargetId(), message.getSenderUserId());
                                }
                                ReplyMessageUtil.putReplyMessageToCacheAndData(reply_msg_id, message.getMessage());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    // Hides the reply entry when the user is muted or lacks chat permission, and
                    // for messages that failed to send. It is also hidden for information,
                    // discussion, divider, shake, VoIP, extension and unknown contents.
                    @Override
                    public boolean filter(UIMessage data) {
                        if (RongContext.getInstance().isDisableWordsOrNoChatPermiss(data)) { //判断禁言和没有权限
                            return false;
                        }
                        if (data.getSentStatus() == Message.SentStatus.FAILED || data.getContent() instanceof InformationNotificationMessage ||
                                data.getContent() instanceof DiscussionNotificationMessage || data.getContent() instanceof HistoryDividerMessage
                                || data.getContent() instanceof ShakeMessage || data.getContent() instanceof VoIpMessage || data.getContent() instanceof
                                ExtensionMessage || data.getContent() instanceof UnknownMessage) {
                            return false;
                        }
                        return true;
                    }
                }).build();
        MessageItemLongClickActionManager.getInstance().addReplyItemLongClickAction(action);
    }

    /**
     * Null or empty content leaves the reply bar as it is; otherwise the bar is shown with the
     * reply font at size 13. The SpannableString overload below behaves the same way.
     */
    private void showReplyView(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ViewHolder holder = (ViewHolder) mInputView.getTag();
        holder.lel_reply.setVisibility(View.VISIBLE);
        TextFontUtil.setReplyTextFont(13, holder.tev_reply);
        holder.tev_reply.setText(content);
    }

    private void showReplyView(SpannableString content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ViewHolder holder = (ViewHolder) mInputView.getTag();
        holder.lel_reply.setVisibility(View.VISIBLE);
        TextFontUtil.setReplyTextFont(13, holder.tev_reply);
        holder.tev_reply.setText(content);
    }

    /**
     * Clears the reply bar and the reply id, then removes the stored reply draft in the
     * background.
     */
    private void hideReplyView() {
        resetReplyView();
        RongContext.getInstance().executorBackground(new CleanReplyDraft(getCurrentConversation()));
    }

    /**
     * Resets only the bar and the id and leaves the stored reply draft in place, which is why
     * hideReplyView adds the clean-up step.
     */
    private void resetReplyView() {
        reply_msg_id = null;
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        holder.lel_reply.setVisibility(View.GONE);
        holder.tev_reply.setText("");
    }

    /**
     * Returns the reply text only while the bar is visible; otherwise it returns an empty string.
     */
    private String getReplyContent() {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        if (holder.lel_reply.getVisibility() == View.VISIBLE) {
            return holder.tev_reply.getText().toString();
        }
        return "";
    }

    public boolean isSingleSendMsg() {
        return singleSendMsg;
    }

    /**
     * Only for private chats: asks the server whether the peer can be messaged. True shows the
     * field and the buttons; false sets singleSendMsg to false and swaps them for the
     * single_chat_limit text. The visibility checks make a repeated answer change nothing. A
     * failed request leaves the state as it was.
     */
    private void showSendView(Conversation conversation) {
        if (conversation != null && conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            lastUserTime = SystemClock.elapsedRealtime();
            CommonRequest.getUserDatafromServer(mContext, conversation.getTargetId(), new CommonRequestCallback<Boolean, Throwable>() {
                @Override
                public void onSuccess(Boolean data) {
                    ViewHolder holder = (ViewHolder) mInputView.getTag();
                    if (data) {

                        singleSendMsg = true;
                        if (holder.tev_disable_words.getVisibility() != View.GONE) {
                            holder.tev_disable_words.setVisibility(View.GONE);
                            holder.mEdit.setVisibility(View.VISIBLE);
                            holder.rc_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        singleSendMsg = false;
                        if (holder.tev_disable_words.getVisibility() != View.VISIBLE) {
                            holder.tev_disable_words.setText(LanguageUtil.getText(mContext, "single_chat_limit"));
                            holder.tev_disable_words.setVisibility(View.VISIBLE);
                            holder.mEdit.setVisibility(View.GONE);
                            holder.rc_layout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFail(Throwable errorCode) {

                }
            });

        }
    }


    /**
     * Does nothing below KitKat. In the background it first refreshes mute data for discussions
     * and lets a private-chat host run its doWork hook. It then looks for a fresh camera or
     * screenshot image and returns its micro thumbnail or null. The main-thread callback shows a
     * small popup for any non-null bitmap.
     */
    private void showLastPic(final View holdView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        EMobileTask.doAsync(getmInputView().getContext(), null, null, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                if (getCurrentConversation() != null && getCurrentConversation().getConversationType() == Conversation.ConversationType.DISCUSSION) { //获取群成员禁言信息
                    if (mInputView != null) {
                        String targetId = getCurrentConversation().getTargetId();
                        Map<String, Long> mapSyncTime = RongContext.getInstance().getCacheSyncDiscussionMember();
                        // Discussion data is fetched with force at most once every ten minutes per
                        // target (10 * 60 * 1000 = 600000 ms). A last sync 300000 ms ago uses the
                        // unforced request, while one 700000 ms ago forces a fetch and sets a new
                        // stamp. A target not yet in the map is stamped and forced. Each path ends
                        // in initDisableWordsView.
                        if (mapSyncTime.containsKey(targetId)) {
                            Long lastSyncTime = mapSyncTime.get(targetId);    //上次同步时间
                            long currTime = System.currentTimeMillis();    //当前同步时间
                            if (currTime - lastSyncTime >= 10 * 60 * 1000) {
                                //每10分钟同步一次数据
                                mapSyncTime.put(targetId, currTime);
                                getDiscuss(targetId);
                            } else {
                                CommonMessageRequest.getDiscussRequest(targetId, false, new CommonRequestCallback<Discussion, Integer>() {
                                    @Override
                                    public void onSuccess(Discussion data) {
                                        initDisableWordsView();
                                    }

                                    @Override
                                    public void onFail(Integer errorCode) {
                                        initDisableWordsView();
                                    }
                                });
                            }
                        } else {
                            mapSyncTime.put(targetId, System.currentTimeMillis());
                            getDiscuss(targetId);
                        }
                    }
                }
                if (getCurrentConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
                    Context context = getmInputView().getContext();
                    if (context instanceof OnLibraryCallBackListener) {
                        ((OnLibraryCallBackListener) context).doWork();
                    }
                }

                String[] internalColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATA};

                ContentResolver mContentResolver = holdView.getContext().getContentResolver();
                Cursor cur = null;
                long lastImageId = 0;
                try {
                    // The query sorts newest first, and only its first row is used.
                    cur = mContentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            internalColumns, // 返回字段数组
                            null, // 选择条件
                            null, // 选择条件参数
                            " date_added desc LIMIT 10 "); // 排序
                    if (cur.moveToFirst()) {
                        int column_data = cur
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String addData = MediaStore.Images.Media.DATE_ADDED;

                        int addTimeColumn = cur.getColumnIndexOrThrow(addData);
                        int imageIdColumn = cur
                                .getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                        lastImageId = cur.getLong(imageIdColumn);
                        // An image id that was already offered is skipped, so each new photo
                        // offers the popup only once. The id list lasts as long as this provider.
                        if (lastPicHistory.contains(lastImageId)) {
                            return null;
                        }

                        long dateTaken = cur.getLong(addTimeColumn);

                        long now = System.currentTimeMillis();
                        // DATE_ADDED is in seconds, hence the multiplication by 1000. Images older
                        // than 120000 ms, two minutes, are ignored: one added 90 s ago passes, one
                        // added 150 s ago returns null.
                        if (now - dateTaken * 1000 > 1000 * 60 * 2) {
                            return null;
                        }
                        lastImagePath = cur.getString(column_data);
                        if (StringUtils.isEmpty(lastImagePath)) {
                            return null;
                        }
                        // Only paths that contain Camera, DCIM or Screenshot count. The id is
                        // recorded only after every check has passed.
                        if (!lastImagePath.contains("Camera") && !lastImagePath.contains("DCIM") && !lastImagePath.contains("Screenshot")) {
                            return null;
                        }

                        lastPicHistory.add(lastImageId);
                    }
                    cur.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }

                try {
                    // Asks MediaStore for the micro thumbnail of that id. Any failure returns
                    // null, and then no popup is shown.
                    Bitmap bt = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver,
                            lastImageId, MediaStore.Images.Thumbnails.MICRO_KIND,
                            new BitmapFactory.Options());


                    return bt;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }
        }, new Callback<Bitmap>() {
            @Override
            public void onCallback(Bitmap bitmap) {
                try {
                    if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        View inflate = View.inflate(holdView.getContext(), R.layout
                                .last_image_layout, null);
                        // The popup is sized from the swipe_delete and last_image_pop_height
                        // dimensions. When and_no_screenshot is set, PopNoRecordProxy keeps the
                        // popup out of screen captures.
                        final PopupWindow pop = new PopupWindow(inflate, mContext.getResources().getDimensionPixelSize(R.dimen
                                .swipe_delete), mContext.getResources()
                                .getDimensionPixelSize(R.dimen.last_image_pop_height), true);
                        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                            PopNoRecordProxy.instance().noScreenRecord(pop);
                        }

                        // Tapping the popup opens the picture preview for lastImagePath and then
                        // closes the popup.
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    List<String> list = new ArrayList<String>();
                                    list.add(lastImagePath);
                                    goToPicturePreviewMethod(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (pop != null) {
                                    pop.dismiss();
                                }

                            }
                        });
                        ImageView image = (ImageView) inflate.findViewById(R.id.image);
                        image.setImageBitmap(bitmap);
                        pop.setOutsideTouchable(true);
                        pop.setFocusable(true);
                        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R
                                .drawable.collect_level_bg));
                        // Placed below the anchor view, aligned right and 3 px down.
                        pop.showAsDropDown(holdView, 0, 3, Gravity.RIGHT);

                        // A background task sleeps 4000 ms and then dismisses the popup in its
                        // callback, so the popup closes on its own after about four seconds.
                        EMobileTask.doAsync(getmInputView()
                                .getContext(), null, null, new Callable<Boolean>() { //延时关闭popupWindow
                            @Override
                            public Boolean call() throws Exception {
                                Thread.sleep(4000);
                                return true;
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean pCallbackValue) {
                                try {
                                    if (pop != null) {
                                        pop.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception pE) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pE) {
            }
        });
    }

    /***
     * 获取群聊信息
     *
     * @param targetId
     */
    private void getDiscuss(String targetId) {
        // Sends a forced request (second argument true), unlike the unforced call in showLastPic.
        // Success and failure both refresh the mute view from the caches.
        CommonMessageRequest.getDiscussRequest(targetId, true, new CommonRequestCallback<Discussion, Integer>() {
            @Override
            public void onSuccess(Discussion data) {
                initDisableWordsView();
            }

            @Override
            public void onFail(Integer errorCode) {
                initDisableWordsView();
                LogUtils.showErrorLog("ryt", "errorCode = " + errorCode);
            }
        });
    }

    @Override
    public void setCurrentConversation(Conversation conversation) {
        super.setCurrentConversation(conversation);
    }


    /**
     * Views of one inflated input bar, kept as the InputView tag so that any method can reach
     * them. inputVoicePager and mEmotionTabAdapter are created only when their panels are first
     * opened.
     */
    public class ViewHolder {
        public EditText mEdit;
        public ImageView mButton;
        public View mBack;
        public InputVoicePager inputVoicePager;
        public EmoticonTabAdapter mEmotionTabAdapter;
        LinearLayout lel_reply;
        TextView tev_reply;
        ImageView img_delete;
        public ImageView iv_enter;
        //触屏发送框
        public RadioButton new_input_voice, new_input_photo, new_input_cammer, new_input_imogi, new_input_phase, new_input_add;
        public LinearLayout rc_layout;
        public TextView tev_disable_words;
    }


    /**
     * The six bottom buttons, which the code keeps mutually exclusive by unchecking the others by
     * hand. They are filled in onCreateView.
     */
    private RadioButton[] radioButtons = new RadioButton[6];

    /**
     * 判断底部按钮是否因禁言而不可用
     *
     * @param holder
     * @return
     */
    private boolean isControl(ViewHolder holder, View view) {
        // Only the six bottom buttons are checked; any other view passes. In a private chat the
        // result is !singleSendMsg. In other chats a button is blocked when the target is muted
        // for everyone, its Discussion is loaded, and the current user is neither creator nor
        // admin. A block also unchecks every bottom button.
        if (holder.new_input_voice.equals(view) ||
                holder.new_input_photo.equals(view) || holder.new_input_cammer.equals(view) || holder.new_input_imogi.equals(view) ||
                holder.new_input_phase.equals(view) || holder.new_input_add.equals(view)) {
            if (mCurrentConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (singleSendMsg) {
                    return false;
                } else {
                    for (RadioButton button : radioButtons) {
                        button.setChecked(false);
                    }
                    return true;
                }
            } else if (MessageUtils.isGroupAndDisableTalk(mCurrentConversation.getTargetId())
                    && mDiscussion != null
                    && !MessageUtils.isCurrentUser(mDiscussion.getCreatorId())
                    && !MessageUtils.isManagerUser(mDiscussion.getAdmins())) {   //判断全员禁言
                for (RadioButton button : radioButtons) {
                    button.setChecked(false);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 初始化禁言
     */
    private void initDisableWordsView() {
        // Reads the group mute flag and the Discussion for the current target from the RongContext
        // caches, and keeps the Discussion in mDiscussion for isControl. If the target is missing
        // from the mute cache, the Boolean unboxing throws and the catch leaves the views as they
        // are. The creator and the admins keep the input even in a muted group.
        try {
            ViewHolder holder = (ViewHolder) mInputView.getTag();
            String targetId = mCurrentConversation.getTargetId();
            boolean isGroup_disableTalk = RongContext.getInstance().getCacheGroupNoTalk().get(targetId);
            mDiscussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
            //判断群是否全员禁言，true为全员禁言。
            if (isGroup_disableTalk && mDiscussion != null && !MessageUtils
                    .isCurrentUser(mDiscussion.getCreatorId()) && !MessageUtils
                    .isManagerUser(mDiscussion.getAdmins())) {
                if (holder.tev_disable_words.getVisibility() != View.VISIBLE) {
                    holder.tev_disable_words.setVisibility(View.VISIBLE);
                    holder.mEdit.setVisibility(View.GONE);
                    holder.rc_layout.setVisibility(View.GONE);
                }
            } else {
                if (holder.tev_disable_words.getVisibility() != View.GONE) {
                    holder.tev_disable_words.setVisibility(View.GONE);
                    holder.mEdit.setVisibility(View.VISIBLE);
                    holder.rc_layout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化自定义表情
     */
    private void initCustomEmojiTab(ViewHolder holder) {
        // Each entry of Constants.emojiData becomes a tab tagged custom0, custom1 and so on. An
        // entry that fails to build is skipped and the others still load. mEmotionTabAdapter must
        // already exist.
        if (Constants.emojiData != null && Constants.emojiData.length() > 0) {
            for (int i = 0; i < Constants.emojiData.length(); i++) {
                try {
                    JSONObject jsonTemp = Constants.emojiData.getJSONObject(i);
                    CustomEmojiTab customEmojiTab = new CustomEmojiTab(jsonTemp,
                            getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId());
                    holder.mEmotionTabAdapter.addTab(customEmojiTab, "custom" + i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Closes any drop-down menu and then checks isControl. A blocked button shows
     * single_chat_limit in a private chat, or master_open_group_disable_words otherwise, and does
     * nothing more. Each panel button toggles: if its panel is already showing, the keyboard comes
     * back and all buttons are unchecked.
     */
    @Override
    public void onClick(View v) {
        RongContext.dissmissDropMenu();
        final ViewHolder holder = (ViewHolder) mInputView.getTag();
        if (isControl(holder, v)) {
            String text;  //提示信息
            if (singleSendMsg == false && mCurrentConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                text = LanguageUtil.getText(mContext, "single_chat_limit");
            } else {
                text = LanguageUtil.getText(mContext, "master_open_group_disable_words");
            }
            ActivityUtil.shwoToastWithTextSize(text);
            return;
        }
        if (v.equals(holder.mButton)) {
            // Text made only of whitespace is cleared instead of sent.
            if (TextUtils.isEmpty(holder.mEdit.getText().toString().trim())) {
                holder.mEdit.getText().clear();
                holder.mEdit.setText("");
                return;
            }
            String sendMsg = holder.mEdit.getText().toString();
            publish(TextMessage.obtain(sendMsg, reply_msg_id));
            if (!MessageUtils.isContainsSenAndToast(sendMsg)) {
                holder.mEdit.getText().clear();
                holder.mEdit.setText("");
                RongContext.getInstance().executorBackground(new CleanDraftRunnable(getCurrentConversation()));
            }
            hideReplyView();
        } else if (holder.mEdit.equals(v)) {
            // Tapping the field switches back to keyboard input and unchecks every bottom button.
            mInputView.onProviderActive(this.getContext());
            for (RadioButton button : radioButtons) {
                button.setChecked(false);
            }
        } else if (v.equals(holder.mBack)) {
            // Tapping the frame around the field also switches back to keyboard input, but leaves
            // the buttons as they are.
            mInputView.onProviderActive(this.getContext());
        } else if (v.equals(holder.new_input_voice)) {
            // Asks for the record-audio permission when it is missing; the voice panel opens
            // either way.
            hasAudioPression((Activity) v.getContext());
            if (mInputView.input_voice_layout.getVisibility() == View.VISIBLE) {
                mInputView.onProviderActive(this.getContext());
                for (RadioButton button : radioButtons) {
                    button.setChecked(false);
                }
                return;
            }
            bottomCheckedChanged(v);
            mInputView.setInputVoiceLayoutVisible(View.VISIBLE);

            // The voice pager is built once per holder and reused on later openings.
            if (holder.inputVoicePager == null) {
                holder.inputVoicePager = new InputVoicePager(mInputView.input_voice_layout, this);
            }
            mInputView.onInputVoiceProvideActive(v.getContext());
            RongContext.getInstance().getEventBus().post(InputView.Event.CLICK);
        } else if (v.equals(holder.new_input_photo)) {
            try {
                // Hides the soft keyboard through the focused view's window token before the
                // picture popup opens. With no focused view or no token, hiding is skipped.
                Activity partentActivity = (Activity) mInputView.getContext();
                View rooView = partentActivity.getCurrentFocus();
                if (rooView != null) {
                    IBinder token = rooView.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showPopwindow();
        } else if (v.equals(holder.new_input_cammer)) {
            try {
                Activity partentActivity = (Activity) mInputView.getContext();
                View rooView = partentActivity.getCurrentFocus();
                if (rooView != null) {
                    IBinder token = rooView.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);     //隐藏软键盘
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mInputView.getContext() != null && mInputView.getContext() instanceof Activity) {
                Activity activity = (Activity) mInputView.getContext();
                // Video recording starts only when both the camera and the audio permission are
                // held. The result comes back under MessageUtils.REQUEST_CODE_FILE.
                if (ActivityUtil.hasPermission(activity,
                        Manifest.permission.CAMERA, LanguageUtil.getText(mContext, "no_cammer_permission"))
                        && ActivityUtil.hasPermission(activity,
                        Manifest.permission.RECORD_AUDIO, LanguageUtil.getText(mContext, "no_cammer_permission"))) {
                    Intent intent = new Intent(mContext, VideoRecordActivity.class);
                    intent.putExtra("yasuo", false);
                    this.startActivityForResult(intent, MessageUtils.REQUEST_CODE_FILE);
                }
            }

        } else if (v.equals(holder.new_input_imogi)) {
            // If the emoji panel is already open, a second tap returns to the keyboard.
            if (mInputView.getExtendLayout().getVisibility() == View.VISIBLE) {
                mInputView.onProviderActive(this.getContext());
                for (RadioButton button : radioButtons) {
                    button.setChecked(false);
                }
                return;
            }
            bottomCheckedChanged(v);

            // The emoji adapter is built once: the default tab first, then the custom tabs, then
            // it is bound to the extend layout. Later taps only reactivate the panel and show the
            // layout when it is gone.
            if (holder.mEmotionTabAdapter == null) {
                holder.mEmotionTabAdapter = new EmoticonTabAdapter(mInputView.getExtendLayout(), holder.mEdit);
                holder.mEmotionTabAdapter.initTabs(new DefaultEmojiTab(holder.mEdit), "emoji_default");
                initCustomEmojiTab(holder);
                holder.mEmotionTabAdapter.bindView(mInputView.getExtendLayout());
                if (holder.mEdit != null) {
                    holder.mEdit.requestFocus();
                }
                mInputView.onEmojiProviderActive(this.getContext());
                mInputView.setExtendLayoutVisibility(View.VISIBLE);
                holder.new_input_imogi.setChecked(true);
            } else if (mInputView.getExtendLayout().getVisibility() == View.GONE) {
                mInputView.onEmojiProviderActive(this.getContext());
                mInputView.setExtendLayoutVisibility(View.VISIBLE);
            } else if (mInputView.getExtendLayout().getVisibility() != View.VISIBLE) {
                mInputView.onProviderInactive(this.getContext());
            }
        } else if (v.equals(holder.new_input_phase)) {  //短语

            // A second tap on the phrase button while its panel is open returns to the keyboard.
            if (mInputView.phase_layout.getVisibility() == View.VISIBLE) {
                mInputView.onProviderActive(this.getContext());
                for (RadioButton button : radioButtons) {
                    button.setChecked(false);
                }
                return;
            }
            bottomCheckedChanged(v);
            mInputView.setPhaseLayoutVisibility(View.VISIBLE);
            TextView new_input_add = null;
            final LinearLayout mInputLayout = mInputView.getPhaseLayoutVisibility();
            // The phrase panel is inflated only while its container is empty, so its buttons and
            // list are wired once and loadPhaseData runs once per inflation. Both buttons start
            // their activities with request code 18, and an OK result for that code reloads the
            // list.
            if (mInputLayout.getChildCount() == 0) {
                View inputPhaseLayout = LayoutInflater.from(getContext()).inflate(R.layout.input_phase_layout, mInputLayout);
                tip_text = (TextView) inputPhaseLayout.findViewById(R.id.rc_txt);
                tip_text.setText(LanguageUtil.getText(mContext, "no_phase"));

                rc_phase_list = (ListView) inputPhaseLayout.findViewById(R.id.rc_list);
                inputPhaseLayout.findViewById(R.id.new_input_setting_phase).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = (Activity) mInputView.getContext();
                        Intent i = new Intent(mContext, ManagerPhaseActivity.class);
                        startActivityForResult(i, 18);
                    }
                });
                new_input_add = (TextView) inputPhaseLayout.findViewById(R.id.new_input_add);  //添加短语
                new_input_add.setText(LanguageUtil.getText(mContext, "add_phase"));
                new_input_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = (Activity) mInputView.getContext();
                        Intent i = new Intent(mContext, AddOrEditPhaseActivity.class);
                        startActivityForResult(i, 18);

                    }
                });
                loadPhaseData();
            }
            mInputView.onPhaseProvideActive(v.getContext());
            RongContext.getInstance().getEventBus().post(InputView.Event.CLICK);
            TextFontUtil.setTextFont(new TextView[]{new_input_add, tip_text});
        } else if (v.equals(holder.new_input_add)) {

            // A second tap while the plugin layout is showing returns to the keyboard.
            if (mInputView.mPluginsLayout.getVisibility() == View.VISIBLE) {
                mInputView.onProviderActive(this.getContext());
                for (RadioButton button : radioButtons) {
                    button.setChecked(false);
                }
                return;
            }
            bottomCheckedChanged(v);
            mInputView.onExtendProviderActive(v.getContext());
            mInputView.mPluginsLayout.setVisibility(View.VISIBLE);
            // Opening plugins while the voice provider is the main one swaps the main and slave
            // providers.
            if (mInputView.mMainProvider instanceof VoiceInputProvider) {
                mInputView.setInputProvider(mInputView.mSlaveProvider, mInputView.mMainProvider);
            }
            RongContext.getInstance().getEventBus().post(InputView.Event.CLICK);
        }
    }

    /**
     * 判断是否有录音权限
     */
    private boolean hasAudioPression(Activity mContext) {
        // On Android M and above, collects the permissions from the one-entry list that are not
        // granted and requests them with request code 100, returning false. Below M, or when
        // everything is granted, it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] persimmions = {Manifest.permission.RECORD_AUDIO};
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : persimmions) {
                if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {//存在未授予的权限时申请
                mContext.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a preview of the given paths. When the user confirms, the call into onActivityResult
     * with result code 0 reaches the REQUEST_CODE_FILE branch, which collects the paths from
     * Bimp.selectedMap and sends them.
     */
    private void goToPicturePreviewMethod(List<String> imageList) {
        int primaryTheme = 0;
        try {
            primaryTheme = TopMenuManager.getManager().getBackGroundColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int titleTheme = 0;
        try {
            titleTheme = TopMenuManager.getManager().getTitleColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableCrop = false;
        if (WeaverApplication.config != null) {
            enableCrop = WeaverApplication.config.enable_autogiration;
        }

        boolean no_screen = WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
        try {
            // served pictureselector has no preview-for-result: PictureSelectorCompat confirms and hands the
            // pictures back through Bimp.selectedMap with RESULT_CANCELED, as the customised preview did
            PictureSelectorCompat.openPreview((Activity) mInputView.getContext(), imageList, no_screen,
                    new PictureSelectorCompat.PreviewResult() {
                        @Override
                        public void onConfirmed() {
                            onActivityResult(MessageUtils.REQUEST_CODE_FILE, 0, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 底部菜单 发送图片的pop window.
     */
    private void showPopwindow() {

        // Taps are ignored while the gallery load started by an earlier opening is still running.
        if (isLoading) return;
        isLoading = true;

        // New lists on every opening, so pictures ticked in an earlier popup do not carry over.
        pictureList = new ArrayList<ItemPicture>();
        imageList = new ArrayList<String>();

        final Activity activity = (Activity) mInputView.getContext();

        LayoutInflater infator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infator.inflate(R.layout.selectpic_popwindow, null);
        window = new PopupWindow();
        window.setContentView(view);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup height is the real screen height minus 60 dp. For example, 2000 px at density
        // 3 gives 2000 - 180 = 1820 px.
        int height = PictureSelectorCompat.getScreenHeightRealView(activity);
        int marginTop = ActivityUtil.dip2px(activity, 60);
        window.setHeight(height - marginTop);
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(window);
        }
        // The popup does not take focus. The background drawable together with outside-touchable
        // lets a touch outside the popup close it.
        window.setFocusable(false);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Anchors to the focused view when there is one, otherwise to the input view.
        if (activity.getCurrentFocus() == null) {
            window.showAtLocation(mInputView, Gravity.BOTTOM, 0, 0);
        } else {
            window.showAtLocation(activity.getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        }

        // Tapping the dim area, like the cancel button, closes the popup and forgets the ticked
        // paths.
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_popup);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                imageList.clear();
            }
        });

        final HorizontalListView hListView = (HorizontalListView) view.findViewById(R.id.image_list);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemPicture item = pictureList.get(position);
                // Toggles the tapped picture's selection, icon and path entry. The shoot button
                // reads taking_pictures with no ticks and otherwise the send_many text formatted
                // with the count, e.g. 2 for two ticks. The edit button takes the active colour
                // only when exactly one picture is ticked.
                if (item.isSelected == true) {
                    ImageView check = (ImageView) view.findViewById(R.id.check);
                    check.setImageResource(R.drawable.work_center_push_unselect);
                    item.isSelected = false;
                    imageList.remove(item.imagePath);
                    if (imageList.size() == 0) {
                        shootPic.setText(LanguageUtil.getText(mContext, "taking_pictures"));
                    } else {
                        shootPic.setText(String.format(mContext.getString(R.string.send_many), imageList.size()));
                    }
                } else {
                    ImageView check = (ImageView) view.findViewById(R.id.check);
                    check.setImageResource(R.drawable.work_center_push_select);
                    item.isSelected = true;
                    imageList.add(item.imagePath);
                    shootPic.setText(String.format(mContext.getString(R.string.send_many), imageList.size()));
                }
                if (imageList.size() == 1) {
                    edit_pic.setTextColor(mContext.getResources().getColor(R.color.black_text));
                } else {
                    edit_pic.setTextColor(mContext.getResources().getColor(R.color.work_center_list_bottom_title));
                }

            }
        });


        edit_pic = (Button) view.findViewById(R.id.edit_pic);
        edit_pic.setText(LanguageUtil.getText(mContext, "edit"));
        edit_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing works only with exactly one ticked picture. It opens the cropper with
                // request code 112, and onActivityResult sends the cropped file through
                // initImageOrVideoToSend.
                if (imageList.size() == 1) {
                    window.dismiss();
                    int primaryTheme = 0;
                    try {
                        primaryTheme = TopMenuManager.getManager().getBackGroundColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean no_screen = WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
                    int titleTheme = 0;
                    try {
                        titleTheme = TopMenuManager.getManager().getTitleColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PictureSelectorCompat.openCrop((Activity) mInputView.getContext(), imageList.get(0), no_screen, 112);
                }
            }
        });
        shootPic = (Button) view.findViewById(R.id.shoot_pic);
        shootPic.setText(LanguageUtil.getText(mContext, "taking_pictures"));
        shootPic.setOnClickListener(new View.OnClickListener() { //启动系统摄像机进行拍照
            private WVCameraTool cameraTool;

            @Override
            public void onClick(View v) {
				/* 更改第三方拍照第三方操作恢复密码变化标识 */
                PatternLockUtils.setThirdChangeSymb();
                window.dismiss();
                // With no ticks, the button takes a photo with the camera after the permission
                // check, using a time-based file name and reporting back through this provider.
                // One tick opens the preview; two or more are sent at once with the
                // original-picture flag set to true.
                if (imageList.size() == 0) {
                    boolean permssion_state = ActivityUtil.hasPermission(activity,
                            Manifest.permission.CAMERA, LanguageUtil.getText(mContext, "no_cammer_permission"));
                    if (permssion_state == false) {
                        return;
                    }
                    cameraTool = WVCameraTool.getInstance(activity);
                    cameraTool.setUseTimeName(true);
                    cameraTool.setImageInputProvider(TextInputProvider.this);
                    cameraTool.gotoTakeCameraPic();
                } else if (imageList.size() == 1) {
                    goToPicturePreviewMethod(imageList);
                } else {
                    MessageUtils.sendImageMessage(imageList, getCurrentConversation().getConversationType(), getCurrentConversation
                            ().getTargetId(), true);
                }
            }
        });

        final Button select_pic = (Button) view.findViewById(R.id.select_pic);
        select_pic.setText(LanguageUtil.getText(getContext(), "select_from_album"));
        select_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                int primaryTheme = 0;
                try {
                    primaryTheme = TopMenuManager.getManager().getBackGroundColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int titleTheme = 0;
                try {
                    titleTheme = TopMenuManager.getManager().getTitleColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean enableCrop = false;
                if (WeaverApplication.config != null) {
                    enableCrop = WeaverApplication.config.enable_autogiration;
                }
                boolean no_screen = WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
                try {
                    // Opens the full gallery for images and videos; the choice comes back under
                    // MessageUtils.REQUEST_CODE_FILE.
                    PictureSelectorCompat.openGallery(activity, PictureMimeType.ofAll(), 2, 9, true,
                            true, false, true, no_screen, primaryTheme, titleTheme, MessageUtils.REQUEST_CODE_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setText(LanguageUtil.getText(getContext(), "rc_cs_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                imageList.clear();
            }
        });

        // Queries MediaStore off the main thread, and the callback fills the strip on the main
        // thread.
        EMobileTask.doAsync(activity, null, null, new Callable<List<ItemPicture>>() {
            @Override
            public List<ItemPicture> call() {
                List<ItemPicture> pictures = new ArrayList<ItemPicture>();

                ContentResolver mContentResolver = activity.getContentResolver();
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                String order = " date_added desc";

                Cursor cur = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, order);
                // Walks the images newest first and keeps only files that exist and are not empty.
                // count starts at 1 and goes up for each kept file, so the loop stops after 9 kept
                // pictures or at the end of the cursor. Skipped files are not counted.
                if (cur.moveToFirst()) {
                    int column_data = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int count = 1;
                    do {
                        String imagePath = cur.getString(column_data); //返回图片的路径
                        File file = new File(imagePath);
                        if (file.exists() && file.length() > 0) {
                            pictures.add(new ItemPicture(imagePath, false));
                            count++;
                        }
                    } while (cur.moveToNext() && count < 10);
                }
                cur.close();

                return pictures;
            }
        }, new Callback<List<ItemPicture>>() {
            @Override
            public void onCallback(List<ItemPicture> pCallbackValue) {
                // An empty result leaves the strip without an adapter. isLoading is reset both
                // here and in the error callback.
                if (pCallbackValue != null && !pCallbackValue.isEmpty()) {
                    pictureList.addAll(pCallbackValue);
                    ImageAdapter mAdapter = new ImageAdapter(mContext, R.layout.pic_select_item, pictureList);
                    hListView.setAdapter(mAdapter);
                }
                isLoading = false;
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pE) {
                isLoading = false;

            }
        });
        TextFontUtil.setTextFont(new TextView[]{shootPic, edit_pic, select_pic, cancel});
    }


    /**
     * 加载短语数据
     */
    public void loadPhaseData() {
        // Needs rc_phase_list and tip_text from the inflated phrase panel. It hides the list,
        // shows the loading text, and loads the phrases in the background.
        rc_phase_list.setVisibility(View.INVISIBLE);
        tip_text.setText(LanguageUtil.getText(mContext, "loading_phase"));
        EMobileTask.doAsync(getContext(), null, null, new Callable<List<Phase>>() {
            @Override
            public List<Phase> call() throws Exception {
                return MessageUtils.getPhaseData(mContext);
            }
        }, new Callback<List<Phase>>() {
            @Override
            public void onCallback(final List<Phase> pCallbackValue) {
                tip_text.setText(LanguageUtil.getText(mContext, "no_phase"));
                tip_text.setOnClickListener(null);
                // After loading, the tip goes back to no_phase and loses any retry listener. The
                // list is shown only when it has entries.
                if (pCallbackValue == null || pCallbackValue.isEmpty()) {
                    rc_phase_list.setVisibility(View.GONE);
                } else {
                    rc_phase_list.setVisibility(View.VISIBLE);
                }
                rc_phase_list.setAdapter(new PhaseAdapter(pCallbackValue));
                rc_phase_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            Phase phase = pCallbackValue.get(position);
                            ViewHolder holder = (ViewHolder) mInputView.getTag();
                            // A chosen phrase is added on a new line when the field already has
                            // text; otherwise it fills the empty field. The cursor ends at the end
                            // of the text. For example, "hi" plus the phrase "ok" gives "hi\nok".
                            if (holder.mEdit.getText() != null && !TextUtils.isEmpty(holder.mEdit.getText().toString())) {
                                holder.mEdit.append("\n" + phase.getValue());
                            } else {
                                holder.mEdit.setText(phase.getValue());
                            }
                            holder.mEdit.setSelection(holder.mEdit.getText().toString().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On error the list is hidden and the tip becomes a retry link that calls
                // loadPhaseData again.
                rc_phase_list.setVisibility(View.GONE);
                tip_text.setText(LanguageUtil.getText(mContext, "click_try_again"));
                tip_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPhaseData();
                    }
                });
            }
        }, false, false);
    }

    /**
     * Unchecks every bottom button except the clicked one and hides the keyboard through
     * onInactive; a null view does nothing.
     */
    private void bottomCheckedChanged(View checkView) {
        if (checkView == null) return;
        for (RadioButton button : radioButtons) {
            if (!checkView.equals(button)) {
                button.setChecked(false);
            }
        }
        onInactive(mContext);
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        // Closes an open extend panel on a long press. Returning false leaves the long press to
        // the EditText, so text selection still works.
        if (mInputView != null && mInputView.getExtendLayout().getVisibility() == View.VISIBLE) {
            mInputView.onProviderInactive(this.getContext());
            mInputView.setExtendLayoutVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 激活edittext
     *
     * @param context
     */
    @Override
    public void onActive(Context context) {
        // Focuses the field and asks the input method to show the keyboard for it.
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        if (holder.mEdit != null) {
            holder.mEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(holder.mEdit, 0);
        }
    }

    @Override
    public void onInactive(Context context) {

        try {
            ViewHolder holder = (ViewHolder) mInputView.getTag();
            if (holder.mEdit != null) {
                int flags = mInputView.getExtendLayout().getVisibility();// 因为fragment延迟加载的会所以这里判断为此false和父类不同
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(holder.mEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSwitch(Context context) {
        // Switching away hides the send button and the keyboard and saves or clears the text
        // draft. This is like saveDraftText but leaves the reply draft alone.
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        holder.mButton.setVisibility(View.GONE);
        onInactive(context);

        if (holder.mEdit != null && !TextUtils.isEmpty(holder.mEdit.getText())) {
            RongContext.getInstance().executorBackground(new SaveDraftRunnable(getCurrentConversation(), holder.mEdit.getText().toString()));
        } else {
            RongContext.getInstance().executorBackground(new CleanDraftRunnable(getCurrentConversation()));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the field gains focus, the extend inputs close and every bottom button is
        // unchecked; losing focus changes nothing.
        if (mInputView != null && hasFocus) {
            mInputView.setExtendInputsVisibility(View.GONE);
            for (RadioButton button : radioButtons) {
                button.setChecked(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.showErrorLog("test1111", "onTextChanged 被执行---->s=" + s + "----start=" + start + "----before=" + before + "----count" + count);
        if (mInputView != null) {
            ViewHolder holder = (ViewHolder) mInputView.getTag();
            // The send icon switches between the unsend and send drawables depending on whether
            // the text is empty.
            if (holder.mButton != null) {
                if (TextUtils.isEmpty(s)) {
                    holder.mButton.setImageResource(R.drawable.new_input_unsend);
                } else {
                    holder.mButton.setImageResource(R.drawable.new_input_send);
                }
            }
            // A pure deletion arrives with count 0, so it is rewritten as a negative count
            // measured from the end of the removed range. Deleting 3 characters at 5 becomes start
            // 8 and count -3. Only discussions pass edits on to RongMentionManager.
            if (count == 0) {
                count = -before;
                start = start + before;
            }

            Conversation conversation = getCurrentConversation();
            if (conversation.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                RongMentionManager.getInstance().onTextEdit(conversation.getConversationType(), conversation.getTargetId(),
                        start, count, s.toString());
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mInputView != null) {

            ViewHolder holder = (ViewHolder) mInputView.getTag();
            // When the text contains emoji, it is set again through AndroidEmoji.ensure. The
            // watcher is removed around setText so the change does not call this method again, and
            // the old selection is restored afterwards.
            if (AndroidEmoji.isEmoji(s.toString())) {
                int start = holder.mEdit.getSelectionStart();
                int end = holder.mEdit.getSelectionEnd();
                holder.mEdit.removeTextChangedListener(this);
                holder.mEdit.setText(AndroidEmoji.ensure(s.toString()));
                holder.mEdit.addTextChangedListener(this);
                holder.mEdit.setSelection(start, end);
            }

            // Emptying the field clears all mention blocks for the conversation.
            if (s.toString().isEmpty()) {
                RongMentionManager.getInstance().clearMentionBlock(mCurrentConversation.getConversationType(), mCurrentConversation.getTargetId());
            }
            RLog.d(TAG, "afterTextChanged " + s.toString());
        }
    }

    public void setEditTextContent(CharSequence content) {
        try {
            // Fills the field and puts the cursor at the end only while single sending is allowed,
            // and ignores null content. Otherwise it shows the single_chat_limit toast.
            if (singleSendMsg) {
                ViewHolder holder = (ViewHolder) mInputView.getTag();
                if (holder.mEdit != null && content != null) {
                    holder.mEdit.setText(content);
                    holder.mEdit.setSelection(content.length());
                }

            } else {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(mContext, "single_chat_limit"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(InputView.Event event) {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        // An INACTION event while the extend layout is gone unchecks any bottom button that is
        // still checked.
        if (event == InputView.Event.INACTION) {
            if (mInputView.getExtendLayout().getVisibility() == View.GONE) {//隐藏布局时改变布局按钮状态
                for (RadioButton button : radioButtons) {
                    if (button.isChecked()) {
                        button.setChecked(false);
                    }
                }
            }
        }
    }


    public void onEventMainThread(Event.ESearchCloseHintEvent event) {
        // Refreshes the mute view only when the event's message belongs to the target of the
        // current conversation.
        if (mCurrentConversation != null && event != null && event.uiMessage != null && event.uiMessage.getTargetId().equals(mCurrentConversation.getTargetId
                ())) {
            initDisableWordsView();
        }
    }

    public InputView getmInputView() {
        return mInputView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For code 103 with RESULT_OK, the keys of Bimp.selectedMap become paths in insertion
        // order. The map is then cleared so a later result cannot send them again. One path opens
        // the preview; more are sent with the original flag from AppClose.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            final Conversation conversation = getCurrentConversation();

            LinkedHashMap<String, Bitmap> map = Bimp.selectedMap;
            if (map != null && map.size() > 0) {
                if (window != null) {
                    window.dismiss();
                }
                Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
                ArrayList<String> imageList = new ArrayList<String>();
                while (it.hasNext()) {
                    Map.Entry<String, Bitmap> entry = it.next();
                    imageList.add(entry.getKey());
                }
                Bimp.selectedMap.clear();

                if (imageList.size() == 1) {
                    goToPicturePreviewMethod(imageList);
                } else {
                    boolean sourcePic = AppClose.getInstance().isChecked();
                    MessageUtils.sendImageMessage(imageList, conversation.getConversationType(), conversation.getTargetId(), sourcePic);
                }
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {  //获取选择图片
            // Code 101 sends the paths in the Urilist extra; isPictureOriginal defaults to false.
            ArrayList<String> list = data.getStringArrayListExtra("Urilist");
            boolean sourcePic = data.getBooleanExtra("isPictureOriginal", false);
            MessageUtils.sendImageMessage(list, getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), sourcePic);

        } else if (resultCode == Activity.RESULT_OK && (requestCode == 105 || requestCode == 106)) {
            // Codes 105 and 106 are passed to the camera tool, and its cached path is previewed.
            // Code 105 also sets isInConversationView.
            if (requestCode == 105) {
                WeaverApplication.application.isInConversationView = true;
            }
            WVCameraTool cameraTool = WVCameraTool.getInstance(mContext);
            cameraTool.onActivityResult(requestCode, resultCode, data);
            String path = cameraTool.getCachePath();
            List<String> imageList = new ArrayList<String>();
            imageList.add(path);
            goToPicturePreviewMethod(imageList);
        } else if (requestCode == 112) {
            // The crop result from the edit button: a non-empty crop file is sent at once as an
            // original image.
            String cropFile = PictureSelectorCompat.getCropImage(data);
            if (!TextUtils.isEmpty(cropFile)) {
                ArrayList<String> files = new ArrayList<>();
                files.add(cropFile);
                initImageOrVideoToSend(true, files, true);
            }
        } else if (requestCode == MessageUtils.REQUEST_CODE_FILE) {
            ArrayList<String> resultFiles = new ArrayList<>();
            boolean isImage = true;
            Uri fileUri = null;
            // Result code 0, which the preview confirm passes and which is also the
            // RESULT_CANCELED value, reads images from Bimp.selectedMap. Any other code means a
            // video, taken from the returned URI through FileUtils.getPath or else from
            // SelectPictureActivity.seletedVideoFile. A failure clears that static field and
            // stops.
            if (resultCode == 0) {
                LinkedHashMap<String, Bitmap> selectImgs = Bimp.selectedMap;
                if (selectImgs != null && selectImgs.size() > 0) {
                    Iterator<Map.Entry<String, Bitmap>> it = selectImgs.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Bitmap> entry = it.next();
                        resultFiles.add(entry.getKey());
                    }
                    Bimp.selectedMap.clear();
                }
            } else {
                try {
                    fileUri = data != null ? data.getData() : null;
                    String filePath = "";
                    if (fileUri != null) {
                        filePath = FileUtils.getPath(mContext, fileUri);
                    } else {
                        filePath = SelectPictureActivity.seletedVideoFile.imagePath;
                    }
                    resultFiles.add(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    SelectPictureActivity.seletedVideoFile = null;
                    return;
                }
                isImage = false;
            }
            initImageOrVideoToSend(isImage, resultFiles, false);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 18) { //刷新短语界面
            // Code 18 with OK reloads the phrases through the primary input provider, which the
            // cast expects to be a TextInputProvider.
            if (RongContext.getInstance() != null) {
                TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                textInputProvider.loadPhaseData();
            }
        } else if (requestCode == 12 && resultCode == 13) {
            // Codes 12 and 13 carry a PictureSelector result. The first item's MIME type decides
            // image or video for the whole list. For each item the path is the Android Q copy on
            // Q, else the compressed path when the item is compressed, else the original path.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                boolean isImage = selectList.get(0).getMimeType().startsWith("image");
                ArrayList<String> files = new ArrayList<>();
                boolean isAndroidQ = PictureSelectorCompat.checkedAndroid_Q();
                for (LocalMedia localMedia : selectList) {
                    String cropPath = isAndroidQ ? localMedia.getAndroidQToPath() : localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
                    files.add(cropPath);
                }
                initImageOrVideoToSend(isImage, files, true);
            }
        }
    }

    /**
     * Camera and crop images are sent at once as originals. Gallery images open the preview when
     * there is one and otherwise are sent with the AppClose flag. For videos only the first path
     * is used, and a length of 0, which File.length also gives for a missing file, shows
     * upload_failure and sends nothing.
     */
    private void initImageOrVideoToSend(boolean isImage, ArrayList<String> imageList, boolean isCamera) {
        if (isImage) {
            if (isCamera) {
                MessageUtils.sendImageMessage(imageList, getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), true);
            } else {
                if (imageList.size() == 1) {
                    goToPicturePreviewMethod(imageList);
                } else {
                    boolean sourcePic = AppClose.getInstance().isChecked();
                    MessageUtils.sendImageMessage(imageList, getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(),
                            sourcePic);
                }
            }
        } else {
            final String path = imageList.get(0);
            //发送视频
            File file = new File(path);
            SelectPictureActivity.seletedVideoFile = null;
            if (file.length() == 0) { //文件为空时提示上传失败
                Toast.makeText(mContext, LanguageUtil.getText(mContext, "upload_failure"), Toast.LENGTH_SHORT).show();
                return;
            }

            MessageUtils.sendFileMessage(path, getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId());
        }
    }

    /**
     * 草稿显示
     */
    class DraftRenderRunnable implements Runnable {
        Conversation conversation;

        DraftRenderRunnable(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void run() {
            // Loads the stored text draft; nothing happens before the view exists. The watcher is
            // attached only after setText, on success and on error alike, so restoring the draft
            // does not run onTextChanged. That is why the send icon is set here by hand.
            if (conversation != null && conversation.getTargetId() != null && mInputView != null) {
                final ViewHolder holder = (ViewHolder) mInputView.getTag();
                RongIMClient.getInstance().getTextMessageDraft(DraftType.TEXT_DRAFT, conversation.getConversationType(), conversation.getTargetId(),
                        new RongIMClient.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                mDraft = s;
                                if (s != null && holder.mEdit != null) {
                                    holder.mEdit.setText(s);
                                    holder.mEdit.setSelection(s.length());

                                    if (!TextUtils.isEmpty(s)) {
                                        holder.mButton.setImageResource(R.drawable.new_input_send);
                                    }
                                }
                                holder.mEdit.addTextChangedListener(TextInputProvider.this);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                holder.mEdit.addTextChangedListener(TextInputProvider.this);
                            }
                        });

            }
        }
    }

    /**
     * 草稿存储
     */
    class SaveDraftRunnable implements Runnable {
        Conversation conversation;
        String content;

        SaveDraftRunnable(Conversation conversation, String content) {
            this.conversation = conversation;
            this.content = content;
        }

        @Override
        public void run() {
            // Skips conversations without a target. Once the draft is stored, it posts a Draft
            // carrying the content so listeners on the bus can update.
            if (conversation != null && conversation.getTargetId() != null) {
                RongIMClient.getInstance().saveTextMessageDraft(DraftType.TEXT_DRAFT, conversation.getConversationType(), conversation.getTargetId(), content,
                        new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                int cType = conversation.getConversationType().getValue();
                                String tID = conversation.getTargetId();
                                Draft draft = new Draft(tID, cType, content, null);
                                getContext().getEventBus().post(draft);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            }
        }
    }

    /**
     * 清除草稿
     */
    class CleanDraftRunnable implements Runnable {
        Conversation conversation;

        CleanDraftRunnable(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void run() {
            // After the draft is cleared, it posts a Draft with null content for the same
            // conversation.
            if (conversation != null && conversation.getTargetId() != null) {
                RongIMClient.getInstance().clearTextMessageDraft(DraftType.TEXT_DRAFT, conversation.getConversationType(), conversation.getTargetId(),
                        new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                int cType = conversation.getConversationType().getValue();
                                String tID = conversation.getTargetId();
                                Draft draft = new Draft(tID, cType, null, null);
                                getContext().getEventBus().post(draft);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            }
        }

    }


    /**
     * 短语adapter
     */
    class PhaseAdapter extends SwipeBaseAdapter {

        private int color = Color.parseColor("#868686");

        /**
         * Shows each phrase name in a BottomTextView row with 50 px left padding and a fixed grey
         * colour. The item click in loadPhaseData reads the same list by position.
         */
        public PhaseAdapter(List datas) {
            this.datas = datas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.phase, null);
            }
            BottomTextView tv = (BottomTextView) convertView;
            Phase phase = (Phase) datas.get(position);
            tv.setPadding(50, 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(phase.getName());
            tv.setTextColor(color);
            TextFontUtil.setTextFont(new TextView[]{tv});
            return convertView;
        }


    }

    /**
     * 回复草稿显示
     */
    class ReplayDraftRender implements Runnable {
        Conversation conversation;

        ReplayDraftRender(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void run() {
            if (conversation != null && conversation.getTargetId() != null && mInputView != null) {
                final ViewHolder holder = (ViewHolder) mInputView.getTag();
                RongIMClient.getInstance().getTextMessageDraft(DraftType.REPLAY_DRAFT, conversation.getConversationType(), conversation.getTargetId(),
                        new RongIMClient.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Reads the JSON written by saveDraftText. If parsing fails, the
                                // raw string is shown as the reply and reply_msg_id stays
                                // unchanged. An empty draft leaves the bar hidden because of
                                // showReplyView's empty check, and an error hides the bar.
                                String sReply = s;
                                if (StringUtils.isNotEmpty(s)) {
                                    try {
                                        JSONObject draftObject = new JSONObject(s);
                                        sReply = MessageUtils.getDataFromJson(draftObject, "reply");
                                        reply_msg_id = MessageUtils.getDataFromJson(draftObject, "reply_id");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                showReplyView(sReply);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                holder.lel_reply.setVisibility(View.GONE);
                            }
                        });

            }
        }
    }

    /**
     * 回复草稿存储
     */
    class SaveReplyDraft implements Runnable {
        Conversation conversation;
        String content;

        SaveReplyDraft(Conversation conversation, String content) {
            this.conversation = conversation;
            this.content = content;
        }

        @Override
        public void run() {
            if (conversation != null && conversation.getTargetId() != null) {
                RongIMClient.getInstance().saveTextMessageDraft(DraftType.REPLAY_DRAFT, conversation.getConversationType(), conversation.getTargetId(), content,
                        new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // After saving, it posts a Draft with the reply text and an empty
                                // byte array, but only while the edit field is empty; otherwise
                                // nothing is posted.
                                ViewHolder holder = (ViewHolder) mInputView.getTag();
                                if (!TextUtils.isEmpty(holder.mEdit.getText().toString())) {
                                    return;
                                }
                                int cType = conversation.getConversationType().getValue();
                                String tID = conversation.getTargetId();
                                Draft draft = new Draft(tID, cType, content, new byte[]{});
                                getContext().getEventBus().post(draft);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            }
        }
    }


    /**
     * 清除回复草稿
     */
    class CleanReplyDraft implements Runnable {
        Conversation conversation;

        CleanReplyDraft(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void run() {
            if (conversation != null && conversation.getTargetId() != null) {
                RongIMClient.getInstance().clearTextMessageDraft(DraftType.REPLAY_DRAFT, conversation.getConversationType(),
                        conversation.getTargetId(),
                        new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // After clearing, it posts a Draft with null content and an empty
                                // byte array, again only while the edit field is empty.
                                ViewHolder holder = (ViewHolder) mInputView.getTag();
                                if (!TextUtils.isEmpty(holder.mEdit.getText().toString())) {
                                    return;
                                }
                                int cType = conversation.getConversationType().getValue();
                                String tID = conversation.getTargetId();
                                Draft draft = new Draft(tID, cType, null, new byte[]{});
                                getContext().getEventBus().post(draft);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            }
        }

    }
}
