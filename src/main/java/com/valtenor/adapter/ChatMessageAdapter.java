/*
 * Shows a chat conversation as a list, drawing each ChatMessageBean as a left-side bubble when its
 * type is INCOUNT and as a right-side bubble otherwise. getItemViewType picks the side, and
 * getView inflates the matching layout once per recycled row and caches its views in a ViewHolder.
 * It then loads the avatar from the server's media endpoint and fills in the message text.
 * Messages carrying HTML-like markers go through RichText, whose image and link clicks start a
 * picture preview or a web page activity from the stored context.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.activity.IntelligentVoiceServiceActivity;
import com.valtenor.bean.ChatMessageBean;
import com.valtenor.saic.activity.ImageViewActivity;
import com.valtenor.saic.bean.MessageGotoPreviewPictureDto;
import com.valtenor.saic.utils.ButtonUtils;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;
import com.zzhoujay.richtext.callback.SimpleImageFixCallback;

import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * @Description 聊天消息封装
 */

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;

    private List<ChatMessageBean> list;

    public ChatMessageAdapter(Context context, List<ChatMessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Same result as list.size(); an empty list gives 0.
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row kinds, left and right, so the ListView only hands back a recycled view
        // of the same kind and the holder's fields always match the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means an INCOUNT message on the left layout; every other type maps to 1 and the right
        // layout.
        if (list.get(position).getType() == ChatMessageBean.Type.INCOUNT) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageBean msg = list.get(position);
        View mView = null;
        ViewHolder mHolder = null;
        // A row is inflated only when nothing is recycled; the holder is stored as the tag so
        // later calls skip findViewById.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_left_item, null);
                mHolder = new ViewHolder();
                mHolder.imgAvatar = mView.findViewById(R.id.iv_head_left);
                mHolder.message = mView.findViewById(R.id.tv_chat_content_left);
            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_right_item, null);
                mHolder = new ViewHolder();
                mHolder.imgAvatar = mView.findViewById(R.id.iv_head_right);
                mHolder.message = mView.findViewById(R.id.tv_chat_content_right);
            }
            convertView = mView;
            convertView.setTag(mHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();


        // The avatar URL is the server address plus the media endpoint with the message's avatar
        // id; only the fallback drawable differs between the two sides.
        if (msg.getType().equals(ChatMessageBean.Type.INCOUNT)) {
            //左侧
            GlideUtil.getInstance().load(context, viewHolder.imgAvatar, WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + msg.getAvatar(), R.drawable.sq_service_xiaozhushou);
        } else {
            //右侧
            GlideUtil.getInstance().load(context, viewHolder.imgAvatar, WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + msg.getAvatar(), R.drawable.touxiang_default);
        }

        // Any one of these substrings sends the message through RichText as HTML. For example
        // "<p>hi</p>" is rendered, while "hello" goes straight to setText.
        if (msg.getMessage().contains("<p>") || msg.getMessage().contains("href") ||
                msg.getMessage().contains("<a") || msg.getMessage().contains("<span") ||
                msg.getMessage().contains("<img")) {
            RichText.from(msg.getMessage()).autoFix(true).autoPlay(true).singleLoad(false)
                    .fix(new SimpleImageFixCallback() {
                        @Override
                        public void onInit(ImageHolder holder) {
                            // GIFs keep their own size, so autoFix does not resize animated
                            // images.
                            if (holder.isGif()) {
                                holder.setAutoFix(false);
                            }
                        }
                    }).imageClick(new OnImageClickListener() {
                @Override
                public void imageClicked(List<String> imageUrls, int position) {
                    // A quick second tap is ignored so the preview opens only once.
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    // The preview receives every image URL, the tapped index and this activity's
                    // class name in one Parcelable under this key.
                    bundle.putParcelable("transmit_bundle_key_01", new MessageGotoPreviewPictureDto(
                            imageUrls, position, IntelligentVoiceServiceActivity.class.getName()));

                    intent.putExtras(bundle);
                    intent.setClass(context, ImageViewActivity.class);
                    context.startActivity(intent);
                }
            }).urlClick(new OnUrlClickListener() {
                @Override
                public boolean urlClicked(String url) {
                    Log.d("ValteNor", "ChatMessageAdapter 超链接url ==> " + url);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    // Returning true marks the link as handled once the web page activity has been
                    // started.
                    return true;
                }
            }).into(viewHolder.message);
        } else {
            viewHolder.message.setText(msg.getMessage());
        }

        return convertView;
    }

    /**
     * Row cache stored in each row's tag; imgAvatar and message come from the left or right
     * layout, depending on the row's type.
     */
    public static class ViewHolder {
        private ImageView imgAvatar;//头像
        private TextView time;//聊天时间
        private TextView message;//聊天内容
    }

}
