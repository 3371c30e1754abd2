/*
 * Renders each signing opinion as one list row. The row shows the operator's avatar or initials,
 * the operation time, a remark and the node, operation and recipient lines, plus an expandable
 * child area. That area can hold linked documents, linked workflows, attachments (text links or a
 * grid of decoded images), a voice remark, a handwritten sign, up to three signature images and a
 * location. getView fills a recycled ViewHolder and hands each section to a helper that shows or
 * hides it and rebuilds its children. Caches keyed by row position, operator id or attachment url
 * survive view recycling, so Base64 payloads are decoded to files by getPathFromBase64 only once.
 * Expand state lives on each bean's isChildShow.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.message.ImageMessage;
import com.valtenor.activity.DownLoadActivity;
import com.valtenor.activity.FlowActivity;
import com.valtenor.activity.ImagePagerActivity;
import com.valtenor.activity.MainFlowActivity;
import com.valtenor.activity.PickOrShowMapActivity;
import com.valtenor.activity.WorkCenterMainUserInfo;
import com.valtenor.bean.OptionApproveBean;
import com.valtenor.utils.FlowManager;
import com.valtenor.view.listener.OpenImageClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 获取签字意见
 */
public class OptionApproveMoreAdapter extends SwipeBaseAdapter {
    /**
     * Mode values passed to doWork to choose which builder creates each entry. doWorkForFujian
     * also receives FU_JIAN_MODE but never reads its type argument.
     */
    private static final int WEN_DANG_MODE = 0;
    private static final int FU_JIAN_MODE = 1;
    private static final int LIU_CHENG_MODE = 2;

    /**
     * Host activity, used as the Context for inflating views and starting activities. doLiuCheng
     * also reads its url, moduleid and scopeid fields to register the current flow.
     */
    private FlowActivity context;

    /**
     * Maps a row position to the path of its decoded voice file. doSing fills it and the play
     * click reads it. The map is exposed through getLoacaPath.
     */
    private Map<Integer, String> localMusic = new HashMap<>(1);
    /**
     * Maps a row position to the decoded handwritten-sign PNG path, so a recycled row reuses the
     * file instead of decoding and writing a new uid-named one.
     */
    private Map<Integer, String> localPath = new HashMap<>(1);

    /**
     * Maps a row position to the MediaPlayer created on the first tap of that row's voice area.
     * The same player is kept so later taps can pause, resume or replay it.
     */
    private Map<Integer, MediaPlayer> localPlay = new HashMap<>(1);
    /**
     * True after a tap paused the row's playback, false after a start or a completion. The map is
     * only written in this adapter and is exposed through getLocalPause.
     */
    private Map<Integer, Boolean> localPause = new HashMap<>(1);
    /**
     * A missing key means the row's player has never been started, so the click handler must call
     * setDataSource and prepare first. Once an entry exists, true after completion and false while
     * playing, that step is skipped and start is called directly.
     */
    private Map<Integer, Boolean> localOver = new HashMap<>(1);
    /**
     * Maps an operator id to the face url returned by the local database. Null or empty results
     * are stored too, so each operator is queried at most once per adapter.
     */
    private Map<String, String> headUrlMap = new HashMap<>(1);

    /**
     * Caches the findViewById results for one row layout. It is stored as the row view's tag, so a
     * recycled view skips the lookups.
     */
    class ViewHolder {
        public TextView depart_person;
        public TextView sign;
        public ImageView head;
        public TextView time;
        public LinearLayout wenDang;
        public LinearLayout liuCheng;
        public LinearLayout fujian;
        public TextView node;
        public TextView operateType;
        public TextView receivedPersons;
        //描述
        public View parentWendang;
        public View parentLiuCheng;
        public View parentFujian;
        //签名
        public View signParent;
        public View parentSing;
        //定位
        public View locationview;
        //备注语音
        public ImageView play;
        public TextView voice_time;
        public ImageView voice_anim;
        //手写
        public ImageView handSignImage;
        //电子签名
        public View electParent;
        public ImageView remarkSign;
        public ImageView electImage;
        //自定义电子签章ImageView
        public ImageView customSign;

        public LinearLayout fujian_parent_image;

        public View childView;
        public ImageView flag;
        public View bottom_line;
        public TextView round_text;
    }

    /**
     * Pairs an attachment's server url, later used as the viewer's remote image, with the local
     * path of its decoded preview image.
     */
    class ImageItem {
        String url;
        String path;
    }

