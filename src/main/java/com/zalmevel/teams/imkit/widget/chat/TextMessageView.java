/*
 * Renders a text chat bubble. init wires up the views and a double-tap gesture that opens a
 * full-text preview, and refreshUI rebuilds the bubble from the current message. refreshUI cancels
 * any earlier link crawl and starts an asynchronous preview when the whole content is one http
 * URL. It renders emoji, URL and mention spans for supported types, then, unless simple is set,
 * sizes the text and shows or hides the reply or quote block. The crawl callback and the sizing
 * code share the text view's layout params.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TextPreviewActivity;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.preview.LinkPreviewCallback;
import com.zalmevel.teams.imkit.preview.SourceContent;
import com.zalmevel.teams.imkit.preview.TextCrawler;
import com.zalmevel.teams.imkit.provider.LinkColorProvider;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.RenderUtils;
import com.zalmevel.teams.imkit.utils.ReplyView;
import com.zalmevel.teams.imkit.utils.Utility;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imkit.widget.MovementMethod;
import com.zalmevel.teams.imlib.common.MsgTypeS;

import java.util.List;
import java.util.regex.Pattern;

public class TextMessageView extends AbstractMessageView {

    private Pattern urlPattern;
    private int urlPreviewWidth;
    private int replyMargin;

    protected ViewGroup tvLayout;
    protected TextView tvContent;
    protected View urlPreviewLayout;
    protected FrescoView urlPreviewImage;
    protected TextView urlPreviewTitle;
    protected TextView urlPreviewDesc;
    protected View replyContainer;
    protected ReplyView replyView;
    protected boolean simple;
    private GestureDetector gestureDetector;
    /**
     * One crawler per view; refreshUI calls cancel on it first, so only the crawl for the current
     * message can fill the preview.
     */
    private TextCrawler textCrawler = new TextCrawler();

    public TextMessageView(Context context, boolean send, boolean simple) {
        super(context, send);
        this.simple = simple;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        urlPattern = TalriLia.getUrlPattern();
        // Pixel minimum width for the text area once a link preview is shown; it is compared with
        // lp.width in the crawl callback.
        urlPreviewWidth = DensityUtils.dp2px(220f);
        replyMargin = DensityUtils.dp2px(4f);

        tvLayout = findViewById(R.id.et_tv_layout);
        tvLayout.setVisibility(View.VISIBLE);
        tvContent = findViewById(R.id.et_tv_content);

        replyContainer = findViewById(R.id.et_reply_container);
        replyContainer.setVisibility(View.GONE);
        View replyLayout = findViewById(R.id.et_reply_layout);
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mListener != null) {
                    mListener.onReplyContentClick(v,message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Taps on the quoted block go to onReplyContentClick, and with long clicks turned off a
        // long press there does not fire a long click on this layout.
        replyLayout.setLongClickable(false);
        replyView = new ReplyView(context, replyLayout, true);
        urlPreviewLayout = findViewById(R.id.et_url_preview_layout);
        urlPreviewImage = findViewById(R.id.et_url_preview_image);
        urlPreviewTitle = findViewById(R.id.et_url_preview_title);
        urlPreviewDesc = findViewById(R.id.et_url_preview_desc);
        // Must run after tvContent is found, since it attaches a touch listener to it.
        doubleClickPreview();
    }

    private void doubleClickPreview() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are ignored when the view is untouchable or has no message bound
                // yet.
                if (touchable && message != null) {
                    TextPreviewActivity.launch(getContext(), message);
                }
                return false;
            }
        });

        tvContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The && short-circuits, so an untouchable view never feeds events to the
                // detector. Returning the detector's result consumes only what it handles;
                // onDoubleTap returns false, so a double tap still reaches the TextView.
                return touchable && gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected View getContentView() {
        return tvContent;
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // Also keeps the reply block and link preview clickable state in step with the base
        // touchable flag.
        replyView.setClickable(touchable);
        urlPreviewLayout.setClickable(touchable);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tintBubbleView(tvLayout);
        // The preview layout is hidden and any pending crawl stopped before anything else, so a
        // result for the previous message cannot show on this one.
        textCrawler.cancel();
        urlPreviewLayout.setVisibility(GONE);

        // Declared final because the crawl callback writes to the same params object after this
        // method has returned.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
        boolean isPureUrl = pureUrl(message.content);
        // Previews are skipped in chat history even for a pure URL, though isPureUrl still steers
        // the vertical centering below.
        if (isPureUrl && !isChatHistory) {
            LinkPreviewCallback callback = new LinkPreviewCallback() {
                @Override
                public void onPre() {
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {
                    // The preview appears only when both title and description are non-empty;
                    // otherwise the layout stays hidden as set above.
                    if (!TextUtils.isEmpty(sourceContent.getTitle()) && !TextUtils.isEmpty(sourceContent.getDescription())) {
                        List<String> imageList = sourceContent.getImages();
                        if (imageList != null && !imageList.isEmpty()) {
                            urlPreviewImage.setImageURI(imageList.get(0));
                        } else {
                            // With no crawled image, the preview uses a res: URI built from the
                            // placeholder drawable's resource id.
                            Uri imageUri = new Uri.Builder()
                                    .scheme("res")
                                    .path(String.valueOf(R.drawable.et_url_placeholder))
                                    .build();
                            urlPreviewImage.setImageURI(imageUri);
                        }
                        urlPreviewTitle.setText(sourceContent.getTitle());
                        urlPreviewDesc.setText(sourceContent.getDescription());
                        urlPreviewLayout.setVisibility(View.VISIBLE);
                        // The callback arrives after the synchronous sizing below has set
                        // lp.width, so Math.max keeps a wider measured width and otherwise widens
                        // the text to urlPreviewWidth.
                        lp.width = Math.max(urlPreviewWidth, lp.width);
                        tvContent.setLayoutParams(lp);
                        // The click listener is attached only if the view was touchable when the
                        // result arrived.
                        if (touchable) {
                            urlPreviewLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    MessageContentListener listener = TalriLia.getMessageContentListener();
                                    if (listener != null) {
                                        listener.onUrlClick(getContext(), message.content);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }
                }
            };
            // Runs asynchronously; the result comes through the callback. It is cancelled on the
            // next refresh and in onDetachedFromWindow.
            textCrawler.makePreview(callback, message.content);

        }
        // Only plain text (1) and rich text (12) messages are rendered
        boolean isValidTextMessage = message.messageType == MsgTypeS.txt
                || message.messageType == 12;
        if (!isValidTextMessage) {
            tvContent.setText(R.string.et_message_type_not_supported);
        } else {
            // Clearing the auto-link mask leaves link detection to the RenderUtils spans below.
            tvContent.setAutoLinkMask(0);
            // The custom movement method takes the same gesture detector, so link spans and the
            // double-tap preview both work; when untouchable, no movement method is set.
            tvContent.setMovementMethod(touchable ? new MovementMethod(gestureDetector) : null);
            // Spans are layered in order: emoji first, then URLs, then mention links, all tinted
            // with colorPrimary, and the result is trimmed before display.
            SpannableString spannableString = RenderUtils.renderReadableEmoji(message.content);
            spannableString = RenderUtils.renderReadableUrl(mContext, spannableString);
            spannableString = RenderUtils.renderReadableAtLink(mContext, spannableString,
                    message.atLinkList, new LinkColorProvider() {
                        @Override
                        public int getLinkColor(AtLink atLink) {
                            return colorPrimary;
                        }
                    });
            tvContent.setText(Utility.trim(spannableString));
        }

        // Simple mode stops here, so width, centering and the reply block are left as the layout
        // defines them.
        if (simple) {
            return;
        }

        // A height spec of 0 is MeasureSpec UNSPECIFIED, so only the width spec constrains this
        // measure.
        tvContent.measure(wrapContentSpec, 0);
        int contentMeasuredWidth = tvContent.getMeasuredWidth();
        ViewGroup.MarginLayoutParams replyLayoutParams = (ViewGroup.MarginLayoutParams) replyContainer.getLayoutParams();
        // Without a reply, the text width is its measured width and all reply margins are zeroed.
        // Every margin is set in both branches because refreshUI can run again on this view.
        if (null == message.replyMessage) {///回复为空
            if (isPureUrl) {//正文为纯链接时
                // Passing 0 clears CENTER_VERTICAL, so pure-URL text is not centered.
                lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            } else {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            lp.width = contentMeasuredWidth;
            replyContainer.setVisibility(View.GONE);
            replyView.hide();
            tvContent.setLayoutParams(lp);
            replyLayoutParams.leftMargin = 0;
            replyLayoutParams.topMargin = 0;
            replyLayoutParams.rightMargin = 0;
            replyLayoutParams.bottomMargin = 0;
        } else {
            replyContainer.setVisibility(View.VISIBLE);

            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);

            String replyContent = message.replyMessage.content;
            // A non-zero moduleType prefixes the quoted text with the module's short name in 【】
            // brackets.
            if (message.replyMessage.moduleType != 0) {
                replyContent = "【" + getContext().getString(com.zalmevel.teams.domain.Module.getShortName(message.replyMessage.moduleType)) + "】" + replyContent;
            }
            SpannableString replyMessageSpannableString = RenderUtils.renderReadableEmoji(replyContent);
            // replyType 1 selects the reply form; any other value inserts a quoted reference.
            boolean isReplyFlag = message.replyMessage.replyType == 1 ? true : false;
            if (isReplyFlag) {
                replyView.insertReplyMessage(
                        message.replyMessage.sender,
                        message.replyMessage.type,
                        replyMessageSpannableString);
            } else {
                replyView.insertRefMessage(
                        message.replyMessage.sender,
                        message.replyMessage.type,
                        replyMessageSpannableString);
            }
            // The text width comes from replyView, given the reply type and the measured text
            // width.
            lp.width = replyView.adjustMessageWidth(isReplyFlag, contentMeasuredWidth);
            tvContent.setLayoutParams(lp);

            // With a reply shown, the container gets replyMargin (4dp) on every side.
            replyLayoutParams.leftMargin = replyMargin;
            replyLayoutParams.topMargin = replyMargin;
            replyLayoutParams.rightMargin = replyMargin;
            replyLayoutParams.bottomMargin = replyMargin;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending crawl so its callback does not fill a view that has left the window.
        textCrawler.cancel();
    }

    public static boolean pureUrl(String text){
        return Utility.isHttpUrl(text);
    }
}
