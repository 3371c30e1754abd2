package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TeamsImImageJobTest extends TeamsImJobs {

    /** An image picked in the chat's "picture" menu is uploaded and reaches the other user, sized to fit 200x200. */
    @Test
    public void pickedImageIsUploadedAndSent() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        TeamsImUploads.appLogin("zhangsan", "zs123456");
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "发张照片");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "发张照片"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_more).performClick();
        View menu = waitFor(() -> find(chat.getWindow().getDecorView(), "图片"), 5000);
        ((RecyclerView) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_more_menus))
                .findContainingViewHolder(menu).itemView.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertNotNull("no picture picker", picker);
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setMimeType("image/png");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        JsonObject got = waitFor(() -> {
            try {
                for (JsonElement e : poll("2")) {
                    if (e.getAsJsonObject().get("imcbtype").getAsInt() == 1102 && e.toString().contains("photo.png")) {
                        return e.getAsJsonObject();
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 20000);
        assertNotNull("lisi got no image", got);
        JsonObject img = JsonParser.parseString(got.getAsJsonObject("datas").get("msg").getAsString()).getAsJsonObject()
                .getAsJsonArray("dt").get(0).getAsJsonObject().getAsJsonObject("img");
        assertNotNull("the image is not on the server: " + img, server.store().media(img.get("src").getAsString()));
        assertEquals("133x200", img.get("w").getAsString() + "x" + img.get("h").getAsString());
    }
}
