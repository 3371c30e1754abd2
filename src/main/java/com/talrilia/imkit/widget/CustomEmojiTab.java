package com.talrilia.imkit.widget;

import com.talrilia.imkit.widget.adapter.EmoticonTabAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.GifEmojiMessage;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.WeaverApplication;

/**
 * A tab of the server's custom (gif) emoji ({"name", "icon", "list": [{"url"}]}); a tapped emoji is sent at once
 * as a GifEmojiMessage to the conversation.
 */
public class CustomEmojiTab implements EmoticonTabAdapter.IEmoticonTab {
    private final String title;
    private final List<String> urls = new ArrayList<>();
    private final Conversation.ConversationType type;
    private final String targetId;

    public CustomEmojiTab(JSONObject json, Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
        this.title = json.optString("name", "");
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            Iterator<String> keys = json.keys();
            while (list == null && keys.hasNext()) list = json.optJSONArray(keys.next());
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                String url = o != null ? o.optString("url") : list.optString(i);
                if (url != null && !url.isEmpty()) urls.add(url);
            }
        }
    }

    @Override
    public String obtainTabTitle(Context context) {
        return title;
    }

    private static String full(String url) {
        return url.startsWith("http") ? url : WeaverApplication.application.getServerAddressNoEmp() + url;
    }

    @Override
    public View obtainTabPager(final Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return urls.size(); }
            @Override public Object getItem(int position) { return urls.get(position); }
            @Override public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
                iv.setLayoutParams(new GridView.LayoutParams(size, size));
                Glide.with(parent.getContext()).load(full(urls.get(position))).into(iv);
                return iv;
            }
        });
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                GifEmojiMessage gif = new GifEmojiMessage();
                gif.setContent(urls.get(position));
                try {
                    gif.setExtra(new JSONObject().put("msg_id", ActivityUtil.getUid()).put("imgType", "gif").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RongIM.getInstance().sendMessage(type, targetId, gif, null, null, new RongIMClient.SendMessageCallback() {
                    @Override public void onSuccess(Integer messageId) {}
                    @Override public void onError(Integer messageId, RongIMClient.ErrorCode e) {}
                });
            }
        });
        return grid;
    }
}
