package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.ImagePreviewActivity;
import com.zalmevel.teams.imkit.widget.chat.ImageMessageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class TeamsImImagePreviewJobTest extends TeamsImJobs {

    /** Tapping a received image in the chat opens the preview of the chat's images at that image. */
    @Test
    public void tappedImageOpensThePreview() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        otherUser("lisi", "ls123456", "2");
        sendImage("media-a");
        sendImage("media-b");
        sendAs("2", "2", "1", "两张图");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "两张图"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        assertNotNull(waitFor(() -> messages.getAdapter().getItemCount() == 3 ? messages : null, 15000));
        // the image of media-a, wherever the list shows it
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages.getAdapter();
        int at = 0;
        while (!"media-a".equals(((com.zalmevel.teams.domain.UIMessage) adapter.getItem(at)).fileId)) {
            at++;
        }
        messages.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        ImageMessageView image = (ImageMessageView) messages.findViewHolderForAdapterPosition(at).itemView;
        image.findViewById(com.zalmevel.teams.imkit.R.id.et_img_content).performClick();

        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<Uri> uris = preview.getParcelableArrayListExtra(ImagePreviewActivity.EXTRA_URI_LIST);
        assertEquals(2, uris.size());
        int current = preview.getIntExtra(ImagePreviewActivity.EXTRA_CURRENT_INDEX, -1);
        assertEquals(true, uris.get(current).toString().contains("media-a"));
        assertEquals(true, uris.get(1 - current).toString().contains("media-b"));
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView index = screen.findViewById(com.zalmevel.teams.im.ettalk.R.id.tv_page_index);
        assertEquals((current + 1) + "/2", index.getText().toString());
        ((ViewPager) screen.findViewById(com.zalmevel.teams.im.ettalk.R.id.image_pager)).setCurrentItem(1 - current);
        assertEquals((2 - current) + "/2", index.getText().toString());
    }

    /** lisi sends an image message (as MessageCreator writes one) of an uploaded file */
    static void sendImage(String fileId) throws Exception {
        String msg = "{\"type\":\"2\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"img\":{\"src\":\"" + fileId
                + "\",\"s\":\"100\",\"w\":\"100\",\"h\":\"80\",\"nm\":\"" + fileId + ".png\"}}]}";
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("1001");
        args.add("1");
        args.add(msg);
        args.add("[图片]");
        args.add(2001);
        assertEquals(0, engine("SendSingleMsg", "2", args).get(0).getAsJsonObject()
                .getAsJsonObject("ret").get("ret").getAsInt());
    }
}