    /**
     * Maps an attachment url to the local path of its decoded image, so binding the same url again
     * skips decoding. LinkedHashMap keeps insertion order.
     */
    private Map<String, String> fujianImageMap = new LinkedHashMap<>();

    private String moduleid;
    private String scopeid;
    private String belongtouserid;
    private String f_weaver_belongto_usertype;
    private String at;
    private ImageLoader mImageLoader;

    /**
     * datas is inherited from SwipeBaseAdapter and is assigned here rather than declared. The ids
     * and user-type values are kept for the intents and url parameters built in doWenDang and
     * doLiuCheng.
     */
    public OptionApproveMoreAdapter(FlowActivity context, List<OptionApproveBean> datas,
                                    String moduleid, String scopeid, String belongtouserid, String f_weaver_belongto_usertype) {
        this.context = context;
        this.datas = datas;
        this.moduleid = moduleid;
        this.scopeid = scopeid;
        this.belongtouserid = belongtouserid;
        this.f_weaver_belongto_usertype = f_weaver_belongto_usertype;
        mImageLoader = ImageLoader.getInstance();
        // Localized connector placed between the operation type and the time in the row's time
        // line.
        at = context.getString(R.string.yu);
    }

    /**
     * Binds one row. Because views are recycled, every section below sets visibility in both its
     * shown and hidden branches, otherwise a row could keep another row's content.
     */
    @Override
    public View getView(final int parentPosition, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up children only when no recycled view is given; otherwise the holder
        // comes back from the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.grid_item_parent, null);
            holder.head = (ImageView) view.findViewById(R.id.head);
            holder.depart_person = (TextView) view.findViewById(R.id.depart_person);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.sign = (TextView) view.findViewById(R.id.sign);
            holder.node = (TextView) view.findViewById(R.id.jiedian);
            holder.operateType = (TextView) view.findViewById(R.id.caozuo);
            holder.receivedPersons = (TextView) view.findViewById(R.id.jieshouren);
            holder.parentWendang = view.findViewById(R.id.third);
            holder.wenDang = (LinearLayout) view.findViewById(R.id.wendang_parent);
            holder.parentLiuCheng = view.findViewById(R.id.fourth);
            holder.liuCheng = (LinearLayout) view.findViewById(R.id.liucheng_parent);
            holder.parentFujian = view.findViewById(R.id.five);
            holder.fujian_parent_image = (LinearLayout) view.findViewById(R.id.fujian_parent_image);
            holder.fujian = (LinearLayout) view.findViewById(R.id.fujian_parent);
            holder.parentSing = view.findViewById(R.id.six);
            holder.signParent = view.findViewById(R.id.eight);
            holder.locationview = view.findViewById(R.id.location_layout);
            holder.play = (ImageView) view.findViewById(R.id.play);
            holder.voice_time = (TextView) view.findViewById(R.id.voice_time);
            holder.voice_anim = (ImageView) view.findViewById(R.id.voice_anim);
            holder.handSignImage = (ImageView) view.findViewById(R.id.hand_sign_content_pic);
            holder.electParent = view.findViewById(R.id.seven);
            holder.remarkSign = (ImageView) view.findViewById(R.id.remarkSign);
            holder.electImage = (ImageView) view.findViewById(R.id.electril_sign);
            holder.customSign = (ImageView) view.findViewById(R.id.customSign);
            holder.childView = view.findViewById(R.id.childView);
            holder.flag = (ImageView) view.findViewById(R.id.flag);
            holder.bottom_line = view.findViewById(R.id.bottom_line);
            holder.round_text = (TextView) view.findViewById(R.id.round_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ImageView flagView = holder.flag;
        // The inherited list is cast per item, so datas is expected to hold only OptionApproveBean
        // objects.
        final OptionApproveBean optionApprove = (OptionApproveBean) datas.get(parentPosition);


        final View childView = holder.childView;

        /**
         * 控制底部那条线显示
         */
        if (parentPosition == getCount() - 1) {
            // Only the last row shows the bottom line. Other rows use INVISIBLE rather than GONE,
            // so the line keeps its space in the layout.
            holder.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_line.setVisibility(View.INVISIBLE);
        }

        // Restores the expanded or collapsed state from the bean, since openOrCloseBottom records
        // each toggle there and a recycled view may carry the state of another row.
        if (optionApprove.isChildShow) {
            childView.setVisibility(View.VISIBLE);
            flagView.setBackgroundResource(R.drawable.sq_flag_up);
        } else {
            childView.setVisibility(View.GONE);
            flagView.setBackgroundResource(R.drawable.sq_flag_down);
        }
        String operatorId = optionApprove.getOperatorId();//判断是否有头像
        if (operatorId != null && !"".equals(operatorId)) {
            String url = null;
            // Cache hit avoids a database query on every bind. A stored null or empty url counts
            // as a hit and leads straight to the initials branch.
            if (headUrlMap.containsKey(operatorId)) {
                url = headUrlMap.get(operatorId);
            } else {
                url = SQLTransaction.getInstance().queryFaceUrlByID(operatorId);
                headUrlMap.put(operatorId, url);
            }


            // With no face url the image is hidden and the last two characters of the name are
            // shown instead. For example, a five-character name "ABCDE" gives "DE", while names of
            // two or fewer characters are shown whole.
            if (url == null || "".equals(url)) {
                holder.head.setImageResource(R.drawable.widget_dface_loading);
                holder.head.setVisibility(View.GONE);
                String username = optionApprove.getOperatorName();
                String show_text = "";
                if (username.length() > 2) {
                    show_text = username.substring(username.length() - 2, username.length());
                } else {
                    show_text = username;
                }
                holder.round_text.setText(show_text);
                holder.round_text.setVisibility(View.VISIBLE);
            } else {
                // Builds a thumbnail address by replacing every "client" in serverAdd with
                // "downloadpic". For example, ".../client" becomes ".../downloadpic?url=<face
                // url>&thumbnail=1".
                url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + url + "&thumbnail=1";
                GlideUtil.getInstance().load(context, holder.head, url, R.drawable.touxiang_default, isSliding());

                holder.round_text.setText("");
                holder.head.setVisibility(View.VISIBLE);
                holder.round_text.setVisibility(View.GONE);
            }
        }
        // Shared by the avatar and the initials badge so that either one opens the operator's
        // user-info screen. Nothing happens when the operator id is empty.
        View.OnClickListener openClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionApprove != null && !ActivityUtil.isNull(optionApprove.getOperatorId())) {
                    Intent intent = new Intent(context, WorkCenterMainUserInfo.class);
                    intent.putExtra("userId", optionApprove.getOperatorId());
                    context.startActivity(intent);
                }

            }
        };

        holder.head.setOnClickListener(openClickListener);
        holder.round_text.setOnClickListener(openClickListener);

        holder.depart_person.setText(optionApprove.getOperatorName());
        holder.time.setText(optionApprove.getOperateType() + " " + at + " " + optionApprove.getOperateTime());
        // The remark view is hidden when the remark is empty, but its text is still set, so a
        // recycled view never shows old text.
        if (ActivityUtil.isNull(optionApprove.getRemark())) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
        }
        holder.sign.setText(optionApprove.getRemark());

        // A long press copies the remark through the legacy android.text.ClipboardManager and
        // shows a toast. It returns false, so the event is not consumed.
        holder.sign.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (v instanceof TextView) {
                        ClipboardManager copy = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(((TextView) v).getText());

                        ActivityUtil.DisplayToast(context, context.getString(R.string.copied_to_clipboard));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // The remark has its own listeners, so it also gets the toggle handler. Otherwise tapping
        // it would not expand the row like tapping the rest of the row does.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseBottom(childView, flagView, optionApprove);
            }
        };
        holder.sign.setOnClickListener(onClickListener);

        //设置节点等文字样式
        setTextOperationText(context.getResources().getString(R.string.node) + ":" + optionApprove.getNodeName(), holder.node);
        setTextOperationText(context.getResources().getString(R.string.operation) + ":" + optionApprove.getOperateType(), holder.operateType);
        setTextOperationText(context.getResources().getString(R.string.recipient) + ":" + optionApprove.getReceivedPersons(), holder.receivedPersons);


        // A tap anywhere on the row toggles its child area.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseBottom(childView, flagView, optionApprove);
            }
        });


        //文档
        doWork(view, holder.parentWendang, holder.wenDang, optionApprove.getSignDocHtmls(), WEN_DANG_MODE);
        //流程
        doWork(view, holder.parentLiuCheng, holder.liuCheng, optionApprove.getSignWorkFlowHtmls(), LIU_CHENG_MODE);
        //附件
        doWorkForFujian(view, holder.parentFujian, holder.fujian_parent_image, holder.fujian, optionApprove.getAnnexDocHtmls(), FU_JIAN_MODE);
        //备注语音
        doSing(view, optionApprove.getSpeechAttachment(), holder.parentSing, holder.play, holder.voice_anim, holder.voice_time, parentPosition);
        //手写签名
        handSign(view, holder.signParent, holder.handSignImage, optionApprove.getHandWrittenSign(), parentPosition);
        //电子签名
        electrSign(view, holder.electParent, holder.remarkSign, holder.electImage, holder.customSign, optionApprove.getRemarkSign(), optionApprove.getEletriSignature(), optionApprove.getCustomSign());
        //定位

        showLocation(optionApprove.getRemarkLocation(), holder.locationview);
        return view;
    }

    /**
     * Grays the label up to and including the first colon. For "Node:Review" the span covers
     * indices 0 to 5, which is "Node:". Text with no colon gives indexOf -1, so the range is 0 to
     * 0 and nothing is grayed.
     */
    private void setTextOperationText(String text, TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    /**
     * Decides the toggle direction from the child view's current visibility, not from the bean. It
     * then writes the result to isChildShow so the next getView for this row restores it.
     */
    private void openOrCloseBottom(View childView, View flagView, OptionApproveBean optionApprove) {
        if (childView.getVisibility() == View.VISIBLE) {
            childView.setVisibility(View.GONE);
            flagView.setBackgroundResource(R.drawable.sq_flag_down);
            optionApprove.isChildShow = false;
        } else {
            childView.setVisibility(View.VISIBLE);
            flagView.setBackgroundResource(R.drawable.sq_flag_up);
            optionApprove.isChildShow = true;
        }
    }


    /**
     * 附件的单独处理，以图片的方式显示出来
     *
     * @param view
     * @param child_root
     * @param parentLayout
     * @param linearLayout
     * @param urlString
     * @param type
     */
    private void doWorkForFujian(View view, View child_root, LinearLayout parentLayout, LinearLayout linearLayout, final String urlString, int type) {
        // Parses a JSON array of objects with name, url and data. Items without data become
        // download links through doFuJian. Items with Base64 data are decoded to PNG previews and
        // collected for the image grid. Both containers are emptied first because the row may be
        // recycled. A JSONException skips building the grid, though links added before it stay.
        if (urlString != null && !"".equals(urlString)) {
            try {
                child_root.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                parentLayout.removeAllViews();
                linearLayout.removeAllViews();

                JSONArray mItems = new JSONArray(urlString);
                ImageItem imageItem;
                List<ImageItem> urls = new ArrayList<>();
                for (int i = 0; i < mItems.length(); i++) {
                    JSONObject obj = mItems.getJSONObject(i);
                    final String name = ActivityUtil.getDataFromJson(obj, "name");
                    final String url = ActivityUtil.getDataFromJson(obj, "url");
                    final String dataStr = ActivityUtil.getDataFromJson(obj, "data");
                    if (ActivityUtil.isNull(dataStr)) {
                        doFuJian(linearLayout, name, url);
                    } else {
                        imageItem = new ImageItem();
                        imageItem.url = url;
                        // Reuses the preview already decoded for this url in this adapter before
                        // touching storage.
                        String tempPath = fujianImageMap.get(url);
                        if (ActivityUtil.isNull(tempPath)) {
                            try {
                                // Newlines are removed before decoding. The file is named from the
                                // url through getEnglishOrNomberForString, so the same attachment
                                // maps to the same file under cache/fimage and getPathFromBase64
                                // can return it without writing again.
                                tempPath = getPathFromBase64(dataStr.replace("\n", ""), "cache/fimage", ActivityUtil.getEnglishOrNomberForString(url), ".png");
                                fujianImageMap.put(url, tempPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The path may still be empty if decoding threw or storage was missing;
                        // the item is added regardless.
                        imageItem.path = tempPath;
                        urls.add(imageItem);
                    }

                }

                // Adds the image rows after all items are read, so the grid keeps the JSON order
                // of the image items.
                addImageView(parentLayout, urls);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            child_root.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lays images out three per row, with rows computed as the ceiling of count divided by three.
     * For example, 7 items give 7/3 = 2 plus 1 for the remainder, so 3 rows. Each row inflates
     * map_grid_item, whose children are cast to ImageView. Cell i of a given row holds item
     * row*3+i, and cells past the end are made INVISIBLE so the columns keep their width. An empty
     * list adds no rows.
     */
    private void addImageView(LinearLayout layout, final List<ImageItem> datas) {
        int numRows = datas.size() / 3;
        if (datas.size() % 3 != 0) {
            numRows++;
        }

        // add the rows
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.map_grid_image_height));
        viewLayoutParams.setMargins(0, 0, 0, 0);

        for (int row = 0; row < numRows; row++) {
            LinearLayout onePictureView = (LinearLayout) View.inflate(context, R.layout.map_grid_item, null);
            for (int i = 0; i < onePictureView.getChildCount(); i++) {
                ImageView imageView = (ImageView) onePictureView.getChildAt(i);
                // Captured by the click handler so the pager opens at the tapped image.
                final int index = row * 3 + i;
                if (index < datas.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On a tap, a Callable run by EMobileTask.doAsync under a loading
                            // message builds an ImageMessage for every item. Its result callback
                            // then opens ImagePagerActivity with the whole list and the tapped
                            // index.
                            if (datas != null && !datas.isEmpty()) {
                                EMobileTask.doAsync(context, null, context.getString(R.string.loading),
                                        new Callable<ArrayList<ImageMessage>>() {
                                            @Override
                                            public ArrayList<ImageMessage> call() throws Exception {
                                                ArrayList<ImageMessage> ims = new ArrayList<ImageMessage>();
                                                for (ImageItem data : datas) {
                                                    ImageMessage im = new ImageMessage();
                                                    // The thumbnail comes from the local decoded file.
                                                    // The remote uri combines the server address, the
                                                    // transformed url and the session key, so the pager
                                                    // can load the full image from the server.
                                                    im.setThumUri(Uri.parse("file:///" + data.path));
                                                    im.setRemoteUri(Uri.parse(Constants.application_server_address + WeaverUtil.transformUrl(data.url) + "&sessionkey=" + Constants.sessionKey));
                                                    ims.add(im);
                                                }
                                                return ims;
                                            }
                                        }, new Callback<ArrayList<ImageMessage>>() {
                                            @Override
                                            public void onCallback(ArrayList<ImageMessage> ims) {
                                                Intent intent = new Intent(context, ImagePagerActivity.class);
                                                intent.putParcelableArrayListExtra("image_messages", ims);
                                                intent.putExtra("image_index", index);
                                                context.startActivity(intent);
                                            }
                                        }, new Callback<Exception>() {
                                            @Override
                                            public void onCallback(Exception ex) {
                                            }
                                        }, false, true);
                            }
                        }
                    });
                    // The grid cell itself shows only the locally decoded file.
                    ImageLoader.getInstance().displayImage("file:///" + datas.get(index).path, imageView);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

            }
            layout.addView(onePictureView, viewLayoutParams);
        }
    }

    /**
     * 描述
     *
     * @param view
     * @param child_root
     * @param linearLayout
     * @param urlString
     */
    private void doWork(View view, View child_root, LinearLayout linearLayout, String urlString, int type) {
        // Parses a JSON array of objects with name and url and appends one tappable text entry per
        // item. The mode decides whether an entry opens a document, a workflow or a download. Old
        // children are removed first since the row may be recycled.
        if (urlString != null && !"".equals(urlString)) {
            try {
                child_root.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);

                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();

                }

                JSONArray mItems = new JSONArray(urlString);
                for (int i = 0; i < mItems.length(); i++) {
                    JSONObject obj = mItems.getJSONObject(i);
                    final String name = ActivityUtil.getDataFromJson(obj, "name");
                    final String url = ActivityUtil.getDataFromJson(obj, "url");
                    // The mode is checked again for every item; a value matching none of the three
                    // constants adds nothing.
                    if (type == WEN_DANG_MODE) {
                        doWenDang(linearLayout, name, url);
                    } else if (LIU_CHENG_MODE == type) {
                        doLiuCheng(linearLayout, name, url);
                    } else if (FU_JIAN_MODE == type) {
                        doFuJian(linearLayout, name, url);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            child_root.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示位置信息
     *
     * @param remarkLocation
     * @param locationLayout
     */
    private void showLocation(String remarkLocation, View locationLayout) {
        // The location string must split into exactly four comma parts: part 1 is the longitude,
        // part 2 the latitude and part 3 the address. For example, "x,116.4,39.9,Some Street"
        // opens the map at lat 39.9 and lon 116.4. An address that itself contains a comma makes
        // five parts, so the section is hidden.
        if (remarkLocation == null || remarkLocation.length() == 0 || remarkLocation.split(",").length != 4) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            final String[] locations = remarkLocation.split(",");
            TextView textView = (TextView) locationLayout.findViewById(R.id.location_text);
            textView.setText(ActivityUtil.getStringFromArray(locations, 3));
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PickOrShowMapActivity.class);
                    Double.parseDouble("1.0");
                    intent.putExtra("lat", Double.parseDouble(locations[2]));
                    intent.putExtra("lon", Double.parseDouble(locations[1]));
                    intent.putExtra("addr", "" + locations[3]);
                    intent.putExtra("title", context.getResources().getString(R.string.location));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds a download link for one attachment. When StringUtils.isEmptyOrStringNull rejects the
     * url, a tap only reports a tracking event and returns. Otherwise DownLoadActivity opens with
     * the server address plus the transformed url, using FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void doFuJian(LinearLayout linearLayout, final String name, final String url) {
        TextView view = (TextView) View.inflate(context, R.layout.fujian, null);
        view.setText(" " + name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmptyOrStringNull(url)) {
                    TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err", Constants.application_server_address + url, "获取url的接口已废弃", "url", "待办->更多操作->获取签字意见->附件下载（传递下载地址）", new HashMap<String, Object>() {
                        {
                            put("feature_variable_business_technologyStack", "Native");
                        }
                    });
                    return;
                }
                Intent intent = new Intent(context, DownLoadActivity.class);
                String tempUrl = Constants.application_server_address + WeaverUtil.transformUrl(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", tempUrl);
                context.startActivity(intent);
            }
        });
        linearLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a link that opens the linked workflow in MainFlowActivity, passing the module, scope
     * and belong-to user values along with flags read by that screen.
     */
    private void doLiuCheng(LinearLayout linearLayout, final String name, final String url) {
        TextView view = (TextView) View.inflate(context, R.layout.liucheng, null);
        view.setText(" " + name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, MainFlowActivity.class);
                // Rewrites view.jsp to client.jsp and appends the belong-to parameters with "&",
                // so url is expected to already carry a query string. For example,
                // "/wf/view.jsp?id=5" becomes server +
                // "/wf/client.jsp?id=5&f_weaver_belongto_userid=..." followed by the user type.
                intent.putExtra("url", Constants.application_server_address + url.replace("view.jsp", "client.jsp") + "&" + "f_weaver_belongto_userid=" + belongtouserid + "&f_weaver_belongto_usertype=" + f_weaver_belongto_usertype);
                intent.putExtra("title", name);
                intent.putExtra("moduleid", moduleid);
                intent.putExtra("scopeid", scopeid);
                intent.putExtra("belongtouserid", belongtouserid);
                intent.putExtra("f_weaver_belongto_usertype", f_weaver_belongto_usertype);
                intent.putExtra("notDoLeftButtom", true);
                intent.putExtra("isFromPush", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Registers the host's current flow (its url, moduleid and scopeid) with
                // FlowManager before the new screen starts.
                FlowManager.getInstance().addFlow(context, context.url, "", context.moduleid
                        , context.scopeid, true, false, belongtouserid, f_weaver_belongto_usertype);
                context.startActivity(intent);
            }
        });
        linearLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a link that opens the document in WebViewActivity at the server address plus url.
     * Unlike workflow links, no belong-to parameters are appended.
     */
    private void doWenDang(LinearLayout linearLayout, final String name, final String url) {
        TextView view = (TextView) View.inflate(context, R.layout.wendang, null);
        view.setText(" " + name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Constants.application_server_address + url);
                intent.putExtra("title", name);
                intent.putExtra("moduleid", moduleid);
                intent.putExtra("scopeid", scopeid);
                intent.putExtra("notDoLeftButtom", true);
                context.startActivity(intent);
            }
        });
        linearLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * 电子签名处理过程
     *
     * @param parentView
     * @param signParent
     * @param remarkSignLayout
     * @param elayout
     * @param customSignView
     * @param remarkSignString
     * @param eleCtriString
     * @param customSignString
     */
    private void electrSign(View parentView, View signParent, ImageView remarkSignLayout, ImageView elayout, ImageView customSignView, String remarkSignString, String eleCtriString, String customSignString) {
        // The three images are independent: remark sign, electronic signature and custom sign. The
        // container is hidden only when ActivityUtil.isNull holds for all three. Each image is
        // then shown and loaded from the server address plus its path when
        // StringUtils.isNotEmptyOrStringNull accepts it, and tapping it opens it through
        // OpenImageClickListener.
        if ((ActivityUtil.isNull(eleCtriString)) && (ActivityUtil.isNull(remarkSignString)) && (ActivityUtil.isNull(customSignString))) {
            signParent.setVisibility(View.GONE);
            remarkSignLayout.setVisibility(View.GONE);
            elayout.setVisibility(View.GONE);
            customSignView.setVisibility(View.GONE);
        } else {
            signParent.setVisibility(View.VISIBLE);
            String str;
            if (StringUtils.isNotEmptyOrStringNull(remarkSignString)) {

                str = Constants.application_server_address + remarkSignString;
                remarkSignLayout.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(context, remarkSignLayout, str, R.drawable.blog_photo_failure, isSliding());
                remarkSignLayout.setOnClickListener(new OpenImageClickListener(context, str));
            } else {
                remarkSignLayout.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmptyOrStringNull(eleCtriString)) {
                str = Constants.application_server_address + eleCtriString;
                elayout.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(context, elayout, str, R.drawable.blog_photo_failure, isSliding());
                elayout.setOnClickListener(new OpenImageClickListener(context, str));
            } else {
                elayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmptyOrStringNull(customSignString)) {
                str = Constants.application_server_address + customSignString;
                customSignView.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(context, customSignView, str, R.drawable.blog_photo_failure, isSliding());
                customSignView.setOnClickListener(new OpenImageClickListener(context, str));
            } else {
                customSignView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 手绘签名的处理过程
     *
     * @param parentview         手写布局
     * @param signparent         手写布局父布局
     * @param hand_sign_content  手写布局父布局的图片类
     * @param hand_sign_str      手写的签名
     * @param position_parentpos 手写的位置
     */
    private void handSign(View parentview, View signparent, ImageView hand_sign_content, String hand_sign_str, int position_parentpos) {
        // Removes the data-URI prefix and decodes the rest to a PNG in the image folder. Because
        // no name is given, getPathFromBase64 picks a fresh uid and writes a new file each time.
        // The per-position localPath cache is what stops a rebind from writing another copy.
        if (hand_sign_str != null && !"".equals(hand_sign_str)) {
            try {
                signparent.setVisibility(View.VISIBLE);
                hand_sign_content.setVisibility(View.VISIBLE);
                String path = "";
                if (localPath.containsKey(position_parentpos)) {
                    path = localPath.get(position_parentpos);

                } else {
                    String tempstr = hand_sign_str.replace("data:image/png;base64,", "");
                    path = getPathFromBase64(tempstr, "image", null, ".png");
                    // With no path (no storage), binding stops here and no image or click handler
                    // is set.
                    if (path == null || "".equals(path)) {
                        return;
                    } else {
                        localPath.put(position_parentpos, path);
                    }
                }
                final String mPath = path;
                hand_sign_content.setOnClickListener(new OpenImageClickListener(context, mPath));
                // The cast of null chooses the displayImage overload that takes a loading
                // listener.
                ImageLoader.getInstance().displayImage("file:///" + path, hand_sign_content, (ImageLoadingListener) null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            signparent.setVisibility(View.GONE);
            hand_sign_content.setVisibility(View.GONE);
        }
    }

    /**
     * 备注语音的处理过程
     *
     * @param view       备注语音的view
     * @param str        备注语音的字符串
     * @param parent     备注语音的父布局
     * @param play       备注语音的播放布局
     * @param voiceImage 语音的动画
     * @param voice_time 语音的时长
     * @param index      存放地址
     */
    private void doSing(View view, String str, View parent, ImageView play, final ImageView voiceImage, final TextView voice_time, final int index) {
        // Decodes the voice remark to an mp3 in the record folder, cached per row position. To
        // show the length, it reads the duration from the row's stored player if one exists.
        // Otherwise it prepares a temporary player just for that and then releases it. For
        // example, 12500 ms shows as 12" because of integer division.
        if (str != null && !"".equals(str)) {
            parent.setVisibility(View.VISIBLE);
            try {
                String path = "";
                if (localMusic.containsKey(index)) {
                    path = localMusic.get(index);

                } else {
                    path = getPathFromBase64(str, "record", null, ".mp3");
                    if (path != null && !"".equals(path)) {
                        localMusic.put(index, path);
                    }

                }
                final MediaPlayer mediaPlayer;
                if (localPlay.containsKey(index)) {
                    mediaPlayer = localPlay.get(index);
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                }

                voice_time.setText(mediaPlayer.getDuration() / 1000 + "\"");
                // Releases only the temporary player; a player stored in localPlay stays alive for
                // playback.
                if (!localPlay.containsKey(index)) {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first tap creates and stores this row's player. Each tap then toggles: if idle
            // it starts, and if playing it pauses. On a start the data source is set and prepared
            // only when localOver has no entry. After a pause or completion, start alone resumes
            // or replays. The completion listener resets the icon and animation and marks the row
            // as finished.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The voice_anim background is expected to be an AnimationDrawable; this cast
                    // runs before the try block.
                    AnimationDrawable dr = (AnimationDrawable) voiceImage.getBackground();
                    if (!localPlay.containsKey(index)) {
                        MediaPlayer mPlay = new MediaPlayer();
                        localPlay.put(index, mPlay);
                    }
                    try {
                        // The player's isPlaying state decides the direction of the toggle, not
                        // localPause.
                        if (!localPlay.get(index).isPlaying()) {
                            dr.start();
                            play.setImageResource(R.drawable.sq_pause_new);
                            if (!localOver.containsKey(index)) {
                                // Reads the path stored by doSing. If decoding had produced no
                                // path, setDataSource throws and the catch below ends the tap.
                                localPlay.get(index).setDataSource(localMusic.get(index));
                                localPlay.get(index).prepare();
                            }

                            localPlay.get(index).start();
                            localPause.put(index, false);
                            localOver.put(index, false);
                            localPlay.get(index).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    localPause.put(index, false);
                                    localOver.put(index, true);
                                    dr.stop();
                                    play.setImageResource(R.drawable.sq_play_new);

                                }
                            });
                        } else {
                            // Pausing keeps the player prepared, so the next tap's start resumes
                            // from the same position.
                            localPlay.get(index).pause();
                            localPause.put(index, true);
                            dr.stop();
                            play.setImageResource(R.drawable.sq_play_new);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the Base64 text to a file under external storage
     * /Android/data/com.calvivik.view/<type>/ and returns its absolute path. When external storage
     * is not mounted it shows a toast and returns null, so callers must handle a null path. An
     * existing file longer than 100 bytes is returned as it is, without decoding. When name is
     * empty a fresh uid is used, so such files are never reused and each call writes a new one.
     */
    private String getPathFromBase64(String base64, String type, String name, String ext) throws Exception {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 需要存储
            Toast.makeText(context, "找不到存储设备", Toast.LENGTH_SHORT).show();
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + "com.calvivik.view/" + type + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String filename = "";
        if (ActivityUtil.isNull(name))
            filename = StringUtils.getUid();
        else
            filename = name;
        File file = new File(folder, filename + ext);
        // An existing file is reused only when it is longer than 100 bytes. A shorter file is
        // treated as incomplete and overwritten with freshly decoded bytes.
        if (file.exists() && file.length() > 100) {
            return file.getAbsolutePath();
        } else {
            // Invalid Base64 throws here, before any file is opened. The exception passes to the
            // caller, which catches it.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (base64 != null) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(bytes);
                out.close();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the live voice-path map localMusic, not the handwritten-sign map localPath, so
     * changes made by the caller affect later taps.
     */
    public Map<Integer, String> getLoacaPath() {
        return localMusic;
    }

    /**
     * Returns the same map the click handlers read and write, so players stored here are the ones
     * currently playing or paused.
     */
    public Map<Integer, MediaPlayer> getLocalPlay() {
        return localPlay;
    }

    public Map<Integer, Boolean> getLocalPause() {
        return localPause;
    }

    /**
     * Replaces the map that decides whether the next start must set the data source and prepare
     * the player.
     */
    public void setLocalOver(Map<Integer, Boolean> localOver) {
        this.localOver = localOver;
    }

}
