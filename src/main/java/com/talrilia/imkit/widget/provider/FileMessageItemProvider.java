/*
 * Renders file-attachment chat messages. It builds the bubble layout and fills in the file name,
 * formatted size and type icon from the message's JSON extra. It tints the bubble by message
 * direction and shows send progress and read status. Taps lead either to an online preview, where
 * a server call returns a URL opened in a web view, or to a permission-gated open path that picks
 * a PDF/download, video or image screen by file extension. It also supplies reply-quote views and
 * text summaries. The shared context field is set in newView and onReplyContentClick, and every
 * later click handler, toast and launch relies on it.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.imkit.widget.SquareProgress;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 为对话界面显示提供内容的Provider.
 */
@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {
    /**
     * Last Context seen by newView or onReplyContentClick; the click handlers, toasts and activity
     * starts below all use it, so it must be set before any of them run.
     */
    private Context context;

    private ViewHolder holder;

    @Override
    public View replyView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so layout parameters declared on the XML root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);

        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view.findViewById(R.id.tv_replycontent);

        // The tag carries the holder so bindReplyView can reach both text views without looking
        // them up again.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindReplyView(View v, FileMessage content, Message message, String sourceFwsendername, Message.MessageDirection messageDirection, UIMessage msg) {
        // Assumes v was produced by replyView; any other tag type throws ClassCastException.
        ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
        UserInfo userInfoCache = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // Without a cached user the name view is cleared and gets no prefix.
        if (userInfoCache != null) {
            holder.tv_name.setText(userInfoCache.getName()+":");
        } else {
            holder.tv_name.setText("");
        }

        // The quote is the localized "file" label in brackets followed by the file name, e.g. a
        // label "File" and name "a.pdf" give "[File]a.pdf".
        String fileContent = "["+LanguageUtil.getText(v.getContext(), "file")+"]" +content.getContent();
        holder.tv_replycontent.setText(fileContent);

        //设置文字颜色
        ReplyMessageUtil.setReplyTextViewColor(messageDirection,sourceFwsendername,holder.tv_name,holder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View v, FileMessage content, Message message) {
        // If the extra is not valid JSON the constructor throws, the catch swallows it, and
        // nothing opens.
        try{
            JSONObject obj = new JSONObject(content.getExtra());
            // Refreshes the shared context from the clicked view so the toasts and launches in
            // localFilePreClick have one.
            context = v.getContext();

            ActivityUtil.getDataFromJson(obj, "fileid");

            String filename = content.getContent();

            String ext = ActivityUtil.getFileExtension(filename);

            // Wraps the raw Message in a UIMessage so the reply tap reuses the same gated open
            // path as the download row.
            localFilePreClick(ext, content, UIMessage.obtain(message));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Stored for the click handlers, toasts and launches that run after binding.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_download_msg_layout, null);

        holder = new ViewHolder();

        holder.parent = view.findViewById(R.id.rl_parent);

        holder.lel_preview = view.findViewById(R.id.lel_preview);
        holder.lel_download = view.findViewById(R.id.lel_download);

        holder.tev_online_pre = (TextView) view.findViewById(R.id.tev_pre);

        holder.iv_doc_icon = (ImageView) view.findViewById(R.id.iv_doc_icon);
        holder.doc_title = (TextView) view.findViewById(R.id.doc_title);
        holder.tv_doc_size = (TextView) view.findViewById(R.id.tv_doc_size);
        holder.tv_download_status = (TextView) view.findViewById(R.id.tv_download_status);
        holder.ll_doc_content = (LinearLayout) view.findViewById(R.id.ll_doc_content);

        //已读未读状态
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);

        //下载进度
        holder.squareProgress = (SquareProgress) view.findViewById(R.id.squareProgress);

        // bindView gets this holder back through getTag, so each inflated view keeps its own set
        // of child views.
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(final View v, int position, final FileMessage content, final UIMessage message) {
        // The view must come from newView; its tag is the ViewHolder built there.
        final ViewHolder holder = (ViewHolder) v.getTag();

        String filename = content.getContent();
        String extra = content.getExtra();
        // Holds the conversation target id; it is compared below with the stored
        // current_msg_userId.
        String icon_url = message.getTargetId();

        View bottom_position = null;
        String filesize = null;
        String uuid = null;
        String fileid = null;
        try {
            // Climbs four parents from the item view to an ancestor whose visibility is toggled
            // for received messages.
            bottom_position = (View) v.getParent().getParent().getParent().getParent();
            // fileSize, msg_id and fileid all come from the extra JSON; a parse failure leaves
            // them null.
            JSONObject	obj = new JSONObject(extra);

            filesize = ActivityUtil.getDataFromJson(obj, "fileSize");
            uuid = ActivityUtil.getDataFromJson(obj, "msg_id");
            fileid = ActivityUtil.getDataFromJson(obj, "fileid");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The extension drives the icon, whether online preview is offered, and which screen opens
        // the file.
        String ext = ActivityUtil.getFileExtension(filename);

        // Defaults to an empty string, so the equality checks below never see null from the
        // preferences.
        String senderUserId=RongContext.getInstance().sharedPreferences.getString("current_msg_userId","");
        final Message.MessageDirection messageDirection = message.getMessageDirection();

        final String finalFileid = fileid;
        View curV = null;
        // Sent messages use the right-hand bubble; read status is decided below.
        if (messageDirection == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            curV = holder.parent;
            holder.parent.setVisibility(View.VISIBLE);
            initFileView(filesize, filename, ext, holder.tv_doc_size, holder.doc_title,
                    holder.iv_doc_icon);

            // The background resource is set first so that setMessageViewBackground tints this
            // shape white.
            holder.parent.setBackgroundResource(R.drawable.common_right);

            setMessageViewBackground(holder.parent,"#ffffff");

            if(icon_url.equalsIgnoreCase(senderUserId)){
                //文件助手消息不需要显示已读未读
                holder.tv_readstatus.setVisibility(View.GONE);
            }else{

                // Read status appears only once sending has succeeded and the message is not in
                // unite style; while sending or after failure it stays hidden.
                if(message.getSentStatus() == Message.SentStatus.SENT && !message.isUniteStyle()){
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, uuid,message,extra,content);
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }

        } else if (messageDirection == Message.MessageDirection.RECEIVE) {
            // Received messages use the left-hand bubble and never show read status.
            holder.tv_readstatus.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            curV = holder.parent;
            initFileView(filesize, filename, ext, holder.tv_doc_size, holder.doc_title,
                    holder.iv_doc_icon);
            holder.parent.setBackgroundResource(R.drawable.common_left);
            setMessageViewBackground(holder.parent,"#ffffff");

            // A received message whose sender is the stored current user hides the whole ancestor
            // row and returns at once, skipping progress and all listeners.
            if(message.getSenderUserId().equals(senderUserId) && !message.isUniteStyle()){
                bottom_position.setVisibility(View.GONE);
                return curV;
            }

            // Made visible again because this same view may have been hidden by the early return
            // above in an earlier bind.
            bottom_position.setVisibility(View.VISIBLE);

            if(!message.isUniteStyle()){
                // Reports the read status of this received message, keyed by its msg_id, unless it
                // is in unite style.
                MessageUtils.checkReciveMsgReadStatus(uuid,message,content);
            }
        }

        // The progress bar shows only while SENDING and below 100, e.g. progress 40 shows 40,
        // while 100 or any other status hides it.
        int progess = message.getProgress();
        Message.SentStatus sentStatus = message.getSentStatus();
        if ((Message.SentStatus.SENDING.equals(sentStatus)) && progess < 100) {

            if (progess == 0) {
                holder.squareProgress.setProgress(0.0f);
            } else {
                holder.squareProgress.setProgress(progess);
            }
            holder.squareProgress.setVisibility(View.VISIBLE);
        } else {
            holder.squareProgress.setVisibility(View.GONE);
        }

        // Effectively final copies let the anonymous listeners below capture values read inside
        // the try block.
        final String finalUuid = uuid;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler is wrapped in paired instrumentation enter and exit calls around
                // the real action.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReadStatusClick(finalUuid,message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The preview row is shown only for extensions that RongContext allows to be previewed.
        boolean canPre = RongContext.getInstance().isCanFilePre(ext);
        if (canPre) {
            holder.lel_preview.setVisibility(View.VISIBLE);
        } else {
            holder.lel_preview.setVisibility(View.GONE);
        }

        holder.tev_online_pre.setText(LanguageUtil.getText(this.context, "online_preview"));

        holder.lel_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Online preview uses the file id from the extra; an empty id makes this a no-op.
                onlineFilePre(finalFileid,message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final String finalExt = ext;

        holder.lel_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The download row goes through the same permission checks as a reply-quote tap.
                localFilePreClick(finalExt, content, message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 长按时以整条消息的视图弹出菜单
        holder.lel_preview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                messageLongClick(v,message.getTargetId(),message,content,content.getExtra(),content.getContent());
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press so no click fires after it.
                return true;
            }
        });

        holder.lel_download.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                messageLongClick(v,message.getTargetId(),message,content,content.getExtra(),content.getContent());
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });

        // Returns the bubble view, which stays null if the direction is neither SEND nor RECEIVE.
        return curV;
    }

    /**
     * Runs the preview request through EMobileTask with a localized loading text, then handles the
     * JSON result in the success callback; failures are only printed.
     */
    private void onlineFilePre(final String fileid, final UIMessage message) {
        if (TextUtils.isEmpty(fileid)) {
            return;
        }

        EMobileTask.doAsync(this.context, null, LanguageUtil.getText(this.context, "load_ing"), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // For file id abc this gives server + "/emp/api/media/preview?media_id=abc", and
                // discussion groups append "&groupid=" plus the target id.
                String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/media/preview?media_id=" + fileid;

                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION){
                    url += "&groupid=" + message.getTargetId();
                }

                return OkHttpHelper.getInstance(FileMessageItemProvider.this.context).getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject obj) {
                // A null response does nothing; only an object with errcode "0" counts as success.
                if (obj != null) {
                    String errcode = ActivityUtil.getDataFromJson(obj, "errcode");
                    if ("0".equals(errcode)) {
                        String tourl = ActivityUtil.getDataFromJson(obj, "tourl");
                        // A successful response without tourl opens nothing.
                        if(!TextUtils.isEmpty(tourl)){
                            WebViewActivity.startActivity(FileMessageItemProvider.this.context, WeaverApplication.application.getServerAddress(), tourl, true);
                        }
                    } else {
                        String errmsg = ActivityUtil.getDataFromJson(obj, "errmsg");
                        // Falls back to a fixed failure text when the server returns no errmsg.
                        ActivityUtil.DisplayShortToast(FileMessageItemProvider.this.context, TextUtils.isEmpty(errmsg) ? "在线预览失败" : errmsg);
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
            }
        }, false, true);
    }

    /**
     * Applies two gates before opening: the receive flag, then the preview/download restriction
     * for previewable types.
     */
    private void localFilePreClick(final String finalExt, final FileMessage content, final UIMessage message) {
        try {
            // Going by the checks below, true here lets the file open, and false shows the forbid
            // toast.
            boolean forbidDocumentReceive = RongContext.getInstance().isChatFileReceive();
            //允许接收文件
            if (forbidDocumentReceive) {
                //true表示禁止查看word，pdf预览 false表示不禁止查看word,pdf预览
                if (RongContext.getInstance().isCanFilePre(finalExt) && RongContext.getInstance().isForbid_download_preview()) {
                    ActivityUtil.DisplayShortToast(this.context, LanguageUtil.getText(this.context, "forbid_download_document"));
                } else {
                    setMessageItemOnClick(content.getExtra(), finalExt, content.getContent(), content.getFilepath(), message);
                }
            } else {
                ActivityUtil.DisplayShortToast(this.context, LanguageUtil.getText(this.context, "forbid_download_document"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void initFileView(String filesize, String filename, String ext, TextView tv_size, TextView tv_name, ImageView imageView) {
        // The size string is parsed to a long and formatted for display.
        long filesize_now = NumberUtils.toLong(filesize);
        tv_size.setText(MessageUtils.formetFileSize(filesize_now));
        tv_name.setText(filename);
        // The icon resource is picked by extension.
        imageView.setImageResource(ActivityUtil.getResoureID(ext));
    }

    @Override
    public Spannable getContentSummary(FileMessage content) {
        String strTip = LanguageUtil.getText(RongContext.getInstance(), "file_tip");
        String fileContent = "["+strTip+"]" +content.getContent();
        return new SpannableString(fileContent);
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        // Expects at least two strings, content then sender id; fewer throws
        // ArrayIndexOutOfBoundsException.
        String dataContent = strings[0];
        String fwSendUserId = strings[1];
        UserInfo userInfoCache = RongUserInfoManager.getInstance().getUserInfo(fwSendUserId);
        if(userInfoCache!=null){
            String fwSendUserName = userInfoCache.getName();
            String strTip = LanguageUtil.getText(RongContext.getInstance(), "file_tip");
            String strFileTip = fwSendUserName+":"+"["+strTip+"]"+dataContent;
            return new SpannableString(strFileTip);
        }
        // Null when the sender is not in the user-info cache.
        return null;
    }

    @Override
    public Spannable getReplayContent(FileMessage content) {
        String strTip = LanguageUtil.getText(RongContext.getInstance(), "file_tip");
        String fileContent = "["+strTip+"]" +content.getContent();
        return new SpannableString(fileContent);
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, FileMessage content, UIMessage message) {
        // Long press on the whole item uses the same menu logic as the preview and download rows.
        messageLongClick(view,message.getTargetId(),message,content,content.getExtra(),content.getContent());
    }

    public void onReadStatusClick(String uuid ,UIMessage message){
        // Only discussion conversations open the read-detail screen; taps in other types are
        // ignored.
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID",uuid);
                intent.putExtra("targetId", message.getTargetId());
                intent.setClass(this.context, MsgReadDetailActivity.class);
                this.context.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * In multi-select mode a tap toggles the message's check state and stops; otherwise it builds
     * the download URL and opens the file by extension.
     */
    private void setMessageItemOnClick(String extra, final String ext, final String filename, String filepath, final UIMessage message) {
        try {
            if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
                // The model flag is flipped before the checkbox view; a failure updating the view
                // is caught separately so the model still toggles.
                boolean isChecked = !message.isChecked();
                message.setChecked(isChecked);
                try {
                    message.checkBoxView.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileid = null;
        String msgid = null;
        try {
            JSONObject obj = new JSONObject(extra);
            fileid = ActivityUtil.getDataFromJson(obj, "fileid");
            msgid = ActivityUtil.getDataFromJson(obj, "msg_id");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // fileid may be null here if the extra failed to parse.
        String ecRequestUrlText = ActivityUtil.initDownloadFileUrl(fileid,message.getTargetId());

        Intent intent = new Intent(context, FileDownLoadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            // URLEncoder turns spaces into plus signs, e.g. "a b.pdf" becomes "a+b.pdf"; pdfname
            // below gets the raw name.
            String enFileName = URLEncoder.encode(filename, "UTF-8");
            intent.putExtra("filename", enFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("url", ecRequestUrlText);
        intent.putExtra("fileid", fileid);

        // The pdf check is case-sensitive, so "PDF" falls to the last branch, which starts the
        // same download intent without pdfname.
        if (ext.equals("pdf")) {
            intent.putExtra("pdfname", filename);
            intent.putExtra("isOnlyReadMode", false);
            this.context.startActivity(intent);
        } else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("3gp")) {
            // Video files replace the intent entirely, and a local path is added only when one is
            // present.
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("url", ecRequestUrlText);
            intent.putExtra("videoType", ext);
            intent.putExtra("msg_id", msgid);
            intent.putExtra("video_name", filename);
            if (StringUtils.isNotEmpty(filepath)) {
                intent.putExtra("video_path", filepath);
            }
            this.context.startActivity(intent);
        } else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpeg")) {
            // Images open in the picture pager through a new Message whose ImageMessage uses the
            // download URL as its local URI.
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setLocalUri(Uri.parse(ecRequestUrlText.toString()));
            Message mesgobj = new Message();
            mesgobj.setContent(imageMessage);
            mesgobj.setConversationType(message.getConversationType());
            mesgobj.setSentTime(message.getSentTime());
            // The target id gets a trailing underscore.
            mesgobj.setTargetId(message.getTargetId() + "_");
            Intent it = new Intent(this.context, PicturePagerActivity.class);
            it.putExtra("message", mesgobj);
            this.context.startActivity(it);
        } else {
            // Any other extension opens the download screen with the URL, encoded file name and
            // file id.
            this.context.startActivity(intent);
        }
    }

    /**
     * 给消息背景着色
     * @param view
     * @param colour 颜色
     */
    private void setMessageViewBackground(View view, String colour){
        try {
            // mutate() gives this view its own drawable state, so tinting does not change other
            // views sharing the same background resource.
            Drawable drawable = view.getBackground().mutate();
            // setBackground exists from API 16; older levels use the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(colour))));
            }else{
                view.setBackgroundDrawable(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(colour))));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 给图片着色
     * @param drawable
     * @param tint 颜色
     * @return
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // DrawableCompat.wrap lets the tint list apply on API levels without native drawable
        // tinting.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        //如果图片有原色的话，可直接着新色,原色将被覆盖取代
        DrawableCompat.setTintList(wrappedDrawable, tint);
        return wrappedDrawable;
    }

    /**
     * Child views looked up once in newView and reused on every bind through the view tag.
     */
    class ViewHolder {
        View parent;
        View lel_preview;
        View lel_download;
        TextView tev_online_pre;
        ImageView iv_doc_icon;
        TextView doc_title;
        TextView tv_doc_size;
        TextView tv_download_status;
        LinearLayout ll_doc_content;
        TextView tv_readstatus;
        SquareProgress squareProgress;
    }

    /**
     * Holds the sender-name and quoted-content views of the reply layout.
     */
    class ReplyViewHolder{
        TextView tv_name;
        TextView tv_replycontent;
    }

    /**
     * Guards run in order: targets starting with "private_" go to setMiliaoMessageLongClick and
     * stop there; multi-select mode and unite style show nothing; otherwise a popup lists the
     * long-click actions.
     */
    private void messageLongClick(View view,String targetId, final UIMessage message, FileMessage content, String extra, String filename){
        //米聊长按事件
        if(targetId.startsWith("private_")) {
            setMiliaoMessageLongClick(message,content,extra);
            return;
        }

        try {
            if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (message.isUniteStyle()) {
            return;
        }

        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {

                // The chosen option index is used directly as a position in the action list, so
                // the dialog must list actions in the same order.
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
            }
        }).showNew(view, message);
    }

    private void setMiliaoMessageLongClick(UIMessage message,FileMessage content,String extra){
    }

}
