/*
 * Loads the user's saved ("collected") chat messages from the server one page at a time and shows
 * them in a vertical RecyclerView, with one row layout per message kind. requestData calls
 * XmppClient.searchCollectMessage on an RxJava IO thread, filtered by the collect_type and
 * optional search_key arguments. It rebuilds each row's MessageContent with
 * NativeClient.renderMessageContent, keeps the kinds accepted by isCollectSupportType, and appends
 * them to collectMessages, which is the same list the adapter displays. It then updates the empty
 * view and load-more footer on the main thread. CollectAdapter's type delegate stores a view type
 * on each bean, and showDialogView later reads that stored type when a row is tapped. A tap opens
 * a detail screen, or, when a targetId argument is present, shows a preview dialog that forwards
 * the message to that conversation; a long press deletes the entry on the server.
 */
package weaver.fw.com.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.RoundImageView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.CollectTextDetailActivity;
import com.talrilia.imkit.activity.CollectVoiceDetailActivity;
import com.talrilia.imkit.activity.EmojiImageShowActivity;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.CollectMutilDialog;
import com.talrilia.imkit.widget.RaduisImageView;
import com.talrilia.imkit.widget.RaduisTextView;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CollectMessageBean;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageCollectFragment extends BaseFragment {

    /**
     * RecyclerView that shows the collected rows; its layout manager and adapter are set once in
     * onCreateView.
     */
    private RecyclerView listview;
    /**
     * Message-kind filter sent unchanged to searchCollectMessage; onCompleted also compares it
     * against fixed type names to pick the empty-view label.
     */
    private String collect_type;
    /**
     * Rows asked for per request, and also the hasMore threshold: a page that returns fewer than
     * 20 rows ends paging.
     */
    private int pageSize = 20;
    /**
     * One-based number of the next unfiltered page to request; it advances only after a successful
     * response while no search key is set.
     */
    private int pageNumber = 1;
    /**
     * Conversation to forward into; when non-empty, a tap opens the forwarding dialog instead of a
     * detail screen, and a "|" in it selects a private conversation.
     */
    private String targetId;
    /**
     * Title shown in the forwarding dialog's header next to the targetId icon.
     */
    private String con_title;
    private CollectAdapter adapter;
    /**
     * Backing list shared with the adapter, because the constructor receives this same instance;
     * adding to or removing from it and then notifying the adapter is how the screen changes, and
     * long-click positions index straight into it.
     */
    private List<MultiItemEntity> collectMessages = new ArrayList<>();
    /**
     * Staging list for rows parsed while a search key is active; after each non-empty search page
     * its contents are moved into collectMessages and it is cleared.
     */
    private List<MultiItemEntity> searchCollectMessages = new ArrayList<>();
    /**
     * Full-screen loading indicator, made visible only for the first page of either paging mode
     * and hidden once a request completes or fails.
     */
    private View ll_loading;
    /**
     * Row kinds; each value is also a RecyclerView view type registered in CollectAdapter and a
     * case in showDialogView and convert, so the three places must stay in step. IMAGE (0) is also
     * what getItemType returns for content it does not recognise.
     */
    private final int IMAGE = 0;
    private final int TEXT = 1;
    private final int LOCATION = 2;
    private final int VOICE = 3;
    private final int FILE = 4;
    private final int SHARE = 5;
    private final int USER_CARD = 6;
    private final int GIF_MESSAGE = 7;
    private final int UNITE_MESSAGE = 8;
    private final int NOTICE_MESSAGE = 9;
    private final int BROWER_LINK_MESSAGE = 10;
    /**
     * Set from the size of the last page; once false, the load-more listener only marks the list
     * as ended and sends no more requests.
     */
    private boolean hasMore = true;
    /**
     * When non-empty, requests use searchPageNumber, and parsed rows go through
     * searchCollectMessages first.
     */
    private String searchKey = null;
    /**
     * One-based page counter used instead of pageNumber while a search key is set; the two
     * counters advance independently.
     */
    private int searchPageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first; the inflated layout is then stored in the inherited view field
        // and returned as the fragment's root.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.message_collect_fragment, null);
        // The fragment needs an arguments bundle; Bundle.getString returns null for a missing key,
        // so a missing targetId leaves the fragment in browse-only mode and a missing search_key
        // means unfiltered paging.
        Bundle bundle = getArguments();
        collect_type = bundle.getString("Collect_Type");
        targetId = bundle.getString("targetId");
        con_title = bundle.getString("con_title");
        searchKey = bundle.getString("search_key", null);

        listview = view.findViewById(R.id.listview);
        // Tells RecyclerView that adapter changes never resize the RecyclerView itself, so inserts
        // and removals do not trigger a relayout of the parent.
        listview.setHasFixedSize(true);
        ll_loading = view.findViewById(R.id.ll_loading);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);

        // The adapter wraps collectMessages directly, so requestData and the delete callback can
        // change rows simply by editing that list.
        adapter = new CollectAdapter(collectMessages);
        listview.setAdapter(adapter);

        // Runs after the adapter exists, because every listener it registers is attached to the
        // adapter, and load-more also needs listview to be set.
        initListener();
        return view;
    }

    /**
     * 判断是否可以收藏
     **/
    private boolean isCollectSupportType(MessageContent message) {
        // 目前支持 以下collect:文本消息，图片消息，声音消息，地理位置消息，名片消息
        // 文件消息，自定义分享消息，GIF,合并消息，公告消息，超链接消息
        if (message instanceof TextMessage
                || message instanceof ImageMessage
                || message instanceof VoiceMessage
                || message instanceof LocationMessage
                || message instanceof ShareUserInfoCardMsg
                || message instanceof FileMessage
                || message instanceof CustomShareMessage
                || message instanceof GifEmojiMessage
                || message instanceof UniteMessage
                || message instanceof NoticeMessage
                || message instanceof NewRichContentMessage
        )
            if (message instanceof ImageMessage) {//没有远程地址的图片用extra中的imgUrl补上
                // Both inner branches return true; the trailing else pairs with the outer
                // instanceof chain, so null or any other content kind yields false and the row is
                // dropped by requestData.
                ImageMessage imageMessage = (ImageMessage) message;
                try {//调用获取,imgUrl的值
                    // The image is patched in place: when it has no remote URI, the imgUrl value
                    // from its JSON extra becomes the URI, so later getRemoteUri calls in convert
                    // and showDialogView see it. For example, an extra of {"imgUrl":"m7"} gives a
                    // URI whose path is m7.
                    if (imageMessage.getRemoteUri() == null) {
                        String imageMsgExtra = imageMessage.getExtra();
                        JSONObject extra = new JSONObject(imageMsgExtra);
                        String imgUrl = MessageUtils.getDataFromJson(extra, "imgUrl");
                        imageMessage.setRemoteUri(Uri.parse(imgUrl));
                    }
                } catch (Exception e) {
                    // A missing or non-JSON extra lands here; the URI stays null, yet the message
                    // is still reported as supported.
                    e.printStackTrace();
                }
                return true;
            } else {
                return true;
            }


        else
            return false;

    }

    private void initListener() {
        // A long press asks for confirmation and then deletes the one entry on the server; the
        // local row goes away only after the server reports success.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is captured when the press happens, so the later delete acts on this
                // object and not on whatever occupies the position when the user confirms.
                MultiItemEntity multiItemEntity = collectMessages.get(position);
                final AlertDialog dialog = new AlertDialog(getActivity()).builder();
                dialog.setTitle(LanguageUtil.getText(getActivity(), "is_delete"));
                dialog.setCancelable(true);
                dialog.setNegativeButton(LanguageUtil.getText(getActivity(), "rc_dialog_cancel"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(getActivity(), "delete"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<MessageContent> list = new ArrayList<>();
                        // Every row that requestData adds is a CollectMessageBean, so the cast
                        // holds; the server call takes a list even though only one message is
                        // sent.
                        list.add(((CollectMessageBean) multiItemEntity).getMessage());
                        // The wait dialog is shown before the call and dismissed on success, on
                        // failure, and in the catch below, so no path leaves it on screen.
                        final Dialog load_wait = ActivityUtil.createLoadingDialog(getActivity(), LanguageUtil.getText(getActivity(), "please_waiting"), true);
                        load_wait.show();
                        try {
                            XmppClient.getInstance().deleteCollectMessage(list, new OnMessageSendStatueCallBack() {
                                @Override
                                public void onScuccess(String s, Object o) {
                                    load_wait.dismiss();
                                    // The row is removed by object equality rather than by index,
                                    // so rows added or removed while the request was running do
                                    // not shift which row disappears.
                                    collectMessages.remove(multiItemEntity);
                                    // A full refresh is used rather than a per-item removal
                                    // notice, so positions on screen are recalculated from the
                                    // list as it now stands.
                                    adapter.notifyDataSetChanged();
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "doc_delete_success"));
                                }

                                @Override
                                public void onFailed(String s, Object o) {
                                    load_wait.dismiss();
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "delete_failed"));
                                }
                            });
                        } catch (Exception e) {
                            // A synchronous failure from the client only logs; the dialog is
                            // dismissed and the row stays.
                            e.printStackTrace();
                            load_wait.dismiss();
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the ordinary item click is not
                // delivered when the finger lifts.
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field here; its getItem reads the same shared
                // list. The item type was stored on the bean by the adapter's type delegate when
                // the row was laid out.
                final CollectMessageBean item = (CollectMessageBean) adapter.getItem(position);
                int itemType = item.getItemType();
                //首次进入就行转发操作，
                if (StringUtils.isNotEmpty(targetId)) {
                    // In forwarding mode showDialogView only fills the dialog preview and
                    // registers the content-click action; the dialog itself carries the send and
                    // cancel buttons.
                    CollectMutilDialog collectMutilDialog = new CollectMutilDialog(getActivity()).builder();
                    collectMutilDialog.setCancelable(true);
                    collectMutilDialog.setContentClickEnable();
                    showDialogView(itemType, item, collectMutilDialog);
                    collectMutilDialog.setChatTitle(con_title);
                    collectMutilDialog.setDialogIcon(targetId);
                    collectMutilDialog.setPositiveButton(LanguageUtil.getText(getActivity(), "rc_input_send"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The kind of conversation is taken from the id's form: an id such as
                            // "12|ab" is sent as PRIVATE, while "345", with no bar, is sent as
                            // DISCUSSION.
                            Conversation.ConversationType type = targetId.contains("|") ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.DISCUSSION;
                            MessageContent content = item.getMessage();
                            // Images, files and voice first go through
                            // CommonRequest.shareRequestWithThread; only when that succeeds is the
                            // original content object sent, and the callback's messageContent
                            // argument is not used.
                            if (content instanceof ImageMessage || content instanceof FileMessage || content instanceof VoiceMessage) {
                                CommonRequest.shareRequestWithThread(getActivity(), UIConversation.obtain(Conversation.obtain(type, targetId, null), false), content, targetId, new CommonRequestCallback<MessageContent, String>() {
                                    @Override
                                    public void onSuccess(MessageContent messageContent) {
                                        RongIM.getInstance().sendMessage(type, targetId, content, null, null, new RongIMClient.SendMessageCallback() {
                                            @Override
                                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                                ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                            }

                                            @Override
                                            public void onSuccess(Integer integer) {
                                                ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "send_success"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String s) {
                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                    }
                                });
                            } else {
                                // Other kinds are sent unchanged, except notices, which are
                                // rebuilt as a plain text message carrying the same text.
                                MessageContent sendContent = content;
                                if (content instanceof NoticeMessage) {//转成 文本类型
                                    String notice_text = ((NoticeMessage) content).getContent();
                                    sendContent = new TextMessage(notice_text);
                                }
                                // Both outcomes only show a toast; the collected list itself is
                                // not changed by forwarding.
                                RongIM.getInstance().sendMessage(type, targetId, sendContent, null, null, new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                    }

                                    @Override
                                    public void onSuccess(Integer integer) {
                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "send_success"));
                                    }
                                });
                            }
                        }
                    });
                    collectMutilDialog.setNegativeButton(LanguageUtil.getText(getActivity(), "rc_dialog_cancel"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    collectMutilDialog.show();
                } else {
                    // Browse mode: passing no dialog makes showDialogView open the matching detail
                    // screen right away.
                    showDialogView(itemType, item, null);
                }
            }
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // Called when the list is scrolled to its end. If the last page was short, the footer is
        // marked finished; otherwise the next page is requested, and requestData's callbacks later
        // reset or fail the footer.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!hasMore) {//数据完成不再加载
                    adapter.loadMoreEnd();
                } else {
                    requestData();
                }
            }
        }, listview);
    }

    /**
     * Acts on one tapped collected message according to its stored item type. With a dialog it
     * sets the preview text or image and registers the same action as the content-click listener;
     * with null it performs that action at once. The whole switch is inside a try, so a failed
     * cast or parse only logs and does nothing, and an unknown type falls through the switch
     * without effect.
     */
    private void showDialogView(int itemType, final CollectMessageBean item, CollectMutilDialog collectMutilDialog) {
        try {
            final MessageContent message = item.getMessage();
            String imageUrl_path = null;
            switch (itemType) {
                case IMAGE:
                    final ImageMessage image = (ImageMessage) message;
                    final Uri remoteUri = image.getRemoteUri();
                    if (remoteUri != null) {
                        // Only the path part of the remote URI is used, so any scheme and host are
                        // dropped; a URI whose path is m7 yields the current service URL followed
                        // by /api/media/get?media_id=m7, the same rule convert uses for the row
                        // thumbnail.
                        imageUrl_path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + remoteUri.getPath();
                    } else {
                        // Fallback for images without a remote URI: the imgUrl value from the
                        // extra is used as the media id; if the extra cannot be parsed,
                        // imageUrl_path stays null and the dialog receives null.
                        try {
                            String imageMsgExtra = image.getExtra();
                            JSONObject extra = new JSONObject(imageMsgExtra);
                            String imgUrl = MessageUtils.getDataFromJson(extra, "imgUrl");
                            imageUrl_path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imgUrl;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setImageShowCorner(imageUrl_path);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), PicturePagerActivity.class);
                                // The pager receives a new Message built from the item's targetId
                                // with "_" appended, always typed PRIVATE, carrying the same image
                                // content.
                                Message pic_msg = Message.obtain(item.getTargetId() + "_", Conversation.ConversationType.PRIVATE, image);
                                intent.putExtra("message", pic_msg);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), PicturePagerActivity.class);
                        Message pic_msg = Message.obtain(item.getTargetId() + "_", Conversation.ConversationType.PRIVATE, image);
                        intent.putExtra("message", pic_msg);
                        startActivity(intent);
                    }
                    break;
                case TEXT:
                    final String txt = ((TextMessage) message).getContent();
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow(txt);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                                intent.putExtra("content", txt);
                                // collectTime is a string that NumberUtils.toLong turns into epoch
                                // milliseconds before formatting; the detail screen's subtitle is
                                // the source, one space, then that formatted time.
                                long time = NumberUtils.toLong(item.getCollectTime());
                                String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                                intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                        intent.putExtra("content", txt);
                        long time = NumberUtils.toLong(item.getCollectTime());
                        String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                        intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                        startActivity(intent);
                    }
                    break;

                case LOCATION:
                    final LocationMessage locationMessage = (LocationMessage) message;
                    final String poi = locationMessage.getPoi();
                    if (collectMutilDialog != null) {
                        // The preview is the localized location label, a colon, then the place
                        // name from the message.
                        collectMutilDialog.setTxtShow(LanguageUtil.getText(getActivity(), "rc_message_content_location") + ":" + poi);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), WeaverLocationActivity.class);
                                // The map screen gets the location_module flag together with the
                                // message's latitude, longitude and place name as separate extras.
                                intent.putExtra("location_module", true);
                                intent.putExtra("mlat", locationMessage.getLat());
                                intent.putExtra("mlng", locationMessage.getLng());
                                intent.putExtra("poi", locationMessage.getPoi());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), WeaverLocationActivity.class);
                        intent.putExtra("location_module", true);
                        intent.putExtra("mlat", locationMessage.getLat());
                        intent.putExtra("mlng", locationMessage.getLng());
                        intent.putExtra("poi", locationMessage.getPoi());
                        startActivity(intent);
                    }
                    break;

                case VOICE:
                    final VoiceMessage voiceMessage = (VoiceMessage) message;
                    if (collectMutilDialog != null) {
                        // Preview text is the voice label, a full-width colon, the duration and a
                        // double quote; a 12-second clip shows the label followed by 12".
                        collectMutilDialog.setTxtShow(LanguageUtil.getText(getActivity(), "rc_message_content_voice") + "：" + voiceMessage.getDuration() + "\"");
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), CollectVoiceDetailActivity.class);
                                // The whole VoiceMessage is passed as an extra, together with the
                                // same source and time subtitle the text detail screen uses.
                                intent.putExtra("voice", voiceMessage);
                                long time = NumberUtils.toLong(item.getCollectTime());
                                String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                                intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectVoiceDetailActivity.class);
                        intent.putExtra("voice", voiceMessage);
                        long time = NumberUtils.toLong(item.getCollectTime());
                        // This branch formats the time with getCollectDataTime, as the dialog
                        // branch does.
                        String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                        intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                        startActivity(intent);
                    }
                    break;

                case FILE:
                    final FileMessage fileMessage = (FileMessage) message;
                    String content_file = fileMessage.getContent();
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow("[" + LanguageUtil.getText(getActivity(), "file") + "]" + content_file);
                        final String content = content_file;
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                try {
                                    // Two checks decide whether a file opens. If chat file
                                    // receiving is off, the user only gets a toast. If it is on, a
                                    // file that can be previewed is still blocked when the
                                    // forbid-download-preview setting is also on. Only then does
                                    // setMessageItemOnClick run.
                                    String fe = ActivityUtil.getFileExtension(content);
                                    boolean chatFileReceive = RongContext.getInstance().isChatFileReceive();
                                    if (chatFileReceive) {//文件暂存
                                        //判断下载预览的文件是否可以预览
                                        if (RongContext.getInstance().isCanFilePre(fe) && RongContext.getInstance().isForbid_download_preview()) {
                                            ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                        } else {
                                            // The file is wrapped in a UIMessage built from the
                                            // item's targetId, with no suffix here, and the
                                            // conversation is always typed PRIVATE.
                                            setMessageItemOnClick(fileMessage.getExtra(), fe, fileMessage.getContent(), fileMessage.getFilepath(), UIMessage.obtain(Message.obtain(item.getTargetId(), Conversation.ConversationType.PRIVATE, fileMessage)));
                                        }
                                    } else {
                                        ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {

                        try {
                            // Same checks as in the dialog listener above, run at once because
                            // there is no dialog.
                            final String fe = ActivityUtil.getFileExtension(content_file);
                            boolean chatFileReceive = RongContext.getInstance().isChatFileReceive();
                            if (chatFileReceive) {//文件暂存
                                //判断下载预览的文件是否可以预览
                                if (RongContext.getInstance().isCanFilePre(fe) && RongContext.getInstance().isForbid_download_preview()) {
                                    ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                } else {
                                    setMessageItemOnClick(fileMessage.getExtra(), fe, fileMessage.getContent(), fileMessage.getFilepath(), UIMessage.obtain(Message.obtain(item.getTargetId(), Conversation.ConversationType.PRIVATE, fileMessage)));
                                }
                            } else {
                                ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case SHARE:
                    final CustomShareMessage share = (CustomShareMessage) message;
                    //首先看看是自定义分享类型还是，内置的类型
                    String extra = share.getExtra();
                    JSONObject jsonObject = null;
                    String shareType = null;
                    String typeName = null;
                    // The sharetype and sharetypename keys from the JSON extra decide the
                    // bracketed label; a parse failure leaves both null.
                    try {
                        jsonObject = new JSONObject(extra);
                        shareType = ActivityUtil.getDataFromJson(jsonObject, "sharetype");
                        typeName = ActivityUtil.getDataFromJson(jsonObject, "sharetypename");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When no type name came with the share, a localized label is picked from
                    // sharetype; pdoc and folder get separate cloud labels. The same mapping
                    // appears in convert, so changes must be made in both.
                    if (StringUtils.isEmpty(typeName)) {
                        if (shareType.equals("doc")) {
                            typeName = LanguageUtil.getText(getActivity(), "document");
                        } else if (shareType.equals("workflow")) {
                            typeName = LanguageUtil.getText(getActivity(), "flow");
                        } else if (shareType.equals("task")) {
                            typeName = LanguageUtil.getText(getActivity(), "msg_task");
                        } else if (shareType.equals("pdoc") || shareType.equals("folder")) {
                            typeName = shareType.equals("pdoc") ? LanguageUtil.getText(getActivity(), "cloud_file") : LanguageUtil.getText(getActivity(), "cloud_floder");
                        } else if (shareType.equals("crm")) {
                            typeName = LanguageUtil.getText(getActivity(), "customer_card");
                        } else if (shareType.equals("workplan")) {
                            typeName = LanguageUtil.getText(getActivity(), "schedule");
                        } else if (shareType.equals("meeting")) {
                            typeName = LanguageUtil.getText(getActivity(), "meeting");
                        } else {
                            typeName = LanguageUtil.getText(getActivity(), "doc_share_text");
                        }
                    }

                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow("[" + typeName + "]" + share.getContent());
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                try {
                                    // The dialog path parses the extra again inside the listener,
                                    // while the immediate path below reuses jsonObject from the
                                    // parse above, which is still null if that parse failed.
                                    String extra = share.getExtra();
                                    JSONObject jsonObject = new JSONObject(extra);

                                    String title = share.getContent();
                                    //区别是自己收藏(发出去)的分享还是别人发的分享
                                    String fromUserId = item.getFromUserId();
                                    // The stored current user id is compared with the sender: with
                                    // a stored value of "u1|x", a fromUserId of "u1" selects
                                    // myShare, and any other sender selects shareMy.
                                    String urlKey = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                                    urlKey = urlKey.startsWith(fromUserId + "|") ? "myShare" : "shareMy";
                                    FuncUtil.opemH5Msg(title, getActivity(), RongContext.getInstance().getCurrentServiceUrl(), jsonObject, urlKey, item.getTargetId(), fromUserId, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            String title = share.getContent();
                            //区别是自己收藏(发出去)的分享还是别人发的分享
                            String fromUserId = item.getFromUserId();
                            String urlKey = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                            urlKey = urlKey.startsWith(fromUserId + "|") ? "myShare" : "shareMy";
                            FuncUtil.opemH5Msg(title, getActivity(), RongContext.getInstance().getCurrentServiceUrl(), jsonObject, urlKey, item.getTargetId(), fromUserId, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case USER_CARD:
                    final ShareUserInfoCardMsg userInfoCardMsg = (ShareUserInfoCardMsg) message;
                    String content_shareCard = userInfoCardMsg.getContent();
                    JSONObject datasjosn = null;
                    String cardId = null;
                    try {
                        String extra_card = userInfoCardMsg.getExtra();
                        datasjosn = new JSONObject(extra_card);
                        cardId = ActivityUtil.getDataFromJson(datasjosn, "hrmCardid");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the card's extra cannot be parsed, this break leaves the switch, so
                        // neither a preview nor a click action is set.
                        break;
                    }
                    final String id = cardId;
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow("[" + LanguageUtil.getText(getActivity(), "user_info_card") + "]:" + content_shareCard);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                MessageUtils.openAppPersonCard(getActivity(), id);
                            }
                        });
                    } else {
                        MessageUtils.openAppPersonCard(getActivity(), id);
                    }
                    break;

                case GIF_MESSAGE:
                    final GifEmojiMessage gifmessage = (GifEmojiMessage) message;
                    // Content that does not start with "http" (which also covers "https") is
                    // treated as a server-relative path: "/e/a.gif" becomes the server address
                    // with "/e/a.gif" appended. showGifView applies the same rule.
                    String imagePath = gifmessage.getContent();
                    if (!imagePath.startsWith("http")) {
                        imagePath = WeaverApplication.application.getServerAddressNoEmp() + imagePath;
                    }
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setGifShow(imagePath);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), EmojiImageShowActivity.class);
                                intent.putExtra("message", gifmessage);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), EmojiImageShowActivity.class);
                        intent.putExtra("message", gifmessage);
                        startActivity(intent);
                    }
                    break;

                case UNITE_MESSAGE:
                    final UniteMessage uniteMessage = (UniteMessage) message;
                    if (collectMutilDialog != null) {
                        try {
                            collectMutilDialog.setTxtShow("[" + LanguageUtil.getText(getActivity(), "chat_record") + "]:" + uniteMessage.getContent());
                            collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                                @Override
                                public void click() {
                                    // The extra is read only when the preview is tapped; if it
                                    // lacks uniteMsgId, the value stays null when it is put into
                                    // the query.
                                    String unite_message_id = null;
                                    try {
                                        String extra = uniteMessage.getExtra();
                                        JSONObject jsonObject = new JSONObject(extra);

                                        unite_message_id = MessageUtils.getDataFromJson(jsonObject, "uniteMsgId");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Builds a rong scheme URI whose host is this app's package
                                    // name, with the path uniteconversation and the record title
                                    // and uniteMsgId as query parameters; the intent names the
                                    // conversation activity explicitly and carries the URI as its
                                    // data.
                                    Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                            .appendPath("uniteconversation")
                                            .appendQueryParameter("title", uniteMessage.getContent())
                                            .appendQueryParameter("uniteMsgId", unite_message_id)
                                            .build();
                                    Intent intent = new Intent(getActivity(), UniteMessageConversationActivity.class);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String unite_message_id = null;
                        try {
                            String unite_extra = uniteMessage.getExtra();
                            JSONObject unite_json = new JSONObject(unite_extra);

                            unite_message_id = MessageUtils.getDataFromJson(unite_json, "uniteMsgId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                .appendPath("uniteconversation")
                                .appendQueryParameter("title", uniteMessage.getContent())
                                .appendQueryParameter("uniteMsgId", unite_message_id)
                                .build();
                        Intent intent = new Intent(getActivity(), UniteMessageConversationActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    break;

                case NOTICE_MESSAGE:
                    final NoticeMessage noticeMessage = (NoticeMessage) message;
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow("[" + LanguageUtil.getText(getActivity(), "notice") + "]:" + noticeMessage.getContent());
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                // Notices open the same text detail screen as text messages, with
                                // the notice text as content and the same source and time
                                // subtitle.
                                Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                                intent.putExtra("content", noticeMessage.getContent());
                                long time = NumberUtils.toLong(item.getCollectTime());
                                String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                                intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                                startActivity(intent);

                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                        intent.putExtra("content", noticeMessage.getContent());
                        long time = NumberUtils.toLong(item.getCollectTime());
                        String fileDate = RongDateUtils.getCollectDataTime(new Date(time));

                        intent.putExtra("show_source", item.getCollectSource() + " " + fileDate);
                        startActivity(intent);

                    }
                    break;

                case BROWER_LINK_MESSAGE:
                    final NewRichContentMessage linkMessage = (NewRichContentMessage) message;
                    String broweContent = linkMessage.getContent();
                    // The preview keeps only the text before the first "http": "Read this http..."
                    // becomes "Read this ", and text that starts with a link becomes empty.
                    // convert trims the row text the same way.
                    if (StringUtils.isNotEmpty(broweContent) && broweContent.contains("http")) {
                        int i = broweContent.indexOf("http");
                        broweContent = broweContent.substring(0, i);
                    }
                    if (collectMutilDialog != null) {
                        collectMutilDialog.setTxtShow(broweContent);
                        collectMutilDialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                try {
                                    // The link target is the url key inside the message's JSON
                                    // extra, not the visible text; a parse failure means nothing
                                    // opens.
                                    String linkUrl = linkMessage.getExtra();
                                    JSONObject jsonObject = new JSONObject(linkUrl);
                                    String url = ActivityUtil.getDataFromJson(jsonObject, "url");
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            String linkUrl = linkMessage.getExtra();
                            JSONObject link_json = new JSONObject(linkUrl);
                            String url = ActivityUtil.getDataFromJson(link_json, "url");
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a downloaded chat file in the viewer that fits its extension. The default intent
     * targets FileDownLoadActivity with a download URL built from the extra's fileid and the
     * message's targetId. Videos and images replace that intent with a new one, so the clear-top
     * flag and filename extra are dropped for them.
     */
    private void setMessageItemOnClick(String fileInfo, String fileExtension, String fileName, String fileLocalPath, UIMessage message) {
        String fileid = null;
        String msg_id = null;//会话的消息id
        try {
            // fileid and msg_id come from the file message's JSON extra; if parsing fails both
            // stay null and are passed on as null.
            JSONObject jsonObject = new JSONObject(fileInfo);
            fileid = ActivityUtil.getDataFromJson(jsonObject, "fileid");
            msg_id = ActivityUtil.getDataFromJson(jsonObject, "msg_id");//获取消息内的id 视频
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ActivityUtil.initDownloadFileUrl(fileid, message.getTargetId());
        Intent intent = new Intent(getActivity(), FileDownLoadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The one-argument URLEncoder.encode uses the platform default charset, and spaces become
        // "+".
        intent.putExtra("filename", URLEncoder.encode(fileName));
        intent.putExtra("url", url);
        intent.putExtra("fileid", fileid);
        // The pdf test is case-sensitive, while the others ignore case: "PDF" skips this branch
        // and reaches the final else, which opens the same download screen but without pdfname or
        // the read-mode flag.
        if (fileExtension.equals("pdf")) {
            intent.putExtra("pdfname", fileName);
            intent.putExtra("isOnlyReadMode", false);
            startActivity(intent);
        } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("3gp")) {
            intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("videoType", fileExtension);
            intent.putExtra("msg_id", msg_id);//获取会话内消息的id
            intent.putExtra("video_name", fileName);
            // The local path is added only when one exists, so the player streams from url
            // otherwise.
            if (StringUtils.isNotEmpty(fileLocalPath)) {
                intent.putExtra("video_path", fileLocalPath);
            }
            startActivity(intent);
        } else if (fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("jpeg")) {
            ImageMessage imageMessage = new ImageMessage();
            // The download URL is used as the image's local URI, and the Message copies the
            // conversation type and sent time from the UIMessage; its target id gets the same "_"
            // suffix used for collected images above.
            imageMessage.setLocalUri(Uri.parse(url));

            Message pic_msg = new Message();
            pic_msg.setContent(imageMessage);
            pic_msg.setConversationType(message.getConversationType());
            pic_msg.setSentTime(message.getSentTime());
            pic_msg.setTargetId(message.getTargetId() + "_");

            intent = new Intent(getActivity(), PicturePagerActivity.class);
            intent.putExtra("message", pic_msg);
            startActivity(intent);
        } else {
            startActivity(intent);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only once the view exists, because requestData changes
        // ll_loading and the adapter.
        requestData();
    }

    private void requestData() {
        // The spinner shows only while both counters are 1. In search mode pageNumber stays 1, so
        // the first search page shows it and later pages hide it once searchPageNumber has
        // advanced.
        if (pageNumber == 1 && searchPageNumber == 1) {
            ll_loading.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.GONE);
        }
        // Nothing is ever emitted through onNext: the callback fills the lists and then completes
        // or errors, and the UI work happens in the observer on the main thread.
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // The local copy shadows the field and switches to searchPageNumber whenever a
                // search key is set.
                int pageNumber = MessageCollectFragment.this.pageNumber;
                if (StringUtils.isNotEmpty(searchKey)) {
                    pageNumber = searchPageNumber;
                }
                XmppClient.getInstance().searchCollectMessage(collect_type, searchKey, pageSize, pageNumber, 0, 0, 0, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String s, Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        JSONArray arrDataFromJson = MessageUtils.getArrDataFromJson(jsonObject, "msgList");
                        // A full page keeps paging open: 20 rows gives true, 7 gives false. If the
                        // last page is exactly full, one more request runs, returns zero rows, and
                        // sets false.
                        hasMore = (arrDataFromJson.length() >= pageSize);
                        // The counter advances once per successful response, even if every row on
                        // the page is later rejected or fails to parse.
                        if (StringUtils.isNotEmpty(searchKey)) {
                            searchPageNumber++;
                        } else {
                            MessageCollectFragment.this.pageNumber++;
                        }
                        for (int i = 0; i < arrDataFromJson.length(); i++) {
                            // Each row has its own try, so one malformed row is skipped while the
                            // rest of the page is kept.
                            try {
                                JSONObject item = arrDataFromJson.getJSONObject(i);
                                CollectMessageBean collectMessageBean = new CollectMessageBean();
                                String collectSource = MessageUtils.getDataFromJson(item, "collectSource");
                                String collectTime = MessageUtils.getDataFromJson(item, "collectTime");
                                collectMessageBean.setCollectSource(collectSource);
                                collectMessageBean.setCollectTime(collectTime);
                                // msgInfo holds the original chat envelope; its opBody is a JSON
                                // string that is parsed again below to get the message's
                                // objectName.
                                JSONObject msgInfo = MessageUtils.getJSONFromJson(item, "msgInfo");
                                String opBody = MessageUtils.getDataFromJson(msgInfo, "opBody");
                                String targetId = MessageUtils.getDataFromJson(msgInfo, "targetId");
                                String fromUserId = MessageUtils.getDataFromJson(msgInfo, "fromUserId");
                                collectMessageBean.setTargetId(targetId);
                                collectMessageBean.setFromUserId(fromUserId);
                                JSONObject jsonObject2 = new JSONObject(opBody);
                                MessageUtils.getDataFromJson(jsonObject2, "msgid");
                                String objectName = MessageUtils.getDataFromJson(jsonObject2, "objectName");
                                Message msg = new Message();
                                NativeClient.getNativeInstance();
                                // The objectName and the serialized body (bytes in the platform
                                // default charset) are turned into a typed MessageContent; a new
                                // empty Message is supplied for the call.
                                MessageContent messageContent = NativeClient.renderMessageContent(objectName, jsonObject2.toString().getBytes(), msg);
                                // The support check may also fill in a missing image URI before
                                // the bean stores the content.
                                if (isCollectSupportType(messageContent)) {
                                    collectMessageBean.setMessage(messageContent);
                                    if (StringUtils.isNotEmpty(searchKey)) {
                                        searchCollectMessages.add(collectMessageBean);
                                    } else {
                                        collectMessages.add(collectMessageBean);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A page that returned zero rows skips the merge; the staging list is
                        // emptied after each merge, so the next page is staged from scratch.
                        if (StringUtils.isNotEmpty(searchKey) && arrDataFromJson.length() > 0) {//确保搜鎖结果保存下來，下次分頁也有效果
                            collectMessages.addAll(searchCollectMessages);
                            searchCollectMessages.clear();
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(String s, Object o) {
                        // A failed request does not advance either page counter, so the next
                        // load-more asks for the same page again.
                        subscriber.onError(new Exception("请求失败"));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
                // The activity may have been destroyed while the request ran, and everything below
                // needs it for resources and inflation.
                if (ActivityUtil.isActivityDestory(getActivity())) {
                    return;
                }
                if (ll_loading.getVisibility() == View.VISIBLE) {
                    ll_loading.setVisibility(View.GONE);
                }
                String text = "";
                // A new empty view is built on every completion, with its label chosen from
                // collect_type; the adapter shows it only while the list has no rows.
                View empty_result = View.inflate(getActivity(), R.layout.collect_empty_result, null);
                TextView tv_empty_tip = (TextView) empty_result.findViewById(R.id.tv_empty_tip);
                TextView tv_empty_tip2 = (TextView) empty_result.findViewById(R.id.tv_empty_tip2);
                tv_empty_tip2.setText(LanguageUtil.getText(getActivity(), "collect_empty_tip2"));
                String s = getResources().getString(R.string.collect_empty_tip);
                // Only the listed type names get a label, some in square brackets; any other
                // collect_type, or none, leaves text empty.
                if ("RC:ImgMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "rc_message_content_image");
                } else if ("FW:attachmentMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "file_tip");
                    text = "[" + text + "]";
                } else if ("FW:CustomShareMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "collect_link");
                    text = "[" + text + "]";
                } else if ("RC:VcMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "rc_message_content_voice");
                } else if ("RC:LBSMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "rc_message_content_location");
                } else if ("FW:UniteMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "chat_record");
                    text = "[" + text + "]";
                } else if ("RC:PublicNoticeMsg".equals(collect_type)) {
                    text = LanguageUtil.getText(getActivity(), "notice");
                    text = "[" + text + "]";
                }
                // The chosen label is put into the collect_empty_tip resource string as a format
                // argument; with no label, two fixed fragments are then removed from the result so
                // the sentence reads without it.
                s = String.format(s, text);
                if (StringUtils.isEmpty(text)) {
                    s = s.replace("的", "").replace("For", "");
                }
                tv_empty_tip.setText(s);
                adapter.setEmptyView(empty_result);
                // This is the only place the adapter is told about rows appended by the callback,
                // and it refreshes the whole list.
                adapter.notifyDataSetChanged();
                // Resets the load-more footer so that scrolling to the end can trigger the next
                // page.
                adapter.loadMoreComplete();//加载完毕，复原
            }

            @Override
            public void onError(Throwable e) {
                if (ll_loading.getVisibility() == View.VISIBLE) {
                    ll_loading.setVisibility(View.GONE);
                }
                // On failure the generic empty layout replaces the collect-specific one and the
                // footer switches to its failed state.
                adapter.setEmptyView(R.layout.empty_result);
                adapter.loadMoreFail();//加载失败

            }

            @Override
            public void onNext(JSONObject jsonObject) {

            }
        });
    }

    /**
     * Adapter over the shared collectMessages list, mapping each message kind to its own row
     * layout and filling the common source and time fields plus the kind-specific views.
     */
    private class CollectAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public CollectAdapter(List<MultiItemEntity> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
                @Override
                protected int getItemType(MultiItemEntity data) {
                    CollectMessageBean bean = (CollectMessageBean) data;
                    MessageContent message = bean.getMessage();
                    if (message instanceof TextMessage) {
                        bean.setItemType(TEXT);
                        return TEXT;
                    } else if (message instanceof ImageMessage) {
                        bean.setItemType(IMAGE);
                        return IMAGE;
                    } else if (message instanceof LocationMessage) {
                        bean.setItemType(LOCATION);
                        return LOCATION;
                    } else if (message instanceof VoiceMessage) {
                        bean.setItemType(VOICE);
                        return VOICE;
                    } else if (message instanceof FileMessage) {
                        bean.setItemType(FILE);
                        return FILE;
                    } else if (message instanceof CustomShareMessage) {
                        bean.setItemType(SHARE);
                        return SHARE;
                    } else if (message instanceof ShareUserInfoCardMsg) {
                        bean.setItemType(USER_CARD);
                        return USER_CARD;
                    } else if (message instanceof GifEmojiMessage) {
                        bean.setItemType(GIF_MESSAGE);
                        return GIF_MESSAGE;
                    } else if (message instanceof UniteMessage) {
                        bean.setItemType(UNITE_MESSAGE);
                        return UNITE_MESSAGE;
                    } else if (message instanceof NoticeMessage) {
                        bean.setItemType(NOTICE_MESSAGE);
                        return NOTICE_MESSAGE;
                    } else if (message instanceof NewRichContentMessage) {
                        bean.setItemType(BROWER_LINK_MESSAGE);
                        return BROWER_LINK_MESSAGE;
                    } else
                        return 0;
                }
            });

            // Every type returned above needs a layout registered here; a type with no layout
            // cannot be shown.
            getMultiTypeDelegate().registerItemType(TEXT, R.layout.txt_collect_item)
                    .registerItemType(IMAGE, R.layout.image_collect_item)
                    .registerItemType(LOCATION, R.layout.location_collect_item)
                    .registerItemType(VOICE, R.layout.voice_collect_item)
                    .registerItemType(FILE, R.layout.file_collect_item)
                    .registerItemType(SHARE, R.layout.share_collect_item)
                    .registerItemType(USER_CARD, R.layout.user_card_collect_item)
                    .registerItemType(GIF_MESSAGE, R.layout.gif_collect_item)
                    .registerItemType(UNITE_MESSAGE, R.layout.unite_collect_item)
                    .registerItemType(NOTICE_MESSAGE, R.layout.notice_collect_item)
                    .registerItemType(BROWER_LINK_MESSAGE, R.layout.brower_link_collect_item)
            ;
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            CollectMessageBean bean = (CollectMessageBean) item;
            // The view type comes from the holder, and so from getItemType, rather than from a
            // fresh instanceof test.
            int type = helper.getItemViewType();
            // Everything is inside one try, so a failed cast, null content or bad view lookup
            // leaves the row partly filled and only logs.
            try {
                helper.setText(R.id.tv_come, bean.getCollectSource());
                // The stored collect time is parsed as milliseconds and formatted the same way as
                // on the detail screens.
                long time = NumberUtils.toLong(bean.getCollectTime());
                String fileDate = RongDateUtils.getCollectDataTime(new Date(time));
                helper.setText(R.id.tv_time, fileDate);
                switch (type) {
                    case TEXT:
                        TextMessage message = (TextMessage) bean.getMessage();
                        helper.setText(R.id.item_tv, message.getContent());
                        break;

                    case IMAGE:
                        ImageMessage imageMessage = (ImageMessage) bean.getMessage();
                        String imageUrl_path = null;
                        final Uri remoteUri = imageMessage.getRemoteUri();
                        if (remoteUri != null) {
                            // The thumbnail URL follows the same rules as showDialogView: the
                            // remote URI's path if present, otherwise the imgUrl value from the
                            // extra, appended to the media endpoint.
                            imageUrl_path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + remoteUri.getPath();
                        } else {
                            try {
                                String imageMsgExtra = imageMessage.getExtra();
                                JSONObject extra = new JSONObject(imageMsgExtra);
                                String imgUrl = MessageUtils.getDataFromJson(extra, "imgUrl");
                                imageUrl_path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imgUrl;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ImageView iv_icon = (ImageView) helper.getView(R.id.item_tv);
                        //增加入圆角
                        RequestOptions myOptions = new RequestOptions()
                                .transforms(new CenterCrop(),
                                        new RoundedCorners(10));
                        Glide.with(getActivity()).load(imageUrl_path)
                                .apply(myOptions)
                                .into(iv_icon);
                        break;

                    case LOCATION:
                        LocationMessage locationMessage = (LocationMessage) bean.getMessage();
                        String poi = locationMessage.getPoi();
                        locationMessage.getImgUri();

                        helper.setText(R.id.item_poi, poi);
                        break;

                    case VOICE:
                        VoiceMessage voiceMessage = (VoiceMessage) bean.getMessage();
                        RelativeLayout rl_voice = (RelativeLayout) helper.getView(R.id.rl_voice_bg);
                        LinearLayout ll_left_voice = (LinearLayout) helper.getView(R.id.ll_voice);

                        // The bubble grows with the clip length: width is (duration + 50)
                        // density-independent pixels converted to pixels, so a 10-second clip at
                        // density 2.0 is (10 + 50) × 2 = 120 px.
                        float dimension = ll_left_voice.getResources().getDisplayMetrics().density;
                        int length = (int) ((voiceMessage.getDuration() + 50) * dimension);
                        rl_voice.getLayoutParams().width = length;
                        // The width is changed on the existing layout params object, which takes
                        // effect in the row's next layout pass.
                        helper.setText(R.id.item_tip, voiceMessage.getDuration() + "\"");
                        break;

                    case FILE:
                        FileMessage fileMessage = (FileMessage) bean.getMessage();
                        String content_file = fileMessage.getContent();
                        String fileSize = null;
                        try {
                            String extra_file = fileMessage.getExtra();
                            JSONObject datas_file = new JSONObject(extra_file);
                            // fileSize is read from the JSON extra as a string, then converted
                            // with toLong and formatted as a readable size below.
                            fileSize = ActivityUtil.getDataFromJson(datas_file, "fileSize");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RaduisImageView ri_file_icon = (RaduisImageView) helper.getView(R.id.iv_icon);
                        String fileExtension = ActivityUtil.getFileExtension(content_file);
                        // The file type icon is chosen from the extension of the displayed file
                        // name.
                        ri_file_icon.setImageResource(ActivityUtil.getResoureID(fileExtension));

                        String localSize = MessageUtils.formetFileSize(NumberUtils.toLong(fileSize));

                        helper.setText(R.id.tv_size, localSize);
                        helper.setText(R.id.item_tv, content_file);
                        break;

                    case SHARE:
                        CustomShareMessage share = (CustomShareMessage) bean.getMessage();
                        String shareType = null;
                        String typeName = null;
                        String shareIcon = null;
                        try {
                            String extra_share = share.getExtra();
                            JSONObject datas_share = new JSONObject(extra_share);
                            shareType = ActivityUtil.getDataFromJson(datas_share, "sharetype");
                            typeName = ActivityUtil.getDataFromJson(datas_share, "sharetypename");
                            shareIcon = ActivityUtil.getDataFromJson(datas_share, "sharetypeicon");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Shares that carry their own type name get a server icon via
                        // setTopNewTypeBg; the others get a built-in label, icon and background
                        // color from setTopTypeBg, keyed on sharetype.
                        if (StringUtils.isNotEmpty(typeName)) {
                            setTopNewTypeBg((ImageView) helper.getView(R.id.img_show), shareIcon);
                        } else {
                            if (shareType.equals("doc")) {
                                typeName = LanguageUtil.getText(getActivity(), "document");
                            } else if (shareType.equals("workflow")) {
                                typeName = LanguageUtil.getText(getActivity(), "flow");
                            } else if (shareType.equals("task")) {
                                typeName = LanguageUtil.getText(getActivity(), "msg_task");
                            } else if (shareType.equals("pdoc") || shareType.equals("folder")) {
                                typeName = shareType.equals("pdoc") ? LanguageUtil.getText(getActivity(), "cloud_file") : LanguageUtil.getText(getActivity(), "cloud_floder");
                            } else if (shareType.equals("crm")) {
                                typeName = LanguageUtil.getText(getActivity(), "customer_card");
                            } else if (shareType.equals("workplan")) {
                                typeName = LanguageUtil.getText(getActivity(), "schedule");
                            } else if (shareType.equals("meeting")) {
                                typeName = LanguageUtil.getText(getActivity(), "meeting");
                            } else {
                                typeName = LanguageUtil.getText(getActivity(), "doc_share_text");
                            }
                            setTopTypeBg((RelativeLayout) helper.getView(R.id.rl_root), (ImageView) helper.getView(R.id.img_show), shareType);
                        }
                        helper.setText(R.id.tv_show_tip, "[" + typeName + "]" + share.getContent());
                        break;
                    case USER_CARD:
                        ShareUserInfoCardMsg userInfoCardMsg = (ShareUserInfoCardMsg) bean.getMessage();
                        String content_shareCard = userInfoCardMsg.getContent();
                        JSONObject datasjosn = null;
                        try {
                            String extra_card = userInfoCardMsg.getExtra();
                            datasjosn = new JSONObject(extra_card);
                            // The card's hrmCardid is looked up first in the local user table; its
                            // user_avatar JSON supplies media_id, show_color and show_name.
                            final String id = ActivityUtil.getDataFromJson(datasjosn, "hrmCardid");
                            helper.setText(R.id.item_tv, "[" + LanguageUtil.getText(getActivity(), "user_info_card") + "]:" + content_shareCard);

                            String avator = "";
                            String show_name = "";
                            try { //先看个人信息表
                                Map<String, String> uesr_info = SQLTransaction.getInstance().queryUserInfoByID(id);
                                if (uesr_info != null) {
                                    String user_avatar = uesr_info.get("user_avatar");
                                    JSONObject jsonObject = new JSONObject(user_avatar);
                                    avator = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                    if (StringUtils.isNotEmpty(avator)) {
                                        // setGone(id, true) makes a view visible and false hides
                                        // it, so this shows the avatar image and hides the
                                        // initials text.
                                        helper.setGone(R.id.round_text, false);
                                        helper.setGone(R.id.iv_icon, true);
                                        String url_path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + avator;

                                        RequestOptions options = new RequestOptions();
                                        // Avatars get 18-pixel rounded corners and show the
                                        // default portrait while loading.
                                        options.transforms(new RoundedCorners(18));
                                        options.placeholder(R.drawable.rc_default_portrait);
                                        Glide.with(getActivity())
                                                .load(url_path)
                                                .apply(options)
                                                .into((ImageView) helper.getView(R.id.iv_icon));
                                    } else {//显示名字
                                        // Without a media id, the initials view is shown, with
                                        // show_name as its text and show_color as its background.
                                        helper.setGone(R.id.round_text, true);
                                        helper.setGone(R.id.iv_icon, false);
                                        RaduisTextView raduisTextView = (RaduisTextView) helper.getView(R.id.round_text);
                                        String show_color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                                        show_name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                                        raduisTextView.setText(show_name);
                                        raduisTextView.setBackgroungColor(show_color);
                                    }
                                } else {
                                    // When the local table has no row, the in-memory user cache is
                                    // asked with the id, "|", and the ryudid stored in
                                    // preferences.
                                    String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                                    UserInfo user = RongUserInfoManager.getInstance().getUserInfo(id + "|" + ryudid);
                                    if (user != null) {
                                        Uri portrait = user.getPortraitUri();
                                        if (portrait != null) {
                                            helper.setGone(R.id.round_text, true);
                                            helper.setGone(R.id.iv_icon, false);
                                            if (StringUtils.isNotEmpty(portrait.toString())) {
                                                RequestOptions options = new RequestOptions();
                                                options.placeholder(R.drawable.rc_default_portrait);
                                                // The target view is cast to RoundImageView; after
                                                // loading, the final state shows the image and hides
                                                // the initials.
                                                Glide.with(getActivity())
                                                        .load(portrait)
                                                        .apply(options)
                                                        .into((RoundImageView) helper.getView(R.id.iv_icon));

                                                helper.setGone(R.id.round_text, false);
                                                helper.setGone(R.id.iv_icon, true);
                                            } else {
                                                helper.setGone(R.id.round_text, true);
                                                helper.setGone(R.id.iv_icon, false);
                                                // Names longer than two characters keep only their
                                                // last two, so "abcde" shows "de"; a two-character
                                                // name is shown whole.
                                                String name_value = content_shareCard;
                                                if (name_value.length() > 2) {
                                                    int name_length = name_value.length();
                                                    name_value = name_value.substring(name_length - 2, name_length);
                                                }
                                                helper.setText(R.id.round_text, name_value);
                                            }
                                        } else {
                                            helper.setGone(R.id.round_text, true);
                                            helper.setGone(R.id.iv_icon, false);
                                            String name_value = content_shareCard;
                                            if (name_value.length() > 2) {
                                                int name_length = name_value.length();
                                                name_value = name_value.substring(name_length - 2, name_length);
                                            }
                                            helper.setText(R.id.round_text, name_value);
                                        }
                                    } else {
                                        // With no cached user at all, the initials text is set but
                                        // neither view's visibility is changed here.
                                        String name_value = content_shareCard;
                                        if (name_value.length() > 2) {
                                            int name_length = name_value.length();
                                            name_value = name_value.substring(name_length - 2, name_length);
                                        }
                                        helper.setText(R.id.round_text, name_value);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case GIF_MESSAGE:
                        GifEmojiMessage gifmessage = (GifEmojiMessage) bean.getMessage();
                        ImageView iv_gif = (ImageView) helper.getView(R.id.item_tv);
                        showGifView(gifmessage, iv_gif);
                        break;

                    case UNITE_MESSAGE:
                        UniteMessage uniteMessage = (UniteMessage) bean.getMessage();
                        JSONArray jsonArray = null;
                        try {
                            // The summary key holds a JSON array encoded as a string; only the
                            // first element's item value is shown as the preview line. If the
                            // summary is missing or empty, getJSONObject(0) throws into the outer
                            // catch and the row texts are not set.
                            try {
                                String extra = uniteMessage.getExtra();
                                JSONObject jsonObject = new JSONObject(extra);
                                String summary = MessageUtils.getDataFromJson(jsonObject, "summary");
                                jsonArray = new JSONArray(summary);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            String item_value = MessageUtils.getDataFromJson(jsonObject1, "item");
                            helper.setText(R.id.tv_unite_item, item_value);
                            helper.setText(R.id.item_tv, "[" + LanguageUtil.getText(getActivity(), "chat_record") + "]:" + uniteMessage.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case NOTICE_MESSAGE:
                        NoticeMessage noticeMessage = (NoticeMessage) bean.getMessage();
                        helper.setText(R.id.item_tv, "[" + LanguageUtil.getText(getActivity(), "notice") + "]:" + noticeMessage.getContent());

                        break;

                    case BROWER_LINK_MESSAGE:
                        NewRichContentMessage linkMessage = (NewRichContentMessage) bean.getMessage();
                        String content = linkMessage.getContent();
                        if (StringUtils.isNotEmpty(content) && content.contains("http")) {
                            int i = content.indexOf("http");
                            content = content.substring(0, i);
                        }

                        // Two separate keys are read: imageurl, a URL loaded with GlideUtil, and
                        // image, Base64 data decoded locally. The local variable names are crossed
                        // relative to the keys.
                        String img_value = "";
                        String imageurl = "";
                        try {
                            String extra = linkMessage.getExtra();
                            JSONObject jsonObject = new JSONObject(extra);
                            img_value = ActivityUtil.getDataFromJson(jsonObject, "imageurl");
                            imageurl = ActivityUtil.getDataFromJson(jsonObject, "image");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ImageView imageView = (ImageView) helper.getView(R.id.img_show);
                        TextView tv_show_tip = (TextView) helper.getView(R.id.tv_show_tip);
                        // Exactly one source must be present to be used; when both are present or
                        // both are empty, the default icon is shown.
                        if (StringUtils.isEmpty(imageurl) && StringUtils.isNotEmpty(img_value)) {
                            GlideUtil.getInstance().load(getActivity(), imageView, img_value, R.drawable.rich_default_icon);
                        } else if (StringUtils.isNotEmpty(imageurl) && StringUtils.isEmpty(img_value)) {
                            // BitmapFactory.decodeByteArray returns null for bytes that are not an
                            // image, which leaves the view with no bitmap rather than the default
                            // icon.
                            byte[] decode = android.util.Base64.decode(imageurl, android.util.Base64.DEFAULT);
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                        } else {
                            imageView.setImageResource(R.drawable.rich_default_icon);
                        }
                        // The link text is trimmed at the first "http", the same way the
                        // forwarding preview trims it.
                        tv_show_tip.setText(content);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载gif表情
     */
    private void showGifView(GifEmojiMessage message, final ImageView gifShowView) {
        // Server-relative content is prefixed with the server address; content starting with
        // "http" is loaded as it is.
        String content = message.getContent();
        String imagePath = null;
        if (content.startsWith("http")) {
            imagePath = content;
        } else {
            imagePath = WeaverApplication.application.getServerAddressNoEmp() + content;
        }
        Glide.with(getActivity()).load(imagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                gifShowView.setImageResource(R.drawable.broken_gif);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable, animated for GIFs, into the
                // view as usual.
                return false;
            }
        }).into(gifShowView);
    }

    /**
     * Shows the icon for a share that named its own type. With no icon path, the built-in workflow
     * icon is used; otherwise the path goes through PictureUrlUtil with the server address. If
     * that yields no URL the image is hidden, else it loads with the workflow icon as placeholder.
     */
    private void setTopNewTypeBg(ImageView imageView, String iconPath) {
        if (StringUtils.isEmpty(iconPath)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.wf_share);
        } else {
            String url_path = PictureUrlUtil.initShowIconUrl(iconPath, WeaverApplication.application.getServerAddress());
            if (!TextUtils.isEmpty(url_path)) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(getActivity(), imageView, url_path, R.drawable.wf_share);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the header icon and background color for built-in share types. doc and meeting keep
     * the default red tone; any unlisted type, such as an empty one, uses the doc icon with a blue
     * tone. voting has an icon here but no entry in the label mapping, so its label falls back to
     * the generic share text.
     */
    private void setTopTypeBg(RelativeLayout ll_bg, ImageView imgview, String shareType) {
        boolean is_doc = "doc".equals(shareType);
        boolean is_workflow = "workflow".equals(shareType);
        boolean is_task = "task".equals(shareType);
        boolean is_pdoc = "pdoc".equals(shareType);
        boolean is_folder = "folder".equals(shareType);
        boolean is_crm = "crm".equals(shareType);
        boolean is_workplan = "workplan".equals(shareType);
        boolean isMeeting = "meeting".equals(shareType);
        boolean isVoting = "voting".equals(shareType);

        String bgcolor = "#F14A2D";
        int resourceId;
        if (is_doc) {
            resourceId = R.drawable.doc_share;
        } else if (is_workflow) {
            resourceId = R.drawable.wf_share;
            bgcolor = "#007ADE";
        } else if (is_task) {
            resourceId = R.drawable.task_share;
            bgcolor = "#007ADE";
        } else if (is_pdoc || is_folder) {
            resourceId = R.drawable.cloud_file;
            bgcolor = "#ff3696F4";
        } else if (is_crm) {
            resourceId = R.drawable.crm_share;
            bgcolor = "#96358A";
        } else if (is_workplan) {
            resourceId = R.drawable.workplan;
            bgcolor = "#6D3CF7";
        } else if (isMeeting) {
            resourceId = R.drawable.meeting;
        } else if (isVoting) {
            resourceId = R.drawable.vote_share;
            bgcolor = "#007ADE";
        } else {
            resourceId = R.drawable.doc_share;
            bgcolor = "#ff3696F4";
        }
        imgview.setVisibility(View.VISIBLE);
        imgview.setImageResource(resourceId);
        // mutate() gives this row's background its own drawable state, so setting the color does
        // not recolor other rows that share the same background resource. The background must be a
        // GradientDrawable; otherwise the cast throws into convert's catch.
        GradientDrawable myGrad = (GradientDrawable) ll_bg.getBackground().mutate();
        // Color.parseColor accepts both #RRGGBB and #AARRGGBB, so the six- and eight-digit values
        // above are both valid.
        myGrad.setColor(Color.parseColor(bgcolor));
    }
}
