package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import weaver.fw.com.WeaverApplication;

public class TeamsImVideoJobTest extends TeamsImJobs {

    /** Tapping a received video's play button opens the download screen with the video's address on the app's server. */
    @Test
    public void tappedVideoOpensItsDownload() throws Exception {
        WeaverApplication.application.setServerAddress(HOST + "emp");
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        otherUser("lisi", "ls123456", "2");
        String msg = "{\"type\":\"7\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"media\":{\"src\":\"video-7\","
                + "\"nm\":\"会议.mp4\",\"ext\":\"mp4\",\"w\":\"200\",\"h\":\"120\",\"dur\":\"65000\",\"s\":\"2048\"}}]}";
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("1001");
        args.add("1");
        args.add(msg);
        args.add("[视频]");
        args.add(6001);
        engine("SendSingleMsg", "2", args);
        sendAs("2", "2", "1", "看视频");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "看视频"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        assertNotNull(waitFor(() -> messages.getAdapter().getItemCount() == 2 ? messages : null, 15000));
        // the video, wherever the list shows it
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages.getAdapter();
        int at = 0;
        while (!"video-7".equals(((com.zalmevel.teams.domain.UIMessage) adapter.getItem(at)).fileId)) {
            at++;
        }
        messages.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        messages.findViewHolderForAdapterPosition(at).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_video_play).performClick();
        Intent download = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(HOST + "emp/api/media/get?media_id=video-7", download.getStringExtra("url"));
        assertEquals("会议.mp4", download.getStringExtra("filename"));
    }
}
