/*
 * Builds and shows a dialog for sending collected chat records: a header with the target chat's
 * avatar and title, a preview area holding either text or an image, and up to two buttons. A
 * caller constructs it with a Context and must call builder() first, which inflates the layout and
 * fills the view fields. It then chains setters that each return this, and ends with show(). The
 * button setters only record which buttons were requested; show() passes those flags to setLayout,
 * which decides visibility and backgrounds just before the dialog appears.
 */
package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.model.UserInfo;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 收藏选择多条聊天记录弹框
 */
public class CollectMutilDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private RaduisTextView head_text;
    private RaduisImageView async_icon ;
    private TextView tv_chat_name;
    private TextView tv_msg;
    private ImageView iv_msg;
    private View ll_content;
    private Button btn_neg;
    private Button btn_pos;
    private Display display;
    private ImageView img_line;
    /**
     * Set by setPositiveButton and setNegativeButton and read only in setLayout; nothing resets
     * them for this instance.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    /**
     * Read when the preview is clicked rather than when the click handler is attached, so
     * setListener may be called before or after setContentClickEnable.
     */
    private  setContentClickListener listener;

    public setContentClickListener getListener() {
        return listener;
    }

    public void setListener(setContentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only caches the default display so builder() can size the dialog; every view field stays
     * null until builder() runs.
     */
    public CollectMutilDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any other setter or show(), since they all use the views and dialog assigned
     * here.
     */
    public CollectMutilDialog builder() {
        // 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.mutil_dialog_layout,null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        head_text = (RaduisTextView) view.findViewById(R.id.head_text);
        async_icon = (RaduisImageView) view.findViewById(R.id.async_icon);
        tv_chat_name = (TextView) view.findViewById(R.id.tv_chat_name);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);

        ll_content = view.findViewById(R.id.ll_content);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        // Both buttons and the divider start hidden; setLayout reveals them during show()
        // according to which button setters were called.
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
		TextView tv_send_to = view.findViewById(R.id.tv_send_to);
		tv_send_to.setText(LanguageUtil.getText(context,"send_to"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when the app
        // config asks for it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
//            防录屏设置
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setContentView(view);
        // Width is 80% of the display width, truncated to an int, e.g. 1080 px wide gives 864 px.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.80), FrameLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    //发送文字
    public CollectMutilDialog setTxtShow(String msg){
        // Text and image share one preview slot; each preview setter shows one view and hides the
        // other, so the last call wins.
        iv_msg.setVisibility(View.GONE);
        tv_msg.setVisibility(View.VISIBLE);
        tv_msg.setText(msg);
        return this;
    }

    //点击事件设置
    public CollectMutilDialog setContentClickEnable( ) {
       ll_content.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               NBSActionInstrumentation.onClickEventEnter(v, this);
               // With no listener set, a tap on the preview does nothing.
               if (listener!=null) {
                   listener.click();
               }
               NBSActionInstrumentation.onClickEventExit();
           }
       });
        return this;
    }

    //发送图片
    public CollectMutilDialog setImageShow(String imageUrl){
        iv_msg.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        // Asks Glide for a 160x190 pixel result, cropped to fill that box.
        options.centerCrop().override(160, 190);
        Glide.with(context).load(imageUrl).apply(options).into(iv_msg);
        return this;
    }

    public CollectMutilDialog setImageShowCorner(String imageUrl){
        iv_msg.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        options.override(160, 190);
        // CenterCrop runs before the 10 px corner rounding, so the corners are rounded on the
        // cropped frame.
        options.transforms(new CenterCrop(), new RoundedCorners(10));
        Glide.with(context).load(imageUrl).apply(options).into(iv_msg);
        return this;
    }
    //发送gif
    public CollectMutilDialog setGifShow(String imageUrl){
        iv_msg.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        // fitCenter scales the image to fit inside 160x190 without cropping.
        options.fitCenter().override(160, 190);
        Glide.with(context).load(imageUrl).apply(options).into(iv_msg);
        return this;
    }
    //设置聊天标题
    public CollectMutilDialog setChatTitle(String title){
        try {
            // Guards against being called before builder(); an empty title leaves the existing
            // text in place.
            if (tv_chat_name!=null) {
                if (StringUtils.isNotEmpty(title)) {
                    tv_chat_name.setText(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
        return this;
    }

    //设置图标
    public CollectMutilDialog setDialogIcon(String chatId){
        // Looks the chat up in the shared conversation list adapter to reuse the avatar already
        // shown there; an empty id changes nothing.
        if (StringUtils.isNotEmpty(chatId)){
            ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
            int count = conversationListAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                UIConversation r = conversationListAdapter.getItem(i);
                // Stops at the first conversation whose target id matches; if none matches, the
                // avatar views keep their earlier state.
                if (r.getConversationTargetId().equals(chatId)) {
                    Uri iconUrl = r.getIconUrl();
                    if (iconUrl!=null){
                        // This marker URL means the avatar is drawn as text from the user's stored
                        // name and color; if that lookup throws, the error is printed and the icon
                        // is left as it was.
                        if ("default_show_name".equals(iconUrl.toString())) {
                            try {
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(chatId);
                                setDefaultIcon(userInfo.default_show_name,userInfo.default_show_color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            setServerIcon(iconUrl.toString());
                        }
                    }else {
                        // A null URL still switches to the image view, with the group placeholder
                        // drawable set as Glide's placeholder.
                        setServerIcon(null);
                    }
                    break;
                }
            }
        }
        return this;
    }

    //设置服务端返回的图片
    public CollectMutilDialog setServerIcon(String portraitUrl){
        async_icon.setVisibility(View.VISIBLE);
        head_text.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.rc_default_group_portrait);
        Glide.with(context).load(portraitUrl).apply(options).into(async_icon);
        return this;
    }
    //设置默认图标
    public CollectMutilDialog setDefaultIcon(String name,String color){
        // Hides the image avatar so only the text avatar with its colored background shows.
        async_icon.setVisibility(View.GONE);
        head_text.setVisibility(View.VISIBLE);
        head_text.setText(name);
        head_text.setBackgroungColor(color);
        return this;
    }

    public CollectMutilDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CollectMutilDialog setPositiveButton(String text,final View.OnClickListener listener) {
        showPosBtn = true;
        // An empty string selects the localized "ok" text; any other value, null included, goes
        // straight to setText.
        if ("".equals(text)) {
            btn_pos.setText(LanguageUtil.getText(context,"ok" ));
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The caller's listener runs first, then the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    public CollectMutilDialog setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        showNegBtn = true;
        // An empty string selects the localized "cancle" text; other values are used as given.
        if ("".equals(text)) {
            btn_neg.setText(LanguageUtil.getText(context,"cancle" ));
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onClick(v);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    /**
     * Exactly one of the four branches runs, one for each combination of the two flags, choosing
     * which buttons show and which background each gets.
     */
    private void setLayout() {
        // With no buttons requested, a lone positive button is shown that only dismisses the
        // dialog.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(R.string.ok);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // With both buttons, they get left and right backgrounds and the divider between them is
        // shown.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);

        }
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * Lays out the buttons before showing, so button setters called after show() do not change
     * visibility until the next show().
     */
    public void show() {
        setLayout();
        dialog.show();
    }
    public void dismiss(){
        // Safe to call before builder(), when no dialog exists yet.
        if (dialog != null){
            dialog.dismiss();
        }
    }
    /**
     * Callback for taps on the preview area, wired by setContentClickEnable.
     */
    public interface setContentClickListener {
        void click();
    }
}
